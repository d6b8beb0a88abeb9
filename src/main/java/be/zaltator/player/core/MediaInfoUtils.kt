/*
 * Extension helpers that derive playback values from a MediaInfo: the channel to attribute
 * playback to, the duration in seconds, and whether it is live. Each value is computed on demand
 * from the receiver's fields and keeps no state.
 */
package be.zaltator.player.core

import app.player2.PlayableMedia
import be.zaltator.mobile.lib.data.MediaInfo

// Prefers the channel from the media's metadata, otherwise maps the known channel ids.
internal fun MediaInfo.resolveChannel(playableMedia: PlayableMedia?): Channel? = playableMedia?.metaData?.channel ?: let {
    // Reached only without a metadata channel; an unlisted non-null id becomes a Channel built
    // from the raw id, and a null id gives null.
    when(channelId) {
        "ketnet_jr",
        "ketnet_jr_hls",
        "vualto_ketnet",
        "vualto_ketnet_drm",
        "vualto_ketnet_geo" -> Channel.ketnet

        "vualto_een",
        "vualto_een_drm",
        "vualto_een_geo",
        "één" -> Channel.een

        "vualto_klara" -> Channel.klara

        "vualto_radio1" -> Channel.radio1

        "vualto_radio2" -> Channel.radio2

        "vualto_stubru" -> Channel.stubru

        "vualto_mnm",
        "vualto_mnm_flow" -> Channel.mnm

        "vualto_canvas",
        "vualto_canvas_drm",
        "vualto_canvas_geo" -> Channel.canvas

        else -> channelId?.let(::Channel)
    }
}

/**
 * A null duration counts as 0, and 90500 becomes 90.5.
 */
internal val MediaInfo.durationSeconds: Double get() = (duration ?: 0) / 1000.0

internal val MediaInfo.isLive: Boolean get() = skinType == "live"
