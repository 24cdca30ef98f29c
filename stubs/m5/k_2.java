// Stand-in for XXPermissions' OnPermissionCallback (obfuscated as m5.k_2 in the callers): told
// which of the asked permissions were granted and which denied.
package m5;

import java.util.List;

public interface k_2 {

    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean neverAskAgain) {
    }
}
