package com.belnoria.xiaozhuge.ui.fgm.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.oeereport.CNC_OEEReportActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.common.utils.scan.GlobalScanParseUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.ReportAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseMap;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energyreport.GF_EnergyReportActivity;
import com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixReportActivity;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.GF_MaintenanceReportActivity;
import com.belnoria.xiaozhuge.module.oeereport.GF_OEEReportActivity;
import com.belnoria.xiaozhuge.module.planreport.GF_PlanReportActivity;
import com.belnoria.xiaozhuge.module.producereport.GF_ProduceReportActivity;
import com.belnoria.xiaozhuge.module.qualityreport.GF_QualityReportActivity;
import com.belnoria.xiaozhuge.module.taskreport.GF_TaskReportActivity;
import com.belnoria.xiaozhuge.module.useratereport.GF_UseRateReportActivity;
import com.belnoria.xiaozhuge.ui.act.GF_H5RouterActivity;
import com.belnoria.xiaozhuge.ui.act.message.GF_MsgCenterActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.function.FunctionSyncHelper;
import app.function.RecordRepository;
import app.span.SpannedText;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import entity.FunctionItem;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * @desc: 统计中心
 */
public class GF_ReportFragment extends GF_BaseFragment {

    private boolean oeeEnabled = false;

    private TitleBar titleBar;
    private TextView lastDayOee;
    private TextView lastDayOeeOverPercent;
    private TextView lastDayIdleTime;
    private TextView lastDaySaveEleFee;

    private TextView cancelView;
    private TextView editView;

    private ImageView centerCircleView;
    private TextView healthValueView;
    private TextView healthStateView;

    private TextView lastThirtyOee;
    private TextView lastThirtyOeeOverPercent;
    private TextView lastDayProduceAva;

    private SwipeRecyclerView recyclerView;

    private ReportAdapter reportAdapter;
    private List<FunctionItem> cachedItems;
    private ExecutorService executor;
    private Disposable disposable;

    private boolean mainReportChecked = false;
    private List<ReportAppSortEntity.DetailsEntity> details;
    private boolean hasHistoryReport = false;
    private boolean showLoading = true;

