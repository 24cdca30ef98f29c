/*
 * Shows a product-output report as a table and a line chart, filtered by product and by either a
 * whole year or a single year-month. initView binds the views and configures the table and chart.
 * initData seeds the default filters (all products, current year-month) and starts three requests:
 * product options, selectable year range and report data. Picking a product, picking a date or
 * pulling to refresh all end in loadProduceData, whose callback fills the table and calls
 * updateChart. yearMode and lastYearMode are shared by the mode toggle, onYearClick and
 * onDateSelected. Rotating the screen closes both pops and hides the filter bar in landscape.
 */
package com.belnoria.xiaozhuge.module.producereport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import app.settings.ItemStateStore;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.label.CenteredTextLabel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

/**
 * 生成报表-产品产量
 *
 */
public class GF_UseRateProductProduceQtyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llContent;
    private LinearLayout llTops;
    private LinearLayout llProduct;
    private TextView tvProduct;
    private ImageView ivProduct;
    private DropdownItemPop<DropdownItem> productPop;

    private LinearLayout llYear;
    private TextView tvYear;
    private ImageView ivYear;
    private DropdownTimePop timePop;

    private View lineAnchor;

    private GSmartRefreshLayout refreshLayout;
    private Table<MultiChildCell> table;
    private LineChart chart;
    /**
     * Shown while either dropdown is open and hidden again by that dropdown's dismiss listener.
     */
    private View maskView;
    /**
     * Null means no product filter; onProductSelected maps the "-1" all-products item to null.
     */
    private String productId;
    private String year;
    /**
     * Sent to the report request together with year; it holds the month number without zero
     * padding, and onDateSelected sets it to null in year mode.
     */
    private String month;
    private LinearLayout llNoData;
    private TextView tvChosenTime;

    // 是否按年选择
    private boolean yearMode = false;

    // 上次是否按年选择
    private boolean lastYearMode = false;

    /**
     * Creates productPop and timePop, which initEvent then uses to register listeners, so both
     * must exist before that runs.
     */
    @Override
    public void initData() {
        List<DropdownItem> items = new ArrayList<>();
        String allProductText = getString(R.string.all_product_text);
        // "-1" is the id marking the all-products entry; loadProductOptions puts the same entry
        // back at the top when the list reloads.
        items.add(new DropdownItem(allProductText, "-1", true));
        tvProduct.setText(allProductText);
        productPop = new DropdownItemPop<>(context, true, items);
        // Only the first flag is set here, the same pattern onTimeModeClick uses for year mode;
        // onYearClick resets the flags from lastYearMode before every show anyway.
        timePop = new DropdownTimePop(context, new boolean[]{true, false, false, false, false, false},
                Calendar.getInstance(), Calendar.getInstance(), null, false,
                R.layout.pop_view_choose_year_month_for_produce_report);
        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so a date in July gives "7".
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        tvYear.setText(DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM"));
        // The three requests are not chained, so report data can arrive before the product list or
        // the year range.
        loadProductOptions();
        loadYearRange();
        loadProduceData();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onChartClick);
        llProduct.setOnClickListener(this::onProductClick);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::onProductPopDismiss);
        timePop.setOnLayoutInflateFinishListener(this::onTimePopInflated);
        llYear.setOnClickListener(this::onYearClick);
        timePop.setOnDateSelectedChangeListener(this::onDateSelected);
        timePop.setOnDismissListener(this::onYearPopDismiss);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Pull-to-refresh is turned on and off from the table's scroll position and touch state;
        // see onTableScrolled and onTableTouch.
        table.setTableScrollChangeListener(this::onTableScrolled);
        table.setOnTouchListener(this::onTableTouch);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llTops = findViewById(R.id.ll_tops);
        llProduct = findViewById(R.id.ll_product);
        tvProduct = findViewById(R.id.tv_product);
        ivProduct = findViewById(R.id.iv_product);
        llYear = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        ivYear = findViewById(R.id.iv_year);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        llNoData = findViewById(R.id.ll_no_data);
        tvChosenTime = findViewById(R.id.tv_chosen_time);
        // The layout holds a LineChartView; the chart object inside it is what setupChart and
        // updateChart configure.
        chart = ((LineChartView) findViewById(R.id.line_chart)).getChart();
        llContent = findViewById(R.id.ll_content);
        // 禁止加载更多
        refreshLayout.setEnableLoadMore(false);
        setupTable();
        setupChart();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        productPop.dismiss();
        timePop.dismiss();
        // In landscape the title bar and filter row are hidden so the table and chart get the full
        // screen.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }

    private void setupChart() {
        // Label drawn behind the plot; updateChart passes null data when there are no x values.
        chart.setUnderlay(new CenteredTextLabel(getString(R.string.no_data_text), ScreenUtils.getScaledValue(32), Color.rgb(247, 189, 51)));
        chart.setValueFormatter(null);
        AxisConfig x = chart.getXAxis();
        x.setLineColor(0xFFCCCCCC);
        x.setLabelWidth(ScreenUtils.getScaledValue(2));
        x.setTextColor(0xFF666666);
        x.setTextSize(ScreenUtils.getScaledValue(31));

        AxisConfig y = chart.getYAxis();
        y.setDrawLabels(true);
        y.setTextColor(0xFF666666);
        y.setTextSize(ScreenUtils.getScaledValue(31));
        y.setLineColor(0xFFCCCCCC);
        y.setLabelWidth(ScreenUtils.getScaledValue(2));
        y.setGridColor(0xFFF7F7F7);
        y.setDrawGrid(true);
    }

    /**
     * loadProduceData casts the cell factory and cell drawer back to MyCellFactory and
     * MyTextCellDraw to hand them the report, so replacing these with other types breaks that
     * callback.
     */
    private void setupTable() {
        table.setCellDraw(new MyTextCellDraw());
        table.setCellFactory(new MyCellFactory(ScreenUtils.getScaledValue(300)));
        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setCurrentIndex(ScreenUtils.getScaledValue(100));
        config.setMaxSize(ScreenUtils.getScaledValue(160));
        config.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_product_produce_qty;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onChartClick(View v) {
        // Starts the separate chart screen; no filter values are put into the intent.
        startActWithIntent(new Intent(context, GF_UseRateProductProduceQtyChartActivity.class));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadProduceData();
    }

    /**
     * Pull-to-refresh is allowed only while the table is scrolled to its top, so a downward drag
     * inside a scrolled table scrolls it instead of reloading.
     */
    private void onTableScrolled(View v, float x, float y) {
        refreshLayout.setEnabled(table.getTouchHelper().getScrollY() == 0);
    }

    /**
     * Releasing or cancelling a touch turns refresh back on; returning false leaves the event to
     * the table's own handling.
     */
    private boolean onTableTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            refreshLayout.setEnabled(true);
        }
        return false;
    }

    private void onProductClick(View v) {
        ivProduct.setImageResource(R.drawable.ic_xiala_16_selected);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem item) {
        tvProduct.setText(item.getName());
        // A null product id sends the request without a product filter; autoRefresh(false) goes
        // through onRefresh to loadProduceData.
        productId = "-1".equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onProductPopDismiss() {
        ivProduct.setImageResource(R.drawable.ic_shouqi_16_default);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * Flips only yearMode and resets the picker columns; lastYearMode is not touched here, so
     * closing the pop without choosing a date brings back the previous mode on the next open.
     */
    private void onTimeModeClick(TextView tvTimeMode, com.belnoria.base.widget.dialog.DropdownTimePop pop, View v) {
        if (yearMode) {
            yearMode = false;
            tvTimeMode.setText(getString(R.string.chose_by_month_label));
            pop.resetPop(new boolean[]{true, true, false, false, false, false});
        } else {
            yearMode = true;
            tvTimeMode.setText(getString(R.string.chose_by_year_label));
            pop.resetPop(new boolean[]{true, false, false, false, false, false});
        }
    }

    /**
     * The mode toggle sits inside the pop's own layout, so its click listener can only be wired
     * once that layout has been inflated.
     */
    private void onTimePopInflated(com.belnoria.base.widget.dialog.DropdownTimePop pop, View view) {
        LinearLayout llTimeMode = view.findViewById(R.id.ll_choose_time_mode);
        TextView tvTimeMode = view.findViewById(R.id.tv_choose_time_mode);
        llTimeMode.setOnClickListener(v -> {
            onTimeModeClick(tvTimeMode, pop, v);
        });
    }

    private void onYearClick(View v) {
        ivYear.setImageResource(R.drawable.ic_xiala_16_selected);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        // Restores the mode of the last confirmed date and discards any toggle made in a pop that
        // was closed without a choice.
        yearMode = lastYearMode;
        if (yearMode) {
            timePop.resetPop(new boolean[]{true, false, false, false, false, false});
        } else {
            timePop.resetPop(new boolean[]{true, true, false, false, false, false});
        }
        timePop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * A null date is ignored. In month mode the label shows year and month and month is set; in
     * year mode the label shows only the year and month becomes null, so the request covers the
     * whole year.
     */
    private void onDateSelected(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = String.valueOf(calendar.get(Calendar.YEAR));
            if (!yearMode) {
                tvYear.setText(DateTimeUtils.formatDate(date, "yyyy-MM"));
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            } else {
                tvYear.setText(DateTimeUtils.formatDate(date, "yyyy"));
                month = null;
            }
            // The mode is committed only together with a real selection, which is what onYearClick
            // restores from.
            lastYearMode = yearMode;
            // Reloads directly instead of through refreshLayout.autoRefresh as a product change
            // does.
            loadProduceData();
        }
    }

    private void onYearPopDismiss() {
        maskView.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivYear.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void loadProduceData() {
        Api.getApi1()
                .getProductOutput(UserUtils.getKey(), year, month, productId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProduceReportEntity>(GF_UseRateProductProduceQtyActivity.this
                        , getString(R.string.response_error)) {
                    @Override
                    public void dispose(int reason, @Nullable ProduceReportEntity data) {
                        super.dispose(reason, data);
                        // The base dispose runs first; any reason below 1 ends the callback
                        // without touching the views.
                        if (reason < 1) {
                            return;
                        }
                        // The no-data state is used only when both the category list and the chart
                        // x list are empty; if only one of them is empty, the table and chart are
                        // still filled.
                        if (data == null || (CollectionUtils.isEmpty(data.getReportCate())
                                && CollectionUtils.isEmpty(data.getChartXList()))) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            llContent.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            llContent.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        }
                        tvChosenTime.setText(data.getDate());
                        // 设置表格数据
                        ((MyCellFactory) table.getCellFactory()).setTableDataEntity(data);
                        ((MyTextCellDraw) table.getICellDraw()).setTableDataEntity(data);
                        // The table size comes from the report: rows are the data rows plus one
                        // (five report rows give 6), and the second value is the number of
                        // categories. A missing list gives 0.
                        int row;
                        int height;
                        if (data.getReportData() == null) {
                            row = 0;
                        } else {
                            row = data.getReportData().size() + 1;
                        }
                        if (data.getReportCate() == null) {
                            height = 0;
                        } else {
                            height = data.getReportCate().size();
                        }
                        table.getTableData().setNewData(row, height);
                        // 设置chart 的数据
                        updateChart(data.getChartXList(), data.getChartYList());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载产品下拉选项
     */
    private void loadProductOptions() {
        // The response is cached under a key built from the method name and option type and
        // expires after 5 * 60 * 1000 ms, which is five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_UseRateProductProduceQtyActivity.this) {
                    @Override
                    public void dispose(int reason, @Nullable List<DropdownItem> data) {
                        super.dispose(reason, data);
                        if (reason < 1) {
                            return;
                        }
                        // The list is rebuilt so the all-products entry always comes first; a null
                        // response leaves only that entry.
                        String allText = getString(R.string.all_product_text);
                        List<DropdownItem> items = new ArrayList<>();
                        items.add(new DropdownItem(allText, "-1", true));
                        if (data != null) {
                            items.addAll(data);
                        }
                        productPop.resetPop(items);
                    }
                });
    }

    /**
     * 加载最小年份 到最大年份
     */
    private void loadYearRange() {
        // Uses the same caching setup and five-minute expiry as the product options.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<Integer>>(GF_UseRateProductProduceQtyActivity.this) {
                    @Override
                    public void dispose(int reason, @Nullable List<Integer> data) {
                        super.dispose(reason, data);
                        if (reason < 1) {
                            return;
                        }
                        // An empty or null list limits the picker to the current year.
                        if (CollectionUtils.isEmpty(data)) {
                            Calendar calendar = Calendar.getInstance();
                            setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                        } else {
                            // Only the first and last elements are read and put in ascending
                            // order; middle values are ignored. A list whose last element is
                            // smaller than its first gives setYearRange(last, first).
                            Integer year1 = data.get(0);
                            if (data.size() == 1) {
                                setYearRange(year1, year1);
                            } else {
                                Integer year2 = data.get(data.size() - 1);
                                if (year2 > year1) {
                                    setYearRange(year1, year2);
                                } else {
                                    setYearRange(year2, year1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The minimum is January 1 of year1. The maximum stays at the present moment when year2 is the
     * current year, so later months cannot be picked; otherwise it is December 31 of year2.
     * Time-of-day fields keep the current time.
     */
    private void setYearRange(int year1, int year2) {
        Calendar min = Calendar.getInstance();
        min.set(Calendar.YEAR, year1);
        min.set(Calendar.MONTH, 0);
        min.set(Calendar.DAY_OF_MONTH, 1);

        Calendar max = Calendar.getInstance();
        if (year2 != max.get(Calendar.YEAR)) {
            max.set(Calendar.YEAR, year2);
            max.set(Calendar.MONTH, 11);
            max.set(Calendar.DAY_OF_MONTH, 31);
        }
        timePop.resetPop(min, max);
    }

    private void updateChart(List<ProduceReportEntity.LineChartXData> xData, List<ProduceReportEntity.LineChartYData> yData) {
        // No x values clears the chart data, leaving the no-data underlay.
        if (CollectionUtils.isEmpty(xData)) {
            chart.updateData(null);
            return;
        }
        List<LineEntity> list = new ArrayList<>();
        float maxY = 0;
        // Each x entry gets a point at its index; missing y values count as 0. maxY starts at 0,
        // so the y-axis maximum is the largest value and never drops below 0.
        for (int i = 0; i < xData.size(); i++) {
            float y = 0;
            if (yData != null && i < yData.size()) {
                y = yData.get(i).getValue();
            }
            if (maxY < y) {
                maxY = y;
            }
            list.add(new LineEntity(i, y));
        }
        AxisConfig config = chart.getXAxis();
        int count = xData.size();
        config.setLabelCount(count);
        // 计算x轴的label 的显示间隔几个
        // 只显示6个 x轴label 的值
        int step;
        // Up to six labels are spaced out. The first and last are always shown, and the step
        // covers the middle count: 14 points give ceil(12 / 6f) = 2 and 20 points give 3.
        if (count <= 6) {
            step = 1;
        } else {
            // (count-2)   表示排除首尾两个，中间需要显示的个数
            // -2 表示首尾不参与间隔计算
            step = (int) Math.ceil((count - 2) / 6f);
        }
        chart.getYAxis().setMax(maxY);

        config.setFormatter(index -> buildXLabel(xData, step, index));
        // An existing series is reused and redrawn; otherwise a single styled series is built and
        // set as the chart's data.
        if (chart.getData() != null && chart.getData().size() > 0) {
            chart.getData().get(0).setValues(list);
            chart.redraw();
        } else {
            LineData lineData = new LineData(list);
            lineData.setYAxisType(2);
            lineData.setColor(0xFF0A84FF);
            lineData.setLineWidth(ScreenUtils.getScaledValue(3));
            lineData.setHighlighted(true);
            lineData.setPointDrawable(ResourceUtils.getDrawable(R.drawable.bg_produce_report_line_chart));
            List<LineData> datas = new ArrayList<>();
            datas.add(lineData);
            chart.updateData(datas);
        }
    }

    /**
     * With six or fewer points every title is shown. Beyond that, the first index, the last index
     * and multiples of step get their titles and the rest get empty labels; with 14 points and
     * step 2 that is 0, 2, ..., 12 and 13.
     */
    private static AxisLabel buildXLabel(List<ProduceReportEntity.LineChartXData> xData, int step, Integer index) {
        if (xData.size() <= 6) {
            return AxisLabel.obtain(xData.get(index).getTitle());
        } else if (index != 0
                && index != xData.size() - 1
                && index % step != 0) {
            return AxisLabel.obtain("");
        } else {
            return AxisLabel.obtain(xData.get(index).getTitle(), step);
        }
    }
}
