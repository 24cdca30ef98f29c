/*
 * Runs the excess material receive screen: a horizontal radio tab strip of five statuses kept in
 * step with a ViewPager of five list pages, a two-item dropdown filter, and count badges on four
 * tabs. Status numbers (0, 1, 2, 4, 5) differ from pager positions (0 to 4) and are translated
 * through toPageIndex and toTabIndex. Tab clicks and page swipes both end in checking the radio
 * and refreshing badge visibility, and a swipe also scrolls the strip. Picking a dropdown item
 * stores selectedId, reloads the badge counts from the server and pushes the new filter to every
 * page.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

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
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.model.CountMaterialReceiveEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;

/**
 * @desc : 超领
 */
public class GF_ExcessMaterialReceiveFragment extends GF_BaseFragment {
    private DropItemView div_apply;
    private View view_mask;
    private View line_anchor;
    private RadioGroup rg_tabs;
    private HorizontalScrollView hs_tabs;
    private RelativeLayout rl_wait_submit;
    private RelativeLayout rl_wait_prepare;
    private RelativeLayout rl_wait_use;
    private RadioButton rb_wait_submit;
    private RadioButton rb_wait_prepare;
    private RadioButton rb_wait_use;
    private MarkView mkv_wait_submit;
    private RelativeLayout rl_wait_check;
    private RadioButton rb_wait_check;
    private MarkView mkv_wait_check;
    private MarkView mkv_wait_prepare;
    private MarkView mkv_wait_use;
    private RelativeLayout rl_end;
    private RadioButton rb_end;
    private ViewPager view_pager;
    /**
     * Created in initData, so initEvent can only register its listeners after initData has run.
     */
    private DropdownItemPop<DropdownItem> dropdownPop;
    /**
     * 0.所有/1.我申请的
     */
    private String selectedId;
    /**
     * Sent to the count request and to every list page; the shown code only passes it through
     * unchanged.
     */
    private String mode = "2";
    /**
     * List position equals pager position; each page is built with its status type (0, 1, 2, 4,
     * 5).
     */
    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_receive_excess;
    }

    @Override
    public void initView(@Nullable Bundle state) {
        div_apply = findViewById(R.id.div_apply);
        view_mask = findViewById(R.id.view_mask);
        line_anchor = findViewById(R.id.line_anchor);
        rg_tabs = findViewById(R.id.rg_tabs);
        rl_wait_submit = findViewById(R.id.rl_wait_submit);
        rb_wait_submit = findViewById(R.id.rb_wait_submit);
        mkv_wait_submit = findViewById(R.id.mkv_wait_submit);
        rl_wait_check = findViewById(R.id.rl_wait_check);
        rb_wait_check = findViewById(R.id.rb_wait_check);
        mkv_wait_check = findViewById(R.id.mkv_wait_check);
        rl_wait_prepare = findViewById(R.id.rl_wait_prepare);
        rb_wait_prepare = findViewById(R.id.rb_wait_prepare);
        mkv_wait_prepare = findViewById(R.id.mkv_wait_prepare);
        rl_wait_use = findViewById(R.id.rl_wait_use);
        rb_wait_use = findViewById(R.id.rb_wait_use);
        mkv_wait_use = findViewById(R.id.mkv_wait_use);
        rl_end = findViewById(R.id.rl_end);
        rb_end = findViewById(R.id.rb_end);
        view_pager = findViewById(R.id.view_pager);
        hs_tabs = rootView.findViewById(R.id.hs_tabs);
    }

    public static GF_ExcessMaterialReceiveFragment newInstance() {
        Bundle args = new Bundle();

        GF_ExcessMaterialReceiveFragment fragment = new GF_ExcessMaterialReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Starts with the audit radio checked, matching pager page 1 that setupPages opens.
        rg_tabs.check(R.id.rb_wait_check);
        updateMarkVisibility(TAB_INDEX_WAIT_SUBMIT);

        List<DropdownItem> lists = new ArrayList<>();
        // The ids "0" and "1" become selectedId, which goes to the count request and the list
        // pages.
        lists.add(new DropdownItem(getString(R.string.all_apply_label), "0", true, true));
        lists.add(new DropdownItem(getString(R.string.mine_apply_label), "1", false, true));
        dropdownPop = new DropdownItemPop<>(mContext, lists);

        // Must be set before setupPages, because each page is created with it, and before
        // loadCounts, which sends it.
        selectedId = "0";
        setupPages();
        loadCounts();
    }

    /**
     * Tab numbers equal the TYPE_* status values rather than pager positions. Since 3 is unused,
     * WAIT_RECEIVE (4) lives on page 3 and END (5) on page 4.
     */
    private static final int TAB_INDEX_WAIT_SUBMIT = 0;
    private static final int TAB_INDEX_WAIT_AUDIT = 1;
    private static final int TAB_INDEX_WAIT_PREPARE = 2;
    private static final int TAB_INDEX_WAIT_RECEIVE = 4;
    private static final int TAB_INDEX_END = 5;

    @Override
    public void initEvent() {
        div_apply.setOnDropStatusChangeListener((view, opening) -> onDropStatusChanged(view, opening));
        dropdownPop.setOnItemSelectedListener(item -> onDropItemSelected(item));
        dropdownPop.setOnDismissListener(() -> onDropDismissed());
        view_pager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position is a pager index. Converting it lets the switch use the same constants
                // as the click handlers; for example, page 3 gives 4, the receive tab.
                switch (toTabIndex(position)) {
                    case TAB_INDEX_WAIT_SUBMIT: {
                        rg_tabs.check(R.id.rb_wait_submit);
                        updateMarkVisibility(TAB_INDEX_WAIT_SUBMIT);
                        // Only this listener scrolls the strip. A tab click reaches it because
                        // setCurrentItem to a different page fires onPageSelected.
                        ScrollUtils.scrollToButton(hs_tabs, rb_wait_submit);
                        break;
                    }
                    case TAB_INDEX_WAIT_AUDIT: {
                        rg_tabs.check(R.id.rb_wait_check);
                        updateMarkVisibility(TAB_INDEX_WAIT_AUDIT);
                        ScrollUtils.scrollToButton(hs_tabs, rb_wait_check);
                        break;
                    }
                    case TAB_INDEX_WAIT_PREPARE: {
                        rg_tabs.check(R.id.rb_wait_prepare);
                        updateMarkVisibility(TAB_INDEX_WAIT_PREPARE);
                        ScrollUtils.scrollToButton(hs_tabs, rb_wait_prepare);
                        break;
                    }
                    case TAB_INDEX_WAIT_RECEIVE: {
                        rg_tabs.check(R.id.rb_wait_use);
                        updateMarkVisibility(TAB_INDEX_WAIT_RECEIVE);
                        ScrollUtils.scrollToButton(hs_tabs, rb_wait_use);
                        break;
                    }
                    case TAB_INDEX_END: {
                        rg_tabs.check(R.id.rb_end);
                        updateMarkVisibility(TAB_INDEX_END);
                        ScrollUtils.scrollToButton(hs_tabs, rb_end);
                        break;
                    }
                }
            }
        });
        // Clicks land on the RelativeLayout wrappers around the radios, so each handler checks its
        // radio itself.
        rl_wait_submit.setOnClickListener(v -> onWaitSubmitClick(v));
        rl_wait_check.setOnClickListener(v -> onWaitCheckClick(v));
        rl_wait_prepare.setOnClickListener(v -> onWaitPrepareClick(v));
        rl_wait_use.setOnClickListener(v -> onWaitUseClick(v));
        rl_end.setOnClickListener(v -> onEndClick(v));
    }

    /**
     * Two early returns turn a repeated tap into a no-op: the radio is already checked, or the
     * pager is already on page 0. Otherwise the radio and badges update at once, and the animated
     * page change that follows repeats this in onPageSelected and scrolls the strip.
     */
    private void onWaitSubmitClick(View v) {
        if (rb_wait_submit.isChecked()) {
            return;
        }
        if (view_pager.getCurrentItem() == toPageIndex(TAB_INDEX_WAIT_SUBMIT)) {
            return;
        }
        rg_tabs.check(R.id.rb_wait_submit);
        updateMarkVisibility(TAB_INDEX_WAIT_SUBMIT);
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_WAIT_SUBMIT), true);
    }

    /**
     * Same pattern as onWaitSubmitClick for the audit tab on page 1.
     */
    private void onWaitCheckClick(View v) {
        if (rb_wait_check.isChecked()) {
            return;
        }
        if (view_pager.getCurrentItem() == toPageIndex(TAB_INDEX_WAIT_AUDIT)) {
            return;
        }
        rg_tabs.check(R.id.rb_wait_check);
        updateMarkVisibility(TAB_INDEX_WAIT_AUDIT);
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_WAIT_AUDIT), true);
    }

    /**
     * Same pattern for the prepare tab on page 2.
     */
    private void onWaitPrepareClick(View v) {
        if (rb_wait_prepare.isChecked()) {
            return;
        }

        if (view_pager.getCurrentItem() == toPageIndex(TAB_INDEX_WAIT_PREPARE)) {
            return;
        }
        rg_tabs.check(R.id.rb_wait_prepare);
        updateMarkVisibility(TAB_INDEX_WAIT_PREPARE);
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_WAIT_PREPARE), true);
    }

    /**
     * Same pattern for the receive tab: type 4 maps to page 3.
     */
    private void onWaitUseClick(View v) {
        if (rb_wait_use.isChecked()) {
            return;
        }

        if (view_pager.getCurrentItem() == toPageIndex(TAB_INDEX_WAIT_RECEIVE)) {
            return;
        }
        rg_tabs.check(R.id.rb_wait_use);
        updateMarkVisibility(TAB_INDEX_WAIT_RECEIVE);
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_WAIT_RECEIVE), true);
    }

    /**
     * Same pattern for the end tab: type 5 maps to page 4. The end tab has no badge.
     */
    private void onEndClick(View v) {
        if (rb_end.isChecked()) {
            return;
        }

        if (view_pager.getCurrentItem() == toPageIndex(TAB_INDEX_END)) {
            return;
        }
        rg_tabs.check(R.id.rb_end);
        updateMarkVisibility(TAB_INDEX_END);
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_END), true);
    }


    /**
     * 根据选中的 tab 显示/隐藏对应的 MarkView
     */
    private void updateMarkVisibility(int selectedTab) {
        // A badge shows only when its tab is not the selected one and its stored number is above
        // zero. Only the numbers last set by updateMark are read here; none are changed.
        mkv_wait_submit.setVisibility(selectedTab != TAB_INDEX_WAIT_SUBMIT && mkv_wait_submit.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkv_wait_check.setVisibility(selectedTab != TAB_INDEX_WAIT_AUDIT && mkv_wait_check.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkv_wait_prepare.setVisibility(selectedTab != TAB_INDEX_WAIT_PREPARE && mkv_wait_prepare.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkv_wait_use.setVisibility(selectedTab != TAB_INDEX_WAIT_RECEIVE && mkv_wait_use.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新单个 MarkView：设置数值、根据 tabPosition 是否是当前页决定可见性
     */
    private void updateMark(MarkView mark, int tabPosition, int count) {
        // The number is stored even while the badge is hidden, so updateMarkVisibility can show it
        // later once the user moves to another tab.
        mark.setMarkNumber(count);
        // The tab is converted to a pager position before comparing; for example, WAIT_RECEIVE 4
        // is compared with page 3.
        boolean isCurrent = view_pager.getCurrentItem() == toPageIndex(tabPosition);
        boolean shouldShow = count != 0 && !isCurrent;
        if (shouldShow) {
            mark.setVisibility(View.VISIBLE);
            mark.update();
        } else {
            mark.setVisibility(View.GONE);
        }
    }

    /**
     * Also called from refreshData and refreshPage. It sends the user key, mode and selectedId,
     * and switches the stream through RxSchedulers.ioToMain before the observer touches the badge
     * views.
     */
    void loadCounts() {
        Api.getApi1()
                .countMaterialReceiveRecords(UserUtils.getKey(), mode, selectedId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CountMaterialReceiveEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable CountMaterialReceiveEntity entity) {
                        super.dispose(code, entity);
                        // A code below 1 leaves the badges unchanged; only a code of 1 or more
                        // updates them.
                        if (code < 1) {
                            return;
                        }
                        if (entity != null) {
                            updateMark(mkv_wait_submit, TAB_INDEX_WAIT_SUBMIT, entity.getWaitSubmitNum());
                            updateMark(mkv_wait_check, TAB_INDEX_WAIT_AUDIT, entity.getWaitAuditNum());
                            updateMark(mkv_wait_prepare, TAB_INDEX_WAIT_PREPARE, entity.getWaitPrepareNum());
                            updateMark(mkv_wait_use, TAB_INDEX_WAIT_RECEIVE, entity.getWaitReceiveNum());
                        } else {
                            updateMark(mkv_wait_submit, TAB_INDEX_WAIT_SUBMIT, 0);
                            updateMark(mkv_wait_check, TAB_INDEX_WAIT_AUDIT, 0);
                            updateMark(mkv_wait_prepare, TAB_INDEX_WAIT_PREPARE, 0);
                            updateMark(mkv_wait_use, TAB_INDEX_WAIT_RECEIVE, 0);
                        }
                    }
                });
    }

    /**
     * The parameters shadow the fields and are copied into them first, so loadCounts sends the new
     * values.
     */
    private void refreshData(String selectedId, String mode) {
        this.selectedId = selectedId;
        this.mode = mode;
        loadCounts();

        // Requires setupPages to have filled fragments. Every page gets the same filter.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateData(selectedId, mode);
        }
    }

    private void setupPages() {
        fragments = new ArrayList<>();
        // The third argument is the status type, not the page index. This order fixes pages 0 to 4
        // for types 0, 1, 2, 4 and 5, matching toPageIndex.
        fragments.add(GF_MaterialReceiveListFragment.newInstance(selectedId, mode, 0));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(selectedId, mode, 1));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(selectedId, mode, 2));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(selectedId, mode, 4));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(selectedId, mode, 5));
        // The child fragment manager nests the pages inside this fragment.
        view_pager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
        // Opens page 1 without animation, in line with the audit radio checked in initData.
        view_pager.setCurrentItem(toPageIndex(TAB_INDEX_WAIT_AUDIT));
    }

    private void onDropStatusChanged(DropItemView view, boolean isOpening) {
        // The mask is visible only while the drop is open. Closing only hides it.
        view_mask.setVisibility(isOpening ? View.VISIBLE : View.GONE);
        if (isOpening) {
            // With no selection yet, the first item (id "0") is selected before the popup shows.
            if (dropdownPop.getSelectedItem() == null) {
                dropdownPop.selected(0);
            }
            dropdownPop.show(line_anchor);
        }
    }

    private void onDropItemSelected(DropdownItem item) {
        // The title shows the chosen item's name. mode passes through unchanged, so only the
        // applicant filter changes.
        selectedId = item.getId();
        div_apply.getTvTitle().setText(item.getName());
        refreshData(selectedId, mode);
    }

    private void onDropDismissed() {
        // Keeps the drop view's open state in step with the popup after it is dismissed.
        div_apply.closeDrop();
    }

    /**
     * Takes a status type, not a page index; for example, refreshPage(4) reloads page 3 and an
     * unknown value falls through to page 0. Counts are reloaded along with the page. Every page
     * built by setupPages passes the instanceof check.
     */
    void refreshPage(int tabPosition) {
        GF_BaseFragment fragment = fragments.get(toPageIndex(tabPosition));
        if (fragment instanceof GF_MaterialReceiveListFragment) {
            loadCounts();
            fragment.updateData();
        }
    }

    /**
     * [0.待提交,1.待审核,2.待备货,4.待收货,5.已结束]
     */
    private static final int TYPE_WAIT_SUBMIT = 0;
    private static final int TYPE_WAIT_AUDIT = 1;
    private static final int TYPE_WAIT_PREPARE = 2;

    private static final int TYPE_WAIT_RECEIVE = 4;
    private static final int TYPE_END = 5;

    /**
     * 页面索引 → tab 索引
     *
     * @param pageIndex 0~4 页面
     * @return 类型序号
     */
    private int toTabIndex(int pageIndex) {
        // default shares case 0, so any position outside 0 to 4 maps to WAIT_SUBMIT.
        switch (pageIndex) {
            default:
            case 0:
                return TYPE_WAIT_SUBMIT;
            case 1:
                return TYPE_WAIT_AUDIT;
            case 2:
                return TYPE_WAIT_PREPARE;
            case 3:
                return TYPE_WAIT_RECEIVE;
            case 4:
                return TYPE_END;
        }
    }

    /**
     * tab 索引 → 页面索引
     *
     * @param typeIndex 类型序号
     * @return 页面索引 0~4
     */
    private int toPageIndex(int typeIndex) {
        // This is the inverse of toTabIndex for the five types. default shares the first case, so
        // an unknown type such as 3 maps to page 0.
        switch (typeIndex) {
            default:
            case TYPE_WAIT_SUBMIT:
                return 0;
            case TYPE_WAIT_AUDIT:
                return 1;
            case TYPE_WAIT_PREPARE:
                return 2;
            case TYPE_WAIT_RECEIVE:
                return 3;
            case TYPE_END:
                return 4;
        }
    }
}
