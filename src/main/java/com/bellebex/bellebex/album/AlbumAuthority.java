/*
 * Runs a screen for managing who may share the user's albums. It has a username field typed
 * through an inline keyboard, a spinner of albums and a grid of authority entries. Each server
 * request is made by constructing a PortRequestCallback on a worker thread, with a progress dialog
 * that is dismissed once that constructor returns. onResult parses the α/β-delimited reply on the
 * UI thread and branches on its action: "11" refills the spinner and asks for "5", "5" refills the
 * grid, and "6", "7" and "8" clear or refresh and ask for "5" again. The add button sends "6", and
 * tapping a grid entry either asks for a delete confirmation or offers a status choice that sends
 * "8".
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumAuthority extends Activity implements CompletionListener, ResultListener {
    Spinner authoritySpinner;
    EditText usernameField;
    List<String> authorityList;
    private ArrayAdapter<String> spinnerAdapter;
    private AlbumAuthorityAdapter gridAdapter;
    /**
     * Alias for this, so anonymous Runnables, Threads and listeners can pass the activity without
     * qualifying it.
     */
    AlbumAuthority context = this;
    /**
     * Backing list of the grid adapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    ArrayList<AuthorityEntry> albumList = new ArrayList<AuthorityEntry>();
    /**
     * Holds the most recently shown progress dialog; each new request reassigns it, and some
     * worker threads dismiss through this field rather than through a captured local.
     */
    ProgressDialog progressDialog;

    public InlineKeyboard keyboard;
    @Override
    public void onComplete() {
        this.finish();
    }

	public void exitApp(View view)
	{
		UiHelper.exitApp();
	}

	public void homePressed(View view) {
        UiHelper.openHome(this);
    }

    /**
     * While the inline keyboard is visible, back only hides it; a second press then closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.hideKeyboard();
            return;
        }
        finish();
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        UiHelper.activeActivities.add(this);
		setContentView(R.layout.album_authoritygridview);
        UiHelper.disablePermanentMenuKey(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_titletext_layout, null);
		TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
        title.setText(" اتھارٹی ( " + AppSettings.getUsername() + " )");
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

        View rootView = findViewById(R.id.albumauthoritygridview);
        // Picks the sindhi key layout when the keyboard language setting starts with the given
        // prefix, and the urdu layout otherwise.
        keyboard = new InlineKeyboard(context, rootView, R.id.keyboardview,
                AppSettings.getKeyboardLanguage().startsWith("سنڌي") ?
                        R.xml.sindhi : R.xml.urdu);
        usernameField = (EditText) findViewById(R.id.albumusername);
        usernameField.setTypeface(AppSettings.getTypeface());
        keyboard.attachToEditText(rootView, R.id.albumusername);
        authoritySpinner = (Spinner) findViewById(R.id.albumsauthorityspinner);
        authorityList = new ArrayList<String>();
        // Seeds the spinner with one entry so it has an item before the "11" reply replaces the
        // list.
        authorityList.add("1");
        // Both row views are overridden so the app typeface also reaches spinner rows, which are
        // inflated after the recursive typeface pass below.
        spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,authorityList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
        };
        authoritySpinner.setAdapter(spinnerAdapter);
        // Applies the typeface only to views already in the window; spinner rows and grid cells
        // created later are not covered by this pass.
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
        // The final local is captured by the thread, so that thread dismisses this exact dialog
        // even if the field is reassigned meanwhile.
        final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
        new Thread() {
            public void run() {
                new PortRequestCallback(context, "11", "Y");
                requestDialog.dismiss();
            }
        }.start();
        gridAdapter = new AlbumAuthorityAdapter(context,albumList);
        GridView albumgrid = (GridView)findViewById(R.id.AlbumAuthorityGrid);
        albumgrid.setAdapter(gridAdapter);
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
	public void onResult(final String action, final String resultText) {
        // When UiHelper reports the reply as handled, nothing else runs; otherwise the work is
        // posted to the UI thread, because views and adapters must only be touched there.
        if (UiHelper.handleServerMessage(this.context, resultText)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For DELETE, resultText is read as an index into albumList, and that entry's
                // album id and user id are sent with action "7", joined by α.
                if (action.startsWith("DELETE")) {
                    final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "کیا اس اتھارٹی کو ختم کر دیا جائے", "", false);
                    new Thread() {
                        public void run() {
                            AuthorityEntry entry = albumList.get(Integer.parseInt(resultText));
                            new PortRequestCallback(context, "7", entry.getAlbumId() + "α" + entry.getUserId());
                            requestDialog.dismiss();
                        }
                    }.start();
                } else if (action.compareTo("11") == 0) {
                    // The album list is rebuilt from scratch: with no β in the reply the spinner
                    // ends up empty, otherwise the placeholder comes first and then field 1 of
                    // each record after the header. For "HαA1βHolidayαA2βFamily" the spinner shows
                    // the placeholder, Holiday, Family.
                    authorityList.clear();
                    if (resultText.contains("β")) {
                        authorityList.add("البم چنیں ۔ ۔ ۔");
                        String[] inputArray = resultText.split("α");
                        for (int i = 1; i < inputArray.length; i++)
                            authorityList.add(inputArray[i].split("β")[1]);
                    }
                    spinnerAdapter.notifyDataSetChanged();
                    progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            new PortRequestCallback(context, "5", "Y");
                            progressDialog.dismiss();
                        }
                    }.start();
                } else if (action.compareTo("5") == 0) {
                    // A reply shorter than five characters is treated as no records: the grid is
                    // emptied and a toast is shown. Otherwise, from record 1 on, the fields are
                    // read in the order user id, user name, album id, album name, status, so each
                    // record needs at least five β fields.
                    String[] albumarray = resultText.split("α");
                    albumList.clear();
                    if (resultText.length() < 5) {
                        gridAdapter.notifyDataSetChanged();
                        UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
                    } else {
                        // header row
                        for (int i = 1; i < albumarray.length; i++) {
                            AuthorityEntry albumEntry = new AuthorityEntry();
                            albumEntry.setUserId(albumarray[i].split("β")[0]);
                            albumEntry.setUserName(albumarray[i].split("β")[1]);
                            albumEntry.setAlbumId(albumarray[i].split("β")[2]);
                            albumEntry.setAlbumName(albumarray[i].split("β")[3]);
                            albumEntry.setStatus(albumarray[i].split("β")[4]);
                            albumList.add(albumEntry);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                } else if (action.compareTo("6") == 0) {
                    // The username field is cleared and the grid reloaded with request "5".
                    usernameField.setText("");
                    progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            new PortRequestCallback(context, "5", "Y");
                            progressDialog.dismiss();
                        }
                    }.start();
                } else if (action.compareTo("7") == 0) {
                    progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            new PortRequestCallback(context, "5", "Y");
                            progressDialog.dismiss();
                        }
                    }.start();
                } else if (action.compareTo("8") == 0) {
                    progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            new PortRequestCallback(context, "5", "Y");
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            }
        });
	}


	public void albumuseraddB(View view)
	{
    		// The text is trimmed before the length check, so a field holding only spaces is
    		// rejected as empty.
    		if (usernameField.getText().toString().trim().length() < 1)
    		{
    			UiHelper.showToastWithSound(context, "آپ نے کچھ نہیں لکھا");
    			return;
    		}
    		else if (authoritySpinner.getSelectedItem().toString().contains("۔ ۔ ۔"))
    		{
    			UiHelper.showToastWithSound(context, "آپ نے البم سلیکٹ نہیں کی");
    			return;
    		}
    		
    		final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
	        new Thread() {
	               public void run() {
	            	   // The payload is the selected album text and the trimmed username joined by
	            	   // α.
	            	   new PortRequestCallback(context, "6", authoritySpinner.getSelectedItem().toString() + "α" + usernameField.getText().toString().trim());
	            	   requestDialog.dismiss();
	                }
	           }.start();
	    }
	    
	    /**
	     * The view tag is either "DELETE…", which is ignored, or "STATUSα<index>", where the index
	     * points into albumList; for example "STATUSα3" acts on the fourth entry.
	     */
	    public void albumuserdeleteB(View view)
	    {
	    	final String tagValue = view.getTag().toString();
	    	
	    	if (tagValue.startsWith("DELETE"))return;
	    	   
	    	if (tagValue.startsWith("STATUS"))
	    	{
	    		final AuthorityEntry entry = albumList.get(Integer.parseInt(tagValue.split("α")[1]));
	    		
	    		// A status starting with R, A or G only offers removal, through a confirm dialog
	    		// tagged "DELETE" with the same index; any other status gets the grant/deny dialog
	    		// below.
	    		if (entry.getStatus().startsWith("R") || entry.getStatus().startsWith("A") || entry.getStatus().startsWith("G"))
	    		{
	    			UiHelper.showConfirmDialog(context, "کیا اس اتھارٹی کو ختم کر دیا جائے ؟", "DELETE" , tagValue.split("α")[1]);
	                return;
	    		}
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(UiHelper.buildStyledText("سٹیٹس تبدیل کریں"));
	    		builder.setMessage(UiHelper.buildStyledText("یوزر آپکی اور اپنی البم شئیرنگ کی اجازت مانگ رہا ہے"));
	    		builder.setPositiveButton(UiHelper.buildStyledText("اجازت دیں"), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    	    		final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
	    		        new Thread() {
	    		               public void run() {
	    		            	   // Sends action "8" with album id, user id and "A", joined by α;
	    		            	   // the deny button sends the same with "D".
	    		            	   new PortRequestCallback(context, "8", entry.getAlbumId() + "α" + entry.getUserId() + "α" + "A" );
	    		            	   requestDialog.dismiss();
	    		                }
	    		           }.start();
	    		        dialog.cancel();
	    			}
	    		});
	    		
	    		// Deny the sharing request
	    		builder.setNegativeButton(UiHelper.buildStyledText("اجازت نہیں دینی"), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    	    		final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
	    		        new Thread() {
	    		               public void run() {
	    		            	   new PortRequestCallback(context, "8", entry.getAlbumId() + "α" + entry.getUserId() + "α" + "D");
	    		            	   requestDialog.dismiss();
	    		                }
	    		           }.start();
	    		        dialog.cancel();
	    			}
	    		});
	    		
	    		// The neutral button only closes the dialog and sends no request.
	    		builder.setNeutralButton(UiHelper.buildStyledText("بند"), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.cancel();
	    			}
	    		});
	    		final AlertDialog dialog = builder.create();
	    		dialog.show();
	    	}	
	    }
	    
	    @Override
		public void onPause() {
		    super.onPause();
		    // Passing 0 for both animations turns off the transition animation when the activity
		    // pauses.
		    overridePendingTransition(0, 0);
		}
		
}
