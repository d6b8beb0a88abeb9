/*
 * Checks, from Robolectric's log lines for tag GemiusStream, what the audio player reports to
 * Gemius stream tracking. Tracking is set up on the vrt_cim channel before a track is loaded on
 * the player channel, and the test pumps the host until each expected event shows up. tearDown
 * closes the player and the host, clears the server redirect property and stops the media server.
 */
package tracking.gemius

import app.http.ServerRedirect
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
class GemiusTrackerTest {
    /**
     * The media info's duration of 600_000 shows as duration=600 in the program line, and its
     * channelId shows as channel=mnm.
     */
    private val server = mediaServer(streamSeconds = 2) { mediaInfoResponse("Sportweekend", 600_000, it, channelId = "mnm") }
    private val host = AppHost()
    private val channel = "be.zaltator.player/audio_player"

    @After
    fun tearDown() {
        host.call(channel, "close")
        host.close()
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    private fun streamLog() = ShadowLog.getLogsForTag("GemiusStream").map { it.msg }

    @Test
    fun theAudioPlayersProgramAndItsPlayPauseAndCompletionReachGemiusStream() {
        val init = mapOf(
            "identifier" to "script-1", "appName" to "voetbal", "appVersion" to "1.0", "loggingEnabled" to false,
            "commonExtraParams" to mapOf("lan" to "nl"), "productionCimServerUrl" to "https://hits.example"
        )
        host.call("vrt_cim", "init", init)
        val track = audioTrack("vrtmediareference://pbs-pub-sw", metaData = mapOf("title" to "Sportweekend", "analyticsTitle" to "sportweekend"))
        host.call(channel, "load", mapOf("configuration" to track, "autoPlay" to true))
        assertTrue(host.pumpUntil { streamLog().any { it.endsWith(" PLAY") } })
        host.call(channel, "pause")
        assertTrue(host.pumpUntil { streamLog().any { it.endsWith(" PAUSE") } })
        // Played on, the two-second stream reaches its end.
        host.call(channel, "play")
        assertTrue(host.pumpUntil { streamLog().any { it.endsWith(" COMPLETE") } })

        val program = streamLog().first { it.startsWith("newProgram") }
        // The name comes from analyticsTitle, not title, and se from the appName given to init.
        assertTrue(program, program.contains("name=sportweekend duration=600 type=AUDIO"))
        assertTrue(program, program.contains("ct=ce/radio") && program.contains("se=voetbal") && program.contains("channel=mnm"))
        // Resuming after the pause logs a second PLAY before the stream completes.
        assertEquals(listOf("PLAY", "PAUSE", "PLAY", "COMPLETE"), streamLog().filter { it.startsWith("programEvent") }.map { it.substringAfterLast(' ') })

        // The next program plays from its own start, not from the last one's position.
        host.call(channel, "load", mapOf("configuration" to audioTrack("vrtmediareference://pbs-pub-kort", metaData = mapOf("title" to "Kort")), "autoPlay" to true))
        assertTrue(host.pumpUntil { streamLog().count { it.endsWith(" PLAY") } == 3 })
        // The last two words of a PLAY line are the position and the event, so "0 PLAY" means the
        // new track starts at zero.
        assertEquals("0 PLAY", streamLog().last { it.endsWith(" PLAY") }.split(' ').takeLast(2).joinToString(" "))
    }
}
