// Stand-in for androidx.lifecycle:lifecycle-runtime-ktx's lifecycleScope (an AAR that can't be had
// here): one coroutine scope per Lifecycle, on the main thread, cancelled when it is destroyed.
package androidx.lifecycle

import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private val scopes = WeakHashMap<Lifecycle, CoroutineScope>()

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = lifecycle.coroutineScope

val Lifecycle.coroutineScope: CoroutineScope
    get() = synchronized(scopes) {
        scopes.getOrPut(this) {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            if (currentState == Lifecycle.State.DESTROYED) {
                scope.cancel()
            } else {
                addObserver(LifecycleEventObserver { _, _ ->
                    if (currentState == Lifecycle.State.DESTROYED) scope.cancel()
                })
            }
            scope
        }
    }
