/*
 * Runs the forum list screen inside ForumActivity. When the view is created it sends request 53A
 * on a worker thread; onResult routes that reply to loadFilters, which builds the page spinner and
 * the publisher and author suggestions, and routes every other reply to fillData, which refills
 * the rows. Text search (53D), publisher (53B), author (53C) and latest (53E) each clear the other
 * inputs, show a progress dialog, send from a new thread and then dismiss the dialog. loadFilters
 * has to run before fillData, because fillData refills the pageNumbers list and notifies the
 * pageAdapter that loadFilters creates. Tapping a row copies the post into BelleBexService static
 * fields and moves the host pager to its second page.
 */
package com.bellebex.bellebex.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.ServerRequest;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.feedback.FeedBack;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment  extends Fragment implements ResultListener {

	/**
	 * Static, so it is shared by every instance of this fragment; each initViews call replaces it.
	 */
	public static InlineKeyboard keyboard;
	ForumActivity forumActivity;
	EditText searchField;
	AutoCompleteTextView authorInput;
	AutoCompleteTextView publisherInput;
	String[] authorNames;
	String[] publisherNames ;
	ListView forumList;
   
    Button searchButton;
    Button uploadButton;
    ImageButton nextPageButton ;
    ImageButton prevPageButton;
  
	private ArrayAdapter<String> authorAdapter;
    private ArrayAdapter<String> publisherAdapter;
    
    /**
     * Used inside the anonymous Thread subclasses, where this would refer to the thread rather
     * than the fragment.
     */
    ForumFragment self = this;
	/**
	 * This same list is handed to ForumAdapter, and it is cleared and refilled in place so the
	 * adapter sees the changes.
	 */
	ArrayList forumItems= new ArrayList();
	ForumAdapter forumAdapter;
	int currentPage =1;
	/**
	 * Stays 0 until a reply sets it; nextPage and prevPage do nothing while it is 0 or less.
	 */
	int pageCount=0;
	Spinner pageSpinner;
	List<String> pageNumbers;
	private ArrayAdapter<String> pageAdapter;
	
    
    Button latestButton;

    ImageButton nextButton;
    ImageButton prevButton;
    
	Boolean flag = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	} 	
 /**
  * Linear, case-insensitive comparison of each entry's toString. With labels "1" to "5" and data
  * "3" it returns 2. When nothing matches it returns 0, so the first entry gets selected.
  */
 private int indexOfItem(Spinner spnr, String data){       
        
        for(int i=0;i<spnr.getCount();i++){            
            if(spnr.getItemAtPosition(i).toString().equalsIgnoreCase(data)){  
                return i;
            }
        }       
        return 0;   
}  
 /**
  * Gives the whole text the app typeface and centre alignment; used for toasts, dialog messages
  * and button labels.
  */
 private SpannableStringBuilder styledText(String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		sb.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new AlignmentSpan() {
			           @Override public Layout.Alignment getAlignment() { return Layout.Alignment.ALIGN_CENTER ; }
		        }, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
	public  void showError(final String msg) {
		// Posted to the UI thread so that showError can be called from any thread.
		getActivity().runOnUiThread(new Runnable() {
	  		public void run() {
	  			
	  	    	playAttentionSound();
                Toast toast = Toast.makeText(forumActivity, styledText(msg),Toast.LENGTH_LONG);
                toast.show();
            }
	
		}); 
	}
	MediaPlayer alertPlayer = null;
	ServerRequest pendingRequest = null;
	public void playAttentionSound() {

		// The previous player is freed before a new one is created, so at most one is held and
		// onDestroy has only one to release.
		if(alertPlayer!=null) {
			alertPlayer.reset();
			alertPlayer.release();
		}
		// The sound is looked up by the name attention among the app package's raw resources.
		int resourceId = getResources().getIdentifier("attention", "raw", getActivity().getApplicationInfo().packageName);
		alertPlayer = MediaPlayer.create(forumActivity, resourceId);
		alertPlayer.start();

	} 
	/**
	 * Builds a dialog that cannot be cancelled and has a single negative button. Pressing the
	 * button dismisses the dialog and, when alert is longer than one character, shows alert
	 * through showAlert.
	 */
	public  ProgressDialog showProgress(final String msg, final String alert, final boolean isOk) {
		final ProgressDialog hudDialog = new ProgressDialog(getActivity());
		hudDialog.setMessage(styledText(msg));
		hudDialog.setCancelable(false);
		hudDialog.getWindow().setGravity(Gravity.RIGHT);
		hudDialog.setButton(AlertDialog.BUTTON_NEGATIVE, styledText("\u0628\u0646\u062f"), new  DialogInterface.OnClickListener()	{
			public void onClick(DialogInterface dialog, int which) {
				if(isOk) {
			
				}
				dialog.dismiss();
				if(alert.length()>1)showAlert(alert);
			}
		});
		// If showing fails, for example with BadTokenException when the window is gone, the error
		// is ignored and the dialog is still returned, so callers can call dismiss on it as usual.
		try {
			hudDialog.show();
		} catch(WindowManager.BadTokenException  e) {
	
		} catch(Exception e) {
		
		}
		return hudDialog;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.forum_list, container, false);
		initViews(view);
		final ProgressDialog pDialog = showProgress("\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
		new Thread() {
			public void run() {
				// self is passed as the ResultListener, and onResult sends a 53A reply to
				// loadFilters. The dialog is dismissed once the constructor returns.
				new ServerCallbackRequest(self, "53A", "0\u03b1\u062a\u0627\u0632\u06c1 \u062a\u0631\u06cc\u0646\u03b10\u03b1FOR", " ");
				pDialog.dismiss();
			}
			
		}.start();
		
		return view;
	}
	 @Override
	 public void onAttach(Activity activity) {
		 super.onAttach(activity);
	     // The host must be a ForumActivity; any other activity makes this cast throw
	     // ClassCastException.
	     forumActivity = (ForumActivity)activity;
	 }
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // The player of the last attention sound goes with the fragment.
		 if(alertPlayer!=null) {
			 alertPlayer.release();
		 }
	 }
	public void initViews(View view) {
		
		// Uses the sindhi key layout when the keyboard-language setting starts with the given
		// prefix, and the urdu layout otherwise.
		keyboard = new InlineKeyboard(forumActivity, view, R.id.keyboardviewforumlist,
				AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a")? R.xml.sindhi:R.xml.urdu);
		authorInput = (AutoCompleteTextView) view.findViewById(R.id.autoAuthor);
		authorInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(view, R.id.autoAuthor);
		authorInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
            
            	// Clearing the other two inputs makes later page-spinner changes fall through to
            	// the author branch.
            	publisherInput.setText("");
            	searchField.setText("");
            	
           	    final ProgressDialog pDialog = showProgress("\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
        		new Thread() {
        			public void run() {
        				
        				// The payload is text α page α flag. Picking a suggestion always asks for
        				// page 0 with flag Y, while page-spinner changes send the selected
        				// position with N.
        				new ServerCallbackRequest(self, "53C", authorInput.getText().toString() + "\u03b10\u03b1Y", " ");
        				
        				pDialog.dismiss();
        			}
        			
        		}.start();
            
            }
		});
		publisherInput = (AutoCompleteTextView) view.findViewById(R.id.autoPublisher);
		publisherInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(view, R.id.autoPublisher);
		publisherInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        
            	authorInput.setText("");
            	searchField.setText("");
      
            	final ProgressDialog pDialog = showProgress("\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
        		new Thread() {
        			public void run() {
        				new ServerCallbackRequest(self, "53B", publisherInput.getText().toString() + "\u03b10\u03b1Y", " ");
            
        				pDialog.dismiss();
        			}
        			
        		}.start();
            
            }
		});
   
		searchField = (EditText) view.findViewById(R.id.searchForum);
		searchField.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(view, R.id.searchForum);
		
		searchButton = (Button) view.findViewById(R.id.searchForumB);
		searchButton.setTypeface(AppSettings.getTypeface());
		
		searchButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	          	// Clearing author and publisher leaves only the search text, so page changes
	          	// resend request 53D.
	          	authorInput.setText("");
	          	publisherInput.setText("");
				onSearchClick(v);
	        	
	        }
	    });
		
		// forumItems outlives the view, so rows left from an earlier view are dropped before a new
		// adapter is bound to it.
		forumItems.clear();
		forumList = (ListView) view.findViewById(R.id.forumList);
		forumAdapter = new ForumAdapter(forumActivity, forumItems);
		forumList.setAdapter(forumAdapter);
    	forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
            	if((keyboard!=null)&&keyboard.isShowing())
            	keyboard.hideKeyboard();
        	
            	// Page "0001", the page count and the comment count are stored along with the post
            	// id and title.
            	ForumPost item = (ForumPost) parent.getItemAtPosition(position);
			
				BelleBexService.itemId = item.getPostId() ;
				BelleBexService.itemPage = "0001";
		
				BelleBexService.itemPageCount = item.getPageCount();
				BelleBexService.itemCommentCount = item.getCommentCount();
				Log.i("iiiiiiiiiicon","FillCommentsssssssssssss:"+item.getCommentCount());
				BelleBexService.itemTitle =  item.getTitle();
			
				// Only the open post shows the open-book icon. The previously open post is reset
				// to the forum icon, and the list is redrawn to reflect both changes.
            	if(BelleBexService.openPost != null) {
      			BelleBexService.openPost.setIconRes(R.drawable.forum);
            	}
				item.setIconRes(R.drawable.openbook);
            	BelleBexService.openPost = item;
            	forumAdapter.notifyDataSetChanged();
			
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Moves the host pager to its second page after the chosen post has been
						// stored in BelleBexService.
						forumActivity.viewPager.setCurrentItem(1);
						forumActivity.pagerAdapter.notifyDataSetChanged();
					}
				});
           	
	        }
		});

		forumList.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(final View v, MotionEvent event) {
	           int action = event.getAction();  

			   // Dragging the list hides the inline keyboard; returning false lets the list go on
			   // handling the touch and scrolling.
			   if (action ==  MotionEvent.ACTION_MOVE  ) {
				   if((keyboard!=null)&&keyboard.isShowing())
				   	keyboard.hideKeyboard();
	            }
	            return false;
	        }
	    });
	
		
		nextButton = (ImageButton) view.findViewById(R.id.forumNext);

		// nextButton and nextPageButton refer to the same view.
		nextPageButton = (ImageButton) view.findViewById(R.id.forumNext);
		 nextPageButton.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		         nextPage(v);
		      }
		   });
		 pageSpinner = (Spinner)  view.findViewById(R.id.forumPages);		
		 pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		     public void onItemSelected(AdapterView<?> adapter, final View view, 
		       final int position, long id) {
					final ProgressDialog pDialog = showProgress("\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
					new Thread() {
				      public void run() {
				        	// The first filter longer than one character wins, checked in the
				        	// order search text, publisher, author; when none qualifies, the
				        	// latest list (53E) is requested. A single typed character does not
				        	// count as a filter.
				        	if(searchField.getText().toString().length()>1) {
				        	
									new ServerCallbackRequest(self, "53D", searchField.getText().toString() + "\u03b1" + position + "\u03b1N", " ");
				        	} else if(publisherInput.getText().toString().length()>1) {
				        	
				        		new ServerCallbackRequest(self, "53B", publisherInput.getText().toString() + "\u03b1" + position + "\u03b1N", " ");
				        			
				        	} else if(authorInput.getText().toString().length()>1) {
				        		new ServerCallbackRequest(self, "53C", authorInput.getText().toString() + "\u03b1" + position + "\u03b1N", " ");
				        			
				        	} else {
				        	
				        			// Only the latest-list requests pass
				        			// BelleBexService.statusCode as the last argument; the others
				        			// pass a single space.
				        			new ServerCallbackRequest(self, "53E", authorInput.getText().toString() + "\u03b1" + position + "\u03b1N", BelleBexService.statusCode);
				        	
				        	}
							pDialog.dismiss();
						}
				       
				      }.start();
					
		     }
		     public void onNothingSelected(AdapterView<?> adapter)
		     {
		    
		     }
		     });
		  
		 forumList.setSelectionAfterHeaderView();
		 
		prevButton = (ImageButton) view.findViewById(R.id.forumPrevious);

		 prevPageButton = (ImageButton) view.findViewById(R.id.forumPrevious);
		 prevPageButton.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		         prevPage(v);
		      }
		   });
		 latestButton = (Button) view.findViewById(R.id.tazatareenB);
		 latestButton.setTypeface(AppSettings.getTypeface());
		 
		 latestButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
						// All three inputs are cleared, so later page changes also fall through to
						// the 53E branch.
						authorInput.setText("");
		        		publisherInput.setText("");
		        		searchField.setText("");
		        		final ProgressDialog pDialog = showProgress("\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
		        		new Thread() {
		        			public void run() {
		        				
		        					new ServerCallbackRequest(self, "53E", authorInput.getText().toString() + "\u03b10\u03b1Y", BelleBexService.statusCode);
		        			
		        				pDialog.dismiss();
		        			}
		        			
		        		}.start();
		        	
		        }
		    });
	 
		uploadButton = (Button) view.findViewById(R.id.uploadB);
		uploadButton.setTypeface(AppSettings.getTypeface());
		getActivity().runOnUiThread(new Runnable() {
	  		public void run() {
	  			
	  		// Chooses the label with the same statusCode test that fillData uses to pick the book
	  		// or forum row icon.
	  		if(BelleBexService.statusCode.startsWith("0")) {
	  			uploadButton.setText("\u06a9\u062a\u0627\u0628 \u0627\u067e\u0644\u0648\u0688");
	  		} else {
	  			uploadButton.setText("\u0622\u0631\u0679\u06cc\u06a9\u0644 \u0644\u06a9\u06be\u06cc\u06ba");
	  		}
						
	  		}});
		uploadButton.setOnClickListener(new View.OnClickListener() {
 
	        @Override
	        public void onClick(View v) {
				if (UiHelper.isNetworkAvailable(ForumFragment.this.getActivity())) {
					{
	  		    	// The current statusCode is stored as defaultStatus before FeedBack is
	  		    	// started. With no network, only an alert is shown.
	  		    	BelleBexService.defaultStatus = BelleBexService.statusCode;
			    	Intent intent = new Intent(ForumFragment.this.getActivity(),FeedBack.class);
	
			    	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    	 startActivity(intent);
			  			
			  	}
				}
	            else {
	            	{
	            	        UiHelper.showAlert(ForumFragment.this.getActivity(), 
	            	                        "\u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0628\u0646\u062f \u06c1\u06d2"
	            	                        );
	            	}
	            }
	        }
	    });

	}

	// response: page count δ publishers (β separated) δ authors (β separated)
    	public void loadFilters(String data) {
    		String[] sections = null;
    
    		
    		// String.split drops trailing empty strings, so a response whose last section is empty
    		// fails the three-section check. The whole response is passed to isValidResponse, as
    		// the page count may have one or two digits.
    		sections = data.split("\u03b4");
    		if(isValidResponse(data)) {
    		if(sections.length < 3) {
		       showAlert("\u0633\u0631\u0648\u0631 \u0645\u0635\u0631\u0648\u0641 \u06c1\u06d2 \u06cc\u0627 \u0622\u067e\u06a9\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06a9\u0634\u0646 \u06a9\u0627\u0645 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0631\u06c1\u0627");
		       return;
    		}
    		try {
    			// A non-numeric count shows the same alert as a short response and stops before
    			// any spinner or suggestion state changes.
    			Integer.parseInt(sections[0]);
    		} catch (NumberFormatException e) {
		       showAlert("\u0633\u0631\u0648\u0631 \u0645\u0635\u0631\u0648\u0641 \u06c1\u06d2 \u06cc\u0627 \u0622\u067e\u06a9\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06a9\u0634\u0646 \u06a9\u0627\u0645 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0631\u06c1\u0627");
		       return;
   		    }
    			
    			// Spinner labels run from "1" to pageCount. For "3δAβBδX" the pages are 1, 2 and
    			// 3, the publishers are A and B, and the author is X. A count of 0 gives an empty
    			// spinner.
    			pageCount = Integer.parseInt(sections[0]);
    			pageNumbers = new ArrayList<String>();
    		
    			for(int i=1; i<=pageCount ; i++) {
    				pageNumbers.add(""+i);
    			}
    		
    		
    		pageAdapter = new ArrayAdapter<String>(forumActivity,  android.R.layout.simple_spinner_item, pageNumbers);
    		pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		pageSpinner.setAdapter(pageAdapter);

    		
    		publisherNames = sections[1].split("\u03b2");
    		publisherAdapter = new ArrayAdapter<String>(forumActivity,  R.layout.dropdown, publisherNames);
    		publisherInput.setAdapter(publisherAdapter);
    		// A threshold of 1 makes suggestions appear after the first typed character.
    		publisherInput.setThreshold(1);
			
    		authorNames = sections[2].split("\u03b2");
    		authorAdapter = new ArrayAdapter<String>(forumActivity,  R.layout.dropdown, authorNames);
			authorInput.setAdapter(authorAdapter);
    		authorInput.setThreshold(1);
    
		}
	}
	// response: page count δ rows separated by β, columns separated by α
		public void fillData(final String data) {
		
    		String[] sections = null;
    	
			// A reply with no δ, with fewer than two sections or with a non-numeric page count is
			// ignored and leaves the list unchanged.
			if(isValidResponse(data) && data.contains("\u03b4")) {
    		    sections = data.split("\u03b4");
    		    if(sections.length < 2) {
    		    	return;
    		    }
    			int pages;
    			try {
    				pages = Integer.parseInt(sections[0]);
    			} catch (NumberFormatException e) {
    				return;
    			}
    
    			// A count of 0 or less keeps the current page labels. Otherwise the labels are
    			// rebuilt in the list the spinner's adapter already holds, and the selection goes
    			// back to the first page.
    			if(pages > 0) {
    				pageCount = pages;
    			
    				pageSpinner.post(new Runnable() {
    				
    					@Override
    					public void run() {	
    						pageNumbers.clear();
							for(int i=1; i<=pageCount ; i++) {
								pageNumbers.add(""+i);
							}	
							pageSpinner.setSelection(0);
							pageAdapter.notifyDataSetChanged();
	   					}
    				});
    			}
    			final String rows[] = sections[1].split("\u03b2");
				
				getActivity().runOnUiThread(new Runnable() {
	  				public void run() {	  
						forumItems.clear();
						for(int i =0; i<rows.length; i++) {
	  					
		  					String columns[] = rows[i].split("\u03b1");
		  					// Column 0 is the post id, 2 the title, 3 the page count, 4 the views
		  					// and 5 the comment count. Rows with fewer than six columns, or whose
		  					// column 1 is shorter than 19 characters, are skipped.
		  					if(columns.length < 6 || columns[1].length() < 19) {
		  						continue;
		  					}
		           	 		ForumPost fp = new ForumPost();
		           	 		
		           	 		fp.setTitle(columns[2]);
		           	 		
	    		           	// The words pages, views and check are what ForumAdapter.toIconText
	    		           	// turns into icons. The date part takes the last 19 characters of
	    		           	// column 1 and keeps the first 10 of those; for a 25-character value
	    		           	// that is indexes 6 through 15.
	    		           	fp.setDescription("\u0635\u0641\u062d\u06d2 pages: " + columns[3] + "    views: " + columns[4] +  "    check : " + columns[5]+ "\n\u062a\u0627\u0631\u06cc\u062e : "+ columns[1].substring(columns[1].length()-19).substring(0,10) );
	    		           
	    	 				if(BelleBexService.statusCode.startsWith("0")) {
	    	 					fp.setIconRes(R.drawable.book25x);
	
	    	 				} else {
	    	 					fp.setIconRes(R.drawable.forum);
	
	    	 				}
	    		           	fp.setPostId(columns[0]);
	    		           	
	    		           	fp.setPageCount(columns[3]);
	 		           		fp.setCommentCount(columns[5]);
	
	    		           	forumItems.add( fp);
					}
		           	// Redraws the list and scrolls back to its top.
		           	forumAdapter.notifyDataSetChanged();
		           	forumList.setSelectionAfterHeaderView();
		 				}
	
		 			});
	
    		}
		Log.i("iiiiiiiiiicon","fillData................rr");
	}
	
	@Override
	public void onResult(final String request, final String data) {
		Log.i("iiiiiiiiiicon","intrupted2 receiver:"+data);
		// A reply that arrives after the screen was left has no activity to show it in.
		if(getActivity() == null) return;
		// Both branches run on the UI thread because they update views and adapters.
		if(request.startsWith("53A")) {
		  		getActivity().runOnUiThread(new Runnable() {
	  			
	  			public void run() {
	  			
	  				loadFilters(data);
	  			}
	  		});
		} else {
    		getActivity().runOnUiThread(new Runnable() {
    			
    			public void run() {
    			
    				fillData(data);
    			}
    		});
		}
}
	
