/*
 * Runs a stepped picker: the user chooses a device, then a task on that device, then an inspection
 * template (only when checkStatus is 4), and then confirms. One RecyclerView is reused, and the
 * stage field (0 to 3) decides which of the three adapters it shows. refreshViews repaints the
 * step indicators and the confirm button from stage and checkStatus after every change. The
 * choices are kept in fields and returned to the caller as result extras on confirm; back or the
 * title-bar left button return only a "justOut" flag. Intent extras can skip steps, starting at
 * the task, template or confirm stage.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.adapter.ChooseDeviceAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.adapter.ChooseTaskAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.adapter.ChooseTemplateAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @Desc: 选择设备、任务等
 */

public class GF_ChooseDeviceAndTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private Button createButton;

    private RelativeLayout searchLayout;
    private EditText searchEdit;

    /**
     * The three adapters take turns on the same RecyclerView, so each keeps its loaded data while
     * it is not shown, and switching steps needs no reload.
     */
    private ChooseDeviceAdapter deviceAdapter;
    private ChooseTaskAdapter taskAdapter;
    /**
     * Created only when checkStatus is 4. Every path that uses it is either null-checked or
     * reachable only when checkStatus is 4.
     */
    private ChooseTemplateAdapter templateAdapter;

    //选择设备的时候需要的数据
    private List<DeviceSimpleInfoResult> deviceList;

    private ImageView chooseDeviceIcon;
    private ImageView chooseTaskIcon;
    private ImageView chooseTemplateIcon;
    private ImageView createIcon;
    private TextView chooseTaskText;
    private TextView chooseTemplateText;
    private TextView createText;
    private ImageView chooseTemplateLine;
    /**
     * Read from the intent, defaulting to 1. The value 4 adds the template step; the value 5
     * switches the task query filters in loadTasks.
     */
    private int checkStatus;

    //0.选择设备，1.选择任务，2.选择模板，3.进行新增
    private int stage = 0;

    /**
     * The chosen device, task and template values below are returned by onConfirmClick. Any that
     * were never set are returned as null.
     */
    private String deviceId;
    private String deviceName;
    private String taskNo;
    private String productName;
    private String planNo;
    private String templateId;

    /**
     * When true, no tab or device/task row listeners are registered, so the user can only pick a
     * template (if there is a template step) and confirm.
     */
    private boolean openFromScanTask;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_device_and_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        createButton = findViewById(R.id.btn_create);
        searchLayout = findViewById(R.id.rl_search);
        searchEdit = findViewById(R.id.et_search);
        // The only layout manager set; the later setAdapter calls swap content without changing
        // the layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        chooseDeviceIcon = findViewById(R.id.iv_choose_device);
        chooseTaskIcon = findViewById(R.id.iv_choose_task);
        chooseTemplateIcon = findViewById(R.id.iv_choose_template);
        createIcon = findViewById(R.id.iv_create);
        chooseTaskText = findViewById(R.id.tv_choose_task);
        chooseTemplateText = findViewById(R.id.tv_choose_temp);
        createText = findViewById(R.id.tv_create);
        chooseTemplateLine = findViewById(R.id.iv_choose_template_line);
    }

    @Override
    public void initData() {

        // With the default of 1 there is no template step, and loadTasks uses its non-5 filters.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        deviceId = getIntent().getStringExtra("chosenDeviceId");
        deviceName = getIntent().getStringExtra("chosenDeviceName");
        openFromScanTask = getIntent().getBooleanExtra("isOpenFromScanTask", false);
        // A task passed in by the caller fills taskNo, planNo and productName up front. A confirm
        // can then return them without this screen loading any tasks.
        TasksOnMacResult tasksOnMacResult = (TasksOnMacResult) getIntent().getSerializableExtra("chosenTaskData");
        if (tasksOnMacResult != null) {
            taskNo = tasksOnMacResult.getTaskNo();
            planNo = tasksOnMacResult.getPlanNo();
            productName = tasksOnMacResult.getProductName();
        }

        // deviceList is still null here, so the adapter starts empty; filterDevices fills it after
        // loadDevices succeeds.
        deviceAdapter = new ChooseDeviceAdapter(deviceList);
        deviceAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));

        taskAdapter = new ChooseTaskAdapter(null, checkStatus);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));

        // The template step's icon, label and connecting line are shown only in the checkStatus 4
        // flow.
        if (checkStatus == 4) {
            chooseTemplateIcon.setVisibility(View.VISIBLE);
            chooseTemplateText.setVisibility(View.VISIBLE);
            chooseTemplateLine.setVisibility(View.VISIBLE);

            templateAdapter = new ChooseTemplateAdapter(null);
            templateAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        } else {
            chooseTemplateIcon.setVisibility(View.GONE);
            chooseTemplateText.setVisibility(View.GONE);
            chooseTemplateLine.setVisibility(View.GONE);
        }

        // Scan-task launch: with no task, stage 1; with a task, stage 2 if checkStatus is 4,
        // otherwise stage 3. For example, checkStatus 2 plus a task gives stage 3, so confirm is
        // enabled straight away.
        if (openFromScanTask) {
            if (tasksOnMacResult == null) {
                stage = 1;
            } else {
                if (checkStatus == 4) {
                    stage = 2;
                } else {
                    stage = 3;
                }
            }
            refreshViews();
            // In stage 3 the list shows just the passed-in task, already marked chosen. In stage 1
            // without a task, nothing is loaded here, so the adapter's no-data view is shown.
            if (stage == 1 || stage == 3) {
                recyclerView.setAdapter(taskAdapter);
                if (tasksOnMacResult != null) {
                    tasksOnMacResult.setChosen(true);
                    List<TasksOnMacResult> list = new ArrayList<>();
                    list.add(tasksOnMacResult);
                    taskAdapter.setList(list);
                }

            } else if (stage == 2) {
                recyclerView.setAdapter(templateAdapter);
                loadTemplates();
            }
        } else {
            // Normal launch: a preset device id skips device picking and loads that device's tasks
            // at once. Otherwise the device list and search box are shown.
            if (!TextUtils.isEmpty(deviceId)) {
                stage = 1;
            }
            if (stage == 0) {
                searchLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(deviceAdapter);
                loadDevices();
            } else {
                searchLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(taskAdapter);
                loadTasks();
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> finishWithJustOut(v));

        // Each edit refilters the cached deviceList locally; no request is made while typing.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String s = editable.toString();
                filterDevices(s);
            }
        });

        // In scan-task mode these listeners are skipped, so the step tabs and the device/task rows
        // ignore taps.
        if (!openFromScanTask) {
            chooseDeviceIcon.setOnClickListener(v -> onDeviceTabClick(v));
            chooseTaskIcon.setOnClickListener(v -> onTaskTabClick(v));
            if (checkStatus == 4) {
                chooseTemplateIcon.setOnClickListener(v -> onTemplateTabClick(v));
            }
            deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
            deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onDevicePicClick(adapter, view, position));
            taskAdapter.setOnItemClickListener((adapter, view, position) -> onTaskItemClick(adapter, view, position));
            taskAdapter.setOnItemChildClickListener((adapter, view, position) -> onTaskPicClick(adapter, view, position));
        }

        // Always registered, but refreshViews hides or disables the button until a choice
        // completes the flow.
        createButton.setOnClickListener(v -> onConfirmClick(v));

        // Registered in both modes, so templates can still be picked in scan-task mode.
        if (templateAdapter != null) {
            templateAdapter.setOnItemClickListener((adapter, view, position) -> onTemplateItemClick(adapter, view, position));
        }

        // The non-scan branch of initData sets stage without calling refreshViews, so this call
        // paints the indicators for that stage.
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // Leaving without confirming still reports RESULT_OK; the caller tells a cancel from a
        // real choice by the "justOut" extra.
        Intent data = new Intent();
        data.putExtra("justOut", true);
        setResult(RESULT_OK, data);
        closeAct();
    }

    /**
     * Same cancel result as onBackPressed, used by the title bar's left button.
     */
    private void finishWithJustOut(View v) {
        Intent data = new Intent();
        data.putExtra("justOut", true);
        setResult(RESULT_OK, data);
        closeAct();
    }

    /**
     * Returns to stage 0. The device list is fetched only while deviceList is null; after a
     * successful load the cached list and the current filter are reused.
     */
    private void onDeviceTabClick(View v) {
        stage = 0;
        searchLayout.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(deviceAdapter);
        refreshViews();
        if (deviceList == null) {
            loadDevices();
        }
    }

    /**
     * Clears only the adapter's highlight, so the user must tap a task again to reach the later
     * stages.
     */
    private void onTaskTabClick(View v) {
        stage = 1;
        searchLayout.setVisibility(View.GONE);
        taskAdapter.clearChosen();
        recyclerView.setAdapter(taskAdapter);
        refreshViews();
    }

    /**
     * Reachable only when checkStatus is 4, since the listener is registered only then.
     */
    private void onTemplateTabClick(View v) {
        stage = 2;
        searchLayout.setVisibility(View.GONE);
        templateAdapter.clearChosen();
        recyclerView.setAdapter(templateAdapter);
        refreshViews();
    }

    /**
     * Selecting a device always moves to the task step before anything is loaded, so the list
     * shows the task adapter while its data arrives.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult deviceInfo = deviceAdapter.getData().get(position);
        stage = 1;
        refreshViews();
        recyclerView.setAdapter(taskAdapter);

        //如果重复点击设备，则不需要清空数据
        if (deviceId == null || !deviceId.equals(deviceInfo.getDeviceId())) {
            deviceId = deviceInfo.getDeviceId();
            deviceName = deviceInfo.getDeviceName();
            taskAdapter.setList(null);
            if (templateAdapter != null) {
                templateAdapter.setList(null);
            }
            loadTasks();
        }
    }

    /**
     * Opens a full-screen preview of the device picture, animated from the tapped view, with a
     * default big image as placeholder.
     */
    private void onDevicePicClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult deviceInfo = deviceAdapter.getData().get(position);
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(deviceInfo.getDevicePic()))
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .showFromView(view);
    }

    /**
     * With checkStatus 4, a tap moves on to the template step and reloads templates only for a
     * different taskNo. Otherwise the tap toggles the task's chosen state between stages 1 and 3.
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult tasksOnMacResult = taskAdapter.getData().get(position);
        if (checkStatus == 4) {
            stage = 2;
            refreshViews();
            recyclerView.setAdapter(templateAdapter);

            //如果选择的展示的和数据源冲突了
            if (taskNo == null || !taskNo.equals(tasksOnMacResult.getTaskNo())) {
                taskNo = tasksOnMacResult.getTaskNo();
                planNo = tasksOnMacResult.getPlanNo();
                productName = tasksOnMacResult.getProductName();
                if (templateAdapter != null) {
                    templateAdapter.setList(null);
                }
                loadTemplates();
            }
            return;
        }

        // Deselecting drops back to stage 1, which turns confirm grey and disabled. Only this row
        // changed, so only it is refreshed.
        if (tasksOnMacResult.isChosen()) {
            tasksOnMacResult.setChosen(false);
            taskNo = null;
            planNo = null;
            productName = null;
            stage = 1;
            taskAdapter.notifyItemChanged(position);
        } else {
            // Selecting clears any other highlighted row first, so at most one task is chosen. The
            // whole list is refreshed because the old highlight may be on any row.
            taskAdapter.clearChosen();
            tasksOnMacResult.setChosen(true);
            taskNo = tasksOnMacResult.getTaskNo();
            planNo = tasksOnMacResult.getPlanNo();
            productName = tasksOnMacResult.getProductName();
            stage = 3;
            taskAdapter.notifyDataSetChanged();
        }
        refreshViews();
    }

    private void onTaskPicClick(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult tasksOnMacResult = taskAdapter.getData().get(position);
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(tasksOnMacResult.getProductPic()))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(view);
    }

    /**
     * The button is disabled at once so that a second tap before closeAct cannot set the result
     * again. Steps that were skipped return null, for example templateId whenever checkStatus is
     * not 4.
     */
    private void onConfirmClick(View v) {
        createButton.setEnabled(false);
        Intent data = new Intent();
        data.putExtra("returnChosenDeviceId", deviceId);
        data.putExtra("returnChosenDeviceName", deviceName);
        data.putExtra("returnChosenTaskNo", taskNo);
        data.putExtra("returnChosenPlanNo", planNo);
        data.putExtra("returnChosenProductName", productName);
        data.putExtra("returnChosenTemplateId", templateId);
        setResult(RESULT_OK, data);
        closeAct();
    }

    /**
     * Same toggle rule as tasks, but between stages 2 and 3: deselecting clears templateId and
     * disables confirm, and selecting enables it.
     */
    private void onTemplateItemClick(BaseQuickAdapter adapter, View view, int position) {
        QualityInspectionTemplateResult templateResult = templateAdapter.getData().get(position);
        if (templateResult.isChosen()) {
            templateResult.setChosen(false);
            this.templateId = null;
            stage = 2;
            templateAdapter.notifyItemChanged(position);
        } else {
            templateAdapter.clearChosen();
            templateResult.setChosen(true);
            this.templateId = templateResult.getTemplateId();
            stage = 3;
            templateAdapter.notifyDataSetChanged();
        }
        refreshViews();
    }

    /**
     * Builds the query filters from checkStatus. 5 sends machineState "2" and status "0"; any
     * other value sends "1,0,2" and "1".
     */
    private void loadTasks() {
        String machineState;
        String status;
        if (5 == checkStatus) {
            machineState = "2";
            status = "0";
        } else {
            machineState = "1,0,2";
            status = "1";
        }

        Api.getApi1().getTasksOnMac(UserUtils.getKey(), deviceId, machineState, status)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(
                        this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int system, @Nullable List<TasksOnMacResult> o) {
                        super.dispose(system, o);
                        // A system code below 1 is treated as failure; the list keeps whatever it
                        // showed before.
                        if (system < 1) {
                            return;
                        }
                        // Exactly one task is auto-selected before the list is set, so the user
                        // skips a tap. The chosen flag is set on the same object that setList then
                        // displays, so its row appears highlighted. With checkStatus 4 this moves
                        // straight to the template step.
                        if (o != null && o.size() == 1) {
                            onTaskChosen(o.get(0));
                        }
                        taskAdapter.setList(o);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onTaskChosen(TasksOnMacResult tasksOnMacResult) {
        if (checkStatus == 4) {
            stage = 2;
            refreshViews();
            recyclerView.setAdapter(templateAdapter);

            //如果选择的展示的和数据源冲突了
            if (taskNo == null || !taskNo.equals(tasksOnMacResult.getTaskNo())) {
                taskNo = tasksOnMacResult.getTaskNo();
                planNo = tasksOnMacResult.getPlanNo();
                productName = tasksOnMacResult.getProductName();
                if (templateAdapter != null) {
                    templateAdapter.setList(null);
                }
                loadTemplates();
            }
            return;
        }
        taskAdapter.clearChosen();
        tasksOnMacResult.setChosen(true);
        taskNo = tasksOnMacResult.getTaskNo();
        planNo = tasksOnMacResult.getPlanNo();
        productName = tasksOnMacResult.getProductName();
        stage = 3;
        taskAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * Fetches the templates for the current taskNo. The third argument is left null.
     */
    private void loadTemplates() {
        Api.getApi1().getPatrolTemplate(UserUtils.getKey(), taskNo, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<QualityInspectionTemplateResult>>(
                        this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int system, @Nullable Response<List<QualityInspectionTemplateResult>> o) {
                        super.dispose(system, o);
                        // On failure or an empty response the list is cleared, so templates from
                        // an earlier task never stay on screen.
                        if (system < 1) {
                            templateAdapter.setList(null);
                            return;
                        }
                        if (o == null) {
                            templateAdapter.setList(null);
                            return;
                        }
                        templateAdapter.setList(o.getData());

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads every device for the current user key once and caches it in deviceList for local
     * filtering.
     */
    private void loadDevices() {
        Api.getApi1().getDeviceSimpleInfo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DeviceSimpleInfoResult>>(
                        this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int system, @Nullable Response<List<DeviceSimpleInfoResult>> o) {
                        super.dispose(system, o);
                        // On failure deviceList stays null, so the next device tab click retries
                        // the request.
                        if (system < 1) {
                            return;
                        }
                        if (o == null) {
                            // A null response still caches an empty list. deviceList is then
                            // non-null, so the device tab will not fetch again.
                            deviceList = new ArrayList<>();
                            return;
                        }
                        deviceList = o.getData();
                        if (deviceList == null) {
                            deviceList = new ArrayList<>();
                        }

                        // Applies whatever the user typed while the request was running, so the
                        // shown list matches the search box.
                        String s = searchEdit.getText().toString();
                        filterDevices(s);

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Case-sensitive substring match on device name into a new list, leaving the cached list
     * untouched. Devices with a null name never match. An empty query matches every named device,
     * because contains("") is true. Nothing happens before the first successful load.
     */
    private void filterDevices(String s) {
        if (deviceList != null) {
            //新数据源
            List<DeviceSimpleInfoResult> model = new ArrayList<>();
            for (DeviceSimpleInfoResult result : deviceList) {
                if (result.getDeviceName() != null && result.getDeviceName().contains(s)) {
                    model.add(result);
                }
            }
            deviceAdapter.setList(model);
        }
    }

    /**
     * Each branch sets the full state of the indicators and confirm button for one stage, so the
     * order of earlier stage changes does not matter. Done steps show a tick and are clickable to
     * go back; the current step shows a blue dot; later steps are grey and disabled.
     */
    private void refreshViews() {
        // Stage 0: confirm is hidden and every later step is greyed out.
        if (stage == 0) {
            chooseDeviceIcon.setEnabled(false);
            searchLayout.setVisibility(View.VISIBLE);
            createButton.setVisibility(View.GONE);

            chooseTaskIcon.setImageResource(R.drawable.not_choose);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            chooseTaskIcon.setEnabled(false);
            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.not_choose);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                chooseTemplateIcon.setEnabled(false);
            }

            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        } else if (stage == 1) {
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            searchLayout.setVisibility(View.GONE);

            if (checkStatus != 4) {
                createButton.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
                createButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_999));
            } else {
                createButton.setVisibility(View.GONE);
                chooseTemplateIcon.setImageResource(R.drawable.not_choose);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                chooseTemplateIcon.setEnabled(false);
            }


            chooseTaskIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(false);

            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));

        } else if (stage == 2) {
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            searchLayout.setVisibility(View.GONE);

            createButton.setVisibility(View.VISIBLE);
            createButton.setEnabled(false);
            createButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_999));

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);

            chooseTemplateIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTemplateIcon.setEnabled(false);


            createIcon.setImageResource(R.drawable.not_choose);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));

        } else {
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            searchLayout.setVisibility(View.GONE);

            createButton.setVisibility(View.VISIBLE);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);

            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                chooseTemplateIcon.setEnabled(true);
            }

            createIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        }
    }

}
