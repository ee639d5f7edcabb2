/*
 * Keeps the chat connection as a sticky Android service. onStartCommand logs in when a username of
 * at least three characters is set and no sender exists. The main-thread handler built in onCreate
 * routes other code's lines either into login or into the current OutgoingMessageSender. login
 * opens one socket on a background thread, under the service's lock, and starts a sender and a
 * reader on it; logout and disconnect tear them down under the same lock. Static fields hold
 * shared settings and forum state that other classes read and write directly.
 */
package com.bellebex.bellebex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.forum.Comment;
import com.bellebex.bellebex.forum.ForumPost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Keeps the chat connection: logs in, forwards the screens' lines to the chat server and shows
 * notifications for what arrives while chat is closed. Also holds the app-wide request
 * settings (server address and ports) and the forum's current-item values.
 */
public class BelleBexService extends Service {
	// Ports of the request server, the album/humsafar server and the chat server
	public static int requestPort = 2011;
	public static int albumPort = 2012;
	public static final int CHAT_PORT = 2013;
	public static String serverAddress = "";

	/**
	 * Created in onCreate; other code posts Messages here, where what chooses the action and obj
	 * is the line to send.
	 */
	public static Handler handler;
	public static boolean serviceActive = false;
	public static boolean running = false;
	public static boolean enabled = true;
	public static long lastAliveTime;
	public static String flagString = "";
	public static String statusCode = "0";
	public static String defaultStatus = "3";
	public static int counter = 0;
	// The forum's open item (its id, page, page count, comment count and title) and the comment chosen in Hosts
	public static String itemId = "", itemPage = "", itemPageCount = "", itemCommentCount = "", itemTitle = "", commentId = "";
	public static ForumPost openPost;
	public static Comment selectedComment;

	public long lastSeen;
	public IncomingMessageReader receiver;
	public OutgoingMessageSender sender;
	private Socket socket;

	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.loadPreferences();
		// enabled is false only when preference b7 holds exactly "N"; a missing key reads as ""
		// and so leaves it true.
		enabled = !AppSettings.getPreferences().getString("b7", "").equals("N");
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				String line = String.valueOf(msg.obj);
				switch (msg.what) {
				// Case 0 sends the line, and when no sender exists yet it logs in first with the
				// line queued behind the login.
				case 0:
					if (sender == null)
						login(line);
					else
						sender.sendMessage(line);
					break;
				case 1:
					login(null);
					break;
				// Case 4 clears running and serviceActive before calling logout, which returns
				// early when there is no sender.
				case 4:
					running = false;
					serviceActive = false;
					logout();
					break;
				// Cases 2, 5 and 6 are dropped while no connection exists; unlike case 0 they
				// never start a login.
				case 2:
				case 5:
				case 6:
					if (sender != null)
						sender.sendMessage(line);
					break;
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppSettings.getUsername().length() >= 3 && sender == null)
			login(null);
		// START_STICKY asks Android to recreate the service after it is killed, and each start
		// repeats the login check above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Connects and sends the login line, then the given line if there is one. */
	private void login(final String then) {
		// Runs on a new thread because the name lookup, the fallback download and the socket
		// connect all block, which Android forbids on the main thread.
		new Thread() {
			public void run() {
				// One login at a time: the old reader ends before the new connection is kept
				synchronized (BelleBexService.this) {
					disconnect();
					try {
						serverAddress = InetAddress.getByName("www.chatservice.example").getHostAddress();
						// A resolved address shorter than six characters counts as unusable and is
						// replaced by the trimmed first line of a text file fetched over HTTP.
						if (serverAddress.length() < 6) {
							BufferedReader reader = new BufferedReader(new InputStreamReader(
										new URL("http://chatservice.example/android.txt").openStream()));
							serverAddress = reader.readLine().trim();
							reader.close();
						}
						Socket s = new Socket(serverAddress, CHAT_PORT);
						socket = s;
						// sender and receiver share the one socket; running becomes true only
						// after both threads have been started.
						sender = new OutgoingMessageSender(s, BelleBexService.this);
						receiver = new IncomingMessageReader(s, BelleBexService.this);
						sender.start();
						receiver.start();
						running = true;
						// The login line joins username and password with α, then the chat and
						// forum servers with β, then the master preference (a space when unset)
						// and a fixed version string.
						sender.sendMessage("LOGIN\u03b1" + AppSettings.getUsername() + "\u03b1" + AppSettings.getPassword()
									+ "\u03b2" + AppSettings.getChatServer() + "\u03b2" + AppSettings.getForumServer() + "\u03b1"
									+ AppSettings.getPreferences().getString("master", " ") + "\u03b1" + "1.0.0");
						// The line queued by handler case 0 goes to the sender only after the
						// login line.
						if (then != null)
							sender.sendMessage(then);
					} catch (Exception e) {
						Log.i("iiiiiiiiiicon", "connect failed: " + e);
					}
				}
			}
		}.start();
	}

	private void logout() {
		// The sender is captured so that the delayed disconnect can tell whether a newer login has
		// replaced it in the meantime.
		final OutgoingMessageSender last = sender;
		if (last == null)
			return;
		last.sendMessage("LOGOUT");
		new Thread() {
			public void run() {
				try {
					// The 300 ms pause lets the LOGOUT line be written before disconnect closes
					// the socket.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				// If a login has since installed a new sender, that new connection is left open.
				if (sender == last)
					disconnect();
			}
		}.start();
	}

	/**
	 * Synchronized on the service, the lock that login also holds, so a teardown cannot interleave
	 * with a connection being built.
	 */
	public synchronized void disconnect() {
		IncomingMessageReader oldReceiver = receiver;
		if (sender != null)
			sender.interrupt();
		if (receiver != null)
			receiver.interrupt();
		try {
			if (socket != null)
				socket.close();
			// Closing the socket first unblocks the reader; the join then waits at most one second
			// and is skipped when the reader itself calls disconnect, since a thread joining
			// itself would wait out the whole timeout.
			if (oldReceiver != null && oldReceiver != Thread.currentThread())
				oldReceiver.join(1000);
		} catch (Exception e) {
		}
		// Exceptions from close or join are swallowed, so the fields are always cleared.
		socket = null;
		sender = null;
		receiver = null;
		running = false;
	}

	/** line: X α Y α text[β…] α name */
	public void showNotification(String line) {
		// Fields are split on α; for example "0000αXαhelloθthereβ1αsara" gives the text "sara
		// hello" with "there" on a new line, under notification id 0.
		String[] f = line.split("\u03b1");
		String text = f[3] + " " + f[2].split("\u03b2")[0].replace("\u03b8", "\n");
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android keeps an existing channel with the same id, so creating it on every call changes
		// nothing after the first time.
		manager.createNotificationChannel(new NotificationChannel("chat", "چیٹ", NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Login.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, "chat").setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("اردولنک").setContentText(text).setContentIntent(open).setAutoCancel(true).build();
		// Lines starting with 0000 share id 0 and all others share id 3, so each kind replaces its
		// own previous notification.
		manager.notify(line.startsWith("0000") ? 0 : 3, notification);
	}
}
