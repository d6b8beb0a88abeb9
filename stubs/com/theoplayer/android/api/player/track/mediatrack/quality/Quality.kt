// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.player.track.mediatrack.quality

interface QualityList<T> : Iterable<T> {
    fun length(): Int

    fun getItem(index: Int): T
}

class VideoQuality(val height: Int)

/** A video track with its qualities and the ones the player is to choose from. */
class VideoTrack(val qualities: QualityList<VideoQuality>?) {
    var isEnabled: Boolean = true
    var targetQuality: VideoQuality? = null
    var targetQualities: QualityList<VideoQuality>? = null
}
