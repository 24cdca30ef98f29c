/*
 * Form for creating a staff member. Name, job number, area code, login phone, login password,
 * department and service type are checked before saving; gender, birthday, QQ, work phone, email
 * and avatar are not. Department, service type and area code come back from other screens through
 * onActivityResult under request codes 1, 2 and 3, and the avatar through onPhotoChosen or
 * onPhotoTaken. submitStaff validates in a fixed order, shows a delayed progress and hands the
 * photo to UploadBatch with a StaffSaveObserver. submitStaffFromCallback leads to
 * addPersonFromLists, which builds the photo JSON and calls savePerson; a successful save sets the
 * result and closes the screen.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.PhoneNumberUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.model.SavePersonResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_ChooseCountryCodeActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import callback.StaffSaveObserver;

import picker.TimePickerDialog;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 添加员工
 */
public class GF_AddStaffActivity extends BaseOrientationActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 用户头像
     */
    private ImageView userAvatarView;
    /**
     * 用户名称
     */
    private ExtendEditText usernameEdit;
    /**
     * 工号
     */
    private ExtendEditText workNumEdit;
    /**
     * 登录手机号
     */
    private ExtendEditText loginPhoneEdit;
    /**
     * 登录密码
     */
    private ExtendEditText loginPassEdit;
    /**
     * 所属部门
     */
    private TextView departmentView;
    /**
     * 所属部门右箭头
     */
    private ImageView departmentArrowView;
    /**
     * 生日
     */
    private TextView birthDateView;
    /**
     * qq
     */
    private ExtendEditText qqEdit;
    /**
     * 电话号码
     */
    private ExtendEditText phoneEdit;
    /**
     * 邮箱
     */
    private ExtendEditText emailEdit;
    /**
     * 男性
     */
    private RadioButton manRadio;
    /**
     * 女性
     */
    private RadioButton womanRadio;
    /**
     * 生日布局
     */
    private LinearLayout birthLayout;
    /**
     * 用户服务属性
     */
    private TextView serviceAttributeView;
    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * 用户图像
     */
    private Uri photoUri;
    /**
     * 上传
     */
    private UploadBatch presenter;
    /**
     * 生日
     */
    private Date birthDate;
    /**
     * 时间选择
     */
    private TimePickerDialog datePicker;
    /**
     * 部门id
     */
    private String departmentId;
    /**
     * 服务Id
     */
    private String systemTypeId;
    /**
     * 区域码布局
     */
    private LinearLayout areaCodeLayout;
    /**
     * 区域码
     */
    private TextView areaCodeView;
    /**
     * 区域码实体类
     */
    private GetAreaCodeSmsSupportEntity areaCodeEntity;
    /**
     * 是否要设置返回值
     */
    private boolean needSetResult;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_staff;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        userAvatarView = findViewById(R.id.iv_user);
        usernameEdit = findViewById(R.id.et_username);
        workNumEdit = findViewById(R.id.et_work_num);
        loginPhoneEdit = findViewById(R.id.et_login_phone);
        loginPassEdit = findViewById(R.id.et_login_pass);
        departmentView = findViewById(R.id.tv_department);
        departmentArrowView = findViewById(R.id.iv_department);
        birthDateView = findViewById(R.id.tv_date);
        qqEdit = findViewById(R.id.et_qq);
        phoneEdit = findViewById(R.id.et_phone_number);
        emailEdit = findViewById(R.id.et_email);
        manRadio = findViewById(R.id.rb_man);
        womanRadio = findViewById(R.id.rb_woman);
        birthLayout = findViewById(R.id.ll_birth);
        serviceAttributeView = findViewById(R.id.tv_service_attribute);
        areaCodeLayout = findViewById(R.id.ll_area_code);
        areaCodeView = findViewById(R.id.tv_area_code);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // need_set_result decides, in savePerson, whether the new person's details are returned as
        // a SimplePersonInfo or only RESULT_OK is set.
        needSetResult = intent.getBooleanExtra("need_set_result", false);
        presenter = new UploadBatch();
        // The session's saved area code wins. Otherwise the server address's code and phone length
        // are used, and only when that has no code does the language mode pick a default.
        areaCodeEntity = UserSession.getAreaCode();
        if (null == areaCodeEntity) {
            areaCodeEntity = new GetAreaCodeSmsSupportEntity();
            //获取区号和手机号位数
            ServerAddressNewEntity addressNewEntity = UserSession.getServerAddress();
            if (null != addressNewEntity && !TextUtils.isEmpty(addressNewEntity.getAreaCode())) {
                areaCodeEntity.setCode(addressNewEntity.getAreaCode());
                areaCodeEntity.setLength(addressNewEntity.getPhonePlace());
            } else {
                // Modes 0 and 2 give "+86" with length "11", and mode 4 gives "+84" with length
                // "9". Any other mode leaves the new entity without a code, so the area-code view
                // shows no text and submitStaff asks the user to choose one.
                switch (UserUtils.getLanguageMode()) {
                    case 0:
                    case 2:
                        areaCodeEntity.setCode("+86");
                        areaCodeEntity.setLength("11");
                        break;
                    case 4:
                        areaCodeEntity.setCode("+84");
                        areaCodeEntity.setLength("9");
                        break;
                }
            }
        }
        //区域码
        String areaCode = areaCodeEntity.getCode();

        areaCodeView.setText(areaCode);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tv) {

            }

            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
                submitStaff();
            }
        });

        userAvatarView.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        departmentView.setOnClickListener(this);
        departmentArrowView.setOnClickListener(this);
        serviceAttributeView.setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used in onClick: 1 for the department chooser, 2 for the
        // service type, 3 for the area code. A cancelled result leaves the previous choice
        // unchanged.
        if (resultCode == RESULT_OK) {
            String departmentName;
            switch (requestCode) {
                case 1:
                    // departmentId is what submitStaff checks and what addPersonFromLists sends;
                    // the name is only shown.
                    departmentId = data.getStringExtra("departmentId");
                    departmentName = data.getStringExtra("departmentName");
                    departmentView.setText(departmentName);
                    break;
                case 2:/*接收工作类别的选择*/
                    systemTypeId = data.getStringExtra("systemTypeId");
                    //所属服务（工作类别）
                    String systemTypeName = data.getStringExtra("systemTypeName");
                    serviceAttributeView.setText(systemTypeName);
                    break;
                case 3://选择区号
                    //区号
                    String areaCode = data.getStringExtra("chooseAreaCode");
                    areaCodeView.setText(areaCode);
                    //区号实体类
                    areaCodeEntity = (GetAreaCodeSmsSupportEntity) data.getSerializableExtra("chooseAreaCodeData");
                    break;
            }
        }
    }

    /**
     * 提交员工信息
     */
    private void submitStaff() {
        // Checks run in this order and stop at the first failure with one toast: username, job
        // number, area code, login phone, phone format, password presence, password format,
        // department, service type.
        KeyboardUtils2.hideKeyboardForView(this, usernameEdit);
        String username = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_username));
            return;
        }

        String workNum = workNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(workNum)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_job_num));
            return;
        }

        //区号
        String areaCode = areaCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_area_code));
            return;
        }
        //登录手机号
        String loginPhone = loginPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginPhone)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_login_phone));
            return;
        }
        // The phone is checked against the entity's code and expected length. Two codes get their
        // own range messages; for any other code the expected length is inserted into
        // please_input_x_phone_number, e.g. length "9" fills the placeholder with 9.
        if (!PhoneNumberUtils.isValidPhone(loginPhone, areaCodeEntity.getCode(), areaCodeEntity.getLength())) {
            if ("60".equals(areaCodeEntity.getCode()) || "+60".equals(areaCodeEntity.getCode())) {
                ToastUtils.showNormalToast(getString(R.string.please_input_9_10_phone_number));
            } else if ("64".equals(areaCodeEntity.getCode()) || "+64".equals(areaCodeEntity.getCode())) {
                ToastUtils.showNormalToast(getString(R.string.please_input_8_10_phone_number));
            } else {
                ToastUtils.showNormalToast(String.format(getString(R.string.please_input_x_phone_number), areaCodeEntity.getLength()));
            }
            return;
        }

        String loginPass = loginPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginPass)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_login_pass));
            return;
        }

        if (!isPasswordValid(loginPass)) {
            ToastUtils.showNormalToast(getString(R.string.password_format_error));
            return;
        }

        //部门信息
        if (TextUtils.isEmpty(departmentId)) {
            ToastUtils.showNormalToast(getString(R.string.please_chosen_department));
            return;
        }
        //所属服务（工作类别）
        if (TextUtils.isEmpty(systemTypeId)) {
            ToastUtils.showNormalToast(getString(R.string.please_chosen_systemtype));
            return;
        }
        // Gender is "1" for the man button, "0" for the woman button, and null when neither is
        // checked.
        String gender = null;
        if (manRadio.isChecked()) {
            gender = "1";
        } else if (womanRadio.isChecked()) {
            gender = "0";
        }
        // The birthday comes from the label's text, not from the birthDate field, and is not
        // checked, so whatever the label shows is sent.
        String birthDate = birthDateView.getText().toString();//生日


        String qq = qqEdit.getText().toString().trim(); //QQ号码
        String phone = phoneEdit.getText().toString().trim(); //工作电话号码
        String email = emailEdit.getText().toString().trim(); //邮箱地址

        // The delayed progress started here is cancelled when the photo upload fails, or else in
        // savePerson's response, whatever the response code.
        delayShowPd(getString(R.string.saving));
        // Username, phone, password and the other values are captured now and carried by the
        // observer, so edits made while the upload runs do not change them. departmentId and
        // systemTypeId are different: they are read from the fields later, in addPersonFromLists
        // and savePerson.
        presenter.uploadUrisAsync("organize", new StaffSaveObserver(this, username, workNum,
                gender, birthDate, loginPhone, qq, phone, email, loginPass, areaCode), photoUri);
    }

    /**
     * 密码是否有效
     *
     * @param pWord 密码
     * @return 是否有效
     */
    private boolean isPasswordValid(String pWord) {
        // Accepts 6 to 16 ASCII letters and digits that are neither all digits nor all letters.
        // For example, "abc123" passes, "123456" and "abcdef" fail the lookaheads, and "ab1" is
        // too short. The pattern is compiled again on every call.
        return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,16}$").matcher(pWord).matches();
    }

    @Override
    public void onClick(View v) {
        // The department name and its arrow open the same chooser, and each launch uses the
        // request code that onActivityResult expects.
        int viewId = v.getId();
        if (viewId == R.id.ll_birth) {
            showBirthDatePicker();
        } else if (viewId == R.id.tv_department || viewId == R.id.iv_department) {
            //所属部门直接启动新的GF_OrgManageActivity
            Intent intent = new Intent(this, GF_OrgManageActivity.class);
            //使用chooseMode=1，选择部门
            intent.putExtra("chooseMode", 1);
            intent.putExtra("title", getString(R.string.please_choose_target_add_dept));
            startActWithIntentForResult(intent, 1);
        } else if (viewId == R.id.iv_user) {
            choosePhotoFrom();
        } else if (viewId == R.id.tv_service_attribute) {//所属服务属性
            Intent intent = new Intent(this, GF_UserSystemTypeActivity.class);
            // The current systemTypeId is passed along; it is null until a service type has been
            // chosen.
            intent.putExtra("systemTypeId", systemTypeId);
            startActWithIntentForResult(intent, 2);
        } else if (viewId == R.id.ll_area_code){//区号
            startActWithIntentForResult(new Intent(context, GF_ChooseCountryCodeActivity.class), 3);
        } else if (viewId == R.id.btn_save) {
            submitStaff();
        }
    }

    /**
     * 显示生日选择
     */
    private void showBirthDatePicker() {
        // The picker opens on the chosen birthday if there is one, otherwise on the current date.
        Calendar calSel = Calendar.getInstance();
        if (birthDate != null) {
            calSel.setTime(birthDate);
        }

        // The dialog is built once, allowing dates from 1 January 1900 (Calendar months start at
        // 0) to the moment of first opening. Later calls reuse it and only update the selected
        // date, so the upper bound stays at that first opening.
        if (datePicker == null) {
            Calendar calMin = Calendar.getInstance();
            calMin.set(1900, 0, 1);
            Calendar calMax = Calendar.getInstance();
            datePicker = DialogUtils.showYMDTimePop(context, calMin, calMax, calSel,
                    date -> onBirthDateSelected(date));
        } else {
            datePicker.setDate(calSel);
            datePicker.show();
        }
    }

    /**
     * 生日选择
     *
     * @param date 日期
     */
    private void onBirthDateSelected(Date date) {
        // The Date is kept so the next opening starts from it, and its formatted day in the label
        // is what submitStaff later sends.
        birthDate = date;
        birthDateView.setText(DateTimeUtils.formatDay(birthDate));
    }

    /**
     * 添加人员
     *
     * @param username 用户名
     * @param workNum  工号
     * @param gender   性别
     * @param birthday 生日
     */
    private void addPersonFromLists(String username, String workNum, String gender, String birthday,
                                    String loginPhone, String qqNum, String phoneNum, String email, String loginPass,
                                    String areaCode, List uploadList, List fail) {
        // A photo that could not be uploaded stops the save, so the person is not added without
        // it.
        if (!fail.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        //上传成功的数据json
        String picUrl = UploadJsonUtils.buildUploadJson(uploadList);
        // departmentId is the field's value when the upload finishes, not when save was pressed.
        savePerson(picUrl, username, workNum, gender, birthday, loginPhone, qqNum, phoneNum, email, departmentId, loginPass, areaCode);
    }

    /**
     * 图片上传完成，保存人员信息
     *
     * @param picUrl       头像网络地址
     * @param username     用户名
     * @param workNum      工号
     * @param gender       性别
     * @param birthday     生日
     * @param loginPhone   手机号
     * @param qqNum        qq号
     * @param phoneNum     电话号
     * @param email        电子邮箱
     * @param departmentId 部门id
     * @param loginPass    用户密码
     */
    private void savePerson(String picUrl, String username, String workNum, String gender, String birthday,
                            String loginPhone, String qqNum, String phoneNum, String email, String departmentId, String loginPass, String areaCode) {
        // systemTypeId is read from the field at request time instead of being passed in.
        Api.getApi1().addPerson(UserUtils.getKey(), picUrl, username, workNum, gender, birthday,
                loginPhone, qqNum, phoneNum, email, departmentId, loginPass, systemTypeId, areaCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SavePersonResult>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SavePersonResult result) {
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));

                        // restoreSucceeded is reached only after a code of 1 or more, never after
                        // a failed save.
                        presenter.restoreSucceeded();

                        // With needSetResult, the caller receives a SimplePersonInfo of type
                        // "person" holding the photo JSON, name and login phone. The ids are added
                        // only when the server sent a body.
                        if (needSetResult) {
                            SimplePersonInfo personInfo = new SimplePersonInfo();
                            personInfo.setPicUrl(picUrl);
                            personInfo.setSectionType("person");
                            personInfo.setName(username);
                            personInfo.setPhone(loginPhone);
                            if (result != null) {
                                personInfo.setPid(result.getPid());
                                personInfo.setSectionId(result.getSectionId());
                            }
                            Intent intent = new Intent();
                            // The cast selects the Parcelable overload of putExtra, so the
                            // receiver must read it with getParcelableExtra under the class-name
                            // key.
                            intent.putExtra(SimplePersonInfo.class.getName(), (Parcelable) personInfo);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK);
                        }

                        closeAct();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // Only the Uri is stored; the upload waits until submit, so choosing again just replaces
        // the photo that will be sent.
        photoUri = uri;
        // The avatar is drawn as a circle in a square scaled from 208, with datupian shown while
        // the image loads.
        int width = ScreenUtils2.scaleSize(208);
        OSSGlide.with(context)
                .load(uri)
                .override(width, width)
                .placeholder(R.drawable.datupian)
                .bitmapTransform(Transform.getCircleTransform())
                .into(userAvatarView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // After the base class handles it, a taken photo follows the same path as a chosen one.
        onPhotoChosen(uri);
    }

    /**
     * 头像上传结束后的回调，继续添加人员
     */
    public static void submitStaffFromCallback(GF_AddStaffActivity activity, String username,
                                               String workNum, String gender, String birthOn,
                                               String loginPhone, String qqNum, String phoneNum,
                                               String email, String loginPass, String areaCode, List uploadList, List fail) {
        // Runs addPersonFromLists on the given activity, passing the values captured at submit and
        // the upload's success and failure lists.
        activity.addPersonFromLists(username, workNum, gender, birthOn, loginPhone, qqNum, phoneNum, email, loginPass, areaCode, uploadList, fail);
    }
}
