/*
 * Collects a defect record for one machine: the chosen tasks, rows of defect reason plus count,
 * shift, production date, remark, photos and custom items, then sends it to the server.
 * getLayoutId reads the arguments and picks the layout, initView binds the views, initData builds
 * both adapters and the defaults, then loads the current shift and any saved draft, and initEvent
 * wires the listeners; initData and initEvent depend on the fields the two earlier calls set. A
 * confirm tap runs submitRecord, saveRecord, the image upload callback submitWithImages and
 * finally submitQualityRecord. On success the draft is cleared and the screen finishes. Outside
 * inspection mode, Back stores the form as a draft keyed by the machine id.
 */
package com.belnoria.xiaozhuge.module.quality;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belnoria.xiaozhuge.module.quality.adapter.ReportBadTaskAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import adapter.BadReasonAdapter;
import app.dao.BadReasonChosenHelper;
import app.dao.TaskChosenHelper;
import entity.BadReasonChosen;
import entity.BadTaskDraft;
import picker.TimePickerDialog;
import app.image.ImagePreviewBuilder;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import upload.UploadBatch;
import upload.UploadJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class GF_BadAddFragment extends GF_BaseFragment {
    private ReportBadAdapter badAdapter;

    private EditText noteInput;

    private ZzImageBox imageBox;
    private LinearLayout shiftLayout;
    private LinearLayout enterTimeLayout;
    private Button okButton;
    private TextView shiftText;
    private TextView enterTimeText;
    private TextView totalText;
    private TextView totalTaskText;

    private ImageView addTaskIcon;
    private RelativeLayout addTaskLayout;

    private LinearLayout addLayout;

    private View taskListView;
    private AdapterView badListView;
    private LazyColumn lazyColumn;

    private List<DropdownItem> shiftOptions;
    private ViewMask maskView;
    /**
     * Row whose reason is being picked. It is set in onBadChildClick before the popup opens, and
     * read by onReasonPicked and hasDuplicateReason.
     */
    private ReportBadDataEntity selectedBadEntry;
    private TimePickerDialog datePickerDialog;
    private BadReasonAdapter reasonAdapter;
    private List<DropdownItem> reasonOptions;
    private AutoListDialog<DropdownItem> shiftDialog;
    /**
     * Defaults to the current moment in initData. The current-shift response or the date picker
     * may replace it, and it is formatted as a day when the record is sent.
     */
    private Date produceDate;
    /**
     * Comma-joined task numbers. They are kept in a field because the upload callback that sends
     * the record runs after submitRecord has returned.
     */
    private String taskNos;
    private String shiftId;
    /**
     * Created in initData, used by saveRecord and after a successful submit, and cleaned up in
     * onDestroy.
     */
    private UploadBatch imageUploader;

    /**
     * Debounced confirm listener. saveRecord disables it, and it is re-enabled when the submit
     * response arrives or when the upload result is treated as a failure.
     */
    private final DebounceOnClickListener okClickListener = new DebounceOnClickListener(
            getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                submitRecord();
            }
        }
    };

    /**
     * Non-null means inspection mode: one fixed task taken from this object, no task chooser, no
     * draft, and its inspection id is sent with the record.
     */
    private BadRecordParamEntity inspectionParam;
    private String macId;
    private ReportBadTaskAdapter taskAdapter;
    /**
     * Set whenever the user edits the task list, so that saveDraft writes the tasks only if they
     * were touched.
     */
    private boolean taskChanged;
    private CustomItemView customView;
    private PopupWindow reasonPopup;

    /**
     * Adds an entry (count 1) at the end or removes the one at position. The total label shows the
     * number of rows, not the sum of counts. For example, with 2 rows, adding calls
     * notifyItemInserted(2) and the label shows 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateBadEntries(boolean add, int position) {
        List<ReportBadDataEntity> badEntries = badAdapter.getData();
        if (add) {
            ReportBadDataEntity addEntry = new ReportBadDataEntity();
            addEntry.setCount(1);
            badEntries.add(addEntry);
            // At 2 rows or fewer after an add, or 1 or fewer after a remove, the whole list is
            // refreshed rather than a single row.
            if (badEntries.size() <= 2) {
                badAdapter.notifyDataSetChanged();
            } else {
                badAdapter.notifyItemInserted(position);
            }
        } else {
            // 移除
            badEntries.remove(position);
            if (badEntries.size() <= 1) {
                badAdapter.notifyDataSetChanged();
            } else {
                badAdapter.notifyItemRemoved(position);
            }
        }
        int totalCount = badEntries.size();
        String str = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(str, totalCount));
    }

    /**
     * Validates the form before anything is uploaded. An empty task list shows a toast and scrolls
     * the outer list to the top, and the first invalid defect row is scrolled into view.
     */
    private void submitRecord() {
        // 任务单号
        List<TaskChosenEntity> chosenTaskList = taskAdapter.getData();
        StringBuilder sb = new StringBuilder();
        // Joins the task numbers with commas and no trailing comma. Tasks A, B and C give "A,B,C".
        for (int i = 0; i < chosenTaskList.size(); i++) {
            sb.append(chosenTaskList.get(i).getTaskNo());
            if (i < chosenTaskList.size() - 1) {
                sb.append(",");
            }
        }
        taskNos = sb.toString();

        if (TextUtils.isEmpty(taskNos)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
            lazyColumn.scrollToPosition(0);
            return;
        }

        // 次品信息
        List<ReportBadDataEntity> badEntries = badAdapter.getData();
        // Returns -1 only when every row has a count and a reason.
        int badError = findInvalidEntry();
        if (badError != -1) {
            badListView.scrollToPosition(badError);
            return;
        }
        JSONArray badArray = new JSONArray();
        // Each row becomes {"rejectsReasonId": id, "rejectsNumber": "n"}, with the count sent as a
        // string. A row with reason r1 and count 3 gives
        // {"rejectsReasonId":"r1","rejectsNumber":"3"}. When the count is null, the number key is
        // left out.
        for (ReportBadDataEntity badEntry : badEntries) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("rejectsReasonId", badEntry.getBadReasonId());
                if (badEntry.getCount() != null) {
                    jsonObj.put("rejectsNumber", String.valueOf(badEntry.getCount()));
                }
                badArray.put(jsonObj);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // The remark is trimmed for submission, unlike the draft copy saved in saveDraft.
        String remark = noteInput.getText().toString().trim();
        saveRecord(badArray.toString(), remark);
    }

    /**
     * Builds the reason popup once, on the first call, with an adapter over the reasonOptions list
     * held at that time. Later calls reuse it and only adjust height and selection.
     */
    private void showReasonPopup() {
        if (reasonPopup == null) {
            View relative = LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(relative);
            reasonPopup = new PopupWindow(ScreenUtils2.getScaledSize(835), WRAP_CONTENT);
            reasonPopup.setContentView(relative);
            RecyclerView recyclerView = relative.findViewById(R.id.rv);
            reasonAdapter = new BadReasonAdapter(context, reasonOptions);
            recyclerView.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener((view1, position) -> onReasonPicked(view1, position));
            reasonPopup.setContentView(relative);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            // Dismissing the popup by any route hides the dimming mask shown below.
            reasonPopup.setOnDismissListener(this::hideMask);
        }
        maskView.setVisibility(View.VISIBLE);
        // More than 18 options gives a fixed scaled height. Otherwise the popup wraps its content.
        if (reasonOptions != null && reasonOptions.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.getScaledSize(950));
        } else {
            reasonPopup.setHeight(WRAP_CONTENT);
        }
        // Highlights the reason already chosen for the row being edited, or nothing when there is
        // none.
        reasonAdapter.setSelectedId(selectedBadEntry != null ? selectedBadEntry.getBadReasonId() : null);
        reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens at the current produceDate, or today if none is set. The selectable range runs from a
     * fixed start date to the moment the dialog is first built. After that the same dialog is
     * reused and only its selected date is reset.
     */
    private void showDatePicker() {
        Calendar selectDate = Calendar.getInstance();
        if (produceDate != null) {
            selectDate.setTime(produceDate);
        }
        if (datePickerDialog == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();
            datePickerDialog = DialogUtils.showYMDTimePop(context, startDate, endDate, selectDate,
                    this::onDateSelected);
        } else {
            datePickerDialog.setDate(selectDate);
            datePickerDialog.show();
        }
    }

    /**
     * Marks the task list as changed so that Back stores the reduced list in the draft.
     */
    private void removeTask(int position) {
        taskAdapter.getData().remove(position);
        taskAdapter.notifyItemRemoved(position);
        updateTaskTotal();
        taskChanged = true;
    }

    /**
     * Prefills shift and production date from the server. Nothing changes unless the code is 1 or
     * more and a result is present.
     */
    private void loadCurrentShift() {
        Api.getApi1().getCurrentShift(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CurrentShiftResult>(getContext()) {
                    @Override
                    public void dispose(int code, @Nullable CurrentShiftResult bean) {
                        if (code >= 1) {
                            if (bean != null) {
                                shiftId = bean.getShiftId();
                                shiftText.setText(bean.getShiftName());

                                // The date is replaced only if the server string parses as a day,
                                // so an unparsable value keeps the date already shown.
                                Date date = DateTimeUtils.parseDay(bean.getProduceDate());
                                if (date != null) {
                                    produceDate = date;
                                    enterTimeText.setText(bean.getProduceDate());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the index of the first row whose count is zero or whose reason id is empty, after
     * showing the matching toast. The count is checked first, so a row with both faults reports
     * the count. An empty list returns -1.
     */
    private int findInvalidEntry() {
        List<ReportBadDataEntity> entries = badAdapter.getData();
        for (int i = 0; i < entries.size(); i++) {
            ReportBadDataEntity entry = entries.get(i);
            if (entry.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
                return i;
            }
            if (TextUtils.isEmpty(entry.getBadReasonId())) {
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares against every other row. The edited row is skipped by reference, so picking the
     * same reason again for the same row is not a duplicate.
     */
    private boolean hasDuplicateReason(String reasonId) {
        for (ReportBadDataEntity entry : badAdapter.getData()) {
            if (entry != selectedBadEntry && reasonId.equals(entry.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no row selected, the popup just closes. On a duplicate the toast is shown and the popup
     * stays open so another reason can be picked.
     */
    private void onReasonPicked(View view, int position) {
        if (selectedBadEntry == null) {
            reasonPopup.dismiss();
            return;
        }
        DropdownItem selected = reasonAdapter.getData().get(position);
        if (hasDuplicateReason(selected.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            return;
        }
        reasonPopup.dismiss();
        selectedBadEntry.setBadReasonId(selected.getId());
        selectedBadEntry.setBadReason(selected.getName());
        // The row is found again by identity because its index may have changed while the popup
        // was open.
        int changedIndex = badAdapter.getData().indexOf(selectedBadEntry);
        if (changedIndex > -1) {
            badAdapter.notifyItemChanged(changedIndex);
        }
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    private void onDateSelected(Date date) {
        produceDate = date;
        enterTimeText.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * Passes the current size as the position, so the new row is inserted at the end. For example,
     * 3 rows insert at index 3.
     */
    private void onAddBadClicked(View view) {
        boolean add = true;
        updateBadEntries(add, badAdapter.getData().size());
    }

    private void onTaskChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            removeTask(position);
        }
    }

    private void onBadChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            boolean add = false;
            updateBadEntries(add, position);
        } else if (id == R.id.ll_reason) {
            // Reason options are fetched on first use. After a successful load, loadReasonOptions
            // opens the popup itself.
            selectedBadEntry = badAdapter.getData().get(position);
            if (reasonOptions == null) {
                loadReasonOptions();
            } else {
                showReasonPopup();
            }
        } else if (id == R.id.iv_sub) {
            boolean add = false;
            changeBadCount(add, position);
        } else if (id == R.id.iv_add) {
            boolean add = true;
            changeBadCount(add, position);
        } else if (id == R.id.iv_restore) {
            ReportBadDataEntity badEntry = badAdapter.getData().get(position);
            badEntry.setCount(1);
            badEntry.setBadReason(null);
            badEntry.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Passes the current tasks so the chooser can show them as selected. The request code 1 is
     * matched in onActivityResult.
     */
    private void openTaskChooser(View view) {
        Intent intent = new Intent(getContext(), GF_ChooseTaskListActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("chosenTask", (Serializable) taskAdapter.getData());
        launchForResult(intent, 1);
    }

    private void onEnterTimeClick(View view) {
        showDatePicker();
    }

    /**
     * Shift options are fetched on first use. After a successful load, loadShiftOptions opens the
     * dialog itself.
     */
    private void onShiftClick(View view) {
        if (shiftOptions == null) {
            loadShiftOptions();
        } else {
            showShiftDialog();
        }
    }

    private void onShiftPicked(int which, DropdownItem option) {
        shiftText.setText(option.getName());
        shiftId = option.getId();
    }

    /**
     * A non-empty newImages list is treated as a failed upload: progress ends, the button is
     * re-enabled, a failure toast is shown and nothing is sent. Otherwise the image list is turned
     * into JSON and the record is submitted with the stored task numbers, shift and formatted
     * date.
     */
    private void submitWithImages(String badArray, String remark, List<Uri> imageUrls, List<Uri> newImages) {
        if (!CollectionUtils.isEmpty(newImages)) {
            cancelProgress();
            okClickListener.setEnabled(true);
            ToastUtils.showNormalToast(getString(R.string.add_failed));
            return;
        }
        String imageJsonArray = UploadJsonUtils.buildUploadJson(imageUrls);
        submitQualityRecord(taskNos, badArray, shiftId, remark, imageJsonArray, DateTimeUtils.formatDay(produceDate));
    }


    /**
     * The argument keys must match those read back in getLayoutId. A null param opens the normal
     * form, and a non-null one opens inspection mode.
     */
    public static GF_BadAddFragment newInstance(String inMacId, BadRecordParamEntity param) {
        Bundle args = new Bundle();
        args.putString("macId", inMacId);
        args.putParcelable("qualityInspectionOpenData", param);
        GF_BadAddFragment fragment = new GF_BadAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the task list with the tasks on the machine, mapping each to its task number, plan
     * number and product name. An empty or failed response leaves the list as it is.
     */
    private void loadTasksOnMac() {
        Api.getApi1().getAListTasksOnMac(UserUtils.getKey(), macId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> bean) {
                        if (code >= 1) {
                            if (bean != null && bean.size() != 0) {
                                List<TaskChosenEntity> result = new ArrayList<>();
                                for (TasksOnMacResult tasksOnMacResult : bean) {
                                    result.add(new TaskChosenEntity(tasksOnMacResult.getTaskNo(),
                                            tasksOnMacResult.getPlanNo(),
                                            tasksOnMacResult.getProductName()));
                                }
                                taskAdapter.setList(result);
                                updateTaskTotal();
                            }
                        }
                    }
                });
    }

    /**
     * Goes through the cached requester with a fixed cache key and a five-minute expiry. An empty
     * result shows a toast and leaves reasonOptions null, so the next tap fetches again.
     */
    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> bean) {
                        super.dispose(code, bean);
                        if (code >= 1) {
                            if (bean != null && bean.size() != 0) {
                                reasonOptions = bean;
                                showReasonPopup();
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Not cached. As with reasons, an empty result keeps shiftOptions null, so the next tap
     * retries.
     */
    private void loadShiftOptions() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> bean) {
                        super.dispose(code, bean);
                        if (code >= 1) {
                            if (bean != null && bean.size() != 0) {
                                shiftOptions = bean;
                                showShiftDialog();
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Refills the form from the draft saved for this machine. Bad rows replace the default row
     * only when the draft has any. Tasks come from the draft if present, and otherwise from the
     * server.
     */
    private void restoreDraft() {
        if (TextUtils.isEmpty(macId) || inspectionParam != null) {
            return;
        }
        String savedRemark = UserUtils.getTempBadAddRemark(macId);
        noteInput.setText(savedRemark);
        List<BadReasonChosen> draftEntries = BadReasonChosenHelper.queryByMacId(macId);
        List<BadTaskDraft> savedTasks = TaskChosenHelper.queryByMacId(macId);
        if (!CollectionUtils.isEmpty(draftEntries)) {
            List<ReportBadDataEntity> badEntries = new ArrayList<>();
            for (BadReasonChosen draft : draftEntries) {
                badEntries.add(draft.toBadData());
            }
            fillBadEntries(badEntries);
        }
        if (!CollectionUtils.isEmpty(savedTasks)) {
            List<TaskChosenEntity> tasks = new ArrayList<>();
            for (BadTaskDraft savedTask : savedTasks) {
                tasks.add(savedTask.toEntity());
            }
            taskAdapter.setList(tasks);
            updateTaskTotal();
        } else if (macId != null) {
            loadTasksOnMac();
        }
    }

    /**
     * Without a machine id, or in inspection mode, nothing is saved and Back is handled normally.
     * The remark is saved as typed, not trimmed.
     */
    private boolean saveDraft() {
        if (TextUtils.isEmpty(macId) || inspectionParam != null) {
            return super.onBackPressed();
        }
        String remark = noteInput.getText().toString();
        UserUtils.setTempBadAddRemark(remark, macId);
        List<BadReasonChosen> changes = new ArrayList<>();
        // Every row is stored, complete or not, replacing whatever was saved for this machine
        // before.
        for (ReportBadDataEntity entry : badAdapter.getData()) {
            changes.add(BadReasonChosen.fromBadData(entry, macId));
        }
        BadReasonChosenHelper.replaceForMac(changes, macId);
        // The task list is stored only when the user changed it, so a list that was just loaded
        // from the machine is not saved into the draft.
        if (taskChanged) {
            List<BadTaskDraft> taskEntries = new ArrayList<>();
            for (TaskChosenEntity entry : taskAdapter.getData()) {
                taskEntries.add(BadTaskDraft.fromTaskEntity(entry, macId));
            }
            TaskChosenHelper.replaceForMac(taskEntries, macId);
        }
        return super.onBackPressed();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void fillBadEntries(List<ReportBadDataEntity> entries) {
        List<ReportBadDataEntity> badEntries = badAdapter.getData();
        if (entries.size() > 0) {
            badEntries.clear();
            badEntries.addAll(entries);
        }
        badAdapter.notifyDataSetChanged();
        int totalCount = badEntries.size();
        String str = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(str, totalCount));
    }

    private void showShiftDialog() {
        // Preselects the option matching the current shiftId, or the first option when there is no
        // shift or no match.
        int currentIndex = 0;
        for (int i = 0; i < shiftOptions.size(); i++) {
            if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shiftOptions.get(i).getId())) {
                currentIndex = i;
                break;
            }
        }

        // The dialog is built once with the options loaded then. Later calls only move the
        // selection and show it again.
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_shift_text),
                    shiftOptions, currentIndex, this::onShiftPicked);
        } else {
            shiftDialog.setSelectOption(currentIndex);
            shiftDialog.show();
        }
    }


    /**
     * Counts never drop below 1. For example, 1 minus one would give 0, so a toast is shown and
     * the row is unchanged, while 4 plus one gives 5.
     */
    private void changeBadCount(boolean add, int position) {
        ReportBadDataEntity entry = badAdapter.getData().get(position);
        if (add) {
            entry.setCount(entry.getCountNonNull() + 1);
        } else {
            int count = entry.getCountNonNull() - 1;
            if (count < 1) {
                ToastUtils.showNormalToast(getString(R.string.bad_count_not_reduce_hint));
                return;
            }
            entry.setCount(count);
        }
        badAdapter.notifyItemChanged(position);
    }

    private void updateTaskTotal() {
        String str = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalTaskText.setText(String.format(str, taskAdapter.getData().size()));
    }

    /**
     * Disables the confirm listener so repeated taps are ignored while uploading, then uploads
     * every image in the box under "qualityRecord" and continues in submitWithImages.
     */
    private void saveRecord(String badRecords, final String remark) {
        showDelayProgress(getString(R.string.saving));

        okClickListener.setEnabled(false);

        final List<Uri> allImages = imageBox.getAllImagesCustomUri();

        imageUploader.uploadListAsync("qualityRecord",
                (imageNames, newImages) -> submitWithImages(badRecords, remark, imageNames, newImages),
                allImages);
    }

    private void submitQualityRecord(String taskNo, String rejectsRecord, String shiftId, String remark, String
            img, String enterTime) {
        // In inspection mode the inspection id is sent, and otherwise null. The custom fields are
        // sent as a JSON array string.
        Api.getApi1().qualityTypeIn(UserUtils.getKey(), taskNo, rejectsRecord, shiftId, remark,
                img, enterTime, "0", null
                , inspectionParam == null ? null : inspectionParam.getQualityInspectionId(),
                customView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(getContext(), getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object bean) {
                        super.dispose(code, bean);
                        // Runs for every response, so progress always ends and the button can be
                        // tapped again after a failure.
                        cancelProgress();

                        okClickListener.setEnabled(true);
                        if (code >= 1) {
                            imageUploader.restoreSucceeded();

                            // After a successful save, the machine's draft rows, draft tasks and
                            // remark are cleared so the next visit starts empty.
                            if (!TextUtils.isEmpty(macId)) {
                                BadReasonChosenHelper.deleteByMacId(macId);
                                TaskChosenHelper.deleteByMacId(macId);
                                UserUtils.setTempBadAddRemark("", macId);
                            }

                            ToastUtils.showNormalToast(getString(R.string.add_success));
                            // RESULT_OK lets the host's caller know a record was added.
                            getHostActivity().setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void handleUri(@NonNull Uri uri) {
        super.handleUri(uri);
        imageBox.addImage(uri);
    }

    @Override
    public int getLayoutId() {
        // The arguments are read here rather than in initData, because the layout choice already
        // depends on inspection mode.
        if (getArguments() != null) {
            inspectionParam = getArguments().getParcelable("qualityInspectionOpenData");
            macId = getArguments().getString("macId");
        }
        return inspectionParam != null ? R.layout.gf_fgm_bad_add_fix_task : R.layout.gf_fgm_bad_add;
    }

    @Override
    public void initData() {
        imageUploader = new UploadBatch();
        // In inspection mode the task list holds exactly the task given in the arguments and the
        // add icon is hidden. Otherwise the adapter starts with a null list, which a draft, the
        // machine's tasks or the chooser fill later.
        List<TaskChosenEntity> chosenList = inspectionParam == null ? null : new ArrayList<>();
        if (chosenList != null) {
            addTaskIcon.setVisibility(View.GONE);
            chosenList.add(new TaskChosenEntity(inspectionParam.getTaskNo(),
                    inspectionParam.getPlaNo(), inspectionParam.getProductName()));
        }
        taskAdapter = new ReportBadTaskAdapter(chosenList, inspectionParam == null);
        // The task list view is found by id and may be either view type, depending on which layout
        // getLayoutId chose.
        if (taskListView instanceof AdapterView) {
            ((AdapterView) taskListView).setAdapter(taskAdapter);
        } else if (taskListView instanceof RecyclerView) {
            ((RecyclerView) taskListView).setAdapter(taskAdapter);
        }

        String str = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Starts at 1 to match the single default row added below.
        totalText.setText(String.format(str, 1));
        totalTaskText.setText(String.format(str, taskAdapter.getItemCount()));

        final List<ReportBadDataEntity> defaultList = new ArrayList<>();
        ReportBadDataEntity defaultBad = new ReportBadDataEntity();
        defaultBad.setCount(1);
        defaultList.add(defaultBad);
        badAdapter = new ReportBadAdapter(badListView, false, 1, defaultList);
        badListView.setAdapter(badAdapter);

        produceDate = new Date();
        enterTimeText.setText(DateTimeUtils.formatDay(produceDate));
        customView.showCustomItem(CustomType.TYPE_DEFECTIVE);

        // Both calls run after the defaults are set: the shift response may overwrite the date,
        // and the draft may replace the default row and the tasks.
        loadCurrentShift();
        restoreDraft();
    }

    @Override
    public void initEvent() {
        addLayout.setOnClickListener(GF_BadAddFragment.this::onAddBadClicked);
        taskAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onTaskChildClick(adapter, view, position));
        badAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onBadChildClick(adapter, view, position));
        // The task chooser is wired only outside inspection mode, where the task is fixed.
        if (inspectionParam == null) {
            addTaskLayout.setOnClickListener(this::openTaskChooser);
        }
        enterTimeLayout.setOnClickListener(this::onEnterTimeClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks for as many photos as fit under a limit of 8. For example, 3 images already
                // in the box allow 5 more.
                choosePhoto(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                ImagePreviewBuilder
                        .fromFragment(GF_BadAddFragment.this)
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
                // A vertical scroll of more than 8 pixels hides the soft keyboard if it is
                // showing.
                if (Math.abs(dy) > 8) {
                    if (KeyboardUtils2.isKeyboardShowing(getHostActivity())) {
                        KeyboardUtils2.hideKeyboard(getHostActivity());
                    }
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        lazyColumn = findView(R.id.lazy_column);
        addTaskLayout = findView(R.id.rl_add_task);
        addTaskIcon = findView(R.id.iv_add_task);
        totalTaskText = findView(R.id.tv_total_task);
        noteInput = findView(R.id.et_bad_note);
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
        badListView = findView(R.id.av_bad);
        customView = findView(R.id.custom_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the task chooser result is handled. Missing data clears the task list, and either
        // way the list is marked as changed for the draft.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<TaskChosenEntity> taskList = data.getParcelableArrayListExtra("chosenTask");
                taskAdapter.setList(taskList);
            } else {
                taskAdapter.setList(null);
            }
            updateTaskTotal();
            taskChanged = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the uploader release its work when the fragment is destroyed.
        imageUploader.cleanupAsync();
    }


    @Override
    public boolean onBackPressed() {
        // Saves the draft before leaving. The return value is the one from the base class's Back
        // handling.
        return saveDraft();
    }
}
