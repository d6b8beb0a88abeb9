/*
 * Turns a media description into a THEOplayer SourceDescription. toSourceDescription sorts the
 * target URLs and maps each one through toTypedSource, which uses toSourceType and may add a DRM
 * configuration. It then adds ads when hasValidDuration passes, and a poster when one is
 * available. Finally it attaches the playlist, converted by toEnhancedPlaylist into running start
 * and end seconds, as metadata under the key "playlist".
 */
package be.zaltator.player.lib.model

import android.content.Context

import app.ads.buildGoogleImaAdDescription

import be.zaltator.mobile.lib.data.EnhancedPlaylist
import be.zaltator.mobile.lib.data.EnhancedPlaylistItem
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.Playlist
import be.zaltator.mobile.lib.data.TargetUrl
import be.zaltator.mobile.lib.ext.resizeUrlForScreen
import be.zaltator.player.core.Ad
import be.zaltator.player.core.MetaData

import com.theoplayer.android.api.source.SourceDescription
import com.theoplayer.android.api.source.SourceType
import com.theoplayer.android.api.source.TypedSource
import com.theoplayer.android.api.source.drm.KeySystemConfiguration
import com.theoplayer.android.api.source.drm.preintegration.VudrmDRMConfiguration
import com.theoplayer.android.api.source.metadata.MetadataDescription

/**
 * The fold builds the items in order, and each item starts where the previous one ended. Durations
 * are divided by 1000 with integer division, so the remainder of each entry is dropped. For
 * example, entries of 15000 and 30500 give (start 0, end 15, duration 15) and (start 15, end 45,
 * duration 30). Empty content gives an empty list.
 */
fun Playlist.toEnhancedPlaylist() =
    EnhancedPlaylist(
        content.fold(mutableListOf<EnhancedPlaylistItem>()) { previousPlaylist, entry ->
            val previousEntry = if (previousPlaylist.size > 0) {
                previousPlaylist[previousPlaylist.size - 1]
            } else {
                null
            }
            // Only the first entry has no predecessor, so it starts at 0.
            val start: Int = previousEntry?.end ?: 0
            val end: Int = start + entry.duration / 1000
            val duration: Int = entry.duration / 1000
            previousPlaylist.add(
                EnhancedPlaylistItem(
                    start,
                    end,
                    entry.eventType,
                    entry.skippable,
                    duration
                )
            )
            previousPlaylist
        }
    )

val MediaInfo.hasValidDuration: Boolean
    get() {
        val mediaDuration = duration
        // A null or 0 duration counts as valid, and so does any value of 30000 or more. A positive
        // value below that, such as 29999, fails, and so does a negative value.
        return mediaDuration == null || mediaDuration == 0 || mediaDuration >= 30000
    }

val MediaInfo.isLive: Boolean
    get() {
        return skinType == "live"
    }

/**
 * When hasValidDuration fails, no ad description is set at all. Otherwise a null ad passes a null
 * description to ads().
 */
fun MediaInfo.toSourceDescription(context: Context, videoId: String, metaData: MetaData?, ad: Ad?): SourceDescription {
    // The sources reach the builder in the order set by TargetUrl.typeComparator. Every source
    // shares the same drm value.
    val sourceTargets = targetUrls.sortedWith(TargetUrl.typeComparator).map {
        it.toTypedSource(drm)
    }

    val sourceDescription = SourceDescription.Builder.sourceDescription(*sourceTargets.toTypedArray())

    if (hasValidDuration) {
        val adDescription = ad?.let { ad.buildGoogleImaAdDescription(context, videoId, isLive) }
        sourceDescription.ads(adDescription)
    }

    // The image from metaData takes precedence over posterImageUrl. The !! is reached only when
    // metaData?.image is null, and the condition then guarantees that posterImageUrl is non-null.
    // Only the poster URL is resized.
    if (metaData?.image != null || posterImageUrl != null) {
        val imageUrl = metaData?.image ?: posterImageUrl!!.resizeUrlForScreen(context)
        sourceDescription.poster(imageUrl)
    }

    // Metadata is always set. When there is no playlist, the map still holds "playlist" mapped to
    // null.
    val playlistMetadata = playlist?.toEnhancedPlaylist()
    val defaultGroup = mapOf<String, Any?>("playlist" to playlistMetadata)
    sourceDescription.metadata(MetadataDescription(defaultGroup))

    return sourceDescription.build()
}

/**
 * The match is exact and case-sensitive. Any string other than these two yields null.
 */
fun String.toSourceType(): SourceType? {
    return when (this) {
        "hls" -> SourceType.HLS
        "mpeg_dash" -> SourceType.DASH
        else -> null
    }
}

/**
 * An unknown type leaves the source type unset. The DRM configuration, with fixed Widevine and
 * PlayReady license endpoints, is added only when drm is non-null, and the drm string itself is
 * handed to the vudrm builder.
 */
fun TargetUrl.toTypedSource(drm: String?): TypedSource {
    return TypedSource.Builder.typedSource(url).apply {
        val sourceType = type.value.toSourceType()
        sourceType?.let { type(it) }

        drm?.let {
            drm(
                VudrmDRMConfiguration.Builder.vudrmDrm(it)
                    .widevine(KeySystemConfiguration("https://widevine-proxy.drm.technology/proxy"))
                    .playready(KeySystemConfiguration("https://playready-license.drm.technology/rightsmanager.asmx"))
                    .build()
            )
        }
    }.build()
}
