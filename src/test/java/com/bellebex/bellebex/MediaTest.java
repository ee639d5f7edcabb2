/*
 * Robolectric tests that drive the news, message inbox, Quran and recitation screens against a
 * StubServer that is started fresh for each test. Each test logs in through Phone and gets screens
 * only after Phone sees the app start them. Results arrive from the app's own threads, so every
 * check polls through waitUntil instead of asserting at once. rows() turns a list's adapter into
 * one semicolon-joined string, so a whole page can be compared in a single equality. setUp clears
 * the static Quran player and tearDown resets Phone before stopping the server, so no player,
 * service or setting carries over between tests.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.news.News;
import com.bellebex.bellebex.payghaam.ForumItem;
import com.bellebex.bellebex.payghaam.Payghaam;
import com.bellebex.bellebex.quran.Quran;
import com.bellebex.bellebex.quran.QuranItem;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Jobs J48–J52: news, messages (payghaam), the Quran and its recitation. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Base address the tests expect article and recitation URLs to begin with; a news article must
	 * load as this plus "/news/3.html".
	 */
	static final String MEDIA = "http://media-host.example";
	StubServer server;

	@Before
	public void setUp() {
		// Every test gets its own stub server; the no-server test stops it early, after logging
		// in.
		server = StubServer.start();
		Quran.mMediaPlayer = null; // static: a player left by an earlier test would make the first tap a stop
	}

	@After
	public void tearDown() {
		// Resets the app's static state and disconnects any service Phone started before the
		// server goes away.
		Phone.reset();
		server.stop();
	}

	/**
	 * Resetting first makes each login behave like a fresh process; the message test logs in as
	 * two accounts in turn and depends on this.
	 */
	private static Home logIn(String name, String password) {
		Phone.reset();
		return Phone.logIn(name, password);
	}

	/**
	 * Fails the test when Phone.waitFor gives up after its 10-second limit.
	 */
	private static void waitUntil(BooleanSupplier condition) {
		assertTrue(Phone.waitFor(condition));
	}

	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A list's rows: the inbox's "sender subject", the Quran's "surah:verse". */
	private static String rows(View list) {
		// A missing list or an adapter not yet set yields "", which is what the no-server test
		// expects of the Quran list.
		StringBuilder rows = new StringBuilder();
		Adapter adapter = list == null ? null : ((ListView) list).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Message rows become the trimmed title, a space and the author; any other row is
			// taken as a QuranItem, and the greedy regex keeps only the text inside the last "( …
			// )", so a title ending "( 1:2 )" gives "1:2".
			rows.append(row instanceof ForumItem ? ((ForumItem) row).getTitle().trim() + " " + ((ForumItem) row).getAuthor()
					: ((QuranItem) row).getTitle().replaceAll(".*\\( (.*) \\)", "$1")).append(';');
		}
		return rows.toString();
	}

	private static Payghaam inbox(Home home, String firstRows) {
		// showPayghaam asks the app to start the Payghaam screen, and Phone.open waits for that
		// start before building it.
		home.showPayghaam(null);
		Payghaam inbox = Phone.open(Payghaam.class);
		// Matching only the leading rows lets a caller check the top of a page while still waiting
		// for the server's reply to fill the list.
		waitUntil(() -> rows(inbox.findViewById(R.id.hostspayghaamList)).startsWith(firstRows));
		return inbox;
	}

	private static void open(Payghaam inbox, int row, String body) {
		shadowOf((ListView) inbox.findViewById(R.id.hostspayghaamList)).performItemClick(row);
		shows(inbox, body);
	}

	/** The message screen shows this body (then sender and date). */
	private static void shows(Payghaam inbox, String body) {
		// The body view exists only once a message screen has been built, so it is null-checked
		// before being read; startsWith lets callers give just the start of the body.
		waitUntil(() -> inbox.findViewById(R.id.paghaambodyR) != null
				&& ((TextView) inbox.findViewById(R.id.paghaambodyR)).getText().toString().startsWith("پیغام : " + body));
	}

	// ---- J48 ----

	@Test
	public void newsShowsEveryEntryTwoToARowAndOpensAnArticle() {
		logIn("ali", "ali123").showNews(null);
		News news = Phone.open(News.class);
		List<ImageView> images = new ArrayList<>();
		// collectTagged appends, so the list is cleared on every poll; the wait ends when the
		// footer text appears, by which point all entries are laid out.
		waitUntil(() -> {
			images.clear();
			collectTagged(news.getWindow().getDecorView(), images);
			return Phone.screenText(news).contains("© BelleBex");
		});
		// Three tagged entries that share two distinct parents means the rows hold two entries and
		// then one.
		assertEquals(3, images.size());
		assertEquals(2, new HashSet<>(List.of(images.get(0).getParent(), images.get(1).getParent(), images.get(2).getParent())).size());
		images.get(2).performClick();
		assertEquals(MEDIA + "/news/3.html", shadowOf((WebView) news.findViewById(R.id.newsbody)).getLastLoadedUrl());
		// The first back leaves the article and shows the grid again; only the second back
		// finishes the screen.
		news.onBackPressed();
		assertTrue(images.get(2).isShown());
		news.onBackPressed();
		assertTrue(news.isFinishing());
	}

	/**
	 * Depth-first walk that gathers every ImageView whose tag is a String; these are the news
	 * entries, and untagged images are skipped.
	 */
	private static void collectTagged(View view, List<ImageView> images) {
		if (view instanceof ImageView && view.getTag() instanceof String)
			images.add((ImageView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collectTagged(((ViewGroup) view).getChildAt(i), images);
	}

	// ---- J49 ----

	@Test
	public void inboxPagesAndReadsTheNextAndPreviousMessage() {
		Payghaam inbox = inbox(logIn("sara", "sara123"), "bilal مشاعرہ;اردولنک خوش آمدید;ali سلام;");
		// The page spinner holds one item per page, so two pages are expected: three rows on the
		// first and one on the second.
		assertEquals(2, ((Spinner) inbox.findViewById(R.id.payghaamPages)).getCount());
		inbox.findViewById(R.id.payghaamNext).performClick();
		waitUntil(() -> rows(inbox.findViewById(R.id.hostspayghaamList)).equals("bilal کتاب میلہ;"));
		inbox.findViewById(R.id.payghaamPrevious).performClick();
		waitUntil(() -> rows(inbox.findViewById(R.id.hostspayghaamList)).startsWith("bilal مشاعرہ;"));

		// Row 1's body is followed by sender and date lines, and shows() compares the whole of it.
		open(inbox, 1, "اردولنک میں خوش آمدید ۔\n\nاز : اردولنک\nتاریخ : 2024-04-03 09:00:00");
		// recNext steps to the next message from the message screen itself, without returning to
		// the list.
		inbox.recNext(null);
		shows(inbox, "کیسے ہیں ؟\nبہت دن ہو گئے");
		assertEquals("ali", ((TextView) inbox.findViewById(R.id.toR)).getText().toString().trim());
		// One more step past the last message gives the end-of-list toast rather than a new body.
		inbox.recNext(null);
		waitUntil(() -> "آپ صفحے کے آخر پر ہیں".equals(ShadowToast.getTextOfLatestToast()));
		inbox.recPrevious(null);
		shows(inbox, "اردولنک میں");
		// A wrong stored password makes the next request come back empty, and the app must show
		// its no-record toast for that.
		AppSettings.setPassword("x"); // the server turns the request down: an empty reply
		inbox.recNext(null);
		waitUntil(() -> "کوئی ریکارڈ نہیں ملا".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- J50 ----

	@Test
	public void aSentMessageNotifiesTheRecipientWhoReadsRepliesAndDeletesIt() throws Exception {
		// sara's phone, connected to the chat: it hears of the message (0003)
		Socket saraPhone = new Socket("127.0.0.1", StubServer.CHAT);
		// Sends a login line in the field layout the StubServer's chat port expects.
		new PrintWriter(saraPhone.getOutputStream(), true, StandardCharsets.UTF_8)
				.println("LOGIN\u03b1sara\u03b1sara123\u03b2اردو\u03b2اردو\u03b1 \u03b11.0.0");
		BufferedReader heard = new BufferedReader(new InputStreamReader(saraPhone.getInputStream(), StandardCharsets.UTF_8));

		Payghaam inbox = inbox(logIn("ali", "ali123"), "sara خوش آمدید;");
		// newPayghaam shows the compose form inside the same activity, and the fields are then
		// looked up within it.
		inbox.newPayghaam(inbox.findViewById(R.id.newPayghaam));
		View form = inbox.findViewById(R.id.payghaamw);
		type(form, R.id.to, "sara");
		type(form, R.id.subject, "مشاعرہ");
		type(form, R.id.paghaambody, "میں بھی آؤں گا");
		inbox.sendPayghaam(null);
		waitUntil(() -> "sara کو میسج پوسٹ کر دیا گیا ہے".equals(ShadowToast.getTextOfLatestToast()));
		StringBuilder lines = new StringBuilder();
		// Reads only while ready() reports buffered data, so a poll never blocks the main looper;
		// it waits for a line with 0003 that ends in the sender's name.
		waitUntil(() -> {
			try {
				while (heard.ready())
					lines.append(heard.readLine()).append('\n');
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return lines.toString().matches("(?s).*0003[^\n]*ali\n.*");
		});
		saraPhone.close();

		inbox = inbox(logIn("sara", "sara123"), "ali مشاعرہ;bilal مشاعرہ;");
		open(inbox, 0, "میں بھی آؤں گا\n\nاز : ali");
		// The view tagged "1" on the message screen starts a reply, filling the recipient and a
		// prefixed subject from the message being read.
		inbox.getWindow().getDecorView().findViewWithTag("1").performClick();
		assertEquals("ali", ((EditText) inbox.findViewById(R.id.to)).getText().toString());
		assertEquals("حوالہ :مشاعرہ", ((EditText) inbox.findViewById(R.id.subject)).getText().toString());
		inbox.onBackPressed();
		// inbox is reassigned above, so the lambdas below need this effectively final copy.
		Payghaam list = inbox;
		waitUntil(() -> rows(list.findViewById(R.id.hostspayghaamList)).startsWith("ali مشاعرہ;"));

		open(inbox, 0, "میں بھی آؤں گا");
		// askDelete shows a confirmation dialog, and only its positive button sends the delete.
		inbox.askDelete(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "پیغام مٹا دیا گیا ہے".equals(ShadowToast.getTextOfLatestToast()));
		// Four messages remain on the server: the three rows checked below plus the one on the
		// second page.
		assertEquals(4, server.inbox("sara").size());
		inbox.onBackPressed();
		waitUntil(() -> rows(list.findViewById(R.id.hostspayghaamList)).equals("bilal مشاعرہ;اردولنک خوش آمدید;ali سلام;"));
	}

	// ---- J51 ----

	private static Quran quran() {
		// Opening the Quran must show verses 1:1 to 1:5, two pages in the page spinner and all 114
		// surahs in the surah spinner.
		logIn("ali", "ali123").showQuran(null);
		Quran quran = Phone.open(Quran.class);
		waitUntil(() -> rows(quran.findViewById(R.id.quranList)).equals("1:1;1:2;1:3;1:4;1:5;")
				&& ((Spinner) quran.findViewById(R.id.quranPages)).getCount() == 2);
		assertEquals(114, ((Spinner) quran.findViewById(R.id.quranSurats)).getCount());
		return quran;
	}

	@Test
	public void quranPagesThroughRangesAndSurahsSearchesAndShowsArabicAndEnglish() {
		Quran quran = quran();
		View list = quran.findViewById(R.id.quranList);
		quran.onUserInteraction();
		quran.findViewById(R.id.quranNext).performClick();
		waitUntil(() -> rows(list).equals("1:6;1:7;"));

		AutoCompleteTextView surah = (AutoCompleteTextView) quran.findViewById(R.id.autoSurat);
		// The text is set and the suggestion listener is fired directly, without showing a
		// drop-down.
		surah.setText("112 - الإخلاص");
		surah.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil(() -> rows(list).equals("112:1;112:2;112:3;112:4;"));
		// Next from the last page of surah 112 moves on to surah 113, so paging crosses surah
		// boundaries.
		quran.findViewById(R.id.quranNext).performClick();
		waitUntil(() -> rows(list).equals("113:1;113:2;113:3;113:4;113:5;"));
		quran.findViewById(R.id.quranPrevious).performClick();
		waitUntil(() -> rows(list).equals("112:1;112:2;112:3;112:4;"));

		quran.findViewById(R.id.arabicbutton).performClick();
		quran.findViewById(R.id.englishbutton).performClick();
		// Row 0's view is built straight from the adapter to read its verse text, which joins the
		// shown translations with blank lines.
		TextView verse = (TextView) ((ListView) list).getAdapter().getView(0, null, (ListView) list).findViewById(R.id.quranAait);
		assertEquals("قُلْ هُوَ اللَّهُ أَحَدٌ\n\nکہو وہ اللہ ایک ہے\n\nSay: He is God, the One", verse.getText().toString());

		type(quran.findViewById(R.id.quran), R.id.searchQuran, "lord");
		quran.findViewById(R.id.searchQuranB).performClick();
		waitUntil(() -> rows(list).equals("1:2;113:1;114:1;"));
		// The search box is emptied after a search.
		assertEquals("", ((EditText) quran.findViewById(R.id.searchQuran)).getText().toString());
		type(quran.findViewById(R.id.quran), R.id.searchQuran, "elephant");
		quran.findViewById(R.id.searchQuranB).performClick();
		waitUntil(() -> "کوئی ریکارڈ نہیں ملا".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withNoServerNewsAndTheQuranShowNothingAndPlayHasNothingToPlay() {
		Home home = logIn("ali", "ali123");
		// Stopping the server after login makes every request from the screens opened below fail.
		server.stop();
		home.showNews(null);
		Phone.open(News.class);
		home.showQuran(null);
		Quran quran = Phone.open(Quran.class);
		assertEquals("", rows(quran.findViewById(R.id.quranList)));
		quran.findViewById(R.id.playB).performClick();
		// With no verses listed, play has nothing to play and no player is created.
		assertEquals(null, Quran.mMediaPlayer);
	}

	// ---- J52 ----

	@Test
	public void recitationPlaysTheListedVersesInOrderAndASecondTapStops() {
		Quran quran = quran();
		ImageView play = (ImageView) quran.findViewById(R.id.playB);
		// One tap plays all five listed verses in turn.
		play.performClick();
		for (int verse = 1; verse <= 5; verse++) {
			// Each file is named from surah and verse, so verse 3 of surah 1 must play
			// "/quran/001003.wav".
			assertEquals(DataSource.toDataSource(MEDIA + "/quran/00100" + verse + ".wav"), shadowOf(Quran.mMediaPlayer).getDataSource());
			assertTrue(Quran.mMediaPlayer.isPlaying());
			assertEquals(R.drawable.playred, shadowOf(play.getDrawable()).getCreatedFromResId());
			MediaPlayer done = Quran.mMediaPlayer;
			// Phone.reset gives every media file 200 ms, so idling that long completes the verse
			// and the app moves on to the next one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(done).getState()); // released, not left to leak
		}
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

		// A second tap while reciting must stop playback, clear the static player and restore the
		// play icon.
		play.performClick();
		assertTrue(Quran.mMediaPlayer.isPlaying());
		play.performClick();
		assertEquals(null, Quran.mMediaPlayer);
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

		// back while reciting: the recitation ends with the screen
		play.performClick();
		quran.onBackPressed();
		// Robolectric does not destroy an activity on back, so onDestroy is called here; the
		// player must be cleared by then.
		new Instrumentation().callActivityOnDestroy(quran);
		assertEquals(null, Quran.mMediaPlayer);
	}
}
