// Stand-in for ExoPlayer UI's PlayerNotificationManager (an AAR that can't be had here): while it
// has a player with a media item, it posts and updates one media notification, with the actions
// that getActions names; each action is a broadcast to this manager, which plays, pauses, seeks,
// stops or hands a custom action to its receiver.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.core.app.NotificationCompat;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerNotificationManager {
    public static final String ACTION_PLAY = "com.google.android.exoplayer.play";
    public static final String ACTION_PAUSE = "com.google.android.exoplayer.pause";
    public static final String ACTION_PREVIOUS = "com.google.android.exoplayer.prev";
    public static final String ACTION_NEXT = "com.google.android.exoplayer.next";
    public static final String ACTION_FAST_FORWARD = "com.google.android.exoplayer.ffwd";
    public static final String ACTION_REWIND = "com.google.android.exoplayer.rewind";
    public static final String ACTION_STOP = "com.google.android.exoplayer.stop";
    public static final String EXTRA_INSTANCE_ID = "INSTANCE_ID";

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface MediaDescriptionAdapter {
        CharSequence getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        CharSequence getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface CustomActionReceiver {
        Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId);

        List<String> getCustomActions(Player player);

        void onCustomAction(Player player, String action, Intent intent);
    }

    public interface NotificationListener {
        default void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        }

        default void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        }
    }

    private static int nextInstanceId;

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationListener notificationListener;
    private final CustomActionReceiver customActionReceiver;
    private final int smallIconResourceId;
    private final int instanceId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateRunnable = this::update;
    private final Map<String, NotificationCompat.Action> playerActions = new HashMap<>();
    private final Map<String, NotificationCompat.Action> customActions;
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAction(intent);
        }
    };
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            invalidate();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            invalidate();
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            invalidate();
        }

        @Override
        public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
            invalidate();
        }
    };
    private Player player;
    private boolean showing;
    private Bitmap largeIcon;
    private boolean useNextAction = true;
    private boolean usePreviousAction = true;
    private boolean useFastForwardAction = true;
    private boolean useRewindAction = true;
    private boolean usePlayPauseActions = true;
    private boolean useStopAction;
    private MediaSessionCompat.Token mediaSessionToken;

    protected PlayerNotificationManager(Context context, String channelId, int notificationId,
                                        MediaDescriptionAdapter mediaDescriptionAdapter, NotificationListener notificationListener,
                                        CustomActionReceiver customActionReceiver, int smallIconResourceId,
                                        int playActionIconResourceId, int pauseActionIconResourceId, int stopActionIconResourceId,
                                        int rewindActionIconResourceId, int fastForwardActionIconResourceId,
                                        int previousActionIconResourceId, int nextActionIconResourceId, String groupKey) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationListener = notificationListener;
        this.customActionReceiver = customActionReceiver;
        this.smallIconResourceId = smallIconResourceId;
        instanceId = nextInstanceId++;
        // Titles are fixed strings here; the library takes them from its localized string
        // resources.
        addPlayerAction(ACTION_PLAY, playActionIconResourceId, "Afspelen");
        addPlayerAction(ACTION_PAUSE, pauseActionIconResourceId, "Pauzeren");
        addPlayerAction(ACTION_STOP, stopActionIconResourceId, "Stoppen");
        addPlayerAction(ACTION_REWIND, rewindActionIconResourceId, "Terugspoelen");
        addPlayerAction(ACTION_FAST_FORWARD, fastForwardActionIconResourceId, "Vooruitspoelen");
        addPlayerAction(ACTION_PREVIOUS, previousActionIconResourceId, "Vorige");
        addPlayerAction(ACTION_NEXT, nextActionIconResourceId, "Volgende");
        customActions = customActionReceiver == null ? new HashMap<>() : customActionReceiver.createCustomActions(this.context, instanceId);
    }

    private void addPlayerAction(String action, int icon, String title) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_INSTANCE_ID, instanceId);
        playerActions.put(action, new NotificationCompat.Action(icon, title,
                PendingIntent.getBroadcast(context, instanceId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
    }

    public final void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            stopNotification();
        } else {
            player.addListener(playerListener);
            invalidate();
        }
    }

    public final void setMediaSessionToken(MediaSessionCompat.Token token) {
        mediaSessionToken = token;
    }

    public final void setUseNextAction(boolean useNextAction) {
        this.useNextAction = useNextAction;
        invalidate();
    }

    public final void setUsePreviousAction(boolean usePreviousAction) {
        this.usePreviousAction = usePreviousAction;
        invalidate();
    }

    public final void setUseFastForwardAction(boolean useFastForwardAction) {
        this.useFastForwardAction = useFastForwardAction;
        invalidate();
    }

    public final void setUseRewindAction(boolean useRewindAction) {
        this.useRewindAction = useRewindAction;
        invalidate();
    }

    public final void setUsePlayPauseActions(boolean usePlayPauseActions) {
        this.usePlayPauseActions = usePlayPauseActions;
        invalidate();
    }

    public final void setUseStopAction(boolean useStopAction) {
        this.useStopAction = useStopAction;
        invalidate();
    }

    /** Updates the notification from the player's current state. */
    public final void invalidate() {
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    /** The names of the actions the notification offers, in order. */
    protected List<String> getActions(Player player) {
        List<String> actions = new ArrayList<>();
        boolean playing = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
        // Previous, rewind, fast forward and next are added by flag alone here, whereas the
        // library also checks that the player can perform them.
        if (usePreviousAction) actions.add(ACTION_PREVIOUS);
        if (useRewindAction) actions.add(ACTION_REWIND);
        if (usePlayPauseActions) actions.add(playing ? ACTION_PAUSE : ACTION_PLAY);
        if (useFastForwardAction) actions.add(ACTION_FAST_FORWARD);
        if (useNextAction) actions.add(ACTION_NEXT);
        if (useStopAction) actions.add(ACTION_STOP);
        if (customActionReceiver != null) actions.addAll(customActionReceiver.getCustomActions(player));
        return actions;
    }

    /** The play or pause action, for the notification's compact view. */
    protected int[] getActionIndicesForCompactView(List<String> actionNames, Player player) {
        int pause = actionNames.indexOf(ACTION_PAUSE);
        int play = actionNames.indexOf(ACTION_PLAY);
        return pause != -1 ? new int[] {pause} : play != -1 ? new int[] {play} : new int[0];
    }

    private void update() {
        if (player == null || player.getCurrentMediaItem() == null) {
            stopNotification();
            return;
        }
        Player current = player;
        boolean ongoing = current.getPlayWhenReady()
                && (current.getPlaybackState() == Player.STATE_BUFFERING || current.getPlaybackState() == Player.STATE_READY);
        // A late bitmap is kept whatever item is then showing, unlike the library, which drops a
        // bitmap meant for an older notification.
        Bitmap icon = mediaDescriptionAdapter.getCurrentLargeIcon(current, bitmap -> {
            largeIcon = bitmap;
            invalidate();
        });
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResourceId)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(current))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(current))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(current))
                .setLargeIcon(icon != null ? icon : largeIcon)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
        List<String> actionNames = getActions(current);
        for (String name : actionNames) {
            NotificationCompat.Action action = playerActions.containsKey(name) ? playerActions.get(name) : customActions.get(name);
            if (action != null) {
                builder.addAction(action);
            }
        }
        // The library puts these indices and the session token into the notification's media
        // style; this stub sets neither.
        getActionIndicesForCompactView(actionNames, current);
        Notification notification = builder.build();
        if (!showing) {
            IntentFilter filter = new IntentFilter();
            for (String name : playerActions.keySet()) filter.addAction(name);
            for (String name : customActions.keySet()) filter.addAction(name);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(actionReceiver, filter);
            }
            showing = true;
        }
        context.getSystemService(NotificationManager.class).notify(notificationId, notification);
        if (notificationListener != null) {
            notificationListener.onNotificationPosted(notificationId, notification, ongoing);
        }
    }

    private void stopNotification() {
        handler.removeCallbacks(updateRunnable);
        if (showing) {
            showing = false;
            context.unregisterReceiver(actionReceiver);
            context.getSystemService(NotificationManager.class).cancel(notificationId);
            if (notificationListener != null) {
                // Always reports that the user did not dismiss it; the library gives true when the
                // user swipes the notification away.
                notificationListener.onNotificationCancelled(notificationId, false);
            }
        }
    }

    private void onAction(Intent intent) {
        Player current = player;
        if (current == null || intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) != instanceId) {
            return;
        }
        // Previous and next broadcasts do nothing here, while the library skips to the previous or
        // next item.
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            if (current.getPlaybackState() == Player.STATE_IDLE) current.prepare();
            else if (current.getPlaybackState() == Player.STATE_ENDED) current.seekToDefaultPosition();
            current.play();
        } else if (ACTION_PAUSE.equals(action)) {
            current.pause();
        } else if (ACTION_REWIND.equals(action)) {
            current.seekBack();
        } else if (ACTION_FAST_FORWARD.equals(action)) {
            current.seekForward();
        } else if (ACTION_STOP.equals(action)) {
            current.stop();
        } else if (customActions.containsKey(action) && customActionReceiver != null) {
            customActionReceiver.onCustomAction(current, action, intent);
        }
    }
}
