/*
 * Lets the user create a quality inspection and fill it in. Entry always opens a
 * device/task/procedure chooser, and its result creates the inspection on the server. The returned
 * record id then drives loading of details, check records and their items. Edits collect as
 * pending state in two item adapters and in pendingRemarks, and buildSaveObservable zips whatever
 * is pending into one combined save. That save runs before leaving, switching records, creating a
 * new inspection or finishing. Conclusion buttons save at once together with the current remarks,
 * and finishing saves the conclusion, then pending edits, then ends the inspection.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_WorkArtDataActivity;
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
import com.belnoria.xiaozhuge.module.qualityinspection.QualityInspectionItemListAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 新增质检
 *
 */
public class ASSY_AddQualityInspectionActivity extends BaseOrientationActivity {

    /**
     * View references bound in initView; initData and initEvent dereference several of them, so
     * they must be bound beforehand.
     */
    private TitleBar titleBar;
    private RadioGroup conclusionGroup;
    private ExtendEditText remarksEdit;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    private Button finishButton;
    private LinearLayout rootLayout;
    private ImageView addButton;
    private ImageView deleteButton;
    private RecyclerView itemRecycler;
    private RecyclerView customRecycler;
    private TextView checkTypeText;
    private RelativeLayout deviceLayout;
    private TextView deviceText;
    private RelativeLayout taskLayout;
    private TextView taskText;
    private RelativeLayout procedureLayout;
    private TextView procedureText;

    /**
     * Selection shared with the chooser screen. deviceId and deviceName start from the launching
     * intent and the rest come back in the request-code-2 result. taskNo, planNo and productName
     * are overwritten from the server whenever details load.
     */
    private String deviceId;
    private String deviceName;
    private String taskNo;
    private String planNo;
    private String productName;
    private String procedureId;

    /**
     * 质检记录 ID
     */
    private String qualityInspectionId;
    /**
     * 检验类型（0：首检，1：巡检，4：其他，5：结束检验）
     */
    private int checkStatus;

