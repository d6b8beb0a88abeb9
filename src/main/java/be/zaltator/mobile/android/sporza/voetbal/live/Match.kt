/*
 * Holds one football match parsed from JSON by Gson, keeping status, live phase and event level as
 * raw strings and turning them into enums through getters. Each getter matches the code against an
 * exact constant name and falls back to a default on null or unrecognized input, so new codes
 * never break parsing. getLiveStatusLabel builds on getStatusLabel to pick the short Dutch label
 * shown for the match.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Match(
    val matchId: Int,
    val liveTime: String?,
    val startDateTime: Date?,
    @SerializedName("status")
    val statusCode: String,
    @SerializedName("liveMatchPhase")
    val liveMatchPhaseCode: String?,
    @SerializedName("eventLevel")
    val eventLevelCode: String?,
    val homeScore: Int?,
    val awayScore: Int?,
    val shootoutHomeScore: Int?,
    val shootoutAwayScore: Int?,
    val homeTeam: MatchTeam?,
    val awayTeam: MatchTeam?,
    val matchStats: List<MatchStats>?,
    val events: List<MatchEvent>?
) {
    /**
     * Recomputed on every read; an unmatched or differently cased code such as "live" makes
     * valueOf throw, which yields UNKNOWN.
     */
    val status: StatusCode
        get() = try {
            StatusCode.valueOf(statusCode)
        } catch (ignore: Exception) {
            StatusCode.UNKNOWN
        }

    val liveMatchPhase: MatchLivePhase
        get() = try {
            if (liveMatchPhaseCode != null) MatchLivePhase.valueOf(liveMatchPhaseCode) else MatchLivePhase.UNKNOWN
        } catch (ignore: Exception) {
            MatchLivePhase.UNKNOWN
        }

    val eventLevel: DetailLevel
        get() = try {
            // A missing or unknown level falls back to BASIC, since DetailLevel has no UNKNOWN
            // value here.
            if (eventLevelCode != null) DetailLevel.valueOf(eventLevelCode) else DetailLevel.BASIC
        } catch (ignore: Exception) {
            DetailLevel.BASIC
        }

    fun getStatusLabel() =
        when (status) {
            StatusCode.LIVE -> "live"
            StatusCode.END -> "einde"
            StatusCode.BYE -> "bye"
            StatusCode.WALKOVER -> "forfait"
            StatusCode.SUSPENDED -> "gestaakt"
            StatusCode.SUSPENDED_INDEFINITELY -> "def. gestaakt"
            StatusCode.NOT_STARTED -> "vandaag"
            StatusCode.AFTER_TODAY -> "na vandaag"
            StatusCode.CANCELLED -> "afgelast"
            StatusCode.POSTPONED -> "uitgesteld"
            StatusCode.UNKNOWN -> ""
        }

    /**
     * Only LIVE matches look at the live phase; every other status uses getStatusLabel.
     */
    fun getLiveStatusLabel(): String? {
        return if (status != StatusCode.LIVE) {
            getStatusLabel()
        } else {
            when (liveMatchPhase) {
                MatchLivePhase.END,
                MatchLivePhase.AFTER -> {
                    "einde"
                }
                MatchLivePhase.BEFORE -> {
                    liveTime ?: "nu"
                }
                MatchLivePhase.HALF_TIME -> {
                    "rust"
                }
                MatchLivePhase.PENALTY_SHOOTOUT -> {
                    "strafschoppen"
                }
                else -> {
                    // Covers both halves, extra time and UNKNOWN phases; with liveTime null this
                    // gives "live", because status is LIVE in this branch.
                    liveTime ?: getStatusLabel()
                }
            }
        }
    }
}
