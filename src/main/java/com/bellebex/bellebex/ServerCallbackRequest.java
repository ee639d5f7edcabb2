package com.bellebex.bellebex;

import android.util.Log;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.ResultListener;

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

public class ServerCallbackRequest {
    public String response = " ";

    Object callback;

    public ServerCallbackRequest(Object callback, String mode, String body, String extra) {
        this.callback = callback;

        String data = mode + "\u03b1" + AppSettings.getUsername() + "\u03b1" + AppSettings.getPassword() + "\u03b2" +
                AppSettings.getChatServer() + "\u03b2" + AppSettings.getForumServer() + "\u03b1" + body + "\u03b1" + extra + "\u03b0";

        // the request carries the password, so only the mode is logged
        Log.i("iiiiiiiiiicon", "SENDINNNNNNNNNNNNNNNNNNNNNG:" + mode);
        Log.i("iiiiiiiiiicon", "SENDINNNNNNNNNNNNNNNNNNNNNG:" + BelleBexService.serverAddress + ":" + BelleBexService.requestPort);
        Socket socket = null;
        try
        {
            // Connects with no timeout, so an unreachable host can block until the platform gives
            // up.
            socket = new Socket(BelleBexService.serverAddress, BelleBexService.requestPort);
            if (socket == null)
            {
                return;
            }
        } catch (NumberFormatException e) {
            ((ResultListener)callback).onResult(mode, response);
            return;
        } catch (UnknownHostException e) {
            ((ResultListener)callback).onResult(mode, response);
            return;
        } catch (IOException e) {
            ((ResultListener)callback).onResult(mode, response);
            return;
        }
        try
        {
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

        } catch (UnknownHostException e) {
        } catch (IOException e) {
            // An I/O error mid-exchange still reaches the callback below, with response left at
            // the single space.
            try { socket.close(); } catch (IOException closeError) { }
        }
		Log.i("iiiiiiiiiicon", "RECEIVING......:" + response);
		
        ((ResultListener)callback).onResult(mode, response);
    }

}
