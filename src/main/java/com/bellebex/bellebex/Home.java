/*
 * Main menu screen. On create it waits for the service to load preferences, records first-run
 * flags for keys b0 to b11 in the cache, and builds the view. On each resume it calls
 * onBackPressed if the username is shorter than three characters or the service is inactive, then
 * fetches a count with request "39". Server requests run off the UI thread through
 * ServerCallbackRequest with this activity as the listener. onResult switches back to the UI
 * thread to act on tags "53G", "39" and "53T". Button handlers open the other screens, several
 * only when a network is available.
 */
package com.bellebex.bellebex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellebex.bellebex.album.AlbumMain;
import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.feedback.FeedBack;
import com.bellebex.bellebex.forum.ForumActivity;
import com.bellebex.bellebex.hosts.Hosts;
import com.bellebex.bellebex.humsafar.Humsafar_Main;
import com.bellebex.bellebex.jokes.Jokes;
import com.bellebex.bellebex.news.News;
import com.bellebex.bellebex.payghaam.Payghaam;
import com.bellebex.bellebex.quran.Quran;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;
import com.bellebex.bellebex.saaz.Song;
import com.bellebex.bellebex.settings.Help;
import com.bellebex.bellebex.settings.Settings;
import com.bellebex.bellebex.sms.Sms;

public class Home extends Activity implements CompletionListener,ResultListener{

	/**
	 * Static flag that is true between onResume and onPause.
	 */
	public static boolean isActive=true;


	/**
	 * Shared by the forum long-click handler and RequestTask; each assignment replaces the
	 * previous dialog reference.
	 */
	ProgressDialog progressDialog;


	Button forumButton;
	Button payghamButton;

	/**
	 * Explicit reference to this activity for use inside anonymous classes and threads.
	 */
	Home homeActivity=this;
	@Override
	protected void onPause() {
		super.onPause();
		isActive=false;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if(getApplicationContext()==null)
		{
			UiHelper.exitApp();
			return;
		}
		Log.i("iiiiiiiiiicon","Resume home.1...........");

		isActive=true;
		// onBackPressed finishes the activity, or rebuilds the home view when a scroll view is
		// showing. Either way, execution continues to the request below.
		if(AppSettings.getUsername().length()<3 || BelleBexService.serviceActive==false)
		{
			onBackPressed();
		}
		new RequestTask().execute();
		Log.i("iiiiiiiiiicon","Resume home.4...........");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		UiHelper.activeActivities.add(this);

		UiHelper.disablePermanentMenuKey(this);		

		// Starts the service only when preferences are not yet loaded. The loop below then polls
		// every 100 ms on the main thread, so onCreate does not return until the preferences
		// exist.
		if(AppSettings.getPreferences()==null)
		{
			startService(new Intent(this, BelleBexService.class));					
		}
		// wait until the service has loaded the user preferences
		while(AppSettings.getPreferences()==null)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		// For b0 through b11, keys that are unset or hold "Y" get "Y" in the cache. A key holding
		// any other stored value leaves the cache untouched.
		for (int n=0;n<12;n++)
		{
			if(isFirstTime("b"+n))  
			{
				AppSettings.getCache().put("b"+n, "Y");
				Log.i("iiiiiiiiiicon","Found");
			}
			else
			{
				Log.i("iiiiiiiiiicon","Not Found");
			}
		}

		initView();		
		Log.i("iiiiiiiiiicon","launchingggggggggggg home............");


	}

