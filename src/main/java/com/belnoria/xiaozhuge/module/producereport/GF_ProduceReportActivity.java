/*
 * Shows a production report dashboard: a ring-shaped pie chart and a list ranking products, a
 * formatted total count, and rows that open the detailed quantity and record screens. initView
 * finds the views, configures the chart and, for CNC or assembly sessions, hides every entry row
 * except the product quantity one. initData then installs an empty adapter, clears the chart and
 * requests the report. The response sets the total and passes the product sort list to
 * showProductSort, which feeds the chart and the adapter with matching colours. initData relies on
 * pieChart and topAdapterView having been set in initView.
 */
package com.belnoria.xiaozhuge.module.producereport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producerecord.GF_ProduceRecordActivity;
import com.belnoria.xiaozhuge.module.producereport.adapter.ProduceReportAdapter;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import chart.overlay.MarkerStyle;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_ProduceReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private PieChart pieChart;
    private TextView totalCountText;

    private AdapterView topAdapterView;
    private ProduceReportAdapter adapter;

    private LinearLayout produceRecordLayout;
    private LinearLayout macQtyLayout;
    private LinearLayout productQtyLayout;
    private LinearLayout monitDataLayout;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_produce_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        // Only the inner PieChart is kept; all chart calls go through it.
        pieChart = ((PieChartView) findViewById(R.id.pie_chart)).getChart();
        topAdapterView = findViewById(R.id.av_top);
        produceRecordLayout = findViewById(R.id.ll_produce_record);
        macQtyLayout = findViewById(R.id.ll_mac_produce_qty);
        productQtyLayout = findViewById(R.id.ll_product_produce_qty);
        monitDataLayout = findViewById(R.id.ll_monit_data);
        totalCountText = findViewById(R.id.tv_total_count);

        setupChart();

        // For these sessions only the product quantity row stays visible; the hidden rows still
        // have listeners set in initEvent.
        if (UserSession.isCncOrAssembly()) {
            produceRecordLayout.setVisibility(View.GONE);
            macQtyLayout.setVisibility(View.GONE);
            monitDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onLeftClick(v));
        produceRecordLayout.setOnClickListener(v -> onProduceRecordClick(v));
        macQtyLayout.setOnClickListener(v -> onMacQtyClick(v));
        productQtyLayout.setOnClickListener(v -> onProductQtyClick(v));
        monitDataLayout.setOnClickListener(v -> onMoldQtyClick(v));
    }

    @Override
    public void initData() {
        // The adapter starts with no list, so the 400dp empty view shows until data arrives.
        adapter = new ProduceReportAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayoutWithHeight(context,
                R.layout.empty_data, topAdapterView, ScreenUtils.dpToPx(400)));
        topAdapterView.setAdapter(adapter);

        // Clears the chart and list before the request, so the empty state is shown while loading
        // and after a failed request.
        showProductSort(null);

        loadProductReport();
    }

    private void showProductSort(List<ProductReportEntity.ProductSortEntity> list) {
        // A null or empty list clears both the chart and the adapter, so neither keeps old
        // entries.
        if (CollectionUtils.isEmpty(list)) {
            //clear
            pieChart.setData(null);
            adapter.setList(null);
            return;
        }
        final List<MarkerStyle> dataList = new ArrayList<>();
        List<ProductReportEntity.ProductSortEntity> showList = new ArrayList<>();
        // Keeps at most the first six entries, e.g. 9 products give 6 slices and 6 rows;
        // percentages are not rescaled, and barColors must hold at least six colours because it is
        // indexed by i.
        for (int i = 0, size = Math.min(6, list.size()); i < size; i++) {
            ProductReportEntity.ProductSortEntity item = list.get(i);
            int color = ProduceReportAdapter.barColors[i];
            // Sets the colour on the entity itself, so the adapter row and the pie slice share it.
            item.setColor(color);
            showList.add(item);

            // Runs after the item is added to showList, but it is the same object, so the adapter
            // still shows the replacement name.
            if (TextUtils.isEmpty(item.getName())) {
                item.setName(getString(R.string.other));
            }

            // Each slice's size is the item's percent value.
            MarkerStyle mark = new PieSlice(item.getPercent());
            mark.setColor(color);
            dataList.add(mark);
        }
        pieChart.setData(dataList);
        adapter.setList(showList);
    }

    private void setupChart() {
        pieChart.setValueFormatter(null);
        pieChart.setRadius(ScreenUtils.dpToPx(230));
        // Inner radius below the outer radius leaves a 58dp ring.
        pieChart.setInnerRadius(ScreenUtils.dpToPx(172));
        pieChart.setLabelOffset(ScreenUtils.dpToPx(8));
        pieChart.setStartAngle(-90f);
        pieChart.setBackgroundColor(0xffededed);
    }

    private void onLeftClick(View view) {
        closeAct();
    }

    private void onProduceRecordClick(View view) {
        startActWithIntent(new Intent(GF_ProduceReportActivity.this, GF_ProduceRecordActivity.class));
    }

    private void onMacQtyClick(View view) {
        startActWithIntent(new Intent(GF_ProduceReportActivity.this,
                GF_UseRateDeviceProduceQtyActivity.class));
    }

    private void onProductQtyClick(View view) {
        startActWithIntent(new Intent(GF_ProduceReportActivity.this,
                GF_UseRateProductProduceQtyActivity.class));
    }

    private void onMoldQtyClick(View view) {
        startActWithIntent(new Intent(GF_ProduceReportActivity.this,
                GF_UseRateMoldProduceQtyActivity.class));
    }

    private void loadProductReport() {
        Api.getApi1().getProductReport(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProductReportEntity>(GF_ProduceReportActivity.this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ProductReportEntity entity) {
                        // The parent handling runs first; a code below 1 then stops without
                        // touching the total or the chart.
                        super.dispose(code, entity);
                        if (code < 1) {
                            return;
                        }

                        // The total arrives as a string and is parsed before formatting, e.g.
                        // 12345 is shown as "12,345".
                        int total = NumberFormatUtils.parseInt(entity == null ? null : entity.getTotal());
                        totalCountText.setText(NumberFormatUtils.formatFloat(total, "###,##0"));
                        // A missing or empty sort list clears the chart and list instead of
                        // leaving old entries.
                        if (entity == null || entity.getProductSort() == null
                                || entity.getProductSort().size() == 0) {
                            showProductSort(null);
                        } else {
                            showProductSort(entity.getProductSort());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

}
