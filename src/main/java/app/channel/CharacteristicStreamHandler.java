/*
 * Keeps the EventSink Flutter supplies when Dart listens for notified characteristic values, and
 * clears it on cancel so BlePlugin skips emitting.
 */
package app.channel;

import io.flutter.plugin.common.EventChannel;

public class CharacteristicStreamHandler implements EventChannel.StreamHandler {
    EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object o, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object o) {
        eventSink = null;
    }

    public EventChannel.EventSink getEventSink() {
        return eventSink;
    }
}
