// Stand-in for the YouTube Android Player API (stubs/youtube): no registry serves the real library.
package com.google.android.youtube.player;

/**
 * The player handed to OnInitializedListener. The one-letter names are the ones the app's code
 * calls and overrides (the obfuscated names of the library it was built against).
 */
public interface YouTubePlayer {

    /** setShowFullscreenButton(boolean). */
    void a(boolean show);

    /** loadVideo(String videoId): loads the video and plays it. */
    void a(String videoId);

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
        /** onLoading. */
        void a();

        /** onAdStarted. */
        void b();

        /** onVideoStarted. */
        void c();

        /** onVideoEnded. */
        void d();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        /** onPlaying. */
        void a();

        /** onPaused. */
        void b();

        /** onStopped. */
        void c();

        void onBufferingChanged(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
