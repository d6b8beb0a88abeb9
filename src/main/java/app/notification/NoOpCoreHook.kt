package app.notification

/**
 * Holds no state and has no side effects; run returns immediately.
 */
object NoOpCoreHook {
    fun run() {
        // No operation
    }
}
