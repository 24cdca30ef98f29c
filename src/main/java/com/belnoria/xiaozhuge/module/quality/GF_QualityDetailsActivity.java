/*
 * Shows one defective-product record and lets the user edit or delete it. The record id and
 * read-only flag come from the intent. The entry mode is fetched first, and the details are
 * requested only after it arrives, so the form layout is settled before values are filled in: a
 * count with plus/minus buttons when the mode is "0", weight fields otherwise. setEditMode
 * switches between viewing and editing. The title-bar menu, gated by permission flags that load
 * asynchronously, either enters edit mode or asks to delete. Saving validates the form, uploads
 * the images, sends the edit request and then returns to view mode.
 */
package com.belnoria.xiaozhuge.module.quality;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.model.GetProduceDefectiveEntryModeEntity;
import com.belnoria.xiaozhuge.module.quality.model.QualityDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;
import adapter.BadReasonAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import picker.TimePickerDialog;

/**
 * 不良品详情
 */
public class GF_QualityDetailsActivity extends BaseOrientationActivity {
    //===============================不良品详情=============================================
    private String rejectsId; // 记录标识
    private TitleBar titleBar; // 标题栏
    /**
     * Read from the "read_mode" extra, defaulting to false; when true, setEditMode keeps the
     * title-bar menu hidden in both states, so neither edit nor delete can be reached.
     */
    private boolean readMode; // 是否为只读模式
    private TextView macNameView; // 机台名称
    private TextView planNoView; // 计划工单号
    private TextView productNameView; // 产品名称
    /**
     * Both permission flags start false and are reset to false in initViews, so until the
     * asynchronous permission check answers, the edit and delete items show as disabled and
     * tapping them only shows the no-permission hint.
     */
    private boolean canEdit = false; // 是否可编辑
    private boolean canDelete = false; // 是否可删除
    private View badReasonRow; // 不良原因行
    private TextView badReasonSymbol; // 不良原因指示符
    private TextView badReasonView; // 不良原因
    private ImageView badReasonIcon; // 不良原因图标
    private TextView badNumberSymbol; // 不良数量指示符
    private ExtendEditText badNumberEdit; // 不良数量
    private AppCompatImageView badNumberSub; // 不良数量减少按钮
    private ImageView badNumberAdd; // 不良数量增加按钮
    private View productionDateRow; // 生产日期行
    private TextView productionDateSymbol; //生产日期指示符
    private TextView productionDateView; // 生产日期
    private View shiftRow; // 班次行
    private TextView shiftView; // 班次
    private ImageView shiftIcon; // 班次指示符
    private TextView enterPersonView; // 录入人
    private TextView enterTimeView; // 录入时间
    private ExtendEditText noteEdit; // 备注
    private ZzImageBox picBox; // 图片选择器
    private TextView saveView; // 保存按钮
    /**
     * Mirrors the last argument passed to setEditMode; onEditMenuClick reads it to avoid
     * re-entering edit mode, and a successful save clears it through setEditMode(false).
     */
    private boolean editing; // 编辑状态
    private GExtendEditText weightEdit; // 重量输入框
    private GExtendEditText badQtyWeightEdit; // 按重量录入时的不良数量输入框
    /**
     * Divisor for the weight/quantity conversions. It is set from the loaded record, replaced as
     * the product weight field is typed, and set to null when that field is emptied, which makes
     * both conversion methods return without changing anything.
     */
    private Float unitWeight; // 单位克重
    private GExtendEditText productWeightEdit; // 产品单重输入框
    private TextView productWeightUnit; // 产品单重单位
    /**
     * Stays null until loadEntryMode answers; every check is written as "0".equals(entryMode), so
     * a null mode is handled like weight entry, not count entry.
     */
    private String entryMode; // 不良品录入方式（"0"表示按数量录入，其他按重量录入）
    private CustomItemView customView; // 自定义字段视图
    //===============================本页弹窗=============================================
    private PopupWindow menuPopup; // 更多菜单
    /**
     * Kept so showMoreMenu can refresh each item's enabled state on every display, after the popup
     * itself has been built once.
     */
    private LinearLayout editMenuLayout; // 编辑菜单布局
    private LinearLayout deleteMenuLayout; // 删除菜单布局
    /**
     * Created lazily on the first date tap and reused afterwards, with only its preselected date
     * reset.
     */
    private TimePickerDialog datePicker; // 日期选择器
    private Dialog badReasonDialog; // 不良原因弹窗
    private BadReasonAdapter badReasonAdapter; // 不良原因适配器
    //===============================弹窗选项数据=============================================
    private List<DropdownItem> badReasons; // 不良品原因
    /**
     * Both option lists stay null until their first successful load; a null list makes the row tap
     * start a request instead of opening the picker, so an empty or failed response leads to
     * another request on the next tap.
     */
    private List<DropdownItem> shifts; // 班次列表
    //===============================选中数据=============================================
    private String rejectsReasonId; // 不良品原因ID
    /**
     * Seeds the date picker; parsed from the loaded record and replaced by each pick, while the
     * save check reads the text shown in productionDateView instead.
     */
    private Date selectedProductDate; // 选中的生产日期
    private String shiftId; // 选中的班次ID
    //===============================其他=============================================
    private UploadBatch uploader; // 图片上传器
    private AutoListDialog<DropdownItem> shiftDialog; // 班次弹窗

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_details;
    }

    @Override
    public void initData() {
        rejectsId = getIntent().getStringExtra("rejectsId");
        readMode = getIntent().getBooleanExtra("read_mode", false);
        // One uploader serves the whole activity; loadDetails hands it the record's existing
        // images as pending, and saving uploads everything in the box through it.
        uploader = new UploadBatch();
        loadEntryMode(); // 优先获取录入方式
    }

    /**
     * Both photo callbacks, chosen and taken, let the base class handle the result first and then
     * add the returned URI to the image box.
     */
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

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Number of further images the picker may return, computed as 8 minus what the box
                // already holds; with 3 images present the picker is asked for 5.
                int count = 8 - picBox.getCount();
                choosePhotoFrom(count);
            }

            @Override
            public void onImageLoaded(int position, Uri custom) {
                picBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri custom, ImageView imageView) {
                // Opens a preview over every image currently in the box, starting at the tapped
                // position and animating from the box view.
                ImagePreviewBuilder.fromActivity(GF_QualityDetailsActivity.this)
                        .setImageList(picBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(picBox);
            }
        });

        productionDateRow.setOnClickListener(this::onDateClick);
        shiftRow.setOnClickListener(this::onShiftClick);
        badReasonRow.setOnClickListener(this::onBadReasonClick);
        badNumberSub.setOnClickListener(this::onBadNumberMinus);
        badNumberAdd.setOnClickListener(this::onBadNumberPlus);
        saveView.setOnClickListener(this::onSaveButtonClick);

        // Starts in view mode. If entryMode has not arrived yet, this lays out the weight fields,
        // and the entry-mode callback calls setEditMode(false) again once the mode is known.
        setEditMode(false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macNameView = findViewById(R.id.tv_mac_name);
        planNoView = findViewById(R.id.tv_plan_no);
        productNameView = findViewById(R.id.tv_product_name);
        badReasonRow = findViewById(R.id.ly_bad_reason);
        badReasonSymbol = findViewById(R.id.tv_bad_reason_symbol);
        badReasonView = findViewById(R.id.tv_bad_reason);
        badReasonIcon = findViewById(R.id.iv_bad_reason_symbol);
        badNumberSymbol = findViewById(R.id.tv_bad_number_symbol);
        badNumberEdit = findViewById(R.id.et_bad_number);
        badNumberSub = findViewById(R.id.iv_bad_number_sub);
        badNumberAdd = findViewById(R.id.iv_bad_number_add);
        productionDateRow = findViewById(R.id.ly_production_date);
        productionDateSymbol = findViewById(R.id.tv_production_date_symbol);
        productionDateView = findViewById(R.id.tv_production_date);
        shiftRow = findViewById(R.id.ly_shift);
        shiftView = findViewById(R.id.tv_shift);
        shiftIcon = findViewById(R.id.iv_shift_symbol);
        enterPersonView = findViewById(R.id.tv_enter_person);
        enterTimeView = findViewById(R.id.tv_enter_time);
        noteEdit = findViewById(R.id.et_note);
        picBox = findViewById(R.id.zib_pic);
        saveView = findViewById(R.id.tv_save);
        weightEdit = findViewById(R.id.et_weight);
        badQtyWeightEdit = findViewById(R.id.et_bad_qty_weight_mode);
        productWeightEdit = findViewById(R.id.et_product_weight);
        productWeightUnit = findViewById(R.id.tv_product_weight_unit);
        customView = findViewById(R.id.custom_view);
    }

    /**
     * 加载编辑、删除按钮权限
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Reset on each call so grants from a previous check do not survive; the early return
        // below leaves both false when no function configuration is available.
        canEdit = false;
        canDelete = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();

        if (functionBean == null) {
            return;
        }

        // The quality section supplies the codes for the edit and delete buttons; both are checked
        // in one request whose callback sets the flags.
        String editBtnCode = functionBean.getQuality().getEdit();
        String deleteBtnCode = functionBean.getQuality().getDelete();

        ButtonPermissionUtils.hasPermission(
                this,
                result -> applyPermissions(editBtnCode, deleteBtnCode, result),
                editBtnCode,
                deleteBtnCode
        );
    }

    /**
     * 应用权限
     */
    private void applyPermissions(String editCode, String deleteCode, List<HasInterfacePermissionEntity> result) {
        // The flags are only raised here, never lowered; lowering happens in initViews before the
        // next check.
        if (ButtonPermissionUtils.hasPermissionInResult(editCode, result)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, result)) {
            canDelete = true;
        }
    }

    /**
     * 返回按钮点击
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 更多菜单按钮点击事件
     */
    private void onMoreClick(View v) {
        showMoreMenu();
    }

    /**
     * 显示不良品操作的更多菜单
     */
    private void showMoreMenu() {
        // The popup and its item views are built on the first tap and reused on later taps.
        if (menuPopup == null) {
            View menuLayout = LayoutInflater.from(this).inflate(R.layout.pop_menu_bad_product_detail, null);
            ScreenUtils2.scale(menuLayout);

            editMenuLayout = menuLayout.findViewById(R.id.ll_edit);
            TextView editText = menuLayout.findViewById(R.id.tv_edit);
            ImageView editImage = menuLayout.findViewById(R.id.iv_edit);
            // This styles the items with the permission flags as they stand at build time.
            ButtonPermissionUtils.setImageAndTextEnable(editImage, editText, canEdit);
            deleteMenuLayout = menuLayout.findViewById(R.id.ll_delete);
            TextView deleteText = menuLayout.findViewById(R.id.tv_delete);
            ImageView deleteImage = menuLayout.findViewById(R.id.iv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(deleteImage, deleteText, canDelete);

            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editMenuLayout.setOnClickListener(this::onEditMenuClick);
            deleteMenuLayout.setOnClickListener(this::onDeleteMenuClick);

            menuPopup.setContentView(menuLayout);
            menuPopup.setFocusable(true);
            // A background drawable together with focusable lets an outside touch or back press
            // dismiss the popup.
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }

        // 更新菜单项状态
        ButtonPermissionUtils.setViewGroupChildEnable(editMenuLayout, canEdit);
        // The enabled state is reapplied on every display, for both items, because the permission
        // result can arrive after the popup was first built.
        ButtonPermissionUtils.setViewGroupChildEnable(deleteMenuLayout, canDelete);
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 编辑菜单点击事件
     */
    private void onEditMenuClick(View v) {
        // The popup is dismissed before the permission check, so a denied tap still closes the
        // menu.
        menuPopup.dismiss();
        // Tapping edit while already editing does nothing; setEditMode also hides the menu while
        // editing.
        if (!editing) {
            if (!canEdit) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            editing = true;
            setEditMode(true);
        }
    }

    /**
     * 删除菜单点击事件
     */
    private void onDeleteMenuClick(View v) {
        menuPopup.dismiss();

        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        // Deletion always goes through a confirmation dialog first.
        confirmDelete();
    }

    /**
     * 日期点击事件
     */
    private void onDateClick(View v) {
        showDatePicker();
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {
        // The picker opens on the previously picked or loaded date, or on today when none is set.
        Calendar now = Calendar.getInstance();
        if (selectedProductDate != null) {
            now.setTime(selectedProductDate);
        }
        if (datePicker == null) {
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so (2000, 0, 1) is 1 January 2000; the end bound is
            // the moment the picker is first created and is not updated when it is reused.
            startDate.set(2000, 0, 1); // 设置开始日期为 2000 年
            Calendar endDate = Calendar.getInstance();
            datePicker = DialogUtils.showYMDTimePop(context, startDate, endDate, now, this::onDateSelected);
        } else {
            // On reuse, only the preselected date changes; the start and end bounds stay as first
            // created.
            datePicker.setDate(now);
            datePicker.show();
        }
    }

    /**
     * 日期选择回调
     */
    private void onDateSelected(Date date) {
        // The date is stored and also shown through DateTimeUtils.formatDay; saving sends this
        // displayed text, not the Date.
        selectedProductDate = date;
        String formattedDate = DateTimeUtils.formatDay(date);
        productionDateView.setText(formattedDate);
    }

    /**
     * 班次点击事件
     */
    private void onShiftClick(View v) {
        // The shift list is fetched on the first tap and cached, and the picker then opens from
        // the load callback.
        if (shifts == null) {
            loadShifts();
        } else {
            showShiftDialog();
        }
    }

    /**
     * 加载班次列表
     */
    private void loadShifts() {
        // Requested with option type "2" through plain Api rather than Requester, so unlike the
        // bad-reason list no cache key or expiry is set.
        Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(context, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> info) {
                        super.dispose(code, info);
                        // Codes below 1 end handling here, after super.dispose has run.
                        if (code < 1) {
                            return;
                        }

                        // An empty list is not cached, so shifts stays null and the next tap
                        // requests again.
                        if (info == null || info.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }

                        shifts = info;
                        showShiftDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示班次选择弹窗
     */
    private void showShiftDialog() {
        // Preselects the index of the current shiftId; with no id or no match it falls back to 0,
        // while an id matching the third item gives 2.
        int initSelect = 0;
        for (int i = 0; i < shifts.size(); i++) {
            if (!TextUtils.isEmpty(shiftId) && shiftId.equals(shifts.get(i).getId())) {
                initSelect = i;
                break;
            }
        }

        // The dialog is built once with the list loaded at that time; afterwards only its
        // selection is reset.
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(context, shifts, initSelect, this::onShiftSelected);
        } else {
            shiftDialog.setSelectOption(initSelect);
            shiftDialog.show();
        }
    }

    /**
     * 班次选择回调
     */
    private void onShiftSelected(int position, DropdownItem dropdownItem) {
        // Picking a shift only updates the label and shiftId; the id is sent on save and is not
        // validated there.
        shiftView.setText(dropdownItem.getName());
        shiftId = dropdownItem.getId();
    }

    /**
     * 不良原因点击事件
     */
    private void onBadReasonClick(View v) {
        if (badReasons == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * 加载不良原因
     */
    private void loadBadReasons() {
        // Cached under a key made from the method name and "11", expiring after 5 * 60 * 1000 =
        // 300000 ms, that is five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> info) {
                        super.dispose(code, info);
                        if (code < 1) {
                            return;
                        }

                        // As with shifts, an empty answer leaves badReasons null so the next tap
                        // loads again.
                        if (info == null || info.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }

                        badReasons = info;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示不良原因弹窗
     */
    private void showBadReasonPopup() {
        // Adapter and dialog are created once; the adapter keeps the list passed at creation.
        if (badReasonDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scale(contentView);

            RecyclerView recyclerView = contentView.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasons);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);

            badReasonDialog = new DialogWrapper(context, R.style.transparentWindow);
            badReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            badReasonDialog.setContentView(contentView);
            badReasonDialog.setCanceledOnTouchOutside(true);
        }

        // Highlights the current reason each time the dialog opens.
        badReasonAdapter.setSelectedId(rejectsReasonId);
        Window window = badReasonDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is three quarters of the screen width, e.g. 810 px on a 1080 px-wide screen.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
            // Lists with more than 18 entries get a fixed scaled height of 950, so the list
            // scrolls inside the dialog; shorter lists size to their content.
            if (badReasons != null && badReasons.size() > 18) {
                layoutParams.height = ScreenUtils2.scaleSize(950);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(layoutParams);
        }
        badReasonDialog.show();
    }

    /**
     * 不良原因选择回调
     */
    private void onBadReasonSelected(View view, int position) {
        badReasonDialog.dismiss();
        // The item is read from the adapter's data at the tapped position, and its id and name
        // become the selection.
        DropdownItem item = badReasonAdapter.getData().get(position);
        rejectsReasonId = item.getId();
        badReasonView.setText(item.getName());
    }

    /**
     * 减少数量
     */
    private void onBadNumberMinus(View v) {
        // Decrements the parsed count and clamps at zero: "5" becomes 4, "0" stays 0.
        int number = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        number--;
        if (number < 0) {
            number = 0;
        }
        badNumberEdit.setText(String.valueOf(number));
    }

    /**
     * 增加数量
     */
    private void onBadNumberPlus(View v) {
        // Increments the parsed count; the clamp only acts on a negative parsed value, e.g. -5
        // goes to -4 and is then set to 0.
        int number = NumberFormatUtils.parseInt(badNumberEdit.getText().toString());
        number++;
        if (number < 0) {
            number = 0;
        }
        badNumberEdit.setText(String.valueOf(number));
    }

    /**
     * 保存按钮点击事件
     */
    private void onSaveButtonClick(View v) {
        saveRecord();
    }

    /**
     * 保存记录
     */
    private void saveRecord() {
        // Checks run in this order and stop at the first failure with a toast: reason chosen,
        // count greater than zero, production date shown; shift and note are not required.
        if (TextUtils.isEmpty(rejectsReasonId)) {
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // The count is checked from badNumberEdit in both entry modes, while in weight mode
        // editRecord sends badQtyWeightEdit's text instead.
        String badNumberText = badNumberEdit.getText().toString().trim();
        int number = NumberFormatUtils.parseInt(badNumberText);

        if (number <= 0) {
            ToastUtils.showNormalToast(getString(R.string.cipin_num_than_zero));
            return;
        }

        String dateText = productionDateView.getText().toString().trim();

        if (TextUtils.isEmpty(dateText)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_production_date_hint));
            return;
        }

        // The raw texts are captured now and carried through the asynchronous upload to
        // editRecord.
        String weightText = weightEdit.getText().toString().trim();
        String badQtyWeightText = badQtyWeightEdit.getText().toString().trim();
        submitRecord(badNumberText, dateText, weightText, badQtyWeightText);
    }

    /**
     * 提交记录
     */
    private void submitRecord(String badNumberText, String dateText, String weightText, String badQtyWeightText) {
        // The progress shown here is closed either in onUploadResult when the upload fails or in
        // editRecord's callback.
        delayShowPd(getString(R.string.please_wait));
        // Every image in the box is passed, both those loaded with the record and newly added
        // ones; the callback carries the captured form texts along.
        uploader.uploadListAsync("qualityRecord", (s1, s2) -> onUploadResult(badNumberText, dateText, weightText, badQtyWeightText, s1, s2), picBox.getAllImagesCustomUri());
    }

    /**
     * 上传结果回调
     */
    private void onUploadResult(String badNumberText, String dateText, String weightText, String badQtyWeightText, List<Uri> failIds, List<Uri> failPaths) {
        // Any entry in the second list aborts the save with a failure toast and closes the
        // progress.
        if (failPaths != null && !failPaths.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Otherwise the first list is turned into the images JSON sent with the edit.
        String imagesJson = UploadJsonUtils.buildUploadJson(failIds);
        editRecord(badNumberText, dateText, imagesJson, weightText, badQtyWeightText);
    }

    /**
     * 编辑记录
     */
    private void editRecord(String badNumberText, String dateText, String imagesJson, String weightText, String badQtyWeightText) {
        // Note, product weight and custom field JSON are read here, after the upload finishes, not
        // at the moment Save was tapped.
        String note = noteEdit.getText().toString().trim();
        String productWeightText = productWeightEdit.getText().toString().trim();
        // The count parameter takes badNumberText when entryMode is "0" and badQtyWeightText
        // otherwise; entryMode itself and the weight text are sent as well.
        Api.getApi1()
                .editBadProductDetail(UserUtils.getKey(), rejectsId, rejectsReasonId, "0".equals(entryMode) ? badNumberText : badQtyWeightText, dateText, shiftId, note, imagesJson, weightText, entryMode,
                        productWeightText, customView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object info) {
                        super.dispose(code, info);
                        // Progress closes before the code check, so it also closes when the
                        // request fails.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }

                        // RESULT_OK tells the caller the record changed; the activity stays open
                        // and returns to view mode.
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setEditMode(false);
                    }
                });
    }

    /**
     * 获取不良品录入方式，获取后再加载详情
     */
    private void loadEntryMode() {
        Requester.request(Api.getApi1().getProduceDefectiveEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<GetProduceDefectiveEntryModeEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable GetProduceDefectiveEntryModeEntity info) {
                        // The lines below run whatever the response code, so setEditMode and
                        // loadDetails are reached even when the mode request fails.
                        super.dispose(code, info);
                        // 未获取到录入方式时按数量录入
                        entryMode = info == null ? "0" : info.getMode();
                        // 设置编辑框模式
                        setEditMode(false);
                        // 录入方式获取后在获取详情
                        loadDetails();
                    }
                }.setCloseLoadingStrategy(0)
                        .setLoadingView(ResourceUtils.getPleaseWaitText())
                );
    }

    /**
     * 加载详情
     */
    private void loadDetails() {
        // Called once per activity from loadEntryMode, which matters because each successful
        // response attaches new text watchers below.
        Requester.request(Api.getApi1().qualityDetails(UserUtils.getKey(), rejectsId))
                .subscribe(new ResponseObserver<QualityDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable QualityDetailsResult result) {
                        // A failed code returns silently from this callback, while a null result
                        // shows the generic error toast.
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }

                        macNameView.setText(result.getMacName());
                        planNoView.setText(result.getPlanNo());
                        productNameView.setText(result.getProductName());
                        // The loaded reason id, date and shift id become the current selection, so
                        // saving without touching them resends the same values.
                        rejectsReasonId = result.getRejectsReasonId();
                        badReasonView.setText(result.getRejectsReason());
                        badNumberEdit.setText(result.getRejectsNumber());
                        String productDate = result.getProductDate();
                        selectedProductDate = DateTimeUtils.parseDay(productDate);
                        productionDateView.setText(productDate);
                        shiftId = result.getShiftId();
                        shiftView.setText(result.getShift());
                        enterPersonView.setText(result.getPersonInCharge());
                        enterTimeView.setText(result.getEntryTime());
                        noteEdit.setText(result.getRemarks());
                        // 尝试设置产品重量和不良品重量
                        unitWeight = result.getProductWeight();
                        // Product weight is shown formatted to 4 decimals, or cleared when absent,
                        // and the cursor is moved to the end.
                        productWeightEdit.setText(result.getProductWeight() == null ? null :
                                DecimalFormatUtils.formatDecimal(result.getProductWeight(), 4));
                        productWeightEdit.setSelection(productWeightEdit.length());

                        weightEdit.setText(result.getDefectiveWeight());
                        // badQtyWeightEdit gets the same count text as badNumberEdit, since one
                        // stored value backs both entry modes.
                        badQtyWeightEdit.setText(result.getRejectsNumber());

                        // The image field is a comma-separated list; each piece is parsed into a
                        // URI and added to the box, and an empty field clears the box.
                        if (!TextUtils.isEmpty(result.getRejectsImgs())) {
                            String[] images = result.getRejectsImgs().split(",");
                            List<Uri> uriArrayList = new ArrayList<>();
                            for (String image1 : images) {
                                uriArrayList.add(Uri.parse(image1));
                            }
                            picBox.addImagesWithUri(uriArrayList);
                        } else {
                            picBox.removeAllImages();
                        }

                        // 更新待上传列表
                        uploader.setPendingUris(picBox.getAllImagesCustomUri());

                        // The watchers are attached only after every field has been filled, so
                        // filling them above runs no conversion.
                        productWeightEdit.addTextChangedListener(new TextWatcherAdapter() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                // A new product weight keeps the entered weight and recalculates
                                // the count from it: weight 1.5 with product weight 25 makes the
                                // count 60.
                                super.afterTextChanged(s);
                                String trim = s.toString().trim();
                                if (StringUtils.isEmpty(trim)) {
                                    unitWeight = null;
                                } else {
                                    unitWeight = NumberFormatUtils.parseFloat(trim);
                                }
                                float weight = NumberFormatUtils.parseFloat(weightEdit.getText().toString().trim());
                                updateQtyFromWeight(weight);
                            }
                        });
                        // One watcher class serves both fields and tells them apart by view id.
                        weightEdit.addTextChangedListener(new QuantityTextWatcher(weightEdit));
                        badQtyWeightEdit.addTextChangedListener(new QuantityTextWatcher(badQtyWeightEdit));
                        // 显示自定义字段
                        customView.showCustomItem(result.getCustoms(), false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 更新数量值（根据重量计算数量并更新）
     */
    private void updateQtyFromWeight(float weight) {
        // Returns without change when no positive product weight is known, which also keeps the
        // division below from using zero.
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }

        // Weight 1.5 and unitWeight 25 give round(1500 / 25) = 60; weight 0.01 with unitWeight 3
        // gives round(3.33) = 3.
        int qty = Math.round(weight * 1000f / unitWeight);
        // A plain setText here would fire the QuantityTextWatcher on badQtyWeightEdit and
        // recompute the weight from the rounded count.
        badQtyWeightEdit.setTextNoListen(String.valueOf(qty));
    }

    /**
     * 更新重量值（根据数量计算重量并更新）
     */
    private void updateWeightFromQty(int qty) {
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }
        // Inverse of updateQtyFromWeight: qty 60 with unitWeight 25 gives 1.5, and the BigDecimal
        // step rounds to four decimals half up, so qty 7 with unitWeight 3.3 gives 0.0231.
        float weight = qty * unitWeight / 1000f;
        BigDecimal decimal = new BigDecimal(weight);
        decimal = decimal.setScale(4, BigDecimal.ROUND_HALF_UP);

        // Written without triggering the weight watcher for the same reason as in
        // updateQtyFromWeight; String.valueOf on the float drops trailing zeros, so 1.5000 shows
        // as 1.5.
        weightEdit.setTextNoListen(String.valueOf(decimal.floatValue()));
    }

    /**
     * 输入框变化监听
     */
    private class QuantityTextWatcher extends SimpleTextWatcher {

        /**
         * The watched field, whose id selects the conversion direction.
         */
        private final EditText editText;

        public QuantityTextWatcher(@NonNull EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text counts as zero: clearing the count sets the weight to 0.0 and clearing
            // the weight sets the count to 0, each only when a positive product weight is known.
            String trim = s.toString().trim();
            if (TextUtils.isEmpty(trim)) {
                if (editText.getId() == R.id.et_bad_qty_weight_mode) {
                    updateWeightFromQty(0);
                } else if (editText.getId() == R.id.et_weight) {
                    updateQtyFromWeight(0f);
                }
            } else {
                if (editText.getId() == R.id.et_bad_qty_weight_mode) {
                    // Non-empty text is parsed per field: as an integer for the count and as a
                    // float for the weight.
                    int qty = NumberFormatUtils.parseInt(trim);
                    updateWeightFromQty(qty);
                } else if (editText.getId() == R.id.et_weight) {
                    float weight = NumberFormatUtils.parseFloat(trim);
                    updateQtyFromWeight(weight);
                }
            }
        }
    }

    /**
     * 设置编辑模式
     */
    private void setEditMode(boolean editing) {
        // Qualified because the parameter shadows the field of the same name.
        GF_QualityDetailsActivity.this.editing = editing;

        // While editing, the fields that never become editable switch to text_color_999; in view
        // mode they use text_color_666.
        int textColor = ResourceUtils.getColor(R.color.text_color_666);
        int nonEditTextColor = ResourceUtils.getColor(R.color.text_color_999);

        // 处理右侧的菜单栏
        if (readMode) {
            // In read mode the menu is hidden in both states; otherwise it is hidden only while
            // editing, so edit and delete cannot be chosen mid-edit.
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            titleBar.getLlRight().setVisibility(editing ? View.GONE : View.VISIBLE);
        }

        macNameView.setTextColor(editing ? nonEditTextColor : textColor);
        planNoView.setTextColor(editing ? nonEditTextColor : textColor);
        productNameView.setTextColor(editing ? nonEditTextColor : textColor);

        enterPersonView.setTextColor(editing ? nonEditTextColor : textColor);
        enterTimeView.setTextColor(editing ? nonEditTextColor : textColor);
        productWeightUnit.setTextColor(editing ? nonEditTextColor : textColor);

        // Required-field markers and the picker arrow icons appear only while editing.
        badReasonSymbol.setVisibility(editing ? View.VISIBLE : View.GONE);
        badNumberSymbol.setVisibility(editing ? View.VISIBLE : View.GONE);
        productionDateSymbol.setVisibility(editing ? View.VISIBLE : View.GONE);
        badReasonIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        shiftIcon.setVisibility(editing ? View.VISIBLE : View.GONE);

        // Count mode hides every weight-related view and enables the plus/minus buttons only while
        // editing; any other value, null included, hides the buttons, keeps badNumberEdit visible
        // and shows the product weight, weight and count-by-weight fields.
        if ("0".equals(entryMode)) {
            ViewUtils.hideViews(productWeightEdit, findViewById(R.id.tv_product_weight_label),
                    productWeightUnit, findViewById(R.id.et_weight), findViewById(R.id.tv_weight_unit), findViewById(R.id.et_bad_qty_weight_mode), findViewById(R.id.tv_qty_unit));
            ViewUtils.setViewsEnabled(editing, badNumberSub, badNumberAdd);
            ViewUtils.showViews(badNumberEdit);
            badNumberEdit.setEnabled(editing);
            badNumberEdit.setGravity(editing ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            ViewUtils.hideViews(badNumberSub, badNumberAdd);
            ViewUtils.showView(badNumberEdit);
            ViewUtils.showViews(productWeightEdit, findViewById(R.id.tv_product_weight_label),
                    productWeightUnit, findViewById(R.id.et_weight), findViewById(R.id.tv_weight_unit), findViewById(R.id.et_bad_qty_weight_mode), findViewById(R.id.tv_qty_unit));
            weightEdit.setEnabled(editing);
            productWeightEdit.setEnabled(editing);
            badQtyWeightEdit.setEnabled(editing);
            weightEdit.setGravity(editing ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
            badQtyWeightEdit.setGravity(editing ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
            // In weight mode, focus and cursor move to the end of the weight field on every call,
            // in view mode as well.
            weightEdit.requestFocus();
            weightEdit.setSelection(weightEdit.length());
        }

        saveView.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Rows are clickable only while editing, which keeps their pickers from opening in view
        // mode.
        badReasonRow.setClickable(editing);
        productionDateRow.setClickable(editing);
        shiftRow.setClickable(editing);
        noteEdit.setEnabled(editing);
        // 设置图片是否可删除
        picBox.setDeletable(editing);
        // 设置图片是否可添加
        picBox.setAddable(editing);
        customView.changeEdit(editing);

        // Hints appear only in edit mode, a choose-type hint for picker rows and an input-type
        // hint for text fields; view mode clears them all.
        if (editing) {
            String hint = getString(R.string.please_choose);
            badReasonView.setHint(hint);
            productionDateView.setHint(hint);
            shiftView.setHint(hint);
            hint = getString(R.string.please_input);
            badNumberEdit.setHint(hint);
            noteEdit.setHint(hint);
            weightEdit.setHint(hint);
            productWeightEdit.setHint(hint);
            badQtyWeightEdit.setHint(hint);

        } else {
            badReasonView.setHint(null);
            productionDateView.setHint(null);
            shiftView.setHint(null);
            badNumberEdit.setHint(null);
            noteEdit.setHint(null);
            weightEdit.setHint(null);
            productWeightEdit.setHint(null);
            badQtyWeightEdit.setHint(null);
        }
    }

    /**
     * 删除记录
     */
    private void deleteRecord() {
        // On success with a non-null body the caller gets RESULT_OK and the activity closes; any
        // other outcome leaves the page open.
        Api.getApi1()
                .deleteBadRecord(UserUtils.getKey(), rejectsId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> info) {
                        super.dispose(code, info);

                        if (code < 1) {
                            return;
                        }

                        if (info == null) {
                            return;
                        }

                        setResult(RESULT_OK, null);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // Only the right button deletes; the left button closes the dialog without action.
        showMessageDialogCancelable(getString(R.string.confirm_delete_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }
}
