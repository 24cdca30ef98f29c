/*
 * Shows one item of an incoming check and saves the inspector's result for it. The item is loaded
 * by itemId and drawn into a conclusion area, custom fields, tolerance rows and an image box. The
 * conclusion area takes one of three modes: a picker dialog, radio buttons or free input. Saving
 * uploads every image in the box first and then submits the remark, photos JSON, custom-field JSON
 * and conclusionId. Next either reloads this screen in place with the following sibling from
 * groupData or opens the child-list activity for it. checkStatus 2 turns the screen read-only, and
 * checkResult is the baseline that hasUnsavedChanges compares against.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

public class GF_IncomingCheckItemDetailActivity extends BaseOrientationActivity {
    /**
     * Passed on unchanged to the child-list activity and back into this activity's own intent when
     * moving to a sibling.
     */
    private String incomingCheckId;
    /**
     * Item now on screen; its position in items decides which item Next moves to.
     */
    private IncomingCheckItemEntity currentEntity;
    /**
     * Sibling items from the "groupData" extra, walked in order by onNextClick; may be null, in
     * which case Next only shows the last-item hint.
     */
    private List<IncomingCheckItemEntity> items;
    /**
     * Value 2 marks the check as already handled and makes every input read-only.
     */
    private int checkStatus;

    /**
     * Key for both the detail request and the submit call; showItem replaces it when moving to a
     * sibling.
     */
    private String itemId;
    /**
     * The conclusion sent on submit: an option id in picker or radio mode, and the raw typed text
     * in input mode, because the conclusionEdit watcher copies the text here.
     */
    private String conclusionId;

    private TitleBar titleBar;
    private TextView itemNameView;
    private TextView conclusionView;
    private ExtendEditText remarksEdit;
    private LinearLayout customRoot;
    private ZzImageBox imageBox;

    private Button nextButton;
    private TextView mustInputFlag;
    private TextView mustPicFlag;

    private RelativeLayout standardLayout;
    private RelativeLayout limitLayout;
    private TextView standardView;
    private TextView descView;
    private View standardDivider;
    private TextView limitView;
    private View limitDivider;
    private RelativeLayout conclusionLayout;
    private ImageView conclusionArrow;
    private LinearLayout conclusionTextLayout;
    private RadioGroup conclusionGroup;
    private LinearLayout conclusionInputLayout;
    private ExtendEditText conclusionEdit;
    private TextView unitView;
    private Button saveButton;

    /**
     * Holds the image list for the current item; replaced by a fresh batch after a successful save
     * that moves to another item.
     */
    private UploadBatch uploader;
    /**
     * Filled only in picker mode ("0") and shown by showConclusionDialog.
     */
    private List<IncomingCheckItemResult.ListOptConclusionsEntity> conclusionOptions;
    /**
     * Last loaded detail, the baseline for change detection; null after an empty sibling load,
     * which makes every later check report a change.
     */
    private IncomingCheckItemResult checkResult;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_incoming_check_item_detail;
    }

    @Override
    public void initData() {
        incomingCheckId = getIntent().getStringExtra("incomingCheckId");
        currentEntity = getIntent().getParcelableExtra("data");
        items = getIntent().getParcelableArrayListExtra("groupData");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);
        // With no entity the detail request goes out with a null itemId.
        itemId = currentEntity == null ? null : currentEntity.getItemId();

        uploader = new UploadBatch();
        conclusionOptions = new ArrayList<>();
        // false keeps the current (empty) views if the response has no data, instead of running
        // the reset branch.
        loadDetail(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // The box holds at most 8 images, so with 3 already added the chooser is asked for
                // up to 5.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // Deleting an image here changes the count that hasUnsavedChanges compares against
                // the loaded pictures.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // Previews the whole list, server and local images alike, opened at the tapped
                // index.
                ImagePreviewBuilder.fromActivity(GF_IncomingCheckItemDetailActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });

        // Next is wired before the read-only check so a handled check can still be browsed item by
        // item.
        nextButton.setOnClickListener(this::onNextClick);

        // Returning here leaves save, the conclusion picker and both text watchers unattached, so
        // nothing on a handled check can be edited or saved.
        if (checkStatus == 2) {
            // 已处理，禁用所有输入控件
            makeReadOnly();
            return;
        }
        saveButton.setOnClickListener(this::onSaveClick);
        conclusionLayout.setOnClickListener(this::onConclusionClick);
        // In input mode the typed text itself becomes conclusionId, which is what submit and
        // hasUnsavedChanges use.
        conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                conclusionId = s.toString();
            }
        });

        remarksEdit.addTextChangedListener(new TextWatcherAdapter() {
            private void updateGravity() {
                // A single line is right-aligned beside its label; once it wraps, the horizontal
                // gravity flag is dropped so the lines read from the start.
                if (remarksEdit.getLineCount() <= 1) {
                    remarksEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                } else {
                    remarksEdit.setGravity(Gravity.CENTER_VERTICAL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Posted so that getLineCount reflects the layout of the new text rather than the
                // old.
                remarksEdit.post(this::updateGravity);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        itemNameView = findViewById(R.id.tv_spot_check_item);
        conclusionView = findViewById(R.id.tv_conclusion);
        remarksEdit = findViewById(R.id.et_remarks);
        customRoot = findViewById(R.id.ll_custom_root);
        imageBox = findViewById(R.id.image_box);

        conclusionLayout = findViewById(R.id.rl_conclusion);
        descView = findViewById(R.id.tv_desc);
        conclusionArrow = findViewById(R.id.iv_conclusion);
        conclusionTextLayout = findViewById(R.id.ll_conclusion);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
        conclusionEdit = findViewById(R.id.et_conclusion);
        unitView = findViewById(R.id.tv_unit);
        saveButton = findViewById(R.id.btn_save);
        nextButton = findViewById(R.id.btn_next);
        mustInputFlag = findViewById(R.id.tv_must_input_flag);
        mustPicFlag = findViewById(R.id.tv_must_pic_flag);

        standardView = findViewById(R.id.tv_standard);
        limitView = findViewById(R.id.tv_limit);
        standardLayout = findViewById(R.id.rl_standard);
        standardDivider = findViewById(R.id.v_standard);
        limitLayout = findViewById(R.id.rl_limit);
        limitDivider = findViewById(R.id.v_limit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes only from openItemActivity; this screen closes whatever the child
        // returned, passing RESULT_OK up when the child saved something.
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
        // Releases whatever the current upload batch still holds when the screen goes away.
        uploader.cleanupAsync();
    }

    /**
     * 加载抽样/检验项明细，choosePosition 标识是否是用户点击下一个触发
     *
     * @param choosePosition 是否是选择位置
     */
    private void loadDetail(boolean choosePosition) {
        // applyConclusionType runs on the response inside netMap, before dispose sees the result.
        Requester.request(Api.getApi1().getMaterialCheckItemsDetails(UserUtils.getKey(), itemId))
                .netMap(GF_IncomingCheckItemDetailActivity::applyConclusionType)
                .subscribe(new ResponseObserver<IncomingCheckItemResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable IncomingCheckItemResult result) {
                        super.dispose(status, result);

                        // Status 1 or higher counts as success; only then is the detail drawn and
                        // kept as checkResult.
                        if (status >= 1 && result != null) {
                            checkResult = result;

                            // 展示
                            mustInputFlag.setVisibility(checkStatus != 2 && result.isMustInput() ? View.VISIBLE : View.GONE);
                            mustPicFlag.setVisibility(checkStatus != 2 && result.isRequirePic() ? View.VISIBLE : View.GONE);
                            itemNameView.setText(result.getCheckContent());
                            remarksEdit.setText(result.getNote());
                            descView.setText(result.getDescribe());

                            // Types 2 and 3 are the numeric ones, the only types that show the
                            // standard value and the allowed range.
                            if ("2".equals(result.getConclusionType()) || "3".equals(result.getConclusionType())) {
                                standardLayout.setVisibility(View.VISIBLE);
                                standardDivider.setVisibility(View.VISIBLE);

                                limitLayout.setVisibility(View.VISIBLE);
                                limitDivider.setVisibility(View.VISIBLE);

                                // 展示公差标准
                                standardView.setText(StringUtils.concatWithSeparator(result.getStandardValues(), result.getConclusionUnit(), ""));
                                if (TextUtils.isEmpty(result.getUpValues()) && TextUtils.isEmpty(result.getLowerValues())) {
                                    limitView.setText(null);
                                } else {
                                    // A missing bound is replaced by a single space, so its side
                                    // of the "~" stays blank instead of dropping the separator.
                                    String upText = TextUtils.isEmpty(result.getUpValues()) ? " " : result.getUpValues();
                                    String lowText = TextUtils.isEmpty(result.getLowerValues()) ? " " : result.getLowerValues();
                                    String rangeText = StringUtils.concatWithSeparator(lowText, upText, "~");
                                    // For example, lower "5", upper "8" and unit "mm" build the
                                    // range from "5", "~" and "8", then add the unit with no
                                    // separator.
                                    limitView.setText(StringUtils.concatWithSeparator(rangeText, result.getConclusionUnit(), ""));
                                }
                            } else {
                                standardLayout.setVisibility(View.GONE);
                                standardDivider.setVisibility(View.GONE);

                                limitLayout.setVisibility(View.GONE);
                                limitDivider.setVisibility(View.GONE);
                            }

                            // The conclusion area is bound before the custom fields and images; it
                            // reads conclusionId and the type from the same result.
                            bindResult(result);

                            // 展示自定义结果
                            addCustomFields(result.getCustomContent());

                            // 展示图片
                            List<IncomingCheckItemResult.PicsEntity> pics = result.getPics();

                            // Cleared before every load so images of the previous item never carry
                            // over, even when the new item has none.
                            imageBox.removeAllImages();
                            if (pics != null && pics.size() > 0) {
                                List<Uri> customUris = new ArrayList<>();
                                for (IncomingCheckItemResult.PicsEntity entity : pics) {
                                    customUris.add(Uri.parse(entity.getOssKey()));
                                }
                                imageBox.addImagesWithUri(customUris);
                                // 同步 uploader 图片列表
                                uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                            }
                        } else {
                            // A successful status with no data shows a no-data toast; a failed
                            // status is left to the observer's own error handling.
                            if (status >= 1) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }

                            // 当前项无内容
                            if (choosePosition) {
                                // A null baseline makes hasUnsavedChanges return true, so Next on
                                // this item always goes through a save.
                                checkResult = null;
                                mustInputFlag.setVisibility(View.GONE);
                                mustPicFlag.setVisibility(View.GONE);
                                standardLayout.setVisibility(View.GONE);
                                standardDivider.setVisibility(View.GONE);

                                limitLayout.setVisibility(View.GONE);
                                limitDivider.setVisibility(View.GONE);

                                itemNameView.setText(null);
                                remarksEdit.setText(null);
                                standardView.setText(null);
                                limitView.setText(null);
                                descView.setText(null);

                                // bindResult(null) also clears conclusionId, so nothing from the
                                // previous item is submitted.
                                bindResult(null);
                                imageBox.removeAllImages();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 将界面更改为仅可查看
     */
    private void makeReadOnly() {
        // Save disappears and Next is restyled as the main button, since browsing is all that is
        // left.
        saveButton.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
        nextButton.setTextColor(Color.WHITE);
        conclusionArrow.setVisibility(View.GONE);
        conclusionLayout.setEnabled(false);
        conclusionView.setHint("");
        remarksEdit.setEnabled(false);
        remarksEdit.setHint("");
        imageBox.setAddable(false);
        imageBox.setDeletable(false);
    }

    private void showConclusionDialog() {
        // Without options the tap does nothing, so a picker-mode item with no choices cannot
        // change its conclusion.
        if (conclusionOptions != null && conclusionOptions.size() > 0) {
            DialogUtils.showListDialogAuto(context, conclusionOptions, this::onConclusionOptionSelected);
        }
    }

    /**
     * 根据检验结果展示结论区域
     *
     * @param result 检验结果
     */
    public void bindResult(IncomingCheckItemResult result) {
        // A null result or a handled check shows the conclusion as plain text only, with the
        // picker disabled.
        if (result == null || checkStatus == 2) {
            // 无结果或已处理，仅展示结论
            conclusionLayout.setEnabled(false);

            conclusionGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);

            if (result == null) {
                conclusionId = null;
                conclusionView.setText(null);
            } else {
                // 已经检验, 单位显示
                conclusionId = result.getConclusionId();
                String conclusionTexts = result.getNameConclusion();
                String unitText = result.getConclusionUnit();

                // With no conclusion name only the unit is shown, in the neutral gray.
                if (TextUtils.isEmpty(conclusionTexts)) {
                    conclusionView.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                    conclusionView.setText(unitText);
                } else {
                    // Red when a numeric conclusion falls outside the loaded limits, gray
                    // otherwise.
                    int textColor = conclusionColor(result, conclusionTexts);
                    if (TextUtils.isEmpty(unitText)) {
                        conclusionView.setTextColor(textColor);
                        conclusionView.setText(conclusionTexts);
                    } else {
                        // Shows the value in its range color followed by the unit in gray; for
                        // example, "25" in red followed by "mm" in gray.
                        SpannedText.EasySpanBuilder.create()
                                .append(conclusionTexts)
                                .setTextColor(textColor)
                                .append(unitText)
                                .setTextColor(ResourceUtils.getColor(R.color.text_color_666))
                                .applyTo(conclusionView);
                    }
                }
            }
            return;
        }

        // Set before any mode is built, because addConclusionRadios reads it to pre-check the
        // saved option.
        conclusionId = result.getConclusionId();

        String conclusionType = result.getConclusionType();
        // Type "0": the row opens a picker dialog with the options from the result.
        if ("0".equals(conclusionType)) {
            // 文本选择
            conclusionLayout.setEnabled(true);

            conclusionGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.VISIBLE);
            conclusionInputLayout.setVisibility(View.GONE);

            conclusionView.setText(result.getNameConclusion());
            // Cleared first so the options of a previously shown item never appear in this item's
            // picker.
            conclusionOptions.clear();
            List<IncomingCheckItemResult.ListOptConclusionsEntity> options = result.getListOptConclusions();
            if (options != null && options.size() > 0) {
                conclusionOptions.addAll(options);
            }
        } else if ("4".equals(conclusionType)) {
            // 单选框
            conclusionGroup.setVisibility(View.VISIBLE);
            conclusionTextLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.GONE);

            conclusionLayout.setEnabled(false);

            // Removes the previous item's buttons and any checked id before the new set is added.
            conclusionGroup.removeAllViews();
            conclusionGroup.clearCheck();
            addConclusionRadios(result.getListOptConclusions());
        } else {
            // 文本输入
            conclusionLayout.setEnabled(false);

            conclusionGroup.setVisibility(View.GONE);
            conclusionTextLayout.setVisibility(View.GONE);
            conclusionInputLayout.setVisibility(View.VISIBLE);

            conclusionEdit.setText(result.getNameConclusion());

            unitView.setText(result.getConclusionUnit());
            unitView.setVisibility(TextUtils.isEmpty(result.getConclusionUnit()) ? View.GONE : View.VISIBLE);

            // Colors the loaded value at once; the watcher below keeps the color current as the
            // user types.
            conclusionEdit.setTextColor(conclusionColor(result, result.getNameConclusion()));

            if ("2".equals(conclusionType) || "3".equals(conclusionType)) {
                // Numeric types take signed decimals, such as -0.5.
                conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    String text = s.toString();
                    // Recolors on each edit using the same result's limits, so a value leaving the
                    // range turns red immediately.
                    conclusionEdit.setTextColor(conclusionColor(result, text));
                }
            });
        }
    }

    /**
     * 图片上传完成后提交结果
     */
    private void submitAfterUpload(final IncomingCheckItemEntity nextEntity,
                                   final String remarkText,
                                   final String myCustomJson,
                                   final String conclusionText,
                                   final boolean toNext,
                                   final List success,
                                   final List failure) {
        // A single failed upload aborts the whole save: the progress dialog is hidden and nothing
        // is submitted.
        if (failure != null && failure.size() > 0) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Only the successfully uploaded images go into the photos JSON for the submit call.
        String jsonPhotos = UploadJsonUtils.buildUploadJson(success);
        submitResult(nextEntity, remarkText, jsonPhotos, myCustomJson, conclusionText, toNext);
    }

    /**
     * 保存指示结果
     *
     * @param nextItem    下一项内容，如果为空，表示当前是最后一项
     * @param remarkText  备注文字
     * @param pics        图片列表，会走上传，然后传过来的url列表
     * @param myCustomJon 自定义结果
     * @param toNext      是否是保存并下一项，true：保存后至下一项 false：保存完毕结束
     */
    private void submitResult(final IncomingCheckItemEntity nextItem, final String remarkText,
                              final String pics, final String myCustomJon, final String conclusionText,
                              final boolean toNext) {
        // conclusionText is the conclusionId passed in from the caller: an option id or the typed
        // text.
        Api.getApi1().submitMaterialCheckResult(UserUtils.getKey(), itemId, remarkText, pics, myCustomJon, conclusionText)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        // The progress dialog started in saveWithUpload is closed here for both
                        // success and failure.
                        cancelDelayShowPd();

                        if (status < 1) {
                            return;
                        }

                        // 清空uploader
                        uploader.restoreSucceeded();

                        // Set on every successful save, so the caller sees a change even if the
                        // user moves on instead of closing.
                        setResult(Activity.RESULT_OK);
                        if (nextItem != null) {
                            // The old batch is cleaned up and replaced so images of this item are
                            // not carried into the next one.
                            uploader.cleanupAsync();
                            uploader = new UploadBatch();
                            // An item with children opens the child-list screen; a leaf item is
                            // reloaded in place.
                            if (nextItem.getHasChild()) {
                                openItemActivity(nextItem);
                            } else {
                                showItem(nextItem);
                            }
                        } else {
                            // After saving the last item from Next, the screen stays open with a
                            // hint; only the save button closes it.
                            if (toNext) {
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
     * 添加单选结论按钮，bgType 为 hex 时按 typeValue 设置选中背景色
     *
     * @param radioOptions 单选结论列表
     */
    private void addConclusionRadios(List<IncomingCheckItemResult.ListOptConclusionsEntity> radioOptions) {
        if (radioOptions == null || radioOptions.size() == 0) {
            return;
        }

        // Sizes are converted from dp/sp once and shared by every button in the loop.
        final int paddingHorizontal = ScreenUtils2.dpToPx(20);
        final float sizePx = ScreenUtils2.spToPx(31f);
        final int layoutHeight = ScreenUtils2.dpToPx(65);
        final int marginStart = ScreenUtils2.dpToPx(39);
        final int minWidth = ScreenUtils2.dpToPx(130);
        for (int i = 0; i < radioOptions.size(); i++) {
            IncomingCheckItemResult.ListOptConclusionsEntity entity = radioOptions.get(i);
            RadioButton radioButton = new RadioButton(context);
            // Gives each button a distinct id starting at 100 so the RadioGroup can track the
            // checked one; the third option gets 102.
            radioButton.setId(i + 100);

            // The option id is kept in the tag, where onConclusionRadioClick reads it to update
            // conclusionId.
            radioButton.setTag(entity.getConclusionId());
            radioButton.setText(entity.getConclusionName());

            if (TextUtils.isEmpty(entity.getBgType())) {
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            } else {
                // For bgType "hex", the checked background is filled with typeValue parsed as a
                // color, falling back to the blue text color if parsing fails.
                if ("hex".equals(entity.getBgType())) {
                    // hex 背景色
                    StateListDrawable selector = new StateListDrawable();

                    // 没有选中样式
                    final Drawable normalDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                    // The negated state matches every unchecked button, so unchecked buttons get
                    // the gray outline.
                    selector.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);

                    // 选中样式
                    final GradientDrawable checkedDrawable = new GradientDrawable();
                    checkedDrawable.setShape(GradientDrawable.RECTANGLE);
                    checkedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200f));
                    checkedDrawable.setColor(ResourceUtils.parseColorOrDefault(entity.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
                    selector.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

                    radioButton.setBackground(selector);
                } else {
                    // 默认背景
                    radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                }
            }

            // 按钮样式
            radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            // Removing the radio circle leaves only the text and the state-driven background to
            // show selection.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            radioButton.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            radioButton.setMinimumWidth(minWidth);

            // 默认选中
            radioButton.setChecked(conclusionId != null && conclusionId.equals(entity.getConclusionId()));

            // 布局params
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight);
            radioButton.setLayoutParams(params);

            // start margin
            params.setMarginStart(marginStart);
            // Both start and left margins are set, so the spacing holds whether or not the layout
            // resolves relative margins.
            params.leftMargin = marginStart;

            conclusionGroup.addView(radioButton);
            // A click listener is used on top of the group because a RadioGroup cannot uncheck a
            // button on its own.
            radioButton.setOnClickListener(this::onConclusionRadioClick);
        }
    }

    /**
     * 添加自定义结果视图列表
     *
     * @param customs 自定义列表
     */
    private void addCustomFields(List<IncomingCheckItemResult.CustomContentEntity> customs) {
        // Cleared even when the new list is empty, so the previous item's fields never stay on
        // screen.
        customRoot.removeAllViews();
        if (customs == null || customs.size() == 0) {
            return;
        }

        for (IncomingCheckItemResult.CustomContentEntity item : customs) {
            String titleText = item.getTitle();
            String valueText = item.getValue();
            String type = item.getType();

            // Inflated with attachToRoot false so the returned view is the row itself, which is
            // then added explicitly.
            View addView = LayoutInflater.from(context).inflate(R.layout.item_spot_check_detail_custom, customRoot, false);
            customRoot.addView(addView);
            TextView titleView = addView.findViewById(R.id.tv_title);
            titleView.setText(titleText);
            ExtendEditText valueView = addView.findViewById(R.id.tv_value);

            // On a handled check the field is only disabled, and its input type stays as the
            // layout defines it.
            if (checkStatus == 2) {
                // 已处理，禁用输入内容
                valueView.setEnabled(false);
            } else {
                // Type "1" takes signed integers, "2" signed decimals, and anything else plain
                // text; collectCustomFieldsJson recovers the type from these settings.
                if ("1".equals(type)) {
                    // 数字类型输入
                    valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if ("2".equals(type)) {
                    // 数字类型输入
                    valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    valueView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            valueView.setText(valueText);
        }
    }

    /**
     * 解析自定义结果列表
     *
     * @return null 表示此项无自定义数据
     */
    private String collectCustomFieldsJson() {
        // The returned null is passed on to submit as the custom-result argument when the item has
        // no custom fields.
        int childCount = customRoot.getChildCount();
        if (childCount == 0) {
            // 返回null
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            View childAt = customRoot.getChildAt(i);

            TextView titleView = childAt.findViewById(R.id.tv_title);
            ExtendEditText valueView = childAt.findViewById(R.id.tv_value);

            // type
            int inputType = valueView.getInputType();
            // Rebuilds the type code from the keyboard settings: the text class gives "0", the
            // number class with the decimal flag gives "2", a number without it gives "1", and any
            // other class falls back to "0".
            int typeFlag = (inputType & InputType.TYPE_MASK_CLASS);
            int numFlag = (inputType & InputType.TYPE_MASK_FLAGS);

            String type = "0";
            if (typeFlag == InputType.TYPE_CLASS_TEXT) {
                type = "0";
            } else if (typeFlag == InputType.TYPE_CLASS_NUMBER) {
                if ((numFlag & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0) {
                    type = "2";
                } else {
                    type = "1";
                }
            }

            JSONObject jsonItem = new JSONObject();
            try {
                // Title and value are trimmed, matching the trimmed comparison in
                // hasUnsavedChanges.
                jsonItem.put("title", titleView.getText().toString().trim());
                jsonItem.put("value", valueView.getText().toString().trim());
                jsonItem.put("type", type);

                array.put(jsonItem);
            } catch (JSONException e) {
                // A field that fails to serialize is left out of the array, and the rest are still
                // sent.
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * 保存并上传
     *
     * @param nextItem    下一项内容，如果为空，表示当前是最后一项，直接提交
     * @param myText      备注
     * @param myCustomJon 自定义结果
     * @param conc        结论
     * @param toNext      是否是保存并下一项，true：保存后至下一项 false：保存完毕结束
     */
    private void saveWithUpload(final IncomingCheckItemEntity nextItem, final String myText,
                                final String myCustomJon, final String conc, final boolean toNext) {
        // The progress dialog is closed by submitAfterUpload on an upload failure, or by
        // submitResult once the server answers.
        delayShowPd(getString(R.string.saving));

        // Every image in the box is handed over, server images included; the callback receives the
        // succeeded and failed lists.
        List<Uri> uris = imageBox.getAllImagesCustomUri();
        // 上传图片后提交
        uploader.uploadListAsync("incomingCheck", (success, failure) -> {
            submitAfterUpload(nextItem, myText, myCustomJon, conc, toNext, success, failure);
        }, uris);
    }

    private void onConclusionRadioClick(View v) {
        String tag = (String) v.getTag();
        // A second tap on the checked option unchecks it and clears conclusionId, so a radio
        // conclusion can be withdrawn.
        if (tag != null && tag.equals(conclusionId)) {
            // 如果当前id已经选中，则取消选中
            conclusionId = null;
            conclusionGroup.clearCheck();
        } else {
            conclusionId = tag;
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onNextClick(View v) {
        // Without a current entity or a sibling list there is nowhere to go, so only the last-item
        // hint is shown.
        if (currentEntity == null || items == null) {
            ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            return;
        }

        int index = indexOfItem(items, currentEntity);
        // Either the item was not found (-1) or it is the last one; only a last item that has
        // changes is saved, with a null next item and toNext true.
        if (index == -1 || index >= items.size() - 1) {
            if (checkStatus != 2 && index == items.size() - 1 && hasUnsavedChanges()) {
                // 最后一项有修改时保存
                saveWithUpload(null, remarksEdit.getText().toString().trim(), collectCustomFieldsJson(), conclusionId, true);
            } else {
                ToastUtils.showNormalToast(getString(R.string.last_item_hint));
            }
            return;
        }

        // The following sibling; the bounds check above ensures index + 1 is valid.
        IncomingCheckItemEntity nextItem = items.get(index + 1);

        // 保存当前项
        if (checkStatus != 2 && hasUnsavedChanges()) {
            saveWithUpload(nextItem, remarksEdit.getText().toString().trim(), collectCustomFieldsJson(), conclusionId, true);
        } else {
            // Same branching as after a save: children open a new screen, leaves reload this one.
            if (nextItem.getHasChild()) {
                openItemActivity(nextItem);
            } else {
                showItem(nextItem);
            }
        }
    }

    /**
     * 打开
     *
     * @param item 区分项详情
     */
    private void openItemActivity(IncomingCheckItemEntity item) {
        Intent intent = new Intent(context, GF_IncomingCheckItemActivity.class);
        intent.putExtra("pid", item.getItemId());
        intent.putExtra("incomingCheckId", incomingCheckId);
        intent.putExtra("checkStatus", checkStatus);

        // Request code 1 is the one onActivityResult closes this screen on.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 展示详细内容
     *
     * @param position 下一项
     */
    private void showItem(IncomingCheckItemEntity position) {
        // Rewrites this activity's own intent so that later getIntent reads return the new item
        // instead of the one first opened.
        Intent openIntent = getIntent();
        if (openIntent == null) {
            openIntent = new Intent();
            setIntent(openIntent);
        }
        // The cast requires items to be an ArrayList, which holds for the list read by
        // getParcelableArrayListExtra.
        openIntent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) items);
        openIntent.putExtra("data", position);
        openIntent.putExtra("incomingCheckId", incomingCheckId);
        openIntent.putExtra("checkStatus", checkStatus);

        currentEntity = position;
        itemId = currentEntity.getItemId();
        // true lets an empty response reset the screen instead of leaving the previous item's
        // content.
        loadDetail(true);
    }

    /**
     * 检查项索引
     *
     * @param items 项列表
     * @param item  项
     * @return 项索引，如果项列表中不包含，返回 -1
     */
    private int indexOfItem(List<IncomingCheckItemEntity> items, IncomingCheckItemEntity item) {
        // The loop does not stop at a match, so the last equal id wins; for ids [a, b, a],
        // searching a returns 2.
        int firstIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            IncomingCheckItemEntity entity = items.get(i);

            if (StringUtils.equalsWithEmptyResult(entity.getItemId(), item.getItemId(), false)) {
                firstIndex = i;
            }
        }
        return firstIndex;
    }

    /**
     * 判断是否有变化 (结果、拍照、备注、自定义内容)
     *
     * @return true 表示修改了项
     */
    private boolean hasUnsavedChanges() {
        // With no baseline, every state counts as changed, so Next always saves.
        if (checkResult == null) {
            return true;
        }

        // 判断结论是否更改
        if (!StringUtils.equalsTreatingEmptyAsEqual(checkResult.getConclusionId(), conclusionId)) {
            return true;
        }

        // 内容发生变动
        String remarkText = remarksEdit.getText().toString().trim();
        if (!StringUtils.equalsTreatingEmptyAsEqual(checkResult.getNote(), remarkText)) {
            return true;
        }

        // 图片发生改变
        List<Uri> uris = imageBox.getAllImagesCustomUri();
        List<IncomingCheckItemResult.PicsEntity> pics = checkResult.getPics();

        // A different count, from an added or deleted image, is a change without checking the
        // contents.
        int uriCount = uris == null ? 0 : uris.size();
        int picCount = pics == null ? 0 : pics.size();
        if (uriCount != picCount) {
            // 数量发生改变
            return true;
        }
        if (uris != null && pics != null) {
            // 排序发生改变
            for (int i = 0; i < uriCount; i++) {
                // android 资源一定发生了改变
                Uri uri = uris.get(i);
                // An image with an Android URI is a new local photo not yet on the server, so its
                // presence alone counts as a change.
                if (uri.getAndroidUri() != null) {
                    return true;
                }
                // 自定义资源，只要路径(ossKey)发生改变
                IncomingCheckItemResult.PicsEntity picsEntity = pics.get(i);
                // Server images are compared in order against the loaded ossKeys, so reordering
                // them also counts as a change.
                if (!StringUtils.equalsTreatingEmptyAsEqual(uri.getPath(), picsEntity.getOssKey())) {
                    return true;
                }
            }
        }

        // 自定义结果发生改变
        List<IncomingCheckItemResult.CustomContentEntity> customs = checkResult.getCustomContent();
        // The custom rows were built one per loaded entry, so row i is compared with entry i.
        int customCount = customs == null ? 0 : customs.size();
        if (customCount != customRoot.getChildCount()) {
            return true;
        }
        for (int i = 0; i < customCount; i++) {
            ExtendEditText valueView = customRoot.getChildAt(i).findViewById(R.id.tv_value);
            String oldValue = customs.get(i).getValue();
            // Both sides are trimmed before comparing, so added whitespace alone is not a change.
            if (!StringUtils.equalsTreatingEmptyAsEqual(oldValue == null ? null : oldValue.trim(),
                    valueView.getText().toString().trim())) {
                return true;
            }
        }

        return false;
    }

    private void onSaveClick(View v) {
        saveWithUpload(null, remarksEdit.getText().toString().trim(), collectCustomFieldsJson(), conclusionId, false);
    }

    /**
     * 结论显示与局部文字颜色
     *
     * @param result 结论实体
     * @param text   文字内容
     * @return 判断是否在有效范围之内，合法返回灰色，否则返回红色
     */
    private int conclusionColor(IncomingCheckItemResult result, String text) {
        int color;
        String conclusionType = result.getConclusionType();
        // Only numeric types "2" and "3" are range-checked; for example, with lower "10" and upper
        // "20", "25" is red and "15" is gray.
        if ("2".equals(conclusionType) || "3".equals(conclusionType)) {
            // 输入数字

            double inputNum = NumberFormatUtils.parseDouble(text);
            // An empty bound is skipped, so with no lower limit any small value passes that side.
            if (!TextUtils.isEmpty(result.getLowerValues()) && inputNum < NumberFormatUtils.parseDouble(result.getLowerValues())) {
                // 值小于标准，红色提示
                color = ResourceUtils.getColor(R.color.text_color_red);
            } else if (!TextUtils.isEmpty(result.getUpValues()) && inputNum > NumberFormatUtils.parseDouble(result.getUpValues())) {
                // 值大于标准，红色提示
                color = ResourceUtils.getColor(R.color.text_color_red);
            } else {
                color = ResourceUtils.getColor(R.color.text_color_666);
            }
        } else {
            // 文本输入
            color = ResourceUtils.getColor(R.color.text_color_666);
        }
        return color;
    }

    private void onConclusionClick(View v) {
        showConclusionDialog();
    }

    private static Response applyConclusionType(Response response) throws Throwable {
        // Applied only to a valid response with data, and before dispose binds the result.
        if (response.isValid() && response.getData() != null) {
            ((IncomingCheckItemResult) response.getData()).swapChooseConclusionType();
        }
        return response;
    }

    /**
     * 文本选择模式选择事件
     */
    private void onConclusionOptionSelected(int index, IncomingCheckItemResult.ListOptConclusionsEntity item) {
        // Updates both the shown name and the id that is later submitted and compared.
        conclusionView.setText(item.getConclusionName());
        conclusionId = item.getConclusionId();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Added images stay local until the next save uploads the whole box.
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        imageBox.addImage(uri);
    }
}
