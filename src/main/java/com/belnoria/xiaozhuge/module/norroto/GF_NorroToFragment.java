/*
 * Runs a material-return screen with five status pages in a ViewPager, a scrolling radio-tab
 * strip, count badges on four of the tabs, and two dropdown filters (apply type and reason).
 * initView binds the views, initData checks the first tab, builds both filter popups with their
 * defaults and creates the pages, and initEvent then wires the listeners; initEvent uses applyPop
 * and reasonPop, so initData must run before it. Tab clicks and page swipes each update the radio
 * check, the badges and the pager position. A filter choice stores the selected id, reloads the
 * badge counts from the API and pushes the new filters into every page.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.norroto.model.CountReturnStateNumEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;

/**
 * 退料
 */
public class GF_NorroToFragment extends GF_BaseFragment {

    /**
     * Dropdown headers; opening or closing one shows or hides the mask and, when opened, its
     * popup.
     */
    private DropItemView divApply;
    private DropItemView divReason;

    /**
     * viewMask is visible while a dropdown is open; lineAnchor is the view both popups are shown
     * against.
     */
    private View viewMask;
    private View lineAnchor;

    /**
     * Each tab is a RelativeLayout that receives the click and wraps a RadioButton and, for the
     * first four tabs, a MarkView badge; the end tab has no badge.
     */
    private RadioGroup rgTabs;
    private RelativeLayout rlWaitSubmit;
    private RadioButton rbWaitSubmit;
    private MarkView mkvWaitSubmit;
    private RelativeLayout rlWaitCheck;
    private RadioButton rbWaitCheck;
    private MarkView mkvWaitCheck;
    private RelativeLayout rlWaitTest;
    private RadioButton rbWaitTest;
    private MarkView mkvWaitTest;
    private RelativeLayout rlWaitStorage;
    private RadioButton rbWaitStorage;
    private MarkView mkvWaitStorage;
    private RelativeLayout rlEnd;
    private RadioButton rbEnd;

    /**
     * Page index equals tab index, 0 to 4, in the order submit, check, test, storage, end.
     */
    private ViewPager viewPager;

    /**
     * applyId holds the chosen apply item's id ("0" all, "1" mine) and is sent with every count
     * request and page reload.
     */
    private DropdownItemPop<DropdownItem> applyPop;
    private String applyId;

    /**
     * reasonId is null for all reasons, otherwise "0", "1" or "2", matching the reason list built
     * in initData.
     */
    private DropdownItemPop<DropdownItem> reasonPop;
    private String reasonId;

    /**
     * Pages in tab order; reloadData and refreshPage index into this list.
     */
    private List<GF_BaseFragment> fragments;

    private HorizontalScrollView hsTabs;

    /**
     * 新建
     */
    public static GF_NorroToFragment newInstance() {
        // Arguments stay empty; filters are given to the child pages in setupPager instead.
        Bundle args = new Bundle();
        GF_NorroToFragment fragment = new GF_NorroToFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_return;
    }

    @Override
    public void initData() {

        // 初始化tab
        rgTabs.check(R.id.rb_wait_submit);
        // Hides the first tab's badge, because the badge of the current tab is always hidden.
        updateTabMarks(0);

        // 创建供选择的申请类型
        List<DropdownItem> applyList = new ArrayList<>();
        // Id "0" matches the default applyId set below, so the default filter is "all
        // applications".
        applyList.add(new DropdownItem(getString(R.string.all_apply_label), "0", true, true));
        applyList.add(new DropdownItem(getString(R.string.mine_apply_label), "1", false, true));

        applyPop = new DropdownItemPop<>(mContext, applyList);
        applyId = "0";

        // 创建原因
        List<DropdownItem> dataList = new ArrayList<>();
        // A null id here matches reasonId = null, so "all reasons" sends null to the API and the
        // pages.
        dataList.add(new DropdownItem(getString(R.string.all_reason_label), null, true, true));
        dataList.add(new DropdownItem(getString(R.string.plan_change_label), "0", false, true));
        dataList.add(new DropdownItem(getString(R.string.use_material_surplus_label), "1", false,
                true));
        dataList.add(new DropdownItem(getString(R.string.quality_abnormal_label), "2", false, true));

        reasonPop = new DropdownItemPop<>(mContext, dataList);
        reasonId = null;

        // 创建所有数据页
        setupPager();
    }

