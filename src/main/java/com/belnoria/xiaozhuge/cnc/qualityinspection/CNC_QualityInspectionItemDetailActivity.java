/*
 * Shows and edits one quality inspection item. It loads the item's detail by itemId, then fills in
 * the conclusion control, the custom fields and the photos, and lets the user save or step to the
 * next item in the list passed in the Intent. A save first uploads the image box contents through
 * the UploadBatch. Only when every upload succeeds does it submit the remarks, upload JSON,
 * custom-field JSON and conclusionId. The fields conclusionId, detailResult and uploader are
 * shared by loading, editing and saving, and hasChanges compares the screen against detailResult.
 * When checkStatus is 3 the screen is read-only and Next only navigates; an item with children
 * opens a list activity, and this screen closes when that returns.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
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

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 质量检查明细项明细
 *
 */
public class CNC_QualityInspectionItemDetailActivity extends BaseOrientationActivity {

    /**
     * Passed on unchanged to every screen this one opens, so the child list and reloaded items
     * stay within the same inspection.
     */
    private String qualityInspectionId;
    /**
     * The item currently shown; onNextClick finds its position in itemList by item id to pick the
     * following one.
     */
    private QualityInspectionItemEntity currentItem;
    /**
     * Sibling items from the Intent, in the order Next walks through them; when null, Next only
     * shows the last-item hint.
     */
    private List<QualityInspectionItemEntity> itemList;
    /**
     * Id used by both the detail request and the submit request; openItemDetail changes it
     * together with currentItem.
     */
    private String itemId;
    /**
     * Read once from the Intent with a default of 1; the value 3 makes the screen read-only in
     * initEvent, bindConclusion and addCustomViews.
     */
    private int checkStatus;
    /**
     * Holds the images of the current item. It is replaced by a fresh batch after a save that
     * moves on to another item, and the live batch is cleaned up in onDestroy.
     */
    private UploadBatch uploader;
    /**
     * Options for the dialog-style conclusion. bindConclusion refills it only for type 0, so for
     * other types it keeps whatever it last held.
     */
    private List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> conclusionOptions;
    /**
     * The conclusion that will be submitted: an option id for the dialog and radio types, or the
     * raw typed text for the input types.
     */
    private String conclusionId;
    /**
     * Last successfully loaded detail; null means nothing is loaded, which hasChanges reports as a
     * change.
     */
    private QualityInspectionItemDetailResult detailResult;

    private TitleBar titleBar;
    private TextView itemNameText;
    private TextView conclusionText;
    private ExtendEditText remarksEdit;
    private LinearLayout customRoot;
    private ZzImageBox imageBox;
    private RelativeLayout conclusionLayout;
    private TextView descText;
    private ImageView conclusionArrow;
    private LinearLayout conclusionTextLayout;
    private RadioGroup conclusionRadioGroup;
    private LinearLayout conclusionInputLayout;
    private ExtendEditText conclusionEdit;
    private TextView unitText;
    private Button saveButton;
    private Button nextButton;
    private TextView mustInputFlag;
    private TextView mustPicFlag;
    private TextView standardText;
    private TextView limitText;
    private RelativeLayout standardLayout;
    private View standardDivider;
    private RelativeLayout limitLayout;
    private View limitDivider;

