/*
 * Polls the match API every ten seconds on a background coroutine. It sends a LiveMatchUpdate,
 * with the prior value, only when the fetched match changes.
 */
package app.liveupdates

import be.zaltator.mobile.android.sporza.voetbal.live.Match
import be.zaltator.mobile.android.sporza.voetbal.live.MatchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LiveUpdatesPolling(private val bff: MatchApi, private val liveUpdates: Channel<LiveMatchUpdate>) {

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var job: Job? = null
    private var lastMatch: Match? = null

    /**
     * Cancels the scope itself, so polling started later from this instance never runs.
     */
    fun cancel() = scope.cancel()

    fun start(matchId: Int) {
        // A restart cancels the earlier loop. lastMatch is kept, so the first update after a
        // switch names the old match as previous.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                try {
                    val match = bff.fetchMatch(matchId)
                    if (match != lastMatch) {
                        liveUpdates.send(LiveMatchUpdate(match, lastMatch))
                    }
                    lastMatch = match
                } catch (e: Exception) {
                    // failures are ignored; polling continues after the delay
                }
                delay(10 * 1000) // Delay for 10 seconds
            }
        }
    }
}
