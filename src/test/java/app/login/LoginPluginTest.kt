/*
 * Drives the login plugin's method channel against a local LoginServer under Robolectric. It
 * covers setup, stored and refreshed tokens, failed refreshes, logout and the profile page URLs.
 * Logins are stored straight through LoginClient.notifyLoginResult, so each test picks the refresh
 * token and expiresIn. The tests expect refresh-ok to refresh into id-refreshed and
 * refresh-revoked to fail with invalid_grant. setUp starts the server before the host, runs setup
 * with LoginServer.SETUP and then logs out, so each test starts with no stored login. tearDown
 * closes the host before stopping the server.
 */
package app.login

import app.login2.LoginClient
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.VrtTokens
import flutter.login.handler.LoginHandler
import host.AppHost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginPluginTest {
    private val channel = "be.zaltator.login/vrt_login"
    private val server = LoginServer()
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        server.start()
        host = AppHost()
        // setup replies with a null value when it accepts the config.
        assertEquals(null, host.call(channel, "setup", LoginServer.SETUP).value)
        host.await(channel, "logout")
    }

    @After
    fun tearDown() {
        host.close()
        server.shutdown()
    }

    /** A finished login as the finish screen stores it. */
    private fun storeLogin(refreshToken: String, expiresIn: Int) = LoginClient.notifyLoginResult(
        Result.LoginComplete(VrtTokens("access", "Bearer", refreshToken, expiresIn, "id-stored", null, "openid"), null)
    )

    /**
     * Returns the tokens map of a completed reply. The cast fails on an errored reply, which has
     * no tokens entry.
     */
    @Suppress("UNCHECKED_CAST")
    private fun tokens(reply: AppHost.Reply) = (reply.value as Map<String, Any?>)["tokens"] as Map<String, Any?>

    @Test
    fun setupNeedsAnAttachedActivity() {
        // This handler is created outside the host and has no activity attached, so setup fails by
        // throwing IllegalStateException from onMethodCall rather than answering through result.
        val handler = LoginHandler()
        // This result ignores every answer, because only the exception is checked.
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) = Unit
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
            override fun notImplemented() = Unit
        }
        assertThrows(IllegalStateException::class.java) {
            handler.onMethodCall(MethodCall("setup", mapOf("clientId" to "voetbal")), result)
        }
        // On the host's channel, an unknown method gives a null envelope.
        assertEquals(null, host.call(channel, "unknown").envelope)
    }

    @Test
    fun getUserAndTokensGivesStoredTokensAndRefreshesExpiredOnes() {
        // With no stored login, the call answers errored with the general failure text and does
        // not report a logout.
        assertEquals(
            mapOf("runtimeType" to "errored", "errorMessage" to "General failure", "causedLogout" to false),
            host.await(channel, "get_user_and_tokens").value
        )

        // A login with an expiresIn of 3600 comes back as stored, still with id-stored, so no
        // refresh took place.
        storeLogin("refresh-ok", 3600)
        assertEquals("id-stored", tokens(host.await(channel, "get_user_and_tokens"))["idToken"])

        // An expiresIn of 0 marks the login as expired. The 5 ms sleep lets the clock move past
        // the moment it was stored.
        storeLogin("refresh-ok", 0)
        Thread.sleep(5)
        // With refreshTokensIfExpired false, the expired tokens come back unchanged.
        assertEquals("id-stored", tokens(host.await(channel, "get_user_and_tokens", mapOf("refreshTokensIfExpired" to false)))["idToken"])
        // The default refreshes them: the reply is completed with id-refreshed and the user info
        // LoginServer sends with it.
        val refreshed = host.await(channel, "get_user_and_tokens").value as Map<*, *>
        assertEquals("completed", refreshed["runtimeType"])
        assertEquals("id-refreshed", (refreshed["tokens"] as Map<*, *>)["idToken"])
        val userInfo = refreshed["userInfo"] as Map<*, *>
        assertEquals("m-1", userInfo["marketingId"])
        assertEquals("9000", (userInfo["address"] as Map<*, *>)["postalCode"])
        // consents arrive as a list of maps holding code, status and claims.
        assertEquals(listOf(mapOf("code" to "news", "status" to "granted", "claims" to listOf("email"))), userInfo["consents"])
    }

    @Test
    fun refreshTokensAndAFailedRefreshLogsOut() {
        storeLogin("refresh-ok", 3600)
        // refresh_tokens refreshes even a login that has not expired.
        assertEquals("id-refreshed", tokens(host.await(channel, "refresh_tokens"))["idToken"])

        // When the server rejects the refresh, the reply carries its error text and reports that
        // it caused a logout.
        storeLogin("refresh-revoked", 3600)
        assertEquals(
            mapOf("runtimeType" to "errored", "errorMessage" to "invalid_grant", "causedLogout" to true),
            host.await(channel, "refresh_tokens").value
        )
        // After that failed refresh, the stored login is gone.
        assertEquals("errored", (host.await(channel, "get_user_and_tokens").value as Map<*, *>)["runtimeType"])
    }

    @Test
    fun logoutForgetsTheTokens() {
        storeLogin("refresh-ok", 3600)
        // logout replies true.
        assertEquals(true, host.await(channel, "logout").value)
        assertEquals("errored", (host.await(channel, "get_user_and_tokens").value as Map<*, *>)["runtimeType"])
    }

    @Test
    fun pageUrlsCarryTheRefreshedIdToken() {
        storeLogin("refresh-ok", 3600)
        // Both page URLs carry id-refreshed rather than the stored id-stored, so building them
        // refreshes the tokens first.
        assertEquals("https://profiel.broadcaster.example/?id_token_hint=id-refreshed", host.await(channel, "get_profile_page_url").value)
        assertEquals(
            "https://profiel.broadcaster.example/profiel-verwijderen?id_token_hint=id-refreshed",
            host.await(channel, "get_account_removal_page_url").value
        )
        // The refresh goes to /sso/refresh with a JSON content type. A missing header fails the
        // test through the !!.
        assertTrue(server.requests.any { it.path == "/sso/refresh" && it.getHeader("Content-Type")!!.startsWith("application/json") })
    }
}
