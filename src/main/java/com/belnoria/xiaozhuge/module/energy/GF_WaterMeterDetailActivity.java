/*
 * Shows one water meter's details: its name, online status, current reading, count time, last-week
 * and this-week totals, and a line chart comparing the two weeks day by day. initView binds the
 * views and configures the chart axes; initData reads the meter id and title from the intent and
 * calls loadDetails, which the retry label also calls. Each of the three branches in the response
 * handler ends in showDetail. With null, showDetail shows the retry label and makes it clickable;
 * otherwise it fills the views and hands the week list to showWeekChart.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import chart.label.CenteredTextLabel;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energy.entity.WaterMeterDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_WaterMeterDetailActivity extends BaseOrientationActivity {
    /**
     * Taken from the "id" intent extra and sent by loadDetails.
     */
    private String meterId;

    private TitleBar titleBar;

    private TextView tvStatus;
    private TextView tvMeterName;
    private TextView tvCurrentDegree;

    private TextView tvCountTime;

    private LineChart lineChartView;

    private TextView tvPreWeekTotal;
    private TextView tvCurrentWeekTotal;

    private TextView tvClickRetry;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_water_meter_detail;
    }

    @Override
    public void initData() {
        meterId = getIntent().getStringExtra("id");
        titleBar.getTvTitle().setText(getIntent().getStringExtra("title"));

        loadDetails();
    }

    private void loadDetails() {
        Api.getApi1().getWaterDetails(UserUtils.getKey(), meterId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<WaterMeterDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable WaterMeterDetailEntity result) {
                        super.dispose(code, result);
                        // A code below 1 counts as a failure and shows the retry label.
                        if (code < 1) {
                            showDetail(null);
                            return;
                        }
                        // A null body calls onLoadEmpty, which has no body, and is then shown the
                        // same way as a failure.
                        if (result == null) {
                            onLoadEmpty();
                            showDetail(null);
                        } else {
                            showDetail(result);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载空数据
     */
    private void onLoadEmpty() {
    }

    private void showDetail(WaterMeterDetailEntity data) {
        if (data == null) {
            tvClickRetry.setClickable(true);
            tvClickRetry.setText(getString(R.string.click_retry_label));
            tvClickRetry.setVisibility(View.VISIBLE);
            return;
        }
        tvClickRetry.setVisibility(View.GONE);

        tvMeterName.setText(data.getName());
        // Only status "1" counts as online; any other value, null included, shows the grey offline
        // badge.
        if ("1".equals(data.getStatus())) {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5dp_green);
            tvStatus.setText(R.string.online_label);
        } else {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5dp_gray);
            tvStatus.setText(R.string.offline_text);
        }
        // 当前读数
        tvCurrentDegree.setText(data.getDegree());
        // 计时时长
        tvCountTime.setText(data.getCountTime());
        // 上周
        tvPreWeekTotal.setText(data.getPreWeekUseWaterTotal());
        // 本周
        tvCurrentWeekTotal.setText(data.getCurrentWeekUseWaterTotal());
        // 折线图
        showWeekChart(data.getWeekUseWater());
    }

    private void showWeekChart(List<WaterMeterDetailEntity.UseWater> list) {
        // An empty or null week list clears the chart but leaves the text fields filled.
        if (CollectionUtils.isEmpty(list)) {
            lineChartView.setData(null);
        } else {
            tvClickRetry.setVisibility(View.GONE);
            // x轴
            lineChartView.getXAxis().setFormatter((index) -> buildXLabel(list, index));

            List<LineEntity> lastWeekLineEntities = new ArrayList<>();
            List<LineEntity> weekLineEntities = new ArrayList<>();
            // Both series use the entry's position as x, so entry i gives last week's and this
            // week's value at the same x.
            for (int i = 0; i < list.size(); i++) {
                lastWeekLineEntities.add(new LineEntity(i, list.get(i).getLast()));
                weekLineEntities.add(new LineEntity(i, list.get(i).getCurrent()));
            }

            // 上周
            LineData lastWeekLineData = new LineData(lastWeekLineEntities);
            lastWeekLineData.setColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
            lastWeekLineData.setLineWidth(1f);
            lastWeekLineData.setYAxisType(1);

            // 本周
            LineData weekLineData = new LineData(weekLineEntities);
            weekLineData.setColor(ContextCompat.getColor(context, R.color.text_color_green));
            weekLineData.setLineWidth(1f);
            weekLineData.setYAxisType(1);

            // Last week's series is added first, then this week's; both use width 1 and Y-axis
            // type 1.
            List<LineData> lineDataList = new ArrayList<>();
            lineDataList.add(lastWeekLineData);
            lineDataList.add(weekLineData);
            lineChartView.setData(lineDataList);
        }
    }

    private static AxisLabel buildXLabel(List<WaterMeterDetailEntity.UseWater> list, Integer index) {
        if (index < list.size()) {
            return AxisLabel.obtain(list.get(index).getDate());
        }
        return AxisLabel.obtain();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        tvClickRetry.setOnClickListener(this::onRetryClick);
        // The retry label stays unclickable until showDetail(null) makes it clickable.
        tvClickRetry.setClickable(false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        tvStatus = findViewById(R.id.tv_status);
        tvMeterName = findViewById(R.id.tv_water_meter_name);
        tvCurrentDegree = findViewById(R.id.tv_current_water_meter_degree);
        tvCountTime = findViewById(R.id.tv_count_time);
        // The layout holds a LineChartView wrapper, and the activity keeps the chart inside it.
        lineChartView = ((LineChartView) findViewById(R.id.line_chart)).getChart();
        tvPreWeekTotal = findViewById(R.id.tv_pre_week_total);
        tvCurrentWeekTotal = findViewById(R.id.tv_current_week_total);
        tvClickRetry = findViewById(R.id.tv_click_retry);
        tvClickRetry.setVisibility(View.VISIBLE);

        initChart();
    }

    private void initChart() {
        // Clears the value formatter and sets a centred no-data text as the underlay. It then
        // styles the left axis with line and grid colour, labels, bottom padding and text size,
        // and gives the x axis a line colour and the same scaled text size.
        lineChartView.setValueFormatter(null);
        lineChartView.setUnderlay(new CenteredTextLabel(getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));
        AxisConfig axisConfig = lineChartView.getLeftAxis();
        axisConfig.setLineColor(ContextCompat.getColor(context, R.color.colorBlack10));
        axisConfig.setGridColor(ContextCompat.getColor(context, R.color.colorBlack10));
        axisConfig.setDrawLabels(true);
        axisConfig.setPaddingBottom(ScreenUtils2.scaleSize(30));
        axisConfig.setTextSize(ScreenUtils2.scaleSize(31));

        AxisConfig xAxisConfig = lineChartView.getXAxis();
        xAxisConfig.setLineColor(ContextCompat.getColor(context, R.color.colorBlack10));
        xAxisConfig.setTextSize(ScreenUtils2.scaleSize(31));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRetryClick(View view) {
        loadDetails();
    }
}
