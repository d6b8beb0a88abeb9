package app.player.channel

import android.content.Context
import app.mapper.metaDataToMap
import app.mapper.playerEventToMap
import app.mapper.playerStateName
import app.mapper.toAudioConfiguration
import app.player2.PlayerEvent
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.audio.PlayerEventListener
import be.zaltator.player.audio.model.Playlist
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges Flutter method calls to the shared PlayerController and streams its events to Dart
 * through the event channel sink.
 */
class AudioPlayerChannel constructor(private val context: Context) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

  override fun onCancel(arguments: Any?) {
    // Dart stopped listening, so the listener set in onListen is dropped and the closed sink gets
    // no more events.
    PlayerController.instance.removeListener()
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
    PlayerController.instance.setListener(EventStreamListener(events))
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "load" -> {
        // A missing argument throws here instead of replying through result.error.
        val configuration: Map<String, Any> = call.argument("configuration")!!

        val audioConfiguration = configuration.toAudioConfiguration()
        val autoPlay: Boolean = call.argument<Boolean>("autoPlay")!!

        PlayerController.instance.playConfiguration(context, audioConfiguration, autoPlay)

        result.success(null)
      }

      "set_playlist" -> {
        val configurations: List<Map<String, Any>> = call.argument<List<Map<String, Any>>>("tracks")!!

        val audioConfigurations = configurations.map { it.toAudioConfiguration() }

        val playlist = Playlist(tracks = audioConfigurations)

        val autoPlayNextTrack = call.argument<Boolean>("autoPlayNextTrack")

        PlayerController.instance.playPlaylist(playlist, autoPlayNextTrack!!)

        result.success(null)
      }

      "pause" -> {
        PlayerController.instance.pause()
        result.success(null)
      }

      "play" -> {
        PlayerController.instance.play()
        result.success(null)
      }

      "mute" -> {
        PlayerController.instance.mute()
        result.success(null)
      }

      "unmute" -> {
        PlayerController.instance.unmute()
        result.success(null)
      }

      "set_playback_speed" -> {
        // Read as Number because the Dart side may send an int or a double, e.g. 1 arrives as an
        // Integer and becomes 1.0f.
        val speed = call.argument<Number>("speed")!!.toFloat()
        PlayerController.instance.setPlaybackSpeed(speed)
        result.success(null)
      }

      "close" -> {
        PlayerController.instance.close()
        result.success(null)
      }

      "previous_track" -> {
        PlayerController.instance.previous()
        result.success(null)
      }

      "next_track" -> {
        PlayerController.instance.next()
        result.success(null)
      }

      "seek_by" -> {
        // Accepts whole or fractional seconds, e.g. 5 becomes 5.0.
        val seconds = call.argument<Number>("seconds")!!.toDouble()
        PlayerController.instance.seekBy(seconds)
        result.success(null)
      }

      "seek_to" -> {
        val seconds = call.argument<Number>("seconds")!!.toDouble()
        PlayerController.instance.seekTo(seconds)
        result.success(null)
      }

      "clear_playlist" -> {
        PlayerController.instance.clearPlayback()
        result.success(null)
      }

      "retrieve_current_state" -> {
        // With no playback state, Dart receives null.
        result.success(PlayerController.instance.getPlaybackState()?.playerStateName())
      }

      "retrieve_playback_speed" ->
        result.success(PlayerController.instance.getPlaybackSpeed())

      "retrieve_meta_data" ->
        result.success(PlayerController.instance.getMetaData()?.metaDataToMap())

      "retrieve_is_muted" ->
        result.success(PlayerController.instance.isMuted())

      else -> result.notImplemented()
    }
  }

  /**
   * Forwards player events to Dart. Analytics events are kept on the native side.
   */
  class EventStreamListener(private val sink: EventChannel.EventSink) : PlayerEventListener {

    override fun handleEvent(playerEvent: PlayerEvent, context: Context) {
      when (playerEvent) {
        is PlayerEvent.Analytics -> {
          // don't send analytics to dart
        }
        else -> {
          // Events that map to null are not sent.
          playerEvent.playerEventToMap()?.let(sink::success)
        }
      }
    }
  }
}