public void showAlert(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
	  		public void run() {
	  			
	  			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	  			builder.setMessage(styledText(msg));
 		
	  			builder.setCancelable(false);
	  			// The only button closes the dialog and then calls UiHelper.exitApp, so every
	  			// alert shown here ends in that call.
	  			builder.setPositiveButton(styledText("\u0627\u0686\u06be\u0627"), new DialogInterface.OnClickListener() {
	  	        	    public void onClick(final DialogInterface dialog, final int id) {
	  	        	    	dialog.cancel();
	  	        	    	UiHelper.exitApp();
	  	        	    }
	  	        	});
	
	  			try {
	  			final AlertDialog alert = builder.create();
	  			alert.show();
	  			} catch(WindowManager.BadTokenException  e) {
	  	
	  			} catch(Exception e) {
	  	
	  			}
	  		}
		});
	}
	
	/**
	 * A null reply shows an error toast. A reply starting with EXPIRE shows an alert, and a
	 * background thread calls UiHelper.exitApp two seconds later. A reply shorter than three
	 * characters, such as "ab", shows a different toast. All three cases return false; anything
	 * else returns true.
	 */
	public boolean isValidResponse(final String data) {
		if(data == null) {
  	   		showError("\u0633\u0631\u0648\u0631 \u0645\u0635\u0631\u0648\u0641 \u06c1\u06d2 \u06cc\u0627 \u0622\u067e\u06a9\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06a9\u0634\u0646 \u06a9\u0627\u0645 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0631\u06c1\u0627") ;

  	   	} else if(data.startsWith("EXPIRE")) {

  	   		showAlert("\u0648\u0631\u0698\u0646 \u0627\u06cc\u06a9\u0633\u067e\u0627\u0626\u0631 \u06d4 \u0646\u06cc\u0648 \u0648\u0631\u0698\u0646 \u0688\u0627\u0648\u0646 \u0644\u0648\u0688 \u06a9\u0631\u06cc\u06ba \u06d4 \u062a\u0641\u0635\u06cc\u0644 http://app.example  \u067e\u0631 \u062f\u06cc\u06a9\u06be\u06cc\u06ba \u0634\u06a9\u0631\u06cc\u06c1") ;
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
  	   	} else if(data.length()<3) {

  	   		showError("\u06a9\u0648\u0626\u06cc \u0631\u06cc\u06a9\u0627\u0631\u0688 \u0646\u06c1\u06cc\u06ba \u0645\u0644\u0627");
  	   		
  	   	} else return true;
		return false;
	}
   
	 
	   public void onSearchClick(final View v) {
		   final ProgressDialog pDialog = showProgress("\u0641\u0648\u0631\u0645 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
			new Thread() {
			      public void run() {
		
								// Always asks for page 0 with flag Y, as a new search does.
								new ServerCallbackRequest(self, "53D", searchField.getText().toString() + "\u03b10\u03b1Y", " ");
		
						pDialog.dismiss();
					}
			       
			      }.start();
	   }
	   
	   public void nextPage(View v) {
			
		   if(pageCount <= 0) return;
		   // Reads the selected label as a number. With labels 1 to 5 and "3" selected, it selects
		   // "4"; with "5" selected, nothing changes.
		   int currentPageIndex = Integer.parseInt(pageSpinner.getSelectedItem().toString());
		   int wouldBePageIndex = currentPageIndex + 1;

		   if(wouldBePageIndex <= pageCount )  {
				pageSpinner.setSelection(indexOfItem(pageSpinner, "" +(wouldBePageIndex)));
		   }
		}
	   public void prevPage(View v) {
			
		   if(pageCount <= 0) return;
		   int currentPageIndex = Integer.parseInt(pageSpinner.getSelectedItem().toString());
		   int wouldBePageIndex = currentPageIndex - 1;
		   // From "3" it selects "2". From "1" the target 0 has no label, so indexOfItem returns
		   // index 0 and the first page stays selected.
		   if(wouldBePageIndex >= 0 )  {
				pageSpinner.setSelection(indexOfItem(pageSpinner, "" +(wouldBePageIndex)));
		   }
		}
}
