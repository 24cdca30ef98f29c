/*
 * Shows one quality inspection and lets the user review or edit it: header details, a progress
 * bar, a pager over its check records with each record's item list, custom items, a conclusion
 * choice and a remark. loadInspectionDetail fetches the detail, fills the views and replaces
 * checkRecords. It then calls showRecord, which takes a record's items from itemCache or loads
 * them with loadItemList. Unsaved edits live in the two adapters and in pendingRemark, and
 * buildSaveObservable merges them into one save request that the exit, refresh, finish and
 * record-switch paths reuse. initData needs the views bound in initView, and initEvent needs the
 * adapters that initData creates.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkArtDataActivity;
import com.belnoria.xiaozhuge.module.quality.GF_QualityRecordActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayLauncher;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.lzf.easyfloat.enums.SidePattern;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import toolkit.SpUtils;
import screen.ScreenUtils;

import floatwindow.FloatWindowUtils;
import floatcallback.FloatCallbacks;
import click.FastClickUtils;
import app.image.ImagePreviewBuilder;

/**
 * 品质检测— 详情页面
 */
public class GF_QualityInspectionDetailActivity extends BaseOrientationActivity {
    /**
     * View references, each bound once by id in initView; nothing else in this class reassigns
     * them.
     */
    private ImageView picView;
    private TextView macNameText;
    private TextView inspectionTypeText;
    private TextView productAttrText;
    private TextView productNameText;
    private TextView processText;
    private ZzHorizontalProgressBar progressBar;
    private TextView taskNoText;
    private TextView timeText;
    private TextView starText;
    private RadioGroup conclusionGroup;
    private ExtendEditText noteEdit;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView currentIndexText;
    private TextView totalText;
    private Button deleteRecordButton;
    private Button finishButton;
    private LinearLayout rootLayout;
    private Group bottomBtnGroup;
    private LinearLayout noDataLayout;
    private ImageView addButton;
    private ImageView deleteButton;
    private RecyclerView itemRecyclerView;
    private RecyclerView customRecyclerView;
    private TextView conclusionText;
    private TextView hintText;
    private ImageView clickHintView;
    private TextView checkResultText;
    private AppCompatImageView wasteIcon;
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;

    /**
     * itemAdapter lists the items of the check record on screen and customAdapter lists the custom
     * items from the detail response; the third constructor argument is false for the first and
     * true for the second.
     */
    private QualityInspectionItemListAdapter itemAdapter;
    private QualityInspectionItemListAdapter customAdapter;
    /**
     * Item lists keyed by inspection record id. loadItemList fills it, showRecord reads it,
     * loadInspectionDetail(true) clears it, and showRecord drops an entry when it leaves a record
     * that had unsaved edits.
     */
    private Map<String, List<QualityInspectionItemEntity>> itemCache;
    /**
     * Check records of this inspection. loadInspectionDetail replaces the whole list;
     * addCheckRecord appends one and deleteCheckRecord removes the one at currentIndex.
     */
    private List<SendCheckItemEntity> checkRecords;
    private String inspectionId;
    /**
     * "2" makes isReverseCheck true; "0" and "1" show the not-pass and pass badges in
     * updateConclusionView.
     */
    private String reviewType;
    /**
     * Comes from the intent (default 1) and changes after a successful check-again; 3 is the
     * read-only state, since initEvent calls setEditable(checkStatus != 3).
     */
    private int checkStatus;
    /**
     * "0", "1" and "3" each choose their own dialog texts and check-again parameters; any other
     * value falls into the last branch of those choices.
     */
    private String checkType;
    private String taskNo;
    private String templateId;
    private String macId;
    private String planNo;
    /**
     * True when the detail's invalid field is "1"; it hides the check and waste menu entries and
     * allows check-again.
     */
    private boolean invalidFlag;
    /**
     * savedRemark is the remark last known to be stored on the server. pendingRemark is null while
     * the note text equals it and holds the current text otherwise.
     */
    private String savedRemark;
    private String pendingRemark;
    /**
     * Conclusion the server last accepted; it changes only after a successful save in
     * submitConclusion or on a reload.
     */
    private String selectedConclusionId;

    /**
     * checkPermission stays null until the permission callback in initViews runs, and a null value
     * hides the check, waste and check-again menu entries. The other two flags only ever change
     * from false to true.
     */
    private boolean canCheckAgain;
    private Boolean checkPermission;
    private boolean wastePermission = false;
    private boolean againPermission = false;
    private boolean showWorkFile;

    /**
     * Position in checkRecords of the record on screen; showRecord updates it only for an index
     * inside the list.
     */
    private int currentIndex = 0;

    /**
     * Created on the first work-file result and then reused for every later result.
     */
    private FileLabelFloat fileLabel;
    private PopupWindow popupWindow;
    /**
     * View id of the radio button for selectedConclusionId, or -1 for none; submitConclusion uses
     * it to restore the group after a failed save.
     */
    private transient int checkedButtonId = -1;

    /**
     * Built once and then reused, so a second check opens the same dialog.
     */
    private EditDialog editDialog;

    /**
     * The first call builds the dialog. Later calls clear the previous text and show it again.
     * Both buttons send the typed text as the remark: left audits as not passed, right as passed.
     */
    private void showEditDialog() {
        if (editDialog == null) {
            editDialog = DialogUtils.showEditDialog(context,
                    getString(R.string.check_label), getString(R.string.note_text),
                    getString(R.string.not_pass_label), getString(R.string.pass_label),
                    new OnEditDialogClickListener() {

                        @Override
                        public void onLeftClick(String content) {
                            auditFirstInspection(inspectionId, content, false);
                        }

                        @Override
                        public void onRightClick(String content) {
                            auditFirstInspection(inspectionId, content, true);
                        }
                    });
        } else {
            editDialog.setContent("");
            editDialog.show();
        }
    }

