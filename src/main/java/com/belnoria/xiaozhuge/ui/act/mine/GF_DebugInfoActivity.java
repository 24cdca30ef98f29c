/*
 * Shows a read-only debug summary screen. initView binds the title bar and the text view. initData
 * builds one multi-line string from fixed labels plus values read from SwitchServerUtils,
 * UserUtils, UserSession and AliPushHelper, and initEvent wires the title bar's left area to
 * closeAct. initData writes into tvDebugInfo, so it depends on initView having bound that view
 * first.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.AliPushHelper;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_DebugInfoActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView tvDebugInfo;

    private void onBackClick(View v) {
        closeAct();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Each entry is a label and a value followed by a blank line. The values are read once
        // here, so the text shows the session state at the moment the screen was built and does
        // not change afterwards.
        String debugInfo = getString(R.string.app_version)
                + "：3.1.3\n\n当前是正式版本\n\n包名：com.belnoria.xiaozhuge\n\n是否可调试：false\n\n是否输出日志：false\n\n服务器地址:"
                + SwitchServerUtils.getServerIp() + "\n\n请求key：" + UserUtils.getKey()
                + "\n\n是否登录：" + UserSession.isLoggedIn()
                + "\n\n登录账号：" + UserSession.getPhone()
                + "\n\n登录用户Id：" + UserSession.getUserId()
                + "\n\n登录用户名称：" + UserSession.getUserName()
                + "\n\n推送设备Id：" + AliPushHelper.getDeviceId2() + "\n\n绑定的工厂Id："
                + UserSession.getFactoryId() + "\n\n绑定的工厂名称："
                + UserSession.getFactoryName() + "\n\n";

        tvDebugInfo.setText(debugInfo);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        tvDebugInfo = findViewById(R.id.tv_debug_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }
}
