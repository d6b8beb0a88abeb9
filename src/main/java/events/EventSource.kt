/*
 * Passes sign-in events from emit to collectors of events through one shared flow. tryEmit never
 * waits, so an event is lost when no one collects or the 16-slot buffer is full.
 */
package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

enum class LoginEvent {
    PASSWORD_WAS_RESET,
}

/**
 * The sign-in screens' events, for whoever collects them.
 */
object EventSource {
    private val mutableEvents = MutableSharedFlow<LoginEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<LoginEvent> = mutableEvents

    fun emit(event: LoginEvent) {
        mutableEvents.tryEmit(event)
    }
}
