/*
 * Runs audio playback as a media browser service that owns an ExoPlayer, a media session and its
 * notification, and keeps them alive in the foreground while audio plays. Playback requests from
 * session controllers come in through VrtPlaybackPreparer. Its startWithConfig fetches media info
 * in a coroutine, hands it to AudioPlayerController and then loads a single media item into the
 * player. Player callbacks drive foreground state, playlist auto-advance and saving of the last
 * configuration, and the notification listener starts or ends the foreground state. The last
 * configuration and playlist are saved to PlayerPreferences, on API level R and later only, so
 * that onPrepare can restore them.
 */
package be.zaltator.player.audio

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat

import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.mobile.lib.data.TargetUrl
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.Playlist
import be.zaltator.player.core.MetaData
import app.player2.PlayableMedia
import app.player2.PlayerState
import be.zaltator.player.core.PlayerTracker
import be.zaltator.player.core.PlayerTrackerRegistry
import app.player2.PlayerEvent

import media.MediaItemTag
import app.audio.session.playConfiguration
import http.HttpUtils
import app.audio.player.AudioPlayerController
import app.audio.player.NowOnAirManager
import app.audio.player.PlayerNetworkMonitor
import app.audio.player.PlayerPreferences
import app.audio.player.VrtAudioNotificationManager
import util.mediaDescriptionCompatFrom

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import java.io.IOException

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PlayerService : MediaBrowserServiceCompat(), PlayerTracker {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is null whenever no service is running.
         * It is volatile so other threads read the latest value.
         */
        @Volatile
        var instance: PlayerService? = null
            private set
    }

    private lateinit var notificationManager: VrtAudioNotificationManager
    private lateinit var eventManager: AudioPlayerController
    private lateinit var networkRetryManager: PlayerNetworkMonitor
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var storage: PlayerPreferences

    /**
     * True only between onNotificationPosted starting the foreground and one of the paths that
     * call updateForeground(false); onTaskRemoved reads it to decide whether to stop the service.
     */
    private var isForeground = false

    /**
     * Only loadPlaylist sets this to true and only reset sets it to false, so it outlives a
     * playlist load that fails because the playlist is empty.
     */
    var isAutoPlay = false
        private set

    private var playlist: Playlist? = null

    /**
     * Single description served for every queue window by DescriptionAdapter; startWithConfig and
     * the now-on-air callback replace it.
     */
    private var mediaDescription: MediaDescriptionCompat? = null
    private var nowOnAirManager: NowOnAirManager? = null


    private val job: CompletableJob = SupervisorJob()
    /**
     * Coroutines run on the main thread under a SupervisorJob, so one failed load does not cancel
     * other loads; onDestroy cancels them all.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Built lazily on first use in onCreate, after playerListener has been initialized, because
     * the apply block adds that listener.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultHttpDataSource.Factory().setUserAgent(HttpUtils.getDefaultUserAgent(this))))
            .build()
            .apply {
                // The second argument lets ExoPlayer manage audio focus itself.
                setAudioAttributes(AudioAttributes.Builder().setContentType(android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN).setUsage(android.media.AudioAttributes.USAGE_MEDIA).build(), true)
                setHandleAudioBecomingNoisy(true)
                addListener(playerListener)
                // The network wake mode keeps the CPU and Wi-Fi awake during streaming playback.
                setWakeMode(C.WAKE_MODE_NETWORK)
            }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Re-attaches the player to the notification when playback starts and the service is
            // not yet in the foreground, so a notification is posted and can promote the service.
            if (isPlaying && !isForeground) {
                notificationManager.setPlayer(player)
            }
        }
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Reads the allowed actions from the MediaItemTag that startWithConfig attached; items
            // without such a tag leave the notification actions unchanged.
            mediaItem?.localConfiguration?.tag?.let { it as? MediaItemTag }?.playableMediaItem?.allowedPlayerActions?.let { notificationManager.setActions(it) }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (!playWhenReady) {
                // The service leaves the foreground but keeps its notification.
                // updateForeground(false) also stops the nowOnAirManager polling.
                stopForeground(false)
                updateForeground(false)
            } else {
                notificationManager.setPlayer(player)
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                currentConfiguration?.let {
                    // The next track plays only when auto-play is on and the playlist has a track
                    // after the current configuration; otherwise the service leaves the foreground
                    // but keeps its notification.
                    val autoPlayNext = isAutoPlay && playlist?.nextTrack(it) != null
                    eventManager.setEnded(autoPlayNext)
                    if (autoPlayNext) {
                        playNextTrack()
                    } else {
                        stopForeground(false)
                        updateForeground(false)
                    }
                }
            }
            if (state == Player.STATE_READY) {
                // Saves on every transition to READY, so the stored configuration follows each
                // item that loads successfully.
                saveConfiguration()
            }
        }

        override fun onVolumeChanged(volume: Float) {
            currentConfiguration?.let {
                // Passes true as the first argument only at volume exactly 0; this also fires for
                // the mute and unMute commands.
                eventManager.emitProgress(volume == 0f, volume.toDouble())
            }
        }
    }

    private val currentConfiguration: AudioConfiguration?
        get() = eventManager.configuration

    val playbackState: PlayerState
        get() = eventManager.state

    val metaData: MetaData?
        get() = eventManager.metaData

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot {
        // Without a registered delegate, clients get a root named "empty", and onLoadChildren
        // returns an empty list for it.
        return PlayerController.delegate?.onGetRoot(clientPackageName, clientUid, rootHints)?:MediaBrowserServiceCompat.BrowserRoot("empty", Bundle.EMPTY)
    }

    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        PlayerController.delegate?.onLoadChildren(parentId, result)?: result.sendResult(emptyList())
    }

    override fun onCreate() {
        super.onCreate()

        // Published first so other code can reach the service while it is still being set up.
        instance = this

        // Null when the package has no launch intent; the session is then left with no session
        // activity.
        val sessionActivityPendingIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
                PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE)
            }

        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            setActive(true)
        }

        // The token must be set on the browser service so that clients can connect to this
        // session.
        sessionToken = mediaSession.sessionToken

        notificationManager = VrtAudioNotificationManager(
            this,
            mediaSession.sessionToken,
            ServiceNotificationListener()
        )

        // The connector routes session commands to VrtPlaybackPreparer and takes queue
        // descriptions from DescriptionAdapter; setPlayer here is the first access to the lazy
        // player.
        mediaSessionConnector = MediaSessionConnector(mediaSession).also { connector ->
            connector.setPlaybackPreparer(VrtPlaybackPreparer())
            connector.setQueueNavigator(DescriptionAdapter(mediaSession))
            connector.setPlayer(player)
        }

        notificationManager.setPlayer(player)

        eventManager = AudioPlayerController(this, player, mediaSession.sessionToken)

        // The state is passed as a lambda so the monitor reads the current value each time instead
        // of a snapshot.
        networkRetryManager = PlayerNetworkMonitor(player, { playbackState }, this)
        PlayerTrackerRegistry.addTracker(this)
        storage = PlayerPreferences(applicationContext)
    }

    override fun onDestroy() {
        // Teardown goes from the outside in: trackers and polling stop first, then controller,
        // monitor and session are released, and the player is released last, after its listener is
        // removed.
        PlayerTrackerRegistry.removeTracker(this)
        nowOnAirManager?.stopPolling()
        nowOnAirManager = null

        eventManager.release()
        networkRetryManager.release()

        mediaSession.apply {
            setActive(false)
            release()
        }

        // Cancels any startWithConfig coroutine still running, so none of them touches the
        // released player.
        job.cancel()
        notificationManager.clearPlayer()
        player.removeListener(playerListener)
        player.release()
        instance = null

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Saved before any stop so a later onPrepare can restore what was playing.
        saveConfiguration()
        // Items that stop on app close are stopped and cleared when the task is removed. The service
        // stops itself only when it is not in the foreground, so foreground playback survives the
        // task being removed.
        if (currentConfiguration?.stopPlaybackOnAppClose == true) {
            player.stop()
            player.clearMediaItems()
        }
        if (!isForeground) {
            stopSelf()
        }
        super.onTaskRemoved(rootIntent)
    }

    private fun handleEvent(event: PlayerEvent) {
        // Only events from a live configuration whose session differs from the current one are
        // handled. When such a player starts playing, this player stops if its own item is live
        // and pauses otherwise.
        if((event.configuration as? AudioConfiguration)?.liveConfiguration != null && event.configuration.sessionId != currentConfiguration?.sessionId) {
            if (event is PlayerEvent.StateUpdated && event.state is PlayerState.PlayingState) {
                if (isCurrentMediaItemLive) {
                    player.stop()
                } else {
                    player.pause()
                }
            }
        }
    }

    /**
     * Returns the same handler for every context and configuration.
     */
    override fun playerEventHandler(context: Context, configuration: PlayableMedia): (PlayerEvent) -> Unit = ::handleEvent

    fun reset() {
        playlist = null
        isAutoPlay = false
        savePlaylist(null, false)
        // With a null playlist, both notification skip flags end up false whether or not a
        // configuration is loaded.
        applyPlaylist(null, currentConfiguration)
    }

    fun playNextTrack() {
        // Each step does nothing when no configuration is loaded or the playlist has no
        // neighbouring track. The track is sent through the session's transport controls rather
        // than loaded directly.
        currentConfiguration?.let {
            playlist?.nextTrack(it)?.let { media ->
                mediaSession.controller.transportControls.playConfiguration(media, true)
            }
        }
    }

    fun playPreviousTrack() {
        currentConfiguration?.let {
            playlist?.previousTrack(it)?.let { media ->
                mediaSession.controller.transportControls.playConfiguration(media, true)
            }
        }
    }

    fun loadPlaylist(playlist: Playlist, autoPlay: Boolean): Boolean {
        // An empty playlist clears only the saved copy; the in-memory playlist and isAutoPlay stay
        // unchanged, and false is returned.
        if (playlist.tracks.isNotEmpty()) {
            this.playlist = playlist
            this.isAutoPlay = autoPlay
            applyPlaylist(playlist, currentConfiguration)
            savePlaylist(playlist, autoPlay)
            return true
        } else {
            savePlaylist(null, false)
            return false
        }
    }

    private fun saveConfiguration() {
        // Saving happens only from API level R on; on older devices onPrepare finds whatever was
        // stored earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            currentConfiguration?.let { configuration ->
                storage.saveAudioConfiguration(configuration)
            }
        }
    }

    private fun savePlaylist(playlist: Playlist?, autoPlay: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storage.savePlaylist(playlist, autoPlay)
        }
    }

    /**
     * The foreground state decides whether nowOnAirManager polls.
     */
    private fun updateForeground(isForeground: Boolean) {
        // Set before polling changes, so onNotificationPosted sees the new value the next time a
        // notification is posted.
        this.isForeground = isForeground
        if (isForeground) {
            nowOnAirManager?.startPolling()
        } else {
            nowOnAirManager?.stopPolling()
        }
    }

    val playbackSpeed: Float
        get(): Float = player.playbackParameters.speed

    fun setPlaybackSpeed(speed: Float) {
        // Only the speed changes; the current pitch is kept.
        player.playbackParameters = PlaybackParameters(speed, player.playbackParameters.pitch)
    }

    private inner class ServiceNotificationListener : PlayerNotificationManager.NotificationListener {
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            // Stops playback, leaves the foreground and removes the notification, then stops the
            // service. The player is detached last so the notification is not posted again.
            eventManager.stop()
            stopForeground(true)
            updateForeground(false)
            stopSelf()
            notificationManager.clearPlayer()
        }

        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            // Only the first ongoing notification promotes the service. The service is started as
            // a started service before startForeground, so it keeps running when bound clients
            // unbind.
            if (ongoing && !isForeground) {
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, this@PlayerService.javaClass)
                )
                startForeground(notificationId, notification)
                updateForeground(true)
            }
        }
    }

    val isMuted: Boolean
        get() = player.volume == 0f

    val isCurrentMediaItemLive: Boolean
        get() = player.isCurrentMediaItemLive


    /**
     * Every window index maps to the same stored description; mediaDescription must be set before
     * the session queries the queue.
     */
    private inner class DescriptionAdapter(mediaSession: MediaSessionCompat) : TimelineQueueNavigator(mediaSession) {
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            return mediaDescription!!
        }
    }

    private inner class VrtPlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        override fun getSupportedPrepareActions(): Long {
            // Prepare/play from media id, plus from search when a browser delegate is registered
            return if (PlayerController.delegate != null) {
                // For example, with a delegate registered the mask also includes
                // PREPARE_FROM_SEARCH and PLAY_FROM_SEARCH; without one, search requests are not
                // offered.
                PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            } else {
                PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            }
        }

        override fun onPrepare(playWhenReady: Boolean) {
            // Does nothing when no configuration was saved. startWithConfig only launches a
            // coroutine, so the saved playlist is loaded without waiting for the media info.
            storage.getLastAudioConfiguration()?.let { c ->

                startWithConfig(c, playWhenReady)

                val lastPlaylist = storage.getLastPlaylist()

                lastPlaylist.first?.let { loadPlaylist(it, lastPlaylist.second) }
            }
        }

        override fun onCommand(
                player: Player,
                command: String,
                extras: Bundle?,
                cb: ResultReceiver?
        ): Boolean {
            // Returns true for the five commands handled here and false for any other, so the
            // connector treats unknown commands as not handled.
            when (command) {
                "be.zaltator.audio.service.command.seekBy" -> {
                    // A missing extra reads as 0.0, which seeks to the current position.
                    val seconds = extras?.getDouble("be.zaltator.audio.service.extra.seconds") ?: 0.0
                    // The seconds are scaled before truncating to whole ms: 2.9 becomes 2900 ms
                    // and -1.5 becomes -1500 ms.
                    var seekToPosition = player.currentPosition + (seconds * 1000).toLong();

                    val duration = player.duration
                    // Clamps to the duration only when it is known. From 10000 ms, +5 s against a
                    // 12000 ms duration gives 12000, and -20 s gives 0 through the max below.
                    if (duration != C.TIME_UNSET) {
                        seekToPosition = min(seekToPosition, duration)
                    }
                    seekToPosition = max(seekToPosition, 0)
                    // The seek stays within the current media item.
                    player.seekTo(player.currentMediaItemIndex, seekToPosition)
                }
                "be.zaltator.audio.service.command.seekTo" -> {
                    val seconds = extras?.getDouble("be.zaltator.audio.service.extra.seconds") ?: 0.0
                    // This target is not clamped; 12.7 s seeks to 12700 ms.
                    player.seekTo(player.currentMediaItemIndex, (seconds * 1000).toLong())
                }
                "be.zaltator.audio.service.command.seekToEnd" -> {
                    // A live item seeks to its default position; any other item seeks to its
                    // duration.
                    if (isCurrentMediaItemLive) {
                        player.seekToDefaultPosition()
                    } else {
                        player.seekTo(player.duration)
                    }
                }
                "be.zaltator.audio.service.command.mute" -> {
                    if (player.volume > 0f) player.volume = 0f
                }
                "be.zaltator.audio.service.command.unMute" -> {
                    // unMute always restores full volume 1f, not the level that was set before
                    // muting.
                    if (player.volume == 0f) player.volume = 1f
                }
                else -> return false
            }
            return true
        }

        override fun onPrepareFromMediaId(
                mediaId: String,
                playWhenReady: Boolean,
                extras: Bundle?
        ) {
            // A configuration in the extras wins, and then no playlist is loaded. Otherwise the
            // delegate's configuration is used, and its playlist, or an empty one, is loaded with
            // auto-play. If neither source gives a configuration, the call throws.
            val configuration =
                extras?.getParcelable<AudioConfiguration?>("be.zaltator.audio.service.extra.AudioConfig")?: PlayerController.delegate?.configForMediaId(mediaId)?.let {
                    val playlist =
                        PlayerController.delegate?.playlistForMediaId(mediaId)?: Playlist(emptyList())
                    loadPlaylist(playlist, true)
                    it
                }?: throw IllegalStateException("No config found")
            startWithConfig(configuration, playWhenReady)
        }

        override fun onPrepareFromSearch(
                query: String,
                playWhenReady: Boolean,
                extras: Bundle?
        ) {
            // Nothing happens without a delegate or when the search yields null; the callback may
            // run later. The playlist is loaded after playback starts.
            PlayerController.delegate?.idAndConfigForSearch(query) { media ->
                media?.let { (id, configuration) ->
                    startWithConfig(configuration, playWhenReady)

                    val playlist =
                        PlayerController.delegate?.playlistForMediaId(id)?: Playlist(emptyList())
                    loadPlaylist(playlist, true)
                }
            }
        }

        /**
         * Not reachable through the listed actions, since getSupportedPrepareActions never
         * includes the URI actions.
         */
        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
            // do nothing
        }

        private fun startWithConfig(
                configuration: AudioConfiguration,
                playWhenReady: Boolean
        ) {
            scope.launch {
                // The controller gets the new configuration before the media info is fetched, so
                // currentConfiguration and the skip flags set next already refer to it.
                eventManager.load(configuration)
                applyPlaylist(playlist, configuration)

                try {
                    // A null result is turned into an IOException so it is reported through the
                    // IOException branch below.
                    val mediaInfo = configuration.fetchMediaInfo(applicationContext) ?: throw IOException("No media info")
                    eventManager.onMediaInfoLoaded(configuration, mediaInfo, playWhenReady)
                    // The previous item's now-on-air poller is stopped before the player is
                    // replaced.
                    nowOnAirManager?.stopPolling()
                    nowOnAirManager = null
                    mediaDescription = mediaDescriptionCompatFrom(mediaInfo, metaData)
                    // Set before stop and clear, so a prepared item starts playing only if
                    // playWhenReady was requested.
                    player.playWhenReady = playWhenReady
                    player.stop()
                    player.clearMediaItems()

                    // Takes the first non-blank URL in TargetUrl.sourceComparator order; if there
                    // is none, first throws, and the generic Exception branch reports it.
                    val mediaUrl = mediaInfo.targetUrls.sortedWith(TargetUrl.sourceComparator).first { it.url.isNotBlank() }.url

                    val mediaItem = MediaItem.Builder()
                            .setUri(mediaUrl)
                            .setTag(MediaItemTag(configuration, mediaInfo))
                            .setLiveConfiguration(MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(25_000L).build())
                            .build()

                    player.setMediaItem(mediaItem)
                    player.prepare()
                    mediaDescription = mediaDescriptionCompatFrom(mediaInfo, metaData, true)
                    // The connector republishes session metadata from the refreshed
                    // mediaDescription.
                    mediaSessionConnector.invalidateMediaSessionMetadata()

                    // Only live configurations get a poller. Each update rebuilds the description,
                    // and a null meta refreshes the session but is not forwarded to the
                    // controller.
                    configuration.liveConfiguration?.let {
                        nowOnAirManager = NowOnAirManager(
                            this@PlayerService,
                            player,
                            configuration
                        ) { meta ->
                            mediaDescription = mediaDescriptionCompatFrom(mediaInfo, meta, true)
                            mediaSessionConnector.invalidateMediaSessionMetadata()
                            meta?.let(eventManager::updateMetaData)
                        }
                        // Polling starts right away; updateForeground(false) stops it once the
                        // service leaves the foreground.
                        nowOnAirManager?.startPolling()
                    }
                } catch (serviceError: MediaServiceException) {
                    // The most specific handler comes first; each failure is reported to the
                    // controller instead of being thrown out of the coroutine.
                    eventManager.reportServiceError(serviceError)
                } catch (ioError: IOException) {
                    eventManager.reportError("IOException: ${ioError.message}", ioError)
                } catch (t: Exception) {
                    eventManager.reportError("Exception loading mediaInfo: ${t.message}", t)
                }
            }
        }
    }

    private fun applyPlaylist(
            playlist: Playlist?,
            configuration: AudioConfiguration?
    ) {
        // The controller always gets the playlist, even null. The notification's previous and next
        // flags are true only when the playlist has a neighbour of the configuration, and both are
        // false without a configuration.
        eventManager.onPlaylistChanged(playlist)
        configuration?.let {
            notificationManager.setFlags(
                playlist?.previousTrack(it) != null,
                playlist?.nextTrack(it) != null
            )
        }?: notificationManager.setFlags(false, false)
    }

}
