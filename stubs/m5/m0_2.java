// Stand-in for XXPermissions (m5.m0_2 in the callers): p(activity) starts a request, h/j add
// permissions, b sets the interceptor and k asks; g tells whether permissions are granted, e
// whether they are denied for good, n opens the settings page where they can be granted.
// MANAGE_EXTERNAL_STORAGE is read/write of the external storage below Android 11 and the
// all-files access setting from Android 11 on (it can't be asked for by dialog there).
package m5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class m0_2 {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private g_2 interceptor = new g_2() {
    };

    private m0_2(Activity activity) {
        this.activity = activity;
    }

    public static m0_2 p(Activity activity) {
        return new m0_2(activity);
    }

    public m0_2 h(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public m0_2 j(String... permissions) {
        for (String permission : permissions) {
            h(permission);
        }
        return this;
    }

    public m0_2 b(g_2 interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void k(k_2 callback) {
        if (g(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        interceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), callback);
    }

    public static boolean g(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean e(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (granted(activity, permission)) {
                continue;
            }
            if (isAllFilesAccess(permission)) {
                return true;
            }
            for (String runtime : runtimePermissions(List.of(permission))) {
                if (!granted(activity, runtime) && !activity.shouldShowRequestPermissionRationale(runtime)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void n(Activity activity, List<String> permissions, int requestCode) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        for (String permission : permissions) {
            if (isAllFilesAccess(permission) && !granted(activity, permission)) {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static boolean isAllFilesAccess(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private static boolean granted(Context context, String permission) {
        if (isAllFilesAccess(permission)) {
            return Environment.isExternalStorageManager();
        }
        for (String runtime : runtimePermissions(List.of(permission))) {
            if (context.checkSelfPermission(runtime) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions Android's dialog asks for in place of the ones given. */
    static List<String> runtimePermissions(List<String> permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (!isAllFilesAccess(permission)) {
                    runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                runtime.add(permission);
            }
        }
        return runtime;
    }
}
