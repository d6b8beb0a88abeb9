/*
 * Checks the native PlayerControls overlay on a THEOplayerView. It covers title and duration text,
 * play and pause, seek steps, fullscreen, the live window, subtitles and skipping a trailer. The
 * controls share a PlayerEventBridge with the player and run in a main-dispatcher scope that is
 * cancelled after each test. Every build and tap idles the main looper for 200 ms, so posted UI
 * updates are done before anything is asserted. One test builds whole PlayerViews in an AppHost
 * instead, playing HLS from a mock server.
 */
package be.zaltator.player.lib.ui

import android.view.View
import android.widget.TextView
import app.player2.PlayerEvent
import app.player2.PlayerState
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.Playlist
import be.zaltator.mobile.lib.data.PlaylistItem
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.lib.PlayerEventBridge
import be.zaltator.player.lib.PlayerView
import be.zaltator.player.lib.model.NativeUiConfiguration
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.ui.elements.ForwardBackwardButton
import be.zaltator.player.lib.ui.elements.Icon
import be.zaltator.player.lib.ui.elements.IconName
import be.zaltator.player.lib.ui.elements.TopBottomButton
import com.theoplayer.android.api.THEOplayerConfig
import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.player.track.texttrack.TextTrack
import com.theoplayer.android.api.player.track.texttrack.TextTrackMode
import com.theoplayer.android.api.timerange.TimeRanges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import host.AppHost
import host.hlsResponse
import kotlinx.coroutines.cancel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import resource.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * The 30.0 and 10.0 values are the forward and backward seek steps that the tests below
     * assert.
     */
    private val config = VideoConfiguration(
        MediaUri.Vrt("pbs-pub-video"),
        metaData = MetaData(title = "Het nieuws"),
        nativeUiConfiguration = NativeUiConfiguration(true, true, false, 30.0, 10.0, false),
    )
    private val view = THEOplayerView(context, THEOplayerConfig.Builder().build())
    private val player = view.player
    /**
     * The bridge listens to the same player the controls drive, so state changes reach the
     * controls.
     */
    private val bridge = PlayerEventBridge(player, config)

    @After
    fun tearDown() = scope.cancel()

    private fun controls() = PlayerControls(context, config, view, bridge, scope).also { settle() }

    /**
     * This runs 200 ms of main-looper time, so posted and delayed UI work completes.
     */
    private fun settle() = ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

    private fun PlayerControls.tap(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    private fun PlayerControls.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun controlsPlayPauseSeekByTheConfiguredSecondsAndSwitchFullscreen() {
        player.duration = 600.0
        val controls = controls()
        assertEquals("Het nieuws", controls.text(R.id.title))
        // 600 seconds is shown as 10:00 after a " / " separator.
        assertEquals(" / 10:00", controls.text(R.id.duration))

        controls.tap(R.id.play_pause)
        assertFalse(player.isPaused)
        val playPause = controls.findViewById<Icon>(R.id.play_pause)
        assertEquals(IconName.PlayPauseActive, playPause.icon)
        assertNotNull(playPause.drawable)
        assertEquals("Pauzeren", playPause.contentDescription)
        // The overlay button toggles the same play state and updates the same icon's description.
        controls.tap(R.id.play_pause_overlay)
        assertTrue(player.isPaused)
        assertEquals("Afspelen", playPause.contentDescription)

        player.setCurrentTime(100.0)
        controls.tap(R.id.forward)
        // 100 plus the 30-second forward step gives 130.
        assertEquals(130.0, player.currentTime, 0.0)
        assertEquals("+30 sec", controls.findViewById<ForwardBackwardButton>(R.id.forward).label)
        controls.tap(R.id.backward)
        // 130 minus the 10-second backward step gives 120.
        assertEquals(120.0, player.currentTime, 0.0)
        // A double tap on the background seeks too, backward on the left half.
        controls.findViewById<View>(R.id.background).layout(0, 0, 400, 200)
        controls.tap(R.id.background)
        controls.tap(R.id.background)
        assertEquals(110.0, player.currentTime, 0.0)

        controls.tap(R.id.fullscreen)
        assertTrue(view.fullScreenManager.isFullScreen)
        // updateState is called by hand to refresh the fullscreen button and title after the
        // switch.
        controls.updateState()
        settle()
        assertEquals("Volledig scherm sluiten", controls.findViewById<View>(R.id.fullscreen).contentDescription)
        assertEquals(View.GONE, controls.findViewById<View>(R.id.title).visibility)
    }

    @Test
    fun liveSeeksStayInsideTheSeekableWindowAndLiveJumpsToItsEdge() {
        // An infinite duration marks the stream as live, with a seekable window from 1000 to 1300.
        player.duration = Double.POSITIVE_INFINITY
        player.seekable = TimeRanges(listOf(1000.0 to 1300.0))
        player.setCurrentTime(1200.0)
        val controls = controls()
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.live).visibility)
        // 1300 minus 1200 is 100 seconds behind the edge, shown as -01:40.
        assertEquals("-01:40", controls.text(R.id.time))

        controls.tap(R.id.forward)
        assertEquals(1230.0, player.currentTime, 0.0)
        repeat(3) { controls.tap(R.id.forward) }
        // From 1230 the taps reach 1260 and 1290. The next would reach 1320, past 1300, so it is
        // not applied.
        assertEquals("a seek past the live edge is dropped", 1290.0, player.currentTime, 0.0)

        player.setCurrentTime(1005.0)
        controls.tap(R.id.backward)
        // 1005 minus 10 is 995, which is below the window start of 1000, so the position stays.
        assertEquals(1005.0, player.currentTime, 0.0)
        controls.tap(R.id.live)
        // The live button jumps to the window end, 1300.
        assertEquals(1300.0, player.currentTime, 0.0)
    }

    @Test
    fun aPlayerViewsControlsSeekInAnOnDemandStreamAndShowTheLiveEdgeOfALiveOne() {
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Every request gets a 600-second HLS response, marked live only for the
                // /live.m3u8 path.
                override fun dispatch(request: RecordedRequest) = hlsResponse(600, live = request.path == "/live.m3u8")
            }
            start()
        }
        val host = AppHost()
        // The config is copied with a mock-server http URL, which parse turns into a stream URI.
        fun playerView(stream: String) = PlayerView(host.activity, config.copy(mediaUri = MediaUri.parse(server.url(stream).toString())))
        // The THEOplayerView is taken to be the PlayerView's first child.
        fun PlayerView.player() = (getChildAt(0) as THEOplayerView).player

        val onDemand = playerView("/match.m3u8")
        assertTrue(host.pumpUntil { onDemand.player().duration == 600.0 })
        assertEquals(" / 10:00", onDemand.findViewById<TextView>(R.id.duration).text.toString())
        onDemand.findViewById<View>(R.id.forward).performClick()
        host.pump()
        // A one-second tolerance allows for playback moving on after the seek.
        assertEquals(30.0, onDemand.player().currentTime, 1.0)
        assertEquals(View.GONE, onDemand.findViewById<View>(R.id.live).visibility)

        val live = playerView("/live.m3u8")
        assertTrue(host.pumpUntil { live.player().duration == Double.POSITIVE_INFINITY })
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.live).visibility)
        host.close()
        server.shutdown()
    }

    @Test
    fun subtitlesShowOnlyWithTextTracksAndToggleTheFirstTrack() {
        player.duration = 600.0
        // These first controls are built with no text tracks, so the subtitles button is hidden. A
        // second set is built after a track is added.
        assertEquals(View.GONE, controls().findViewById<View>(R.id.subtitles).visibility)

        player.textTracks.add(TextTrack("nl"))
        val controls = controls()
        val subtitles = controls.findViewById<TopBottomButton>(R.id.subtitles)
        assertEquals(View.VISIBLE, subtitles.visibility)
        controls.tap(R.id.subtitles)
        // Only the first text track is toggled, first to SHOWING and then back to HIDDEN.
        assertEquals(TextTrackMode.SHOWING, player.textTracks[0].mode)
        assertTrue(subtitles.active)
        assertEquals(IconName.SubtitlesActive, subtitles.findViewById<Icon>(R.id.icon_view).icon)
        assertEquals("Ondertitels verbergen", subtitles.contentDescription)
        controls.tap(R.id.subtitles)
        assertEquals(TextTrackMode.HIDDEN, player.textTracks[0].mode)
        assertEquals(IconName.Subtitles, subtitles.findViewById<Icon>(R.id.icon_view).icon)
    }

    @Test
    fun aSkippableTrailerShowsItsTimeLeftAndSkipJumpsToItsEnd() {
        player.duration = 630.0
        val controls = controls()
        // Item durations are in milliseconds: a 30-second skippable trailer, then a 600-second
        // film that is not skippable.
        val playlist = Playlist(listOf(PlaylistItem(30_000, "trailer", true), PlaylistItem(600_000, "standard", false)))
        val mediaInfo = MediaInfo(null, "Film", null, null, 630, null, null, null, null, emptyList(), playlist)
        // A LoadedState carrying the playlist is sent straight through the bridge.
        bridge.send(PlayerEvent.StateUpdated(PlayerState.LoadedState(630.0, mediaInfo, false), config))
        player.setCurrentTime(12.0)
        settle()
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.skip_trailer).visibility)
        // The trailer ends at 30 and the position is 12, so 18 seconds are left.
        assertEquals("Trailer: 18 sec.", controls.text(R.id.skip_trailer_label))

        controls.tap(R.id.skip_trailer)
        // Skipping seeks to the trailer's end at 30 seconds.
        assertEquals(30.0, player.currentTime, 0.0)
        assertEquals(View.GONE, controls.findViewById<View>(R.id.skip_trailer).visibility)
        // The film itself may not be skipped: seek controls are hidden in it.
        assertEquals(View.GONE, controls.findViewById<View>(R.id.forward).visibility)
    }
}
