/*
 * Builds the function screen: five SwipeRecyclerView sections (production, QA, wb, manage,
 * logistics), each backed by its own FunctionRvAdapter, plus a pending-process counter and an
 * unread-message badge in the title bar. On first visibility it asks the server for the app sort,
 * stores it as permissions in FunctionCodeConverter, and then builds each section from
 * RecordRepository through getFunctionList. The edit and cancel buttons go through refreshLists,
 * loadLists and applyLists. These snapshot the stored records into cachedLists on entering edit
 * mode, so that cancel can write them back. While editing, drags reorder the adapter data and
 * persist the move on a background executor, and delete-icon taps toggle and save an item's
 * checked flag. Item taps outside edit mode are routed by item code to activity pages, picking a
 * CNC, assembly or default variant from UserSession.
 */
package com.belnoria.xiaozhuge.ui.fgm.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.welsavan.ASSY_WelsaVanActivity;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.plan.ASSY_PlanListActivity;
import com.belnoria.xiaozhuge.assembly.quality.ASSY_QualityRecordActivity;
import com.belnoria.xiaozhuge.assembly.qualityinspection.ASSY_QualityInspectionActivity;
import com.belnoria.xiaozhuge.assembly.reportwork.ASSY_ReportWorkListActivity;
import com.belnoria.xiaozhuge.assembly.stop.ASSY_StopRecordActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_TaskListActivity;
import com.belnoria.xiaozhuge.cnc.cloudpan.CNCCloudPanActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.paramedit.CNC_ParameterEditActivity;
import com.belnoria.xiaozhuge.cnc.plan.CNC_PlanListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.CNC_ProgramCloudPanActivity;
import com.belnoria.xiaozhuge.cnc.quality.CNC_QualityRecordActivity;
import com.belnoria.xiaozhuge.cnc.qualityinspection.CNC_QualityInspectionActivity;
import com.belnoria.xiaozhuge.cnc.reportwork.CNC_ReportWorkListActivity;
import com.belnoria.xiaozhuge.cnc.stationmanage.CNC_StationManageActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.common.utils.scan.GlobalScanParseUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.FunctionRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.ProcessQtyEntity;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseMap;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.bom.GF_BomActivity;
import com.belnoria.xiaozhuge.module.call.GF_CallActivity;
import com.belnoria.xiaozhuge.module.cloudpan.CloudPanActivity;
import com.belnoria.xiaozhuge.module.energy.GF_EnergyActivity;
import com.belnoria.xiaozhuge.module.energymanage.GF_EnergyManagerActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixActivity;
import com.belnoria.xiaozhuge.module.incomingcheck.GF_IncomingCheckActivity;
import com.belnoria.xiaozhuge.module.welsavan.GF_WelsaVanActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.GF_MoldMaintenanceActivity;
import com.belnoria.xiaozhuge.module.materialbinding.GF_MaterialListActivity;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveActivity;
import com.belnoria.xiaozhuge.module.norroto.GF_NorroToActivity;
import com.belnoria.xiaozhuge.module.moldinfo.GF_MoldInfoActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_OrgManageActivity;
import com.belnoria.xiaozhuge.module.paramedit.GF_ParameterEditActivity;
import com.belnoria.xiaozhuge.module.plan.GF_PlanListActivity;
import com.belnoria.xiaozhuge.module.processflow.GF_ProcessActivity;
import com.belnoria.xiaozhuge.module.producerecord.GF_ProduceRecordActivity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.quality.GF_QualityRecordActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionActivity;
import com.belnoria.xiaozhuge.module.reportwork.GF_ReportWorkListActivity;
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskActivity;
import com.belnoria.xiaozhuge.module.spotcheck.mold.GF_MoldSpotCheckTaskActivity;
import com.belnoria.xiaozhuge.module.stationmanage.GF_StationManageActivity;
import com.belnoria.xiaozhuge.module.stop.GF_StopRecordActivity;
import com.belnoria.xiaozhuge.module.task.GF_TaskListActivity;
import com.belnoria.xiaozhuge.module.testmold.GF_TrialMoldActivity;
import com.belnoria.xiaozhuge.module.unqualified.GF_DealWithUnqualifiedActivity;
import com.belnoria.xiaozhuge.ui.act.message.GF_MsgCenterActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import entity.FunctionItem;
import scanner.ScanResult;
import app.function.FunctionSyncHelper;
import app.function.RecordRepository;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;

