/*
 * Forwards a button-permission lookup result to the task details activity, together with the eight
 * permission codes given at construction. It keeps the activity and the codes unchanged and holds
 * no other state. Each result goes straight through to the static updatePermissionsOf, with the
 * codes in constructor order.
 */
package permission;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionActivity;

import java.util.List;

/**
 * Hands the task screen's button-permission result over to the screen's permission flags.
 */
public class PermissionCallback implements ButtonPermissionUtils.ButtonPermissionListener {

    /**
     * Held as a strong reference for as long as this callback is kept.
     */
    private final GF_TaskDetailsFunctionActivity activity;
    private final String edit;
    private final String delete;
    private final String check;
    private final String forward;
    private final String hang;
    private final String end;
    private final String findImg;
    private final String material;

    public PermissionCallback(GF_TaskDetailsFunctionActivity activity, String edit, String delete,
                              String check, String forward, String hang, String end,
                              String findImg, String material) {
        this.activity = activity;
        this.edit = edit;
        this.delete = delete;
        this.check = check;
        this.forward = forward;
        this.hang = hang;
        this.end = end;
        this.findImg = findImg;
        this.material = material;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onResult(@Nullable List<HasInterfacePermissionEntity> entityList) {
        // The list, null included, is passed on as a raw List, so its element type is not checked
        // at compile time; the suppressed warnings come from that cast.
        GF_TaskDetailsFunctionActivity.updatePermissionsOf(activity, edit, delete, check, forward,
                hang, end, findImg, material, (List) entityList);
    }
}
