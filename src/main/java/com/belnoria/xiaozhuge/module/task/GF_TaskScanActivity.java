/*
 * Displays one task order and the actions a user may take on it. initData reads the task from the
 * "taskData" intent extra, renders it through refreshView and creates the five button entities.
 * initViews then fills the shared buttons list in two asynchronous steps: first the
 * permission-checked detail and cut-order buttons, then the produce, quality-record and
 * quality-inspection buttons chosen from the server's app sort codes. Each resume after the first
 * re-fetches the task by its number and re-renders it, or closes the screen when the server
 * reports the task gone. Button clicks route to detail, machine, report-work or quality screens,
 * some only after a further server lookup.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.function.RecordRepository;
import app.image.ImagePreviewBuilder;
import entity.FunctionItem;
import bom.TaskScanButtonAdapter;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.GF_QualityRecordActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.GF_NoRecordReportWorkActivity;
import com.belnoria.xiaozhuge.module.reportwork.GF_NoRecordReportWorkForBoxActivity;
import com.belnoria.xiaozhuge.module.reportwork.GF_NoRecordReportWorkForWeightActivity;
import com.belnoria.xiaozhuge.module.reportwork.GF_ReportWorkListActivity;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskContentAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskNavigateEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskScanButtonEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MachineDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_TaskScanActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ImageView productPicView;
    private LinearLayout productPicLayout;
    private RecyclerView buttonRecyclerView;
    private TextView productNameView;
    private ImageView hasteView;
    private TextView handUpView;
    private TextView stateDescView;
    private RecyclerView infoRecyclerView;
    /**
     * Task currently shown. It starts as the intent extra and is replaced by each successful
     * refreshTask. Every renderer and navigation method reads it, so it must be non-null before
     * refreshView runs.
     */
    private GetAllMacTaskListDynamicEntity.GroupsEntity taskGroup;
    private MachineTaskContentAdapter contentAdapter;
    private TaskScanButtonAdapter buttonAdapter;
    /**
     * Backing list for buttonAdapter, only ever appended to. Its order is the on-screen order, so
     * permission buttons always come before the app-sort buttons, because the second request
     * starts only inside the permission callback.
     */
    private final List<TaskScanButtonEntity> buttons = new ArrayList<>();
    /**
     * Lets onResume skip the first resume, since initData has already rendered the task from the
     * intent and a re-fetch then would only repeat that work.
     */
    private boolean firstResume = true;
    /**
     * The five button entities are matched by reference in onButtonClick, so they must be created
     * once and those same instances added to buttons.
     */
    private TaskScanButtonEntity detailButton;
    private TaskScanButtonEntity cutOrderButton;
    private TaskScanButtonEntity produceButton;
    private TaskScanButtonEntity qualityRecordButton;
    private TaskScanButtonEntity qualityInspectionButton;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_scan;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        productPicView = findViewById(R.id.iv_pic);
        productPicLayout = findViewById(R.id.cl_product_pic);
        buttonRecyclerView = findViewById(R.id.rv_button);
        productNameView = findViewById(R.id.tv_product_name);
        hasteView = findViewById(R.id.iv_haste);
        handUpView = findViewById(R.id.tv_hand_up);
        stateDescView = findViewById(R.id.tv_state_desc);
        infoRecyclerView = findViewById(R.id.rv_info);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        // Needs buttonAdapter to exist already; it is created in initData, so wiring this before
        // initData would fail on a null adapter.
        buttonAdapter.setOnItemClickListener(this::onButtonClick);
        productPicLayout.setOnClickListener(this::onProductPicClick);
    }

    @Override
    public void initData() {
        // If the extra is missing, taskGroup stays null and the refreshView call below fails on
        // it.
        taskGroup = (GetAllMacTaskListDynamicEntity.GroupsEntity) getIntent().getSerializableExtra("taskData");

        detailButton = new TaskScanButtonEntity(getString(R.string.detail_label), R.drawable.ic_xiangqing_30);
        cutOrderButton = new TaskScanButtonEntity(getString(R.string.cut_order), R.drawable.ic_qiedan_30);
        produceButton = new TaskScanButtonEntity(getString(R.string.produce_text), R.drawable.ic_shengchanbaogong_30);
        qualityRecordButton = new TaskScanButtonEntity(getString(R.string.quality_record_text), R.drawable.ic_cipinjilu_30);
        qualityInspectionButton = new TaskScanButtonEntity(getString(R.string.quality_inspection), R.drawable.ic_zhijian_30);

        // The adapter wraps the still-empty buttons list. Entries arrive later through the
        // permission and app-sort callbacks, which notify the adapter.
        buttonAdapter = new TaskScanButtonAdapter(this, buttons);
        buttonRecyclerView.setAdapter(buttonAdapter);

        // Starts with no rows; refreshView supplies the task's content list.
        contentAdapter = new MachineTaskContentAdapter(null);
        infoRecyclerView.setAdapter(contentAdapter);

        refreshView();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void initViews() {
        super.initViews();

        // Without function permission data the method returns before any request. In that case no
        // buttons are added at all, not even the app-sort ones, because loadButtonsByAppSort is
        // only reached from addPermittedButtons.
        PermissionModal.FunctionBean functionsBean = ButtonPermissionUtils.getFunctions();
        if (functionsBean == null) {
            return;
        }

        String detail = functionsBean.getTaskOrder().getSee();
        String cutOrder = functionsBean.getTaskOrder().getCut();
        // Both permission codes are checked in one call. The callback receives the granted results
        // and decides which of the two buttons to show.
        ButtonPermissionUtils.hasPermission(this, results -> addPermittedButtons(detail, cutOrder, results), detail, cutOrder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when returning from the detail, machine, report-work and quality screens, so the
        // task shown reflects changes made there.
        if (!firstResume) {
            refreshTask();
        } else {
            firstResume = false;
        }
    }

    private void refreshTask() {
        // Looks the task up again by its number. The result has the same type as the intent extra,
        // so it can replace taskGroup directly.
        Api.getApi1()
                .scanCodeGetTask(UserUtils.getKey(), taskGroup.getTaskNo())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity.GroupsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable GetAllMacTaskListDynamicEntity.GroupsEntity result) {
                        // A null result closes the screen only for a successful code. Code 6
                        // closes it even when a result is present.
                        if (resultCode == 6 || (resultCode >= 1 && result == null)) {
                            ToastUtils.showNormalToast(getString(R.string.task_order_deleted));
                            closeAct();
                            return;
                        }
                        // A failing code leaves the current task shown
                        // unchanged.
                        if (resultCode < 1) {
                            return;
                        }

                        // Replaces the whole task and re-renders it; the button list is not
                        // rebuilt.
                        taskGroup = result;
                        refreshView();
                    }
                }.setLoadingView(null));
    }

    private void addPermittedButtons(String detail, String cutOrder, List results) {
        // Each granted code adds its button. If neither is granted, the adapter is not notified
        // here, and the app-sort request still follows.
        if (ButtonPermissionUtils.hasPermissionInResult(detail, results)) {
            buttons.add(detailButton);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(cutOrder, results)) {
            buttons.add(cutOrderButton);
        }

        if (buttons.size() > 0) {
            buttonAdapter.notifyDataSetChanged();
        }
        // Starting the sort request only here ensures its buttons are appended after the
        // permission buttons.
        loadButtonsByAppSort();
    }

    private void loadButtonsByAppSort() {
        Api.getApi1().getTableAppSort(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<TableAppSortEntity>(this, getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void dispose(int resultCode, TableAppSortEntity result) {
                        // A failed request or a missing result leaves only the permission buttons.
                        if (resultCode < 1 || result == null) {
                            return;
                        }
                        // The sort string is split on commas and each entry is compared exactly.
                        // So "2,10,16" yields produce, quality record and quality inspection,
                        // always in that order whatever the order in the string, while an entry "
                        // 10" with a space would not match "10".
                        List<String> codes = Arrays.asList(result.getWorkAppIdSort().split(","));
                        // 生产报工
                        if (codes.contains("10")) {
                            buttons.add(produceButton);
                        }
                        // 质量记录
                        if (codes.contains("2")) {
                            buttons.add(qualityRecordButton);
                        }
                        // 质检
                        if (codes.contains("16")) {
                            buttons.add(qualityInspectionButton);
                        }

                        buttonAdapter.notifyDataSetChanged();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void refreshView() {
        // Size is scaled from a 1080 by 520 base, and the placeholder shows while the picture
        // loads.
        OSSGlide.with(this)
                .load(taskGroup.getProductPic())
                .override(ScreenUtils2.scale(1080), ScreenUtils2.scale(520))
                .placeholder(R.drawable.ic_suliao_100)
                .into(productPicView);

        productNameView.setText(ResourceUtils.getStringOrEmpty(taskGroup.getName()));

        // hasteView follows isPurge alone, independent of suspension and status.
        hasteView.setVisibility(taskGroup.isPurge() ? View.VISIBLE : View.GONE);
        // A suspended task shows the hand-up label instead of the status label. The status is
        // still bound below, so it is already correct if a later refresh clears the suspension.
        handUpView.setVisibility(taskGroup.isWhetherToSuspend() ? View.VISIBLE : View.GONE);
        stateDescView.setVisibility(taskGroup.isWhetherToSuspend() ? View.GONE : View.VISIBLE);
        bindStatus(stateDescView, taskGroup.getTaskStatus());
        // Replaces the info rows with the task's content on every render.
        contentAdapter.setList(taskGroup.getTaskListContent());
    }

    /**
     * Maps status codes to text, colour and border. "0" and "1" are both yellow, with "0" on a
     * dashed border, "2" is green and "3" uses text_color_bf with a black border. Any other value
     * clears only the text, so the colour and background from an earlier binding stay on the view.
     */
    private void bindStatus(TextView stateDescView, String status) {
        if ("0".equals(status)) {
            stateDescView.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            stateDescView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDescView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(status)) {
            stateDescView.setText(ResourceUtils.getString(R.string.task_status_check_done));
            stateDescView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDescView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(status)) {
            stateDescView.setText(ResourceUtils.getString(R.string.produce_now));
            stateDescView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateDescView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(status)) {
            stateDescView.setText(ResourceUtils.getString(R.string.produce_done));
            stateDescView.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateDescView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateDescView.setText(null);
        }
    }

    /**
     * clickTarget 1 comes from the cut-order button and 2 from the produce button; any other value
     * makes the response do nothing. The lookup supplies the machine, state, tour and
     * production-record data used below.
     */
    private void navigateTask(int clickTarget) {
        Api.getApi1()
                .taskNavigate(UserUtils.getKey(), taskGroup.getTaskNo())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<TaskNavigateEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable TaskNavigateEntity result) {
                        super.dispose(resultCode, result);
                        if (resultCode < 1 || result == null) {
                            return;
                        }

                        if (clickTarget == 1) {
                            // Machine details open only when the function item with code "12"
                            // exists and is enabled. Otherwise a toast asks the user to open the
                            // home task page first.
                            FunctionItem item = RecordRepository.findByCode("12");
                            if (item != null && item.isEnabled()) {
                                Intent intent = new Intent(context, GF_MachineDetailsActivity.class);
                                intent.putExtra("macId", result.getMacId());
                                intent.putExtra("macName", result.getMacName());
                                intent.putExtra("macType", result.getMacType());
                                intent.putExtra("taskScan", true);
                                intent.putExtra("taskNo", taskGroup.getTaskNo());
                                intent.putExtra("taskStatus", result.getTaskState());
                                // Request code 2 marks this return, as opposed to the detail
                                // screen (1) and the report-work screens (3).
                                startActWithIntentForResult(intent, 2);
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.please_open_the_home_task_page_before_using_this_function));
                            }
                        } else if (clickTarget == 2) {
                            // The decision uses the state from this fresh lookup, not taskGroup's
                            // status; state 0 blocks reporting with a toast.
                            if (result.getTaskState() == 0) {
                                ToastUtils.showNormalToast(getString(R.string.task_order_not_started));
                                return;
                            }

                            // With no production record yet, the entry-mode lookup decides which
                            // no-record report screen opens. Otherwise the report list opens,
                            // seeded with that first record.
                            if (result.getProductionRecord() == null) {
                                fetchReportEntryMode(result.getTourId());
                            } else {
                                Intent intent = new Intent(context, GF_ReportWorkListActivity.class);
                                intent.putExtra("taskScan", true);
                                intent.putExtra("taskNo", taskGroup.getTaskNo());
                                intent.putExtra("productName", taskGroup.getProductName());
                                intent.putExtra("firstTaskRecord", result.getProductionRecord());
                                intent.putExtra("tour", result.getTourId());
                                startActWithIntentForResult(intent, 3);
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void fetchReportEntryMode(String tourId) {
        Api.getApi1().getProduceReportEntryMode(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<String>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<String> result) {
                        super.dispose(resultCode, result);
                        // A failing code opens no report screen.
                        if (resultCode < 1) {
                            return;
                        }

                        // The user's last mode wins if the server still offers it; otherwise the
                        // first offered mode is used, and an empty or null list gives "0".
                        // Example: offered ["0","2"] with last mode "2" gives "2", and with last
                        // mode "1" gives "0".
                        String reportWordMode = null;
                        if (result != null && result.size() != 0) {
                            for (String s : result) {
                                if (s.equals(UserUtils.getLastReportWordMode())) {
                                    reportWordMode = UserUtils.getLastReportWordMode();
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(reportWordMode)) {
                                reportWordMode = result.get(0);
                            }
                        } else {
                            reportWordMode = "0";
                        }

                        // "0" and any unrecognised mode both reach the default screen in
                        // openReportWork.
                        openReportWork(reportWordMode, tourId, result == null ? "[]" : GlobalGson.GSON.toJson(result));
                    }
                });
    }

    private void openReportWork(String reportWordMode, String tourId, String entryMode) {
        Intent intent;
        // "1" opens the weighing screen, "2" the box screen, and anything else, including "0" and
        // null, the default screen. All three receive the same task number, tour and product name,
        // and use request code 3 like the report list.
        if ("1".equals(reportWordMode)) {
            // 无记录报工-称重模式
            intent = new Intent(context, GF_NoRecordReportWorkForWeightActivity.class);
            intent.putExtra("taskScan", true);
            intent.putExtra("taskNo", taskGroup.getTaskNo());
            intent.putExtra("tour", tourId);
            intent.putExtra("productName", taskGroup.getProductName());
        } else if ("2".equals(reportWordMode)) {
            // 无记录报工-箱报工模式
            intent = new Intent(context, GF_NoRecordReportWorkForBoxActivity.class);
            intent.putExtra("taskScan", true);
            intent.putExtra("taskNo", taskGroup.getTaskNo());
            intent.putExtra("tour", tourId);
            intent.putExtra("productName", taskGroup.getProductName());
        } else {
            // 无记录报工-默认模式
            intent = new Intent(context, GF_NoRecordReportWorkActivity.class);
            intent.putExtra("taskScan", true);
            intent.putExtra("taskNo", taskGroup.getTaskNo());
            intent.putExtra("tour", tourId);
            intent.putExtra("productName", taskGroup.getProductName());
        }
        startActWithIntentForResult(intent, 3);
    }

    private void openQualityInspection(GetAllMacTaskListDynamicEntity.GroupsEntity taskData) {
        // Converts this screen's four status values into three: "0" and "1" become "0", "2"
        // becomes "1", "3" becomes "2", and any other value leaves it null.
        String taskStatus = taskData.getTaskStatus();
        String convertedStatus = null;
        if ("0".equals(taskStatus) || "1".equals(taskStatus)) {// 待质检、已质检
            convertedStatus = "0";
        } else if ("2".equals(taskStatus)) { // 正在生产
            convertedStatus = "1";
        } else if ("3".equals(taskStatus)) {// 结束生产
            convertedStatus = "2";
        }

        Intent intent = new Intent(context, GF_QualityInspectionActivity.class);
        intent.putExtra("deviceId", taskData.getMacId());
        intent.putExtra("deviceName", taskData.getMacName());
        intent.putExtra("isOpenFromScanTask", true);
        TasksOnMacResult data = new TasksOnMacResult();
        data.setTaskNo(taskData.getTaskNo());
        data.setPlanNo(taskData.getPlanNo());
        data.setTaskStatus(convertedStatus);
        data.setProductName(taskData.getProductName());
        intent.putExtra("taskData", data);
        // Started without a request code, so the task is brought up to date only by the refresh in
        // onResume.
        startActWithIntent(intent);
    }

    private void openQualityRecord(GetAllMacTaskListDynamicEntity.GroupsEntity taskData) {
        // 任务单未开工时不能查看质量记录
        if (taskData.getFinishQty() == 0) {
            ToastUtils.showNormalToast(getString(R.string.task_order_not_started));
        } else {
            Intent intent = new Intent(context, GF_QualityRecordActivity.class);
            intent.putExtra("isOpenFromScanTask", true);
            // Machine, task, plan and product identifiers travel together in one
            // BadRecordParamEntity under "qualityInspectionOpenData".
            BadRecordParamEntity openData = new BadRecordParamEntity();
            openData.setMacId(taskData.getMacId());
            openData.setMacName(taskData.getMacName());
            openData.setTaskNo(taskData.getTaskNo());
            openData.setPlaNo(taskData.getPlanNo());
            openData.setProductName(taskData.getProductName());

            intent.putExtra("qualityInspectionOpenData", openData);
            startActWithIntent(intent);
        }
    }

    /**
     * 处理返回按钮点击事件
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 处理按钮点击事件
     */
    private void onButtonClick(View v, int position) {
        // Takes the clicked entry from the adapter's data and matches it by reference, not by
        // label text, so changing the label strings does not change routing.
        TaskScanButtonEntity button = buttonAdapter.getData().get(position);
        if (detailButton == button) {
            Intent intent = new Intent(context, GF_TaskDetailsHomeActivity.class);
            intent.putExtra("taskNo", taskGroup.getTaskNo());
            // The detail screen returns with request code 1; the task is re-fetched on resume
            // either way.
            startActWithIntentForResult(intent, 1);
        } else if (cutOrderButton == button) {
            navigateTask(1);
        } else if (produceButton == button) {
            navigateTask(2);
        } else if (qualityRecordButton == button) {
            openQualityRecord(taskGroup);
        } else if (qualityInspectionButton == button) {
            openQualityInspection(taskGroup);
        }
    }

    private void onProductPicClick(View v) {
        // Previews the same picture URL shown in the header, anchored to productPicView, with a
        // larger placeholder than the header uses.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(taskGroup.getProductPic()))
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .showFromView(productPicView);
    }
}
