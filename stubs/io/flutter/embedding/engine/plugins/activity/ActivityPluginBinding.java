// Stand-in for Flutter's ActivityPluginBinding (the Flutter engine can't be had here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
