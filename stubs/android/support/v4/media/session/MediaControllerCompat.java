// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;

public final class MediaControllerCompat {
    public abstract static class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }
    }

    /** Each call goes to the session's callback, as the session's binder would carry it. */
    public final class TransportControls {
        private MediaSessionCompat.Callback callback() {
            return session.callback;
        }

        public void play() {
            if (callback() != null) callback().onPlay();
        }

        public void pause() {
            if (callback() != null) callback().onPause();
        }

        public void stop() {
            if (callback() != null) callback().onStop();
        }

        public void playFromMediaId(String mediaId, Bundle extras) {
            if (callback() != null) callback().onPlayFromMediaId(mediaId, extras);
        }

        public void prepareFromMediaId(String mediaId, Bundle extras) {
            if (callback() != null) callback().onPrepareFromMediaId(mediaId, extras);
        }
    }

    private final MediaSessionCompat session;
    private final TransportControls transportControls = new TransportControls();

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) {
        session = token.session;
    }

    public TransportControls getTransportControls() {
        return transportControls;
    }

    public void sendCommand(String command, Bundle params, ResultReceiver cb) {
        if (session.callback != null) {
            session.callback.onCommand(command, params, cb);
        }
    }

    public void registerCallback(Callback callback) {
        session.controllerCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        session.controllerCallbacks.remove(callback);
    }

    public MediaMetadataCompat getMetadata() {
        return session.metadata;
    }

    public PlaybackStateCompat getPlaybackState() {
        return session.playbackState;
    }

    public PendingIntent getSessionActivity() {
        return session.sessionActivity;
    }
}
