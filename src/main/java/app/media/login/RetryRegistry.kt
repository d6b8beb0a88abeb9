/*
 * Keeps at most one pending retry for each media URI. The error path registers the retry and the
 * login result later consumes it, and every method holds the object's lock.
 */
package app.media.login

import app.player2.PlayableMedia
import be.zaltator.player.core.RetryPlaybackController

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryRegistry {

    // Pending retries, keyed by the media URL of the failed playback.
    private val retryRecords = ConcurrentHashMap<String, Retry>()

    @Synchronized
    fun isAvailable(configuration: PlayableMedia): Boolean = !retryRecords.containsKey(configuration.mediaUri.rawUri)

    /**
     * Overwrites any existing record for the same URI and returns that URI as the token.
     */
    @Synchronized
    fun register(retryPlaybackController: RetryPlaybackController, configuration: PlayableMedia): String {
        val token = configuration.mediaUri.rawUri

        retryRecords[token] = Retry(
            retryPlaybackController = WeakReference(retryPlaybackController),
            configuration = configuration
        )

        return token
    }

    @Synchronized
    fun release(token: String, shouldRemove: Boolean) {
        if (shouldRemove) {
            retryRecords.remove(token)
        }
    }

    /**
     * The record is removed even when no video token arrives or the controller has already been
     * collected. For example, a registered URI together with video token v retries with
     * record.configuration.withUrl(v).
     */
    @Synchronized
    fun completeWith(token: String, videoToken: String?) {
        val record = retryRecords.remove(token)

        if (record != null && videoToken != null) {
            val configuration = record.configuration.withUrl(videoToken)
            record.retryPlaybackController.get()?.retry(
                configuration
            )
        }
    }
}
