// Stand-in for Flutter's PlatformViewRegistry (the Flutter engine can't be had here).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered under this view type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
