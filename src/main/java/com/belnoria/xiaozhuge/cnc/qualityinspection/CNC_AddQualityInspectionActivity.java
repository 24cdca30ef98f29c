/*
 * Creates a quality inspection on the server and then lets the user fill it in, save it and finish
 * it. initData opens the device-and-task chooser at once, and its result triggers
 * addQualityInspection, whose record id becomes checkId. loadData then fetches the details that
 * feed the conclusion radio buttons, the remarks field, the custom item list and the check records
 * that showRecord pages through. Edits are tracked as pending state in the two adapters and in
 * pendingRemarks; canSaveOrNot reads that state, and buildSaveRequest zips the pending requests
 * into one result used by silent saves, save-on-exit and endInspection. Choosing a conclusion
 * saves it at once, and finishing saves the conclusion and then ends the inspection.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.CNC_WorkArtDataActivity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.QualityInspectionItemListAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * getLayoutId supplies the layout whose views initView looks up; initEvent registers listeners on
 * the adapters that initData creates, so initData must run before initEvent, and both need the
 * views from initView.
 */
public class CNC_AddQualityInspectionActivity extends BaseOrientationActivity {


    /**
     * Request code for the item list and item detail screens; an OK result from either sets
     * RESULT_OK for this screen and reloads all details through loadData.
     */
    private static final int REQ_ITEM_DETAIL = 1;
    /**
     * Request code for the device-and-task chooser, opened from initData and from both header
     * rows; its OK result either closes this screen or creates a new inspection.
     */
    private static final int REQ_CHOOSE_DEVICE_TASK = 2;

    //任务编号
    private String taskNo;

    private RadioGroup conclusionGroup;
    private ExtendEditText noteEdit;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    private Button finishBtn;
    private LinearLayout rootLinearLayout;
    private ImageView addImageView;
    private ImageView deleteImageView;
    private RecyclerView itemRecyclerView;
    private RecyclerView customRecyclerView;
    private TextView checkTypeText;
    private RelativeLayout deviceRelativeLayout;
    private TextView deviceText;
    private RelativeLayout taskRelativeLayout;
    private TextView taskText;
    private TitleBar titleBar;

    //当前选中的页数
    private int currentPosition = 0;
    //质量检查列表
    private List<SendCheckItemEntity> checkList;
    //缓存每次点检记录对应的质检项数据，key为点检记录id
    private Map<String, List<QualityInspectionItemEntity>> cacheCheckList;
    //记录上一次保存成功时，或者初次进入页面获取的详情成功后，备注字段中的原始数据
    private String savedRemarks;
    //记录填写备注，还未保存成功的数据
    private String pendingRemarks;

    /**
     * Name of the chosen device; it is shown in the device row and sent back to the chooser when
     * the task row is tapped.
     */
    private String deviceName;
    //点检状态
    private int checkStatus;
    //点检主档主键id
    private String checkId;
    //点检对应的设备id
    private String deviceId;
    //质检项分组adapter
    private QualityInspectionItemListAdapter itemAdapter;
    //自定义质检项adapter
    private QualityInspectionItemListAdapter customAdapter;
    //点检结论Id
    private String conclusionId;
    //点检结论选中的按钮id
    private transient int checkedBtnId = -1;

