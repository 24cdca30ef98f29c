// Stand-in for the Flutter embedding's ActivityAware: a plugin told which activity hosts its
// engine (ActivityPluginBinding is the binding) and when that activity goes, also for a
// configuration change.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);
}
