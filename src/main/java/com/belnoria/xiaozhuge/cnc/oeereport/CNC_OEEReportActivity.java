/*
 * Drives the OEE report screen: an OEE type dropdown, a year dropdown, a four-row metric chart, an
 * average cycle time and a three-column grid of stop reasons. initData creates both popups and the
 * placeholder chart rows, then starts three separate requests. The OEE option handler calls
 * loadChartData on every path, so the first chart load waits until oeeType is set or known to be
 * absent. The year and oeeType fields are shared by the chart request and by the extras sent when
 * a chart row or stop reason is tapped to open CNC_OEEYearReportActivity. When no year is chosen,
 * the year returned with the chart data is adopted.
 */
package com.belnoria.xiaozhuge.cnc.oeereport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述: oee报表页面
 */
public class CNC_OEEReportActivity extends BaseOrientationActivity {

    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private TitleBar titleBar;
    private LinearLayout oeeLayout;
    private TextView oeeText;
    private ImageView oeeIcon;
    private LinearLayout yearLayout;
    private TextView yearText;
    private RecyclerView chartRecyclerView;
    private TextView avgCycleTimeText;
    private RecyclerView stopReasonRecyclerView;

    private DropdownItemPop<DropdownItem> oeePop;
    private OEEReportChartAdapter chartAdapter;
    private StopReasonRvAdapter stopReasonAdapter;
    /**
     * Display name of the current OEE option; it is written together with oeeType, from either the
     * first option or the user's pick.
     */
    private String oeeName;

    private DropdownItemPop<DropdownItem> yearPop;
    private TextView anchorText;
    /**
     * Null means no year is chosen. loadChartData then sends null and fills this field from the
     * response's date; the "-1" year option also resets it to null.
     */
    private String year;

