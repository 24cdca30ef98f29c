/*
 * Shows a CNC machine's live running parameters for one device and reloads them on demand.
 * newInstance stores the device id in the arguments, initView binds the text views, three gauges
 * and three lists, initData reads the id back and starts the first fetch, and initEvent wires
 * pull-to-refresh to the same fetch. Each response is turned into text for the fields, a centre
 * value and scale for each gauge, and three sorted key-value lists for temperatures, loads and
 * coordinates. Views and adapters are created once, and every response overwrites them in place.
 */
package com.belnoria.xiaozhuge.cnc.runningparam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.DecimalFormatUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.KeyValueAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.KeyValueEntity;
import com.belnoria.xiaozhuge.cnc.runningparam.adapter.MotorLoadAdapter;
import com.belnoria.xiaozhuge.cnc.runningparam.model.MachineCncEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.DashboardView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.RxSchedulers;

public class CNC_ParamInfoFragment extends GF_BaseFragment {

    private TextView spindleCurrentText; // 主轴当前速度
    private TextView spindleSetText; // 主轴设置转速
    private TextView productQtyText; // 产品数量

    private TextView feedCurrentText; // 进给当前速度
    private TextView feedSetText; // 进给设置轴速
    private TextView feedRateText; // 进给倍率
    private TextView runKnifeText; // 运行刀号

    private TextView spindleRateText; // 主轴倍率
    private TextView operationModeText; // 加工模式

    private TextView mainMotorTempText; // 主电机温度

    /**
     * Gauges: feedRateView shows the feed rate, mainLoadView the spindle power and spindleRateView
     * the spindle rate. Each gets its label and ceiling in initView, and its centre text and scale
     * from every response.
     */
    private DashboardView feedRateView;
    private DashboardView mainLoadView;
    private DashboardView spindleRateView;

    /**
     * Grids for coordinates and temperatures, plus a vertical list for servo loads, filled by the
     * adapters below.
     */
    private RecyclerView coordinateRecycler;
    private RecyclerView temperatureRecycler;
    private RecyclerView loadRecycler;

    /**
     * Created once in initView; loadMachineData replaces their lists only when the matching list
     * built from the response is non-empty.
     */
    private KeyValueAdapter coordinateAdapter;
    private KeyValueAdapter temperatureAdapter;
    private MotorLoadAdapter motorLoadAdapter;

    /**
     * Containers for the three lists, switched between VISIBLE and GONE on each response by
     * whether any entry was kept.
     */
    private LinearLayout coordinateLayout;
    private LinearLayout temperatureLayout;
    private LinearLayout loadLayout;

    /**
     * Its pull gesture calls onRefresh, and it is handed to the observer through setLoadingView on
     * every request.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the "selected_device" argument in initData; stays null if there are no arguments,
     * and is then sent to the API as it is.
     */
    private String deviceId;

    /**
     * Every helper parses the string with DecimalFormatUtil.toFloat and formats it back with a
     * pattern that differs only in decimal places. No decimals are used for loads, temperatures
     * and gauge centres, one for speeds, ratios and power, and three for coordinates. Every call
     * in this class checks TextUtils.isEmpty before calling in.
     */
    static class NumberFormatter {

        public static String formatWhole(String num) {
            return DecimalFormatUtil.formatFloat(DecimalFormatUtil.toFloat(num), "#0");
        }

        public static String formatOneDecimal(String num) {
            return DecimalFormatUtil.formatFloat(DecimalFormatUtil.toFloat(num), "#0.0");
        }

        public static String formatThreeDecimal(String num) {
            return DecimalFormatUtil.formatFloat(DecimalFormatUtil.toFloat(num), "#0.000");
        }
    }

    /**
     * Orders entries by ascending sort key through subtraction: comparing sort 3 with sort 1
     * returns 2, so the Z entry lands after X1. The keys used here run from 1 to 5, so the
     * difference stays between -4 and 4.
     */
    static class SortComparator implements Comparator<KeyValueEntity> {
        @Override
        public int compare(KeyValueEntity entity1, KeyValueEntity entity2) {
            return entity1.getSort() - entity2.getSort();
        }
    }

