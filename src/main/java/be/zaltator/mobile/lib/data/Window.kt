/*
 * Serializable time window whose nullable start and end dates are both encoded and decoded through
 * DateSerializer.
 */
package be.zaltator.mobile.lib.data

import java.util.Date
import kotlinx.serialization.Serializable
import serializers.DateSerializer

@Serializable
data class Window(
    @Serializable(with = DateSerializer::class)
    val start: Date?,
    @Serializable(with = DateSerializer::class)
    val end: Date?
)
