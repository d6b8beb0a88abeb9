/*
 * Serves Flutter calls that start video playback: checking the YouTube API service, opening the
 * YouTube standalone player, or launching FullscreenPlayerActivity with a video configuration.
 * Every action needs the Activity given through setActivity. While that Activity is null, the call
 * replies with an error and starts nothing. A success reply is sent as soon as startActivity
 * returns, not when playback begins.
 */
package app.player.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.mapper.toVideoConfiguration
import app.mapper.valueOf
import be.zaltator.player.lib.FullscreenPlayerActivity
import com.google.android.youtube.player.YouTubeApiServiceUtil
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeStandalonePlayer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class YouTubePlayerChannel(private val context: Context) : MethodChannel.MethodCallHandler {

  /**
   * This holds whatever setActivity last stored, and null disables all three actions.
   */
  private var activity: Activity? = null

  /** Check if the YouTube API is available/enabled. */
  fun checkAvailability(result: MethodChannel.Result) {
    if (activity == null) {
      result.error("Unable to access activity context", null, null)
      return
    }

    // Only SUCCESS counts as available, so every other initialization result replies false.
    val isAvailable = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity!!) == YouTubeInitializationResult.SUCCESS

    // return result to Flutter
    result.success(isAvailable)
  }

  /** Play a YouTube video in the YouTube standalone player. */
  fun playYoutubeVideo(arguments: Map<String, Any>, result: MethodChannel.Result) {
    if (activity == null) {
      result.error("Unable to access activity context", null, null)
      return
    }

    // timeMillis is read as Number and then converted with toInt, so integer values of either JVM
    // integer type from Dart are accepted.
    val intent = YouTubeStandalonePlayer.createVideoIntent(
        activity,
        arguments.valueOf("developerKey"),
        arguments.valueOf("videoId"),
        arguments.valueOf<Number>("timeMillis").toInt(),
        arguments.valueOf("autoPlay"),
        arguments.valueOf("lightBoxMode")
    )
    activity!!.startActivity(intent)

    // return result to Flutter
    result.success(true)
  }

  /** Play a video in the fullscreen player activity. */
  fun launchFullscreenPlayer(arguments: Map<String, Any>, result: MethodChannel.Result) {
    if (activity == null) {
      result.error("You can not launch Activities from the background.", null, null)
      return
    }

    // The Intent targets the activity class through the stored context but is started from the
    // Activity, and the converted configuration travels as the "Configuration" extra.
    val intent = Intent(context, FullscreenPlayerActivity::class.java)
        .putExtra("Configuration", arguments.toVideoConfiguration())

    activity!!.startActivity(intent)

    // return result to Flutter
    result.success(true)
  }

  /**
   * Passing null clears the Activity, and later calls then reply with errors.
   */
  fun setActivity(activity: Activity?) {
    this.activity = activity
  }

  /**
   * "play" opens the fullscreen player activity, while "play_youtube" opens the YouTube standalone
   * player.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {
    "is_youtube_api_service_available" -> checkAvailability(result)
    "play_youtube" -> playYoutubeVideo(call.arguments<Map<String, Any>>()!!, result)
    "play" -> launchFullscreenPlayer(call.arguments<Map<String, Any>>()!!, result)

    else -> result.notImplemented()
  }
}
