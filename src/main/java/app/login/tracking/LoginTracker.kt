package app.login.tracking

import android.util.Log
import app.login2.LoginClient

/**
 * Reports login and logout outcomes and the sign-in screens shown to the log, with the analytics context that the app set up.
 */
object LoginTracker {
    private const val TAG = "LoginTracker"

    private fun context() = runCatching { LoginClient.analyticsContext }.getOrDefault(emptyMap())

    fun trackLoginError(message: String) {
        Log.w(TAG, "login error: $message ${context()}")
    }

    fun trackLogoutError(message: String) {
        Log.w(TAG, "logout error: $message ${context()}")
    }

    fun trackLogout(marketingId: String?) {
        Log.i(TAG, "logout: $marketingId ${context()}")
    }

    fun trackLoginSuccess(marketingId: String?) {
        Log.i(TAG, "login: $marketingId ${context()}")
    }

    fun trackScreen(screen: String) {
        Log.i(TAG, "screen: $screen ${context()}")
    }
}
