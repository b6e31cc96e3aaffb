/*
 * Stand-in for Flutter's BinaryMessenger, without the binary codec: the Dart side sends a method
 * call on a channel with send() and gets the reply through its Result; every method that the app
 * invokes on a channel is handed to the Dart side's listener.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    /** The Dart side, as it receives what the app invokes. */
    public interface DartListener {
        void onMethodCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from Dart; a channel with no handler answers notImplemented, as Flutter does. */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    void toDart(String channel, MethodCall call) {
        if (dartListener != null) {
            dartListener.onMethodCall(channel, call);
        }
    }
}
