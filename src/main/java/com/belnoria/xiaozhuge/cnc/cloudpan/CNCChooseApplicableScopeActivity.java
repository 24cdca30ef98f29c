/*
 * Edits the list of applicable scopes handed in under "chosenData", where each scope holds a
 * product, procedure and device selection as ids and names. initData shows the list in the
 * adapter, seeding one blank scope when none arrive, and adds a footer row for appending more.
 * Tapping a field of a row remembers that row in currentScope and opens a chooser activity under
 * request code 1, 2 or 3. onActivityResult writes the picked ids and names back into that same
 * scope object. Leaving through the title back button or the system back key calls saveScopes,
 * which drops empty scopes and returns the rest with RESULT_OK.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCApplicableEditAdapter;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_ProcedureManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * Description:选择适配范围
 */
public class CNCChooseApplicableScopeActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private View addFooterView;
    /**
     * Owns the scope list that is edited in place; saveScopes reads the result back from its
     * getData list.
     */
    private CNCApplicableEditAdapter applicableEditAdapter;

    // 当前正在编辑的范围
    private CNCWorkFileDetailEntity.ScopeEntity currentScope;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_applicable_scope;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initData() {
        ArrayList<CNCWorkFileDetailEntity.ScopeEntity> chosenData = getIntent().getParcelableArrayListExtra("chosenData");
        // A missing or empty input still gives one blank scope, so the screen always opens with an
        // editable row.
        if (chosenData == null || chosenData.size() == 0) {
            chosenData = new ArrayList<>();
            chosenData.add(new CNCWorkFileDetailEntity.ScopeEntity());
        }
        applicableEditAdapter = new CNCApplicableEditAdapter(chosenData);
        // The footer is not a data item: it sits after all scopes, and clicks on it are handled by
        // onAddScopeClick rather than the item-child listener.
        addFooterView = LayoutInflater.from(context).inflate(R.layout.rv_item_add_work_file_applicable, null);
        ScreenUtils2.scaleView(addFooterView);
        applicableEditAdapter.setFooterView(addFooterView);
        recyclerView.setAdapter(applicableEditAdapter);
    }

    @Override
    public void initEvent() {
        // These listeners use addFooterView and applicableEditAdapter, so they must be attached
        // after initData has created both, or the calls would throw.
        titleBar.getLlLeft().setOnClickListener(CNCChooseApplicableScopeActivity.this::onTitleBackClick);
        addFooterView.setOnClickListener(CNCChooseApplicableScopeActivity.this::onAddScopeClick);
        applicableEditAdapter.setOnItemChildClickListener(CNCChooseApplicableScopeActivity.this::onScopeChildClick);
    }

    /**
     * 标题返回的点击事件
     *
     * @param v 被点击的View
     */
    private void onTitleBackClick(View v) {
        // The result must be set before closeAct, because a result set after the activity finishes
        // would not reach the caller.
        saveScopes();
        closeAct();
    }

    /**
     * 保存适配范围
     */
    private void saveScopes() {
        // Scopes whose isEmpty() returns true are removed through the iterator, which avoids a
        // ConcurrentModificationException; the list is filtered in place.
        List<CNCWorkFileDetailEntity.ScopeEntity> dataList = applicableEditAdapter.getData();
        Iterator<CNCWorkFileDetailEntity.ScopeEntity> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isEmpty()) {
                iterator.remove();
            }
        }
        Intent intent = new Intent();
        // The result uses the same "chosenData" key that initData reads, so the caller can pass it
        // straight back next time. If every scope was empty, an empty list is still returned with
        // RESULT_OK.
        intent.putParcelableArrayListExtra("chosenData", (ArrayList<? extends Parcelable>) dataList);
        setResult(RESULT_OK, intent);
    }

    /**
     * 添加范围按钮的点击事件
     *
     * @param v 被点击的View
     */
    private void onAddScopeClick(View v) {
        CNCWorkFileDetailEntity.ScopeEntity scopeEntity = new CNCWorkFileDetailEntity.ScopeEntity();
        applicableEditAdapter.addData(scopeEntity);
        // When adding brings the count from one to two, row 0 is rebound so any count-dependent
        // part of its binding is redrawn; addData already binds the new row itself.
        if (applicableEditAdapter.getData().size() == 2) {
            applicableEditAdapter.notifyItemChanged(0);
        }
    }

    /**
     * RecyclerView中的子View的点击事件
     *
     * @param adapter  BaseQuickAdapter
     * @param view     点击到的View
     * @param position 点击的条目
     */
    private void onScopeChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked scope object is kept so that onActivityResult can fill in the chooser's
        // answer; the position is not stored.
        currentScope = applicableEditAdapter.getData().get(position);
        if (view.getId() == R.id.rl_applicable_product) {
            Intent intent = new Intent(context, CNC_ProductManageListActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_product));
            intent.putExtra("choose", true);
            boolean isMultiChooseMode = currentScope.isCouldMultiChooseProduct();
            intent.putExtra("isMultiChooseMode", isMultiChooseMode);
            // In multi-choose mode the stored comma-joined ids are passed for preselection: for
            // example, "3,7" becomes ["3", "7"]. Single-choose mode sends no preselection.
            if (isMultiChooseMode && !TextUtils.isEmpty(currentScope.getProductId())) {
                intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(currentScope.getProductId().split(","))));
            }
            // Request codes 1 (product), 2 (procedure) and 3 (device) are matched in
            // onActivityResult.
            startActWithIntentForResult(intent, 1);
        } else if (view.getId() == R.id.rl_applicable_work_order) {
            Intent intent = new Intent(context, CNC_ProcedureManageActivity.class);
            intent.putExtra("title", getString(R.string.choose_applicable_work_order_label));
            intent.putExtra("choose", true);
            boolean isMultiChooseMode = currentScope.isCouldMultiChooseWorkOrder();
            intent.putExtra("isMultiChooseMode", isMultiChooseMode);
            if (isMultiChooseMode && !TextUtils.isEmpty(currentScope.getProcedureId())) {
                // The procedure chooser takes its preselection under "chosenIds", while the
                // product and device choosers take theirs under "chosenData".
                intent.putStringArrayListExtra("chosenIds", new ArrayList<>(Arrays.asList(currentScope.getProcedureId().split(","))));
            }
            startActWithIntentForResult(intent, 2);
        } else if (view.getId() == R.id.rl_applicable_device) {
            Intent intent;
            // Assembly users pick from the assembly device list; everyone else picks from the CNC
            // device list. Both use request code 3, and onActivityResult branches on the same
            // UserSession check to read the matching result type.
            if (UserSession.isAssembly()) {
                intent = new Intent(context, ASSY_DeviceManageListActivity.class);
                intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_production_line_label));
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true);
                boolean isMultiChooseMode = currentScope.isCouldMultiChooseDevice();
                intent.putExtra("isMultiChooseMode", isMultiChooseMode);
                if (isMultiChooseMode && !TextUtils.isEmpty(currentScope.getDeviceId())) {
                    intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(currentScope.getDeviceId().split(","))));
                }
            } else {
                intent = new Intent(context, CNC_DeviceManageListActivity.class);
                intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_device_label));
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true);
                boolean isMultiChooseMode = currentScope.isCouldMultiChooseDevice();
                intent.putExtra("isMultiChooseMode", isMultiChooseMode);
                if (isMultiChooseMode && !TextUtils.isEmpty(currentScope.getDeviceId())) {
                    intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(currentScope.getDeviceId().split(","))));
                }
            }
            startActWithIntentForResult(intent, 3);
        } else if (view.getId() == R.id.tv_delete) {
            // Clearing currentScope means any later chooser result is ignored, because
            // onActivityResult returns early on null.
            currentScope = null;
            showMessageDialog(getString(R.string.delete_applicable_scope_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    // Removes the position captured at click time, once the right button of the
                    // dialog confirms.
                    applicableEditAdapter.removeAt(position);
                    // This mirrors onAddScopeClick: when the list drops back to one row, row 0 is
                    // rebound for its count-dependent display.
                    if (applicableEditAdapter.getData().size() == 1) {
                        applicableEditAdapter.notifyItemChanged(0);
                    }
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        // All four animation durations are set to zero so that adds, removals and full rebinds
        // from notifyDataSetChanged redraw immediately.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the scope unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (currentScope == null) {
            return;
        }
        if (requestCode == 1) {// 产品
            if (!currentScope.isCouldMultiChooseProduct()) {
                // In single mode the chooser returns one id and name as plain string extras.
                currentScope.setProductId(data.getStringExtra("productId"));
                currentScope.setProductName(data.getStringExtra("productName"));
            } else {
                // In multi mode the product list is read from MmkvProductCache instead of the
                // intent. Index 0 of the returned pair becomes the id, and index 1 becomes the
                // name.
                String[] s = StringUtils.joinTwoColumns(MmkvProductCache.getMultipleCncProducts(),
                        CNC_ProductEntity::getProductId, CNC_ProductEntity::getProductName);
                currentScope.setProductId(s[0]);
                currentScope.setProductName(s[1]);
            }
            // Every row is rebound because the row index of currentScope is not tracked.
            applicableEditAdapter.notifyDataSetChanged();
        } else if (requestCode == 2) {// 工序
            if (!currentScope.isCouldMultiChooseWorkOrder()) {
                // This step expects the chooser to always supply "chooseProcedureData", because it
                // is dereferenced without a null check.
                ProcedureListEntity procedureListEntity = (ProcedureListEntity) data.getSerializableExtra("chooseProcedureData");
                currentScope.setProcedureId(procedureListEntity.getProcedureId());
                currentScope.setProcedureName(procedureListEntity.getProcedureName());
            } else {
                // The multi-choice list arrives as a Serializable extra and is cast to a List
                // without a type check.
                String[] s = StringUtils.joinTwoColumns((List<ProcedureListEntity>) data.getSerializableExtra("chooseProcedureDataList"),
                        ProcedureListEntity::getProcedureId, ProcedureListEntity::getProcedureName);
                currentScope.setProcedureId(s[0]);
                currentScope.setProcedureName(s[1]);
            }
            applicableEditAdapter.notifyDataSetChanged();
        } else if (requestCode == 3) {// 设备
            if (UserSession.isAssembly()) {
                if (!currentScope.isCouldMultiChooseDevice()) {
                    currentScope.setDeviceId(data.getStringExtra("deviceId"));
                    currentScope.setDeviceName(data.getStringExtra("deviceName"));
                } else {
                    ASSY_DeviceListEntity assyDeviceListEntity = data.getParcelableExtra("returnData");
                    // A missing "returnData" passes null as the list to joinTwoColumns; otherwise
                    // the monitor entries supply machine ids and names.
                    String[] s = StringUtils.joinTwoColumns(assyDeviceListEntity != null ?
                                    assyDeviceListEntity.getMonitor() : null,
                            ASSY_ProductionLineEntity::getMachineId, ASSY_ProductionLineEntity::getMachineName);
                    currentScope.setDeviceId(s[0]);
                    currentScope.setDeviceName(s[1]);
                }
            } else {
                if (!currentScope.isCouldMultiChooseDevice()) {
                    currentScope.setDeviceId(data.getStringExtra("deviceId"));
                    currentScope.setDeviceName(data.getStringExtra("deviceName"));
                } else {
                    CNC_DeviceListResult deviceListResult = data.getParcelableExtra("returnData");
                    // This is the same as the assembly branch, but it uses the CNC result and
                    // entity types.
                    String[] s = StringUtils.joinTwoColumns(deviceListResult != null ?
                                    deviceListResult.getMonitor() : null,
                            CNC_MonitorDeviceEntity::getMachineId, CNC_MonitorDeviceEntity::getMachineName);
                    currentScope.setDeviceId(s[0]);
                    currentScope.setDeviceName(s[1]);
                }
            }
            applicableEditAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // saveScopes runs before super.onBackPressed so the result is set before the activity
        // finishes.
        saveScopes();
        super.onBackPressed();
    }
}
