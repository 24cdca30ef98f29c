/*
 * Shows one spot-check item of a device and saves its result. loadDetail fetches the item, and
 * applyDetailResult chooses one of three conclusion modes (dropdown, radio buttons or free input);
 * the code also builds rows for custom fields and fills the photo box. Before a conclusion can be
 * picked or typed, the user must scan a QR code whose machine id matches the device held by
 * GF_SpotCheckTaskDetailActivity, and that scanned flag is shared through its static state. Save
 * and Next both go through uploadThenSubmit, which uploads the photos first and then calls
 * submitResult. Next then opens the following item, either in place or in a child-list screen.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckDetailResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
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

import app.image.ImagePreviewBuilder;

/**
 * 设备点检 - 检查项目详情
 * <p>
 * 展示某个检查项的详细信息：检查内容、点检结论（含扫码验证）、备注文本、自定义内容项、 描述信息及照片。
 * 支持图片上传、扫码确认结论、以及跳转到子项或下一项的导航。
 */
public class GF_SpotCheckItemDetailActivity extends BaseOrientationActivity {

    /* ===================== Fields ===================== */

    private TitleBar titleBar;

    /** 检查项内容展示 */
    private TextView checkContentText;
    /** 点检结论展示（下拉模式） */
    private TextView conclusionText;
    /** 备注输入框 */
    private ExtendEditText remarksEdit;
    /** 自定义内容项根布局 */
    private LinearLayout customRoot;
    /** 图片选择器（最多 8 张） */
    private ZzImageBox imageBox;
    /** 照片上传工具 */
    private UploadBatch uploader;
    /** 结论选择行 */
    private RelativeLayout conclusionLayout;
    /** 检查项描述（点检内容 describe 字段） */
    private TextView descText;
    /** 点检结论的下箭头 */
    private ImageView conclusionIcon;
    /** 下拉框 */
    private LinearLayout conclusionContainer;
    /** 点检结论为单选 */
    private RadioGroup conclusionGroup;
    /** 点检结论为编辑框 */
    private LinearLayout conclusionInputLayout;
    /** 点检结论为编辑框时记录值的输入框 */
    private ExtendEditText conclusionInput;
    /** 点检单位 */
    private TextView unitText;
    /** 保存按钮 */
    private Button saveButton;
    /** 提交并进入下一项按钮 */
    private Button nextButton;
    /** 必输标记 */
    private TextView mustInputFlag;
    /** 必拍照标记 */
    private TextView mustPicFlag;

    /** 同组检查项列表（用于前后项导航） */
    private List<SpotCheckItemEntity> itemList;
    /** 点检结论可选项列表（下拉模式下） */
    private List<SpotCheckDetailResult.ListOptConclusionsEntity> conclusions;
    /** 点检结论 ID */
    private String conclusionId;
    /** 点检结论单选选中的 Id */
    private int checkedRadioId;
    /** 记录 ID */
    private String recordId;
    /** 当前项目 ID */
    private String currentItemId;
    /** 当前检查项实体 */
    private SpotCheckItemEntity currentItem;
    /** 从接口加载的完整详情 */
    private SpotCheckDetailResult detailResult;
    /** 加载时的自定义内容 */
    private String loadedCustomJson;
    /** 点检状态，2 为已完成（只读） */
    private int checkStatus;

    /* ===================== Conclusion Selection ===================== */

