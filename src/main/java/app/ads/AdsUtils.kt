/*
 * Builds THEOplayer ad settings from the app's `Ad` model and turns ad-begin events into progress
 * events. A `UrlAd` keeps its own tag URL. A `GoogleAdManagerAd` gets a VAST request URL assembled
 * from its fields, the app's label and package, and the video id. `createAdsConfiguration` picks
 * native IMA from the ad's flag, and `configureAds` registers a listener that forwards
 * `PlayerEvent.AdProgress` through the `send` callback.
 */
package app.ads

import android.content.Context
import be.zaltator.player.core.Ad
import be.zaltator.player.lib.model.VideoConfiguration
import app.player2.PlayerEvent
import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.ads.Ads
import com.theoplayer.android.api.ads.AdsConfiguration
import com.theoplayer.android.api.ads.GoogleImaConfiguration
import com.theoplayer.android.api.cast.CastStrategy
import com.theoplayer.android.api.event.ads.AdBeginEvent
import com.theoplayer.android.api.event.ads.AdsEventTypes
import com.theoplayer.android.api.source.addescription.AdDescription
import com.theoplayer.android.api.source.addescription.GoogleImaAdDescription
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Returns `AUTO` whatever the configuration holds.
 */
fun VideoConfiguration.castStrategyFor(): CastStrategy = CastStrategy.AUTO

/**
 * The `when` has no `else` branch, so `UrlAd` and `GoogleAdManagerAd` cover every `Ad` subtype,
 * and each call yields exactly one description.
 */
fun Ad.buildGoogleImaAdDescription(
    context: Context,
    videoId: String,
    useContentPlayer: Boolean,
): AdDescription =
    when (val ad = this) {
        is Ad.UrlAd -> {
            // Strip the scheme so the tag URL becomes protocol-relative.
            GoogleImaAdDescription.Builder
                .googleImaAdDescription(ad.url.replace("https:", ""))
                .build()
        }

        is Ad.GoogleAdManagerAd -> {
            // `correlator` and `scor` both take this single millisecond timestamp, so within one
            // request the two values always match.
            val scorUnique = System.currentTimeMillis().toString()
            // Looks up the app's own package with flags 0, only to read its visible label for the
            // `an` parameter.
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val applicationName = context.packageManager.getApplicationLabel(appInfo).toString()
            val packageName = context.packageName
            // OkHttp's `addQueryParameter` percent-encodes each value. For `articleId` 42, the
            // `cust_params` value `lang=nl&article_taglist=&article_id=42` therefore travels as
            // one encoded parameter, not as three separate ones. The same holds for the store link
            // in `description_url`.
            val googleImaURI =
                "https://pubads.g.doubleclick.net/gampad/ads"
                    .toHttpUrl()
                    .newBuilder()
                    .addQueryParameter("ad_rule", "1")
                    .addQueryParameter("cmsid", ad.mrssId)
                    .addQueryParameter("cust_params", "lang=nl&article_taglist=&article_id=${ad.articleId}")
                    .addQueryParameter("correlator", scorUnique)
                    .addQueryParameter(
                        "description_url",
                        "https://play.google.com/store/apps/details?id=$packageName&hl=nl",
                    ).addQueryParameter("env", "vp")
                    .addQueryParameter("gdfp_req", "1")
                    .addQueryParameter("impl", "s")
                    .addQueryParameter("iu", ad.adUnitId)
                    .addQueryParameter("output", "vast")
                    .addQueryParameter("pp", "AAD")
                    .addQueryParameter("ppid", ad.customerId)
                    .addQueryParameter("sz", "640x360")
                    .addQueryParameter("unviewed_position_start", "1")
                    .addQueryParameter("an", applicationName)
                    .addQueryParameter("msid", packageName)
                    .addQueryParameter("url", packageName)
                    .addQueryParameter("vid", videoId)
                    .addQueryParameter("gdpr_consent", ad.consent)
                    .addQueryParameter("gdpr", "1")
                    .addQueryParameter("hl", "nl")
                    .addQueryParameter("idtype", "adid")
                    .addQueryParameter("is_lat", if (ad.limitedAdTracking) "1" else "0")
                    .addQueryParameter("rdid", ad.idfa)
                    .addQueryParameter("scor", scorUnique)
                    .addQueryParameter("tcfd", if (ad.childrenContent) "1" else "0")
                    .addQueryParameter("vad_type", "linear")
                    .addQueryParameter("vconp", if (useContentPlayer) "1" else "0")
                    .addQueryParameter("vpa", if (ad.autoplay) "autoplay" else "click")
                    .addQueryParameter("vpmute", if (ad.startMuted) "1" else "0")
                    .addQueryParameter("wta", "0")
                    .build()
                    .toString()
            // The finished URL string is the ad tag handed to IMA.
            GoogleImaAdDescription.Builder.googleImaAdDescription(googleImaURI).build()
        }
    }

/**
 * With a null ad, or one without the flag set, native IMA is off (`false`).
 */
fun createAdsConfiguration(ad: Ad?): AdsConfiguration =
    AdsConfiguration
        .Builder()
        .googleImaConfiguration(
            GoogleImaConfiguration
                .Builder()
                .useNativeIma(ad?.useNativeIma ?: false)
                .build(),
        ).build()

fun THEOplayerView.prepareView() {
}

/**
 * Each ad that begins is reported as the ad progress "Advertentie <n> van <total>" of its break,
 * with the break's maximum duration.
 */
fun Ads.configureAds(
    config: VideoConfiguration,
    send: (PlayerEvent) -> Unit,
) {
    // Each call adds another `AD_BEGIN` listener, so configuring the same `Ads` twice reports
    // every ad twice.
    addEventListener(AdsEventTypes.AD_BEGIN) { event ->
        val ad = (event as AdBeginEvent).ad
        // A missing ad or ad break gives an empty list rather than null.
        val ads = ad?.adBreak?.ads.orEmpty()
        // The position is 1-based. The second of three ads reads "Advertentie 2 van 3". An ad not
        // found in its break gives index -1 + 1, so "Advertentie 0 van 3". With no break it reads
        // "Advertentie 0 van 0".
        val info = "Advertentie ${ads.indexOfFirst { it.id == ad?.id } + 1} van ${ads.size}"
        // Progress always starts at 0.0. The break's `maxDuration` becomes a Double, or null when
        // either the ad or the break is missing.
        send(PlayerEvent.AdProgress(config, 0.0, ad?.adBreak?.maxDuration?.toDouble(), info))
    }
}
