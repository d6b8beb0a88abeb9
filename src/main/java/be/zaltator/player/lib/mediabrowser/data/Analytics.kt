/*
 * A kotlinx.serialization record pairing a title with a string-to-string context map.
 */
package be.zaltator.player.lib.mediabrowser.data

import kotlinx.serialization.Serializable

@Serializable
data class Analytics(
    val context: Map<String, String>,
    val title: String
)
