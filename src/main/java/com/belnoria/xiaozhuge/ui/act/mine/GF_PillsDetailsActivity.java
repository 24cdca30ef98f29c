/*
 * Binds the labelled rows and value texts of a detail layout and makes the title bar's left button
 * close the screen. initData is empty, so every text keeps whatever the layout defines.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * <p>
 * 票据详情界面
 */
@Deprecated
public class GF_PillsDetailsActivity extends BaseOrientationActivity {

    /**
     * Each Layout field is a row container and the Text field after it is that row's value view,
     * paired by matching view ids in bindViews.
     */
    private TitleBar titleBar;
    private LinearLayout comNameLayout;
    private TextView comNameText;
    private LinearLayout moneyLayout;
    private TextView moneyText;
    private LinearLayout taxMoneyLayout;
    private TextView taxMoneyText;
    private LinearLayout priceTaxCountLayout;
    private TextView priceTaxCountText;
    private LinearLayout salesNameLayout;
    private TextView salesNameText;
    private LinearLayout salesAddrLayout;
    private TextView salesAddrText;
    private LinearLayout pillsCodeLayout;
    private TextView pillsCodeText;
    private LinearLayout pillsNoLayout;
    private TextView pillsNoText;
    private LinearLayout checkCodeLayout;
    private TextView checkCodeText;
    private LinearLayout pillsStateLayout;
    private TextView stateText;
    private Button submitButton;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_pills_details;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // onLeftClick closes the screen, and onTitleClick and onRightClick are left empty.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView view, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView view, MarkView markView, TextView textView) {

            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The lookups live in bindViews, and initView must run before initEvent, which
        // dereferences titleBar.
        bindViews();
    }

    /**
     * Each id must exist in gf_activity_pills_details, or findViewById returns null and the field
     * stays null.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        comNameLayout = findViewById(R.id.ll_pills_com_name);
        comNameText = findViewById(R.id.tv_pills_com_name);
        moneyLayout = findViewById(R.id.ll_money);
        moneyText = findViewById(R.id.tv_money);
        taxMoneyLayout = findViewById(R.id.ll_tax_money);
        taxMoneyText = findViewById(R.id.tv_tax_money);
        priceTaxCountLayout = findViewById(R.id.ll_price_tax_count);
        priceTaxCountText = findViewById(R.id.tv_price_tax_count);
        salesNameLayout = findViewById(R.id.ll_sales_name);
        salesNameText = findViewById(R.id.tv_sales_name);
        salesAddrLayout = findViewById(R.id.ll_sales_addr);
        salesAddrText = findViewById(R.id.tv_sales_addr);
        pillsCodeLayout = findViewById(R.id.ll_pills_code);
        pillsCodeText = findViewById(R.id.tv_pills_code);
        pillsNoLayout = findViewById(R.id.ll_pills_no);
        pillsNoText = findViewById(R.id.tv_pills_no);
        checkCodeLayout = findViewById(R.id.ll_check_code);
        checkCodeText = findViewById(R.id.tv_check_code);
        pillsStateLayout = findViewById(R.id.ll_pills_state);
        stateText = findViewById(R.id.tv_pills_state);
        submitButton = findViewById(R.id.btn_submit);
    }
}
