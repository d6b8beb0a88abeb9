/*
 * Lists the states a match can be in, such as live, ended or postponed.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

enum class StatusCode {
    UNKNOWN,
    END,
    BYE,
    WALKOVER,
    SUSPENDED,
    SUSPENDED_INDEFINITELY,
    NOT_STARTED,
    AFTER_TODAY,
    CANCELLED,
    POSTPONED,
    LIVE
}
