/*
 * Shows one quality-inspection item and lets the user record its conclusion, remarks, pictures and
 * custom fields, then save or move on to the next sibling item. initData reads the item and its
 * sibling list from the intent, and loadDetail fetches the detail and binds it to the views. Save
 * and next both go through uploadImagesAndSubmit, then submitResult, which posts the result and
 * then closes, stays, or opens the next item. The next item opens in a separate list screen when
 * it has children; otherwise it reloads this screen in place through showItemDetail. conclusionId
 * is shared by the dialog, radio, text-input and binding paths, and detailResult is the snapshot
 * that hasUnsavedChanges compares the views against.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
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

import app.image.ImagePreviewBuilder;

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
 * The conclusion UI takes one of four forms, chosen by the server's conclusionType: a dropdown
 * dialog, radio buttons, a text or number field, or a read-only text row.
 */
public class ASSY_QualityInspectionItemDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView spotCheckItemText;
    private TextView conclusionText;
    private ExtendEditText remarksEdit;
    private LinearLayout customRoot;
    private ZzImageBox imageBox;
    private RelativeLayout conclusionLayout;
    private TextView descText;
    private ImageView conclusionArrow;
    private LinearLayout conclusionContainer;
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
    private View standardView;
    private RelativeLayout limitLayout;
    private View limitView;
    /**
     * Replaced with a fresh instance after a successful save that moves to another item, so
     * pictures registered for the previous item are not carried over; cleaned up in onDestroy.
     */
    private UploadBatch uploader;

    /**
     * Read from the intent with a default of 1. The value 3 makes the screen read-only: save is
     * hidden, editing is disabled, required-field flags are hidden, and next never submits.
     */
    private int checkStatus;
    /**
     * Written by the dialog, the radio buttons, the conclusion text watcher and bindConclusion,
     * then sent as the conclusion parameter on submit. For input-type conclusions it holds the
     * typed text itself rather than an option id.
     */
    private String conclusionId;
    /**
     * Filled only for conclusion type "0" and used as the dialog's source; while it is empty,
     * tapping the conclusion row does nothing.
     */
    private List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> conclusionOptions;
    /**
     * Last successfully loaded detail. While it is null, hasUnsavedChanges reports a change, so
     * next always submits.
     */
    private QualityInspectionItemDetailResult detailResult;
    private String itemId;
    private QualityInspectionItemEntity currentItem;
    /**
     * Sibling items in display order; the entry after the current item's position is the next one.
     */
    private List<QualityInspectionItemEntity> itemList;
    private String qualityInspectionId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_item_detail;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        qualityInspectionId = intent.getStringExtra("qualityInspectionId");
        currentItem = intent.getParcelableExtra("data");
        itemList = intent.getParcelableArrayListExtra("groupData");
        // A missing checkStatus extra defaults to 1, which is an editable mode.
        checkStatus = intent.getIntExtra("checkStatus", 1);
        // Without a "data" extra, itemId stays null and the detail request is still sent with it.
        itemId = currentItem == null ? null : currentItem.getItemId();
        uploader = new UploadBatch();
        conclusionOptions = new ArrayList<>();
        // false: a failed first load leaves the freshly inflated views as they are rather than
        // clearing them.
        loadDetail(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onAddClick() {
                // Pictures are capped at 8 in total, so the picker is asked only for the remaining
                // slots.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onDeleteClick(int position, Uri uri) {
                // Removal only changes the box; hasUnsavedChanges then sees it through the lower
                // picture count.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView i) {
                // The preview gets every current picture and opens at the tapped one.
                ImagePreviewBuilder.fromActivity(ASSY_QualityInspectionItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });

        nextButton.setOnClickListener(this::onNextClick);

        // In read-only mode the method returns here, so save, the conclusion row and both text
        // watchers are never wired; next stays active for browsing.
        if (checkStatus == 3) {
            setReadOnlyMode();
            return;
        }

        saveButton.setOnClickListener(this::onSaveClick);
        conclusionLayout.setOnClickListener(this::onConclusionClick);

        conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The raw text becomes conclusionId, so input-type conclusions are submitted as
                // the text itself.
                conclusionId = s.toString();
            }
        });

        remarksEdit.addTextChangedListener(new TextWatcherAdapter() {
            private void updateGravity() {
                // A single line of remarks is right-aligned; once the text wraps it switches to
                // the default start alignment.
                if (remarksEdit.getLineCount() <= 1) {
                    remarksEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                } else {
                    remarksEdit.setGravity(Gravity.CENTER_VERTICAL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Posted because getLineCount is only current after the new text has been laid
                // out.
                remarksEdit.post(this::updateGravity);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        spotCheckItemText = findViewById(R.id.tv_spot_check_item);
        conclusionText = findViewById(R.id.tv_conclusion);
        remarksEdit = findViewById(R.id.et_remarks);
        customRoot = findViewById(R.id.ll_custom_root);
        imageBox = findViewById(R.id.image_box);
        conclusionLayout = findViewById(R.id.rl_conclusion);
        descText = findViewById(R.id.tv_desc);
        conclusionArrow = findViewById(R.id.iv_conclusion);
        conclusionContainer = findViewById(R.id.ll_conclusion);
        conclusionRadioGroup = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEdit = findViewById(R.id.et_conclusion);
        unitText = findViewById(R.id.tv_unit);
        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);
        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        mustPicFlag = findViewById(R.id.tv_must_pic_flag);
        standardText = findViewById(R.id.tv_standard);
        limitText = findViewById(R.id.tv_limit);
        standardLayout = findViewById(R.id.rl_standard);
        standardView = findViewById(R.id.v_standard);
        limitLayout = findViewById(R.id.rl_limit);
        limitView = findViewById(R.id.v_limit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the child-item screen opened by startItemActivity. This screen closes
        // on return in either case and passes RESULT_OK up only if the child returned it.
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
        // Lets the batch uploader finish or release its work when the screen goes away.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        // New local photos carry an Android Uri, which hasUnsavedChanges treats as a change.
        imageBox.addImage(photoUri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        // Camera photos are handled exactly like picked ones.
        imageBox.addImage(photoUri);
    }

    /**
     * Fetches the detail of the current itemId and binds it. clearDataWhenEmpty is true when
     * switching items in place, so a failed or empty load wipes the previous item's data instead
     * of leaving it on screen.
     */
    private void loadDetail(boolean clearDataWhenEmpty) {
        Requester.request(Api.getApi1().getQualityInspectionListDetails(UserUtils.getKey(), itemId))
                .netMap(response -> {
                    // The swap runs in the network mapping step, so the observer below only ever
                    // sees data already processed by swapChooseConclusionType.
                    if (response.isValid() && response.getData() != null) {
                        response.getData().swapChooseConclusionType();
                    }
                    return response;
                })
                .subscribe(new ResponseObserver<QualityInspectionItemDetailResult>(
                        ASSY_QualityInspectionItemDetailActivity.this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable QualityInspectionItemDetailResult data) {
                        super.dispose(code, data);
                        // A code below 1 is a failure and is left to the observer's own handling;
                        // a code of 1 or more with null data shows a no-data toast instead.
                        if (code < 1 || data == null) {
                            if (code >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            if (clearDataWhenEmpty) {
                                // Clearing the snapshot makes the next navigation count as a
                                // change and submit.
                                detailResult = null;
                                mustInputFlag.setVisibility(View.GONE);
                                mustPicFlag.setVisibility(View.GONE);
                                standardLayout.setVisibility(View.GONE);
                                standardView.setVisibility(View.GONE);
                                limitLayout.setVisibility(View.GONE);
                                limitView.setVisibility(View.GONE);
                                spotCheckItemText.setText(null);
                                remarksEdit.setText(null);
                                descText.setText(null);
                                standardText.setText(null);
                                limitText.setText(null);
                                bindConclusion(null);
                                imageBox.removeAllImages();
                            }
                            return;
                        }

                        detailResult = data;
                        // Required-input and required-picture markers appear only when the screen
                        // is editable.
                        mustInputFlag.setVisibility(checkStatus != 3 && data.isMustInput()
                                ? View.VISIBLE
                                : View.GONE);
                        mustPicFlag.setVisibility(checkStatus != 3 && data.isRequirePic()
                                ? View.VISIBLE
                                : View.GONE);
                        spotCheckItemText.setText(data.getCheckContent());
                        remarksEdit.setText(data.getNote());
                        descText.setText(data.getDescribe());

                        // Only the numeric conclusion types 2 and 3 show the standard and limit
                        // rows; every other type hides them.
                        if ("2".equals(data.getConclusionType()) || "3".equals(data.getConclusionType())) {
                            standardLayout.setVisibility(View.VISIBLE);
                            standardView.setVisibility(View.VISIBLE);
                            limitLayout.setVisibility(View.VISIBLE);
                            limitView.setVisibility(View.VISIBLE);
                            // The standard and the unit are joined by concatWithSeparator with an
                            // empty separator.
                            standardText.setText(StringUtils.concatWithSeparator(
                                    data.getStandard(), data.getConclusionUnit(), ""));

                            if (TextUtils.isEmpty(data.getMaxValue()) && TextUtils.isEmpty(data.getMinValue())) {
                                limitText.setText(null);
                            } else {
                                // A missing bound becomes a single space, so "~" still has a value
                                // on both sides. For example, a min of "5" with no max gives lower
                                // "5" and upper " ".
                                String upper = TextUtils.isEmpty(data.getMaxValue()) ? " " : data.getMaxValue();
                                String lower = TextUtils.isEmpty(data.getMinValue()) ? " " : data.getMinValue();
                                limitText.setText(StringUtils.concatWithSeparator(
                                        StringUtils.concatWithSeparator(lower, upper, "~"),
                                        data.getConclusionUnit(),
                                        ""));
                            }
                        } else {
                            standardLayout.setVisibility(View.GONE);
                            standardView.setVisibility(View.GONE);
                            limitLayout.setVisibility(View.GONE);
                            limitView.setVisibility(View.GONE);
                        }

                        // Bound before the custom rows, so the conclusion views are set up before
                        // the free-form fields are rebuilt.
                        bindConclusion(data);
                        addCustomViews(data.getCustomContent());

                        List<QualityInspectionItemDetailResult.PicsEntity> pics = data.getPics();
                        // Cleared on every load, so a new item with no pictures never shows the
                        // previous item's pictures.
                        imageBox.removeAllImages();
                        if (pics != null && pics.size() > 0) {
                            List<Uri> images = new ArrayList<>();
                            for (QualityInspectionItemDetailResult.PicsEntity pic : pics) {
                                // Each picture is rebuilt from its ossKey; hasUnsavedChanges later
                                // compares getPath with this key position by position.
                                images.add(Uri.parse(pic.getOssKey()));
                            }
                            imageBox.addImagesWithUri(images);
                            // Pictures loaded from the server count as already uploaded
                            uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void setReadOnlyMode() {
        saveButton.setVisibility(View.GONE);
        // With save hidden, next takes the blue primary style as the only action left.
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(Color.WHITE);
        conclusionArrow.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        // Hints are cleared so empty read-only fields show nothing rather than an input prompt.
        conclusionText.setHint("");
        remarksEdit.setEnabled(false);
        remarksEdit.setHint("");
        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    private void onBackClick(View button) {
        closeAct();
    }

    private void onNextClick(View button) {
        // Without an item or a sibling list, there is nothing to navigate to, and the user is told
        // this is the last item.
        if (currentItem == null || itemList == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        // The position is found by itemId rather than by object identity, because the item and the
        // list were unparcelled separately.
        int currentIndex = indexOfItem(itemList, currentItem);
        if (currentIndex != -1 && currentIndex < itemList.size() - 1) {
            QualityInspectionItemEntity next = itemList.get(currentIndex + 1);
            // In editable mode with changes, the item is saved first and navigation happens in
            // submitResult after the save succeeds; unchanged or read-only items move on at once.
            if (checkStatus != 3 && hasUnsavedChanges()) {
                uploadImagesAndSubmit(
                        next,
                        remarksEdit.getText().toString().trim(),
                        buildCustomContentJson(),
                        conclusionId,
                        true);
                return;
            }

            // Items with children open the child list screen; leaf items reload this screen in
            // place.
            if (next.getHasChild()) {
                startItemActivity(next);
            } else {
                showItemDetail(next);
            }
            return;
        }

        // On the last item with changes, the item is saved with no next item and moveToNext true,
        // so a successful save shows the last-item hint and the screen stays open.
        if (checkStatus != 3 && currentIndex == itemList.size() - 1 && hasUnsavedChanges()) {
            uploadImagesAndSubmit(
                    null,
                    remarksEdit.getText().toString().trim(),
                    buildCustomContentJson(),
                    conclusionId,
                    true);
            return;
        }

        // Reached on the last item with nothing to save, in read-only mode on the last item, or
        // when the item was not found in the list.
        ToastUtils.showNormalToast(getString(R.string.last_item_hint));
    }

    private void onSaveClick(View button) {
        // With no next item and moveToNext false, a successful save shows the success toast and
        // closes the screen.
        uploadImagesAndSubmit(
                null,
                remarksEdit.getText().toString().trim(),
                buildCustomContentJson(),
                conclusionId,
                false);
    }

    private void onConclusionClick(View button) {
        showConclusionDialog();
    }

    private void showConclusionDialog() {
        // Options exist only for conclusion type "0", so for other types the dialog never opens.
        if (conclusionOptions != null && conclusionOptions.size() > 0) {
            DialogUtils.showListDialogAuto(context, conclusionOptions,
                    this::onConclusionSelected);
        }
    }

    private void onConclusionSelected(int index, QualityInspectionItemDetailResult.ListOptConclusionsEntity item) {
        conclusionText.setText(item.getConclusionName());
        // The dialog stores the option's id, while the row shows its name.
        conclusionId = item.getConclusionId();
    }

    /**
     * Switches the conclusion UI by type and seeds conclusionId. A null item, or read-only mode,
     * shows the stored name as disabled text. Type "0" uses the option dialog, type "4" uses radio
     * buttons, and any other type uses an input field, which is numeric with range colouring for
     * types 2 and 3.
     */
    public void bindConclusion(QualityInspectionItemDetailResult item) {
        if (item == null || checkStatus == 3) {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionContainer.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);
            if (item == null) {
                conclusionId = null;
                conclusionText.setText(null);
            } else {
                conclusionId = item.getConclusionId();
                conclusionText.setText(item.getNameConclusion());
            }
        } else {
            // Set before the radio buttons are built, because addConclusionRadios pre-checks the
            // option whose id equals conclusionId.
            conclusionId = item.getConclusionId();
            String conclusionType = item.getConclusionType();

            if ("0".equals(conclusionType)) {
                conclusionLayout.setEnabled(true);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.VISIBLE);
                conclusionInputLayout.setVisibility(View.GONE);
                conclusionText.setText(item.getNameConclusion());
                // The options are replaced rather than appended, so reloading another item does
                // not merge option lists.
                conclusionOptions.clear();

                List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> options = item.getListOptConclusions();
                if (options != null && options.size() > 0) {
                    conclusionOptions.addAll(options);
                }
            } else if ("4".equals(conclusionType)) {
                conclusionRadioGroup.setVisibility(View.VISIBLE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.GONE);
                conclusionLayout.setEnabled(false);
                // Removes the previous item's buttons before new ones are added with the same ids,
                // starting at 100.
                conclusionRadioGroup.removeAllViews();
                conclusionRadioGroup.clearCheck();
                addConclusionRadios(item.getListOptConclusions());
            } else {
                boolean numericConclusion = "2".equals(conclusionType) || "3".equals(conclusionType);
                conclusionLayout.setEnabled(false);
                conclusionRadioGroup.setVisibility(View.GONE);
                conclusionContainer.setVisibility(View.GONE);
                conclusionInputLayout.setVisibility(View.VISIBLE);
                // Once initEvent has attached its watcher, this setText overwrites the
                // conclusionId set above with the loaded conclusion text.
                conclusionEdit.setText(item.getNameConclusion());
                unitText.setText(item.getConclusionUnit());

                if (numericConclusion) {
                    // Values outside the range turn red. For example, with min "5", max "10" and a
                    // value of "12": 12 is not below 5, but it is above 10, so the text is red. An
                    // empty bound skips that side of the check.
                    double inputValue = NumberFormatUtils.parseDouble(item.getNameConclusion());
                    if (!TextUtils.isEmpty(item.getMinValue())
                            && inputValue < NumberFormatUtils.parseDouble(item.getMinValue())) {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else if (!TextUtils.isEmpty(item.getMaxValue())
                            && inputValue > NumberFormatUtils.parseDouble(item.getMaxValue())) {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                    }
                } else {
                    conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                }

                if (numericConclusion) {
                    // A numeric keyboard that accepts decimals and a minus sign.
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Repeats the range colouring on every edit; it captures this item's bounds and
                // type.
                conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        String content = s.toString();
                        if (numericConclusion) {
                            double value = NumberFormatUtils.parseDouble(content);
                            if (!TextUtils.isEmpty(item.getMinValue())
                                    && value < NumberFormatUtils.parseDouble(item.getMinValue())) {
                                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                            } else if (!TextUtils.isEmpty(item.getMaxValue())
                                    && value > NumberFormatUtils.parseDouble(item.getMaxValue())) {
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

    /**
     * Started with request code 1, so onActivityResult closes this screen when the child screen
     * returns.
     */
    private void startItemActivity(QualityInspectionItemEntity item) {
        Intent intent = new Intent(context, ASSY_QualityInspectionItemActivity.class);
        intent.putExtra("pid", item.getItemId());
        intent.putExtra("qualityInspectionId", qualityInspectionId);
        intent.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Rewrites the intent extras to the item now shown, so getIntent holds the same values that
     * initData reads, then reloads the screen in place.
     */
    private void showItemDetail(QualityInspectionItemEntity item) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        // The list came from getParcelableArrayListExtra, which returns an ArrayList, so the cast
        // holds.
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) itemList);
        intent.putExtra("data", item);
        intent.putExtra("qualityInspectionId", qualityInspectionId);
        intent.putExtra("checkStatus", checkStatus);
        currentItem = item;
        itemId = item.getItemId();
        // true: a failed load for the new item clears the previous item's views.
        loadDetail(true);
    }

    /**
     * The loop does not stop at the first hit, so the last matching itemId wins; the result is -1
     * if nothing matches.
     */
    private int indexOfItem(List<QualityInspectionItemEntity> list, QualityInspectionItemEntity item) {
        int currentIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (StringUtils.equalsWithEmptyResult(list.get(i).getItemId(), item.getItemId(), false)) {
                currentIndex = i;
            }
        }
        return currentIndex;
    }

    /**
     * Rebuilds one row per custom field. The server type is stored as a tag under the tv_value
     * key, so buildCustomContentJson can later tell type "2" apart from type "1".
     */
    private void addCustomViews(List<QualityInspectionItemDetailResult.CustomContentEntity> customContent) {
        customRoot.removeAllViews();
        if (customContent != null && customContent.size() != 0) {
            for (QualityInspectionItemDetailResult.CustomContentEntity item : customContent) {
                String title = item.getTitle();
                String value = item.getValue();
                String type = item.getType();

                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_spot_check_detail_custom, customRoot, false);
                customRoot.addView(itemView);
                ((TextView) itemView.findViewById(R.id.tv_title)).setText(title);

                ExtendEditText valueEdit = itemView.findViewById(R.id.tv_value);
                valueEdit.setTag(R.id.tv_value, type);
                // Read-only rows are only disabled; their input type is left unchanged.
                if (checkStatus == 3) {
                    valueEdit.setEnabled(false);
                } else if ("1".equals(type) || "2".equals(type)) {
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                valueEdit.setText(value);
            }
        }
    }

    /**
     * The field values are captured when the button is pressed, so edits made during the upload
     * are not sent. Upload failure of any picture stops the save, hides the progress dialog and
     * shows a failure toast.
     */
    private void uploadImagesAndSubmit(QualityInspectionItemEntity nextItem,
                                       String remarks, String customContent,
                                       String conclusionId, boolean moveToNext) {
        delayShowPd(getString(R.string.saving));
        List<Uri> images = imageBox.getAllImagesCustomUri();
        // Pictures registered with setPendingLists are not sent again. The callback receives the cloud
        // URLs that end up in the request.
        uploader.uploadListAsync("spotCheck",
                (uploadedUris, failedUris) -> {
                    if (failedUris != null && !failedUris.isEmpty()) {
                        cancelDelayShowPd();
                        ToastUtils.showNormalToast(getString(R.string.save_failed));
                        return;
                    }
                    submitResult(nextItem, remarks, customContent, conclusionId, moveToNext, uploadedUris);
                },
                images);
    }

    private void submitResult(QualityInspectionItemEntity nextItem,
                              String remarks, String customContent,
                              String conclusionId, boolean moveToNext, List cloudUrls) {
        // The JSON sent for the pictures is built only from the URLs returned by the upload
        // callback.
        String jsonImages = UploadJsonUtils.buildUploadJson(cloudUrls);
        Requester.request(Api.getApi1().submitQualityInspectionResult(
                        UserUtils.getKey(), itemId, remarks, jsonImages, customContent, conclusionId))
                .subscribe(new ResponseObserver<Object>(
                        ASSY_QualityInspectionItemDetailActivity.this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        cancelDelayShowPd();
                        // On failure the observer reports the save_failed message, and the screen
                        // stays on the current item with its edits.
                        if (code < 1) {
                            return;
                        }

                        uploader.restoreSucceeded();
                        // RESULT_OK is set even when the screen continues to another item, so the
                        // caller learns that something was saved.
                        setResult(RESULT_OK);

                        if (nextItem != null) {
                            // The old uploader is cleaned up and replaced, so the next item starts
                            // with no pending pictures.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            if (nextItem.getHasChild()) {
                                startItemActivity(nextItem);
                            } else {
                                showItemDetail(nextItem);
                            }
                        } else if (moveToNext) {
                            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            closeAct();
                        }
                    }
                });
    }

    /**
     * Serialises the custom rows as [{"title","value","type"}]. It returns null when there are no
     * rows, and that null is passed on as the custom content. For example, a number row titled
     * "Temp" holding " 25 " that was loaded as type "2" gives
     * {"title":"Temp","value":"25","type":"2"}.
     */
    private String buildCustomContentJson() {
        int childCount = customRoot.getChildCount();
        if (childCount == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            View itemView = customRoot.getChildAt(i);
            TextView titleText = itemView.findViewById(R.id.tv_title);
            ExtendEditText valueEdit = itemView.findViewById(R.id.tv_value);
            int inputType = valueEdit.getInputType();
            // The type is read back from the input type: a number field loaded as type "2" gives
            // "2", any other number field gives "1", and text gives "0".
            String type = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                    ? ("2".equals(valueEdit.getTag(R.id.tv_value))
                    ? "2"
                    : "1")
                    : "0";

            JSONObject object = new JSONObject();
            try {
                object.put("title", titleText.getText().toString().trim());
                object.put("value", valueEdit.getText().toString().trim());
                object.put("type", type);
                array.put(object);
            } catch (JSONException e) {
                // A row that fails to serialise is skipped, and the remaining rows are still sent.
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private void addConclusionRadios(List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> options) {
        if (options == null || options.size() == 0) {
            return;
        }

        // Sizes are converted from dp and sp with ScreenUtils2 once, outside the loop, and reused
        // for every button.
        int horizontalPadding = ScreenUtils2.dp2pxInt(20);
        float textSize = ScreenUtils2.sp2px(31.0F);
        int radioHeight = ScreenUtils2.dp2pxInt(65);
        int marginLeft = ScreenUtils2.dp2pxInt(39);
        int minWidth = ScreenUtils2.dp2pxInt(130);

        for (int i = 0; i < options.size(); i++) {
            QualityInspectionItemDetailResult.ListOptConclusionsEntity option = options.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Ids 100 + i give each button a distinct id within the group, which RadioGroup needs
            // to keep a single button checked.
            radioButton.setId(100 + i);
            // The option id is kept as the tag so the click handler can read it back.
            radioButton.setTag(option.getConclusionId());
            radioButton.setText(option.getConclusionName());

            // Only a bgType of "hex" gets a custom checked colour taken from typeValue, with
            // text_color_blue passed as the default; every other bgType uses the stock selector.
            if (TextUtils.isEmpty(option.getBgType()) || !"hex".equals(option.getBgType())) {
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            } else {
                StateListDrawable drawable = new StateListDrawable();
                Drawable normalDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                drawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);

                GradientDrawable checkedDrawable = new GradientDrawable();
                checkedDrawable.setShape(GradientDrawable.RECTANGLE);
                checkedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200.0F));
                int bgColor = ResourceUtils.parseColorOrDefault(
                        option.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue));
                checkedDrawable.setColor(bgColor);
                drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                radioButton.setBackground(drawable);
            }

            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Removes the radio circle, so each option looks like a rounded chip.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            radioButton.setMinimumWidth(minWidth);

            // Pre-checks the option whose id matches the conclusionId already bound for this item.
            boolean checked = conclusionId != null && conclusionId.equals(option.getConclusionId());
            radioButton.setChecked(checked);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, radioHeight);
            radioButton.setLayoutParams(params);
            // The margins are set after setLayoutParams, but on the same params object, so they
            // still take effect when the button is added.
            params.leftMargin = marginLeft;
            params.setMarginStart(marginLeft);
            conclusionRadioGroup.addView(radioButton);

            radioButton.setOnClickListener(this::onConclusionRadioClick);
        }
    }

    private void onConclusionRadioClick(View button) {
        // The tag holds the option id set in addConclusionRadios.
        String newConclusionId = (String) button.getTag();
        // Clicking the already selected option deselects it
        if (newConclusionId != null && newConclusionId.equals(conclusionId)) {
            conclusionId = null;
            conclusionRadioGroup.clearCheck();
        } else {
            // RadioGroup has already checked the tapped button itself; only conclusionId needs
            // updating here.
            conclusionId = newConclusionId;
        }
    }

    /**
     * Checks in order the conclusion, the remarks, the pictures and the custom values, and returns
     * true at the first difference. Empty and null count as equal throughout.
     */
    private boolean hasUnsavedChanges() {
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

        List<Uri> currentImages = imageBox.getAllImagesCustomUri();
        List<QualityInspectionItemDetailResult.PicsEntity> pics = detailResult.getPics();

        // A null list counts as zero pictures, so adding or removing any picture shows up here as
        // a count mismatch.
        int currentCount = currentImages == null ? 0 : currentImages.size();
        int originalCount = pics == null ? 0 : pics.size();
        if (currentCount != originalCount) {
            return true;
        }

        if (currentImages != null && pics != null) {
            for (int i = 0; i < currentCount; i++) {
                Uri image = currentImages.get(i);
                // Any local photo, which is one with an Android Uri, is unsaved by definition.
                if (image.getAndroidUri() != null) {
                    return true;
                }

                QualityInspectionItemDetailResult.PicsEntity pic = pics.get(i);
                // Pictures are compared by position, so the same set in a different order also
                // counts as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(image.getPath(), pic.getOssKey())) {
                    return true;
                }
            }
        }

        // 自定义结果发生改变
        List<QualityInspectionItemDetailResult.CustomContentEntity> customs = detailResult.getCustomContent();
        // A different number of custom rows than the loaded fields counts as a change before any
        // values are compared.
        int customCount = customs == null ? 0 : customs.size();
        if (customCount != customRoot.getChildCount()) {
            return true;
        }
        for (int i = 0; i < customCount; i++) {
            ExtendEditText valueEdit = customRoot.getChildAt(i).findViewById(R.id.tv_value);
            String oldValue = customs.get(i).getValue();
            // Values are compared by position after trimming both sides, so added spaces alone are
            // not a change.
            if (!StringUtils.equalsTreatingEmptyAsEqual(oldValue == null ? null : oldValue.trim(),
                    valueEdit.getText().toString().trim())) {
                return true;
            }
        }

        return false;
    }
}
