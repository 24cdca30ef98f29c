/*
 * Lets a signed-in user approve or reject a web sign-in started by scanning a code, which is
 * identified by the "uuid_tag" intent extra. When the screen opens it reports that code to the
 * server through setWebLoginCodeStatus, and it closes if that call fails. The confirm button sends
 * webLoginByCode. The back key, the title-bar back button and the cancel text all go through
 * cancelWebLogin, which deletes the code status and then closes. Each request runs on an IO
 * scheduler and delivers its result on the main thread, and every handler depends on uuidTag
 * having been read in initData.
 */
package com.belnoria.xiaozhuge.ui.act.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ScanLoginActivity extends BaseOrientationActivity{
    /**
     * Code identifier from the launching intent, sent with the user key in all three requests.
     */
    private String uuidTag;

    private Button btn_login;
    private TextView tv_cancel;
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_scan_login;
    }

    @Override
    public void initData() {
        uuidTag = getIntent().getStringExtra("uuid_tag");
        if (uuidTag == null) {
            closeAct();
        }

        // Runs as soon as the screen opens, so the server learns of the scan before the user taps
        // anything.
        checkLoginCodeStatus();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        btn_login.setOnClickListener(this::onConfirmClick);
        tv_cancel.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        btn_login = findViewById(R.id.btn_login);
        tv_cancel = findViewById(R.id.tv_cancel);
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelWebLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so default back handling does not run; the page
        // closes only once the cancel request answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelWebLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick(View view) {
        cancelWebLogin();
    }

    private void onConfirmClick(View view) {
        confirmWebLogin();
    }

    private void onCancelClick(View view) {
        cancelWebLogin();
    }

    /**
     * 取消网页登录，重置登录二维码状态后关闭页面
     */
    private void cancelWebLogin() {
        // closeAct runs in dispose whatever the code, so the page closes whether the delete
        // succeeded or failed.
        Api.getApi1().deleteWebLoginCodeStatus(UserUtils.getKey(), uuidTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        super.dispose(code, object);
                        closeAct();
                    }
                });
    }

    /**
     * 确认登录
     */
    private void confirmWebLogin() {
        Api.getApi1().webLoginByCode(UserUtils.getKey(), uuidTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        // A failed call (code below 1) or an empty response leaves the page open
                        // so the user can retry or cancel.
                        if (code < 1 || response == null) {
                            return;
                        }
                        if ("901".equals(response.getCode())) {//二维码已过期
                            // Does not close here; the page closes only when the user taps the
                            // dialog's button.
                            showQrExpiredDialog();
                            return;
                        }
                        // Any server code other than "901" on a successful call counts as a
                        // completed sign-in.
                        ToastUtils.showNormalToast(getString(R.string.login_success_text));
                        closeAct();
                    }
                });
    }

    private void showQrExpiredDialog() {
        DialogUtils.showIKnowMsgDialog(this, getString(R.string.qrcode_reflash_info_text),
                getString(R.string.i_got_it), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAct();
                    }
                });
    }

    private void checkLoginCodeStatus() {
        Api.getApi1().setWebLoginCodeStatus(UserUtils.getKey(), uuidTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object objects) {
                        super.dispose(code, objects);
                        // Only a failed status report closes the page; on success the confirm and
                        // cancel controls stay available.
                        if (code < 1) {
                            closeAct();
                        }

                    }
                });
    }
}
