/*
 * Shows an OEE summary screen with an OEE-type dropdown, a year dropdown, a list of chart rows and
 * a three-column grid of stop reasons, and pull-to-refresh reloads the summary. initData builds
 * the popups, the adapters and four placeholder chart rows, then starts four requests. The
 * selected year and oeeType fields are shared state: the dropdown callbacks and the summary
 * response write them, and every summary request and drill-down intent reads them. A request
 * counter makes sure only the newest summary response updates the views. Tapping a chart row or a
 * stop reason opens GF_OEEYearReportActivity for the current year and OEE type.
 */
package com.belnoria.xiaozhuge.module.oeereport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.oeereport.adapter.OEEReportChartAdapter;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 功能描述：OEE综合统计
 */
public class GF_OEEReportActivity extends BaseOrientationActivity {

    /**
     * Four placeholder rows with ids "0" to "3" and value "0", used whenever a summary response
     * has no chart rows.
     */
    private List<CountOEEReportDataEntity.ChartDataEntity> chartData;

    private OEEReportChartAdapter chartAdapter;

    /**
     * Incremented by each loadOeeReportData call; a response is applied only if its captured
     * number still equals this value.
     */
    private int reportRequestSeq;

    private StopReasonRvAdapter stopReasonAdapter;

    /**
     * Null means no year is chosen; a null year is sent to the summary request and then filled
     * from the response's date.
     */
    private String year;
    private String oeeType;
    private String oeeName;

    private TitleBar titleBar;
    private LinearLayout yearLayout;
    private TextView yearText;
    private RecyclerView chartRecycler;
    private TextView avgCycleTimeText;
    private RecyclerView stopReasonRecycler;
    private SmartRefreshLayout refreshLayout;
    private View maskView;
    private DropdownItemPop<DropdownItem> yearPop;
    private TextView oeeText;
    private LinearLayout oeeLayout;
    private ImageView oeeArrow;
    private DropdownItemPop<DropdownItem> oeePop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        oeeLayout = findViewById(R.id.ll_oee);
        oeeText = findViewById(R.id.tv_oee);
        oeeArrow = findViewById(R.id.iv_oee);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        chartRecycler = findViewById(R.id.rv_chart);
        avgCycleTimeText = findViewById(R.id.tv_avg_cycle_time);
        stopReasonRecycler = findViewById(R.id.rv_stop_reason);
        refreshLayout = findViewById(R.id.refresh);
        maskView = findViewById(R.id.view_mask);

