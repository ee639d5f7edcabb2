/*
 * Plays one YouTube video in this screen and closes when the video ends. onCreate reads the video
 * id from the "LINK" extra and the API key from AppSettings, then starts asynchronous player
 * setup. onInitializationSuccess configures the player and loads the video, and stateListener
 * finishes the activity on the end event. onComplete finishes it as well.
 */
package com.bellebex.bellebex.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class CustomYouTubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,CompletionListener{
    /**
     * Overwritten in onCreate with AppSettings.getApiKey() before the player is initialized, so
     * this initial value never reaches initialize.
     */
    private String apiKey="YOUR_YOUTUBE_API_KEY";
    /**
     * Video id handed to loadVideo; it stays null when the launching intent carries no extras.
     */
    private String videoLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.activeActivities.add(this);
        // Must come before initialize below, which receives the key.
        apiKey= AppSettings.getApiKey();
        setContentView(R.layout.youtube_player);
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            videoLink=extras.getString("LINK");
        }

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        // Setup completes asynchronously and the player arrives in onInitializationSuccess, which
        // relies on videoLink already being set above.
        youTubePlayerView.initialize(apiKey, this);
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) this.getWindow().getDecorView(), AppSettings.getTypeface());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider videoProvider, YouTubePlayer player, boolean wasRestored) {
        player.setShowFullscreenButton(false);
        player.setPlayerStateChangeListener(stateListener);
        player.setPlaybackEventListener(playbackListener);
        // A restored player keeps its previous video state, so loading again here would restart
        // the video from the beginning.
        if (!wasRestored) {
            player.loadVideo(videoLink);
        }

    }
    /**
     * Only the end event acts; the other callbacks are required by the interface and do nothing.
     */
    private YouTubePlayer.PlayerStateChangeListener stateListener=new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {
            // Ending the video closes this screen and returns to the activity below it.
            finish();

        }

        @Override
        public void onLoaded(String videoId) {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {

        }
    } ;

    private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
        @Override public void onBuffering(boolean isBuffering) {}
        @Override public void onPaused() {}
        @Override public void onStopped() {}
        @Override public void onPlaying() {}
        @Override public void onSeekTo(int milliseconds) {}
    };
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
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

    }

}
