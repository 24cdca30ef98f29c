/*
 * Shows one mold maintenance item at a time, loads its detail from the server and lets the user
 * record a conclusion, a remark and photos. Data enters through the launching intent (current
 * item, its sibling group, status) and goes through loadDetail into the views; it leaves through
 * uploadAndSubmit, which uploads images with an UploadBatch, and then submitResult, which posts
 * the result and opens the next item or its children. Status 2 makes the page read-only. Choosing
 * a conclusion first needs a scan of the mold label matching the mold id held statically by
 * GF_MoldMaintenanceInfoActivity; after one match, its shared scanned flag lets later choices skip
 * the scan.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemDetailEntity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextChangedAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 模具保养项目详情页面
 *
 */
public class GF_MoldMaintenanceItemDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView spotCheckItemText;
    //点检结论
    private TextView conclusionText;
    private ExtendEditText remarksEdit;
    private ZzImageBox imageBox;
    private RelativeLayout conclusionLayout;
    private TextView descText;
    private ImageView conclusionIcon;

    //结论选项
    private LinearLayout conclusionContainer;
    //结论单选按钮
    private RadioGroup conclusionRadioGroup;
    //输入布局
    private LinearLayout conclusionInputLayout;
    private ExtendEditText conclusionEdit;
    private TextView unitText;
    private Button saveButton;
    private Button nextButton;
    //必填标志
    private TextView mustInputFlag;
    private TextView requirePicFlag;

    /**
     * Item now shown; its position in itemGroup decides what the next button does.
     */
    private MaintenanceItemEntity currentItem;
    /**
     * Sibling items shown in order; the next button walks this list by index.
     */
    private List<MaintenanceItemEntity> itemGroup;
    private String itemId;
    private String maintenanceNodeId;
    private String maintenanceId;

    /**
     * Read from the intent; the value 2 hides saving and disables editing (see disableEditing and
     * initEvent).
     */
    private int status;

    /**
     * Uploads the images of the item on screen; after a save that moves to another item,
     * submitResult replaces it with a fresh batch.
     */
    private UploadBatch uploader;
    /**
     * Conclusion sent to the server. For list and radio types it holds an option id, but for typed
     * input the text watcher overwrites it with the typed text.
     */
    private String selectedConclusionId;
    /**
     * Last detail loaded, used by hasChanges as the baseline. It is null before the first load and
     * after a failed reload that clears the page.
     */
    private MaintenanceItemDetailEntity detailEntity;

    /**
     * View id of the radio button last confirmed, -1 when none; used to restore the radio group
     * when a scan is cancelled or does not match.
     */
    private int checkedViewId;
    /**
     * Options for the list dialog, refilled on every load of a type "0" conclusion.
     */
    private List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> conclusions;

    /**
     * With no detail, or in read-only status, only the plain text row is shown and cannot be
     * tapped. Otherwise the conclusion type picks the widget: "0" opens a tappable row backed by
     * the option dialog, "4" builds radio buttons, and any other type shows a free input field.
     * selectedConclusionId is set before addConclusionButtons runs, because that method reads it
     * to pre-check the saved option.
     */
    public void showConclusion(MaintenanceItemDetailEntity detail) {
        if (detail == null || status == 2) {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionContainer.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);
            if (detail == null) {
                selectedConclusionId = null;
                conclusionText.setText(null);
            } else {
                selectedConclusionId = detail.getPointConclusionId();
                conclusionText.setText(detail.getNameConclusion());
            }
        } else {
            selectedConclusionId = detail.getPointConclusionId();
            String conclusionType = detail.getConclusionType();
            if ("0".equals(conclusionType)) {
                conclusionLayout.setEnabled(true);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.VISIBLE);
                conclusionInputLayout.setVisibility(View.GONE);
                //选择框
                conclusionText.setText(detail.getNameConclusion());
                // Cleared before refilling, so options from a previous item do not pile up in the
                // dialog.
                conclusions.clear();
                List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> listOptConclusions =
                        detail.getListOptConclusions();
                if (listOptConclusions != null && listOptConclusions.size() > 0) {
                    conclusions.addAll(listOptConclusions);
                }
            } else if ("4".equals(conclusionType)) {
                //单选框
                conclusionRadioGroup.setVisibility(View.VISIBLE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.GONE);
                conclusionLayout.setEnabled(false);
                //防止重复添加
                conclusionRadioGroup.removeAllViews();
                conclusionRadioGroup.clearCheck();
                addConclusionButtons(detail.getListOptConclusions());
            } else {
                //输入框
                conclusionLayout.setEnabled(false);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.VISIBLE);
                // With the watcher from initEvent attached, this setText also runs
                // afterTextChanged, so selectedConclusionId ends up holding the shown text rather
                // than the point conclusion id.
                conclusionEdit.setText(detail.getNameConclusion());

                unitText.setText(detail.getConclusionUnit());
                // An empty unit hides the unit label instead of leaving a blank gap.
                unitText.setVisibility(TextUtils.isEmpty(detail.getConclusionUnit()) ? View.GONE : View.VISIBLE);

                //type为2或3为数值，可以输入小数点
                if ("2".equals(conclusionType) ||
                        "3".equals(conclusionType)) {
                    // Types "2" and "3" get a numeric keyboard that allows a decimal point; every
                    // other input type gets plain text.
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        }
    }

    /**
     * 保存点检结果
     */
    private void submitResult(MaintenanceItemEntity currentItem, String remark, String uploadJson, String selectedConclusionId,
                              boolean syncNext) {
        // The currentItem parameter hides the field: it is the item to move to after saving, or
        // null when the page should stay on the last item or close. A resultCode below 1 ends the
        // call with no navigation, so the user stays on the unsaved item.
        Requester.request(Api.getApi1().submitMoldProtectResult(UserUtils.getKey(), itemId, remark, uploadJson, selectedConclusionId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object data) {
                        super.dispose(resultCode, data);
                        cancelDelayShowPd();
                        //服务器判定无异常
                        if (resultCode < 1) {
                            return;
                        }
                        // Runs only after the server accepted the save, so the batch is marked as
                        // done only for results that were stored.
                        uploader.restoreSucceeded();
                        setResult(Activity.RESULT_OK);
                        if (currentItem != null) {
                            // The old batch is cleaned up and replaced before moving on, so the
                            // next item's images are not mixed with this one's.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            if (currentItem.isHasChild()) {
                                openChildItems(currentItem);
                            } else {
                                showItem(currentItem);
                            }
                        } else {
                            //最后一项
                            if (syncNext) {
                                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.save_success));
                                closeAct();
                            }
                        }
                    }
                });
    }

    /**
     * clearOnEmpty is false for the first load, so a failure leaves the empty layout as is.
     * showItem passes true so that values left from the previous item are wiped when the new one
     * fails to load. The netMap step runs swapConclusionType on the raw response before dispose
     * sees the entity.
     */
    private void loadDetail(boolean clearOnEmpty) {
        Requester.request(Api.getApi1().getMoldProtectItemDetails(UserUtils.getKey(), itemId))
                .netMap(GF_MoldMaintenanceItemDetailActivity::swapConclusionType).subscribe(new ResponseObserver<MaintenanceItemDetailEntity>(this
                , getString(R.string.response_error)) {
            @Override
            public void dispose(int resultCode, @Nullable MaintenanceItemDetailEntity data) {
                super.dispose(resultCode, data);
                if (resultCode < 1 || data == null) {
                    if (resultCode >= 1) {
                        // A toast appears only when the server answered normally but sent no data;
                        // failed calls leave their messages to the observer.
                        ToastUtils.showNormalToast(getString(R.string.no_data_text));
                    }
                    if (!clearOnEmpty) {
                        return;
                    }

                    detailEntity = null;
                    //必填项标志
                    mustInputFlag.setVisibility(View.GONE);
                    requirePicFlag.setVisibility(View.GONE);
                    spotCheckItemText.setText(null);
                    remarksEdit.setText(null);
                    descText.setText(null);
                    showConclusion(null);
                    imageBox.removeAllImages();
                    return;
                }
                detailEntity = data;

                //必填项标志
                mustInputFlag.setVisibility(status != 2 && data.isMustInput() ?
                        View.VISIBLE : View.GONE);

                requirePicFlag.setVisibility(status != 2 && data.isRequirePic() ?
                        View.VISIBLE : View.GONE);

                spotCheckItemText.setText(data.getCheckContent());
                //备注输入框
                remarksEdit.setText(data.getNote());
                descText.setText(data.getDescribe());

                showConclusion(data);

                List<MaintenanceItemDetailEntity.PicsEntity> pics = data.getPics();
                //清除之前的图片
                imageBox.removeAllImages();
                if (pics != null && pics.size() > 0) {
                    List<Uri> list = new ArrayList<>();
                    for (MaintenanceItemDetailEntity.PicsEntity pic : pics) {
                        // Each stored picture is shown through a Uri parsed from its OSS key;
                        // hasChanges later compares these paths with the original keys.
                        Uri uri = Uri.parse(pic.getOssKey());
                        list.add(uri);
                    }
                    imageBox.addImagesWithUri(list);
                    // Gives the uploader the box's list right after the server images load, before
                    // the user adds or removes any.
                    uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 禁止对视图的编辑
     */
    private void disableEditing() {
        // Save is hidden and next gets the filled blue style as the only action left. The
        // conclusion row, remarks and image box stop taking input, and the hints are cleared so
        // empty fields show nothing.
        saveButton.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(Color.WHITE);

        conclusionIcon.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        conclusionText.setHint("");

        remarksEdit.setEnabled(false);
        remarksEdit.setHint("");

        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    private void showConclusionDialog() {
        // Does nothing when the item has no options, so tapping the row of such an item has no
        // effect.
        if (conclusions != null && conclusions.size() > 0) {
            DialogUtils.showListDialogAuto(context, conclusions, this::onConclusionSelected);
        }
    }

    /**
     * Starts a delayed progress indicator. Both outcomes of the upload cancel it: onImagesUploaded
     * on an upload error, and submitResult after the server replies. The whole current image list
     * is handed to the uploader, which calls back with the resulting URIs and any failed uploads.
     */
    private void uploadAndSubmit(MaintenanceItemEntity currentItem, String remark, String selectedConclusionId, boolean syncToNext) {
        delayShowPd(getString(R.string.please_wait));

        //上传图片后提交
        List<Uri> originList = imageBox.getAllImagesCustomUri();
        uploader.uploadListAsync("maintenance", (uris, errUploads) -> onImagesUploaded(currentItem, remark,
                selectedConclusionId, syncToNext, uris, errUploads), originList);
    }

    /**
     * 选择图片回调
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // Photos picked from the gallery and taken with the camera both go straight into the image
        // box.
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
    }

    /**
     * 拍照完成回调
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openChildItems. When the child list returns, an OK result is
        // passed up to this page's caller and this page closes, whatever the child returned.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            closeAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the batch of the item still on screen; earlier batches were cleaned up when
        // submitResult replaced them.
        uploader.cleanupAsync();
    }

    /**
     * Compares item ids and keeps the last match, so with duplicate ids at indexes 1 and 3 it
     * returns 3. It returns -1 when nothing matches.
     */
    private int indexOfItem(List<MaintenanceItemEntity> itemEntities, MaintenanceItemEntity currentItem) {
        //循环找到最后一个匹配的下标
        int pos = -1;
        for (int i = 0; i < itemEntities.size(); i++) {
            if (StringUtils.equalsWithEmptyResult(itemEntities.get(i).getItemId(),
                    currentItem.getItemId(), false)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * With no baseline it reports a change, so an item whose detail failed to load is always
     * submitted. Otherwise it compares the conclusion, the trimmed note, the image count, and then
     * each image by index. Any local image (one with an Android Uri) counts as a change. A remote
     * image differs if its path is not the original OSS key at the same index. For example, two
     * server images swapped in order count as a change even though the count stays two.
     */
    private boolean hasChanges() {
        if (detailEntity == null) {
            return true;
        }

        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getPointConclusionId(), selectedConclusionId)) {
            return true;
        }

        String note = remarksEdit.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getNote(), note)) {
            return true;
        }

        List<Uri> selectedImageList = imageBox.getAllImagesCustomUri();
        List<MaintenanceItemDetailEntity.PicsEntity> originalImageList = detailEntity.getPics();
        int selectedImageLen = selectedImageList == null ? 0 : selectedImageList.size();
        int originalImageLen = originalImageList == null ? 0 : originalImageList.size();

        //所有图片发生变化的话，一般都是长度变不同
        if (selectedImageLen != originalImageLen) {
            return true;
        }

        if (selectedImageList != null && originalImageList != null) {
            for (int i = 0; i < selectedImageLen; i++) {
                Uri imageUri = selectedImageList.get(i);
                //选择的图片是本地图片
                if (imageUri.getAndroidUri() != null) {
                    return true;
                }
                MaintenanceItemDetailEntity.PicsEntity localUri = originalImageList.get(i);
                //遍历发现只要有一个图片是不同的，就返回true
                if (!StringUtils.equalsTreatingEmptyAsEqual(imageUri.getPath(), localUri.getOssKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * By the time this runs, the tapped radio button is already checked. So a cancel, an
     * unreadable code or a different mold puts the group back: no check when nothing was chosen,
     * otherwise the last confirmed button. Only a matching mold sets the shared scanned flag and
     * applies the same select-or-toggle-off rule as onConclusionButtonClick.
     */
    private void onConclusionScanResult(String checkConclusionId, View v, ScanResult result) {
        if (result.isCancelled()) {
            if (selectedConclusionId == null) {
                conclusionRadioGroup.clearCheck();
            } else {
                conclusionRadioGroup.check(checkedViewId);
            }
            return;
        }

        String model = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(model)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            if (selectedConclusionId == null) {
                conclusionRadioGroup.clearCheck();
            } else {
                conclusionRadioGroup.check(checkedViewId);
            }
            return;
        }

        if (StringUtils.equalsWithEmptyResult(GF_MoldMaintenanceInfoActivity.getProtectMoldId(), model, false)) {
            GF_MoldMaintenanceInfoActivity.setScanned(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));

            //为null或选中不同的情况
            if (checkConclusionId == null || !checkConclusionId.equals(selectedConclusionId)) {
                //选择选项
                selectedConclusionId = checkConclusionId;
                checkedViewId = v.getId();
            } else {
                //选中相同的情况取消选择
                selectedConclusionId = null;
                checkedViewId = -1;
                conclusionRadioGroup.clearCheck();
            }
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            if (selectedConclusionId == null) {
                conclusionRadioGroup.clearCheck();
            } else {
                conclusionRadioGroup.check(checkedViewId);
            }
        }
    }

    /**
     * Leaves invalid responses and null data unchanged. Otherwise it calls
     * swapChooseConclusionType on the detail in place and returns the same response object.
     */
    private static Response swapConclusionType(Response response) throws Throwable {
        if (!response.isValid() || response.getData() == null) {
            return response;
        }

        MaintenanceItemDetailEntity detail = (MaintenanceItemDetailEntity) response.getData();
        detail.swapChooseConclusionType();
        return response;
    }

    /**
     * Applies the option picked from the dialog only after the scanned label matches the mold; a
     * cancel leaves the text and selection untouched without a toast.
     */
    private void onOptionScanResult(MaintenanceItemDetailEntity.ListOptConclusionsEntity daoModels,
                                    ScanResult result) {
        if (result.isCancelled()) {
            return;
        }

        String model = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(model)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            return;
        }

        if (StringUtils.equalsWithEmptyResult(GF_MoldMaintenanceInfoActivity.getProtectMoldId(), model, false)) {
            GF_MoldMaintenanceInfoActivity.setScanned(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            conclusionText.setText(daoModels.getConclusionName());
            selectedConclusionId = daoModels.getConclusionId();
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        }
    }

    /**
     * 单选结论点击，未扫码时先扫描模具二维码
     */
    private void onConclusionButtonClick(View v) {
        // The button tag holds the option's conclusion id. Tapping the already selected option
        // clears the group and the selection, so a choice can be undone. Without an earlier
        // matching scan, the choice waits for the scan result instead.
        String checkConclusionId = (String) v.getTag();
        if (GF_MoldMaintenanceInfoActivity.isScanned()) {
            if (checkConclusionId == null || !checkConclusionId.equals(selectedConclusionId)) {
                //选择选项
                selectedConclusionId = checkConclusionId;
                checkedViewId = v.getId();
            } else {
                //选中相同的情况取消选择
                selectedConclusionId = null;
                checkedViewId = -1;
                conclusionRadioGroup.clearCheck();
            }
        } else {
            ScanNavigator.scanMoldLabel(this, result -> onConclusionScanResult(checkConclusionId, v, result));
        }
    }

    private void addConclusionButtons(
            List<MaintenanceItemDetailEntity.ListOptConclusionsEntity> optConclusions) {
        // A null or empty option list leaves the group empty.
        if (optConclusions == null || optConclusions.size() == 0) {
            return;
        }
        // Sizes are converted to pixels once, outside the loop, and reused for every button.
        int dp20 = ScreenUtils2.dpToPx(20);
        float sp31 = ScreenUtils2.spToPx(31.0F);
        int dp65 = ScreenUtils2.dpToPx(65);
        int dp39 = ScreenUtils2.dpToPx(39);
        int dp130 = ScreenUtils2.dpToPx(130);

        for (int i = 0; i < optConclusions.size(); i++) {
            MaintenanceItemDetailEntity.ListOptConclusionsEntity optConclusionsEntity =
                    optConclusions.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Ids start at 100, so options at index 0 and 2 get ids 100 and 102. checkedViewId
            // stores these ids to re-check a button later.
            radioButton.setId(i+100);
            radioButton.setTag(optConclusionsEntity.getConclusionId());
            radioButton.setText(optConclusionsEntity.getConclusionName());
            radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp31);
            radioButton.setPadding(dp20, 0, dp20, 0);
            radioButton.setMinimumWidth(dp130);

            // Pre-checks the button whose id equals selectedConclusionId and records its view id,
            // so an aborted scan can later restore it.
            boolean checked = selectedConclusionId != null && selectedConclusionId.equals(optConclusionsEntity.getConclusionId());
            radioButton.setChecked(checked);
            if (checked) {
                checkedViewId = radioButton.getId();
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp65);
            radioButton.setLayoutParams(params);
            // Both the left and the start margin are set, so spacing holds in left-to-right and
            // right-to-left layouts.
            params.leftMargin = dp39;
            params.setMarginStart(dp39);

            conclusionRadioGroup.addView(radioButton);
            // A click listener is used, not the group's change listener, so tapping a checked
            // button reaches onConclusionButtonClick and can clear it.
            radioButton.setOnClickListener(this::onConclusionButtonClick);
        }
    }

    /**
     * Child items open in the item list screen with request code 1; onActivityResult then closes
     * this page when that screen returns.
     */
    private void openChildItems(MaintenanceItemEntity data) {
        Intent intent = new Intent(context, GF_MoldMaintenanceItemActivity.class);
        intent.putExtra("title", data.getCheckContent());
        intent.putExtra("parentId", data.getItemId());
        intent.putExtra("maintenanceNodeId", maintenanceNodeId);
        intent.putExtra("maintenanceStatus", status);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Rewrites the activity's intent extras to match the newly shown item. currentItem and itemId
     * are updated before loadDetail because the request reads the itemId field.
     */
    private void showItem(MaintenanceItemEntity data) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends MaintenanceItemEntity>) itemGroup);
        intent.putExtra("data", data);
        intent.putExtra("status", status);
        intent.putExtra("maintenanceNodeId", maintenanceNodeId);

        this.currentItem = data;
        this.itemId = data.getItemId();
        //重新请求
        loadDetail(true);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onNextClick(View v) {
        // Without a current item or a group there is nothing to step to, so the user only gets the
        // last-item hint.
        if (currentItem == null || itemGroup == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        int i = indexOfItem(itemGroup, currentItem);
        // Not found or already last: an editable page with changes on the last item is saved with
        // a null target, which keeps the page open with the hint. For example, in a group of
        // three, index 2 takes this branch and index 1 moves to index 2.
        if (i == -1 || i >= itemGroup.size() - 1) {
            if (status != 2 && i == itemGroup.size() - 1 && hasChanges()) {
                uploadAndSubmit(null, remarksEdit.getText().toString().trim(), selectedConclusionId, true);
            } else {
                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            }
        } else {
            //获取下一个
            MaintenanceItemEntity previewItem = itemGroup.get(i + 1);
            //同步
            if (status == 2 || !hasChanges()) {
                if (previewItem.isHasChild()) {
                    openChildItems(previewItem);
                } else {
                    showItem(previewItem);
                }
            } else {
                uploadAndSubmit(previewItem, remarksEdit.getText().toString().trim(), selectedConclusionId, true);
            }
        }
    }

    /**
     * A null target with syncNext false makes submitResult close the page after a successful save.
     */
    private void onSaveClick(View v) {
        uploadAndSubmit(null, remarksEdit.getText().toString().trim(), selectedConclusionId, false);
    }

    private void onConclusionClick(View v) {
        showConclusionDialog();
    }

    /**
     * On a matching scan, focuses the input and puts the cursor at the end of its current text so
     * typing continues after it.
     */
    private void onInputScanResult(ScanResult result) {
        if (result.isCancelled()) {
            return;
        }

        String model = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(model)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            return;
        }

        if (StringUtils.equalsWithEmptyResult(GF_MoldMaintenanceInfoActivity.getProtectMoldId(), model, false)) {
            GF_MoldMaintenanceInfoActivity.setScanned(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            conclusionEdit.requestFocus();
            String text = conclusionEdit.getText().toString();
            conclusionEdit.setSelection(text.length());
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        }
    }

    /**
     * The input layout is clickable only while the field is disabled before the first scan, so
     * tapping it starts the label scan.
     */
    private void onInputLayoutClick(View v) {
        ScanNavigator.scanMoldLabel(this, result -> onInputScanResult(result));
    }

    /**
     * Only unlocks the field; nothing here locks it again if the shared state later reports no
     * scan.
     */
    private void onScanStateChanged(GF_MoldMaintenanceInfoActivity.ScanState scanState) {
        if (scanState.isScanned()) {
            conclusionInputLayout.setClickable(false);
            conclusionEdit.setEnabled(true);
        }
    }

    /**
     * After a matching scan the pick applies at once; otherwise the scan decides through
     * onOptionScanResult.
     */
    private void onConclusionSelected(int pos, MaintenanceItemDetailEntity.ListOptConclusionsEntity daoModels) {
        if (GF_MoldMaintenanceInfoActivity.isScanned()) {
            conclusionText.setText(daoModels.getConclusionName());
            selectedConclusionId = daoModels.getConclusionId();
        } else {
            ScanNavigator.scanMoldLabel(this, result -> onOptionScanResult(daoModels, result));
        }
    }

    /**
     * Any failed upload stops the save and shows the save-failed toast, so no partial image set is
     * sent. Otherwise every returned URI is turned into one JSON string for the request.
     */
    private void onImagesUploaded(MaintenanceItemEntity data, String remark, String selectedConclusionId,
                                  boolean syncNext, List allNewList, List errUploads) {
        if (errUploads != null && !errUploads.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String uploadJson = UploadJsonUtils.buildUploadJson(allNewList);
        submitResult(data, remark, uploadJson, selectedConclusionId, syncNext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_maintenance_item_detail;
    }

    /**
     * Reads the item, its group, status and node id from the intent; itemId stays null when no
     * item was passed. The first load uses clearOnEmpty false.
     */
    @Override
    public void initData() {
        currentItem = getIntent().getParcelableExtra("data");
        itemGroup = getIntent().getParcelableArrayListExtra("groupData");
        status = getIntent().getIntExtra("status", 0);
        maintenanceNodeId = getIntent().getStringExtra("maintenanceNodeId");
        itemId = currentItem == null ? null : currentItem.getItemId();

        maintenanceId = getIntent().getStringExtra("maintenanceId");

        uploader = new UploadBatch();
        conclusions = new ArrayList<>();

        //初始化数据
        loadDetail(false);
    }

    /**
     * Next is wired in every mode. Save, the conclusion row, the input scan and the text watchers
     * are wired only when status is not 2.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                //选择相册图片
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int pos, Uri uri) {
                // Removes the image at pos from the box.
                imageBox.removeImage(pos);
            }

            @Override
            public void onImageTappedWithView(int pos, Uri uri, ImageView imgView) {
                //预览图片
                ImagePreviewBuilder.fromActivity(GF_MoldMaintenanceItemDetailActivity.this).
                        setImageList(imageBox.getAllImagesCustomUri()).setPosition(pos).showFromView(imageBox);
            }
        });

        nextButton.setOnClickListener(this::onNextClick);

        if (status == 2) {
            disableEditing();
        } else {
            saveButton.setOnClickListener(this::onSaveClick);

            conclusionLayout.setOnClickListener(this::onConclusionClick);

            //特殊输入框
            conclusionInputLayout.setOnClickListener(this::onInputLayoutClick);

            conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    selectedConclusionId = s.toString();
                }
            });

            remarksEdit.addTextChangedListener(new TextChangedAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Posted so the line count is read after the new text is laid out. A single
                    // line is aligned to the end, and more lines fall back to the default
                    // horizontal alignment.
                    remarksEdit.post(() -> {
                        //多行显示，控制上下
                        if (remarksEdit.getLineCount() <= 1) {
                            remarksEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        } else {
                            remarksEdit.setGravity(Gravity.CENTER_VERTICAL);
                        }
                    });
                }
            });

            // The input stays disabled with its layout clickable until the shared scan state
            // reports a scan; observing with this activity as lifecycle owner ties the
            // subscription to this page.
            conclusionInputLayout.setClickable(true);
            conclusionEdit.setEnabled(false);
            GF_MoldMaintenanceInfoActivity.getStateLiveData().observe(GF_MoldMaintenanceItemDetailActivity.this,
                    this::onScanStateChanged);
        }
    }

    /**
     * Binds the views from the layout and sets the page title; initData and initEvent rely on
     * these fields being set.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        spotCheckItemText = findViewById(R.id.tv_spot_check_item);
        conclusionText = findViewById(R.id.tv_conclusion);
        remarksEdit = findViewById(R.id.et_remarks);
        imageBox = findViewById(R.id.image_box);
        conclusionLayout = findViewById(R.id.rl_conclusion);

        descText = findViewById(R.id.tv_desc);

        conclusionIcon = findViewById(R.id.iv_conclusion);
        conclusionContainer = findViewById(R.id.ll_conclusion);
        //单选按钮
        conclusionRadioGroup = findViewById(R.id.rg_conclusion);

        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEdit = findViewById(R.id.et_conclusion);
        unitText = findViewById(R.id.tv_unit);

        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);

        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        requirePicFlag = findViewById(R.id.tv_require_pic);

        //标题
        titleBar.getTvTitle().setText(getString(R.string.mold_maintenance_item_detail_label));
    }
}
