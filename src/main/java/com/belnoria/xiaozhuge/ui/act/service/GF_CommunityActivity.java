/*
 * Shows the community page in an X5WebView whose address is fetched from the server with the
 * user's key. Until an address loads, an empty view is shown, and tapping it starts another fetch.
 * Taps are switched off while a request is running and switched back on when the response arrives.
 * The page's JavaScript can reach a ShopInterface under the name "ggc_community". A progress bar
 * follows the page load only until it first reaches 100.
 */
package com.belnoria.xiaozhuge.ui.act.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.js.ShopInterface;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetCommunityAddressResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.X5WebView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 社区Activity
 */
public class GF_CommunityActivity extends BaseOrientationActivity {

    private X5WebView webView;
    private ZzHorizontalProgressBar progressBar;

    /**
     * This placeholder stays visible until a non-empty address has loaded, and it also serves as
     * the retry button.
     */
    private View emptyView;

    /**
     * 当前是否已经使用progressBar加载到100%
     */
    private boolean progressFinished;

    /**
     * 当前是否加载过地址
     */
    private boolean addressLoaded;

    private TitleBar titleBar;

    /**
     * Taps are disabled first so repeated taps cannot start overlapping requests; dispose turns
     * them back on.
     */
    private void onEmptyViewClick(View view) {
        emptyView.setClickable(false);
        loadCommunityAddress();
    }

    /**
     * 加载社区地址
     */
    private void loadCommunityAddress() {
        // The request is sent with the current user's key, and a "please wait" loading view is
        // shown while it runs.
        Api.getApi1().getCommunityAddress(UserUtils.getKey()).
                compose(RxSchedulers.applySchedulers()).
                subscribe(new ResponseObserver<Object>(this) {

                    @Override
                    public void dispose(int socketCode, @Nullable Response<Object> result) {
                        super.dispose(socketCode, result);
                        // A socketCode below 1 or a null result means there is nothing to show.
                        // Re-enable taps so the user can retry, then return.
                        if (socketCode < 1 || result == null) {
                            emptyView.setClickable(true);
                            return;
                        }
                        // The cast assumes the response object is a GetCommunityAddressResult; a
                        // different subtype would throw here.
                        GetCommunityAddressResult loadResult = (GetCommunityAddressResult) result;
                        // Retry is re-enabled for any completed response, including one whose
                        // address is empty.
                        emptyView.setClickable(true);
                        // An empty address leaves the empty view visible and clickable, so the
                        // user can tap to try again.
                        if (TextUtils.isEmpty(loadResult.getAddress())) {
                            return;
                        }
                        // This flag is set only after a usable address arrives, and initView reads
                        // it to decide whether to fetch.
                        addressLoaded = true;
                        emptyView.setVisibility(View.GONE);
                        webView.loadUrl(loadResult.getAddress());
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        // The page's scripts can call this object as "ggc_community".
        webView.addJavascriptInterface(new ShopInterface(this, webView), "ggc_community");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once progress has reached 100, later updates are ignored, so later navigations
                // inside the page do not bring the bar back.
                if (progressFinished) {
                    return;
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressFinished = true;
                } else {
                    // Any progress below 100 shows the bar again if it was hidden, for example 40
                    // after 0.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initEvent() {

        emptyView.setOnClickListener(this::onEmptyViewClick);

        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvCenter) {

            }

            @Override
            public void onRightClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {

            }
        });
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);

        webView = findViewById(R.id.webview);
        webView.setActivity(this);
        progressBar = (ZzHorizontalProgressBar) findViewById(R.id.pb_progress);
        emptyView = findViewById(R.id.empty_data);

        // A new instance starts with addressLoaded false, so the first initView always starts a
        // fetch.
        if (!addressLoaded) {
            loadCommunityAddress();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never assigned webView.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

}
