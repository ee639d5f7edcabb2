/*
 * Shows the signed-in user's main album as a paged grid of photos. Pages are requested on a
 * background thread through PortRequestCallback with mode 13 and the album id. onResult parses
 * answers with code 13 into AlbumDetails items, rebuilds the page spinner when the count changes
 * and redraws the grid on the UI thread. Choosing a page in the spinner, or the next and previous
 * buttons that move its selection, sends the next request. A thumbnail tap opens a full-screen
 * zoomable viewer that steps through the loaded page; the details button opens a dialog with
 * caption, owner, date and size.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TouchImageView2;
import com.bellebex.bellebex.common.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "SEE": the user's own main album ("000000"), page by page ("13", as AlbumTwo's left grid), in
 * AlbumView's layout: a tap on a photo shows it full screen, "ڈ" its details.
 */
public class Album extends Activity implements CompletionListener, ResultListener {

    /** The user's main album: every photo the user has. */
    static final String MAIN_ALBUM = "000000";

    /** Read by AlbumImageAdapter: in edit mode each photo shows its edit buttons (none here). */
    public boolean editMode = false;

    /**
     * Draws images, so it must be notified after every change to that list.
     */
    AlbumImageAdapter gridAdapter;
    /**
     * Shared by request and showImage; each new dialog replaces the reference, so every path
     * dismisses only the latest one.
     */
    ProgressDialog progressDialog;
    TextView titleText;
    /**
     * The activity itself, for use inside anonymous classes where this would mean the inner
     * object.
     */
    Album host = this;
    /**
     * Photos of the page last loaded; emptied and refilled on each answer with code 13, and read
     * by position from the thumbnail tags.
     */
    ArrayList<AlbumDetails> images = new ArrayList<AlbumDetails>();
    /**
     * Backing list of pageAdapter, holding the labels "1" up to pageCount.
     */
    List<String> pageNumbers;
    Spinner pageSpinner;
    private ArrayAdapter<String> pageAdapter;
    /**
     * Pages reported by the last header; it stays 0 until a header arrives, so nextPage cannot
     * move before then.
     */
    int pageCount = 0;
    /**
     * Position in images of the photo shown full screen, the starting point for stepImage.
     */
    int imageIndex = 0;

