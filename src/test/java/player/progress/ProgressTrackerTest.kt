/*
 * Tests the progress tracking channel and how the audio player resumes, against the one mock
 * server that LoginServer runs. The init wraps that server's dispatcher. Resume point requests are
 * recorded and answered with fixed JSON, media services calls get a 600-second HLS stream, and all
 * other paths go to the login dispatcher. Tests drive the app through AppHost: call for replies
 * that come on the main looper, and await or pumpUntil for work that finishes on network threads.
 * The server's threads write resumeRequests and read resumeServiceDown while the test thread does
 * the reverse, so the list is thread-safe and the flag volatile.
 */
package player.progress

import app.login.LoginServer
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.ProgressConfig
import be.zaltator.player.lib.PlayerView
import be.zaltator.player.lib.model.VideoConfiguration
import com.theoplayer.android.api.THEOplayerView
import host.AppHost
import host.audioTrack
import host.hlsResponse
import host.mediaInfoResponse
import host.tokenResponse
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ProgressTrackerTest {
    /**
     * Started before AppHost is built; its one server also plays the media services and the resume
     * points service.
     */
    private val login = LoginServer().apply { start() }
    private val host = AppHost()
    private val progress = "be.zaltator.player/progress_tracking"
    /** The resume points service's requests, as "METHOD path". */
    private val resumeRequests = CopyOnWriteArrayList<String>()
    /** While set, the resume points service cannot be reached. */
    @Volatile
    private var resumeServiceDown = false

    init {
        // Kept before the replacement below, so unmatched paths reach the login server's own
        // answers instead of recursing into the new dispatcher.
        val loginDispatcher = login.server.dispatcher
        login.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // Checked first, so nothing is recorded while the service is down; the client
                    // sees the connection drop after its request is read.
                    path.startsWith("/resumePoints") && resumeServiceDown -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                    path.startsWith("/resumePoints") -> {
                        // An entry is "METHOD path Authorization body", so assertions match on a
                        // prefix such as "GET /resumePoints?from=page-2 Bearer access-1".
                        resumeRequests.add("${request.method} $path ${request.getHeader("Authorization")} ${request.body.readUtf8()}")
                        when {
                            // Every write, POST or DELETE, gets this same answer whatever media id
                            // it names.
                            request.method != "GET" -> MockResponse().setBody("""{"mediaId":"x","at":1.0,"total":2.0,"pct":50,"updated":1}""")
                            // A later point, from another device.
                            path == "/resumePoints/pbs-pub-aud" -> MockResponse().setBody("""{"mediaId":"pbs-pub-aud","at":300.0,"total":600.0,"pct":50,"updated":${Long.MAX_VALUE}}""")
                            // The first page has one remote entry at 16% and names page-2 in
                            // "next", which the client has to follow as ?from=page-2.
                            path == "/resumePoints" -> MockResponse().setBody(
                                """{"items":[{"mediaId":"pbs-pub-remote","at":300.0,"total":1800.0,"pct":16,"updated":5}],"next":"page-2"}"""
                            )
                            // The second page has an entry at 1790 of 1800 seconds (99%), the
                            // near-end entry that must not show as in progress; its empty "next"
                            // ends paging.
                            path == "/resumePoints?from=page-2" -> MockResponse().setBody(
                                """{"items":[{"mediaId":"pbs-pub-done","at":1790.0,"total":1800.0,"pct":99,"updated":9}],"next":""}"""
                            )
                            else -> MockResponse().setResponseCode(404)
                        }
                    }
                    path.contains("/tokens") -> tokenResponse()
                    path == "/stream.m3u8" -> hlsResponse(600)
                    // 600,000 ms is 600 s, which matches the 600 one-second segments above, so the
                    // player's duration comes out as 600.0.
                    path.contains("/videos/") -> mediaInfoResponse("Podcast", 600_000, login.server.url("/stream.m3u8").toString())
                    else -> loginDispatcher.dispatch(request)
                }
            }
        }
    }

    @After
    fun tearDown() {
        host.close()
        login.shutdown()
    }

    @Test
    fun callsBeforeTheTrackerIsAddedAnswerAStateErrorAndLaterOnesReachIt() {
        // Before addProgressTracking, the channel answers with an error envelope whose code is
        // "STATE".
        val reply = host.call(progress, "get_in_progress_media_ids", 5)
        assertTrue(reply.isError)
        assertEquals("STATE", reply.envelope!![0])
        assertNull(host.call(progress, "addProgressTracking", mapOf("remoteSyncEnabled" to false)).value)
        // With sync off and nothing played yet, the tracker answers an empty list.
        assertEquals(emptyList<String>(), host.call(progress, "get_in_progress_media_ids", 5).value)
    }

    @Test
    fun playedPositionsAreKeptSyncedWithTheRemoteResumePointsAndCompleted() {
        // Signing in first makes the remote sync requests carry "Bearer access-1".
        login.signIn(host, accessToken = "access-1")
        assertNull(host.call(progress, "addProgressTracking", mapOf("remoteSyncEnabled" to true)).value)
        // The video player, as the fullscreen screen makes it; it learns the duration from the stream.
        val configuration = VideoConfiguration(MediaUri.Vrt("pbs-pub-pod"), metaData = MetaData(title = "Podcast"), progressConfig = ProgressConfig(true, true))
        val playerView = PlayerView(host.topActivity, configuration)
        val player = (playerView.getChildAt(0) as THEOplayerView).player
        // Playback and duration come from the stream over network threads, so this pumps instead
        // of calling once.
        assertTrue(host.pumpUntil { !player.isPaused && player.duration == 600.0 })
        playerView.seekTo(120.0)
        playerView.pause()
        val uri = "vrtmediareference://pbs-pub-pod"
        val saved = host.call(progress, "get_progress", uri).value as Map<*, *>
        assertEquals(600.0, saved["duration"])
        // The range allows for a little play between the seek and the pause.
        assertTrue("$saved", saved["time"] as Double in 120.0..121.0)

        // Both remote pages are read; the near-end one is dropped, the local one is uploaded.
        assertNull(host.await(progress, "update_remote_progress").value)
        // await is used because the reply comes only after the remote pages are fetched off the
        // main looper.
        assertTrue(resumeRequests.any { it.startsWith("GET /resumePoints?from=page-2 Bearer access-1") })
        assertTrue(host.pumpUntil { resumeRequests.any { it.startsWith("POST /resumePoints/pbs-pub-pod") } })
        // The local entry comes first, then the remote one; pbs-pub-done, at 99%, is absent.
        assertEquals(listOf("pbs-pub-pod", "pbs-pub-remote"), host.call(progress, "get_in_progress_media_ids", 5).value)

        // Completing keeps the entry at its end, so it is no longer in progress.
        host.call(progress, "mark_as_complete", mapOf("mediaUri" to uri, "title" to "Podcast"))
        assertEquals(mapOf("time" to 600.0, "duration" to 600.0, "isComplete" to true), host.call(progress, "get_progress", uri).value)
        assertEquals(listOf("pbs-pub-remote"), host.call(progress, "get_in_progress_media_ids", 5).value)

        // The local entry goes at once, but the DELETE reaches the server later, hence the
        // pumpUntil below.
        host.call(progress, "remove_progress", "vrtmediareference://pbs-pub-remote")
        assertNull(host.call(progress, "get_progress", "vrtmediareference://pbs-pub-remote").value)
        assertTrue(host.pumpUntil { resumeRequests.any { it.startsWith("DELETE /resumePoints/pbs-pub-remote") } })
    }

    @Test
    fun anAudioTrackResumesFromItsLocalPointUploadsItWhenSignedInAndResumesFromALaterRemoteOne() {
        // Login is only set up, not signed in, so the first loads run signed out.
        host.call("be.zaltator.login/vrt_login", "setup", LoginServer.SETUP)
        assertNull(host.call(progress, "addProgressTracking", mapOf("remoteSyncEnabled" to true)).value)
        // Listening starts before any load, so no player event is missed.
        val events = host.listen("be.zaltator.player/audio_player_events")
        val audio = "be.zaltator.player/audio_player"
        val track = audioTrack("vrtmediareference://pbs-pub-aud", metaData = mapOf("title" to "Podcast")) +
            ("progressConfig" to mapOf("shouldTrackProgress" to true, "shouldResumeFromProgress" to true))
        // Counts only this load's events; after two or more timeUpdate events, the last one's
        // currentTime shows where playback resumed.
        fun playingFrom(): Double {
            val seen = events.size
            host.call(audio, "load", mapOf("configuration" to track, "autoPlay" to true))
            assertTrue(host.pumpUntil { events.drop(seen).count { (it as Map<*, *>)["runtimeType"] == "timeUpdate" } > 1 })
            return events.drop(seen).filterIsInstance<Map<*, *>>().last { it["runtimeType"] == "timeUpdate" }["currentTime"] as Double
        }
        // Waits for the paused stateUpdate to be the latest event, since the point is saved on
        // pause.
        fun pause() {
            host.call(audio, "pause")
            assertTrue(host.pumpUntil { events.last() == mapOf("runtimeType" to "stateUpdate", "state" to "paused") })
        }

        // Signed out: the point saved on pause is kept on the device, and the next load starts there.
        playingFrom()
        host.call(audio, "seek_to", mapOf("seconds" to 100))
        pause()
        // The upper bound leaves room for the seconds played before the timeUpdates arrive.
        assertTrue(playingFrom() in 100.0..105.0)
        host.call(audio, "pause")

        // Signed in, the next load uploads the last point and resumes from the later remote one.
        login.signIn(host, accessToken = "access-2")
        // The remote point at 300 of 600 carries updated Long.MAX_VALUE, so it is later than the
        // local one near 100.
        assertTrue(playingFrom() >= 300.0)
        val upload = resumeRequests.single { it.startsWith("POST /resumePoints/pbs-pub-aud Bearer access-2") }
        // Matches an upload such as "at":102.5,"total":600.0, the local point from before sign-in.
        assertTrue(upload, Regex(""""at":10[0-9.]+,"total":600.0""").containsMatchIn(upload))

        // Without a network to the resume points, the next load resumes from the point on the device.
        pause()
        resumeServiceDown = true
        // The pause above saved a point at 300 or later on the device, and with the service down
        // that point is where playback resumes.
        val from = playingFrom()
        assertTrue("$from", from >= 300.0)
        host.call(audio, "close")
    }
}
