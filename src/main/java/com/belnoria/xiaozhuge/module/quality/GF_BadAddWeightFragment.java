/*
 * Records defective products against one or more production tasks, each defect row carrying a
 * reason and a count or weight, together with a note, photos, a shift and a production date. Tasks
 * come either from the chooser screen, a saved draft or the machine's current task list, or, when
 * an inspection parameter is passed in, are fixed to that single task. Submitting first validates
 * tasks and rows, then uploads the photos through UploadBatch, and only in the upload callback
 * posts the record. Backing out stores a per-machine draft that restoreDraft reads on the next
 * open and a successful save deletes. The product-weight field is fed by the single selected
 * task's detail and pushes its value into the defect adapter as the unit weight.
 */
package com.belnoria.xiaozhuge.module.quality;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Api1;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.adapter.ReportBadTaskAdapter;
import com.belnoria.xiaozhuge.module.quality.adapter.ReportWeightModeBadAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import adapter.BadReasonAdapter;

import app.dao.BadReasonChosenHelper;
import app.dao.TaskChosenHelper;
import app.image.ImagePreviewBuilder;

import entity.BadReasonChosen;
import entity.BadTaskDraft;

import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入不合格品
 *
 */

public class GF_BadAddWeightFragment extends GF_BaseFragment {


