/*
 * Reports player activity to Adobe Media tracking through one lazily created session that turns
 * each player event into session, playback, seek, error and ad calls on the tracker. Ads arrive
 * from two sources: player ad-break events, and playlist items whose event type matches an
 * AdBreakType name. Shared flags keep the two sources from opening, closing or counting the same
 * break twice. A LoadedState must arrive before time updates are reported, because liveFlag stays
 * null until then and time updates are skipped while it is null.
 */
package ads

import android.content.Context
import be.zaltator.mobile.lib.data.EnhancedPlaylistItem
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.PlayerTracker
import be.zaltator.player.core.durationSeconds
import be.zaltator.player.core.isLive
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaTracker
import app.player2.PlayableMedia
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.SeekEvent

class AdobeMediaTracker(
    private val mediaName: String,
    private val sessionTrackContext: (PlayableMedia, MediaInfo?) -> Map<String, String>,
) : PlayerTracker {

    /**
     * Every handler returned by playerEventHandler uses this single session and its ad state.
     */
    private val session by lazy { Session(Media.createTracker()) }

    /**
     * With a null tracker, handlePlayerEvent does nothing, so every event is ignored.
     */
    inner class Session(private val tracker: MediaTracker?) {

        /**
         * Bound once, so playerEventHandler hands out the same function instance each time.
         */
        val eventHandler: (PlayerEvent) -> Unit = this::handlePlayerEvent
        var liveFlag: Boolean? = null

        private var inAdBreak = false
        private var adPlaying = false
        /**
         * This is the playlist index of the ad being reported, or null when no playlist ad is
         * current.
         */
        private var currentAdIndex: Int? = null
        /**
         * This is the ad position passed to createAdObject. It is reset to 1 at each break start
         * and raised after each ad start, so a break's ads get positions 1, 2, 3.
         */
        private var adCount = 1L

        private fun handlePlayerEvent(e: PlayerEvent) {
            tracker?.apply {
                when (e) {
                    is PlayerEvent.StateUpdated -> {
                        when (val state = e.state) {
                            is PlayerState.LoadedState -> {
                                // Missing media info counts as not live.
                                liveFlag = state.mediaInfo?.isLive == true
                                // A new session starts with no ad break or ad of the previous one.
                                inAdBreak = false
                                adPlaying = false
                                currentAdIndex = null
                                // Live streams get a fixed length, and on-demand media gets its
                                // duration, or 0 when that is unknown.
                                val duration = when (liveFlag) {
                                    true -> 86400.0 // one day in seconds, used as the length of live streams
                                    else ->  state.mediaInfo?.durationSeconds ?: 0.0
                                }

                                // The name comes from the analytics title, then the metadata
                                // title, then the media info title, and null or blank becomes
                                // "Unknown".
                                val name = e.configuration.metaData?.run { analyticsTitle ?: title } ?: state.mediaInfo?.title
                                val title = if (name.isNullOrBlank()) "Unknown" else name

                                // The stream type is live, aod for audio, or vod. On key clashes,
                                // sessionTrackContext entries override the configuration context.
                                trackSessionStart(
                                    Media.createMediaObject(
                                        title,
                                        e.configuration.title,
                                        duration,
                                        if (liveFlag == true) "live" else if (e.configuration.mediaType is MediaType.Audio) "aod" else "vod",
                                        if (e.configuration.mediaType is MediaType.Audio) Media.MediaType.Audio else Media.MediaType.Video,
                                    ),
                                    (e.configuration.context ?: emptyMap()) + sessionTrackContext(e.configuration, state.mediaInfo),
                                )
                            }
                            is PlayerState.PlayingState -> trackPlay()
                            is PlayerState.PausedState -> trackPause()
                            is PlayerState.ClosedState -> trackSessionEnd()
                            is PlayerState.EndedState -> trackComplete()
                            else -> {}
                        }
                    }
                    is PlayerEvent.TimeUpdate -> {
                        // For live streams the playhead is seconds into the current UTC day:
                        // 3600500 ms past midnight gives 3600 / 1 = 3600.0. On-demand streams use
                        // the player time.
                        liveFlag?.let {
                            val time = when (it) {
                                true -> {
                                    val now = System.currentTimeMillis()
                                    (now / 1000 % 86400).toDouble()
                                }
                                false -> e.currentTime
                            }
                            updateCurrentPlayhead(time)
                            // Playlist ads are matched against the player time, even when the
                            // reported playhead is wall-clock time.
                            processPlaylist(this, e.playlist, e.currentTime, e.isAvodAd, e.configuration.context.sanitizeMap())
                        }
                    }
                    is PlayerEvent.Error -> trackError(e.configuration.title)
                    is PlayerEvent.Analytics -> {
                        when (e.event) {
                            is SeekEvent.SeekStart -> trackEvent(Media.Event.SeekStart, null, null)
                            is SeekEvent.SeekEnd -> trackEvent(Media.Event.SeekComplete, null, null)
                            else -> {}
                        }
                    }
                    is PlayerEvent.AdPlay -> {
                        // The ad position comes from adCount, and a missing duration is reported
                        // as 0.
                        val name = if (e.isAvodAd) "AVOD" else mediaName

                        val data = Media.createAdObject(
                            name,
                            e.adId,
                            adCount,
                            e.duration ?: 0.0,
                        )

                        startAd(this, data, e.configuration.context.sanitizeMap())
                    }
                    is PlayerEvent.AdEnded -> trackEvent(Media.Event.AdComplete, null, null)
                    is PlayerEvent.AdBreakStarted -> {
                        // Player breaks are always reported as pre-roll. Setting adPlaying stops
                        // processPlaylist from starting or completing its own ads during the
                        // break.
                        startAdBreak(this, AdPosition.PRE_ROLL, e.isAvodAd, e.configuration.context.sanitizeMap())
                        adPlaying = true
                    }
                    is PlayerEvent.AdBreakEnded -> {
                        adPlaying = false
                        // While the playlist still holds ad items, the break stays open, and
                        // processPlaylist closes it when content is reached or the last item ends.
                        if (!e.playlist.containsAdType()) {
                            finishAdBreak(this)
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * Compares case-insensitively against the AdBreakType names and is true if any item
         * matches.
         */
        private fun List<EnhancedPlaylistItem>.containsAdType() =
            any { it.eventType.lowercase() in AdBreakType.values().map { type -> type.name.lowercase() } }

        private fun finishAdBreak(tracker: MediaTracker) {
            inAdBreak = false
            tracker.trackEvent(Media.Event.AdBreakComplete, null, null)
        }

        private fun startAdBreak(
            tracker: MediaTracker,
            position: AdPosition,
            avod: Boolean,
            customMetaData: Map<String, String>
        ) {
            // AVOD breaks are named by position label, others by mediaName, and the break position
            // is always 1 with start time 0.
            val name = if (avod) position.label else mediaName
            tracker.trackEvent(Media.Event.AdBreakStart, Media.createAdBreakObject(name, 1L, 0.0), customMetaData)
            adCount = 1L
            inAdBreak = true
        }

        private fun startAd(
            tracker: MediaTracker,
            data: HashMap<String, Any>,
            customMetaData: Map<String, String>
        ) {
            tracker.trackEvent(Media.Event.AdStart, data, customMetaData)
            adCount += 1L
        }

        private fun processPlaylist(
            tracker: MediaTracker,
            playlist: List<EnhancedPlaylistItem>,
            playerTime: Double,
            avod: Boolean,
            customMetaData: Map<String, String>
        ) {
            // contentIndex is the first standard item, or -1 if there is none. adIndex is the
            // first item whose start is at or before the player time and whose end is after it.
            val contentIndex = playlist.indexOfFirst { it.eventType.lowercase() == "standard" }
            val adIndex = playlist.indexOfFirst { playerTime >= it.start && playerTime < it.end }

            // A time outside every item reports nothing.
            if (adIndex == -1) return

            val currentAd = playlist[adIndex]
            val isAdType = AdBreakType.values().any { it.name.lowercase() == currentAd.eventType.lowercase() }

            // An ad starts only on a change of item, strictly after its start, and only for
            // ad-type items. With start 10, a tick at 10.0 is skipped and the tick at 10.5 starts
            // the ad.
            if ((currentAdIndex == null || currentAdIndex != adIndex) && playerTime > currentAd.start && isAdType) {

                if (currentAdIndex == null && !inAdBreak) {
                    // The first ad with no open break opens one. It is pre-roll if it comes before
                    // the first standard item, and otherwise post-roll, which includes the case
                    // with no standard item, where contentIndex is -1.
                    startAdBreak(tracker, if(adIndex < contentIndex) AdPosition.PRE_ROLL else AdPosition.POST_ROLL, avod, customMetaData)
                }

                // Moving forward to a later ad item completes the previous ad, unless a player
                // break is reporting ads.
                currentAdIndex?.let {
                    if (adIndex > it) {
                        if(!adPlaying) {
                            tracker.trackEvent(Media.Event.AdComplete, null, null)
                        }
                    }
                }

                // Only report ads from the playlist while no player ad break is running
                if(!adPlaying) {
                    val adType = AdBreakType.values().first { it.name.lowercase() == currentAd.eventType.lowercase() }
                    val adName = if (avod) adType.name else mediaName

                    val adData = Media.createAdObject(
                        adName,
                        adType.index.toString(),
                        adCount,
                        currentAd.duration.toDouble(),
                    )

                    startAd(tracker, adData, customMetaData)
                }

                // The index is stored even while adPlaying, so later ticks in the same item skip
                // this block.
                currentAdIndex = adIndex
            }

            when {
                // The content item is reached: the ad break is over, also a player's break that
                // was left open for the playlist's ads
                adIndex == contentIndex && (currentAdIndex != null || inAdBreak && !adPlaying) -> {
                    if (inAdBreak) {
                        // AdComplete is sent only when a playlist ad is current, because a player
                        // break's ads get AdEnded events.
                        if (currentAdIndex != null) tracker.trackEvent(Media.Event.AdComplete, null, null)
                        finishAdBreak(tracker)
                    }
                    currentAdIndex = null
                }
                // The last item has (almost) ended, with a small margin before its end; it stays
                // the current item, so the later ticks in that margin do not start it again
                adIndex == playlist.size - 1 && playerTime >= currentAd.end - 0.3 && currentAdIndex != null && inAdBreak -> {
                    tracker.trackEvent(Media.Event.AdComplete, null, null)
                    finishAdBreak(tracker)
                }
            }
        }
    }

    /**
     * The arguments are unused, since each event carries its own configuration.
     */
    override fun playerEventHandler(context: Context, configuration: PlayableMedia) = session.eventHandler
}
