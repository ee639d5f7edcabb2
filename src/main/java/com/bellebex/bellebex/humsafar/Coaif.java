/*
 * Shows the user's records in a grid through CoaifAdapter and exchanges numbered requests with the
 * server through PortRequestCallback. Each request is built on a new worker thread while a
 * progress dialog is shown, and that thread dismisses the dialog once the callback object is
 * constructed. onResult acts on the action string. An action starting with DELETE sends request
 * 12. Results 10 and 12 clear the name field and send request 11 to reload. Result 11 clears the
 * list and refreshes the grid. Taps on grid cells carry α-separated tags that choose between
 * viewing, deleting and editing.
 */
package com.bellebex.bellebex.humsafar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.album.AlbumTwo;
import com.bellebex.bellebex.album.AlbumView;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.util.ArrayList;

public class Coaif extends Activity  implements CompletionListener, ResultListener{

	ProgressDialog progressDialog;
	EditText groupNameField;
	CoaifAdapter coaifAdapter;
	
	/**
	 * Holds this activity so the anonymous Runnable and Thread classes below can pass it as the
	 * Activity.
	 */
	Coaif activity = this;
	/**
	 * The adapter keeps this same list, so clearing or filling it here and then calling
	 * notifyDataSetChanged is how the grid changes.
	 */
	ArrayList coaifItems = new ArrayList();
	
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humsafar_coaif_view);
		

		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this); 
		
		// The theme must provide an action bar; getActionBar returns null when there is none.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
	    View mCustomView = mInflater.inflate(R.layout.actionbar_titletext_layout, null);
	    TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
	    // The custom title shows the current username taken from AppSettings.
	    mTitleTextView.setText(" کوائف ( "+AppSettings.getUsername()+" )");
	    actionBar.setCustomView(mCustomView);
	    actionBar.setDisplayShowCustomEnabled(true);

		ViewGroup root   = (ViewGroup) getWindow().getDecorView();
		Typeface typeface = AppSettings.getTypeface();
		// This runs after the custom title view is attached, so that view also receives the app
		// typeface along with the rest of the window's view tree.
		TypefaceApplier.applyTypefaceRecursively(root, typeface);
		
		coaifAdapter = new CoaifAdapter(activity, coaifItems);
		GridView coaifGrid = (GridView) findViewById(R.id.CoaifGrid);
		coaifGrid.setAdapter(coaifAdapter);
		
	
	}
   
	/**
	 * The whole content view is replaced with the edit layout, so the grid set up in onCreate is
	 * no longer on screen.
	 */
	public void CoaifAdd(View view){
		setContentView(R.layout.humsafar_coaif_edit);
		EditText editText = (EditText) findViewById(R.id.hsaboutme);
		// let the text field scroll inside its scrolling parent until the finger is lifted
		editText.setOnTouchListener(new View.OnTouchListener() {
			
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (v.getId() ==R.id.hsaboutme) {
		            v.getParent().requestDisallowInterceptTouchEvent(true);
		            switch (event.getAction() & MotionEvent.ACTION_MASK){
		            case MotionEvent.ACTION_UP:
		                v.getParent().requestDisallowInterceptTouchEvent(false);
		                break;
		            }
		        }
		        // Returning false leaves the event to the EditText's own handling, so the cursor
		        // and text scrolling still work.
		        return false;
		    }
		});
	}
	@Override
	public void onResult(final String action, final String data) {
		
		// Runs on the calling thread. If UiHelper treats the data as a server message, no action
		// is dispatched.
		if(UiHelper.handleServerMessage(activity, data)){
			return;
		}
		// Requests are sent from worker threads, so the dialog, list and toast work is moved onto
		// the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				
				// DELETE is matched as a prefix, while the numeric actions must match exactly
				// through compareTo.
				if(action.startsWith("DELETE")) {
					
					progressDialog = 
		                    UiHelper.showProgress(activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
			        new Thread() {
		                public void run() {
		            		// The received data is forwarded unchanged as the payload of request
		            		// 12.
		            		new PortRequestCallback(activity, "12", data); 
		                    progressDialog.dismiss();	                    
		                }
		            }.start();
				}
				
				else if(action.compareTo("11")==0) {
					String[] coaifArray = data.split("α");
					coaifItems.clear();
					// Any reply shorter than 5 characters counts as no records. For example, "abc"
					// (length 3) leaves the list empty and shows the toast.
					if(data.length() < 5) {
						coaifAdapter.notifyDataSetChanged();
						UiHelper.showToastWithSound(activity,"کوئی ریکارڈ نہیں ملا");
					} else {
						for(int i = 1; i < coaifArray.length; i++){
						}
						coaifAdapter.notifyDataSetChanged();
					}

				} else if(action.compareTo("10")==0){
					// Results 10 and 12 take the same steps: clear the input field, then reload
					// with request 11 and payload "Y".
					groupNameField.setText("");
					progressDialog = 
		                    UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
	        		new Thread() {
		                public void run() {
		            		new PortRequestCallback(activity, "11", "Y"); 
		                    progressDialog.dismiss();	                    
		                }
		            }.start();
					
				} else if(action.compareTo("12")==0){
					groupNameField.setText("");
					progressDialog = 
		                    UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
	        		new Thread() {
		                public void run() {
		            		new PortRequestCallback(activity, "11", "Y"); 
		                    progressDialog.dismiss();	                    
		                }
		            }.start();
				}
			}
		});
	}
	
	public void albumGroupAdd(View view){
		
		String groupName = groupNameField.getText().toString().trim();
		// The name is trimmed first, so input made only of spaces counts as empty and nothing is
		// sent.
		if( groupName.length()<1 ) {
			UiHelper.showToastWithSound(activity, "آپ نے کچھ نہیں لکھا");
			return;
		} else {
			progressDialog = 
                    UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
	        new Thread() {
                public void run() {
            		// Request 10 carries the trimmed group name.
            		new PortRequestCallback(activity, "10", groupNameField.getText().toString().trim()); 
                    progressDialog.dismiss();	                    
                }
            }.start();
		}			
	}
	
	
	public void albumGroupItemClicked(View view){
		// The tag has the form prefix α id α name α user. For example, "NAMEα7αTripαuser1" opens
		// AlbumView with ALBUMID "7", ALBUMNAME "Trip" and USERNAME "user1". NAME and EDIT tags
		// need all four parts, or the split index is out of range.
		String tag = view.getTag().toString();
		if(tag.startsWith("NAME")) {
			Intent i = new Intent(this, AlbumView.class);
			i.putExtra("ALBUMID", tag.split("α")[1]);
			i.putExtra("ALBUMNAME", tag.split("α")[2]);
			i.putExtra("USERNAME", tag.split("α")[3]);
			startActivity(i);
		} else if(tag.startsWith("DELETE")) {
			// Only the id is passed to the confirm dialog, together with the "DELETE" action.
			UiHelper.showConfirmDialog(activity, "وارننگ ۔ کیا البم ڈلیٹ کر دی جائے ؟", "DELETE",tag.split("α")[1]);
		} else if(tag.startsWith("EDIT")) {
			Intent i = new Intent(this, AlbumTwo.class);
			i.putExtra("ALBUMID", tag.split("α")[1]);
			i.putExtra("ALBUMNAME", tag.split("α")[2]);
			i.putExtra("USERNAME", tag.split("α")[3]);
			startActivity(i);
		}
		
	}
	
	
	@Override
	public void onComplete() {
		finish();		
	}
	
	public void exitApp(View view){
		UiHelper.exitApp();
	}
	
	public void homePressed(View view){
		UiHelper.openHome(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		UiHelper.onMainMenuItemSelected(this, item);
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Passing 0 for both animations turns off the transition when this screen is paused.
	    overridePendingTransition(0, 0);
	} 
}
