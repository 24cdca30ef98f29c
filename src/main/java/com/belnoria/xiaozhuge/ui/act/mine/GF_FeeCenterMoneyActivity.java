/*
 * Account balance screen. initView binds the title bar and three balance TextViews through
 * bindViews, and initData changes nothing, so the views keep what the layout defines. initEvent
 * wires the title bar's left click to closeAct, while the title and right clicks do nothing.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 计费中心账户余额页面
 */
@Deprecated
public class GF_FeeCenterMoneyActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView tvCanUseMoney;
    private TextView tvTotalMoney;
    private TextView tvUsedMoney;

    /**
     * Binds each field by id; initEvent reads titleBar, so this must run first.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        tvCanUseMoney = findViewById(R.id.tv_can_use_money);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvUsedMoney = findViewById(R.id.tv_used_money);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {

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
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fee_center_money;
    }
}
