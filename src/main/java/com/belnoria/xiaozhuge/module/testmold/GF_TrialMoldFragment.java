/*
 * Hosts six child list pages in a pager, with a row of radio tabs above it, count badges on five
 * of the tabs, and two dropdown filters (mold and type). initData reads the arguments, builds the
 * filter lists and creates the child pages, and initEvent then wires tabs, pager and dropdowns to
 * those objects. Tab clicks and pager swipes both go through applyTabVisibility and the pager's
 * current item, so the checked tab, the hidden badge and the visible page stay in step. Filter
 * choices go through applyFilter, which updates the shared moldId and typeId fields that
 * loadStatusCounts and every child page read.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.model.StatusCount;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

public class GF_TrialMoldFragment extends GF_BaseFragment {

    /**
     * Stores the values under the same keys initData reads back; passing isScanMold true fixes the
     * mold to moldId and leaves the mold dropdown unwired.
     */
    public static GF_TrialMoldFragment newInstance(String moldId, String moldName, boolean isScanMold) {
        GF_TrialMoldFragment fragment = new GF_TrialMoldFragment();
        Bundle args = fragment.getOrCreateArguments();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putBoolean("isScanMold", isScanMold);
        return fragment;
    }

    private String moldId;
    private String moldName;

    /**
     * Read from the arguments in initData; while it is true, moldItems and moldPop stay null, so
     * every path that touches them checks this flag first.
     */
    public boolean scanMold = false;

    /**
     * Child pages in tab order 0 to 5; the click handlers, onPageSelected and the refresh methods
     * all rely on each page sitting at its tab's index.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * Mold dropdown entries; index 0 always holds the "-1" placeholder, so a size of 1 means the
     * options have not been fetched yet.
     */
    private List<DropdownItem> moldItems;
    private DropdownItemPop<DropdownItem> moldPop;
    private DropItemView moldDropView;

    /**
     * Type filter id passed to the counts request and to every child page; starts as "0", the
     * all-data entry.
     */
    private String typeId;
    private DropdownItemPop<DropdownItem> typePop;
    private DropItemView typeDropView;

    private LinearLayout chooseLayout;
    private View anchorView;
    private View maskView;

    private RadioGroup tabGroup;
    private HorizontalScrollView tabScrollView;

    private RelativeLayout backLayout;
    private MarkView backMark;
    private RadioButton backRadio;

    private RelativeLayout checkLayout;
    private MarkView checkMark;
    private RadioButton checkRadio;

    private RelativeLayout waitTrialMoldLayout;
    private MarkView waitTrialMoldMark;
    private RadioButton waitTrialMoldRadio;

    private RelativeLayout trialMoldIngLayout;
    private MarkView trialMoldIngMark;
    private RadioButton trialMoldIngRadio;

    private RelativeLayout conclusionLayout;
    private MarkView conclusionMark;
    private RadioButton conclusionRadio;

    private RelativeLayout endLayout;
    private RadioButton endRadio;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_trial_mold;
    }

    @Override
    public void initEvent() {
        // The click is taken by each tab's surrounding layout, not by the radio button inside it.
        backLayout.setOnClickListener(this::onBackTabClick);
        checkLayout.setOnClickListener(this::onCheckTabClick);
        waitTrialMoldLayout.setOnClickListener(this::onWaitTrialTabClick);
        trialMoldIngLayout.setOnClickListener(this::onTrialIngTabClick);
        conclusionLayout.setOnClickListener(this::onConclusionTabClick);
        endLayout.setOnClickListener(this::onEndTabClick);
        // A swipe changes the page without any tab click, so this listener checks the matching
        // radio, refreshes the badges and scrolls the tab row. Tab clicks also end up here,
        // because ViewPager calls onPageSelected when setCurrentItem changes the page.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        tabGroup.check(R.id.rb_back);
                        applyTabVisibility(0);
                        ScrollUtils.scrollToButton(tabScrollView, backRadio);
                    }
                    break;
                    case 1: {
                        tabGroup.check(R.id.rb_check);
                        applyTabVisibility(1);
                        ScrollUtils.scrollToButton(tabScrollView, checkRadio);
                    }
                    break;
                    case 2: {
                        tabGroup.check(R.id.rb_wait_trial_mold);
                        applyTabVisibility(2);
                        ScrollUtils.scrollToButton(tabScrollView, waitTrialMoldRadio);
                    }
                    break;
                    case 3: {
                        tabGroup.check(R.id.rb_trial_mold_ing);
                        applyTabVisibility(3);
                        ScrollUtils.scrollToButton(tabScrollView, trialMoldIngRadio);
                    }
                    break;
                    case 4: {
                        tabGroup.check(R.id.rb_conclusion);
                        applyTabVisibility(4);
                        ScrollUtils.scrollToButton(tabScrollView, conclusionRadio);
                    }
                    break;
                    case 5: {
                        tabGroup.check(R.id.rb_end);
                        // The end tab has no badge, so index 5 hides none and shows every badge
                        // whose count is above zero.
                        applyTabVisibility(5);
                        ScrollUtils.scrollToButton(tabScrollView, endRadio);
                    }
                    break;
                }
            }
        });
        // moldPop is only built by initData in the non-scan case, so this wiring needs initData to
        // have already run and read isScanMold.
        if (!scanMold) {
            moldDropView.setOnDropStatusChangeListener(this::onMoldDropStatusChanged);
            moldPop.setOnItemSelectedListener(this::onMoldSelected);
            moldPop.setOnDismissListener(this::onMoldDismiss);
        }

        // typePop is also created in initData; if initEvent ran before it, this line would throw a
        // NullPointerException.
        typeDropView.setOnDropStatusChangeListener(this::onTypeDropStatusChanged);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypeDismiss);
    }

    @Override
    public void initData() {
        chooseLayout.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments bundle, scanMold stays false and moldId and moldName stay null,
            // which is the unfiltered state.
            scanMold = bundle.getBoolean("isScanMold");
            moldId = bundle.getString("moldId");
            moldName = bundle.getString("moldName");
        }
        if (!scanMold) {
            moldItems = new ArrayList<>();
            // "-1" stands for all molds
            String allData = getString(R.string.all_mold);
            moldItems.add(new DropdownItem(allData, "-1", true));
            moldPop = new DropdownItemPop<>(mContext, true, moldItems);

            moldDropView.getTvTitle().setText(allData);
        } else {
            // In scan mode the title shows the passed mold name, and moldItems and moldPop are
            // never created.
            moldDropView.getTvTitle().setText(moldName);
        }
        typeId = "0";
        typeDropView.getTvTitle().setText(getString(R.string.all_data_text));
        List<DropdownItem> typeItems = new ArrayList<>();
        // These ids ("0", "2", "1") are what onTypeSelected stores as typeId and sends with the
        // requests.
        typeItems.add(new DropdownItem(getString(R.string.all_data_text), "0", false, true));
        typeItems.add(new DropdownItem(getString(R.string.mine_dispose_label), "2", false, true));
        typeItems.add(new DropdownItem(getString(R.string.mine_apply_label), "1", false, true));
        typePop = new DropdownItemPop<>(mContext, typeItems);

        // Tab index 1 starts selected, which matches setCurrentItem(1) in setupPager; its own
        // badge is hidden from the start.
        tabGroup.check(R.id.rb_check);
        applyTabVisibility(1);
        setupPager();
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        // Each child gets the filter that is current at creation. Later changes reach it only
        // through updateData, called from applyFilter.
        fragments.add(GF_BackFragment.newInstance(moldId, moldName, typeId, scanMold));
        fragments.add(GF_WaitCheckFragment.newInstance(moldId, moldName, typeId, scanMold));
        fragments.add(GF_WaitTrialMoldFragment.newInstance(moldId, moldName, typeId, scanMold));
        fragments.add(GF_TrialMoldIngFragment.newInstance(moldId, moldName, typeId, scanMold));
        fragments.add(GF_ConclusionFragment.newInstance(moldId, moldName, typeId, scanMold));
        fragments.add(GF_EndFragment.newInstance(moldId, moldName, typeId, scanMold));

        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void loadPage() {
        // Counts are reloaded on every page load, but mold options are fetched only while the list
        // holds nothing except its placeholder.
        loadStatusCounts();
        // only the "all molds" entry present: mold options not loaded yet
        if (!scanMold && moldItems.size() <= 1) {
            loadMoldOptions();
        }
    }

    /**
     * A badge shows only when its tab is not selected and its count is above zero. For example,
     * with index 2, a count of 3 on the first tab and 5 on the third, the first badge shows and
     * the third stays hidden.
     */
    private void applyTabVisibility(int index) {
        // the mark of the selected tab is hidden
        backMark.setVisibility(index == 0 || backMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
        checkMark.setVisibility(index == 1 || checkMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
        waitTrialMoldMark.setVisibility(index == 2 || waitTrialMoldMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
        trialMoldIngMark.setVisibility(index == 3 || trialMoldIngMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
        conclusionMark.setVisibility(index == 4 || conclusionMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Both dropdowns call this. Each passes the other filter's current value, so choosing a mold
     * keeps the type and choosing a type keeps the mold.
     */
    private void applyFilter(String moldId, String moldName, String typeId) {
        this.moldId = moldId;
        this.moldName = moldName;
        this.typeId = typeId;
        loadStatusCounts();
        // Every child page is updated, not just the visible one, so switching tabs later shows
        // data for the same filter.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateData(this.moldId, this.moldName, this.typeId);
        }
    }

    private void onBackTabClick(View view) {
        // A click on the tab already shown is ignored. Otherwise the badges are updated first, and
        // the animated page change then checks the radio and scrolls the row through
        // onPageSelected.
        if (backRadio.isChecked() || viewPager.getCurrentItem() == 0) {
            return;
        }
        applyTabVisibility(0);
        viewPager.setCurrentItem(0, true);
    }

    private void onTypeDropStatusChanged(DropItemView dropItemView, boolean selected) {
        // The mask covers the content while the dropdown is open and is hidden again when it
        // reports closed.
        maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            // Both popups open from the same anchor view.
            typePop.show(anchorView);
        }
    }

    private void onTypeSelected(DropdownItem item) {
        typeDropView.getTvTitle().setText(item.getName());
        // Only the type changes; the mold filter fields are passed through unchanged.
        String typeId = item.getId();
        applyFilter(moldId, moldName, typeId);
    }

    private void onTypeDismiss() {
        // Closing the drop view when the popup is dismissed keeps its open state in line with the
        // popup.
        typeDropView.closeDrop();
    }

    private void onMoldDropStatusChanged(DropItemView dropItemView, boolean selected) {
        maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            moldPop.show(anchorView);
        }
    }

    private void onMoldSelected(DropdownItem item) {
        moldDropView.getTvTitle().setText(item.getName());
        // "-1" means all molds, i.e. no mold filter
        String moldId = "-1".equals(item.getId()) ? null : item.getId();
        // A name is sent only with a real id. For "-1", both moldId and moldName become null;
        // typeId keeps its current value.
        applyFilter(moldId, moldId == null ? null : item.getName(), typeId);
    }

    private void onMoldDismiss() {
        moldDropView.closeDrop();
    }

    private void onCheckTabClick(View view) {
        if (checkRadio.isChecked() || viewPager.getCurrentItem() == 1) {
            return;
        }
        applyTabVisibility(1);
        viewPager.setCurrentItem(1, true);
    }

    private void onWaitTrialTabClick(View view) {
        if (waitTrialMoldRadio.isChecked() || viewPager.getCurrentItem() == 2) {
            return;
        }
        applyTabVisibility(2);
        viewPager.setCurrentItem(2, true);
    }

    private void onTrialIngTabClick(View view) {
        if (trialMoldIngRadio.isChecked() || viewPager.getCurrentItem() == 3) {
            return;
        }
        applyTabVisibility(3);
        viewPager.setCurrentItem(3, true);
    }

    private void onConclusionTabClick(View view) {
        if (conclusionRadio.isChecked() || viewPager.getCurrentItem() == 4) {
            return;
        }
        applyTabVisibility(4);
        viewPager.setCurrentItem(4, true);
    }

    private void onEndTabClick(View view) {
        // Same guard as the other tabs. The end page is index 5 and has no badge to hide.
        if (endRadio.isChecked() || viewPager.getCurrentItem() == 5) {
            return;
        }
        applyTabVisibility(5);
        viewPager.setCurrentItem(5, true);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        moldDropView = rootView.findViewById(R.id.div_mold);
        anchorView = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        typeDropView = rootView.findViewById(R.id.div_type);
        backLayout = rootView.findViewById(R.id.rl_back);
        backRadio = rootView.findViewById(R.id.rb_back);
        backMark = rootView.findViewById(R.id.mkv_back);
        checkLayout = rootView.findViewById(R.id.rl_check);
        checkRadio = rootView.findViewById(R.id.rb_check);
        checkMark = rootView.findViewById(R.id.mkv_check);
        waitTrialMoldLayout = rootView.findViewById(R.id.rl_wait_trial_mold);
        waitTrialMoldRadio = rootView.findViewById(R.id.rb_wait_trial_mold);
        waitTrialMoldMark = rootView.findViewById(R.id.mkv_wait_trial_mold);
        trialMoldIngLayout = rootView.findViewById(R.id.rl_trial_mold_ing);
        trialMoldIngRadio = rootView.findViewById(R.id.rb_trial_mold_ing);
        trialMoldIngMark = rootView.findViewById(R.id.mkv_trial_mold_ing);
        conclusionLayout = rootView.findViewById(R.id.rl_conclusion);
        conclusionRadio = rootView.findViewById(R.id.rb_conclusion);
        conclusionMark = rootView.findViewById(R.id.mkv_conclusion);
        endLayout = rootView.findViewById(R.id.rl_end);
        endRadio = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
        chooseLayout = rootView.findViewById(R.id.ll_choose);
        // Looked up through the fragment's own findViewById instead of rootView, unlike the other
        // views.
        tabScrollView = findViewById(R.id.hs_tabs);
    }

    private void loadMoldOptions() {
        // Requests dropdown option list "13" with the user key. The result is cached under a key
        // built from the method name and "13", and it expires after 5 * 60 * 1000 ms, that is
        // 300000 ms or five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int retCode, @Nullable List<DropdownItem> dropdownItems) {
                        // A return code below 1 leaves the current list (including the
                        // placeholder) untouched, so the size check in loadPage lets the next page
                        // load try again.
                        if (retCode < 1) {
                            return;
                        }
                        // The list is rebuilt with "all molds" always first, so the "-1" entry
                        // survives every reload. The loadPage() check relies on this.
                        moldItems.clear();
                        moldItems.add(new DropdownItem(getString(R.string.all_mold), "-1", true));
                        if (dropdownItems != null) {
                            moldItems.addAll(dropdownItems);
                        }
                        // The popup gets the rebuilt list so that its rows match moldItems.
                        moldPop.resetPop(moldItems);
                    }
                });
    }

    void loadStatusCounts() {
        // Reads the moldId and typeId fields at call time, so it must run after any filter
        // assignment, as it does in applyFilter.
        Requester.request(Api.getApi1().getProgressQuantityMoldTrial(UserUtils.getKey(), moldId, typeId))
                .subscribe(new ResponseObserver<StatusCount>(this) {
                    @Override
                    public void dispose(int retCode, @Nullable StatusCount statusEntity) {
                        // A null body, whatever the return code, sets all five counts to 0, which
                        // hides every badge. The end tab is never counted.
                        if (statusEntity != null) {
                            setBackMarkCount(statusEntity.getReturned());
                            setCheckMarkCount(statusEntity.getToBeReviewed());
                            setWaitTrialMarkCount(statusEntity.getModelToBeTested());
                            setTrialIngMarkCount(statusEntity.getInTrial());
                            setConclusionMarkCount(statusEntity.getConclusion());
                        } else {
                            setBackMarkCount(0);
                            setCheckMarkCount(0);
                            setWaitTrialMarkCount(0);
                            setTrialIngMarkCount(0);
                            setConclusionMarkCount(0);
                        }
                    }
                });
    }

    /**
     * Reloads the badges and asks page 0 to refresh; the instanceof check skips the call if
     * another page type sits there. It needs setupPager to have filled fragments first.
     */
    void refreshBackTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(0);
        if (fragment instanceof GF_BackFragment) {
            fragment.updateData();
        }
    }

    /**
     * Same as refreshBackTab, for page 1.
     */
    void refreshWaitCheckTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(1);
        if (fragment instanceof GF_WaitCheckFragment) {
            fragment.updateData();
        }
    }

    /**
     * Same as refreshBackTab, for page 2.
     */
    void refreshWaitTrialTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(2);
        if (fragment instanceof GF_WaitTrialMoldFragment) {
            fragment.updateData();
        }
    }

    /**
     * Same as refreshBackTab, for page 3.
     */
    void refreshTrialIngTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(3);
        if (fragment instanceof GF_TrialMoldIngFragment) {
            fragment.updateData();
        }
    }

    /**
     * Same as refreshBackTab, for page 4.
     */
    void refreshConclusionTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(4);
        if (fragment instanceof GF_ConclusionFragment) {
            fragment.updateData();
        }
    }

    /**
     * Same as refreshBackTab, for page 5; the end tab has no badge, but the counts for the other
     * tabs are still reloaded.
     */
    void refreshEndTab() {
        loadStatusCounts();
        BaseFragment fragment = fragments.get(5);
        if (fragment instanceof GF_EndFragment) {
            fragment.updateData();
        }
    }

    /**
     * Stores the number, then hides the badge when the count is 0 or its tab is the page on
     * screen. For example, with a count of 4 while page 2 is showing, a hidden badge becomes
     * visible and a visible one redraws through update().
     */
    private void setBackMarkCount(int count) {
        backMark.setMarkNumber(count);
        if (count == 0 || viewPager.getCurrentItem() == 0) {
            backMark.setVisibility(View.GONE);
        } else {
            // A hidden mark is only made visible. One already showing goes through update() instead.
            if (backMark.getVisibility() == View.GONE) {
                backMark.setVisibility(View.VISIBLE);
            } else {
                backMark.update();
            }
        }
    }

    /**
     * Same rule as setBackMarkCount, for tab index 1.
     */
    private void setCheckMarkCount(int count) {
        checkMark.setMarkNumber(count);
        if (count == 0 || viewPager.getCurrentItem() == 1) {
            checkMark.setVisibility(View.GONE);
        } else {
            if (checkMark.getVisibility() == View.GONE) {
                checkMark.setVisibility(View.VISIBLE);
            } else {
                checkMark.update();
            }
        }
    }

    /**
     * Same rule as setBackMarkCount, for tab index 2.
     */
    private void setWaitTrialMarkCount(int count) {
        waitTrialMoldMark.setMarkNumber(count);
        if (count == 0 || viewPager.getCurrentItem() == 2) {
            waitTrialMoldMark.setVisibility(View.GONE);
        } else {
            if (waitTrialMoldMark.getVisibility() == View.GONE) {
                waitTrialMoldMark.setVisibility(View.VISIBLE);
            } else {
                waitTrialMoldMark.update();
            }
        }
    }

    private void setTrialIngMarkCount(int count) {
        // Returns without storing the count when the badge view is null.
        if (trialMoldIngMark == null) {
            return;
        }
        trialMoldIngMark.setMarkNumber(count);
        if (count == 0 || viewPager.getCurrentItem() == 3) {
            trialMoldIngMark.setVisibility(View.GONE);
        } else {
            if (trialMoldIngMark.getVisibility() == View.GONE) {
                trialMoldIngMark.setVisibility(View.VISIBLE);
            } else {
                trialMoldIngMark.update();
            }
        }
    }

    /**
     * Same rule as setBackMarkCount for tab index 4, with the same early return on a null badge
     * view as setTrialIngMarkCount.
     */
    private void setConclusionMarkCount(int count) {
        if (conclusionMark == null) {
            return;
        }
        conclusionMark.setMarkNumber(count);
        if (count == 0 || viewPager.getCurrentItem() == 4) {
            conclusionMark.setVisibility(View.GONE);
        } else {
            if (conclusionMark.getVisibility() == View.GONE) {
                conclusionMark.setVisibility(View.VISIBLE);
            } else {
                conclusionMark.update();
            }
        }
    }
}
