/*
 * Shows a quality report of defect reasons for a chosen time range: a ring chart of the overall
 * bad rate, the top reasons by count or by share, and the top products for one selected reason.
 * initView binds the views and styles both charts, initData creates the three adapters with no
 * data, and initEvent wires the refresh, range, tab and reason listeners. Becoming visible,
 * pulling to refresh or changing the range all call requestData, which fills the totals first and
 * then the reason lists. rangeType, tabIndex, selectedReasonIndex and reasonList are the state
 * these handlers share.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.span.SpannedText;

import chart.label.CenteredTextLabel;

import chart.overlay.MarkerStyle;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ProductCountTopAdapter;
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ReasonCountTopAdapter;
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ReasonRateTopAdapter;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity.ReasonEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils;

/**
 * 说明：不良原因配比fragment
 */
public class GF_ReasonSortFragment extends GF_BaseFragment {
    // 0：近一天，1：近一周，2：近一月
    private int rangeType = 0;
    /**
     * 0 shows the count view (reasonCountView) and 1 shows the share layout (reasonRateLayout);
     * the two click handlers below keep this in step with the visibility and the tab text colours.
     */
    private int tabIndex = 0;
    /**
     * Index into reasonList of the reason whose products are listed, or -1 when the last response
     * had no reasons.
     */
    private int selectedReasonIndex = 0;
    private TextView produceTotalText;
    private TextView badProductTotalText;
    private TextView rateNumberText;
    private TextView ratePercentText;

    private GSmartRefreshLayout refreshLayout;
    private RadioButton nearDayRadio;
    private RadioButton nearWeekRadio;
    private RadioButton nearMonthRadio;
    private PieChart totalBadRateChart;
    private PieChart reasonNumberChart;
    private LazyColumn lazyColumn;
    private AdapterView reasonCountView;
    private RecyclerView badReasonRateRecycler;
    private ConstraintLayout reasonRateLayout;
    private TextView reasonText;
    private LinearLayout reasonLayout;
    private AdapterView productCountView;
    private Group badRateGroup;
    private TextView badRateText;
    private LinearLayout noDataLayout;
    private ReasonCountTopAdapter reasonCountAdapter;
    private ProductCountTopAdapter productCountAdapter;
    private ReasonRateTopAdapter reasonRateAdapter;
    /**
     * Reasons from the latest response; it drives the count list, the reason dialog and
     * selectReason. It is null until the first response arrives.
     */
    private List<ReasonEntity> reasonList;

