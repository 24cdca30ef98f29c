/*
 * Shows the acceptance-conclusion screen for one mold trial: a header with the mold's details, a
 * row of conclusion options, a note, an image box, and a list of per-item conclusions. initView
 * looks up the views that initData and initEvent then use. initData fills the header from the
 * "headerData" extra and calls loadConclusionInfo, which fills the options, note, images and list.
 * The chosen option lives in selectedConclusionId; save and submit upload the box images through
 * uploadBatch, then send any pending adapter changes before the save or commit request. Leaving
 * the screen and opening an item first flush the adapter's pending changes, and returning from an
 * item reloads only the list.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.TrialMoldConclusionAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.ConclusionItemEntity;
import com.belnoria.xiaozhuge.module.testmold.model.OptionalConclusionEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * 描述：模具验收结论页面
 */
public class GF_TrialMoldConclusionActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ConstraintLayout headerLayout;
    private TextView saveButton;
    private TextView submitButton;
    private AppCompatImageView moldImage;
    private TextView moldNameText;
    private TextView moldNumberText;
    private TextView productNameText;
    private TextView trialQtyText;
    private TextView trialNoText;
    private TextView personText;
    private TextView timeText;
    private RadioGroup conclusionRadioGroup;
    private ExtendEditText noteEdit;
    private ZzImageBox imageBox;
    private AdapterView recyclerView;

    private TrialMoldConclusionAdapter conclusionAdapter;
    /**
     * Attachments whose file type is not "0". They are not shown in the image box, but they count
     * toward the limit of 8 and are added back to the uploaded keys when saving.
     */
    private List<Uri> extraImages;
    /**
     * Header image URI, kept so the same image can be shown again in the full-screen preview.
     */
    private Uri moldImageUri;
    /**
     * Taken from the "headerData" extra. Used for the fetch and the commit request, and stays null
     * when the extra is missing.
     */
    private String recordId;
    /**
     * Set only on a full load (onlyRefreshList false) and passed to both the save and commit
     * requests.
     */
    private String itemId;
    /**
     * Registered with the server images on load, uploads the box images before save or commit, is
     * told of success through restoreSucceeded, and is cleaned up in onDestroy.
     */
    private UploadBatch uploadBatch;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_trial_mold_conclusion;
    }

    /**
     * Relies on recyclerView and the header views already being looked up by initView. Without the
     * "headerData" extra the header texts keep their layout values, but the load still runs, with
     * a null recordId.
     */
    @Override
    public void initData() {
        // Created before loadConclusionInfo runs, because that callback passes the loaded images
        // to it through setPendingLists.
        uploadBatch = new UploadBatch();
        // Starts with no data; the list is filled only when the conclusion response arrives.
        conclusionAdapter = new TrialMoldConclusionAdapter(this,null);
        conclusionAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(conclusionAdapter);

        TrialMoldEntity headerData = getIntent().getParcelableExtra("headerData");
        if (headerData != null) {
            recordId = headerData.getRecordId();

            // 设置模具信息
            int size = ScreenUtils2.dp2px(115);
            // The same parsed URI feeds both the thumbnail here and the preview in
            // onMoldImageClick.
            moldImageUri = Uri.parse(headerData.getMoldImg());
            OSSGlide.with(this).load(moldImageUri).override(size, size)
                .placeholder(R.drawable.ic_default_radius_hui)
                .into(moldImage);
            moldNameText.setText(headerData.getMoldName());
            moldNumberText.setText(headerData.getMoldNo());
            productNameText.setText(headerData.getProductName());
            trialNoText.setText(headerData.getTrialNo());
            trialQtyText.setText(headerData.getTrialNum());
            personText.setText(headerData.getTrialPerson());
            timeText.setText(headerData.getTrialTime());
        }

        // false requests a full load, so the option row, note and images are filled as well as the
        // list.
        loadConclusionInfo(false);
    }

    /**
     * Wires listeners onto adapter and view instances created in initView and initData, so it
     * depends on both having run.
     */
    @Override
    public void initEvent() {
        // The title-bar back arrow goes through onBackClick, which saves pending adapter changes
        // the same way onBackPressed does.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        conclusionAdapter.setOnItemClickListener(this::onItemClick);

        moldImage.setOnClickListener(this::onMoldImageClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {

            @Override
            public void onImageReleased() {
                // Asks for as many photos as are left below 8 in the box; for example, 3 images in
                // the box allow 5 more to be picked. extraImages is not subtracted here.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // Drops the image at the given position, then recomputes whether more can be
                // added.
                imageBox.removeImage(position);
                // The cap of 8 covers the box images plus extraImages. For example, 5 in the
                // box and 2 extra give 7, so one more can be added. When there are no extra
                // files, only the box images count.
                imageBox.setAddable(imageBox.getCount()
                    + (extraImages == null ? 0 : extraImages.size()) < 8);
            }

            @Override
            public void onImageTappedWithView(int position, Uri imgUri, ImageView targetView) {
                // Opens the preview over every image in the box, starting at the tapped one and
                // animating from the box.
                ImagePreviewBuilder.fromActivity(GF_TrialMoldConclusionActivity.this)
                    .setImageList(imageBox.getAllImages())
                    .setPosition(position)
                    .showFromView(imageBox);
            }
        });

        // 保存按钮点击
        saveButton.setOnClickListener(actionClickListener);

        // 提交按钮点击
        submitButton.setOnClickListener(actionClickListener);
    }

    /**
     * Only binds the view fields. No listener or data is set here, and the fields are read by
     * initData and initEvent.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // 标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        // 获取ConstraintLayout（上半部分整体包裹）
        headerLayout = (ConstraintLayout) findViewById(R.id.cl_header);

        // 保存按钮
        saveButton = (TextView) findViewById(R.id.tv_save);

        // 提交结果按钮
        submitButton = (TextView) findViewById(R.id.tv_submit);

        // 模具头像
        moldImage = (AppCompatImageView) findViewById(R.id.iv_pic);

        // 模具名称
        moldNameText = (TextView) findViewById(R.id.tv_mold_name);

        // 模具编号
        moldNumberText = (TextView) findViewById(R.id.tv_number);

        // 制件名称
        productNameText = (TextView) findViewById(R.id.tv_product_name);

        // 试模数量
        trialQtyText = (TextView) findViewById(R.id.tv_test_mold_qty);

        // 试模单号
        trialNoText = (TextView) findViewById(R.id.tv_test_mold_no);

        // 试模人
        personText = (TextView) findViewById(R.id.tv_person);

        // 试模时间
        timeText = (TextView) findViewById(R.id.tv_time);

        // 验收结论
        conclusionRadioGroup = (RadioGroup) findViewById(R.id.rg_conclusion);

        // 结论备注
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);

        // 图片盒
        imageBox = (ZzImageBox) findViewById(R.id.zib_pic);

        // 列表
        recyclerView = (AdapterView) findViewById(R.id.rv);
    }

    /**
     * 加载验收结论数据（用于初始化和返回列表后的刷新）
     *
     * @param onlyRefreshList 是否仅刷新列表（不修改上方验收结论）
     */
    private void loadConclusionInfo(boolean onlyRefreshList) {
        // Fetches the conclusion for recordId with the user key. netMap runs
        // convertConclusionTypes on the response before the observer's dispose sees the data.
        Requester.request(Api.getApi1().getConclusionInfoForMoldTrial(UserUtils.getKey(), recordId))
            .netMap(GF_TrialMoldConclusionActivity::convertConclusionTypes)
            .subscribe(new ResponseObserver<TrialMoldConclusionEntity>(this,
                ResourceUtils.getResponseErrorText()) {
                @Override
                public void dispose(int code, @Nullable TrialMoldConclusionEntity data) {
                    // The base handling runs first. A code below 1 then leaves every view as it
                    // was.
                    super.dispose(code, data);
                    if (code < 1) {
                        return;
                    }

                    // With no data there is nothing to edit or send, so the header, list and both
                    // action buttons are hidden.
                    if (data == null) {
                        headerLayout.setVisibility(View.GONE);
                        conclusionAdapter.setList(null);
                        saveButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        return;
                    }

                    // 显示保存按钮和提交结果按钮
                    saveButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);

                    // 显示上方验收结论
                    headerLayout.setVisibility(View.VISIBLE);

                    // 如果不是仅刷新列表，则刷新上方验收结论
                    if (!onlyRefreshList) {
                        // 保存itemId
                        GF_TrialMoldConclusionActivity.this.itemId = data.getItemId();

                        // 设置结论选项
                        selectedConclusionId = data.getConclusionId();
                        // selectedConclusionId must be set before rendering, because rendering
                        // checks the button whose tag equals it.
                        renderConclusionOptions(data.getOptionalConclusion());

                        // 设置备注
                        noteEdit.setText(data.getNote());

                        // 设置图片
                        imageBox.removeAllImages();
                        // When there are no link files, the box stays empty after the removal
                        // above and extraImages keeps its previous value, which is null on the
                        // first load.
                        List<TrialMoldDetailEntity.AttachFileEntity> linkFileList = data.getLinkFile();
                        if (linkFileList != null && linkFileList.size() > 0) {
                            List<Uri> imgList = new ArrayList<>();
                            extraImages = new ArrayList<>();
                            for (TrialMoldDetailEntity.AttachFileEntity entity : linkFileList) {
                                // File type "0" goes into the image box and every other type goes
                                // into extraImages. For example, 3 images and 2 other files show 3
                                // thumbnails and leave 2 in extraImages.
                                if ("0".equals(entity.getFileType())) {
                                    imgList.add(Uri.parse(entity.getImgKey()));
                                } else {
                                    extraImages.add(Uri.parse(entity.getImgKey()));
                                }
                            }
                            imageBox.addImagesWithUri(imgList);
                            // The loaded images are registered with uploadBatch as its pending
                            // list, so the later upload starts from what the server already holds.
                            uploadBatch.setPendingLists(imgList);
                            // The limit counts all link files. For example, 3 images and 2 other
                            // files make 5, which is below 8, so adding stays on; 8 files turn it
                            // off.
                            imageBox.setAddable(linkFileList.size() < 8);
                        }
                    }

                    // 设置验收结论项
                    conclusionAdapter.setList(data.getCustom());
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 将接口返回的结论转换为RadioButton显示
     *
     * @param conclusionList 结论列表
     */
    private void renderConclusionOptions(List<OptionalConclusionEntity> conclusionList) {
        // Either rebinds the existing buttons, when their count equals the option count, or
        // rebuilds them all. In both cases it checks the button whose conclusion id equals
        // selectedConclusionId, and if none matches no button is checked.
        int newSize = conclusionList == null ? 0 : conclusionList.size();
        // Cleared first so a check from an earlier render does not survive when no option matches
        // now.
        conclusionRadioGroup.clearCheck();
        if (newSize == 0) {
            // INVISIBLE rather than GONE, so the row keeps its space when there are no options.
            conclusionRadioGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            conclusionRadioGroup.setVisibility(View.VISIBLE);
        }
        // Reuse path: for example, 3 options and 3 existing buttons create no new views. The
        // reused buttons keep their old ids and backgrounds; only their tag, text and listener are
        // replaced.
        if (newSize == conclusionRadioGroup.getChildCount()) {
            Integer targetId = null;
            for (int i = 0; i < conclusionRadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) conclusionRadioGroup.getChildAt(i);
                OptionalConclusionEntity conclusionEntity = conclusionList.get(i);
                radioButton.setTag(conclusionEntity.getConclusionId());
                radioButton.setText(conclusionEntity.getConclusionName());
                radioButton.setOnClickListener(this::onExistingOptionClick);
                if (conclusionEntity.getConclusionId() != null &&
                    conclusionEntity.getConclusionId().equals(selectedConclusionId)) {
                    targetId = radioButton.getId();
                }
            }

            // check takes a view id, so the button's own id is stored while looping, not the
            // conclusion id.
            if (targetId != null) {
                conclusionRadioGroup.check(targetId);
            }
            return;
        }

        conclusionRadioGroup.removeAllViews();

        // Sizes are converted from dp and sp to pixels once, before the loop. The text size is
        // later applied in raw pixels to match.
        int paddingHorizontal = ScreenUtils2.dp2px(20);
        final float textSize = ScreenUtils2.sp2px(31);
        final int height = ScreenUtils2.dp2px(65);
        final int marginHorizontal = ScreenUtils2.dp2px(39);
        final int minWidth = ScreenUtils2.dp2px(130);
        Integer targetId = null;
        for (int i = 0; i < newSize; i++) {
            OptionalConclusionEntity conclusionEntity = conclusionList.get(i);
            RadioButton radioButton = new RadioButton(context);
            // The button id is the hash of the conclusion id, so each option here must have a
            // non-null conclusion id. check() below selects buttons by this id.
            radioButton.setId(conclusionEntity.getConclusionId().hashCode());
            radioButton.setTag(conclusionEntity.getConclusionId());
            radioButton.setText(conclusionEntity.getConclusionName());

            // For the "hex" background type, unchecked buttons use the gray rounded stroke, and
            // checked buttons get a rounded fill in the option's own color.
            if (!TextUtils.isEmpty(conclusionEntity.getBgType()) && "hex".equals(conclusionEntity.getBgType())) {
                StateListDrawable stateListDrawable = new StateListDrawable();

                // 状态1：未选中
                Drawable uncheckedDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);

                stateListDrawable.addState(
                    new int[]{-android.R.attr.state_checked},  // 反选中状态(-表示取反)
                    uncheckedDrawable
                );

                // 状态2：选中
                GradientDrawable selectedDrawable = new GradientDrawable();
                // 设置形状为矩形
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                // 设置圆角
                selectedDrawable.setCornerRadius(DisplayUtils.dp2px(context,
                    200));
                // typeValue is parsed as the checked fill color; if it cannot be used, the blue
                // text color is the fallback.
                selectedDrawable.setColor(ResourceUtils.parseColorOrDefault(conclusionEntity.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));

                stateListDrawable.addState(
                    new int[]{android.R.attr.state_checked},  // 选中状态
                    selectedDrawable
                );
                radioButton.setBackground(stateListDrawable);
            } else {
                // Any other background type, including an empty one, uses the shared gray-to-blue
                // selector.
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            }
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Removing the radio circle leaves the background as the only sign of which option is
            // checked.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            radioButton.setMinimumWidth(minWidth);

            // Fixed height with content width, held to at least minWidth so short names still give
            // an even pill.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            radioButton.setLayoutParams(params);

            // 设置左边距
            params.leftMargin = marginHorizontal;
            // Both the left and the start margin are set, so the same gap appears before each
            // button.
            params.setMarginStart(marginHorizontal);

            conclusionRadioGroup.addView(radioButton);
            // New buttons get their own handler; both handlers do the same thing.
            radioButton.setOnClickListener(this::onNewOptionClick);
            if (conclusionEntity.getConclusionId() != null &&
                conclusionEntity.getConclusionId().equals(selectedConclusionId)) {
                targetId = radioButton.getId();
            }
        }

        // Checked only after every button has been added, since check() looks up a child of the
        // group by id.
        if (targetId != null) {
            conclusionRadioGroup.check(targetId);
        }
    }

    /**
     * Id of the chosen conclusion option, taken from the tag of the clicked button. It is null
     * until the server returns one or the user picks one, and submit refuses to run while it is
     * empty.
     */
    private String selectedConclusionId = null;

    /**
     * Triggers the adapter's autoSaveConclusions before recording the clicked option's tag as the
     * new selection.
     */
    private void onNewOptionClick(View view) {
        conclusionAdapter.autoSaveConclusions();
        selectedConclusionId = (String) view.getTag();
    }

    private void onExistingOptionClick(View view) {
        conclusionAdapter.autoSaveConclusions();
        selectedConclusionId = (String) view.getTag();
    }

    /**
     * When the adapter holds pending changes, they are sent first. The screen then closes with
     * RESULT_OK once the request finishes, whatever its code. With nothing pending, it closes
     * without setting a result.
     */
    private void onBackClick(View view) {
        if (conclusionAdapter.hasPendingChanges()) {
            conclusionAdapter.submitAllConclusions(
                    new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.saving))
            );
        } else {
            closeAct();
        }
    }

    /**
     * An item with its own pending conclusion is saved first, and the detail screen opens once
     * that request finishes, whatever its code. Otherwise the adapter auto-saves and the detail
     * screen opens at once.
     */
    private void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        // 点击明细项，跳转到详情页
        ConclusionItemEntity conclusionItemEntity = conclusionAdapter.getData().get(position);

        // 检查当前项是否有未保存的结论更改
        if (conclusionAdapter.hasPendingConclusion(conclusionItemEntity.getItemId())) {
            // 先保存当前操作中的数据
            Requester.request(conclusionAdapter.buildSaveRequest())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            // 保存请求结束后，再跳转
                            launchItemDetail(conclusionItemEntity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // 没有未保存的更改，直接跳转
            conclusionAdapter.autoSaveConclusions();
            launchItemDetail(conclusionItemEntity);
        }
    }

    private void launchItemDetail(ConclusionItemEntity conclusionItemEntity) {
        // 从列表选择后，跳转到结论详情界面
        Intent intent = new Intent(context, GF_TrialMoldConclusionItemDetailActivity.class);
        // The whole list is passed so the detail screen can move between items. The cast requires
        // the adapter's data to be an ArrayList.
        intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) conclusionAdapter.getData());
        intent.putExtra("data", conclusionItemEntity);
        intent.putExtra("couldEdit", true);

        // Request code 1 is the one onActivityResult checks to trigger the list-only reload.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Previews the single header image, animating from the thumbnail.
     */
    private void onMoldImageClick(View view) {
        // 模具头像点击，预览图片
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(moldImageUri)
                .showFromView(moldImage);
    }

    // 保存、提交按钮点击
    private final DebounceOnClickListener actionClickListener = new DebounceOnClickListener(getLifecycle()) {

        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.tv_save) {
                // The current itemId, note and selection are read at click time and passed along,
                // so the upload callback uses these values.
                uploadImagesAndSave(true, itemId, noteEdit.getText().toString(), selectedConclusionId);
            } else if (view.getId() == R.id.tv_submit) {
                if (TextUtils.isEmpty(selectedConclusionId)) {
                    ToastUtils.showNormalToast(getString(R.string.trial_mold_conclusion_not_empty_hint));
                    return;
                }
                uploadImagesAndSave(false, itemId, noteEdit.getText().toString(), selectedConclusionId);
            }
        }
    };

    /**
     * Only a RESULT_OK return from request code 1 reloads the list. Any other result leaves the
     * screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            // 从结论详情页返回，刷新列表（不修改上方验收结论）
            loadConclusionInfo(true);
        }
    }

    /**
     * 上传图片并执行保存（保存草稿或提交结论）
     *
     * @param isSave 是否为保存草稿，true=保存草稿，false=提交结论
     */
    private void uploadImagesAndSave(boolean isSave, String itemId, String note,
                                     String selectedConclusionId) {
        // Starts the delayed progress indicator. Every path in saveAfterImages and in the request
        // callbacks cancels it.
        delayShowPd(getString(R.string.please_wait));

        // Uploads the box images under "trialMold". The callback receives the uploaded keys and
        // the ignored entries.
        List<Uri> currentImages = imageBox.getAllImagesCustomUri();
        uploadBatch.uploadListAsync("trialMold", (keys, ignored) ->
                saveAfterImages(isSave, itemId, note, selectedConclusionId, keys, ignored),
            currentImages);
    }

    /**
     * 图片上传完成后构造最终 image JSON，分发到保存或提交
     */
    private void saveAfterImages(boolean isSave, String itemId, String note,
                                 String selectedConclusionId, List<Uri> keys,
                                 List<Uri> ignored) {
        // If any image was ignored, the whole save or commit is abandoned with a failure toast,
        // and no request is sent.
        if (ignored != null && !ignored.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Adds the non-image attachments back, so they are sent again with the images. For
        // example, 2 uploaded keys and 1 extra file give 3 entries in the JSON.
        if (extraImages != null) {
            keys.addAll(extraImages);
        }
        String imageJson = UploadJsonUtils.buildUploadJson(keys);
        // isSave chooses the draft save; otherwise the conclusion is committed.
        if (isSave) {
            saveResult(itemId, note, imageJson, selectedConclusionId);
        } else {
            commitConclusion(itemId, note, imageJson, selectedConclusionId);
        }
    }

    /**
     * 保存结论结果
     *
     * <p>流水线：adapter 待保存变更 → itemId/note/image/conclusionId 一次到位</p>
     */
    private void saveResult(String itemId, String note, String finalImageJson,
                            String selectedConclusionId) {
        // With pending adapter changes, the adapter save runs first and the result save follows
        // only if that response is valid (see saveIfValid). Otherwise the result save is sent
        // alone.
        Observable observable;
        if (conclusionAdapter.hasPendingChanges()) {
            observable = conclusionAdapter.buildSaveRequest()
                .flatMap(resp -> saveIfValid(itemId, selectedConclusionId, note, finalImageJson, resp));
        } else {
            observable = Api.getApi1().saveMoldTrialResultInfo(
                UserUtils.getKey(), itemId, selectedConclusionId, note, finalImageJson);
        }

        Requester.request(observable)
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                @Override
                public void dispose(int code, @Nullable Object data) {
                    super.dispose(code, data);
                    cancelDelayShowPd();
                    // On failure the screen stays open with its current input. On success,
                    // uploadBatch is told the upload succeeded and the screen closes with
                    // RESULT_OK.
                    if (code < 1) return;
                    uploadBatch.restoreSucceeded();
                    setResult(RESULT_OK);
                    closeAct();
                }
            });
    }

    /**
     * 提交结论结果
     *
     * <p>流水线：adapter 待保存变更 → commitMoldTrialResultInfo</p>
     */
    private void commitConclusion(String itemId, String note, String finalImageJson,
                                  String selectedConclusionId) {
        // Same chaining as saveResult, except the commit request also carries recordId.
        Observable observable;
        if (conclusionAdapter.hasPendingChanges()) {
            observable = conclusionAdapter.buildSaveRequest()
                .flatMap(resp -> commitIfValid(itemId, selectedConclusionId, note,
                    finalImageJson, resp));
        } else {
            observable = Api.getApi1().commitMoldTrialResultInfo(
                UserUtils.getKey(), recordId, itemId, selectedConclusionId, note, finalImageJson);
        }

        Requester.request(observable)
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                @Override
                public void dispose(int code, @Nullable Object data) {
                    super.dispose(code, data);
                    cancelDelayShowPd();
                    if (code < 1) return;
                    uploadBatch.restoreSucceeded();
                    // 标记已提交并返回
                    Intent intent = new Intent();
                    // The "isSubmit" extra lets the caller tell a commit from a plain save, which
                    // returns RESULT_OK without an intent.
                    intent.putExtra("isSubmit", true);
                    setResult(RESULT_OK, intent);
                    closeAct();
                }
            });
    }

    /**
     * The limit is recomputed here only when there are extra files. With none, the addable flag is
     * not changed by this method.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        imageBox.addImage(uri);
        if (!CollectionUtils.isEmpty(extraImages)) {
            imageBox.setAddable(imageBox.getCount() + extraImages.size() < 8);
        }
    }

    /**
     * Same handling as onPhotoChosen, for a photo taken with the camera.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
        if (!CollectionUtils.isEmpty(extraImages)) {
            imageBox.setAddable(imageBox.getCount() + extraImages.size() < 8);
        }
    }

    @Override
    protected void onDestroy() {
        // Clean-up is started before the activity's own teardown.
        uploadBatch.cleanupAsync();
        super.onDestroy();
    }

    /**
     * 检查是否有未保存的更改，返回上一页前先保存
     */
    @Override
    public void onBackPressed() {
        // 检查是否有未保存的更改
        if (conclusionAdapter.hasPendingChanges()) {
            // 提交所有未保存的结论
            conclusionAdapter.submitAllConclusions(
                    new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            // 保存完成后设置结果码并关闭页面
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.saving))
            );
        } else {
            // 没有未保存的更改，直接返回
            super.onBackPressed();
        }
    }

    /**
     * An invalid adapter-save response is passed on unchanged, so the observer sees that failure
     * and the result save is never sent.
     */
    private static ObservableSource saveIfValid(String itemId, String selectedConclusionId,
                                                String note, String finalImageJson,
                                                Response response) throws Throwable {
        if (!response.isValid()) return Observable.just(response);
        return Api.getApi1().saveMoldTrialResultInfo(
            UserUtils.getKey(), itemId, selectedConclusionId, note, finalImageJson);
    }

    /**
     * Not static because it reads recordId for the commit request; otherwise it matches
     * saveIfValid.
     */
    private ObservableSource commitIfValid(String itemId, String selectedConclusionId,
                                           String note, String finalImageJson,
                                           Response response1) throws Throwable {
        if (!response1.isValid()) return Observable.just(response1);
        return Api.getApi1().commitMoldTrialResultInfo(
            UserUtils.getKey(), recordId, itemId, selectedConclusionId, note, finalImageJson);
    }

    // 转换各结论项的选择类型
    private static Response<TrialMoldConclusionEntity> convertConclusionTypes(Response response2) throws Throwable {
        // Invalid responses and responses with no data pass through untouched. Otherwise
        // swapChooseConclusionType is called on each custom item in place, and the same response
        // object is returned.
        if (!response2.isValid() || response2.getData() == null) {
            return response2;
        }
        List<ConclusionItemEntity> list =
            ((TrialMoldConclusionEntity) response2.getData()).getCustom();
        if (list != null && list.size() > 0) {
            for (ConclusionItemEntity entity : list) {
                entity.swapChooseConclusionType();
            }
        }
        return response2;
    }

}