    /**
     * Asks the server for a new check record (record id null, flag "0"; deleteCheckRecord uses
     * flag "1") and shows it as the last page.
     */
    private void addCheckRecord() {
        String key = UserUtils.getKey();

        Api.getApi1().addOrDeleteCheckRecord(key, inspectionId, null, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity entity) {
                        super.dispose(code, entity);
                        // A code below 1 means failure; the base observer is given the add-failed
                        // text for that case.
                        if (code < 1) {
                            return;
                        }

                        if (entity == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
                            return;
                        }

                        if (checkRecords == null) {
                            checkRecords = new ArrayList<>();
                        }
                        checkRecords.add(entity);
                        // showRecord runs before the progress update. If the previous record had
                        // unsaved edits, it saves them silently on the way out.
                        showRecord(checkRecords.size() - 1);

                        // With only one record there is no earlier share to scale from, so the
                        // detail is reloaded without clearing the item cache.
                        if (checkRecords.size() == 1) {
                            loadInspectionDetail(false);
                        } else {
                            // Scales the total by the new record count over the old one.
                            // Multiplying first keeps integer division from truncating twice.
                            // Example: max 10 going from 2 to 3 records gives 10 * 3 / 2 = 15.
                            progressBar.setMax(progressBar.getMax() * checkRecords.size() / (checkRecords.size() - 1));
                            String format = context.getString(R.string.inspection_process_format_without_term);
                            processText.setText(String.format(format, progressBar.getProgress(), progressBar.getMax()));
                        }


                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:add"));
    }

    /**
     * Builds a new popup on every open, so its visibility and enabled state always reflect the
     * current flags.
     */
    private void showPopMenu() {

        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_quality_inspection_detail, null);
        ScreenUtils.scaleView(popView);
        LinearLayout inspectionLayout = popView.findViewById(R.id.ll_check);
        // Hidden while the permission is still unknown, when the work-file entry is shown instead,
        // or when the inspection is void.
        inspectionLayout.setVisibility((checkPermission == null || showWorkFile || invalidFlag) ? View.GONE : View.VISIBLE);
        TextView inspectionTxt = popView.findViewById(R.id.tv_check);
        // In the reverse-check state ("2") the entry reads as a check; otherwise it reads as a
        // reverse check. This matches the branch in onCheckClick.
        inspectionTxt.setText(getString((isReverseCheck())
                ? R.string.check_label : R.string.reverse_check_label));
        // A null permission counts as disabled here; the entry is hidden in that case anyway.
        boolean enable = checkPermission != null && checkPermission;
        ButtonPermissionUtils.setViewGroupChildEnable(inspectionLayout, R.color.text_color_333, R.color.black, enable);


        LinearLayout wasteLayout = popView.findViewById(R.id.ll_waste);
        wasteLayout.setVisibility((checkPermission == null || showWorkFile || invalidFlag) ? View.GONE : View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(wasteLayout, R.color.text_color_333,
                R.color.black, wastePermission);


        LinearLayout againLayout = popView.findViewById(R.id.ll_check_again);
        // Check-again uses canCheckAgain instead of invalidFlag, because a void inspection is one
        // of the cases where it is allowed.
        againLayout.setVisibility((checkPermission == null || showWorkFile || !canCheckAgain) ? View.GONE : View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(againLayout, R.color.text_color_333, R.color.black, againPermission);

        LinearLayout workFileLayout = popView.findViewById(R.id.ll_work_file);
        workFileLayout.setVisibility(showWorkFile ? View.VISIBLE : View.GONE);

        // The bad-record entry has no visibility rule and always shows.
        LinearLayout badRecordLayout = popView.findViewById(R.id.ll_bad_record);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each handler dismisses the popup first, and the handlers that need it check the
        // permission again.
        inspectionLayout.setOnClickListener(v -> onCheckClick(v));
        wasteLayout.setOnClickListener(v -> onWasteClick(v));
        againLayout.setOnClickListener(v -> onAgainClick(v));
        workFileLayout.setOnClickListener(v -> onWorkFileClick(v));
        badRecordLayout.setOnClickListener(v -> onBadRecordClick(v));
        popupWindow.setContentView(popView);
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored below the title bar's right icon, which is the view whose click opens this
        // menu.
        popupWindow.showAsDropDown(titleBar.getIvRight());

    }

    /**
     * Asks for confirmation before a reverse audit; the left button only closes the dialog.
     */
    private void confirmReverseCheck() {
        showMessageDialogCancelable(getString(R.string.confirm_reverse_check_hint), false,
                new OnTwoBtnClickListener() {

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        reverseAuditFirstInspection(inspectionId);
                    }
                });
    }

    /**
     * 删除整个检验任务
     */
    private void deleteInspection(String recordId) {
        // Deletes the whole inspection. On success it returns RESULT_OK so the calling page can
        // refresh, then closes.
        String key = UserUtils.getKey();

        Api.getApi1().deleteInspectionRecords(key, recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Rebuilds the conclusion buttons from the server options and re-selects the one whose id
     * equals selectedConclusionId, so that field must be set before this runs. checkedButtonId is
     * reset first and set again only when a match is found.
     */
    private void fillConclusionOptions(List<QualityInspectionDetailResult.OptionalConclusionEntity> options) {
        int size = options == null ? 0 : options.size();
        conclusionGroup.clearCheck();
        checkedButtonId = -1;

        // INVISIBLE rather than GONE keeps the row's space when there are no options.
        if (size == 0) {
            conclusionGroup.setVisibility(View.INVISIBLE);
            return;
        }


        conclusionGroup.setVisibility(View.VISIBLE);
        // When the count matches, the existing buttons are reused by position, and only their tag,
        // text and click listener are replaced.
        if (size == conclusionGroup.getChildCount()) {
            Integer checkId = null;
            for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) conclusionGroup.getChildAt(i);
                QualityInspectionDetailResult.OptionalConclusionEntity entity = options.get(i);
                radioButton.setTag(entity.getConclusionId());
                radioButton.setText(entity.getConclusionName());
                radioButton.setOnClickListener(v -> onConclusionClick(v));
                if (entity.getConclusionId() != null && entity.getConclusionId().equals(selectedConclusionId)) {
                    checkId = radioButton.getId();
                }

            }
            if (checkId != null) {
                checkedButtonId = checkId;
                conclusionGroup.check(checkId);
            }
        } else {
            // Otherwise every old button is removed and new ones are created with scaled sizes.
            conclusionGroup.removeAllViews();

            int hPadding = ScreenUtils.getScaledSize(20);
            float textSize = ScreenUtils.getScaledTextSize(31);
            int btnHeight = ScreenUtils.getScaledSize(65);
            int leftMargin = ScreenUtils.getScaledSize(39);
            int btnMinWidth = ScreenUtils.getScaledSize(130);

            Integer checkId = null;
            for (int i = 0; i < size; i++) {
                QualityInspectionDetailResult.OptionalConclusionEntity entity = options.get(i);
                RadioButton radioButton = new RadioButton(context);
                // The view id comes from the conclusion id's hashCode, so the conclusion id must
                // not be null here. The same conclusion keeps the same view id across rebuilds.
                radioButton.setId(entity.getConclusionId().hashCode());
                radioButton.setTag(entity.getConclusionId());
                radioButton.setText(entity.getConclusionName());
                // For bgType "hex" the checked state is filled with the colour parsed from
                // typeValue, with blue used when parsing fails; the unchecked state keeps the gray
                // outline.
                if (!TextUtils.isEmpty(entity.getBgType()) && "hex".equals(entity.getBgType())) {
                    StateListDrawable bg = new StateListDrawable();
                    Drawable unChecked = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                    // The negated attribute matches the unchecked state, so each state has its own
                    // drawable.
                    bg.addState(new int[]{-android.R.attr.state_checked}, unChecked);
                    GradientDrawable checked = new GradientDrawable();
                    checked.setShape(GradientDrawable.RECTANGLE);
                    checked.setCornerRadius(DisplayUtils.dp2px(context, 200));
                    checked.setColor(ResourceUtils.parseColorOrDefault(entity.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
                    bg.addState(new int[]{android.R.attr.state_checked}, checked);
                    radioButton.setBackground(bg);
                } else {
                    radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                }
                radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                // Removing the button drawable drops the radio circle, so the background acts as a
                // pill-shaped button.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                // The size is already scaled, so it is applied in raw pixels.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                radioButton.setPadding(hPadding, 0, hPadding, 0);
                radioButton.setMinimumWidth(btnMinWidth);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
                radioButton.setLayoutParams(params);
                // The margins are set on the same params object that was already assigned, so they
                // still take effect when the button is added; start margin is set as well for
                // right-to-left layouts.
                params.leftMargin = leftMargin;
                params.setMarginStart(leftMargin);

                conclusionGroup.addView(radioButton);
                // Rebuilt buttons use onConclusionButtonClick, while reused ones use
                // onConclusionClick; the two handlers do the same thing.
                radioButton.setOnClickListener(v -> onConclusionButtonClick(v));
                if (entity.getConclusionId() != null && entity.getConclusionId().equals(selectedConclusionId)) {
                    checkId = radioButton.getId();
                }
            }
            if (checkId != null) {
                checkedButtonId = checkId;
                conclusionGroup.check(checkId);
            }

        }
    }

    private void showSaveFailedDialog() {
        // Left exits and discards the unsaved edits. Right calls saveAndExit again, which shows
        // this dialog once more if the save fails again.
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label), getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {

                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveAndExit();
                    }
                });
    }

