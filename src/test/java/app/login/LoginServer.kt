/*
 * Fakes the login backend for tests with a MockWebServer whose dispatcher routes by path: client
 * config, token refresh and auto-login, and a 404 for any other path. start installs the
 * dispatcher, starts the server and sets the system property named by ServerRedirect.PROPERTY to
 * the server's base URL, so it must run before code that reads that property; shutdown clears the
 * property and stops the server. signIn needs a started server and stores a login whose refresh
 * token the refresh route accepts. Every request is appended to requests, and tests may change
 * portalAnswers and autoLoginAnswer while the dispatcher thread reads them.
 */
package app.login

import app.http.ServerRedirect
import app.login2.LoginClient
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.VrtTokens
import com.google.gson.JsonParser
import host.AppHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The login services and login BFF on this machine: the client config (the next portalAnswers
 * config requests get a captive portal's page instead), token refresh that accepts the refresh
 * token "refresh-ok" and rejects any other, and auto-login that answers autoLoginAnswer.
 */
class LoginServer {
    val server = MockWebServer()
    /**
     * Appended on the server's dispatch thread and read on the test thread, which a copy-on-write
     * list allows without locking.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Body the auto-login route returns; volatile so a value set by the test thread is seen by the
     * dispatcher thread.
     */
    @Volatile
    var autoLoginAnswer = loginResult("id-extended", "refresh-ok")
    /**
     * Number of upcoming config requests that get the portal page; each one decrements it, so
     * setting 2 makes the next two config requests get HTML and the third the JSON config.
     */
    @Volatile
    var portalAnswers = 0

    /**
     * Builds a successful login body; the refresh token it carries decides whether a later refresh
     * against this server succeeds.
     */
    fun loginResult(idToken: String, refreshToken: String) = """{"success":true,
        "tokens":{"access_token":"access","token_type":"Bearer","refresh_token":"$refreshToken","expires_in":3600,
                  "id_token":"$idToken","video_token":"video","scope":"openid profile"},
        "user_info":{"sub":"user-1","given_name":"An","email":"an@example.be","marketing_id":"m-1",
                     "address":{"locality":"Gent","postal_code":"9000"},"consents":[{"code":"news","status":"granted","claims":["email"]}]}}"""

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return when (request.requestUrl!!.encodedPath) {
                    "/.well-known/config/voetbal" -> if (portalAnswers > 0) {
                        portalAnswers--
                        MockResponse().setBody("<html>Portal</html>")
                    } else MockResponse().setBody(
                        """{"gigya_api_key":"api-key","email_rules":{"regex":"[^@ ]+@[^@ ]+\\.[a-z]+"},
                           "password_rules":{"min_length":8,"regex":".*[0-9].*"},
                           "password_strength_rules":{"digit":{"regex":"[0-9]","weight":1},"long":{"regex":".{12,}","weight":2}},
                           "social_providers":[{"id":"facebook","text":"Facebook","border_color":"#3B5998","background_color":"#3B5998","text_color":"#FFFFFF","enable_android":true},
                                               {"id":"google","text":"Google","border_color":"#4285F4","background_color":"#FFFFFF","text_color":"#000000","enable_android":true},
                                               {"id":"apple","text":"Apple","border_color":"#000000","background_color":"#000000","text_color":"#FFFFFF","enable_android":false}],
                           "footer_logos":[{"alt":"Nieuws","href":"${server.url("/logo.png")}"},{"alt":"Radio","href":"${server.url("/logo.png")}"}]}"""
                    )
                    "/sso/refresh" -> {
                        val token = JsonParser.parseString(request.body.readUtf8()).asJsonObject["refresh_token"].asString
                        // Only "refresh-ok" is accepted, and the answer carries "refresh-ok"
                        // again, so refreshes can repeat; its id token "id-refreshed" tells a
                        // refreshed login apart from the stored "id-stored".
                        MockResponse().setBody(
                            if (token == "refresh-ok") loginResult("id-refreshed", "refresh-ok")
                            else """{"success":false,"error":"invalid_grant"}"""
                        )
                    }
                    "/sso/autologin" -> MockResponse().setBody(autoLoginAnswer)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        // Set after start, because server.url needs a running server; code reading this property
        // then gets this server's base URL.
        System.setProperty(ServerRedirect.PROPERTY, server.url("/").toString())
    }

    /** Sets the sign-in plugin up against this server's config, and stores a login whose refresh token it accepts. */
    fun signIn(host: AppHost, accessToken: String = "a") {
        host.call("be.zaltator.login/vrt_login", "setup", SETUP)
        // Stores refresh token "refresh-ok", the one /sso/refresh accepts, with id token
        // "id-stored", which differs from both server answers.
        LoginClient.notifyLoginResult(Result.LoginComplete(VrtTokens(accessToken, "Bearer", "refresh-ok", 3600, "id-stored", null, "openid profile"), null))
    }

    fun shutdown() {
        // Cleared first so that no later code reads the URL of a server that is about to stop.
        System.clearProperty(ServerRedirect.PROPERTY)
        server.shutdown()
    }

    companion object {
        /** The sign-in plugin's setup call. */
        val SETUP = mapOf(
            "clientId" to "voetbal", "loginBffUrl" to "https://bff.broadcaster.example/", "env" to "Production",
            "analyticsContext" to mapOf("app" to "voetbal"), "debugLog" to false
        )
    }
}
