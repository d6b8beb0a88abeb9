/*
 * Checks under Robolectric which media tracking calls land in the log under the tag Media. The
 * first test plays a real track through the audio player channel against a local media server. The
 * second feeds player events straight into the tracker's handler, using a two-item playlist whose
 * second item is the ad. Assertions only read captured log lines by prefix or exact text. tearDown
 * clears ServerRedirect.PROPERTY and stops the server after each test.
 */
package ads

import app.http.ServerRedirect
import app.player2.PlayerEvent
import app.player2.PlayerState
import be.zaltator.mobile.lib.data.EnhancedPlaylistItem
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.core.MediaUri
import host.AppHost
import host.audioTrack
import host.mediaInfoResponse
import host.mediaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdobeMediaTrackerTest {
    /**
     * The server streams for two seconds and builds its media info with mediaInfoResponse from
     * "Podcast" and 1_200_000. The first test expects that to show up as length=1200.0.
     */
    private val server = mediaServer(streamSeconds = 2) { mediaInfoResponse("Podcast", 1_200_000, it) }
    private val host = AppHost()
    private val channel = "be.zaltator.player/audio_player"

    @After
    fun tearDown() {
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    /**
     * This re-reads the whole captured log, oldest first, on each call, so a pumpUntil condition
     * sees entries written since its last check.
     */
    private fun mediaLog() = ShadowLog.getLogsForTag("Media").map { it.msg }

    /** The first entry that starts with each prefix, in the order they came. */
    private fun firstOf(vararg prefixes: String) = prefixes.map { prefix -> mediaLog().indexOfFirst { it.startsWith(prefix) } }

    @Test
    fun anAudioSessionStartsPlaysPausesCompletesAndEnds() {
        val track = audioTrack(
            "vrtmediareference://pbs-pub-pod", metaData = mapOf("title" to "Podcast", "analyticsTitle" to "podcast-1"), context = mapOf("page" to "podcasts")
        )
        // Because autoPlay is true, trackPlay follows the load without a separate play call.
        host.call(channel, "load", mapOf("configuration" to track, "autoPlay" to true))
        // Each step waits for its own log entry before the next channel call. That way the later
        // order check sees the calls in the sequence they were made.
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPlay" } })
        host.call(channel, "pause")
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPause" } })
        // Played on, the two-second stream reaches its end.
        host.call(channel, "play")
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackComplete" } })
        // Ending the app ends the player's service, and with it the session.
        host.close()

        val start = mediaLog().first { it.startsWith("trackSessionStart") }
        // The session start line must carry the analyticsTitle, not the title, as name, plus the
        // length, the stream and media types, and page from the track's context. The line itself
        // is the failure message.
        assertTrue(start, listOf("name=podcast-1", "length=1200.0", "streamType=aod", "mediaType=Audio", "page=podcasts").all { it in start })
        // Holds the index of each prefix's first entry, or -1 for a call that was never logged.
        val order = firstOf("trackSessionStart", "trackPlay", "trackPause", "trackComplete", "trackSessionEnd")
        // a in 0 until b holds only when a was found and comes strictly before b. A missing call,
        // at any position, therefore fails, and so do calls out of order.
        assertTrue("$order", order.zipWithNext().all { (a, b) -> a in 0 until b })
    }

    @Test
    fun eachPassOverThePlaylistsAdOpensOneBreakThatTheContentOrItsEndCloses() {
        val media = AudioConfiguration(MediaUri.Vrt("pbs-pub-ads"))
        // The tracker is built with "voetbal" and a supplier that always gives an empty map.
        // handle is the function that receives each PlayerEvent for this media.
        val handle = AdobeMediaTracker("voetbal") { _, _ -> emptyMap() }.playerEventHandler(host.context, media)
        // The items span 0 to 100 and 100 to 110 of the 110-second media. Only the second is
        // promotional, so the ticks from 100.5 on fall in the ad.
        val playlist = listOf(EnhancedPlaylistItem(0, 100, "standard", false, 100), EnhancedPlaylistItem(100, 110, "promotional", false, 10))
        // Each call reports the media as loaded with the same 110.0 total that every tick passes,
        // which begins a fresh session for the ticks after it.
        val load = { handle(PlayerEvent.StateUpdated(PlayerState.LoadedState(110.0, null, true), media)) }
        // Sends one TimeUpdate per time, in the order given, each carrying the full playlist.
        val at = { times: List<Double> -> times.forEach { handle(PlayerEvent.TimeUpdate(it, 110.0, media, playlist)) } }
        // Counts AdBreakStart and AdBreakComplete event lines over the whole log. The totals
        // therefore carry over from one step to the next.
        val breaks = { listOf("AdBreakStart", "AdBreakComplete").map { event -> mediaLog().count { it.startsWith("trackEvent $event") } } }

        // Ticks in the last item's closing margin close its break once.
        load()
        at(listOf(100.5, 109.8, 109.9))
        // Entering the ad at 100.5 opens one break. Both ticks near the end together add a single
        // complete, not two.
        assertEquals(listOf(1, 1), breaks())
        // A session closed during the ad leaves no break open for the next one.
        load()
        at(listOf(105.0))
        handle(PlayerEvent.StateUpdated(PlayerState.ClosedState(105.0, 110.0), media))
        load()
        at(listOf(105.0))
        // Two more starts, one for each session that reaches the ad at 105.0, take the starts from
        // 1 to 3. Closing the first of those sessions adds no complete.
        assertEquals(listOf(3, 1), breaks())
        // The player's own break, left open for the playlist's ad, closes at the content.
        load()
        handle(PlayerEvent.AdBreakStarted(media, false))
        handle(PlayerEvent.AdBreakEnded(media, playlist))
        at(listOf(5.0, 100.5))
        // From 3 and 1, the player's own break, the content tick at 5.0 and the ad tick at 100.5
        // together add two starts and one complete.
        assertEquals(listOf(5, 2), breaks())
    }
}
