/*
 * Shows one electricity meter: its name, online status, current reading, count time, last and
 * current week totals, and a two-line chart comparing last week's entries with this week's.
 * initData reads the meter id and title from the intent and calls loadDetails. loadDetails
 * requests the detail and passes the result to showDetail, which fills the text views and hands
 * the per-entry list to showWeekUsePower to build the chart. A retry label covers failed loads and
 * calls loadDetails again when tapped.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energy.entity.AmmeterDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.label.CenteredTextLabel;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_AmmeterDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView tvStatus;
    private TextView tvAmmeterName;
    private TextView tvDegree;
    private TextView tvCountTime;
    private TextView tvPreWeekTotal;
    private TextView tvCurrentWeekTotal;
    private LineChart lineChart;
    private TextView tvClickRetry;
    /**
     * Set from the intent's "id" extra in initData and sent with every load, including retries.
     */
    private String ammeterId;

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAmmeterName = (TextView) findViewById(R.id.tv_ammeter_name);
        tvDegree = (TextView) findViewById(R.id.tv_current_ammeter_degree);
        tvCountTime = (TextView) findViewById(R.id.tv_count_time);
        lineChart = ((LineChartView) findViewById(R.id.line_chart)).getChart();
        tvPreWeekTotal = (TextView) findViewById(R.id.tv_pre_week_total);
        tvCurrentWeekTotal = (TextView) findViewById(R.id.tv_current_week_total);
        tvClickRetry = (TextView) findViewById(R.id.tv_click_retry);
        // The retry label starts visible; initEvent then makes it unclickable, and only
        // showDetail's null branch makes it clickable again.
        tvClickRetry.setVisibility(View.VISIBLE);
    }

    /**
     * A null entity means the load failed or returned nothing. The retry label is then shown and
     * made tappable, and the detail views keep whatever they showed before.
     */
    private void showDetail(AmmeterDetailEntity entity) {

        if (entity == null) {
            tvClickRetry.setClickable(true);
            tvClickRetry.setText(getString(R.string.click_retry_label));
            tvClickRetry.setVisibility(View.VISIBLE);
            return;
        }

        tvClickRetry.setVisibility(View.GONE);

        tvAmmeterName.setText(entity.getName());

        // Only the exact string "1" counts as online; any other value, including null, shows the
        // gray offline badge.
        if ("1".equals(entity.getStatus())) {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5dp_green);
            tvStatus.setText(R.string.online_label);
        } else {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5dp_gray);
            tvStatus.setText(R.string.offline_text);
        }

        tvDegree.setText(entity.getDegree());

        tvCountTime.setText(entity.getCountTime());

        tvPreWeekTotal.setText(entity.getPreWeekUsePowerTotal());

        tvCurrentWeekTotal.setText(entity.getCurrentWeekUsePowerTotal());

        List<AmmeterDetailEntity.UsePower> weekUsePower = entity.getWeekUsePower();

        showWeekUsePower(weekUsePower);
    }

    private void showWeekUsePower(List<AmmeterDetailEntity.UsePower> weekUsePower) {
        // With no entries the chart is handed null, and the method returns before touching the
        // x-axis formatter or the retry label.
        if (CollectionUtils.isEmpty(weekUsePower)) {
            lineChart.updateData(null);
            return;
        }

        tvClickRetry.setVisibility(View.GONE);

        // The formatter keeps this list, so x index i shows the date of entry i.
        lineChart.getXAxis().setFormatter(index -> formatXLabel(weekUsePower, index));

        List<LineEntity> lastWeekData = new ArrayList<>();
        List<LineEntity> currentWeekData = new ArrayList<>();
        // Both series use the list index as x, so seven entries give each line points at x 0 to 6,
        // and entry i of last week shares its x with entry i of this week.
        for (int i = 0; i < weekUsePower.size(); i++) {
            lastWeekData.add(new LineEntity(i, weekUsePower.get(i).getLast()));
            currentWeekData.add(new LineEntity(i, weekUsePower.get(i).getCurrent()));
        }


        LineData lastWeekLine = new LineData(lastWeekData);
        lastWeekLine.setColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
        lastWeekLine.setLineWidth(1.0F);
        lastWeekLine.setYAxisType(1);

        LineData currentWeekLine = new LineData(currentWeekData);
        currentWeekLine.setColor(ContextCompat.getColor(context, R.color.text_color_green));
        currentWeekLine.setLineWidth(1.0F);
        currentWeekLine.setYAxisType(1);

        List<LineData> data = new ArrayList<>();
        data.add(lastWeekLine);
        data.add(currentWeekLine);

        lineChart.setData(data);
    }

    /**
     * This needs lineChart from bindViews, which is why initView calls it second. It sets a
     * centered no-data text label as the chart's underlay and converts the axis text sizes and
     * padding from dp.
     */
    private void setupChart() {
        lineChart.setValueFormatter(null);
        lineChart.setUnderlay(new CenteredTextLabel(getString(R.string.no_data_text),
                ScreenUtils2.dp(32), Color.rgb(0x0f7, 0x0bd, 0x33)));

        AxisConfig leftAxis = lineChart.getLeftAxis();
        leftAxis.setLineColor(ContextCompat.getColor(context, R.color.colorBlack10));
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.colorBlack10));
        leftAxis.setDrawLabels(true);
        leftAxis.setPaddingBottom(ScreenUtils2.dp(30));
        leftAxis.setTextSize(ScreenUtils2.dp(31));

        AxisConfig xAxis = lineChart.getXAxis();
        xAxis.setLineColor(ContextCompat.getColor(context, R.color.colorBlack10));
        xAxis.setTextSize(ScreenUtils2.dp(31));
    }

    /**
     * Returns an empty label for an index at or past the list size, for example index 7 of a
     * seven-entry list.
     */
    private static AxisLabel formatXLabel(List<AmmeterDetailEntity.UsePower> weekUsePower, Integer index) {
        if (index < weekUsePower.size()) {
            return AxisLabel.obtain(weekUsePower.get(index).getDate());
        }
        return AxisLabel.obtain();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_ammeter_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
        setupChart();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRetryClick(View v) {
        loadDetails();
    }

    private void loadDetails() {
        // The user key and ammeterId go with the request, and a loading view with the please-wait
        // text is attached to the observer.
        Api.getApi1().getMeterDetails(UserUtils.getKey(), ammeterId).compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<AmmeterDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AmmeterDetailEntity detail) {
                        // The base observer's handling runs first for every code, before the
                        // branches below decide what to show.
                        super.dispose(code, detail);

                        // Codes below 1 turn the retry label back on and stop here after
                        // super.dispose has run.
                        if (code < 1) {
                            showDetail(null);
                            return;
                        }

                        // A null detail goes to onEmpty and then to showDetail's retry branch.
                        if (detail == null) {
                            onEmpty();
                            showDetail(null);
                        } else {
                            showDetail(detail);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // This hook itself changes nothing on screen.
    private void onEmpty() {
    }


    @Override
    public void initData() {
        // ammeterId must be set before loadDetails, because the request sends it.
        ammeterId = getIntent().getStringExtra("id");
        String attr = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(attr);
        loadDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        tvClickRetry.setOnClickListener(this::onRetryClick);
        // Clicks stay disabled until a failed load marks the label clickable in showDetail.
        tvClickRetry.setClickable(false);
    }
}
