// Part of the player stand-ins (ExoPlayer and the video player SDK, renderers that can't be had
// here): reads a stream's playlist or manifest, as a player does before it plays, to learn the
// media's length and whether it is live.
package standin

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.time.Duration
import java.util.function.Consumer
import kotlin.concurrent.thread

/** A stream's length in seconds (NaN when not known) and whether it is live. */
class StreamInfo(val duration: Double, val live: Boolean)

object StreamReader {
    private val UNKNOWN = StreamInfo(Double.NaN, false)
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Fetches [url] off the main thread and hands what it tells to [done] on the main thread. An
     * HLS playlist (a master playlist is followed to its first variant) is on demand with the sum
     * of its segments when it has an end tag, else live; a DASH manifest is live when dynamic, else
     * on demand with its presentation duration. Anything else, or a failed fetch, is unknown.
     */
    @JvmStatic
    fun read(url: String?, done: Consumer<StreamInfo>) {
        thread(isDaemon = true, name = "stream-reader") {
            val info = runCatching { url?.toHttpUrlOrNull()?.let { read(it, followVariant = true) } }.getOrNull() ?: UNKNOWN
            main.post { done.accept(info) }
        }
    }

    private fun read(url: HttpUrl, followVariant: Boolean): StreamInfo {
        val text = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return UNKNOWN
            val source = response.body!!.source()
            // Media files are not read whole: only a playlist or manifest says anything here.
            source.request(1024)
            val head = source.buffer.snapshot().utf8()
            if (!head.startsWith("#EXTM3U") && "<MPD" !in head) return UNKNOWN
            source.readUtf8()
        }
        if (text.startsWith("#EXTM3U")) {
            val lines = text.lines().map { it.trim() }
            val variant = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
            if (variant >= 0) {
                if (!followVariant) return UNKNOWN
                val uri = lines.drop(variant + 1).first { it.isNotEmpty() && !it.startsWith("#") }
                return read(url.resolve(uri) ?: return UNKNOWN, followVariant = false)
            }
            if ("#EXT-X-ENDLIST" !in lines) return StreamInfo(Double.NaN, true)
            return StreamInfo(lines.filter { it.startsWith("#EXTINF:") }.sumOf { it.removePrefix("#EXTINF:").substringBefore(',').toDouble() }, false)
        }
        if (Regex("""\btype\s*=\s*"dynamic"""").containsMatchIn(text)) return StreamInfo(Double.NaN, true)
        val duration = Regex("""mediaPresentationDuration\s*=\s*"([^"]+)"""").find(text)?.groupValues?.get(1) ?: return UNKNOWN
        return StreamInfo(Duration.parse(duration).toMillis() / 1000.0, false)
    }
}
