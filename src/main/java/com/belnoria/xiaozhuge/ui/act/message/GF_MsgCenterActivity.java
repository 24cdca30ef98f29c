/*
 * Shows the user's push-message categories in a pull-to-refresh list and lets the user open,
 * batch-delete or mark categories as read. loadMsgGroups fetches the list on start, on
 * pull-to-refresh, when a detail screen returns RESULT_OK, and after each successful delete or
 * mark-read request. The adapter holds edit mode. Entering it through the popup's multi-choose
 * item swaps the title bar's right icon for its text and shows the operation bar, and each exit
 * path reverses those three views and clears the mode. Any change made here or in a detail screen
 * sets RESULT_OK so the caller can react.
 */
package com.belnoria.xiaozhuge.ui.act.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MsgCenterAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PushMsgGroupResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 消息中心
 */
public class GF_MsgCenterActivity extends BaseOrientationActivity{

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Bottom bar with the delete and mark-read actions, visible only while the adapter is in edit
     * mode.
     */
    private LinearLayout operationLayout;
    private TextView deleteView, resetView;
    private MsgCenterAdapter msgAdapter;

    /**
     * Built on the first showPopupMenu call and reused afterwards.
     */
    private PopupWindow popupMenu;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_msg_center;
    }

    @Override
    public void initData() {
        // Starts with no data; rows arrive only through setList once the fetch returns. The empty
        // view uses recyclerView as its parent, so initView must already have assigned it.
        msgAdapter = new MsgCenterAdapter(null);

        msgAdapter.setEmptyView(ViewFactory.inflateLayout(this,R.layout.empty_data,recyclerView));
        recyclerView.setAdapter(msgAdapter);

        loadMsgGroups();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onEditToggleClick);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        // Uses msgAdapter, so it needs initData to have created the adapter first.
        msgAdapter.setOnItemClickListener(this::onItemClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        resetView.setOnClickListener(this::onResetClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        operationLayout = findViewById(R.id.ll_operation);
        deleteView = findViewById(R.id.tv_delete);
        resetView = findViewById(R.id.tv_reset);

        //禁止上拉加载更多
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the detail screen opened in onItemClick. A RESULT_OK reply
        // reloads the categories and passes the result up to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadMsgGroups();
            setResult(Activity.RESULT_OK);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onEditToggleClick(View view) {
        // In edit mode the right button only leaves edit mode, with no request; otherwise it opens
        // the popup menu.
        if (msgAdapter.isEditMode()) {
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            msgAdapter.setEditMode(false);
            return;
        }

        showPopupMenu();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout2) {
        loadMsgGroups();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PushMsgGroupResult msgGroupResult = msgAdapter.getData().get(position);
        // In edit mode a tap flips the row's chosen flag and redraws just that row instead of
        // opening details.
        if (msgAdapter.isEditMode()) {
            msgGroupResult.setChosen(!msgGroupResult.isChosen());
            msgAdapter.notifyItemChanged(position);
            return;
        }
        //打开消息详情
        Intent intent = new Intent(this, GF_MsgContentActivity.class);
        // The detail screen receives the category ID and uses the category name as its title.
        intent.putExtra("msgTypeId", msgGroupResult.getMsgTypeId());
        intent.putExtra("title", msgGroupResult.getMsgType());
        startActWithIntentForResult(intent, 1);
    }

    private void onDeleteClick(View view) {
        //批量删除
       final String chosenIds = msgAdapter.getChosenMsgTypeIds(false);
       // With nothing chosen, the delete action just leaves edit mode and shows no dialog.
       if (TextUtils.isEmpty(chosenIds)) {
           titleBar.getIvRight().setVisibility(View.VISIBLE);
           titleBar.getTvRight().setVisibility(View.GONE);
           operationLayout.setVisibility(View.GONE);
           msgAdapter.setEditMode(false);
           return;
       }

       // The IDs are captured before the dialog opens. The left button does nothing, so edit mode
       // and the selection survive a cancelled delete.
       showTwoBtnDialog(getString(R.string.confirm_delete_chosen_category_msg_hint), new OnTwoBtnClickListener() {
           @Override
           public void onLeftClick() {

           }

           @Override
           public void onRightClick() {
               // Leaves edit mode before sending the request; the list is only reloaded if the
               // delete succeeds.
               titleBar.getIvRight().setVisibility(View.VISIBLE);
               titleBar.getTvRight().setVisibility(View.GONE);
               operationLayout.setVisibility(View.GONE);
               msgAdapter.setEditMode(false);
               deleteMsgCategory(chosenIds);
           }
       });
    }

    private void deleteMsgCategory(String chosenIds) {
        Api.getApi1().deleteMsgWithCategory(UserUtils.getKey(), chosenIds)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,getString(R.string.delete_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        // On failure the old list stays. On success, RESULT_OK plus a reload
                        // removes the deleted categories.
                        if (code < 1) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        loadMsgGroups();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onResetClick(View view) {
        // 标记为已读
        titleBar.getIvRight().setVisibility(View.VISIBLE);
        titleBar.getTvRight().setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);

        // Chosen IDs are read before edit mode is switched off. The bar is hidden even when
        // nothing was chosen, in which case no request is sent.
        String ids = msgAdapter.getChosenMsgTypeIds(true);
        msgAdapter.setEditMode(false);

        if (TextUtils.isEmpty(ids)) {
            return;
        }
        markTypeRead(ids);
    }

    private void onMarkAllReadClick(View view) {
        // The popup is dismissed first, so it closes even when every category is already read.
        popupMenu.dismiss();
        String ids = msgAdapter.getUnreadMsgTypeIds();
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        markTypeRead(ids);
    }

    private void onMultiChooseClick(View view) {
        popupMenu.dismiss();
        // The guard keeps a repeat tap from re-applying the edit-mode view changes.
        if (!msgAdapter.isEditMode()) {
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);

            msgAdapter.setEditMode(true);
        }
    }

    private void loadMsgGroups() {
        // Progress is tied to refreshLayout rather than a wait dialog, unlike delete and
        // mark-read. A failed fetch keeps the current rows.
        Api.getApi1().getPushMsgGroup(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<PushMsgGroupResult>>(this,getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<PushMsgGroupResult> objects) {
                        if (code < 1) {
                            return;
                        }

                        // Replaces every row, which also drops any chosen flags held by the
                        // previous objects.
                        msgAdapter.setList(objects);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 设置为已读
     *
     * @param typeIds 消息类型ID
     */
    private void markTypeRead(String typeIds) {
        Api.getApi1().setMsgToReadOfType(UserUtils.getKey(), typeIds)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        if (code < 1) {
                            return;
                        }
                        // Same success path as delete: report the change upward and reload so read
                        // state and counts refresh.
                        setResult(Activity.RESULT_OK);
                        loadMsgGroups();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showPopupMenu() {
        if (popupMenu == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_msg, null);
            ScreenUtils2.scaleView(contentView);

            LinearLayout llAllFlagRead = contentView.findViewById(R.id.ll_all_flag_read);
            LinearLayout llMultiChoose = contentView.findViewById(R.id.ll_multi_choose);

            popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setContentView(contentView);
            // Focusable with a non-null background, so a tap outside the popup or the back key
            // dismisses it.
            popupMenu.setFocusable(true);
            popupMenu.setBackgroundDrawable(new ColorDrawable());

            llAllFlagRead.setOnClickListener(this::onMarkAllReadClick);
            llMultiChoose.setOnClickListener(this::onMultiChooseClick);
        }
        // Anchored under the title bar's right icon, which is only visible outside edit mode.
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

}
