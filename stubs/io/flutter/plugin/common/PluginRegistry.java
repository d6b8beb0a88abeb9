// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry (the Flutter engine can't be had
// here): only the activity result listener that plugins register.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** True when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
