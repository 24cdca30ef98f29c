/*
 * Drives a screen that binds material labels to a chosen production task or, when the server
 * returns material-receive records for that task, verifies those records instead. A task comes
 * from a chooser activity or a scanned code and is validated by checkTask2. applyTaskInfo then
 * resets the screen and loads either the procedure list (CNC or assembly sessions) or the label
 * list. loadLabelList sets isScanReceive and swaps the RecyclerView between the two adapters, and
 * that flag then steers scanning, the change-task confirmation and submission. Scanned material
 * codes pass a server check in LabelCheckObserver before a label is added, and submitBinding
 * returns the task number to the caller on success.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanTaskTransferOrderEntity;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.adapter.MaterialLabelListAdapter;
import com.belnoria.xiaozhuge.module.materialbinding.adapter.MaterialLabelListCheckAdapter;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialLabelListEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity2;
import com.belnoria.xiaozhuge.module.materialbinding.model.ProduceEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * Description: 上下料绑定
 */
public class GF_MaterialBindingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView tv_choose_tag;
    private TextView tv_choose_task;
    private Button btn_submit;
    private RecyclerView rv;

    /**
     * Holds labels added for binding in normal mode. submitBinding serializes its list as JSON,
     * and LabelCheckObserver searches it for duplicate label codes.
     */
    private MaterialLabelListAdapter adapter;
    //复核标签列表
    private MaterialLabelListCheckAdapter adapter2;

    /**
     * Procedures for the current task, filled by loadProduceList and offered by onProcessClick's
     * list dialog. clearChoice does not reset it; it changes only when a later load succeeds.
     */
    private List<ProduceEntity> procedureList;
    /**
     * The selected task. While it is null or has an empty task number, scanning, procedure choice
     * and submission are all refused with a toast.
     */
    private TaskChosenEntity chosenTaskEntity;
    /**
     * Set from the is_modify extra. In this mode task selection is locked and the saved binding is
     * loaded when the screen starts.
     */
    private boolean isModify;
    /**
     * Task number sent with the server calls here. It is set from the intent extra, by
     * applyTaskInfo, or by loadMaterialDetail.
     */
    private String taskNo;
    /**
     * Selected procedure id, set to null by clearChoice. startScanning requires it only in CNC or
     * assembly sessions; other sessions send it as null.
     */
    private String produceId;
    //是否为扫码领料复核模式
    private boolean isScanReceive;

    private ImageView iv_scan_tag;
    private ImageView iv_scan_task;
    private GExtendChooseItemView civ_process;
    private String procedureName;
    private TextView tv_task_label;
    private TextView tv_task_point;

    /**
     * Opens the task chooser for the session type (assembly, CNC, otherwise GF) in single-choice
     * mode with the current task preselected. All three use request code 2, which onActivityResult
     * handles.
     */
    private void startChooseTask() {
        Intent chosenIntent;
        if (UserSession.isAssembly()) {
            chosenIntent = new Intent(this, ASSY_ChooseTaskListActivity.class);
            chosenIntent.putExtra("isSingleChoose", true);
            chosenIntent.putExtra("chosenTask", chosenTaskEntity);
            chosenIntent.putExtra("forWho", 2);
            startActWithIntentForResult(chosenIntent, 2);
        } else if (UserSession.isCnc()) {
            chosenIntent = new Intent(this, CNC_ChooseTaskListActivity.class);
            chosenIntent.putExtra("isSingleChoose", true);
            chosenIntent.putExtra("chosenTask", chosenTaskEntity);
            chosenIntent.putExtra("forWho", 2);
            startActWithIntentForResult(chosenIntent, 2);
        } else {
            chosenIntent = new Intent(this, GF_ChooseTaskListActivity.class);
            chosenIntent.putExtra("isSingleChoose", true);
            chosenIntent.putExtra("chosenTask", chosenTaskEntity);
            chosenIntent.putExtra("forWho", 2);
            startActWithIntentForResult(chosenIntent, 2);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The same extra is read for every session type. A null result clears the task
                // text and selections; otherwise chosenTaskEntity is replaced first, because
                // checkTask2 reads its task number before the screen is updated.
                if (requestCode == 2) {
                    if (UserSession.isAssembly()) {
                        chosenTaskEntity = data.getParcelableExtra("chosenTask");
                    } else if (UserSession.isCnc()) {
                        chosenTaskEntity = data.getParcelableExtra("chosenTask");
                    } else {
                        chosenTaskEntity = data.getParcelableExtra("chosenTask");
                    }
                    if (chosenTaskEntity == null) {
                        tv_choose_task.setText("");
                        clearChoice();
                    } else {
                        checkTask2();
                    }
                } else if (requestCode == 1) {
                    //编辑标签来的
                    if (data.getBooleanExtra("isEdit", false)) {
                        // editPosition defaults to 0 when absent. The returned label's fields are
                        // copied into the existing row object, so the row keeps its place in the
                        // list.
                        int position = data.getIntExtra("editPosition", 0);
                        adapter.getData().get(position).copyFrom((MaterialEntity.LabelListEntity) data.getSerializableExtra("labelData"));
                        adapter.notifyItemChanged(position);
                    } else {
                        // A new label is appended and the count text is refreshed. onSubmitClick
                        // reads that text to decide whether any label is present.
                        MaterialEntity.LabelListEntity labelData = (MaterialEntity.LabelListEntity) data.getSerializableExtra("labelData");
                        adapter.addData(labelData);
                        if (adapter.getData().size() <= 0) {
                            tv_choose_tag.setText("");
                        } else {
                            tv_choose_tag.setText(String.format(getString(R.string.have_chosen_some_number_data), adapter.getData().size()));
                        }
                    }
                } else if (requestCode == 3) {
                    // Request code 3 matches the code that onLabelItemChildClick passes to
                    // GF_MaterialSysInfoActivity.start. The new amount is written to both the
                    // bound amount and the temporary amount of that row.
                    String bindedAmount = data.getStringExtra("newNumber");
                    int position = data.getIntExtra("editPosition", 0);
                    adapter.getData().get(position).setBindedAmount(bindedAmount);
                    adapter.getData().get(position).setTempBindedAmount(bindedAmount);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Changing the task would discard the current work. So when labels were added, or in receive
     * mode verified, a confirmation is shown first. Only the right button goes on; the left button
     * dismisses the dialog and does nothing.
     */
    private void onTaskInfoClick(View view) {
        if (hasCheckedOrAdded()) {
            DialogUtils.showMsgDialog(this, getString(isScanReceive ? R.string.has_label_checked_change_confirm : R.string.has_added_label_change_confirm), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    startChooseTask();
                }
            });
            return;
        }
        startChooseTask();
    }

    /**
     * Submission needs a task number and a non-empty tag summary text. That text stands in for a
     * label check: addLabel, loadLabelList, and the result and delete handlers set it from the
     * list size, or from the check counts in receive mode.
     */
    private void onSubmitClick(View view) {
        if (chosenTaskEntity == null || TextUtils.isEmpty(chosenTaskEntity.getTaskNo())) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
            return;
        }
        if (TextUtils.isEmpty(tv_choose_tag.getText().toString())) {
            ToastUtils.showNormalToast(getString(R.string.please_scan_wl_label));
            return;
        }
        submitBinding();
    }

    private void onTagClick(View view) {
        startScanning();
    }

    /**
     * Delete removes the row and recomputes the count text, blanking it when the list becomes
     * empty. Edit opens a detail screen with the row position, so the result can update that same
     * row. The picture icon shows the label's code.
     */
    private void onLabelItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            this.adapter.getData().remove(position);
            this.adapter.notifyItemRemoved(position);
            if (this.adapter.getData().size() <= 0) {
                tv_choose_tag.setText("");
            } else {
                tv_choose_tag.setText(String.format(getString(R.string.have_chosen_some_number_data), this.adapter.getData().size()));
            }
        } else if (view.getId() == R.id.iv_edit) {
            // Rows with isSystem set open GF_MaterialInfoActivity. The others open
            // GF_MaterialSysInfoActivity, whose result arrives under request code 3.
            if (this.adapter.getData().get(position).isSystem()) {
                GF_MaterialInfoActivity.launch(this, true, position, this.adapter.getData().get(position), taskNo, produceId, 1, 1);
            } else {
                GF_MaterialSysInfoActivity.start(this, position, this.adapter.getData().get(position), taskNo, 3);
            }
        } else if (view.getId() == R.id.iv_pic) {
            GF_LabelCodeActivity.start(this, this.adapter.getData().get(position));
        }
    }

    /**
     * In receive mode the rows are read-only; only the picture icon responds.
     */
    private void onCheckItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //复核
        if (view.getId() == R.id.iv_pic) {
            GF_LabelCodeActivity.start(this, this.adapter2.getData().get(position));
        }
    }

    private void onScanTagClick(View view) {
        startScanning();
    }

    /**
     * Uses the same confirmation as onTaskInfoClick. The scanned content then goes to
     * handleScannedTask.
     */
    private void onScanTaskClick(View view) {
        if (hasCheckedOrAdded()) {
            DialogUtils.showMsgDialog(this, getString(isScanReceive ? R.string.has_label_checked_change_confirm : R.string.has_added_label_change_confirm), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    ScanNavigator.scanAny(context, scanResult -> handleScannedTask(scanResult));
                }
            });
        } else {
            ScanNavigator.scanAny(context, scanResult -> handleScannedTask(scanResult));
        }
    }

    /**
     * Procedures flagged isBindProductCode cannot be picked. A valid choice stores the id and name
     * and reloads the labels for that procedure.
     */
    private void onProduceChosen(int index, ProduceEntity produceEntity) {
        if (!produceEntity.isBindProductCode()) {
            this.produceId = produceEntity.getProduceId();
            procedureName = produceEntity.getProduceName();
            civ_process.setText(produceEntity.getProduceName());
            loadLabelList();
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_rechooce_produce_text));
        }

    }

    /**
     * A procedure can only be chosen after a task. The dialog lists procedureList as last loaded
     * by loadProduceList.
     */
    private void onProcessClick(View view) {
        if (chosenTaskEntity == null || TextUtils.isEmpty(chosenTaskEntity.getTaskNo())) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_before_task));
            return;
        }
        DialogUtils.showListDialog(this, procedureList, (index, produceEntity) -> {
            onProduceChosen(index, produceEntity);
        });
    }

    /**
     * First tries the code as a transfer-order QR code. If handleTaskCode does not consume it,
     * assembly sessions look it up as a part code (fetchTaskByCode mode 1), and other sessions get
     * a parse-failure toast.
     */
    private void handleScannedTask(ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            return;
        }
        String code = scanResult.getContent();
        if (handleTaskCode(code)) {
            return;
        }
        if (UserSession.isAssembly()) {
            fetchTaskByCode(1, code);
        } else {
            ToastUtils.showNormalToast(getString(R.string.can_not_parse_this_code_please_try_again));
        }
    }

    /**
     * Returns true when the code was consumed, either by a toast or by starting a task fetch. A
     * parsed order whose company differs from the session factory id, or whose object id is empty,
     * gets the scan-failed toast. A matching order in a CNC or assembly session only shows the
     * mode-switch hint. In other sessions only type "taskNo" fetches the task by its object id.
     * False means the code is not a transfer order, or is a matching one of another type.
     */
    private boolean handleTaskCode(String code) {
        ScanTaskTransferOrderEntity order = QrCodeParser.parseTransferOrder(code);
        if (order != null) {
            if (StringUtils.equalsTreatingEmptyAsEqual(UserSession.getFactoryId(), order.getCompanyId()) && !TextUtils.isEmpty(order.getObjectId())) {
                //对应上了
                if (UserSession.isCncOrAssembly()) {
                    ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
                    return true;
                } else {
                    String type = order.getType();
                    if ("taskNo".equals(type)) {
                        fetchTaskByCode(0, order.getObjectId());
                        return true;
                    }
                }
            } else {
                ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_scan_failed_hint));
                return true;
            }
        }
        return false;
    }

    /**
     * codeMode 1 in an assembly session asks the assembly API for the task that owns a part code;
     * every other case sends the code to scanCodeGetTask. Both handlers build a new
     * TaskChosenEntity from the task, plan and product, then continue with checkTask2.
     */
    private void fetchTaskByCode(int codeMode, String code) {
        if (codeMode == 1 && UserSession.isAssembly()) {
            //扫描物料获取工单
            Api.getAssembleApi().getTaskDetailInfoByPartCode(code)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<MaterialTaskEntity2>(context, context.getString(R.string.response_error)) {
                        @Override
                        public void dispose(int responseCode, @Nullable MaterialTaskEntity2 response) {
                            // Code 6, or an empty body with a successful code, is reported as a
                            // deleted task. Other codes below 1 return without that toast.
                            if (responseCode == 6 || (responseCode >= 1 && response == null)) {
                                ToastUtils.showNormalToast(GF_MaterialBindingActivity.this.context.getString(R.string.task_order_deleted));
                                return;
                            }
                            if (responseCode < 1) {
                                return;
                            }
                            // Reaching this line means the code is at least 1 and the response is
                            // non-null, because both earlier checks returned otherwise.
                            chosenTaskEntity = new TaskChosenEntity(response.getTaskNo(), response.getPlanNo(), response.getProductName());
                            checkTask2();
                        }
                    }.setLoadingView(context.getString(R.string.please_wait)));
        } else {
            //获取工单信息
            Api.getApi1().scanCodeGetTask(UserUtils.getKey(), code)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity.GroupsEntity>(context, context.getString(R.string.response_error)) {
                        @Override
                        public void dispose(int responseCode, @Nullable GetAllMacTaskListDynamicEntity.GroupsEntity response) {
                            if (responseCode == 6 || (responseCode >= 1 && response == null)) {
                                ToastUtils.showNormalToast(GF_MaterialBindingActivity.this.context.getString(R.string.task_order_deleted));
                                return;
                            }
                            if (responseCode < 1) {
                                return;
                            }
                            chosenTaskEntity = new TaskChosenEntity(response.getTaskNo(), response.getPlanNo(), response.getProductName());
                            checkTask2();
                        }
                    }.setLoadingView(context.getString(R.string.please_wait)));
        }
    }

    /**
     * Server-side check of chosenTaskEntity's task number. Only a response code of at least 1 lets
     * applyTaskInfo update the screen.
     */
    private void checkTask2() {
        Api.getApi1().checkTask(UserUtils.getKey(), chosenTaskEntity.getTaskNo())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object response) {
                        super.dispose(responseCode, response);
                        if (responseCode < 1) {
                            return;
                        }
                        applyTaskInfo();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * taskNo is assigned before the loads because both requests read it. clearChoice empties the
     * procedure and both lists, so labels from the old task do not mix with the new one. CNC and
     * assembly sessions then wait for a procedure choice before labels load; other sessions load
     * labels at once with a null procedure.
     */
    private void applyTaskInfo() {
        tv_choose_task.setText(StringUtils.concatWithSeparator(chosenTaskEntity.getPlanNo(), chosenTaskEntity.getProductName(), " | "));
        taskNo = chosenTaskEntity.getTaskNo();
        clearChoice();
        tv_choose_tag.setText("");
        if (UserSession.isCncOrAssembly()) {
            loadProduceList();
        } else {
            loadLabelList();
        }
    }

    /**
     * Resets the procedure id, name and text, and empties both adapters. It leaves isScanReceive
     * and the tag summary text unchanged.
     */
    private void clearChoice() {
        this.produceId = null;
        procedureName = null;
        civ_process.setText("");
        adapter.setList(null);
        adapter2.setList(null);
    }

    /**
     * 获取工序
     */
    private void loadProduceList() {
        Api.getApi1().findProduceList(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProduceEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable List<ProduceEntity> response) {
                        // A failed or empty response leaves the previous procedureList in place.
                        if (response == null || responseCode < 1) {
                            return;
                        }
                        procedureList = response;
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 获取上料标签数据
     */
    private void loadLabelList() {
        Api.getApi1().getLabelByReceive(UserUtils.getKey(), taskNo, produceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MaterialLabelListEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable MaterialLabelListEntity response) {
                        if (response == null || responseCode < 1) {
                            return;
                        }

                        // A non-empty receive list switches the screen to receive mode, shown with
                        // adapter2. Otherwise the label-binding list is shown with adapter and
                        // counted plainly.
                        if (response.getMaterialReceiveTaskBindingModels() != null && response.getMaterialReceiveTaskBindingModels().size() > 0) {
                            isScanReceive = true;
                            if (response.getMaterialReceiveTaskBindingModels().size() <= 0) {
                                tv_choose_tag.setText("");
                            } else {
                                //显示X0/X1
                                int checkNum = 0;
                                for (MaterialEntity.LabelListEntity labelListEntity : response.getMaterialReceiveTaskBindingModels()) {
                                    if (labelListEntity.isVerificationStats()) {
                                        checkNum++;
                                    }
                                }
                                tv_choose_tag.setText(String.format(getString(R.string.check_and_uncheck_num), checkNum + "/" + (response.getMaterialReceiveTaskBindingModels().size() - checkNum)));
                            }
                            // The RecyclerView gets its adapter only here, so no rows show until
                            // the first label list response arrives.
                            rv.setAdapter(adapter2);
                            adapter2.setList(response.getMaterialReceiveTaskBindingModels());
                        } else {
                            isScanReceive = false;
                            if (response.getMaterialLabelTaskBindingModels().size() <= 0) {
                                tv_choose_tag.setText("");
                            } else {
                                tv_choose_tag.setText(String.format(getString(R.string.have_chosen_some_number_data), response.getMaterialLabelTaskBindingModels().size()));
                            }
                            rv.setAdapter(adapter);
                            adapter.setList(response.getMaterialLabelTaskBindingModels());
                        }

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 编辑模式需要获取的物料详情
     */
    private void loadMaterialDetail() {
        // In modify mode, rebuilds chosenTaskEntity and the procedure from the saved binding. It
        // runs alongside loadLabelList, which was called with the taskNo and produceId from the
        // intent extras, not with these values.
        Api.getApi1().getMaterialBindDetail2(UserUtils.getKey(), taskNo, produceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MaterialEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable MaterialEntity response) {
                        if (response == null || responseCode < 1) {
                            return;
                        }
                        chosenTaskEntity = new TaskChosenEntity();
                        chosenTaskEntity.setTaskNo(response.getTaskNo());
                        chosenTaskEntity.setPlanNo(response.getPlanNo());
                        chosenTaskEntity.setProductName(response.getProductName());
                        tv_choose_task.setText(StringUtils.concatWithSeparator(chosenTaskEntity.getPlanNo(), chosenTaskEntity.getProductName(), " | "));
                        taskNo = chosenTaskEntity.getTaskNo();
                        produceId = response.getProcedureId();
                        procedureName = response.getProcedureName();
                        civ_process.setText(procedureName);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 判断是否已经添加过标签或或者复核的数据
     *
     * @return 是否已有标签
     */
    private boolean hasCheckedOrAdded() {
        // In receive mode only verified records count, so loaded but unverified records do not
        // trigger the change confirmation. In label mode any row counts.
        if (isScanReceive) {
            for (MaterialEntity.LabelListEntity labelListEntity : adapter2.getData()) {
                if (labelListEntity.isVerificationStats()) {
                    return true;
                }
            }
            return false;
        } else {
            if (adapter.getData().size() <= 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns true when the code was handled, by a request or a specific toast, and false when the
     * caller should show the generic parse failure. A code that does not parse is still sent raw
     * as the content argument, to the receive check or the label check depending on the mode. A
     * code from another system type gets a mode-specific toast for IMM, CNC or ASSEMBLY; unknown
     * types return false. Any exception is printed and counted as handled, so no second toast
     * follows.
     */
    private boolean handleMaterialCode(String code) {
        try {
            ScanMaterialEntity scanMaterialEntity = QrCodeParser.parseMaterialEntity(code);
            if (scanMaterialEntity == null) {
                if (isScanReceive) {
                    checkoutReceiveLabel(null, code);
                } else {
                    checkoutLabel(null, code);
                }
                return true;
            }
            if (!StringUtils.equalsWithEmptyResult(UserSession.getBusinessKey(), scanMaterialEntity.getSystemType(), false)) {
                switch (scanMaterialEntity.getSystemType()) {
                    case "IMM":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.can_not_binding_imm_mode_hint));
                        return true;
                    case "CNC":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.can_not_binding_cnc_mode_hint));
                        return true;
                    case "ASSEMBLY":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.can_not_binding_assy_mode_hint));
                        return true;
                    default:
                        return false;
                }
            } else {
                if (isScanReceive) {
                    // Receive verification needs a parsed id. In label mode a missing id returns
                    // false, and the generic toast follows.
                    if (TextUtils.isEmpty(scanMaterialEntity.getId())) {
                        ToastUtils.showNormalToast(getString(R.string.can_not_find_this_material_code_please_scan_other_code_again));
                        return true;
                    }
                    checkoutReceiveLabel(scanMaterialEntity, null);
                    return true;
                } else {
                    if (!TextUtils.isEmpty(scanMaterialEntity.getId())) {
                        checkoutLabel(scanMaterialEntity, null);
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Cancelled scans are ignored. Codes that handleMaterialCode does not handle get the generic
     * parse-failure toast.
     */
    private void handleScannedMaterial(ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            return;
        }
        String code = scanResult.getContent();
        if (handleMaterialCode(code)) {
            return;
        }
        ToastUtils.showNormalToast(getString(R.string.can_not_parse_this_code_please_try_again));
    }

    /**
     * Reached through startLabelScan once LabelCheckObserver allows binding. With raw content c,
     * which handleMaterialCode only passes when the code did not parse, the returned label gets
     * the scanned content and GF_MaterialInfoActivity opens for the details. An empty body is
     * replaced by a blank label flagged isSystem. With a parsed entity and no c, a returned label
     * is added directly via addLabel.
     */
    private void scanLabel2(@Nullable ScanMaterialEntity scanMaterialEntity, String c) {
        Api.getApi1().scanLabel(UserUtils.getKey(), scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getPage(), c, scanMaterialEntity == null ? null : scanMaterialEntity.getMount(), "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MaterialEntity.LabelListEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable MaterialEntity.LabelListEntity response) {
                        super.dispose(responseCode, response);
                        if (responseCode < 1) {
                            return;
                        }
                        if (c != null) {
                            MaterialEntity.LabelListEntity entity = response;
                            if (entity == null) {
                                entity = new MaterialEntity.LabelListEntity();
                                entity.setSystem(true);
                            }
                            entity.setScanContent(c);
                            GF_MaterialInfoActivity.launch(GF_MaterialBindingActivity.this, false, 0, entity, taskNo, produceId, 1, 1);
                        } else if (response != null) {
                            addLabel(response);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));

    }

    /**
     * Scanning needs a chosen task and, in CNC or assembly sessions, a chosen procedure, matching
     * what the check requests send.
     */
    private void startScanning() {
        if (chosenTaskEntity == null || TextUtils.isEmpty(chosenTaskEntity.getTaskNo())) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_before_task));
            return;
        }

        if (UserSession.isCncOrAssembly() && TextUtils.isEmpty(produceId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_before_procedure));
            return;
        }

        ScanNavigator.scanAny(context, scanResult -> handleScannedMaterial(scanResult));
    }

    /**
     * 提交数据
     */
    private void submitBinding() {
        // Receive mode sends only the task and procedure, confirming the verifications already
        // recorded on the server. Label mode sends the whole label list serialized as JSON with
        // GlobalGson. On success either path returns RESULT_OK with the task number and closes the
        // screen; on failure the screen stays as it is.
        if (isScanReceive) {
            Api.getApi1().saveReceiveBinding(UserUtils.getKey(), taskNo, produceId)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int responseCode, @Nullable Object response) {
                            if (responseCode < 1) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("taskNo", taskNo);
                            GF_MaterialBindingActivity.this.setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    });
        } else {
            // Edits made through onActivityResult live in the adapter's row objects, so the JSON
            // reflects them.
            Api.getApi1().addMaterialBinds(UserUtils.getKey(), taskNo, produceId, GlobalGson.GSON.toJson(adapter.getData()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int responseCode, @Nullable Object response) {
                            if (responseCode < 1) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("taskNo", taskNo);
                            GF_MaterialBindingActivity.this.setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    });
        }
    }

    /**
     * From handleMaterialCode it receives either the parsed id and page or the raw content c,
     * never both. Success reloads the list, so the verified flags and the "X/Y" counts come from
     * the server.
     */
    private void checkoutReceiveLabel(@Nullable ScanMaterialEntity scanMaterialEntity, String c) {

        Api.getApi1().checkoutLabelForMaterialReceive(UserUtils.getKey(), taskNo,
                        scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getPage(),
                        c,
                        produceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object response) {
                        if (responseCode < 1) {
                            ToastUtils.showNormalToast(getString(R.string.can_not_find_this_material_code_please_scan_other_code_again));
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_label));
                        loadLabelList();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * The server's verdict goes to LabelCheckObserver. That observer keeps the same entity and
     * content so scanLabel2 can be called with them if binding is allowed.
     */
    private void checkoutLabel(@Nullable ScanMaterialEntity scanMaterialEntity, String c) {
        Api.getApi1().materialBandingCheckoutLabel(UserUtils.getKey(),
                        taskNo,
                        scanMaterialEntity == null ? null : scanMaterialEntity.getId(),
                        scanMaterialEntity == null ? null : scanMaterialEntity.getPage(),
                        c,
                        produceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LabelCheckObserver(this, this, getString(R.string.response_error), scanMaterialEntity, c).setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Appends a label that passed the check and refreshes the count text used by onSubmitClick.
     */
    private void addLabel(MaterialEntity.LabelListEntity response) {
        adapter.addData(response);
        if (adapter.getData().size() <= 0) {
            tv_choose_tag.setText("");
        } else {
            tv_choose_tag.setText(String.format(getString(R.string.have_chosen_some_number_data), adapter.getData().size()));
        }
    }

    /**
     * Reads the mode and the task and procedure ids from the intent. It uses views found in
     * initView, so initView must run first. The adapters are created here, and initEvent attaches
     * listeners to them, so initEvent needs initData to have run.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            isModify = getIntent().getBooleanExtra("is_modify", false);
            taskNo = getIntent().getStringExtra("taskNo");
            produceId = getIntent().getStringExtra("produceId");
        }

        adapter = new MaterialLabelListAdapter();
        adapter2 = new MaterialLabelListCheckAdapter();

        // Modify mode greys out and disables task selection and hides task scanning. It then loads
        // both the saved detail and the current label list.
        if (isModify) {
            tv_choose_task.setEnabled(false);
            iv_scan_task.setVisibility(View.GONE);
            tv_choose_task.setTextColor(getResources().getColor(R.color.text_color_ccc));
            tv_task_label.setTextColor(getResources().getColor(R.color.text_color_ccc));
            tv_task_point.setVisibility(View.INVISIBLE);

            civ_process.setEditMode(true, false, false);
            civ_process.getTvMustInput().setVisibility(View.INVISIBLE);

            loadMaterialDetail();
            loadLabelList();
        }

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));

        tv_choose_task.setOnClickListener(view -> onTaskInfoClick(view));
        tv_choose_tag.setOnClickListener(view -> onTagClick(view));
        btn_submit.setOnClickListener(view -> onSubmitClick(view));

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onLabelItemChildClick(adapter, view, position);
        });
        //复核
        adapter2.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) (adapter, view, position) -> {
            onCheckItemChildClick(adapter, view, position);
        });

        iv_scan_tag.setOnClickListener(view -> {
            onScanTagClick(view);
        });

        iv_scan_task.setOnClickListener(view -> {
            onScanTaskClick(view);
        });

        civ_process.setOnClickListener(view -> {
            onProcessClick(view);
        });

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        tv_choose_tag = findViewById(R.id.tv_choose_tag);
        tv_choose_task = findViewById(R.id.tv_choose_task);
        btn_submit = findViewById(R.id.btn_submit);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        iv_scan_tag = findViewById(R.id.iv_scan_tag);
        iv_scan_task = findViewById(R.id.iv_scan_task);
        civ_process = findViewById(R.id.civ_process);
        tv_task_label = findViewById(R.id.tv_task_label);
        tv_task_point = findViewById(R.id.tv_task_point);

        // The procedure picker is shown only for CNC or assembly sessions, matching the procedure
        // requirement in startScanning.
        if(UserSession.isCncOrAssembly()){
            civ_process.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-level bridge that lets LabelCheckObserver check the private adapter for duplicate
     * label codes.
     */
    static MaterialLabelListAdapter getLabelAdapter(GF_MaterialBindingActivity activity) {
        return activity.adapter;
    }

    /**
     * Package-level bridge into the private scanLabel2, used by LabelCheckObserver and
     * RebindConfirmListener.
     */
    static void startLabelScan(GF_MaterialBindingActivity activity, ScanMaterialEntity entity, String content) {
        activity.scanLabel2(entity, content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_binding;
    }

}
