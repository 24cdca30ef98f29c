/*
 * Shows a yearly OEE report as a bar chart with one bar per month, plus a list of monthly rows
 * below it, for a year picked from a dropdown. initData reads the intent extras and seeds the
 * dropdown with the passed year, then starts two independent requests. loadYearRange refills the
 * dropdown with the available years. loadData fetches the report, using the stop-reason endpoint
 * whenever stopReasonId is non-empty, and hands the chart part to setChartData and the rows to the
 * adapter. initEvent wires listeners onto yearPop and dataAdapter, which initData creates, so
 * initData must run first. Picking a year stores it and triggers a refresh that reloads the
 * report; tapping a row opens the month report with the same filters.
 */
package com.belnoria.xiaozhuge.module.oeereport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.oeereport.adapter.OEEMonthDataAdapter;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.axis.LinearYAxis;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarHighlight;
import chart.bar.BarGroup;
import chart.label.CenteredTextLabel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_OEEYearReportActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout llYear;
    private TextView tvYear;
    private BarChart chart;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private View viewMask;

    /**
     * True only when a non-empty stopReasonId extra was passed; loadData uses it to choose the
     * stop-reason endpoint over the detail endpoint.
     */
    private boolean hasStopReason;
    private String stopReasonId;
    /**
     * Year id sent with every report request and forwarded to the month report. It stays null when
     * no extra was given, until the first report response supplies its date.
     */
    private String year;
    /**
     * Besides being sent to the detail endpoint, this decides how setChartData caps the y-axis:
     * "3" and "2" are treated specially, and any other value gets the default rule.
     */
    private String dataType;
    private String oeeType;
    private String title;

    /**
     * Starts with at most the passed year and is then replaced wholesale by the list that
     * loadYearRange fetches.
     */
    private DropdownItemPop<DropdownItem> yearPop;
    private OEEMonthDataAdapter dataAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_year;
    }

    /**
     * Turns the report's per-month values into bars and sizes the y-axis from them. A null entity
     * or an empty month list clears the chart data and leaves the axes as they were.
     */
    private void setChartData(CountOEEReportDataDetailEntity.ChartDataEntity chartData) {
        if (chartData == null) {
            chart.setData(null);
            return;
        }

        List<CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity> monthDataList = chartData.getData();
        if (monthDataList == null || monthDataList.size() == 0) {
            chart.setData(null);
            return;
        }

        // Each month becomes its own group holding a single bar. max and min start at 0, so max is
        // never below 0 and min never above 0. For values 20, 85.5 and -3, max is 85.5 and min is
        // -3.
        List<BarGroup> groups = new ArrayList<>();
        float max = 0;
        float min = 0;
        for (int i = 0; i < monthDataList.size(); i++) {
            CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity dataDetailEntity = monthDataList.get(i);
            List<BarHighlight> entities = new ArrayList<>();
            BarHighlight barEntry = new BarHighlight(dataDetailEntity.getValue());
            barEntry.setColor(0xff61b4fe);
            barEntry.setBarWidth(0.5f);

            entities.add(barEntry);
            if (max < dataDetailEntity.getValue()) {
                max = dataDetailEntity.getValue();
            }

            if (min > dataDetailEntity.getValue()) {
                min = dataDetailEntity.getValue();
            }

            groups.add(new BarGroup(entities));
        }

        // The y-axis cap depends on dataType. For "3" it is ceil(max), or 1 when no value is
        // positive, so 4.2 gives 5 and 0 gives 1. For "2" it is always 100. For any other type it
        // is 100 unless max reaches 100, so 85.5 gives 100 and 112.3 gives 113.
        float finalMax;

        if ("3".equals(dataType)) {
            if (max <= 0) {
                finalMax = 1;
            } else {
                finalMax = (float) Math.ceil(max);
            }
        } else if ("2".equals(dataType) || max < 100) {
            finalMax = 100;
        } else {
            finalMax = (float) Math.ceil(max);
        }

        final LinearYAxis yAxis = chart.getYAxis();
        //限制Y值的最大值
        yAxis.setMax(finalMax);
        // Overrides the setMin(0) from initChart with the smallest value or 0, so the axis starts
        // below zero only when negative values exist.
        yAxis.setMin(min);
        AxisConfig xAxis = chart.getXAxis();
        xAxis.setLabelCount(monthDataList.size());
        // The formatter keeps a reference to this month list, so x labels come from the data that
        // was last set.
        xAxis.setFormatter(index -> getMonthLabel(monthDataList, index));
        BarData barData = new BarData();
        barData.setGroups(groups);
        chart.setData(barData);
        chart.animate(1000);
    }

    /**
     * One-time chart styling. It passes no touch handler and sets a centered "no data" text as
     * underlay. It also installs a y formatter that reads the axis min and max each time it
     * formats, so it follows the range set later by setChartData.
     */
    private void initChart() {
        chart.setTouchHandler(null);
        chart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.dp(32), Color.rgb(247, 189, 51)));
        AxisConfig xAxis = chart.getXAxis();
        xAxis.setTextSize(ScreenUtils2.dp(31));
        xAxis.setTextColor(0xff666666);
        xAxis.setLineColor(0xffcccccc);
        xAxis.setLabelWidth(ScreenUtils2.dp(2));
        xAxis.setPaddingBottom(0);

        LinearYAxis leftAxis = chart.getYAxis();
        leftAxis.setTextSize(ScreenUtils2.dp(31));
        leftAxis.setTextColor(0xff666666);
        leftAxis.setLineColor(0xffcccccc);
        leftAxis.setLabelWidth(ScreenUtils2.dp(2));
        leftAxis.setMin(0);
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(0x19979797);
        leftAxis.setGridWidth(ScreenUtils2.dp(2));
        leftAxis.setDrawGrid(true);
        leftAxis.setFormatter(index -> getYLabel(leftAxis, index));
    }

    /**
     * Uses the month name at the label index; any index past the list end gets an empty label
     * instead of throwing.
     */
    private static AxisLabel getMonthLabel(List<CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity> list, Integer index) {
        if (index >= list.size()) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(list.get(index).getMonth());
    }

    /**
     * Labels the first tick with the axis min and the last with the axis max, and spaces the ticks
     * between them evenly. With min 0, max 100 and 6 labels, the step is 20 and index 2 reads 40.
     * The "#0.#" pattern with FLOOR keeps one decimal rounded down, so 33.36 shows as 33.3.
     */
    private static AxisLabel getYLabel(LinearYAxis yAxisData, Integer index) {
        int labelCount = yAxisData.getLabelCount();
        // A single label also takes this branch, which keeps the division by labelCount - 1 below
        // from dividing by zero.
        if (labelCount == 1 || index == 0) {
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxisData.getMin(), "#0.#",
                    RoundingMode.FLOOR));
        }
        if (index == labelCount - 1) {
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxisData.getMax(), "#0.#",
                    RoundingMode.FLOOR));
        }
        // 在最小值和最大值之间等分刻度
        float yAxisValue = Math.max(0, (yAxisData.getMax() - yAxisData.getMin()) / (labelCount - 1));
        return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxisData.getMin() + index * yAxisValue,
                "#0.#", RoundingMode.FLOOR));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llYear = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        // The layout holds a BarChartView; all chart configuration goes through the chart object
        // it wraps.
        chart = ((BarChartView) findViewById(R.id.bar_chart)).getChart();
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        viewMask = findViewById(R.id.view_mask);

        //不支持加载更多
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        initChart();
    }

    @Override
    public void initData() {
        stopReasonId = getIntent().getStringExtra("stopReasonId");
        hasStopReason = !TextUtils.isEmpty(stopReasonId);

        dataType = getIntent().getStringExtra("dataType");
        oeeType = getIntent().getStringExtra("oeeType");

        title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);

        year = getIntent().getStringExtra("year");

        // Preselects the passed year so the label and the dropdown agree before the year list
        // arrives. With no year extra, the dropdown starts empty.
        List<DropdownItem> yearList = new ArrayList<>();
        if (!TextUtils.isEmpty(year)) {
            yearList.add(new DropdownItem(year, year, true));
            tvYear.setText(year);
        }

        yearPop = new DropdownItemPop<>(context, yearList);

        dataAdapter = new OEEMonthDataAdapter(null);
        dataAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(dataAdapter);

        // Both requests run concurrently and may complete in either order. loadYearRange compares
        // against the year field as it stands when its response arrives.
        loadYearRange();
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        llYear.setOnClickListener(this::onYearClicked);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearPopDismissed);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        dataAdapter.setOnItemClickListener(this::onItemClicked);
        dataAdapter.setOnItemChildClickListener(this::onItemChildClicked);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    /**
     * While the popup is open, the mask is shown and the label turns blue; onYearPopDismissed
     * reverts both.
     */
    private void onYearClicked(View view) {
        viewMask.setVisibility(View.VISIBLE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(llYear, 0, ScreenUtils2.dp(2));
    }

    private void onYearSelected(DropdownItem item) {
        tvYear.setText(item.getName());
        year = item.getId();
        // Shows the refresh header; the listener set in initEvent then calls loadData, which sends
        // the newly stored year.
        refreshLayout.autoRefresh(false);
    }

    private void onYearPopDismissed() {
        viewMask.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * Opens the month report for the tapped row's month id, carrying over the year, filters and
     * title so the month view queries the same data.
     */
    private void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CountOEEReportDataDetailEntity.ListDataEntity listDataEntity = dataAdapter.getData().get(position);
        Intent intent = new Intent(context, GF_OEEMonthReportActivity.class);
        intent.putExtra("stopReasonId", stopReasonId);
        intent.putExtra("year", year);
        intent.putExtra("month", listDataEntity.getMonthId());
        intent.putExtra("dataType", dataType);
        intent.putExtra("title", title);
        intent.putExtra("oeeType", oeeType);
        startActWithIntent(intent);
    }

    private void onItemChildClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CountOEEReportDataDetailEntity.ListDataEntity listDataEntity = dataAdapter.getData().get(position);
        // The dialog title is the row's month name followed by the shift-rate string.
        showShiftRateDialog(listDataEntity.getMonth() + getString(R.string.shift_rate),
                listDataEntity.getShiftRate());
    }

    /**
     * Loads the selectable years and rebuilds the dropdown. Responses whose event code is below 1
     * are ignored. Otherwise, blank entries are skipped, and each year is shown with the year unit
     * appended while its raw value is kept as the id. The year matching the current selection is
     * marked selected. A null or empty result resets the popup to an empty list.
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getOEEReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getOEEReportYearRange")
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int event, @Nullable List<String> res) {
                        super.dispose(event, res);
                        if (event < 1) {
                            return;
                        }

                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        String unit = getString(R.string.pickerview_year);
                        if (res != null && res.size() > 0) {
                            for (String year : res) {
                                if (TextUtils.isEmpty(year)) {
                                    continue;
                                }
                                if (year.equals(GF_OEEYearReportActivity.this.year)) {
                                    dropdownItems.add(new DropdownItem(year + unit, year, true));
                                } else {
                                    dropdownItems.add(new DropdownItem(year + unit, year, false));
                                }
                            }
                        }

                        yearPop.resetPop(dropdownItems);
                    }
                });
    }

    /**
     * Builds one label/value row per shift inside the dialog layout, scales the view for the
     * screen and shows it as a dialog that closes on an outside tap.
     */
    @SuppressLint("InflateParams")
    private void showShiftRateDialog(String title, List<CountOEEReportDataDetailEntity.ListDataEntity.ShiftRateEntity> shiftRateList) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        LinearLayout rootLayout = view.findViewById(R.id.ll_shift_root);
        for (CountOEEReportDataDetailEntity.ListDataEntity.ShiftRateEntity shiftRate : shiftRateList) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent_item, null);
            TextView tvLabel = itemView.findViewById(R.id.tv_name);
            TextView tvValue = itemView.findViewById(R.id.tv_value);
            tvLabel.setText(shiftRate.getName());
            tvValue.setText(shiftRate.getValue());
            rootLayout.addView(itemView);
        }

        ScreenUtils2.scaleView(view);

        Dialog dialog = new Dialog(context, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window size is applied after show(). The width is 80% of the screen, e.g. 864 px
            // on a 1080 px screen, and the height wraps the content.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Requests the report for the current year. The stop-reason variant sends only the year and
     * the stopReasonId, without dataType or oeeType. The refresh layout is passed as the loading
     * view, so pull-to-refresh and year changes both end up here.
     */
    public void loadData() {
        (hasStopReason ?
                Api.getApi1().countOEEReportDataForStopReason(UserUtils.getKey(), year, stopReasonId) :
                Api.getApi1().countOEEReportDataDetail(UserUtils.getKey(), dataType, year, oeeType))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CountOEEReportDataDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int event, @Nullable CountOEEReportDataDetailEntity res) {
                        super.dispose(event, res);
                        if (event < 1) {
                            return;
                        }

                        // A response event with no body shows a toast and clears both the chart
                        // and the list, so no data from the previous year stays visible.
                        if (res == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            setChartData(null);
                            dataAdapter.setList(null);
                            return;
                        }

                        // Only when no year was known does the response date become the selection.
                        // It is then selected in the dropdown and shown in the label if it is
                        // non-empty.
                        if (GF_OEEYearReportActivity.this.year == null) {
                            year = res.getDate();
                            yearPop.selected(year);
                            if (!TextUtils.isEmpty(year)) {
                                tvYear.setText(year);
                            }
                        }

                        setChartData(res.getChartData());
                        dataAdapter.setList(res.getListData());
                    }
                }.setLoadingView(refreshLayout));
    }
}
