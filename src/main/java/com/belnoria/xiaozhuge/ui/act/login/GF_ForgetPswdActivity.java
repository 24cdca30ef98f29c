/*
 * Lets the user reset a password by entering an area code, a phone number, a new password and an
 * SMS verification code. The area code starts from UserSession or from a default chosen by
 * language mode, and can be replaced through GF_ChooseCountryCodeActivity, whose result returns
 * under request code 0x2. Sending a code fires the request and at once starts a 60-second
 * countdown on the button. A failed request cancels that countdown through the shared
 * countdownDisposable, which onDestroy also cancels. Submitting checks the fields in a fixed
 * order, hashes the password with MD5Utils and calls updateUserPwd. On success a dialog appears,
 * and confirming it closes the page.
 */
package com.belnoria.xiaozhuge.ui.act.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.base.MD5Utils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 忘记密码页面
 */
public class GF_ForgetPswdActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private EditText phoneEdit;
    private EditText pswdEdit;
    private EditText verifyCodeEdit;
    private Button verifyCodeButton;
    private Button submitButton;
    /**
     * Holds the latest countdown subscription. The send-code failure path and onDestroy both
     * cancel it.
     */
    private Disposable countdownDisposable;
    private TextView areaCodeView;
    /**
     * Set in initData and onActivityResult. The requests send the text of areaCodeView, not this
     * entity.
     */
    private GetAreaCodeSmsSupportEntity selectedArea;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_forget_pswd;
    }

    @Override
    public void initData() {
        selectedArea = UserSession.getAreaCode();
        if (selectedArea == null) {
            selectedArea = new GetAreaCodeSmsSupportEntity();
            int languageMode = UserUtils.getLanguageMode();
            // Modes 0 and 2 give +86 with length 11 and mode 4 gives +84 with length 9. Any other
            // mode sets neither field here.
            switch (languageMode) {
                case 0:
                case 2:
                    selectedArea.setCode("+86");
                    selectedArea.setLength("11");
                    break;
                case 4:
                    selectedArea.setCode("+84");
                    selectedArea.setLength("9");
                    break;
            }
        }

        String code = selectedArea.getCode();
        areaCodeView.setText(code);

        // A phone passed in by the caller is prefilled and focus moves on to the password field.
        // Without one, the phone field gets focus.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            pswdEdit.requestFocus();
        } else {
            phoneEdit.requestFocus();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        areaCodeView.setOnClickListener(this::onAreaCodeClick);
        verifyCodeButton.setOnClickListener(this::onSendCodeClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        phoneEdit = findViewById(R.id.et_phone);
        pswdEdit = findViewById(R.id.et_pswd);
        verifyCodeEdit = findViewById(R.id.et_verify_Code);
        verifyCodeButton = findViewById(R.id.btn_verify_code);
        areaCodeView = findViewById(R.id.tv_code);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x2 matches the request started in onAreaCodeClick. Both extras are the ones
        // GF_ChooseCountryCodeActivity puts on success.
        if (resultCode == RESULT_OK && requestCode == 0x2) {
            String code = data.getStringExtra("chooseAreaCode");
            areaCodeView.setText(code);
            selectedArea = (GetAreaCodeSmsSupportEntity) data.getSerializableExtra("chooseAreaCodeData");
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onAreaCodeClick(View view) {
        Intent intent = new Intent(context, GF_ChooseCountryCodeActivity.class);
        startActWithIntentForResult(intent, 0x2);
    }

    private void onSendCodeClick(View v) {
        String phoneString = phoneEdit.getText().toString();
        String code = areaCodeView.getText().toString();

        // Validation reads the displayed area code text, so a code set by initData or by the
        // chooser both pass.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_area_code));
            return;
        }

        if (TextUtils.isEmpty(phoneString)) {
            ToastUtils.showNormalToast(getString(R.string.et_phone_hint_text));
            return;
        }

        // The request goes out and the countdown starts without waiting for a reply. If the reply
        // fails, requestVerificationCode re-enables the button and cancels the countdown.
        requestVerificationCode(phoneString, code);
        verifyCodeButton.setEnabled(false);

        // intervalRange(0, 60, 0, 1 s) emits 0 through 59, the first at once. The map turns these
        // into 59 down to 0, so the button shows 59, 58, … 0. On completion resetSendButton
        // restores the text and enables the button.
        countdownDisposable = Observable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(aLong -> 59L - aLong)
                .doOnSubscribe(disposable -> {
                    disableSendButton(disposable);
                })
                .subscribe(seconds -> {
                    showCountdown(seconds);
                }, GF_ForgetPswdActivity::onCountdownError, this::resetSendButton);
    }

    private void disableSendButton(Disposable disposable) throws Throwable {
        verifyCodeButton.setEnabled(false);
    }

    private void showCountdown(Long seconds) throws Throwable {
        verifyCodeButton.setText(String.format(getString(R.string.retry_send_format), seconds));
    }

    private static void onCountdownError(Throwable e) throws Throwable {
        // 忽略倒计时错误
    }

    private void resetSendButton() throws Throwable {
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setText(getString(R.string.retry_send));
    }

    private void onSubmitClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        String psw = pswdEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        // Unlike the other fields this value is not trimmed. It is sent exactly as the area code
        // view shows it.
        String areaCode = areaCodeView.getText().toString();

        if (TextUtils.isEmpty(areaCode)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_area_code));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showNormalToast(getString(R.string.et_phone_hint_text));
            return;
        }

        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showNormalToast(getString(R.string.input_new_pass_hint));
            return;
        }

        // The checks run on the plain password, before hashing.
        if (!isPasswordValid(psw)) {
            ToastUtils.showNormalToast(getString(R.string.password_format_error));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showNormalToast(getString(R.string.input_verification_code_hint));
            return;
        }

        // Only the MD5 form of the password leaves the device. The server receives the hash, not
        // the typed text.
        psw = MD5Utils.encode(psw);

        updatePassword(phone, psw, verifyCode, areaCode);
    }

    private boolean isPasswordValid(String psw) {
        // The pattern requires 6 to 16 characters from its bracket class and rejects strings that
        // are all digits or all letters. For example, "abc123" passes, while "123456" and "abcdef"
        // fail.
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-z]{6,16}$");
        return pattern.matcher(psw).matches();
    }

    private void requestVerificationCode(String phone, String areaCode) {
        Api.getRegisterApi().getVerificationCode(phone, areaCode, "Android")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.verification_code_send_failed_hint)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Response<Object> data) {
                        super.dispose(rspCode, data);
                        // A code below 1 or null data undoes what onSendCodeClick did: the button
                        // is enabled again with the retry text and the running countdown stops, so
                        // the user can ask again at once.
                        if (rspCode < 1 || data == null) {
                            verifyCodeButton.setEnabled(true);
                            verifyCodeButton.setText(GF_ForgetPswdActivity.this.getString(R.string.retry_send));
                            GF_ForgetPswdActivity.this.cancelDisposable(countdownDisposable);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void updatePassword(String phone, String psw, String verifyCode, String areaCode) {
        Api.getRegisterApi().updateUserPwd(phone, psw, verifyCode, "Android", areaCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.password_update_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object data) {
                        super.dispose(rspCode, data);
                        // Failures return here. The base observer is constructed with the
                        // password_update_failed message for them.
                        if (rspCode < 1) return;

                        DialogUtils.showConfirmMsgDialog(GF_ForgetPswdActivity.this.context,
                                GF_ForgetPswdActivity.this.getString(R.string.password_update_success), v -> {
                            GF_ForgetPswdActivity.this.closeAct();
                        });
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running so its callbacks no longer reach the button after the
        // activity is destroyed.
        cancelDisposable(countdownDisposable);
    }
}
