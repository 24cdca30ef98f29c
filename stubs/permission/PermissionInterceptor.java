// Stand-in for XXPermissions' IPermissionInterceptor under the name the callers use: decides how
// a request is launched (a caller may explain first, then go on through PermissionRequester);
// by default Android is asked straight away through PermissionRequester.
package permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface PermissionInterceptor {

    default void launchPermissionRequest(Activity activity, List<String> permissions,
                                         PermissionListener listener) {
        PermissionRequester.request(activity, new ArrayList<>(permissions), this, listener);
    }
}
