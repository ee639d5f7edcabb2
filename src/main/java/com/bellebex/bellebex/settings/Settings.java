/*
 * Builds the settings screen and keeps each control in step with values held by AppSettings and
 * its preference editor. onCreate restores every control from stored values while the initializing
 * flag is true, and only then lets the spinner listeners write changes back. A single click
 * listener serves all twelve checkboxes, turning each view tag into a preference key. A change of
 * chat server, and the confirmed log-off and reset dialogs, post LOGOUT (and, for the server
 * change, LOGIN) messages to BelleBexService.handler before the app exits or carries on.
 */
package com.bellebex.bellebex.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Settings screen. Each change is written to AppSettings and committed to its editor straight
 * away, so there is no save step. The server choice and the logout and reset buttons also send
 * LOGOUT and LOGIN messages to BelleBexService.
 */
public class Settings extends Activity implements CompletionListener {
    /**
     * Both the selected and checked flags of this button are driven together by Disablekb and
     * onCreate, and they mirror AppSettings.isActive().
     */
    RadioButton disableKbButton;

    /**
     * Each spinner gets a matching item list and adapter, all built in onCreate.
     */
    Spinner keyboardSpinner;
    Spinner serverSpinner;
    Spinner languageSpinner;
    Spinner fontSpinner;
    List<String> keyboardItems;
    List<String> serverItems;
    List<String> languageItems;
    List<String> fontItems;
    /**
     * The adapters override view creation so that every row, collapsed or dropped down, uses
     * AppSettings.getTypeface() at the moment it is drawn.
     */
    private ArrayAdapter<String> keyboardAdapter;
    private ArrayAdapter<String> serverAdapter;
    private ArrayAdapter<String> languageAdapter;
    private ArrayAdapter<String> fontAdapter;

    // suppresses spinner listeners while the initial selections are applied
    boolean initializing = true;


    /**
     * Shared by all twelve checkboxes. The view tag is the key suffix, so tag "3" gives the key
     * "b3". A checked box stores "Y" in both the cache and the editor. An unchecked box is removed
     * from the cache but stored as "N" in the editor, and onCreate tests only whether the cache
     * holds the key.
     */
    private View.OnClickListener checkBoxListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String elemId=(String) v.getTag();
            // Looks the box up again by its id in the activity's layout. This needs each checkbox
            // to have a unique id.
            CheckBox box= (CheckBox) findViewById(v.getId());

            if (box.isChecked())
            {

                // startsWith, not equals, so any tag beginning with "7" also switches
                // BelleBexService.enabled.
                if (elemId.startsWith("7")) {
                    BelleBexService.enabled =true;
                }


                AppSettings.getCache().put("b" + elemId, "Y");
                AppSettings.getEditor().putString("b" + elemId, "Y");

            }
            else
            {
                if (elemId.startsWith("7")) {
                    BelleBexService.enabled = false;
                }


                // Unchecking a tag that begins with "8" also stops chat audio. The null check
                // covers the case where ChatActivity has not created a player.
                if (elemId.startsWith("8"))
                {
                    if (ChatActivity.audioPlayer!=null && ChatActivity.audioPlayer.isPlaying())
                    ChatActivity.audioPlayer.stop();
                }

                AppSettings.getCache().remove("b" + elemId);
                AppSettings.getEditor().putString("b" + elemId, "N");


            }

            // A single commit covers both branches, so the cache and the stored value change in
            // the same click.
            AppSettings.getEditor().commit();



