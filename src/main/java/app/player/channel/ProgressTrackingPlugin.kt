package app.player.channel

import android.content.Context
import app.login2.LoginClient
import be.zaltator.login.core.model.Result
import be.zaltator.player.core.PlayerTrackerRegistry
import be.zaltator.player.lib.tracking.progress.api.ProgressApiHolder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import player.progress.ProgressTracker

/**
 * Puts the progress calls on their channel. `addProgressTracking` {remoteSyncEnabled,
 * resumeThreshold} creates, configures and registers the players' progress tracker once; the other
 * calls go to ProgressTrackingHandler.
 */
class ProgressTrackingPlugin : FlutterPlugin {
    private var channel: MethodChannel? = null
    private var tracker: ProgressTracker? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val handler = ProgressTrackingHandler()
        val context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "be.zaltator.player/progress_tracking").apply {
            setMethodCallHandler { call, result ->
                if (call.method == "addProgressTracking") {
                    val settings = call.arguments<Map<String, Any?>>() ?: emptyMap()
                    addProgressTracking(context, settings["remoteSyncEnabled"] == true, (settings["resumeThreshold"] as Number?)?.toDouble() ?: 0.0)
                    result.success(null)
                } else {
                    handler.onMethodCall(call, result)
                }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        tracker?.let(PlayerTrackerRegistry::removeTracker)
        tracker = null
    }

    /** A second call keeps the first tracker; it is held here and registered weakly, so it ends with the engine. */
    private fun addProgressTracking(context: Context, remoteSyncEnabled: Boolean, resumeThreshold: Double) {
        if (tracker != null) return
        tracker = ProgressTracker().configure(
            remoteApi = ProgressApiHolder {
                val login = LoginClient.getUserAndTokens() as? Result.LoginComplete
                login?.let { "${it.tokens.tokenType} ${it.tokens.accessToken}" } ?: ""
            },
            loginCheck = { LoginClient.getUserAndTokens() },
            // Only media references are kept remotely; stream URLs stay on the device.
            lazyRegex = lazy { Regex("[^:/]+") },
            lazyPrefs = lazy { context.getSharedPreferences("progress_tracking", Context.MODE_PRIVATE) },
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
            progressListener = {},
            clock = System::currentTimeMillis,
            remoteSyncEnabled = remoteSyncEnabled,
            resumeThreshold = resumeThreshold,
        ).also(PlayerTrackerRegistry::addWeakTracker)
    }
}
