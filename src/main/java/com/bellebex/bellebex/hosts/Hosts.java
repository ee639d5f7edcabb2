/*
 * A menu screen for hosts. onCreate registers the activity in UiHelper's shared list of active
 * activities and shows the hosts layout. The public View handlers then show an alert, open the
 * Comments or Forum screens, exit the app or go home. The options menu is built and handled by
 * UiHelper.
 */
package com.bellebex.bellebex.hosts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.UiHelper;

public class Hosts extends Activity implements CompletionListener {
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is added to UiHelper's shared list before the layout is set, so UiHelper's
		// app-wide calls can reach it from the start.
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this);

		setContentView(R.layout.hosts_main);
	
	}
	
	public void authorties(View view){
		UiHelper.showAlert(this, "اتھارٹیز کا سیکشن جلد آرھا ہے");
	}
	
	public void commentsApproval(View view){
		
		Intent it = new Intent(this, Comments.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		
	}
public void forumApproval(View view){
		
		Intent it = new Intent(this, Forum.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		
	}
	
	public void exitApp(View view){
		UiHelper.exitApp();
	}
	
	public void homePressed(View view){
		UiHelper.openHome(this);
	}
	
	@Override
	public void onComplete() {
		// Called through CompletionListener; it only closes this screen.
		finish();		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		UiHelper.onMainMenuItemSelected(this, item);
		
		// UiHelper handles the item first, and the framework default then decides the returned
		// value.
		return super.onOptionsItemSelected(item);
	}
	

	
}
