package channels

import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Removes and inspects the app's Android notification channels by id.
 */
class NotificationChannelManager(context: Context) {
    private val notificationManager = context.getSystemService(NotificationManager::class.java)
    private var channelIds: Set<String> = emptySet()

    fun setChannelIds(channelIds: Set<String>) {
        this.channelIds = channelIds
    }

    fun removeChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelIds.forEach { notificationManager.deleteNotificationChannel(it) }
        }
    }

    /**
     * Below API 26 there are no channels and only the app's notification setting counts; from 26 on
     * the channel must exist and not be blocked.
     */
    fun isChannelEnabled(id: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return notificationManager.areNotificationsEnabled()
        val channel = notificationManager.getNotificationChannel(id) ?: return false
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
