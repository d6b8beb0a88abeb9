/*
 * Abstract suspend-lambda base built on SuspendLambdaBase. It exposes its arity and passes
 * completion up to that base.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityLambdaBase(
    override val arity: Int,
    completion: Continuation<Any?>?
) : SuspendLambdaBase(completion), FunctionBase<Any?>, SuspendFunction {
    /**
     * Reflection renders the lambda's function signature, not an object identity.
     */
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) // this is lambda
        else super.toString() // this is continuation
}