    /**
     * Linear search over the spinner's labels, ignoring case; a label that is not found gives
     * position 0.
     */
    private int indexOfItem(Spinner spinner, String string) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(string)) {
                return i;
            }
        }
        return 0;
    }

    /** Sends mode with msg on a background thread behind a progress dialog. */
    private void request(final String mode, final String msg) {
        // The PortRequestCallback constructor runs on the worker thread, keeping any blocking work
        // off the UI thread; the dialog is dismissed as soon as it returns.
        progressDialog = UiHelper.showProgress(host, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
        new Thread() {
            @Override
            public void run() {
                new PortRequestCallback(host, mode, msg);
                progressDialog.dismiss();
            }
        }.start();
    }

    private void loadPage(int page) {
        // The request text is the page number and the album id joined by α; for example, page 2
        // gives "2α000000".
        request("13", page + "α" + MAIN_ALBUM);
    }

    @Override
    public void onResult(final String code, final String message) {
        // handleServerMessage decides first, and the answer is treated as data only when it
        // returns false.
        if (!UiHelper.handleServerMessage(host, message)) {
            Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + code);
            // Parsing and adapter updates run on the UI thread because the answer can arrive on
            // the request thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only code 13 is handled here; any other code leaves the grid untouched.
                    if (code.compareTo("13") == 0) {
                        // The list is cleared before the length check, so a short answer also
                        // empties the grid.
                        images.clear();
                        // Anything under five characters counts as no records and shows a toast.
                        if (message.length() < 5) {
                            gridAdapter.notifyDataSetChanged();
                            UiHelper.showToastWithSound(host, "کوئی ریکارڈ نہیں ملا");
                            return;
                        }
                        // header: [1] = image base path, [2] = number of pages
                        String[] fields = message.split("α");
                        String[] header = fields[0].split("β");
                        // A header without exactly three β parts leaves the page list as it was,
                        // but the records below still take their base path from header[1].
                        if (header.length == 3) {
                            int pages = Integer.parseInt(header[2]);
                            // The spinner is rebuilt only when the count changes: a header
                            // "Xβ/img/β3" with pageCount 1 gives labels 1, 2 and 3, and pageCount
                            // becomes 3.
                            if (pages > 0 && pages != pageCount) {
                                pageNumbers.clear();
                                for (int i = 1; i <= pages; i++)
                                    pageNumbers.add("" + i);
                                pageAdapter.notifyDataSetChanged();
                                pageCount = pages;
                            }
                        }
                        // record: file β caption β owner β size in KB β date
                        for (int k = 1; k < fields.length; k++) {
                            String[] f = fields[k].split("β");
                            // Records with fewer than five parts or a file name under seven
                            // characters are skipped; the length check also keeps the substring
                            // calls below in range.
                            if (f.length < 5 || f[0].length() < 7) continue;
                            AlbumDetails item = new AlbumDetails();
                            item.setId(MAIN_ALBUM);
                            item.setFileName(f[0]);
                            item.setCaption(f[1]);
                            item.setOwner(f[2]);
                            item.setSize(f[3]);
                            item.setDate(f[4]);
                            item.setUrl(header[1] + f[0]);
                            // thumbnail name: "T" inserted after the sixth character
                            item.setThumbUrl(header[1] + f[0].substring(0, 6) + "T" + f[0].substring(6));
                            images.add(item);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onComplete() {
        // When a CompletionListener caller reports completion, this screen closes.
        finish();
    }

    public void exitApp(View view) {
        UiHelper.exitApp();
    }

    public void homePressed(View view) {
        UiHelper.openHome(this);
    }

    public void nextPage(View view) {
        // Reads the current label rather than the position and selects the next label, whose
        // listener then loads it; past pageCount nothing happens.
        int page = Integer.parseInt(pageSpinner.getSelectedItem().toString()) + 1;
        if (page <= pageCount) {
            pageSpinner.setSelection(indexOfItem(pageSpinner, "" + page));
        }
    }

    public void prevPage(View view) {
        // Stops at label 1; below that the selection is left alone.
        int page = Integer.parseInt(pageSpinner.getSelectedItem().toString()) - 1;
        if (page >= 1) {
            pageSpinner.setSelection(indexOfItem(pageSpinner, "" + page));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
        setContentView(R.layout.album_gridview);

        // getActionBar is used without a null check, so the activity's theme must supply an action
        // bar.
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titletext_layout, null);
        titleText = (TextView) customActionBarView.findViewById(R.id.title_text);
        titleText.setText(AppSettings.getUsername() + " ۔ " + "مرکزی البم");
        ab.setCustomView(customActionBarView);
        ab.setDisplayShowCustomEnabled(true);

        // The adapter holds the same images list that onResult fills, so notifying it is enough to
        // redraw.
        gridAdapter = new AlbumImageAdapter(this, images);
        GridView gv = (GridView) findViewById(R.id.AlbumImageGrid);
        gv.setAdapter(gridAdapter);

        // The layout's edit and upload controls are hidden, so this screen only views photos.
        findViewById(R.id.albumedit).setVisibility(View.GONE);
        findViewById(R.id.albumUpload).setVisibility(View.GONE);

        pageNumbers = new ArrayList<String>();
        // Starts with one label so the spinner has an item to select before the first answer.
        pageNumbers.add("1");
        pageSpinner = (Spinner) findViewById(R.id.albumPages);
        pageAdapter = new ArrayAdapter<String>(host, android.R.layout.simple_spinner_item, pageNumbers);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);
        // The spinner's first, automatic selection loads page 0.
        pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Every selection, including those made by nextPage and prevPage, passes the
                // zero-based position to loadPage.
                loadPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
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

    /** album_item's onClick. The tag is "<button>α<position>": MA the thumbnail (full-screen view), BR the details. */
    public void showImage(View view) {
        // The tag holds a two-letter button code and a position: "MAα2" opens the third photo full
        // screen and "BRα2" opens its details; positions past the loaded list are ignored.
        String source = view.getTag().toString();
        if (source == null || !source.contains("α")) return;
        int position = Integer.parseInt(source.split("α")[1]);
        if (position >= images.size()) return;
        AlbumDetails item = images.get(position);

        if (source.startsWith("MA")) {
            // Remembered so that the next and previous buttons step from this photo.
            imageIndex = position;
            showImage(item.getUrl());
        } else if (source.startsWith("BR")) {
            // Details come from the item's fields, with a kilobyte label after the size.
            final Dialog detailDialog = new Dialog(this);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.setContentView(R.layout.output);

            TextView ot = (TextView) detailDialog.findViewById(R.id.outputtitle);
            ot.setTypeface(AppSettings.getTypeface());
            ot.setText(item.getCaption());

            TextView ob = (TextView) detailDialog.findViewById(R.id.outputbody);
            ob.setTypeface(AppSettings.getTypeface());
            ob.setText(item.getOwner() + "\nتصویر کا سائز اور سیو کرنے کی تاریخ\n\nتاریخ : " + item.getDate()
                    + "\nسائز : " + item.getSize() + " کلوبائیٹ");

            Button bb = (Button) detailDialog.findViewById(R.id.outputbaand);
            bb.setTypeface(AppSettings.getTypeface());
            // The dialog's only button just closes it.
            bb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                }
            });
            detailDialog.show();
        }
    }

    /** Next / previous photo of the page shown, wrapping round. */
    private void stepImage(int step) {
        // Adding the size before the modulo keeps the index non-negative: with 3 photos, index 0
        // and step -1 give (0 - 1 + 3) % 3 = 2, the last photo.
        if (images.isEmpty()) return;
        imageIndex = (imageIndex + step + images.size()) % images.size();
        showImage(images.get(imageIndex).getUrl());
    }

    /** Full-screen zoomable photo with next / previous buttons; a tap on the photo closes it. */
    public void showImage(String loc) {
        // A progress dialog covers the load, and every exit path dismisses it: success, error,
        // next, previous or a tap on the photo.
        progressDialog = UiHelper.showProgress(this, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);

        final Dialog imageDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        imageDialog.setContentView(R.layout.album_image);
        TouchImageView2 imageView = (TouchImageView2) imageDialog.findViewById(R.id.albumimage);

        // Index 0 pairs the ni button with +1 and index 1 pairs pi with -1; each closes this
        // dialog before stepImage opens a new one.
        final int[] steps = {1, -1};
        final int[] buttons = {R.id.ni, R.id.pi};
        for (int i = 0; i < 2; i++) {
            final int step = steps[i];
            imageDialog.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressDialog != null) progressDialog.dismiss();
                    imageDialog.dismiss();
                    stepImage(step);
                }
            });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) progressDialog.dismiss();
                imageDialog.dismiss();
            }
        });

        // The URL is loc followed by the URL-encoded string αusernameαpasswordα000000, with any
        // spaces left in loc turned into %20; the callbacks end the progress dialog or show a
        // toast.
        Picasso.with(this)
                .load(loc + Uri.encode("α" + AppSettings.getUsername()
                        + "α" + AppSettings.getPassword() + "α" + MAIN_ALBUM).replaceAll(" ", "%20"))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        if (progressDialog != null) progressDialog.dismiss();
                        UiHelper.showToastWithSound(host, "تصویر لوڈ نہیں ہو سکی");
                    }
                });

        // Shown at once; the picture fills in when Picasso finishes.
        imageDialog.show();
    }
}
