/*
 * Lets a signed-in user post a joke, poem or video to a server, either typed in or received from
 * another app's share intent. onCreate builds the form, an in-app keyboard and the category
 * spinner, then sends shared text to handleSharedText (YouTube links become thumbnail URLs) and
 * shared images to handleSharedImage (saved to Downloads). sendJoke posts text and video links
 * directly with request "53R". For an image it first asks for upload settings with "53S", and
 * onResult passes the reply to startUpload, whose UploadTask sends the file by FTP and then posts
 * "53R" with the remote name. A "53R" reply starting with Y finishes the screen.
 */
package com.bellebex.bellebex.share;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.ApplicationContextProvider;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.Blank;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.FtpUploader;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class share extends Activity implements CompletionListener,ResultListener{

	EditText textInput;
	EditText cityInput;
	ImageView sharedImage;
	ImageView videoIcon;
	Spinner shareTypeSpinner;
	ArrayAdapter<String> categoryAdapter;
	/**
	 * Explicit outer reference for the anonymous Runnables, threads and UploadTask, where this
	 * would mean the inner object.
	 */
	final share activity=this;
	Button sendButton;
	/**
	 * Only assigned when a username exists, which is why onBackPressed checks it for null.
	 */
	public static InlineKeyboard keyboard;
    List<String> categories ;
    /**
     * Also acts as the media flag: the send checks treat a length under 8 as no media, and
     * sendJoke picks its route from the prefix.
     */
    String mediaUrl="";//video thumbnail url or shared image path
	/**
	 * Shown by UploadTask during the FTP transfer and dismissed on success, in onUploadFinished or
	 * in onDestroy.
	 */
	ProgressDialog uploadProgress;
	/**
	 * Shown for each server request in sendJoke and dismissed from the worker thread once the
	 * ServerCallbackRequest constructor returns.
	 */
	ProgressDialog sendProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.activeActivities.add(this);
		setContentView(R.layout.share);
	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayShowHomeEnabled(false);
	    actionBar.setDisplayShowTitleEnabled(false);
	    LayoutInflater mInflater = LayoutInflater.from(this);
	    View mCustomView = mInflater.inflate(R.layout.actionbar_titletext_layout, null);
	    TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
	    mTitleTextView.setText(" اردولنک شئیرنگ سنٹر  ( "+AppSettings.getUsername()+" )");
	    actionBar.setCustomView(mCustomView);
	    actionBar.setDisplayShowCustomEnabled(true);
          // A username shorter than two characters counts as not signed in: a notice is shown and
          // the screen finishes without building the form, so the view fields below stay null.
          if(AppSettings.getUsername().length()<2)
          {
        	  runOnUiThread(
        			  new Runnable() {
						
						@Override
						public void run() {
							   Toast.makeText(activity, "پہلے اردولنک اپ آن کریں", Toast.LENGTH_LONG).show();
				               finish();								
						}
					});
           
          }
          else
          {
          View shareView=findViewById(R.id.share);
          // The key layout follows the keyboard language setting; any value not starting with that
          // prefix gets R.xml.urdu.
          keyboard=new InlineKeyboard(this, shareView, R.id.keyboardview, (AppSettings.getKeyboardLanguage().startsWith("سنڌي"))?R.xml.sindhi:R.xml.urdu);
          shareTypeSpinner=(Spinner)findViewById(R.id.sharetype);
        categories = new ArrayList<String>();
        // Position 0 is a prompt, not a category; the send button rejects a selection equal to
        // this exact string, so both must change together.
        categories.add("پہلے یہاں سے کیٹگری سلیکٹ کریں");
        categories.add("لطیفے");
        categories.add("شاعری");
        categories.add("ویڈیو");
         // The adapter creates spinner rows lazily, after applyTypefaceRecursively has run, so
         // both row kinds set the typeface themselves.
         categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
        	  @Override
        	  public View getDropDownView(int position, View convertView, ViewGroup parent) {
        	      TextView v =(TextView) super.getDropDownView(position, convertView, parent);
        	      v.setTypeface(AppSettings.getTypeface());
        	      return v;
        	  }  
        	  
        	  @Override
        	  public View getView(int position, View convertView, ViewGroup parent) {
        	   
        	      TextView v = (TextView) super.getView(position, convertView, parent);
        	      v.setTypeface(AppSettings.getTypeface());
        	      return v;
        	  }   
        	};
        

        
        // Drop down layout style - list view with radio button
         categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        

        // attaching data adapter to spinner
       
        shareTypeSpinner.setAdapter(categoryAdapter);
        
		sharedImage = (ImageView) findViewById(R.id.shareimage);
		// Both image views start hidden and are shown only by loadThumbnail or handleSharedImage.
		sharedImage.setVisibility(View.GONE);
		videoIcon = (ImageView) findViewById(R.id.videoicon);
		videoIcon.setVisibility(View.GONE);
		textInput = (EditText)shareView.findViewById(R.id.sharetext);
		textInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(shareView, R.id.sharetext);
		textInput.setHint("");
		sendButton = (Button)shareView.findViewById(R.id.sharesendB);
		sendButton.setTypeface(AppSettings.getTypeface());
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cityInput is assigned further down, but it is read only when the button is
				// clicked, after onCreate has finished.
				if(shareTypeSpinner.getSelectedItem().toString().compareTo("پہلے یہاں سے کیٹگری سلیکٹ کریں")==0 || cityInput.getText().toString().trim().length()<1)
				{
					UiHelper.showToastWithSound(activity, "پہلے کیٹگری  اور اپنے شہر کا نام سلیکٹ کریں");
				}
				else
				{
				sendJoke(v);
				}
	
				
			}
		});
		cityInput = (EditText)shareView.findViewById(R.id.sharecity);
		cityInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(shareView, R.id.sharecity);
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) this.getWindow().getDecorView(), AppSettings.getTypeface());
		Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only single-item shares are handled: plain text or any image type. Other MIME types
        // leave the form empty.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Multiple items are not supported; only an alert is shown.
            UiHelper.showAlert(activity, "آپ نے تصویر سلیکٹ نہیں کی");
        }
      }
	    
	}//onCreate
    /**
     * Scales to newLength along the given axis and keeps the aspect ratio, but only when the width
     * exceeds 400. Narrower bitmaps, null, and axis values other than x or y come back unchanged.
     * Example: 800x600 with newLength 400 and axis "X" gives scale 0.5 and a 400x300 bitmap.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap, int newLength, String axis){
        
        Bitmap bitmap = originalBitmap;
        
        if (bitmap == null) {
            return bitmap;
        } else if (bitmap.getWidth() > 400) {
            if (axis.toLowerCase().equals("x")) {
                int newWidth = newLength;
                float scale = ((float)newWidth) / ((float)bitmap.getWidth());
                int newHeight = (int)(scale * ((float)bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } else if (axis.toLowerCase().equals("y")) {
                int newHeight = newLength;
                float scale = ((float)newHeight) / ((float)bitmap.getHeight());
                int newWidth = (int)(scale * ((float)bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        }
        return bitmap;
    }
    /**
     * Writes the view's current bitmap to the public Downloads folder and returns its file Uri. It
     * returns null when the drawable is not a BitmapDrawable or writing fails. The timestamp in
     * the name keeps successive shares from overwriting each other.
     */
    public Uri saveImageToDownloads(ImageView view) {
        Uri imageFile=null;
        if (view.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) view.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();
            FileOutputStream outputStream = null;
            try {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(folder, "share_image_" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
                imageFile=Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
               
            }
        }
        return imageFile;
    }
	/**
	 * Picasso fetches the thumbnail asynchronously; the video icon overlay marks the preview as a
	 * video rather than a shared image.
	 */
	void loadThumbnail()
	{
		Picasso.with(activity)
        .load(mediaUrl)
        .into(sharedImage);
		sharedImage.setVisibility(View.VISIBLE);
		videoIcon.setVisibility(View.VISIBLE);
	}
	
	void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {

        	// Example: a watch link ending in "?v=abc123&mode=NORMAL" loses the mode suffix and
        	// keeps the text after the last "=", giving "abc123", which is wrapped into the
        	// default.jpg thumbnail address.
        	if(sharedText.contains("https://m.youtube.com/watch?"))
        	{
        		mediaUrl=sharedText.replace("&mode=NORMAL", "");
        		mediaUrl=mediaUrl.substring(mediaUrl.lastIndexOf("=")+1,mediaUrl.length());
        		mediaUrl="https://img.youtube.com/vi/"+mediaUrl+"/default.jpg";
        		loadThumbnail();
        	}
        	else if(sharedText.startsWith("https://youtu.be/"))
        	{
        		// Short links keep the id after the last slash, so a link ending in "/xyz" yields
        		// "xyz".
        		mediaUrl=sharedText.substring(sharedText.lastIndexOf('/') + 1, sharedText.length());	
        		mediaUrl="https://img.youtube.com/vi/"+mediaUrl+"/default.jpg";
        		loadThumbnail();
        	}
        	else
        	{
            // Any other text, including other links, just fills the text box and leaves mediaUrl
            // empty.
            textInput.setText(sharedText);
        	}
            
        }
    }
      /**
       * Called from onResult with the server's reply to request "53S". It repeats the form check
       * because the reply arrives later, then requires six "β"-separated fields and hands the
       * whole array to UploadTask.
       */
      public  void startUpload(String ftpConfig)
      {
      	
      	if(cityInput.getText().toString().length()<1 || (textInput.getText().toString().trim().length()<1 && this.mediaUrl.length()<8))
      	{
      		UiHelper.showToastWithSound(activity, "تحریر ۔ ملک اور شہر کا نام لکھیں");
      		return;
      	}
   
      	//ftpFile,ftpUrl,ftpUsername,ftpPassword,ftpTargetFolder,ftpPort
      	String[] configItems=ftpConfig.split("β");
      	// A reply that splits into fewer than six parts is treated as no connection.
      	if(configItems.length<6)
      	{
      		UiHelper.showToastWithSound(activity, "انٹرنیٹ بند ہے");
      		return;
      	}
           new UploadTask().execute(configItems);
     
      }//startUpload
      
      
		/**
		 * Server replies arrive on another thread, so all handling, including UI changes, is
		 * posted to the UI thread.
		 */
		@Override
		public void onResult(final String requestCode,final String result) {
			runOnUiThread(
					  new Runnable() {
		
				@Override
				public void run()
				
				{
					Log.i("iiiiiiiiiicon","intrupted2 receiver:"+requestCode);
					// Result of the final post: "Y" means accepted, "N" means rejected, and
					// anything else is treated as a network failure.
					if(requestCode.startsWith("53R"))
					{
						if(result.startsWith("Y"))
						{
                            UiHelper.showToastWithSound(activity, "انفارمیشن وصول ہو گئی ہے ۔ شکریہ");
                           textInput.setText("");
                           finish();
                            // Blank is started from the application context rather than an
                            // activity, which is why FLAG_ACTIVITY_NEW_TASK is required.
                            Intent intent = new Intent(ApplicationContextProvider.getAppContext(), Blank.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationContextProvider.getAppContext().startActivity(intent);
                            Log.i("iiiiiiiiiicon","finished called:"+requestCode+":"+result);
						}
						else if(result.startsWith("N"))	
						{
							   
                             UiHelper.showToastWithSound(activity, "کسی وجہ سے انفارمیشن پوسٹ نہیں ہو سکی ۔ دوبارہ سینڈ کریں");
						}
						else
						{
	                        UiHelper.showToastWithSound(activity, "انٹرنیٹ بند ہے");

						}
					}//if 53R
					
                    else if(requestCode.startsWith("53S"))//server replies with the upload settings
                    {
                          // Second step of an image share: the reply holds the FTP settings for
                          // startUpload.
                          startUpload(result);
                    }//id 53S
					
				}//run
			});//runonUI Thread
		}//onResult
		
		/**
		 * Loads the shared image, scales it to 400 pixels wide when wider, shows it, and saves the
		 * scaled copy to Downloads. The saved path becomes mediaUrl, which sends the share through
		 * the upload route. If decoding fails, the view has no bitmap and nothing is saved, so
		 * mediaUrl stays empty and the share goes as text only.
		 */
		void handleSharedImage(Intent intent) {
	        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
	        if (imageUri != null) {
	            sharedImage.setVisibility(View.VISIBLE);
	            videoIcon.setVisibility(View.GONE);
	            try {
					Bitmap bmp= MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					sharedImage.setImageBitmap(scaleBitmap(bmp, 400, "X"));
				} catch (IOException e) {
					e.printStackTrace();
				}
	            Uri savedImage = saveImageToDownloads(sharedImage);
	            if (savedImage != null) {
	                mediaUrl= savedImage.getPath();
	            }
	        }
	    }

    @Override
	public void onComplete() {
		finish();
	}
	public void exitApp(View v)
	{
		UiHelper.exitApp();

	}
	public void homePressed(View v)
	{
       UiHelper.openHome(this);


	}
	@Override
	public void onBackPressed() {
		// The first Back press closes the in-app keyboard if it is open; only a later press
		// finishes the screen.
		if(keyboard!=null && keyboard.isShowing()){
			keyboard.hideKeyboard();
        } else {
        	finish();
        }
	}

 
    
    @Override
    protected void onDestroy() {
    	// Dismissing a still-visible dialog before destruction keeps its window from leaking.
    	if(uploadProgress!=null && uploadProgress.isShowing())
        {
            uploadProgress.dismiss();
        }
    	super.onDestroy();
    }
    
    /**
     * Validates the form, then picks one of three routes by mediaUrl. YouTube thumbnail links and
     * plain text are posted in one "53R" request, with city, text and mediaUrl joined by "α". A
     * longer non-YouTube mediaUrl is a saved image path, so a "53S" request first asks the server
     * for upload settings, with "Y" in place of the media field.
     */
    public   void sendJoke(View v)
    
    {
      if(cityInput.getText().toString().length()<1 || (textInput.getText().toString().trim().length()<1 && this.mediaUrl.length()<8))
   	{
   		UiHelper.showToastWithSound(activity, "تحریر ۔ ملک اور شہر کا نام لکھیں");
   		return;
   	}

      if(mediaUrl.startsWith("https://img.youtube.com/vi/") || mediaUrl.startsWith("https://youtu.be/"))
      {
    	      sendProgress=UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
                 new Thread()
                   {
                       public void run()
                       { new ServerCallbackRequest(activity,"53R",cityInput.getText().toString().trim()+"α"+textInput.getText().toString().trim()+"α"+mediaUrl,shareTypeSpinner.getSelectedItem().toString());
                         sendProgress.dismiss();
                       }
                   }.start();
      }
      else
      {
    // Reached for a saved image path; an empty mediaUrl falls through to the text-only branch.
    if(mediaUrl != null && mediaUrl.length()>5)
    {//sharing image then we need to upload first
   
    	sendProgress=UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
    	  new Thread()
          {
              public void run()
              {
          new ServerCallbackRequest(activity,"53S",cityInput.getText().toString().trim()+"α"+textInput.getText().toString().trim()+"αY",shareTypeSpinner.getSelectedItem().toString());
          sendProgress.dismiss();
              }
          }.start();
    }
    else
    {//means if only text is to be send 
    	sendProgress=UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
   	 new Thread()
         {
             public void run()
             {  new ServerCallbackRequest(activity,"53R",cityInput.getText().toString().trim()+"α"+textInput.getText().toString().trim()+"α"+mediaUrl,shareTypeSpinner.getSelectedItem().toString());
                     sendProgress.dismiss();
             }
         }.start();
          
          
    }//else 
      }//else normal
     }//-------------------------------------------------------------------
/**
 * Raw AsyncTask that uploads the shared image by FTP using the six settings from startUpload, then
 * posts the share under the remote file name. As an inner class it reads mediaUrl, the inputs and
 * uploadProgress from the activity.
 */
class UploadTask extends AsyncTask{
    
    Boolean uploadSucceeded;
    FtpUploader uploader;
    
    UploadTask()
    {
         uploader=new FtpUploader();
    }
      /**
       * Runs on the UI thread before the transfer; the horizontal, non-cancelable dialog blocks
       * the form and is passed to FtpUploader.
       */
      protected void onPreExecute() {
          super.onPreExecute();
          uploadProgress = new ProgressDialog(activity);
          uploadProgress.setMessage("فائیل اپ لوڈ ہو رہی ہے ۔ ۔ ۔");
          uploadProgress.setCancelable(false);
          uploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          uploadProgress.show();
      }
    protected Void uploadInBackground(String... params) {
    	Log.i("iiiiiiiiiicon","doinbackgroud................"+params);
    	final String file=mediaUrl;
    	// The remote name is the first setting plus the local extension. For example, setting
    	// "abc" with a path ending in "share_image_1.png" gives "abc.png".
    	final String remote=params[0]+mediaUrl.substring(mediaUrl.lastIndexOf("."),mediaUrl.length());
    	final String server=params[1];
    	final String username=params[2];
    	final String password=params[3];
    	final  String dir=params[4];//target folder
    	  final  int port=Integer.parseInt(params[5]);
    	// Runs on the background thread; the outcome is handled below through runOnUiThread, not
    	// in onPostExecute.
    	uploadSucceeded=new FtpUploader().upload(activity,file,remote,server,username,port,password,dir,uploadProgress);
        
         runOnUiThread(
      		   new Runnable() 
                   {
      	   public void run() 
      	   {
      	       // On success the share is posted with the remote name as its media field, and the
      	       // server's "53R" reply then reaches onResult.
      	       if(uploadSucceeded)
                 {
      	    	   if(uploadProgress!=null && uploadProgress.isShowing())
        	       {
        	           uploadProgress.dismiss();
        	       }
      	    	   //create data on server
      	    		new Thread()
    	                 {
    	                     public void run()
    	                     {
    	                 	new ServerCallbackRequest(activity,"53R",cityInput.getText().toString().trim()+"α"+textInput.getText().toString().trim()+"α"+remote,shareTypeSpinner.getSelectedItem().toString());

    	                  
    	                     }
    	                 }.start();

                
      	       }//upload completed successfully
      	       else
      	       {
      	    	 //Creating alert Dialog with one Button    
     	            AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity);
     	           
     	         alertDialogBuilder.setTitle("اپ لوڈ غلطی");    
     	        alertDialogBuilder.setMessage("انٹرنیٹ کنیکشن میں مسلہ ہے یا سرور ڈاون ہے ۔ تھوڑی دیر بعد ٹرائی کریں");  
     	         alertDialogBuilder.setCancelable(false);    
     	         alertDialogBuilder.setPositiveButton("اچھا", new DialogInterface.OnClickListener() {    
     	             public void onClick(DialogInterface dialog,int id) {    
     	             dialog.cancel();
     	             
     	             
     	            }
     	            });    
     	         //Showing Alert Message    
     	          alertDialogBuilder.show();    
      	       }//else
      	       
      	   }//run method
      	 
                   });
         return null;
    }//dobackground end

    /**
     * Called from onPostExecute. It does nothing once the activity is finishing or destroyed,
     * which is checked only on API 17 and up where isDestroyed exists. Otherwise it hides any
     * remaining progress dialog.
     */
    protected void onUploadFinished(Void result) {
    	// skip when the activity is already gone
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isDestroyed() ||
                activity.isFinishing())) {
            return;
        } else {
            if (uploadProgress != null && uploadProgress.isShowing()) {
            	uploadProgress.dismiss();
            }
        }
        System.out.println("Result-->" + result);
        super.onPostExecute(result);
    }//onfinished.

	/**
	 * Bridges the raw AsyncTask signature to uploadInBackground; the String[] given to execute
	 * arrives as the params array itself, so the cast holds.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return uploadInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onUploadFinished((Void) result);
	}
}
}
