package be.zaltator.player.lib.ext

import app.player.ext.TimeRange
import app.player.ext.asQualityList
import be.zaltator.player.lib.VideoQuality
import com.theoplayer.android.api.player.Player
import com.theoplayer.android.api.player.RequestCallback
import com.theoplayer.android.api.player.track.texttrack.TextTrackMode
import com.theoplayer.android.api.timerange.TimeRanges
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the buffered time ranges are known and returns the last one as a [TimeRange].
 */
suspend fun Player.awaitBuffered(): TimeRange? = suspendCoroutine { cont ->
    requestBuffered(object : RequestCallback<TimeRanges> {
        override fun handleResult(result: TimeRanges) {
            // Each callback must fire once: a second call throws because the continuation was
            // already resumed. If it never fires, the caller stays suspended, and cancellation
            // does not end the wait.
            cont.resume(result.lastRange())
        }
    })
}

/**
 * Suspends until the current playback position is known and returns it in seconds.
 */
suspend fun Player.awaitCurrentTime(): Double = suspendCoroutine { cont ->
    requestCurrentTime(object : RequestCallback<Double> {
        override fun handleResult(result: Double) {
            cont.resume(result)
        }
    })
}

/**
 * Returns true if the player has any text tracks (subtitles or captions) available.
 */
val Player.hasTextTracks: Boolean
    get() = textTracks.any()

/**
 * Suspends until the ads playing state is resolved and returns true if an ad is playing.
 */
suspend fun Player.awaitAdPlaying(): Boolean = suspendCoroutine { cont ->
    ads.requestPlaying(object : RequestCallback<Boolean> {
        override fun handleResult(result: Boolean) {
            cont.resume(result)
        }
    })
}

/**
 * Returns true if the player is configured for live streaming (infinite, maximal or NaN duration).
 */
val Player.isLiveStream: Boolean
    get() = duration == Double.POSITIVE_INFINITY || duration == Double.MAX_VALUE || duration.isNaN()

/**
 * Returns the last time range from a [TimeRanges] object, or null if the object is empty.
 */
private fun TimeRanges.lastRange(): TimeRange? =
    if (length() == 0) {
        // Empty ranges give null rather than a zero-length range.
        null
    } else {
        // Only the last range is kept. Ranges [0–10] and [20–35] give TimeRange(20, 35).
        TimeRange(start = getStart(length() - 1), end = getEnd(length() - 1))
    }

/**
 * Suspends until the seekable time ranges are known and returns the last one as a [TimeRange].
 */
suspend fun Player.awaitSeekable(): TimeRange? = suspendCoroutine { cont ->
    requestSeekable(object : RequestCallback<TimeRanges> {
        override fun handleResult(result: TimeRanges) {
            cont.resume(result.lastRange())
        }
    })
}

/**
 * Shows or hides subtitle text on the first available text track.
 */
fun Player.setSubtitlesShown(shown: Boolean) {
    // Only the first text track changes, and with no tracks nothing happens.
    textTracks.firstOrNull()?.let {
        it.mode = if (shown) TextTrackMode.SHOWING else TextTrackMode.HIDDEN
    }
}

/**
 * Applies a [VideoQuality] constraint to the currently enabled video track.
 *
 * [VideoQuality.Maximum] limits the target qualities to those no taller than the requested
 * height. [VideoQuality.Exact] targets the tallest quality not above the requested height.
 * Both fall back to the lowest available quality.
 */
fun Player.applyVideoQuality(quality: VideoQuality) {
    // Without an enabled track or any qualities, the current targets are left unchanged.
    val track = videoTracks.firstOrNull { it.isEnabled } ?: return
    val qualities = track.qualities ?: return
    if (qualities.length() == 0) return

    when (quality) {
        is VideoQuality.Maximum -> {
            // Heights 360, 720, 1080 with a limit of 720 give [360, 720]. A limit of 240 gives
            // [360].
            val filtered = qualities
                .filter { it.height <= quality.verticalResolutionPx }
                .toMutableList()
                .apply {
                    // Kind of fail-safe if all available qualities are 'too high' we actually
                    // want to pick the lowest.
                    if (isEmpty()) {
                        // The length check above guarantees at least one quality here.
                        add(qualities.minByOrNull { it.height }!!)
                    }
                }
            // This clears a single quality pinned by an earlier Exact call, so only the filtered
            // list is set.
            track.targetQuality = null
            track.targetQualities = filtered.asQualityList()
        }

        is VideoQuality.Exact -> {
            // Heights 360, 720, 1080 with a request of 900 give 720. A request of 240 gives 360.
            val closest = qualities
                .filter { it.height <= quality.verticalResolutionPx }
                .maxByOrNull { it.height }
                ?: qualities.minByOrNull { it.height }!!

            // Both the list and the single target name the same quality.
            track.targetQualities = listOf(closest).asQualityList()
            track.targetQuality = closest
        }
    }

}
