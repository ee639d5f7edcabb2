/*
 * Drives the forum comments page: fetched records become Comment rows for CommentAdapter, page
 * numbers fill a spinner whose selection requests that page, and a form posts a new comment.
 * Server replies are plain strings, first checked by isResponseOk and then split on the δ, β and α
 * separators in fillComments. Network calls run on worker threads, and list and spinner changes
 * are pushed back to the UI thread with runOnUiThread or View.post. State shared with the rest of
 * the app lives in static fields of BelleBexService and in the host ForumActivity's pager, which
 * onAttach stores before the lifecycle reaches onCreateView.
 */
package com.bellebex.bellebex.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.ServerRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either the comment list or the comment form, chosen by BelleBexService.counter when the
 * view is built. It is also the listener for page requests.
 */
public class CommentsFragment extends Fragment implements ResultListener {
    /**
     * Lets the anonymous classes below pass this fragment to ServerCallbackRequest as its
     * ResultListener, since this inside them means the anonymous object.
     */
    CommentsFragment self = this;
    boolean busy=false;
    /**
     * Raw list shared by reference with CommentAdapter; each clear and add below happens on the UI
     * thread and is followed by adapter.notifyDataSetChanged().
     */
    ArrayList comments = new ArrayList();
    ListView commentsList;
    CommentAdapter adapter;
    Button giveCommentButton;
    /**
     * Static, so building a form replaces the keyboard held for all instances of this class.
     */
    public static InlineKeyboard keyboard;
    EditText cityEdit,bodyEdit;
    Button titleButton,sendButton;
    /**
     * Page count from the last reply that carried a positive one; nextPage stops at it.
     */
    int pageCount=0;
    /**
     * Spinner entries as decimal strings: the single entry "0" at first, then "1" to pageCount
     * once a reply brings a page count.
     */
    List<String> pageList;
    private ArrayAdapter<String> pageAdapter;
    Spinner pagesSpinner;
    ForumActivity activity;

    /**
     * Returns the position of the first entry equal to value ignoring case, or 0 when none
     * matches, so a missing page falls back to the first entry.
     */
    private int indexOfSpinnerItem(Spinner sp, String value) {
        int index = 0;
        for (int i = 0; i < sp.getCount();i++){
            if (sp.getItemAtPosition(i).toString().equalsIgnoreCase(value)){
                index = i;
                break;
            }
        }
        return index;
    }

    ImageButton nextButton;
    ImageButton prevButton;

