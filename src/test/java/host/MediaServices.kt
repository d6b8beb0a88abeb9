package host

import app.http.ServerRedirect
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** The media services' player token answer, with this token. */
fun tokenResponse(token: String = "t"): MockResponse =
    MockResponse().setBody("""{"vrtPlayerToken":"$token","expirationDate":"2099-01-01T00:00:00Z"}""")

/** The media services' media info answer for an on-demand audio file. */
fun mediaInfoResponse(title: String, durationMillis: Int, url: String, channelId: String? = null): MockResponse = MockResponse().setBody(
    """{"channelId":${channelId?.let { "\"$it\"" }},"title":"$title","shortDescription":null,"posterImageUrl":null,"duration":$durationMillis,
       "aspectRatio":null,"skinType":"aod","drm":null,"drmExpired":null,"targetUrls":[{"type":"mp3","url":"$url"}],"playlist":null}"""
)

/** An HLS media playlist of this many one-second segments, on demand or [live] (no end tag). */
fun hlsResponse(seconds: Int, live: Boolean = false): MockResponse =
    MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:1\n" + "#EXTINF:1.0,\ns.aac\n".repeat(seconds) + if (live) "" else "#EXT-X-ENDLIST\n")

/**
 * Media services on this machine that serve an HLS stream of [streamSeconds] at /stream.m3u8 and
 * answer every media info call with [mediaInfo] of that stream's URL; the servers' setting points at it.
 */
fun mediaServer(streamSeconds: Int, mediaInfo: (stream: String) -> MockResponse): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = when {
            request.path!!.contains("/tokens") -> tokenResponse()
            request.path == "/stream.m3u8" -> hlsResponse(streamSeconds)
            else -> mediaInfo(url("/stream.m3u8").toString())
        }
    }
    start()
    System.setProperty(ServerRedirect.PROPERTY, url("/").toString())
}

/** The audio player's configuration as the Dart side sends it. */
fun audioTrack(
    mediaUri: String,
    metaData: Map<String, Any?>? = null,
    context: Map<String, String>? = null,
    allowedPlayerActions: List<Map<String, Any>> = emptyList(),
) = mapOf(
    "mediaUri" to mediaUri, "context" to context, "environment" to "production",
    "shouldLog" to false, "shouldReactToOtherPlayers" to false, "webExclusive" to false, "paid" to false,
    "clientCode" to "app", "videoIdentityToken" to null, "metaData" to metaData, "allowedPlayerActions" to allowedPlayerActions,
)
