/*
 * Static continuation helpers. asContinuation returns its argument unchanged, and both frame
 * checks have empty bodies.
 */
package coroutines

import kotlin.coroutines.Continuation

object ContinuationUtils {
    @JvmStatic
    fun <T> asContinuation(completion: Continuation<T>): Continuation<T> = completion

    @JvmStatic
    fun checkCreatedFrame(frame: Continuation<*>) {
    }

    @JvmStatic
    fun checkResumedFrame(frame: Continuation<*>) {
    }
}
