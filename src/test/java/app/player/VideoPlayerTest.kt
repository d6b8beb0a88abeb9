package app.player

import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import app.player.channel.VideoPlayerPlugin
import app.player.channel.YouTubePlayerChannel
import be.zaltator.player.lib.FullscreenPlayerActivity
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.ui.PipActionReceiver
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.event.player.EndedEvent
import host.AppHost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val host = AppHost()
    private val stream = "https://cdn.example/live/match.m3u8"

    @After
    fun tearDown() = host.close()

    private fun configuration(autoPlay: Boolean, startInPip: Boolean = false) = mapOf(
        "mediaUri" to stream, "context" to null, "environment" to "production", "shouldLog" to false,
        "shouldReactToOtherPlayers" to false, "autoPlay" to autoPlay, "webExclusive" to false, "paid" to false,
        "chromeless" to true, "showUiOnlyInFullscreen" to false, "startInPip" to startInPip, "skin" to "sporza.css",
        "language" to "nl", "clientCode" to null, "videoIdentityToken" to null,
        "metaData" to mapOf("title" to "Samenvatting"), "ad" to null,
    )

    /** The video SDK's view in this tree. */
    private fun findPlayerView(view: View): ValsaFenView? = view as? ValsaFenView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPlayerView(group.getChildAt(it)) } }

    @Test
    fun inlinePlayerTakesCommandsAndSendsItsEventsButNotAnalytics() {
        val create = mapOf("id" to 7, "viewType" to VideoPlayerPlugin.INLINE_PLAYER_VIEW_TYPE, "params" to configuration(autoPlay = false))
        assertEquals(7, host.call("flutter/platform_views", "create", create).value)
        val channel = "be.zaltator.player/inline_vrt_video_player_7"
        val events = host.listen("be.zaltator.player/inline_vrt_video_player_events_7")

        host.send(channel, "play", null) {}
        host.send(channel, "seek", mapOf("seconds" to 42.0)) {}
        host.send(channel, "mute", null) {}
        host.send(channel, "close", null) {}
        host.pump()
        assertEquals(listOf("stateUpdate", "timeUpdate", "volumeChanged", "stateUpdate", "stateUpdate"), events.map { (it as Map<*, *>)["runtimeType"] })
        assertEquals("playing", (events[0] as Map<*, *>)["state"])
        assertEquals(42.0, (events[1] as Map<*, *>)["currentTime"])
        assertEquals(listOf("paused", "closed"), events.drop(3).map { (it as Map<*, *>)["state"] })
        assertTrue(host.call(channel, "rewind").envelope == null)

        host.call("flutter/platform_views", "dispose", mapOf("id" to 7))
        assertFalse("a disposed view takes no more calls", host.send(channel, "play", null) {})
    }

    @Test
    fun playStartsTheFullscreenPlayerWhichEndsWithTheVideo() {
        assertEquals(true, host.call("be.zaltator.player/video_player", "play", configuration(autoPlay = true)).value)
        val activity = host.topActivity as FullscreenPlayerActivity
        val configuration = activity.intent.getParcelableExtra<VideoConfiguration>("Configuration")!!
        assertEquals("Samenvatting", configuration.metaData?.title)
        val player = findPlayerView(activity.window.decorView)!!.player
        assertFalse(player.isPaused)

        player.dispatch(EndedEvent())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pictureInPictureActionsPauseAndPlayThePlayer() {
        host.call("be.zaltator.player/video_player", "play", configuration(autoPlay = true, startInPip = true))
        val activity = host.topActivity as FullscreenPlayerActivity
        val player = findPlayerView(activity.window.decorView)!!.player
        assertTrue(activity.isInPictureInPictureMode)

        val pause = PipActionReceiver.createPlayPauseAction(activity, isPaused = false)
        assertEquals("Pauzeren", pause.title)
        pause.actionIntent.send()
        host.pump()
        assertTrue(player.isPaused)
        val play = PipActionReceiver.createPlayPauseAction(activity, isPaused = true)
        assertEquals("Hervatten", play.title)
        play.actionIntent.send()
        host.pump()
        assertFalse(player.isPaused)
    }

    @Test
    fun youTubeAvailabilityFollowsTheInstalledAppAndPlayOpensIt() {
        val channel = "be.zaltator.player/video_player"
        assertEquals(false, host.call(channel, "is_youtube_api_service_available").value)
        shadowOf(host.context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.youtube" })
        assertEquals(true, host.call(channel, "is_youtube_api_service_available").value)

        val play = mapOf("developerKey" to "key-1", "videoId" to "abc123", "timeMillis" to 90_000L, "autoPlay" to true, "lightBoxMode" to false)
        assertEquals(true, host.call(channel, "play_youtube", play).value)
        val intent = host.openedElsewhere.single()
        assertEquals("abc123", intent.getStringExtra("video_id"))
        assertEquals(90_000, intent.getIntExtra("start_time_millis", 0))

        var error: String? = null
        YouTubePlayerChannel(host.context).onMethodCall(MethodCall("play", configuration(autoPlay = true)), object : MethodChannel.Result {
            override fun success(result: Any?) = Unit
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
            override fun notImplemented() = Unit
        })
        assertEquals("You can not launch Activities from the background.", error)
    }
}
