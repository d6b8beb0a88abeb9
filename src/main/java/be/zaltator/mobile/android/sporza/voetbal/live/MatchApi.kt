/*
 * Fetches one match by its id over HTTP and turns the JSON reply into a Match using Gson, throwing
 * IOException on an error status or an empty body.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import android.content.Context
import app.http.ServerRedirect
import bd.await
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

/**
 * The default client keeps up to 20 × 1024 × 1024 = 20971520 bytes of responses in the app cache
 * directory and sends each request through ServerRedirect.
 */
class MatchApi(
    context: Context,
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(File(context.cacheDir, "native_http_cache"), 20L * 1024 * 1024))
        .addInterceptor(ServerRedirect)
        .build(),
    val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .create()
) {
    suspend fun fetchMatch(id: Int): Match {
        val url = "https://api.scores.example/spv/1/match/$id"
        val request = Request.Builder().url(url).build()
        // suspends until the call has a response
        val response = httpClient.newCall(request).await()
        // An error status carries no match; it fails like a failed call.
        if (!response.isSuccessful) {
            // Closing before throwing releases the connection, because the caller never receives
            // this response.
            response.close()
            throw IOException("Unexpected response ${response.code}")
        }
        // A missing body fails in the same way as an error status.
        val body = response.body?.byteStream() ?: throw IOException("Unexpected empty response body")
        // use closes the stream whether parsing succeeds or throws.
        return body.use { stream ->
            gson.fromJson(JsonReader(InputStreamReader(stream)), Match::class.java)
        }
    }
}