    private final DebounceOnClickListener editClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                // Cancel always leaves edit mode and restores the snapshot.
                switchEditMode(false, true);
            } else if (v.getId() == R.id.tv_edit) {
                // The new edit state is the opposite of what the adapter shows right now, so one
                // button both starts and finishes editing.
                boolean next = !reportAdapter.isDeleteVisible();
                switchEditMode(next, false);
            }
        }
    };

    /**
     * 点击卡片打开报表
     *
     * @param item 报表item
     */
    private void openReport(FunctionItem item) {
        switch (item.getCode()) {
            case "41":
                // 生产报表
                openActivity(new Intent(context, GF_ProduceReportActivity.class));
                break;
            case "42":
                // 利用率报表
                openActivity(new Intent(context, GF_UseRateReportActivity.class));
                break;
            case "43":
                // 计划报表
                openActivity(new Intent(context, GF_PlanReportActivity.class));
                break;
            case "44":
                // 任务报表
                openActivity(new Intent(context, GF_TaskReportActivity.class));
                break;
            case "45":
                // 维修报表——设备
                openActivity(new Intent(context, GF_FixReportActivity.class));
                break;
            case "46":
                // 保养报表——设备
                openActivity(new Intent(context, GF_MaintenanceReportActivity.class));
                break;
            case "47":
                // OEE指数统计
                if (UserSession.isCncOrAssembly()) {
                    openActivity(new Intent(context, CNC_OEEReportActivity.class));
                } else {
                    openActivity(new Intent(context, GF_OEEReportActivity.class));
                }
                break;
            case "48":
                // 质量报表
                openActivity(new Intent(context, GF_QualityReportActivity.class));
                break;
            case "49":
                // 维修报表——模具
                openActivity(new Intent(context, com.belnoria.xiaozhuge.module.fixreport.mold.GF_FixReportActivity.class));
                break;
            case "410":
                // 保养报表——模具
                openActivity(new Intent(context, com.belnoria.xiaozhuge.module.maintenancereport.mold.GF_MaintenanceReportActivity.class));
                break;
            case "411": {
                // H5 报表
                String name = item.getName();
                // The H5 report is identified by the item name, and access is checked before it
                // opens.
                GF_H5RouterActivity.checkReportPermission((BaseActivity) context, name, false);
                break;
            }
            case "412":
                // 能源统计
                openActivity(new Intent(context, GF_EnergyReportActivity.class));
                break;
            case "413":
                // Code 413 shows the feature-not-open dialog; any unknown code shows the generic
                // not-open dialog.
                NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
                break;

            default:
                NotOpenDialogs.showNotOpenDialog(getHostContext());
                break;
        }
    }

    /**
     * 更新主报表开关状态。
     */
    private void updateMainChecked() {
        mainReportChecked = isMainReportChecked();
    }

    /**
     * 判断主报表开关状态
     *
     * @return true-打开；false-关闭或未找到数据
     */
    private boolean isMainReportChecked() {
        // Only a stored 411 record that is checked counts; a missing record counts as off.
        FunctionItem oee = RecordRepository.findByCode("411");
        return oee != null && oee.isChecked();
    }

    /**
     * 格式化组合百分比数据
     *
     * @param valueStr 原始数据，带百分号或 h 时单位单独设置字号
     * @return 格式化后的百分数据
     */
    private CharSequence formatPercent(String valueStr) {
        // A null or empty value shows as "--". A value with no "%" or "h" is returned unchanged.
        if (TextUtils.isEmpty(valueStr)) {
            return "--";
        }
        if (!valueStr.contains("%") && !valueStr.contains("h")) {
            return valueStr;
        }
        // The number is cut before the last unit sign and the unit is drawn in a smaller scaled
        // size. For example, "85.3%" becomes "85.3" followed by a styled "%", and "12.5h" becomes
        // "12.5" followed by "h". A value that contains "%" is always split on "%".
        String valueNumber = valueStr.substring(0, valueStr.lastIndexOf(valueStr.contains("%") ? "%" : "h"));
        return SpannedText.EasySpanBuilder.create()
                .append(valueNumber)
                .append(valueStr.contains("%") ? "%" : "h")
                .setTextSize(ScreenUtils2.scale(37))
                .build();
    }

    /**
     * 获取报表项列表
     *
     * @param showHidden 是否显示隐藏项目
     * @return 报表列表。无权限时返回<code>null</code>
     */
    private List<FunctionItem> loadReportItems(boolean showHidden) {
        List<String> infos = FunctionCodeConverter.getPermissions(4);
        List<String> keys = FunctionCodeConverter.convertList(4, infos);

        // With no permission keys the result is null, which the caller reports as "no permission";
        // an empty record list gives an empty list instead.
        if (CollectionUtils.isEmpty(keys)) {
            return null;
        }
        List<FunctionItem> permissions;
        if (!showHidden) {
            permissions = RecordRepository.listByKeysWithFlag(keys, true);
        } else {
            permissions = RecordRepository.listByKeys(keys);
        }

        if (!CollectionUtils.isEmpty(permissions)) {
            FunctionSyncHelper.applyNames(4, permissions);

            // Without sort details, items keep only their names and carry no value, level or
            // dates.
            if (details == null) {
                return permissions;
            }

            for (FunctionItem item : permissions) {
                // The first detail whose converted app id matches the item code wins; later
                // duplicates are ignored.
                for (ReportAppSortEntity.DetailsEntity detail : details) {
                    String code = FunctionCodeConverter.convertCode(4, detail.getAppId());
                    if (StringUtils.equalsWithEmptyResult(code, item.getCode(), false)) {
                        // The 411 card shows a fixed hint instead of a server value.
                        if (!StringUtils.equalsWithEmptyResult(code, "411", false)) {
                            item.setValue(detail.getValue());
                        } else {
                            item.setValue(getString(R.string.report_created_hint));
                        }
                        item.setLevel(detail.getLevel());
                        item.setReportDate(detail.getReportDate());
                        item.setHasNewReport(detail.isHasNewReport());
                        item.setHasHistoryReport(detail.isHasHistoryReport());
                        break;
                    }
                }
            }

        } else {
            permissions = new ArrayList<>();
        }
        return permissions;
    }

    /**
     * 获取报表项目详细信息
     */
    private void loadReportApps() {
        Observable.just(1)
                .flatMap(integer -> fetchReportAppSort(integer))
                .map(new ResponseMap<ReportAppSortEntity, List<FunctionItem>>() {
                    @Override
                    public List<FunctionItem> map(@NonNull ReportAppSortEntity data) {
                        // Permissions must be stored before loadReportItems runs, because that
                        // method reads them back through getPermissions(4).
                        FunctionCodeConverter.setPermissions(4, data.getReportAppIdSort());
                        oeeEnabled = data.getReportAppIdSort().contains("210");
                        for (ReportAppSortEntity.DetailsEntity entity : data.getDetails()) {
                            // hasHistoryReport is only overwritten when a 210 detail is present.
                            // Otherwise it keeps the value from the previous load.
                            if (StringUtils.equalsWithEmptyResult(entity.getAppId(), "210", false)) {
                                hasHistoryReport = entity.isHasHistoryReport();
                                break;
                            }
                        }
                        // 只有OEE权限、本身存在历史报表时才显示
                        oeeEnabled = oeeEnabled && hasHistoryReport;

                        details = data.getDetails();

                        // In edit mode hidden items are listed too, so a reload during editing
                        // keeps showing them.
                        return loadReportItems(reportAdapter.isDeleteVisible());
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<FunctionItem>>(this, getString(R.string.response_error), showLoading) {
                    @Override
                    public void dispose(int responseStatus, @Nullable List<FunctionItem> data) {
                        // A status below 1 means the request failed; the list is left as it is.
                        if (responseStatus < 1) {
                            return;
                        }
                        // Once a non-empty list has arrived, later reloads skip the loading view;
                        // an empty or null result turns it back on for the next call.
                        showLoading = CollectionUtils.isEmpty(data);
                        // A null list means no report permission keys, as opposed to an empty
                        // list.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_permission_and_contact_manager));
                            reportAdapter.setList(null);
                            return;
                        }

                        if (data.size() > 0) {
                            // The first card becomes the wide type 1 card only when the 411 record
                            // is checked and oeeEnabled is true. This must match getSpanSize in
                            // initView.
                            if (isMainReportChecked() && oeeEnabled) {
                                data.get(0).setItemType(1);
                            }
                        }
                        if (data.size() > 0) {
                            for (FunctionItem datum : data) {
                                // 无历史报表时移除 411 报表项
                                if ("411".equals(datum.getCode()) && !hasHistoryReport) {
                                    // Removing during a for-each is only possible because the loop
                                    // breaks right after; carrying on would throw
                                    // ConcurrentModificationException. At most one 411 item is
                                    // removed.
                                    data.remove(datum);
                                    break;
                                }
                            }
                        }
                        reportAdapter.setList(data);

                        updateMainChecked();
                        // Each loaded list recomputes the right-line layout from the stored 411
                        // state and oeeEnabled.
                        reportAdapter.setRightLineOdd(mainReportChecked && oeeEnabled);
                    }
                }.setLoadingView(showLoading ? getString(R.string.please_wait) : null));
    }

    /**
     * 获取报表汇总数据
     */
    private void loadTotalData() {
        Api.getApi1()
                .getReportTotalData(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ReportTotalDataResult>(this) {
                    @Override
                    public void dispose(int responseStatus, @Nullable ReportTotalDataResult data) {
                        // A failed status or a null body leaves the placeholders in place.
                        if (responseStatus < 1 || data == null) {
                            return;
                        }

                        String txt = getString(R.string.over_company_text);
                        // 昨日OEE
                        lastDayOee.setText(formatPercent(data.getYesterdayMacRate()));
                        // 昨日 OEE 超越
                        lastDayOeeOverPercent.setText(String.format(txt, ResourceUtils.getStringOrDefault(data.getMacRateBeyond(), "--")));

                        // 近30日OEE
                        lastThirtyOee.setText(formatPercent(data.getMacRateForMonth()));
                        // 近30日OEE超越
                        lastThirtyOeeOverPercent.setText(String.format(txt, ResourceUtils.getStringOrDefault(data.getMonthRateBeyond(), "--")));

                        // 昨日空闲时间
                        lastDayIdleTime.setText(formatPercent(data.getTotalFreeTimeYesterday()));

                        // 昨日节能电费
                        String txt1 = getString(R.string.save_electric_text);
                        lastDaySaveEleFee.setText(String.format(txt1, ResourceUtils.getStringOrDefault(data.getElectricityFees(), "--")));

                        // 昨日产能利用率
                        lastDayProduceAva.setText(formatPercent(data.getYesterdayProductionRate()));

                        // 车间健康度
                        healthValueView.setText(formatPercent(data.getHealthRate()));
                        // 如果等于 -1表示为差， 等于0表示良
                        if ("-1".equals(data.getLevel())) {
                            centerCircleView.setImageResource(R.drawable.bg_red_circle);
                            healthStateView.setText(R.string.cha_label);
                            healthStateView.setTextColor(0xFFFF7575);
                        } else if ("0".equals(data.getLevel())) {
                            centerCircleView.setImageResource(R.drawable.bg_yellow_circle);
                            healthStateView.setText(R.string.liang_label);
                            healthStateView.setTextColor(0xFFD5B43A);
                        } else {
                            centerCircleView.setImageResource(R.drawable.bg_green_circle);
                            healthStateView.setText(R.string.you_label);
                            healthStateView.setTextColor(0xFF3ECA41);
                        }
                    }
                });
    }

    /**
     * 获取报表排序数据
     *
     * @param ignored 无需参数。用于Observable
     * @return 报表排序数据请求
     */
    private static ObservableSource fetchReportAppSort(Integer ignored) throws Throwable {
        // The version check runs before the request, inside the flatMap, so it runs each time the
        // chain is subscribed.
        FunctionSyncHelper.checkReportVersion();
        return Api.getApi1()
                .getReportAppSort(UserUtils.getKey());
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.lastDayOee = rootView.findViewById(R.id.last_day_oee);
        this.lastDayOeeOverPercent = rootView.findViewById(R.id.last_day_oee_over_percent);
        this.lastDayIdleTime = rootView.findViewById(R.id.last_day_idle_time);
        this.lastDaySaveEleFee = rootView.findViewById(R.id.last_day_save_ele_fee);
        this.centerCircleView = rootView.findViewById(R.id.iv_center_circle);
        this.healthValueView = rootView.findViewById(R.id.tv_health_value);
        this.healthStateView = rootView.findViewById(R.id.tv_health_state);
        this.lastThirtyOee = rootView.findViewById(R.id.last_thirty_oee);
        this.lastThirtyOeeOverPercent = rootView.findViewById(R.id.last_thirty_oee_over_percent);
        this.lastDayProduceAva = rootView.findViewById(R.id.last_day_produce_ava);
        this.cancelView = rootView.findViewById(R.id.tv_cancel);
        this.editView = rootView.findViewById(R.id.tv_edit);
        this.recyclerView = rootView.findViewById(R.id.rv);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first cell takes both columns under the same condition that gives it item
                // type 1; in every other case each card takes one of the two columns.
                return mainReportChecked && oeeEnabled && position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The message mark starts hidden until loadUnreadMsgCount reports a non-zero count.
        titleBar.getMvRight()
                .setVisibility(View.GONE);
        titleBar.getMvRight()
                .setMaxNumber(99);

        // 设置占位
        String txt = getString(R.string.over_company_text);
        // These placeholders show until loadTotalData fills in real values.
        lastDayOeeOverPercent.setText(String.format(txt, "-%"));
        lastThirtyOeeOverPercent.setText(String.format(txt, "-%"));
        String txt1 = getString(R.string.save_electric_text);
        lastDaySaveEleFee.setText(String.format(txt1, "-%"));
    }

    @Override
    public void initData() {
        reportAdapter = new ReportAdapter(null);
        reportAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(reportAdapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft()
                .setOnClickListener(this::onScanClick);

        titleBar.getLlRight()
                .setOnClickListener(this::onMessageClick);

        cancelView.setOnClickListener(editClickListener);
        editView.setOnClickListener(editClickListener);

        reportAdapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while delete marks are shown, so editing never opens a report.
                // Stale positions are ignored as well.
                if (reportAdapter.isDeleteVisible() || position < 0 || position >= adapter.getItemCount()) {
                    return;
                }

                FunctionItem item = reportAdapter.getData()
                        .get(position);
                openReport(item);
            }
        });
        reportAdapter.setOnItemChildClickListener(this::toggleReportChecked);
        recyclerView.setOnItemMoveListener(new com.yanzhenjie.recyclerview.touch.OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                final int fromPosition = srcHolder.getBindingAdapterPosition();
                final int toPosition = targetHolder.getBindingAdapterPosition();
                // Position 0 is pinned: a drag from or onto the first card is rejected, so a
                // two-column header card can never be moved or displaced.
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                }
                boolean moved = moveItem(fromPosition, toPosition, reportAdapter.getData());
                if (moved) {
                    reportAdapter.notifyItemMoved(fromPosition, toPosition);
                }
                return moved;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });

        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            // actionState：0-空闲，1-滑动，2-拖拽
            if (actionState == 2 || actionState == 0) {
                if (actionState == 2) {
                    viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_water_blue_tint_5));
                } else {
                    viewHolder.itemView.setBackground(ResourceUtils.getDrawable(R.drawable.setting_item_bg_selector));
                }
            }
        });
    }

    private void onMessageClick(View view) {
        openActivityForResult(new Intent(getActivity(), GF_MsgCenterActivity.class), 3);
    }

    private void onScanClick(View view) {
        ScanNavigator.scanAny(context, result -> handleScanResult(result));
    }

    private void handleScanResult(ScanResult result) {
        GlobalScanParseUtils.parse(this, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK reloads the list. The message center, opened with
        // code 3, triggers no reload here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            loadReportApps();
        }
    }

    /**
     * 加载未读消息数量。
     */
    private void loadUnreadMsgCount() {
        Api.getApi1()
                .getQtyUnreadMsg(
                        UserUtils.getKey()
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<PushMsgNotReadCountResult>(this) {
                    @Override
                    public void dispose(int responseStatus, @Nullable PushMsgNotReadCountResult data) {
                        if (responseStatus < 1) {
                            return;
                        }
                        MarkView msgView = titleBar.getMvRight();
                        // A null result counts as zero unread messages.
                        msgView
                                .setMarkNumber(data == null ? 0L : data.getUnReadQty())
                                .update();
                        // The mark is hidden when the count is zero, and shown again when a count
                        // arrives while it is hidden.
                        if (msgView.getMarkNumber() == 0) {
                            msgView.setVisibility(View.GONE);
                        } else {
                            if (msgView.getVisibility() == View.GONE) {
                                msgView.setVisibility(View.VISIBLE);
                            } else {
                                msgView.update();
                            }
                        }
                    }
                });
    }

    private void toggleReportChecked(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= reportAdapter.getItemCount()) {
            return;
        }
        FunctionItem item = reportAdapter.getData()
                .get(position);
        // The toggle is saved right away, not on Done; Cancel reverts it through the edit
        // snapshot.
        item.setChecked(!item.isChecked());
        reportAdapter.notifyItemChanged(position);

        RecordRepository.saveItem(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (executor != null) {
            // Order saves that are already queued may still finish after shutdown.
            executor.shutdown();
        }

        // The edit-mode load is cancelled so it cannot touch views after the fragment is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 处理移动事件。
     *
     * @param fromPosition 来源位置
     * @param toPosition   目标位置
     * @param data         相关联数据
     * @return 是否成功移动。因可移动条件限制可能为移动
     */
    private boolean moveItem(int fromPosition, int toPosition, List<FunctionItem> data) {
        if (data == null || data.size() == 0
                || fromPosition == toPosition
                || fromPosition == -1
                || toPosition == -1
                || Math.min(fromPosition, toPosition) < 0
                || Math.max(fromPosition, toPosition) >= data.size()
        ) {
            return false;
        }

        // Both codes are read before the swaps below, because the swaps change which item sits at
        // each index.
        final String sourceKey = data.get(fromPosition)
                .getCode();
        final String targetSort = data.get(toPosition)
                .getCode();
        // The executor only exists after applyEditMode has entered edit mode, and dragging is only
        // enabled in that same call, so it is set whenever a drag reaches this point.
        executor.execute(() -> {
            saveReportOrder(sourceKey, targetSort);
        });

        // Swapping neighbour by neighbour shifts the items in between by one, which matches
        // notifyItemMoved. For example, moving 1 to 3 swaps (1,2) and then (2,3), so the old item
        // 1 ends at 3 and the old items 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        return true;
    }

    /**
     * 保存顺序交换。
     *
     * @param sourceKey  来源
     * @param targetSort 目标
     */
    private static void saveReportOrder(final String sourceKey, final String targetSort) {
        FunctionSyncHelper.moveItem(sourceKey, targetSort);
    }


    /**
     * 切换编辑状态
     *
     * @param isEdit true-编辑状态；false-关闭编辑状态
     * @param doCancel 标记用户在切换时点击是取消编辑还是完成编辑
     */
    private void switchEditMode(boolean isEdit, boolean doCancel) {
        showDelayProgress(getString(R.string.please_wait));
        // Each switch replaces the stored disposable, so onDestroy can only cancel the latest edit
        // load.
        disposable = Observable.just(1)
                .map(integer -> fetchItemsForEdit(doCancel, isEdit, integer))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(data -> applyEditMode(isEdit, data), throwable -> onEditError(throwable));
    }

    private void onEditError(Throwable e) throws Throwable {
        // The error is not shown to the user; only the progress dialog is closed.
        cancelProgress();
    }

    private void applyEditMode(boolean isEdit, List list) throws Throwable {
        cancelProgress();
        editView.setText(getString(isEdit ? R.string.done_text : R.string.edit_text));
        cancelView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        reportAdapter.setDeleteVisible(isEdit);
        recyclerView.setLongPressDragEnabled(isEdit);
        if (list != null && list.size() > 0) {
            if (isMainReportChecked() && oeeEnabled) {
                ((FunctionItem) list.get(0)).setItemType(1);
            }
        }
        if (list != null && list.size() > 0) {
            for (Object datum : list) {
                FunctionItem data = (FunctionItem) datum;
                // 无历史报表时移除 411 报表项
                if ("411".equals(data.getCode()) && !hasHistoryReport) {
                    // The break right after the removal is what keeps this for-each from throwing
                    // ConcurrentModificationException.
                    list.remove(data);
                    break;
                }
            }
        }
        reportAdapter.setList(list);
        if (isEdit) {
            // While editing, the header is treated as checked, so the wide first card depends only
            // on oeeEnabled. When editing ends, the stored checked state is read again.
            mainReportChecked = true;
            reportAdapter.setRightLineOdd(oeeEnabled);
        } else {
            updateMainChecked();
            reportAdapter.setRightLineOdd(mainReportChecked && oeeEnabled);
        }
        if (isEdit) {
            // The pool is (re)created on every entry into edit mode, because onDestroy may have
            // shut down an earlier one.
            if (executor == null || executor.isShutdown()) {
                executor = ThreadPoolManager.getExecutor(3);
            }
        }
    }

    private List<FunctionItem> fetchItemsForEdit(boolean isCancel, boolean isEdit, Integer integer) throws Throwable {
        // Cancel writes back the snapshot taken on entering edit, so checked states and order
        // saved during editing are undone. Done (isEdit false) drops the snapshot and keeps the
        // changes.
        if (isCancel) {
            if (cachedItems != null) {
                RecordRepository.saveAll(cachedItems);
            }
        } else {
            if (isEdit) {
                // A snapshot of group 4 is taken on entering edit, before any change is saved.
                cachedItems = RecordRepository.listByGroup(4);
            } else {
                cachedItems = null;
            }
        }
        return loadReportItems(isEdit);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadUnreadMsgCount();
        loadReportApps();
        loadTotalData();
    }

    @Override
    protected void releaseData() {
        super.releaseData();
        releaseResources();
    }
}
