/*
 * Shows the first-run guide: three full-screen images in a ViewPager with a page indicator, drawn
 * with hidden, transparent bars. Two page listeners depend on the same page count. The one added
 * in initData hides the indicator on the last page, and the one added in initEvent shows the start
 * button and skip text only there. Pressing start records first use as done and lets RouteUtils
 * choose the next screen, either native login or the Flutter main page, and the guide closes in
 * both cases.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.viewpager.ViewListPagerAdapter;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.RouteUtils;
import com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_LoginActivity;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;

import screen.ScreenUtils2;

public class GF_GuideActivity extends BaseOrientationActivity {
    private ViewPager viewPager;
    private Indicator indicator;
    private Button startButton;
    /**
     * One ImageView per guide image, in the same order as the icon list; its size decides which
     * page counts as last.
     */
    private List<ImageView> pageViews;
    private TextView skipText;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_guide;
    }

    @Override
    public void initData() {
        pageViews = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.guide_1);
        icons.add(R.drawable.guide_2);
        icons.add(R.drawable.guide_3);
        // The image views start empty; the adapter binds each drawable id to its view.
        for (int i = 0; i < icons.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }

        // An offscreen limit equal to the page count keeps every page alive, so none is dropped
        // and rebound while swiping.
        viewPager.setOffscreenPageLimit(icons.size());
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                //最后一页，不显示indicator
                if (position == icons.size() - 1) {
                    indicator.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(new ViewListPagerAdapter<ImageView, Integer>(this, pageViews, icons) {
            @Override
            public void bindItem(ImageView imageView, Integer item) {
                imageView.setImageResource(item);
            }

            @Override
            public String getItemTitle(Integer item, int pos) {
                // The title is the page index as text, for example "2" for the third page; both
                // icon getters return 0.
                return pos + "";
            }

            @Override
            public int getSelectedIcon(int pos) {
                return 0;
            }

            @Override
            public int getUnselectedIcon(int pos) {
                return 0;
            }
        });
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        startButton.setOnClickListener(this::onStartClick);

        // With three pages, position 2 shows the start button and skip text, and positions 0 and 1
        // hide them.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                final boolean isLastPage = position == pageViews.size() - 1;
                if (isLastPage) {
                    startButton.setVisibility(View.VISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onStartClick(View v) {
        // Recorded before navigation, so both routing branches see first use already turned off.
        UserUtils.setFirstUse(false);

        RouteUtils.getInstance().navigate(this, RouteUtils.EnvironmentType.FLUTTER, false, false, new RouteUtils.RouteCallback() {
            @Override
            public void onAndroid() {
                // The native path runs the splash screen's OSS setup, then opens login and closes
                // the guide.
                GF_SplashActivity.initOss();
                Intent intent = new Intent(GF_GuideActivity.this, GF_LoginActivity.class);
                startActWithIntent(intent);
                closeAct();
            }

            @Override
            public void onFlutter() {
                // The Flutter path opens the /MainPage route instead, and also closes the guide.
                FlutterCommonActivity.openUrl(GF_GuideActivity.this, "/MainPage");
                closeAct();
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        skipText = findViewById(R.id.tv_ok);
        startButton = findViewById(R.id.btn_ok);

        //手动把indicator往上挪一点，不然和pager内容贴底部
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // The indicator's bottom margin is the status bar height plus 20dp; for example, a 72px
        // status bar plus 60px for 20dp at 3x density gives 132px.
        int marginBottom = ScreenUtils2.dp2px(20);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.bottomMargin = statusBarHeight + marginBottom;
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void setupStatusBar() {
        // Transparent and hidden bars with a full-screen layout let the guide images cover the
        // whole display.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.transparent)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();
    }
}
