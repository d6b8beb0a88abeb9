package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

/**
 * Now/previous broadcast and all relevant metadata.
 */
@Serializable
data class NowOnAirResponse(val now: NowOnAir?,
                            val previous: NowOnAir?)
