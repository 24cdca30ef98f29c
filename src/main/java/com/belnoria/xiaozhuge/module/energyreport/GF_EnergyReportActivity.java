/*
 * Shows an electricity usage report that can be switched between a daily and a monthly view.
 * loadData requests the report for a DateType, and its response handler passes the result to
 * showReport. showReport fills two summary cards, a count list with a line chart of usage per
 * period and an average marker, and a pie chart with a legend list of usage per status.
 * drawLineChart builds the line series and y range. The dateType field holds the current toggle,
 * and the same chart objects and adapters are reused by every load, each load replacing their
 * data.
 */
package com.belnoria.xiaozhuge.module.energyreport;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.axis.LinearYAxis;
import chart.label.CenteredTextLabel;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.EnergyReportEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energyreport.adapter.EnergyReportCountAdapter;
import com.belnoria.xiaozhuge.module.energyreport.adapter.EnergyReportRadioAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import chart.overlay.MarkerStyle;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import screen.ScreenUtils2;

/**
 * 能效报表页面
 */
public class GF_EnergyReportActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private TextView yesterdayElecNum;
    private TextView yesterdayElecRatio;
    private TextView currentMonthElecNum;
    private TextView currentMonthElecRatio;
    private ImageView yesterdayElecState;
    private ImageView currentMonthElecState;
    private TextView countNoData;
    private TextView listTitleDateName;
    private RelativeLayout listTitleLayout;
    private RecyclerView countList;
    private EnergyReportCountAdapter countAdapter;
    private TextView titleCountName;
    private TextView dayType;
    private TextView monthType;
    private TextView titleRadioName;
    private TextView radioNoData;
    private RecyclerView radioList;
    private EnergyReportRadioAdapter radioAdapter;
    private TextView contentRadioName;
    /**
     * Only the chart objects behind the two chart views are kept. They are configured once and
     * then updated by each report.
     */
    private com.belnoria.chart.impl.axis.impl.line.LineChart lineChart;
    private PieChart pieChart;
    private TextView avgText;

    /**
     * 1-日
     * 2-月
     */
    private DateType dateType = DateType.DAY;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_energy_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        yesterdayElecNum = findViewById(R.id.tv_yesterday_elec_num);
        yesterdayElecRatio = findViewById(R.id.tv_yesterday_elec_ratio);
        currentMonthElecNum = findViewById(R.id.tv_current_month_elec_num);
        currentMonthElecRatio = findViewById(R.id.tv_current_month_elec_radio);
        yesterdayElecState = findViewById(R.id.iv_yesterday_elec_state);
        currentMonthElecState = findViewById(R.id.iv_current_month_elec_state);
        countNoData = findViewById(R.id.tv_count_no_data);
        listTitleDateName = findViewById(R.id.tv_list_title_date_name);
        listTitleLayout = findViewById(R.id.rl_list_title);
        countList = findViewById(R.id.rv_list);
        titleCountName = findViewById(R.id.tv_title_count_name);
        dayType = findViewById(R.id.tv_day_type);
        monthType = findViewById(R.id.tv_month_type);
        titleRadioName = findViewById(R.id.tv_title_radio_name);
        radioNoData = findViewById(R.id.tv_radio_no_data);
        radioList = findViewById(R.id.rv_radio);
        contentRadioName = findViewById(R.id.tv_content_radio_name);
        // The views are cast to their concrete chart view types so getChart can be reached.
        pieChart = ((PieChartView) findViewById(R.id.pie_chart)).getChart();
        avgText = findViewById(R.id.tv_avg);
        lineChart = ((LineChartView) findViewById(R.id.line_chart)).getChart();

        countList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with null data, and showReport fills them through setList.
        countAdapter = new EnergyReportCountAdapter(null);
        countList.setAdapter(countAdapter);

        radioList.setLayoutManager(new LinearLayoutManager(this));
        radioAdapter = new EnergyReportRadioAdapter(null);
        radioList.setAdapter(radioAdapter);

        // Axis, grid and pie styling is set once here, so showReport and drawLineChart only swap
        // data.
        initPieChart();
        initLineChart();
    }

    @Override
    public void initData() {
        loadData(dateType);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        dayType.setOnClickListener(this::onDayClick);
        monthType.setOnClickListener(this::onMonthClick);
    }

    /**
     * Titles and toggle colours follow type. The compare list fills the two summary cards, the
     * statement list feeds the count list and line chart, and the proportion list feeds the legend
     * list and pie chart. Each of the three lists falls back to a zero or no-data view when it is
     * null or empty.
     */
    private void showReport(EnergyReportEntity entity, DateType type) {
        if (type == DateType.DAY) {
            titleCountName.setText(R.string.recent_7_day_use_elec_count);
            titleRadioName.setText(R.string.recent_7_day_use_elec_rate_text);
            contentRadioName.setText(R.string.recent_7_day_use_elec_rate_text1);
            listTitleDateName.setText(R.string.day_label);
            // The selected toggle gets the darker text_color_333, and the other gets
            // text_color_999.
            dayType.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            monthType.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        } else {
            titleCountName.setText(R.string.recent_12_month_use_elec_count);
            titleRadioName.setText(R.string.recent_12_month_use_elec_rate_text);
            contentRadioName.setText(R.string.recent_12_month_use_elec_rate_text1);
            listTitleDateName.setText(R.string.month_label);
            dayType.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            monthType.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }

        List<EnergyReportEntity.ElectricProportionListEntity> electricProportionListEntityList =
                entity.getElectricProportionList();//各个状态用电比例（饼状图）
        List<EnergyReportEntity.ElectricCompareListEntity> electricCompareListEntityList =
                entity.getElectricCompareList();//环比上月用电量、昨日用电量
        List<EnergyReportEntity.ElectricStatementListEntity> electricStatementListEntityList =
                entity.getElectricStatementList();
        if ((electricCompareListEntityList != null) && (electricCompareListEntityList.size() > 0)) {
            for (EnergyReportEntity.ElectricCompareListEntity electronCompareEntity : electricCompareListEntityList) {

                // Compare rows are matched by type code against DateType: "1" fills yesterday's
                // card and "2" fills this month's card. Rows with any other type are skipped.
                if (DateType.getTypeValue(DateType.DAY).equals(electronCompareEntity.getType())) {
                    //昨日用电量
                    yesterdayElecNum.setText(electronCompareEntity.getSum());
                    // An empty ratio shows "-" in grey. Otherwise compareType "1" gives green text
                    // and the ic_shangsheng icon, and any other value gives red text and
                    // ic_xiajiang.
                    yesterdayElecRatio.setText(TextUtils.isEmpty(electronCompareEntity.getRatio()) ? "-" : electronCompareEntity.getRatio());
                    yesterdayElecRatio.setTextColor(TextUtils.isEmpty(electronCompareEntity.getRatio()) ? ResourceUtils.getColor(R.color.text_color_999) :
                            ("1".equals(electronCompareEntity.getCompareType()) ? ResourceUtils.getColor(R.color.text_color_green) : ResourceUtils.getColor(R.color.text_color_red)));
                    // The arrow hides only when compareType is empty, so a row with a compareType
                    // but no ratio shows an arrow next to a grey "-".
                    yesterdayElecState.setVisibility(TextUtils.isEmpty(electronCompareEntity.getCompareType()) ? View.GONE : View.VISIBLE);
                    yesterdayElecState.setImageDrawable(("1".equals(electronCompareEntity.getCompareType()) ? ResourceUtils.getDrawable(R.drawable.ic_shangsheng) : ResourceUtils.getDrawable(R.drawable.ic_xiajiang)));

                } else if (DateType.getTypeValue(DateType.MONTH).equals(electronCompareEntity.getType())) {
                    //当月用电量
                    currentMonthElecNum.setText(electronCompareEntity.getSum());
                    // Follows the same ratio, colour and arrow rules as yesterday's card.
                    currentMonthElecRatio.setText(TextUtils.isEmpty(electronCompareEntity.getRatio())? "-" : electronCompareEntity.getRatio());
                    currentMonthElecRatio.setTextColor(TextUtils.isEmpty(electronCompareEntity.getRatio()) ? ResourceUtils.getColor(R.color.text_color_999) :
                            ("1".equals(electronCompareEntity.getCompareType()) ? ResourceUtils.getColor(R.color.text_color_green) : ResourceUtils.getColor(R.color.text_color_red)));
                    currentMonthElecState.setVisibility(TextUtils.isEmpty(electronCompareEntity.getCompareType()) ? View.GONE : View.VISIBLE);
                    currentMonthElecState.setImageDrawable(("1".equals(electronCompareEntity.getCompareType()) ? ResourceUtils.getDrawable(R.drawable.ic_shangsheng) : ResourceUtils.getDrawable(R.drawable.ic_xiajiang)));
                }
            }
        } else {
            //无数据，显示0
            yesterdayElecState.setVisibility(View.GONE);
            // With no compare rows, both cards show "0" with a grey "-" and no arrow.
            currentMonthElecState.setVisibility(View.GONE);
            yesterdayElecNum.setText("0");
            currentMonthElecNum.setText("0");
            yesterdayElecRatio.setText("-");
            yesterdayElecRatio.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            currentMonthElecRatio.setText("-");
            currentMonthElecRatio.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        }

        //用电量统计
        if ((electricStatementListEntityList != null) && (electricStatementListEntityList.size() > 0)) {
            // The header, list and chart appear only for a non-empty list. This check also keeps
            // the list size above zero for the average that drawLineChart divides by.
            countNoData.setVisibility(View.GONE);
            listTitleLayout.setVisibility(View.VISIBLE);
            countList.setVisibility(View.VISIBLE);
            countAdapter.setList(electricStatementListEntityList);
            drawLineChart(electricStatementListEntityList);

        } else {
            countNoData.setVisibility(View.VISIBLE);
            listTitleLayout.setVisibility(View.GONE);
            countList.setVisibility(View.GONE);
            // Clears the average text and gives the line chart null data, so numbers from an
            // earlier load do not stay on screen.
            avgText.setText(null);
            lineChart.updateData(null);
        }

        //各个状态用电比例（饼状图）
        if ((electricProportionListEntityList != null) && (electricProportionListEntityList.size() > 0)) {
            radioNoData.setVisibility(View.GONE);
            radioAdapter.setList(electricProportionListEntityList);
            List<MarkerStyle> itemList = new ArrayList<> ();
            for(EnergyReportEntity.ElectricProportionListEntity item : electricProportionListEntityList) {
                // An empty value becomes a 0 slice, and any other value is parsed as a float.
                MarkerStyle data = new PieSlice(TextUtils.isEmpty(item.getValue()) ? 0f : Float.parseFloat(item.getValue()));
                // The row title is read as a status code, and getStatusColor turns it into the
                // slice colour.
                data.setColor(getStatusColor (item.getTitle ()));
                itemList.add (data);
            }
            pieChart.updateData(itemList);

        } else {
            radioNoData.setVisibility(View.VISIBLE);
            // Empty lists, not null, are passed to clear the legend list and the pie.
            radioAdapter.setList(new ArrayList<>());
            pieChart.updateData(new ArrayList<>());
        }

    }

    /**
     * Each row's index becomes its x position and its parsed value its y. The loop also tracks the
     * largest value and the running total for the y range and the average line. Callers pass only
     * non-empty lists.
     */
    private void drawLineChart(List<EnergyReportEntity.ElectricStatementListEntity> dataList) {
        // One x label per row, and getXLabel maps each index back to that row's title.
        lineChart.getXAxis().setLabelCount(dataList.size());
        List<com.belnoria.chart.impl.axis.impl.line.LineEntity> entityList = new ArrayList<>();
        float yMax = 0;
        float value;
        float totalValue = 0;
        for (int i = 0; i < dataList.size(); i++) {
            EnergyReportEntity.ElectricStatementListEntity item = dataList.get(i);
            if (TextUtils.isEmpty(item.getValue())) {
                value = 0f;
            } else {
                value = Float.parseFloat(item.getValue());
            }
            entityList.add(new com.belnoria.chart.impl.axis.impl.line.LineEntity(i, value));
            if (yMax < value) {
                yMax = value;
            }
            totalValue += value;
        }

        // The average counts empty values as 0: values 10, 20 and 33 give 63 / 3 = 21.0, which is
        // shown as "21.0".
        float avg = totalValue/dataList.size();
        avgText.setText(formatOneDecimal(avg));

        // The y range runs from 0 to 1.25 times the largest value to leave headroom, so a peak of
        // 80 gives a max of 100. When no value is above 0, the max is 100 so the axis still has a
        // span.
        if (yMax == 0) {
            yMax = 100;
        } else {
            yMax = 5 * yMax / 4;
        }
        lineChart.getYAxis().setMax(yMax);
        lineChart.getYAxis().setMin(0);
        // The formatter captures this call's dataList, so the x labels match the rows just drawn.
        lineChart.getXAxis().setFormatter((integer) -> getXLabel(dataList, integer));

        List<com.belnoria.chart.impl.axis.impl.line.LineDataStyle> markerStyles = new ArrayList<>();
        // The series' single marker is a dashed style placed at the average value, drawn and
        // labelled in sky blue.
        com.belnoria.chart.impl.axis.impl.line.LineDataStyle style = new com.belnoria.chart.impl.axis.impl.line.LineDataStyle(avg);
        // The dash pattern is 10 px drawn, then 10 px skipped, with no phase offset.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        style.setPathEffect(dashPathEffect);
        style.setTextColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        style.setStrokeWidth(ScreenUtils2.dp2px(3));
        style.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        style.setTextSize(ScreenUtils2.dp2px(31));
        markerStyles.add(style);

        // Width, colour, highlight and point drawable apply to this one series. It is wrapped in a
        // list because updateData takes a list of series.
        com.belnoria.chart.impl.axis.impl.line.LineData data = new com.belnoria.chart.impl.axis.impl.line.LineData(entityList);
        data.setMarkers(markerStyles);
        data.setLineWidth(ScreenUtils2.dp2px(3));
        data.setYAxisType(1);
        data.setColor (0xff61b4fe);
        data.setHighlighted (true);
        data.setPointDrawable(ContextCompat.getDrawable(this, R.drawable.line_one_shape));

        List<com.belnoria.chart.impl.axis.impl.line.LineData> lineDataList = new ArrayList<>();
        lineDataList.add(data);

        //更新数据
        lineChart.updateData(lineDataList);
    }


    /**
     * 保留1位小数
     */
    public static String formatOneDecimal(float value) {
        // The pattern "#0.0" keeps at least one integer digit and exactly one decimal place, so 21
        // becomes "21.0" and 0.5 stays "0.5".
        return NumberFormatUtils.formatFloat(value, "#0.0");
    }


    /**
     * Status "1" maps to red, "2" to yellow, "3" to sky blue and "4" to green. Any other code
     * falls back to the same red as "1".
     */
    public static int getStatusColor(String status) {
        switch (status) {
            case "1":
                return ResourceUtils.getColor(R.color.bg_color_red);
            case "2":
                return ResourceUtils.getColor(R.color.bg_color_yellow);
            case "3":
                return ResourceUtils.getColor(R.color.bg_color_sky_blue);
            case "4":
                return ResourceUtils.getColor(R.color.bg_color_green);
            default:
                return ResourceUtils.getColor(R.color.bg_color_red);
        }
    }

    private void initLineChart() {
        // An underlay of centred no-data text is set, and no value formatter is used.
        lineChart.setValueFormatter(null);
        lineChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.dp2px(32), Color.rgb(247, 189, 51)));

        //设置X轴属性
        AxisConfig xAxisConfig = lineChart.getXAxis();
        xAxisConfig.setTextSize(ScreenUtils2.dp2px(31));
        xAxisConfig.setTextColor(ContextCompat.getColor(this, R.color.text_color_666));
        xAxisConfig.setLineColor(Color.LTGRAY);
        xAxisConfig.setLabelWidth(ScreenUtils2.dp2px(2));
        xAxisConfig.setPaddingBottom(ScreenUtils2.dp2px(24));
        // The x axis gets its text, line and padding settings but is set invisible.
        xAxisConfig.setVisible(false);

        //设置Y轴属性
        LinearYAxis yAxisConfig = lineChart.getYAxis();
        yAxisConfig.setTextSize(ScreenUtils2.dp2px(31));
        yAxisConfig.setTextColor(ContextCompat.getColor(this,R.color.text_color_666));
        yAxisConfig.setLineColor(Color.LTGRAY);
        yAxisConfig.setLabelWidth(ScreenUtils2.dp2px(2));
        // Five y labels, which getYLabel spreads evenly from the axis min to its max.
        yAxisConfig.setLabelCount(5);
        yAxisConfig.setDrawLabels(true);
        yAxisConfig.setGridWidth(ScreenUtils2.dp2px(2));
        yAxisConfig.setDrawGrid(true);
        yAxisConfig.setGridColor(ResourceUtils.getColor(R.color.bg_color_gray_white));
        // The formatter reads min, max and label count from the axis on each call, so it follows
        // the range drawLineChart sets for each report.
        yAxisConfig.setFormatter(integer -> getYLabel(yAxisConfig, integer));
    }

    private void initPieChart() {
        // The pie gets no touch handler.
        pieChart.setTouchHandler(null);
        pieChart.setRadius(ScreenUtils2.dp2px(209));
        // An inner radius of 146dp inside a 209dp radius sets the ring's thickness.
        pieChart.setInnerRadius(ScreenUtils2.dp2px(146));
        pieChart.setSliceSpacing(ScreenUtils2.dp2px(4));
        pieChart.setStartAngle(-90f);
        pieChart.setBackgroundColor(0xffededed);
    }




    private static AxisLabel getXLabel(List<EnergyReportEntity.ElectricStatementListEntity> mDataList,
                                Integer integer) {
        // Indices at or past the list size get an empty label instead of a list lookup.
        if (integer >= mDataList.size()) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(mDataList.get(integer).getTitle());
    }

    private static AxisLabel getYLabel(LinearYAxis yAxisConfig,
                                Integer integer) {
        // The top label prints the axis max itself rather than min + index * step. The others step
        // evenly: min 0, max 125 and five labels give a step of 31.25, shown as 0, 31, 63, 94 and
        // 125 after HALF_UP rounding.
        if (integer == (yAxisConfig.getLabelCount() - 1)) {
            return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxisConfig.getMax(), "#0", RoundingMode.HALF_UP));
        }
        // Math.max keeps the step from going below zero.
        float dis = Math.max(0, (yAxisConfig.getMax() - yAxisConfig.getMin()) / (yAxisConfig.getLabelCount() - 1));
        return AxisLabel.obtain(NumberFormatUtils.formatFloatWithRounding(yAxisConfig.getMin() + integer * dis, "#0", RoundingMode.HALF_UP));
    }

    private void onBackClick(View view) {
        closeAct();
    }


    private void onDayClick(View view) {
        // A tap on the type already selected sends no request. The field changes before loading,
        // so later taps compare against the new type.
        if (dateType != DateType.DAY) {
            dateType = DateType.DAY;
            loadData(dateType);
        }
    }

    private void onMonthClick(View view) {
        if (dateType != DateType.MONTH) {
            dateType = DateType.MONTH;
            loadData(dateType);
        }
    }

    private void loadData(DateType t) {
        // Sends the user key and the type code. The handler passes t rather than the field to
        // showReport, so the titles and toggle colours match the type this request asked for.
        Requester.request(Api.getApi1().getElectricStatements(UserUtils.getKey(), t.getType()))
                .subscribe(new ResponseObserver<EnergyReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable EnergyReportEntity entity) {
                        super.dispose(status, entity);
                        // After the base handling, a status below 1 or a null entity leaves the
                        // current report on screen unchanged.
                        if (status < 1) {
                            return;
                        }
                        if (entity != null) {
                            showReport(entity, t);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Pairs each toggle with the code sent in the request and matched against compare row types:
     * DAY is "1" and MONTH is "2".
     */
    public enum DateType {
        DAY("1"),
        MONTH("2");

        private final String type;

        DateType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the same code as getType, reached through the constant instead of an instance
         * call.
         */
        static String getTypeValue(DateType dt) {
            return dt.type;
        }
    }

}
