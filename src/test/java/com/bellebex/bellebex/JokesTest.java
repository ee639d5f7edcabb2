/*
 * Tests the jokes, poetry and video sections, which all use the Jokes screen, against the stub
 * server. It covers paging and searching, likes, sharing out, writing a post with a picture,
 * sharing into the app and the video player. Each test logs in from a reset Phone, opens a section
 * through a Home handler and waits until the rows show the expected post ids. Rows are read and
 * built through the list adapter, and Picasso pictures are awaited by advancing the main looper.
 * Uploads land in the stub's FTP directory, and the new post then heads its section's list.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bellebex.bellebex.book.OneBook;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.Blank;
import com.bellebex.bellebex.jokes.JokeItem;
import com.bellebex.bellebex.jokes.Jokes;
import com.bellebex.bellebex.share.CustomYouTubePlayer;
import com.bellebex.bellebex.share.share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Jobs J43–J47: jokes, poetry and video posts, writing one with a picture, sharing into the app, the player. */
@RunWith(RobolectricTestRunner.class)
public class JokesTest {
	/**
	 * The toast that confirms an accepted post; several tests wait for it.
	 */
	static final String RECEIVED = "انفارمیشن وصول ہو گئی ہے ۔ شکریہ";
	StubServer server;
	Home home;

	@Before
	public void setUp() {
		server = StubServer.start();
		Phone.reset();
		home = Phone.logIn("ali", "ali123");
	}

	@After
	public void tearDown() {
		Phone.reset();
		server.stop();
	}

	/** A Home button (showJokes, showPoetry, showVideo), then the section's first page. */
	private static Jokes open(Consumer<View> homeButton, String firstIds) {
		homeButton.accept(null);
		Jokes jokes = Phone.open(Jokes.class);
		// Waits for the first page, so callers can act on its rows at once.
		waitUntil(() -> ids(jokes).equals(firstIds));
		return jokes;
	}

	/** The post ids of the rows shown, ";" after each. */
	private static String ids(Jokes jokes) {
		String ids = "";
		ListView list = (ListView) jokes.findViewById(R.id.jokeList);
		// Each row's getDate value serves as its id. A missing list reads as an empty page, so a
		// wait keeps polling instead of failing.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			ids += item(jokes, i).getDate() + ";";
		return ids;
	}

	private static JokeItem item(Jokes jokes, int row) {
		return (JokeItem) ((ListView) jokes.findViewById(R.id.jokeList)).getAdapter().getItem(row);
	}

	/** A view of a row as the list shows it. */
	private static View row(Jokes jokes, int row, int id) {
		ListView list = (ListView) jokes.findViewById(R.id.jokeList);
		// Builds a fresh row view from the adapter, with nothing recycled, so clicks and images
		// act on the row as it would render without scrolling the real list.
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition) {
		assertTrue(Phone.waitFor(condition));
	}

	/** Waits for an alert whose text holds the words, and closes it. */
	private static void alert(String words) {
		// Dialogs.alert returns null when no matching alert shows, which fails the assertion.
		AlertDialog shown = Dialogs.alert(words);
		assertTrue(shown != null);
		shown.dismiss();
	}

	/** Waits for Picasso to show a picture: it hands over its results 200 ms after the download. */
	private static void shows(View image) {
		waitUntil(() -> {
			// Each poll advances the main looper 100 ms so Picasso's delayed hand-off can run.
			// Only a BitmapDrawable counts as the loaded picture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
		});
	}

	// ---- J43 ----

