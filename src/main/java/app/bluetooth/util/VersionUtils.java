/*
 * Reports whether the device runs API level 23 or newer.
 */
package app.bluetooth.util;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
