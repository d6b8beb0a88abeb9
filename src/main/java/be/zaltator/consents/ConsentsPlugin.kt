/*
 * Registers a method handler and an event channel with the Flutter engine. It then gives the
 * handler the current activity binding whenever an activity attaches, detaches or is recreated for
 * a configuration change.
 */
package be.zaltator.consents

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

/**
 * Puts the consents calls on their channel and the consent changes on their event channel; the
 * calls run while an activity is attached.
 */
internal class ConsentsPlugin : FlutterPlugin, ActivityAware {
    private var handler: ConsentsMethodHandler? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        handler = ConsentsMethodHandler()
        channel = MethodChannel(binding.binaryMessenger, "be.zaltator.consents/consents")
        channel?.setMethodCallHandler(handler)
        // No reference to the event channel is kept, so creating it is the only step.
        ConsentsEventChannel(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unregistering the handler first stops further calls from reaching it once the engine is
        // gone.
        channel?.setMethodCallHandler(null)
        channel = null
        handler = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.binding = binding
    }

    override fun onDetachedFromActivity() {
        handler?.binding = null
    }

    /**
     * A configuration change counts as a full detach and its reattach as a new attach, so the
     * handler has no binding in between.
     */
    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)
}
