// Stand-in for XXPermissions' OnPermissionCallback under the name the callers use: told which of
// the asked permissions were granted (and whether all were) and which denied (and whether for
// good).
package permission;

import java.util.List;

public interface PermissionListener {

    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean neverAskAgain) {
    }
}
