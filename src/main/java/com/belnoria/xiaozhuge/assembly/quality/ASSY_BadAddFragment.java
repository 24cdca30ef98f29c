/*
 * Records defective items against an assembly task and process, then submits them as one quality
 * record. The task comes from the quality-inspection arguments, a saved draft, the first task on
 * the machine, or the task chooser; the process comes from a per-task lookup. Each defect entry
 * holds a reason plus either a scanned unique code or a count. Submitting validates the task,
 * process and entries, uploads the pictures through UploadBatch, and only then calls
 * qualityTypeIn. With a machine id and no inspection arguments, going back saves a draft keyed by
 * that id; initData restores it and a successful submit deletes it.
 */
package com.belnoria.xiaozhuge.assembly.quality;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.belnoria.xiaozhuge.assembly.quality.adapter.ASSY_ReportBadAdapter;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_ProcessListByTaskNoEntity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dao.BadReasonChosenHelper;
import app.dao.TaskChosenHelper;
import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import adapter.BadReasonAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import entity.BadReasonChosen;
import entity.BadTaskDraft;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * Holds the form state in the fields below, and the asynchronous callbacks change those fields.
 * openData and macId come only from the arguments built by newInstance.
 */
public class ASSY_BadAddFragment extends GF_BaseFragment {
  private LazyColumn lazyColumn;
  private GExtendChooseItemView taskView;
  private GExtendChooseItemView workOrderView;
  private RadioGroup entryModeGroup;
  private RadioButton scanRadio;
  private RadioButton entryQtyRadio;
  private TextView totalView;
  private LinearLayout addLayout;
  private AdapterView badListView;
  private ASSY_ReportBadAdapter badAdapter;
  private GExtendChooseItemView produceDateView;
  private GExtendChooseItemView shiftView;
  private GExtendEditItemView noteView;
  private ViewMask maskView;
  private ZzImageBox imageBox;
  private Button submitButton;
  private Button submitFixButton;
  private UploadBatch uploader;
  private TimePickerDialog produceDateDialog;
  private PopupWindow reasonPopup;
  private BadReasonAdapter reasonAdapter;
  /**
   * Cached reason options for the current workOrderId. Null means they are not loaded yet, so the
   * next reason tap fetches them. Every process change sets it back to null.
   */
  private List<DropdownItem> reasons;
  private TaskChosenEntity chosenTask;
  /**
   * Holds the processId of the chosen process as returned by getProcessListByTaskNo. Reason lookup
   * and submit both refuse to run while it is empty.
   */
  private String workOrderId;
  private List<DropdownItem> shifts;
  /**
   * Starts as today in initData. The current-shift response or the date picker may replace it, and
   * it is sent as a day string on submit.
   */
  private Date produceDate;
  private String shiftId;
  private AutoListDialog<DropdownItem> shiftDialog;
  // 当前正在操作的次品条目
  private ReportBadDataEntity currentBadData;
  /**
   * Copied from chosenTask in submitRecord because submitWithImages reads it only after the
   * asynchronous picture upload finishes.
   */
  private String taskNo;
  /**
   * True while entries are identified by scanned codes; in count mode a reason may appear on only
   * one row. initData replaces the default with the saved mode through resetEntryMode.
   */
  private boolean scanMode = true;
  private BadRecordParamEntity openData;
  private String macId;
  /**
   * Set only when the chooser returns a different task. onBackPressed writes a task draft only
   * when this is set, so a task restored from a draft or loaded from the machine is not written
   * again.
   */
  private boolean taskChanged;
  /**
   * Both submit buttons share this debounced listener, and the view id decides whether isRepaired
   * is true. uploadRecord disables it, and it is enabled again when the upload fails or the server
   * answers, so a second submit cannot start while one is in progress.
   */
  private final DebounceOnClickListener submitListener = new DebounceOnClickListener(getLifecycle()) {
    @Override
    public void onSingleClick(View v) {
      if (v.getId() == R.id.btn_submit) {
        submitRecord(false);
      } else if (v.getId() == R.id.btn_submit_and_fix) {
        submitRecord(true);
      }
    }
  };

