/*
 * Help screen that sets up a custom action bar title containing the current username. It loads a
 * help page into a WebView with JavaScript enabled. It then applies the app typeface to the whole
 * window and routes menu and button actions to UiHelper. It finishes itself when its
 * CompletionListener callback fires.
 */
package com.bellebex.bellebex.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class Help extends Activity implements CompletionListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	UiHelper.activeActivities.add(this);
	UiHelper.disablePermanentMenuKey(this);
	setContentView(R.layout.chat_helphome);
	// The default icon and title are hidden so that only the custom view inflated below appears in
	// the action bar.
	ActionBar actionBar = getActionBar();
	actionBar.setDisplayShowHomeEnabled(false);
	actionBar.setDisplayShowTitleEnabled(false);
	LayoutInflater inflator = LayoutInflater.from(this);
	View customView = inflator.inflate(R.layout.actionbar_titletext_layout, null);
	TextView title = (TextView) customView.findViewById(R.id.title_text);
	title.setText("نمونہ ایپ مدد ("+AppSettings.getUsername()+")");
	actionBar.setCustomView(customView);
	actionBar.setDisplayShowCustomEnabled(true);
	// The WebView is looked up inside the R.id.help2 container in the content layout.
	WebView helpView=(WebView)findViewById(R.id.help2).findViewById(R.id.bodyh2); 
	helpView.getSettings().setJavaScriptEnabled(true);
	
	// Links the user follows load inside this WebView rather than being handed to another app.
	helpView.setWebViewClient(new WebViewClient()
	{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	view.loadUrl(url);
	    return false;
	}
	});
	helpView.loadUrl("http://help.example/ahelp.html");
	// Runs after the content and action bar are set up, so views created above get the app
	// typeface.
	TypefaceApplier.applyTypefaceRecursively((ViewGroup)getWindow().getDecorView(), AppSettings.getTypeface());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		UiHelper.onMainMenuItemSelected(this, item);
		// UiHelper handles the item first, then the default Activity handling still runs.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The single View parameter is the signature layout onClick handlers need.
	 */
	public void exitApp(View view) {
		UiHelper.exitApp();
	}
	
	public void homePressed(View view) {
		UiHelper.openHome(this);
	}

	@Override
	public void onComplete() {
		finish();
	}
}
