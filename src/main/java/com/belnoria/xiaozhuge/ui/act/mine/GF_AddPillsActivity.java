/*
 * Shows a form for applying for an invoice; the class is marked deprecated. initView binds every
 * widget from gf_activity_add_pills. initData picks the company title and the electronic type as
 * defaults, and initEvent wires the click and change handlers. Those handlers dereference fields
 * that initView fills, so they need it to have run first. Switching between electronic and paper
 * swaps which receiving sections are visible, and the three payment rows act as one single choice
 * even though they are separate check boxes.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * @Descrpiton 开票申请
 */
@Deprecated
public class GF_AddPillsActivity extends BaseOrientationActivity {

    private me.zhouzhuo810.magpiex.ui.widget.TitleBar titleBar;
    /**
     * Radio group holding rb_elec_pills and rb_papar_pills; its checked id drives onTypeChanged.
     */
    private RadioGroup typeGroup;
    private RadioButton elecPillsRadio;
    private RadioButton paperPillsRadio;
    private LinearLayout alarmTypeLayout;
    /**
     * Radio group for the invoice title, rb_com or rb_person. comLabel and personLabel forward
     * taps into it.
     */
    private RadioGroup titleTypeGroup;
    private RadioButton comRadio;
    private TextView comLabel;
    private RadioButton personRadio;
    private TextView personLabel;
    private LinearLayout pillsComNameLayout;
    private TextView pillsComNameText;
    private LinearLayout taxNoLayout;
    private TextView taxNoText;
    private LinearLayout pillsContentLayout;
    private TextView pillsContentText;
    private LinearLayout pillsMoneyLayout;
    private TextView pillsMoneyText;
    private LinearLayout moreInfoLayout;
    private EditText moreInfoEdit;
    /**
     * Section for electronic delivery fields, visible only while the electronic type is checked.
     */
    private LinearLayout elecReceiveLayout;
    private LinearLayout emailElecLayout;
    private EditText emailElecEdit;
    private LinearLayout alipayStyleLayout;
    private TextView alipayStyleText;
    private LinearLayout wechatStyleLayout;
    private TextView wechatStyleText;
    /**
     * Section for paper delivery fields, shown and hidden in step with paperSendFeeLayout.
     */
    private LinearLayout paperReceiveLayout;
    private LinearLayout receivePersonLayout;
    private EditText receivePersonEdit;
    private LinearLayout linkPhoneLayout;
    private EditText linkPhoneEdit;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout detailsAddrLayout;
    private EditText detailsAddrEdit;
    private LinearLayout emailLayout;
    private EditText emailEdit;
    private LinearLayout paperSendFeeLayout;
    private LinearLayout alipayPayLayout;
    /**
     * One of three payment check boxes that the select handlers keep mutually exclusive by hand.
     */
    private CheckBox alipayCheck;
    private LinearLayout wechatPayLayout;
    private CheckBox wechatCheck;
    private LinearLayout cashOnDeliveryLayout;
    private CheckBox cashOnDeliveryCheck;
    private Button submitButton;

    /**
     * A tap on the title bar's left area closes this screen through closeAct.
     */
    private void onBackClicked(View view) {
        closeAct();
    }

    /**
     * The text labels sit beside the radio buttons but are not the buttons themselves. A tap on a
     * label is forwarded by checking the matching id in the group, which also unchecks the other
     * title option.
     */
    private void selectCompany(View view) {
        titleTypeGroup.check(R.id.rb_com);
    }

    private void selectPerson(View view) {
        titleTypeGroup.check(R.id.rb_person);
    }

