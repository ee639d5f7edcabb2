/*
 * Shows the comments for the item in BelleBexService.itemId one page at a time and lets a user act
 * on them. onCreate sends request "53F" for page 0 from a background thread. Responses come back
 * through onResult into fillComments, which parses a page count and α/β-separated records into the
 * shared comments list and the page spinner, changing views on the UI thread. Choosing a page,
 * directly or with the next and previous buttons, sends "53F" again with that 0-based position.
 * When flagString has "Y" at index 5, tapping a comment stores it in BelleBexService and opens an
 * action dialog: the first two labels mark the comment and send request "66", and the fourth opens
 * its linked video or image.
 */
package com.bellebex.bellebex.hosts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.forum.Comment;
import com.bellebex.bellebex.forum.CommentAdapter;
import com.bellebex.bellebex.share.CustomYouTubePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * As both CompletionListener and ResultListener, a result refills the list and a completion closes
 * the screen.
 */
public class Comments extends Activity implements CompletionListener,ResultListener {

    /**
     * Both take a View so they fit a click-handler signature, and both only delegate to UiHelper.
     */
    public void exitApp(android.view.View v) {
        UiHelper.exitApp();
    }

    public void homePressed(android.view.View v) {
        UiHelper.openHome(this);
    }


    /**
     * Compares each spinner item's text case-insensitively; when none matches it returns 0, so a
     * missing page number selects the first entry.
     */
    private int indexOfItem(Spinner spinner, String itemText) {
        for (int i = 0; i < spinner.getCount(); i++)
        {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(itemText))
                return i;
        }

        return 0;
    }


    /**
     * Expected response: a page count, δ, then records split by β, each with at least three α
     * fields read as type, title and description. Example: "3δ12αT1αD1β13αT2αD2" sets totalPages
     * to 3, fills the spinner with "1", "2" and "3", and lists two comments typed "12" and "13".
     */
    public void fillComments(String response)
    {

        Log.i("iiiiiiiiiicon", "FillComments:"+response);
        // A response starting with "0" replaces the list with one placeholder comment that has no
        // type, so tapping it opens no dialog.
        if(response.startsWith("0")||response==null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
        comments.clear();
        Comment entry=new Comment();
        entry.setTitle("اردولنک");
        String msg="اس موضوع پر ابھی تک کوئی رائے موصول نہیں ہوئی ۔ رائے دینے کیلیے رائے دیں کے بٹن پر کلک کریں ۔ شکریہ";
        // The placeholder text depends on whether itemCommentCount is "0".
        if(BelleBexService.itemCommentCount.compareTo("0")!=0)
            msg="کوئی ریکارڈ نہیں ملا";
        entry.setDescription(msg);
        entry.setIconRes(R.drawable.comment);
        comments.add(entry);
        commentsAdapter.notifyDataSetChanged();}});

        }

        if(response.contains("δ"))
        {
            String sections[]=response.split("δ");
            // A page count with no records after it leaves the list as it was.
            if(sections.length<2)
                return;
            // Integer.parseInt throws if the part before δ is not a whole number; a count of 0 or
            // less keeps the previous spinner pages and totalPages.
            int pages=Integer.parseInt(sections[0]);
            if(pages>0)
            {
                totalPages=pages;
                // The spinner items are rebuilt from 1 to totalPages inside a Runnable posted to
                // the spinner, so the adapter changes on the UI thread.
                pageSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        pageItems.clear();
                        for(int i=1;i<=totalPages;i++)
                            pageItems.add(""+i);
                        pageAdapter.notifyDataSetChanged();}});
            }

        String cmnts[]=sections[1].split("β");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // Clearing before adding makes each response replace the list instead of extending it,
            // and the adapter is notified once after all entries are in.
            comments.clear();
            Log.i("iiiiiiiiiicon", "commentssss:"+cmnts.length);
            for(int i=0;i<cmnts.length;i++)
            {
                String info[]=cmnts[i].split("α");
                Comment entry=new Comment();
                entry.setType(info[0]);
                entry.setTitle(info[1]);
                entry.setDescription(info[2]);
                entry.setIconRes(R.drawable.comment);
                comments.add(entry);
            }
            commentsAdapter.notifyDataSetChanged();
            // Scrolls back to the top so a new page starts at its first comment.
            commentsList.setSelectionAfterHeaderView();}});

    }
    }

    /**
     * Holds page numbers as strings from "1" to totalPages, and its selection drives the page
     * requests.
     */
    Spinner pageSpinner;
    private ArrayAdapter<String> pageAdapter;
    List<String> pageItems;
    ImageButton nextButton;
    ImageButton prevButton;


	@Override
	public void onResult(String request, String response) {
        Log.i("iiiiiiiiiicon", "Commends returned:"+response);
        fillComments(response);
	}

