/*
 * Shows a paged list of entries for the category passed in the launching intent, with search,
 * autocomplete picks, paging, sharing, and a second compose screen for sending text or an image.
 * Every server call builds a ServerCallbackRequest from a request code and α-joined arguments,
 * mostly on a background thread behind a progress dialog. Responses are handled in onResult, keyed
 * by the same request codes, which passes them to fillData, fillSpinner, openBook or a toast on
 * the UI thread. Both layouts live in this one activity: setupViews binds the list screen,
 * initializeWriteJoke binds the compose screen, and onBackPressed switches back and rebinds. The
 * jokes, pageNumbers and spinnerItems lists are shared with their adapters, so the parsers clear
 * and refill them in place instead of replacing them.
 */
package com.bellebex.bellebex.jokes;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.book.OneBook;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.FtpUploader;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.Suggestion;
import com.bellebex.bellebex.common.SuggestionAdapter;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.share.CustomYouTubePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Jokes extends Activity  implements CompletionListener, ResultListener   {

	/**
	 * Rebuilt by setupViews and initializeWriteJoke for whichever layout is current; the back and
	 * list-touch handlers check it for null before hiding it.
	 */
	public static InlineKeyboard keyboardHelper = null;
	ListView jokeList;
	JokesAdapter jokesAdapter;
	ImageView jokeImage;
	Button selectImageButton;
	ImageButton nextButton, previousButton;
	/**
	 * Lets the anonymous listeners and threads below reach the activity, where a plain this would
	 * mean the inner instance.
	 */
	Jokes context = this;
	AutoCompleteTextView autoJokeText ;
	MediaPlayer mediaPlayer = null;
	ProgressDialog progressDialog;

	/**
	 * pageSize is overwritten by fillSpinner from the first field of its response.
	 */
	int startOffset = 0, initialPage = 1, unusedCount = 0, pageSize = 10;
	/**
	 * category is sent as the last argument of most requests and picks the compose screen's title
	 * and hint. imagePath holds the local file of the picked or loaded image, and a length of 5 or
	 * more is what sendJoke and validateAndSubmit take as an attached image.
	 */
	String pageInfo = "", query = "", category = "لطیفے", imagePath = "", pendingText ="";
	/**
	 * Set on the first user interaction; the page spinner ignores selections until then, so the
	 * selection fired while its adapter is attached sends no request.
	 */
	boolean userTouched = false;
	
	Spinner pageSpinner;
	private ArrayAdapter<String> spinnerAdapter;
	List<String> pageNumbers;
	Button searchButton;
	EditText searchText, cityText, bodyText;
	/**
	 * Filled by fillSpinner and keyed by each row's id field.
	 */
	Hashtable<String, CachedJoke> jokeCache = new Hashtable<String, CachedJoke>();
	
	Button titleButton, sendButton;
	SuggestionAdapter suggestionAdapter;
	/**
	 * Backs the autocomplete adapter; a 53Q response clears and refills it, while a 53J response
	 * only appends to it.
	 */
	List<Suggestion> spinnerItems = new ArrayList<Suggestion>();
	
	EditText imageUrlText;
	/**
	 * Raw list of JokeItem objects shared with JokesAdapter and RemoveJokeRunnable; click and
	 * button handlers cast entries back to JokeItem by list position.
	 */
	ArrayList jokes = new ArrayList();
	/**
	 * Becomes true at the end of the first setupViews, so later rebinds keep the current rows and
	 * page numbers instead of emptying them.
	 */
	boolean listLoaded = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Extras are optional; without them the default category stays.
		Bundle bundle = getIntent().getExtras();
		if( bundle != null ) {
			category = bundle.getString( "APPNAME" );
		}
		Log.i( "iiiiiiiiiicon", "apppppppppppppname........" + category );

		UiHelper.activeActivities.add( this );
		UiHelper.disablePermanentMenuKey(this);
		setContentView( R.layout.jokes );
		// Hides the icon and default title and shows a custom view with the category and the
		// current username instead.
		ActionBar ac = getActionBar();
		ac.setDisplayShowHomeEnabled(false);
		ac.setDisplayShowTitleEnabled(false);  
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(R.layout.actionbar_titletext_layout, null);
		((TextView)v.findViewById(R.id.title_text)).setText( " " + category + "  ( "+ AppSettings.getUsername()+" )" );
		ac.setCustomView(v);
		ac.setDisplayShowCustomEnabled(true);

		// Views must be bound before the typeface pass walks the decor view.
		setupViews();
		TypefaceApplier.applyTypefaceRecursively( (ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface() );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();

		if( getApplicationContext() != null ) {
			// Every resume, including the first and any return from another activity, refetches
			// suggestions and page 0 through LoadJokesTask.
			new LoadJokesTask().execute();
		}

		else {
			UiHelper.exitApp();
		}

	}


	@Override
	public void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		
		Log.i( "iiiiiiiiiicon", "apppppppppppppname..called......" + category );
		
		// Finishing and restarting means onCreate runs again and reads the new intent's category
		// extra.
		finish();
		startActivity( intent );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		UiHelper.onMainMenuItemSelected(this, item);
		return super.onOptionsItemSelected( item );
	}



	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		userTouched = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any dialog a pending request left showing, so it is not left attached to a
		// paused activity.
		if( progressDialog != null ) {progressDialog.dismiss();}
	
	}

	/**
	 * Which screen is active is told by whether its root view id is present in the current layout.
	 */
	public boolean isJokesLayout() {
		return(findViewById(R.id.joke) != null);
	}

	public boolean isWriteLayout() {
		return(findViewById(R.id.writejokes) != null);
	}

	@Override
	public void onBackPressed() {
		
		// On both screens back first hides the inline keyboard. On the list screen it then
		// finishes the activity; on the compose screen it returns to the list layout.
		if( isJokesLayout() ) {
		    if( keyboardHelper != null && keyboardHelper.isShowing() ) {
		         keyboardHelper.hideKeyboard();
		    }
		    else {
		        finish();
		    }
		}
		else if (	isWriteLayout() )
		{
			if( keyboardHelper != null && keyboardHelper.isShowing() ) {
		         keyboardHelper.hideKeyboard();
		    }
			else {
				// Returns to the list layout; because listLoaded is already true, the previous
				// rows and page numbers stay visible until new data arrives.
				setContentView( R.layout.jokes );
				setupViews();
				
				TypefaceApplier.applyTypefaceRecursively( (ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface() );
				
				// Cleared here because the 53Q response rebuilds the suggestions from scratch.
				spinnerItems.clear();
				progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
		    			  "", false );
			    new Thread() {
					public void run() {
						new ServerCallbackRequest(context, "53Q", "1"+"αY"+"αY", category );
						progressDialog.dismiss();
					}
			   	}.start();			}
			
		}

	}

	/**
	 * Binds the list screen and must run right after setContentView(R.layout.jokes). Requests
	 * start from three places: the search button (53P), an autocomplete pick (53O) and the page
	 * spinner, which sends 53P, 53O or 53M with the chosen page.
	 */
	public void setupViews() {

		View content = findViewById( R.id.joke );

		// The keyboard layout is Sindhi when the language setting starts with the Sindhi prefix,
		// otherwise Urdu.
		keyboardHelper = new InlineKeyboard( context, content, R.id.keyboardview, 
				AppSettings.getKeyboardLanguage().startsWith( "سنڌي" ) ? R.xml.sindhi : R.xml.urdu );

		searchButton = (Button) findViewById( R.id.searchJokeB );
		searchButton.setTypeface( AppSettings.getTypeface() );
		searchButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View view ) {
					
					// Clearing the autocomplete text makes later paging follow this typed search.
					// The request asks for page 0, e.g. "abc" sends "abcα0αY".
					autoJokeText.setText("");

					progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
							"", false );
					new Thread() {
						public void run() {
							new ServerCallbackRequest(context, "53P", searchText.getText().toString().trim()+ "α"+"0"+"αY", category );
							progressDialog.dismiss();
						}
					}.start();
			}

			
		});
		searchText = (EditText) findViewById( R.id.searchJoke );
		searchText.setTypeface( AppSettings.getTypeface() );
		keyboardHelper.attachToEditText( content, R.id.searchJoke );
		
		autoJokeText = (AutoCompleteTextView) content.findViewById( R.id.autoJoke );
		 autoJokeText.setTypeface( AppSettings.getTypeface() );
		 keyboardHelper.attachToEditText( content, R.id.autoJoke );
		 autoJokeText.setThreshold(1);
		 autoJokeText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			      public void onItemClick(
			         AdapterView<?> adapterView, View view, int position, long id
			      ){
			    	  
			    	  	// Clearing the search box makes later paging follow the picked suggestion,
			    	  	// because the spinner thread checks searchText first.
			    	  	searchText.setText("");

			    	  progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
								"", false );
						new Thread() {
							public void run() {
								
								new ServerCallbackRequest(context, "53O",  autoJokeText.getText().toString().trim() + "α"+"0"+"αY", category );
								progressDialog.dismiss();
							}
						}.start();

			      }
			   });
		// The rows are emptied only on the first bind.
		if (!listLoaded) 
			jokes.clear();
		jokeList = (ListView) findViewById(R.id.jokeList);
		jokesAdapter = new JokesAdapter(context, jokes );
		
		jokeList.setAdapter( jokesAdapter );

		jokeList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

				if( keyboardHelper != null && keyboardHelper.isShowing() ) {
					keyboardHelper.hideKeyboard();
				}
				// The click position is used directly as the index into jokes.
				JokeItem item = (JokeItem) jokes.get( position );

				// Only YouTube thumbnail rows react to clicks. A path ending in
				// /abc123/default.jpg loses "/default.jpg" and keeps what follows the last slash,
				// so "abc123" is passed as LINK to the player.
				if(item.videoUrl != null && item.videoUrl.contains("//img.youtube.com") && 
						item.videoUrl.contains( "default.jpg" ) )
				{
					Intent intent = new Intent( context, CustomYouTubePlayer.class );
					String link = item.videoUrl.replace("/default.jpg", "");
		    		intent.putExtra( "LINK",link.substring(link.lastIndexOf('/')+1,link.length()));
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity( intent );
					overridePendingTransition(0, 0);
				}
			}

		} );
		
		jokeList.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				if( keyboardHelper != null && keyboardHelper.isShowing() ) {
					keyboardHelper.hideKeyboard();
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and gets
				// clicks after the keyboard is hidden.
				return false;
			}
		} );
		
		nextButton = (ImageButton) findViewById(R.id.jokeNext);
		nextButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				nextPage( v );
			}
		} );    	

		// Created only once; spinnerAdapter wraps this same list, which fillData clears and
		// refills.
		if (!listLoaded) 
			pageNumbers = new ArrayList<String>();

		pageSpinner = (Spinner) findViewById( R.id.jokePages );
		spinnerAdapter = new ArrayAdapter<String>( context, android.R.layout.simple_spinner_item, pageNumbers );
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(spinnerAdapter);
		pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, final int position,
					long id) {

				Log.i( "iiiiiiiiiicon", "Calleddddddd surat pages ................" );

				// Selections made before any user interaction are only logged.
				if( userTouched ) 
				{
					// Dismisses an earlier dialog before its reference is replaced.
					if( progressDialog != null ) {progressDialog.dismiss();}
					progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
							"", false );

					// Leaves at most one text filled so the thread sends one request: autocomplete
					// text wins (53O), otherwise typed text (53P), otherwise both are empty (53M).
					if( autoJokeText.length() > 0 ) {searchText.setText("");}
					else if( searchText.length() > 0 ) {autoJokeText.setText("");}
					else {
						searchText.setText("");
						autoJokeText.setText("");
					}
						new Thread() {
							public void run() {
								// The zero-based spinner position is the page argument, e.g.
								// search "abc" at position 2 sends "abcα2αN"; 53M sends the
								// position twice.
								if( searchText.length() > 0 ) { 
									new ServerCallbackRequest(context, "53P", searchText.getText().toString().trim() + "α" + position +"αN",
					                		category );
								}
								else if( autoJokeText.length() > 0 ) { 
									new ServerCallbackRequest(context, "53O", autoJokeText.getText().toString().trim() + "α" + position +"αN",
							                category  );
								}
								else {
									new ServerCallbackRequest(context, "53M", position + "α" + position +"αN", category );
								}
								progressDialog.dismiss();
							}
						}.start();
				}
				else {
					Log.i( "iiiiiiiiiicon", "Rejecteddddddddd surat pages ................" );
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		jokeList.setSelectionAfterHeaderView();
		
		previousButton = (ImageButton) findViewById(R.id.jokePrevious);
		previousButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				prevPage( v );
			}
		} );

		TypefaceApplier.applyTypefaceRecursively( (ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface() );
		// From here on, rebinds keep the existing rows and page list.
		listLoaded = true;
	}
	
	/**
	 * Resets to the unfiltered list: both text fields are cleared on the UI thread and page 0 is
	 * requested with 53M.
	 */
	public void TazaJoke( View vw )
	{
		if( progressDialog != null ) {progressDialog.dismiss();}
		progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
	    			  "", false );
		 new Thread() {
			public void run() {
				query = "" ;
				runOnUiThread(new Runnable() {
	    			  public void run() {
	    				  autoJokeText.setText("");
	    				  searchText.setText("");
	    			  }
	    		  });
				Log.i("iiiiiiiiiicon","surat pages ................" + pageNumbers.size() );
					new ServerCallbackRequest(context, "53M", "0" + "αY" + "αY", category );
				progressDialog.dismiss();
			}
		}.start();

	}
	
    /**
     * Scales only bitmaps wider than 400 px, keeping the aspect ratio along the given axis ("x" or
     * "y", any case). For 800x600 with dimension 400 and "X", the width becomes 400 and the height
     * (400/800)*600 = 300. Narrower images, other axis values and null come back unchanged.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap, int dimension, String axis ) {

       Bitmap newBitmap = originalBitmap;
  
       if( originalBitmap == null ) {return newBitmap;}
       
       int originalWidth = originalBitmap.getWidth(), originalHeight = originalBitmap.getHeight();
       int newWidth = dimension, newHeight = dimension;
       
       if( originalWidth > 400 )  {
          
	       if( axis.toLowerCase().equals( "x" ) ) {
	          newWidth = dimension;
	    	   newHeight = (int) ((float) newWidth / originalWidth * originalHeight);
	    	   newBitmap = Bitmap.createScaledBitmap( originalBitmap, newWidth, newHeight, true );
	       }
	       else if( axis.toLowerCase().equals( "y" ) ) {
	          newHeight = dimension;
	    	  newWidth = (int) ((float) newHeight / originalHeight * originalWidth);
	    	  newBitmap = Bitmap.createScaledBitmap( originalBitmap, newWidth, newHeight, true );
	       }
	    }
       
       return(newBitmap);
   }

   /**
    * Writes the view's bitmap to a new timestamped file in public Downloads as JPEG at quality 90
    * and returns a file Uri. It returns null when the drawable is not a BitmapDrawable or writing
    * fails.
    */
   public Uri saveImageToUri( ImageView imageview ) {
       Uri uri = null;

       if( imageview.getDrawable() instanceof BitmapDrawable ) {
          Bitmap imageForShare = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
           try {
              File file = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 
                                    "share_image_" + System.currentTimeMillis() + ".png" );
              // Creates the Downloads directory if it does not exist yet.
              file.getParentFile().mkdirs();
              FileOutputStream fileOutputStream = new FileOutputStream(file);
              imageForShare.compress( Bitmap.CompressFormat.JPEG, 90, fileOutputStream );
              fileOutputStream.close();

              uri = Uri.fromFile( file );
           }
           catch(IOException ex) {
              ex.printStackTrace();
           }
       }
       return(uri);
   }

	/**
	 * Only moves the selection; the spinner listener then sends the request, subject to the
	 * userTouched guard. Nothing happens on the last page.
	 */
	public void nextPage( View vw ) {
		
		if( pageSpinner.getSelectedItemPosition() < pageNumbers.size() -1 ) {
			pageSpinner.setSelection(pageSpinner.getSelectedItemPosition() + 1);
		}
		else if( 0 > pageNumbers.size() ) {
		}
	}

	public void prevPage( View vw ) {

		// Nothing happens on the first page.
		if( pageSpinner.getSelectedItemPosition() > 0 ) {
			pageSpinner.setSelection( pageSpinner.getSelectedItemPosition() - 1 );
		}
	}
	
	/**
	 * Runs with the 53S response. It repeats sendJoke's check (a city, plus body text or an image
	 * path) and splits the response on β into the upload arguments SubmitJokeTask reads: file name
	 * base, server, user, password, upload path and port.
	 */
	public void validateAndSubmit( String response ) {
		
		if( cityText.getText().toString().length() >= 1 && (bodyText.getText().toString().trim().length() >= 1 || imagePath.length() >= 5) )
		{
			final String uploadParams[] = response.split("β"); 
			
			SubmitJokeTask task = new SubmitJokeTask( );
			task.execute( uploadParams );
		}
		else {
			UiHelper.showToastWithSound(context, "تحریر ۔ ملک اور شہر کا نام لکھیں");
		}
	}

	@Override
	public void onComplete() {
		// Completion closes this activity.
		finish();
	}

	/**
	 * The chooser offers gallery GET_CONTENT with the camera added as an extra choice; request
	 * code 1 is what onActivityResult matches.
	 */
	public void pickImage() {
	        Intent album = new Intent();
	        album.setType("image/*");
	        album.setAction(Intent.ACTION_GET_CONTENT);

	        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	        Intent chooserIntent = Intent.createChooser( album, "گیلری یا کیمرے سے فوٹو لیں" );
	        chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera } );

	        startActivityForResult( chooserIntent, 1 );
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
	        super.onActivityResult(requestCode, resultCode, data);

	        if( resultCode == RESULT_OK && requestCode == 1 ) {
	           if( data != null ) {
	              Uri selectedImageURI = data.getData();
	           
	           // the camera hands back no URI, only its photo as the "data" extra
	           if( selectedImageURI != null || data.getExtras() != null ) {
	           
					            		 Bitmap bitmap;
									try {
						   					 
										// A gallery pick is read through its content URI; a camera
										// result is the bitmap in the "data" extra. Both are
										// scaled to 400 px wide if larger.
										bitmap = selectedImageURI != null ? MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageURI) : (Bitmap) data.getExtras().get( "data" );
										bitmap = scaleBitmap(bitmap, 400, "X");
									
					            			jokeImage.setImageBitmap( bitmap ); 
					            			jokeImage.setVisibility( View.VISIBLE );
									} 
									catch ( IOException e )
						   		    {
										e.printStackTrace();
						   		    }	
					            	
					            	// Saves the shown image to a file; its path becomes imagePath,
					            	// which makes sendJoke take the 53S upload route, or it is
					            	// empty if saving fails.
					            	Uri savedUri = saveImageToUri( jokeImage );
					            	imagePath = savedUri != null ? savedUri.getPath() : "";
	              }
	           }
	        }
	}

	/**
	 * Loads an image from the URL typed in imageUrlText, which must be at least 10 characters
	 * after trimming. On success the image is saved so it can be uploaded; on failure the view is
	 * hidden and imagePath is cleared.
	 */
	public void loadImageB( View vw ) {
		if( imageUrlText.getText().toString().trim().length() < 10 ) {
			UiHelper.showAlert( context, "تصویر نہیں ملی" );
		}
		else {
			// The target is made visible before loading.
			jokeImage.setVisibility( View.VISIBLE );
			Picasso.with(context)
			.load( imageUrlText.getText().toString().trim() )
			.into( jokeImage, new Callback() {

						@Override
		                public void onSuccess()
						{
		                    jokeImage.setVisibility( View.VISIBLE );

			            	Uri uri = saveImageToUri( jokeImage );
			            	imagePath = uri != null ? uri.getPath() : "";
		                }

						@Override
		                public void onError()
						{
		                    jokeImage.setVisibility( View.GONE );
		                    UiHelper.showAlert( context, "تصویر نہیں ملی" );
		                    imagePath = "";
			            }
		     } );
		}
	}
	
	/**
	 * Each row button carries a tag "<action>:<position>", e.g. "share:3" acts on jokes[3], and
	 * the second part must parse as an index into jokes. "share" shares the row. "name" asks 34A
	 * for the poster, but only for names longer than 2 characters. Any other prefix sends 53N with
	 * the row's date, and onResult shows one of two alerts for its reply.
	 */
	public void itemButton( View button ) {

		if( button != null ) {

			String tagValue[] = button.getTag().toString().split(":");

			final int position = Integer.parseInt( tagValue[1] );

			final JokeItem item = (JokeItem) jokes.get( position );

			if( tagValue[0].startsWith( "share" ) ) {

				shareContent( item.getVideoUrl(), item.getJokeText() );
			}
			else if( tagValue[0].startsWith( "name" ) ) {

				final String name = item.getName(); 
				
				if( name.length() > 2 ) {

				  progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
	    			  "", false );
			    new Thread() {
					public void run() {
						Log.i("iiiiiiiiiicon","main pages................rr");
						// Unlike the other requests, this one passes "Y" instead of the category;
						// its reply goes to openBook.
						new ServerCallbackRequest(context, "34A", name + "α"+ "Y" + "αY", "Y" );
						progressDialog.dismiss();
					}
			   	 }.start();
	    		  
				}

			}
			else {
				progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
	    			  "", false );
			    new Thread() {
					public void run() {
						Log.i("iiiiiiiiiicon","main pages................rr");
						new ServerCallbackRequest(context, "53N", item.getDate() + "αY"+ "αY", category );
						progressDialog.dismiss();
					}
			   	}.start();
	    		  
			}

		}
	}
	
	/**
	 * Picks the first case that fits. A YouTube thumbnail shares a watch link built from the video
	 * id plus the text. An http URL containing "JOKE" shares the downloaded image with the text.
	 * Non-empty text is shared alone. Any other http URL shares the image alone. So an image
	 * without "JOKE" that has text shares only the text.
	 */
	public void shareContent( String jokeImage, String jokeText ) {
	
		if( jokeImage != null && jokeImage.contains( "//img.youtube.com" ) && 
	    		jokeImage.contains( "default.jpg" ) )
	    {
	    	String link = jokeImage.replace("/default.jpg", "");
	    	link = "https://m.youtube.com/watch?v="+link.substring(link.lastIndexOf('/')+1,link.length());
			Intent share = new Intent();
		    share.setAction( Intent.ACTION_SEND );
		    share.putExtra(Intent.EXTRA_TEXT, link + " " + jokeText ); 
		    share.setType( "text/plain" );
	        context.startActivity( Intent.createChooser( share, "Share Image" ) );
	    }
	    else if( jokeImage != null && jokeImage.startsWith("http") && jokeImage.contains("JOKE") ) {
			// The image is loaded into an on-screen view because saveImageToUri reads the bitmap
			// from a view's drawable. If the load fails or the save returns null, nothing is
			// shared.
			final ImageView imageView = (ImageView) findViewById( R.id.image );
			Picasso.with(context)
			.load(jokeImage)
			.into( imageView, new Callback() {

				@Override
				public void onSuccess()
				{
					Uri shareImageUri = saveImageToUri( imageView );
					if( shareImageUri != null ) {
						Intent share = new Intent();
						share.setAction( Intent.ACTION_SEND );
						share.putExtra(Intent.EXTRA_TEXT, jokeText ); 
						share.putExtra( Intent.EXTRA_STREAM, shareImageUri );
						share.setType( "image/*" );
						context.startActivity( Intent.createChooser( share, "Share Image" ) );
					}
				}

				@Override
				public void onError()
				{
				}
			} );
		}
		else if( (jokeText != null && jokeText.length() > 0)) {

			Intent sendIntent = new Intent();
		    sendIntent.setAction( Intent.ACTION_SEND );
		    sendIntent.putExtra(Intent.EXTRA_TEXT, jokeText );
		    sendIntent.setType("text/plain");
		    startActivity(Intent.createChooser(sendIntent, "Share Image"));
		}
		
		else if( jokeImage != null && jokeImage.contains( "http" )) {
			final ImageView imageView = (ImageView) findViewById( R.id.image );
			Picasso.with(context)
			.load(jokeImage)
			.into( imageView, new Callback() {

				@Override
				public void onSuccess()
				{
					Uri shareImageUri = saveImageToUri( imageView );
					if( shareImageUri != null ) {
						Intent share = new Intent();
						share.setAction( Intent.ACTION_SEND );
						share.putExtra( Intent.EXTRA_STREAM, shareImageUri );
						share.setType( "image/*" );
						context.startActivity( Intent.createChooser( share, "Share Image" ) );
					}
				}

				@Override
				public void onError()
				{
				}
			} );
		}
	}


	/**
	 * Before the network work it shows a dialog. In the background it sends 53Q (suggestions) and
	 * then 53M for page 0, one after the other. The responses reach onResult; this task only
	 * dismisses its own dialog afterwards, and its result is always null.
	 */
	public class LoadJokesTask extends AsyncTask<String, String, String> {

		  ProgressDialog dialog;

		  @Override
		  protected String doInBackground(String... params) {

			  				new ServerCallbackRequest(context, "53Q", "1"+"αY"+"αY", category );
							new ServerCallbackRequest(context, "53M", "0" + "αY" + "αY", category );
							
			  return null;
		  }


		  @Override
		  protected void onPostExecute(String result) {
			  super.onPostExecute(result);

			  onLoadFinished(result);
		  }

		  private void onLoadFinished(String result) {
			  if (dialog != null && dialog.isShowing()) {
				  dialog.dismiss();
			  }
		  }

		  @Override
		  protected void onPreExecute() {
			  super.onPreExecute();
			  dialog = UiHelper.showProgress( context, "آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
		    			  "", false );
		  }
	  }

	/**
	 * Requires a city and either body text or an image path of 5+ characters. With no image it
	 * posts 53R "cityαbodyαN" directly. With an image it sends 53S "cityαbodyα<path>", whose reply
	 * supplies the upload settings for validateAndSubmit, which uploads and then posts 53R.
	 */
	public void sendJoke( View vw )
	{
		if( cityText.getText().toString().length() >= 1 && (bodyText.getText().toString().trim().length() >= 1 || imagePath.length() >= 5) )
		{
			if( imagePath == null || imagePath.length() < 5  ) {
				

			    progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
		    			  "", false );

			    new Thread() {
					public void run() {

						new ServerCallbackRequest(context, "53R", cityText.getText().toString().trim()+ "α"+bodyText.getText().toString().trim()+"αN", category );
						progressDialog.dismiss();
						
					}
			   	}.start();
		   }

		   else if( imagePath != null && imagePath.length() >= 5  ) {
				

			    progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
		    			  "", false );
			    new Thread() {
					public void run() {
						new ServerCallbackRequest(context, "53S", cityText.getText().toString().trim()+ "α"+bodyText.getText().toString().trim()+"α"+imagePath, category );
						progressDialog.dismiss();
						
					}
			   	}.start();
		  }
		}
		else {
			UiHelper.showToastWithSound(context, "تحریر ۔ ملک اور شہر کا نام لکھیں");
		}

	}

	public void writeJoke( View vw )
	{

		initializeWriteJoke( null);
		
	}
	
	/**
	 * Switches to the compose layout and binds it; the keyboard helper is replaced so back
	 * handling acts on this layout. The title and hint come from comparing category with two fixed
	 * values, and any other category gets the third text.
	 */
	public void initializeWriteJoke( View vw )
	{
		setContentView( R.layout.jokes_write_joke );
		View content = findViewById( R.id.writejokes );

		titleButton = (Button) content.findViewById(R.id.ctitle);
		titleButton.setTypeface( AppSettings.getTypeface() );
		sendButton = (Button) content.findViewById(R.id.csendB);
		sendButton.setTypeface( AppSettings.getTypeface());

		sendButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendJoke( v );
			}
		} );    	

		jokeImage = (ImageView) findViewById( R.id.jokeimage );
		// Stays hidden until an image is picked or loaded.
		jokeImage.setVisibility( View.GONE );

		selectImageButton = (Button) content.findViewById(R.id.selectimageB);
		selectImageButton.setTypeface(AppSettings.getTypeface());
		selectImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View view ) {
				pickImage();
			}
		} );

		titleButton.setText(category.compareTo("لطیفے")==0?"لطیفہ لکھنے کی سکرین": 
								category.compareTo("ویڈیو")==0?"ویڈیو کمنٹس دینے کی جگہ": 
									"شعروشاعری لکھنے کی سکرین");

		keyboardHelper = new InlineKeyboard( context, content, R.id.keyboardview, 
				AppSettings.getKeyboardLanguage().startsWith( "سنڌي" ) ? R.xml.sindhi : R.xml.urdu );

		bodyText = (EditText) content.findViewById(R.id.bodyc);
		bodyText.setTypeface( AppSettings.getTypeface() );
		bodyText.setHint( category.compareTo("لطیفے")==0?
				"یہاں پر لطیفہ لکھیں یا تصویر کا بٹن دبا کر فون سےتصویر چنیں یا پھر ملک اور شہر کا نام لکھ کر سینڈ کا بٹن دبا دیں ۔ آپکا لطیفہ اگر معیار پر پورا اترا تو دیکھنے کے بعد پوسٹ کر دیا جائے گا ۔  ویب سے تصویر شئیر کرنے کیلیے تصویر پر کو پریس کریں اور شئیر کا آپشن سلیکٹ کریں ۔ لسٹ سے ڈیمو ایپ سلیکٹ کر کے تصویر شئیر کریں": 
				   category.compareTo("ویڈیو")==0?
						   "یہاں پر ویڈیو کے بارے کمنٹس لکھے جا سکتے ہیں ۔ یو ٹیوب ویڈیو شئیر کرنے کیلیے یوٹیوب پر جب ویڈیو چل رہی ہو اس وقت فون کا مینو بٹن دبائیں اور شئیر کے آپشن پر کلک کریں ۔ شئیر کرنے کیلیے لسٹ سے ڈیمو ایپ سلیکٹ کر کے ویڈیو شئیر کریں ۔ آپکی ویڈیو اگر معیار پر پورا اتری تو دیکھنے کے بعد پوسٹ کر دی جائے گی"
						   :"یہاں شعر لکھیں یا تصویر کے بٹن سے تصویر چنیں ۔ اس کے بعد اپنے ملک اور شہر کا نام لکھ کر سینڈ کا بٹن دبا دیں ۔ آپکی تحریر اگر معیار پر پوری اتری تو دیکھنے کے بعد پوسٹ کر دی جائے گی ۔ ویب سے تصویر شئیر کرنے کیلیے تصویر کو پریس کر کے شئیر کا آپشن سلیکٹ کریں اور پھر لسٹ سے ڈیمو ایپ کو پریس کریں" );
		keyboardHelper.attachToEditText( content, R.id.bodyc );

		imageUrlText = (EditText) content.findViewById(R.id.imageurl);
		cityText = (EditText) content.findViewById(R.id.cityForum);
		cityText.setTypeface( AppSettings.getTypeface() );
		keyboardHelper.attachToEditText( content, R.id.cityForum );

		// Reset so an image from an earlier compose session is not sent again.
		imagePath = "";
		runOnUiThread(new Runnable() {
			  public void run() {
				  bodyText.setText("");
			  }
		  });

	}

	  /**
	   * Runs with the β-split 53S reply as its parameters and uploads the file at imagePath. On
	   * success it posts 53R with the uploaded name as the third field; on failure it shows a
	   * non-cancelable alert.
	   */
	  class SubmitJokeTask extends AsyncTask {
		  ProgressDialog dialog;
		  Boolean success;
		  FtpUploader uploader = new FtpUploader();

		  @Override
		  protected Object doInBackground(Object[] objects) {
			  return uploadJoke((String[]) objects);
		  }

		  protected Void uploadJoke(String... params){
			  Log.i( "iiiiiiiiiicon", "doinbackgroud................"+params);
			  String filepath = imagePath;

			  // The upload name is the server's name base plus the local extension, e.g. base
			  // "12345" and a path ending "share_image_1.png" give "12345.png". This needs six
			  // parameters, a numeric port in the sixth, and a path containing a dot.
			  final String filename = params[0] + imagePath.substring(imagePath.lastIndexOf("."), imagePath.length()); 
			  String server = params[1];
			  String user = params[2];
			  String password = params[3];
			  String uploadPath = params[4];
			  int port = Integer.parseInt( params[5] );

			  FtpUploader uploader = new FtpUploader();

			  // The progress dialog created in onPreExecute is passed to the uploader together
			  // with the connection settings.
			  success =  uploader.upload( context, filepath, filename, server, user, port , password, uploadPath, dialog );
		
			  // The result handling touches views and dialogs, so it is posted to the UI thread.
			  runOnUiThread(new Runnable() {
				  public void run() {
					  if (success) {
						  if (dialog != null && dialog.isShowing()) {
			            	  dialog.dismiss();
			              }
		            	
		            	  progressDialog = UiHelper.showProgress( context, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔",
					    			  "", false );
		            	  
						    new Thread() {
								public void run() {

									// Posts the entry with the uploaded file name instead of the
									// local path; onResult's 53R branch reports the outcome.
									new ServerCallbackRequest(context, "53R", cityText.getText().toString().trim()+ "α"+bodyText.getText().toString().trim()+"α"+ filename, category );
									progressDialog.dismiss();
									
								}
						   	}.start();
		             
		              }
		              else {
		            	  AlertDialog.Builder builder = new AlertDialog.Builder( context  );
		            	  builder.setTitle( "اپ لوڈ غلطی" );

		            	  builder.setMessage( "انٹرنیٹ کنیکشن میں مسلہ ہے یا سرور ڈاون ہے ۔ تھوڑی دیر بعد ٹرائی کریں" );
		            	  
		            	  builder.setCancelable( false );
		            	  builder.setPositiveButton( "اچھا",  new DialogInterface.OnClickListener() {
		            		  public void onClick(DialogInterface dialog, int which){
		            			  dialog.cancel();
		            		  }
		            	  });

		            	  builder.show();
		              }
				  }
			  });
			  
			  return null;
		  }

		  /**
		   * Dismisses the upload dialog if the success branch has not already done so.
		   */
		  protected void onUploadFinished(Void result) {
			  super.onPostExecute(result);

			  if (dialog != null && dialog.isShowing()) {
				  dialog.dismiss();
			  }

			  System.out.println("Result-->"+ result);
		  }

		  @Override
		  protected void onPostExecute(Object result) {
			  onUploadFinished((Void) result);
		  }

		  @Override
		  protected void onPreExecute() {
			  super.onPreExecute();
			  // A horizontal, non-cancelable dialog is shown before the upload starts and handed
			  // to the uploader.
			  dialog = new ProgressDialog( context );
			  dialog.setMessage( "فائیل اپ لوڈ ہو رہی ہے ۔ ۔ ۔" );
			  dialog.setCancelable( false );
			  dialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
			  dialog.show();
		  }
	  }

	  public void homePressed( View view )
			{
			    UiHelper.openHome( this );
			}

	  public void exitApp( View view ) {
			UiHelper.exitApp();
		}


	/**
	 * Callers may deliver results from any thread, so all handling is posted to the UI thread.
	 * Dispatch goes by the request-code prefix.
	 */
	@Override
	public void onResult( final String requestCode, final String result ) {
			

		
		  runOnUiThread( new Runnable() {
			  
			   public void run() {
				   
				   Log.i( "iiiiiiiiiicon", "intrupted2 receiver:" + requestCode + ":" + result );

				   if( requestCode.startsWith( "53J" ) ) {
					   Log.i( "iiiiiiiiiicon", "fillSpinner................rr" );
					   fillSpinner( result );
				   }
				   else if( requestCode.startsWith( "53M" ) ) {
					   fillData( result );
				   }
				   else if( requestCode.startsWith( "53L" ) ) {
					   // A 53L reply also clears the search box before the rows are replaced.
					   searchText.setText("");
					   fillData( result );
				   }
				   else if( requestCode.startsWith( "34A" ) ) {
					   openBook(result);
				   }
				   else if( requestCode.startsWith( "53N" ) )
							{
								// The 53N reply picks between two alerts depending on whether it
								// starts with "Y".
								if( result.startsWith( "Y" ) ) {

									UiHelper.showAlert( context, "پسند کرنے کا شکریہ" );
								}
								else {
									UiHelper.showAlert( context, "دوبارہ پسند کرنے کا شکریہ" );
								}
				   }
				   else if( requestCode.startsWith( "53O" ) )
				   {
					   fillData( result );
				   }
				   else if( requestCode.startsWith( "53P" ) )
				   {
					   fillData( result );
				   }
				   
				   else if( requestCode.startsWith( "53Q" ) )
				   {
					   if(checkResponse( result )) {
						  
						   		 // Each β-separated value becomes one suggestion, replacing the
						   		 // previous set.
						   		 String[] items = result.split("β");
									spinnerItems.clear();
									
								for(int i = 0 ; i < items.length; i++)
								{
	        		    	Suggestion spinnerItem = new Suggestion();
									spinnerItem.word = items[i] ;
									
										spinnerItems.add( spinnerItem );
								}
			    		    suggestionAdapter = new SuggestionAdapter(context, R.layout.jokes, R.id.lbl_name, spinnerItems);
							autoJokeText.setAdapter(suggestionAdapter);

									
						}
				   }
				   
				   else if( requestCode.startsWith( "53R" ) )
				   {
					   // "Y" means accepted and clears the body text, "N" means rejected, and any
					   // other reply is reported as no connection.
					   if( result.startsWith("Y")) {
						   UiHelper.showToastWithSound(context, "انفارمیشن وصول ہو گئی ہے ۔ شکریہ" );
						   bodyText.setText(""); 
					   }
					   else if( result.startsWith("N")) {
						   UiHelper.showToastWithSound(context, "کسی وجہ سے انفارمیشن پوسٹ نہیں ہو سکی ۔ دوبارہ سینڈ کریں" );
					   }
					   else {
						   UiHelper.showToastWithSound(context, "انٹرنیٹ بند ہے" );
					   }
					   	
					   	
				   }
				   
				   else if( requestCode.startsWith( "53S" ) )
				   {
					   // The 53S reply carries the upload settings, not a status.
					   validateAndSubmit( result );
					   
				   }
				   
			   }
		  } );
	}
	
	  /**
	   * The reply is split into fields. A first field starting with "M" only shows an alert.
	   * Otherwise a third field starting with "G" or "N" opens OneBook with fields 3 to 6 joined
	   * by α, and only when the network is available. "E" does nothing. The G/N branches need at
	   * least seven fields.
	   */
	  public void openBook(String response) {

			if( checkResponse(response) ) {

				String[] items = response.split(String.valueOf( (char) 945 ) );

				if( items[0].startsWith("M") ) {
					UiHelper.showAlert( context, "پروفائیل سسٹم زیر تعمیر ہے" );
				}
				else if( items[2].startsWith("G") ) {
					// The service status is reset before the new activity starts.
					BelleBexService.statusCode = "0";
				    if (UiHelper.isNetworkAvailable(this)) {
					    Intent intent = new Intent(this, OneBook.class);
					    intent.putExtra("SHOW_BOOK", items[3]+"α"+items[4]+"α"+items[5]+"α"+items[6]);
					    // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
					    // FLAG_ACTIVITY_NEW_TASK, which is not set here.
					    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    startActivity(intent);
				    }
				}
				else if( items[2].startsWith("N") ) {
					BelleBexService.statusCode = "0";
				    if (UiHelper.isNetworkAvailable(this)) {
					    Intent intent = new Intent(this, OneBook.class);
					    intent.putExtra("SHOW_BOOK", items[3]+"α"+items[4]+"α"+items[5]+"α"+items[6]);
					    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    startActivity(intent);
				    }
				}
				else if( items[2].startsWith("E") ) {
				}
			}
		}
	  
	  /**
	   * The reply is a header "pageSizeβpageInfo" followed by α-separated rows
	   * "idβnameβcityβtextβlink". Each row is cached by id and appended as the suggestion "text -
	   * id". For example, "10βinfoα7βn1βc1βhelloβx" sets pageSize 10 and pageInfo "info" and adds
	   * "hello - 7". spinnerItems is not cleared first, so repeated replies accumulate.
	   */
	  public void fillSpinner(String response) {
		  	Log.i("iiiiiiiiiicon","fillSpinner................"+response);
			
			String items[] = response.split("α");
			pageSize = Integer.parseInt( items[0].split("β")[0] );
			pageInfo = items[0].split("β")[1];
			
			String suggestionsText = "";
			
			for ( int i = 1; i < items.length; i++ ) 
			{
				CachedJoke jokeItem = new CachedJoke();
			
				jokeItem.id = items[i].split("β")[0];
				jokeItem.name = items[i].split("β")[1];
				jokeItem.city = items[i].split("β")[2];
				jokeItem.text = items[i].split("β")[3];
				jokeItem.link = items[i].split("β")[4];
	
				  Suggestion spinnerItem = new Suggestion();
				  spinnerItem.word = items[i].split("β")[3] + " - " + items[i].split("β")[0];
				  spinnerItems.add( spinnerItem );
				  jokeCache.put( jokeItem.id, jokeItem );
				  
				  if( suggestionsText.length() > 0 ) 
					  suggestionsText += "γ"+items[i].split("β")[3] + " - " + items[i].split("β")[0];
				  else
					  suggestionsText = items[i].split("β")[3] + " - " + items[i].split("β")[0];
			}
				
			suggestionAdapter = new SuggestionAdapter( context, R.layout.jokes, R.id.lbl_name, spinnerItems) ;
			autoJokeText.setAdapter(suggestionAdapter);

		}
	  
	  /**
	   * An optional "countδ" prefix rebuilds the page list, e.g. "3δ…" gives pages "1","2","3",
	   * while a count of 0 keeps the old pages. The remaining α-separated rows each need eight β
	   * fields in the order set below, and they replace the list. A reply with neither α nor β
	   * leaves the rows unchanged.
	   */
	  public void fillData( String response ) {

		  	if(checkResponse( response )) {
		  		String[] countAndRows = null;

		  		// an optional page count precedes the rows, separated by δ
		  		if( response.contains( "δ" ) ) {
		  			countAndRows = response.split("δ");
		  			
		  			response = countAndRows[1];
		  			int pageCount = Integer.parseInt( countAndRows[0] );
		  			
		  			if( pageCount > 0 ) {
		  				pageNumbers.clear();
		  				
		        		for(int j = 1; j <= pageCount; j++) {
		        			pageNumbers.add( "" + j );
		        		}
		        	}
		  			
		  			spinnerAdapter.notifyDataSetChanged();
		  		}
		  	
		  		if( response.contains( "α" ) || response.contains( "β" ) ) {
		  			final String rows[] = response.split("α");

		        	Log.i( "iiiiiiiiiicon", "fillSpinner2................"+response );
		        	
		        	// onResult already calls this on the UI thread, where runOnUiThread runs the
		        	// block at once.
		        	runOnUiThread(new Runnable() {
						  public void run() {
							  	 jokes.clear();
								
								  for ( int i = 0; i < rows.length; i++ ) 
								  {
									  String fields[] = rows[i].split("β");
									  
									  JokeItem item = new JokeItem();
									  item.setDate(fields[0]);
									  item.setName(fields[1]);
									  item.setCountry(fields[2]);
									  item.setTitle(fields[3]);
									  item.setVideoUrl(fields[4]);
									  item.setJokeText(fields[5]);
									  item.setLikeText(fields[6]);
									  item.setTag(fields[7]);
									  
									  jokes.add ( item );
								  }
									
								  jokesAdapter.notifyDataSetChanged();
						
								  // Scrolls back to the first row after each page change.
								  jokeList.setSelectionAfterHeaderView();

						  }
					  });
		  		}
		  	}
		  	Log.i( "iiiiiiiiiicon", "fillData................rr" );
		}

	  
	  /**
	   * Returns true only for a usable reply; every other case tells the user. null shows a
	   * connection toast. A reply starting with "EXPIRE" shows an alert and exits the app after 2
	   * seconds on a separate thread, leaving the alert visible meanwhile. Replies shorter than 3
	   * characters show a no-records toast.
	   */
	  public boolean checkResponse( String response )
	  {
		  boolean result = false;
		  
		  if(response == null)
		  { 
			  UiHelper.showToastWithSound(context, "سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا" );
		  }
		  else if( response.startsWith( "EXPIRE" ) )
		  {
			  UiHelper.showAlert( context, "ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://www.app-portal.example  پر دیکھیں شکریہ");
			  
			  Thread thread =  new Thread(){
	      	        public void run(){
	      	            try {
	       	                sleep( 2000 );
	       	                UiHelper.exitApp();
	       	            } catch (InterruptedException e) {
	       	                  e.printStackTrace();
	       	            }       
	      	        }
	  	      };
	
	  	      thread.start(); 
			  
			  
		  }
		  else if(response.length() < 3) 
		  { 
			  UiHelper.showToastWithSound(context, "کوئی ریکارڈ نہیں ملا" );
		  }
		  else {
			  result =  true;
		  }
		  
		  return( result );
	  }
	  
	  /**
	   * Every field defaults to an empty string, so a cached entry never holds null in them.
	   */
	  private class CachedJoke
	  {
		  String id = "", name = "", city = "", text = "", link = "";
	  }

	  
}
