package app.player2

import be.zaltator.mobile.lib.data.MediaInfo

/**
 * The states a player goes through; times are in seconds, and a null duration means unknown or
 * live.
 */
sealed class PlayerState {
    object IdleState : PlayerState()

    object LoadingState : PlayerState()

    object BufferingState : PlayerState()

    data class LoadedState(val duration: Double?, val mediaInfo: MediaInfo?, val autoPlay: Boolean) : PlayerState()

    data class PlayingState(val duration: Double?) : PlayerState()

    data class PausedState(val position: Double, val duration: Double?) : PlayerState()

    data class ClosedState(val position: Double, val duration: Double?) : PlayerState()

    data class EndedState(val autoPlay: Boolean) : PlayerState()
}
