package messaging

import com.google.firebase.messaging.FirebaseMessagingService
import be.zaltator.vrt_push_gateway.services.WorkScheduler
import preferences.PushPreferences

/**
 * The app's base for the push messaging service: a new FCM token is stored for the push gateway
 * and registered at once.
 */
abstract class BaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        PushPreferences.instance(this).fcmToken = token
        WorkScheduler.scheduleOneTime(this)
    }
}
