/*
 * Tests that media the services mark as age-restricted makes the player ask for a login, and that
 * after the user confirms it loads again and plays with the video token. It wraps LoginServer's
 * dispatcher, so token, video and login requests all go to one mock server whose URL LoginServer
 * has published. Both tests sign in, listen for the player's events, load an age-restricted
 * reference and then pass the same prompt-and-play check.
 */
package app.media.login

import android.app.AlertDialog
import android.content.DialogInterface
import app.login.LoginServer
import be.zaltator.player.lib.mediaservice.login.MediaLoginDelegateActivity
import host.AppHost
import host.audioTrack
import host.mediaInfoResponse
import host.tokenResponse
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MediaLoginTest {
    /**
     * Started on construction so the system property already points at it before any player code
     * runs.
     */
    private val login = LoginServer().apply { start() }
    private val host = AppHost()
    private val channel = "be.zaltator.player/audio_player"

    init {
        // The media services answer an age-restricted video until it is asked for with the video token.
        val loginDispatcher = login.server.dispatcher
        login.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                return when {
                    // clone reads the body without consuming it; a request mentioning "video" gets
                    // token t-video, any other gets t.
                    path.endsWith("/tokens") -> tokenResponse(if (request.body.clone().readUtf8().contains("\"video\"")) "t-video" else "t")
                    // Only a video request carrying the video token gets media info; the 403 with
                    // CONTENT_IS_AGE_RESTRICTED below answers every other video request, so this
                    // order matters.
                    path.contains("/videos/") && request.requestUrl!!.queryParameter("vrtPlayerToken") == "t-video" ->
                        mediaInfoResponse("Film", 600_000, "https://cdn.example/film.mp3")
                    path.contains("/videos/") -> MockResponse().setResponseCode(403).setBody("""{"message":"Leeftijd","code":"CONTENT_IS_AGE_RESTRICTED"}""")
                    else -> loginDispatcher.dispatch(request)
                }
            }
        }
    }

    @After
    fun tearDown() {
        host.call(channel, "close")
        host.close()
        login.shutdown()
    }

    /** Accepts the login prompt, and the playing state then shows in [events]. */
    private fun acceptLoginAndAwaitPlaying(events: List<Any?>) {
        // The login delegate activity must be on top before the dialog is looked for; the events
        // in the message show what arrived if pumping gives up.
        assertTrue("$events", host.pumpUntil { host.topActivity is MediaLoginDelegateActivity })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Ben je oud genoeg?", shadowOf(dialog).title)
        // Confirming should close the delegate activity and let the player retry the load.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue("$events", host.pumpUntil { events.contains(mapOf("runtimeType" to "stateUpdate", "state" to "playing")) })
        assertTrue(host.topActivity !is MediaLoginDelegateActivity)
    }

    @Test
    fun anAudioThatNeedsALoginAsksForItAndPlaysWithTheVideoToken() {
        // Must precede the load so that a stored login exists when the prompt is accepted.
        login.signIn(host)
        val events = host.listen("be.zaltator.player/audio_player_events")
        host.call(channel, "load", mapOf("configuration" to audioTrack("vrtmediareference://pbs-pub-age"), "autoPlay" to true))
        acceptLoginAndAwaitPlaying(events)
    }

    @Test
    fun anInlineVideoThatNeedsALoginRetriesInTheSameView() {
        login.signIn(host)
        val video = mapOf(
            "mediaUri" to "vrtmediareference://pbs-pub-age-video", "context" to null, "environment" to "production", "shouldLog" to false,
            "shouldReactToOtherPlayers" to false, "autoPlay" to true, "webExclusive" to false, "paid" to false,
            "chromeless" to true, "showUiOnlyInFullscreen" to false, "startInPip" to false, "skin" to "vrt.css",
            "language" to "nl", "clientCode" to null, "videoIdentityToken" to null, "metaData" to null, "ad" to null,
        )
        // Creating platform view 3 is what names the event channel listened to on the next line.
        host.call("flutter/platform_views", "create", mapOf("id" to 3, "viewType" to "be.zaltator.player/inline_vrt_video_player", "params" to video))
        acceptLoginAndAwaitPlaying(host.listen("be.zaltator.player/inline_vrt_video_player_events_3"))
    }
}
