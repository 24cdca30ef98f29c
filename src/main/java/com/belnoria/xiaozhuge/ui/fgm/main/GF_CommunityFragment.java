/*
 * Shows a community web page: when the fragment becomes visible it asks for the page address using
 * the user key, and if the address is not empty it hides the empty view and loads the address into
 * the web view. A failed reply or an empty address leaves the empty view showing, and tapping it
 * retries the request. The progress bar follows only the first page load until it reaches 100. The
 * web view is paused, resumed and destroyed along with the fragment.
 */
package com.belnoria.xiaozhuge.ui.fgm.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.js.ShopInterface;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetCommunityAddressResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.X5WebView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import rx.RxSchedulers;

/**
 * 社区
 */
public class GF_CommunityFragment extends GF_BaseFragment {

    /**
     * Set only after a non-empty address is loaded. While it is false, the request is repeated
     * each time the fragment becomes visible.
     */
    private boolean addressLoaded;
    private X5WebView webView;
    /**
     * Set once progress first reaches 100. After that, later page loads no longer move or show the
     * progress bar.
     */
    private boolean pageLoaded;
    private ZzHorizontalProgressBar progressBar;
    private View emptyView;

    /**
     * Clicks are disabled while a request is in flight so repeated taps don't start parallel
     * requests; dispose turns clicking back on when the request ends.
     */
    private void onEmptyClick(View v) {
        emptyView.setClickable(false);
        loadAddress();
    }

    private void loadAddress() {
        Api.getApi1()
                .getCommunityAddress(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> d) {
                        super.dispose(code, d);
                        // A code below 1 or a missing body counts as failure. Clicking is turned
                        // back on so the empty view can retry, and no page is loaded.
                        if (code < 1 || d == null) {
                            emptyView.setClickable(true);
                            return;
                        }
                        GetCommunityAddressResult result = (GetCommunityAddressResult) d;
                        emptyView.setClickable(true);
                        // An empty address leaves addressLoaded false, so the next time the
                        // fragment becomes visible it asks again.
                        if (TextUtils.isEmpty(result.getAddress())) {
                            return;
                        }
                        addressLoaded = true;
                        emptyView.setVisibility(View.GONE);
                        webView.loadUrl(result.getAddress());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_community;
    }

    @Override
    public void initData() {
        // Scripts in pages loaded by the web view can call the ShopInterface object under the name
        // ggc_community.
        webView.addJavascriptInterface(new ShopInterface(this, webView), "ggc_community");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageLoaded) {
                    return;
                }
                progressBar.setProgress(newProgress);
                // For example, progress 40 shows the bar at 40; progress 100 hides the bar and
                // sets pageLoaded.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    pageLoaded = true;
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initEvent() {
        emptyView.setOnClickListener(v -> onEmptyClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        webView = rootView.findViewById(R.id.webview);
        webView.setFragment(this);
        progressBar = rootView.findViewById(R.id.pb_progress);
        emptyView = rootView.findViewById(R.id.empty_data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view stays null until initView has run.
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

    @Override
    protected void onVisible() {
        super.onVisible();
        if (!addressLoaded) {
            loadAddress();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        cleanUp();
    }
}
