package app.player.util

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException

object PlayerErrors {
    /** The live stream moved on past the position the player was at. */
    fun isBehindLiveWindow(error: ExoPlaybackException): Boolean = error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
}
