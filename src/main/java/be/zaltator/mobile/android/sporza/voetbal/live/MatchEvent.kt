/*
 * Describes one live-feed event. Gson fills the raw type and owner codes, and getters map them to
 * enums by exact constant name, parsing again on each access.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import com.google.gson.annotations.SerializedName

data class MatchEvent(
    val eventId: String,
    @SerializedName("type")
    val typeCode: String,
    val time: String,
    val phase: String,
    @SerializedName("owner")
    val ownerCode: String?,
    val title: String?,
    val text: String?,
    val url: String?,
    val caption: String?,
    val playerName: String?,
    val inName: String?,
    val outName: String?,
    val extraTime: Int?,
    val person: String?
) {
    val type: MatchEventType
        get() =
            try {
                MatchEventType.valueOf(typeCode)
            } catch (ignore: Exception) {
                MatchEventType.UNKNOWN
            }

    val owner: MatchEventOwner
        get() =
            try {
                // A null owner and an unrecognized one both give NEUTRAL, so events without a side
                // count as neutral.
                if (ownerCode != null) MatchEventOwner.valueOf(ownerCode) else MatchEventOwner.NEUTRAL
            } catch (ignore: Exception) {
                MatchEventOwner.NEUTRAL
            }
}
