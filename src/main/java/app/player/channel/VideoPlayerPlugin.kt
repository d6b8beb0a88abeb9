/*
 * Ties the inline player's view factory and the YouTube channel handler to the engine and activity
 * lifecycles: engine attach creates and registers both, activity attach hands them the activity,
 * and activity detach clears it. Detach and reattach for configuration changes reuse the same two
 * methods.
 */
package app.player.channel

import app.lanvolia.InlineVideoPlayerViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

/**
 * Registers the inline video player's view factory and puts the fullscreen and YouTube calls on
 * their channel; both need the attached activity.
 */
class VideoPlayerPlugin : FlutterPlugin, ActivityAware {
    private var factory: InlineVideoPlayerViewFactory? = null
    private var handler: YouTubePlayerChannel? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        factory = InlineVideoPlayerViewFactory(binding.binaryMessenger).also {
            // The view type string must match the one the Dart side requests, or no inline player
            // view is created.
            binding.platformViewRegistry.registerViewFactory(INLINE_PLAYER_VIEW_TYPE, it)
        }
        handler = YouTubePlayerChannel(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "be.zaltator.player/video_player").apply { setMethodCallHandler(handler) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        handler = null
        factory = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The factory's create dereferences activity with !!, so a view requested before this call
        // or after detaching throws.
        factory?.activity = binding.activity
        handler?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {
        factory?.activity = null
        handler?.setActivity(null)
    }

    /**
     * During a configuration change the activity is cleared and then set again, so views created
     * in between find no activity.
     */
    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    companion object {
        const val INLINE_PLAYER_VIEW_TYPE = "be.zaltator.player/inline_vrt_video_player"
    }
}
