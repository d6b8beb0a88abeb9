/*
 * Serializable playback position for one media item, with times in seconds. Each property is
 * written under its short SerialName key rather than its Kotlin name.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.ResumePoint")
data class ResumePoint(
    @SerialName("mediaId")
    val mediaReference: String,

    @SerialName("at")
    val currentTimeInSeconds: Double,

    @SerialName("total")
    val durationInSeconds: Double,

    @SerialName("pct")
    val percentageCompleted: Int,

    @SerialName("updated")
    val timestamp: Long
)
