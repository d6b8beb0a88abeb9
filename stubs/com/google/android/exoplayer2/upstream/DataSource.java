// Stand-in for ExoPlayer (a renderer that can't be had here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