            // The tag must be a numeric string. Otherwise parseInt throws here, after the setting
            // has already been committed.
            Log.i("iiiiiiiiiicon", "iddddddddddddddddd:" +Integer.parseInt((String) v.getTag()));

        }
    };

    /**
     * Set by onUserInteraction and never reset within this class.
     */
    public boolean userInteracted = false;


    /**
     * Flips the state based on isSelected(), not isChecked(). Whatever the click did to the
     * checked state, both flags are then overwritten, and the new state is passed to
     * AppSettings.setActive.
     */
    public void Disablekb(View view) {

        if (disableKbButton.isSelected())
        {
            disableKbButton.setSelected(false);
            disableKbButton.setChecked(false);
            AppSettings.setActive(false);
        }
        else
        {
            disableKbButton.setSelected(true);
            disableKbButton.setChecked(true);
            AppSettings.setActive(true);
        }

    }

    /**
     * Called from the server spinner listener, so it runs on the calling thread and blocks it for
     * the one-second pause. A new Message is built for LOGIN because a Message that is already
     * queued must not be sent again.
     */
    public void reLogin() {
        // relogin
        Message msg = new Message();
        // what=4 with "LOGOUT" and what=1 with "LOGIN" are the codes this class sends to the
        // service handler.
        msg.what = 4;
        msg.obj = "LOGOUT";
        BelleBexService.handler.sendMessage(msg);

        try {
            // LOGIN is posted only after this pause, so the handler receives it at least a second
            // after LOGOUT.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        msg = new Message();
        msg.what = 1;
        msg.obj = "LOGIN";
        BelleBexService.handler.sendMessage(msg);

    }


    /**
     * CompletionListener callback that simply closes this screen.
     */
    @Override
    public void onComplete() {
        finish();
    }

    /**
     * Delegates the whole shutdown to UiHelper.
     */
    public void exitApp (View view)
    {
        UiHelper.exitApp();
    }

    public void homePressed(View view) {
        UiHelper.openHome(this);
    }


    /**
     * Shows a yes/no dialog. Only the positive button acts: it posts LOGOUT, clears serviceActive,
     * waits 200 ms and exits through UiHelper. The negative button does nothing.
     */
    public void logoff2(View view) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Log.i("iiiiiiiiiicon","logging out............:"+ new Date().getTime());


                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = "LOGOUT";
                        BelleBexService.handler.sendMessage(msg);

                        // Cleared right after the message is queued, before the handler has
                        // necessarily processed the logout.
                        BelleBexService.serviceActive = false;

                        Log.i("iiiiiiiiiicon","before seleep............:"+ new Date().getTime());

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.i("iiiiiiiiiicon","finishing............:"+ new Date().getTime());

                        UiHelper.exitApp();

                        Log.i("iiiiiiiiiicon","after finish............:"+ new Date().getTime());


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Both buttons share one listener that switches on which. The message and labels are
        // styled through UiHelper.buildStyledText.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(UiHelper.buildStyledText("لاگ آف اور آف لائن میسج وصولی بند ؟")).setPositiveButton(UiHelper.buildStyledText("ہاں"), dialogClickListener)
                .setNegativeButton(UiHelper.buildStyledText("نہ"), dialogClickListener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds this activity to the shared UiHelper.activeActivities list before anything else is
        // set up.
        UiHelper.activeActivities.add(this);

        UiHelper.disablePermanentMenuKey(this);

        setContentView(R.layout.home_settingcontrol);
        
        // Needs a theme that provides an action bar; otherwise getActionBar() returns null and the
        // next line fails.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        // The custom title view shows a fixed label followed by the current username in
        // parentheses.
        View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);

        ((TextView)v.findViewById(R.id.title_text)).setText("اردولنک سیٹنگ (" + AppSettings.getUsername() + ")");

        //assign the view to the actionbar
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        // The checkbox lookups at the end of onCreate search from this view.
        View scrollView = findViewById(R.id.scrollView);



        // Set again before any selection is applied, so the listeners skip the setSelection calls
        // made below.
        initializing = true;

        disableKbButton =(RadioButton) findViewById(R.id.disablekb);
        // Restores the radio button from the stored active state, with both flags kept in step.
        if (AppSettings.isActive())
        {
            disableKbButton.setSelected(true);
            disableKbButton.setChecked(true);
        }
        else
        {
            disableKbButton.setSelected(false);
            disableKbButton.setChecked(false);
        }


        keyboardSpinner = (Spinner) findViewById(R.id.keyboardSpinner);

        // Spinner Drop down elements
        keyboardItems = new ArrayList<String>();
        // The item text itself is the stored keyboard value, so restoring a selection compares the
        // stored string against these labels.
        keyboardItems.add("اردو");
        keyboardItems.add("سنڌي");

        // Creating adapter for spinner
        keyboardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, keyboardItems){
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
        };

        keyboardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to keyboardSpinner
        keyboardSpinner.setAdapter(keyboardAdapter);

        // The listener is attached only after this call. The later setSelection calls in onCreate
        // reach it but are skipped because initializing is true.
        keyboardSpinner.setSelection(0, false);

        keyboardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {

                    // Saves the label text, not its position, to AppSettings and under the
                    // "keyboard" key.
                    String itemValue = keyboardSpinner.getSelectedItem().toString();
                    AppSettings.setKeyboardLanguage(itemValue);

                    AppSettings.getEditor().putString("keyboard", itemValue);
                    AppSettings.getEditor().commit();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A stored value beginning with the second label selects position 1. Anything else,
        // including an empty value, falls back to position 0.
        if (AppSettings.getKeyboardLanguage().startsWith("سنڌي")) {
            keyboardSpinner.setSelection(1, false);
        } else {
            keyboardSpinner.setSelection(0, false);
        }


        // for server
        serverSpinner = (Spinner) findViewById(R.id.serverSpinner);

        // Spinner Drop down elements
        serverItems = new ArrayList<String>();
        // Uses the same two labels as the keyboard list, and the chosen label is stored as the
        // chat server value.
        serverItems.add("اردو");
        serverItems.add("سنڌي");


        // Creating adapter for spinner
        serverAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, serverItems){
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
        };

        serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to serverSpinner
        serverSpinner.setAdapter(serverAdapter);

        // Unlike the keyboard spinner, the selection is restored before the listener is attached.
        if (AppSettings.getChatServer().startsWith("سنڌي")) {
            serverSpinner.setSelection(1, false);
        } else {
            serverSpinner.setSelection(0, false);
        }


        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {

                    // Stores the label under "chatserver" and then calls reLogin. The service
                    // therefore receives LOGOUT and then LOGIN after each server change made
                    // outside initialization.
                    String itemValue = serverSpinner.getSelectedItem().toString();
                    AppSettings.setChatServer(itemValue);

                    AppSettings.getEditor().putString("chatserver", itemValue);
                    AppSettings.getEditor().commit();

                    reLogin();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    // for Language (Saazand forum)
        languageSpinner = (Spinner) findViewById(R.id.zabanlSpinner);

        // Spinner Drop down elements
        languageItems = new ArrayList<String>();
        // Three choices. The third is the fallback when the stored forum value matches neither of
        // the first two.
        languageItems.add("اردو");
        languageItems.add("سنڌي");
        languageItems.add("سب");

        // Creating adapter for spinner
        languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageItems){
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
        };

        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to languageSpinner
        languageSpinner.setAdapter(languageAdapter);

        // Placeholder selection, replaced below once the stored forum value is checked.
        languageSpinner.setSelection(0, false);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {

                    String itemValue = languageSpinner.getSelectedItem().toString();
                    AppSettings.setForumServer(itemValue);

                    // The forum choice is stored as its label text under "saazandforumserver".
                    AppSettings.getEditor().putString("saazandforumserver", itemValue);
                    AppSettings.getEditor().commit();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A stored value beginning with the first label selects 0, and one beginning with the
        // second selects 1. Any other value, including an empty one, selects 2.
        if (AppSettings.getForumServer().startsWith("اردو")) {
            languageSpinner.setSelection(0, false);
        } else if (AppSettings.getForumServer().startsWith("سنڌي"))
        {
            languageSpinner.setSelection(1, false);
        }
        else
        {
            languageSpinner.setSelection(2, false);

        }

        // for font

        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);

        // Spinner Drop down elements
        fontItems= new ArrayList<String>();
        fontItems.add("اردولنک");
        fontItems.add("غدیر");
        fontItems.add("نفیس نسخ");

        // Creating adapter for spinner
        fontAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,fontItems){
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(AppSettings.getTypeface());
                return v;
            }
        };

        // maps spinner positions to font asset names
        final Hashtable fontNames = new Hashtable();
        fontNames.put(0, "BelleBex");
        fontNames.put(1, "Ghadeer");
        fontNames.put(2, "Nafees Pakistani Naskh");

        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to fontSpinner
        fontSpinner.setAdapter(fontAdapter);

        // Stays at position 0 if the stored font name matches none of the three prefixes below.
        fontSpinner.setSelection(0, false);

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {

                    // The position, not the displayed label, selects the name. This requires the
                    // list order and the map keys to stay aligned.
                    String fontName = (String)fontNames.get(fontSpinner.getSelectedItemPosition());

                    AppSettings.setFontName(fontName);

                    AppSettings.getEditor().putString("font", fontName);
                    AppSettings.getEditor().commit();

                    // The name is committed before the asset is loaded. If the .ttf file is
                    // missing, createFromAsset fails with the new name already saved.
                    AppSettings.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontName + ".ttf"));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the font selection by prefix. An unknown or empty stored name leaves position 0
        // from the earlier call.
        if (AppSettings.getFontName().startsWith("BelleBex"))
        {
            fontSpinner.setSelection(0, false);
        }
        else if (AppSettings.getFontName().startsWith("Ghadeer")) {
            fontSpinner.setSelection(1, false);
        } else if (AppSettings.getFontName().startsWith("Nafees Pakistani Naskh")) {
            fontSpinner.setSelection(2, false);
        }


        // From here on, the spinner listeners write every selection change to the stored settings.
        initializing = false;

        // Each box is checked only if the cache contains "b" followed by its index; the stored
        // value is not read. The listener derives its key from the view tag, not from this index.
        CheckBox checkbox0 = (CheckBox) scrollView.findViewById(R.id.radioButton0);
        checkbox0.setChecked(AppSettings.getCache().containsKey("b0"));
        checkbox0.setOnClickListener(checkBoxListener);


        CheckBox checkbox1 = (CheckBox) scrollView.findViewById(R.id.radioButton1);
        checkbox1.setChecked(AppSettings.getCache().containsKey("b1"));
        checkbox1.setOnClickListener(checkBoxListener);

        CheckBox checkbox2 = (CheckBox) scrollView.findViewById(R.id.radioButton2);
        checkbox2.setChecked(AppSettings.getCache().containsKey("b2"));
        checkbox2.setOnClickListener(checkBoxListener);
        
        CheckBox checkbox3 = (CheckBox) scrollView.findViewById(R.id.radioButton3);
        checkbox3.setChecked(AppSettings.getCache().containsKey("b3"));
        checkbox3.setOnClickListener(checkBoxListener);

        CheckBox checkbox4 = (CheckBox) scrollView.findViewById(R.id.radioButton4);
        checkbox4.setChecked(AppSettings.getCache().containsKey("b4"));
        checkbox4.setOnClickListener(checkBoxListener);

        CheckBox checkbox5 = (CheckBox) scrollView.findViewById(R.id.radioButton5);
        checkbox5.setChecked(AppSettings.getCache().containsKey("b5"));
        checkbox5.setOnClickListener(checkBoxListener);

        CheckBox checkbox6 = (CheckBox) scrollView.findViewById(R.id.radioButton6);
        checkbox6.setChecked(AppSettings.getCache().containsKey("b6"));
        checkbox6.setOnClickListener(checkBoxListener);

        CheckBox checkbox7 = (CheckBox) scrollView.findViewById(R.id.radioButton7);
        checkbox7.setChecked(AppSettings.getCache().containsKey("b7"));
        // The service flag is reset from the cached "b7" entry every time this screen is created,
        // not only when box 7 is clicked.
        BelleBexService.enabled= AppSettings.getCache().containsKey("b7");
        checkbox7.setOnClickListener(checkBoxListener);

        CheckBox checkbox8 = (CheckBox) scrollView.findViewById(R.id.radioButton8);
        checkbox8.setChecked(AppSettings.getCache().containsKey("b8"));
        checkbox8.setOnClickListener(checkBoxListener);

        CheckBox checkbox9 = (CheckBox) scrollView.findViewById(R.id.radioButton9);
        checkbox9.setChecked(AppSettings.getCache().containsKey("b9"));
        checkbox9.setOnClickListener(checkBoxListener);

        CheckBox checkbox10 = (CheckBox) scrollView.findViewById(R.id.radioButton10);
        checkbox10.setChecked(AppSettings.getCache().containsKey("b10"));
        checkbox10.setOnClickListener(checkBoxListener);

        CheckBox checkbox11 = (CheckBox) scrollView.findViewById(R.id.radioButton11);
        checkbox11.setChecked(AppSettings.getCache().containsKey("b11"));
        checkbox11.setOnClickListener(checkBoxListener);




        // Runs last so that every view inflated above, including the action bar title, gets the
        // current typeface. Spinner rows also get it through their adapters whenever they are
        // redrawn.
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());



    }


    /**
     * Menu creation and handling are delegated to UiHelper.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UiHelper.inflateMainMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // UiHelper handles the item first, and the result of super is returned whether or not
        // UiHelper acted on it.
        UiHelper.onMainMenuItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        // Fires on any touch, key or trackball event and only records that one has happened.
        super.onUserInteraction();
        userInteracted = true;

    }

    /**
     * Shows a yes/no dialog. On yes, it clears every stored preference with a single clear and
     * commit, posts LOGOUT, waits 200 ms, blanks the username and password through AppSettings,
     * and exits. The checkbox cache is not cleared here.
     */
    public void reset2(View view) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        // clear() removes all keys from the stored preferences once commit() runs.
                        AppSettings.getEditor().clear();
                        AppSettings.getEditor().commit();

                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = "LOGOUT";
                        BelleBexService.handler.sendMessage(msg);

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.i("iiiiiiiiiicon","stoping service............");

                        // The credentials are blanked after the preferences commit and the logout
                        // message have already gone out.
                        AppSettings.setUsername("");
                        AppSettings.setPassword("");

                        UiHelper.exitApp();


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        // Same dialog pattern as logoff2, with a different confirmation message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(UiHelper.buildStyledText("لاگ آف ۔ یوزر نام ۔ پاسوڈر اور موجودہ سیٹنگ سیو نہیں رہے گی ؟")).setPositiveButton(UiHelper.buildStyledText("ہاں"), dialogClickListener)
                .setNegativeButton(UiHelper.buildStyledText("نہ"), dialogClickListener).show();

    }

}
