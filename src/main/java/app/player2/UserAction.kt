package app.player2

/**
 * NextTrack, PreviousTrack and Restart carry no data, so each is one shared object.
 */
sealed class UserAction {

    class ConnectToCast(time: Double) : UserAction()

    object NextTrack : UserAction()

    object PreviousTrack : UserAction()

    object Restart : UserAction()
}
