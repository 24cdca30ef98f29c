/*
 * Shows one person's base profile and lets the user switch to editing and save it, including a new
 * avatar. The profile comes from a parcelable in the intent, or from getPersonDetail by pid when
 * that is absent, and fillForm copies it into the views. The title bar's right button toggles
 * editing: the first press unlocks the fields, the second runs save. save validates the fields and
 * uploads any pending photo through photoUploader; saveWithPicture then chooses the picture and
 * requestUpdatePerson sends the update. On success, requestUpdatePerson writes the values back
 * into baseInfo and locks the form again. baseInfo, pendingPhotoUri, birthday and photoUploader
 * are the state shared across these steps.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import picker.TimePickerDialog;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class GF_PersonBaseInfoActivity extends BaseOrientationActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView avatarView;
    private ExtendEditText nameEdit;
    private ExtendEditText workNumEdit;
    private ExtendEditText phoneEdit;
    private TextView birthdayText;
    private ImageView birthdayIcon;
    private ExtendEditText qqEdit;
    private ExtendEditText contactPhoneEdit;
    private ExtendEditText emailEdit;
    private RadioGroup genderGroup;
    /**
     * 女
     */
    private RadioButton femaleRadio;
    /**
     * 男
     */
    private RadioButton maleRadio;
    private TextView genderText;
    /**
     * Photo picked or taken but not yet uploaded; null means no new photo. fillForm clears it.
     */
    private Uri pendingPhotoUri;

    private TimePickerDialog datePopup;
    /**
     * Chosen or parsed birthday; save formats this value, not the label text, and sends null when
     * it is unset.
     */
    private Date birthday;

    private String pid;

    /**
     * Last known profile; null until it arrives from the intent or the detail request, and
     * overwritten after a successful save.
     */
    private GetPersonDetailResult.BaseInfo baseInfo;

    /**
     * Starts false, so initEvent's setEditable(editing) opens the screen in read-only mode.
     */
    private boolean editing;
    private UploadBatch photoUploader;

    /**
     * Required fields are checked in the order name, work number, login phone; the first empty one
     * shows its toast and returns before any upload or request.
     */
    private void save() {
        KeyboardUtils2.hideKeyboardForView(this, nameEdit);

        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_username));
            return;
        }

        String workNum = workNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(workNum)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_job_num));
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_login_phone));
            return;
        }

        // Encodes male as "1" and female as "0", the same codes fillForm reads back.
        String gender = maleRadio.isChecked() ? "1" : "0";

        String birthday = (this.birthday == null) ? null : DateTimeUtils.formatDay(this.birthday);

        String qq = qqEdit.getText().toString().trim();
        String mobile = contactPhoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        // The progress dialog is dismissed when the photo upload fails, or else in
        // requestUpdatePerson's response handler.
        delayShowPd(getString(R.string.saving));

        // Files go under "organize". The callback gets the uploaded and failed URI lists and
        // continues in saveWithPicture. pendingPhotoUri may be null when no new photo was chosen.
        photoUploader.uploadUrisAsync(
                "organize",
                (uploadedUris, failedUris) ->
                        saveWithPicture(name, workNum, gender, birthday, phone, qq, mobile, email, uploadedUris, failedUris),
                pendingPhotoUri
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_person_base_info;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        baseInfo = intent.getParcelableExtra("baseInfo");
        pid = intent.getStringExtra("pid");

        photoUploader = new UploadBatch();

        if (baseInfo != null) {
            fillForm();
        } else {
            loadPersonDetail();
        }
    }

    /**
     * Can run twice, once from the intent or request and again after a reload, so it resets
     * pendingPhotoUri and gives the uploader the current picture URL as its pending entry.
     */
    private void fillForm() {
        pendingPhotoUri = null;
        photoUploader.setPendingUris(Uri.parse(baseInfo.getPicUrl()));

        // The same scaled 208 size is used for the new-photo preview in onPhotoChosen, so the
        // avatar keeps its dimensions.
        int size = ScreenUtils2.scaleValue(208);
        OSSGlide.with(this)
                .load(baseInfo.getPicUrl())
                .placeholder(ContextCompat.getDrawable(this, R.drawable.avatar_def))
                .bitmapTransform(Transform.getCircleTransform())
                .override(size, size)
                .into(avatarView);
        nameEdit.setText(baseInfo.getName());
        phoneEdit.setText(baseInfo.getPhone());
        workNumEdit.setText(baseInfo.getWorkNum());
        // Only "0" checks female; any other value, including null or empty, checks male.
        if ("0".equals(baseInfo.getGender())) {
            //女
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }

        // The read-only label stays blank when no gender is stored, even though the radio group
        // falls back to male.
        String gender = TextUtils.isEmpty(baseInfo.getGender())
                ? ""
                : getString(("0".equals(baseInfo.getGender())) ? R.string.woman_text : R.string.man_text);
        genderText.setText(gender);

        // The birthday is filled only while the label is still empty, so a date already shown is
        // not overwritten by a reload.
        if (TextUtils.isEmpty(birthdayText.getText().toString())) {
            String birthdayStr = baseInfo.getBirthday();
            if (!TextUtils.isEmpty(birthdayStr)) {
                // Parsing into the birthday field lets save resend the stored date unchanged when
                // the user does not pick a new one.
                birthday = DateTimeUtils.parseDay(birthdayStr);
            } else {
                birthdayStr = "";
            }
            birthdayText.setText(birthdayStr);
        }

        qqEdit.setText(baseInfo.getQQ());
        contactPhoneEdit.setText(baseInfo.getContactPhone());
        emailEdit.setText(baseInfo.getEmail());

        // Puts the cursor at the trimmed length of the name, only when the field already has
        // focus.
        if (nameEdit.hasFocus()) {
            int nameLen = nameEdit.getText().toString().trim().length();
            nameEdit.setSelection(nameLen);
        }
    }

    /**
     * A photo that failed to upload stops the save. Exactly one current URI means that photo is
     * used. Zero or more than one falls back to the existing picture URL, which is null when
     * baseInfo was never loaded.
     */
    private void saveWithPicture(
            String name,
            String workNum,
            String gender,
            String birthday,
            String phone,
            String qq,
            String mobile,
            String email,
            List currentUris,
            List failedUris
    ) {
        // A new photo that could not be uploaded stops the save, so the old one is not kept in
        // its place.
        if (!failedUris.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String picUrl;
        String picJson;
        if (currentUris.size() == 1) {
            picJson = UploadJsonUtils.buildUploadJson(currentUris);
            // The uploaded Uri's path becomes the picture URL written into baseInfo after a
            // successful update.
            picUrl = ((Uri) currentUris.get(0)).getPath();
        } else {
            picUrl = baseInfo == null ? null : baseInfo.getPicUrl();
            picJson = UploadJsonUtils.buildUploadJsonFor(Uri.parse(picUrl));
        }

        requestUpdatePerson(picUrl, picJson, name, workNum, gender, birthday, phone, qq, mobile, email);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        pendingPhotoUri = uri;
        int size = ScreenUtils2.scaleValue(208);
        OSSGlide.with(context)
                .load(uri)
                .override(size, size)
                .placeholder(R.drawable.datupian)
                .bitmapTransform(Transform.getCircleTransform())
                .into(avatarView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // Lets the base class handle the captured photo first, then previews it like a picked one.
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    private void onBirthdaySelected(Date date) {
        // Keeps the Date and its label in step; save reads the Date.
        birthday = date;
        birthdayText.setText(DateTimeUtils.formatDay(date));
    }

    private void loadPersonDetail() {
        // The response is keyed by the method name and pid for caching. The form is filled only
        // when a base info object is present; otherwise it stays empty and baseInfo stays null.
        Requester.request(Api.getApi1().getPersonDetail(UserUtils.getKey(), pid))
                .generateCacheKey("getPersonDetail", pid)
                .subscribe(new ResponseObserver<GetPersonDetailResult>(this) {

                    @Override
                    public void dispose(int code, @Nullable Response<GetPersonDetailResult> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null && response.getData().getBaseInfo() != null) {
                            baseInfo = response.getData().getBaseInfo();
                            fillForm();
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void requestUpdatePerson(
            String photoUrl,
            String picJson,
            String username,
            String workNum,
            String gender,
            String birthday,
            String phone,
            String qq,
            String mobile,
            String email
    ) {
        // photoUrl itself is not sent, only picJson; it is kept for updating baseInfo after
        // success.
        Api.getApi1()
                .updatePersonInfo(
                        UserUtils.getKey(),
                        username,
                        workNum,
                        phone,
                        gender,
                        birthday,
                        qq,
                        mobile,
                        email,
                        picJson,
                        pid,
                        null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        // Runs on success and failure alike and closes the progress dialog that
                        // save opened.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        // Uploader cleanup runs only after a successful update. The saved photo is
                        // made pending first, so only uploads that were never saved are deleted.
                        photoUploader.restoreSucceeded();
                        photoUploader.cleanupAsync();
                        // Created when the profile was never loaded, so a later save still has a
                        // fallback picture URL.
                        if (baseInfo == null) {
                            baseInfo = new GetPersonDetailResult.BaseInfo();
                        }
                        // Mirrors the saved values locally so a later save or form fill starts
                        // from what the server now holds.
                        baseInfo.setPicUrl(photoUrl);
                        baseInfo.setName(username);
                        baseInfo.setWorkNum(workNum);
                        baseInfo.setPhone(phone);
                        baseInfo.setGender(gender);
                        baseInfo.setBirthday(birthday);
                        baseInfo.setQQ(qq);
                        baseInfo.setContactPhone(mobile);
                        baseInfo.setEmail(email);

                        // Only the gender label needs refreshing here; the edit fields and
                        // birthday label already show the saved values.
                        genderText.setText("0".equals(gender) ? getString(R.string.woman_text) : getString(R.string.man_text));
                        // Returns to view mode the same way onRightClick entered edit mode: flag,
                        // button text and field state together.
                        editing = false;
                        titleBar.getTvRight().setText(getString(R.string.edit_text));
                        setEditable(false);
                    }
                });
    }

    /**
     * Switches both input and look: fields are enabled and clickable only when editable, hints
     * appear only then, and gender shows as radio buttons in edit mode but as a text label in view
     * mode.
     */
    private void setEditable(boolean editable) {
        nameEdit.setEnabled(editable);
        phoneEdit.setEnabled(editable);
        workNumEdit.setEnabled(editable);
        qqEdit.setEnabled(editable);
        contactPhoneEdit.setEnabled(editable);
        emailEdit.setEnabled(editable);
        birthdayText.setClickable(editable);
        avatarView.setClickable(editable);

        if (editable) {
            String inputMustHint = getString(R.string.please_input_must);
            String inputNotMustHint = getString(R.string.please_input_not_must);

            nameEdit.setHint(inputMustHint);
            phoneEdit.setHint(inputMustHint);
            workNumEdit.setHint(inputMustHint);
            qqEdit.setHint(inputNotMustHint);
            contactPhoneEdit.setHint(inputNotMustHint);
            emailEdit.setHint(inputNotMustHint);
            birthdayText.setHint(getString(R.string.please_choose_not_must));

            birthdayIcon.setVisibility(View.VISIBLE);
            genderText.setVisibility(View.GONE);
            genderGroup.setVisibility(View.VISIBLE);

            // Focuses the name and puts the cursor at the end of its trimmed text, so editing
            // starts there.
            int nameLen = nameEdit.getText().toString().trim().length();
            nameEdit.requestFocus();
            nameEdit.setSelection(nameLen);

        } else {
            nameEdit.setHint("");
            phoneEdit.setHint("");
            workNumEdit.setHint("");
            qqEdit.setHint("");
            contactPhoneEdit.setHint("");
            emailEdit.setHint("");
            birthdayText.setHint("");

            birthdayIcon.setVisibility(View.GONE);
            genderText.setVisibility(View.VISIBLE);
            genderGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The birthday label and its icon both open the date picker; the avatar opens the photo
        // chooser.
        int i = v.getId();
        if (i == R.id.tv_date || i == R.id.iv_data) {
            showBirthdayPicker();

        } else if (i == R.id.iv_user) {
            choosePhotoFrom();

        }
    }

    /**
     * Opens on the current birthday, or on today when none is set. Allowed dates run from 1
     * January 1900 (month 0 is January) to the moment the popup is first built. The popup is built
     * once and later reused with a fresh date.
     */
    private void showBirthdayPicker() {
        Calendar currentDate = Calendar.getInstance();
        if (birthday != null) {
            currentDate.setTime(birthday);
        }

        if (datePopup == null) {
            Calendar minCaDay = Calendar.getInstance();
            minCaDay.set(1900, 0, 1);
            Calendar maxCaDay = Calendar.getInstance();
            datePopup = DialogUtils.showYMDTimePop(
                    context,
                    minCaDay,
                    maxCaDay,
                    currentDate,
                    this::onBirthdaySelected
            );
        } else {
            datePopup.setDate(currentDate);
            datePopup.show();
        }
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView view, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView view, MarkView markView, TextView textView) {
                // The same button acts as Save while editing and as Edit otherwise; save only
                // leaves edit mode once the update succeeds.
                if (editing) {
                    //完成
                    save();

                } else {
                    editing = true;
                    textView.setText(getString(R.string.save_text));
                    setEditable(true);
                }
            }
        });

        birthdayText.setOnClickListener(this);
        birthdayIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Applies the initial read-only state after listeners are attached.
        setEditable(editing);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        avatarView = findViewById(R.id.iv_user);
        nameEdit = findViewById(R.id.et_username);
        workNumEdit = findViewById(R.id.et_work_num);
        phoneEdit = findViewById(R.id.et_login_phone);
        birthdayText = findViewById(R.id.tv_date);
        birthdayIcon = findViewById(R.id.iv_data);
        qqEdit = findViewById(R.id.et_qq);
        contactPhoneEdit = findViewById(R.id.et_phone_number);
        emailEdit = findViewById(R.id.et_email);

        maleRadio = findViewById(R.id.rb_man);
        // Male is the default before any data arrives, matching fillForm's fallback for a missing
        // gender.
        maleRadio.setChecked(true);
        femaleRadio = findViewById(R.id.rb_woman);
        genderGroup = findViewById(R.id.rg_gender_root);
        genderText = findViewById(R.id.tv_gender);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs the uploader's cleanup when the screen is destroyed, whether or not a save
        // succeeded.
        photoUploader.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, so it does not stay open over the next
        // screen.
        KeyboardUtils2.hideKeyboardForView(this, nameEdit);
    }
}
