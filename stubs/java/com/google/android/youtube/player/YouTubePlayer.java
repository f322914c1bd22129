/*
 * Stand-in for the YouTube Android Player API, which no registry serves: the player handed to the
 * activity. It renders no video.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /**
     * The library's player also offers play, pause and cueVideo.
     */
    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
