/*
 * Reads the server connection line by line on its own thread and routes each line by its prefix.
 * Some lines update static state on BelleBexService or AppSettings, some force a logout and exit,
 * and the rest are posted as Message objects to whichever screen handler is set. It also sends
 * WAKEUP or SLEEP (what 5) to the service handler, depending on whether chat lines have somewhere
 * to go. When the stream ends or an exception escapes, the finally block marks the service
 * inactive and nulls its receiver and sender.
 */
package com.bellebex.bellebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.UiHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;

public class IncomingMessageReader extends Thread {
    private Socket socket;
    /**
     * Set after a WAKEUP and cleared by the next SLEEP, so each change is sent only once. A run of
     * chat lines therefore produces a single WAKEUP.
     */
    boolean wakeupSent = false;
    private BelleBexService service;


    public IncomingMessageReader(Socket socket, BelleBexService service) {
        this.socket = socket;
        this.service = service;
    }

    /**
     * Returns 0 for Login, 1 for Home, 2 for chat and 3 when none is flagged. The checks run in
     * that order, so if both Login.resumed and Home.isActive are true the result is 0.
     */
    private int getActiveScreen() {
        int screen = 3;
        if(Login.resumed) {
            Log.i("iiiiiiiiiicon", "Login is  running.......... ");
            screen = 0;
        }
        else if(Home.isActive) {
            Log.i("iiiiiiiiiicon", "Home is  running.......... ");
            screen = 1;
        }
        else if(ChatActivity.isForeground) {
            Log.i("iiiiiiiiiicon", "Chat is  running.......... ");
            screen = 2;
        }

        return screen;
    }

