/*
 * Serializable program record whose image links and metadata may each be null.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class Program(val imageLinks: Links?, val mediaMetadata: ProgramMetadata?)
