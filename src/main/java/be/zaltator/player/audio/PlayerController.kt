/*
 * Singleton front end for audio playback that also observes saved progress. Transport actions and
 * custom commands go through one lazily created MusicServiceConnection, while playlist, track,
 * speed and state calls reach PlayerService.instance directly and do nothing without an instance.
 * withConnection defers each action until connected and drops it on failure. initConnection
 * registers this object as a progress observer, and stop unregisters it.
 */
package be.zaltator.player.audio

import android.content.ComponentName
import android.content.Context
import androidx.core.os.bundleOf
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.Playlist
import be.zaltator.player.core.ProgressObserverRegistry
import be.zaltator.player.core.VRTMediaProgressObserver
import app.audio.session.playConfiguration
import app.player2.PlayableMedia
import app.player2.Progress

object PlayerController : VRTMediaProgressObserver {

    var listener: PlayerEventListener? = null
        private set
    var delegate: MediaBrowserDelegate? = null

    /**
     * Created at most once by initConnection and cleared by disconnect, so a later call builds a
     * fresh one.
     */
    private var connection: MusicServiceConnection?= null

    fun close(){
        listener = null
        disconnect()
    }

    /**
     * Takes the caller's context, so it can open the connection before any service instance
     * exists.
     */
    fun playConfiguration(context: Context, configuration: AudioConfiguration, playWhenReady: Boolean) {
        withConnection(context) {
            it.getTransportControls()?.also {
                it.playConfiguration(configuration, playWhenReady)
            }
        }
    }

    fun playPlaylist(playlist: Playlist, playWhenReady: Boolean) {
        PlayerService.instance?.run {
            loadPlaylist(playlist, autoPlay = playWhenReady)
        }
    }


    // region PLAYBACK MANAGEMENT

    fun play() = withConnection(PlayerService.instance) {
        it.getTransportControls()?.play()
    }

    fun pause() = withConnection(PlayerService.instance) {
        it.getTransportControls()?.pause()
    }

    /**
     * Sent as a custom session command; the result is discarded through sendCommand's empty
     * callback.
     */
    fun mute() = withConnection(PlayerService.instance) { connection ->
        connection.sendCommand(
            "be.zaltator.audio.service.command.mute"
        )
    }

    fun unmute() = withConnection(PlayerService.instance) { connection ->
        connection.sendCommand(
            "be.zaltator.audio.service.command.unMute"
        )
    }

    fun nextTrack() {
        PlayerService.instance?.playNextTrack()
    }

    fun previousTrack() {
        PlayerService.instance?.playPreviousTrack()
    }

    // Stops receiving progress updates and stops playback.
    fun stop(){
        ProgressObserverRegistry.removeObserver(this)
        withConnection(PlayerService.instance) {
            it.getTransportControls()?.stop()
        }
    }

    fun getPlaybackState() = PlayerService.instance?.playbackState
    /**
     * The seconds travel as a Double extra, so seekTo(30.0) sends 30.0 under the seconds key.
     */
    fun seekTo(timeSeconds: Double) = withConnection(PlayerService.instance) { connection ->
        connection.sendCommand("be.zaltator.audio.service.command.seekTo", bundleOf("be.zaltator.audio.service.extra.seconds" to timeSeconds))
    }
    fun seekBy(timeSeconds: Double) = withConnection(PlayerService.instance) { connection ->
        connection.sendCommand("be.zaltator.audio.service.command.seekBy", bundleOf("be.zaltator.audio.service.extra.seconds" to timeSeconds))
    }

    fun getPlaybackSpeed(): Float {
        return PlayerService.instance?.playbackSpeed ?: 1.0f
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        PlayerService.instance?.setPlaybackSpeed(playbackSpeed)
    }

    fun removeListener() {
        listener = null
    }

    /**
     * With a running service, the connection and observer registration are set up before the
     * listener is stored.
     */
    fun setListener(listener: PlayerEventListener) {
        PlayerService.instance?.run { initConnection(this) }
        this.listener = listener
    }

    fun getMetaData() = PlayerService.instance?.metaData
    fun isMuted(): Boolean? = PlayerService.instance?.isMuted

    fun clearPlayback(){
        PlayerService.instance?.reset()
    }

    // endregion PLAYBACK MANAGEMENT

    fun withConnection(
        context: Context?,
        function: (MusicServiceConnection) -> Unit
    ) {
        // With a null context no connection is created; the action then runs only through one that
        // already exists.
        if (context != null) {
            initConnection(context)
        }

        // While connecting, the action is queued; otherwise it runs at once, and function is
        // skipped when the connection failed or was suspended.
        connection?.runWhenConnected { connection, connected ->
            if (connected) {
                function(connection)
            }
        }
    }

    fun disconnect() {
        connection?.disconnect()
        connection = null
    }

    fun initConnection(context: Context){
        // Locks on this object so concurrent callers cannot create two connections.
        synchronized(this) {
            // Runs on every call, not only when a connection is built.
            ProgressObserverRegistry.addObserver(this)
            if (connection == null) {
                connection = MusicServiceConnection(
                    context.applicationContext,
                    ComponentName(
                        context.applicationContext, PlayerService::class.java
                    )
                )
            }
        }
    }

    /**
     * Resumes from saved progress by sending progress.time to seekTo as seconds.
     */
    override fun onResumePlayerWithProgress(progress: Progress, config: PlayableMedia) {
        seekTo(progress.time)
    }
}
