/*
 * Displays one defect record fetched by its rejectsId and lets the user switch it into an edit
 * form, save it, or delete it. loadDetails fills every field and remembers reasonId, shiftId and
 * productDate; the reason, date and shift pickers overwrite those same fields, and save reads them
 * back. Saving runs save, submit, saveWithImages and saveDetail in turn: validate, upload the
 * image box, then post the record and reload it. Reason and shift options are fetched on first tap
 * and reused afterwards, and the edit and delete flags set by the permission check decide what the
 * overflow menu allows.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.base.widget.dialog.wrapper.IDialog;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_QualityDetailsResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import picker.TimePickerDialog;
import adapter.BadReasonAdapter;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * The scanMode, readMode and rejectsId intent extras fix the screen's shape for its lifetime;
 * editMode is the only mode that changes after start.
 */
public class ASSY_QualityDetailsActivity extends BaseOrientationActivity {

    /**
     * Both start false and are only ever raised to true by updatePermissions, so a missing
     * function list or an absent code leaves the matching action blocked.
     */
    private boolean editPermission = false;
    private boolean deletePermission = false;

    private TitleBar titleBar;
    private GExtendEditItemView lineNameItem;
    private GExtendEditItemView planNoItem;
    private GExtendEditItemView productNameItem;
    private GExtendEditItemView workOrderItem;
    private GExtendChooseItemView reasonItem;
    private LinearLayout scanLayout;
    private GExtendEditItemView productCodeItem;
    private ImageView scanIcon;
    private LinearLayout badNumberLayout;
    private TextView badNumberSymbol;
    private TextView badNumberText;
    private ExtendEditText badNumberEdit;
    private ImageView subIcon;
    private ImageView addIcon;
    private GExtendChooseItemView dateItem;
    private GExtendChooseItemView shiftItem;
    private GExtendEditItemView enterTimeItem;
    private GExtendEditItemView enterPersonItem;
    private GExtendEditItemView noteItem;
    private ZzImageBox imageBox;
    private TextView saveButton;
    private PopupWindow menuPopup;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;
    private Dialog reasonDialog;
    private IDialog listDialog;
    private TimePickerDialog dateDialog;
    private BadReasonAdapter reasonAdapter;
    /**
     * Cached dropdown options; null means not yet fetched, which is how onReasonClick and
     * onShiftClick choose between loading and showing.
     */
    private List<DropdownItem> reasonList;
    private List<DropdownItem> shiftList;
    private UploadBatch imageUploader;
    /**
     * Identifies the record for the details, save and delete requests.
     */
    private String rejectsId;
    /**
     * Ids sent on save; filled from the loaded record and replaced by picker selections, while the
     * item views hold only the display names.
     */
    private String reasonId;
    private String shiftId;
    /**
     * Seeds the date picker; while null the picker opens on today.
     */
    private Date productDate;
    /**
     * Read from the intent with a default of true: true edits a unique product code, false edits a
     * defect count, and save validates only the chosen one, sending the other as null.
     */
    private boolean scanMode;
    private boolean editMode;
    /**
     * When true the overflow menu is hidden in every mode, so edit and delete cannot be reached.
     */
    private boolean readMode;

