package be.zaltator.player.lib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.mediarouter.app.MediaRouteButton
import be.zaltator.player.core.PlayerTrackerRegistry
import be.zaltator.player.lib.PlayerEventBridge
import be.zaltator.player.lib.ext.awaitBuffered
import be.zaltator.player.lib.ext.awaitCurrentTime
import be.zaltator.player.lib.ext.awaitAdPlaying
import be.zaltator.player.lib.ext.awaitSeekable
import be.zaltator.player.lib.ext.hasTextTracks
import be.zaltator.player.lib.ext.isLiveStream
import be.zaltator.player.lib.ext.setSubtitlesShown
import be.zaltator.player.lib.model.VideoConfiguration
import be.zaltator.player.lib.ui.elements.IconName
import chapter.Chapter
import chapter.ChapterType
import chapter.toChapters
import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.player.Player
import databinding.PlayerControlsBinding
import app.player2.PlayerEvent
import app.player2.UserAction
import app.player2.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R
import app.player.ext.fadeIn
import app.player.ext.fadeOut

@SuppressLint("ViewConstructor")
class PlayerControls(
    context: Context,
    private var config: VideoConfiguration,
    private val theoPlayerView: THEOplayerView,
    private val listenerProxy: PlayerEventBridge = PlayerEventBridge(theoPlayerView.player, config),
    private val lifecycleScope: CoroutineScope
) : ConstraintLayout(context) {
    private var fadeOutJob: Job? = null
    private var seekBackwardJob: Job? = null
    private var seekForwardJob: Job? = null
    private var loadingJob: Job? = null
    private var backgroundClickJob: Job? = null

    private var isPlaying = false
    private var touchX = 0f
    private val skipBackwardDebouncer = ClickDebouncer(1000)
    private val skipForwardDebouncer = ClickDebouncer(1000)
    private val backgroundDebouncer = ClickDebouncer(250)
    private var isLoading: Boolean = false
    private var subtitlesShown: Boolean = false

    private var isSeeking: Boolean = false
    private var uiEnabled = true

    private var chapters: List<Chapter>? = null
    private var currentSegment: Chapter? = null

    private val viewBinding = PlayerControlsBinding.inflate(LayoutInflater.from(context), this)
    private fun getPlayer(): Player = theoPlayerView.player

    private val seekBackwardDuration: Double
        get() = config.nativeUiConfiguration?.seekBackward ?: DEFAULT_SEEK_SECONDS

    private val seekForwardDuration: Double
        get() = config.nativeUiConfiguration?.seekForward ?: DEFAULT_SEEK_SECONDS

    private val playerListener = { event: PlayerEvent ->
        if (event is PlayerEvent.StateUpdated) {
            this.isPlaying =
                (event.state is PlayerState.PlayingState)
            debouncedUpdateLoadingState(event.state is PlayerState.LoadingState)

            if (event.state is PlayerState.LoadedState) {
                this.chapters =
                    event.state.mediaInfo?.playlist?.content?.toChapters()
                        ?: emptyList()
            }
        } else if (event is PlayerEvent.TimeUpdate) {
            currentSegment = findSegment(event.currentTime.toInt())
        }

        updateState()
    }

    init {
        viewBinding.playPauseOverlay.setOnClickListener { togglePlayback() }
        viewBinding.playPause.setOnClickListener { togglePlayback() }
        viewBinding.fullscreen.setOnClickListener { toggleFullScreen() }
        viewBinding.fullscreen.visibility = if (config.allowFullscreen) VISIBLE else GONE
        viewBinding.clickBlocker.setOnClickListener {
            // Consumes the click without doing anything
        }
        viewBinding.eventButton.setOnClickListener { sendPlaybackEvent() }
        viewBinding.subtitles.setOnClickListener { toggleSubtitles() }
        viewBinding.live.setOnClickListener { lifecycleScope.launch { seekToLiveWindow() } }
        viewBinding.forward.setOnClickListener { lifecycleScope.launch { seekForward() } }
        viewBinding.backward.setOnClickListener { lifecycleScope.launch { seekBackward() } }
        viewBinding.background.setOnClickListener { onBackgroundClickHandler() }
        viewBinding.skipTrailer.setOnClickListener { lifecycleScope.launch { skipTrailer() } }

        if (config.nativeUiConfiguration?.customChromecastIntegration == true) {
            val castButton = object : MediaRouteButton(context) {
                override fun performClick(): Boolean {
                    lifecycleScope.launch {
                        val currentTime = getPlayer().awaitCurrentTime()
                        dispatchEvent(PlayerEvent.Action(UserAction.ConnectToCast(currentTime), config))
                    }
                    return true
                }
            }
            castButton.setAlwaysVisible(true)
            viewBinding.castContainer.addView(castButton)
        }

        listenerProxy.addListener(playerListener)
        setupSeekBar()
        updateState(true)
    }

    @SuppressLint("SetTextI18n")
    suspend fun seekBackward() {
        val clicks = skipBackwardDebouncer.registerClick()
        viewBinding.backward.apply {
            label = "-" + (clicks * seekBackwardDuration).toInt() + " sec"
            fadeLabel(200)
        }

        seekBackwardJob = viewBinding.backward.animateLabel(200, 1000, seekBackwardJob)

        seekBy(-seekBackwardDuration)
    }

    /**
     * Seeks to a specified position relative to the current video time.
     *
     * The new time is the current video time plus the given seconds.
     *
     * - For non-live streams, the player jumps to the new time.
     * - For live streams, nothing happens if the seekable range is null or if the new time
     *   lies outside the seekable range; otherwise the player jumps to the new time.
     *
     * @param seconds The offset in seconds to seek relative to the current position.
     *               Positive values seek forward, negative values seek backward.
     */
    suspend fun seekBy(seconds: Double) {
        val currentTime = getPlayer().awaitCurrentTime()
        val newTime = currentTime + seconds

        if (!getPlayer().isLiveStream) {
            getPlayer().setCurrentTime(newTime)
        } else {
            val seekableRange = getPlayer().awaitSeekable() ?: return

            if (newTime in seekableRange.start..seekableRange.end) {
                getPlayer().setCurrentTime(newTime)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    suspend fun seekForward() {
        val clicks = skipForwardDebouncer.registerClick()
        viewBinding.forward.apply {
            label = "+" + (clicks * seekForwardDuration).toInt() + " sec"
            fadeLabel(200)
        }
        seekForwardJob = viewBinding.forward.animateLabel(200, 1000, seekForwardJob)
        seekBy(seekForwardDuration)
    }

    suspend fun seekToLiveWindow() {
        val range = getPlayer().awaitSeekable() ?: return
        getPlayer().setCurrentTime(range.end)
    }

    fun dispatchEvent(event: PlayerEvent) {
        for (tracker in PlayerTrackerRegistry.getTrackers()) {
            tracker.playerEventHandler(context, config)(event)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setupSeekBar() {
        val horizontalSpace =
            resources.getDimensionPixelSize(R.dimen.player_video_controls_progressbar_space_horizontal)
        viewBinding.progress.setPadding(horizontalSpace, 0, horizontalSpace, 0)
        viewBinding.progress.max = getPlayer().duration.toInt()
        viewBinding.progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    if (!getPlayer().isLiveStream) {
                        viewBinding.time.text = DateUtils.formatElapsedTime(progress.toLong())
                    } else {
                        val liveSecondsLeft = viewBinding.progress.max - progress

                        viewBinding.time.text =
                            "-${DateUtils.formatElapsedTime(liveSecondsLeft.toLong())}"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
                fadeOutJob?.cancel()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (getPlayer().isLiveStream) {
                    lifecycleScope.launch {
                        val range = getPlayer().awaitSeekable() ?: return@launch
                        val newTime = viewBinding.progress.progress + range.start
                        getPlayer().setCurrentTime(newTime)
                    }
                } else {
                    getPlayer().setCurrentTime(viewBinding.progress.progress.toDouble())
                }

                isSeeking = false
                debounceFadeOut()
            }
        })
    }

    fun showControls() {
        uiEnabled = true
        viewBinding.container.fadeIn(200)
        debounceFadeOut()
    }

    suspend fun skipTrailer() {
        val trailerEndTime = currentSegment?.end?.minus(getPlayer().awaitCurrentTime()) ?: 0.0
        seekBy(trailerEndTime)
    }

    fun toggleFullScreen() {
        if (theoPlayerView.fullScreenManager.isFullScreenToggleInProgress) return
        if (theoPlayerView.fullScreenManager.isFullScreen) {
            theoPlayerView.fullScreenManager.exitFullScreen()
        } else {
            theoPlayerView.fullScreenManager.requestFullScreen()
        }
    }

    fun togglePlayback() {
        if (!isPlaying) {
            getPlayer().play()
        } else {
            getPlayer().pause()
        }
    }

    fun toggleSubtitles() {
        subtitlesShown = !subtitlesShown
        getPlayer().setSubtitlesShown(subtitlesShown)
        updateState(false)
    }

    fun updatePlayPauseButton(autoFadeOut: Boolean) {
        // Hide play/pause buttons if in the loading state
        val visibility = if (isLoading) GONE else VISIBLE

        // Update active play/pause overlay state
        viewBinding.playPauseOverlay.visibility = visibility
        viewBinding.playPauseOverlay.updateState(
            !isPlaying,
            !autoFadeOut
        )

        viewBinding.playPause.visibility = visibility

        // Update accessibility based on play/pause button state
        if (!isPlaying) {
            viewBinding.playPause.icon = IconName.PlayPause
            viewBinding.playPause.contentDescription = resources.getString(R.string.accessibility_play)
        } else {
            viewBinding.playPause.icon = IconName.PlayPauseActive
            viewBinding.playPause.contentDescription =
                resources.getString(R.string.accessibility_pause)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateState(autoFadeOut: Boolean = false) {
        lifecycleScope.launch {
            val isFullscreen = theoPlayerView.fullScreenManager.isFullScreen
            val isPlayingAd = getPlayer().awaitAdPlaying()
            val hideSeekControls =
                isPlayingAd || isLoading || currentSegment?.isSkippable == false

            // Seek controls are hidden during ads, while loading and in non-skippable segments
            if (hideSeekControls) {
                viewBinding.timeInfo.visibility = GONE
                viewBinding.progress.visibility = GONE
                viewBinding.backward.visibility = GONE
                viewBinding.forward.visibility = GONE
            } else {
                viewBinding.timeInfo.visibility = VISIBLE
                viewBinding.progress.visibility = VISIBLE
                viewBinding.backward.visibility = VISIBLE
                viewBinding.forward.visibility = VISIBLE
            }

            viewBinding.loading.visibility = if (isLoading) VISIBLE else GONE
            updatePlayPauseButton(autoFadeOut)

            viewBinding.subtitles.active = subtitlesShown
            viewBinding.subtitles.visibility = if (getPlayer().hasTextTracks) VISIBLE else GONE
            viewBinding.subtitles.contentDescription =
                if (subtitlesShown) {
                    resources.getString(R.string.accessibility_subtitles_active)
                } else {
                    resources.getString(R.string.accessibility_subtitles)
                }

            viewBinding.live.visibility = if (getPlayer().isLiveStream) VISIBLE else GONE

            viewBinding.fullscreen.active = isFullscreen
            viewBinding.fullscreen.contentDescription =
                if (isFullscreen) {
                    resources.getString(R.string.accessibility_fullscreen_active)
                } else {
                    resources.getString(R.string.accessibility_fullscreen)
                }

            viewBinding.title.text = config.metaData?.title

            // Show the skip button with the time left for skippable non-standard segments
            if (!isPlayingAd && currentSegment?.isSkippable == true &&
                currentSegment?.type != ChapterType.STANDARD
            ) {
                val segment = currentSegment
                val secondsLeft =
                    if (segment != null) segment.end - getPlayer().awaitCurrentTime().toInt() else 0
                val label = "${currentSegment?.type?.label}: $secondsLeft sec."

                viewBinding.skipTrailerLabel.text = label
                viewBinding.skipTrailerLabel.contentDescription = label
                viewBinding.skipTrailer.visibility = VISIBLE
                viewBinding.skipTrailerLabel.visibility = VISIBLE
            } else {
                viewBinding.skipTrailer.visibility = GONE
                viewBinding.skipTrailerLabel.visibility = GONE
            }

            updateFullScreenButtons()
            updateTimeAndDuration()
        }
    }

    /**
     * Updates the UI to reflect the current playback time, duration, and buffered progress.
     *
     * This function handles both live and VOD (Video on Demand) streams:
     *
     * - For non-live streams:
     *   - Sets the progress bar maximum to the total video duration.
     *   - Updates the duration text.
     *   - Displays the end of the buffered range as secondary progress.
     *   - If the user is not actively seeking, also updates the current progress and time display.
     *
     * - For live streams:
     *   - Hides the duration text (shows only "/" as placeholder).
     *   - Calculates the seekable window using awaitSeekable.
     *   - Updates the progress bar max to the range length in seconds.
     *   - Sets the secondary progress to the current time relative to the start of the buffered range.
     *   - If the user is not seeking, updates the progress and the time left to the live edge,
     *     and enables the live button when less than 30 seconds are left.
     */
    @SuppressLint("SetTextI18n")
    fun updateTimeAndDuration() {
        lifecycleScope.launch {
            val currentTime = getPlayer().awaitCurrentTime()
            val bufferedRange = getPlayer().awaitBuffered()

            if (!getPlayer().isLiveStream) {
                // Video on Demand (VOD) case
                viewBinding.progress.max = getPlayer().duration.toInt()
                viewBinding.duration.text = " / ${
                    DateUtils.formatElapsedTime(
                        getPlayer().duration.toLong()
                    )
                }"

                viewBinding.progress.secondaryProgress = bufferedRange?.end?.toInt() ?: 0

                if (!isSeeking) {
                    viewBinding.progress.progress = currentTime.toInt()
                    viewBinding.time.text =
                        DateUtils.formatElapsedTime(currentTime.toLong())
                }
            } else {
                // Live stream case
                viewBinding.duration.text = " / "

                val seekableRange = getPlayer().awaitSeekable() ?: return@launch
                val seekableStart = seekableRange.start
                val seekableEnd = seekableRange.end

                viewBinding.progress.max = seekableEnd.toInt() - seekableStart.toInt()

                viewBinding.progress.secondaryProgress =
                    (currentTime - (bufferedRange?.start ?: 0.0)).toInt()

                if (!isSeeking) {
                    viewBinding.progress.progress = (currentTime - seekableStart).toInt()

                    val remainingTimeToLiveEdge = seekableEnd - currentTime

                    viewBinding.time.text =
                        "-${
                            DateUtils.formatElapsedTime(
                                remainingTimeToLiveEdge.toLong()
                            )
                        }"

                    viewBinding.live.isEnabled =
                        remainingTimeToLiveEdge < 30
                }
            }
        }
    }

    fun updateFullScreenButtons() {
        val isFullscreen = theoPlayerView.fullScreenManager.isFullScreen

        if (isFullscreen) {
            viewBinding.title.visibility =
                if (config.nativeUiConfiguration?.showVideoTitleFullscreen == true) VISIBLE else GONE
            viewBinding.divider.visibility =
                if (config.nativeUiConfiguration?.showVideoTitleFullscreen == true) VISIBLE else GONE
        } else {
            viewBinding.title.visibility =
                if (config.nativeUiConfiguration?.showVideoTitleInline == true) VISIBLE else GONE
            viewBinding.divider.visibility =
                if (config.nativeUiConfiguration?.showVideoTitleInline == true) VISIBLE else GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        debounceFadeOut()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val areControlsVisible = viewBinding.container.alpha > 0

        if (uiEnabled) {
            touchX = ev.x

            if (ev.action == MotionEvent.ACTION_DOWN && !areControlsVisible) {
                backgroundDebouncer.registerClick()
            }

            viewBinding.container.fadeIn(200)
            debounceFadeOut()

            return !areControlsVisible
        } else {
            return areControlsVisible
        }
    }

    /**
     * Updates the configuration used by the player controls.
     *
     * @param config The new configuration to apply
     */
    fun setConfig(config: VideoConfiguration) {
        this.config = config
        updateState()
    }

    fun setUiEnabled(value: Boolean) {
        this.uiEnabled = value
    }

    /**
     * Removes the player listener and cancels all jobs associated with this view.
     */
    fun release() {
        listenerProxy.removeListener(playerListener)

        // Cancel coroutine jobs
        fadeOutJob?.cancel()
        seekForwardJob?.cancel()
        seekBackwardJob?.cancel()
        loadingJob?.cancel()
        backgroundClickJob?.cancel()
    }

    fun debounceFadeOut(delayMillis: Long = 3000) {
        fadeOutJob?.cancel()
        fadeOutJob = lifecycleScope.launch {
            delay(delayMillis)
            if (isPlaying) viewBinding.container.fadeOut(200)
        }
    }

    fun debouncedUpdateLoadingState(isLoading: Boolean) {
        loadingJob?.cancel()
        loadingJob = lifecycleScope.launch {
            delay(100)
            this@PlayerControls.isLoading = isLoading
            updateState()
        }
    }

    fun findSegment(time: Int) = chapters?.find { it.start <= time && time < it.end }

    fun hideControls() {
        uiEnabled = false
        viewBinding.container.fadeOut(200, true)
    }

    fun onBackgroundClickHandler() {
        backgroundClickJob?.cancel()

        val clicks = backgroundDebouncer.registerClick()
        val timeout = 250L

        if (clicks > 1) {
            backgroundDebouncer.reset()

            // Double tap seeks backward on the left half and forward on the right half
            backgroundClickJob = lifecycleScope.launch {
                if (isLoading) return@launch

                if (touchX < viewBinding.background.width / 2) {
                    seekBackward()
                } else {
                    seekForward()
                }

                debounceFadeOut(1000)
            }
        } else {
            backgroundClickJob =
                lifecycleScope.launch {
                    delay(timeout)
                    if (!isLoading) viewBinding.container.fadeOut(200)
                }
        }
    }

    companion object {
        // Default seek duration in seconds used when backward/forward values are not set
        const val DEFAULT_SEEK_SECONDS = 15.0
    }

    class ClickDebouncer(private val intervalMs: Long) {
        private var lastClickTime = 0L
        private var clickCount = 0

        fun registerClick(): Int {
            val currentTime = System.currentTimeMillis()

            clickCount =
                if (currentTime - lastClickTime < intervalMs) (clickCount + 1) else 1

            lastClickTime = currentTime

            return clickCount
        }

        fun reset() {
            clickCount = 0
            lastClickTime = 0L
        }
    }

    fun sendPlaybackEvent() {
        dispatchEvent(PlayerEvent.Action(UserAction.Restart, config))
    }
}