  /**
   * Dispatches clicks on child views of one entry row by view id; position is the row's index in
   * the adapter's data list.
   */
  private void handleItemChildClick(View v, int position) {
    int id = v.getId();
    if (id == R.id.iv_delete) {
      addOrRemoveEntry(false, position);
    } else if (id == R.id.ll_reason) {
      // Reasons are fetched per process, so a process must be chosen before any row can get a
      // reason.
      if (TextUtils.isEmpty(workOrderId)) {
        ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
        return;
      }
      // 选择次品原因
      currentBadData = badAdapter.getData().get(position);
      // The first tap after a process change fetches the reasons, and that fetch opens the popup
      // itself; later taps reuse the cached list.
      if (reasons == null) {
        loadBadReasons(workOrderId);
      } else {
        showBadReasonPopup();
      }
    } else if (id == R.id.iv_sub) {
      changeCount(false, position);
    } else if (id == R.id.iv_add) {
      changeCount(true, position);
    } else if (id == R.id.iv_restore) {
      // Resets the row to count 1 with no reason; a scanned unique code on the row is kept.
      ReportBadDataEntity item = badAdapter.getData().get(position);
      item.setCount(1);
      item.setBadReason(null);
      item.setBadReasonId(null);
      badAdapter.notifyItemChanged(position);
    } else if (id == R.id.iv_scan) {
      // The scan result arrives later in onScanResult, which writes the code into this remembered
      // row.
      currentBadData = badAdapter.getData().get(position);
      startScan();
    }
  }

  /**
   * Sends the final record. productItems is the JSON array built in submitRecord and pictureUrlStr
   * is the upload JSON. isRepaired becomes "1" or "0", and the qualityInspectionId is sent only
   * when the screen was opened with inspection data.
   */
  private void submitBadRecord(String taskNo, String productItems, String shiftId, String remark,
                               String pictureUrlStr,
                               String dateTime, String isScanInput, boolean isRepaired) {
    Api.getAssembleApi()
      .qualityTypeIn(taskNo, workOrderId, productItems, shiftId, remark, pictureUrlStr,
        dateTime, isScanInput, null, openData == null ? null :
          openData.getQualityInspectionId(), isRepaired ? "1" : "0")
      .compose(RxSchedulers.ioToMain())
      .subscribe(new ResponseObserver<Object>(getContext(), getString(R.string.add_failed)) {
        @Override
        public void dispose(int state, @Nullable Object data) {
          // Progress and the submit button are released before the state is checked, so the user
          // can retry after a failed request.
          super.dispose(state, data);
          ASSY_BadAddFragment.this.cancelProgress();
          submitListener.setEnabled(true);
          // A state below 1 ends here: the draft stays and the screen remains open.
          if (state < 1) {
            return;
          }

          uploader.restoreSucceeded();
          // 草稿删除
          if (!TextUtils.isEmpty(macId)) {
            BadReasonChosenHelper.deleteByMacId(macId);
            TaskChosenHelper.deleteByMacId(macId);
            UserUtils.setTempBadAddRemark("", macId);
            MmkvProductCache.setBadAddWorkCenterAssy(new ASSY_WorkOrderEntity(), macId);
          }
          ToastUtils.showNormalToast(ASSY_BadAddFragment.this.getString(R.string.add_success));
          ASSY_BadAddFragment.this.getHostActivity().setResult(Activity.RESULT_OK);
          ASSY_BadAddFragment.this.finish();
        }
      });

  }

  /**
   * Appends a new count-1 entry or removes the entry at position, then sets the total to the
   * number of rows, not the sum of the counts. For example, rows with counts 3 and 5 show a total
   * of 2.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void addOrRemoveEntry(boolean add, int position) {
    List<ReportBadDataEntity> data = badAdapter.getData();
    if (add) {
      ReportBadDataEntity newEntity = new ReportBadDataEntity();
      newEntity.setCount(1);
      data.add(newEntity);
      // Up to two rows after an add, the whole list is rebound; otherwise only position is
      // inserted. Callers must therefore pass the new row's index, as onAddItemClick does with the
      // size taken before the add.
      if (data.size() <= 2) {
        badAdapter.notifyDataSetChanged();
      } else {
        badAdapter.notifyItemInserted(position);
      }
    } else {
      data.remove(position);
      // Likewise, the list is fully rebound when one row or none is left after a removal.
      if (data.size() <= 1) {
        badAdapter.notifyDataSetChanged();
      } else {
        badAdapter.notifyItemRemoved(position);
      }
    }
    int totalCount = data.size();
    String quantityFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
    totalView.setText(String.format(quantityFormat, totalCount));
  }

  /**
   * Discards all current entries by building a new adapter with one count-1 row. The child-click
   * listener must be attached again because the new adapter does not have it. currentBadData is
   * cleared because it pointed into the discarded list.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void resetEntryMode(boolean isScan) {
    this.scanMode = isScan;
    entryModeGroup.check(isScan ? R.id.rb_scan : R.id.rb_entry_qty);
    String format = ResourceUtils.getString(R.string.total_count_tiao_format);
    totalView.setText(String.format(format, 1));
    List<ReportBadDataEntity> data = new ArrayList<>();
    ReportBadDataEntity newEntity = new ReportBadDataEntity();
    newEntity.setCount(1);
    data.add(newEntity);

    badAdapter = new ASSY_ReportBadAdapter(isScan, badListView, false, 1, data);
    badListView.setAdapter(badAdapter);
    badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
    currentBadData = null;
  }

  /**
   * Checks the task first, then the process, then each entry; the first failure shows a toast and
   * scrolls to the problem. Each entry becomes an object with the reason id and name, plus
   * uniqueProductCode when a code exists or rejectsNumber otherwise. For example, a row with code
   * "A1" sends only the code, and an unscanned row with count 4 sends rejectsNumber "4".
   */
  private void submitRecord(boolean isRepaired) {
    if (null == chosenTask || TextUtils.isEmpty(chosenTask.getTaskNo())) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
      lazyColumn.scrollToPosition(0);
      return;
    }

