/*
 * Drives the chat screen under Robolectric against a stub server, with extra users joined over raw
 * sockets so each test can check both what the app shows and what the server relays to others.
 * Each test starts the server and resets the shared Phone state in setUp, logs in through
 * openChat, then polls with Phone.waitFor because the app's replies arrive asynchronously.
 * OtherPhone reads its socket on a daemon thread into a queue that await drains in order. Every
 * media player the app creates is collected through a Robolectric create listener into players, so
 * sounds can be checked by resource id.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.KeyboardView;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.Blank;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

/** Jobs J22–J27: chat in the app, with other users on plain connections to the same stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Sent as the app field of every chat line the other phones send, and also used as a login
	 * name; after sortNames its row comes first.
	 */
	static final String APP = "اردولنک";
	/** What a message body ends with: no smileys, then the client's formatting fields. */
	static final String PLAIN = "\u03b2\u03b2BelleBex\u03b4-16777216\u03b4white\u03b423\u03b4N\u03b4N\u03b4N\u03b4N";
	StubServer server;
	ChatActivity chat;
	/**
	 * Filled by the create listener installed in setUp, one shadow per player the app builds, in
	 * creation order; played searches it by source resource.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** Another phone: a plain connection to the chat port, logged in with the service's LOGIN line. */
	static class OtherPhone {
		final PrintWriter out;
		/** The lines received, then "" when the server has closed the connection. */
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

		/**
		 * Returns only after a CS06 line or after the server closes the connection (await then
		 * gives null), so the user is in the room before the test goes on.
		 */
		OtherPhone(String name, String password, String master) throws Exception {
			Socket socket = new Socket("127.0.0.1", StubServer.CHAT);
			// Autoflush is on, so each println in send reaches the server at once without an
			// explicit flush.
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Pushes every received line onto the queue and, when the stream ends or reading
			// fails, adds the empty marker so await can tell a closed connection from a quiet one.
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null;)
						lines.add(line);
				} catch (Exception e) {
					// closed
				}
				lines.add("");
			});
			// As a daemon, a reader still blocked on an open socket does not keep the JVM alive
			// after the tests.
			reader.setDaemon(true);
			reader.start();
			// The password field carries two more β-separated parts after the password itself; the
			// master value is a single space for ordinary users in these tests.
			send("LOGIN", name, password + "\u03b2اردو\u03b2اردو", master, "1.0.0");
			await("CS06");
		}

		/**
		 * Fields are joined by α into one line, e.g. send("LOGOUT") sends the bare word and
		 * send("0001", APP, body, " ") sends four α-separated fields.
		 */
		void send(String... fields) {
			out.println(String.join("\u03b1", fields));
		}

		/** The next line of this kind, skipping others, while the app runs; null once closed. */
		String await(String kind) {
			while (Phone.waitFor(() -> !lines.isEmpty())) {
				String line = lines.remove();
				if (line.isEmpty())
					return null;
				if (line.startsWith(kind))
					return line;
			}
			throw new AssertionError("no " + kind + " line");
		}
	}

	@Before
	public void setUp() {
		// A fresh server per test, so rooms, mutes and pending comments never carry over between
		// tests.
		server = StubServer.start();
		Phone.reset();
		// sessionState is a static on ChatActivity, so it must be zeroed or the previous test's
		// value would shape how the new screen starts.
		ChatActivity.sessionState = 0;
		// Every data source reports a duration of 100 ms and no preparation delay, so the app's
		// players can be prepared and started under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		// Phone is reset before the server stops, in the reverse order of setUp.
		Phone.reset();
		server.stop();
	}

	/** Logs in through Login, taps chat on Home and returns the chat screen once it lists users. */
	private void openChat(String name, String password, int users) {
		// Home's showChat is given null, as a click handler with no view; the chat screen is then
		// taken from whatever Phone.open finds started.
		Phone.logIn(name, password).showChat(null);
		chat = Phone.open(ChatActivity.class);
		// The third tab's label carries the user count, e.g. one other phone plus this user gives
		// "یوزر لسٹ(2)"; the assertion message shows the label actually reached.
		assertTrue(tab(2), Phone.waitFor(() -> tab(2).equals("یوزر لسٹ(" + users + ")")));
	}

	private String tab(int i) {
		return chat.getActionBar().getTabAt(i).getText().toString();
	}

	/**
	 * Null until the page holding that id has been built, which is why callers wrap it in waits.
	 */
	private EditText edit(int id) {
		return (EditText) chat.findViewById(id);
	}

	private boolean shows(int id, String text) {
		return Phone.waitFor(() -> edit(id).getText().toString().contains(text));
	}

	/** Page 0 from the preview to the public chat, as its "چیٹ" button does. */
	private void showPublicChat() {
		// The preview's "چیٹ" button tagged "1" is found and handed to changeScreen, as its own
		// click would do; the wait result is ignored because later shows calls wait again.
		chat.changeScreen(button(chat.getWindow().getDecorView(), "چیٹ", "1"));
		Phone.waitFor(() -> edit(R.id.body) != null);
	}

	/**
	 * Depth-first search returning the first Button whose text equals text exactly; a null tag
	 * accepts any tag, otherwise the view's tag must equal it.
	 */
	private static View button(View view, String text, String tag) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)
				&& (tag == null || tag.equals(view.getTag())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text, tag);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The names the user list shows, in order. */
	private List<String> userRows() {
		// Each row is built fresh with getView and a null convertView, so the names come from the
		// adapter's current data, not from what is on screen.
		ListView list = (ListView) chat.findViewById(R.id.userlist);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
		return names;
	}

	/**
	 * True once any player created so far was set up from the given raw resource, waiting for one
	 * if none yet.
	 */
	private boolean played(int sound) {
		return Phone.waitFor(() -> players.stream().anyMatch(p -> p.getSourceResId() == sound));
	}

	/** The alert showing a message with these words. */
	private AlertDialog alert(String words) {
		AlertDialog shown = Dialogs.alert(words);
		assertTrue("no alert with " + words, shown != null);
		return shown;
	}

	@Test
	public void openChatShowsThreeTabsAndTheRoomsUsers() throws Exception {
		new OtherPhone("sara", "sara123", " ");
		openChat("ali", "ali123", 2);
		assertEquals("اجتماعی چیٹ", tab(0));
		assertEquals(3, chat.getActionBar().getTabCount());
		assertTrue(Phone.screenText(chat).contains("اردولنک چیٹ (ali)"));
		assertEquals(List.of("sara", "ali"), userRows());
		// the preview's help page, and its one button back to the preview
		button(chat.getWindow().getDecorView(), "مدد", "2").performClick();
		assertTrue(Phone.waitFor(() -> chat.findViewById(R.id.help) != null));
		chat.findViewById(R.id.help).findViewWithTag("0").performClick();
		assertTrue(Phone.waitFor(() -> chat.findViewById(R.id.help) == null));
		// Selecting the third tab must also move the pager to its page.
		chat.getActionBar().selectTab(chat.getActionBar().getTabAt(2));
		assertEquals(2, ((ViewPager) chat.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void publicMessagesReachEveryoneInTheRoomTheSenderToo() throws Exception {
		OtherPhone sara = new OtherPhone("sara", "sara123", " ");
		openChat("ali", "ali123", 2);
		// sent while page 0 still shows the preview: kept until the public chat is shown
		sara.send("0001", APP, "سلام" + PLAIN, " ");
		// The server relays a public line to its sender as well, appending the sender's name as
		// the last α field.
		assertTrue(sara.await("0001").endsWith("\u03b1sara"));
		// An incoming public message plays the public-message sound even while the preview is
		// shown.
		assertTrue(played(R.raw.apublic));
		showPublicChat();
		assertTrue(shows(R.id.body, "sara ♣ سلام"));

		edit(R.id.send).setText("وعلیکم السلام");
		chat.sendMessage(null);
		// sendMessage empties the input once the line is sent.
		assertEquals("", edit(R.id.send).getText().toString());
		// The app's own line goes out with a space as its target field, the body followed by β and
		// the formatting fields, and the sender's name last.
		assertTrue(sara.await("0001").matches("0001\u03b1 \u03b1وعلیکم السلام\u03b2.*\u03b1ali"));
		assertTrue(shows(R.id.body, "ali ♣ وعلیکم السلام"));
	}

	@Test
	public void privateMessageReachesOnlyItsTarget() throws Exception {
		OtherPhone sara = new OtherPhone("sara", "sara123", " ");
		OtherPhone bilal = new OtherPhone("bilal", "bilal123", "KEY777");
		openChat("ali", "ali123", 3);
		// no user picked yet: the app asks for one and sends nothing
		edit(R.id.sendz).setText("کوئی ہے؟");
		chat.sendMessagePrivate(null);
		assertTrue(Phone.waitFor(() -> ShadowToast.showedToast("پہلے یوزر لسٹ سے نام سلیکٹ  کریں")));
		assertEquals("", edit(R.id.bodyz).getText().toString());
		// A 0000 line whose last field is this user's name is a private message; it opens a
		// partner and raises the private tab's count to 1.
		sara.send("0000", APP, "کیسے ہو؟" + PLAIN, "ali");
		assertTrue(shows(R.id.bodyz, "sara ♣ کیسے ہو؟"));
		assertEquals("انفرادی چیٹ(1)", tab(1));
		assertEquals("sara", ((TextView) chat.findViewById(R.id.sendt)).getText().toString());

		ListView users = (ListView) chat.findViewById(R.id.userlist);
		// Picking a user in the list opens a second private partner, so the count rises to 2.
		users.performItemClick(null, userRows().indexOf("bilal"), 0);
		assertEquals("انفرادی چیٹ(2)", tab(1));
		edit(R.id.sendz).setText("سلام بلال");
		chat.sendMessagePrivate(null);
		assertTrue(shows(R.id.bodyz, "ali ♣ سلام بلال"));
		assertTrue(bilal.await("0000").matches("0000\u03b1 \u03b1سلام بلال\u03b2.*\u03b1ali"));

		ListView partners = (ListView) chat.findViewById(R.id.privatelistView);
		// Row 0 of the partner list is the first partner, whose earlier message comes back into
		// the private body.
		partners.performItemClick(null, 0, 0);
		assertTrue(shows(R.id.bodyz, "sara ♣ کیسے ہو؟"));
		edit(R.id.sendz).setText("ٹھیک ہوں");
		chat.sendMessagePrivate(null);
		// the first private line sara gets is hers: bilal's went to bilal only
		assertTrue(sara.await("0000").contains("ٹھیک ہوں"));

		// deletePrivate drops the current partner, lowering the count and clearing the private
		// body.
		chat.deletePrivate(null);
		assertTrue(Phone.waitFor(() -> tab(1).equals("انفرادی چیٹ(1)")));
		assertEquals("", edit(R.id.bodyz).getText().toString());
	}

	@Test
	public void smileysFromTheKeyboardAndClearingTheChat() throws Exception {
		OtherPhone sara = new OtherPhone("sara", "sara123", " ");
		openChat("ali", "ali123", 2);
		showPublicChat();
		// getOnKeyboardActionListener is protected in KeyboardView, so reflection reaches the
		// listener the app set and lets the test press keys as the keyboard would.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener
				.invoke(chat.findViewById(R.id.keyboardview2));
		// The key pressed here sends a smiley: the relayed body carries its image field after β,
		// and the screen shows exactly one ImageSpan.
		keys.onKey(10001, null);
		assertTrue(sara.await("0001").contains("\u03b20\u03b4/21.gif\u03b2"));
		assertTrue(Phone.waitFor(() -> edit(R.id.body).getText().getSpans(0, edit(R.id.body).length(), ImageSpan.class).length == 1));

		// clearIt empties the public body at once, without asking.
		chat.clearIt(null);
		assertTrue(Phone.waitFor(() -> edit(R.id.body).length() == 0));

		sara.send("0001", APP, "پھر سلام" + PLAIN, " ");
		assertTrue(shows(R.id.body, "پھر سلام"));
		// A swipe up asks first; only the alert's positive button clears the body.
		keys.swipeUp();
		alert("صاف").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> edit(R.id.body).length() == 0));
	}

	@Test
	public void sortingAnEmptyUserListKeepsItEmpty() {
		Phone.logIn("ali", "ali123").showChat(null);
		// Stopped after login but before the chat screen opens, so no user list ever arrives and
		// sortNames works on an empty adapter.
		server.stop(); // no list comes
		chat = Phone.open(ChatActivity.class);
		chat.sortNames(null);
		assertEquals(List.of(), userRows());
	}

	@Test
	public void userListSortsPostsTheServersCommandsAndShowsProfiles() throws Exception {
		openChat("sara", "sara123", 1);
		OtherPhone ali = new OtherPhone("ali", "ali123", " ");
		new OtherPhone(APP, "admin123", " ");
		assertTrue(Phone.waitFor(() -> userRows().equals(List.of("sara", "ali", APP))));
		// Before sorting, rows are in arrival order; after, the APP user comes first and the rest
		// keep their order.
		chat.sortNames(null);
		assertEquals(List.of(APP, "sara", "ali"), userRows());

		ListView users = (ListView) chat.findViewById(R.id.userlist);
		// A long press on a row opens a dialog with one button per command.
		users.getOnItemLongClickListener().onItemLongClick(users, null, userRows().indexOf("ali"), 0);
		View poster = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(button(poster, "نکالیں", null) != null);
		button(poster, "خاموش کریں", null).performClick();
		// Muting makes the server send CS11 to the muted user, ending with the name of whoever
		// muted them.
		assertTrue(ali.await("CS11").endsWith("\u03b1sara"));
		ali.send("0001", APP, "سنو" + PLAIN, " ");
		// A muted user's public message is answered with a CH06 refusal instead of being relayed.
		assertTrue(ali.await("CH06").contains("خاموش"));

		users.getOnItemLongClickListener().onItemLongClick(users, null, userRows().indexOf("ali"), 0);
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "نکالیں", null).performClick();
		// A kick sends CS20 with BOTH and then closes the connection, so the next await of any
		// kind returns null.
		assertTrue(ali.await("CS20").startsWith("CS20\u03b1BOTH\u03b1"));
		assertNull(ali.await("anything"));
		assertTrue(Phone.waitFor(() -> !userRows().contains("ali")));
		// only the commands flagged N get a button, a lone last one too
		AppSettings.setLanguages(new String[] { "KICK\u03b5نکالیں\u03b5N", "HELP\u03b5مدد\u03b5Z", "MUTE\u03b5خاموش کریں\u03b5N" });
		users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
		View commands = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(button(commands, "خاموش کریں", null) != null && button(commands, "مدد", null) == null);

		View row = users.getAdapter().getView(0, null, users);
		// The profile view of a row leads to an alert saying profiles are not ready.
		chat.showProfile(row.findViewById(R.id.profile));
		alert("پروفائیل سسٹم زیر تعمیر");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void roomEventsReachTheScreen() throws Exception {
		// Logs in before this user, so it is already in the list and can send room commands
		// addressed to this user.
		OtherPhone admin = new OtherPhone(APP, "admin123", " ");
		openChat("ali", "ali123", 2);
		OtherPhone sara = new OtherPhone("sara", "sara123", " ");
		assertTrue(Phone.waitFor(() -> userRows().contains("sara")));
		// A user joining while the chat is open plays the join sound.
		assertTrue(played(R.raw.join));
		ListView users = (ListView) chat.findViewById(R.id.userlist);
		ImageView avatar = (ImageView) users.getAdapter().getView(userRows().indexOf("sara"), null, users).findViewById(R.id.image);
		assertEquals(R.drawable.a2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		sara.send("LOGOUT");
		assertTrue(Phone.waitFor(() -> !userRows().contains("sara")));
		assertEquals("یوزر لسٹ(2)", tab(2));
		// publicUserNames is private, so reflection checks that a LOGOUT removes the user's entry
		// from the map, not just the row.
		Field names = ChatActivity.class.getDeclaredField("publicUserNames");
		names.setAccessible(true);
		assertTrue(!((Map<String, String>) names.get(chat)).containsKey("sara"));

		// Each room command below ends with the target user's name; CS11 shows as an alert and
		// CH06 as a toast.
		admin.send("CS11", "آج رات مشاعرہ ہے", " ", "ali");
		alert("آج رات مشاعرہ ہے");
		admin.send("CH06", "خوش آمدید", " ", "ali");
		assertTrue(Phone.waitFor(() -> ShadowToast.showedToast("خوش آمدید")));
		// A 4200 line starts the static audioPlayer with the given address as its data source.
		admin.send("4200", " ", "http://music-server.example/naat.mp3", "ali");
		assertTrue(Phone.waitFor(() -> ChatActivity.audioPlayer != null && DataSource.toDataSource("http://music-server.example/naat.mp3")
				.equals(shadowOf(ChatActivity.audioPlayer).getDataSource())));
		// CS20 with MESSAGE only shows its text as a toast; with BOTH it closes the chat screen.
		admin.send("CS20", "MESSAGE", "سرور کا پیغام", "ali");
		assertTrue(Phone.waitFor(() -> ShadowToast.showedToast("سرور کا پیغام")));
		admin.send("CS20", "BOTH", "خدا حافظ", "ali");
		Phone.open(Blank.class);
		// The chat screen must be finishing and the server must no longer list this user online in
		// the room.
		assertTrue(chat.isFinishing() && Phone.waitFor(() -> !server.online("اردو").contains("ali")));
	}
}
