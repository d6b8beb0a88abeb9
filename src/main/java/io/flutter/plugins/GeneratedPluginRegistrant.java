/*
 * Adds the app's seven Flutter plugins to one engine's plugin registry, in a fixed order.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine; FlutterActivity finds this class by
 * reflection.
 */
@Keep
public final class GeneratedPluginRegistrant {
    /**
     * Each call builds fresh plugin objects, so every engine passed in gets its own instances
     * rather than sharing them with another engine.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.analytics.CimPlugin());
        flutterEngine.getPlugins().add(new app.player.channel.AudioPlayerPlugin());
        flutterEngine.getPlugins().add(new app.login.LoginPlugin());
        flutterEngine.getPlugins().add(new be.zaltator.consents.ConsentsPlugin());
        flutterEngine.getPlugins().add(new push.gateway.plugin.PushPlugin());
        flutterEngine.getPlugins().add(new app.player.channel.VideoPlayerPlugin());
        flutterEngine.getPlugins().add(new app.player.channel.ProgressTrackingPlugin());
    }
}
