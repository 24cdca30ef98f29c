/*
 * Shows one mold spot-check item and lets the user record a conclusion, remarks, custom field
 * values and up to eight photos. It submits them before moving to the next item of the same group.
 * initData reads the item, its group and the task status from the intent and calls loadDetail. The
 * loadDetail callback fills the views, renders custom rows and saves the loaded state in
 * detailResult and loadedCustomJson. hasUnsavedChanges compares the views against that saved
 * state, so Next uploads and submits only when something changed. Choosing a conclusion first
 * needs a QR scan whose mold id matches the task's, tracked in static state on
 * GF_SpotCheckTaskDetailActivity, and a task status of 2 makes the screen read-only.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckDetailResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils2;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class GF_SpotCheckItemDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView checkContentText;//待查点
    private ExtendEditText remarksEditText;//备注
    private LinearLayout customRootLayout;//自定义内容根布局
    private ZzImageBox imageBox;
    private RelativeLayout conclusionLayout;
    private TextView descText;//描述
    private ImageView conclusionIcon;//结论标识
    private LinearLayout conclusionSelectLayout;
    private TextView conclusionText;//结论
    private LinearLayout conclusionInputLayout;
    private ExtendEditText conclusionEditText;//结论输入
    private RadioGroup conclusionRadioGroup;//单选
    private TextView unitText;//单位
    private Button saveButton;
    private Button nextButton;
    private TextView mustInputFlag;
    private TextView mustPicFlag;

    private SpotCheckDetailResult detailResult;

    /**
     * For list and radio conclusions this holds the chosen option id. For typed conclusions the
     * text watcher copies the raw input here, so it holds the entered value itself. Either way it
     * is what gets submitted as the conclusion.
     */
    private String selectedConclusionId;//选择的结论id
    /**
     * View id of the last confirmed radio button, used to restore the group after a cancelled or
     * failed scan. It is -1 after the user clears the selection.
     */
    private int checkedRadioId;
    /**
     * Replaced by a fresh batch after each successful submit that moves to another item, and
     * cleaned up again in onDestroy.
     */
    private UploadBatch uploadManager;
    private List<SpotCheckItemEntity> itemGroup;//点检项集合
    private SpotCheckItemEntity currentItem;
    private List<SpotCheckDetailResult.ListOptConclusionsEntity> conclusionOptions;

    /**
     * 2 marks a finished task; that value hides Save, disables editing and keeps every submit path
     * from running.
     */
    private int checkStatus;//点检任务状态
    private String recordId;
    private String itemId;
    /**
     * Custom-content JSON captured right after a loaded item is rendered, the baseline that
     * hasUnsavedChanges compares against; null when the item has no custom rows.
     */
    private String loadedCustomJson;//加载时的自定义内容


    @Override
    public int getLayoutId() {
        return R.layout.activity_spot_check_detail;
    }


    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.titleBar);
        checkContentText = findViewById(R.id.tv_spot_check_item);
        conclusionText = findViewById(R.id.tv_conclusion);
        remarksEditText = findViewById(R.id.et_remarks);
        customRootLayout = findViewById(R.id.ll_custom_root);
        imageBox = findViewById(R.id.image_box);
        conclusionLayout = findViewById(R.id.rl_conclusion);
        descText = findViewById(R.id.tv_desc);
        conclusionIcon = findViewById(R.id.iv_conclusion);
        conclusionSelectLayout = findViewById(R.id.ll_conclusion);
        conclusionRadioGroup = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEditText = findViewById(R.id.et_conclusion);
        unitText = findViewById(R.id.tv_unit);
        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);
        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        mustPicFlag = findViewById(R.id.tv_must_pic_flag);
    }

    @Override
    public void initData() {
        recordId = getIntent().getStringExtra("recordId");
        currentItem = getIntent().getParcelableExtra("data");
        itemGroup = getIntent().getParcelableArrayListExtra("groupData");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);
        // With no item in the intent, itemId stays null and loadDetail requests with a null id.
        itemId = currentItem == null ? null : currentItem.getItemId();
        uploadManager = new UploadBatch();
        conclusionOptions = new ArrayList<>();

        // false: on the first load there is nothing stale to wipe if the request fails.
        loadDetail(false);

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Eight is the photo cap; with 3 photos already in the box, the picker may return
                // at most 5 more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri path) {
                // Removes the image at the reported position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri path, ImageView image) {
                ImagePreviewBuilder.fromActivity(GF_SpotCheckItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position).showFromView(imageBox);
            }
        });

        nextButton.setOnClickListener(this::onNextClick);//下一个

        // Completed tasks return here, so the save, conclusion, scan and text listeners below are
        // never attached; only Next and image preview stay active.
        if (checkStatus == 2) {//已完成
            setReadOnlyMode();
            return;
        }

        saveButton.setOnClickListener(this::onSaveClick);//保存结果
        conclusionLayout.setOnClickListener(this::onConclusionClick);

        conclusionInputLayout.setOnClickListener(this::onRemarksScanClick);
        conclusionEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // For input-type conclusions the typed text itself becomes the conclusion value
                // sent on submit, and every edit replaces it.
                selectedConclusionId = s.toString();
            }
        });

        //根据文本内容行数设置对齐方式
        remarksEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // post defers the check until the view has laid out the new text, when
                // getLineCount reflects it.
                remarksEditText.post(() -> adjustGravity());
            }

            private void adjustGravity() {
                // A single line is right-aligned next to its label; wrapped text keeps only
                // vertical centering, so it reads from the start.
                if (remarksEditText.getLineCount() <= 1) {
                    remarksEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                } else {
                    remarksEditText.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });


        // Until a matching mold tag is scanned, tapping the input area opens the scanner instead
        // of editing the field.
        conclusionInputLayout.setClickable(true);
        conclusionEditText.setEnabled(false);//扫码前不能编辑
        // Observed with this activity as owner, so updates stop when it is destroyed. Only a true
        // isScanMold changes anything; nothing here locks the field again.
        GF_SpotCheckTaskDetailActivity.getStateLiveData().observe(this, this::onTaskStatusChanged);//强制扫码

    }

    private void onTaskStatusChanged(GF_SpotCheckTaskDetailActivity.SpotCheckState spotCheckState) {
        if (spotCheckState.isScanMold()) {
            conclusionInputLayout.setClickable(false);
            conclusionEditText.setEnabled(true);
        }
    }

    //点击结论输入区域扫码的逻辑
    private void onRemarksScanClick(View view) {
        ScanNavigator.scanMoldTag(this, result -> onRemarksScanResult(result));
    }

    /**
     * A cancelled scan does nothing. An empty parsed mold id and a mismatched one show the same
     * hint. On a match the static scan state is set, so later conclusion choices skip the scanner.
     * Focus then moves to the end of the existing text.
     */
    private void onRemarksScanResult(ScanResult scanResult) {
        if (scanResult.isCancelled()) return;
        String qrCode = scanResult.getContent();
        String moldId;
        if (TextUtils.isEmpty(moldId = QrCodeParser.parseMoldId(qrCode))) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        } else {
            if (StringUtils.equalsWithEmptyResult(GF_SpotCheckTaskDetailActivity.getMoldId(), moldId, false)) {
                GF_SpotCheckTaskDetailActivity.setScanMoldState(true);
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
                conclusionEditText.requestFocus();
                String value = conclusionEditText.getText().toString();
                conclusionEditText.setSelection(value.length());

            } else {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            }
        }
    }

    private void onConclusionClick(View view) {
        showConclusionDialog();
    }

    private void onSaveClick(View view) {
        // Save passes no next item and false, so after a successful submit submitResult shows the
        // success toast and closes the screen.
        uploadImagesAndSubmit(null, remarksEditText.getText().toString().trim(), collectCustomContentJson(),
                selectedConclusionId, false);
    }

    private void onNextClick(View view) {
        // Without a current item or a group there is nowhere to go, and nothing is submitted.
        if (currentItem == null || itemGroup == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        // Position of the current item in the group by item id; -1 if it is not found.
        int index = indexOfItem(itemGroup, currentItem);
        // Taken for a missing item or the last one; for example, with 4 items index 3 meets 3 >=
        // 3. A changed last item is submitted with no next item and the last-item flag, so the
        // callback shows the hint instead of closing. An unchanged last item, or one not in the
        // group, only shows the hint.
        if (index == -1 || index >= itemGroup.size() - 1) {
            if (checkStatus != 2 && index == itemGroup.size() - 1 &&
                    hasUnsavedChanges()) {
                uploadImagesAndSubmit(null, remarksEditText.getText().toString().trim(), collectCustomContentJson(),
                        selectedConclusionId, true);
                return;
            }
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        SpotCheckItemEntity nextItem = itemGroup.get(index + 1);
        // Changed data is submitted first and navigation happens in submitResult's callback, so a
        // failed submit leaves the user on this item.
        if (checkStatus != 2 && hasUnsavedChanges()) {
            uploadImagesAndSubmit(nextItem, remarksEditText.getText().toString().trim(), collectCustomContentJson(),
                    selectedConclusionId, true);
            return;
        }
        // Items with children open a sub-list for result; plain items are loaded into this same
        // activity.
        if (nextItem.getHasChild()) {
            openChildItem(nextItem);
        } else {
            openItem(nextItem);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    public void bindDetail(SpotCheckDetailResult result) {
        // A missing result or a completed task shows the conclusion as plain text. The selector is
        // disabled and there are no radios or input; a null result also clears the selection.
        if (result == null || checkStatus == 2) {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionSelectLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);

            if (result == null) {
                selectedConclusionId = null;
                conclusionText.setText(null);
            } else {
                selectedConclusionId = result.getPointConclusionId();
                conclusionText.setText(result.getNameConclusion());
            }
            return;
        }

        selectedConclusionId = result.getPointConclusionId();
        String type = result.getConclusionType();
        // Type "0" picks from a dialog list and type "4" from inline radio buttons. Any other type
        // is typed into the input field, with "2" and "3" limited to decimal numbers.
        if ("0".equals(type)) {
            conclusionLayout.setEnabled(true);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionSelectLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);

            conclusionText.setText(result.getNameConclusion());
            conclusionOptions.clear();
            List<SpotCheckDetailResult.ListOptConclusionsEntity> listOpt = result.getListOptConclusions();
            if (listOpt != null && listOpt.size() > 0) {
                conclusionOptions.addAll(listOpt);
            }
        } else if ("4".equals(type)) {
            conclusionRadioGroup.setVisibility(View.VISIBLE);
            conclusionSelectLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.GONE);
            conclusionLayout.setEnabled(false);
            // Old radios are removed first because bindDetail runs again for each item loaded in
            // place.
            conclusionRadioGroup.removeAllViews();
            conclusionRadioGroup.clearCheck();
            addConclusionRadios(result.getListOptConclusions());
        } else {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionSelectLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.VISIBLE);

            // setText fires the watcher added in initEvent. The loaded typed conclusion therefore
            // replaces the point conclusion id assigned above in selectedConclusionId.
            conclusionEditText.setText(result.getNameConclusion());
            unitText.setText(result.getConclusionUnit());
            if ("2".equals(type)) {
                conclusionEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else if ("3".equals(type)) {
                conclusionEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else {
                conclusionEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    private void addConclusionRadios(List<SpotCheckDetailResult.ListOptConclusionsEntity> opts) {
        // No options means an empty radio group, so nothing can be chosen for this item.
        if (opts == null || opts.size() == 0) {
            return;
        }

        // All sizes go through ScreenUtils2 scaling; the text size is applied in pixels further
        // down.
        int padding = ScreenUtils2.getScaledSize(20);
        float textSize = ScreenUtils2.getScaledTextSize(31);
        int radioHeight = ScreenUtils2.getScaledSize(65);
        int leftMargin = ScreenUtils2.getScaledSize(39);
        int minWidth = ScreenUtils2.getScaledSize(130);

        for (int i = 0; i < opts.size(); i++) {
            SpotCheckDetailResult.ListOptConclusionsEntity opt = opts.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Option i gets id 100 + i; the third option, for example, gets 102. checkedRadioId
            // stores these ids for RadioGroup.check.
            radioButton.setId(i + 100);
            radioButton.setTag(opt.getConclusionId());
            radioButton.setText(opt.getConclusionName());
            radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Without the button drawable, only the background selector and text color show the
            // checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(padding, 0, padding, 0);
            radioButton.setMinimumWidth(minWidth);
            // Pre-checks the option matching the loaded conclusion and records its id, so a failed
            // scan later can put it back.
            radioButton.setChecked(selectedConclusionId != null && selectedConclusionId.equals(opt.getConclusionId()));
            if (radioButton.isChecked()) {
                checkedRadioId = radioButton.getId();
            }

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, radioHeight);
            radioButton.setLayoutParams(params);
            params.leftMargin = leftMargin;
            params.setMarginStart(leftMargin);

            conclusionRadioGroup.addView(radioButton);
            // A click listener is used rather than the group's change listener, so a tap on the
            // already checked button still arrives and can clear it.
            radioButton.setOnClickListener(v -> onConclusionRadioClick(v));
        }
    }

    private void onConclusionRadioClick(View view) {
        String tag = (String) view.getTag();
        // Tapping the selected option again clears it, acting as a toggle. Without a confirmed
        // mold scan, the choice waits for the scan result, and tag and view are carried into that
        // callback.
        if (GF_SpotCheckTaskDetailActivity.isScanMold()) {
            if (tag != null && tag.equals(selectedConclusionId)) {
                selectedConclusionId = null;
                checkedRadioId = -1;
                conclusionRadioGroup.clearCheck();
            } else {
                selectedConclusionId = tag;
                checkedRadioId = view.getId();
            }
        } else {
            ScanNavigator.scanMoldTag(this, scanResult -> onRadioScanResult(tag, view, scanResult));
        }
    }

    /**
     * The group has already checked the tapped button when this runs. Every failure path therefore
     * restores the previous state: no selection, or the button stored in checkedRadioId.
     */
    private void onRadioScanResult(String tag, View view, ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            if (selectedConclusionId == null) {
                conclusionRadioGroup.clearCheck();
            } else {
                conclusionRadioGroup.check(checkedRadioId);
            }
            return;
        }
        String qrCode = scanResult.getContent();
        String moldId;
        if (TextUtils.isEmpty(moldId = QrCodeParser.parseMoldId(qrCode))) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            if (selectedConclusionId == null) {
                conclusionRadioGroup.clearCheck();
            } else {
                conclusionRadioGroup.check(checkedRadioId);
            }
        } else {
            if (StringUtils.equalsWithEmptyResult(GF_SpotCheckTaskDetailActivity.getMoldId(), moldId, false)) {
                GF_SpotCheckTaskDetailActivity.setScanMoldState(true);
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
                // A successful scan applies the same toggle rule as the unscanned-free path in
                // onConclusionRadioClick.
                if (tag != null && tag.equals(selectedConclusionId)) {
                    selectedConclusionId = null;
                    checkedRadioId = -1;
                    conclusionRadioGroup.clearCheck();
                } else {
                    selectedConclusionId = tag;
                    checkedRadioId = view.getId();
                }
            } else {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
                if (selectedConclusionId == null) {
                    conclusionRadioGroup.clearCheck();
                } else {
                    conclusionRadioGroup.check(checkedRadioId);
                }
            }
        }
    }

    private void setReadOnlyMode() {
        saveButton.setVisibility(View.GONE);
        // With Save hidden, Next is the only action left and gets the primary style. Photos can be
        // neither added nor deleted.
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(Color.WHITE);

        conclusionIcon.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        conclusionText.setHint("");

        remarksEditText.setEnabled(false);
        remarksEditText.setHint("");

        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    private void showConclusionDialog() {
        // With no options loaded, tapping the conclusion row does nothing.
        if (conclusionOptions != null && conclusionOptions.size() > 0) {
            //选择后未扫码时进行扫描
            DialogUtils.showListDialogAuto(context, conclusionOptions, (pos, item) -> onConclusionDialogSelected(pos, item));
        }
    }

    private void onConclusionDialogSelected(int pos, SpotCheckDetailResult.ListOptConclusionsEntity item) {
        // Same scan gate as the radios. Without a match the dialog choice is dropped and the
        // previous conclusion text and id stay.
        if (GF_SpotCheckTaskDetailActivity.isScanMold()) {
            conclusionText.setText(item.getConclusionName());
            selectedConclusionId = item.getConclusionId();
        } else {
            ScanNavigator.scanMoldTag(this, scanResult -> onConclusionScanResult(item, scanResult));
        }
    }

    private void onConclusionScanResult(SpotCheckDetailResult.ListOptConclusionsEntity item, ScanResult scanResult) {
        // Unlike the radio path, nothing was shown as selected yet, so a cancel or mismatch needs
        // no restoring.
        if (scanResult.isCancelled()) return;
        String qrCode = scanResult.getContent();
        String moldId;
        if (TextUtils.isEmpty(moldId = QrCodeParser.parseMoldId(qrCode))) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        } else {
            if (StringUtils.equalsWithEmptyResult(GF_SpotCheckTaskDetailActivity.getMoldId(), moldId, false)) {
                GF_SpotCheckTaskDetailActivity.setScanMoldState(true);
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
                conclusionText.setText(item.getConclusionName());
                selectedConclusionId = item.getConclusionId();
            } else {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            }
        }
    }

    private void loadDetail(boolean clear) {
        // clear is true when switching items in place. On failure the previous item's content is
        // then wiped, so it is not shown under the new itemId.
        Requester.request(Api.getApi1().getMoldPointCheckItemDetails(UserUtils.getKey(), itemId))
                .netMap(response -> swapConclusionTypeOnResponse(response))
                .subscribe(new ResponseObserver<SpotCheckDetailResult>(
                        this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SpotCheckDetailResult data) {
                        super.dispose(code, data);
                        // Codes below 1 are failures; only a success code with null data shows the
                        // no-data toast here.
                        if (code < 1 || data == null) {
                            if (code >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            if (clear) {
                                detailResult = null;
                                mustInputFlag.setVisibility(View.GONE);
                                mustPicFlag.setVisibility(View.GONE);
                                checkContentText.setText(null);
                                remarksEditText.setText(null);
                                descText.setText(null);
                                bindDetail(null);
                                imageBox.removeAllImages();
                                customRootLayout.removeAllViews();
                            }
                            return;
                        }
                        // detailResult and loadedCustomJson are the baseline for
                        // hasUnsavedChanges, so loadedCustomJson must be taken after
                        // renderCustomContent has built the rows.
                        detailResult = data;
                        // The required-input and required-picture markers never show for a
                        // completed task.
                        mustInputFlag.setVisibility(checkStatus != 2 && data.isMustInput() ? View.VISIBLE : View.GONE);
                        mustPicFlag.setVisibility(checkStatus != 2 && data.isRequirePic() ? View.VISIBLE : View.GONE);
                        checkContentText.setText(data.getCheckContent());
                        remarksEditText.setText(data.getNote());
                        descText.setText(data.getDescribe());
                        bindDetail(data);
                        renderCustomContent(data.getCustomContent());
                        loadedCustomJson = collectCustomContentJson();
                        List<SpotCheckDetailResult.PicsEntity> pics = data.getPics();
                        // Cleared even when the item has no pictures, so photos from the previous
                        // item do not carry over.
                        imageBox.removeAllImages();
                        if (pics != null && pics.size() > 0) {
                            List<Uri> uriList = new ArrayList<>();
                            for (SpotCheckDetailResult.PicsEntity pic : pics) {
                                // Stored pictures are held as their storage keys parsed into Uri;
                                // hasUnsavedChanges later compares getPath against these keys.
                                uriList.add(Uri.parse(pic.getOssKey()));
                            }
                            imageBox.addImagesWithUri(uriList);
                            uploadManager.setPendingLists(imageBox.getAllImagesCustomUri());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Runs inside netMap before dispose, so bindDetail sees the result after
     * swapChooseConclusionType. Invalid responses and null data pass through unchanged.
     */
    private static Response<SpotCheckDetailResult> swapConclusionTypeOnResponse(Response response) throws Throwable {
        if (response.isValid() && response.getData() != null) {
            ((SpotCheckDetailResult) response.getData()).swapChooseConclusionType();
        }
        return response;
    }

    private void renderCustomContent(List<SpotCheckDetailResult.CustomContent> customList) {
        // 切换点检项时先清除上一项的自定义内容
        customRootLayout.removeAllViews();
        // A null or empty list leaves the container empty, which makes collectCustomContentJson
        // return null.
        if (customList == null || customList.size() == 0) {
            return;
        }
        for (SpotCheckDetailResult.CustomContent custom : customList) {
            String title = custom.getTitle();
            String value = custom.getValue();
            String type = custom.getType();

            View itemView = LayoutInflater.from(context).inflate(R.layout.item_spot_check_detail_custom, customRootLayout, true);

            ((TextView) itemView.findViewById(R.id.tv_title)).setText(title);
            ExtendEditText tvValue = itemView.findViewById(R.id.tv_value);

            // Completed tasks keep whatever input type the layout defines.
            if (checkStatus == 2) {
                tvValue.setEnabled(false);
            } else {
                // Type "1" gets plain numeric input and type "2" decimal numeric input. In a
                // completed task the field is only disabled.
                if ("1".equals(type)) {
                    tvValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if ("2".equals(type)) {
                    tvValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    tvValue.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            tvValue.setText(value);
        }

    }

    private void uploadImagesAndSubmit(SpotCheckItemEntity nextItem,
                                       String remarks, String customJson, String conclusionId, boolean showLastItemHint) {
        // Submission happens only inside the upload callback, so the request is sent after the
        // box's images have been through the batch. The arguments reach submitResult unchanged.
        delayShowPd(getString(R.string.please_wait));
        List<Uri> imagePaths = imageBox.getAllImagesCustomUri();
        uploadManager.uploadListAsync("spotCheck", (str, arrayList) -> {
            submitAfterUpload(nextItem, remarks, customJson, conclusionId, showLastItemHint, str, arrayList);
        }, imagePaths);
    }

    private void submitAfterUpload(SpotCheckItemEntity nextItem,
                                   String remarks, String customJson, String conclusionId, boolean showLastItemHint,
                                   List uriList, List uploadInfoList) {
        // The images JSON is built from the first list the upload callback passes.
        String imagesJson = UploadJsonUtils.buildUploadJson(uriList);
        submitResult(nextItem, remarks, imagesJson, customJson, conclusionId, showLastItemHint);
    }

    private void submitResult(SpotCheckItemEntity nextItem,
                              String remarks, String imagesJson, String customJson, String conclusionId, boolean showLastItemHint) {
        Requester.request(Api.getApi1()
                        .submitMoldPointCheckResult(UserUtils.getKey(), itemId, remarks, imagesJson, customJson, conclusionId))
                .subscribe(new ResponseObserver<Object>(
                        this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // The progress dialog is dismissed before the code is checked, so it also
                        // closes on failure.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        // RESULT_OK is set on every successful submit, even if the user then backs
                        // out.
                        uploadManager.restoreSucceeded();
                        setResult(RESULT_OK);
                        // A next item moves on; otherwise Next on the last item only shows the
                        // hint, and Save shows success and closes.
                        if (nextItem != null) {
                            uploadManager.cleanupAsync();
                            uploadManager = new UploadBatch();
                            if (nextItem.getHasChild()) {
                                openChildItem(nextItem);
                            } else {
                                openItem(nextItem);
                            }
                        } else if (showLastItemHint) {
                            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            closeAct();
                        }
                    }
                });
    }

    private String collectCustomContentJson() {
        // Each child of the container is one inflated custom row with a title and a value field.
        int count = customRootLayout.getChildCount();
        if (count == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < count; i++) {
            View child = customRootLayout.getChildAt(i);
            TextView titleText = child.findViewById(R.id.tv_title);
            ExtendEditText valueEdit = child.findViewById(R.id.tv_value);
            int inputType = valueEdit.getInputType();
            String type = "0";
            // The type is read back from the input type. Decimal numbers give "2", other numbers
            // "1" and anything else "0". For example, TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL
            // masks to the number class and decimal flag, giving "2".
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                if ((inputType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                    type = "2";
                } else {
                    type = "1";
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", titleText.getText().toString().trim());
                jsonObject.put("value", valueEdit.getText().toString().trim());
                jsonObject.put("type", type);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void openChildItem(SpotCheckItemEntity item) {
        Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
        intent.putExtra("title", item.getCheckContent());
        intent.putExtra("pid", item.getItemId());
        intent.putExtra("pointCheckId", recordId);
        intent.putExtra("checkStatus", checkStatus);
        // Request code 1 ties this to onActivityResult, which closes this screen when the child
        // list returns.
        startActWithIntentForResult(intent, 1);
    }

    private void openItem(SpotCheckItemEntity item) {

        // Keeps the extras in this activity's own intent matching the item now shown, instead of
        // starting a new activity.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) itemGroup);
        intent.putExtra("data", item);
        intent.putExtra("recordId", recordId);
        intent.putExtra("checkStatus", checkStatus);

        currentItem = item;
        itemId = item.getItemId();
        // true, so a failed load clears the previous item's views rather than leaving them under
        // the new item.
        loadDetail(true);

    }

    private int indexOfItem(List<SpotCheckItemEntity> list, SpotCheckItemEntity entity) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SpotCheckItemEntity temp = list.get(i);
            // The loop does not stop early, so with duplicate ids the last match wins.
            if (StringUtils.equalsWithEmptyResult(temp.getItemId(), entity.getItemId(), false)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the child list returns, this screen always closes, and it forwards RESULT_OK only
        // when the child reported it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            closeAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The batch is also cleaned up after each submit that moves on; this covers the batch in
        // use at destroy.
        uploadManager.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Picked and captured photos go straight into the box and are uploaded only on Save or on
        // a Next that finds changes.
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
    }

    private boolean hasUnsavedChanges() {
        // With no loaded detail it reports a change, so Next submits rather than skipping. Empty
        // and null compare as equal for the conclusion and the remarks.
        if (detailResult == null) {
            return true;
        }
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getPointConclusionId(), selectedConclusionId)) {
            return true;
        }
        String currentRemarks = remarksEditText.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getNote(), currentRemarks)) {
            return true;
        }
        if (!TextUtils.equals(loadedCustomJson, collectCustomContentJson())) {
            return true;
        }
        List<Uri> currentImages = imageBox.getAllImagesCustomUri();
        List<SpotCheckDetailResult.PicsEntity> originalImages = detailResult.getPics();
        int currentCount = currentImages == null ? 0 : currentImages.size();
        int originalCount = originalImages == null ? 0 : originalImages.size();
        // Count is checked first: with 2 pictures loaded and 1 added, 3 differs from 2, so it is a
        // change.
        if (currentCount != originalCount) {
            return true;
        }
        if (currentImages != null && originalImages != null) {
            for (int index = 0; index < currentCount; index++) {
                Uri currentImage = currentImages.get(index);
                // Any image carrying an Android Uri counts as a change. Others are matched by
                // position against the loaded storage keys, so reordering also counts.
                if (currentImage.getAndroidUri() != null) {
                    return true;
                }
                SpotCheckDetailResult.PicsEntity originalImage = originalImages.get(index);
                if (!StringUtils.equalsTreatingEmptyAsEqual(currentImage.getPath(), originalImage.getOssKey())) {
                    return true;
                }
            }
        }
        return false;
    }

}
