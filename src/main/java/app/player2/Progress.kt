/*
 * Holds a playback position with its duration and timestamp, and flags the final stretch.
 */
package app.player2

data class Progress(val time: Double, val duration: Double, val timestamp: Long) {

    /**
     * Only media over 60 seconds qualify; with a duration of 100, time 85 counts as near the end.
     */
    val isNearEnd: Boolean
        get() = duration > 60 && (time + 15) >= duration
}
