/*
 * Drives the push gateway plugin through the "vrt_push_gateway" channel of an AppHost under
 * Robolectric and checks each reply's value, error flag or envelope. JUnit gives every test a
 * fresh instance and host, but within a test each call reads the state that earlier calls left.
 * The tests cover the push flag, stored groups, a device id that is kept or replaced, notification
 * channels, the system notification switch, and the intent that opens notification settings or,
 * failing that, app details.
 */
package push.gateway.plugin

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushPluginTest {
    private val host = AppHost()
    private val channel = "vrt_push_gateway"

    /**
     * Arguments default to null, so methods that need none are sent without any.
     */
    private fun call(method: String, arguments: Any? = null) = host.call(channel, method, arguments)

    @Test
    fun storesPushStateGroupsAndDeviceId() {
        assertEquals(true, call("register").value)
        assertEquals(true, call("isPushEnabled").value)
        assertEquals(true, call("unregister").value)
        // Unregister clears the flag that register set, so the same query now gives false.
        assertEquals(false, call("isPushEnabled").value)

        // Before any groups are stored the reply is null, not an empty list.
        assertEquals(null, call("groups").value)
        // Three names go in with "voetbal" twice; the next check reads back two and compares them
        // as a set, so their order is not fixed.
        assertEquals(true, call("storeGroups", mapOf("groups" to listOf("voetbal", "sport", "voetbal"))).value)
        assertEquals(setOf("voetbal", "sport"), (call("groups").value as List<*>).toSet())
        // A map without a "groups" entry is answered with an error rather than a value.
        assertTrue(call("storeGroups", emptyMap<String, Any>()).isError)

        val generated = call("deviceId").value as String
        // The id made by the first call is kept, so a second call returns it unchanged.
        assertEquals(generated, call("deviceId").value)
        assertEquals(true, call("setDeviceId", mapOf("deviceId" to "device-7")).value)
        assertEquals("device-7", call("deviceId").value)
        // A method the plugin does not know gets a null envelope instead of a value or an error.
        assertEquals(null, call("unknown").envelope)
    }

    @Test
    fun removesAndInspectsNotificationChannels() {
        assertEquals(true, call("isAndroidNotificationChannelEnabled", mapOf("id" to "ARTICLES")).value)
        assertEquals(true, call("removeAndroidNotificationChannels", mapOf("channelIds" to listOf("ARTICLES"))).value)
        // Only the listed id is removed: ARTICLES now reads false while MATCH_EVENTS stays true.
        assertEquals(false, call("isAndroidNotificationChannelEnabled", mapOf("id" to "ARTICLES")).value)
        assertEquals(true, call("isAndroidNotificationChannelEnabled", mapOf("id" to "MATCH_EVENTS")).value)

        assertEquals(true, call("areNotificationsEnabledOnSystem").value)
        // The shadow switches the app's notifications off system-wide, which the next query
        // reports.
        shadowOf(host.notificationManager).setNotificationsEnabled(false)
        assertEquals(false, call("areNotificationsEnabledOnSystem").value)
    }

    @Test
    fun opensNotificationSettingsOrFallsBackToAppDetails() {
        val application = host.context as Application
        assertEquals(true, call("openNotificationSettings").value)
        val settings = host.openedElsewhere.single()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(host.context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // The package name travels under both the framework's EXTRA_APP_PACKAGE key and the plain
        // "app_package" key.
        assertEquals(host.context.packageName, settings.getStringExtra("app_package"))

        // Where no notification settings screen exists, the app details screen opens.
        shadowOf(application).checkActivities(true)
        val details = ComponentName("com.android.settings", "Details")
        shadowOf(host.context.packageManager).addActivityIfNotPresent(details)
        // The filter needs the default category and the package scheme to match an intent whose
        // data is package:<name>.
        shadowOf(host.context.packageManager).addIntentFilterForActivity(details, IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("package")
        })
        assertEquals(true, call("openNotificationSettings").value)
        // last() skips the settings intent that the first call left in the list.
        val fallback = host.openedElsewhere.last()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, fallback.action)
        assertEquals("package:${host.context.packageName}", fallback.dataString)
    }
}
