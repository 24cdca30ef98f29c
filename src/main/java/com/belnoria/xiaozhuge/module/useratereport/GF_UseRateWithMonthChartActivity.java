/*
 * Shows machine use-rate chart rows for one month, optionally filtered by machine, in a paged
 * RecyclerView under pull-to-refresh. initData seeds the machine dropdown with an all-machines
 * entry and starts two requests. The machine-list request only refills the dropdown. The
 * year-range request sets the date picker's bounds and default month, then runs the first
 * loadData. Picking a machine or month updates macId or date and calls autoRefresh, whose refresh
 * listener runs loadData for page 1. Load-more fetches later pages and merges them into
 * reportFormData before passing it to the adapter.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.adapter.UseRateChartRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.widget.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import rx.RxSchedulers;

public class GF_UseRateWithMonthChartActivity extends BaseActivity {

    private UseRateChartRvAdapter adapter;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout dayLayout;
    private TextView dayText;
    private ImageView dayArrow;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownTimePop datePop;
    private View anchorLine;
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View maskView;

    /**
     * 页码
     */
    private int pageNo;
    /**
     * 机台id
     */
    private String macId;
    /**
     * 日期
     */
    private String date;

    /**
     * Report merged from every page loaded since the last refresh. loadData replaces it and
     * loadMore adds to it.
     */
    private UseRateReportFormData reportFormData;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_with_month_chart;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLayout = findViewById(R.id.ll_mac);
        macText = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);
        dayLayout = findViewById(R.id.ll_day);
        dayText = findViewById(R.id.tv_day);
        dayArrow = findViewById(R.id.iv_day);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);

        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // The adapter starts empty, so the empty view shows until loadData returns.
        adapter = new UseRateChartRvAdapter(null);
        adapter.setEmptyView(EmptyViewUtils.getEmptyView(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        List<DropdownItem> macList = new ArrayList<>();
        String allMacStr = getString(R.string.all_mac_text);
        // The "-1" id marks the all-machines entry. Selecting it sets macId to null, so the
        // request sends no machine id.
        macList.add(new DropdownItem(allMacStr, "-1", true));
        macText.setText(allMacStr);
        macPop = new DropdownItemPop<>(context, true, macList);
        datePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false});

        // The two requests run independently, and only the year-range response calls loadData. The
        // first chart load therefore waits until the default month is known.
        loadMacOptions();
        loadYearRange();
    }

    /**
     * 获取机台列表
     */
    private void loadMacOptions() {
        Requester<List<DropdownItem>> request = Requester.request(Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "0"));
        // The cache key is generated before subscribing and carries the same option type "0" as
        // the request.
        request.generateCacheKey("getNormalDropdownOption", "0");
        request.subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int rCode, @Nullable List<DropdownItem> data) {
                super.dispose(rCode, data);
                // On failure the dropdown keeps only the all-machines entry set in initData.
                if (rCode < 1) {
                    return;
                }

                String allMacStr = getString(R.string.all_mac_text);
                List<DropdownItem> macList = new ArrayList<>();
                // The all-machines entry is rebuilt first, so it stays at the top of the list
                // passed to resetPop.
                macList.add(new DropdownItem(allMacStr, "-1", true));
                if (data != null) {
                    macList.addAll(data);
                }

                macPop.resetPop(macList);
            }
        });
    }

    /**
     * 获取可查询的年份范围
     */
    private void loadYearRange() {
        Requester<List<Integer>> request = Requester.request(Api.getApi1()
                .getMacUseRateReportYearRange(UserUtils.getKey()));
        request.generateCacheKey("getMacUseRateReportYearRange");
        request.subscribe(new ResponseObserver<List<Integer>>(this) {
            @Override
            public void dispose(int rCode, @Nullable List<Integer> data) {
                super.dispose(rCode, data);
                // A failed range request still loads data with date null, and loadData can then
                // take the month from the response.
                if (rCode < 1) {
                    loadData();
                    return;
                }

                if (data != null && data.size() > 0) {
                    // The first and last entries become the picker's start and end years, so the
                    // list is expected in ascending order.
                    Integer start = data.get(0);
                    Integer end = data.get(data.size() - 1);
                    datePop.resetPop(start, end);

                    // Only the year is changed, so the month stays the current one. A range ending
                    // in year Y gives date as Y with the current month in yyyy-MM form.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, data.get(data.size() - 1));
                    date = DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM");
                } else {
                    // With no years the picker is limited to the current year and date stays null,
                    // leaving loadData to take the month from the response.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    date = null;
                    datePop.resetPop(year, year);
                }

                if (!TextUtils.isEmpty(date)) {
                    dayText.setText(date);
                    datePop.selectedDate(DateTimeUtils.parseDate(date, "yyyy-MM"));
                }

                loadData();
            }
        });
    }

    /**
     * Reloads page 1 for the current macId and date. Called after the year range and on every
     * refresh, including the autoRefresh calls from both dropdowns.
     */
    private void loadData() {
        pageNo = 1;
        Api.getApi1().listMacUseRateByDayChart(UserUtils.getKey(), macId, date, String.valueOf(pageNo))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int rCode, @Nullable UseRateReportFormData data) {
                        if (rCode < 1) {
                            return;
                        }

                        // The stored report is replaced even by null data, so the next loadMore
                        // starts a fresh merge.
                        reportFormData = data;

                        // The response's date becomes the label and picker selection only while no
                        // month has been set yet.
                        if (date == null && reportFormData != null) {
                            date = reportFormData.getDate();
                            if (!TextUtils.isEmpty(date)) {
                                dayText.setText(date);
                                datePop.selectedDate(DateTimeUtils.parseDate(date, "yyyy-MM"));
                            }
                        }

                        // Empty data still reaches setFormData after the toast.
                        if (data == null || data.getReportData() == null || data.getReportData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        adapter.setFormData(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void setListeners() {

        titleBar.getLlLeft().setOnClickListener(v -> closeActivity());
        macLayout.setOnClickListener(v -> {
            macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
            macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
            macPop.show(anchorLine);
            maskView.setVisibility(View.VISIBLE);
        });
        macPop.setOnItemSelectedListener(dropdownItem -> {
            macText.setText(dropdownItem.getName());
            macId = "-1".equals(dropdownItem.getId()) ? null : dropdownItem.getId();
            refreshLayout.autoRefresh(false);
        });
        macPop.setOnDismissListener(() -> {
            macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
            macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            maskView.setVisibility(View.GONE);
        });

        dayLayout.setOnClickListener(v -> {
            dayArrow.setImageResource(R.drawable.shang);
            dayText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
            datePop.show(anchorLine);
            maskView.setVisibility(View.VISIBLE);
        });
        // Inside this lambda the parameter date hides the field, so this.date is the activity's
        // field that receives the formatted month.
        datePop.setOnDateSelectedChangeListener(date -> {
            // A null selection only shows a hint and keeps the previous month and data.
            if (date == null) {
                ToastUtils.showNormalToast(getString(R.string.time_hint_text));
                return;
            }
            String yearStr = DateTimeUtils.formatDate(date, "yyyy-MM");
            dayText.setText(yearStr);
            this.date = yearStr;
            refreshLayout.autoRefresh(false);
        });
        datePop.setOnDismissListener(() -> {
            maskView.setVisibility(View.GONE);
            dayText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            dayArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> loadData());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    /**
     * Asks for the page after pageNo. The observer is put in load-more mode and its result arrives
     * in disposeLoadMore.
     */
    private void loadMore() {
        int loadPageNo = pageNo + 1;
        Api.getApi1().listMacUseRateByDayChart(UserUtils.getKey(), macId, date, String.valueOf(loadPageNo))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int rCode, @Nullable UseRateReportFormData data, int total, int pageNo) {
                        if (rCode < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        // pageNo advances only when a non-null page arrives, so a failed request
                        // asks for the same page next time.
                        GF_UseRateWithMonthChartActivity.this.pageNo = pageNo;

                        if (reportFormData == null) {
                            reportFormData = data;
                        } else {
                            // A later page's categories replace the stored ones, while its rows
                            // are appended, so 20 stored rows plus a page of 10 gives 30.
                            if (data.getReportCate() != null) {
                                reportFormData.setReportCate(data.getReportCate());
                            }

                            if (data.getReportData() != null && data.getReportData().size() > 0) {
                                if (reportFormData.getReportData() == null) {
                                    reportFormData.setReportData(data.getReportData());
                                } else {
                                    reportFormData.getReportData().addAll(data.getReportData());
                                }
                            }
                        }

                        // The adapter is updated only when at least one row exists. An empty
                        // result leaves the current display as it is.
                        if (reportFormData != null) {
                            if (reportFormData.getReportData() != null && reportFormData.getReportData().size() > 0) {
                                adapter.setFormData(reportFormData);
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }
}
