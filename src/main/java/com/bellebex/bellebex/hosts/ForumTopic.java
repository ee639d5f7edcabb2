/*
 * Loads a forum topic one page at a time and lets the user accept or reject it. onCreate shows a
 * placeholder and wires controls in initViews. When BelleBexService.itemId has exactly 6
 * characters, it requests callback "52" with itemId and the 4-digit itemPage. Replies other than
 * "61E" reach onResult, which renders the HTML through showContent and rebuilds the page spinner
 * from itemPageCount. Choosing a spinner page or tapping a numeric link writes a new itemPage and
 * repeats the "52" request, while accept and reject send "61E" and close the screen 2 s later.
 */
package com.bellebex.bellebex.hosts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.ServerCallbackRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows one topic page in a WebView with page navigation and accept/reject actions. Its input
 * comes from the static BelleBexService fields set by Forum.
 */
public class ForumTopic extends Activity implements CompletionListener, ResultListener {
    Button rejectButton;
    Button acceptButton;
    ImageButton nextButton;
    ImageButton prevButton;
    Spinner pageSpinner;
    private ArrayAdapter<String> pageAdapter;
    /**
     * Lets anonymous listeners and threads pass this activity to UiHelper and
     * ServerCallbackRequest.
     */
    ForumTopic context = this;
    ProgressDialog progressDialog;
    /**
     * Page count parsed from itemPageCount in onResult. It is 0 until the first valid reply, and
     * nextPage and prevPage do nothing while it is 0.
     */
    int lastPage = 0;
    /**
     * Labels backing pageAdapter; initViews creates the list empty and onResult refills it in
     * place.
     */
    List<String> pageNumbers;

