/*
 * Walks the user through a stepped pick of device, task, procedure and, when checkStatus is 4, an
 * inspection template, then hands the picks back to the calling screen as result extras. One
 * RecyclerView serves every step: each handler attaches that step's adapter, sets stage and calls
 * updateStepViews, which redraws the step icons, texts and bottom button from stage and
 * checkStatus. The loaders fetch each list from the API, and when a list holds exactly one item
 * they pick it at once, so one load can cascade into the next. Tapping an earlier step icon
 * returns to that step. The chosen ids stay in fields until confirm copies them into the result
 * Intent.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.qualityinspection.adapter.ASSY_ChooseDeviceAdapter;
import com.belnoria.xiaozhuge.assembly.qualityinspection.adapter.ASSY_ChooseProcedureAdapter;
import com.belnoria.xiaozhuge.assembly.qualityinspection.adapter.ASSY_ChooseTaskAdapter;
import com.belnoria.xiaozhuge.assembly.qualityinspection.adapter.ASSY_ChooseTemplateAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * initData uses views found in initView, such as chooseTemplateIcon and recyclerView, so initView
 * must run before it; initEvent needs the adapters that initData creates.
 */
public class ASSY_ChooseDeviceAndTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ImageView chooseDeviceIcon;
    private ImageView chooseTaskIcon;
    private ImageView chooseProcedureIcon;
    private ImageView chooseTemplateIcon;
    private ImageView createIcon;
    private TextView chooseTaskText;
    private TextView chooseProcedureText;
    private TextView chooseTemplateText;
    /**
     * Connector drawn before the template step; initData shows or hides it together with the
     * template icon and text.
     */
    private ImageView chooseTemplateLine;
    private TextView createText;
    private RecyclerView recyclerView;
    /**
     * Hidden in stages 0 and 1, grey and disabled in stage 2 and in stage 4 unless checkStatus is
     * 4, and tappable only in stage 3.
     */
    private Button createButton;

    /**
     * The four adapters take turns on recyclerView, and the step handlers attach the one that
     * matches stage; each keeps its list while detached.
     */
    private ASSY_ChooseDeviceAdapter deviceAdapter;
    private ASSY_ChooseTaskAdapter taskAdapter;
    private ASSY_ChooseProcedureAdapter procedureAdapter;
    /**
     * Created only when checkStatus is 4 and null otherwise, which is why code outside the
     * template path checks it for null.
     */
    private ASSY_ChooseTemplateAdapter templateAdapter;

    /**
     * Read from the Intent with a default of 1; 4 adds the template step and 5 changes the task
     * filter, and both change the task type sent in loadProcedures.
     */
    private int checkStatus;

    /**
     * The current picks, sent back on confirm; deviceId, deviceName, taskNo, planNo, productName
     * and procedureId can arrive prefilled from the Intent, while procedureName and templateId
     * stay null until picked here.
     */
    private String deviceId;
    private String deviceName;
    private String taskNo;
    private String planNo;
    private String productName;
    private String procedureId;
    private String procedureName;
    private String templateId;

    // 0 设备选择，1 任务选择，2 模板选择（checkStatus 为 4 时才有），3 可新建，4 工序选择
    private int stage = 0;

    /**
     * Runs only from loadDevices when exactly one device comes back; it records that device and
     * goes straight to the task step without waiting for a tap.
     */
    private void onDeviceChosen(DeviceSimpleInfoResult device) {
        deviceId = device.getDeviceId();
        deviceName = device.getDeviceName();

        stage = 1;
        recyclerView.setAdapter(taskAdapter);

        loadTasks();

        updateStepViews();
    }

    /**
     * Runs only from loadProcedures when exactly one procedure comes back; with checkStatus 4 it
     * moves on to the template step, otherwise it marks the procedure chosen and jumps to stage 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onProcedureChosen(ASSY_ProcedureEntity procedure) {
        if (checkStatus == 4) {
            stage = 2;

            procedureId = procedure.getProcessId();
            procedureName = procedure.getProcessName();

            updateStepViews();

            recyclerView.setAdapter(templateAdapter);
            // Templates from an earlier procedure would be wrong here, so the list is emptied
            // before loadTemplates fills it again.
            if (templateAdapter != null) {
                templateAdapter.setList(null);
            }

            loadTemplates();
        } else {
            recyclerView.setAdapter(procedureAdapter);
            procedureAdapter.clearChosen();
            // The chosen flag lives on the entity, so it survives the setList call that
            // loadProcedures makes right after this method returns.
            procedure.setChosen(true);
            procedureId = procedure.getProcessId();
            procedureName = procedure.getProcessName();

            stage = 3;
            procedureAdapter.notifyDataSetChanged();
            updateStepViews();

        }
    }

    /**
     * Runs only from loadTasks when exactly one task comes back; it does not mark the task chosen,
     * it just records it and loads procedures for stage 4.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onTaskChosen(TasksOnMacResult task) {
        taskNo = task.getTaskNo();
        planNo = task.getPlanNo();
        productName = task.getProductName();

        stage = 4;
        recyclerView.setAdapter(procedureAdapter);

        loadProcedures();

        updateStepViews();
    }

    /**
     * Runs only from loadTemplates when exactly one template comes back; it selects it and sets
     * stage 3 so confirm is enabled right away.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onTemplateChosen(QualityInspectionTemplateResult templateResult) {
        recyclerView.setAdapter(templateAdapter);
        templateAdapter.clearChosen();
        templateResult.setChosen(true);

        templateId = templateResult.getTemplateId();

        stage = 3;

        templateAdapter.notifyDataSetChanged();
        updateStepViews();
    }

    /**
     * Loads the tasks for deviceId using a status list and a check flag, both chosen from
     * checkStatus.
     */
    private void loadTasks() {
        String status = "1,0,2";
        String taskCheckFlag = "1";

        // For example, checkStatus 5 sends status "2" with flag "0"; any other value sends "1,0,2"
        // with flag "1".
        if (5 == checkStatus) {
            status = "2";
            taskCheckFlag = "0";
        }

        Api.getApi1().getTasksOnMac(UserUtils.getKey(), deviceId, status, taskCheckFlag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> data) {
                        super.dispose(code, data);
                        // A failed call returns early and leaves the task list as it was.
                        if (code < 1) {
                            return;
                        }
                        // A single task is picked at once, and the list is still filled below so
                        // it is ready if the user steps back to tasks.
                        if (data != null && data.size() == 1) {
                            onTaskChosen(data.get(0));
                        }

                        taskAdapter.setList(data);
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads every device for the current user key; an error or a null payload shows the empty
     * view.
     */
    private void loadDevices() {
        Api.getApi1().getDeviceSimpleInfo(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DeviceSimpleInfoResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DeviceSimpleInfoResult>> response) {
                        super.dispose(code, response);
                        if (code < 1 || response == null || response.getData() == null) {
                            deviceAdapter.setList(null);
                        } else {

                            // With exactly one device onDeviceChosen runs first and switches the
                            // screen to tasks; the device list is still filled for a later step
                            // back.
                            if (response.getData().size() == 1) {
                                onDeviceChosen(response.getData().get(0));
                            }

                            deviceAdapter.setList(response.getData());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Needs taskNo and procedureId already set, because both are sent to fetch the templates for
     * that task and procedure.
     */
    private void loadTemplates() {
        Api.getApi1().getPatrolTemplate(UserUtils.getKey(), taskNo, procedureId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<QualityInspectionTemplateResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<QualityInspectionTemplateResult>> response) {
                        super.dispose(code, response);

                        if (code < 1) {
                            templateAdapter.setList(null);
                            return;
                        }

                        if (response == null) {
                            templateAdapter.setList(null);
                            return;
                        }

                        // Only one template is picked at once; an empty or null list just falls
                        // through to setList.
                        if (response.getData() != null && response.getData().size() == 1) {
                            onTemplateChosen(response.getData().get(0));
                        }

                        templateAdapter.setList(response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Both ways out without confirming return RESULT_OK, so the caller tells a plain exit from a
     * confirm by the justOut extra, not by the result code.
     */
    private void onBackClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("justOut", true);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * Only shows the device list again; the picks and the other lists stay until a different
     * device is tapped.
     */
    private void onDeviceStepClicked(View view) {
        stage = 0;
        recyclerView.setAdapter(deviceAdapter);
        updateStepViews();
    }

    /**
     * With checkStatus 4 any tap moves on to templates; otherwise the tap toggles a single
     * selection among the procedures.
     */
    private void onProcedureItemClicked(BaseQuickAdapter adapter, View view, int position) {
        ASSY_ProcedureEntity procedure = procedureAdapter.getData().get(position);

        if (checkStatus == 4) {
            stage = 2;
            procedureId = procedure.getProcessId();
            procedureName = procedure.getProcessName();
            updateStepViews();

            recyclerView.setAdapter(templateAdapter);
            if (templateAdapter != null) {
                templateAdapter.setList(null);
            }

            loadTemplates();
        } else {
            // A second tap on the chosen row clears the pick and goes back to stage 4, which greys
            // out the create button.
            if (procedure.isChosen()) {
                procedure.setChosen(false);
                procedureId = null;
                procedureName = null;

                stage = 4;
                // Only this row changes here, while clearChosen in the other branch may change any
                // row, so that branch refreshes the whole list.
                procedureAdapter.notifyItemChanged(position);
            } else {
                procedureAdapter.clearChosen();
                procedure.setChosen(true);
                procedureId = procedure.getProcessId();
                procedureName = procedure.getProcessName();
                stage = 3;
                procedureAdapter.notifyDataSetChanged();
            }
            updateStepViews();
        }
    }

    /**
     * Toggles a single template selection: a second tap clears it and goes back to stage 2, and a
     * new tap selects it and goes to stage 3.
     */
    private void onTemplateItemClicked(BaseQuickAdapter adapter, View view, int position) {
        QualityInspectionTemplateResult template = templateAdapter.getData().get(position);
        if (template.isChosen()) {
            template.setChosen(false);
            templateId = null;

            stage = 2;
            templateAdapter.notifyItemChanged(position);
        } else {
            templateAdapter.clearChosen();
            template.setChosen(true);
            templateId = template.getTemplateId();

            stage = 3;
            templateAdapter.notifyDataSetChanged();
        }
        updateStepViews();
    }


    /**
     * Returns to the task list and clears its chosen marks; taskNo, planNo and productName keep
     * their values until another task is tapped.
     */
    private void onTaskStepClicked(View view) {
        stage = 1;
        taskAdapter.clearChosen();

        recyclerView.setAdapter(taskAdapter);

        updateStepViews();
    }

    /**
     * Returns to the procedure list and clears its marks, so a procedure must be tapped again
     * before confirm is enabled.
     */
    private void onProcedureStepClicked(View view) {
        stage = 4;
        procedureAdapter.clearChosen();

        recyclerView.setAdapter(procedureAdapter);

        updateStepViews();
    }

    /**
     * Only reachable when checkStatus is 4, because initEvent attaches this listener only in that
     * case.
     */
    private void onTemplateStepClicked(View view) {
        stage = 2;
        templateAdapter.clearChosen();

        recyclerView.setAdapter(templateAdapter);

        updateStepViews();
    }

    /**
     * Sends back every pick, including nulls for steps that were never chosen, for example
     * templateId whenever checkStatus is not 4.
     */
    private void onConfirmClicked(View view) {
        // Disabled first so a second tap while the screen closes cannot set the result again.
        createButton.setEnabled(false);
        Intent intent = new Intent();

        intent.putExtra("returnChosenDeviceId", deviceId);
        intent.putExtra("returnChosenDeviceName", deviceName);
        intent.putExtra("returnChosenTaskNo", taskNo);
        intent.putExtra("returnChosenPlanNo", planNo);
        intent.putExtra("returnChosenProcedureId", procedureId);
        intent.putExtra("returnChosenProcedureName", procedureName);
        intent.putExtra("returnChosenProductName", productName);
        intent.putExtra("returnChosenTemplateId", templateId);

        setResult(RESULT_OK, intent);
        closeAct();
    }


    /**
     * Always moves to the task step and reloads tasks for the tapped device.
     */
    private void onDeviceItemClicked(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult device = deviceAdapter.getData().get(position);

        stage = 1;
        updateStepViews();

        recyclerView.setAdapter(taskAdapter);

        // Tapping the same device again keeps the lists further down; a first or different device
        // clears them, since they belong to the old device.
        if (deviceId == null || !deviceId.equals(device.getDeviceId())) {
            deviceId = device.getDeviceId();
            deviceName = device.getDeviceName();


            taskAdapter.setList(null);

            if (procedureAdapter != null) {
                procedureAdapter.setList(null);
            }

            if (templateAdapter != null) {
                templateAdapter.setList(null);
            }
        }

        // Runs in both cases, so tapping the same device again still refreshes its tasks.
        loadTasks();
    }

    /**
     * Child click on the device picture opens a full preview of it, with the big device image as
     * placeholder.
     */
    private void onDevicePicClicked(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult device = deviceAdapter.getData().get(position);
        ImagePreviewBuilder
                .fromActivity(this)
                .setImageItems(Uri.parse(device.getDevicePic()))
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .showFromView(view);
    }

    /**
     * Records the task, empties the procedure and template lists that belonged to the old task,
     * and loads that task's procedures.
     */
    private void onTaskItemClicked(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult task = taskAdapter.getData().get(position);

        stage = 4;
        updateStepViews();

        recyclerView.setAdapter(procedureAdapter);

        taskNo = task.getTaskNo();
        planNo = task.getPlanNo();
        productName = task.getProductName();

        procedureAdapter.setList(null);

        if (templateAdapter != null) {
            templateAdapter.setList(null);
        }

        loadProcedures();

        // The procedure list was emptied just above, so this clears any chosen flags left from
        // earlier before new rows arrive.
        procedureAdapter.clearChosen();
    }

    /**
     * Child click on the task picture previews the product image, with the large icon as
     * placeholder.
     */
    private void onTaskPicClicked(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult task = taskAdapter.getData().get(position);
        ImagePreviewBuilder
                .fromActivity(this)
                .setImageItems(Uri.parse(task.getProductPic()))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(view);
    }

    /**
     * Loads the procedures of taskNo with a task type taken from checkStatus.
     */
    private void loadProcedures() {
        int taskType = 0;
        // checkStatus 1 sends type 1, 4 sends 3 and 5 sends 2; any other value keeps the default
        // 0.
        switch (checkStatus) {
            case 1:
                taskType = 1;
                break;
            case 4:
                taskType = 3;
                break;
            case 5:
                taskType = 2;
                break;
        }

        Api.getAssembleApi().listProcessByTaskNo(taskNo, taskType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> data) {
                        // An error or a null list empties the procedure view.
                        if (code < 1 || data == null) {
                            procedureAdapter.setList(null);
                            return;
                        }

                        // With one procedure onProcedureChosen runs before setList, and with
                        // checkStatus 4 that moves on to loading templates.
                        if (data.size() == 1) {
                            onProcedureChosen(data.get(0));
                        }

                        procedureAdapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Redraws the step bar for stage: done steps get the check icon and become clickable to go
     * back, the current step gets the dot and is not clickable, and later steps are grey.
     */
    private void updateStepViews() {
        if (stage == 0) {
            // Stage 0: the device step is current and cannot be clicked, and every later step is
            // reset to not chosen.
            chooseDeviceIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseDeviceIcon.setEnabled(false);

            // 底部的按钮不显示
            createButton.setVisibility(View.GONE);

            chooseTaskIcon.setImageResource(R.drawable.not_choose);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            chooseTaskIcon.setEnabled(false);

            chooseProcedureIcon.setImageResource(R.drawable.not_choose);
            chooseProcedureText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            chooseProcedureIcon.setEnabled(false);

            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.not_choose);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                chooseTemplateIcon.setEnabled(false);
            }

            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        } else if (stage == 1) {
            // Stage 1: the device step is done and clickable to go back, and the task step is
            // current.
            createButton.setVisibility(View.GONE);
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);

            chooseTaskIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(false);

            chooseProcedureIcon.setImageResource(R.drawable.not_choose);
            chooseProcedureText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            chooseProcedureIcon.setEnabled(false);

            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.not_choose);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                chooseTemplateIcon.setEnabled(false);
            }

            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        } else if (stage == 4) {
            // Stage 4: picking a procedure, with device and task done.
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);

            // With checkStatus 4 a template step still follows, so the button stays hidden;
            // otherwise it shows, grey and disabled, until a procedure is picked.
            if (checkStatus != 4) {
                createButton.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
                createButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_999));
            } else {
                // 按钮不显示
                createButton.setVisibility(View.GONE);

                chooseTemplateIcon.setImageResource(R.drawable.not_choose);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                chooseTemplateIcon.setEnabled(false);
            }

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);

            chooseProcedureIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseProcedureText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseProcedureIcon.setEnabled(false);

            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        } else if (stage == 2) {
            // Stage 2: picking a template, which only happens with checkStatus 4; the button shows
            // but stays disabled.
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            createButton.setVisibility(View.VISIBLE);
            createButton.setEnabled(false);
            createButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_999));

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);

            chooseProcedureIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseProcedureText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseProcedureIcon.setEnabled(true);

            chooseTemplateIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTemplateIcon.setEnabled(false);


            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        } else {
            // Any other stage, which here means 3: every step is done and the button is enabled
            // with its normal background.
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);

            createButton.setVisibility(View.VISIBLE);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);

            chooseProcedureIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseProcedureText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseProcedureIcon.setEnabled(true);

            // The template step is marked done only when it is shown, which is when checkStatus is
            // 4.
            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                chooseTemplateIcon.setEnabled(true);
            }

            createIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        }
    }


    /**
     * Reads the starting picks from the Intent, sets the first stage, builds the adapters and
     * starts the loads that stage needs.
     */
    @Override
    public void initData() {
        // Read first because the adapters and the template views below depend on it.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);

        deviceId = getIntent().getStringExtra("chosenDeviceId");
        deviceName = getIntent().getStringExtra("chosenDeviceName");
        procedureId = getIntent().getStringExtra("chosenProcedureId");
        taskNo = getIntent().getStringExtra("chosenTaskNo");
        planNo = getIntent().getStringExtra("chosenPlanNo");
        productName = getIntent().getStringExtra("chosenProductName");

        // For example, a deviceId with no procedureId starts at stage 1, both present start at
        // stage 4, and an empty deviceId keeps stage 0.
        if (!TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(procedureId)) {
                stage = 4;
            } else {
                stage = 1;
            }
        }

        deviceAdapter = new ASSY_ChooseDeviceAdapter(null);
        deviceAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));

        taskAdapter = new ASSY_ChooseTaskAdapter(null, checkStatus);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));

        procedureAdapter = new ASSY_ChooseProcedureAdapter(null, checkStatus);
        procedureAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));


        // The template icon, text and connector line show only when checkStatus is 4, and
        // templateAdapter exists only in that case.
        if (checkStatus == 4) {
            chooseTemplateIcon.setVisibility(View.VISIBLE);
            chooseTemplateText.setVisibility(View.VISIBLE);
            chooseTemplateLine.setVisibility(View.VISIBLE);

            templateAdapter = new ASSY_ChooseTemplateAdapter(null);
            templateAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        } else {
            chooseTemplateIcon.setVisibility(View.GONE);
            chooseTemplateText.setVisibility(View.GONE);
            chooseTemplateLine.setVisibility(View.GONE);
        }

        // Devices always load so the user can step back; later stages also reload tasks and
        // procedures. Each loader picks a lone item on its own, so a response can move stage away
        // from the value set here, e.g. a single device sets stage 1.
        if (stage == 0) {
            recyclerView.setAdapter(deviceAdapter);

            loadDevices();
        } else if (stage == 1) {
            recyclerView.setAdapter(taskAdapter);

            loadDevices();
            loadTasks();

        } else {
            recyclerView.setAdapter(procedureAdapter);

            loadDevices();
            loadTasks();
            loadProcedures();
        }
    }

    /**
     * Wires every click: step icons go back to their steps, adapter rows move forward, and picture
     * children open previews.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        chooseDeviceIcon.setOnClickListener(this::onDeviceStepClicked);
        chooseTaskIcon.setOnClickListener(this::onTaskStepClicked);
        chooseProcedureIcon.setOnClickListener(this::onProcedureStepClicked);

        // Attached only when checkStatus is 4, because the template step exists only then.
        if (checkStatus == 4) {
            chooseTemplateIcon.setOnClickListener(this::onTemplateStepClicked);
        }

        createButton.setOnClickListener(this::onConfirmClicked);

        deviceAdapter.setOnItemClickListener(this::onDeviceItemClicked);
        deviceAdapter.setOnItemChildClickListener(this::onDevicePicClicked);
        taskAdapter.setOnItemClickListener(this::onTaskItemClicked);
        taskAdapter.setOnItemChildClickListener(this::onTaskPicClicked);
        procedureAdapter.setOnItemClickListener(this::onProcedureItemClicked);

        // templateAdapter is null unless checkStatus is 4, so the listener is added only when it
        // exists.
        if (templateAdapter != null) {
            templateAdapter.setOnItemClickListener(this::onTemplateItemClicked);
        }

        // Draws the starting stage chosen in initData.
        updateStepViews();
    }

    /**
     * Finds the views and gives the list a vertical layout before any adapter is attached.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        createButton = findViewById(R.id.btn_create);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        chooseDeviceIcon = findViewById(R.id.iv_choose_device);
        chooseTaskIcon = findViewById(R.id.iv_choose_task);
        chooseProcedureIcon = findViewById(R.id.iv_choose_procedure);
        chooseTemplateIcon = findViewById(R.id.iv_choose_template);
        createIcon = findViewById(R.id.iv_create);
        chooseTaskText = findViewById(R.id.tv_choose_task);
        chooseProcedureText = findViewById(R.id.tv_choose_procedure);
        chooseTemplateText = findViewById(R.id.tv_choose_temp);
        createText = findViewById(R.id.tv_create);
        chooseTemplateLine = findViewById(R.id.iv_choose_template_line);
    }

    /**
     * Same result as the title bar back button: RESULT_OK with justOut set to true and no picks.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("justOut", true);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * Layout that holds the step bar, the shared list and the create button.
     */
    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_choose_device_and_task;
    }
}
