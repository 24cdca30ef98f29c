/*
 * Creates a new return order or edits an existing one. initData reads is_edit and id from the
 * intent and loads the reason list from NorroToReasonTypeEntity. In edit mode it then fetches the
 * existing order to fill the form; in add mode it asks the server for a new number. The reason
 * comes from a list dialog, and the tasks come from a chooser activity opened with request code 2;
 * the chooser's result fills chosenTasks and, through getDetailTaskId, the adapter. Submit checks
 * the number, reason and task text, sends the adapter's JSON to the add or update call, and on
 * success returns RESULT_OK with is_edit and closes.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.NorroToNoEntity;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtListAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToReasonTypeEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @anno 新增或修改退补
 */
public class GF_NorroToAddAndModifyActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    /**
     * 退补原因视图
     */
    private GExtendChooseItemView typeView;
    /**
     * 自动生成编码
     */
    private Button autoCodeButton;
    /**
     * 退补编码
     */
    private EditText returnNoEdit;
    /**
     * 提交
     */
    private TextView submitView;
    /**
     * 选择任务列表
     */
    private GExtendChooseItemView taskView;
    /**
     * 备注
     */
    private EditText noteEdit;
    /**
     * Holds the material rows; it receives listAdapter in initData, and every later change to the
     * list goes through that adapter.
     */
    private AdapterView recyclerView;


    /**
     * 退补id
     */
    private String returnId;


    /**
     * 当前是否为编辑状态
     */
    private boolean isEdit;


    /**
     * 退补类型
     */
    private String typeId;

    /**
     * 退补原因类型实体
     */
    private NorroToReasonTypeEntity reasonTypeEntity;

    /**
     * 退补类型
     */
    private List<DropdownItem> reasonTypeList;


    /**
     * 退补原因对话框
     */
    private AutoListDialog<DropdownItem> typeDialog;

    /**
     * 任务列表
     */
    private MaterialRcRtListAdapter listAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_rt_add_and_modify;
    }

    /**
     * Needs initView to have run first, because titleBar and recyclerView are used here. With no
     * intent or no is_edit extra, the screen opens in add mode and returnId stays null.
     */
    @Override
    public void initData() {

        if (getIntent() != null) {

            //是否编辑
            isEdit = getIntent().getBooleanExtra("is_edit", false);

            // returnId is read only by the update and detail calls, so it matters only in edit
            // mode.
            returnId = getIntent().getStringExtra("id");
        }

        if (isEdit) {
            titleBar.getTvTitle().setText(getString(R.string.modify_material_return_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.add_material_return_text));
        }

        //退补原因
        reasonTypeEntity = new NorroToReasonTypeEntity(this);
        // The reason list is built once. typeDialog reuses this same list, and loadReturnDetail
        // maps typeId back to a name through the same entity.
        reasonTypeList = reasonTypeEntity.getNorroToReasonTypeList();

        //recyclerView设置
        listAdapter = new MaterialRcRtListAdapter(false, true, isEdit);
        // listAdapter is built with isEdit as its third argument, so the intent has to be read
        // before it is built.
        recyclerView.setAdapter(listAdapter);

        // Edit mode fills the form from the server and keeps the stored number. Add mode requests
        // a fresh number at once, and autoCodeButton can request another.
        if (isEdit) {
            //加载退补详情
            loadReturnDetail();
        } else {
            //自动生成退补编号
            generateReturnNo2();
        }
    }

    @Override
    public void initEvent() {
        // Relies on initView having found every view these handlers use.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        //退补原因
        typeView.setOnClickListener(this::onTypeClick);
        //自动生成编码
        autoCodeButton.setOnClickListener(this::onAutoCodeClick);
        //提交
        submitView.setOnClickListener(this::onSubmitClick);
        //选择任务
        taskView.setOnClickListener(this::onTaskClick);
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        typeView = findViewById(R.id.civ_material_rt_type);
        autoCodeButton = findViewById(R.id.btn_auto_code);
        returnNoEdit = findViewById(R.id.et_material_rt_no);
        submitView = findViewById(R.id.tv_submit);
        taskView = findViewById(R.id.civ_task);
        noteEdit = findViewById(R.id.et_note);
        recyclerView = findViewById(R.id.rv);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTypeClick(View view) {

        // Preselects the row whose id equals typeId. With no typeId yet, or an id that is not in
        // the list, index 0 stays selected. For example, a typeId matching the third item gives
        // selectOption 2.
        int selectOption = 0;
        if (reasonTypeList != null) {
            for (int i = 0; i < reasonTypeList.size(); i++) {
                // The emptiness check runs on each pass, so an empty or null typeId never matches
                // and selectOption stays at 0.
                if (!TextUtils.isEmpty(typeId) && typeId.equals(reasonTypeList.get(i).getId())) {
                    selectOption = i;
                    break;
                }
            }
        }

        // The dialog is built by showListDialogAuto on the first click and reused afterwards;
        // later clicks only move its selection and show it again. The callback stores the picked
        // item's id in typeId, which submitReturn checks, and writes its name into typeView.
        if (typeDialog == null) {
            typeDialog = DialogUtils.showListDialogAuto(context, reasonTypeList, selectOption, (position, item) -> {
                //type类型
                typeId = item.getId();
                typeView.setText(item.getName());
            });
        } else {
            typeDialog.setSelectOption(selectOption);
            typeDialog.show();
        }

    }

    private void onAutoCodeClick(View view) {
        // Once the server answers, the new number overwrites whatever returnNoEdit holds, in edit
        // mode as well.
        generateReturnNo2();
    }

    private void onSubmitClick(View view) {
        // Passes the isEdit field, fixed in initData, which decides between the update call and
        // the add call.
        submitReturn(isEdit);
    }

    /**
     * Only the target activity differs between branches. It is chosen by UserSession.isAssembly
     * and then isCnc, with the general chooser as the fallback. Every branch sends multi-select,
     * forWho 1 and the current chosenTasks list.
     */
    private void onTaskClick(View view) {
        Intent intent;
        if (UserSession.isAssembly()) {
            intent = new Intent(context, ASSY_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", false);
            intent.putExtra("forWho", 1);
            intent.putExtra("chosenTask", chosenTasks);
        } else if (UserSession.isCnc()) {
            intent = new Intent(context, CNC_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", false);
            intent.putExtra("forWho", 1);
            intent.putExtra("chosenTask", chosenTasks);
        } else {
            intent = new Intent(context, GF_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", false);
            intent.putExtra("forWho", 1);
            intent.putExtra("chosenTask", chosenTasks);
        }
        // Request code 2 is the code onActivityResult matches to read the chosen tasks back.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 自动生成退补编号
     */
    private void generateReturnNo2() {
        Api.getApi1().generateReturnNo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<NorroToNoEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable NorroToNoEntity result) {
                        // A code below 1 or a null result leaves the field unchanged; otherwise
                        // the number from getReceiveNo is written into it.
                        if (code < 1 || result == null) {
                            return;
                        }
                        //添加编号
                        returnNoEdit.setText(result.getReceiveNo());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 添加退补单
     *
     * @param returnNo   退补单编号
     * @param type       退补类型
     * @param remark     备注
     * @param detailTask 退补物料详情
     */
    private void addReturnOrder(String returnNo, String type, String remark, String detailTask) {

        Api.getApi1().addNewReturnOrder(UserUtils.getKey(), returnNo, type, remark, detailTask)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        // On a code below 1 the screen stays open and no result is set. On success
                        // the result carries is_edit false, while updateReturnOrder sends true;
                        // that flag is the only difference between the two results.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_material_rt_success));
                        Intent intent = new Intent();
                        intent.putExtra("is_edit", false);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }


    /**
     * 提交退补
     *
     * @param isEdit 是否是修改状态
     */
    private void submitReturn(boolean isEdit) {

        // The checks run in order (number, then reason, then task), and the first one that fails
        // shows its toast and stops the submit. The task check reads taskView's text.
        // onActivityResult clears that text when nothing was chosen, and loadReturnDetail sets it
        // from the task count.
        if (TextUtils.isEmpty(returnNoEdit.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_material_rt_no));
            return;
        }

        // The check is on typeId, not on typeView's text. typeId is set only by the reason dialog
        // callback or by loadReturnDetail.
        if (TextUtils.isEmpty(typeId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_material_rt_type));
            return;
        }

        if (TextUtils.isEmpty(taskView.getText())) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        // Edit mode sends the same fields plus returnId to the update call. In both modes the
        // detail list is sent as the string listAdapter.getDataJson() returns.
        if (isEdit) {
            //修改退补
            updateReturnOrder(returnId, returnNoEdit.getText().toString(), typeId, noteEdit.getText().toString(),
                    listAdapter.getDataJson());
            return;
        }

        //添加退补
        addReturnOrder(returnNoEdit.getText().toString(), typeId, noteEdit.getText().toString(),
                listAdapter.getDataJson());
    }


    /**
     * 修改退补信息
     *
     * @param returnId   退补id
     * @param returnNo   退补编号
     * @param type       退补类型
     * @param remark     备注
     * @param detailTask 退补物料详情
     */
    private void updateReturnOrder(String returnId, String returnNo, String type, String remark, String detailTask) {
        Api.getApi1().updateReturnListByReturnId(UserUtils.getKey(), returnId, returnNo, type, remark, detailTask)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        // Mirrors addReturnOrder, except that the result carries is_edit true.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.edit_material_rt_success));
                        Intent intent = new Intent();
                        intent.putExtra("is_edit", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * 任务号列表
     */
    private ArrayList<TaskChosenEntity> chosenTasks = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2 is handled. The returned chosenTask list
        // replaces chosenTasks outright, and becomes null if the extra is absent. The material
        // list is then reloaded from the new choice.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (UserSession.isAssembly()) {
                chosenTasks = data.getParcelableArrayListExtra("chosenTask");
            } else if (UserSession.isCnc()) {
                chosenTasks = data.getParcelableArrayListExtra("chosenTask");
            } else {
                chosenTasks = data.getParcelableArrayListExtra("chosenTask");
            }
            // For example, three chosen tasks fill the have_chosen_some_number_data format with 3.
            // An empty or null list clears the text, which then blocks submitReturn.
            if (chosenTasks != null && chosenTasks.size() > 0) {
                taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), chosenTasks.size()));
            } else {
                taskView.setText("");
            }

            //加载任务详情
            loadTaskDetails();
        }
    }

    /**
     * 加载任务详情
     */
    private void loadTaskDetails() {

        // Joins the task numbers with commas, so A1 and B2 give "A1,B2", and asks getDetailTaskId
        // for their material rows. An empty or null choice, a failed call or a null result all
        // empty the adapter, so old rows do not survive a new choice once the call answers.
        if (chosenTasks != null && chosenTasks.size() > 0) {
            StringBuilder taskIds = new StringBuilder();
            for (TaskChosenEntity chosenTask : chosenTasks) {
                taskIds.append(chosenTask.getTaskNo()).append(",");
            }

            if (taskIds.length() > 0) {
                // Drops the comma that the loop adds after the last task number.
                taskIds.deleteCharAt(taskIds.length() - 1);
                //获取任务详细信息
                Api.getApi1().getDetailTaskId(UserUtils.getKey(), taskIds.toString())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ResponseObserver<List<TaskOfMaterialInfoEntity>>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code, @Nullable List<TaskOfMaterialInfoEntity> result) {
                                if (code < 1 || result == null) {
                                    listAdapter.setList(null);
                                    return;
                                }
                                listAdapter.setList(result);
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
            } else {
                listAdapter.setList(null);
            }

        } else {
            listAdapter.setList(null);
        }

    }

    /**
     * 加载退补详情
     */
    private void loadReturnDetail() {
        // On a code below 1 or a null result the form stays as it was. Otherwise the method fills
        // the number, the reason id and its name, one chosen task per detail task, the count text,
        // the remark and the adapter rows.
        Api.getApi1().getReturnDetailByReturnId(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<NorroToDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable NorroToDetailEntity result) {
                        if (code < 1 || result == null) {
                            return;
                        }

                        //退补编码
                        returnNoEdit.setText(result.getReturnNo());
                        //退补类型
                        typeId = result.getReturnReason();
                        // The name lookup uses the entity built in initData. The typeId set here
                        // also makes onTypeClick preselect the matching dialog row.
                        typeView.setText(reasonTypeEntity.getNorroToReasonTypeNameById(typeId));

                        //任务选择和列表
                        List<TaskOfMaterialInfoEntity> taskInfo = result.getTaskInfo();
                        // Each task is appended to chosenTasks with only its task number copied,
                        // and onTaskClick later passes that list to the chooser.
                        for (TaskOfMaterialInfoEntity taskInfoEntity : taskInfo) {
                            TaskChosenEntity taskChosenEntity = new TaskChosenEntity();
                            taskChosenEntity.setTaskNo(taskInfoEntity.getTaskNo());
                            chosenTasks.add(taskChosenEntity);
                        }

                        // The count comes from the detail's task list. For example, two tasks fill
                        // the format with 2, and the non-empty text also satisfies submitReturn's
                        // task check.
                        taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), result.getTaskInfo().size()));

                        //备注
                        noteEdit.setText(result.getRemark());

                        //列表
                        listAdapter.setList(result.getTaskInfo());

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


}
