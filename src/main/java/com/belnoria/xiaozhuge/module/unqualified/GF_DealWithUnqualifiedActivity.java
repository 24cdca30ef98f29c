/*
 * Hosts the container fragment for handling unqualified items. initData adds one new
 * GF_DealWithUnqualifiedFragment into R.id.fl_content, and the left area of the title bar closes
 * the screen through closeAct. initEvent relies on initView having already assigned titleBar.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 处理不合格
 **/
public class GF_DealWithUnqualifiedActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        GF_DealWithUnqualifiedFragment f = GF_DealWithUnqualifiedFragment.newInstance();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added with no tag, so each call to initData puts another instance into
        // the same container.
        ft.add(R.id.fl_content, f);
        ft.commit();
    }

    @Override
    public void initEvent() {
        // Only the left area of the title bar is wired. Other parts of the bar get no listener
        // here.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_deal_with_unqualified;
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
