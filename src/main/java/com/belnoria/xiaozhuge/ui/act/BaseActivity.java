/*
 * Maps the parent's initView, initEvent and initData hooks onto empty methods that subclasses may
 * override. It also adds alias methods that forward to the parent's loading-dialog, close and
 * start helpers.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

/**
 * Base of the screens written with other hook names: initViews and initAdapter make the view,
 * initListener/initListeners/setListeners/bindListeners set its events; and the shorter names of
 * the loading, start, close and confirm helpers.
 */
public abstract class BaseActivity extends BaseOrientationActivity {

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initViews runs before initAdapter, so an adapter set up there can use views that already
        // exist.
        initViews(savedInstanceState);
        initAdapter();
    }

    @Override
    public void initEvent() {
        // All four listener hooks run every time, in this fixed order, so a subclass may fill in
        // any one of them or several.
        initListener();
        initListeners();
        setListeners();
        bindListeners();
    }

    /**
     * Left empty so that subclasses that load nothing need not override it.
     */
    @Override
    public void initData() {
    }

    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    public void initAdapter() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void showLoading(String msg) {
        // Passes a null title and false as the third argument to showLoadingDialog.
        showLoadingDialog(null, msg, false);
    }

    public void hideLoading() {
        // hideLoading and dismissLoading make the same call.
        hideLoadingDialog();
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void closeActivity() {
        // closeActivity and goBack both just call closeAct.
        closeAct();
    }

    public void goBack() {
        closeAct();
    }

    public void launch(Intent intent) {
        startActWithIntent(intent);
    }

    public void startActForResult(Intent intent, int requestCode) {
        // startActForResult, launchForResult and openActivityForResult are three names for the
        // same call to startActWithIntentForResult.
        startActWithIntentForResult(intent, requestCode);
    }

    public void launchForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActWithIntentForResult(intent, requestCode);
    }

    /**
     * A message with cancel and OK; OK runs {@code onConfirm}.
     */
    public void showConfirm(@Nullable String title, String msg, boolean cancelable, Runnable onConfirm) {
        showTwoBtnDialog(title, msg, cancelable, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // onConfirm must not be null, because it is run directly when the right button is
                // clicked.
                onConfirm.run();
            }
        });
    }
}
