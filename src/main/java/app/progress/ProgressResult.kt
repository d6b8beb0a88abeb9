/*
 * Sealed serializable base for progress outcomes, so its subclasses serialize polymorphically.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.Result")
sealed class ProgressResult
