/*
 * Tests how the push messaging service turns a delivered push into a notification and an arrival
 * report. A push carries a message and a JSON data string. The service fetches images from the
 * MockWebServer, posts at most one notification and requests an arrival path built from the type,
 * event type, id and timestamp. push() delivers a push, pumps until the service no longer runs and
 * returns the only notification, or null. The arrival request may come later, so assertRequested
 * pumps until the paths appear.
 */
package be.zaltator.mobile.android.sporza.voetbal.app

import android.app.Notification
import app.http.ServerRedirect
import be.zaltator.mobile.android.sporza.voetbal.R
import host.AppHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PushMessageServiceTest {
    private val server = MockWebServer()
    /**
     * Filled on the server's dispatch thread and read on the test thread.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    private lateinit var host: AppHost

    /**
     * Image sizes differ per path, 16 wide for logos and 20 wide for the rich picture, so a test
     * can tell from the large icon which image was used.
     */
    private fun png(width: Int, height: Int): Buffer {
        val bytes = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes)
        return Buffer().write(bytes.toByteArray())
    }

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return when (request.path) {
                    "/logo/home.png" -> MockResponse().setBody(png(16, 16))
                    "/logo/slow.png" -> MockResponse().setBody(png(16, 16)).setHeadersDelay(500, TimeUnit.MILLISECONDS)
                    "/native_mobile_rich_push_android/x.png" -> MockResponse().setBody(png(20, 10))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
        host = AppHost()
    }

    @After
    fun tearDown() {
        host.close()
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    /** Delivers the push and waits until the messaging service has done its work. */
    private fun push(message: String, data: String): Notification? {
        host.deliverPush(mapOf("message" to message, "data" to data))
        assertTrue(host.pumpUntil { PushMessageService::class.java !in host.runningServices })
        // singleOrNull gives null both when nothing was posted and when more than one notification
        // exists.
        return host.notifications().values.singleOrNull()
    }

    private fun paths() = requests.map { it.path }

    /** The arrival call is enqueued, so it may reach the server after the notification is posted. */
    private fun assertRequested(vararg paths: String) = assertTrue(host.pumpUntil { paths().containsAll(paths.toList()) })

    @Test
    fun matchPushShowsTheMatchCardWithImagesAndReportsArrival() {
        val notification = push(
            "Goal voor Brugge!",
            """{"id":"42","type":"match","timestamp":1000,"eventType":"GOAL","homeScore":1,"awayScore":0,
               "homeTeamId":1,"awayTeamId":2,"ownerTeamId":1,"homeTeamName":"Brugge","awayTeamName":"Gent",
               "homePossession":60,"awayPossession":40,"liveTime":"12'",
               "homeLogoUrl":"https://img.example/logo/home.png","awayLogoUrl":"https://img.example/logo/away.png"}"""
        )!!

        assertEquals("MATCH_EVENTS", notification.channelId)
        assertEquals("Goal voor Brugge!", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(R.layout.notif_match_full, notification.contentView.layoutId)
        assertEquals(16, notification.getLargeIcon().loadDrawable(host.context)!!.intrinsicWidth)
        // The data has no url field, so the link carries url=null.
        assertEquals("sporzavoetbal://match?id=42&url=null", shadowOf(notification.contentIntent).savedIntent.dataString)

        // Type match and event type GOAL give match/goal, then id 42 and timestamp 1000. The logos
        // name another host, yet their paths reach this server.
        assertRequested("/sporza/push/arrived/match/goal/42/1000", "/logo/home.png", "/logo/away.png")
        val arrival = requests.single { it.path!!.startsWith("/sporza/") }
        assertEquals("application/json", arrival.getHeader("Accept"))
        // The User-Agent ends with the platform's Android release.
        assertTrue(arrival.getHeader("User-Agent")!!.endsWith(" Android/${android.os.Build.VERSION.RELEASE}"))
    }

    @Test
    fun pushesDeliveredAtOnceAreEachNotifiedAndReported() {
        // Delivered together without waiting, so both pushes are in the service at the same time.
        host.deliverPush(mapOf("message" to "Nieuws", "data" to """{"id":"a1","type":"article","timestamp":1,"image":"//img.example/width640/x.png"}"""))
        // The goal's first logo comes slowly, so the article is done while the goal still fetches.
        host.deliverPush(mapOf("message" to "Goal!", "data" to """{"id":"42","type":"match","timestamp":2,"eventType":"GOAL",
            "homeLogoUrl":"https://img.example/logo/slow.png","awayLogoUrl":"https://img.example/logo/home.png"}"""))
        assertTrue(host.pumpUntil { PushMessageService::class.java !in host.runningServices })

        assertEquals(setOf("ARTICLES", "MATCH_EVENTS"), host.notifications().values.map { it.channelId }.toSet())
        // /logo/home.png is the goal's away logo. Both arrival paths must appear, one per push.
        assertRequested("/sporza/push/arrived/article/article/a1/1", "/sporza/push/arrived/match/goal/42/2", "/logo/home.png")
    }

    @Test
    fun articlePushShowsTheRichPushPicture() {
        // The image //img.example/width640/x.png is requested as
        // /native_mobile_rich_push_android/x.png, and its 20-pixel width shows up as the large
        // icon.
        val notification = push("Nieuws", """{"id":"a1","type":"article","timestamp":2000,"image":"//img.example/width640/x.png"}""")!!

        assertEquals("ARTICLES", notification.channelId)
        assertEquals("Nieuws", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Notification.BigPictureStyle::class.java.name, notification.extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals(20, notification.getLargeIcon().loadDrawable(host.context)!!.intrinsicWidth)
        assertRequested("/native_mobile_rich_push_android/x.png", "/sporza/push/arrived/article/article/a1/2000")
    }

    @Test
    fun matchPushWithAUrlIsShownAsAnArticle() {
        // A url turns a match push into an article: ARTICLES channel, an article/article arrival
        // path, and the url percent-encoded in the link. The image answers 404, yet the
        // notification is still posted.
        val notification = push("Lees het verslag", """{"id":"42","type":"match","timestamp":3000,"url":"https://site.example/verslag","image":"//img.example/none.png"}""")!!

        assertEquals("ARTICLES", notification.channelId)
        assertEquals("sporzavoetbal://match?id=42&url=https%3A%2F%2Fsite.example%2Fverslag", shadowOf(notification.contentIntent).savedIntent.dataString)
        assertRequested("/sporza/push/arrived/article/article/42/3000")
    }

    @Test
    fun anOtherOrMissingTypeDoesNothing() {
        // An unknown type "poll" and a missing type both post nothing.
        assertEquals(null, push("?", """{"id":"1","type":"poll","timestamp":4000}"""))
        assertEquals(null, push("?", """{"id":"1","timestamp":4000}"""))
        host.pumpUntil(500) { false }
        // After half a second more, not even an arrival call has been made.
        assertTrue(requests.isEmpty())
    }

    @Test
    fun matchAlreadyShowingLiveIsReportedButNotNotified() {
        // Starts the live service for match 42 in the background, the case where match pushes for
        // that id are only reported.
        host.call("be.zaltator.mobile.android.sporza.voetbal.app/live_match", "updateLiveMatch", mapOf("matchId" to 42, "state" to "background"))

        // The uppercase "MATCH" is treated as a match push like "match".
        assertEquals(null, push("Goal!", """{"id":"42","type":"MATCH","timestamp":5000,"eventType":"GOAL","awayLogoUrl":"https://img.example/a.png"}"""))
        assertRequested("/sporza/push/arrived/match/goal/42/5000")
        // The type in any case, as the app's own links write it.
        assertEquals(null, push("Goal!", """{"id":"42","type":"match","timestamp":5001,"eventType":"GOAL","awayLogoUrl":"https://img.example/a.png"}"""))
        assertRequested("/sporza/push/arrived/match/goal/42/5001")
    }
}
