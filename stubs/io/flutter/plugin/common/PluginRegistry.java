// Stand-in for the Flutter embedding's PluginRegistry: the listener a plugin adds to hear the host
// activity's onActivityResult.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
