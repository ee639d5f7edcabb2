/*
 * Finds an alert dialog by its message words, polling the dialogs Robolectric has seen until one
 * is showing.
 */
package com.bellebex.bellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.robolectric.shadows.ShadowDialog;

/** The tests' look at the dialogs a screen shows. */
class Dialogs {
	/** The alert (not a progress dialog) showing a message with these words, once there is one; null after 10 s. */
	static AlertDialog alert(String words) {
		// A one-element array, so the polling lambda can set the result it hands back.
		AlertDialog[] shown = { null };
		Phone.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				CharSequence message = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : null;
				// Progress dialogs are excluded because ProgressDialog extends AlertDialog; the
				// loop does not break, so the last matching showing dialog wins.
				if (!(d instanceof ProgressDialog) && d.isShowing() && message != null && message.toString().contains(words))
					shown[0] = (AlertDialog) d;
			}
			return shown[0] != null;
		});
		return shown[0];
	}
}
