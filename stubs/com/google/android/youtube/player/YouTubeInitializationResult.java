// Stand-in for the YouTube Android Player API (a library that can't be had here): the results the
// app compares against.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
