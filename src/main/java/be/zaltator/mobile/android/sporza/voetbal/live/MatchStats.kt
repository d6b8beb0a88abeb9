/*
 * One statistic's home and away totals, with type and unit kept as raw strings.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

data class MatchStats(
    val type: String,
    val description: String,
    val homeAmount: Int,
    val awayAmount: Int,
    val unit: String
)
