/*
 * Shows one quality-inspection task. It loads the task's detail from the server, fills the header,
 * progress, conclusion radios and note, and pages through the task's inspection records, showing
 * each record's check items from a per-record cache or from the server. Unsaved edits live in two
 * item adapters and in pendingConclusion; hasUnsavedChanges combines them, and buildSaveRequest
 * zips their save calls into one Response that leaving, refreshing, switching record and finishing
 * run first. Tapping a conclusion saves the conclusion and the note together through
 * saveConclusion, and finishing saves and then ends the inspection. A popup menu offers audit,
 * void, re-inspect, work file and defect records, gated by button permissions that load
 * asynchronously; checkStatus 3 makes the screen read-only, and FloatLabel keeps a draggable
 * floating link to a chosen work file.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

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
import com.belnoria.xiaozhuge.cnc.quality.CNC_QualityRecordActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_WorkArtDataActivity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.QualityInspectionItemListAdapter;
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

import click.FastClickUtils;

import floatcallback.FloatCallbacks;

import floatwindow.FloatWindowUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils;
import toolkit.SpUtils;

public class CNC_QualityInspectionDetailActivity extends BaseOrientationActivity {

    /**
     * Server id of the inspection shown. addInspection replaces it with the id of a newly created
     * inspection, so every later request targets the new one.
     */
    private String qualityInspectionId;

    /**
     * Status passed in by the caller, defaulting to 1. Status 3 makes the screen read-only:
     * setEditable(false), no bottom buttons, and the conclusion shown as text. addInspection
     * overwrites it with the new inspection's status.
     */
    private int checkStatus;
    private TitleBar titleBar;
    private String taskNo;
    private String planNo;
    private ImageView picView;

    private TextView checkTypeText;

    private TextView productNameText;

    private ZzHorizontalProgressBar progressBar;
    private TextView processText;
    private RadioGroup conclusionGroup;
    private ExtendEditText noteEditText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    private Button deleteTaskButton;
    private Button finishButton;
    private LinearLayout rootLayout;
    private Group bottomBtnGroup;
    private LinearLayout noDataLayout;
    private ImageView addButton;
    private ImageView deleteItemButton;
    private RecyclerView itemRecyclerView;
    private RecyclerView customRecyclerView;
    /**
     * Inspection records of this task in display order; currentIndex points into it, and the add
     * and delete calls change it locally before any reload.
     */
    private List<SendCheckItemEntity> checkItems;
    private QualityInspectionItemListAdapter itemAdapter;
    private QualityInspectionItemListAdapter customAdapter;
    private EditDialog editDialog;
    private String macId;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Id of the conclusion saved on the server. It is compared with each radio's tag to find the
     * checked one, and it must be non-empty before finishing.
     */
    private String conclusionId;
    /**
     * View id of the radio that holds the saved conclusion, or -1 for none; saveConclusion uses it
     * to restore the group after a failed save.
     */
    private transient int selectedConclusionId = -1;
    /**
     * Review result from the detail's reviewType: "0" shows as not passed, "1" as passed, and "2"
     * makes the menu offer the audit instead of its reverse.
     */
    private String checkResult;
    private String checkType;
    /**
     * Null until the permission callback started in initViews runs, and it stays null when no
     * functions are configured; while it is null the check, void and re-inspect menu rows are
     * hidden.
     */
    private Boolean hasCheckPermission;
    private TextView conclusionText;
    private TextView hintText;
    private ImageView clickHintImage;
    private TextView inspectionText;
    private PopupWindow popupWindow;
    /**
     * canWaste and canAgain start false and are only ever set to true by applyPermissions.
     */
    private boolean canWaste = false;
    private boolean canAgain = false;
    private String templateId;
    /**
     * Decides whether the re-inspect menu row is shown; updateStatusViews sets it from status,
     * review result and the invalid flag, and an empty detail clears it.
     */
    private boolean canCheckAgain;
    /**
     * True when the detail's invalid flag is "1"; it shows the voided stamp and hides the check
     * and void menu rows.
     */
    private boolean invalid;
    /**
     * When true, the menu shows only the work-file row among the permission rows;
     * updateStatusViews sets it.
     */
    private boolean showWorkFile;
    private TextView macNameText;
    private FloatLabel floatLabel;
    private AppCompatImageView invalidImage;
    /**
     * Position in checkItems of the record whose items are listed; showIndex updates it only for
     * an index inside the list.
     */
    private int currentIndex = 0;
    private TextView timeText;
    private TextView starText;
    /**
     * Check items per inspection record id. loadInspectionDetail(true) clears it, loadItems fills
     * it, and showIndex reuses it so paging back does not refetch; a record's entry is dropped
     * when its unsaved edits are saved in the background.
     */
    private Map<String, List<QualityInspectionItemEntity>> itemsCache;
    /**
     * 最近一次保存成功的备注内容
     */
    private String draftNote;

    /**
     * 用户修改后尚未保存的备注内容
     */
    private String pendingConclusion;
    private TextView productAttrText;
    private TextView taskNoText;

    /**
     * Back is routed through saveAndExit, so pending edits are saved before closing and a failed
     * save offers exit or retry.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * Reads the extras and builds both adapters: itemAdapter lists the selected record's items
     * (with an empty view) and customAdapter the detail's custom items (third argument true).
     */
    @Override
    public void initData() {
        qualityInspectionId = getIntent().getStringExtra("qualityInspectionId");
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        itemsCache = new HashMap<>();

        itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, itemRecyclerView));

        itemRecyclerView.setAdapter(itemAdapter);

        customAdapter = new QualityInspectionItemListAdapter(this, null, true);
        customRecyclerView.setAdapter(customAdapter);

        // On the first visit the detail is not loaded yet: a hint image covers the screen and
        // onHintClick clears the flag and loads. The preference defaults to true, so a fresh
        // install takes this path.
        if (SpUtils.getBoolean("sp_key_of_first_into_inspection_detail", true)) {
            clickHintImage.setVisibility(View.VISIBLE);
        } else {
            clickHintImage.setVisibility(View.GONE);
            loadInspectionDetail(true);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        clickHintImage.setOnClickListener(this::onHintClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        picView.setOnClickListener(this::onPicClick);
        noteEditText.setOnFocusChangeListener(this::onNoteFocusChange);
        // Focus clearing crosses adapters: a field gaining focus in itemAdapter clears
        // customAdapter's focused item and the reverse, so only one list keeps a focused entry.
        itemAdapter.setOnFocusChangeListener(this::onCustomFocusChange);
        customAdapter.setOnFocusChangeListener(this::onItemFocusChange);
        // Only text that differs from the last saved note (draftNote) is recorded in
        // pendingConclusion, and a non-null pendingConclusion counts as unsaved. Typing back to
        // the saved text resets it to null.
        noteEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.equals(CNC_QualityInspectionDetailActivity.this.draftNote)) {
                    CNC_QualityInspectionDetailActivity.this.pendingConclusion = text;
                } else {
                    CNC_QualityInspectionDetailActivity.this.pendingConclusion = null;
                }
            }
        });
        finishButton.setOnClickListener(this::onFinishClick);
        deleteTaskButton.setOnClickListener(this::onDeleteTaskClick);
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        addButton.setOnClickListener(this::onAddClick);
        deleteItemButton.setOnClickListener(this::onDeleteClick);
        itemAdapter.setOnItemClickListener(this::onItemClick);
        // Edit controls follow the incoming status; addInspection later calls setEditable(true)
        // after creating a new inspection.
        setEditable(checkStatus != 3);
    }

    /**
     * Binds every view by id. The refresh layout allows pull-down only, and both lists have nested
     * scrolling turned off inside the page.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        picView = findViewById(R.id.iv_pic);
        macNameText = findViewById(R.id.tv_mac_name);
        checkTypeText = findViewById(R.id.tv_inspection);
        productAttrText = findViewById(R.id.tv_product_attr);
        productNameText = findViewById(R.id.tv_product_name);
        processText = findViewById(R.id.tv_inspection_process);
        progressBar = findViewById(R.id.progressBar);
        taskNoText = findViewById(R.id.tv_task_no);
        timeText = findViewById(R.id.tv_time);
        starText = findViewById(R.id.tv_star);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        noteEditText = findViewById(R.id.et_note);
        leftArrow = findViewById(R.id.iv_left2);
        rightArrow = findViewById(R.id.iv_right2);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        deleteTaskButton = findViewById(R.id.btn_delete);
        finishButton = findViewById(R.id.btn_finish);
        rootLayout = findViewById(R.id.ll_root);
        bottomBtnGroup = findViewById(R.id.bottom_btn_group);
        noDataLayout = findViewById(R.id.ll_no_data);
        addButton = findViewById(R.id.iv_add);
        deleteItemButton = findViewById(R.id.iv_delete);
        itemRecyclerView = findViewById(R.id.rv);
        customRecyclerView = findViewById(R.id.rv_custom);
        conclusionText = findViewById(R.id.tv_conclusion);
        hintText = findViewById(R.id.tv_hint);
        clickHintImage = findViewById(R.id.iv_click_hint);
        inspectionText = findViewById(R.id.tv_check_result);
        invalidImage = findViewById(R.id.iv_waste);
        refreshLayout.setEnableLoadMore(false);
        itemRecyclerView.setNestedScrollingEnabled(false);
        customRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Fetches the detail, sets the custom items' conclusion types in the map step, and fills the
     * screen on the main thread. refreshCache true empties itemsCache so every record's items are
     * refetched; false keeps cached lists, and when the same record is still present and items are
     * already listed, the item list is left untouched.
     */
    public void loadInspectionDetail(boolean refreshCache) {
        if (refreshCache) {
            itemsCache.clear();
        }
        Api.getApi1().getInspectionDetails(UserUtils.getKey(), qualityInspectionId)
                .map(CNC_QualityInspectionDetailActivity::mapDetailItems)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<QualityInspectionDetailResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int code, @Nullable Response<QualityInspectionDetailResult> t) {
                        // A failed request or a missing response leaves the screen as it was.
                        if (code < 1 || t == null) {
                            return;
                        }
                        QualityInspectionDetailResult data = t.getData();
                        // An empty detail switches to the no-data layout and clears taskNo, macId
                        // and planNo, so the work-file and defect-record actions then receive null
                        // ids.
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
                        // Finished inspections (status 3) keep the bottom buttons hidden; the
                        // canCheckAgain set here is recomputed by updateStatusViews further down.
                        if (checkStatus != 3) {
                            bottomBtnGroup.setVisibility(View.VISIBLE);
                        } else {
                            canCheckAgain = true;
                        }
                        noDataLayout.setVisibility(View.GONE);
                        templateId = data.getTemplateId();
                        if (TextUtils.isEmpty(data.getTypeInspection())) {
                            titleBar.getTvTitle().setText(getString(R.string.inspection_detail));
                        } else {
                            titleBar.getTvTitle().setText(data.getTypeInspection() + getString(R.string.detail_label));
                        }
                        // The image loads at 104dp square with 10dp corners; its key is kept in
                        // the view's tag for the full-screen preview in onPicClick.
                        int xl = ScreenUtils.dp2px(104);
                        String imgKey = data.getImgKey();
                        picView.setTag(imgKey);
                        OSSGlide.with(CNC_QualityInspectionDetailActivity.this.context)
                                .load(imgKey)
                                .override(xl, xl)
                                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.dp2px(10)))
                                .placeholder(DeviceImageUtils.getSmallIcon())
                                .into(picView);
                        macId = data.getMacId();
                        macNameText.setText(data.getDeviceName());
                        productNameText.setText(data.getProductName());
                        // The attribute line reads "name | number", prefixed with "[colour]" when
                        // a colour is given, e.g. colour Red, name Cap and number P01 give
                        // "[Red]Cap | P01".
                        if (TextUtils.isEmpty(data.getProductColour())) {
                            productAttrText.setText(data.getProductName() + " | " + data.getProductNo());
                        } else {
                            productAttrText.setText("[" + data.getProductColour() + "]" + data.getProductName() +
                                                    " | " + data.getProductNo());
                        }
                        taskNo = data.getTaskNo();
                        planNo = data.getPlanNo();
                        taskNoText.setText(data.getPlanNo());
                        timeText.setText(data.getTimeInspection());
                        // invalid is stored before updateStatusViews, which reads it to decide
                        // re-inspection.
                        invalid = "1".equals(data.getInvalid());
                        invalidImage.setVisibility("1".equals(data.getInvalid()) ? View.VISIBLE : View.GONE);
                        checkType = data.getCheckType();
                        Context context = CNC_QualityInspectionDetailActivity.this.context;
                        // Badge text and colours by check type: "0" red, "1" yellow, "3" grey, and
                        // any other value blue.
                        if ("0".equals(data.getCheckType())) {
                            checkTypeText.setText(context.getString(R.string.first_quality_inspection));
                            checkTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                            checkTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
                        } else if ("1".equals(data.getCheckType())) {
                            checkTypeText.setText(context.getString(R.string.inspection_label));
                            checkTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                            checkTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                        } else if ("3".equals(data.getCheckType())) {
                            checkTypeText.setText(context.getString(R.string.end_inspection_label));
                            checkTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                            checkTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
                        } else {
                            checkTypeText.setText(context.getString(R.string.other_inspection_label));
                            checkTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                            checkTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                        }
                        // The review result has to be stored before updateStatusViews, which reads
                        // it together with checkStatus, checkType and invalid.
                        checkResult = data.getReviewType();
                        updateStatusViews();
                        // Progress bar and label both show done of total from the server, e.g. 3
                        // of 8.
                        progressBar.setMax(data.getInspectionTotalCount());
                        progressBar.setProgress(data.getInspectionDoneCount());
                        String format = context.getString(R.string.inspection_process_format_without_term);
                        processText.setText(String.format(format, data.getInspectionDoneCount(),
                                data.getInspectionTotalCount()));
                        // draftNote is set before setText so the note's text watcher sees the
                        // loaded text as saved and leaves pendingConclusion null; set afterwards,
                        // the loaded note would count as unsaved.
                        draftNote = data.getRemarks();
                        noteEditText.setText(data.getRemarks());
                        conclusionId = data.getConclusionId();
                        // Editable screens rebuild the radios and check the saved one;
                        // fillConclusionOptions leaves selectedConclusionId at -1 when nothing
                        // matches, and check(-1) clears the group. Read-only screens show the
                        // conclusion name as text.
                        if (checkStatus != 3) {
                            fillConclusionOptions(data.getOptionalConclusion());
                            conclusionGroup.check(selectedConclusionId);
                        } else {
                            conclusionText.setText(data.getConclusionName());
                        }
                        // The custom list gets the inspection id and its view is hidden when the
                        // list is empty.
                        customAdapter.setCheckId(qualityInspectionId);
                        customAdapter.setList(data.getCustom());
                        if (customAdapter.getData().size() > 0) {
                            customRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            customRecyclerView.setVisibility(View.GONE);
                        }
                        // 替换列表前先取出旧列表中当前显示的记录
                        int checkItemsSize = checkItems == null ? 0 : checkItems.size();
                        SendCheckItemEntity preContainer = null;
                        if (checkItemsSize > 0 && currentIndex < checkItemsSize) {
                            SendCheckItemEntity check = checkItems.get(currentIndex);
                            preContainer = check;
                        }
                        // Keeps the same record on screen across the reload by matching
                        // inspectionRecordId. E.g. showing the 2nd of 3 records whose id is still
                        // second: currentIndex becomes 1, and with refreshCache false and items
                        // listed it returns without calling showIndex; otherwise showIndex(1)
                        // refreshes the list. If the id is gone, currentIndex falls back to 0 and
                        // the first record is shown.
                        checkItems = data.getRootNodeCheckItemGroup();
                        int i = checkItems == null ? 0 : checkItems.size();
                        if (i != 0 && preContainer != null) {
                            currentIndex = 0;
                            for (int index = 0; index < checkItems.size(); index++) {
                                SendCheckItemEntity checkItem = checkItems.get(index);
                                String id = checkItem.getInspectionRecordId();
                                if (id != null && id.equals(preContainer.getInspectionRecordId())) {
                                    currentIndex = index;
                                    if (!refreshCache && itemAdapter.getData().size() > 0) {
                                        return;
                                    }
                                    break;
                                }
                            }
                            showIndex(currentIndex);
                            return;
                        }
                        // No record was shown before, or the new list is empty: show the first
                        // record, or clear the items when there is none.
                        showIndex(0);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_quality_inspection_detail;
    }

    /**
     * Builds a new popup on each call and shows it below the title bar's right icon. Permission
     * rows are hidden while permissions are unknown or while the work-file row is shown; check and
     * void are also hidden for a voided inspection. Visible rows are greyed when permission is
     * missing, and their click handlers check again before acting.
     */
    private void showMoreMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_quality_inspection_detail, null);
        ScreenUtils.adaptView(view);
        LinearLayout checkLayout = view.findViewById(R.id.ll_check);
        checkLayout.setVisibility(hasCheckPermission == null || showWorkFile || invalid ? View.GONE : View.VISIBLE);
        TextView checkText = view.findViewById(R.id.tv_check);
        // The label follows needsCheck: review result "2" offers the audit, anything else its
        // reverse.
        checkText.setText(getString(needsCheck() ? R.string.check_label : R.string.reverse_check_label));
        ButtonPermissionUtils.setViewGroupChildEnable(checkLayout,
                R.color.text_color_333,
                R.color.black,
                hasCheckPermission != null && hasCheckPermission);
        LinearLayout wasteLayout = view.findViewById(R.id.ll_waste);
        wasteLayout.setVisibility(hasCheckPermission == null || showWorkFile || invalid ? View.GONE : View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(wasteLayout, R.color.text_color_333, R.color.black, canWaste);
        LinearLayout layoutAgain = view.findViewById(R.id.ll_check_again);
        // Re-inspect is listed only when updateStatusViews allowed it, and it is enabled by
        // canAgain.
        layoutAgain.setVisibility(hasCheckPermission == null || showWorkFile || !canCheckAgain ? View.GONE : View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(layoutAgain,
                R.color.text_color_333,
                R.color.black,
                canAgain);
        LinearLayout layoutWork = view.findViewById(R.id.ll_work_file);
        layoutWork.setVisibility(showWorkFile ? View.VISIBLE : View.GONE);
        LinearLayout layoutBadRecord = view.findViewById(R.id.ll_bad_record);

        popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkLayout.setOnClickListener(this::onCheckClick);
        wasteLayout.setOnClickListener(this::onWasteClick);
        layoutAgain.setOnClickListener(this::onAgainClick);
        layoutWork.setOnClickListener(this::onWorkFileClick);
        layoutBadRecord.setOnClickListener(this::onBadRecordClick);

        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        // Focusable together with a background drawable is the usual PopupWindow setup for closing
        // on an outside touch; each row's handler also dismisses it first.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Clears the selection, then fills the radio group from the server's options. When the option
     * count equals the current radio count, those radios are relabelled in place with the
     * conclusion id as tag and use onConclusionClick; otherwise the group is rebuilt with styled
     * radios that use onConclusionButtonClick. In both paths the radio whose tag equals
     * conclusionId is checked and its view id stored in selectedConclusionId.
     */
    private void fillConclusionOptions(List<QualityInspectionDetailResult.OptionalConclusionEntity> options) {
        int count = options == null ? 0 : options.size();
        conclusionGroup.clearCheck();
        selectedConclusionId = -1;
        // With no options the group keeps its space but is invisible, with nothing checked.
        if (count == 0) {
            conclusionGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            conclusionGroup.setVisibility(View.VISIBLE);
        }
        // Option i goes to child i, so the order of the existing radios decides which option each
        // one shows.
        if (count == conclusionGroup.getChildCount()) {
            Integer checkId = null;
            for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                RadioButton radio = (RadioButton) conclusionGroup.getChildAt(i);
                QualityInspectionDetailResult.OptionalConclusionEntity option = options.get(i);
                radio.setTag(option.getConclusionId());
                radio.setText(option.getConclusionName());
                radio.setOnClickListener(this::onConclusionClick);
                if (option.getConclusionId() != null && option.getConclusionId().equals(conclusionId)) {
                    checkId = radio.getId();
                }
            }
            if (checkId != null) {
                selectedConclusionId = checkId;
                conclusionGroup.check(checkId);
            }
        } else {
            conclusionGroup.removeAllViews();
            int pd = ScreenUtils.dp2px(20);
            float size = ScreenUtils.dp2pxFloat(31.0F);
            int height = ScreenUtils.dp2px(65);
            int margin = ScreenUtils.dp2px(39);
            int min = ScreenUtils.dp2px(130);
            Integer checkId = null;
            for (int i = 0; i < count; i++) {
                QualityInspectionDetailResult.OptionalConclusionEntity option = options.get(i);
                RadioButton radio = new RadioButton(context);
                // The conclusion id's hashCode becomes the radio's view id, which check() and
                // selectedConclusionId use; the tag keeps the id itself for the click handlers.
                radio.setId(option.getConclusionId().hashCode());
                radio.setTag(option.getConclusionId());
                radio.setText(option.getConclusionName());
                // For bgType "hex" the checked state is a pill filled with the option's typeValue
                // colour (blue if it does not parse) and the unchecked state a grey outline; other
                // types use the shared grey-to-blue selector.
                if (!TextUtils.isEmpty(option.getBgType()) && "hex".equals(option.getBgType())) {
                    StateListDrawable res = new StateListDrawable();
                    Drawable checkedFalse = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                    res.addState(new int[]{-android.R.attr.state_checked}, checkedFalse);
                    GradientDrawable checkedTrue = new GradientDrawable();
                    checkedTrue.setShape(GradientDrawable.RECTANGLE);
                    checkedTrue.setCornerRadius(DisplayUtils.dp2px(context, 200.0F));
                    checkedTrue.setColor(ResourceUtils.parseColorOrDefault(option.getTypeValue(),
                            ResourceUtils.getColor(R.color.text_color_blue)));
                    res.addState(new int[]{android.R.attr.state_checked}, checkedTrue);
                    radio.setBackground(res);
                } else {
                    radio.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                }
                radio.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                radio.setButtonDrawable(null);
                radio.setGravity(Gravity.CENTER);
                radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                radio.setPadding(pd, 0, pd, 0);
                radio.setMinimumWidth(min);
                RadioGroup.LayoutParams layoutParams =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, height);
                radio.setLayoutParams(layoutParams);
                layoutParams.leftMargin = margin;
                layoutParams.setMarginStart(margin);
                conclusionGroup.addView(radio);
                radio.setOnClickListener(this::onConclusionButtonClick);
                if (option.getConclusionId() != null && option.getConclusionId().equals(conclusionId)) {
                    checkId = radio.getId();
                }
            }
            if (checkId != null) {
                selectedConclusionId = checkId;
                conclusionGroup.check(checkId);
            }
        }
    }

    /**
     * Review result "2" is neither the passed nor the not-passed value, and here it means the
     * audit is still to be done.
     */
    private boolean needsCheck() {
        return "2".equals(checkResult);
    }

    /**
     * Audit dialog with a note field: the left button records not passed and the right button
     * passed, both through auditFirst with the typed note. It is built once and reused, and reuse
     * clears the previous note before showing.
     */
    private void showNoteDialog() {
        if (editDialog == null) {
            editDialog = DialogUtils.showEditDialog(context,
                    getString(R.string.check_label),
                    getString(R.string.note_text),
                    getString(R.string.not_pass_label),
                    getString(R.string.pass_label),
                    new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String content) {
                            CNC_QualityInspectionDetailActivity.this.auditFirst(qualityInspectionId,
                                    content,
                                    false);
                        }

                        @Override
                        public void onRightClick(String content) {
                            CNC_QualityInspectionDetailActivity.this.auditFirst(qualityInspectionId,
                                    content,
                                    true);
                        }
                    });
        } else {
            editDialog.setContent("");
            editDialog.show();
        }
    }

    /**
     * Asks for confirmation before reverting the audit; the cancel button does nothing.
     */
    private void confirmReverseCheck() {
        CNC_QualityInspectionDetailActivity.this.showTwoBtnDialog(CNC_QualityInspectionDetailActivity.this.getString(R.string.confirm_reverse_check_hint),
                false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        CNC_QualityInspectionDetailActivity.this.reverseCheckAudit(qualityInspectionId);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    /**
     * Asks the server to add a record (mode "0", no record id), appends the returned record and
     * pages to it.
     */
    private void addCheckRecord() {
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, null, "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this,
                        getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // A success without a record body counts as a failure and nothing changes
                        // locally.
                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
                            return;
                        }
                        if (checkItems == null) {
                            checkItems = new ArrayList<>();
                        }
                        checkItems.add(data);
                        CNC_QualityInspectionDetailActivity.this.showIndex(checkItems.size() - 1);
                        // The first record triggers a detail reload so the server's counts are
                        // used. Later ones scale the total by the record count and keep the done
                        // count: a max of 20 with 2 records becomes 20*3/2 = 30 when a third is
                        // added, with integer division truncating.
                        if (checkItems.size() == 1) {
                            CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(false);
                        } else {
                            progressBar.setMax(progressBar.getMax() * checkItems.size() / (checkItems.size() - 1));
                            String format = CNC_QualityInspectionDetailActivity.this.context
                                    .getString(R.string.inspection_process_format_without_term);
                            processText.setText(String.format(format, progressBar.getProgress(),
                                    progressBar.getMax()));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:add"));
    }

    /**
     * Removes the current record on the server (mode "1") and locally, then shows the record now
     * at the same position, or the new last one if the removed record was last; e.g. deleting
     * index 2 of 3 shows index 1.
     */
    private void deleteCheckRecord(String inspectionRecordId) {
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, inspectionRecordId, "1")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this,
                        getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (checkItems.size() > 0) {
                            checkItems.remove(currentIndex);
                        }
                        if (checkItems.size() <= currentIndex) {
                            CNC_QualityInspectionDetailActivity.this.showIndex(checkItems.size() - 1);
                        } else {
                            CNC_QualityInspectionDetailActivity.this.showIndex(currentIndex);
                        }
                        // With no records left the progress reads 0 of 0 locally; otherwise the
                        // detail reload brings fresh counts and keeps the shown record when its id
                        // still exists.
                        if (checkItems.size() == 0) {
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            String format = CNC_QualityInspectionDetailActivity.this.context
                                    .getString(R.string.inspection_process_format_without_term);
                            processText.setText(String.format(format, progressBar.getProgress(),
                                    progressBar.getMax()));
                        } else {
                            CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(false);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setRequestTag("addOrDeleteCheckRecord:delete"));
    }

    /**
     * Shown when saving on exit fails: the left button closes without saving, and the right
     * retries saveAndExit, which can show this dialog again.
     */
    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        CNC_QualityInspectionDetailActivity.this.closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        CNC_QualityInspectionDetailActivity.this.saveAndExit();
                    }
                });
    }

    /**
     * Ends the inspection, saving pending edits first if there are any. With edits, the end call
     * runs only when the combined save reports success, and endIfValid otherwise yields a failure
     * response. On success the result is set to OK (-1) and the screen closes; cancelDelayShowPd
     * closes the progress that saveConclusion started.
     */
    private void finishInspection() {
        Observable<Response<Object>> observable;
        if (hasUnsavedChanges()) {
            observable = buildSaveRequest().flatMap(this::endIfValid);
        } else {
            observable = Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
        }
        Requester.request(observable).subscribe(new ResponseObserver<Object>(this,
                getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Object o) {
                super.dispose(code, o);
                cancelDelayShowPd();
                if (code < 1) {
                    return;
                }
                // Success text chosen by check type in the order "0", "3", "1", then any other
                // value.
                String text = "0".equals(checkType) ?
                        getString(R.string.finish_first_inspection_success) : "3".equals(checkType) ?
                        getString(R.string.finish_end_check_success) : "1".equals(checkType) ?
                        getString(R.string.finish_inspection_success) :
                        getString(R.string.finish_other_check_success);
                ToastUtils.showNormalToast(text);
                CNC_QualityInspectionDetailActivity.this.setResult(-1);
                CNC_QualityInspectionDetailActivity.this.closeAct();
            }
        });
    }

    /**
     * True while either adapter holds unsaved item edits or the note differs from the last saved
     * one.
     */
    private boolean hasUnsavedChanges() {
        return itemAdapter.hasPending() || customAdapter.hasPending() ||
               pendingConclusion != null;
    }

    /**
     * Collects one save call per pending source in fixed order (items, custom items, note) and
     * zips them into one Response. The note call is added last, so lastIndex ends at its position:
     * with only items and note pending, the list is [items, note] and lastIndex is 1. The note
     * text and conclusion id are captured now, so text typed during the save stays pending.
     */
    private Observable<Response<Object>> buildSaveRequest() {
        List<Observable<?>> observables = new ArrayList<>();
        int lastIndex = -1;
        if (itemAdapter.hasPending()) {
            lastIndex++;
            observables.add(itemAdapter.buildSaveObservable());
        }
        if (customAdapter.hasPending()) {
            lastIndex++;
            observables.add(customAdapter.buildSaveObservable());
        }
        boolean conclusion = false;
        if (pendingConclusion != null) {
            lastIndex++;
            observables.add(Api.getApi1()
                    .saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId, conclusionId,
                            pendingConclusion));
            conclusion = true;
        }
        int finalLastIndex = lastIndex;
        boolean finalConclusion = conclusion;
        String sentNote = pendingConclusion;
        // zip emits once every request has answered, and an error from any request fails the whole
        // save. Callers check hasUnsavedChanges first, so the list is not empty here.
        return Observable.zip(observables,
                t -> buildSaveResult(observables, finalLastIndex, finalConclusion, sentNote, t));
    }

    /**
     * Fetches the items of one record (type "0", no parent), sets their conclusion types, caches
     * the list under the record id and shows it.
     */
    private void loadItems(String inspectionRecordId) {
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(),
                        "0",
                        qualityInspectionId,
                        inspectionRecordId, null)
                .map(CNC_QualityInspectionDetailActivity::mapItemTypes)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<QualityInspectionItemEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        itemsCache.put(inspectionRecordId, data);
                        itemAdapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Runs in the response's map step and sets each custom item's conclusion type before the UI
     * uses it; the main item list goes through mapItemTypes instead.
     */
    private static Response<QualityInspectionDetailResult> mapDetailItems(
            Response<QualityInspectionDetailResult> t) throws Throwable {
        if (t.getData() != null && t.getData().getCustom() != null) {
            for (QualityInspectionItemEntity data : t.getData().getCustom()) {
                data.mapConclusionType();
            }
        }
        return t;
    }

    /**
     * Same conversion for the item list of one record, used by loadItems.
     */
    private static Response<List<QualityInspectionItemEntity>> mapItemTypes(
            Response<List<QualityInspectionItemEntity>> t) throws Throwable {
        if (t.getData() != null) {
            for (QualityInspectionItemEntity data : t.getData()) {
                data.mapConclusionType();
            }
        }
        return t;
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * Relies on updateArrows disabling the left arrow at the first record and the right arrow at
     * the last, which keeps the index in range.
     */
    private void onPrevClick(View view) {
        showIndex(currentIndex - 1);
    }

    private void onNextClick(View view) {
        showIndex(currentIndex + 1);
    }

    private void onAddClick(View view) {
        addCheckRecord();
    }

    private void onDeleteClick(View view) {
        // Nothing happens when no record is shown. The confirmation text depends on the check
        // type, and currentIndex is read again when the deletion is confirmed.
        if (checkItems == null
            || checkItems.size() == 0
            || currentIndex < 0
            || currentIndex >= checkItems.size()) {
            return;
        }
        DialogUtils.showMsgDialog(this, "0".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                        getString(R.string.confirm_delete_first_inspection_item_hint) : "3".equals(
                        CNC_QualityInspectionDetailActivity.this.checkType) ?
                        getString(R.string.confirm_delete_end_check_item_hint) : "1".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                        getString(R.string.confirm_delete_inspection_item_hint) :
                        getString(R.string.confirm_delete_other_check_item_hint),
                new SimpleTwoBtnClickListener() {

                    @Override
                    public void onRightClick() {
                        deleteCheckRecord(checkItems.get(currentIndex).getInspectionRecordId());
                    }
                });
    }

    /**
     * Pending edits are saved before an item opens. When the tapped item itself has pending edits,
     * the adapter's save runs first and the item opens after it answers, whether it succeeded or
     * not; otherwise the pending edits are auto-saved and the item opens at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        customAdapter.autoSavePending();
        QualityInspectionItemEntity entity = itemAdapter.getData()
                .get(position);
        if (itemAdapter.hasPendingItem(entity.getItemId())) {
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object o) {
                            super.dispose(code, o);
                            CNC_QualityInspectionDetailActivity.this.openItem(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            itemAdapter.autoSavePending();
            openItem(entity);
        }
    }

    /**
     * Items with children open the child list (request 2); leaf items open the detail screen with
     * the whole current list for paging (request 1). Both results reload the detail in
     * onActivityResult.
     */
    private void openItem(QualityInspectionItemEntity data) {
        if (data.getHasChild()) {
            Intent intent = new Intent(context, CNC_QualityInspectionItemActivity.class);
            intent.putExtra("pid", data.getItemId());
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            CNC_QualityInspectionDetailActivity.this.startActWithIntentForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, CNC_QualityInspectionItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData", (ArrayList) itemAdapter.getData());
            intent.putExtra("data", data);
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            CNC_QualityInspectionDetailActivity.this.startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * Dismissing the first-visit hint stores the flag, so later visits load straight away in
     * initData.
     */
    private void onHintClick(View view) {
        SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
        clickHintImage.setVisibility(View.GONE);
        loadInspectionDetail(true);
    }

    /**
     * Pull-to-refresh saves pending edits first, then reloads with a cleared cache whatever the
     * save result.
     */
    private void onRefresh(RefreshLayout refresh) {
        saveSilently();
    }

    /**
     * Re-inspection creates a new inspection of the same type for this task; the method returns
     * early when the permission helper reports no permission for canAgain.
     */
    private void onAgainClick(View view) {
        popupWindow.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canAgain)) {
            return;
        }
        DialogUtils.showMsgDialog(this, getString(R.string.confirm_again_inspection_task_hint),
                new SimpleTwoBtnClickListener() {

                    @Override
                    public void onRightClick() {
                        // Type and new status by current type: "0" gives ("0", 0), "1" gives ("1",
                        // 1), "3" gives ("3", 5), and any other gives ("2", 4) plus the template
                        // id.
                        if ("0".equals(CNC_QualityInspectionDetailActivity.this.checkType)) {
                            CNC_QualityInspectionDetailActivity.this.addInspection(taskNo, "0", 0, null);
                        } else if ("1".equals(CNC_QualityInspectionDetailActivity.this.checkType)) {
                            CNC_QualityInspectionDetailActivity.this.addInspection(taskNo, "1", 1, null);
                        } else if ("3".equals(CNC_QualityInspectionDetailActivity.this.checkType)) {
                            CNC_QualityInspectionDetailActivity.this.addInspection(taskNo, "3", 5, null);
                        } else {
                            CNC_QualityInspectionDetailActivity.this.addInspection(taskNo, "2", 4, templateId);
                        }
                    }
                });
    }

    /**
     * Sends passed as "1" and not passed as "0" with the note. On success it marks the result OK
     * and reloads without clearing the item cache, which refreshes the review result and the menu
     * state.
     */
    private void auditFirst(String qualityInspectionId, String msg, boolean pass) {
        Api.getApi1().qualityFirstInspectionAudit(UserUtils.getKey(), qualityInspectionId, pass ? "1" : "0", msg)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        CNC_QualityInspectionDetailActivity.this.setResult(-1);
                        ToastUtils.showNormalToast(CNC_QualityInspectionDetailActivity.this.getString(R.string.check_success_hint));
                        CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Reverts the audit; on success it marks the result OK and reloads so the review result and
     * menu label update.
     */
    private void reverseCheckAudit(String qualityInspectionId) {
        Api.getApi1().qualityFirstInspectionReverseAudit(UserUtils.getKey(), qualityInspectionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        CNC_QualityInspectionDetailActivity.this.setResult(-1);
                        ToastUtils.showNormalToast(CNC_QualityInspectionDetailActivity.this.getString(R.string.reverse_check_success_hint));
                        CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Creates the new inspection, passing "1" and the current id along. On success this screen
     * switches to it: status and id are replaced, editing is enabled and the detail reloads with a
     * cleared cache.
     */
    private void addInspection(String taskNo, String checkType, int checkStatus, String templateId) {
        Api.getApi1().addInspectionOrFirstInspection(UserUtils.getKey(),
                        taskNo, checkType, "1", templateId, qualityInspectionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddQualityInspectionResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        CNC_QualityInspectionDetailActivity.this.setResult(-1);
                        CNC_QualityInspectionDetailActivity.this.checkStatus = checkStatus;
                        // When the server returns no body, the id becomes null.
                        qualityInspectionId = data == null ? null : data.getRecordId();
                        CNC_QualityInspectionDetailActivity.this.setEditable(true);
                        CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Voids the inspection; the reload sets invalid, which shows the stamp and hides check and
     * void in the menu.
     */
    private void invalidateInspection() {
        Api.getApi1().invalidInspection(UserUtils.getKey(), qualityInspectionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.waste_fail)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        CNC_QualityInspectionDetailActivity.this.setResult(-1);
                        CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The confirmation text depends on the check type; confirming voids the inspection.
     */
    private void onWasteClick(View view) {
        popupWindow.dismiss();
        if (!canWaste) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        DialogUtils.showMsgDialog(this, "0".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_waste_first_inspection_task_hint) : "3".equals(
                CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_waste_end_check_item_hint) : "1".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_waste_inspection_task_hint) :
                getString(R.string.confirm_waste_other_check_item_hint), new SimpleTwoBtnClickListener() {

            @Override
            public void onRightClick() {
                invalidateInspection();
            }
        });
    }

    /**
     * Only an explicit false is refused, since the row is hidden while the permission is null.
     * Review result "2" opens the audit dialog, and any other value the reverse-audit
     * confirmation.
     */
    private void onCheckClick(View view) {
        popupWindow.dismiss();
        if (hasCheckPermission != null && !hasCheckPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        if ("2".equals(checkResult)) {
            showNoteDialog();
        } else {
            confirmReverseCheck();
        }

    }

    /**
     * Opens the work-file picker for this task; the pick comes back as request 3 and is shown as a
     * floating label.
     */
    private void onWorkFileClick(View view) {
        popupWindow.dismiss();
        Intent intent = new Intent(context, CNC_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        CNC_QualityInspectionDetailActivity.this.startActWithIntentForResult(intent, 3);
    }

    /**
     * Opens the defect records with the ids from the last loaded detail and the product name
     * currently shown.
     */
    private void onBadRecordClick(View view) {
        popupWindow.dismiss();
        BadRecordParamEntity entity = new BadRecordParamEntity();
        entity.setQualityInspectionId(qualityInspectionId);
        entity.setMacId(macId);
        entity.setTaskNo(taskNo);
        entity.setPlaNo(planNo);
        entity.setProductName(productNameText.getText()
                .toString());
        Intent intent = new Intent(context, CNC_QualityRecordActivity.class);
        intent.putExtra("qualityInspectionOpenData", entity);
        CNC_QualityInspectionDetailActivity.this.startActWithIntent(intent);
    }

    /**
     * Runs after the combined save: a valid response continues to the end call, and anything else
     * becomes a local response with code "0" and the save-failure message, so ending is skipped.
     */
    private ObservableSource<Response<Object>> endIfValid(Response response) throws Throwable {
        if (!response.isValid()) {
            Response value = new Response<>();
            value.setCode("0");
            value.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
            return Observable.just(value);
        } else {
            return Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
        }
    }

    /**
     * @param pendingSaveRequests 参与合并的保存请求
     * @param conclusionIndex     保存备注的请求在列表中的位置
     * @param conclusionSaved     列表中是否包含保存备注的请求
     * @param sentNote            保存备注的请求发出的备注
     * @param responses           各请求的结果
     */
    private Response buildSaveResult(List<?> pendingSaveRequests,
                                     int conclusionIndex,
                                     boolean conclusionSaved,
                                     String sentNote,
                                     Object[] responses) throws Throwable {
        Response response = new Response();
        boolean success;
        // Success needs one answer per request, and each answer must be a Response with code "1";
        // an answer of any other type counts as failure. E.g. three requests answering "1", "0",
        // "1" give code "0", yet the note (last, index 2) is still recorded as saved because its
        // own request succeeded.
        if (responses.length == 0 || responses.length != pendingSaveRequests.size()) {
            success = false;
        } else {
            success = true;
            for (int i = 0; i < responses.length; i++) {
                Object requestResult = responses[i];
                if (requestResult instanceof Response && "1".equals(((Response) requestResult).getCode())) {
                    if (i == conclusionIndex && conclusionSaved) {
                        // 备注保存成功，记为已保存内容 (on the main thread, where the note's text
                        // watcher writes these fields; the note stays pending while it differs)
                        runOnUiThread(() -> {
                            draftNote = sentNote;
                            String shownNote = noteEditText.getText().toString();
                            pendingConclusion = shownNote.equals(sentNote) ? null : shownNote;
                        });
                    }
                } else {
                    // 任意一个请求失败即视为保存失败
                    success = false;
                }
            }
        }
        response.setCode(success ? "1" : "0");
        return response;
    }

    /**
     * hasCheckPermission takes the lookup result directly, while canWaste and canAgain only ever
     * change from false to true.
     */
    private void applyPermissions(String check, String waste, String again, List result) {
        hasCheckPermission = ButtonPermissionUtils.hasPermissionInResult(check, result);
        if (ButtonPermissionUtils.hasPermissionInResult(waste, result)) {
            canWaste = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(again, result)) {
            canAgain = true;
        }
    }

    /**
     * Auto-saves both adapters and requires a chosen conclusion; after confirmation it saves the
     * conclusion and note with finish set, which chains into finishInspection.
     */
    private void onFinishClick(View view) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        if (TextUtils.isEmpty(conclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }
        DialogUtils.showMsgDialog(this, "0".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_finish_first_inspection_task_hint) : "3".equals(
                CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_finish_end_check_task_hint) : "1".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_finish_inspection_task_hint) :
                getString(R.string.confirm_finish_ohter_check_task_hint), new SimpleTwoBtnClickListener() {

            @Override
            public void onRightClick() {
                saveConclusion(true, selectedConclusionId, conclusionId);
            }
        });
    }

    /**
     * The confirmation text depends on the check type; confirming deletes the whole inspection.
     */
    private void onDeleteTaskClick(View view) {
        DialogUtils.showMsgDialog(this, "0".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_delete_first_inspection_task_hint) : "3".equals(
                CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_delete_end_check_task_hint) : "1".equals(CNC_QualityInspectionDetailActivity.this.checkType) ?
                getString(R.string.confirm_delete_inspection_task_hint) :
                getString(R.string.confirm_delete_other_check_task_hint), new SimpleTwoBtnClickListener() {

            @Override
            public void onRightClick() {
                deleteInspectionRecords3(qualityInspectionId);
            }
        });
    }

    /**
     * Deletes the whole inspection and closes the screen with result OK.
     */
    private void deleteInspectionRecords3(String inspectionId) {
        Api.getApi1().deleteInspectionRecords(UserUtils.getKey(), inspectionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        CNC_QualityInspectionDetailActivity.this.setResult(-1);
                        CNC_QualityInspectionDetailActivity.this.closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onItemFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
        }
    }

    private void onCustomFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            customAdapter.clearFocusedItem();
        }
    }

    /**
     * Focusing the note clears the focused item in both lists.
     */
    private void onNoteFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
            customAdapter.clearFocusedItem();
        }
    }

    /**
     * The tag holds the image key stored by loadInspectionDetail; the preview opens from the
     * thumbnail.
     */
    private void onPicClick(View view) {
        String url = (String) picView.getTag();
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(picView);
    }

    /**
     * Only OK results act. Requests 1 and 2 pass OK on to this screen's caller and reload with a
     * cleared cache, since item values may have changed. Request 3 shows the picked file in a
     * single FloatLabel that is reused across picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                setResult(RESULT_OK);
                loadInspectionDetail(true);
            } else if (requestCode == 3) {
                // The picker's OK result carries the document id, file id and file name that the
                // label uses.
                String docId = data.getStringExtra("docId");
                String fileId = data.getStringExtra("fileId");
                String fileName = data.getStringExtra("fileName");
                if (floatLabel == null) {
                    floatLabel = new FloatLabel(context);
                }
                floatLabel.show(docId, fileId, fileName);
            }
        }
    }

    /**
     * Saves pending edits without a progress dialog, then reloads with a cleared cache whatever
     * the save result; with nothing pending it only reloads.
     */
    private void saveSilently() {
        if (!hasUnsavedChanges()) {
            loadInspectionDetail(true);
            return;
        }
        requestSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Object o) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code >= 1 ? "success" :
                        "false"));
                CNC_QualityInspectionDetailActivity.this.loadInspectionDetail(true);
            }
        }.setCloseLoadingStrategy(0));
    }

    /**
     * Subscribes the given observer to the combined save; callers check hasUnsavedChanges before
     * calling.
     */
    private void requestSave(ResponseObserver<Object> observer) {
        Requester.request(buildSaveRequest())
                .subscribe(observer);
    }

    /**
     * Closes at once when nothing is pending. Otherwise it saves with a progress text and closes
     * with OK on success, or offers exit or retry on failure.
     */
    private void saveAndExit() {
        if (!hasUnsavedChanges()) {
            closeAct();
            return;
        }
        requestSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> data) {
                super.dispose(code, data);
                if (code < 1) {
                    showSaveFailedDialog();
                } else {
                    CNC_QualityInspectionDetailActivity.this.setResult(RESULT_OK);
                    CNC_QualityInspectionDetailActivity.this.closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Fires the combined save with no progress and no UI feedback; only the outcome is logged.
     */
    private void saveInBackground() {
        if (!hasUnsavedChanges()) {
            return;
        }
        requestSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Object o) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code >= 1 ? "success" :
                        "false"));
            }
        });
    }

    /**
     * Saves the conclusion id (null clears it) together with the note now in the field. A progress
     * dialog appears after a delay and is cancelled here, except when finishing, where
     * finishInspection cancels it.
     */
    private void saveConclusion(boolean finish, int checkedId, String conclusion) {
        delayShowPd(getString(R.string.please_wait));
        final String note = noteEditText.getText().toString();
        Api.getApi1().saveInspectionConclusions(UserUtils.getKey(),
                        qualityInspectionId, conclusion, note)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object t) {
                        super.dispose(code, t);
                        if (code < 1) {
                            cancelDelayShowPd();
                            // 保存失败，恢复之前的选中状态
                            if (conclusionId == null) {
                                conclusionGroup.clearCheck();
                                selectedConclusionId = -1;
                            } else {
                                // selectedConclusionId still holds the last saved radio, because
                                // it changes only on success, while the tap had already moved the
                                // group's check.
                                conclusionGroup.check(selectedConclusionId);
                            }
                            return;
                        }
                        // Text typed while the request was on its way stays pending.
                        String shownNote = noteEditText.getText().toString();
                        pendingConclusion = shownNote.equals(note) ? null : shownNote;
                        draftNote = note;
                        // When finishing, the progress stays up into finishInspection, which ends
                        // the inspection.
                        if (finish) {
                            finishInspection();
                        } else {
                            cancelDelayShowPd();
                            // A null conclusion comes from tapping the already saved radio again,
                            // which clears the selection.
                            if (conclusion == null) {
                                conclusionGroup.clearCheck();
                                conclusionId = null;
                                CNC_QualityInspectionDetailActivity.this.selectedConclusionId = -1;
                            } else {
                                conclusionId = conclusion;
                                CNC_QualityInspectionDetailActivity.this.selectedConclusionId = checkedId;
                            }
                        }
                    }
                });
    }

    /**
     * Handler for radios reused from the layout. Pending item edits are auto-saved first; tapping
     * the saved conclusion again sends null to clear it, and any other radio sends its own id.
     */
    private void onConclusionClick(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String conclusionId = (String) v.getTag();
        boolean selected = conclusionId != null && conclusionId.equals(this.conclusionId);
        // 再次点击已选中的结论时取消选中
        saveConclusion(false, v.getId(), selected ? null : conclusionId);
    }

    /**
     * Same flow for the radios built at runtime in fillConclusionOptions.
     */
    private void onConclusionButtonClick(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String conclusionId = (String) v.getTag();
        boolean selected = conclusionId != null && conclusionId.equals(this.conclusionId);
        saveConclusion(false, v.getId(), selected ? null : conclusionId);
    }

    /**
     * Shows the record at index. It updates the counter to index+1 of size and the arrows, then
     * lists the record's items from itemsCache or the server. An index past the end clears the
     * list without changing currentIndex.
     */
    private void showIndex(int index) {
        itemAdapter.clearFocusedItem();
        int size = checkItems == null ? 0 : checkItems.size();
        if (hasUnsavedChanges()) {
            // 切换前先在后台保存未保存的修改，并丢弃当前记录的缓存
            saveInBackground();
            // clearPending runs after saveInBackground has built its request from the pending
            // state; the current record's cache entry is dropped so its items are fetched again
            // after that save.
            itemAdapter.clearPending();
            if (size > 0 && currentIndex < size) {
                itemsCache.remove(checkItems.get(currentIndex)
                        .getInspectionRecordId());
            }
        }
        String indexFormat = getString(R.string.index_inspection_record);
        String totalFormat = getString(R.string.total_inspection_record);
        // An empty list shows 0 and 0, and updateArrows then disables both arrows and the delete
        // button.
        if (size == 0) {
            currentText.setText(String.format(indexFormat, 0));
            totalText.setText(String.format(totalFormat, 0));
        }
        updateArrows(index, size);
        if (size == 0 || index >= size) {
            itemAdapter.setList(null);
        } else {
            currentText.setText(String.format(indexFormat, index + 1));
            totalText.setText(String.format(totalFormat, size));
            currentIndex = index;
            SendCheckItemEntity checkItem = checkItems.get(index);
            List<QualityInspectionItemEntity> data = itemsCache.get(checkItem
                    .getInspectionRecordId());
            if (data != null) {
                itemAdapter.setList(data);
            } else {
                loadItems(checkItem.getInspectionRecordId());
            }
        }
    }

    /**
     * With 3 records, index 0 enables only the right arrow, index 2 only the left, and index 1
     * both; with 0 or 1 record both arrows and the delete button are off.
     */
    private void updateArrows(int index, int size) {
        // 条目数量小于2则重置箭头
        if (size <= 1) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
            deleteItemButton.setImageResource(R.drawable.bujian);
            deleteItemButton.setEnabled(false);
            return;
        } else {
            deleteItemButton.setImageResource(R.drawable.jian);
            deleteItemButton.setEnabled(true);
        }
        // 至少存在两个条目，执行以下分支
        if (index == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        } else if (index >= size - 1) {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
    }

    /**
     * Derives menu flags and the result badge. A finished first inspection ("0", status 3) with a
     * review result hides the work-file row and allows re-inspection only for result "2" or when
     * voided. Otherwise re-inspection follows finished-or-voided, an unfinished inspection turns
     * the work-file row on, and a finished one keeps its previous value.
     */
    private void updateStatusViews() {
        if (!TextUtils.isEmpty(checkResult) && checkStatus == 3 && "0".equals(checkType)) {
            showWorkFile = false;
            canCheckAgain = "2".equals(checkResult) || invalid;
        } else {
            canCheckAgain = checkStatus == 3 || invalid;
            if (checkStatus != 3) {
                showWorkFile = true;
            }
        }
        // The badge shows not passed for "0" and passed for "1", and it is hidden for any other or
        // empty result.
        if (!TextUtils.isEmpty(checkResult)) {
            if ("0".equals(checkResult)) {
                inspectionText.setVisibility(View.VISIBLE);
                inspectionText.setText(R.string.not_pass_label);
                inspectionText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                inspectionText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
            } else if ("1".equals(checkResult)) {
                inspectionText.setVisibility(View.VISIBLE);
                inspectionText.setText(R.string.pass_label);
                inspectionText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                inspectionText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_green_radius_5px));
            } else {
                inspectionText.setVisibility(View.GONE);
            }
        } else {
            inspectionText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between edit mode (conclusion radios, editable note, add and delete record buttons)
     * and read-only mode (conclusion text, disabled note, read-only hint), and passes the flag on
     * to both adapters.
     */
    private void setEditable(boolean editable) {
        starText.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        if (editable) {
            conclusionGroup.setVisibility(View.VISIBLE);
            conclusionText.setVisibility(View.GONE);
            noteEditText.setEnabled(true);
            noteEditText.setHint(getString(R.string.please_input));
            addButton.setVisibility(View.VISIBLE);
            deleteItemButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        } else {
            conclusionGroup.setVisibility(View.GONE);
            conclusionText.setVisibility(View.VISIBLE);
            noteEditText.setEnabled(false);
            noteEditText.setHint(null);
            addButton.setVisibility(View.GONE);
            deleteItemButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            // The read-only hint string holds HTML markup, rendered through Html.fromHtml.
            String text = getString(R.string.inspection_just_read_hint);
            hintText.setText(Html.fromHtml(text));
        }
        itemAdapter.setEditable(editable);
        customAdapter.setEditable(editable);
    }

    /**
     * Looks up the quality-check permission keys and asks for them asynchronously;
     * applyPermissions receives check, add and again in that order, so the add key decides
     * canWaste. With no functions configured, hasCheckPermission stays null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean beans = ButtonPermissionUtils.getFunctions();
        if (beans == null) {
            return;
        }
        String add = beans.getQualityCheck()
                .getAdd();
        String check = beans.getQualityCheck()
                .getCheck();
        String again = beans.getQualityCheck()
                .getAgain();
        ButtonPermissionUtils.hasPermission(this,
                result -> applyPermissions(check, add, again, result), add, check, again);
    }

    /**
     * Floating, draggable label that shows a work file name; tapping the name opens the file, and
     * either close button dismisses the window. The rounded end and the visible close button
     * follow the screen edge the label sits at.
     */
    public static class FloatLabel {
        /**
         * Shared tag that identifies the floating window for isShowing and dismiss, across all
         * instances.
         */
        private static final String TAG = "CNC_QualityInspectionDetailActivity$y";
        private final Context context;
        /**
         * hidden records that a drag has started since the last touch-down. The first drag event
         * hides both close buttons and rounds both ends; the edge style is derived again when the
         * drag ends, or on release when no drag happened.
         */
        private final FloatCallbacks touchListener = new FloatCallbacks() {

            private boolean hidden = false;

            @Override
            public void onDrag(@NonNull View p, @NonNull MotionEvent event) {
                if (!hidden) {
                    hidden = true;
                    // On a fast-click hit the restyle is skipped, yet hidden stays true, so this
                    // touch counts as a drag.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    closeLeftButton.setVisibility(View.GONE);
                    closeRightButton.setVisibility(View.GONE);
                    labelView.setBackgroundResource(R.drawable.bg_rect_gray_radius_200dp);
                }
            }

            @Override
            public void onDragEnd(@NonNull View view1) {
                updateEdgeLayout();
            }

            @Override
            public void onHide(@NonNull View view1) {

            }

            @Override
            public void onCreated(boolean isSelf, @Nullable String tag, @Nullable View view1) {

            }

            @Override
            public void dismiss() {

            }

            // Touch-down resets the drag flag; an up or cancel with no drag since then derives the
            // edge style again.
            @Override
            public void onTouch(@NonNull View view1, @NonNull MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidden = false;
                } else if (!hidden && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==
                                                                                     MotionEvent.ACTION_CANCEL)) {
                    updateEdgeLayout();
                }
            }

            @Override
            public void onShow(@NonNull View view1) {

            }
        };
        private final View labelView;
        private final ImageView closeLeftButton;
        private final ImageView closeRightButton;
        private final TextView labelText;
        private String docId;
        private String fileId;
        private String fileName;

        @SuppressLint("InflateParams")
        public FloatLabel(Context context) {
            this.context = context;
            labelView = LayoutInflater.from(context)
                    .inflate(R.layout.view_float_label, null);
            labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 135));
            ScreenUtils.adaptView(labelView);
            closeLeftButton = labelView.findViewById(R.id.iv_close_left);
            closeRightButton = labelView.findViewById(R.id.iv_close_right);
            labelText = labelView.findViewById(R.id.tv_label);

            // Starts in the left-edge style (right end rounded, close button on the left), which
            // matches the window's start position at x 0.
            labelView.setBackgroundResource(R.drawable.bg_rect_gray_right_radius_200dp);
            closeLeftButton.setVisibility(View.VISIBLE);
            TextViewUtils.setUnderlineText(labelText);

            closeLeftButton.setOnClickListener(this::onCloseLeftClick);
            closeRightButton.setOnClickListener(this::onCloseRightClick);
            labelText.setOnClickListener(this::onLabelClick);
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

        /**
         * The label counts as at the left edge when its x on screen is under 10 px: then the right
         * end is rounded and the left close button shown, and elsewhere the mirror image. E.g. x 0
         * gives the left-edge style and x 900 the right-edge style.
         */
        private void updateEdgeLayout() {
            int[] location = new int[2];
            labelView.getLocationOnScreen(location);
            labelView.setBackgroundResource(location[0] < 10 ?
                    R.drawable.bg_rect_gray_right_radius_200dp : R.drawable.bg_rect_gray_left_radius_200dp);
            closeLeftButton.setVisibility(location[0] < 10 ? View.VISIBLE : View.GONE);
            closeRightButton.setVisibility(location[0] < 10 ? View.GONE : View.VISIBLE);
        }

        public void dismiss() {
            FloatWindowUtils.dismiss(TAG);
        }

        /**
         * Stores the file and updates the label text on every call; if the window is already up,
         * it stays in place with the new name. Otherwise a new draggable window is built at the
         * top-left, 400dp down.
         */
        public void show(String docId, String fileId, String fileName) {
            this.docId = docId;
            this.fileId = fileId;
            this.fileName = fileName;
            TextViewUtils.setUnderlineText(labelText, fileName);
            if (FloatWindowUtils.isShowing(TAG)) {
                return;
            }
            // A view can have only one parent, so a label kept from an earlier window has its edge
            // style recomputed and is detached before it becomes the new window's layout.
            if (labelView.getParent() instanceof ViewGroup) {
                updateEdgeLayout();
                ((ViewGroup) labelView.getParent()).removeView(labelView);
            }
            FloatWindowUtils.with(context)
                    .setGravity(Gravity.START | Gravity.TOP, 0, ScreenUtils.dp2px(400))
                    .setLayout(labelView)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setDragEnable(true)
                    .setTag(TAG)
                    .registerCallbacks(touchListener)
                    .build()
                    .show();
        }
    }
}
