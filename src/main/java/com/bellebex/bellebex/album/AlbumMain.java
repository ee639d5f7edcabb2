/*
 * Hub screen for the album section. It routes taps to the friend, viewing, editing and authority
 * screens, and it fetches help text from the server. album(View) dispatches on the tag prefix of
 * the clicked view. Only HELP goes to the server, sending request 0 on a worker thread, and
 * onResult shows the second α-separated field of the code-0 reply as help.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class AlbumMain extends Activity implements CompletionListener, ResultListener {
    TextView titleText;
    ProgressDialog progressDialog;
    AlbumMain context = this;

    @Override
    public void onResult(String code, String data) {
        // Replies that the server helper handles (it returns true) get no further processing here.
        if (!UiHelper.handleServerMessage(context, data)) {
            Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + code + ":" + data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only code 0 is acted on. The help text is the second α-separated field, so a
                    // reply without an α throws here.
                    if (code.compareTo("0") == 0) {
                        UiHelper.showHelp(context,data.split("α")[1]);
                    }
                }
            });
        }
    }

    /**
     * A null view only resets the layout; otherwise the tag prefix selects the action, and an
     * unmatched prefix does nothing beyond the typeface pass.
     */
    public void album(View v) {
        if (v == null) {
            setContentView(R.layout.album);

        } else {
            final String tag = v.getTag().toString();
            if (tag.startsWith("HELP")) {
                // Help is requested with code 0 and a payload of AMAIN and the current keyboard
                // language, joined by α.
                progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                new Thread() {
                    @Override
                    public void run() {
                        new PortRequestCallback(context, "0", "AMAIN" + "α" + AppSettings.getKeyboardLanguage());    // request the help text from the server
                        progressDialog.dismiss();
                    }
                }.start();
            } else if(tag.startsWith("DOOST")) {
                Intent intent = new Intent(this, AlbumFriend.class);
                startActivity(intent);
            }else if(tag.startsWith("SEE")) {
                Intent intent = new Intent(this, Album.class);
                startActivity(intent);
            }else if(tag.startsWith("ALBUMEDIT")) {
                Intent intent = new Intent(this, AlbumGroup.class);
                startActivity(intent);
            }else if(tag.startsWith("AUTHORITY")) {
                Intent intent = new Intent(this, AlbumAuthority.class);
                startActivity(intent);
            }
            // The typeface is applied again after every tap, including HELP, which only starts a
            // request.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            TypefaceApplier.applyTypefaceRecursively(rootView, AppSettings.getTypeface());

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does the same registration and menu-key setup as AlbumGroup.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
        setContentView(R.layout.album);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_titletext_layout,null);
        titleText = (TextView) v.findViewById(R.id.title_text);
        titleText.setText(" میری البم ( "+AppSettings.getUsername()+" )");
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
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
        // UiHelper handles the menu item, and the superclass result is returned as well.
        return super.onOptionsItemSelected(item);

    }
}
