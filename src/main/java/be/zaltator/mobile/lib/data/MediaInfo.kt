/*
 * Serializable description of a playable media item: channel, texts, poster, playback settings,
 * DRM expiry decoded through DateSerializer, target URLs and an optional playlist.
 */
package be.zaltator.mobile.lib.data

import java.util.Date
import kotlinx.serialization.Serializable
import serializers.DateSerializer

/**
 * Only targetUrls is non-null without a default, so decoding fails when it is absent.
 */
@Serializable
data class MediaInfo(
        val channelId: String?,
        val title: String?,
        val shortDescription: String?,
        val posterImageUrl: String?,

        val duration: Int?,
        val aspectRatio: String?,
        val skinType: String?,
        val drm: String?,
        @Serializable(with = DateSerializer::class) val drmExpired: Date?,

        val targetUrls: List<TargetUrl>,
        val playlist: Playlist?
)
