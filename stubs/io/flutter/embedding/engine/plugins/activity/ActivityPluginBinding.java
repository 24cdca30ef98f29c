// Stand-in for the Flutter embedding's ActivityPluginBinding: the activity hosting the engine;
// addActivityResultListener(listener) adds and removeActivityResultListener(listener) removes a
// listener for its onActivityResult.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {

    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
