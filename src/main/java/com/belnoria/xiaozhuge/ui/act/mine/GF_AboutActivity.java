/*
 * Shows the app's about page: a fixed version label, a logo, a scrollable description and a link
 * that opens in a separate web page activity. The content is requested from the server with the
 * user key. A good response is shown and also saved through UserUtils. A failed or empty response
 * falls back to the last saved logo, text and link, and uses the built-in description when no text
 * was saved. Two hidden tap sequences, one on the title and one on the version label, toggle an
 * API debug flag and a test mode that re-runs the server setup.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.AboutEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_AboutActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private TextView versionText;

    private TextView descText;

    // 跳转链接
    private String link;

    private ImageView logoImage;

    // 标题点击次数
    private int titleClickCount;

    // 上一次标题点击时间
    private long lastTitleClickTime;

    // 版本号点击次数（测试模式）
    private int testClickCount;

    // 上一次版本号点击时间（测试模式）
    private long lastTestClickTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getTvTitle().setOnClickListener(this::toggleApiDebugMode);
        versionText.setOnClickListener(this::toggleTestMode);
        // The link field stays null until the about request finishes, so a tap before that passes
        // a null "link" extra.
        findViewById(R.id.tv_link).setOnClickListener(this::onLinkClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.act_about_titlebar);
        versionText = findViewById(R.id.act_about_tv_version);
        TextView linkTextView = findViewById(R.id.tv_link);
        descText = findViewById(R.id.tv_desc);
        logoImage = findViewById(R.id.iv_logo);
        TextViewUtils.setUnderlineText(linkTextView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        versionText.setText(getString(R.string.app_version) + "：3.1.3");
        // Makes the description TextView scroll its own text when the text is taller than the
        // view.
        descText.setMovementMethod(new ScrollingMovementMethod());
        loadAboutContent();
    }

    private void loadAboutContent() {
        Api.getFactoryApi().getAboutContent(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AboutEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<AboutEntity> response) {
                        super.dispose(code, response);
                        // A code below 1, a null response or null data all count as failure. The
                        // saved values come from the last successful load and can be empty before
                        // any load has succeeded.
                        if (code < 1 || response == null || response.getData() == null) {
                            // 请求失败时显示之前保存的内容
                            String logo = UserUtils.getAboutUsLogo();
                            OSSGlide.with(GF_AboutActivity.this)
                                    .load(logo)
                                    .override(ScreenUtils2.getScaledValue(1080), ScreenUtils2.getScaledValue(300))
                                    .placeholder(R.drawable.hezuo)
                                    .into(logoImage);
                            String content = UserUtils.getAboutUsContent();
                            if (StringUtils.isEmpty(content)) {
                                descText.setText(R.string.app_desc);
                            } else {
                                descText.setText(content);
                            }
                            link = UserUtils.getAboutUsLink();
                            return;
                        }
                        AboutEntity aboutEntity = response.getData();
                        String logo = aboutEntity.getLogo();
                        // Each fetched value is saved before it is used, so the failure branch can
                        // show it on a later visit.
                        UserUtils.setAboutUsLogo(logo);
                        OSSGlide.with(GF_AboutActivity.this)
                                .load(logo)
                                .override(ScreenUtils2.getScaledValue(1080), ScreenUtils2.getScaledValue(300))
                                .placeholder(R.drawable.hezuo)
                                .into(logoImage);
                        link = aboutEntity.getLink();
                        UserUtils.setAboutUsLink(link);
                        String content = aboutEntity.getContent();
                        UserUtils.setAboutUsContent(content);
                        // Unlike the fallback branch, fetched content is shown as it is, even when
                        // it is empty.
                        descText.setText(content);
                    }
                });

    }

    /**
     * A tap counts only if it comes within 400 ms of the previous tap. A slower tap leaves the
     * count as it is and does not clear it. The first tap never counts, because lastTitleClickTime
     * starts at 0, so from a count of zero it takes six quick taps to reach 5 (above 4). That
     * flips the flag and resets the count.
     */
    private void toggleApiDebugMode(View v) {
        if (System.currentTimeMillis() - lastTitleClickTime < 400) {
            ++titleClickCount;
        }

        if (titleClickCount > 4) {
            UserUtils.setApiNoticeDebugMode(!UserUtils.isApiNoticeDebugMode());
            ToastUtils.showNormalToast("接口调试模式已 " + (UserUtils.isApiNoticeDebugMode() ? "开启" : "关闭"));
            titleClickCount = 0;
        }

        // The time is stored after the check, so each tap is measured against the tap before it.
        lastTitleClickTime = System.currentTimeMillis();
    }

    /**
     * Uses the same timing scheme with a threshold above 5, so seven quick taps are needed from
     * zero. initServer runs right after the flag flips, so the server setup is redone for the new
     * mode before the toast reports it.
     */
    private void toggleTestMode(View v) {
        if (System.currentTimeMillis() - lastTestClickTime < 400) {
            ++testClickCount;
        }

        if (testClickCount > 5) {
            UserUtils.setTestMode(!UserUtils.isTestMode());
            SwitchServerUtils.initServer();
            ToastUtils.showNormalToast("测试模式已 " + (UserUtils.isTestMode() ? "开启" : "关闭"));
            testClickCount = 0;
        }

        lastTestClickTime = System.currentTimeMillis();
    }

    private void onLinkClick(View v) {
        // Passes the current link under the "link" key, which GF_AboutLinkActivity reads.
        startActWithIntent(new Intent(this, GF_AboutLinkActivity.class).putExtra("link", link));
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
