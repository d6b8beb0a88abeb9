// Stand-in for ExoPlayer (a renderer that can't be had here).
package com.google.android.exoplayer2.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationUtil {
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;

    private NotificationUtil() {
    }

    public static void createNotificationChannel(Context context, String id, int nameResourceId, int descriptionResourceId, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(nameResourceId), importance);
            if (descriptionResourceId != 0) {
                channel.setDescription(context.getString(descriptionResourceId));
            }
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
