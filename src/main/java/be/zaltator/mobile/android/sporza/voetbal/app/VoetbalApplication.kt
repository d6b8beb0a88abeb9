package be.zaltator.mobile.android.sporza.voetbal.app

import android.app.Application
import app.notification.NotificationChannelSetup
import push.gateway.plugin.PushGateway

/**
 * The app's start-up: the notification channels exist before anything posts, and the push
 * registration is kept up to date.
 */
class VoetbalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannelSetup.createChannels(this)
        PushGateway.initialize(this)
    }
}
