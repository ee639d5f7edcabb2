// Stand-in for the YouTube Android Player API (stubs/youtube): no registry serves the real library.
package com.google.android.youtube.player;

/** The player handed to OnInitializedListener. */
public interface YouTubePlayer {

    /**
     * The real interface also declares controls such as play, pause, seekToMillis and cueVideo.
     */
    void setShowFullscreenButton(boolean show);

    /** Loads the video and plays it. */
    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** The source of the player (the view). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    enum ErrorReason {
        /**
         * The real enum also has reasons such as NOT_PLAYABLE and NETWORK_ERROR.
         */
        UNKNOWN
    }
}
