package logging

import android.net.Uri
import app.login.tracking.LoginTracker
import app.login2.LoginClient

/**
 * Hands the app's analytics context to the login pages and reports how a login ended.
 */
object VrtLogging {
    /** The url with each analytics context entry added as a query parameter. */
    fun prepareUrl(url: String): String {
        val context = runCatching { LoginClient.analyticsContext }.getOrDefault(emptyMap())
        return context.entries
            .fold(Uri.parse(url).buildUpon()) { builder, (key, value) -> builder.appendQueryParameter(key, value) }
            .build()
            .toString()
    }

    fun logLoginSuccess(marketingId: String?) = LoginTracker.trackLoginSuccess(marketingId)

    fun logLoginFailure(message: String) = LoginTracker.trackLoginError(message)
}
