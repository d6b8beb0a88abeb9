/*
 * Builds the player's MetaData for a given moment from a now-on-air response. selectMetaData
 * chooses the previous item when the date falls inside its window, and otherwise the current item.
 * Failing both, it uses the previous item's broadcast when the date falls inside that broadcast's
 * window, and returns null otherwise. metaDataFromNowOnAir fills each field from track metadata
 * first, then from programme or broadcast data. The image helpers pick URLs from link lists by
 * their type string.
 */
package app.audio.player

import be.zaltator.mobile.lib.data.Links
import be.zaltator.mobile.lib.data.NowOnAir
import be.zaltator.mobile.lib.data.NowOnAirResponse
import be.zaltator.mobile.lib.data.Presenter
import be.zaltator.player.core.MetaData
import java.util.Date

fun metaDataForResponse(response: NowOnAirResponse, date: Date): MetaData? {
    return selectMetaData(response, date)
}

fun getArtistImageUrl(links: Links): String? {

    return findImageUrl(links, "ARTIST")
}

fun getPresenterImageUrl(links: Links): String? {

    return findImageUrl(links, "PRESENTER")
}

fun findImageUrl(links: Links, type: String): String? {

    // Only the first entry whose type matches is used, so if that entry's url is null the result
    // is null even when a later entry of the same type has a url.
    return links.imageLinks?.firstOrNull { it.type == type }?.url
}

// Lists at most three presenter names, e.g. "met A, B, C, ...".
fun joinPresenterNames(presenters: List<Presenter>): String? {
    // An empty list returns null rather than the bare prefix, so the caller's artist value stays
    // null.
    if (presenters.isEmpty()) {
        return null
    }
    // A presenter with a null name still takes one of the three slots, giving output such as "met
    // A, , C".
    return presenters.joinToString(separator = ", ", prefix = "met ", limit = 3) { it.name.orEmpty() }
}

fun metaDataFromNowOnAir(nowOnAir: NowOnAir): MetaData {

    // Use now on air metadata if possible, otherwise fallback on programme or broadcast metadata.
    val title = nowOnAir.metadata?.title
        ?: nowOnAir.program?.mediaMetadata?.title
        ?: nowOnAir.broadcast?.mediaMetadata?.title

    // Use now on air metadata if possible, otherwise fallback on broadcast presenter names.
    val artist = nowOnAir.metadata?.artist
        ?: nowOnAir.broadcast?.presenters?.let { joinPresenterNames(it) }

    // Prefer the artist image, then the presenter image,
    // fallback to first available image.
    val artUri = nowOnAir.links?.let { getArtistImageUrl(it) }
        ?: nowOnAir.broadcast?.imageLinks?.let { getArtistImageUrl(it) }
        ?: nowOnAir.links?.let { getPresenterImageUrl(it) }
        ?: nowOnAir.broadcast?.imageLinks?.let { getPresenterImageUrl(it) }
        ?: nowOnAir.links?.imageLinks?.firstOrNull()?.url
        ?: nowOnAir.broadcast?.imageLinks?.imageLinks?.firstOrNull()?.url

    // Extras carry only the raw track fields, never the programme or broadcast fallbacks, so a
    // reader can tell whether a real song is playing.
    val extras: MutableMap<String, String> = mutableMapOf()

    nowOnAir.metadata?.title?.let { extras.put("vrt_player_song_title", it) }
    nowOnAir.metadata?.artist?.let { extras.put("vrt_player_song_artist", it) }
    nowOnAir.metadata?.author?.let { extras.put("vrt_player_song_author", it) }

    return MetaData(
        title = title,
        image = artUri,
        extras = extras,
        subtitle = artist,
    )
}

fun selectMetaData(response: NowOnAirResponse, date: Date): MetaData? {

    val previousNowOnAir = response.previous

    // Both window bounds are inclusive and both must be non-null; the comparison with true turns
    // any missing bound into a non-match.
    if (previousNowOnAir?.window?.start?.let { start ->
            previousNowOnAir.window?.end?.let { end -> date >= start && date <= end }
        } == true) {
        return metaDataFromNowOnAir(previousNowOnAir)
    }

    // The broadcast fallback runs only when now is null; a non-null now wins even if the date lies
    // outside its window.
    return response.now?.let { nowNowOnAir -> metaDataFromNowOnAir(nowNowOnAir) }
        ?: if (response.previous?.broadcast?.window?.start?.let { start ->
                response.previous?.broadcast?.window?.end?.let { end -> date >= start && date <= end }
            } == true) {

            val title = response.previous?.broadcast?.mediaMetadata?.title
                ?: response.previous?.program?.mediaMetadata?.title

            val artist = response.previous?.broadcast?.presenters?.let { joinPresenterNames(it) }

            // Unlike metaDataFromNowOnAir, this path never looks for artist images. It tries
            // presenter images, then a "DAB"-typed broadcast image, then the first broadcast
            // image.
            val artUri = previousNowOnAir?.links?.let { getPresenterImageUrl(it) }
                ?: previousNowOnAir?.broadcast?.imageLinks?.let { getPresenterImageUrl(it) }
                ?: previousNowOnAir?.broadcast?.imageLinks?.let { findImageUrl(it, "DAB") }
                ?: previousNowOnAir?.broadcast?.imageLinks?.imageLinks?.firstOrNull()?.url

            MetaData(
                title = title,
                subtitle = artist,
                image = artUri,
            )
        } else {
            null
        }
}
