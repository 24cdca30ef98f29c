/*
 * Displays a fee summary made of a ring-style pie chart, built from three fixed label, amount and
 * color triples, and a list of bill rows fed by PayDetailsAdapter. initView binds the views and
 * takes the chart object from its PieChartView. initData sets up the chart through initPieChart
 * and setPieData, then fills the list. initEvent wires the title-bar back arrow and four click
 * targets, each opening another fee-center screen: pills management, balance, bill details and
 * charge. initData uses pieChart and rvList, so initView has to run first.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chart.overlay.ChartStyle;
import chart.overlay.MarkerStyle;
import chart.overlay.Renderer;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.PayDetailsAdapter;
import com.belnoria.xiaozhuge.data.api.entity.FeeCenterEntity;
import com.belnoria.xiaozhuge.data.api.entity.FeeCenterMingXiEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import chart.pie.PieChart;
import chart.pie.PieSlice;

import screen.ScreenUtils2;

/**
 * 计费中心
 */
@Deprecated
public class GF_FeeCenterActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llTop;
    private TextView tvCanUseMoney;
    private Button btnCharge;
    private LinearLayout llPillsManage;

    private TextView tvTotalFee;
    private PieChart pieChart;

    private LinearLayout llMingXi;
    private RecyclerView rvList;

    /**
     * 账单明细列表适配器
     */
    private PayDetailsAdapter adapter;


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llTop = findViewById(R.id.ll_top);
        tvCanUseMoney = findViewById(R.id.tv_can_use_money);
        btnCharge = findViewById(R.id.btn_charge);
        llPillsManage = findViewById(R.id.ll_pills_manage);
        tvTotalFee = findViewById(R.id.tv_total_fee);
        // The layout view must be a PieChartView; every later chart call goes through the PieChart
        // it returns. If R.id.pie_chart is another view type, the cast throws ClassCastException.
        pieChart = ((PieChartView) findViewById(R.id.pie_chart)).getChart();
        llMingXi = findViewById(R.id.ll_ming_xi);
        rvList = findViewById(R.id.rv);

        // Making the top container focusable in touch mode and requesting focus puts the initial
        // focus there rather than on another focusable view in the layout.
        llTop.setFocusableInTouchMode(true);
        llTop.requestFocus();
    }

    /**
     * Sets geometry and styling before data: the radius and inner radius differ by 60dp, slices
     * are separated by 8dp, and the start angle is -90. The three arrays are read by the same
     * index, and labels.length drives the loop, so a shorter money or colors array would throw
     * ArrayIndexOutOfBoundsException.
     */
    private void initPieChart() {
        pieChart.setTouchHandler(null);
        pieChart.setRadius(ScreenUtils2.dpToPx(200));
        pieChart.setInnerRadius(ScreenUtils2.dpToPx(140));
        pieChart.setSliceSpacing(ScreenUtils2.dpToPx(8));
        pieChart.setStartAngle(-90);
        pieChart.setBackgroundColor(0xffededed);
        // The style factory is a method reference, so the styles the renderer asks for are
        // produced by buildChartStyle below.
        pieChart.setStyle(Renderer.createConfigurable()
                .setFactory(GF_FeeCenterActivity::buildChartStyle));

        String[] labels = new String[]{"续费", "消费", "收入"};
        float[] money = new float[]{2000, 7000, 1000};
        String[] colors = new String[]{"#fb9a55", "#3a559b", "#50e3c2"};
        List<FeeCenterEntity.PieEntity> list = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            FeeCenterEntity.PieEntity e = new FeeCenterEntity.PieEntity();
            e.setName(labels[i]);
            e.setMoney(money[i]);
            e.setColor(colors[i]);
            list.add(e);
        }
        setPieData(list);
    }

    /**
     * Ignores the MarkerStyle it receives and returns the default ChartStyle with ARGB color
     * 0x7f000000 (black at alpha 127 of 255, roughly half) and a 2dp width.
     */
    private static ChartStyle buildChartStyle(MarkerStyle markerStyle) {
        ChartStyle chartStyle = ChartStyle.getDefault();
        chartStyle = chartStyle.withColor(0x7f000000).withWidth(ScreenUtils2.dpToPx(2));
        return chartStyle;
    }

    /**
     * Maps each PieEntity to one PieSlice in list order. Its money becomes the slice value and the
     * value text, and its name becomes the label; both texts are 31dp in 0xff666666 gray. A null
     * or empty list clears the chart with setData(null). Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, such as a hex value without the
     * leading #.
     */
    private void setPieData(List<FeeCenterEntity.PieEntity> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<PieSlice> slices = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                FeeCenterEntity.PieEntity pieEntity = dataList.get(i);
                PieSlice slice = new PieSlice(pieEntity.getMoney());
                slice.setLabel(pieEntity.getName());
                slice.setLabelSize(ScreenUtils2.dpToPx(31));
                slice.setValueText(pieEntity.getMoney() + "");
                slice.setValueSize(ScreenUtils2.dpToPx(31));
                slice.setLabelColor(0xff666666);
                slice.setValueColor(0xff666666);
                slice.setLabelVisible(true);
                slice.setColor(Color.parseColor(pieEntity.getColor()));
                slices.add(slice);
            }
            pieChart.setData(slices);
        } else {
            pieChart.setData(null);
        }
    }

    @Override
    public void initData() {
        initPieChart();

        // The adapter starts with null data and gets its rows through updateAll below, after the
        // layout manager and adapter are attached to the RecyclerView.
        adapter = new PayDetailsAdapter(this, null);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        List<FeeCenterMingXiEntity> list = new ArrayList<>();
        // Four default-constructed FeeCenterMingXiEntity objects become four list rows.
        for (int i = 0; i < 4; i++) {
            list.add(new FeeCenterMingXiEntity());
        }
        adapter.updateAll(list);
    }

    @Override
    public void initEvent() {

        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView leftIv, MarkView leftMv, TextView leftTv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView centerText) {

            }

            @Override
            public void onRightClick(ImageView rightIv, MarkView rightMv, TextView rightTv) {

            }
        });

        llPillsManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pillsManage = new Intent(GF_FeeCenterActivity.this, GF_PillsManageActivity.class);
                startActWithIntent(pillsManage);
            }
        });

        tvCanUseMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent money = new Intent(GF_FeeCenterActivity.this, GF_FeeCenterMoneyActivity.class);
                startActWithIntent(money);
            }
        });
        llMingXi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mingXi = new Intent(GF_FeeCenterActivity.this, GF_FeeCenterDetailsActivity.class);
                startActWithIntent(mingXi);
            }
        });

        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent charge = new Intent(GF_FeeCenterActivity.this, GF_FeeCenterChargeActivity.class);
                startActWithIntent(charge);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fee_center;
    }
}
