/*
 * Shows the product quality ranking for a chosen time range of day, week or month (rangeType 0, 1
 * or 2). Page load, pull-to-refresh and each range change call loadPageData, which requests the
 * ranking for the current user and range. A successful response fills a summary block with totals,
 * bad-rate text and a two-slice ring chart, then fills the reason list. reasonTopList and
 * selectedReasonIndex are shared by selectReason and the reason dialog, and -1 means no reason is
 * selected. The adapters created in initData must exist before any response arrives, because
 * binding calls their setList.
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
import androidx.constraintlayout.widget.Group;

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
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ProductBadRateTopAdapter;
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ProductCountTopAdapter;
import com.belnoria.xiaozhuge.module.qualityreport.model.ProductSortEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.span.SpannedText;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import chart.label.CenteredTextLabel;

import java.util.ArrayList;
import java.util.List;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import chart.overlay.MarkerStyle;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 产品排行碎片
 */
public class GF_ProductSortFragment extends GF_BaseFragment {

    /**
     * 近1天、近1周、近1月
     */
    private RadioButton dayRadio, weekRadio, monthRadio;
    /**
     * Also passed as the loading view of each request, so the refresh indicator follows the
     * request.
     */
    private GSmartRefreshLayout refreshLayout;
    /**
     * 产品废品率
     */
    private PieChart badRateChart;
    private Group badRateGroup;
    private TextView badRateText;
    /**
     * 总生产数量
     */
    private TextView produceTotalText;
    /**
     * 总废品数量
     */
    private TextView badProductTotalText;
    /**
     * 废品率前列
     */
    private AdapterView badRateAdapterView;
    /**
     * 原因
     */
    private TextView reasonText;
    /**
     * 原因选择
     */
    private LinearLayout reasonLayout;
    /**
     * 所选原因下的产品排行
     */
    private AdapterView productCountAdapterView;
    private ProductBadRateTopAdapter badRateTopAdapter;
    private ProductCountTopAdapter productCountTopAdapter;

    private LazyColumn lazyColumn;
    private LinearLayout noDataLayout;

    /**
     * 时间范围类型,默认是近1天
     */
    private int rangeType = 0;

    public static GF_ProductSortFragment newInstance() {
        return new GF_ProductSortFragment();
    }

    /**
     * 原因排行
     */
    private List<ProductSortEntity.BadRateEntity> reasonTopList;