/**
 * Fragment holding the five function sections; every section is driven by the same edit-mode
 * state, which applyLists sets on all of them together.
 */
public class GF_FunctionFragment extends GF_BaseFragment {

    private TitleBar titleBar;
    private TextView waitDisposeQtyText;
    private TextView cancelText;
    private TextView editText;
    private LinearLayout waitDisposeLayout;
    private LinearLayout disposedLayout;
    private LinearLayout launchedLayout;
    private SwipeRecyclerView rvProduction;
    private SwipeRecyclerView rvQa;
    private SwipeRecyclerView rvWb;
    private SwipeRecyclerView rvManage;
    private SwipeRecyclerView rvLogistics;
    private FunctionRvAdapter adapterProduction;
    private FunctionRvAdapter adapterQa;
    private FunctionRvAdapter adapterManage;
    private FunctionRvAdapter adapterLogistics;
    /**
     * Background executor for persisting drag moves; created by applyLists when edit mode is
     * entered and shut down in onDestroy.
     */
    private ExecutorService executor;
    private FunctionRvAdapter adapterWb;
    /**
     * Subscription of the latest refreshLists call; each call overwrites it, and onDestroy
     * disposes whichever one is current.
     */
    private Disposable requestDisposable;
    /**
     * Snapshot of the repository's group records taken when edit mode starts, written back by
     * cancel and set to null when edit mode ends through the done button.
     */
    private FunctionLists cachedLists;

    /**
     * Decides whether loadFunctionLists shows the waiting view and passes the flag to
     * ResponseObserver; it starts true so the first load shows it, and each successful load
     * recomputes it.
     */
    private boolean loadingEnabled = true;

