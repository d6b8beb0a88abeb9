/*
 * Wraps a target's type string, and it serializes as the bare string.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class TargetUrlType(val value: String)
