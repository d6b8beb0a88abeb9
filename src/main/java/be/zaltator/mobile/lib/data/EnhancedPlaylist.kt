/*
 * Serializable wrapper around a non-nullable list of enhanced playlist items.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class EnhancedPlaylist(
    val content: List<EnhancedPlaylistItem>
)
