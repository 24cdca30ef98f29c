/*
 * Shows one material receive or return record as pages in a ViewPager with an indicator, and can
 * delete the record. initData reads the record id, status, delete permission, title and scan flag
 * from the intent and passes them to the pager adapter. The right title-bar button asks for
 * confirmation before sending the delete request. The fragments in the pager call
 * updateDeleteVisibility, and the right button is shown only if the intent allowed deletion.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import pager.MaterialReceivePagerAdapter;
import rx.RxSchedulers;

/**
 * Description: 物料领用/归还 单据 详情
 */
public class GF_MaterialReceiveDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;
    private String receiveId;
    private boolean isScan;
    /**
     * Defaults to false, so the delete button stays hidden unless the intent sets the extra.
     */
    private boolean showDelete = false;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_receive_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // Stays 0 when there is no intent, and that value is passed to the pager adapter.
        int status = 0;
        if (getIntent() != null) {
            receiveId = getIntent().getStringExtra("material_receive_id");
            status = getIntent().getIntExtra("material_receive_status", 0);
            showDelete = getIntent().getBooleanExtra("material_receive_show_delete", false);
            String title = getIntent().getStringExtra("material_receive_title");
            isScan = getIntent().getBooleanExtra("isScan", false);
            // The layout's title is kept when the extra is missing or empty.
            if (!TextUtils.isEmpty(title)) {
                titleBar.getTvTitle().setText(title);
            }
        }
        // All extras are read before this point because the pager adapter receives them in its
        // constructor.
        MaterialReceivePagerAdapter adapter = new MaterialReceivePagerAdapter(this, getSupportFragmentManager(), receiveId, status, isScan);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        // Starts on the first page.
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(this::onDeleteClicked);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onDeleteClicked(View view) {
        // The left button only closes the dialog. The right button sends the delete request.
        DialogUtils.showMsgDialog(this, getString(R.string.is_delete_this_task), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                confirmDelete();
            }
        });
    }

    private void confirmDelete() {
        // Uses the receiveId read from the intent. On failure, when the result code is below 1,
        // the screen stays open.
        Api.getApi1().deleteMaterialReceive(UserUtils.getKey(), receiveId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object data) {
                        if (resultCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        // RESULT_OK is set before closing, so a caller that started this screen
                        // for a result can tell that the delete succeeded.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Both conditions must hold: if showDelete is true but a fragment passes false, the button is
     * hidden.
     */
    public void updateDeleteVisibility(boolean isVisible) {
        if (showDelete && isVisible) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }
}
