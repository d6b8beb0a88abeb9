/*
 * Pairs a failed playback's retry controller, held weakly, with the media to replay.
 */
package app.media.login

import app.player2.PlayableMedia
import be.zaltator.player.core.RetryPlaybackController

import java.lang.ref.WeakReference

data class Retry(
    val retryPlaybackController: WeakReference<RetryPlaybackController>,
    val configuration: PlayableMedia
)
