/*
 * Bridges the Flutter method channel "vrt_push_gateway" to native push state: PushPreferences,
 * WorkScheduler, NotificationChannelManager and the system notification settings.
 * onAttachedToEngine stores the application context and installs this object as the channel
 * handler, and onDetachedFromEngine clears both. The activity is tracked separately through the
 * ActivityAware callbacks and is used only to open settings screens. onMethodCall dispatches each
 * call by name, reads or writes preferences through PushPreferences.instance(context), and answers
 * through result; unknown names get notImplemented.
 */
package push.gateway.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import be.zaltator.vrt_push_gateway.services.WorkScheduler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import channels.NotificationChannelManager
import preferences.DeviceIdProvider
import preferences.PushPreferences

class PushPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private var channel : MethodChannel? = null
  /**
   * Set only while an activity is attached. openAppNotificationSettings does nothing while this is
   * null.
   */
  private var activity: Activity? = null
  /**
   * Application context from the engine binding; it is null before attach and after detach, and
   * onMethodCall checks it first.
   */
  private var context: Context? = null

  /**
   * Message suppliers for PushGateway.logDebug, which invokes them only when debugEnabled is true.
   */
  private object OpenNotificationSettingsFailed : () -> String {
    override fun invoke(): String = "Failed to open app notification settings"
  }

  private object OpenAppSettingsFailed : () -> String {
    override fun invoke(): String = "Failed to open app settings"
  }

  private fun openAppNotificationSettings() {
    activity?.let { currentActivity ->
      val appSettingsRequest = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", currentActivity.packageName, null)
      }

      // Sets the package in the "app_package" and "app_uid" extras and also in
      // Settings.EXTRA_APP_PACKAGE, so this one intent carries it in each of these forms.
      val settingsIntent = Intent().apply {
        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        putExtra("app_package", currentActivity.packageName)
        putExtra("app_uid", currentActivity.applicationInfo.uid)
        putExtra(Settings.EXTRA_APP_PACKAGE, currentActivity.packageName)
      }

      // If opening the notification settings screen throws, the app details screen is tried
      // instead. A second failure is only logged, and nothing is rethrown.
      try {
        currentActivity.startActivity(settingsIntent)
      } catch (e: Exception) {
        PushGateway.logDebug(OpenNotificationSettingsFailed)

        try {
          currentActivity.startActivity(appSettingsRequest)
        } catch (innerException: Exception) {
          PushGateway.logDebug(OpenAppSettingsFailed)
        }
      }
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // A configuration change clears the activity, and onReattachedToActivityForConfigChanges then
    // sets the new one.
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "vrt_push_gateway")
    channel!!.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null
    context = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // After onDetachedFromEngine the context is null, and the call returns without sending any
    // result.
    val context = context ?: return
    when (call.method) {
      "register" -> {
        // The flag is stored before the one-time work is scheduled; register and unregister differ
        // only in the value written.
        PushPreferences.instance(context).isPushEnabled = true
        WorkScheduler.scheduleOneTime(context)
        result.success(true)
      }

      "unregister" -> {
        PushPreferences.instance(context).isPushEnabled = false
        WorkScheduler.scheduleOneTime(context)
        result.success(true)
      }

      "storeGroups" -> {
        // The list becomes a set, so duplicates collapse: ["news", "news", "sport"] is stored as
        // {"news", "sport"}. A missing argument throws instead of replying through result.error.
        val groups = call.argument<List<String>>("groups")?.toSet()
          ?: throw IllegalArgumentException("storeGroups requires a non-null Set<String> `groups`")
        PushPreferences.instance(context).groups = groups
        result.success(true)
      }

      "groups" -> {
        // Replies null when no groups are stored, because toList is reached only through the safe
        // call.
        result.success(PushPreferences.instance(context).groups?.toList())
      }

      "setDeviceId" -> {
        val deviceId = call.argument<String>("deviceId")
          ?: throw IllegalArgumentException("setDeviceId requires a non-null String `deviceId`")
        PushPreferences.instance(context).deviceId = deviceId
        result.success(true)
      }

      "deviceId" -> {
        result.success(DeviceIdProvider(PushPreferences.instance(context)).deviceId)
      }

      "isPushEnabled" -> {
        result.success(PushPreferences.instance(context).isPushEnabled)
      }

      "registrationInfo" -> {
        result.success(PushPreferences.instance(context).registrationInfo())
      }

      "removeAndroidNotificationChannels" -> {
        val channelIds = call.argument<List<String>>("channelIds")?.toSet()
          ?: throw IllegalArgumentException("removeAndroidNotificationChannels requires a non-null Set<String> `channelIds`")
        val manager = NotificationChannelManager(context)
        manager.setChannelIds(channelIds)
        manager.removeChannels()
        result.success(true)
      }

      "isAndroidNotificationChannelEnabled" -> {
        val id = call.argument<String>("id")
          ?: throw IllegalArgumentException("isAndroidNotificationChannelEnabled requires a non-null String `id`")
        val manager = NotificationChannelManager(context)
        result.success(manager.isChannelEnabled(id))
      }

      "areNotificationsEnabledOnSystem" -> {
        result.success(NotificationManagerCompat.from(context).areNotificationsEnabled())
      }

      "openNotificationSettings" -> {
        openAppNotificationSettings()
        // Replies true whether or not an activity was attached or a settings screen opened.
        result.success(true)
      }

      else -> {
        result.notImplemented()
      }
    }
  }
}
