/*
 * Settings screen that lets a signed-in user change password, clear caches, check for an app
 * update, bind WeChat, toggle data auto-refresh, open the agreement pages and log out. The
 * overridden hooks split setup: getLayoutId picks the layout, initView looks up the views,
 * initData restores saved state and starts the cache-size calculation, and initEvent attaches
 * click handlers. Cache size is summed on a pooled thread and posted back through a main-looper
 * handler, and clearing also runs on a pooled thread. WeChat binding chains login, a bind check,
 * an optional confirm dialog and the bind request, while logout clears the session before
 * returning to login.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ApkDownloadUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.CloseUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.UpdateCheckEntity;
import com.belnoria.xiaozhuge.data.api.model.CheckBindWxEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_LoginActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.wxapi.WXLoginHelper;

import config.Constants;

import manager.ActivityStack;

import permission.PermissionRequest;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import holder.ActivityContextHolder;
import toolkit.SpUtils;
import util.AppInfoProvider;
import rx.RxSchedulers;

/**
 * 描述：设置页面
 */
public class GF_SettingActivity extends BaseOrientationActivity {

    /**
     * Rows of the settings list, looked up in initView and given click handlers in initEvent.
     */
    private RelativeLayout changePasswordLayout,
            msgSettingLayout,
            clearCacheLayout,
            aboutLayout,
            jiayouLayout,
            privacyLayout,
            serviceUrlLayout,
            checkUpdateLayout, bindWxLayout;
    private RelativeLayout debugInfoLayout;
    private TextView exitText;
    private TitleBar titleBar;
    private CheckBox autoRefreshCheckBox;

    private TextView cacheSizeText, bindStatusText;

    /**
     * Bound to the main looper so the cache-size worker can hand its text back and the TextView is
     * only touched on the UI thread.
     */
    private Handler handler;

    /**
     * 消息设置
     */
    private void onMsgSettingClick(View view) {
        NotOpenDialogs.showNotOpenDialog(this);
    }

    /**
     * 跳转到关于我们页面
     */
    private void openAbout(View view) {
        startActWithIntent(new Intent(this, GF_AboutActivity.class));
    }

    private void onJiayouClick(View view) {
        NotOpenDialogs.showNotOpenDialog(this);
    }

    /**
     * 打开协议
     */
    private void openAgreement(String url) {
        Intent intent = new Intent(this, GF_AgreementActivity.class);
        intent.putExtra("url", url);
        startActWithIntent(intent);
    }

    /**
     * 授权
     */
    private void authorizeWx() {
        // The callback status decides the outcome: the three handled codes end the flow, with or
        // without a toast, and any other status passes the auth code on to checkBindWx.
        WXLoginHelper.login((status, authCode) -> {
            // 3：已取消
            if (status == 3) {
                return;
            }

            // 2：未安装微信
            if (status == 2) {
                ToastUtils.showErrorToast(getString(R.string.not_install_wechat_hint));
                return;
            }

            // 1：授权失败
            if (status == 1) {
                ToastUtils.showErrorToast(getString(R.string.bind_wx_failed_hint));
                return;
            }

            checkBindWx(authCode);
        });
    }

