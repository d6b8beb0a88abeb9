package be.zaltator.player.core

import android.content.Context
import app.player2.PlayableMedia
import app.player2.PlayerEvent

/**
 * Follows one playback: for each media a player plays, the handler gets the player's events.
 */
interface PlayerTracker {
    fun playerEventHandler(context: Context, configuration: PlayableMedia): (PlayerEvent) -> Unit
}
