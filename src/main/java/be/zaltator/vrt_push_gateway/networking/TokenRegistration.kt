/*
 * Gson request body; @Keep preserves its field names under code shrinking.
 */
package be.zaltator.vrt_push_gateway.networking

import androidx.annotation.Keep

@Keep
data class TokenRegistration(val token: TokenWrapper, val channels: List<String>)
