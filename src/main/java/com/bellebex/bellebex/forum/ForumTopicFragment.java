/*
 * Shows one forum topic page in a WebView, with a spinner and next/previous buttons for moving
 * between its pages, and receives server replies as a ResultListener. The topic and page are
 * shared with the rest of the app through BelleBexService statics: itemId, itemPage and
 * itemPageCount. A spinner selection pads the page number, sends request "52" on a background
 * thread and shows a progress dialog meanwhile. onResult validates each reply and then, on the UI
 * thread, renders the HTML and rebuilds the page list. Links in the rendered page are rewritten so
 * that taps reach the WebViewClient, which either selects a page through the spinner or sends
 * request "54A" and opens OneBook.
 */
package com.bellebex.bellebex.forum;

import android.support.v4.app.Fragment;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.book.OneBook;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ForumTopicFragment extends Fragment implements ResultListener {

     /**
      * Matches "href=", an optional quote, then one to six word characters and an optional closing
      * quote; group 1 is those characters.
      */
     private static String HREF_PATTERN = "href=(?:\"|')?((?:\\w){1,6})(?:\"|')?";
     /**
      * Set in onAttach; gives access to the host's pagerAdapter and viewPager.
      */
     ForumActivity activity;
     View rootView;
     Spinner pageSpinner;
     ImageButton nextButton;
     ImageButton prevButton;
     Button writeCommentButton;
     Button seeCommentsButton;
     /**
      * Lets the anonymous Thread subclasses pass this fragment as the listener, since "this"
      * inside them is the Thread.
      */
     public ForumTopicFragment self = this;
     /**
      * Backs pageAdapter; because the adapter holds this same list, changing it and calling
      * notifyDataSetChanged updates the spinner.
      */
     List<String> pageNumbers;
     private ArrayAdapter<String> pageAdapter;
     /**
      * Upper bound for nextPage; stays 0 until a reply with a page count arrives, so nextPage does
      * nothing before then.
      */
     int totalPages = 0;
     /**
      * At most one player is kept; playAttentionSound releases the previous one before creating
      * the next.
      */
     MediaPlayer mediaPlayer = null;

     /**
      * Compares labels case-insensitively; when no label matches, returns 0, so the first position
      * is selected.
      */
     private int findSpinnerPosition(Spinner spinner, String item) {
          for (int i = 0; i < spinner.getCount(); i++) {
               if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)) {
                    return i;
               }
          }
          return 0;
     }

     // Turns short href values into links ending in "=<value>" so that they can be intercepted
     private static String rewritePageLinks(String string) {
          return Pattern.compile(HREF_PATTERN).matcher(string).replaceAll("href=\"http://app.example/&page=$1\"");
     }

     /**
      * Spans the app typeface and centre alignment over the whole text, for dialog and toast
      * messages.
      */
     private SpannableStringBuilder buildCenteredText(String string) {
          SpannableStringBuilder sb = new SpannableStringBuilder(string);
          sb.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          sb.setSpan(new AlignmentSpan() {
               public Layout.Alignment getAlignment() {
                    return Layout.Alignment.ALIGN_CENTER;
               }
          }, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          return sb;
     }

     // For playing a sound;
     public void playAttentionSound() {
          // reset then release frees the previous player before the field is overwritten.
          if (mediaPlayer != null) {
               mediaPlayer.reset();
               mediaPlayer.release();
          }
          // Looks up the raw resource named "attention" by name in the app's own package.
          int soundID = getResources().getIdentifier("attention", "raw", getActivity().getApplicationInfo().packageName);
          mediaPlayer = MediaPlayer.create(activity, soundID);
          mediaPlayer.start();
     }

     /**
      * Builds a non-cancelable progress dialog whose only button dismisses it and, when alert is
      * longer than one character, then shows that alert. The flag parameter has no effect on the
      * result.
      */
     public ProgressDialog showProgress(String message, final String alert, final boolean flag) {
          final ProgressDialog progress = new ProgressDialog(getActivity());
          progress.setMessage(buildCenteredText(message));
          progress.setCancelable(false);
          // Places the dialog window at the right edge of the screen.
          progress.getWindow().setGravity(Gravity.RIGHT);
          progress.setButton(DialogInterface.BUTTON_NEGATIVE, buildCenteredText("بند"), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    if (flag) {
                    }
                    dialog.dismiss();
                    // An empty or one-character alert text shows nothing. Any longer text opens
                    // showAlertDialog, whose button exits the app.
                    if (alert.length() > 1) {
                         showAlertDialog(alert);
                    }
               }
          });
          // Errors from show, such as a BadTokenException, are swallowed, and the dialog object is
          // still returned for dismissal.
          try {
               progress.show();
          } catch (WindowManager.BadTokenException e) {

          } catch (Exception e) {

          }
          return progress;
     }


     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Inflate the layout for this fragment
          rootView = inflater.inflate(R.layout.forum_topic, container, false);
          WebView mWebView = (WebView) rootView.findViewById(R.id.webview);
          // Shows a right-to-left placeholder notice until loadContent replaces it with the topic
          // HTML.
          mWebView.loadDataWithBaseURL(null, "<html><body dir=\"rtl\"><p align=\"center\" style=\"margin-top: 0\">" + "اگر یہ صفحہ زیادہ دیر تک خالی نظر آئے تو فورم لسٹ پر واپس جا کر کسی ٹاپک پر کلک کریں</p></body></html>", "text/html", "UTF-8", null);
          setupButtons(rootView);
          return rootView;
     }


     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          // The host must be a ForumActivity; any other activity makes this cast throw
          // ClassCastException.
          this.activity = (ForumActivity) activity;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          // The player of the last attention sound goes with the fragment.
          if (mediaPlayer != null) {
               mediaPlayer.release();
          }
     }

     /**
      * Wires the comment buttons, the next/previous buttons and the page spinner. pageAdapter and
      * pageNumbers are created only here, and onResult fills them later.
      */
     public void setupButtons(View rootView) {
          // The controls are wired only when the item id has at least six characters.
          if (BelleBexService.itemId.length() >= 6) {
               // A page shorter than four characters is reset to "0001", the padded form of
               // page 1.
               if (BelleBexService.itemPage.length() < 4) {
                    BelleBexService.itemPage = "0001";
               }

               writeCommentButton = (Button) rootView.findViewById(R.id.writejokes);
               writeCommentButton.setTypeface(AppSettings.getTypeface());
               writeCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         getActivity().runOnUiThread(new Runnable() {
                              public void run() {
                                   // Both buttons go to pager item 2. They differ only in the
                                   // counter set before the pager refreshes: 1 here and 0 for
                                   // seeCommentsButton.
                                   BelleBexService.counter = 1;
                                   activity.pagerAdapter.notifyDataSetChanged();
                                   Log.i("iiiiiiiiiicon", "give com sv=1");
                                   activity.viewPager.setCurrentItem(2);
                              }
                         });
                    }
               });

               seeCommentsButton = (Button) rootView.findViewById(R.id.seecomments);
               seeCommentsButton.setTypeface(AppSettings.getTypeface());
               seeCommentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         getActivity().runOnUiThread(new Runnable() {
                              public void run() {
                                   BelleBexService.counter = 0;
                                   activity.pagerAdapter.notifyDataSetChanged();
                                   Log.i("iiiiiiiiiicon", "give com sv=0");
                                   activity.viewPager.setCurrentItem(2);
                              }
                         });

                    }
               });
               nextButton = (ImageButton) rootView.findViewById(R.id.topicNext);

               nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         nextPage(view);
                    }
               });

               prevButton = (ImageButton) rootView.findViewById(R.id.topicPrevious);

               prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         prevPage(view);
                    }
               });

               // Starts empty; the "0" placeholder is added only after the listener is attached.
               pageNumbers = new ArrayList<String>();

               pageSpinner = (Spinner) rootView.findViewById(R.id.topicpages);
               pageAdapter = new ArrayAdapter<String>(activity,
                       android.R.layout.simple_spinner_item, pageNumbers);

               pageAdapter
                       .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               pageSpinner.setAdapter(pageAdapter);
               pageSpinner
                       .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(final AdapterView<?> spinner,
                                                       View view,
                                                       final int position, long id) {



                                 Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.11....:" + pageNumbers.size());
                                 if (pageNumbers.size() < 0) {
                                      Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.0....");
                                 } else {
                                      Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.1....:" + pageNumbers.size());
                                      // Labels are ignored: the page comes from the position, so
                                      // the "0" placeholder at position 0 requests page 1. Padding
                                      // gives, for example, position 11 → page 12 → "0012", and
                                      // page 1000 → "1000".
                                      int page = position + 1;

                                      // Page number padded to four digits
                                      BelleBexService.itemPage = (page > 999) ? "" + (page) : (page > 99) ? "0" + (page) : (page > 9) ? "00" + (page) : "000" + (page);


                                      Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.....");
                                      // The progress dialog is created here on the UI thread and
                                      // dismissed from the worker thread once the request
                                      // constructor returns.
                                      final ProgressDialog progress = showProgress("فورم لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                                      new Thread() {
                                           @Override
                                           public void run() {
                                                // The request and its reply run on this worker
                                                // thread, which is why onResult moves its UI work to
                                                // the UI thread.
                                                new ServerCallbackRequest(self, "52", BelleBexService.itemId, BelleBexService.itemPage);

                                                progress.dismiss();
                                           }
                                      }.start();
                                 }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                       });
               // One placeholder entry gives the spinner a selectable position 0, which the
               // listener maps to page 1.
               pageNumbers.add("0");
               pageAdapter.notifyDataSetChanged();

          }

     }

     public void loadContent(String response) {
          WebView mWebView = (WebView) rootView.findViewById(R.id.webview);
          WebSettings webSettings = mWebView.getSettings();
          // JavaScript stays off, so only link taps, through the client below, can lead anywhere
          // from the page.
          webSettings.setJavaScriptEnabled(false);
          webSettings.setSupportZoom(true);
          webSettings.setBuiltInZoomControls(true);
          webSettings.setDefaultTextEncodingName("utf-8");
          webSettings.setLoadWithOverviewMode(true);
          webSettings.setUseWideViewPort(true);
          webSettings.setDomStorageEnabled(true);

          mWebView.setWebViewClient(new WebViewClient() {


               // Takes the text after the last "=" of the tapped URL, which for links rewritten by
               // rewritePageLinks is the original href value.
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("=")) {

                         int lastEquals = url.lastIndexOf("=");
                         final String pageParam = url.substring(lastEquals + 1);
                         // A value of six or more characters, such as "abcdef", is sent as a "54A"
                         // request with "αNαN" appended; its reply opens OneBook in onResult.
                         if (pageParam.length() >= 6) {
                              new Thread() {
                                   @Override
                                   public void run() {
                                        new ServerCallbackRequest(self, "54A", pageParam + "αN" + "αN", "N" );
                                   }
                              }.start();

                         } else if (UiHelper.isInteger(pageParam)) {
                              int page = Integer.parseInt(pageParam);
                              BelleBexService.itemPage = (page > 999) ? "" + (page) : (page > 99) ? "0" + (page) : (page > 9) ? "00" + (page) : "000" + (page);
                              // For example, "&page=3" sets the page to "0003" and selects
                              // position 2. The spinner listener then requests that page when the
                              // position changes.
                              pageSpinner.setSelection(page - 1);
                         }
                    }
                    // Returning true for every URL, including ones without "=" or with a short
                    // non-numeric value, keeps the WebView from navigating away itself.
                    return true;
               }

          });
          mWebView.loadUrl("about:blank");
          // Only the text before the first "α" of the response is rendered. The viewport tag is
          // inserted only when the HTML contains "<head>".
          mWebView.loadDataWithBaseURL(null,
                  rewritePageLinks(response.split("α")[0]).replace("<head>", "<head> \n <meta name=\"viewport\" content=\"width=device-width , initial-scale=0.8 , user-scalable=yes\" />\n  "), "text/html", "UTF-8", null);

     }

     @Override
     public void onResult(final String request, final String response) {
          Log.i("iiiiiiiiiicon", "fillList Called.....:");
          // Invalid replies stop here; validateResponse has already shown the toast or alert.
          if (validateResponse(response)) {
               if (request.startsWith("54A") ){
                    // A "54A" reply needs at least five α-separated fields; fields 1 to 4 are
                    // joined again with α for OneBook, and field 0 is dropped.
                    String[] results = response.split("α");
                    Intent intent = new Intent(getActivity(), OneBook.class);
                    intent.putExtra("SHOW_BOOK", results[1] + "α" + results[2] + "α" + results[3] + "α" + results[4]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
               }else {
                    // onResult runs on the request's worker thread, so WebView and adapter changes
                    // are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              loadContent(response);
                              // A non-empty itemPageCount holds the page count: "3" gives pages
                              // "1", "2", "3". A non-numeric value throws NumberFormatException.
                              // The value is kept: a rebuilt tab (after the comments tab) starts
                              // with the "0" placeholder and lists the pages again from it.
                              if (BelleBexService.itemPageCount.length() > 0) {
                                   pageNumbers.clear();
                                   totalPages = Integer.parseInt(BelleBexService.itemPageCount);

                                   // Labels run from "1" to totalPages, so position p holds page
                                   // p+1, matching the mapping in onItemSelected.
                                   for (int i = 1; i <= totalPages; i++) {
                                        pageNumbers.add(i + "");
                                   }
                                   pageAdapter.notifyDataSetChanged();
                              }
                         }
                    });
               }

          }
     }

     /**
      * Plays the attention sound and shows a long toast with centred text, posting both to the UI
      * thread so it can be called from worker threads.
      */
     public void showErrorToast(final String text) {
          getActivity().runOnUiThread(new Runnable() {
               public void run() {
                    playAttentionSound();
                    Toast.makeText(activity, buildCenteredText(text),
                            Toast.LENGTH_LONG).show();
               }
          });

     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
     }

     /**
      * The dialog cannot be cancelled, and its only button closes it and then exits the app.
      * Failures to show it are swallowed.
      */
     public void showAlertDialog(final String message) {
          getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(buildCenteredText(message)).setCancelable(
                            false).setPositiveButton(buildCenteredText("اچھا"),
                            new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog,
                                                     int id) {
                                      dialog.cancel();
                                      UiHelper.exitApp();
                                 }
                            });
                    try {
                         AlertDialog alert = builder.create();
                         alert.show();
                    } catch (WindowManager.BadTokenException e) {

                    } catch (Exception e) {

                    }
               }
          });
     }


     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
     }

     /**
      * Returns false and notifies the user for a null reply, a reply starting with "EXPIRE", or
      * one shorter than three characters. For example, "" and "ok" are rejected, and "abc" passes.
      */
     public boolean validateResponse(String response) {
          boolean result = true;
          if (response == null) {
               result = false;
               showErrorToast("سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
          } else {
               if (response.startsWith("EXPIRE")) {
                    result = false;
                    showAlertDialog("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://app.example  پر دیکھیں شکریہ");
                    // The app exits two seconds later from this thread whether or not the alert's
                    // button is pressed.
                    new Thread() {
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
               } else if (response.length() < 3) {
                    // A null reply is handled before this check, so length() cannot throw here.
                    result = false;
                    showErrorToast("کوئی ریکارڈ نہیں ملا");
               }
          }
          return result;
     }


     public void nextPage(View view) {
          // Parses the selected label. With only the "0" placeholder listed, this gives 1, and
          // totalPages 0 blocks the move.
          int currentPage = Integer.parseInt(pageSpinner.getSelectedItem()
                  .toString());
          currentPage++;
          // A successful move changes the selection, and the spinner listener sends the page
          // request.
          if (currentPage <= totalPages) {
               pageSpinner.setSelection(findSpinnerPosition(pageSpinner, ""
                       + currentPage));
          }
     }

     public void prevPage(View view) {
          int currentPage = Integer.parseInt(pageSpinner.getSelectedItem()
                  .toString());
          currentPage--;
          // From page 1 the target is 0, which passes this check but is not among the rebuilt
          // labels, so findSpinnerPosition falls back to position 0, the page already shown.
          if (currentPage >= 0) {
               pageSpinner.setSelection(findSpinnerPosition(pageSpinner, ""
                       + currentPage));
          }
     }

}
