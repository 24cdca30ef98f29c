package scan;

/**
 * Layout of the scan host screen (ScanCodeActivity). That screen shows nothing of its own: it
 * hands over to the camera screen at once, so it sets no content view (0).
 */
public class ScreenUtils {

    public static final int scanCodeLayout = 0;
}