    /**
     * Packs the machine id and an optional inspection parameter into the arguments. A non-null
     * parameter switches the screen to fixed-task mode: a different layout, a hidden add-task
     * icon, no task chooser and no draft handling.
     */
    public static GF_BadAddWeightFragment newInstance(String macId, BadRecordParamEntity paramEntity) {
        Bundle b = new Bundle();
        b.putString("macId", macId);
        b.putParcelable("qualityInspectionOpenData", paramEntity);
        GF_BadAddWeightFragment fragment = new GF_BadAddWeightFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Unit weight typed or loaded for the single selected task. It is null when the field is empty
     * or when the task count is not exactly one, and every edit of the field copies it into
     * badAdapter.
     */
    private Float mProductWeight = null;

    private ViewMask maskView;
    private LazyColumn lazyColumn;
    /**
     * Typed as a plain View because the two layouts may supply either an AdapterView or a
     * RecyclerView here; initData checks both when attaching the adapter.
     */
    private View taskListView;
    private RelativeLayout addTaskLayout;
    private ImageView addTaskIcon;
    private TextView totalTaskText;
    private AdapterView badListView;
    private EditText noteEdit;
    private ZzImageBox imageBox;
    private LinearLayout shiftLayout;
    private TextView shiftText;
    private Button okButton;
    private TextView totalText;
    private LinearLayout timeLayout;
    private TextView timeText;
    private AutoListDialog<DropdownItem> mDialogHelper;
    private GExtendEditText productWeightEdit;
    private LinearLayout addBadLayout;
    private CustomItemView customView;

    private ReportBadTaskAdapter taskAdapter;
    private ReportWeightModeBadAdapter badAdapter;

    private List<DropdownItem> shiftOptions;
    private List<DropdownItem> badReasonOptions;

    /**
     * The defect row whose reason cell was tapped last. The reason popup writes its choice into
     * this row, and the duplicate check skips it so a row may re-pick its own reason.
     */
    private ReportBadDataEntity pendingBadItem;
    private PopupWindow reasonPopup;
    private BadReasonAdapter reasonAdapter;

    private String shiftId;
    private Date produceDate;
    private TimePickerDialog datePicker;
    /**
     * Comma-joined task numbers built in submitBadRecord and read later in saveRecord, after the
     * asynchronous image upload has finished.
     */
    private String taskNos;

    /**
     * Created in initData and released in onDestroy; it uploads the photos before the record is
     * posted.
     */
    private UploadBatch imageUploader;
    private BadRecordParamEntity paramEntity;
    private String macId;
    /**
     * Set when the user removes tasks or returns from the chooser. saveDraft rewrites the stored
     * task list only when this is true, so tasks restored from the draft or loaded from the
     * machine are not written back unchanged.
     */
    private boolean taskChanged;

    /**
     * Debounced submit handler bound to the fragment lifecycle. uploadRecord disables it while
     * work is running, and it is enabled again on upload failure or when the save request answers.
     */
    private final DebounceOnClickListener submitListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    submitBadRecord();
                    break;
            }
        }
    };

    /**
     * Posts the record. The unit weight is read from badAdapter at call time and sent as text or
     * null, and the inspection id is sent only in fixed-task mode.
     */
    private void saveBadRecord(String taskNos,
                               String badResonParam, String shiftId,
                               String desc, String picUrls, String produceDate) {
        Api1 api = Api.getApi1();
        String key = UserUtils.getKey();
        api.qualityTypeIn(key, taskNos, badResonParam,
                shiftId, desc, picUrls, produceDate, "1",
                badAdapter.getUnitWeight() == null ?
                        null : String.valueOf(badAdapter.getUnitWeight()),
                paramEntity == null ? null : paramEntity.getQualityInspectionId(),
                customView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(getContext(), getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        // Progress is closed and the submit button re-enabled before the result
                        // code is checked, so the user can retry after a failed save.
                        super.dispose(code, o);
                        cancelProgress();
                        submitListener.setEnabled(true);

                        // A code below 1 counts as failure, so the screen stays open with all
                        // input kept.
                        if (code < 1) {
                            return;
                        }

                        // Only on success: the uploader is told via restoreSucceeded, and the
                        // machine's stored reasons, tasks and remark are cleared so the next open
                        // starts empty.
                        imageUploader.restoreSucceeded();
                        if (!TextUtils.isEmpty(macId)) {
                            BadReasonChosenHelper.deleteByMacId(macId);
                            TaskChosenHelper.deleteByMacId(macId);
                            UserUtils.setTempBadAddRemark("", macId);
                        }

                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        // Reports RESULT_OK to the host activity before closing, letting the
                        // caller react to the new record.
                        getHostActivity().setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 增加不合格品 记录
     *
     * @param isAdd  true 添加 false 删除
     * @param adapterPostion adapter 的位置
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateBadItems(boolean isAdd, int adapterPostion) {
        // Changes the adapter's own list in place. When an add leaves at most two rows, or a
        // removal leaves at most one, every row is redrawn; otherwise only the affected position
        // is animated. For example, two rows plus one gives three, and notifyItemInserted(2) runs
        // with the old size that onAddBadClick passes in. Going from two rows down to one redraws
        // all rows.
        List<ReportBadDataEntity> badItems = badAdapter.getData();
        if (isAdd) {
            badItems.add(new ReportBadDataEntity());
            if (badItems.size() <= 2) {
                badAdapter.notifyDataSetChanged();
            } else {
                badAdapter.notifyItemInserted(adapterPostion);
            }
        } else {
            badItems.remove(adapterPostion);
            if (badItems.size() <= 1) {
                badAdapter.notifyDataSetChanged();
            } else {
                badAdapter.notifyItemRemoved(adapterPostion);
            }
        }
        // The count label is refreshed after every add or remove, using the same format string as
        // the task summary.
        int size = badItems.size();
        String stringFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(stringFormat, size));
    }

    // 开始提交数据
    private void submitBadRecord() {
        // 检测用户是否添加了产品任务
        List<TaskChosenEntity> taskEntities = taskAdapter.getData();
        // Joins task numbers in list order, for example tasks A1 and B2 give "A1,B2". An empty
        // task list yields an empty string, which stops submission with a toast and scrolls back
        // to the top where tasks are chosen.
        StringBuilder taskBuilder = new StringBuilder();
        for (int i = 0; i < taskEntities.size(); i++) {
            taskBuilder.append(taskEntities.get(i).getTaskNo());
            if (i < taskEntities.size() - 1) {
                taskBuilder.append(",");
            }
        }
        taskNos = taskBuilder.toString();
        if (TextUtils.isEmpty(taskNos)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
            lazyColumn.scrollToPosition(0);
            return;
        }

        // 检测不合格品 是否添加 以及原因
        int firstInvalidIndex = findInvalidBadItem();
        if (firstInvalidIndex != -1) {
            badListView.scrollToPosition(firstInvalidIndex);
            return;
        }

        // Each row becomes an object that always has a reason id and has count and weight only
        // when they are non-null. A row that throws JSONException is logged and left out of the
        // array.
        JSONArray badItemJsonArray = new JSONArray();
        for (ReportBadDataEntity bad : badAdapter.getData()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rejectsReasonId", bad.getBadReasonId());
                if (bad.getCount() != null) {
                    jsonObject.put("rejectsNumber", String.valueOf(bad.getCount()));
                }
                if (bad.getWeight() != null) {
                    jsonObject.put("defectiveWeight", String.valueOf(bad.getWeight()));
                }
                badItemJsonArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // The note is trimmed for submission, while saveDraft stores it untrimmed.
        String desc = noteEdit.getText().toString().trim();

        uploadRecord(badItemJsonArray.toString(), desc);
    }


    private void showReasonPopup() {
        // The popup and its adapter are built once, on the first call, over the badReasonOptions
        // list. That list is fetched only while it is still null, so later opens reuse the same
        // options.
        if (reasonPopup == null) {

            View popView = LayoutInflater.from(getContext())
                    .inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.autoSize(popView);

            // Width is a scaled 835 through ScreenUtils2, and the height is set on every show
            // below.
            reasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(popView);

            RecyclerView recycler = popView.findViewById(R.id.rv);
            reasonAdapter = new BadReasonAdapter(context, badReasonOptions);
            recycler.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener((view, position) ->
                    GF_BadAddWeightFragment.this.onReasonPicked(view, position));

            reasonPopup.setContentView(popView);
            // Making the popup focusable and giving it a background lets touches outside it or the
            // back key dismiss it, and the dismiss listener then hides the mask.
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(() ->
                    GF_BadAddWeightFragment.this.onReasonPopupDismiss());
        }
        // The mask stays visible while the popup is open and is hidden only in
        // onReasonPopupDismiss.
        maskView.setVisibility(View.VISIBLE);
        // With more than 18 reasons the popup is capped at a scaled height of 950 so the list
        // scrolls inside it; shorter lists wrap their content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Highlights the tapped row's current reason, or none if the row has no reason yet.
        reasonAdapter.setSelectedId(pendingBadItem == null ? null : pendingBadItem.getBadReasonId());
        reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    private void showDatePicker() {
        // The picker opens on the chosen production date, or on now when none is set.
        Calendar initCalendar = Calendar.getInstance();
        if (produceDate != null) {
            initCalendar.setTime(produceDate);
        }
        if (datePicker == null) {
            // The range runs from 1 January 2000 (Calendar months start at 0) to the moment the
            // picker is first created. The picker is built once and only re-dated after that, so
            // this end bound is never moved.
            Calendar beginTime = Calendar.getInstance();
            beginTime.set(2000, 0, 1);
            Calendar endTime = Calendar.getInstance();
            datePicker = DialogUtils.showYMDTimePop(context, beginTime, endTime, initCalendar,
                    GF_BadAddWeightFragment.this::onDateSelected);
        } else {
            datePicker.setDate(initCalendar);
            datePicker.show();
        }
    }

    /**
     * Removes one task and refreshes the summary. That may enable or clear the weight field, and
     * it marks the task list for the next draft save.
     */
    private void removeTaskAt(int position) {
        taskAdapter.getData().remove(position);
        taskAdapter.notifyItemRemoved(position);
        refreshTaskSummary();
        taskChanged = true;
    }

    /**
     * Fills the shift id, shift name and production date from the server. On failure or a null
     * result the defaults set in initData stay. An unparseable date leaves today's date while the
     * shift is still applied.
     */
    private void loadCurrentShift() {
        Api.getApi1().getCurrentShift(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CurrentShiftResult>(getContext()) {
                    @Override
                    public void dispose(int code, @Nullable CurrentShiftResult currentShiftResult) {
                        if (code < 1 || currentShiftResult == null) {
                            return;
                        }
                        shiftId = currentShiftResult.getShiftId();
                        shiftText.setText(currentShiftResult.getShiftName());
                        Date produceDate = DateTimeUtils.parseDay(currentShiftResult.getProduceDate());
                        if (produceDate != null) {
                            GF_BadAddWeightFragment.this.produceDate = produceDate;
                            timeText.setText(currentShiftResult.getProduceDate());
                        }
                    }
                });
    }

    /**
     * Loads the product weight of the single selected task. Null and zero count as equal on both
     * sides, so when the server value matches the current one, for example null against an empty
     * field, the user's text is left alone.
     */
    private void loadTaskDetail(String taskNo) {
        Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable GetTaskDetailInfoResult result) {
                        super.dispose(code, result);
                        Float productWeight = result == null ? null : result.getProductWeight();

                        if ((productWeight == null ? 0F : productWeight) ==
                                (mProductWeight == null ? 0F : mProductWeight)) {
                            return;
                        }

                        // Writing the text fires the field's watcher, which parses the value back
                        // into mProductWeight and pushes it to badAdapter. A null weight sets the
                        // text to null and so clears the unit weight.
                        mProductWeight = productWeight;
                        productWeightEdit.setHint(getString(R.string.please_input_text));
                        productWeightEdit.setText(mProductWeight == null ? null :
                                DecimalFormatUtils.formatDecimal(mProductWeight, 4));
                        // Puts the cursor after the inserted number so further typing appends to
                        // it.
                        productWeightEdit.setSelection(productWeightEdit.length());
                    }
                });
    }

    /**
     * Returns the index of the first row whose count getCountNonNull reports as 0 or whose reason
     * id is empty, after showing the matching toast. It returns -1 when every row passes. The
     * count is checked first, so a row missing both shows only the count message.
     */
    private int findInvalidBadItem() {
        List<ReportBadDataEntity> badItems = badAdapter.getData();
        // 校验不合格品项目
        for (int i = 0; i < badItems.size(); i++) {
            ReportBadDataEntity badItem = badItems.get(i);
            if (badItem.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
                return i;
            }
            if (TextUtils.isEmpty(badItem.getBadReasonId())) {
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares rows by reference to skip pendingBadItem, so only other rows can make a reason a
     * duplicate.
     */
    private boolean isReasonDuplicate(String reasonId) {
        for (ReportBadDataEntity badItem : badAdapter.getData()) {
            if (badItem == pendingBadItem) {
                continue;
            }
            if (reasonId.equals(badItem.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    private void onReasonPicked(View view, int position) {
        // With no row pending there is nothing to assign, so the popup only closes.
        if (pendingBadItem == null) {
            reasonPopup.dismiss();
            return;
        }

        DropdownItem picked = reasonAdapter.getData().get(position);

        // On a duplicate the popup stays open, so the user can pick another reason.
        if (isReasonDuplicate(picked.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            return;
        }

        // Dismissing first hides the mask through the dismiss listener; only then are the reason
        // id and name written into the pending row.
        reasonPopup.dismiss();
        pendingBadItem.setBadReasonId(picked.getId());
        pendingBadItem.setBadReason(picked.getName());

        // indexOf returns -1 if the pending row was deleted while the popup was open; in that case
        // no row is refreshed.
        int updateIndex = badAdapter.getData().indexOf(pendingBadItem);
        if (updateIndex > -1) {
            badAdapter.notifyItemChanged(updateIndex);
        }
    }

    private void onReasonPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    private void onDateSelected(Date selectedDate) {
        produceDate = selectedDate;
        String formatted = DateTimeUtils.formatDay(produceDate);
        timeText.setText(formatted);
    }

    /**
     * Each image the base fragment delivers after choosePhoto is appended to the image box.
     */
    @Override
    public void handleUri(@NonNull Uri uri) {
        super.handleUri(uri);
        imageBox.addImage(uri);
    }

    @Override
    public int getLayoutId() {
        // This is the only place paramEntity and macId are read from the arguments, so every later
        // step that branches on them depends on this having run first.
        if (getArguments() != null) {
            paramEntity = getArguments().getParcelable("qualityInspectionOpenData");
            macId = getArguments().getString("macId");
        }
        return paramEntity != null ? R.layout.gf_fgm_bad_add_weight_mode_fix_task :
                R.layout.gf_fgm_bad_add_weight_mode;
    }

    @Override
    public void initData() {
        // The uploader must exist before any submission, and onDestroy relies on it being
        // non-null.
        imageUploader = new UploadBatch();

        String stringFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(stringFormat, 1));

        // The form starts with one empty defect row and a count label of 1, matching that row.
        List<ReportBadDataEntity> entities = new ArrayList<>();
        entities.add(new ReportBadDataEntity());
        badAdapter = new ReportWeightModeBadAdapter(badListView, false, null, entities);
        badListView.setAdapter(badAdapter);

        List<TaskChosenEntity> initTasks = null;
        // In fixed-task mode the single inspection task is preset and the add icon hidden. The
        // adapter's second argument is false only in this mode.
        if (paramEntity != null) {
            addTaskIcon.setVisibility(View.GONE);
            initTasks = new ArrayList<>();
            initTasks.add(new TaskChosenEntity(
                    paramEntity.getTaskNo(),
                    paramEntity.getPlaNo(),
                    paramEntity.getProductName()));
        }
        taskAdapter = new ReportBadTaskAdapter(initTasks, paramEntity == null);
        if (taskListView instanceof AdapterView) {
            ((AdapterView) taskListView).setAdapter(taskAdapter);
        } else if (taskListView instanceof RecyclerView) {
            ((RecyclerView) taskListView).setAdapter(taskAdapter);
        }
        // With exactly one preset task this enables the weight field and starts loadTaskDetail;
        // otherwise the field is disabled and cleared.
        refreshTaskSummary();
        // Today's date is the default until loadCurrentShift or the user replaces it.
        produceDate = new Date();
        timeText.setText(DateTimeUtils.formatDay(produceDate));
        customView.showCustomItem(CustomType.TYPE_DEFECTIVE);
        loadCurrentShift();
        // The draft is restored last, so stored rows and tasks replace the defaults built above.
        restoreDraft();
    }

    @Override
    public void initEvent() {
        // Uses taskAdapter and badAdapter, which initData creates, so this must run after
        // initData.
        addBadLayout.setOnClickListener(view -> GF_BadAddWeightFragment.this.onAddBadClick(view));

        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> GF_BadAddWeightFragment.this.onTaskChildClick(adapter, view, position));

        productWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // An empty field clears the unit weight; any other text is trimmed and parsed by
                // NumberFormatUtils, and the result, possibly null, is pushed to badAdapter.
                if (StringUtils.isEmpty(editable.toString())) {
                    mProductWeight = null;
                } else {
                    mProductWeight = NumberFormatUtils.parseFloat(editable.toString().trim());
                }
                badAdapter.setUnitWeight(mProductWeight);
            }
        });
        badAdapter.setOnItemChildClickListener((adapter, view, position) -> GF_BadAddWeightFragment.this.onBadChildClick(adapter, view, position));

        // The task chooser is wired only when no inspection parameter fixed the task.
        if (paramEntity == null) {
            addTaskLayout.setOnClickListener(v -> GF_BadAddWeightFragment.this.openTaskChooser(v));
        }

        timeLayout.setOnClickListener(v -> GF_BadAddWeightFragment.this.onEnterTimeClick(v));

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks for as many photos as fit under a limit of 8; with 3 images present this
                // requests 5.
                choosePhoto(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri imageUri) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri imageUri, ImageView imageView) {
                // Previews every image in the box, starting at the tapped one and animating from
                // the box.
                ImagePreviewBuilder.fromFragment(GF_BadAddWeightFragment.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });

        shiftLayout.setOnClickListener(view -> GF_BadAddWeightFragment.this.onShiftClick(view));

        okButton.setOnClickListener(submitListener);

        lazyColumn.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // Any vertical scroll step larger than 8 while the keyboard is up hides it, so the
                // keyboard does not cover the list being scrolled.
                if (Math.abs(dy) > 8 && KeyboardUtils2.isKeyboardShowing(getHostActivity())) {
                    KeyboardUtils2.hideKeyboard(getHostActivity());
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds the views that initData and initEvent use; rv_task is kept untyped because its
        // class differs between the two layouts.
        lazyColumn = findView(R.id.lazy_column);
        addTaskLayout = findView(R.id.rl_add_task);
        addTaskIcon = findView(R.id.iv_add_task);
        totalTaskText = findView(R.id.tv_total_task);
        noteEdit = findView(R.id.et_bad_note);
        imageBox = findView(R.id.zib_pic);
        shiftLayout = findView(R.id.ll_be_shift);
        shiftText = findView(R.id.tv_be_shift);
        okButton = findView(R.id.btn_ok);
        timeLayout = findView(R.id.ll_enter_time);
        timeText = findView(R.id.tv_enter_time);
        productWeightEdit = findView(R.id.et_product_weight);
        totalText = findView(R.id.tv_total);
        addBadLayout = findView(R.id.ll_add);
        maskView = findView(R.id.view_mask);

        taskListView = findView(R.id.rv_task);
        badListView = findView(R.id.av_bad);
        customView = findView(R.id.custom_view);

    }

    private void loadTasksOnMac() {
        // Prefills tasks with those currently on the machine, used when no task draft exists. An
        // empty or failed result leaves the list as it was. taskChanged is not set, so these tasks
        // are not written to the draft unless the user edits them.
        Api.getApi1().getAListTasksOnMac(UserUtils.getKey(), this.macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> result) {
                        if (code < 1 || result == null || result.size() == 0) {
                            return;
                        }
                        List<TaskChosenEntity> entities = new ArrayList<>();
                        for (TasksOnMacResult item : result) {
                            entities.add(new TaskChosenEntity(item.getTaskNo(), item.getPlanNo(), item.getProductName()));
                        }
                        taskAdapter.setList(entities);
                        refreshTaskSummary();
                    }
                });

    }

    private void loadBadReasons() {
        // 缓存五分钟
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> options) {
                        // On success the popup opens at once for the row that triggered the load.
                        // An empty list shows a toast and keeps badReasonOptions null, so the next
                        // tap fetches again.
                        super.dispose(code, options);
                        if (code < 1) {
                            return;
                        }

                        if (options == null || options.size() == 0) {
                            ToastUtils.showNormalToast(
                                    getString(R.string.no_choose_data));
                            return;
                        }
                        GF_BadAddWeightFragment.this.badReasonOptions = options;
                        showReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadShiftOptions() {
        // Fetched on the first tap of the shift row and then kept for the fragment's lifetime. An
        // empty or failed result leaves shiftOptions null so the next tap retries.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(getContext(),
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> beans) {
                        super.dispose(code, beans);
                        if (code < 1) {
                            return;
                        }
                        if (beans == null || beans.size() == 0) {
                            ToastUtils.showNormalToast(
                                    getString(R.string.no_choose_data));
                            return;
                        }
                        GF_BadAddWeightFragment.this.shiftOptions = beans;
                        showShiftDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void restoreDraft() {
        // Drafts exist only per machine and only outside fixed-task mode, mirroring the early
        // return in saveDraft.
        if (!TextUtils.isEmpty(macId) && paramEntity == null) {
            String remark = UserUtils.getTempBadAddRemark(macId);
            noteEdit.setText(remark);

            List<BadReasonChosen> cachedReasons = BadReasonChosenHelper.queryByMacId(macId);
            List<BadTaskDraft> cachedTasks = TaskChosenHelper.queryByMacId(macId);

            // Stored reason rows replace the default empty row only when at least one exists;
            // otherwise the default row stays.
            if (!CollectionUtils.isEmpty(cachedReasons)) {
                List<ReportBadDataEntity> entities = new ArrayList<>();
                for (BadReasonChosen cachedReason : cachedReasons) {
                    entities.add(cachedReason.toEntity());
                }
                setBadItems(entities);
            }
            // Stored tasks win; only without them are the machine's current tasks requested.
            if (!CollectionUtils.isEmpty(cachedTasks)) {
                List<TaskChosenEntity> entities = new ArrayList<>();
                for (BadTaskDraft cachedTask : cachedTasks) {
                    entities.add(cachedTask.toEntity());
                }
                taskAdapter.setList(entities);
                refreshTaskSummary();
            } else if (macId != null) {
                loadTasksOnMac();
            }
        }
    }

    // 返回时保存草稿
    private boolean saveDraft() {
        // Without a machine id there is nothing to key a draft on, and in inspection mode the
        // machine's normal draft is kept, so back proceeds directly.
        if (TextUtils.isEmpty(macId) || paramEntity != null) {
            return super.onBackPressed();
        }

        // The remark is stored untrimmed. Reason rows are always replaced for this machine, even
        // when only the single empty default row remains.
        String remark = noteEdit.getText().toString();
        UserUtils.setTempBadAddRemark(remark, macId);

        List<BadReasonChosen> dbReasons = new ArrayList<>();
        List<ReportBadDataEntity> uiReasons = badAdapter.getData();
        for (ReportBadDataEntity uiReason : uiReasons) {
            dbReasons.add(BadReasonChosen.from(uiReason, macId));
        }
        BadReasonChosenHelper.replaceForMac(dbReasons, macId);

        // Tasks are written only after a user change, so an untouched list keeps what is already
        // stored.
        if (taskChanged) {
            List<BadTaskDraft> dbTasks = new ArrayList<>();
            List<TaskChosenEntity> uiTasks = taskAdapter.getData();
            for (TaskChosenEntity uiTask : uiTasks) {
                dbTasks.add(BadTaskDraft.from(uiTask, macId));
            }
            TaskChosenHelper.replaceForMac(dbTasks, macId);
        }
        // The draft is written before back handling continues, and the base class result decides
        // whether back is consumed.
        return super.onBackPressed();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setBadItems(List<ReportBadDataEntity> entities) {
        // Replaces rows only when the input is non-empty, but always redraws and recounts. An
        // empty input therefore keeps the current rows and just refreshes the label.
        List<ReportBadDataEntity> adapterEntities = badAdapter.getData();
        if (entities.size() > 0) {
            adapterEntities.clear();
            adapterEntities.addAll(entities);
        }
        badAdapter.notifyDataSetChanged();

        int size = adapterEntities.size();
        String stringFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(stringFormat, size));
    }

    private void onAddBadClick(View view) {
        // Passing the current size gives the index the new row will take at the end of the list.
        updateBadItems(true, badAdapter.getData().size());
    }

    /**
     * A tap on a task's delete icon removes that task; other child views are ignored.
     */
    private void onTaskChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {//删除已选中的产品任务
        switch (view.getId()) {
            case R.id.iv_delete:
                removeTaskAt(position);
                break;
        }
    }

    private void onBadChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                updateBadItems(false, position);
                break;
            case R.id.ll_reason:
                // Remembers the tapped row before the popup opens, so the chosen reason can be
                // written to it later.
                pendingBadItem = badAdapter.getData().get(position);
                // The reason options are fetched lazily on first use and the popup opens once they
                // arrive.
                if (badReasonOptions == null) {
                    loadBadReasons();
                } else {
                    showReasonPopup();
                }
                break;
        }
    }

    private void openTaskChooser(View v) {
        // Sends the machine id and the current tasks to the chooser; its answer arrives in
        // onActivityResult with request code 1.
        Intent intent = new Intent(getContext(), GF_ChooseTaskListActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("chosenTask", (Serializable) taskAdapter.getData());
        startActForResult(intent, 1);
    }

    private void onEnterTimeClick(View v) {//选择生产日期
        showDatePicker();
    }

    private void onShiftClick(View view) {
        // Options are fetched on the first tap, or again after an earlier fetch came back empty or
        // failed.
        if (shiftOptions == null) {//第一次点击 或 没有获取到选择项时 重新获取
            loadShiftOptions();
        } else {
            showShiftDialog();
        }
    }

    private void showShiftDialog() {
        // Preselects the entry whose id equals shiftId and falls back to index 0 when no shift is
        // set or none matches.
        int selectedIndex = 0;
        for (int i = 0; i < shiftOptions.size(); i++) {
            if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shiftOptions.get(i).getId())) {
                selectedIndex = i;
                break;
            }
        }
        // The dialog is built once over shiftOptions; later calls only move the selection and show
        // it again.
        if (mDialogHelper == null) {
            mDialogHelper = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_shift_text),
                    shiftOptions,
                    selectedIndex,
                    (position, item) -> onShiftSelected(position, item));
        } else {
            mDialogHelper.setSelectOption(selectedIndex);
            mDialogHelper.show();
        }
    }

    /**
     * Only local state changes here; shiftId is sent when the record is saved.
     */
    private void onShiftSelected(int position, DropdownItem item) {
        shiftText.setText(item.getName());
        shiftId = item.getId();
    }

    private void refreshTaskSummary() {
        // The weight field can be edited only when exactly one task is chosen. With 0 or 2 tasks
        // it is cleared, loses its hint and is disabled. Clearing the text also resets the
        // adapter's unit weight through the field's watcher.
        int size = taskAdapter.getItemCount();
        String stringFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalTaskText.setText(String.format(stringFormat, size));
        if (size != 1) {
            mProductWeight = null;
            productWeightEdit.setText("");
            productWeightEdit.setHint("");
            productWeightEdit.setEnabled(false);
        } else {
            productWeightEdit.setEnabled(true);
            // With one task its detail is fetched to prefill the product weight.
            String taskNo = taskAdapter.getData().get(0).getTaskNo();
            loadTaskDetail(taskNo);
        }
    }

    private void saveRecord(String dataArray, String remark, List uploadList, List failUploadList) {
        // When any image fails to upload, nothing is saved and the user can submit again.
        if (failUploadList != null && !failUploadList.isEmpty()) {
            cancelProgress();
            submitListener.setEnabled(true);
            ToastUtils.showNormalToast(getString(R.string.add_failed));
            return;
        }
        // The list of uploaded images is turned into JSON for the save call, and the production
        // date is sent formatted as a day.
        String uploadResult = UploadJsonUtils.buildUploadJson(uploadList);
        saveBadRecord(taskNos, dataArray, shiftId, remark, uploadResult, DateTimeUtils.formatDay(produceDate));
    }

    private void uploadRecord(String dataArray, String remark) {
        // Progress is shown and submit disabled until saveRecord or the save response enables it
        // again.
        showDelayProgress(getString(R.string.saving));
        submitListener.setEnabled(false);

        List allImagesCustomUri = imageBox.getAllImagesCustomUri();
        // Every image in the box is uploaded under the "qualityRecord" label, and the callback
        // receives the uploaded list and the failed list.
        imageUploader.uploadListAsync("qualityRecord",
                (list, list2) -> GF_BadAddWeightFragment.this.saveRecord(dataArray, remark, list, list2),
                allImagesCustomUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the chooser (request 1) changes anything; a cancelled
        // chooser leaves the tasks as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        List parcelableArrayListExtra = data.getParcelableArrayListExtra("chosenTask");
                        // A machine id returned by the chooser replaces the current one, so later
                        // drafts are stored under that machine.
                        String macId = data.getStringExtra("chosenMacId");
                        if (macId != null) {
                            this.macId = macId;
                        }
                        // The chosen tasks replace the list. No data clears it, and in both cases
                        // the summary is refreshed and the list marked for the next draft save.
                        taskAdapter.setList(parcelableArrayListExtra);
                    } else {
                        taskAdapter.setList(null);
                    }
                    refreshTaskSummary();
                    taskChanged = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the uploader clean up once the fragment is destroyed.
        imageUploader.cleanupAsync();
    }

    @Override
    public boolean onBackPressed() {
        // Back is routed through saveDraft, so the draft is stored before the screen closes.
        return saveDraft();
    }
}
