/*
 * Lists the browse item layouts, each with the integer put into content-style hint extras.
 */
package be.zaltator.player.lib.mediabrowser.data

import kotlinx.serialization.Serializable

@Serializable
enum class Style(val bundleValue: Int) {
    GRID(2),
    LIST(1)
}
