package app.player2

import be.zaltator.mobile.lib.data.MediaInfo

/**
 * The states a player goes through; times are in seconds, and a null duration means unknown or
 * live.
 */
sealed class PlayerState2 {
    object IdleState : PlayerState2()

    object LoadingState : PlayerState2()

    object BufferingState : PlayerState2()

    data class LoadedState(val duration: Double?, val mediaInfo: MediaInfo?, val autoPlay: Boolean) : PlayerState2()

    data class PlayingState(val duration: Double?) : PlayerState2()

    data class PausedState(val position: Double, val duration: Double?) : PlayerState2()

    data class ClosedState(val position: Double, val duration: Double?) : PlayerState2()

    data class EndedState(val autoPlay: Boolean) : PlayerState2()
}
