// Stand-in for XXPermissions' IPermissionInterceptor (m5.g_2 in the callers): decides how a request
// is launched; by default it asks Android straight away through d0_2.
package m5;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface g_2 {

    default void launchPermissionRequest(Activity activity, List<String> allPermissions, k_2 callback) {
        d0_2.c(activity, new ArrayList<>(allPermissions), this, callback);
    }
}
