// Stand-in for androidx.media's MediaBrowserServiceCompat (an AAR that can't be had here): a Service
// whose browser clients in this process find it while it runs.
package androidx.media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MediaBrowserServiceCompat extends Service {
    private static final Map<String, MediaBrowserServiceCompat> RUNNING = new HashMap<>();

    public static final class BrowserRoot {
        private final String rootId;
        private final Bundle extras;

        public BrowserRoot(String rootId, Bundle extras) {
            this.rootId = rootId;
            this.extras = extras;
        }

        public String getRootId() {
            return rootId;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public static class Result<T> {
        private T result;
        private boolean sent;

        public void sendResult(T result) {
            this.result = result;
            sent = true;
        }

        public boolean isSent() {
            return sent;
        }

        public T getResult() {
            return result;
        }
    }

    private MediaSessionCompat.Token sessionToken;

    public static synchronized MediaBrowserServiceCompat running(ComponentName component) {
        return RUNNING.get(component.getClassName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MediaBrowserServiceCompat.class) {
            RUNNING.put(getClass().getName(), this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (MediaBrowserServiceCompat.class) {
            RUNNING.remove(getClass().getName(), this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    public abstract void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result);

    public void setSessionToken(MediaSessionCompat.Token token) {
        sessionToken = token;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return sessionToken;
    }
}
