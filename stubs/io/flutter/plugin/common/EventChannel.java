// Stand-in for Flutter's EventChannel (the Flutter engine can't be had here). The Dart side sends
// "listen" and "cancel" calls on the channel; each event goes back to it as the standard method
// codec's envelope holds it: [event] for an event, [code, message, details] for an error, and null
// for the end of the stream.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** The codec only names the encoding; events travel as objects. */
    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this(messenger, name);
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, Collections.singletonList(event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null, null);
                    }
                });
                reply.reply(Collections.singletonList(null));
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                reply.reply(Collections.singletonList(null));
            } else {
                reply.reply(null);
            }
        });
    }
}