    /**
     * The RefreshLayout parameter is unused; a pull simply repeats the fetch for the same
     * deviceId.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadMachineData();
    }

    /**
     * The "selected_device" key must match the one initData reads, or deviceId stays null.
     */
    public static CNC_ParamInfoFragment newInstance(String deviceId) {
        CNC_ParamInfoFragment fragment = new CNC_ParamInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_device", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches the device's CNC data, applies RxSchedulers.applySchedulers to the call, and
     * subscribes an observer whose dispose override writes the result into the views. Top-level
     * fields are set first; then the three axis lists are built, sorted and pushed to their
     * adapters.
     */
    private void loadMachineData() {
        Api.getCncApi().getMachineCncData(deviceId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MachineCncEntity>(this,
                        ResourceUtils.getResponseErrorText()) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int code, @Nullable MachineCncEntity entity) {
                        // The base handling runs first for every response; a code below 1 then
                        // leaves every view as it was.
                        super.dispose(code, entity);
                        if (code < 1) {
                            return;
                        }

                        // A code of 1 or more with no body also leaves the screen unchanged.
                        if (entity == null) {
                            return;
                        }

                        // Each speed and ratio text is an empty string when its field is empty and
                        // shows one decimal otherwise; the two ratio fields also get a trailing
                        // "%".
                        feedCurrentText.setText(
                                TextUtils.isEmpty(entity.getFCurrentValue()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getFCurrentValue()));// 实时轴速
                        feedSetText.setText(
                                TextUtils.isEmpty(entity.getFSetValue()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getFSetValue()));// 设置轴速
                        feedRateText.setText(
                                TextUtils.isEmpty(entity.getFSettingRatio()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getFSettingRatio()) + "%");// 进给倍率
                        // The centre text and its "%" unit are blanked together when feedRate is
                        // empty, so the gauge never shows a bare unit.
                        feedRateView.setCenterText(
                                TextUtils.isEmpty(entity.getFeedRate()) ? ""
                                        : NumberFormatter.formatWhole(entity.getFeedRate()));
                        feedRateView.setCenterUnitText(TextUtils.isEmpty(entity.getFeedRate()) ? ""
                                : "%");
                        // The scale is parsed from the raw string, not the formatted one, so
                        // "85.6" sets 85.6 while the centre shows the whole-number form. An empty
                        // value becomes "0" so that parseFloat receives a number.
                        feedRateView.setScale(Float.parseFloat(TextUtils.isEmpty(entity.getFeedRate())
                                ? "0" : entity.getFeedRate()));

                        spindleCurrentText.setText(
                                TextUtils.isEmpty(entity.getSCurrentValue()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getSCurrentValue())); // 主轴实时速度
                        spindleSetText.setText(
                                TextUtils.isEmpty(entity.getSSetValue()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getSSetValue()));// 主轴设置轴速
                        spindleRateText.setText(
                                TextUtils.isEmpty(entity.getSSettingRatio()) ? ""
                                        : NumberFormatter.formatOneDecimal(entity.getSSettingRatio()) + "%");// 主轴倍率
                        // Same centre, unit and scale steps as the feed gauge, driven by
                        // spindleRate.
                        spindleRateView.setCenterText(TextUtils.isEmpty(entity.getSpindleRate()) ? ""
                                : NumberFormatter.formatWhole(entity.getSpindleRate()));
                        spindleRateView.setCenterUnitText(
                                TextUtils.isEmpty(entity.getSpindleRate()) ? "" : "%");
                        spindleRateView.setScale(Float.parseFloat(
                                TextUtils.isEmpty(entity.getSpindleRate())
                                        ? "0" : entity.getSpindleRate()));

                        // These three fields go straight to the views, with no formatting and no
                        // empty check.
                        operationModeText.setText(entity.getOperationMode()); // 加工模式
                        runKnifeText.setText(entity.getCurrentKniveNo()); // 运行刀号
                        productQtyText.setText(entity.getProductionQuantity()); // 产品数量
                        // When the motor temperature is empty, the empty value itself is shown.
                        // Otherwise its whole-number form fills the main_motor_temperature_text
                        // format string.
                        mainMotorTempText.setText(TextUtils.isEmpty(entity.getSMotorTemperature())
                                ? entity.getSMotorTemperature() : String.format(getString(R.string.main_motor_temperature_text),
                                NumberFormatter.formatWhole(entity.getSMotorTemperature()))); // 主电机温度
                        // The load gauge is driven by spindle power, shown with one decimal and
                        // scaled like the others, against the ceiling of 100 set in initView.
                        mainLoadView.setCenterText(TextUtils.isEmpty(entity.getSpindlePower()) ? ""
                                : NumberFormatter.formatOneDecimal(entity.getSpindlePower()));
                        mainLoadView.setCenterUnitText(
                                TextUtils.isEmpty(entity.getSpindlePower()) ? "" : "%");
                        mainLoadView.setScale(Float.parseFloat(TextUtils.isEmpty(entity.getSpindlePower())
                                ? "0" : entity.getSpindlePower()));


                        // New lists on every response, so entries from an earlier refresh are
                        // never merged with the current ones.
                        List<KeyValueEntity> temperatureList = new ArrayList<>();
                        List<KeyValueEntity> loadList = new ArrayList<>();
                        List<KeyValueEntity> coordinateList = new ArrayList<>();

                        // 伺服电机温度
                        List<MachineCncEntity.ServoMotorTemperatureEntity> servoMotorTemperatureList
                                = entity.getServoMotorTemperature();
                        // Only the five exact names "X轴温度" through "5轴温度" are kept; any other
                        // name, and any empty value, is dropped. Each name maps to a fixed sort
                        // key and label: X gives 1 "X1", Y gives 2 "Y", Z gives 3 "Z", 4 gives 4
                        // "C" and 5 gives 5 "X2". Each value gets "°C" after its whole-number
                        // form.
                        for (MachineCncEntity.ServoMotorTemperatureEntity temperatureEntity : servoMotorTemperatureList) {
                            String value = temperatureEntity.getValue();
                            String key = temperatureEntity.getName();
                            switch (key) {
                                case "X轴温度":
                                    if (!TextUtils.isEmpty(value)) {
                                        temperatureList.add(new KeyValueEntity(1, "X1",
                                                NumberFormatter.formatWhole(value) + "°C"));
                                    }
                                    break;
                                case "Y轴温度":
                                    if (!TextUtils.isEmpty(value)) {
                                        temperatureList.add(new KeyValueEntity(2, "Y",
                                                NumberFormatter.formatWhole(value) + "°C"));
                                    }
                                    break;
                                case "Z轴温度":
                                    if (!TextUtils.isEmpty(value)) {
                                        temperatureList.add(new KeyValueEntity(3, "Z",
                                                NumberFormatter.formatWhole(value) + "°C"));
                                    }
                                    break;
                                case "4轴温度":
                                    if (!TextUtils.isEmpty(value)) {
                                        temperatureList.add(new KeyValueEntity(4, "C",
                                                NumberFormatter.formatWhole(value) + "°C"));
                                    }
                                    break;
                                case "5轴温度":
                                    if (!TextUtils.isEmpty(value)) {
                                        temperatureList.add(new KeyValueEntity(5, "X2",
                                                NumberFormatter.formatWhole(value) + "°C"));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // 伺服电机负载
                        List<MachineCncEntity.ServoLoadEntity> servoLoadList = entity.getServoLoad();
                        // Same name filter and key-and-label mapping as the temperatures, matched
                        // on the "轴负载" names; values are whole numbers with no unit and go to
                        // MotorLoadAdapter.
                        for (MachineCncEntity.ServoLoadEntity servoLoadEntity : servoLoadList) {
                            String value = servoLoadEntity.getValue();
                            String key = servoLoadEntity.getName();
                            switch (key) {
                                case "X轴负载":
                                    if (!TextUtils.isEmpty(value)) {
                                        loadList.add(new KeyValueEntity(1, "X1",
                                                NumberFormatter.formatWhole(value)));
                                    }
                                    break;
                                case "Y轴负载":
                                    if (!TextUtils.isEmpty(value)) {
                                        loadList.add(new KeyValueEntity(2, "Y",
                                                NumberFormatter.formatWhole(value)));
                                    }
                                    break;
                                case "Z轴负载":
                                    if (!TextUtils.isEmpty(value)) {
                                        loadList.add(new KeyValueEntity(3, "Z",
                                                NumberFormatter.formatWhole(value)));
                                    }
                                    break;
                                case "4轴负载":
                                    if (!TextUtils.isEmpty(value)) {
                                        loadList.add(new KeyValueEntity(4, "C",
                                                NumberFormatter.formatWhole(value)));
                                    }
                                    break;
                                case "5轴负载":
                                    if (!TextUtils.isEmpty(value)) {
                                        loadList.add(new KeyValueEntity(5, "X2",
                                                NumberFormatter.formatWhole(value)));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // 坐标
                        List<MachineCncEntity.CoordinateEntity> coordinateEntityList = entity.getCoordinate();
                        // Coordinates use the same mapping on the "轴坐标" names but keep three
                        // decimals.
                        for (MachineCncEntity.CoordinateEntity coordinateEntity : coordinateEntityList) {
                            String value = coordinateEntity.getValue();
                            String key = coordinateEntity.getName();
                            switch (key) {
                                case "X轴坐标":
                                    if (!TextUtils.isEmpty(value)) {
                                        coordinateList.add(new KeyValueEntity(1, "X1",
                                                NumberFormatter.formatThreeDecimal(value)));
                                    }
                                    break;
                                case "Y轴坐标":
                                    if (!TextUtils.isEmpty(value)) {
                                        coordinateList.add(new KeyValueEntity(2, "Y",
                                                NumberFormatter.formatThreeDecimal(value)));
                                    }
                                    break;
                                case "Z轴坐标":
                                    if (!TextUtils.isEmpty(value)) {
                                        coordinateList.add(new KeyValueEntity(3, "Z",
                                                NumberFormatter.formatThreeDecimal(value)));
                                    }
                                    break;
                                case "4轴坐标":
                                    if (!TextUtils.isEmpty(value)) {
                                        coordinateList.add(new KeyValueEntity(4, "C",
                                                NumberFormatter.formatThreeDecimal(value)));
                                    }
                                    break;
                                case "5轴坐标":
                                    if (!TextUtils.isEmpty(value)) {
                                        coordinateList.add(new KeyValueEntity(5, "X2",
                                                NumberFormatter.formatThreeDecimal(value)));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A non-empty list shows its section, is sorted and replaces the adapter's
                        // data. An empty one hides the section and leaves the adapter holding
                        // whatever it had before, out of sight.
                        if (temperatureList.size() > 0) {
                            temperatureLayout.setVisibility(View.VISIBLE);
                            // Sorting makes the display order follow the sort keys whatever order
                            // the server sends: entries arriving as Z, X1, C appear as X1, Z, C.
                            Collections.sort(temperatureList, new SortComparator());
                            temperatureAdapter.setList(temperatureList);
                        } else {
                            temperatureLayout.setVisibility(View.GONE);
                        }
                        if (coordinateList.size() > 0) {
                            coordinateLayout.setVisibility(View.VISIBLE);
                            Collections.sort(coordinateList, new SortComparator());
                            coordinateAdapter.setList(coordinateList);
                        } else {
                            coordinateLayout.setVisibility(View.GONE);
                        }
                        // Loads take the same show, sort and set steps, through MotorLoadAdapter.
                        if (loadList.size() > 0) {
                            loadLayout.setVisibility(View.VISIBLE);
                            Collections.sort(loadList, new SortComparator());
                            motorLoadAdapter.setList(loadList);
                        } else {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Layout resource this fragment returns for its content.
     */
    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_param_info;
    }

    /**
     * Reads the device id passed in by newInstance, then starts the first fetch straight away.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            deviceId = getArguments().getString("selected_device");
        }
        loadMachineData();
    }

    @Override
    public void initEvent() {
        // Pull-to-refresh runs onRefresh, which fetches again.
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Binds every view that loadMachineData writes, labels the three gauges, sets their ceilings,
     * and attaches layout managers and adapters to the lists.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refresh);

        operationModeText = findViewById(R.id.tv_op_mode);
        runKnifeText = findViewById(R.id.tv_run_knife);
        productQtyText = findViewById(R.id.tv_product_qty);

        feedCurrentText = findViewById(R.id.tv_f_cur);
        feedSetText = findViewById(R.id.tv_f_set);
        feedRateText = findViewById(R.id.tv_f_rate);
        feedRateView = findViewById(R.id.dv_feed_rate);
        feedRateView.setBottomText(getString(R.string.feed_rate));
        // Gauge ceilings differ: 150 here, 120 for the spindle rate and 100 for the main load.
        feedRateView.setMaxScale(150);

        mainMotorTempText = findViewById(R.id.tv_main_motor_temperature);

        spindleCurrentText = findViewById(R.id.tv_s_cur);
        spindleSetText = findViewById(R.id.tv_s_set);
        spindleRateText = findViewById(R.id.tv_s_rate);
        spindleRateView = findViewById(R.id.dv_main_rade);
        mainLoadView = findViewById(R.id.dv_main_load);
        spindleRateView.setBottomText(getString(R.string.spindle_override));
        spindleRateView.setMaxScale(120);
        mainLoadView.setBottomText(getString(R.string.main_motor_load_label));
        mainLoadView.setMaxScale(100);

        coordinateRecycler = findViewById(R.id.rv_coordinate);
        temperatureRecycler = findViewById(R.id.rv_temperature);
        loadRecycler = findViewById(R.id.rv_load);
        // Both key-value adapters start with null data and share one vertical item layout; the
        // first response with entries supplies their lists.
        coordinateAdapter = new KeyValueAdapter(R.layout.rv_item_key_value_vertical, null);
        temperatureAdapter = new KeyValueAdapter(R.layout.rv_item_key_value_vertical, null);
        motorLoadAdapter = new MotorLoadAdapter();
        // Three columns, so the five possible axes fill two rows: three on the first row and two
        // on the second.
        coordinateRecycler.setLayoutManager(
                new GridLayoutManager(getActivity(),
                        3));
        temperatureRecycler.setLayoutManager(
                new GridLayoutManager(getActivity(),
                        3));
        // Loads use a single-column vertical list instead of a grid.
        loadRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        coordinateRecycler.setAdapter(coordinateAdapter);
        temperatureRecycler.setAdapter(temperatureAdapter);
        loadRecycler.setAdapter(motorLoadAdapter);
        // Section containers are bound here so that the visibility switches in loadMachineData
        // have targets.
        coordinateLayout = findViewById(R.id.ll_coordinate);
        temperatureLayout = findViewById(R.id.ll_temperature);
        loadLayout = findViewById(R.id.ll_load);
    }
}
