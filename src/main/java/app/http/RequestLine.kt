package app.http

import java.net.Proxy

import okhttp3.HttpUrl
import okhttp3.Request

object RequestLine {
  /**
   * Returns the request status line, like "GET / HTTP/1.1".
   */
  fun buildRequestLine(request: Request, proxyType: Proxy.Type): String {
    return buildString {
      append(request.method)
      append(' ')
      if (includesAbsoluteUrl(request, proxyType)) {
        append(request.url)
      } else {
        append(requestPath(request.url))
      }
      append(" HTTP/1.1")
    }
  }

  /**
   * Returns true if the request line should contain the full URL with host and port (like "GET
   * http://android.com/foo HTTP/1.1") or only the path (like "GET /foo HTTP/1.1").
   */
  fun includesAbsoluteUrl(request: Request, type: Proxy.Type) = !request.isHttps && type == Proxy.Type.HTTP

  /** Returns the path to request, like the '/' in 'GET / HTTP/1.1'. */
  fun requestPath(url: HttpUrl) = url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: "")
}
