/*
 * Collects a quality reject record for one machine, made of a task list, reject rows that each
 * hold a reason and a count, a shift, a production date, a remark and images. Task and reject rows
 * live in two adapters whose data lists are edited in place and then refreshed. On submit,
 * submitForm checks the tasks and rows, uploadAndSave uploads the images, and saveRecord posts
 * everything once the upload succeeds. When a machine id is given and no inspection data is
 * passed, the remark, rows and changed tasks are stored as drafts per machine on back press, read
 * back on open, and cleared after a successful save. Reason and shift options are fetched on the
 * first tap and kept in fields for later taps.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.belnoria.xiaozhuge.cnc.quality.adapter.CNC_ReportBadTaskAdapter;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.adapter.ReportBadAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.dao.BadReasonChosenHelper;
import app.dao.TaskChosenHelper;
import app.image.ImagePreviewBuilder;
import adapter.BadReasonAdapter;
import picker.TimePickerDialog;
import entity.BadReasonChosen;
import entity.BadTaskDraft;
import rx.RxSchedulers;
import screen.ScreenUtils2;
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
 * Screen state lives in the fields below and is filled in order: initView finds the views,
 * initData builds the adapters and defaults, and initEvent attaches the listeners.
 */
public class CNC_BadAddFragment extends GF_BaseFragment {
    /**
     * Key for every draft read and write; when it is empty, drafts are neither restored nor
     * stored.
     */
    private String macId;
    private ZzImageBox imageBox;
    private Button okButton;
    private EditText noteEdit;

    /**
     * Created in initData and cleaned up in onDestroy; after a successful save restoreSucceeded is
     * called on it.
     */
    private UploadBatch imageUploader;
    /**
     * 当前选中任务
     */
    private String taskNoList;
    private CNC_ReportBadTaskAdapter taskAdapter;
    /**
     * 生产日期 选择器
     */
    private TimePickerDialog datePicker;
    /**
     * Stays null until the first reason tap loads it; while it is null each reason tap triggers a
     * new request.
     */
    private List<DropdownItem> reasonItems;
    /**
     * Null until loaded by onShiftClick; once set, later taps open the dialog without a request.
     */
    private List<DropdownItem> shiftItems;
    private BadReasonAdapter reasonAdapter;
    /**
     * 当前选中的不良原因数据
     */
    private ReportBadDataEntity selectedBadEntity;
    /**
     * Built once on first use and reused, so its adapter keeps the reason list that was present at
     * that time.
     */
    private PopupWindow reasonPopup;
    private RelativeLayout addTaskLayout;
    private ViewMask maskView;
    private LinearLayout addLayout;
    private TextView totalText;
    private TextView totalTaskText;
    private LinearLayout enterTimeLayout;
    private ImageView addTaskIcon;
    private TextView enterTimeText;
    /**
     * 班次选择器
     */
    private AutoListDialog<DropdownItem> shiftDialog;
    /**
     * 班次id
     */
    private String shiftId;
    /**
     * 生产日期选择
     */
    private Date produceDate;
    /**
     * When non-null the screen is locked to the single task it describes: adding tasks is hidden,
     * drafts are skipped, and its inspection id is sent with the save.
     */
    private BadRecordParamEntity openData;
    private ReportBadAdapter badAdapter;
    private LinearLayout shiftLayout;
    private TextView shiftText;
    private View taskListView;
    /**
     * Set only when the user removes tasks or returns from the task picker; saveDraft writes task
     * drafts only when this is true.
     */
    private boolean taskChanged;
    private LazyColumn lazyColumn;
    private AdapterView badAdapterView;

