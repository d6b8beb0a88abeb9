package messaging

import com.google.firebase.messaging.FirebaseMessagingService

/**
 * The app's base for the push messaging service.
 */
abstract class BaseMessagingService : FirebaseMessagingService()
