/*
 * Runs an on-screen KeyboardView inside a Dialog in place of the system soft keyboard, typing into
 * the EditText or AutoCompleteTextView that has focus in the dialog window. The constructor loads
 * the first layout and hides soft input for the host Activity. attachToEditText wires one field so
 * that focusing or tapping it shows the view and losing focus hides it. keyListener swaps between
 * the urdu or sindhi base and shift layouts and the symbol and smiley layouts, tracking this in
 * symbolsShown, smileyShown and the view's shift flag. Any other key edits the focused field's
 * text, cursor or focus. The language comes from AppSettings.getKeyboardLanguage, and a downward
 * swipe flips it.
 */
package com.bellebex.bellebex.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.chat.ChatActivity;

public class DialogKeyboard {

	private KeyboardView keyboardView;
	private Context context;
	Dialog dialog;
	/**
	 * Static, so every DialogKeyboard shares one value.
	 */
	public static boolean keyboardLocked = false;
	
	/**
	 * context is cast to Activity, so it must be one. view must contain a KeyboardView with
	 * inlineKeyboardViewID, and xmlLayoutID names the first layout shown. The constructor also
	 * sets the Activity window to keep the system soft input hidden.
	 */
	public DialogKeyboard(Context context, Dialog dialog, View view, int inlineKeyboardViewID, int xmlLayoutID) {
		this.dialog = dialog;
		this.context = context;
		keyboardView = (KeyboardView) view.findViewById(inlineKeyboardViewID);
		keyboardView.setKeyboard(new Keyboard(this.context, xmlLayoutID));
		// Previews start off; showKeyboard turns them on and onRelease re-enables them after each
		// key.
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyListener);
		((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Makes the view visible and enabled with previews, then asks InputMethodManager to hide the
	 * system keyboard for v's window; a null v skips that step.
	 */
	public void showKeyboard(View v) {
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		if (v != null)
			((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void attachToEditText(View v, int resource) {
		
		// While AppSettings.isActive is true, the field gets none of these listeners and keeps its
		// normal system-keyboard behaviour.
		if(!AppSettings.isActive()) {
			
			// resource must name an EditText inside v; the cast fails on any other widget type.
			EditText edittext = (EditText) v.findViewById(resource);
	

			edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showKeyboard(v);
					} else {
						hideKeyboard();
					}
				}

			});

			edittext.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					showKeyboard(v);

				}
			});