    /**
     * Arguments are read back in initData under the same two keys, so the keys must match there.
     */
    public static CNC_BadAddFragment newInstance(String macId, BadRecordParamEntity openData) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putParcelable("qualityInspectionOpenData", openData);
        CNC_BadAddFragment fragment = new CNC_BadAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the task list from the tasks on the machine, used when no task draft exists for it.
     */
    private void loadTasksOnMac() {
        Api.getApi1().getAListTasksOnMac(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> data) {
                        // A code of at least 1 counts as success throughout this screen; a failed
                        // or empty reply leaves the current task list unchanged.
                        if (code >= 1 && data != null && data.size() != 0) {
                            List<TaskChosenEntity> tasks = new ArrayList<>();
                            for (TasksOnMacResult work : data) {
                                tasks.add(new TaskChosenEntity(work.getTaskNo(), work.getPlanNo(),
                                        work.getProductName(), work.getProcessName(), work.getProcessType()));
                            }
                            taskAdapter.setList(tasks);
                            updateTaskTotal();
                        }

                    }
                });
    }

    /**
     * Fetches the reject reason options through a cached request and opens the reason popup as
     * soon as they arrive.
     */
    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300_000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        // Storing the list lets later reason taps open the popup directly without
                        // another request.
                        CNC_BadAddFragment.this.reasonItems = data;
                        showReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Presets the shift and production date from the server's current shift.
     */
    private void loadCurrentShift() {
        Api.getApi1().getCurrentShift(UserUtils.getKey())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<CurrentShiftResult>(getContext()) {
                    @Override
                    public void dispose(int code, @Nullable CurrentShiftResult data) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        shiftId = data.getShiftId();
                        shiftText.setText(data.getShiftName());
                        Date parse1 = DateTimeUtils.parseDay(data.getProduceDate());
                        // If the date text does not parse, the date keeps the value set in
                        // initData and the label is not changed.
                        if (parse1 != null) {
                            CNC_BadAddFragment.this.produceDate = parse1;
                            enterTimeText.setText(data.getProduceDate());
                        }
                    }
                });
    }

    /**
     * Fetches shift options without caching, then opens the shift dialog.
     */
    private void loadShiftOptions() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        CNC_BadAddFragment.this.shiftItems = data;
                        // An existing dialog gets the fresh list before showShiftDialog shows it
                        // again.
                        if (shiftDialog != null) {
                            shiftDialog.setData(shiftItems);
                        }
                        showShiftDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Posts the record and, on any reply, hides the progress and turns the OK button back on so a
     * failed save can be retried.
     */
    private void saveRecord(String taskNoList, String rejectsList, String shiftId, String remark, String images
            , String produceDate) {
        Api.getCncApi().qualityTypeIn(taskNoList, rejectsList, shiftId, remark, images, produceDate, "0", null, openData == null ? null : openData.getQualityInspectionId())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(getContext(), getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        cancelProgress();
                        okClickListener.setEnabled(true);
                        if (code >= 1) {
                            imageUploader.restoreSucceeded();
                            // The stored remark, reject rows and tasks for this machine are
                            // cleared so the next visit starts empty.
                            if (!TextUtils.isEmpty(macId)) {
                                BadReasonChosenHelper.deleteByMacId(macId);
                                TaskChosenHelper.deleteByMacId(macId);
                                UserUtils.setTempBadAddRemark("", macId);
                            }
                            ToastUtils.showNormalToast(getString(R.string.add_success));
                            // RESULT_OK tells the host's caller that a record was added.
                            getHostActivity().setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Called at the end of initData, after the default reject row and task adapter exist, so
     * drafted rows can replace them.
     */
    private void restoreDraft() {
        if (TextUtils.isEmpty(macId) || openData != null) return;
        String tempRemark = UserUtils.getTempBadAddRemark(macId);
        noteEdit.setText(tempRemark);

        List<BadReasonChosen> badReasonChosenList = BadReasonChosenHelper.queryByMacId(macId);
        List<BadTaskDraft> taskDrafts = TaskChosenHelper.queryByMacId(macId);

        // An empty reject draft leaves the single default row from initData in place.
        if (!CollectionUtils.isEmpty(badReasonChosenList)) {
            List<ReportBadDataEntity> drafts = new ArrayList<>();
            for (BadReasonChosen chosen : badReasonChosenList) {
                drafts.add(chosen.toReportBadData());
            }
            setBadData(drafts);
        }

        // Drafted tasks take priority; only when none are stored are the machine's tasks fetched.
        if (!CollectionUtils.isEmpty(taskDrafts)) {
            List<TaskChosenEntity> list = new ArrayList<>();
            for (BadTaskDraft draft : taskDrafts) {
                list.add(draft.toTaskChosen());
            }
            taskAdapter.setList(list);
            updateTaskTotal();
        } else {
            if (macId != null) {
                loadTasksOnMac();
            }
        }
    }

    /**
     * Writes the remark and reject rows for this machine on every back press. Task drafts are only
     * replaced when the task list was changed here, so tasks loaded from the machine are not
     * stored as a draft. Without a machine id, or when opened with inspection data, nothing is
     * stored.
     */
    private boolean saveDraft() {
        if (TextUtils.isEmpty(macId) || openData != null) {
            return super.onBackPressed();
        }
        // The remark is stored untrimmed, unlike submitForm, which trims it before sending.
        UserUtils.setTempBadAddRemark(noteEdit.getText().toString(), macId);
        List<BadReasonChosen> badReasonChosenList = new ArrayList<>();

        for (ReportBadDataEntity data : badAdapter.getData()) {
            badReasonChosenList.add(BadReasonChosen.fromEntity(data, macId));
        }
        // Replaces all stored reject rows for this machine with the current rows, so rows deleted
        // on screen are also dropped from the draft.
        BadReasonChosenHelper.replaceForMac(badReasonChosenList, macId);

        if (taskChanged) {
            List<BadTaskDraft> taskDrafts = new ArrayList<>();
            for (TaskChosenEntity data : taskAdapter.getData()) {
                taskDrafts.add(BadTaskDraft.fromEntity(data, macId));
            }
            TaskChosenHelper.replaceForMac(taskDrafts, macId);
        }
        return super.onBackPressed();
    }

    /**
     * Adds a row with count 1 at the end, or removes the row at position, then updates the row
     * total. Small lists get a full refresh and larger ones a positional one: going from one row
     * to two refreshes everything, while going from three rows to four notifies only index 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void changeBadRow(boolean add, int position) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (add) {
            ReportBadDataEntity addRow = new ReportBadDataEntity();
            addRow.setCount(1);
            data.add(addRow);
            if (data.size() <= 2) {
                badAdapter.notifyDataSetChanged();
            } else {
                // Callers pass the old row count as position, which is the index of the row just
                // appended.
                badAdapter.notifyItemInserted(position);
            }
        } else {
            data.remove(position);
            if (data.size() <= 1) {
                badAdapter.notifyDataSetChanged();
            } else {
                badAdapter.notifyItemRemoved(position);
            }
        }
        int count = data.size();
        String text = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(text, count));
    }

    /**
     * Raises or lowers a row's count by one and refreshes that row; a count never drops below 1.
     */
    private void changeBadCount(boolean add, int position) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        ReportBadDataEntity entity = data.get(position);
        if (add) {
            entity.setCount(entity.getCountNonNull() + 1);
        } else {
            int count = entity.getCountNonNull() - 1;
            // For example, a count of 1 minus one gives 0, so a hint is shown and the count stays
            // 1.
            if (count < 1) {
                ToastUtils.showNormalToast(getString(R.string.bad_count_not_reduce_hint));
                return;
            }
            entity.setCount(count);
        }
        badAdapter.notifyItemChanged(position);
    }

    /**
     * Shows the task count using the same format string as the reject row total.
     */
    private void updateTaskTotal() {
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalTaskText.setText(String.format(format, taskAdapter.getData().size()));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setBadData(List<ReportBadDataEntity> data) {
        List<ReportBadDataEntity> badDataList = badAdapter.getData();
        if (data.size() > 0) {
            badDataList.clear();
            badDataList.addAll(data);
        }
        badAdapter.notifyDataSetChanged();
        int count = badDataList.size();
        String text = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(text, count));
    }

    /**
     * Returns the index of the first invalid reject row, or -1 when all rows pass, showing a hint
     * for the first problem found. In each row a zero count is checked before a missing reason;
     * with rows [valid, no reason] it returns 1.
     */
    private int validateBadItems() {
        List<ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ReportBadDataEntity entity = data.get(i);
            if (entity.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
                return i;
            }

            if (TextUtils.isEmpty(entity.getBadReasonId())) {
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                return i;
            }
        }
        return -1;
    }

    /**
     * The row being edited is skipped, so picking the reason it already holds again is not counted
     * as a duplicate.
     */
    private boolean isReasonDuplicate(String reasonId) {
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity == selectedBadEntity) continue;

            if (reasonId.equals(entity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a reason picked in the popup to the row stored in selectedBadEntity.
     */
    private void onReasonSelected(View view, int position) {
        if (selectedBadEntity == null) {
            reasonPopup.dismiss();
            return;
        }
        DropdownItem reason = reasonAdapter.getData().get(position);
        // For a duplicate the popup stays open so another reason can be picked.
        if (isReasonDuplicate(reason.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            reasonPopup.dismiss();
            selectedBadEntity.setBadReasonId(reason.getId());
            selectedBadEntity.setBadReason(reason.getName());
            // The row is looked up again because it may have moved since it was selected; if it is
            // gone, nothing is refreshed.
            int index = badAdapter.getData().indexOf(selectedBadEntity);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Hides the mask that showReasonPopup shows.
     */
    private void onPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Stores the picked date and shows it in day format; the same value is formatted again when
     * the record is sent.
     */
    private void onDateSelected(Date date) {
        produceDate = date;
        String format = DateTimeUtils.formatDay(date);
        enterTimeText.setText(format);
    }

    /**
     * Shows the reason list centered over the page, with the current reason of the selected row
     * passed to the adapter as the selected id.
     */
    private void showReasonPopup() {
        if (reasonPopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(contentView);
            reasonPopup = new PopupWindow(ScreenUtils2.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(contentView);
            RecyclerView rcv = contentView.findViewById(R.id.rv);
            // The adapter is built around the list present on first use; later changes to the
            // field do not reach it.
            rcv.setAdapter(reasonAdapter = new BadReasonAdapter(context, reasonItems));
            reasonAdapter.setOnItemClickListener(this::onReasonSelected);

            reasonPopup.setContentView(contentView);
            // Focusable with a background set, so the popup takes focus and closes when touched
            // outside, which in turn hides the mask.
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onPopupDismiss);
        }
        maskView.setVisibility(View.VISIBLE);
        // Lists with more than 18 reasons get a fixed scaled height; shorter lists wrap their
        // content.
        if (reasonItems != null && reasonItems.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scale(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        reasonAdapter.setSelectedId(selectedBadEntity != null ?
                selectedBadEntity.getBadReasonId() : null);
        reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the year-month-day picker set to the current production date, or to now if none is
     * set. The range starts on 2000-01-01 and ends at the moment the picker is first created;
     * later openings reuse it and only reset the shown date.
     */
    private void showDatePicker() {
        Calendar defaultCal = Calendar.getInstance();
        if (produceDate != null) {
            defaultCal.setTime(produceDate);
        }
        if (datePicker == null) {
            Calendar startCal = Calendar.getInstance();
            startCal.set(2000, Calendar.JANUARY, 1);

            Calendar endCal = Calendar.getInstance();

            datePicker = DialogUtils.showYMDTimePop(context, startCal, endCal, defaultCal, this::onDateSelected);
        } else {
            datePicker.setDate(defaultCal);
            datePicker.show();
        }
    }

    /**
     * Removing a task marks the task list as changed, so the next back press stores it as a draft.
     */
    private void removeTask(int position) {
        taskAdapter.getData().remove(position);
        taskAdapter.notifyItemRemoved(position);
        updateTaskTotal();
        taskChanged = true;
    }

    /**
     * The task adapter reports child views by id; only the delete icon is handled.
     */
    private void onTaskChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            removeTask(position);
        }
    }

    /**
     * Routes taps on a reject row's child views by view id: delete the row, pick a reason, lower
     * or raise the count, or reset the row.
     */
    private void onBadChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            changeBadRow(false, position);
        } else if (id == R.id.ll_reason) {
            List<ReportBadDataEntity> data = badAdapter.getData();
            // Remembered so that onReasonSelected knows which row to fill after the popup closes.
            selectedBadEntity = data.get(position);
            if (this.reasonItems == null) {
                loadReasonOptions();
            } else {
                showReasonPopup();
            }

        } else if (id == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {
            changeBadCount(true, position);
        } else if (id == R.id.iv_restore) {
            // Reset puts the row back to its starting state: count 1 and no reason.
            ReportBadDataEntity item = badAdapter.getData().get(position);
            item.setCount(1);
            item.setBadReason(null);
            item.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Opens the task picker with the current tasks; the picked list comes back in onActivityResult
     * under request code 1.
     */
    private void onAddTaskClick(View view) {
        Intent intent = new Intent(getContext(), CNC_ChooseTaskListActivity.class);
        intent.putExtra("macId", macId);
        // The cast requires the adapter's list to be Serializable at run time.
        intent.putExtra("chosenTask", (Serializable) taskAdapter.getData());
        startForResult(intent, 1);
    }

    /**
     * Loads shift options on the first tap; afterwards it reuses the loaded list.
     */
    private void onShiftClick(View view) {
        if (shiftItems == null) {
            loadShiftOptions();
        } else {
            showShiftDialog();
        }
    }

    /**
     * Preselects the option whose id matches shiftId, or the first option when none matches; for
     * example, a shiftId equal to the third option's id selects index 2. The dialog is created on
     * first use and reused later.
     */
    private void showShiftDialog() {
        int selectShift = 0;
        if (shiftItems != null) {
            for (int i = 0; i < shiftItems.size(); i++) {
                if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shiftItems.get(i).getId())) {
                    selectShift = i;
                    break;
                }
            }
        }
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_shift_text), shiftItems, selectShift, this::onShiftSelected);
        } else {
            shiftDialog.setSelectOption(selectShift);
            shiftDialog.show();
        }
    }

    /**
     * Stores the picked shift id, which is what saveRecord sends.
     */
    private void onShiftSelected(int position, DropdownItem data) {
        shiftText.setText(data.getName());
        shiftId = data.getId();
    }

    /**
     * Shows progress and disables the OK button before starting the async upload of all images in
     * the box. The button comes back in onImagesUploaded on failure or in saveRecord's reply.
     */
    private void uploadAndSave(String rejectList, String remark) {
        showDelayProgress(getString(R.string.saving));
        okClickListener.setEnabled(false);
        List urlList = imageBox.getAllImagesCustomUri();
        imageUploader.uploadListAsync("qualityRecord"
                , (resultUrls, error) -> onImagesUploaded(rejectList, remark, resultUrls, error), urlList);
    }

    /**
     * Runs when the upload finishes and gets the upload results and any errors.
     */
    private void onImagesUploaded(String rejectList, String remark, List resultUrls,
                                  List error) {
        // Any upload error stops the save, so a record is never posted with a partial image set.
        if (!CollectionUtils.isEmpty(error)) {
            cancelProgress();
            okClickListener.setEnabled(true);
            ToastUtils.showNormalToast(getString(R.string.add_failed));
            return;
        }
        // Uses the taskNoList field set in submitForm and the production date in day format.
        String arrayJson = UploadJsonUtils.buildUploadJson(resultUrls);
        saveRecord(taskNoList, rejectList, shiftId, remark, arrayJson, DateTimeUtils.formatDay(produceDate));
    }

    /**
     * Checks the form and builds the request body in a fixed order. With no tasks it scrolls to
     * the top; with an invalid reject row it scrolls to that row. Only then does it build the
     * rejects JSON and upload. For example, rows (reason r1, count 2) and (reason r2, count 1)
     * give
     * [{"rejectsReasonId":"r1","rejectsNumber":"2"},{"rejectsReasonId":"r2","rejectsNumber":"1"}].
     */
    private void submitForm() {
        List<TaskChosenEntity> data = taskAdapter.getData();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            builder.append(data.get(i).getTaskNo());
            // A comma goes between task numbers only, so there is no trailing comma.
            if (i < data.size() - 1) {
                builder.append(",");
            }
        }
        taskNoList = builder.toString();
        if (TextUtils.isEmpty(taskNoList)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
            lazyColumn.scrollToPosition(0);
            return;
        }
        int position = validateBadItems();
        if (position != -1) {
            badAdapterView.scrollToPosition(position);
            return;
        }

        JSONArray array = new JSONArray();
        for (ReportBadDataEntity data1 : badAdapter.getData()) {
            try {
                JSONObject item = new JSONObject();
                item.put("rejectsReasonId", data1.getBadReasonId());
                // The count is sent as a string, and the key is left out when the count is null.
                if (data1.getCount() != null) {
                    item.put("rejectsNumber", String.valueOf(data1.getCount()));
                }
                array.put(item);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        String rejectList = array.toString();
        String remark = noteEdit.getText().toString().trim();
        uploadAndSave(rejectList, remark);
    }

    /**
     * Appends at the current size, which becomes the new row's index.
     */
    private void onAddBadClick(View view) {
        changeBadRow(true, badAdapter.getData().size());
    }

    private void onEnterTimeClick(View view) {
        showDatePicker();
    }

    /**
     * A debounced listener bound to the fragment's lifecycle; the same field is disabled and
     * enabled during a save so repeated taps cannot start a second submit.
     */
    private final DebounceOnClickListener okClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                submitForm();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_bad_add;
    }

    /**
     * Finds every view that initData and initEvent use, so it must run before both.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        lazyColumn = findView(R.id.lazy_column);
        addTaskLayout = findView(R.id.rl_add_task);
        addTaskIcon = findView(R.id.iv_add_task);
        totalTaskText = findView(R.id.tv_total_task);
        noteEdit = findView(R.id.et_bad_note);
        imageBox = findView(R.id.zib_pic);


        shiftLayout = findView(R.id.ll_be_shift);
        shiftText = findView(R.id.tv_be_shift);
        okButton = findView(R.id.btn_ok);

        enterTimeLayout = findView(R.id.ll_enter_time);
        enterTimeText = findView(R.id.tv_enter_time);
        totalText = findView(R.id.tv_total);
        addLayout = findView(R.id.ll_add);
        maskView = findView(R.id.view_mask);
        taskListView = findView(R.id.rv_task);
        badAdapterView = findView(R.id.av_bad);
    }

    /**
     * Reads the arguments, builds both adapters and the defaults, then loads the current shift and
     * restores drafts. restoreDraft runs last so drafted rows and tasks replace the defaults built
     * here.
     */
    @Override
    public void initData() {
        imageUploader = new UploadBatch();
        List<TaskChosenEntity> tasks = null;
        if (getArguments() != null) {
            openData = getArguments().getParcelable("qualityInspectionOpenData");
            macId = getArguments().getString("macId");
        }
        // With inspection data the task list is preset to that single task and the add icon is
        // hidden.
        if (openData != null) {
            addTaskIcon.setVisibility(View.GONE);
            tasks = new ArrayList<>();
            TaskChosenEntity task = new TaskChosenEntity(openData.getTaskNo(), openData.getPlaNo(),
                    openData.getProductName(), openData.getProcessName(), openData.getProcessType());
            tasks.add(task);
        }
        taskAdapter = new CNC_ReportBadTaskAdapter(tasks, openData == null);
        // The task list view can be either of two view types, and the adapter is attached to
        // whichever one the layout provides.
        if (taskListView instanceof com.belnoria.layout.combination.AdapterView) {
            ((com.belnoria.layout.combination.AdapterView) taskListView).setAdapter(taskAdapter);
        } else if (taskListView instanceof RecyclerView) {
            ((RecyclerView) taskListView).setAdapter(taskAdapter);
        }

        String text = ResourceUtils.getString(R.string.total_count_tiao_format);
        // The row total starts at 1 to match the single default reject row built below.
        totalText.setText(String.format(text, 1));
        totalTaskText.setText(String.format(text, taskAdapter.getItemCount()));

        List<ReportBadDataEntity> badStatusList = new ArrayList<>();
        ReportBadDataEntity entity = new ReportBadDataEntity();
        entity.setCount(1);
        badStatusList.add(entity);

        badAdapter = new ReportBadAdapter(badAdapterView, false, 1, badStatusList);
        badAdapterView.setAdapter(badAdapter);

        // Today's date is the default until the current shift reply or the user changes it.
        produceDate = new Date();
        String format = DateTimeUtils.formatDay(produceDate);
        enterTimeText.setText(format);

        loadCurrentShift();
        restoreDraft();
    }

    /**
     * Attaches click, image, shift, submit and scroll listeners; adding tasks is only wired up
     * when no inspection data was passed.
     */
    @Override
    public void initEvent() {
        addLayout.setOnClickListener(this::onAddBadClick);
        taskAdapter.setOnItemChildClickListener(this::onTaskChildClick);
        badAdapter.setOnItemChildClickListener(this::onBadChildClick);
        if (openData == null) {
            addTaskLayout.setOnClickListener(this::onAddTaskClick);
        }
        enterTimeLayout.setOnClickListener(this::onEnterTimeClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks choosePhoto for eight minus the number of images already in the box; with 3
                // images it asks for 5.
                choosePhoto(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, @Nullable Uri data) {
                // Removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, @Nullable Uri data, @NonNull ImageView thumbnailView) {
                // Previews all images in the box, starting from the tapped one.
                ImagePreviewBuilder.fromFragment(CNC_BadAddFragment.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });

        shiftLayout.setOnClickListener(this::onShiftClick);
        okButton.setOnClickListener(okClickListener);

        lazyColumn.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // Vertical scrolls larger than 8 hide a showing keyboard.
                if (Math.abs(dy) > 8) {
                    if (KeyboardUtils2.isKeyboardShowing(getHostActivity())) {
                        KeyboardUtils2.hideKeyboard(getHostActivity());
                    }
                }
            }
        });
    }

    /**
     * A picked image's uri arrives here and is added to the image box.
     */
    @Override
    public void handleUri(@NonNull Uri data) {
        super.handleUri(data);
        imageBox.addImage(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the task picker opened in onAddTaskClick. An OK result with no
            // intent clears the task list; either way the list is marked as changed.
            if (requestCode == 1) {
                if (data != null) {
                    ArrayList<TaskChosenEntity> chosenTasks = data.getParcelableArrayListExtra("chosenTask");
                    taskAdapter.setList(chosenTasks);
                } else {
                    taskAdapter.setList(null);
                }
                updateTaskTotal();
                taskChanged = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the uploader clean up its own work when the fragment is destroyed.
        imageUploader.cleanupAsync();
    }

    /**
     * Every back press goes through saveDraft, which stores drafts when allowed and then returns
     * the base result.
     */
    @Override
    public boolean onBackPressed() {
        return saveDraft();
    }
}
