// Stand-in for the Flutter engine: no Dart VM or renderer, only the parts the app's code reaches.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();

    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        platformViewsController.attach(context.getApplicationContext(), dartExecutor);
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, platformViewsController.getRegistry()));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Detaches every plugin, as the engine does when it is destroyed. */
    public void destroy() {
        plugins.removeAll();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
