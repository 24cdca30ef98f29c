/*
 * Shows cloud school web content in an X5 web view after two server calls. The first checks the
 * user, identified by the key and language extras, and returns a bound mobile number; the second
 * returns the URL to load. An empty mobile number first asks the user to bind an account:
 * declining closes the screen, and continuing fetches the URL with no number. Image inputs on the
 * page go through a camera-or-gallery dialog, and filePathCallback plus isWaitingResult link that
 * dialog to the photo and activity-result callbacks, so the page receives an image or null.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.mime.MimeUtils;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.X5WebViewShop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_CloudSchoolActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ZzHorizontalProgressBar progressBar;
    private X5WebViewShop webView;
    /**
     * Holds the page's file input callback while an image choice is pending; each handler that
     * answers it sets it back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private String userKey, language;
    /**
     * Set once an option is picked in the image dialog, so the dialog's dismiss listener does not
     * cancel the callback while the camera or gallery is open; cleared when a result or photo
     * returns.
     */
    private boolean isWaitingResult;

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The first image-like accept type opens the picker and returns at once; non-image
                // types are ignored.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    for (String acceptType : acceptTypes) {
                        //只要 input 要选择照片，其他类型全都不管
                        if ("image/*".equals(acceptType) || MimeUtils.isImage(acceptType)) {
                            String[] photos = ResourceUtils.getStringArray(R.array.base_choose_pic);
                            List<String> listItem = new ArrayList<>(Arrays.asList(photos));

                            // Index 0 starts the camera and index 1 the gallery; the items come
                            // from the base_choose_pic string array.
                            DialogUtils.showListDialogAuto(GF_CloudSchoolActivity.this, null, listItem, true,
                                    null, true, (index, item) -> {
                                        isWaitingResult = true;
                                        if (index == 0) {
                                            takePhoto();
                                        } else if (index == 1) {
                                            choosePhoto();
                                        }
                                    }, dialog -> {
                                        // Dismissal without a pick answers null and drops the
                                        // callback, letting the page request a file again.
                                        if (!isWaitingResult) {
                                            if (GF_CloudSchoolActivity.this.filePathCallback != null) {
                                                GF_CloudSchoolActivity.this.filePathCallback.onReceiveValue(null);
                                                GF_CloudSchoolActivity.this.filePathCallback = null;
                                            }
                                        }
                                    });

                            // The listeners only fire on later user interaction, by which time
                            // this field is set; returning true tells the web view the app will
                            // answer the callback.
                            GF_CloudSchoolActivity.this.filePathCallback = filePathCallback;
                            return true;
                        }
                    }
                }

                // No image type requested: answer null so the page's input is not left pending.
                filePathCallback.onReceiveValue(null);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Full progress hides the bar; any lower value shows it again, so each new page
                // load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same web view; any other scheme is consumed by
                // returning true and is not opened.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * Shows a wait indicator while asking the server for the user's bound mobile number. A code
     * below 1 stops after the base observer's handling. An empty number leads to the bind prompt,
     * and a non-empty one is passed on to fetch the URL.
     */
    private void checkCloudSchoolUser2() {
        Api.getFlutterApi().checkCloudSchoolUser(userKey, language, "Android")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable String bindMobile) {
                        super.dispose(code, bindMobile);
                        if (code < 1) {
                            return;
                        }

                        /*
                         * 获取成功，则进行判断是否需要提示绑定
                         */

                        if (TextUtils.isEmpty(bindMobile)) {
                            showBindAccountDialog();
                        } else {
                            loadCloudSchoolUrl(bindMobile);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Left button closes the screen; right button continues and fetches the URL without a mobile
     * number.
     */
    private void showBindAccountDialog() {
        com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showMsgDialog(context,
                getString(R.string.cloud_school_bind_account_text), false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        loadCloudSchoolUrl(null);
                    }
                });
    }

    /**
     * Fetches this user's web address, passing bindMobile (null when the user skipped binding),
     * and loads it into the web view when the code is 1 or more.
     */
    private void loadCloudSchoolUrl(String bindMobile) {
        Api.getFlutterApi().getCloudSchoolUrl(userKey, language, "Android", bindMobile)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable String url) {
                        super.dispose(code, url);
                        if (code < 1) {
                            return;
                        }
                        webView.loadUrl(url);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_web;
    }

    @Override
    public void initData() {
        // Both extras go unchanged into the server calls; a missing extra becomes null.
        userKey = getIntent().getStringExtra("key");
        language = getIntent().getStringExtra("language");

        // The right title bar area is the close button wired in initEvent.
        titleBar.getLlRight().setVisibility(View.VISIBLE);

        initWebView();

        checkCloudSchoolUser2();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        titleBar.getLlRight().setOnClickListener(this::onCloseClick);
    }

    /**
     * Back steps through web history first and closes the screen only when there is no history
     * left; the close button always leaves.
     */
    private void onBackClick(View v) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeAct();
        }
    }

    private void onCloseClick(View v) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or gallery, answers null; an OK result
        // leaves the callback in place.
        if (resultCode != RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
        isWaitingResult = false;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class teardown.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onPhotoChosen(@NonNull com.belnoria.base.uri.Uri uri) {
        super.onPhotoChosen(uri);
        // When the base Uri has no Android Uri, its string form is parsed instead, so the page
        // always receives a one-element array.
        Uri androidUri;
        if (uri.getAndroidUri() == null) {
            androidUri = Uri.parse(uri.toString());
        } else {
            androidUri = uri.getAndroidUri();
        }
        Uri[] uris = new Uri[]{androidUri};
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
        }
        filePathCallback = null;
        isWaitingResult = false;
    }

    @Override
    public void onPhotoTaken(@NonNull com.belnoria.base.uri.Uri uri) {
        super.onPhotoTaken(uri);
        // A taken photo is answered exactly as a chosen one.
        onPhotoChosen(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
