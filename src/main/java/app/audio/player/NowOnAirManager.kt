/*
 * Polls a now-on-air service for the live channel every 15 seconds and turns each response into
 * player metadata, calling onChange only when the merged result differs from the last one stored.
 * startPolling launches the collector on the main scope and stopPolling cancels it; the metaData
 * field holds the last merged value between responses.
 */
package app.audio.player

import android.content.Context
import be.zaltator.mobile.lib.NowOnAirApi
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.core.MetaData
import app.player.util.LiveUtils
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class NowOnAirManager(
    context: Context,
    private val player: Player,
    config: AudioConfiguration,
    private val onChange: suspend (MetaData?) -> Unit
) {
    private val scope = MainScope()
    private var pollingJob: Job? = null
    private val nowOnAirApi = NowOnAirApi(context, config.env)
    /**
     * The flow body runs only when collected, so liveConfiguration, declared below, is already set
     * by the time it is read.
     */
    private val nowOnAirFlow = channelFlow {
        while (true) {
            val response = withContext(Dispatchers.IO) {
                nowOnAirApi.nowOnAir(liveConfiguration.channelCode)
            }
            send(response)
            // Poll again after 15 seconds
            delay(15000L)
        }
    }

    /**
     * Throws at construction if the configuration has no live settings.
     */
    private val liveConfiguration = config.liveConfiguration!!
    private var metaData = config.metaData

    fun startPolling() {
        // Cancelling first keeps a single collector running when startPolling is called again.
        pollingJob?.cancel()
        pollingJob = scope.launch {
            // Equal consecutive responses are skipped, and a newer response cancels handling of an
            // older one still in progress.
            nowOnAirFlow.distinctUntilChanged().collectLatest { response ->
                // Estimate the time of the current playback position,
                // falling back to 25 seconds before the live edge
                val date = LiveUtils.getLiveEdgeTimeMs(player).let {
                    it - LiveUtils.getLiveOffset(player)
                }.let { if (it >= 0L) Date(it) else Date(LiveUtils.getLiveEdgeTimeMs(player) - 25000L) }
                val newMetaData = response?.let { metaDataForResponse(it, date) }
                val existingMetaData = metaData ?: MetaData()
                val existingExtras: MutableMap<String, String> = existingMetaData.extras?.toMutableMap() ?: mutableMapOf()
                // Song keys are cleared so a previous song does not linger when the new response
                // has none.
                existingExtras.remove("vrt_player_song_title")
                existingExtras.remove("vrt_player_song_artist")
                existingExtras.remove("vrt_player_song_author")
                val current = existingMetaData.copy(
                    title = newMetaData?.title ?: liveConfiguration.fallbackTitle,
                    subtitle = newMetaData?.subtitle ?: liveConfiguration.fallbackSubtitle,
                    image = newMetaData?.image ?: liveConfiguration.fallbackImage,
                    extras = existingExtras + (newMetaData?.extras ?: mapOf())
                )
                // Identical merges are not reported again.
                if (current != metaData) {
                    metaData = current
                    onChange(current)
                }
            }
        }
    }

    fun stopPolling() {
        pollingJob?.cancel()
    }
}
