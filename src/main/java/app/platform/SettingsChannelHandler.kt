/*
 * Handles the "persistSettings" channel call. It reads three integer-id lists and hands them to a
 * TeamPreferences store, which is created once from the application context. Any other method name
 * gets notImplemented.
 */
package app.platform

import android.content.Context
import be.zaltator.mobile.android.sporza.voetbal.app.TeamPreferences
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SettingsChannelHandler(
    applicationContext: Context,
) : MethodChannel.MethodCallHandler {
    private val store = TeamPreferences(applicationContext)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "persistSettings" -> {
                // Each list must be present and non-null. A missing one throws
                // IllegalArgumentException out of onMethodCall rather than replying with an error.
                // The lists are checked in this order, so only the first missing name is reported.
                val favTeamsIds = call.argument<List<Int>>("favTeamsIds") ?: throw IllegalArgumentException("persistSettings requires a non-null Set<Int> `favTeamsIds`")
                val pushTeamIds = call.argument<List<Int>>("pushTeamIds") ?: throw IllegalArgumentException("persistSettings requires a non-null Set<Int> `pushTeamIds`")
                val favCompetitionIds = call.argument<List<Int>>("favCompetitionIds") ?: throw IllegalArgumentException("persistSettings requires a non-null Set<Int> `favCompetitionIds`")

                // Whatever saveTeamPreferences returns is sent as the reply. favTeamsIds is passed
                // as teamIds and favCompetitionIds as competitionIds.
                result.success(
                    store.saveTeamPreferences(
                        teamIds = favTeamsIds,
                        pushTeamIds = pushTeamIds,
                        competitionIds = favCompetitionIds,
                    )
                )
            }

            else -> result.notImplemented()
        }
    }
}
