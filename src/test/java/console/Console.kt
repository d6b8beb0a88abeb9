package console

import android.app.Notification
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import host.AppHost
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric and plays its Dart side from standard input, one line a call:
 * `<channel> <method> [JSON arguments]`, `listen <channel>` for what an EventChannel sends, or
 * `push <JSON of the data map>` for a push message, `token <FCM token>` for a new push token; and
 * what a touch screen gives on the app's native screens: `type <id> <text>`, `tap <id or text>`,
 * `back` and `js <name> <argument>`.
 */
fun main() {
    val result = JUnitCore.runClasses(ConsoleSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ConsoleSession {
    private val gson = GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create()
    private val pending = LinkedHashSet<String>()
    private var lastOutput = System.currentTimeMillis()
    private var notifications = emptyMap<Int, Notification>()
    private var screen = ""

    private fun say(line: String) {
        println(line)
        lastOutput = System.currentTimeMillis()
    }

    @Test
    fun run() {
        val lines = LinkedBlockingQueue<String>()
        val endOfInput = "\u0000"
        Thread {
            System.`in`.bufferedReader().forEachLine { lines.put(it) }
            lines.put(endOfInput)
        }.apply { isDaemon = true }.start()

        val host = AppHost()
        say("started ${host.activity.javaClass.simpleName}")
        var reading = true
        // After the input ends, the console runs on until replies are in and all is quiet.
        while (reading || pending.isNotEmpty() || System.currentTimeMillis() - lastOutput < 2_000) {
            val line = lines.poll(50, TimeUnit.MILLISECONDS)
            if (line == endOfInput) {
                reading = false
                lastOutput = System.currentTimeMillis()
            } else if (line != null && line.isNotBlank()) {
                try {
                    handle(host, line.trim())
                } catch (e: Exception) {
                    say("error: ${e.message}")
                }
            }
            doOsPart(host)
            if (!reading && System.currentTimeMillis() - lastOutput > 30_000) break
        }
        pending.forEach { say("$it -> no reply") }
        host.close()
        doOsPart(host)
    }

    private var nextViewId = 0

    private fun handle(host: AppHost, line: String) {
        val parts = line.split(Regex("\\s+"), limit = 3)
        if (parts[0] == "listen" && parts.size == 2) {
            val channel = parts[1]
            host.activity.flutterEngine!!.dartExecutor.setDartHandler(channel) { message, reply ->
                val envelope = message as List<*>?
                say(when (envelope?.size) {
                    null -> "event $channel: end of stream"
                    1 -> "event $channel: ${gson.toJson(envelope[0])}"
                    else -> "event $channel: error ${envelope[0]}: ${envelope[1]}"
                })
                reply.reply(null)
            }
            call(host, channel, "listen", null)
            return
        }
        if (parts[0] == "view" && parts.size == 3) {
            // Creates a platform view as Flutter does; the reply is its view id.
            val create = mapOf("id" to nextViewId++, "viewType" to parts[1], "params" to decode(JsonParser.parseString(parts[2])))
            call(host, "flutter/platform_views", "create", create)
            return
        }
        when {
            parts[0] == "type" && parts.size >= 2 -> return host.type(parts[1], parts.getOrElse(2) { "" })
            parts[0] == "tap" && parts.size >= 2 -> return host.tap(line.substringAfter("tap").trim())
            parts[0] == "token" && parts.size == 2 -> return host.deliverNewToken(parts[1])
            parts[0] == "back" && parts.size == 1 -> return host.back()
            parts[0] == "js" && parts.size >= 2 -> return host.js(parts[1], parts.getOrNull(2))
        }
        if (parts[0] == "push") {
            // A push's data entries are strings; an object or array is sent as its JSON text.
            val data = JsonParser.parseString(line.substringAfter("push")).asJsonObject.entrySet()
                .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
            host.deliverPush(data)
            return
        }
        require(parts.size >= 2) { "expected <channel> <method> [JSON arguments]" }
        val arguments = parts.getOrNull(2)?.let { decode(JsonParser.parseString(it)) }
        call(host, parts[0], parts[1], arguments)
    }

    private fun call(host: AppHost, channel: String, method: String, arguments: Any?) {
        val name = "$channel $method"
        pending.add(name)
        val sent = host.send(channel, method, arguments) { reply ->
            pending.remove(name)
            val envelope = reply.envelope
            say(when {
                envelope == null -> "$name -> not implemented"
                reply.isError -> "$name -> error ${envelope[0]}: ${envelope[1]}"
                else -> "$name -> ${gson.toJson(envelope[0])}"
            })
        }
        if (!sent) {
            pending.remove(name)
            say("$name -> no handler on $channel")
        }
    }

    /** As the standard codec delivers arguments: objects as Map, arrays as List, numbers as Int, Long or Double. */
    private fun decode(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> element.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to decode(it.value) }
        element.isJsonArray -> element.asJsonArray.map { decode(it) }
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asJsonPrimitive.isString -> element.asString
        else -> {
            val text = element.asString
            val whole = text.toLongOrNull()
            when {
                whole == null -> text.toDouble()
                whole in Int.MIN_VALUE..Int.MAX_VALUE -> whole.toInt()
                else -> whole
            }
        }
    }

    /** Runs started services, ends stopped ones and prints what changed in services and notifications. */
    private fun doOsPart(host: AppHost) {
        host.pump()
        while (true) say("service " + (host.serviceLog.poll() ?: break))
        val now = host.notifications()
        for ((id, notification) in now) {
            if (notifications[id] !== notification) {
                val extras = notification.extras
                val silent = if (id in notifications && notification.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0) " (silent)" else ""
                say("notification $id [${notification.channelId}] ${extras.getCharSequence(Notification.EXTRA_TITLE)} | ${extras.getCharSequence(Notification.EXTRA_TEXT)}$silent")
            }
        }
        (notifications.keys - now.keys).forEach { say("notification $it removed") }
        notifications = now
        val shown = describeScreen(host)
        if (shown != screen) {
            screen = shown
            say(shown)
        }
    }

    /** The top screen's views that show: id, kind and text, one a line; the Flutter screen has none. */
    private fun describeScreen(host: AppHost): String {
        val lines = mutableListOf("screen ${host.topActivity.javaClass.simpleName}")
        fun walk(view: View) {
            if (!view.isShown) return
            // Android's own ids show only on views with text, such as a dialog's buttons.
            val id = if (view.id == View.NO_ID) null else runCatching {
                view.resources.getResourceEntryName(view.id).takeIf { view.resources.getResourcePackageName(view.id) != "android" || view is TextView }
            }.getOrNull()
            val text = when (view) {
                is TextInputLayout -> view.error?.let { "error \"$it\"" }
                is TextView -> view.text?.takeIf { it.isNotEmpty() }?.let { "\"$it\"" }
                else -> null
            }
            if (id != null || text != null) {
                lines.add("  ${id ?: "-"} ${view.javaClass.simpleName}${if (view.isEnabled) "" else " disabled"}${text?.let { " $it" } ?: ""}")
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        host.windows().forEach { walk(it) }
        return lines.joinToString("\n")
    }
}
