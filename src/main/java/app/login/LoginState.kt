/*
 * Maps a login library Result onto three outcomes: completed with tokens and optional user info,
 * errored with a message and a logout flag, or canceled.
 */
package app.login

import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.UserInfo
import be.zaltator.login.userservices.model.VrtTokens

sealed class LoginState {
    data class Completed(val tokens: VrtTokens, val userInfo: UserInfo?) : LoginState()
    data class Errored(val message: String, val causedLogout: Boolean) : LoginState()
    object Canceled : LoginState()

    companion object {
        /**
         * Every result other than a finished login or a cancel becomes Errored, including
         * unexpected successes. Only GeneralFailure passes its causedLogout flag through, and it
         * falls back to a fixed text when the exception has no message. All other errors report
         * false. With no else branch, each Result case needs its own branch here.
         */
        fun fromResult(result: Result) = when (result) {
            is Result.LoginComplete -> Completed(result.tokens, result.userInfo)
            is Result.GigyaFailure -> Errored(result.gigyaError, false)
            is Result.GeneralFailure -> Errored(
                result.exception.message ?: "General failure",
                result.causedLogout
            )

            is Result.GigyaAccountsConflict -> Errored(
                "Conflicting accounts for email ${result.email}",
                false
            )

            is Result.GigyaLoginSuccess -> Errored(
                "Unexpected result: got a Gigya login, not a VRT login",
                false
            )

            is Result.GeneralSuccess -> Errored(
                "Unexpected result: general success, but we expected a login result",
                false
            )

            is Result.UserCanceled -> Canceled
        }
    }
}
