/*
 * Creates a new material receive record or edits an existing one, depending on the "is_edit"
 * extra. In edit mode it loads the saved record from the server. In add mode it fills in a default
 * receive type, the user's department and a newly generated receive number. Other screens, started
 * with request codes 1 and 2, return the chosen department and tasks, and the chosen tasks are
 * sent to the server to fetch their material lines. Those lines are shown in one of two adapters,
 * grouped by task or by material, and a switch converts the data between the two groupings. The
 * shared fields receiveType, chosenTasks, departmentId and showMode tie these steps together, and
 * submit sends the visible list as JSON. initData reads the views bound in initView, so the views
 * must be bound before initData runs.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.AddReceiveReturnEntity;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.MaterialReceiveNoEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtList2Adapter;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtListAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.DepartmentEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForTaskEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveTypeEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_OrgManageActivity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MaterialReceiveAddAndModifyActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GExtendChooseItemView typeView;
    private Button autoCodeButton;
    private EditText receiveNoEdit;
    private GExtendChooseItemView taskView;
    private GExtendChooseItemView departmentView;
    private EditText noteEdit;
    private TextView submitView;
    private AdapterView listView;
    private MaterialRcRtListAdapter taskAdapter;
    private MaterialRcRtList2Adapter materialAdapter;
    private AutoListDialog<DropdownItem> typeDialog;
    /**
     * The type options come from MaterialReceiveTypeEntity, and receiveType holds the id of the
     * selected option; while receiveType is empty, both task choice and submit are refused.
     */
    private List<DropdownItem> receiveTypes;
    private String receiveType;
    private String receiveId;
    /**
     * Read from the "is_edit" extra; decides between editReceive and saveReceive on submit and is
     * handed to both adapters.
     */
    private boolean isEdit;
    /**
     * Set by loadDepartment, by loadReceiveDetails, or by the department chooser result; it is
     * submitted alongside the department row's visible text.
     */
    private String departmentId;
    /**
     * Holds task numbers only; it is sent as the "chosenTask" extra to the task chooser and
     * becomes null after a type change, which loadTaskMaterials treats the same as an empty list.
     */
    private ArrayList<TaskChosenEntity> chosenTasks = new ArrayList<>();
    private MaterialReceiveTypeEntity receiveTypeEntity;
    private LinearLayout switchModeLayout;
    private TextView switchModeText;
    /**
     * Selects which adapter is attached to listView; TASK is sent as show type "0" and MATERIAL as
     * "1", and a loaded record maps back the same way.
     */
    public enum ShowMode {
        TASK,
        MATERIAL
    }

    /**
     * Starts as TASK to match initData, which attaches taskAdapter first.
     */
    private ShowMode showMode = ShowMode.TASK;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_receive_add_and_modify;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // A missing extra yields false, so an intent without it opens the screen in add mode.
            isEdit = getIntent().getBooleanExtra("is_edit", false);
            receiveId = getIntent().getStringExtra("id");
        }
        if (isEdit) {
            titleBar.getTvTitle().setText(getString(R.string.modify_material_receive_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.add_material_receive_text));
        }
        // Passes !isEdit, so the type row's normal style is switched on only when adding.
        typeView.setNormalShowStyle(!isEdit);
        receiveTypeEntity = new MaterialReceiveTypeEntity(this);
        receiveTypes = receiveTypeEntity.getMaterialReceiveTypeList();
        taskAdapter = new MaterialRcRtListAdapter(true, true, isEdit);
        materialAdapter = new MaterialRcRtList2Adapter(isEdit);
        // The task adapter is attached first, which keeps the view in step with the initial TASK
        // mode.
        listView.setAdapter(taskAdapter);
        // Edit mode takes every field from the server record; add mode fills only the type, the
        // department and the receive number.
        if (isEdit) {
            loadReceiveDetails();
        } else {
            //拿【发料类型】
            receiveType = getIntent().getStringExtra("receiveType");
            // With no type passed in, the first option is used, so receiveTypes must not be empty
            // here or get(0) throws.
            if (receiveType == null) {
                //假如没有穿发料类型过来，默认发料类型为receiveTypes的第一个
                receiveType = receiveTypes.get(0).getId();
                typeView.setText(receiveTypes.get(0).getName());
            } else {
                typeView.setText(receiveTypeEntity.getMaterialReceiveTypeNameById(receiveType));
            }

            //加载【责任部门】
            loadDepartment();

            //加载【发料单号】
            loadReceiveNo();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        typeView.setOnClickListener(this::showTypeDialog);
        autoCodeButton.setOnClickListener(this::onAutoCodeClick);
        submitView.setOnClickListener(this::onSubmitClick);
        departmentView.setOnClickListener(this::onDepartmentClick);
        taskView.setOnClickListener(this::onTaskClick);
        switchModeLayout.setOnClickListener(this::onSwitchModeClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        typeView = findViewById(R.id.civ_material_rc_type);
        autoCodeButton = findViewById(R.id.btn_auto_code);
        receiveNoEdit = findViewById(R.id.et_material_rc_no);
        submitView = findViewById(R.id.tv_submit);
        taskView = findViewById(R.id.civ_task);
        departmentView = findViewById(R.id.civ_department);
        noteEdit = findViewById(R.id.et_note);
        listView = findViewById(R.id.rv);
        switchModeLayout = findViewById(R.id.ll_switch_mode);
        switchModeText = findViewById(R.id.tv_switch_mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; when the result is OK, data is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from onDepartmentClick and carries both the id and the
                // display name.
                case 1://【责任部门】
                    departmentId = data.getStringExtra("departmentId");
                    departmentView.setText(data.getStringExtra("departmentName"));
                    break;
                // Request code 2 comes from onTaskClick, and every branch reads the same
                // "chosenTask" list; loadTaskMaterials then rebuilds that list from whatever the
                // server returns.
                case 2://【工单】
                    if (UserSession.isAssembly()) {
                        chosenTasks = data.getParcelableArrayListExtra("chosenTask");
                    } else if (UserSession.isCnc()) {
                        chosenTasks = data.getParcelableArrayListExtra("chosenTask");
                    } else {
                        chosenTasks = data.getParcelableArrayListExtra("chosenTask");
                    }
                    loadTaskMaterials();
                    break;
            }
        }
    }

    /**
     * Creates a new record. When the server reports at least one affected item, it shows a toast,
     * returns RESULT_OK and closes the screen; otherwise the screen stays open with its input
     * unchanged.
     */
    private void saveReceive(String receiveNo, String receiveType, String departmentName, String departmentId, String remark, String materialInfo, String showType) {
        String account = UserUtils.getKey();
        Api.getApi1().saveMaterialReceive(account, receiveNo, receiveType, departmentName, departmentId, remark, materialInfo, showType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddReceiveReturnEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int amount, @Nullable AddReceiveReturnEntity result) {
                        if (amount < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.add_material_rc_success));
                        Intent intent = new Intent();
                        // The result hands back the submitted type and is_edit false; editReceive
                        // sends true instead.
                        intent.putExtra("receiveType", receiveType);
                        intent.putExtra("is_edit", false);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Same flow as saveReceive, but it also sends receiveId so the existing record is updated, and
     * it ignores the result body.
     */
    private void editReceive(String receiveId, String receiveNo, String receiveType, String departmentName, String departmentId, String remark, String materialInfo, String showType) {
        String account = UserUtils.getKey();
        Api.getApi1().editMaterialReceive(account, receiveId, receiveNo, receiveType, departmentName, departmentId, remark, materialInfo, showType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int amount, @Nullable Object result) {
                        if (amount < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.edit_material_rc_success));
                        Intent intent = new Intent();
                        intent.putExtra("receiveType", receiveType);
                        intent.putExtra("is_edit", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Asks the server for a new receive number and overwrites the number field. It runs when an
     * add starts and on every auto-code click, so any number the user typed is replaced.
     */
    private void loadReceiveNo() {
        Api.getApi1().getReceiveNo(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MaterialReceiveNoEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int amount, @Nullable MaterialReceiveNoEntity result) {
                        if (amount < 1 || result == null) {
                            return;
                        }
                        // A failed or empty response leaves the current number text in place.
                        receiveNoEdit.setText(result.getReceiveNo());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fills the department id and full name from the current user's department; it is called only
     * in add mode, and the department chooser can override it later.
     */
    private void loadDepartment() {
        String account = UserUtils.getKey();
        Api.getApi1().findDepartmentByUserId(account)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<DepartmentEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int amount, @Nullable DepartmentEntity result) {
                        if (amount < 1 || result == null) {
                            return;
                        }
                        departmentId = result.getDepartmentId();
                        departmentView.setText(result.getFullName());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the chosen task numbers joined by commas, e.g. tasks T1 and T2 become "T1,T2". With no
     * tasks, or a null list after a type change, the task row and both lists are emptied and no
     * request is made.
     */
    private void loadTaskMaterials() {
        //更新已选择的工单组成的拼接字符串
        StringBuilder taskSb = new StringBuilder();
        if (chosenTasks != null && chosenTasks.size() > 0) {
            for (TaskChosenEntity task : chosenTasks) {
                taskSb.append(task.getTaskNo());
                taskSb.append(",");
            }
            // Drops the trailing comma that the loop leaves after the last task number.
            if (taskSb.length() > 0) {
                taskSb.deleteCharAt(taskSb.length() - 1);
            }
            // The current receiveType is sent with the task numbers, so the material lines
            // returned match the selected type.
            Api.getApi1().getTaskOfMaterialInfo(UserUtils.getKey(), taskSb.toString(), receiveType)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<TaskOfMaterialInfoEntity>>(this, getString(R.string.response_error)) {

                        @Override
                        public void dispose(int amount, @Nullable Response<List<TaskOfMaterialInfoEntity>> result) {
                            // On failure both lists are emptied, but the task row text and
                            // chosenTasks keep their earlier values.
                            if (amount < 1 || result == null || result.getData() == null) {
                                taskAdapter.setList(null);
                                materialAdapter.setList(null);
                                return;
                            } else {
                                // A message of "0" means nothing to report; any other message is
                                // formatted into a notice toast, while the data is still shown.
                                if (!"0".equals( result.getMsg())) {
                                    ToastUtils.showNormalToast(String.format(getString(R.string.no_material_info_notice_text), result.getMsg()));
                                }
                                if (result.getData() != null && result.getData().size() > 0) {
                                    // The count comes from the tasks the server returned, not from
                                    // the tasks chosen: picking 3 tasks and getting 2 back shows a
                                    // count of 2.
                                    taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), result.getData().size()));
                                } else {
                                    taskView.setText("");
                                }

                                if (result.getData() != null) {
                                    // chosenTasks is rebuilt from the returned tasks, keeping only
                                    // their task numbers, so the next chooser opens preselected
                                    // with what the server accepted.
                                    chosenTasks.clear();
                                    for (TaskOfMaterialInfoEntity task : result.getData()) {
                                        TaskChosenEntity taskChosenEntity = new TaskChosenEntity();
                                        taskChosenEntity.setTaskNo(task.getTaskNo());
                                        chosenTasks.add(taskChosenEntity);
                                    }
                                }

                                taskAdapter.setList(result.getData());
                                // Both adapters are filled from one response, so switching modes
                                // later needs no further request.
                                materialAdapter.setList(groupByMaterial(result.getData()));
                            }
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        } else {
            // An empty or null task list clears the task row, which also makes submit stop at its
            // task check.
            taskView.setText("");
            taskAdapter.setList(null);
            materialAdapter.setList(null);
        }
    }

    /**
     * Preselects the option whose id equals receiveType. With no type set, or no matching option,
     * the index stays 0.
     */
    private void showTypeDialog(View view) {
        int index = 0;
        if (receiveTypes != null) {
            for (int i = 0; i < receiveTypes.size(); i++) {
                if (!TextUtils.isEmpty(receiveType)) {
                    if (receiveType.equals(receiveTypes.get(i).getId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // The dialog is created on first use with onTypeSelected as its callback; later calls
        // reuse it and only move the selection before showing it again.
        if (typeDialog == null) {
            typeDialog = DialogUtils.showListDialogAuto(context, receiveTypes, index,
                    (position, item) -> onTypeSelected(position, item));
        } else {
            typeDialog.setSelectOption(index);
            typeDialog.show();
        }
    }

    /**
     * Fills every field from the saved record, including its show type, so the list reopens in the
     * mode it was saved in.
     */
    private void loadReceiveDetails() {
        Api.getApi1().getMaterialReceiveDetails(UserUtils.getKey(), receiveId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MaterialReceiveDetailForTaskEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int amount, @Nullable MaterialReceiveDetailForTaskEntity data) {
                        if (amount < 1 || data == null) {
                            return;
                        }
                        receiveNoEdit.setText(data.getReceiveNo());

                        //获取【发料类型】
                        receiveType = data.getReceiveType();
                        //设置【发料类型】
                        typeView.setText(receiveTypeEntity.getMaterialReceiveTypeNameById(receiveType));

                        //设置【关联工单】
                        taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), data.getTaskInfo().size()));
                        // The saved task numbers are added to chosenTasks so the task chooser can
                        // receive them.
                        for (TaskOfMaterialInfoEntity task : data.getTaskInfo()) {
                            TaskChosenEntity taskChosenEntity = new TaskChosenEntity();
                            taskChosenEntity.setTaskNo(task.getTaskNo());
                            chosenTasks.add(taskChosenEntity);
                        }

                        //设置【责任部门】id以及显示名称
                        departmentId = data.getDepartmentId();
                        departmentView.setText(data.getReceiveDepartment());

                        noteEdit.setText(data.getRemark());
                        taskAdapter.setList(data.getTaskInfo());
                        // The material view is derived from the same task data, so both adapters
                        // hold matching content.
                        materialAdapter.setList(groupByMaterial(data.getTaskInfo()));
                        // "0" selects TASK, and any other value, including null, selects MATERIAL.
                        showMode = "0".equals(data.getShowType()) ? ShowMode.TASK : ShowMode.MATERIAL;
                        if (showMode == ShowMode.TASK) {
                            switchModeText.setText(getString(R.string.list_show_mode_task));
                            listView.setAdapter(taskAdapter);
                        } else {
                            switchModeText.setText(getString(R.string.list_show_mode_material));
                            listView.setAdapter(materialAdapter);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Picking a different type clears the tasks and both lists, because those material lines were
     * fetched for the previous type. Picking the same type only rewrites its name.
     */
    private void onTypeSelected(int position, DropdownItem item) {
        if (!item.getId().equals(receiveType)) {
            //当前选的工单与关联工单类型不一致，先清空
            taskView.setText("");
            // Set to null rather than emptied; loadTaskMaterials treats null as no tasks, and the
            // empty task row blocks submit until tasks are chosen again.
            chosenTasks = null;
            taskAdapter.setList(null);
            materialAdapter.setList(null);
            if (getIntent() != null) {
                // Re-reads is_edit from the intent and pushes it to both adapters after they are
                // cleared.
                isEdit = getIntent().getBooleanExtra("is_edit", false);
                taskAdapter.setEdit(isEdit);
                materialAdapter.setEdit(isEdit);
            }
        }
        receiveType = item.getId();
        typeView.setText(item.getName());
    }

    /**
     * Turns a material-grouped list back into a task-grouped one. Each material's tasks are copied
     * together with a copy of that material, and the copies are grouped under one entry per equal
     * task. For example, M1 with [T1, T2] and M2 with [T1] become T1 with [M1, M2] and T2 with
     * [M1].
     */
    private List<TaskOfMaterialInfoEntity> groupByTask(List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> data) {
        List<TaskOfMaterialInfoEntity> list = new ArrayList<>();
        for (TaskOfMaterialInfoEntity.MaterialInfoVOSEntity material : data) {
            for (TaskOfMaterialInfoEntity materialTask : material.getTaskInfoVos()) {
                TaskOfMaterialInfoEntity task = new TaskOfMaterialInfoEntity().copy(materialTask, material);
                TaskOfMaterialInfoEntity.MaterialInfoVOSEntity materialMaterial = new TaskOfMaterialInfoEntity.MaterialInfoVOSEntity().copy(material, materialTask);
                // Duplicate detection through contains and indexOf relies on the entity's equals,
                // and the first copy of a task becomes its group.
                if (!list.contains(task)) {
                    list.add(task);
                    // The material list may be null on a fresh copy, so an empty list is created
                    // before adding.
                    if (task.getMaterialInfoVOS() == null)  {
                        task.setMaterialInfoVOS(new ArrayList<>());
                    }
                    if (!task.getMaterialInfoVOS().contains(materialMaterial)){
                        task.getMaterialInfoVOS().add(materialMaterial);
                    }
                } else {
                    // indexOf finds the group created earlier for an equal task, and the material
                    // is attached to that group unless it is already present.
                    TaskOfMaterialInfoEntity temp = list.get(list.indexOf(task));
                    if (temp.getMaterialInfoVOS() == null)  {
                        temp.setMaterialInfoVOS(new ArrayList<>());
                    }
                    if (!temp.getMaterialInfoVOS().contains(materialMaterial)){
                        temp.getMaterialInfoVOS().add(materialMaterial);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Mirrors groupByTask: T1 with [M1, M2] and T2 with [M1] become M1 with [T1, T2] and M2 with
     * [T1]. A null material list on an input task is replaced by an empty one, which changes the
     * input as a side effect.
     */
    private List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> groupByMaterial(List<TaskOfMaterialInfoEntity> data) {
        List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> list = new ArrayList<>();
        for (TaskOfMaterialInfoEntity task : data) {
            if (task.getMaterialInfoVOS() == null) {
                task.setMaterialInfoVOS(new ArrayList<>());
            }
            for (TaskOfMaterialInfoEntity.MaterialInfoVOSEntity taskMaterial : task.getMaterialInfoVOS()) {
                TaskOfMaterialInfoEntity materialTask = new TaskOfMaterialInfoEntity().copy(task, taskMaterial);
                TaskOfMaterialInfoEntity.MaterialInfoVOSEntity material = new TaskOfMaterialInfoEntity.MaterialInfoVOSEntity().copy(taskMaterial, task);
                if (!list.contains(material)) {
                    list.add(material);
                    if (!material.getTaskInfoVos().contains(materialTask)) {
                        material.getTaskInfoVos().add(materialTask);
                    }
                } else {
                    // An equal material already in the list receives the extra task instead of a
                    // second entry being added.
                    TaskOfMaterialInfoEntity.MaterialInfoVOSEntity temp = list.get(list.indexOf(material));
                    if (!temp.getTaskInfoVos().contains(materialTask)) {
                        temp.getTaskInfoVos().add(materialTask);
                    }
                }
            }
        }

        //待领取特数量，已申请领取数量求和
        for (TaskOfMaterialInfoEntity.MaterialInfoVOSEntity material : list) {
            // Each material's quantities are the sums over its tasks, and empty strings count as
            // 0. For example, not-received amounts of "2.5" and "1" sum to 3.5; BigDecimal adds
            // the decimal strings exactly.
            BigDecimal notReceiveNum = new BigDecimal("0");
            BigDecimal applyReceiveNum = new BigDecimal("0");
            for (TaskOfMaterialInfoEntity tempTask : material.getTaskInfoVos()) {
                notReceiveNum = notReceiveNum.add(new BigDecimal(TextUtils.isEmpty(tempTask.getNotReceiveNum()) ? "0" : tempTask.getNotReceiveNum()));
                applyReceiveNum = applyReceiveNum.add(new BigDecimal(TextUtils.isEmpty(tempTask.getApplyReceiveNum()) ? "0" : tempTask.getApplyReceiveNum()));
            }
            // The pattern keeps at least one integer digit and at most four decimals and drops
            // trailing zeros: 3.50 shows as "3.5", 0 as "0", and 1.23456 as "1.2346" under
            // DecimalFormat's default rounding.
            NumberFormat numberFormat = new DecimalFormat("#0.####");
            material.setNotReceiveNum(numberFormat.format(notReceiveNum));
            material.setApplyReceiveNum(numberFormat.format(applyReceiveNum));
        }

        return list;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onAutoCodeClick(View v) {
        // Asks for a new number and overwrites the field, just as at the start of an add.
        loadReceiveNo();
    }

    private void onSubmitClick(View view) {
        submit(isEdit);
    }

    /**
     * Checks run in order: number, then type, then task row text, and only the first missing item
     * is reported. The task check reads the row's text, so tasks count as chosen only after the
     * row has been filled.
     */
    private void submit(boolean isEdit) {
        if (TextUtils.isEmpty(receiveNoEdit.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_material_rc_no));
            return;
        }
        if (TextUtils.isEmpty(receiveType)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_material_rc_type));
            return;
        }
        if (TextUtils.isEmpty(taskView.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }
        if (isEdit) {
            // The payload is always task-grouped: in material mode the visible list is regrouped
            // by task first, while the show type "0" or "1" records which mode was visible. The
            // department name is taken from the row's visible text.
            editReceive(receiveId, receiveNoEdit.getText().toString(), receiveType, departmentView.getText(), departmentId, noteEdit.getText().toString(), new Gson().toJson(showMode == ShowMode.TASK ? taskAdapter.getData() : groupByTask(materialAdapter.getData())), showMode == ShowMode.TASK ? "0" : "1");
        } else {
            saveReceive(receiveNoEdit.getText().toString(), receiveType, departmentView.getText(), departmentId, noteEdit.getText().toString(), new Gson().toJson(showMode == ShowMode.TASK ? taskAdapter.getData() : groupByTask(materialAdapter.getData())), showMode == ShowMode.TASK ? "0" : "1");
        }
    }

    private void onDepartmentClick(View view) {
        Intent intent = new Intent(this, GF_OrgManageActivity.class);
        // Opens the organisation screen in choose mode 1; its answer comes back under request code
        // 1.
        intent.putExtra("chooseMode", 1);
        intent.putExtra("title", getString(R.string.please_choose_target_add_dept));
        startActWithIntentForResult(intent, 1);
    }

    private void onTaskClick(View view) {
        // A type is required because it is passed to the chooser as "lingLiaoType".
        if (TextUtils.isEmpty(receiveType)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_material_receive_type));
        } else {
            Intent intent = new Intent();
            // The chooser screen depends on the session kind, but all three are given the same
            // extras, including the current chosenTasks as preselection.
            if (UserSession.isAssembly()) {
                intent.setClass(context, ASSY_ChooseTaskListActivity.class);
                intent.putExtra("isSingleChoose", false);
                intent.putExtra("forWho", 0);
                intent.putExtra("lingLiaoType", receiveType);
                intent.putExtra("chosenTask", chosenTasks);
            } else if (UserSession.isCnc()) {
                intent.setClass(context, CNC_ChooseTaskListActivity.class);
                intent.putExtra("isSingleChoose", false);
                intent.putExtra("forWho", 0);
                intent.putExtra("lingLiaoType", receiveType);
                intent.putExtra("chosenTask", chosenTasks);
            } else {
                intent.setClass(context, GF_ChooseTaskListActivity.class);
                intent.putExtra("isSingleChoose", false);
                intent.putExtra("forWho", 0);
                intent.putExtra("lingLiaoType", receiveType);
                intent.putExtra("chosenTask", chosenTasks);
            }
            // The chosen tasks come back under request code 2 and are then loaded by
            // loadTaskMaterials.
            startActWithIntentForResult(intent, 2);
        }
    }

    /**
     * Each switch regroups the data held by the adapter being left, so its current content,
     * including any changes, carries over to the other adapter without a server call.
     */
    private void onSwitchModeClick(View view) {
        if (showMode == ShowMode.TASK) {
            showMode = ShowMode.MATERIAL;
            switchModeText.setText(getString(R.string.list_show_mode_material));
            listView.setAdapter(materialAdapter);
            materialAdapter.setList(groupByMaterial(taskAdapter.getData()));
        } else {
            showMode = ShowMode.TASK;
            switchModeText.setText(getString(R.string.list_show_mode_task));
            listView.setAdapter(taskAdapter);
            taskAdapter.setList(groupByTask(materialAdapter.getData()));
        }
    }
}
