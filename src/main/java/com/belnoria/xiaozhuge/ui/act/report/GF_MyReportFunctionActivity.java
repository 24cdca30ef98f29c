/*
 * Shows the user's report functions in a two-column grid, where each item can be toggled through
 * its delete icon, reordered by long-press drag, or reset. On start it runs the report version
 * check and fetches the server's comma-separated report id order for the user's key. It converts
 * that order with type code 4, looks the items up in RecordRepository and saves them off the main
 * thread, then fills the adapter. Toggles, drag moves and the reset each persist through
 * RecordRepository or FunctionSyncHelper. Toggles and moves set RESULT_OK when that persistence
 * reports success, so the caller can tell the set changed. The listeners use the adapter and
 * executor that initData creates, so initData must run before initListener.
 */
package com.belnoria.xiaozhuge.ui.act.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.adapter.ReportAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseMap;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import app.function.FunctionSyncHelper;
import app.function.RecordRepository;
import entity.FunctionItem;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import rx.RxSchedulers;

/**
 * 报表功能管理
 */
public class GF_MyReportFunctionActivity extends BaseActivity {

    private TitleBar titleBar;
    private SwipeRecyclerView recyclerView;
    private ReportAdapter adapter;
    /**
     * Runs the persistence of drag moves so the main thread is not held up while the list is
     * reordered.
     */
    private ExecutorService executor;
    private TextView resetView;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_my_report_function;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        resetView = findViewById(R.id.tv_reset);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Long-press drag is what triggers the item state and item move listeners set up in
        // initListener.
        recyclerView.setLongPressDragEnabled(true);
    }

    @Override
    public void initData() {
        // Starts with no data until loadReportApps delivers its list. Delete icons are made
        // visible because the iv_delete child click is how an item's checked state gets toggled.
        adapter = new ReportAdapter(null);
        adapter.setDeleteVisible(true);
        // Shown whenever the list is empty, including after the no-permission case below clears
        // it.
        adapter.setEmptyView(EmptyViewUtils.createEmptyView(context, R.layout.empty_data, recyclerView, 400));
        recyclerView.setAdapter(adapter);
        executor = ThreadPoolManager.getExecutor(3);
        loadReportApps();
    }

    /**
     * 加载报表
     */
    private void loadReportApps() {
        // Wrapping the work in just(1) and flatMap defers both the store initialization and the
        // request until subscription, so the version check always runs before the sort is fetched.
        Observable.just(1)
                .flatMap(s -> {
                    FunctionSyncHelper.checkReportVersion();
                    return Api.getApi1().getReportAppSort(UserUtils.getKey());
                })
                .map(new ResponseMap<ReportAppSortEntity, List<FunctionItem>>() {
                    @Override
                    public List<FunctionItem> map(@NonNull ReportAppSortEntity reportAppSortEntity) {
                        String reportIdSortStr = reportAppSortEntity.getReportAppIdSort();
                        // Called before the empty check, so the stored type 4 permissions are
                        // updated even when the server sends no ids.
                        FunctionCodeConverter.setPermissions(4, reportIdSortStr);
                        List<FunctionItem> list = new ArrayList<>();
                        if (TextUtils.isEmpty(reportIdSortStr)) {
                            // An empty list reaches dispose, which shows the no-permission toast.
                            return list;
                        }
                        // The sort string is split on commas, each id is converted for type 4, and
                        // the matching records are fetched.
                        list = RecordRepository.listByKeys(FunctionCodeConverter.convertArray(4, reportIdSortStr.split(",")));
                        // Only a non-empty result is saved. A null result passes through, and
                        // dispose reports it as a response error.
                        if (list != null && list.size() > 0) {
                            RecordRepository.saveAll(list);
                        }
                        return list;
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<FunctionItem>>(
                        this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<FunctionItem> result) {
                        if (what < 1) {
                            return;
                        }
                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }
                        if (result.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_permission_and_contact_manager));
                            // Clearing the data lets the empty view show in place of stale items.
                            adapter.setList(null);
                            return;
                        }
                        adapter.setList(result);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initListener() {
        titleBar.getLlLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // Guards against a position that no longer matches the adapter's data, for example
                // after the list was replaced.
                if (view.getId() == R.id.iv_delete && i >= 0 && i < adapter.getItemCount()) {
                    FunctionItem bean = adapter.getData().get(i);
                    // The flag flips and the cell redraws straight away. RESULT_OK is set only
                    // when saveItem reports success.
                    bean.setChecked(!bean.isChecked());
                    adapter.notifyItemChanged(i);
                    if (RecordRepository.saveItem(bean)) {
                        setResult(RESULT_OK);
                    }
                }
            }
        });
        // 2 为拖动状态，0 为空闲状态
        recyclerView.setOnItemStateChangedListener((viewHolder, i) -> {
            // Only drag and idle change the look. The dragged cell gets a tint, and on release its
            // normal selector background is restored.
            if (i == 2 || i == 0) {
                if (i == 2) {
                    viewHolder.itemView.setBackgroundColor(
                            ResourceUtils.getColor(R.color.bg_color_water_blue_tint_5));
                } else {
                    viewHolder.itemView.setBackground(
                            ResourceUtils.getDrawable(R.drawable.setting_item_bg_selector));
                }
            }
        });
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Either position can be RecyclerView.NO_POSITION, which moveItem rejects.
                int from = srcHolder.getAdapterPosition();
                int to = targetHolder.getAdapterPosition();
                boolean moved = moveItem(
                        from, to, adapter.getData());
                // The cells are animated only when the list really changed. Returning false tells
                // the view that the move did not happen.
                if (moved) {
                    adapter.notifyItemMoved(from, to);
                }
                return moved;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        resetView.setOnClickListener(v -> {
            // Reloads only when updateByType(4) reports success. The items are rebuilt from the
            // stored type 4 permissions, saved, and used to replace the adapter data.
            if (FunctionSyncHelper.updateByType(4)) {
                List<FunctionItem> list = RecordRepository.listByKeys(
                        FunctionCodeConverter.convertList(
                                4, FunctionCodeConverter.getPermissions(4)));
                RecordRepository.saveAll(list);
                adapter.setList(list);
            }
        });
    }

    /**
     * Moves one item from fromPosition to toPosition by swapping neighbours step by step, and
     * queues the persisted move. It returns false, leaving the list untouched, for an empty or
     * null list, equal positions, NO_POSITION, or any position outside the list. For example, from
     * 1 to 3 swaps (1,2) then (2,3): the item at 1 ends at 3, and the old items at 2 and 3 shift
     * to 1 and 2.
     */
    private boolean moveItem(int fromPosition, int toPosition,
                             List<FunctionItem> list) {
        if (list == null || list.size() == 0 || fromPosition == toPosition) {
            return false;
        }
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (Math.min(fromPosition, toPosition) < 0) {
            return false;
        }
        if (Math.max(fromPosition, toPosition) >= list.size()) {
            return false;
        }
        // The ids are read before the swaps below, because afterwards those positions hold
        // different items.
        String from = list.get(fromPosition).getFunctionId();
        String to = list.get(toPosition).getFunctionId();
        executor.execute(() -> {
            // Runs on the executor thread, so RESULT_OK is set from there only when the stored
            // move succeeds.
            if (FunctionSyncHelper.moveItem(from, to)) {
                setResult(RESULT_OK);
            }
        });
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        return true;
    }

}
