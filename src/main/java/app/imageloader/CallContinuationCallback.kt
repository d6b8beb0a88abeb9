/*
 * Bridges an OkHttp asynchronous `Call` to a suspending coroutine. `onResponse` resumes the
 * continuation with the response, and `onFailure` resumes it with the exception. `invoke` has the
 * signature of a cancellation handler and cancels the call.
 */
package app.imageloader

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CallContinuationCallback(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>,
) : Callback, (Throwable?) -> Unit {
    override fun onFailure(
        call: Call,
        e: IOException,
    ) {
        // After cancellation the coroutine has already been cancelled, so the resulting
        // `IOException` is dropped instead of resuming a second time.
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        continuation.resume(response)
    }

    override fun invoke(cause: Throwable?) {
        try {
            // Any exception from `cancel` is swallowed so that the handler itself never throws.
            call.cancel()
        } catch (_: Throwable) {
            // Ignore.
        }
    }
}
