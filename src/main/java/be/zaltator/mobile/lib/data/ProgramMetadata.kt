/*
 * Serializable metadata holding only a nullable title, referenced by Program as mediaMetadata.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class ProgramMetadata(val title: String?)
