/*
 * Drives the Login screen and its account forms against the stub server. It covers language
 * choice, login and refusals, registration with a mailed serial, password recovery and change, the
 * master-key prompt, help and the on-screen keyboard. Each test starts the stub, resets Phone,
 * builds Login and runs Phone's services before acting. Forms are filled by setting EditText text
 * and calling the screen's handlers directly. Results are read from alerts, saved preferences, or
 * the accounts and outbox the stub records.
 */
package com.bellebex.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.KeyboardView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.common.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import stubserver.StubServer;

/** Jobs J1–J10: the login screen, the account requests and the on-screen keyboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	StubServer server;
	Login login;

	@Before
	public void setUp() {
		server = StubServer.start();
		Phone.reset();
		login = Robolectric.buildActivity(Login.class).setup().get();
		Phone.runServices();
	}

	@After
	public void tearDown() {
		Phone.reset();
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/** The text of an alert holding the given words, "" when none shows. */
	private String alert(String expected) {
		AlertDialog shown = Dialogs.alert(expected);
		// Gives the alert's message text, or "" when no matching alert appears, which makes the
		// callers' contains and length checks fail.
		return shown == null ? "" : shadowOf(shown).getMessage().toString();
	}

	private Home logIn(String name, String password) {
		type(R.id.username, name);
		type(R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return Phone.open(Home.class);
	}

	@Test
	public void languageSpinnerSwitchesKeyboardAndServers() {
		assertTrue(Phone.screenText(login).contains("چیٹ سروس"));
		((Spinner) login.findViewById(R.id.spinner)).setSelection(1);
		// The wait's result is not asserted; the checks below fail if the change never happens.
		Phone.waitFor(() -> AppSettings.getChatServer().equals("سنڌي"));
		assertEquals("سنڌي", AppSettings.getPreferences().getString("keyboard", ""));
		assertEquals("سنڌي", AppSettings.getPreferences().getString("chatserver", ""));
		assertEquals("سنڌي", AppSettings.getForumServer());
	}

	@Test
	public void logInOpensHomeWithTheUser() {
		Home home = logIn("ali", "ali123");
		assertTrue(BelleBexService.serviceActive);
		assertTrue(Phone.screenText(home).contains("ali"));
	}

	@Test
	public void wrongPasswordAndShortNameAreRefused() {
		type(R.id.username, "ali");
		type(R.id.password, "wrong1");
		login.findViewById(R.id.login).performClick();
		// An empty filter matches any alert, so any refusal text passes. The service must also
		// have stayed inactive.
		String refusal = alert("");
		assertTrue(refusal.length() > 0);
		assertTrue(!BelleBexService.serviceActive);

		type(R.id.username, "al");
		login.findViewById(R.id.login).performClick();
		assertTrue(alert("3 سے 12").contains("3 سے 12"));
	}

	@Test
	public void withNoServerTheAppSaysTheInternetIsOff() {
		// Stopping the stub first makes the connection fail.
		server.stop();
		type(R.id.username, "ali");
		type(R.id.password, "ali123");
		login.findViewById(R.id.login).performClick();
		// the app waits 15 s for the connection, longer than one waitFor
		assertTrue(Phone.waitFor(login::isFinishing) || Phone.waitFor(login::isFinishing));
		assertTrue(alert("انٹرنیٹ بند ہے").length() > 0);
	}

	@Test
	public void nameCheckTellsFreeTakenAndInvalid() {
		login.showRegistration(null);
		login.nregistration(null);
		type(R.id.rusername, "ali");
		// Three names are checked: one already registered, one free, and one with digits, which is
		// refused.
		login.rnamecheck(null);
		assertTrue(alert("پہلے سے رجسٹر").contains("پہلے سے رجسٹر"));
		type(R.id.rusername, "newname");
		login.rnamecheck(null);
		assertTrue(alert("رجسٹر ہو سکتا").contains("رجسٹر ہو سکتا"));
		type(R.id.rusername, "name12");
		login.rnamecheck(null);
		assertTrue(alert("نمبر کی اجازت نہیں").contains("نمبر کی اجازت نہیں"));
	}

	@Test
	public void registerThenActivateWithTheMailedSerial() {
		login.nregistration(null);
		type(R.id.rusername, "zahid");
		type(R.id.rpassword, "zahid123");
		type(R.id.rpassword2, "zahid123");
		type(R.id.remail, "sara@example.com");
		type(R.id.remail2, "sara@example.com");
		login.rnumbersend(null);
		// That address belongs to an existing account, so this first request is refused.
		assertTrue(alert("اس ای میل ایڈریس").contains("پہلے ہی کوئی رجسٹر ہے"));

		type(R.id.remail, "zahid@example.com");
		type(R.id.remail2, "zahid@example.com");
		login.rnumbersend(null);
		Phone.waitFor(() -> server.outbox().size() == 1);
		// The stub generates the serial when it accepts the request. The test reads it from the
		// account record and checks that the mail carries it.
		String serial = server.account("zahid").serial;
		assertTrue(server.outbox().get(0).body().contains(serial));

		type(R.id.rnumber, "WRONG99");
		login.activateuser(null);
		assertTrue(alert("درست نہیں").contains("سیریل نمبر درست نہیں"));

		type(R.id.rnumber, serial);
		// The correct serial activates the account and logs it in, opening Home as the new user.
		login.activateuser(null);
		Phone.open(Home.class);
		assertEquals("zahid", AppSettings.getUsername());
	}

	@Test
	public void forgotPasswordMailsKnownAddressesOnly() {
		login.passwordforgot(null);
		type(R.id.spassword, "nobody@example.com");
		login.rsend(null);
		assertTrue(alert("نہیں ملا").contains("ای میل ایڈریس نہیں ملا"));
		// An unknown address produces no mail at all.
		assertEquals(0, server.outbox().size());
		type(R.id.spassword, "ali@example.com");
		login.rsend(null);
		assertTrue(Phone.waitFor(() -> server.outbox().size() == 1));
		// The recovery mail carries the current password.
		assertTrue(server.outbox().get(0).body().contains("ali123"));
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		login.passwordreset(null);
		type(R.id.cusername, "ali");
		type(R.id.cpassword, "wrong1");
		type(R.id.cpassword2, "newpass1");
		type(R.id.cpassword3, "newpass1");
		login.cpassword(null);
		assertTrue(alert("پرانا پاسورڈ").contains("پرانا پاسورڈ درست نہیں"));
		type(R.id.cpassword, "ali123");
		// With the right old password, the new one, typed twice, replaces it on the server.
		login.cpassword(null);
		assertTrue(alert("تبدیل").contains("پاسورڈ تبدیل کر دیا گیا ہے"));
		assertEquals("newpass1", server.account("ali").password);
	}

	@Test
	public void masterKeyIsAskedSavedAndLogsIn() {
		type(R.id.username, "bilal");
		type(R.id.password, "bilal123");
		login.findViewById(R.id.login).performClick();
		// This account needs a master key, which the app asks for in an alert whose view is an
		// EditText. The test waits for that dialog.
		Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView() instanceof EditText);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("KEY777");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.open(Home.class);
		// The entered key is saved under "master" and the login goes on to Home.
		assertEquals("KEY777", AppSettings.getPreferences().getString("master", ""));
	}

	@Test
	public void helpLoadsTheHelpPage() {
		login.showHelp(null);
		WebView page = (WebView) login.findViewById(R.id.bodyh);
		assertEquals("http://chatservice.example/ahelp.html", shadowOf(page).getLastLoadedUrl());
		// The help panel's view tagged "0" closes help and brings the login form back.
		login.findViewById(R.id.help).findViewWithTag("0").performClick();
		assertTrue(login.findViewById(R.id.login) != null);
	}

	@Test
	public void keyboardTypesShiftsDeletesAndSwitchesLanguage() throws Exception {
		EditText name = (EditText) login.findViewById(R.id.username);
		name.setText("");
		name.requestFocus();
		KeyboardView view = (KeyboardView) login.findViewById(R.id.keyboardview);
		// KeyboardView's listener getter is not public, so reflection fetches the listener the
		// screen installed. Key codes can then be sent as taps would send them.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(view);
		// Keys go to the focused name field. -5 is Keyboard.KEYCODE_DELETE and -1 is
		// KEYCODE_SHIFT.
		keys.onKey('ب', null);
		keys.onKey(-100, null);
		keys.onKey(-5, null);
		assertEquals("بگ", name.getText().toString());
		keys.onKey(-1, null);
		assertTrue(view.isShifted());
		// Shift lasts for one letter: typing 'ا' turns it off again.
		keys.onKey('ا', null);
		assertTrue(!view.isShifted());
		// The assertion below shows that this key moves focus from the name field to the password
		// field.
		keys.onKey(55005, null);
		assertEquals(R.id.password, login.getWindow().getCurrentFocus().getId());
		// A swipe down switches the keyboard language and leaves the typed text as it was.
		keys.swipeDown();
		assertEquals(AppSettings.getKeyboardLanguage(), "سنڌي");
		assertEquals("بگا", name.getText().toString());
	}
}
