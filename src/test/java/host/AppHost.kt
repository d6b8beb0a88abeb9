package host

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import be.zaltator.mobile.android.sporza.voetbal.ui.activity.FirstRunActivity
import com.google.firebase.messaging.FirebaseMessagingService
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/**
 * Plays, under Robolectric, the parts that Android and the Dart side play for the app: launches
 * FirstRunActivity, sends channel calls as the standard codec delivers them, runs the services
 * that the app starts and ends those that it or its services stop.
 */
class AppHost {
    val context: Context = RuntimeEnvironment.getApplication()
    val activityController = Robolectric.buildActivity(FirstRunActivity::class.java).setup()
    val activity: FirstRunActivity get() = activityController.get()

    /** An activity on the back stack, with the screen that started it for a result. */
    private class Screen(val controller: ActivityController<out Activity>, val caller: Activity?, val intent: Intent, val requestCode: Int)

    private val screens = mutableListOf<Screen>(Screen(activityController, null, Intent(), -1))

    /** The activity on top of the back stack. */
    val topActivity: Activity get() = screens.last().controller.get()

    /** Intents for other apps' activities (settings, browser), which the app opened. */
    val openedElsewhere = mutableListOf<Intent>()
    private val services = LinkedHashMap<Class<*>, ServiceController<Service>>()
    /** The services that another component stopped. */
    private val stopped = mutableSetOf<Class<*>>()
    private var lastStartId = 0
    /**
     * The services that each bound client is bound to. Robolectric queues a bind's intent with the
     * started ones, so a client bound since the last pump counts as bound to the services that this
     * pump's queued intents name.
     */
    private val clients = HashMap<ServiceConnection, Set<Class<*>>>()
    /** "started <Service>" and "stopped <Service>", in the order they happened. */
    val serviceLog = java.util.concurrent.ConcurrentLinkedQueue<String>()

    /** A reply envelope: [value], [code, message, details], or null for not implemented. */
    class Reply(val envelope: List<Any?>?) {
        val value: Any? get() = envelope!!.single()
        val isError get() = envelope?.size == 3
        override fun toString() = when {
            envelope == null -> "not implemented"
            isError -> "error ${envelope[0]}: ${envelope[1]}"
            else -> "${envelope[0]}"
        }
    }

    /** Sends a call from the Dart side; false when no handler is set on the channel. */
    fun send(channel: String, method: String, arguments: Any?, onReply: (Reply) -> Unit): Boolean =
        activity.flutterEngine!!.dartExecutor.handleMessageFromDart(channel, MethodCall(method, arguments)) {
            @Suppress("UNCHECKED_CAST")
            onReply(Reply(it as List<Any?>?))
        }

