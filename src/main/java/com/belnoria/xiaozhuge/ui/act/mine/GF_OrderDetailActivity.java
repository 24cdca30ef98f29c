/*
 * Shows one order handed over in the launching Intent under the key "orderData". It adds one goods
 * row per counted item to a vertical container and fills the count label. initView must bind the
 * views before initData runs, since initData writes into goodsListLayout and goodsCountText.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.OrderEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * <p>
 * 订单详情界面
 */
@Deprecated
public class GF_OrderDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout goodsListLayout;
    private TextView goodsCountText;

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_order_detail;
    }

    @Override
    public void initData() {
        OrderEntity orderData = getIntent().getParcelableExtra("orderData");
        // With no extra, no rows are added and the count text keeps whatever the layout defines.
        if (orderData != null) {
            // 添加商品列表
            for (int i = 0; i < orderData.getGoodsCount(); i++) {
                // Inflating with the parent but attachToRoot false gives the row the container's
                // layout params without adding it, and addView attaches it after scaling. A count
                // of 3 yields three rows, and no order fields are bound into them.
                View view = LayoutInflater.from(GF_OrderDetailActivity.this)
                        .inflate(R.layout.rv_item_order_goods, goodsListLayout, false);
                ScreenUtils2.scaleView(view);
                goodsListLayout.addView(view);
            }
            String goodsCountFmt = getResources().getString(R.string.goods_count);
            goodsCountText.setText(String.format(goodsCountFmt, orderData.getGoodsCount()));
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        goodsListLayout = findViewById(R.id.ll_goods_list);
        goodsCountText = findViewById(R.id.tv_goods_count);
    }

    private void onBackClick(View view) {
        closeAct();
    }
}
