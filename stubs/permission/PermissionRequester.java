// Stand-in for XXPermissions' request launcher (its permission fragment) under the name the
// callers use: asks Android for the permissions and reports to the listener, through the
// m5.d0_2 stand-in.
package permission;

import android.app.Activity;

import java.util.ArrayList;

import m5.d0_2;
import m5.g_2;

public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void request(Activity activity, ArrayList<String> permissions,
                               PermissionInterceptor interceptor, PermissionListener listener) {
        d0_2.c(activity, permissions, new g_2() {
        }, listener);
    }
}
