// Stand-in for Flutter's PlatformViewsController (the Flutter engine can't be had here). It keeps the
// registered view factories and answers the Dart side's "create" {id, viewType, params} and
// "dispose" {id} calls on the flutter/platform_views channel; nothing is drawn.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Map<String, Object> arguments = call.arguments();
            int id = ((Number) arguments.get("id")).intValue();
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get((String) arguments.get("viewType"));
                if (factory == null) {
                    result.error("error", "No factory for view type " + arguments.get("viewType"), null);
                } else if (views.containsKey(id)) {
                    result.error("error", "A platform view with id " + id + " already exists", null);
                } else {
                    views.put(id, factory.create(context, id, arguments.get("params")));
                    result.success(id);
                }
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(id);
                if (view != null) {
                    view.dispose();
                }
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    /** Disposes every platform view, as the engine does when it detaches. */
    public void onDetachedFromJNI() {
        for (PlatformView view : views.values()) {
            view.dispose();
        }
        views.clear();
    }
}
