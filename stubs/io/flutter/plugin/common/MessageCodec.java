// Stand-in for Flutter's MessageCodec (the Flutter engine can't be had here); messages travel as
// decoded Java objects, so a codec only names the encoding.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
