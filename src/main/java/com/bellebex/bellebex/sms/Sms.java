/*
 * An SMS screen that lets a user pick a contact, type a message on an inline keyboard and send it
 * through the device's SmsManager. onCreate builds the screen and sets up keyboard and contact
 * suggestions only when the device reports a phone type; otherwise it shows a notice in the
 * message field. Sent text and text delivered through the static uiHandler are appended as lines
 * to the history view, both through appendLog and its single shared builder. The UI-thread posts
 * keep every view change on the main thread.
 */
package com.bellebex.bellebex.sms;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sms extends Activity implements CompletionListener{

	Sms activity = this;
	EditText messageBody;
	EditText historyView;
	InlineKeyboard keyboard;
	AutoCompleteTextView phoneInput;
	List<String> contactList;
	private ArrayAdapter<String> contactAdapter;
	/**
	 * Static so other code can post to it. It stays null until onCreate runs, and each new
	 * instance replaces it. A message with what 0 carries incoming text in obj.
	 */
	public static Handler uiHandler = null;
	/**
	 * Reused by every appendLog call, which clears and refills it before handing it to the view.
	 */
	SpannableStringBuilder logBuffer = new SpannableStringBuilder();
	
    /**
     * Adds one line to the history view, coloured cyan over its whole length when outgoing. The
     * view change itself is posted to the UI thread.
     */
    private void appendLog(EditText logView, String logLine, String inOrOut, boolean isOutgoing)
    {
    	logBuffer.clear();
    	logBuffer.append(logLine + "\n");
    	
    	if(isOutgoing)
    		logBuffer.setSpan(new ForegroundColorSpan(Color.CYAN), 0, logBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logView.append(logBuffer);
			}
		});
    }

    /**
     * Builds toast text with the app typeface and centre alignment spanning the whole string.
     */
    private SpannableStringBuilder buildCenteredText(String text)
    {
    	SpannableStringBuilder spannable = new SpannableStringBuilder(text);
    	spannable.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	spannable.setSpan(new AlignmentSpan() 
    	{
    	    @Override
    	    public Layout.Alignment getAlignment() 
    	    {
    	        return Layout.Alignment.ALIGN_CENTER;
    	    }
    	}, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
    	return spannable;
    }
    
    /**
     * Called by uiHandler with msg.obj converted to a string. Incoming lines are logged without
     * colour.
     */
    public void showIncoming(final String message)
    {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appendLog(historyView, message, "in", false);
			}
    	});
    }
    
    /**
     * Appends one "name: number" entry to the given list for each contact whose phone-number flag
     * is above zero, using the first phone row found for that contact. A contact with two numbers
     * therefore contributes only one entry.
     */
    public void loadContacts(List<String> contactList) 
    {
        ContentResolver cr = getApplication().getContentResolver();
        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
               
             String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
             // HAS_PHONE_NUMBER is read as text and parsed. A value of 0 skips the per-contact
             // phone query.
             if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                   
                    // On a fresh cursor, moveToNext lands on the first row. If no rows match,
                    // nothing is added.
                    if (pCur.moveToNext())
                    { 
                        String phoneNo = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
	                    String name = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));	
	                    contactList.add(name + ": " + phoneNo);
                    }
                    pCur.close();
                } 
            } while (cursor.moveToNext()) ;
        }
        cursor.close();
    }
    
    /**
     * Devices reporting PHONE_TYPE_NONE get only a notice, both here in onCreate and in sendSMS.
     */
    public boolean isPhoneAvailable()
    {
    	TelephonyManager telephonyService = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    	return telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public void onComplete()
    {
    	// Finish Activity!
    	finish();
    }
    
	//clear
	public void clearSMS(View v)
	{
		// Empties both the history and the draft message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				historyView.setText("");
				messageBody.setText("");
			}
		});
	}

	public void exitApp(View v)
	{
		UiHelper.exitApp();
	}

	public void homePressed(View v)
    {
		UiHelper.openHome(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Registered in UiHelper's shared list of activities before the layout is set.
        UiHelper.activeActivities.add(this);
        
        UiHelper.disablePermanentMenuKey(this);
        
        setContentView(R.layout.sms);
        
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The title comes from a custom layout so it can show the current username in parentheses.
        View actionBarTitleView = LayoutInflater.from(this).inflate(R.layout.actionbar_titletext_layout, null);        
        TextView titleTextView = (TextView)actionBarTitleView.findViewById(R.id.title_text);
        titleTextView.setText("اردولنک ایس ایم ایس " + "(" + AppSettings.getUsername() + ")");
        
        actionBar.setCustomView(actionBarTitleView);
        actionBar.setDisplayShowCustomEnabled(true);
        
        // Both text fields are looked up inside the smsphone container, not the whole window.
        View smsPhone = findViewById(R.id.smsphone);

		messageBody = (EditText) smsPhone.findViewById(R.id.phonebody);
		historyView = (EditText) smsPhone.findViewById(R.id.phonehistory);

		if (isPhoneAvailable())
        {
			// Uses the Sindhi key layout when the configured language starts with the escaped
			// prefix, otherwise Urdu, and binds it to the message body.
			keyboard = new InlineKeyboard(this, smsPhone, R.id.keyboardviewsms, AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a") ? R.xml.sindhi : R.xml.urdu);
		      keyboard.attachToEditText(smsPhone, R.id.phonebody);
	        
			phoneInput = (AutoCompleteTextView) smsPhone.findViewById(R.id.contacts);

	        contactList = new ArrayList<String>();
	        loadContacts(contactList);

	        // Entries begin with the contact name, so this orders suggestions by name regardless
	        // of capitalisation.
	        Collections.sort(contactList, String.CASE_INSENSITIVE_ORDER);
	        
	        contactAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contactList);
	        contactAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        // With threshold 1, suggestions appear after a single typed character.
	        phoneInput.setThreshold(1);
	        phoneInput.setAdapter(contactAdapter);
	        
	        // Touching the field wipes its text so each pick starts a fresh search. Returning
	        // false lets the view still handle the touch normally.
	        phoneInput.setOnTouchListener(new OnTouchListener() {
	
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	phoneInput.setText("");
	                return false;
	            }
	        });
        }
        else
        {
        	// On this branch keyboard, phoneInput and the contact list are never created.
        	messageBody.setText("سوری یہ سہولت صرف فون یوزر کیلیے ہے");
        }
                
		// Runs after every view exists so each text view under the decor view gets the app
		// typeface.
		TypefaceApplier.applyTypefaceRecursively((ViewGroup)getWindow().getDecorView(), AppSettings.getTypeface());

        // Created in onCreate on the main thread, so messages are handled on that thread's looper.
        uiHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
            	switch(msg.what)
            	{
            		case 0:
            	    	showIncoming(msg.obj.toString());
            		break;
            	}
            }
        };
   }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    UiHelper.inflateMainMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		UiHelper.onMainMenuItemSelected(this, item);
		return super.onOptionsItemSelected(item);
	}

    //sending sms
	public void sendSMS(View v)
	{
	    // Checked again here because the button can still be pressed on a device without a phone.
	    if (isPhoneAvailable())
	    {
			// A picked entry's name is dropped up to its last ":", then every non-digit but a
			// leading plus, so "Home 2: +92 300-1234567" becomes "+923001234567".
			final String phoneNo = phoneInput.getText().toString().replaceAll(".*:", "").trim().replaceAll("(?!^\\+)\\D", "");
			final String sms = messageBody.getText().toString();
		    
	        // The field is rewritten with the cleaned number so the user sees exactly where the
	        // text went.
	        phoneInput.setText(phoneNo);
	        
	        try 
	        {
	        	SmsManager smsManager = SmsManager.getDefault();
	            // divideMessage splits text longer than one SMS into parts that are sent as a
	            // single multipart message. No sent or delivery intents are passed, so reaching
	            // the log line only means the manager accepted the request.
	            ArrayList<String> parts = smsManager.divideMessage(sms);
	            
	            smsManager.sendMultipartTextMessage(phoneNo, null, parts, null, null);
    			runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					appendLog(historyView, phoneNo + " : " + sms, "out", true);
    	                messageBody.setText("");
    				}
    			});
	        } 
	        catch (Exception e) 
	        {
    			// Any exception, such as an invalid number or message, ends here with a toast, and
    			// the draft is kept.
    			runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
			            Toast.makeText(getApplicationContext(), buildCenteredText("فون نمبر درست نہیں یا میسج کی لمبائی زیادہ ہے"), Toast.LENGTH_LONG).show();
    				}
    			});
	            e.printStackTrace();
	        }
	    }
	    else
	    {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), buildCenteredText("سوری یہ سہولت صرف فون یوزر کیلیے ہے"), Toast.LENGTH_LONG).show();
				}
			});
	    }
	}
}
