/*
 * Shows plan-report figures for a chosen time range as a status list, a ring pie chart and two
 * pager fragments. The range is held in rangeType ("0" for today, "1" for seven days, "2" for
 * custom), together with optional start and end dates. Each change of these calls fetchPlanQty,
 * which sends them with the user key. A successful result fills the adapter and the pie chart, and
 * the same range goes to every fragment through refreshData. The custom range is chosen in a popup
 * range calendar; a mask view is shown while the popup is open and hidden when it is dismissed.
 */
package com.belnoria.xiaozhuge.module.planreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.planreport.adapter.PlanStatusAdapter;

import chart.overlay.MarkerStyle;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanReportPlanQtyEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * <p>计划报表界面
 */
public class GF_PlanReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private TextView planQtyButton;
    private TextView finishQtyButton;
    private RadioGroup tabGroup;
    private RadioButton customRadio;

    /**
     * Sent to the server as is; onRangeChanged and onCustomRangeClicked are the only places that
     * change it.
     */
    private String rangeType = "0";
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private View maskView;
    private View anchorView;
    /**
     * Both are null until a custom range or the current-day shortcut sets them, and null is then
     * sent as the date parameter. Switching back to the today or seven-day tab does not clear
     * them, so later requests still carry the last custom bounds.
     */
    private Date startDate;
    private Date endDate;

    private Indicator indicator;
    private PlanStatusAdapter planStatusAdapter;
    private List<GF_BaseFragment> fragments;
    private PieChart pieChart;


    /**
     * The range runs from one year ago to tomorrow. The picker excludes its upper bound, so today
     * stays selectable. RANGE mode lets the user mark a first and a last day.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        //适配全面屏
        ScreenUtils2.adaptView(view);

        View rootView = view.findViewById(R.id.root);
        calendarView = view.findViewById(R.id.calendar_view);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);//选择结束日期

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);//选择开始日期(限制为 1 年内)
        calendarView.init(minDate.getTime(), now.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);//设置为范围选择模式

        // Spans the full width and wraps its height, so it drops below anchorView as a panel.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOnClickListener(this::onPopupCloseClicked);
        view.findViewById(R.id.btn_cur_day).setOnClickListener(this::onCurDayClicked);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClicked);

        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onPopupDismissed);
        // A focusable popup with a background drawable closes on touches outside it, and
        // onPopupDismissed then hides the mask.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 设置饼状图显示样式
     */
    private void initPieChart() {
        //禁用背景填充
        pieChart.setBackgroundColor(null);

        // A radius of 205 and an inner radius of 140 give a ring 65 scaled units thick.
        pieChart.setRadius(ScreenUtils2.scaleSize(205));//饼图大小
        pieChart.setInnerRadius(ScreenUtils2.scaleSize(140));//环形内圆半径

        pieChart.setSliceSpacing(ScreenUtils2.scaleSize(8));//扇区之间间隔大小
        pieChart.setStartAngle(-90f);//从顶部开始绘制
    }

    private void onPopupCloseClicked(View v) {
        datePopup.dismiss();
    }

    /**
     * Sets both bounds to the same moment, so the request covers a single day. rangeType is not
     * touched, and it is already "2" because the popup only opens from the custom button.
     */
    private void onCurDayClicked(View v) {
        datePopup.dismiss();
        startDate = endDate = new Date();
        reloadPlanQty();
    }

    /**
     * With nothing selected, the popup stays open and no request is made. Otherwise the first and
     * last selected dates become the bounds, and one date gives a single-day range.
     */
    private void onDateOkClicked(View v) {
        List<Date> selectedDates = calendarView.getSelectedDates();

        if (selectedDates != null && selectedDates.size() > 0) {
            datePopup.dismiss();
            startDate = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                endDate = selectedDates.get(selectedDates.size() - 1);
            } else {
                endDate = startDate;
            }
            reloadPlanQty();
        }
    }

    /**
     * Runs on every dismissal path (close area, current day, OK, outside touch), so the mask never
     * outlives the popup.
     */
    private void onPopupDismissed() {
        maskView.setVisibility(View.GONE);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    private static void onUnusedClick(View v) {

    }

    /**
     * Only the today and seven-day buttons are handled here. The custom button uses its own click
     * listener, so tapping it while it is already checked still reopens the popup.
     */
    private void onRangeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_today) {
            rangeType = "0";
            reloadPlanQty();
        } else if (checkedId == R.id.rb_seven_day) {
            rangeType = "1";
            reloadPlanQty();
        }

    }

    /**
     * When rangeType is not "2", this sets a default window from 30 days ago to today and fetches
     * without a loading dialog before the popup opens. It also sets rangeType to "2".
     */
    private void onCustomRangeClicked(View v) {
        if (!"2".equals(rangeType)) {
            rangeType = "2";
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);//默认开始日期是30天前
            startDate = calendar.getTime();

            endDate = new Date();
            fetchPlanQty(true);
        }
        // The popup opens on every tap. The default 30-day window is applied only when switching
        // into custom mode.
        showDatePopup();
    }

    private void onPlanQtyClicked(View v) {
        startActWithIntent(new Intent(this, GF_PlanReportPlanQtyActivity.class));
    }

    private void onFinishQtyClicked(View v) {
        startActWithIntent(new Intent(this, GF_PlanReportFinishQtyActivity.class));
    }


    private void reloadPlanQty() {
        fetchPlanQty(false);
    }

    /**
     * 查询状态计划数，每次都要刷新
     *
     * @param notShowProgressDialog 为 true 时不显示加载提示
     */
    private void fetchPlanQty(boolean notShowProgressDialog) {
        // The loading view is shown unless notShowProgressDialog is true. The dates are sent as
        // formatted day strings when set.
        Api.getApi1()
                .getPlanReportPlanQty(
                        UserUtils.getKey(),
                        rangeType,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate)
                ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetPlanReportPlanQtyEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetPlanReportPlanQtyEntity> data) {
                        // A code below 1 ends the callback before anything is updated, so the
                        // list, the chart and the fragments keep their previous state.
                        if (code < 1) {
                            return;
                        }

                        planStatusAdapter.updateAll(data);
                        updatePieChart(data);

                        if (fragments != null && fragments.size() > 0) {
                            for (GF_BaseFragment fragment : fragments) {
                                // Each fragment gets the same rangeType and bounds that were just
                                // requested, so the pages match the chart.
                                fragment.refreshData(rangeType, startDate, endDate);
                            }
                        }
                    }
                }.setLoadingView(notShowProgressDialog ? null : getString(R.string.please_wait)));


    }

    private void showDatePopup() {
        // With no custom bounds yet, only today is marked. Otherwise, selecting the start and then
        // the end marks the stored range, and the calendar scrolls to its end.
        if (startDate == null || endDate == null) {

            Date curDate = new Date();
            calendarView.selectDate(curDate);
            calendarView.scrollToDate(curDate);

        } else {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        }
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * 刷新饼状图
     */
    private void updatePieChart(List<GetPlanReportPlanQtyEntity> planQtyList) {

        // Makes one slice per entry, sized by its percent value and colored from its color string
        // through ResourceUtils. A null or empty list passes null to the chart.
        if (planQtyList != null && planQtyList.size() != 0) {
            List<MarkerStyle> list = new ArrayList<>();

            for (GetPlanReportPlanQtyEntity planReportPlanQtyEntity : planQtyList) {
                PieSlice pieSlice = new PieSlice(planReportPlanQtyEntity.getPercent());
                pieSlice.setColor(ResourceUtils.getColorOrRed(planReportPlanQtyEntity.getColor()));

                list.add(pieSlice);
            }

            pieChart.setData(list);

        } else {
            pieChart.setData(null);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report;
    }

    @Override
    public void initData() {
        // Marks the today tab to match the default rangeType "0" before the first request.
        tabGroup.check(R.id.rb_today);
        // The popup and its calendar must exist before showDatePopup or the popup handlers can
        // run.
        initDatePopup();

        fragments = new ArrayList<>();
        // Both fragments start with the initial rangeType "0" and null dates. Later ranges reach
        // them only through refreshData in fetchPlanQty.
        fragments.add(GF_PlanReportChildPlanOrderQtyFragment.newInstance(rangeType, startDate, endDate));
        fragments.add(GF_PlanReportChildProductPlanQtyFragment.newInstance(rangeType, startDate, endDate));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {

                if (position == 0) return getString(R.string.plan_order_qty_sort);

                return getString(R.string.plan_product_qty_sort);
            }
        });

        // The indicator follows the pager from the first page. The first fetch comes next, so the
        // list, chart and fragments fill in on entry.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        //手动刷新第一次进来
        reloadPlanQty();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(GF_PlanReportActivity::onUnusedClick);
        tabGroup.setOnCheckedChangeListener(this::onRangeChanged);
        customRadio.setOnClickListener(this::onCustomRangeClicked);

        planQtyButton.setOnClickListener(this::onPlanQtyClicked);
        finishQtyButton.setOnClickListener(this::onFinishQtyClicked);

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        viewPager = findViewById(R.id.view_pager);
        planQtyButton = findViewById(R.id.btn_plan_qty);
        finishQtyButton = findViewById(R.id.btn_finish_qty);
        customRadio = findViewById(R.id.rb_custom);
        tabGroup = findViewById(R.id.rg_tabs);
        // The drawing object is taken from the PieChartView, and initPieChart styles it next, so
        // it must be assigned first.
        pieChart = ((PieChartView) findViewById(R.id.pie_chart)).getChart();
        RecyclerView rvStatus = findViewById(R.id.rv_status);

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);

        initPieChart();

        rvStatus.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no items; the list is filled by updateAll once fetchPlanQty succeeds.
        planStatusAdapter = new PlanStatusAdapter(this, null);
        rvStatus.setAdapter(planStatusAdapter);

    }
}
