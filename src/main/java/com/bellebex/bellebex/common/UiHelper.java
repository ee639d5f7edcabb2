/*
 * Static helpers shared by the app's activities. They build text styled with the app typeface and
 * centred, show toasts, alerts, confirm and progress dialogs, fill and handle the main options
 * menu, and interpret prefixed server messages. Nearly every visible string passes through
 * buildStyledText, so AppSettings must supply a typeface before any dialog, toast or menu is
 * built. handleServerMessage routes to showToastWithSound, showAlert, showExitAlert or exitApp.
 * exitApp calls onComplete on every activity in activeActivities and then starts Blank in a fresh
 * task. The media player and the activity list are static state shared by every caller.
 */
package com.bellebex.bellebex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bellebex.bellebex.ApplicationContextProvider;
import com.bellebex.bellebex.Home;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.album.AlbumMain;
import com.bellebex.bellebex.chat.ChatActivity;
import com.bellebex.bellebex.feedback.FeedBack;
import com.bellebex.bellebex.forum.ForumActivity;
import com.bellebex.bellebex.jokes.Jokes;
import com.bellebex.bellebex.news.News;
import com.bellebex.bellebex.payghaam.Payghaam;
import com.bellebex.bellebex.quran.Quran;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;
import com.bellebex.bellebex.saaz.Song;
import com.bellebex.bellebex.settings.Help;
import com.bellebex.bellebex.settings.Settings;
import com.bellebex.bellebex.sms.Sms;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class UiHelper {
    /**
     * Static registry of open screens that exitApp drains. Entries stay referenced here until
     * exitApp clears the list.
     */
    public static ArrayList<Activity>  activeActivities = new ArrayList<Activity>();
    /**
     * At most one player is held, because playAttentionSound releases the previous one before
     * creating the next.
     */
    static MediaPlayer mediaPlayer = null;

    /**
     * Returns the dialog even when show() fails, so the caller can still dismiss it later. Back
     * presses cannot close it; only the negative button can.
     */
    public static ProgressDialog showProgress(final Activity act, final String message, final String alertMessage, final boolean isCancel) {
        ProgressDialog progressDialog = new ProgressDialog(act);
        progressDialog.setMessage(buildStyledText(message));
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.RIGHT );
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buildStyledText("بند"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (isCancel){
                }
                dialogInterface.dismiss();
                // A follow-up alert appears only for messages longer than one character, so
                // passing "" skips it.
                if (alertMessage.length() > 1) showAlert(act, alertMessage);
            }
        });
        // A BadTokenException here means the activity window is already gone, and it is swallowed
        // so callers in background paths do not crash.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        } catch (Exception e){

        }
        return progressDialog;

    }
    /**
     * The shutdown order matters: notify the service handler, drop the chat handler, complete and
     * forget every registered activity, then start Blank. Blank starts from the application
     * context with NEW_TASK and CLEAR_TASK, which wipes whatever remains of the task stack.
     */
    public static  void exitApp() {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = "SLEEP";
        BelleBexService.handler.sendMessage(msg);

        if(ChatActivity.messageHandler!=null){
            ChatActivity.messageHandler = null;
        }
        // Every entry in activeActivities must implement CompletionListener, or this cast throws and the
        // remaining screens stay open.
        for (int i = 0; i < activeActivities.size(); i++) {
            ((CompletionListener) activeActivities.get(i)).onComplete();

            Log.i("iiiiiiiiiicon", "Finsished....."+i);
        }
        // The list is cleared only after the loop, so a cast failure partway through leaves the
        // remaining entries registered.
        activeActivities.clear();
        Intent intent = new Intent(ApplicationContextProvider.getAppContext(),Blank.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ApplicationContextProvider.getAppContext().startActivity(intent);

    }
    /**
     * The sound is resolved by name from the raw resources of the activity's own package, so the
     * resource must be called attention.
     */
    public static void playAttentionSound(final Activity act){
        if(mediaPlayer !=null){
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer =  MediaPlayer.create(act, act.getResources().getIdentifier("attention", "raw", act.getApplicationInfo().packageName));
        mediaPlayer.start();
    }
    public static void showToastWithSound(final Activity act,final String message)
    {
        // Both the sound and the toast are moved onto the UI thread, so this may be called from
        // worker threads as long as the activity is alive.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                playAttentionSound(act);
                Toast.makeText(act,buildStyledText(message),Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The owner is cast to Activity immediately, and to ResultListener when the positive button is
     * pressed, so it must be both. Unlike showAlert, this does not post to the UI thread and must
     * be called there.
     */
    public static void showConfirmDialog(final Object owner, String message,final String tag, final String code) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((Activity)owner);

        alertDialogBuilder.setMessage(buildStyledText(message));
        alertDialogBuilder.setCancelable(true);
        // Only the positive button reports back, passing tag and code; the negative button or
        // back press closes the dialog without a callback.
        alertDialogBuilder.setPositiveButton(buildStyledText("ہاں"),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                ResultListener listener = (ResultListener) owner;
                dialog.cancel();
                listener.onResult(tag, code);
                dialog.cancel();

            }
        });

        alertDialogBuilder.setNegativeButton(buildStyledText("نہیں"),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showToast(final String message){
        // The toast is posted to the main looper with the application context, so any thread can
        // call this without an activity reference.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run(){
                Toast.makeText(ApplicationContextProvider.getAppContext(),buildStyledText(message),Toast.LENGTH_LONG).show();
            }
        });



    }
    /**
     * Returns true so the options menu is displayed. menu_main must contain items m1 through m15,
     * because each lookup is used without a null check.
     */
    public static boolean inflateMainMenu(Activity act,Menu menu) {
        MenuInflater inflater = act.getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.m1).setTitle(buildStyledText("القرآن"));
        menu.findItem(R.id.m2).setTitle(buildStyledText("فورم"));
        menu.findItem(R.id.m3).setTitle(buildStyledText("لائبریری"));
        menu.findItem(R.id.m4).setTitle(buildStyledText("میوزک"));
        menu.findItem(R.id.m5).setTitle(buildStyledText("چیٹ"));
        menu.findItem(R.id.m6).setTitle(buildStyledText("ویڈیو"));
        menu.findItem(R.id.m7).setTitle(buildStyledText("پیغامات"));
        menu.findItem(R.id.m8).setTitle(buildStyledText("لطیفے"));
        menu.findItem(R.id.m9).setTitle(buildStyledText("شعروشاعری"));
        menu.findItem(R.id.m10).setTitle(buildStyledText("خبریں"));
        menu.findItem(R.id.m11).setTitle(buildStyledText("ایس ایم ایس"));
        menu.findItem(R.id.m12).setTitle(buildStyledText("مدد"));
        menu.findItem(R.id.m13).setTitle(buildStyledText("آپکی رائے"));
        menu.findItem(R.id.m14).setTitle(buildStyledText("زبان اور سیٹنگ"));
        menu.findItem(R.id.m15).setTitle( buildStyledText("فوٹو البم"));
        return true;
    }
    /**
     * Every entry first checks connectivity and shows an alert instead of navigating when offline.
     * Unknown ids still return true, so every selection counts as handled.
     */
    public static boolean onMainMenuItemSelected(Activity act,MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m1:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Quran.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m2:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    // The forum and library entries open the same ForumActivity. Only this static
                    // statusCode, "1" here and "0" for m3, tells them apart, so it must be set
                    // before startActivity.
                    BelleBexService.statusCode="1";
                    Intent intent = new Intent(act, ForumActivity.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m3:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    BelleBexService.statusCode="0";
                    Intent intent = new Intent(act, ForumActivity.class);
                    act.startActivity(intent);
                }
                break;

            case R.id.m4:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Song.class);
                    act.startActivity(intent);
                }

                break;
            case R.id.m5:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, ChatActivity.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m6:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Jokes.class);
                    // Jokes serves several menu entries; the APPNAME extra is the only thing that
                    // selects which content it shows (compare m8 and m9).
                    intent.putExtra("APPNAME", "ویڈیو");
                    act.startActivity(intent);
                }
                break;
            case R.id.m7:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Payghaam.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m8:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Jokes.class);
                    intent.putExtra("APPNAME", "لطیفے");
                    act.startActivity(intent);
                }
                break;
            case R.id.m9:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Jokes.class);
                    intent.putExtra("APPNAME", "شاعری");
                    act.startActivity(intent);
                }
                break;
            case R.id.m10:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, News.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m11:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Sms.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m12:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Help.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m13:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, FeedBack.class);
                    act.startActivity(intent);
                }
                break;

            case R.id.m14:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, Settings.class);
                    act.startActivity(intent);
                }
                break;
            case R.id.m15:
                if(!isNetworkAvailable(act)){
                    showAlert(act, "انٹرنیٹ بند ہے");
                }
                else{
                    Intent intent = new Intent(act, AlbumMain.class);
                    act.startActivity(intent);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public static void openHome(Activity act){
        Intent intent = new Intent(act, Home.class);
        act.startActivity(intent);
    }
    /**
     * The server sends a prefix keyword, then β, then the text, optionally followed by α and more
     * data. For "MESSAGEβHelloαx", splitting on α keeps "MESSAGEβHello", and index 1 after
     * splitting on β gives "Hello". Every branch that extracts text needs a β before the first α,
     * or the index access throws. Returns true for NA-prefixed, exit and empty messages and false
     * for MESSAGE, CONFIRMMESSAGE and unknown text, letting callers know whether to continue
     * processing.
     */
    public static boolean handleServerMessage(Activity act, final String message) {
        boolean isServerMessage = true;
        if (message != null && message.trim().length() != 0) {

            if (message.startsWith("NAMESSAGE")) {
                String m = message.split("α")[0].split("β")[1];
                showToastWithSound(act, m);
            } else if (message.startsWith("NACONFIRMMESSAGE")) {
                showAlert( act, message.split("α")[0].split("β")[1]);

            } else if (message.startsWith("MESSAGE")) {
                String m = message.split("α")[0].split("β")[1];
                showToastWithSound(act, m);
                isServerMessage = false;
            } else if (message.startsWith("CONFIRMMESSAGE")) {
                showAlert( act, message.split("α")[0].split("β")[1]);
                isServerMessage = false;
            } else if (message.startsWith("EXITMESSAGE")) {
                showExitAlert(act, message.split("α")[0].split("β")[1]);
            } else if (message.startsWith("EXITNOMESSAGE")) {
                exitApp();

            } else {
                isServerMessage = false;
            }
        } else {

            // Null or blank responses are treated as a busy server or a dropped connection, and
            // the user is warned with a toast and sound.
            showToastWithSound(act, "سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
        }
        return isServerMessage;
    }
    /**
     * Any string that parseInt rejects gives false, including null, "", "1.5" and out-of-range
     * values such as "2147483648".
     */
    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (final NumberFormatException e) {
            return false;
        }
    }

    /**
     * Two spans cover the whole text: the AppSettings typeface and centre alignment.
     * EXCLUSIVE_EXCLUSIVE means characters appended at either end later are not styled.
     */
    public static SpannableStringBuilder buildStyledText(String data) {
        SpannableStringBuilder stext = new SpannableStringBuilder(data);
        stext.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, stext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stext.setSpan(new AlignmentSpan() {
            @Override
            public Layout.Alignment getAlignment() {
                return Layout.Alignment.ALIGN_CENTER;
            }
        }, 0, stext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stext;
    }

    /**
     * Forcing the private static ViewConfiguration flag to false makes the framework show the
     * overflow menu in the action bar even on devices with a hardware menu key. Any reflection
     * failure leaves the device default in place.
     */
    public static void disablePermanentMenuKey(Activity act) {

        try {
            ViewConfiguration config = ViewConfiguration.get(act);

            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception ex) {
            // Ignore
        }

    }

    /**
     * Posted to the UI thread and not cancelable, so the single button is the only way to close
     * it. A BadTokenException from a finished activity is ignored.
     */
    public static void showAlert(final Activity act,  final String message){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run(){

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

                alertDialogBuilder.setMessage(buildStyledText(message));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(buildStyledText("اچھا"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                });

                try {
                    // Create the alert dialog and show it
                    alertDialogBuilder.create().show();
                } catch (WindowManager.BadTokenException e) {
                } catch (Exception e){

                }
            }
        });

    }
    /**
     * Same as showAlert, except that pressing the button also shuts the app down through exitApp.
     * Because back presses are disabled, the user cannot dismiss it without exiting.
     */
    public static void showExitAlert(final Activity act, final String message) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run(){

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

                alertDialogBuilder.setMessage(buildStyledText(message));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(buildStyledText("اچھا"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        exitApp();
                    }
                });
                try {
                    // Create the alert dialog and show it
                    alertDialogBuilder.create().show();
                } catch (WindowManager.BadTokenException e) {
                } catch (Exception e){

                }
            }
        });

    }
    /**
     * True only when an active network exists and reports itself connected; a network that is
     * connecting or absent gives false.
     */
    public static boolean isNetworkAvailable(Activity act) {
        ConnectivityManager cm =(ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
        NetworkInfo info=cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the HTML help in a WebView inside a dialog. JavaScript is enabled, and the null base
     * URL means relative links do not resolve. Links are followed inside the same WebView rather
     * than handed to another app. Unlike showAlert, nothing here posts to the UI thread.
     */
    public static void showHelp(Activity act, String data){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        alertDialogBuilder.setTitle(buildStyledText("مدد"));

        WebView wv = new WebView(act);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadDataWithBaseURL(null,data,"text/html","UTF-8", null);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        alertDialogBuilder.setView(wv);
        alertDialogBuilder.setNegativeButton(buildStyledText("بند"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();


    }
}
