/*
 * Shows one person's details fetched by id, lets the user switch from read-only to edit mode, and
 * saves or deletes the person through the API. initData reads the person id and the starting mode
 * from the intent and loads the detail, which fillDetail copies into the views. initEvent wires
 * the clicks and then applies the mode. Edit and delete are reached from a popup under the title
 * bar's right icon and are gated by canEdit and canDelete, which the permission callback started
 * in initViews sets. The role and system-type pickers are started for result with request codes 2
 * and 3, and a successful save or delete sets RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述：人员详情
 *
 */

public class GF_PersonDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ExtendEditText usernameEdit;
    private ExtendEditText workNumEdit;
    private ExtendEditText qqEdit;
    private ExtendEditText phoneEdit;
    private ExtendEditText emailEdit;
    private RelativeLayout genderLayout;
    private ImageView genderArrow;
    private TextView genderText;
    private TextView birthdayText;
    private ImageView birthdayArrow;
    private LinearLayout roleLayout;
    private TextView roleText;
    private RelativeLayout appLimitLayout;
    private TextView loginPhoneText;
    private TextView departmentText;
    private TextView validText;
    private TextView loginNumText;
    private TextView lastLoginTimeText;
    private TextView lastDoneTimeText;
    private Button saveButton;
    private LinearLayout dateLayout;
    private TextView usernameFlag;
    private TextView workNumFlag;
    private TextView loginPhoneFlag;
    private TextView departmentFlag;
    private TextView systemTypeFlag;
    private ImageView systemTypeNextArrow;
    private LinearLayout systemTypeLayout;
    private TextView systemTypeText;
    private ImageView roleArrow;
    private ImageView appLimitArrow;


    /**
     * 是否是编辑模式
     */
    private boolean editMode = false;
    /**
     * Built on the first birthday click and reused afterwards, so the 1900-to-now range is fixed
     * when it is first opened.
     */
    private TimePickerDialog datePickerDialog;
    /**
     * Read from the "pid" extra; used to load, cache, save and delete this person, and passed to
     * the role and app-limit screens.
     */
    private String userId;
    /**
     * Last detail from the server; set to an empty instance when the response carries no data, and
     * the role list sent to the role screen is read from it.
     */
    private GetPersonDetailResult detailResult;
    /**
     * Replaced by a new window on each more-menu click; the edit and delete handlers dismiss the
     * current one first.
     */
    private PopupWindow popupWindow;
    /**
     * Starts false and only updatePermissions sets it, always to true, so it stays false when no
     * function config exists or the callback does not grant it.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * Created lazily on the first gender click and kept for later clicks.
     */
    private AutoListDialog<String> genderDialog;
    /**
     * System type ids as one string, taken from the loaded detail or from the picker result (code
     * 3), and sent unchanged on save.
     */
    private String systemTypes;
    /**
     * Set only by the date picker; while it is null the save request passes null as the birthday.
     */
    private Date birthday;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_person_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        usernameEdit = findViewById(R.id.et_username);
        workNumEdit = findViewById(R.id.et_work_num);
        qqEdit = findViewById(R.id.et_qq);
        phoneEdit = findViewById(R.id.et_phone_number);
        emailEdit = findViewById(R.id.et_email);
        genderLayout = findViewById(R.id.rl_gender);
        genderArrow = findViewById(R.id.iv_gender);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_date);
        birthdayArrow = findViewById(R.id.iv_data);
        roleLayout = findViewById(R.id.rl_role);
        roleText = findViewById(R.id.tv_role);
        appLimitLayout = findViewById(R.id.rl_app_limit);
        loginPhoneText = findViewById(R.id.tv_login_phone);
        departmentText = findViewById(R.id.tv_department);
        validText = findViewById(R.id.tv_valid);
        loginNumText = findViewById(R.id.tv_login_num);
        lastLoginTimeText = findViewById(R.id.tv_last_login_time);
        lastDoneTimeText = findViewById(R.id.tv_last_done_time);
        saveButton = findViewById(R.id.btn_save);
        dateLayout = findViewById(R.id.ll_date);

        usernameFlag = findViewById(R.id.tv_username_flag);
        workNumFlag = findViewById(R.id.tv_work_num_flag);
        loginPhoneFlag = findViewById(R.id.tv_login_phone_flag);
        departmentFlag = findViewById(R.id.tv_department_flag);
        systemTypeFlag = findViewById(R.id.tv_system_type_flag);
        systemTypeNextArrow = findViewById(R.id.iv_system_type_next);
        systemTypeText = findViewById(R.id.tv_system_type);
        systemTypeLayout = findViewById(R.id.rl_system_type);
        roleArrow = findViewById(R.id.iv_role);
        appLimitArrow = findViewById(R.id.iv_app_limit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    loadDetail();
                    break;
                case 3:
                    systemTypes = data.getStringExtra("systemTypeId");
                    String systemTypeName = data.getStringExtra("systemTypeName");
                    systemTypeText.setText(systemTypeName);
                    break;
                default:
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String editPersonId = functions.getOrganization().getEditPerson();
        String deletePersonId = functions.getOrganization().getDeletePerson();
        ButtonPermissionUtils.hasPermission(this, hasPermissionBeans ->
                        GF_PersonDetailActivity.this.updatePermissions(editPersonId, deletePersonId,
                                hasPermissionBeans),
                editPersonId, deletePersonId);

    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("pid");
        editMode = getIntent().getBooleanExtra("isEditMode", false);
        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        saveButton.setOnClickListener(this::onSaveClick);
        dateLayout.setOnClickListener(this::onDateClick);
        roleLayout.setOnClickListener(this::onRoleClick);
        appLimitLayout.setOnClickListener(this::onAppLimitClick);
        genderLayout.setOnClickListener(this::onGenderClick);
        systemTypeLayout.setOnClickListener(this::onSystemTypeClick);

        // Runs after the listeners are set because setOnClickListener makes a view clickable; only
        // in this order does setClickable(false) in read-only mode stay in effect.
        setEditMode(editMode);
    }

    /**
     * Sends the id to batchDelete; the two trailing nulls are passed as given.
     */
    private void deletePersons(String ids) {
        Api.getApi1().batchDelete(UserUtils.getKey(), ids, null,
                null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.delete_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object dataResult) {
                        super.dispose(code, dataResult);
                        // A code below 1 counts as failure, so no toast, no result and the screen
                        // stays open.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        // RESULT_OK is set before closing so the launching screen receives it.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }


    /**
     * Only the right button deletes; the left button's handler is empty.
     */
    private void showDeleteConfirm(String id) {
        showMessageDialogCancelable(getString(R.string.confirm_delete_chosen_person_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        deletePersons(id);
                    }
                });
    }

    /**
     * Enables or disables the five text fields, sets the date, gender and system-type rows
     * clickable or not, and shows or hides the arrows, required-field flags and save button. The
     * role and app-limit rows are not toggled here, so their click handlers check editMode
     * themselves.
     */
    private void setEditMode(boolean editMode) {
        GF_PersonDetailActivity.this.editMode = editMode;
        usernameEdit.setEnabled(editMode);
        workNumEdit.setEnabled(editMode);
        qqEdit.setEnabled(editMode);
        phoneEdit.setEnabled(editMode);
        emailEdit.setEnabled(editMode);

        dateLayout.setClickable(editMode);
        genderLayout.setClickable(editMode);
        systemTypeLayout.setClickable(editMode);

        if (editMode) {
            String text = getString(R.string.please_input_text);
            String emptyText = getString(R.string.please_input_text);
            usernameEdit.setHint(text);
            workNumEdit.setHint(text);
            qqEdit.setHint(emptyText);
            phoneEdit.setHint(emptyText);
            emailEdit.setHint(emptyText);
            birthdayArrow.setVisibility(View.VISIBLE);
            genderArrow.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            appLimitArrow.setVisibility(View.VISIBLE);
            roleArrow.setVisibility(View.VISIBLE);
            usernameFlag.setVisibility(View.VISIBLE);
            workNumFlag.setVisibility(View.VISIBLE);
            loginPhoneFlag.setVisibility(View.VISIBLE);
            departmentFlag.setVisibility(View.VISIBLE);
            systemTypeFlag.setVisibility(View.VISIBLE);
            systemTypeNextArrow.setVisibility(View.VISIBLE);
            // The caret goes to the length of the trimmed name; that length never exceeds the full
            // text length, so setSelection stays in range.
            int len = usernameEdit.getText().toString().trim().length();
            usernameEdit.requestFocus();
            usernameEdit.setSelection(len);
        } else {
            usernameEdit.setHint("");
            workNumEdit.setHint("");
            qqEdit.setHint("");
            phoneEdit.setHint("");
            emailEdit.setHint("");
            birthdayArrow.setVisibility(View.GONE);
            genderArrow.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            appLimitArrow.setVisibility(View.GONE);
            roleArrow.setVisibility(View.GONE);
            usernameFlag.setVisibility(View.GONE);
            workNumFlag.setVisibility(View.GONE);
            loginPhoneFlag.setVisibility(View.GONE);
            departmentFlag.setVisibility(View.GONE);
            systemTypeFlag.setVisibility(View.GONE);
            systemTypeNextArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 打开角色选择
     */
    private void openRoleSelect() {
        Intent intent = new Intent(GF_PersonDetailActivity.this, GF_UserRoleActivity.class);
        // Requires detailResult to be set, which happens once loadDetail gets a response; the role
        // list is cast to ArrayList to fit the extra.
        intent.putStringArrayListExtra("roleList", (ArrayList<String>) detailResult.getRole());
        intent.putExtra("userId", userId);
        // Request code 2 makes onActivityResult reload the detail when the role screen returns
        // RESULT_OK.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Copies the server detail into the views; the login phone is shown both in the read-only
     * login text and in the editable phone field.
     */
    private void fillDetail(GetPersonDetailResult data) {
        usernameEdit.setText(data.getName());
        loginPhoneText.setText(data.getPhone());
        String noneString = getString(R.string.none);
        departmentText.setText(TextUtils.isEmpty(data.getBranch()) ? noneString : data.getBranch());
        List<String> roleList = data.getRole();
        // A null or empty role list shows the "none" text; otherwise the roles are joined with
        // "/", e.g. ["A", "B", "C"] gives "A/B/C".
        if (roleList == null || roleList.size() == 0) {
            roleText.setText(noneString);
        } else {
            StringBuilder stringBuilder = null;
            for (String role : roleList) {
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(role);
                } else {
                    stringBuilder.append("/");
                    stringBuilder.append(role);
                }
            }
            roleText.setText(stringBuilder.toString());
        }
        // 有效
        validText.setText(data.getEffect());
        // 登录次数
        loginNumText.setText(data.getLoginNum());
        // 上次登录时间
        lastLoginTimeText.setText(data.getLoginTime());
        // 上次操作时间
        lastDoneTimeText.setText(data.getOperateTime());
        // 工号
        workNumEdit.setText(data.getBaseInfo().getWorkNum());
        qqEdit.setText(data.getBaseInfo().getQQ());
        phoneEdit.setText(data.getPhone());
        emailEdit.setText(data.getBaseInfo().getEmail());
        birthdayText.setText(data.getBaseInfo().getBirthday());
        systemTypeText.setText(data.getSystemTypeNames());
        // Kept in the field so a save without opening the system type picker sends the loaded ids
        // back.
        this.systemTypes = data.getSystemTypes();

        // Gender "0" shows the woman label, any other non-empty value the man label, and empty
        // shows nothing.
        String gender = data.getBaseInfo().getGender();
        String text;
        if (TextUtils.isEmpty(gender)) {
            text = "";
        } else {
            text = gender.equals("0") ? getString(R.string.woman_text) : getString(R.string.man_text);
        }
        genderText.setText(text);
    }

    /**
     * The dialog lists man at index 0 and woman at index 1, so the preselected index is 0 only
     * when the label equals the man text; any other label, including empty, selects 1.
     */
    private void showGenderDialog() {
        String text = genderText.getText().toString();
        int select = 0;
        if (!ResourceUtils.getString(R.string.man_text).equals(text)) {
            select = 1;
        }
        if (genderDialog == null) {
            List<String> list = new ArrayList<>();
            list.add(ResourceUtils.getString(R.string.man_text));
            list.add(ResourceUtils.getString(R.string.woman_text));
            genderDialog = DialogUtils.showListDialogAuto(context,
                    list, select, (position, option) -> onGenderSelected(position, option));
        } else {
            // A reused dialog must be given the new selection, since the label may have changed
            // since it was built.
            genderDialog.setSelectOption(select);
            genderDialog.show();
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    private void onSaveClick(View view) {
        onSaveClicked();
    }

    private void onDateClick(View view) {
        showBirthdayPicker();
    }

    private void onRoleClick(View view) {
        // The role row is not made unclickable in read-only mode, so this check is what blocks it.
        if (editMode) {
            openRoleSelect();
        }
    }

    private void onAppLimitClick(View view) {
        // Like the role row, this row stays clickable in every mode, so editMode is checked here;
        // "pType" is sent as "1" and no result is awaited.
        if (editMode) {
            Intent intent = new Intent(this, GF_AppLimitActivity.class);
            intent.putExtra("pid", userId);
            intent.putExtra("pType", "1");
            startActWithIntent(intent);
        }
    }

    private void onGenderClick(View view) {
        showGenderDialog();
    }

    /**
     * No mode check here; in read-only mode setEditMode makes the row unclickable, which keeps
     * this from running.
     */
    private void onSystemTypeClick(View view) {
        Intent intent = new Intent(this, GF_UserSystemTypeActivity.class);
        intent.putExtra("systemTypeId", systemTypes);
        startActWithIntentForResult(intent, 3);
    }


    private void onGenderSelected(int position, String option) {
        genderText.setText(option);
    }

    private void updatePermissions(String editPerson, String deletePerson, List hasPermissionBeans) {
        // Flags are only ever raised, so a later callback cannot take a permission away.
        if (ButtonPermissionUtils.hasPermissionInResult(editPerson, hasPermissionBeans)) {
            canEdit = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deletePerson, hasPermissionBeans)) {
            canDelete = true;
        }
    }

    private void onEditMenuClick(View view) {
        // The popup is dismissed before the permission check so it closes whether or not editing
        // is allowed.
        popupWindow.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
            return;
        }
        GF_PersonDetailActivity.this.editMode = true;
        setEditMode(true);
        // The more button is hidden while editing and shown again only after a successful save.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    private void onDeleteMenuClick(View view) {
        popupWindow.dismiss();
        // When the helper returns true for canDelete, the confirm dialog is not shown.
        if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
            return;
        }
        showDeleteConfirm(userId);
    }


    private void onBirthdaySelected(Date date) {
        // Keeps the Date for the request and shows it formatted by formatDay; the same formatter
        // builds the saved string.
        birthday = date;
        birthdayText.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * Inflates a fresh menu each time and passes canEdit and canDelete to setViewGroupChildEnable
     * for the edit and delete rows, then anchors the popup under the title bar's right icon.
     */
    private void showMoreMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_person_detail,
                null);
        ScreenUtils2.scaleView(contentView);
        LinearLayout llEdit = contentView.findViewById(R.id.ll_edit);
        LinearLayout llDelete = contentView.findViewById(R.id.ll_delete);
        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, canEdit);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, canDelete);
        // 创建弹出式菜单对象（最后两个参数分别是宽和高）
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        llEdit.setOnClickListener(this::onEditMenuClick);
        llDelete.setOnClickListener(this::onDeleteMenuClick);
        popupWindow.setContentView(contentView);
        // 设置其他属性
        popupWindow.setFocusable(true);
        // A focusable PopupWindow with a background drawable set closes on a touch outside it or
        // on back.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }


    private void loadDetail() {
        // Requester.request wraps the call; the cache key is built from "getPersonDetail" and the
        // user id, so each person gets a separate entry.
        Requester.request(Api.getApi1().getPersonDetail(UserUtils.getKey(), userId))
                .generateCacheKey("getPersonDetail", userId)
                .subscribe(new ResponseObserver<GetPersonDetailResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code,
                                        @Nullable Response<GetPersonDetailResult> response) {
                        super.dispose(code, response);
                        // Codes below 1 and a null response both leave the views unchanged.
                        if (code < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }
                        detailResult = response.getData();

                        // With no data an empty result object takes its place, so later reads of
                        // detailResult find an object, but the views are not filled.
                        if (detailResult == null) {
                            detailResult = new GetPersonDetailResult();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            return;
                        }

                        fillDetail(detailResult);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the edited fields, the user id and systemTypes to updatePersonInfo; the null arguments
     * are passed as given.
     */
    private void savePerson(String userName, String workNum, String
            gender, String birthday, String qq, String phone, String email) {
        Api.getApi1().updatePersonInfo(UserUtils.getKey(), userName, workNum,
                phone, gender, birthday, qq, null,
                email, null,
                userId, systemTypes)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object dataResult) {
                        super.dispose(code, dataResult);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));

                        // Brings back the more button that onEditMenuClick hid.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);

                        // Rewrites the label from the gender code just sent: "0" gives the woman
                        // label, anything else the man label.
                        genderText.setText("0".equals(gender) ? getString(R.string.woman_text) :
                                getString(R.string.man_text));
                        setResult(RESULT_OK);
                        // Ends edit mode only after the server accepts the save; on failure the
                        // form stays editable with the user's input.
                        setEditMode(false);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Reads and trims the form; name and work number are required, and each missing one shows its
     * own toast and stops the save. QQ, phone and email may be empty.
     */
    private void onSaveClicked() {
        String userName = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_username));
            return;
        }

        String workNum = workNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(workNum)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_job_num));
            return;
        }

        // The code is "1" only when the trimmed label equals "男"; any other text, including an
        // empty label, gives "0".
        String gender = genderText.getText().toString().trim().equals("男") ? "1" : "0";
        String qq = qqEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        // A birthday that was not picked in this session goes out as null.
        savePerson(userName, workNum, gender, birthday == null ? null : DateTimeUtils.formatDay(birthday), qq,
                phone, email);
    }

    private void showBirthdayPicker() {
        // The picker opens on the last picked date, or on today when none was picked.
        Calendar selectedDate = Calendar.getInstance();
        if (birthday != null) {
            selectedDate.setTime(birthday);
        }
        if (datePickerDialog == null) {
            Calendar startDate = Calendar.getInstance();
            // Calendar months start at 0, so this is 1 January 1900; the end date is the current
            // moment.
            startDate.set(1900, 0, 1);
            Calendar endDate = Calendar.getInstance();
            datePickerDialog = DialogUtils.showYMDTimePop(context, startDate, endDate, selectedDate,
                    (date) -> this.onBirthdaySelected(date));
        } else {
            // The reused dialog keeps its first range and only gets the new selected date.
            datePickerDialog.setDate(selectedDate);
            datePickerDialog.show();
        }
    }
}
