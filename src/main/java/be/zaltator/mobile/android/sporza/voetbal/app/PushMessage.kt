package be.zaltator.mobile.android.sporza.voetbal.app

import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * One push turned into a notification: first without the images that need downloading, then with
 * them; null when there is nothing to add.
 */
interface PushMessage {
    suspend fun getNotificationBuilder(context: Context): NotificationCompat.Builder

    suspend fun getNotificationBuilderWithImages(context: Context): NotificationCompat.Builder?
}
