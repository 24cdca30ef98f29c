/*
 * Runs a screen with two dropdown filters, type and apply, above a five-page ViewPager whose tabs
 * are radio buttons in a horizontal scroll strip. Picking a filter stores its id in typeId or
 * applyId, using null when the id is Constants.ALL_ID. It then reloads the badge counts and passes
 * both filters to every child page through updateData. Tab clicks and page swipes are kept in step
 * in both directions, and a count badge shows only when its count is above zero and its tab is not
 * the current one. initView must run before initData and initEvent, and initData must run before
 * initEvent because the popups are created there.
 */
package com.belnoria.xiaozhuge.module.unqualified;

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
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedMkvEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;

import rx.RxSchedulers;

/**
 * 不合格处理 容器
 **/
public class GF_DealWithUnqualifiedFragment extends GF_BaseFragment {

    private DropItemView typeDropView;
    private DropItemView applyDropView;
    /**
     * The mask is shared by both dropdowns. It is shown while either one is expanded and hidden
     * when it collapses.
     */
    private View maskView;
    /**
     * Both popups open anchored to this view.
     */
    private View anchorLine;
    private RadioGroup tabGroup;
    private RelativeLayout layoutWaitCheck;
    private RadioButton rbWaitCheck;
    private MarkView mkvWaitCheck;
    private RelativeLayout layoutCheckIng;
    private RadioButton rbCheckIng;
    private MarkView mkvCheckIng;
    private RelativeLayout layoutWaitAnalyse;
    private RadioButton rbWaitAnalyse;
    private MarkView mkvWaitAnalyse;
    private RelativeLayout layoutWaitConfirm;
    private RadioButton rbWaitConfirm;
    private MarkView mkvWaitConfirm;
    /**
     * The end tab has a layout and a radio button but no MarkView, so it never shows a count.
     */
    private RelativeLayout layoutEnd;
    private RadioButton rbEnd;
    private ViewPager viewPager;
    private HorizontalScrollView tabScrollView;
    /**
     * These popups are created in initData, and initEvent registers listeners on them, so initData
     * must run first.
     */
    private DropdownItemPop<DropdownItem> typePop;
    private DropdownItemPop<DropdownItem> applyPop;

    /**
     * The five pages are held in tab order. Indexes 0 to 4 match the pager positions used in the
     * page listener, the tab click handlers and the refresh methods.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * These hold the current filters, where null means unfiltered. They are read by loadMarkCounts
     * and handed to the child pages.
     */
    private String typeId;
    private String applyId;

    /**
     * The arguments bundle is empty. The filters start as null, so the first pages and the first
     * count request are unfiltered.
     */
    public static GF_DealWithUnqualifiedFragment newInstance() {
        GF_DealWithUnqualifiedFragment fragment = new GF_DealWithUnqualifiedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // The first tab is checked by hand before the pager exists. updateTabMarks(0) hides its
        // badge, and each other badge shows only if its stored number is already above zero.
        tabGroup.check(R.id.rb_wait_check);
        updateTabMarks(0);

        typePop = new DropdownItemPop<>(mContext);
        applyPop = new DropdownItemPop<>(mContext);

        // setupPager reads typeId and applyId, which are still null at this point.
        setupPager();
    }

