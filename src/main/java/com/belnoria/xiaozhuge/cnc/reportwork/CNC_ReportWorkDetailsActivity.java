/*
 * Shows one CNC work-report record, fetched by the id passed in the intent, and lets the user
 * edit, delete, approve or reverse-approve it through the CNC API. Two asynchronous paths decide
 * what is editable: loadRecordDetails sets checked (true when the record's check status is not 1)
 * and fills the form, while initViews queries button permissions and sets canEdit, canSubmit and
 * canDeleteButton. Defect rows live in badAdapter's list, and every change to them recalculates
 * the summed defect count and mirrors it into the defect quantity field unless the user typed
 * there. Saving validates the form, serializes defect rows and custom fields to JSON strings, and
 * posts them with the other values. Every successful server action sets RESULT_OK and closes the
 * screen.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportBadAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class CNC_ReportWorkDetailsActivity extends BaseOrientationActivity {

  private TitleBar titleBar;
  private LazyColumn lazyColumn;
  private TextView recordText;
  private LinearLayout producePersonLayout;
  private TextView producePersonText;
  private ExtendEditText hegeQtyEdit;
  private ExtendEditText badQtyEdit;
  private TextView okButton;
  private ImageView producePersonIcon;
  private ExtendEditText noteEdit;
  private View badDetailLine;
  private TextView totalText;
  private LinearLayout addLayout;
  private ViewMask mask;
  private GExtendEditText countPriceEdit;
  private LinearLayout countPriceLayout;
  private GExtendTextView countPriceText;
  private TextView countPriceUnitText;
  private TextView deleteButton;
  private AdapterView badRecycler;
  private AdapterView customRecycler;

  // data
  private String recordId;
  /**
   * True when the loaded record's check status is anything but 1; while true the form stays
   * editable, save and delete are shown, and the title action opens the check dialog instead of
   * the reverse-check dialog.
   */
  private boolean checked;
  /**
   * Id string of the chosen production staff, taken from the details response or the chooser
   * result; save is refused while it is empty.
   */
  private String productPersonId;
  /**
   * Taken from the details response and sent back unchanged when the edit is submitted.
   */
  private String productRecordId;
  /**
   * Set only when the check permission is granted; gates the title check action and enabling of
   * the piece price input.
   */
  private boolean canEdit = false;
  /**
   * Set only when the edit permission is granted; validateAndSave stops at once while it is false.
   */
  private boolean canSubmit = false;
  /**
   * Per-record flag from the details response, checked in confirmDelete after the role-based
   * canDeleteButton.
   */
  private boolean canDelete;
  private boolean canDeleteButton = false;
  private CNC_ReportBadAdapter badAdapter;
  /**
   * Both dialogs are built on first use and reused afterwards with their text cleared.
   */
  private EditDialog checkDialog;
  private EditDialog reverseCheckDialog;
  private ReportWorkCustomItemAdapter customAdapter;

  // bad reason
  private List<DropdownItem> reasonOptions;
  private PopupWindow reasonPopup;
  private adapter.BadReasonAdapter reasonAdapter;
  /**
   * Row whose reason cell was tapped last; onReasonSelected writes into it and the duplicate check
   * skips it.
   */
  private CNC_ReportBadDataEntity selectedBadEntity;

  @Override
  public int getLayoutId() {
    return R.layout.cnc_activity_report_details;
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    titleBar = findViewById(R.id.titleBar);
    lazyColumn = findViewById(R.id.lazy_column);
    recordText = findViewById(R.id.tv_record);
    producePersonLayout = findViewById(R.id.ll_choose_produce_person);
    producePersonText = findViewById(R.id.tv_produce_person);
    hegeQtyEdit = findViewById(R.id.et_hege_qty);
    badQtyEdit = findViewById(R.id.et_bad_qty);

    okButton = findViewById(R.id.btn_ok);
    deleteButton = findViewById(R.id.btn_delete);
    producePersonIcon = findViewById(R.id.iv_choose_produce_person);
    noteEdit = findViewById(R.id.et_note);
    badDetailLine = findViewById(R.id.v_bad_detail_line);
    totalText = findViewById(R.id.tv_total);
    addLayout = findViewById(R.id.ll_add);

    mask = findViewById(R.id.view_mask);
    countPriceEdit = findViewById(R.id.et_count_price);
    countPriceLayout = findViewById(R.id.ll_count_price);
    countPriceText = findViewById(R.id.tv_count_price);
    countPriceUnitText = findViewById(R.id.tv_count_price_unit);
    badRecycler = findViewById(R.id.rv_bad);
    customRecycler = findViewById(R.id.rv_custom);
  }

  @Override
  public void initData() {
    // Every request made by this screen is keyed by this id.
    recordId = this.getIntent().getStringExtra("recordId");
    String formatStr = ResourceUtils.getString(R.string.total_count_tiao_format);
    // The row-count label starts at 0 until the details response fills the list.
    totalText.setText(String.format(formatStr, 0));
    badAdapter = new CNC_ReportBadAdapter(badRecycler, true, 1, null);
    badRecycler.setAdapter(badAdapter);
    customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
    customRecycler.setAdapter(customAdapter);
    // Fills the form asynchronously; permission results from initViews may arrive before or after
    // this response.
    loadRecordDetails();
  }

  @Override
  public void initEvent() {
    titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    titleBar.getLlRight().setOnClickListener(this::onRightButtonClick);
    producePersonLayout.setOnClickListener(this::onProducePersonClick);
    okButton.setOnClickListener(this::onSaveClick);
    deleteButton.setOnClickListener(this::onDeleteButtonClick);
    addLayout.setOnClickListener(this::onAddBadClick);
    // Count edits inside a row report back here so the summed quantity can be refreshed.
    badAdapter.setCountChangeListener(this::onBadCountChanged);
    badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
    countPriceLayout.setOnClickListener(this::onCountPriceClick);
  }

  /**
   * The layout is clickable only when the price input is disabled and no computed wage is shown;
   * the hint appears only for an editable record when the user lacks the check permission.
   */
  private void onCountPriceClick(View view) {
    if (checked && !canEdit) {
      // 未审核且没有审核权限时提示
      ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
    }
  }

  /**
   * Dispatches taps on row controls by child view id; each branch that changes counts ends by
   * refreshing the defect quantity field.
   */
  private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    if (id == R.id.iv_delete) {
      addOrRemoveBadItem(false, position);
    } else if (id == R.id.ll_reason) {
      // The row is remembered before a possible load, so the popup shown after the load still
      // applies the choice to this row.
      selectedBadEntity = badAdapter.getData().get(position);
      if (reasonOptions == null) {
        loadReasonOptions();
        return;
      }
      showReasonPopup();
    } else if (id == R.id.iv_sub) {
      changeBadCount(false, position);
    } else if (id == R.id.iv_add) {
      changeBadCount(true, position);
    } else if (id == R.id.iv_restore) {
      // Restore puts the row back to a count of 1 with no reason selected.
      CNC_ReportBadDataEntity entity = badAdapter.getData().get(position);
      entity.setCount(1);
      entity.setBadReason(null);
      entity.setBadReasonId(null);
      badAdapter.notifyItemChanged(position);
      refreshBadQty(getTotalBadCount());
    }
  }

  private void onBadCountChanged(CNC_ReportBadDataEntity entity) {
    refreshBadQty(getTotalBadCount());
  }

  private void onAddBadClick(View view) {
    // The current size is the index the new row will occupy, because addOrRemoveBadItem appends it
    // at the end.
    addOrRemoveBadItem(true, badAdapter.getData().size());
  }

  private void onDeleteButtonClick(View view) {
    confirmDelete();
  }

  private void onSaveClick(View view) {
    validateAndSave();
  }

  private void onProducePersonClick(View view) {
    openChooseUser();
  }

  private void onRightButtonClick(View view) {
    // Returns early when the helper returns true for the current canEdit value.
    if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
      return;
    }
    // An editable record gets the check dialog; otherwise the reverse-check dialog.
    if (checked) {
      showCheckDialog();
    } else {
      showReverseCheckDialog();
    }
  }

  private void onBackClick(View view) {
    closeAct();
  }

  /**
   * Opens the staff chooser with the current ids and names preselected; the result arrives in
   * onActivityResult under request code 68.
   */
  private void openChooseUser() {
    Intent intent = new Intent(context, GF_ChooseUserActivity.class);
    intent.putExtra("title", getString(R.string.choose_production_person));
    intent.putExtra("isProductPerson", true);
    intent.putExtra("chooseMode", 700);
    intent.putExtra("empty_choose_need_hint", true);
    intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
    intent.putExtra("chosenDataIds", productPersonId);
    intent.putExtra("chosenDataNames", producePersonText.getText().toString());
    intent.putExtra("businessType", "CNC");
    startActWithIntentForResult(intent, 68);
  }

  @Override
  protected void initViews() {
    super.initViews();
    ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
    ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, canSubmit, true);
    ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDeleteButton, true);

    PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
    // With no function configuration the controls stay in the restricted state set above.
    if (function == null) {
      return;
    }
    String checkPermission = function.getReportWork().getCheck();
    String editPermission = function.getReportWork().getEdit();
    String deletePermission = function.getReportWork().getDelete();
    ButtonPermissionUtils.hasPermission(
        this,
        list -> {
          // 审核权限
          if (ButtonPermissionUtils.hasPermissionInResult(checkPermission, list)) {
            canEdit = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
            // checked is still false if the details response has not arrived yet; in that case
            // loadRecordDetails enables the price input itself, since canEdit is already set by
            // then.
            if (checked) {
              // 未审核时，有审核权限则计件编辑框可编辑
              countPriceEdit.setEnabled(true);
              countPriceEdit.setHint(getString(R.string.please_input));
            }
            // 计件不可编辑且没有计算值时，可点击，弹框提示。
            countPriceLayout.setClickable(
                !countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceText.getText()));
          }

          if (ButtonPermissionUtils.hasPermissionInResult(editPermission, list)) {
            canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, true, true);
          }

          if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, list)) {
            canDeleteButton = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
          }
        },
        checkPermission,
        editPermission,
        deletePermission);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the chooser opened by openChooseUser uses code 68; cancelled results leave the current
    // person untouched.
    if (RESULT_OK == resultCode && requestCode == 68) {
      List<UserEntity> entityList = data.getParcelableArrayListExtra("chosenData");
      // ss[0] holds the joined ids and ss[1] the joined names of the chosen users.
      String[] ss =
          StringUtils.joinTwoColumns(
              entityList,
              UserEntity::getId,
              UserEntity::getName);
      productPersonId = ss[0];
      producePersonText.setText(ss[1]);
    }
  }

  /** 加载详情数据 */
  private void loadRecordDetails() {
    Api.getCncApi()
        .getEmploymentRecordsDetails(recordId)
        .compose(RxSchedulers.ioMain())
        .subscribe(
            new ResponseObserver<CNC_EmploymentRecordsDetailsEntity>(
                this, getString(R.string.response_error)) {
              @Override
              public void dispose(
                  int resultCode, @Nullable CNC_EmploymentRecordsDetailsEntity entity) {
                super.dispose(resultCode, entity);
                // A code below 1 is treated as failure and the form is left as it is.
                if (resultCode < 1) {
                  return;
                }

                // An empty entity still lets the rest of this method run, so the form is set up
                // with defaults after the toast.
                if (entity == null) {
                  entity = new CNC_EmploymentRecordsDetailsEntity();
                  ToastUtils.showNormalToast(getString(R.string.no_data));
                }

                canDelete = entity.isDeletePermissions();

                checked = entity.getCheckStatus() != 1;
                deleteButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                okButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                TextView rightTextView = titleBar.getTvRight();
                rightTextView.setText(getString(checked ? R.string.check_label : R.string.reverse_check_label));
                // For a record whose status is 1, every input is locked, hints are cleared and
                // defect rows can no longer be added or edited.
                if (!checked) {
                  producePersonLayout.setClickable(false);
                  producePersonIcon.setVisibility(View.GONE);
                  hegeQtyEdit.setEnabled(false);
                  badQtyEdit.setEnabled(false);
                  noteEdit.setEnabled(false);
                  hegeQtyEdit.setHint(null);
                  badQtyEdit.setHint(null);
                  noteEdit.setHint(null);
                  addLayout.setVisibility(View.GONE);
                  badAdapter.setEdit(false);
                  // 已审核，不可点击
                  countPriceLayout.setClickable(false);
                }

                // Covers the case where permissions answered before this response.
                if (checked && canEdit) {
                  countPriceEdit.setEnabled(true);
                  countPriceEdit.setHint(getString(R.string.please_input));
                }

                // When the server supplies a computed wage it is shown as read-only text;
                // otherwise the price input and its unit are shown.
                if (TextUtils.isEmpty(entity.getSlicePieceWage())) {
                  countPriceEdit.setVisibility(View.VISIBLE);
                  countPriceUnitText.setVisibility(View.VISIBLE);
                  // 显示输入框，不显示计算的值
                  countPriceText.setVisibility(View.GONE);
                } else {
                  countPriceEdit.setVisibility(View.GONE);
                  countPriceUnitText.setVisibility(View.GONE);
                  // 显示计件的值，不显示输入框
                  countPriceText.setVisibility(View.VISIBLE);
                }

                countPriceLayout.setClickable(
                    !countPriceEdit.isEnabled() && TextUtils.isEmpty(entity.getSlicePieceWage()));

                productPersonId = entity.getProductionStaffId();
                productRecordId = entity.getProductionRecordId();
                badQtyEdit.setText(entity.getQtyDefectiveProducts());
                // Marking a server-supplied defect quantity as user-entered stops refreshBadQty
                // from overwriting it with the row total.
                if (!badQtyEdit.isTextEmpty()) {
                  badQtyEdit.setUserEnterContent(true);
                }

                hegeQtyEdit.setText(entity.getQtyEligible());
                badAdapter.setList(entity.getBadData());
                String formatStr = ResourceUtils.getString(R.string.total_count_tiao_format);
                // The label shows the number of defect rows, not the summed quantity.
                totalText.setText(String.format(formatStr, badAdapter.getData().size()));
                if (badAdapter.getData().size() == 0) {
                  badDetailLine.setVisibility(View.GONE);
                } else {
                  badDetailLine.setVisibility(View.VISIBLE);
                }

                countPriceText.setText(entity.getSlicePieceWage());
                // pieceWage is formatted through its float value with 6 as the precision argument;
                // a null wage leaves the input empty.
                countPriceEdit.setText(
                    entity.getPieceWage() != null
                        ? DecimalFormatUtils.formatDecimal(entity.getPieceWage().floatValue(), 6)
                        : null);
                noteEdit.setText(entity.getNote());
                producePersonText.setText(entity.getProductionPersonnel());

                // Joins machine, shift, product name and plan number with "/", using an empty
                // piece for any missing part, e.g. a missing product gives "M1/Day//P01".
                String shift2 =
                    ResourceUtils.getStringOrEmpty(entity.getProductionRecordMac())
                        + "/"
                        + ResourceUtils.getStringOrEmpty(entity.getProductionRecordShifts())
                        + "/"
                        + ResourceUtils.getStringOrEmpty(entity.getProductName())
                        + "/"
                        + ResourceUtils.getStringOrEmpty(entity.getPlanNo());

                recordText.setText(shift2);
                // Custom fields are bound only when the response carries them.
                if (entity.getCustomVo() != null) {
                  bindCustomItems(entity.getCustomVo());
                }
              }
            }.setLoadingView(getString(R.string.loading_text)));
  }

  private void loadReasonOptions() {
    // Loads dropdown options of type "11" cached under a key built from that type, with a 300000
    // ms (five-minute) expiry.
    Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
        .generateCacheKey("getNormalDropdownOption", "11")
        .requestStrategy(3)
        .expires(300000L)
        .subscribe(
            new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
              @Override
              public void dispose(int resultCode, @Nullable List<DropdownItem> entityList) {
                super.dispose(resultCode, entityList);
                // The popup is shown on failure, on an empty list and on success alike; in the
                // first two cases reasonOptions stays null so the next tap retries the load.
                if (resultCode < 1) {
                  reasonOptions = null;
                  showReasonPopup();
                  return;
                }
                if (entityList == null || entityList.size() == 0) {
                  reasonOptions = null;
                  showReasonPopup();
                } else {
                  reasonOptions = entityList;
                  showReasonPopup();
                }
              }
            }.setLoadingView(getString(R.string.please_wait)));
  }

  private void showReasonPopup() {
    // The window is built once at a scaled width of 835; its content view and settings are reused
    // on later calls.
    if (reasonPopup == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
      ScreenUtils2.scaleView(view);
      reasonPopup = new PopupWindow(ScreenUtils2.getScaledValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
      reasonPopup.setContentView(view);
      reasonPopup.setContentView(view);
      // 设置外部可点击
      reasonPopup.setFocusable(true);
      // A background drawable together with focusable lets a touch outside the popup dismiss it.
      reasonPopup.setBackgroundDrawable(new ColorDrawable());
      // Dismissal hides the mask that is made visible each time the popup opens.
      reasonPopup.setOnDismissListener(this::hideMask);
      // 设置弹出窗体的动画效果
      reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
    }
    RecyclerView rv = reasonPopup.getContentView().findViewById(R.id.rv);
    // A new adapter is bound on every call so the list reflects the current reasonOptions.
    reasonAdapter = new adapter.BadReasonAdapter(context, reasonOptions);
    rv.setAdapter(reasonAdapter);
    reasonAdapter.setOnItemClickListener(this::onReasonSelected);
    mask.setVisibility(View.VISIBLE);

    // More than 18 options caps the height at a scaled 950; shorter lists wrap their content.
    if (reasonOptions != null && reasonOptions.size() > 18) {
      reasonPopup.setHeight(ScreenUtils2.getScaledValue(950));
    } else {
      reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Highlights the reason already stored on the tapped row, if any.
    reasonAdapter.setSelectedId(selectedBadEntity != null ? selectedBadEntity.getBadReasonId() : null);
    reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
  }

  private void hideMask() {
    mask.setVisibility(View.GONE);
  }

  private void onReasonSelected(View view, int position) {
    if (selectedBadEntity == null) {
      reasonPopup.dismiss();
      return;
    }

    DropdownItem item = reasonAdapter.getData().get(position);
    // A duplicate leaves the popup open with a toast so another reason can be picked.
    if (isBadReasonDuplicated(item.getId())) {
      ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
      return;
    }
    reasonPopup.dismiss();
    selectedBadEntity.setBadReasonId(item.getId());
    selectedBadEntity.setBadReason(item.getName());

    // The row is refreshed only if it is still in the list; it may have been removed while the
    // popup was open.
    int indexOf = badAdapter.getData().indexOf(selectedBadEntity);
    if (indexOf > -1) {
      badAdapter.notifyItemChanged(indexOf);
    }
  }

  /**
   * Returns true when any other row already uses the given reason id; the selected row itself is
   * skipped, so picking its own current reason again is allowed. Example: rows A with reason 5 and
   * B selected, picking 5 for B returns true.
   */
  private boolean isBadReasonDuplicated(String badReasonId) {
    List<CNC_ReportBadDataEntity> data = badAdapter.getData();
    for (CNC_ReportBadDataEntity entity : data) {
      if (entity == selectedBadEntity) {
        continue;
      }
      String badReasonId1 = entity.getBadReasonId();
      if (badReasonId.equals(badReasonId1)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only single-line and multi-line text fields count; a list holding only type "3" entries
   * returns false even when they have values.
   */
  private boolean hasCustomValue(List<ReportCustomDataEntity> customVo) {
    // 判断是否有自定义字段填写，需判断有填写值的内容大于0
    if (CollectionUtils.isEmpty(customVo)) {
      return false;
    }
    for (ReportCustomDataEntity reportCustomDataEntity : customVo) {
      // 单行文本(type="1")、多行文本(type="2")，只要有值为true
      if ("1".equals(reportCustomDataEntity.getType())
          || "2".equals(reportCustomDataEntity.getType())) {
        if (!TextUtils.isEmpty(reportCustomDataEntity.getValue())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks run in a fixed order and stop at the first failure: submit permission, production
   * person, at least one non-zero quantity unless custom text was entered, complete defect rows,
   * then the row total against a typed defect quantity.
   */
  private void validateAndSave() {
    if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
      return;
    }
    // 生产人员
    if (TextUtils.isEmpty(productPersonId)) {
      // Scrolls the column to the offending input before showing the hint.
      lazyColumn.scrollToPosition(lazyColumn.indexOfChild(producePersonLayout));
      ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
      return;
    }

    // 合格数量和报废数量有一个大于0
    int hegeQty2 = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
    int badQty2 = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
    int totalCount = getTotalBadCount();
    // Fails only when both typed quantities are 0, the rows sum to 0, and no text custom field has
    // a value.
    if (!hasCustomValue(customAdapter.getData()) && hegeQty2 == 0 && badQty2 == 0 && totalCount == 0) {
      // 合格数或不合格数不能同时为0
      lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeQtyEdit.getParent()));
      ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
      return;
    }

    // 校验不合格条目
    int index = findFirstInvalidBadIndex();
    if (index != -1) {
      badRecycler.scrollToPosition(index);
      ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
      return;
    }

    // An empty defect field takes the row total; a typed value must be at least that total.
    // Example: rows of 2 and 3 give 5, so an empty field sends 5 and a typed 4 is rejected.
    if (badQtyEdit.isTextEmpty()) {
      // 不合格数没填写，使用累计值
      badQty2 = totalCount;
    } else {
      if (totalCount > badQty2) {
        lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
        ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
        return;
      }
    }

    // Each row becomes {"badReasonId": id, "count": "3"}, with count written as a string and left
    // out when null.
    JSONArray badJsonArray = new JSONArray();

    for (CNC_ReportBadDataEntity entity : badAdapter.getData()) {
      try {
        JSONObject badJsonObject = new JSONObject();
        badJsonObject.put("badReasonId", entity.getBadReasonId());
        if (entity.getCount() != null) {
          badJsonObject.put("count", String.valueOf(entity.getCount()));
        }
        badJsonArray.put(badJsonObject);
      } catch (JSONException e) {
        LogUtils.logExceptionDefault(e);
      }
    }

    String countPrice = countPriceEdit.getText().toString().trim();
    String note = noteEdit.getText().toString().trim();

    // Each custom field is sent with its metadata and a nested "values" array of {"value": ...}
    // objects, empty when the field has no values.
    JSONArray customJSONArray = new JSONArray();
    for (ReportCustomDataEntity reportCustomDataEntity : customAdapter.getData()) {
      try {
        JSONObject customObject = new JSONObject();
        JSONArray valuesArray = new JSONArray();
        if (reportCustomDataEntity.getValues() != null) {
          for (ReportCustomDataEntity.Values value : reportCustomDataEntity.getValues()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", value.getValue());
            valuesArray.put(jsonObject);
          }
        }
        customObject.put("key", reportCustomDataEntity.getKey())
                .put("name", reportCustomDataEntity.getName())
                .put("value", reportCustomDataEntity.getValue())
                .put("enabled", reportCustomDataEntity.getEnabled())
                .put("sortCode", reportCustomDataEntity.getSortCode())
                .put("type", reportCustomDataEntity.getType())
                .put("values", valuesArray);
        customJSONArray.put(customObject);
      } catch (JSONException e) {
        LogUtils.logExceptionDefault(e);
      }
    }

    submitEdit(
        productPersonId,
        String.valueOf(hegeQty2),
        String.valueOf(badQty2),
        badJsonArray.toString(),
        note,
        countPrice,
        customJSONArray.toString());
  }

  /**
   * Arguments are passed positionally to editReportingWork; the "0" and the three nulls are fixed
   * for every call from this screen.
   */
  private void submitEdit(
      String productPersonId,
      String hegeQty,
      String badQty,
      String badJsonStr,
      String note,
      String countPrice,
      String customStr) {
    Api.getCncApi()
        .editReportingWork(
            hegeQty,
            badQty,
            productPersonId,
            productRecordId,
            recordId,
            note,
            badJsonStr,
            "0",
            countPrice,
            null,
            null,
            null,
            customStr)
        .compose(RxSchedulers.ioMain())
        .subscribe(
            new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
              @Override
              public void dispose(int resultCode, @Nullable Object data) {
                super.dispose(resultCode, data);
                // On failure the screen stays open with the entered data.
                if (resultCode < 1) {
                  return;
                }
                ToastUtils.showNormalToast(getString(R.string.save_success));
                setResult(RESULT_OK);
                closeAct();
              }
            }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * The role permission is checked first, then the per-record flag; only when both pass does the
   * confirmation dialog appear, and only its right button deletes.
   */
  private void confirmDelete() {
    if (ButtonPermissionUtils.showNoPermissionHint(canDeleteButton)) {
      return;
    }
    if (!canDelete) {
      ToastUtils.showNormalToast(getString(R.string.no_permission_delete_other_user_data_hint));
      return;
    }
    showMessageDialog(
        getString(R.string.confirm_delete_hint),
        new OnTwoBtnClickListener() {
          @Override
          public void onRightClick() {
            deleteRecord();
          }

          @Override
          public void onLeftClick() {}
        });
  }

  /**
   * Deletes the record by recordId; success returns RESULT_OK so the caller can refresh.
   */
  private void deleteRecord() {
    Api.getCncApi()
        .deleteEntryRecord(recordId)
        .compose(RxSchedulers.ioMain())
        .subscribe(
            new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
              @Override
              public void dispose(int resultCode, @Nullable Object data) {
                super.dispose(resultCode, data);
                if (resultCode < 1) {
                  return;
                }
                ToastUtils.showNormalToast(getString(R.string.delete_success));
                setResult(RESULT_OK);
                closeAct();
              }
            }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * Returns the index of the first row with no reason or a zero count, or -1 when all rows are
   * complete.
   */
  private int findFirstInvalidBadIndex() {
    List<CNC_ReportBadDataEntity> data = badAdapter.getData();
    for (int i = 0; i < data.size(); i++) {
      CNC_ReportBadDataEntity entity = data.get(i);
      String badReasonId = entity.getBadReasonId();
      int count = entity.getCountNonNull();
      if (TextUtils.isEmpty(badReasonId) || count == 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sums row counts through getCountNonNull; an empty list gives 0.
   */
  private int getTotalBadCount() {
    int count = 0;
    List<CNC_ReportBadDataEntity> data = badAdapter.getData();
    for (CNC_ReportBadDataEntity entity : data) {
      count += entity.getCountNonNull();
    }
    return count;
  }

  /**
   * Plus adds one; minus stops at 1, so a row at 1 stays at 1 and rows leave the list only through
   * the delete icon.
   */
  private void changeBadCount(boolean add, int position) {
    CNC_ReportBadDataEntity entity = badAdapter.getData().get(position);
    if (add) {
      entity.setCount(entity.getCountNonNull() + 1);
    } else {
      int oldCount = entity.getCountNonNull();
      oldCount = oldCount - 1;
      if (oldCount < 1) {
        oldCount = 1;
      }
      entity.setCount(oldCount);
    }
    badAdapter.notifyItemChanged(position);
    refreshBadQty(getTotalBadCount());
  }

  /**
   * Adding appends a row with count 1 at the given position, which equals the old size; removing
   * drops the row at position. The row-count label, divider and quantity field are then updated.
   */
  private void addOrRemoveBadItem(boolean add, int position) {
    List<CNC_ReportBadDataEntity> data = badAdapter.getData();
    if (add) {
      CNC_ReportBadDataEntity entity = new CNC_ReportBadDataEntity();
      entity.setCount(1);
      data.add(entity);
      badAdapter.notifyItemInserted(position);
    } else {
      badAdapter.getData().remove(position);
      badAdapter.notifyItemRemoved(position);
    }
    int totalCount = data.size();
    String formatStr = ResourceUtils.getString(R.string.total_count_tiao_format);
    totalText.setText(String.format(formatStr, totalCount));
    // The divider under the defect rows is hidden when no rows remain.
    if (totalCount == 0) {
      badDetailLine.setVisibility(View.GONE);
    } else {
      badDetailLine.setVisibility(View.VISIBLE);
    }
    refreshBadQty(getTotalBadCount());
  }

  /**
   * Mirrors the row total into the defect quantity field until the user types there. Example: rows
   * summing to 5 show "5" with the cursor moved to the end if the field has focus; removing every
   * row clears the field.
   */
  private void refreshBadQty(int count) {
    if (badQtyEdit.isUserEnterContent()) {
      // 用户已输入过，不再刷新
      return;
    }
    // 已清空
    if (count == 0 && badQtyEdit.isTextEmpty()) {
      return;
    }

    if (count == 0) {
      // 不合格条目清空了
      badQtyEdit.setText(null);
    } else {
      String countStr = String.valueOf(count);
      badQtyEdit.setText(countStr);
      if (badQtyEdit.hasFocus()) {
        badQtyEdit.setSelection(countStr.length());
      }
    }
  }

  private void showCheckDialog() {
    if (checkDialog == null) {
      // Created and shown on first use; later calls reuse it with the content cleared. Left button
      // sends a fail, right button a pass.
      checkDialog =
          DialogUtils.showEditDialog(
              context,
              getString(R.string.check_label),
              getString(R.string.input_pass_or_not_pass_reason_hint),
              getString(R.string.not_pass_label),
              getString(R.string.pass_label),
              new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String content) {
                  submitCheck(content, false);
                }

                @Override
                public void onRightClick(String content) {
                  submitCheck(content, true);
                }
              });
    } else {
      checkDialog.setContent("");
      checkDialog.show();
    }
  }

  private void showReverseCheckDialog() {
    if (reverseCheckDialog == null) {
      // Only the right button submits; the entered text is sent as the reverse-check reason.
      reverseCheckDialog =
          DialogUtils.showEditDialog(
              context,
              getString(R.string.reverse_check_label),
              getString(R.string.input_reverse_check_reason_hint),
              new SimpleEditDialogClickListener() {
                @Override
                public void onRightClick(String content) {
                  submitReverseCheck(content);
                }
              });
    } else {
      reverseCheckDialog.setContent("");
      reverseCheckDialog.show();
    }
  }

  private void submitCheck(String content, boolean isPass) {
    Api.getCncApi()
        .reportToWorkCheck(recordId, TextUtils.isEmpty(content) ? null : content, isPass ? "1" : "0")
        .compose(RxSchedulers.ioMain())
        .subscribe(
            new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
              @Override
              public void dispose(int resultCode, @Nullable Object data) {
                super.dispose(resultCode, data);
                if (resultCode < 1) {
                  return;
                }
                ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                setResult(RESULT_OK);
                closeAct();
              }
            }.setLoadingView(getString(R.string.please_wait)));
  }

  private void submitReverseCheck(String content) {
    Api.getCncApi()
        .reportToWorkCounterAudit(
            recordId, content)
        .compose(RxSchedulers.ioMain())
        .subscribe(
            new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
              @Override
              public void dispose(int resultCode, @Nullable Object data) {
                super.dispose(resultCode, data);
                if (resultCode < 1) {
                  return;
                }
                ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                setResult(RESULT_OK);
                closeAct();
              }
            }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * Copies each custom field into a new entity and hands the list to customAdapter. Type "3"
   * fields get conclusion type "0", switched to "4" when there are 1 to 3 options whose joined
   * names measure at most 12, counting every char above 0xff twice. Example: options "OK" and "NG"
   * measure 4 and get "4".
   */
  public void bindCustomItems(List<ReportCustomDataEntity> customVo) {
    if (CollectionUtils.isEmpty(customVo)) {
      return;
    }
    List<ReportCustomDataEntity> dataEntityList = new ArrayList<>();
    for (ReportCustomDataEntity reportCustomDataEntity : customVo) {
      ReportCustomDataEntity entity =
              new ReportCustomDataEntity(
                      reportCustomDataEntity.getKey(),
                      reportCustomDataEntity.getName(),
                      reportCustomDataEntity.getValue(),
                      reportCustomDataEntity.getEnabled(),
                      reportCustomDataEntity.getSortCode(),
                      reportCustomDataEntity.getType(),
                      reportCustomDataEntity.getValues());

      if ("3".equals(reportCustomDataEntity.getType())) {
        entity.setConclusionType("0");

        List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionList =
                reportCustomDataEntity.getOptListConclusion();
        StringBuilder conclusionName = new StringBuilder();
        // More than 3 options, or none, keeps the type "0".
        if (optListConclusionList != null
                && optListConclusionList.size() > 0
                && optListConclusionList.size() <= 3) {
          for (ReportCustomDataEntity.OptListConclusionEntity name : optListConclusionList) {
            conclusionName.append(name.getConclusionName());
          }
          if (!TextUtils.isEmpty(conclusionName.toString())) {
            int length = conclusionName.length();
            // 如果字符串中有汉字，则字符串长度+1
            for (int i = 0; i < conclusionName.length(); i++) {
              // Chars above 0xff, such as Chinese characters, add one extra unit of length.
              if (conclusionName.charAt(i) > 0xff) {
                length++;
              }
            }
            if (length <= 12) {
              entity.setConclusionType("4");
            }
          }
        }
      }

      dataEntityList.add(entity);
      // The adapter receives the list built so far, and after the last entry it holds every copied
      // field.
      customAdapter.setList(dataEntityList);
    }
  }

}
