/*
 * Shows a ranked device repair report for one report type, which is read from the fragment
 * arguments. The time preset (thirty days, one year or a custom month range), the sort basis and
 * the sort order are kept in string fields. Each control's click handler updates these fields and
 * calls requestData, which sends all of them to getDeviceProReport and fills the adapter, passing
 * the largest returned value as the adapter's maximum progress. initView must run before initData,
 * which builds the picker and adapter that initEvent then wires up, and each call to onVisible
 * fetches the current selection again.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
 * desc : 设备维修报表<br>
 */

public class GF_MaintenanceFragment extends GF_BaseFragment {

    /**
     * Built in initData with a start calendar of 1 January 2017 (month 0 is January in Calendar)
     * and an end calendar of the current moment.
     */
    private StartAndEndTimePop timePicker;
    private RadioButton customRadio;
    private RadioButton countRadio;
    private RadioButton rateRadio;
    private RadioGroup timeRadioGroup;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private TextView detailsText;
    private RecyclerView recyclerView;
    private MacMaintenanceSortAdapter sortAdapter;

    private String timeType = "0";//0三十天 1一年 2自定义时间段
    private String sortType = "0";//0计时率 1计数
    private String sortOrder = "0"; //0升序 1降序
    /**
     * Null while a preset is chosen; only an accepted custom range in onDateRangeSelected sets
     * these, and requestData formats them as yyyy/MM.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Read from the arguments in initData; it stays null if the fragment was created without
     * arguments.
     */
    private String reportType;

    /**
     * 获取实例
     */
    public static GF_MaintenanceFragment newInstance(String reportType) {
        GF_MaintenanceFragment fgm = new GF_MaintenanceFragment();
        // The report type is stored under the key "reportType", which initData reads back through
        // getArguments.
        Bundle bundle = fgm.ensureArguments();
        bundle.putString("reportType", reportType);
        return fgm;
    }

    private void requestData() {
        // Sends every current selection. With the defaults and no custom range, the request
        // carries timeType "0", sortType "0" and sortOrder "0" along with the report type.
        Api.getApi1().getDeviceProReport(
                UserUtils.getKey(),
                timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"),
                sortType,
                reportType,
                sortOrder
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetDeviceProReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable GetDeviceProReportEntity entity) {
                        // A result code below 1 returns without touching the list, so the previous
                        // rows stay on screen.
                        if (resultCode < 1) {
                            return;
                        }
                        // A missing or empty result shows a no-data toast and clears the list, so
                        // rows from an earlier selection are not left behind.
                        if (entity == null || entity.getResult() == null || entity.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            sortAdapter.setList(null);
                            return;
                        }

                        // The maximum is set before the list, so the adapter already holds the new
                        // maximum when the new rows are handed to it.
                        sortAdapter.setMaxProgress(entity.getMaxNum());
                        sortAdapter.setList(entity.getResult());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Both branches set the same defaults: thirty days, rate sort and a bold rate label. Only
        // the second branch reads reportType, so without arguments reportType stays null.
        if (bundle == null) {
            timeRadioGroup.check(R.id.rb_thirty_day);
            timeTypeGroup.check(R.id.rb_ji_shi_lv);
            rateRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            reportType = bundle.getString("reportType");
            timeRadioGroup.check(R.id.rb_thirty_day);
            timeTypeGroup.check(R.id.rb_ji_shi_lv);
            rateRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        Calendar startCal = Calendar.getInstance();
        startCal.set(2017, 0, 1);
        Calendar endCal = Calendar.getInstance();
        timePicker = new StartAndEndTimePop(context, new boolean[]{true, true, false, false, false, false}, startCal, endCal);
        sortAdapter = new MacMaintenanceSortAdapter(null);
        sortAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Sort type 0 matches the default sortType "0" and the bold rate label set above.
        sortAdapter.setSortType(0);
        recyclerView.setAdapter(sortAdapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        findViewById(R.id.rb_thirty_day).setOnClickListener(this::selectThirtyDays);
        findViewById(R.id.rb_one_year).setOnClickListener(this::selectOneYear);
        customRadio.setOnClickListener(this::selectCustomRange);
        sortIcon.setOnClickListener(this::toggleSortOrder);
        rateRadio.setOnClickListener(this::selectRateSort);
        countRadio.setOnClickListener(this::selectCountSort);
        // Every range chosen in the picker is passed to onDateRangeSelected, which may reject it.
        timePicker.setOnDateSelectedChangeListener(this::onDateRangeSelected);
        detailsText.setOnClickListener(this::onDetailsClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        GSmartRefreshLayout refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        rateRadio = rootView.findViewById(R.id.rb_ji_shi_lv);
        countRadio = rootView.findViewById(R.id.rb_count_qty);
        // Pull-to-refresh and load-more are both turned off, so data reloads only through the
        // controls and onVisible.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        TextViewUtils.setUnderlineText(detailsText);
    }

    /**
     * Clicking the preset that is already chosen does nothing, which avoids a repeat request.
     * Clearing the dates leaves the range to the preset.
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
     * timeType becomes "2", and data loads, only after the picker returns an accepted range.
     */
    private void selectCustomRange(View view) {
        // Until a range is accepted, the list still shows data for the previous setting even
        // though the custom button is checked.
        if (timeRadioGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
            timeRadioGroup.check(R.id.rb_custom);
        }
        timePicker.show();
    }

    private void toggleSortOrder(View view) {
        // Flips between "0" and "1"; in this fragment "0" pairs with the shengxu icon and "1" with
        // the jiangxu icon.
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);
        } else {
            sortOrder = "1";
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        }
        requestData();
    }

    private void selectRateSort(View view) {
        sortType = "0";
        rateRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        countRadio.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        sortAdapter.setSortType(0);
        // The list is cleared before the request so that rows ranked by the old basis are not
        // shown while new ones load. Unlike the time presets, clicking the basis that is already
        // chosen still sends a request.
        sortAdapter.setList(null);
        requestData();
    }

    private void selectCountSort(View view) {
        sortType = "1";
        rateRadio.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        countRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        sortAdapter.setSortType(1);
        sortAdapter.setList(null);
        requestData();
    }

    private void onDateRangeSelected(Date startDate, Date endDate) {
        // A callback with either date null is ignored completely, leaving all fields as they were.
        if (startDate != null && endDate != null) {
            // An end more than 23 months after the start is rejected: for a start in month M the
            // limit is month M+23, so an end in month M+24 shows the hint and changes nothing. If
            // addMonths returns null, the range is accepted without this check.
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
     * For the presets, null dates are passed on.
     */
    private void onDetailsClick(View view) {
        Intent intent = new Intent(context, GF_MaintenanceTableActivity.class);
        intent.putExtra("reportType", reportType);
        intent.putExtra("sortType", sortType);
        intent.putExtra("timeType", timeType);
        // Date is Serializable, so the table screen receives the same range that the list was
        // loaded with.
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startAct(intent);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each call to onVisible fetches again with whatever selection is current.
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_ji_shi_lv;
    }
}