    @Override
    public void initEvent() {
        typeDropView.setOnClickListener(this::onTypeClick);
        // The click handler only fills the data and expands the drop view. toggleTypePop,
        // registered here as the drop-status listener, is what shows the popup and the mask.
        typeDropView.setOnDropStatusChangeListener(this::toggleTypePop);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        // Dismissing the popup collapses the drop view, so its expanded state stays in step with
        // the popup.
        typePop.setOnDismissListener(this::onTypePopDismiss);

        applyDropView.setOnClickListener(this::onApplyClick);
        applyDropView.setOnDropStatusChangeListener(this::toggleApplyPop);
        applyPop.setOnItemSelectedListener(this::onApplySelected);
        applyPop.setOnDismissListener(this::onApplyPopDismiss);

        // Swipes land here, and so do setCurrentItem calls made by the tab handlers. Each case
        // checks the matching radio button, hides that tab's badge and scrolls the strip so the
        // button is visible. Positions outside 0 to 4 are ignored.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_wait_check);
                        updateTabMarks(0);
                        ScrollUtils.scrollToButton(tabScrollView, rbWaitCheck);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_check_ing);
                        updateTabMarks(1);
                        ScrollUtils.scrollToButton(tabScrollView, rbCheckIng);
                        break;
                    case 2:
                        tabGroup.check(R.id.rb_wait_analyse);
                        updateTabMarks(2);
                        ScrollUtils.scrollToButton(tabScrollView, rbWaitAnalyse);
                        break;
                    case 3:
                        tabGroup.check(R.id.rb_wait_confirm);
                        updateTabMarks(3);
                        ScrollUtils.scrollToButton(tabScrollView, rbWaitConfirm);
                        break;
                    case 4:
                        tabGroup.check(R.id.rb_end);
                        updateTabMarks(4);
                        ScrollUtils.scrollToButton(tabScrollView, rbEnd);
                        break;
                    default:
                        break;
                }
            }
        });

        // Clicks are bound to the layouts that wrap each radio button and its badge, not to the
        // buttons themselves.
        layoutWaitCheck.setOnClickListener(this::onWaitCheckTabClick);
        layoutCheckIng.setOnClickListener(this::onCheckIngTabClick);
        layoutWaitAnalyse.setOnClickListener(this::onWaitAnalyseTabClick);
        layoutWaitConfirm.setOnClickListener(this::onWaitConfirmTabClick);
        layoutEnd.setOnClickListener(this::onEndTabClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every view used by initData, initEvent and the mark setters is looked up here, so
        // initView has to run before any of them.
        typeDropView = rootView.findViewById(R.id.div_type);
        applyDropView = rootView.findViewById(R.id.div_apply);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorLine = rootView.findViewById(R.id.line_anchor);
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        layoutWaitCheck = rootView.findViewById(R.id.rl_wait_check);
        rbWaitCheck = rootView.findViewById(R.id.rb_wait_check);
        mkvWaitCheck = rootView.findViewById(R.id.mkv_wait_check);
        layoutCheckIng = rootView.findViewById(R.id.rl_check_ing);
        rbCheckIng = rootView.findViewById(R.id.rb_check_ing);
        mkvCheckIng = rootView.findViewById(R.id.mkv_check_ing);
        layoutWaitAnalyse = rootView.findViewById(R.id.rl_wait_analyse);
        rbWaitAnalyse = rootView.findViewById(R.id.rb_wait_analyse);
        mkvWaitAnalyse = rootView.findViewById(R.id.mkv_wait_analyse);
        layoutWaitConfirm = rootView.findViewById(R.id.rl_wait_confirm);
        rbWaitConfirm = rootView.findViewById(R.id.rb_wait_confirm);
        mkvWaitConfirm = rootView.findViewById(R.id.mkv_wait_confirm);
        layoutEnd = rootView.findViewById(R.id.rl_end);
        rbEnd = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabScrollView = rootView.findViewById(R.id.hs_tabs);
    }

    @Override
    protected void loadPage() {
        loadMarkCounts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_deal_with_unqualified;
    }

    /**
     * The option list is built only on the first click, when getData() is still null. Later clicks
     * reuse it, so the earlier selection is kept. The type ids run from "0" to "4", and the "all"
     * entry carries Constants.ALL_ID, which onTypeSelected turns into null.
     */
    private void onTypeClick(View v) {
        if (typePop.getData() == null) {
            List<DropdownItem> data = new ArrayList<>();
            data.add(new DropdownItem(getString(R.string.all_type), Constants.ALL_ID, false, true));
            data.add(new DropdownItem(getString(R.string.incoming_inspection_text), "0", false, true));
            data.add(new DropdownItem(getString(R.string.process_inspection_text), "1", false, true));
            data.add(new DropdownItem(getString(R.string.finished_product_inspection_text), "2", false, true));
            data.add(new DropdownItem(getString(R.string.customer_complaints_text), "3", false, true));
            data.add(new DropdownItem(getString(R.string.other_label), "4", false, true));
            typePop.resetPop(data);
            typeDropView.expand();
        } else {
            typeDropView.expand();
        }
    }

    /**
     * The list is built once, as for the type filter. Display order differs from id order:
     * position 1 carries id "2" and position 2 carries id "1".
     */
    private void onApplyClick(View v) {
        if (applyPop.getData() == null) {
            List<DropdownItem> data = new ArrayList<>();
            data.add(new DropdownItem(getString(R.string.all_data_text), "0", false, true));
            data.add(new DropdownItem(getString(R.string.mine_dispose_label), "2", false, true));
            data.add(new DropdownItem(getString(R.string.mine_apply_label), "1", false, true));
            applyPop.resetPop(data);
            applyDropView.expand();
        } else {
            applyDropView.expand();
        }
    }

    /**
     * With show set to false, this only hides the mask. On the first show, when nothing is
     * selected yet, index 0 is selected so the popup opens with a highlighted entry.
     */
    private void toggleTypePop(View v, boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (typePop.getSelectedItem() == null) {
                typePop.selected(0);
            }
            typePop.show(anchorLine);
        }
    }

    /**
     * This mirrors toggleTypePop for the apply popup and shares the same mask and anchor.
     */
    private void toggleApplyPop(View v, boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (applyPop.getSelectedItem() == null) {
                applyPop.selected(0);
            }
            applyPop.show(anchorLine);
        }
    }

    private void onTypeSelected(DropdownItem item) {
        // 选择“全部”时不传过滤条件
        typeId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        // Example: picking the item with id "1" sets typeId to "1" and shows that item's name in
        // the drop view. The current applyId is passed along unchanged.
        typeDropView.getTvTitle().setText(item.getName());
        filterData(typeId, applyId);
    }

    private void onApplySelected(DropdownItem item) {
        // The same rule as the type filter applies: Constants.ALL_ID becomes null, and the other
        // filter keeps its current value.
        applyId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        applyDropView.getTvTitle().setText(item.getName());
        filterData(typeId, applyId);
    }

    private void onTypePopDismiss() {
        typeDropView.collapse();
    }

    private void onApplyPopDismiss() {
        applyDropView.collapse();
    }

    private void onWaitCheckTabClick(View v) {
        // The handler returns early if the tab is already checked or the pager is already on page
        // 0. Otherwise it checks the tab, refreshes the badges and scrolls the pager. Because the
        // page changes, onPageSelected then runs too and scrolls the tab strip.
        if (rbWaitCheck.isChecked() || viewPager.getCurrentItem() == 0) {
            return;
        }
        tabGroup.check(R.id.rb_wait_check);
        updateTabMarks(0);
        viewPager.setCurrentItem(0, true);
    }

    /**
     * This handler follows the same pattern for page 1, and the next three do the same for pages
     * 2, 3 and 4.
     */
    private void onCheckIngTabClick(View v) {
        if (rbCheckIng.isChecked() || viewPager.getCurrentItem() == 1) {
            return;
        }
        tabGroup.check(R.id.rb_check_ing);
        updateTabMarks(1);
        viewPager.setCurrentItem(1, true);
    }

    private void onWaitAnalyseTabClick(View v) {
        if (rbWaitAnalyse.isChecked() || viewPager.getCurrentItem() == 2) {
            return;
        }
        tabGroup.check(R.id.rb_wait_analyse);
        updateTabMarks(2);
        viewPager.setCurrentItem(2, true);
    }

    private void onWaitConfirmTabClick(View v) {
        if (rbWaitConfirm.isChecked() || viewPager.getCurrentItem() == 3) {
            return;
        }
        tabGroup.check(R.id.rb_wait_confirm);
        updateTabMarks(3);
        viewPager.setCurrentItem(3, true);
    }

    /**
     * The end tab has no badge of its own, but updateTabMarks(4) still reveals each of the other
     * four badges whose count is above zero.
     */
    private void onEndTabClick(View v) {
        if (rbEnd.isChecked() || viewPager.getCurrentItem() == 4) {
            return;
        }
        tabGroup.check(R.id.rb_end);
        updateTabMarks(4);
        viewPager.setCurrentItem(4, true);
    }

    /**
     * A badge is visible only if its tab is not the given position and its stored number is above
     * zero. Example: at position 2, a wait-check count of 3 shows, a wait-analyse count of 5 hides
     * because that tab is current, and any count of 0 hides.
     */
    private void updateTabMarks(int position) {
        mkvWaitCheck.setVisibility(position != 0 && mkvWaitCheck.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkvCheckIng.setVisibility(position != 1 && mkvCheckIng.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkvWaitAnalyse.setVisibility(position != 2 && mkvWaitAnalyse.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        mkvWaitConfirm.setVisibility(position != 3 && mkvWaitConfirm.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The order of these adds fixes each page's index, which the refresh methods and the tab
     * handlers depend on. The filters are whatever typeId and applyId hold at call time.
     */
    private void setupPager() {
        fragments = new ArrayList<>();
        fragments.add(GF_UnqualifiedWaitCheckFragment.newInstance(typeId, applyId));
        fragments.add(GF_UnqualifiedCheckIngFragment.newInstance(typeId, applyId));
        fragments.add(GF_UnqualifiedWaitAnalyseFragment.newInstance(typeId, applyId));
        fragments.add(GF_UnqualifiedWaitConfirmFragment.newInstance(typeId, applyId));
        fragments.add(GF_UnqualifiedEndFragment.newInstance(typeId, applyId));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * The parameters share names with the fields and are copied into them first. loadMarkCounts
     * reads the fields, so without the copy the count request would use the old filters.
     */
    private void filterData(String typeId, String applyId) {
        this.typeId = typeId;
        this.applyId = applyId;
        loadMarkCounts();
        // Every page receives the new filter pair, not only the visible one.
        for (int i = 0; i < fragments.size(); i++) {
            GF_BaseFragment fragment = fragments.get(i);
            fragment.updateData(typeId, applyId);
        }
    }

    /**
     * This is package-private, so other classes in this package can call it. It reloads all counts
     * but refreshes only page 0. The instanceof check skips the list refresh if index 0 holds
     * another type.
     */
    void refreshWaitCheckList() {
        loadMarkCounts();

        BaseFragment fragment = fragments.get(0);
        if (fragment instanceof GF_UnqualifiedWaitCheckFragment) {
            ((GF_UnqualifiedWaitCheckFragment) fragment).updateData();
        }
    }

    /**
     * The same as refreshWaitCheckList, applied to page 1.
     */
    void refreshCheckIngList() {
        loadMarkCounts();

        BaseFragment fragment = fragments.get(1);
        if (fragment instanceof GF_UnqualifiedCheckIngFragment) {
            ((GF_UnqualifiedCheckIngFragment) fragment).updateData();
        }
    }

    /**
     * The same as refreshWaitCheckList, applied to page 2.
     */
    void refreshWaitAnalyseList() {
        loadMarkCounts();

        BaseFragment fragment = fragments.get(2);
        if (fragment instanceof GF_UnqualifiedWaitAnalyseFragment) {
            ((GF_UnqualifiedWaitAnalyseFragment) fragment).updateData();
        }
    }

    /**
     * The same as refreshWaitCheckList, applied to page 3.
     */
    void refreshWaitConfirmList() {
        loadMarkCounts();

        BaseFragment fragment = fragments.get(3);
        if (fragment instanceof GF_UnqualifiedWaitConfirmFragment) {
            ((GF_UnqualifiedWaitConfirmFragment) fragment).updateData();
        }
    }

    /**
     * This reloads page 4. It still reloads all counts, although the end tab has no badge.
     */
    void refreshEndList() {
        loadMarkCounts();

        BaseFragment fragment = fragments.get(4);
        if (fragment instanceof GF_UnqualifiedEndFragment) {
            ((GF_UnqualifiedEndFragment) fragment).updateData();
        }
    }

    /**
     * The request uses the current fields, so callers must set typeId and applyId before calling.
     * The response fills the four badges and leaves the end tab out.
     */
    void loadMarkCounts() {
        Api.getApi1()
                .productDefectiveNum(UserUtils.getKey(), this.typeId, this.applyId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UnqualifiedMkvEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int status, @Nullable UnqualifiedMkvEntity entity) {
                        // super.dispose runs first on every response, before the status check.
                        super.dispose(status, entity);
                        // A status below 1 leaves the existing badges as they are.
                        if (status < 1) {
                            return;
                        }
                        if (entity != null) {
                            setWaitCheckMark(entity.getWaitCheck());
                            setCheckIngMark(entity.getChecking());
                            setWaitAnalyseMark(entity.getWaitAnalyse());
                            setWaitConfirmMark(entity.getWaitConfirm());
                        } else {
                            setWaitCheckMark(0);
                            setCheckIngMark(0);
                            setWaitAnalyseMark(0);
                            setWaitConfirmMark(0);
                        }
                    }
                });
    }

    /**
     * The number is stored even while the badge is hidden, so updateTabMarks can show it later.
     * Example: a count of 4 while on page 0 is stored and hidden, and moving to page 1 runs
     * updateTabMarks(1), which sees 4 and shows it. update() is called only on this visible
     * branch.
     */
    private void setWaitCheckMark(int number) {
        mkvWaitCheck.setMarkNumber(number);
        if (number == 0 || viewPager.getCurrentItem() == 0) {
            mkvWaitCheck.setVisibility(View.GONE);
        } else {
            mkvWaitCheck.setVisibility(View.VISIBLE);
            mkvWaitCheck.update();
        }
    }

    /**
     * The same rule as setWaitCheckMark applies, with page 1 as the hiding position.
     */
    private void setCheckIngMark(int number) {
        mkvCheckIng.setMarkNumber(number);
        if (number == 0 || viewPager.getCurrentItem() == 1) {
            mkvCheckIng.setVisibility(View.GONE);
        } else {
            mkvCheckIng.setVisibility(View.VISIBLE);
            mkvCheckIng.update();
        }
    }

    /**
     * The same rule as setWaitCheckMark applies, with page 2 as the hiding position.
     */
    private void setWaitAnalyseMark(int number) {
        mkvWaitAnalyse.setMarkNumber(number);
        if (number == 0 || viewPager.getCurrentItem() == 2) {
            mkvWaitAnalyse.setVisibility(View.GONE);
        } else {
            mkvWaitAnalyse.setVisibility(View.VISIBLE);
            mkvWaitAnalyse.update();
        }
    }

    /**
     * The same rule as setWaitCheckMark applies, with page 3 as the hiding position.
     */
    private void setWaitConfirmMark(int number) {
        mkvWaitConfirm.setMarkNumber(number);
        if (number == 0 || viewPager.getCurrentItem() == 3) {
            mkvWaitConfirm.setVisibility(View.GONE);
        } else {
            mkvWaitConfirm.setVisibility(View.VISIBLE);
            mkvWaitConfirm.update();
        }
    }
}
