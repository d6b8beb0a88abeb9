/*
 * Checks how a LiveUpdateCard, built from the current Match poll and an optional previous one,
 * derives its status line, its event title and summary, and whether anything changed between the
 * polls. The match and event builders fill only the fields that the assertions read. Match varies
 * status, home score and events, and event varies type, title and extra time. Card wraps both
 * polls in a LiveMatchUpdate and hands every card the same OkHttpClient.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import app.liveupdates.LiveMatchUpdate
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveUpdateCardTest {
    private val client = OkHttpClient()

    /**
     * The home team is Brugge with id 1 and the away team is Gent with id 2. The away score is
     * fixed at 1, so a default match reads 2 - 1.
     */
    private fun match(status: String, homeScore: Int? = 2, events: List<MatchEvent>? = null) = Match(
        7, null, null, status, null, null, homeScore, 1, null, null,
        MatchTeam(1, "Brugge", null), MatchTeam(2, "Gent", null), null, events
    )

    /**
     * Every event is on the AWAY side and names Peeters, which is why the red-card summary below
     * says "van Gent".
     */
    private fun event(type: String, title: String? = null, extraTime: Int? = null) =
        MatchEvent("e", type, "80", "2e helft", "AWAY", title, null, null, null, "Peeters", null, null, extraTime, null)

    private fun card(match: Match, previous: Match? = null) = LiveUpdateCard(LiveMatchUpdate(match, previous), client)

    @Test
    fun statusTextFollowsTheMatchStatus() {
        assertEquals("Einde. Brugge - Gent: 2 - 1", card(match("END")).statusText)
        assertEquals("Vandaag - Brugge - Gent", card(match("NOT_STARTED")).statusText)
        assertEquals("Brugge - Gent: Gestaakt bij 2 - 1", card(match("SUSPENDED")).statusText)
        // With a null home score the suspended text drops the score and its "bij" part.
        assertEquals("Brugge - Gent: Gestaakt", card(match("SUSPENDED", homeScore = null)).statusText)
        assertEquals("Afgelast. Brugge - Gent", card(match("CANCELLED")).statusText)
    }

    @Test
    fun eventTextsAndSummary() {
        assertEquals("", card(match("LIVE")).summary)
        // The summary comes from the red card even though a BEFORE_MATCH event is listed before
        // it.
        val card = card(match("LIVE", events = listOf(event("BEFORE_MATCH"), event("RED_CARD"))))
        assertEquals("Rode kaart: Rode kaart voor Peeters van Gent", card.summary)
        val extraTime = card(match("LIVE", events = listOf(event("EXTRA_TIME", extraTime = 3)))).eventTitle!!
        // Only the ends are checked: extra time 3 gives the "3' - " prefix, and the type gives the
        // " Extra tijd" suffix.
        assertTrue(extraTime, extraTime.startsWith("3' - ") && extraTime.endsWith(" Extra tijd"))
    }

    @Test
    fun changedOnlyWhenStatusScoreOrEventDiffer() {
        val first = match("LIVE", events = listOf(event("GOAL")))
        assertTrue(card(first).changed)
        // Passing the same match as both current and previous poll gives no change.
        assertFalse(card(first, first).changed)
        // The score changes from 2 - 1 to 3 - 1, so the card counts as changed even though the
        // events are the same.
        assertTrue(card(first.copy(homeScore = 3), first).changed)
        assertTrue(card(first.copy(events = listOf(event("RED_CARD"))), first).changed)
        // A text-less event of an unknown type is skipped in both polls.
        val unknownOnTop = match("LIVE", events = listOf(event("NIEUW_TYPE"), event("GOAL")))
        assertFalse(card(unknownOnTop, unknownOnTop).changed)
    }
}
