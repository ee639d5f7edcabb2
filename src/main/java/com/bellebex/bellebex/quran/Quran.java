/*
 * Shows the Quran a page of verses at a time from a server, with surah and page spinners, a search
 * box, previous and next navigation, and playback of each verse's audio in order. onCreate builds
 * the views through setupViews and sends request 53J on a worker thread; each onResume also sends
 * a 53K request through PageLoadTask. Replies reach onResult, which switches to the UI thread and
 * hands them to fillSurats or fillAyahs by request-code prefix. fillSurats fills the surah map,
 * spinner list and suggestions, then builds page ranges through loadSurat, and spinner changes
 * send further 53K requests once userTouched is set. The static mMediaPlayer is shared by
 * playAait, stopAudio and onDestroy, and each finished verse starts the next one through
 * playIndex.
 */
package com.bellebex.bellebex.quran;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.common.SpinnerReselect;
import com.bellebex.bellebex.common.Suggestion;
import com.bellebex.bellebex.common.SuggestionAdapter;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Quran extends Activity implements CompletionListener, ResultListener {

    // separators of the fields in server requests and responses
    private static final String DLM = "\u03b1";
    private static final String DLM2 = "\u03b2";
    private static final String DLM3 = "\u03b3";

    /**
     * Set by recNext, recPrevious and deletePayghaam from the list row at lastSelection, and read
     * afterwards by their worker threads.
     */
    QuranItem selectedItem;
    EditText searchText;
    EditText nameText;
    EditText subjectText;
    EditText messageText;
    TextView sender;
    TextView receiver;
    TextView body;
    /**
     * Index into ayahs of the current record. fillAyahs resets it to 0 and recNext sets it to -1
     * when the list is empty.
     */
    int lastSelection = 0;
    Button searchButton;
    /**
     * Gives the anonymous listeners and threads below the activity itself, because inside them
     * this is the inner object.
     */
    Quran context = this;
    Spinner suratSpinner;
    SpinnerReselect pageSpinner;

    List<String> suratList;
    List<String> pageList;
    private ArrayAdapter<String> suratAdapter;
    private ArrayAdapter<String> pageAdapter;
    ProgressDialog progress;
    /**
     * These are static, so they hold the buttons found by the most recent setupViews call.
     * onRadioButtonClicked toggles them.
     */
    public static RadioButton arabic;
    public static RadioButton english;
    AutoCompleteTextView autoCompleteTextView;
    SuggestionAdapter suggestionAdapter;
    MediaPlayer player = null;
    /**
     * Static, so one player is shared by every instance of this screen. playAait replaces it and
     * stopAudio releases it and sets it to null.
     */
    public static MediaPlayer mMediaPlayer;
    ListView ayahList;
    QuranListAdapter ayahAdapter;
    ImageButton nextButton;
    ImageButton prevButton;
    int firstPage = 1;
    /**
     * Verses per page. It starts at 10 and is replaced by the first header field of the 53J reply
     * before loadSurat uses it.
     */
    int pageSize = 10;
    /**
     * URL prefix for verse audio, taken from the second header field of the 53J reply. playAait
     * appends each verse's note to it.
     */
    String path = "";
    /**
     * Set by onUserInteraction and never cleared. The spinner listeners check it so that
     * selections made during setup load nothing.
     */
    boolean userTouched = false;
    /**
     * Keyed by field 0 of each surah record, which is the text after the dash in a surah spinner
     * entry.
     */
    Hashtable<String, SurahInfo> surats = new Hashtable<String, SurahInfo>();
    List<Suggestion> suggestionList = new ArrayList<Suggestion>();
    public static InlineKeyboard mInlineKeyboardView;


    /**
     * Backing list of ayahAdapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    ArrayList<QuranItem> ayahs = new ArrayList<QuranItem>();
    boolean listLoaded = false;
    /**
     * Index in ayahs of the next verse for playAait to play. It is advanced as each verse starts.
     */
    int playIndex = 0;

    /**
     * Finds and wires every widget of the quran layout: the inline keyboard, the search button,
     * the surah autocomplete, the verse list, the two spinners and the previous and next buttons.
     */
    public void setupViews() {
        View v = findViewById(R.id.quran);
        // The Sindhi keyboard layout is used when the language setting starts with that word, and
        // the Urdu layout is used for any other value.
        int xmlResource = AppSettings.getKeyboardLanguage().startsWith("سنڌي") ? R.xml.sindhi : R.xml.urdu;
        mInlineKeyboardView = new InlineKeyboard(context, v, R.id.keyboardview, xmlResource);

        searchButton = (Button) findViewById(R.id.searchQuranB);
        searchButton.setTypeface(AppSettings.getTypeface());
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                autoCompleteTextView.setText("");
                progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                new Thread() {
                    public void run() {
                        // Search request 53L sends the trimmed search text, "0" and "N" joined by
                        // DLM. onResult clears the search box and fills the verse list from the
                        // reply.
                        new ServerCallbackRequest(context, "53L", searchText.getText().toString().trim() + DLM + "0" + DLM + "N", "N");

                        progress.dismiss();


                    }
                }.start();

            }
        });


        searchText = (EditText) findViewById(R.id.searchQuran);
        searchText.setTypeface(AppSettings.getTypeface());
        mInlineKeyboardView.attachToEditText(v, R.id.searchQuran);
        arabic = (RadioButton) v.findViewById(R.id.arabicbutton);
        english = (RadioButton) v.findViewById(R.id.englishbutton);


        autoCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.autoSurat);
        autoCompleteTextView.setTypeface(AppSettings.getTypeface());
        mInlineKeyboardView.attachToEditText(v, R.id.autoSurat);
        autoCompleteTextView.setThreshold(1);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Entries read "field3 - field0" (see fillSurats), so the text before the dash
                // must parse as a 1-based spinner position. For example, "2 - x" selects position
                // 1. Text that is not a number throws NumberFormatException.
                String strIndex = autoCompleteTextView.getText().toString().split("-")[0].trim();
                suratSpinner.setSelection(Integer.parseInt(strIndex) - 1);

            }
        });


        // setupViews keeps the lists it filled earlier and clears or creates them only on the
        // first call. listLoaded is set at the end of this method.
        if (!listLoaded) {
            ayahs.clear();
        }

        ayahList = (ListView) findViewById(R.id.quranList);
        ayahAdapter = new QuranListAdapter(this, ayahs);
        ayahList.setAdapter(ayahAdapter);
        ayahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mInlineKeyboardView != null) {
                    if (mInlineKeyboardView.isShowing()) {
                        mInlineKeyboardView.hideKeyboard();
                    }
                }
            }
        });
        ayahList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mInlineKeyboardView != null) {
                    if (mInlineKeyboardView.isShowing()) {
                        mInlineKeyboardView.hideKeyboard();
                    }
                }
                return false;
            }
        });

        nextButton = (ImageButton) findViewById(R.id.quranNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage(view);
            }
        });


        if (!listLoaded) {
            pageList = new ArrayList<String>();
            suratList = new ArrayList<String>();
        }


        suratSpinner = (Spinner) findViewById(R.id.quranSurats);
        suratAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, suratList);
        suratAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        suratSpinner.setAdapter(suratAdapter);
        suratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection callbacks also fire when the adapter is set or the selection changes
                // in code. Loading waits until userTouched shows the user has touched the screen.
                // Until then, setSelection in loadSurat and during setup loads nothing.
                if (userTouched) {
                    // The text after the dash is field 0, which is the key loadSurat looks up in
                    // surats.
                    String strSurat = suratSpinner.getSelectedItem().toString().split("-")[1].trim();
                    loadSurat(strSurat);
                    if(progress!=null){progress.dismiss();}
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        pageSpinner = (SpinnerReselect) findViewById(R.id.quranPages);
        pageAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, pageList);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);

        pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("iiiiiiiiiicon", "Calleddddddd surat pages ................");
                if (userTouched) {
                    autoCompleteTextView.setText("");
                    searchText.setText("");
                    // For the 53K request, the surah part is the text before the dash of the surah
                    // entry, and the page part is the first verse of the range. For example, "11 -
                    // 20" gives "11".
                    final String strSurat = suratSpinner.getSelectedItem().toString().split("-")[0].trim();
                    final String strFirstVerse = pageSpinner.getSelectedItem().toString().split("-")[0].trim();


                    if(progress!=null){progress.dismiss();}
                    // The old dialog is dismissed before a new one is assigned, so the only
                    // reference lost is to a dialog that is already closed.
                    progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            Log.i("iiiiiiiiiicon", "surat pages ................" + pageList.size());
                            // The first verse is sent as a zero-based offset. With surah entry "2
                            // - x" and range "11 - 20" at position 1, the payload is "2 - 10",
                            // DLM, "1", DLM, "N".
                            new ServerCallbackRequest(context, "53K", strSurat + " - " + (Integer.parseInt(strFirstVerse) - 1) + DLM + position + DLM + "N", "N");
                            progress.dismiss();
                        }
                    }.start();

                } else {
                    Log.i("iiiiiiiiiicon", "Rejecteddddddddd surat pages ................");
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        ayahList.setSelectionAfterHeaderView();

        prevButton = (ImageButton) findViewById(R.id.quranPrevious);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevPage(view);
            }
        });

        // playButton is declared with the playback fields further down. playAait switches its
        // image between play and playred.
        playButton = (ImageView) findViewById(R.id.playB);

        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
        // Later calls keep ayahs, pageList and suratList instead of resetting them.
        listLoaded = true;
    }

    /**
     * Releases the shared player whether or not it is playing, stopping it first only while it
     * plays. Returns true only when there was a player to release.
     */
    public boolean stopAudio() {
        boolean hadPlayer = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } else {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            hadPlayer = false;
        }

        return hadPlayer;
    }

    /**
     * Rebuilds the page ranges of one surah in steps of pageSize. With pageSize 10 and 25 verses,
     * j takes 1, 11 and 21 and gives "1 - 10", "11 - 20" and "21 - 25". With 7 verses it gives
     * only "1 - 7", and a count of 0 gives an empty list. strSurat must be a key in surats.
     */
    public void loadSurat(String strSurat) {


        SurahInfo surah = surats.get(strSurat);
        pageList.clear();
        // verseCount is the text received from the server and must parse as an integer.
        int lastVerse = Integer.parseInt(surah.verseCount);
        int start = 1;
        for (int j = start; j <= lastVerse; j = j + pageSize - 1 + 1) {
            if ((j + pageSize) <= lastVerse) {
                pageList.add(j + " - " + ((j + pageSize) - 1));
            } else {
                pageList.add(j + " - " + lastVerse);
            }
        }


        // Moves the page spinner back to the first range. Verses are requested only by that
        // spinner's listener, and only after userTouched is set.
        pageSpinner.setSelection(0);
        pageAdapter.notifyDataSetChanged();


    }

    @Override
    public void onResult(final String requestCode, final String result) {
        // Results can arrive off the main thread, so views are only touched inside runOnUiThread.
        // The request code is matched by prefix. A blank surah-list reply (no connection) or a
        // server message is shown and not parsed; verse replies go to checkResponse.
        if (requestCode.startsWith("53J") && UiHelper.handleServerMessage(this, result)) return;
        // fillAyahs also posts its work to the UI thread, so it can be called from here or from a
        // worker thread.
        runOnUiThread(new Runnable() {
            public void run() {


                Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + requestCode + ":" + result);
                if (requestCode.startsWith("53J")) {
                    Log.i("iiiiiiiiiicon", "fillSpinner................rr");
                    fillSurats(result);

                } else if (requestCode.startsWith("53K")) {
                    fillAyahs(result);
                } else if (requestCode.startsWith("53L")) {
                    // After a search reply the search box is cleared and the verses replace the
                    // current page.
                    searchText.setText("");
                    fillAyahs(result);
                }
            }
        });
    }

    /**
     * Asks for confirmation first. The Yes button of the dialog calls deletePayghaam.
     */
    public void askDelete(View v) {
        String promptText = "کیا اس پیغام کو مٹا دیا جائے";
        showDeleteConfirm(promptText);
    }

    /**
     * Parses the 53J reply. Records are split on DLM. Record 0 holds pageSize and path split on
     * DLM2, and each later record holds five DLM2 fields: key, name, verse count, start page and
     * audio file. A record with fewer than five fields throws ArrayIndexOutOfBoundsException.
     */
    public void fillSurats(String response) {
        Log.i("iiiiiiiiiicon", "fillSpinner................" + response);
        String[] records = response.split(DLM);

        pageSize = Integer.parseInt(records[0].split(DLM2)[0]);
        path = records[0].split(DLM2)[1];
        String suggestionsText = "";


        for (int i = 1; i < records.length; i++) {
            SurahInfo surah = new SurahInfo();
            surah.surahNumber = records[i].split(DLM2)[0];
            surah.surahName = records[i].split(DLM2)[1];
            surah.verseCount = records[i].split(DLM2)[2];
            surah.startPage = records[i].split(DLM2)[3];
            surah.audioFile = records[i].split(DLM2)[4];
            // The spinner entry, the suggestion and the autocomplete all use "field3 - field0",
            // which is the form the listeners in setupViews split on "-".
            suratList.add(records[i].split(DLM2)[3] + " - " + records[i].split(DLM2)[0]);
            Suggestion suggestion = new Suggestion();
            suggestion.word = records[i].split(DLM2)[3] + " - " + records[i].split(DLM2)[0];
            suggestionList.add(suggestion);
            // Each call appends to suratList and suggestionList without clearing them, while map
            // entries with the same key are replaced.
            surats.put(surah.surahNumber, surah);

            if (suggestionsText.length() > 0) {
                suggestionsText = suggestionsText + DLM3 + records[i].split(DLM2)[3] + " - " + records[i].split(DLM2)[0];
            } else {
                suggestionsText = records[i].split(DLM2)[3] + " - " + records[i].split(DLM2)[0];
            }

        }
        // The initial page ranges come from this fixed key, so the reply must contain a record
        // whose field 0 is exactly this text.
        loadSurat("الفاتحة");
        suggestionAdapter = new SuggestionAdapter(this, R.layout.quran, R.id.lbl_name, suggestionList);
        autoCompleteTextView.setAdapter(suggestionAdapter);
        // Notified after the loop, so the spinner shows every appended entry at once.
        suratAdapter.notifyDataSetChanged();

    }


    @Override
    public void onComplete() {
        stopAudio();
        finish();
        return;
    }


    /**
     * Loads the first verse page on each resume. The dialog is shown on the UI thread in
     * onPreExecute, request 53K with "1-0", "0" and "Y" is sent on the background thread, and the
     * dialog is dismissed in onPostExecute. The verses themselves arrive through onResult.
     */
    public class PageLoadTask extends AsyncTask {
        ProgressDialog dialog;

        @Override
        protected Object doInBackground(Object[] params) {
            new ServerCallbackRequest(context, "53K", "1-0" + DLM + "0" + DLM + "Y", "Y");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UiHelper.showProgress(context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
        }
    }

    /**
     * Parses a verse page. checkResponse must accept the reply, and the reply must contain a
     * delimiter. Each DLM record has six DLM2 fields. The title is built from fields 0 and 1, for
     * example "a  ( b )". Field 5 is stored as the note, which playAait appends to path as the
     * audio source.
     */
    public void fillAyahs(String response) {
        if (checkResponse(response) && (response.contains(DLM) || response.contains(DLM2))) {
            final String[] records = response.split(DLM);
            Log.i("iiiiiiiiiicon", "fillSpinner2................" + response);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Cleared in place on the UI thread because ayahAdapter holds this list.
                    // lastSelection goes back to the first row.
                    ayahs.clear();
                    lastSelection = 0;

                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split(DLM2);
                        QuranItem ayah = new QuranItem();
                        ayah.setTitle(fields[0] + "  ( " + fields[1] + " )");
                        ayah.setSubtitle(fields[1]);
                        ayah.setBody(fields[2]);
                        ayah.setPrefix(fields[3]);
                        ayah.setSuffix(fields[4]);
                        ayah.setNote(fields[5]);
                        ayahs.add(ayah);
                    }


                    ayahAdapter.notifyDataSetChanged();
                    // Scrolls the list back to the top for the new page.
                    ayahList.setSelectionAfterHeaderView();

                }
            });
        }
        Log.i("iiiiiiiiiicon", "fillData................rr");
    }


    public void clearPayghaam(View v) {
        runOnUiThread(new Runnable() {
            public void run() {
                subjectText.setText("");
                messageText.setText("");
            }
        });

    }


    public void clearPayghaamR(View v) {
        runOnUiThread(new Runnable() {
            public void run() {
                sender.setText("");
                receiver.setText("");
                body.setText("");
            }
        });

    }


    /**
     * Returns the phone's line number and Wi-Fi MAC address joined by "::". A null value from
     * either manager call appears as the text "null".
     */
    public String getDeviceInfo() {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String address = info.getMacAddress();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();

        return phoneNumber + "::" + address;
    }


    /**
     * Returns true only for a usable reply. A null reply shows a connection toast. A reply
     * starting with "EXPIRE" shows an alert and closes the app. A reply shorter than three
     * characters, such as "OK", shows a no-records toast.
     */
    public boolean checkResponse(String response) {
        boolean success = false;
        if (response == null) {
            UiHelper.showToastWithSound(context, "سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
        } else if (response.startsWith("EXPIRE")) {
            UiHelper.showAlert(context, "ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://downloads.example  پر دیکھیں شکریہ");
            // The exit runs on its own thread after a 2000 ms sleep, so the alert stays on screen
            // for that time before the app closes.
            Thread t = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        UiHelper.exitApp();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();

        } else if (response.length() < 3) {
            UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
        } else {
            success = true;
        }
        return success;
    }


    /**
     * Requires selectedItem to have been set by recNext or recPrevious. The worker thread reads
     * the row at lastSelection again and sends request 38 with its title and prefix.
     */
    public void deletePayghaam(View v) {
        if (selectedItem == null) {
            UiHelper.showToastWithSound(context, "کوئی ریکارڈ سلیکٹ نہیں کیا گیا");
        } else {
            if (progress != null) {
                progress.dismiss();
            }

            // Returns before showing a dialog when no verses are loaded.
            if (ayahs.size() == 0) {
                UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
                return;
            }

            progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
            new Thread() {
                public void run() {
                    Log.i("iiiiiiiiiicon", "lastselection..........: " + lastSelection);
                    selectedItem = (QuranItem) ayahList.getItemAtPosition(lastSelection);
                    if (selectedItem == null) {
                        progress.dismiss();
                        UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
                        return;
                    }


                    new ServerCallbackRequest(context, "38", selectedItem.getTitle() + DLM + selectedItem.getPrefix() + DLM + "N", "N");

                    progress.dismiss();


                }
            }.start();
        }

    }

    /**
     * The dialog is cancelable. Yes runs deletePayghaam(null) and then closes the dialog; No only
     * closes it.
     */
    public void showDeleteConfirm(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(UiHelper.buildStyledText(msg));
        builder.setCancelable(true);
        builder.setPositiveButton(
                UiHelper.buildStyledText("ہاں"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePayghaam(null);
                        Log.i("iiiiiiiiiicon", "booooooooooooooooleanY:");
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                UiHelper.buildStyledText("نہیں"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }


    public void exitApp(View v) {
        UiHelper.exitApp();
    }

    public void homePressed(View v) {

        UiHelper.openHome(this);
    }

    /**
     * Moves to the next page range of the surah. From the last range it selects the next surah
     * instead, wrapping from position 113 to 0. For example, with three ranges and position 2
     * selected, the surah spinner advances.
     */
    public void nextPage(View v) {

        if (pageSpinner.getSelectedItemPosition() < pageList.size() - 1) {
            int nextIndex = pageSpinner.getSelectedItemPosition() + 1;
            pageSpinner.setSelection(nextIndex);
        } else {
            int nextIndex = suratSpinner.getSelectedItemPosition() + 1;
            if (nextIndex > 113) {
                nextIndex = 0;
            }
            suratSpinner.setSelection(nextIndex);

        }

    }

    @Override
    public void onBackPressed() {
        if (mInlineKeyboardView != null) {
            if (mInlineKeyboardView.isShowing()) {
                mInlineKeyboardView.hideKeyboard();
            } else {
                finish();
            }

        } else {
            finish();
        }

    }

    /**
     * Holds the fields of one surah record from the 53J reply as strings. loadSurat parses
     * verseCount.
     */
    private class SurahInfo {
        String surahNumber = "";
        String surahName = "";
        String verseCount = "";
        String startPage = "";
        String audioFile = "";
    }

    /**
     * Registers the screen in UiHelper.activeActivities, sets a custom action-bar title that
     * includes the username, builds the views, and then requests the surah list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.activeActivities.add(Quran.this);
        UiHelper.disablePermanentMenuKey(Quran.this);
        setContentView(R.layout.quran);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customTitle = inflater.inflate(R.layout.actionbar_titletext_layout, null);
        TextView title = (TextView) customTitle.findViewById(R.id.title_text);
        title.setText(" القران  ( " + AppSettings.getUsername() + " )");
        actionBar.setCustomView(customTitle);
        actionBar.setDisplayShowCustomEnabled(true);

        setupViews();
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());

        progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
        new Thread() {
            public void run() {
                Log.i("iiiiiiiiiicon", "main pages................rr");
                // Request 53J sends "0", "0" and "Y". Its reply goes through onResult to
                // fillSurats, which needs setupViews to have run so the lists and adapters exist.
                new ServerCallbackRequest(context, "53J", "0" + DLM + "0" + DLM + "Y", "Y");
                progress.dismiss();


            }
        }.start();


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
        if (progress != null) {
            progress.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static player would otherwise keep playing after the screen is gone.
        stopAudio();
    }


    /**
     * Toggles selected and checked on the clicked button independently of the other, so both, one
     * or neither can be on. The list is then redrawn and scrolled to the top.
     */
    public void onRadioButtonClicked(View radioView) {
        boolean checked = ((RadioButton) radioView).isChecked();

        // Check which radio button was clicked
        switch (radioView.getId()) {
            case R.id.englishbutton:
                if (english.isSelected()) {
                    english.setSelected(false);
                    english.setChecked(false);
                } else {
                    english.setSelected(true);
                    english.setChecked(true);
                }
                break;

            case R.id.arabicbutton:
                if (arabic.isSelected()) {
                    arabic.setSelected(false);
                    arabic.setChecked(false);
                } else {
                    arabic.setSelected(true);
                    arabic.setChecked(true);
                }

                break;
        }
        ayahAdapter.notifyDataSetChanged();
        ayahList.setSelectionAfterHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getApplicationContext() != null) {
            PageLoadTask task = new PageLoadTask();
            task.execute(new String[0]);
        } else {
            UiHelper.exitApp();
        }


    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userTouched = true;

    }


    /**
     * Mirrors nextPage. From the first range it selects the previous surah, wrapping from position
     * 0 to 113.
     */
    public void prevPage(View v) {
        if (pageSpinner.getSelectedItemPosition() > 0) {
            int prevPage = pageSpinner.getSelectedItemPosition() - 1;

            pageSpinner.setSelection(prevPage);
        } else {
            int prevSurat = suratSpinner.getSelectedItemPosition() - 1;
            if (prevSurat < 0) {
                prevSurat = 113;
            }

            suratSpinner.setSelection(prevSurat);

        }
    }


    int queueSize = 0;
    ImageView playButton;

    /**
     * With a view (a button press), an existing player is stopped and released and the icon is
     * reset, so the button toggles playback off; otherwise playback starts at verse 0. With null
     * (the completion chain), it continues at playIndex until every verse has played. For example,
     * with three verses the chain plays indices 0, 1 and 2 and then stops.
     */
    public void playAait(View v) {
        Log.i("iiiiiiiiiicon", "booooooooooooooooleanY:");
        if (mMediaPlayer != null && v != null) {
            playButton.setImageResource(R.drawable.play);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } else {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }


        } else {
            if (v != null) {
                // Nothing to play until verses are listed.
                if (ayahs.isEmpty()) {
                    return;
                }
                playIndex = 0;
                playButton.setImageResource(R.drawable.playred);

            } else {

                if (playIndex >= ayahs.size()) {
                    return;
                }
            }


            // In chain mode the finished player is still referenced here, so it is released before
            // the static field is replaced.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // playIndex has already been advanced past the verse that just finished,
                        // so this test starts the next verse or ends playback after the last one.
                        if (playIndex < ayahs.size()) {
                            playAait(null);
                        } else {
                            playButton.setImageResource(R.drawable.play);
                            stopAudio();
                        }
                    }

                });
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                // The source is path plus the verse note. playIndex is incremented here, before
                // preparing. prepare is synchronous and blocks until the source is ready.
                mMediaPlayer.setDataSource(path + ayahs.get(playIndex++).getNote());
                mMediaPlayer.prepare();
                mMediaPlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * Moves lastSelection forward by one row, loads that row as selectedItem, and sends request 37
     * for it. At the last row it only shows a toast.
     */
    public void recNext(View v) {
        if (ayahs.size() == 0) {
            lastSelection = -1;
            UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");

        } else {
            if (lastSelection < ayahs.size() - 1) {
                lastSelection++;
                Log.i("iiiiiiiiiicon", "lastselection 2..........: SIZE " + ayahs.size() + ":" + lastSelection);
                selectedItem = (QuranItem) ayahList.getItemAtPosition(lastSelection);
                Log.i("iiiiiiiiiicon", "lastselection 3..........: SIZE " + ayahs.size() + ":" + lastSelection + ":" + selectedItem.getTitle());

                progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                new Thread() {
                    public void run() {


                        // The worker thread reads selectedItem after it was set above. Request 37
                        // sends title and prefix.
                        new ServerCallbackRequest(context, "37", selectedItem.getTitle() + DLM + selectedItem.getPrefix() + DLM + "N", "Y");

                        progress.dismiss();


                    }
                }.start();
            } else {
                UiHelper.showToastWithSound(context, "آپ صفحے کے آخر پر ہیں");
            }
        }


    }


    /**
     * Mirrors recNext. It moves back by one row, and at row 0 it only shows a toast. Unlike
     * recNext, an empty list leaves lastSelection unchanged.
     */
    public void recPrevious(View v) {
        if (ayahs.size() == 0) {
            UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");

        } else {
            if (lastSelection > 0) {
                lastSelection--;
                selectedItem = (QuranItem) ayahList.getItemAtPosition(lastSelection);

                progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                new Thread() {
                    public void run() {


                        // Same request 37 payload as recNext: title, prefix and "N", with "Y" as
                        // the last argument.
                        new ServerCallbackRequest(context, "37", selectedItem.getTitle() + DLM + selectedItem.getPrefix() + DLM + "N", "Y");

                        progress.dismiss();


                    }
                }.start();
            } else {
                UiHelper.showToastWithSound(context, "آپ صفحے کے شروع پر ہیں");
            }
        }


    }


    public void sendPayghaam(View v) {
        if (nameText.getText().toString().trim().length() < 3 || subjectText.getText().toString().trim().length() < 1 || messageText.getText().toString().trim().length() < 1) {
            UiHelper.showToastWithSound(context, "نام ۔ موضوع یا پیغام نہیں لکھا");
            return;
        }

        progress = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
        new Thread() {
            public void run() {

                new ServerCallbackRequest(context, "35", nameText.getText().toString().trim() + DLM + "\u066d" + DLM + "0", "N" + DLM + AppSettings.getUsername() + DLM + subjectText.getText().toString().trim() + DLM + messageText.getText().toString().trim() + DLM + getDeviceInfo());
                if (AppSettings.getCache().containsKey("b10")) {
                    new ServerCallbackRequest(context, "35", AppSettings.getUsername() + DLM + "\u066d" + DLM + "0", "N" + DLM + AppSettings.getUsername() + DLM + "کاپی :  " + subjectText.getText().toString().trim() + DLM + "==پیغام کی کاپی آپکے لیے==" + "\n" + messageText.getText().toString().trim() + DLM + getDeviceInfo());
                }
                progress.dismiss();
            }
        }.start();

    }


}
