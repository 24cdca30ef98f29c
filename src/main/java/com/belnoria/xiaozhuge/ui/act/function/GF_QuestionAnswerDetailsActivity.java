/*
 * Read-only counterpart of the question form. It binds the same fields, with TextViews replacing
 * the editable inputs, and wires only the back button. Because initData is empty, every field
 * shows whatever the layout defines.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_QuestionAnswerDetailsActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout llRole;
    private TextView tvRole;
    private TextView tvQaDesc;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private LinearLayout llMsgReceiveTime;
    private TextView tvMsgReceiveTime;
    private ZzImageBox zibPic;
    private TextView tvSecret;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_qa_details;
    }

    /**
     * Nothing is loaded, so the bound views keep their layout content.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView tvLeft, MarkView tvLeftMark, TextView tvLeftText) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvTitle) {

            }

            // The right title button has no action here.
            @Override
            public void onRightClick(ImageView tvRight1, MarkView tvRight1Mark, TextView tvRight1Text) {

            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        findViews();
    }

    /**
     * Must run before initEvent, which calls into titleBar. The other fields are only bound and
     * not used further on this screen.
     */
    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        llRole = (LinearLayout) findViewById(R.id.ll_role);
        tvRole = (TextView) findViewById(R.id.tv_role);
        tvQaDesc = (TextView) findViewById(R.id.tv_qa_desc);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llMsgReceiveTime = (LinearLayout) findViewById(R.id.ll_msg_receive_time);
        tvMsgReceiveTime = (TextView) findViewById(R.id.tv_msg_receive_time);
        zibPic = (ZzImageBox) findViewById(R.id.zib_pic);
        tvSecret = (TextView) findViewById(R.id.tv_secret);
    }
}
