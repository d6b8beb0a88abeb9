// Stand-in for the Flutter engine's plugin registry (the Flutter engine can't be had here): a
// plugin added is attached to the engine at once, and to the activity while one is attached; the
// activity's results go to the listeners that plugins add.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityBinding activityBinding;

    private static final class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    }

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    public void add(FlutterPlugin plugin) {
        // A plugin whose class is already added is added and attached again here, unlike Flutter,
        // which skips it with a warning.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Hands an activity result to the listeners until one handles it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener : new ArrayList<>(activityBinding.resultListeners)) {
                // Stops at the first listener that handles the result, unlike Flutter, which calls
                // every listener and returns whether any handled it.
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
