/*
 * Shows a usage guide page with a title bar. Tapping the play area opens GF_VideoPlayerActivity
 * with a fixed install-demo video address and a lesson title passed as intent extras. The left
 * title button closes the page.
 */
package com.belnoria.xiaozhuge.ui.act.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.service.videoplayer.GF_VideoPlayerActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_UseGuideActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private LinearLayout playLayout;

    /**
     * The extra keys "community_url" and "community_url_title" must match the keys that
     * GF_VideoPlayerActivity reads in initData.
     */
    private void onPlayClick(View view) {
        // 跳转到播放视频的页面
        Intent intent = new Intent(this, GF_VideoPlayerActivity.class);
        // 传入视频地址
        intent.putExtra("community_url",
                "https://media.example/videos/installdemo.mp4");
        intent.putExtra("community_url_title", getString(R.string.hardware_install_lesson));
        startActWithIntent(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvCenter) {

            }

            @Override
            public void onRightClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {

            }
        });

        // playLayout is assigned in initView, so this only works if initView has run before
        // initEvent.
        playLayout.setOnClickListener(this::onPlayClick);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);
        playLayout = findViewById(R.id.ll_play);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_guide;
    }
}
