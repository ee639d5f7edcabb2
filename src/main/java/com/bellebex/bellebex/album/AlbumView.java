/*
 * Shows one album's images page by page in a grid, and one at a time in a full-screen viewer. The
 * album id, album name and owner name come from the intent extras. Choosing a page in the spinner
 * sends request "17" with the page position and album id through PortRequestCallback on a
 * background thread. The reply arrives in onResult, which rebuilds the shared images list and the
 * page list and refreshes both adapters. Grid cells call showImage(View), which reads the
 * "<kind>α<index>" tag and opens either the viewer or a details dialog. The viewer's next and
 * previous buttons move imageIndex through images and step to the neighbouring page at either end.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class AlbumView extends Activity implements CompletionListener, ResultListener {

    AlbumViewAdapter gridAdapter;

    /* Progress dialog */
    ProgressDialog progressDialog;
    TextView titleText;
    /**
     * Lets anonymous listeners and threads below refer to this activity.
     */
    AlbumView host = this;
    public String albumId="";
    public String albumName="";
    public String userName="";
    /**
     * Shared with gridAdapter by reference and always refilled in place, so calling
     * notifyDataSetChanged is enough for the grid to see new items.
     */
    ArrayList<AlbumViewItem> images = new ArrayList<AlbumViewItem>();
    /**
     * Backs pageAdapter and holds the page labels "1" to "n" as strings.
     */
    List<String> pageNumbers;
    Spinner pageSpinner;
    private  ArrayAdapter<String> pageAdapter;
    /**
     * The page count from the last reply header, or 0 until a reply reports one.
     */
    int pageCount=0;
    /**
     * The index in images of the image last shown, set by a grid click or by next/previous.
     */
    int  imageIndex=0;

    /**
     * A linear, case-insensitive search over the spinner's labels that falls back to 0 when
     * nothing matches. For example, looking up "9" when only "1".."3" exist selects the first
     * item.
     */
    private int indexOfItem(Spinner spinner, String string){
        for(int i = 0; i < spinner.getCount(); i++){
            if(spinner.getItemAtPosition(i).toString().equalsIgnoreCase(string)){
                return i;
            }
        }
        return 0;
    }
    /**
     * Past the last image, nextPage changes the spinner selection, which starts a background fetch
     * for that page, and the index wraps to 0.
     */
    public void NextImage(View view){
        imageIndex++;
        if(imageIndex>=images.size()) {
            nextPage(null);
            imageIndex=0;
        }
        showImage(images.get(imageIndex).getLocation());
    }

    /**
     * Before the first image, prevPage moves the spinner back and the index is set to 0, not to
     * the last image of the previous page.
     */
    public void PreviousImage(View view){
        imageIndex--;
        if(imageIndex<0) {
            prevPage(null);
            imageIndex=0;
        }
        showImage(images.get(imageIndex).getLocation());
    }
    @Override
    public void onResult(final String code,final String message) {
        // The reply is only handled here when UiHelper.handleServerMessage returns false for it.
        if (!UiHelper.handleServerMessage(host, message)) {
            Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + code+":"+message);
            // All list, adapter and dialog work below is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code "0" shows the message through UiHelper.showHelp and ends the handling.
                    if(code.compareTo("0")==0){
                        UiHelper.showHelp(host,message);
                        return;
                    }
                    if(code.compareTo("17")==0){
                        images.clear();
                        // A message shorter than five characters counts as "no records": the
                        // already cleared list is shown empty and a toast is played.
                        if(message.length()<5){

                            gridAdapter.notifyDataSetChanged();
                            UiHelper.showToastWithSound(host, "کوئی ریکارڈ نہیں ملا");
                        }
                        else {
                            // header: [1] = image base path, [2] = number of pages
                            String[] fields = message.split("α");
                            int pages=0;
                            // The page count is taken only when the header splits on "β" into
                            // exactly three parts. For example, "xβpathβ4" gives 4 pages, and any
                            // other header leaves pages at 0.
                            if (fields[0].contains("β") && fields[0].split("β").length == 3)
                                pages=Integer.parseInt(fields[0].split("β")[2]);
                            if(pages>0){
                                // The page list is rebuilt only when the reply reports at least
                                // one page, so a header without a count keeps the old labels.
                                pageNumbers.clear();
                                final  int max=pages;
                                // This already runs on the UI thread, so runOnUiThread executes
                                // the fill immediately.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for(int i=1;i<=max;i++)
                                            pageNumbers.add(""+i);
                                        pageAdapter.notifyDataSetChanged();
                                    }
                                });
                                pageCount=pages;
                            }
                            // Each record after the header needs at least five "β" fields: file
                            // name, body, owner, size and date. The full image location is the
                            // header's base path followed by the file name.
                            for(int k=1;k<fields.length;k++) {
                                AlbumViewItem item=new AlbumViewItem();
                                item.setTag(fields[k].split("β")[0]);
                                item.setBody(fields[k].split("β")[1]);
                                item.setOwner(fields[k].split("β")[2]);
                                item.setSize(fields[k].split("β")[3]);
                                item.setDate(fields[k].split("β")[4]);
                                String fileName=fields[k].split("β")[0];
                                item.setLocation(fields[0].split("β")[1] + fileName);
                                // thumbnail name: "T" inserted after the sixth character
                                String thumbName = fileName.substring(0, 6) + "T" + fileName.substring(6);
                                // For example, "abcdefgh.jpg" gives the thumbnail "abcdefTgh.jpg"
                                // under the same base path; a file name shorter than six
                                // characters throws.
                                item.setImageUrl(fields[0].split("β")[1]+thumbName);
                                images.add(item);
                            }
                            gridAdapter.notifyDataSetChanged();
                        }
                    }

                    // This check runs for every code. A "2…" code with a "REFRESH" message reloads
                    // the first page ("0α<albumId>").
                    if (code.startsWith("2") && message.startsWith("REFRESH")) {
                        final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(host, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                        // The request runs off the UI thread, and its progress dialog is dismissed
                        // as soon as the PortRequestCallback constructor returns.
                        new Thread() {
                            @Override
                            public void run() {
                                new PortRequestCallback(host, "17", "0" + "α" + albumId);
                                requestDialog.dismiss();
                            }
                        }.start();
                    }
                }
            });
        }
    }
    /**************
     * callbacks
     ***************/

    // On finish activity
    @Override
    public void onComplete() {
        // Called through CompletionListener, and closes this activity.
        finish();
    }

    /**
     * Exits the app
     * @param view
     */
    public void exitApp(View view){
        UiHelper.exitApp();
    }
    public void homePressed(View view){
        UiHelper.openHome(this);
    }
    public void nextPage(View view){
        // The selected label is always numeric, because pageNumbers only ever holds "1".."n".
        int page=Integer.parseInt(pageSpinner.getSelectedItem().toString());

        page++;
        // At the last page nothing happens. Otherwise, changing the selection fires
        // onItemSelected, which fetches the new page.
        if(page<=pageCount) {
            pageSpinner.setSelection(indexOfItem(pageSpinner,""+page));


        }
    }
    /**************
     * Activity methods
     ***************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this activity in UiHelper.activeActivities before any layout work.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
        setContentView(R.layout.album_gridview);
        Bundle extras = getIntent().getExtras();
        // Without extras, the id and both names keep their empty-string defaults.
        if (extras != null) {
            albumId = extras.getString("ALBUMID");
            albumName = extras.getString("ALBUMNAME");
            userName = extras.getString("USERNAME");
        }
        // Adding Action bar
        ActionBar ab=getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);

        // inflate a “cutom view” from xml
        LayoutInflater inflater =
                LayoutInflater.from(this);

        View customActionBarView = inflater.inflate(
                R.layout.actionbar_titletext_layout, null);
        titleText= (TextView) customActionBarView.findViewById(R.id.title_text);
        titleText.setText(userName+" ۔ "+albumName);
        // add the custom view to the action bar
        ab.setCustomView(customActionBarView);
        ab.setDisplayShowCustomEnabled(true);



        gridAdapter  = new   AlbumViewAdapter(this,images);
        GridView gv= (GridView)findViewById(R.id.AlbumImageGrid);
        gv.setAdapter(gridAdapter);
        // The edit and upload controls of the shared grid layout are hidden here, so this screen
        // only views the album.
        findViewById(R.id.albumedit).setVisibility(View.GONE);
        findViewById(R.id.albumUpload).setVisibility(View.GONE);
        pageNumbers=new ArrayList<String>();
        // Seeded with "1" so the spinner has an item to select. Its initial selection of position
        // 0 calls onItemSelected, which issues the first page request.
        pageNumbers.add("1");

        pageSpinner=(Spinner)findViewById(R.id.albumPages);

        pageAdapter=new ArrayAdapter<String>(host, android.R.layout.simple_spinner_item,pageNumbers);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        pageSpinner.setAdapter(pageAdapter);
        pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, final int position, long id) {

                Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.11....:" + pageNumbers.size());
                if(pageNumbers.size()<0)
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.0....");
                else {
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.1....:" + pageNumbers.size());
                    Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.....");
                    final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(host, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        @Override
                        public void run() {
                            // Sends the 0-based spinner position, not the label. For example,
                            // choosing label "3" sends "2α<albumId>".
                            new PortRequestCallback(host, "17", "" + position + "α" + albumId);
                            requestDialog.dismiss();
                          }
                        }.start();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        pageAdapter.notifyDataSetChanged();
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

    public void prevPage(View view){

        // From page 1 this gives 0, which has no label, so indexOfItem returns 0. Selecting the
        // already selected position does not fire the listener again, so no request is sent.
        int page=Integer.parseInt(pageSpinner.getSelectedItem().toString());
        page--;
        if(page>=0) {
            pageSpinner.setSelection(indexOfItem(pageSpinner,""+page));


        }
    }
    /**
     * on click image
     * @param view
     */
    public void showImage(View view) {

        // For example, a tag of "BRα5" sets imageIndex to 5 and picks images.get(5); tags without
        // "α" are ignored.
        String source = view.getTag().toString();
        if (source != null && source.contains("α")) {
            imageIndex=Integer.parseInt(source.split("α")[1]);
            final  AlbumViewItem item=images.get(imageIndex);

            // "MA" opens the full-screen viewer and "BR" opens the details dialog, while "TR",
            // "TL" and "BL" do nothing on this screen.
            if (source.startsWith("MA")) {
                showImage(item.getLocation());
               } else if (source.startsWith("TR")||source.startsWith("TL")) {

            }
            // show the image's details
            else if (source.startsWith("BR")) {

                final Dialog imageDialog = new Dialog(this);


                imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                imageDialog.setContentView(R.layout.output);
                imageDialog.setTitle("تصویر کا ٹائیٹل");

                TextView ot=(TextView)imageDialog.findViewById(R.id.outputtitle);
                ot.setTypeface(AppSettings.getTypeface());

                ot.setText(item.getBody());

                TextView ob=(TextView)imageDialog.findViewById(R.id.outputbody);
                ob.setTypeface(AppSettings.getTypeface());

                // The size is parsed with Integer.valueOf, so a size that is not a number throws
                // NumberFormatException before the dialog is shown.
                ob.setText(item.getOwner()+"\nتصویر کا سائز اور سیو کرنے کی تاریخ\n\nتاریخ : "+item.getDate()+"\nسائز : "+Integer.valueOf(item.getSize())+" کلوبائیٹ");

                Button bb=(Button)imageDialog.findViewById(R.id.outputbaand);
                bb.setTypeface(AppSettings.getTypeface());
                bb.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              imageDialog.dismiss();

                                          }
                                      }
                );

                imageDialog.show();

            } else if (source.startsWith("BL")) {

            }
        }
    }
    /**
     * Opens a full-screen dialog for one image URL while a progress dialog runs. The progress
     * dialog is closed when the load succeeds or fails, and when the user taps the image, next or
     * previous.
     */
    public void showImage(String loc) {

        // Show progress
        progressDialog = UiHelper.showProgress(this, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);

        final Dialog imageDialog=new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

          imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

             }
        });


        imageDialog.setContentView(R.layout.album_image);
        TouchImageView2 imageView = (TouchImageView2) imageDialog.findViewById(R.id.albumimage);

       Button ni=(Button)imageDialog.findViewById(R.id.ni);
        ni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image may still be loading, so each exit closes the progress dialog before
                // closing the viewer.
                if (progressDialog != null)
                    progressDialog.dismiss();
                imageDialog.dismiss();

                // NextImage calls showImage again, so the viewer is replaced by a new dialog
                // rather than updated in place.
                NextImage(null);

            }
        });
        Button pi=(Button)imageDialog.findViewById(R.id.pi);
        pi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (progressDialog != null)
                    progressDialog.dismiss();
                imageDialog.dismiss();

                PreviousImage(null);

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (progressDialog != null)
                          progressDialog.dismiss();
               imageDialog.dismiss();
            }
        });

        // Unlike the adapters, this suffix carries the album id, giving
        // "α<user>α<password>α<albumId>" encoded after the image location.
        Picasso.with(this)
                .load(loc+ Uri.encode("α" + AppSettings.getUsername()
                        +"α" + AppSettings.getPassword()+"α" + albumId).replaceAll(" ", "%20")

                )

                .into(imageView, new Callback() {
                      @Override
                      public void onSuccess() {
                          if (progressDialog != null)
                              progressDialog.dismiss();

                       }

                      @Override
                      public void onError() {

                          if (progressDialog != null)
                              progressDialog.dismiss();
                          UiHelper.showToastWithSound(host,"تصویر لوڈ نہیں ہو سکی");
                      }
                  }

                );

        // The dialog is shown at once, and the image fills in when Picasso finishes loading it.
        imageDialog.show();

    }
}
