package app.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.PlayerTrackerRegistry
import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import tracking.gemius.GemiusTracker

/**
 * Native bridge for Gemius CIM analytics on Android.
 *
 * Dart methods:
 * - `init(identifier, appName, appVersion, loggingEnabled, commonExtraParams, productionCimServerUrl)` -> void
 * - `trackPage(page)` -> void
 * - `getUA4UserAgent()` -> String?
 */
class CimPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    // Lazy instances allows us to not allocate concurrency primitives for commands that don't need them.
    private val mainHandler: Handler by lazy { HandlerCompat.createAsync(Looper.getMainLooper()) }
    /**
     * A cached pool creates threads only when needed and reuses idle ones between user agent
     * requests.
     */
    private val executorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "vrt_cim")
        channel.setMethodCallHandler(this)
        // Context is set here; page tracking and user agent lookups read it.
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Parsing throws on missing arguments, so no Gemius call is made and no reply is sent for
        // that call.
        when (val command = CimCallRouter.parseCall(call)) {
            is CimCallRouter.CimCommand.Init -> {
                initialize(
                    identifier = command.identifier,
                    appName = command.appName,
                    appVersion = command.appVersion,
                    loggingEnabled = command.loggingEnabled,
                    commonExtraParams = command.commonExtraParams,
                    productionCimServerUrl = command.productionCimServerUrl,
                )
                // Replies right after the synchronous configuration calls return.
                result.success(null)
            }
            is CimCallRouter.CimCommand.TrackPage -> {
                trackPageView(command.page)
                result.success(null)
            }
            CimCallRouter.CimCommand.GetUserAgentCommand -> {
                // The user agent lookup runs off the main thread; the reply is posted back to the
                // main looper, where Flutter expects Result to be answered.
                executorService.execute { replyUserAgent(plugin = this, result = result) }
            }

            CimCallRouter.CimCommand.UnknownCommand -> result.notImplemented()
        }
    }

    /**
     * Configure Gemius with identifier, app info, extra params and production server, and track
     * the players' streams with the same identifier and server.
     */
    private fun initialize(
        identifier: String,
        appName: String,
        appVersion: String,
        loggingEnabled: Boolean,
        commonExtraParams: Map<String, String>,
        productionCimServerUrl: String,
    ) {
        // App info and logging are set before the audience configuration.
        Config.setAppInfo(appName, appVersion)
        Config.setLoggingEnabled(loggingEnabled)
        val cfg = AudienceConfig.getSingleton()
        cfg.setHitCollectorHost(productionCimServerUrl)
        cfg.setScriptIdentifier(identifier)
        cfg.setExtraParameters(commonExtraParams)
        streamTracker?.let(PlayerTrackerRegistry::removeTracker)
        streamTracker = GemiusTracker(
            host = productionCimServerUrl,
            identifier = identifier,
            contextSection = appName,
            contentType = { media, _ -> if (media.mediaType is MediaType.Audio) GemiusTracker.ContentType.RADIO else GemiusTracker.ContentType.TV },
            debug = loggingEnabled,
        ).also(PlayerTrackerRegistry::addWeakTracker)
    }

    /**
     * Send full pageview with `screenname` extra param.
     */
    private fun trackPageView(page: String) {
        val event = AudienceEvent(context)
        event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW)
        // The extra parameters hold only `screenname`; the init call's common parameters go
        // through the audience configuration.
        event.setExtraParameters(mapOf("screenname" to page))
        event.sendEvent()
    }

    companion object {
        /**
         * The players' Gemius stream tracker, made by the last init; one per process, as the audience
         * configuration is. Held here and registered weakly, so that the next init can replace it.
         */
        private var streamTracker: GemiusTracker? = null

        /**
         * Static helper, so the plugin is passed in to reach its context and handler.
         */
        private fun replyUserAgent(plugin: CimPlugin, result: Result) {
            val userAgent = Config.getSdkUserAgent(plugin.context)
            // The user agent is read on the worker thread, and only the result delivery moves to
            // the main thread.
            plugin.mainHandler.post {
                sendUserAgent(result = result, userAgent = userAgent)
            }
        }

        private fun sendUserAgent(result: Result, userAgent: String?) {
            result.success(userAgent)
        }
    }
}
