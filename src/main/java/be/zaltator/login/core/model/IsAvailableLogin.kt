/*
 * Wraps a single nullable availability flag in a data class whose equality compares that flag.
 */
package be.zaltator.login.core.model

data class IsAvailableLogin(val isAvailable: Boolean?)
