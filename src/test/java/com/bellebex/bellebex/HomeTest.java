/*
 * Drives the logged-in Home screen under Robolectric against a local StubServer. Each test starts
 * the stub, resets the shared Phone state and logs in one account, and tearDown undoes this in
 * reverse. Tests click Home's buttons and menu and then read the next started activity from the
 * application shadow, or inspect dialogs, toasts and notifications, or check what the stub server
 * recorded. Some tests open a raw socket to the chat port to act as a second phone, so that server
 * pushes reach the app's background service. Results that arrive asynchronously are polled through
 * Phone.waitFor.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.feedback.FeedBack;
import com.bellebex.bellebex.forum.ForumActivity;
import com.bellebex.bellebex.hosts.Hosts;
import com.bellebex.bellebex.settings.Help;
import com.bellebex.bellebex.settings.Settings;
import com.bellebex.bellebex.sms.Sms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** Jobs J11–J21: Home, its screens and menu, settings, feedback, notifications, receiver, crash, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The stub is started fresh in setUp and stopped in tearDown, so inboxes, online lists and
	 * error reports do not carry over between tests.
	 */
	StubServer server;
	Application app;
	Home home;

	@Before
	public void setUp() {
		server = StubServer.start();
		Phone.reset();
		app = RuntimeEnvironment.getApplication();
		home = Phone.logIn("ali", "ali123");
	}

	@After
	public void tearDown() {
		// Reset comes first and the server stops last, the reverse of setUp.
		Phone.reset();
		server.stop();
	}

	/** Another phone: a plain connection to the chat server, logged in. */
	private BufferedReader otherPhone(String name, String password, PrintWriter[] out) throws Exception {
		// Connects straight to the stub's chat port. The 5 s read timeout makes a readLine whose
		// line never comes fail the test instead of hanging it.
		Socket socket = new Socket("127.0.0.1", StubServer.CHAT);
		socket.setSoTimeout(5000);
		// Autoflush sends each println at once. The writer is passed back through the one-element
		// array because the method already returns the reader.
		out[0] = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		// The fields are joined with α, and the two language values with β, in the layout this
		// login line uses.
		out[0].println("LOGIN\u03b1" + name + "\u03b1" + password + "\u03b2اردو\u03b2اردو\u03b1 \u03b11.0.0");
		return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
	}

	private String startedScreen() {
		// getNextStartedActivity removes the activity from the queue, so each call reports only
		// what started since the last call. A null result becomes "", so a click that starts
		// nothing adds "" to a set instead of throwing.
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? "" : next.getComponent().getShortClassName();
	}

	private void confirm() {
		// Assumes the latest dialog is an AlertDialog, and answers yes to the confirmation that
		// logoff2 and reset2 raise.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void homeShowsUserUnreadCountAndSavesVideoKey() {
		// Polled because the unread count comes from the server after login.
		assertTrue(Phone.waitFor(() -> Phone.screenText(home).contains("پیغامات (1)")));
		assertTrue(Phone.screenText(home).contains("اردولنک ( ali )"));
		// The video key is fetched in the background and saved into AppSettings, hence the wait.
		assertTrue(Phone.waitFor(() -> "STUB-VIDEO-KEY-0001".equals(AppSettings.getApiKey())));
	}

	@Test
	public void homeButtonsAndMenuOpenEachScreen() {
		List<View> buttons = new ArrayList<>();
		// Walks the whole content tree, so every Button on Home is clicked without listing ids.
		collectButtons(home.findViewById(android.R.id.content), buttons);
		Set<String> opened = new HashSet<>();
		for (View button : buttons) {
			button.performClick();
			opened.add(startedScreen());
		}
		for (String screen : new String[] { ".chat.ChatActivity", ".forum.ForumActivity", ".payghaam.Payghaam",
				".news.News", ".sms.Sms", ".saaz.Song", ".jokes.Jokes", ".album.AlbumMain", ".quran.Quran",
				".humsafar.Humsafar_Main", ".settings.Help", ".settings.Settings", ".feedback.FeedBack" })
			assertTrue(screen, opened.contains(screen));
		opened.clear();
		int[] items = { R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6, R.id.m7, R.id.m8, R.id.m9, R.id.m10,
				R.id.m11, R.id.m12, R.id.m13, R.id.m14, R.id.m15 };
		for (int item : items) {
			home.onOptionsItemSelected(new RoboMenuItem(item));
			opened.add(startedScreen());
		}
		// Fifteen menu items leave twelve distinct entries, so at least three items repeat a
		// result already in the set.
		assertEquals(12, opened.size());
	}

	/**
	 * Depth-first collection. Button is not a ViewGroup, so recursion only descends through
	 * containers.
	 */
	private void collectButtons(View view, List<View> buttons) {
		if (view instanceof Button)
			buttons.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectButtons(((ViewGroup) view).getChildAt(i), buttons);
	}

	@Test
	public void forumLongPressOpensHostsOnlyForModerators() {
		// Under the account from setUp, a long press opens the forum rather than Hosts, and
		// statusCode is expected to read "0".
		home.findViewById(R.id.forumb).performLongClick();
		Phone.open(ForumActivity.class);
		assertEquals("0", BelleBexService.statusCode);
		// After the stored credentials switch to the second account, the same long press opens
		// Hosts. The check therefore follows what AppSettings holds at press time, not the account
		// Home logged in with.
		AppSettings.setUsername("sara");
		AppSettings.setPassword("sara123");
		home.findViewById(R.id.forumb).performLongClick();
		Phone.open(Hosts.class);
	}

	@Test
	public void settingsChangeKeyboardServerLanguageFontOptionsAndKeyboardOff() {
		home.showSetting(null);
		Settings settings = Phone.open(Settings.class);
		((Spinner) settings.findViewById(R.id.keyboardSpinner)).setSelection(1);
		((Spinner) settings.findViewById(R.id.zabanlSpinner)).setSelection(2);
		((Spinner) settings.findViewById(R.id.fontSpinner)).setSelection(1);
		((Spinner) settings.findViewById(R.id.serverSpinner)).setSelection(1);
		// Changing the server spinner moves the user between the stub's per-language online lists.
		// That takes a round trip, so only this check waits; once it passes, the old list must
		// already be without the user.
		assertTrue(Phone.waitFor(() -> server.online("سنڌي").contains("ali")));
		assertFalse(server.online("اردو").contains("ali"));
		assertEquals("سنڌي", AppSettings.getPreferences().getString("keyboard", ""));
		assertEquals("سب", AppSettings.getForumServer());
		assertEquals("Ghadeer", AppSettings.getPreferences().getString("font", ""));
		CheckBox option3 = (CheckBox) settings.findViewById(R.id.radioButton3);
		option3.performClick();
		// Compares against the box's state after the click, so the test holds whichever way option
		// 3 started. The preference stores "Y" or "N".
		assertEquals(option3.isChecked() ? "Y" : "N", AppSettings.getPreferences().getString("b3", ""));
		settings.findViewById(R.id.disablekb).performClick();
		assertTrue(AppSettings.isActive());
	}

	@Test
	public void logOffEndsTheSessionAndResetForgetsTheUser() {
		home.showSetting(null);
		Settings settings = Phone.open(Settings.class);
		// logoff2 only asks for confirmation; nothing happens until confirm() clicks yes.
		settings.logoff2(null);
		confirm();
		assertTrue(Phone.waitFor(() -> !server.online("اردو").contains("ali")));
		assertTrue(home.isFinishing() && settings.isFinishing());

		// A new Settings is built because the previous one is finishing.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.reset2(null);
		confirm();
		assertTrue(Phone.waitFor(() -> AppSettings.getUsername().isEmpty()));
		assertEquals("", AppSettings.getPreferences().getString("usernamei", ""));
	}

	@Test
	public void helpScreenLoadsTheHelpPage() {
		home.showHelpHome(null);
		Help help = Phone.open(Help.class);
		assertEquals("http://help.example/ahelp.html", shadowOf((WebView) help.findViewById(R.id.bodyh2)).getLastLoadedUrl());
	}

	@Test
	public void feedbackReachesTheAdminWithACopyAndNotifiesThem() throws Exception {
		PrintWriter[] out = new PrintWriter[1];
		// A second phone, logged in as the admin account, reads the raw lines the server pushes to
		// it.
		BufferedReader admin = otherPhone("اردولنک", "admin123", out);
		AppSettings.getCache().put("b10", "Y");
		home.showFeedBack(null);
		FeedBack feedback = Phone.open(FeedBack.class);
		((EditText) feedback.findViewById(R.id.subject)).setText("سوال");
		((EditText) feedback.findViewById(R.id.paghaambody)).setText("کتاب کیسے ملے گی؟");
		feedback.sendPayghaam(null);
		assertTrue(Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("میسج پوسٹ")));
		// The sender's inbox already holds the one message Home counts as unread at login. A size
		// of 2 therefore means a copy of the feedback was added, with b10 switched on in the cache
		// beforehand.
		assertTrue(Phone.waitFor(() -> server.inbox("ali").size() == 2));
		assertEquals("کتاب کیسے ملے گی؟", server.inbox("اردولنک").get(0).body);
		String line;
		// Skips pushed lines until one starts with "0003". If none comes, the socket timeout ends
		// the loop with an exception.
		while (!(line = admin.readLine()).startsWith("0003"))
			;
		assertTrue(line.endsWith("ali"));
	}

	@Test
	public void newMessageAndPrivateLineNotifyOnlyWithOptionSeven() throws Exception {
		PrintWriter[] out = new PrintWriter[1];
		otherPhone("sara", "sara123", out);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the service disabled, the test waits only until lastSeen changes, which proves the
		// line was read. The total of exactly 2 notifications below shows that this line raised
		// none.
		BelleBexService.enabled = false;
		long seen = Phone.service.lastSeen;
		out[0].println("0003\u03b1اردولنک\u03b1ali\u03b1 ");
		assertTrue(Phone.waitFor(() -> Phone.service.lastSeen != seen));
		BelleBexService.enabled = true;
		out[0].println("0003\u03b1اردولنک\u03b1ali\u03b1 ");
		out[0].println("0000\u03b1 \u03b1کیسے ہو؟\u03b1ali");
		assertTrue(Phone.waitFor(() -> shadowOf(manager).size() == 2));
		// The message notification is id 0 and the private-line one is id 3; each text begins with
		// the sender's name.
		assertEquals("sara کیسے ہو؟", textOf(manager, 0));
		assertTrue(textOf(manager, 3).startsWith("sara "));
	}

	private static String textOf(NotificationManager manager, int id) {
		// Reads the standard android.text extra. String.valueOf turns a missing text into "null"
		// instead of throwing.
		return String.valueOf(shadowOf(manager).getNotification(id).extras.getCharSequence("android.text"));
	}

	@Test
	public void receiverStartsTheServiceAndShowsAnSms() {
		BelleBexReceiver receiver = new BelleBexReceiver();
		// Boot and connectivity broadcasts must each start BelleBexService. Every
		// getNextStartedService call takes one start from the queue, so the second assertion
		// checks only the second broadcast.
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(BelleBexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(BelleBexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Sms is open before the broadcast, so it can show the message the receiver hands on.
		Sms sms = Robolectric.buildActivity(Sms.class).setup().get();
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// One raw PDU in the "pdus" extra, the way an SMS broadcast carries it.
		received.putExtra("pdus", new Object[] { hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07") });
		receiver.onReceive(app, received);
		assertTrue(Phone.waitFor(() -> Phone.screenText(sms).contains("How are you?")));
	}

	private static byte[] hex(String s) {
		// Two hex digits per byte, and an odd-length string drops its last digit. parseInt gives 0
		// to 255 and the cast wraps this into the signed range, so "F0" becomes -16.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	@Test
	public void crashIsReportedAndTheAppEnds() {
		final int[] exit = { 0 };
		// Allows every permission but intercepts System.exit: it records the status and throws, so
		// the crash handler's exit does not end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			// Calls the installed default uncaught-exception handler directly, as a crash on this
			// thread would.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			assertTrue(Phone.waitFor(() -> exit[0] == 1));
		} finally {
			// Removed in finally, so later tests run without it even when the wait fails.
			System.setSecurityManager(null);
		}
		assertTrue(server.errors().get(0).stackTrace().contains("IllegalStateException: boom"));
	}

	@Test
	public void exitClosesEveryScreen() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// exitApp must finish every open screen, including Home from setUp, and then start Blank.
		UiHelper.exitApp();
		assertTrue(home.isFinishing() && settings.isFinishing());
		assertEquals(".common.Blank", startedScreen());
	}
}
