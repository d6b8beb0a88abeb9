/*
 * Process-wide registry of PlayerTracker instances, held either strongly or through weak
 * references so a weakly added tracker can be garbage-collected without being removed.
 * Copy-on-write sets let callers add, remove and iterate from different threads without locking.
 */
package be.zaltator.player.core

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

object PlayerTrackerRegistry {
    private val trackers: CopyOnWriteArraySet<PlayerTracker> = CopyOnWriteArraySet()
    private val weakTrackers: CopyOnWriteArraySet<WeakReference<PlayerTracker>> = CopyOnWriteArraySet()

    fun addTracker(tracker: PlayerTracker) {
        trackers.add(tracker)
    }

    fun addWeakTracker(tracker: PlayerTracker) {
        weakTrackers.add(WeakReference(tracker))
    }

    // Strongly held trackers first, then the weakly held ones that are still alive.
    fun getTrackers(): Collection<PlayerTracker> = trackers + weakTrackers.mapNotNull { it.get() }

    /**
     * Searches only the weak set, removing the first reference whose referent equals the tracker.
     */
    fun removeTracker(tracker: PlayerTracker) {
        val trackerRef = weakTrackers.firstOrNull { it.get() == tracker }
        if (trackerRef != null) {
            weakTrackers.remove(trackerRef)
        }
    }
}
