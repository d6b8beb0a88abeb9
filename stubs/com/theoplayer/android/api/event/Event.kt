// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.event

open class Event<E : Event<E>>(val type: EventType<E>)

class EventType<E : Event<E>>(val name: String)

fun interface EventListener<E> {
    fun handleEvent(event: E)
}