    /**
     * 当前所有点检记录
     */
    private List<SendCheckItemEntity> checkRecords;
    /**
     * 当前使用的质检项 adapter
     */
    private QualityInspectionItemListAdapter itemAdapter;
    /**
     * 自定义质检项 adapter
     */
    private QualityInspectionItemListAdapter customAdapter;
    /**
     * 已加载的点检项缓存
     */
    private Map<String, List<QualityInspectionItemEntity>> itemsCache;
    /**
     * 当前检验结论
     */
    private String conclusionId;
    /**
     * 当前备注
     */
    private String savedRemarks;
    /**
     * 当期点检信息
     */
    private int currentIndex = 0;
    /**
     * 待保存的备注文本；非 null 表示备注已修改但尚未保存
     */
    private String pendingRemarks;
    /**
     * Request code 1 returns from the item list or item detail screen opened by openItemDetail;
     * request code 2 returns from the device/task/procedure chooser. Results other than RESULT_OK
     * are ignored, so a cancelled chooser leaves the previous selection and inspection as they
     * were.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    // An item screen reported changes, so this screen's caller is told something
                    // changed and the whole detail reloads, which also clears the item cache so
                    // the edited record's items are fetched again.
                    setResult(RESULT_OK);
                    loadInspectionDetails();
                    break;
                case 2:
                    boolean justOut = data.getBooleanExtra("justOut", false);
                    // When the chooser returns justOut as true this screen closes as well;
                    // otherwise the chosen values replace the current selection and a new
                    // inspection is created.
                    if (justOut) {
                        closeAct();
                    } else {
                        deviceId = data.getStringExtra("returnChosenDeviceId");
                        deviceName = data.getStringExtra("returnChosenDeviceName");
                        taskNo = data.getStringExtra("returnChosenTaskNo");
                        planNo = data.getStringExtra("returnChosenPlanNo");
                        productName = data.getStringExtra("returnChosenProductName");
                        String templateId = data.getStringExtra("returnChosenTemplateId");
                        procedureId = data.getStringExtra("returnChosenProcedureId");
                        String procedureName = data.getStringExtra("returnChosenProcedureName");
                        deviceText.setText(deviceName);
                        taskText.setText(planNo + " | " + productName);
                        procedureText.setText(procedureName);
                        // The type sent to the server is not checkStatus itself: 0 sends "0", 1
                        // sends "1", 5 sends "3", and any other status, such as 4, sends "2"
                        // together with the chosen template id. The other branches pass no
                        // template.
                        if (checkStatus == 0) {
                            //首检
                            addInspection(taskNo, "0", null, procedureId);
                        } else if (checkStatus == 1) {
                            //巡检
                            addInspection(taskNo, "1", null, procedureId);
                        } else if (checkStatus == 5) {
                            //结束检验
                            addInspection(taskNo, "3", null, procedureId);
                        } else {
                            addInspection(taskNo, "2", templateId, procedureId);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitOrSave instead of the default behaviour, so pending item edits and
        // remarks are saved, or the user is asked, before the screen closes.
        exitOrSave();
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_gf_activity_add_quality_inspection;
    }

    @Override
    public void initData() {
        // checkStatus defaults to 1 when the caller passes none; it selects the type label here,
        // the server type in onActivityResult and the confirmation and success messages on finish.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");

        // The cache has to exist before any record is shown, since showRecord and
        // loadQualityInspectionItems read and write it.
        itemsCache = new HashMap<>();
        deviceText.setText(deviceName);

        if (checkStatus == 0) {
            //首检
            checkTypeText.setText(getString(R.string.first_quality_inspection));
        } else if (checkStatus == 4) {
            //其他
            checkTypeText.setText(getString(R.string.other_label));
        } else if (checkStatus == 5) {
            //结束检验
            checkTypeText.setText(getString(R.string.end_inspection_label));
        } else {
            //巡检
            checkTypeText.setText(getString(R.string.inspection_label));
        }

        // The third constructor argument is false for the template item list and true for the
        // custom list, and only the template list gets an empty view. Both lists are editable, so
        // both collect pending input that buildSaveObservable later saves.
        itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, itemRecycler));
        itemAdapter.setEditable(true);
        itemRecycler.setAdapter(itemAdapter);
        customAdapter = new QualityInspectionItemListAdapter(this, null, true);
        customAdapter.setEditable(true);
        customRecycler.setAdapter(customAdapter);

        // The chooser always opens on entry with request code 2, and no inspection exists until it
        // returns a choice. A device supplied by the caller is preselected; otherwise the current
        // taskNo is passed instead.
        if (!TextUtils.isEmpty(deviceId)) {
            Intent intent = new Intent(context, ASSY_ChooseDeviceAndTaskActivity.class);
            intent.putExtra("chosenDeviceId", deviceId);
            intent.putExtra("chosenDeviceName", deviceName);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, ASSY_ChooseDeviceAndTaskActivity.class);
            intent.putExtra("checkStatus", checkStatus);
            intent.putExtra("chosenTaskNo", taskNo);
            startActWithIntentForResult(intent, 2);
        }
    }

    @Override
    public void initEvent() {
        // The title bar's left side follows the same exit path as system back; the right side
        // opens work art data and is only made visible once details have loaded.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::openWorkArtData);

        // All three rows open the same chooser with request code 2; they differ only in how much
        // of the current selection they pass so the chooser can start from it.
        deviceLayout.setOnClickListener(this::chooseDevice);
        taskLayout.setOnClickListener(this::chooseTask);
        procedureLayout.setOnClickListener(this::chooseProcedure);

        // Each focus listener clears the focused item in the other lists when its own input gains
        // focus, so typing moves cleanly between remarks, template items and custom items.
        remarksEdit.setOnFocusChangeListener(this::onRemarksFocusChange);
        itemAdapter.setOnFocusChangeListener(this::onItemFocusChange);
        customAdapter.setOnFocusChangeListener(this::onCustomFocusChange);

        remarksEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                // Text equal to the saved baseline is not pending; any differing text becomes
                // the next remarks to save.
                if (!newText.equals(savedRemarks)) {
                    pendingRemarks = newText;
                } else {
                    pendingRemarks = null;
                }
            }
        });
        // Only the template item list reacts to clicks here, opening the item's child list or
        // detail screen through onItemClick.
        finishButton.setOnClickListener(this::onFinishClick);
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        addButton.setOnClickListener(this::onAddClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        itemAdapter.setOnItemClickListener(this::onItemClick);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        remarksEdit = findViewById(R.id.et_note);
        leftArrow = findViewById(R.id.iv_left2);
        rightArrow = findViewById(R.id.iv_right2);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        finishButton = findViewById(R.id.btn_finish);
        rootLayout = findViewById(R.id.ll_root);
        addButton = findViewById(R.id.iv_add);
        deleteButton = findViewById(R.id.iv_delete);
        itemRecycler = findViewById(R.id.rv);
        customRecycler = findViewById(R.id.rv_custom);
        checkTypeText = findViewById(R.id.tv_check_type);
        deviceLayout = findViewById(R.id.rl_device);
        deviceText = findViewById(R.id.tv_device);
        taskLayout = findViewById(R.id.rl_task);
        taskText = findViewById(R.id.tv_task);
        procedureLayout = findViewById(R.id.rl_procedure);
        procedureText = findViewById(R.id.tv_procedure);

        //关闭两个列表的嵌套滚动
        itemRecycler.setNestedScrollingEnabled(false);
        customRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * 返回按钮点击
     */
    private void onBackClick(View view) {
        exitOrSave();
    }

