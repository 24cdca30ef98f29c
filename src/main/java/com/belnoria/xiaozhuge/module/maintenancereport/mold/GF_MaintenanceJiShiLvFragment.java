/*
 * Shows a paged, ranked list of mold maintenance figures for the chosen period. The filter state
 * lives in timeType, sortType, sortOrder and the two dates. Any change to it calls refreshReport,
 * which resets paging and replaces the list, while pulling up calls loadMoreData to append the
 * next page. pageIndex ties the two together: refresh sets it to 1 and each non-empty load-more
 * advances it. initData must run before bindListeners, since it creates timePop, and the details
 * link passes the same filter state on to GF_MaintenanceTableActivity.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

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
import com.belnoria.xiaozhuge.module.maintenancereport.mold.adapter.MacMaintenanceDurationSortAdapter;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;

import rx.RxSchedulers;

public class GF_MaintenanceJiShiLvFragment extends GF_BaseFragment {
    private RecyclerView durationRecycler;
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private TextView detailsText;
    /**
     * Drives pull-to-refresh and load-more, and is also handed to both requests as their loading
     * view.
     */
    private GSmartRefreshLayout refreshLayout;
    private RadioGroup timeTypeRadioGroup;
    private ImageView sortIcon;
    /**
     * This is the class from the mold adapter package, not the one in the mac package; rows and
     * the count maximum are set through it.
     */
    private MacMaintenanceDurationSortAdapter durationAdapter;
    private StartAndEndTimePop timePop;

    private String timeType = "0";//  时间选择类型 0：近30天 1：近一年 2：自定义
    private String sortType = "0";//  排序类型 0：机时率 1：维修数量
    private String sortOrder = "0";// 维修时长排序方式 0：降序 1：升序
    /**
     * Last page merged into the list, counted from 1; a load-more asks for pageIndex + 1.
     */
    private int pageIndex = 1;

    /**
     * Custom range ends, set only by the picker listener; both are null while a preset is active.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Appends the page after pageIndex using the same filters. The observer is flagged for
     * load-more and overrides disposeLoadMore, which receives the page numbers.
     */
    private void loadMoreData() {
        Api.getApi1()
                .getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"), DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "0", sortOrder, String.valueOf(pageIndex + 1))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int status, @Nullable GetMoldProReportEntity response, int currentPage, int nextPage) {
                        if (status < 1) {
                            return;
                        }
                        // An empty page adds nothing and leaves pageIndex as it is, so the next
                        // pull asks for the same page again.
                        if (response == null || response.getResult() == null || response.getResult().size() == 0) {
                            return;
                        }
                        // pageIndex moves only after a non-empty page, taking the nextPage value
                        // the observer reports.
                        pageIndex = nextPage;
                        int maxNum = response.getMaxNum();
                        // The maximum is refreshed from each page before that page's rows are
                        // added.
                        durationAdapter.setMaxNum(maxNum);
                        durationAdapter.addData(response.getResult());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Restarts paging and replaces the whole list. Every filter change, pull-to-refresh and the
     * first load come through here.
     */
    private void refreshReport() {
        // Reset before the request, so after pages 1 to 3 were loaded, a sort change sends page 1
        // and the next load-more asks for 2.
        pageIndex = 1;
        Api.getApi1()
                .getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"), DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "0", sortOrder, String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable GetMoldProReportEntity response) {
                        // Statuses below 1 keep the current rows.
                        if (status < 1) {
                            return;
                        }
                        // An empty first page clears the list and shows a toast, dropping any
                        // pages loaded before.
                        if (response == null || response.getResult() == null || response.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            durationAdapter.setList(null);
                        } else {
                            int maxNum = response.getMaxNum();
                            durationAdapter.setMaxNum(maxNum);
                            durationAdapter.setList(response.getResult());
                        }
                    }
                }.setLoadingView(refreshLayout));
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
            // Clearing the dates keeps an earlier custom range out of the request and out of the
            // details screen.
            startDate = null;
            endDate = null;
            timeType = "0";
            refreshReport();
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
                    refreshReport();
                });


        // Custom always reopens the picker. Nothing reloads, and timeType stays, until a valid
        // range is chosen.
        customRadio.setOnClickListener(v -> {
            if (timeRadioGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
                timeRadioGroup.check(R.id.rb_custom);
            }
            timePop.show();
        });


        // Toggles the direction, and any value but "1" becomes "1". The icon follows and paging
        // restarts.
        sortIcon.setOnClickListener(v -> {
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            } else {
                sortOrder = "1";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            }
            refreshReport();
        });

        //排序类型切换
        timeTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Other ids, such as -1 after clearCheck, keep sortType but still refresh.
            if (checkedId == R.id.rb_ji_shi_lv) {
                sortType = "0";
            } else if (checkedId == R.id.rb_count_qty) {
                sortType = "1";
            }
            refreshReport();
        });

        // The parameters shadow the fields, hence the qualified this. A pick with either date null
        // does nothing.
        timePop.setOnDateSelectedChangeListener((startDate, endDate) -> {
            if (startDate != null && endDate != null) {
                // Ranges longer than 24 months are refused. From 2020/01, 23 months on is 2021/12,
                // so an end of 2021/12 passes and 2022/01 gets the toast with nothing changed.
                Date curStartTime = DateTimeUtils.addMonths(startDate, 23);
                if (curStartTime != null && curStartTime.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }

                // timeType becomes custom only once a range has passed the check.
                timeType = "2";
                GF_MaintenanceJiShiLvFragment.this.startDate = startDate;
                GF_MaintenanceJiShiLvFragment.this.endDate = endDate;
                refreshReport();
            }
        });
        // reportType is "0" for this screen. The dates go as Serializable extras and are null
        // while a preset is active.
        detailsText.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GF_MaintenanceTableActivity.class);
            intent.putExtra("reportType", "0");
            intent.putExtra("sortType", sortType);
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            launchActivity(intent);
        });

        // Pulling down restarts at page 1; pulling up appends the next page.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshReport());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first request is made here rather than in initData.
        refreshReport();
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeRadioGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        durationRecycler = rootView.findViewById(R.id.rv_fix_duration);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        ViewUtils.applyLinkStyle(detailsText);

        durationRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
    }

    @Override
    public void initData() {
        // check() calls a registered checked-change listener, so if bindListeners had already run,
        // this line would also send a refresh.
        timeRadioGroup.check(R.id.rb_thirty_day);
        timeTypeRadioGroup.check(R.id.rb_ji_shi_lv);

        Calendar calendar = Calendar.getInstance();
        // Month index 0 is January, so this calendar is 1 January 2017; it and the current time
        // are the picker's two calendars.
        calendar.set(2017, 0, 1);
        timePop = new StartAndEndTimePop(mContext, new boolean[]{true, true, false, false, false, false}, calendar, Calendar.getInstance());

        // Starts with no rows, so the empty view shows until refreshReport fills the list.
        durationAdapter = new MacMaintenanceDurationSortAdapter(null);
        durationAdapter.setEmptyView(EmptyViewUtils.create(mContext, durationRecycler));
        durationRecycler.setAdapter(durationAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_ji_shi_lv;
    }
}
