/*
 * Runs the request-port exchange synchronously inside the constructor and leaves the reply in the
 * public response field for the caller to read afterwards. No callback is made and every checked
 * failure is swallowed. An empty string means the server sent only the terminator, while a single
 * space means no reply was stored.
 */
package com.bellebex.bellebex;

import android.util.Log;

import com.bellebex.bellebex.common.AppSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServerRequest {
    public String response = " ";

    public ServerRequest(String mode, String body, String extra) {

        String data = mode + "\u03b1" + AppSettings.getUsername() + "\u03b1" + AppSettings.getPassword() + "\u03b2" +
                AppSettings.getChatServer() + "\u03b2" + AppSettings.getForumServer() + "\u03b1" + body + "\u03b1" + extra + "\u03b0";

        // the request carries the password, so only the mode is logged
        Log.i("iiiiiiiiiicon", "SENDINNNNNNNNNNNNNNNNNNNNNG:" + mode);
        Socket socket = null;
        try
        {
            socket = new Socket(BelleBexService.serverAddress, BelleBexService.requestPort);
            if (socket == null)
            {
                return;
            }

            PrintWriter out =
                    new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

            for(int i = 0; i < data.length(); i++) {
                out.print(data.charAt(i));
            }

            out.println();
            out.flush();

            StringBuffer sb = new StringBuffer();
            InputStream is = new BufferedInputStream(socket.getInputStream());
            InputStreamReader isr = new InputStreamReader(is, "UTF8");
            Reader reader = new BufferedReader(isr);
            int c;
            while ((c = reader.read()) > -1) {
                if ((char)c == '\u03b0')
                    break;
                sb.append((char)c);
            }
            response = sb.toString();
            is.close();
            out.close();

            socket.close();

        } catch (NumberFormatException e) {
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        }
    }


}
