// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the Firebase SDK can't be had
// here). As the real one does, it takes each MESSAGING_EVENT intent that the push service sends,
// hands it to onMessageReceived on a background thread, and stops once the work is done; a
// NEW_TOKEN intent's token goes to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger running = new AtomicInteger();
    private volatile int lastStartId;

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running.incrementAndGet();
        lastStartId = startId;
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            executor.execute(() -> {
                try {
                    onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                } finally {
                    finished();
                }
            });
        } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            executor.execute(() -> {
                try {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } finally {
                    finished();
                }
            });
        } else {
            finished();
        }
        return START_NOT_STICKY;
    }

    // Stops with the latest start id once no message or token is left under way.
    private void finished() {
        if (running.decrementAndGet() == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
