// Stand-in for the Flutter embedding's ActivityPluginBinding (lg.c_2 in the callers): the activity
// hosting the engine; a(listener) adds and c(listener) removes a listener for its
// onActivityResult.
package lg;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface c_2 {

    Activity getActivity();

    void a(PluginRegistry.ActivityResultListener listener);

    void c(PluginRegistry.ActivityResultListener listener);
}
