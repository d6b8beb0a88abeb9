/*
 * Forwards runHook to NoOpCoreHook.run, whose body is empty.
 */
package app.notification

object CoreHookRunner {
    fun runHook() {
        NoOpCoreHook.run()
    }
}
