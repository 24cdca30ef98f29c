/*
 * Hosts four material receive list pages in a ViewPager, one for each status 0, 2, 4 and 5, under
 * a radio tab row and a dropdown that filters by apply type ("0" or "1"). Status codes and pager
 * positions are converted by mapPositionToTab and getPagePosition, and tab clicks, swipes and
 * badge updates all go through that mapping. loadCounts fetches counts for the current applyScope
 * and applyType and sets badges on the first three tabs, and a badge stays hidden while its own
 * page is showing. Changing the filter goes through reloadData, which pushes the new values into
 * every page and fetches the counts again, while refreshPage refreshes a single page.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.CountMaterialReceiveEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;

public class GF_PlanMaterialReceiveFragment extends GF_BaseFragment {

    private DropItemView applyDropView;
    private View maskView;
    private DropdownItemPop<DropdownItem> dropdownPop;
    private View anchorView;
    private RadioGroup tabGroup;
    private HorizontalScrollView tabScroll;
    private RelativeLayout waitSubmitTab;
    private ViewPager viewPager;
    private RadioButton waitSubmitRadio;
    private MarkView waitSubmitMark;
    private RelativeLayout waitPrepareTab;
    private RadioButton waitPrepareRadio;
    private MarkView waitPrepareMark;
    private RelativeLayout waitUseTab;
    private RadioButton useRadio;
    private MarkView useMark;
    private RelativeLayout endTab;
    private RadioButton endRadio;
    /**
     * Indexed by pager position, so a status has to go through getPagePosition before it is used
     * as an index.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * Id of the chosen dropdown item. It starts as "0" and is sent with applyScope to the count
     * request and to every page.
     */
    private String applyType;
    /**
     * Second filter value. Only reloadData changes it, and the dropdown path passes it back
     * unchanged.
     */
    private String applyScope = "1";

    /**
     * The arguments bundle is empty, because all filter state is set up in initData.
     */
    public static GF_PlanMaterialReceiveFragment newInstance() {
        Bundle bundle = new Bundle();
        GF_PlanMaterialReceiveFragment fragment = new GF_PlanMaterialReceiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_receive_plan;
    }

    @Override
    public void initData() {
        // Starts on the wait-prepare tab, which matches setupPages moving the pager to position 1
        // (status 2).
        tabGroup.check(R.id.rb_wait_prepare);
        updateMarkVisibility(0);
        // The item ids "0" and "1" become applyType, and the first one matches the initial value
        // "0".
        List<DropdownItem> list = new ArrayList<>();
        list.add(new DropdownItem(getString(R.string.all_apply_label), "0", true, true));
        list.add(new DropdownItem(getString(R.string.mine_apply_label), "1", false, true));
        dropdownPop = new DropdownItemPop<>(mContext, list);

        // Set before setupPages because each page is created with the current applyType.
        applyType = "0";
        setupPages();
        loadCounts();
    }

    /**
     * Hides the badge of the active status and any badge whose number is 0, and shows the rest.
     * For example, active 2 with counts 3 and 5 shows the wait-submit badge and hides
     * wait-prepare. Status 5 has no badge, so passing 5 shows every nonzero badge.
     */
    private void updateMarkVisibility(int activeStatus) {
        waitSubmitMark.setVisibility(
            activeStatus != 0 && waitSubmitMark.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        waitPrepareMark.setVisibility(
            activeStatus != 2 && waitPrepareMark.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
        useMark.setVisibility(
            activeStatus != 4 && useMark.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The number is stored even when the badge is hidden, so that updateMarkVisibility can reveal
     * it later when the user leaves that page. For example, key 2 while the pager is at position 1
     * stays hidden.
     */
    private void setMarkState(MarkView mark, int key, int value) {
        mark.setMarkNumber(value);
        if (value == 0 || this.viewPager.getCurrentItem() == getPagePosition(key)) {
            mark.setVisibility(View.GONE);
            return;
        }
        mark.setVisibility(View.VISIBLE);
        mark.update();
    }

    @Override
    public void initEvent() {
        applyDropView.setOnDropStatusChangeListener(this::onDropStatusChanged);
        dropdownPop.setOnItemSelectedListener(this::onApplyItemSelected);
        dropdownPop.setOnDismissListener(this::onDropDismissed);

        // Swipes keep the checked radio, the badges and the tab row scroll in step with the page.
        // The switch covers every value that mapPositionToTab can return.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int status = mapPositionToTab(position);
                switch (status) {
                    case 0:
                        tabGroup.check(R.id.rb_wait_submit);
                        updateMarkVisibility(0);
                        ScrollUtils.scrollToButton(tabScroll, waitSubmitRadio);
                        break;
                    case 2:
                        tabGroup.check(R.id.rb_wait_prepare);
                        updateMarkVisibility(2);
                        ScrollUtils.scrollToButton(tabScroll, waitPrepareRadio);
                        break;
                    case 4:
                        tabGroup.check(R.id.rb_wait_use);
                        updateMarkVisibility(4);
                        ScrollUtils.scrollToButton(tabScroll, useRadio);
                        break;
                    case 5:
                        tabGroup.check(R.id.rb_end);
                        updateMarkVisibility(5);
                        ScrollUtils.scrollToButton(tabScroll, endRadio);
                        break;
                    default:
                }
            }
        });

        waitSubmitTab.setOnClickListener(this::onWaitSubmitClick);
        waitPrepareTab.setOnClickListener(this::onWaitPrepareClick);
        waitUseTab.setOnClickListener(this::onWaitUseClick);
        endTab.setOnClickListener(this::onEndClick);
    }

    /**
     * A mask is shown while the popup is open, and on the first opening item 0 is selected if
     * nothing is selected yet.
     */
    private void onDropStatusChanged(View v, boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (dropdownPop.getSelectedItem() == null) {
                dropdownPop.selected(0);
            }
            dropdownPop.show(anchorView);
        }
    }

    private void onApplyItemSelected(DropdownItem item) {
        this.applyType = item.getId();
        applyDropView.getTvTitle().setText(item.getName());
        // The current applyScope is passed back, so only the apply type changes.
        reloadData(applyType, applyScope);
    }

    private void onDropDismissed() {
        applyDropView.collapse();
    }

    /**
     * Does nothing if this tab is already current. Otherwise setCurrentItem fires onPageSelected,
     * which repeats the check and also scrolls the tab row.
     */
    private void onWaitSubmitClick(View v) {
        if (!waitSubmitRadio.isChecked() && viewPager.getCurrentItem() != getPagePosition(0)) {
            tabGroup.check(R.id.rb_wait_submit);
            updateMarkVisibility(0);
            viewPager.setCurrentItem(getPagePosition(0), true);
        }
    }

    private void onWaitPrepareClick(View v) {
        if (!waitPrepareRadio.isChecked() && viewPager.getCurrentItem() != getPagePosition(2)) {
            tabGroup.check(R.id.rb_wait_prepare);
            updateMarkVisibility(2);
            viewPager.setCurrentItem(getPagePosition(2), true);
        }
    }

    private void onWaitUseClick(View v) {
        if (!useRadio.isChecked() && viewPager.getCurrentItem() != getPagePosition(4)) {
            tabGroup.check(R.id.rb_wait_use);
            updateMarkVisibility(4);
            viewPager.setCurrentItem(getPagePosition(4), true);
        }
    }

    private void onEndClick(View v) {
        if (!endRadio.isChecked() && viewPager.getCurrentItem() != getPagePosition(5)) {
            tabGroup.check(R.id.rb_end);
            updateMarkVisibility(5);
            viewPager.setCurrentItem(getPagePosition(5), true);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        applyDropView = findViewById(R.id.div_apply);
        maskView = findViewById(R.id.view_mask);
        anchorView = findViewById(R.id.line_anchor);
        tabGroup = findViewById(R.id.rg_tabs);
        waitSubmitTab = findViewById(R.id.rl_wait_submit);
        waitSubmitRadio = findViewById(R.id.rb_wait_submit);
        waitSubmitMark = findViewById(R.id.mkv_wait_submit);
        waitPrepareTab = findViewById(R.id.rl_wait_prepare);
        waitPrepareRadio = findViewById(R.id.rb_wait_prepare);
        waitPrepareMark = findViewById(R.id.mkv_wait_prepare);
        waitUseTab = findViewById(R.id.rl_wait_use);
        useRadio = findViewById(R.id.rb_wait_use);
        useMark = findViewById(R.id.mkv_wait_use);
        endTab = findViewById(R.id.rl_end);
        endRadio = findViewById(R.id.rb_end);
        viewPager = findViewById(R.id.view_pager);
        tabScroll = rootView.findViewById(R.id.hs_tabs);
    }

    // Pager position to status: 0 -> 0, 1 -> 2, 2 -> 4, 3 -> 5
    private int mapPositionToTab(int position) {
        // Any position outside 1 to 3 falls back to status 0.
        switch (position) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 5;
            case 0:
            default:
                return 0;
        }
    }

    // Status to pager position, the inverse of mapPositionToTab
    private int getPagePosition(int status) {
        // A status outside 2, 4 and 5, such as 1 or 3, goes to the first page.
        switch (status) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Refreshes the counts and then the one page for this status; for example, refreshPage(4)
     * updates fragments.get(2). setupPages must have run first, or fragments is still null.
     */
    void refreshPage(int status) {
        int position = getPagePosition(status);
        GF_BaseFragment fragment = fragments.get(position);
        if (fragment instanceof GF_MaterialReceiveListFragment) {
            loadCounts();
            fragment.updateData();
        }
    }

    private void reloadData(String applyType, String materialType) {
        // Both fields are stored before loadCounts because the count request reads the fields, not
        // these parameters.
        this.applyType = applyType;
        this.applyScope = materialType;
        loadCounts();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateData(applyType, materialType);
        }
    }

    /**
     * The order of adds fixes each status's pager position and has to stay consistent with the two
     * mapping methods.
     */
    private void setupPages() {
        fragments = new ArrayList<>();
        fragments.add(GF_MaterialReceiveListFragment.newInstance(applyType, applyScope, 0));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(applyType, applyScope, 2));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(applyType, applyScope, 4));
        fragments.add(GF_MaterialReceiveListFragment.newInstance(applyType, applyScope, 5));
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
        // Jumps to the wait-prepare page without animation.
        viewPager.setCurrentItem(getPagePosition(2));
    }

    void loadCounts() {
        // The request takes applyScope before applyType.
        Api.getApi1()
            .countMaterialReceiveRecords(UserUtils.getKey(), applyScope, applyType)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new ResponseObserver<CountMaterialReceiveEntity>(this, ResourceUtils.getResponseErrorText()) {

                @Override
                public void dispose(int code, @Nullable CountMaterialReceiveEntity data) {
                    super.dispose(code, data);
                    // On failure the badges keep their old numbers, while a success with null data
                    // clears all three. The end tab has no badge.
                    if (code < 1) {
                        return;
                    }
                    if (data != null) {
                        setMarkState(waitSubmitMark, 0, data.getWaitSubmitNum());
                        setMarkState(waitPrepareMark, 2, data.getWaitPrepareNum());
                        // The wait-receive count feeds the badge of the status 4 tab.
                        setMarkState(useMark, 4, data.getWaitReceiveNum());
                    } else {
                        setMarkState(waitSubmitMark, 0, 0);
                        setMarkState(waitPrepareMark, 2, 0);
                        setMarkState(useMark, 4, 0);
                    }
                }
            });
    }
}
