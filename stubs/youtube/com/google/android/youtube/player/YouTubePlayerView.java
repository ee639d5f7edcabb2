// Stand-in for the YouTube Android Player API (stubs/youtube): no registry serves the real library.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player view. initialize() reports success with a player that plays nothing; loading a video
 * shows its id as the view's content description and reports, in order, loading, loaded, video
 * started and video ended. Every callback is posted on the main looper, as the real player calls
 * back on the UI thread.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The developer key is ignored and success always follows, whereas the real view depends on
     * the YouTube service and can report failure.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new SilentPlayer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class SilentPlayer implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void loadVideo(final String videoId) {
            // Ended is reported right after started, where the real player waits for the video to
            // finish.
            setContentDescription(videoId);
            // One message per event, in the order the real player reports them.
            for (int i = 0; i < 4; i++) {
                final int event = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateListener == null) return;
                        if (event == 0) stateListener.onLoading();
                        else if (event == 1) stateListener.onLoaded(videoId);
                        else if (event == 2) stateListener.onVideoStarted();
                        else stateListener.onVideoEnded();
                    }
                });
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        /**
         * The listener is ignored, so onPlaying and the other playback events never fire.
         */
        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