    @Override
    protected void initViews() {
        super.initViews();
        // Reset before the check so results from an earlier call are not kept.
        editPermission = false;
        deletePermission = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function list the check is skipped and both flags stay false.
        if (functionBean == null) {
            return;
        }
        String edit = functionBean.getQuality().getEdit();
        String delete = functionBean.getQuality().getDelete();
        // The result arrives through the callback; until it does, showMenu sees both flags as
        // false and shows both actions as not permitted.
        ButtonPermissionUtils.hasPermission(this, result -> updatePermissions(edit, delete, result), edit, delete);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_quality_details;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lineNameItem = findViewById(R.id.eiv_production_line_name);
        planNoItem = findViewById(R.id.eiv_plan_no);
        productNameItem = findViewById(R.id.eiv_product_name);
        workOrderItem = findViewById(R.id.eiv_work_order_name);
        reasonItem = findViewById(R.id.civ_bad_reason);
        scanLayout = findViewById(R.id.ll_product_code);
        productCodeItem = findViewById(R.id.eiv_product_code);
        scanIcon = findViewById(R.id.iv_scan);
        badNumberLayout = findViewById(R.id.ll_bad_number);
        badNumberSymbol = findViewById(R.id.tv_bad_number_symbol);
        badNumberText = findViewById(R.id.tv_bad_number);
        badNumberEdit = findViewById(R.id.et_bad_number);
        subIcon = findViewById(R.id.iv_bad_number_sub);
        addIcon = findViewById(R.id.iv_bad_number_add);
        dateItem = findViewById(R.id.civ_production_time);
        shiftItem = findViewById(R.id.civ_shift);
        enterTimeItem = findViewById(R.id.eiv_enter_time);
        enterPersonItem = findViewById(R.id.eiv_enter_person);
        noteItem = findViewById(R.id.eiv_note);
        imageBox = findViewById(R.id.zib_pic);
        saveButton = findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        // Extras are read once here; a caller that omits scanMode gets the product-code layout.
        readMode = getIntent().getBooleanExtra("read_mode", false);
        rejectsId = getIntent().getStringExtra("rejectsId");
        scanMode = getIntent().getBooleanExtra("scanMode", true);
        if (scanMode) {
            scanLayout.setVisibility(View.VISIBLE);
            badNumberLayout.setVisibility(View.GONE);
        } else {
            scanLayout.setVisibility(View.GONE);
            badNumberLayout.setVisibility(View.VISIBLE);
        }
        imageUploader = new UploadBatch();
        // The screen always opens in view mode, and the details request starts right away.
        setEditMode(false);
        loadDetails();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {

            // With 3 images already in the box this asks for up to 5 more.
            @Override
            public void onAddImageClick() {
                // at most 8 pictures
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onDeleteClick(int position, Uri uri) {
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // The preview gets every image in the box and opens on the tapped position.
                ImagePreviewBuilder.fromActivity(ASSY_QualityDetailsActivity.this).setImageList(imageBox.getAllImagesCustomUri()).setPosition(position).showFromView(imageBox);
            }
        });
        reasonItem.setOnClickListener(this::onReasonClick);
        dateItem.setOnClickListener(this::onDateClick);
        shiftItem.setOnClickListener(this::onShiftClick);
        scanIcon.setOnClickListener(this::onScanClick);
        subIcon.setOnClickListener(this::onSubClick);
        addIcon.setOnClickListener(this::onAddClick);
        saveButton.setOnClickListener(this::onSaveClick);
        setEditMode(false);
    }


    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        imageBox.addImage(photoUri);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
    }

    /**
     * Called from the asynchronous permission check with the codes captured in initViews; each
     * flag is raised only when its code appears in the result list.
     */
    private void updatePermissions(String editCode, String deleteCode, List permissionResult) {
        if (ButtonPermissionUtils.hasPermissionInResult(editCode, permissionResult)) {
            editPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, permissionResult)) {
            deletePermission = true;
        }
    }


    private void onSaveClick(View view) {
        save();
    }

    private void onAddClick(View view) {
        // The text is parsed as an int and rewritten one higher, so "4" becomes "5".
        int num = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        num = num + 1;
        // Keeps the field non-negative when the parsed value was below -1.
        if (num < 0) {
            num = 0;
        }
        badNumberEdit.setText(String.valueOf(num));
    }

    private void onSubClick(View view) {
        int num = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        num = num - 1;
        // Floors the count at zero, so pressing minus on "0" leaves "0" rather than "-1".
        if (num < 0) {
            num = 0;
        }
        badNumberEdit.setText(String.valueOf(num));
    }


    private void onScanClick(View view) {
        ScanNavigator.scanAny(context, this::onScanResult);
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan leaves the current product code untouched.
        if (result.isCanceled()) {
            return;
        }
        setProductCode(result.getContent());
    }

    private void setProductCode(String code) {
        productCodeItem.setText(code);
    }

    private void onEditMenuClick(View view) {
        menuPopup.dismiss();
        // Tapping edit while already editing only closes the menu.
        if (!editMode) {
            if (editPermission) {
                editMode = true;
                setEditMode(true);
            } else {
                ButtonPermissionUtils.showNoPermissionHint();
            }
        }
    }

    private void onDeleteMenuClick(View view) {
        menuPopup.dismiss();
        if (deletePermission) {
            confirmDelete();
        } else {
            ButtonPermissionUtils.showNoPermissionHint();
        }
    }

    private void onMoreClick(View view) {
        showMenu();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        // readMode hides the menu whatever isEditMode is; otherwise the menu shows only outside
        // edit mode, so edit cannot be entered twice and delete is out of reach mid-edit.
        if (readMode) {
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            titleBar.getLlRight().setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        }
        lineNameItem.setNormalShowStyle(isEditMode, false);
        planNoItem.setNormalShowStyle(isEditMode, false);
        productNameItem.setNormalShowStyle(isEditMode, false);
        workOrderItem.setNormalShowStyle(isEditMode, false);
        reasonItem.setNormalShowStyle(isEditMode);
        productCodeItem.setNormalShowStyle(isEditMode);
        scanIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The symbol goes INVISIBLE rather than GONE in view mode, so the row keeps its width and
        // the count does not shift sideways.
        badNumberSymbol.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        // View mode shows the read-only count text, edit mode shows the input with the minus and
        // plus buttons; loadDetails writes the same value to both.
        badNumberText.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        badNumberEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        subIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        addIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        dateItem.setNormalShowStyle(isEditMode);
        shiftItem.setNormalShowStyle(isEditMode);
        enterTimeItem.setNormalShowStyle(isEditMode, false);
        enterPersonItem.setNormalShowStyle(isEditMode, false);
        noteItem.setNormalShowStyle(isEditMode);
        saveButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        imageBox.setDeletable(isEditMode);
        imageBox.setAddable(isEditMode);
    }


    private void showMenu() {
        // The popup and its views are built once and reused; the enable state is reapplied on
        // every show below, since permissions may arrive after the first build.
        if (menuPopup == null) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_bad_product_detail, null);
            ScreenUtils2.scaleView(view);
            editLayout = view.findViewById(R.id.ll_edit);
            TextView editTextView = view.findViewById(R.id.tv_edit);
            ImageView editImageView = view.findViewById(R.id.iv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(editImageView, editTextView, editPermission);

            deleteLayout = view.findViewById(R.id.ll_delete);
            TextView deleteTextView = view.findViewById(R.id.tv_delete);
            ImageView deleteImageView = view.findViewById(R.id.iv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(deleteImageView, deleteTextView, deletePermission);

            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editLayout.setOnClickListener(this::onEditMenuClick);
            deleteLayout.setOnClickListener(this::onDeleteMenuClick);
            menuPopup.setContentView(view);
            menuPopup.setFocusable(true);
            // A background drawable lets the focusable popup be dismissed by touching outside it.
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }

        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, editPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, deletePermission);

        menuPopup.showAsDropDown(titleBar.getIvRight());
    }


    private void loadDetails() {
        Requester.request(Api.getAssembleApi().qualityDetails(rejectsId)).subscribe(new ResponseObserver<ASSY_QualityDetailsResult>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable ASSY_QualityDetailsResult bean) {
                // A code below 1 leaves the form unchanged.
                if (code < 1) {
                    return;
                }
                // A successful code with no body is reported with the same error text.
                if (bean == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                lineNameItem.setText(bean.getMacName());
                planNoItem.setText(bean.getPlanNo());
                productNameItem.setText(bean.getProductName());
                workOrderItem.setText(bean.getProcessName());
                // The ids are kept apart from the displayed names because save sends the ids.
                reasonId = bean.getRejectsReasonId();
                reasonItem.setText(bean.getRejectsReason());
                productCodeItem.setText(bean.getUniqueProductCode());

                String rejectsNumber = bean.getRejectsNumber();
                // The count goes to both the input and the read-only text, so switching modes
                // shows the same value.
                badNumberEdit.setText(rejectsNumber);
                badNumberText.setText(rejectsNumber);


                String dateStr = bean.getProductDate();
                // The day string is parsed into productDate so the date picker opens on the
                // record's date.
                productDate = DateTimeUtils.parseDay(dateStr);
                dateItem.setText(dateStr);

                shiftId = bean.getShiftId();
                shiftItem.setText(bean.getShift());
                //录入人员
                enterPersonItem.setText(bean.getPersonInCharge());
                //录入时间
                enterTimeItem.setText(bean.getEntryTime());
                //备注
                noteItem.setText(bean.getRemarks());


                // Cleared first because loadDetails also runs after each save; otherwise the
                // images would be added twice.
                imageBox.removeAllImages();
                if (!TextUtils.isEmpty(bean.getRejectsImgs()) ) {
                    // The stored value is a comma-separated list; "a,b" becomes two image Uris,
                    // and an empty value adds none.
                    String[] split = bean.getRejectsImgs().split(",");
                    List<Uri> data = new ArrayList<>();
                    for (String urlStr : split) {
                        data.add(Uri.parse(urlStr));
                    }
                    imageBox.addImagesWithUri(data);
                }
                // Hands the uploader the images just loaded from the record, before any are added
                // or removed in edit mode.
                imageUploader.setPendingLists(imageBox.getAllImagesCustomUri());
            }

        }.setLoadingView(getString(R.string.please_wait)));
    }


    private void onReasonClick(View view) {
        // The first tap fetches the list and opens the dialog from the callback; later taps reuse
        // the cached list.
        if (reasonList == null) {
            loadReasons();
        } else {
            showReasonDialog();
        }
    }


    private void loadReasons() {
        // Option type "11" is requested with a cache key built from the method name and type,
        // strategy 3 and a five-minute expiry, so repeat fetches inside that window may come from
        // the cache.
        Requester.request(
                Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5L))
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        // A null or empty list is not stored, so the next tap asks the server
                        // again.
                        if (o == null || o.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                        } else {
                            reasonList = o;
                            showReasonDialog();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    private void showReasonDialog() {
        // The dialog and adapter are built once with the first reasonList, which is not replaced
        // afterwards.
        if (reasonDialog == null) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            recyclerView.setAdapter(reasonAdapter = new BadReasonAdapter(context, reasonList));
            reasonAdapter.setOnItemClickListener(this::onReasonSelected);
            reasonDialog = new DialogWrapper(context, R.style.transparentWindow);
            reasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reasonDialog.setContentView(view);
            reasonDialog.setCanceledOnTouchOutside(true);
        }
        // Marks the current reason on every opening, including one picked in an earlier opening.
        reasonAdapter.setSelectedId(reasonId);
        Window window = reasonDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is three quarters of the screen, for example 810 px on a 1080 px screen.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
            // More than 18 reasons gets a fixed scaled height of 950 so the list scrolls; 18 or
            // fewer wraps its content.
            if (reasonList != null && reasonList.size() > 18) {
                layoutParams.height = ScreenUtils2.scaleSize(950);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(layoutParams);
        }
        reasonDialog.show();
    }

    private void onReasonSelected(View view, int position) {
        reasonDialog.dismiss();
        // Reads from the adapter's data so the position matches the list that was displayed.
        final DropdownItem item = reasonAdapter.getData().get(position);
        reasonId = item.getId();
        reasonItem.setText(item.getName());
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        // The picker opens on productDate when known, else on the current time.
        Calendar calendarInit = Calendar.getInstance();
        if (productDate != null) {
            calendarInit.setTime(productDate);
        }
        // Start is 1 January 2000 (Calendar months count from 0) and end is the moment the dialog
        // is first created; later openings reuse that dialog and only move its selection.
        if (dateDialog == null) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.set(2000, 0, 1);
            Calendar calendarEnd = Calendar.getInstance();
            dateDialog = DialogUtils.showYMDTimePop(context, calendarStart, calendarEnd, calendarInit, this::onDateSelected);
        } else {
            dateDialog.setDate(calendarInit);
            dateDialog.show();
        }
    }

    private void onDateSelected(Date date) {
        // Stores the Date for the next opening and writes the formatted day, which save later
        // reads back from the item.
        this.productDate = date;
        String value = DateTimeUtils.formatDay(date);
        dateItem.setText(value);
    }

    private void onShiftClick(View view) {
        if (shiftList == null) {
            loadShifts();
        } else {
            showShiftDialog();
        }
    }


    /**
     * Unlike loadReasons, this request for option type "2" has no cache key or expiry, but the
     * loaded list is still kept in shiftList.
     */
    private void loadShifts() {
        //班次
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2").compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<DropdownItem>>(context, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable List<DropdownItem> o) {
                super.dispose(code, o);
                if (code < 1) {
                    return;
                }
                if (o == null || o.size() == 0) {
                    ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                } else {
                    shiftList = o;
                    showShiftDialog();
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showShiftDialog() {
        // Defaults to the first option when shiftId is empty or matches none; an id matching the
        // third entry preselects index 2.
        int num = 0;
        for (int i = 0; i < shiftList.size(); i++) {
            if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shiftList.get(i).getId())) {
                num = i;
                break;
            }
        }
        // Built once; later calls only move the preselected option before showing.
        if (listDialog == null) {
            listDialog = DialogUtils.showListDialogAuto(context, shiftList, num, this::onShiftSelected);
        } else {
            listDialog.setSelectOption(num);
            listDialog.show();
        }
    }

    private void onShiftSelected(int position, DropdownItem item) {
        shiftItem.setText(item.getName());
        shiftId = item.getId();
    }

    private void save() {
        // Only one of productCode and badNumber gets a value, chosen by scanMode; the other is
        // sent as null.
        String productCode = null;
        String badNumber = null;
        String date;
        // Checks run in order and stop at the first failure with its own toast: reason, then code
        // or count, then date, then shift.
        if (TextUtils.isEmpty(reasonId)) {
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }
        if (scanMode) {
            productCode = productCodeItem.getText().trim();
            if (TextUtils.isEmpty(productCode)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_product_unique_code_label));
                return;
            }
        } else {
            badNumber = badNumberEdit.getText().toString().trim();
            // A count that parses to 0 or less is rejected; "2" passes, "0" fails.
            if (NumberFormatUtils.parseInt(badNumber) <= 0) {
                ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
                return;
            }
        }
        date = dateItem.getText().trim();

        if (TextUtils.isEmpty(date)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_production_date_hint));
            return;
        }

        // The shift is checked through its display text; shiftId itself is not tested.
        if (TextUtils.isEmpty(shiftItem.getText().trim())) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }

        submit(badNumber, date, productCode);
    }


    private void submit(final String badNumber, final String date, final String uniqueCode) {
        // The wait indicator is cleared on upload failure in saveWithImages or when the save
        // response arrives in saveDetail.
        delayShowPd(getString(R.string.please_wait));
        // Every image in the box, old and new, goes to the uploader under the "qualityRecord" tag;
        // the callback receives the succeeded and failed lists.
        imageUploader.uploadListAsync(
                "qualityRecord", (uploadSuccessList, uploadFailedList) -> saveWithImages(badNumber, date, uniqueCode, uploadSuccessList, uploadFailedList), imageBox.getAllImagesCustomUri());
    }


    private void saveWithImages(String badNumber, String date, String uniqueCode, List uploadSuccessList, List uploadFailedList) {
        // One failed upload cancels the whole save, so the record is never posted with only part
        // of its images.
        if (uploadFailedList != null && !uploadFailedList.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }

        // The uploaded entries become one JSON string that saveDetail sends as the image field.
        String imagesStr = UploadJsonUtils.buildUploadJson(uploadSuccessList);
        saveDetail(badNumber, date, uniqueCode, imagesStr);
    }

    private void saveDetail(String badNumber, String date, String uniqueCode, String imagesStr) {
        String remarks = noteItem.getText().trim();
        // Sends the stored ids and the passed values with the trimmed note, with null for
        // whichever of badNumber and uniqueCode scanMode left out.
        Api.getAssembleApi().editBadProductDetail(rejectsId, reasonId, badNumber, date, shiftId, remarks, uniqueCode, imagesStr).compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
            @Override
            public void dispose(int code, @Nullable Object bean) {
                super.dispose(code, bean);
                // The indicator is cleared whatever the code, before the early return.
                cancelDelayShowPd();
                if (code < 1) {
                    return;
                }
                // RESULT_OK tells the caller the record changed; the screen then returns to view
                // mode and reloads from the server to show the saved state.
                setResult(RESULT_OK);
                ToastUtils.showNormalToast(getString(R.string.save_success));
                setEditMode(false);
                loadDetails();
            }
        });
    }

    private void confirmDelete() {
        // Only the right button deletes; the left button's handler is empty.
        showMessageDialogCancelable(getString(R.string.confirm_delete_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deleteRecord();
            }
        });
    }

    private void deleteRecord() {
        Api.getAssembleApi()
                .deleteBadRecord(rejectsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object bean) {
                        super.dispose(code, bean);
                        if (code < 1) {
                            return;
                        }
                        // After a successful delete the caller gets RESULT_OK and the screen
                        // closes, since the record is gone.
                        setResult(RESULT_OK, null);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }
}