    /**
     * 打开工件数据
     */
    private void openWorkArtData(View view) {
        // Opens work art data for taskNo as last set by the chooser or the loaded details; no
        // result is expected back.
        Intent intent = new Intent(context, ASSY_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    /**
     * 点击选择设备
     */
    private void chooseDevice(View view) {
        // Choosing a device starts from scratch: only checkStatus is passed, so no previous device
        // or task is preselected.
        Intent intent = new Intent(context, ASSY_ChooseDeviceAndTaskActivity.class);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 点击选择任务
     */
    private void chooseTask(View view) {
        // Passes the current device and task so the chooser opens with them selected.
        Intent intent = new Intent(context, ASSY_ChooseDeviceAndTaskActivity.class);
        intent.putExtra("chosenDeviceId", deviceId);
        intent.putExtra("chosenDeviceName", deviceName);
        intent.putExtra("chosenTaskNo", taskNo);
        intent.putExtra("chosenPlanNo", planNo);
        intent.putExtra("chosenProductName", productName);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 点击选择工序
     */
    private void chooseProcedure(View view) {
        // Like chooseTask but also passes the current procedure id.
        Intent intent = new Intent(context, ASSY_ChooseDeviceAndTaskActivity.class);
        intent.putExtra("chosenDeviceId", deviceId);
        intent.putExtra("chosenDeviceName", deviceName);
        intent.putExtra("chosenProcedureId", procedureId);
        intent.putExtra("chosenTaskNo", taskNo);
        intent.putExtra("chosenPlanNo", planNo);
        intent.putExtra("chosenProductName", productName);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 备注输入框焦点改变，获得焦点时，清除质检项RecyclerView的焦点
     */
    private void onRemarksFocusChange(View view, boolean isFocus) {
        // When remarks gain focus, the focused item in both lists is dropped so only one input is
        // active.
        if (isFocus) {
            itemAdapter.clearFocusedItem();
            customAdapter.clearFocusedItem();
        }
    }

    /**
     * 点检项调整输入框焦点，获取焦点时，清除自定义点检项焦点
     */
    private void onItemFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            customAdapter.clearFocusedItem();
        }
    }

    /**
     * 自定义点检项调整输入框焦点，获取焦点时，清除点检项焦点
     */
    private void onCustomFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            itemAdapter.clearFocusedItem();
        }
    }

    /**
     * 点击完成
     */
    private void onFinishClick(View view) {
        //需要分别保存两组点检项（留在当前页面）
        itemAdapter.autoSavePending();
        // Both flushes run before the conclusion check, so pending item input is saved even when
        // finishing is refused.
        customAdapter.autoSavePending();

        // conclusionId is only set after a successful conclusion save, so finishing requires a
        // saved conclusion and otherwise shows a hint.
        if (TextUtils.isEmpty(conclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }

        String msg;
        // Confirmation text follows checkStatus: 0 first inspection, 5 end inspection, 1 patrol
        // inspection, anything else other inspection.
        if (checkStatus == 0) {
            msg = getString(R.string.confirm_finish_first_inspection_task_hint);
        } else if (5 == checkStatus) {
            msg = getString(R.string.confirm_finish_end_check_task_hint);
        } else if (1 == checkStatus) {
            msg = getString(R.string.confirm_finish_inspection_task_hint);
        } else {
            msg = getString(R.string.confirm_finish_ohter_check_task_hint);
        }

        //都先走保存接口，成功后给出完成提示
        DialogUtils.showMsgDialog(this, msg, new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // Re-saves the current conclusion with the current remarks; because
                // finishAfterSave is true, saveConclusion calls finishInspection only after that
                // save succeeds.
                saveConclusion(true, checkedButtonId, conclusionId);
            }

        });
    }

    /**
     * 向前翻点检记录
     */
    private void onPrevClick(View view) {
        // updateArrows disables the left arrow on the first record and the right arrow on the
        // last, which keeps these indexes inside the list.
        showRecord(currentIndex - 1);
    }

    /**
     * 向后翻点检记录
     */
    private void onNextClick(View view) {
        showRecord(currentIndex + 1);
    }

    /**
     * 增加点检记录
     */
    private void onAddClick(View view) {
        // The server creates the record; it is appended and shown only after the response arrives.
        addCheckRecord();
    }

    /**
     * 删除点检记录
     */
    private void onDeleteClick(View view) {
        // The record id is read before the request because deleteCheckRecord later removes the
        // entry at currentIndex, not by id.
        if (checkRecords != null && checkRecords.size() != 0 && currentIndex >= 0 && currentIndex < checkRecords.size()) {
            String inspectionRecordId = checkRecords.get(currentIndex).getInspectionRecordId();
            deleteCheckRecord(inspectionRecordId);
        }
    }

