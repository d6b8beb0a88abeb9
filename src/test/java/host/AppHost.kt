package host

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import be.zaltator.mobile.android.sporza.voetbal.ui.activity.FirstRunActivity
import com.google.firebase.messaging.FirebaseMessagingService
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays, under Robolectric, the parts that Android and the Dart side play for the app: launches
 * FirstRunActivity, sends channel calls as the standard codec delivers them, runs the services
 * that the app starts and ends those that it or its services stop.
 */
class AppHost {
    val context: Context = RuntimeEnvironment.getApplication()
    val activityController = Robolectric.buildActivity(FirstRunActivity::class.java).setup()
    val activity: FirstRunActivity get() = activityController.get()
    private val services = LinkedHashMap<Class<*>, ServiceController<Service>>()
    private var lastStartId = 0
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

    /** Runs the main looper, starts the services asked for and destroys the ones stopped. */
    fun pump() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var acted = false
            while (true) {
                val intent = shadowApp.nextStartedService ?: break
                startService(intent)
                acted = true
            }
            while (true) {
                val intent = shadowApp.nextStoppedService ?: break
                acted = destroy(Class.forName(intent.component!!.className)) || acted
            }
            for ((cls, controller) in services.entries.toList()) {
                if (shadowOf(controller.get()).isStoppedBySelf) acted = destroy(cls) || acted
            }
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

    /** Ends the services and the activity, as the OS does when the app goes. */
    fun close() {
        services.keys.toList().forEach { destroy(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startService(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Service>
        val controller = services[cls]?.withIntent(intent)
            ?: Robolectric.buildService(cls, intent).create().also {
                services[cls] = it
                serviceLog.add("started ${cls.simpleName}")
            }
        controller.startCommand(0, ++lastStartId)
    }

    private fun destroy(cls: Class<*>): Boolean {
        val controller = services.remove(cls) ?: return false
        controller.destroy()
        serviceLog.add("stopped ${cls.simpleName}")
        return true
    }
}
