// Stand-in for the video player SDK (a renderer that can't be had here).
// The player decodes nothing: it keeps its source, time (running with the clock while it plays),
// duration, pause state, volume, tracks and qualities, fires the SDK's events to its listeners on
// the calling thread and answers its request calls at once. The duration and the ranges are what
// the stream reports: NaN and none until it does.
package com.valsafen.android.api.player

import android.os.SystemClock
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.DurationChangeEvent
import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayingEvent
import com.valsafen.android.api.event.player.SeekedEvent
import com.valsafen.android.api.event.player.SeekingEvent
import com.valsafen.android.api.event.player.SourceChangeEvent
import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.valsafen.android.api.event.player.VolumeChangeEvent
import com.valsafen.android.api.player.track.mediatrack.quality.VideoTrack
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges

class Player {
    private val listeners = mutableMapOf<EventType<*>, MutableList<EventListener<Event<*>>>>()
    private var time = 0.0
    private var playingSince = 0L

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
            dispatch(SourceChangeEvent())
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
        get() = if (isPaused) time else time + (SystemClock.elapsedRealtime() - playingSince) / 1000.0

    fun addEventListener(type: EventType<*>, listener: EventListener<Event<*>>) {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
    }

    fun dispatch(event: Event<*>) {
        listeners[event.type]?.toList()?.forEach { it.handleEvent(event) }
    }

    fun play() {
        if (isPaused) {
            playingSince = SystemClock.elapsedRealtime()
            isPaused = false
            dispatch(PlayingEvent())
        }
    }

    fun pause() {
        if (!isPaused) {
            time = currentTime
            isPaused = true
            dispatch(PauseEvent(time))
        }
    }

    fun setCurrentTime(seconds: Double) {
        dispatch(SeekingEvent())
        time = seconds
        playingSince = SystemClock.elapsedRealtime()
        dispatch(SeekedEvent(seconds))
        dispatch(TimeUpdateEvent(seconds))
    }

    fun requestCurrentTime(callback: RequestCallback<Double>) = callback.handleResult(currentTime)

    fun requestSeekable(callback: RequestCallback<TimeRanges>) = callback.handleResult(seekable)

    fun requestBuffered(callback: RequestCallback<TimeRanges>) = callback.handleResult(buffered)
}
