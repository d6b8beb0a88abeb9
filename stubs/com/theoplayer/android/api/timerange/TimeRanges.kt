// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.timerange

/** Ranges of media time in seconds, as [start, end] pairs. */
class TimeRanges(private val ranges: List<Pair<Double, Double>>) {
    fun length(): Int = ranges.size

    fun getStart(index: Int): Double = ranges[index].first

    fun getEnd(index: Int): Double = ranges[index].second
}
