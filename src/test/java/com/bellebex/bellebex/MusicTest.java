/*
 * Robolectric tests for the song list, song playback and the SMS screen, each run against a fresh
 * StubServer. setUp resets Phone and registers a proxy "isms" binder so SmsManager calls can
 * complete. Helpers log in, open the song screen once its list has loaded, read titles and pick
 * autocomplete suggestions. All checks on asynchronous results go through Phone.waitFor. Media
 * durations and the contact provider are set per test, on top of the defaults Phone.reset
 * installs.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.saaz.SaazItem;
import com.bellebex.bellebex.saaz.Song;
import com.bellebex.bellebex.sms.Sms;
import com.android.internal.telephony.ISms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Jobs J53–J55: the song list, playing a song, and SMS. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Started in setUp and stopped in tearDown after Phone.reset.
	 */
	StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		Phone.reset();
		// the phone's SMS service, which SmsManager.divideMessage asks for the subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
	}

	@After
	public void tearDown() {
		Phone.reset();
		server.stop();
	}

	/**
	 * setUp has already reset Phone, so unlike MediaTest no reset happens here.
	 */
	private static Home logIn() {
		return Phone.logIn("ali", "ali123");
	}

	private static Song openSong(Home home) {
		home.showSong(null);
		Song song = Phone.open(Song.class);
		// Returns only once the server's titles have filled the list.
		waitUntil(() -> !titles(song).isEmpty());
		return song;
	}

	/** The song list's titles, ";" after each. */
	private static String titles(Song song) {
		StringBuilder t = new StringBuilder();
		// An adapter not yet set leaves the string empty.
		Adapter adapter = ((ListView) song.findViewById(R.id.lvCustomList)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			t.append(((SaazItem) adapter.getItem(i)).getTitle()).append(';');
		return t.toString();
	}

	/** A tap on an autocomplete suggestion. */
	private static void pick(AutoCompleteTextView field, String text) {
		// Shows the drop-down and waits until the popup has a child row for every adapter item,
		// since rows are matched by index.
		field.showDropDown();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		waitUntil(() -> list.getChildCount() == field.getAdapter().getCount());
		// Every row whose text contains the given text is clicked, in order, so a loose match can
		// click more than one.
		for (int i = 0; i < list.getChildCount(); i++)
			if (field.getAdapter().getItem(i).toString().contains(text))
				shadowOf(list).performItemClick(i);
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition) {
		assertTrue(Phone.waitFor(condition));
	}

	// ---- J53 ----

	@Test
	public void songListPagesSingerAndSearchComeFromTheServer() {
		Song song = openSong(logIn());
		assertEquals("دم مست قلندر;آفریں آفریں;رنجش ہی سہی;", titles(song));
		// The page spinner lists page numbers as strings, and page "1" is selected after loading.
		assertEquals(2, ((Spinner) song.findViewById(R.id.spinner)).getCount());
		assertEquals("1", ((Spinner) song.findViewById(R.id.spinner)).getSelectedItem());
		song.nextPage(null);
		waitUntil(() -> titles(song).equals("مجھ سے پہلی سی محبت;یار کو ہم نے جا بجا دیکھا;"));
		// Picking a singer narrows the list to that singer's songs.
		pick((AutoCompleteTextView) song.findViewById(R.id.singers), "نصرت");
		waitUntil(() -> titles(song).equals("دم مست قلندر;آفریں آفریں;"));
		((EditText) song.findViewById(R.id.username)).setText("محبت");
		// The view with id username holds the search text, and searchb sends it.
		song.findViewById(R.id.searchb).performClick();
		waitUntil(() -> titles(song).equals("مجھ سے پہلی سی محبت;"));
		((EditText) song.findViewById(R.id.username)).setText("قوالی");
		song.findViewById(R.id.searchb).performClick();
		waitUntil(() -> ShadowToast.showedToast("کچھ نہیں ملا"));
	}

	@Test
	public void theServersMessageIsToastedOrEndsTheApp() {
		Home home = logIn();
		// The stored credentials are changed without logging in again, so the next song request
		// goes out under the other account.
		AppSettings.setUsername("sara");
		AppSettings.setPassword("sara123");
		openSong(home);
		waitUntil(() -> ShadowToast.showedToast("نئے گانے آ گئے ہیں"));
		AppSettings.setUsername("bilal");
		AppSettings.setPassword("bilal123");
		Song song = openSong(home);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("مرمت"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> song.isFinishing() && home.isFinishing());
	}

	// ---- J54 ----

	@Test
	public void aTappedSongPlaysAndPauseSeekForwardRewindAndVolumeActOnIt() throws Exception {
		String url = "http://127.0.0.1/bellebex/upload/mehdi01.mp3";
		// Gives this URL a duration of 180000 ms; the remaining-time text below is worked out from
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		// Records every player the app creates, because the test cannot reach the app's player
		// directly.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Song song = openSong(logIn());
		shadowOf((ListView) song.findViewById(R.id.lvCustomList)).performItemClick(2);
		waitUntil(() -> players.stream().anyMatch(p -> DataSource.toDataSource(url).equals(shadowOf(p).getDataSource()) && p.isPlaying()));
		MediaPlayer player = players.stream().filter(p -> shadowOf(p).getDataSource() != null).findFirst().get();
		assertEquals("مہدی حسن ۔ رنجش ہی سہی", shown(song, R.id.songName));
		// Fetches the same URL directly, to check that it serves MPEG audio whose first byte is
		// 0xFF.
		HttpURLConnection mp3 = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("audio/mpeg", mp3.getContentType());
		assertEquals((byte) 0xFF, mp3.getInputStream().readAllBytes()[0]);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 180 s minus the roughly 1 s played leaves about 179 s, shown as 2 minutes and 5x
		// seconds.
		assertTrue(player.getCurrentPosition() >= 1000 && shown(song, R.id.songDuration).startsWith("2 منٹ, 5"));
		song.pause(null);
		assertFalse(player.isPlaying());
		SeekBar seek = (SeekBar) song.findViewById(R.id.seekBar);
		seek.setProgress(120000);
		// The listener runs only on stopTrackingTouch, so that is what applies the seek; 180000 −
		// 120000 leaves 60 s, which is the "1 منٹ, 0 سیکنڈ" expected below.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(120000, player.getCurrentPosition());
		assertEquals("1 منٹ, 0 سیکنڈ", shown(song, R.id.songDuration));
		song.forward(null);
		// forward adds 2000 ms (120000 → 122000), and each rewind takes 2000 ms away, so two
		// rewinds give 118000.
		waitUntil(() -> player.getCurrentPosition() == 122000);
		song.rewind(null);
		song.rewind(null);
		waitUntil(() -> player.getCurrentPosition() == 118000);
		song.play(null);
		assertTrue(player.isPlaying());
		((SeekBar) song.findViewById(R.id.volbar)).setProgress(90);
		// A volume bar at 90 must set the player's left volume to 0.5.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
		// a search's loading dialog closed stops the song; the volume bar still moves
		song.findViewById(R.id.searchb).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) song.findViewById(R.id.volbar)).setProgress(50);
	}

	// ---- J55 ----

	/** The phone's contacts: two people with one number each. */
	public static class TwoPeople extends Phone.PhoneBook {
		/**
		 * Contacts are ids 7 and 8, both with a phone number; a phone query is answered from its
		 * first selection argument, the contact id.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			if (uri.equals(Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { 7, 1 });
				c.addRow(new Object[] { 8, 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.DISPLAY_NAME });
			if (uri.equals(CommonDataKinds.Phone.CONTENT_URI) && args[0].equals("7"))
				c.addRow(new Object[] { "+92 300-1234567", "احمد" });
			if (uri.equals(CommonDataKinds.Phone.CONTENT_URI) && args[0].equals("8"))
				c.addRow(new Object[] { "0300 7654321", "دفتر 2" });
			// Any other URI or id gets an empty cursor with the phone columns.
			return c;
		}
	}

	private static KeyboardView.OnKeyboardActionListener keys(Sms sms) throws Exception {
		// KeyboardView's listener getter is not public, so reflection reaches the listener the
		// screen installed.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		return (KeyboardView.OnKeyboardActionListener) listener.invoke(sms.findViewById(R.id.keyboardviewsms));
	}

	@Test
	public void smsToAPickedContactTypedOnTheKeyboardIsSentAndIncomingShows() throws Exception {
		// Replaces the empty phone book Phone.reset registered.
		Robolectric.setupContentProvider(TwoPeople.class, ContactsContract.AUTHORITY);
		logIn().showSms(null);
		Sms sms = Phone.open(Sms.class);
		pick((AutoCompleteTextView) sms.findViewById(R.id.contacts), "احمد");
		// A picked contact is shown as "name: number".
		assertEquals("احمد: +92 300-1234567", shown(sms, R.id.contacts));
		// The body takes focus so the keyboard listener's keys are typed into it.
		sms.findViewById(R.id.phonebody).requestFocus();
		for (char c : "سلام".toCharArray())
			keys(sms).onKey(c, null);
		sms.sendSMS(null);
		var sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// The number is sent without spaces or dashes: "+92 300-1234567" becomes "+923001234567".
		assertEquals("+923001234567", sent.getDestinationAddress());
		assertEquals(List.of("سلام"), sent.getParts());
		assertEquals("", shown(sms, R.id.phonebody));
		// After a send the body is cleared and "number : text" is appended to the history on its
		// own line.
		assertEquals("+923001234567 : سلام\n", shown(sms, R.id.phonehistory));
		AutoCompleteTextView contacts = (AutoCompleteTextView) sms.findViewById(R.id.contacts);
		contacts.setText("د");
		// Typing one letter must filter the suggestions down to a single contact before it is
		// picked.
		waitUntil(() -> contacts.getAdapter().getCount() == 1);
		pick(contacts, "دفتر 2");
		((EditText) sms.findViewById(R.id.phonebody)).setText("سلام");
		sms.sendSMS(null);
		assertEquals("03007654321", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());

		sms.clearSMS(null);
		assertEquals("", shown(sms, R.id.phonehistory));
		// A message with what 0 and a "number : text" string on uiHandler must be appended to the
		// history, as incoming SMS are.
		Sms.uiHandler.obtainMessage(0, "+923001234567 : وعلیکم السلام").sendToTarget();
		waitUntil(() -> shown(sms, R.id.phonehistory).equals("+923001234567 : وعلیکم السلام\n"));
	}

	@Test
	public void smsWithoutANumberOrWithoutTelephonyIsRefused() {
		Home home = logIn();
		home.showSms(null);
		Sms sms = Phone.open(Sms.class);
		((EditText) sms.findViewById(R.id.phonebody)).setText("سلام");
		// No contact was picked, so the send is refused with a toast.
		sms.sendSMS(null);
		assertTrue(ShadowToast.showedToast("فون نمبر درست نہیں یا میسج کی لمبائی زیادہ ہے"));

		// With no phone radio the screen shows the refusal text in the body and refuses to send.
		shadowOf(home.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		home.showSms(null);
		Sms tablet = Phone.open(Sms.class);
		assertEquals("سوری یہ سہولت صرف فون یوزر کیلیے ہے", shown(tablet, R.id.phonebody));
		tablet.sendSMS(null);
		assertTrue(ShadowToast.showedToast("سوری یہ سہولت صرف فون یوزر کیلیے ہے"));
	}
}
