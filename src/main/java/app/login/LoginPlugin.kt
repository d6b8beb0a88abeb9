/*
 * Creates a method channel on engine attach and routes its calls to a LoginHandler, then passes
 * the current activity binding to that handler as activities attach, detach and reattach. Activity
 * callbacks do nothing before engine attach or after engine detach, because the handler is null
 * then.
 */
package app.login

import flutter.login.handler.LoginHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

internal class LoginPlugin : FlutterPlugin, ActivityAware {

    private var handler: LoginHandler? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.attachBinding(binding)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        handler = LoginHandler()
        channel = MethodChannel(binding.binaryMessenger, "be.zaltator.login/vrt_login")
        channel?.setMethodCallHandler(handler)
    }

    override fun onDetachedFromActivity() {
        handler?.attachBinding(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the call handler before dropping the references stops the channel from sending
        // calls to a handler that is being released.
        channel?.setMethodCallHandler(null)
        channel = null
        handler = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
