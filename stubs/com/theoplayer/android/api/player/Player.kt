// Stand-in for the video player SDK (a renderer that can't be had here).
// The player decodes nothing: it keeps its source, time (running with the clock while it plays),
// duration, pause state, volume, tracks and qualities, fires the SDK's events to its listeners on
// the calling thread and answers its request calls at once. A source's stream is read by
// standin.StreamReader; until it is read the clock does not run (a play() asked for meanwhile
// starts then). An on-demand stream's length is the duration and the seekable range, and its end
// pauses the player and fires the ended event; a live one's duration is infinite; one that tells
// nothing leaves the duration NaN and no ranges.
package com.theoplayer.android.api.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.theoplayer.android.api.ads.Ads
import com.theoplayer.android.api.event.Event
import com.theoplayer.android.api.event.EventListener
import com.theoplayer.android.api.event.EventType
import com.theoplayer.android.api.event.player.DurationChangeEvent
import com.theoplayer.android.api.event.player.EndedEvent
import com.theoplayer.android.api.event.player.PauseEvent
import com.theoplayer.android.api.event.player.PlayingEvent
import com.theoplayer.android.api.event.player.SeekedEvent
import com.theoplayer.android.api.event.player.SeekingEvent
import com.theoplayer.android.api.event.player.SourceChangeEvent
import com.theoplayer.android.api.event.player.TimeUpdateEvent
import com.theoplayer.android.api.event.player.VolumeChangeEvent
import com.theoplayer.android.api.player.track.mediatrack.quality.VideoTrack
import com.theoplayer.android.api.player.track.texttrack.TextTrack
import com.theoplayer.android.api.source.SourceDescription
import com.theoplayer.android.api.timerange.TimeRanges
import standin.StreamReader

class Player {
    private val listeners = mutableMapOf<EventType<*>, MutableList<EventListener<Event<*>>>>()
    private var time = 0.0
    private var playingSince = 0L
    /** False while the source's stream is being read. */
    private var ready = true
    private val handler = Handler(Looper.getMainLooper())
    private val reachEnd = Runnable {
        time = duration
        isPaused = true
        dispatch(EndedEvent())
    }

    val ads = Ads()
    val textTracks = mutableListOf<TextTrack>()
    val videoTracks = mutableListOf<VideoTrack>()
    var isPaused = true
        private set
    var seekable = TimeRanges(emptyList())
    var buffered = TimeRanges(emptyList())

    var source: SourceDescription? = null
        set(value) {
            field = value
            time = 0.0
            ready = false
            handler.removeCallbacks(reachEnd)
            dispatch(SourceChangeEvent())
            StreamReader.read(value?.sources?.firstOrNull()?.src) { info ->
                if (source === value) {
                    seekable = TimeRanges(if (info.live || info.duration.isNaN()) emptyList() else listOf(0.0 to info.duration))
                    duration = if (info.live) Double.POSITIVE_INFINITY else info.duration
                    ready = true
                    if (!isPaused) start()
                }
            }
        }

    var duration: Double = Double.NaN
        set(value) {
            field = value
            dispatch(DurationChangeEvent(value))
        }

    var isMuted: Boolean = false
        set(value) {
            field = value
            dispatch(VolumeChangeEvent(if (value) 0.0 else 1.0))
        }

    val currentTime: Double
        get() = if (isPaused || !ready) time else (time + (SystemClock.elapsedRealtime() - playingSince) / 1000.0).coerceAtMost(duration)

    fun addEventListener(type: EventType<*>, listener: EventListener<Event<*>>) {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
    }

    fun dispatch(event: Event<*>) {
        listeners[event.type]?.toList()?.forEach { it.handleEvent(event) }
    }

    fun play() {
        if (isPaused) {
            // Playing again after the end starts over.
            if (time >= duration) time = 0.0
            isPaused = false
            if (ready) start()
        }
    }

    private fun start() {
        playingSince = SystemClock.elapsedRealtime()
        dispatch(PlayingEvent())
        scheduleEnd()
    }

    /** A playing media of known length ends when the clock reaches its duration. */
    private fun scheduleEnd() {
        handler.removeCallbacks(reachEnd)
        if (!isPaused && ready && duration.isFinite()) {
            handler.postDelayed(reachEnd, ((duration - currentTime) * 1000).toLong().coerceAtLeast(0))
        }
    }

    fun pause() {
        if (!isPaused) {
            time = currentTime
            isPaused = true
            handler.removeCallbacks(reachEnd)
            dispatch(PauseEvent(time))
        }
    }

    fun setCurrentTime(seconds: Double) {
        dispatch(SeekingEvent())
        time = seconds
        playingSince = SystemClock.elapsedRealtime()
        scheduleEnd()
        dispatch(SeekedEvent(seconds))
        dispatch(TimeUpdateEvent(seconds))
    }

    fun requestCurrentTime(callback: RequestCallback<Double>) = callback.handleResult(currentTime)

    fun requestSeekable(callback: RequestCallback<TimeRanges>) = callback.handleResult(seekable)

    fun requestBuffered(callback: RequestCallback<TimeRanges>) = callback.handleResult(buffered)
}