    /**
     * 显示缓存大小
     */
    private void showCacheSize(String cacheStr) {
        cacheSizeText.setText(cacheStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        changePasswordLayout = findViewById(R.id.rl_change_password);
        msgSettingLayout = findViewById(R.id.rl_msg_setting);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        checkUpdateLayout = findViewById(R.id.rl_check_update);
        aboutLayout = findViewById(R.id.rl_about_us);
        jiayouLayout = findViewById(R.id.rl_jiayou);
        privacyLayout = findViewById(R.id.rl_privacy);
        serviceUrlLayout = findViewById(R.id.rl_service_url);
        exitText = findViewById(R.id.tv_exit);
        autoRefreshCheckBox = findViewById(R.id.cb_auto_refresh_data);
        debugInfoLayout = findViewById(R.id.rl_debug_info);
        bindWxLayout = findViewById(R.id.rl_bind_wx);
        bindStatusText = findViewById(R.id.tv_bind_status);
    }

    @Override
    public void initData() {
        // Created before loadCacheSizeAsync is called below, since that worker posts its result
        // through this handler.
        handler = new Handler(Looper.getMainLooper());

        // A missing preference reads as false, so the box starts unchecked on first run;
        // saveAutoRefresh writes the same key.
        boolean autoRefresh = SpUtils.getBoolean("sp_key_of_data_auto_refresh", false);
        autoRefreshCheckBox.setChecked(autoRefresh);

        debugInfoLayout.setVisibility(View.GONE);

        // The unbound label is shown underlined as a tappable cue, and initEvent attaches the bind
        // click handler only in that same unbound case.
        if (UserSession.isBindWx()) {
            bindStatusText.setText(getString(R.string.bound_label));
        } else {
            TextViewUtils.setUnderlineText(bindStatusText, getString(R.string.unbind_label));
        }

        loadCacheSizeAsync();
    }

    /**
     * 异步加载缓存大小
     */
    private void loadCacheSizeAsync() {
        // Runs on a pooled thread because walking directories can be slow; the result reaches the
        // UI only through handler.post.
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            // 缓存路径的大小
            long cacheSize = CloseUtils.getDirSize(getCacheDir());

            // 缓存data目录的大小
            cacheSize = cacheSize + DataCacheUtils.getCacheSize();

            // 没有读写存储权限，不计算外部存储缓存（apk升级包）的大小
            if (PermissionRequest.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                cacheSize += CloseUtils.getPathSize(Constants.DIR_OF_APK);
            }

            // Bytes become KB, then MB once the KB value reaches 1024. For example 512,000 bytes
            // gives 500 KB and a KB label, while 3,145,728 bytes gives 3072 KB, which is at least
            // 1024, so 3072 / 1024 = 3 is formatted with MB.
            float val = cacheSize * 1.0f / 1024;
            String cacheStr;
            if (val < 1024) {
                cacheStr = NumberFormatUtils.formatFloatShort(val) + "KB";
            } else {
                cacheStr = NumberFormatUtils.formatFloatShort(val / 1024) + "MB";
            }

            handler.post(() -> showCacheSize(cacheStr));
        });

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        changePasswordLayout.setOnClickListener(this::onChangePasswordClick);
        clearCacheLayout.setOnClickListener(this::onClearCacheClick);
        exitText.setOnClickListener(this::onExitClick);
        privacyLayout.setOnClickListener(this::onPrivacyClick);
        serviceUrlLayout.setOnClickListener(this::onServiceUrlClick);
        checkUpdateLayout.setOnClickListener(this::onCheckUpdateClick);
        msgSettingLayout.setOnClickListener(this::onMsgSettingClick);
        aboutLayout.setOnClickListener(this::openAbout);
        jiayouLayout.setOnClickListener(this::onJiayouClick);
        // Static method reference, so the listener holds no activity state and persists every
        // toggle at once.
        autoRefreshCheckBox.setOnCheckedChangeListener(GF_SettingActivity::saveAutoRefresh);
        debugInfoLayout.setOnClickListener(this::onDebugInfoClick);

