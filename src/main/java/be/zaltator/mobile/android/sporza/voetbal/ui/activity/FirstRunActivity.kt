/*
 * Hosts the Flutter UI and connects three named method channels to native handlers. While the
 * engine is being configured, each channel name on the engine's binary messenger gets its own
 * handler, so that Dart calls on that name reach it. onCreate installs the splash screen, and
 * onDestroy detaches platform views before the superclass tears down.
 */
package be.zaltator.mobile.android.sporza.voetbal.ui.activity

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen
import app.liveupdates.LiveUpdatesChannelHandler
import app.platform.PipChannelHandler
import app.platform.SettingsChannelHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class FirstRunActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Each handler gets the application context, which outlives this activity.
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "be.zaltator.mobile.android.sporza.voetbal.app/live_match"
        )
            .setMethodCallHandler(
                LiveUpdatesChannelHandler(applicationContext)
            )

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "be.zaltator.mobile.android.sporza.voetbal.app/app_state"
        )
            .setMethodCallHandler(
                PipChannelHandler(applicationContext)
            )

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "be.zaltator.mobile.android.sporza.voetbal.app/app_settings"
        )
            .setMethodCallHandler(
                SettingsChannelHandler(applicationContext)
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash screen must be installed before super.onCreate runs.
        SplashScreen.installSplashScreen(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the engine or its controller is null, this does nothing.
        flutterEngine?.platformViewsController?.onDetachedFromJNI()
        super.onDestroy()
    }
}
