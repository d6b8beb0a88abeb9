/*
 * Serializable broadcast record holding presenters, image links, program metadata and a time
 * window, each of them nullable.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class Broadcast(
    val presenters: List<Presenter>?,
    val imageLinks: Links?,
    val mediaMetadata: ProgramMetadata?,
    val window: Window?,
)
