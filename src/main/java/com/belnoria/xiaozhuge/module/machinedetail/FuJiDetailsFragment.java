/*
 * Shows the detail screen for one auxiliary unit: a picture, a name, a status badge, the latest
 * change and alarm records, a temperature line chart and an info list, all filled from a single
 * getDetailsTheAuxiliaries call. newInstance stores macId and auxiliaryId as arguments, and
 * initData reads them back and styles the chart. initView binds the views and the list adapter,
 * and initEvent wires the two record rows and pull-to-refresh. lazyLoad and each refresh both go
 * through loadData, whose observer writes the result into the bound views on the main thread. The
 * two ids are shared state: the request uses both, and the record screens receive auxiliaryId.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.adapter.FuJiDetailRvAdapter;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetDetailsTheAuxiliariesEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import chart.label.CenteredTextLabel;

import java.util.ArrayList;
import java.util.List;

import chart.axis.AxisLabel;
import chart.axis.AxisConfig;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class FuJiDetailsFragment extends GF_BaseFragment {

    /**
     * Machine id sent with the detail request; it is set only from the fragment arguments in
     * initData, so it stays null when no arguments were given.
     */
    private String macId;
    private TextView alarmRecordView;
    private TextView alarmTimeView;
    private ImageView picView;
    private TextView nameView;
    private TextView labelView;
    private TextView reviseRecordView;
    private TextView reviseTimeView;
    private LinearLayout llReviseRecord;
    private LinearLayout llAlarmRecord;
    /**
     * Chart taken from the LineChartView in initView; initChart styles it and showTemperatureChart
     * replaces its data after each successful response.
     */
    private LineChart lineChart;
    private FuJiDetailRvAdapter infoAdapter;
    /**
     * Sent with the detail request and passed under the key auxiliaryId to both record activities
     * opened from this screen.
     */
    private String auxiliaryId;
    private GSmartRefreshLayout refreshLayout;
    private TextView tempTitleView;
    private RelativeLayout rlTemp;

    /**
     * The keys written here must match the ones read in initData; a null id is stored as it is and
     * later sent in the request.
     */
    public static FuJiDetailsFragment newInstance(String macId, String auxiliaryId) {
        Bundle args = new Bundle();

        args.putString("macId", macId);
        args.putString("auxiliaryId", auxiliaryId);
        FuJiDetailsFragment fragment = new FuJiDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fu_ji_details;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            macId = args.getString("macId");
            auxiliaryId = args.getString("auxiliaryId");
        }

        // initChart dereferences lineChart, which initView assigns, so this step depends on
        // initView having already run.
        initChart();
    }

    @Override
    public void initEvent() {
        llReviseRecord.setOnClickListener(this::onReviseRecordClick);
        llAlarmRecord.setOnClickListener(this::onAlarmRecordClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        picView = rootView.findViewById(R.id.iv_pic);
        nameView = rootView.findViewById(R.id.tv_name);
        labelView = rootView.findViewById(R.id.tv_label);
        reviseRecordView = rootView.findViewById(R.id.tv_revise_record);
        reviseTimeView = rootView.findViewById(R.id.tv_revise_time);
        llReviseRecord = rootView.findViewById(R.id.ll_revise_record);
        alarmRecordView = rootView.findViewById(R.id.tv_alarm_record);
        alarmTimeView = rootView.findViewById(R.id.tv_alarm_time);
        llAlarmRecord = rootView.findViewById(R.id.ll_alarm_record);
        lineChart = ((LineChartView) rootView.findViewById(R.id.line_chart)).getChart();
        RecyclerView rvInfo = rootView.findViewById(R.id.rv_info);
        refreshLayout = rootView.findViewById(R.id.refresh);
        tempTitleView = rootView.findViewById(R.id.tv_temp_title);
        rlTemp = rootView.findViewById(R.id.rl_temp);

        rvInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no list; loadData supplies rows through setList once a response
        // arrives.
        rvInfo.setAdapter(infoAdapter = new FuJiDetailRvAdapter(null));
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // true marks the first load; pull-to-refresh goes through onRefresh, which passes false.
        loadData(true);
    }

    private void initChart() {
        lineChart.setValueFormatter(null);
        // The underlay shows the no-data string inside the chart area, sized through ScreenUtils2
        // like the axis text below.
        lineChart.setUnderlay(
                new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                        ScreenUtils2.getScaledSize(32), Color.rgb(247, 189, 51)));

        AxisConfig xAxis = lineChart.getXAxis();
        xAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        xAxis.setTextSize(ScreenUtils2.getScaledSize(24));
        AxisConfig leftAxis = lineChart.getLeftAxis();
        leftAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        leftAxis.setTextSize(ScreenUtils2.getScaledSize(24));
    }

    private void onReviseRecordClick(View v) {
        openActivity(new Intent(getHostActivity(), GF_FujiReviseRecordActivity.class)
                .putExtra("auxiliaryId", auxiliaryId));
    }

    private void onAlarmRecordClick(View v) {
        openActivity(new Intent(getHostActivity(), GF_FujiAlarmRecordActivity.class)
                .putExtra("auxiliaryId", auxiliaryId));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * Requests details with the user key and both ids; ioToMain moves the request to an IO thread
     * and the callback to the main thread. isLaunch only changes the third observer argument,
     * which is false on the first load and true on refreshes. The refresh layout is handed to the
     * observer through setLoadingView.
     */
    private void loadData(boolean isLaunch) {
        Api.getApi1().getDetailsTheAuxiliaries(UserUtils.getKey(),
                macId,
                auxiliaryId)
                .compose(RxSchedulers
                        .ioToMain())
                .subscribe(new ResponseObserver<GetDetailsTheAuxiliariesEntity>(this,
                        getString(R.string.response_error),
                        !isLaunch) {
                    @Override
                    public void dispose(int isSuccess, @Nullable
                            GetDetailsTheAuxiliariesEntity data) {
                        // super.dispose runs first, even on failure; a result below 1 or null data
                        // then leaves every view as it was.
                        super.dispose(isSuccess, data);
                        if (isSuccess < 1 || data == null) {
                            return;
                        }
                        GetDetailsTheAuxiliariesEntity.AuxiliaryEngineRecentInfoEntity engineRecentInfo = data
                                .getAuxiliaryEngineRecentInfo();
                        // Without recent info the header views keep their previous text, but the
                        // chart and the list below are still updated.
                        if (engineRecentInfo != null) {
                            String auxiliaries = engineRecentInfo.getAuxiliaries();
                            // A null or empty image path shows the local tupian drawable;
                            // otherwise OSSGlide loads the path with the same drawable as
                            // placeholder.
                            if (TextUtils.isEmpty(auxiliaries)) {
                                picView.setImageResource(R.drawable.tupian);
                            } else {
                                OSSGlide.with(FuJiDetailsFragment.this.context)
                                        .load(auxiliaries)
                                        .placeholder(R.drawable.tupian)
                                        .into(picView);
                            }
                            nameView.setText(engineRecentInfo.getAuxiliaryName());
                            reviseRecordView
                                    .setText(engineRecentInfo.getTheMostRecentChangeToRecord());
                            reviseTimeView
                                    .setText(engineRecentInfo.getLastTimeRecordWasChanged());
                            alarmRecordView.setText(engineRecentInfo.getLastAlert());
                            alarmTimeView.setText(engineRecentInfo.getLastAlarmTime());
                            // The same condition code drives both the text and the background; for
                            // example 2 gives error_text on the error shape, and 5 falls through
                            // to the offline pair.
                            labelView.setText(
                                    getStatusText(engineRecentInfo.getAuxiliaryCondition()));
                            labelView.setBackgroundResource(
                                    getStatusBackground(engineRecentInfo.getAuxiliaryCondition()));
                            // Only the value 1 shows the temperature title and its container; any
                            // other value hides both with GONE, so they take no space.
                            tempTitleView.setVisibility(
                                    engineRecentInfo.getShowTemperatureLine() == 1 ? View.VISIBLE : View.GONE);
                            rlTemp.setVisibility(
                                    engineRecentInfo.getShowTemperatureLine() == 1 ? View.VISIBLE : View.GONE);
                        }

                        GetDetailsTheAuxiliariesEntity.TemperatureLineChartDataEntity
                                temperatureLineChartData = data.getTemperatureLineChartData();
                        // Called with whatever the response holds, including null, which clears
                        // the chart.
                        showTemperatureChart(temperatureLineChartData);
                        List<GetDetailsTheAuxiliariesEntity.AuxiliaryInfoEntity>
                                auxiliaryInfo = data.getAuxiliaryInfo();
                        // The info list is replaced on every successful response.
                        infoAdapter.setList(auxiliaryInfo);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Maps the condition code to a badge shape: 1 gives the work shape, 2 the error shape, and 0
     * or any other value the offline shape. The cases match getStatusText so the text and the
     * background agree.
     */
    private int getStatusBackground(int status) {
        int bgRes;
        switch (status) {
            case 1:
                bgRes = R.drawable.bg_shape_fuji_work;
                break;
            case 2:
                bgRes = R.drawable.bg_shape_fuji_error;
                break;
            case 0:
            default:
                bgRes = R.drawable.bg_shape_fuji_offline;
                break;
        }
        return bgRes;
    }

    /**
     * Uses the same cases as getStatusBackground: 1 gives connect_text, 2 gives error_text, and 0
     * or anything else gives disconnect_text.
     */
    private String getStatusText(int status) {
        String statusText;

        switch (status) {
            case 1:
                statusText = getString(R.string.connect_text);
                break;
            case 2:
                statusText = getString(R.string.error_text);
                break;
            case 0:
            default:
                statusText = getString(R.string.disconnect_text);
                break;
        }
        return statusText;
    }

    private void showTemperatureChart(
            GetDetailsTheAuxiliariesEntity.TemperatureLineChartDataEntity temperatureData) {
        // A null payload calls updateData(null) and skips building lines, so setData and animate
        // are not reached.
        if (temperatureData == null) {
            lineChart.updateData(null);
            return;
        }

        // Holds the set-temperature line first and the actual line second; if both lists are null
        // it stays empty, and setData receives an empty list.
        List<LineData> dataList = new ArrayList<>();

        List<GetDetailsTheAuxiliariesEntity.TemperatureLineChartDataEntity.TetTemperatureEntity>
                setTemperature =
                temperatureData.getSetTemperature();
        if (setTemperature != null) {
            List<LineEntity> setList = new ArrayList<>();
            for (int i = 0; i < setTemperature.size(); i++) {
                // A null reading is plotted at 0 and marked unselected, so gaps can be told apart
                // from real zeros; for example, readings 21.5 and null give point (0, 21.5)
                // selected and point (1, 0) not selected.
                Float temperatureValue = setTemperature.get(i).getTemperatureValue();
                // Each point's x is its position in the list, so the two lines line up by index
                // rather than by time.
                LineEntity entity = new LineEntity(i,
                        temperatureValue == null ? 0f : temperatureValue);
                entity.setSelected(temperatureValue != null);
                entity.setIcon(
                        ResourceUtils.getDrawable(R.drawable.bg_shape_fuji_line_chart_indicator));
                entity.setTextSize(ScreenUtils2.getScaledSize(6));
                entity.setShowLabel(true);
                setList.add(entity);
            }
            LineData setLineData = new LineData(setList);
            setLineData.setLineWidth(ScreenUtils2.getScaledSize(3));
            setLineData.setColor(Color.parseColor("#0091FF"));
            dataList.add(setLineData);
            // Axis labels come only from the set-temperature list, and the points of the actual
            // line share these indices. When this list is null, this call leaves the formatter and
            // the label count untouched.
            lineChart.getXAxis()
                    .setFormatter(index -> getXLabel(setTemperature, index));
            // Requests one label per set-temperature point; for example, 12 points ask for 12
            // labels.
            lineChart.getXAxis().setLabelCount(setTemperature.size());
        }

        List<GetDetailsTheAuxiliariesEntity.TemperatureLineChartDataEntity.TetTemperatureEntity>
                actualTemperature =
                temperatureData.getActualTemperature();
        if (actualTemperature != null) {

            List<LineEntity> realList = new ArrayList<>();
            for (int i = 0; i < actualTemperature.size(); i++) {
                // Built the same way as the set line, with the same null handling and indexing.
                Float temperatureValue = actualTemperature.get(i).getTemperatureValue();
                LineEntity entity = new LineEntity(i,
                        temperatureValue == null ? 0f : temperatureValue);
                entity.setSelected(temperatureValue != null);
                entity.setIcon(
                        ResourceUtils.getDrawable(R.drawable.bg_shape_fuji_line_chart_indicator));
                entity.setTextSize(ScreenUtils2.getScaledSize(6));
                entity.setShowLabel(true);
                realList.add(entity);
            }
            LineData realLineData = new LineData(realList);
            realLineData.setLineWidth(ScreenUtils2.getScaledSize(3));
            realLineData.setColor(Color.parseColor("#73D03D"));
            dataList.add(realLineData);
        }

        lineChart.setData(dataList);
        // Runs after every data replacement that reaches this point, with a duration argument of
        // 200.
        lineChart.animate(200L);
    }


    /**
     * Formats an x index as the time of the matching set-temperature point. An index at or past
     * the end of the list gets the no-argument AxisLabel.obtain(), so a longer actual line does
     * not index out of range.
     */
    private static AxisLabel getXLabel(
            List<GetDetailsTheAuxiliariesEntity.TemperatureLineChartDataEntity.TetTemperatureEntity> setTemperature,
            Integer index) {
        if (index >= setTemperature.size()) {
            return AxisLabel.obtain();
        }
        return AxisLabel.obtain(setTemperature.get(index).getTime());
    }
}
