package scanner;

/** Receives the outcome of one scan (cancelled or read). */
public interface ScanCallback {
    void onResult(ScanResult result);
}
