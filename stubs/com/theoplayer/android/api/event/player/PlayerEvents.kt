// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.event.player

import com.theoplayer.android.api.event.Event
import com.theoplayer.android.api.event.EventType

class PlayingEvent : Event<PlayingEvent>(PlayerEventTypes.PLAYING)
class PauseEvent(val currentTime: Double) : Event<PauseEvent>(PlayerEventTypes.PAUSE)
class TimeUpdateEvent(val currentTime: Double) : Event<TimeUpdateEvent>(PlayerEventTypes.TIMEUPDATE)
class SeekingEvent : Event<SeekingEvent>(PlayerEventTypes.SEEKING)
class SeekedEvent(val currentTime: Double) : Event<SeekedEvent>(PlayerEventTypes.SEEKED)
class EndedEvent : Event<EndedEvent>(PlayerEventTypes.ENDED)
class VolumeChangeEvent(val volume: Double) : Event<VolumeChangeEvent>(PlayerEventTypes.VOLUMECHANGE)
class ErrorEvent(val errorObject: Exception) : Event<ErrorEvent>(PlayerEventTypes.ERROR)
class DurationChangeEvent(val duration: Double) : Event<DurationChangeEvent>(PlayerEventTypes.DURATIONCHANGE)
class SourceChangeEvent : Event<SourceChangeEvent>(PlayerEventTypes.SOURCECHANGE)

object PlayerEventTypes {
    @JvmField val PLAYING = EventType<PlayingEvent>("playing")
    @JvmField val PAUSE = EventType<PauseEvent>("pause")
    @JvmField val TIMEUPDATE = EventType<TimeUpdateEvent>("timeupdate")
    @JvmField val SEEKING = EventType<SeekingEvent>("seeking")
    @JvmField val SEEKED = EventType<SeekedEvent>("seeked")
    @JvmField val ENDED = EventType<EndedEvent>("ended")
    @JvmField val VOLUMECHANGE = EventType<VolumeChangeEvent>("volumechange")
    @JvmField val ERROR = EventType<ErrorEvent>("error")
    @JvmField val DURATIONCHANGE = EventType<DurationChangeEvent>("durationchange")
    @JvmField val SOURCECHANGE = EventType<SourceChangeEvent>("sourcechange")
}
