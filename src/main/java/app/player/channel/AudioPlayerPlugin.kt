/*
 * Creates one AudioPlayerChannel per engine attachment and sets it as both the method handler and
 * the event stream handler of two channels; detaching clears both handlers and drops the channels.
 */
package app.player.channel

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Puts the audio player's calls and events on their channels.
 */
class AudioPlayerPlugin : FlutterPlugin {
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val handler = AudioPlayerChannel(binding.applicationContext)
        methodChannel = MethodChannel(binding.binaryMessenger, "be.zaltator.player/audio_player").apply { setMethodCallHandler(handler) }
        eventChannel = EventChannel(binding.binaryMessenger, "be.zaltator.player/audio_player_events").apply { setStreamHandler(handler) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handlers before dropping the references stops the engine from routing
        // further calls and listens to the old handler.
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        methodChannel = null
        eventChannel = null
    }
}
