package ads

import app.http.ServerRedirect
import host.AppHost
import host.audioTrack
import host.mediaInfoResponse
import host.mediaServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdobeMediaTrackerTest {
    private val server = mediaServer(streamSeconds = 2) { mediaInfoResponse("Podcast", 1_200_000, it) }
    private val host = AppHost()
    private val channel = "be.zaltator.player/audio_player"

    @After
    fun tearDown() {
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    private fun mediaLog() = ShadowLog.getLogsForTag("Media").map { it.msg }

    /** The first entry that starts with each prefix, in the order they came. */
    private fun firstOf(vararg prefixes: String) = prefixes.map { prefix -> mediaLog().indexOfFirst { it.startsWith(prefix) } }

    @Test
    fun anAudioSessionStartsPlaysPausesCompletesAndEnds() {
        val track = audioTrack(
            "vrtmediareference://pbs-pub-pod", metaData = mapOf("title" to "Podcast", "analyticsTitle" to "podcast-1"), context = mapOf("page" to "podcasts")
        )
        host.call(channel, "load", mapOf("configuration" to track, "autoPlay" to true))
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPlay" } })
        host.call(channel, "pause")
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPause" } })
        // Played on, the two-second stream reaches its end.
        host.call(channel, "play")
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackComplete" } })
        // Ending the app ends the player's service, and with it the session.
        host.close()

        val start = mediaLog().first { it.startsWith("trackSessionStart") }
        assertTrue(start, listOf("name=podcast-1", "length=1200.0", "streamType=aod", "mediaType=Audio", "page=podcasts").all { it in start })
        val order = firstOf("trackSessionStart", "trackPlay", "trackPause", "trackComplete", "trackSessionEnd")
        assertTrue("$order", order.zipWithNext().all { (a, b) -> a in 0 until b })
    }
}
