package com.belnoria.xiaozhuge.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnoria.base.GlobalParamUtils;
import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.common.utils.RouteUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_LoginActivity;
import com.belnoria.xiaozhuge.ui.act.mine.AgreementDialog;

/**
 * Launcher. The privacy agreement comes first (until it is agreed), then the guide on first use;
 * after that it routes as the guide does: the Flutter main page, or in test mode the chooser that
 * also offers the native login.
 */
public class GF_SplashActivity extends BaseOrientationActivity {

    private static final String OSS_END_POINT = "https://oss.service.example";
    private static final String OSS_ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String OSS_ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    /**
     * OSS for the native screens. The bucket is asked for on every request, so a server switched
     * in test mode takes effect at once.
     */
    public static void initOss() {
        GlobalParamUtils.initOss(OSS_END_POINT, OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET,
                SwitchServerUtils::getOSSBucketName);
    }

    /**
     * OSS with the bucket the Flutter side names.
     */
    public static void initOssWithBucket(String bucket) {
        GlobalParamUtils.initOss(OSS_END_POINT, OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET,
                () -> bucket);
    }

    /**
     * What the launcher prepares before any other screen. Screens that the system opens without
     * the launcher (a push message) call it before their own onCreate.
     */
    public static void prepareBeforeCreate(Activity activity) {
        SwitchServerUtils.initServer();
        initOss();
    }

    /**
     * For a link that opens its page directly: the launcher's preparation, without the launcher.
     */
    public static void skipSplash(Activity activity) {
        prepareBeforeCreate(activity);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        SwitchServerUtils.initServer();
        if (UserUtils.isPrivacyAgreeNew()) {
            openNext();
        } else {
            showAgreement();
        }
    }

    @Override
    public void initEvent() {

    }

    private void showAgreement() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setCancelable(false);
        dialog.setAgreeListener(v -> {
            UserUtils.setPrivacyAgreeNew(true);
            // The WeChat SDK waits for the agreement.
            GFApplication.getInstance().registerWxApp();
            dialog.dismissAllowingStateLoss();
            openNext();
        });
        dialog.setDisagreeListener(v -> {
            dialog.dismissAllowingStateLoss();
            closeAct();
        });
        dialog.show(getSupportFragmentManager(), "agreement");
    }

    private void openNext() {
        if (UserUtils.isFirstUse()) {
            startActWithIntent(new Intent(this, GF_GuideActivity.class));
            closeAct();
            return;
        }

        RouteUtils.getInstance().navigate(this, RouteUtils.EnvironmentType.FLUTTER, false, false, new RouteUtils.RouteCallback() {
            @Override
            public void onAndroid() {
                initOss();
                Class<?> next = UserSession.isLoggedIn() ? GF_MainActivity.class : GF_LoginActivity.class;
                startActWithIntent(new Intent(GF_SplashActivity.this, next));
                closeAct();
            }

            @Override
            public void onFlutter() {
                FlutterCommonActivity.openUrl(GF_SplashActivity.this, "/MainPage");
                closeAct();
            }
        });
    }
}
