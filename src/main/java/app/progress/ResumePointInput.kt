/*
 * Holds a playback position and total length, both in seconds, with a title, serialized under the
 * short keys at, total and gdpr.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.ResumePointInput")
data class ResumePointInput(
    @SerialName("at")
    val currentTimeInSeconds: Double,
    @SerialName("total")
    val durationInSeconds: Double,
    @SerialName("gdpr")
    val mediaTitle: String,
)
