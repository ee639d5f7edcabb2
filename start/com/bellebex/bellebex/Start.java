/*
 * Drives the app on Robolectric against the stub server: it starts the server, clears Phone state,
 * sets up Login, runs its services and prints the screen; the finally block resets Phone and stops
 * the server even when a step throws.
 */
package com.bellebex.bellebex;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start: stubs/server, then the launcher screen (Login) on Robolectric; with
 * -Dlogin=name:password it logs in and shows Home. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Phone.reset();
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			Phone.runServices();
			System.out.println("== Login ==\n" + Phone.screenText(login));
			// An absent or empty property splits into one part, and a password holding a colon
			// gives more than two, so either case skips the login.
			String[] account = System.getProperty("login", "").split(":");
			if (account.length == 2) {
				((EditText) login.findViewById(R.id.username)).setText(account[0]);
				((EditText) login.findViewById(R.id.password)).setText(account[1]);
				login.findViewById(R.id.login).performClick();
				Home home = Phone.open(Home.class);
				Phone.waitFor(() -> Phone.screenText(home).contains("\u067e\u06cc\u063a\u0627\u0645\u0627\u062a ("));
				System.out.println("== Home ==\n" + Phone.screenText(home));
			}
		} finally {
			Phone.reset();
			server.stop();
		}
	}
}
