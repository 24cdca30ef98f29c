/*
 * Joins dir and apkFileName into a path, turns it into a content Uri through FileUtils.toUri with
 * the given FileProvider authority, and opens it as an APK with ACTION_VIEW.
 */
package tools;

import android.app.Activity;
import android.content.Intent;

import com.belnoria.xiaozhuge.common.utils.FileUtils;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer, through the app's FileProvider (authority).
 */
public class ApkInstallUtils {

    public static void install(Activity activity, String authority, String dir, String apkFileName) {
        // A null activity returns without doing anything.
        if (activity == null) {
            return;
        }
        String path = dir + File.separator + apkFileName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtils.toUri(activity, path, authority), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
