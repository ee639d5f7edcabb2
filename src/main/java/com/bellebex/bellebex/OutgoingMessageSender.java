/*
 * Writes chat lines to a socket from a dedicated thread. Callers enqueue strings through
 * sendMessage, which wakes the run loop, and the loop takes them in FIFO order and prints each one
 * as a UTF-8 line. The queue and wait/notify share this object's monitor, so takeNextMessage and
 * sendMessage must both stay synchronized. A failed write is reported to the chat screen if one is
 * open and does not stop the loop; only an interrupt, or another exception, ends it.
 */
package com.bellebex.bellebex;

import android.os.Message;
import android.util.Log;

import com.bellebex.bellebex.chat.ChatActivity;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class OutgoingMessageSender extends Thread {
    private BelleBexService service;
    Socket socket;
    private PrintWriter writer;
    private Vector queue = new Vector();

    public OutgoingMessageSender(Socket socket, BelleBexService service)
            throws IOException {
        this.service = service;
        this.socket = socket;
        this.writer = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8"));
    }

    /**
     * Waits on this object's monitor until the queue is non-empty. The while loop re-checks the
     * size after each wake, so spurious wakeups are harmless. An interrupt while waiting throws,
     * which ends run.
     */
    private synchronized String takeNextMessage() throws InterruptedException {

        while (queue.size() == 0) {
            Log.i("iiiiiiiiiicon", "getNextMessageFromQueue ........" );
            wait();
        }
        String msg = (String) queue.get(0);
        queue.removeElementAt(0);
        return msg;
    }

    private void transmit(String message) {
        try {
            try {
                Log.i("iiiiiiiiiicon", "Sendiiiiiiiing.......:" + message);
                writer.println(message);
                writer.flush();
                // PrintWriter swallows IOExceptions, so checkError is the only way a broken socket
                // shows up here.
                if (writer.checkError()) {
                    throw new Exception("Error transmitting data.");
                }
            } catch (Exception ex) {
                if (ChatActivity.messageHandler != null)
                {
                    Log.i("iiiiiiiiiicon", "from sender...slow internet");
                    Message m = new Message();
                    m.what = 2;
                    m.obj = "\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06a9\u0634\u0646 \u0646\u06c1\u06cc\u06ba \u0645\u0644 \u0631\u06c1\u0627";
                    ChatActivity.messageHandler.sendMessage(m);
                }
                Log.i("iiiiiiiiiicon", "sender exceptionnnnnnnnnnnnnn sendMessageToClient");
            }
        } finally {

        }

    }

    public void run() {
        String message = "";
        try {
            while (isInterrupted() == false) {
                message = takeNextMessage();
                transmit(message);
                Log.i("iiiiiiiiiicon", "Message sent to chatserver ........:"+ message);
            }
        } catch (Exception e) {
            Log.i("iiiiiiiiiicon", "sener loop broken");
        }
    }

    public synchronized void sendMessage(String message) {
        Log.i("iiiiiiiiiicon", "sendMessage in sender " + " to chatserver........:"+ message);
        // Without a socket the message is dropped, not queued, and the waiting thread is not
        // woken.
        if (socket == null) {
            System.out.println("Not connected................");
        } else {
            queue.add(message);
            notify();
        }
    }
}
