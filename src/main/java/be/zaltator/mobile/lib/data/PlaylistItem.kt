/*
 * Serializable playlist entry holding a duration, an event type and a skippable flag.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(val duration: Int, val eventType: String, val skippable: Boolean)
