package be.zaltator.mobile.android.sporza.voetbal.app

import android.app.Application
import app.notification.ActivityLifecycleTracker
import app.notification.NotificationChannelSetup
import push.gateway.plugin.PushGateway

/**
 * The app's start-up: the notification channels exist before anything posts, the push
 * registration is kept up to date, and activity lifecycles reach the analytics core.
 */
class VoetbalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannelSetup.createChannels(this)
        PushGateway.initialize(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }
}
