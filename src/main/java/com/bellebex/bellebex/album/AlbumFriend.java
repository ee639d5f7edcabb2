/*
 * Shows a grid of albums belonging to the user's friends. initViews sends request "5" with "A" on
 * a worker thread, and onResult parses the α/β-delimited reply on the UI thread into FriendEntry
 * objects that back the grid adapter. Tapping an entry with a tag of the form "prefixα<index>"
 * opens AlbumView for that entry. showImage(String) displays one image full screen through
 * Picasso, with a progress dialog shown until the load succeeds or fails. nextPage and prevPage
 * move the page spinner within 0..pageCount.
 */
package com.bellebex.bellebex.album;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.RemoteLoader;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.util.ArrayList;

public class AlbumFriend extends Activity implements CompletionListener,ResultListener{
	private AlbumFriendAdapter gridAdapter;
	AlbumFriend context = this;
	TextView titleText;
    ProgressDialog progressDialog;
    ArrayList<FriendEntry> friendList = new ArrayList<FriendEntry>();
    Spinner pageSpinner;
    int pageCount = 0;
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
     * Compares item text without regard to case and falls back to index 0 when no item matches.
     */
    private int indexOfItem(Spinner spin, String value)
	{
	    for(int index=0;index<spin.getCount();index++)
	    {
	        if (spin.getItemAtPosition(index).toString().equalsIgnoreCase(value))
	        	return index;
	    }
	    return 0;
	}
    public void nextPage(View view)
    {
    	// The selected item must parse as an integer. With "2" selected and pageCount 3, page
    	// becomes 3 and the item "3" is selected, while at 3 the method returns without changing
    	// anything.
    	int page =  Integer.parseInt(pageSpinner.getSelectedItem().toString());
    	page++;
    	if (page > pageCount)return;
    	pageSpinner.setSelection(indexOfItem(pageSpinner,"" + page));
    	   
    }
    
    
    public void prevPage(View view)
    {
    	int page =  Integer.parseInt(pageSpinner.getSelectedItem().toString());
    	page--;
    	// Page 0 is still allowed here; only values below 0 stop the move.
    	if (page < 0)return;
    	pageSpinner.setSelection(indexOfItem(pageSpinner,"" + page));

    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_titletext_layout, null);
        titleText = (TextView) mCustomView.findViewById(R.id.title_text);
        titleText.setText(" میری دنیا ( " + AppSettings.getUsername() + " )");
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        initViews();
    }
    private void initViews()
    {   
        setContentView(R.layout.album_friendgridview);
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
        // Unlike the grid screen for authorities, this thread dismisses through the field, so it
        // dismisses whatever dialog the field holds when the request returns.
        progressDialog = UiHelper.showProgress(context,"تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔","",false);
        new Thread() {
               public void run() {
            	   new PortRequestCallback(context, "5", "A");
            	   progressDialog.dismiss();
                }
           }.start();
        gridAdapter = new AlbumFriendAdapter(context,friendList);
        GridView albumgrid = (GridView)findViewById(R.id.AlbumFriendGrid);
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
	public void onPause() {
	    super.onPause();
	    overridePendingTransition(0, 0);
	}
    public void showImage(View view)
    {
    	// The tag is split on α, and element 1 must be a valid index into friendList.
    	String tag = view.getTag().toString();
    	if (tag != null)if (tag.contains("α"))
    	{
    		String[] albumArray = tag.split("α");
    		FriendEntry entry = friendList.get(Integer.parseInt(albumArray[1]));
    		Intent intent = new Intent(this,AlbumView.class);
    		// ALBUMID comes from the record's third field, ALBUMNAME from its fourth and USERNAME
    		// from its second.
    		intent.putExtra("ALBUMID",entry.getAlbumId());
    		intent.putExtra("ALBUMNAME",entry.albumName);
    		intent.putExtra("USERNAME",entry.getUserName());
    		startActivity(intent);
    	}	    	
    }
    
    
    @Override
	public void onResult(String action,final String resultText)
	{
        if (UiHelper.handleServerMessage(this.context, resultText)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] albumArray = resultText.split("α");
                // Hides the bottom bar on every reply, whether or not records were found.
                findViewById(R.id.albumBottom).setVisibility(LinearLayout.GONE);
                friendList.clear();
                // Fewer than five characters counts as an empty result: the grid is emptied and a
                // toast is shown.
                if (resultText.length() < 5) {
                    gridAdapter.notifyDataSetChanged();
                    UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
                } else {
                    // header row
                    for (int i = 1; i < albumArray.length; i++) {
                        FriendEntry albumEntry = new FriendEntry();
                        // Each record needs at least six β fields: friendId, userName, albumId,
                        // albumName, subtitle, image file name.
                        albumEntry.setFriendId(albumArray[i].split("β")[0]);
                        albumEntry.setUserName(albumArray[i].split("β")[1]);
                        albumEntry.setAlbumId(albumArray[i].split("β")[2]);
                        albumEntry.setAlbumName(albumArray[i].split("β")[3]);
                        // The -1 limit keeps trailing empty fields: "1βBobβ7βTripββ" yields six
                        // elements, with an empty subtitle and image name, whereas the default
                        // split drops them and index 4 would be out of range.
                        albumEntry.setSubtitle(albumArray[i].split("β", -1)[4]);
                        String imagename = albumArray[i].split("β", -1)[5];
                        // Names shorter than ten characters, including an empty one, are replaced
                        // by the default name, which then takes the default-image branch.
                        if (imagename == null | imagename.length() < 10) imagename = "DEFAULT00000.png";
                        if (imagename.startsWith("DEFAULT00000.png")) {
                            albumEntry.setLocation("http://media-host.example/default.png");
                            albumEntry.setImageUrl("http://media-host.example/default.png");
                        } else {
                            // Header field 1 is prefixed as the base path. The location uses
                            // the plain name; the image uses a variant with "T" inserted after the
                            // sixth character, so "ABCDEF1234.png" becomes "ABCDEFT1234.png".
                            albumEntry.setLocation(albumArray[0].split("β")[1] + imagename);
                            // The length check above guarantees at least ten characters, so
                            // substring(0, 6) stays in range.
                            String thumbName = imagename.substring(0, 6) + "T" + imagename.substring(6);
                            albumEntry.setImageUrl(albumArray[0].split("β")[1] + thumbName);
                        }


                        friendList.add(albumEntry);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
	}
    /**
     * Builds a full-screen dialog whose only content is a RemoteLoader that Picasso loads into;
     * tapping the image closes both the progress dialog and the image dialog.
     */
    public void showImage(String imgURL)
	{ 
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background, so only the image is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
	    });
		RemoteLoader imageview = new RemoteLoader(this);
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (progressDialog!=null)
		    		progressDialog.dismiss();
			          dialog.dismiss();
			}
		});

		// Shown before the load starts; both Picasso callbacks dismiss it, and the error callback
		// also shows a toast.
		progressDialog = UiHelper.showProgress(this,"آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔","",false);													

		Picasso.with(this).load(imgURL).into(imageview,new Callback() {
		    @Override
		    public void onSuccess() {
				if (progressDialog!=null)
		    		progressDialog.dismiss();
		    }
		    @Override
		    public void onError() {
		    	if (progressDialog!=null)
		    		progressDialog.dismiss();
	    		UiHelper.showToastWithSound(context, "تصویر لوڈ نہیں ہو سکی");

		    	}
		});

		
		// The image view fills the whole dialog, so a tap anywhere reaches its click listener.
		dialog.addContentView(imageview,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();	 
	}

}
