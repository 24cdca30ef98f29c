// Stand-in for XXPermissions under the name the callers use: with(context) starts a request,
// permission adds permissions, interceptor sets how it is launched and request asks (answering at
// once when all are granted); isGranted tells whether permissions are granted, isPermanentDenied
// whether they are denied for good, and startPermissionActivity opens the settings page where
// they can be granted.
// MANAGE_EXTERNAL_STORAGE is read/write of the external storage below Android 11 and the
// all-files access setting from Android 11 on (it can't be asked for by dialog there).
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequest {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionInterceptor interceptor = new PermissionInterceptor() {
    };

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /** The context must be, or wrap, an Activity. */
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(findActivity(context));
    }

    /** The library's debug mode only checks the manifest; this stand-in has nothing to check. */
    public static void setDebug(boolean debug) {
    }

    public PermissionRequest permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    public PermissionRequest interceptor(PermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(PermissionListener listener) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            listener.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        interceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), listener);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPermanentDenied(Activity activity, String... permissions) {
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

    /** Opens the app's settings page, where the permissions can be granted. */
    public static void startPermissionActivity(Activity activity, List<String> permissions,
                                               int requestCode) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        for (String permission : permissions) {
            if (isAllFilesAccess(permission) && !granted(activity, permission)) {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The same with request code 0; the context must be, or wrap, an Activity. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        startPermissionActivity(findActivity(context), permissions, 0);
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

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("A permission request needs an Activity");
    }
}
