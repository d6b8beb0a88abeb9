// Stand-in for Flutter's FlutterActivity: creates a FlutterEngine and configures it; the plugins
// are registered through io.flutter.plugins.GeneratedPluginRegistrant, looked up by reflection as
// the real embedding does, and the ActivityAware ones are attached to this activity while it lives
// and get its results. It is a LifecycleOwner, as the real one is. No Flutter UI is drawn.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import androidx.activity.ComponentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends ComponentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            android.util.Log.w("FlutterActivity", "GeneratedPluginRegistrant not registered", e);
        }
    }
}
