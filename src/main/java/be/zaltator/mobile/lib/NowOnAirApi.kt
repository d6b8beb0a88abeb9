/*
 * Fetches what is on air for a channel code. A call to nowOnAir goes through the Retrofit service,
 * which is created lazily on first use. That service runs over an OkHttp client that applies
 * ServerRedirect, sets a User-Agent on each network attempt and reports to the shared failed-call
 * logger. The reply is decoded with the companion's JSON converter, and paths resolve against
 * env.nowOnAirServices.
 */
package be.zaltator.mobile.lib

import android.content.Context
import app.http.ServerRedirect
import be.zaltator.mobile.lib.data.NowOnAirResponse
import be.zaltator.mobile.lib.model.Env
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import media.errors.FailedCallLoggerHolder
import http.HttpUtils
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

internal class NowOnAirApi(
    context: Context,
    env: Env
) {
    private val client = OkHttpClient.Builder()
        .addInterceptor(ServerRedirect)
        .addNetworkInterceptor(NowOnAirUserAgentInterceptor(context))
        .eventListener(FailedCallLoggerHolder.logger)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(env.nowOnAirServices)
        .client(client)
        .addConverterFactory(jsonConverter)
        .build()

    private val nowOnAirService: NowOnAirService by lazy {
        retrofit.create(NowOnAirService::class.java)
    }

    /**
     * Now on air
     */
    internal suspend fun nowOnAir(channelCode: Int): NowOnAirResponse? {
        // Retrofit gives a null body for a non-2xx reply, so HTTP errors come back as null rather
        // than an exception, while network and decoding failures still throw.
        return nowOnAirService.nowOnAir(channelCode).body()
    }

    class NowOnAirUserAgentInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val newRequest = original
                .newBuilder()
                .addHeader("User-Agent", HttpUtils.getDefaultUserAgent(context))
                .build()
            return chain.proceed(newRequest)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE: MediaType = "application/json".toMediaType()
        /**
         * Unknown keys in the reply are skipped, but the JSON itself is parsed strictly.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
            isLenient = false
        }
        private val jsonConverter = json.asConverterFactory(JSON_MEDIA_TYPE)
    }
}
