/*
 * Shows a ranked repair-item report using a fixed report type "2" and sort type "1" instead of
 * values passed in. The time preset (thirty days, one year or a custom month range), the start and
 * end dates and the sort order are fields that the click handlers change before calling
 * requestData. requestData fetches getDeviceProReport, refills the adapter and passes the largest
 * value as the adapter's maximum progress. initView must run before initData, and initData before
 * initEvent, since each uses views or objects created by the step before it; each call to
 * onVisible fetches again.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.adapter.MacMaintenanceSortAdapter;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;

import rx.RxSchedulers;

/**
 * desc : 维修项目报表<br>
 */

public class GF_MaintenanceProjectFragment extends GF_BaseFragment {

    private StartAndEndTimePop timePicker;
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private ImageView sortIcon;
    private TextView detailsText;
    private RecyclerView recyclerView;
    private MacMaintenanceSortAdapter sortAdapter;

    private String timeType = "0";//0三十天 1一年 2自定义时间段
    /**
     * Starts at "0", and toggleSortOrder flips it between "0" and "1".
     */
    private String sortOrder = "0";
    /**
     * Null while a preset is chosen; set only by an accepted custom range.
     */
    private Date startDate;
    private Date endDate;
    // 固定的报表类型
    private final String reportTypeId = "2";

    // 固定的排序类型
    private final String sortTypeId = "1";

    /**
     * Fragments need a public no-argument constructor, and since no arguments are read, all state
     * starts from the field defaults.
     */
    public GF_MaintenanceProjectFragment() {
    }


    @Override
    public void initData() {
        // Only the time group is preset, because this page has no sort-basis control.
        timeRadioGroup.check(R.id.rb_thirty_day);
        Calendar startCal = Calendar.getInstance();
        startCal.set(2017, 0, 1);
        Calendar endCal = Calendar.getInstance();
        // The picker's start calendar is 1 January 2017 and its end calendar is the moment
        // initData runs.
        timePicker = new StartAndEndTimePop(context, new boolean[]{true, true, false, false, false, false}, startCal, endCal);
        sortAdapter = new MacMaintenanceSortAdapter(null);
        sortAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Sort type 1 matches the fixed sortTypeId sent with every request.
        sortAdapter.setSortType(1);
        recyclerView.setAdapter(sortAdapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        findViewById(R.id.rb_thirty_day).setOnClickListener(this::selectThirtyDays);
        findViewById(R.id.rb_one_year).setOnClickListener(this::selectOneYear);
        customRadio.setOnClickListener(this::selectCustomRange);
        sortIcon.setOnClickListener(this::toggleSortOrder);
        timePicker.setOnDateSelectedChangeListener(this::onDateRangeSelected);
        detailsText.setOnClickListener(this::onDetailsClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        GSmartRefreshLayout refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        // Refresh and load-more are off, so data changes only through the controls and onVisible.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        TextViewUtils.setUnderlineText(detailsText);

        // This page gives its list a vertical LinearLayoutManager, which is the default
        // orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Clicking the preset that is already chosen does nothing. Clearing the dates leaves the
     * range to the preset.
     */
    private void selectThirtyDays(View view) {
        if ("0".equals(timeType)) {
            return;
        }
        timeRadioGroup.check(R.id.rb_thirty_day);
        startDate = null;
        endDate = null;
        timeType = "0";
        requestData();
    }

    private void selectOneYear(View view) {
        if ("1".equals(timeType)) {
            return;
        }
        timeRadioGroup.check(R.id.rb_one_year);
        startDate = null;
        endDate = null;
        timeType = "1";
        requestData();
    }

    /**
     * timeType becomes "2" only once the picker returns an accepted range.
     */
    private void selectCustomRange(View view) {
        // The previous timeType and dates stay in effect until the picker returns a range that
        // passes the check.
        if (timeRadioGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
            timeRadioGroup.check(R.id.rb_custom);
        }
        timePicker.show();
    }

    private void toggleSortOrder(View view) {
        // In this fragment "1" returns to "0" with the jiangxu icon, and "0" becomes "1" with the
        // shengxu icon.
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        } else {
            sortOrder = "1";
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);
        }
        requestData();
    }


    private void onDateRangeSelected(Date startDate, Date endDate) {
        // A callback with either date null is ignored, leaving the current settings in place.
        if (startDate != null && endDate != null) {
            // Rejects an end more than 23 months after the start: for a start in month M, an end
            // in month M+24 shows the hint and nothing is loaded. A null result from addMonths
            // skips the check.
            Date maxEnd = DateTimeUtils.addMonths(startDate, 23);//计算出起始时间23个月后的日期
            if (maxEnd != null && maxEnd.getTime() < endDate.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
            timeType = "2";
            this.startDate = startDate;
            this.endDate = endDate;
            requestData();
        }
    }

    /**
     * Passes the fixed report and sort types.
     */
    private void onDetailsClick(View view) {
        Intent intent = new Intent(context, GF_MaintenanceTableActivity.class);
        intent.putExtra("reportType", reportTypeId);
        intent.putExtra("sortType", sortTypeId);
        // The time settings are passed as they are, with both dates null when a preset is chosen.
        intent.putExtra("timeType", timeType);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startAct(intent);
    }


    private void requestData() {
        // Sends the fixed sortTypeId and reportTypeId together with the current time settings and
        // sort order.
        Api.getApi1().getDeviceProReport(
                UserUtils.getKey(),
                timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"),
                sortTypeId,
                reportTypeId,
                sortOrder
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetDeviceProReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable GetDeviceProReportEntity entity) {
                        // A result code below 1 returns early and keeps the rows already shown.
                        if (resultCode < 1) {
                            return;
                        }
                        // A missing or empty result shows a no-data toast and clears the list, so
                        // stale rows do not remain.
                        if (entity == null || entity.getResult() == null || entity.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            sortAdapter.setList(null);
                            return;
                        }

                        // The maximum is handed to the adapter before the rows, so the new rows
                        // arrive with the new maximum already in place.
                        int maxNum = entity.getMaxNum();
                        sortAdapter.setMaxProgress(maxNum);
                        sortAdapter.setList(entity.getResult());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each call to onVisible fetches again with the current selection.
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_project;
    }
}