    /**
     * Id of the chosen OEE option. It stays null if the option request fails or returns nothing,
     * and is then sent as null.
     */
    private String oeeType;
    /**
     * Four placeholder rows, kept as the fallback whenever the chart response is null or has no
     * rows.
     */
    private List<CountOEEReportDataEntity.ChartDataEntity> chartData;
    private View maskView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_report;
    }

    @Override
    public void initData() {
        // 初始化OEE选择弹窗
        oeePop = new DropdownItemPop<>(context, false, null, false, 10, 1);
        // 初始化年选择弹窗
        yearPop = new DropdownItemPop<>(context);

        // 初始化oee图表数据
        chartData = new ArrayList<>();
        // Placeholder ids "0" to "3" match the cases onChartItemClick maps to titles, and each
        // starts with an average of "0".
        for (int i = 0; i < 4; i++) {
            CountOEEReportDataEntity.ChartDataEntity entity = new CountOEEReportDataEntity.ChartDataEntity();
            entity.setCId(String.valueOf(i));
            entity.setAvgValue("0");
            chartData.add(entity);
        }
        // The adapter gets a copy, so chartData stays a separate list holding the four
        // placeholders.
        chartAdapter = new OEEReportChartAdapter(new ArrayList<>(chartData));
        chartRecyclerView.setAdapter(chartAdapter);

        // 初始停机原因占比
        stopReasonAdapter = new StopReasonRvAdapter(context, null);
        // Built in code with a scaled 37 px text size, so the grid shows a no-data message when
        // the stop reason list is empty.
        TextView emptyTextView = new TextView(context);
        emptyTextView.setText(getString(R.string.no_data_text));
        emptyTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stopReasonAdapter.setEmptyView(emptyTextView);
        stopReasonRecyclerView.setAdapter(stopReasonAdapter);
        // loadChartData is not called here, because loadOeeOptions triggers it once the OEE type
        // is settled.
        loadOeeOptions();
        loadStopReasons();
        loadYearRange();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        oeeLayout.setOnClickListener(this::showOeePop);
        oeePop.setOnItemClickListener(this::onOeeSelected);
        oeePop.setOnDismissListener(this::onOeePopDismiss);
        yearLayout.setOnClickListener(this::showYearPop);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearPopDismiss);
        stopReasonAdapter.setOnItemClickListener(this::onStopReasonClick);
        chartAdapter.setOnItemClickListener(this::onChartItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        oeeLayout = findViewById(R.id.ll_oee);
        oeeText = findViewById(R.id.tv_oee);
        oeeIcon = findViewById(R.id.iv_oee);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        chartRecyclerView = findViewById(R.id.rv_chart);
        avgCycleTimeText = findViewById(R.id.tv_avg_cycle_time);
        stopReasonRecyclerView = findViewById(R.id.rv_stop_reason);
        refreshLayout = findViewById(R.id.refresh);
        maskView = findViewById(R.id.view_mask);
        refreshLayout.setEnableLoadMore(false);
        chartRecyclerView.setNestedScrollingEnabled(false);
        stopReasonRecyclerView.setNestedScrollingEnabled(false);
        chartRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Stop reasons are laid out three per row.
        stopReasonRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        anchorText = findViewById(R.id.anchor1);
        anchorText.setText(getString(R.string.avg_cycle_time1));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void loadOeeOptions() {
        // Requests the dropdown options for the fixed category "32" and moves delivery to the main
        // thread before the handler touches views.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "32")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<DropdownItem> result) {
                        super.dispose(resultCode, result);
                        // On failure or an empty list the chart still loads, with oeeType left as
                        // it was.
                        if (resultCode < 1 || result == null || result.size() == 0) {
                            loadChartData();
                            return;
                        }

                        // The arrow icon shows only when there is more than one option to pick
                        // from; the first option becomes the default type.
                        oeeIcon.setVisibility(result.size() > 1 ? View.VISIBLE : View.GONE);
                        oeePop.resetPop(result);
                        oeeName = result.get(0).getName();
                        oeeType = result.get(0).getId();
                        oeeText.setText(oeeName);
                        loadChartData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    private void loadStopReasons() {
        // The request is given the fixed cache key "getAllTheReasonsForDowntime".
        Requester.request(Api.getApi1().getAllTheReasonsForDowntime(UserUtils.getKey()))
                .cacheKey("getAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<StopReasonResult>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<StopReasonResult> result) {
                        super.dispose(resultCode, result);
                        if (resultCode < 1) {
                            return;
                        }
                        if (stopReasonAdapter != null) {
                            stopReasonAdapter.setList(result);
                        }
                    }
                });
    }

    private void showOeePop(View v) {
        // Preselects the current type by id, or the first entry when no type has been set yet.
        if (oeeType != null) {
            oeePop.selected(oeeType);
        } else {
            oeePop.selected(0);
        }
        oeePop.show(v);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onOeeSelected(DropdownItem dropdownItem) {
        oeeName = dropdownItem.getName();
        oeeType = dropdownItem.getId();
        oeeText.setText(oeeName);
        loadChartData();
    }

    private void onOeePopDismiss() {
        maskView.setVisibility(View.GONE);
    }

    private void showYearPop(View v) {
        maskView.setVisibility(View.VISIBLE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(yearLayout, 0, ScreenUtils2.scaleSize(2));
    }

    private void onYearSelected(DropdownItem dropdownItem) {
        yearText.setText(dropdownItem.getName());
        // An option id of "-1" clears the year, so the next chart load takes its year from the
        // server response.
        year = "-1".equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        loadChartData();
    }

    private void onYearPopDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onStopReasonClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent intent = new Intent(context, CNC_OEEYearReportActivity.class);
        StopReasonResult result = stopReasonAdapter.getData().get(position);
        // stopReasonId is the extra that CNC_OEEMonthReportActivity checks when it chooses the
        // stop-reason endpoint instead of the detail endpoint.
        intent.putExtra("stopReasonId", result.getStopReasonId());
        intent.putExtra("title", result.getStopReason() + getString(R.string.length_of_time));
        intent.putExtra("year", year);
        intent.putExtra("oeeType", oeeType);
        startActWithIntent(intent);
    }

    private void onChartItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CountOEEReportDataEntity.ChartDataEntity entity = chartAdapter.getData().get(position);
        String cId = entity.getCId();
        String title;
        // Maps the placeholder ids "0" to "3" to the OEE, efficiency, time availability and scrap
        // rate titles; any other id from the server gets the unknown title.
        switch (cId) {
            case "0"://oee
                title = getString(R.string.oee);
                break;
            case "1"://效率
                title = getString(R.string.efficency);
                break;
            case "2"://时间稼动率
                title = getString(R.string.time_availability);
                break;
            case "3":// 报废率
                title = getString(R.string.scrap_rate);
                break;
            default:
                title = getString(R.string.un_know);
                break;
        }
        Intent intent = new Intent(context, CNC_OEEYearReportActivity.class);
        // The chart id travels as dataType, the extra that CNC_OEEMonthReportActivity sends with
        // oeeType to its detail endpoint.
        intent.putExtra("dataType", cId);
        intent.putExtra("title", title);
        intent.putExtra("year", year);
        intent.putExtra("oeeType", oeeType);
        startActWithIntent(intent);
    }

    private void onRefresh(RefreshLayout refresh) {
        loadChartData();
    }

    private void loadChartData() {

        // year and oeeType may each be null, for example on the first load before a year is known.
        Api.getCncApi().countOEEReportData(year, oeeType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CountOEEReportDataEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable CountOEEReportDataEntity result) {
                        super.dispose(resultCode, result);
                        // A result code below 1 leaves everything on screen unchanged.
                        if (resultCode < 1) {
                            return;
                        }
                        // A null body with a good code shows a toast, resets the cycle time to
                        // "0.0" and puts the chart back to the placeholders.
                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            avgCycleTimeText.setText("0.0");
                            chartAdapter.setList(chartData);
                            return;
                        }

                        // Adopts the server's date as the year and marks it in yearPop; the label
                        // is updated only when that date is non-empty.
                        if (year == null) {//如果没有选年份,就默认选中后台返回的年
                            year = result.getDate();
                            yearPop.selected(year);
                            if (!TextUtils.isEmpty(year)) {
                                yearText.setText(year);
                            }
                        }

                        // An empty average cycle time shows "0.0"; otherwise the text goes through
                        // DateTimeUtils.formatMinutesAsHours.
                        avgCycleTimeText.setText(TextUtils.isEmpty(result.getAvgCycleTime())
                                ? "0.0" : DateTimeUtils.formatMinutesAsHours(result.getAvgCycleTime()));

                        List<CountOEEReportDataEntity.ChartDataEntity> chartDataEntities = result.getChartData();
                        if (chartDataEntities == null || chartDataEntities.size() == 0) {
                            chartAdapter.setList(chartData);
                        } else {
                            chartAdapter.setList(chartDataEntities);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载有数据的年份
     */
    private void loadYearRange() {
        // The year list request gets a cache key generated from "getOEEReportYearRange".
        Requester.request(Api.getApi1().getOEEReportYearRange(UserUtils.getKey())).generateCacheKey("getOEEReportYearRange")
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<String> result) {
                        super.dispose(resultCode, result);
                        if (resultCode < 1) {
                            return;
                        }
                        // 加载有数据的年份
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        String s = getString(R.string.pickerview_year);
                        // A null or empty result resets the popup to an empty list.
                        if (result != null && result.size() > 0) {
                            // The loop variable shadows the year field, which is why the
                            // comparison below names CNC_OEEReportActivity.this.year.
                            for (String year : result) {
                                // Blank entries are skipped and never become options.
                                if (TextUtils.isEmpty(year)) {
                                    continue;
                                }
                                // Marks the option equal to the current year. If this response
                                // arrives before the chart data has set year, no option is marked
                                // here, and loadChartData marks it later through yearPop.selected.
                                if (year.equals(CNC_OEEReportActivity.this.year)) {
                                    dropdownItems.add(new DropdownItem(year + s, year, true));
                                } else {
                                    dropdownItems.add(new DropdownItem(year + s, year, false));
                                }
                            }
                        }
                        yearPop.resetPop(dropdownItems);
                    }
                });
    }
}
