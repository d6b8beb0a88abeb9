package app.player

/**
 * What the picture-in-picture actions control: the player on screen.
 */
interface PipController {
    fun playPlayer()

    fun pausePlayer()
}
