package app.player2

/**
 * Idle, Playing and Paused carry no data, so each is one shared object.
 */
sealed class PlayerState {

    class Seeking(time: Double) : PlayerState()

    object Idle : PlayerState()

    object Playing : PlayerState()

    object Paused : PlayerState()
}