    /**
     * 删除一条检验记录
     */
    private void deleteCheckRecord(String recordId) {
        // Deletes the record at currentIndex (flag "1") and moves to a neighbouring record.
        String key = UserUtils.getKey();
        Api.getApi1().addOrDeleteCheckRecord(key, inspectionId, recordId, "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity entity) {
                        super.dispose(code, entity);
                        if (code < 1) {
                            return;
                        }

                        // Removes locally only after the server accepts; onDeleteClick already
                        // made sure the list is not empty.
                        if (checkRecords.size() > 0) {
                            checkRecords.remove(currentIndex);
                        }
                        // Example: deleting index 2 of 3 leaves size 2 ≤ 2, so index 1 is shown;
                        // deleting index 0 of 3 shows index 0, which is now the next record. An
                        // emptied list calls showRecord(-1), which clears the item list.
                        if (checkRecords.size() <= currentIndex) {
                            showRecord(checkRecords.size() - 1);
                        } else {
                            showRecord(currentIndex);
                        }
                        // With no records left, progress is set to 0/0 locally; otherwise the
                        // detail is reloaded so the server's counts replace the old ones.
                        if (checkRecords.size() == 0) {
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            String format = context.getString(R.string.inspection_process_format_without_term);
                            processText.setText(String.format(format, progressBar.getProgress(), progressBar.getMax()));
                        } else {
                            loadInspectionDetail(false);
                        }

                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:delete"));
    }

    /**
     * Ends the inspection on the server. Any unsaved edits are saved first, and the end call is
     * made only if that save succeeds.
     */
    private void finishInspection() {
        Observable<Response<Object>> observable;
        if (hasUnsavedChanges()) {
            observable = buildSaveObservable().flatMap(
                    response -> {
                        // A failed save becomes a made-up response with code "0" and a message.
                        // The observer below then takes the failure path, and endThisInspection is
                        // never called.
                        if (!response.isValid()) {
                            Response<Object> r = new Response<>();
                            r.setCode("0");
                            r.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
                            return Observable.just(r);
                        }
                        String key = UserUtils.getKey();
                        return Api.getApi1().endThisInspection(key, inspectionId);
                    }
            );
        } else {
            observable = Api.getApi1().endThisInspection(UserUtils.getKey(), inspectionId);
        }

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        // Closes the progress shown by submitConclusion's delayShowPd, which is
                        // the only caller of this method.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        // The toast text depends on the check type: "0", "3", "1", and anything
                        // else.
                        String msg = "0".equals(checkType) ? getString(R.string.finish_first_inspection_success)
                                : ("3".equals(checkType) ? getString(R.string.finish_end_check_success)
                                : ("1".equals(checkType) ? getString(R.string.finish_inspection_success)
                                : getString(R.string.finish_other_check_success)));
                        ToastUtils.showNormalToast(msg);
                        setResult(RESULT_OK);
                        closeAct();


                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_detail;
    }

    /**
     * Reads the inspection id and status from the intent, creates both adapters, and loads the
     * detail unless the first-visit hint is shown.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        inspectionId = intent.getStringExtra("qualityInspectionId");
        checkStatus = intent.getIntExtra("checkStatus", 1);
        itemCache = new HashMap<>();
        // The empty view is set only on the item list; the custom list is hidden in
        // loadInspectionDetail when it has no rows.
        itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(context,
                R.layout.empty_data, itemRecyclerView));
        itemRecyclerView.setAdapter(itemAdapter);
        customAdapter = new QualityInspectionItemListAdapter(this, null, true);
        customRecyclerView.setAdapter(customAdapter);
        // On the first visit (the stored flag defaults to true) the hint overlay is shown, and
        // loading waits until onHintClick.
        if (SpUtils.getBoolean("sp_key_of_first_into_inspection_detail", true)) {
            clickHintView.setVisibility(View.VISIBLE);
        } else {
            clickHintView.setVisibility(View.GONE);

            loadInspectionDetail(true);
        }
    }

    /**
     * An empty string in pendingRemark still counts as an unsaved change, because only null means
     * "nothing to save".
     */
    private boolean hasUnsavedChanges() {
        return itemAdapter.hasPending() || customAdapter.hasPending() || pendingRemark != null;
    }

    /**
     * Builds one save call for each source with changes: the item adapter, the custom adapter, and
     * the remark. The remark is saved together with selectedConclusionId. zip emits a single
     * merged Response once every call has answered.
     */
    private Observable<Response<Object>> buildSaveObservable() {
        List<Observable<Response<Object>>> observables = new ArrayList<>();

        int conclusionSaveIndex = -1;

        boolean savingConclusionRemark = false;

        if (itemAdapter.hasPending()) {
            observables.add(itemAdapter.buildSaveObservable());
        }

        if (customAdapter.hasPending()) {
            observables.add(customAdapter.buildSaveObservable());
        }

        if (pendingRemark != null) {
            // Remembers the remark call's position so its result can be found in the zipped array.
            // Example: only custom items and the remark pending gives [custom, remark], so the
            // index is 1.
            conclusionSaveIndex = observables.size();
            savingConclusionRemark = true;
            observables.add(Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), inspectionId, selectedConclusionId, pendingRemark));
        }

        final int conclusionIndex = conclusionSaveIndex;
        final boolean savingRemark = savingConclusionRemark;
        // The remark is captured now, so text typed after this call is compared against it later
        // and stays pending.
        final String sentRemark = pendingRemark;