			// Lets the EditText handle the touch itself so the tap still places the cursor. The
			// input type is restored afterwards, and returning true marks the event consumed.
			edittext.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					EditText edittext = (EditText) v;
					int inType = edittext.getInputType();
					edittext.setRawInputType(InputType.TYPE_NULL); // disable soft
					// input temporarily
					edittext.onTouchEvent(event); // touch
					edittext.setInputType(inType); // restore input type
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						edittext.setTextIsSelectable(true);
					}
					return true;
				}
			});

			// ORs in the no-suggestions flag, keeping whatever input type bits the field already
			// had.
			edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}

	/**
	 * GONE also frees the view's space in the layout; showKeyboard makes it visible again.
	 */
	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(true);			
	}
	
	/**
	 * Public layout state: true while the symbol or smiley layout is loaded instead of a letter
	 * layout.
	 */
	public boolean symbolsShown=false;
	public boolean smileyShown = false;

	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			// Shift toggles between the base and shift layouts of the current language. A new
			// Keyboard is built on every switch, so a language changed by swipeDown takes effect
			// here too.
			if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				
				 if (keyboardView.isShifted()) {
					 
					 // A language value starting with "سنڌي" selects the sindhi layouts; any other
					 // value, including the default, selects urdu.
					 keyboardView.setKeyboard(new Keyboard(context, 	(AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
					 
					keyboardView.setShifted(false);
					
				} 
				else {
					
					 keyboardView.setKeyboard(new Keyboard(context,	 (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhishift:R.xml.urdushift)));
					keyboardView.setShifted(true);
					
				}
				 
			} 
			else {
				
                // Code -3 toggles the symbol layout and code 10000 toggles the smiley layout, each
                // tracked by its own flag.
                if(primaryCode==-3) {
                    
                    if(symbolsShown) {
                        
                        keyboardView.setKeyboard(new Keyboard(context, (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
                        symbolsShown = false;
                    }
                    else {
                        
                        keyboardView.setKeyboard(new Keyboard(context, R.xml.symbol));
                        symbolsShown = true;
                    }
                }
					
				else if(primaryCode==10000) {
				
				if(smileyShown) {
					
					keyboardView.setKeyboard(new Keyboard(context, (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
					smileyShown = false;
				}
				else {
					
					keyboardView.setKeyboard(new Keyboard(context, R.xml.smiley));
					smileyShown = true;
				}
			}
			
			else if(primaryCode==10025) {
				
				// Code 10025 returns from the smiley layout to the base letter layout.
				keyboardView.setKeyboard(new Keyboard(context, 	(AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
				smileyShown = false;
			}
			
			else if(primaryCode>10000 && primaryCode < 10025) {
				
				// Codes 10001 to 10024 restore the base layout. Only when
				// ChatActivity.isForeground do they send a Message with what 4 and the code as a
				// decimal string, e.g. 10003 becomes "10003"; otherwise the press has no further
				// effect.
				keyboardView.setKeyboard(new Keyboard(context, (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
				smileyShown = false;
				
				if(ChatActivity.isForeground) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = primaryCode + "";
				
				ChatActivity.messageHandler.sendMessage(msg);
				}
			}
				
				else if (primaryCode == -4) {
                     					
                  if (keyboardLocked) {
                  }
                } 
                else {

				// Every remaining code first drops back from the shift or symbol layout to the
				// base one, so shift lasts for one key. For example, shift then a letter types the
				// shifted character and reloads the base layout. The smiley flag is not touched
				// here.
				if (keyboardView.isShifted() || symbolsShown) {

					keyboardView.setKeyboard(new Keyboard(context, (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
					keyboardView.setShifted(false);

					symbolsShown = false;
				}

				// Focus is looked up in the dialog's window. getClass is compared exactly, so a
				// subclass of EditText is rejected and the key is dropped, though the layout reset
				// above has already happened.
				View focusCurrent = dialog.getWindow().getCurrentFocus();
				
				if (focusCurrent == null || focusCurrent.getClass() != EditText.class && focusCurrent.getClass() != AutoCompleteTextView.class)
					return;
				EditText edittext = (EditText) focusCurrent;
				Editable editable = edittext.getText();
				int start = edittext.getSelectionStart();
				// Codes -100 and -101 append their two-character string at the end of the text,
				// not at the cursor.
				if (primaryCode == -100) {
					editable.append("گھ");
				} else if (primaryCode == -101) {
					editable.append("جھ");
				} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {

					hideKeyboard();
				} else if (primaryCode == Keyboard.KEYCODE_DELETE) {

					// Removes the one character before the cursor; with the cursor at 0 nothing
					// changes.
					if (editable != null && start > 0)
						editable.delete(start - 1, start);
				} else if (primaryCode == 55006) {
					// clear text
					if (editable != null)
						editable.clear();
				} else if (primaryCode == 55002) {
					// move cursor left
					if (start > 0) {
						// Bounded moves: left stops at 0 and right stops at the text length.
						edittext.setSelection(start - 1);
					}
				} else if (primaryCode == 55003) {
					// move cursor right
					if (start < edittext.length()) {
						edittext.setSelection(start + 1);
					}
				} else if (primaryCode == 55001) {
					// move cursor to front
					edittext.setSelection(0);
				} else if (primaryCode == 55004) {
					// move cursor to end
					edittext.setSelection(edittext.length());
				} else if (primaryCode == 55000) {
					// focus on previous view on form
					View prevView = edittext.focusSearch(View.FOCUS_BACKWARD);
					// focusSearch may find no view in that direction, hence the null checks.
					if (prevView != null) {
						prevView.requestFocus();
					}
				} else if (primaryCode == 55005) {
					// focus on next view on form
					View nextView = edittext.focusSearch(View.FOCUS_FORWARD);
					if (nextView != null) {
						nextView.requestFocus();
					}
				} else {
					// Any other code is cast to a single char and inserted at the selection start
					// without replacing a selected range, e.g. 97 inserts "a"; codes above 65535
					// are truncated by the cast.
					editable.insert(start, Character.toString((char) primaryCode));
				}
			}
        }
    }

		@Override
		public void onPress(int primaryCode) {
			// These keys suppress the key preview while pressed; onRelease turns previews back on
			// for every key.
			if (primaryCode == Keyboard.KEYCODE_CANCEL
					|| primaryCode == Keyboard.KEYCODE_DELETE
					|| primaryCode == Keyboard.KEYCODE_SHIFT
					|| primaryCode == 10
					|| primaryCode == 32
					|| primaryCode==10000) {
				keyboardView.setPreviewEnabled(false);
			}
		}

		@Override
		public void onRelease(int primaryCode) {

			keyboardView.setPreviewEnabled(true);
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {

			// Flips the language in memory only, since setKeyboardLanguage does not write to
			// preferences. A value starting with "اردو" becomes "سنڌي", and anything else becomes
			// "اردو". The matching layout is then reloaded with the current shift state kept;
			// symbolsShown and smileyShown are not reset.
			if(AppSettings.getKeyboardLanguage().startsWith("اردو"))
					AppSettings.setKeyboardLanguage("سنڌي");
			else
				AppSettings.setKeyboardLanguage("اردو");
			
			
			if(keyboardView.isShifted())
			{
			keyboardView.setKeyboard(new Keyboard(context,	 (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhishift:R.xml.urdushift)));	
			keyboardView.setShifted(true);
			}
			else
			{
				keyboardView.setKeyboard(new Keyboard(context,	(AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
				keyboardView.setShifted(false);
			}
		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeUp() {
			
			// Sends what 5 with a fixed string whenever ChatActivity.messageHandler is non-null,
			// unlike the smiley keys, which check ChatActivity.isForeground instead.
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "swipDown";
			if(ChatActivity.messageHandler != null)
			ChatActivity.messageHandler.sendMessage(msg);

		}
	};
}
