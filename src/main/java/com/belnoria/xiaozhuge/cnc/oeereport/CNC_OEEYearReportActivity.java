/*
 * Shows a yearly OEE report as a bar chart of monthly values plus a list of month rows, loaded
 * from one of two endpoints depending on whether a stop reason id was passed in. initView binds
 * views and styles the empty chart. initData reads the intent extras, builds the year dropdown and
 * adapter, then starts the year-range and report requests. initEvent attaches listeners to yearPop
 * and adapter, so it needs initData to have created them first. Picking a year updates the shared
 * year field and pulls a refresh that reloads the report, and tapping a month opens the month
 * report with the same filters.
 */
package com.belnoria.xiaozhuge.cnc.oeereport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.oeereport.adapter.OEEMonthDataAdapter;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.axis.LinearYAxis;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import chart.label.CenteredTextLabel;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * @Desc:CNC OEE年度报表
 */
public class CNC_OEEYearReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout yearLayout;
    private TextView yearText;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private View maskView;
    private BarChart chart;
    private DropdownItemPop<DropdownItem> yearPop;
    private OEEMonthDataAdapter adapter;
    /**
     * When non-empty, this switches loadReportData to the stop-reason endpoint and is forwarded to
     * the month report.
     */
    private String stopReasonId;
    private String dataType;
    /**
     * Computed once in initData, so the endpoint choice stays fixed for the life of this screen.
     */
    private boolean hasStopReason;
    /**
     * Starts from the intent extra and may be null; the first response fills it from
     * body.getDate(), and onYearSelected overwrites it with the chosen item's id.
     */
    private String year;
    private String title;
    private String oeeType;

    @Override
    public void initData() {
        // 停机原因id
        stopReasonId = getIntent().getStringExtra("stopReasonId");
        // TextUtils.isEmpty treats null and "" alike, so both mean the general detail endpoint is
        // used.
        hasStopReason = !TextUtils.isEmpty(stopReasonId);

        dataType = getIntent().getStringExtra("dataType");
        oeeType = getIntent().getStringExtra("oeeType");
        title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);

        year = getIntent().getStringExtra("year");
        // The dropdown is seeded with just the passed year, pre-selected, so it has content before
        // loadYearRange replaces the list through resetPop.
        List<DropdownItem> yearList = new ArrayList<>();
        if (!TextUtils.isEmpty(year)) {
            yearList.add(new DropdownItem(year, year, true));
            yearText.setText(year);
        }
        yearPop = new DropdownItemPop<>(context, yearList);

        // Starts with no data, so the empty layout shows until setList receives rows.
        adapter = new OEEMonthDataAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        // The two requests run independently and may return in either order; the year list marks
        // the selected entry by reading the year field when it arrives.
        loadYearRange();

        loadReportData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        chart = ((BarChartView) findViewById(R.id.bar_chart)).getChart();
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        maskView = findViewById(R.id.view_mask);

        // Load-more is off; pull-to-refresh only reloads the whole year.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Axis styling is applied once here; renderChart only changes the data, the y range and
        // the x labels.
        initEmptyChart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oee_year;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        yearLayout.setOnClickListener(this::onYearClick);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearPopDismiss);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * A null chart entity or an empty data list clears the chart data and returns before touching
     * the axes.
     */
    private void renderChart(CountOEEReportDataDetailEntity.ChartDataEntity chartData) {
        if (chartData == null) {
            chart.setData(null);
            return;
        }
        List<CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity> dataList = chartData.getData();
        if (dataList == null || dataList.size() == 0) {
            chart.setData(null);
            return;
        }

        List<BarGroup> barGroupList = new ArrayList<>();
        // Both bounds start at 0, so yMin only drops below 0 for a negative value and yMax stays 0
        // when every value is 0 or less.
        float yMax = 0f;
        float yMin = 0f;
        // Each month becomes one group holding a single half-width highlight bar, in the order the
        // server sent them.
        for (int i = 0; i < dataList.size(); i++) {
            CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity data = dataList.get(i);

            List<BarHighlight> highlightList = new ArrayList<>();
            BarHighlight h1 = new BarHighlight(data.getValue());
            h1.setColor(0xFF61B4FE);
            h1.setBarWidth(0.5f);
            highlightList.add(h1);

            if (yMax < data.getValue()) {
                yMax = data.getValue();
            }
            if (yMin > data.getValue()) {
                yMin = data.getValue();
            }
            BarGroup group = new BarGroup(highlightList);
            barGroupList.add(group);
        }

        // For dataType "3" the top is the ceiling of the largest value but at least 1 (2.3 gives
        // 3, 0 gives 1). For dataType "2", or when every value is under 100, the top is fixed at
        // 100. Otherwise it is the ceiling of the largest value, so 123.4 gives 124.
        float max;
        if ("3".equals(dataType)) {
            if (yMax <= 0f) {
                max = 1f;
            } else {
                max = (float) Math.ceil(yMax);
            }
        } else if ("2".equals(dataType) || yMax < 100f) {
            // OEE或者小于100，都是正常显示
            max = 100f;
        } else {
            // 以最大值为准
            max = (float) Math.ceil(yMax);
        }

        LinearYAxis yAxis = chart.getYAxis();
        yAxis.setMax(max);
        // This is 0 unless some month is negative, in which case the axis extends down to the
        // smallest value.
        yAxis.setMin(yMin);

        AxisConfig xAxisConfig = chart.getXAxis();
        // One label per month; the formatter maps each index to that month's name.
        xAxisConfig.setLabelCount(dataList.size());
        xAxisConfig.setFormatter(i -> formatMonthLabel(dataList, i));

        BarData barData = new BarData();
        barData.setGroups(barGroupList);

        chart.setData(barData);
        chart.animate(1000L);
    }

    /**
     * 初始化空图表
     */
    private void initEmptyChart() {
        // Setting the touch handler to null turns off touch interaction with the chart.
        chart.setTouchHandler(null);

        // The centred label uses the shared no-data string, drawn as an underlay beneath the
        // chart.
        CenteredTextLabel noDataLabel = new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.scale(32), Color.rgb(247, 189, 51));
        chart.setUnderlay(noDataLabel);

        AxisConfig axisConfig = chart.getXAxis();
        axisConfig.setTextSize(ScreenUtils2.scale(31));
        axisConfig.setTextColor(0xFF666666);
        axisConfig.setLineColor(0xFFCCCCCC);
        axisConfig.setLabelWidth(ScreenUtils2.scale(2));
        axisConfig.setPaddingBottom(0f);

        LinearYAxis yAxis = chart.getYAxis();
        yAxis.setTextSize(ScreenUtils2.scale(31));
        yAxis.setTextColor(0xFF666666);
        yAxis.setLineColor(0xFFCCCCCC);
        yAxis.setLabelWidth(ScreenUtils2.scale(2));
        yAxis.setMin(0f);
        yAxis.setDrawGrid(true);
        yAxis.setGridColor(0x19979797);
        yAxis.setGridWidth(ScreenUtils2.scale(2));
        // The grid lines are dashed, with 10 on and 10 off.
        yAxis.setPathEffect(new android.graphics.DashPathEffect(new float[]{10, 10}, 0));
        // The formatter reads yAxis on every call, so its labels follow whatever min and max
        // renderChart set last.
        yAxis.setFormatter(i -> CNC_OEEYearReportActivity.formatAxisLabel(yAxis, i));
    }

    private static AxisLabel formatMonthLabel(List<CountOEEReportDataDetailEntity.ChartDataEntity.DataEntity> dataList, Integer i) {
        // Indices at or past the list size get a blank label instead of throwing.
        if (i >= dataList.size()) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(dataList.get(i).getMonth());
    }

    /**
     * The first label shows min and the last shows max; labels in between are spaced evenly, all
     * floored to one decimal. With min 0, max 100 and five labels the step is 100 / 4 = 25, so
     * index 2 shows 50.
     */
    private static AxisLabel formatAxisLabel(LinearYAxis yAxis, Integer i) {
        int labelCount = yAxis.getLabelCount();
        if (labelCount == 1 || i == 0) {
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxis.getMin(), "#0.#", RoundingMode.FLOOR));
        } else if (i == labelCount - 1) {
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxis.getMax(), "#0.#", RoundingMode.FLOOR));
        } else {
            // Math.max stops the step going negative if max is ever below min, in which case every
            // middle label shows min.
            float delay = Math.max(0f, (yAxis.getMax() - yAxis.getMin()) / (labelCount - 1));

            float value = yAxis.getMin() + i * delay;
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(value, "#0.#", RoundingMode.FLOOR));
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onYearClick(View v) {
        maskView.setVisibility(View.VISIBLE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        // The mask and the blue text stay until the popup is dismissed, when onYearPopDismiss
        // hides and resets them.
        yearPop.show(yearLayout, 0, ScreenUtils2.scale(2));
    }

    private void onYearSelected(DropdownItem item) {
        yearText.setText(item.getName());
        // The name shown may carry the year suffix added in loadYearRange, while the id is the
        // bare year sent to the server.
        this.year = item.getId();
        // 自动刷新
        refreshLayout.autoRefresh(false);
    }

    private void onYearPopDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadReportData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The row is read from the field adapter, not the parameter, because the field has the
        // concrete row type.
        CountOEEReportDataDetailEntity.ListDataEntity item = this.adapter.getData().get(i);

        // The month report gets the current year, the row's month id and every filter this screen
        // was opened with.
        Intent intent = new Intent(context, CNC_OEEMonthReportActivity.class);
        intent.putExtra("stopReasonId", stopReasonId);
        intent.putExtra("year", year);
        intent.putExtra("month", item.getMonthId());
        intent.putExtra("dataType", dataType);
        intent.putExtra("title", title);
        intent.putExtra("oeeType", oeeType);
        startActWithIntent(intent);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        CountOEEReportDataDetailEntity.ListDataEntity item = this.adapter.getData().get(i);
        // The dialog title is the month name followed by the shift-rate text.
        showShiftRatePopup(item.getMonth() + getString(R.string.shift_rate), item.getShiftRate());
    }

    /**
     * 加载年份筛选列表
     */
    private void loadYearRange() {
        // The response is stored under a fixed cache key, so every user of this screen shares one
        // cached year list.
        Requester.request(Api.getApi1().getOEEReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getOEEReportYearRange")
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<String> list) {
                        super.dispose(status, list);
                        // A status below 1 is treated as failure, and the seeded dropdown stays as
                        // it is.
                        if (status < 1) {
                            return;
                        }
                        List<DropdownItem> yearList = new ArrayList<>();
                        String yearText = CNC_OEEYearReportActivity.this.getString(R.string.pickerview_year);
                        if (list != null && list.size() > 0) {
                            for (String item : list) {
                                if (TextUtils.isEmpty(item)) {
                                    continue;
                                }
                                // Blank entries are skipped, and the entry equal to the current
                                // year is marked selected.
                                if (item.equals(year)) {
                                    yearList.add(new DropdownItem(item + yearText, item, true));
                                } else {
                                    yearList.add(new DropdownItem(item + yearText, item, false));
                                }
                            }
                        }
                        // This replaces the whole list, so a null or empty response leaves the
                        // dropdown with no entries.
                        yearPop.resetPop(yearList);
                    }
                });
    }

    @SuppressLint("InflateParams")
    private void showShiftRatePopup(String titleStr, List<CountOEEReportDataDetailEntity.ListDataEntity.ShiftRateEntity> shiftRateList) {
        // The view is inflated with no parent because the dialog supplies its own window.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent, null);

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(titleStr);

        LinearLayout llShiftRoot = dialogView.findViewById(R.id.ll_shift_root);
        // Each shift entry adds one name/value row, in list order.
        for (CountOEEReportDataDetailEntity.ListDataEntity.ShiftRateEntity item : shiftRateList) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_oee_shfit_percent_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvName.setText(item.getName());
            tvValue.setText(item.getValue());
            llShiftRoot.addView(view);
        }

        // Scaling runs after all rows are added so the shift rows are scaled along with the title.
        ScreenUtils2.scaleView(dialogView);

        Dialog dialog = new Dialog(context, R.style.transparentWindow);
        // 点击空白区域时dialog消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();
        // The window attributes are changed after show(). The width is 80% of the screen width, so
        // 1080 px gives 864.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Called from initData and from every pull-to-refresh, it always uses the current year,
     * dataType, oeeType and stopReasonId.
     */
    public void loadReportData() {
        (hasStopReason
                ? Api.getApi1().countOEEReportDataForStopReason(UserUtils.getKey(), year, stopReasonId)
                : Api.getCncApi().countOEEReportDataDetail(dataType, year, oeeType))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CountOEEReportDataDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable CountOEEReportDataDetailEntity body) {
                        super.dispose(status, body);
                        // A status below 1 is treated as failure, and the chart and list keep
                        // their previous contents.
                        if (status < 1) {
                            return;
                        }

                        // An empty body shows a toast and clears both the chart and the list, so
                        // data from an earlier year is not left on screen.
                        if (body == null) {
                            ToastUtils.showNormalToast(CNC_OEEYearReportActivity.this.getString(R.string.no_data_text));
                            renderChart(null);
                            adapter.setList(null);
                            return;
                        }

                        // Only when no year was passed in does the server's date become the
                        // current year; it is also marked selected in the dropdown, and later
                        // loads keep the chosen year.
                        if (year == null) {
                            year = body.getDate();
                            yearPop.selected(year);
                            if (!TextUtils.isEmpty(year)) {
                                yearText.setText(year);
                            }
                        }

                        renderChart(body.getChartData());

                        // The list is replaced as a whole, not merged with earlier rows.
                        adapter.setList(body.getListData());
                    }
                }.setLoadingView(refreshLayout));
    }
}
