// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
package android.support.v4.media.session;

public final class PlaybackStateCompat {
    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;
    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1L << 10;
    public static final long ACTION_PLAY_FROM_SEARCH = 1L << 11;
    public static final long ACTION_PREPARE_FROM_MEDIA_ID = 1L << 15;
    public static final long ACTION_PREPARE_FROM_SEARCH = 1L << 16;

    private final int state;
    private final long position;

    /**
     * The library builds states only through PlaybackStateCompat.Builder; this stub keeps no
     * speed, actions or update time.
     */
    public PlaybackStateCompat(int state, long position) {
        this.state = state;
        this.position = position;
    }

    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }
}
