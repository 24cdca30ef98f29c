/*
 * Hosts three process-list pages in a ViewPager under three tabs, in this order: waiting to be
 * processed, processed, and launched. initData builds the fragment list, and every tab handler,
 * the page listener and both refresh methods rely on its indexes 0, 1 and 2. initData also starts
 * a server request for the waiting count shown on the first tab. initEvent links tab clicks to
 * page changes and page changes to tab highlighting, then opens the page given by the
 * defShowProcess intent extra. Other classes in the package call the refresh methods to reload the
 * processed or launched page.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.ProcessQtyEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ProcessActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RelativeLayout disposeFinishTab;
    private TextView disposeFinishLine;
    private RelativeLayout waitDisposeTab;
    private TextView waitDisposeLine;
    private ViewPager viewPager;
    private RelativeLayout launchedTab;
    private TextView launchedText;
    private TextView launchedLine;
    private TextView disposeFinishText;
    private TextView waitDisposeText;
    /**
     * Pages in pager order. The list is created in initData and is null until then, which the
     * refresh methods check for.
     */
    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_process;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        disposeFinishTab = findViewById(R.id.rl_dispose_finish);
        disposeFinishText = findViewById(R.id.tv_dispose_finish);
        disposeFinishLine = findViewById(R.id.tv_line_dispose_finish);
        waitDisposeTab = findViewById(R.id.rl_wait_dispose);
        waitDisposeText = findViewById(R.id.tv_wait_dispose);
        waitDisposeLine = findViewById(R.id.tv_line_wait_dispose);
        viewPager = findViewById(R.id.view_pager);
        launchedTab = findViewById(R.id.rl_launched);
        launchedText = findViewById(R.id.tv_launched);
        launchedLine = findViewById(R.id.tv_line_launched);
    }

    /**
     * Highlights the processed tab, page 1: only its underline is visible and only its label is
     * blue, while the other two labels go back to the default text colour.
     */
    private void selectDisposeFinishTab() {
        disposeFinishLine.setVisibility(View.VISIBLE);
        waitDisposeLine.setVisibility(View.GONE);
        launchedLine.setVisibility(View.GONE);
        disposeFinishText.setTextColor(ContextCompat.getColor(context, R.color.bg_color_blue));
        waitDisposeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        launchedText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    /**
     * Same pattern for the launched tab, page 2.
     */
    private void selectLaunchedTab() {
        disposeFinishLine.setVisibility(View.GONE);
        waitDisposeLine.setVisibility(View.GONE);
        launchedLine.setVisibility(View.VISIBLE);
        disposeFinishText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        waitDisposeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        launchedText.setTextColor(ContextCompat.getColor(context, R.color.bg_color_blue));
    }


    /**
     * Same pattern for the waiting tab, page 0.
     */
    private void selectWaitDisposeTab() {
        disposeFinishLine.setVisibility(View.GONE);
        waitDisposeLine.setVisibility(View.VISIBLE);
        launchedLine.setVisibility(View.GONE);
        waitDisposeText.setTextColor(ContextCompat.getColor(context, R.color.bg_color_blue));
        disposeFinishText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        launchedText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    @Override
    public void initData() {
        // Fills the label with a count of 0 straight away, so it is formatted before the request
        // below returns.
        setWaitDisposeCount("0");
        loadWaitDisposeCount();

        // The order of these adds fixes the page indexes: 0 is waiting, 1 is processed and 2 is
        // launched.
        fragments = new ArrayList<>();
        fragments.add(GF_WaitDisposeFragment.newInstance());
        fragments.add(GF_FinishDisposeFragment.newInstance());
        fragments.add(GF_LaunchedFragment.newInstance());
        // Keeps one page on each side of the current one alive; with three pages, being on the
        // middle page keeps all of them.
        viewPager.setOffscreenPageLimit(1);


        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }

    private void loadWaitDisposeCount() {
        Api.getApi1().getProcesseQty(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProcessQtyEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable ProcessQtyEntity data) {
                        // A code below 1 counts as failure, and the label keeps its earlier value,
                        // which is "0" on first load.
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            // For example, a quantity of 5 becomes "5" and is placed into the
                            // wait_dispose_format string on the first tab.
                            setWaitDisposeCount(String.valueOf(data.getQtyToBeProcessed()));
                        }
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);

        waitDisposeTab.setOnClickListener(this::onWaitDisposeTabClicked);

        disposeFinishTab.setOnClickListener(this::onDisposeFinishTabClicked);

        launchedTab.setOnClickListener(this::onLaunchedTabClicked);

        // Tab highlighting is updated only here, so both tab clicks and swipes reach it through
        // the page change.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        selectWaitDisposeTab();
                        break;

                    case 1:
                        selectDisposeFinishTab();
                        break;

                    case 2:
                        selectLaunchedTab();
                        break;

                    // Positions outside 0 to 2 leave the tabs unchanged.
                    default:
                        break;
                }
            }
        });
        // The caller may pick the starting page by index, 0 to 2, and without the extra the
        // waiting page opens. ViewPager ignores a page change while it has no adapter, so this
        // call only takes effect once initData has set the adapter.
        int defShowProcess = getIntent().getIntExtra("defShowProcess", 0);
        viewPager.setCurrentItem(defShowProcess);

    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onWaitDisposeTabClicked(View view) {
        // Skips a redundant page change when this tab's page is already shown; otherwise the page
        // change listener updates the highlight.
        if (viewPager.getCurrentItem() == 0) {
            return;
        }
        viewPager.setCurrentItem(0);
    }

    private void onDisposeFinishTabClicked(View view) {
        if (viewPager.getCurrentItem() == 1) {
            return;
        }
        viewPager.setCurrentItem(1);
    }

    private void onLaunchedTabClicked(View view) {
        if (viewPager.getCurrentItem() == 2) {
            return;
        }
        viewPager.setCurrentItem(2);
    }

    /**
     * Reloads the processed page at index 1; the size check also covers calls made before initData
     * has filled the list.
     */
    void refreshDisposeFinish() {
        if (fragments != null && fragments.size() >= 2) {
            fragments.get(1).refresh();
        }
    }

    /**
     * Same as above for the launched page at index 2.
     */
    void refreshLaunched() {
        if (fragments != null && fragments.size() >= 3) {
            fragments.get(2).refresh();
        }
    }

    /**
     * Puts msg into the wait_dispose_format string and replaces the whole text of the waiting
     * tab's label with the result.
     */
    public void setWaitDisposeCount(String msg) {
        waitDisposeText.setText(String.format(getString(R.string.wait_dispose_format), msg));
    }

}
