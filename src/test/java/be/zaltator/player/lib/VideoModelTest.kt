/*
 * Checks how a VideoConfiguration turns into player inputs: a source description fetched through
 * the mock server, a Google IMA ad tag, a player config and a PlayerEventBridge event stream. Only
 * one token response is enqueued before two media-info responses. The queued answers therefore fit
 * only if the second sourceDescription call reuses the first token. The bridge test drives a bare
 * Player with calls and dispatched events and compares the PlayerEvents it emits, in order.
 */
package be.zaltator.player.lib

import android.content.Context
import app.ads.buildGoogleImaAdDescription
import app.http.ServerRedirect
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.SeekEvent
import be.zaltator.player.core.Ad
import be.zaltator.player.core.MediaUri
import be.zaltator.player.lib.model.Skin
import be.zaltator.player.lib.model.VideoConfiguration
import com.theoplayer.android.api.cast.CastStrategy
import com.theoplayer.android.api.event.ads.AdBeginEvent
import com.theoplayer.android.api.event.ads.AdBreak
import com.theoplayer.android.api.event.player.ErrorEvent
import com.theoplayer.android.api.player.Player
import com.theoplayer.android.api.source.SourceType
import com.theoplayer.android.api.source.addescription.GoogleImaAdDescription
import com.theoplayer.android.api.source.drm.preintegration.VudrmDRMConfiguration
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.theoplayer.android.api.event.ads.Ad as SdkAd