    /**
     * Shows exactly one of the two delivery sections, and the paper fee row always goes with the
     * paper section. Any other id, such as -1 when the group is cleared, matches neither branch
     * and leaves visibility as it was.
     */
    private void onTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_elec_pills) {
            elecReceiveLayout.setVisibility(View.VISIBLE);
            paperReceiveLayout.setVisibility(View.GONE);
            paperSendFeeLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_papar_pills) {
            elecReceiveLayout.setVisibility(View.GONE);
            paperReceiveLayout.setVisibility(View.VISIBLE);
            paperSendFeeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The payment boxes are plain CheckBoxes outside any RadioGroup, so each handler checks its
     * own box and clears the other two. Tapping the Alipay row twice keeps it checked rather than
     * toggling it.
     */
    private void selectAlipay(View view) {
        alipayCheck.setChecked(true);
        wechatCheck.setChecked(false);
        cashOnDeliveryCheck.setChecked(false);
    }

    private void selectWechat(View view) {
        wechatCheck.setChecked(true);
        alipayCheck.setChecked(false);
        cashOnDeliveryCheck.setChecked(false);
    }

    private void selectCashOnDelivery(View view) {
        cashOnDeliveryCheck.setChecked(true);
        alipayCheck.setChecked(false);
        wechatCheck.setChecked(false);
    }

    @Override
    public void initData() {
        // Defaults are a company title and an electronic invoice.
        titleTypeGroup.check(R.id.rb_com);
        typeGroup.check(R.id.rb_elec_pills);
        // Visibility is also set directly so the screen matches the electronic default without
        // depending on onTypeChanged being attached or firing for this check.
        elecReceiveLayout.setVisibility(View.VISIBLE);
        paperReceiveLayout.setVisibility(View.GONE);
        paperSendFeeLayout.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        comLabel.setOnClickListener(this::selectCompany);
        personLabel.setOnClickListener(this::selectPerson);
        // Every later check in typeGroup, whether from the user or from code, goes through
        // onTypeChanged.
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
        alipayPayLayout.setOnClickListener(this::selectAlipay);
        wechatPayLayout.setOnClickListener(this::selectWechat);
        cashOnDeliveryLayout.setOnClickListener(this::selectCashOnDelivery);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Each cast assumes the layout id holds that widget type; a mismatch throws
        // ClassCastException here, and a missing id leaves a null field that fails once initEvent
        // uses it.
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        typeGroup = (RadioGroup) this.findViewById(R.id.rg_types);
        elecPillsRadio = (RadioButton) this.findViewById(R.id.rb_elec_pills);
        paperPillsRadio = (RadioButton) this.findViewById(R.id.rb_papar_pills);
        alarmTypeLayout = (LinearLayout) this.findViewById(R.id.ll_alarm_type);
        titleTypeGroup = (RadioGroup) this.findViewById(R.id.rg_taitou_type);
        comRadio = (RadioButton) this.findViewById(R.id.rb_com);
        comLabel = (TextView) this.findViewById(R.id.tv_com_label);
        personRadio = (RadioButton) this.findViewById(R.id.rb_person);
        personLabel = (TextView) this.findViewById(R.id.tv_person_label);
        pillsComNameLayout = (LinearLayout) this.findViewById(R.id.ll_pills_com_name);
        pillsComNameText = (TextView) this.findViewById(R.id.tv_pills_com_name);
        taxNoLayout = (LinearLayout) this.findViewById(R.id.ll_tax_no);
        taxNoText = (TextView) this.findViewById(R.id.tv_tax_no);
        pillsContentLayout = (LinearLayout) this.findViewById(R.id.ll_pills_content);
        pillsContentText = (TextView) this.findViewById(R.id.tv_pills_content);
        pillsMoneyLayout = (LinearLayout) this.findViewById(R.id.ll_pills_money);
        pillsMoneyText = (TextView) this.findViewById(R.id.tv_pills_money);
        moreInfoLayout = (LinearLayout) this.findViewById(R.id.ll_more_info);
        moreInfoEdit = (EditText) this.findViewById(R.id.et_more_info);
        elecReceiveLayout = (LinearLayout) this.findViewById(R.id.ll_elec_receive_style);
        emailElecLayout = (LinearLayout) this.findViewById(R.id.ll_email_elec);
        emailElecEdit = (EditText) this.findViewById(R.id.et_email_elec);
        alipayStyleLayout = (LinearLayout) this.findViewById(R.id.ll_alipay_style);
        alipayStyleText = (TextView) this.findViewById(R.id.tv_alipay_style);
        wechatStyleLayout = (LinearLayout) this.findViewById(R.id.ll_wechat_style);
        wechatStyleText = (TextView) this.findViewById(R.id.tv_wechat_style);
        paperReceiveLayout = (LinearLayout) this.findViewById(R.id.ll_papar_receive_style);
        receivePersonLayout = (LinearLayout) this.findViewById(R.id.ll_receive_person);
        receivePersonEdit = (EditText) this.findViewById(R.id.et_receive_person);
        linkPhoneLayout = (LinearLayout) this.findViewById(R.id.ll_link_phone);
        linkPhoneEdit = (EditText) this.findViewById(R.id.et_link_phone);
        addressLayout = (LinearLayout) this.findViewById(R.id.ll_address);
        addressText = (TextView) this.findViewById(R.id.tv_address);
        detailsAddrLayout = (LinearLayout) this.findViewById(R.id.ll_details_addr);
        detailsAddrEdit = (EditText) this.findViewById(R.id.et_details_addr);
        emailLayout = (LinearLayout) this.findViewById(R.id.ll_email);
        emailEdit = (EditText) this.findViewById(R.id.et_email);
        paperSendFeeLayout = (LinearLayout) this.findViewById(R.id.ll_papar_send_fee);
        alipayPayLayout = (LinearLayout) this.findViewById(R.id.ll_alipay_pay);
        alipayCheck = (CheckBox) this.findViewById(R.id.cb_zhi_fu_bao);
        wechatPayLayout = (LinearLayout) this.findViewById(R.id.ll_wechat_pay);
        wechatCheck = (CheckBox) this.findViewById(R.id.cb_wechat_pay);
        cashOnDeliveryLayout = (LinearLayout) this.findViewById(R.id.ll_huodao_pay);
        cashOnDeliveryCheck = (CheckBox) this.findViewById(R.id.cb_huo_dao);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_pills;
    }
}
