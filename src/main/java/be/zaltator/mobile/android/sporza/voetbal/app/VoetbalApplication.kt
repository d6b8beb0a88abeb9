package be.zaltator.mobile.android.sporza.voetbal.app

import ads.AdobeMediaTracker
import android.app.Application
import app.media.login.MediaLoginTracker
import app.notification.ActivityLifecycleTracker
import app.notification.NotificationChannelSetup
import be.zaltator.mobile.android.sporza.voetbal.R
import be.zaltator.player.core.PlayerTrackerRegistry
import push.gateway.plugin.PushGateway

/**
 * The app's start-up: the notification channels exist before anything posts, the push
 * registration is kept up to date, activity lifecycles reach the analytics core, and the players'
 * media errors that need a login reach the media login and their sessions Adobe's media tracking.
 */
class VoetbalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannelSetup.createChannels(this)
        PushGateway.initialize(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        PlayerTrackerRegistry.addTracker(MediaLoginTracker())
        PlayerTrackerRegistry.addTracker(AdobeMediaTracker(getString(R.string.app_name)) { _, _ -> emptyMap() })
    }
}
