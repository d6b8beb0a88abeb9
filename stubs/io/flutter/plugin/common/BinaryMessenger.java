// Stand-in for the Flutter engine's BinaryMessenger (the engine can't be had here). Messages travel
// as Java objects, as the standard codec would decode them, instead of bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    /** Sends a message from the platform to the Dart side of the channel. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets the platform side of the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
