/*
 * Serializable holder for a single identity token that may be null.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class VideoIdentityToken(
    val identityToken: String?
)
