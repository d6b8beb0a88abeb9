/*
 * Translates THEOplayer playback and ad events into app-level PlayerEvent values and passes each
 * one to every registered callback. Construction subscribes the bridge itself to ten player event
 * types. Only when the configuration carries an ad does it also subscribe to four ad event types
 * and run the ad setup, whose callback also goes through send. handleEvent picks a mapping by the
 * runtime type of the event and attaches the shared configuration to every result.
 */
package be.zaltator.player.lib

import app.ads.configureAds
import app.player.ext.playlistItems
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.SeekEvent
import be.zaltator.player.core.Ad
import be.zaltator.player.lib.model.VideoConfiguration
import com.theoplayer.android.api.event.Event
import com.theoplayer.android.api.event.EventListener
import com.theoplayer.android.api.event.EventType
import com.theoplayer.android.api.event.ads.AdBeginEvent
import com.theoplayer.android.api.event.ads.AdBreakBeginEvent
import com.theoplayer.android.api.event.ads.AdBreakEndEvent
import com.theoplayer.android.api.event.ads.AdEndEvent
import com.theoplayer.android.api.event.ads.AdsEventTypes
import com.theoplayer.android.api.event.player.DurationChangeEvent
import com.theoplayer.android.api.event.player.EndedEvent
import com.theoplayer.android.api.event.player.ErrorEvent
import com.theoplayer.android.api.event.player.PauseEvent
import com.theoplayer.android.api.event.player.PlayerEventTypes
import com.theoplayer.android.api.event.player.PlayingEvent
import com.theoplayer.android.api.event.player.SeekedEvent
import com.theoplayer.android.api.event.player.SeekingEvent
import com.theoplayer.android.api.event.player.SourceChangeEvent
import com.theoplayer.android.api.event.player.TimeUpdateEvent
import com.theoplayer.android.api.event.player.VolumeChangeEvent
import com.theoplayer.android.api.player.Player
import java.util.concurrent.CopyOnWriteArraySet

/**
 * PlayerEventBridge subscribes to THEOplayer events and fans them out to registered listeners.
 */
class PlayerEventBridge(
    val player: Player,
    val config: VideoConfiguration,
) : EventListener<Event<*>> {

    /**
     * Iteration in send walks a snapshot of this copy-on-write set, so adding or removing a
     * listener during delivery does not throw and only affects later events. The same function
     * instance registered twice is stored once.
     */
    val listeners = CopyOnWriteArraySet<(PlayerEvent) -> Unit>()

    init {
        val types = listOf<EventType<*>>(
            PlayerEventTypes.PLAYING,
            PlayerEventTypes.PAUSE,
            PlayerEventTypes.TIMEUPDATE,
            PlayerEventTypes.SEEKING,
            PlayerEventTypes.SEEKED,
            PlayerEventTypes.ENDED,
            PlayerEventTypes.VOLUMECHANGE,
            PlayerEventTypes.ERROR,
            PlayerEventTypes.DURATIONCHANGE,
            PlayerEventTypes.SOURCECHANGE,
        )
        types.forEach { type -> player.addEventListener(type, this) }

        // Without a configured ad, the ad branches of handleEvent get nothing from these
        // subscriptions, and configureAds is never called.
        if (config.ad != null) {
            listOf<EventType<*>>(
                AdsEventTypes.AD_BEGIN,
                AdsEventTypes.AD_END,
                AdsEventTypes.AD_BREAK_BEGIN,
                AdsEventTypes.AD_BREAK_END,
            ).forEach { type -> player.ads.addEventListener(type, this) }
            // PlayerEvents produced by the ad setup are forwarded through send, so they reach the
            // same listeners as translated player events.
            player.ads.configureAds(config) { event ->
                send(event)
            }
        }
    }

    fun addListener(listener: (PlayerEvent) -> Unit) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Kotlin lambdas compare by identity, so a caller must pass the exact instance it registered
     * for removal to work.
     */
    fun removeListener(listener: (PlayerEvent) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Listeners run synchronously on the calling thread in insertion order. An exception thrown by
     * one propagates out of send and skips the listeners after it.
     */
    fun send(event: PlayerEvent) {
        listeners.forEach { it(event) }
    }

    override fun handleEvent(event: Event<*>) {
        // The when has no else branch, so events of unlisted types are dropped. Duration is read
        // from the player at handling time, and NaN becomes null. For example, before metadata
        // loads, a NaN duration yields PlayingState(null), while an infinite live duration passes
        // through unchanged. isAvodAd is true only when config.ad is an Ad.UrlAd.
        when (event) {
            is PlayingEvent ->
                send(PlayerEvent.StateUpdated(PlayerState.PlayingState(player.duration.takeIf { it.isNaN().not() }), config))

            is PauseEvent ->
                send(PlayerEvent.StateUpdated(PlayerState.PausedState(event.currentTime, player.duration.takeIf { it.isNaN().not() }), config))

            is TimeUpdateEvent ->
                send(
                    PlayerEvent.TimeUpdate(
                        currentTime = event.currentTime,
                        duration = player.duration.takeIf { it.isNaN().not() },
                        configuration = config,
                        playlist = player.playlistItems,
                        isAvodAd = config.ad is Ad.UrlAd,
                    )
                )

            is SeekingEvent ->
                send(PlayerEvent.Analytics(SeekEvent.SeekStart, config))

            is SeekedEvent ->
                send(PlayerEvent.Analytics(SeekEvent.SeekEnd(event.currentTime, player.duration.takeIf { it.isNaN().not() }), config))

            is EndedEvent ->
                send(PlayerEvent.StateUpdated(PlayerState.EndedState(false), config))

            is ErrorEvent ->
                send(PlayerEvent.Error(event.errorObject.message ?: "THEOplayer error", config, event.errorObject))

            is AdBeginEvent -> {
                // When the event carries no ad, adId, duration, part and partCount are all sent as
                // null.
                val ad = event.ad
                // One-based position of the ad within its break; 0 when it is not found
                val index = ad?.adBreak?.ads?.indexOfFirst { it.id == ad.id }?.plus(1)
                // For the second of three ads in a break, part is 2 and partCount is 3.
                val total = ad?.adBreak?.ads?.size

                // duration carries the break's maxDuration converted to Double, not the length of
                // this single ad.
                send(
                    PlayerEvent.AdPlay(
                        configuration = config,
                        adId = ad?.id,
                        duration = ad?.adBreak?.maxDuration?.toDouble(),
                        part = index,
                        partCount = total,
                        isAvodAd = config.ad is Ad.UrlAd,
                    )
                )
            }

            is AdEndEvent ->
                send(PlayerEvent.AdEnded(config))

            is AdBreakBeginEvent ->
                send(PlayerEvent.AdBreakStarted(config, config.ad is Ad.UrlAd))

            is AdBreakEndEvent ->
                send(PlayerEvent.AdBreakEnded(config, player.playlistItems))

            is VolumeChangeEvent ->
                send(PlayerEvent.VolumeChanged(player.isMuted, event.volume, config))

            is DurationChangeEvent ->
                send(PlayerEvent.DurationChanged(event.duration, config))

            is SourceChangeEvent ->
                send(PlayerEvent.SourceChanged(config))
        }
    }
}