        // Decided once here from the session; after a successful bind, bindWx disables clicks on
        // the row instead of removing this listener.
        if (!UserSession.isBindWx()) {
            bindWxLayout.setOnClickListener(this::onBindWxClick);
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onChangePasswordClick(View v) {
        startAct(GF_ChangePasswordActivity.class);
    }

    private void onClearCacheClick(View v) {
        clearCache();
    }

    /**
     * 清空缓存
     */
    @SuppressLint("SetTextI18n")
    private void clearCache() {
        // The label and toast change at once, before clearCacheData has run in the background, so
        // the screen reports success without waiting for the files to be deleted.
        cacheSizeText.setText("0KB");

        SpUtils.putInt("sp_key_of_x5_load_error_count", 0);

        ToastUtils.showNormalToast(getString(R.string.clear_success));

        // Handed off as a static method so the worker keeps no reference to this activity while it
        // deletes files.
        ThreadPoolManager.getCachedExecutor().execute(GF_SettingActivity::clearCacheData);
    }

    /**
     * 退出
     */
    private void onExitClick(View v) {
        DialogUtils.showMsgDialog(context, getString(R.string.confirm_exit_login), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                exitLogin();
            }
        });
    }

    /**
     * 跳转到隐私条款页面
     */
    private void onPrivacyClick(View v) {
        openAgreement("https://agreements.example/static_web/contract.html");
    }

    /**
     * 跳转到服务条款页面
     */
    private void onServiceUrlClick(View v) {
        openAgreement("https://agreements.example/static_web/serviceContract.html");
    }

    /**
     * 检查更新
     */
    private void onCheckUpdateClick(View v) {
        checkUpdate();
    }

    /**
     * 保存自动刷新
     */
    private static void saveAutoRefresh(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBoolean("sp_key_of_data_auto_refresh", isChecked);
    }

    private void onDebugInfoClick(View v) {
        startActWithIntent(new Intent(this, GF_DebugInfoActivity.class));
    }

    private void onBindWxClick(View v) {
        authorizeWx();
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Only a status of 1 or more logs out; lower statuses return and the screen stays open. On
        // success the session is cleared first, then the login screen is started before
        // closeAllAct closes the open activities.
        Api.getApi1()
                .exitLogin(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int emStatus, @Nullable Object response) {
                        if (emStatus < 1) {
                            return;
                        }

                        UserSession.clearSession();

                        Intent intent = new Intent(GF_SettingActivity.this, GF_LoginActivity.class);
                        startActWithIntent(intent);
                        closeAllAct();
                    }
                }.setLoadingView(getString(R.string.exiting_text)));
    }

    /**
     * 绑定微信
     */
    private void bindWx(String code) {
        // Reached both straight from an unbound check and after the user confirms the rebind
        // dialog. On a status of 1 or more it records the binding in the session, makes the row
        // unclickable and shows the bound label; lower statuses stop after the base observer's
        // handling.
        Requester.request(Api.getApi1().bindWx(UserUtils.getKey(), code)).subscribe(new ResponseObserver<Object>(this, getString(R.string.bind_wx_failed_hint)) {
            @Override
            public void dispose(int emStatus, @Nullable Object response) {
                super.dispose(emStatus, response);
                if (emStatus < 1) {
                    return;
                }

                UserSession.setBindWx(true);
                bindWxLayout.setClickable(false);
                bindStatusText.setText(getString(R.string.bound_label));
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Shown when the check reports the account already bound; only the right button goes on,
     * calling bindWx with the same auth code, while the other choice drops it.
     */
    private void showRebindDialog(String code) {
        DialogUtils.showMsgDialog(this, getString(R.string.wx_bound_hint), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                bindWx(code);
            }
        });
    }

    /**
     * 检查微信是否已经绑定
     */
    private void checkBindWx(String code) {
        // Chooses between binding directly and asking first. The loading view is closed by hand
        // only on the null-response and already-bound paths; the unbound path goes straight to
        // bindWx, which sets up its own loading view.
        Requester.request(Api.getApi1().checkBindWx(UserUtils.getKey(), code))
                .subscribe(new ResponseObserver<CheckBindWxEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int emStatus, @Nullable CheckBindWxEntity response) {
                        super.dispose(emStatus, response);
                        if (emStatus < 1) {
                            return;
                        }

                        if (response == null) {
                            closeLoading();
                            ToastUtils.showErrorToast(getString(R.string.response_error));
                            return;
                        }

                        if (response.isBind()) {
                            closeLoading();

                            showRebindDialog(code);
                        } else {
                            bindWx(code);
                        }

                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(2));
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Sends the installed version code as a string. Statuses below 1 or a null response stop
        // silently, and no data or an empty APK URL counts as up to date and shows the
        // latest-version toast. Only a non-empty URL reaches ApkDownloadUtils.
        Api.getFactoryApi()
                .checkAppUpdate(UserUtils.getKey(), String.valueOf(AppInfoProvider.getVersionCode()))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UpdateCheckEntity>(this, getString(R.string.lastest_version_hint)) {
                    @Override
                    public void dispose(int emStatus, @Nullable Response<UpdateCheckEntity> response) {
                        super.dispose(emStatus, response);
                        if (emStatus < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        if (response.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.lastest_version_hint));
                            return;
                        }

                        if (TextUtils.isEmpty(response.getData().getApkUrl())) {
                            ToastUtils.showNormalToast(getString(R.string.lastest_version_hint));
                            return;
                        }

                        ApkDownloadUtils.create(GF_SettingActivity.this, response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Static, so it reaches contexts through GFApplication and ActivityContextHolder rather than
     * through this activity.
     */
    private static void clearCacheData() {
        // 清空Data下的缓存
        DataCacheUtils.clearCache();

        // 应用内部目录的缓存
        CloseUtils.clearDir(GFApplication.getContext().getCacheDir());

        // sd卡相关缓存
        try {
            // The APK size preference and the APK directory are cleared inside a try whose
            // exception is ignored, so a failure on external storage does not stop the Glide clear
            // below.
            SpUtils.putLong("sp_key_of_apk_size", -1L);

            CloseUtils.clearPath(Constants.DIR_OF_APK);
        } catch (Exception ignore) {

        }

        // Glide requires clearDiskCache to be called off the main thread, which holds here because
        // clearCacheData only runs on the executor.
        com.bumptech.glide.Glide.get(ActivityContextHolder.getContext()).clearDiskCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared activity stack when it is destroyed.
        ActivityStack.getInstance().remove(this);
    }
}
