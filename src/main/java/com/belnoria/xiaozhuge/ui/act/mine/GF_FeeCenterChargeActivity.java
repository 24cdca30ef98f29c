/*
 * Charge screen that lists payment methods in a RecyclerView and keeps one of them selected when
 * an item is clicked. initData builds two ChargeStyleEntity items, labelled from the alipay and
 * wechat string resources, and attaches ChargeStyleAdapter. initEvent wires the back arrow and
 * item clicks. It calls setOnItemClickListener on adapter, so it must run after initData has
 * created it.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.ChargeStyleAdapter;
import com.belnoria.xiaozhuge.data.api.entity.ChargeStyleEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 计费中心充值界面
 */
@Deprecated
public class GF_FeeCenterChargeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView rvPayStyle;
    private LinearLayout llChargeMoney;
    private EditText etChargeMoney;
    private Button btnCharge;

    private ChargeStyleAdapter adapter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        rvPayStyle = findViewById(R.id.rv_pay_style);
        llChargeMoney = findViewById(R.id.ll_charge_money);
        etChargeMoney = findViewById(R.id.et_charge_money);
        btnCharge = findViewById(R.id.btn_charge);
    }

    @Override
    public void initData() {
        List<ChargeStyleEntity> list = new ArrayList<>();
        ChargeStyleEntity alipay = new ChargeStyleEntity(getString(R.string.alipay),0,
                R.drawable.zifubao,true);
        ChargeStyleEntity wechat = new ChargeStyleEntity(getString(R.string.wechat),0,
                R.drawable.list_details,false);

        list.add(alipay);
        list.add(wechat);

        adapter = new ChargeStyleAdapter(this,list);
        rvPayStyle.setLayoutManager(new LinearLayoutManager(this));
        rvPayStyle.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onPayStyleChosen);
    }

    private void onBackClick(View v){
        closeAct();
    }

    /**
     * Keeps the choice single: it clears the chosen flag on every item, sets it only on the
     * clicked position, then redraws all rows with notifyDataSetChanged. For example, clicking
     * item 1 while item 0 was chosen leaves item 0 false and item 1 true. A null data list makes
     * the click do nothing, and a position outside the list throws IndexOutOfBoundsException from
     * get.
     */
    private void onPayStyleChosen(View v, int position) {
        if (adapter.getData() != null) {//点击选中的时候要将之前选中的重置为false
            for (ChargeStyleEntity item : adapter.getData()) {
                item.setChoosed(false);
            }
            adapter.getData().get(position).setChoosed(true);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fee_center_charge;
    }
}
