// Stand-in for Flutter's PlatformViewsController (no engine, so no platform views are attached).
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public void onDetachedFromJNI() {
    }
}
