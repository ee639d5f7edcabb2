package com.bellebex.bellebex;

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

public class ServerQuery {
    String response = " ";
    String host = "";
    public ServerQuery(String host) {
        this.host = host;
    }

    public String query(String mode, String user, String pass) {
        String data = mode + "\u03b1" + user + "\u03b1" + pass + "\u03b0";
        Socket socket = null;
        try
        {
            socket = new Socket(host, 2010);
        } catch (NumberFormatException e) {
            return " ";
        } catch (UnknownHostException e) {
            return " ";
        } catch (IOException e) {
            return " ";
        }
        try
        {
            if (socket == null)
            {
                return " ";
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
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        }

        // Because response is a field, it survives between calls on the same instance.
        return response;
    }
}
