/*
 * Calls the analytics plugin over its channel under Robolectric. It checks the replies and the
 * single page-view line written to the log tag that the tests read.
 */
package app.analytics

import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CimPluginTest {
    private val host = AppHost()

    @Test
    fun initTrackPageAndUserAgent() {
        val init = mapOf(
            "identifier" to "script-1", "appName" to "Voetbal", "appVersion" to "1.2.3", "loggingEnabled" to true,
            "commonExtraParams" to mapOf("lan" to "nl"), "productionCimServerUrl" to "https://hits.example"
        )
        // A successful init and trackPage each reply with a null value.
        assertNull(host.call("vrt_cim", "init", init).value)
        assertNull(host.call("vrt_cim", "trackPage", mapOf("page" to "home")).value)
        // The page name is added as screenname next to the common extra params. The line also
        // names the server URL, the identifier and the package name.
        assertEquals(
            "FULL_PAGEVIEW to https://hits.example for script-1 from ${host.context.packageName} {lan=nl, screenname=home}",
            ShadowLog.getLogsForTag("Gemius").single().msg
        )

        val userAgent = host.await("vrt_cim", "getUA4UserAgent").value as String
        // The user agent begins with appName/appVersion from init, followed by the platform part.
        assertTrue(userAgent, userAgent.startsWith("Voetbal/1.2.3 (Linux; Android "))
    }

    @Test
    fun unknownMethodOrMissingArgument() {
        // trackEvent is not handled, and an unhandled method gives no envelope at all.
        assertNull(host.call("vrt_cim", "trackEvent").envelope)
        // trackPage without a page argument fails, and the error envelope's third element names
        // NullPointerException.
        assertEquals("java.lang.NullPointerException", host.call("vrt_cim", "trackPage", emptyMap<String, Any>()).envelope!![2])
        // Neither failing call reaches the log.
        assertTrue(ShadowLog.getLogsForTag("Gemius").isEmpty())
    }
}
