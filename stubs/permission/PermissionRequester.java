// Stand-in for XXPermissions' PermissionFragment (its request launcher) under the name the
// callers use: a headless fragment that asks Android for the runtime permissions through the
// activity and reports the answer to the listener (granted ones to onGranted, denied ones to
// onDenied).
package permission;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionRequester extends Fragment {

    private static final int REQUEST_CODE = 0x5A5;

    private ArrayList<String> permissions;
    private PermissionListener listener;
    private boolean requested;

    /**
     * The interceptor is ignored in this stub; in XXPermissions the results pass through it before
     * they reach the callback.
     */
    public static void request(Activity activity, ArrayList<String> permissions,
                               PermissionInterceptor interceptor, PermissionListener listener) {
        PermissionRequester fragment = new PermissionRequester();
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionRequester.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions != null && !requested) {
            requested = true;
            String[] asked = PermissionRequest.runtimePermissions(permissions).toArray(new String[0]);
            // With only all-files access left nothing is asked and the answer comes at once,
            // whereas XXPermissions opens that setting's page.
            if (asked.length == 0) {
                onRequestPermissionsResult(REQUEST_CODE, asked, new int[0]);
            } else {
                requestPermissions(asked, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissions == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> all = permissions;
        permissions = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (activity == null || listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : all) {
            (PermissionRequest.isGranted(activity, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            listener.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            listener.onDenied(denied, PermissionRequest.isPermanentDenied(activity, denied.toArray(new String[0])));
        }
    }
}
