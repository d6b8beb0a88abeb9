/*
 * Callback telling an observer to resume a PlayableMedia at a Progress.
 */
package be.zaltator.player.core

import app.player2.PlayableMedia
import app.player2.Progress

interface VRTMediaProgressObserver {
    fun onResumePlayerWithProgress(progress: Progress, playableMedia: PlayableMedia)
}