	@Test
	public void aSectionListsPagesSearchesAndPicksAWord() {
		// Page 1 of the jokes section holds posts 4, 3 and 2, in that order.
		Jokes jokes = open(home::showJokes, "4;3;2;");
		shows(row(jokes, 2, R.id.image));
		// The page spinner lists two pages for the section.
		assertEquals(2, ((Spinner) jokes.findViewById(R.id.jokePages)).getAdapter().getCount());
		jokes.onUserInteraction(); // a touch: the page list answers only after one
		jokes.findViewById(R.id.jokeNext).performClick();
		waitUntil(() -> ids(jokes).equals("1;9;10;"));
		jokes.findViewById(R.id.jokePrevious).performClick();
		waitUntil(() -> ids(jokes).equals("4;3;2;"));

		// a search's page 2 is the search's, not the section's
		type(jokes, R.id.searchJoke, "ڈاکٹر");
		jokes.findViewById(R.id.searchJokeB).performClick();
		// The search matches posts 3, 1, 9 and 10. Pages hold three rows each, so page 2 holds
		// only post 10.
		waitUntil(() -> ids(jokes).equals("3;1;9;"));
		jokes.findViewById(R.id.jokeNext).performClick();
		waitUntil(() -> ids(jokes).equals("10;"));
		jokes.findViewById(R.id.jokePrevious).performClick();
		waitUntil(() -> ids(jokes).equals("3;1;9;"));
		type(jokes, R.id.searchJoke, "سیب");
		jokes.findViewById(R.id.searchJokeB).performClick();
		waitUntil(() -> ids(jokes).equals("3;"));

		// back on the screen: the section again, and the words once each
		new Instrumentation().callActivityOnResume(jokes);
		waitUntil(() -> ids(jokes).equals("4;3;2;"));
		AutoCompleteTextView word = (AutoCompleteTextView) jokes.findViewById(R.id.autoJoke);
		// The suggestion list holds two words, each once.
		assertEquals(2, word.getAdapter().getCount());
		word.setText("ڈاکٹر");
		// Picking a suggestion runs the same search as the button, with the same paging.
		word.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil(() -> ids(jokes).equals("3;1;9;"));
		jokes.findViewById(R.id.jokeNext).performClick();
		waitUntil(() -> ids(jokes).equals("10;"));

		// TazaJoke reloads the first page of the section being shown.
		jokes.TazaJoke(null);
		waitUntil(() -> ids(jokes).equals("4;3;2;"));
		open(home::showPoetry, "6;5;");
	}

	// ---- J44 ----

