/*
 * Acts as Android around the app for the tests: reset clears the app's static state as if a new
 * process had started, and installs default media durations and an empty phone book. runServices
 * hands every service intent the app started to a single BelleBexService. waitFor repeatedly runs
 * services and the main looper until a condition holds. open waits for the app to start a given
 * activity, then builds it from that intent. logIn goes through the Login screen and returns Home,
 * so reset must come before it.
 */
package com.bellebex.bellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.UiHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Robolectric as the phone: does Android's part for the start and the tests. It runs the
 * service the app starts, runs the main looper while the app's threads talk to stubs/server,
 * and opens the screens the app starts.
 */
public class Phone {
	/**
	 * Created from the first service intent and reused for later ones; reset disconnects it and
	 * drops it.
	 */
	public static BelleBexService service;

	/** A fresh process: settings read from this run's application, no service yet. */
	public static void reset() {
		// These statics would otherwise survive from one test into the next, since every test
		// shares one JVM.
		Login.loginInProgress = false;
		ChatActivity.messageHandler = null;
		ChatActivity.isForeground = false;
		ChatActivity.audioPlayer = null;
		UiHelper.activeActivities.clear();
		if (service != null)
			service.disconnect();
		service = null;
		BelleBexService.running = false;
		BelleBexService.serviceActive = false;
		// Settings are read again from this run's application, so values written in an earlier
		// test do not carry over.
		AppSettings.loadPreferences();
		// Every media file lasts 200 ms unless a test registers its own info; MediaTest idles for
		// exactly this long per verse.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** The phone's contacts: an empty phone book. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Every query returns an empty cursor that has all four columns, so both the contact
			// query and the phone query find their columns.
			return new MatrixCursor(new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the services the app asked for, as Android would. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue of started services; each intent reaches onStartCommand on the same
		// instance.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(BelleBexService.class, intent).create().get();
			service.onStartCommand(intent, 0, 1);
		}
	}

	/** Runs services and the main looper until the condition holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, because the app's background threads talk to the server
		// in real time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			runServices();
			// Runs the work the app's threads have posted to the main thread before the condition
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				// Gives the background threads time to progress between polls; an interrupt ends
				// the wait as a failure.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Opens the launcher screen and logs in as a person would (name, password, tap); returns Home. */
	public static Home logIn(String name, String password) {
		// setup() takes Login through create, start and resume, so its views exist before the
		// fields are filled.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return open(Home.class);
	}

	/** Waits for the app to start the given screen, then creates and shows it. */
	public static <T extends Activity> T open(final Class<T> screen) {
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			// Each poll takes the next started intent off the queue, so starts of other screens
			// are dropped while waiting.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && screen.getName().equals(next.getComponent().getClassName()))
				started[0] = next;
			return started[0] != null;
		});
		if (started[0] == null)
			throw new AssertionError(screen.getSimpleName() + " was not started");
		// The screen is built from the intent the app sent, so the screen receives its extras.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** The texts a screen shows (its action bar's too), one line each. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// An invisible view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// An empty field is listed by its hint in brackets; a view with neither text nor hint
			// adds nothing.
			if (shown.length() > 0)
				text.append(shown).append('\n');
			else if (hint != null)
				text.append('[').append(hint).append("]\n");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}
