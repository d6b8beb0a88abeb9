package app.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * With the system property server.redirect set to a base URL (e.g. http://127.0.0.1:8080), sends
 * each request to that scheme, host and port, keeping its path and query; without it, requests go
 * out as written.
 */
object ServerRedirect : Interceptor {
    const val PROPERTY = "server.redirect"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