    if (StringUtils.isEmpty(workOrderId)) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_procedure));
      lazyColumn.scrollToPosition(0);
      return;
    }
    // Kept in a field because submitWithImages reads it after the asynchronous upload.
    taskNo = chosenTask.getTaskNo();
    int invalidIndex = findInvalidItemIndex();
    if (invalidIndex != -1) {
      badListView.scrollToPosition(invalidIndex);
      return;
    }
    JSONArray array = new JSONArray();
    for (ReportBadDataEntity item : badAdapter.getData()) {
      try {
        JSONObject obj = new JSONObject();
        obj.put("rejectsReasonId", item.getBadReasonId());
        obj.put("rejectsReasonName", item.getBadReason());
        if (!TextUtils.isEmpty(item.getProductUniqueCode())) {
          obj.put("uniqueProductCode", item.getProductUniqueCode());
        } else if (item.getCount() != null) {
          obj.put("rejectsNumber", String.valueOf(item.getCount()));
        }
        array.put(obj);
      } catch (JSONException e) {
        LogUtils.logExceptionDefault(e);
      }
    }

    // Read from the checked radio button; resetEntryMode sets this button together with scanMode.
    String isScanInput = entryModeGroup.getCheckedRadioButtonId() == R.id.rb_scan ? "1" : "0";
    String remark = noteView.getText().trim();
    uploadRecord(array.toString(), remark, isScanInput, isRepaired);
  }

  /**
   * Builds the popup once and reuses it. Each show refreshes the list and the selected id because
   * reasons may have been reloaded for another process. The mask shown here is hidden again by the
   * dismiss listener.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void showBadReasonPopup() {
    if (reasonPopup == null) {
      View contentView =
        LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_bad_reason, null);
      ScreenUtils2.autoSize(contentView);
      reasonPopup = new PopupWindow(ScreenUtils2.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
      reasonPopup.setContentView(contentView);
      RecyclerView rv = contentView.findViewById(R.id.rv);
      reasonAdapter = new BadReasonAdapter(context, reasons);
      rv.setAdapter(reasonAdapter);
      reasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
      reasonPopup.setContentView(contentView);
      reasonPopup.setFocusable(true);
      reasonPopup.setBackgroundDrawable(new ColorDrawable());
      reasonPopup.setOnDismissListener(this::hidePopupMask);
    }

    maskView.setVisibility(View.VISIBLE);
    // More than 18 reasons fixes the height at a scaled 950, so 19 options scroll, while 18 or
    // fewer wrap their content.
    if (reasons != null && reasons.size() > 18) {
      reasonPopup.setHeight(ScreenUtils2.scale(950));
    } else {
      reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    reasonAdapter.setSelectedId(currentBadData == null ? null : currentBadData.getBadReasonId());
    reasonAdapter.updateAll(reasons);
    reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
  }

  /**
   * Preselects produceDate, or now when it is null. The allowed range runs from 1 January 2000 to
   * the moment the dialog is first built, because maxDate is not updated on later shows.
   */
  private void showDatePicker() {
    Calendar defaultDate = Calendar.getInstance();
    if (produceDate != null) {
      defaultDate.setTime(produceDate);
    }
    if (produceDateDialog == null) {
      Calendar minDate = Calendar.getInstance();
      minDate.set(2000, Calendar.JANUARY, 1);
      Calendar maxDate = Calendar.getInstance();
      // The first call creates the dialog through DialogUtils; later calls only reset its date and
      // show it again.
      produceDateDialog =
        DialogUtils.showYMDTimePop(context, minDate, maxDate, defaultDate,
          this::onProduceDateSelected);
    } else {
      produceDateDialog.setDate(defaultDate);
      produceDateDialog.show();
    }
  }

  /**
   * Prefills the shift id, shift name and production date from the server. The date replaces
   * produceDate only if it parses as a day; on failure or null data the defaults stay.
   */
  private void loadCurrentShift() {
    String key = UserUtils.getKey();
    Api.getApi1()
      .getCurrentShift(key)
      .compose(RxSchedulers.ioToMain())
      .subscribe(new ResponseObserver<CurrentShiftResult>(getContext()) {
        @Override
        public void dispose(int state, @Nullable CurrentShiftResult data) {
          if (state < 1) {
            return;
          }
          if (null == data) {
            return;
          }
          shiftId = data.getShiftId();
          shiftView.setText(data.getShiftName());
          Date date = DateTimeUtils.parseDay(data.getProduceDate());
          if (date != null) {
            produceDate = date;
            produceDateView.setText(data.getProduceDate());
          }
        }
      });
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    lazyColumn = findView(R.id.lazy_column);
    taskView = findView(R.id.civ_task);
    workOrderView = findView(R.id.civ_work_order);
    entryModeGroup = findView(R.id.rg_entry_mode);
    scanRadio = findView(R.id.rb_scan);
    entryQtyRadio = findView(R.id.rb_entry_qty);
    totalView = findView(R.id.tv_total);
    addLayout = findView(R.id.ll_add);
    badListView = findView(R.id.av_bad);
    produceDateView = findView(R.id.civ_production_time);
    shiftView = findView(R.id.civ_shift);
    noteView = findView(R.id.eiv_note);
    maskView = findView(R.id.view_mask);
    imageBox = findView(R.id.zib_pic);
    submitButton = findView(R.id.btn_submit);
    submitFixButton = findView(R.id.btn_submit_and_fix);
  }

  /**
   * 寻找第一个数量或原因无效的条目
   *
   * @return 无效条目的index，没有则为-1
   */
  private int findInvalidItemIndex() {
    // Checks the count before the reason on each row, so a row with both missing reports the
    // count. The toast is shown here, and callers only scroll to the returned index.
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
   * Compares against every row except currentBadData by reference, so picking the same reason
   * again for the same row is not a duplicate. badReasonId must not be null, because equals is
   * called on it.
   */
  private boolean isReasonDuplicated(String badReasonId) {
    for (ReportBadDataEntity data : badAdapter.getData()) {
      if (data == currentBadData) {
        continue;
      }
      if (badReasonId.equals(data.getBadReasonId())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Child-click handler attached to each adapter created by resetEntryMode; it forwards to the
   * shared dispatcher.
   */
  private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    handleItemChildClick(view, position);
  }

  /**
   * In count mode, a reason already used on another row is refused and the popup stays open. In
   * scan mode, several rows may share a reason. If the remembered row is no longer in the list,
   * the reason is still stored but nothing is redrawn.
   */
  private void onBadReasonSelected(View view, int position) {
    if (this.currentBadData == null) {
      reasonPopup.dismiss();
      return;
    }
    DropdownItem chosenReason = reasonAdapter.getData().get(position);
    if (isReasonDuplicated(chosenReason.getId()) && !scanMode) {
      ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
    } else {
      reasonPopup.dismiss();
      this.currentBadData.setBadReasonId(chosenReason.getId());
      this.currentBadData.setBadReason(chosenReason.getName());
      int index = badAdapter.getData().indexOf(currentBadData);
      if (index > -1) {
        badAdapter.notifyItemChanged(index);
      }
    }
  }

  private void hidePopupMask() {
    maskView.setVisibility(View.GONE);
  }

  private void onProduceDateSelected(Date date) {
    this.produceDate = date;
    String dateText = DateTimeUtils.formatDay(date);
    produceDateView.setText(dateText);
  }

  /**
   * Images delivered here after the base handling are appended to the picture box.
   */
  @Override
  public void handleUri(@NonNull Uri uri) {
    super.handleUri(uri);
    imageBox.addImage(uri);
  }

  /**
   * The current size is passed as the position because, after the add, it is the new row's index.
   */
  private void onAddItemClick(View v) {
    addOrRemoveEntry(true, badAdapter.getData().size());
  }

  /**
   * Same forwarding as onBadItemChildClick, used for the adapter that exists when initEvent runs.
   */
  private void onBadItemChildClickAdapter(BaseQuickAdapter adapter, View view, int position) {
    handleItemChildClick(view, position);
  }

  private void onScanModeClick(View v) {
    resetEntryMode(true);
  }

  private void onEntryQtyModeClick(View v) {
    resetEntryMode(false);
  }

  /**
   * Request code 1 is the one onActivityResult handles. The current task is passed along with the
   * machine id. initEvent wires this click only when no inspection data was given, so in that case
   * the task cannot be changed.
   */
  private void onTaskClick(View v) {
    Intent intent = new Intent(getContext(), ASSY_ChooseTaskListActivity.class);
    intent.putExtra("macId", macId);
    intent.putExtra("isSingleChoose", true);
    intent.putExtra("chosenTask", chosenTask);
    launchForResult(intent, 1);
  }

  private void onDateClick(View v) {
    showDatePicker();
  }

  private void onShiftClick(View v) {
    if (shifts == null) {
      loadShifts();
    } else {
      showShiftDialog();
    }
  }

  /**
   * A tap forces the chooser dialog when the task has several processes; a task with one process
   * is selected without a dialog.
   */
  private void onWorkOrderClick(View v) {
    if (chosenTask == null || StringUtils.isEmpty(chosenTask.getTaskNo())) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_cipin_task));
      return;
    }
    loadProcesses(chosenTask.getTaskNo(), true);
  }

  /**
   * A cancelled scan leaves the row unchanged.
   */
  private void onScanResult(ScanResult result) {
    if (result.isCanceled()) {
      return;
    }
    applyUniqueCode(result.getContent());
  }

  private void onShiftSelected(int position, DropdownItem item) {
    shiftView.setText(item.getName());
    shiftId = item.getId();
  }

  /**
   * Continuation called by the uploader with the successful and failed upload results.
   */
  private void submitWithImages(String productItems, String remark, String isScanInput,
                                boolean isRepaired, List onSuccess, List onError) {
    // A failed upload stops the submit, so the record is never saved without its pictures.
    if (!CollectionUtils.isEmpty(onError)) {
      cancelProgress();
      submitListener.setEnabled(true);
      ToastUtils.showNormalToast(getString(R.string.add_failed));
      return;
    }
    String picUriStr = UploadJsonUtils.buildUploadJson(onSuccess);
    // shiftId stays null unless loadCurrentShift or the shift dialog has set it.
    submitBadRecord(taskNo, productItems, shiftId, remark, picUriStr,
      DateTimeUtils.formatDay(produceDate), isScanInput,
      isRepaired);
  }

  /**
   * The argument keys must match the ones read in initData. openData may be null for a plain open,
   * which enables task choosing and draft handling.
   */
  public static ASSY_BadAddFragment newInstance(String macId,
                                                BadRecordParamEntity openData) {
    Bundle bundle = new Bundle();
    bundle.putString("macId", macId);
    bundle.putParcelable("qualityInspectionOpenData", openData);
    ASSY_BadAddFragment fragment = new ASSY_BadAddFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Uses badAdapter, which is first assigned in initData through resetEntryMode, so initData must
   * run before this method.
   */
  @Override
  public void initEvent() {
    addLayout.setOnClickListener(this::onAddItemClick);
    badAdapter.setOnItemChildClickListener(this::onBadItemChildClickAdapter);
    scanRadio.setOnClickListener(this::onScanModeClick);

    entryQtyRadio.setOnClickListener(this::onEntryQtyModeClick);
    if (openData == null) {
      taskView.setOnClickListener(this::onTaskClick);
    }
    produceDateView.setOnClickListener(this::onDateClick);

    // A release opens the photo picker for the slots left out of 8; for example, 3 images allow 5
    // more. A load callback removes the image at index, and a tap opens a preview of all images at
    // that index.
    imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
      @Override
      public void onImageReleased() {
        choosePhoto(8 - imageBox.getCount());
      }

      @Override
      public void onImageLoaded(int index, Uri picUri) {
        imageBox.removeImage(index);
      }

      @Override
      public void onImageTappedWithView(int index, Uri picUri, ImageView theView) {
        ImagePreviewBuilder.fromFragment(ASSY_BadAddFragment.this)
          .setImageList(imageBox.getAllImagesCustomUri())
          .setPosition(index)
          .showFromView(imageBox);
      }
    });

    shiftView.setOnClickListener(this::onShiftClick);
    workOrderView.setOnClickListener(this::onWorkOrderClick);
    submitButton.setOnClickListener(submitListener);
    submitFixButton.setOnClickListener(submitListener);
    lazyColumn.addOnScrollListener(new ScrollStateListener() {
      @Override
      public void onScrolled(int dx, int dy) {
        // Hides the keyboard once the list scrolls more than 8 pixels vertically while it is
        // showing.
        if (Math.abs(dy) > 8 && KeyboardUtils2.isKeyboardShowing(getHostActivity())) {
          KeyboardUtils2.hideKeyboard(getHostActivity());
        }
      }
    });
  }

  /**
   * Reads the arguments first because the saved entry mode and the drafts are keyed by macId.
   * resetEntryMode then creates the adapter that restoreDraft uses. produceDate defaults to today
   * before loadCurrentShift may replace it asynchronously.
   */
  @Override
  public void initData() {
    entryModeGroup.check(R.id.rb_scan);
    uploader = new UploadBatch();
    if (getArguments() != null) {
      openData = getArguments().getParcelable("qualityInspectionOpenData");
      macId = getArguments().getString("macId");
    }
    // The cache stores whether count mode was used, so the value is negated to get scanMode.
    boolean scanMode = !MmkvProductCache.isBadAddTempEntryModeAssy(macId);
    if (openData != null) {
      // With inspection data the task comes from the arguments, and restoreDraft and
      // loadTasksOnMac are skipped. Processes are not loaded here, so the user picks one by
      // tapping.
      taskView.setNormalShowStyle(true, false);
      chosenTask =
        new TaskChosenEntity(openData.getTaskNo(), openData.getPlaNo(),
          openData.getProductName(), openData.getProcessName(), openData.getProcessType());
      taskView.setText(chosenTask.getPlanNo() + "-" + chosenTask.getProductName());
    }

    resetEntryMode(scanMode);
    produceDate = new Date();
    String date = DateTimeUtils.formatDay(produceDate);
    produceDateView.setText(date);
    this.loadCurrentShift();
    this.restoreDraft();
  }

  @Override
  public int getLayoutId() {
    return R.layout.assembly_fgm_bad_add;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != Activity.RESULT_OK || requestCode != 1) {
      return;
    }

    if (data == null) {
      return;
    }

    TaskChosenEntity entity = data.getParcelableExtra("chosenTask");
    if (chosenTask != null && StringUtils.equalsWithEmptyResult(chosenTask.getTaskNo(),
      entity.getTaskNo(), true)) {
      return;
    }

    chosenTask = entity;
    taskView.setText(chosenTask.getPlanNo() + "-" + chosenTask.getProductName());
    // 清空已选工序
    workOrderId = null;
    workOrderView.setText("");
    loadProcesses(chosenTask.getTaskNo(), false);
    resetEntryMode(scanMode);
    // Marks the task as changed so onBackPressed saves it in the draft.
    this.taskChanged = true;
  }

  private void startScan() {
    ScanNavigator.scanAny(context, this::onScanResult);
  }

  /**
   * Runs only when no task draft exists. It takes the first task returned for the machine and
   * loads its processes; an empty list leaves the task unset.
   */
  private void loadTasksOnMac() {
    String key = UserUtils.getKey();
    Api.getApi1()
      .getAListTasksOnMac(key, macId)
      .compose(RxSchedulers.ioToMain())
      .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this) {
        @Override
        public void dispose(int state, @Nullable List<TasksOnMacResult> data) {
          if (state < 1) {
            return;
          }

          if (data != null && data.size() != 0) {
            TasksOnMacResult result = data.get(0);
            chosenTask = new TaskChosenEntity(result.getTaskNo(),
              result.getPlanNo(), result.getProductName(), result.getProcessName(),
              result.getProcessType());
            taskView.setText(chosenTask.getPlanNo() + "-" + chosenTask.getProductName());
            loadProcesses(chosenTask.getTaskNo(), false);
          }
        }
      });
  }

  /**
   * With exactly one process, that process is selected and the entries reset. With several, force
   * true opens a chooser, while the automatic loads pass false and leave the selection unchanged.
   * An empty list shows an error toast. For example, after a new task with three processes,
   * workOrderId stays null until the user taps the process field.
   */
  private void loadProcesses(String taskNo, boolean force) {
    Api.getAssembleApi().getProcessListByTaskNo(taskNo).compose(RxSchedulers.ioToMain()).subscribe(
      new ResponseObserver<List<ASSY_ProcessListByTaskNoEntity>>(this,
        getString(R.string.response_error)) {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void dispose(int state, @Nullable List<ASSY_ProcessListByTaskNoEntity> data) {
          if (state < 1) {
            return;
          }

          if (data == null || data.size() == 0) {
            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
            return;
          }

          // This runs even when the process is already selected, and it replaces the current
          // entries with one fresh count-1 row.
          if (data.size() == 1) {
            workOrderId = data.get(0).getProcessId();
            String name = data.get(0).getProcessName();
            workOrderView.setText(name);
            reasons = null;
            List<ReportBadDataEntity> badData = badAdapter.getData();
            badData.clear();
            ReportBadDataEntity entity = new ReportBadDataEntity();
            entity.setCount(1);
            badData.add(entity);
            badAdapter.notifyDataSetChanged();
            String format = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(format, 1));
          } else if (force) {
            DialogUtils.showListDialog(ASSY_BadAddFragment.this.getContext(), data, this::selectProcess);
          }
        }

        // Choosing the process that is already selected does nothing, so the entries survive. Any
        // other choice resets the entries and the cached reasons, just as the single-process case
        // does.
        private void selectProcess(int position, ASSY_ProcessListByTaskNoEntity entity) {
          if (!entity.getProcessId().equals(workOrderId)) {
            workOrderId = entity.getProcessId();
            String name = entity.getProcessName();
            workOrderView.setText(name);
            reasons = null;
            List<ReportBadDataEntity> badData = badAdapter.getData();
            badData.clear();
            ReportBadDataEntity newEntity = new ReportBadDataEntity();
            newEntity.setCount(1);
            badData.add(newEntity);
            badAdapter.notifyDataSetChanged();
            String format = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(format, 1));
          }
        }
      }
        .setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * Requests dropdown type "11" for the process. The cache key is built from the call name, the
   * type and the process id, and it expires after 5*60*1000 = 300000 ms. An empty result leaves
   * reasons null, so the next tap fetches again.
   */
  private void loadBadReasons(String processId) {
    String key = UserUtils.getKey();
    Requester.request(Api.getApi1().getNormalDropdownOption(key, "11", processId))
      .generateCacheKey("getNormalDropdownOption", "11", processId)
      .requestStrategy(3)
      .expires(5 * 60 * 1000L)
      .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
        @Override
        public void dispose(int state, @Nullable List<DropdownItem> data) {
          super.dispose(state, data);
          if (state < 1) {
            return;
          }
          if (data == null || data.size() == 0) {
            ToastUtils.showNormalToast(ASSY_BadAddFragment.this.getString(R.string.no_choose_data));
            return;
          }

          reasons = data;
          showBadReasonPopup();
        }
      }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * Stores the scanned text on the row remembered when the scan started; on submit, a non-empty
   * code is sent instead of the count.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void applyUniqueCode(String code) {
    currentBadData.setProductUniqueCode(code);
    int index = badAdapter.getData().indexOf(currentBadData);
    if (index > -1) {
      badAdapter.notifyItemChanged(index);
    }
  }

  /**
   * Requests dropdown type "2" and keeps the result in shifts, so later taps open the dialog
   * directly. An already built dialog is given the new list before it is shown.
   */
  private void loadShifts() {
    String key = UserUtils.getKey();
    Api.getApi1()
      .getNormalDropdownOption(key, "2")
      .compose(RxSchedulers.ioToMain())
      .subscribe(
        new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
          @Override
          public void dispose(int state, @Nullable List<DropdownItem> data) {
            super.dispose(state, data);
            if (state < 1) {
              return;
            }
            if (data == null || data.size() == 0) {
              ToastUtils.showNormalToast(ASSY_BadAddFragment.this.getString(R.string.no_choose_data));
              return;
            }

            shifts = data;
            if (shiftDialog != null) {
              shiftDialog.setData(shifts);
            }
            showShiftDialog();
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * 恢复临时存储数据
   */
  private void restoreDraft() {
    // Runs only with a machine id and without inspection data. It restores the remark, the process
    // and the entries, then the task; with no task draft it falls back to the machine's task.
    if (TextUtils.isEmpty(macId)) {
      return;
    }
    // 从质检页面打开时不恢复草稿
    if (openData != null) {
      return;
    }
    String note = UserUtils.getTempBadAddRemark(macId);
    noteView.setText(note);
    ASSY_WorkOrderEntity otherParamsEntity = MmkvProductCache.getBadAddWorkCenterAssy(macId);
    if (otherParamsEntity != null) {
      // The process is restored without its reasons; reasons stays null, so the first reason tap
      // fetches them for this id.
      workOrderId = otherParamsEntity.getWorkOrderId();
      workOrderView.setText(otherParamsEntity.getWorkOrderName());
    }

    List<BadReasonChosen> rejectsChosens = BadReasonChosenHelper.queryByMacId(macId);
    List<BadTaskDraft> badTaskDrafts = TaskChosenHelper.queryByMacId(macId);
    if (!CollectionUtils.isEmpty(rejectsChosens)) {
      List<ReportBadDataEntity> items = new ArrayList<>();
      for (BadReasonChosen badReasonChosen : rejectsChosens) {
        items.add(badReasonChosen.toReportBadData());
      }
      replaceItems(items);
    }

    // Only the first stored task draft is used.
    if (!CollectionUtils.isEmpty(badTaskDrafts)) {
      chosenTask = badTaskDrafts.get(0).toEntity();
      taskView.setText(chosenTask.getPlanNo() + "-" + chosenTask.getProductName());
    } else if (macId != null) { // 没有草稿时加载机台上的任务
      loadTasksOnMac();
    }
  }

  /**
   * 退出前保存临时数据（草稿）
   */
  @Override
  public boolean onBackPressed() {
    // Without a machine id nothing is saved. The entry mode is saved even for inspection opens,
    // but the remark, process, entries and task are saved only for plain opens.
    if (TextUtils.isEmpty(macId)) {
      return super.onBackPressed();
    }
    MmkvProductCache.setBadAddTempEntryModeAssy(!scanMode, macId);
    // 从质检页面打开时不保存草稿
    if (openData != null) {
      return super.onBackPressed();
    }
    UserUtils.setTempBadAddRemark(noteView.getText(), macId);
    // The process name is read back from the view text, trimmed, and stored with its id.
    MmkvProductCache.setBadAddWorkCenterAssy(new ASSY_WorkOrderEntity(workOrderView.getText().trim(), workOrderId), macId);
    List<BadReasonChosen> chosens = new ArrayList<>();
    for (ReportBadDataEntity data : badAdapter.getData()) {
      chosens.add(BadReasonChosen.from(data, macId));
    }
    // Replaces every saved entry for this machine with the current rows.
    BadReasonChosenHelper.replaceForMac(chosens, macId);
    if (taskChanged) {
      List<BadTaskDraft> badTaskDrafts = new ArrayList<>();
      badTaskDrafts.add(BadTaskDraft.from(chosenTask, macId));
      TaskChosenHelper.replaceForMac(badTaskDrafts, macId);
    }
    return super.onBackPressed();
  }

  /**
   * An empty input keeps the current rows, but the list is still refreshed and the total
   * recounted.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void replaceItems(List<ReportBadDataEntity> otherItems) {
    List<ReportBadDataEntity> data = badAdapter.getData();
    if (otherItems.size() > 0) {
      data.clear();
      data.addAll(otherItems);
    }

    badAdapter.notifyDataSetChanged();
    String format = ResourceUtils.getString(R.string.total_count_tiao_format);
    totalView.setText(String.format(format, data.size()));
  }

  /**
   * The selection defaults to 0 when shiftId is empty or not in the list. For example, a shiftId
   * matching the third option selects index 2. The dialog is built once; later calls only update
   * its selection and show it.
   */
  private void showShiftDialog() {
    int selectIndex = 0;
    if (shifts != null) {
      for (int i = 0; i < shifts.size(); i++) {
        if (TextUtils.isEmpty(shiftId)) {
          break;
        }
        if (shiftId.equals(shifts.get(i).getId())) {
          selectIndex = i;
          break;
        }
      }
    }
    if (shiftDialog == null) {
      shiftDialog = DialogUtils.showListDialogAuto(context,
        getString(R.string.choose_shift_text), shifts, selectIndex, this::onShiftSelected);
    } else {
      shiftDialog.setSelectOption(selectIndex);
      shiftDialog.show();
    }
  }

  /**
   * Counts never drop below 1: from 3, a minus gives 2, while from 1 it shows a toast and keeps 1.
   */
  private void changeCount(boolean add, int position) {
    ReportBadDataEntity entity = badAdapter.getData().get(position);
    if (add) {
      entity.setCount(entity.getCountNonNull() + 1);
    } else {
      int tmpCount = entity.getCountNonNull() - 1;
      if (tmpCount < 1) {
        ToastUtils.showNormalToast(getString(R.string.bad_count_not_reduce_hint));
        return;
      }
      entity.setCount(tmpCount);
    }
    badAdapter.notifyItemChanged(position);
  }

  /**
   * Shows the delayed progress and disables submit before starting. It then uploads every picture
   * under "qualityRecord" and continues in submitWithImages. The progress is cleared there on an
   * upload failure, or else in the submit callback.
   */
  private void uploadRecord(String productItems, String remark, String isScanInput,
                            boolean isRepaired) {
    showDelayProgress(getString(R.string.saving));
    submitListener.setEnabled(false);
    List<Uri> uriList = imageBox.getAllImagesCustomUri();
    uploader.uploadListAsync("qualityRecord",
      (onSuccess, onError) -> submitWithImages(productItems, remark, isScanInput,
        isRepaired, onSuccess, onError),
      uriList);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    uploader.cleanupAsync();
  }
}
