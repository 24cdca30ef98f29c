package scanner;

import android.content.Context;

/**
 * Starts a code scan from code that may hold no context of its own: without one, the
 * application given to ScanResult.init is used.
 */
public class ScanLauncher {

    public static void startScan(Context context, ScanOptions options, ScanCallback callback) {
        ScanKit.startScan(context != null ? context : ScanResult.getAppContext(), options, callback);
    }
}
