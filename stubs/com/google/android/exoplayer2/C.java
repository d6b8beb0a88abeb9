// Stand-in for ExoPlayer (a renderer that can't be had here).
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int WAKE_MODE_NETWORK = 2;

    private C() {
    }
}