    /**
     * 默认选择第一个
     */
    private int selectedReasonIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_quality_report_product_sort;
    }

    @Override
    protected void loadPage() {
        super.loadPage();
        loadPageData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        dayRadio = findViewById(R.id.rb_near_day);
        weekRadio = findViewById(R.id.rb_near_week);
        monthRadio = findViewById(R.id.rb_near_month);

        refreshLayout = findViewById(R.id.refresh);

        lazyColumn = findViewById(R.id.lazy_column);
        noDataLayout = findViewById(R.id.ll_no_data);

        // The view must be a PieChartView; only its inner chart object is kept and configured.
        badRateChart = ((PieChartView) findViewById(R.id.pc_total_bad_rate)).getChart();
        badRateGroup = findViewById(R.id.group_bad_rate);
        badRateText = findViewById(R.id.tv_bad_rate);
        produceTotalText = findViewById(R.id.tv_produce_total);
        badProductTotalText = findViewById(R.id.tv_bad_product_total);
        badRateAdapterView = findViewById(R.id.av_bad_rate);

        reasonText = findViewById(R.id.tv_reason);
        reasonLayout = findViewById(R.id.ll_reason);

        productCountAdapterView = findViewById(R.id.av_product_count);

        initPieChart();
    }

    private void initPieChart() {
        // The no-data text is set as a centred underlay label, and bindSummary clears the data
        // with setData(null) when there is no bad rate. Radius, inner radius and spacing are
        // scaled through ScreenUtils2, so the ring keeps its proportions across screens.
        badRateChart.setValueFormatter(null);
        badRateChart.setUnderlay(new CenteredTextLabel(
                ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));
        badRateChart.setRadius(ScreenUtils2.scaleSize(205));
        badRateChart.setInnerRadius(ScreenUtils2.scaleSize(153));
        badRateChart.setSliceSpacing(ScreenUtils2.scaleSize(8));
        badRateChart.setStartAngle(-90F);
    }

    @Override
    public void initData() {
        // This matches the default rangeType of 0. setChecked does not fire the click listeners,
        // so it starts no extra load.
        dayRadio.setChecked(true);

        // Both adapters start with no list and are filled only by bindReasonTop and selectReason.
        badRateTopAdapter = new ProductBadRateTopAdapter(null);
        badRateAdapterView.setAdapter(badRateTopAdapter);

        productCountTopAdapter = new ProductCountTopAdapter(null);
        productCountAdapterView.setAdapter(productCountTopAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        dayRadio.setOnClickListener(this::selectDay);
        weekRadio.setOnClickListener(this::selectWeek);
        monthRadio.setOnClickListener(this::selectMonth);
        reasonLayout.setOnClickListener(this::showReasonDialog);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }

    /**
     * Clicking the range that is already active returns early and does not request again.
     * Otherwise the other two buttons are unchecked here so that only one range shows as checked.
     */
    private void selectDay(View view) {
        if (rangeType == 0) {
            return;
        }

        rangeType = 0;
        weekRadio.setChecked(false);
        monthRadio.setChecked(false);
        loadPageData();
    }

    private void selectWeek(View view) {
        if (rangeType == 1) {
            return;
        }

        rangeType = 1;
        dayRadio.setChecked(false);
        monthRadio.setChecked(false);
        loadPageData();
    }

    private void selectMonth(View view) {
        if (rangeType == 2) {
            return;
        }

        rangeType = 2;
        weekRadio.setChecked(false);
        dayRadio.setChecked(false);
        loadPageData();
    }

    /**
     * Each reload resets the selection. An empty or null list clears both lists and selects -1,
     * and any other list selects index 0, even if the user had picked a different reason before
     * the refresh.
     */
    private void bindReasonTop(ProductSortEntity entity) {
        reasonTopList = entity.getReasonTop();
        if (CollectionUtils.isEmpty(reasonTopList)) {
            badRateTopAdapter.setList(null);
            selectReason(-1);
            return;
        }

        badRateTopAdapter.setList(reasonTopList);
        selectReason(0);
    }

    /**
     * Any index other than -1 must lie within reasonTopList, because get would throw for an
     * out-of-range value. Choosing a reason replaces the product list with that reason's
     * productTop.
     */
    private void selectReason(int index) {
        selectedReasonIndex = index;
        if (index == -1) {
            reasonText.setText(null);
            productCountTopAdapter.setList(null);
        } else {
            ProductSortEntity.BadRateEntity item = reasonTopList.get(index);
            reasonText.setText(item.getName());
            productCountTopAdapter.setList(item.getProductTop());
        }
    }

    /**
     * When the index is -1 (no reasons) the dialog is still asked to highlight position 0.
     */
    private void showReasonDialog(View view) {
        DialogUtils.showListDialogAuto(mContext, reasonTopList,
                selectedReasonIndex == -1 ? 0 : selectedReasonIndex,
                this::onReasonSelected);
    }

    private void onReasonSelected(int index, ProductSortEntity.BadRateEntity item) {
        selectReason(index);
    }

    /**
     * Both totals are strings set straight as text. An empty bad rate hides the rate group and
     * clears the chart, so the chart from an earlier range is not left on screen.
     */
    private void bindSummary(ProductSortEntity sortEntity) {
        produceTotalText.setText(sortEntity.getTotalProduceCount());
        badProductTotalText.setText(sortEntity.getTotalBadCount());

        if (TextUtils.isEmpty(sortEntity.getTotalBadRate())) {
            badRateGroup.setVisibility(View.GONE);
            badRateChart.setData(null);
            return;
        }

        badRateGroup.setVisibility(View.VISIBLE);
        SpannedText.EasySpanBuilder
                .create()
                .append(sortEntity.getTotalBadRate())  //文字
                .setTypeface(Typeface.DEFAULT_BOLD)    //字体
                .append("%")  //文字
                .setTextSize(ScreenUtils2.scaleSize(31)) //字体大小
                .setTextColor(ResourceUtils.getColor(R.color.text_color_999)) //颜色
                .applyTo(badRateText);

        List<MarkerStyle> sliceList = new ArrayList<>();
        // The parsed rate is clamped to 0..100. For example "12.5" gives slices of 87.5 and 12.5,
        // and "130" becomes 100, leaving a quality slice of 0.
        float badRate = Math.max(0, Math.min(NumberFormatUtils.parseFloat(sortEntity.getTotalBadRate()), 100));
        // 良品率
        MarkerStyle qualitySlice = new PieSlice(100 - badRate);
        // A rate of 0 with both totals at 0 means nothing was produced, so the full ring is drawn
        // gray. With produce "50" and bad "0" it is drawn sky blue.
        if (badRate == 0) {
            int totalProduce = NumberFormatUtils.parseInt(sortEntity.getTotalProduceCount());
            int totalBad = NumberFormatUtils.parseInt(sortEntity.getTotalBadCount());
            if (totalProduce == 0 && totalBad == 0) {
                qualitySlice.setColor(ResourceUtils.getColor(R.color.bg_color_gray_white));
            } else {
                qualitySlice.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
            }
        } else {
            qualitySlice.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        }
        sliceList.add(qualitySlice);

        // 废品率
        MarkerStyle badSlice = new PieSlice(badRate);
        badSlice.setColor(ResourceUtils.getColor(R.color.bg_color_red));
        sliceList.add(badSlice);

        badRateChart.setData(sliceList);
    }

    private void loadPageData() {
        // The range is sent as the string "0", "1" or "2", together with the user key.
        Api.getApi1()
                .getProductQualityRateRanking(UserUtils.getKey(), String.valueOf(rangeType))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProductSortEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int response, @Nullable ProductSortEntity result) {
                        // For any response code below 1 the views are left alone, so the data from
                        // the previous range stays on screen.
                        if (response < 1) {
                            return;
                        }

                        // A null result swaps the list for the no-data layout and skips both bind
                        // steps.
                        if (result == null) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            lazyColumn.setVisibility(View.GONE);
                            return;
                        }

                        noDataLayout.setVisibility(View.GONE);
                        lazyColumn.setVisibility(View.VISIBLE);

                        // The summary is bound before the reason list, and the two steps touch
                        // separate views.
                        bindSummary(result);

                        bindReasonTop(result);
                    }
                }.setLoadingView(refreshLayout));
    }
}
