/*
 * Deprecated screen for a record of unit name, tax person code, registration address and phone,
 * opening bank and bank account, each shown as a labelled row. The overridden hooks split setup:
 * getLayoutId supplies the layout, initView finds every view through initViews3, and initEvent
 * attaches the title-bar and button listeners. initData is empty and the shown code never sets
 * text on these rows, so they display whatever the layout defines.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@Deprecated
public class GF_WaitCheckActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    /**
     * Each layout row pairs with the TextView of the same prefix in the next field line.
     */
    private LinearLayout unitNameLayout, taxPersonCodeLayout, registerAddrLayout, registerPhoneLayout, startBankLayout, bankAccountLayout;
    private TextView unitNameText, taxPersonCodeText, registerAddrText, registerPhoneText, startBankText, bankAccountText;
    private Button reviseButton, deleteButton;

    /**
     * Fills every view field from the layout; initEvent dereferences titleBar, reviseButton and
     * deleteButton, so it relies on this having run first through initView.
     */
    private void initViews3() {
        titleBar = findViewById(R.id.title_bar);
        unitNameLayout = findViewById(R.id.ll_unit_name);
        unitNameText = findViewById(R.id.tv_unit_name);
        taxPersonCodeLayout = findViewById(R.id.ll_tax_person_code);
        taxPersonCodeText = findViewById(R.id.tv_tax_person_code);
        registerAddrLayout = findViewById(R.id.ll_register_addr);
        registerAddrText = findViewById(R.id.tv_register_addr);
        registerPhoneLayout = findViewById(R.id.ll_register_phone);
        registerPhoneText = findViewById(R.id.tv_register_phone);
        startBankLayout = findViewById(R.id.ll_start_bank);
        startBankText = findViewById(R.id.tv_start_bank);
        bankAccountLayout = findViewById(R.id.ll_bank_acount);
        bankAccountText = findViewById(R.id.tv_bank_acount);
        reviseButton = findViewById(R.id.btn_revise);
        deleteButton = findViewById(R.id.btn_delete);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Of the three callbacks, only onLeftClick closes the page; the other two are left empty.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView mvLeft, TextView tvLeft) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvMid) {

            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView mvRight, TextView tvRight) {

            }
        });

        reviseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_wait_check;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        initViews3();
    }
}
