package be.zaltator.player.audio

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat

class MusicServiceConnection(context: Context, serviceComponent: ComponentName) {

    private val connectionCallback = BrowserConnectionCallback(context)

    /**
     * Connecting starts as soon as this object is built, so connectionCallback must be declared
     * above this property.
     */
    private val browser = MediaBrowserCompat(
        context,
        serviceComponent,
        connectionCallback,
        null
    ).apply { connect() }

    private var mediaController: MediaControllerCompat? = null

    private inner class BrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {
        /**
         * Invoked after [MediaBrowserCompat.connect] when the request has successfully
         * completed.
         */
        override fun onConnected() {
            // The controller exists only after this callback, so until then getTransportControls
            // returns null and commands are not sent.
            mediaController = MediaControllerCompat(context, browser.sessionToken)
            setState(ConnectionState.Connected)
        }

        /**
         * Invoked when the client is disconnected from the media browser.
         */
        override fun onConnectionSuspended() {
            setState(ConnectionState.Disconnected)
        }

        /**
         * Invoked when the connection to the media browser failed.
         */
        override fun onConnectionFailed() {
            setState(ConnectionState.Disconnected)
        }
    }

    // region STATE

    private var state = ConnectionState.Connecting

    /**
     * Each listener gets this connection and whether it is connected.
     */
    private val stateListeners = ArrayList<(MusicServiceConnection, Boolean) -> Unit>()

    /**
     * The current state of this connection to the [MediaBrowserCompat].
     */
    enum class ConnectionState {
        /** This is connection is trying to connect to the [MediaBrowserCompat].  */
        Connecting,
        /** This connection to the [MediaBrowserCompat] is established. */
        Connected,
        /**
         * This connection to the [MediaBrowserCompat] has been lost. This can happen if the
         * service backing the [MediaBrowserCompat] crashes, for example.
         */
        Disconnected
    }

    private fun setState(newState: ConnectionState) {
        // Only a move to Connected runs the queued listeners. The list is never cleared, so they
        // run again on each later connect.
        if (newState == ConnectionState.Connected) {
            synchronized(stateListeners) {
                state = newState
                for (listener in stateListeners) {
                    listener(this@MusicServiceConnection, state == ConnectionState.Connected)
                }
            }
        } else state = newState
    }


    /**
     * Runs [performAction] with whether this connection is established:
     * - immediately when the call is made, if not currently trying to connect.
     * - as soon as the connection is established, if currently trying to connect.
     * Returns false if the action was queued until the connection is established.
     */
    fun runWhenConnected(performAction: (MusicServiceConnection, Boolean) -> Unit): Boolean {
        // While the state is Disconnected, the action runs at once with false rather than waiting.
        return when (state) {
            ConnectionState.Connecting -> {
                stateListeners.add(performAction) // Connecting
                false
            }
            else -> {
                performAction(
                    this@MusicServiceConnection, state == ConnectionState.Connected
                )
                true
            }
        }
    }
    // endregion STATE

    fun getTransportControls() = mediaController?.transportControls

    fun sendCommand(command: String, parameters: Bundle? = null) =
        sendCommandWithCallback(command, parameters) { _, _ -> }

    fun sendCommandWithCallback(
        command: String,
        parameters: Bundle?,
        resultCallback: (resultCode: Int, resultData: Bundle?) -> Unit
    ) = if (browser.isConnected) {
        mediaController?.sendCommand(
            command, parameters,
            object : ResultReceiver(Handler()) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    resultCallback(resultCode, resultData)
                }
            })
        true
    } else false

    fun disconnect() = browser.disconnect()

}
