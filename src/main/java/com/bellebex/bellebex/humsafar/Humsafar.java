/*
 * A search screen with an inline keyboard tied to the search field and a grid of HumsafarItem
 * rows. onCreate picks the keyboard layout from the saved keyboard language and attaches the
 * keyboard to the field. It also hides the keyboard whenever the grid is touched. Back hides a
 * visible keyboard first and only closes the screen when no keyboard is showing. The grid is
 * filled with 24 generated items.
 */
package com.bellebex.bellebex.humsafar;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;

import java.util.ArrayList;

public class Humsafar extends Activity implements CompletionListener, ResultListener{

	/**
	 * Lets the anonymous touch listener refer to this activity.
	 */
	Humsafar activity = this;
	
	public InlineKeyboard keyboardHelper;
	
	EditText searchField;
	
	HumsafarAdapter humsafarAdapter;
	
	ArrayList humsafarItems = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humsafar);
		
		
	
		// The root view is passed to InlineKeyboard; the sindhi layout is used when the saved
		// language starts with the given prefix, and the urdu layout otherwise.
		View humsafarView = findViewById(R.id.humsafar);
			
		// inflate keyboard
		keyboardHelper = new InlineKeyboard(activity, humsafarView,
				R.id.keyboardview,
				(AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a"))?R.xml.sindhi:R.xml.urdu);
		
		searchField = (EditText) findViewById(R.id.humsafarid);
		searchField.setTypeface(AppSettings.getTypeface());
		
		// Binds the keyboard to the same field that was given the app typeface above.
		keyboardHelper.attachToEditText(humsafarView, R.id.humsafarid);
		
		
		humsafarAdapter = new HumsafarAdapter(activity, humsafarItems);
		GridView humsafarItemsGrid = (GridView) findViewById(R.id.humsafarlist);
		
		humsafarAdapter = new HumsafarAdapter(activity, humsafarItems);
		humsafarItemsGrid.setAdapter(humsafarAdapter);
		
		humsafarItemsGrid.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false after hiding the keyboard lets the grid still scroll and handle
				// the touch.
				if(keyboardHelper!=null && keyboardHelper.isShowing()) {
					keyboardHelper.hideKeyboard();
				}
				return false;
			}
		});
		
		
		// The list is cleared before it is filled, so only the generated items remain.
		humsafarItems.clear();
		
		// dummy data
		for(int i = 1; i < 25; i++){
			HumsafarItem item = new HumsafarItem();
			// The loop runs for i = 1 to 24, so each item gets the text "1" through "24" as both
			// label and detail.
			item.setIdLabel(""+i);
			item.setDetailText(""+i);
			humsafarItems.add(item);
		}
		
		humsafarAdapter.notifyDataSetChanged();

	}

	@Override
	public void onComplete() {
		finish();	
	}

	
	@Override
	public void onBackPressed() {
		// The first Back press with the keyboard open only hides it; a second press finishes the
		// activity.
		if(keyboardHelper!=null && keyboardHelper.isShowing()) {
			keyboardHelper.hideKeyboard();
		} else{
			finish();
		}
	}

	
	@Override
	public void onResult(final String action, final String data) {
	
		
	}
}
