// Stand-in for XXPermissions' PermissionFragment (m5.d0_2 in the callers): a headless fragment that
// asks Android for the runtime permissions through the activity and reports the answer to the
// callback (granted ones to onGranted, denied ones to onDenied).
package m5;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class d0_2 extends Fragment {

    private static final int REQUEST_CODE = 0x5A5;

    private ArrayList<String> permissions;
    private k_2 callback;
    private boolean requested;

    public static void c(Activity activity, ArrayList<String> permissions, g_2 interceptor, k_2 callback) {
        d0_2 fragment = new d0_2();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, d0_2.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions != null && !requested) {
            requested = true;
            String[] asked = m0_2.runtimePermissions(permissions).toArray(new String[0]);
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
        if (activity == null || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : all) {
            (m0_2.g(activity, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, m0_2.e(activity, denied.toArray(new String[0])));
        }
    }
}