@Override
	public void onComplete() {
		finish();
	}

    ListView commentsList;
    /**
     * Raw list shared with commentsAdapter; it is changed only inside UI-thread Runnables, each
     * followed by notifyDataSetChanged.
     */
    ArrayList comments=new ArrayList();
    CommentAdapter commentsAdapter;
    Comments activity=this;
    /**
     * Holds the most recently shown progress dialog; each request also keeps its own final
     * reference, so it dismisses the right one.
     */
    ProgressDialog progressDialog;
    /**
     * Highest page number, 0 until a response with a positive count arrives; nextPage never moves
     * past it.
     */
    int totalPages=0;
    /**
     * Reads the selected page label, adds one and selects that page only if it is at most
     * totalPages. Example: on "2" of 3 it selects "3", and on "3" it stays put.
     */
    public void nextPage(View v) {

        if(pageItems.size()>0)
        {
            int selected=Integer.parseInt(pageSpinner.getSelectedItem().toString())+1;
            if(selected<=totalPages)
            pageSpinner.setSelection(indexOfItem(pageSpinner,""+selected));
        }
    }

    /**
     * Steps one page back; from "1" the value 0 matches no item, so indexOfItem returns position 0
     * and the first page is selected again.
     */
    public void prevPage(View v) {

        if(pageItems.size()>0)
        {
            int selected=Integer.parseInt(pageSpinner.getSelectedItem().toString())-1;
            if(selected>=0)
            pageSpinner.setSelection(indexOfItem(pageSpinner,""+selected));
        }
    }

    /**
     * Order matters: the dialog's which index reads from this array, and the click handler tells
     * the actions apart by how each label starts.
     */
    final String actionLabels[] = new String[] { "قبول", "مسترد","بند","دیکھیں" };

