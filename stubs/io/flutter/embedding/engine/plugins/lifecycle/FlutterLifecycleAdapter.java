// Stand-in for flutter_plugin_android_lifecycle's FlutterLifecycleAdapter (the Flutter engine can't
// be had here): the Lifecycle of the activity that the plugin is attached to.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class FlutterLifecycleAdapter {
    private FlutterLifecycleAdapter() {
    }

    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        return ((LifecycleOwner) binding.getActivity()).getLifecycle();
    }
}
