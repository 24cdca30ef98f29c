/*
 * Hosts the screen where one quality inspection is created and filled in for a chosen device and
 * task. initData sets up the screen and opens the device-and-task chooser; a chosen task creates
 * an inspection through addInspectionRecord, whose id drives loadInspectionDetails. That call
 * fills the conclusion buttons, remarks, custom items and the list of check records, and
 * showRecord shows one record's items, caching each list by record id. Unsaved edits in both
 * adapters and in the note are batched by buildSaveRequest and sent when leaving a record,
 * switching inspection, finishing or exiting. Picking a conclusion saves it at once, together with
 * the current note text.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkArtDataActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述： 添加质检，首件检验
 */
public class GF_AddQualityInspectionActivity extends BaseOrientationActivity {
    /**
     * 检验类型：0：首件检验    1：巡检  4：其他巡检  5:终检
     */
    private int checkStatus;
    /**
     * Device id and name come from the launch intent, are replaced by each chooser result, and are
     * sent back to the chooser when it reopens.
     */
    private String deviceId;
    private String deviceName;
    /**
     * Only the task number and product name are read here; the object itself is forwarded to the
     * chooser when the screen was opened from a scanned task.
     */
    private TasksOnMacResult taskData;
    /**
     * When true, each chooser intent also carries the chosen device, the task data and this flag.
     */
    private boolean openedFromScanTask;
    private QualityInspectionItemListAdapter itemAdapter;
    /**
     * Stays null until addInspectionRecord returns a record id; every inspection request on this
     * screen sends it.
     */
    private String qualityInspectionId;
    /**
     * Starts from the launch task data and is replaced by the task number in the loaded details;
     * the work-art screen receives it.
     */
    private String taskNo;
    /**
     * Filled from the details' root node check item groups, then grown or shrunk locally after
     * each successful add or delete call; currentIndex points into it.
     */
    private List<SendCheckItemEntity> checkRecords;
    /**
     * View id of the checked conclusion button, or -1 when none is checked; a failed conclusion
     * save puts the group back to this id.
     */
    private transient @IdRes
    int checkedButtonId = -1;

    /**
     * Conclusion id last confirmed by the server, or null; it is sent along with remarks in the
     * batched save.
     */
    private String selectedConclusionId;
    /**
     * savedRemarks holds the remarks last loaded or saved, and pendingRemarks holds note text not
     * yet saved, or null when nothing differs.
     */
    private String savedRemarks;
    private String pendingRemarks;
    /**
     * Item lists keyed by inspection record id. Only non-empty lists are stored, the whole map is
     * cleared when details reload, and a record's entry is dropped when it is left with unsaved
     * edits.
     */
    private Map<String, List<QualityInspectionItemEntity>> cachedItemsByRecord;
    /**
     * Holds the custom items from the details; it is built with true as its third argument, while
     * itemAdapter gets false.
     */
    private QualityInspectionItemListAdapter customAdapter;
    /**
     * Index of the shown record; it changes only when showRecord is given an index inside the
     * list.
     */
    private int currentIndex = 0;
    private TitleBar titleBar;
    private RadioGroup conclusionGroup;
    private ExtendEditText noteEditText;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView currentIndexText;
    private TextView totalCountText;
    private Button finishButton;
    private LinearLayout rootLayout;
    private ImageView addButton;
    private ImageView deleteButton;
    private RecyclerView itemRecyclerView;
    private RecyclerView customRecyclerView;
    private TextView checkTypeText;
    private RelativeLayout deviceLayout;
    private TextView deviceText;
    private RelativeLayout taskLayout;
    private TextView taskText;