    /**
     * 对选中的点检结论进行码号匹配验证
     *
     * @param entity 选中的结论
     * @param result 扫码结果，取消扫码则直接返回
     */
    private void onScanConclusion(SpotCheckDetailResult.ListOptConclusionsEntity entity, ScanResult result) {
        // A cancelled scan returns at once, so the conclusion text and conclusionId stay as they
        // were.
        if (result.isCancelled()) {
            return;
        }

        // An unreadable code and a code without a machine id are treated the same way: both show
        // the non-conformance toast and apply nothing.
        ScanDeviceEntity device = QrCodeParser.parseMachineEntity(result.getContent());
        String machineId = (device == null) ? null : device.getMachineId();

        if (TextUtils.isEmpty(machineId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }

        // On a match the shared scanned flag is set. From then on onConclusionSelected and
        // onRadioClicked apply choices directly without opening the scanner again.
        String currentDeviceId = GF_SpotCheckTaskDetailActivity.getCurrentDeviceId();
        if (StringUtils.equalsWithEmptyResult(currentDeviceId, machineId, false)) {
            GF_SpotCheckTaskDetailActivity.setScannedState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            conclusionText.setText(entity.getConclusionName());
            conclusionId = entity.getConclusionId();
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }
    }

    /**
     * 下拉场景：用户从对话框选择某个结论后的回调
     *
     * @param position 选中索引
     * @param entity   选中的结论实体
     */
    private void onConclusionSelected(int position, SpotCheckDetailResult.ListOptConclusionsEntity entity) {
        // Once the device has been scanned, the picked entity is applied at once. Otherwise it is
        // applied only inside onScanConclusion, and only if the scanned machine matches.
        if (GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
            conclusionText.setText(entity.getConclusionName());
            conclusionId = entity.getConclusionId();
        } else {
            ScanNavigator.scanMachineOrDevice(this, result -> onScanConclusion(entity, result));
        }
    }

    /**
     * 照片上传完成后，组装并提交点检结果
     *
     * @param nextItem   下一跳目标（可能为 null）
     * @param remarks    备注文本
     * @param customJson 自定义项 JSON
     * @param resultId   结论 ID
     * @param isJump     是否为跳转至下一项
     * @param response   上传回调返回的图片列表，用于生成提交的图片 JSON
     * @param isSuccess  上传回调返回的第二个列表（未使用）
     */
    private void submitAfterUpload(SpotCheckItemEntity nextItem, String remarks, String customJson,
                                    String resultId, boolean isJump, List response, List isSuccess) {
        // Runs as the upload callback, so submission always comes after the photo upload has
        // finished. The uploaded list is turned into the image JSON that is sent as imgList.
        String url = UploadJsonUtils.buildUploadJson(response);
        submitResult(nextItem, remarks, url, customJson, resultId, isJump);
    }

    /**
     * 动态创建自定义内容项视图
     * <p>
     * type=1 → 整数输入，type=2 → 数字输入（Decimal 输入法），type=其他 或 0 → 普通文本输入。
     * 若检查状态为已完成（2），则所有输入框设为只读。
     *
     * @param customContent 自定义项数据列表
     */
    private void addCustomItems(List<SpotCheckDetailResult.CustomContent> customContent) {
        // Old rows are removed first because openItemDetail reloads a different item in the same
        // activity. Without this, the rows of each item would pile up.
        customRoot.removeAllViews();
        if (customContent == null || customContent.size() == 0) {
            return;
        }

        for (SpotCheckDetailResult.CustomContent content : customContent) {
            String title = content.getTitle();
            String value = content.getValue();
            String type = content.getType();

            LayoutInflater inflater = LayoutInflater.from(context);
            // With attachToRoot true, inflate returns the root and not the new row, so the row is
            // read back as the last child.
            inflater.inflate(R.layout.item_spot_check_detail_custom, customRoot, true);
            // 取刚添加到根布局中的自定义项
            View customView = customRoot.getChildAt(customRoot.getChildCount() - 1);
            TextView titleView = customView.findViewById(R.id.tv_title);
            titleView.setText(title);

            ExtendEditText customValueEdit = customView.findViewById(R.id.tv_value);
            // A finished check disables the field and keeps the layout's input type. Type "1"
            // allows whole numbers only, type "2" allows decimals, and any other value gives plain
            // text.
            if (checkStatus == 2) {
                customValueEdit.setEnabled(false);
            } else if ("1".equals(type)) {
                customValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("2".equals(type)) {
                customValueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else {
                customValueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The value is set after the input type so that the text is shown under the keyboard
            // rules that are already in place.
            customValueEdit.setText(value);
        }
    }

    /**
     * Runs as a netMap step before dispose. Invalid responses and responses without data pass
     * through unchanged. Otherwise swapChooseConclusionType changes the data in place, so dispose
     * sees the adjusted conclusion type.
     */
    private static Response<SpotCheckDetailResult> applyConclusionType(Response response) throws Throwable {
        if (!response.isValid() || response.getData() == null) {
            return response;
        }
        ((SpotCheckDetailResult) response.getData()).swapChooseConclusionType();
        return response;
    }

    /* ===================== Detail Loading ===================== */

    private void loadDetail(boolean reset) {
        // reset is false on the first load from initData and true when openItemDetail switches
        // items in place. When reset is true, a failed load clears the previous item's fields so
        // they are not shown as the new item's data.
        Requester.request(Api.getApi1().getPointCheckItemDetails(UserUtils.getKey(), currentItemId))
                .netMap(GF_SpotCheckItemDetailActivity::applyConclusionType)
                .subscribe(new ResponseObserver<SpotCheckDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SpotCheckDetailResult data) {
                        super.dispose(code, data);

                        // A code below 1 counts as failure. A code of 1 or more with null data
                        // shows the no-data toast, and then both cases go to the reset branch.
                        if (code < 1 || data == null) {
                            if (code >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }

                            if (reset) {
                                detailResult = null;

                                mustInputFlag.setVisibility(View.GONE);
                                mustPicFlag.setVisibility(View.GONE);
                                checkContentText.setText(null);
                                remarksEdit.setText(null);
                                descText.setText(null);

                                applyDetailResult(null);
                                imageBox.removeAllImages();
                                customRoot.removeAllViews();
                            }
                        } else {
                            detailResult = data;

                            // The required-input and required-photo markers are shown only while
                            // the check is editable. They stay hidden when checkStatus is 2.
                            mustInputFlag.setVisibility(checkStatus != 2 && data.isMustInput() ? View.VISIBLE : View.GONE);
                            mustPicFlag.setVisibility(checkStatus != 2 && data.isRequirePic() ? View.VISIBLE : View.GONE);
                            checkContentText.setText(data.getCheckContent());
                            remarksEdit.setText(data.getNote());
                            descText.setText(data.getDescribe());

                            // Order matters here. applyDetailResult sets conclusionId,
                            // addCustomItems builds the rows, and only then is loadedCustomJson
                            // taken. This way hasUnsavedChanges compares two strings built by the
                            // same buildCustomJson from the same rows.
                            applyDetailResult(data);
                            addCustomItems(data.getCustomContent());
                            loadedCustomJson = buildCustomJson();

                            List<SpotCheckDetailResult.PicsEntity> pics = data.getPics();

                            // Each stored photo's OSS key becomes a Uri in the box, and the box's
                            // full list is then handed to the uploader as its pending list.
                            imageBox.removeAllImages();
                            if (pics != null && pics.size() > 0) {
                                List<Uri> list = new ArrayList<>();
                                for (SpotCheckDetailResult.PicsEntity pic : pics) {
                                    list.add(Uri.parse(pic.getOssKey()));
                                }
                                imageBox.addImagesWithUri(list);
                                uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 处于只读状态
     */
    private void setReadOnly() {
        // Only the Next button stays, restyled as the main button. The conclusion row, the remarks
        // and the photo box can no longer be changed.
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
        // conclusions is filled only for conclusion type "0", so the radio and input modes, and an
        // empty option list, never open the dialog.
        if (conclusions == null || conclusions.size() <= 0) {
            return;
        }

        DialogUtils.showListDialogAuto(context, conclusions, this::onConclusionSelected);
    }

    private void uploadThenSubmit(@Nullable final SpotCheckItemEntity nextItem,
                                   String remarks, String customJson, String resultId, boolean isJump) {
        // The progress indicator is started here and cancelled in submitResult's dispose, after
        // the upload and the submit request have run.
        delayShowPd(getString(R.string.saving));

        // 获取所有图片 Uri，交给上传工具处理
        List<Uri> list = imageBox.getAllImagesCustomUri();
        // Every image in the box is passed to the uploader under "spotCheck", including images
        // that came from the server. Its callback continues in submitAfterUpload.
        uploader.uploadListAsync("spotCheck",
                (response, isSuccess) -> submitAfterUpload(nextItem, remarks, customJson, resultId, isJump, response, isSuccess),
                list);
    }

    private void submitResult(final SpotCheckItemEntity nextItem, String remarks, String imgList,
                               String custom, String resultId, boolean isJump) {
        // Sends the item id, remarks, image JSON, custom JSON and conclusion id in one request.
        Requester.request(Api.getApi1().submitPointCheckResult(
                        UserUtils.getKey(), currentItemId, remarks, imgList, custom, resultId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        cancelDelayShowPd();

                        // On failure the screen stays open with its inputs untouched, so the user
                        // can retry.
                        if (code < 1) {
                            return;
                        }

                        // setResult(RESULT_OK) tells the calling screen that a result was saved,
                        // even if the user then moves on to other items.
                        uploader.restoreSucceeded();
                        setResult(RESULT_OK);

                        // Before moving on, the uploader is cleaned up and replaced, so the next
                        // item starts with an empty batch. An item with children opens the list
                        // screen, and an item without children is reloaded in this activity.
                        if (nextItem != null) {
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            if (nextItem.getHasChild()) {
                                openItemActivity(nextItem);
                            } else {
                                openItemDetail(nextItem);
                            }
                        } else {
                            // With no next item, a jump means the last item was just saved, so the
                            // screen stays open with a hint. A plain save closes the screen.
                            if (isJump) {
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
     * Returns null when there are no custom rows, otherwise a JSON array in display order with
     * trimmed titles and values.
     */
    private String buildCustomJson() {
        int customChildCount = customRoot.getChildCount();
        if (customChildCount == 0) {
            return null;
        }

        JSONArray customJArr = new JSONArray();
        for (int i = 0; i < customChildCount; i++) {
            View child = customRoot.getChildAt(i);
            TextView etTitle = child.findViewById(R.id.tv_title);
            ExtendEditText etValue = child.findViewById(R.id.tv_value);
            String title = etTitle.getText().toString().trim();
            String value = etValue.getText().toString().trim();

            int type = 0;
            int oldType = etValue.getInputType();
            if ((oldType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                // This reverses the mapping in addCustomItems. For example, NUMBER|DECIMAL is
                // 0x0002|0x2000. The class mask gives 0x0002 (number) and the flag mask gives
                // 0x2000 (decimal), so type is 2. A number field with any other flag combination
                // gives 1, and a text field gives 0. addCustomItems gives type "1" plain number
                // input and type "2" decimal input, so each is sent back as it came.
                boolean isDecimalEnabled = (oldType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_NUMBER_FLAG_DECIMAL;
                if (isDecimalEnabled) {
                    type = 2;
                } else {
                    type = 1;
                }
            }

            // If building a row throws a JSONException, the trace is printed and that row is left
            // out, so the array can hold fewer entries than there are rows.
            JSONObject object = new JSONObject();
            try {
                object.put("title", title);
                object.put("value", value);
                object.put("type", String.valueOf(type));
                customJArr.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For example, one decimal row titled Temp holding 36.5 gives
        // [{"title":"Temp","value":"36.5","type":"2"}].
        return customJArr.toString();
    }

    private void onRadioClicked(View v) {
        // The tag holds the conclusion id that addRadioOptions attached to the button.
        String conclusionId = (String) v.getTag();

        // The platform checks the tapped button before this click listener runs. Tapping the
        // option that is already selected therefore clears it, because a RadioGroup cannot uncheck
        // a button through a plain click.
        if (GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
            if (conclusionId != null && conclusionId.equals(this.conclusionId)) {
                this.conclusionId = null;
                checkedRadioId = -1;
                conclusionGroup.clearCheck();
            } else {
                this.conclusionId = conclusionId;
                checkedRadioId = v.getId();
            }
        } else {
            // Before scanning, the tapped button is already shown as checked. onRadioScanResult
            // puts back the previous check if the scan does not confirm the device.
            ScanNavigator.scanMachineOrDevice(this, result -> onRadioScanResult(conclusionId, v, result));
        }
    }

    private void addRadioOptions(List<SpotCheckDetailResult.ListOptConclusionsEntity> conclusionList) {
        if (conclusionList == null || conclusionList.size() == 0) {
            return;
        }

        // Sizes are converted from dp and sp to pixels once, before the loop, and the same values
        // are reused for every button.
        int offset = ScreenUtils2.dpToPx(20);
        float textSize = ScreenUtils2.spToPx(31.0F);
        int radioButtonHeight = ScreenUtils2.dpToPx(65);
        int marginStartOfRadioButton = ScreenUtils2.dpToPx(39);
        int minimumWidth = ScreenUtils2.dpToPx(130);
        for (int i = 0; i < conclusionList.size(); i++) {
            SpotCheckDetailResult.ListOptConclusionsEntity entity = conclusionList.get(i);

            RadioButton radioButton = new RadioButton(context);
            // Button ids start at 100, so the third option gets id 102. checkedRadioId stores this
            // id so conclusionGroup.check can select the button again later.
            radioButton.setId(i + 100);
            radioButton.setTag(entity.getConclusionId());
            radioButton.setText(entity.getConclusionName());
            radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(offset, 0, offset, 0);
            radioButton.setMinimumWidth(minimumWidth);

            // Pre-checks the button whose id matches the conclusion loaded from the server.
            radioButton.setChecked(conclusionId != null && conclusionId.equals(entity.getConclusionId()));

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, radioButtonHeight);
            radioButton.setLayoutParams(lp);
            // Both leftMargin and marginStart are set, so the gap shows with left-to-right and
            // right-to-left layouts alike.
            lp.leftMargin = marginStartOfRadioButton;
            lp.setMarginStart(marginStartOfRadioButton);

            conclusionGroup.addView(radioButton);

            // A click listener is used instead of OnCheckedChangeListener, so a second tap on the
            // checked button still arrives and can clear it.
            radioButton.setOnClickListener(this::onRadioClicked);
        }
    }

    private void openItemActivity(SpotCheckItemEntity entity) {
        // Opens the child-item list with request code 1. onActivityResult closes this screen when
        // that list returns.
        Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
        intent.putExtra("title", entity.getCheckContent());
        intent.putExtra("pid", entity.getItemId());
        intent.putExtra("pointCheckId", recordId);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 1);
    }

    private void openItemDetail(SpotCheckItemEntity item) {
        // Writes the new item into this activity's own intent, so the extras match the item now
        // shown. currentItem and currentItemId are then switched and the item is loaded with
        // reset.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        intent.putParcelableArrayListExtra("groupData", (ArrayList<SpotCheckItemEntity>) itemList);
        intent.putExtra("data", item);
        intent.putExtra("recordId", recordId);
        intent.putExtra("checkStatus", checkStatus);
        currentItem = item;
        currentItemId = item.getItemId();
        loadDetail(true);
    }

    /**
     * Compares items by item id and walks the whole list, so with duplicate ids the last match
     * wins. Returns -1 when there is no match.
     */
    private int indexOfItem(List<SpotCheckItemEntity> list, SpotCheckItemEntity item) {
        int index = -1;

        for (int i = 0; i < list.size(); i++) {
            if (StringUtils.equalsWithEmptyResult(list.get(i).getItemId(), item.getItemId(), false)) {
                index = i;
            }
        }
        return index;
    }

    private boolean hasUnsavedChanges() {
        // With no loaded detail everything counts as changed, so Next always submits in that
        // state.
        if (detailResult == null) {
            return true;
        }

        // Compares the conclusion, the trimmed remark and the custom JSON with what was loaded,
        // and treats empty and null as equal. Any difference counts as a change.
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getPointConclusionId(), conclusionId)) {
            return true;
        }

        String remark = remarksEdit.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getNote(), remark)) {
            return true;
        }

        if (!TextUtils.equals(loadedCustomJson, buildCustomJson())) {
            return true;
        }

        // 比较当前图片与接口返回的原有图片是否一致
        List<Uri> newImgUriList = imageBox.getAllImagesCustomUri();
        List<SpotCheckDetailResult.PicsEntity> originPics = detailResult.getPics();
        int newSize = newImgUriList == null ? 0 : newImgUriList.size();
        int originSize = originPics == null ? 0 : originPics.size();
        if (newSize != originSize) {
            return true;
        }

        if (newImgUriList != null && originPics != null) {
            for (int idx = 0; idx < newSize; idx++) {
                Uri newUri = newImgUriList.get(idx);
                // A Uri with an Android Uri is a photo picked or taken on the device, so it is
                // always new.
                if (newUri.getAndroidUri() != null) {
                    return true;
                }

                SpotCheckDetailResult.PicsEntity originEntity = originPics.get(idx);
                // A server photo still counts as unchanged only if its path equals the OSS key at
                // the same index. Swapping the order therefore counts as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(newUri.getPath(), originEntity.getOssKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onRadioScanResult(String resultId, View v, ScanResult result) {
        // A cancelled scan, an unreadable code and a different machine all put the group back to
        // the last confirmed choice, or to no choice when conclusionId is null.
        if (result.isCancelled()) {
            if (conclusionId == null) {
                this.conclusionGroup.clearCheck();
            } else {
                this.conclusionGroup.check(checkedRadioId);
            }
            return;
        }

        ScanDeviceEntity device = QrCodeParser.parseMachineEntity(result.getContent());
        String machineId = (device == null) ? null : device.getMachineId();

        if (TextUtils.isEmpty(machineId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));

            if (conclusionId == null) {
                this.conclusionGroup.clearCheck();
            } else {
                this.conclusionGroup.check(checkedRadioId);
            }
            return;
        }

        String currentDeviceId = GF_SpotCheckTaskDetailActivity.getCurrentDeviceId();
        if (StringUtils.equalsWithEmptyResult(currentDeviceId, machineId, false)) {
            GF_SpotCheckTaskDetailActivity.setScannedState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            // After a confirmed scan, the same toggle as in onRadioClicked applies: picking the
            // current conclusion again clears it.
            if (resultId != null && resultId.equals(conclusionId)) {
                conclusionId = null;
                checkedRadioId = -1;
                this.conclusionGroup.clearCheck();
            } else {
                conclusionId = resultId;
                checkedRadioId = v.getId();
            }
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));

            if (conclusionId == null) {
                this.conclusionGroup.clearCheck();
            } else {
                this.conclusionGroup.check(checkedRadioId);
            }
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onNextClick(View v) {
        // Without a current item or an item list, there is nothing to step to.
        if (currentItem == null || itemList == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        int currentIndex = indexOfItem(itemList, currentItem);
        if (currentIndex == -1 || currentIndex >= itemList.size() - 1) {
            // currentIndex==-1: 当前项不在列表中
            // currentIndex>=size-1: 已经是最后一项
            if (checkStatus != 2) {
                // Unsaved changes are submitted only when the current item is exactly the last
                // one. An item not found in the list (index -1) falls through to the hint. The
                // submit passes no next item with isJump true, so submitResult shows the last-item
                // hint and keeps the screen open.
                if (currentIndex == itemList.size() - 1 && hasUnsavedChanges()) {
                    uploadThenSubmit(null, remarksEdit.getText().toString().trim(),
                            buildCustomJson(), conclusionId, true);
                    return;
                }
            }
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        SpotCheckItemEntity nextItem = itemList.get(currentIndex + 1);
        // A finished check never submits and just moves on. An editable item is submitted first
        // when changed, and submitResult then opens nextItem.
        if (checkStatus != 2) {
            if (hasUnsavedChanges()) {
                uploadThenSubmit(nextItem,
                        remarksEdit.getText().toString().trim(), buildCustomJson(),
                        conclusionId, true);
                return;
            }
        }

        // If nothing changed, the next item opens directly: a list screen when it has children,
        // otherwise a reload in place.
        if (nextItem.getHasChild()) {
            openItemActivity(nextItem);
        } else {
            openItemDetail(nextItem);
        }
    }

    private void onSaveClick(View v) {
        // Save always uploads and submits, changed or not. With isJump false and no next item,
        // success closes the screen.
        uploadThenSubmit(null, remarksEdit.getText().toString().trim(),
                buildCustomJson(), conclusionId, false);
    }

    private void onConclusionClick(View v) {
        // The conclusion row is clickable only in dropdown mode, and only while the check is
        // editable.
        showConclusionDialog();
    }

    private void onScanInputResult(ScanResult result) {
        // Scanning for free-input mode only unlocks the field. No conclusion value comes from the
        // scan.
        if (result.isCancelled()) {
            return;
        }

        ScanDeviceEntity device = QrCodeParser.parseMachineEntity(result.getContent());
        String machineId = (device == null) ? null : device.getMachineId();

        if (TextUtils.isEmpty(machineId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            return;
        }

        String currentDeviceId = GF_SpotCheckTaskDetailActivity.getCurrentDeviceId();
        if (StringUtils.equalsWithEmptyResult(currentDeviceId, machineId, false)) {
            GF_SpotCheckTaskDetailActivity.setScannedState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));

            // Puts the caret after any existing text so that typing continues at the end.
            conclusionInput.requestFocus();
            String value = conclusionInput.getText().toString();
            conclusionInput.setSelection(value.length());
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }
    }

    private void onScanInputClick(View v) {
        // Tapping the locked input layout opens the scanner, and the result goes to
        // onScanInputResult.
        ScanNavigator.scanMachineOrDevice(this, result -> onScanInputResult(result));
    }

    private void onScanStateChanged(GF_SpotCheckTaskDetailActivity.ScanState state) {
        // Reacts to the shared scan state. Once the device is scanned, the layout stops taking
        // clicks and the conclusion field becomes editable.
        if (state.isScanned()) {
            conclusionInputLayout.setClickable(false);
            conclusionInput.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the child list opened by openItemActivity. A success result is passed
        // on, and this screen closes in either case.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            closeAct();
        }
    }

    /* ===================== Conclusion State ===================== */

    public void applyDetailResult(SpotCheckDetailResult detailResult) {
        // A missing detail or a finished check always shows the read-only text row, whatever the
        // conclusion type is.
        if (detailResult == null || checkStatus == 2) {
            conclusionLayout.setEnabled(false);

            conclusionGroup.setVisibility(View.GONE);
            conclusionContainer.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);

            if (detailResult == null) {
                conclusionId = null;
                conclusionText.setText(null);
            } else {
                // In read-only mode the loaded id and name are shown, but no options are prepared.
                conclusionId = detailResult.getPointConclusionId();
                conclusionText.setText(detailResult.getNameConclusion());
            }
        } else {
            conclusionId = detailResult.getPointConclusionId();
            String conclusionType = detailResult.getConclusionType();
            // Type "0" uses the dropdown dialog, type "4" uses radio buttons, and any other type
            // uses the free-input field.
            if ("0".equals(conclusionType)) {
                //1 点检结论下拉框点检数据
                conclusionLayout.setEnabled(true);

                conclusionGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.VISIBLE);
                conclusionInputLayout.setVisibility(View.GONE);

                conclusionText.setText(detailResult.getNameConclusion());

                // The option list is cleared and refilled on every load, so the dialog always
                // lists the current item's options.
                conclusions.clear();
                List<SpotCheckDetailResult.ListOptConclusionsEntity> conclusionList = detailResult.getListOptConclusions();
                if (conclusionList != null && conclusionList.size() > 0) {
                    conclusions.addAll(conclusionList);
                }
            } else if ("4".equals(conclusionType)) {
                //2 点检结论单选框点检数据
                conclusionGroup.setVisibility(View.VISIBLE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.GONE);

                conclusionLayout.setEnabled(false);
                // Buttons from the previously shown item are removed before new ones are added.
                conclusionGroup.removeAllViews();
                conclusionGroup.clearCheck();

                List<SpotCheckDetailResult.ListOptConclusionsEntity> conclusionList = detailResult.getListOptConclusions();
                addRadioOptions(conclusionList);
            } else {
                //3 点检结论框点检数据
                conclusionLayout.setEnabled(false);

                conclusionGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.VISIBLE);

                // The text watcher set in initEvent copies this text into conclusionId, so in
                // input mode the typed value is what gets submitted as the conclusion.
                conclusionInput.setText(detailResult.getNameConclusion());
                unitText.setText(detailResult.getConclusionUnit());
                // Types "2" and "3" both allow decimal numbers. Any other type allows plain text.
                if ("2".equals(conclusionType)) {
                    conclusionInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                } else if ("3".equals(conclusionType)) {
                    conclusionInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                } else {
                    conclusionInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        }
    }

    /* ===================== BaseOrientationActivity ===================== */

    @Override
    public int getLayoutId() {
        return R.layout.activity_spot_check_detail;
    }

    @Override
    public void initData() {
        // Reads the launch extras, which openItemDetail later rewrites when it switches items.
        recordId = getIntent().getStringExtra("recordId");
        currentItem = getIntent().getParcelableExtra("data");
        itemList = getIntent().getParcelableArrayListExtra("groupData");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);

        currentItemId = (currentItem == null) ? null : currentItem.getItemId();

        // The uploader must exist before loadDetail, whose success path hands existing photos to
        // it.
        uploader = new UploadBatch();

        // 初始化结论可选项列表（适用于下拉选择的结论类型）
        conclusions = new ArrayList<>();

        // First load, so a failure does not clear fields.
        loadDetail(false);
    }

    @Override
    public void initEvent() {
        // The title bar's left area closes the screen without saving.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // The box holds at most 8 photos, so the picker gets the remaining count, for
                // example 5 when 3 are present.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri entry) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri entry, ImageView view) {
                // The preview opens at the tapped position over all images in the box.
                ImagePreviewBuilder.fromActivity(GF_SpotCheckItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });

        // Next stays available in read-only mode, so finished checks can still be browsed.
        nextButton.setOnClickListener(this::onNextClick);

        // A finished check gets no save, conclusion, remarks or input listeners at all.
        if (checkStatus == 2) {
            //  已完成的点检任务只供查看
            setReadOnly();
        } else {
            saveButton.setOnClickListener(this::onSaveClick);

            conclusionLayout.setOnClickListener(this::onConclusionClick);

            conclusionInputLayout.setOnClickListener(this::onScanInputClick);
            // Every change to the input field is written to conclusionId, including text set by
            // applyDetailResult.
            conclusionInput.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    conclusionId = s.toString();
                }
            });

            remarksEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {

                // A single line of remarks is aligned to the end, and two or more lines are left
                // at the default horizontal start.
                private void updateGravity() {
                    if (remarksEdit.getLineCount() <= 1) {
                        remarksEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    } else {
                        remarksEdit.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Posted so that getLineCount reflects the layout of the new text, not the
                    // previous one.
                    remarksEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            updateGravity();
                        }
                    });
                }
            });

            // Free input starts locked. Only the layout click, which opens the scanner, can lead
            // to onScanStateChanged unlocking it.
            conclusionInputLayout.setClickable(true);
            conclusionInput.setEnabled(false);
            // Observes with this activity as lifecycle owner, so updates stop when the activity is
            // destroyed.
            GF_SpotCheckTaskDetailActivity.getStateLiveData().observe(this, this::onScanStateChanged);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view that the other methods use. It must run before initData, because
        // loadDetail's callbacks write to these views.
        titleBar = findViewById(R.id.titleBar);
        checkContentText = findViewById(R.id.tv_spot_check_item);
        conclusionText = findViewById(R.id.tv_conclusion);
        remarksEdit = findViewById(R.id.et_remarks);
        customRoot = findViewById(R.id.ll_custom_root);
        imageBox = findViewById(R.id.image_box);
        conclusionLayout = findViewById(R.id.rl_conclusion);
        descText = findViewById(R.id.tv_desc);
        conclusionIcon = findViewById(R.id.iv_conclusion);
        conclusionContainer = findViewById(R.id.ll_conclusion);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionInput = findViewById(R.id.et_conclusion);
        unitText = findViewById(R.id.tv_unit);
        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);
        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        mustPicFlag = findViewById(R.id.tv_must_pic_flag);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri result) {
        super.onPhotoChosen(result);
        // Taken or picked photos only go into the box. They are uploaded later, when Save or Next
        // submits.
        imageBox.addImage(result);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri result) {
        super.onPhotoTaken(result);
        imageBox.addImage(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the current upload batch when the screen is destroyed.
        uploader.cleanupAsync();
    }
}
