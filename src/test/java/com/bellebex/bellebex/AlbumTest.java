/*
 * Robolectric tests that drive the album and humsafar screens against a new StubServer for each
 * test, with ali logged in through Phone. Helpers flatten what a screen shows into a string with
 * ";" after each visible text, and poll through Phone.waitFor until background requests have
 * answered. Others switch the stored user with as and fake two-finger touches for pinch zooming.
 * Each test opens a screen through Home and AlbumMain's tagged buttons, acts on it, and checks the
 * texts, counts, toasts or dialogs that result. Several tests change user partway through to see a
 * grant from the other side.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.album.Album;
import com.bellebex.bellebex.album.AlbumAuthority;
import com.bellebex.bellebex.album.AlbumFriend;
import com.bellebex.bellebex.album.AlbumGroup;
import com.bellebex.bellebex.album.AlbumMain;
import com.bellebex.bellebex.album.AlbumTwo;
import com.bellebex.bellebex.album.AlbumView;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.humsafar.Coaif;
import com.bellebex.bellebex.humsafar.Humsafar;
import com.bellebex.bellebex.humsafar.Humsafar_Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Jobs J36–J42: photo albums and humsafar. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	/**
	 * Started before and stopped after every test, so no test sees another's changes on this
	 * server.
	 */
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

	/** Home's album button, then AlbumMain's button with this tag. */
	private void tap(String tag) {
		// showAlbum(null) opens AlbumMain, whose decor view is then searched for the button with
		// this tag.
		home.showAlbum(null);
		Phone.open(AlbumMain.class).getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private <T extends Activity> T open(String tag, Class<T> screen) {
		tap(tag);
		return Phone.open(screen);
	}

	/**
	 * Changes only the stored credentials, which screens read when they send requests.
	 */
	private static void as(String name, String password) {
		AppSettings.setUsername(name);
		AppSettings.setPassword(password);
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition) {
		// The test fails when Phone.waitFor reports that the condition never became true.
		assertTrue(Phone.waitFor(condition));
	}

	private static GridView grid(Activity screen, int id) {
		return (GridView) screen.findViewById(id);
	}

	private static View row(GridView grid, int i) {
		// Builds a new row view through the adapter with no recycled view, so it need not be the
		// one attached to the grid.
		return grid.getAdapter().getView(i, null, grid);
	}

	/** The texts a view shows (a grid: its rows'), ";" after each. */
	private static String text(View view) {
		// A TextView counts only while VISIBLE; a grid counts its adapter rows instead of its own
		// children, and other groups count their children in order, so a row with visible texts a
		// and b gives "a;b;".
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + ";" : "";
		String t = "";
		for (int i = 0; view instanceof GridView && i < ((GridView) view).getAdapter().getCount(); i++)
			t += text(row((GridView) view, i));
		for (int i = 0; !(view instanceof GridView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			t += text(((ViewGroup) view).getChildAt(i));
		return t;
	}

	/** Waits for Picasso to show a picture; its results come in batches 200 ms after the download. */
	private static void loads(View image) {
		waitUntil(() -> {
			// Each poll advances the main looper 100 ms so that Picasso's delayed delivery runs;
			// the picture counts as loaded once it is a BitmapDrawable.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
		});
	}

	private static String toast() {
		// With no toast yet, valueOf gives the string "null", so comparisons fail until a toast
		// appears.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The row of a grid whose text starts with this. */
	private static View rowOf(GridView grid, String start) {
		// Rows are rebuilt for each check; the first match wins, and a miss fails with the grid's
		// whole text.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text(row(grid, i)).startsWith(start))
				return row(grid, i);
		throw new AssertionError(start + " not in " + text(grid));
	}

	/**
	 * Assumes the latest dialog is an AlertDialog; button is one of its BUTTON_ constants.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** The page of the help dialog. */
	private static String helpPage() {
		// Gives "" while there is no dialog or no WebView in it, so waitUntil keeps polling;
		// otherwise it gives the HTML last loaded with a base URL.
		View page = find(ShadowDialog.getLatestDialog() == null ? null : dialogView());
		return page == null ? "" : shadowOf((WebView) page).getLastLoadDataWithBaseURL().data;
	}

	private static View find(View view) { // the dialog's WebView
		if (view instanceof WebView)
			return view;
		View found = null;
		// Depth-first search that stops at the first WebView found.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i));
		return found;
	}

	/** Two fingers on the view, spread apart by the given distances in turn. */
	private static void pinch(View view, float... spreads) {
		// Finger ids are 0 and 1, placed on the diagonal through (150, 150) at spread s on either
		// side, so spreads 70 to 150 widen the gap on each axis from 140 to 300, about 2.1 times.
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		for (int i = 0; i < spreads.length; i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = at[0].y = 150 - spreads[i];
			at[1].x = at[1].y = 150 + spreads[i];
			// The first event is ACTION_POINTER_DOWN with index 1 in the pointer-index bits,
			// meaning the second finger has just landed; every later event is a MOVE, 20 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: MotionEvent.ACTION_MOVE;
			// Arguments after the coordinates: no meta or button state, precision 1 on both axes,
			// and device, edge flags, source and flags all 0.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	private static float scale(View image) {
		float[] m = new float[9];
		((ImageView) image).getImageMatrix().getValues(m);
		// MSCALE_X of the image matrix is the total horizontal scale, the fit multiplied by the
		// zoom.
		return m[Matrix.MSCALE_X];
	}

	@Test
	public void albumMenuHelp() {
		tap("HELP");
		waitUntil(() -> helpPage().contains("<h3>البم مدد</h3>"));
	}

	@Test
	public void sharedAlbumOpensZoomsStepsAndShowsDetails() {
		// Opens sara's shared album from the friends list, zooms the first photo, steps to the
		// next one, then opens the second photo's details.
		AlbumFriend friends = open("DOOST", AlbumFriend.class);
		GridView shared = grid(friends, R.id.AlbumFriendGrid);
		waitUntil(() -> text(shared).equals("کراچی;sara;"));
		View cover = row(shared, 0).findViewById(R.id.albumfriendimage);
		loads(cover);
		cover.performClick();
		AlbumView album = Phone.open(AlbumView.class);
		assertTrue(Phone.screenText(album).contains("sara ۔ کراچی"));
		GridView photos = grid(album, R.id.AlbumImageGrid);
		waitUntil(() -> text(photos).equals("ڈ;کلفٹن;ڈ;مزار قائد;"));
		row(photos, 0).findViewById(R.id.thumbImage).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		View image = first.findViewById(R.id.albumimage);
		loads(image);
		float fitted = scale(image);
		pinch(image, 70, 100, 125, 150);
		// The pinch asks for about 2.1 times, but the check only needs more than 1.4 times the
		// fitted scale.
		assertTrue(scale(image) > fitted * 1.4);
		first.findViewById(R.id.ni).performClick();
		// Next closes the first dialog and opens a new one instead of reusing it.
		assertTrue(!first.isShowing() && ShadowDialog.getLatestDialog() != first);
		loads(dialogView().findViewById(R.id.albumimage));
		row(photos, 1).findViewById(R.id.bottomright).performClick();
		assertEquals("مزار قائد;sara\nتصویر کا سائز اور سیو کرنے کی تاریخ\n\nتاریخ : 2024-04-06 10:00:00\nسائز : 1 کلوبائیٹ;بند کریں;",
				text(dialogView()));
	}

	@Test
	public void albumsAreCreatedListedAndDeleted() {
		// Adds an album with the spinner's third type, grants it to bilal, checks bilal's shared
		// list, then deletes the album again.
		AlbumGroup group = open("ALBUMEDIT", AlbumGroup.class);
		GridView albums = grid(group, R.id.AlbumGroupGrid);
		waitUntil(() -> text(albums).equals("لاہور ذاتی;تبدیل;ختم;"));
		((EditText) group.findViewById(R.id.albumgroupname)).setText("سفر");
		((Spinner) group.findViewById(R.id.qisam)).setSelection(2);
		group.albumGroupAdd(null);
		waitUntil(() -> text(albums).equals("لاہور ذاتی;تبدیل;ختم;سفر عوامی;تبدیل;ختم;"));
		// Granted while still empty, the album reaches bilal with no cover name.
		AlbumAuthority authority = Robolectric.buildActivity(AlbumAuthority.class).setup().get();
		waitUntil(() -> ((Spinner) authority.findViewById(R.id.albumsauthorityspinner)).getCount() == 3);
		((Spinner) authority.findViewById(R.id.albumsauthorityspinner)).setSelection(2);
		((EditText) authority.findViewById(R.id.albumusername)).setText("bilal");
		authority.albumuseraddB(null);
		waitUntil(() -> text(grid(authority, R.id.AlbumAuthorityGrid)).contains("bilal;سفر;"));
		assertEquals("سفر;ali;", sharedWith("bilal"));
		// sharedWith left bilal as the stored user, so ali is restored before deleting ali's
		// album.
		as("ali", "ali123");
		row(albums, 1).findViewById(R.id.albumgroupdelete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// After the confirmed delete, only the album that existed before remains.
		waitUntil(() -> albums.getAdapter().getCount() == 1);
	}

	@Test
	public void pictureAddedToAnAlbumShowsInItAndARemovedOneGoes() {
		// The left grid holds the main album's three photos and the right grid the edited album's
		// two; topright adds a main photo or removes an album photo.
		AlbumGroup group = open("ALBUMEDIT", AlbumGroup.class);
		GridView albums = grid(group, R.id.AlbumGroupGrid);
		waitUntil(() -> albums.getAdapter().getCount() == 1);
		row(albums, 0).findViewById(R.id.albumgroupedit).performClick();
		AlbumTwo two = Phone.open(AlbumTwo.class);
		GridView main = grid(two, R.id.TwoGvl), album = grid(two, R.id.TwoGvr);
		waitUntil(() -> main.getAdapter().getCount() == 3 && album.getAdapter().getCount() == 2);
		row(main, 2).findViewById(R.id.topright).performClick();
		waitUntil(() -> album.getAdapter().getCount() == 3);
		loads(row(album, 2).findViewById(R.id.thumbImage));
		row(main, 0).findViewById(R.id.thumbImage).performClick();
		// Steps the viewer opened from the main grid's first photo to the next one.
		two.NextImage(null);
		loads(dialogView().findViewById(R.id.albumimage));
		row(album, 0).findViewById(R.id.topright).performClick();
		waitUntil(() -> album.getAdapter().getCount() == 2);
	}

	/** What the user sees under "shared with me", once the list is in. */
	private static String sharedWith(String user) {
		// Leaves this user stored as current, so callers switch back with as before acting as
		// someone else.
		as(user, user + "123");
		AlbumFriend friends = Robolectric.buildActivity(AlbumFriend.class).setup().get();
		// The list counts as loaded once albumBottom is hidden.
		waitUntil(() -> friends.findViewById(R.id.albumBottom).getVisibility() == View.GONE);
		return text(grid(friends, R.id.AlbumFriendGrid));
	}

	/** The user answers ali's grant of لاہور with the dialog's button: their authority list after. */
	private static String answerGrant(String user, int button) {
		// A pending grant shows W; after the answer, the wait ends when no pending row remains and
		// the whole list is returned.
		as(user, user + "123");
		GridView mine = grid(Robolectric.buildActivity(AlbumAuthority.class).setup().get(), R.id.AlbumAuthorityGrid);
		waitUntil(() -> text(mine).contains("ali;لاہور;W درخواست;"));
		rowOf(mine, "ali;لاہور").findViewById(R.id.albumuserstatus).performClick();
		answer(button);
		waitUntil(() -> !text(mine).contains("W درخواست"));
		return text(mine);
	}

	@Test
	public void grantedUserSeesTheAlbumUntilDeniedOrRemoved() {
		AlbumAuthority ali = open("AUTHORITY", AlbumAuthority.class);
		GridView grants = grid(ali, R.id.AlbumAuthorityGrid);
		waitUntil(() -> text(grants).equals("sara;کراچی;A منظور;"));
		((Spinner) ali.findViewById(R.id.albumsauthorityspinner)).setSelection(1);
		for (String user : new String[] { "bilal", "sara" }) {
			// Reset on each round because sharedWith switched to the other user.
			as("ali", "ali123");
			((EditText) ali.findViewById(R.id.albumusername)).setText(user);
			ali.albumuseraddB(null);
			waitUntil(() -> text(grants).contains(user + ";لاہور;G بھیجی گئی;"));
			assertTrue(sharedWith(user).contains("لاہور;ali;"));
		}
		assertEquals("ali;لاہور;A منظور;", answerGrant("bilal", AlertDialog.BUTTON_POSITIVE));
		assertEquals("ali;کراچی;A منظور;", answerGrant("sara", AlertDialog.BUTTON_NEGATIVE));
		// After refusing, nothing is shared with sara any more.
		assertEquals("", sharedWith("sara"));

		as("ali", "ali123");
		GridView alis = grid(Robolectric.buildActivity(AlbumAuthority.class).setup().get(), R.id.AlbumAuthorityGrid);
		// Seen from ali, bilal's acceptance shows A and sara's refusal shows R, next to sara's
		// earlier accepted grant.
		waitUntil(() -> text(alis).equals("bilal;لاہور;A منظور;sara;لاہور;R نامنظور;sara;کراچی;A منظور;"));
		rowOf(alis, "bilal").findViewById(R.id.albumuserstatus).performClick();
		// Confirming on bilal's row removes the grant, after which nothing is shared with bilal.
		answer(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> !text(alis).contains("bilal"));
		assertEquals("", sharedWith("bilal"));
	}

	@Test
	public void refusalsComeAsServerMessages() {
		AlbumAuthority authority = open("AUTHORITY", AlbumAuthority.class);
		waitUntil(() -> grid(authority, R.id.AlbumAuthorityGrid).getAdapter().getCount() == 1);
		((Spinner) authority.findViewById(R.id.albumsauthorityspinner)).setSelection(1);
		((EditText) authority.findViewById(R.id.albumusername)).setText("nobody");
		authority.albumuseraddB(null);
		waitUntil(() -> toast().equals("یوزر نہیں ملا"));

		as("bilal", "bilal123");
		// bilal opens album 000001 directly by intent, without going through the shared list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumView.class).putExtra("ALBUMID", "000001");
		Robolectric.buildActivity(AlbumView.class, intent).setup();
		waitUntil(() -> toast().equals("آپ کو اس البم کی اجازت نہیں"));
	}

	@Test
	public void humsafarHubSearchGridProfileAndAboutMe() {
		home.showHumsafar(null);
		Humsafar_Main hub = Phone.open(Humsafar_Main.class);
		hub.HumsafarHelp(null);
		waitUntil(() -> helpPage().contains("<h3>البم مدد</h3>"));
		hub.HumsafarSearch(null);
		GridView found = grid(Phone.open(Humsafar.class), R.id.humsafarlist);
		assertEquals(24, found.getAdapter().getCount());
		assertEquals("24;24;", text(row(found, 23)));
		hub.ShowCoaif(null);
		Coaif coaif = Phone.open(Coaif.class);
		assertTrue(Phone.screenText(coaif).contains("کوائف ( ali )"));
		coaif.CoaifAdd(null);
		assertTrue(Phone.screenText(coaif).contains("[اپنے بارے میں]") && coaif.findViewById(R.id.CoaifGrid) == null);
	}

	@Test
	public void myOwnAlbumShowsTheMainAlbumItsPicturesAndDetails() {
		Album album = open("SEE", Album.class);
		GridView photos = grid(album, R.id.AlbumImageGrid);
		waitUntil(() -> photos.getAdapter().getCount() == 3);
		View first = row(photos, 0);
		assertEquals("ڈ;2024-04-01 10:00:00;", text(first));
		loads(first.findViewById(R.id.thumbImage));
		first.findViewById(R.id.bottomright).performClick();
		assertTrue(text(dialogView()), text(dialogView()).startsWith("بادشاہی مسجد;ali\n"));
		first.findViewById(R.id.thumbImage).performClick();
		loads(dialogView().findViewById(R.id.albumimage));
	}
}