        // Only pull-to-refresh is used, and it reloads the summary alone, not the options or the
        // stop reasons.
        refreshLayout.setEnableLoadMore(false);
        // Nested scrolling is turned off on both lists so they do not handle scroll gestures
        // themselves.
        chartRecycler.setNestedScrollingEnabled(false);
        stopReasonRecycler.setNestedScrollingEnabled(false);
        chartRecycler.setLayoutManager(new LinearLayoutManager(context));
        stopReasonRecycler.setLayoutManager(new GridLayoutManager(context, 3));
    }

    /**
     * Every listener here is set on oeePop, yearPop, stopReasonAdapter or chartAdapter, and those
     * are only assigned in initData, so initData must have run first or these calls throw a
     * NullPointerException.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);// 返回监听

        oeeLayout.setOnClickListener(this::showOeePop);// OEE监听
        oeePop.setOnItemClickListener(this::onOeeItemSelected);
        oeePop.setOnDismissListener(this::onOeePopDismiss);

        yearLayout.setOnClickListener(this::showYearPop);// 年份监听
        yearPop.setOnItemSelectedListener(this::onYearItemSelected);
        yearPop.setOnDismissListener(this::onYearPopDismiss);


        stopReasonAdapter.setOnItemClickListener(this::onStopReasonClick);// 停机原因项监听

        chartAdapter.setOnItemClickListener(this::onChartItemClick);// 图表项监听

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initData() {
        // The adapter receives a new list copied from chartData, so filling the adapter does not
        // touch the placeholder list.
        oeePop = new DropdownItemPop<>(context, false, null, false, 10, 1);
        yearPop = new DropdownItemPop<>(context);

        chartData = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CountOEEReportDataEntity.ChartDataEntity data = new CountOEEReportDataEntity.ChartDataEntity();
            data.setCId(String.valueOf(i));
            data.setAvgValue("0");
            chartData.add(data);
        }
        chartAdapter = new OEEReportChartAdapter(new ArrayList<>(chartData));
        chartRecycler.setAdapter(chartAdapter);

        stopReasonAdapter = new StopReasonRvAdapter(context, null);
        TextView emptyView = new TextView(context);
        emptyView.setText(getString(R.string.no_data_text));
        emptyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledValue(37));
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The stop reason grid shows a centred-width "no data" text while its list is empty or
        // null.
        stopReasonAdapter.setEmptyView(emptyView);
        stopReasonRecycler.setAdapter(stopReasonAdapter);

        // The summary is requested twice at startup: once here and again when the OEE-type options
        // return. The counter keeps the earlier response from overwriting the later one.
        loadOeeTypeOptions();
        loadStopReasons();
        loadYearRange();
        loadOeeReportData();
    }


    /**
     * 加载OEE类型列表
     */
    private void loadOeeTypeOptions() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "32")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int status, @Nullable List<DropdownItem> data) {
                        super.dispose(status, data);
                        // On failure, an empty list or a finished load, the summary is always
                        // reloaded, so oeeType stays null unless options arrive.
                        if (status < 1) {
                            loadOeeReportData();
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            loadOeeReportData();
                            return;
                        }
                        // The arrow is shown only when there is more than one option to choose
                        // from; a single option still becomes the selection.
                        oeeArrow.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
                        oeePop.resetPop(data);

                        // The first option becomes the default selection before the summary is
                        // reloaded with its id.
                        oeeName = data.get(0).getName();
                        oeeType = data.get(0).getId();
                        oeeText.setText(oeeName);

                        loadOeeReportData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载停机原因
     */
    private void loadStopReasons() {
        Requester.request(Api.getApi1().getAllTheReasonsForDowntime(UserUtils.getKey()))
                .cacheKey("getAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<StopReasonResult>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<StopReasonResult> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // Guards against a response arriving while the adapter is not yet
                        // assigned.
                        if (stopReasonAdapter != null) {
                            stopReasonAdapter.setList(data);
                        }
                    }
                });
    }

    /**
     * 加载年份范围
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getOEEReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getOEEReportYearRange")
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<String> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }

                        // Each non-empty year string becomes an item labelled with the year unit
                        // appended, such as "2023" plus that unit. Its third argument is true only
                        // for the entry equal to the current year. The list is reset even when it
                        // is empty.
                        List<DropdownItem> list = new ArrayList<>();
                        String yearUnit = getString(R.string.pickerview_year);
                        if (data != null && data.size() > 0) {
                            for (String value : data) {
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                if (value.equals(year)) {
                                    list.add(new DropdownItem(value + yearUnit, value, true));
                                } else {
                                    list.add(new DropdownItem(value + yearUnit, value, false));
                                }

                            }
                        }

                        yearPop.resetPop(list);
                    }
                });

    }

    private void loadOeeReportData() {
        // The counter is captured before the request. For example, if the startup call gets 1 and
        // the options callback then gets 2, a late response carrying 1 is dropped.
        final int seq = ++reportRequestSeq;
        Api.getApi1().countOEEReportData(UserUtils.getKey(), year, oeeType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CountOEEReportDataEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable CountOEEReportDataEntity data) {
                        super.dispose(status, data);
                        // The stale check comes after super.dispose, so the base observer's
                        // handling still runs for dropped responses.
                        if (seq != reportRequestSeq) {
                            return;
                        }
                        if (status < 1) {
                            return;
                        }

                        // A successful but empty response resets the average cycle time to "0" and
                        // puts the placeholder rows back.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            avgCycleTimeText.setText("0");
                            chartAdapter.setList(chartData);
                            return;
                        }

                        // The year is taken from the response only while none is selected. This
                        // covers the first load and the case after "-1" is picked, and the
                        // dropdown is synced to it. The label is left unchanged if the date is
                        // empty.
                        if (year == null) {
                            year = data.getDate();
                            yearPop.selected(year);

                            if (!TextUtils.isEmpty(year)) {
                                yearText.setText(year);
                            }
                        }

                        avgCycleTimeText.setText(data.getAvgCycleTime());
                        List<CountOEEReportDataEntity.ChartDataEntity> list = data.getChartData();
                        // Placeholder rows stand in for a missing or empty chart list, so the
                        // four-row layout never goes blank.
                        if (list == null || list.size() == 0) {
                            chartAdapter.setList(chartData);
                        } else {
                            chartAdapter.setList(list);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

// StopReasonRvAdapter
    private void onStopReasonClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, GF_OEEYearReportActivity.class);

        // Position indexes the adapter's current data. The title joins the reason name with the
        // duration suffix string.
        StopReasonResult entity = stopReasonAdapter.getData().get(position);
        intent.putExtra("stopReasonId", entity.getStopReasonId());
        intent.putExtra("title", entity.getStopReason() + getString(R.string.length_of_time));
        intent.putExtra("year", year);
        intent.putExtra("oeeType", oeeType);

        startActWithIntent(intent);
    }

// OEEReportChartAdapter
    private void onChartItemClick(BaseQuickAdapter adapter, View view, int position) {
        String id = chartAdapter.getData().get(position).getCId();
        String title;

        // The chart row id picks the detail title. Ids "0" to "3" match the placeholder rows, and
        // any other id gets the unknown title. The raw id is also passed on as dataType.
        switch (id) {
            case "0"://OEE
                title = getString(R.string.oee);
                break;
            case "1"://效能
                title = getString(R.string.efficency);
                break;
            case "2"://时间稼动率
                title = getString(R.string.time_availability);
                break;
            case "3":
                title = getString(R.string.scrap_rate);
                break;
            default:
                title = getString(R.string.un_know);
                break;
        }

        Intent intent = new Intent(context, GF_OEEYearReportActivity.class);
        intent.putExtra("dataType", id);
        intent.putExtra("title", title);
        intent.putExtra("year", year);
        intent.putExtra("oeeType", oeeType);

        startActWithIntent(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadOeeReportData();
    }

    private void onBackClick(View view) {
        closeAct();
    }

// OEE相关监听
    private void showOeePop(View v) {
        // The popup is pre-selected by id when a type is chosen; otherwise the first entry is
        // selected.
        if (oeeType != null) {
            oeePop.selected(oeeType);
        } else {
            oeePop.selected(0);
        }
        oeePop.show(v);
        // The mask stays visible until the popup's dismiss listener hides it again.
        maskView.setVisibility(View.VISIBLE);
    }

    private void onOeeItemSelected(DropdownItem entity) {
        // Choosing a type updates the label and both fields before reloading, so the new request
        // carries the new id.
        oeeName = entity.getName();
        oeeType = entity.getId();
        oeeText.setText(oeeName);

        loadOeeReportData();
    }

    private void onOeePopDismiss() {
        maskView.setVisibility(View.GONE);
    }

// 年份相关监听
    private void showYearPop(View v) {
        maskView.setVisibility(View.VISIBLE);
        // The year label is tinted blue while its popup is open; the dismiss listener restores the
        // normal color.
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(yearLayout, 0, ScreenUtils2.getScaledValue(2));
    }

    private void onYearItemSelected(DropdownItem entity) {
        yearText.setText(entity.getName());
        // The id "-1" clears the year to null, so the next response sets the year from its date;
        // any other id is used as the year itself.
        year = "-1".equals(entity.getId()) ? null : entity.getId();
        loadOeeReportData();
    }

    private void onYearPopDismiss() {
        maskView.setVisibility(View.GONE);
        // This undoes both effects of showYearPop: it hides the mask and restores the label's
        // normal text color.
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }


}
