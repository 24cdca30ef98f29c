/*
 * Fetches one push message by the "msgId" extra and shows its time, title and content. initView
 * finds the views and makes the content scrollable, initData starts the request, and the response
 * handler fills the views. It then sets RESULT_OK, which the list screen takes as a signal to
 * reload.
 */
package com.belnoria.xiaozhuge.ui.act.message;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PushMsgDetailResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MsgDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_msg_details;
    }

    @Override
    public void initData() {
        String msgType = getIntent().getStringExtra("msgType");
        loadDetail(getIntent().getStringExtra("msgId"));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleView = findViewById(R.id.tv_msg_title);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        // Lets long message content scroll inside the TextView instead of being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * This handler receives the whole Response wrapper and first calls the base dispose.
     */
    public void loadDetail(String msgId) {
        Api.getApi1().getPushMsgDetail(UserUtils.getKey(), msgId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<PushMsgDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<PushMsgDetailResult> data) {
                        super.dispose(code, data);
                        // A code below 1 is a failed request, so the views keep their layout
                        // defaults.
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        PushMsgDetailResult result = data.getData();
                        // A response with no payload shows the no-data toast and leaves RESULT_OK
                        // unset.
                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            return;
                        }

                        timeView.setText(result.getMsgTime());
                        titleView.setText(result.getMsgTitle());
                        contentView.setText(result.getMsgContent());

                        // Set only after the content is shown, so the list reloads only when a
                        // detail actually loaded.
                        setResult(RESULT_OK);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
