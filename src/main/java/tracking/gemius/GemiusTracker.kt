/*
 * Turns the player's event stream into calls on one Gemius stream Player. It reports one program
 * at a time, plus any ads that interrupt it. GemiusTracker creates a single TrackingSession on the
 * first playerEventHandler call and returns the same handler afterwards, so every configuration
 * shares one Gemius Player and one set of session state. A LoadedState with media info registers a
 * program; later playing, paused, ended, closed, seek, track-skip and ad events become PLAY,
 * PAUSE, COMPLETE, CLOSE, SEEK, NEXT/PREV and ad events, mostly at the last whole-second position
 * from TimeUpdate. The companion builds the `st` tracking code from media info, distribution,
 * exclusivity, price and media type.
 */
package tracking.gemius

import android.content.Context
import android.util.Log
import app.player2.PlayableMedia
import app.player2.PlayerEvent
import app.player2.UserAction
import app.player2.PlayerState
import app.player2.SeekEvent
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.MediaDistributionType
import be.zaltator.player.core.PlayerTracker
import be.zaltator.player.core.durationSeconds
import be.zaltator.player.core.isLive
import be.zaltator.player.core.resolveChannel
import com.gemius.sdk.stream.AdData
import com.gemius.sdk.stream.EventAdData
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.PlayerData
import com.gemius.sdk.stream.ProgramData
import java.util.Date

/**
 * [PlayerTracker] for Gemius.
 */
