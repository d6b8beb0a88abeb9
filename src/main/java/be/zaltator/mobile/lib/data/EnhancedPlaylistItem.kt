/*
 * Serializable playlist entry with integer start, end and duration, an event type string and a
 * skippable flag.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class EnhancedPlaylistItem(
    val start: Int,
    val end: Int,
    val eventType: String,
    val skippable: Boolean,
    val duration: Int
)
