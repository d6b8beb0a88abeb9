/*
 * Tracks playback of one audio configuration at a time, turning media session state changes,
 * ExoPlayer callbacks and a 500 ms polling loop into PlayerState transitions and PlayerEvents.
 * Every event goes through dispatchEvent to PlayerController.listener and to each registered
 * tracker. The fields state, configuration, duration, position and metaData are shared by all
 * these paths. The init block registers both callbacks, and release removes them. load or
 * onMediaInfoLoaded must set a configuration first, because most reporting methods emit nothing
 * while it is null.
 */
package app.audio.player

import android.content.Context
import android.os.Handler
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.session.playConfiguration
import app.player.util.PlayerErrors
import app.player.util.TimeConversions
import app.player2.PlayableMedia
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.SeekEvent
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.Playlist
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.PlayerTrackerRegistry
import be.zaltator.player.core.RetryPlaybackController
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/**
 * Maps media session and ExoPlayer callbacks, plus periodic progress polling,
 * onto player states and events.
 */
class AudioPlayerController(
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    sessionToken: MediaSessionCompat.Token,
) : RetryPlaybackController {

    /**
     * Changed only through updateState, which emits StateUpdated only when the new value differs
     * from the current one.
     */
    var state: PlayerState = PlayerState.IdleState
        private set
    /**
     * Set by load and onMediaInfoLoaded. While it is null, updateState changes state silently and
     * the report, metadata and playlist methods return without dispatching.
     */
    var configuration: AudioConfiguration? = null
        private set

    /**
     * Cached duration in seconds. It comes from the media info, is refreshed by the polling loop
     * when ExoPlayer reports a different value, and can be overridden with setDuration.
     */
    private var duration: Double? = null

    /**
     * Last known position in seconds, written only by polling of non-live media and by
     * setPosition. stop and release fall back to 0.0 when it is null.
     */
    private var position: Double? = null
    var metaData: MetaData? = null
        private set

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the progress
     * runnable runs there.
     */
    private val handler = Handler()
    /**
     * Assigned in init before the listener is added, so the non-null assertions in the listener
     * hold once construction finishes.
     */
    private var progressRunnable: Runnable? = null

    private val mediaController = MediaControllerCompat(context, sessionToken)

    // === MediaControllerCompat callback ===

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        // Session codes not matched here, and a null playbackState, leave the state unchanged.
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState?.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    // Live items report no duration. Other items convert ExoPlayer's millisecond
                    // duration with TimeConversions.
                    updateState(PlayerState.PlayingState(
                        duration = if (!exoPlayer.isCurrentMediaItemLive)
                            TimeConversions.toSeconds(exoPlayer.duration)
                        else null
                    ))
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    updateState(
                        if (exoPlayer.isCurrentMediaItemLive) {
                            // For live media the paused position is taken from the wall clock
                            // rather than from the stream offset.
                            PlayerState.PausedState(
                                position = TimeConversions.toSeconds(System.currentTimeMillis()),
                                duration = null
                            )
                        } else {
                            PlayerState.PausedState(
                                position = TimeConversions.toSeconds(exoPlayer.currentPosition),
                                duration = TimeConversions.toSeconds(exoPlayer.duration)
                            )
                        }
                    )
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    updateState(PlayerState.BufferingState)
                }
                PlaybackStateCompat.STATE_NONE -> {
                    // Keeps a Loading or Loaded state from being replaced by Idle while the
                    // session still reports no state.
                    if (state !is PlayerState.LoadingState && state !is PlayerState.LoadedState) {
                        updateState(PlayerState.IdleState)
                    }
                }
                PlaybackStateCompat.STATE_ERROR -> {
                    // If ExoPlayer holds no error, the message reads "PlaybackError: null" and the
                    // exception is null.
                    if (configuration != null) {
                        dispatchEvent(PlayerEvent.Error(
                            error = "PlaybackError: ${exoPlayer.playerError}",
                            configuration = configuration as AudioConfiguration,
                            exception = exoPlayer.playerError
                        ))
                    }
                }
            }
        }
    }

    // === ExoPlayer listener ===

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                // Removing before posting keeps at most one copy of the runnable queued; otherwise
                // each play toggle would start another 500 ms loop.
                handler.removeCallbacks(progressRunnable!!)
                handler.post(progressRunnable!!)
            } else {
                handler.removeCallbacks(progressRunnable!!)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A behind-live-window error is recovered by jumping to the default position and
            // preparing again. Any other error goes to the interface's default handling.
            if (error is ExoPlaybackException && PlayerErrors.isBehindLiveWindow(error)) {
                exoPlayer.seekToDefaultPosition()
                exoPlayer.prepare()
            } else {
                super.onPlayerError(error)
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            when (reason) {
                // Only seek discontinuities produce an analytics event. Its duration is the cached
                // field, which may still be null.
                Player.DISCONTINUITY_REASON_SEEK -> {
                    val cfg = configuration
                    if (cfg != null) {
                        dispatchEvent(PlayerEvent.Analytics(
                            event = SeekEvent.SeekEnd(
                                time = TimeConversions.toSeconds(exoPlayer.currentPosition),
                                duration = duration
                            ),
                            configuration = cfg
                        ))
                    }
                }
            }
        }
    }

    // === Progress polling, every 500 ms while playing ===

    init {
        progressRunnable = object : Runnable {
            override fun run() {
                // The runnable reschedules itself even when nothing is playing. It stops only
                // through removeCallbacks in onIsPlayingChanged(false), load or release.
                if (exoPlayer.isPlaying) {
                    val event = if (exoPlayer.isCurrentMediaItemLive) {
                        PlayerEvent.TimeUpdate(
                            currentTime = TimeConversions.toSeconds(System.currentTimeMillis()),
                            duration = null,
                            configuration = configuration!!
                        )
                    } else {
                        // Position is cached only for non-live media, so stop and release use it
                        // as the closing position.
                        position = TimeConversions.toSeconds(exoPlayer.currentPosition)
                        if (duration != TimeConversions.toSeconds(exoPlayer.duration)) {
                            duration = TimeConversions.toSeconds(exoPlayer.duration)
                        }
                        PlayerEvent.TimeUpdate(
                            currentTime = TimeConversions.toSeconds(exoPlayer.currentPosition),
                            duration = TimeConversions.toSeconds(exoPlayer.duration),
                            configuration = configuration!!
                        )
                    }
                    dispatchEvent(event)
                }
                handler.postDelayed(this, 500L)
            }
        }

        // Both registrations are undone only in release.
        mediaController.registerCallback(controllerCallback)
        exoPlayer.addListener(playerListener)
    }

    // === Service error reporting ===

    fun reportServiceError(exception: MediaServiceException) {
        // The controller passes itself as retryPlaybackController, so a handler of MediaError can
        // call retry.
        val cfg = configuration
        if (cfg != null) {
            dispatchEvent(PlayerEvent.MediaError(
                exception = exception,
                configuration = cfg,
                retryPlaybackController = this
            ))
        }
    }

    fun reportError(message: String, error: Exception?) {
        val cfg = configuration
        if (cfg != null) {
            dispatchEvent(PlayerEvent.Error(
                error = message,
                configuration = cfg,
                exception = error
            ))
        }
    }

    // === Load ===

    fun load(configuration: AudioConfiguration) {
        if (this.configuration != null) {
            // The previous item is closed at position 0.0 with no duration. Its StateUpdated still
            // carries the old configuration, because the field is reassigned afterwards.
            updateState(PlayerState.ClosedState(0.0, null))
        }

        // Stops polling for the previous item before switching.
        handler.removeCallbacks(progressRunnable!!)
        this.configuration = configuration
        metaData = configuration.metaData
        updateState(PlayerState.LoadingState)

        // Always dispatched here, with an empty MetaData() when the configuration has none. The
        // metaData field itself may stay null.
        dispatchEvent(PlayerEvent.MetaDataUpdated(configuration.metaData ?: MetaData(), configuration))
    }

    // === Media info loaded ===

    fun onMediaInfoLoaded(cfg: AudioConfiguration, mediaInfo: MediaInfo, playWhenReady: Boolean) {
        // Assigned first, so the MetaDataUpdated and StateUpdated events below carry this
        // configuration.
        configuration = cfg

        // Values from the configuration's metadata win over the media info
        val newMetaData = (cfg.metaData ?: MetaData()).copy(
            title = cfg.metaData?.title ?: mediaInfo.title,
            subtitle = cfg.metaData?.subtitle ?: mediaInfo.shortDescription,
            image = cfg.metaData?.image ?: mediaInfo.posterImageUrl
        )

        updateMetaData(newMetaData)

        // Replaces any duration cached earlier. LoadedState carries the same value.
        duration = TimeConversions.toSecondsOrNull(mediaInfo.duration)

        updateState(PlayerState.LoadedState(duration, mediaInfo, playWhenReady))
    }

    // === Metadata updates ===

    fun updateMetaData(metadata: MetaData) {
        val cfg = configuration
        if (cfg != null) {
            // Compared with equals, so passing equal metadata again dispatches nothing.
            if (metaData != metadata) {
                dispatchEvent(PlayerEvent.MetaDataUpdated(metadata, cfg))
                metaData = metadata
            }
        }
    }

    // === Event dispatch ===

    fun dispatchEvent(event: PlayerEvent) {
        // The listener is notified first and then each tracker. A tracker's handler is fetched
        // anew for every event from the context and the event's configuration.
        PlayerController.listener?.handleEvent(event, context)
        for (tracker in PlayerTrackerRegistry.getTrackers()) {
            tracker.playerEventHandler(context, event.configuration)(event)
        }
    }

    // === State management ===

    fun updateState(state: PlayerState) {
        // The event is dispatched before the field changes, so a handler reading state during
        // dispatch still sees the old value.
        if (this.state != state) {
            configuration?.let { dispatchEvent(PlayerEvent.StateUpdated(state, it)) }
            this.state = state
        }
    }

    // === Cleanup ===

    fun release() {
        // Same closing state as stop: wall-clock position for live media, otherwise the cached
        // position and duration. After that, the callbacks and the polling loop are detached.
        val finalState = if (exoPlayer.isCurrentMediaItemLive) {
            PlayerState.ClosedState(position = TimeConversions.toSeconds(System.currentTimeMillis()), duration = null)
        } else {
            PlayerState.ClosedState(position = position ?: 0.0, duration = duration)
        }
        updateState(finalState)
        mediaController.unregisterCallback(controllerCallback)
        exoPlayer.removeListener(playerListener)
        handler.removeCallbacks(progressRunnable!!)
    }

    fun stop() {
        // Emits the closing state but leaves the callbacks and polling registered, so the
        // controller can be loaded again.
        val state = if (exoPlayer.isCurrentMediaItemLive) {
            PlayerState.ClosedState(position = TimeConversions.toSeconds(System.currentTimeMillis()), duration = null)
        } else {
            PlayerState.ClosedState(position = position ?: 0.0, duration = duration)
        }
        updateState(state)
    }

    fun setEnded(autoPlay: Boolean) {
        // EndedState carries autoPlay.
        updateState(PlayerState.EndedState(autoPlay))
    }

    fun onPlaylistChanged(playlist: Playlist?) {
        // Returns without an event when nothing is loaded. A null playlist yields count 0, index
        // -1 and both buttons disabled.
        val cfg = configuration ?: return
        val tracks = playlist?.tracks
        val count = tracks?.size ?: 0
        // Example: for a three-track playlist, tracksCount is 3 and currentIndex is whatever
        // indexOf returns for the current configuration.
        val currentPosition = playlist?.let { playlist.indexOf(cfg) } ?: -1
        val nextAvailable = playlist?.nextTrack(cfg) != null
        val previousAvailable = playlist?.previousTrack(cfg) != null

        dispatchEvent(PlayerEvent.PlaylistUpdate(
            tracksCount = count,
            currentIndex = currentPosition,
            isNextButtonEnabled = nextAvailable,
            isPreviousButtonEnabled = previousAvailable,
            configuration = cfg
        ))
    }

    /**
     * Only AudioConfiguration media is replayed through the session's transport controls. Any
     * other PlayableMedia is ignored.
     */
    override fun retry(media: PlayableMedia) {
        (media as? AudioConfiguration)?.let { audioConfig ->
            mediaController.transportControls.playConfiguration(audioConfig, true)
        }
    }

    /**
     * Bypasses polling. The value is used by stop and release.
     */
    fun setPosition(value: Double?) { position = value }

    /**
     * Also feeds the duration of later SeekEnd events and closing states.
     */
    fun setDuration(value: Double?) { duration = value }

    /**
     * Emits a VolumeChanged event with the given values, or nothing when no configuration is
     * loaded.
     */
    fun emitProgress(muted: Boolean, volume: Double) {
        val cfg = configuration ?: return
        dispatchEvent(PlayerEvent.VolumeChanged(muted, volume, cfg))
    }
}
