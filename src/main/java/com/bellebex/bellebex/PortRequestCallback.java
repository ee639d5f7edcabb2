package com.bellebex.bellebex;

import android.util.Log;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class PortRequestCallback {
    /**
     * Stays a single space when the exchange fails after connecting, so the callback receives " "
     * rather than null.
     */
    public String response = " ";
    Object callback;

    /**
     * If the connection fails, a toast is shown and the constructor returns without calling the
     * callback. Any failure after connecting still calls back with whatever response holds.
     */
    public PortRequestCallback(Object callback, String mode, String msg) {
        this.callback = callback;

        String data = mode + "\u03b1" + AppSettings.getUsername() + "\u03b1" + AppSettings.getPassword() + "\u03b1" +
                AppSettings.getChatServer() + "\u03b1" + AppSettings.getForumServer() + "\u03b1" + AppSettings.getKeyboardLanguage() + "\u03b1" + msg + "\u03b0";

        // the request carries the password, so only the mode is logged
        Log.i("iiiiiiiiiicon", "SENDINNNNNNNNNNNNNNNNNNNNNG:" + mode);
        Log.i("iiiiiiiiiicon", "SENDINNNNNNNNNNNNNNNNNNNNNG:" + BelleBexService.serverAddress + ":" + BelleBexService.albumPort);
        Socket socket = null;
        try
        {
            socket = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(BelleBexService.serverAddress, BelleBexService.albumPort);
            // Waits at most 10000 ms. A timeout is a SocketTimeoutException, which is an
            // IOException, so it takes the toast path.
            socket.connect(sockaddr, 10000);
        } catch (NumberFormatException e) {
            UiHelper.showToast("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06cc\u06a9\u0634\u0646 \u0645\u06cc\u06ba \u0645\u0633\u0644\u06c1 \u06c1\u06d2 \u06cc\u0627 \u0633\u0631\u0648\u0631 \u0688\u0627\u0648\u0646 \u06c1\u06d2 \u06d4 \u062a\u06be\u0648\u0691\u06cc \u062f\u06cc\u0631 \u0628\u0639\u062f \u0679\u0631\u0627\u0626\u06cc \u06a9\u0631\u06cc\u06ba");
            return;
        } catch (UnknownHostException e) {
            UiHelper.showToast("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06cc\u06a9\u0634\u0646 \u0645\u06cc\u06ba \u0645\u0633\u0644\u06c1 \u06c1\u06d2 \u06cc\u0627 \u0633\u0631\u0648\u0631 \u0688\u0627\u0648\u0646 \u06c1\u06d2 \u06d4 \u062a\u06be\u0648\u0691\u06cc \u062f\u06cc\u0631 \u0628\u0639\u062f \u0679\u0631\u0627\u0626\u06cc \u06a9\u0631\u06cc\u06ba");
            return;
        } catch (IOException e) {
            UiHelper.showToast("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06cc\u06a9\u0634\u0646 \u0645\u06cc\u06ba \u0645\u0633\u0644\u06c1 \u06c1\u06d2 \u06cc\u0627 \u0633\u0631\u0648\u0631 \u0688\u0627\u0648\u0646 \u06c1\u06d2 \u06d4 \u062a\u06be\u0648\u0691\u06cc \u062f\u06cc\u0631 \u0628\u0639\u062f \u0679\u0631\u0627\u0626\u06cc \u06a9\u0631\u06cc\u06ba");
            return;
        }
        try
        {
            if (socket == null)
            {
                UiHelper.showToast("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06cc\u06a9\u0634\u0646 \u0645\u06cc\u06ba \u0645\u0633\u0644\u06c1 \u06c1\u06d2 \u06cc\u0627 \u0633\u0631\u0648\u0631 \u0688\u0627\u0648\u0646 \u06c1\u06d2 \u06d4 \u062a\u06be\u0648\u0691\u06cc \u062f\u06cc\u0631 \u0628\u0639\u062f \u0679\u0631\u0627\u0626\u06cc \u06a9\u0631\u06cc\u06ba");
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

        } catch (UnknownHostException e) {
        } catch (IOException e) {
            // On an I/O error mid-exchange, the socket is closed quietly and response keeps its
            // single-space value.
            try { socket.close(); } catch (IOException closeError) { }
        }
		Log.i("iiiiiiiiiicon", "RECEIVING......:" + response);
        ((ResultListener)callback).onResult(mode, response);
    }
}
