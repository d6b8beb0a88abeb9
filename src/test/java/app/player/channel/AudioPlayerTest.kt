package app.player.channel

import android.app.Notification
import app.http.ServerRedirect
import be.zaltator.player.audio.PlayerService
import host.AppHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val channel = "be.zaltator.player/audio_player"
    private val server = MockWebServer()
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var host: AppHost
    private lateinit var events: List<Any?>

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                requests.add(path)
                return when {
                    path.endsWith("/tokens") -> MockResponse().setBody("""{"vrtPlayerToken":"t","expirationDate":"2099-01-01T00:00:00Z"}""")
                    path.contains("/videos/") -> {
                        val id = path.substringAfterLast("/")
                        MockResponse().setBody(
                            """{"channelId":null,"title":"Aflevering $id","shortDescription":"Over $id","posterImageUrl":null,"duration":600000,
                               "aspectRatio":null,"skinType":"aod","drm":null,"drmExpired":null,
                               "targetUrls":[{"type":"mp3","url":"https://cdn.example/$id.mp3"}],"playlist":null}"""
                        )
                    }
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
        host = AppHost()
        events = host.listen("be.zaltator.player/audio_player_events")
    }

    @After
    fun tearDown() {
        host.close()
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    private fun track(id: String) = mapOf(
        "mediaUri" to "vrtmediareference://$id", "context" to mapOf("page" to "home"), "environment" to "production",
        "shouldLog" to false, "shouldReactToOtherPlayers" to false, "webExclusive" to false, "paid" to false,
        "clientCode" to "app", "videoIdentityToken" to null,
        "metaData" to mapOf("title" to "Titel $id", "subTitle" to null, "imageUrl" to null, "extras" to null, "analyticsTitle" to id),
        "allowedPlayerActions" to listOf(
            mapOf("runtimeType" to "pause"), mapOf("runtimeType" to "skipBackward", "seconds" to 15), mapOf("runtimeType" to "skipForward", "seconds" to 30)
        ),
    )

    private fun state(name: String) = mapOf("runtimeType" to "stateUpdate", "state" to name)

    private fun awaitState(name: String) = assertTrue("no $name in $events", host.pumpUntil { events.lastOrNull { (it as Map<*, *>)["runtimeType"] == "stateUpdate" } == state(name) })

    private fun load(id: String) {
        assertEquals(null, host.call(channel, "load", mapOf("configuration" to track(id), "autoPlay" to true)).value)
        awaitState("playing")
    }

    @Test
    fun loadFetchesTheMediaInfoAndPlaysWithItsNotification() {
        load("pbs-pub-1")

        assertTrue(events.containsAll(listOf(state("loading"), state("loaded"), state("playing"))))
        assertTrue(requests.any { it.endsWith("/videos/pbs-pub-1") })
        assertEquals("playing", host.call(channel, "retrieve_current_state").value)
        assertEquals("Titel pbs-pub-1", (host.call(channel, "retrieve_meta_data").value as Map<*, *>)["title"])
        val notification = host.notifications()[917]!!
        assertEquals("be.zaltator.audio.now_playing", notification.channelId)
        assertEquals("Titel pbs-pub-1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(PlayerService::class.java in host.runningServices)
    }
}
