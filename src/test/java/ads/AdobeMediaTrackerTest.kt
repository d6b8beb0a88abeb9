package ads

import app.http.ServerRedirect
import host.AppHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdobeMediaTrackerTest {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                request.path!!.contains("/tokens") -> MockResponse().setBody("""{"vrtPlayerToken":"t","expirationDate":"2099-01-01T00:00:00Z"}""")
                else -> MockResponse().setBody(
                    """{"channelId":null,"title":"Podcast","shortDescription":null,"posterImageUrl":null,"duration":1200000,"aspectRatio":null,
                       "skinType":"aod","drm":null,"drmExpired":null,"targetUrls":[{"type":"mp3","url":"https://cdn.example/p.mp3"}],"playlist":null}"""
                )
            }
        }
        start()
        System.setProperty(ServerRedirect.PROPERTY, url("/").toString())
    }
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
    fun anAudioSessionStartsPlaysPausesAndEnds() {
        val track = mapOf(
            "mediaUri" to "vrtmediareference://pbs-pub-pod", "context" to mapOf("page" to "podcasts"), "environment" to "production",
            "shouldLog" to false, "shouldReactToOtherPlayers" to false, "webExclusive" to false, "paid" to false,
            "clientCode" to "app", "videoIdentityToken" to null, "metaData" to mapOf("title" to "Podcast", "analyticsTitle" to "podcast-1"),
            "allowedPlayerActions" to emptyList<Any>(),
        )
        host.call(channel, "load", mapOf("configuration" to track, "autoPlay" to true))
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPlay" } })
        host.call(channel, "pause")
        assertTrue(host.pumpUntil { mediaLog().any { it == "trackPause" } })
        // Ending the app ends the player's service, and with it the session.
        host.close()

        val start = mediaLog().first { it.startsWith("trackSessionStart") }
        assertTrue(start, listOf("name=podcast-1", "length=1200.0", "streamType=aod", "mediaType=Audio", "page=podcasts").all { it in start })
        val order = firstOf("trackSessionStart", "trackPlay", "trackPause", "trackSessionEnd")
        assertTrue("$order", order.zipWithNext().all { (a, b) -> a in 0 until b })
    }
}
