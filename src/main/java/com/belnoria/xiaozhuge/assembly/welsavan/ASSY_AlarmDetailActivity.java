/*
 * Shows one machine alarm record read only, taking it as a parcelable from the launching intent.
 * initView binds the title bar and the nine item views, and initData reads the extra. It then
 * switches every item to the non-normal display style before copying the record's fields into
 * them. The title bar's left area closes the screen.
 */
package com.belnoria.xiaozhuge.assembly.welsavan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.welsavan.model.ASSY_ListWelsaVanResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * Read-only detail screen for one machine alarm, passed in the intent extra welsaVanData.
 */
public class ASSY_AlarmDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GExtendEditItemView macView;
    private GExtendEditItemView startTimeView;
    private GExtendEditItemView alarmContentView;
    private GExtendEditItemView productNameView;
    private GExtendEditItemView productNoView;
    private GExtendEditItemView workCenterView;
    private GExtendEditItemView workOrderTypeView;
    private GExtendEditItemView workOrderNameView;
    private GExtendEditItemView workOrderNoView;


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initData and initEvent dereference the fields assigned here, so they rely on this
        // binding having run first.
        titleBar = findViewById(R.id.title_bar);
        macView = findViewById(R.id.eiv_mac);
        startTimeView = findViewById(R.id.eiv_start_time);
        alarmContentView = findViewById(R.id.eiv_alarm_content);
        productNameView = findViewById(R.id.eiv_product_name);
        productNoView = findViewById(R.id.eiv_product_no);
        workCenterView = findViewById(R.id.eiv_work_center);
        workOrderTypeView = findViewById(R.id.eiv_work_order_type);
        workOrderNameView = findViewById(R.id.eiv_work_order_name);
        workOrderNoView = findViewById(R.id.eiv_work_order_no);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Null when the extra is missing or was put under another key; fillData then leaves every
        // item empty.
        ASSY_ListWelsaVanResult data = intent.getParcelableExtra("welsaVanData");

        // The display style is applied before the text, and it is applied even when data is null.
        resetShowStyle();
        fillData(data);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_alarm_details;
    }

    private void fillData(ASSY_ListWelsaVanResult data) {
        if (data == null) {
            return;
        }

        // The machine item shows the record's name. The product and work order items show the part
        // and process fields.
        macView.setText(data.getName());
        startTimeView.setText(data.getAlarmStartTime());
        alarmContentView.setText(data.getAlarmContent());

        productNameView.setText(data.getPartName());
        productNoView.setText(data.getPartNum());
        workCenterView.setText(data.getWorkCenterName());
        workOrderTypeView.setText(data.getProcessType());
        workOrderNameView.setText(data.getProcessName());
        workOrderNoView.setText(data.getProcessNum());
    }

    private void resetShowStyle() {
        // Each of the nine item views gets the same style. A view added to the layout needs a line
        // here and in fillData.
        macView.setNormalShowStyle(false);
        startTimeView.setNormalShowStyle(false);
        alarmContentView.setNormalShowStyle(false);
        productNameView.setNormalShowStyle(false);
        productNoView.setNormalShowStyle(false);
        workCenterView.setNormalShowStyle(false);
        workOrderTypeView.setNormalShowStyle(false);
        workOrderNameView.setNormalShowStyle(false);
        workOrderNoView.setNormalShowStyle(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

}
