package push.gateway.plugin

import android.content.Context
import android.util.Log
import be.zaltator.vrt_push_gateway.services.WorkScheduler

object PushGateway {
  private const val TAG = "VrtPushGateway"
  var debugEnabled = false

  /**
   * The lambda runs only when debugEnabled is true, so with logging off no message string is
   * built.
   */
  fun logDebug(text: () -> String) {
    if (debugEnabled) {
      Log.d(TAG, text())
    }
  }

  fun logError(text: () -> String) {
    if (debugEnabled) {
      Log.e(TAG, text())
    }
  }

  val config = mapOf<String, String>()
  var token: String? = null

  /**
   * The push gateway's /register URL. No URL is built in: unless one is set here, it comes from the
   * system property push.registrationEndpoint, and without either the registration fails.
   */
  var registrationEndpoint: String? = null
    get() = field ?: System.getProperty("push.registrationEndpoint")
  fun initialize(ctx: Context) {
    WorkScheduler.schedulePeriodic(ctx)
  }
}
