/*
 * Runs the chat client's sign-in screens inside one activity: login, a name check followed by
 * registration and serial activation, password change, password recovery and a help page. Login
 * saves the credentials in AppSettings, starts BelleBexService and waits up to 15 seconds while
 * the static handler takes messages for authorized (0), show login (1) and error (3). Each server
 * flow first resolves the service host by a DNS lookup, falling back to a text file fetched over
 * HTTP. It then sends an α-separated payload through ServerQuery on a worker thread and turns the
 * reply code into an alert. Screens are swapped with setContentView, so a screen's field
 * references exist only after the method that builds that screen has run. The static
 * loginInProgress and resumed flags are shared between the UI, the wait loop and the handler.
 */
package com.bellebex.bellebex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides being the activity, this class acts as a CompletionListener, and it closes itself when
 * onComplete is called.
 */
@SuppressWarnings("deprecation")
public class Login extends Activity implements CompletionListener {
	/**
	 * Static so that code holding only the class can post to Login.handler; onCreate replaces it
	 * each time, so the most recently created instance receives the messages.
	 */
	public static Handler handler;
     /**
      * Guards the login button against a second press while a login is pending; it is set by the
      * login worker thread and cleared by an error message (what 3) or by the progress dialog's
      * close button.
      */
     static boolean loginInProgress=false;
    /**
     * Static mirror of the activity's foreground state, kept by onPause and onResume; the login
     * wait loop stops as soon as it turns false.
     */
    public static boolean resumed=true;
    public boolean started=false,finished=false;
     public int counter=0, total=0;
 	public static int status=0;
 	public static String statusText="";

    int dialogDelay=0;
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
     String selectUserText="یوزر سلیکٹ کریں";
     String enteredName="";
     String selectedUser=selectUserText;
     public Hashtable<String, String> userData=new Hashtable<String,String>();
    /**
     * Reference to this activity for use inside the anonymous listeners and threads, where a bare
     * this would mean the inner object.
     */
    Login activity=this;
     String masterKey="";
     private Socket socket=null;
     ViewPager viewPager;
     /**
      * One keyboard per screen; onBackPressed checks all three and hides whichever is showing.
      */
     InlineKeyboard loginKeyboard,passwordKeyboard,registrationKeyboard;
     public  TextView loginButton; 
     Spinner languageSpinner; // Keyboard language spinner
     List<String> languages;
     EditText usernameField;
     EditText passwordField;
     Hashtable<String,EditText> fields=new Hashtable<String,EditText>();
     Hashtable<String,String> fieldValues=new Hashtable<String,String>();
     private ArrayAdapter<String> languageAdapter;
     
     // Password recovery
     EditText forgotEmail;
     // Password change
     EditText changeUsername,changeOldPassword,changeNewPassword,changeNewPasswordRepeat;
     // Registration
     EditText regUsername,regPassword,regPasswordRepeat,regEmail,regEmailRepeat,regSerial;
         ArrayList items=new ArrayList();
         
       ArrayList<String> selectionItems=new ArrayList<String>();
          Hashtable<String,String> selectionMap=new Hashtable<String,String>();
		private ProgressDialog waitDialog;

