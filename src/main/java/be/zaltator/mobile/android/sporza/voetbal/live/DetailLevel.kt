/*
 * Two-value enum naming a detail level: basic or full.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

enum class DetailLevel {
    BASIC, FULL
}
