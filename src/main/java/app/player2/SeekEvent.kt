/*
 * Marks a seek's start, then its end with the landing time and optional duration.
 */
package app.player2

sealed class SeekEvent {

    object SeekStart : SeekEvent()

    data class SeekEnd(val time: Double, val duration: Double?) : SeekEvent()
}
