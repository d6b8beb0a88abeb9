// Stand-in for Flutter's StandardMessageCodec (the Flutter engine can't be had here).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
