/*
 * Value type for a team: an id plus an optional name and logo URL.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

data class MatchTeam(val id: Int, val name: String?, val logoUrl: String?)
