package be.zaltator.mobile.android.sporza.voetbal.app

import android.app.Application
import app.notification.NotificationChannelSetup

/**
 * The app's start-up: the notification channels exist before anything posts.
 */
class VoetbalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannelSetup.createChannels(this)
    }
}
