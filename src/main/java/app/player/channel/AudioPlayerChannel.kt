/*
 * Connects a Flutter method channel and event channel to PlayerController. Incoming calls are
 * matched by method name, and argument maps are turned into audio configurations or playlists by
 * mapper extensions before the matching controller call runs. Commands reply with null, and
 * queries reply with the converted value; any unknown name gets notImplemented. onListen installs
 * an EventStreamListener that forwards player events to the Dart sink, and onCancel removes it, so
 * events reach Dart only between those two calls.
 */
package app.player.channel

import android.content.Context
import app.mapper.stateName
import app.mapper.toAudioConfiguration
import app.mapper.toMap
import app.player2.PlayerEvent
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.audio.PlayerEventListener
import be.zaltator.player.audio.model.Playlist
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AudioPlayerChannel(private val context: Context) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

  override fun onCancel(arguments: Any?) {
    PlayerController.removeListener()
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
    PlayerController.setListener(EventStreamListener(events))
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "load" -> {
        // A missing "configuration" or "autoPlay" argument makes the !! throw a
        // NullPointerException instead of sending an error reply, and the other !! reads below
        // behave the same way.
        val configuration: Map<String, Any> = call.argument("configuration")!!

        val audioConfiguration = configuration.toAudioConfiguration()
        val autoPlay: Boolean = call.argument<Boolean>("autoPlay")!!

        PlayerController.playConfiguration(context, audioConfiguration, autoPlay)

        result.success(null)
      }

      "set_playlist" -> {
        // Each track map is converted on its own, and an empty list still yields a Playlist with
        // no tracks that is passed on.
        val configurations: List<Map<String, Any>> = call.argument<List<Map<String, Any>>>("tracks")!!

        val audioConfigurations = configurations.map { it.toAudioConfiguration() }

        val playlist = Playlist(tracks = audioConfigurations)

        // This is read as nullable here, and the !! in the playPlaylist call throws if it is
        // absent.
        val autoPlayNextTrack = call.argument<Boolean>("autoPlayNextTrack")

        PlayerController.playPlaylist(playlist, autoPlayNextTrack!!)

        result.success(null)
      }

      "pause" -> {
        PlayerController.pause()
        result.success(null)
      }

      "play" -> {
        PlayerController.play()
        result.success(null)
      }

      "mute" -> {
        PlayerController.mute()
        result.success(null)
      }

      "unmute" -> {
        PlayerController.unmute()
        result.success(null)
      }

      "set_playback_speed" -> {
        // The speed is read as Number so that either an integer or a double from Dart is accepted:
        // 2 becomes 2.0f and 1.5 becomes 1.5f.
        val speed = call.argument<Number>("speed")!!.toFloat()
        PlayerController.setPlaybackSpeed(speed)
        result.success(null)
      }

      "close" -> {
        PlayerController.close()
        result.success(null)
      }

      "previous_track" -> {
        PlayerController.previousTrack()
        result.success(null)
      }

      "next_track" -> {
        PlayerController.nextTrack()
        result.success(null)
      }

      "seek_by" -> {
        // The seconds value is read as Number and widened to Double, so integer seconds from Dart
        // work too.
        val seconds = call.argument<Number>("seconds")!!.toDouble()
        PlayerController.seekBy(seconds)
        result.success(null)
      }

      "seek_to" -> {
        val seconds = call.argument<Number>("seconds")!!.toDouble()
        PlayerController.seekTo(seconds)
        result.success(null)
      }

      "clear_playlist" -> {
        PlayerController.clearPlayback()
        result.success(null)
      }

      "retrieve_current_state" -> {
        // When the controller has no playback state, the safe call replies null instead of a state
        // name.
        result.success(PlayerController.getPlaybackState()?.stateName())
      }

      "retrieve_playback_speed" ->
        result.success(PlayerController.getPlaybackSpeed())

      "retrieve_meta_data" ->
        result.success(PlayerController.getMetaData()?.toMap())

      "retrieve_is_muted" ->
        result.success(PlayerController.isMuted())

      else -> result.notImplemented()
    }
  }

  class EventStreamListener(private val sink: EventChannel.EventSink) : PlayerEventListener {

    override fun handleEvent(playerEvent: PlayerEvent, context: Context) {
      when (playerEvent) {
        is PlayerEvent.Analytics -> {
          // don't send analytics to dart
        }
        else -> {
          // toMap can return null, and such events are dropped without reaching Dart.
          playerEvent.toMap()?.let(sink::success)
        }
      }
    }
  }
}