    /**
     * Reads the launch extras, labels the screen by check type, attaches both adapters and always
     * ends by opening the chooser with request code 2. The views bound in initView must already
     * exist, since deviceText and taskText are written here.
     */
    @Override
    public void initData() {
        // A missing extra defaults to 1, which gets the plain inspection label below.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        openedFromScanTask = getIntent().getBooleanExtra("isOpenFromScanTask", false);
        taskData = (TasksOnMacResult) getIntent().getSerializableExtra("taskData");
        taskNo = taskData == null ? null : taskData.getTaskNo();
        // Shows only the product name until the chooser returns; onActivityResult then shows plan
        // number and product name together.
        taskText.setText(taskData == null ? null : taskData.getProductName());

        cachedItemsByRecord = new HashMap<>();
        deviceText.setText(deviceName);
        // Status 0, 4 and 5 each have their own label; every other value, including 1, falls back
        // to the inspection label.
        if (checkStatus == 0) {
            checkTypeText.setText(getString(R.string.first_quality_inspection));
        } else if (checkStatus == 4) {
            checkTypeText.setText(getString(R.string.other_label));
        } else if (checkStatus == 5) {
            checkTypeText.setText(getString(R.string.end_inspection_label));
        } else {
            checkTypeText.setText(getString(R.string.inspection_label));
        }

        // Only the main list gets an empty view; the custom list is instead hidden when it is
        // empty after details load.
        itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, itemRecyclerView));
        itemAdapter.setEditable(true);
        itemRecyclerView.setAdapter(itemAdapter);

        customAdapter = new QualityInspectionItemListAdapter(this, null, true);
        customAdapter.setEditable(true);
        customRecyclerView.setAdapter(customAdapter);

        // The three branches differ only in extras: a scanned task sends the device, the task data
        // and the flag; a known device id sends the device; otherwise only the check status is
        // sent. Every branch uses request code 2, which onActivityResult turns into a new
        // inspection.
        if (openedFromScanTask) {
            Intent chooserIntent = new Intent(context, GF_ChooseDeviceAndTaskActivity.class);
            chooserIntent.putExtra("chosenDeviceId", deviceId);
            chooserIntent.putExtra("chosenDeviceName", deviceName);
            chooserIntent.putExtra("checkStatus", checkStatus);
            chooserIntent.putExtra("isOpenFromScanTask", openedFromScanTask);
            chooserIntent.putExtra("chosenTaskData", taskData);
            startActWithIntentForResult(chooserIntent, 2);
        } else if (!TextUtils.isEmpty(deviceId)) {
            Intent chooserIntent = new Intent(context, GF_ChooseDeviceAndTaskActivity.class);
            chooserIntent.putExtra("chosenDeviceId", deviceId);
            chooserIntent.putExtra("chosenDeviceName", deviceName);
            chooserIntent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(chooserIntent, 2);
        } else {
            Intent chooserIntent = new Intent(context, GF_ChooseDeviceAndTaskActivity.class);
            chooserIntent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(chooserIntent, 2);
        }
    }

    /**
     * Wires every click, focus and text listener; it uses the adapters, so it must run after
     * initData has created them.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(this::openWorkArtData);
        deviceLayout.setOnClickListener(this::openDeviceChooser);
        taskLayout.setOnClickListener(this::openTaskChooser);
        noteEditText.setOnFocusChangeListener(this::onNoteFocusChanged);
        itemAdapter.setOnFocusChangeListener(this::onItemListFocusChanged);
        customAdapter.setOnFocusChangeListener(this::onCustomListFocusChanged);
        noteEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Only text that differs from the last saved remarks becomes pending, so
                // pendingRemarks stays null until the note is actually changed, and goes back to
                // null when the note is put back to the saved remarks.
                if (!text.equals(savedRemarks)) {
                    pendingRemarks = text;
                } else {
                    pendingRemarks = null;
                }
            }
        });
        finishButton.setOnClickListener(this::onFinishClicked);
        prevButton.setOnClickListener(this::onPrevRecordClicked);
        nextButton.setOnClickListener(this::onNextRecordClicked);
        addButton.setOnClickListener(this::onAddRecordClicked);
        deleteButton.setOnClickListener(this::onDeleteRecordClicked);
        itemAdapter.setOnItemClickListener(this::onItemClicked);

    }

    /**
     * Binds every view field used elsewhere; nested scrolling is turned off on both lists.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        noteEditText = findViewById(R.id.et_note);
        prevButton = findViewById(R.id.iv_left2);
        nextButton = findViewById(R.id.iv_right2);
        currentIndexText = findViewById(R.id.tv_current);
        totalCountText = findViewById(R.id.tv_total);
        finishButton = findViewById(R.id.btn_finish);
        rootLayout = findViewById(R.id.ll_root);
        addButton = findViewById(R.id.iv_add);
        deleteButton = findViewById(R.id.iv_delete);
        itemRecyclerView = findViewById(R.id.rv);
        customRecyclerView = findViewById(R.id.rv_custom);
        checkTypeText = findViewById(R.id.tv_check_type);
        deviceLayout = findViewById(R.id.rl_device);
        deviceText = findViewById(R.id.tv_device);
        taskLayout = findViewById(R.id.rl_task);
        taskText = findViewById(R.id.tv_task);

        itemRecyclerView.setNestedScrollingEnabled(false);
        customRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The title bar's left button goes through the same save-before-exit path as the back key.
     */
    private void onBackClicked(View v) {
        exitOrSave();
    }

    private void openWorkArtData(View v) {
        Intent intent = new Intent(context, GF_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void onAddRecordClicked(View v) {
        addCheckRecord();
    }

    /**
     * Does nothing without records or when currentIndex falls outside the list; otherwise it
     * deletes the shown record.
     */
    private void onDeleteRecordClicked(View v) {
        if (checkRecords == null || checkRecords.size() == 0 || currentIndex < 0 || currentIndex >= checkRecords.size()) {
            return;
        }
        deleteCheckRecord(checkRecords.get(currentIndex).getInspectionRecordId());
    }

    /**
     * Before opening an item, the custom list's pending input goes through autoSavePending. When
     * the clicked item itself has a pending edit, the main list's pending edits are saved first
     * and the item opens once that response arrives, whatever its code; otherwise autoSavePending
     * runs and the item opens at once.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        customAdapter.autoSavePending();
        QualityInspectionItemEntity entity = itemAdapter.getData().get(position);
        if (itemAdapter.hasPendingItem(entity.getItemId())) {
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object o) {
                            super.dispose(code, o);
                            openItemDetail(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            itemAdapter.autoSavePending();
            openItemDetail(entity);
        }
    }

    /**
     * Request 1 comes back from the item screens and reloads the details; request 2 comes back
     * from the chooser. Any result other than RESULT_OK is ignored.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Tells the caller that something changed even if this screen is later left
                // without further saves.
                setResult(RESULT_OK);
                loadInspectionDetails();
            } else if (requestCode == 2) {
                // An OK result for request 2 is expected to carry data; justOut closes this screen
                // instead of creating an inspection.
                boolean justOut = data.getBooleanExtra("justOut", false);
                if (justOut) {
                    closeAct();
                } else {
                    deviceId = data.getStringExtra("returnChosenDeviceId");
                    deviceName = data.getStringExtra("returnChosenDeviceName");
                    String taskNo = data.getStringExtra("returnChosenTaskNo");
                    String planNo = data.getStringExtra("returnChosenPlanNo");
                    String productName = data.getStringExtra("returnChosenProductName");
                    String ruleId = data.getStringExtra("returnChosenTemplateId");

                    deviceText.setText(deviceName);
                    // Plan number and product name are joined with a bar, so plan "P01" and
                    // product "Bolt" show as "P01 | Bolt".
                    taskText.setText(planNo + " | " + productName);
                    // The check type sent follows checkStatus: 0 sends "0", 1 sends "1", 5 sends
                    // "3", and every other status sends "2" together with the chosen template id
                    // as ruleId.
                    if (checkStatus == 0) {
                        addInspectionRecord(taskNo, "0", null);
                    } else if (checkStatus == 1) {
                        addInspectionRecord(taskNo, "1", null);
                    } else if (checkStatus == 5) {
                        addInspectionRecord(taskNo, "3", null);
                    } else {
                        addInspectionRecord(taskNo, "2", ruleId);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitOrSave();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_quality_inspection;
    }

    /**
     * Unlike openTaskChooser, the current device is sent only for a scanned task; both use request
     * code 2.
     */
    private void openDeviceChooser(View v) {
        Intent intent = new Intent(context, GF_ChooseDeviceAndTaskActivity.class);
        intent.putExtra("checkStatus", checkStatus);
        if (openedFromScanTask) {
            intent.putExtra("chosenDeviceId", deviceId);
            intent.putExtra("chosenDeviceName", deviceName);
            intent.putExtra("isOpenFromScanTask", openedFromScanTask);
            intent.putExtra("chosenTaskData", taskData);
        }
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Always sends the current device, so the chooser can list that device's tasks; task data goes
     * along only for a scanned task.
     */
    private void openTaskChooser(View v) {
        Intent intent = new Intent(context, GF_ChooseDeviceAndTaskActivity.class);
        intent.putExtra("chosenDeviceId", deviceId);
        intent.putExtra("chosenDeviceName", deviceName);
        intent.putExtra("checkStatus", checkStatus);
        if (openedFromScanTask) {
            intent.putExtra("isOpenFromScanTask", true);
            intent.putExtra("chosenTaskData", taskData);
        }
        startActWithIntentForResult(intent, 2);
    }


    /**
     * Runs autoSavePending on both lists, then refuses to go on without a selected conclusion. The
     * confirm text depends on checkStatus, and confirming resaves the conclusion with
     * finishAfterSave set, which leads into finishInspection.
     */
    private void onFinishClicked(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        if (TextUtils.isEmpty(selectedConclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }

        DialogUtils.showMsgDialog(this,
                checkStatus == 0 ? getString(R.string.confirm_finish_first_inspection_task_hint) : 5 == checkStatus ? getString(R.string.confirm_finish_end_check_task_hint) : 1 == checkStatus ? getString(R.string.confirm_finish_inspection_task_hint) : getString(R.string.confirm_finish_ohter_check_task_hint),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        saveConclusion(true, checkedButtonId, selectedConclusionId);
                    }
                });
    }

    /**
     * Going before the first record is not reachable from the UI, since updateNavigationButtons
     * disables this button at index 0.
     */
    private void onPrevRecordClicked(View v) {
        showRecord(currentIndex - 1);
    }

    /**
     * showRecord ignores an index at or past the end, so at the last record this changes nothing.
     */
    private void onNextRecordClicked(View v) {
        showRecord(currentIndex + 1);
    }

    /**
     * Runs inside the details request's map step and calls mapConclusionType on each custom item;
     * it returns the same response object, not a copy.
     */
    private static Response<QualityInspectionDetailResult> mapDetailConclusionTypes(Response res) throws Throwable {
        if (res.getData() != null && ((QualityInspectionDetailResult) res.getData()).getCustom() != null) {
            for (QualityInspectionItemEntity item : ((QualityInspectionDetailResult) res.getData()).getCustom()) {
                item.mapConclusionType();
            }
        }
        return res;
    }

    /**
     * Same as mapDetailConclusionTypes, but for each entry of a record's item list.
     */
    private static Response<List<QualityInspectionItemEntity>> mapItemConclusionTypes(Response res) throws Throwable {
        if (res.getData() != null) {
            for (QualityInspectionItemEntity item : ((List<QualityInspectionItemEntity>) res.getData())) {
                item.mapConclusionType();
            }
        }
        return res;
    }

    /**
     * Fetches the whole inspection and rebuilds the screen from it. The cache is cleared first, so
     * every record's items are fetched again after a reload.
     */
    private void loadInspectionDetails() {
        cachedItemsByRecord.clear();
        Api.getApi1().getInspectionDetails(UserUtils.getKey(), qualityInspectionId)
                .map(GF_AddQualityInspectionActivity::mapDetailConclusionTypes)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityInspectionDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable QualityInspectionDetailResult data) {
                        if (code < 1) {
                            return;
                        }
                        // Without data the form, the finish button and the title bar's right
                        // button are hidden and a toast is shown.
                        if (data == null) {
                            rootLayout.setVisibility(View.INVISIBLE);
                            finishButton.setVisibility(View.INVISIBLE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                        } else {
                            titleBar.getLlRight().setVisibility(View.VISIBLE);
                            rootLayout.setVisibility(View.VISIBLE);
                            finishButton.setVisibility(View.VISIBLE);
                            taskNo = data.getTaskNo();
                            // The note's text watcher compares against savedRemarks, so it has to
                            // be set before the note text; in the opposite order the loaded
                            // remarks would count as pending.
                            savedRemarks = data.getRemarks();
                            noteEditText.setText(data.getRemarks());
                            // Must be set before showConclusionOptions, which finds the matching
                            // button by comparing against this id.
                            selectedConclusionId = data.getConclusionId();
                            showConclusionOptions(data.getOptionalConclusion());
                            if (selectedConclusionId != null) {
                                // Reused buttons keep the ids they were first built with, so the
                                // button is checked by the id showConclusionOptions found for it.
                                conclusionGroup.check(checkedButtonId);
                            }
                            customAdapter.setCheckId(qualityInspectionId);
                            customAdapter.setList(data.getCustom());
                            if (customAdapter.getData().size() > 0) {
                                customRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                customRecyclerView.setVisibility(View.GONE);
                            }
                            // Shows the first record, or zero counts when the list is empty or
                            // null.
                            checkRecords = data.getRootNodeCheckItemGroup();
                            showRecord(0);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Closes at once when nothing is pending. Otherwise it saves every pending part in one batch:
     * on success it sets RESULT_OK and closes, and on failure it asks the user whether to exit
     * anyway or try again.
     */
    private void exitOrSave() {
        if (!hasPendingChanges()) {
            closeAct();
            return;
        }

        saveThen(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> res) {
                super.dispose(code, res);
                if (code < 1) {
                    showSaveFailedDialog();
                } else {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Moves the batched save onto the io-to-main schedulers and hands the single combined response
     * to the given observer.
     */
    private void saveThen(ResponseObserver<Object> observer) {
        buildSaveRequest().compose(RxSchedulers.ioToMain()).subscribe(observer);
    }

    /**
     * Sends pending edits without a loading view and only logs the outcome. buildSaveRequest reads
     * pendingRemarks and calls each adapter's buildSaveObservable before this returns; showRecord
     * and addInspectionRecord clear pending state right after this call.
     */
    private void savePendingQuietly() {
        if (!hasPendingChanges()) {
            return;
        }
        ResponseObserver<Object> observer = new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> res) {
                super.dispose(code, res);
                if (code < 1) {
                    return;
                }
                // The log counts a null response or code "1" as success.
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + ((res == null || "1".equals(res.getCode())) ? "success" : "false"));
            }
        };
        saveThen(observer);
    }

    /**
     * True when either list holds unsaved input or the note differs from the saved remarks.
     */
    private boolean hasPendingChanges() {
        return itemAdapter.hasPending() || customAdapter.hasPending() || pendingRemarks != null;
    }

    /**
     * Collects up to three requests in a fixed order: main list, custom list, then remarks with
     * the selected conclusion. Observable.zip waits for all of them and emits one combined
     * response. The list is never empty here, because every caller first checks hasPendingChanges.
     */
    private Observable<Response<Object>> buildSaveRequest() {
        List<Observable<Response<Object>>> list = new ArrayList<>();
        boolean hasInputConclusion = false;
        // index of the last request added; it is the conclusion request when one is added
        int inputConclusionIndex;
        if (itemAdapter.hasPending()) {
            list.add(itemAdapter.buildSaveObservable());
            inputConclusionIndex = 0;
        } else {
            inputConclusionIndex = -1;
        }
        // Example: with nothing pending in the main list but pending custom items and remarks, the
        // index goes from -1 to 0 to 1, and the remarks request sits at position 1.
        if (customAdapter.hasPending()) {
            inputConclusionIndex++;
            list.add(customAdapter.buildSaveObservable());
        }
        if (pendingRemarks != null) {
            inputConclusionIndex++;
            list.add(Api.getApi1()
                    .saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId,
                            selectedConclusionId, pendingRemarks));
            hasInputConclusion = true;
        }
        // Copies into effectively final locals so the zip lambda can capture them; sentRemarks
        // freezes the text this batch sends.
        int finalInputConclusionIndex = inputConclusionIndex;
        boolean finalHasInputConclusion = hasInputConclusion;
        String sentRemarks = pendingRemarks;
        return Observable.zip(list, os -> combineSaveResults(list, finalInputConclusionIndex, finalHasInputConclusion, sentRemarks, os));
    }

    /**
     * Turns the zipped responses into one response with code "1" only when every element is a
     * Response with code "1", and "0" otherwise.
     */
    private Response combineSaveResults(List list, int inputConclusionIndex, boolean finalHasInputConclusion, String sentRemarks, Object[] os) throws Throwable {
        Response res = new Response();
        // A size mismatch or an empty result counts as failure without looking at any element.
        if (os.length == 0 || os.length != list.size()) {
            res.setCode("0");
            return res;
        }
        boolean allSuccess = true;
        // Example: codes "1", "0", "1" with remarks at index 2 give an overall "0", yet the
        // remarks still move to saved because their own request succeeded.
        for (int i = 0; i < os.length; i++) {
            Object processItem = os[i];
            if (processItem instanceof Response && "1".equals(((Response) processItem).getCode())) {
                // Remarks move from pending to saved only when their own request returned code
                // "1". If that request failed they stay pending and the next save sends them
                // again, whatever the other requests returned. The fields are set on the main
                // thread, where the note's text watcher writes them, and the note stays pending
                // while its text differs from the remarks sent.
                if (i == inputConclusionIndex && finalHasInputConclusion) {
                    runOnUiThread(() -> {
                        savedRemarks = sentRemarks;
                        String shownRemarks = noteEditText.getText().toString();
                        pendingRemarks = shownRemarks.equals(sentRemarks) ? null : shownRemarks;
                    });
                }
            } else {
                allSuccess = false;
            }
        }
        res.setCode(allSuccess ? "1" : "0");
        return res;
    }

    /**
     * The left button closes without saving; the right one calls exitOrSave again, so the user can
     * retry until the save works or choose to leave.
     */
    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        exitOrSave();
                    }
                });
    }

    /**
     * Focusing the note clears the focused item in both lists, so only one input is focused at a
     * time.
     */
    private void onNoteFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
            customAdapter.clearFocusedItem();
        }
    }

    /**
     * Focus in the main list clears the custom list's focused item; onCustomListFocusChanged does
     * the reverse.
     */
    private void onItemListFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            customAdapter.clearFocusedItem();
        }
    }

    private void onCustomListFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
        }
    }

    /**
     * Listener for reused conclusion buttons. Both lists' pending input goes through
     * autoSavePending, then the choice is saved; clicking the conclusion that is already selected
     * sends null, which clears the conclusion.
     */
    private void onConclusionSelected(View button) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String conclusionId = (String) button.getTag();
        boolean alreadySelected = conclusionId != null && conclusionId.equals(selectedConclusionId);
        saveConclusion(false, button.getId(), alreadySelected ? null : conclusionId);
    }

    /**
     * Listener for newly built buttons, with the same toggle rule: tapping the selected conclusion
     * "A" again sends null, and tapping "B" sends "B".
     */
    private void onConclusionButtonClicked(View button) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String conclusionId = (String) button.getTag();
        boolean alreadySelected = conclusionId != null && conclusionId.equals(selectedConclusionId);
        saveConclusion(false, button.getId(), alreadySelected ? null : conclusionId);
    }


    /**
     * Saves the conclusion together with the full current note text. checkedButtonId and
     * selectedConclusionId change only after the server accepts, so a failed save can restore the
     * previous check in the group.
     */
    private void saveConclusion(boolean finishAfterSave, @IdRes int selectedId, String newConclusionId) {
        // The delayed progress dialog is closed on failure, on a plain success, or, when
        // finishing, by finishInspection.
        delayShowPd(getString(R.string.please_wait));
        String remarks = noteEditText.getText().toString();
        Api.getApi1()
                .saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId,
                        newConclusionId, remarks)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            cancelDelayShowPd();
                            // The click has already moved the group's check, so a failed save
                            // clears it when nothing was selected before, or re-checks the
                            // previously checked button.
                            if (selectedConclusionId == null) {
                                conclusionGroup.clearCheck();
                                checkedButtonId = -1;
                            } else {
                                conclusionGroup.check(checkedButtonId);
                            }
                            return;
                        }
                        // The full note text went with this request, so it is now the saved
                        // remarks; text typed while the request was on its way stays pending.
                        String shownRemarks = noteEditText.getText().toString();
                        pendingRemarks = shownRemarks.equals(remarks) ? null : shownRemarks;
                        savedRemarks = remarks;
                        // When finishing, the progress dialog stays open and the selection fields
                        // are left as they were, because the screen closes once ending succeeds.
                        if (finishAfterSave) {
                            finishInspection();
                        } else {
                            cancelDelayShowPd();
                            if (newConclusionId == null) {
                                conclusionGroup.clearCheck();
                                selectedConclusionId = null;
                                checkedButtonId = -1;
                            } else {
                                selectedConclusionId = newConclusionId;
                                checkedButtonId = selectedId;
                            }
                        }
                    }
                });
    }

    /**
     * Used after a batched save while finishing: if the combined response is not valid, it emits a
     * failed response with a save-failed message instead of the end request; otherwise it ends the
     * inspection.
     */
    private ObservableSource endIfResponseValid(Response res) throws Throwable {
        if (!res.isValid()) {
            Response failed = new Response();
            failed.setCode("0");
            failed.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
            return Observable.just(failed);
        }
        return Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
    }

    /**
     * Ends the inspection, first saving whatever is still pending; the ending step runs only after
     * that save's combined response is checked. saveConclusion has just sent the note text, so
     * pending remarks here can only be text typed during that request.
     */
    private void finishInspection() {
        Observable endObservable;
        if (hasPendingChanges()) {
            endObservable = buildSaveRequest().flatMap(res -> endIfResponseValid((Response) res));
        } else {
            endObservable = Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
        }
        Requester.request(endObservable)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        // Closes the progress dialog that saveConclusion opened, whether or not
                        // ending succeeded.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        // The success toast follows checkStatus in the same order as the confirm
                        // text in onFinishClicked.
                        ToastUtils.showNormalToast(checkStatus == 0 ? getString(R.string.finish_first_inspection_success) : 5 == checkStatus ? getString(R.string.finish_end_check_success) : 1 == checkStatus ? getString(R.string.finish_inspection_success) : getString(R.string.finish_other_check_success));
                        closeAct();
                    }
                });
    }

    /**
     * Shows one radio button per optional conclusion and checks the one matching
     * selectedConclusionId. It always starts from a cleared group with checkedButtonId -1, and
     * with no options it hides the group.
     */
    private void showConclusionOptions(List<QualityInspectionDetailResult.OptionalConclusionEntity> options) {
        int optionCount = options == null ? 0 : options.size();
        conclusionGroup.clearCheck();
        checkedButtonId = -1;
        if (optionCount == 0) {
            conclusionGroup.setVisibility(View.INVISIBLE);
            return;
        }

        conclusionGroup.setVisibility(View.VISIBLE);
        // When the option count equals the number of existing buttons, the buttons are reused in
        // order: only tag, text and listener change, while each keeps its id and background. For
        // example, three options and three buttons reuse them, but two options rebuild the group.
        if (optionCount == conclusionGroup.getChildCount()) {
            @IdRes Integer selectedButtonId = null;
            for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                RadioButton button = (RadioButton) conclusionGroup.getChildAt(i);
                QualityInspectionDetailResult.OptionalConclusionEntity option = options.get(i);
                button.setTag(option.getConclusionId());
                button.setText(option.getConclusionName());
                button.setOnClickListener(this::onConclusionSelected);
                if (option.getConclusionId() != null && option.getConclusionId().equals(selectedConclusionId)) {
                    selectedButtonId = button.getId();
                }
            }
            if (selectedButtonId != null) {
                checkedButtonId = selectedButtonId;
                conclusionGroup.check(selectedButtonId);
            }
            return;
        }

        // Otherwise every button is removed and rebuilt with pixel sizes converted from fixed dp
        // and sp values.
        conclusionGroup.removeAllViews();
        int horizontalPadding = ScreenUtils2.dpToPxInt(20);
        float textSize = ScreenUtils2.spToPx(31.0f);
        int buttonHeight = ScreenUtils2.dpToPxInt(65);
        int buttonMargin = ScreenUtils2.dpToPxInt(39);
        int minWidth = ScreenUtils2.dpToPxInt(130);
        @IdRes Integer selectedButtonId = null;
        for (int i = 0; i < optionCount; i++) {
            QualityInspectionDetailResult.OptionalConclusionEntity option = options.get(i);
            RadioButton button = new RadioButton(context);
            // The view id is the hash of the conclusion id. Conclusion ids must be non-null here,
            // and need distinct hash codes or two buttons share an id.
            button.setId(option.getConclusionId().hashCode());
            button.setTag(option.getConclusionId());
            button.setText(option.getConclusionName());
            // For the "hex" background type, the checked state is a rounded fill in the color
            // parsed from typeValue, falling back to the blue text color when it cannot be parsed;
            // the unchecked state uses the gray stroke drawable. Every other type uses the
            // gray-to-blue selector resource.
            if (!TextUtils.isEmpty(option.getBgType()) && "hex".equals(option.getBgType())) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(DisplayUtils.dp2px(context, 200.0f));
                gd.setColor(ResourceUtils.parseColorOrDefault(option.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));

                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, gd);

                button.setBackground(stateListDrawable);
            } else {
                button.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            }
            button.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Removing the button drawable leaves only the background to show the checked state.
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            button.setMinimumWidth(minWidth);

            // The margins are set after setLayoutParams on the same params object the button
            // holds, so they still apply when the button is added.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
            button.setLayoutParams(layoutParams);
            layoutParams.leftMargin = buttonMargin;
            layoutParams.setMarginStart(buttonMargin);

            conclusionGroup.addView(button);
            button.setOnClickListener(this::onConclusionButtonClicked);
            if (option.getConclusionId() != null && option.getConclusionId().equals(selectedConclusionId)) {
                selectedButtonId = button.getId();
            }
        }
        if (selectedButtonId != null) {
            checkedButtonId = selectedButtonId;
            conclusionGroup.check(selectedButtonId);
        }
    }

    /**
     * Asks the server for a new check record, with a null record id and "0"; the returned record
     * is appended and shown at once. A null record counts as a failed add.
     */
    private void addCheckRecord() {
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, null, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
                            return;
                        }
                        if (checkRecords == null) {
                            checkRecords = new ArrayList<>();
                        }
                        checkRecords.add(data);
                        showRecord(checkRecords.size() - 1);
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:add"));
    }

    /**
     * Deletes a record on the server with "1" and then removes the record at currentIndex. Example
     * with three records: deleting index 2 leaves two, and since 2 is not below 2 it shows index
     * 1; deleting index 0 shows index 0, the former second record.
     */
    private void deleteCheckRecord(String inspectionRecordId) {
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, inspectionRecordId, "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity data) {
                        if (code < 1) {
                            return;
                        }
                        if (checkRecords.size() > 0) {
                            checkRecords.remove(currentIndex);
                        }
                        if (checkRecords.size() <= currentIndex) {
                            showRecord(checkRecords.size() - 1);
                        } else {
                            showRecord(currentIndex);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:delete"));
    }

    /**
     * Creates an inspection for the chosen task and check type. Pending edits of the previous
     * inspection are sent first, while qualityInspectionId still holds the old id, because
     * savePendingQuietly builds its requests before returning. Pending state is then cleared and
     * the screen reloads for the new id.
     */
    private void addInspectionRecord(String taskNo, String checkType, String ruleId) {
        Api.getApi1().addInspectionOrFirstInspection(UserUtils.getKey(), taskNo, checkType, "1", ruleId, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddQualityInspectionResult data) {
                        if (code < 1) {
                            return;
                        }
                        savePendingQuietly();
                        pendingRemarks = null;
                        itemAdapter.clearPending();
                        customAdapter.clearPending();
                        // Without a returned record the id becomes null and the detail load runs
                        // with it.
                        qualityInspectionId = data == null ? null : data.getRecordId();
                        setResult(RESULT_OK);
                        loadInspectionDetails();
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setCloseLoadingStrategy(2));
    }

    /**
     * Fetches the items of one check record and shows them. Null or empty lists are not cached, so
     * that record is fetched again the next time it is shown.
     */
    private void loadItemsForRecord(String inspectionRecordId) {
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), "0", qualityInspectionId, inspectionRecordId, null)
                .map(GF_AddQualityInspectionActivity::mapItemConclusionTypes)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<QualityInspectionItemEntity> data) {
                        if (code < 1) {
                            return;
                        }
                        if (data != null && data.size() > 0) {
                            cachedItemsByRecord.put(inspectionRecordId, data);
                        }
                        itemAdapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Items with children open the child list with the item id as pid; other items open the detail
     * screen with the whole shown list and the item. Both use request code 1, so an OK result
     * reloads the details.
     */
    private void openItemDetail(QualityInspectionItemEntity data) {
        if (data.getHasChild()) {
            Intent intent = new Intent(context, GF_QualityInspectionItemActivity.class);
            intent.putExtra("pid", data.getItemId());
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, GF_QualityInspectionItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData", (ArrayList<QualityInspectionItemEntity>) itemAdapter.getData());
            intent.putExtra("data", data);
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * Switches the shown record. Pending edits of the record being left are sent quietly, the main
     * list's pending state is cleared and that record's cache entry is dropped, so it is fetched
     * again next time. The navigation buttons are updated even when the index is out of range, but
     * currentIndex and the list change only for a valid index.
     */
    private void showRecord(int index) {
        itemAdapter.clearFocusedItem();
        int count = checkRecords == null ? 0 : checkRecords.size();
        if (hasPendingChanges()) {
            savePendingQuietly();
            itemAdapter.clearPending();
            if (count > 0 && currentIndex < count) {
                cachedItemsByRecord.remove(checkRecords.get(currentIndex).getInspectionRecordId());
            }
        }
        String currentText = getString(R.string.index_inspection_record);
        String totalText = getString(R.string.total_inspection_record);
        // With no records both counters read 0 and the method stops after updating the buttons.
        if (count == 0) {
            currentIndexText.setText(String.format(currentText, 0));
            totalCountText.setText(String.format(totalText, 0));
        }
        updateNavigationButtons(index, count);
        if (count == 0 || index >= count) {
            return;
        }
        // Counters are 1-based: index 0 of three records shows 1 and 3.
        currentIndexText.setText(String.format(currentText, index + 1));
        totalCountText.setText(String.format(totalText, count));
        currentIndex = index;
        SendCheckItemEntity record = checkRecords.get(index);
        // A cached list is reused without a request; a cache miss loads from the server.
        List<QualityInspectionItemEntity> cachedItems = cachedItemsByRecord.get(record.getInspectionRecordId());
        if (cachedItems != null) {
            itemAdapter.setList(cachedItems);
            return;
        }
        loadItemsForRecord(record.getInspectionRecordId());
    }

    /**
     * Enables previous, next and delete from the position. One record or none disables all three,
     * so the last record cannot be deleted. With three records: index 0 enables only next, index 2
     * enables only previous, and index 1 enables both.
     */
    private void updateNavigationButtons(int index, int count) {
        if (count <= 1) {
            prevButton.setImageResource(R.drawable.left_circle_disable);
            prevButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.right_circle_disable);
            nextButton.setEnabled(false);
            deleteButton.setImageResource(R.drawable.bujian);
            deleteButton.setEnabled(false);
            return;
        }
        deleteButton.setImageResource(R.drawable.jian);
        deleteButton.setEnabled(true);
        if (index == 0) {
            prevButton.setImageResource(R.drawable.left_circle_disable);
            prevButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.right_circle_enable);
            nextButton.setEnabled(true);
        } else if (index >= count - 1) {
            prevButton.setImageResource(R.drawable.left_circle_enable);
            prevButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.right_circle_disable);
            nextButton.setEnabled(false);
        } else {
            prevButton.setImageResource(R.drawable.left_circle_enable);
            prevButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.right_circle_enable);
            nextButton.setEnabled(true);
        }
    }
}
