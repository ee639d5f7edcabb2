/*
 * Lists forum posts one server page at a time and opens the chosen post in ForumTopic. onCreate
 * lays out the screen and wires the list, page spinner and arrow buttons in initViews. Each
 * onResume then asks the server, under callback ID "53A", for the page count. Replies come back
 * through onResult, which runs setupPages for "53A" replies and fillData for all others, both on
 * the UI thread. setupPages fills the spinner, and a spinner selection sends a "53E" request whose
 * reply fillData turns into list rows.
 */
package com.bellebex.bellebex.hosts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.forum.ForumAdapter;
import com.bellebex.bellebex.forum.ForumPost;
import com.bellebex.bellebex.ServerCallbackRequest;

import java.util.ArrayList;
import java.util.List;

public class Forum extends Activity implements CompletionListener, ResultListener {
	ListView forumList;
	ForumAdapter forumAdapter;
	/**
	 * Held so anonymous listeners and background threads can pass this activity to UiHelper,
	 * ForumAdapter and ServerCallbackRequest.
	 */
	Forum context = this;
	/**
	 * Static, so every Forum instance shares it; nothing here assigns it, so a row tap checks it
	 * for null before hiding it.
	 */
	public static InlineKeyboard keyboard;
	/**
	 * Row data handed to ForumAdapter in initViews; fillData clears and refills it on the UI
	 * thread and then calls notifyDataSetChanged.
	 */
	ArrayList forumItems = new ArrayList();
	Spinner pageSpinner;
	private ArrayAdapter<String> pageAdapter;
	ProgressDialog progressDialog;
	int pageIndex =1;
	/**
	 * Number of server pages. It stays 0 until setupPages or fillData reads a count, and while it
	 * is 0 the arrow buttons do nothing.
	 */
	int pageCount=0;
	ImageButton nextButton;
	ImageButton prevButton;
	ImageButton nextButtonRef;
	ImageButton prevButtonRef;
    /**
     * Spinner labels "1" to pageCount. setupPages creates the list and fillData refills it in
     * place, so setupPages must run first.
     */
    List<String> pageNumbers;
    /**
     * Returns the position of the first spinner item whose text equals in, ignoring case, or 0
     * when no item matches, so an unknown label falls back to the first page.
     */
    private int indexOf(Spinner spinner, String in)  {
        for (int i=0; i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(in)){
                return i;
            }
        }
        return 0;
    }
    MediaPlayer mediaPlayer=null;


	/* Invoked in onCreate - creates adapter , sets list on item click event */
	public void initViews() {
		forumItems.clear();
		forumList = (ListView) findViewById(R.id.hostsforumList);
		forumAdapter = new ForumAdapter(context, forumItems);
		forumList.setAdapter(forumAdapter);
		forumList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (keyboard != null && keyboard.isShowing())
					keyboard.hideKeyboard();

				ForumPost curArticle = (ForumPost) parent.getItemAtPosition(position);
				// The chosen post's fields are passed to ForumTopic through static fields on
				// BelleBexService. ForumTopic reads itemPageCount (field 3 here) as its page
				// count. The page "0001" makes it open the first page.
				BelleBexService.itemId = curArticle.getPostId() ;
				BelleBexService.itemPage = "0001";
				BelleBexService.itemPageCount = curArticle.getPageCount();
				BelleBexService.itemCommentCount = curArticle.getCommentCount();
				Log.i("iiiiiiiiiicon","FillCommentsssssssssssss:"+curArticle.getCommentCount());
				BelleBexService.itemTitle = curArticle.getTitle();
				// Only one post shows the open-book icon: the previous openPost gets the forum
				// icon back before this row takes its place. openPost is static, so it outlives
				// this activity.
				if (BelleBexService.openPost!=null) BelleBexService.openPost.setIconRes(R.drawable.forum);
				curArticle.setIconRes(R.drawable.openbook);
				BelleBexService.openPost = curArticle;
				openTopic();
			}
		});
		nextButtonRef = (ImageButton) findViewById(R.id.forumNext);
		nextButton = (ImageButton) findViewById(R.id.forumNext);
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				nextPage(view);
			}
		});

        pageSpinner = (Spinner) findViewById(R.id.forumPages);
        pageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Each selection sends callback "53E" with the zero-based position between α
            // separators, including selections that nextPage and prevPage make through
            // setSelection. The reply reaches onResult and then fillData.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                // The dialog is kept in a final local so the thread dismisses the one it opened,
                // even if progressDialog has since been replaced by a later request.
                final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                new Thread() {
                    public void run() {
                        new ServerCallbackRequest(context, "53E", "0α"+position+"αY", "Y");
                        requestDialog.dismiss();
                    }
                }.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        forumList.setSelectionAfterHeaderView();

		prevButtonRef = (ImageButton) findViewById(R.id.forumPrevious);
		prevButton = (ImageButton) findViewById(R.id.forumPrevious);
		prevButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				prevPage(view);
			}
		});



	}

	/**
	 * Expects "count δ rows", with rows split by β and fields by α: 0 is the post id, 1 a string
	 * whose last 19 characters start with a 10-character date, 2 the title, 3 the page count, 4
	 * views and 5 the comment count. An invalid reply is reported by isValidResponse and leaves
	 * the list unchanged, and a reply without δ is ignored.
	 */
	public void fillData(String response){
		if (isValidResponse(response)){
			if (response.contains("δ")){
				String[] sections = response.split("δ");
				// A page count with no records after it leaves the list as it was.
				if (sections.length < 2) return;
				// sections[0] must parse as an integer. A count of 0 or less keeps the old
				// pageCount and spinner labels, but the rows are still replaced.
				int pagesCount = Integer.parseInt(sections[0]);
                if (pagesCount > 0){
                    pageCount = pagesCount;
                    // pageNumbers and pageAdapter come from setupPages. The list is refilled in
                    // place so that the existing adapter sees the change. The chosen page stays
                    // selected unless it is past the new count.
                    pageSpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            pageNumbers.clear();
                            for (int i=1; i <= pageCount;i++){pageNumbers.add(""+i);}
                            if (pageSpinner.getSelectedItemPosition() >= pageCount) pageSpinner.setSelection(0);
                            pageAdapter.notifyDataSetChanged();
                        }
                    });
                }



				final String[] rows = sections[1].split("β");
				runOnUiThread(new Runnable() {
					public void run() {
						forumItems.clear();
						for (int j = 0; j < rows.length; j++) {
							String[] values = rows[j].split("α");
							ForumPost curArticle = new ForumPost();
							curArticle.setTitle(values[2]);
							// Example: a values[1] of 25 characters gives substring(6), its last
							// 19 characters, and then the first 10 of those. Each row needs at
							// least six fields and a values[1] of at least 19 characters.
							curArticle.setDescription("pages: "+values[3]+"    views: "+values[4]+"    check : "+values[5]+"    تاریخ: "+values[1].substring(values[1].length()-19).substring(0,10));
							curArticle.setIconRes(R.drawable.forum);
							curArticle.setPostId(values[0]);
							curArticle.setPageCount(values[3]);
							curArticle.setCommentCount(values[5]);
							forumItems.add(curArticle);
						}
						forumAdapter.notifyDataSetChanged();
						// Jumps back to the top so a new page starts at its first row.
						forumList.setSelectionAfterHeaderView();

					}
				});
			}
		}
		Log.i("iiiiiiiiiicon", "fillData................rr");
	}

	/**
	 * Both branches post to the UI thread because the requests are started from background threads
	 * and these methods touch views. Only IDs starting with "53A" build the page list; every other
	 * ID, "53E" included, is treated as a page of rows.
	 */
	@Override
	public void onResult(String callbackID, final String response){
		Log.i("iiiiiiiiiicon", "intrupted2 receiver:" + response);
		if (callbackID.startsWith("53A")){
			runOnUiThread(new Runnable() {public void run(){
				setupPages(response);
			}});
		} else {
			runOnUiThread(new Runnable() {public void run(){
				fillData(response);
			}});
		}
	}
	/**
	 * ForumTopic reads its input from the BelleBexService fields set in onItemClick, so those
	 * fields must be written before this call.
	 */
	public void openTopic() {
		Intent topicScreen = new Intent(this, ForumTopic.class);
		topicScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(topicScreen);
	}
	/**
	 * This function returns true if server response is valid string
	 */
	public boolean isValidResponse(String response) {
	    // Returns true only for a non-null reply that does not start with "EXPIRE" and has at
	    // least 3 characters; for example "ok" gives the no-records toast and false. An EXPIRE
	    // reply shows an alert, and a background thread exits the app 2 s later.
	    if (response == null) {
	        UiHelper.showToastWithSound(context, "سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
	    } else if (response.startsWith("EXPIRE")) {
	        UiHelper.showAlert(context, "ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://app.example  پر دیکھیں شکریہ");
            new Thread() {
				 public void run() {
					try {
						Thread.sleep(2000);
						UiHelper.exitApp();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				 }
			}.start();
        } else if (response.length()<3)
	    {
	        UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا");
	    } else return true;

	    return false;
	}
	@Override
	public void onComplete(){
		finish();
	}

	public void exitApp(View view) {

		UiHelper.exitApp();
	}

	public void homePressed(View view){
		UiHelper.openHome(this);
	}


	public void nextPage (View view) {
		// With no pages known the spinner may hold no item, so this returns before reading the
		// selection. Example: with "3" selected of 5 pages, "4" is selected; on the last page
		// nothing changes.
		if (pageCount <= 0) return;
        int next=Integer.parseInt(pageSpinner.getSelectedItem().toString())+1;
		if (next <= pageCount) {
			pageSpinner.setSelection(indexOf(pageSpinner, next + ""));
		}
	}
	public void prevPage (View view) {
        if (pageCount <= 0) return;
        // From "1", prev is 0. No item reads "0", so indexOf returns 0 and the first page stays
        // selected.
        int prev=Integer.parseInt(pageSpinner.getSelectedItem().toString())-1;
        if (prev >= 0) {
            pageSpinner.setSelection(indexOf(pageSpinner, prev + ""));
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registers this screen in UiHelper's list. setContentView must come before initViews
        // because initViews looks up views by ID.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
	    setContentView(R.layout.hosts_forum);
	    initViews();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        UiHelper.inflateMainMenu(this, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        UiHelper.onMainMenuItemSelected(this, item);
		// The menu action is delegated to UiHelper, and the base class result is still returned.
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning from ForumTopic also refreshes the page count. The
		// dialog is dismissed once the ServerCallbackRequest constructor returns.
		final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
		new Thread(){public void run(){
            new ServerCallbackRequest(context,"53A","0αتازہ ترینα0αFOR"," ");
            requestDialog.dismiss();
        }}.start();
	}

    public void setupPages(String response){
        String[] sections = response.split("δ");
        // The response is split before this check. A count that is not an integer shows an alert
        // and leaves the spinner as it was.
        if (!isValidResponse(response)) return;
        try{
            Integer.parseInt(sections[0]);
        } catch (NumberFormatException ex) {
            UiHelper.showAlert(context,"سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
           return;
        }
        pageCount = Integer.parseInt(sections[0]);
        // A new list and adapter are installed on each call. Example: "5δ..." gives the labels "1"
        // to "5", and a count of 0 gives an empty spinner.
        pageNumbers= new ArrayList<String>();
        for (int i=1; i <= pageCount;i++){pageNumbers.add(""+i);}
        pageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pageNumbers);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);

    }
}
