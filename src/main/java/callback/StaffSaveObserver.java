/*
 * Holds the activity and 10 employee form strings captured when the observer is built, and waits
 * for UploadBatch to report the avatar upload. onResult passes them unchanged, in the same order,
 * to the static GF_AddStaffActivity.submitStaffFromCallback, followed by the succeeded and failed
 * URI lists. The lists are not inspected here, so the staff submit still runs when the avatar
 * failed, with an empty succeeded list.
 */
package callback;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.module.orgmanage.GF_AddStaffActivity;

import java.util.List;

import upload.UploadBatch;

/**
 * Avatar upload of a new employee: when it ends, the form values taken at save time go on to
 * GF_AddStaffActivity.submitStaffFromCallback with the uploaded and the failed pictures.
 */
public class StaffSaveObserver implements UploadBatch.ResultListener {

    private final GF_AddStaffActivity activity;
    private final String username;
    private final String workNum;
    private final String gender;
    private final String birthOn;
    private final String loginPhone;
    private final String qqNum;
    private final String phoneNum;
    private final String email;
    /**
     * Held as a plain String field until onResult hands it on.
     */
    private final String loginPass;
    private final String areaCode;

    /**
     * Every value is a positional String, so this order, the field assignments and the call in
     * onResult must match submitStaffFromCallback exactly; a swap still compiles.
     */
    public StaffSaveObserver(GF_AddStaffActivity activity, String username, String workNum, String gender, String birthOn, String loginPhone, String qqNum, String phoneNum, String email, String loginPass, String areaCode) {
        this.activity = activity;
        this.username = username;
        this.workNum = workNum;
        this.gender = gender;
        this.birthOn = birthOn;
        this.loginPhone = loginPhone;
        this.qqNum = qqNum;
        this.phoneNum = phoneNum;
        this.email = email;
        this.loginPass = loginPass;
        this.areaCode = areaCode;
    }

    @Override
    public void onResult(List<Uri> succeededUris, List<Uri> failedUris) {
        // areaCode is the last form value, before succeededUris and failedUris.
        GF_AddStaffActivity.submitStaffFromCallback(activity, username, workNum, gender, birthOn, loginPhone, qqNum, phoneNum, email, loginPass, areaCode, succeededUris, failedUris);
    }
}
