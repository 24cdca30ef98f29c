/*
 * Shows and edits the result of one maintenance check item for a machine. initData reads the item,
 * its sibling list, the status and the node id from the intent, and loadDetail fetches the item's
 * detail. bindDetail then fills the texts and pictures and builds the conclusion control, which is
 * a list dialog, radio buttons or a typed field depending on the conclusion type. Until a scanned
 * machine QR code matches GF_MacMaintenanceInfoActivity's current device id, choosing or typing a
 * conclusion first starts a scan; a match publishes a shared enabled state that later choices
 * check. Saving uploads the image box through an UploadBatch and then submits the remark, the
 * picture JSON and the conclusion. Next saves only when hasUnsavedChanges reports a difference,
 * then reloads this screen with the following sibling or opens its child list; status 2 makes the
 * screen read-only.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Api1;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemDetailEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;
import screen.ScreenUtils;
import scanner.ScanResult;
import upload.UploadBatch;
import upload.UploadJsonUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * desc 机台保养点检详情
 */
public class GF_MacMaintenanceItemDetailActivity extends BaseOrientationActivity {
    /**
     * 机台保养点检
     */
    private TitleBar titleBar;
    private TextView tvSpotCheckItem;
    private TextView tvConclusion;
    private ExtendEditText etRemarks;
    private ZzImageBox imageBox;
    private RelativeLayout rlConclusion;
    private TextView tvDesc;
    private ImageView ivConclusion;
    private LinearLayout llConclusion;
    private RadioGroup rgConclusion;
    private LinearLayout llConclusionInput;
    private ExtendEditText etConclusion;
    private TextView tvUnit;
    private Button btnSave;
    private Button btnNext;
    private TextView tvMustInputFlag;
    private TextView tvRequirePic;

    /**
     * Item currently shown. reloadWithItem replaces it when stepping forward, and itemId is kept
     * in step with its id.
     */
    private MaintenanceItemEntity currentItem;
    /**
     * Ordered siblings that Next walks through. indexOfItem matches entries by item id, not by
     * object identity.
     */
    private List<MaintenanceItemEntity> siblingItems;
    private String maintenanceNodeId;
    /**
     * Status 2 hides the must-input and picture flags, makes the conclusion read-only and skips
     * wiring of all editing listeners. The value is passed on to child lists and to in-place
     * reloads.
     */
    private int maintenanceStatus;

    /**
     * Last successfully loaded detail, and the baseline that hasUnsavedChanges compares against.
     * It is set to null after a failed reload that is tolerated.
     */
    private MaintenanceItemDetailEntity detailEntity;

    /**
     * Value sent as the conclusion on submit. For list and radio types it holds an option's
     * conclusion id; for typed types the etConclusion watcher overwrites it with the raw text.
     */
    private String selectedConclusionId;
    private String itemId;

