/*
 * Confirmation screen, marked deprecated, with a title bar and a submit button: the left title tap
 * closes it and submit opens GF_WaitCheckActivity.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@Deprecated
public class GF_AddPillsOkActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Button submitButton;

    /**
     * Looks up the two views this screen uses. initEvent dereferences both, so initView must call
     * this before the events are wired.
     */
    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            // onLeftClick closes the screen. The other two are left empty, so those title bar taps do nothing.
            @Override
            public void onLeftClick(ImageView leftIcon, MarkView markView, TextView titleView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView titleView) {
            }

            @Override
            public void onRightClick(ImageView leftIcon, MarkView markView, TextView titleView) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the next screen receives no data from here.
                Intent intent = new Intent(GF_AddPillsOkActivity.this, GF_WaitCheckActivity.class);
                startActWithIntent(intent);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_pills_ok;
    }
}
