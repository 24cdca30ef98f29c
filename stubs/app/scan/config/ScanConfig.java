// Stand-in for the BLE library's scan request: how long one scan runs and whom it reports to.
package app.scan.config;

import app.scan.ScanResult;

public class ScanConfig {
    private final long duration;
    private final Listener listener;

    public ScanConfig(long duration, Listener listener) {
        this.duration = duration;
        this.listener = listener;
    }

    public long getDuration() {
        return duration;
    }

    public Listener getListener() {
        return listener;
    }

    public interface Listener {

        void onDeviceFound(ScanResult result);

        void onScanFinished();

        void onScanStopped();
    }
}
