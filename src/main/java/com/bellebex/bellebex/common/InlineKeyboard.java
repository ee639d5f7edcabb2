/*
 * Runs an on-screen KeyboardView placed in an Activity's own layout in place of the system soft
 * keyboard, typing into the EditText or AutoCompleteTextView focused in that Activity's window.
 * The constructor loads the first layout and keeps system soft input hidden. attachToEditText
 * wires one field so that focus or a tap shows the view and losing focus hides it, and isShowing
 * reports the current visibility. keyListener switches between urdu or sindhi base and shift
 * layouts and the symbol and smiley layouts, tracked by symbolsShown, smileyShown and the shift
 * flag. Other keys edit the focused field. The language comes from AppSettings and a downward
 * swipe flips it.
 */
package com.bellebex.bellebex.common;

import android.app.Activity;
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

public class InlineKeyboard {

	private KeyboardView keyboardView;
	private Context context;
	/**
	 * Static, so every InlineKeyboard shares one value.
	 */
	public static boolean keyboardLocked = false;
	
	/**
	 * context must be an Activity because it is cast to one, and view must hold a KeyboardView
	 * with inlineKeyboardViewID. xmlLayoutID is the layout shown first. The constructor also sets
	 * the window's soft input mode to always hidden.
	 */
	public InlineKeyboard(Context context, View view, int inlineKeyboardViewID, int xmlLayoutID) {
		this.context = context;
		keyboardView = (KeyboardView) view.findViewById(inlineKeyboardViewID);
		keyboardView.setKeyboard(new Keyboard(this.context, xmlLayoutID));
		// Previews start off; showKeyboard enables them and onRelease turns them back on after
		// each key.
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyListener);
		((Activity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Shows and enables the view with previews, then hides the system keyboard for v's window
	 * through InputMethodManager; with a null v that step is skipped.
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
		
		// When AppSettings.isActive is true, nothing is attached and the field keeps the system
		// keyboard.
		if(!AppSettings.isActive()) {
			
			// resource must identify an EditText inside v, otherwise the cast fails.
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

			// The EditText processes the touch itself, so the tap still moves the cursor. Its
			// input type is restored afterwards, and true is returned so the event counts as
			// consumed.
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

			// Adds the no-suggestions flag on top of the field's existing input type bits.
			edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}

	/**
	 * True only while VISIBLE; GONE after hideKeyboard, or INVISIBLE, both count as not showing.
	 */
	public boolean isShowing() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * GONE removes the view from layout, so the screen space it took is released until
	 * showKeyboard.
	 */
	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(true);			
	}
	
	/**
	 * Public flags that are true while the symbol or smiley layout replaces the letter layout.
	 */
	public boolean symbolsShown=false;
	public boolean smileyShown = false;

	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			// Shift alternates base and shift layouts for the current language. Each switch builds
			// a fresh Keyboard, so a language flipped by swipeDown is picked up.
			if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				
				 if (keyboardView.isShifted()) {
					 
					 // A language starting with "سنڌي" picks the sindhi layouts; every other value
					 // picks urdu.
					 keyboardView.setKeyboard(new Keyboard(context, 	(AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
					 
					keyboardView.setShifted(false);
					
				} 
				else {
					
					 keyboardView.setKeyboard(new Keyboard(context,	 (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhishift:R.xml.urdushift)));
					keyboardView.setShifted(true);
					
				}
				 
			} 
			else {
				
                // Code -3 toggles the symbol layout and code 10000 the smiley layout, each
                // remembered in its own flag.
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
				
				// Code 10025 leaves the smiley layout for the base letter layout.
				keyboardView.setKeyboard(new Keyboard(context, 	(AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
				smileyShown = false;
			}
			
			else if(primaryCode>10000 && primaryCode < 10025) {
				
				// Codes strictly between 10000 and 10025 reload the base layout. If
				// ChatActivity.isForeground, they post a Message with what 4 and the code as text,
				// e.g. 10012 gives "10012"; otherwise nothing else happens.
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

				// Before any other key is handled, a shift or symbol layout falls back to base,
				// making shift apply to a single key. For instance, shift then one letter types
				// the shifted form and returns to base. smileyShown is left as it is.
				if (keyboardView.isShifted() || symbolsShown) {

					keyboardView.setKeyboard(new Keyboard(context, (AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu)));
					keyboardView.setShifted(false);

					symbolsShown = false;
				}

				// The focused view comes from the Activity's window. The exact getClass test
				// rejects subclasses, so for them the key is dropped after the layout reset above.
				View focusCurrent = ((Activity) context).getWindow().getCurrentFocus();
				if (focusCurrent == null || focusCurrent.getClass() != EditText.class && focusCurrent.getClass() != AutoCompleteTextView.class)
					return;
				EditText edittext = (EditText) focusCurrent;
				Editable editable = edittext.getText();
				int start = edittext.getSelectionStart();
				// Codes -100 and -101 append their two-character string after the last character
				// rather than at the cursor.
				if (primaryCode == -100) {
					editable.append("گھ");
				} else if (primaryCode == -101) {
					editable.append("جھ");
				} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {

					hideKeyboard();
				} else if (primaryCode == Keyboard.KEYCODE_DELETE) {

					// Deletes the single character left of the cursor; at position 0 nothing
					// happens.
					if (editable != null && start > 0)
						editable.delete(start - 1, start);
				} else if (primaryCode == 55006) {
					// clear text
					if (editable != null)
						editable.clear();
				} else if (primaryCode == 55002) {
					// move cursor left
					if (start > 0) {
						// Cursor moves are clamped to the range 0 to the text length.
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
					// focusSearch returns null when no view lies that way, so no focus change
					// happens then.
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
					// Remaining codes become one char inserted at the selection start, leaving any
					// selected text in place, e.g. 98 inserts "b"; values over 65535 are truncated
					// by the cast.
					editable.insert(start, Character.toString((char) primaryCode));
				}
			}
        }
    }

		@Override
		public void onPress(int primaryCode) {
			// Preview is turned off while these keys are held; onRelease re-enables it for all
			// keys.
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

			// Changes the language only in memory, since setKeyboardLanguage does not persist it.
			// "اردو" at the start switches to "سنڌي", and any other value switches to "اردو". The
			// layout for the new language is loaded with the shift state preserved; the symbol and
			// smiley flags are not reset.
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
			
			// Posts what 5 with a fixed string whenever ChatActivity.messageHandler exists,
			// without the isForeground check the smiley keys use.
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "swipDown";
			if(ChatActivity.messageHandler != null)
			ChatActivity.messageHandler.sendMessage(msg);

		}
	};

}