class GemiusTracker(
    /** Host parameter passed to the Gemius player */
    private val host: String,
    /** Identifier parameter passed to the Gemius player */
    private val identifier: String,
    /**
     * Bundle and medium (`se`, context/section)
     * */
    private val contextSection: String,
    /**
     * The function that can determine the content type (`ct` parameter) based on the program data.
     *
     * Should be in the format `xxx/yyy`, for example `ce/radio` or `ce/tv`.
     */
    private val contentType: (media: PlayableMedia, mediaInfo: MediaInfo) -> ContentType,
    /**
     * Activate debug logging
     */
    private val debug: Boolean,
) : PlayerTracker {

    /** Session created on the first call to [playerEventHandler] */
    private var trackingSession: TrackingSession? = null

    /** Gemius state for the tracked player */
    private inner class TrackingSession(
        player: Player,
    ) {
        /** Current program session */
        var programData: EventProgramData? = null

        /**
         * Position of the last progress event seen. See [PlayerEvent.TimeUpdate]
         */
        private var position: Int? = null

        /**
         * AdPlay sets adId and adData together, and ad PLAY, PAUSE and COMPLETE are sent only
         * while both are non-null. AdEnded clears only adData, so the old adId is ignored until
         * the next AdPlay replaces it.
         */
        var adId: String? = null
        var adData: EventAdData? = null

        /**
         * Set on `newProgram` event.
         */
        private var mediaInfo: MediaInfo? = null

        /** Signals that the next SeekEnd should be ignored */
        private var seeking = false

        /** Signals that we've set a new program but not sent out its PLAY event yet. */
        private var started = false

        /**
         * Signals we already sent out the COMPLETE event for this program, so we don't want to send out PAUSE as well.
         */
        private var completed = false

        /**
         * Wall-clock time of the latest PlayingState. For live media, PAUSE reports the seconds
         * elapsed since then instead of the stream position; for example, playing at 10:00:00.000
         * and pausing at 10:00:42.900 gives 42900 / 1000 = 42.
         */
        private var playStartTime: Date? = null

        /**
         * Dispatches each PlayerEvent on its type; event kinds and states with empty branches send
         * nothing to Gemius. The started, seeking and completed flags carry meaning from one event
         * to the next, so the results depend on events arriving in the order the player emits
         * them.
         */
        val eventHandler: (PlayerEvent) -> Unit = { e ->
            when (e) {
                is PlayerEvent.StateUpdated -> when (val state = e.state) {
                    is PlayerState.IdleState -> {}
                    is PlayerState.LoadingState -> {}
                    is PlayerState.BufferingState -> {}
                    is PlayerState.LoadedState -> {
                        // Only a LoadedState that carries media info starts a program. One without
                        // info leaves the previous program, its programData and its flags in
                        // place.
                        val info = state.mediaInfo
                        if (info != null) {
                            log("newProgram for ${e.configuration.title}")
                            // Reset here so the new program's PAUSE events are not suppressed by
                            // the previous program's COMPLETE, nor reported at its position.
                            completed = false
                            position = null
                            mediaInfo = info
                            // The configuration title is the program id given to newProgram and,
                            // via each event's configuration, to every later programEvent.
                            player.newProgram(
                                e.configuration.title,
                                ProgramData().apply {
                                    // Name preference is analyticsTitle, then the metadata title,
                                    // then the media info title, then an empty string.
                                    name = when {
                                        e.configuration.metaData?.analyticsTitle != null -> e.configuration.metaData?.analyticsTitle!!
                                        e.configuration.metaData?.title != null -> e.configuration.metaData?.title!!
                                        else -> info.title ?: ""
                                    }
                                    // Live media reports a duration of -1. On-demand media reports
                                    // whole seconds truncated by toInt, so 1234.9 becomes 1234.
                                    duration =
                                        if (info.isLive) -1 else info.durationSeconds.toInt()
                                    val mediaType = e.configuration.mediaType
                                    // Video programs also carry the configuration title as "tv";
                                    // audio programs only set the program type.
                                    when (mediaType) {
                                        is MediaType.Audio -> {
                                            programType = ProgramData.ProgramType.AUDIO
                                        }
                                        is MediaType.Video -> {
                                            programType = ProgramData.ProgramType.VIDEO
                                            addCustomParameter("tv", e.configuration.title)
                                        }
                                    }
                                    // ct comes from the constructor's function and is rendered by
                                    // ContentType.toCode, so ContentType("ce", "radio") is sent as
                                    // ce/radio.
                                    addCustomParameter(
                                        "ct",
                                        contentType(e.configuration, info).toCode()
                                    )
                                    // _SCT prefers the metadata title and falls back to the media
                                    // info title.
                                    addCustomParameter("_SCT", e.configuration.metaData?.title ?: info.title)
                                    // channel is added only when resolveChannel yields a channel
                                    // for this configuration.
                                    info.resolveChannel(e.configuration)?.let { ch ->
                                        addCustomParameter(
                                            "channel",
                                            ch.channelName
                                        )
                                    }
                                    addCustomParameter("se", contextSection)
                                    addCustomParameter("se", contextSection)
                                    // st is built by buildTrackingCode from the same mediaType
                                    // that chose programType above, for example aud.rai.ep.free
                                    // for a long, free, radio-identical audio program.
                                    addCustomParameter(
                                        "st",
                                        buildTrackingCode(
                                            info,
                                            e.configuration.mediaDistributionType,
                                            e.configuration.webExclusive,
                                            e.configuration.paid,
                                            mediaType
                                        )
                                    )
                                })
                            // Each program gets a fresh EventProgramData that replaces the
                            // previous one. Its autoPlay comes from the loaded state, and every
                            // later programEvent sends this object.
                            programData = EventProgramData().apply {
                                this.autoPlay = state.autoPlay
                            }
                            // Marks a program that is loaded but not yet played; only the next
                            // PlayingState consumes it.
                            started = true
                        }
                    }
                    is PlayerState.PlayingState -> {
                        // Only the first PlayingState after a load arms seeking, so exactly one
                        // later SeekEnd is dropped for this program. Resuming after a pause does
                        // not arm it again.
                        if (started) {
                            // ignore the next seek end after the program started
                            seeking = true
                            started = false
                        }
                        // While an ad is active, PLAY goes to the ad instead of the program. With
                        // neither an ad nor a program nothing is sent. The position falls back to
                        // 0 before any TimeUpdate has arrived.
                        if (adData != null && adId != null) {
                            log("adEvent PLAY")
                            player.adEvent(
                                e.configuration.title,
                                adId!!,
                                position ?: 0,
                                Player.EventType.PLAY,
                                adData!!
                            )
                        } else if (programData != null) {
                            log("programEvent PLAY")
                            player.programEvent(
                                e.configuration.title,
                                position ?: 0,
                                Player.EventType.PLAY,
                                programData!!
                            )
                        }
                        // Updated on every PlayingState, even when nothing was sent, so live PAUSE
                        // offsets always count from the latest resume.
                        playStartTime = Date()
                    }
                    is PlayerState.PausedState -> {
                        if (adData != null && adId != null) {
                            log("adEvent PAUSE")
                            // Live ads use elapsed seconds since the latest PLAY; otherwise the
                            // last TimeUpdate position is used, or 0.
                            val pos =
                                if (mediaInfo?.isLive == true)
                                    ((Date().time - (playStartTime?.time ?: 0)) / 1000).toInt()
                                else
                                    position ?: 0
                            player.adEvent(
                                e.configuration.title,
                                adId!!,
                                pos,
                                Player.EventType.PAUSE,
                                adData!!
                            )
                        } else if (!completed && programData != null) {
                            //do not track pause if we just sent out 'completed'
                            log("programEvent PAUSE")
                            // Uses the same offset choice as for ads: elapsed wall-clock seconds
                            // for live media, otherwise the last TimeUpdate position.
                            val pos =
                                if (mediaInfo?.isLive == true)
                                    ((Date().time - (playStartTime?.time ?: 0)) / 1000).toInt()
                                else
                                    position ?: 0
                            player.programEvent(
                                e.configuration.title,
                                pos,
                                Player.EventType.PAUSE,
                                programData!!
                            )
                        }
                    }
                    is PlayerState.ClosedState -> {
                        // CLOSE does not clear programData or the flags, so later events still
                        // report against this program until another LoadedState replaces it.
                        if (programData != null) {
                            log("programEvent CLOSE")
                            player.programEvent(
                                e.configuration.title,
                                position ?: 0,
                                Player.EventType.CLOSE,
                                programData!!
                            )
                        }
                    }
                    is PlayerState.EndedState -> {
                        // completed stays true until the next LoadedState resets it, so every
                        // program PAUSE in between is dropped. An ad PAUSE is still sent because
                        // its branch is checked first.
                        completed = true
                        if (programData != null) {
                            log("programEvent COMPLETE")
                            player.programEvent(
                                e.configuration.title,
                                position ?: 0,
                                Player.EventType.COMPLETE,
                                programData!!
                            )
                        }
                    }
                }
                is PlayerEvent.MetaDataUpdated -> {
                    // not tracked
                }
                is PlayerEvent.VolumeChanged -> {
                    // not tracked
                }
                is PlayerEvent.TimeUpdate -> {
                    // Truncated to whole seconds. This is the offset for every event that carries
                    // no time of its own, and it is reset on a new program.
                    position = e.currentTime.toInt()
                }
                is PlayerEvent.PlaylistUpdate -> {
                    // not tracked
                }
                is PlayerEvent.Error -> {
                    // not tracked
                }
                is PlayerEvent.Action -> {
                    // A NextTrack action maps to NEXT and a PreviousTrack action to PREV. Other actions
                    // send nothing.
                    if (e.action is UserAction.NextTrack) {
                        // NEXT is reported against the program that is ending, at its last
                        // position. The next program is registered only when its own LoadedState
                        // arrives.
                        if (programData != null) {
                            log("programEvent NEXT")
                            player.programEvent(
                                e.configuration.title,
                                position ?: 0,
                                Player.EventType.NEXT,
                                programData!!
                            )
                        }
                    } else if (e.action is UserAction.PreviousTrack) {
                        if (programData != null) {
                            log("programEvent PREVIOUS")
                            player.programEvent(
                                e.configuration.title,
                                position ?: 0,
                                Player.EventType.PREV,
                                programData!!
                            )
                        }
                    }
                }
                is PlayerEvent.Analytics -> {
                    // Only seek sub-events are handled, and SeekStart sends nothing.
                    when (val subEvent = e.event) {
                        is SeekEvent.SeekStart -> {
                            // start of seek is not tracked
                        }

                        is SeekEvent.SeekEnd -> {
                            // The first SeekEnd after a program's first PLAY clears seeking, so
                            // only that one is skipped and every later SeekEnd is reported.
                            if (seeking) {
                                // skip the seek end that follows the start of playback
                                seeking = false
                            } else {
                                // Unlike other program events, SEEK reports the seek event's own
                                // time truncated to whole seconds, so 95.7 gives 95, rather than
                                // the last TimeUpdate position.
                                if (programData != null) {
                                    log("programEvent SEEK")
                                    player.programEvent(
                                        e.configuration.title,
                                        subEvent.time.toInt(),
                                        Player.EventType.SEEK,
                                        programData!!
                                    )
                                }
                            }
                        }
                    }
                }
                is PlayerEvent.AdPlay -> {
                    // An AdPlay without an id is ignored and leaves any current ad state
                    // unchanged.
                    if (e.adId != null) {
                        log("newAd for ${e.adId}")
                        player.newAd(e.adId, AdData().apply {
                            // An unknown ad duration is reported as -1; a known duration is
                            // truncated to whole seconds.
                            duration = e.duration?.toInt() ?: -1
                            adType = AdData.AdType.SPOT
                        })
                        adId = e.adId
                        // adPosition and breakSize come straight from the event's part and
                        // partCount, and autoPlay is always true for ads.
                        adData = EventAdData().apply {
                            autoPlay = true
                            adPosition = e.part
                            breakSize = e.partCount
                        }
                    }
                }
                is PlayerEvent.AdEnded -> {
                    log("adEvent COMPLETE")
                    if (adData != null && adId != null) {
                        // Ad COMPLETE uses the last TimeUpdate position, which the ad's own time
                        // updates may have moved.
                        player.adEvent(
                            e.configuration.title,
                            adId!!,
                            position ?: 0,
                            Player.EventType.COMPLETE,
                            adData!!
                        )
                    }
                    // Clearing adData sends later PLAY and PAUSE states back to the program.
                    adData = null
                }
                else -> {
                    // not tracked
                }
            }
        }

        /**
         * Writes verbose log lines under the tag GemiusTracker, and only when debug is true.
         */
        private fun log(str: String) {
            if (debug) {
                Log.v("GemiusTracker", str)
            }
        }

    }

    /**
     * The first call creates the Gemius Player from that call's title and the constructor's host
     * and identifier, and binds it to the given Context. Later calls ignore their context and
     * configuration and return the same handler. Titles in events still come from each event's own
     * configuration.
     */
    override fun playerEventHandler(
        context: Context,
        configuration: PlayableMedia,
    ): (e: PlayerEvent) -> Unit {
        if (trackingSession == null) {
            val player =
                Player(configuration.title, host, identifier, PlayerData())
            player.setContext(context)
            trackingSession = TrackingSession(player)
        }
        return trackingSession!!.eventHandler
    }

    /**
     * Content type typically consists of two values: group and category
     */
    data class ContentType(
        val group: String,
        val category: String?,
    ) {
        /**
         * A null category is dropped from the code. ContentType("ce", null) gives "ce", and
         * ContentType("ce", "tv") gives "ce/tv".
         */
        fun toCode() = listOfNotNull(group, category).joinToString("/")

        companion object {
            // Splits on "/" and keeps at most the first two parts. "ce/tv" gives ("ce", "tv"),
            // "ce" gives ("ce", null), and "a/b/c" drops "c".
            fun parse(code: String): ContentType {
                val values = code.split("/")
                return ContentType(
                    values[0],
                    values.getOrNull(1)
                )
            }

            // Ready-made values whose codes are ce/radio and ce/tv.
            val RADIO = ContentType("ce", "radio")
            val TV = ContentType("ce", "tv")
        }
    }

    /**
     * Source type for audio (identical with radio or exclusive for web).
     */
    private enum class AudioSource(val trackingCode: String) {
        /**
         * Each trackingCode is one dot-separated segment of the st string. The audio source fills
         * the second segment, and the webExclusive flag picks WEB_EXCLUSIVE.
         */
        RADIO_IDENTICAL("rai"),
        WEB_EXCLUSIVE("wex")
    }

    /**
     * "description" for audio.
     */
    private enum class AudioDescription(val trackingCode: String) {
        /**
         * buildTrackingCode picks LIVE for live media first, FRAGMENT for 480 seconds or less, and
         * EPISODE otherwise.
         */
        EPISODE("ep"),
        FRAGMENT("frag"),
        LIVE("live")
    }

    /**
     * "description" for video.
     */
    private enum class VideoDescription(val trackingCode: String) {
        EPISODE("ep"),
        FRAGMENT("frag"),
        LIVE("live"),
        PROFESSIONAL_VIDEO("prof"),
        USER_GENERATED_CONTENT("ugc")
    }

    /**
     * Distribution only applies to video.
     */
    private enum class Distribution(val trackingCode: String) {
        /**
         * Chosen from MediaDistributionType, this fills the fourth segment of the full video code
         * and is left out of the compact form.
         */
        VIDEO_ON_DEMAND("vod"),
        PREVIEW("prev")
    }

    /**
     * Price code applies to both audio and video.
     */
    private enum class Price(val trackingCode: String) {
        /**
         * Picked from the paid flag; it is the last segment of both audio and video codes.
         */
        FREE("free"),
        PAID("paid")
    }

    /**
     * Renders aud.<source>.<description>.<price>. A web-exclusive, 300-second, free clip gives
     * aud.wex.frag.free.
     */
    private class AudioTrackingCode(
        private val sourceType: AudioSource,
        private val description: AudioDescription,
        private val price: Price,
    ) {
        override fun toString() = "aud.${sourceType.trackingCode}.${description.trackingCode}.${price.trackingCode}"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AudioTrackingCode) return false
            if (sourceType != other.sourceType) return false
            if (description != other.description) return false
            if (price != other.price) return false
            return true
        }

        /**
         * Combines the same three fields that equals compares, in the same order, so equal codes
         * always hash alike.
         */
        override fun hashCode(): Int {
            var result = sourceType.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + price.hashCode()
            return result
        }
    }

    /**
     * Video codes have five segments, or four in compact form.
     */
    private class VideoTrackingCode(
        private val sourceType: VideoSource,
        private val description: VideoDescription,
        private val distribution: Distribution,
        private val price: Price,
        /** Leaves out the distribution part of the code; used for live media. */
        private val compactForm: Boolean,
    ) {
        /**
         * A live, TV-identical, free stream gives vid.tvi.live.free. A one-hour, TV-identical,
         * free video-on-demand episode gives vid.tvi.ep.vod.free.
         */
        override fun toString(): String {
            return when {
                compactForm -> "vid.${sourceType.trackingCode}.${description.trackingCode}.${price.trackingCode}"
                else ->
                    "vid.${sourceType.trackingCode}.${description.trackingCode}.${distribution.trackingCode}.${price.trackingCode}"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoTrackingCode) return false
            if (sourceType != other.sourceType) return false
            if (description != other.description) return false
            if (distribution != other.distribution) return false
            if (price != other.price) return false
            if (compactForm != other.compactForm) return false
            return true
        }

        /**
         * compactForm is folded in as 1 or 0, so the hash covers the same five fields that equals
         * compares.
         */
        override fun hashCode(): Int {
            var result = sourceType.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + distribution.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + if (compactForm) 1 else 0
            return result
        }

    }

    /**
     * Fills the second segment of a video code; the webExclusive flag picks WEB_EXCLUSIVE.
     */
    private enum class VideoSource(val trackingCode: String) {
        TV_IDENTICAL("tvi"),
        WEB_EXCLUSIVE("wex")
    }

    companion object {

        /**
         * Returns the st string for the media type. The duration threshold is 8 * 60.0 = 480
         * seconds, and liveness is checked first, so a live stream is LIVE whatever its duration.
         * For on-demand media, 480.0 seconds gives a fragment and 480.5 gives an episode.
         * mediaDistributionType only affects video codes.
         */
        fun buildTrackingCode(info: MediaInfo, mediaDistributionType: MediaDistributionType, webExclusive: Boolean, paid: Boolean, mediaType: MediaType): String {
            return when (mediaType) {
                is MediaType.Audio -> {
                    val description = when {
                        info.isLive -> AudioDescription.LIVE
                        info.durationSeconds <= 8 * 60.0 -> AudioDescription.FRAGMENT
                        else -> AudioDescription.EPISODE
                    }
                    val sourceType = if (webExclusive) AudioSource.WEB_EXCLUSIVE else AudioSource.RADIO_IDENTICAL
                    val price = if (paid) Price.PAID else Price.FREE
                    AudioTrackingCode(sourceType, description, price).toString()
                }

                is MediaType.Video -> {
                    val description = when {
                        info.isLive -> VideoDescription.LIVE
                        info.durationSeconds <= 8 * 60.0 -> VideoDescription.FRAGMENT
                        else -> VideoDescription.EPISODE
                    }
                    val sourceType = if (webExclusive) VideoSource.WEB_EXCLUSIVE else VideoSource.TV_IDENTICAL
                    // For video, the distribution is derived even for live media. The compact form
                    // then leaves it out of the string, but it still counts in equals and
                    // hashCode.
                    val distribution = when (mediaDistributionType) {
                        is MediaDistributionType.VideoOnDemand -> Distribution.VIDEO_ON_DEMAND
                        is MediaDistributionType.Preview -> Distribution.PREVIEW
                    }
                    val price = if (paid) Price.PAID else Price.FREE
                    // Live video uses the compact form, so a live video code never carries vod or
                    // prev.
                    val compactForm = info.isLive
                    VideoTrackingCode(sourceType, description, distribution, price, compactForm).toString()
                }
            }
        }
    }
}
