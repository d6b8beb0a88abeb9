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

public final class MediaControllerCompat {
    public abstract static class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }
    }

    private interface Call {
        void to(MediaSessionCompat.Callback callback);
    }

    /**
     * Each call goes to the session's callback as the session's binder would carry it: later, on
     * the main looper, after the caller has returned.
     */
    public final class TransportControls {
        public void play() {
            deliver(MediaSessionCompat.Callback::onPlay);
        }

        public void pause() {
            deliver(MediaSessionCompat.Callback::onPause);
        }

        public void stop() {
            deliver(MediaSessionCompat.Callback::onStop);
        }

        public void playFromMediaId(String mediaId, Bundle extras) {
            deliver(callback -> callback.onPlayFromMediaId(mediaId, extras));
        }

        public void prepareFromMediaId(String mediaId, Bundle extras) {
            deliver(callback -> callback.onPrepareFromMediaId(mediaId, extras));
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaSessionCompat session;
    private final TransportControls transportControls = new TransportControls();

    /**
     * The context is ignored, and a null token throws NullPointerException here, where the library
     * throws IllegalArgumentException.
     */
    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) {
        session = token.session;
    }

    public TransportControls getTransportControls() {
        return transportControls;
    }

    public void sendCommand(String command, Bundle params, ResultReceiver cb) {
        deliver(callback -> callback.onCommand(command, params, cb));
    }

    private void deliver(Call call) {
        handler.post(() -> {
            if (session.callback != null) call.to(session.callback);
        });
    }

    /**
     * A null callback is added here, where the library throws IllegalArgumentException.
     */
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
