/*
 * A step-by-step picker in which the user chooses a device, then a task on that device, then an
 * inspection template (only when checkStatus is 4), and the screen returns the choices to the
 * caller through the activity result. One RecyclerView is reused for every step, and the field
 * selectionState decides which adapter it shows and how refreshViews draws the step indicator.
 * initData reads the views bound in initView, and initEvent uses the adapters that initData
 * creates, so the three must run in that order. The device list is fetched once, kept in devices
 * and filtered locally by the search box, while tasks and templates are fetched again whenever the
 * device or task they depend on changes.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.belnoria.xiaozhuge.cnc.qualityinspection.adapter.ChooseDeviceAdapter;
import com.belnoria.xiaozhuge.cnc.qualityinspection.adapter.ChooseTaskAdapter;
import com.belnoria.xiaozhuge.cnc.qualityinspection.adapter.ChooseTemplateAdapter;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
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
 * 选择设备和任务的界面
 */

public class CNC_ChooseDeviceAndTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * The full, unfiltered device list from the last successful load. Null means no load has
     * finished yet, and showDeviceList uses that to decide whether to fetch.
     */
    private List<DeviceSimpleInfoResult> devices;
    private ChooseDeviceAdapter deviceAdapter;
    private ChooseTaskAdapter taskAdapter;

    private EditText searchEditText;
    private RelativeLayout searchLayout;
    private Button createButton;

    /**
     * The current choices, returned by submitChoice. deviceId and deviceName may already be set
     * from the launching intent.
     */
    private String taskNo;
    private String planNo;
    private String productName;
    private String templateId;
    private String deviceId;
    private String deviceName;

    /**
     * 当前选择状态
     * 0是设备列表
     * 1是任务列表
     * 2是模板列表
     * 3是已完成选择
     */
    private int selectionState = 0;

    private ImageView chooseDeviceIcon;
    private ImageView chooseTaskIcon;
    private ImageView chooseTemplateIcon;
    private ImageView createIcon;
    private TextView chooseTaskText;
    private TextView chooseTemplateText;
    private TextView createText;
    private ImageView chooseTemplateLine;

    //选择模板列表
    private ChooseTemplateAdapter templateAdapter;

    /**
     * Read from the intent, with 1 as the default. The value 4 adds the template step, and 5
     * changes the status and type filters that loadTasks sends.
     */
    private int checkStatus;

    @Override
    public void initData() {
        // When the caller omits the extra, the screen acts as checkStatus 1, with no template step
        // and the default task filter.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        deviceId = getIntent().getStringExtra("chosenDeviceId");
        deviceName = getIntent().getStringExtra("chosenDeviceName");
        // A device chosen earlier skips the device step, so the screen opens straight on that
        // device's tasks.
        if (!TextUtils.isEmpty(deviceId)) {
            selectionState = 1;
        }
        deviceAdapter = new ChooseDeviceAdapter(devices);
        deviceAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        taskAdapter = new ChooseTaskAdapter(null, checkStatus);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        // templateAdapter is created only in this branch and stays null in every other case. Any
        // code that touches it must either null-check it or run only when checkStatus is 4.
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
        // In state 0 the device list is fetched. Otherwise the tasks of the preset device are
        // fetched.
        if (selectionState == 0) {
            searchLayout.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(deviceAdapter);
            loadDevices();
        } else {
            searchLayout.setVisibility(View.GONE);
            recyclerView.setAdapter(taskAdapter);
            loadTasks();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        // The title bar's back area leaves the screen without a choice, the same way the back key
        // does.
        titleBar.getLlLeft().setOnClickListener(this::exitActivity);
        chooseDeviceIcon.setOnClickListener(this::showDeviceList);
        // The filter runs on every edit. filterDevices does nothing until the first device load
        // has stored devices.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String str = s.toString();
                filterDevices(str);
            }
        });
        chooseTaskIcon.setOnClickListener(this::showTaskList);
        // The template step indicator is tapped only when the template step exists, because
        // showTemplateList dereferences templateAdapter.
        if (checkStatus == 4) {
            chooseTemplateIcon.setOnClickListener(this::showTemplateList);
        }
        createButton.setOnClickListener(this::submitChoice);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceClick(adapter, view, position));
        deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onDevicePicClick(adapter, view, position));
        taskAdapter.setOnItemClickListener((adapter, view, position) -> onTaskClick(adapter, view, position));
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> onTaskPicClick(adapter, view, position));
        if (templateAdapter != null){
            templateAdapter.setOnItemClickListener((adapter, view, position) -> onTemplateClick(adapter, view, position));
        }
        // initData set selectionState but did not redraw, so the indicator is drawn here for the
        // starting state.
        refreshViews();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        createButton = findViewById(R.id.btn_create);
        searchLayout = findViewById(R.id.rl_search);
        searchEditText = findViewById(R.id.et_search);
        // Views and adapters are bound here only. Data is attached later in initData.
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

    /*
    加载任务列表
     */
    private void loadTasks() {
        String status;
        String type;
        // checkStatus 5 sends status "2" and type "0". Every other value sends status "1,0,2" and
        // type "1".
        if (5 == checkStatus) {
            status = "2";
            type = "0";
        } else {
            status = "1,0,2";
            type = "1";
        }
        Api.getApi1().getTasksOnMac(UserUtils.getKey(), deviceId, status, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>
                        (this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> list) {
                        super.dispose(code, list);
                        // A code below 1 counts as a failure, so the task list keeps whatever it
                        // showed before.
                        if (code < 1) {
                            return;
                        }
                        if (list != null) {
                            // When exactly one task comes back, it is picked automatically. With
                            // checkStatus 4 this moves the RecyclerView to the template step
                            // before the task list is even filled.
                            if (list.size() == 1) {
                                chooseTask(list.get(0));
                            }
                        }
                        // The list is set after chooseTask. The chosen flag lives on the task
                        // object, so the auto-picked row still shows as selected. A null list
                        // shows the no-data view.
                        taskAdapter.setList(list);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void chooseTask(TasksOnMacResult task) {
        if (checkStatus == 4) {
            selectionState = 2;
            refreshViews();
            recyclerView.setAdapter(templateAdapter);
            // Templates are reloaded only when the task number actually changes. Picking the same
            // task again keeps the loaded templates.
            if (taskNo == null || !taskNo.equals(task.getTaskNo())) {
                taskNo = task.getTaskNo();
                planNo = task.getPlanNo();
                productName = task.getProductName();
                //更换任务后，需要重新确定模板
                if (templateAdapter != null) {
                    templateAdapter.setList(null);
                }
                loadTemplates();
            }
        } else {
            // Single selection: every flag is cleared before this task is marked. The whole list
            // is then redrawn so the old row loses its mark.
            taskAdapter.clearChosen();
            task.setChosen(true);
            taskNo = task.getTaskNo();
            planNo = task.getPlanNo();
            productName = task.getProductName();
            selectionState = 3;
            taskAdapter.notifyDataSetChanged();
            refreshViews();
        }
    }

    /*
    加载设备列表
    并且把加载结果存成成员变量
     */
    private void loadDevices() {
        // Fetches every device for the user's key and caches the result in devices for local
        // filtering.
        Api.getApi1().getDeviceSimpleInfo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DeviceSimpleInfoResult>>
                        (this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<DeviceSimpleInfoResult>> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        // An empty list is stored so that showDeviceList does not fetch again. The
                        // adapter is left unchanged in this case.
                        if (response == null) {
                            devices = new ArrayList<>();
                            return;
                        }
                        devices = response.getData();
                        if (devices == null) {
                            devices = new ArrayList<>();
                        }
                        // Any text typed while the request was running is applied again, so the
                        // shown list matches the search box.
                        String key = searchEditText.getText().toString();
                        filterDevices(key);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /*
    加载模板
     */
    private void loadTemplates() {
        // Templates are looked up by the chosen taskNo. The third argument is passed as null.
        Api.getApi1().getPatrolTemplate(UserUtils.getKey(), taskNo, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<QualityInspectionTemplateResult>>
                        (this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<QualityInspectionTemplateResult>> response) {
                        super.dispose(code, response);
                        // On a failure or a null response the list is cleared, so no template from
                        // an earlier task stays selectable.
                        if (code < 1) {
                            templateAdapter.setList(null);
                            return;
                        }
                        if (response == null) {
                            templateAdapter.setList(null);
                            return;
                        }
                        templateAdapter.setList(response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns RESULT_OK with only a "justOut" flag and no choices. The caller must check that flag
     * to tell this apart from a submission.
     */
    private void exitActivity(View v) {
        Intent newIntent = new Intent();
        newIntent.putExtra("justOut", true);
        setResult(Activity.RESULT_OK, newIntent);
        closeAct();
    }

    /**
     * Goes back to the device step. The cached list is reused, and a fetch happens only if no load
     * has ever finished.
     */
    private void showDeviceList(View v) {
        selectionState = 0;
        searchLayout.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(deviceAdapter);
        refreshViews();
        if (devices == null) {
            loadDevices();
        }
    }

    /**
     * The chosen flags are cleared, but taskNo, planNo and productName keep their old values. In
     * state 1 refreshViews disables the create button, so a task must be picked again before
     * submitting.
     */
    private void showTaskList(View v) {
        selectionState = 1;
        searchLayout.setVisibility(View.GONE);
        taskAdapter.clearChosen();
        recyclerView.setAdapter(taskAdapter);
        refreshViews();
    }

    /**
     * Runs only when checkStatus is 4, because this listener is registered only then and
     * templateAdapter exists only then.
     */
    private void showTemplateList(View v) {
        selectionState = 2;
        searchLayout.setVisibility(View.GONE);
        templateAdapter.clearChosen();
        recyclerView.setAdapter(templateAdapter);
        refreshViews();
    }

    /**
     * The button is disabled at once so a second tap cannot send a second result before the
     * activity closes. templateId stays null unless the template step was completed.
     */
    private void submitChoice(View v) {
        createButton.setEnabled(false);
        Intent newIntent = new Intent();
        newIntent.putExtra("returnChosenDeviceId", deviceId);
        newIntent.putExtra("returnChosenDeviceName", deviceName);
        newIntent.putExtra("returnChosenTaskNo", taskNo);
        newIntent.putExtra("returnChosenPlanNo", planNo);
        newIntent.putExtra("returnChosenProductName", productName);
        newIntent.putExtra("returnChosenTemplateId", templateId);
        setResult(Activity.RESULT_OK, newIntent);
        closeAct();
    }

    /**
     * position indexes the adapter's current filtered list, not devices, so with the search text
     * "A" position 0 is the first matching device. Tapping the device already chosen keeps its
     * loaded tasks.
     */
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult info = deviceAdapter.getData().get(position);
        selectionState = 1;
        refreshViews();
        recyclerView.setAdapter(taskAdapter);
        if (deviceId == null || !deviceId.equals(info.getDeviceId())) {
            deviceId = info.getDeviceId();
            deviceName = info.getDeviceName();
            // A new device clears the old tasks and templates before loadTasks runs, so stale rows
            // never show under the new device.
            taskAdapter.setList(null);
            //拥有任务更换后，需要把模板列表进行清空
            if (templateAdapter != null) {
                templateAdapter.setList(null);
            }
            loadTasks();
        }
    }

    /**
     * Opens a preview of the tapped device's picture from that row. The placeholder image covers
     * the time before the picture loads.
     */
    private void onDevicePicClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceSimpleInfoResult info = deviceAdapter.getData().get(position);
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(info.getDevicePic()))
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .showFromView(view);
    }

    private void onTaskClick(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult task = taskAdapter.getData().get(position);
        // With a template step, a task tap always moves forward and never toggles. The toggle only
        // applies when there is no template step.
        if (checkStatus == 4) {
            selectionState = 2;
            refreshViews();
            recyclerView.setAdapter(templateAdapter);
            if (taskNo == null || !taskNo.equals(task.getTaskNo())) {
                taskNo = task.getTaskNo();
                planNo = task.getPlanNo();
                productName = task.getProductName();
                //更换任务后，需要重新确定模板
                if (templateAdapter != null) {
                    templateAdapter.setList(null);
                }
                loadTemplates();
            }
        } else {
            //单选的处理方法，再次点击已选中的项则取消选中
            if (task.isChosen()) {
                task.setChosen(false);
                taskNo = null;
                planNo = null;
                productName = null;
                selectionState = 1;
                taskAdapter.notifyItemChanged(position);
            } else {
                //清除掉所有被选中的，然后设置为选中
                taskAdapter.clearChosen();
                task.setChosen(true);
                taskNo = task.getTaskNo();
                planNo = task.getPlanNo();
                productName = task.getProductName();
                selectionState = 3;
                taskAdapter.notifyDataSetChanged();
            }
            refreshViews();
        }
    }

    /**
     * Previews the product picture of the tapped task, using a different placeholder from the
     * device preview.
     */
    private void onTaskPicClick(BaseQuickAdapter adapter, View view, int position) {
        TasksOnMacResult info = taskAdapter.getData().get(position);
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(info.getProductPic()))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(view);
    }


    /**
     * Toggles a single-select template. Clearing it returns to state 2, where the create button is
     * disabled again.
     */
    private void onTemplateClick(BaseQuickAdapter adapter, View view, int position) {
        QualityInspectionTemplateResult info = templateAdapter.getData().get(position);
        if (info.isChosen()) {
            info.setChosen(false);
            templateId = null;
            selectionState = 2;
            templateAdapter.notifyItemChanged(position);
        } else {
            //清除掉所有被选中的，然后设置为选中
            templateAdapter.clearChosen();
            info.setChosen(true);
            templateId = info.getTemplateId();
            selectionState = 3;
            templateAdapter.notifyDataSetChanged();
        }
        refreshViews();
    }

    /**
     * Matching is a case-sensitive substring test. The key "A" keeps "CNC-A1" but drops "cnc-a2",
     * and an empty key keeps every device that has a name. Devices with a null name are always
     * left out.
     */
    private void filterDevices(String key) {
        if (devices != null) {
            List<DeviceSimpleInfoResult> filteredList = new ArrayList<>();
            for (DeviceSimpleInfoResult info : devices) {
                if (info.getDeviceName() != null) {
                    if (info.getDeviceName().contains(key)) {
                        filteredList.add(info);
                    }
                }
            }
            deviceAdapter.setList(filteredList);
        }

    }

    /**
     * Draws the step indicator for selectionState. not_choose marks steps still ahead,
     * cb_chosen_center_dot_blue_v1 marks the current step, and ic_xuanzhong1_16 marks finished
     * steps. An enabled icon lets the user jump back to that step.
     */
    private void refreshViews() {
        if (selectionState == 0) {//当前在加载设备列表

            // The current step's icon is disabled, so tapping it does nothing. The device icon's
            // image is not reset here.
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
        } else if (selectionState == 1) {//当前在加载单选任务列表

            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            searchLayout.setVisibility(View.GONE);
            // Without a template step the create button is shown in state 1, but grey and disabled
            // until a task is chosen. With a template step it is hidden until the template step.
            if (checkStatus != 4) {
                //显示确定按钮
                createButton.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
                createButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_999));
            } else {
                //不显示确定按钮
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
        } else if (selectionState == 2) {//当前在加载模板列表

            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);
            searchLayout.setVisibility(View.GONE);

            //显示确定按钮
            createButton.setVisibility(View.VISIBLE);
            // In state 2 the button is shown but stays disabled until a template is chosen in
            // onTemplateClick.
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
        } else {//已完成选择

            // Every step is finished here. The create button is enabled and gets the blue selector
            // background in place of the grey colour.
            chooseDeviceIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseDeviceIcon.setEnabled(true);

            createButton.setVisibility(View.VISIBLE);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);

            chooseTaskIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
            chooseTaskText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            chooseTaskIcon.setEnabled(true);
            // Template icons exist only when checkStatus is 4, so only then are they marked as
            // finished and made tappable.
            if (checkStatus == 4) {
                chooseTemplateIcon.setImageResource(R.drawable.ic_xuanzhong1_16);
                chooseTemplateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                chooseTemplateIcon.setEnabled(true);
            }
            createIcon.setImageResource(R.drawable.cb_chosen_center_dot_blue_v1);
            createText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        }
    }

    /*
    处理后退键的返回值
     */
    @Override
    public void onBackPressed() {
        // Gives the same result as exitActivity. super.onBackPressed is not called, so closeAct
        // alone closes the screen.
        Intent newIntent = new Intent();
        newIntent.putExtra("justOut", true);
        setResult(Activity.RESULT_OK, newIntent);
        closeAct();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_device_and_task;
    }
}
