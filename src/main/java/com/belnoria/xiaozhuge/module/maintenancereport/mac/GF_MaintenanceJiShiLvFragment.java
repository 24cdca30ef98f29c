/*
 * Shows a device maintenance ranking for a period, sorted by time ratio or by count in either
 * order, and opens a detail table with the same filters. The period buttons, the custom
 * month-range popup, the sort-type group and the order icon each update timeType, sortType, order
 * or the dates and then call requestData. requestData sends these values in one request and hands
 * the result to MacMaintenanceDurationSortAdapter. Data is also requested each time the fragment
 * becomes visible. initData creates the popup and the adapter that initEvent and requestData use,
 * so both must exist before those listeners fire.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.adapter.MacMaintenanceDurationSortAdapter;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;

import rx.RxSchedulers;

/**
 * @desc 计时率
 */
public class GF_MaintenanceJiShiLvFragment extends GF_BaseFragment {

    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private RadioGroup sortTypeGroup;
    private ImageView sortIcon;
    private RecyclerView recyclerView;
    private TextView detailsText;
    private MacMaintenanceDurationSortAdapter adapter;
    private StartAndEndTimePop rangePop;
    private Date startDate;
    private Date endDate;

    /**
     * 0：近30天内  1：一年内  2：自定义
     */
    private String timeType = "0";

    /**
     * 按
     * 0：时间比例
     * 1：数量
     */
    private String sortType = "0";

    /**
     * Sent as the last request argument and toggled between "0" and "1" by the sort icon.
     */
    private String order = "0";

    /**
     * A custom period with a missing date returns silently here, while the details link shows a
     * hint in the same case.
     */
    private void requestData() {
        if ("2".equals(timeType) && (startDate == null || endDate == null)) {
            return;
        }
        Api.getApi1().getDeviceProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "0", order)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetDeviceProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetDeviceProReportEntity datas) {
                        if (code < 1) {
                            return;
                        }
                        // A null or empty result clears the list, which lets the empty view set in
                        // initData show.
                        if (datas == null || datas.getResult() == null || datas.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            adapter.setList(null);
                            return;
                        }

                        // Only the count maximum goes to the adapter; it is set before the list so
                        // the new rows are scaled against it.
                        int maxNum = datas.getMaxNum();
                        adapter.setMaxValue(maxNum);
                        adapter.setList(datas.getResult());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        // The period buttons use click listeners and check the group themselves; clicking the
        // period that is already active returns early and sends no request.
        findView(R.id.rb_thirty_day).setOnClickListener(view -> {
            if ("0".equals(timeType)) {
                return;
            }
            timeRadioGroup.check(R.id.rb_thirty_day);
            startDate = endDate = null;
            timeType = "0";
            requestData();
        });
        findView(R.id.rb_one_year).setOnClickListener(view -> {
            if ("1".equals(timeType)) {
                return;
            }
            timeRadioGroup.check(R.id.rb_one_year);
            startDate = endDate = null;
            timeType = "1";
            requestData();
        });
        // Custom always reopens the month picker, even when it is already selected. timeType
        // becomes "2" before any range is confirmed, so requestData skips requests until a range
        // is set.
        customRadio.setOnClickListener(v -> {
            if (timeRadioGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
                timeRadioGroup.check(R.id.rb_custom);
            }
            timeType = "2";
            rangePop.show();
        });
        // Toggles order between "0" and "1" and swaps the icon; any value other than "1" becomes
        // "1".
        sortIcon.setOnClickListener(v -> {
            if ("1".equals(order)) {
                order = "0";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            } else {
                order = "1";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            }
            requestData();
        });
        sortTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_ji_shi_lv) {
                sortType = "0";
            } else if (checkedId == R.id.rb_count_qty) {
                sortType = "1";
            }
            requestData();
        });
        // Accepts a range only if the end is no later than the start plus 23 months, that is, at
        // most 24 months counted inclusively: a start in month M with an end in M+23 passes, and
        // an end in M+24 is rejected. A null from addMonths also accepts the range.
        rangePop.setOnDateSelectedChangeListener((s, e) -> {
            if (s == null || e == null) {
                return;
            }
            Date date = DateTimeUtils.addMonths(s, 23);
            if (date == null || date.getTime() >= e.getTime()) {
                startDate = s;
                endDate = e;
                requestData();
            } else {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
            }
        });
        // reportType is fixed to "0" here, and the Date extras are null for preset periods.
        detailsText.setOnClickListener(v -> {
            if ("2".equals(timeType) && (startDate == null || endDate == null)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                return;
            }
            Intent intent = new Intent(context, GF_MaintenanceTableActivity.class);
            intent.putExtra("reportType", "0");
            intent.putExtra("sortType", sortType);
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        requestData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        sortTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        // Pull-to-refresh and load-more are both switched off, so data loads only through the
        // filters and through visibility changes.
        GSmartRefreshLayout srl = (GSmartRefreshLayout) findView(R.id.refresh);
        srl.setEnableRefresh(false);
        srl.setEnableLoadMore(false);

        ViewUtils.setUnderline(detailsText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
    }

    @Override
    public void initData() {
        // If initEvent's listener is already attached, checking the sort type here calls
        // requestData. The period buttons use click listeners, so checking thirty days does not.
        timeRadioGroup.check(R.id.rb_thirty_day);
        sortTypeGroup.check(R.id.rb_ji_shi_lv);
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, 2017);
        startTime.set(Calendar.MONTH, 0);
        startTime.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endTime = Calendar.getInstance();
        // The picker's earliest start is the first day of a fixed year, and its latest end is the
        // current time; only the first two flags are true.
        rangePop = new StartAndEndTimePop(context, new boolean[]{true, true, false, false, false, false},
                startTime, endTime);

        adapter = new MacMaintenanceDurationSortAdapter(null);
        // The empty view is set before the adapter is attached, so an empty or cleared list shows
        // it.
        adapter.setEmptyView(EmptyViewUtils.createEmptyView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_ji_shi_lv;
    }
}
