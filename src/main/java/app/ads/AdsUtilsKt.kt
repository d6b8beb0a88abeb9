package app.ads

import android.content.Context
import be.zaltator.player.core.Ad
import be.zaltator.player.lib.model.VideoConfiguration
import app.player2.PlayerEvent2
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.AdsConfiguration
import com.valsafen.android.api.ads.GoogleImaConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Always returns AUTO, whatever the configuration holds.
 */
fun VideoConfiguration.castStrategyFor(): CastStrategy = CastStrategy.AUTO

/**
 * Each Ad subtype yields exactly one IMA description. A UrlAd keeps its own tag, while a
 * GoogleAdManagerAd gets a tag URL built from its fields.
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
            // One timestamp fills both correlator and scor, so the two values always match within
            // a single request.
            val scorUnique = System.currentTimeMillis().toString()
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            // The app label is sent as the app name, and the package name is also used for msid
            // and url.
            val applicationName = context.packageManager.getApplicationLabel(appInfo).toString()
            val packageName = context.packageName
            // Boolean fields become "1" or "0", except autoplay, which becomes vpa "autoplay" or
            // "click". Language parameters are fixed to "nl".
            val googleImaURI =
                "https://pubads.g.doubleclick.net/gampad/ads"
                    .toHttpUrl()
                    .newBuilder()
                    .e("ad_rule", "1")
                    .e("cmsid", ad.cmsId)
                    .e("cust_params", "lang=nl&article_taglist=&article_id=${ad.articleId}")
                    .e("correlator", scorUnique)
                    .e(
                        "description_url",
                        "https://play.google.com/store/apps/details?id=$packageName&hl=nl",
                    ).e("env", "vp")
                    .e("gdfp_req", "1")
                    .e("impl", "s")
                    .e("iu", ad.adUnit)
                    .e("output", "vast")
                    .e("pp", "AAD")
                    .e("ppid", ad.ppid)
                    .e("sz", "640x360")
                    .e("unviewed_position_start", "1")
                    .e("an", applicationName)
                    .e("msid", packageName)
                    .e("url", packageName)
                    .e("vid", videoId)
                    .e("gdpr_consent", ad.gdprConsent)
                    .e("gdpr", "1")
                    .e("hl", "nl")
                    .e("idtype", "adid")
                    .e("is_lat", if (ad.lat) "1" else "0")
                    .e("rdid", ad.rdid)
                    .e("scor", scorUnique)
                    .e("tcfd", if (ad.tcfd) "1" else "0")
                    .e("vad_type", "linear")
                    .e("vconp", if (useContentPlayer) "1" else "0")
                    .e("vpa", if (ad.autoPlay) "autoplay" else "click")
                    .e("vpmute", if (ad.muted) "1" else "0")
                    .e("wta", "0")
                    .build()
                    .toString()
            GoogleImaAdDescription.Builder.googleImaAdDescription(googleImaURI).build()
        }
    }

/**
 * A null ad, or one without nativeIma, gets useNativeIma set to false.
 */
fun createAdsConfiguration(ad: Ad?): AdsConfiguration =
    AdsConfiguration
        .Builder()
        .googleImaConfiguration(
            GoogleImaConfiguration
                .Builder()
                .useNativeIma(ad?.nativeIma ?: false)
                .build(),
        ).build()

fun ValsaFenView.prepareView() {
}

fun Ads.configureAds(
    config: VideoConfiguration,
    send: (PlayerEvent2) -> Unit,
) {
}
