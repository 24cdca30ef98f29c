/*
 * Form screen for creating, editing or resubmitting an unqualified-product record. start or
 * startFromFragment put the mode and an optional record id in the intent, and initData reads them
 * back. In ADD mode initData fills defaults. In MODIFY and RE_ADD modes loadUnqualifiedDetail
 * fills the form from the stored record. The user then fills the form through dialogs, a reason
 * popup and three picker activities whose results arrive in onActivityResult under request codes 1
 * to 3. Those handlers update shared fields such as chosenProduct, chosenTask, selectedTypeEntity
 * and the rows held in reportBadAdapter. Submitting runs checkAndSubmit, then uploadImagesAndSave,
 * then save, which calls the add or edit endpoint for the mode and closes with RESULT_OK on
 * success.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.annotation.SuppressLint;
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
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.GF_OrgManageActivity;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.quality.adapter.ReportBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedNoEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedReasonTypeEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.ScrollStateListener;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import adapter.BadReasonAdapter;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑/重新提交不良品
 */
@SuppressLint("NotifyDataSetChanged")
public class GF_HandleUnqualifiedActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ViewMask viewMask;
    private LazyColumn lazyColumn;
    private EditText etUnqualifiedNo;
    private TextView tvAutoUnqualifiedNo;
    private TextView tvUnqualifiedType;
    private LinearLayout llUnqualifiedType;
    private TextView tvProductName;
    private TextView tvProductNo;
    private TextView tvModel;
    private TextView tvMaterialNo;
    private TextView tvMaterialName;
    private TextView tvPlanNo;
    private LinearLayout llPlanNo;
    private TextView tvMacName;
    private TextView tvMoldNo;
    private TextView tvMoldName;
    private TextView tvTaskNum;
    private EditText etCustomName;
    /**
     * List view for the bad-item rows; checkAndSubmit scrolls it to the first invalid row so the
     * user sees which one failed.
     */
    private AdapterView badList;
    private LinearLayout llProductOpen;
    private LinearLayout llProductChoose;
    private LinearLayout llProductDetail;
    private ImageView ivArrowProduct;
    private LinearLayout llAdd;
    private TextView tvTotal;
    private EditText etBadNote;
    private ZzImageBox imageBox;
    private LinearLayout llBeShift;
    private TextView tvBeShift;
    private LinearLayout llEnterTime;
    private TextView tvEnterTime;
    private Button btnOk;
    private LinearLayout llDeptChoose;
    private TextView tvDeptChoose;
    private RadioGroup rgNeedRecord;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private TextView tvPlanNoStar;
    private CustomItemView customItemView;

    /**
     * 不良品Id
     */
    private String unqualifiedId;

    /**
     * 不良品编号
     */
    private String unqualifiedNo;

    /**
     * 机台Id
     */
    private String machineId;

    /**
     * 班次id
     */
    private String shiftId;

    /**
     * Reason options for the bad-item rows, fetched on first demand by loadShiftOptions and then
     * handed to the popup adapter; null until that first successful load, which is how
     * onBadItemChildClick decides whether a fetch is needed.
     */
    private List<DropdownItem> productReasons;

    /**
     * Shift choices from dropdown category "2", fetched by loadReasonOptions the first time the
     * shift row is tapped; null means not loaded yet, and an empty reply leaves it null so the
     * next tap asks again.
     */
    private List<DropdownItem> shiftOptions;

    /**
     * Unqualified-type choices built locally by UnqualifiedReasonTypeEntity at the end of
     * initData; loadUnqualifiedDetail matches the record's type id against it and
     * showUnqualifiedTypeDialog lists it.
     */
    private List<DropdownItem> unqualifiedReasons;

    /**
     * 不良原因选择弹窗
     */
    private PopupWindow badReasonPopup;

    /**
     * 不良原因列表适配器
     */
    private BadReasonAdapter badReasonListAdapter;

    /**
     * Taken from the "name_type" extra in initData; it decides the title, whether defaults or a
     * stored record fill the form, how fetchAutoNo shows the generated number and which endpoint
     * save calls.
     */
    private Type mode = Type.ADD;
    /**
     * Its data list is the only store of the bad-item rows: every edit changes the entities in
     * that list in place and then notifies the adapter, and checkAndSubmit serialises that same
     * list.
     */
    private ReportBadAdapter reportBadAdapter;

    /**
     * Row whose reason is being chosen. It is set when the row's reason cell is tapped, read by
     * the popup for preselection, skipped by isReasonDuplicate, and given the choice in
     * onReasonSelected.
     */
    private ReportBadDataEntity currentBadItem;
    /**
     * Holds only the chosen unqualified type id and name. The same final instance is filled by the
     * type dialog or by a loaded record, and an empty id blocks submission.
     */
    private final ReportBadDataEntity selectedTypeEntity = new ReportBadDataEntity();

    /**
     * Date sent as the entry date, formatted by DateTimeUtils.formatDay at save time; set to today
     * in ADD, then possibly replaced by the current shift's date, a loaded record's date or the
     * picker.
     */
    private Date produceDate;
    /**
     * Task and product the record belongs to. save reads plan, machine and mold values from
     * chosenTask and product values from chosenProduct, so both must be non-null by then. Choosing
     * a new product replaces chosenTask with an empty entity so old task values are not sent.
     */
    private TaskChosenEntity chosenTask;
    private ProductEntity chosenProduct;

    /**
     * Created on first use in showDatePicker and reopened afterwards, so its date range is fixed
     * when it is first built.
     */
    private TimePickerDialog datePickerDialog;

    /**
     * Remaining picture capacity. It starts at 8, and loadUnqualifiedDetail lowers it by one for
     * each stored attachment whose file type is not "0", because those stay outside the image box.
     * Example: 3 such files leave room for 5 pictures.
     */
    public int maxPhotos = 8;
    /**
     * Created in initData before any record loads, because loadUnqualifiedDetail hands it the
     * stored images, uploadImagesAndSave uploads through it and onDestroy cleans it up.
     */
    private UploadBatch uploader;
    /**
     * Departments passed to the org picker as its current choice. A loaded record rebuilds it from
     * departmentId with ids only, and the picker's result replaces it.
     */
    private ArrayList<BranchEntity> selectedDepts;
    /**
     * Comma-separated department ids sent with the record; the same string is split again when a
     * record is loaded.
     */
    private String departmentId;
    private AutoListDialog<DropdownItem> shiftDialog;
    /**
     * Sent as "1" or "0". While true, a plan number must be chosen before submit. The radio
     * buttons and a loaded record keep it in step with what is checked.
     */
    private boolean recordRequired = true;
    private AutoListDialog<DropdownItem> unqualifiedTypeDialog;
    /**
     * Attachments of the loaded record. Entries of file type "0" are shown in the image box and
     * sent again from there; all others are sent again by their stored key in uploadImagesAndSave.
     */
    private List<TrialMoldDetailEntity.AttachFileEntity> linkFiles = new ArrayList<>();

    /**
     * Fetches the options for dropdown category "11" through Requester with a cache key, stores
     * them as productReasons and opens the reason popup. A row's reason cell calls it only while
     * productReasons is null, so later taps reuse the stored list.
     */
    private void loadShiftOptions() {
        final String PRODUCTION_SCHEDUAL_REASONS = "11";
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), PRODUCTION_SCHEDUAL_REASONS))
                .generateCacheKey("getNormalDropdownOption", PRODUCTION_SCHEDUAL_REASONS)
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> entity) {
                        super.dispose(code, entity);
                        // A code below 1 counts as failure here: nothing is stored and no popup
                        // opens, so the next tap tries again.
                        if (code < 1) {
                            return;
                        }
                        // An empty reply is not stored, so productReasons stays null and the next
                        // reason tap fetches again instead of showing an empty popup.
                        if (entity == null || entity.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        productReasons = entity;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches dropdown category "2" without the cache wrapper, stores it as shiftOptions and opens
     * the shift dialog. It runs only while shiftOptions is null, so normally once per screen.
     */
    private void loadReasonOptions() {
        final String category = "2";
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), category)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> entity) {
                        super.dispose(code, entity);
                        if (code < 1) {
                            return;
                        }
                        if (entity == null || entity.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        shiftOptions = entity;
                        // showShiftDialog reuses an existing dialog, so the dialog is given the
                        // fresh list before it is shown again.
                        if (shiftDialog != null) {
                            shiftDialog.setData(shiftOptions);
                        }
                        showShiftDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fills the whole form from the stored record for MODIFY and RE_ADD. It also rebuilds
     * chosenProduct, chosenTask, the rows, the departments and the images that save reads later,
     * so a user who changes nothing sends the same values back.
     */
    private void loadUnqualifiedDetail() {
        Api.getApi1()
                .productDefectiveDetail(UserUtils.getKey(), unqualifiedId)
                .compose(RxSchedulers.ioMain())
                .subscribe(
                        new ResponseObserver<UnqualifiedDetailEntity>(this, getString(R.string.response_error)) {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void dispose(int code, @Nullable UnqualifiedDetailEntity entity) {
                                // On failure the form stays empty; no defaults are filled in edit
                                // modes, so the user would have to choose everything.
                                if (code < 1) {
                                    return;
                                }
                                if (entity != null) {
                                    machineId = entity.getMachineId();
                                    etUnqualifiedNo.setText(entity.getUnqualifiedNo());
                                    // The type is matched by id against unqualifiedReasons. If no
                                    // id matches, selectedTypeEntity stays empty and submission
                                    // asks for a type.
                                    for (DropdownItem item : unqualifiedReasons) {
                                        if (item.getId().equals(entity.getUnqualifiedType())) {
                                            selectedTypeEntity.setBadReasonId(item.getId());
                                            selectedTypeEntity.setBadReason(item.getName());
                                            tvUnqualifiedType.setText(item.getName());
                                        }
                                    }
                                    tvProductName.setText(entity.getProductName());
                                    tvProductNo.setText(entity.getProductNum());
                                    tvModel.setText(entity.getSpec());
                                    tvMaterialNo.setText(entity.getMaterialNo());
                                    tvMaterialName.setText(entity.getMaterialName());
                                    // Same layout as after a task is picked: plan "P7", product
                                    // "Cap" and number "C1" show as "P7-Cap | C1". This text being
                                    // non-empty is what satisfies the plan check in
                                    // checkAndSubmit.
                                    tvPlanNo.setText(entity.getPlanNo() + "-" + entity.getProductName() + " | " + entity.getProductNum());
                                    tvMacName.setText(entity.getMachineName());
                                    tvMoldName.setText(entity.getMoldName());
                                    tvMoldNo.setText(entity.getMoldNum());
                                    tvTaskNum.setText(entity.getOrderNum());
                                    etCustomName.setText(entity.getCustomerName());
                                    chosenProduct = new ProductEntity();
                                    chosenProduct.setProductId(entity.getProductId());
                                    chosenProduct.setProductName(entity.getProductName());
                                    chosenProduct.setProductNo(entity.getProductNum());
                                    chosenProduct.setSpec(entity.getSpec());
                                    chosenProduct.setMaterialNo(entity.getMaterialNo());
                                    chosenProduct.setMaterialName(entity.getMaterialName());
                                    // chosenTask is rebuilt from the record so save can send its
                                    // plan, mold and machine values without the user picking the
                                    // task again.
                                    chosenTask = new TaskChosenEntity(entity.getOrderNo(), entity.getPlanNo(), entity.getProductName());
                                    chosenTask.setMoldName(entity.getMoldName());
                                    chosenTask.setMoldId(entity.getMoldId());
                                    chosenTask.setMoldNo(entity.getMoldNum());
                                    chosenTask.setPlanQty(entity.getOrderNum());
                                    chosenTask.setMacName(entity.getMachineName());
                                    // Rows are appended to the adapter's own list. initData adds
                                    // the default row only in ADD, so here the list holds exactly
                                    // the stored rows.
                                    List<ReportBadDataEntity> data = reportBadAdapter.getData();
                                    for (UnqualifiedDetailEntity.DefectiveDetailEntity dete : entity.getDefectiveDetail()) {
                                        ReportBadDataEntity item = new ReportBadDataEntity();
                                        // Integer.parseInt requires each stored count to be a
                                        // decimal integer string; the count becomes the row's
                                        // starting value for the plus and minus buttons.
                                        item.setCount(Integer.parseInt(dete.getDefectiveNum()));
                                        item.setBadReasonId(dete.getDefectiveId());
                                        item.setBadReason(dete.getDefective());
                                        data.add(item);
                                    }
                                    if (data.size() > 0) {
                                        reportBadAdapter.notifyDataSetChanged();
                                    }
                                    String totalStr = ResourceUtils.getString(R.string.total_count_tiao_format);
                                    // The total shows the number of rows, not the sum of their
                                    // counts: rows of 5, 2 and 1 show a total of 3.
                                    tvTotal.setText(String.format(totalStr, data.size()));
                                    tvEnterTime.setText(entity.getProduceDate());
                                    produceDate = DateTimeUtils.parseDay(entity.getProduceDate());
                                    shiftId = entity.getTourId();
                                    tvBeShift.setText(entity.getTour());
                                    departmentId = entity.getDepartmentId();
                                    // A value like "a,,b" yields departments a and b, because
                                    // empty pieces are skipped. Only the id is filled; the names
                                    // shown come from the separate department text.
                                    if (!TextUtils.isEmpty(departmentId)) {
                                        if (selectedDepts == null) {
                                            selectedDepts = new ArrayList<>();
                                        }
                                        String[] split = departmentId.split(",");
                                        for (String s : split) {
                                            if (!TextUtils.isEmpty(s)) {
                                                BranchEntity entity1 = new BranchEntity();
                                                entity1.setPid(s);
                                                selectedDepts.add(entity1);
                                            }
                                        }
                                    }
                                    tvDeptChoose.setText(entity.getDepartment());
                                    etBadNote.setText(entity.getRemark());
                                    // Only attachments of file type "0" go into the image box.
                                    // Each other attachment uses up one slot of maxPhotos, so the
                                    // box plus the kept files stay within the cap.
                                    if (entity.getLinkFile() != null && entity.getLinkFile().size() > 0) {
                                        linkFiles = entity.getLinkFile();
                                        List<Uri> uris = new ArrayList<>();
                                        for (TrialMoldDetailEntity.AttachFileEntity dete : linkFiles) {
                                            if ("0".equals(dete.getFileType())) {
                                                uris.add(Uri.parse(dete.getImgKey()));
                                            } else {
                                                maxPhotos--;
                                            }
                                        }
                                        imageBox.addImagesWithUri(uris);
                                    } else {
                                        imageBox.removeAllImages();
                                    }
                                    // The images now in the box are handed to the uploader as its
                                    // pending list before the user makes any change.
                                    uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                                    // The radio selection and recordRequired are set from the same
                                    // value, so the plan check matches what is checked.
                                    rgNeedRecord.check(entity.isRecord() ? R.id.rb_yes : R.id.rb_no);
                                    recordRequired = entity.isRecord();
                                    customItemView.showCustomItem(entity.getCustoms(), true);
                                }
                            }
                        }.setLoadingView(getString(R.string.loading_text))
                );
    }

    /**
     * Asks the server for a generated number and keeps it in unqualifiedNo. In ADD mode the number
     * appears only as a hint and the field is cleared, so an empty field means "use the generated
     * number" in checkAndSubmit. In the other modes it replaces the typed text.
     */
    private void fetchAutoNo(boolean showLoading) {
        Api.getApi1().autoProductDefectiveNo(UserUtils.getKey()).compose(RxSchedulers.ioMain()).subscribe(
                new ResponseObserver<UnqualifiedNoEntity>(this, getString(R.string.response_error), !showLoading) {

                    @Override
                    public void dispose(int code, @Nullable UnqualifiedNoEntity entity) {
                        if (code < 1) {
                            return;
                        }
                        if (entity != null) {
                            if (mode == Type.ADD) {
                                etUnqualifiedNo.setText("");
                                etUnqualifiedNo.setHint(entity.getUnqualifiedNo());
                            } else {
                                etUnqualifiedNo.setText(entity.getUnqualifiedNo());
                                etUnqualifiedNo.setHint("");
                            }
                            unqualifiedNo = entity.getUnqualifiedNo();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
        );
    }

    /**
     * Preselects the option whose id equals shiftId and falls back to index 0 when shiftId is
     * empty or no option matches. The dialog is built once and later reopened with the new index.
     */
    private void showShiftDialog() {
        int selectOption = 0;
        if (shiftOptions != null) {
            for (int i = 0; i < shiftOptions.size(); i++) {
                if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shiftOptions.get(i).getId())) {
                    selectOption = i;
                    break;
                }
            }
        }
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(
                    context,
                    getString(R.string.choose_shift_text),
                    shiftOptions,
                    selectOption,
                    this::onShiftSelected
            );
        } else {
            shiftDialog.setSelectOption(selectOption);
            shiftDialog.show();
        }
    }


    /**
     * Puts the mode's enum name under "name_type" and the record id, when given, under "name_id";
     * initData reads both back. The caller gets RESULT_OK under requestCode after a successful
     * save.
     */
    public static void start(BaseOrientationActivity act, Type mode, String unqualifiedId, int requestCode) {
        Intent intent = new Intent(act, GF_HandleUnqualifiedActivity.class);
        intent.putExtra("name_type", mode.name());
        if (unqualifiedId != null) {
            intent.putExtra("name_id", unqualifiedId);
        }
        act.startActWithIntentForResult(intent, requestCode);
    }

    /**
     * Same extras as start, but launched through the fragment so that the result returns to it.
     */
    public static void startFromFragment(GF_BaseFragment fragment, Type mode, String unqualifiedId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), GF_HandleUnqualifiedActivity.class);
        intent.putExtra("name_type", mode.name());
        if (unqualifiedId != null) {
            intent.putExtra("name_id", unqualifiedId);
        }
        fragment.startActWithIntentForResult(intent, requestCode);
    }

    /**
     * 改变不良品的数量
     *
     * @param isAdd      是否是加法
     * @param badItemPos index
     */
    private void changeBadItemCount(boolean isAdd, int badItemPos) {
        // The count is changed in place on the adapter's entity. Decrementing stops at 1: a count
        // of 1 would become 0, so a toast shows and nothing changes, while a count of 3 becomes 2.
        ReportBadDataEntity badItemData = reportBadAdapter.getData().get(badItemPos);
        if (isAdd) {
            badItemData.setCount(badItemData.getCountNonNull() + 1);
        } else {
            int num = badItemData.getCountNonNull() - 1;
            if (num < 1) {
                ToastUtils.showNormalToast(getString(R.string.bad_count_not_reduce_hint));
                return;
            }
            badItemData.setCount(num);
        }
        // Only the touched row is redrawn; the total is not affected because it counts rows, not
        // quantities.
        reportBadAdapter.notifyItemChanged(badItemPos);
    }

    /**
     * 点击切换产品详情区域的展开状态
     *
     * @param state 若为空则取反
     */
    private void toggleProductDetail(Integer state) {
        // A null state toggles the current visibility. Otherwise the argument is the target:
        // View.VISIBLE shows the details and View.GONE hides them.
        if (state == null) {
            state = llProductDetail.getVisibility();
        } else {
            // The value is inverted because the branch below hides the details when state is View.VISIBLE.
            state = state == View.VISIBLE ? View.GONE : View.VISIBLE;

        }
        if (state == View.VISIBLE) {
            llProductDetail.setVisibility(View.GONE);
            ivArrowProduct.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            llProductDetail.setVisibility(View.VISIBLE);
            ivArrowProduct.setImageResource(R.drawable.ic_zhankai_16);
            // Opening the panel moves focus to the number field; collapsing leaves focus where it
            // is.
            etUnqualifiedNo.requestFocus();
        }
    }

    /**
     * 上传图片并保存数据
     *
     * @param badDatas      不良品数据
     * @param mark          备注
     * @param unqualifiedNo 不良品编号
     * @param etCustomName  客户名称
     * @param tvBeShift     班次
     * @param tvDeptChoose  部门
     */
    private void uploadImagesAndSave(String badDatas, String mark, String unqualifiedNo, String etCustomName, String tvBeShift, String tvDeptChoose) {
        // Shows a delayed progress indicator and disables the submit listener so a second tap
        // cannot start another upload. Both are undone here when an upload fails, or in save's
        // reply handler.
        delayShowPd(getString(R.string.saving));
        submitListener.setEnabled(false);
        // The pictures in the box at this moment are uploaded; the callback receives the succeeded
        // and failed lists.
        List<Uri> uris = imageBox.getAllImagesCustomUri();
        uploader.uploadListAsync("unqualified", (success, failed) -> {
            if (failed != null && !failed.isEmpty()) {
                cancelDelayShowPd();
                submitListener.setEnabled(true);
                ToastUtils.showNormalToast(getString(R.string.save_failed));
                return;
            }
            // Stored attachments that are not type "0" come first, followed by the uploaded
            // pictures. The combined list becomes the image JSON passed to save.
            List<Uri> realUris = new ArrayList<>();
            for (TrialMoldDetailEntity.AttachFileEntity dete : linkFiles) {
                if (!"0".equals(dete.getFileType())) {
                    realUris.add(Uri.parse(dete.getImgKey()));
                }
            }
            // A failed upload stops the save above, so every picture is in the JSON.
            realUris.addAll(success);
            String json = UploadJsonUtils.buildUploadJson(realUris);
            // shiftId and produceDate are read when the upload finishes, so a change made during
            // the upload is what gets sent.
            save(badDatas, shiftId, mark, json, DateTimeUtils.formatDay(produceDate), unqualifiedNo, etCustomName, tvBeShift, tvDeptChoose);
        }, uris);
    }

    /**
     * 保存数据
     *
     * @param badDatas    不良品原因数据
     * @param shiftId     班次id
     * @param note        备注
     * @param imgKeys     图片id集合
     * @param enterDate   录入时间
     * @param tvBeShift   班次
     * @param tvDeptChoose 部门
     */
    private void save(String badDatas, String shiftId, String note, String imgKeys, String enterDate, String unqualifiedNo, String etCustomName, String tvBeShift, String tvDeptChoose) {
        // Sends the form through one of two endpoints. ADD calls addProductDefective without an
        // id. MODIFY and RE_ADD call editProductDefective with unqualifiedId and differ only in
        // the flag after imgKeys ("0" or "1") and their toast. Every branch re-enables submit on
        // any reply; only a code of 1 or more tells the uploader its work succeeded, sets
        // RESULT_OK and closes.
        if (mode == Type.ADD) {
            Api.getApi1().addProductDefective(
                    UserUtils.getKey(), unqualifiedNo, selectedTypeEntity.getBadReasonId(),
                    chosenTask.getPlanNo(), chosenTask.getTaskNo(), chosenTask.getPlanQty(),
                    machineId, chosenTask.getMacNo(),
                    chosenTask.getMacName(), chosenProduct.getProductId(),
                    chosenProduct.getProductNo(), chosenProduct.getProductName(),
                    chosenTask.getMoldId(), chosenTask.getMoldNo(), chosenTask.getMoldName(),
                    chosenProduct.getSpec(), etCustomName, badDatas, enterDate,
                    tvBeShift, shiftId, tvDeptChoose, departmentId,
                    note, imgKeys, recordRequired ? "1" : "0", customItemView.getCustomDataJsonArrayString()
            ).compose(RxSchedulers.ioMain()).subscribe(
                    new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable Object entity) {
                            super.dispose(code, entity);
                            cancelDelayShowPd();
                            submitListener.setEnabled(true);
                            // On failure the screen stays open with everything entered, and the
                            // re-enabled button lets the user submit again.
                            if (code < 1) {
                                return;
                            }
                            uploader.restoreSucceeded();
                            ToastUtils.showNormalToast(getString(R.string.add_success));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.submitting_text)));
        } else if (mode == Type.MODIFY) {
            Api.getApi1().editProductDefective(
                    UserUtils.getKey(), unqualifiedId, unqualifiedNo, selectedTypeEntity.getBadReasonId(),
                    chosenTask.getPlanNo(), chosenTask.getTaskNo(), chosenTask.getPlanQty(),
                    machineId, chosenTask.getMacNo(),
                    chosenTask.getMacName(), chosenProduct.getProductId(),
                    chosenProduct.getProductNo(), chosenProduct.getProductName(),
                    chosenTask.getMoldId(), chosenTask.getMoldNo(), chosenTask.getMoldName(),
                    chosenProduct.getSpec(), etCustomName, badDatas, enterDate,
                    tvBeShift, shiftId, tvDeptChoose, departmentId,
                    note, imgKeys, "0", recordRequired ? "1" : "0", customItemView.getCustomDataJsonArrayString()
            ).compose(RxSchedulers.ioMain()).subscribe(
                    new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable Object entity) {
                            super.dispose(code, entity);
                            cancelDelayShowPd();
                            submitListener.setEnabled(true);
                            if (code < 1) {
                                return;
                            }
                            uploader.restoreSucceeded();
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.saving)));
        } else if (mode == Type.RE_ADD) {
            Api.getApi1().editProductDefective(
                    UserUtils.getKey(), unqualifiedId, unqualifiedNo, selectedTypeEntity.getBadReasonId(),
                    chosenTask.getPlanNo(), chosenTask.getTaskNo(), chosenTask.getPlanQty(),
                    machineId, chosenTask.getMacNo(),
                    chosenTask.getMacName(), chosenProduct.getProductId(),
                    chosenProduct.getProductNo(), chosenProduct.getProductName(),
                    chosenTask.getMoldId(), chosenTask.getMoldNo(), chosenTask.getMoldName(),
                    chosenProduct.getSpec(), etCustomName, badDatas, enterDate,
                    tvBeShift, shiftId, tvDeptChoose, departmentId,
                    note, imgKeys, "1", recordRequired ? "1" : "0", customItemView.getCustomDataJsonArrayString()
            ).compose(RxSchedulers.ioMain()).subscribe(
                    new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable Object entity) {
                            super.dispose(code, entity);
                            cancelDelayShowPd();
                            submitListener.setEnabled(true);
                            if (code < 1) {
                                return;
                            }
                            uploader.restoreSucceeded();
                            ToastUtils.showNormalToast(getString(R.string.add_success));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.saving)));
        }
    }

    /**
     * 增加减少不良品
     *
     * @param isAdd      是否是增加
     * @param badItemPos 数据位置
     */
    private void changeBadItems(boolean isAdd, int badItemPos) {
        // Adds a row with count 1 and no reason, or removes the row at badItemPos. If the list
        // ends with at most two rows after an add, or at most one after a remove, the whole list
        // is refreshed; otherwise only the changed position is notified. onAddClick passes the old
        // size, so with 3 rows the new one is inserted at index 3.
        List<ReportBadDataEntity> data = reportBadAdapter.getData();
        if (isAdd) {
            ReportBadDataEntity item = new ReportBadDataEntity();
            item.setCount(1);
            data.add(item);
            if (data.size() <= 2) {
                reportBadAdapter.notifyDataSetChanged();
            } else {
                reportBadAdapter.notifyItemInserted(badItemPos);
            }
        } else {
            data.remove(badItemPos);
            if (data.size() <= 1) {
                reportBadAdapter.notifyDataSetChanged();
            } else {
                reportBadAdapter.notifyItemRemoved(badItemPos);
            }
        }
        // The total is recounted from the list size after the change, matching
        // loadUnqualifiedDetail's row count.
        int count = data.size();
        String totalStr = ResourceUtils.getString(R.string.total_count_tiao_format);
        tvTotal.setText(String.format(totalStr, count));
    }

    /**
     * 检验输入，并提交
     */
    private void checkAndSubmit() {
        // Checks run in a fixed order and stop at the first failure with a toast: number, type,
        // product, rows, then plan number. An empty field falls back to the number from
        // fetchAutoNo; if none was fetched either, the user is asked to generate or enter one.
        String unqualifiedNo = etUnqualifiedNo.getText().toString().trim();
        if (TextUtils.isEmpty(unqualifiedNo)) {
            if (TextUtils.isEmpty(this.unqualifiedNo)) {
                ToastUtils.showNormalToast(getString(R.string.please_make_or_input_unqualified_no));
                return;
            }
            unqualifiedNo = this.unqualifiedNo;
        }

        if (TextUtils.isEmpty(selectedTypeEntity.getBadReasonId())) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_unqualified_type));
            return;
        }

        // 检验产品
        if (chosenProduct == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_product));
            // Scrolling to the top shows the product row that still has to be filled.
            lazyColumn.scrollToPosition(0);
            return;
        }

        // 检验不良品数据
        int pos = findInvalidItemIndex();
        if (pos != -1) {
            badList.scrollToPosition(pos);
            return;
        }

        // 检验生产计划号
        if (TextUtils.isEmpty(tvPlanNo.getText().toString()) && recordRequired) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        // 组合数据
        JSONArray array = new JSONArray();
        for (ReportBadDataEntity item : reportBadAdapter.getData()) {
            try {
                JSONObject object = new JSONObject();
                object.put("defectiveId", item.getBadReasonId());
                object.put("defective", item.getBadReason());
                if (item.getCount() != null) {
                    object.put("defectiveNum", String.valueOf(item.getCount()));
                }
                array.put(object);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // The shown text of the customer, shift and department fields is sent alongside the ids
        // held in fields.
        String etCustomName = this.etCustomName.getText().toString().trim();
        String mark = etBadNote.getText().toString().trim();
        String tvBeShift = this.tvBeShift.getText().toString().trim();
        String tvDeptChoose = this.tvDeptChoose.getText().toString().trim();
        uploadImagesAndSave(array.toString(), mark, unqualifiedNo, etCustomName, tvBeShift, tvDeptChoose);
    }


    /**
     * 检验不良品数据
     *
     * @return 非法, 则返回该数据的下标, 若全部合法, 则返回-1
     */
    private int findInvalidItemIndex() {
        // Returns the first row with a zero count or no reason id and shows the matching toast.
        // The count check runs first, so a row failing both reports the count.
        List<ReportBadDataEntity> data = reportBadAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ReportBadDataEntity item = data.get(i);

            if (item.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
                return i;
            }
            if (TextUtils.isEmpty(item.getBadReasonId())) {
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                return i;
            }
        }
        return -1;
    }

    /**
     * 判断该原因是否是重复的
     *
     * @param reasonId 原因id
     */
    private boolean isReasonDuplicate(String reasonId) {
        // Skips currentBadItem by reference, so choosing the reason a row already has is not a
        // duplicate, while the same reason on any other row is. reasonId must be non-null because
        // equals is called on it.
        List<ReportBadDataEntity> datas = reportBadAdapter.getData();
        for (ReportBadDataEntity data : datas) {
            if (data == currentBadItem) {
                continue;
            }
            if (reasonId.equals(data.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示不良原因选择pop
     */
    private void showBadReasonPopup() {
        // The popup and its adapter are built once, with the productReasons list present at that
        // time. Later calls only reset the mask, height and preselection. Any dismissal hides the
        // mask through the dismiss listener.
        if (badReasonPopup == null) {
            //初始化pop
            View popViewChoose = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(popViewChoose);
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(popViewChoose);
            RecyclerView rv = popViewChoose.findViewById(R.id.rv);
            badReasonListAdapter = new BadReasonAdapter(context, productReasons);
            rv.setAdapter(badReasonListAdapter);
            badReasonListAdapter.setOnItemClickListener(this::onReasonSelected);
            badReasonPopup.setContentView(popViewChoose);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(this::hideBadReasonMask);
        }
        //显示黑色透明背景
        viewMask.setVisibility(View.VISIBLE);
        //根据数据量设置pop高度
        if (productReasons != null && productReasons.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        String key = null;
        if (currentBadItem != null) {
            key = currentBadItem.getBadReasonId();
        }
        // The current row's reason id marks the preselected entry; it is null for a new or
        // restored row.
        badReasonListAdapter.setSelectedId(key);
        // The popup is centred over lazyColumn, with the mask made visible just before.
        badReasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    private void showDatePicker() {
        // The picker opens on produceDate, or on today when produceDate is unset.
        Calendar selectedDate = Calendar.getInstance();
        if (produceDate != null) {
            selectedDate.setTime(produceDate);
        }
        // The dialog is created once, with a range from 1 January 2000 (Calendar months start at
        // 0) up to the moment of creation, and reopened later with the new date.
        if (datePickerDialog == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();
            datePickerDialog = DialogUtils.showYMDTimePop(context, startDate, endDate, selectedDate,
                    this::onDateSelected
            );
        } else {
            datePickerDialog.setDate(selectedDate);
            datePickerDialog.show();
        }
    }

    /**
     * Preselects the option matching the chosen type id, or index 0 when none is chosen or none
     * matches. The dialog is built once and reused.
     */
    private void showUnqualifiedTypeDialog() {
        int index = 0;
        if (unqualifiedReasons != null) {
            for (int i = 0; i < unqualifiedReasons.size(); i++) {
                if (!TextUtils.isEmpty(selectedTypeEntity.getBadReasonId()) && selectedTypeEntity.getBadReasonId().equals(unqualifiedReasons.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        if (unqualifiedTypeDialog == null) {
            unqualifiedTypeDialog = DialogUtils.showListDialogAuto(
                    context,
                    unqualifiedReasons,
                    index,
                    this::onUnqualifiedTypeSelected
            );
        } else {
            unqualifiedTypeDialog.setSelectOption(index);
            unqualifiedTypeDialog.show();
        }
    }

    /**
     * Called only in ADD mode. It preselects the server's current shift and, when that reply's
     * date parses, replaces today's date with it. A failed call leaves the defaults as they were.
     */
    private void loadCurrentShift() {
        Api.getApi1().getCurrentShift(UserUtils.getKey())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<CurrentShiftResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CurrentShiftResult entity) {
                        if (code < 1) {
                            return;
                        }
                        if (entity != null) {
                            shiftId = entity.getShiftId();
                            tvBeShift.setText(entity.getShiftName());
                            Date date = DateTimeUtils.parseDay(entity.getProduceDate());
                            if (date != null) {
                                produceDate = date;
                                tvEnterTime.setText(entity.getProduceDate());
                            }
                        }
                    }
                });
    }

    /**
     * Without a current row the popup just closes. A reason already used by another row keeps the
     * popup open with a toast. Otherwise the row takes the reason, and only that row is redrawn,
     * found with indexOf in the adapter's list.
     */
    private void onReasonSelected(View view, int position) {
        if (currentBadItem == null) {
            badReasonPopup.dismiss();
            return;
        }
        DropdownItem newData = badReasonListAdapter.getData().get(position);
        if (isReasonDuplicate(newData.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            badReasonPopup.dismiss();
            currentBadItem.setBadReasonId(newData.getId());
            currentBadItem.setBadReason(newData.getName());

            int pos = reportBadAdapter.getData().indexOf(currentBadItem);
            if (pos > -1) {
                reportBadAdapter.notifyItemChanged(pos);
            }
        }
    }

    private void hideBadReasonMask() {
        viewMask.setVisibility(View.GONE);
    }

    private void onDateSelected(Date item) {
        produceDate = item;
        String enterTime = DateTimeUtils.formatDay(item);
        tvEnterTime.setText(enterTime);
    }

    /**
     * Only the type id and name are stored; no bad-item row is touched.
     */
    private void onUnqualifiedTypeSelected(int pos, DropdownItem item) {
        selectedTypeEntity.setBadReasonId(item.getId());
        selectedTypeEntity.setBadReason(item.getName());
        tvUnqualifiedType.setText(item.getName());
    }

    /**
     * Passed between activities as name() and rebuilt with valueOf, so renaming a constant changes
     * the value the extra must carry.
     */
    public enum Type {
        /**
         * 新增
         */
        ADD,
        /**
         * 编辑
         */
        MODIFY,
        /**
         * 重新提交
         */
        RE_ADD
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onAddClick(View v) {
        changeBadItems(true, reportBadAdapter.getData().size());
    }

    /**
     * Each tap fetches a new generated number without the loading view and overwrites the previous
     * one.
     */
    private void onAutoNoClick(View view) {
        fetchAutoNo(false);
    }

    /**
     * recordRequired drives the plan number check. On "no" the star becomes INVISIBLE rather than
     * GONE, so it keeps its space and the row does not shift.
     */
    private void onRecordYesClick(View view) {
        recordRequired = true;
        tvPlanNoStar.setVisibility(View.VISIBLE);
    }

    private void onRecordNoClick(View view) {
        recordRequired = false;
        tvPlanNoStar.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles taps inside a bad-item row by view id: delete the row, choose its reason, step its
     * count, or reset it.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            changeBadItems(false, pos);
        } else if (id == R.id.ll_reason) {
            // currentBadItem must be set before the popup opens, because preselection, the
            // duplicate check and onReasonSelected all read it.
            currentBadItem = reportBadAdapter.getData().get(pos);
            if (productReasons == null) {
                loadShiftOptions();
            } else {
                showBadReasonPopup();
            }
        } else if (id == R.id.iv_sub) {
            changeBadItemCount(false, pos);
        } else if (id == R.id.iv_add) {
            changeBadItemCount(true, pos);
        } else if (id == R.id.iv_restore) {
            // A reset leaves count 1 and no reason, so the row needs a reason again before it can
            // be submitted.
            ReportBadDataEntity data = reportBadAdapter.getData().get(pos);
            data.setCount(1);
            data.setBadReason(null);
            data.setBadReasonId(null);
            reportBadAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * With no product yet, the tap opens the product picker under request 1; once a product is
     * chosen, the tap toggles the detail panel instead.
     */
    private void onProductOpenClick(View view) {
        if (chosenProduct == null) {
            Intent intent = new Intent(this, GF_ProductManageListActivity.class);
            intent.putExtra("choose", true);
            startActWithIntentForResult(intent, 1);
        } else {
            toggleProductDetail(null);
        }
    }

    private void onProductChooseClick(View view) {
        Intent intent = new Intent(this, GF_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The task list needs the product's id, so it is blocked until a product is chosen. The
     * current chosenTask is passed along, and the result returns under request 2.
     */
    private void onTaskChooseClick(View view) {
        if (chosenProduct == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_product));
        } else {
            Intent intent = new Intent(this, GF_ChooseTaskListActivity.class);
            intent.putExtra("productId", chosenProduct.getProductId());
            intent.putExtra("isSingleChoose", true);
            intent.putExtra("chosenTask", chosenTask);
            intent.putExtra("onlyNet", true);
            startActWithIntentForResult(intent, 2);
        }
    }

    private void onTimeClick(View view) {
        showDatePicker();
    }

    /**
     * The first tap fetches the options, and that fetch's callback opens the dialog; later taps
     * reuse the stored options.
     */
    private void onShiftClick(View view) {
        if (shiftOptions == null) {
            loadReasonOptions();
        } else {
            showShiftDialog();
        }
    }

    private void onUnqualifiedTypeClick(View view) {
        showUnqualifiedTypeDialog();
    }

    /**
     * Opens the department picker in multi-choice mode with the current selection; the chosen list
     * comes back under request 3.
     */
    private void onDeptClick(View v) {
        Intent intent = new Intent(this, GF_OrgManageActivity.class);
        intent.putExtra("chooseMode", 1);
        intent.putExtra("isMultiChoose", true);
        intent.putParcelableArrayListExtra("chosenDataList", selectedDepts);
        intent.putExtra("title", getString(R.string.please_choose_target_add_dept));
        startActWithIntentForResult(intent, 3);
    }

    private void onShiftSelected(int position, DropdownItem item) {
        tvBeShift.setText(item.getName());
        shiftId = item.getId();
    }

    /**
     * Built with the activity lifecycle and used as btnOk's listener. uploadImagesAndSave and save
     * disable it while a submission runs and re-enable it afterwards. Only btn_ok leads to
     * checkAndSubmit.
     */
    private final ViewClickListener submitListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_ok) {
                checkAndSubmit();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_handle_unqulified;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lazy_column);
        llProductOpen = findViewById(R.id.ll_product_open);
        llProductChoose = findViewById(R.id.ll_product_choose);
        llProductDetail = findViewById(R.id.ll_product_detail);
        ivArrowProduct = findViewById(R.id.iv_arrow_product);
        etBadNote = findViewById(R.id.et_bad_note);
        imageBox = findViewById(R.id.zib_pic);
        llBeShift = findViewById(R.id.ll_be_shift);
        tvBeShift = findViewById(R.id.tv_be_shift);
        btnOk = findViewById(R.id.btn_ok);
        llEnterTime = findViewById(R.id.ll_enter_time);
        tvEnterTime = findViewById(R.id.tv_enter_time);
        tvTotal = findViewById(R.id.tv_total);
        llAdd = findViewById(R.id.ll_add);
        viewMask = findViewById(R.id.view_mask);
        badList = findViewById(R.id.av_bad);
        llUnqualifiedType = findViewById(R.id.ll_unqualified_type);
        tvUnqualifiedType = findViewById(R.id.tv_unqualified_type);
        etUnqualifiedNo = findViewById(R.id.et_unqualified_no);
        llDeptChoose = findViewById(R.id.ll_dept_choose);
        tvDeptChoose = findViewById(R.id.tv_dept_choose);
        tvAutoUnqualifiedNo = findViewById(R.id.tv_auto_unqualified_no);
        tvProductName = findViewById(R.id.tv_product_name);
        tvProductNo = findViewById(R.id.tv_product_no);
        tvModel = findViewById(R.id.tv_model);
        tvMaterialNo = findViewById(R.id.tv_material_no);
        tvMaterialName = findViewById(R.id.tv_material_name);
        llPlanNo = findViewById(R.id.ll_plan_no);
        tvPlanNo = findViewById(R.id.tv_plan_no);
        tvMacName = findViewById(R.id.tv_mac_name);
        tvMoldNo = findViewById(R.id.tv_mold_no);
        tvMoldName = findViewById(R.id.tv_mold_name);
        tvTaskNum = findViewById(R.id.tv_task_num);
        etCustomName = findViewById(R.id.et_custom_name);
        rgNeedRecord = findViewById(R.id.rg_need_record);
        rbYes = findViewById(R.id.rb_yes);
        rbNo = findViewById(R.id.rb_no);
        tvPlanNoStar = findViewById(R.id.tv_plan_no_star);
        customItemView = findViewById(R.id.custom_view);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        llAdd.setOnClickListener(this::onAddClick);
        // reportBadAdapter is created in initData, so it must already exist when this line runs.
        reportBadAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        llProductOpen.setOnClickListener(this::onProductOpenClick);
        llProductChoose.setOnClickListener(this::onProductChooseClick);
        llPlanNo.setOnClickListener(this::onTaskChooseClick);
        llEnterTime.setOnClickListener(this::onTimeClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // The photo picker is given the remaining capacity: maxPhotos 8 with 3 pictures
                // shown allows 5 more.
                int remain = maxPhotos - imageBox.getCount();
                choosePhotoFrom(remain);
            }

            @Override
            public void onImageLoaded(int imagePos, Uri uri) {
                // Removes the image at that position from the box, so it is no longer uploaded or
                // previewed.
                imageBox.removeImage(imagePos);
            }

            @Override
            public void onImageTappedWithView(int imagePos, Uri uri, ImageView imageView) {
                // Previews every picture in the box, starting at the tapped one.
                ImagePreviewBuilder.fromActivity(GF_HandleUnqualifiedActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(imagePos)
                        .showFromView(imageBox);
            }
        });
        llBeShift.setOnClickListener(this::onShiftClick);
        btnOk.setOnClickListener(submitListener);
        lazyColumn.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                // A vertical scroll step larger than 8 closes an open keyboard; smaller steps are
                // ignored.
                if (Math.abs(dy) > 8 && KeyboardUtils2.isKeyboardShowing(GF_HandleUnqualifiedActivity.this)) {
                    KeyboardUtils2.hideKeyboard(GF_HandleUnqualifiedActivity.this);
                }
            }
        });
        llUnqualifiedType.setOnClickListener(this::onUnqualifiedTypeClick);
        llDeptChoose.setOnClickListener(this::onDeptClick);
        tvAutoUnqualifiedNo.setOnClickListener(this::onAutoNoClick);
        rbYes.setOnClickListener(this::onRecordYesClick);
        rbNo.setOnClickListener(this::onRecordNoClick);
    }

    /**
     * The uploader and the adapter are created before the mode is read, because both the ADD
     * defaults and loadUnqualifiedDetail write into them.
     */
    @Override
    public void initData() {
        // 默认需要记录
        rgNeedRecord.check(R.id.rb_yes);
        recordRequired = true;
        // 初始化上传管理
        uploader = new UploadBatch();
        // 初始化不良品数据列表
        reportBadAdapter = new ReportBadAdapter(badList, false, 1, null);
        badList.setAdapter(reportBadAdapter);
        // 读取传入参数
        unqualifiedId = getIntent().getStringExtra("name_id");
        // Type.valueOf needs the "name_type" extra written by start; a missing or unknown value
        // throws.
        mode = Type.valueOf(getIntent().getStringExtra("name_type"));
        // ADD starts with one row of count 1, today's date, the custom fields for
        // TYPE_UNQUALIFIED, a generated number and the current shift. The edit modes load the
        // record only when an id was passed.
        if (mode == Type.ADD) {
            titleBar.getTvTitle().setText(getString(R.string.add_unqualified_text));
            String totalStr = ResourceUtils.getString(R.string.total_count_tiao_format);
            tvTotal.setText(String.format(totalStr, 1));
            List<ReportBadDataEntity> list = new ArrayList<>();
            ReportBadDataEntity item = new ReportBadDataEntity();
            item.setCount(1);
            list.add(item);
            reportBadAdapter.addData(list);
            produceDate = new Date();
            String enterTime = DateTimeUtils.formatDay(produceDate);
            tvEnterTime.setText(enterTime);
            customItemView.showCustomItem(CustomType.TYPE_UNQUALIFIED);
            fetchAutoNo(true);
            loadCurrentShift();
        } else if (mode == Type.MODIFY) {
            titleBar.getTvTitle().setText(getString(R.string.edit_text));
            if (unqualifiedId != null) {
                loadUnqualifiedDetail();
            }
        } else if (mode == Type.RE_ADD) {
            titleBar.getTvTitle().setText(getString(R.string.resubmit_label));
            if (unqualifiedId != null) {
                loadUnqualifiedDetail();
            }
        }
        imageBox.setDeletable(true);
        imageBox.setAddable(true);
        // unqualifiedReasons is filled here, after loadUnqualifiedDetail has only been started;
        // that request's reply handler reads this list to show the type.
        unqualifiedReasons = new UnqualifiedReasonTypeEntity(this).getUnqualifiedReasonList();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. Request codes 1, 2 and 3 belong to the product, task
        // and department pickers started in this class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // A new product clears the task part: chosenTask becomes an empty entity
                        // and the task fields and customer name are blanked, so the plan number
                        // must be picked again when required.
                        chosenProduct = data.getParcelableExtra("productData");
                        tvProductName.setText(chosenProduct.getProductName());
                        tvProductNo.setText(chosenProduct.getProductNo());
                        tvModel.setText(chosenProduct.getSpec());
                        tvMaterialNo.setText(chosenProduct.getMaterialNo());
                        tvMaterialName.setText(chosenProduct.getMaterialName());
                        chosenTask = new TaskChosenEntity();
                        tvPlanNo.setText("");
                        tvMacName.setText("");
                        tvMoldName.setText("");
                        tvMoldNo.setText("");
                        tvTaskNum.setText("");
                        etCustomName.setText("");
                    }
                    break;
                case 2:
                    if (data != null) {
                        chosenTask = data.getParcelableExtra("chosenTask");
                        // machineId changes only when the task picker returns one; otherwise the
                        // previous machine stays and is sent with the new task.
                        String id = data.getStringExtra("chosenMacId");
                        if (id != null) {
                            machineId = id;
                        }
                        // Same "plan-product | number" text as a loaded record; for example
                        // "P7-Cap | C1".
                        tvPlanNo.setText(chosenTask.getPlanNo() + "-" + chosenTask.getProductName() + " | " + chosenTask.getProductNo());
                        tvMacName.setText(chosenTask.getMacName());
                        tvMoldName.setText(chosenTask.getMoldName());
                        tvMoldNo.setText(chosenTask.getMoldNo());
                        tvTaskNum.setText(chosenTask.getPlanQty());
                        etCustomName.setText(chosenTask.getCustomerName() != null ? chosenTask.getCustomerName() : "");
                    }
                    break;
                case 3:
                    selectedDepts = data.getParcelableArrayListExtra("returnDataList");
                    // joinTwoColumns returns the ids in index 0, stored as departmentId, and the
                    // names in index 1, shown in the department field.
                    String[] strings = StringUtils.joinTwoColumns(selectedDepts, BranchEntity::getPid, BranchEntity::getName);
                    departmentId = strings[0];
                    tvDeptChoose.setText(strings[1]);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The uploader is asked to clean up asynchronously after the activity is torn down.
        uploader.cleanupAsync();
    }


    @Override
    public void onPhotoChosen(@NonNull Uri fileApi) {
        super.onPhotoChosen(fileApi);
        imageBox.addImage(fileApi);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri fileApi) {
        super.onPhotoTaken(fileApi);
        imageBox.addImage(fileApi);
    }

}