    @Override
    public void initData() {
        // checkStatus defaults to 1 when the extra is missing; its value picks the type label
        // here, the checkType sent by addQualityInspection, and the confirm and toast texts when
        // finishing.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        cacheCheckList = new HashMap<>();
        deviceText.setText(deviceName);

        if (checkStatus == 0) {
            checkTypeText.setText(getString(R.string.first_quality_inspection));
        } else if (checkStatus == 4) {
            checkTypeText.setText(getString(R.string.other_label));
        } else if (checkStatus == 5) {
            checkTypeText.setText(getString(R.string.end_inspection_label));
        } else {
            // 巡检（1）等兜底
            checkTypeText.setText(getString(R.string.inspection_label));
        }

        // The third constructor argument is false for the grouped items and true for the custom
        // items; only the grouped list gets an empty view, and both lists start without data until
        // loadData fills them.
        itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, itemRecyclerView));
        itemAdapter.setEditable(true);
        itemRecyclerView.setAdapter(itemAdapter);
        customAdapter = new QualityInspectionItemListAdapter(this, null, true);
        customAdapter.setEditable(true);
        customRecyclerView.setAdapter(customAdapter);
        // The chooser opens before any inspection exists; when the caller passed a device id, that
        // device is preselected, otherwise the user picks both device and task.
        if (!TextUtils.isEmpty(deviceId)) {
            Intent it = new Intent(context, CNC_ChooseDeviceAndTaskActivity.class);
            it.putExtra("chosenDeviceId", deviceId);
            it.putExtra("chosenDeviceName", deviceName);
            it.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(it, REQ_CHOOSE_DEVICE_TASK);
        } else {
            Intent it = new Intent(context, CNC_ChooseDeviceAndTaskActivity.class);
            it.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(it, REQ_CHOOSE_DEVICE_TASK);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled chooser creates no inspection
        // and leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ITEM_DETAIL) {
                //选择自定义质检项、普通质检项后返回
                setResult(Activity.RESULT_OK);
                loadData();
            } else if (requestCode == REQ_CHOOSE_DEVICE_TASK) {
                // The chooser can ask this screen to close through a justOut flag instead of
                // returning a task.
                if (data.getBooleanExtra("justOut", false)) {
                    closeAct();
                } else {
                    //选择任务后返回
                    //返回所选设备id、设备名称、taskNo ，和所选工单名称、所选产品名称、管控模板ID
                    String deviceId = data.getStringExtra("returnChosenDeviceId");
                    this.deviceId = deviceId;
                    deviceName = data.getStringExtra("returnChosenDeviceName");
                    String taskNo = data.getStringExtra("returnChosenTaskNo");
                    String productionNo = data.getStringExtra("returnChosenPlanNo");
                    String productName = data.getStringExtra("returnChosenProductName");
                    String controlCheckId = data.getStringExtra("returnChosenTemplateId");
                    deviceText.setText(deviceName);
                    taskText.setText(productionNo + " | " + productName);
                    // checkStatus is translated to the server's checkType: 0 stays "0", 1 stays
                    // "1", 5 becomes "3", and any other value, such as 4, becomes "2"; only that
                    // last case sends the chosen template id as controlCheckId.
                    if (checkStatus == 0) {
                        addQualityInspection(taskNo, "0", null);
                    } else if (checkStatus == 1) {
                        addQualityInspection(taskNo, "1", null);
                    } else if (checkStatus == 5) {
                        addQualityInspection(taskNo, "3", null);
                    } else {
                        addQualityInspection(taskNo, "2", controlCheckId);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through saveAndExit, so pending edits are sent before the screen closes.
        saveAndExit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_quality_inspection;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::openWorkArtData);
        deviceRelativeLayout.setOnClickListener(this::openDeviceChooser);
        taskRelativeLayout.setOnClickListener(this::openDeviceTaskChooser);
        noteEdit.setOnFocusChangeListener(this::onNoteFocusChanged);
        // The listener on itemAdapter clears customAdapter's focused item and the one on
        // customAdapter clears itemAdapter's, so focus entering one list drops the focused row of
        // the other.
        itemAdapter.setOnFocusChangeListener(this::onCustomFocusChanged);
        customAdapter.setOnFocusChangeListener(this::onItemFocusChanged);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String v = s.toString();
                // pendingRemarks holds the note text only while it differs from savedRemarks;
                // typing back to the saved text sets it to null again, so canSaveOrNot stops
                // reporting a remarks change.
                if (!v.equals(savedRemarks)) {
                    pendingRemarks = v;
                } else {
                    pendingRemarks = null;
                }
            }
        });
        finishBtn.setOnClickListener(this::onFinishClick);
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        addImageView.setOnClickListener(this::onAddClick);
        deleteImageView.setOnClickListener(this::onDeleteClick);
        itemAdapter.setOnItemClickListener(this::onItemClick);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        noteEdit = findViewById(R.id.et_note);
        leftArrow = findViewById(R.id.iv_left2);
        rightArrow = findViewById(R.id.iv_right2);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        finishBtn = findViewById(R.id.btn_finish);
        rootLinearLayout = findViewById(R.id.ll_root);
        addImageView = findViewById(R.id.iv_add);
        deleteImageView = findViewById(R.id.iv_delete);
        itemRecyclerView = findViewById(R.id.rv);
        customRecyclerView = findViewById(R.id.rv_custom);
        checkTypeText = findViewById(R.id.tv_check_type);
        deviceRelativeLayout = findViewById(R.id.rl_device);
        deviceText = findViewById(R.id.tv_device);
        taskRelativeLayout = findViewById(R.id.rl_task);
        taskText = findViewById(R.id.tv_task);
        // Both lists are kept out of nested scrolling, so they scroll with the surrounding layout
        // instead of on their own.
        itemRecyclerView.setNestedScrollingEnabled(false);
        customRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 配置点检结论选项（固定数量或动态生成）
     */
    private void setupConclusionOptions(List<QualityInspectionDetailResult.OptionalConclusionEntity> conclusionList) {
        // A null list counts as zero options and hides the group while keeping its space. The old
        // selection and checkedBtnId are reset first, so a button ends up checked only if its
        // conclusion id equals conclusionId, which loadData sets before calling this.
        int conditionCount = conclusionList == null ? 0 : conclusionList.size();
        conclusionGroup.clearCheck();
        checkedBtnId = -1;
        if (conditionCount == 0) {
            conclusionGroup.setVisibility(View.INVISIBLE);
        } else {
            conclusionGroup.setVisibility(View.VISIBLE);
            //如果RadioButton的个数与数据一样
            if (conditionCount == conclusionGroup.getChildCount()) {
                // On this path the existing buttons are reused: each keeps its view id and only
                // gets the option's id as tag and its name as text, and every child of the group
                // is cast to RadioButton.
                Integer checkId = null;
                for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) conclusionGroup.getChildAt(i);
                    QualityInspectionDetailResult.OptionalConclusionEntity optionalConclusionEntity = conclusionList.get(i);
                    // The tag is what the click handler reads as the conclusion id to save.
                    rb.setTag(optionalConclusionEntity.getConclusionId());
                    rb.setText(optionalConclusionEntity.getConclusionName());
                    rb.setOnClickListener(v -> {
                        onConclusionTagClick(v);
                    });
                    if (optionalConclusionEntity.getConclusionId() != null && optionalConclusionEntity.getConclusionId().equals(conclusionId)) {
                        checkId = rb.getId();
                    }
                }
                if (checkId != null) {//选中保存的位置
                    checkedBtnId = checkId;
                    conclusionGroup.check(checkId);
                }
            } else {//不一样
                // Any count mismatch, e.g. three existing buttons and four options, drops all
                // buttons and builds new ones, one per option in list order.
                conclusionGroup.removeAllViews();
                // Sizes are scaled by ScreenUtils2; the text size is a pixel value, which is why
                // setTextSize below uses TypedValue.COMPLEX_UNIT_PX.
                int padding = ScreenUtils2.scaleSize(20);
                float textSize = ScreenUtils2.scaleTextSize(31);
                int bgHeight = ScreenUtils2.scaleSize(65);
                int marginLeft = ScreenUtils2.scaleSize(39);
                int bgMinWidth = ScreenUtils2.scaleSize(130);

                Integer checkId = null;
                for (int i = 0; i < conditionCount; i++) {
                    QualityInspectionDetailResult.OptionalConclusionEntity conditionEntity = conclusionList.get(i);
                    // Two options whose ids share a hashCode would get the same view id; a later
                    // rebuild gives the same conclusion the same id again.
                    RadioButton rb = new RadioButton(context);
                    // The hashCode of the conclusion id is used as the view id, so the conclusion
                    // id must not be null here.
                    rb.setId(conditionEntity.getConclusionId().hashCode());
                    rb.setTag(conditionEntity.getConclusionId());
                    rb.setText(conditionEntity.getConclusionName());
                    // Only a bgType of exactly "hex" gets a custom checked background; an empty or
                    // any other value uses the shared gray-to-blue selector drawable.
                    if (TextUtils.isEmpty(conditionEntity.getBgType()) || !"hex".equals(conditionEntity.getBgType())) {
                        rb.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                    } else {
                        // The unchecked state uses the gray stroke drawable and the checked state
                        // a rounded rectangle filled with the color
                        // ResourceUtils.parseColorOrDefault returns for typeValue, with the blue
                        // text color as its default argument.
                        StateListDrawable cbxTextDrawable = new StateListDrawable();
                        Drawable drawableA = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                        cbxTextDrawable.addState(new int[]{-android.R.attr.state_checked}, drawableA);
                        Drawable drawableB = new GradientDrawable();
                        ((GradientDrawable) drawableB).setShape(GradientDrawable.RECTANGLE);
                        ((GradientDrawable) drawableB).setCornerRadius(DisplayUtils.dp2px(context, 200));
                        ((GradientDrawable) drawableB).setColor(ResourceUtils.parseColorOrDefault(conditionEntity.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
                        cbxTextDrawable.addState(new int[]{android.R.attr.state_checked}, drawableB);
                        rb.setBackground(cbxTextDrawable);
                    }
                    rb.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                    // The radio circle is removed, so the background alone shows which option is
                    // checked.
                    rb.setButtonDrawable(null);
                    rb.setGravity(Gravity.CENTER);
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    rb.setPadding(padding, 0, padding, 0);
                    rb.setMinimumWidth(bgMinWidth);

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bgHeight);
                    rb.setLayoutParams(params);
                    params.leftMargin = marginLeft;
                    params.setMarginStart(marginLeft);
                    conclusionGroup.addView(rb);
                    // Rebuilt buttons route to onConclusionButtonClick, reused ones to
                    // onConclusionTagClick; both handle the tap the same way.
                    rb.setOnClickListener(v -> {
                        onConclusionButtonClick(v);
                    });
                    if (conditionEntity.getConclusionId() != null && conditionEntity.getConclusionId().equals(conclusionId)) {
                        checkId = rb.getId();
                    }
                }
                // When no option matches conclusionId, nothing is checked and checkedBtnId stays
                // -1.
                if (checkId != null) {
                    checkedBtnId = checkId;
                    conclusionGroup.check(checkId);
                }
            }
        }
    }

    /**
     * 新增一条点检，成功后加载点检详情
     */
    private void addQualityInspection(String taskNo, String checkType, String controlCheckId) {
        // Creates the inspection on the server; controlCheckId is non-null only for checkType "2"
        // coming from onActivityResult.
        Api.getApi1().addInspectionOrFirstInspection(
                        UserUtils.getKey(),
                        taskNo,
                        checkType,
                        "1",
                        controlCheckId,
                        null
                ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddQualityInspectionResult d) {
                        // A code below 1 leaves checkId, the result and the screen unchanged.
                        if (code < 1) {
                            //服务器返回错误的状态码，未查询到返回数据，直接返回，不执行任何操作
                            return;
                        }
                        // Edits of the inspection shown so far are saved first: buildSaveRequest
                        // runs synchronously inside this call and passes the old checkId to the
                        // remarks request, and only then is all pending state cleared so the new
                        // inspection starts without leftover edits.
                        autoSaveSilently();
                        pendingRemarks = null;
                        itemAdapter.clearPending();
                        customAdapter.clearPending();
                        // A null result sets checkId to null, and loadData then requests details
                        // with a null id.
                        checkId = d != null ? d.getRecordId() : null;
                        setResult(Activity.RESULT_OK);
                        loadData();
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setCloseLoadingStrategy(2));
    }

    /**
     * 加载质检明细数据
     */
    private void loadData() {
        // The per-record item cache is emptied before the request, so every record shown after the
        // reload fetches its items again.
        cacheCheckList.clear();
        Api.getApi1().getInspectionDetails(UserUtils.getKey(), checkId)
                .map(CNC_AddQualityInspectionActivity::mapCheckTypes)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityInspectionDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable QualityInspectionDetailResult d) {
                        if (code < 1) {
                            //服务器返回错误的状态码，未查询到返回数据，直接返回，不执行任何操作
                            return;
                        }
                        // A successful code without data hides the form, the finish button and the
                        // work art button and shows a no-data toast.
                        if (d == null) {
                            rootLinearLayout.setVisibility(View.INVISIBLE);
                            finishBtn.setVisibility(View.INVISIBLE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            return;
                        }
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        rootLinearLayout.setVisibility(View.VISIBLE);
                        finishBtn.setVisibility(View.VISIBLE);
                        taskNo = d.getTaskNo();
                        // savedRemarks is set before setText, because setText fires the text
                        // watcher, which compares the new text against savedRemarks to decide
                        // whether it is pending.
                        savedRemarks = d.getRemarks();
                        noteEdit.setText(d.getRemarks());
                        conclusionId = d.getConclusionId();
                        setupConclusionOptions(d.getOptionalConclusion());
                        if (conclusionId != null) {
                            // Reused buttons keep the ids they were first built with, so the
                            // button is checked by the id setupConclusionOptions found for it.
                            conclusionGroup.check(checkedBtnId);
                        }
                        customAdapter.setCheckId(checkId);
                        // The custom list is shown only when it has at least one entry after
                        // setList.
                        customAdapter.setList(d.getCustom());
                        if (customAdapter.getData().size() > 0) {
                            customRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            customRecyclerView.setVisibility(View.GONE);
                        }
                        // checkList is replaced by the server's record groups and the first record
                        // is shown; showRecord may first save edits that are still pending at this
                        // point.
                        checkList = d.getRootNodeCheckItemGroup();
                        showRecord(0);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 映射自定义质检项中conclusionType字段的含义
     */
    private static Response<QualityInspectionDetailResult> mapCheckTypes(Response response) throws Throwable {
        // Runs inside map before ioToMain is applied, so each custom item's conclusion type is
        // converted before dispose sees the data; the raw Response is cast and the same object is
        // returned.
        if (response.getData() != null && ((QualityInspectionDetailResult) response.getData()).getCustom() != null) {
            for (QualityInspectionItemEntity entity : ((QualityInspectionDetailResult) response.getData()).getCustom()) {
                entity.mapConclusionType();
            }
        }
        return response;
    }

    /**
     * 判断是否有修改动作，决定是否执行保存动作
     */
    private boolean canSaveOrNot() {
        // True when either adapter reports pending edits or the note differs from savedRemarks; a
        // conclusion choice itself is not tracked here, because saveConclusion sends it at once.
        return itemAdapter.hasPending()
                || customAdapter.hasPending()
                || pendingRemarks != null;
    }

    /**
     * 保存后退出
     */
    private void saveAndExit() {
        // Without pending edits the screen closes directly and sets no result; a successful save
        // sets RESULT_OK first. A failed save opens showUnsavedDialog, whose retry comes back
        // here, so the user can retry until the save succeeds or choose to leave.
        if (canSaveOrNot()) {
            subscribeSave(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> responseData) {
                    super.dispose(code, responseData);
                    if (code < 1) {
                        //保存失败，询问是否立即退出
                        showUnsavedDialog();
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    closeAct();
                }
            }.setLoadingView(getString(R.string.saving)));
        } else {
            closeAct();
        }
    }

    /**
     * 自动静默保存，如果不需要保存则什么都不会干
     */
    private void autoSaveSilently() {
        // No loading view and no result; callers such as addQualityInspection and showRecord clear
        // adapter pending state right after calling this, without waiting for the response.
        if (!canSaveOrNot()) {
            return;
        }
        subscribeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> responseData) {
                super.dispose(code, responseData);
                if (code < 1) {
                    //服务器返回错误的状态码，未查询到返回数据，直接返回，不执行任何操作
                    return;
                }
                // The log reports success when the combined response is null or carries code "1".
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + ((responseData == null || "1".equals(responseData.getCode())) ? "success" : "false"));
            }
        });
    }

    /**
     * 订阅保存请求
     */
    private void subscribeSave(ResponseObserver<Object> observer) {
        // The request is built at call time, so the checkId and remarks in it are those current at
        // this moment, not at response time.
        buildSaveRequest().compose(RxSchedulers.ioToMain()).subscribe(observer);
    }

    /**
     * 合并待保存的请求（itemAdapter / customAdapter / conclusion），无修改的跳过；
     * 全部请求成功时返回code为"1"的结果
     */
    private Observable<Response<Object>> buildSaveRequest() {
        // Only pending parts are added, in a fixed order: grouped items, custom items, then
        // conclusion with remarks; the conclusion request sends the current conclusionId together
        // with pendingRemarks.
        List<Observable<Response<Object>>> requests = new ArrayList<>();
        int index;
        boolean hasConclusion = false;
        if (itemAdapter.hasPending()) {
            requests.add(itemAdapter.buildSaveObservable());
            // index ends at the list position of the last request added; e.g. items not pending
            // gives -1, custom pending makes it 0 and remarks pending makes it 1, the conclusion's
            // slot. It matters only when hasConclusion is true.
            index = 0;
        } else {
            index = -1;
        }
        if (customAdapter.hasPending()) {
            index++;
            requests.add(customAdapter.buildSaveObservable());
        }
        if (pendingRemarks != null) {
            index++;
            requests.add(Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), checkId, conclusionId, pendingRemarks));
            hasConclusion = true;
        }
        //点检结论请求在合并结果中的位置
        final int conclusionRequestIndex = index;
        final boolean conclusionHasRequest = hasConclusion;
        // sentRemarks freezes the text being sent, so text typed before the response arrives can
        // be told apart from it.
        final String sentRemarks = pendingRemarks;
        // zip waits for one response from every request and passes them in list order, so
        // responses[i] belongs to requests.get(i).
        return Observable.zip(requests, responses -> {
            Response<Object> data = new Response<>();
            // No responses or a count mismatch yields code "0"; every caller builds this only when
            // canSaveOrNot is true, so the list has at least one request.
            if (responses.length == 0 || responses.length != requests.size()) {
                data.setCode("0");
                return data;
            }
            // The batch reports "1" only when every response is a Response with code "1"; e.g.
            // items "1" and remarks "0" gives "0" and leaves the remarks pending.
            boolean allSuccess = true;
            for (int i = 0; i < responses.length; i++) {
                Object temp = responses[i];
                if (temp instanceof Response
                        && "1".equals(((Response) temp).getCode())) {
                    // Remarks are marked as saved only when their own request succeeded, even if
                    // another request in the batch failed. The fields are set on the main thread,
                    // where the note's text watcher writes them, and the note stays pending while
                    // its text differs from the remarks sent.
                    if (i == conclusionRequestIndex && conclusionHasRequest) {
                        runOnUiThread(() -> {
                            savedRemarks = sentRemarks;
                            String shownRemarks = noteEdit.getText().toString();
                            pendingRemarks = shownRemarks.equals(sentRemarks) ? null : shownRemarks;
                        });
                    }
                } else {
                    allSuccess = false;
                }
            }
            data.setCode(allSuccess ? "1" : "0");
            return data;
        });
    }

    /**
     * 点检页面数据保存失败，是否立即退出
     */
    private void showUnsavedDialog() {
        // The left button closes without saving and without setting a result; the right button
        // retries through saveAndExit, which shows this dialog again if the save fails once more.
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {//继续保存
                        saveAndExit();
                    }
                });
    }

    /**
     * 保存点检结论
     *
     * @param endWhenSuccess 成功后是否结束点检任务
     */
    private void saveConclusion(boolean endWhenSuccess, int newCheckedId, String newConclusionId) {
        // The conclusion and the full current note text are sent together, so a conclusion tap
        // also saves the remarks; newConclusionId is null when the selected conclusion was tapped
        // again.
        delayShowPd(getString(R.string.please_wait));
        String remarks = noteEdit.getText().toString();
        Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), checkId, newConclusionId, remarks)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object d) {
                        if (code < 1) {
                            //服务器返回错误的状态码，未查询到返回数据，直接返回，不执行任何操作
                            cancelDelayShowPd();
                            // Tapping a RadioButton has already checked it in the group, so a
                            // failure puts the group back: cleared when no conclusion was saved,
                            // otherwise with the last saved button checked again.
                            if (conclusionId == null) {
                                conclusionGroup.clearCheck();
                                checkedBtnId = -1;
                            } else {
                                //取消 点中的选择，重新点中上一次的
                                conclusionGroup.check(checkedBtnId);
                            }
                            return;
                        }
                        // Text typed while the request was on its way stays pending.
                        String shownRemarks = noteEdit.getText().toString();
                        pendingRemarks = shownRemarks.equals(remarks) ? null : shownRemarks;
                        savedRemarks = remarks;
                        // When finishing, the progress stays visible and endInspection cancels it;
                        // conclusionId and checkedBtnId are left as they are.
                        if (endWhenSuccess) {
                            endInspection();
                            return;
                        }
                        cancelDelayShowPd();
                        // On success the new id and button become the saved state; a deselect
                        // clears the group explicitly, because tapping an already checked
                        // RadioButton leaves it checked.
                        if (newConclusionId != null) {
                            conclusionId = newConclusionId;
                            checkedBtnId = newCheckedId;
                        } else {
                            conclusionGroup.clearCheck();
                            conclusionId = null;
                            checkedBtnId = -1;
                        }
                    }
                });
    }

    private void endInspection() {
        // With pending edits the save batch runs first and the end request is sent only if its
        // combined result is valid; otherwise a code "0" response with a hint message is passed on
        // in its place and the screen stays open.
        Observable<Response<Object>> request;
        if (canSaveOrNot()) {
            request = buildSaveRequest().flatMap(itemResponse -> {
                if (itemResponse.isValid()) {
                    return Api.getApi1().endThisInspection(UserUtils.getKey(), checkId);
                } else {
                    Response<Object> response = new Response<>();
                    response.setCode("0");
                    response.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
                    return Observable.just(response);
                }
            });
        } else {
            request = Api.getApi1().endThisInspection(UserUtils.getKey(), checkId);
        }
        Requester.request(request).subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Object d) {
                cancelDelayShowPd();
                if (code < 1) {
                    //服务器返回错误的状态码，未查询到返回数据，直接返回，不执行任何操作
                    return;
                }
                // The toast text follows checkStatus: 0, 5, 1, and any other value each have their
                // own message; the screen then closes.
                ToastUtils.showNormalToast(
                        checkStatus == 0 ? getString(R.string.finish_first_inspection_success) :
                                (5 == checkStatus ? getString(R.string.finish_end_check_success) :
                                        (1 == checkStatus ? getString(R.string.finish_inspection_success)
                                                : getString(R.string.finish_other_check_success)))
                );
                closeAct();
            }
        });
    }

    /**
     * 显示checkPosition位置的数据
     */
    private void showRecord(final int checkPosition) {
        // When the record being left has edits, they are saved silently, the item pending state is
        // cleared and the cache entry of the record at currentPosition is dropped; currentPosition
        // still points at the old record because it is only updated further down, so that record's
        // items are fetched fresh next time.
        itemAdapter.clearFocusedItem();
        int length = checkList == null ? 0 : checkList.size();
        //是否有输入任何信息
        if (canSaveOrNot()) {
            autoSaveSilently();
            itemAdapter.clearPending();
            //移除暂存的key-value
            if (length > 0 && currentPosition < length) {
                cacheCheckList.remove(checkList.get(currentPosition).getInspectionRecordId());
            }
        }
        String checkNoString = getString(R.string.index_inspection_record);
        String checkNumString = getString(R.string.total_inspection_record);

        // With no records both counters show 0.
        if (length == 0) {
            currentText.setText(String.format(checkNoString, 0));
            totalText.setText(String.format(checkNumString, 0));
        }
        //根据当前点检所在位置，做箭头颜色变化
        if (length == 0) { //没多个点检项
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
            deleteImageView.setImageResource(R.drawable.bujian);
            deleteImageView.setEnabled(false);
        } else if (length == 1) {
            deleteImageView.setImageResource(R.drawable.bujian);
            deleteImageView.setEnabled(false);
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else if (checkPosition == 0) {//第一个
            deleteImageView.setImageResource(R.drawable.jian);
            deleteImageView.setEnabled(true);
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        } else if (checkPosition >= length - 1) {//最后一个
            deleteImageView.setImageResource(R.drawable.jian);
            deleteImageView.setEnabled(true);
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {//中间部分
            deleteImageView.setImageResource(R.drawable.jian);
            deleteImageView.setEnabled(true);
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
        // An empty list or a position past the end stops here, leaving currentPosition, the
        // counters and the item list unchanged.
        if (length == 0 || checkPosition >= length) {
            return;
        }
        currentText.setText(String.format(checkNoString, checkPosition + 1));
        totalText.setText(String.format(checkNumString, length));
        currentPosition = checkPosition;
        SendCheckItemEntity entity = checkList.get(checkPosition);
        List<QualityInspectionItemEntity> itemList;
        // A cached list is shown at once; otherwise loadInspectionItems fetches and may cache it.
        if ((itemList = cacheCheckList.get(entity.getInspectionRecordId())) != null) {
            itemAdapter.setList(itemList);
        } else {
            loadInspectionItems(entity.getInspectionRecordId());
        }
    }

    /**
     * 新增一次点检
     */
    private void addCheckRecord() {
        // The last argument "0" adds a record, with no record id; deleteCheckRecord passes "1"
        // together with the id to delete.
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), checkId, null, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity temp) {
                        if (code < 1) {
                            return;
                        }
                        if (temp == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
                            return;
                        }
                        // checkList is null when the loaded details had no record groups.
                        if (checkList == null) {
                            checkList = new ArrayList<>();
                        }
                        checkList.add(temp);
                        // The new record is appended and shown, which first saves any pending
                        // edits of the record being left.
                        showRecord(checkList.size() - 1);
                    }
                }.setLoadingView(getString(R.string.please_wait)).setRequestTag("addOrDeleteCheckRecord:add"));
    }

    /**
     * 删除一次点检
     */
    private void deleteCheckRecord(String inspectionRecordId) {
        Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), checkId, inspectionRecordId, "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable SendCheckItemEntity temp) {
                        if (code < 1) {
                            return;
                        }
                        // The entry at currentPosition is removed and the same index is shown, now
                        // the next record, or the last one when the deleted record was last; e.g.
                        // deleting index 2 of 3 shows index 1, deleting index 0 shows the former
                        // second record.
                        if (checkList.size() > 0) {
                            checkList.remove(currentPosition);
                        }
                        if (checkList.size() <= currentPosition) {
                            showRecord(checkList.size() - 1);
                        } else {
                            showRecord(currentPosition);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)).setRequestTag("addOrDeleteCheckRecord:delete"));
    }

    /**
     * 加载某次巡检数据
     */
    private void loadInspectionItems(final String pid) {
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), "0", checkId, pid, null)
                .map(CNC_AddQualityInspectionActivity::mapConclusinTypes)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<QualityInspectionItemEntity> d) {
                        if (code < 1) {
                            return;
                        }
                        // Only non-empty lists are cached, so a record without items is requested
                        // again each time it is shown; the adapter is filled even with null or
                        // empty data.
                        if (d != null && d.size() > 0) {
                            cacheCheckList.put(pid, d);
                        }
                        itemAdapter.setList(d);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 映射conclusionType字段的含义
     */
    private static Response<List<QualityInspectionItemEntity>> mapConclusinTypes(Response response) throws Throwable {
        // The data is cast to the item list and each entry is converted in place; null data passes
        // through unchanged.
        List<QualityInspectionItemEntity> contents = (List<QualityInspectionItemEntity>) response.getData();
        if (response.getData() != null) {
            for (QualityInspectionItemEntity entity : contents) {
                entity.mapConclusionType();
            }
        }
        return response;
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    /**
     * taskNo is set from the loaded details, so it is null until loadData has succeeded.
     */
    private void openWorkArtData(View view) {
        Intent it = new Intent(context, CNC_WorkArtDataActivity.class);
        it.putExtra("taskNo", taskNo);
        startActWithIntent(it);
    }

    private void onAddClick(View view) {
        addCheckRecord();
    }

    private void onDeleteClick(View view) {
        // Guards against an empty list or a position outside it before reading the record id.
        if (checkList == null || checkList.size() == 0) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= checkList.size()) {
            return;
        }
        deleteCheckRecord(checkList.get(currentPosition).getInspectionRecordId());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击质检项的某一行时，先保存自定义质检项输入的内容
        customAdapter.autoSavePending();
        QualityInspectionItemEntity entity = itemAdapter.getData().get(position);
        //该项有未保存的修改时，先保存再跳转
        if (itemAdapter.hasPendingItem(entity.getItemId())) {
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object responseData) {
                            super.dispose(code, responseData);
                            openItemPage(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            itemAdapter.autoSavePending();
            openItemPage(entity);
        }
    }

    private void openItemPage(QualityInspectionItemEntity entity) {
        // Rows with children open the item list screen with the row's id as pid; leaf rows open
        // the detail screen with the whole current group and the tapped row. Both return through
        // REQ_ITEM_DETAIL, whose OK result reloads everything.
        if (entity.getHasChild()) {
            Intent it = new Intent(context, CNC_QualityInspectionItemActivity.class);
            it.putExtra("pid", entity.getItemId());
            it.putExtra("qualityInspectionId", checkId);
            it.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(it, REQ_ITEM_DETAIL);
        } else {
            Intent it = new Intent(context, CNC_QualityInspectionItemDetailActivity.class);
            it.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) itemAdapter.getData());
            it.putExtra("data", entity);
            it.putExtra("qualityInspectionId", checkId);
            it.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(it, REQ_ITEM_DETAIL);
        }
    }

    /**
     * No device is preselected, so the user picks a device and a task again, and the result
     * creates a new inspection.
     */
    private void openDeviceChooser(View view) {
        Intent it = new Intent(context, CNC_ChooseDeviceAndTaskActivity.class);
        it.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(it, REQ_CHOOSE_DEVICE_TASK);
    }

    /**
     * The current device is preselected, so mainly a new task is chosen; the result still creates
     * a new inspection.
     */
    private void openDeviceTaskChooser(View view) {
        Intent it = new Intent(context, CNC_ChooseDeviceAndTaskActivity.class);
        it.putExtra("chosenDeviceId", deviceId);
        it.putExtra("chosenDeviceName", deviceName);
        it.putExtra("checkStatus", checkStatus);
        startActWithIntentForResult(it, REQ_CHOOSE_DEVICE_TASK);
    }

    private void onNoteFocusChanged(View v, boolean hasFocus) {
        // Focus in the note clears the focused row of both lists.
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
            customAdapter.clearFocusedItem();
        }
    }

    private void onCustomFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            customAdapter.clearFocusedItem();
        }
    }

    private void onItemFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            itemAdapter.clearFocusedItem();
        }
    }

    private void onFinishClick(View view) {
        // Pending item edits are sent before the conclusion check, so they are saved even when a
        // missing conclusion stops the finish.
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();//自定义项也要保存上
        if (TextUtils.isEmpty(conclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }
        // The confirm text follows checkStatus; confirming saves the current conclusion again with
        // the note and, on success, ends the inspection.
        DialogUtils.showMsgDialog(this,
                checkStatus == 0 ? (getString(R.string.confirm_finish_first_inspection_task_hint)) :
                        (5 == checkStatus ? (getString(R.string.confirm_finish_end_check_task_hint)) :
                                (1 == checkStatus ? (getString(R.string.confirm_finish_inspection_task_hint))
                                        : (getString(R.string.confirm_finish_ohter_check_task_hint)))),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        saveConclusion(true, checkedBtnId, conclusionId);
                    }
                });
    }

    private void onPrevClick(View view) {
        // Both arrows are disabled at the ends by showRecord, which also returns early for a
        // position past the end.
        showRecord(currentPosition - 1);
    }

    private void onNextClick(View view) {
        showRecord(currentPosition + 1);
    }

    private void onConclusionTagClick(View v) {
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        // The tag holds the conclusion id; tapping the saved one sends null, e.g. with "A" saved,
        // tapping "A" clears it and tapping "B" selects "B".
        String v2 = (String) v.getTag();
        //重复点中，取消选择
        boolean equ = v2 != null && v2.equals(conclusionId);
        saveConclusion(false, v.getId(), equ ? null : v2);
    }

    private void onConclusionButtonClick(View v) {
        // Same handling as onConclusionTagClick, for buttons made by the rebuild path of
        // setupConclusionOptions.
        itemAdapter.autoSavePending();
        customAdapter.autoSavePending();
        String v2 = (String) v.getTag();
        //重复点中，取消选择
        boolean equ = v2 != null && v2.equals(conclusionId);
        saveConclusion(false, v.getId(), equ ? null : v2);
    }
}