	/**
	 * Returns false only when the key holds a non-empty value other than "Y". An empty or missing
	 * value is written as "Y" and committed and returns true, so the next call finds "Y" and also
	 * returns true. For example, "N" gives false and "" gives true.
	 */
	private boolean isFirstTime(String key)
	{
		boolean status = true;

		Log.i("iiiiiiiiiicon","bs s is::"+key);

		if(AppSettings.getPreferences()!=null)
		{
			Log.i("iiiiiiiiiicon","User detail NOT null:"+key);
		}
		else
		{
			Log.i("iiiiiiiiiicon","User detail null:"+key);
		}

		// Relies on preferences being loaded; onCreate calls this only after its wait loop.
		String value=AppSettings.getPreferences().getString(key, "");
		Log.i("iiiiiiiiiicon","Length is:"+value.length()+":"+value+":"+key);

		if(value.length()==0)
		{
			AppSettings.getEditor().putString(key, "Y");
			AppSettings.getEditor().commit();
		}
		else
		{
			if(value.compareTo("Y")==0)
			{
				Log.i("iiiiiiiiiicon","return N");
			}
			else
			{
				Log.i("iiiiiiiiiicon","return Y");
				status=false;
			}
		}
		return status;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		UiHelper.inflateMainMenu(this, menu);				
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	/*main Menu*/
	{
		UiHelper.onMainMenuItemSelected(this, item);
		return super.onOptionsItemSelected(item);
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
	public void onBackPressed()
	{
		// When the current content contains the scrollView id, the home layout is rebuilt instead
		// of finishing the activity.
		if(hasScrollView()==true)
		{
			initView();
		}
		else
		{
			finish();
		}
	}

	/**
	 * Rebuilds the whole home layout, so it also runs on back and from showHome2. Each call resets
	 * the action bar title with the username, reattaches the forum long-click, reapplies the
	 * typeface, and sends a "53T" request whose reply sets the API key.
	 */
	public void initView()
	{
		setContentView(R.layout.home);

		ActionBar ab=getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(Home.this);
		View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);

		TextView tv=(TextView)v.findViewById(R.id.title_text);
		tv.setText("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9 ( " + AppSettings.getUsername() + " )");
		ab.setCustomView(v);
		ab.setDisplayShowCustomEnabled(true);

		forumButton=(Button)findViewById(R.id.forumb);
		payghamButton=(Button)findViewById(R.id.paygham);

		// A long press shows a progress dialog and sends "53G". onResult then opens Hosts or the
		// forum, depending on the reply.
		forumButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View view) 
			{
				progressDialog=UiHelper.showProgress(homeActivity, "\u0622\u067e\u06a9\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u067e\u0631 \u0639\u0645\u0644 \u06c1\u0648 \u0631\u06c1\u0627 \u06c1\u06d2 \u06d4 \u06d4 \u06d4","",false);
				
				new Thread()
				{
					public void run()
					{
						new ServerCallbackRequest(homeActivity, "53G"," "," ");
						progressDialog.dismiss();
					}
				}.start();

				return true;
			}

		});

		// Applied after all views are set, so every view under the decor view gets the app
		// typeface.
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) this.getWindow().getDecorView(),AppSettings.getTypeface());	

		new Thread()
		{
			public void run()
			{
				new ServerCallbackRequest(homeActivity, "53T"," "," ");
			}
		}.start();

	}

	public void showAlert(final String message)
	{
		runOnUiThread(new Runnable() {

			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Home.this);
				alertDialogBuilder.setMessage(centeredText(message));				
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton(centeredText("\u0627\u0686\u06be\u0627"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}

				);
	}

	private SpannableStringBuilder centeredText(String s)
	{
		SpannableStringBuilder centeredText = new SpannableStringBuilder(s);
		// Both spans cover the whole text: the first sets the app typeface and the second centers
		// the text in the dialog.
		centeredText.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, centeredText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		centeredText.setSpan(new AlignmentSpan() {
			@Override
			public Layout.Alignment getAlignment() {
				return Layout.Alignment.ALIGN_CENTER;
			}
		}, 0, centeredText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return centeredText;
	}

	/**
	 * Shows a progress dialog, sends request "39" on a background thread, and dismisses the dialog
	 * when doInBackground returns. The reply itself arrives through onResult.
	 */
	public class RequestTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground( String... params)
		{
			new ServerCallbackRequest(homeActivity,"39", " ", " ");
			return null;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog=UiHelper.showProgress(homeActivity, "\u0622\u067e\u06a9\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u067e\u0631 \u0639\u0645\u0644 \u06c1\u0648 \u0631\u06c1\u0627 \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "",false);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			dismissDialog(result);

		}

		protected void dismissDialog(String result) 
		{
			super.onPostExecute(result);

			// The dialog may already be gone, so it is dismissed only if it is still showing.
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onComplete()
	{
		finish();
	}


	@Override
	public void onResult(final String tag, final String payload) 
	{
		Log.i("iiiiiiiiiicon","iiincoming messae:"+payload);

		runOnUiThread(new Runnable() {

			public void run() {	
				// Tags are matched by prefix, so a tag that extends one of these codes takes the
				// same branch.
				if(tag.startsWith("53G"))
				{
					// For "53G" the character at index 7 of the payload decides: "Y" opens Hosts,
					// and anything else opens the forum with status code "0". A payload shorter
					// than eight characters takes the forum branch.
					if(payload.startsWith("Y",7))
					{
						openHosts();
					}
					else
					{
						showForum(null);
					}
				}

				else if(tag.startsWith("39"))
				{
					// The "39" payload is shown as it is, in parentheses after the button label.
					payghamButton.setText("\u067e\u06cc\u063a\u0627\u0645\u0627\u062a (" + payload + ")");
				}
				else if(tag.startsWith("53T"))
				{
					
					// Only the part before the first separator character of the "53T" payload is
					// kept as the API key. A payload without that character is used whole, e.g.
					// "abc" stays "abc".
					AppSettings.setApiKey(payload.split("\u03b2")[0]);
				}
			}
		});
	}

	public boolean hasScrollView()
	{
		boolean status=false;
		if(findViewById(R.id.scrollView)!=null)
		{
			status=true;
		}
		return status;
	}

	public void showBelleBex(View v)
	{
		showAlert("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9 \u06a9\u06cc \u0627\u067e\u0646\u06cc \u0641\u06cc\u0633 \u0628\u06a9 \u062c\u0644\u062f \u0622\u0631\u06be\u06cc \u06c1\u06d2");
	}

	public void showChat(View v)
	{
		if(UiHelper.isNetworkAvailable(this))
		{
			Intent intent=new Intent(this,ChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);  
			
		}
		else
		{
			showAlert("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2");
		}		
	}

	public void showForum(View v)
	{
		if(v==null)
		{
			// A null view, as passed from onResult, selects status code "0". Otherwise the tapped
			// view's tag becomes the code, so each view wired to this handler needs a tag.
			BelleBexService.statusCode="0";
		}
		else
		{
			BelleBexService.statusCode=v.getTag().toString();
		}

		if(UiHelper.isNetworkAvailable(this))
		{
			Intent intent=new Intent(this,ForumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);  
			
		}
		else
		{
			showAlert("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2");
		}		

	}

	public void openHosts()
	{
		startActivity(new Intent(this,Hosts.class));
	}

	public void showHelpHome(View v)
	{
		startActivity(new Intent(this,Help.class));

	}

	public void showSetting(View v)
	{
		startActivity(new Intent(this,Settings.class));
	}


	public void showFeedBack(View v)
	{

		if(UiHelper.isNetworkAvailable(homeActivity))
		{
			BelleBexService.defaultStatus="3";
			startActivity(new Intent(homeActivity,FeedBack.class));
			
		}
		else
		{
			UiHelper.showAlert(homeActivity, "\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2");
		}
	}

	public void showPayghaam(View v)
	{
		startActivity(new Intent(this,Payghaam.class));
	}

	public void showNews(View v)
	{
		startActivity(new Intent(this,News.class));
	}

	public void showSms(View v)
	{
		Intent intent=new Intent(this,Sms.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
		startActivity(intent);

	}

	public void showSong(View v)
	{
		if(UiHelper.isNetworkAvailable(this))
		{
		
			Intent intent=new Intent(this,Song.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);  
			
		}
		else
		{
			showAlert("\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2");
		}		
	}

	/**
	 * Jokes, poetry and video all open the Jokes screen; only the APPNAME extra differs.
	 */
	public void showJokes(View v)
	{
		Intent intent=new Intent(this,Jokes.class);
		intent.putExtra("APPNAME", "\u0644\u0637\u06cc\u0641\u06d2");
		startActivity(intent);
	}

	public void showPoetry(View v)
	{
		Intent intent=new Intent(this,Jokes.class);
		intent.putExtra("APPNAME", "\u0634\u0627\u0639\u0631\u06cc");
		startActivity(intent);
	}

	public void showVideo(View v)
	{
		Intent intent=new Intent(this,Jokes.class);
		intent.putExtra("APPNAME", "\u0648\u06cc\u0688\u06cc\u0648");
		startActivity(intent);
	}

	public void showAlbum(View v)
	{
		// Unlike the other network checks, no alert is shown when offline; the tap simply does
		// nothing.
		if(UiHelper.isNetworkAvailable(this))
		{

			startActivity(new Intent(this,AlbumMain.class));
			
		}
	}
	
	public void showQuran(View v)
	{
		startActivity(new Intent(this, Quran.class));
	}
	
	public void showHome2(View v)
	{
		initView();
	}
	
	public void showDaak(View v)
	{
		showAlert("\u067e\u06cc\u063a\u0627\u0645\u0627\u062a \u06a9\u0627 \u0633\u06cc\u0634\u06a9\u0646 \u062c\u0644\u062f \u0622\u0631\u06be\u0627 \u06c1\u06d2");
	}

	public void showHumsafar(View v)
	{
		if(UiHelper.isNetworkAvailable(homeActivity))
		{
			startActivity(new Intent(homeActivity,Humsafar_Main.class));
		}
		else
		{
			UiHelper.showAlert(homeActivity, "\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2");
		}

	}
}
