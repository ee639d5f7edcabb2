/*
 * Shows the reader comments for one book or a form for writing a new one, chosen in onCreate from
 * the SCREEN extra. Posting runs getAndFillData on a background thread, which calls sendRequest;
 * sendRequest starts a worker that builds a ServerRequest and polls it for up to 120 seconds.
 * Listing is driven by the page spinner: each selection starts a ServerCallbackRequest with this
 * activity passed in, and onResult hands replies to fillComments. fillComments parses the
 * δ/β/α-delimited text and refreshes the list and page numbers on the UI thread. isValidResponse
 * turns status prefixes into toasts or an exit alert, and the idle flag keeps sendRequest to one
 * request at a time.
 */
package com.bellebex.bellebex.book;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.forum.Comment;
import com.bellebex.bellebex.forum.CommentAdapter;
import com.bellebex.bellebex.saaz.CustomTypefaceSpan;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.ServerRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both callback targets: onComplete closes the activity, and onResult passes server text
 * to fillComments.
 */
public class OneBookComments extends Activity implements CompletionListener,
		ResultListener {

	/**
	 * Used as the Context inside anonymous classes, where this would refer to the inner class
	 * instead.
	 */
	OneBookComments activity = this;
	String bookId = "";
	String bookName = "";
	/**
	 * A value starting with "S" selects the comment list; anything else, including the empty
	 * default when no extras arrive, selects the write form.
	 */
	String screen = "";
	/**
	 * Static, and replaced each time initializeGiveComments runs, so it always points at the
	 * keyboard of the latest form.
	 */
	public static InlineKeyboard keyboard;

	Button titleButton;
	Button sendButton;
	EditText bodyInput;
	EditText cityInput;
	Spinner pagesSpinner;
	/**
	 * Backs pagesAdapter; it is seeded with "0" and later rebuilt by fillComments as "1" up to
	 * pageCount.
	 */
	List<String> pageNumbers;
	boolean isReady = false;
	ListView commentsList;
	ArrayList comments = new ArrayList();
	CommentAdapter commentsAdapter;
	int pageCount = 0;
	private ArrayAdapter<String> pagesAdapter;
	ImageButton nextButton;
	ImageButton prevButton;
	Button giveCommentsButton;

	/**
	 * False only while sendRequest is waiting on a worker; a second call in that window returns "
	 * " at once without sending.
	 */
	Boolean idle = true;
	Thread loadThread;
	ServerRequest pendingRequest = null;

	/**
	 * Matches item text case-insensitively and returns 0 when nothing matches, so a missing value
	 * selects the first entry.
	 */
	private int findSpinnerPosition(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(value))
				return i;
		return 0;
	}

	/**
	 * Blocks the calling thread, checking every 100 ms up to 1200 times (120 s), so it must run
	 * off the UI thread. It returns " " when busy, null on timeout and otherwise the worker's
	 * response.
	 */
	private String sendRequest(final String type, final String id, final String data) {
		String result = null;
		if (idle == false) {
			result = " ";
			return result;
		}
		idle = false;
		if (loadThread != null && loadThread.isAlive()) // kill old thread
														// if exist
		{
			// A leftover worker is interrupted and its result dropped so pendingRequest can only come
			// from the new thread.
			loadThread.interrupt();
			pendingRequest = null;
		}

		loadThread = new Thread() {
			public void run() {

				// The whole request is done while this constructor runs; the loop below only
				// watches whether the thread is still alive.
				pendingRequest = new ServerRequest(type, id, data);
			}

		};

		loadThread.start();
		int countDown = 0;
		try {
			// Ends when the worker finishes, when idle is reset, or after 1200 ticks.
			while (loadThread.isAlive() && idle == false && countDown < 1200) {
				Thread.sleep(100);
				countDown++;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Still alive here means the 120 s limit ran out; the worker is interrupted and null is
		// returned, which isValidResponse reports as a busy server or no connection.
		if (loadThread.isAlive() == true) {
			loadThread.interrupt(); // Time out
			pendingRequest = null;
			idle = true;
		} else {
			idle = true;
			result = pendingRequest.response;
		}
		return result;
	}

	/**
	 * Spans the whole text with the app typeface and centred alignment; every toast and dialog
	 * message in this class passes through it.
	 */
	private SpannableStringBuilder applyUrduStyle(String message) {

		SpannableStringBuilder text = new SpannableStringBuilder(message);

		// Set Font
		Typeface font = AppSettings.getTypeface();
		text.setSpan(new CustomTypefaceSpan("", font), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Set allignment
		text.setSpan(new AlignmentSpan() {
			@Override
			public Layout.Alignment getAlignment() {
				return Layout.Alignment.ALIGN_CENTER;
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return text;
	}

	/**
	 * Back-press cannot cancel the dialog, so it goes away only through its close button or the
	 * caller's dismiss. Errors from show are swallowed so a window that is already gone does not
	 * crash, and the dialog is returned either way.
	 */
	public ProgressDialog showProgress(String message, final String exitMessage, final boolean cancellable) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(applyUrduStyle(message));
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.RIGHT);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, applyUrduStyle("بند"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancellable == true) {

						}
						dialog.dismiss();
						// An exit message longer than one character turns the close button into an
						// exit path; callers here pass "", so closing only dismisses.
						if (exitMessage.length() > 1) {
							showAlertAndExit(exitMessage);
						}
					}
				});
		try{
			dialog.show();
		}
		catch(WindowManager.BadTokenException e)
		{
			
		}
		catch(Exception e)
		{
			
		}
		return dialog;
	}

	MediaPlayer player = null;

	/**
	 * Releases any earlier player before creating a new one, so at most one MediaPlayer is held.
	 * The sound is found by its raw resource name "attention".
	 */
	public void playAttentionSound() {
		if (player != null) {
			player.reset();
			player.release();
		}
		int resID = getResources().getIdentifier("attention", "raw",
				getApplicationInfo().packageName);

		player = MediaPlayer.create(activity, resID);
		player.start();
	}

	/**
	 * May be called off the UI thread, so every view change is posted. Expected form is pageCount
	 * δ items, items split by β and each item type α title α description. Example: "3δNαAliαGood"
	 * sets pageCount to 3, rebuilds the spinner as 1..3 and shows one comment titled Ali.
	 */
	public void fillComments(String result) {
		Log.i("iiiiiiiiiicon", "FillComments:" + result);
		// Null and "0" are handled here before isValidResponse, so they show a placeholder row
		// instead of a toast.
		if (result == null || result.startsWith("0")) {
			runOnUiThread(new Runnable() // start actions in UI thread
					{

						public void run() {
							comments.clear();
							Comment comment = new Comment();
							comment.setTitle("کتاب نگر");

							// The placeholder text depends on whether itemCommentCount equals "0".
							if (BelleBexService.itemCommentCount.compareTo("0")==0){
								comment.setDescription("اس موضوع پر ابھی تک کوئی رائے موصول نہیں ہوئی ۔ رائے دینے کیلیے رائے دیں کے بٹن پر کلک کریں ۔ شکریہ");
							} else{
								comment.setDescription("کوئی ریکارڈ نہیں ملا");
							}
							comment.setIconRes(R.drawable.comment);
							comments.add(comment);
							commentsAdapter.notifyDataSetChanged();

						}

					});

		} else {

			if (isValidResponse(result)) {
				// A valid reply without δ leaves the list and pages as they were.
				if (result.contains("δ")) {
					int index = 0;
					String[] parts = result.split("δ");
					int tempPageCount = Integer.parseInt(parts[index++]);
					// A count of zero keeps the previous pageCount and spinner entries.
					if (tempPageCount > 0) {
						pageCount = tempPageCount;
						pagesSpinner.post(new Runnable() {
							public void run() {
								pageNumbers.clear();
								for (int i = 1; i <= pageCount; i++)
									pageNumbers.add("" + i);
								pagesAdapter.notifyDataSetChanged();
							}
						});
					}
					final String[] commentItems = parts[index++]
							.split("β");

					runOnUiThread(new Runnable() // start actions in UI thread
							{

								public void run() {
									comments.clear();
									Log.i("iiiiiiiiiicon", "commentssss:"+
											commentItems.length);
									for (int i = 0; i < commentItems.length; i++) {
										// The -1 limit keeps trailing empty fields, so "NαAliα"
										// still gives three parts with an empty description.
										String[] commentSplits = commentItems[i]
												.split("α", -1);

										Comment comment = new Comment();
										comment.setType(commentSplits[0]);
										comment.setTitle(commentSplits[1]);
										comment.setDescription(commentSplits[2]);
										comment.setIconRes(R.drawable.comment);
										comments.add(comment);
									}
									commentsAdapter.notifyDataSetChanged();
									// Scrolls back to the top of the new page.
									commentsList.setSelectionAfterHeaderView();
								}

							});

				}
			}
		}

	}

	@Override
	public void onResult(String requestCode, String result) {
		Log.i("iiiiiiiiiicon", "Commends returned:"+result);
		fillComments(result);
	}

	/**
	 * Checks prefixes in order: null, "EXPIRE", "0", "9", and anything else counts as valid. User
	 * feedback is a side effect and is posted to the UI thread, so this can be called from a
	 * worker.
	 */
	public boolean isValidResponse(String result) {
		boolean retValue = false;
		if (result == null) {
			showToast("سرور مصروف ہے یا آپکا انٹرنیٹ کنکشن کام نہیں کر رہا");
		} else if (result.startsWith("EXPIRE")) {
			showAlertAndExit("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://portal.example  پر دیکھیں شکریہ");
			// The app exits after 2 s even if the expiry alert is never tapped.
			Thread waitThread = new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
						UiHelper.exitApp();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			waitThread.start();
		} else if (result.startsWith("0")) {
			showToast("کوئی ریکارڈ نہیں ملا");
		} else if (result.startsWith("9")) {
			showToast("کسی ٹیکنیکل وجہ سے آپکی ریکوسٹ مکمل نہیں ہو سکی ۔ اگر یہ ایرر بار بار آرھا ہے تو  Help@portal.example  پر ہمیں انفارم کریں");
		} else {
			retValue = true;
		}
		return retValue;
	}

	@Override
	public void onComplete() {
		finish();

	}

	/**
	 * Each toast is preceded by the attention sound.
	 */
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				playAttentionSound();
				Toast.makeText(activity, applyUrduStyle(message), Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Closes only through its button; errors from show are ignored as in showProgress.
	 */
	public void showAlert(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(applyUrduStyle(message));
				builder.setCancelable(false);
				builder.setPositiveButton(applyUrduStyle("اچھا"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				try {
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch(WindowManager.BadTokenException e)
				{
					
				}
				catch(Exception e)
				{
					
				}

			}
		});
	}

	/**
	 * Like showAlert, but its button also exits the whole app.
	 */
	public void showAlertAndExit(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(applyUrduStyle(message));
				builder.setCancelable(false);
				builder.setPositiveButton(applyUrduStyle("اچھا"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								UiHelper.exitApp();
							}
						});

				try {
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch(WindowManager.BadTokenException e)
				{
					
				}
				catch(Exception e)
				{
					
				}

			}
		});

	}

	public void exitApp(View view) {
		UiHelper.exitApp();
	}

	/**
	 * Both fields must be non-empty before sending. The check is on untrimmed text, while the sent
	 * values are trimmed.
	 */
	public void getAndFillData(View view) {
		String city = cityInput.getText().toString();
		String body = bodyInput.getText().toString();

		if (city.length() < 1 || body.length() < 1) {
			UiHelper.showToastWithSound(activity,
					"کمنٹس اور ملک یا شہر لکھیں");
			return;
		}

		final ProgressDialog progress = showProgress("آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔", "", false);
		new Thread() {
			public void run() {
			

				// Request type "65" carries username, city, body, an empty field and the tag
				// "P1.0.6", joined by α.
				String response = sendRequest("65", bookId,
						AppSettings.getUsername() + "α"
								+ cityInput.getText().toString().trim()
								+ "α" + bodyInput.getText().toString().trim()
								+ "ααP1.0.6");

				// Dismissed from the worker as soon as sendRequest returns, before the response is
				// judged.
				progress.dismiss();

				// The body is cleared only after a valid response, so a failed send keeps the text
				// for another try. " " means an earlier send is still in flight: nothing was sent.
				if (!" ".equals(response) && isValidResponse(response))
				{
					showAlert(AppSettings.getUsername() + " آپکی رائے موصول ہو گئی ہے ۔ شکریہ");
					runOnUiThread(new Runnable() {
						public void run() {
							bodyInput.setText("");
						}
					});
				}

			}

		}.start();

	}

	public void homePressed(View view) {
		UiHelper.openHome(activity);
	}

	/**
	 * Acts only when bookId is shorter than six characters, such as the empty default, and then
	 * shows a prompt row. Otherwise it does nothing and the list is filled by the spinner's
	 * requests.
	 */
	public void initData(View view) {
		new Thread() {
			public void run() {
				if (bookId.length() < 6) {
					runOnUiThread(new Runnable() {
						public void run() {
							comments.clear();
							Comment comment = new Comment();
							comment.setType("N");
							comment.setTitle("کتاب نگر");
							comment.setDescription("فورم لسٹ سے پہلے کچھ سلیکٹ کریں");
							comment.setIconRes(R.drawable.comment);
							comments.add(comment);

							commentsAdapter.notifyDataSetChanged();

						}
					});

				}
			}
		}.start();
	}

	/**
	 * Must run after the form layout is set, since it looks up views in the given root. The
	 * keyboard layout is Sindhi when the keyboard language setting starts with "سنڌي" and Urdu
	 * otherwise, and both inputs share one InlineKeyboard.
	 */
	public void initializeGiveComments(View view) {
		titleButton = (Button) view.findViewById(R.id.ctitle);
		titleButton.setTypeface(AppSettings.getTypeface());
		sendButton = (Button) view.findViewById(R.id.csendB);
		sendButton.setTypeface(AppSettings.getTypeface());

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAndFillData(v);

			}
		});

		titleButton.setText(bookName);

		keyboard = new InlineKeyboard(
				activity,
				view,
				R.id.keyboardComments,
				(AppSettings.getKeyboardLanguage()
						.startsWith("سنڌي")) ? R.xml.sindhi
						: R.xml.urdu);
		bodyInput = (EditText) view.findViewById(R.id.bodyc);
				bodyInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(view,
				R.id.bodyc);
		
		cityInput = (EditText) view.findViewById(R.id.cityForum);
		cityInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(view, R.id.cityForum);
	}

	/**
	 * Wires the list, paging buttons and page spinner inside the given root; the comments list and
	 * its adapter share the comments field that fillComments rewrites.
	 */
	public void initializeSeeComments(View view) {

		commentsList = (ListView) view.findViewById(R.id.commentsList);

		commentsAdapter = new CommentAdapter(activity, comments);

		commentsList.setAdapter(commentsAdapter);

		final String[] values = { "قبول", "مسترد", "بند" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.list_row, values) {
			ListRowHolder holder;

			public View getView(int position, View row, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (row == null) {
					row = inflater.inflate(R.layout.list_row, null);

					holder = new ListRowHolder();

					holder.icon = (ImageView) row.findViewById(R.id.icon);
					holder.title = (TextView) row.findViewById(R.id.title);

					row.setTag(holder);
				} else {
					holder = (ListRowHolder) row.getTag();
				}

				Drawable icon = getResources().getDrawable(R.drawable.forum);

				holder.title.setText(values[position]);
				holder.icon.setImageDrawable(icon);

				return (row);

			}

			class ListRowHolder {
				TextView title;
				ImageView icon;
			}
		};

		giveCommentsButton = (Button) view.findViewById(R.id.giveCommentsB2);
		giveCommentsButton.setTypeface(AppSettings.getTypeface());
		giveCommentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches this same activity to the form layout, so the list views bound here are
				// no longer shown.
				setContentView(R.layout.forum_givecomment);
				View giveCommentsView = findViewById(R.id.writejokes);
				initializeGiveComments(giveCommentsView);
			}
		});

		nextButton = (ImageButton) view.findViewById(R.id.commentsNext);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPage(v);
			}
		});

		prevButton = (ImageButton) view.findViewById(R.id.commentsPrevious);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prevPage(v);
			}
		});

		pagesSpinner = (Spinner) view.findViewById(R.id.commentsPagesSpinner);

		pageNumbers = new ArrayList<String>();
		pagesAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, pageNumbers);
		pagesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pagesSpinner.setAdapter(pagesAdapter);

		// Each selection sends request "53F" with bookId, the zero-based spinner position and "Y"
		// joined by α. The progress dialog closes once the ServerCallbackRequest constructor
		// returns on the worker thread.
		pagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					final int position, long rowId) {
				final ProgressDialog dialog = showProgress("آپکی درخواست پر عمل ہو رہا ہے ۔ ۔ ۔",
						"", false);

				new Thread() {
					public void run() {
						new ServerCallbackRequest(activity, "53F", bookId
								+ "α" + position + "αY", " ");
						dialog.dismiss();
					}

				}.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Gives the spinner an entry to select before any reply arrives; fillComments later
		// replaces it.
		pageNumbers.add("0");
		pagesAdapter.notifyDataSetChanged();

		commentsList.setSelectionAfterHeaderView();

	}

	/**
	 * Reads the selected page from the spinner text and moves forward only while the next page is
	 * at most pageCount. Example: with pageCount 3 and "3" selected, nothing changes.
	 */
	public void nextPage(View view) {
		if (pageNumbers.size() > 0) {

			String currentPageStr = pagesSpinner.getSelectedItem().toString();
			int currentPage = Integer.parseInt(currentPageStr);

			if ((currentPage + 1) <= pageCount)
				pagesSpinner.setSelection(this.findSpinnerPosition(pagesSpinner,
						"" + (currentPage + 1)));
		}

	}

	/**
	 * Moves down to page 0 at the lowest. With pages "1" to "3", pressing this on "1" looks up
	 * "0", finds no match and reselects position 0, which is "1" again.
	 */
	public void prevPage(View view) {
		if (pageNumbers.size() > 0) {
			String currentPageStr = pagesSpinner.getSelectedItem().toString();
			int currentPage = Integer.parseInt(currentPageStr);

			if ((currentPage - 1) >= 0)
				pagesSpinner.setSelection(this.findSpinnerPosition(pagesSpinner,
						"" + (currentPage - 1)));
		}

	}

	/**
	 * Registers the activity in UiHelper.activeActivities and reads BOOK_ID, BOOK_NAME and SCREEN
	 * before building the custom action bar title.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UiHelper.activeActivities.add(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bookId = extras.getString("BOOK_ID");
			bookName = extras.getString("BOOK_NAME");
			screen = extras.getString("SCREEN");
		}

		UiHelper.disablePermanentMenuKey(this);
		setContentView(R.layout.forum_topic);

		ActionBar ab = getActionBar();

		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_titletext_layout, null);

		((TextView) v.findViewById(R.id.title_text))
				.setText(" اظہار خیال  ( "
						+ AppSettings.getUsername() + " )");

		ab.setCustomView(v);
		ab.setDisplayShowCustomEnabled(true);

		if (screen.startsWith("S")) {
			setContentView(R.layout.forum_seecomments);
			View seeCommentsView = this.findViewById(R.id.seecomments);
			initializeSeeComments(seeCommentsView);
			initData(seeCommentsView);
		} else {
			setContentView(R.layout.forum_givecomment);
			View giveCommentsView = this.findViewById(R.id.writejokes);
			initializeGiveComments(giveCommentsView);
		}

		// The typeface pass covers only the layout chosen here; a form opened later from the
		// give-comments button sets its own typefaces in initializeGiveComments.
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
		Typeface tf = AppSettings.getTypeface();
		TypefaceApplier.applyTypefaceRecursively(contentView, tf);
	}

}
