/*
 * Shows a paged list of messages, one opened message and a compose form, switching between three
 * layouts inside one Activity. Server requests run on background threads. Each request carries a
 * short code (36E for the page list, 37 to open a message, 38 to delete, 35 to send) and a payload
 * whose fields are joined by Greek-letter separators. onResult moves to the UI thread and
 * dispatches each reply by the prefix of its code. The list view fields are valid only while the
 * list layout is shown, because showPayghaam and newPayghaam replace it. List clicks, record
 * stepping and delete all share selectedIndex and selectedMessage.
 */
package com.bellebex.bellebex.payghaam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Receives server replies as a ResultListener; onComplete, from CompletionListener, closes the
 * Activity.
 */
public class Payghaam extends Activity implements CompletionListener, ResultListener {
		ProgressDialog progressDialog;
		
	/**
	 * Static, so it outlives this instance. It is created in newPayghaam, and other code checks it
	 * for null before use.
	 */
	public static InlineKeyboard keyboard;
	/**
	 * Self reference used inside anonymous inner classes, where this would name the inner object
	 * instead.
	 */
	Payghaam context = this;
	ListView messageList;
	ForumAdapter messageAdapter;
	/**
	 * Holds the ForumItem rows that the adapter shows. fillData replaces its content and
	 * removeMessage drops one row.
	 */
	ArrayList messages = new ArrayList();
	/**
	 * Position of the current row in messages. recNext and recPrevious move it, and deletePayghaam
	 * and removeMessage act on it.
	 */
	int selectedIndex = 0;
	int defaultPage = 1;
	/**
	 * Number of pages the server reported. It stays zero until a reply arrives, and while it is
	 * zero nextPage and prevPage do nothing.
	 */
	int pageCount =0;
	ForumItem selectedMessage;
	Spinner pageSpinner;
	ImageButton nextButton;
	ImageButton previousButton;
	List<String> pageNumbers;
	
	EditText toField;
	EditText subjectField;
	EditText bodyField;
	TextView toView;
	TextView subjectView;
	TextView bodyView;
	Button newButton;
	private ArrayAdapter<String> pageAdapter;
	
