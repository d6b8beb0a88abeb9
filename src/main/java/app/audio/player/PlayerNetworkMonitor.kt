package app.audio.player

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.player2.PlayerState
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import java.net.UnknownHostException

/**
 * Monitors the network availability and prepares the player again when the network comes back,
 * if playback failed with what looks like a network error (an unknown host) and not something else.
 */
class PlayerNetworkMonitor(
    private val player: Player,
    private val playerState: () -> PlayerState,
    context: Context
) {
    /**
     * Set from onPlayerError and consumed (cleared) by the next onAvailable callback.
     */
    private var networkError = false // Used to know if the player has to be prepared again after regaining connection

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if (playerState() is PlayerState.PlayingState && isNetworkError()) {
                // Network callbacks are not delivered on the main thread, so prepare() is posted
                // to the player's main looper.
                mainHandler.post {
                    // Call prepare on the main thread
                    player.prepare()
                }
            }
            // Cleared on every reconnect, even when not playing, so a stale error never triggers a
            // prepare on a later reconnect.
            setNetworkError(false)
        }

        override fun onLost(network: Network) {
            // Nothing to do until the network is available again
        }
    }

    init {
        // registerDefaultNetworkCallback needs API 24. Older versions watch any network with
        // internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val req = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager.registerNetworkCallback(req, networkCallback)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // The UnknownHostException sits two levels below the PlaybackException. Any other
            // error clears the flag, so reconnecting does not re-prepare.
            val cause = error.cause?.cause
            setNetworkError(cause is UnknownHostException)
        }
    }

    init {
        player.addListener(playerListener)
    }

    fun isNetworkError() = networkError

    fun setNetworkError(networkError: Boolean) {
        this.networkError = networkError
    }

    /**
     * Undoes both registrations made in init.
     */
    fun release() {
        player.removeListener(playerListener)
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
