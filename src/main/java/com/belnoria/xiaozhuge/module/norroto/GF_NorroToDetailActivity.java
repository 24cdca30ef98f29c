/*
 * Shows one return order's detail in a ViewPager fed by NorroToPagerAdapter, with an Indicator
 * bound to the pager, and lets the user delete the order. initData reads the id, status, title and
 * a show-delete flag from the intent. The right title-bar area opens a confirm dialog whose right
 * button calls the delete API; success returns RESULT_OK and closes the activity. setDeleteVisible
 * shows that area only when both its argument and the intent's flag are true.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.norroto.NorroToPagerAdapter;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @anno 退补详情
 */
public class GF_NorroToDetailActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    /**
     * 退补id
     */
    private String returnId;

    /**
     * 当前是否显示删除的标记
     */
    private boolean showDelete = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_return_detail;
    }

    @Override
    public void initData() {
        // status defaults to 0 when there is no intent or no extra, and is handed with returnId to
        // the pager adapter.
        int status = 0;
        if (getIntent() != null) {
            //退补id
            returnId = getIntent().getStringExtra("material_return_id");

            //退补状态
            status = getIntent().getIntExtra("material_return_status", 0);

            //是否显示删除标记
            showDelete = getIntent().getBooleanExtra("material_return_show_delete", false);

            //标题
            String intentTitle = getIntent().getStringExtra("material_return_title");

            //若intent中存在title则显示title中的
            if (!TextUtils.isEmpty(intentTitle)) {
                // Without a non-empty title extra, the title bar keeps the title it already has.
                titleBar.getTvTitle().setText(intentTitle);
            }
        }

        //viewPager设置
        NorroToPagerAdapter adapter = new NorroToPagerAdapter(this, getSupportFragmentManager(), returnId, status);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page created.
        viewPager.setOffscreenPageLimit(1);
        // The indicator is bound only after the adapter is set on the pager, then moved to page 0.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // The right area is wired here whatever its visibility; setDeleteVisible decides whether
        // it is shown.
        titleBar.getLlRight().setOnClickListener(this::onDeleteClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    private void onDeleteClick(View view) {
        // Left button only closes the dialog. Right button deletes.
        DialogUtils.showMsgDialog(this, getString(R.string.is_delete_this_task), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deleteReturn();
            }
        });
    }


    /**
     * 删除退补
     */
    private void deleteReturn() {
        Api.getApi1().deleteReturnByReturnId(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        // A code of 1 or more counts as success and returns RESULT_OK with no data
                        // before closing. Any lower code keeps the screen open with no result set.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 隐藏或显示删除按钮
     *
     * @param visible 是否可见
     */
    public void setDeleteVisible(boolean visible) {
        // For example, a false intent flag keeps the area GONE even when visible is true; only
        // both being true makes it VISIBLE.
        if (showDelete && visible) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }
}
