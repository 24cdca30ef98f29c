package config;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants and flags.
 */
public class Constants {

    /** Id of the "all" entry that heads the filter dropdowns; it means "no filter". */
    public static final String ALL_ID = "-1";
    public static final String ALL_ITEM_ID = ALL_ID;
    public static final String ID_ALL = ALL_ID;
    public static final String DROPDOWN_ALL_ID = ALL_ID;

    /** The app's folder on external storage (the base of its file caches). */
    public static final String APP_CODE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "xiaozhuge";
    /** Where upgrade APKs are downloaded. */
    public static final String DOWNLOAD_DIR = APP_CODE + File.separator + "Download";
    /** The downloaded upgrade APKs, counted and cleared as cache by the settings screen. */
    public static final String DIR_OF_APK = DOWNLOAD_DIR;
    /** Where pictures saved from web pages go. */
    public static final String IMAGE_DIR = APP_CODE + File.separator + "Image";

    /** When set, an expired token is not handled (no return to the login screen). */
    public static boolean isDebug = false;

    /** Set while the home screen's factory switch or list request is running. */
    public static boolean requesting = false;
}
