package be.zaltator.player.lib

import android.app.PictureInPictureParams
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.player.PipController
import app.player2.PlayerEvent
import app.player2.PlayerState
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.ui.PipActionReceiver

/**
 * Plays the video in the extra "Configuration" fullscreen, in picture-in-picture from the start when
 * the configuration says so, and ends with the video when it asks to leave fullscreen at the end.
 */
class FullscreenPlayerActivity : AppCompatActivity(), PipController {
    private lateinit var configuration: VideoConfiguration
    private lateinit var playerView: PlayerView
    private var isPaused = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configuration = intent.getParcelableExtra("Configuration")!!
        playerView = PlayerView(this, configuration)
        setContentView(playerView)
        playerView.fullScreenManager.requestFullScreen()
        playerView.addEventHandler(::onPlayerEvent)
        PipActionReceiver.setController(this)
        if (configuration.startInPip) {
            enterPictureInPictureMode(pipParams())
        }
    }

    private fun onPlayerEvent(event: PlayerEvent) {
        if (event !is PlayerEvent.StateUpdated) return
        when (event.state) {
            is PlayerState.PlayingState, is PlayerState.PausedState -> {
                isPaused = event.state is PlayerState.PausedState
                if (isInPictureInPictureMode) setPictureInPictureParams(pipParams())
            }
            is PlayerState.EndedState -> if (configuration.exitFullscreenOnEnd) finish()
            else -> Unit
        }
    }

    /** The picture-in-picture window's play or pause action, for the player's current state. */
    private fun pipParams(): PictureInPictureParams =
        PictureInPictureParams.Builder().setActions(listOf(PipActionReceiver.createPlayPauseAction(this, isPaused))).build()

    override fun playPlayer() = playerView.play()

    override fun pausePlayer() = playerView.pause()

    override fun onDestroy() {
        PipActionReceiver.setController(null)
        playerView.close()
        super.onDestroy()
    }
}
