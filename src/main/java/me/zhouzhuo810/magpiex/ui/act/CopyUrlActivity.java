/*
 * Acts as a short-lived activity that performs one action from its launching intent, copying or
 * sharing a URL, and then closes itself. Its view, data and event hooks are empty.
 */
package me.zhouzhuo810.magpiex.ui.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import resources.Layouts;
import resources.Strings;
import util.AppInfoProvider;
import util.ClipboardUtils;
import util.ShareUtils;
import rx.ToastHelper;

public class CopyUrlActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return Layouts.copyUrlLayout;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of the three extras may be absent; an unknown or missing action skips both branches,
        // and the activity just closes.
        String action = getIntent().getStringExtra("notice_action");
        String url = getIntent().getStringExtra("notice_url");
        String targetAppPkgName = getIntent().getStringExtra("notice_target_app_package_name");

        if ("copy".equals(action)) {
            // Copies with an empty label. After the toast, the target app is opened only when a
            // package name was given, and a package that is not installed is ignored.
            ClipboardUtils.copyText("", url);
            ToastHelper.show(getString(Strings.copySuccess));

            if (!TextUtils.isEmpty(targetAppPkgName)) {
                try {
                    AppInfoProvider.openApp(this, targetAppPkgName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

        } else if ("share".equals(action)) {
            ShareUtils.shareText(this, url, null);
        }

        // Called on every path, whichever action ran.
        closeAct();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }
}