    @Override
    public void initEvent() {

        // 选择申请类型
        divApply.setOnDropStatusChangeListener(
                (view, isOn) -> onApplyDropStatusChanged(view, isOn));

        // Picking an item stores its id, retitles the header and reloads everything.
        applyPop.setOnItemSelectedListener(item -> onApplySelected(item));

        // Closing the header when the popup is dismissed keeps the header's open state in line
        // with the popup.
        applyPop.setOnDismissListener(() -> onApplyDismiss());

        // 选择原因
        divReason.setOnDropStatusChangeListener(
                (view, isOn) -> onReasonDropStatusChanged(view, isOn));

        reasonPop.setOnItemSelectedListener(item -> onReasonSelected(item));

        reasonPop.setOnDismissListener(() -> onReasonDismiss());

        // 页面改变监听
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps tabs in step with swipes: checks the matching radio, hides that tab's
                // badge and scrolls the strip to it; a position outside 0 to 4 does nothing.
                switch (position) {
                    case 0: {
                        rgTabs.check(R.id.rb_wait_submit);
                        updateTabMarks(0);
                        ScrollUtils.scrollToButton(hsTabs, rbWaitSubmit);
                        break;
                    }
                    case 1: {
                        rgTabs.check(R.id.rb_wait_check);
                        updateTabMarks(1);
                        ScrollUtils.scrollToButton(hsTabs, rbWaitCheck);
                        break;
                    }
                    case 2: {
                        rgTabs.check(R.id.rb_wait_test);
                        updateTabMarks(2);
                        ScrollUtils.scrollToButton(hsTabs, rbWaitTest);
                        break;
                    }
                    case 3: {
                        rgTabs.check(R.id.rb_wait_storage);
                        updateTabMarks(3);
                        ScrollUtils.scrollToButton(hsTabs, rbWaitStorage);
                        break;
                    }
                    case 4: {
                        rgTabs.check(R.id.rb_end);
                        updateTabMarks(4);
                        ScrollUtils.scrollToButton(hsTabs, rbEnd);
                        break;
                    }
                }
            }
        });

        // tab点击
        rlWaitSubmit.setOnClickListener(view -> onSubmitTabClick(view));
        // The remaining tabs follow the same pattern as the submit tab, each with its own page
        // index.
        rlWaitCheck.setOnClickListener(view -> onCheckTabClick(view));
        rlWaitTest.setOnClickListener(view -> onTestTabClick(view));
        rlWaitStorage.setOnClickListener(view -> onStorageTabClick(view));
        rlEnd.setOnClickListener(view -> onEndTabClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        divApply = findViewById(R.id.div_apply);
        divReason = findViewById(R.id.div_reason);
        viewMask = findViewById(R.id.view_mask);
        lineAnchor = findViewById(R.id.line_anchor);
        rgTabs = findViewById(R.id.rg_tabs);
        rlWaitSubmit = findViewById(R.id.rl_wait_submit);
        rbWaitSubmit = findViewById(R.id.rb_wait_submit);
        mkvWaitSubmit = findViewById(R.id.mkv_wait_submit);
        rlWaitCheck = findViewById(R.id.rl_wait_check);
        rbWaitCheck = findViewById(R.id.rb_wait_check);
        mkvWaitCheck = findViewById(R.id.mkv_wait_check);
        rlWaitTest = findViewById(R.id.rl_wait_test);
        rbWaitTest = findViewById(R.id.rb_wait_test);
        mkvWaitTest = findViewById(R.id.mkv_wait_test);
        rlWaitStorage = findViewById(R.id.rl_wait_storage);
        rbWaitStorage = findViewById(R.id.rb_wait_storage);
        mkvWaitStorage = findViewById(R.id.mkv_wait_storage);
        rlEnd = findViewById(R.id.rl_end);
        rbEnd = findViewById(R.id.rb_end);
        viewPager = findViewById(R.id.view_pager);
        hsTabs = rootView.findViewById(R.id.hs_tabs);
    }

    @Override
    protected void loadPage() {
        // Only the badge counts load here; the pages get their filters from setupPager.
        refreshCounts();
    }

    private void onSubmitTabClick(View view) {
        // Does nothing when this tab is already checked or showing; otherwise the animated
        // setCurrentItem also fires onPageSelected, which repeats the check and the badge update.
        if (rbWaitSubmit.isChecked() || viewPager.getCurrentItem() == 0) {
            return;
        }
        rgTabs.check(R.id.rb_wait_submit);
        updateTabMarks(0);
        viewPager.setCurrentItem(0, true);
    }

    private void onCheckTabClick(View view) {
        if (rbWaitCheck.isChecked() || viewPager.getCurrentItem() == 1) {
            return;
        }
        rgTabs.check(R.id.rb_wait_check);
        updateTabMarks(1);
        viewPager.setCurrentItem(1, true);
    }

    private void onTestTabClick(View view) {
        if (rbWaitTest.isChecked() || viewPager.getCurrentItem() == 2) {
            return;
        }
        rgTabs.check(R.id.rb_wait_test);
        updateTabMarks(2);
        viewPager.setCurrentItem(2, true);
    }

    private void onStorageTabClick(View view) {
        if (rbWaitStorage.isChecked() || viewPager.getCurrentItem() == 3) {
            return;
        }
        rgTabs.check(R.id.rb_wait_storage);
        updateTabMarks(3);
        viewPager.setCurrentItem(3, true);
    }

    private void onEndTabClick(View view) {
        if (rbEnd.isChecked() || viewPager.getCurrentItem() == 4) {
            return;
        }
        rgTabs.check(R.id.rb_end);
        updateTabMarks(4);
        viewPager.setCurrentItem(4, true);
    }

    /**
     * The badge of the given position is hidden; every other badge is shown only if its stored
     * number is above 0. Example: position 1 with submit count 3 and check count 2 shows the
     * submit badge and hides the check badge. The end tab has no badge to update.
     */
    private void updateTabMarks(int position) {
        mkvWaitSubmit.setVisibility(position == 0 ? View.GONE : (mkvWaitSubmit.getMarkNumber() > 0 ?
                View.VISIBLE : View.GONE));
        mkvWaitCheck.setVisibility(position == 1 ? View.GONE : (mkvWaitCheck.getMarkNumber() > 0 ?
                View.VISIBLE : View.GONE));
        mkvWaitTest.setVisibility(position == 2 ? View.GONE : (mkvWaitTest.getMarkNumber() > 0 ?
                View.VISIBLE : View.GONE));
        mkvWaitStorage.setVisibility(position == 3 ? View.GONE : (mkvWaitStorage.getMarkNumber() > 0 ?
                View.VISIBLE : View.GONE));
    }

    /**
     * Only applyId changes; the current reasonId is passed along unchanged.
     */
    private void onApplySelected(DropdownItem it) {
        applyId = it.getId();
        divApply.getTvTitle().setText(it.getName());

        // 刷新所有fgm
        reloadData(applyId, reasonId);
    }

    /**
     * The "all reasons" item gives a null reasonId.
     */
    private void onReasonSelected(DropdownItem it) {
        reasonId = it.getId();
        divReason.getTvTitle().setText(it.getName());

        // 刷新所有fgm
        reloadData(applyId, reasonId);
    }

    private void onApplyDismiss() {
        divApply.close();
    }

    /**
     * Before showing, item 0 ("all") is selected if nothing is selected yet, so the popup opens
     * with a highlighted entry. When closed, only the mask is hidden.
     */
    private void onApplyDropStatusChanged(DropItemView view, boolean isOn) {
        viewMask.setVisibility(isOn ? View.VISIBLE : View.GONE);

        if (isOn) {
            if (applyPop.getSelectedItem() == null) {
                applyPop.selected(0);
            }
            applyPop.show(lineAnchor);
        }
    }

    private void onReasonDismiss() {
        divReason.close();
    }

    /**
     * Same flow as the apply dropdown; item 0 here is the null-id "all reasons" entry.
     */
    private void onReasonDropStatusChanged(DropItemView view, boolean isOn) {
        viewMask.setVisibility(isOn ? View.VISIBLE : View.GONE);

        if (isOn) {
            if (reasonPop.getSelectedItem() == null) {
                reasonPop.selected(0);
            }
            reasonPop.show(lineAnchor);
        }
    }

    private void reloadData(String applyId, String reasonId) {
        // The fields are set before refreshCounts, which reads them rather than the parameters.
        this.applyId = applyId;
        this.reasonId = reasonId;

        // 刷新统计数据
        refreshCounts();

        // 刷新fgm数据
        for (int i = 0; i < fragments.size(); i++) {
            // Every page gets the new filters, not only the visible one.
            GF_BaseFragment fgm = fragments.get(i);
            fgm.updateData(applyId, reasonId);
        }
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        // Each page gets the current filters and its status index; this must run after applyId and
        // reasonId are set, as initData does.
        fragments.add(GF_NorroToListFragment.newInstance(applyId, reasonId, 0));
        fragments.add(GF_NorroToListFragment.newInstance(applyId, reasonId, 1));
        fragments.add(GF_NorroToListFragment.newInstance(applyId, reasonId, 2));
        fragments.add(GF_NorroToListFragment.newInstance(applyId, reasonId, 3));
        fragments.add(GF_NorroToListFragment.newInstance(applyId, reasonId, 4));

        // The last adapter argument is null.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments,
                null));
        viewPager.setCurrentItem(0);
    }

    /**
     * Refreshes the badge counts and reloads the page at pos with its existing filters. A pos
     * outside 0 to 4 throws from List.get; a page that is not a GF_NorroToListFragment is left
     * alone.
     */
    void refreshPage(int pos) {
        BaseFragment fgm = fragments.get(pos);
        if (fgm instanceof GF_NorroToListFragment) {
            refreshCounts();
            fgm.updateData();
        }
    }

    /**
     * 刷新各状态的条目数量
     */
    void refreshCounts() {
        // Counts are requested for the current user key, applyId and reasonId.
        // RxSchedulers.applySchedulers sets the threads the request and its callback run on.
        Api.getApi1().countReturnStateNum(UserUtils.getKey(), applyId, reasonId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CountReturnStateNumEntity>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable CountReturnStateNumEntity entity) {
                        super.dispose(code, entity);
                        // A code below 1 leaves every badge as it was.
                        if (code < 1) {
                            return;
                        }
                        // A successful response with no body sets all four badges to 0 and hides
                        // them. The end tab gets no count.
                        if (entity != null) {
                            // 待提交
                            updateMark(mkvWaitSubmit, 0, entity.getSubmitNum());
                            // 待审核
                            updateMark(mkvWaitCheck, 1, entity.getAuditNum());
                            // 待检验
                            updateMark(mkvWaitTest, 2, entity.getCheckNum());
                            // 待入库
                            updateMark(mkvWaitStorage, 3, entity.getStorageNum());
                        } else {
                            // 待提交
                            updateMark(mkvWaitSubmit, 0, 0);
                            // 待审核
                            updateMark(mkvWaitCheck, 1, 0);
                            // 待检验
                            updateMark(mkvWaitTest, 2, 0);
                            // 待入库
                            updateMark(mkvWaitStorage, 3, 0);
                        }
                    }
                });
    }

    private void updateMark(MarkView markView, int pos, int count) {
        // The number is stored even when the badge is hidden, so updateTabMarks can show it later
        // when the user changes tab.
        markView.setMarkNumber(count);
        // Hidden when the count is 0 or its page is current. Example: count 5 for position 2 while
        // page 0 is showing makes the badge visible and calls update.
        markView.setVisibility((count == 0 || viewPager.getCurrentItem() == pos) ? View.GONE :
                View.VISIBLE);

        if (markView.getVisibility() == View.VISIBLE) {
            markView.update();
        }
    }
}
