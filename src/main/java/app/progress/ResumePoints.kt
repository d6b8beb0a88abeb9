/*
 * Pairs a list of ResumePoint items with a next string for serialization.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.ResumePoints")
data class ResumePoints(
    val items: List<ResumePoint>,
    val next: String
)
