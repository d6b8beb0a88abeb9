/*
 * Holds a song's title, artist and author, any of which may be null.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class SongMetadata(
    val title: String?,
    val artist: String?,
    val author: String?
)
