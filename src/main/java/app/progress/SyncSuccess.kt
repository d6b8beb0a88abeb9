/*
 * Stateless singleton ProgressResult marking success, serialized under a fixed name.
 */
package app.progress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("be.zaltator.player.lib.tracking.progress.model.Success")
object SyncSuccess : ProgressResult()
