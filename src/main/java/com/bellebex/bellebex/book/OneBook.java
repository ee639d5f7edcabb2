/*
 * Displays one page of a book in a WebView and lets the user move between pages with a spinner,
 * next/previous buttons and in-page links. onCreate splits the SHOW_BOOK extra into book id, page,
 * name and page count, builds the controls, then fills the spinner with page numbers and selects
 * the starting page. Each spinner selection pads the page to four digits and sends a "52" request
 * on a worker thread; responses arrive in onResult, which shows them with showContent. Links whose
 * value is six or more characters send a "54A" request instead, and its result restarts this
 * activity for the linked book.
 */
package com.bellebex.bellebex.book;

import android.app.ActionBar;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OneBook extends Activity implements CompletionListener, ResultListener{
	
	/**
	 * Backing list of the spinner: the labels "1" to totalPages once onCreate fills it, or only a
	 * "0" placeholder before that.
	 */
	List<String> pageList;
	private ArrayAdapter<String> pageAdapter;
	Spinner pageSpinner;
	ImageButton nextButton;
	ImageButton prevButton;
 	Button writeButton;
 	Button commentsButton;
	
	
	/**
	 * Captures an unquoted, single- or double-quoted href value of one to six word characters,
	 * such as 12 or '0012'.
	 */
	private static String LINK_PATTERN = "href=(?:\"|')?((?:\\w){1,6})(?:\"|')?";
	String showBook = "";
	String bookId = "";
	String pageNumber = "";
  	String bookName = "";
	String pageCount = "";

	/**
	 * Alias of the activity for anonymous listeners and threads, where plain this would mean the
	 * inner object.
	 */
	public OneBook context = this;
	

	/**
	 * Parsed from pageCount in onCreate; nextPage will not go past it.
	 */
	int totalPages = 0;
	
	/**
	 * Held so playAttentionSound can release the previous player before creating a new one.
	 */
	MediaPlayer player =null;
	
	/**
	 * Turns each short href into an absolute URL ending in "&page=" plus the captured value, so
	 * shouldOverrideUrlLoading can recover it as the text after the last "=". Example: href='0012'
	 * becomes a URL ending in &page=0012.
	 */
	private static String rewritePageLinks(String content) {
        // match all the links
        Pattern p = Pattern.compile(LINK_PATTERN);
        Matcher m = p.matcher(content);
        // replace href values
        return m.replaceAll("href=\"http://books.example/&page=$1\"");
    }
	
	/**
	 * Case-insensitive search over the spinner items; returns the first match, or 0 when nothing
	 * matches, so a missing label falls back to the first item.
	 */
	private int findItemPosition(Spinner spin, String text)
	{
		int index = 0;

		for (int i = 0; i < spin.getCount(); i++) {
		    if (spin.getItemAtPosition(i).toString().equalsIgnoreCase(text)){
		           index = i;
		           break; // terminate loop
		    }
		}
		return index;
	
	}
	
	
	   
	/**
	 * Spans the whole text with the app typeface and centre alignment. Dialogs, buttons and toasts
	 * use it for their text.
	 */
	private SpannableStringBuilder buildCenteredText(String urdu) {
		SpannableStringBuilder str = new SpannableStringBuilder(urdu);
		str.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0 , str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new AlignmentSpan() {
			@Override
			public Layout.Alignment getAlignment() {
				return Layout.Alignment.ALIGN_CENTER;
			}
		}, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		return str;
	}
	
	/**
	 * Shows a non-cancelable progress dialog whose only button dismisses it. If skipAlertMsg is
	 * longer than one character, that button also shows it with showAlert, whose OK button exits
	 * the app. Exceptions from show() are swallowed, so the returned dialog may not be on screen.
	 */
	public ProgressDialog showProgress(String msg, final String skipAlertMsg, final boolean dismissable){
		
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(buildCenteredText(msg));
		progress.setCancelable(false);
		progress.getWindow().setGravity(Gravity.RIGHT);
		progress.setButton(ProgressDialog.BUTTON_NEGATIVE, buildCenteredText("بند"),
		   	 
			new DialogInterface.OnClickListener(){
			      public void onClick(DialogInterface dialog, int which) {
			 
			    	  if(dismissable){
			    		  
			      			
			    	  }
			      
			    	  dialog.dismiss();
			    	  if(skipAlertMsg.length()>1){
			    		  
			    		  showAlert(skipAlertMsg);
			    	  } 
			      		
			      		
			      }
		});
		
		try{
		
		progress.show();
		
		} catch (final WindowManager.BadTokenException e) { 
			
		} catch (final Exception e) {
		 
			
		}
		
		return progress;
		
	}
	/**
	 * Requires setContentView to have run. It does nothing unless bookId has at least six
	 * characters, which leaves the buttons, spinner and pageList null.
	 */
	public void setupControls(){
		final View view =  findViewById(R.id.topic);
	 	if(bookId.length()>=6){
		  
		  
		   // A page shorter than four characters is replaced with the first page, "0001".
		   if(pageNumber.length()<4){
			   pageNumber = "0001";
		   }
		  
		   	
    	
    	writeButton = (Button)view.findViewById(R.id.writejokes); 
    	writeButton.setTypeface(AppSettings.getTypeface());
    	// Both buttons open OneBookComments for this book; they differ only in the SCREEN extra,
    	// "G" here and "S" below.
    	writeButton.setOnClickListener(new View.OnClickListener() {
     		@Override
    		public void onClick(final View v) {
          
    			Intent intent = new Intent(context, OneBookComments.class);
    			intent.putExtra("BOOK_ID", bookId);
    			intent.putExtra("BOOK_NAME", bookName);
    			intent.putExtra("SCREEN", "G");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			startActivity(intent);
    			
    		}
    	});	
		   	
    	commentsButton = (Button)view.findViewById(R.id.seecomments);
      	commentsButton.setTypeface(AppSettings.getTypeface());
    	commentsButton.setOnClickListener(new View.OnClickListener() {
     		@Override
    		public void onClick(final View v) {
            
    			Intent intent = new Intent(context, OneBookComments.class);
    			intent.putExtra("BOOK_ID", bookId);
    			intent.putExtra("BOOK_NAME", bookName);
    			intent.putExtra("SCREEN", "S");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			startActivity(intent);
    			
    		}
    	});	
		   

			nextButton= (ImageButton)view.findViewById(R.id.topicNext); 	 
	  	
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					nextPage(v);
					
				}
			});	
			
    	
  
			prevButton= (ImageButton)view.findViewById(R.id.topicPrevious); 	  	
    	
			prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					prevPage(v);
					
				}
			});	

			pageList = new ArrayList<String>();
		    pageSpinner = (Spinner)view.findViewById(R.id.topicpages); 	
			pageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pageList);
		 	pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pageSpinner.setAdapter(this.pageAdapter);
		
				
		
				pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 
		                  @Override
		                  public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
		                        
		                	  
		                	  Log.i("iiiiiiiiiicon","getAndFill spinner calleeeeeeeeeeeeeed.11....:"+pageList.size());
		                	  if(pageList.size()<0){
		                		  Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.0....");
		                	  }
		                	  else{
		                		  Log.i("iiiiiiiiiicon","getAndFill spinner calleeeeeeeeeeeeeed.1....:"+pageList.size());
			                	  
		                		  // Spinner positions are zero-based and pages start at 1. The
		                		  // number is padded to four digits: position 4 gives page 5 and
		                		  // "0005", and position 41 gives "0042". Pages above 999 stay
		                		  // unpadded.
		                		  position = position +1;
		                		  String pageString = ""+position;
			                	  
			                	  if(position>999){
			                		  pageString = ""+position;
			                		 
			                	  }
			                	  else if(position>99){
			                		  pageString = "0"+position;
			                	  }
			                	  else if(position>9){
			                		  pageString = "00"+position;
			                	  }
			                	  else
			                		  
			                		  pageString = "000"+position;
			                	  
			                		  
		                		  pageNumber = pageString;
			                 
					   			  Log.i("iiiiiiiiiicon", "getAndFill spinner calleeeeeeeeeeeeeed.....");
		
					   			  final ProgressDialog progressDialog = showProgress("فورم لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",  "", false); 
											
										// The request runs on a worker thread and the dialog is
										// dismissed when it finishes. The thread reads the
										// pageNumber field when it runs, so a later selection can
										// change the page it asks for.
										Thread thread = new Thread(){
												@Override
												public void run(){
													new ServerCallbackRequest(context, "52", bookId, pageNumber);
		
													progressDialog.dismiss();
												}       		     
				            };				           
					   			thread.start();
		                }
						   		
		                  }
		
		                  @Override
		                  public void onNothingSelected(AdapterView<?> parent) {
		
		                  }
		          });
			// Placeholder entry until onCreate replaces the list with the real page numbers.
			pageList.add("0");
			pageAdapter.notifyDataSetChanged();
	 	}
	}
	
	/**
	 * Called on the UI thread from onResult. showBookContent is a response whose first α-separated
	 * field is the page HTML.
	 */
	public void showContent(final String showBookContent){

		
		final WebView webview = (WebView)findViewById(R.id.webview);

		final WebSettings ws = webview.getSettings();

		 ws.setJavaScriptEnabled(true); 
		 ws.setSupportZoom(true);
		 ws.setBuiltInZoomControls(true); 
		 ws.setDefaultTextEncodingName("utf-8");
		 ws.setLoadWithOverviewMode(true);
		 ws.setUseWideViewPort(true);
		 ws.setDomStorageEnabled(true);
		 
		 webview.setWebViewClient(new WebViewClient()
		 {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
	        	
	        	if(url.contains("=")){
	        		
	        		// The value after the last "=" is the href value that rewritePageLinks put
	        		// there.
	        		String newPageNumber = url.substring(url.lastIndexOf("=")+1);
	        		// Six or more characters mean a book id, for example "ABC123". That sends a
	        		// "54A" request on a worker thread, and onResult then restarts the activity
	        		// for that book.
	        		if(newPageNumber.length()>=6){
	        			 
	        			// a long value is a book id: request that book
	        			final String linkedBookId = newPageNumber;
	        			
        			    Thread thread = new Thread(){
							@Override
							public void run(){
	        			
	        			new ServerCallbackRequest(context, "54A", linkedBookId+"αNαN", "N");
	        			
				        								
						}
        			    };
				           
        			    thread.start();
	        			
	        		} else{
	        		
	        		// Shorter numeric values are pages. For example, "12" becomes "0012" and
	        		// selects spinner position 11, and the spinner listener then loads that page.
	        		if(UiHelper.isInteger(newPageNumber)){
	        			  
	        			int page = Integer.parseInt(newPageNumber);
	        			  
	        			if(page>999){
	        				newPageNumber = ""+page;
	        			}
	        			else if(page>99){
	        				newPageNumber = "0"+page;
	        			}
	        			else if(page>9){
	        				newPageNumber = "00"+page;
	        			}
	        			else
	        				newPageNumber = "000"+page;
	        			  
	        			  
	        			pageNumber = newPageNumber;
	        			
	        			 
		                	pageSpinner.setSelection(page-1);	
           	      	
	        		}
	        		
	        		}
	        	}
	        	
	            // links are handled here and never loaded in the web view
	            return true;
	        }
	    }
		                            
		                            );
			// Clears the previous page before the new HTML loads.
			webview.loadUrl("about:blank");
		
		// Keeps only the HTML before the first α, rewrites its links, and puts a viewport meta tag
		// after <head> so the page opens at 0.8 scale with zoom allowed.
		webview.loadDataWithBaseURL(null, rewritePageLinks(showBookContent.split("α")[0]).replace("<head>","<head> \n <meta name=\"viewport\" content=\"width=device-width , initial-scale=0.8 , user-scalable=yes\" />\n  "), "text/html", "UTF-8", null);		
		
	}	
	
	/**
	 * Requests start on worker threads, so the non-"54A" branch moves WebView work onto the UI
	 * thread. An invalid result has already been reported by isValidResponse and is otherwise
	 * ignored.
	 */
	@Override
	public void onResult(final String prefix, final String result){
		
		Log.i("iiiiiiiiiicon", "fillList Called.....:");
		
		if(isValidResponse(result)){
		
			if(prefix.startsWith("54A")){
		
				
				// Fields 1 to 4 are joined back into a SHOW_BOOK value that onCreate can split.
				// Field 0 is dropped, so the response needs at least five α-separated fields.
				String []fields = result.split("α");
			
				Intent myIntent = new Intent(context, OneBook.class);
				myIntent.putExtra("SHOW_BOOK", fields[1]+"α"+fields[2]+"α"+fields[3]+"α"+fields[4]);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
				
			}
			else{
				
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						showContent(result);
					}
				});
					
			
			}	
			
			
			
		}
		
	}	
	 
	
	/**
	 * Looks up the raw resource named "attention" by name at run time. Any previous player is
	 * reset and released first, so only one stays alive.
	 */
	public void playAttentionSound() {
		
		if(player !=null){
			
			player.reset();
			 player.release();
			
			
		}
		
		
		int resID = getResources().getIdentifier("attention", "raw", this.getApplicationInfo().packageName);	
		player = MediaPlayer.create(context, resID);
		player.start();
		
		
	}
	/**
	 * Safe to call from worker threads: the sound and the toast are posted to the UI thread.
	 */
	public void showErrorToast(final String msg){
		
 
		
		runOnUiThread(new Runnable() {

			 
			public void run() {
				
				playAttentionSound();
				Toast.makeText(context, buildCenteredText(msg), Toast.LENGTH_LONG).show();
				
			}

		});
			
	}
	
	
	@Override
	public void onComplete() {
		
		finish();
		
		
	}
 
	/**
	 * Non-cancelable alert posted to the UI thread. Its OK button exits the whole app through
	 * UiHelper.exitApp.
	 */
	public void showAlert(final String msg){
		
		 
		
		runOnUiThread(new Runnable() {

			 
			public void run() {
						
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            
				builder.setMessage(buildCenteredText(msg));
				builder.setCancelable(false);
				builder.setPositiveButton(buildCenteredText("اچھا"), new DialogInterface.OnClickListener() {
	                    public void onClick(final DialogInterface dialog, final int id) {
	                        dialog.cancel();
	                     	UiHelper.exitApp();
	                       
	                    }
	            });
	            
				
				
				try{
		   			
					final AlertDialog alert = builder.create();
					alert.show();
		   			
		   			} catch (final WindowManager.BadTokenException e) { 
		   				
		   			} catch (final Exception e) {
		   			
		   				 
		   			}
				
			}

		});
	 	
	}

	/**
	 * Reports the failure to the user as a side effect. Checks run in order: a null result gives a
	 * network toast, an "EXPIRE" prefix gives an alert, and anything shorter than three
	 * characters, such as "OK", gives a no-records toast.
	 */
	public boolean isValidResponse(final String result){

		if(result==null){

			showErrorToast("سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
			return false;	
			
		}
		else if(result.startsWith("EXPIRE")){


			showAlert("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://books.example  پر دیکھیں شکریہ");
			// Exits the app two seconds after the expiry alert, even if the user has not pressed
			// its button.
			Thread t = new Thread() {
		    public void run() {
		        try {
		            sleep(2000);

		            UiHelper.exitApp();
		            
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }

		    }
			};

			t.start();
			
			return false;

			 
		}

		else if(result.length()<3){

			showErrorToast("کوئی ریکارڈ نہیں ملا");
			return false;
		}

		return true;
	}

 	public void exitApp(View v) {
	
    	UiHelper.exitApp();	
    }

	public void homePressed(View v) {
		
		UiHelper.openHome(this);
	
	
	}

	
	
	/**
	 * Works on the spinner labels rather than positions, so the selected item must parse as an
	 * integer. Nothing happens past totalPages.
	 */
	public void nextPage(View v) {
	
	
		
		String  current = pageSpinner.getSelectedItem().toString();  
		
		int  targetPage  = Integer.parseInt(current);
		targetPage = targetPage + 1;
		
	
		if(targetPage<=totalPages){
		
			pageSpinner.setSelection( findItemPosition(pageSpinner,""+targetPage)); 
	

		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		UiHelper.activeActivities.add(this);
		// With no extras, showBook stays "" and the splits below fail. SHOW_BOOK must hold id,
		// page, name and count separated by α.
		Bundle b = getIntent().getExtras();
		
		if(b != null){
			
			showBook = b.getString("SHOW_BOOK");		
		
		}
		
		
		
		bookId = showBook.split("α")[0];
		pageNumber = showBook.split("α")[1];
		bookName = showBook.split("α")[2];
		pageCount = showBook.split("α")[3];
	
		
	      
		 
		UiHelper.disablePermanentMenuKey(this);
		
		setContentView(R.layout.forum_topic);
		
		 final ActionBar ab = getActionBar();
         
		 ab.setDisplayShowHomeEnabled(false);
		 ab.setDisplayShowTitleEnabled(false);
	        
	     LayoutInflater inflator = LayoutInflater.from(this);
	     View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);
	   
	     TextView title = (TextView) v.findViewById(R.id.title_text);
	     title.setText(" کتاب "+" ( "+AppSettings.getUsername()+" )");
	      
	     
	     //assign the view to the actionbar
	     ab.setCustomView(v);
	     ab.setDisplayShowCustomEnabled(true);
	        
		// Must run after setContentView and before the runnable below, which uses pageList,
		// pageAdapter and pageSpinner created here.
		setupControls();
		
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());
		// Called from onCreate, which is already on the UI thread, so this runs at once.
		runOnUiThread(new Runnable() {
			public void run() {
		
				
				if(pageCount.length()>0 ){
				    
					pageList.clear();
			    	  
					totalPages = Integer.parseInt(pageCount);
			    	
					for(int i=1;i<=totalPages;i++){
						pageList.add(""+i );
					}
					
					// The adapter must be told about the new items before setSelection. Selecting
					// the starting page then reaches the spinner listener, which requests that
					// page.
					pageAdapter.notifyDataSetChanged();
					// opens at the page SHOW_BOOK names
					pageSpinner.setSelection(Integer.parseInt(pageNumber) - 1);
			    	   
						
			    }
			}
		});
		
	
 		
		}
	 
	
	/**
	 * From page 1 the target is 0, which matches no label, so findItemPosition returns position 0
	 * and the selection stays on page 1.
	 */
	public void prevPage(View v) {
		
		
		String  current = pageSpinner.getSelectedItem().toString();  
		
		int  targetPage  = Integer.parseInt(current);
		targetPage = targetPage - 1;
		
		if(targetPage>=0){
		
			pageSpinner.setSelection( findItemPosition(pageSpinner,""+targetPage));  
	
		}
	
	}
	
}