    /**
     * Same lookup as in Forum: a case-insensitive match on item text, or 0 when nothing matches.
     */
    private int indexOf(Spinner spinner, String in)  {
        for (int i=0; i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(in)){
                return i;
            }
        }
        return 0;
    }


    /**
     * Captures 1 to 3 digits after href=, with optional single or double quotes around them;
     * href='12' yields the group "12".
     */
    private static String linkPattern = "href=(?:\"|')?((?:\\d){1,3})(?:\"|')?";

    /* Turns numeric page links into URLs ending in "=<page>" */
    private static String rewriteLinks(String original) {
        // $1 puts the captured digits at the end of a fixed absolute href. The WebViewClient in
        // showContent reads them back as a page number and does not load the URL. The pattern is
        // compiled on each call.
        return java.util.regex.Pattern.compile(linkPattern).matcher(original).replaceAll("href=\"http://app.example/&page=$1\"");
    }


	public void initViews() {
		// If itemId is shorter than 6 characters, nothing below is set up, including pageNumbers
		// and pageAdapter.
		if (BelleBexService.itemId.length()<6) return;
		// itemPage holds a 4-digit page code. Anything shorter resets to "0001", page one.
		if (BelleBexService.itemPage.length()<4) BelleBexService.itemPage = "0001";
		// Both action buttons use the AppSettings typeface and follow the same steps: dialog,
		// background request, dismissal, toast and delayed close.
		rejectButton = (Button) findViewById(R.id.mustarad);
		rejectButton.setTypeface(AppSettings.getTypeface());
		rejectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The work runs on a new thread so the request stays off the UI thread. The dialog
				// is dismissed from that thread once the request constructor returns.
				final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
				new Thread(){public void run(){
                    // The request is sent only when itemId is exactly 6 characters. The toast
                    // and the close happen either way.
                    if (BelleBexService.itemId.length()==6) new ServerCallbackRequest(ForumTopic.this.context,"61E",BelleBexService.itemId,"مسترد");
					requestDialog.dismiss();
					UiHelper.showToastWithSound(context, "کتاب مسترد کر دی گئی ہے");
                    new Thread(delayedClose).start();
                    }}.start();
			}
		});
     	acceptButton =  (Button) findViewById(R.id.qbool);
     	acceptButton.setTypeface(AppSettings.getTypeface());
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
                new Thread(){public void run(){
					// Same flow as reject; only the third request argument and the toast text
					// differ.
					if (BelleBexService.itemId.length()==6) new ServerCallbackRequest(ForumTopic.this.context,"61E",BelleBexService.itemId,"قبول");
					requestDialog.dismiss();
                    UiHelper.showToastWithSound(context, "کتاب قبول کر لی گئی ہے");
                    new Thread(delayedClose).start();
				}}.start();
			}
		});
		nextButton = (ImageButton) findViewById(R.id.topicNext);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				nextPage(view);
			}
		});
		prevButton = (ImageButton) findViewById(R.id.topicPrevious);
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				prevPage(view);
			}
		});
        // The list starts empty, so the spinner has no items until onResult fills it from the
        // first page reply.
        pageNumbers= new ArrayList<String>();
		pageSpinner =  (Spinner) findViewById(R.id.topicpages);
        pageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pageNumbers);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);
        pageSpinner.setSelection(0, false);
		pageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,final int position, long id) {
					// Positions are zero-based and pages one-based, and the page is padded to 4
					// digits. Position 11 gives page 12 and "0012"; position 999 gives 1000, which
					// is not padded.
					int desyredPage = position + 1;
					if (desyredPage > 999) {
						BelleBexService.itemPage = "" + desyredPage;
					} else if (desyredPage > 99) {
						BelleBexService.itemPage = "0" + desyredPage;
					} else if (desyredPage > 9) {
						BelleBexService.itemPage = "00" + desyredPage;
					} else {
						BelleBexService.itemPage = "000" + desyredPage;
					}
                    Log.i("iiiiiiiiiicon","getAndFill spinner calleeeeeeeeeeeeeed.....");
                    final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "فورم لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                    new Thread() {
                        public void run() {
                            // itemPage was set just above, so the request asks for the chosen
                            // page.
                            new ServerCallbackRequest(ForumTopic.this.context, "52", BelleBexService.itemId, BelleBexService.itemPage);
                            requestDialog.dismiss();
                        }
                    }.start();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}
	/**
	 * Renders one page reply in the layout's WebView. JavaScript stays off, zoom and a wide
	 * viewport are on, and link taps become page changes instead of navigation.
	 */
	public void showContent(String content){
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the rewritten links end in "=<digits>". Any other URL opens nothing.
                if (!UiHelper.isInteger(url.substring(url.lastIndexOf("=") + 1))) return true;
                // Example: a URL ending in "=7" gives page 7 and itemPage "0007".
                int desyredPage = Integer.parseInt(url.substring(url.lastIndexOf("=") + 1));
                if (desyredPage > 999) {
                    BelleBexService.itemPage = "" + desyredPage;
                } else if (desyredPage > 99) {
                    BelleBexService.itemPage = "0" + desyredPage;
                } else if (desyredPage > 9) {
                    BelleBexService.itemPage = "00" + desyredPage;
                } else {
                    BelleBexService.itemPage = "000" + desyredPage;
                }

                // When the zero-based position changes, the spinner's listener sends the "52"
                // request. Returning true keeps the WebView from loading the URL itself.
                pageSpinner.setSelection(desyredPage-1);
                return true;
            }
        });
        // Clears the previous page before the new HTML is loaded.
        webView.loadUrl("about:blank");
        // Only the text before the first α is HTML, and its numeric hrefs are rewritten before
        // loading.
        String orgContent = rewriteLinks(content.split("α")[0]);
        // String.replace changes every literal "<head>" and adds a viewport tag with a 0.8 initial
        // scale; HTML without that exact tag is loaded unchanged.
        orgContent = orgContent.replace("<head>", "<head> \n" +
                " <meta name=\"viewport\" content=\"width=device-width , initial-scale=0.8 , user-scalable=yes\" />\n  ");
        webView.loadDataWithBaseURL(null, orgContent, "text/html","UTF-8" , null);
	}

	@Override
	public void onResult(final String callbackID, final String response){
		if (!callbackID.startsWith("61E"))
        {
			Log.i("iiiiiiiiiicon","fillList Called.....:");
            if (isValidResponse(response) )
            {
                runOnUiThread(new Runnable()
                {
                  public void run()
                  {
                      showContent(response);
                      // An empty itemPageCount leaves the current page list as it is. Example: "3"
                      // gives the labels "1" to "3" and a lastPage of 3.
                      if (BelleBexService.itemPageCount.length()>0) {
                          pageNumbers.clear();
                          // itemPageCount must be an integer page count. The page list is rebuilt
                          // from it on every reply.
                          lastPage = Integer.parseInt(BelleBexService.itemPageCount);
                          for (int i=1; i <= lastPage;i++){pageNumbers.add(""+i);}
                          pageAdapter.notifyDataSetChanged();
                      }
                  }
                });
            }
        }
	}
	/**
	 * This function returns true if server response is valid string
	 */
	public boolean isValidResponse(String response) {
		// Same checks as in Forum: null, a leading "EXPIRE" (an alert, then an exit 2 s later on a
		// background thread) and replies under 3 characters all return false.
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
		// Example: with lastPage 4 and "4" selected, next is 5 and nothing happens; with "2"
		// selected, "3" is chosen and the spinner listener loads it.
		if (lastPage <= 0) return;
		int next=Integer.parseInt(pageSpinner.getSelectedItem().toString())+1;
		if (next <= lastPage) {
			pageSpinner.setSelection(indexOf(pageSpinner, next + ""));
		}
	}
	public void prevPage (View view) {
		if (lastPage <= 0) return;
		// From "1", prev is 0. indexOf finds no "0" and returns 0, so page 1 stays selected.
		int prev=Integer.parseInt(pageSpinner.getSelectedItem().toString())-1;
		if (prev >= 0) {
			pageSpinner.setSelection(indexOf(pageSpinner, prev + ""));
		}
	}
	/**
	 * Started through a new Thread on each accept or reject, as a Thread can be started only once.
	 */
	Thread delayedClose = new Thread()
	{
		// finish() runs on this background thread after the 2 s sleep; an interrupt or any other
		// exception is printed instead.
		public void run() {
			try {
				Thread.sleep(2000);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with UiHelper, then shows a right-to-left placeholder until the
        // first page arrives.
        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);
        setContentView(R.layout.hosts_forumtopic);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadDataWithBaseURL(null,
                "<html><body dir=\"rtl\"><p align=\"center\" style=\"margin-top: 0\">اگر یہ صفحہ زیادہ دیر تک خالی نظر آئے تو فورم لسٹ پر واپس جا کر کسی ٹاپک پر کلک کریں</p></body></html>",
                "text/html", "UTF-8", null);
        // Runs after the layout is set so that its findViewById calls find the views.
        initViews();
        final ProgressDialog requestDialog = progressDialog = UiHelper.showProgress(context, "کتاب لوڈ ہو ہو رہی ہے ۔ ۔ ۔", "", false);
        new Thread() {
            public void run() {
                // Only an id of exactly 6 characters is requested. Otherwise the placeholder stays
                // and the dialog is just dismissed.
                if (BelleBexService.itemId.length() == 6)
                    new ServerCallbackRequest(ForumTopic.this.context, "52", BelleBexService.itemId, BelleBexService.itemPage);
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
        // The menu action is delegated to UiHelper, and the base class result is still returned.
        UiHelper.onMainMenuItemSelected(this, item);
		return super.onOptionsItemSelected(item);
	}

}
