/*
 * Posts a device's push token registration as JSON to the endpoint set on PushGateway, adds the
 * PushGateway.config entries as headers, and reports whether the server answered with a success
 * status. Instances come only from Factory.create, which reads the endpoint once.
 */
package be.zaltator.vrt_push_gateway.networking

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import push.gateway.plugin.PushGateway

class TokenRegistrar {
    private val endpoint: String

    private val gson = Gson()
    private val client = OkHttpClient()
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    private constructor(endpoint: String) {
        this.endpoint = endpoint
    }

    companion object Factory {
        /**
         * Throws IllegalArgumentException when no registration endpoint has been set.
         */
        fun create(): TokenRegistrar = TokenRegistrar(
            PushGateway.registrationEndpoint ?: throw IllegalArgumentException("Use VrtPushGateway.registrationEndpoint to set the /register endpoint")
        )
    }

    /**
     * Blocks the calling thread during the network call; connection failures surface as exceptions
     * from execute rather than as a false return.
     */
    fun register(tokenRegistration: TokenRegistration): Boolean {

        PushGateway.logDebug { "Register push token and groups on $endpoint with" }

        // Json and headers
        val payload = gson.toJson(tokenRegistration)
        PushGateway.logDebug { "  $payload" }
        val request = Request.Builder()
            .url(endpoint)
            .addHeader("Accept", "application/json")
        PushGateway.config.forEach { (key, value) -> request.addHeader(key, value) }
        request.post(payload.toRequestBody(jsonMediaType))

        // Response
        client.newCall(request.build()).execute().use { response ->
            PushGateway.logDebug { "Registration success == ${response.isSuccessful}" }
            if (!response.isSuccessful) {
                // The body is read here only for the error log.
                PushGateway.logError { "Response ${response.code} ${response.body?.string()}" }
            }
            return response.isSuccessful
        }
    }
}
