/*
 * Defines a closed set of player events, each a data class tied to the PlayableMedia it concerns,
 * so a consumer can handle them with an exhaustive when. They cover playback state and metadata,
 * time and playlist progress, errors, user actions and seek analytics, the ad lifecycle, and
 * volume, duration and source changes.
 */
package app.player2

import be.zaltator.mobile.lib.data.EnhancedPlaylistItem
import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.RetryPlaybackController

sealed class PlayerEvent {
    /**
     * Every subclass supplies this, so any event can be traced to its media without checking its
     * type.
     */
    abstract val configuration: PlayableMedia

    data class StateUpdated(val state: PlayerState, override val configuration: PlayableMedia) : PlayerEvent()
    data class MetaDataUpdated(val metaData: MetaData, override val configuration: PlayableMedia) : PlayerEvent()

    /**
     * duration is nullable for when the length is unknown; playlist and isAvodAd default to empty
     * and false.
     */
    data class TimeUpdate(
        val currentTime: Double,
        val duration: Double?,
        override val configuration: PlayableMedia,
        val playlist: List<EnhancedPlaylistItem> = emptyList(),
        val isAvodAd: Boolean = false
    ) : PlayerEvent()

    data class PlaylistUpdate(
        val tracksCount: Int,
        val currentIndex: Int,
        val isNextButtonEnabled: Boolean,
        val isPreviousButtonEnabled: Boolean,
        override val configuration: PlayableMedia,
    ) : PlayerEvent()

    /**
     * Only the message is required here; the exception defaults to null.
     */
    data class Error(val error: String, override val configuration: PlayableMedia, val exception: Exception? = null): PlayerEvent()
    /**
     * The RetryPlaybackController travels with the failure, so a handler gets it from the event
     * itself.
     */
    data class MediaError(val exception: MediaServiceException, override val configuration: PlayableMedia, val retryPlaybackController: RetryPlaybackController): PlayerEvent()
    data class Action(val action: UserAction, override val configuration: PlayableMedia): PlayerEvent()
    data class Analytics(val event: SeekEvent, override val configuration: PlayableMedia): PlayerEvent()

    // Ad events
    data class AdPlay(
        override val configuration: PlayableMedia,
        val adId: String?,
        val duration: Double?,
        val part: Int?,
        val partCount: Int?,
        val isAvodAd: Boolean
    ) : PlayerEvent()
    data class AdEnded(override val configuration: PlayableMedia) : PlayerEvent()
    data class AdBreakStarted(override val configuration: PlayableMedia, val isAvodAd: Boolean) : PlayerEvent()
    data class AdBreakEnded(override val configuration: PlayableMedia, val playlist: List<EnhancedPlaylistItem>) : PlayerEvent()
    /**
     * Unlike the other events, these fields are var; since equals and hashCode use them,
     * reassigning one changes the event's equality and hash.
     */
    data class AdProgress(
        override var configuration: PlayableMedia,
        var currentTime: Double,
        var duration: Double?,
        var info: String,
    ) : PlayerEvent()

    data class VolumeChanged(val isMuted: Boolean, val volume: Double, override val configuration: PlayableMedia) : PlayerEvent()
    data class DurationChanged(val duration: Double, override val configuration: PlayableMedia) : PlayerEvent()
    data class SourceChanged(override val configuration: PlayableMedia) : PlayerEvent()
}
