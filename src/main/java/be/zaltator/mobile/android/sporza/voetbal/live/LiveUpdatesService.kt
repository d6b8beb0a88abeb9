/*
 * Runs a started service that polls live updates for one match and shows them as an ongoing
 * foreground notification. onStartCommand starts polling for the given match id.
 * LiveUpdatesPolling passes each LiveMatchUpdate through the updates channel to a main-thread
 * coroutine created in onCreate, which rebuilds the notification. onDestroy cancels polling,
 * clears lastMatchId, removes the image cache and cancels that coroutine.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.core.app.NotificationCompat
import be.zaltator.mobile.android.sporza.voetbal.R
import be.zaltator.mobile.android.sporza.voetbal.ui.activity.FirstRunActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.liveupdates.LiveMatchUpdate
import app.liveupdates.LiveUpdatesPolling
import okhttp3.Cache
import okhttp3.OkHttpClient

class LiveUpdatesService : Service() {
    private lateinit var liveUpdatesPolling: LiveUpdatesPolling
    private lateinit var notificationsScope: CoroutineScope
    /**
     * Rendezvous channel with no buffer, so a send waits until the notification loop receives it.
     */
    private val updates = Channel<LiveMatchUpdate>()
    private var cache: Cache? = null
    private var client: OkHttpClient? = null

    /**
     * Holds at most 10 * 1024 * 1024 = 10,485,760 bytes; match 42 gets directory
     * http_image_cache_42.
     */
    private fun createCache(id: Int) = Cache(File(application.cacheDir, "http_image_cache_$id"), 10 * 1024L * 1024L)

    private suspend fun updateNotification(liveMatchUpdate: LiveMatchUpdate, client: OkHttpClient) {
        val liveUpdateCard = LiveUpdateCard(liveMatchUpdate, client)
        // The scope runs on Main, so image fetching is moved to the IO dispatcher.
        withContext(Dispatchers.IO) { liveUpdateCard.resolveImages() }

        val viewIntent = Intent(this, FirstRunActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("sporzavoetbal://match?id=${liveMatchUpdate.match.matchId}")
        }

        // The fixed request code 0 with FLAG_CANCEL_CURRENT replaces the earlier tap intent, so a
        // tap opens the current match link.
        val contentIntent = PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val stopUpdatesIntent = Intent(this, LiveUpdatesService::class.java).putExtra("stop_updates", true)
        // Request code 1 keeps this separate from the tap intent; it sends stop_updates back to
        // onStartCommand, which stops the service.
        val stopPendingIntent = PendingIntent.getService(this, 1, stopUpdatesIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val collapsed = liveUpdateCard.buildCollapsedView(this, stopPendingIntent)
        val headsUp = liveUpdateCard.buildHeadsUpView(this, stopPendingIntent)
        val expanded = liveUpdateCard.buildFullView(this, stopPendingIntent)

        val notification = NotificationCompat.Builder(this, "LIVE_UPDATES")
            .setSmallIcon(R.drawable.ic_notification_goal)
            .setCustomContentView(collapsed)
            .setCustomHeadsUpContentView(headsUp)
            .setCustomBigContentView(expanded)
            .setContentTitle(liveUpdateCard.statusText)
            .setContentText(liveUpdateCard.summary)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)
            .setOnlyAlertOnce(!liveUpdateCard.changed)
            .setContentIntent(contentIntent)
            .build()

        // Reusing id 1 replaces the same notification on every update.
        startForeground(1, notification)
    }

    override fun onCreate() {
        super.onCreate()
        liveUpdatesPolling = LiveUpdatesPolling(MatchApi(this), updates)

        notificationsScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        notificationsScope.launch {
            for (update in updates) {
                // The client is built once per service instance, so later updates reuse the cache
                // named after the first match id.
                if (cache == null && client == null) {
                    cache = createCache(update.match.matchId)
                    client = OkHttpClient.Builder()
                        .cache(cache)
                        .build()
                }
                updateNotification(update, client!!)
            }
        }
    }

    override fun onDestroy() {
        // Cleared so that a fresh start begins polling again.
        lastMatchId = null
        liveUpdatesPolling.cancel()
        cache?.run {
            // delete removes the cached files; close is used only when the directory is already
            // gone.
            if (directory.exists()) {
                delete()
            } else {
                close()
            }
        }
        notificationsScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A sticky restart delivers a null intent, which also stops the service.
        if (intent == null || intent.getBooleanExtra("stop_updates", false) || !intent.hasExtra("matchId")) {
            stopSelf(startId)
            return START_NOT_STICKY
        }

        val matchId = intent.getIntExtra("matchId", -1)
        // A repeated start for the same match id, such as 42 twice, does not restart polling.
        if (lastMatchId == null || matchId != lastMatchId) {
            liveUpdatesPolling.start(matchId)
        }
        lastMatchId = matchId

        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        var lastMatchId: Int? = null
            private set
    }
}
