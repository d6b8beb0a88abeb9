/*
 * Tests the live match service through the live_match channel, while a MockWebServer answers polls
 * for match 42. Sending updateLiveMatch with matchId 42 and state "background" starts
 * LiveUpdatesService, which polls the server and posts notification 1 on the LIVE_UPDATES channel.
 * Another state or a missing id stops the service. The dispatcher hands out queued responses in
 * turn and repeats the last one once the queue is empty, so a test can script a failure followed
 * by a steady match.
 */
package be.zaltator.mobile.android.sporza.voetbal

import android.app.Notification
import android.content.Intent
import android.widget.FrameLayout
import app.http.ServerRedirect
import be.zaltator.mobile.android.sporza.voetbal.live.LiveUpdatesService
import be.zaltator.mobile.android.sporza.voetbal.ui.activity.FirstRunActivity
import host.AppHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class LiveMatchTest {
    private val channel = "be.zaltator.mobile.android.sporza.voetbal.app/live_match"
    private val server = MockWebServer()
    /** The answers to the match requests, in turn; the last one repeats. */
    private val matchResponses = LinkedBlockingQueue<MockResponse>()
    /**
     * Answered until the first queued response is taken, and always when a test queues nothing.
     */
    private var lastMatchResponse = MockResponse().setResponseCode(404)
    private lateinit var host: AppHost

    /**
     * Only the home score varies. The logo URL points at this server, which answers 404 for it.
     */
    private fun match(homeScore: Int) = MockResponse().setBody(
        """{"matchId":42,"liveTime":"45'","status":"LIVE","liveMatchPhase":"FIRST_HALF","eventLevel":"FULL",
           "homeScore":$homeScore,"awayScore":0,
           "homeTeam":{"id":1,"name":"Brugge","logoUrl":"${server.url("/logo/1.png")}"},
           "awayTeam":{"id":2,"name":"Gent"},
           "matchStats":[{"type":"POSSESSION","description":"Balbezit","homeAmount":60,"awayAmount":40,"unit":"%"}],
           "events":[{"eventId":"e1","type":"GOAL","time":"44","phase":"1e helft","owner":"HOME","playerName":"Jansen"}]}"""
    )

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // poll returns null on an empty queue. A taken response is remembered, so the same
            // response object is served again on every later poll.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/spv/1/match/42" -> matchResponses.poll()?.also { lastMatchResponse = it } ?: lastMatchResponse
                else -> MockResponse().setResponseCode(404)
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

    private fun liveNotification(): Notification? = host.notifications()[1]

    private fun startLiveMatch() {
        assertNull(host.call(channel, "updateLiveMatch", mapOf("matchId" to 42, "state" to "background")).value)
        // Starting the service is not immediate, so the check pumps until it runs.
        assertTrue(host.pumpUntil { LiveUpdatesService::class.java in host.runningServices })
    }

    @Test
    fun backgroundMatchShowsAnOngoingNotificationThatOpensTheAppAndCloses() {
        matchResponses.add(match(1))
        startLiveMatch()
        assertTrue(host.pumpUntil { liveNotification() != null })

        val notification = liveNotification()!!
        assertEquals("LIVE_UPDATES", notification.channelId)
        // Built from match(1): live time 45', the two team names and the scores 1 and 0.
        assertEquals("45' - Brugge - Gent: 1 - 0", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Jansen scoort!: Doelpunt door Jansen van Brugge", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(42, LiveUpdatesService.lastMatchId)

        // The shadow exposes the Intent wrapped in the PendingIntent, so its target, action and
        // data can be checked.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(FirstRunActivity::class.java.name, open.component!!.className)
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("sporzavoetbal://match?id=42", open.dataString)

        // The expanded RemoteViews are inflated into a FrameLayout so their close button can be
        // clicked. The click must stop the service and clear lastMatchId.
        val expanded = notification.bigContentView.apply(host.context, FrameLayout(host.context))
        expanded.findViewById<android.view.View>(R.id.pin_close_button).performClick()
        assertTrue(host.pumpUntil { LiveUpdatesService::class.java !in host.runningServices })
        assertNull(LiveUpdatesService.lastMatchId)
    }

    @Test
    fun anotherStateOrAMissingIdStopsTheService() {
        startLiveMatch()
        host.call(channel, "updateLiveMatch", mapOf("matchId" to 42, "state" to "foreground"))
        // Checked without pumping, so the stop must already have happened when the call returns.
        assertFalse(LiveUpdatesService::class.java in host.runningServices)

        startLiveMatch()
        host.call(channel, "updateLiveMatch", mapOf("state" to "background"))
        assertFalse(LiveUpdatesService::class.java in host.runningServices)
    }

    @Test
    fun aFailedPollKeepsPollingAndAnUnchangedMatchPostsNothingNew() {
        // The first poll fails with 500, and every later poll gets the same match.
        matchResponses.add(MockResponse().setResponseCode(500).setBody("""{"message":"down"}"""))
        matchResponses.add(match(1))
        startLiveMatch()

        // The 15-second limit leaves room for the poll after the failed one.
        assertTrue(host.pumpUntil(15_000) { liveNotification() != null })
        val posted = liveNotification()
        // Four requests mean at least two polls of the unchanged match after the one that posted
        // it.
        assertTrue(host.pumpUntil(15_000) { server.requestCount >= 4 })
        host.pumpUntil(500) { false }
        // The check is on identity, not equality: the notification must still be the object posted
        // before those polls.
        assertSame(posted, liveNotification())
    }
}
