/*
 * Checks the PlayerTrackerRegistry and ProgressObserverRegistry singletons, which can hold entries
 * weakly, and also checks MediaUri parsing. Each weak-entry test adds an instance that nothing
 * else references. It then forces garbage collection until the registry shrinks to the expected
 * size, and checks that only the still-referenced instances remain, in insertion order. The
 * registries are shared objects, so what one test adds or removes is seen by the code that runs
 * after it.
 */
package be.zaltator.player.core

import android.content.Context
import app.player2.PlayableMedia
import app.player2.PlayerEvent
import app.player2.Progress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RegistriesTest {
    private class Tracker : PlayerTracker {
        override fun playerEventHandler(context: Context, configuration: PlayableMedia): (PlayerEvent) -> Unit = {}
    }

    private class Observer : VRTMediaProgressObserver {
        override fun onResumePlayerWithProgress(progress: Progress, playableMedia: PlayableMedia) = Unit
    }

    /** Collects until the weakly held entries that nothing else holds are gone. */
    private fun collectUntil(condition: () -> Boolean) {
        // This allows at most 50 rounds with a 20 ms sleep between them, about a second. If the
        // condition never holds, the loop returns quietly and the next assertion fails instead.
        repeat(50) {
            System.gc()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun trackersHeldStronglyStayAndWeakOnesGoWhenRemovedOrCollected() {
        val strong = Tracker()
        val weak = Tracker()
        PlayerTrackerRegistry.addTracker(strong)
        PlayerTrackerRegistry.addWeakTracker(weak)
        // This tracker has no other reference, so collection can clear it from the registry.
        PlayerTrackerRegistry.addWeakTracker(Tracker())
        collectUntil { PlayerTrackerRegistry.getTrackers().size == 2 }
        assertEquals(listOf(strong, weak), PlayerTrackerRegistry.getTrackers().toList())

        // As asserted, removeTracker drops the weak entry, while the strongly added tracker stays
        // even after its own removeTracker call.
        PlayerTrackerRegistry.removeTracker(weak)
        PlayerTrackerRegistry.removeTracker(strong)
        assertEquals(listOf(strong), PlayerTrackerRegistry.getTrackers().toList())
    }

    @Test
    fun progressObserversAreHeldWeakly() {
        val observer = Observer()
        ProgressObserverRegistry.addObserver(observer)
        // This observer is unreachable once added, so it is the entry that collection removes.
        ProgressObserverRegistry.addObserver(Observer())
        collectUntil { ProgressObserverRegistry.getObservers().size == 1 }
        assertEquals(listOf(observer), ProgressObserverRegistry.getObservers().toList())

        ProgressObserverRegistry.removeObserver(observer)
        assertTrue(ProgressObserverRegistry.getObservers().isEmpty())
    }

    @Test
    fun mediaUrisParseReferencesAndStreams() {
        // The path and query after the id are ignored by parse.
        val reference = MediaUri.parse("vrtmediareference://pbs-pub-9/extra?x=1")
        assertEquals(MediaUri.Vrt("pbs-pub-9"), reference)
        // rawUri parsed again gives an equal MediaUri.
        assertEquals(reference, MediaUri.parse(reference.rawUri))
        assertEquals(MediaUri.Stream("https://radio.example/live.mp3"), MediaUri.parse("https://radio.example/live.mp3"))
        // A scheme that is neither the reference scheme nor the https one above makes parse throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { MediaUri.parse("ftp://radio.example/live.mp3") }
    }
}
