/*
 * Shows a form for sending a message to a fixed recipient, with an in-app keyboard whose layout
 * follows the configured keyboard language. newPayghaam builds the form and fills in the
 * recipient, the subject and a hint chosen from BelleBexService.defaultStatus. sendPayghaam checks
 * the fields, then passes them to ServerCallbackRequest on a background thread, with this activity
 * as the listener. The server's reply arrives in onResult; on success it notifies the service
 * handler, clears the form and closes the activity two seconds later. The menu and the exitApp and
 * homePressed handlers delegate to UiHelper.
 */
package com.bellebex.bellebex.feedback;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class FeedBack extends Activity implements CompletionListener, ResultListener{
	TextView toView;
	EditText subjectView;
	EditText bodyView;
	FeedBack activity=this;
	/**
	 * Static, so it can be reached without this instance; each call to newPayghaam replaces it
	 * with a new helper.
	 */
	public static InlineKeyboard keyboardHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to UiHelper.activeActivities, a list shared across screens.
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this);
		setContentView(R.layout.sms);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_titletext_layout, null);
		TextView titleView = (TextView) customView.findViewById(R.id.title_text);
		titleView.setText("اردولنک معلومات (" + AppSettings.getUsername() + ")");
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
		// Replaces the sms layout set above with the feedback layout; the custom action bar title
		// set here stays in place.
		newPayghaam(null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		UiHelper.onMainMenuItemSelected(this,item);
		return super.onOptionsItemSelected(item);
	}
	
	public void newPayghaam(String s){
		setContentView(R.layout.feedback);
		View rootView=findViewById(R.id.payghaamw);
		int keyboardid=R.xml.urdu;
		// A keyboard language starting with the Sindhi name selects the Sindhi layout; any other
		// value, including an unknown one, keeps Urdu.
		if(AppSettings.getKeyboardLanguage().startsWith("سنڌي")){
			keyboardid=R.xml.sindhi; 
		}
        keyboardHelper=new InlineKeyboard(activity, rootView, R.id.keyboardviewpayghaam, keyboardid);
        toView=(TextView) findViewById(R.id.to);
		subjectView = (EditText) findViewById(R.id.subject);
        // Only the two editable fields get the inline keyboard; the recipient is a plain TextView
        // and is not attached.
        keyboardHelper.attachToEditText(rootView,R.id.subject);
        bodyView = (EditText) findViewById(R.id.paghaambody);
        keyboardHelper.attachToEditText(rootView,R.id.paghaambody);
        ViewGroup root = (ViewGroup)getWindow().getDecorView();
        // Runs after the new layout is set, so the configured typeface reaches the newly inflated
        // views through the whole decor view.
        TypefaceApplier.applyTypefaceRecursively(root,AppSettings.getTypeface());
        runOnUiThread(new Runnable(){public void run() {
        	//now to, subject, body
			toView.setText("اردولنک");
			subjectView.setText("معلومات درکار ہے");
			// The hint depends on the first character of defaultStatus: 0, 1, 2 and 3 each pick a
			// different text, and any other start keeps the layout's own hint. defaultStatus must
			// be non-null, or startsWith throws.
			if(BelleBexService.defaultStatus.startsWith("0")){
				bodyView.setHint("کتاب لکھنے کیلیے آپ اردولنک ٹاٹ کام سے مفت ڈیسک ٹاپ سافٹ ویر لوڈ کریں ۔ اس سافٹ ویر میں اپنی کتب کی پوری لائبریری بنائی جا سکتی ہے جو یہاں فون پر سب دیکھ سکیں گے ۔ اگر آپ کو اس سلسلہ میں مزید معلومات درکار ہوں تو اس جگہ اپنا پیغام لکھ کر سینڈ کا بٹن دبا دیں ۔ جواب پیغامات سیکشن میں پوسٹ کیا جائے گا ۔ شکریہ");
			}else if(BelleBexService.defaultStatus.startsWith("1")){
				bodyView.setHint("اگر آپ اردولنک پر اپنا آرٹیکل لکھنا چاہتے۔ چاہتی ہیں تو اردولنک ٹاٹ کام سے مفت اردولنک ڈیسک ٹاپ سافٹ ویر لوڈ کریں ۔ اس سافٹ ویر کے ذریعے اپنے آرٹیکل کی پوری لائبریری بنائی جا سکتی ہے ۔ اگر آپ کو اس سلسلہ میں مزید معلومات درکار ہوں تو اس جگہ اپنا پیغام لکھ کر سینڈ کا بٹن دبا دیں ۔ جواب پیغامات سیکشن میں پوسٹ کیا جائے گا ۔ شکریہ");
			}else if(BelleBexService.defaultStatus.startsWith("2")){
				bodyView.setHint("اپنا گانا اپ لوڈ کرنے کیلیے آپ اردولنک ٹاٹ کام سے مفت ڈیسک ٹاپ سافٹ ویر لوڈ کریں ۔ اس سافٹ ویر سے ایم پی تھری گانا اپنے کمپیوٹر سے اپ لوڈ کیا جا سکتا ہے ۔ اگر آپ کو اس سلسلہ میں مزید معلومات درکار ہوں تو اس جگہ اپنا پیغام لکھ کر سینڈ کا بٹن دبا دیں ۔ جواب پیغامات سیکشن میں پوسٹ کیا جائے گا ۔ شکریہ");
			}else if(BelleBexService.defaultStatus.startsWith("3")){
				bodyView.setHint("کسی بھی قسم کے سوال ۔ جواب ۔ تعریف ۔ تنقید یا فیڈ بیک یا رپورٹ کیلیے آپ یہاں لکھ کر سینڈ کا بٹن دبا دیں ۔  چند دن کے اندر آپکو اس کا جواب دیا جائے گا۔ جواب پیغامات سیکشن میں چیک کیا جا سکتا ہے ۔ شکریہ");	
			}
	}});
        
	}

	public void sendPayghaam(View v){
		// Sending needs a trimmed recipient of at least three characters and a non-empty subject
		// and body; for example, a body of only spaces trims to length 0 and is refused with a
		// toast.
		if(toView.getText().toString().trim().length()<3 || subjectView.getText().toString().trim().length()<1  || bodyView.getText().toString().trim().length()<1){
			UiHelper.showToastWithSound(activity,"نام ۔ موضوع یا پیغام نہیں لکھا");
			return;
		}
		final ProgressDialog pd=UiHelper.showProgress(activity,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
		// Both requests run off the UI thread; the progress dialog is dismissed from this thread
		// once both request constructors have returned.
		new Thread(){public void run(){
			// Fields are joined with α separators, with the output of getDeviceInfo last.
			new ServerCallbackRequest(activity,"35",toView.getText().toString().trim() +"α٭α0","N"+"α"+AppSettings.getUsername()+"α" + subjectView.getText().toString().trim()+ "α"+ bodyView.getText().toString().trim()+"α" +getDeviceInfo());
			//send the sender a copy when the cache holds b10
			if(AppSettings.getCache().containsKey("b10")){
				// The copy is addressed to the sender's own username, and its subject and body
				// carry copy markers in front.
				new ServerCallbackRequest(activity,"35",AppSettings.getUsername()+"α٭α0"
						,"N"+"α"+AppSettings.getUsername()+"αکاپی :  " + subjectView.getText().toString().trim()+ "α==پیغام کی کاپی آپکے لیے==\n"+ bodyView.getText().toString().trim()+"α"  +getDeviceInfo());
			}
			pd.dismiss();
		}}.start();
	}
	
	@Override
	public void onComplete() {
		// Completion closes the screen.
		finish();
	}

	public void clearPayghaam(View v){
		// Only the subject and body are cleared; the fixed recipient stays.
		runOnUiThread(new Runnable(){public void run() {
        	subjectView.setText("");
        	bodyView.setText("");
	}});
	}
	@Override
	public void onResult(final String tag, final String result) {
		runOnUiThread(new Runnable(){public void run() {
			Log.i("iiiiiiiiiicon","intrupted2 receiver:"+tag+":"+result);
			// Only replies whose tag starts with 35, the request code used in sendPayghaam, are
			// handled; any other tag is logged and ignored.
			if(tag.startsWith("35")){	//answer to the message request
				if(result.startsWith("1")){	//message accepted
					UiHelper.showToastWithSound(activity,toView.getText().toString().trim() +" کو میسج پوسٹ کر دیا گیا ہے");
					Message msg = new Message();
	        		msg.what = 6;
	        		// Sends a message with what set to 6 to BelleBexService.handler, carrying the
	        		// recipient in the same α-separated form.
	        		msg.obj = "0003αاردولنکα"+toView.getText().toString().trim() +"α ";
	        		BelleBexService.handler.sendMessage(msg);
	        		clearPayghaam(null);
	        		new Thread(){public void run(){
	        			try {
	        				// The sleep runs on its own thread, so the UI stays responsive while
	        				// the success toast shows; an interruption skips finish.
	        				Thread.sleep(2000);		//give the user two seconds to see the message
	        				finish();
	        			} catch (InterruptedException e) {
							e.printStackTrace();
						} 
	        		}}.start();
				}else{	//message not accepted
					// Any reply not starting with 1 is shown as the recipient not being
					// registered, and the form is kept for editing.
					UiHelper.showToastWithSound(activity,toView.getText().toString().trim() +" نام رجسٹر نہیں ہے");
				}
			}
		}});
	}
	public String getDeviceInfo(){
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		TelephonyManager phoneManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Joins the line-1 phone number and the Wi-Fi MAC address with "::"; a null number is
		// concatenated as the text null.
		return phoneManager.getLine1Number()+"::"+wifiInfo.getMacAddress();
	}
	public void exitApp(final View v){
		UiHelper.exitApp();
	}
	public void homePressed(final View v){
		UiHelper.openHome(this);
	}
}
