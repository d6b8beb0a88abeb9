/*
 * Wraps an open buffered source as a response body with a fixed length; the content type is parsed
 * on each call, giving null when it cannot be parsed.
 */
package app.http

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource

class SourceResponseBody(
  private val contentType: String?,
  private val contentLength: Long,
  private val source: BufferedSource,
) : ResponseBody() {
  override fun contentLength() = contentLength
  override fun contentType() = contentType?.toMediaTypeOrNull()
  override fun source() = source
}
