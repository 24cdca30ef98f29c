/*
 * Shows one nonconforming-product judgement entry, read-only or editable, and lets the user walk
 * forward through the department's list of entries. initView binds the views and initData reads
 * the intent extras and sets the views up for the mode; both must run before initEvent, which uses
 * the adapter that initData creates. loadConclusionDetail then fetches the current entry and fills
 * the screen, and in edit mode loads its photos into the image box and hands them to the upload
 * presenter. Saving goes through saveCurrent, which does nothing on the network when no change
 * flag is set, uploads the box's images first when they changed, or posts the existing attachment
 * keys otherwise. Next saves first in edit mode, then moves judgesId to the following entry in
 * deptResults and reloads.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.DateUtil;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.AttachFileAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.DeptResultEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsChildEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 功能：不合格品判定详情
 */

public class GF_UnqualifiedJudgesDetailActivity
        extends BaseOrientationActivity {

    /**
     * Intent extra key for the conclusion id of the entry shown first.
     */
    private static final String JUDGES_ID = "unqualified_judges_id_tag";

    /**
     * Intent extra key for the parcelable list of department results, which gives both the order
     * of entries and each entry's selectable result options.
     */
    private static final String DEPT_RESULTS_TAG = "unqualified_judges_data_tag";

    /**
     * Intent extra key for the mode flag: start puts false (read-only) and startForResult puts
     * true (editable).
     */
    private static final String MODE_TAG = "unqualified_judges_edit_tag";

    /**
     * Creator id sent with every save: the session user in edit mode, the loaded entry's creator
     * in read-only mode.
     */
    private String createUserId;

    /**
     * Entries in walking order; goToNextItem advances through it and onTypeClick reads the current
     * entry's options from it.
     */
    private List<DeptResultEntity> deptResults;

    /**
     * Conclusion id of the entry on screen; replaced by goToNextItem before each reload.
     */
    private String judgesId;

    private boolean editMode = false;

    /**
     * Attachments of the current entry as last loaded; file type "0" marks a photo, and any other
     * type is kept by its original key on save.
     */
    private List<TrialMoldDetailEntity.AttachFileEntity> attachFiles = new ArrayList<>();

    /**
     * Set when the image box is edited; makes saveCurrent upload the box images before saving.
     */
    private boolean imagesChanged = false;

    /**
     * Set by note edits and result choices; with imagesChanged false it makes saveCurrent post
     * without uploading.
     */
    private boolean contentChanged = false;

    /**
     * Photo slots for the current entry: reset to 8 on each edit-mode load, minus one per
     * non-photo attachment, e.g. 3 attachments with 1 non-photo give 7 slots.
     */
    public int maxImageCount = 8;

    /**
     * Cached result picker, set to null on moving to another entry so it is rebuilt with that
     * entry's options.
     */
    private AutoListDialog<DropdownItem> resultDialog;

    /**
     * Uploads the box images before a save; created in initData and cleaned up in onDestroy.
     */
    private UploadBatch presenter;

    private TitleBar titleBar;
    private LinearLayout typeLayout;
    private TextView typeText;
    private Button saveButton;
    private Button nextButton;
    private TextView conclusionNameView;
    private TextView personView;
    private TextView dateView;
    private EditText noteEdit;
    private ZzImageBox picBox;
    private TextView starView;
    private ImageView arrowView;
    private AdapterView attachFileView;
    private TextView fileTagView;

    /**
     * Id of the chosen result option: set by loading and by the picker, sent on save, and used to
     * preselect the picker row.
     */
    private String conclusionContentId;

    /**
     * Lists attachments in read-only mode; in edit mode its view is hidden and photos go to the
     * image box.
     */
    private AttachFileAdapter attachFileAdapter;

    /**
     * Opens the screen read-only; the caller gets no result.
     */
    public static void start(@NonNull BaseOrientationActivity activity,
            @NonNull ArrayList<DeptResultEntity> deptEntities, @NonNull String entity) {
        Intent intent = new Intent(activity, GF_UnqualifiedJudgesDetailActivity.class);
        intent.putExtra(JUDGES_ID, entity);
        intent.putParcelableArrayListExtra(DEPT_RESULTS_TAG, deptEntities);
        intent.putExtra(MODE_TAG, false);
        activity.startActWithIntent(intent);
    }

    /**
     * Opens the screen editable; RESULT_OK is set after a save the server accepts, for the given
     * request code.
     */
    public static void startForResult(@NonNull BaseOrientationActivity activity,
            @NonNull ArrayList<DeptResultEntity> deptEntities, @NonNull String entity, int code) {
        Intent intent = new Intent(activity, GF_UnqualifiedJudgesDetailActivity.class);
        intent.putExtra(JUDGES_ID, entity);
        intent.putParcelableArrayListExtra(DEPT_RESULTS_TAG, deptEntities);
        intent.putExtra(MODE_TAG, true);
        activity.startActWithIntentForResult(intent, code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unqualified_judges_detail;
    }

    @Override
    public void initData() {
        // Created before any load so the load callback and onDestroy can use it.
        presenter = new UploadBatch();

        judgesId = getIntent().getStringExtra(JUDGES_ID);
        deptResults = getIntent().getParcelableArrayListExtra(DEPT_RESULTS_TAG);
        editMode = getIntent().getBooleanExtra(MODE_TAG, false);
        // Edit mode turns on input, shows photos in the image box and both buttons, and styles
        // Next as secondary to Save.
        if (editMode) {
            starView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            noteEdit.setEnabled(true);
            picBox.setDeletable(true);
            picBox.setAddable(true);
            typeLayout.setEnabled(true);
            typeText.setHint("");
            noteEdit.setHint(getString(R.string.please_input));
            nextButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            nextButton.setBackgroundResource(R.drawable.selector_bg_gray_tint_to_dark_gray);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_color_666));
            picBox.setVisibility(View.VISIBLE);
            attachFileView.setVisibility(View.GONE);
            fileTagView.setText(getString(R.string.pic_text));

            // Edit mode records the current user and today's date; the load callback leaves these
            // alone when editing.
            personView.setText(UserSession.getUserName());
            dateView.setText(DateUtil.getDateString(new Date()));
            createUserId = UserSession.getUserId();
        } else {
            // Read-only mode shows the attachment list instead of the image box, hides Save, and
            // styles Next as the main button.
            starView.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.GONE);
            noteEdit.setEnabled(false);
            picBox.setDeletable(false);
            picBox.setAddable(false);
            typeLayout.setEnabled(false);
            typeText.setHint("");
            noteEdit.setHint("");
            saveButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
            picBox.setVisibility(View.GONE);
            attachFileView.setVisibility(View.VISIBLE);
            fileTagView.setText(getString(R.string.file_label));
        }
        // Created with no data; the load callback fills it in read-only mode.
        attachFileAdapter = new AttachFileAdapter(null);
        attachFileView.setAdapter(attachFileAdapter);
        loadConclusionDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Opens the photo picker limited to the free slots, e.g. 8 slots with 3 images
                // allows 5 more; the box is marked changed at this point.
                choosePhotoFrom(maxImageCount - picBox.getCount());
                imagesChanged = true;
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // Removes the image at that position and marks the box changed so the next save
                // re-uploads.
                picBox.removeImage(position);
                imagesChanged = true;
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView view) {
                // Previews every image in the box, starting at the tapped one.
                ImagePreviewBuilder
                        .fromActivity(GF_UnqualifiedJudgesDetailActivity.this)
                        .setImageList(picBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(picBox);
            }
        });
        typeLayout.setOnClickListener(this::onTypeClick);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any note edit marks the entry changed so saveCurrent posts it.
                contentChanged = true;
            }
        });
        saveButton.setOnClickListener(this::onSaveClick);
        nextButton.setOnClickListener(this::onNextClick);
        attachFileAdapter.setOnItemClickListener(this::onAttachFileClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        typeLayout = (LinearLayout) findViewById(R.id.ll_unqualified_type);
        typeText = (TextView) findViewById(R.id.tv_unqualified_type);
        saveButton = (Button) findViewById(R.id.btn_save);
        nextButton = (Button) findViewById(R.id.btn_next);
        conclusionNameView = (TextView) findViewById(R.id.tv_conclusion_name);
        personView = (TextView) findViewById(R.id.tv_conclusion_person);
        dateView = (TextView) findViewById(R.id.tv_conclusion_date);
        noteEdit = (EditText) findViewById(R.id.et_note);
        picBox = (ZzImageBox) findViewById(R.id.zib_pic);
        starView = (TextView) findViewById(R.id.tv_star);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        attachFileView = (AdapterView) findViewById(R.id.rv_attach_file);
        fileTagView = (TextView) findViewById(R.id.tv_file_tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the upload presenter release its async work once the screen is gone.
        presenter.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Picked photos join the same box as camera photos, and both are uploaded on the next
        // save.
        picBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // Camera photos go into the same box as picked ones.
        picBox.addImage(uri);
    }

    /**
     * Linear scan with no early exit, so it returns the last matching index, or -1 if none
     * matches; e.g. ids [a, b, a] with judgesId a gives 2.
     */
    private int findConclusionIndex(List<DeptResultEntity> resultEntities, String judgesId) {
        int index = -1;
        for (int i = 0; i < resultEntities.size(); i++) {
            if (StringUtils
                    .equalsWithEmptyResult(resultEntities.get(i).getConclusionId(), judgesId, false)) {
                index = i;
            }
        }
        return index;
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Builds unselected picker rows (name, id) from the current entry's result options and shows
     * them.
     */
    private void onTypeClick(View view) {
        int index = findConclusionIndex(deptResults, judgesId);
        List<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> children = deptResults.get(index)
                .getConclusionChooseValue();
        List<DropdownItem> entities = new ArrayList<>();
        for (UnqualifiedConclusionsDetailEntity.ResultChooseEntity child : children) {
            entities.add(new DropdownItem(child.getConclusionName(), child.getConclusionId(), false));
        }
        showResultDialog(entities);
    }

    private void onSaveClick(View view) {
        // Passing no callback makes a successful save close the screen.
        saveCurrent(null);
    }

    private void onNextClick(View view) {
        saveAndNext();
    }

    /**
     * Opens the tapped attachment by its file name, document id and attachment id.
     */
    private void onAttachFileClick(BaseQuickAdapter adapter, View view, int position) {
        TrialMoldDetailEntity.AttachFileEntity content = attachFileAdapter.getData().get(position);
        String docId = content.getDocId();
        String attachId = content.getAttachFileId();
        FileDisplayActivity.startWithDocIdAndAttach(this, content.getFileName(), docId, attachId);
    }

    /**
     * Upload continuation: any failed upload hides the progress, shows an error and skips the
     * save; otherwise the entry is posted with kept and uploaded attachments.
     */
    private void saveWithUploadedImages(Callback callback, List uploadedUris,
            List failedUris) {
        if (failedUris != null && !failedUris.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.response_error));
            return;
        }
        // Non-photo attachments are not in the image box, so they are carried over here from
        // attachFiles.
        List<Uri> buildUris = new ArrayList<>();
        for (TrialMoldDetailEntity.AttachFileEntity entity : attachFiles) {
            if (!"0"
                    .equals(entity.getFileType())) {//非照片类型的附件保留原地址，照片使用上传后的结果
                buildUris.add(Uri.parse(entity.getImgKey()));
            }

        }

        // Uploaded photos follow the kept non-photo keys, e.g. 1 document plus 2 uploaded photos
        // gives 3 entries in the upload JSON.
        buildUris.addAll(uploadedUris);
        Api.getApi1().saveConclusionDetail(UserUtils.getKey(),
                judgesId,
                conclusionContentId,
                noteEdit.getText().toString(),
                createUserId,
                personView.getText().toString(),
                UploadJsonUtils.buildUploadJson(buildUris)).compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int totalCount, @Nullable Object data) {
                        cancelDelayShowPd();
                        // An empty or null response leaves the screen open with no result set.
                        if (totalCount < 1 || data == null) {
                            return;
                        }
                        // Runs only after the server accepted the save, before the result is set.
                        presenter.restoreSucceeded();
                        setResult(RESULT_OK);
                        // A callback continues to the next entry; without one the screen closes.
                        if (callback != null) {
                            callback.callback();
                        } else {
                            closeAct();
                        }
                    }
                });
    }

    private void onResultSelected(int position, DropdownItem item) {
        // Updates the shown result and its id and marks the entry changed so it is saved.
        typeText.setText(item.getName());
        conclusionContentId = item.getId();
        contentChanged = true;
    }

    /**
     * In edit mode the next entry loads only after a save succeeds, or at once when nothing
     * changed; read-only mode moves on directly.
     */
    private void saveAndNext() {
        if (editMode) {
            saveCurrent(() -> {
                goToNextItem();
            });
        } else {
            goToNextItem();
        }
    }

    /**
     * With an empty list, an unknown current id, or the last entry shown, only the last-item hint
     * appears; e.g. in a list of 3, index 1 moves to 2 and index 2 shows the hint.
     */
    private void goToNextItem() {
        if (deptResults.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }
        int index = findConclusionIndex(deptResults, judgesId);
        if (index != -1 && index < deptResults.size() - 1) {
            index++;
            judgesId = deptResults.get(index).getConclusionId();
            // The cached picker holds the old entry's options, so it is dropped before loading the
            // new one.
            resultDialog = null;
            loadConclusionDetail();
        } else {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
        }
    }

    private void loadConclusionDetail() {
        // Fetches the entry for the current judgesId with a loading view; an empty or null
        // response leaves the screen as it was.
        Api.getApi1().conclusionDetail(UserUtils.getKey(), judgesId).compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<UnqualifiedConclusionsChildEntity>(this,
                                getString(R.string.response_error)
                        ) {
                            @Override
                            public void dispose(int totalCount,
                                    @Nullable UnqualifiedConclusionsChildEntity data) {
                                if (totalCount < 1 || data == null) {
                                    return;
                                }
                                conclusionNameView.setText(data.getConclusionName());
                                // Creator and date come from the server only in read-only mode, so
                                // edit mode keeps the session user and today.
                                if (!editMode) {
                                    personView.setText(data.getCreateUserName());
                                    dateView.setText(data.getCreateTime());
                                    createUserId = data.getCreateUserId();
                                }
                                noteEdit.setText(data.getRemark());
                                // Whether the required mark shows comes from the loaded entry,
                                // overriding what initData set.
                                starView.setVisibility(data.isMust() ? View.VISIBLE : View.INVISIBLE);
                                typeText.setText(data.getConclusionContent());
                                if (editMode) {
                                    // Slots are reset on every load so an earlier entry's
                                    // non-photo attachments don't reduce them.
                                    maxImageCount = 8;
                                    if (data.getLinkFile() != null && data.getLinkFile().size() > 0) {
                                        attachFiles = data.getLinkFile();
                                        List<Uri> uris = new ArrayList<>();
                                        for (TrialMoldDetailEntity.AttachFileEntity entity : attachFiles) {
                                            if ("0".equals(entity.getFileType())) {
                                                uris.add(Uri.parse(entity.getImgKey()));
                                            } else {
                                                //非照片附件占用可选图片数量
                                                maxImageCount--;
                                            }
                                        }
                                        // The box is cleared before adding so images from the
                                        // previous entry don't remain.
                                        picBox.removeAllImages();
                                        picBox.addImagesWithUri(uris);
                                    } else {
                                        attachFiles = new ArrayList<>();
                                        picBox.removeAllImages();
                                    }
                                    // Gives the presenter the images as loaded, before any edit.
                                    presenter.setPendingLists(picBox.getAllImagesCustomUri());
                                } else {
                                    // Read-only mode lists every attachment, photos included.
                                    attachFileAdapter.setList(data.getLinkFile());
                                }
                                conclusionContentId = data.getConclusionContentId();
                            }
                        }.setLoadingView(getString(R.string.loading_text)));
    }

    private void saveCurrent(Callback callback) {
        // With neither flag set nothing is posted: the callback runs at once, or the screen
        // closes.
        if (!imagesChanged && !contentChanged) {
            if (callback != null) {
                callback.callback();
            } else {
                closeAct();
            }
            return;
        }
        if (imagesChanged) {
            // The delayed progress is cancelled in the response handlers and on upload failure.
            delayShowPd(getString(R.string.saving));
            List<Uri> uris = picBox.getAllImagesCustomUri();
            // Uploads every image now in the box; the result goes to saveWithUploadedImages with
            // the same callback.
            presenter.uploadListAsync("unqualified",
                    (uploadedUris, failedUris) -> saveWithUploadedImages(callback, uploadedUris,
                            failedUris), uris);
        } else {//如果文件没变的话，直接传即可
            delayShowPd(getString(R.string.saving));

            List<Uri> buildUris = new ArrayList<>();
            // Images are unchanged, so every loaded attachment, photo or not, is re-sent by its
            // stored key.
            for (TrialMoldDetailEntity.AttachFileEntity entity : attachFiles) {
                buildUris.add(Uri.parse(entity.getImgKey()));
            }
            Api.getApi1()
                    .saveConclusionDetail(UserUtils.getKey(),
                            judgesId,
                            conclusionContentId,
                            noteEdit
                                    .getText()
                                    .toString(), createUserId, personView.getText().toString(),
                            UploadJsonUtils.buildUploadJson(buildUris)).compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int totalCount, @Nullable Object data) {
                            cancelDelayShowPd();
                            // An empty or null response keeps the screen open and sets no result.
                            if (totalCount < 1 || data == null) {
                                return;
                            }
                            // RESULT_OK tells a startForResult caller that at least one save
                            // succeeded.
                            setResult(RESULT_OK);
                            if (callback != null) {
                                callback.callback();
                            } else {
                                closeAct();
                            }
                        }
                    });
        }
    }

    private void showResultDialog(List<DropdownItem> options) {
        // Preselects the option whose id equals conclusionContentId, or row 0 when none matches or
        // no id is set.
        int select = 0;
        for (int i = 0; i < options.size(); i++) {
            if (!TextUtils.isEmpty(conclusionContentId) && conclusionContentId
                    .equals(options.get(i).getId())) {
                select = i;
                break;
            }
        }
        // The dialog is built once per entry with that entry's option list; later calls only
        // update its selection and show it again.
        if (resultDialog == null) {
            resultDialog = DialogUtils
                    .showListDialogAuto(context, getString(R.string.choose_result), options,
                            select, this::onResultSelected);
        } else {
            resultDialog.setSelectOption(select);
            resultDialog.show();
        }
    }

    /**
     * Runs after a successful save, or at once when nothing changed, in place of closing the
     * screen.
     */
    private interface Callback {
        void callback();
    }
}
