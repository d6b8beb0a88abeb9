package bd

import app.imageloader.CallContinuationCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

/**
 * Enqueues the call and suspends until it has a response; cancelling the coroutine cancels the
 * call, and a failure resumes with its IOException.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    val callback = CallContinuationCallback(this, continuation)
    enqueue(callback)
    continuation.invokeOnCancellation(callback)
}
