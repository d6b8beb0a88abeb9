/*
 * Receives each player event with a Context to handle it in.
 */
package be.zaltator.player.audio

import android.content.Context
import app.player2.PlayerEvent

interface PlayerEventListener {

    fun handleEvent(event: PlayerEvent, context: Context)


}
