/*
 * Fetches a song catalogue from a server, shows it as a paged list and streams the chosen track
 * through a MediaPlayer. onCreate starts a worker that runs resolveHost and then loadPlaylist;
 * only after both succeed does the UI thread run initViews, which builds its adapters from the
 * singers, pageNumbers, currentPage and songs that loadPlaylist filled. List taps, singer
 * suggestions, the page spinner and search each start a worker thread that calls loadSongs or
 * playSong. player, position, duration and loadingSong are shared by those threads and the UI
 * callbacks; stopPlayback resets them, and progressUpdater refreshes the seek bar and remaining
 * time every 100 ms while it is posted.
 */
package com.bellebex.bellebex.saaz;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerRequest;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.InlineKeyboard;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;
import com.bellebex.bellebex.feedback.FeedBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the item listener for singerInput, and as CompletionListener its
 * onComplete stops playback and finishes.
 */
public class Song extends Activity implements OnItemClickListener,
		OnItemSelectedListener, CompletionListener {

	Context context = this;
	ListView songList;
	SaazListAdapter songAdapter;
	ArrayList<SaazItem> songs = new ArrayList<SaazItem>();
	private ArrayAdapter<String> pageAdapter;
	private ArrayAdapter<String> singerAdapter;
	AutoCompleteTextView singerInput;
	Spinner pageSpinner;
	InlineKeyboard keyboard;
	EditText searchInput;
	private SeekBar volumeBar;
	private AudioManager audioManager;
	String[] singers;
	/**
	 * Set by loadPlaylist, which also fills pageNumbers with "1" to this count.
	 */
	int totalPages = 0;
	/**
	 * One-based page number; the spinner selects index currentPage - 1.
	 */
	int currentPage = 1;
	String message = "";
	List<String> pageNumbers;
	/**
	 * Holds 100 until the volume bar first reports a change; each new player gets this value in
	 * its prepared listener.
	 */
	float volume = 100;
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Milliseconds, read from player; forward and rewind work from the position last stored here.
	 */
	private double position = 0.0, duration = 0.0;
	private int forwardStep = 2000, rewindStep = 2000;
	private Handler handler = new Handler();
	public TextView titleView, durationView;
	private SeekBar seekBar;
	/**
	 * Gate for requestData: while false, another call returns a single space and makes no request.
	 */
	Boolean ready = true;
	/**
	 * Written by the loader thread in requestData and read after that thread has ended.
	 */
	ServerRequest request = null;
	Thread loadThread;
	/**
	 * Filled by resolveHost; playSong builds the stream URL from it.
	 */
	String host = "";
	boolean loadingSong = false;
	/**
	 * Only one attention sound is kept; playAttention releases the previous one first.
	 */
	MediaPlayer attentionPlayer = null;

	/**
	 * Case-insensitive match on each item's text; falls back to index 0 when nothing matches, so
	 * an unknown page number selects the first entry.
	 */
	private int findPosition(Spinner spinner, String value) {
		int p = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(value)) {
				p = i;
				break;
			}
		}
		return p;
	}

	/**
	 * Runs the ServerRequest on a separate thread while this thread polls it. Returns the
	 * response, null when the thread is still running after the wait, or " " when a request is
	 * already in progress.
	 */
	private String requestData(final String type, final String code,
			final String data) {
		int timeLimit = 0;
		String returnValue = null;
		if (ready) {
			ready = false;
			// A loader left over from an earlier call is interrupted and its result discarded
			// before a new one starts.
			if (loadThread != null && loadThread.isAlive()) {
				loadThread.interrupt();
				request = null;
			}
			loadThread = new Thread() {
				public void run() {
					request = new ServerRequest(type, code, data);
				}
			};
			loadThread.start();
			// waits at most 1200 x 100 ms for the request thread
			try {
				while (loadThread.isAlive() && !ready && timeLimit < 1200) {
					Thread.sleep(100);
					timeLimit += 1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// After a timeout the loader is interrupted and null is returned; ready goes back to
			// true in both branches, so the next call can run.
			if (loadThread.isAlive()) {
				loadThread.interrupt();
				request = null;
				ready = true;
			} else {
				ready = true;
				returnValue = request.response;
			}
		} else {
			returnValue = " ";
		}
		return returnValue;
	}

	/**
	 * Builds the ServerRequest on the calling thread, so callers run it on worker threads. The
	 * response is split on β into records and each record on α into file name, title and
	 * description (indices 0, 1, 2). Returns true only when a replacement list was posted to the
	 * UI thread.
	 */
	private boolean loadSongs(String type, String code, String data) {
		boolean loaded = false;
		ServerRequest response = new ServerRequest(type, code, data);
		final String[] lines = response.response.split("β");
		if (lines == null) {
			showMessage("کچھ نہیں ملا");
		} else if (lines[0].startsWith("EXPIRE")) {
			showAlert("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://music-server.example  پر دیکھیں شکریہ");
			stopPlayback();
			// Exit is delayed by 2 s on its own thread so the caller is not blocked while the
			// alert is visible.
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
		} else if (lines[0].length() < 7) {
			showMessage("کچھ نہیں ملا");
		} else {
			// songs backs songAdapter, so it is changed and the adapter notified only on the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Cleared first so a new result replaces the list instead of adding to it.
					songs.clear();
					String[] line;
					for (int i = 0; i < lines.length; i++) {
						line = lines[i].split("α");
						SaazItem song = new SaazItem();
						song.setTitle(line[1]);
						song.setDescription(line[2]);
						song.setIconRes(R.drawable.note24);
						song.setFileName(line[0]);
						songs.add(song);
					}
					songAdapter.notifyDataSetChanged();
					songList.setSelectionAfterHeaderView();

				}
			});
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Puts the app typeface and centre alignment across the whole text; used for dialog messages,
	 * dialog buttons and toasts.
	 */
	private SpannableStringBuilder styleText(String text) {
		SpannableStringBuilder styled = new SpannableStringBuilder(text);
		CustomTypefaceSpan typeSpan = new CustomTypefaceSpan("",
				AppSettings.getTypeface());
		styled.setSpan(typeSpan, 0, styled.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AlignmentSpan.Standard alignCenter = new AlignmentSpan.Standard(
				Layout.Alignment.ALIGN_CENTER);
		styled.setSpan(alignCenter, 0, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styled;
	}

	/**
	 * GET with a 15 s read timeout; every line is appended with "\n", so the result ends with a
	 * newline, which resolveHost trims off. Errors are printed and rethrown, and the reader is
	 * closed in finally.
	 */
	private String downloadText(String url) throws IOException {
		BufferedReader in = null;
		try {
			HttpURLConnection httpCon = (HttpURLConnection) new URL(url)
					.openConnection();
			httpCon.setRequestMethod("GET");
			httpCon.setReadTimeout(15000);
			httpCon.connect();
			in = new BufferedReader(new InputStreamReader(
					httpCon.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Splits the reply on γ into a message, a "total β current" page pair, β-separated singers and
	 * β-separated song records. For example, a page pair of "12β3" sets totalPages 12, currentPage
	 * 3 and pageNumbers "1" to "12". It runs before initViews, so songs is filled here directly
	 * and is not yet bound to an adapter.
	 */
	private boolean loadPlaylist() {
		boolean loaded = false;
		String reply = requestData("AN", "ANDROID01", "1α αV0000000");
		String[] sections = reply == null ? null : reply.split("γ");
		// A null reply means requestData timed out.
		if (sections == null) {
			showMessage("کچھ نہیں ملا");
		} else if (sections[0].startsWith("EXPIRE")) {
			showAlert("ورژن ایکسپائر ۔ نیو ورژن ڈاون لوڈ کریں ۔ تفصیل http://music-server.example  پر دیکھیں شکریہ");
		} else if (sections[0].startsWith("PAUSE")) {
			showAlert(sections[1]);
		} else if (sections.length < 4) {
			showAlert("نغمہ نگر سرور سے جواب نہیں آرہا ۔ تفصیل http://music-server.example  پر دیکھیں شکریہ");
		} else {
			// θ becomes a line break; onCreate later splits this message on β to choose how to
			// show it.
			message = sections[0].replaceAll("θ", "\n\r");
			totalPages = Integer.parseInt(sections[1].split("β")[0]);
			currentPage = Integer.parseInt(sections[1].split("β")[1]);
			singers = sections[2].split("β");
			String[] songRecords = sections[3].split("β");
			songs.clear();
			pageNumbers = new ArrayList<String>();
			for (int i = 1; i <= totalPages; i++) {
				pageNumbers.add(i + "");
			}
			String[] line;
			for (int i = 0; i < songRecords.length; i++) {
				line = songRecords[i].split("α");
				SaazItem song = new SaazItem();
				song.setTitle(line[1]);
				song.setDescription(line[2]);
				song.setIconRes(R.drawable.note24);
				song.setFileName(line[0]);
				songs.add(song);
			}
			loaded = true;
		}
		return loaded;
	}

	/**
	 * The dialog cannot be cancelled; its only button closes it. With stopOnClose it also stops
	 * playback, and an alertText longer than one character is then shown as an alert, which exits
	 * on OK. Errors from show are caught, and the dialog is still returned for the worker to
	 * dismiss.
	 */
	public ProgressDialog showProgress(final String message,
			final String alertText, final boolean stopOnClose) {
		ProgressDialog loader = new ProgressDialog(this);
		loader.setMessage(styleText(message));
		loader.setCancelable(false);
		loader.getWindow().setGravity(Gravity.RIGHT);
		loader.setButton(ProgressDialog.BUTTON_NEGATIVE, styleText("بند"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (stopOnClose) {
							stopPlayback();
						}
						dialog.dismiss();
						if (alertText.length() > 1) {
							showAlert(alertText);
						}
					}
				});
		try {
			loader.show();
		} catch (WindowManager.BadTokenException e) {
		} catch (Exception e) {
		}
		return loader;
	}

	/**
	 * Posts to the UI thread, so worker threads can call it; each message also plays the attention
	 * sound.
	 */
	public void showMessage(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playAttention();
				Toast.makeText(Song.this, styleText(text), Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Runs on a worker thread; prepare() blocks that thread until the stream is ready. loadingSong
	 * turns away a second call made while one is loading.
	 */
	public void playSong(String fileName, final String songTitle) {
		if (loadingSong) {
			showMessage("پہلی درخواست ابھی مکمل نہیں ہوئی");
		} else {
			loadingSong = true;
			try {
				String mediaUrl = "http://" + host + "/bellebex/upload/"
						+ fileName + ".mp3";
				Log.i("iiiiiiiiiicon", "URL address.........." + mediaUrl);
				// The old player is released before a new one replaces it.
				stopPlayback();
				// Called off the UI thread, so the title is set through runOnUiThread; the list
				// click passes the item's description here.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						titleView.setText(songTitle);
					}
				});
				player = new MediaPlayer();
				// Once prepared, this starts playback, stores position and duration, sizes the
				// seek bar, starts progressUpdater and applies the stored volume.
				player.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						position = player.getCurrentPosition();
						seekBar.setProgress((int) position);
						handler.postDelayed(progressUpdater, 100);
						duration = player.getDuration();
						seekBar.setMax((int) duration);
						player.setVolume(volume, volume);
					}
				});
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(mediaUrl);
				player.prepare();
			} catch (IOException e) {
				showMessage("سرور سے جواب نہیں ملا دوبارہ ٹرائی کریں");
				e.printStackTrace();
			} catch (IllegalStateException e) {
				showMessage("سرور سے جواب نہیں ملا دوبارہ ٹرائی کریں");
			} finally {
				loadingSong = false;
			}
			loadingSong = false;
		}
	}

	/**
	 * Uses a DNS lookup first. If the address text is shorter than 6 characters, it reads the host
	 * from a downloaded text file instead. An exception in either step is only logged and leaves
	 * host unchanged, so an empty host makes this return false.
	 */
	public boolean resolveHost() {
		try {
			host = InetAddress.getByName("www.music-server.example").getHostAddress();
			if (host.length() < 6) {
				host = downloadText("http://music-server.example/android.txt").trim();
				Log.i("iiiiiiiiiicon", "Static addressFile.........." + host);
			} else {
				Log.i("iiiiiiiiiicon", "InetAddress.........." + host);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("iiiiiiiiiicon", "Static address.........." + host);
		return host.length() >= 6;
	}

	/**
	 * Must run on the UI thread after a successful loadPlaylist, because it reads singers,
	 * pageNumbers and currentPage.
	 */
	public void initViews() {
		// The keyboard layout is picked by the prefix of the saved keyboard language, and the
		// keyboard is attached to both the search and singer fields.
		keyboard = new InlineKeyboard(this, findViewById(android.R.id.content),
				R.id.keyboardviews, AppSettings.getKeyboardLanguage().startsWith("سنڌي") ? R.xml.sindhi : R.xml.urdu);
		searchInput = (EditText) findViewById(R.id.username);
		keyboard.attachToEditText(findViewById(android.R.id.content), R.id.username);
		songList = (ListView) findViewById(R.id.lvCustomList);
		songAdapter = new SaazListAdapter(context, songs);
		songList.setAdapter(songAdapter);
		songList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (keyboard != null && keyboard.isShowing()) {
					keyboard.hideKeyboard();
				}
				final SaazItem item = (SaazItem) parent.getItemAtPosition(position);
				final ProgressDialog dialog = showProgress(item.getDescription()
						+ " لوڈ ہو رہا ہے", "", true);
				// playSong blocks in prepare, so it runs off the UI thread; the dialog is
				// dismissed when it returns, whether it succeeded or not.
				Thread t = new Thread() {
					public void run() {
						playSong(item.getFileName(), item.getDescription());
						dialog.dismiss();
					}
				};
				t.start();
			}
		});
		songList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (keyboard != null && keyboard.isShowing()) {
						keyboard.hideKeyboard();
					}
				}
				// Returning false leaves scrolling and clicks to the list; the listener only hides
				// the keyboard.
				return false;
			}
		});
		volumeBar = (SeekBar) findViewById(R.id.volbar);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumeBar.setMax(100);
		// The current system music volume as a percentage; multiplying before dividing keeps the
		// integer result, for example 7 of 15 gives 700 / 15 = 46.
		volumeBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// maps the 0..100 bar position onto a logarithmic volume
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Worked values: progress 0 gives 1 - log 100 / log 100 = 0.0, progress 50 gives
				// about 0.15, progress 90 gives 1 - log 10 / log 100 = 0.5. The result goes to
				// MediaPlayer.setVolume when there is a player and is kept in volume for the next one.
				volume = (float) (1 - (Math.log(100 - progress) / Math
						.log(100)));
				if (player != null) {
					player.setVolume(volume, volume);
				}
			}
		});
		titleView = (TextView) findViewById(R.id.songName);
		Button searchButton = (Button) findViewById(R.id.searchb);
		searchButton.setTypeface(AppSettings.getTypeface());
		singerInput = (AutoCompleteTextView) findViewById(R.id.singers);
		singerAdapter = new ArrayAdapter<String>(this,
				R.layout.dropdown, singers);
		// Suggestions appear after one typed character.
		singerInput.setThreshold(1);
		singerInput.setAdapter(singerAdapter);
		singerInput.setOnItemSelectedListener(this);
		singerInput.setOnItemClickListener(this);
		singerInput.setTypeface(AppSettings.getTypeface());
		keyboard.attachToEditText(findViewById(android.R.id.content), R.id.singers);
		pageSpinner = (Spinner) findViewById(R.id.spinner);
		pageAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pageNumbers);
		pageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(pageAdapter);
		// Pages are one-based and spinner indexes zero-based; for example, currentPage 3 selects
		// "3" at index 2.
		pageSpinner.setSelection(currentPage - 1, false);
		pageSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Each page choice loads that page's songs with the selected number;
						// closing the dialog does not stop playback.
						final ProgressDialog dialog = showProgress(
								"گانوں کی لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
						Thread t = new Thread() {
							public void run() {
								loadSongs("AN", "ANDROID04", pageSpinner
										.getSelectedItem().toString()
										+ "α αV0000000");
								dialog.dismiss();
							}
						};
						t.start();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		durationView = (TextView) findViewById(R.id.songDuration);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		titleView.setText("پبلشر ۔ گانے کے بول");
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Only the last dragged value is stored, and the seek happens once when the touch
			// ends.
			int pendingPosition = 0;

			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null) {
					player.seekTo(pendingPosition);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				pendingPosition = progress;
			}
		});

	}

	/**
	 * Every alert shown here is modal, and its button exits the app.
	 */
	public void showAlert(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Song.this);
				builder.setMessage(styleText(text));
				builder.setCancelable(false);
				builder.setPositiveButton(styleText("اچھا"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								UiHelper.exitApp();
							}
						});
				AlertDialog alert = builder.create();
				try {
					alert.show();
				} catch (WindowManager.BadTokenException e) {
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onComplete() {
		stopPlayback();
		finish();

	}

	/**
	 * Looks up the raw resource "attention" by name at runtime and plays it from a new player.
	 */
	public void playAttention() {
		if (attentionPlayer != null) {
			attentionPlayer.reset();
			attentionPlayer.release();
		}
		attentionPlayer = MediaPlayer.create(this, getResources()
				.getIdentifier("attention", "raw",
						getApplicationInfo().packageName));
		attentionPlayer.start();
	}

	/**
	 * Reposts itself every 100 ms until stopPlayback removes it. The remaining time is split into
	 * whole minutes and leftover seconds; for example, 125000 ms gives 2 minutes and 125 - 120 = 5
	 * seconds. An IllegalStateException skips the repost, which ends the loop.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			try {

				position = player.getCurrentPosition();

				seekBar.setProgress((int) position);

				double timeRemaining = duration - position;

				durationView.setText(String.format(
						"%d منٹ, %d سیکنڈ",
						TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
						TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) timeRemaining))));
				handler.postDelayed(this, 100);
			} catch (IllegalStateException e) {
			}
		}
	};

	/**
	 * Always releases the player and stops progressUpdater. Returns false only when there was no
	 * player. Afterwards player is null, which play, pause, forward, rewind and the seek and
	 * volume bars check for.
	 */
	public boolean stopPlayback() {
		// May be called from worker threads, so the text reset goes through the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				durationView.setText("دورانیہ");

			}
		});

		boolean hadPlayer = true;
		if (player != null) {
			// stop is called only while playing; release, callback removal, clearing player,
			// resetting the seek bar and clearing loadingSong happen in both branches.
			if (player.isPlaying()) {
				player.stop();
				player.release();
				handler.removeCallbacks(progressUpdater);
				player = null;
				seekBar.setProgress(0);
				loadingSong = false;
			} else {
				player.release();
				handler.removeCallbacks(progressUpdater);
				player = null;
				seekBar.setProgress(0);
				loadingSong = false;
			}
		} else {
			loadingSong = false;
			hadPlayer = false;
		}
		return hadPlayer;
	}

	public void exitApp(View view) {
		UiHelper.exitApp();
	}

	/**
	 * Seeks only if the jump stays within duration; for example, at 179000 of 180000 ms the target
	 * of 181000 is past the end and nothing happens.
	 */
	public void forward(View view) {
		if (player != null && player.getDuration() > 0) {
			if ((position + forwardStep) <= duration) {
				position = position + forwardStep;
				player.seekTo((int) position);
			}
		} else {
			showMessage("پہلے لسٹ سے گانا سلیکٹ کریں");
		}
	}

	public void homePressed(View view) {
		UiHelper.openHome(this);
	}

	/**
	 * Selecting a new spinner item fires the page listener, which loads that page. On the last
	 * page the next number is not found, so findPosition selects the first page.
	 */
	public void nextPage(View view) {
		searchInput.setText("");
		singerInput.setText("");
		int current = Integer.parseInt(pageSpinner.getSelectedItem().toString()) + 1;
		pageSpinner.setSelection(findPosition(pageSpinner, current + ""));
	}

	/**
	 * When the keyboard is showing, back only hides it; otherwise it stops playback and closes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (keyboard == null || (!keyboard.isShowing())) {
			stopPlayback();
			finish();
		} else {
			keyboard.hideKeyboard();
		}
	}

	/**
	 * Registers the activity with UiHelper, sets a custom action bar title with the username and
	 * applies the app typeface. If the user closes the loading dialog, the alert shown then exits
	 * the app.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(this);
		setContentView(R.layout.saaz_main);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		final View customTitleView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_titletext_layout, null);
		TextView textView = (TextView) customTitleView
				.findViewById(R.id.title_text);
		textView.setText("نغمہ نگر میوزک (" + AppSettings.getUsername() + ")");
		actionBar.setCustomView(customTitleView);
		actionBar.setDisplayShowCustomEnabled(true);
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow()
				.getDecorView(), AppSettings.getTypeface());
		final ProgressDialog dialog = showProgress(
				"نغمہ نگر سرور سے گانوں کی لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "آپکا انٹرنیٹ کنکشن بند ہے",
				false);
		Thread t = new Thread() {
			public void run() {
				if (resolveHost()) {
					if (loadPlaylist()) {
						runOnUiThread(new Runnable() {
							public void run() {
								initViews();
								songAdapter.notifyDataSetChanged();
								songList.setSelectionAfterHeaderView();
								dialog.dismiss();
								// The first β part chooses the display: MESSAGE shows a toast,
								// MESSAGEEXIT an alert that exits on OK, and any other value shows
								// nothing.
								if (message.split("β")[0].compareTo("MESSAGE") == 0) {
									showMessage(message.split("β")[1]);
								} else if (message.split("β")[0]
										.compareTo("MESSAGEEXIT") == 0) {
									showAlert(message.split("β")[1]);
								}
							}
						});
					} else {
						// loadPlaylist has already shown its own message or alert, so only the
						// dialog is closed here.
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
					showAlert("آپکا انٹرنیٹ کنکشن بند ہے");
				}
			}
		};
		t.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);
		return true;
	}

	/**
	 * Handles a singer chosen from singerInput's suggestions: it clears the search text and loads
	 * that singer's songs on a worker thread.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		searchInput.setText("");
		final ProgressDialog dialog = showProgress(
				parent.getItemAtPosition(pos) + " کی البم لوڈ ہو رہی ہے ۔ ۔ ۔ ", "",
				true);
		Thread t = new Thread() {
			public void run() {
				loadSongs("AN", "ANDROID02", parent.getItemAtPosition(pos)
						+ "α αV0000000");
				dialog.dismiss();
			}
		};
		t.start();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		UiHelper.onMainMenuItemSelected(this, item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A paused player keeps its position, so play can resume it.
	 */
	public void pause(View view) {
		if (player == null) {
			showMessage("صرف چلتے ہوئے گانے کو پاز کیا جا سکتا ہے");
		} else if (player.isPlaying()) {
			player.pause();
		} else {
			showMessage("صرف چلتے ہوئے گانے کو پاز کیا جا سکتا ہے");
		}
	}

	/**
	 * Resumes only a player that reports a positive duration, and restarts progressUpdater, which
	 * keeps running only while it is posted.
	 */
	public void play(View view) {
		if (player == null) {
			showMessage("پہلے لسٹ سے گانا سلیکٹ کریں");
		} else if (player.isPlaying()) {
			showMessage("گانا پہلے ہی چل رہا ہے");
		} else {
			if (player.getDuration() > 0) {
				player.start();
				position = player.getCurrentPosition();
				seekBar.setProgress((int) position);
				handler.postDelayed(progressUpdater, 100);
			} else {
				showMessage("پہلے لسٹ سے گانا سلیکٹ کریں");
			}
		}
	}

	/**
	 * Clamped at 0, but "0" is never a page number, so findPosition falls back to index 0 and page
	 * one stays selected.
	 */
	public void prevPage(View view) {
		searchInput.setText("");
		singerInput.setText("");
		int current = Integer.parseInt(pageSpinner.getSelectedItem().toString()) - 1;
		current = current < 0 ? 0 : current;
		pageSpinner.setSelection(findPosition(pageSpinner, current + ""));
	}

	/**
	 * Seeks only if the result stays above 0, so within the first 2 s rewind does nothing.
	 */
	public void rewind(View view) {
		if (player != null && player.getDuration() > 0) {
			if ((position - rewindStep) > 0) {
				position = position - rewindStep;
				player.seekTo((int) position);
			}
		} else {
			showMessage("پہلے لسٹ سے گانا سلیکٹ کریں");
		}
	}

	/**
	 * Clears the singer field on the UI thread, then loads the songs that match the search text.
	 */
	public void searchSong(View view) {
		final ProgressDialog dialog = showProgress(
				searchInput.getText().toString() + " تلاش ہو رہی ہے ۔ ۔ ۔ ۔",
				"", true);
		Thread t = new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						singerInput.setText("");
					}
				});
				loadSongs("AN", "ANDROID03", searchInput.getText().toString()
						+ "α αV0000000");
				dialog.dismiss();
			}
		};
		t.start();
	}

	/**
	 * Sets BelleBexService.defaultStatus to "2" before starting FeedBack with
	 * FLAG_ACTIVITY_CLEAR_TASK; with no network it only shows an alert.
	 */
	public void showUpload(View view) {
		if (UiHelper.isNetworkAvailable(this)) {
			BelleBexService.defaultStatus = "2";
			Intent mainIntent = new Intent(this, FeedBack.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		} else {
			UiHelper.showAlert(this, "انٹرنیٹ بند ہے");
		}
	}

}
