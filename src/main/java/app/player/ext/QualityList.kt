/*
 * Wraps a plain list of video qualities as the player's QualityList type, with iteration, length
 * and indexed access all served by the list.
 */
package app.player.ext

import com.theoplayer.android.api.player.track.mediatrack.quality.QualityList
import com.theoplayer.android.api.player.track.mediatrack.quality.VideoQuality

internal fun List<VideoQuality>.asQualityList(): QualityList<VideoQuality> =
    object : QualityList<VideoQuality> {

        override fun iterator(): Iterator<VideoQuality> =
            this@asQualityList.iterator()

        override fun length(): Int =
            size

        // An out-of-range index throws just as the list itself would.
        override fun getItem(index: Int): VideoQuality =
            this@asQualityList[index]
    }
