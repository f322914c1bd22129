/*
 * Stand-in for the YouTube Android Player API, which no registry serves: why a player could not be
 * had. This stand-in never fails, so nothing hands one out.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * The library's enum holds many more failure reasons than this one.
     */
    SERVICE_MISSING
}