    /**
     * Debounced handler for the header buttons. The three process layouts open the same activity
     * and differ only in the defShowProcess extra (0, 1 or 2). Cancel leaves edit mode and
     * restores the snapshot. Edit toggles the mode, so a second tap acts as done.
     */
    private final DebounceOnClickListener clickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.ll_wait_dispose) {
                Intent intent = new Intent(getActivity(), GF_ProcessActivity.class);
                intent.putExtra("defShowProcess", 0);
                startPage(intent);
            } else if (v.getId() == R.id.ll_disposed) {
                Intent intent = new Intent(getActivity(), GF_ProcessActivity.class);
                intent.putExtra("defShowProcess", 1);
                startPage(intent);
            } else if (v.getId() == R.id.ll_launched) {
                Intent intent = new Intent(getActivity(), GF_ProcessActivity.class);
                intent.putExtra("defShowProcess", 2);
                startPage(intent);
            } else if (v.getId() == R.id.tv_cancel) {
                refreshLists(false, true);
            } else if (v.getId() == R.id.tv_edit) {
                // The production adapter's mode stands for all five sections, because applyLists
                // always sets every adapter to the same value; pressing while in edit mode calls
                // refreshLists(false, false), which keeps the saved edits.
                boolean inDeleteMode = !adapterProduction.getInDeleteMode();
                refreshLists(inDeleteMode, false);
            }
        }
    };

    /**
     * Server-backed reload of all sections: fetchTableAppSort runs the version checks and the sort
     * request, the mapper stores permissions and builds the lists, and the result is applied on
     * the main thread inside dispose.
     */
    private void loadFunctionLists() {
        Observable.just(1)
                .flatMap(o -> fetchTableAppSort(o))
                .map(new ResponseMap<TableAppSortEntity, FunctionLists>() {
                    @Override
                    public FunctionLists map(@NonNull TableAppSortEntity tableAppSortEntity) {
                        // Permissions must be stored before the getFunctionList calls below,
                        // because getFunctionList reads them back through
                        // FunctionCodeConverter.getPermissions; keys 2 and 3 receive the work and
                        // manage sort lists.
                        FunctionCodeConverter.setPermissions(2,
                                tableAppSortEntity.getWorkAppIdSort());
                        FunctionCodeConverter.setPermissions(3,
                                tableAppSortEntity.getManageAppIdSort());

                        FunctionLists resultData = new FunctionLists();
                        // Reuses the current edit mode, so a reload that arrives while editing
                        // still lists every record for the permitted codes rather than only the
                        // flagged ones.
                        boolean inDeleteMode = adapterProduction.getInDeleteMode();
                        resultData.productionList = getFunctionList(5, inDeleteMode);
                        resultData.qaList = getFunctionList(6, inDeleteMode);
                        resultData.wbList = getFunctionList(7, inDeleteMode);
                        resultData.manageList = getFunctionList(3, inDeleteMode);
                        resultData.logisticsList = getFunctionList(8, inDeleteMode);
                        return resultData;
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<FunctionLists>(this,
                        getString(R.string.response_error),
                        loadingEnabled) {
                    @Override
                    public void dispose(int code, @Nullable FunctionLists resultData) {
                        // A code below 1 or a null result is ignored, leaving the current lists on
                        // screen.
                        if (code >= 1 && resultData != null) {
                            //只有所有列表都为空时，下次加载才显示等待框
                            loadingEnabled = CollectionUtils.isEmpty(resultData.productionList)
                                    && CollectionUtils.isEmpty(resultData.qaList)
                                    && CollectionUtils.isEmpty(resultData.wbList)
                                    && CollectionUtils.isEmpty(resultData.manageList)
                                    && CollectionUtils.isEmpty(resultData.logisticsList);
                            // Null lists differ from empty ones here: getFunctionList returns null
                            // only when a group has no permissions at all. If all five are null
                            // the user gets the no-permission toast and every section is cleared;
                            // if even one list is an empty ArrayList, the lists are applied as
                            // they are.
                            if (resultData.productionList == null
                                    && resultData.qaList == null
                                    && resultData.wbList == null
                                    && resultData.manageList == null
                                    && resultData.logisticsList == null) {
                                ToastUtils.showNormalToast(
                                        getString(R.string.no_permission_and_contact_manager));
                                adapterProduction.setList(null);
                                adapterQa.setList(null);
                                adapterWb.setList(null);
                                adapterManage.setList(null);
                                adapterLogistics.setList(null);
                            } else {
                                adapterProduction.setList(resultData.productionList);
                                adapterQa.setList(resultData.qaList);
                                adapterWb.setList(resultData.wbList);
                                adapterManage.setList(resultData.manageList);
                                adapterLogistics.setList(resultData.logisticsList);
                            }
                        }
                    }
                }.setLoadingView(loadingEnabled ? getString(R.string.please_wait) : null));
    }

    /**
     * Runs FunctionSyncHelper's group and manager version checks on the subscribing thread before
     * returning the sort request, so both checks finish before the request is made.
     */
    private static ObservableSource fetchTableAppSort(Integer object) throws Throwable {
        FunctionSyncHelper.checkGroupVersions();
        FunctionSyncHelper.checkManagerVersion();
        return Api.getApi1().getTableAppSort(UserUtils.getKey());
    }

    /**
     * Hands every scan result to GlobalScanParseUtils, which receives this fragment along with the
     * result.
     */
    private void onScanResult(ScanResult result) {
        GlobalScanParseUtils.parse(this, result);
    }

    /**
     * Starts a scan of any code type; the callback forwards the result to onScanResult.
     */
    private void startScan(View v) {
        ScanNavigator.scanAny(context, result -> onScanResult(result));
    }

    private void openMsgCenter(View v) {
        startPage(new Intent(getActivity(), GF_MsgCenterActivity.class));
    }

    /**
     * Creates the five adapters with no data and attaches them; it relies on the recycler views
     * already being found in initView.
     */
    @Override
    public void initData() {
        adapterProduction = new FunctionRvAdapter(null);
        rvProduction.setAdapter(adapterProduction);
        adapterQa = new FunctionRvAdapter(null);
        rvQa.setAdapter(adapterQa);
        adapterWb = new FunctionRvAdapter(null);
        rvWb.setAdapter(adapterWb);
        adapterManage = new FunctionRvAdapter(null);
        rvManage.setAdapter(adapterManage);
        adapterLogistics = new FunctionRvAdapter(null);
        rvLogistics.setAdapter(adapterLogistics);
    }

    /**
     * Wires the title bar, the header buttons and every section; only the manage adapter is bound
     * with isManage true, so its taps go to handleManageClick and all the others go to
     * handleNavClick.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::startScan);
        titleBar.getLlRight().setOnClickListener(this::openMsgCenter);
        waitDisposeLayout.setOnClickListener(clickListener);
        disposedLayout.setOnClickListener(clickListener);
        launchedLayout.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);

        bindAdapter(rvProduction, adapterProduction);
        bindAdapter(rvQa, adapterQa);
        bindAdapter(rvWb, adapterWb);
        bindAdapter(rvManage, adapterManage);
        bindAdapter(rvLogistics, adapterLogistics);

        bindItemClick(adapterProduction, false);
        bindItemClick(adapterQa, false);
        bindItemClick(adapterWb, false);
        bindItemClick(adapterManage, true);
        bindItemClick(adapterLogistics, false);
    }

    /**
     * Connects one section: child-view clicks go to onDeleteClick, drag moves reorder that
     * adapter's own data, and drag-state changes recolour the row.
     */
    private void bindAdapter(SwipeRecyclerView recyclerView, FunctionRvAdapter adapter) {
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> onDeleteClick(adapter
                , baseAdapter, view, position));
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                //要交换的两个子项的适配器位置。
                int fromPosition = srcHolder.getBindingAdapterPosition();
                int toPosition = targetHolder.getBindingAdapterPosition();

                //更新数据，并返回是否发生更改。
                boolean hasChanged = moveItemIn(fromPosition, toPosition,
                        adapter.getData());

                //如果数据已交换，则通知Item移动。
                if (hasChanged) {
                    // The adapter is notified only after the backing list has actually changed, so
                    // the animation and the data stay in step.
                    adapter.notifyItemMoved(fromPosition, toPosition);
                }

                return hasChanged;
            }

            // Left empty, so a swipe gesture changes nothing.
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        // onItemStateChanged is static and only changes the background of the dragged row.
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> onItemStateChanged(viewHolder, actionState));
    }

    /**
     * Validates both positions before touching the list. Invalid input returns false: a null or
     * empty list, equal positions, -1 (RecyclerView.NO_POSITION) or an index out of range. The
     * item codes are captured before swapping, because the swaps change which item sits at each
     * index. Adjacent swaps shift the dragged item step by step, so moving from 1 to 3 in
     * [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B].
     */
    private boolean moveItemIn(int fromPosition, int toPosition,
                               List<FunctionItem> list) {
        if (!(list == null || list.size() == 0 || fromPosition == toPosition)
                && (fromPosition != -1 && toPosition != -1
                && Math.min(fromPosition, toPosition) >= 0
                && Math.max(fromPosition, toPosition) < list.size())) {
            String from = list.get(fromPosition).getCode();
            final String to = list.get(toPosition).getCode();
            // The persistent move is queued on the executor with the two codes, so the repository
            // write runs off the UI thread while the in-memory list is updated at once.
            executor.execute(() -> saveSort(from, to));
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
        return false;
    }

    /**
     * A row gets the tinted colour while it is dragged and goes back to the selector drawable when
     * it becomes idle; swipe states are left alone.
     */
    private static void onItemStateChanged(RecyclerView.ViewHolder viewHolder,
                                           int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG || actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_water_blue_tint_5));
            } else {
                viewHolder.itemView.setBackground(ResourceUtils.getDrawable(R.drawable.setting_item_bg_selector));
            }
        }
    }

    /**
     * Persists a move through FunctionSyncHelper, identified by the dragged item's code and the
     * code of the item it landed on.
     */
    private static void saveSort(String from, String to) {
        FunctionSyncHelper.moveItem(from, to);
    }

    /**
     * Reacts only to the delete icon and to positions inside the adapter. It flips the item's
     * checked flag, redraws that row and saves the item on the calling thread, so each toggle is
     * stored at once rather than when done is pressed.
     */
    private static void onDeleteClick(FunctionRvAdapter adapter, BaseQuickAdapter baseQuickAdapter,
                                      View view, int position) {
        if (view.getId() == R.id.iv_delete && position >= 0 && position < adapter.getItemCount()) {
            FunctionItem item = adapter.getData().get(position);
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(position);
            RecordRepository.saveItem(item);
        }
    }

    /**
     * Taps are ignored in edit mode and for positions outside the data, so a stale position from a
     * debounced tap cannot index past the list.
     */
    private void bindItemClick(FunctionRvAdapter adapter, boolean isManage) {
        adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (adapter.getInDeleteMode() || position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                FunctionItem functionItem = adapter.getData().get(position);
                if (isManage) {
                    handleManageClick(functionItem);
                } else {
                    handleNavClick(functionItem);
                }
            }
        });
    }

    /**
     * Prepares the lists for a mode switch on the background thread. With fromCache it writes the
     * edit-mode snapshot back to the repository, undoing the toggles and moves saved during
     * editing. Entering edit mode takes a fresh snapshot of groups 5, 6, 7, 3 and 8. Any other
     * call drops the snapshot. All five lists are then rebuilt from the repository for the target
     * mode.
     */
    private FunctionLists loadLists(boolean fromCache, boolean inDeleteMode,
                                    Integer o) throws Throwable {
        // Example: Edit calls this with (false, true, 1) and takes the snapshot; Cancel calls it
        // with (true, false, 1) and restores it; Done calls it with (false, false, 1), discards it
        // and keeps the edits.
        if (fromCache) {
            //取消编辑时，把进入编辑前缓存的列表重新保存
            FunctionLists lists = cachedLists;
            // When no snapshot exists, for example when cancel is tapped without a prior edit,
            // nothing is restored and the lists are simply rebuilt.
            if (lists != null) {
                RecordRepository.saveAll(lists.productionList);
                RecordRepository.saveAll(cachedLists.qaList);
                RecordRepository.saveAll(cachedLists.wbList);
                RecordRepository.saveAll(cachedLists.manageList);
                RecordRepository.saveAll(cachedLists.logisticsList);
            }
        } else if (inDeleteMode) {
            cachedLists = new FunctionLists();
            cachedLists.productionList = RecordRepository.listByGroup(5);
            cachedLists.qaList = RecordRepository.listByGroup(6);
            cachedLists.wbList = RecordRepository.listByGroup(7);
            cachedLists.manageList = RecordRepository.listByGroup(3);
            cachedLists.logisticsList = RecordRepository.listByGroup(8);
        } else {
            cachedLists = null;
        }

        FunctionLists resultData = new FunctionLists();
        resultData.productionList = getFunctionList(5, inDeleteMode);
        resultData.qaList = getFunctionList(6, inDeleteMode);
        resultData.wbList = getFunctionList(7, inDeleteMode);
        resultData.manageList = getFunctionList(3, inDeleteMode);
        resultData.logisticsList = getFunctionList(8, inDeleteMode);
        return resultData;
    }

    /**
     * Shows a delayed progress view, loads in the background and applies the result on the main
     * thread; success and failure both clear the progress view.
     */
    private void refreshLists(boolean inDeleteMode, boolean fromCache) {
        showDelayProgress(getString(R.string.please_wait));
        requestDisposable = Observable.just(1)
                .map(o -> loadLists(fromCache, inDeleteMode, o))
                .compose(RxSchedulers.ioToMain())
                .subscribe(resultData -> applyLists(inDeleteMode, resultData), throwable -> onLoadError(throwable));
    }

    /**
     * Applies a mode switch to the whole screen: the button text, cancel visibility, the adapter
     * mode and drag enabling are set on all five sections together before their data is replaced.
     */
    private void applyLists(boolean inDeleteMode, FunctionLists resultData) throws Throwable {
        cancelProgress();
        editText.setText(getString(inDeleteMode ? R.string.done_text : R.string.edit_text));
        cancelText.setVisibility(inDeleteMode ? View.VISIBLE : View.GONE);
        adapterProduction.setInDeleteMode(inDeleteMode);
        adapterQa.setInDeleteMode(inDeleteMode);
        adapterWb.setInDeleteMode(inDeleteMode);
        adapterManage.setInDeleteMode(inDeleteMode);
        adapterLogistics.setInDeleteMode(inDeleteMode);
        rvProduction.setLongPressDragEnabled(inDeleteMode);
        rvQa.setLongPressDragEnabled(inDeleteMode);
        rvWb.setLongPressDragEnabled(inDeleteMode);
        rvManage.setLongPressDragEnabled(inDeleteMode);
        rvLogistics.setLongPressDragEnabled(inDeleteMode);
        adapterProduction.setList(resultData.productionList);
        adapterQa.setList(resultData.qaList);
        adapterWb.setList(resultData.wbList);
        adapterManage.setList(resultData.manageList);
        adapterLogistics.setList(resultData.logisticsList);
        // The executor is created only when edit mode is entered and none exists or the old one
        // was shut down, so moveItemIn, which runs only while drags are enabled, has an executor
        // to post to.
        if (inDeleteMode && (executor == null || executor.isShutdown())) {
            executor = ThreadPoolManager.getExecutor(3);
        }
    }

    /**
     * On failure only the progress view is cleared; the mode and lists stay as they were.
     */
    private void onLoadError(Throwable throwable) throws Throwable {
        cancelProgress();
    }

    /**
     * Drag is disabled on every section until edit mode turns it on. Nested scrolling is switched
     * off on each list. The unread badge starts hidden with a cap of 99.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = rootView.findViewById(R.id.title_bar);
        waitDisposeQtyText = rootView.findViewById(R.id.tv_wait_dispose_qty);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        editText = rootView.findViewById(R.id.tv_edit);
        waitDisposeLayout = rootView.findViewById(R.id.ll_wait_dispose);
        disposedLayout = rootView.findViewById(R.id.ll_disposed);
        launchedLayout = rootView.findViewById(R.id.ll_launched);
        rvProduction = rootView.findViewById(R.id.rv_production);
        rvQa = rootView.findViewById(R.id.rv_qa);
        rvWb = rootView.findViewById(R.id.rv_wb);
        rvManage = rootView.findViewById(R.id.rv_manage);
        rvLogistics = rootView.findViewById(R.id.rv_wl);

        rvProduction.setNestedScrollingEnabled(false);
        rvQa.setNestedScrollingEnabled(false);
        rvWb.setNestedScrollingEnabled(false);
        rvManage.setNestedScrollingEnabled(false);
        rvLogistics.setNestedScrollingEnabled(false);

        rvProduction.setLongPressDragEnabled(false);
        rvQa.setLongPressDragEnabled(false);
        rvWb.setLongPressDragEnabled(false);
        rvManage.setLongPressDragEnabled(false);
        rvLogistics.setLongPressDragEnabled(false);

        titleBar.getMvRight().setVisibility(View.GONE);
        titleBar.getMvRight().setMaxNumber(99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result triggers a server reload of the function lists.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadFunctionLists();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_function;
    }

    /**
     * ExecutorService.shutdown lets already queued sort saves run while refusing new ones; the
     * pending refresh subscription is disposed so its callbacks do not reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    /**
     * The three requests start together on the first visible moment and complete independently of
     * one another.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadProcessQty();
        loadUnreadMsg();
        loadFunctionLists();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        cancelRequests();
    }

    /**
     * Shows the count of items to be processed, capped as text: 150 becomes "99+", 7 becomes "7",
     * and a null body clears the text. Failed responses (code below 1) leave the previous value.
     */
    private void loadProcessQty() {
        Api.getApi1().getProcesseQty(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProcessQtyEntity>(this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int code, @Nullable ProcessQtyEntity pqy) {
                        if (code < 1) return;
                        if (pqy == null) {
                            waitDisposeQtyText.setText(null);
                        } else if (pqy.getQtyToBeProcessed() > 99) {
                            waitDisposeQtyText.setText("99+");
                        } else {
                            waitDisposeQtyText.setText(String.valueOf(pqy.getQtyToBeProcessed()));
                        }
                    }
                });
    }

    /**
     * A null body counts as zero unread messages. Zero hides the badge. A non-zero count makes a
     * hidden badge visible, or refreshes it once more if it is already showing.
     */
    private void loadUnreadMsg() {
        Api.getApi1().getQtyUnreadMsg(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<PushMsgNotReadCountResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable PushMsgNotReadCountResult result) {
                        if (code < 1) return;
                        MarkView mvRight = titleBar.getMvRight();
                        mvRight.setMarkNumber(result == null ? 0 : result.getUnReadQty()).update();
                        if (mvRight.getMarkNumber() == 0) {
                            mvRight.setVisibility(View.GONE);
                        } else if (mvRight.getVisibility() == View.GONE) {
                            mvRight.setVisibility(View.VISIBLE);
                        } else {
                            mvRight.update();
                        }
                    }
                });
    }

    /**
     * Routes manage items by code; codes not listed do nothing. "34" picks the CNC, assembly or
     * default device page in that order of checks, and "35" uses the default station page only for
     * users who are neither CNC nor assembly. "31" does nothing for CNC or assembly users, and
     * "36" does nothing for CNC users.
     */
    private void handleManageClick(FunctionItem functionItem) {
        switch (functionItem.getCode()) {
            case "34":
                if (UserSession.isCnc()) {
                    startPage(new Intent(getActivity(), CNC_DeviceManageListActivity.class));
                } else if (UserSession.isAssembly()) {
                    startPage(new Intent(getActivity(), ASSY_DeviceManageListActivity.class));
                } else {
                    startPage(new Intent(getActivity(), GF_DeviceManageListActivity.class));
                }
                break;
            case "35":
                // Every branch sets the isFromFunction extra on the chosen station page.
                Intent stationIntent = !UserSession.isCnc() && !UserSession.isAssembly() ? new Intent(getActivity(), GF_StationManageActivity.class) : new Intent(getActivity(), CNC_StationManageActivity.class);
                stationIntent.putExtra("isFromFunction", true);
                startPage(stationIntent);
                break;
            case "31":
                if (UserSession.isCncOrAssembly()) {
                    return;
                }
                startPage(new Intent(getActivity(), GF_MoldManageListActivity.class));
                break;
            case "32":
                if (UserSession.isCncOrAssembly()) {
                    startPage(new Intent(getActivity(), CNC_ProductManageListActivity.class));
                } else {
                    startPage(new Intent(getActivity(), GF_ProductManageListActivity.class));
                }
                break;
            case "33":
                startPage(new Intent(getActivity(), GF_OrgManageActivity.class));
                break;
            case "37":
                startPage(new Intent(getActivity(), GF_EnergyManagerActivity.class));
                break;
            case "36":
                if (UserSession.isCnc()) {
                    return;
                }
                startPage(new Intent(getActivity(), GF_BomActivity.class));
                break;
        }
    }

    /**
     * Routes work-section items by code; codes not listed do nothing, and some cases return early
     * for CNC or assembly users without opening anything. The nested ternaries check the flags in
     * different orders. "22" and "23" test assembly first, then CNC. "21", "210" and "216" test
     * CNC first, then assembly, so a user who is neither gets the default page.
     */
    private void handleNavClick(FunctionItem functionItem) {
        switch (functionItem.getCode()) {
            case "22":
                startPage(UserSession.isAssembly() ? new Intent(getActivity(), ASSY_TaskListActivity.class) : UserSession.isCnc() ? new Intent(getActivity(), CNC_TaskListActivity.class) : new Intent(getActivity(), GF_TaskListActivity.class));
                break;
            case "21":
                startPage(!UserSession.isCnc() ? !UserSession.isAssembly() ? new Intent(getActivity(), GF_PlanListActivity.class) : new Intent(getActivity(), ASSY_PlanListActivity.class) : new Intent(getActivity(), CNC_PlanListActivity.class));
                break;
            case "24":
                // This record page is always opened with is_show_mac set to true.
                Intent intent = new Intent(getActivity(), GF_ProduceRecordActivity.class);
                intent.putExtra("is_show_mac", true);
                startPage(intent);
                break;
            case "23":
                startPage(UserSession.isAssembly() ? new Intent(getActivity(), ASSY_QualityRecordActivity.class) : UserSession.isCnc() ? new Intent(getActivity(), CNC_QualityRecordActivity.class) : new Intent(getActivity(), GF_QualityRecordActivity.class));
                break;
            case "210":
                startPage(!UserSession.isCnc() ? !UserSession.isAssembly() ? new Intent(getActivity(), GF_ReportWorkListActivity.class) : new Intent(getActivity(), ASSY_ReportWorkListActivity.class) : new Intent(getActivity(), CNC_ReportWorkListActivity.class));
                break;
            case "25":
                if (UserSession.isAssembly()) {
                    startPage(new Intent(getActivity(), ASSY_StopRecordActivity.class));
                } else {
                    startPage(new Intent(getActivity(), GF_StopRecordActivity.class));
                }
                break;
            case "26":
                if (UserSession.isAssembly()) {
                    startPage(new Intent(getActivity(), ASSY_WelsaVanActivity.class));
                } else {
                    startPage(new Intent(getActivity(), GF_WelsaVanActivity.class));
                }
                break;
            case "212":
                startPage(new Intent(getActivity(), GF_MacMaintenanceActivity.class));
                break;
            case "214":
                if (UserSession.isCnc()) {
                    return;
                }
                startPage(new Intent(getActivity(), GF_MoldMaintenanceActivity.class));
                break;
            case "213":
                startPage(new Intent(getActivity(), GF_MacFixActivity.class));
                break;
            case "215":
                if (UserSession.isCncOrAssembly()) {
                    return;
                }
                startPage(new Intent(getActivity(), GF_MoldFixActivity.class));
                break;
            case "216":
                startPage(!UserSession.isCnc() ? !UserSession.isAssembly() ? new Intent(getActivity(), GF_QualityInspectionActivity.class) : new Intent(getActivity(), ASSY_QualityInspectionActivity.class) : new Intent(getActivity(), CNC_QualityInspectionActivity.class));
                break;
            case "217":
                if (UserSession.isCncOrAssembly()) {
                    return;
                }
                startPage(new Intent(getActivity(), GF_MoldSpotCheckTaskActivity.class));
                break;
            case "218":
                startPage(new Intent(getActivity(), GF_EnergyActivity.class));
                break;
            case "219":
                if (UserSession.isCnc()) {
                    return;
                }
                if (!UserSession.isCnc()) {
                    startPage(new Intent(getActivity(), GF_TrialMoldActivity.class));
                }
                break;
            // Only users who are not CNC reach the unqualified-handling page; CNC users return
            // without opening anything.
            case "220":
                if (!UserSession.isCnc()) {
                    startPage(new Intent(getActivity(), GF_DealWithUnqualifiedActivity.class));
                    break;
                } else {
                    return;
                }
            case "221":
                if (UserSession.isCnc()) {
                    startPage(new Intent(getActivity(), CNC_ProgramCloudPanActivity.class));
                    break;
                } else {
                    return;
                }
            // CNC and assembly users get the CNC cloud page; other users get the default cloud
            // page, opened with the factory id and name from UserSession as the selected company.
            case "211":
                if (UserSession.isCncOrAssembly()) {
                    startPage(new Intent(getActivity(), CNCCloudPanActivity.class));
                } else {
                    Intent cloudIntent = new Intent(getActivity(), CloudPanActivity.class);
                    cloudIntent.putExtra("selected_company_id", UserSession.getFactoryId());
                    cloudIntent.putExtra("selected_company_name", UserSession.getFactoryName());
                    startPage(cloudIntent);
                }
                break;
            case "27":
                if (UserSession.isCnc()) {
                    startPage(new Intent(getActivity(), CNC_ParameterEditActivity.class));
                } else {
                    startPage(new Intent(getActivity(), GF_ParameterEditActivity.class));
                }
                break;
            case "28":
                startPage(new Intent(getActivity(), GF_SpotCheckTaskActivity.class));
                break;
            case "29":
                startPage(new Intent(getActivity(), GF_CallActivity.class));
                break;
            // Codes "230" and "231" open no page; both show the not-open dialog.
            case "230":
                NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
                break;
            case "231":
                NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
                break;
            case "232":
                Intent moldInfoIntent = new Intent(getActivity(), GF_MoldInfoActivity.class);
                startPage(moldInfoIntent);
                break;
            case "222":
                startPage(new Intent(getActivity(), GF_IncomingCheckActivity.class));
                break;
            case "223":
                startPage(new Intent(getActivity(), GF_MaterialListActivity.class));
                break;
            case "224":
                startPage(new Intent(getActivity(), GF_MaterialReceiveActivity.class));
                break;
            case "225":
                startPage(new Intent(getActivity(), GF_NorroToActivity.class));
                break;
        }
    }

    /**
     * Builds one section's items. Types 5 to 8 convert their stored permissions with key 2, while
     * other types such as 3 use their own number. No permissions returns null, which callers read
     * as no access. In edit mode every record matching the codes is listed; otherwise only those
     * returned for flag true. Names are applied to a non-empty result, and an empty lookup returns
     * a new empty list, so a permitted group with no records still shows as present but empty.
     */
    private List<FunctionItem> getFunctionList(int type, boolean inDeleteMode) {
        List<String> permissions;
        if (type == 5 || type == 6 || type == 7 || type == 8) {
            permissions = FunctionCodeConverter.convertList(2,
                    FunctionCodeConverter.getPermissions(type));
        } else {
            permissions = FunctionCodeConverter.convertList(type,
                    FunctionCodeConverter.getPermissions(type));
        }
        if (CollectionUtils.isEmpty(permissions)) {
            return null;
        }

        List<FunctionItem> list;
        if (inDeleteMode) {
            list = RecordRepository.listByKeys(permissions);
        } else {
            list = RecordRepository.listByKeysWithFlag(permissions, true);
        }

        if (!CollectionUtils.isEmpty(list)) {
            FunctionSyncHelper.applyNames(type, list);
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Result holder for one load pass, one list per section; a null field means that section's
     * group had no permissions.
     */
    public static  class FunctionLists {
        List<FunctionItem> productionList;
        List<FunctionItem> qaList;
        List<FunctionItem> wbList;
        List<FunctionItem> manageList;
        List<FunctionItem> logisticsList;
    }
}
