package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

/**
 * An array of [PlaylistItem].
 */
@Serializable
data class Playlist(val content: List<PlaylistItem>)
