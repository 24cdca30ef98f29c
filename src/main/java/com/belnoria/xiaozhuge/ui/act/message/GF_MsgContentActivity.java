/*
 * Shows a paged list of push messages for the message type passed in the launching intent, and
 * lets the user open, delete or mark them read. initView finds the views, initData reads the
 * extras, builds the adapter and loads page one, and initEvent attaches the listeners; initEvent
 * needs initData to have built msgAdapter first. pageIndex is shared by loadFirstPage, which
 * resets it to 1 and replaces the list, and loadMoreData, which asks for the next page and appends
 * it. Each successful delete or mark-read, and a detail screen returning RESULT_OK, sets RESULT_OK
 * for the caller and reloads from page one.
 */
package com.belnoria.xiaozhuge.ui.act.message;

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
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.MsgContentAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PushMsgUnderGroup;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MsgContentActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout operationLayout;
    private TextView deleteView;
    private TextView resetView;
    private MsgContentAdapter msgAdapter;
    private String msgTypeId;
    /**
     * Last page shown: 1 after loadFirstPage, then the server's currentPage after each non-null
     * load-more response.
     */
    private int pageIndex;
    /**
     * Built on the first showPopupMenu call and reused after that.
     */
    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_msg_content;
    }

    @Override
    public void initData() {
        // Passed unchanged to every list and mark-read request.
        msgTypeId = getIntent().getStringExtra("msgTypeId");
        String title = getIntent().getStringExtra("title");
        // The layout's own title stays when the extra is missing or empty.
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        }

        // The adapter starts with no data, so the empty view shows until the first page arrives.
        msgAdapter = new MsgContentAdapter(null);
        msgAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(msgAdapter);
        loadFirstPage();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreData);
        msgAdapter.setOnItemClickListener(this::onItemClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        resetView.setOnClickListener(this::onResetClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        // 250 dp is converted to pixels so long right-hand text cannot push across the title bar.
        titleBar.getTvRight().setMaxWidth(ScreenUtils2.dpToPx(250));
        refreshLayout = findViewById(R.id.refresh);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        operationLayout = findViewById(R.id.ll_operation);
        deleteView = findViewById(R.id.tv_delete);
        resetView = findViewById(R.id.tv_reset);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * In edit mode the right button leaves edit mode and restores the icon. Otherwise it opens the
     * menu.
     */
    private void onMoreClick(View v) {
        if (msgAdapter.isEditMode()) {
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            msgAdapter.setEditMode(false);
        } else {
            showPopupMenu();
        }
    }

    private void onRefreshData(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMoreData(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The click position indexes the adapter's data list directly.
        PushMsgUnderGroup msg = msgAdapter.getData().get(position);
        if (msgAdapter.isEditMode()) {
            // In edit mode a tap only flips the item's chosen flag and redraws that row.
            msg.setChosen(!msg.isChosen());
            msgAdapter.notifyItemChanged(position);
        } else {
            // goType "2" shows the not-open dialog and "0" opens the detail screen. Any other
            // value does nothing.
            if ("2".equals(msg.getGoType())) {
                NotOpenDialogs.showFlutterNotOpenDialog(this);
            } else if ("0".equals(msg.getGoType())) {
                // Request code 1 is the one onActivityResult checks before reloading.
                startActWithIntentForResult(new Intent(this, GF_MsgDetailsActivity.class)
                        .putExtra("msgType", msg.getMsgTitle())
                        .putExtra("msgId", msg.getMsgId()), 1);
            }
        }
    }

    private void onDeleteClick(View v) {
        // An empty result means nothing is chosen, so edit mode ends without asking.
        String chosenMsgIds = msgAdapter.getChosenMsgIds(false);
        if (!TextUtils.isEmpty(chosenMsgIds)) {
            // Edit mode ends only on confirm, so cancelling keeps the selection. The ids are
            // captured before the dialog opens.
            showMessageDialog(getString(R.string.confirm_delete_chosen_msg_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    titleBar.getIvRight().setVisibility(View.VISIBLE);
                    titleBar.getTvRight().setVisibility(View.GONE);
                    operationLayout.setVisibility(View.GONE);
                    msgAdapter.setEditMode(false);

                    deleteMsg(chosenMsgIds);
                }

                @Override
                public void onLeftClick() {

                }
            });
        } else {
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            msgAdapter.setEditMode(false);
        }
    }

    /**
     * Leaves edit mode in every case, but sends a request only when some ids are chosen.
     */
    private void onResetClick(View v) {
        titleBar.getIvRight().setVisibility(View.VISIBLE);
        titleBar.getTvRight().setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        // The ids are read while the adapter is still in edit mode, before setEditMode(false)
        // runs.
        String chosenMsgIds = msgAdapter.getChosenMsgIds(true);
        msgAdapter.setEditMode(false);
        if (!TextUtils.isEmpty(chosenMsgIds)) {
            setMessageRead(chosenMsgIds);
        }
    }

    private void onMarkAllReadClick(View v) {
        // The menu is dismissed first, even when the list is empty and nothing is sent.
        popupWindow.dismiss();
        // With no messages loaded there is nothing to mark, so no request is made.
        if (msgAdapter.getData().size() == 0) {
            return;
        }
        setMsgTypeRead();
    }

    private void onMultiChooseClick(View v) {
        popupWindow.dismiss();
        // The guard makes a repeat tap while already in edit mode do nothing.
        if (!msgAdapter.isEditMode()) {
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            msgAdapter.setEditMode(true);
        }
    }

    private void deleteMsg(String chosenMsgIds) {
        Api.getApi1().deleteMessage(UserUtils.getKey(), chosenMsgIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        // A code below 1 is treated as failure. The observer was given the
                        // delete-failed text, and the list is left as it is.
                        if (code < 1) {
                            return;
                        }

                        // Tells the caller that messages changed, then reloads from page one so
                        // deleted rows disappear.
                        setResult(RESULT_OK);

                        loadFirstPage();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadMoreData() {
        // For example, pageIndex 3 requests page 4. pageIndex only moves when data comes back, so
        // a failed request retries the same page next time.
        int nextPage = pageIndex + 1;
        Api.getApi1().getPushMsgUnderGroup(UserUtils.getKey(), msgTypeId, String.valueOf(nextPage))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<PushMsgUnderGroup>>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable List<PushMsgUnderGroup> data, int totalPage, int currentPage) {
                        if (code < 1) {
                            return;
                        }

                        if (data != null) {
                            // The server's currentPage is stored rather than nextPage, so the two
                            // cannot drift apart.
                            pageIndex = currentPage;
                            msgAdapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Reset before the request, so a later load-more asks for page 2 even if this request
        // fails.
        pageIndex = 1;
        Api.getApi1().getPushMsgUnderGroup(UserUtils.getKey(), msgTypeId, String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<PushMsgUnderGroup>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<PushMsgUnderGroup> data) {
                        if (code < 1) {
                            return;
                        }
                        // Replaces the whole list instead of appending, which discards any earlier
                        // loaded pages.
                        msgAdapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void setMessageRead(String chosenMsgIds) {
        Api.getApi1().setAMessageToRead(UserUtils.getKey(), chosenMsgIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        // Signals the change upward and reloads so the read state shown matches
                        // the server.
                        setResult(RESULT_OK);

                        loadFirstPage();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void setMsgTypeRead() {
        // Marks every message of msgTypeId as read, not only the loaded ones.
        Api.getApi1().setMsgToReadOfType(UserUtils.getKey(), msgTypeId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        // Same success handling as the other update requests: set RESULT_OK, then
                        // reload page one.
                        setResult(RESULT_OK);

                        loadFirstPage();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showPopupMenu() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_msg, null);
            // Scales the inflated menu the same way as the rest of the screen.
            ScreenUtils2.scaleView(view);
            LinearLayout allFlagRead = view.findViewById(R.id.ll_all_flag_read);
            LinearLayout multiChoose = view.findViewById(R.id.ll_multi_choose);

            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            // Focusable makes the popup take key and touch focus. The background drawable lets an
            // outside tap close it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            allFlagRead.setOnClickListener(this::onMarkAllReadClick);
            multiChoose.setOnClickListener(this::onMultiChooseClick);
        }
        // Anchored under the right-hand icon, which is visible whenever the menu can be opened.
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen returns RESULT_OK after loading a message. The list then reloads and
        // passes RESULT_OK on to its own caller.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadFirstPage();
            setResult(RESULT_OK);
        }
    }
}
