package player.progress

import app.player2.Progress
import be.zaltator.player.core.MediaUri

/**
 * How progress is kept: a media's key is its media reference (the one the resume points service
 * uses) or, for a stream, its URL; a progress is stored as "time,duration,timestamp".
 */
object ProgressCodec {
    private const val MEDIA_REFERENCE_SCHEME = "vrtmediareference://"

    fun keyOf(uri: MediaUri): String = toRemoteKey(uri.rawUri)

    /** The resume points service's media id for a key or a raw media URI. */
    fun toRemoteKey(key: String): String = key.removePrefix(MEDIA_REFERENCE_SCHEME)

    fun encode(progress: Progress): String = "${progress.time},${progress.duration},${progress.timestamp}"

    fun decode(value: String): Progress {
        val (time, duration, timestamp) = value.split(',')
        return Progress(time.toDouble(), duration.toDouble(), timestamp.toLong())
    }
}

/**
 * A saved position, as the listener and the upload see it.
 */
data class ProgressUpdate(val key: String, val time: Double, val duration: Double, val title: String?)
