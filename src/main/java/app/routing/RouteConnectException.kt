package app.routing

import java.io.IOException

/**
 * Collects connect failures: the first one is the cause, later ones are attached to it as suppressed.
 */
class RouteConnectException(val firstConnectException: IOException) : RuntimeException(firstConnectException) {
    var lastConnectException: IOException = firstConnectException
        private set

    /**
     * The first exception stays the cause; later ones become suppressed and lastConnectException.
     */
    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }
}
