/*
 * Exercises the consents method channel in a Robolectric host. setUp sends "setup" with a fixed
 * account map, which must answer null, and the tests then request, check and read consents. A
 * consent popup activity is answered by tapping its button1 or button2 view. callShowingPopup
 * sends a call asynchronously and pumps until either its reply comes or the popup shows, and
 * awaitReply then waits up to three seconds for that reply. Consents given in one call stay in
 * force for the later calls of the same test.
 */
package be.zaltator.consents

import app.http.ServerRedirect
import be.zaltator.consents.internal.ConsentsPopupActivity
import host.AppHost
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentsPluginTest {
    private val channel = "be.zaltator.consents/consents"
    private lateinit var host: AppHost
    /**
     * callShowingPopup resets this to null before each send, so a reply to an earlier call is
     * never taken for the current one.
     */
    private var reply: AppHost.Reply? = null
    private val setup = mapOf(
        "account_id" to 22, "property_name" to "voetbal.app", "privacy_manager_id" to "pm-1",
        "env" to "Production", "show_consents_on_init" to false
    )

    @Before
    fun setUp() {
        host = AppHost()
        assertNull(host.call(channel, "setup", setup).value)
    }

    @After
    fun tearDown() = host.close()

    /**
     * The popup counts as shown only once button1 can be found; runCatching turns a failed lookup
     * into false.
     */
    private fun popupShowsItsMessage() = host.topActivity is ConsentsPopupActivity && runCatching { host.view("button1") }.isSuccess

    /** Sends the call and waits until the popup shows its message, or a reply came without one. */
    private fun callShowingPopup(method: String, arguments: Any? = null) {
        reply = null
        host.send(channel, method, arguments) { reply = it }
        assertTrue(host.pumpUntil { reply != null || popupShowsItsMessage() })
    }

    private fun awaitReply(): Any? {
        assertTrue(host.pumpUntil(3_000) { reply != null })
        return reply!!.value
    }

    /**
     * A vendor together with purposes 1 and 3, the shape both request_consent and check_consent
     * take.
     */
    private val youtube = mapOf("vendor_id" to mapOf("id" to "v-youtube"), "purposes" to listOf(mapOf("id" to "1"), mapOf("id" to "3")))

    @Test
    fun requestConsentIsRefusedOrGrantedAndTheConsentsFollow() {
        val tcStrings = host.listen("be.zaltator.consents/consents_changed")

        callShowingPopup("request_consent", youtube)
        host.tap("button2")
        // Tapping button2 refuses, and the refusal is kept: check_consent for the same vendor
        // answers false.
        assertEquals(false, awaitReply())
        assertEquals(false, host.await(channel, "check_consent", youtube).value)

        callShowingPopup("request_consent", youtube)
        assertEquals(true, awaitReply())
        // After the grant, the vendor alone, without purposes, checks as true.
        assertEquals(true, host.await(channel, "check_consent", mapOf("vendor_id" to mapOf("id" to "v-youtube"))).value)
        assertEquals(
            mapOf("allowedVendors" to listOf(mapOf("id" to "v-youtube")), "allowedPurposes" to listOf(mapOf("id" to "1"), mapOf("id" to "3")), "allowedSpecialPurposes" to emptyList<Any>()),
            host.await(channel, "current_consents").value
        )
        // The answer depends on custom_with_ads: with ads the string has ten characters, without
        // them six.
        assertEquals("1010000000", host.await(channel, "current_analytics_string", mapOf("custom_with_ads" to true)).value)
        assertEquals("100000", host.await(channel, "current_analytics_string", mapOf("custom_with_ads" to false)).value)

        val tcString = host.await(channel, "current_tc_string").value as String
        // Each consent change sends a TC string on consents_changed. The last one must equal the
        // current string, and the refusal and the grant make at least two.
        assertEquals(tcString, tcStrings.last())
        assertTrue(tcStrings.size >= 2)

        // A later first layer, for another property, resumes no answered request.
        assertNull(host.call(channel, "setup", setup + mapOf("property_name" to "andere.app", "show_consents_on_init" to true)).value)
        assertTrue(host.pumpUntil { popupShowsItsMessage() })
        host.tap("button1")
        assertTrue(host.pumpUntil { host.topActivity !is ConsentsPopupActivity })
    }

    @Test
    fun consentScreensShowOnceNeededOrAlwaysForThePrivacyManager() {
        callShowingPopup("request_consent", youtube)
        host.tap("button1")
        assertEquals(true, awaitReply())

        callShowingPopup("show_consents_if_needed")
        assertEquals(null, awaitReply())

        callShowingPopup("show_consents_screen")
        assertEquals(true, awaitReply())
        host.tap("button2")
        assertEquals(false, host.await(channel, "check_consent", youtube).value)
        // An unknown method answers with no envelope at all.
        assertEquals(null, host.call(channel, "unknown").envelope)
    }

    @Test
    fun vendorForEmbedMatchesTheVendorListRegexes() {
        val server = MockWebServer()
        // In the raw string, \\\\ is JSON for one escaped backslash, so the regex reads
        // youtube\.com/embed, the same value the expected map writes as "youtube\\.com/embed".
        server.enqueue(MockResponse().setBody("""{"YouTube":{"vendorId":"v-yt","purposeIds":["1","3"],"regex":["youtube\\\\.com/embed"]}}"""))
        server.start()
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
        try {
            assertEquals(
                mapOf("name" to "YouTube", "vendorId" to mapOf("id" to "v-yt"), "requiredPurposes" to listOf(mapOf("id" to "1"), mapOf("id" to "3")), "domainRegex" to listOf("youtube\\.com/embed")),
                host.await(channel, "vendor_for_embed", mapOf("html" to """<iframe src="https://www.youtube.com/embed/abc"></iframe>""")).value
            )
            // The first vendor_for_embed call fetches the vendor list from /vendorlistSP.json.
            assertEquals("/vendorlistSP.json", server.takeRequest().path)
            assertNull(host.await(channel, "vendor_for_embed", mapOf("html" to "<p>geen video</p>")).value)
        } finally {
            System.clearProperty(ServerRedirect.PROPERTY)
            server.shutdown()
        }
    }
}
