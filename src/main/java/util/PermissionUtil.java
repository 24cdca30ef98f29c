package util;

import android.os.Build;

/**
 * Which Bluetooth permissions the running Android version asks for at run time.
 */
public class PermissionUtil {

    /** From Android 12 (API 31) connecting needs the BLUETOOTH_CONNECT run-time permission. */
    public static boolean needBluetoothPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** From Android 12 (API 31) scanning needs BLUETOOTH_SCAN instead of the location permission. */
    public static boolean needsBluetoothScanPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
