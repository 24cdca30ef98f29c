/*
 * Shows a ranked list of maintenance figures for the chosen period, fetched in a single request
 * with no paging. The user's choices live in timeType, sortType, sortOrder and the two dates: a
 * preset or custom month range, a sort key and a sort direction. Every handler updates those
 * fields and then calls loadReport, which sends them all and replaces the adapter's rows. initData
 * must run before bindListeners, because it creates timePop, which bindListeners registers on. The
 * details link hands the same state to GF_MaintenanceTableActivity.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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

public class GF_MaintenancePersonFragment extends GF_BaseFragment {
    private RecyclerView durationRecycler;
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private TextView detailsText;
    private RadioGroup timeTypeRadioGroup;
    private ImageView sortIcon;
    /**
     * Month-range picker, created in initData, so it is null until that runs.
     */
    private StartAndEndTimePop timePop;

    /**
     * Holds the rows and the largest count, which is used to scale each row's count bar.
     */
    private MacMaintenanceDurationSortAdapter sortAdapter;
    private String timeType = "0";//  时间选择类型 0：近30天 1：近一年 2：自定义
    private String sortType = "0";//  排序类型 0：机时率 1：维修数量
    private String sortOrder = "0";// 维修时长排序方式 0：降序 1：升序

    /**
     * Custom range ends, set only by the picker listener; both are null while a preset is active.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Sends the whole filter state, with dates cut to year/month. On success it either clears the
     * list with a toast when the result is empty, or sets the bar maximum and swaps in the new
     * rows.
     */
    private void loadReport() {
        Api.getApi1()
                .getDeviceProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"), DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "1", sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetDeviceProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable GetDeviceProReportEntity response) {
                        // Statuses below 1 leave the current list untouched.
                        if (status < 1) {
                            return;
                        }
                        if (response == null || response.getResult() == null || response.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            sortAdapter.setList(null);
                        } else {
                            // The maximum is set before setList, so the rows bound by setList
                            // already scale against the new value.
                            int maxNum = response.getMaxNum();
                            sortAdapter.setMaxValue(maxNum);
                            sortAdapter.setList(response.getResult());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindListeners() {
        findViewById(R.id.rb_thirty_day).setOnClickListener(v -> {
            // Tapping the preset that is already chosen sends no duplicate request.
            if ("0".equals(timeType)) {
                return;
            }
            timeRadioGroup.check(R.id.rb_thirty_day);
            // Clearing the dates keeps an earlier custom range out of this request and out of the
            // details screen.
            startDate = null;
            endDate = null;
            timeType = "0";
            loadReport();
        });

        findViewById(R.id.rb_one_year)
                .setOnClickListener(v -> {
                    if ("1".equals(timeType)) {
                        return;
                    }
                    timeRadioGroup.check(R.id.rb_one_year);
                    startDate = null;
                    endDate = null;
                    timeType = "1";
                    loadReport();
                });


        // Custom always reopens the picker, even when already checked. No request is sent, and
        // timeType stays, until a valid range is picked.
        customRadio.setOnClickListener(v -> {
            if (timeRadioGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
                timeRadioGroup.check(R.id.rb_custom);
            }
            timePop.show();
        });


        // Flips between the two orders, and any value other than "1" becomes "1". The icon is
        // swapped to match, then the list reloads.
        sortIcon.setOnClickListener(v -> {
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            } else {
                sortOrder = "1";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            }
            loadReport();
        });

        //排序类型切换
        timeTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other id, such as -1 after the group is cleared, keeps the old sortType but
            // still reloads.
            if (checkedId == R.id.rb_ji_shi_lv) {
                sortType = "0";
            } else if (checkedId == R.id.rb_count_qty) {
                sortType = "1";
            }
            loadReport();
        });

        // The lambda's parameters shadow the fields, hence the qualified this below. A pick with
        // either date null does nothing.
        timePop.setOnDateSelectedChangeListener((startDate, endDate) -> {
            if (startDate != null && endDate != null) {
                // Ranges longer than 24 months are refused. From a start of 2020/01, 23 months on
                // is 2021/12, so an end of 2021/12 passes the strict check and 2022/01 gets the
                // toast, leaving all state as it was.
                Date curStartTime = DateTimeUtils.addMonths(startDate, 23);
                if (curStartTime != null && curStartTime.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }

                // timeType switches to custom only once a range has passed the check.
                timeType = "2";
                GF_MaintenancePersonFragment.this.startDate = startDate;
                GF_MaintenancePersonFragment.this.endDate = endDate;
                loadReport();
            }
        });
        // The dates travel as Serializable extras and are null while a preset is active;
        // reportType is "1" for this screen.
        detailsText.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GF_MaintenanceTableActivity.class);
            intent.putExtra("reportType", "1");
            intent.putExtra("sortType", sortType);
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            launchActivity(intent);
        });

    }

    @Override
    protected void onLazyLoad() {
        // The first request is made here rather than in initData.
        super.onLazyLoad();
        loadReport();
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeRadioGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        durationRecycler = rootView.findViewById(R.id.rv_fix_duration);

        // Pull-to-refresh and load-more are both off, since loadReport delivers the report as one
        // list.
        GSmartRefreshLayout refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ViewUtils.applyLinkStyle(detailsText);

        durationRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
    }

    @Override
    public void initData() {
        // check() calls a registered checked-change listener, so if bindListeners has already run,
        // this line also sends a request.
        timeRadioGroup.check(R.id.rb_thirty_day);
        timeTypeRadioGroup.check(R.id.rb_ji_shi_lv);

        Calendar calendar = Calendar.getInstance();
        // Month index 0 is January in java.util.Calendar, so this calendar is 1 January 2017; it
        // and the current time are passed to the picker.
        calendar.set(2017, 0, 1);
        timePop = new StartAndEndTimePop(mContext, new boolean[]{true, true, false, false, false, false}, calendar, Calendar.getInstance());

        // Starts with no rows, so the empty view shows until loadReport fills the list.
        sortAdapter = new MacMaintenanceDurationSortAdapter(null);
        sortAdapter.setEmptyView(EmptyViewUtils.create(mContext, durationRecycler));
        durationRecycler.setAdapter(sortAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_person;
    }
}
