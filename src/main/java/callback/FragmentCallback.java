package callback;

import com.belnoria.xiaozhuge.module.orgmanage.GF_OrgManageActivity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_UserManageFragment;

/**
 * The users tab registered with the organisation screen (GF_OrgManageActivity.setCallback); the
 * screen's Callback declares no members, so nothing is called back.
 */
public class FragmentCallback implements GF_OrgManageActivity.Callback {

    public FragmentCallback(GF_UserManageFragment fragment) {
    }
}
