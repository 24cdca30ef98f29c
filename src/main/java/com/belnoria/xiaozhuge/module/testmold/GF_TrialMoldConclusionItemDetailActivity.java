/*
 * Shows one trial-mold conclusion item, loads its detail from the server and, in edit mode, lets
 * the user pick or type a conclusion, write a note and attach photos, then save and move on to the
 * next item of the group passed in the intent. initData reads the current item, the group and the
 * edit flag from the intent, and loadDetail fills the views and hands the detail to
 * updateConclusionView, which shows one of three conclusion widgets by conclusion type. The field
 * conclusionId is shared state: the dialog, radio and text listeners write it, and save,
 * hasUnsavedChanges and addRadioButtons read it. A save first uploads the image box's photos
 * through UploadBatch; saveWithImages then appends the non-photo files, and saveResult posts
 * everything and afterwards loads the next item, shows the last-item hint, or closes. initView has
 * to run before initData, which sets the recycler's adapter, and initData before initEvent, which
 * registers a listener on that adapter.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.AttachFileAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.ConclusionItemEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionItemDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class GF_TrialMoldConclusionItemDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView spotCheckItemText;
    private TextView conclusionText;
    private ExtendEditText noteEdit;
    private LinearLayout imageBoxLayout;
    private ZzImageBox imageBox;
    private RelativeLayout conclusionLayout;
    private ImageView conclusionArrow;
    private LinearLayout conclusionTextLayout;
    private RadioGroup conclusionRadioGroup;
    private LinearLayout conclusionInputLayout;
    private ExtendEditText conclusionEdit;
    private TextView unitText;
    private Button saveButton;
    private Button nextButton;
    private TextView mustInputFlag;
    private TextView inputPersonText;
    private TextView inputTimeText;
    private LinearLayout resultFileLayout;
    private RecyclerView resultFileRecycler;
    /**
     * The item group from the "groupData" extra; onNextClick walks it by item id to find the
     * following item.
     */
    private List<ConclusionItemEntity> itemList;
    private ConclusionItemEntity currentItem;
    /**
     * The conclusion that will be sent on save: an option id for choice and radio types, but the
     * typed text itself for input types.
     */
    private String conclusionId;
    private String itemId;
    private boolean couldEdit;
    /**
     * Replaced with a fresh batch after saving and moving to another item, so photos of the
     * previous item are not carried over.
     */
    private UploadBatch uploader;
    /**
     * Options for the choice-type dialog, refilled on every load of a type "0" item.
     */
    private List<TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity> optionList;
    private AttachFileAdapter attachFileAdapter;
    /**
     * Last loaded detail; hasUnsavedChanges compares the screen against it, and it is set to null
     * when switching to an item whose load fails.
     */
    private TrialMoldConclusionItemDetailEntity detailEntity;
    /**
     * Link files whose type is not "0"; they are not shown in the image box but count toward the
     * eight-attachment limit and are appended to the saved file list.
     */
    private List<Uri> extraImages;

    @Override
    public void initData() {
        currentItem = getIntent().getParcelableExtra("data");
        itemList = getIntent().getParcelableArrayListExtra("groupData");
        couldEdit = getIntent().getBooleanExtra("couldEdit", false);
        // A missing "data" extra leaves both ids null, and the detail request is still sent with a
        // null item id.
        itemId = currentItem == null ? null : currentItem.getItemId();
        conclusionId = currentItem == null ? null : currentItem.getConclusionId();
        uploader = new UploadBatch();
        optionList = new ArrayList<>();
        // Starts with no data; loadDetail fills it through setList with every link file, photos
        // included.
        attachFileAdapter = new AttachFileAdapter(null);
        resultFileRecycler.setAdapter(attachFileAdapter);
        // false means a failed or empty first load leaves the views as they are instead of
        // clearing them.
        loadDetail(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Only the free slots in the image box are offered, e.g. 3 photos in the box lets
                // the picker return up to 5 more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri customUri) {
                // Adding is recounted here; the count includes any non-photo files.
                imageBox.removeImage(position);
                // Example: after removal 4 photos remain and 3 non-photo files exist, so 7 < 8 and
                // adding is turned back on.
                imageBox.setAddable(imageBox.getCount()
                        + (extraImages == null ? 0 : extraImages.size()) < 8);
            }

            @Override
            public void onImageTappedWithView(int position, Uri customUri, ImageView imageView) {
                // The preview list holds only the image box's photos, so the position matches the
                // tapped cell.
                ImagePreviewBuilder.fromActivity(GF_TrialMoldConclusionItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
        attachFileAdapter.setOnItemClickListener(this::onAttachFileClick);
        nextButton.setOnClickListener(this::onNextClick);
        // Read-only mode returns here, so the save button, the conclusion row and both text
        // watchers are never wired and only back, preview, file tap and next respond.
        if (!couldEdit) {
            showReadOnlyLayout();
            return;
        }
        showEditableLayout();
        saveButton.setOnClickListener(this::onSaveClick);
        conclusionLayout.setOnClickListener(this::onConclusionClick);
        conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // Once attached, this watcher also fires on the setText in updateConclusionView,
                // so after an input-type item loads conclusionId holds the loaded conclusion name
                // rather than the id set just before it.
                conclusionId = editable.toString();
            }
        });
        noteEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // 单行时靠右垂直居中，多行时垂直居中
                noteEdit.post(this::updateGravity);
            }

            private void updateGravity() {
                if (noteEdit.getLineCount() <= 1) {
                    noteEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                } else {
                    noteEdit.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        spotCheckItemText = findViewById(R.id.tv_spot_check_item);
        conclusionText = findViewById(R.id.tv_conclusion);
        noteEdit = findViewById(R.id.et_remarks);
        imageBoxLayout = findViewById(R.id.ll_image_box);
        imageBox = findViewById(R.id.image_box);
        conclusionLayout = findViewById(R.id.rl_conclusion);
        conclusionArrow = findViewById(R.id.iv_conclusion);
        conclusionTextLayout = findViewById(R.id.ll_conclusion);
        conclusionRadioGroup = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEdit = findViewById(R.id.et_conclusion);
        unitText = findViewById(R.id.tv_unit);
        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);
        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        inputPersonText = findViewById(R.id.tv_input_person);
        inputTimeText = findViewById(R.id.tv_input_time);
        resultFileLayout = findViewById(R.id.ll_result_file);
        resultFileRecycler = findViewById(R.id.rv_result_file);
        // Turning nested scrolling off lets the file list move with the outer page instead of
        // scrolling on its own.
        resultFileRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trial_mold_conclusion_item_detail;
    }

    private void showEditableLayout() {
        imageBoxLayout.setVisibility(View.VISIBLE);
        resultFileLayout.setVisibility(View.GONE);
    }

    /**
     * Read-only screens swap the editable image box for the plain list of linked files and make
     * the next button the only action, with opaque white text on the blue background.
     */
    private void showReadOnlyLayout() {
        saveButton.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(0xffffffFF);
        conclusionArrow.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        conclusionText.setHint("");
        noteEdit.setEnabled(false);
        noteEdit.setHint("");
        imageBoxLayout.setVisibility(View.GONE);
        resultFileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * empty is true when switching to another item: a failed or empty response then clears the
     * previous item's texts, conclusion and photos so they are not shown under the new item.
     */
    private void loadDetail(final boolean empty) {
        Requester
                .request(Api.getApi1().getMoldTrialItemDetails(UserUtils.getKey(), itemId))
                .netMap(GF_TrialMoldConclusionItemDetailActivity::processResponse)
                .subscribe(new ResponseObserver<TrialMoldConclusionItemDetailEntity>(GF_TrialMoldConclusionItemDetailActivity.this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int i, @Nullable TrialMoldConclusionItemDetailEntity s) {
                        super.dispose(i, s);
                        // i below 1 counts as a failed request and gets no toast here; i of 1 or
                        // more with no data shows the no-data toast.
                        if (i < 1 || s == null) {
                            if (i >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            if (empty) {
                                detailEntity = null;
                                mustInputFlag.setVisibility(View.GONE);
                                spotCheckItemText.setText(null);
                                noteEdit.setText(null);
                                inputPersonText.setText(null);
                                inputTimeText.setText(null);
                                updateConclusionView(null);
                                imageBox.removeAllImages();
                            }
                            return;
                        }
                        detailEntity = s;
                        // The must-input marker is shown only when the item requires input and the
                        // screen is editable.
                        mustInputFlag.setVisibility(s.isMustInput() && couldEdit ? View.VISIBLE : View.GONE);
                        spotCheckItemText.setText(s.getCheckContent());
                        noteEdit.setText(s.getNote());
                        inputPersonText.setText(s.getCompletedBy());
                        inputTimeText.setText(s.getFillInTime());
                        attachFileAdapter.setList(s.getLinkFile());
                        updateConclusionView(s);

                        // Photos (file type "0") go into the image box and are registered with the
                        // uploader; every other file goes to extraImages and reaches the server
                        // again only through saveWithImages.
                        List<TrialMoldDetailEntity.AttachFileEntity> list = s.getLinkFile();
                        if (list != null && list.size() > 0) {
                            List<Uri> imageUri = new ArrayList<>();
                            extraImages = new ArrayList<>();
                            for (TrialMoldDetailEntity.AttachFileEntity entity : list) {
                                // 0 照片 ，其他为文件
                                if ("0".equals(entity.getFileType())) {
                                    imageUri.add(Uri.parse(entity.getImgKey()));
                                } else {
                                    extraImages.add(Uri.parse(entity.getImgKey()));
                                }
                            }
                            imageBox.addImagesWithUri(imageUri);
                            uploader.setPendingLists(imageUri);

                            // The limit is counted over every link file, e.g. 6 photos plus 2
                            // other files gives 8 and turns adding off.
                            imageBox.setAddable(list.size() < 8);
                        }
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    public void updateConclusionView(TrialMoldConclusionItemDetailEntity entity) {

        // Read-only mode and a missing detail both fall back to plain text; a missing detail also
        // clears conclusionId so a later save sends no conclusion.
        if (entity == null || !couldEdit) {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);
            if (entity == null) {
                conclusionId = null;
                conclusionText.setText(null);
            } else {
                conclusionId = entity.getConclusionId();
                conclusionText.setText(entity.getConclusionName());
            }

            return;
        }
        conclusionId = entity.getConclusionId();
        String conclusionType = entity.getConclusionType();
        // 0选择，4单选，其他为录入（2、3为数字录入）
        if ("0".equals(conclusionType)) {
            conclusionLayout.setEnabled(true);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);
            conclusionText.setText(entity.getConclusionName());
            // Cleared first so the options of a previously shown item never reach this item's
            // dialog.
            optionList.clear();
            List<TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity> list = entity.getListOptConclusions();
            if (list != null && list.size() > 0) {
                optionList.addAll(list);
            }
        } else if ("4".equals(conclusionType)) {
            conclusionRadioGroup.setVisibility(View.VISIBLE);
            conclusionTextLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.GONE);
            conclusionLayout.setEnabled(false);
            // 清除button选中状态
            conclusionRadioGroup.removeAllViews();
            conclusionRadioGroup.clearCheck();
            List<TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity> list = entity.getListOptConclusions();
            // Buttons are checked against conclusionId, which was set from the detail just above.
            addRadioButtons(list);
        } else {
            conclusionLayout.setEnabled(false);
            conclusionRadioGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.VISIBLE);
            // This setText also runs the conclusion watcher from initEvent, which overwrites
            // conclusionId with the text.
            conclusionEdit.setText(entity.getConclusionName());
            unitText.setText(entity.getConclusionUnit());
            // 输入框
            if ("2".equals(conclusionType) || "3".equals(conclusionType)) {
                conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * Builds one button per option; nothing is added for a null or empty list, leaving the group
     * empty.
     */
    private void addRadioButtons(List<TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // All sizes are scaled from design values through ScreenUtils2 and then applied in pixels,
        // which is why the text size uses COMPLEX_UNIT_PX.
        int margin10 = ScreenUtils2.getScaledInt(20);
        float textSize = ScreenUtils2.getScaledFloat(31.0F);
        int radioHeight = ScreenUtils2.getScaledInt(65);
        int marginLeft = ScreenUtils2.getScaledInt(39);
        int minWidth = ScreenUtils2.getScaledInt(130);
        for (int i = 0; i < list.size(); i++) {
            TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity s = list.get(i);
            RadioButton radioButton = new RadioButton(context);
            // The group has just been emptied, so ids from 100 upward are unique within it;
            // RadioGroup needs distinct ids to keep only one button checked.
            radioButton.setId(i + 100);
            // The tag carries the option's conclusion id, which onRadioClick copies into
            // conclusionId.
            radioButton.setTag(s.getConclusionId());
            radioButton.setText(s.getConclusionName());
            radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Removing the round indicator leaves only the selector background and text colour to
            // show the checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(margin10, 0, margin10, 0);
            radioButton.setMinimumWidth(minWidth);
            // Pre-checks the option matching the loaded conclusion, e.g. conclusionId "A" checks
            // only the button tagged "A".
            radioButton.setChecked(conclusionId != null && conclusionId.equals(s.getConclusionId()));

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, radioHeight);
            radioButton.setLayoutParams(lp);
            // Both the left and the start margin are set so the gap also holds on right-to-left
            // layouts.
            lp.leftMargin = marginLeft;
            lp.setMarginStart(marginLeft);
            conclusionRadioGroup.addView(radioButton);
            radioButton.setOnClickListener(this::onRadioClick);
        }
    }

    /**
     * A RadioButton stays checked when tapped again, so deselection is done here: tapping the
     * option whose tag equals conclusionId clears it to null and unchecks the group, and tapping
     * any other option makes its tag the new conclusion.
     */
    private void onRadioClick(View v) {
        String tag = (String) v.getTag();
        // 重复点击，取消选中状态
        if (tag != null && tag.equals(conclusionId)) {
            conclusionId = null;
            conclusionRadioGroup.clearCheck();
        } else {
            conclusionId = tag;
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Opens the tapped file through FileDisplayActivity using the document id and attachment id
     * from the adapter's data at that position.
     */
    private void onAttachFileClick(BaseQuickAdapter adapter, View view, int position) {
        TrialMoldDetailEntity.AttachFileEntity entity = attachFileAdapter.getData().get(position);
        String docId = entity.getDocId();
        String attachFileId = entity.getAttachFileId();
        String name = entity.getFileName();
        FileDisplayActivity.startWithDocIdAndAttach(context, name, docId, attachFileId);
    }

    private void onNextClick(View v) {
        if (currentItem == null
                || itemList == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        // -1 means the current item is not in the group; the last index means no item follows it.
        int index = findItemIndex(itemList, currentItem);
        if (index == -1 || index >= itemList.size() - 1) {
            // On the last editable item, changes are still saved with no next item and toNext
            // true, so a successful save ends with the last-item hint instead of closing.
            if (couldEdit && index == itemList.size() - 1) {
                if (hasUnsavedChanges()) {
                    save(null,
                            noteEdit.getText().toString().trim(),
                            conclusionId,
                            true);
                } else {
                    ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                }
            } else {
                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            }
            return;
        }
        ConclusionItemEntity next = itemList.get(index + 1);
        // The intent is rewritten to describe the next item, so later reads of getIntent see the
        // item now on screen.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) itemList);
        intent.putExtra("data", next);
        intent.putExtra("couldEdit", couldEdit);
        // With unsaved changes the switch waits for saveResult, which loads the next item only
        // after the save succeeds; otherwise the next item loads at once.
        if (couldEdit && hasUnsavedChanges()) {
            save(next,
                    noteEdit.getText().toString().trim(),
                    conclusionId,
                    true);
        } else {
            currentItem = next;
            itemId = next.getItemId();
            loadDetail(true);
        }
    }

    /**
     * Compares items by item id and, since the loop never breaks, returns the last matching index,
     * or -1 when none matches.
     */
    private int findItemIndex(List<ConclusionItemEntity> itemList, ConclusionItemEntity currentItem) {
        int result = -1;
        for (int i = 0; i < itemList.size(); i++) {
            ConclusionItemEntity s = itemList.get(i);
            if (StringUtils.equalsWithEmptyResult(s.getItemId(), currentItem.getItemId(), false)) {
                result = i;
            }
        }
        return result;
    }

    /**
     * A plain save passes no next item and toNext false, so a successful save closes the screen.
     */
    private void onSaveClick(View v) {
        String note = noteEdit.getText().toString().trim();
        save(null, note, conclusionId, false);
    }

    /**
     * The progress dialog appears after a delay; the box's photos are uploaded under "trialMold"
     * and the request itself is sent from the upload callback.
     */
    private void save(final ConclusionItemEntity next, String remarks, String conclusionId,
                              final boolean toNext) {
        delayShowPd(getString(R.string.saving));
        List<Uri> images = imageBox.getAllImagesCustomUri();
        uploader.uploadListAsync("trialMold", (list, originalImagePaths) -> saveWithImages(next, remarks, conclusionId, toNext, list, originalImagePaths), images);
    }

    private void onConclusionClick(View v) {
        showConclusionOptionDialog();
    }

    /**
     * Only choice-type items fill optionList, so for other types or an empty list the tap does
     * nothing.
     */
    private void showConclusionOptionDialog() {
        if (optionList != null && optionList.size() > 0) {
            DialogUtils.showListDialogAuto(context, optionList, this::onOptionSelected);
        }
    }

    /**
     * Static so it can be passed as the mapping function; a valid response's data is cast to the
     * detail entity and has swapChooseConclusionType applied before the observer sees it.
     */
    private static Response<TrialMoldConclusionItemDetailEntity> processResponse(Response response) throws Throwable {
        if (response.isValid()) {
            Object d = response.getData();
            if (d != null) {
                TrialMoldConclusionItemDetailEntity t = (TrialMoldConclusionItemDetailEntity) d;
                t.swapChooseConclusionType();
            }
        }
        return response;
    }

    /**
     * The chosen option's id replaces conclusionId, and its name is shown in the conclusion row.
     */
    private void onOptionSelected(int position, TrialMoldConclusionItemDetailEntity.ListOptConclusionsEntity item) {
        conclusionText.setText(item.getConclusionName());
        conclusionId = item.getConclusionId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the uploader that is current when the screen is destroyed.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoPath) {
        super.onPhotoChosen(photoPath);
        imageBox.addImage(photoPath);
        // The combined limit is recomputed only when non-photo files exist, e.g. 5 photos plus 3
        // files gives 8 and turns adding off.
        if (!CollectionUtils.isEmpty(extraImages)) {
            imageBox.setAddable(imageBox.getCount() + extraImages.size() < 8);
        }
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoPath) {
        super.onPhotoTaken(photoPath);
        imageBox.addImage(photoPath);
        // Same rule as for chosen photos: adding stays on only while photos plus non-photo files
        // stay below 8.
        if (!CollectionUtils.isEmpty(extraImages)) {
            imageBox.setAddable(imageBox.getCount() + extraImages.size() < 8);
        }
    }

    // 与上次加载的内容比较：结论、备注、图片是否改变，如有不一致，需要保存后再进入新条目
    private boolean hasUnsavedChanges() {
        // With no loaded detail, for example after a failed load, the screen always counts as
        // changed, so moving on saves first.
        if (detailEntity == null) {
            return true;
        }

        // Empty and null are treated alike, so clearing a conclusion that the server left empty is
        // not a change.
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getConclusionId(), conclusionId)) {
            return true;
        }

        String remarks = noteEdit.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(detailEntity.getNote(), remarks)) {
            return true;
        }

        // Different photo counts mean a change, e.g. 3 photos on screen against 2 server pictures.
        List<Uri> imageUris = imageBox.getAllImagesCustomUri();
        List<TrialMoldConclusionItemDetailEntity.PicsEntity> pics = detailEntity.getPics();
        int imageSize = imageUris == null ? 0 : imageUris.size();
        int serverSize = pics == null ? 0 : pics.size();
        if (imageSize != serverSize) {
            return true;
        }

        if (imageUris != null && pics != null) {
            for (int i = 0; i < imageSize; i++) {
                Uri uri = imageUris.get(i);
                // 相当于新图片
                if (uri.getAndroidUri() != null) {
                    return true;
                }

                TrialMoldConclusionItemDetailEntity.PicsEntity entity = pics.get(i);
                // Photos are compared position by position, so the same pictures in another order
                // also count as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(uri.getPath(), entity.getOssKey())) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Runs after the photo upload; a non-empty originalImages list stops the save with a failure
     * toast and the progress dialog hidden.
     */
    private void saveWithImages(final ConclusionItemEntity next, String remarks,
                                        String conclusionId,
                                        final boolean toNext,
                                        List<Uri> newImages,
                                        List<Uri> originalImages) {
        if (originalImages != null && !originalImages.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        if (extraImages != null) {
            // The non-photo files are appended to the uploaded photos so the saved file list still
            // contains them.
            newImages.addAll(extraImages);
        }
        String json = UploadJsonUtils.buildUploadJson(newImages);
        saveResult(next, remarks, conclusionId, json, toNext);
    }

    /**
     * Posts the conclusion, note and file JSON for itemId; what follows depends on next and
     * toNext, as traced in onNextClick and onSaveClick.
     */
    private void saveResult(final ConclusionItemEntity next,
                            String remarks,
                            String conclusionId,
                            String images,
                            final boolean toNext) {
        Requester
                .request(Api.getApi1().saveMoldTrialResultInfo(UserUtils.getKey(), itemId,
                        conclusionId, remarks, images))
                .subscribe(new ResponseObserver<Object>(GF_TrialMoldConclusionItemDetailActivity.this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int i, @Nullable Object o) {
                        super.dispose(i, o);
                        cancelDelayShowPd();

                        // On failure the screen, its input and its uploader stay as they are so
                        // the user can retry.
                        if (i < 1) {
                            return;
                        }
                        uploader.restoreSucceeded();
                        // RESULT_OK is set on every successful save, including saves made while
                        // stepping through the group.
                        setResult(RESULT_OK);
                        if (next != null) {
                            // A fresh uploader replaces the one tied to the saved item before the
                            // next item's photos are loaded into it.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            currentItem = next;
                            itemId = currentItem.getItemId();
                            loadDetail(true);
                        } else if (toNext) {
                            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
                        } else {
                            closeAct();
                        }
                    }
                });
    }
}