	@Test
	public void aLikeCountsOnceAPostIsSharedAndItsPosterOpens() {
		Jokes jokes = open(home::showJokes, "4;3;2;");
		row(jokes, 0, R.id.likeB).performClick();
		alert("پسند کرنے کا شکریہ");
		// A second like on the same post gets a different message, and the reloaded count is 1, so
		// only the first like counted.
		row(jokes, 0, R.id.likeB).performClick();
		alert("دوبارہ پسند کرنے کا شکریہ");
		jokes.TazaJoke(null);
		waitUntil(() -> item(jokes, 0).getLikeText().equals("1 پسند"));

		row(jokes, 0, R.id.shareB).performClick();
		// The share button starts a chooser whose wrapped intent carries the post text.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(item(jokes, 0).getJokeText(), sent.getStringExtra(Intent.EXTRA_TEXT));
		// a post with a picture: the picture goes along once it has come
		row(jokes, 2, R.id.shareB).performClick();
		Intent[] withPicture = new Intent[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (withPicture[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
		});
		Uri picture = withPicture[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached stream is a file copy of the picture, decoded here to check its width of 40
		// pixels.
		assertEquals(40, BitmapFactory.decodeFile(picture.getPath()).getWidth());

		Jokes poetry = open(home::showPoetry, "6;5;");
		// Tapping a poetry row's poster name opens OneBook with a SHOW_BOOK value whose fields are
		// joined by α.
		row(poetry, 1, R.id.name).performClick();
		assertEquals("KTB002α0001αبانگ دراα2", Phone.open(OneBook.class).getIntent().getStringExtra("SHOW_BOOK"));
	}

	// ---- J45 ----

	@Test
	public void aPostWithAPictureIsUploadedByFtpAndListedWithIt() {
		Jokes jokes = open(home::showJokes, "4;3;2;");
		// writeJoke shows the writing form on the same screen; onBackPressed later returns to the
		// list.
		jokes.writeJoke(null);
		type(jokes, R.id.cityForum, "ملتان");
		type(jokes, R.id.bodyc, "تصویر والا لطیفہ");
		type(jokes, R.id.imageurl, "http://media-host.example/jokes/JOKE-2.png");
		// The picture is loaded from the URL into the form's preview, and the test waits for it
		// before sending.
		jokes.loadImageB(null);
		shows(jokes.findViewById(R.id.jokeimage));
		jokes.findViewById(R.id.csendB).performClick();
		waitUntil(() -> ShadowToast.showedToast(RECEIVED));

		// The upload is stored in the stub's FTP home under a new name, JOKE0001.png, not under
		// the source file's name.
		assertTrue(StubServer.FTP_HOME.resolve("jokes/JOKE0001.png").toFile().length() > 0);
		jokes.onBackPressed();
		jokes.TazaJoke(null);
		// The new post gets id 11 and heads the list, and its picture URL points at the uploaded
		// file.
		waitUntil(() -> ids(jokes).equals("11;4;3;"));
		assertEquals("http://media-host.example/jokes/JOKE0001.png", item(jokes, 0).getVideoUrl());
		assertEquals("ali ملتان تصویر والا لطیفہ", item(jokes, 0).getName() + " " + item(jokes, 0).getCountry() + " " + item(jokes, 0).getJokeText());
		shows(row(jokes, 0, R.id.image));

		// a photo from the camera comes back with no URI, as the "data" extra
		jokes.writeJoke(null);
		// The camera path: the result has no URI, only a bitmap in the "data" extra, and the form
		// shows that bitmap directly.
		jokes.findViewById(R.id.selectimageB).performClick();
		shadowOf(jokes).receiveResult(shadowOf(jokes).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertTrue(((ImageView) jokes.findViewById(R.id.jokeimage)).getDrawable() instanceof BitmapDrawable);
	}

	// ---- J46 ----

	@Test
	public void tappingAVideoPostOpensThePlayerOnItsId() {
		Jokes video = open(home::showVideo, "8;7;");
		// Row 1 of the video section is post 7, and tapping it opens the player.
		shadowOf((ListView) video.findViewById(R.id.jokeList)).performItemClick(1);
		CustomYouTubePlayer player = Phone.open(CustomYouTubePlayer.class);
		View view = player.findViewById(R.id.youtube_player);
		// The player view exposes the loaded video id as its content description; afterwards the
		// player finishes by itself.
		waitUntil(() -> "Xy7_Q2kLm9A".equals(String.valueOf(view.getContentDescription())));
		waitUntil(player::isFinishing);
	}

	// ---- J47 ----

	/** Another app shares into this one; the user picks the section (spinner row), writes the city and sends. */
	private static share share(Intent intent, int section, String city) {
		// The shared intent becomes the share activity's launch intent.
		share screen = Robolectric.buildActivity(share.class, intent).setup().get();
		((Spinner) screen.findViewById(R.id.sharetype)).setSelection(section);
		type(screen, R.id.sharecity, city);
		screen.findViewById(R.id.sharesendB).performClick();
		return screen;
	}

	private static Intent sent(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	@Test
	public void aSharedLinkOrTextArrivesAsAPostInTheChosenSection() {
		// Spinner row 3 is the video section, row 1 jokes and row 2 poetry, as the list checks
		// later show.
		share video = share(sent("https://youtu.be/Ab12Cd34Ef5"), 3, "لاہور");
		waitUntil(video::isFinishing);
		assertTrue(ShadowToast.showedToast(RECEIVED));
		Phone.open(Blank.class);
		share text = share(sent("ایک نیا لطیفہ"), 1, "کوئٹہ");
		waitUntil(text::isFinishing);

		// The two shared posts get ids 11 and 12, each in its own section, so the ids follow one
		// another across sections.
		Jokes videos = open(home::showVideo, "11;8;7;");
		// A shared YouTube link becomes a video post whose picture URL is a thumbnail address
		// built from the video id.
		assertEquals("https://img.youtube.com/vi/Ab12Cd34Ef5/default.jpg", item(videos, 0).getVideoUrl());
		Jokes jokes = open(home::showJokes, "12;4;3;");
		assertEquals("ایک نیا لطیفہ", item(jokes, 0).getJokeText());
	}

	@Test
	public void aSharedPictureGoesUpByFtpAndSeveralPicturesAreRefused() {
		// A resource image from the project, shared as a file URI.
		Uri picture = Uri.fromFile(new File("src/main/res/drawable/poster.png").getAbsoluteFile());
		share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture), 2, "سکھر");
		waitUntil(() -> ShadowToast.showedToast(RECEIVED));
		Jokes poetry = open(home::showPoetry, "11;6;5;");
		// A shared picture gets the same FTP name as a written post and becomes the first poetry
		// post.
		assertEquals("http://media-host.example/jokes/JOKE0001.png", item(poetry, 0).getVideoUrl());

		Intent several = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
		// The manifest routes several images to the share screen too, which answers with an alert
		// instead of uploading.
		assertEquals(share.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(several, 0).activityInfo.name);
		Robolectric.buildActivity(share.class, several).setup();
		alert("آپ نے تصویر سلیکٹ نہیں کی");

		AppSettings.setPassword("x"); // the server turns the upload settings down: an empty reply
		// The same share now ends with the internet-off toast rather than the confirmation.
		share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture), 2, "سکھر");
		waitUntil(() -> ShadowToast.showedToast("انٹرنیٹ بند ہے"));
	}
}
