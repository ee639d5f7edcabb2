/*
 * Shows the user's albums in a grid and lets them create, open, edit or delete one. Each server
 * exchange builds a PortRequestCallback with a request code on a worker thread while a progress
 * dialog is shown. onResult handles the replies, and the code picks the branch. Code 11 rebuilds
 * the shared albums list that the grid adapter reads. Codes 10 and 12, which follow a create or a
 * delete, clear the name field and send request 11 again, so the grid is refreshed after each
 * change. Grid taps are routed by the tag prefix of the clicked view.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class AlbumGroup extends Activity implements CompletionListener, ResultListener {
    public InlineKeyboard keyboard;
    AlbumGroup context = this;
    /**
     * Backing list shared with albumAdapter. It is cleared and refilled in place on each code-11
     * reply, so the adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    ArrayList<AlbumGroupItem> albums = new ArrayList<>();
    AlbumGroupAdapter albumAdapter;
    /**
     * Holds the most recently shown progress dialog. Each new request overwrites it, so code that
     * must dismiss one particular dialog copies it into a local first.
     */
    ProgressDialog progressDialog;
    EditText nameInput;
    Spinner categorySpinner;


    @Override
    public void onResult(String code, String data) {
        // The server message helper sees every reply first; when it returns true the reply counts
        // as handled and none of the branches below run.
        if (!UiHelper.handleServerMessage(context, data)) {
            // The branches touch views and the adapter, so they are posted to the UI thread, since
            // replies can arrive on the worker threads that started the requests.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code.startsWith("DELETE")) {
                        // The dialog is copied into a local so the worker dismisses this one even
                        // if another request replaces the field meanwhile. The incoming data is
                        // forwarded unchanged as the payload of request 12.
                        final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
                        new Thread() {
                            @Override
                            public void run() {
                                new PortRequestCallback(context, "12", data);    // delete the album on the server
                                requestDialog.dismiss();
                            }
                        }.start();

                    } else if (code.compareTo("11") == 0) {
                        // The reply is split on α into records. Element 0 is not an album, and the
                        // loop starting at 1 skips it.
                        String[] result = data.split("α");
                        albums.clear();
                        // A reply shorter than five characters is taken as having no records. The
                        // list was already cleared above, so notifying the adapter empties the
                        // grid before the toast appears.
                        if (data.length() < 5) {

                            albumAdapter.notifyDataSetChanged();
                            UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
                        } else {
                            // records after the first: id β name β status
                            for (int i = 1; i < result.length; i++) {
                                AlbumGroupItem albumGroupItem = new AlbumGroupItem();
                                // For example, a record "7βTripβY" gives id 7, name Trip and
                                // status Y. A record with fewer than three β fields throws
                                // ArrayIndexOutOfBoundsException here.
                                albumGroupItem.setId(result[i].split("β")[0]);
                                albumGroupItem.setName(result[i].split("β")[1]);
                                albumGroupItem.setStatus(result[i].split("β")[2]);
                                albums.add(albumGroupItem);
                            }
                            albumAdapter.notifyDataSetChanged();
                        }
                    } else if (code.compareTo("10") == 0) {
                        // Reply to the create request (10): the name field is cleared and the
                        // whole list is fetched again with request 11 so the new album shows up.
                        nameInput.setText("");
                        progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                        new Thread() {
                            @Override
                            public void run() {
                                new PortRequestCallback(context, "11", "Y");    // reload the album list from the server
                                progressDialog.dismiss();
                            }
                        }.start();

                    } else if (code.compareTo("12") == 0) {
                        // Reply to request 12 is handled the same way as 10: clear the field, then
                        // reload the full list.
                        nameInput.setText("");
                        progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                        new Thread() {
                            @Override
                            public void run() {
                                new PortRequestCallback(context, "11", "Y");    // reload the album list from the server
                                progressDialog.dismiss();
                            }
                        }.start();

                    }
                }
            });
        }
    }


    /**
     * Checks input before sending. An empty or whitespace-only name, or a spinner still on its
     * first placeholder entry, only shows a toast and sends nothing.
     */
    public void albumGroupAdd(View v) {
        if (nameInput.getText().toString().trim().length() < 1) {
            UiHelper.showToastWithSound(context, "آپ نے کچھ نہیں لکھا");
        } else if (categorySpinner.getSelectedItem().toString().compareTo("قسم") == 0) {
            UiHelper.showToastWithSound(context, "آپ نے البم کی قسم سلیکٹ نہیں کی");
        } else {
            final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
            new Thread() {
                @Override
                public void run() {
                    // The payload is the trimmed name and the selected category joined by α. Both
                    // views are read from this worker thread at the moment of sending.
                    new PortRequestCallback(context, "10", nameInput.getText().toString().trim() + "α" + categorySpinner.getSelectedItem().toString());  // create the album on the server
                    requestDialog.dismiss();
                }
            }.start();


        }
    }

    /**
     * Grid item tags have the form PREFIXαidαnameαuser. NAME opens the album viewer and EDIT opens
     * the editor, both with the same three extras. DELETE only asks for confirmation and passes
     * along the id.
     */
    public void albumGroupItemClicked(View v) {
        final String tag = v.getTag().toString();
        if (tag.startsWith("NAME")) {

            Intent intent = new Intent(this, AlbumView.class);
            intent.putExtra("ALBUMID", tag.split("α")[1]);
            intent.putExtra("ALBUMNAME", tag.split("α")[2]);
            intent.putExtra("USERNAME", tag.split("α")[3]);


            startActivity(intent);
        } else if (tag.startsWith("DELETE")) {
            // The confirm dialog gets code DELETE, the same prefix that the first branch of
            // onResult tests before it sends the delete request.
            UiHelper.showConfirmDialog(context, "وارننگ ۔ کیا البم ڈلیٹ کر دی جائے ؟","DELETE",tag.split("α")[1]);
        } else if (tag.startsWith("EDIT")) {
            Intent intent = new Intent(this, AlbumTwo.class);
            intent.putExtra("ALBUMID", tag.split("α")[1]);
            intent.putExtra("ALBUMNAME", tag.split("α")[2]);
            intent.putExtra("USERNAME", tag.split("α")[3]);


            startActivity(intent);
        }
    }

    @Override
    public void onComplete() {
        // Finishes this activity when the completion callback fires.
        finish();
    }

    public void exitApp(View view) {

        UiHelper.exitApp();
    }

    public void homePressed(View view) {
        UiHelper.openHome(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_groupgridview);
        // Registers this activity in the shared list of active activities kept by UiHelper.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);
        TextView titleText = (TextView) v.findViewById(R.id.title_text);
        titleText.setText(" البم بنائیں ( " + AppSettings.getUsername() + " )");
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);


        View keyboardContainer = findViewById(R.id.albumgroupgridview);

        // The Sindhi key layout is used when the keyboard language setting starts with the Sindhi
        // label; any other value falls back to the Urdu layout.
        keyboard = new InlineKeyboard(context, keyboardContainer, R.id.keyboardview, AppSettings.getKeyboardLanguage().startsWith("سنڌي") ? R.xml.sindhi : R.xml.urdu);

        nameInput = (EditText) findViewById(R.id.albumgroupname);
        nameInput.setTypeface(AppSettings.getTypeface());

        keyboard.attachToEditText(keyboardContainer, R.id.albumgroupname);


        // The first category entry is a placeholder, and albumGroupAdd refuses to send while it is
        // selected.
        categorySpinner = (Spinner) findViewById(R.id.qisam);
        List<String> categories = new ArrayList<>();
        categories.add("قسم");
        categories.add("ذاتی");
        categories.add("عوامی");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
            // The adapter builds spinner rows lazily, after the one-time typeface pass over the
            // decor view, so both overrides set the app typeface on each row as it is built. The
            // cast assumes the root of the stock layout is a TextView.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTypeface(AppSettings.getTypeface());

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(AppSettings.getTypeface());
                return view;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        categorySpinner.setAdapter(dataAdapter);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // Applies the app typeface to every view in the window at this point, but not to views
        // created later.
        TypefaceApplier.applyTypefaceRecursively(rootView, AppSettings.getTypeface());


        // The first load sends request 11 with payload Y, the same request the code-10 and code-12
        // branches send to refresh.
        progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
        new Thread() {
            @Override
            public void run() {
                new PortRequestCallback(context, "11", "Y");    // load the album list from the server
                progressDialog.dismiss();
            }
        }.start();


        // The adapter wraps the albums list itself, so refills done in onResult appear after
        // notifyDataSetChanged.
        albumAdapter = new AlbumGroupAdapter(context, albums);
        GridView grid = (GridView) findViewById(R.id.AlbumGroupGrid);

        grid.setAdapter(albumAdapter);

    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        UiHelper.inflateMainMenu(this, menu);

        return true;

    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        UiHelper.onMainMenuItemSelected(this, item);
        // UiHelper handles the menu item, and the superclass result is still returned.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {

        super.onPause();  // Always call the superclass method first
        // Zero animation resources turn off the transition animation when this screen is paused.
        overridePendingTransition(0, 0);
    }

}
