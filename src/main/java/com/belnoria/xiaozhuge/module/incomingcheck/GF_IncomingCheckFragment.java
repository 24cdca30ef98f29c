/*
 * Shows three pages of incoming check lists (waiting, in progress, ended) beneath a material
 * dropdown and a date-range picker, and keeps the shared filter in materialId, startDate and
 * endDate. Any filter change goes through applyFilter, which reloads the badge counts and pushes
 * the filter to every page as day-formatted strings. loadCheckCounts fills the badges on the first
 * two tabs, and updateMarkVisibility hides the badge of whichever tab is selected. Tab clicks and
 * pager swipes both end in the same checked radio and badge state. initView builds the date popup
 * and finds the pager, and initData creates materialPop and the pages, so both must run before
 * initEvent wires listeners to those objects.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckQtyEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_IncomingCheckFragment extends GF_BaseFragment {

    private DropItemView materialView;
    private DropdownItemPop<DropdownItem> materialPop;
    private View maskView;
    private View anchorView;
    private RadioGroup tabGroup;
    private RadioButton preRadio;
    private MarkView preMark;
    private RadioButton ingRadio;
    private MarkView ingMark;
    private RadioButton endRadio;
    private ViewPager viewPager;
    private List<GF_BaseFragment> fragments;
    /**
     * A null value means no material filter; onMaterialSelected maps the all-materials entry to
     * null.
     */
    private String materialId;
    private DropItemView timeView;
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;
    /**
     * Both bounds start as three months ago and now (set in initData). Every request formats them
     * with DateTimeUtils.formatDay and sends null for a null bound.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Does nothing while page 1 is already current. Otherwise it checks the radio, hides the
     * in-progress badge and scrolls, after which onPageSelected repeats the same check and badge
     * update.
     */
    private void onIngTabClick(View v) {
        if (ingRadio.isChecked()) {
            if (viewPager.getCurrentItem() != 1) {
                tabGroup.check(R.id.rb_ing);
                updateMarkVisibility(1);
                viewPager.setCurrentItem(1, true);
            }
        }
    }

    private void onEndTabClick(View view) {
        if (endRadio.isChecked()) {
            if (viewPager.getCurrentItem() != 2) {
                tabGroup.check(R.id.rb_end);
                updateMarkVisibility(2);
                viewPager.setCurrentItem(2, true);
            }
        }
    }

    public static GF_IncomingCheckFragment newInstance() {
        Bundle args = new Bundle();
        GF_IncomingCheckFragment fragment = new GF_IncomingCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The selected tab's badge is hidden, and any other badge shows only with a positive count.
     * For example, with waiting 3 and in progress 0, selecting index 2 shows the waiting badge and
     * hides the in-progress one. The ended tab has no badge.
     */
    private void updateMarkVisibility(int selectIndex) {
        preMark.setVisibility(selectIndex == 0 || preMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
        ingMark.setVisibility(selectIndex == 1 || ingMark.getMarkNumber() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The count is stored even while hidden, so updateMarkVisibility can show it once the user
     * leaves page 1. Any nonzero count shows the badge unless page 1 is current.
     */
    private void refreshIngMark(int count) {
        ingMark.setMarkNumber(count);
        if (count != 0 && viewPager.getCurrentItem() != 1) {
            ingMark.setVisibility(View.VISIBLE);
            ingMark.update();
        } else {
            ingMark.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors refreshIngMark for page 0 and the waiting badge.
     */
    private void refreshPreMark(int count) {
        preMark.setMarkNumber(count);
        if (count != 0 && viewPager.getCurrentItem() != 0) {
            preMark.setVisibility(View.VISIBLE);
            preMark.update();
        } else {
            preMark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_incoming_check;
    }

    @Override
    public void initData() {
        tabGroup.check(R.id.rb_pre);
        Calendar calendar = Calendar.getInstance();
        // The default range runs from three months before now up to now, and it is also what the
        // first pages are created with.
        calendar.add(Calendar.MONTH, -3);
        startDate = calendar.getTime();
        endDate = new Date();

        // The popup starts empty, so the first tap on the material view fetches options instead of
        // expanding.
        List<DropdownItem> materialList = new ArrayList<>();
        materialPop = new DropdownItemPop<>(mContext, true, materialList);
        setupPager();
    }

    private void loadMaterials() {
        // Fetches the material options and replaces the popup's items. This method does not open
        // the popup itself.
        Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "38")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        // Codes below 1 count as failure, and the popup keeps its current items.
                        if (code < 1) {
                            return;
                        }

                        final List<DropdownItem> listData = new ArrayList<>();
                        // An all-materials entry is always put first, even when the server returns
                        // no items.
                        listData.add(new DropdownItem(getString(R.string.all_material_label), Constants.ALL_ID, true));
                        if (data != null) {
                            listData.addAll(data);
                        }
                        materialPop.resetPop(listData);
                    }
                });
    }

    private void showDatePopup() {
        // In RANGE mode, two selectDate calls mark both ends of the range. The fallback rebuilds
        // the three-month default if either bound is null.
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -3);
            calendarView.selectDate(calendar.getTime());
            calendarView.selectDate(new Date());
        }
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Stores the material, reloads the badge counts, and hands the same material and day strings
     * to every page. The order of pages matches setupPager.
     */
    private void applyFilter(String materialId) {
        this.materialId = materialId;

        //重新获取各项数量
        loadCheckCounts();

        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            fragment.updateData(materialId, startDate == null ? null : DateTimeUtils.formatDay(startDate),
                    endDate == null ? null : DateTimeUtils.formatDay(endDate));
        }
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_choose_date_incoming_check, null);
        ScreenUtils2.scaleView(view);
        View rootView = view.findViewById(R.id.root);
        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        Calendar calendar = Calendar.getInstance();
        // The picker's maximum date is exclusive, so passing tomorrow keeps today selectable.
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        Calendar calendarMin = Calendar.getInstance();
        // Months are zero-based, so 0 is January. The earliest selectable date is therefore the
        // first day of 2000.
        calendarMin.set(2000, 0, 1);
        calendarView.init(calendarMin.getTime(), calendar.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tapping the root area around the calendar closes the popup without applying anything.
        rootView.setOnClickListener(this::onDateCancelClick);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDateConfirmClick);

        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        // A non-null background together with focusable lets outside touches and the back key
        // dismiss the popup.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void setupPager() {
        // This order fixes the page indexes used by the tabs, onPageSelected and the refresh
        // methods: 0 is waiting, 1 is in progress and 2 is ended.
        fragments = new ArrayList<>();
        fragments.add(
                GF_WaitIncomingCheckFragment.newInstance(materialId,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate)));
        fragments.add(
                GF_IncomingCheckingFragment.newInstance(materialId,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate)));
        fragments.add(
                GF_EndIncomingCheckFragment.newInstance(materialId,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate)));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * This runs on every dismissal path (cancel, confirm, outside touch), so the mask and the time
     * dropdown are always reset here.
     */
    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
        timeView.collapse();
    }

    private void onDateCancelClick(View v) {
        datePopup.dismiss();
    }

    private void onDateConfirmClick(View v) {
        // An empty selection keeps the popup open and changes nothing.
        List<Date> dateList = calendarView.getSelectedDates();
        if (dateList == null || dateList.size() <= 0) {
            return;
        }
        datePopup.dismiss();

        // In RANGE mode the list holds every day from the first to the last in order, so its ends
        // are the bounds. For example, picking day 3 and day 7 gives five dates: start is day 3,
        // end is day 7, and the title shows two lines.
        Date min = dateList.get(0);
        Date max = dateList.get(0);
        if (dateList.size() > 1) {
            max = dateList.get(dateList.size() - 1);
        }
        startDate = min;
        String minStr = DateTimeUtils.formatDay(dateList.get(0));
        if (dateList.size() > 1) {
            endDate = max;
            String maxStr = DateTimeUtils.formatDay(endDate);
            timeView.getTvTitle().setText(minStr + "\n" + maxStr);
        } else {
            // A single tapped day becomes a one-day range with equal bounds.
            endDate = startDate;
            timeView.getTvTitle().setText(minStr);
        }
        // The current material is kept, and only the dates change.
        applyFilter(materialId);
    }

    private void onMaterialClick(View v) {
        // With no options loaded yet (first use or an earlier failed load), a tap only starts
        // loading, and a later tap opens the list.
        if (materialPop.getData() == null || materialPop.getData().size() == 0) {
            loadMaterials();
        } else {
            materialView.expand();
        }
    }

    private void onMaterialDropStatusChanged(DropItemView div, boolean dropped) {
        // The mask follows the dropdown state. The popup is shown below the material view, shifted
        // down by a scaled two units.
        maskView.setVisibility(dropped ? View.VISIBLE : View.GONE);
        if (dropped) {
            materialPop.show(materialView, 0, ScreenUtils2.scaleValue(2));
        }
    }

    private void onMaterialSelected(DropdownItem selected) {
        // The all-materials entry becomes null, so the count request and the pages get no material
        // filter.
        materialId = Constants.ALL_ID.equals(selected.getId()) ? null : selected.getId();
        materialView.getTvTitle().setText(selected.getName());
        applyFilter(materialId);
    }

    private void onMaterialPopDismiss() {
        materialView.collapse();
    }

    private void onDateDropStatusChanged(DropItemView dropItemView, boolean isDrop) {
        // Collapsing needs no action here, because dismissal is handled by onDatePopupDismiss.
        if (isDrop) {
            showDatePopup();
        }
    }

    private void onPreTabClick(View v) {
        if (preRadio.isChecked()) {
            if (viewPager.getCurrentItem() != 0) {
                tabGroup.check(R.id.rb_pre);
                updateMarkVisibility(0);
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    @Override
    public void initEvent() {
        materialView.setOnClickListener(this::onMaterialClick);
        materialView.setOnDropStatusChangeListener(this::onMaterialDropStatusChanged);
        materialPop.setOnItemSelectedListener(this::onMaterialSelected);
        materialPop.setOnDismissListener(this::onMaterialPopDismiss);

        timeView.setOnDropStatusChangeListener(this::onDateDropStatusChanged);

        // Keeps the radio group and the badges in step when the user swipes. Positions outside 0
        // to 2 are ignored.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_pre);
                        updateMarkVisibility(0);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_ing);
                        updateMarkVisibility(1);
                        break;
                    case 2:
                        tabGroup.check(R.id.rb_end);
                        updateMarkVisibility(2);
                        break;
                }
            }
        });

        // Click listeners are used instead of a checked-change listener, and each handler compares
        // the pager position to skip redundant scrolls.
        preRadio.setOnClickListener(this::onPreTabClick);
        ingRadio.setOnClickListener(this::onIngTabClick);
        endRadio.setOnClickListener(this::onEndTabClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        materialView = findViewById(R.id.div_material);
        maskView = findViewById(R.id.view_mask);
        anchorView = findViewById(R.id.line_anchor);
        tabGroup = findViewById(R.id.rg_tabs);
        preRadio = findViewById(R.id.rb_pre);
        preMark = findViewById(R.id.mkv_pre);
        ingRadio = findViewById(R.id.rb_ing);
        ingMark = findViewById(R.id.mkv_ing);
        endRadio = findViewById(R.id.rb_end);
        viewPager = findViewById(R.id.view_pager);

        timeView = findViewById(R.id.div_time);

        initDatePopup();
    }

    @Override
    protected void loadPage() {
        // Options and counts load independently, and neither request waits for the other.
        loadMaterials();

        loadCheckCounts();
    }

    /**
     * Reloads the badge counts and the ended page only. The instanceof check confirms that slot 2
     * still holds the ended page before updating it.
     */
    void refreshEndFragment() {
        loadCheckCounts();
        BaseFragment baseFragment = fragments.get(2);
        if (baseFragment instanceof GF_EndIncomingCheckFragment) {
            baseFragment.updateData();
        }
    }

    /**
     * Same as refreshEndFragment, for slot 1 and the in-progress page.
     */
    void refreshIngFragment() {
        loadCheckCounts();
        BaseFragment baseFragment = fragments.get(1);
        if (baseFragment instanceof GF_IncomingCheckingFragment) {
            baseFragment.updateData();
        }
    }

    /**
     * Same as refreshEndFragment, for slot 0 and the waiting page.
     */
    void refreshWaitFragment() {
        loadCheckCounts();
        BaseFragment baseFragment = fragments.get(0);
        if (baseFragment instanceof GF_WaitIncomingCheckFragment) {
            baseFragment.updateData();
        }
    }

    //根据筛选条件获取各个项的数量
    void loadCheckCounts() {
        // Uses the current filter fields at call time, so callers must set materialId and the
        // dates first, as applyFilter does.
        Api.getApi1()
                .countMaterialCheckRecords(UserUtils.getKey(),
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate),
                        materialId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<IncomingCheckQtyEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable IncomingCheckQtyEntity data) {
                        super.dispose(code, data);
                        // A failure leaves the badges as they were. A success with no body zeroes
                        // both badges.
                        if (code < 1) {
                            return;
                        }

                        if (data != null) {
                            refreshPreMark(data.getWaitCheckNum());
                            refreshIngMark(data.getUnderCheckNum());
                        } else {
                            refreshPreMark(0);
                            refreshIngMark(0);
                        }
                    }
                });
    }
}
