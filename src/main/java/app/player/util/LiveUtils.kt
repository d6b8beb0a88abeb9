package app.player.util

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player

object LiveUtils {
    /** A live stream's edge is now. */
    fun getLiveEdgeTimeMs(player: Player): Long = System.currentTimeMillis()

    /** How far behind the live edge the player is; 0 when it doesn't know. */
    fun getLiveOffset(player: Player): Long = player.currentLiveOffset.takeIf { it != C.TIME_UNSET } ?: 0L
}
