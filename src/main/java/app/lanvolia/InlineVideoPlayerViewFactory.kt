/*
 * Builds the native video player shown inside a Flutter view and links it to Dart through two
 * channels named per view id. The factory turns the creation arguments into a VideoConfiguration
 * and hands it, with the stored activity, to InlineVideoPlayerView, which owns one PlayerView.
 * Dart commands arrive on the method channel and are applied to that player. Player events flow
 * back through an EventForwarder that is registered while Dart listens on the event channel.
 */
package app.lanvolia

import android.app.Activity
import android.content.Context
import app.mapper.argumentsAsMap
import app.mapper.toMap
import app.mapper.toVideoConfiguration
import app.mapper.valueOf
import app.player2.PlayerEvent
import be.zaltator.player.lib.PlayerView
import be.zaltator.player.lib.model.VideoConfiguration
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class InlineVideoPlayerViewFactory(
    private val messenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

  /**
   * Must be set before create runs, because create dereferences it with !!.
   */
  var activity: Activity? = null

  override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
    // The creation arguments must be a string-keyed map, or the cast fails.
    return InlineVideoPlayerView(activity!!, messenger, viewId, (args as Map<String, Any?>).toVideoConfiguration())
  }

  inner class InlineVideoPlayerView(activity: Activity, messenger: BinaryMessenger, viewId: Int, config: VideoConfiguration)
      : PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    var playerView: PlayerView? = PlayerView(activity, config)

    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    private var listener: EventForwarder? = null

    init {
      // Appending viewId keeps each view's channels apart, so two inline players do not receive
      // each other's calls.
      methodChannel = MethodChannel(messenger, "be.zaltator.player/inline_vrt_video_player_$viewId").also {
        it.setMethodCallHandler(this)
      }
      // This channel uses the JSON codec, so the maps that EventForwarder sends are encoded as
      // JSON rather than with the factory's standard codec.
      eventChannel = EventChannel(messenger, "be.zaltator.player/inline_vrt_video_player_events_$viewId", JSONMethodCodec.INSTANCE).also {
        it.setStreamHandler(this)
      }
    }

    override fun getView(): PlayerView? {
      return playerView
    }

    /**
     * Clearing the handlers and fields means that later calls find no player.
     */
    override fun dispose() {
      playerView?.close()
      playerView = null
      methodChannel?.setMethodCallHandler(null)
      methodChannel = null
      eventChannel?.setStreamHandler(null)
      eventChannel = null
      listener = null
    }

    /**
     * If playerView is null, or for fullscreen calls its fullScreenManager is null, the elvis
     * return exits before any reply is sent. Unknown methods get notImplemented, and every other
     * call ends in success(null).
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
      when (methodCall.method) {
        "play" -> playerView?.play() ?: return
        "pause" -> playerView?.pause() ?: return
        "stop" -> playerView?.stop() ?: return
        "close" -> playerView?.close() ?: return
        "mute" -> playerView?.mute() ?: return
        "unmute" -> playerView?.unmute() ?: return
        "seek" -> playerView?.let {
          val playerCommand = methodCall.argumentsAsMap()
          val seconds: Double = playerCommand.valueOf("seconds")
          it.seekTo(seconds)
        } ?: return
        "enable_player_ui" -> playerView?.setPlayerUiEnabled() ?: return
        "disable_player_ui" -> playerView?.exitFullscreenAndHideUi() ?: return
        "go_fullscreen" -> playerView?.fullScreenManager?.requestFullScreen() ?: return
        "go_inline" -> playerView?.fullScreenManager?.exitFullScreen() ?: return
        else -> return result.notImplemented()
      }
      result.success(null)
    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
      listener = EventForwarder(eventSink)
      listener?.let {
        // Each onListen replaces the stored forwarder and registers a bound reference to its
        // handle.
        playerView?.addEventHandler(it::handle)
      }
    }

    override fun onCancel(arguments: Any?) {
      listener?.let {
        // A new bound reference is built here. Kotlin treats two bound references as equal when
        // their receiver and function match.
        playerView?.removeEventHandler(it::handle)
      }
      listener = null
    }

    inner class EventForwarder(private val eventSink: EventChannel.EventSink) {

        fun handle(event: PlayerEvent) {
            // Analytics events never reach Dart. Events that toMap maps to null are
            // also dropped.
            if (event !is PlayerEvent.Analytics) {
                event.toMap()?.let { map ->
                    eventSink.success(map)
                }
            }
        }
    }
  }
}
