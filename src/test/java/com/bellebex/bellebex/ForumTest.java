/*
 * Drives the forum and library lists, item pages, comments, uploads, the book reader and the
 * hosts' approval screens against the stub server's fixed data, checking what each screen lists or
 * loads. Helpers navigate as a user would, through Home's buttons, list taps and link clicks
 * passed to a WebView's client, and read results back from adapters and from the HTML last loaded
 * into a WebView. Every asynchronous step is awaited with waitUntil, which fails the test once
 * Phone.waitFor gives up. The spinner property is set before anything starts and cleared in
 * tearDown, so it cannot reach other test classes.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.book.OneBook;
import com.bellebex.bellebex.book.OneBookComments;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.feedback.FeedBack;
import com.bellebex.bellebex.forum.Comment;
import com.bellebex.bellebex.forum.ForumActivity;
import com.bellebex.bellebex.forum.ForumPost;
import com.bellebex.bellebex.hosts.Authority;
import com.bellebex.bellebex.hosts.Comments;
import com.bellebex.bellebex.hosts.Forum;
import com.bellebex.bellebex.hosts.ForumTopic;
import com.bellebex.bellebex.hosts.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** Jobs J28–J35: forum and library, item pages, comments, upload, book reader, and the hosts' approval. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	/**
	 * The tags of Home's library and forum buttons, which showForum reads to pick the list kind.
	 */
	static final String BOOKS = "0", ARTICLES = "1";
	StubServer server;

	@Before
	public void setUp() {
		// As on a phone, a spinner reports a selection only when it changes (Robolectric's default
		// reports every setSelection, which makes a list that resets itself to page 1 ask again forever).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		server = StubServer.start();
		Phone.reset();
	}

	@After
	public void tearDown() {
		Phone.reset();
		server.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	// ---- driving the app ----

	private Home logIn(String name, String password) {
		// Resetting first lets a test switch users midway, e.g. from ali to sara in the approval
		// tests.
		Phone.reset();
		return Phone.logIn(name, password);
	}

	/** Home's forum or library button (tag "1" / "0"), then the list's first page. */
	private ForumActivity openForum(Home home, String kind) {
		// showForum gets a bare View carrying only the tag, the same tag the real button has.
		View button = new View(home);
		button.setTag(kind);
		home.showForum(button);
		ForumActivity forum = Phone.open(ForumActivity.class);
		// Returns only after the first page has at least one row, so callers can read the list at
		// once.
		waitUntil(() -> rows(forum.findViewById(R.id.forumList)).size() > 0);
		return forum;
	}

	/** A view of the item-pages tab (its ids recur in the comment tab's layouts). */
	private static View topic(ForumActivity forum, int id) {
		return forum.findViewById(R.id.topic).findViewById(id);
	}

	/** The reader taps an item of the list; its pages open on the second tab. */
	private static void openItem(ForumActivity forum, String title) {
		// Waits for the heading of page 1, which every item page shows as title, "۔ صفحہ" and the
		// page number.
		tap(forum.findViewById(R.id.forumList), title);
		waitUntil(() -> page(topic(forum, R.id.webview)).contains(title + " ۔ صفحہ 1"));
	}

	/** The comments tab of an item, once they are in: their rows as text. */
	private static String commentsOf(ForumActivity forum, String title, String shownComment) {
		openItem(forum, title);
		topic(forum, R.id.seecomments).performClick();
		waitUntil(() -> rows(forum.findViewById(R.id.commentsList)).toString().contains(shownComment));
		return rows(forum.findViewById(R.id.commentsList)).toString();
	}

	/** Writes and sends a comment on the comment form of a ForumActivity or OneBookComments. */
	private static void sendComment(Activity screen, String city, String body) {
		// The comment form may be built after the button tap, so its send button is awaited first.
		waitUntil(() -> screen.findViewById(R.id.csendB) != null);
		type(screen, R.id.cityForum, city);
		type(screen, R.id.bodyc, body);
		screen.findViewById(R.id.csendB).performClick();
		// The thank-you alert names ali, so this helper only passes while ali is logged in.
		alert("ali آپکی رائے موصول ہو گئی ہے");
	}

	/** A book opened as Jokes and the chat profile open one: SHOW_BOOK = id α page α name α pages. */
	private static OneBook openBook(String showBook) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneBook.class).putExtra("SHOW_BOOK", showBook);
		return Robolectric.buildActivity(OneBook.class, intent).setup().get();
	}

	/** Home's long press on the forum button: 53G, then Hosts for a host. */
	private static Hosts openHosts(Home home) {
		home.findViewById(R.id.forumb).performLongClick();
		return Phone.open(Hosts.class);
	}

	/** Taps a list row by its text. */
	private static void tap(View list, String text) {
		// The first row containing the text is tapped; duplicate rows resolve to the first, and a
		// missing one fails with the full row list.
		int row = rows(list).indexOf(rows(list).stream().filter(r -> r.contains(text)).findFirst()
				.orElseThrow(() -> new AssertionError(text + " not in " + rows(list))));
		shadowOf((ListView) list).performItemClick(row);
	}

	/** The rows of a forum or comment list: title, then description. */
	private static List<String> rows(View list) {
		List<String> rows = new ArrayList<>();
		Adapter adapter = ((ListView) list).getAdapter();
		// An adapter still null yields no rows; any item that is not a ForumPost is cast to
		// Comment.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ForumPost)
				rows.add(((ForumPost) item).getTitle() + " | " + ((ForumPost) item).getDescription());
			else
				rows.add(((Comment) item).getTitle() + " | " + ((Comment) item).getDescription());
		}
		return rows;
	}

	private static String titles(View list) {
		StringBuilder t = new StringBuilder();
		// Keeps the part before " | " and ends each with ';', e.g. two rows give "بانگ درا;دیوان
		// غالب;".
		for (String row : rows(list))
			t.append(row.split(" \\| ")[0]).append(';');
		return t.toString();
	}

	/** The HTML a WebView shows. */
	private static String page(View webView) {
		var loaded = shadowOf((WebView) webView).getLastLoadDataWithBaseURL();
		// Empty until the WebView has loaded data with a base URL.
		return loaded == null ? "" : loaded.data;
	}

	/** A tap on a link of the page a WebView shows. */
	private static void follow(View webView, String url) {
		// Calls the app's client directly, the way a tapped link would reach it; the returned
		// decision is ignored.
		shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading((WebView) webView, url);
	}

	private static int count(View spinner) {
		return ((Spinner) spinner).getAdapter().getCount();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition) {
		// Fails the test when the condition is still false after Phone.waitFor gives up.
		assertTrue(Phone.waitFor(condition));
	}

	/** Waits for an alert whose text holds the words. */
	private static void alert(String words) {
		assertTrue(Dialogs.alert(words) != null);
	}

	// ---- J28 ----

	@Test
	public void listPagesSearchesAndFiltersByPublisherAndAuthor() {
		ForumActivity forum = openForum(logIn("ali", "ali123"), BOOKS);
		View list = forum.findViewById(R.id.forumList);
		assertEquals("بانگ درا;دیوان غالب;آب حیات;", titles(list));
		assertTrue(rows(list).get(1).contains("pages: 3") && rows(list).get(1).contains("2024-03-01"));
		// Four books on pages of three leave two entries in the page spinner.
		assertEquals(2, count(forum.findViewById(R.id.forumPages)));

		forum.findViewById(R.id.forumNext).performClick();
		waitUntil(() -> titles(list).equals("باغ و بہار;"));

		type(forum, R.id.searchForum, "غالب");
		forum.findViewById(R.id.searchForumB).performClick();
		waitUntil(() -> titles(list).equals("دیوان غالب;"));

		AutoCompleteTextView publisher = (AutoCompleteTextView) forum.findViewById(R.id.autoPublisher);
		assertEquals(2, publisher.getAdapter().getCount());
		publisher.setText("سنگ میل");
		// The item click reads the text typed into the box; the position passed does not matter
		// here.
		publisher.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil(() -> titles(list).equals("آب حیات;باغ و بہار;"));

		AutoCompleteTextView author = (AutoCompleteTextView) forum.findViewById(R.id.autoAuthor);
		author.setText("اقبال");
		author.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil(() -> titles(list).equals("بانگ درا;"));

		// This button goes back to the newest items with no filter.
		forum.findViewById(R.id.tazatareenB).performClick();
		waitUntil(() -> titles(list).equals("بانگ درا;دیوان غالب;آب حیات;"));

		// With the server gone, a search still gets an answer on the screen.
		server.stop();
		// Counted before the tap, so any toast shown afterwards proves the failed search was
		// reported.
		int toasts = ShadowToast.shownToastCount();
		forum.findViewById(R.id.searchForumB).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
	}

	// ---- J29 ----

	@Test
	public void itemPagesFollowLinksKeepTheirListAndLinkToOtherBooks() {
		ForumActivity forum = openForum(logIn("ali", "ali123"), BOOKS);
		openItem(forum, "دیوان غالب");
		// Opening an item moves the pager to its pages tab.
		assertEquals(1, forum.viewPager.getCurrentItem());
		waitUntil(() -> count(topic(forum, R.id.topicpages)) == 3);
		assertTrue(page(topic(forum, R.id.webview)).contains("href=\"http://app.example/&page=2\""));
		follow(topic(forum, R.id.webview), "http://app.example/&page=2");
		waitUntil(() -> page(topic(forum, R.id.webview)).contains("دیوان غالب ۔ صفحہ 2"));

		// to the comments and back: the tab is rebuilt, its page list too
		topic(forum, R.id.seecomments).performClick();
		forum.goToTopic(null);
		waitUntil(() -> count(topic(forum, R.id.topicpages)) == 3);
		topic(forum, R.id.topicNext).performClick();
		waitUntil(() -> page(topic(forum, R.id.webview)).contains("دیوان غالب ۔ صفحہ 2"));

		// A link whose page value is a book id opens that book in OneBook instead of another page.
		follow(topic(forum, R.id.webview), "http://app.example/&page=KTB002");
		OneBook book = Phone.open(OneBook.class);
		waitUntil(() -> page(book.findViewById(R.id.webview)).contains("بانگ درا ۔ صفحہ 1"));
	}

	// ---- J30 ----

	@Test
	public void commentsOfAnItemAreListedAndAGivenOneWaitsForApproval() {
		ForumActivity forum = openForum(logIn("ali", "ali123"), BOOKS);
		assertTrue(commentsOf(forum, "دیوان غالب", "بہت عمدہ کتاب ہے").contains("sara (لاہور)"));
		forum.findViewById(R.id.giveCommentsB2).performClick();
		waitUntil(() -> forum.findViewById(R.id.ctitle) != null);
		assertEquals("دیوان غالب", ((TextView) forum.findViewById(R.id.ctitle)).getText().toString());
		sendComment(forum, "ملتان", "شاندار اشعار");
		// After the comment is sent the pager returns to the item's pages tab.
		waitUntil(() -> forum.viewPager.getCurrentItem() == 1);

		topic(forum, R.id.seecomments).performClick();
		waitUntil(() -> rows(forum.findViewById(R.id.commentsList)).toString().contains("بہت عمدہ کتاب ہے"));
		// The new comment stays out of the list until a host accepts it.
		assertTrue(!rows(forum.findViewById(R.id.commentsList)).toString().contains("شاندار اشعار"));
	}

	// ---- J31 ----

	@Test
	public void uploadOpensFeedbackWithTheHintForBooksOrArticles() {
		Home home = logIn("ali", "ali123");
		// Each case holds the list kind, the upload button's label, and words its feedback hint
		// must contain.
		String[][] cases = { { BOOKS, "کتاب اپلوڈ", "کتاب لکھنے" }, { ARTICLES, "آرٹیکل لکھیں", "اپنا آرٹیکل لکھنا" } };
		for (String[] c : cases) {
			TextView upload = (TextView) openForum(home, c[0]).findViewById(R.id.uploadB);
			assertEquals(c[1], upload.getText().toString());
			upload.performClick();
			FeedBack feedback = Phone.open(FeedBack.class);
			assertTrue(((EditText) feedback.findViewById(R.id.paghaambody)).getHint().toString().contains(c[2]));
		}
	}

	// ---- J32 ----

	@Test
	public void bookReaderOpensAtTheGivenPageAndFollowsLinks() {
		logIn("ali", "ali123");
		// The page field 0002 opens on page 2 of 3.
		OneBook book = openBook("KTB001α0002αدیوان غالبα3");
		View web = book.findViewById(R.id.webview);
		waitUntil(() -> page(web).contains("دیوان غالب ۔ صفحہ 2"));
		assertEquals(3, count(book.findViewById(R.id.topicpages)));
		book.findViewById(R.id.topicNext).performClick();
		waitUntil(() -> page(web).contains("دیوان غالب ۔ صفحہ 3"));
		// A link with a page number loads that page of the same book.
		follow(web, "http://books.example/&page=1");
		waitUntil(() -> page(web).contains("دیوان غالب ۔ صفحہ 1"));
		assertTrue(page(web).contains("href=\"http://books.example/&page=KTB002\""));
		follow(web, "http://books.example/&page=KTB002");
		OneBook linked = Phone.open(OneBook.class);
		waitUntil(() -> page(linked.findViewById(R.id.webview)).contains("بانگ درا ۔ صفحہ 1"));
	}

	// ---- J33 ----

	@Test
	public void bookCommentsAreListedAndGiven() {
		logIn("ali", "ali123");
		openBook("KTB001α0001αدیوان غالبα3").findViewById(R.id.seecomments).performClick();
		OneBookComments comments = Phone.open(OneBookComments.class);
		waitUntil(() -> rows(comments.findViewById(R.id.commentsList)).toString().contains("sara (لاہور) | بہت عمدہ کتاب ہے"));
		comments.findViewById(R.id.giveCommentsB2).performClick();
		assertEquals("دیوان غالب", ((TextView) comments.findViewById(R.id.ctitle)).getText().toString());
		sendComment(comments, "ملتان", "شاندار اشعار");
	}

	// ---- J34 ----

	@Test
	public void aCommentShowsToOtherReadersOnlyAfterAModeratorAcceptsIt() {
		ForumActivity forum = openForum(logIn("ali", "ali123"), ARTICLES);
		commentsOf(forum, "اردو زبان کی ترقی", "معلوماتی مضمون ہے");
		forum.findViewById(R.id.giveCommentsB2).performClick();
		sendComment(forum, "ملتان", "بہت اچھا مضمون");

		Home home = logIn("sara", "sara123");
		// The pending comment is still hidden from another reader.
		assertTrue(!commentsOf(openForum(home, ARTICLES), "اردو زبان کی ترقی", "معلوماتی مضمون ہے").contains("بہت اچھا مضمون"));

		// openHosts expects Hosts to open, so the test first waits until the service's flag string
		// has Y at index 5.
		waitUntil(() -> BelleBexService.flagString.startsWith("Y", 5));
		openHosts(home).commentsApproval(null);
		Comments queue = Phone.open(Comments.class);
		View list = queue.findViewById(R.id.commentsList);
		// Both waiting comments are listed as writer, city and item title.
		waitUntil(() -> titles(list).equals("bilal (حیدرآباد) : بانگ درا;ali (ملتان) : اردو زبان کی ترقی;"));
		judge(list, "بہت اچھا مضمون", 0);
		judge(list, "یہ کتاب سب کو پڑھنی چاہیے", 1);
		// The rejected row keeps its place in the list but shows the check icon.
		assertEquals(R.drawable.check_25x, ((Comment) ((ListView) list).getAdapter().getItem(1)).getIconRes());

		assertTrue(commentsOf(openForum(home, ARTICLES), "اردو زبان کی ترقی", "معلوماتی مضمون ہے").contains("ali (ملتان) | بہت اچھا مضمون"));
		openHosts(home).commentsApproval(null);
		View emptied = Phone.open(Comments.class).findViewById(R.id.commentsList);
		// Once judged, neither comment is waiting any more; one unrelated row remains.
		waitUntil(() -> rows(emptied).size() == 1 && !rows(emptied).toString().contains("مضمون")
				&& !rows(emptied).toString().contains("کتاب سب کو"));
	}

	/**
	 * A moderator taps a waiting comment and picks قبول (0) or مسترد (1), then waits for the request
	 * it sends in the background (it reads the chosen comment from a static when it runs).
	 */
	private static void judge(View list, String comment, int action) {
		tap(list, comment);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		// Threads are snapshotted around the click; the new ones with default "Thread-" names are
		// the background request, and waiting for them to end keeps the next judge from changing
		// the static before this one reads it.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		shadowOf(choices).clickOnItem(action);
		Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		started.removeIf(t -> !t.getName().startsWith("Thread-"));
		waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
	}

	// ---- J35 ----

	@Test
	public void anItemAcceptedInHostsAppearsInTheListAndARejectedOneNever() {
		Home home = logIn("sara", "sara123");
		Hosts hosts = openHosts(home);
		hosts.forumApproval(null);
		Forum queue = Phone.open(Forum.class);
		View list = queue.findViewById(R.id.hostsforumList);
		// Three items wait on page 1 of the approval list, one more on page 2.
		waitUntil(() -> titles(list).equals("کمپیوٹر پر اردو;نئی شاعری;اردو کہانیاں;"));
		assertTrue(rows(list).get(1).contains("pages: 1") && rows(list).get(1).contains("2024-05-02"));
		// page 2 stays chosen though its reply brings the page count again
		queue.findViewById(R.id.forumNext).performClick();
		waitUntil(() -> titles(list).equals("غزل کا فن;"));
		// Position 1 is page 2.
		assertEquals(1, ((Spinner) queue.findViewById(R.id.forumPages)).getSelectedItemPosition());
		queue.findViewById(R.id.forumPrevious).performClick();
		waitUntil(() -> titles(list).startsWith("کمپیوٹر پر اردو;"));
		judgeItem(list, "نئی شاعری", R.id.qbool);
		judgeItem(list, "کمپیوٹر پر اردو", R.id.mustarad);

		// The accepted item now leads the books list; the rejected one appears in neither list.
		assertEquals("نئی شاعری;بانگ درا;دیوان غالب;", titles(openForum(home, BOOKS).findViewById(R.id.forumList)));
		assertEquals("سندھی ادب;اردو زبان کی ترقی;", titles(openForum(home, ARTICLES).findViewById(R.id.forumList)));
	}

	/**
	 * A host opens a waiting item, reads its page, taps a link to another site (it opens nothing)
	 * and accepts (qbool) or rejects (mustarad) it with two quick taps.
	 */
	private static void judgeItem(View list, String title, int button) {
		tap(list, title);
		ForumTopic topic = Phone.open(ForumTopic.class);
		waitUntil(() -> page(topic.findViewById(R.id.webview)).contains(title + " ۔ صفحہ 1"));
		// A link to another site must leave the item page open.
		follow(topic.findViewById(R.id.webview), "https://www.example.com/");
		topic.findViewById(button).performClick();
		topic.findViewById(button).performClick();
		// The page finishes once the host's choice is sent.
		waitUntil(topic::isFinishing);
	}

	/** The hosts' authority buttons: each chat command of type N the server sent, once. */
	@Test
	public void authorityShowsEachCommandOfTypeNAsAButton() {
		// Only entries of type N must appear, each label followed by a newline in the screen text.
		AppSettings.setLanguages(new String[] { "KICKεنکالیںεN", "HELPεمددεZ", "MUTEεخاموش کریںεN" });
		String shown = Phone.screenText(Robolectric.buildActivity(Authority.class).setup().get());
		assertTrue(shown, shown.contains("نکالیں\n") && shown.contains("خاموش کریں\n") && !shown.contains("مدد\n"));
	}
}
