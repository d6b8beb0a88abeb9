/*
 * Answers the Dart updateLiveMatch call by starting or stopping LiveUpdatesService for a match.
 */
package app.liveupdates

import android.content.Context
import android.content.Intent
import be.zaltator.mobile.android.sporza.voetbal.live.LiveUpdatesService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LiveUpdatesChannelHandler(private val applicationContext: Context) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "updateLiveMatch" -> {
                val matchId = call.argument<Int>("matchId")
                val state = call.argument<String>("state")

                // Only the exact state "background" starts the service, and only when a matchId is
                // present. For example, state "foreground" with matchId 5 stops the service
                // instead. Either path replies success.
                val appInBackground = state == "background"
                if (appInBackground && matchId != null)
                    applicationContext.startService(Intent(applicationContext, LiveUpdatesService::class.java).putExtra("matchId", matchId))
                else
                    applicationContext.stopService(Intent(applicationContext, LiveUpdatesService::class.java))
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
