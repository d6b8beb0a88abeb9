/*
 * Abstract base for suspend lambdas that report a fixed arity through FunctionBase and are marked
 * as SuspendFunction. toString decides between lambda and continuation output by whether c()
 * returns null.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.coroutines.jvm.internal.a_2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityContinuationLambda(
    override val arity: Int,
    completion: Continuation<Any?>?
) : a_2(completion), FunctionBase<Any?>, SuspendFunction {
    override fun toString(): String =
        if (c() == null) Reflection.renderLambdaToString(this) // this is lambda
        else super.toString() // this is continuation
}
