/*
 * Runs the chat screen: a three-page pager for public chat, private chats and the user list. It is
 * fed by wire messages that arrive on the static messageHandler and are sent out through the
 * service's handler. Every wire message is a string of α-separated fields (command, notice,
 * payload, sender), and chat payloads nest β, γ and δ separators for text, smileys and formatting;
 * processMessage parses incoming ones and the send methods build outgoing ones in the same shape.
 * onCreate must run first: it builds the layout, sends WAKEUP and only then installs
 * messageHandler, and the set* methods bind the page views that later handlers write into. Private
 * chats keep one off-screen EditText transcript per user in privateBodies, and the visible private
 * view shows the transcript of currentTarget.
 */
package com.bellebex.bellebex.chat;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.Login;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.book.OneBook;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ChatActivity extends FragmentActivity implements ActionBar.TabListener, MediaPlayer.OnCompletionListener, CompletionListener, ResultListener {
	public boolean isOnline=false;
	public boolean isBusy=false;
	public int loginState=0;
	/**
	 * Static, so its value outlives one instance of the screen. 0 means no session yet: the first
	 * message processed while it is 0 builds the main layout, and onBackPressed sets it back to 0
	 * when the screen is left.
	 */
	public static int sessionState=0;
	public int currentPage=0;
	/**
	 * Static handler that other components post to. what 0 carries a wire message for
	 * processMessage; 1 to 5 switch layout, show alerts, send smileys or ask before clearing. It
	 * stays null until the end of onCreate and is cleared again when back leaves the screen.
	 */
	public static Handler messageHandler=null;
	/**
	 * True from onCreate and onResume until onPause.
	 */
	public static boolean isForeground=false;
	private ProgressDialog profileDialog;
	/**
	 * Static player for streamed media; playMedia and onBackPressed stop it before a new one
	 * starts or the screen closes.
	 */
	public static MediaPlayer audioPlayer; 
	private Socket serverSocket=null;
	
    List<String> contactNames;
    private ArrayAdapter<String> contactAdapter;
	TextView privateTargetView;
	int dialogTimeout=0;
	/**
	 * chatBodyView starts as a detached EditText made in onCreate; setChat later swaps in the
	 * layout's view and carries the earlier text over.
	 */
	EditText publicBodyView, publicInput, privateBodyView, privateInput, smsBodyView, chatBodyView;
	ActionBar actionBar;
	ChatListAdapter publicUserAdapter;
	ListView publicUserList;
	ListView privateUserList;
	/**
	 * 12-hour clock with AM/PM, e.g. a message at 15:07 is stamped "03:07 PM".
	 */
	SimpleDateFormat	timeFormat=new SimpleDateFormat("hh:mm a");
	/**
	 * Placeholder shown in privateTargetView while no private user is chosen. It is 15 characters
	 * long, so the checks for a length over 13 treat the target as unset.
	 */
	String defaultTarget="\u06cc\u0648\u0632\u0631 \u0633\u0644\u06cc\u06a9\u0679 \u06a9\u0631\u06cc\u06ba";
	String myName="";
	/**
	 * User that private sends and the poster dialog's buttons address; it starts as the
	 * placeholder.
	 */
	String currentTarget=defaultTarget;
	public Hashtable<String, String> extraValues=new Hashtable<>();
	/**
	 * One transcript per private user, kept in EditTexts that are never attached to a layout, so
	 * each keeps its text while another user is shown.
	 */
	Hashtable<String, EditText> privateBodies=new Hashtable<>();
	/**
	 * Backs privateAdapter directly, so every change must be followed by
	 * privateAdapter.notifyDataSetChanged on the UI thread.
	 */
	ArrayList privateUsers=new ArrayList<>();
	/**
	 * Names in the user list, in the order the server list sorted to or in join order after later
	 * joins.
	 */
	ArrayList<String> publicUsers=new ArrayList<>();
	/**
	 * Maps each listed name to the second δ field of its server entry.
	 */
	Hashtable<String, String> publicUserNames=new Hashtable<>();
	ArrayAdapter<String> privateAdapter;
	ChatPagerAdapter pagerAdapter;
	ViewPager pager;

	InlineKeyboard popupKeyboard;
	InlineKeyboard smsKeyboard;
	InlineKeyboard chatKeyboard;
	InlineKeyboard privateKeyboard;
	InlineKeyboard extraKeyboard;

    AutoCompleteTextView contactInput;

	/**
	 * Alias for this, used inside the many anonymous classes below.
	 */
	ChatActivity context=this;
	/**
	 * Scratch buffer shared by both smiley appends; each call clears it before building its span.
	 */
	SpannableStringBuilder smileyBuffer = new SpannableStringBuilder();
	
	/**
	 * Player for short notification sounds; playSound releases it before making the next one, so
	 * only one is alive.
	 */
	MediaPlayer tonePlayer=null;
	/**
	 * Appends text followed by a placeholder token whose characters are covered by an ImageSpan,
	 * so the token renders as the drawable resource named smiley. When called on the UI thread,
	 * runOnUiThread runs the append at once, before any later call clears the shared buffer. An
	 * unknown resource name makes getDrawableByName throw.
	 */
	private void appendSmiley(final EditText editText, String text, String smiley) {
		smileyBuffer.clear();
		Drawable icon=getDrawableByName(smiley );
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

		smileyBuffer.append(text + "[happy_smiley_anchor]");
		smileyBuffer.setSpan(new ImageSpan(icon), smileyBuffer.length()-"[happy_smiley_anchor]".length(), smileyBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.append(smileyBuffer);
			}
		});
	}
	/**
	 * Same span technique, but the image is downloaded from the URL in smiley and always lands on
	 * chatBodyView followed by a newline; the editText and text arguments play no part.
	 * loadDrawable blocks on the network, so callers run this off the UI thread. A failed download
	 * leaves icon null, so setBounds throws.
	 */
	private void appendPublicSmiley(final EditText editText, String text, String smiley) {
		smileyBuffer.clear();
		Drawable icon=loadDrawable(smiley);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

		smileyBuffer.append("[happy_smiley_anchor]");
		smileyBuffer.setSpan(new ImageSpan(icon), smileyBuffer.length()-"[happy_smiley_anchor]".length(), smileyBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatBodyView.append(smileyBuffer);
				chatBodyView.append("\n");
			}
		});
	}
	/**
	 * Writes text into editText with smileys placed at character positions, then a timestamp line.
	 * For each γ entry "position δ /name.gif", the text from the previous position up to this one
	 * is written, then drawable "m"+name. Example: text "hello world" with "5δ/21.gif" writes
	 * "hello", drawable m21, then " world". Positions must rise and stay inside the text;
	 * otherwise the StringIndexOutOfBounds catch drops the remaining text.
	 */
	private String appendIconMessage(final EditText editText, String text, String smileys) {
		try {
			Log.i("iiiiiiiiiicon", text);
			Log.i("iiiiiiiiiicon:", smileys);
			// A smileys part without δ, such as the empty part that plain sends produce, means the
			// text is written as it is.
			if (smileys.contains("δ")) {
				// each entry is "position δ /name.gif", entries separated by γ
				String[] entries = smileys.split("γ");
				int lastPos = 0;
				for (int i = 0; i < entries.length; i++) {
					// "/21.gif" becomes "21": the leading slash is skipped and the name is cut at
					// the first dot.
					String smiley = entries[i].split("δ")[1].substring(1, entries[i].split("δ")[1].indexOf("."));
					int pos = Integer.parseInt(entries[i].split("δ")[0]);
					Log.i("iiiiiiiiiicon:", smiley);
					appendSmiley(editText, text.substring(lastPos, pos), "m" + smiley);
					lastPos = pos;
				}
				editText.append(text.substring(lastPos));
			} else
				editText.append(text);
		}catch(StringIndexOutOfBoundsException e){Log.i("iiiiiiiiiicon:", "OUt of boudn called");}
        // Reached even after a parse failure, so every message ends with its timestamp and a line
        // break; with b11 set the timestamp is a single space.
        editText.append("    "+getTimestamp()+"\n\r");
		return text;
	}
	/**
	 * Writes "sender ♣ " and then hands the text and smiley parts of a chat payload to
	 * appendIconMessage on the UI thread. The payload needs three β parts, and the third needs at
	 * least eight δ fields. If a part is missing, ArrayIndexOutOfBounds is caught after the sender
	 * prefix is already written, so such a message shows only its sender. An empty smiley part, as
	 * in "textββ...", still splits into three parts because split keeps inner empty strings.
	 */
	private void appendFormattedMessage(final EditText editText, String sender, String message) {
		try {
			editText.append(sender + " ♣ ");
			// message is "text β smileys β formatting"
			final String[] textSmileysAndRGB = message.split("β");
			final String text = textSmileysAndRGB[0];
			final String smileysPart = textSmileysAndRGB[1];
			final String smileys[] = smileysPart.contains("γ")?smileysPart.split("γ"):new String[]{smileysPart};
			final String[] formatting = message.split("β")[2].split("δ");
			final String textSize = formatting[0];
			final String textColor = formatting[1];
			final String textBold = formatting[2];
			final String textItalics = formatting[3];
			final String background = formatting[4];
			final String fontName = formatting[5];
			final String effect = formatting[6];
			final String feeling = formatting[7];
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appendIconMessage(editText, text+ " ", smileysPart);
				}
			});
		}catch(ArrayIndexOutOfBoundsException x){x.printStackTrace();}
	}
	/**
	 * Blocking download and decode of an image URL. It returns null on a malformed URL or any I/O
	 * error, and Drawable.createFromStream can also return null for data it cannot decode. It must
	 * not run on the main thread, where Android refuses network access.
	 */
	public static Drawable loadDrawable(String strURL) {
		Drawable d=null;
		try{
			InputStream is = new URL(strURL).openStream();
			d = Drawable.createFromStream(is, null);
			is.close();

		}catch (MalformedURLException e1) {

		} catch (IOException e2) {

		}
		return d;
	}

	/**
	 * Covers the whole text with spans for the app typeface and centre alignment; used for dialog
	 * button labels and toasts so they render in that font.
	 */
	private SpannableStringBuilder buildCenteredText(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new CustomTypefaceSpan("", AppSettings.getTypeface()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AlignmentSpan() {
			@Override
			public Layout.Alignment getAlignment() {
				return Layout.Alignment.ALIGN_CENTER;
			}
		}, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Rewrites a tab label ending in a count in parentheses. which 0 puts publicUsers.size() on
	 * tab 2 (the user list), and any other value puts privateUsers.size() on tab 1; the indices
	 * follow the order in which setupMainLayout adds the tabs. Example: with 12 public users, tab
	 * 2 ends in "(12)".
	 */
	public void updateTabTitle(int which){

		if(which==0){
			actionBar.getTabAt(2).setText("\u06cc\u0648\u0632\u0631 \u0644\u0633\u0679("+publicUsers.size()+")");
		}else
			actionBar.getTabAt(1).setText("\u0627\u0646\u0641\u0631\u0627\u062f\u06cc \u0686\u06cc\u0679("+privateUsers.size()+")");

	}
	/**
	 * Two-button dialog whose positive button calls clearInput(which) and whose negative button
	 * only closes it; handler message 5 uses it with which 1.
	 */
	public void showConfirmDialog(final int which, String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(buildCenteredText("\u06c1\u0627\u06ba"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						clearInput(which);
						Log.i("iiiiiiiiiicon", "booooooooooooooooleanY:");
						dialog.cancel();

					}
				});
		builder.setNegativeButton(buildCenteredText("\u0646\u06c1\u06cc\u06ba"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Results from ServerCallbackRequest arrive here. Only request codes starting with 34A, the
	 * code showProfile sends, are acted on.
	 */
	@Override
	public void onResult(String requestCode, String result) {

		if(requestCode.startsWith("34A")){
			handleAuthResponse(result);
		}

	}
	/**
	 * Adds one "name: phone" entry for each contact that has a phone number, using the first phone
	 * row only, because the break ends the inner loop after one row. Both queries run on the
	 * calling thread and need the contacts read permission.
	 */
	public void loadContacts(List<String> names){
		ContentResolver cr = getApplication().getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null,null,null, null);

		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts._ID ));
				// HAS_PHONE_NUMBER is read as a string and parsed; contacts with 0 are skipped
				// without the second query.
				if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
					while (pCur.moveToNext()) {
						String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						names.add(name+": "+phone);
						break;
					}
					pCur.close();
				}
			} while (cursor.moveToNext()) ;
		}
	}

	/**
	 * Maps keyboard key codes 10001 to 10024 to smiley file names and sends that smiley through
	 * sendIcon; other codes do nothing, and so does a call while chatBodyView is null. Example:
	 * key 10003 sends 84.gif.
	 */
	public void sendSmileyById(int keyCode){
		if(chatBodyView!=null){
			if(keyCode==10001) sendIcon("21.gif");
			else if(keyCode==10002) sendIcon("24.gif");
			else if(keyCode==10003) sendIcon("84.gif");
			else if(keyCode==10004) sendIcon("41.gif");
			else if(keyCode==10005) sendIcon("88.gif");
			else if(keyCode==10006) sendIcon("164.gif");
			else if(keyCode==10007) sendIcon("168.gif");
			else if(keyCode==10008) sendIcon("170.gif");
			else if(keyCode==10009) sendIcon("220.gif");
			else if(keyCode==10010) sendIcon("57.gif");
			else if(keyCode==10011) sendIcon("194.gif");
			else if(keyCode==10012) sendIcon("t47.gif");
			else if(keyCode==10013) sendIcon("207.gif");
			else if(keyCode==10014) sendIcon("217.gif");
			else if(keyCode==10015) sendIcon("222.gif");
			else if(keyCode==10016) sendIcon("t1.gif");
			else if(keyCode==10017) sendIcon("t2.gif");
			else if(keyCode==10018) sendIcon("91.gif");
			else if(keyCode==10019) sendIcon("t17.gif");
			else if(keyCode==10020) sendIcon("t27.gif");
			else if(keyCode==10021) sendIcon("t40.gif");
			else if(keyCode==10022) sendIcon("t41.gif");
			else if(keyCode==10023) sendIcon("t43.gif");
			else if(keyCode==10024) sendIcon("196.gif");
		}
	}
	/**
	 * Hands a wire message to the service as what 0. The service's handler must already exist, or
	 * the call throws NullPointerException; sendMessage checks this first.
	 */
	public void sendToService(String chatMessage){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = chatMessage;
				BelleBexService.handler.sendMessage(msg);

	}
	 /**
	  * Each word becomes "key ε word"; the pairs are joined with ζ, split, sorted as plain
	  * strings, and the key is stripped again. Keys run A to Z and then a to q, and ASCII puts
	  * upper case before lower case, so the plain sort follows the table. Characters outside the
	  * table, spaces included, map to "a". Example: a word whose letters map to D, F sorts before
	  * one mapping to D, G. An empty array gives an empty list. Words must not contain ε or ζ.
	  */
	 public ArrayList<String> sortUrduWords(String[] words){
		 // maps each Urdu letter to an ASCII key in alphabet order, so a plain sort follows Urdu order
		 String[] vals = "A=\u0627<B=\u0623<C=\u0622<D=\u0628<E=\u067e<F=\u062a<G=\u0679<H=\u062b<I=\u062c<J=\u0686<K=\u062d<L=\u062e<M=\u062f<N=\u0688<O=\u0630<P=\u0631<Q=\u0691<R=\u0632<S=\u0698<T=\u0633<U=\u0634<V=\u0635<W=\u0636<X=\u0637<Y=\u0638<Z=\u0639<a=\u063a<b=\u0641<c=\u0642<d=\u06a9<e=\u06af<f=\u0644<g=\u0645<h=\u0646<i=\u0648<j=\u0624<k=\u0647<l=\u06c1<m=\u0621<n=\u0649<o=\u064a<p=\u06cc<q=\u06d2".split("<");
         // Reverse lookup from letter to key, built fresh on every call from the table above.
         Hashtable hashtable=new Hashtable();
        for(int i=0; i<vals.length; i++) {
            hashtable.put(vals[i].split("=")[1], vals[i].split("=")[0]);
        }
	     String joined="";
		
		for(int i=0; i<words.length;i++){
			String sortKey="";

			for(int k=0;k<words[i].length(); k++){
				sortKey+=(hashtable.containsKey(""+words[i].charAt(k))? hashtable.get(""+words[i].charAt(k)):"a");
			}

			if(joined.length()<1)
				joined=sortKey+"ε"+words[i];
			else
				joined+="ζ"+sortKey+"ε"+words[i];
		}
        // The length check matters because splitting an empty string would give one empty entry
        // instead of none.
        String entries[] = joined.length() < 1 ? new String[0] : joined.split("ζ");
        Arrays.sort(entries);

        for (int x = 0; x < entries.length; x++) {
            // split("ε")[1] recovers the word and relies on the word holding no ε.
            entries[x]=entries[x].split("ε")[1];
        }
        return new ArrayList<String>(Arrays.asList(entries));
    }

	// sorts "name δ ..." entries by name; each result is "sortKey ε entry"
	public String[] sortWords(String[] words){
		// Same letter table as sortUrduWords, but only the part of each entry before its first δ,
		// the name, builds the key. Entries with equal keys are then ordered by their full entry
		// text, because the whole "key ε entry" string is compared.
		String[] vals = "A=\u0627<B=\u0623<C=\u0622<D=\u0628<E=\u067e<F=\u062a<G=\u0679<H=\u062b<I=\u062c<J=\u0686<K=\u062d<L=\u062e<M=\u062f<N=\u0688<O=\u0630<P=\u0631<Q=\u0691<R=\u0632<S=\u0698<T=\u0633<U=\u0634<V=\u0635<W=\u0636<X=\u0637<Y=\u0638<Z=\u0639<a=\u063a<b=\u0641<c=\u0642<d=\u06a9<e=\u06af<f=\u0644<g=\u0645<h=\u0646<i=\u0648<j=\u0624<k=\u0647<l=\u06c1<m=\u0621<n=\u0649<o=\u064a<p=\u06cc<q=\u06d2".split("<");

		Hashtable hashtable=new Hashtable();

		for(int i=0; i<vals.length; i++) {
			hashtable.put(vals[i].split("=")[1], vals[i].split("=")[0]);
		}
	    String joined="";
		
		for(int i=0; i<words.length;i++){
			final String key=words[i].split("δ")[0];
		    String sortKey="";
			
			for(int k=0;k<key.length(); k++){
				sortKey+=(hashtable.containsKey(""+key.charAt(k))? hashtable.get(""+key.charAt(k)):"a");
		    }

			if(joined.length()<1)
				joined=sortKey+"ε"+words[i];
			else
				joined+="ζ"+sortKey+"ε"+words[i];
		     }
        // The keys are left on the results, so callers take split("ε")[1] to get each original
        // entry back.
        String entries[]=joined.split("ζ");
        Arrays.sort(entries);
        return entries;
    }


	/**
	 * CompletionListener callback: stops any streaming audio and closes the screen.
	 */
	@Override
	public void onComplete() {
		if((audioPlayer!=null) && audioPlayer.isPlaying())
			audioPlayer.stop();

		finish();
	}

	/**
	 * Only which 1 is handled. It empties the visible transcript of the page in view: public on
	 * page 0, private on page 1. Page 2 clears nothing.
	 */
	public void clearInput(int which){
		switch (which){
		case 1:
			if ((pager.getCurrentItem() == 0))
				chatBodyView.getText().clear();
			if ((pager.getCurrentItem() == 1))
				privateBodyView.getText().clear();
			break;
		}
	}
	/**
	 * Sends the typed public text with one smiley placed at its end, because the smiley position
	 * is the text length. Example: text "hi" with 21.gif gives the payload "hiβ2δ/21.gifβ"
	 * followed by the eight formatting fields. Newlines travel as θ and processMessage turns them
	 * back. On page 1 the smiley goes to the private chat instead.
	 */
	public void sendIcon(String iconName){
		Log.i("iiiiiiiiiicon", "Sending send Message Iconnnnnnnnnnnnnnnnnnnnn:");
		
		if (pager.getCurrentItem() == 1) {
			sendPrivateIcon(iconName);
			return;

		}
			String body = publicInput.getText().toString().replaceAll("\n", "θ");
			sendToService("0001"+"α"+"\u0627\u0631\u062f\u0648\u0644\u0646\u06a9"+"α"+body+"β"+(body.length())+"δ"+"/"+iconName + "β" + AppSettings.getFontName() + "δ" + Color.BLACK + "δ" + "white" + "δ" + "23" + "δ" + "N" + "δ" + "N" + "δ" + "N" + "δ" + "N" + "α" + " ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					publicInput.setText("");
				}
			});
	}
	/**
	 * The view's tag must be a page number as a string, or parseInt throws. The number is stored
	 * in currentPage and the pager adapter is told to refresh.
	 */
	public void changeScreen(View view){

		currentPage=Integer.parseInt((String)view.getTag());
		pagerAdapter.notifyDataSetChanged();
	}
	/**
	 * Empties only the public transcript; the private transcripts stay as they are.
	 */
	public void clearIt(View view){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatBodyView.setText("");
			}
		});
	Log.i("iiiiiiiiiicon", "Cleaaaaaaaaaaaaaaaaaaaaaaaaaaaar");
	}
	/**
	 * Parses one wire message "command α notice α payload α sender" and dispatches on the command.
	 * split drops trailing empty fields, so a message with fewer than four fields, or whose last
	 * field is empty, throws ArrayIndexOutOfBounds back to the caller. UI changes go through
	 * runOnUiThread, which runs at once when messageHandler calls this on the main thread. Cache
	 * keys b0 to b8 decide which messages show and which sounds play.
	 */
	public void processMessage(String message){
			 // The first message after a fresh start, or after back left the screen, builds the
			 // pager layout before any command is looked at.
			 if(sessionState == 0){
			 	loginState=1;
			 	sessionState=1;
			 	setupMainLayout();
			 }


		String[] msgArr=message.split("α");
		String command=msgArr[0].trim();
		final String notice=msgArr[1].trim();
		final String payload=msgArr[2].trim();
		final String sender=msgArr[3].trim();
		Log.i("iiiiiiiiiicon","messageToGui:"+message);
		// ZINDA is only logged.
		if(command.compareTo("ZINDA")==0) {
			Log.i("iiiiiiiiiicon", "Geeeeeeeeeting Zindaaaaaaaaaaa");
		}
		else if(command.compareTo("0001")==0) {
			// public message
			Log.i("iiiiiiiiiicon","messageToGui2:"+message);
			// Public lines show only while cache key b4 is set; b0 adds a sound.
			if(AppSettings.getCache().containsKey("b4")) {
				Log.i("iiiiiiiiiicon", "messageToGui3:" + message);
				final String body = payload.replaceAll("θ", "\n");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appendFormattedMessage(chatBodyView, sender, body);
						if(AppSettings.getCache().containsKey("b0")) playSound("apublic");
						
					}
				});
			}
		}
		else if(command.compareTo("0000")==0){
			// Private messages need b5. A new sender joins the private list, and every message
			// goes into that sender's stored transcript. The message also shows in the visible
			// view when the sender is the current target, or when no target is chosen yet; in that
			// case the sender becomes the target.
			if(AppSettings.getCache().containsKey("b5")) {
				// private message
			final String body = payload.replaceAll("θ", "\n");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					if(privateUsers==null) pager.setCurrentItem(1);
					if (!privateUsers.contains(sender)) {
						privateUsers.add(sender);
						updateTabTitle(1);
						privateAdapter.notifyDataSetChanged();
						// The ring plays only for a sender that was not yet in the list, and only
						// with b1 set.
						if(AppSettings.getCache().containsKey("b1")) playSound("ring");
					}

						// Every private message brings the private page into view.
						if (pager.getCurrentItem() != 1) pager.setCurrentItem(1);
					if (privateBodies.containsKey(sender)) {
						appendFormattedMessage(privateBodies.get(sender), sender, body);
					} else {
						privateBodies.put(sender, new EditText(context));
						appendFormattedMessage(privateBodies.get(sender), sender, body);
					}

					// The target is read from the label rather than from currentTarget, so the
					// comparison matches what the user sees.
					if (sender.compareTo(privateTargetView.getText().toString()) == 0) {
						appendFormattedMessage(privateBodyView, sender, body);
						if(AppSettings.getCache().containsKey("b1")) playSound("aprivate");

					} else {
						// A target longer than 13 characters is taken to be the 15-character
						// placeholder, so the first sender to write fills the empty slot.
						if (currentTarget.length() > 13) {
							appendFormattedMessage(privateBodyView, sender, body);
							currentTarget = sender;

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									privateTargetView.setText(currentTarget);

								}
							});
							if(AppSettings.getCache().containsKey("b1")) playSound("aprivate");
						}
					}
					}
				});
			}
		}
		else if(command.compareTo("CS06")==0 ){
				// CS06 and WAKEUP both mark the session as started and set the title. When the
				// public transcript is not on screen (getVisibleState other than 1), they rebuild
				// the layout. Their sender field carries the user list as β-separated "name δ
				// second-field" entries: CS06 uses the part before the first γ, WAKEUP the whole
				// field.
				Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime1:"+new Date().getTime());
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
			loginState=1;
			sessionState=1;
			context.setTitle("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9" + " (" + AppSettings.getUsername() + ")");
					Log.i("iiiiiiiiiicon", "Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime2:" + getVisibleState());
			if(getVisibleState()!=1 ) setupMainLayout();
					Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime3:"+new Date().getTime());
			// Example: "bbδxβaaδy". Latin letters are not in the table, so both names get key "aa"
			// and tie on the entry text, giving aa then bb, with publicUserNames mapping aa to y
			// and bb to x.
			if(sender.contains("γ")) {
				if(publicUserAdapter==null) pager.setCurrentItem(2);
				String list[]=sender.split("γ");
				String[] names = sortWords(list[0].split("β"));

				publicUsers.clear();
				publicUserNames.clear();

				for (int i = 0; i < names.length; i++) {
					// Duplicate names are dropped, so the first entry after sorting decides the
					// stored second field.
					if (publicUsers.contains(names[i].split("ε")[1].split("δ")[0])==false) {
						publicUsers.add(names[i].split("ε")[1].split("δ")[0]);
						publicUserNames.put(names[i].split("ε")[1].split("δ")[0], names[i].split("ε")[1].split("δ")[1]);
					}

				}
				updateTabTitle(0);
					Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime4:"+new Date().getTime());
				// publicUserAdapter is created at the top of onCreate, so it exists here even
				// before the user-list page is shown.
				publicUserAdapter.notifyDataSetChanged();
					Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime5:"+new Date().getTime());

			}
				}
			});

			// The b2 sound plays on the calling thread, outside the runnable, so it can start
			// before the list is refreshed.
			if(AppSettings.getCache().containsKey("b2")) {
				playSound("adefault");
				Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime6:"+new Date().getTime());
			}}
		else if(command.compareTo("WAKEUP")==0 ){
			Log.i("iiiiiiiiiicon","TiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiimeWAKEUP A:"+new Date().getTime());
			// WAKEUP is acted on only while messageHandler is set; onBackPressed clears it.
			if(messageHandler!=null) {
				runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
			loginState=1;
			sessionState=1;
			context.setTitle("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9" + " (" + AppSettings.getUsername() + ")");
			if((getVisibleState()!=1)) setupMainLayout();
				Log.i("iiiiiiiiiicon","TiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiimeWAKEUP B:"+new Date().getTime());
					Log.i("iiiiiiiiiicon","Tiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiime WAKEUPC:"+new Date().getTime());
				if(sender.contains("β")) {
				if(publicUserAdapter==null) pager.setCurrentItem(2);
					String[] names = sortWords(sender.split("β"));
						publicUsers.clear();
						publicUserNames.clear();
					for (int i = 0; i < names.length; i++) {
						if (publicUsers.contains(names[i].split("ε")[1].split("δ")[0])==false) {
							publicUsers.add(names[i].split("ε")[1].split("δ")[0]);
							publicUserNames.put(names[i].split("ε")[1].split("δ")[0], names[i].split("ε")[1].split("δ")[1]);
						}
					}
						Log.i("iiiiiiiiiicon","TiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiimeWAKEUP D:"+new Date().getTime());
					updateTabTitle(0);
					 publicUserAdapter.notifyDataSetChanged();
				}
			}});
				if(AppSettings.getCache().containsKey("b2")) playSound("adefault");
			}
				Log.i("iiiiiiiiiicon","TiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiimeWAKEUP E:"+new Date().getTime());
			}
			else if(command.compareTo("CS18")==0 || command.compareTo("CS17")==0 || command.compareTo("CS12")==0){

		}else if(command.compareTo("CS07")==0)
			{
			// CS07 adds one user from a "name δ second-field" payload. An existing entry with that
			// name is removed first, and the user is appended at the end rather than in sorted
			// order; sortNames sorts the list again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (publicUsers.contains(payload.split("δ")[0])) {
						publicUserNames.remove(publicUsers.indexOf(payload.split("δ")[0]));
						publicUsers.remove(payload.split("δ")[0]);
						updateTabTitle(0);
						publicUserAdapter.notifyDataSetChanged();
					}
						publicUsers.add(payload.split("δ")[0]);
						publicUserNames.put(payload.split("δ")[0], payload.split("δ")[1]);


					updateTabTitle(0);
					publicUserAdapter.notifyDataSetChanged();
					if(AppSettings.getCache().containsKey("b2")) playSound("join");
				}
			});
		
			}else if(command.compareTo("CS08")==0)
			{runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// CS08's payload is only the name. Unknown names are ignored, and the leave
					// sound needs b2.
					if (publicUsers.contains(payload)) {
						publicUserNames.remove(payload);
						publicUsers.remove(payload);
						updateTabTitle(0);
						publicUserAdapter.notifyDataSetChanged();
						if (AppSettings.getCache().containsKey("b2")) playSound("out");
					}
				}
			});
		}else if(command.compareTo("1700")==0) {
			
			// 1700's payload is an image URL. It is fetched on a new thread because loadDrawable
			// blocks on the network, and any failure, including a null image, is swallowed by the
			// catch.
			new Thread(new Runnable() {
				public void run() {
					try {
							appendPublicSmiley(chatBodyView, " ", payload);
					} catch (Exception e) {

						}
					}
				}).start();
							 
			
		}
		else if(command.compareTo("CH19")==0 ){
			// CH19 plays the error sound with b2, shows the notice and then replaces the whole
			// content view through showAwamiLayout.
			if(AppSettings.getCache().containsKey("b2")) playSound("error");
			showAlert(notice);
			showAwamiLayout();
			
		} else if(command.compareTo("CS11")==0 ){
			// CS11 shows its notice only when b2 is set.
			if(AppSettings.getCache().containsKey("b2")) showAlert(notice);
			
		}else if(command.compareTo("1000")==0 || command.compareTo("CS20")==0){
		}
		else if(command.compareTo("CH06")==0){
			// CH06 shows the notice as a toast, which also plays the notification ringtone.
			showToast(notice);
			if(AppSettings.getCache().containsKey("b2")) playSound("error");
		}else if(command.compareTo("CS05")==0){
			showAlert(notice);
			showAwamiLayout();
		}else if(command.compareTo("CS04")==0){
			
			// CS04 shows the sender field rather than the notice before switching layout.
			showAlert(sender);
			showAwamiLayout();
            if(AppSettings.getCache().containsKey("b2")) playSound("error");
		}
		else if(command.compareTo("4200")==0){
			// 4200's payload is a media URL. Only names ending in MP3 or MID, in any case, are
			// played, only with b8, and on a new thread because prepare() blocks.
			if(payload.toUpperCase().endsWith("MP3") | payload.toUpperCase().endsWith("MID"))
			{
				new Thread(){
				public void run(){
					if(AppSettings.getCache().containsKey("b8")) playMedia(payload);
				}}.start();
				
			}
		}
		else if(command.compareTo("CH21")==0 ){
			// CH21 asks for a name in a dialog, and its sound plays whatever the cache holds.
			showLoginDialog(notice);
			showAwamiLayout();
			 playSound("adefault");
			
		}
		else if(command.compareTo("CS25")==0 ){

				// CS25 stores its payload on the service.
				BelleBexService.flagString=payload;

		}

	}public void deletePrivate(View v){
	         // Removes the private user shown in privateTargetView together with its stored
	         // transcript, then resets the label, the visible view and currentTarget to the
	         // placeholder. When the label names no listed user, only a toast is shown.
	         runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String target = privateTargetView.getText().toString();
				if (privateUsers.contains(target)) {
					privateBodies.remove(target);
					privateUsers.remove(target);
					updateTabTitle(1);
					privateTargetView.setText(defaultTarget);
					privateBodyView.getText().clear();
					currentTarget = defaultTarget;
					privateAdapter.notifyDataSetChanged();
				} else showToast("\u06a9\u06cc\u0627 \u0622\u067e \u0646\u06d2 \u0644\u0633\u0679 \u0633\u06d2 \u062f\u0631\u0633\u062a \u0646\u0627\u0645 \u0633\u0644\u06cc\u06a9\u0679 \u06a9\u06cc\u0627 \u06c1\u06d2 \u061f");
			}
		});
	}

	/**
	 * Looks up a drawable resource by name. getIdentifier returns 0 for an unknown name, and
	 * getDrawable(0) then throws Resources.NotFoundException.
	 */
	public Drawable getDrawableByName(String name){
		int resID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return context.getResources().getDrawable(resID);
	}
	

    public void exitApp(View v){
	    UiHelper.exitApp();
	    }

	/**
	 * Refuses with a toast while the target is longer than 13 characters, that is, while it is
	 * still the placeholder. Otherwise it sends the text with one trailing smiley to the target
	 * named in the last field. It echoes the message locally with the drawable "m" plus the base
	 * name, so t47.gif gives mt47, then adds the timestamp and clears the input.
	 */
	public void sendPrivateIcon(String iconName){
		String body;
		if(privateTargetView.getText().length()>13){
			showToast("\u067e\u06c1\u0644\u06d2 \u06cc\u0648\u0632\u0631 \u0644\u0633\u0679 \u0633\u06d2 \u0646\u0627\u0645 \u0633\u0644\u06cc\u06a9\u0679  \u06a9\u0631\u06cc\u06ba");
		} else{
			body = privateInput.getText().toString().replaceAll("\n", "θ");
			sendToService("0000"+"α"+"\u0627\u0631\u062f\u0648\u0644\u0646\u06a9"+"α"+body+"β"+(body.length())+"δ"+"/"+iconName+"β"+AppSettings.getFontName()+"δ"+Color.BLACK+"δ"+"white"+"δ"+"23"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"α"+privateTargetView.getText());
			appendSmiley(privateBodyView, myName+":"+ privateInput.getText(), "m"+iconName.substring(0, iconName.indexOf(".")));
			// Posted after the smiley append, so the spaces and timestamp follow the image.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					privateBodyView.append("    ");
					privateBodyView.append(getTimestamp()+"\n\r");
					privateInput.setText("");
				}
			});
			playSound("aprivate");
		}

	}
	/**
	 * True when the device reports a phone radio type other than PHONE_TYPE_NONE; it decides
	 * whether the SMS page and sendSMS work.
	 */
	public boolean hasTelephony() {
		boolean hasPhone = false;
		Context context = getApplicationContext();
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (telephonymanager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) 
			hasPhone = true;
		return hasPhone;
	}

	/**
	 * Replaces the content view with the pager layout and rebuilds the pager, its adapter and the
	 * tabs. It runs again on the first message, CS06 and WAKEUP, so the old adapter is detached
	 * and the old tabs are removed first to avoid duplicates. Tabs 0, 1 and 2 map to pages 0 to 2.
	 * The typeface is applied last so it reaches the views just inflated.
	 */
	public void setupMainLayout() {
		Log.i("iiiiiiiiiicon", "LogggggggggggggggggggggggggggggggggggedIn Caaaaaaaaaaaaaaaaaaaled:");
		context.setContentView(R.layout.chat_activity_main);
		if(pager!=null) pager.setAdapter(null);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter=new ChatPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// A limit of 2 keeps all three pages alive from any page, so their views and the fields
		// bound to them survive swiping.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		        // keep the selected tab in step with the swiped page
		        actionBar.setSelectedNavigationItem(position);
		    }

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	        if((actionBar!=null))
		actionBar.removeAllTabs();
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab;
		tab=actionBar.newTab()
				.setText("\u0627\u062c\u062a\u0645\u0627\u0639\u06cc \u0686\u06cc\u0679")
				.setTabListener(this);
		actionBar.addTab(tab);

		 tab=actionBar.newTab()
				.setText("\u0627\u0646\u0641\u0631\u0627\u062f\u06cc \u0686\u06cc\u0679")
				.setTabListener(this);
		actionBar.addTab(tab);
		tab=actionBar.newTab()
				.setText("\u06cc\u0648\u0632\u0631 \u0644\u0633\u0679")
				.setTabListener(this);
		actionBar.addTab(tab);
		TypefaceApplier.applyTypefaceRecursively((ViewGroup)getWindow().getDecorView(), AppSettings.getTypeface());
	}
	/**
	 * Plays the notification ringtone and then shows a long centred toast; both run through
	 * runOnUiThread, so this can be called from any thread.
	 */
	public void showToast(final String message){

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playRingtone();
					Toast.makeText(context, buildCenteredText(message), Toast.LENGTH_LONG).show();

				}
			});
	}

	public void homePressed(View view){
		UiHelper.openHome(this);
	}

	/**
	 * Builds a full-screen dialog with a poster image, one button for each language entry whose
	 * third ε field is N, and credit lines. A button sends "command α … α currentTarget α space"
	 * to the service and closes the dialog, so currentTarget must be set before this is called, as
	 * the user-list long press does.
	 */
	public void showPosterDialog(){

		runOnUiThread(new Runnable() {
			public void run() {
			final Dialog dialog = new Dialog(context);

			Window window = dialog.getWindow();
			window.setGravity(Gravity.FILL);
			window.setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// requestFeature has to come before the dialog's content is set, or the window throws.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			ScrollView sv=new ScrollView(context);
			sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout lv=new LinearLayout(context);
			lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			lv.setOrientation(LinearLayout.VERTICAL);
			lv.setGravity(Gravity.CENTER_HORIZONTAL);
			lv.setBackgroundResource(R.drawable.poster);

			ImageView im=new ImageView(context);
			// A height of 0 with weight 0.25 lets the weight decide the image's height.
			im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			im.setImageResource(R.drawable.poster);
			LinearLayout.LayoutParams rp=(LinearLayout.LayoutParams)im.getLayoutParams();
			rp.gravity=Gravity.CENTER_HORIZONTAL;
			rp.weight=0.25f;
			im.setLayoutParams(rp);
			lv.addView(im);
			sv.addView(lv);
			dialog.setContentView(sv);

			dialog.setTitle("\u062a\u0635\u0648\u06cc\u0631 \u06a9\u0627 \u0679\u0627\u0626\u06cc\u0679\u0644");
			dialog.setCanceledOnTouchOutside(true);

			dialog.show();
			LinearLayout spacer=new LinearLayout(context);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 50, 0, 0);
			spacer.setLayoutParams(params);
			lv.addView(spacer);
			LinearLayout.LayoutParams bp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			bp.gravity=Gravity.CENTER_HORIZONTAL;
			bp.weight=0.5f;

			String[] entries= AppSettings.getLanguages();
			// entries are "command ε label ε flag"; buttons are laid out two per row
			for(int m = 0; m< entries.length; m++) {
				if(entries[m].contains("ε") && (entries[m].split("ε")[2].compareTo("N") == 0)) {

					LinearLayout l = new LinearLayout(context);
					l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
					l.setOrientation(LinearLayout.HORIZONTAL);
					Button b = new Button(context);
					b.setText(entries[m].split("ε")[1]);

					b.setTag(entries[m]);

					b.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							String[] fields = v.getTag().toString().split("ε");
							sendToService(fields[0]+"α"+"\u0627\u0631\u062f\u0648\u0644\u0646\u06a9"+ "α" + currentTarget + "α" + " ");
							dialog.dismiss();
						}
					});
					b.setLayoutParams(bp);
					l.addView(b);
					// m is advanced here so the row's second button uses the next entry. If that
					// entry fails the check it gets no button, and the loop's own increment moves
					// past it.
					m++;
					if (m < entries.length && entries[m].contains("ε") && (entries[m].split("ε")[2].compareTo("N") == 0)) {
						Button b2 = new Button(context);
						b2.setText(entries[m].split("ε")[1]);

						b2.setTag(entries[m]);
						b2.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								String[] fields = v.getTag().toString().split("ε");
								sendToService(fields[0] + "α" + "\u0627\u0631\u062f\u0648\u0644\u0646\u06a9" + "α" + currentTarget + "α" + " ");
								dialog.dismiss();
							}
						});
						b2.setLayoutParams(bp);
						l.addView(b2);
					}
					lv.addView(l);
				}
			}
				// Reuses params from the first spacer, so this gap also has a 50-pixel top margin.
				LinearLayout creditsSpacer=new LinearLayout(context);
				creditsSpacer.setLayoutParams(params);
				lv.addView(creditsSpacer);
				LinearLayout creditsRow=new LinearLayout(context);
				creditsRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				creditsRow.setOrientation(LinearLayout.HORIZONTAL);
				creditsRow.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView creditsText=new TextView(context);
				creditsText.setTextColor(Color.parseColor("#b6b3b3"));
				creditsText.setText(R.string.credits);
				creditsRow.addView(creditsText);
				lv.addView(creditsRow);
			    LinearLayout copyrightRow=new LinearLayout(context);
			    copyrightRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			    copyrightRow.setOrientation(LinearLayout.HORIZONTAL);
			    copyrightRow.setGravity(Gravity.CENTER_HORIZONTAL);
			    TextView copyrightText=new TextView(context);
			    copyrightText.setTextColor(Color.parseColor("#b6b3b3"));
			    copyrightText.setText(R.string.copyright);
			    copyrightRow.addView(copyrightText);
			    lv.addView(copyrightRow);

		   }
		});
	}

	/**
	 * Plays a raw resource by name. The previous tonePlayer is reset and released first, so sounds
	 * never stack. MediaPlayer.create returns an already prepared player, so start can follow at
	 * once.
	 */
	public void playSound(String file){
		if(tonePlayer!=null){
			tonePlayer.reset();
			tonePlayer.release();
		}
		tonePlayer=MediaPlayer.create(this, context.getResources().getIdentifier(file, "raw", context.getApplicationInfo().packageName));

		tonePlayer.start();
	}
	/**
	 * Returns a single space when b11 is set; otherwise the current time in timeFormat, e.g.
	 * "03:07 PM". It returns null only if formatting throws.
	 */
	public String getTimestamp(){
		String dt=null;
		if(AppSettings.getCache().containsKey("b11")) return " ";
		try{
		
		 dt=timeFormat.format(new Date());
			}
		catch(Exception e){
			e.printStackTrace();
		
		}
		return dt;
	}
		
	/**
	 * Streams url with a partial wake lock, so playback keeps going with the screen off; this
	 * needs the wake-lock permission. prepare() blocks until buffering is done, so callers run
	 * this on a worker thread. A player that is still playing is stopped first; I/O errors are
	 * only logged.
	 */
	public void playMedia(String url){
		if((audioPlayer!=null) && audioPlayer.isPlaying()) audioPlayer.stop();
		try {
			audioPlayer = new MediaPlayer();
			audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			audioPlayer.setDataSource(url);
			audioPlayer.prepare();
			audioPlayer.start();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns 1 when part of chatBodyView is on screen, 0 when it is not, and 2 when it is null.
	 * getLocalVisibleRect overwrites r, so the hit rect only seeds it. The placeholder EditText
	 * from onCreate is never laid out, so it reports 0 and makes callers rebuild the layout until
	 * setChat binds the real view.
	 */
	public int getVisibleState(){
                int chatVisible =2;
                if(chatBodyView!=null)
		{
		Rect r=new Rect();

			chatBodyView.getRootView().getHitRect(r);

		if(chatBodyView.getLocalVisibleRect(r)){
                        chatVisible =1;//visible
			    Log.i("iiiiiiiiiicon", "showwwwwwwwwwwwwwing:");
                } else{
			    chatVisible =0;//hidden

				Log.i("iiiiiiiiiicon", "Not Shooooooooooooooooooooowing:");
		}
                }else{
                        chatVisible =2;//view not created yet
					Log.i("iiiiiiiiiicon", "Not Shooooooooooooooooooooowing NULLLLLLLLL:");
                }

		return chatVisible;
	}
	

	
	/**
	 * Last name entered in the login dialog.
	 */
	String masterName="";
	/**
	 * Asks for a name. Send saves it under "master" and commits it before sending "Login" as what
	 * 1 to the service, so the value is stored by the time the service is told; cancel only closes
	 * the dialog.
	 */
	public void showLoginDialog(String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setMessage(message);
	        final EditText input = new EditText(this);
	        alert.setView(input);

	        alert.setPositiveButton(buildCenteredText("\u0633\u06cc\u0646\u0688"), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                masterName = input.getText().toString().trim();
	                        
 	               AppSettings.getEditor().putString("master", masterName);
	                AppSettings.getEditor().commit();
	                Message msg=new Message();
                    msg.what=1;
                    msg.obj="Login";
                    BelleBexService.handler.sendMessage(msg);
	                }
	        });

	        alert.setNegativeButton(buildCenteredText("\u06a9\u06cc\u0646\u0633\u0644"), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                        dialog.cancel();
	                }
	        });
	        alert.show();
	}

	/**
	 * Plays the default notification sound. Any failure, such as getRingtone returning null when
	 * no sound is set, is only logged.
	 */
	public void playRingtone(){
		 try 
	      {

	          Uri notification = RingtoneManager
	                          .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	          Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
	                          notification);
	          r.play();
	      } 
		 catch (Exception e) 
	 
         {
		 e.printStackTrace();
	      }
		 
	}
	/**
	 * Cancelable dialog with one button that closes it. It is shown directly, so it must be called
	 * on the UI thread, as messageHandler and processMessage are.
	 */
	public void showAlert(String message){
		this.dialogTimeout=100;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(buildCenteredText("\u0627\u0686\u06be\u0627"),
		                new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int id) {
		                        	dialog.cancel();
		                        	
		                        }
		                });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Replaces the whole content view, so the pager and its pages stay hidden until
	 * setupMainLayout runs again.
	 */
	public void showAwamiLayout(){
		setContentView(R.layout.chat_awamilayout);
	}

    /**
     * Checks a server reply. Null means no reply and shows a toast. A reply starting with EXPIRE
     * shows an alert, and a worker thread exits the app two seconds later. A reply shorter than 3
     * characters counts as no record. Only other replies return true; "OK", for example, fails on
     * length.
     */
    public boolean validateSession(String msg){
	    boolean valid = false;
            if(msg==null){
                    UiHelper.showToastWithSound(this, "\u0633\u0631\u0648\u0631 \u0645\u0635\u0631\u0648\u0641 \u06c1\u06d2 \u06cc\u0627 \u0622\u067e\u06a9\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u06a9\u0646\u06a9\u0634\u0646 \u06a9\u0627\u0645 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0631\u06c1\u0627");

            }else if(msg.startsWith("EXPIRE")){

                UiHelper.showAlert(this,"\u0648\u0631\u0698\u0646 \u0627\u06cc\u06a9\u0633\u067e\u0627\u0626\u0631 \u06d4 \u0646\u06cc\u0648 \u0648\u0631\u0698\u0646 \u0688\u0627\u0648\u0646 \u0644\u0648\u0688 \u06a9\u0631\u06cc\u06ba \u06d4 \u062a\u0641\u0635\u06cc\u0644 http://chatapp.example  \u067e\u0631 \u062f\u06cc\u06a9\u06be\u06cc\u06ba \u0634\u06a9\u0631\u06cc\u06c1");
				new Thread(){
					public void run(){
						try {
							Thread.sleep(2000);
							UiHelper.exitApp();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}}.start();

           
            }else if(msg.length()<3){
                    UiHelper.showToastWithSound(this, "\u06a9\u0648\u0626\u06cc \u0631\u06cc\u06a9\u0627\u0631\u0688 \u0646\u06c1\u06cc\u06ba \u0645\u0644\u0627");
            }
            else
			{
				valid=true;	
			}
            return valid;


    }
    /**
     * Acts on a checked 34A reply split on α. A first field starting with M shows an alert.
     * Otherwise the third field decides: G or N sets the service status code to "0" and, with a
     * network, opens OneBook with fields 3 to 6 joined by α, so those replies need at least seven
     * fields. E does nothing.
     */
    public void handleAuthResponse(String msg){
                                if(validateSession(msg)){

                                final String [] fields = msg.split("α");
										
									if(fields[0].startsWith("M"))
									{
										UiHelper.showAlert(ChatActivity.this, "\u067e\u0631\u0648\u0641\u0627\u0626\u06cc\u0644 \u0633\u0633\u0679\u0645 \u0632\u06cc\u0631 \u062a\u0639\u0645\u06cc\u0631 \u06c1\u06d2");

									}
									else if(fields[2].startsWith("G")){
	                                                        
	                                                        BelleBexService.statusCode="0";  

	                                                        if(UiHelper.isNetworkAvailable(ChatActivity.this)){
	                                                                Intent intent=new Intent(ChatActivity.this, OneBook.class);
	                                                                intent.putExtra("SHOW_BOOK", fields[3] +"α"+fields[4]+"α"+fields[5]+"α"+fields[6]);
	                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                                                               startActivity(intent);
	                                                        }


	                                        }else if(fields[2].startsWith("N")){
	                                                BelleBexService.statusCode="0";
	                                                  
	                                                if(UiHelper.isNetworkAvailable(ChatActivity.this)){
	                                                        Intent intent=new Intent(ChatActivity.this, OneBook.class);
	                                                        intent.putExtra("SHOW_BOOK", fields[3] +"α"+fields[4]+"α"+fields[5]+"α"+fields[6]);
	                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                                                        startActivity(intent);
	                                                }
												}else if(fields[2].startsWith("E")){	
	                                                        }
												}
                                        
    }

	/**
	 * Back steps down in a fixed order: first to the public page, then it hides whichever keyboard
	 * is showing, and only then does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if ((pager!=null) && (pager.getCurrentItem() != 0))
			pager.setCurrentItem(0);
		else if ((popupKeyboard!=null) && (popupKeyboard.isShowing()))
			popupKeyboard.hideKeyboard();
		else if ((chatKeyboard!=null) && (chatKeyboard.isShowing()))
			chatKeyboard.hideKeyboard();
		else if ((privateKeyboard!=null) && (privateKeyboard.isShowing()))
			privateKeyboard.hideKeyboard();
		else if ((extraKeyboard!=null) && (extraKeyboard.isShowing()))
			extraKeyboard.hideKeyboard();
		else {
			// Leaving resets sessionState so the next start rebuilds the layout, and clears
			// messageHandler. A worker thread stops streaming audio and sends SLEEP to the service
			// as what 2.
			sessionState = 0;
			messageHandler=null;
			new Thread(){
						public void run(){
							if(audioPlayer!=null && audioPlayer.isPlaying())
								audioPlayer.stop();
							Message msg=new Message();
							msg.what=2;
							msg.obj="SLEEP";
							BelleBexService.handler.sendMessage(msg);
						}
					}
					.start();
			finish();
		}
		}

	@Override 
  public void onCompletion(MediaPlayer mp) { 
audioPlayer.release(); 
   } 

   @Override
   public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
   }
	/**
	 * Creates publicUserAdapter before any layout exists, so the user-list page and list updates
	 * can use it, registers the screen with UiHelper and replaces the action-bar title with a
	 * custom view. If the stored username is shorter than 3 characters while the service is
	 * active, it hands back to Login and finishes. Otherwise it builds the pager and sends WAKEUP
	 * with the keyboard language and the default formatting. messageHandler is installed last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		publicUserAdapter=new ChatListAdapter(this);
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this);
		
		// This local shadows the actionBar field, which setupMainLayout sets.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);
        final TextView title = (TextView) v.findViewById(R.id.title_text);
    	runOnUiThread(new Runnable() {
			public void run() {
				title.setText("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9 \u0686\u06cc\u0679" + " (" + AppSettings.getUsername() + ")");

			}
		});
    	actionBar.setCustomView(v);
    	actionBar.setDisplayShowCustomEnabled(true);
		isForeground=true;
		super.onCreate(savedInstanceState);
		chatBodyView=new EditText(this); // keeps public lines until page 0 shows the chat layout

		
		if((AppSettings.getUsername().length()<3) && BelleBexService.serviceActive){
			Message msg=new Message();
            msg.what=1;
			msg.obj="LOGIN";
            Login.handler.sendMessage(msg);

			ChatActivity.this.finish();
	    }else{
			setupMainLayout();
			Log.i("iiiiiiiiiicon", "Sending WAKEUP to serverrrrr........");
				Message msg=new Message();
            msg.what=0;
            // The WAKEUP payload has no text, smiley position 0 with /rose.gif, and the same eight
            // formatting fields the send methods use; the final space keeps a fifth α field.
            msg.obj="WAKEUPα"+AppSettings.getKeyboardLanguage()+"α "+"β"+"0"+"δ"+"/rose.gif"+"β"+AppSettings.getFontName()+"δ"+Color.BLACK+"δ"+"white"+"δ"+"23"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"α"+" ";
            BelleBexService.handler.sendMessage(msg);
		}

		messageHandler =new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					processMessage(msg.obj.toString());
					break;
				case 1://default awami layout
					showAwamiLayout();
					break;

				case 2:
					// what 2 writes the text into the public transcript and also shows it as an
					// alert.
					chatBodyView.append(msg.obj.toString()+"\r\n");
					showAlert(msg.obj.toString());
					break;

				case 3:
					showAlert(msg.obj.toString());
					break;		
					
					
				case 4:

					// The key code arrives as a decimal string, e.g. "10003"; a non-number throws
					// NumberFormatException.
					int keyCode=Integer.parseInt(msg.obj.toString());
					sendSmileyById(keyCode);
					break;

				case 5://ask before clearing the current chat
					showConfirmDialog(1,"\u06a9\u06cc\u0627 \u0645\u0648\u062c\u0648\u062f\u06c1 \u0686\u06cc\u0679 \u06a9\u0648 \u0635\u0627\u0641 \u06a9\u0631 \u062f\u06cc\u0627 \u062c\u0627\u0626\u06d2 \u061f");
					break;
				}
			}

		};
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
	 protected void onPause() {
	        super.onPause();
				 isForeground=false;
	    }
	
	 @Override
	 protected void onResume() {
	        super.onResume();
		isForeground=true;
	    }
	
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction ft) {
		// switch to the page of the selected tab
		pager.setCurrentItem(tab.getPosition());
				
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}
	
	/**
	 * Sends the typed public text with an empty smiley part (ββ), so receivers render it as plain
	 * text. Nothing is sent while the service handler is null. A NullPointerException, such as
	 * publicInput not being bound yet, is logged, and the input is left as it is.
	 */
	public void sendMessage(View v){
		if((BelleBexService.handler!=null)){
			try{
				sendToService("0001"+"α"+"\u0627\u0631\u062f\u0648\u0644\u0646\u06a9"+"α"+publicInput.getText().toString().replaceAll("\n", "θ")+"ββ"+AppSettings.getFontName()+"δ"+Color.BLACK+"δ"+"white"+"δ"+"23"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"α"+" ");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								publicInput.setText("");
							}
						});
			}catch(NullPointerException e){Log.i("iiiiiiiiiicon", "sendMessage sender null");}
			}
	}
	
	/**
	 * Uses the same placeholder guard as sendPrivateIcon. It sends to the name in
	 * privateTargetView, then echoes "myName ♣ text" with the timestamp into the visible private
	 * view and clears the input.
	 */
	public void sendMessagePrivate(View v){
		String body;
		if(privateTargetView.getText().length()>13){
			showToast("\u067e\u06c1\u0644\u06d2 \u06cc\u0648\u0632\u0631 \u0644\u0633\u0679 \u0633\u06d2 \u0646\u0627\u0645 \u0633\u0644\u06cc\u06a9\u0679  \u06a9\u0631\u06cc\u06ba");
		} else{
			body = privateInput.getText().toString().replaceAll("\n", "θ");
			sendToService("0000"+"α"+"\u0627\u0631\u062f\u0648\u0644\u0646\u06a9"+"α"+body+"ββ"+AppSettings.getFontName()+"δ"+Color.BLACK+"δ"+"white"+"δ"+"23"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"δ"+"N"+"α"+privateTargetView.getText());

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					privateBodyView.append(myName + " ♣ " + privateInput.getText() + "    ");
					privateBodyView.append(getTimestamp() + "\n\r");
					privateInput.setText("");
				}
			});
			playSound("aprivate");
		}
	}
	
	/**
	 * Keeps only the digits of the contact field, e.g. "Name: +1 (555) 010-0199" becomes
	 * "15550100199", and writes that back. It then sends smsBodyView's text as one SMS. An empty
	 * number or body makes sendTextMessage throw, which shows the error toast.
	 */
	public void sendSMS(View v){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(hasTelephony()){
					String num=contactInput.getText().toString().replaceAll("[^0-9]","").trim();
					String body=smsBodyView.getText().toString();

					contactInput.setText(num);
					try{
						SmsManager.getDefault().sendTextMessage(num, null, body, null, null);
						Toast.makeText(getApplicationContext(), buildCenteredText("\u0645\u06cc\u0633\u062c \u0686\u0644\u0627 \u06af\u06cc\u0627"),Toast.LENGTH_LONG).show();
						smsBodyView.setText("");
					}catch(Exception e){
						Toast.makeText(getApplicationContext(), buildCenteredText("\u0641\u0648\u0646 \u0646\u0645\u0628\u0631 \u062f\u0631\u0633\u062a \u0646\u06c1\u06cc\u06ba \u06cc\u0627 \u0645\u06cc\u0633\u062c \u06a9\u06cc \u0644\u0645\u0628\u0627\u0626\u06cc \u0632\u06cc\u0627\u062f\u06c1 \u06c1\u06d2"),Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				}else{
					Toast.makeText(getApplicationContext(), buildCenteredText("\u0633\u0648\u0631\u06cc \u06cc\u06c1 \u0633\u06c1\u0648\u0644\u062a \u0635\u0631\u0641 \u0641\u0648\u0646 \u06cc\u0648\u0632\u0631 \u06a9\u06cc\u0644\u06cc\u06d2 \u06c1\u06d2"),Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Binds the public page. It chooses the Sindhi or Urdu keyboard layout by the start of the
	 * keyboard language and moves the text gathered so far into the layout's body view, so earlier
	 * lines are not lost. It then attaches the keyboard to the send field.
	 */
	public void setChat(View v){

		chatKeyboard=new InlineKeyboard(context, v, R.id.keyboardview2, (AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a")? R.xml.sindhi:R.xml.urdu));
		
		CharSequence earlier=chatBodyView.getText();
		chatBodyView = (EditText)v.findViewById(R.id.body);
		chatBodyView.setText(earlier);
		chatBodyView.setMovementMethod(new ScrollingMovementMethod());
		publicInput=(EditText) v.findViewById(R.id.send);
		chatKeyboard.attachToEditText(v, R.id.send);

		context.setTitle("\u0627\u0631\u062f\u0648\u0644\u0646\u06a9" + " (" + AppSettings.getUsername() + ")");
		myName=AppSettings.getUsername();
		}

	/**
	 * Binds the private page. The list adapter wraps privateUsers itself. Picking a user makes
	 * that user the target and replaces the visible transcript with the one stored in
	 * privateBodies.
	 */
	public void setChatz(View v){
	
			privateKeyboard=new InlineKeyboard(context, v, R.id.keyboardview3, (AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a")? R.xml.sindhi:R.xml.urdu));
			privateUserList=(ListView)v.findViewById(R.id.privatelistView);
			privateAdapter=new ArrayAdapter<String>(this, R.layout.chat_privateuserholder, privateUsers);
			privateUserList.setAdapter(privateAdapter);

			privateUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View v, int position,
				        long id) {
			  currentTarget=(String)parent.getItemAtPosition(position);
			  runOnUiThread(new Runnable() {
								@Override
								public void run() {
			                          privateTargetView.setText(currentTarget);
								  privateBodyView.getText().clear();
									
			privateBodyView.append(privateBodies.get(currentTarget).getText());
								}
			});
			
			  }
			});
			privateBodyView=(EditText)v.findViewById(R.id.bodyz);
			privateBodyView.setMovementMethod(new ScrollingMovementMethod());
			
			privateInput=(EditText) v.findViewById(R.id.sendz);
			privateTargetView=(TextView) v.findViewById(R.id.sendt);
			// Shows the current target again when the page is re-created.
			privateTargetView.setText(currentTarget);
			myName=AppSettings.getUsername();
			privateKeyboard.attachToEditText(v, R.id.sendz);
					}

	/**
	 * Binds the user list. A long press makes the user the target and opens the poster dialog. A
	 * tap adds the user to the private list with an empty transcript if new, switches to page 1
	 * and shows the name as the target.
	 */
	public void setPublicUser(View v){
		publicUserList=(ListView)v.findViewById(R.id.userlist);

		publicUserList.setAdapter(publicUserAdapter);
		publicUserList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				currentTarget=publicUsers.get(position);
				showPosterDialog();
				return true;
			}
		});
		publicUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				currentTarget=publicUsers.get(position);
				if(privateUsers==null) pager.setCurrentItem(1);

				if(!privateUsers.contains(currentTarget)){
					privateUsers.add(currentTarget);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						privateBodies.put(currentTarget, new EditText(context));
						updateTabTitle(1);
						privateAdapter.notifyDataSetChanged();
					}
				});}
				if(pager.getCurrentItem()!=1) pager.setCurrentItem(1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						privateTargetView.setText(currentTarget);
					}
				});
				
			}
		});
	}
	
	public void showHelp(View v){
		showAlert("");
	}
	


		
	/**
	 * The view's tag is the user id; ids of 2 characters or fewer are ignored. A progress dialog
	 * shows while a 34A request runs on a worker thread; 34A is the code that onResult routes to
	 * handleAuthResponse.
	 */
	public void showProfile(View v){
		if(v!=null){
			final String forID=v.getTag().toString();
			if(forID.length()>2){
				profileDialog = UiHelper.showProgress(this, "\u062a\u0627\u0632\u06c1 \u0644\u0633\u0679 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2 \u06d4 \u06d4 \u06d4", "", false);
				new Thread() {

					 public void run() {
							Log.i("iiiiiiiiiicon", "main pages................rr");
							  new ServerCallbackRequest( context,  "34A", forID +"α"+"Y"+"α"+"Y", "Y");

							 profileDialog.dismiss();
						 }
					  }.start();
			}
			Log.i("iiiiiiiiiicon", "Clicked on profile:"+forID);
		}
	}
	
	public void showRegistrationS(View v){
	}
	
	/**
	 * Binds the SMS page. With telephony it attaches the keyboard and fills the contact field's
	 * suggestions with "name: phone" entries, sorted ignoring case and offered after one typed
	 * character. Without telephony the body shows a notice instead.
	 */
	public void showSMS(View v){
		smsBodyView = (EditText)v.findViewById(R.id.phonebody);
 if (hasTelephony()) {
				smsKeyboard = new InlineKeyboard(context, v, R.id.keyboardviewp, (AppSettings.getKeyboardLanguage().startsWith("\u0633\u0646\u068c\u064a")? R.xml.sindhi : R.xml.urdu));

			smsKeyboard.attachToEditText(v, R.id.phonebody);
			contactInput = (AutoCompleteTextView)v.findViewById(R.id.contacts);

			contactNames=new ArrayList<>();
			loadContacts(contactNames);
			Collections.sort(contactNames, String.CASE_INSENSITIVE_ORDER);
					contactAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contactNames);    
		        		
				      contactAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			contactInput.setThreshold(1);
			contactInput.setAdapter(contactAdapter);
			contactInput.setOnTouchListener(new View.OnTouchListener()
			{
			    @Override
			    public boolean onTouch(View v, MotionEvent event)
			    {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							contactInput.setText("");

						}
					});
			        // Returning false lets the touch go on to the normal focus and keyboard
			        // handling after the field is cleared.
			        return false;
			    }
			    });
		} else {
			runOnUiThread(new Runnable() {
				  @Override
				public void run() {
					smsBodyView.setText("\u0633\u0648\u0631\u06cc \u06cc\u06c1 \u0633\u06c1\u0648\u0644\u062a \u0635\u0631\u0641 \u0641\u0648\u0646 \u06cc\u0648\u0632\u0631 \u06a9\u06cc\u0644\u06cc\u06d2 \u06c1\u06d2");
				}
			  });
		}

	}


	
	/**
	 * Replaces publicUsers with a sorted list built by sortUrduWords and refreshes the adapter.
	 */
	public void sortNames(View v){
		publicUsers=sortUrduList(publicUsers);	
			 publicUserAdapter.notifyDataSetChanged();
			
	}
    public ArrayList sortUrduList(ArrayList<String> list){
        return sortUrduWords(list.toArray(new String[list.size()]));
    }
		
	/**
	 * The view's tag must be a page number as a string; the pager moves to that page.
	 */
	public void userList(View v){
		pager.setCurrentItem(Integer.parseInt((String)v.getTag()));
		pagerAdapter.notifyDataSetChanged();
	}
}
