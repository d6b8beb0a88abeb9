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
  fun initialize(ctx: Context) {
    WorkScheduler.schedulePeriodic(ctx)
  }
}
