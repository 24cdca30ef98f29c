/*
 * Exposes native operations to web page script through methods annotated with
 * @JavascriptInterface, bound to either a host activity or a host fragment plus its WebView. Each
 * constructor registers a lifecycle observer that drops all three references on ON_DESTROY, so
 * every later script call must cope with null hosts. Page queries return session values or fixed
 * flags, and newPage opens a web detail screen. saveImage runs a chain: a storage permission
 * request, then a decode-and-write handed to RxSchedulers.runAsync, then a toast and a media scan.
 * When permission is refused, a dialog either opens the permission settings screen or calls
 * saveImage again.
 */
package com.belnoria.xiaozhuge.common.js;

import android.Manifest;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.FileUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_WebZiXunDetailActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.fgm.main.GF_CommunityFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import config.Constants;

import events.ShowHistoryEvent;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import permission.PermissionListener;
import permission.PermissionRequest;

import reactive.ValueConsumer;
import reactive.ValueMapper;

import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import util.HexUtil;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import java.util.List;

public class ShopInterface {

    /**
     * Only one of activity or fragment is set, depending on the constructor used, and both are
     * cleared on destroy.
     */
    private BaseOrientationActivity activity;
    private GF_BaseFragment fragment;
    private WebView webView;

    public ShopInterface(@NonNull BaseOrientationActivity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
        // Nulling the references on ON_DESTROY stops script calls that arrive after the screen is
        // destroyed from reaching the dead activity, fragment or WebView.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                ShopInterface.this.webView = null;
                ShopInterface.this.activity = null;
                ShopInterface.this.fragment = null;
            }
        });
    }

    /**
     * In the fragment-backed variant the activity is resolved later through the fragment, and the
     * observer follows the fragment's lifecycle rather than its activity's.
     */
    public ShopInterface(@NonNull GF_BaseFragment fragment, WebView webView) {
        this.webView = webView;
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                ShopInterface.this.webView = null;
                ShopInterface.this.activity = null;
                ShopInterface.this.fragment = null;
            }
        });
    }

    /**
     * Prefers the directly bound activity and falls back to the fragment's host activity. It
     * returns null after destroy, so every caller checks for null.
     */
    private BaseOrientationActivity getActivity() {
        BaseOrientationActivity baseActivity = activity;
        if (baseActivity != null) {
            return baseActivity;
        }

        GF_BaseFragment baseFragment = fragment;
        if (baseFragment != null) {
            return baseFragment.getBaseActivity();
        }
        return null;
    }

    /**
     * 结束页面
     */
    @JavascriptInterface
    public void closePage() {
        // Reads the activity field directly rather than calling getActivity(), so an instance
        // built from a fragment returns here without closing anything.
        BaseActivity baseActivity = this.activity;
        if (baseActivity == null) {
            return;
        }
        baseActivity.closeAct();
    }

    /**
     * 是否显示【历史】按钮
     *
     * @param b 显示为1，否为0
     */
    @JavascriptInterface
    public void displayButton(int b) {
        // Only the value 1 shows the button; 0 or any other number posts a hide event.
        EventBusUtils.postEvent(new ShowHistoryEvent(b == 1));
    }

    /**
     * 获取登录用户手机号
     *
     * @return account
     */
    @JavascriptInterface
    public String getAccount() {
        return UserSession.getPhone();
    }

    /**
     * 获取系统类型
     *
     * @return businessKey
     */
    @JavascriptInterface
    public String getSystemType() {
        return UserSession.getBusinessKey();
    }

    @JavascriptInterface
    public String getUser() {
        return UserUtils.getKey();
    }

    /**
     * 获取登录用户名
     */
    @JavascriptInterface
    public String getUsername() {
        // Returns the same phone number as getAccount; the page receives no separate user name.
        return UserSession.getPhone();
    }

    /**
     * 是否为首页
     *
     * @return isHomePage
     */
    @JavascriptInterface
    public boolean isHomePage() {
        // This is true only for a fragment-backed instance whose fragment is a
        // GF_CommunityFragment. Activity-backed instances, and instances whose fragment was nulled
        // on destroy, report false.
        return fragment instanceof GF_CommunityFragment;
    }

    /**
     * 标识客户端是否为小铸哥
     */
    @JavascriptInterface
    public String isXzg() {
        // Returns a constant string that the page can test for; the value never varies.
        return "1";
    }

    /**
     * 在页面上打开新页面
     */
    @JavascriptInterface
    public void newPage(String path) {
        BaseActivity baseActivity = getActivity();
        if (baseActivity == null) {
            return;
        }
        Intent intent = new Intent(baseActivity, GF_WebZiXunDetailActivity.class);
        // Passes the path unchanged, with no null or format check, under the shop_url extra.
        intent.putExtra("shop_url", path);
        baseActivity.startActWithIntent(intent);
    }

    /**
     * 保存图片到本地，需要申请存储权限
     */
    @JavascriptInterface
    public void saveImage(String base64) {
        BaseOrientationActivity baseActivity = getActivity();
        if (baseActivity == null) {
            return;
        }
        // The decode-and-write happens only inside the listener's onGranted, after the permission
        // result arrives.
        PermissionRequest.with(baseActivity)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new SaveImagePermissionListener(this, baseActivity, base64));
    }

    /**
     * Non-static inner class that carries the activity and the payload across the permission
     * callback. The nested mapper, consumers and retry listeners all reach these values through
     * it.
     */
    class SaveImagePermissionListener implements PermissionListener {

        final ShopInterface shopInterface;
        final BaseActivity activity;
        final String url;

        SaveImagePermissionListener(ShopInterface shopInterface, BaseActivity baseActivity, String base64) {

            this.shopInterface = shopInterface;
            this.activity = baseActivity;
            this.url = base64;
        }

        @Override
        public void onDenied(List<String> permissions, boolean granted) {
            // When the flag is true, the dialog's right button opens the permission settings
            // screen. Otherwise the right button restarts the whole save by calling saveImage
            // again with the same payload.
            if (granted) {
                DialogUtils.showMsgDialog(activity, activity.getString(R.string.permission_set),
                        activity.getString(R.string.set_write_external_storage2), false, new PermissionRetryListener(this, permissions));
            } else {
                DialogUtils.showMsgDialog(activity, activity.getString(R.string.permission_apply), activity.getString(R.string.refuse_not_read_external_storage), false, new SaveImageRetryListener(this));
            }
        }

        @Override
        public void onGranted(List<String> allPermissions, boolean all) {
            // A partial grant does nothing and shows no dialog or toast.
            if (all) {
                // Whichever of SaveResultConsumer or SaveErrorConsumer runs hides the loading
                // dialog shown here.
                activity.showLoadingDialog(null, activity.getString(R.string.please_wait), false);
                RxSchedulers.runAsync(
                        url,
                        new ImageFileMapper(this),
                        new SaveResultConsumer(this),
                        new SaveErrorConsumer(this));
            }
        }

        class ImageFileMapper implements ValueMapper<String, String> {
            final SaveImagePermissionListener permissionListener;

            ImageFileMapper(SaveImagePermissionListener saveImagePermissionListener) {

                permissionListener = saveImagePermissionListener;
            }

            @Override
            public String apply(String base64) throws Throwable {
                // The string is decoded with HexUtil.decode. Each save is named with
                // FileUtils.currentTimeName() plus .jpg inside Constants.IMAGE_DIR, and the path
                // returned by saveBytes, or null, is what SaveResultConsumer receives.
                byte[] dataBytes = HexUtil.decode(base64);
                return FileUtils.saveBytes(dataBytes, Constants.IMAGE_DIR, FileUtils.currentTimeName() + ".jpg");
            }
        }

        class SaveResultConsumer implements ValueConsumer<String> {

            final SaveImagePermissionListener permissionListener;

            SaveResultConsumer(SaveImagePermissionListener listener) {
                this.permissionListener = listener;

            }

            @Override
            public void accept(String res) throws Throwable {
                // A null path means saveBytes produced no file. A non-null path also goes to
                // FileUtils.scanFile after the success toast.
                if (res != null) {
                    ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.save_ok));
                    FileUtils.scanFile(res);
                } else {
                    ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.save_failed));
                }
                // The loading dialog is hidden in both branches, after the toast.
                permissionListener.activity.hideLoadingDialog();
            }
        }

        class SaveErrorConsumer implements ValueConsumer<Throwable> {

            SaveImagePermissionListener permissionListener;

            SaveErrorConsumer(SaveImagePermissionListener listener) {
                this.permissionListener = listener;
            }

            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Only closes the loading dialog; unlike the null-path case, no failure toast is
                // shown.
                permissionListener.activity.hideLoadingDialog();
            }
        }

        class PermissionRetryListener extends SimpleTwoBtnClickListener {
            final SaveImagePermissionListener permissionListener;
            final List permissions;

            PermissionRetryListener(SaveImagePermissionListener listener, List<String> permissions) {


                this.permissionListener = listener;
                this.permissions = permissions;
            }

            @Override
            public void onRightClick() {
                // Hands the denied permission list to the library's settings screen, with no
                // request code, unlike the call in ApkDownloadUtils that passes 136.
                PermissionRequest.startPermissionActivity(permissionListener.activity, permissions);
            }
        }

        class SaveImageRetryListener extends SimpleTwoBtnClickListener {
            final SaveImagePermissionListener permissionListener;

            SaveImageRetryListener(SaveImagePermissionListener listener) {
                this.permissionListener = listener;
            }

            @Override
            public void onRightClick() {
                // Calls back into the outer ShopInterface so the full flow, including the activity
                // lookup, runs again. If the interface was destroyed in the meantime, saveImage
                // returns early.
                permissionListener.shopInterface.saveImage(permissionListener.url);
            }
        }

    }
}
