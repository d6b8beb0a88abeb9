/*
 * Serializable presenter record whose name and image links may each be null.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class Presenter(val name: String?, val imageLinks: Links?)
