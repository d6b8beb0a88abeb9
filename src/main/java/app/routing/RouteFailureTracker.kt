package app.routing

import okhttp3.Route

/**
 * A blacklist for routes that have failed to connect.
 */
class RouteFailureTracker {
    /**
     * Mutated only under this instance's lock, so any direct access to this field should hold that
     * lock too.
     */
    @JvmField
    val failedRoutes: MutableSet<Route> = mutableSetOf()

    @Synchronized
    fun removeFailedRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    /**
     * Returns true if the specified route has been recorded as failed.
     */
    @Synchronized
    fun hasFailedRoute(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
