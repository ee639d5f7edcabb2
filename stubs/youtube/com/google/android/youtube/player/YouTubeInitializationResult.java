// Stand-in for the YouTube Android Player API (stubs/youtube): no registry serves the real library.
package com.google.android.youtube.player;

/** Why a player could not be initialized. The stand-in always succeeds. */
public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS exists here; the real enum also lists failure reasons such as SERVICE_MISSING.
     */
    SUCCESS
}
