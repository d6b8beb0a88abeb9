// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.ads

import com.theoplayer.android.api.event.Event
import com.theoplayer.android.api.event.EventListener
import com.theoplayer.android.api.event.EventType
import com.theoplayer.android.api.player.RequestCallback

class GoogleImaConfiguration private constructor(val useNativeIma: Boolean) {
    class Builder {
        private var useNativeIma = false

        fun useNativeIma(useNativeIma: Boolean) = apply { this.useNativeIma = useNativeIma }

        fun build() = GoogleImaConfiguration(useNativeIma)
    }
}

class AdsConfiguration private constructor(val googleImaConfiguration: GoogleImaConfiguration?) {
    class Builder {
        private var googleIma: GoogleImaConfiguration? = null

        fun googleImaConfiguration(configuration: GoogleImaConfiguration) = apply { googleIma = configuration }

        fun build() = AdsConfiguration(googleIma)
    }
}

/** The player's ads: their events go to the listeners, and whether one plays is kept. */
class Ads {
    private val listeners = mutableMapOf<EventType<*>, MutableList<EventListener<Event<*>>>>()
    var isPlaying: Boolean = false

    fun addEventListener(type: EventType<*>, listener: EventListener<Event<*>>) {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
    }

    /**
     * Ad events reach listeners only through this call, whereas the SDK raises them itself as ads
     * play.
     */
    fun dispatch(event: Event<*>) {
        listeners[event.type]?.toList()?.forEach { it.handleEvent(event) }
    }

    /**
     * Answers at once on the calling thread, whereas the SDK answers asynchronously.
     */
    fun requestPlaying(callback: RequestCallback<Boolean>) = callback.handleResult(isPlaying)
}
