package app.player.util

import com.google.android.exoplayer2.C

object TimeConversions {
    /** Milliseconds as seconds; the player's unknown time (C.TIME_UNSET) is NaN. */
    fun toSeconds(milliseconds: Long): Double = if (milliseconds == C.TIME_UNSET) Double.NaN else milliseconds / 1000.0

    fun toSecondsOrNull(milliseconds: Int?): Double? = milliseconds?.let { it / 1000.0 }
}
