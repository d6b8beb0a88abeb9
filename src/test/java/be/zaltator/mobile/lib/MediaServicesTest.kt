/*
 * Checks media lookups against a MockWebServer, whose address reaches the code through the
 * ServerRedirect system property. The property is set before each test and cleared after it. A
 * media reference costs two requests in a fixed order: a POST for a player token, then a GET of
 * media info that carries the token. A plain stream URL costs none. An error body becomes a
 * MediaServiceException whose code selects a user-facing error and action, and the now-on-air
 * response is turned into song metadata.
 */
package be.zaltator.mobile.lib

import android.content.Context
import app.audio.player.metaDataForResponse
import app.http.ServerRedirect
import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.mobile.lib.model.Env
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.core.MediaUri
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MediaServicesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The server answers in enqueue order, so each test enqueues the token response before the
     * media-info response.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // This is set after start because url() needs the bound port.
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
    }

    @After
    fun tearDown() {
        // The property is cleared before shutdown so that no later test resolves requests to this
        // stopped server.
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    /**
     * This is the token response, with an expiry date far in the future.
     */
    private fun token() = MockResponse().setBody("""{"vrtPlayerToken":"player-token","expirationDate":"2099-01-01T00:00:00Z"}""")

    @Test
    fun mediaInfoIsFetchedWithAPlayerToken() = runBlocking {
        server.enqueue(token())
        server.enqueue(MockResponse().setBody(
            """{"channelId":"vualto_radio1","title":"Ochtend","shortDescription":null,"posterImageUrl":null,"duration":90500,
                "aspectRatio":null,"skinType":"aod","drm":null,"drmExpired":"2030-05-01T10:00:00.000+02:00",
                "targetUrls":[{"type":"hls","url":"https://cdn.example/ochtend.m3u8"}],"playlist":null}"""
        ))
        // The identity token becomes the JSON body of the token POST. The client code becomes the
        // client query parameter, URL-encoded so that @ turns into %40.
        val configuration = AudioConfiguration(MediaUri.parse("vrtmediareference://pbs-pub-1"), videoIdentityToken = "identity-1", clientCode = "app@android")

        val info = configuration.fetchMediaInfo(context)!!

        assertEquals("Ochtend", info.title)
        assertEquals("https://cdn.example/ochtend.m3u8", info.targetUrls.single().url)
        // The +02:00 offset is applied: 10:00 local time is 08:00 UTC.
        assertEquals(Date.from(java.time.Instant.parse("2030-05-01T08:00:00Z")), info.drmExpired)
        // Requests are taken in arrival order, so the token POST comes out first.
        val tokenRequest = server.takeRequest()
        assertEquals("POST", tokenRequest.method)
        assertEquals("/vualto-video-aggregator-web/rest/external/v2/tokens", tokenRequest.path)
        assertEquals("""{"identityToken":"identity-1"}""", tokenRequest.body.readUtf8())
        val infoRequest = server.takeRequest()
        // The reference id from the URI is the last path segment, followed by the fetched token
        // and the client code.
        assertEquals("/vualto-video-aggregator-web/rest/external/v2/videos/pbs-pub-1?vrtPlayerToken=player-token&client=app%40android", infoRequest.path)
        assertTrue(infoRequest.getHeader("User-Agent")!!.isNotEmpty())
    }

    @Test
    fun anErrorBodyBecomesTheMappedMediaServiceError() {
        server.enqueue(token())
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"message":"Log in","code":"CONTENT_REQUIRES_AUTHENTICATION"}"""))
        val configuration = AudioConfiguration(MediaUri.Vrt("pbs-pub-2"), videoIdentityToken = "identity-2")

        // runCatching wraps runBlocking, so the exception thrown from the coroutine is caught
        // here. The cast fails the test if any other exception type comes back.
        val exception = runCatching { runBlocking { configuration.fetchMediaInfo(context) } }.exceptionOrNull() as MediaServiceException
        assertEquals(Api.ContentAvailability.CONTENT_REQUIRES_AUTHENTICATION, exception.code)
        val error = exception.getMediaServiceError()
        assertEquals("Aanmelden met je VRT-profiel", error.title)
        assertEquals(Api.ActionType.LOGIN_REQUIRED, error.action!!.actionType)

        // The error mapping needs only a message and a code string, so it is checked without the
        // server.
        assertEquals(
            Api.ActionType.PROFILE_VERIFICATION_REQUIRED,
            MediaServiceException("Alleen in België", "CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS").getMediaServiceError().action!!.actionType
        )
        // An unrecognised code still yields an error, but one with no action.
        assertNull(MediaServiceException(null, "SOMETHING_NEW").getMediaServiceError().action)
    }

    @Test
    fun aStreamNeedsNoCall() = runBlocking {
        val info = AudioConfiguration(MediaUri.parse("https://radio.example/live.mp3")).fetchMediaInfo(context)!!
        assertEquals("stream", info.targetUrls.single().type.value)
        assertEquals("https://radio.example/live.mp3", info.targetUrls.single().url)
        // A request count of zero shows that neither the token call nor the media-info call was
        // made.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun nowOnAirGivesTheSongAsMetaData() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"now":{"metadata":{"title":"Lied","artist":"Zanger","author":null},"window":null,
                "links":{"imageLinks":[{"url":"https://img.example/artist.jpg","type":"ARTIST"}]},"broadcast":null,"program":null},
                "previous":null}"""
        ))

        // Env.Production is passed, yet the request reaches the mock server because the redirect
        // property is set.
        val response = NowOnAirApi(context, Env.Production).nowOnAir(11)!!
        val metaData = metaDataForResponse(response, Date())!!

        assertEquals("/external/v1/nowonair?channelCode=11", server.takeRequest().path)
        assertEquals("Lied", metaData.title)
        assertEquals("Zanger", metaData.subtitle)
        assertEquals("https://img.example/artist.jpg", metaData.image)
        // The extras hold exactly the song title and artist; the null author adds no entry.
        assertEquals(mapOf("vrt_player_song_title" to "Lied", "vrt_player_song_artist" to "Zanger"), metaData.extras)
    }
}
