package be.zaltator.player.core

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

object ProgressObserverRegistry {
    /**
     * Weak references do not keep observers alive. Cleared entries stay in the set and
     * getObservers only skips them.
     */
    private val observers : CopyOnWriteArraySet<WeakReference<VRTMediaProgressObserver>> = CopyOnWriteArraySet()

    fun addObserver(player: VRTMediaProgressObserver) {
        observers.add(WeakReference(player))
    }

    fun getObservers(): Collection<VRTMediaProgressObserver> {
        return observers.mapNotNull { it.get() }
    }

    fun removeObserver(tracker: VRTMediaProgressObserver) {
        // Adding one observer twice makes two entries, so this removes only the first match.
        val trackerRef = observers.firstOrNull { it.get() == tracker }
        if (trackerRef != null) {
            observers.remove(trackerRef)
        }
    }
}
