/*
 * Shows one defect record, fetched by the id passed in the intent, and lets the user switch into
 * an edit mode to change the reason, count, production date, shift, note and photos, or delete the
 * record. initData reads the extras and starts read-only, and loadDetails fills the views and
 * state fields from the server. initViews fetches the edit and delete permissions asynchronously,
 * and the title-bar menu uses them to gate both actions. Saving validates the form, uploads the
 * photos through imageUploader, then posts the edit and returns to read-only. Reason and shift
 * options are fetched on first tap and cached, and each picker dialog is built once and reused.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.base.widget.dialog.wrapper.IDialog;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_QualityDetailsResult;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import adapter.BadReasonAdapter;
import picker.TimePickerDialog;
import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;
import upload.UploadBatch;
import upload.UploadJsonUtils;
import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * The editable flag and setEditable are the single switch between display and edit mode, and every
 * click handler relies on the visibility and clickability they set.
 */
public class CNC_QualityDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView macNameText;
    private TextView planNoText;
    private TextView productNameText;
    private TextView processNameText;
    private TextView processTypeText;
    private View badReasonRow;
    private TextView badReasonSymbolText;
    private TextView badReasonText;
    private ImageView badReasonSymbolIcon;
    private TextView badNumberSymbolText;
    private ExtendEditText badNumberEdit;
    private AppCompatImageView badNumberSubButton;
    private ImageView badNumberAddButton;
    private View productionDateRow;
    private View productionDateSymbolView;
    private TextView productionDateSymbolText;
    private TextView productionDateText;
    private View shiftRow;
    private TextView shiftText;
    private ImageView shiftSymbolImage;
    private TextView enterPersonText;
    private TextView enterTimeText;
    private ExtendEditText noteEdit;
    private ZzImageBox picBox;
    private TextView saveText;

    /**
     * Record id from the "rejectsId" extra; the same value is sent by the detail load, the edit
     * and the delete calls.
     */
    private String rejectsId;

    /**
     * Stays null until a non-empty list loads; onBadReasonClick uses that null check to choose
     * between fetching and showing the dialog.
     */
    private List<DropdownItem> badReasonOptions;
    /**
     * Set first from the loaded details, then by the reason dialog; validateAndSubmit refuses to
     * save while it is empty.
     */
    private String badReasonId;
    /**
     * Only used to preselect the date picker; the value submitted is the text in
     * productionDateText.
     */
    private Date productDate;
    /**
     * Same lazy-load rule as badReasonOptions, checked in onShiftClick.
     */
    private List<DropdownItem> shiftOptions;
    /**
     * May stay empty; it is submitted as-is, because validateAndSubmit has no shift check.
     */
    private String shiftId;

    /**
     * Created in initData, given the loaded images in loadDetails, and asked at save time to
     * upload picBox's current list.
     */
    private UploadBatch imageUploader;

    /**
     * Written only through setEditable; onEditMenuClick reads it to ignore a second edit request.
     */
    private boolean editable;

    /**
     * Built on first use by showProductDatePicker, then re-dated and shown again.
     */
    private TimePickerDialog productDatePicker;
    /**
     * Built on first use by showShiftDialog and reused afterwards.
     */
    private IDialog shiftListDialog;

    /**
     * From the "read_mode" extra, defaulting to false; when true, setEditable always hides the
     * more button, so edit and delete can't be reached.
     */
    private boolean readMode;// 只读模式

    /**
     * Both start false and are reset in initViews; only applyPermissions sets them to true, once
     * the asynchronous permission check answers.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * Both layouts belong to the popup and are only assigned when showMoreMenu first builds it.
     */
    private LinearLayout editLayout; // 编辑布局
    private LinearLayout deleteLayout; // 删除布局

    private PopupWindow menuPopup;
    /**
     * The dialog and its adapter are created together, and the adapter keeps the option list it
     * was built with.
     */
    private Dialog badReasonDialog;
    private BadReasonAdapter badReasonAdapter;

    /**
     * The popup is dismissed before any check, so it closes whether or not editing starts; a tap
     * while already editing does nothing, and one without permission only shows the hint.
     */
    private void onEditMenuClick(View view) {
        menuPopup.dismiss();
        if (editable) return;
        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        editable = true;
        setEditable(true);
    }

    /**
     * Deleting goes through the confirmation dialog in confirmDelete, never straight to the
     * request.
     */
    private void onDeleteMenuClick(View view) {
        menuPopup.dismiss();
        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmDelete();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        picBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        picBox.addImage(uri);
    }

    /**
     * Only ever raises the flags to true; clearing them is left to initViews, which runs before
     * the check is requested.
     */
    private void applyPermissions(String codeEdit, String codeDelete, List permissions) {
        // 有编辑权限
        if (ButtonPermissionUtils.hasPermissionInResult(codeEdit, permissions)) {
            canEdit = true;
        }
        // 有删除权限
        if (ButtonPermissionUtils.hasPermissionInResult(codeDelete, permissions)) {
            canDelete = true;
        }
    }

    // 刷新编辑、删除按钮权限
    @Override
    protected void initViews() {
        // Clears both flags first, so a missing function config leaves edit and delete disabled.
        // The menu still opens in that case, but its items only show the no-permission hint.
        super.initViews();

        canEdit = false;
        canDelete = false;

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String codeEdit = functionBean.getQuality().getEdit();
        String codeDelete = functionBean.getQuality().getDelete();

        // Asks for both codes in one call; the callback gets the granted list and applyPermissions
        // tests each code against it.
        ButtonPermissionUtils.hasPermission(this, (permissions) -> {
                    applyPermissions(codeEdit, codeDelete, permissions);
                }, codeEdit
                , codeDelete
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_quality_details;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macNameText = findViewById(R.id.tv_mac_name);
        planNoText = findViewById(R.id.tv_plan_no);
        productNameText = findViewById(R.id.tv_product_name);
        processNameText = findViewById(R.id.tv_gong_xu_name);
        processTypeText = findViewById(R.id.tv_gong_xu_type);
        badReasonRow = findViewById(R.id.ly_bad_reason);
        badReasonSymbolText = findViewById(R.id.tv_bad_reason_symbol);
        badReasonText = findViewById(R.id.tv_bad_reason);
        badReasonSymbolIcon = findViewById(R.id.iv_bad_reason_symbol);
        badNumberSymbolText = findViewById(R.id.tv_bad_number_symbol);
        badNumberEdit = findViewById(R.id.et_bad_number);
        badNumberSubButton = findViewById(R.id.iv_bad_number_sub);
        badNumberAddButton = findViewById(R.id.iv_bad_number_add);
        productionDateRow = findViewById(R.id.ly_production_date);
        productionDateSymbolView = findViewById(R.id.iv_produce_date_symbol);
        productionDateSymbolText = findViewById(R.id.tv_production_date_symbol);
        productionDateText = findViewById(R.id.tv_production_date);
        shiftRow = findViewById(R.id.ly_shift);
        shiftText = findViewById(R.id.tv_shift);
        shiftSymbolImage = findViewById(R.id.iv_shift_symbol);
        enterPersonText = findViewById(R.id.tv_enter_person);
        enterTimeText = findViewById(R.id.tv_enter_time);
        noteEdit = findViewById(R.id.et_note);
        picBox = findViewById(R.id.zib_pic);
        saveText = findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        readMode = getIntent().getBooleanExtra("read_mode", false);
        rejectsId = getIntent().getStringExtra("rejectsId");
        imageUploader = new UploadBatch();
        // The screen starts read-only before any data arrives; only the edit menu item can switch
        // it on.
        setEditable(false);
        // 加载详情
        loadDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener((view) -> {
            onBackClick(view);
        });
        titleBar.getLlRight().setOnClickListener((view) -> {
            onMoreClick(view);
        });
        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onAddImageClick() {
                // Caps the box at eight images: with 3 already present, the picker may add at most
                // 5 more.
                choosePhotoFrom(8 - picBox.getCount());
            }

            @Override
            public void onDeleteClick(int position, Uri image) {
                // Removes the image only from picBox; the upload list is taken from picBox again
                // at save time.
                picBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri image, ImageView imageView) {
                // Opens the preview over every image in the box, starting at the one tapped.
                ImagePreviewBuilder.fromActivity(CNC_QualityDetailsActivity.this).setImageList(picBox.getAllImagesCustomUri()).setPosition(position).showFromView(picBox);
            }
        });
        // Registering a click listener makes a View clickable, so these rows would take taps in
        // read mode; the setEditable(false) at the end of this method clears their clickability
        // again.
        productionDateRow.setOnClickListener((view) -> {
            onProductDateClick(view);
        });
        shiftRow.setOnClickListener((view) -> {
            onShiftClick(view);
        });
        badReasonRow.setOnClickListener((view) -> {
            onBadReasonClick(view);
        });
        badNumberSubButton.setOnClickListener((view) -> {
            onNumberMinus(view);
        });
        badNumberAddButton.setOnClickListener((view) -> {
            onNumberPlus(view);
        });
        saveText.setOnClickListener((view) -> {
            onSubmitClick(view);
        });
        // 默认不可编辑
        setEditable(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showMoreMenu();

    }

    /**
     * The first tap fetches the reasons and the load callback opens the dialog; later taps reuse
     * the cached list. After an empty result the list stays null, so the next tap fetches again.
     */
    private void onBadReasonClick(View view) {
        if (badReasonOptions == null) {
            loadBadReasons();
        } else {
            showBadReasonDialog();
        }
    }

    private void onProductDateClick(View view) {
        showProductDatePicker();
    }

    /**
     * Same lazy pattern as the reason row: fetch once, then open the shift dialog from the cached
     * options.
     */
    private void onShiftClick(View view) {
        if (shiftOptions == null) {
            loadShifts();
        } else {
            showShiftDialog();
        }
    }

    /**
     * Lowers the count by one but never below zero: "5" becomes "4", and "0" stays "0".
     */
    private void onNumberMinus(View view) {
        int currentQty = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        int target = currentQty - 1;
        if (target < 0) {
            target = 0;
        }
        badNumberEdit.setText(String.valueOf(target));
    }

    /**
     * The clamp also covers int wraparound, since Integer.MAX_VALUE + 1 turns negative and so
     * becomes 0.
     */
    private void onNumberPlus(View view) {
        int currentQty = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        int target = currentQty + 1;
        if (target < 0) {
            target = 0;
        }
        badNumberEdit.setText(String.valueOf(target));
    }

    private void onSubmitClick(View view) {
        validateAndSubmit();
    }

    /**
     * Reads the item from the adapter's own data at the tapped position, then stores its id for
     * submission and shows its name.
     */
    private void onBadReasonSelected(View parent, int position) {
        badReasonDialog.dismiss();
        DropdownItem item = badReasonAdapter.getData().get(position);
        badReasonId = item.getId();
        badReasonText.setText(item.getName());
    }

    /**
     * Keeps the Date for preselecting the picker and writes the formatted day, which is the text
     * validateAndSubmit checks and sends.
     */
    private void applyProductDate(Date date) {
        productDate = date;
        String dateString = DateTimeUtils.formatDay(productDate);
        productionDateText.setText(dateString);
    }

    /**
     * Only updates the label and id; nothing is saved until the user submits.
     */
    private void onShiftSelected(int selectedIndex, DropdownItem selectedItem) {
        shiftText.setText(selectedItem.getName());
        shiftId = selectedItem.getId();
    }

    /**
     * Maps the edit state onto every view. Entering edit mode doesn't reload anything, and leaving
     * it after a save keeps the edited values on screen.
     */
    private void setEditable(boolean editable) {
        this.editable = editable;
        int textColor = ResourceUtils.getColor(R.color.text_color_666);
        int textColorHint = ResourceUtils.getColor(R.color.text_color_999);
        // In read mode the more button is always hidden. Otherwise it shows only while not
        // editing, so the menu can't be opened during an edit.
        if (readMode) {
            titleBar.getLlRight().setVisibility(View.GONE);

        } else {
            // 设置更多按钮的显示
            titleBar.getLlRight().setVisibility(editable ? View.GONE : View.VISIBLE);
        }

        // Fields that can't be edited are dimmed to the hint color in edit mode to set them apart
        // from the editable rows.
        macNameText.setTextColor(editable ? textColorHint : textColor);
        planNoText.setTextColor(editable ? textColorHint : textColor);
        productNameText.setTextColor(editable ? textColorHint : textColor);
        processNameText.setTextColor(editable ? textColorHint : textColor);
        processTypeText.setTextColor(editable ? textColorHint : textColor);
        enterPersonText.setTextColor(editable ? textColorHint : textColor);
        enterTimeText.setTextColor(editable ? textColorHint : textColor);

        // Required markers appear only on reason, count and date, matching the three checks in
        // validateAndSubmit; shift gets just an arrow.
        badReasonSymbolText.setVisibility(editable ? View.VISIBLE : View.GONE);
        badNumberSymbolText.setVisibility(editable ? View.VISIBLE : View.GONE);
        productionDateSymbolText.setVisibility(editable ? View.VISIBLE : View.GONE);


        badReasonSymbolIcon.setVisibility(editable ? View.VISIBLE : View.GONE);

        productionDateSymbolView.setVisibility(editable ? View.VISIBLE : View.GONE);

        shiftSymbolImage.setVisibility(editable ? View.VISIBLE : View.GONE);

        ViewUtils.refreshView(findViewById(R.id.tv_qty_unit));
        ViewUtils.setGone(!editable, badNumberSubButton, badNumberAddButton);
        ViewUtils.refreshEditText(badNumberEdit);
        badNumberEdit.setEnabled(editable);
        // Centered between the minus and plus buttons while editing, and end-aligned like the
        // other values when read-only.
        badNumberEdit.setGravity(editable ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.END));
        saveText.setVisibility(editable ? View.VISIBLE : View.GONE);
        badReasonRow.setClickable(editable);
        productionDateRow.setClickable(editable);
        shiftRow.setClickable(editable);
        noteEdit.setEnabled(editable);
        picBox.setDeletable(editable);
        picBox.setAddable(editable);
        // Prompts show only in edit mode; clearing them in read mode leaves empty fields blank.
        if (editable) {
            String selectHint = getString(R.string.please_choose);
            badReasonText.setHint(selectHint);
            productionDateText.setHint(selectHint);
            shiftText.setHint(selectHint);
            String editHint = getString(R.string.please_input);
            badNumberEdit.setHint(editHint);
            noteEdit.setHint(editHint);
        } else {
            badReasonText.setHint(null);
            productionDateText.setHint(null);
            shiftText.setHint(null);
            badNumberEdit.setHint(null);
            noteEdit.setHint(null);
        }
    }

    /**
     * Builds the popup once, using the permission flags as they stand at that moment. Because the
     * permissions arrive asynchronously, the enabled state of both items is refreshed on every
     * call before showing.
     */
    private void showMoreMenu() {

        if (menuPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_bad_product_detail, null);
            ScreenUtils2.scaleView(view);
            editLayout = view.findViewById(R.id.ll_edit);
            TextView editText = view.findViewById(R.id.tv_edit);
            ImageView editImage = view.findViewById(R.id.iv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(editImage, editText, canEdit);
            deleteLayout = view.findViewById(R.id.ll_delete);
            TextView deleteText = view.findViewById(R.id.tv_delete);
            ImageView deleteImage = view.findViewById(R.id.iv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(deleteImage, deleteText, canDelete);
            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            editLayout.setOnClickListener(this::onEditMenuClick);
            deleteLayout.setOnClickListener(this::onDeleteMenuClick);
            menuPopup.setContentView(view);
            // A focusable popup with a background drawable is dismissed by touches outside it.
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }
        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, canEdit);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, canDelete);
        // Drops the menu below the title bar's right icon.
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Checks reason, count and date in that order and stops at the first failure with a toast.
     * Note, photos and shift are optional. The trimmed text is sent rather than the parsed int, so
     * "007" passes as 7 and goes out as "007".
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(badReasonId)) {
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }
        String numberString = badNumberEdit.getText().toString().trim();
        int badProductNum = NumberFormatUtils.parseInt(numberString);
        if (badProductNum <= 0) {
            ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
            return;
        }
        String productDateString = productionDateText.getText().toString().trim();
        if (TextUtils.isEmpty(productDateString)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_production_date_hint));
            return;
        }
        uploadImagesAndSave(numberString, productDateString);
    }

    /**
     * The progress indicator set here is cleared either in the upload failure branch or in
     * saveBadProduct's callback. If any image fails, the whole save is abandoned.
     */
    private void uploadImagesAndSave(String numberString, String productDateString) {
        delayShowPd(getString(R.string.please_wait));
        imageUploader.uploadListAsync("qualityRecord", (urls, errorIndexList) -> {
            if (errorIndexList != null && !errorIndexList.isEmpty()) {
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.save_failed));
                return;
            }
            // Only reached when every image uploaded; the returned URLs are packed into the JSON
            // string the edit request expects.
            String json = UploadJsonUtils.buildUploadJson(urls);
            saveBadProduct(numberString, productDateString, json);
        }, picBox.getAllImagesCustomUri());
    }

    /**
     * Posts every form field in one request. On success it marks the result OK so the caller can
     * react, and switches back to read mode without reloading the details.
     */
    private void saveBadProduct(String numberString, String productDateString, String picUrlsJson) {
        String remark = noteEdit.getText().toString().trim();
        Api.getCncApi()
                .editBadProductDetail(rejectsId, badReasonId, numberString, productDateString, shiftId, remark, picUrlsJson)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object obj) {
                        super.dispose(resultCode, obj);
                        cancelDelayShowPd();
                        // A result code below 1 counts as a failure: the form stays in edit mode
                        // with the user's input intact.
                        if (resultCode < 1) return;
                        setResult(Activity.RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setEditable(false);
                    }
                });
    }

    /**
     * Built once with the cached options; setSelectedId runs on every show so the current reason
     * is highlighted.
     */
    private void showBadReasonDialog() {
        if (badReasonDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasonOptions);
            recyclerView.setAdapter(badReasonAdapter);

            badReasonDialog = new DialogWrapper(context, R.style.transparentWindow);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
            badReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            badReasonDialog.setContentView(view);
            badReasonDialog.setCanceledOnTouchOutside(true);
        }

        badReasonAdapter.setSelectedId(badReasonId);
        //设置宽度
        Window dialogWindow = badReasonDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The dialog is 75% of the screen wide. With more than 18 options (for example 20) its
            // height is fixed to the scaled value so the list scrolls; with 18 or fewer it wraps
            // its content.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75f); // 宽度
            if (badReasonOptions != null && badReasonOptions.size() > 18) {
                lp.height = ScreenUtils2.getScaledValue(475 * 2);
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            dialogWindow.setAttributes(lp);
        }
        badReasonDialog.show();
    }

    /**
     * Preselects the stored production date, or today when none is set. The range runs from 1
     * January 2000 (Calendar months start at 0) to the time the picker is first built.
     */
    private void showProductDatePicker() {
        Calendar currentDate = Calendar.getInstance();
        if (productDate != null) {
            currentDate.setTime(productDate);
        }
        if (productDatePicker == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();
            productDatePicker = DialogUtils.showYMDTimePop(context, startDate, endDate, currentDate, this::applyProductDate);
        } else {
            productDatePicker.setDate(currentDate);
            productDatePicker.show();
        }
    }

    /**
     * Finds the position of shiftId in the options, falling back to 0 when the id is empty or
     * missing. For example, an id matching the third option gives index 2.
     */
    private void showShiftDialog() {
        // 查找当前班次所在位置
        int selectIndex = 0;
        for (int i = 0; i < shiftOptions.size(); i++) {
            if (TextUtils.isEmpty(shiftId)) {
                break;
            }
            if (shiftId.equals(shiftOptions.get(i).getId())) {
                selectIndex = i;
                break;
            }
        }
        if (shiftListDialog == null) {

            // The first call creates the dialog with the selection; later calls move the selection
            // and show the same instance.
            shiftListDialog = DialogUtils.showListDialogAuto(context, shiftOptions, selectIndex, this::onShiftSelected);
        } else {
            shiftListDialog.setSelectOption(selectIndex);
            shiftListDialog.show();
        }
    }

    /**
     * The left button only closes the dialog; the right one sends the delete.
     */
    private void confirmDelete() {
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

    /**
     * On success it sets RESULT_OK and closes the screen; on failure the record stays open.
     */
    private void deleteRecord() {
        Api.getCncApi()
                .deleteBadRecord(rejectsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object obj) {
                        super.dispose(resultCode, obj);
                        if (resultCode < 1) return;
                        setResult(Activity.RESULT_OK, null);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Ignores failed codes and toasts on a null body. Otherwise it fills the labels and the state
     * fields (badReasonId, productDate, shiftId) that editing and saving later read. productDate
     * is parsed from the same string shown as the date text.
     */
    private void loadDetails() {
        Requester.request(Api.getCncApi().qualityDetails(rejectsId))
                .subscribe(new ResponseObserver<CNC_QualityDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable CNC_QualityDetailsResult obj) {
                        if (resultCode < 1) return;
                        if (obj == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }
                        macNameText.setText(obj.getMacName());
                        planNoText.setText(obj.getPlanNo());
                        productNameText.setText(obj.getProductName());
                        processNameText.setText(obj.getProcessName());
                        processTypeText.setText(obj.getProcessType());
                        badReasonId = obj.getRejectsReasonId();
                        badReasonText.setText(obj.getRejectsReason());
                        badNumberEdit.setText(obj.getRejectsNumber());
                        String productDateStr = obj.getProductDate();
                        productDate = DateTimeUtils.parseDay(productDateStr);
                        productionDateText.setText(productDateStr);
                        shiftId = obj.getShiftId();
                        shiftText.setText(obj.getShift());
                        enterPersonText.setText(obj.getPersonInCharge());
                        enterTimeText.setText(obj.getEntryTime());
                        noteEdit.setText(obj.getRemarks());
                        if (!TextUtils.isEmpty(obj.getRejectsImgs())) {
                            // The stored images come as one comma-separated string, so "a,b"
                            // yields two Uris that are added to the box in order.
                            String[] picUrls = obj.getRejectsImgs().split(",");
                            List<Uri> defaultImgList = new ArrayList<>();
                            for (String url : picUrls) {
                                defaultImgList.add(Uri.parse(url));
                            }
                            picBox.addImagesWithUri(defaultImgList);
                        } else {
                            // An empty image string clears the box rather than leaving earlier
                            // images in place.
                            picBox.removeAllImages();
                        }
                        // 将已有的图片都添至imageUploader
                        List<Uri> allImages = picBox.getAllImagesCustomUri();
                        // Hands the loaded image list to imageUploader before any edits are made.
                        imageUploader.setPendingLists(allImages);
                    }
                }.setLoadingView(getString(R.string.please_wait))
                );
    }

    private void loadBadReasons() {
        // The reason list goes through the request cache, keyed on the method name and the "11"
        // argument, with the strategy and expiry set below, so reopening may not hit the network.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11").
                requestStrategy(3).expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(resultCode, dropdownItems);
                        if (resultCode < 1) return;
                        if (dropdownItems == null || dropdownItems.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        // The list is cached only when non-empty, so an empty reply leaves the
                        // next tap fetching again.
                        badReasonOptions = dropdownItems;
                        showBadReasonDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait))
                );
    }

    private void loadShifts() {
        // Unlike the reason list, shift options skip the cache and are fetched straight from the
        // API with type "2".
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2").compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(context, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(resultCode, dropdownItems);
                        if (resultCode < 1) return;
                        if (dropdownItems == null || dropdownItems.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        shiftOptions = dropdownItems;
                        showShiftDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait))
                );
    }
}
