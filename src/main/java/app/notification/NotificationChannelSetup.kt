/*
 * Registers the app's three notification channels in one batch. Notifications are later posted to
 * these channels by their string ids. On devices below Android 8.0 the method does nothing, since
 * channels do not exist there.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import be.zaltator.mobile.android.sporza.voetbal.R

object NotificationChannelSetup {

    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The live channel uses high importance, which lets its notifications appear as
            // heads-up alerts. Its sound is removed.
            val liveChannel = NotificationChannel(
                "LIVE_UPDATES",
                context.getString(R.string.channel_live),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setSound(null, null)
                // In Android's pattern format, values alternate between a pause and a vibration in
                // milliseconds: start at once, vibrate 100, pause 1000, vibrate 300.
                vibrationPattern = longArrayOf(0, 100, 1000, 300)
            }

            val channels = listOf(
                NotificationChannel(
                    "MATCH_EVENTS",
                    context.getString(R.string.channel_matches),
                    NotificationManager.IMPORTANCE_DEFAULT
                ),
                NotificationChannel(
                    "ARTICLES",
                    context.getString(R.string.channel_articles),
                    NotificationManager.IMPORTANCE_DEFAULT
                ),
                liveChannel
            )

            // Creating a channel whose id already exists does not add a second channel.
            notificationManager.createNotificationChannels(channels)
        }
    }
}
