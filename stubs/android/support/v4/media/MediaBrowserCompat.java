// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
// Connecting binds the browser service (which keeps it alive until disconnect unbinds it) and
// waits, on the main thread, until the service is created and has set its session token.
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.media.MediaBrowserServiceCompat;

public final class MediaBrowserCompat {
    public static class ConnectionCallback {
        public void onConnected() {
        }

        public void onConnectionSuspended() {
        }

        public void onConnectionFailed() {
        }
    }

    public static class MediaItem {
        public static final int FLAG_BROWSABLE = 1;
        public static final int FLAG_PLAYABLE = 2;

        private final MediaDescriptionCompat description;
        private final int flags;

        /**
         * The library's MediaItem throws IllegalArgumentException for a null description or one
         * without a media id; this stub keeps either.
         */
        public MediaItem(MediaDescriptionCompat description, int flags) {
            this.description = description;
            this.flags = flags;
        }

        public MediaDescriptionCompat getDescription() {
            return description;
        }

        public int getFlags() {
            return flags;
        }
    }

    private static final long CONNECT_TIMEOUT_MS = 10_000;

    private final Context context;
    private final ComponentName serviceComponent;
    private final ConnectionCallback callback;
    private final Bundle rootHints;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaBrowserServiceCompat service;
    private boolean connecting;
    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public MediaBrowserCompat(Context context, ComponentName serviceComponent, ConnectionCallback callback, Bundle rootHints) {
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.callback = callback;
        this.rootHints = rootHints;
    }

    /**
     * The library throws IllegalStateException when connect is called while not disconnected; this
     * stub just starts another connection.
     */
    public void connect() {
        connecting = true;
        bound = context.bindService(new Intent().setComponent(serviceComponent), connection, Context.BIND_AUTO_CREATE);
        long deadline = android.os.SystemClock.uptimeMillis() + CONNECT_TIMEOUT_MS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                MediaBrowserServiceCompat found = MediaBrowserServiceCompat.running(serviceComponent);
                if (found != null && found.getSessionToken() != null) {
                    connecting = false;
                    if (found.onGetRoot(context.getPackageName(), context.getApplicationInfo().uid, rootHints) == null) {
                        callback.onConnectionFailed();
                    } else {
                        service = found;
                        callback.onConnected();
                    }
                } else if (android.os.SystemClock.uptimeMillis() > deadline) {
                    connecting = false;
                    callback.onConnectionFailed();
                } else {
                    handler.postDelayed(this, 10);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        service = null;
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    public boolean isConnected() {
        return service != null && MediaBrowserServiceCompat.running(serviceComponent) == service;
    }

    /**
     * Gives null while not connected, where the library throws IllegalStateException.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return service == null ? null : service.getSessionToken();
    }
}