    /**
     * 选项点击
     */
    private void onConclusionChecked(View v) {
        // Pending item input is flushed first, since saveConclusion sends only the conclusion and
        // the remarks.
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();


        // The tag holds the conclusion id set in populateConclusions. Tapping the already-saved
        // conclusion sends null, which deselects it: with conclusionId "A", tapping A saves null
        // and tapping B saves "B".
        String clickId = (String) v.getTag();
        boolean unCheckSelf = clickId != null && clickId.equals(conclusionId);
        String saveId = unCheckSelf ? null : clickId;
        saveConclusion(false, v.getId(), saveId);
    }

    /**
     * 选项点击
     */
    private void onConclusionClick(View v) {
        // Same steps as onConclusionChecked; this listener is attached to buttons newly created in
        // populateConclusions, the other to buttons reused there.
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();

        String clickId = (String) v.getTag();
        boolean unCheckSelf = clickId != null && clickId.equals(conclusionId);
        String saveId = unCheckSelf ? null : clickId;
        saveConclusion(false, v.getId(), saveId);
    }


    /**
     * 质检项列表点击
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Custom items are flushed first; the clicked template item's own pending input is saved
        // before leaving so the next screen starts from the stored values.
        customAdapter.autoSavePending();
        QualityInspectionItemEntity item = itemAdapter.getData()
                .get(position);

        //判断该项是否有待保存的输入
        if (itemAdapter.hasPendingItem(item.getItemId())) {
            // The item screen opens once the save responds, whatever its result code, because
            // dispose always calls openItemDetail.
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int resultCode, @Nullable Object data) {
                            super.dispose(resultCode, data);
                            openItemDetail(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // With nothing pending for this item, other pending template input is flushed without
            // waiting and the screen opens immediately.
            itemAdapter.autoSavePending();
            openItemDetail(item);
        }
    }

    /**
     * 构建保存当前缓存数据Observable
     */
    private Observable<Response<Object>> buildSaveObservable() {
        // Each pending source adds one request, and each index records that source's position in
        // the zipped result, or -1 when the source is absent.
        List<Observable<Response<Object>>> observables = new ArrayList<>();
        int itemIndex = -1, customIndex = -1, remarksIndex = -1;

        if (itemAdapter.hasPending()) {
            itemIndex = 0;
            observables.add(itemAdapter.buildSaveObservable());
        }
        if (customAdapter.hasPending()) {
            // Positions follow from which sources are present. With only custom items and remarks
            // pending: itemIndex -1, customIndex -1 + 1 = 0, remarksIndex max(-1, 0) + 1 = 1. With
            // all three pending they are 0, 1 and 2.
            customIndex = itemIndex + 1;
            observables.add(customAdapter.buildSaveObservable());
        }
        if (pendingRemarks != null) {
            remarksIndex = Math.max(itemIndex, customIndex) + 1;
            // Remarks are saved through the conclusion endpoint, so the current conclusionId is
            // sent with them unchanged.
            observables.add(Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId,
                    conclusionId, pendingRemarks));
        }