    /**
     * Wires the comment form: the send button calls submitComment, the title button shows
     * BelleBexService.itemTitle, and both text fields share one InlineKeyboard.
     */
    public void setupGiveCommentView(View v){
        titleButton =(Button) v.findViewById(R.id.ctitle);
        titleButton.setTypeface(AppSettings.getTypeface());
        sendButton =(Button) v.findViewById(R.id.csendB);
        sendButton.setTypeface(AppSettings.getTypeface());
        sendButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                submitComment(v);
            }
        });
        titleButton.setText(BelleBexService.itemTitle);
        // The sindhi key layout is used when the keyboard language setting starts with the given
        // prefix, otherwise the urdu one.
        keyboard = new InlineKeyboard(activity, v, R.id.keyboardComments,((AppSettings.getKeyboardLanguage().startsWith("سنڌي"))? R.xml.sindhi: R.xml.urdu));
        bodyEdit = (EditText) v.findViewById(R.id.bodyc);
        bodyEdit.setTypeface(AppSettings.getTypeface());
        keyboard.attachToEditText(v, R.id.bodyc);
        cityEdit = (EditText) v.findViewById(R.id.cityForum);
        cityEdit.setTypeface(AppSettings.getTypeface());
        keyboard.attachToEditText(v, R.id.cityForum);
    }
    /**
     * Checks a reply by prefix in this order: null, "EXPIRE", "0", "9". Each of these shows a
     * message and yields false; anything else, including " " and an empty string, yields true.
     * Because "0" is tested first, a reply such as "09" counts as no records.
     */
    public boolean isResponseOk(String response){
        boolean flag=true;
        if (response == null){
            showToast("سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
            flag=false;
        } else if (response.startsWith("EXPIRE")) {
            showErrorDialog("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://forum-app.example  پر دیکھیں شکریہ");
            // The expiry dialog is queued first; this thread then waits 2000 ms and exits the app
            // whether or not the dialog was answered, and an interrupted sleep skips the exit.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        UiHelper.exitApp();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            flag=false;
        } else if (response.startsWith("0")) {
            showToast("کوئی ریکارڈ نہیں ملا");
            flag=false;
        } else if (response.startsWith("9")) {
            showToast("کسی ٹیکنیکل وجہ سے آپکی ریکویسٹ مکمل نہیں ہو سکی ۔ اگر یہ ایرر بار بار آرھا ہے تو  Help@forum-app.example  پر ہمیں انفارم کریں");
            flag=false;
        }
        return flag;
    }
    /**
     * Callable from worker threads, since the sound and toast run on the UI thread; the fragment
     * must still be attached for getActivity() to be non-null.
     */
    public void showToast(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playAttentionSound();
                Toast t =Toast.makeText(activity, makeUrduText(msg), Toast.LENGTH_LONG);
                t.show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Builds the list page: binds CommentAdapter to comments, wires the give-comment, next and
     * previous buttons, and sets up the page spinner.
     */
    public void setupCommentsView(View v){
        commentsList= (ListView) v.findViewById(R.id.commentsList);
        adapter = new CommentAdapter(activity,comments);
        commentsList.setAdapter(adapter);
        final String[] actionLabels = {"قبول","مسترد","بند"};
        final ArrayAdapter<String> actionAdapter = new ArrayAdapter<String>(getActivity(),R.layout.list_row , actionLabels){

            class ListRowHolder {

                private ImageView icon;
                private TextView title;

            }
            ListRowHolder holder;
            @Override
            public View getView(int position, View row, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (row == null) {
                    row = inflater.inflate(R.layout.list_row, null);
                    holder = new ListRowHolder();
                    holder.icon = (ImageView) row.findViewById(R.id.icon);
                    holder.title = (TextView) row.findViewById(R.id.title);
                    row.setTag(holder);
                } else {
                    holder = (ListRowHolder) row.getTag();
                }

                Drawable img = getResources().getDrawable(R.drawable.forum);
                holder.title.setText(actionLabels[position]);
                holder.icon.setImageDrawable(img);
                return row;

            }



        };

        giveCommentButton =(Button) v.findViewById(R.id.giveCommentsB2);
        giveCommentButton.setTypeface(AppSettings.getTypeface());
        giveCommentButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With counter at 1, the pager refresh makes ForumPagerAdapter return
                        // POSITION_NONE for this fragment, so a new one is created and
                        // onCreateView inflates the form instead of the list.
                        BelleBexService.counter=1;
                        activity.pagerAdapter.notifyDataSetChanged();
                        Log.i("iiiiiiiiiicon","give com sv=from com secreen");
                    }
                });
            }
        });
        nextButton = (ImageButton) v.findViewById(R.id.commentsNext);
        nextButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                nextPage(v);
            }
        });
        prevButton = (ImageButton) v.findViewById(R.id.commentsPrevious);
        prevButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                prevPage(v);
            }
        });

        pagesSpinner=(Spinner) v.findViewById(R.id.commentsPagesSpinner);
        pageList = new ArrayList<String>();
        pageAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, pageList);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pagesSpinner.setAdapter(pageAdapter);
        pagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed from the worker once the ServerCallbackRequest
                // constructor returns; self is passed as the listener, and onResult hands what it
                // receives to fillComments.
                final ProgressDialog dialog = showProgress("آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔","",false);
                new Thread(){
                    @Override
                    public void run() {
                        // The payload is the item id, spinner position and "Y", joined by "α". The
                        // position is the zero-based spinner index, not the page text.
                        new ServerCallbackRequest(self, "53F", BelleBexService.itemId + "α" + position + "αY", " ");
                        dialog.dismiss();
                    }
                }.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Seeds the spinner with "0" so nextPage and prevPage have a selection to parse before any
        // page count arrives.
        pageList.add("0");
        pageAdapter.notifyDataSetChanged();
        commentsList.setSelectionAfterHeaderView();





    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ForumActivity, whose pagerAdapter and viewPager are used to switch
        // between list, form and topic pages.
        this.activity =(ForumActivity) activity;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player of the last attention sound goes with the fragment.
        if (player !=null){player.release();}
    }

    /**
     * Written by the worker thread in fetchResponse and read after that thread ends; reset to null
     * when the worker is abandoned.
     */
    ServerRequest pendingTask=null;
    Thread requestThread;
    /**
     * False while a request is in flight, so a second caller of fetchResponse gets " " back at
     * once instead of waiting.
     */
    Boolean ready=true;
    // Runs the request on a worker thread and waits for it up to 1200 * 100 ms.
    private String fetchResponse(final String type, final String itemId, final String content){
        String result=null;
        int timeOut=0;
        if (ready){
            ready=false;
            // A worker still alive from an earlier call is interrupted and its result dropped
            // before a new one starts.
            if (requestThread!=null && requestThread.isAlive()){
                requestThread.interrupt();
                pendingTask=null;
            }
            requestThread= new Thread(){
                @Override
                public void run() {
                    pendingTask = new ServerRequest(type, itemId, content);
                }
            };
            requestThread.start();
            try {
                // The wait also ends if ready turns true; e.g. a worker that needs 3 s ends the
                // loop after about 30 rounds of 100 ms.
                while(requestThread.isAlive() && !ready && timeOut<1200){
                    Thread.sleep(100);
                    timeOut++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // On timeout the worker is interrupted and ready is restored, so the next call can
            // run. The result stays null.
            if (requestThread.isAlive()){
                requestThread.interrupt();
                pendingTask=null;
                ready=true;
            } else {
                ready=true;
                // Reached once the worker has ended, so the ServerRequest it built supplies the
                // response.
                result =pendingTask.response;
            }
        } else {
           // Busy marker, returned without waiting while another call is running.
           result =" ";
        }
        return result;
    }
    /**
     * Spans the whole message with the app typeface and centre alignment; used for the toasts and
     * dialogs built in this class.
     */
    private SpannableStringBuilder makeUrduText(final String msg){
        SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        sb.setSpan (new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AlignmentSpan() {
            @Override
            public Layout.Alignment getAlignment() {
                return Layout.Alignment.ALIGN_CENTER;
            }
        },0 ,sb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("iiiiiiiiiicon","fragment sv="+ BelleBexService.counter);
        View v;
        // 0 means the comment list and any other value the form; the value is read only when the
        // view is built or rebuilt.
        if (BelleBexService.counter ==0) {
                    Log.i("iiiiiiiiiicon","fragment sv 0="+ BelleBexService.counter);
                    v = inflater.inflate(R.layout.forum_seecomments, container, false);
                    setupCommentsView(v);
                    // Must follow setupCommentsView, which creates the adapter this method
                    // notifies.
                    showGuestMessage(v);
                return v;
        } else {
                    Log.i("iiiiiiiiiicon","fragment sv 1="+ BelleBexService.counter);
                    v = inflater.inflate(R.layout.forum_givecomment, container, false);
                    setupGiveCommentView(v);
                    return v;
         }
    }
    /**
     * Item ids shorter than 6 characters get a single placeholder entry in place of comments. The
     * check runs off the UI thread, and the list is changed on it.
     */
    public void showGuestMessage(View v){
        new Thread() {
            @Override
            public void run() {
                if (BelleBexService.itemId.length() < 6) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            comments.clear();
                            Comment c = new Comment();
                            c.setType("N");
                            c.setTitle("فورم ایپ");
                            c.setDescription("فورم لسٹ سے پہلے کچھ سلیکٹ کریں");
                            c.setIconRes(R.drawable.comment);
                            comments.add(c);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        }.start();
    }
    /**
     * Releases the previous player before creating a new one, so at most one attention player is
     * held; the raw resource is found by the name "attention" in the app's package.
     */
    public void playAttentionSound(){
        if (player !=null){player.reset();player.release();}
        int resID=getResources().getIdentifier("attention", "raw", getActivity().getApplicationInfo().packageName);
        player = MediaPlayer.create(activity,resID);
        player.start();
    }
    MediaPlayer player = null;

    /**
     * Parses a reply of the form pages δ records, records split by β and each record's fields by α
     * as type, title, description. Example: "2δAαT1αD1βBαT2αD2" sets pageCount to 2, fills the
     * spinner with "1" and "2", and shows two rows of type A and B.
     */
    public void fillComments(final String response){
        Log.i("iiiiiiiiiicon", "FillComments:" + response);
        // Handled before isResponseOk, so null and "0" replies put a placeholder row in the list
        // instead of only a toast.
        if (response==null || response.startsWith("0")){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    comments.clear();
                    Comment c = new Comment();
                    c.setTitle("فورم ایپ");
                    String s="کوئی ریکارڈ نہیں ملا";
                    // The longer empty-topic text is shown only when itemCommentCount equals "0".
                    if (BelleBexService.itemCommentCount.compareTo("0")==0){
                        s="اس موضوع پر ابھی تک کوئی رائے موصول نہیں ہوئی ۔ رائے دینے کیلیے رائے دیں کے بٹن پر کلک کریں ۔ شکریہ";
                    }
                    c.setDescription(s);
                    c.setIconRes(R.drawable.comment);
                    comments.add(c);
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (isResponseOk(response)){
            if (response.contains("δ")){
                String[] sections = response.split("δ");
                // A page count with no records after it leaves the list as it was.
                if (sections.length < 2){
                    return;
                }
                // The text before δ must be a decimal integer or parseInt throws; 0 or less keeps
                // the previous page count and spinner entries.
                int p=Integer.parseInt(sections[0]);
                if (p >0){
                    pageCount=p;
                    // Posted to the spinner because this method may run on a worker; pageCount is
                    // read when the runnable runs, not when it is posted.
                    pagesSpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            pageList.clear();
                            for (int i=1;i<=pageCount;i++) {
                                pageList.add(i+"");
                            }
                            pageAdapter.notifyDataSetChanged();
                        }
                    });
                }
                final String[] comms = sections[1].split("β");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        Log.i("iiiiiiiiiicon", "commentssss:" + comms.length);
                        for (int i = 0; i < comms.length; i++) {

                            // Each record needs at least three α fields; any after the third are
                            // ignored.
                            String values[] = comms[i].split("α");
                            Comment c = new Comment();
                            c.setType(values[0]);
                            c.setTitle(values[1]);
                            c.setDescription(values[2]);
                            c.setIconRes(R.drawable.comment);
                            comments.add(c);
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolls back to the top once the rows are replaced.
                        commentsList.setSelectionAfterHeaderView ();
                    }
                });
            }
        }




    }

    @Override
    public void onResult(String type, final String response) {
        Log.i("iiiiiiiiiicon","Commends returned:"+response);
        fillComments(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs non-empty city and body; the length check uses untrimmed text, so a field of only
     * spaces passes and is sent trimmed to empty.
     */
    public void submitComment(View v){
        if (cityEdit.getText().toString().length() < 1 || bodyEdit.getText().toString().length() < 1) {
            UiHelper.showToastWithSound(getActivity(), "کمنٹس اور ملک یا شہر لکھیں");
        } else {
            final ProgressDialog dialog= showProgress("آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔","",false);
            new Thread(){
                @Override
                public void run() {
                    // Request type "65"; the payload is username, city, body, an empty field and a
                    // constant tag, joined by α, e.g. user u, city c, body b gives "uαcαbαα"
                    // followed by the tag.
                    String response= fetchResponse("65", BelleBexService.itemId,
                    AppSettings.getUsername()+"α"+cityEdit.getText().toString().trim()+"α"+bodyEdit.getText().toString().trim()+"αα"+"P1.0.6");
                    // Dismissed before the reply is checked, so the dialog closes on failure and
                    // timeout too.
                    dialog.dismiss();
                    // " " is the busy marker (or no reply): nothing was received.
                    if (isResponseOk(response) && response.trim().length()>0){

                    showMessage(AppSettings.getUsername()+" آپکی رائے موصول ہو گئی ہے ۔ شکریہ");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bodyEdit.setText("");
                                // Moves to the topic page, index 1 in ForumPagerAdapter, and
                                // refreshes, which recreates the topic and comment fragments.
                                activity.viewPager.setCurrentItem(1);
                                activity.pagerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }




    }

   /**
    * Builds and shows a non-cancellable progress dialog with a close button; closing it calls
    * showErrorDialog, which exits the app, only when err_msg has more than one character, and
    * callers here pass "". The dialog is returned even when show() throws, so callers can still
    * dismiss it.
    */
   public ProgressDialog showProgress(String msg,String err_msg, final boolean isFatal){
        ProgressDialog progress = new ProgressDialog(getActivity());
       progress.setMessage(makeUrduText(msg));
       progress.setCancelable(false);
       progress.getWindow().setGravity(Gravity.RIGHT);
       progress.setButton(Dialog.BUTTON_NEGATIVE, makeUrduText("بند"), new Dialog.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               if (isFatal){
                   ;
               }
               dialog.dismiss();
               if (err_msg.length()>1) {
                   showErrorDialog(err_msg);
               }
           }

       });
       try {
           progress.show();

       } catch (WindowManager.BadTokenException e) {
       } catch (Exception e){
       }
       return progress;
    }

    /**
     * Plain notice: its button only closes the dialog.
     */
    public void showMessage(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(makeUrduText(msg));
                builder.setCancelable(false);
                builder.setPositiveButton(makeUrduText("اچھا"),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                     dialog.cancel();
                            }
                        }
                );
                try {

                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {
                } catch (Exception e){
                }
            }
        });

    }
    /**
     * Like showMessage, but pressing the button also exits the app through UiHelper.exitApp().
     */
    public void showErrorDialog(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(makeUrduText(msg));
                builder.setCancelable(false);
                builder.setPositiveButton(makeUrduText("اچھا"),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                UiHelper.exitApp();

                            }
                        }
                );
                try {
                    builder.create().show();

                } catch (WindowManager.BadTokenException e) {
                } catch (Exception e){
                }
            }


        });
    }

    /**
     * Selects the entry one above the current page; e.g. with "2" selected and pageCount 3 it
     * selects "3", and with "3" selected nothing changes.
     */
    public void nextPage(View v){
        if (pageList.size() > 0) {
            String s = pagesSpinner.getSelectedItem().toString();
            int p = Integer.parseInt(s);
            p++;
            if (p<=pageCount){
                pagesSpinner.setSelection(indexOfSpinnerItem(pagesSpinner, p + ""));
            }
        }
    }
    /**
     * Selects the entry one below; from "1" the target 0 is absent once pages are loaded, so
     * indexOfSpinnerItem returns 0 and the first entry stays selected.
     */
    public void prevPage(View v){
        if (pageList.size() > 0) {
            String s = pagesSpinner.getSelectedItem().toString();
            int p = Integer.parseInt(s);
            p--;
            if (p>=0){
                pagesSpinner.setSelection(indexOfSpinnerItem(pagesSpinner, p + ""));
            }
        }
    }
   }
