package scanner;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Outcome of one code scan: cancelled, or the code read (from the camera or from a picture).
 * init keeps the application, so that a scan can be started without a context of the caller.
 */
public class ScanResult {

    private static Context appContext;

    private boolean cancel;
    private boolean fromImage;
    private HmsScan hmsScan;

    public static void init(Application application) {
        appContext = application;
    }

    static Context getAppContext() {
        return appContext;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setFromImage(boolean fromImage) {
        this.fromImage = fromImage;
    }

    public void setHmsScan(HmsScan hmsScan) {
        this.hmsScan = hmsScan;
    }

    public boolean isCanceled() {
        return cancel;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public HmsScan getScan() {
        return hmsScan;
    }

    /** The text of the code read; null when cancelled or nothing was read. */
    public String getContent() {
        return hmsScan == null ? null : hmsScan.getOriginalValue();
    }

    public String getValue() {
        return getContent();
    }

    public String getText() {
        return getContent();
    }
}
