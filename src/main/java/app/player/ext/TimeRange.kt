package app.player.ext

/**
 * A range of media time in seconds.
 */
data class TimeRange(val start: Double, val end: Double)
