/*
 * Keeps the event sink only while Dart listens, so `OssPlugin` can push upload progress events and
 * skip them when nobody listens.
 */
package app.channel;

import io.flutter.plugin.common.EventChannel;

public class OssStreamHandler implements EventChannel.StreamHandler {
    EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    public EventChannel.EventSink getEventSink() {
        return eventSink;
    }
}
