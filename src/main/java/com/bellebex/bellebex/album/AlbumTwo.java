/*
 * Shows two paged thumbnail grids for one album side by side, fetched from a server by action
 * code, and opens any image full screen. Requests run on worker threads through
 * PortRequestCallback with this activity passed in, and onResult parses each reply on the UI
 * thread into leftItems or rightItems and the page spinners. Loading starts in onCreate with page
 * 0 of the left grid. The left reply then requests the right grid unless pageChanging marks it as
 * the result of a page step. Spinner selections, page buttons and thumbnail tags (read by
 * showImage(View)) all feed back into the same request path.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class AlbumTwo extends Activity implements
        CompletionListener, ResultListener {

    /**
     * Alias of this, so anonymous Runnables, Threads and listeners can pass the activity without
     * qualifying it.
     */
    AlbumTwo activity = this;
    /**
     * Stays empty when the starting intent has no extras, yet is still appended to every request
     * and image URL.
     */
    public String albumId = "";
    public String albumName = "";

    /**
     * Highest page number from the last reply for each side; nextPage1 and nextPage2 will not step
     * past it. It stays 0 until a reply carries a page count.
     */
    int leftPageCount = 0;
    int rightPageCount = 0;
    Spinner leftSpinner;
    Spinner rightSpinner;
    AlbumTwoAdapter leftGridAdapter;
    AlbumTwoSecondAdapter rightGridAdapter;

    /**
     * Handed to the grid adapters in onCreate. They are cleared and refilled in place, then
     * notifyDataSetChanged is called, so the grids show the new page without new adapters.
     */
    ArrayList<AlbumTwoItem> leftItems = new ArrayList<AlbumTwoItem>();
    ArrayList<AlbumTwoSecondItem> rightItems = new ArrayList<AlbumTwoSecondItem>();

    /**
     * Shared by every request; a newer request overwrites it. For that reason most worker threads
     * capture their own requestDialog local and dismiss the dialog they opened, not whatever the
     * field holds later.
     */
    ProgressDialog progressDialog;

    private ArrayAdapter<String> leftSpinnerAdapter;
    private ArrayAdapter<String> rightSpinnerAdapter;

    /**
     * Page labels "1".."n" that back the spinners. They are 1-based, while requests send the
     * 0-based spinner position.
     */
    List<String> leftSpinnerItems;
    List<String> rightSpinnerItems;

    @Override
    public void onResult(final String action, final String result) {
        // When handleServerMessage returns true, the reply is left to it and none of the action
        // branches run.
        if (!UiHelper.handleServerMessage(activity, result)) {
            Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + action + ":" + result);

            // Replies may arrive off the main thread, and the branches touch adapters, toasts and
            // dialogs, so all handling is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action.compareTo("0") == 0) {
                        UiHelper.showHelp(activity, result);
                    } else if (action.compareTo("13") == 0) {

                        leftItems.clear();

                        // A reply shorter than five characters counts as no records. The list is
                        // already cleared, so notifying empties the grid before the toast.
                        if (result.length() < 5) {
                            leftGridAdapter.notifyDataSetChanged();
                            UiHelper.showToastWithSound(activity, "کوئی ریکارڈ نہیں ملا");
                        } else {

                            // first row: β-separated header, [1] = image path prefix, [2] = page count
                            String[] rows = result.split("α");
                            int pageCount = 0;
                            if (rows[0].contains("β") && rows[0].split("β").length == 3) {
                                pageCount = Integer.parseInt(rows[0].split("β")[2]);
                            }

                            if (pageCount > 0) {
                                leftSpinnerItems.clear();
                                final int fPageCount = pageCount;
                                // This already runs on the UI thread, and Activity.runOnUiThread
                                // runs the Runnable at once there. The spinner is therefore
                                // refilled before the item loop below.
                                AlbumTwo.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        for (int i = 1; i <= fPageCount; i++) {
                                            leftSpinnerItems.add(i + "");
                                        }
                                        leftSpinnerAdapter.notifyDataSetChanged();
                                    }
                                });

                                leftPageCount = pageCount;
                            }

                            // Row 0 is the header, so item rows start at index 1. Only the first β
                            // field of each row is used, as both the tag and the file name.
                            for (int i = 1; i < rows.length; i++) {
                                AlbumTwoItem item = new AlbumTwoItem();
                                item.setTag(rows[i].split("β")[0]);

                                String fileName = rows[i].split("β")[0];

                                item.setLocation(rows[0].split("β")[1] + fileName);
                                // The thumbnail name inserts "T" after the sixth character:
                                // "abcdef12.jpg" becomes "abcdefT12.jpg". Names shorter than six
                                // characters make substring throw StringIndexOutOfBoundsException.
                                String thumbName = fileName.substring(0, 6) + "T" + fileName.substring(6);
                                item.setImageUrl(rows[0].split("β")[1] + thumbName);

                                leftItems.add(item);
                            }
                            leftGridAdapter.notifyDataSetChanged();

                            // A reply caused by a page step only resets the flag. Any other left
                            // reply (first load, or after action 15 or 16) also reloads page 0 of
                            // the right grid through action 14.
                            if (AlbumTwo.this.pageChanging) {
                                AlbumTwo.this.pageChanging = false;
                            } else {

                                AlbumTwo.this.progressDialog = UiHelper.showProgress(
                                        AlbumTwo.this.activity,
                                        "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
                                        "", false);

                                new Thread() {
                                    public void run() {
                                        new PortRequestCallback(AlbumTwo.this.activity, "14", "0α" + albumId);
                                        progressDialog.dismiss();
                                    }
                                }.start();
                            }
                        }
                    } else if (action.compareTo("14") == 0) {
                        // Parsed exactly like the action 13 branch, but into the right list,
                        // spinner and page count. It never triggers a further request.
                        rightItems.clear();
                        if (result.length() < 5) {
                            rightGridAdapter.notifyDataSetChanged();
                            UiHelper.showToastWithSound(activity, "کوئی ریکارڈ نہیں ملا");
                        } else {

                            String[] rows = result.split("α");
                            int pageCount = 0;
                            if (rows[0].contains("β") && rows[0].split("β").length == 3) {
                                pageCount = Integer.parseInt(rows[0].split("β")[2]);
                            }

                            if (pageCount > 0) {
                                rightSpinnerItems.clear();
                                final int fPageCount = pageCount;
                                AlbumTwo.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        for (int i = 1; i <= fPageCount; i++) {
                                            rightSpinnerItems.add(i + "");
                                        }
                                        rightSpinnerAdapter.notifyDataSetChanged();
                                    }
                                });
                                rightPageCount = pageCount;
                            }

                            for (int i = 1; i < rows.length; i++) {
                                AlbumTwoSecondItem item = new AlbumTwoSecondItem();
                                item.setTag(rows[i].split("β")[0]);

                                String fileName = rows[i].split("β")[0];
                                item.setLocation(rows[0].split("β")[1] + fileName);
                                String thumbName = fileName.substring(0, 6) + "T" + fileName.substring(6);
                                item.setImageUrl(rows[0].split("β")[1] + thumbName);
                                rightItems.add(item);
                            }
                            rightGridAdapter.notifyDataSetChanged();

                            if (AlbumTwo.this.pageChanging) {
                                AlbumTwo.this.pageChanging = false;
                            }
                        }
                    } else if (action.compareTo("15") == 0) {

                        final ProgressDialog requestDialog = AlbumTwo.this.progressDialog = UiHelper.showProgress(
                                AlbumTwo.this.activity,
                                "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
                                "", false);

                        new Thread() {
                            public void run() {
                                new PortRequestCallback(AlbumTwo.this.activity, "13", "0α" + albumId);
                                requestDialog.dismiss();
                            }
                        }.start();
                    } else if (action.compareTo("16") == 0) {

                        final ProgressDialog requestDialog = AlbumTwo.this.progressDialog = UiHelper.showProgress(
                                AlbumTwo.this.activity,
                                "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
                                "", false);

                        new Thread() {
                            public void run() {
                                new PortRequestCallback(AlbumTwo.this.activity, "13", "0α" + albumId);
                                requestDialog.dismiss();
                            }
                        }.start();
                    }
                }
            });
        }
    }

    @Override
    public void onComplete() {
        // Called back through CompletionListener; closes this screen.
        finish();
    }

    public void exitApp(View view) {
        UiHelper.exitApp();
    }

    public void homePressed(View v) {
        UiHelper.openHome(this);
    }

    /**
     * Case-insensitive linear search over the spinner's labels. When no label matches it falls
     * back to position 0, the first page.
     */
    private int findSpinnerPosition(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Spinner listeners send requests only once this is true. That keeps the selection callback
     * Android delivers when the adapters are first attached from firing extra requests.
     */
    boolean userInteracted = false;
    /**
     * Set by the page buttons so the resulting left reply skips the automatic right-grid reload.
     */
    boolean pageChanging = false;

    public void nextPage1(View v) {
        // Reads the label, not the position, so it relies on labels being "1".."n". The selection
        // change fires the spinner listener, which sends the request.
        int page = Integer.parseInt(leftSpinner.getSelectedItem().toString()) + 1;
        if (page <= leftPageCount) {
            leftSpinner.setSelection(findSpinnerPosition(leftSpinner, page + ""));
            // Set after setSelection, but before the reply arrives, because the listener sends its
            // request from a worker thread.
            pageChanging = true;
        }
    }

    public void nextPage2(View v) {
        int page = Integer.parseInt(rightSpinner.getSelectedItem().toString()) + 1;
        if (page <= rightPageCount) {
            rightSpinner.setSelection(findSpinnerPosition(rightSpinner, page + ""));
            pageChanging = true;
        }
    }

    public void prevPage1(View v) {
        // Stops at page 1. From label "1", page becomes 0 and nothing changes.
        int page = Integer.parseInt(leftSpinner.getSelectedItem().toString()) - 1;
        if (page >= 1) {
            leftSpinner.setSelection(findSpinnerPosition(leftSpinner, page + ""));
            pageChanging = true;
        }
    }

    public void prevPage2(View v) {
        int page = Integer.parseInt(rightSpinner.getSelectedItem().toString()) - 1;
        if (page >= 1) {
            rightSpinner.setSelection(findSpinnerPosition(rightSpinner, page + ""));
            pageChanging = true;
        }
    }

    /**
     * Index of the image open full screen. It is set from MA or MA2 tags, but NextImage and
     * PreviousImage always index leftItems.
     */
    int currentIndex = 0;

    public void NextImage(View v) {

        // Past the last item it wraps to 0 and steps the left page forward. The image shown is
        // still read from leftItems as it stands now, because the new page replaces it only when
        // its reply arrives.
        currentIndex++;
        if (currentIndex >= leftItems.size()) {
            currentIndex = 0;
            nextPage1(null);
        }
        showImage(leftItems.get(currentIndex).getLocation());
    }

    public void PreviousImage(View v) {
        currentIndex--;
        // Below 0 it clamps to 0 and steps the left page back, then shows the first item of the
        // current list.
        if (currentIndex < 0) {
            currentIndex = 0;
            prevPage1(null);
        }
        showImage(leftItems.get(currentIndex).getLocation());
    }

    public void showImage(View v) {

        // Tags are "<prefix>α<value>". Without an α nothing happens.
        final String tag = v.getTag().toString();
        if (tag != null && tag.contains("α")) {
            // "TR2" must be tested before "TR" because every TR2 tag also starts with "TR". The
            // same ordering holds for MA2 and MA below.
            if (tag.startsWith("TR2")) {

                final ProgressDialog requestDialog = AlbumTwo.this.progressDialog = UiHelper.showProgress(
                        AlbumTwo.this.activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "",
                        false);

                new Thread() {
                    public void run() {
                        // Sends action 16 with the album id and the tag's value. Its reply reloads
                        // both grids through the action 16 branch of onResult.
                        new PortRequestCallback(AlbumTwo.this.activity, "16", AlbumTwo.this.albumId + "α" + tag.split("α")[1]);
                        requestDialog.dismiss();
                    }
                }.start();

                return;
            }
            if (tag.startsWith("TR")) {
                final ProgressDialog requestDialog = AlbumTwo.this.progressDialog = UiHelper.showProgress(
                        AlbumTwo.this.activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "",
                        false);

                new Thread() {
                    public void run() {
                        // Same as above but with action 15; the reply is handled identically.
                        new PortRequestCallback(AlbumTwo.this.activity, "15", AlbumTwo.this.albumId + "α" + tag.split("α")[1]);
                        requestDialog.dismiss();
                    }
                }.start();

            } else if (tag.startsWith("MA2")) {
                // The tag value is an index into the item list, rightItems for MA2 and leftItems
                // for MA. It is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException.
                currentIndex = Integer.parseInt(tag.split("α")[1]);
                showImage(rightItems.get(currentIndex).getLocation());
            } else if (tag.startsWith("MA")) {
                currentIndex = Integer.parseInt(tag.split("α")[1]);
                showImage(leftItems.get(currentIndex).getLocation());
            }
        }
    }

    public void showImage(String completeURL) {
        // Stays open until Picasso reports success or error, or the user taps the image.
        progressDialog = UiHelper.showProgress(this, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "",
                false);

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.setContentView(R.layout.album_view);

        TouchImageView2 imageView = (TouchImageView2) dialog.findViewById(R.id.albumimage);

        // A tap closes both the viewer and any progress dialog still showing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) progressDialog.dismiss();
                dialog.dismiss();
            }
        });


        // Appends the URL-encoded "α" + username + "α" + password + "α" + albumId to the image
        // location. replaceAll then turns any spaces left in completeURL itself into %20.
        Picasso.with(this)
                .load(completeURL
                        + Uri.encode("α" + AppSettings.getUsername() + "α" +
                        AppSettings.getPassword() + "α" + albumId)
                        .replaceAll(" ", "%20"))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        if (progressDialog != null) progressDialog.dismiss();
                        UiHelper.showToastWithSound(activity, "تصویر لوڈ نہیں ہو سکی");
                    }
                });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with UiHelper.activeActivities.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either value may be null if the key is absent; albumName is shown in the title and
            // on the button.
            albumId = extras.getString("ALBUMID");
            albumName = extras.getString("ALBUMNAME");
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText(" " + albumName + " اور مرکزی البم");

        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        setContentView(R.layout.album_two);

        Button albumNameButton = (Button) findViewById(R.id.TwoAn);
        albumNameButton.setText(albumName);
        albumNameButton.setTypeface(AppSettings.getTypeface());

        leftGridAdapter = new AlbumTwoAdapter(this, leftItems);
        GridView left = (GridView) findViewById(R.id.TwoGvl);
        left.setAdapter(leftGridAdapter);
        rightGridAdapter = new AlbumTwoSecondAdapter(this, rightItems);
        GridView right = (GridView) findViewById(R.id.TwoGvr);
        right.setAdapter(rightGridAdapter);

        leftSpinnerItems = new ArrayList<String>();
        // Each spinner starts with one label "1", so getSelectedItem in the page buttons has a
        // value before the first reply.
        leftSpinnerItems.add("1");
        leftSpinner = (Spinner) findViewById(R.id.TwoSl);
        leftSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, leftSpinnerItems);
        leftSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leftSpinner.setAdapter(leftSpinnerAdapter);
        leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Programmatic selections before any user input are ignored. A page button press
                // counts as user input, so its setSelection does reach here.
                if (AlbumTwo.this.userInteracted) {
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed." +
                            "11....:" + leftSpinnerItems.size());
                    if (leftSpinnerItems.size() < 0) {
                        Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.0....");
                        return;
                    }
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed." +
                            "1....:" + leftSpinnerItems.size());
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.....");

                    final ProgressDialog requestDialog = AlbumTwo.this.progressDialog = UiHelper.showProgress(
                            AlbumTwo.this.activity,
                            "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
                            "", false);

                    new Thread() {
                        public void run() {
                            // position is 0-based: choosing label "3" requests page 2.
                            new PortRequestCallback(AlbumTwo.this.activity, "13", position + "α" + albumId);
                            requestDialog.dismiss();
                        }
                    }.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        rightSpinnerItems = new ArrayList<String>();
        rightSpinnerItems.add("1");
        rightSpinner = (Spinner) findViewById(R.id.TwoSr);
        rightSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, rightSpinnerItems);
        rightSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rightSpinner.setAdapter(rightSpinnerAdapter);
        rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                if (AlbumTwo.this.userInteracted) {
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed." +
                            "11....:" + rightSpinnerItems.size());
                    if (rightSpinnerItems.size() < 0) {
                        Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.0....");
                        return;
                    }
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed." +
                            "1....:" + rightSpinnerItems.size());
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.....");

                    // Unlike the left listener, the worker below dismisses whatever progressDialog
                    // holds when its request returns.
                    AlbumTwo.this.progressDialog = UiHelper.showProgress(
                            AlbumTwo.this.activity,
                            "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
                            "", false);

                    new Thread() {
                        public void run() {
                            new PortRequestCallback(AlbumTwo.this.activity, "14", position + "α" + albumId);
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // The first load, page 0 of the left grid. Its reply in onResult also starts the right
        // grid, because pageChanging is still false.
        final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);

        new Thread() {
            public void run() {
                new PortRequestCallback(activity, "13", "0α" + albumId);
                requestDialog.dismiss();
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
    public void onUserInteraction() {
        super.onUserInteraction();
        // Enables the spinner listeners from the first touch, key or trackball event onward. It is
        // never reset.
        userInteracted = true;
    }
}
