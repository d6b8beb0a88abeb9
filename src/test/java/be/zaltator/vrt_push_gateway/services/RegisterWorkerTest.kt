/*
 * Checks push registration, driven by AppHost calls on the push gateway channel, against a
 * MockWebServer that the push.registrationEndpoint property points to. setUp gives the device an
 * id and delivers a token. It then waits until the run this triggers has logged that no groups are
 * stored, so each test starts after that run. Tests then store groups, register or unregister, and
 * inspect the posted JSON and the logged registrationInfo text.
 */
package be.zaltator.vrt_push_gateway.services

import com.google.gson.JsonParser
import host.AppHost
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RegisterWorkerTest {
    private val server = MockWebServer()
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        server.start()
        // The endpoint is set before the host is created, so registration posts reach the mock
        // server.
        System.setProperty("push.registrationEndpoint", server.url("/register").toString())
        host = AppHost()
        host.call("vrt_push_gateway", "setDeviceId", mapOf("deviceId" to "device-7"))
        // A new token is registered at once; with no groups stored yet, that run only logs.
        host.deliverNewToken("fcm-token-1")
        // Waiting here keeps the run started by the token from overlapping with a test's own run.
        assertTrue(host.pumpUntil { registrationInfo()?.contains("Not executed because groups: null") == true })
    }

    @After
    fun tearDown() {
        host.close()
        System.clearProperty("push.registrationEndpoint")
        server.shutdown()
    }

    private fun registrationInfo() = host.call("vrt_push_gateway", "registrationInfo").value as String?

    /** The last registration that reaches the server within the timeout. */
    private fun lastRegistration(timeoutSeconds: Long = 5): RecordedRequest {
        // The first request is awaited for the full timeout, and the !! fails the test if none
        // arrives. Later requests are taken while each one arrives within 500 ms, and the last one
        // is returned.
        var last = server.takeRequest(timeoutSeconds, TimeUnit.SECONDS)!!
        while (true) last = server.takeRequest(500, TimeUnit.MILLISECONDS) ?: return last
    }

    @Test
    fun registerPostsTokenAndGroups() {
        // An empty response with the default 200 status counts as success.
        server.enqueue(MockResponse())
        host.call("vrt_push_gateway", "storeGroups", mapOf("groups" to listOf("voetbal")))
        host.call("vrt_push_gateway", "register")

        val request = lastRegistration()
        assertEquals("POST", request.method)
        assertEquals("/register", request.path)
        assertEquals("application/json", request.getHeader("Accept"))
        assertEquals(
            JsonParser.parseString("""{"token":{"fcm":"fcm-token-1","deviceId":"device-7"},"channels":["voetbal"]}"""),
            JsonParser.parseString(request.body.readUtf8())
        )
        assertTrue(host.pumpUntil { registrationInfo()?.contains("success: true") == true })
    }

    @Test
    fun disabledPushRegistersNoChannels() {
        server.enqueue(MockResponse())
        host.call("vrt_push_gateway", "storeGroups", mapOf("groups" to listOf("voetbal")))
        // Unregistering still posts a registration, but with an empty channels array.
        host.call("vrt_push_gateway", "unregister")

        val body = JsonParser.parseString(lastRegistration().body.readUtf8()).asJsonObject
        assertEquals(0, body.getAsJsonArray("channels").size())
    }

    @Test
    fun withoutGroupsNothingIsSentAndTheRunIsLogged() {
        host.call("vrt_push_gateway", "register")

        // This pumps for 500 ms with a condition that never holds, only to let queued work run.
        host.pumpUntil(500) { false }
        assertTrue(registrationInfo()!!.contains("Not executed because groups: null"))
        // No request reaches the server.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aServerErrorRetriesAfterTheBackOff() {
        // The first attempt gets a 500 and the retry gets a 200.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        host.call("vrt_push_gateway", "storeGroups", mapOf("groups" to listOf("voetbal")))
        host.call("vrt_push_gateway", "register")

        lastRegistration()
        assertTrue(host.pumpUntil { registrationInfo()?.contains("success: false") == true })
        // The retry is allowed up to 40 seconds to arrive after the back-off.
        assertEquals("/register", server.takeRequest(40, TimeUnit.SECONDS)!!.path)
        assertTrue(host.pumpUntil { registrationInfo()?.contains("success: true") == true })
    }
}
