package callback;

import java.util.List;

import permission.PermissionListener;

/**
 * Answer to the one-time notification permission prompt. Nothing follows from it: a grant lets
 * notifications show, and a denial is not asked again (the prompt is made once).
 */
public class PermissionResultHandler implements PermissionListener {

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
    }
}
