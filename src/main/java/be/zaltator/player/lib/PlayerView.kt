package be.zaltator.player.lib

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.FrameLayout
import app.player.util.TimeConversions
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.PlayableMedia
import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.player.core.PlayerTrackerRegistry
import be.zaltator.player.core.RetryPlaybackController
import be.zaltator.player.lib.ext.applyVideoQuality
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.model.toSourceDescription
import be.zaltator.player.lib.ui.PlayerControls
import com.theoplayer.android.api.THEOplayerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The video player: the SDK's view with the configuration's player config and source, its events
 * passed on to the handlers and to the registered trackers, and the native controls on top when the
 * configuration asks for them. A media error is passed on with this view as the one that retries.
 */
@SuppressLint("ViewConstructor")
class PlayerView(activity: Activity, private val config: VideoConfiguration) : FrameLayout(activity), RetryPlaybackController {
    private val scope = MainScope()
    private val theoPlayerView = THEOplayerView(activity, config.playerConfig())
    private val player = theoPlayerView.player
    private val bridge = PlayerEventBridge(player, config)
    private val controls: PlayerControls?

    val fullScreenManager: THEOplayerView.FullScreenManager
        get() = theoPlayerView.fullScreenManager

    init {
        addView(theoPlayerView)
        bridge.addListener { event ->
            for (tracker in PlayerTrackerRegistry.getTrackers()) {
                tracker.playerEventHandler(context, config)(event)
            }
        }
        controls = if (config.nativeUiConfiguration?.useNativeUiControls == true) {
            PlayerControls(context, config, theoPlayerView, bridge, scope).also { addView(it) }
        } else {
            null
        }
        load(config)
    }

    private fun load(media: VideoConfiguration) {
        scope.launch {
            try {
                val mediaInfo = media.mediaInfo(context)
                player.source = mediaInfo.toSourceDescription(context, media.mediaUri.toString(), media.metaData, media.ad)
                player.applyVideoQuality(media.videoQuality)
                bridge.send(PlayerEvent.StateUpdated(PlayerState.LoadedState(TimeConversions.toSecondsOrNull(mediaInfo.duration), mediaInfo, media.autoPlay), media))
                if (media.autoPlay) player.play()
            } catch (e: MediaServiceException) {
                bridge.send(PlayerEvent.MediaError(e, media, this@PlayerView))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                bridge.send(PlayerEvent.Error(e.message ?: "Media info unavailable", media, e))
            }
        }
    }

    /** Loads the media again, e.g. with the video token of a completed login. */
    override fun retry(playableMedia: PlayableMedia) {
        (playableMedia as? VideoConfiguration)?.let(::load)
    }

    fun addEventHandler(handler: (PlayerEvent) -> Unit) = bridge.addListener(handler)

    fun removeEventHandler(handler: (PlayerEvent) -> Unit) = bridge.removeListener(handler)

    fun play() = player.play()

    fun pause() = player.pause()

    /** Pauses and goes back to the start. */
    fun stop() {
        player.pause()
        player.setCurrentTime(0.0)
    }

    /** Closes the player: pauses it and reports where it was closed. */
    fun close() {
        player.requestCurrentTime { time ->
            player.pause()
            bridge.send(PlayerEvent.StateUpdated(PlayerState.ClosedState(time, player.duration.takeIf { !it.isNaN() }), config))
        }
    }

    fun mute() {
        player.isMuted = true
    }

    fun unmute() {
        player.isMuted = false
    }

    fun seekTo(seconds: Double) = player.setCurrentTime(seconds)

    fun setPlayerUiEnabled() {
        controls?.setUiEnabled(true)
        controls?.showControls()
    }

    fun exitFullscreenAndHideUi() {
        fullScreenManager.exitFullScreen()
        controls?.hideControls()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controls?.release()
        scope.cancel()
    }
}
