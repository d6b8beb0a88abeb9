package util

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.player.core.MetaData

/**
 * The session's description of the media: the metadata's texts and extras, falling back to the
 * media info's; the artwork only once the media is in the player.
 */
fun mediaDescriptionCompatFrom(mediaInfo: MediaInfo, metaData: MetaData?, withArtwork: Boolean = false): MediaDescriptionCompat =
    MediaDescriptionCompat.Builder()
        .setTitle(metaData?.title ?: mediaInfo.title)
        .setSubtitle(metaData?.subtitle ?: mediaInfo.shortDescription)
        .setIconUri(if (withArtwork) (metaData?.image ?: mediaInfo.posterImageUrl)?.let(Uri::parse) else null)
        .setExtras(Bundle().apply { metaData?.extras?.forEach { (key, value) -> putString(key, value) } })
        .build()
