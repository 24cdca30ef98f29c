/*
 * Shows the details of one alarm passed in through the intent (machine name, start and end time,
 * duration and content) and closes when the title bar's left button is tapped.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 警报详情界面
 */
public class GF_AlarmDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView machineNameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private TextView contentText;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_alarm_details;
    }

    @Override
    public void initData() {
        // Without the "welsaVanData" extra, every field keeps its layout text.
        ListMachineAlertResult alarm = getIntent().getParcelableExtra("welsaVanData");
        // Each field is copied as a plain string straight from the alarm, with no formatting; the
        // duration text comes from getTimeOfUse.
        if (alarm != null) {
            machineNameText.setText(alarm.getName());
            startTimeText.setText(alarm.getAlarmStartTime());
            endTimeText.setText(alarm.getAlarmEndTime());
            durationText.setText(alarm.getTimeOfUse());
            contentText.setText(alarm.getAlarmContent());
        }
    }

    @Override
    public void initEvent() {
        // Only onLeftClick does anything here: it closes the screen.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {
            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Views are bound here so that initData and initEvent can use them. The title bar id here
        // is title_bar, which differs from titleBar used by the rule screen's layout.
        bindViews();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        machineNameText = findViewById(R.id.tv_machine_name);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        durationText = findViewById(R.id.tv_duration);
        contentText = findViewById(R.id.tv_content);
    }
}
