/*
 * Process-wide set of progress observers held only by weak references, so registering does not
 * keep an observer alive. getObservers returns those still reachable, and removeObserver drops the
 * first reference matching the observer.
 */
package be.zaltator.player.core

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

object ProgressObserverRegistry {
    private val observers : CopyOnWriteArraySet<WeakReference<VRTMediaProgressObserver>> = CopyOnWriteArraySet()

    fun addObserver(observer: VRTMediaProgressObserver) {
        observers.add(WeakReference(observer))
    }

    fun getObservers(): Collection<VRTMediaProgressObserver> {
        return observers.mapNotNull { it.get() }
    }

    fun removeObserver(observer: VRTMediaProgressObserver) {
        val observerRef = observers.firstOrNull { it.get() == observer }
        if (observerRef != null) {
            observers.remove(observerRef)
        }
    }
}