@Override
protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    UiHelper.activeActivities.add(this);
    UiHelper.disablePermanentMenuKey(activity);
    setContentView(R.layout.hosts_seecomments);
    commentsList = (ListView) findViewById(R.id.commentsList);
    commentsAdapter=new CommentAdapter(activity,comments);
    commentsList.setAdapter(commentsAdapter);

    // Adapter for the action dialog: one row per label in actionLabels, each with the forum icon,
    // reusing the row's ViewHolder when a view is recycled.
    ListAdapter adapter=new ArrayAdapter<String>(activity,R.layout.list_row, actionLabels) {
        ViewHolder holder;

        class ViewHolder {
            ImageView icon;
            TextView title;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Drawable icon=getResources().getDrawable(R.drawable.forum);

            holder.title.setText(actionLabels[position]);
            // Set the image icon
            holder.icon.setImageDrawable(icon);

            return convertView;
        }
    };

    commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Actions are available only when flagString has "Y" at index 5; otherwise taps on
            // comments do nothing.
            if(BelleBexService.flagString.startsWith("Y", 5))
            {
                Comment selectedComment=(Comment)adapterView.getItemAtPosition(position);
                BelleBexService.selectedComment=selectedComment;
                // Entries without a type, such as the placeholder for a "0" response, open no
                // dialog; the type becomes the comment id sent with request "66".
                if(selectedComment.getType()!=null)
                    {
                        BelleBexService.commentId=selectedComment.getType();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // Set the dialog title
                        builder.setTitle("اس کمنٹ کا کیا کرنا ہے")
                                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                     if(actionLabels[which].trim().startsWith("بند"))
                                     {

                                     }
                                     else if(actionLabels[which].trim().startsWith("دیکھیں"))
                                     {
                                         Comment comment=(Comment)comments.get(position);
                                         // The description's second line holds the media link; a
                                         // one-line description has nothing to show.
                                         String details[]=comment.getDescription().split("\n");
                                         // A YouTube thumbnail link becomes a video id by
                                         // stripping "/default.jpg" and keeping the last path
                                         // segment, so …/abc123/default.jpg gives abc123, which
                                         // CustomYouTubePlayer receives as LINK.
                                         if(details.length>1&&details[1].contains("//img.youtube.com")&&details[1].contains("default.jpg"))
                                         {
                                             Intent intent=new Intent(activity, CustomYouTubePlayer.class);
                                             String videoURL=details[1].replace("/default.jpg","");
                                             intent.putExtra("LINK", videoURL.substring(videoURL.lastIndexOf('/') + 1, videoURL.length()));
                                             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                             startActivity(intent);
                                             // Zero animations make the switch to the player
                                             // immediate.
                                             overridePendingTransition(0, 0);
                                         }
                                         else if(details.length>1&&details[1].startsWith("http"))
                                         {
                                             // Any other second line starting with http is shown
                                             // as a full-screen image.
                                             showImage(details[1]);
                                         }
                                     }
                                     else
                                     {
                                         if(actionLabels[which].trim().startsWith("قبول"))
                                         {
                                             // The icon changes locally and at once, before the
                                             // request below is sent.
                                             BelleBexService.selectedComment.setIconRes(R.drawable.check_25x);
                                             commentsAdapter.notifyDataSetChanged();
                                         }
                                         if(actionLabels[which].trim().startsWith("مسترد"))
                                         {
                                             BelleBexService.selectedComment.setIconRes(R.drawable.deleted_25x);
                                             commentsAdapter.notifyDataSetChanged();
                                         }
                                         // The request object is built on its own thread, so any
                                         // work its constructor does stays off the UI thread.
                                         Thread t=new Thread(){
                                             @Override
                                             public void run() {

                                                 // Sends the comment id, Y for the first label or D
                                                 // otherwise, and a trailing Y; only the first two
                                                 // labels reach this branch.
                                                 new ServerCallbackRequest(activity,"66", BelleBexService.commentId+"α"+(actionLabels[which].trim().startsWith("قبول")?"Y":"D")+"αY"," ");
                                         }};
                                         t.start();
                                        dialog.dismiss();
                                         }
                                    }});

                        // Create the alert dialog
                        AlertDialog dialog = builder.create();

                        // Then, display the dialog
                        dialog.show();
                    }

            }
        }});

    // Returning false leaves scrolling and item clicks to the list itself.
    commentsList.setOnTouchListener(new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_MOVE)
            {

            }
            return false;
        }});


    nextButton=(ImageButton)findViewById(R.id.commentsNext);
    nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextPage(v);
        }
    });

    prevButton=(ImageButton)findViewById(R.id.commentsPrevious);
    prevButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            prevPage(v);
        }
    });

    pageSpinner = (Spinner)findViewById(R.id.commentsPagesSpinner);
    pageItems = new ArrayList<String>();
    pageAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, pageItems);
    pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    pageSpinner.setAdapter(pageAdapter);

    // Each selection shows a progress dialog and requests that page. The spinner position is
    // 0-based, so page "1" asks for 0, as the first request in onCreate does.
    pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
            Thread t=new Thread(){
                @Override
                public void run() {
                    new ServerCallbackRequest(activity,"53F", BelleBexService.itemId+"α"+position+"αY","Y");
                    // Dismissed on the worker thread once the request object has been constructed.
                    requestDialog.dismiss();
                }};
            t.start();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });

    Log.i("iiiiiiiiiicon", "before data fill comments");
    // Initial load: the progress dialog stays up until the request for page 0 has been constructed
    // on the worker thread.
    final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(activity, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
    Thread t=new Thread(){

        @Override
        public void run() {

            // Item ids shorter than 6 characters get a placeholder entry.
            if(BelleBexService.itemId.length()<6)
            {
                // This placeholder has type "N", so it can still open the action dialog; the
                // request below runs anyway, and a later response handled by fillComments replaces
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        Comment entry=new Comment();
                        entry.setType("N");
                        entry.setTitle("اردولنک");
                        entry.setDescription("کوئی نیو کمنٹ نہیں ملا");
                        entry.setIconRes(R.drawable.comment);
                        comments.add(entry);
                        commentsAdapter.notifyDataSetChanged();}});
                requestDialog.dismiss();
            }
            Log.i("iiiiiiiiiicon", "before getDataP2  comments");
            new ServerCallbackRequest(activity,"53F", BelleBexService.itemId+"α0αY","Y");
            requestDialog.dismiss();
        }};
    t.start();
    Log.i("iiiiiiiiiicon", "after getDataP2  comments");

    // Runs right after the thread starts, before any comments arrive, and fillComments repeats it
    // once a page is filled.
    commentsList.setSelectionAfterHeaderView();
}

    /**
     * Opens a full-screen, title-less dialog holding the image; Picasso loads the URL into the
     * view asynchronously, and tapping the image closes the dialog.
     */
    public void showImage(String url) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        ImageView imageView =new ImageView(this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });
        Picasso.with(activity).load(url).into(imageView);
        dialog.addContentView(imageView,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.show();

    }

    @Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Menu setup is shared with other screens through UiHelper, and returning true makes the menu
    // show.
    UiHelper.inflateMainMenu(this, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    UiHelper.onMainMenuItemSelected(this, item);
    // UiHelper handles the item, and the super call still supplies the returned result.
    return super.onOptionsItemSelected(item);
}

}
