/*
 * Serializable holder for an optional image-link list; null differs from empty.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class Links(val imageLinks: List<ImageLink>?)
