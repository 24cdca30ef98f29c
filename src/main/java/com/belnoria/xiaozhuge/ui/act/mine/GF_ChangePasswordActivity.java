/*
 * Lets the user change the account password. On submit, the fields are checked in order: old
 * password present, new password present and well formed, and confirmation present and equal to
 * the new one. The first check that fails shows a toast and stops. When all pass, both passwords
 * are hashed with MD5Utils and sent with the UserUtils key through onlyModifyPassword, and a
 * success dialog closes the screen. Focus changes turn the focused field's underline blue and the
 * others gray, and an eye icon toggles masking on the new password field.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_ForgetPswdActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @Descrpiton 修改密码界面
 */

public class GF_ChangePasswordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText oldPasswordEdit;
    private View oldPasswordLine;
    private ExtendEditText newPasswordEdit;
    private ImageView eyeIcon;
    private View newPasswordLine;
    private ExtendEditText confirmPasswordEdit;
    private View confirmPasswordLine;
    private TextView forgetPasswordText;
    private Button submitButton;
    private boolean passwordVisible = false;

    /**
     * Highlights only the confirmation underline. focusNewPasswordLine and focusOldPasswordLine
     * follow the same pattern, so exactly one line is blue after any focus event.
     */
    private void focusConfirmLine() {
        oldPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
        newPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
        confirmPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
    }

    /**
     * Accepts 6 to 16 ASCII letters and digits with at least one of each, because the two
     * lookaheads reject all-digit and all-letter strings. Example: "abc123" passes, "123456" and
     * "abcdef" fail, "abc_12" fails on the underscore, and a 17-character mix fails on length.
     */
    private boolean isPasswordValid(String password) {
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,16}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * None of the three focus handlers reads hasFocus, so each runs both when its field gains
     * focus and when it loses it. The highlight follows whichever callback ran last.
     */
    private void onOldPasswordFocus(View v, boolean hasFocus) {
        focusOldPasswordLine();
    }

    /**
     * Reminds the user to fill in the old password first but does not block moving into the new
     * field.
     */
    private void onNewPasswordFocus(View v, boolean hasFocus) {
        focusNewPasswordLine();
        String old = oldPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
            ToastUtils.showNormalToast(getString(R.string.et_please_input_old_password));
        }
    }

    /**
     * Repeats the first three submit checks early, so format problems appear before the
     * confirmation is typed. Only the first failing check shows a toast.
     */
    private void onConfirmPasswordFocus(View v, boolean hasFocus) {
        focusConfirmLine();
        String old = oldPasswordEdit.getText().toString().trim();
        String newPass = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
            ToastUtils.showNormalToast(getString(R.string.et_please_input_old_password));
        } else if (TextUtils.isEmpty(newPass)) {
            ToastUtils.showNormalToast(getString(R.string.input_new_pass_hint));
        } else if (!isPasswordValid(newPass)) {
            ToastUtils.showNormalToast(getString(R.string.password_format_error));
        }
    }

    /**
     * Icon and masking are chosen from the flag before it flips. Starting from false, the first
     * tap sets ic_eyeclose and PasswordTransformationMethod, which masks the text, then sets the
     * flag to true. The second tap sets ic_eye and HideReturnsTransformationMethod, which shows
     * the text, and resets the flag. Only the new password field is affected.
     */
    private void togglePasswordVisibility(View view) {
        eyeIcon.setImageDrawable(
                ResourceUtils.getDrawable(
                        passwordVisible ? R.drawable.ic_eye : R.drawable.ic_eyeclose));
        newPasswordEdit.setTransformationMethod(
                passwordVisible
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
        passwordVisible = !passwordVisible;
    }

    private void onForgetPasswordClick(View view) {
        startAct(GF_ForgetPswdActivity.class);
    }

    /**
     * The confirmation is compared only after the new password passes the format check, so a
     * mismatch is reported only for a well-formed password. All three strings are trimmed first,
     * so leading or trailing spaces are neither checked nor sent.
     */
    private void onSubmitClick(View view) {
        String old = oldPasswordEdit.getText().toString().trim();
        String newPsd = newPasswordEdit.getText().toString().trim();
        String sure = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
            ToastUtils.showNormalToast(getString(R.string.et_please_input_old_password));
        } else if (TextUtils.isEmpty(newPsd)) {
            ToastUtils.showNormalToast(getString(R.string.input_new_pass_hint));
        } else if (!isPasswordValid(newPsd)) {
            ToastUtils.showNormalToast(getString(R.string.password_format_error));
        } else if (TextUtils.isEmpty(sure)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_password_again));
        } else {
            if (!sure.equals(newPsd)) {
                ToastUtils.showNormalToast(getString(R.string.again_password_error));
            } else {
                // Only the MD5Utils results leave this method; the plain text goes no further.
                String basePsd = MD5Utils.encode(old);
                String newBasePsd = MD5Utils.encode(newPsd);
                modifyPassword(newBasePsd, basePsd);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        oldPasswordEdit.setOnFocusChangeListener(this::onOldPasswordFocus);
        newPasswordEdit.setOnFocusChangeListener(this::onNewPasswordFocus);
        confirmPasswordEdit.setOnFocusChangeListener(this::onConfirmPasswordFocus);
        eyeIcon.setOnClickListener(this::togglePasswordVisibility);
        forgetPasswordText.setOnClickListener(this::onForgetPasswordClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void focusNewPasswordLine() {
        oldPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
        newPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
        confirmPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
    }

    private void focusOldPasswordLine() {
        oldPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
        newPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
        confirmPasswordLine.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_f2));
    }

    /**
     * Builds the request from the stored user key and the two hashed strings, applies
     * RxSchedulers.applySchedulers, and subscribes a ResponseObserver that carries the failure
     * message and a waiting text for its loading view.
     */
    private void modifyPassword(String basePsd, String newBasePsd) {
        Api.getApi1()
                .onlyModifyPassword(UserUtils.getKey(), basePsd, newBasePsd)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<Object>(this,
                                getString(R.string.password_update_failed)) {
                            @Override
                            public void dispose(int responseCode, @Nullable Object data) {
                                super.dispose(responseCode, data);
                                // Codes below 1 stop here with no dialog. A code of 1 or more
                                // shows the success message, and its confirm button closes the
                                // screen.
                                if (responseCode < 1) {
                                    return;
                                }
                                DialogUtils.showConfirmMsgDialog(GF_ChangePasswordActivity.this.context,
                                        getString(R.string.password_update_success),
                                        v -> closeAct());
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The underline views are kept as plain View because only their background colour changes.
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        oldPasswordEdit = (ExtendEditText) this.findViewById(R.id.et_old_password);
        oldPasswordLine = this.findViewById(R.id.v_old_password);
        newPasswordEdit = (ExtendEditText) this.findViewById(R.id.et_new_password);
        eyeIcon = (ImageView) this.findViewById(R.id.iv_eye);
        newPasswordLine = this.findViewById(R.id.v_new_password);
        confirmPasswordEdit = (ExtendEditText) this.findViewById(R.id.et_new_password_again);
        confirmPasswordLine = this.findViewById(R.id.v_new_password_again);
        forgetPasswordText = (TextView) this.findViewById(R.id.tv_forget_password);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_change_password;
    }
}
