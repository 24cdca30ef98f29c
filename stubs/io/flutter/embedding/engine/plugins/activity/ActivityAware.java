// Stand-in for the Flutter embedding's ActivityAware: a plugin told which activity hosts its
// engine (lg.c_2 is the binding) and when that activity goes, also for a configuration change.
package io.flutter.embedding.engine.plugins.activity;

import lg.c_2;

public interface ActivityAware {

    void onAttachedToActivity(c_2 binding);

    void onDetachedFromActivity();

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(c_2 binding);
}
