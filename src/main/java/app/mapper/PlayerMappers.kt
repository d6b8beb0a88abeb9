/*
 * Converts between method-channel maps and player model types. toAudioConfiguration builds a
 * configuration from an argument map, using environmentFromMap and mapToMetaData for nested parts.
 * The toMap extensions and stateName turn player state, metadata, progress and events into plain
 * maps, with a "runtimeType" entry naming each event kind. An unknown action or environment string
 * throws IllegalArgumentException.
 */
package app.mapper

import be.zaltator.mobile.lib.model.Env
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.core.Channel
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.PlayerAction
import be.zaltator.player.core.ProgressConfig
import app.player2.PlayerEvent
import app.player2.UserAction
import app.player2.PlayerState
import app.player2.Progress

/**
 * Each field comes straight from its key through valueOf. metaData and progressConfig become null
 * when their keys are absent or null, while allowedPlayerActions expects a list under its key.
 */
internal fun Map<String, Any?>.toAudioConfiguration(): AudioConfiguration = AudioConfiguration(
    mediaUri = MediaUri.parse(valueOf("mediaUri")),
    context = valueOf("context"),
    env = environmentFromMap(),
    shouldLog = valueOf("shouldLog"),
    shouldReactToOtherPlayers = valueOf("shouldReactToOtherPlayers"),
    webExclusive = valueOf("webExclusive"),
    paid = valueOf("paid"),
    clientCode = valueOf("clientCode"),
    videoIdentityToken = valueOf("videoIdentityToken"),
    metaData = mapObject("metaData", ::mapToMetaData),
    allowedPlayerActions = mapList("allowedPlayerActions") {
        // Each entry's "runtimeType" selects the action. Skip entries accept "seconds" as any
        // Number and convert it through Double to Long, which truncates, so 10.7 becomes 10.
        when (it["runtimeType"]) {
            "pause" -> PlayerAction.Pause
            "stop" -> PlayerAction.Stop
            "nextTrack" -> PlayerAction.NextTrack
            "previousTrack" -> PlayerAction.PreviousTrack
            "skipForward" -> PlayerAction.SkipForward(it.valueOf<Number>("seconds").toDouble().toLong())
            "skipBackward" -> PlayerAction.SkipBackward(it.valueOf<Number>("seconds").toDouble().toLong())
            else -> throw IllegalArgumentException("Unknown playerAction")
        }
    },
    progressConfig = mapObject("progressConfig") {
        // Built only when a "progressConfig" map is present; both flags are read as given.
        ProgressConfig(
            shouldTrackProgress = it.valueOf("shouldTrackProgress"),
            shouldResumeFromProgress = it.valueOf("shouldResumeFromProgress")
        )
    }
)

/**
 * The value must be exactly "production" or "staging"; null, a missing key or any other string
 * throws.
 */
internal fun Map<String, Any?>.environmentFromMap() =
    when (valueOf<String?>("environment")) {
        "production" -> Env.Production
        "staging" -> Env.Staging
        else -> throw IllegalArgumentException("Unknown environment")
    }

/**
 * IdleState is reported as "none". The when is the function's value and has no else branch, so a
 * new PlayerState subtype must get a name here before this compiles.
 */
internal fun PlayerState.stateName() = when (this) {
    PlayerState.IdleState -> "none"
    PlayerState.LoadingState -> "loading"
    is PlayerState.LoadedState -> "loaded"
    is PlayerState.PlayingState -> "playing"
    PlayerState.BufferingState -> "buffering"
    is PlayerState.PausedState -> "paused"
    is PlayerState.ClosedState -> "closed"
    is PlayerState.EndedState -> "ended"
}

/**
 * Reads "subTitle" into subtitle and "imageUrl" into image; channel is wrapped in Channel only
 * when it is non-null.
 */
internal fun mapToMetaData(map: Map<String, Any?>) = MetaData(
    title = map.valueOf("title"),
    channel = map.valueOf<String?>("channel")?.let { Channel(it) },
    subtitle = map.valueOf("subTitle"),
    image = map.valueOf("imageUrl"),
    extras = map.valueOf("extras"),
    analyticsTitle = map.valueOf("analyticsTitle")
)

/**
 * Uses the same keys as mapToMetaData but leaves out channel, so a map built here and read back
 * gives a null channel.
 */
internal fun MetaData.toMap() = mapOf(
    "title" to title,
    "subTitle" to subtitle,
    "imageUrl" to image,
    "extras" to extras,
    "analyticsTitle" to analyticsTitle
)

/**
 * The "isComplete" entry carries isNearEnd, not a separate completion flag.
 */
internal fun Progress.toMap() = mapOf(
    "time" to time,
    "duration" to duration,
    "isComplete" to isNearEnd
)

/**
 * Analytics, SourceChanged and DurationChanged map to null, so the result is nullable and those
 * events produce no map.
 */
internal fun PlayerEvent.toMap() = when (this) {
    is PlayerEvent.StateUpdated -> mapOf(
        "runtimeType" to "stateUpdate",
        "state" to state.stateName()
    )

    is PlayerEvent.MetaDataUpdated -> mapOf(
        "runtimeType" to "metaDataUpdate",
        "metaData" to metaData.toMap()
    )

    is PlayerEvent.TimeUpdate -> mapOf(
        "runtimeType" to "timeUpdate",
        "currentTime" to currentTime,
        "duration" to duration
    )

    is PlayerEvent.PlaylistUpdate -> mapOf(
        "runtimeType" to "playlistUpdate",
        "tracksCount" to tracksCount,
        "currentIndex" to currentIndex,
        "isNextButtonEnabled" to isNextButtonEnabled,
        "isPreviousButtonEnabled" to isPreviousButtonEnabled
    )

    is PlayerEvent.Error -> mapOf(
        "runtimeType" to "error",
        "errorMessage" to error
    )

    is PlayerEvent.Action -> mapOf(
        "runtimeType" to "action",
        "action" to when (action) {
            // ConnectToCast is matched by type, so any instance maps to "connectToCast"; the other
            // three are compared by equality.
            UserAction.NextTrack -> "nextTrack"
            UserAction.PreviousTrack -> "previousTrack"
            UserAction.Restart -> "restart"
            is UserAction.ConnectToCast -> "connectToCast"
        }
    )

    is PlayerEvent.AdPlay -> mapOf(
        "runtimeType" to "adStarted"
    )

    is PlayerEvent.AdEnded -> mapOf(
        "runtimeType" to "adEnded"
    )

    is PlayerEvent.Analytics -> null


    is PlayerEvent.VolumeChanged -> mapOf(
        "runtimeType" to "volumeChanged",
        "muted" to isMuted,
        "volume" to volume
    )

    is PlayerEvent.MediaError -> mapOf(
        "runtimeType" to "mediaError",
        "code" to exception.code.name
    )

    is PlayerEvent.SourceChanged -> null

    is PlayerEvent.DurationChanged -> null

    is PlayerEvent.AdBreakStarted -> mapOf(
        "runtimeType" to "adBreakStarted",
        "isAvodAd" to isAvodAd
    )

    is PlayerEvent.AdProgress -> mapOf(
        "runtimeType" to "adProgress",
        "currentTime" to currentTime,
        "duration" to duration,
        "info" to info
    )

    is PlayerEvent.AdBreakEnded -> mapOf(
        "runtimeType" to "adBreakEnded"
    )
}
