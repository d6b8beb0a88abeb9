/*
 * Turns a string-keyed map into a VideoConfiguration. Each plain field is read under its own key
 * through valueOf, the environment through environmentFromMap, and the metaData and ad sub-maps
 * through mapObject. The skin's style sheet name picks a Skin value.
 */
package app.mapper

import be.zaltator.player.core.Ad
import be.zaltator.player.core.MediaUri
import be.zaltator.player.lib.model.Skin
import be.zaltator.player.lib.model.VideoConfiguration

/**
 * The skin must be one of the three style sheet names. Any other name throws
 * IllegalArgumentException, so the configuration is never built.
 */
internal fun Map<String, Any?>.toVideoConfiguration() = VideoConfiguration(
    mediaUri = MediaUri.parse(valueOf("mediaUri")),
    context = valueOf("context"),
    env = environmentFromMap(),
    shouldLog = valueOf("shouldLog"),
    shouldReactToOtherPlayers = valueOf("shouldReactToOtherPlayers"),
    autoPlay = valueOf("autoPlay"),
    webExclusive = valueOf("webExclusive"),
    paid = valueOf("paid"),
    chromeless = valueOf("chromeless"),
    showUiOnlyInFullscreen = valueOf("showUiOnlyInFullscreen"),
    startInPip = valueOf("startInPip"),
    skin = when (valueOf<String>("skin")) {
        "sporza.css" -> Skin.Sporza
        "vrt.css" -> Skin.Vrt
        "vrtnws.css" -> Skin.VrtNws
        else -> throw IllegalArgumentException("Unknown skin")
    },
    language = valueOf("language"),
    clientCode = valueOf("clientCode"),
    videoIdentityToken = valueOf("videoIdentityToken"),
    metaData = mapObject("metaData", ::mapToMetaData),
    ad = mapObject("ad") {
        // A null flag falls back to a default: limitedAdTracking and autoplay become true, while
        // childrenContent and startMuted become false. For example, an ad map whose startMuted is
        // null gives startMuted false.
        Ad.GoogleAdManagerAd(
            mrssId = it.valueOf("mrssId"),
            adUnitId = it.valueOf("adUnitId"),
            limitedAdTracking = it.valueOf<Boolean?>("limitedAdTracking") ?: true,
            childrenContent = it.valueOf<Boolean?>("childrenContent") ?: false,
            idfa = it.valueOf("idfa"),
            consent = it.valueOf("consent"),
            customerId = it.valueOf("customerId"),
            articleId = it.valueOf("articleId"),
            autoplay = it.valueOf<Boolean?>("autoplay") ?: true,
            startMuted = it.valueOf<Boolean?>("startMuted") ?: false
        )
    }
)
