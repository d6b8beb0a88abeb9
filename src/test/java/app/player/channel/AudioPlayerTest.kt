/*
 * Drives the audio player through its method channel in a Robolectric host, while a MockWebServer
 * answers every network request the player makes. setUp routes each request by path to a token,
 * now-on-air, media-info, HLS stream or artwork response and records the path. It also points the
 * app at the server through the ServerRedirect property and starts collecting events. Most tests
 * begin with load, which sends a "load" call with autoPlay and waits until the latest stateUpdate
 * event reads "playing". They then check the collected events, the channel's answers, the
 * notification with id 917 and the running services. tearDown closes the player before the host,
 * then clears the property and stops the server.
 */
package app.player.channel

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat
import app.player2.PlayerState
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.LiveConfiguration
import be.zaltator.player.core.MediaUri
import app.http.ServerRedirect
import be.zaltator.player.audio.PlayerService
import host.AppHost
import host.audioTrack
import host.hlsResponse
import host.tokenResponse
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
import java.awt.image.BufferedImage
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okio.Buffer

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val channel = "be.zaltator.player/audio_player"
    private val server = MockWebServer()
    /**
     * The server's dispatch thread adds paths while the test thread reads them, hence a
     * CopyOnWriteArrayList.
     */
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var host: AppHost
    /**
     * Assigned once but read again and again while pumping, so checks see events that arrive after
     * the assignment.
     */
    private lateinit var events: List<Any?>

    @Before
    fun setUp() {
        // The when takes the first branch that matches. The media info for /videos/<id> names a
        // stream on this same server, so loading a track also brings a request for
        // /streams/<id>.m3u8.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                requests.add(path)
                return when {
                    path.endsWith("/tokens") -> tokenResponse()
                    path.endsWith("/nowonair") -> MockResponse().setBody(
                        """{"now":{"metadata":{"title":"Lied","artist":"Zanger","author":null},"window":null,"links":null,"broadcast":null,"program":null},"previous":null}"""
                    )
                    path.contains("/videos/") -> {
                        // For /videos/pbs-pub-1 the id is pbs-pub-1, which goes into the title,
                        // the description and the stream path.
                        val id = path.substringAfterLast("/")
                        MockResponse().setBody(
                            """{"channelId":null,"title":"Aflevering $id","shortDescription":"Over $id","posterImageUrl":null,"duration":600000,
                               "aspectRatio":null,"skinType":"aod","drm":null,"drmExpired":null,
                               "targetUrls":[{"type":"hls","url":"${server.url("/streams/$id.m3u8")}"}],"playlist":null}"""
                        )
                    }
                    // The "kort" ones are two seconds long, the others ten minutes.
                    path.startsWith("/streams/") -> hlsResponse(if ("kort" in path) 2 else 600)
                    // Artwork of the size its name gives, a slow one sent a second late.
                    path.startsWith("/art/") -> MockResponse().setBody(Buffer().apply {
                        // All digits in the path make up the edge length: /art/slow4.png gives 4
                        // and /art/fast8.png gives 8. A path with no digits would make toInt throw
                        // NumberFormatException.
                        val size = path.filter(Char::isDigit).toInt()
                        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", outputStream())
                    }).setHeadersDelay(if ("slow" in path) 1_000 else 0, TimeUnit.MILLISECONDS)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        // Set before AppHost is built and cleared in tearDown, so the redirect holds for the whole
        // test and for that test only.
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
        host = AppHost()
        // Listening starts before any load, so the loading and loaded states of the first track
        // are captured.
        events = host.listen("be.zaltator.player/audio_player_events")
    }

    @After
    fun tearDown() {
        // The close call goes through the host, so it has to come before host.close().
        host.call(channel, "close")
        host.close()
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    /**
     * The loading test expects a request to /videos/<id> after a track with this id is loaded. The
     * three allowed actions match the three notification buttons checked in
     * theNotificationsActionsPauseSeekAndClose.
     */
    private fun track(id: String, imageUrl: String? = null) = audioTrack(
        "vrtmediareference://$id", context = mapOf("page" to "home"),
        metaData = mapOf("title" to "Titel $id", "subTitle" to null, "imageUrl" to imageUrl, "extras" to null, "analyticsTitle" to id),
        allowedPlayerActions = listOf(
            mapOf("runtimeType" to "pause"), mapOf("runtimeType" to "skipBackward", "seconds" to 15), mapOf("runtimeType" to "skipForward", "seconds" to 30)
        ),
    )

    private fun state(name: String) = mapOf("runtimeType" to "stateUpdate", "state" to name)

    /**
     * Only the latest stateUpdate counts, so an earlier event with the same name does not satisfy
     * the wait. Every event is cast to Map, and the failure message prints them all.
     */
    private fun awaitState(name: String) = assertTrue("no $name in $events", host.pumpUntil { events.lastOrNull { (it as Map<*, *>)["runtimeType"] == "stateUpdate" } == state(name) })

    /**
     * The load call must answer null, and the wait for "playing" means every test that uses it
     * starts from a track that is playing.
     */
    private fun load(id: String, imageUrl: String? = null) {
        assertEquals(null, host.call(channel, "load", mapOf("configuration" to track(id, imageUrl), "autoPlay" to true)).value)
        awaitState("playing")
    }

    /**
     * The 4-pixel artwork of the first track comes a second late, after the 8-pixel artwork of the
     * second track. The icon must reach width 8 and still be 8 two seconds later, after the late
     * image has arrived.
     */
    @Test
    fun theNotificationKeepsTheNewTracksArtworkWhenAnOlderOneArrivesLater() {
        load("pbs-pub-1", server.url("/art/slow4.png").toString())
        load("pbs-pub-2", server.url("/art/fast8.png").toString())
        // Null until the notification exists and has a large icon, so pumpUntil keeps polling
        // instead of failing.
        val iconWidth = { host.notifications()[917]?.getLargeIcon()?.bitmap?.width }
        assertTrue(host.pumpUntil { iconWidth() == 8 })
        // The condition is never true, so pumping goes on for the whole limit and gives the late
        // artwork time to land.
        host.pumpUntil(2_000) { false }
        assertEquals(8, iconWidth())
    }

    @Test
    fun loadFetchesTheMediaInfoAndPlaysWithItsNotification() {
        load("pbs-pub-1")

        // containsAll ignores order and extra states such as buffering.
        assertTrue(events.containsAll(listOf(state("loading"), state("loaded"), state("playing"))))
        assertTrue(requests.any { it.endsWith("/videos/pbs-pub-1") })
        assertEquals("playing", host.call(channel, "retrieve_current_state").value)
        assertEquals("Titel pbs-pub-1", (host.call(channel, "retrieve_meta_data").value as Map<*, *>)["title"])
        val notification = host.notifications()[917]!!
        assertEquals("be.zaltator.audio.now_playing", notification.channelId)
        assertEquals("Titel pbs-pub-1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(PlayerService::class.java in host.runningServices)
    }

    /**
     * Filtered anew on each call. Tests note the count, then pump until it grows, so they read an
     * update sent after their own command.
     */
    private fun timeUpdates() = events.filterIsInstance<Map<*, *>>().filter { it["runtimeType"] == "timeUpdate" }

    @Test
    fun controlsPauseMuteSpeedAndSeek() {
        load("pbs-pub-1")

        host.call(channel, "pause")
        awaitState("paused")
        host.call(channel, "play")
        awaitState("playing")

        host.call(channel, "mute")
        // Mute is polled until it takes effect, and only then is the volumeChanged event with
        // volume 0.0 expected.
        assertTrue(host.pumpUntil { host.call(channel, "retrieve_is_muted").value == true })
        assertTrue(events.contains(mapOf("runtimeType" to "volumeChanged", "muted" to true, "volume" to 0.0)))
        host.call(channel, "unmute")
        assertEquals(false, host.call(channel, "retrieve_is_muted").value)

        host.call(channel, "set_playback_speed", mapOf("speed" to 1.5))
        // The speed goes in as the Double 1.5 and must come back as the Float 1.5f, because
        // assertEquals compares the boxed values, type included.
        assertEquals(1.5f, host.call(channel, "retrieve_playback_speed").value)

        // Fractions of a second count.
        host.call(channel, "seek_to", mapOf("seconds" to 100.9))
        // 100.9 plus 0.9 gives the lower bound of 101.8, while dropping the fractions would give
        // 100. The upper bound of 103.0 leaves about a second of playback during pumping.
        host.call(channel, "seek_by", mapOf("seconds" to 0.9))
        val seen = timeUpdates().size
        assertTrue(host.pumpUntil { timeUpdates().size > seen })
        val now = timeUpdates().last()["currentTime"] as Double
        assertTrue("at $now", now >= 101.8 && now < 103.0)
    }

    @Test
    fun aPlaylistMovesToTheNextAndPreviousTrackAndClears() {
        load("pbs-pub-1")
        host.call(channel, "set_playlist", mapOf("tracks" to listOf(track("pbs-pub-1"), track("pbs-pub-2")), "autoPlayNextTrack" to true))
        // With the loaded track at index 0 of two, next is enabled and previous is not.
        assertTrue(events.contains(mapOf("runtimeType" to "playlistUpdate", "tracksCount" to 2, "currentIndex" to 0, "isNextButtonEnabled" to true, "isPreviousButtonEnabled" to false)))

        host.call(channel, "next_track")
        assertTrue(host.pumpUntil { (host.call(channel, "retrieve_meta_data").value as Map<*, *>)["title"] == "Titel pbs-pub-2" })
        awaitState("playing")
        host.call(channel, "previous_track")
        assertTrue(host.pumpUntil { (host.call(channel, "retrieve_meta_data").value as Map<*, *>)["title"] == "Titel pbs-pub-1" })

        host.call(channel, "clear_playlist")
        // The last playlistUpdate is taken because earlier ones still describe the two-track list.
        // After clearing, the index is -1 and both buttons are off.
        assertTrue(events.last { (it as Map<*, *>)["runtimeType"] == "playlistUpdate" } ==
            mapOf("runtimeType" to "playlistUpdate", "tracksCount" to 0, "currentIndex" to -1, "isNextButtonEnabled" to false, "isPreviousButtonEnabled" to false))
    }

    /** Sends the notification's action with this title, as a tap on it does. */
    private fun tapNotificationAction(title: String) {
        val notification = host.notifications()[917]!!
        // single throws unless exactly one action has this title. Sending the PendingIntent does
        // what a tap would, and pump lets the player handle it.
        notification.actions.single { it.title == title }.actionIntent.send()
        host.pump()
    }

    @Test
    fun theNotificationsActionsPauseSeekAndClose() {
        load("pbs-pub-1")
        val titles = host.notifications()[917]!!.actions.map { it.title.toString() }
        // Backward, pause and forward, in the order of the allowed actions given by track().
        assertEquals(listOf("Terugspoelen", "Pauzeren", "Vooruitspoelen"), titles)

        host.call(channel, "seek_to", mapOf("seconds" to 60))
        tapNotificationAction("Vooruitspoelen")
        val seen = timeUpdates().size
        assertTrue(host.pumpUntil { timeUpdates().size > seen })
        // Skipping forward from 60 by the track's 30 seconds gives about 90. The bound of 75 still
        // rules out no skip (60) or a 15-second skip backward (45).
        assertTrue((timeUpdates().last()["currentTime"] as Double) >= 75.0)

        tapNotificationAction("Pauzeren")
        awaitState("paused")
        // Once paused, the middle action turns into the play action.
        assertEquals(listOf("Terugspoelen", "Afspelen", "Vooruitspoelen"), host.notifications()[917]!!.actions.map { it.title.toString() })
    }

    @Test
    fun aPlaylistPlaysOnToItsEndAndPlaysAgainAfterClearing() {
        load("pbs-pub-kort-1")
        host.call(channel, "set_playlist", mapOf("tracks" to listOf(track("pbs-pub-kort-1"), track("pbs-pub-kort-2")), "autoPlayNextTrack" to true))
        assertTrue(host.pumpUntil { timeUpdates().isNotEmpty() })
        // The "kort" tracks report a duration of 2.0 seconds.
        assertEquals(2.0, timeUpdates().last()["duration"])

        // The first track ends and the second plays on, to the end of the playlist.
        assertTrue(host.pumpUntil { title() == "Titel pbs-pub-kort-2" })
        awaitState("playing")
        awaitState("ended")
        // Only the state fields, from the first "playing" on, with buffering and none left out.
        // The first track ends, the player closes, and the second track loads, plays and ends.
        assertEquals(listOf("playing", "ended", "closed", "loading", "loaded", "playing", "ended"),
            events.map { (it as Map<*, *>)["state"] }.filterNotNull().dropWhile { it != "playing" }.filter { it != "buffering" && it != "none" })

        host.call(channel, "clear_playlist")
        // After clearing, the load call must start a track again instead of staying in the ended
        // playlist.
        load("pbs-pub-kort-1")
        assertEquals("Titel pbs-pub-kort-1", title())
    }

    /**
     * The nullable cast gives null instead of throwing while no metadata exists yet, as in the
     * live test.
     */
    private fun title() = (host.call(channel, "retrieve_meta_data").value as Map<*, *>?)?.get("title")

    @Test
    fun aControllerResumesTheLastConfigurationAndBrowsingAnswersTheEmptyRoot() {
        load("pbs-pub-1")
        host.call(channel, "close")
        // Closing the player and stopping its service leave nothing running, so the play below has
        // to bring the service back.
        host.context.stopService(Intent(host.context, PlayerService::class.java))
        host.pump()
        assertTrue(PlayerService::class.java !in host.runningServices)

        // A controller outside the app, such as a car's, connects and presses play.
        val browser = MediaBrowserCompat(host.context, ComponentName(host.context, PlayerService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        assertTrue(host.pumpUntil { browser.isConnected })
        MediaControllerCompat(host.context, browser.sessionToken).transportControls.play()
        // Play from a controller outside the app restarts playback with the last configuration,
        // whose title is checked next.
        assertTrue(host.pumpUntil { PlayerService.instance?.playbackState is PlayerState.PlayingState })
        assertEquals("Titel pbs-pub-1", PlayerService.instance!!.metaData!!.title)

        val service = PlayerService.instance!!
        // Asked with client name "car" and uid 0, the service answers the root id "empty", and the
        // children it loads for that root are an empty list.
        assertEquals("empty", service.onGetRoot("car", 0, null).rootId)
        val children = MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>()
        service.onLoadChildren("empty", children)
        assertEquals(emptyList<Any>(), children.result)
    }

    @Test
    fun aLiveConfigurationShowsWhatIsOnAir() {
        // Started through PlayerController directly, not through the channel. The title and
        // subtitle come from the now-on-air response, not from the configuration.
        val live = AudioConfiguration(MediaUri.parse("https://radio.example/live.mp3"), liveConfiguration = LiveConfiguration(11, "Radio"))
        PlayerController.playConfiguration(host.context, live, true)

        assertTrue(host.pumpUntil { title() == "Lied" })
        assertEquals("Zanger", (host.call(channel, "retrieve_meta_data").value as Map<*, *>)["subTitle"])
        assertTrue(requests.contains("/external/v1/nowonair"))
    }
}
