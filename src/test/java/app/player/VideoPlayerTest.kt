/*
 * Runs the video player plugin under Robolectric against a local HLS server and checks its
 * channels: the inline platform view's commands and events, the fullscreen activity ending with
 * its video, closing it before media info arrives without a player error, picture-in-picture play
 * and pause actions, and YouTube playback through the installed app. Each test drives the app
 * through AppHost calls and pumps the host until a condition holds; tearDown closes the host and
 * then the stream server.
 */
package app.player

import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import app.player.channel.VideoPlayerPlugin
import app.player.channel.YouTubePlayerChannel
import be.zaltator.player.lib.FullscreenPlayerActivity
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.ui.PipActionReceiver
import com.theoplayer.android.api.THEOplayerView
import app.http.ServerRedirect
import host.AppHost
import host.hlsResponse
import host.tokenResponse
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val host = AppHost()
    /** Serves the streams: a thirty-second one, and at /short.m3u8 a one-second one. */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Any path other than /short.m3u8, such as the default /match.m3u8, gets the
            // thirty-second stream.
            override fun dispatch(request: RecordedRequest) = hlsResponse(if (request.path == "/short.m3u8") 1 else 30)
        }
        start()
    }
    /**
     * Default media URI for configuration, the thirty-second stream.
     */
    private val stream = server.url("/match.m3u8").toString()

    @After
    fun tearDown() {
        host.close()
        server.shutdown()
    }

    /**
     * Argument map that every play or create call here sends; only autoPlay, startInPip and the
     * stream vary between tests.
     */
    private fun configuration(autoPlay: Boolean, startInPip: Boolean = false, stream: String = this.stream) = mapOf(
        "mediaUri" to stream, "context" to null, "environment" to "production", "shouldLog" to false,
        "shouldReactToOtherPlayers" to false, "autoPlay" to autoPlay, "webExclusive" to false, "paid" to false,
        "chromeless" to true, "showUiOnlyInFullscreen" to false, "startInPip" to startInPip, "skin" to "sporza.css",
        "language" to "nl", "clientCode" to null, "videoIdentityToken" to null,
        "metaData" to mapOf("title" to "Samenvatting"), "ad" to null,
    )

    /** The video SDK's view in this tree. */
    private fun findPlayerView(view: View): THEOplayerView? = view as? THEOplayerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPlayerView(group.getChildAt(it)) } }

    @Test
    fun inlinePlayerTakesCommandsAndSendsItsEventsButNotAnalytics() {
        // The create call answers with the view id, 7 here, which is also the suffix of the view's
        // command and event channel names.
        val create = mapOf("id" to 7, "viewType" to VideoPlayerPlugin.INLINE_PLAYER_VIEW_TYPE, "params" to configuration(autoPlay = false))
        assertEquals(7, host.call("flutter/platform_views", "create", create).value)
        val channel = "be.zaltator.player/inline_vrt_video_player_7"
        val events = host.listen("be.zaltator.player/inline_vrt_video_player_events_7")

        // Each command is answered.
        host.call(channel, "play")
        // It plays once its stream is read; from a second before its end it plays on to the end.
        assertTrue(host.pumpUntil { events.isNotEmpty() })
        // 29.0 of 30 seconds lies within the last second, so playback runs on to the end.
        host.call(channel, "seek", mapOf("seconds" to 29.0))
        // Three events: the playing state, the timeUpdate for the seek and the ended state.
        assertTrue(host.pumpUntil { events.size == 3 })
        host.call(channel, "mute")
        host.call(channel, "close")
        // mute adds volumeChanged and close adds the closed state, five events in all, none of
        // them analytics.
        assertEquals(listOf("stateUpdate", "timeUpdate", "stateUpdate", "volumeChanged", "stateUpdate"), events.map { (it as Map<*, *>)["runtimeType"] })
        assertEquals(mapOf("runtimeType" to "timeUpdate", "currentTime" to 29.0, "duration" to 30.0), events[1])
        assertEquals(listOf("playing", "ended", "closed"), events.mapNotNull { (it as Map<*, *>)["state"] })
        // rewind gets an empty reply, as a channel gives for a method it does not handle.
        assertTrue(host.call(channel, "rewind").envelope == null)

        host.call("flutter/platform_views", "dispose", mapOf("id" to 7))
        assertFalse("a disposed view takes no more calls", host.send(channel, "play", null) {})
    }

    @Test
    fun playStartsTheFullscreenPlayerWhichEndsWithTheVideo() {
        // The one-second stream lets the activity finish on its own within the test.
        assertEquals(true, host.call("be.zaltator.player/video_player", "play", configuration(autoPlay = true, stream = server.url("/short.m3u8").toString())).value)
        val activity = host.topActivity as FullscreenPlayerActivity
        // The configuration reaches the activity as a parcelable extra, so its metadata title must
        // survive parceling.
        val configuration = activity.intent.getParcelableExtra<VideoConfiguration>("Configuration")!!
        assertEquals("Samenvatting", configuration.metaData?.title)
        val player = findPlayerView(activity.window.decorView)!!.player
        assertFalse(player.isPaused)

        // The activity finishes itself at the end of the stream, and by then the player is paused.
        assertTrue(host.pumpUntil { activity.isFinishing })
        assertTrue(player.isPaused)
    }

    @Test
    fun closingTheFullscreenPlayerBeforeItsMediaInfoArrivesIsNoPlayerError() {
        // The media services answer only after a second.
        val services = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Every request, token requests included, gets the token body after a one-second
                // delay.
                override fun dispatch(request: RecordedRequest) = tokenResponse().setBodyDelay(1, TimeUnit.SECONDS)
            }
            start()
        }
        // Points media lookups at the slow server; it is cleared further down because system
        // properties outlive the test.
        System.setProperty(ServerRedirect.PROPERTY, services.url("/").toString())
        // A vrtmediareference URI needs a lookup at the media services, so the player waits on the
        // delayed answer.
        host.call("be.zaltator.player/video_player", "play", configuration(autoPlay = true, stream = "vrtmediareference://pbs-pub-film"))
        assertTrue(host.topActivity is FullscreenPlayerActivity)
        host.back()
        // A condition that never holds makes pumpUntil run its whole budget of 1_500, so the
        // delayed answer arrives after the player was closed.
        host.pumpUntil(1_500) { false }
        System.clearProperty(ServerRedirect.PROPERTY)
        services.shutdown()
        // A trackError entry under the tag Media would mean the late answer was handled as a
        // player error.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Media").map { it.msg }.filter { it.startsWith("trackError") })
    }

    @Test
    fun pictureInPictureActionsPauseAndPlayThePlayer() {
        host.call("be.zaltator.player/video_player", "play", configuration(autoPlay = true, startInPip = true))
        val activity = host.topActivity as FullscreenPlayerActivity
        val player = findPlayerView(activity.window.decorView)!!.player
        // startInPip opens the activity directly in picture-in-picture mode.
        assertTrue(activity.isInPictureInPictureMode)

        // For a playing player the action is the pause one; sending its intent and pumping lets
        // the receiver pause the player.
        val pause = PipActionReceiver.createPlayPauseAction(activity, isPaused = false)
        assertEquals("Pauzeren", pause.title)
        pause.actionIntent.send()
        host.pump()
        assertTrue(player.isPaused)
        // For a paused player the action is the resume one, which restarts playback.
        val play = PipActionReceiver.createPlayPauseAction(activity, isPaused = true)
        assertEquals("Hervatten", play.title)
        play.actionIntent.send()
        host.pump()
        assertFalse(player.isPaused)
    }

    @Test
    fun youTubeAvailabilityFollowsTheInstalledAppAndPlayOpensIt() {
        val channel = "be.zaltator.player/video_player"
        // Without the YouTube app installed the service counts as unavailable; installing its
        // package flips the answer.
        assertEquals(false, host.call(channel, "is_youtube_api_service_available").value)
        shadowOf(host.context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.youtube" })
        assertEquals(true, host.call(channel, "is_youtube_api_service_available").value)

        val play = mapOf("developerKey" to "key-1", "videoId" to "abc123", "timeMillis" to 90_000L, "autoPlay" to true, "lightBoxMode" to false)
        assertEquals(true, host.call(channel, "play_youtube", play).value)
        // play_youtube hands off to another app, and the intent carries the video id and the start
        // time, sent as a Long and read back as an int.
        val intent = host.openedElsewhere.single()
        assertEquals("abc123", intent.getStringExtra("video_id"))
        assertEquals(90_000, intent.getIntExtra("start_time_millis", 0))

        var error: String? = null
        // Called directly with the host's context instead of an activity, the channel refuses to
        // launch the player and reports that refusal as the error code.
        YouTubePlayerChannel(host.context).onMethodCall(MethodCall("play", configuration(autoPlay = true)), object : MethodChannel.Result {
            override fun success(result: Any?) = Unit
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
            override fun notImplemented() = Unit
        })
        assertEquals("You can not launch Activities from the background.", error)
    }
}
