// Stand-in for the Flutter embedding's BinaryMessenger. No Dart runs, so nothing is encoded: a
// channel's handler receives the MethodCall itself, and send() delivers a call from the Dart side
// (a test, the start helper) to the handler registered under the channel's name, its answer
// coming back to the Result given.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    interface BinaryMessageHandler {
        void onMessage(MethodCall message, MethodChannel.Result reply);
    }

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void send(String channel, MethodCall message, MethodChannel.Result reply);
}