        // Final copies for the lambda; fRemarks fixes the text being saved so later edits can be
        // compared against it when the response arrives.
        final List<Observable<Response<Object>>> fObservables = observables;
        final int fRemarksIndex = remarksIndex;
        final String fRemarks = pendingRemarks;
        // zip waits for one response from every request and folds them into a single Response
        // whose code the callers check.
        return Observable.zip(fObservables, (Function<Object[], Response<Object>>) objects -> {
            Response<Object> r = new Response<>();
            // A result count that does not match the request count is reported as failure code
            // "0".
            if (objects.length == 0 || objects.length != fObservables.size()) {
                r.setCode("0");
                return r;
            }
            boolean success = true;
            for (int i = 0; i < objects.length; i++) {
                Object o = objects[i];
                // Any element that is not a Response, or whose code is not "1", makes the combined
                // result fail; the remarks baseline is updated only when the remarks request
                // itself succeeded.
                if (!(o instanceof Response) || !"1".equals(((Response<?>)o).getCode())) {
                    success = false;
                } else if (i == fRemarksIndex && fRemarks != null) {
                    // 备注保存成功，升级基准 (on the main thread, where the note's text watcher
                    // writes these fields; the note stays pending while it differs from fRemarks)
                    runOnUiThread(() -> {
                        savedRemarks = fRemarks;
                        String shownRemarks = remarksEdit.getText().toString();
                        pendingRemarks = shownRemarks.equals(fRemarks) ? null : shownRemarks;
                    });
                }
            }
            // For example, a successful item save with a failed remarks save gives "0", and
            // savedRemarks stays at its old value.
            r.setCode(success ? "1" : "0");
            return r;
        });
    }

    /**
     * 退出或保存
     */
    private void exitOrSave() {
        // With nothing pending the screen closes at once, without setting a result.
        boolean needSave = hasUnsavedChanges();
        if (!needSave) {
            closeAct();
            return;
        }

        saveAndThen(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int resultCode, @Nullable Response<Object> data) {
                super.dispose(resultCode, data);
                // As elsewhere in this class, a resultCode below 1 is treated as failure; the user
                // then chooses between leaving and retrying. Success sets RESULT_OK so the caller
                // knows data changed.
                if (resultCode < 1) {
                    showExitDialog();
                } else {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }

        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 保存后执行指定操作
     */
    private void saveAndThen(ResponseObserver<Object> action) {
        // The combined save is subscribed through RxSchedulers.applySchedulers like the other
        // requests here, and the given observer receives the combined Response.
        buildSaveObservable().compose(RxSchedulers.applySchedulers())
                .subscribe(action);
    }

    /**
     * 静默保存（只记录结果日志）
     */
    private void saveSilently() {
        // Used when the screen moves on without waiting, such as switching records or creating a
        // new inspection; the user sees nothing and only a successful dispose writes a log entry.
        boolean needSave = hasUnsavedChanges();
        if (!needSave) {
            return;
        }

        saveAndThen(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int resultCode, @Nullable Response<Object> data) {
                super.dispose(resultCode, data);
                if (resultCode < 1) {
                    return;
                }
                // A null response body is counted as success in the log message.
                boolean isSuccess = data == null || "1".equals(data.getCode());
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (isSuccess ? "success" : "false"));
            }
        });
    }

    /**
     * 是否存在未保存的修改
     */
    private boolean hasUnsavedChanges() {
        // These three pending sources are exactly the ones buildSaveObservable saves, so the two
        // methods have to change together.
        return itemAdapter.hasPending()
                || customAdapter.hasPending()
                || pendingRemarks != null;
    }

    /**
     * 保存结论
     */
    private void saveConclusion(boolean finishAfterSave, int checkId, final String upConclusionId) {
        // When finishing, the delayed progress dialog stays up into finishInspection, which
        // cancels it; every other path cancels it here in dispose.
        delayShowPd(getString(R.string.please_wait));

        // The remarks are captured now so that, after success, this text becomes the saved
        // baseline and text typed while the request runs stays pending.
        final String remarks = remarksEdit.getText().toString();
        Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId, upConclusionId, remarks)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object o) {
                        // conclusionId and checkedButtonId still hold the last saved state,
                        // because they change only on success, so the group is reset to it. This
                        // undoes the checked state the button took when tapped.
                        if (resultCode < 1) {
                            cancelDelayShowPd();
                            // 保存失败，恢复 RadioButton 选中状态
                            if (conclusionId == null) {
                                conclusionGroup.clearCheck();
                                checkedButtonId = -1;
                            } else {
                                conclusionGroup.check(checkedButtonId);
                            }
                        } else {
                            // 保存成功，更新基准和点击状态 (text typed meanwhile stays pending)
                            String shownRemarks = remarksEdit.getText().toString();
                            pendingRemarks = shownRemarks.equals(remarks) ? null : shownRemarks;
                            savedRemarks = remarks;
                            if (finishAfterSave) {
                                finishInspection();
                            } else {
                                cancelDelayShowPd();
                                // A null upConclusionId means the saved conclusion was tapped
                                // again, so the group is cleared. Otherwise the new id and button
                                // become the saved state used after later failures and by
                                // finishing.
                                if (upConclusionId == null) {
                                    conclusionGroup.clearCheck();
                                    conclusionId = null;
                                    checkedButtonId = -1;
                                } else {
                                    conclusionId = upConclusionId;
                                    checkedButtonId = checkId;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 新增质检或首检
     */
    private void addInspection(String taskNo, String type, String templateId, String procedureId) {
        // Apart from taskNo, type, templateId and procedureId, every call passes the same fixed
        // "1" and null.
        Api.getAssembleApi().addInspectionOrFirstInspection(
                        taskNo, type, "1", templateId,null, procedureId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable AddQualityInspectionResult data) {
                        if (resultCode < 1) {
                            return;
                        }

                        //保存当前信息，清理待保存状态
                        saveSilently();
                        // saveSilently has already built its requests from the old inspection's
                        // pending state, so that state is dropped here and none of it carries into
                        // the new record.
                        pendingRemarks = null;
                        itemAdapter.clearPending();
                        customAdapter.clearPending();
                        setResult(RESULT_OK);

                        // 重新加载详情
                        qualityInspectionId = data != null ? data.getRecordId() : null;
                        loadInspectionDetails();
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setCloseLoadingStrategy(2));
    }

    /**
     * 加载质检项到 adapter
     */
    private void loadQualityInspectionItems(String inspectionRecordId) {
        // Loads the items of one check record within the current inspection; the "0" and null
        // arguments are fixed for every call.
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), "0",
                        qualityInspectionId, inspectionRecordId, null)
                .map(ASSY_AddQualityInspectionActivity::mapConclusionTypes)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<QualityInspectionItemEntity> data) {
                        if (resultCode < 1) {
                            return;
                        }

                        // Only non-empty lists are cached, so a record with no items is fetched
                        // again each time it is shown.
                        if (data != null && data.size() > 0) {
                            itemsCache.put(inspectionRecordId, data);
                        }
                        // The adapter is updated even for a null or empty result, which clears the
                        // items of the previously shown record.
                        itemAdapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 映射质检项类型为 ConclusionType
     */
    private static Response<List<QualityInspectionItemEntity>> mapConclusionTypes(Response r) throws Throwable {
        // Runs in map before the scheduler switch. The raw Response is cast, so its data must be a
        // list of QualityInspectionItemEntity, and each item gets mapConclusionType once per
        // fetch.
        if (r.getData() != null) {
            for (QualityInspectionItemEntity item : (List<QualityInspectionItemEntity>) r.getData()) {
                item.mapConclusionType();
            }
        }
        return r;
    }

    /**
     * 打开质检项详情
     */
    private void openItemDetail(QualityInspectionItemEntity item) {
        // Items with children open a sub-item list keyed by pid; leaf items open the detail screen
        // with the whole current template list and the item itself. Both use request code 1, so a
        // RESULT_OK return reloads the details.
        if (item.getHasChild()) {
            Intent intent = new Intent(context, ASSY_QualityInspectionItemActivity.class);
            intent.putExtra("pid", item.getItemId());
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, ASSY_QualityInspectionItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData", ((ArrayList<QualityInspectionItemEntity>) itemAdapter.getData()));
            intent.putExtra("data", item);
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * 质检最终完成
     */
    private void finishInspection() {
        Observable requestObs;

        // Pending edits are saved first and the end request runs only if the combined save
        // response is valid; otherwise a code-"0" response with a save-failed message is emitted
        // instead.
        boolean needSave = hasUnsavedChanges();
        if (needSave) {
            requestObs = buildSaveObservable()
                    .flatMap(response -> {
                        if (!response.isValid()) {
                            Response<Object> r = new Response<>();
                            r.setCode("0");
                            r.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
                            return Observable.just(r);
                        }
                        return Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
                    });
        } else {
            requestObs = Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
        }

        // dispose cancels the progress dialog left up by saveConclusion in every outcome; only
        // success shows a message and closes the screen.
        Requester.request(requestObs)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object data) {
                        cancelDelayShowPd();
                        if (resultCode < 1) {
                            return;
                        }

                        // The success message follows checkStatus the same way as the confirmation
                        // text in onFinishClick.
                        ToastUtils.showNormalToast(checkStatus == 0
                                ? getString(R.string.finish_first_inspection_success) :
                                (5 == checkStatus ? getString(R.string.finish_end_check_success) :
                                        (1 == checkStatus ? getString(R.string.finish_inspection_success) :
                                                getString(R.string.finish_other_check_success))));
                        closeAct();
                    }
                });
    }

    /**
     * 映射自定义项的 ConclusionType
     */
    private static Response<QualityInspectionDetailResult> mapCustomConclusionTypes(Response r) throws Throwable {
        // Same as mapConclusionTypes but for the custom list inside the detail result; a response
        // without data or without a custom list is returned unchanged.
        if (r.getData() != null &&
                ((QualityInspectionDetailResult) r.getData()).getCustom() != null) {
            for (QualityInspectionItemEntity item :
                    ((QualityInspectionDetailResult) r.getData()).getCustom()) {
                item.mapConclusionType();
            }
        }
        return r;
    }

    /**
     * 加载质检详情
     */
    private void loadInspectionDetails() {
        // Clearing first makes every record's items load fresh after a reload, for example after
        // returning from an item screen with changes.
        itemsCache.clear();

        Api.getApi1().getInspectionDetails(UserUtils.getKey(), qualityInspectionId)
                .map(ASSY_AddQualityInspectionActivity::mapCustomConclusionTypes)
                .compose(RxSchedulers.applySchedulers())

                .subscribe(new ResponseObserver<QualityInspectionDetailResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int resultCode, @Nullable QualityInspectionDetailResult data) {
                        if(resultCode < 1) {
                            return;
                        }

                        // A null body hides the form, the finish button and the work-art entry and
                        // shows a no-data toast; a later successful load makes them visible again.
                        if (data == null) {
                            rootLayout.setVisibility(View.INVISIBLE);
                            finishButton.setVisibility(View.INVISIBLE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            return;
                        }

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.VISIBLE);

                        taskNo = data.getTaskNo();
                        planNo = data.getPlanNo();
                        productName = data.getProductName();

                        // savedRemarks is set before setText so the text watcher finds the new
                        // text equal to the baseline and leaves pendingRemarks null.
                        savedRemarks = data.getRemarks();
                        remarksEdit.setText(data.getRemarks());

                        //选择结论
                        conclusionId = data.getConclusionId();
                        populateConclusions(data.getOptionalConclusion());
                        // Reused buttons keep the ids they were first built with, so the button
                        // is checked by the id populateConclusions found for it.
                        if (conclusionId != null) {
                            conclusionGroup.check(checkedButtonId);
                        }

                        // Custom items are bound to this inspection id, and the custom list is
                        // hidden when it is empty.
                        customAdapter.setCheckId(qualityInspectionId);
                        customAdapter.setList(data.getCustom());
                        if (customAdapter.getData().size() > 0) {
                            customRecycler.setVisibility(View.VISIBLE);
                        } else {
                            customRecycler.setVisibility(View.GONE);
                        }

                        //记录一下点检记录，并显示第一条点检记录
                        checkRecords = data.getRootNodeCheckItemGroup();
                        // showRecord(0) also resets the counters and arrows when the record list
                        // is null or empty.
                        showRecord(0);
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 追加一条新的点检记录
     */
    private void addCheckRecord() {
        // "0" asks the server to add a record and "1" in deleteCheckRecord to delete one; null
        // means no existing record id is given.
        Api.getApi1().addOrDeleteCheckRecord(
                        UserUtils.getKey(), qualityInspectionId, null, "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable SendCheckItemEntity data) {
                        if (resultCode < 1) {
                            return;
                        }

                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
                            return;
                        }

                        // The list is null when details returned no records, so it is created on
                        // the first add.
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
     * 删除指定点检记录
     */
    private void deleteCheckRecord(String inspectionRecordId) {
        Api.getApi1().addOrDeleteCheckRecord(
                        UserUtils.getKey(), qualityInspectionId, inspectionRecordId, "1")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable SendCheckItemEntity data) {
                        if (resultCode < 1) {
                            return;
                        }

                        // The entry at currentIndex is removed locally only after the server
                        // confirms, then the shown index is clamped: with 3 records and
                        // currentIndex 2, 2 remain and 2 <= 2, so index 1 is shown; with
                        // currentIndex 0, the new first record is shown.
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
     * 显示指定点检记录
     */
    private void showRecord(int index) {
        // Drops the focused template item before switching so no input stays focused on the record
        // being left.
        itemAdapter.clearFocusedItem();

        int size = checkRecords == null ? 0 : checkRecords.size();
        // 如果有未保存的修改，先静默保存
        if (hasUnsavedChanges()) {
            saveSilently();
            itemAdapter.clearPending();
            // 清除旧记录的缓存
            if (size > 0 && currentIndex < checkRecords.size()) {
                itemsCache.remove(checkRecords.get(currentIndex).getInspectionRecordId());
            }
        }

        String indexFormat = getString(R.string.index_inspection_record);
        String totalFormat = getString(R.string.total_inspection_record);
        // With no records both counters show 0, and the early return below leaves the item list as
        // it is.
        if (size == 0) {
            currentText.setText(String.format(indexFormat, 0));
            totalText.setText(String.format(totalFormat, 0));
        }

        //刷新箭头、加减号
        updateArrows(index, size);

        // An empty list or an index at or beyond the size leaves currentIndex unchanged and shows
        // nothing new.
        if (size == 0 || index >= size) {
            return;
        }

        // Counters are 1-based: index 0 of 3 records shows 1 and 3.
        currentText.setText(String.format(indexFormat, index + 1));
        totalText.setText(String.format(totalFormat, size));
        currentIndex = index;
        SendCheckItemEntity record = checkRecords.get(index);

        //使用缓存
        List<QualityInspectionItemEntity> cached = itemsCache.get(record.getInspectionRecordId());
        // A cached list is reused as it is; otherwise the items load from the server and are
        // cached if non-empty.
        if (cached != null) {
            itemAdapter.setList(cached);
        } else {
            //还未加载过点检项，开始加载
            loadQualityInspectionItems(record.getInspectionRecordId());
        }
    }

    /**
     * 根据点检记录数量更新按钮状态
     */
    private void updateArrows(int index, int size) {
        // With zero or one record there is nowhere to move and the only record cannot be deleted,
        // so both arrows and delete are disabled.
        if (size <= 1) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
            //一条时不能删除，只能增加
            deleteButton.setImageResource(R.drawable.bujian);
            deleteButton.setEnabled(false);
            return;
        }

        //多条时增加和删除都可以,但箭头肯定需要改变
        deleteButton.setImageResource(R.drawable.jian);
        deleteButton.setEnabled(true);

        //有多条,根据位置，做不同的处理
        if (index == 0) {
            //在最左侧
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        } else if (index >= size - 1) {
            //在最右侧
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            //在中间
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
    }

    /**
     * Id of the radio button for the saved conclusion, or -1 when none. It restores the group
     * after a failed save, is re-checked after details reload and is passed along when finishing.
     */
    private transient int checkedButtonId = -1;

    /**
     * 填充检验结论按钮，并选中当前结论
     */
    private void populateConclusions(List<QualityInspectionDetailResult.OptionalConclusionEntity> list) {
        int conclusionCount = list == null ? 0 : list.size();

        // The check and checkedButtonId are reset first so no button stays checked from earlier
        // data, including when the new list is empty.
        conclusionGroup.clearCheck();
        checkedButtonId = -1;

        if (conclusionCount == 0) {
            conclusionGroup.setVisibility(View.INVISIBLE);
            return;
        }

        conclusionGroup.setVisibility(View.VISIBLE);

        // 数量一致，复用已有的 RadioButton
        if (conclusionCount == conclusionGroup.getChildCount()) {
            Integer checkId = null;
            for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) conclusionGroup.getChildAt(i);
                QualityInspectionDetailResult.OptionalConclusionEntity d = list.get(i);
                rb.setTag(d.getConclusionId());
                rb.setText(d.getConclusionName());
                rb.setOnClickListener(this::onConclusionChecked);
                if (d.getConclusionId() != null && d.getConclusionId().equals(conclusionId)) {
                    checkId = rb.getId();
                }
            }
            if (checkId != null) {
                checkedButtonId = checkId;
                // RadioGroup.check changes only the checked state and does not call the click
                // listeners, so restoring the selection triggers no save.
                conclusionGroup.check(checkId);
            }
            return;
        }

        // 数量不一致，动态创建
        conclusionGroup.removeAllViews();
        // Sizes are converted from dp and sp to pixels once and shared by every new button; the
        // text size is therefore applied in pixel units below.
        int hPad = ScreenUtils2.dpToPx(20);
        float textSize = ScreenUtils2.spToPx(31.0F);
        int btnHeight = ScreenUtils2.dpToPx(65);
        int btnMargin = ScreenUtils2.dpToPx(39);
        int minWidthPx = ScreenUtils2.dpToPx(130);

        Integer checkId = null;
        for (int i = 0; i < conclusionCount; i++) {
            QualityInspectionDetailResult.OptionalConclusionEntity d = list.get(i);

            RadioButton radioButton = new RadioButton(context);
            // The button id is the hash of the conclusion id. A null conclusion id throws here.
            radioButton.setId(d.getConclusionId().hashCode());
            radioButton.setTag(d.getConclusionId());
            radioButton.setText(d.getConclusionName());

            // 背景：hex 类型使用 typeValue 着色，否则使用灰蓝选择器
            if (!TextUtils.isEmpty(d.getBgType()) && "hex".equals(d.getBgType())) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                // 未选中：圆角描边背景
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp));
                // 选中：实心填充，颜色取自 typeValue
                GradientDrawable checkedDrawable = new GradientDrawable();
                checkedDrawable.setShape(GradientDrawable.RECTANGLE);
                checkedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200.0F));
                checkedDrawable.setColor(ResourceUtils.parseColorOrDefault(d.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                radioButton.setBackground(stateListDrawable);
            } else {
                // 备用背景
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            }

            // 字体颜色
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));

            // Without the radio circle, the checked state shows only through the background and
            // the text colour selector.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(hPad, 0, hPad, 0);
            radioButton.setMinimumWidth(minWidthPx);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
            radioButton.setLayoutParams(params);
            // The margins are set after setLayoutParams, but the button still holds this same
            // params object, so they apply when it is added to the group.
            params.leftMargin = btnMargin;
            params.setMarginStart(btnMargin);

            conclusionGroup.addView(radioButton);
            // New buttons use onConclusionClick and reused ones onConclusionChecked; both save the
            // tapped conclusion immediately.
            radioButton.setOnClickListener(this::onConclusionClick);

            if (d.getConclusionId() != null && d.getConclusionId().equals(conclusionId)) {
                checkId = radioButton.getId();
            }
        }

        if (checkId != null) {
            checkedButtonId = checkId;
            conclusionGroup.check(checkId);
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // The left button leaves without saving; the right one runs exitOrSave again, which
        // retries whatever is still pending or closes if nothing is.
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
}