        return Observable.zip(observables, objects -> {
            Response<Object> saveResult = new Response<>();
            // An empty array or a size mismatch is reported as failure instead of as success.
            if (objects.length == 0 || objects.length != observables.size()) {
                saveResult.setCode("0");
                return saveResult;
            }

            boolean allSuccess = true;
            for (int i = 0; i < objects.length; i++) {
                Object obj = objects[i];
                // A source counts as saved only if it is a Response with code "1"; anything else
                // marks the whole save as failed.
                if (obj instanceof Response && "1".equals(((Response<?>) obj).getCode())) {
                    // 备注保存成功，记为已保存 (on the main thread, where the note's text watcher
                    // writes these fields; the note stays pending while it differs from sentRemark)
                    if (i == conclusionIndex && savingRemark) {
                        runOnUiThread(() -> {
                            savedRemark = sentRemark;
                            String shownRemark = noteEdit.getText().toString();
                            pendingRemark = shownRemark.equals(sentRemark) ? null : shownRemark;
                        });
                    }
                } else {
                    allSuccess = false;
                }
            }
            // "1" only when every call succeeded. Callers treat any other code as a failed save.
            saveResult.setCode(allSuccess ? "1" : "0");
            return saveResult;
        });
    }

    /**
     * Fetches the items of one check record, caches them under that record id, and shows them.
     */
    private void loadItemList(String recordId) {
        String key = UserUtils.getKey();

        Api.getApi1().getQualityInspectionListItems(key, "0", inspectionId, recordId, null)
                .map(response -> {
                    if (response.getData() != null) {
                        for (QualityInspectionItemEntity entity : response.getData()) {
                            entity.mapConclusionType();
                        }
                    }

                    return response;
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<QualityInspectionItemEntity> items) {
                        super.dispose(code, items);
                        if (code < 1) {
                            return;
                        }
                        itemCache.put(recordId, items);
                        itemAdapter.setList(items);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Items with children open the sub-item list (request 2). Leaf items open the item detail
     * (request 3 is the work file, so this is request 1), which gets the whole current list as
     * group data. A RESULT_OK from either page triggers a full reload in onActivityResult.
     */
    private void openItemPage(QualityInspectionItemEntity item) {
        if (item.getHasChild()) {
            Intent intent = new Intent(context, GF_QualityInspectionItemActivity.class);
            intent.putExtra("pid", item.getItemId());
            intent.putExtra("qualityInspectionId", inspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 2);
        } else {
            Intent nextIntent = new Intent(context, GF_QualityInspectionItemDetailActivity.class);
            // The cast requires the adapter's data to be an ArrayList.
            nextIntent.putParcelableArrayListExtra("groupData", (ArrayList<QualityInspectionItemEntity>) itemAdapter.getData());
            nextIntent.putExtra("data", item);
            nextIntent.putExtra("qualityInspectionId", inspectionId);
            nextIntent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(nextIntent, 1);
        }
    }

    /**
     * Check-again: creates a new inspection for the same task with the given type and template,
     * passing the current inspection id, then switches this page to the new record.
     */
    private void addInspectionRecord(String taskNo, String checkType, int checkStatus, String templateId) {
        String key = UserUtils.getKey();
        Api.getApi1().addInspectionOrFirstInspection(key, taskNo, checkType,
                "1", templateId, inspectionId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddQualityInspectionResult obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        // The parameter hides the field of the same name, so the field is assigned
                        // through the outer instance.
                        GF_QualityInspectionDetailActivity.this.checkStatus = checkStatus;
                        GF_QualityInspectionDetailActivity.this.inspectionId = obj == null ? null : obj.getRecordId();
                        // The new inspection starts editable, and the reload clears the item cache
                        // of the old one.
                        setEditable(true);
                        loadInspectionDetail(true);

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private boolean isReverseCheck() {
        // "2" is the review state in which the menu offers a plain check instead of a reverse
        // check.
        return "2".equals(reviewType);
    }

    /**
     * Works out canCheckAgain and showWorkFile from the review state, status, type and void flag,
     * then sets the result badge. It runs after loadInspectionDetail assigns canCheckAgain, and it
     * overwrites that value.
     */
    private void updateConclusionView() {
        // A finished first inspection that has a review state never offers the work file, and it
        // allows check-again only in state "2" or when void.
        if (!TextUtils.isEmpty(reviewType) && checkStatus == 3 && "0".equals(checkType)) {
            showWorkFile = false;
            canCheckAgain = ("2".equals(reviewType) || invalidFlag);
        } else {
            // Otherwise check-again needs a finished or void inspection. showWorkFile is only ever
            // set to true in this branch, so once true it stays true.
            canCheckAgain = checkStatus == 3 || invalidFlag;
            if (checkStatus != 3) {
                showWorkFile = true;
            }
        }

        if (!TextUtils.isEmpty(reviewType)) {
            // "0" shows a red not-pass badge, "1" a green pass badge, and any other value hides
            // it.
            if ("0".equals(reviewType)) {
                checkResultText.setVisibility(View.VISIBLE);
                checkResultText.setText(R.string.not_pass_label);
                checkResultText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                checkResultText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
            } else if ("1".equals(reviewType)) {
                checkResultText.setVisibility(View.VISIBLE);
                checkResultText.setText(R.string.pass_label);
                checkResultText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                checkResultText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_green_radius_5px));
            } else {
                checkResultText.setVisibility(View.GONE);
            }
        } else {
            checkResultText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between editing controls and read-only text, and passes the same flag to both
     * adapters.
     */
    private void setEditable(boolean canEdit) {
        starText.setVisibility(canEdit ? View.VISIBLE : View.INVISIBLE);
        if (canEdit) {
            conclusionGroup.setVisibility(View.VISIBLE);
            conclusionText.setVisibility(View.GONE);
            noteEdit.setEnabled(true);
            noteEdit.setHint(getString(R.string.please_input));
            addButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);

        } else {
            conclusionGroup.setVisibility(View.GONE);
            conclusionText.setVisibility(View.VISIBLE);
            noteEdit.setEnabled(false);
            noteEdit.setHint(null);
            addButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            String text = getString(R.string.inspection_just_read_hint);
            // The hint string is rendered as HTML.
            hintText.setText(Html.fromHtml(text));
        }

        itemAdapter.setEditable(canEdit);
        customAdapter.setEditable(canEdit);
    }

    /**
     * Shows the record at index. Before switching, it clears focus and saves unsaved edits
     * silently, without waiting for the answer.
     */
    private void showRecord(int index) {
        itemAdapter.clearFocusedItem();
        int size = checkRecords == null ? 0 : checkRecords.size();
        if (hasUnsavedChanges()) {
            // silentSave builds its request before clearPending runs.
            silentSave();
            itemAdapter.clearPending();
            if (size > 0 && currentIndex < size) {
                // Dropping the cached list of the record being left makes a later visit reload it
                // from the server instead of showing pre-save data.
                itemCache.remove(checkRecords.get(currentIndex).getInspectionRecordId());
            }
        }

        String indexStr = getString(R.string.index_inspection_record);
        String totalStr = getString(R.string.total_inspection_record);

        if (size == 0) {
            currentIndexText.setText(String.format(indexStr, 0));
            totalText.setText(String.format(totalStr, 0));
        }
        updatePrevNextButtons(index, size);
        // An index past the end, or no records at all, clears the item list and leaves
        // currentIndex unchanged. Only the upper bound is checked, so a negative index relies on
        // prev being disabled at index 0.
        if (size == 0 || index >= size) {
            itemAdapter.setList(null);
            return;
        }


        // The pager text is 1-based: index 0 of 3 shows 1 and 3.
        currentIndexText.setText(String.format(indexStr, index + 1));
        totalText.setText(String.format(totalStr, size));
        currentIndex = index;

        SendCheckItemEntity recordEntity = checkRecords.get(index);
        // A cached list is shown without a request; otherwise loadItemList fetches the items and
        // caches them.
        List<QualityInspectionItemEntity> cache = itemCache.get(recordEntity.getInspectionRecordId());
        if (cache != null) {
            itemAdapter.setList(cache);
            return;
        }
        loadItemList(recordEntity.getInspectionRecordId());

    }

    /**
     * Example with 3 records: index 0 turns off only prev, index 2 turns off only next, and index
     * 1 enables both. With one record or none, delete is disabled too, so the last record cannot
     * be removed with that button.
     */
    private void updatePrevNextButtons(int index, int size) {
        if (size <= 1) {
            prevButton.setImageResource(R.drawable.left_circle_disable);
            prevButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.right_circle_disable);
            nextButton.setEnabled(false);
            deleteButton.setImageResource(R.drawable.bujian);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setImageResource(R.drawable.jian);
            deleteButton.setEnabled(true);

            if (index == 0) {
                prevButton.setImageResource(R.drawable.left_circle_disable);
                prevButton.setEnabled(false);
                nextButton.setImageResource(R.drawable.right_circle_enable);
                nextButton.setEnabled(true);
            } else if (index >= size - 1) {
                prevButton.setImageResource(R.drawable.left_circle_enable);
                prevButton.setEnabled(true);
                nextButton.setImageResource(R.drawable.right_circle_disable);
                nextButton.setEnabled(false);
            } else {
                prevButton.setImageResource(R.drawable.left_circle_enable);
                prevButton.setEnabled(true);
                nextButton.setImageResource(R.drawable.right_circle_enable);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Wires the listeners. The final setEditable uses the intent's status, before any detail has
     * loaded.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onMenuClick(v));
        clickHintView.setOnClickListener(v -> onHintClick(v));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        picView.setOnClickListener(v -> onPicClick(v));
        noteEdit.setOnFocusChangeListener((v, hasFocus) -> onNoteFocusChange(v, hasFocus));
        // The handler names are crossed: focus in the item list runs onCustomFocusChange, which
        // clears the custom list's focus, and the reverse for the custom list. In both cases focus
        // in one list clears the other.
        itemAdapter.setOnFocusChangeListener((v, hasFocus) -> onCustomFocusChange(v, hasFocus));
        customAdapter.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChange(v, hasFocus));
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String current = s.toString();
                // Text equal to the saved remark is not pending. Any other text becomes the
                // pending remark, including an empty string.
                if (!current.equals(savedRemark)) {
                    pendingRemark = current;
                } else {
                    pendingRemark = null;
                }
            }
        });
        finishButton.setOnClickListener(v -> onFinishClick(v));
        deleteRecordButton.setOnClickListener(v -> onDeleteTaskClick(v));
        prevButton.setOnClickListener(v -> onPrevClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));
        addButton.setOnClickListener(v -> onAddClick(v));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        itemAdapter.setOnItemClickListener(
                (adapter, view, position) -> onItemClick(adapter, view, position));
        // Runs after the adapters exist, because setEditable also updates them.
        setEditable(checkStatus != 3);
    }

    /**
     * Back in the title bar follows the same save-then-close path as the system back key.
     */
    private void onBackClick(View view) {
        saveAndExit();
    }

    private void onMenuClick(View view) {
        showPopMenu();
    }

    private void onHintClick(View view) {
        // Stores the flag so later visits skip the hint and load at once.
        SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
        clickHintView.setVisibility(View.GONE);
        loadInspectionDetail(true);
    }

    private void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh saves pending edits first; saveAndStay reloads with a cleared cache
        // whether or not the save worked.
        saveAndStay();
    }

    private void onPicClick(View view) {
        // The tag holds the image key set in loadInspectionDetail, and the same key is used for
        // the preview.
        String url = (String) picView.getTag();
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(picView);
    }

    private void onNoteFocusChange(View view, boolean hasFocus) {
        // Focusing the remark field clears the focused item in both lists.
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
            customAdapter.clearFocusedItem();
        }
    }

    private void onCustomFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            customAdapter.clearFocusedItem();
        }
    }

    private void onItemFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
        }
    }

    /**
     * Flushes the adapters' pending edits, requires a chosen conclusion, then asks for
     * confirmation. The confirmed path saves the conclusion and remark and then ends the
     * inspection.
     */
    private void onFinishClick(View view) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        if (TextUtils.isEmpty(selectedConclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }
        DialogUtils.showMsgDialog(this,
                "0".equals(checkType) ? getString(R.string.confirm_finish_first_inspection_task_hint)
                        : ("3".equals(checkType) ? getString(R.string.confirm_finish_end_check_task_hint)
                        : ("1".equals(checkType) ? getString(R.string.confirm_finish_inspection_task_hint)
                        : getString(R.string.confirm_finish_ohter_check_task_hint))),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // Resends the current conclusion with isEndThisProcess true, so
                        // submitConclusion goes on to finishInspection after it succeeds.
                        submitConclusion(true, checkedButtonId, selectedConclusionId);
                    }
                });
    }

    private void onDeleteTaskClick(View view) {
        DialogUtils.showMsgDialog(this,
                "0".equals(checkType) ? getString(R.string.confirm_delete_first_inspection_task_hint)
                        : ("3".equals(checkType) ? getString(R.string.confirm_delete_end_check_task_hint)
                        : ("1".equals(checkType) ? getString(R.string.confirm_delete_inspection_task_hint)
                        : getString(R.string.confirm_delete_other_check_task_hint))),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteInspection(inspectionId);
                    }
                });
    }

    /**
     * Prev is disabled at index 0 and next at the last index, so these steps stay in range.
     */
    private void onPrevClick(View view) {
        showRecord(currentIndex - 1);
    }

    private void onNextClick(View view) {
        showRecord(currentIndex + 1);
    }

    private void onAddClick(View view) {
        addCheckRecord();
    }

    /**
     * Both guards leave the method without a dialog when there is no valid current record.
     */
    private void onDeleteClick(View view) {
        if (checkRecords == null || checkRecords.size() == 0) {
            return;
        }

        if (currentIndex < 0 || currentIndex >= checkRecords.size()) {
            return;
        }

        DialogUtils.showMsgDialog(this,
                "0".equals(checkType) ? getString(R.string.confirm_delete_first_inspection_item_hint)
                        : ("3".equals(checkType) ? getString(R.string.confirm_delete_end_check_item_hint)
                        : ("1".equals(checkType) ? getString(R.string.confirm_delete_inspection_item_hint)
                        : getString(R.string.confirm_delete_other_check_item_hint))),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // The record id is read when the user confirms, using currentIndex at that
                        // moment.
                        deleteCheckRecord(checkRecords.get(currentIndex)
                                .getInspectionRecordId());
                    }
                });
    }

    /**
     * Saves the clicked item's own pending edit before opening its page. The page opens even if
     * that save fails, because dispose opens it for every code.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        customAdapter.autoSavePending();
        QualityInspectionItemEntity item = itemAdapter.getData().get(position);

        if (itemAdapter.hasPendingItem(item.getItemId())) {
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object obj) {
                            super.dispose(code, obj);
                            openItemPage(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // Without a pending edit for this item, the other pending edits are flushed through
            // autoSavePending and the page opens right away.
            itemAdapter.autoSavePending();
            openItemPage(item);
        }
    }

    /**
     * Binds every view by id. Load-more is turned off, and both lists have nested scrolling
     * disabled.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        picView = findViewById(R.id.iv_pic);
        macNameText = findViewById(R.id.tv_mac_name);
        inspectionTypeText = findViewById(R.id.tv_inspection);
        productAttrText = findViewById(R.id.tv_product_attr);
        productNameText = findViewById(R.id.tv_product_name);
        processText = findViewById(R.id.tv_inspection_process);
        progressBar = findViewById(R.id.progressBar);
        taskNoText = findViewById(R.id.tv_task_no);
        timeText = findViewById(R.id.tv_time);
        starText = findViewById(R.id.tv_star);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        noteEdit = findViewById(R.id.et_note);
        prevButton = findViewById(R.id.iv_left2);
        nextButton = findViewById(R.id.iv_right2);
        currentIndexText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        deleteRecordButton = findViewById(R.id.btn_delete);
        finishButton = findViewById(R.id.btn_finish);
        rootLayout = findViewById(R.id.ll_root);
        bottomBtnGroup = findViewById(R.id.bottom_btn_group);
        noDataLayout = findViewById(R.id.ll_no_data);
        addButton = findViewById(R.id.iv_add);
        deleteButton = findViewById(R.id.iv_delete);
        itemRecyclerView = findViewById(R.id.rv);
        customRecyclerView = findViewById(R.id.rv_custom);
        conclusionText = findViewById(R.id.tv_conclusion);
        hintText = findViewById(R.id.tv_hint);
        clickHintView = findViewById(R.id.iv_click_hint);
        checkResultText = findViewById(R.id.tv_check_result);
        wasteIcon = findViewById(R.id.iv_waste);

        refreshLayout.setEnableLoadMore(false);

        itemRecyclerView.setNestedScrollingEnabled(false);
        customRecyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Looks up the check, waste and check-again permission codes. If no function data exists, the
     * method returns and the flags keep their defaults: checkPermission stays null, which hides
     * those menu entries.
     */
    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String waste = functionBean.getQualityCheck().getWaste();
        String check = functionBean.getQualityCheck().getCheck();
        String again = functionBean.getQualityCheck().getAgain();


        // checkPermission always gets the result, true or false, so it is no longer null after
        // this callback. The other two flags are only ever set to true.
        ButtonPermissionUtils.hasPermission(this, result -> {
                    checkPermission = ButtonPermissionUtils.hasPermissionInResult(check, result);
                    if (ButtonPermissionUtils.hasPermissionInResult(waste, result)) {
                        wastePermission = true;
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(again, result)) {
                        againPermission = true;
                    }
                }
                , waste, check, again);
    }

    /**
     * Loads the inspection detail and fills every section. emptyCache true discards all cached
     * record item lists. The method then re-selects the record that was on screen before, matching
     * it by id.
     */
    void loadInspectionDetail(boolean emptyCache) {
        if (emptyCache) {
            itemCache.clear();
        }
        String key = UserUtils.getKey();

        Api.getApi1().getInspectionDetails(key, inspectionId)
                .map(response -> {

                    // Custom items get mapConclusionType before being moved to the main thread, as
                    // loadItemList does for record items.
                    if (response.getData() != null && response.getData().getCustom() != null) {
                        for (QualityInspectionItemEntity entity : response.getData().getCustom()) {
                            entity.mapConclusionType();
                        }
                    }

                    return response;
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityInspectionDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int code, @Nullable Response<QualityInspectionDetailResult> obj) {
                        // Failure or a missing response leaves the page unchanged.
                        if (code < 1) {
                            return;
                        }
                        if (obj == null) {
                            return;
                        }
                        QualityInspectionDetailResult data = obj.getData();

                        // No data: content and bottom buttons are hidden, the no-data layout is
                        // shown, and the ids used by the menu actions are cleared.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            rootLayout.setVisibility(View.INVISIBLE);
                            bottomBtnGroup.setVisibility(View.GONE);
                            canCheckAgain = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            taskNo = null;
                            macId = null;
                            planNo = null;
                            productAttrText.setText(null);
                            productNameText.setText(null);
                            return;
                        }

                        rootLayout.setVisibility(View.VISIBLE);
                        // Read-only inspections get no bottom buttons. canCheckAgain is set here,
                        // but updateConclusionView below recomputes it.
                        if (checkStatus != 3) {
                            bottomBtnGroup.setVisibility(View.VISIBLE);
                        } else {
                            canCheckAgain = true;
                        }
                        noDataLayout.setVisibility(View.GONE);
                        templateId = data.getTemplateId();

                        // Without an inspection type name the title falls back to a generic detail
                        // title.
                        if (TextUtils.isEmpty(data.getTypeInspection())) {
                            titleBar.getTvTitle().setText(getString(R.string.inspection_detail));
                        } else {
                            titleBar.getTvTitle().setText(
                                    data.getTypeInspection() + getString(R.string.detail_label));
                        }

                        // The image is loaded as a square of scaled 104 with rounded corners of
                        // scaled 10; its key is also stored as the tag for the preview in
                        // onPicClick.
                        int positionSize = ScreenUtils.getScaledSize(104);
                        String imgKey = data.getImgKey();
                        picView.setTag(imgKey);
                        OSSGlide.with(context).load(imgKey).override(positionSize, positionSize)
                                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.getScaledSize(10)))
                                .placeholder(DeviceImageUtils.getSmallIcon())
                                .into(picView);

                        macId = data.getMacId();
                        macNameText.setText(data.getDeviceName());
                        productNameText.setText(data.getProductName());
                        // Example: colour "Red", name "Cup", number "P01" gives "[Red]Cup | P01";
                        // with no colour it gives "Cup | P01".
                        if (TextUtils.isEmpty(data.getProductColour())) {
                            productAttrText.setText(data.getProductName() + " | " + data.getProductNo());
                        } else {
                            productAttrText.setText("[" + data.getProductColour() + "]" +
                                    data.getProductName() + " | " + data.getProductNo());
                        }
                        taskNo = data.getTaskNo();
                        planNo = data.getPlanNo();
                        // The task-number text view shows the plan number.
                        taskNoText.setText(data.getPlanNo());
                        timeText.setText(data.getTimeInspection());
                        invalidFlag = "1".equals(data.getInvalid());
                        wasteIcon.setVisibility("1".equals(data.getInvalid()) ? View.VISIBLE : View.GONE);

                        checkType = data.getCheckType();
                        // "0", "1" and "3" each get their own label and border colour, and any
                        // other type gets the blue one.
                        if ("0".equals(data.getCheckType())) {
                            inspectionTypeText.setText(context.getString(R.string.first_quality_inspection));
                            inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                            inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
                        } else if ("1".equals(data.getCheckType())) {
                            inspectionTypeText.setText(context.getString(R.string.inspection_label));
                            inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                            inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);

                        } else if ("3".equals(data.getCheckType())) {
                            inspectionTypeText.setText(context.getString(R.string.end_inspection_label));
                            inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                            inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);

                        } else {
                            inspectionTypeText.setText(context.getString(R.string.other_inspection_label));
                            inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                            inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);

                        }
                        reviewType = data.getReviewType();
                        // Needs reviewType, invalidFlag and checkType from this response, which
                        // are all assigned above.
                        updateConclusionView();

                        progressBar.setMax(data.getInspectionTotalCount());
                        progressBar.setProgress(data.getInspectionDoneCount());
                        String format = context.getString(R.string.inspection_process_format_without_term);
                        processText.setText(String.format(format, data.getInspectionDoneCount(), data.getInspectionTotalCount()));

                        // 填充备注
                        savedRemark = data.getRemarks();
                        // savedRemark is assigned just before this call, so the text watcher
                        // compares the new text with the fresh server value.
                        noteEdit.setText(data.getRemarks());

                        // Must be set before fillConclusionOptions, which compares each option
                        // with it to re-select a button.
                        selectedConclusionId = data.getConclusionId();
                        if (checkStatus != 3) {
                            fillConclusionOptions(data.getOptionalConclusion());
                            // checkedButtonId is -1 when nothing matched, and RadioGroup.check(-1)
                            // clears the selection.
                            conclusionGroup.check(checkedButtonId);

                        } else {
                            // Read-only inspections show only the conclusion name.
                            conclusionText.setText(data.getConclusionName());
                        }

                        customAdapter.setCheckId(inspectionId);
                        customAdapter.setList(data.getCustom());
                        if (customAdapter.getData().size() > 0) {
                            customRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            customRecyclerView.setVisibility(View.GONE);
                        }

                        // Remembers the record on screen before the list is replaced, so the same
                        // record can be found again by id after a refresh.
                        SendCheckItemEntity previous = null;
                        int size = checkRecords == null ? 0 : checkRecords.size();
                        if (size > 0 && currentIndex < size) {
                            previous = checkRecords.get(currentIndex);
                        }
                        checkRecords = data.getRootNodeCheckItemGroup();
                        size = checkRecords == null ? 0 : checkRecords.size();
                        // With no records, or nothing on screen before, the first record is shown.
                        if (size == 0 || previous == null) {
                            showRecord(0);
                            return;
                        }

                        // 刷新后定位到之前查看的记录
                        currentIndex = 0;
                        for (int i = 0; i < checkRecords.size(); i++) {
                            String id = checkRecords.get(i).getInspectionRecordId();
                            if (id != null && id.equals(previous.getInspectionRecordId())) {
                                currentIndex = i;
                                // When the cache was kept and items are already on screen, the
                                // method returns without showRecord, so no new load is made and
                                // the items on screen stay.
                                if (!emptyCache && itemAdapter.getData().size() > 0) {
                                    return;
                                }
                                break;
                            }
                        }
                        showRecord(currentIndex);

                    }
                }.setLoadingView(refreshLayout));

    }

    /**
     * Request codes 1 and 2 come from the item pages: a change there is passed back to this page's
     * caller and the detail is fully reloaded. Code 3 comes from the work-file page and shows the
     * chosen file in the floating label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    setResult(RESULT_OK);
                    loadInspectionDetail(true);
                    break;
                case 3:
                    // Reads the file fields from the returned intent, which must not be null for
                    // code 3.
                    String docId = data.getStringExtra("docId");
                    String fileId = data.getStringExtra("fileId");
                    String fileName = data.getStringExtra("fileName");
                    if (fileLabel == null) {
                        fileLabel = new FileLabelFloat(context);
                    }
                    fileLabel.show(docId, fileId, fileName);
                    break;
            }
        }
    }

    /**
     * super is not called, so the page closes only through saveAndExit.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * Only a permission known to be false is refused here; the null case never reaches this,
     * because the entry is hidden.
     */
    private void onCheckClick(View view) {
        popupWindow.dismiss();
        if (checkPermission != null && !checkPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // In review state "2" the audit dialog opens; otherwise a reverse audit is confirmed.
        if ("2".equals(reviewType)) {
            showEditDialog();
        } else {
            confirmReverseCheck();
        }
    }

    /**
     * Voids the inspection after confirmation. The dialog text depends on the check type.
     */
    private void onWasteClick(View view) {
        popupWindow.dismiss();
        if (!wastePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }


        DialogUtils.showMsgDialog(this,
                "0".equals(checkType) ? getString(R.string.confirm_waste_first_inspection_task_hint)
                        : ("3".equals(checkType) ? getString(R.string.confirm_waste_end_check_item_hint)
                        : ("1".equals(checkType) ? getString(R.string.confirm_waste_inspection_task_hint)
                        : getString(R.string.confirm_waste_other_check_item_hint))),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        invalidateInspection();
                    }
                });
    }

    /**
     * Returns early when the permission helper reports that check-again is not allowed.
     */
    private void onAgainClick(View view) {
        popupWindow.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(againPermission)) {
            return;
        }
        DialogUtils.showMsgDialog(this,
                getString(R.string.confirm_again_inspection_task_hint),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // The check type gives the new record's type and status: "0" gives ("0",
                        // 0), "1" gives ("1", 1), "3" gives ("3", 5), and any other gives ("2",
                        // 4). Only the last also passes the template id.
                        if ("0".equals(checkType)) {
                            addInspectionRecord(taskNo,
                                    "0", 0, null);
                        } else if ("1".equals(checkType)) {
                            addInspectionRecord(taskNo,
                                    "1", 1, null);
                        } else if ("3".equals(checkType)) {
                            addInspectionRecord(taskNo,
                                    "3", 5, null);
                        } else {
                            addInspectionRecord(taskNo,
                                    "2", 4, templateId);
                        }
                    }
                });
    }

    /**
     * Opens the work files of this task as request 3; the chosen file comes back through
     * onActivityResult.
     */
    private void onWorkFileClick(View view) {
        popupWindow.dismiss();
        Intent intent = new Intent(context, GF_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Passes this inspection's ids and the product name shown on screen to the bad-record page.
     * The name is empty when the detail had no data.
     */
    private void onBadRecordClick(View view) {
        popupWindow.dismiss();

        BadRecordParamEntity parentEntity = new BadRecordParamEntity();
        parentEntity.setQualityInspectionId(inspectionId);
        parentEntity.setMacId(macId);
        parentEntity.setTaskNo(taskNo);
        parentEntity.setPlaNo(planNo);
        parentEntity.setProductName(productNameText.getText().toString());

        Intent intent = new Intent(context, GF_QualityRecordActivity.class);
        intent.putExtra("qualityInspectionOpenData", parentEntity);
        startActWithIntent(intent);

    }

    /**
     * Sends the audit result as "1" for pass or "0" for not pass, with the remark. On success it
     * reports RESULT_OK and reloads without clearing the item cache.
     */
    private void auditFirstInspection(String recordId, String remark, boolean result) {
        String key = UserUtils.getKey();

        Api.getApi1().qualityFirstInspectionAudit(key, recordId, result ? "1" : "0", remark)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        loadInspectionDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Reverses the audit, then reports RESULT_OK and reloads like auditFirstInspection.
     */
    private void reverseAuditFirstInspection(String recordId) {
        String key = UserUtils.getKey();

        Api.getApi1().qualityFirstInspectionReverseAudit(key, recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(
                        this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        loadInspectionDetail(false);

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Voids the inspection. The reload afterwards brings the new invalid flag, which shows the
     * waste icon and changes the menu.
     */
    private void invalidateInspection() {
        String key = UserUtils.getKey();
        Api.getApi1().invalidInspection(key, inspectionId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.waste_fail)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        loadInspectionDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Flushes the adapters first, then saves the tapped conclusion together with the current
     * remark. The group's selection is kept only if the server accepts it.
     */
    private void onConclusionClick(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String id = (String) v.getTag();
        // 再次点击已选中的结论则取消选择
        boolean isAlreadyChecked = id != null && id.equals(selectedConclusionId);
        // For example, tapping A while A is selected sends null, which clears the conclusion.
        String conclusionId = isAlreadyChecked ? null : id;
        submitConclusion(false, v.getId(), conclusionId);
    }

    /**
     * Does the same as onConclusionClick for buttons created by fillConclusionOptions' rebuild
     * path.
     */
    private void onConclusionButtonClick(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String id = (String) v.getTag();
        boolean isAlreadyChecked = id != null && id.equals(selectedConclusionId);
        String conclusionId = isAlreadyChecked ? null : id;
        submitConclusion(false, v.getId(), conclusionId);
    }

    /**
     * Saves the conclusion and the note text as one request. On failure it restores the previous
     * selection. On success it records the new state, and in the finish path it goes on to
     * finishInspection.
     */
    private void submitConclusion(boolean isEndThisProcess, int checkedId, String selectedId) {
        // The delayed progress is closed in every branch: on failure here, otherwise here or by
        // finishInspection.
        delayShowPd(getString(R.string.please_wait));
        String remark = noteEdit.getText().toString();
        Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), inspectionId, selectedId, remark)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            cancelDelayShowPd();
                            // The RadioGroup has already moved to the tapped button, so a failure
                            // puts back the last accepted selection, or none.
                            if (selectedConclusionId == null) {
                                conclusionGroup.clearCheck();
                                checkedButtonId = -1;
                            } else {
                                conclusionGroup.check(checkedButtonId);
                            }
                            return;
                        }

                        // The remark was sent with the conclusion, so on success it counts as
                        // saved; text typed while the request was on its way stays pending.
                        String shownRemark = noteEdit.getText().toString();
                        pendingRemark = shownRemark.equals(remark) ? null : shownRemark;
                        savedRemark = remark;
                        // The finish path leaves selectedConclusionId as it is, because
                        // onFinishClick passes that same id.
                        if (isEndThisProcess) {
                            finishInspection();
                        } else {
                            cancelDelayShowPd();
                            // Example: tapping A with nothing selected makes A the selected id and
                            // its button the checked id; tapping A again sends null and clears
                            // both.
                            if (selectedId == null) {
                                conclusionGroup.clearCheck();
                                selectedConclusionId = null;
                                checkedButtonId = -1;
                            } else {
                                selectedConclusionId = selectedId;
                                checkedButtonId = checkedId;
                            }
                        }
                    }
                });
    }

    /**
     * Closes at once when there is nothing to save. Otherwise it saves first, and closes with
     * RESULT_OK only on success; a failure opens the exit-or-retry dialog.
     */
    private void saveAndExit() {
        if (!hasUnsavedChanges()) {
            closeAct();
            return;
        }

        Observable<Response<Object>> observable = buildSaveObservable();

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> value) {
                        super.dispose(code, value);

                        if (code < 1) {
                            showSaveFailedDialog();
                        } else {
                            setResult(RESULT_OK);
                            closeAct();
                        }

                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Saves any pending edits, then reloads with a cleared cache. The reload runs whatever the
     * save result was; the result is only logged.
     */
    private void saveAndStay() {
        if (!hasUnsavedChanges()) {
            loadInspectionDetail(true);
            return;
        }

        Observable<Response<Object>> observable = buildSaveObservable();

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> value) {
                        LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                                + (code >= 1 ? "success" : "false"));

                        loadInspectionDetail(true);

                    }
                }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    /**
     * Starts the save and only logs the result, so the caller goes on without waiting for it.
     */
    private void silentSave() {
        if (!hasUnsavedChanges()) {
            return;
        }

        Observable<Response<Object>> observable = buildSaveObservable();

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                                + (code >= 1 ? "success" : "false"));
                    }
                });
    }


    /**
     * Floating, draggable label that shows the name of a chosen work file. Tapping the name opens
     * the file, and either close icon removes the window. The background and the visible close
     * icon follow the side of the screen the label sits on.
     */
    public static class FileLabelFloat {
        /**
         * Fixed key that show, isShowing and dismiss all pass to FloatWindowUtils, so they act on
         * the same window.
         */
        private static final String TAG = "GF_QualityInspectionDetailActivity$y";
        private final Context context;
        private final View rootView;
        private final ImageView closeLeftButton;
        private final ImageView closeRightButton;
        private final TextView labelText;

        private String docId;
        private String fileId;
        private String fileName;

        /**
         * isAdjusted records whether the current gesture has already switched to the drag look.
         * ACTION_DOWN resets it, and a gesture that ends without a drag re-applies the side
         * styling on release.
         */
        private final FloatCallbacks touchListener = new FloatCallbacks() {

            private boolean isAdjusted = false;

            @Override
            public void onDrag(@NonNull View view, @NonNull MotionEvent event) {
                if (!isAdjusted) {
                    isAdjusted = true;
                    // When the helper reports a fast click, the drag look is skipped for this
                    // gesture, but isAdjusted is already true.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // While dragging, both close icons are hidden and the fully rounded background
                    // is used.
                    closeLeftButton.setVisibility(View.GONE);
                    closeRightButton.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.bg_rect_gray_radius_200dp);
                }

            }

            @Override
            public void onDragEnd(@NonNull View view) {
                adjustSide();
            }

            @Override
            public void onShow(@NonNull View view) {

            }

            @Override
            public void onCreated(boolean isFirst, @Nullable String side, @Nullable View view) {
            }

            @Override
            public void dismiss() {

            }

            @Override
            public void onTouch(@NonNull View view, @NonNull MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isAdjusted = false;
                } else if (!isAdjusted) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        adjustSide();
                    }
                }
            }

            @Override
            public void onHide(@NonNull View view) {

            }
        };

        @SuppressLint("InflateParams")
        public FileLabelFloat(Context context) {
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.view_float_label, null);
            // The height is given as 135 before ScreenUtils.scaleView runs on the inflated view.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 135));
            ScreenUtils.scaleView(rootView);
            closeLeftButton = rootView.findViewById(R.id.iv_close_left);
            closeRightButton = rootView.findViewById(R.id.iv_close_right);
            labelText = rootView.findViewById(R.id.tv_label);

            // The starting look is the left-edge one, right-rounded with the left close icon,
            // matching the START gravity used in show.
            rootView.setBackgroundResource(R.drawable.bg_rect_gray_right_radius_200dp);
            closeLeftButton.setVisibility(View.VISIBLE);
            TextViewUtils.setUnderlineText(labelText);

            closeLeftButton.setOnClickListener(v -> onCloseLeftClick(v));
            closeRightButton.setOnClickListener(v -> onCloseRightClick(v));
            labelText.setOnClickListener(v -> onLabelClick(v));
        }

        private void onCloseLeftClick(View view) {
            dismiss();
        }

        private void onCloseRightClick(View view) {
            dismiss();
        }

        private void onLabelClick(View view) {
            FileDisplayLauncher.startWithDocId(context, fileName, docId, fileId);
        }

        // 根据悬浮窗所在位置切换背景和关闭按钮
        private void adjustSide() {
            int[] position = new int[2];
            rootView.getLocationOnScreen(position);
            rootView.setBackgroundResource((position[0] < 10) ? R.drawable.bg_rect_gray_right_radius_200dp
                    : R.drawable.bg_rect_gray_left_radius_200dp);
            closeLeftButton.setVisibility((position[0] < 10) ? View.VISIBLE : View.GONE);
            closeRightButton.setVisibility((position[0] < 10) ? View.GONE : View.VISIBLE);
        }

        public void dismiss() {
            FloatWindowUtils.dismiss(TAG);
        }

        /**
         * Always updates the file fields and the label text first, so a second call while the
         * window is showing only changes its content.
         */
        public void show(String docId, String fileId, String fileName) {
            this.docId = docId;
            this.fileId = fileId;
            this.fileName = fileName;
            TextViewUtils.setText(labelText, fileName);

            if (FloatWindowUtils.isShowing(TAG)) {
                return;
            }

            // A view can have only one parent, so the view is detached from its old window before
            // being shown again; the side styling is re-applied from its last position first.
            if (rootView.getParent() instanceof ViewGroup) {
                adjustSide();
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // Placed at the start edge at a scaled top offset of 400, can be dragged, and is
            // registered under TAG with the callbacks above.
            FloatWindowUtils.with(context).setGravity(Gravity.START | Gravity.TOP, 0,
                            ScreenUtils.getScaledSize(400))
                    .setLayout(rootView)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setDragEnable(true)
                    .setTag(TAG)
                    .registerCallbacks(touchListener)
                    .build().show();
        }
    }


}
