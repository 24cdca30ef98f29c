/*
 * Shows one unqualified-product record in a ViewPager whose pages DetailPagerAdapter builds from
 * the detail_id_tag extra. updateButtons sets the title-bar right action and the submit button
 * from the intent extras for read mode, status and revoke, together with the canEdit and
 * hasEditPermission flags. The buttons appear only on page 0, and switching to any other page
 * hides them. The right action edits for status 0, or deletes after confirmation for status 4 with
 * revoke tag 1, and submit starts a re-add. A successful edit reloads page 0 and marks this
 * activity RESULT_OK, while a successful re-add or delete closes it with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import pager.DetailPagerAdapter;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 详情
 */
public class GF_UnqualifiedDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;
    private Button submitButton;

    /**
     * canEdit changes only through setCanEdit. hasEditPermission is only ever set to true, by the
     * permission callback in initViews.
     */
    private boolean canEdit = false;
    private boolean hasEditPermission = false;

    private DetailPagerAdapter pagerAdapter;

    /**
     * The three extras set here are the only inputs updateButtons and onRightClick1 read.
     * detail_read_mode is not set here, so it defaults to false.
     */
    public static void start(GF_BaseFragment fragment, int statusTag, int revokeTag, String id, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), GF_UnqualifiedDetailActivity.class);
        intent.putExtra("detail_status_tag", statusTag);
        intent.putExtra("detail_id_tag", id);
        intent.putExtra("detail_revoke_tag", revokeTag);

        fragment.startActForResult(intent, reqCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unqualified_detail;
    }

    /**
     * Recomputes the buttons at once, because canEdit only matters for status 4 with revoke tag 1.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        updateButtons();
    }

    /**
     * Read mode hides everything. Otherwise, status 0 shows the edit action, enabled only with
     * hasEditPermission, and statuses 1 to 3 hide both controls. For status 4 with revoke tag 1,
     * canEdit false hides both, while canEdit true shows delete and submit. Other revoke tags and
     * any other status leave the buttons hidden or unchanged.
     */
    private void updateButtons() {
        boolean readMode = getIntent().getBooleanExtra("detail_read_mode", false);
        if (readMode) {
            titleBar.getLlRight().setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return;
        }

        int status = getIntent().getIntExtra("detail_status_tag", 0);
        int revokeTag = getIntent().getIntExtra("detail_revoke_tag", 0);
        switch (status) {
            case 0:
                // 编辑按钮
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(getString(R.string.edit_text));
                submitButton.setVisibility(View.GONE);
                ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(),
                        R.color.text_color_white,hasEditPermission);
                break;
            case 1:
            case 2:
            case 3:
                // 无按钮
                titleBar.getLlRight().setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                break;
            case 4:
                if (revokeTag == 1) { // 可以撤销
                    if (!canEdit) {
                        titleBar.getLlRight().setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    } else {
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(getString(R.string.delete));
                        submitButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleBar.getLlRight().setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager(),
                getIntent().getStringExtra("detail_id_tag"));
        viewPager.setAdapter(pagerAdapter);


        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        // This runs after initView has assigned titleBar and submitButton, which updateButtons
        // dereferences.
        updateButtons();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        titleBar.getLlRight().setOnClickListener(this::onRightClick1);

        submitButton.setOnClickListener(this::onReAddClick);

        // Returning to page 0 restores the buttons through updateButtons instead of re-showing
        // them directly.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    updateButtons();
                } else {
                    titleBar.getLlRight().setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar =  findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        submitButton = findViewById(R.id.btn_submit);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Mirrors the status cases in updateButtons. Status 0 without permission only shows a hint,
     * and otherwise opens the edit screen with request code 2. Status 4 asks for confirmation only
     * when the revoke tag is 1, and the left dialog button does nothing.
     */
    private void onRightClick1(View v) {
        int status = getIntent().getIntExtra("detail_status_tag", 0);
        int revokeTag = getIntent().getIntExtra("detail_revoke_tag", 0);
        switch (status) {
            case 0:
                if (!hasEditPermission) {
                    ButtonPermissionUtils.showNoPermissionHint();
                    break;
                }
                GF_HandleUnqualifiedActivity.start(this,
                        GF_HandleUnqualifiedActivity.Type.MODIFY,
                        getIntent().getStringExtra("detail_id_tag"), 2
                );
                break;
            case 4:
                if (revokeTag == 1) {
                    DialogUtils.showMsgDialog(this,
                            getString(R.string.sure_to_delete_the_apply_of_unqualified_product),
                            new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    deleteDetailById(getIntent().getStringExtra("detail_id_tag"));
                                }
                            });
                }
                break;
            default:
                // do nothing.
                break;
        }
    }

    /**
     * On success it shows a toast, sets RESULT_OK and closes, so the opening list fragment
     * refreshes under its request code 2. On a status below 1 the screen stays open.
     */
    private void deleteDetailById(String id) {
        Api.getApi1().deleteProductDefective(UserUtils.getKey(), id)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        if (status < 1) {
                            return;
                        }

                        XToastUtil.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Re-add uses request code 1, and its OK result closes this screen.
     */
    private void onReAddClick(View v) {
        GF_HandleUnqualifiedActivity.start(this,
                GF_HandleUnqualifiedActivity.Type.RE_ADD,
                getIntent().getStringExtra("detail_id_tag"), 1
        );
    }

    /**
     * After an edit (code 2) the screen stays open, and page 0 is cast to
     * GF_UnqualifiedDetailFragment and reloaded. After a re-add (code 1) the screen closes. In
     * both cases RESULT_OK is passed on to the opener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                ((GF_UnqualifiedDetailFragment) pagerAdapter.getFragment(0)).loadDetail();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                closeAct();
            }
        }
    }

    /**
     * The buttons are first drawn with hasEditPermission false. Only when the asynchronous check
     * grants the edit code are the flag set and the buttons redrawn. With no function data the
     * method returns, and editing stays unpermitted.
     */
    @Override
    protected void initViews() {
        super.initViews();
        updateButtons();
        PermissionModal.FunctionBean bean = ButtonPermissionUtils.getFunctions();
        if (bean == null) {
            return;
        }

        String editPermission = bean.getUnqualified().getEdit();
        ButtonPermissionUtils.hasPermission(GF_UnqualifiedDetailActivity.this, list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(editPermission, list)){
                hasEditPermission = true;
                updateButtons();
            }
        }, editPermission);
    }
}
