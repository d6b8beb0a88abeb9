/*
 * Marks an interaction_required login answer; the user stays logged in.
 */
package be.zaltator.login.core.model

class InteractionRequiredException : Exception()
