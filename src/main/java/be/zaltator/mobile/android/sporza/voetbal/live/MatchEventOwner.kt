/*
 * Side an event belongs to; NEUTRAL doubles as MatchEvent's fallback.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

enum class MatchEventOwner {
    NEUTRAL,
    HOME,
    AWAY
}
