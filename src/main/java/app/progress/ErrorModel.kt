/*
 * Serializable failure variant of ProgressResult that carries a message.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.Error")
data class ErrorModel(
    val message: String
) : ProgressResult() {
    /**
     * Prints as Error rather than the class name.
     */
    override fun toString(): String = "Error(message=$message)"
}
