/*
 * Stores a player token with its expiry date, serialized through DateSerializer.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable
import serializers.DateSerializer
import java.util.Date

@Serializable
data class Token(
    val vrtPlayerToken: String,
    @Serializable(with = DateSerializer::class)
    val expirationDate: Date
) {
    fun isFresh(): Boolean {
        // after is strict, so a token expiring at this exact millisecond counts as stale.
        return expirationDate.after(Date())
    }
}