@RunWith(RobolectricTestRunner::class)
class VideoModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This is a Google Ad Manager ad whose fields reappear as query parameters in the IMA tag
     * test.
     */
    private val managerAd = Ad.GoogleAdManagerAd(
        mrssId = "mrss-1", adUnitId = "/123/app", limitedAdTracking = false, childrenContent = true, idfa = "device-ad-id",
        consent = "tc-string", customerId = "customer-1", articleId = "a9", autoplay = false, startMuted = true, useNativeIma = true,
    )

    /**
     * The two targets list HLS before DASH and come with a DRM token and a poster URL. Duration is
     * the only field that varies, and it decides whether ads are attached.
     */
    private fun mediaInfo(duration: Int) = MockResponse().setBody(
        """{"channelId":null,"title":"Match","shortDescription":null,"posterImageUrl":"https://img.example/orig/match.jpg","duration":$duration,
           "aspectRatio":null,"skinType":"vod","drm":"drm-token","drmExpired":null,"playlist":null,
           "targetUrls":[{"type":"hls","url":"https://cdn.example/m.m3u8"},{"type":"mpeg_dash","url":"https://cdn.example/m.mpd"}]}"""
    )

    @Test
    fun sourceDescriptionPutsDashFirstAddsDrmAndAdsOnlyForTheAllowedDurations() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"vrtPlayerToken":"t","expirationDate":"2099-01-01T00:00:00Z"}"""))
        // The first sourceDescription call consumes the shorter media info, and its result has no
        // ads.
        server.enqueue(mediaInfo(20_000))
        // The second call gets the longer duration, and its result carries an IMA ad description.
        server.enqueue(mediaInfo(60_000))
        server.start()
        // The property is set after start because the URL needs the bound port, and the finally
        // block restores it.
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
        try {
            val configuration = VideoConfiguration(MediaUri.Vrt("pbs-pub-video"), videoIdentityToken = "id-video", ad = managerAd)
            val short = runBlocking { configuration.sourceDescription(context) }
            // DASH comes first even though the response lists HLS first.
            assertEquals(listOf(SourceType.DASH, SourceType.HLS), short.sources.map { it.type })
            val drm = short.sources.first().drm as VudrmDRMConfiguration
            assertEquals("drm-token", drm.token)
            // The DRM token comes from the media info, while both license URLs are fixed values.
            assertEquals("https://widevine-proxy.drm.technology/proxy", drm.widevine!!.licenseAcquisitionURL)
            assertEquals("https://playready-license.drm.technology/rightsmanager.asmx", drm.playready!!.licenseAcquisitionURL)
            assertNull(short.ads)
            // The poster keeps its host, but its path is rewritten to start with
            // native_mobile_width.
            assertTrue(short.poster!!, short.poster!!.startsWith("https://img.example/native_mobile_width"))
            // The metadata has a playlist key even though the response's playlist is null.
            assertTrue(short.metadata!!.data.containsKey("playlist"))

            val long = runBlocking { configuration.sourceDescription(context) }
            assertTrue(long.ads is GoogleImaAdDescription)
        } finally {
            System.clearProperty(ServerRedirect.PROPERTY)
            server.shutdown()
        }
    }

    @Test
    fun theImaTagCarriesTheAdsFields() {
        // The tag string is parsed back into an HttpUrl so each query parameter can be checked on
        // its own.
        val tag = (managerAd.buildGoogleImaAdDescription(context, "video-1", true) as GoogleImaAdDescription).sources.toHttpUrl()
        // As expected here, limitedAdTracking false gives is_lat 0, childrenContent true gives
        // tcfd 1, autoplay false gives vpa click, and startMuted true gives vpmute 1. cust_params
        // packs the language, an empty tag list and the article id.
        val expected = mapOf(
            "cmsid" to "mrss-1", "iu" to "/123/app", "ppid" to "customer-1", "gdpr_consent" to "tc-string", "is_lat" to "0",
            "rdid" to "device-ad-id", "tcfd" to "1", "vpa" to "click", "vpmute" to "1", "vconp" to "1", "vid" to "video-1",
            "cust_params" to "lang=nl&article_taglist=&article_id=a9", "msid" to context.packageName, "output" to "vast",
        )
        expected.forEach { (name, value) -> assertEquals(name, value, tag.queryParameter(name)) }
        // Only equality is asserted for these two parameters, not their value.
        assertEquals(tag.queryParameter("correlator"), tag.queryParameter("scor"))

        val url = Ad.UrlAd("https://ads.example/tag?x=1").buildGoogleImaAdDescription(context, "video-1", false)
        // A UrlAd keeps its URL, with the scheme stripped to a protocol-relative form.
        assertEquals("//ads.example/tag?x=1", (url as GoogleImaAdDescription).sources)
    }

    @Test
    fun playerConfigNamesTheSkinTranslationsCastAdsAndLicence() {
        val config = VideoConfiguration(MediaUri.Vrt("v"), skin = Skin.VrtNu, allowFullscreen = false, chromeless = true, ad = managerAd).playerConfig()
        assertEquals(true, config.chromeless)
        assertEquals(CastStrategy.AUTO, config.castStrategy)
        assertEquals(true, config.ads!!.googleImaConfiguration!!.useNativeIma)
        assertEquals("nl", config.ui!!.language)
        assertEquals(listOf("translations/nl.js"), config.jsPathsPre)
        assertEquals(listOf("skins/vrtnu.js"), config.jsPaths)
        // Default CSS comes first, then the skin's CSS, then hideFullscreen, because
        // allowFullscreen is false.
        assertEquals(listOf("skins/default.css", "skins/vrtnu.css", "skins/hideFullscreen.css"), config.cssPaths)
        assertEquals("YOUR_VALSAFEN_LICENSE", config.license)
        // Skin.None switches the default CSS off.
        assertEquals(false, VideoConfiguration(MediaUri.Vrt("v"), skin = Skin.None).playerConfig().defaultCss)
    }

    @Test
    fun theEventBridgeTurnsPlayerAndAdEventsIntoPlayerEvents() {
        val player = Player()
        val configuration = VideoConfiguration(MediaUri.Vrt("v"), ad = managerAd)
        val events = mutableListOf<PlayerEvent>()
        // Every event the bridge emits is collected in order, so the indexes below depend on the
        // order of the calls that follow.
        PlayerEventBridge(player, configuration).addListener { events.add(it) }

        player.play()
        player.duration = 120.0
        // One time set yields SeekStart, then SeekEnd with position and duration, then a
        // TimeUpdate.
        player.setCurrentTime(30.0)
        player.pause()
        val ads = listOf(SdkAd("ad-1"), SdkAd("ad-2"))
        // The ad that begins is the second of two in a break built with 40. So AdPlay carries 40.0
        // and position 2 of 2, and AdProgress shows "Advertentie 2 van 2".
        val adBreak = AdBreak(ads, 40)
        // Each ad is pointed back at its break, which is where the position and count come from.
        ads.forEach { it.adBreak = adBreak }
        player.ads.dispatch(AdBeginEvent(ads[1]))
        player.dispatch(ErrorEvent(IllegalStateException("stream broke")))

        assertEquals(
            listOf(
                PlayerEvent.StateUpdated(PlayerState.PlayingState(null), configuration),
                PlayerEvent.DurationChanged(120.0, configuration),
                PlayerEvent.Analytics(SeekEvent.SeekStart, configuration),
                PlayerEvent.Analytics(SeekEvent.SeekEnd(30.0, 120.0), configuration),
                PlayerEvent.TimeUpdate(30.0, 120.0, configuration, emptyList(), false),
            ),
            events.take(5)
        )
        // The pause is checked by state type only.
        assertTrue(events[5] is PlayerEvent.StateUpdated && (events[5] as PlayerEvent.StateUpdated).state is PlayerState.PausedState)
        assertEquals(PlayerEvent.AdPlay(configuration, "ad-2", 40.0, 2, 2, false), events[6])
        assertEquals(PlayerEvent.AdProgress(configuration, 0.0, 40.0, "Advertentie 2 van 2"), events[7])
        // The Error event carries the exception's message.
        assertEquals("stream broke", (events[8] as PlayerEvent.Error).error)
    }
}
