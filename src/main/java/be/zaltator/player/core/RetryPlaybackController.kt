/*
 * Contract for restarting playback of a given PlayableMedia.
 */
package be.zaltator.player.core

import app.player2.PlayableMedia

interface RetryPlaybackController {
    fun retry(playableMedia: PlayableMedia)
}
