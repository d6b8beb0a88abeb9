/*
 * Builds the play and pause RemoteActions for picture-in-picture. Each action is a broadcast
 * PendingIntent aimed back at this receiver. onReceive forwards the action to the PipController
 * stored in the companion. setController must be called before the actions are used, because
 * broadcasts that arrive while it is null are dropped.
 */
package be.zaltator.player.lib.ui

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon

import app.player.PipController

/**
 * BroadcastReceiver voor PiP mediacontroles.
 */
class PipActionReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PLAY = "be.zaltator.player.lib.PIP_PLAY"
        const val ACTION_PAUSE = "be.zaltator.player.lib.PIP_PAUSE"
        /**
         * Each action has its own request code and its own action string, so the two
         * PendingIntents never replace each other.
         */
        const val REQUEST_CODE_PLAY = 500
        const val REQUEST_CODE_PAUSE = 501

        /**
         * The controller is held in the companion, so it outlives any single receiver instance.
         * Passing null to setController detaches it.
         */
        private var controller: PipController? = null

        fun setController(controller: PipController?) {
            this.controller = controller
        }

        private fun createAction(
            context: Context,
            iconRes: Int,
            title: String,
            description: String,
            requestCode: Int,
            action: String,
        ): RemoteAction {
            // The intent is explicit and names this receiver class, so only this receiver gets the
            // broadcast.
            val intent = Intent(context, PipActionReceiver::class.java).setAction(action)
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes it.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            return RemoteAction(Icon.createWithResource(context, iconRes), title, description, pendingIntent)
        }

        /**
         * Geeft een play of pause RemoteAction terug al naar gelang de huidige staat.
         *
         * @param isPaused true  → toon play-knop en stuur ACTION_PLAY
         *                 false → toon pauze-knop en stuur ACTION_PAUSE
         */
        fun createPlayPauseAction(context: Context, isPaused: Boolean): RemoteAction {
            return if (isPaused) {
                createAction(
                    context = context,
                    iconRes = android.R.drawable.ic_media_play,
                    title = "Hervatten",
                    description = "Afspelen hervatten",
                    requestCode = REQUEST_CODE_PLAY,
                    action = ACTION_PLAY,
                )
            } else {
                createAction(
                    context = context,
                    iconRes = android.R.drawable.ic_media_pause,
                    title = "Pauzeren",
                    description = "Afspelen pauzeren",
                    requestCode = REQUEST_CODE_PAUSE,
                    action = ACTION_PAUSE,
                )
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        // Any other action is ignored. If no controller is set, the call does nothing.
        when (intent.action) {
            ACTION_PLAY -> controller?.playPlayer()
            ACTION_PAUSE -> controller?.pausePlayer()
        }
    }
}
