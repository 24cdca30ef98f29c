// Stand-in for XXPermissions under the name the callers use: with(context) starts a request,
// permission/permissions add permissions, interceptor sets how it is launched and request asks
// (answering at once when all are granted); isGranted/hasPermission check, and the settings
// methods open the app's settings page. Works through the m5.m0_2 stand-in.
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import m5.g_2;
import m5.k_2;
import m5.m0_2;

public final class PermissionRequest {

    private final m0_2 request;

    private PermissionRequest(Activity activity) {
        request = m0_2.p(activity);
    }

    /** The context must be, or wrap, an Activity. */
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(findActivity(context));
    }

    /** The library's debug mode only checks the manifest; this stand-in has nothing to check. */
    public static void setDebug(boolean debug) {
    }

    public PermissionRequest permission(String... permissions) {
        request.j(permissions);
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        return permission(permissions);
    }

    public PermissionRequest interceptor(PermissionInterceptor interceptor) {
        request.b(new g_2() {
            @Override
            public void launchPermissionRequest(Activity activity, List<String> all, k_2 callback) {
                interceptor.launchPermissionRequest(activity, all, asListener(callback));
            }
        });
        return this;
    }

    public void request(PermissionListener listener) {
        request.k(listener);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return m0_2.g(context, permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return m0_2.g(context, permission);
    }

    /** Opens the app's settings page, where the permissions can be granted. */
    public static void startPermissionActivity(Activity activity, List<String> permissions,
                                               int requestCode) {
        m0_2.n(activity, permissions, requestCode);
    }

    public static void openPermissionSettingsForResult(Activity activity, List<String> permissions,
                                                       int requestCode) {
        m0_2.n(activity, permissions, requestCode);
    }

    public static void openPermissionSettings(Context context, List<String> permissions) {
        m0_2.n(findActivity(context), permissions, 0);
    }

    public static void openAppSettings(Context context, List<String> permissions) {
        openPermissionSettings(context, permissions);
    }

    private static PermissionListener asListener(k_2 callback) {
        if (callback instanceof PermissionListener) {
            return (PermissionListener) callback;
        }
        return new PermissionListener() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                callback.onGranted(permissions, all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                callback.onDenied(permissions, never);
            }
        };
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
