package tracking

import app.login.tracking.LoginTracker

enum class EventLevel {
    LOGIN,
    REGISTRATION,
    FORGOT_PASSWORD,
    LINK_ACCOUNTS,
}

/**
 * The sign-in screens report which of them is shown.
 */
object EventTracker {
    fun track(level: EventLevel) = LoginTracker.trackScreen(level.name.lowercase())
}
