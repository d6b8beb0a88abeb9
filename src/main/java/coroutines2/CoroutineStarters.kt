/*
 * Turns a suspend lambda, with or without a receiver, into a new continuation that has not started
 * yet. Resuming it runs the lambda and sends the result on toward the given completion. Every
 * completion is first passed through ContinuationUtils.asContinuation. A lambda that is a
 * SuspendFunction builds its own continuation through create. Any other lambda is wrapped in a
 * small state machine that calls the lambda on the first resume and returns its result on the
 * second. intercepted lets a caller wrap the result with its context's interceptor before resuming
 * it.
 */
package coroutines2

import coroutines.ContinuationUtils
import coroutines.SuspendFunction
import coroutines.SuspendLambdaBase
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * The returned continuation does nothing until it is resumed, usually with Unit.
 */
fun <T> (suspend () -> T).createCoroutineUnintercepted(
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = ContinuationUtils.asContinuation(completion)
    return if (this is SuspendFunction) {
        this.create(probeCompletion)
    } else {
        val context = probeCompletion.context
        // An empty context takes the SuspendLambdaBase wrapper with only the completion. Any other
        // context is handed to ContinuationImpl together with the completion.
        if (context === EmptyCoroutineContext) {
            object : SuspendLambdaBase(probeCompletion) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    // label moves 0, then 1, then 2. If the lambda suspends, the call at state 0
                    // returns the suspension marker, and a later resume with, say, 5 goes to state
                    // 1 and returns 5. A resume after that throws.
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trouble
                            // A suspend () -> T is called as a one-argument function whose
                            // argument is its continuation. Passing this makes the lambda resume
                            // this wrapper when it finishes.
                            return (this@createCoroutineUnintercepted as Function1<Any?, Any?>).invoke(this)
                        }

                        1 -> {
                            label = 2
                            return result.getOrThrow() // Rethrow exception if trouble, else the final result
                        }

                        else -> error("This coroutine had already completed")
                    }
                }
            }
        } else {
            object : ContinuationImpl(probeCompletion, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trouble
                            (this@createCoroutineUnintercepted as Function1<Any?, Any?>).invoke(this)
                        }

                        1 -> {
                            label = 2
                            result.getOrThrow() // Rethrow exception if trouble, else the final result
                        }

                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Works like the receiver-less starter, except that the receiver is captured and passed as the
 * first argument of a two-argument call.
 */
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = ContinuationUtils.asContinuation(completion)
    return if (this is SuspendFunction) {
        this.create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        if (context === EmptyCoroutineContext) {
            object : SuspendLambdaBase(probeCompletion) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            // A failure delivered on the first resume is thrown here, so the
                            // lambda never runs.
                            result.getOrThrow() // Rethrow exception if trouble
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }

                        1 -> {
                            label = 2
                            result.getOrThrow() // Rethrow exception if trouble, else the final result
                        }

                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(probeCompletion, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trouble
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }

                        1 -> {
                            label = 2
                            result.getOrThrow() // Rethrow exception if trouble, else the final result
                        }

                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Only a ContinuationImpl is wrapped. Any other continuation is returned unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