    /**
     * Inflates one row per custom entry and tags each value field with its type, so
     * buildCustomContentJson can read the type back. Types 1 and 2 get a signed decimal keyboard
     * and any other type plain text. In read-only mode the field is disabled and keeps the input
     * type from the layout.
     */
    private void addCustomViews(List<QualityInspectionItemDetailResult.CustomContentEntity> customContent) {
        // 切换明细项时清除上一项的自定义内容
        customRoot.removeAllViews();
        // Because the views are removed first, null or empty content leaves the container empty,
        // and hasChanges then sees zero rows.
        if (customContent == null || customContent.size() == 0) {
            return;
        }
        for (QualityInspectionItemDetailResult.CustomContentEntity entity : customContent) {
            String title = entity.getTitle();
            String value = entity.getValue();
            String type = entity.getType();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_spot_check_detail_custom, customRoot, false);
            customRoot.addView(view);

            TextView titleText = view.findViewById(R.id.tv_title);
            titleText.setText(title);

            ExtendEditText valueEdit = view.findViewById(R.id.tv_value);
            // The tag key reuses the view id; buildCustomContentJson reads it with the same key to
            // tell a type 2 row from a type 1 row.
            valueEdit.setTag(R.id.tv_value, type);
            if (checkStatus == 3) {
                valueEdit.setEnabled(false);
            } else {
                if ("1".equals(type) || "2".equals(type)) {
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            valueEdit.setText(value);
        }
    }

    /**
     * Fetches the detail for itemId and rebuilds the whole screen from it, after
     * prepareDetailResponse has adjusted the response. With clearWhenNoData false, as on the first
     * load, a failed or empty load leaves the screen as it is. With true, as when switching items,
     * such a load wipes the previous item's data. Loaded image URIs are also handed to the
     * uploader through setPendingLists.
     */
    private void loadDetail(boolean clearWhenNoData) {
        Requester.request(Api.getApi1().getQualityInspectionListDetails(UserUtils.getKey(), itemId))
                .netMap(CNC_QualityInspectionItemDetailActivity::prepareDetailResponse)
                .subscribe(new ResponseObserver<QualityInspectionItemDetailResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable QualityInspectionItemDetailResult result) {
                        super.dispose(code, result);

                        // Success needs both a code of at least 1 and a non-null result; a code of
                        // at least 1 with null data falls through to the no-data toast below.
                        if (code >= 1 && result != null) {
                            detailResult = result;

                            // The required markers show only on an editable screen and only when
                            // the detail flags that input or a picture is required.
                            mustInputFlag.setVisibility(checkStatus == 3 || !result.isMustInput()
                                    ? View.GONE : View.VISIBLE);
                            mustPicFlag.setVisibility(checkStatus == 3 || !result.isRequirePic()
                                    ? View.GONE : View.VISIBLE);

                            itemNameText.setText(result.getCheckContent());
                            remarksEdit.setText(result.getNote());
                            descText.setText(result.getDescribe());
                            // 数值类结论显示标准值与上下限
                            if ("2".equals(result.getConclusionType()) || "3".equals(result.getConclusionType())) {
                                standardLayout.setVisibility(View.VISIBLE);
                                standardDivider.setVisibility(View.VISIBLE);
                                limitLayout.setVisibility(View.VISIBLE);
                                limitDivider.setVisibility(View.VISIBLE);
                                standardText.setText(StringUtils.concatWithSeparator(result.getStandard(), result.getConclusionUnit(), ""));
                                // When both bounds are empty the limit text is cleared. When only
                                // one is missing, a single space takes its side of the tilde, so
                                // both ends of the range are always present.
                                if (TextUtils.isEmpty(result.getMaxValue()) && TextUtils.isEmpty(result.getMinValue())) {
                                    limitText.setText(null);
                                } else {
                                    String maxValue = TextUtils.isEmpty(result.getMaxValue()) ? " " : result.getMaxValue();
                                    String minValue = TextUtils.isEmpty(result.getMinValue()) ? " " : result.getMinValue();
                                    limitText.setText(StringUtils.concatWithSeparator(StringUtils.concatWithSeparator(minValue, maxValue, "~"), result.getConclusionUnit(), ""));
                                }
                            } else {
                                standardLayout.setVisibility(View.GONE);
                                standardDivider.setVisibility(View.GONE);
                                limitLayout.setVisibility(View.GONE);
                                limitDivider.setVisibility(View.GONE);
                            }
                            // bindConclusion resets conclusionId from the result, so an unsaved
                            // conclusion choice is replaced on every successful load.
                            bindConclusion(result);

                            addCustomViews(result.getCustomContent());

                            List<QualityInspectionItemDetailResult.PicsEntity> picsEntityList = result.getPics();
                            // Images are cleared even when the result has none, so pictures from a
                            // previous item never remain.
                            imageBox.removeAllImages();
                            if (picsEntityList != null && picsEntityList.size() > 0) {
                                List<Uri> pictures = new ArrayList<>();
                                for (QualityInspectionItemDetailResult.PicsEntity entity : picsEntityList) {
                                    // Loaded pictures are built from their storage key, and
                                    // hasChanges later compares each Uri's path with that same
                                    // key.
                                    pictures.add(Uri.parse(entity.getOssKey()));
                                }
                                imageBox.addImagesWithUri(pictures);
                                uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                            }
                            return;
                        }
                        // Reached on a failed request or empty data; the toast appears only when
                        // the request succeeded but returned no result.
                        if (code >= 1) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                        }
                        if (clearWhenNoData) {
                            detailResult = null;

                            mustInputFlag.setVisibility(View.GONE);
                            mustPicFlag.setVisibility(View.GONE);

                            standardLayout.setVisibility(View.GONE);
                            standardDivider.setVisibility(View.GONE);
                            limitLayout.setVisibility(View.GONE);
                            limitDivider.setVisibility(View.GONE);
                            itemNameText.setText(null);
                            remarksEdit.setText(null);
                            descText.setText(null);
                            standardText.setText(null);
                            limitText.setText(null);

                            // Passing null takes the read-only branch of bindConclusion, which
                            // also sets conclusionId to null.
                            bindConclusion(null);

                            imageBox.removeAllImages();
                            customRoot.removeAllViews();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Turns the screen read-only: it hides Save, restyles Next as the main button and blocks
     * conclusion, remarks and image edits. It runs from initEvent before any data arrives. Custom
     * rows and the conclusion control are locked separately by addCustomViews and bindConclusion.
     */
    private void disableEditing() {
        saveButton.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(Color.WHITE);
        conclusionArrow.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        conclusionText.setHint("");
        remarksEdit.setEnabled(false);
        remarksEdit.setHint("");
        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    /**
     * Opens the option list only when bindConclusion stored options for a dialog-style conclusion;
     * with no options a tap does nothing.
     */
    private void showConclusionDialog() {
        if (conclusionOptions != null && conclusionOptions.size() > 0) {
            DialogUtils.showListDialogAuto(context, conclusionOptions,
                    this::onConclusionOptionSelected);
        }
    }

    /**
     * Sends the item's result once its images are uploaded. On failure it returns and the user
     * stays on the same item. On success it sets RESULT_OK and then does one of three things: it
     * moves to nextItem with a fresh UploadBatch, it shows the last-item hint when Next saved the
     * final item, or it shows success and closes when the save came from Save.
     */
    private void submitResult(final QualityInspectionItemEntity nextItem, String remarks, String uploadJson,
                              String customContentJson, String conclusionId, final boolean nextDueToNext) {
        Requester.request(Api.getApi1().submitQualityInspectionResult(UserUtils.getKey(), itemId,
                remarks, uploadJson, customContentJson, conclusionId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // Dismisses the progress dialog started in saveWithImages, whether the
                        // request succeeded or not.
                        cancelDelayShowPd();
                        if (code < 1) {
                            //保存失败，直接return
                            return;
                        }

                        // Runs only after the server accepted the save; the batch is told its
                        // uploads were used before any navigation.
                        uploader.restoreSucceeded();

                        setResult(RESULT_OK);
                        if (nextItem != null) {
                            // The old batch is cleaned up and replaced before navigating, so the
                            // next item starts with no images tracked from this one.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            if (nextItem.getHasChild()) {
                                openItemActivity(nextItem);
                            } else {
                                openItemDetail(nextItem);
                            }
                        } else if (nextDueToNext) {
                            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            closeAct();
                        }
                    }
                });
    }

    /**
     * First half of a save. It shows the delayed progress dialog, uploads every image in the box
     * under the spotCheck category and continues in onImagesUploaded. The remarks, custom JSON and
     * conclusion are captured as values at call time, so edits made during the upload do not
     * change what gets submitted.
     */
    private void saveWithImages(final QualityInspectionItemEntity nextItem, String remarks,
                                final String customContentJson, String conclusionId, final boolean nextDueToNext) {
        delayShowPd(getString(R.string.saving));
        List<Uri> imageUris = imageBox.getAllImagesCustomUri();
        uploader.uploadListAsync("spotCheck", (succeeded, failed) ->
                CNC_QualityInspectionItemDetailActivity.this.onImagesUploaded(nextItem, remarks, customContentJson,
                        conclusionId, nextDueToNext, succeeded, failed), imageUris);
    }

    /**
     * Serialises the custom rows, in on-screen order, into a JSON array of objects with title,
     * value and type. It returns null when there are no rows, so the request receives null rather
     * than an empty array.
     */
    private String buildCustomContentJson() {
        int childCount = customRoot.getChildCount();
        if (childCount == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            View childAt = customRoot.getChildAt(i);
            TextView titleText = childAt.findViewById(R.id.tv_title);
            ExtendEditText valueEdit = childAt.findViewById(R.id.tv_value);
            String type;
            int inputType = valueEdit.getInputType();
            // The type code is read back from the input type of each value field, and numeric
            // fields keep the loaded type stored on the field.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                // Only a numeric field tagged "2" keeps type "2"; a numeric field tagged "1", or
                // tagged with anything else, is sent as "1".
                if ("2".equals(valueEdit.getTag(R.id.tv_value))) {
                    type = "2";
                } else {
                    type = "1";
                }
            } else {
                // Text fields are always sent as type "0", whatever type their row was loaded
                // with.
                type = "0";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", titleText.getText().toString().trim());
                jsonObject.put("value", valueEdit.getText().toString().trim());
                jsonObject.put("type", type);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // A row whose object fails to build is left out of the array and the loop goes on
                // with the next row.
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Builds one pill-shaped radio button per option for the radio conclusion type, with sizes
     * from ScreenUtils2 scaled values. Each button's tag holds its option id, and the option whose
     * id equals conclusionId starts checked. Null or empty options add nothing.
     */
    private void addConclusionRadios(List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int paddingHorizontal = ScreenUtils2.getScaledSize(20);
        float textSize = ScreenUtils2.getScaledTextSize(31.0F);
        int height = ScreenUtils2.getScaledSize(65);
        int margin = ScreenUtils2.getScaledSize(39);
        int minimumWidth = ScreenUtils2.getScaledSize(130);

        for (int i = 0; i < list.size(); i++) {
            QualityInspectionItemDetailResult.ListOptConclusionsEntity entity = list.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Ids are 100 plus the index, so the third option gets 102 and every button in the
            // group has its own id for RadioGroup check tracking.
            radioButton.setId(100 + i);
            radioButton.setTag(entity.getConclusionId());
            radioButton.setText(entity.getConclusionName());
            // Options with bgType "hex" get a checked background coloured from typeValue, with the
            // blue text colour given as the default to parseColorOrDefault. All other options use
            // the shared gray-to-blue selector.
            if (!TextUtils.isEmpty(entity.getBgType()) && "hex".equals(entity.getBgType())) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                Drawable uncheckedDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
                GradientDrawable selectDrawable = new GradientDrawable();
                selectDrawable.setShape(GradientDrawable.RECTANGLE);
                selectDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200.0F));
                selectDrawable.setColor(ResourceUtils.parseColorOrDefault(entity.getTypeValue(),
                        ResourceUtils.getColor(R.color.text_color_blue)));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
                radioButton.setBackground(stateListDrawable);
            } else {
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            }
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Without the button drawable, only the background and text colour show whether an
            // option is checked.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            radioButton.setMinimumWidth(minimumWidth);
            radioButton.setChecked(conclusionId != null && conclusionId.equals(entity.getConclusionId()));

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            radioButton.setLayoutParams(lp);
            lp.leftMargin = margin;
            lp.setMarginStart(margin);
            conclusionRadioGroup.addView(radioButton);

            // A click listener, rather than a check listener, lets a second tap on the checked
            // option clear it in onRadioChecked.
            radioButton.setOnClickListener(this::onRadioChecked);
        }
    }

    /**
     * Opens the child list for an item that has children with request code 1; onActivityResult
     * closes this screen when that list returns.
     */
    private void openItemActivity(QualityInspectionItemEntity nextItem) {
        Intent intent = new Intent(context, CNC_QualityInspectionItemActivity.class);
        intent.putExtra("pid", nextItem.getItemId());
        intent.putExtra("qualityInspectionId", qualityInspectionId);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Switches this same activity to another leaf item instead of starting a new one. It then
     * reloads with clearWhenNoData true, so a failed load wipes the previous item's data.
     */
    private void openItemDetail(QualityInspectionItemEntity nextItem) {
        // 更新Intent, 使页面重建时加载当前项
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        // The cast holds because itemList is only ever assigned from getParcelableArrayListExtra,
        // which returns an ArrayList or null.
        intent.putParcelableArrayListExtra("groupData", (ArrayList<QualityInspectionItemEntity>) itemList);
        intent.putExtra("data", nextItem);
        intent.putExtra("qualityInspectionId", qualityInspectionId);
        intent.putExtra("checkStatus", checkStatus);

        currentItem = nextItem;
        itemId = nextItem.getItemId();
        loadDetail(true);
    }

    /**
     * Linear search by item id that scans to the end without stopping, so with duplicate ids it
     * returns the last match, and -1 when nothing matches.
     */
    private int indexOfItem(List<QualityInspectionItemEntity> list, QualityInspectionItemEntity item) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            QualityInspectionItemEntity existingListItem = list.get(i);
            if (StringUtils.equalsWithEmptyResult(existingListItem.getItemId(), item.getItemId(), false)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Decides whether Next must save first by comparing the screen with detailResult. It checks
     * the conclusion id, the trimmed remarks, each custom value in row order, and the images, and
     * each string comparison uses equalsTreatingEmptyAsEqual. With no loaded detail it reports a
     * change, so Next saves anyway.
     */
    private boolean hasChanges() {
        if (detailResult == null) {
            return true;
        }

        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getConclusionId(), conclusionId)) {
            return true;
        }

        String remarks = remarksEdit.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getNote(), remarks)) {
            return true;
        }
        List<QualityInspectionItemDetailResult.CustomContentEntity> customContent = detailResult.getCustomContent();
        int customCount = customContent == null ? 0 : customContent.size();
        // A different row count is a change on its own; only when counts match are the values
        // compared index by index.
        if (customRoot.getChildCount() != customCount) {
            return true;
        }
        for (int i = 0; i < customCount; i++) {
            ExtendEditText valueEdit = customRoot.getChildAt(i).findViewById(R.id.tv_value);
            if (!StringUtils.equalsTreatingEmptyAsEqual(customContent.get(i).getValue(),
                    valueEdit.getText().toString().trim())) {
                return true;
            }
        }
        List<Uri> imageUris = imageBox.getAllImagesCustomUri();
        List<QualityInspectionItemDetailResult.PicsEntity> previousImages = detailResult.getPics();
        int currentSize = imageUris == null ? 0 : imageUris.size();
        int previousSize = previousImages == null ? 0 : previousImages.size();
        if (currentSize != previousSize) {
            return true;
        }
        if (imageUris != null && previousImages != null) {
            for (int i = 0; i < currentSize; i++) {
                Uri uri = imageUris.get(i);
                // Any picture carrying an Android Uri counts as a change. Pictures loaded from the
                // server were built in loadDetail by parsing their storage key.
                if (uri.getAndroidUri() != null) {
                    return true;
                }
                QualityInspectionItemDetailResult.PicsEntity previousImage = previousImages.get(i);
                // Pictures are compared in order, so the same pictures in a different order count
                // as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(uri.getPath(), previousImage.getOssKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Toggles the radio conclusion. With conclusionId A, tapping A again sets it to null and
     * unchecks the group; tapping B then stores B.
     */
    private void onRadioChecked(View view) {
        String value = (String) view.getTag();
        if (value != null && value.equals(conclusionId)) {
            conclusionId = null;
            conclusionRadioGroup.clearCheck();
        } else {
            conclusionId = value;
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Moves to the item after currentItem in itemList. When the screen is editable and hasChanges
     * reports a change, it saves first, and submitResult then does the navigating. On the last
     * item, an editable and changed screen is saved with no next item, which ends with the
     * last-item hint; otherwise only the hint shows.
     */
    private void onNextClick(View v) {
        if (currentItem == null || itemList == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        int index = indexOfItem(itemList, currentItem);
        // With three items and currentItem at index 1, item 2 is next; at index 2, or at -1 when
        // the item is not found, the else branch runs.
        if (index != -1 && index < itemList.size() - 1) {
            QualityInspectionItemEntity nextItem = itemList.get(index + 1);
            // 非"只读"状态即可编辑时, 如果有改动则先保存
            if (checkStatus != 3 && hasChanges()) {
                String remarks = remarksEdit.getText().toString().trim();
                String customContentJson = buildCustomContentJson();
                String conclusionId = this.conclusionId;
                saveWithImages(nextItem, remarks, customContentJson, conclusionId, true);
            } else {
                //有子菜单需要开启下一级菜单页
                if (nextItem.getHasChild()) {
                    openItemActivity(nextItem);
                } else {
                    openItemDetail(nextItem);
                }
            }
        } else {
            // An index of -1 reaches a save here only when the list is empty, because then size
            // minus one is also -1.
            if (checkStatus != 3 && index == itemList.size() - 1 && hasChanges()) {
                String remarks = remarksEdit.getText().toString().trim();
                String customContentJson = buildCustomContentJson();
                String conclusionId = this.conclusionId;
                saveWithImages(null, remarks, customContentJson, conclusionId, true);
            } else {
                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            }
        }
    }

    /**
     * Saves without asking hasChanges, so Save always uploads and submits, and the screen closes
     * after a successful save.
     */
    private void onSaveClick(View v) {
        String remarks = remarksEdit.getText().toString().trim();
        String customContentJson = buildCustomContentJson();
        String conclusionId = this.conclusionId;
        saveWithImages(null, remarks, customContentJson, conclusionId, false);
    }

    private void onConclusionClick(View view) {
        showConclusionDialog();
    }

    @Override
    public void initData() {
        // A missing data extra leaves currentItem and itemId null, and the null itemId is still
        // sent in the detail request.
        qualityInspectionId = getIntent().getStringExtra("qualityInspectionId");
        currentItem = getIntent().getParcelableExtra("data");
        itemList = getIntent().getParcelableArrayListExtra("groupData");
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        itemId = currentItem == null ? null : currentItem.getItemId();

        // The uploader and option list must exist before loadDetail, because the response handler
        // and bindConclusion use both.
        uploader = new UploadBatch();
        conclusionOptions = new ArrayList<>();

        // False keeps the screen as inflated if the first load fails.
        loadDetail(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // The box holds at most 8 images: with 3 already added, the picker is asked for 5
                // more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int id, Uri uri) {
                imageBox.removeImage(id);
            }

            @Override
            public void onImageTappedWithView(int id, Uri uri, ImageView view) {
                // The preview opens on the full current list at the tapped position, so local and
                // loaded pictures are browsed together.
                ImagePreviewBuilder
                        .fromActivity(CNC_QualityInspectionItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(id)
                        .showFromView(imageBox);
            }
        });

        nextButton.setOnClickListener(this::onNextClick);

        if (checkStatus == 3) {
            // 只读状态, 不允许编辑
            disableEditing();
        } else {
            saveButton.setOnClickListener(this::onSaveClick);
            conclusionLayout.setOnClickListener(this::onConclusionClick);
            // Every text change in the input conclusion becomes conclusionId directly, so for
            // input types the submitted conclusion is the typed text.
            conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    conclusionId = s.toString();
                }
            });
            remarksEdit.addTextChangedListener(new TextWatcherAdapter() {

                // One-line remarks align to the end; once the text wraps, the horizontal end
                // gravity is dropped.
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
                    // Posting waits for the next layout pass, so getLineCount already counts the
                    // new text.
                    remarksEdit.post(this::updateGravity);
                }
            });
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // @formatter:off
        titleBar           = findViewById(R.id.titleBar);
        itemNameText       = findViewById(R.id.tv_spot_check_item);
        conclusionText     = findViewById(R.id.tv_conclusion);
        remarksEdit        = findViewById(R.id.et_remarks);
        customRoot         = findViewById(R.id.ll_custom_root);
        imageBox           = findViewById(R.id.image_box);
        conclusionLayout   = findViewById(R.id.rl_conclusion);
        descText           = findViewById(R.id.tv_desc);
        conclusionArrow    = findViewById(R.id.iv_conclusion);
        conclusionTextLayout  = findViewById(R.id.ll_conclusion);
        conclusionRadioGroup  = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEdit        = findViewById(R.id.et_conclusion);
        unitText           = findViewById(R.id.tv_unit);
        saveButton         = findViewById(R.id.btn_save);
        nextButton         = findViewById(R.id.btn_next);
        mustInputFlag      = findViewById(R.id.tv_must_input_flag);
        mustPicFlag        = findViewById(R.id.tv_must_pic_flag);
        standardText       = findViewById(R.id.tv_standard);
        limitText          = findViewById(R.id.tv_limit);
        standardLayout     = findViewById(R.id.rl_standard);
        standardDivider    = findViewById(R.id.v_standard);
        limitLayout        = findViewById(R.id.rl_limit);
        limitDivider       = findViewById(R.id.v_limit);
        // @formatter:on
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the child list opened by openItemActivity. This screen closes whenever
        // that list returns, and passes RESULT_OK up only when the child reported it.
        super.onActivityResult(requestCode, resultCode, data);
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
        // Only the live batch is cleaned here; batches replaced after earlier saves were already
        // cleaned in submitResult.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // Chosen and taken photos both go straight into the image box and are uploaded only when a
        // save runs.
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
    }

    /**
     * 结论
     *
     */
    public void bindConclusion(final QualityInspectionItemDetailResult result) {
        // Configures the conclusion control and resets conclusionId from result. Null or read-only
        // shows the stored name as plain text. Type 0 uses the option dialog, type 4 the radio
        // group, and any other type an input field with its unit. For types 2 and 3 that field is
        // numeric and turns red outside the min and max.
        if (result == null || checkStatus == 3) {
            //只读
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);
            if (result == null) {
                conclusionId = null;
                conclusionText.setText(null);
            } else {
                conclusionId = result.getConclusionId();
                conclusionText.setText(result.getNameConclusion());
            }

        } else {
            conclusionId = result.getConclusionId();
            String type = result.getConclusionType();
            if ("0".equals(type)) {
                //选项选择
                conclusionLayout.setEnabled(true);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionTextLayout.setVisibility(View.VISIBLE);
                conclusionInputLayout.setVisibility(View.GONE);
                conclusionText.setText(result.getNameConclusion());
                // The options are replaced on every bind, so the dialog never offers choices from
                // a previously shown item.
                conclusionOptions.clear();
                List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> entityList =
                        result.getListOptConclusions();
                if (entityList != null && entityList.size() > 0) {
                    conclusionOptions.addAll(entityList);
                }
            } else if ("4".equals(type)) {
                conclusionRadioGroup.setVisibility(View.VISIBLE);
                conclusionTextLayout.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.GONE);
                conclusionLayout.setEnabled(false);
                // Old buttons and the old check are cleared before new buttons are added, so
                // moving between radio items does not keep stale options.
                conclusionRadioGroup.removeAllViews();
                conclusionRadioGroup.clearCheck();
                addConclusionRadios(result.getListOptConclusions());
            } else {
                conclusionLayout.setEnabled(false);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionTextLayout.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.VISIBLE);
                conclusionEdit.setText(result.getNameConclusion());
                unitText.setText(result.getConclusionUnit());
                boolean isNumberVal = "2".equals(type) || "3".equals(type);
                if (isNumberVal) {
                    // With min 1 and max 10, a loaded value of 12 shows red and 5 shows grey; an
                    // empty bound is not checked at all.
                    double conclusionVal = NumberFormatUtils.parseDouble(result.getNameConclusion());
                    if (!TextUtils.isEmpty(result.getMinValue()) && conclusionVal < NumberFormatUtils.parseDouble(result.getMinValue())) {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else if (!TextUtils.isEmpty(result.getMaxValue()) && conclusionVal > NumberFormatUtils.parseDouble(result.getMaxValue())) {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                    }
                } else {
                    conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                }
                if (isNumberVal) {
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // The watcher captures this result, so live colouring while typing uses the bounds
                // of the item bound here.
                conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        String text = s.toString();
                        if (isNumberVal) {
                            double conclusionVal = NumberFormatUtils.parseDouble(text);
                            if (!TextUtils.isEmpty(result.getMinValue()) && conclusionVal < NumberFormatUtils.parseDouble(result.getMinValue())) {
                                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                            } else if (!TextUtils.isEmpty(result.getMaxValue()) && conclusionVal > NumberFormatUtils.parseDouble(result.getMaxValue())) {
                                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                            } else {
                                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                            }
                        } else {
                            conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_item_detail;
    }

    /**
     * Runs in netMap before the observer and touches no activity state. It calls
     * swapChooseConclusionType on valid responses that carry data, so the result is adjusted
     * before bindConclusion reads its conclusion type.
     */
    private static Response prepareDetailResponse(Response response) throws Throwable {
        if (response.isValid() && response.getData() != null) {
            ((QualityInspectionItemDetailResult) response.getData()).swapChooseConclusionType();
        }
        return response;
    }

    /**
     * Handles a dialog choice for type 0: it shows the option name and stores its id for the next
     * save.
     */
    private void onConclusionOptionSelected(int position,
                                            QualityInspectionItemDetailResult.ListOptConclusionsEntity result) {
        conclusionText.setText(result.getConclusionName());
        conclusionId = result.getConclusionId();
    }

    /**
     * Continuation of saveWithImages. Any failed upload dismisses the dialog, shows the
     * save-failed toast and stops, so nothing is submitted. Otherwise the succeeded uploads become
     * the upload JSON passed to submitResult along with the captured arguments.
     */
    private void onImagesUploaded(QualityInspectionItemEntity nextItem, String remarks,
                                  String customContentJson, String conclusionId, boolean nextDueToNext,
                                  List succeeded, List failed) {
        if (failed != null && !failed.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String uploadJson = UploadJsonUtils.buildUploadJson(succeeded);
        submitResult(nextItem, remarks, uploadJson, customContentJson, conclusionId, nextDueToNext);
    }
}
