/*
 * Wraps a single nullable token string in a data class compared by value.
 */
package be.zaltator.mobile.lib.data

data class IdentityToken(val identityToken: String?)
