// Stand-in for Flutter's JSONMethodCodec (the Flutter engine can't be had here).
package io.flutter.plugin.common;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();
}
