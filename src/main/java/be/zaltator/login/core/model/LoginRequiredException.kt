/*
 * Marks a login_required login answer, which logs the user out.
 */
package be.zaltator.login.core.model

class LoginRequiredException : Exception()