	/**
	 * Set after the first setupViews, so that returning to the list keeps the loaded messages and
	 * page numbers instead of clearing them.
	 */
	boolean initialized = false;
	
	
	/**
	 * Returns the position whose text equals data, ignoring case, or 0 when nothing matches, so an
	 * unknown label falls back to the first entry.
	 */
	private int indexOfItem(Spinner spin, String data) {
		int index = 0;

		for (int i = 0; i < spin.getCount(); i++) {
			if (spin.getItemAtPosition(i).toString().equalsIgnoreCase(data)) {
				index = i;
				break;
			}
		}
		return index;
	}
	private void removeMessage(final int index)
	{ 

		
		// Posted to the UI thread because the list and its adapter are changed there; index is
		// captured when removeMessage is called.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				 messages.remove(index);
				messageAdapter.notifyDataSetChanged();
				
			}});
	}
	
	
	
	/**
	 * Binds the list layout's widgets and must follow setContentView(R.layout.payghaam). It runs
	 * again on every return to the list, creating fresh adapters over the same messages and
	 * pageNumbers lists.
	 */
	public	void setupViews() {
		// Only the first run empties the list; later runs keep the loaded rows so the new adapter
		// shows them at once.
		if (!initialized)   messages.clear();
		messageList = (ListView) findViewById(R.id.hostspayghaamList);
		messageAdapter = new ForumAdapter(context, messages);
		messageList.setAdapter(messageAdapter);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {

				if (keyboard != null) {
					if (keyboard.isShowing()) {
						keyboard.hideKeyboard();
						
					}
				}
				Log.i("iiiiiiiiiicon", "Clicked on.......... :"+position);
				selectedIndex = position;
				// Kept in a field because the background thread reads it when it builds the
				// request.
				selectedMessage = (ForumItem) parent.getItemAtPosition(position);
				progressDialog=UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "",false);
				Thread bgThread = new Thread() {
					public void run() {
						// Asks for the full message using link, image URL and a trailing N joined
						// by the alpha separator; onResult passes a code 37 reply to showPayghaam.
						new ServerCallbackRequest(context, "37",
								selectedMessage.getLink()+"\u03b1"+selectedMessage.getImageUrl()+"\u03b1N", "Y");
							progressDialog.dismiss();
						}
				};
				bgThread.start();
			
			}

			
		
		});

		nextButton = (ImageButton) findViewById(R.id.payghaamNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage(v);
			}
		});
		// Created once and reused, because fillData refills it through whichever adapter is
		// current.
		if (!initialized)   pageNumbers = new ArrayList<String>();
		pageSpinner = (Spinner) findViewById(R.id.payghaamPages);
		pageSpinner.setSelection(defaultPage, false);
		pageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pageNumbers);
		pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(pageAdapter);

	// Every selection fetches that page, including selections made by fillData or the next and
	// previous buttons.
	pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View v, final int position, long id) {
				// Closes any earlier dialog so that repeated selections do not stack progress
				// dialogs.
				if (progressDialog != null)	progressDialog.dismiss();
				
				progressDialog=UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "",false);
				Thread bgThread = new Thread() {
					public void run() {
						new ServerCallbackRequest(context, "36E",
								"0\u03b1"+position+"\u03b1N", "N");
								progressDialog.dismiss();
							}
					};
					bgThread.start();
			
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		messageList.setSelectionAfterHeaderView();
		previousButton = (ImageButton) findViewById(R.id.payghaamPrevious);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevPage(v);
			}
		});
		newButton= (Button) findViewById(R.id.newPayghaam);
	
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
		initialized = true;
	}

	/**
	 * Parses a page reply: a page count, the delta separator, then records split by beta, with
	 * each record's fields split by alpha. Example: 2δa0αa1αa2αa3αa4 sets pageCount to 2 and adds
	 * one item with time a1, author a2, image a3, title "a1 a3" and link a4, plus a description
	 * built from a0 and a2.
	 */
	public void fillData(String result) {

		if (validateResponse(result)) {
			// A reply without the delta separator changes nothing beyond the notices that
			// validateResponse shows.
			if (result.contains("\u03b4") ) {  

				String[] items = result.split("\u03b4");

				int newPageCount = Integer.parseInt(items[0]);
				
				// A zero page count keeps the previous pageCount and spinner entries, but the
				// records below are still replaced.
				if (newPageCount>0) {
					pageCount=newPageCount;
					// The runnable reads the pageCount field rather than newPageCount, and
					// rebuilds labels 1 to pageCount on the UI thread.
					pageSpinner.post(new Runnable() {

						@Override
						public void run() {
							pageNumbers.clear();
							for (int pageno = 1; pageno <=pageCount; pageno++)
								pageNumbers.add(""+pageno);
							pageSpinner.setSelection(0);
							pageAdapter.notifyDataSetChanged();
							
						}
					});
				}
				
				// Each record must have at least five alpha-separated fields, or the indexing
				// below throws; split[4] becomes the link that is later sent back to open or
				// delete the message.
				final String[] entries = items[1].split("\u03b2");
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						 messages.clear();
						for (int i = 0; i < entries.length; i++) {

							String[] split = entries[i].split("\u03b1");
							ForumItem newItem = new ForumItem();

							newItem.setTime(split[1]);
							newItem.setAuthor(split[2]);
							newItem.setImageUrl(split[3]);
							newItem.setTitle(split[1]+" "+split[3]);
							newItem.setDescription(" تاریخ : "+split[0]+"\n\nموضوع : "+split[2]);
							newItem.setIcon(R.drawable.forum);
							newItem.setLink(split[4]);
							messages.add(newItem);
						}
						messageAdapter.notifyDataSetChanged();
						messageList.setSelectionAfterHeaderView();
						
					}});
			
			}
		}
		Log.i("iiiiiiiiiicon", "fillData................rr");
		
	}

	@Override
	public void onResult(final String requestCode, final String result) {
		
			// Replies must touch views, so all handling runs on the UI thread and branches on the
			// prefix of the request code.
			runOnUiThread(new Runnable() {
				public void run() {
			Log.i("iiiiiiiiiicon", "intrupted2 receiver:"+requestCode+":"+result);
			if (requestCode.startsWith("38")) {
				
				// A delete reply starting with Y clears the opened message's views, removes the
				// row at selectedIndex and forgets the selection.
				if (result.startsWith("Y")) {
					clearPayghaamR(null);
					removeMessage(selectedIndex);
					UiHelper.showToastWithSound(context, "پیغام مٹا دیا گیا ہے");
					selectedMessage=null;
				} else UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
			} else  if (requestCode.startsWith("36E")) {
			
				fillData(result);
			}  else
			if (requestCode.startsWith("37")) {
				
				// Theta in the reply stands for a line break and is replaced before display.
				if (validateResponse(result)) showPayghaam(result.replaceAll("\u03b8", "\n"));

			} else
			if (requestCode.startsWith("35")) {
				
				// A send reply starting with 1 means success. A message with what = 6 and an
				// alpha-joined payload naming the recipient goes to the service handler. Subject
				// and body are then cleared, while the recipient stays.
				if (result.startsWith("1")) {
					UiHelper.showToastWithSound(context,toField.getText().toString().trim()+" کو میسج پوسٹ کر دیا گیا ہے");
					Message msg = new Message();
					msg.what = 6;
					msg.obj = "0003\u03b1"+"رابطہ"+"\u03b1"+toField.getText().toString().trim()+"\u03b1 ";
					BelleBexService.handler.sendMessage(msg);
					
				
				
					clearPayghaam(null);
				} else
				UiHelper.showToastWithSound(context,toField.getText().toString().trim()+" نام رجسٹر نہیں ہے");
			}
			}
		});
		
		
	}

	
	/**
	 * Layout click handler; the deletion happens only if the confirmation's positive button is
	 * pressed.
	 */
	public void askDelete(View view) {
		showDeleteConfirm( "کیا اس پیغام کو مٹا دیا جائے");
	}


	/**
	 * Joins the phone line number and the Wi-Fi MAC address with two colons; sendPayghaam appends
	 * the result to each outgoing message.
	 */
	public String getDeviceInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		
		
		
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		
		return (tm.getLine1Number())+"::"+wi.getMacAddress();
	}
	
	
	
	/**
	 * Returns false, after showing a notice, for a null reply, a reply starting with EXPIRE, or a
	 * reply shorter than three characters. Other replies pass: "ab" fails the length check, while
	 * "abc" passes.
	 */
	public boolean validateResponse(String result) {
		boolean valid = true;
		if (result == null) {
			UiHelper.showToastWithSound(context, "سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
			valid = false;
		} else if (result.startsWith("EXPIRE")) {
			UiHelper.showAlert(context, "ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://messenger.example  پر دیکھیں شکریہ");
			valid = false; 
			
			// Leaves the expiry alert visible for two seconds before the app exits.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
						UiHelper.exitApp();
					} catch (InterruptedException x) {
						x.printStackTrace();
					}
				}
			}.start();
		} else if (result.length() < 3) {
			UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
			valid = false;
		}
		
		return valid;
	}

	@Override
	public void onComplete() {
		finish();
	}

	/**
	 * Loads the first page on each resume, showing a progress dialog that opens in onPreExecute
	 * and closes in onPostExecute.
	 */
	public class FetchTask extends AsyncTask<String, String, String> {

		ProgressDialog dialog;


		@Override
		protected String doInBackground(String... urls) {

			
			// Requests page index 0 and ends the payload with Y, where spinner fetches end with N;
			// onResult hands the code 36E reply to fillData.
			new ServerCallbackRequest(context, "36E",
					"0\u03b10\u03b1Y", "Y");
					
			// The null result is used only to reach onPostExecute, which closes the dialog.
			return null;
			
		}

		@Override
		protected void onPostExecute(String msg) {
		super.onPostExecute(msg);
			
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog= UiHelper.showProgress(context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "",false);
		}
	}

	
	

	

	/**
	 * Builds a cancelable yes/no dialog; yes calls deletePayghaam, and no just closes the dialog.
	 */
	public void showDeleteConfirm(String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// set dialog message
		
		CharSequence styledText = UiHelper.buildStyledText(message);
		alertDialogBuilder.setMessage(styledText).setCancelable(true).setPositiveButton(UiHelper.buildStyledText("ہاں"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deletePayghaam(null);
						Log.i("iiiiiiiiiicon", "booooooooooooooooleanY:");
						dialog.cancel();
					}
				});

		alertDialogBuilder.setNegativeButton(UiHelper.buildStyledText("نہیں"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

		
	}

	/**
	 * Clears subject and body of the compose form but keeps the recipient, so another message can
	 * go to the same person.
	 */
	public void clearPayghaam(View v) {
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				subjectField.setText("");
				bodyField.setText("");			
			}});
		
	
	}
	
	/**
	 * Clears the three read-only views of the opened message, and is called after that message is
	 * deleted.
	 */
	public void clearPayghaamR(View v) {
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				toView.setText("");
				subjectView.setText("");
				bodyView.setText("");			
			}});
	
	}

	/**
	 * Screen detection relies on each layout having its own root id, since findViewById returns
	 * null when the current layout lacks that id.
	 */
	public boolean isComposeScreen() {
		boolean isComposeScreen=true;
		View view = findViewById(R.id.payghaamw);

		if (view == null) { 
			isComposeScreen=false;
		}
		return isComposeScreen;
	}

	/**
	 * Needs a selected message and a non-empty list. On a worker thread the row is read again at
	 * selectedIndex and deleted with code 38, using its link and image URL.
	 */
	public void deletePayghaam(View view) {
			if (selectedMessage == null) UiHelper.showToastWithSound(context, "کوئی ریکارڈ سلیکٹ نہیں کیا گیا");
			else {
				if (progressDialog != null)	progressDialog.dismiss();

				if (messages.size() == 0) {
					UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");

				} else {
					progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);

					Thread bgThread = new Thread() {
						public void run() {
							Log.i("iiiiiiiiiicon", "lastselection..........: "+selectedIndex);
							selectedMessage=(ForumItem) messageList.getItemAtPosition(selectedIndex);
							if (selectedMessage == null) {
								progressDialog.dismiss();
								UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
								
							} else {
							new ServerCallbackRequest(context, "38", selectedMessage.getLink()+"\u03b1"+selectedMessage.getImageUrl()+"\u03b1N", "N");
							progressDialog.dismiss();
						}
						}
					};
					bgThread.start();
	
				}
			}
	}
	
	/**
	 * True only while the opened-message layout is shown.
	 */
	public boolean isSentScreen() {
		boolean isSentScreen=true;
		View view = findViewById(R.id.payghaamsw);

		if (view == null) { 
			isSentScreen=false;
		}
		return isSentScreen;
	}

	
	
	public void exitApp(View v) {
		UiHelper.exitApp();
	}

	
	/**
	 * True only while the list layout is shown.
	 */
	public boolean isHostsScreen() {
		boolean isHostsScreen=true;
		View view = findViewById(R.id.hostspayghaam);

		if (view == null) { 
			isHostsScreen=false;
		}
		return isHostsScreen;
	}
	
	public void homePressed(View view) {
		
		UiHelper.openHome(this);
	}
	
	
	/**
	 * Replaces the layout with the compose form; the clicked view's tag decides whether the form
	 * starts empty or as a reply.
	 */
	public void newPayghaam(View view) {
		final String to;
		final String subject;
		final String body;
		
		// a tag starting with "1" copies the shown message's fields into the new one
		final String tag = (String) view.getTag();
		if (tag.startsWith("1")) {
			// These views are read before setContentView replaces the layout that holds them.
			to = toView.getText().toString().trim();
			subject = subjectView.getText().toString().trim();
			body = bodyView.getText().toString().trim();
			
		} else {
			to = "";
			subject = "";
			body = "";
		}
		
		
		setContentView(R.layout.payghaam_w);
		
		
		View composeView = findViewById(R.id.payghaamw);
		
		// Chooses the key layout from the configured keyboard language and attaches the keyboard
		// to all three fields.
		keyboard = new InlineKeyboard(context, composeView, R.id.keyboardviewpayghaam, AppSettings.getKeyboardLanguage().startsWith("سنڌي")?R.xml.sindhi:R.xml.urdu);
		

		toField= (EditText) findViewById(R.id.to);
		keyboard.attachToEditText(composeView, R.id.to);
		
		
		subjectField = (EditText) findViewById(R.id.subject);
		keyboard.attachToEditText(composeView, R.id.subject);

		bodyField = (EditText) findViewById(R.id.paghaambody);
		keyboard.attachToEditText(composeView, R.id.paghaambody);
	
		
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
		if (tag.startsWith("1")) {

			// For a reply, the recipient is kept, the subject gets a prefix, the old body is
			// quoted below a marker, and the cursor moves to the start.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					toField.setText(to);
			
			
					subjectField.setText("حوالہ :"+subject);
					bodyField.setText("\n== موصول ==\n" + body);
					bodyField.setSelection(0);
				}});
			
		
		}
	
		
		 
	}

	/**
	 * Reads the selected label, adds one, and selects that label if it is within pageCount; the
	 * spinner listener then fetches the page. Example: label 2 with pageCount 3 selects label 3.
	 */
	public void nextPage(View v) {
		if (pageCount>0)	{
			int nextPage = Integer.parseInt(pageSpinner.getSelectedItem().toString()) + 1;
			if (nextPage <= pageCount) pageSpinner.setSelection(indexOfItem(pageSpinner, "" + nextPage));
		}
	}

	@Override
	public void onBackPressed() {
		// From the list, back closes the Activity. From the opened or compose screen, it first
		// hides a visible inline keyboard, and otherwise returns to the list.
		if (isHostsScreen()) {
			finish();
		} else if (isSentScreen()) {
			if (keyboard != null) {
				if (keyboard.isShowing()) {
					keyboard.hideKeyboard();
				} else {
					setContentView(R.layout.payghaam);
					// initialized stays true so that setupViews keeps the loaded messages.
					initialized=true;
						setupViews();
				}
			} else {
				
				setContentView(R.layout.payghaam);
				initialized=true;
					setupViews();
			}
		} else if (isComposeScreen()){
			if (keyboard != null) {
			if (keyboard.isShowing()) {
				keyboard.hideKeyboard();
			} else {
				setContentView(R.layout.payghaam);
				initialized=true;
				setupViews();
			}
		} else {
			setContentView(R.layout.payghaam);
			initialized=true;
				setupViews();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with UiHelper's list of active activities.
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this);
		
		// setting layout reference to display
		setContentView(R.layout.payghaam);
				
	
		// Replaces the default action bar title with a custom view that includes the current
		// username.
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);
		TextView title = (TextView) v.findViewById(R.id.title_text);
		title.setText(" رابطہ پیغامات  ( "+AppSettings.getUsername()+" )");
		actionbar.setCustomView(v);
		actionbar.setDisplayShowCustomEnabled(true);
			
			
			// Must come after setContentView, because it looks up the list layout's views.
			setupViews();

		
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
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
		// Closes any open progress dialog when the Activity leaves the foreground.
		if (progressDialog != null)	progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getApplicationContext() != null) {
			// Fetches the first page on every resume, so coming back to the Activity reloads the
			// list.
			new FetchTask().execute();
		} else
			UiHelper.exitApp();
}
	
	/**
	 * Reads the selected label and selects the label one lower. Example: label 3 selects label 2.
	 */
	public void prevPage(View v) {
		if (pageCount>0) {
		int prevPage = Integer.parseInt(pageSpinner.getSelectedItem().toString()) - 1;
		if (prevPage >= 0) pageSpinner.setSelection(indexOfItem(pageSpinner, "" + prevPage));
		}
	}

	
	 
	
	/**
	 * Steps to the next row of the current page and opens it with code 37. At the last row only a
	 * notice is shown, and an empty list sets selectedIndex to -1. Example: with 4 rows and
	 * selectedIndex 2, row 3 opens.
	 */
	public void recNext(View view) {
		if (messages.size()==0) {
			selectedIndex=-1;
			UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
		}
		
		else if (selectedIndex < (messages.size()-1) )		
		{
			selectedIndex++;	
			Log.i("iiiiiiiiiicon", "lastselection 2..........: SIZE "+messages.size()+":"+selectedIndex );
			selectedMessage=(ForumItem) messageList.getItemAtPosition(selectedIndex);
			Log.i("iiiiiiiiiicon", "lastselection 3..........: SIZE "+messages.size()+":"+selectedIndex +":"+selectedMessage.getLink());
			progressDialog=UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "",false);
			Thread bgThread = new Thread() {
				public void run() {
					new ServerCallbackRequest(context, "37",
							selectedMessage.getLink()+"\u03b1"+selectedMessage.getImageUrl()+"\u03b1N", "Y");
						progressDialog.dismiss();
					}
			};
			bgThread.start();
		} else UiHelper.showToastWithSound(context, "آپ صفحے کے آخر پر ہیں");
	}

	/**
	 * Works like recNext but moves toward row 0; at row 0 only a notice is shown.
	 */
	public void recPrevious(View view) {
		if (messages.size()==0) UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
		else if (selectedIndex > 0 ) {
			selectedIndex--;
			 selectedMessage=(ForumItem) messageList.getItemAtPosition(selectedIndex);
			progressDialog=UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "",false);
			Thread bgThread = new Thread() {
				public void run() {
					new ServerCallbackRequest(context, "37",
							selectedMessage.getLink()+"\u03b1"+selectedMessage.getImageUrl()+"\u03b1N", "Y");
						progressDialog.dismiss();
					}
			};
			bgThread.start();
		} else UiHelper.showToastWithSound(context, "آپ صفحے کے شروع پر ہیں");
	}

	public void sendPayghaam(View view) {
		
		// Needs a recipient of at least three characters and a non-empty subject and body after
		// trimming.
		if (toField.getText().toString().trim().length()<3) UiHelper.showToastWithSound(context, "نام ۔ موضوع یا پیغام نہیں لکھا");
		else if (subjectField.getText().toString().trim().length()<1) UiHelper.showToastWithSound(context, "نام ۔ موضوع یا پیغام نہیں لکھا");
		else if (bodyField.getText().toString().trim().length()<1) UiHelper.showToastWithSound(context, "نام ۔ موضوع یا پیغام نہیں لکھا");
		else {

			progressDialog=UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "",false);
			
			Thread bgThread = new Thread() {
				public void run() {
					// The first field holds the recipient, a fixed marker and 0. The second holds
					// N, the sender name, subject, body and device info, all joined by alpha. The
					// fields are read on this worker thread.
					new ServerCallbackRequest(context, "35", toField.getText().toString().trim()+"\u03b1\u066d\u03b10", "N\u03b1"+AppSettings.getUsername()+"\u03b1"+subjectField.getText().toString().trim()+"\u03b1"+bodyField.getText().toString().trim()+"\u03b1"+getDeviceInfo());
					// When the cache holds the key b10, a copy goes to the sender's own name, with
					// a marked subject and body.
					if (AppSettings.getCache().containsKey("b10")){
						new ServerCallbackRequest(context, "35", AppSettings.getUsername()+"\u03b1\u066d\u03b10", "N\u03b1"+AppSettings.getUsername()+"\u03b1"+"کاپی :  "+subjectField.getText().toString().trim()+"\u03b1"+"=="+"پیغام کی کاپی آپکے لیے=="+"\n"+bodyField.getText().toString().trim()+"\u03b1"+getDeviceInfo());	
					}
					progressDialog.dismiss();
				}};
			bgThread.start();
		
		}
		
	}
		


	/**
	 * Switches to the opened-message layout. Title and author come from selectedMessage, and the
	 * body shows part 1 of the reply, split on beta, before part 0, so the reply needs at least
	 * one beta.
	 */
	public void showPayghaam(final String result) {
		

		setContentView(R.layout.payghaam_sw);
	
		findViewById(R.id.payghaamsw);

		
		toView= (TextView) findViewById(R.id.toR);
		subjectView = (TextView) findViewById(R.id.subjectR);
		bodyView = (TextView) findViewById(R.id.paghaambodyR);
	

		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				toView.setText(selectedMessage.getTitle());
				subjectView.setText(selectedMessage.getAuthor());
				bodyView.setText("پیغام : " + result.split("\u03b2")[1] + "\n\n" + result.split("\u03b2")[0]);
			}});
	
		
	}
}
