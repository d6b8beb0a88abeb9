/*
 * Live phases resolved by name in Match; renaming one yields UNKNOWN.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

enum class MatchLivePhase {
    UNKNOWN,
    AFTER,
    BEFORE,
    END,
    PENALTY_SHOOTOUT,
    SECOND_EXTRA_TIME,
    FIRST_EXTRA_TIME,
    SECOND_HALF,
    HALF_TIME,
    FIRST_HALF,
}
