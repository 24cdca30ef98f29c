/*
 * Shows a running report in an X5 web view with a JavaScript bridge, a progress bar, and a title
 * bar whose text follows the page title. The "url" intent extra is both the page that loads and
 * the link shared to DingTalk or WeChat. Link clicks go to the Alipay interceptor first; otherwise
 * they stay in the view only when their host matches that URL's host or the server's. The right
 * title-bar button opens a popup with share and history-report entries, and a ShowHistoryEvent on
 * EventBus shows or hides that button.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;
import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.js.ShopInterface;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.ui.widget.X5WebViewShop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.ShowHistoryEvent;
import helpers.BitmapHelper;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.ToastHelper;

public class GF_RunningReportWebActivity extends BaseOrientationActivity {
    private ZzHorizontalProgressBar progressBar;
    private TitleBar titleBar;
    private X5WebViewShop webView;
    /**
     * Built on the first right-button click and reused after that, so its listeners are attached
     * only once.
     */
    private PopupWindow popupMenu;

    /**
     * Created in initData; shareWebpageToDd returns at once while this is still null.
     */
    private IDDShareApi ddShareApi;

    /**
     * Set from the "url" extra and used three ways: as the first page, as an allowed host for
     * in-view navigation, and as the link that both share methods send.
     */
    private String shareUrl; // 分享的链接
    /**
     * A path relative to the server address, which can be null; the history entry reads it at
     * click time and ignores the click when it is empty.
     */
    private String rightClickUrl = null; // 右边按钮点击时的url

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_web_running_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // These views are bound only here, and initData and initEvent dereference them without
        // null checks, so this must run before both.
        titleBar = findViewById(R.id.title_bar);
        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        ddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);

        Intent intent = getIntent();
        rightClickUrl = intent.getStringExtra("right_click_url"); // 右边按钮的链接
        // The right button starts visible; ShowHistoryEvent can hide it later.
        titleBar.getLlRight().setVisibility(View.VISIBLE);

        // Page scripts reach ShopInterface through the name "jsBridge", and the next line enables
        // JavaScript so they can call it.
        webView.addJavascriptInterface(new ShopInterface(this, webView), "jsBridge");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOnTitleShowHideListener(new X5WebViewShop.OnTitleShowHideListener() {
            @Override
            public void onTitleShow() {
            }

            @Override
            public void onTitleHide() {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides, and any lower value shows it again, so each new navigation
                // brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Both share methods read this text as the share title, so the shared title is
                // whatever the page last reported.
                titleBar.getTvTitle().setText(title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    // payInterceptorWithUrl returns true when it takes the URL as a payment; its
                    // callback can carry a return URL, which is posted to the UI thread because
                    // WebView calls must run there.
                    PayTask task = new PayTask(GF_RunningReportWebActivity.this);
                    if (!task.payInterceptorWithUrl(url, true, model -> {
                        final String returnUrl = model.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            runOnUiThread(() -> view.loadUrl(returnUrl));
                        }
                    })) {
                        // Only the report's own pages (and the server's) open here, with the bridge;
                        // other sites open in the browser.
                        String host = Uri.parse(url).getHost();
                        // The address 'null' has no host, so when shareUrl is null that comparison
                        // never matches and only the server's host keeps links in the view.
                        if (host != null && (host.equals(Uri.parse(String.valueOf(shareUrl)).getHost())
                                || host.equals(Uri.parse(String.valueOf(SwitchServerUtils.getServerIp())).getHost()))) {
                            view.loadUrl(url);
                        } else {
                            // Hosts that don't match go to another app through ACTION_VIEW, so
                            // they never run with the bridge attached.
                            startActWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    // Returning true in both branches stops the WebView from navigating on its
                    // own; every load in it is an explicit loadUrl call.
                    return true;
                }
                // Non-http schemes are consumed here, and nothing is loaded or launched for them.
                return true;
            }
        });

        // The client is installed before this first load, so the first page's links are already
        // routed through it; with no "url" extra nothing loads.
        shareUrl = intent.getStringExtra("url");
        if (shareUrl != null) {
            webView.loadUrl(shareUrl);
        }
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView vLeft, TextView tvLeft) {
                // The left button behaves like the back key: it goes back in web history first and
                // closes the activity only when there is no history.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeAct();
                }
            }

            @Override
            public void onTitleClick(TextView mTxtBottomName) {

            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView vRight, TextView tvRight) {
                createAndShowPopupMenu();
            }
        });
        // Paired with unregisterSafely in onDestroy so the destroyed activity no longer receives
        // ShowHistoryEvent.
        EventBusUtils.registerSafely(this);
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
        EventBusUtils.unregisterSafely(this);
        // Unregistering comes first, so no event can reach the title bar while the web view is
        // torn down.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses and resumes the web view along with the activity's lifecycle.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowOrHideHistoryReport(ShowHistoryEvent event) {
        // A true show flag restores the right button and false removes it, which also removes the
        // way into the share and history menu.
        titleBar.getLlRight().setVisibility(event.show ? View.VISIBLE : View.GONE);
    }

    /**
     * 校验分享工具类的各个参数是否操作
     * 避免新申请后忘记修改写的
     */
    private boolean checkShareConfig() {
        //检查包名是否与线上申请的不同
        if (!TextUtils.equals("com.belnoria.xiaozhuge", getPackageName())) {
            // A package name that differs from the expected one shows a toast and blocks the
            // DingTalk share.
            Toast.makeText(this, "包名与线上申请的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }
        //检查Appid是否拷贝错误
        if (!TextUtils.equals("YOUR_DINGTALK_APP_ID", "YOUR_DINGTALK_APP_ID")) {
            Toast.makeText(this, "APP_ID 与生成的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Computes the MD5 of the installed app's signing signature and compares it with a fixed
        // value; on a mismatch a toast is shown and the share is blocked.
        String sign = SignatureCheck.getMD5Signature(this, getPackageName());
        if (!TextUtils.equals("093aed39bb1d61295dc20bfbed0a73c6", sign)) {
            Toast.makeText(this, "签名与线上生成的不符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @SuppressLint("InflateParams")
    private void showShareDialog() {
        // Each share entry dismisses the dialog before it starts its share, and the close icon
        // only dismisses it.
        DialogUtils.showCustomBottomDialog(this, R.layout.pop_view_share_to_wechat_and_dd
                , true, (dialog, view) -> {
                    LinearLayout llWechatShare = view.findViewById(R.id.ll_share_wechat);
                    LinearLayout llDdShare = view.findViewById(R.id.ll_share_dd);
                    View ivClose = view.findViewById(R.id.iv_close);

                    llDdShare.setOnClickListener(v -> {
                        // 分享到钉钉
                        dialog.dismiss();
                        // Passing false sends through sendReq rather than sendReqToDing.
                        shareWebpageToDd(false);
                    });
                    llWechatShare.setOnClickListener(v -> {
                        dialog.dismiss();
                        shareWebpageToWechat();
                    });
                    ivClose.setOnClickListener(v -> dialog.dismiss());
                });
    }

    @SuppressLint("InflateParams")
    private void createAndShowPopupMenu() {
        if (popupMenu == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_share_running_report, null);
            // Scales the inflated menu to the screen before it goes into the window.
            ScreenUtils2.scaleView(view);

            View llShare = view.findViewById(R.id.ll_share);
            View llHistoryReport = view.findViewById(R.id.ll_history_reporter);

            popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setContentView(view);
            popupMenu.setFocusable(true);
            // Together with setFocusable, a background drawable lets a touch outside the popup or
            // the back key dismiss it.
            popupMenu.setBackgroundDrawable(new ColorDrawable());

            llHistoryReport.setOnClickListener(v -> {
                popupMenu.dismiss();
                if (StringUtils.isEmpty(rightClickUrl)) {
                    return;
                }
                // replace removes every "/highnet/" from the server address, and a slash is added
                // only when the path lacks one: "S/highnet/" with "report" gives "S/report", and
                // with "/report" gives the same result.
                String url = SwitchServerUtils.getServerIp().replace("/highnet/", "") + (rightClickUrl.startsWith("/") ? rightClickUrl : ("/".concat(rightClickUrl)));
                webView.loadUrl(url);
            });
            llShare.setOnClickListener(v -> {
                popupMenu.dismiss();
                showShareDialog();
            });
        }
        // Anchored below the right icon each time, using the window built on the first click.
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 分享网页到钉钉
     *
     * @param isToGroup true:通过 sendReqToDing 发送 false:通过 sendReq 发送
     */
    private void shareWebpageToDd(boolean isToGroup) {
        // The guards run in order: a missing client, then DingTalk not installed (shows a hint),
        // then the config check (shows its own toast); any failure ends the share.
        if (ddShareApi == null) {
            return;
        }
        if (!ddShareApi.isDDAppInstalled()) {
            ToastHelper.show(getString(R.string.no_install_dd_hint));
            return;
        }
        if (!checkShareConfig()) {
            return;
        }

        DDWebpageMessage message = new DDWebpageMessage();
        message.mUrl = shareUrl;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = message;
        // The title is trimmed here but not in the WeChat share, and the thumbnail is a remote
        // image URL rather than bytes.
        mediaMessage.mTitle = titleBar.getTvTitle().getText().toString().trim();
        mediaMessage.mContent = getString(R.string.share_run_report_hint_text);
        mediaMessage.mThumbUrl = "http://static.example/web/static/images/logo.png";
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        // isToGroup picks the API call; the only caller in this class passes false.
        if (isToGroup) {
            ddShareApi.sendReqToDing(req);
        } else {
            ddShareApi.sendReq(req);
        }
    }

    /**
     * 分享网页到微信
     */
    private void shareWebpageToWechat() {
        // Uses the WeChat API object held by the application rather than one created here.
        IWXAPI api = GFApplication.getInstance().getWxApi();
        if (!api.isWXAppInstalled()) {
            ToastHelper.show(getString(R.string.no_install_wechat_hint));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = titleBar.getTvTitle().getText().toString();
        msg.description = getString(R.string.share_run_report_hint_text);
        // Decodes the logo resource and sends it as PNG bytes for the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.xzg_logo);
        msg.thumbData = BitmapHelper.toByteArray(thumb, Bitmap.CompressFormat.PNG);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the link to a chat session rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }
}