    public void run() {
        try {
            BufferedReader reader;
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

            String message = null;
            while ((message = reader.readLine()) != null) {
                // Interruption is only checked after a line arrives, so an interrupted reader
                // stays blocked in readLine until the next line comes or the stream closes.
                if (isInterrupted() == true) break;
                Log.i("iiiiiiiiiicon", "incoming messae:" + message);
                // Every line, of any type, refreshes lastSeen.
                service.lastSeen = new Date().getTime();

                // This check stands outside the else-if chain, so a ZINDA line also falls through
                // to the routing below, reaching the chat handler or possibly triggering a SLEEP.
                if (message.startsWith("ZINDA")){
                    BelleBexService.lastAliveTime = new Date().getTime();
                }
                if (message.startsWith("CS20")) {
                    final Context context = ApplicationContextProvider.getAppContext();
                    if (context != null && message.contains("α")) {
                        final String[] parts = message.split("α");
                        if (parts.length > 2) {
                            // EXIT wipes stored settings and asks the service handler to log out.
                            // It then waits 200 ms before blanking the credentials and exiting the
                            // app.
                            if(parts[1].startsWith("EXIT")) {
                                AppSettings.getEditor().clear();
                                AppSettings.getEditor().commit();

                                Message m = new Message();
                                m.what = 4;
                                m.obj = "LOGOUT";
                                BelleBexService.handler.sendMessage(m);
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppSettings.setUsername("");
                                AppSettings.setPassword("");

                                UiHelper.exitApp();
                            }
                            else if(parts[1].startsWith("MESSAGE")) {
                                // Toasts must be shown on the main thread, so the text is posted
                                // to a main-looper Handler. The array is final so the Runnable can
                                // capture it.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(context, parts[2], Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else if(parts[1].startsWith("BOTH")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(context, parts[2], Toast.LENGTH_LONG).show();
                                    }
                                });
                                AppSettings.getEditor().clear();
                                AppSettings.getEditor().commit();

                                Message m = new Message();
                                m.what = 4;
                                m.obj = "LOGOUT";
                                BelleBexService.handler.sendMessage(m);
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppSettings.setUsername("");
                                AppSettings.setPassword("");

                                UiHelper.exitApp();
                            }
                        }
                    }
                }
                else if (message.startsWith("CS06")) {
                    String[] parts = message.split("α");
                    AppSettings.setLanguages(parts[3].split("γ")[1].split("β"));
                    BelleBexService.serviceActive = true;
                    // Login receives the line only while it is the active screen. Otherwise the
                    // line goes to the chat handler if one exists, and is dropped if neither
                    // applies.
                    if (Login.handler != null && getActiveScreen() == 0)
                    {
                        Message m = new Message();
                        m.what = 0;
                        m.obj = message;
                        Login.handler.sendMessage(m);
                    }
                    else if (ChatActivity.messageHandler != null)
                    {
                        Message m = new Message();
                        m.what = 0;
                        m.obj = message;
                        ChatActivity.messageHandler.sendMessage(m);
                    }
                }
                else if (message.startsWith("CS25")) {
                    String[] parts = message.split("α");
                    // Stores the trimmed third α field. A line with fewer fields throws and ends
                    // the reader.
                    BelleBexService.flagString = parts[2].trim();
                }
                else if (message.startsWith("0003")) {
                    if (BelleBexService.enabled)
                    {
                        String[] parts = message.split("α");
                        // Sent only while notifications are enabled. The fourth α field is
                        // appended to a fixed prefix.
                        service.showNotification("0\u03b10\u03b1 \u0646\u06d2 \u067e\u06cc\u063a\u0627\u0645 \u0628\u06be\u06cc\u062c\u0627 \u06c1\u06d2 \u06d4 \u067e\u06cc\u063a\u0627\u0645\u0627\u062a \u0686\u06cc\u06a9 \u06a9\u0631\u06cc\u06ba \u03b20\u03b1"
                                + parts[3]);
                    }
                }
                else if (message.startsWith("CS05") || message.startsWith("CH21") || message.startsWith("CH19")
                        || message.startsWith("CS04"))
                {
                    // These prefixes end the session. The line goes to chat (what 0) or else to
                    // Login (what 3), and then the service disconnects. With neither handler set,
                    // only running is cleared and the connection stays up.
                    BelleBexService.running = false;
                    if (ChatActivity.messageHandler != null)
                    {
                        Message m = new Message();
                        m.what = 0;
                        m.obj = message;
                        ChatActivity.messageHandler.sendMessage(m);
                        BelleBexService.running = false;
                        service.disconnect();
                    }
                    else if (Login.handler != null)
                    {
                        Message m = new Message();
                        m.what = 3;
                        m.obj = message;
                        Login.handler.sendMessage(m);
                        BelleBexService.running = false;
                        service.disconnect();
                    }
                }
                else if (ChatActivity.messageHandler != null && !AppSettings.getCache().containsKey("b9"))
                {
                    // Forwards any other line to an open chat screen. The first such line since
                    // the last SLEEP also sends WAKEUP.
                    Message m = new Message();
                    m.what = 0;
                    m.obj = message;
                    ChatActivity.messageHandler.sendMessage(m);
                    if (wakeupSent == false) {
                        wakeupSent = true;
                        Message wakeup = new Message();
                        wakeup.what = 5;
                        wakeup.obj = "WAKEUP";
                        BelleBexService.handler.sendMessage(wakeup);
                    }
                }
                else if (ChatActivity.messageHandler != null)
                {
                    Message m = new Message();
                    m.what = 0;
                    m.obj = message;
                    ChatActivity.messageHandler.sendMessage(m);
                    if (wakeupSent == false) {
                        wakeupSent = true;
                        Message wakeup = new Message();
                        wakeup.what = 5;
                        wakeup.obj = "WAKEUP";
                        BelleBexService.handler.sendMessage(wakeup);
                    }
                }
                else
                {
                    // With no chat screen, 0000 lines become notifications when enabled. Any other
                    // line sends SLEEP once if a WAKEUP is outstanding.
                    if (message.startsWith("0000"))
                    {
                        if (BelleBexService.enabled)
                            service.showNotification(message);
                    }
                    else if (wakeupSent == true) {
                        wakeupSent = false;
                        Message sleep = new Message();
                        sleep.what = 5;
                        sleep.obj = "SLEEP";
                        BelleBexService.handler.sendMessage(sleep);
                    }
                }
            }
        } catch (Exception ex) {
            // Any escaping exception ends the loop here, whether from a closed socket or a
            // malformed line.
            Log.d("ErrorR:", ex.getMessage());
        } finally {
            // Also runs on a normal end of stream. After it, the service holds no reader or writer
            // for this connection.
            BelleBexService.serviceActive = false;
            Log.i("iiiiiiiiiicon", "sender2 exceptionnnnnnnnnnnnnn starting");
            service.receiver = null;
            Log.i("iiiiiiiiiicon", "intrupted2 receiver");
            service.sender = null;
            Log.i("iiiiiiiiiicon", "intrupted2 sender");
            Log.d("ErrorD:", "DCCCCCCCCCCCCCC");
        }
    }
}