    public static GF_ReasonSortFragment newInstance() {
        return new GF_ReasonSortFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_quality_report_reason_sort;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        nearDayRadio = (RadioButton) findViewById(R.id.rb_near_day);
        nearWeekRadio = (RadioButton) findViewById(R.id.rb_near_week);
        nearMonthRadio = (RadioButton) findViewById(R.id.rb_near_month);
        totalBadRateChart = ((PieChartView) findViewById(R.id.pc_total_bad_rate)).getChart();
        produceTotalText = (TextView) findViewById(R.id.tv_produce_total);
        badProductTotalText = (TextView) findViewById(R.id.tv_bad_product_total);
        rateNumberText = (TextView) findViewById(R.id.tv_rate_number);
        ratePercentText = (TextView) findViewById(R.id.tv_rate_percent);
        reasonCountView = (AdapterView) findViewById(R.id.av_reason_count);
        reasonNumberChart = ((PieChartView) findViewById(R.id.pc_reason_number)).getChart();
        badReasonRateRecycler = (RecyclerView) findViewById(R.id.rv_bad_reason_rate);
        reasonRateLayout = (ConstraintLayout) findViewById(R.id.cl_reason_rate);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);
        productCountView = (AdapterView) findViewById(R.id.av_product_count);
        badRateGroup = (Group) findViewById(R.id.group_bad_rate);
        badRateText = (TextView) findViewById(R.id.tv_bad_rate);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);

        // The recycler sits inside the scrolling column, so its own nested scrolling is turned
        // off.
        badReasonRateRecycler.setNestedScrollingEnabled(false);
        initCharts();
    }

    @Override
    public void initData() {
        // Checking the day radio matches the default rangeType of 0, so the first request and the
        // checked button agree.
        nearDayRadio.setChecked(true);
        // Each adapter starts with a null list and is filled through setList once a response
        // arrives.
        reasonCountAdapter = new ReasonCountTopAdapter(null);
        reasonCountView.setAdapter(reasonCountAdapter);
        productCountAdapter = new ProductCountTopAdapter(null);
        productCountView.setAdapter(productCountAdapter);
        reasonRateAdapter = new ReasonRateTopAdapter(null);
        badReasonRateRecycler.setAdapter(reasonRateAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        nearDayRadio.setOnClickListener(this::onNearDayClick);
        nearWeekRadio.setOnClickListener(this::onNearWeekClick);
        nearMonthRadio.setOnClickListener(this::onNearMonthClick);
        rateNumberText.setOnClickListener(this::onRateNumberClick);
        ratePercentText.setOnClickListener(this::onRatePercentClick);
        reasonLayout.setOnClickListener(this::onReasonClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        requestData();
    }

    /**
     * Data is requested each time the base class reports the fragment visible, not only once.
     */
    @Override
    protected void loadOnVisible() {
        super.loadOnVisible();

        requestData();
    }

    private void requestData() {
        // The range goes to the server as its digit in text form, for example rangeType 1 is sent
        // as "1".
        Api.getApi1().getQualityReasonsRanking(UserUtils.getKey(), String.valueOf(rangeType))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ReasonSortEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable ReasonSortEntity result) {
                        // A type below 1 returns before touching any view, so the screen keeps
                        // whatever the previous response showed.
                        if (type < 1) {
                            return;
                        }

                        // A null result hides the whole column and shows only the no-data layout.
                        if (result == null) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            lazyColumn.setVisibility(View.GONE);
                            return;
                        }
                        noDataLayout.setVisibility(View.GONE);
                        lazyColumn.setVisibility(View.VISIBLE);
                        // The totals are filled before the reason lists; the two read separate
                        // parts of the result and share no views.
                        setTotalData(result);
                        setReasonData(result);
                    }
                }.setLoadingView(refreshLayout));

    }

    private void setTotalData(ReasonSortEntity result) {
        produceTotalText.setText(result.getTotalProduceCount());
        badProductTotalText.setText(result.getTotalBadCount());
        // An empty rate string hides the rate group and clears the ring chart instead of drawing a
        // 0% ring.
        if (TextUtils.isEmpty(result.getTotalBadRate())) {
            badRateGroup.setVisibility(View.GONE);
            totalBadRateChart.setData(null);
        } else {
            badRateGroup.setVisibility(View.VISIBLE);
            // Builds the rate label as the server's rate text followed by " %", with bold, size
            // and grey colour spans applied through the span builder.
            SpannedText.EasySpanBuilder.create().append(result.getTotalBadRate())
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .append(" %")
                    .setTextSize(ScreenUtils.toPx(31))
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_999))
                    .applyTo(badRateText);

            List<MarkerStyle> dataSet = new ArrayList<>();

            // The parsed rate is clamped to 0..100 so both slices stay non-negative; "12.5" gives
            // a bad slice of 12.5 and an ok slice of 87.5, while "120" gives 100 and 0.
            float badValue = Math.max(0, Math.min(NumberFormatUtils.parseFloat(result.getTotalBadRate()), 100));
            PieSlice okSlice = new PieSlice(100 - badValue);
            int okColor;
            // At a rate of 0 the ok slice fills the whole ring. It is grey only when the produced
            // and bad counts both parse to 0, so a period with no output differs from one with
            // output and no defects.
            if (badValue == 0) {
                int produceTotal = NumberFormatUtils.parseInt(result.getTotalProduceCount());
                int totalBadCount = NumberFormatUtils.parseInt(result.getTotalBadCount());
                // 没有任何生产数据时显示灰色
                if (produceTotal == 0 && totalBadCount == 0) {
                    okColor = ResourceUtils.getColor(R.color.bg_color_gray_white);
                } else {
                    okColor = ResourceUtils.getColor(R.color.bg_color_sky_blue);
                }
            } else {
                okColor = ResourceUtils.getColor(R.color.bg_color_sky_blue);
            }
            okSlice.setColor(okColor);
            dataSet.add(okSlice);

            PieSlice badSlice = new PieSlice(badValue);
            badSlice.setColor(ResourceUtils.getColor(R.color.bg_color_red));
            dataSet.add(badSlice);
            totalBadRateChart.setData(dataSet);
        }
    }

    private void setReasonData(ReasonSortEntity result) {
        // reasonList must be assigned before selectReason runs, because selectReason reads its
        // entries.
        reasonList = result.getReasonTop();
        if (CollectionUtils.isEmpty(reasonList)) {
            reasonCountAdapter.setList(null);
            // -1 clears the selected reason's text and its product list.
            selectReason(-1);
            reasonNumberChart.setData(null);
            reasonRateAdapter.setList(null);
        } else {
            reasonCountAdapter.setList(reasonList);
            // Every load resets the selection to the first reason, even if another one was picked
            // before.
            selectReason(0);
            List<MarkerStyle> dataSet = new ArrayList<>();
            float totalRate = 0;
            for (int i = 0; i < reasonList.size(); i++) {
                ReasonEntity e = reasonList.get(i);
                // Sums the reasons' shares so that the remainder can become an "other" slice.
                totalRate += e.getPercent();
                // Colours repeat every 5 entries, so ReasonRateTopAdapter.colors needs at least 5
                // entries. The colour is stored on the entity so that the rate list and the pie
                // slices match.
                e.setColor(ReasonRateTopAdapter.colors[i % 5]);
                // Each pie slice uses the colour just stored on its entity, in list order.
                PieSlice pieSlice = new PieSlice(e.getPercent());
                pieSlice.setColor(e.getColor());
                dataSet.add(pieSlice);
            }
            // The copy keeps the added "other" entry out of reasonList, so it never shows in the
            // count list or the reason dialog.
            List<ReasonEntity> adapterList = new ArrayList<>(reasonList);
            // 占比合计不足100%时，剩余部分归为其他原因
            if (adapterList.size() >= 5 && totalRate < 100) {
                ReasonEntity e = new ReasonEntity();
                e.setPercent(100 - totalRate);
                e.setName(getString(R.string.other_reason_label));
                // The "other" entry gets a fixed grey instead of a colour from
                // ReasonRateTopAdapter.colors.
                e.setColor(Color.rgb(191, 191, 191));
                adapterList.add(e);

                PieSlice pieSlice = new PieSlice(e.getPercent());
                pieSlice.setColor(e.getColor());
                dataSet.add(pieSlice);
            }
            reasonNumberChart.setData(dataSet);
            reasonRateAdapter.setList(adapterList);
        }
    }


    /**
     * Clicking the range that is already active does nothing, so no repeat request is sent.
     * Otherwise the other two radios are unchecked here before the new range is fetched.
     */
    private void onNearDayClick(View v) {
        if (rangeType == 0) {
            return;
        }
        rangeType = 0;
        nearWeekRadio.setChecked(false);
        nearMonthRadio.setChecked(false);
        requestData();
    }

    /**
     * Same pattern as the day range, for rangeType 1.
     */
    private void onNearWeekClick(View v) {
        if (rangeType == 1) {
            return;
        }
        rangeType = 1;
        nearDayRadio.setChecked(false);
        nearMonthRadio.setChecked(false);
        requestData();
    }

    /**
     * Same pattern as the day range, for rangeType 2.
     */
    private void onNearMonthClick(View v) {
        if (rangeType == 2) {
            return;
        }
        rangeType = 2;
        nearWeekRadio.setChecked(false);
        nearDayRadio.setChecked(false);
        requestData();
    }

    /**
     * Switches to the count tab only if it is not already showing: the count view becomes visible,
     * the share layout is hidden and the tab text colours are swapped.
     */
    private void onRateNumberClick(View v) {
        if (tabIndex == 0) {
            return;
        }
        lazyColumn.requestNotScroll();
        tabIndex = 0;
        rateNumberText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        ratePercentText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        reasonCountView.setVisibility(View.VISIBLE);
        reasonRateLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of onRateNumberClick: it shows the share layout and hides the count view.
     */
    private void onRatePercentClick(View v) {
        if (tabIndex == 1) {
            return;
        }
        lazyColumn.requestNotScroll();
        tabIndex = 1;
        rateNumberText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
        ratePercentText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        reasonCountView.setVisibility(View.GONE);
        reasonRateLayout.setVisibility(View.VISIBLE);
    }

    private void onReasonClick(View v) {
        // The dialog lists reasonList and opens on the current reason, or on 0 when nothing is
        // selected; the chosen index goes straight to selectReason.
        DialogUtils.showListDialogAuto(context, reasonList, selectedReasonIndex == -1 ? 0 : selectedReasonIndex, (index, item) -> {
            selectReason(index);
        });
    }

    /**
     * Accepts -1 to clear the selection; any other index must be a valid position in reasonList.
     * It updates the reason text and loads that reason's top products.
     */
    private void selectReason(int index) {
        selectedReasonIndex = index;
        if (index == -1) {
            reasonText.setText(null);
            productCountAdapter.setList(null);
        } else {
            ReasonEntity reasonEntity = reasonList.get(index);
            reasonText.setText(reasonEntity.getName());
            productCountAdapter.setList(reasonEntity.getProductTop());
        }
    }

    /**
     * Both charts get the same ring: outer radius 205 and inner 153 before px conversion, so the
     * band is 52 thick. Touch handling is turned off, and the first slice starts at -90 degrees,
     * the top of the circle in Android's angle convention.
     */
    private void initCharts() {
        totalBadRateChart.setTouchHandler(null);
        // Only the overall chart gets a centred no-data label as its underlay.
        totalBadRateChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils.toPx(32), Color.rgb(247, 189, 51)));
        totalBadRateChart.setRadius(ScreenUtils.toPx(205));
        totalBadRateChart.setInnerRadius(ScreenUtils.toPx(153));
        totalBadRateChart.setSliceSpacing(ScreenUtils.toPx(8));
        totalBadRateChart.setStartAngle(-90);

        reasonNumberChart.setTouchHandler(null);
        reasonNumberChart.setRadius(ScreenUtils.toPx(205));
        reasonNumberChart.setInnerRadius(ScreenUtils.toPx(153));
        reasonNumberChart.setSliceSpacing(ScreenUtils.toPx(8));
        reasonNumberChart.setStartAngle(-90);
        // The reason chart gets a light grey background instead of the no-data label.
        reasonNumberChart.setBackgroundColor(Color.rgb(237, 237, 237));
    }
}
