/*
 * Plugs into the player as a tracker and forwards only MediaError events to MediaLoginHandler.
 */
package app.media.login

import android.content.Context

import app.player2.PlayableMedia
import app.player2.PlayerEvent

import be.zaltator.player.core.PlayerTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaLoginTracker : PlayerTracker {

    override fun playerEventHandler(context: Context, configuration: PlayableMedia): (PlayerEvent) -> Unit = { event ->
        if(event is PlayerEvent.MediaError) {
            // The handler suspends, so it runs in a coroutine on the main thread while the event
            // callback returns at once.
            GlobalScope.launch(Dispatchers.Main) {
                MediaLoginHandler.handleMediaError(context, event)
            }
        }
    }

}
