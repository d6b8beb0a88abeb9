/*
 * Carries no message; as an Exception it can be parcelled in GeneralFailure.
 */
package be.zaltator.login.core.model

class MissingTokensException : Exception()
