package auth

import app.login2.LoginClient
import be.zaltator.login.core.model.GigyaTokens
import be.zaltator.login.core.model.Result

/**
 * The login services' side of the finish screen, through LoginClient.
 */
object VrtAuth {
    /** The login page that turns a Gigya login into a login with these scopes. */
    fun buildCompleteUrl(gigyaTokens: GigyaTokens, scopes: List<String>?): String = LoginClient.exchangeTokens(gigyaTokens, scopes)

    /** The login page that extends the signed-in user's login to these scopes. */
    fun buildRefreshUrl(idToken: String, scopes: List<String>): String = LoginClient.buildAuthUrl(idToken, scopes)

    fun onLoginResult(result: Result) = LoginClient.notifyLoginResult(result)
}