    /**
     * Filled only for conclusion type "0". It feeds the list dialog and is cleared on each such
     * bind.
     */
    private List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> conclusionOptions;
    /**
     * View id of the checked radio button (100 + option index), or -1 when none is checked. It is
     * used to restore the previous check when a scan is canceled or does not match.
     */
    private int selectedButtonId;
    /**
     * Batch used for picture uploads. It is replaced after a submit that moves to another item and
     * cleaned up in onDestroy.
     */
    private UploadBatch uploader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_maintenance_item_detail;
    }

    @Override
    public void initData() {
        // These extras are written again by reloadWithItem, so the same keys describe whichever
        // item is currently shown.
        currentItem = getIntent().getParcelableExtra("data");
        siblingItems = getIntent().getParcelableArrayListExtra("groupData");
        maintenanceStatus = getIntent().getIntExtra("status", 0);
        maintenanceNodeId = getIntent().getStringExtra("maintenanceNodeId");
        // With no item the id stays null, but the detail request is still sent.
        itemId = currentItem == null ? null : currentItem.getItemId();
        uploader = new UploadBatch();
        conclusionOptions = new ArrayList<>();

        // false: if this first load fails, the views are left as laid out instead of being
        // cleared.
        loadDetail(false);
    }

    private void loadDetail(boolean tolerateFailure) {
        Api1 api = Api.getApi1();
        // netMap runs swapConclusionType on the raw response before dispose receives the entity.
        Requester.request(api.getDeviceProtectItemDetails(UserUtils.getKey(), itemId))
                .netMap(GF_MacMaintenanceItemDetailActivity::swapConclusionType)
                .subscribe(new ResponseObserver<MaintenanceItemDetailEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable MaintenanceItemDetailEntity data) {
                        super.dispose(code, data);
                        // A code below 1 counts as a failure; a valid code with null data
                        // additionally shows the no-data toast. Only a tolerated failure (a
                        // reload) clears every field, so the previous item's values do not remain
                        // on screen.
                        if (code < 1 || data == null) {
                            if (code >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            if (!tolerateFailure) {
                                return;
                            }

                            detailEntity = null;
                            tvMustInputFlag.setVisibility(View.GONE);
                            tvRequirePic.setVisibility(View.GONE);
                            tvSpotCheckItem.setText(null);
                            etRemarks.setText(null);
                            tvDesc.setText(null);
                            bindDetail(null);
                            imageBox.removeAllImages();
                            return;
                        }
                        detailEntity = data;

                        // Both flags stay hidden in status 2, even when the detail requires input
                        // or pictures.
                        tvMustInputFlag.setVisibility((maintenanceStatus != 2 && data.isMustInput()) ? View.VISIBLE : View.GONE);
                        tvRequirePic.setVisibility((maintenanceStatus != 2 && data.isRequirePic()) ? View.VISIBLE : View.GONE);
                        tvSpotCheckItem.setText(data.getCheckContent());
                        etRemarks.setText(data.getNote());
                        tvDesc.setText(data.getDescribe());
                        bindDetail(data);

                        List<MaintenanceItemDetailEntity.PicsEntity> picList = data.getPics();
                        // Cleared before adding, so a reload replaces the previous item's pictures
                        // instead of appending to them.
                        imageBox.removeAllImages();
                        if (picList != null && picList.size() > 0) {
                            // Each saved picture's OSS key becomes a URI. The uploader is handed
                            // the box's resulting list so it knows the images that are already
                            // present.
                            List<com.belnoria.base.uri.Uri> uriList = new ArrayList<>();
                            for (MaintenanceItemDetailEntity.PicsEntity picsEntity : picList) {
                                uriList.add(com.belnoria.base.uri.Uri.parse(picsEntity.getOssKey()));
                            }
                            imageBox.addImagesWithUri(uriList);
                            uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Mutates the entity in place and returns the same response. Invalid responses or responses
     * without data pass through unchanged.
     */
    private static Response swapConclusionType(Response response) throws Throwable {
        if (response.isValid() &&
                response.getData() != null) {
            ((MaintenanceItemDetailEntity) response.getData()).swapChooseConclusionType();
        }
        return response;
    }

    /**
     * 绑定详情。只负责结论控件的展示和选择
     */
    public void bindDetail(MaintenanceItemDetailEntity data) {
        // With no detail, or in status 2, only the read-only text row is shown. The selection
        // still comes from the data when there is any, so a later submit or comparison sees the
        // saved conclusion.
        if (data == null || maintenanceStatus == 2) {
            rlConclusion.setEnabled(false);
            rgConclusion.setVisibility(View.GONE);
            llConclusion.setVisibility(View.VISIBLE);
            llConclusionInput.setVisibility(View.GONE);
            if (data == null) {
                selectedConclusionId = null;
                tvConclusion.setText(null);
            } else {
                selectedConclusionId = data.getPointConclusionId();
                tvConclusion.setText(data.getNameConclusion());
            }
            return;
        }

        selectedConclusionId = data.getPointConclusionId();
        String conclusionType = data.getConclusionType();

        // Type "0": a tappable row whose options open in a list dialog through
        // onConclusionClicked.
        if ("0".equals(conclusionType)) {
            rlConclusion.setEnabled(true);
            rgConclusion.setVisibility(View.GONE);
            llConclusion.setVisibility(View.VISIBLE);
            llConclusionInput.setVisibility(View.GONE);
            tvConclusion.setText(data.getNameConclusion());

            // Refilled on each bind so options from a previous item do not linger after
            // reloadWithItem.
            conclusionOptions.clear();
            List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> optionsEntities = data.getListOptConclusions();
            if (optionsEntities != null && optionsEntities.size() > 0) {
                conclusionOptions.addAll(optionsEntities);
            }
        } else if ("4".equals(conclusionType)) {
            rgConclusion.setVisibility(View.VISIBLE);
            llConclusion.setVisibility(View.GONE);
            llConclusionInput.setVisibility(View.GONE);
            rlConclusion.setEnabled(false);

            rgConclusion.removeAllViews();
            rgConclusion.clearCheck();
            selectedButtonId = -1;
            addConclusionRadioButtons(data.getListOptConclusions());
        } else {
            rlConclusion.setEnabled(false);
            rgConclusion.setVisibility(View.GONE);
            llConclusion.setVisibility(View.GONE);
            llConclusionInput.setVisibility(View.VISIBLE);
            etConclusion.setText(data.getNameConclusion());
            tvUnit.setText(data.getConclusionUnit());
            // The unit label is hidden when the detail has no unit.
            tvUnit.setVisibility(TextUtils.isEmpty(data.getConclusionUnit()) ? View.GONE : View.VISIBLE);
            if ("2".equals(conclusionType) || "3".equals(conclusionType)) {
                etConclusion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                // 其他类型按文本处理
                etConclusion.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }


    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        tvSpotCheckItem = findViewById(R.id.tv_spot_check_item);
        tvConclusion = findViewById(R.id.tv_conclusion);
        etRemarks = findViewById(R.id.et_remarks);
        imageBox = findViewById(R.id.image_box);
        rlConclusion = findViewById(R.id.rl_conclusion);
        tvDesc = findViewById(R.id.tv_desc);
        ivConclusion = findViewById(R.id.iv_conclusion);
        llConclusion = findViewById(R.id.ll_conclusion);
        rgConclusion = findViewById(R.id.rg_conclusion);
        llConclusionInput = findViewById(R.id.ll_conclusion_input);
        etConclusion = findViewById(R.id.et_conclusion);
        tvUnit = findViewById(R.id.tv_unit);
        btnSave = findViewById(R.id.btn_save);
        btnNext = findViewById(R.id.btn_next);
        tvMustInputFlag = findViewById(R.id.tv_must_input_flag);
        tvRequirePic = findViewById(R.id.tv_require_pic);
    }

    @Override
    public void initEvent() {
        // Back closes the screen without saving.
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // The box holds at most 8 pictures; for example, with 3 already present, up to 5
                // more can be chosen.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, com.belnoria.base.uri.Uri uri) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, com.belnoria.base.uri.Uri uri, ImageView view) {
                // The preview gets the whole list and opens at the tapped position.
                ImagePreviewBuilder.fromActivity(GF_MacMaintenanceItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }

        });
        // Next is wired before the status check, so read-only screens can still step through the
        // items.
        btnNext.setOnClickListener(this::onNextClicked);

        // 已完成状态时禁用输入和点击
        if (maintenanceStatus == 2) {
            // Returning here leaves Save, the conclusion row, scanning, the text watchers and the
            // state observer unattached.
            disableEditing();
            return;
        }

        btnSave.setOnClickListener(this::onSaveClicked);

        rlConclusion.setOnClickListener(this::onConclusionClicked);
        llConclusionInput.setOnClickListener(this::onScanInputClicked);
        etConclusion.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any text change, including setText from bindDetail, becomes the value submitted
                // as the conclusion.
                selectedConclusionId = s.toString();
                // Posted so that getLineCount reflects the layout after the change: one line is
                // right-aligned, more lines fall back to the default alignment.
                etConclusion.post(this::adjustGravity);
            }

            private void adjustGravity() {
                if (etConclusion.getLineCount() <= 1) {
                    etConclusion.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                } else {
                    etConclusion.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });
        etRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Same alignment rule as the conclusion field, applied after layout.
                etRemarks.post(this::adjustGravity);
            }

            private void adjustGravity() {
                if (etRemarks.getLineCount() <= 1) {
                    etRemarks.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                } else {
                    etRemarks.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });

        // Until a matching scan, the field is disabled and its container is clickable, so a tap
        // starts a scan; onScanStateChanged reverses both settings.
        llConclusionInput.setClickable(true);
        etConclusion.setEnabled(false);
        // The observer is bound to this screen's lifecycle, so it stops when the screen is
        // destroyed.
        GF_MacMaintenanceInfoActivity.getStateLiveData()
                .observe(this, this::onScanStateChanged);
    }

    private void disableEditing() {
        btnSave.setVisibility(View.GONE);
        // Next is restyled because it is the only action button left visible.
        btnNext.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        btnNext.setTextColor(Color.WHITE);
        ivConclusion.setVisibility(View.GONE);
        rlConclusion.setEnabled(false);
        tvConclusion.setHint("");
        etRemarks.setEnabled(false);
        etRemarks.setHint("");
        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    private void onScanStateChanged(GF_MacMaintenanceInfoActivity.MaintenanceState state) {
        // Only an enabled state changes the views; a disabled state leaves them as they are.
        if (state.isEnabled()) {
            llConclusionInput.setClickable(false);
            etConclusion.setEnabled(true);
        }
    }

    private void onScanInputClicked(View v) {
        ScanNavigator.scanDeviceOrMachine(this, this::onQrScanForInput);
    }

    private void onQrScanForInput(ScanResult result) {
        if (result.isCanceled()) {
            return;
        }
        // A null parse result or an empty machine id counts as a code that is not a machine code.
        ScanDeviceEntity entity = QrCodeParser.parseMachineEntity(result.getContent());
        String code = entity == null ? null : entity.getMachineId();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }
        // A match publishes the enabled state, which onScanStateChanged turns into an editable
        // field, and puts the cursor at the end of the text.
        if (StringUtils.equalsWithEmptyResult(GF_MacMaintenanceInfoActivity.getCurrentDeviceId(), code, false)) {
            GF_MacMaintenanceInfoActivity.publishState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            etConclusion.requestFocus();
            etConclusion.setSelection(etConclusion.getText().toString().length());
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }
    }

    private void onConclusionClicked(View view) {
        showConclusionDialog();
    }

    private void showConclusionDialog() {
        // Without options, tapping the row does nothing.
        if (conclusionOptions != null && conclusionOptions.size() > 0) {
            DialogUtils.showListDialogAuto(context, conclusionOptions, this::onConclusionSelected);
        }
    }

    private void onConclusionSelected(int position, MaintenanceItemDetailEntity.ListOptConclusionsEntity item) {
        // Once the state is enabled the choice applies at once. Otherwise the chosen item is
        // captured and applied only after a matching scan; a canceled scan changes nothing.
        if (GF_MacMaintenanceInfoActivity.isStateEnabled()) {
            tvConclusion.setText(item.getConclusionName());
            selectedConclusionId = item.getConclusionId();
        } else {
            ScanNavigator.scanDeviceOrMachine(this, result -> onQrScanForConclusion(item, result));
        }
    }

    private void onQrScanForConclusion(MaintenanceItemDetailEntity.ListOptConclusionsEntity item, ScanResult result) {
        if (result.isCanceled()) {
            return;
        }
        ScanDeviceEntity entity = QrCodeParser.parseMachineEntity(result.getContent());
        String code = entity == null ? null : entity.getMachineId();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }
        if (StringUtils.equalsWithEmptyResult(GF_MacMaintenanceInfoActivity.getCurrentDeviceId(), code, false)) {
            GF_MacMaintenanceInfoActivity.publishState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            tvConclusion.setText(item.getConclusionName());
            selectedConclusionId = item.getConclusionId();
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }
    }

    private void addConclusionRadioButtons(List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> options) {
        if (options == null || options.size() == 0) {
            return;
        }
        // Sizes are converted once, outside the loop.
        int padding20dp = ScreenUtils.dpToPx(20);
        float textSize31sp = ScreenUtils.spToPx(31.0F);
        int height65dp = ScreenUtils.dpToPx(65);
        int margin39dp = ScreenUtils.dpToPx(39);
        int minW130dp = ScreenUtils.dpToPx(130);

        for (int i = 0; i < options.size(); i++) {
            MaintenanceItemDetailEntity.ListOptConclusionsEntity opt = options.get(i);
            RadioButton rb = new RadioButton(context);
            // Ids start at 100; for example, the third option gets 102. selectedButtonId stores
            // these ids so a check can be restored later.
            rb.setId(100 + i);
            // The tag carries the conclusion id that onOptionChecked reads back.
            rb.setTag(opt.getConclusionId());
            rb.setText(opt.getConclusionName());

            rb.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            rb.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // No radio circle is drawn; the selector background and text colors show the checked
            // state.
            rb.setButtonDrawable(null);
            rb.setGravity(Gravity.CENTER);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize31sp);
            rb.setPadding(padding20dp, 0, padding20dp, 0);
            rb.setMinimumWidth(minW130dp);
            // Pre-checks the option whose id equals the saved conclusion id.
            rb.setChecked(selectedConclusionId != null && selectedConclusionId.equals(opt.getConclusionId()));
            if (rb.isChecked()) {
                selectedButtonId = rb.getId();
            }


            // The margins are set on the same params object after it is attached, so they still
            // take effect when the view is added.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    height65dp);
            rb.setLayoutParams(lp);
            lp.leftMargin = margin39dp;
            lp.setMarginStart(margin39dp);

            rgConclusion.addView(rb);
            // A click listener is used instead of the group's change listener so that a click on
            // the already checked button can uncheck it.
            rb.setOnClickListener(this::onOptionChecked);
        }
    }

    /**
     * 单选按钮点击，支持再次点击取消选中
     */
    private void onOptionChecked(View view) {
        String conclusionId = (String) view.getTag();
        //处于扫描状态则无需扫码直接切换选中
        if (GF_MacMaintenanceInfoActivity.isStateEnabled()) {
            // Clicking the selected option deselects it: the id becomes null, the button id
            // becomes -1 and the group is unchecked.
            if (conclusionId != null && conclusionId.equals(selectedConclusionId)) {
                selectedConclusionId = null;
                selectedButtonId = -1;
                rgConclusion.clearCheck();
            } else {
                selectedConclusionId = conclusionId;
                selectedButtonId = view.getId();
            }
        } else {
            // The button has already been checked by the click itself, so the scan result decides
            // whether that check stays.
            ScanNavigator.scanDeviceOrMachine(this, result ->
                    onQrScanForOption(conclusionId, view, result));
        }
    }

    private void onQrScanForOption(String conclusionId, View view, ScanResult result) {
        if (result.isCanceled()) {
            // A canceled scan restores the check as it was before the click, or clears it when
            // nothing was selected.
            if (selectedConclusionId == null) {
                rgConclusion.clearCheck();
            } else {
                rgConclusion.check(selectedButtonId);
            }
            return;
        }
        ScanDeviceEntity deviceEntity = QrCodeParser.parseMachineEntity(result.getContent());
        String code = deviceEntity == null ? null : deviceEntity.getMachineId();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            if (selectedConclusionId == null) {
                rgConclusion.clearCheck();
            } else {
                rgConclusion.check(selectedButtonId);
            }
            return;
        }
        if (StringUtils.equalsWithEmptyResult(GF_MacMaintenanceInfoActivity.getCurrentDeviceId(), code, false)) {
            GF_MacMaintenanceInfoActivity.publishState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            // After a matching scan the same toggle rule as in onOptionChecked applies.
            if (conclusionId != null && conclusionId.equals(selectedConclusionId)) {
                selectedConclusionId = null;
                selectedButtonId = -1;
                rgConclusion.clearCheck();
            } else {
                selectedConclusionId = conclusionId;
                selectedButtonId = view.getId();
            }
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            if (selectedConclusionId == null) {
                rgConclusion.clearCheck();
            } else {
                rgConclusion.check(selectedButtonId);
            }
        }
    }

    private void onSaveClicked(View view) {
        String remark = etRemarks.getText().toString().trim();
        // No next item and navigateNext false, so a successful submit closes the screen.
        uploadThenSubmit(null, remark, selectedConclusionId, false);
    }

    private void onNextClicked(View view) {
        // A missing item or sibling list is treated like the last item.
        if (currentItem == null || siblingItems == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        int currentIndex = indexOfItem(siblingItems, currentItem);
        // Also covers an item not found in the list (-1). Only when the item is truly the last one
        // (for example index 4 of 5), editable and changed, is it saved; success then shows the
        // last-item hint and stays on the screen.
        if (currentIndex == -1 || currentIndex >= siblingItems.size() - 1) {
            if (maintenanceStatus != 2 && currentIndex == siblingItems.size() - 1 && hasUnsavedChanges()) {
                // 当前未完成才先保存
                String remark = etRemarks.getText().toString().trim();
                uploadThenSubmit(null, remark, selectedConclusionId, true);
            } else {
                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            }
            return;
        }
        MaintenanceItemEntity nextItem = siblingItems.get(currentIndex + 1);
        // 当前未完成才先保存
        if (maintenanceStatus != 2 && hasUnsavedChanges()) {
            String remark = etRemarks.getText().toString().trim();
            uploadThenSubmit(nextItem, remark, selectedConclusionId, true);
        } else {
            // Items with children open a child list for result; leaf items reload this screen in
            // place.
            if (nextItem.isHasChild()) {
                openChildItems(nextItem);
            } else {
                reloadWithItem(nextItem);
            }
        }
    }

    private int indexOfItem(List<MaintenanceItemEntity> items, MaintenanceItemEntity item) {
        // The loop does not break, so with duplicate ids the last matching index wins.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (StringUtils.equalsWithEmptyResult(items.get(i).getItemId(), item.getItemId(), false)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Images are uploaded before the result is submitted. The progress dialog opened here is
     * closed in submitResult's dispose, or at once when an image fails to upload.
     */
    private void uploadThenSubmit(MaintenanceItemEntity nextItem, String remark, String selectedId, boolean navigateNext) {
        // The delayed progress dialog stays open across both the upload and the submit.
        delayShowPd(getString(R.string.please_wait));
        List<Uri> list = imageBox.getAllImagesCustomUri();
        // The callback receives the uploaded URLs and any files still pending.
        uploader.uploadListAsync("maintenance", (uploadedUrls, pendingFiles) ->
                submitAfterUpload(nextItem, remark, selectedId, navigateNext, uploadedUrls, pendingFiles), list);
    }

    private void submitAfterUpload(MaintenanceItemEntity nextItem,
                                   String remark, String selectedId, boolean navigateNext,
                                   List uploadedUrls, List pendingFiles) {
        // Any pending file means the upload is incomplete: the dialog closes, the save-failed
        // toast shows and nothing is submitted.
        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String picsJson = UploadJsonUtils.buildUploadJson(uploadedUrls);
        submitResult(nextItem, remark, picsJson, selectedId, navigateNext);
    }

    private boolean hasUnsavedChanges() {
        // Without a loaded baseline, for example after a failed reload, the item always counts as
        // changed.
        if (detailEntity == null) {
            return true;
        }

        // The conclusion, the remark and then the pictures are compared in turn; the first
        // difference returns true.
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getPointConclusionId(), selectedConclusionId)) {
            return true;
        }

        String remark = etRemarks.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getNote(), remark)) {
            return true;
        }

        List<Uri> current = imageBox.getAllImagesCustomUri();
        List<MaintenanceItemDetailEntity.PicsEntity> original = detailEntity.getPics();
        // A null list counts as size 0; for example, 2 saved pictures against 3 in the box counts
        // as changed.
        int currentSize = current == null ? 0 : current.size();
        int originalSize = original == null ? 0 : original.size();
        if (currentSize != originalSize) {
            return true;
        }

        if (current != null && original != null) {
            for (int i = 0; i < currentSize; i++) {
                Uri currentUri = current.get(i);
                //如果为本地图片 android uri不为空，那么肯定需要提交
                android.net.Uri localUri = currentUri.getAndroidUri();
                // A picture with an Android URI counts as new, so the item counts as changed.
                if (localUri != null) {
                    return true;
                }
                MaintenanceItemDetailEntity.PicsEntity originUri = original.get(i);
                // Remote pictures are compared by position against the saved OSS keys, so
                // reordering alone also counts as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(currentUri.getPath(), originUri.getOssKey())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void submitResult(MaintenanceItemEntity nextItem,
                              String remark, String picJson, String selectedId,
                              boolean navigateNext) {
        Requester.request(Api.getApi1().submitDeviceProtectResult(
                        UserUtils.getKey(), itemId, remark, picJson, selectedId))
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // The progress dialog is dismissed whatever the result code.
                        cancelDelayShowPd();
                        // On failure the screen stays as it is and the uploader is not replaced.
                        if (code < 1) {
                            return;
                        }
                        // RESULT_OK tells the caller that at least one item was saved.
                        uploader.restoreSucceeded();
                        setResult(RESULT_OK);
                        if (nextItem != null) {
                            // The old batch is cleaned up and a fresh one is created, because the
                            // next item is shown in this same screen.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            if (nextItem.isHasChild()) {
                                openChildItems(nextItem);
                            } else {
                                reloadWithItem(nextItem);
                            }
                        } else if (navigateNext) {
                            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                        } else {
                            // A plain Save closes the screen after success.
                            closeAct();
                        }
                    }
                });
    }

    private void openChildItems(MaintenanceItemEntity item) {
        // Request code 1 is matched in onActivityResult when the child list returns.
        Intent intent = new Intent(context, GF_MacMaintenanceItemActivity.class);
        intent.putExtra("title", item.getCheckContent());
        intent.putExtra("parentId", item.getItemId());
        intent.putExtra("maintenanceNodeId", maintenanceNodeId);
        intent.putExtra("maintenanceStatus", maintenanceStatus);
        startActWithIntentForResult(intent, 1);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void reloadWithItem(MaintenanceItemEntity next) {
        // The intent is rewritten so later reads of its extras describe the new item.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) siblingItems);
        intent.putExtra("data", next);
        intent.putExtra("status", maintenanceStatus);
        intent.putExtra("maintenanceNodeId", maintenanceNodeId);

        currentItem = next;
        itemId = currentItem.getItemId();
        // true: if the new item fails to load, the previous item's values are cleared.
        loadDetail(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a child list closes this screen as well, passing RESULT_OK upward if the
        // child list reported a save.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            // 返回
            closeAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up whichever batch is current when the screen goes away.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Chosen and taken photos both go into the box and are uploaded on the next save.
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
    }
}