    /** Sends a call, runs what it set off on the main looper and returns the reply that came. */
    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        var reply: Reply? = null
        check(send(channel, method, arguments) { reply = it }) { "no handler on $channel" }
        pump()
        return reply ?: throw AssertionError("no reply to $channel $method")
    }

    /** Delivers a push with these data entries to the app's messaging service, as the push service does. */
    fun deliverPush(data: Map<String, String>) {
        val intent = messagingIntent()
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        context.startService(intent)
        pump()
    }

    /** Gives the app's messaging service a new FCM token, as the push service does. */
    fun deliverNewToken(token: String) {
        context.startService(messagingIntent().setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, token))
        pump()
    }

    private fun messagingIntent(): Intent {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.packageName)
        val service = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        return intent.setClassName(service.packageName, service.name)
    }

    /** Sends a call and pumps until its reply comes, for replies that come from other threads. */
    fun await(channel: String, method: String, arguments: Any? = null, timeoutMillis: Long = 10_000): Reply {
        var reply: Reply? = null
        check(send(channel, method, arguments) { reply = it }) { "no handler on $channel" }
        check(pumpUntil(timeoutMillis) { reply != null }) { "no reply to $channel $method" }
        return reply!!
    }

    /** Listens on an event channel as the Dart side does; the list fills with the events sent. */
    fun listen(channel: String): List<Any?> {
        val events = java.util.concurrent.CopyOnWriteArrayList<Any?>()
        activity.flutterEngine!!.dartExecutor.setDartHandler(channel) { message, reply ->
            events.add((message as List<*>?)?.single())
            reply.reply(null)
        }
        call(channel, "listen")
        return events
    }

    private var lastPump = System.nanoTime()

    /**
     * Runs the main looper, its clock following real time, starts the services asked for and
     * destroys the ones stopped.
     */
    fun pump() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        do {
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(now - lastPump))
            lastPump = now
            var acted = false
            val named = mutableSetOf<Class<*>>()
            while (true) {
                val intent = shadowApp.nextStartedService ?: break
                named.add(startService(intent))
                acted = true
            }
            val bound = shadowApp.boundServiceConnections
            clients.keys.retainAll(bound.toSet())
            bound.forEach { clients.putIfAbsent(it, named) }
            while (true) {
                val intent = shadowApp.nextStoppedService ?: break
                stopped.add(Class.forName(intent.component!!.className))
            }
            // As Android does, a stopped service ends once no client is bound to it.
            for ((cls, controller) in services.entries.toList()) {
                if ((cls in stopped || shadowOf(controller.get()).isStoppedBySelf) && clients.values.none { cls in it }) acted = destroy(cls) || acted
            }
            acted = startActivities() || acted
            acted = finishActivities() || acted
        } while (acted)
    }

    /** Pumps until the condition holds; false when it still fails after the timeout. */
    fun pumpUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            pump()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(cls: Class<T>): T? = services[cls]?.get() as T?

    val runningServices: Set<Class<*>> get() = services.keys

    val notificationManager get() = context.getSystemService(NotificationManager::class.java)

    /** The posted notifications by id. */
    fun notifications(): Map<Int, Notification> =
        shadowOf(notificationManager).activeNotifications.associate { it.id to it.notification }

    /** Ends the services and the activities, as the OS does when the app goes. */
    fun close() {
        services.keys.toList().forEach { destroy(it) }
        screens.reversed().forEach { it.controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The windows a person sees on top: the top activity's, and a dialog's over it. */
    fun windows(): List<View> = listOfNotNull(
        topActivity.window.decorView,
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView,
    )

    /**
     * The view with this id name (the app's, or android's such as button1) in the windows on top;
     * failing that, the shown view with this text, for views that have no id.
     */
    fun view(idName: String): View {
        val id = context.resources.getIdentifier(idName, "id", context.packageName).takeIf { it != 0 }
            ?: context.resources.getIdentifier(idName, "id", "android")
        return windows().reversed().firstNotNullOfOrNull { it.findViewById<View>(id) }
            ?: windows().reversed().firstNotNullOfOrNull { withText(it, idName) }
            ?: throw IllegalArgumentException("no view $idName on ${topActivity.javaClass.simpleName}")
    }

    private fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    /** Focuses the field and types the text into it, as the keyboard does. */
    fun type(idName: String, text: String) {
        val field = view(idName) as EditText
        field.requestFocus()
        field.setText(text)
        pump()
    }

    /** Taps the view; a hidden or disabled view can't be tapped. */
    fun tap(idName: String) {
        val target = view(idName)
        check(target.isShown && target.isEnabled) { "$idName can't be tapped" }
        target.performClick()
        pump()
    }

    /** The back button. */
    fun back() {
        topActivity.onBackPressed()
        pump()
    }

    /** Calls method of the JavaScript interface object of the top screen's web view, as its page would. */
    fun js(objectAndMethod: String, argument: String?) {
        val webView = windows().firstNotNullOf { findWebView(it) }
        val (name, method) = objectAndMethod.split('.', limit = 2)
        val target = shadowOf(webView).getJavascriptInterface(name) ?: throw IllegalArgumentException("no interface $name")
        target.javaClass.methods.single { it.name == method }.apply { isAccessible = true }.invoke(target, argument)
        pump()
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /** Starts the activities asked for: the app's on top of the back stack, others' only noted. */
    private fun startActivities(): Boolean {
        var acted = false
        while (true) {
            val started = shadowOf(topActivity).nextStartedActivityForResult ?: return acted
            acted = true
            val info = context.packageManager.resolveActivity(started.intent, 0)?.activityInfo
            if (info == null || info.packageName != context.packageName) {
                openedElsewhere.add(started.intent)
                continue
            }
            val caller = topActivity
            screens.last().controller.pause().stop()
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<Activity>
            screens.add(Screen(Robolectric.buildActivity(cls, started.intent).setup(), caller, started.intent, started.requestCode))
        }
    }

    /** Ends the activities that finished, handing each result to the screen that asked for it. */
    private fun finishActivities(): Boolean {
        val finished = screens.drop(1).filter { it.controller.get().isFinishing }
        for (screen in finished) {
            val wasTop = screen === screens.last()
            screens.remove(screen)
            val activity = screen.controller.get()
            if (screen.requestCode >= 0 && screens.any { it.controller.get() === screen.caller } && !screen.caller!!.isFinishing) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            screen.controller.pause().stop().destroy()
            if (wasTop) screens.last().controller.start().resume()
        }
        return finished.isNotEmpty()
    }

    private fun startService(intent: Intent): Class<Service> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Service>
        val controller = services[cls]?.withIntent(intent)
            ?: Robolectric.buildService(cls, intent).create().also {
                services[cls] = it
                serviceLog.add("started ${cls.simpleName}")
            }
        stopped.remove(cls)
        controller.startCommand(0, ++lastStartId)
        return cls
    }

    private fun destroy(cls: Class<*>): Boolean {
        stopped.remove(cls)
        val controller = services.remove(cls) ?: return false
        controller.destroy()
        serviceLog.add("stopped ${cls.simpleName}")
        return true
    }
}
