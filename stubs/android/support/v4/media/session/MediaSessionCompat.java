// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import java.util.ArrayList;
import java.util.List;

public class MediaSessionCompat {
    /** What the session's controllers ask of it; the player's connector answers. */
    public abstract static class Callback {
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
        }

        public void onPrepare() {
        }

        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        }

        public void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }
    }

    /** Refers to its session within this process. */
    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }

    private final Token token = new Token(this);
    private final MediaControllerCompat controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<MediaControllerCompat.Callback> controllerCallbacks = new ArrayList<>();
    Callback callback;
    PlaybackStateCompat playbackState = new PlaybackStateCompat(PlaybackStateCompat.STATE_NONE, 0);
    MediaMetadataCompat metadata;
    PendingIntent sessionActivity;
    private boolean active;

    /**
     * Context and tag are ignored; the library throws IllegalArgumentException for a null context
     * or an empty tag.
     */
    public MediaSessionCompat(Context context, String tag) {
        controller = new MediaControllerCompat(context, token);
    }

    public Token getSessionToken() {
        return token;
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSessionActivity(PendingIntent pendingIntent) {
        sessionActivity = pendingIntent;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Controllers hear of the new state on the main thread. */
    public void setPlaybackState(PlaybackStateCompat state) {
        playbackState = state;
        handler.post(() -> {
            for (MediaControllerCompat.Callback callback : new ArrayList<>(controllerCallbacks)) {
                callback.onPlaybackStateChanged(state);
            }
        });
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void release() {
        active = false;
        callback = null;
        controllerCallbacks.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