	/**
	 * Reads the whole body of a GET response as text; every line gets a trailing newline, so a
	 * one-line body "abc" comes back as "abc\n". Any failure is printed and rethrown to the
	 * caller.
	 */
	private String fetchText(String address) throws IOException
	{
		BufferedReader reader=null;
		try {
			HttpURLConnection connection=(HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("GET");
			// Only the read timeout is set, so a stalled body read fails after 15 seconds.
			connection.setReadTimeout(15000);
			connection.connect();
			reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder builder=new StringBuilder();
			String line;
			while((line=reader.readLine())!=null)
			{
				builder.append(line+"\n");
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The reader is closed whether the read succeeded or threw; a failure while closing is
			// only printed, so it cannot hide the result or the original exception.
			if(reader!=null)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

     /**
      * Builds the login screen from scratch each time it is called: language spinner, on-screen
      * keyboard, username and password fields, and the login button. Because it calls
      * setContentView, every earlier screen's view references become detached.
      */
     public void showLoginScreen()
       {
     	 setContentView(R.layout.chat_awamilayout);
             final View root=findViewById(R.id.main);
             dialogDelay=100;
             
             // Setting Keyboard Language Selection
             languageSpinner=(Spinner) findViewById(R.id.spinner);
             languages = new ArrayList<String>();
             languages.add("اردو");
             languages.add("سنڌي");
               // Overrides both the closed view and the drop-down rows so the language names
               // render in the app typeface instead of the default font.
               languageAdapter=  new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,languages) {
                 public View getDropDownView(int position, View convertView,ViewGroup parent) {
                   View v = super.getDropDownView(position,convertView,parent);
                   TextView tv = (TextView)v;
                tv.setTypeface(AppSettings.getTypeface());
                                  return v;
                 }
                 public View getView(int position, View convertView,ViewGroup parent) {
                       View v = super.getView(position,convertView,parent);
                       TextView tv = (TextView)v;
                    tv.setTypeface(AppSettings.getTypeface());
            	       return v;
                     }
             };
          
             languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             languageSpinner.setAdapter(languageAdapter);
            
             // The saved keyboard language chooses the initial index: 1 for Sindhi, 0 otherwise.
             // Selection is set before the listener is attached.
             if(AppSettings.getKeyboardLanguage().startsWith("سنڌي")) // Setting saved preferences
             	languageSpinner.setSelection(1,false);
             else
             	languageSpinner.setSelection(0,false);
             
             
             // Marks the app as not active while the login screen is shown.
             AppSettings.setActive(false); // app is not active
              languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// One language choice drives the keyboard, the chat server and the forum server
				// together, both in memory and in the three matching preference keys.
				public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				     String lang=languageSpinner.getSelectedItem().toString(); 
				      AppSettings.setKeyboardLanguage(lang);
                      AppSettings.setChatServer(lang);
                      AppSettings.setForumServer(lang);
                     
                      AppSettings.getEditor().putString("keyboard",lang);
                      AppSettings.getEditor().putString("chatserver",lang);
                      AppSettings.getEditor().putString("saazandforumserver",lang);
                      AppSettings.getEditor().commit();
                      // Rebuilds the login keyboard with the Sindhi or Urdu layout to match the
                      // new choice.
                      loginKeyboard=new InlineKeyboard(activity,root,R.id.keyboardview, AppSettings.getKeyboardLanguage().startsWith("سنڌي")?
                              R.xml.sindhi:R.xml.urdu);
                      showToast("لاگ ان ہونے کے بعد سیٹنگ سے مطلوبہ زبان کا سرور سلیکٹ کیا جا سکتا ہے");
                    	  
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
				}
		});
         
            // The same layout test as the spinner listener: a language string starting with Sindhi
            // selects R.xml.sindhi, anything else R.xml.urdu.
            loginKeyboard = new InlineKeyboard(activity,root,R.id.keyboardview,AppSettings.getKeyboardLanguage().startsWith("سنڌي")?
               R.xml.sindhi:R.xml.urdu);
            loginKeyboard.attachToEditText(root,R.id.username);
            
      
       usernameField = (EditText) root.findViewById(R.id.username);
       
       // Prefills the last saved username and puts focus there, so a returning user only needs to
       // type the password.
       usernameField.setText(AppSettings.getUsername());
       usernameField.requestFocus();
       passwordField=(EditText) root.findViewById(R.id.password);
       loginKeyboard.attachToEditText(root,R.id.password);   
       
       TextView namelabel=(TextView) root.findViewById(R.id.namel);
       TextView passwordlabel=(TextView) root.findViewById(R.id.passwordl);
     
       loginButton=(TextView) root.findViewById(R.id.login);
          // Applies the app typeface to every view under the window's decor view, including the
          // labels and the button.
          TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
          loginButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			  // Ignores presses while an earlier attempt is still waiting.
			  if(loginInProgress==true)
			  {
				  return;
			  }
		                   enteredName=usernameField.getText().toString();
		                   // Both trimmed values must be 3 to 12 characters long; for example "ab"
		                   // or a 13-character password shows the length alert and sends nothing.
		                   if( usernameField.getText().toString().trim().length()<3  ||
			        		    usernameField.getText().toString().trim().length()>12 || 
			        		    passwordField.getText().toString().trim().length()<3 ||
			        			passwordField.getText().toString().trim().length()>12 )
			        		{
			        			
			        			showAlert("نام یا پاسورڈ کی لمبائی 3 سے 12 کریکٹر تک نہیں");
			        			return;
			        		}
        			 else
        			 {
        				 // Credentials are stored under the "usernamei" and "passwordi" keys and
        				 // in AppSettings before the service starts, so the service can read them
        				 // once it runs.
        				 AppSettings.getEditor().putString("usernamei",usernameField.getText().toString().trim());
						 AppSettings.getEditor().putString("passwordi",passwordField.getText().toString().trim());
						 
						 AppSettings.setUsername(usernameField.getText().toString().trim());
                         AppSettings.setPassword(passwordField.getText().toString().trim());
						
                          AppSettings.getEditor().commit();
                          
        				 // Starts the service that performs the login; the result comes back as
        				 // messages on handler.
        				 startService(new Intent(activity, BelleBexService.class));
        				 // The dialog is created with finishOnClose true, so pressing its close
        				 // button ends the activity and clears loginInProgress.
        				 final ProgressDialog dialog=createProgressDialog("آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "",true); 
        			     
             			// The flag is set on the worker thread, not on the click thread, and
             			// waitForConnection then starts a second thread for the actual polling.
             			new Thread()
             			{
             				public void run()
             				{
             					loginInProgress=true;
             					waitForConnection(dialog);
             				}
             			}.start();
        			 }
			  
			
			}
		});
          
     }
    /**
     * Polls every 100 ms on its own thread until loginInProgress clears, the activity pauses, or
     * 150 checks (about 15 seconds) have passed. After that the progress dialog is always
     * dismissed.
     */
    public  void waitForConnection(final ProgressDialog dialog)
    {
    	
    	
    	  Thread t=new Thread()
		  {
    		  
			  public void run()
			  {
				  int count=0;
				  // Any one failed condition ends the loop. For example, an error message handled
				  // by the handler sets loginInProgress to false and stops the wait early.
				  while( loginInProgress==true && isLoginVisible()==false && resumed==true && count<150)
				  {
					 count++;
					 Log.i("iiiiiiiiiicon","in loop:"+count);
					 
					 try {
						 
						Thread.sleep(100);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					 // count reaches 150 only on the last pass, after 150 sleeps of 100 ms. That
					 // pass shows the no-internet alert and schedules finish() two seconds later,
					 // which leaves time for the alert to be seen.
					 if(count==150)
					 {
						 
						 showAlert("انٹرنیٹ بند ہے");
						 Thread t=new Thread()
						 {
						 public void run()
						 {  
							try {
								Thread.sleep(2000);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						 }
						 };
						 t.start();
					 }
					 
				  }
				 // Reached on every exit path of the loop, whether by success, error, pause or
				 // timeout.
				 dialog.dismiss();
				 Log.i("iiiiiiiiiicon","out loop:");
			  }
		  };
		  t.start();
    	
    	
    }
    
    public boolean isLoginVisible()
    {   boolean visible=false;
    	if(loginButton==null)
    	{
    		 
    		 Rect bounds = new Rect();
             loginButton.getRootView().getHitRect(bounds);
                    if (loginButton.getLocalVisibleRect(bounds))
                    {
                    	Log.i("iiiiiiiiiicon","showwwwwwwwwwwwwwing:");
                    	visible=true;
                    }
                    else
                    {
                    	Log.i("iiiiiiiiiicon","Not Shooooooooooooooooooooowing:");	
                    	
                    }	
    	}
    	else
    	{
    		Log.i("iiiiiiiiiicon","Not Shooooooooooooooooooooowing NULLLLLLLLL:");
    	}
    	return visible;
    }

	/**
	 * Callback from the CompletionListener contract; it simply closes this activity.
	 */
	@Override
	public void onComplete()
	{
		finish();
	}
	
	/**
	 * Activates a registration with the emailed serial. Checks run in this order: both passwords
	 * at least 6 characters, passwords equal, both emails valid, emails equal, serial at least 6
	 * characters. The first failure shows its alert and stops. Requires nregistration to have
	 * built the registration fields first.
	 */
	public void activateuser(View v)
	{   
		
		if(regPassword.getText().toString().trim().length()<6 ||
    			regPasswordRepeat.getText().toString().trim().length()<6)
    	{
    		
    		showAlert("پاسورڈ کم از چھ کریکٹر لمبا ہونا چاہیے");
    		return;
    	}
    	// Compare password
    		else if(regPassword.getText().toString().trim().compareTo(regPasswordRepeat.getText().toString().trim())!=0)
    	{
    			showAlert("دونوں پاسورڈ ایک جیسے نہیں ہیں");
    			return;
    	}
    	else if(isValidEmail(regEmail.getText().toString().trim())==false||
    			isValidEmail(regEmailRepeat.getText().toString().trim())==false)
    	{
    		showAlert("آپکا ای میل ایڈریس درست نہیں ہے");
    		return;
    	}
    		else if(regEmail.getText().toString().trim().compareTo(
    				regEmailRepeat.getText().toString().trim())!=0)
    	{
    		showAlert("دونوں ای میل ایڈریس ایک جیسے نہیں ہیں");
    		return;
    	}
    	else if(regSerial.getText().toString().trim().length()<6)
    	{
    		showAlert("سیریل نمبر درست نہیں ہے");
    		return;
    	}
    	
    	
    	
		 // The wait dialog is kept in waitDialog so that onPause can dismiss it as well.
		 waitDialog= ProgressDialog.show(activity, "", styleText("رجسٹریشن انفارمیشن چیک ہو رہی ہے  ۔ ۔ ۔ ۔"));
        
		// Check if registration succeeded
    	Thread t=new Thread()
    	{
    		public void run()
    		{
    		// The host lookup is the same in every server flow: DNS first, then the fallback file
    		// if the answer is shorter than 6 characters. Any exception leaves resolvedip as "".
    		String resolvedip=""; 
    		try { InetAddress address=InetAddress.getByName("www.chatservice.example");
    		 resolvedip=address.getHostAddress();
    		 if(resolvedip.length()<6)
 			{
 		resolvedip = fetchText("http://chatservice.example/android.txt");
 		Log.i("iiiiiiiiiicon","Static addressFile.........."+resolvedip);
 			} else
 		Log.i("iiiiiiiiiicon","InetAddress.........."+resolvedip);
 		
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
     	    
     	    	Message msg=new Message();
     	    	msg.what=3;
     	    	// Fewer than 6 characters counts as no address; for example, the empty string left
     	    	// by a failed lookup has length 0.
     	    	if(resolvedip.length()<6)
     	    	{
     	    		waitDialog.dismiss();
     	    			msg.obj="انٹرنیٹ کنکشن نہیں مل رہا";
     	    	}
     	    	else
     	    	{
     	    	
     	    			
     	    	// The payload starts with " α α", and the values follow separated by α: username,
     	    	// password, serial, the four deviceInfo fields, the Android version, the keyboard
     	    	// language, hasPhone as "true" or "false", and "1.0.0". The first argument is the
     	    	// request code and "N" is the last argument.
     	    	String reply=new ServerQuery(resolvedip).query("16", " α α"+regUsername.getText().toString().trim()+
      	    			"α"+regPassword.getText().toString().trim()+
				"α"+regSerial.getText().toString().trim()+
				"α"+deviceInfo()+
				"α"+androidVersion()+
				"α"+AppSettings.getKeyboardLanguage()+
				"α"+hasPhone()+			
				"α"+"1.0.0","N");
     	    	
     	    		
     	Log.i("iiiiiiiiiicon","Static address.........."+resolvedip+":"+reply);
     waitDialog.dismiss();
     // Any reply other than exactly "Y", including an empty one, falls to the serial-error alert.
     if(reply.compareTo("Y")==0) // success
     {
    	 // fill details on main login form and login
 		usernameField.setText(regUsername.getText().toString().trim());
 		  passwordField.setText(regPassword.getText().toString().trim());
		 AppSettings.getEditor().putString("usernamei",regUsername.getText().toString().trim());
		 AppSettings.getEditor().putString("passwordi",regPassword.getText().toString().trim());
		
		 AppSettings.setUsername(regUsername.getText().toString().trim());
        AppSettings.setPassword(regPassword.getText().toString().trim());
        // The serial is also saved under "master", the same key that showMasterKeyDialog writes.
        AppSettings.getEditor().putString("master", regSerial.getText().toString().trim()); // Default Master Key is serial number
		 AppSettings.getEditor().commit();
		
    	
    	 // Asks the running service to log in with the credentials just stored, through the same
    	 // what 1 / "Login" message that showMasterKeyDialog sends.
    	 Message loginMessage=new Message();
    	 loginMessage.what=1;
    	      		
 		loginMessage.obj="Login";
 		BelleBexService.handler.sendMessage(loginMessage);
 		
     // Login
     	showAlert("ایکٹیویشن مکمل ہو گئی ہے ۔ شکریہ");
     
     } else
     {
     // inform error message	
    	 showAlert("سیریل نمبر درست نہیں");
     
     }
     
     		
     	    	}
    		}
       	};
    	
       	t.start();
		
		
	
	}
	 /**
	  * Safe to call from any thread because the work is posted to the UI thread. It plays the
	  * notification sound before showing a long toast.
	  */
	 public void showToast(final String message)
 		{
 		runOnUiThread(new Runnable() {
 			public void run() {
 				playAlertSound();
 				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
 				
 				toast.show();
 			}
 		});
     
 		}
	
	 /**
	  * Registers the activity with UiHelper, installs a custom action bar title and the message
	  * handler, then either goes straight home or shows the login screen.
	  */
	 protected void onCreate(Bundle savedInstanceState) {
	     	super.onCreate(savedInstanceState); 
	     	
	     	// Tracked in UiHelper.activeActivities.
	     	UiHelper.activeActivities.add(this);
	     	// Custom ActionBar
			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			View customNav = inflater.inflate(R.layout.actionbar_titletext_layout,
					null);

			((TextView) customNav.findViewById(R.id.title_text)).setText("چیٹ سروس");
			
			actionBar.setCustomView(customNav);
			actionBar.setDisplayShowCustomEnabled(true);
		
			
	         // Created before the service is started below, so Login.handler is already set when
	         // startService runs.
	         handler=new Handler()
	         {
	         	public void handleMessage(Message msg)
	         	{
	         		switch(msg.what)
	     			{
	         		case 0: // Authorized
	                 {
	     					Log.i("iiiiiiiiiicon","Authorized received");
	         			 openHome();
	     				 break;
	                }
	         		case 1: // Show Login Window
	                 {
	     					showLoginScreen();
	     				 break;
	                }
	         		case 3: // Error
	                 {       
	     					// Error text is α-separated, with a four-character code first. For
	     					// "CH21αmsg", split gives ["CH21","msg"] and the dialog shows "msg".
	     					// For CS04 the alert shows the fourth field, data[3]. Error texts with
	     					// other codes show nothing.
	     					String errortext=msg.obj.toString();
	         			 if(errortext.startsWith("CS05")||errortext.startsWith("CH19"))
	         				 showAlert(errortext.split("α")[1]);
	         			 else if(errortext.startsWith("CS04"))
	         			 {
	         				 String data[]=errortext.split("α");
	         				 
	         				   showAlert(data[3]);
	         			 }
	         			 else if(errortext.startsWith("CH21"))
	         			 {
	         			  String data[]=errortext.split("α");
	         				
	         				 showMasterKeyDialog(data[1]);
	         			 }
	     		
	         			// Every error message, whatever its code, re-enables the login button and
	         			// ends the wait loop.
	         			loginInProgress=false;
	     				 break;
	                }
	         			
	     			}
	         		
	         	}
	         };
	         
	         
	         // Skips the login screen only when a saved username of at least 3 characters exists
	         // and BelleBexService reports that it is running; otherwise the service is started
	         // and the user logs in manually.
	         if(AppSettings.getUsername().length()>=3 && BelleBexService.running==true)
	     	   {
	     	   	Log.i("iiiiiiiiiicon","Service 2 running:"+AppSettings.getUsername());
	     	   	openHome();
	     	   	
	     	   }
	     	   else
	     	   	{
	     		   Log.i("iiiiiiiiiicon","Startinnnnnnnnnnnnnnng srevice");
	     		   startService(new Intent(this, BelleBexService.class));
	     		   showLoginScreen();
	     		   
	     	   	}
	         
	      }
	 /**
	  * Wraps text with the app typeface and center alignment over its full length. Dialogs use it
	  * so that the Urdu text matches the rest of the UI.
	  */
	 private SpannableStringBuilder styleText(String text) {
		 	    SpannableStringBuilder sb = new SpannableStringBuilder(text);

		 	    sb.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0,
		 	            sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		 	    sb.setSpan(new AlignmentSpan() {
		 	        @Override
		 	        public Layout.Alignment getAlignment() {
		 	            return Layout.Alignment.ALIGN_CENTER;
		 	        }
		 	    }, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		 	    return sb;
		 	}
		 	
	 	/**
	 	 * Builds and shows a non-cancelable progress dialog whose only way out is its close
	 	 * button. finishOnClose decides whether closing also ends the activity. A second message
	 	 * is shown after closing only if it is longer than one character, so passing "" shows
	 	 * nothing.
	 	 */
	 	public ProgressDialog createProgressDialog(
	 	        String message, final String dialogDelayedMessage, 
	 	        final boolean  finishOnClose) {
	 	    ProgressDialog progressDialog = new ProgressDialog(this);
	 	   progressDialog.setMessage(styleText(message));
	 	    // Not cancelable, so the back key cannot dismiss it and leave loginInProgress set
	 	    // without passing through the close button.
	 	    progressDialog.setCancelable(false);
	 	  progressDialog.getWindow().setGravity(Gravity.RIGHT);
	 	    
	 	   progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
	 	           styleText("بند"), new 
	 	                   DialogInterface.OnClickListener() {

	 	        public void onClick(DialogInterface dialog, int which) {
	 	            // Clears the flag before finishing the activity, so a new instance is not
	 	            // blocked by a pending state.
	 	            if(finishOnClose) {
	 	                loginInProgress = false;
	 	                Login.this.finish();
	 	            }
	 	            dialog.dismiss();
	 	            if(dialogDelayedMessage.length() > 1) {
	 	                showAlert(dialogDelayedMessage);
	 	            }
	                
	 	        }
	 	        
	 	        
	 	    });
	 	   
	 	  // show() throws BadTokenException when the activity's window is already gone. That
	 	  // exception and any other failure are swallowed, and the dialog is still returned.
	 	  try {
	 	      progressDialog.show();
	 	  } catch(WindowManager.BadTokenException ignored) {
	 	  } catch(Exception ignored){
	 	  }

	 	    return progressDialog;
	 	}
	  public boolean isValidEmail(String email)  
	    {  
	    // The local part allows letters, digits, _ - ' + ~ and single dots between groups; the
	    // domain needs at least one label ending in a dot.
	    String expression = "^[a-zA-Z_0-9-'\\+~]+(\\.[a-zA-Z_0-9-'\\+~]+)*@([a-zA-Z_0-9-]+\\.)+[a-zA-Z]{2,7}$";  
	    Pattern pattern =Pattern.compile(expression);  
	    Matcher matcher = pattern.matcher(email);  
	    if (matcher.find())
	    return true;  
	    else  
	    return false;  
	    }  
	  /**
	   * Builds a cancelable alert with an OK button on the UI thread, so the server worker threads
	   * can call it. Show failures are swallowed, as in createProgressDialog.
	   */
	  public void showAlert(final String message)
		{
			// The extra thread only posts to the UI thread, so the caller returns immediately
			// whatever thread it is on.
			new Thread()
			{
				public void run()
				{
					
					runOnUiThread(new Runnable() {
						 
						 public void run() {
							 dialogDelay=100;
							 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				             builder.setMessage(styleText(message));
				             builder.setCancelable(true);				        
				             builder.setPositiveButton(styleText("اچھا"), new DialogInterface.OnClickListener() {
				                 public void onClick(DialogInterface dialog, int id) {
				                     dialog.cancel();	                     
				                 }
				             });
				             
				             AlertDialog alert = builder.create();
				             try {
				            	 alert.show();
				            } catch(WindowManager.BadTokenException ignored) {
				            } catch(Exception ignored){
				            }
						 }
					}); 
				}
				
			}.start();
		}
	  /**
	   * Changes the password from the screen built by passwordreset, which must run first. Both
	   * new entries must be at least 6 characters and equal; the old password is checked only by
	   * the server.
	   */
	  public void cpassword(View v)
		{
			if(changeNewPassword.getText().toString().trim().length()<6 ||
	    			changeNewPasswordRepeat.getText().toString().trim().length()<6)
	    	{
	    		
	    		showAlert("نیا پاسورڈ 6 تا 12 کریکٹر کے درمیان ہونا چاہیے");
	    		return;
	    	}
	    	// Compare password
	    		else if(changeNewPassword.getText().toString().trim().compareTo(changeNewPasswordRepeat.getText().toString().trim())!=0)
	    	{
	    			showAlert("دوبارہ لکھا گیا پاسورڈ پہلے سے مختلف ہے");
	    			return;
	    	}
	    	else
	    	{
	    		
	    		// The network work that follows runs off the UI thread, and every path dismisses
	    		// this dialog before showing the outcome.
	    		waitDialog= ProgressDialog.show(activity, "", styleText("پاسورڈ ری سیٹ ہو رہا ہے ۔ ۔ ۔ ۔"));
	    		
	    		Thread t=new Thread()
	        	{
	        		public void run()
	        		{
	        		String resolvedip=""; 
	        		try { InetAddress address=InetAddress.getByName("www.chatservice.example");
	        		 resolvedip=address.getHostAddress();
	        		 if(resolvedip.length()<6)
	     			{
	     		        resolvedip = fetchText("http://chatservice.example/android.txt");
	     		        Log.i("iiiiiiiiiicon","Static addressFile.........."+resolvedip);
	     			} else
	     		    Log.i("iiiiiiiiiicon","InetAddress.........."+resolvedip);
	     		
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	         	    
	         	    	if(resolvedip.length()<6)
	         	    	{
	         	    		waitDialog.dismiss();
	         	    			showAlert("انٹرنیٹ کنکشن نہیں مل رہا");
	         	    			return;
	         	    	}	
	         	 // Same payload layout as activation, with the old and new passwords in place of
	         	 // the password and serial.
	         	 String reply=new ServerQuery(resolvedip).query("43", " α α"+changeUsername.getText().toString().trim()+
	          	    			"α"+changeOldPassword.getText().toString().trim()+
    				"α"+changeNewPassword.getText().toString().trim()+
    				"α"+deviceInfo()+
    				"α"+androidVersion()+
    				"α"+AppSettings.getKeyboardLanguage()+
    				"α"+hasPhone()+			
    				"α"+"1.0.0","N");
	         	    	
	         	    		
	         Log.i("iiiiiiiiiicon","Static address.........."+resolvedip+":"+reply);
	         waitDialog.dismiss();
	         // The reply sorts into three groups: "A" means changed, "N" means the old password is
	         // wrong, and anything else is treated as a server error.
	         if(reply.compareTo("A")==0) // success
	         {
	        	showAlert("پاسورڈ تبدیل کر دیا گیا ہے");
	         } 
	         else if(reply.compareTo("N")==0)
	         {
	        	 // inform error message	
	        	 showAlert("پرانا پاسورڈ درست نہیں");
	         
	         }
	         else
	         {
	        	 // server error message	
	        	 showAlert("تھوڑی دیر بعد ٹرائی کریں");
	         }
	        		}
	           	};
	        	
	           	t.start();
	    			
	    	}
			
		}
	  /**
	   * Asks for the master key after an error with code CH21. On send, it saves the trimmed input
	   * under "master" and asks the service to log in again; cancel only closes the dialog. The
	   * message is shown without styleText.
	   */
	  public void showMasterKeyDialog(final String message)
	  {
		  Log.i("iiiiiiiiiicon","Show Home called:"+message);
		  
		   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
           builder.setMessage(message);
           
           // Use an EditText view to get user input.
         final   EditText masterKeyTextField = new EditText(this);
          builder.setView(masterKeyTextField);
          builder.setPositiveButton(styleText("سینڈ"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  // Trimmed before saving, so stray spaces typed with the key are not stored.
                  masterKey =masterKeyTextField.getText().toString().trim();
                  AppSettings.getEditor().putString("master",masterKey);
				   
				   AppSettings.getEditor().commit();
				   
				  
				   // Same what 1 / "Login" message the activation flows send, so the service
				   // retries with the new key.
				   Message msg=new Message();
				   msg.what=1;
			      		
				   msg.obj="Login";
				   BelleBexService.handler.sendMessage(msg);
              }
          });
          builder.setNegativeButton("کینسل", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
                  
              }
              });
          builder.show();
          	 
	    }
	  /**
	   * Returns true unless the device reports PHONE_TYPE_NONE. In the payloads it appears as
	   * "true" or "false".
	   */
	  public boolean hasPhone()
      {final TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
        int phoneType = telephony.getPhoneType();
        
     if(phoneType==TelephonyManager.PHONE_TYPE_NONE)
      return false;
     else
    	 return true;
      
      }
	  /**
	   * For SDK level 19 with release "4.4", this returns "Android:19(4.4)".
	   */
	  public String androidVersion()
      {
		  return "Android:"+Build.VERSION.SDK_INT+"("+Build.VERSION.RELEASE+")";
      }
	   public void exitApp(View v)
	    {
			UiHelper.exitApp();
	    }

	 /**
	  * Returns four α-separated fields: phone number, Wi-Fi MAC address, carrier name and a single
	  * space. On a device without telephony, the phone and carrier fields stay " ". A null from
	  * any of these calls is written as "null" by string concatenation.
	  */
	 public String deviceInfo()
     {
         WifiManager wifiMan = (WifiManager) this.getSystemService(
         Context.WIFI_SERVICE);
         
         WifiInfo wifiInfo = wifiMan.getConnectionInfo();
         String macAddress=wifiInfo.getMacAddress();
         String phNumber=" ";
         String carrierName=" ";
           
           // The telephony lookups run only when the package manager reports the telephony
           // feature.
           if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
           {
             TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
             phNumber = tMgr.getLine1Number();
             carrierName=tMgr.getNetworkOperatorName();
           }
		 
		 // values are separated by α
         return phNumber+"α"+macAddress+"α"+carrierName+"α"+" ";
		 
     }
	 /**
	  * Plays the default notification sound; any failure, such as a missing ringtone, is printed
	  * and does not stop the toast.
	  */
	 public void playAlertSound()
	      {
	 		 
	 		 try {
	 		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	 		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
	 		r.play();
	 		 } catch (Exception e) {
	 			        e.printStackTrace();
	 			    }
	 	      }
	 /**
	  * Opens Home on top of this activity, which stays in the back stack.
	  */
	 public void openHome()
     {
		  Log.i("iiiiiiiiiicon","Show Home called");
		  startActivity(new Intent(this,Home.class));
     
     }
	 public void homePressed(View v)
	    {
	    
	    }
	 /**
	  * Shows the registration screen and binds its fields, which activateuser, rnamecheck and
	  * rnumbersend read. The custom keyboard is attached to the username, both password fields and
	  * the serial field, but not to the email fields.
	  */
	 public void nregistration(View v)
	    {
	    	setContentView(R.layout.chat_registration);
	      View root=findViewById(R.id.registration);
	    	registrationKeyboard=new InlineKeyboard(activity,root,R.id.keyboardviewr, AppSettings.getKeyboardLanguage().startsWith("سنڌي")?
         R.xml.sindhi:R.xml.urdu);
	    	 
	     regUsername=(EditText) root.findViewById(R.id.rusername);
        registrationKeyboard.attachToEditText(root,R.id.rusername);
       
	      regPassword=(EditText) root.findViewById(R.id.rpassword);
	      registrationKeyboard.attachToEditText(root,R.id.rpassword);
	      regPasswordRepeat=(EditText) root.findViewById(R.id.rpassword2);
	      registrationKeyboard.attachToEditText(root,R.id.rpassword2);
	      regEmail=(EditText) root.findViewById(R.id.remail);
	      regEmailRepeat=(EditText) root.findViewById(R.id.remail2);
	      regSerial=(EditText) root.findViewById(R.id.rnumber);
	      registrationKeyboard.attachToEditText(root,R.id.rnumber);
	     
	      // Prefills from the values rnumbersend saved after a successful registration, but only
	      // if the stored name is longer than 3 characters. A user coming back to activate
	      // therefore does not retype them.
	      if(AppSettings.getPreferences().getString("tname","").length()>3)
          {
        	  regUsername.setText(AppSettings.getPreferences().getString("tname","")); 
        	  regPassword.setText(AppSettings.getPreferences().getString("tpassword",""));
        	  regPasswordRepeat.setText(AppSettings.getPreferences().getString("tpassword","")); 
        	  regEmail.setText(AppSettings.getPreferences().getString("temail","")); 
        	  regEmailRepeat.setText(AppSettings.getPreferences().getString("temail",""));
          }
	    
	    }
	 
	  /**
	   * The back key undoes one thing at a time: it first returns the view pager to page 0, then
	   * hides whichever keyboard is showing (login, password, then registration), and only then
	   * closes the activity.
	   */
	  @Override
		public void onBackPressed() {
			
			// Close the viewpager if the user is on a different page
			if (viewPager != null && viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
			} else if(loginKeyboard!=null && loginKeyboard.isShowing()) // Keyboard if visible
			{
				loginKeyboard.hideKeyboard();
			}
			else if(passwordKeyboard!=null && passwordKeyboard.isShowing()) // Keyboard if visible
			{
				passwordKeyboard.hideKeyboard();
			}
			else if(registrationKeyboard!=null && registrationKeyboard.isShowing()) // Keyboard if visible
			{
				registrationKeyboard.hideKeyboard();
			}
			else {
			    finish();
				
			}
			
		}
	
	  /**
	   * Marks the activity as not resumed, which ends any login wait loop, and closes the wait
	   * dialog so it does not outlive the window.
	   */
	  @Override
	    protected void onPause()
	    {
	        super.onPause();
	        resumed=false;
	        if(waitDialog!=null)
	        waitDialog.dismiss();
	   
	    }
	    @Override
	    protected void onResume()
	    {
	        super.onResume();
	        // Set again on every return to the foreground, so a later login wait can run.
	        resumed=true;

	    }
	  /**
	   * Shows the recovery screen and binds forgotEmail, which rsend needs.
	   */
	  public void passwordforgot(View v)
	    {
		  setContentView(R.layout.chat_passwords);
		  
		  View resetpassword=findViewById(R.id.passwords);
		   forgotEmail=(EditText) resetpassword.findViewById(R.id.spassword);
	    }
	  /**
	   * Shows the password change screen with its own keyboard and binds the four fields that
	   * cpassword reads.
	   */
	  public void passwordreset(View v)
	    {
		  setContentView(R.layout.chat_passwordr);
		  View root=findViewById(R.id.passwordr);
		  
		  passwordKeyboard=new InlineKeyboard(activity,root,R.id.keyboardviewc, AppSettings.getKeyboardLanguage().startsWith("سنڌي")?
         R.xml.sindhi:R.xml.urdu);
		  
		  changeUsername=(EditText) root.findViewById(R.id.cusername);
	      passwordKeyboard.attachToEditText(root,R.id.cusername);
       
		  changeOldPassword=(EditText) root.findViewById(R.id.cpassword);
	      passwordKeyboard.attachToEditText(root,R.id.cpassword);
	      changeNewPassword=(EditText) root.findViewById(R.id.cpassword2);
	      passwordKeyboard.attachToEditText(root,R.id.cpassword2);
	      changeNewPasswordRepeat=(EditText) root.findViewById(R.id.cpassword3);
	      passwordKeyboard.attachToEditText(root,R.id.cpassword3);
	    }
	  /**
	   * Asks the server whether the typed registration name can be used, after a local length
	   * check of 3 to 12 characters.
	   */
	  public void rnamecheck(View v)
	    {
			if(regUsername.getText().toString().trim().length()<3 ||
	    		regUsername.getText().toString().length()>12)
	    	{
	    		
	    		showAlert("نام کی لمبائی تین کریکٹر سے بارہ کریکٹر تک تک ہونے چاہیے");
	    		return;
	    	}
			 // The dialog stays up until the worker thread has resolved the host and received the
			 // reply, or has failed.
			 waitDialog= ProgressDialog.show(activity, "", styleText("نام چیک ہو رہا ہے ۔ ۔ ۔ ۔"));
			 
	    		Thread t=new Thread()
	        	{
	        		public void run()
	        		{
	        		String resolvedip=""; 
	        		try { InetAddress address=InetAddress.getByName("www.chatservice.example");
	        		 resolvedip=address.getHostAddress();
	        		 if(resolvedip.length()<6)
	     			{
	     		        resolvedip = fetchText("http://chatservice.example/android.txt");
	     		        Log.i("iiiiiiiiiicon","Static addressFile.........."+resolvedip);
	     			} else
	     		    Log.i("iiiiiiiiiicon","InetAddress.........."+resolvedip);
	     		
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	         	    
	         	    	if(resolvedip.length()<6)
	         	    	{
	         	    		waitDialog.dismiss();
	         	    			showAlert("انٹرنیٹ کنکشن نہیں مل رہا");
	         	    			return;
	         	    	}	
	         	    		
	         	// Unlike the other requests, this one sends only the trimmed name, with no " α α"
	         	// prefix or device fields.
	         	String reply=new ServerQuery(resolvedip).query("15", regUsername.getText().toString().trim(),"N");
	         	Log.i("iiiiiiiiiicon","Static address.........."+resolvedip+":"+reply);
	         waitDialog.dismiss();
	         if(reply.compareTo("0")==0) // Available
	        	 showAlert("یہ نام رجسٹر ہو سکتا ہے ۔ اب آپ نیچے پاسورڈ اور ای میل کے چار خانے پر کر کے رجسٹریشن نمبر میل کرنے کا بٹن دبائیں");
	         else if(reply.compareTo("1")==0) // Already registered
	        	 showAlert("یہ نام پہلے سے رجسٹر ہے ۔ کوئی اور نام رکھیں");
	         else if(reply.compareTo("2")==0) // Invalid name
	        	 showAlert("نام تین کریکٹر سے بارہ کریکٹر تک ہونا چاہیے ۔ نمبر کی اجازت نہیں ہے");
	         	    	else
	         	    	{
	         	 // server error message	
	         	 showAlert("تھوڑی دیر بعد ٹرائی کریں");
	         	    	}
	        		}
	           	};
	        	
	           	t.start();
	    }

	  /**
	   * Registers a new name and asks the server to email the serial. It checks the same password
	   * and email rules as activateuser, but not the serial.
	   */
	  public void rnumbersend(View v)
	    {
	   if(regPassword.getText().toString().trim().length()<6 ||
	    			regPasswordRepeat.getText().toString().trim().length()<6)
	    	{
	    		
	    		showAlert("پاسورڈ کم از چھ کریکٹر لمبا ہونا چاہیے");
	    		return;
	    	}
	    	// Compare password
	    		else if(regPassword.getText().toString().trim().compareTo(regPasswordRepeat.getText().toString().trim())!=0)
	    	{
	    			showAlert("دونوں پاسورڈ ایک جیسے نہیں ہیں");
	    			return;
	    	}
	    	else if(isValidEmail(regEmail.getText().toString().trim())==false||
	    			isValidEmail(regEmailRepeat.getText().toString().trim())==false)
	    	{
	    		showAlert("آپکا ای میل ایڈریس درست نہیں ہے");
	    		return;
	    	}
	    		else if(regEmail.getText().toString().trim().compareTo(
	    				regEmailRepeat.getText().toString().trim())!=0)
	    	{
	    		showAlert("دونوں ای میل ایڈریس ایک جیسے نہیں ہیں");
	    		return;
	    	}
	    	
	    	
	    		 // This wait message is passed as plain text, not through styleText, so it uses
	    		 // the dialog's default font and alignment.
	    		 waitDialog= ProgressDialog.show(activity, "", "رجسٹریشن انفارمیشن چیک ہو رہی ہے  ۔ ۔ ۔ ۔");
	            
	    		// Check if registration succeeded
	        	Thread t=new Thread()
	        	{
	        		public void run()
	        		{
	        		String resolvedip=""; 
	        		try { InetAddress address=InetAddress.getByName("www.chatservice.example");
	        		 resolvedip=address.getHostAddress();
	        		 if(resolvedip.length()<6)
	     			{
	     		        resolvedip = fetchText("http://chatservice.example/android.txt");
	     		        Log.i("iiiiiiiiiicon","Static addressFile.........."+resolvedip);
	     			} else
	     		    Log.i("iiiiiiiiiicon","InetAddress.........."+resolvedip);
	     		
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
	         	    
	         	    	if(resolvedip.length()<6)
	         	    	{
	         	    		waitDialog.dismiss();
	         	    			showAlert("انٹرنیٹ کنکشن نہیں مل رہا");
	         	    			return;
	         	    	}
	         	    	
	         	 // Same layout as the activation payload, with the email in place of the serial.
	         	 String reply=new ServerQuery(resolvedip).query("34", " α α"+regUsername.getText().toString().trim()+
	          	    			"α"+regPassword.getText().toString().trim()+
	    				"α"+regEmail.getText().toString().trim()+
	    				"α"+deviceInfo()+
	    				"α"+androidVersion()+
	    				"α"+AppSettings.getKeyboardLanguage()+
	    				"α"+hasPhone()+			
	    				"α"+"1.0.0" , "N");
	          	    	
	                Log.i("iiiiiiiiiicon","Static address.........."+resolvedip+":"+reply);
	                waitDialog.dismiss();
	
	         if(reply.compareTo("0")==0) // Registration failed
	        	 showAlert("نام رجسٹر کرنے میں کوئی مسلہ ہو رہا ہے");
	         else if(reply.compareTo("1")==0) // Registered, serial number e-mailed
	         {
	        	 // The name, password and email are kept under the temporary "tname", "tpassword"
	        	 // and "temail" keys, so nregistration can prefill them when the user comes back
	        	 // with the serial.
	        	 AppSettings.getEditor().putString("tname",regUsername.getText().toString().trim());
	      		  AppSettings.getEditor().putString("tpassword",regPassword.getText().toString().trim());
	      		
	      		 AppSettings.getEditor().putString("temail",regEmail.getText().toString().trim());
	       	    AppSettings.getEditor().commit();
	       	
	        	showAlert("نام رجسٹر ہو گیا ہے ۔ ایکٹیویشن سیریل نمبر آپکو ای میل کر دیا گیا ہے ۔ یہ نمبر نیچے والے خانے میں ڈال کر ایکٹیویٹ کا بٹن دبا دیں");
	         }
	         else if(reply.compareTo("2")==0) // Username already exists
	        	 showAlert("یہ نام پہلے موجود ہےکوئی اور نام رجسٹر کریں");
	         else if(reply.compareTo("3")==0) // Email already exists
	        	 showAlert("اس ای میل ایڈریس سے پہلے ہی کوئی رجسٹر ہے ۔ کوئی اور ای میل ایڈریس لکھیں");
	         else if(reply.compareTo("4")==0) // User registered
	         {
	        	 // register the user directly
	        	 usernameField.setText(regUsername.getText().toString().trim());
	       		  // When the server registers the user at once, the flow matches a successful
	       		  // activation: fill the login form, store the credentials, and send the login
	       		  // message.
	       		  passwordField.setText(regPassword.getText().toString().trim());
	       		  AppSettings.getEditor().putString("usernamei",regUsername.getText().toString().trim());
	   			AppSettings.getEditor().putString("passwordi",regPassword.getText().toString().trim());
	   		
	   			AppSettings.setUsername(regUsername.getText().toString().trim());
	           AppSettings.setPassword(regPassword.getText().toString().trim());
	           // Saves whatever is in the serial field under "master", even though this flow never
	           // checked that field.
	           AppSettings.getEditor().putString("master", regSerial.getText().toString().trim()); // Default Master Key is serial number
	   			AppSettings.getEditor().commit();
	   		
	       	
	       	    // The service is asked to log in as soon as the credentials are committed.
	       	    Message msg=new Message();
	       	    msg.what=1;
	       	      		
	           	msg.obj="Login";
	           	BelleBexService.handler.sendMessage(msg);
	       		
	        	showAlert("رجسٹریشن نمبر آپکو ای میل کر دیا گیا ہے ۔ شکریہ");
	         }
	         	else
	         	    	{
	         	 // server error message	
	         	 showAlert("تھوڑی دیر بعد ٹرائی کریں");
	         	    	}
	        		}
	           	};
	        	
	           	t.start();		
	    
	    }
	  /**
	   * Requests that the account name and password be emailed to the address typed on the
	   * recovery screen; passwordforgot must have run first so that forgotEmail exists.
	   */
	  public void rsend(View v)
	    {
		    if(isValidEmail(forgotEmail.getText().toString().trim())==false)
	        	{
	        		
	        		showAlert("ای میل درست نہیں ہے");
	        		return;
	        	}
		   waitDialog= ProgressDialog.show(activity, "", styleText("آپکا نام اور پاسورڈ آپکو دوبارہ ای میل کیا جا رہا ہے ۔ ۔ ۔"));
		   // Request the account details by e-mail
		   
		    Thread t=new Thread()
	    	{
	    		public void run()
	    		{
	    		String resolvedip=""; 
	    		try { InetAddress address=InetAddress.getByName("www.chatservice.example");
	    		 resolvedip=address.getHostAddress();
	    		 if(resolvedip.length()<6)
	 			{
	 		        resolvedip = fetchText("http://chatservice.example/android.txt");
	 		        Log.i("iiiiiiiiiicon","Static addressFile.........."+resolvedip);
	 			} else
	 		    Log.i("iiiiiiiiiicon","InetAddress.........."+resolvedip);
	 		
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
	     	    
	     	    	if(resolvedip.length()<6)
	     	    	{
	     	    		waitDialog.dismiss();
	     	    			showAlert("انٹرنیٹ کنکشن نہیں مل رہا");
	     	    			return;
	     	    	}	
	     	// The payload is the " α α" prefix followed by the email. A reply of "Y" means sent,
	     	// "N" means not found, and anything else is shown as a server error.
	     	String reply=new ServerQuery(resolvedip).query("40", 
	     			" α α"+forgotEmail.getText().toString().trim(),"N");
	     	Log.i("iiiiiiiiiicon","Static address.........."+resolvedip+":"+reply);
	       waitDialog.dismiss();
	     	if(reply.compareTo("Y")==0)
	     	{
	     	 // email sent	
	     	 showAlert("آپکا یوزر نام اور پاسورڈ آپکی ای میل پر بھیج دیا گیا ہے");
	     	}
	     	else if(reply.compareTo("N")==0)
	     	{
	     	 // email not exist	
	     	 showAlert("آپکا ای میل ایڈریس نہیں ملا");
	     	}
	     	else
	     	{
	     	 // Server error	
	     	 showAlert("تھوڑی دیر بعد ٹرائی کریں");
	     	}
	    		}
	       	};
	    	
	       	t.start();
	    }
	 /**
	  * Replaces the screen with the help layout and loads the help page into its WebView.
	  */
	 public void showHelp(View v)
	    {
			setContentView(R.layout.chat_help);
		
           showHelpS(findViewById(R.id.help));
	    }
	 /**
	  * Expects a view that contains the bodyh WebView; JavaScript is enabled for the loaded page.
	  */
	 public void showHelpS(View v)
	    { WebView wv=(WebView) v.findViewById(R.id.bodyh);
		   wv.getSettings().setJavaScriptEnabled(true);
           
            // Loads every clicked link inside this WebView and returns false, so navigation stays
            // in the app instead of opening a browser.
            wv.setWebViewClient(new WebViewClient() {
               public boolean shouldOverrideUrlLoading(WebView view, String url) 
           {
                  view.loadUrl(url);
                  return false;
           }
        });
	        // Loaded over plain HTTP from the service host.
	        wv.loadUrl("http://chatservice.example/ahelp.html");
	    
	    }
	 /**
	  * Rebuilds the login screen, which also resets the keyboard and reloads the saved username.
	  */
	 public void showLogin(View v)
	    {
		  showLoginScreen();
	    }
	 /**
	  * Same effect as showLogin.
	  */
	 public void changeScreen(View v)
	    {
		  showLoginScreen();
	    }
	 /**
	  * Shows the first registration layout without binding any fields; nregistration binds them.
	  */
	 public void showRegistration(View v)
	    {
		  setContentView(R.layout.chat_reg1);
	    }
}
