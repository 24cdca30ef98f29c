/*
 * Shows one incoming-material inspection task and lets the user set its overall conclusion, edit
 * its note, open its check items, finish it or delete it. The base-class hooks depend on each
 * other in order: initView binds the views, initData reads the intent extras, builds the item
 * adapter on the bound list and starts loadDetail, and initEvent attaches listeners to that
 * adapter and applies edit mode. loadDetail fetches the detail, and bindDetail spreads it over the
 * header rows, the conclusion radio buttons, the item list and the note box. Unsaved item
 * conclusions and an unsaved note are sent together by buildSaveObservable before leaving,
 * refreshing or finishing. The screen returns isOperated and returnStatus to its caller.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.adapter.IncomingCheckItemListAdapter;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckDetailEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 功能描述：来料检验详情
 */
public class GF_IncomingCheckDetailActivity extends BaseOrientationActivity {

    /**
     * View references filled in initView; initData already uses itemList, so initView has to run
     * first.
     */
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private TextView materialNameText;
    private TextView incomingQtyText;
    private LinearLayout requiredLayout;
    private LinearLayout progressLayout;
    private ZzHorizontalProgressBar progressBar;
    private TextView progressText;
    private LinearLayout notRequiredLayout;
    private LinearLayout noteLayout;
    private TextView noteText;
    private TextView starText;
    private RadioGroup conclusionGroup;
    private TextView conclusionText;
    private ExtendEditText noteEdit;
    private RecyclerView itemList;
    private Button deleteButton;
    private Button finishButton;
    private Group bottomBtnGroup;

    /**
     * Set once from the status extra and read by setEditMode, handleBackPress, loadDetail and the
     * conclusion-group visibility rules in renderConclusionOptions.
     */
    private boolean editable; // 是否可编辑
    private boolean canDelete; // 是否可删除
    private String incomingCheckId; // 来料检验单ID
    private String conclusionId; // 检验结论ID
    /**
     * The note text last known to be on the server; it is updated on each detail bind and after
     * each successful note save.
     */
    private String savedNote; // 已保存的备注
    /**
     * Holds the note box text while it differs from savedNote, and null when nothing is waiting;
     * the text watcher and the save callbacks keep it in step, and hasPendingChanges reads it.
     */
    private String pendingConclusion; // 待保存的备注
    private IncomingCheckItemListAdapter itemAdapter; // 检验项适配器
    /**
     * Id of the radio button for the confirmed conclusionId, or -1 when there is none; a failed
     * conclusion save uses it to put the previous choice back.
     */
    private transient int checkedId = -1; // 选中结论的控件ID
    /**
     * The value -1 means no detail has been bound yet, so the first load is never counted as a
     * change in progress.
     */
    private int previousQtyInspected = -1; // 上一次检验进度数
    /**
     * Kept apart from checkStatus so that fillCheckoutInfo keeps the layout the screen opened
     * with, even after the status changes during this visit.
     */
    private int initialStatus; // 初始状态
    public boolean isOperated; // 是否有操作（返回时回传给上一页）
    /**
     * Set to 1 after a save or a change in progress, and to 2 after a successful finish;
     * finishWithResult returns it as returnStatus.
     */
    public int checkStatus; // 检验状态
    /**
     * Stays false when getFunctions returns null, because initViews returns before asking for the
     * permission.
     */
    private boolean hasDeletePermission = false; // 是否有删除权限

    @Override
    protected void initViews() {
        super.initViews();
        // 获取删除按钮权限
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        // The delete code comes from the incoming-check function entry, and the callback stores
        // whether the result grants it.
        String deletePermissionCode = function.getIncomingCheck().getDelete();
        ButtonPermissionUtils.hasPermission(this, e -> {
            hasDeletePermission = ButtonPermissionUtils.hasPermissionInResult(deletePermissionCode, e);
        }, deletePermissionCode);
    }

    @Override
    public void initData() {
        // Extras read here: checkId, canDelete (default false) and status (default 0).
        incomingCheckId = getIntent().getStringExtra("checkId");
        canDelete = getIntent().getBooleanExtra("canDelete", false);
        initialStatus = getIntent().getIntExtra("status", 0);
        editable = initialStatus != 2; // 状态为2（已完成）的只能查看，不能编辑
        checkStatus = initialStatus; // 初始化状态，用于实时更新
        // The adapter starts without data; its empty view is built against itemList, which
        // initView has already bound.
        itemAdapter = new IncomingCheckItemListAdapter(this, null);
        itemAdapter.setEmptyView(ViewFactory.createEmptyDataView(this, itemList));
        itemList.setAdapter(itemAdapter);
        // Passes true so that the first bind fills the note box from the server.
        loadDetail(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        itemAdapter.setOnItemClickListener(this::onItemClick);
        noteEdit.setOnFocusChangeListener(this::onNoteFocusChange);
        // The comparison goes through StringUtils.equalsWithEmptyResult, so typing the saved text
        // back clears the pending note and no save is sent.
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String note = s.toString();
                if (!StringUtils.equalsWithEmptyResult(note, savedNote, true)) {
                    pendingConclusion = note;
                } else {
                    pendingConclusion = null;
                }
            }
        });
        deleteButton.setOnClickListener(this::onDeleteClick);
        finishButton.setOnClickListener(this::onFinishClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Called here rather than in initView because it also calls itemAdapter.setEditable, and
        // the adapter only exists after initData.
        setEditMode(editable);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        materialNameText = findViewById(R.id.tv_material_name_and_no);
        incomingQtyText = findViewById(R.id.tv_incoming_qty);
        requiredLayout = findViewById(R.id.ll_required);
        progressLayout = findViewById(R.id.ll_progress);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.tv_progress);
        notRequiredLayout = findViewById(R.id.ll_not_required);
        noteLayout = findViewById(R.id.ll_note);
        noteText = findViewById(R.id.tv_note);
        starText = findViewById(R.id.tv_star);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        conclusionText = findViewById(R.id.tv_conclusion);
        noteEdit = findViewById(R.id.et_note);
        itemList = findViewById(R.id.rv);
        deleteButton = findViewById(R.id.btn_delete);
        finishButton = findViewById(R.id.btn_finish);
        bottomBtnGroup = findViewById(R.id.bottom_btn_group);
        // Only pull-to-refresh is used; each pull saves what is pending and then reloads.
        refreshLayout.setEnableLoadMore(false);
        itemList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the code openCheckItem uses for both child screens. The reload passes
        // false so that a note the user is typing is not replaced with the server value.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            // 保存待保存的备注
            savePendingConclusion();
            loadDetail(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title-bar back button share handleBackPress, so both save
        // pending changes before leaving.
        handleBackPress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_incoming_check_detail;
    }

    /**
     * 删除按钮的点击事件，删除来料检验记录
     */
    private void onDeleteClick(View view) {
        // Checks run in this order: the caller's canDelete flag, then the delete permission, then
        // a confirmation dialog before the request is sent.
        if (!canDelete) {
            ToastUtils.showNormalToast(getString(R.string.can_not_delete_incoming_check_task));
            return;
        }
        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showMessageDialog(getString(R.string.confirm_delete_incoming_check_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteCheckRecords();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * 完成按钮的事件，完成整个来料检验工作
     */
    private void onFinishClick(View view) {
        // A finish needs a confirmed overall conclusion; conclusionId is only set by a detail bind
        // or by a successful saveConclusionOption.
        if (TextUtils.isEmpty(conclusionId)) {
            ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
            return;
        }
        showMessageDialog(getString(R.string.confirm_finish_incoming_check_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                finishCheck();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * 下拉事件
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // saveConclusion always ends in loadDetail, so a pull both saves and refreshes.
        saveConclusion();
    }

    /**
     * 备注焦点改变事件
     */
    private void onNoteFocusChange(View view, boolean focus) {
        // Gaining focus drops the focused item in the list. Losing focus sends the note if one is
        // pending.
        if (focus) {
            itemAdapter.clearFocusedItem();
        } else {
            savePendingConclusion();
        }
    }

    /**
     * 返回上一个界面
     */
    private void onBackClick(View view) {
        handleBackPress();
    }

    /**
     * 列表中检验项的点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When the tapped item has an unsaved conclusion, the adapter's whole save request is sent
        // first and the item opens whether or not the save works. Otherwise the adapter's
        // savePendingConclusions is called and the item opens at once.
        IncomingCheckItemEntity item = itemAdapter.getData().get(position);
        // 检测是否有子集，如果没有，则跳转到明细项界面，否则跳转到子集列表所在界面
        // 检查是否有免检结论未保存
        if (itemAdapter.hasPendingConclusion(item.getItemId())) {
            // 有待保存的结论，先保存再跳转
            Requester.request(itemAdapter.buildSaveRequest())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(final int code, @Nullable Object t) {
                            super.dispose(code, t);
                            // 无论成功失败都跳转
                            openCheckItem(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // 无待保存的结论，直接跳转
            itemAdapter.savePendingConclusions();
            openCheckItem(item);
        }
    }

    /**
     * 显示保存失败的对话框
     */
    private void showSaveFailedDialog() {
        // The left button leaves without saving but still returns the result. The right button
        // runs handleBackPress again, which tries the save again while changes are pending.
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        finishWithResult();
                    }

                    @Override
                    public void onRightClick() {
                        handleBackPress();
                    }
                });
    }

    /**
     * 处理返回按钮/返回操作
     */
    private void handleBackPress() {
        // A read-only screen closes without setting a result. An editable one with nothing pending
        // returns the current flags. Otherwise it saves first, and only a successful save marks
        // the task operated with status 1.
        if (!editable) {
            closeAct();
            return;
        }

        if (!hasPendingChanges()) {
            finishWithResult();
            return;
        }

        executeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int saveCode, @Nullable Object t) {
                super.dispose(saveCode, t);
                // Across this file a code below 1 from ResponseObserver.dispose is treated as
                // failure.
                if (saveCode < 1) {
                    showSaveFailedDialog();
                } else {
                    isOperated = true;
                    checkStatus = 1;
                    finishWithResult();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 确认完成检验操作
     */
    private void finishCheck() {
        Observable<Response<Object>> observable;
        // With pending changes, the save is chained to saveIfValid, so endThisMaterialCheck runs
        // only after every part of the save has worked. Without pending changes, the check is
        // ended directly.
        if (hasPendingChanges()) {
            observable = buildSaveObservable()
                    .flatMap(response -> saveIfValid(response));
        } else {
            observable = Api.getApi1().endThisMaterialCheck(UserUtils.getKey(), incomingCheckId);
        }

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int finishCode, @Nullable Object t) {
                        super.dispose(finishCode, t);
                        // On failure the screen stays open. On success the status becomes 2, which
                        // the caller receives as returnStatus.
                        if (finishCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.finish_incoming_check_success));
                        isOperated = true;
                        checkStatus = 2;
                        finishWithResult();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 保存免检结论和当前界面的单结论（备注）
     */
    private void saveConclusion() {
        // With nothing to save, it just reloads and refreshes the note box.
        if (!hasPendingChanges()) {
            loadDetail(true);
            return;
        }
        executeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> t) {
                // 无论保存结果如何都重新加载详情，备注已保存时才刷新备注输入框
                LogUtils.logWarnDefault("保存输入类型检验结论，未能主动触发，这是被动触发，请求结果：" + (code < 1 ? "false" : "success"));
                // pendingConclusion is null here when the note save worked and nothing new was
                // typed, and then the box is refreshed. A note that is still pending keeps the
                // user's text.
                loadDetail(pendingConclusion == null);
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    /**
     * 加载检验详情
     */
    public void loadDetail(boolean updateNote) {
        // The response passes through processDetailResponse before it reaches the observer. A
        // failed request or null data hides the bottom buttons. A good response shows them only
        // when the screen is editable, then binds the data.
        Api.getApi1().getMaterialCheckDetails(UserUtils.getKey(), incomingCheckId)
                .map(this::processDetailResponse)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<IncomingCheckDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(final int requestResCode, @Nullable IncomingCheckDetailEntity data) {
                        super.dispose(requestResCode, data);
                        // 请求失败时隐藏底部按钮
                        if (requestResCode < 1) {
                            bottomBtnGroup.setVisibility(View.GONE);
                            return;
                        }
                        // 数据为空时提示错误并隐藏底部按钮
                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
                            bottomBtnGroup.setVisibility(View.GONE);
                            return;
                        }

                        if (editable) {
                            bottomBtnGroup.setVisibility(View.VISIBLE);
                        }
                        bindDetail(data, updateNote);
                    }

                }.setLoadingView(refreshLayout));
    }

    /**
     * 处理检验详情数据
     */
    private Response<IncomingCheckDetailEntity> processDetailResponse(Response<IncomingCheckDetailEntity> response) throws Throwable {
        // Works on a copy and changes the data only for a code "1" response that has data. Any
        // other response is returned as it came.
        Response<IncomingCheckDetailEntity> ret = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            IncomingCheckDetailEntity data = response.getData();
            if (data != null) {
                markShortConclusions(data.getCheckItem());
            }
            ret.setData(data);
        }
        return ret;
    }

    /**
     * 标记短结论名
     */
    private void markShortConclusions(final List<IncomingCheckItemEntity> items) {
        // Items of conclusion type "0" with one to three options whose names are short enough are
        // switched to type "4". Length is counted with each character above 255 counted twice. For
        // example, "OK" and "NG" weigh 4, and "合格" and "不合格" weigh 5+5=10, so both switch. "合格",
        // "不合格" and "让步" weigh 14, so that item stays "0".
        for (IncomingCheckItemEntity child : items) {
            if ("0".equals(child.getConclusionType())) {
                List<IncomingCheckItemEntity.OptListConclusionEntity> optListConclusion = child.getOptListConclusion();
                StringBuilder sb = new StringBuilder();
                if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                    for (IncomingCheckItemEntity.OptListConclusionEntity e : optListConclusion) {
                        sb.append(e.getConclusionName());
                    }

                    if (!TextUtils.isEmpty(sb.toString())) {
                        int actualLength = sb.length();
                        for (int j = 0; j < sb.length(); j++) {
                            if (sb.charAt(j) > 255) {
                                actualLength++;
                            }
                        }
                        if (actualLength <= 12) {
                            child.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定详情数据到界面
     */
    private void bindDetail(IncomingCheckDetailEntity data, boolean reloadNote) {
        // conclusionId must be set before renderConclusionOptions, which picks the selected button
        // by it. checkedId stays -1 when nothing matches, and checking -1 clears the group.
        // savedNote is assigned before setText, so the text watcher compares against the new value
        // and does not mark the loaded note as pending.
        bindHeader(data);
        conclusionId = data.getConclusionId();
        renderConclusionOptions(data.getOptionalConclusion());
        conclusionGroup.check(checkedId);
        conclusionText.setText(data.getConclusionName());
        itemAdapter.setList(data.getCheckItem());
        savedNote = data.getNote();
        if (reloadNote) {
            noteEdit.setText(data.getNote());
        }
    }

    /**
     * 绑定头部信息，包含物料名称和编号、进货数量、领料出库信息、进度条等
     */
    @SuppressLint("SetTextI18n")
    private void bindHeader(IncomingCheckDetailEntity data) {
        // 设置物料名称
        if (TextUtils.isEmpty(data.getMaterialNo())) {
            // Shows the name alone when the material number is empty, and otherwise "name|number".
            materialNameText.setText(data.getMaterialName());
        } else {
            materialNameText.setText(data.getMaterialName() + "|" + data.getMaterialNo());
        }
        incomingQtyText.setText(data.getQuantity());

        // 填充单号、人员、时间信息
        fillCheckoutInfo(data);

        // The bar's maximum is the total number of test items and its position is the number
        // already inspected.
        progressBar.setMax(data.getTotalQtyTestItems());
        int currentProgress = data.getQtyInspected();
        progressBar.setProgress(currentProgress);

        // 检测进度是否改变，如果改变则更新操作和状态
        if (previousQtyInspected != -1 && previousQtyInspected != currentProgress) {
            isOperated = true;
            checkStatus = 1;
        }
        previousQtyInspected = currentProgress;

        // The format string receives the inspected count and the total, in that order.
        String progressFormat = getString(R.string.inspection_process_format_without_term);
        progressText.setText(String.format(progressFormat, data.getQtyInspected(), data.getTotalQtyTestItems()));

        // The remark row is shown only when the server remark is not empty.
        if (!TextUtils.isEmpty(data.getRemark())) {
            noteLayout.setVisibility(View.VISIBLE);
            noteText.setText(data.getRemark());
        } else {
            noteLayout.setVisibility(View.GONE);
        }

        bindSupplyInfo(data);
    }

    /**
     * 填充单号、人员、时间信息
     */
    private void fillCheckoutInfo(IncomingCheckDetailEntity data) {
        // Rows are removed and rebuilt on each bind. The weights add up to 996 in both branches:
        // 684+312, or 374+310+312 with the person row added when the opening status was 2.
        requiredLayout.removeAllViews();
        if (initialStatus != 2) {
            addOrderRow(684, data.getCheckoutNo(), true);

        } else {
            addOrderRow(374, data.getCheckoutNo(), true);
            addPersonRow(310, data.getPerson(), true);
        }
        addTimeRow(312, data.getCheckoutTime(), false);
    }

    /**
     * 绑定供应商等数据
     */
    private void bindSupplyInfo(IncomingCheckDetailEntity data) {
        // Weights are picked from the fields that are present, and each pair or triple again adds
        // up to 996. A single field gets weight 1 and fills the row. Only the last row in the
        // container has no right text margin.
        notRequiredLayout.removeAllViews();

        // 按已有字段的组合分配布局权重
        String locationName = data.getStorageNo();
        String supplierName = data.getSupplier();
        String batchNo = data.getBatchNo();

        boolean hasLocationName = !TextUtils.isEmpty(locationName);
        boolean hasSupplierName = !TextUtils.isEmpty(supplierName);
        boolean hasBatchNo = !TextUtils.isEmpty(batchNo);

        // 当三条都为空时，隐藏该布局
        if (!hasLocationName && !hasSupplierName && !hasBatchNo) {
            notRequiredLayout.setVisibility(View.GONE);
            return;
        }
        notRequiredLayout.setVisibility(View.VISIBLE);

        if (hasLocationName && hasSupplierName && hasBatchNo) { // 三条均不为空
            addLocationRow(374, locationName, true);
            addSupplierRow(310, supplierName, true);
            addBatchRow(312, batchNo, false);
        } else if (hasLocationName && hasSupplierName) { // 存放位置和供应商
            addLocationRow(374, locationName, true);
            addSupplierRow(622, supplierName, false);
        } else if (hasLocationName && hasBatchNo) { // 存放位置和批号
            addLocationRow(684, locationName, true);
            addBatchRow(312, batchNo, false);
        } else if (hasSupplierName && hasBatchNo) { // 供应商和批号
            addSupplierRow(374, supplierName, true);
            addBatchRow(622, batchNo, false);
        } else {
            if (hasLocationName) {
                addLocationRow(1, locationName, false);
            } else if (hasBatchNo) {
                addBatchRow(1, batchNo, false);
            } else {
                addSupplierRow(1, supplierName, false);
            }
        }
    }

    /**
     * 渲染结论选项
     *
     * @param conclusions 结论选项
     */
    private void renderConclusionOptions(List<IncomingCheckDetailEntity.OptionalConclusionEntity> conclusions) {
        // Clears the group selection and checkedId first, so that a conclusion that is no longer
        // offered does not stay selected.
        int size = conclusions == null ? 0 : conclusions.size();
        conclusionGroup.clearCheck();
        checkedId = -1;
        if (size == 0) {
            // With no options, an editable screen keeps the group's space (INVISIBLE), while a
            // read-only one removes it.
            conclusionGroup.setVisibility(editable ? View.INVISIBLE : View.GONE);
            return;
        }

        conclusionGroup.setVisibility(editable ? View.VISIBLE : View.GONE);
        Integer checkId = null;

        // When the option count equals the button count, the buttons are reused: tag, text and
        // listener are updated and the existing view ids are kept.
        if (size == conclusionGroup.getChildCount()) {
            // 现有子控件数与结论选项数一致时，仅更新内容
            for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
                RadioButton childView = (RadioButton) conclusionGroup.getChildAt(i);
                IncomingCheckDetailEntity.OptionalConclusionEntity conclusion = conclusions.get(i);
                childView.setTag(conclusion.getConclusionId());
                childView.setText(conclusion.getConclusionName());
                childView.setOnClickListener(this::onConclusionClick);

                if (conclusion.getConclusionId() != null &&
                        conclusion.getConclusionId().equals(conclusionId)) {
                    checkId = childView.getId();
                }
            }

            if (checkId != null) {
                checkedId = checkId;
                conclusionGroup.check(checkId);
            }
            return;
        }

        // Otherwise all buttons are rebuilt. Sizes are scaled through ScreenUtils2, and each
        // button's id is the hash of its conclusion id.
        conclusionGroup.removeAllViews();
        int hPadding = ScreenUtils2.scaleSize(20);
        float textSize = ScreenUtils2.scaleTextSize(31f);
        int height = ScreenUtils2.scaleSize(65);
        int margin = ScreenUtils2.scaleSize(39);
        int minWidth = ScreenUtils2.scaleSize(130);

        for (int i = 0; i < size; i++) {
            IncomingCheckDetailEntity.OptionalConclusionEntity conclusion = conclusions.get(i);
            RadioButton childView = new RadioButton(context);
            int radioId = conclusion.getConclusionId().hashCode();
            childView.setId(radioId);
            childView.setTag(conclusion.getConclusionId());
            childView.setText(conclusion.getConclusionName());
            // 服务器返回 hex 类型的背景色时，按其设置选中颜色
            if (!TextUtils.isEmpty(conclusion.getBgType()) && "hex".equals(conclusion.getBgType())) {
                StateListDrawable drawable = new StateListDrawable();
                Drawable normalDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                drawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
                GradientDrawable checkedDrawable = new GradientDrawable();
                checkedDrawable.setShape(GradientDrawable.RECTANGLE);
                checkedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200f));
                checkedDrawable.setColor(ResourceUtils.parseColorOrDefault(
                        conclusion.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
                drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                childView.setBackground(drawable);
            } else {
                childView.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            }
            childView.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
            childView.setButtonDrawable(null);
            childView.setGravity(Gravity.CENTER);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            childView.setPadding(hPadding, 0, hPadding, 0);
            childView.setMinimumWidth(minWidth);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            childView.setLayoutParams(params);
            // The margin is set on the params object already attached to the button, so it still
            // takes effect.
            params.leftMargin = margin;
            params.setMarginStart(margin);
            conclusionGroup.addView(childView);
            childView.setOnClickListener(this::onConclusionClickAlt);

            // The button whose conclusion id equals conclusionId becomes checkedId and is checked
            // once the loop ends.
            if (conclusion.getConclusionId() != null && conclusion.getConclusionId().equals(conclusionId)) {
                checkId = childView.getId();
            }
        }

        if (checkId != null) {
            checkedId = checkId;
            conclusionGroup.check(checkId);
        }
    }

    /**
     * 执行保存操作，将待保存的结论、备注等数据发送至服务器
     *
     * @param observer 响应监听器，用于处理保存结果
     */
    private void executeSave(ResponseObserver<Object> observer) {
        // The observer receives one combined Response whose code is "1" only when every zipped
        // request worked.
        Requester.request(buildSaveObservable()).subscribe(observer);
    }

    /**
     * 是否有待保存的检验项结论或备注
     */
    private boolean hasPendingChanges() {
        // Callers use this to decide whether buildSaveObservable should be built at all.
        return itemAdapter.hasPendingChanges() || pendingConclusion != null;
    }

    /**
     * 构建保存请求的 Observable。
     * 将列表修改和单结论（备注）修改封装为多个 Observable，并使用 Observable.zip 合并操作。
     * 最终保存结果由所有 zip 元素一起决定，每个元素的结果由其返回的 Response 判断。
     */
    private Observable<Response<Object>> buildSaveObservable() {
        List<Observable<Response<Object>>> observables = new ArrayList<>();

        // conclusionIndex ends as the note request's position in the list. Item changes plus a
        // note give positions 0 and 1, so noteIndex is 1; a note alone gives noteIndex 0.
        int conclusionIndex = -1;
        boolean hasPendingNote = false;

        // 处理列表保存
        if (itemAdapter.hasPendingChanges()) {
            conclusionIndex++;
            observables.add(itemAdapter.buildSaveRequest());
        }

        // 处理单结论（备注）保存
        if (pendingConclusion != null) {
            conclusionIndex++;
            // The note is sent through the conclusion endpoint together with the current
            // conclusionId.
            observables.add(Api.getApi1().saveMaterialCheckConclusions(UserUtils.getKey(),
                    incomingCheckId, conclusionId, pendingConclusion));
            hasPendingNote = true;
        }

        // These are copied into finals for the zip lambda. sentNote records the text as it was
        // when the request was built, so later typing is not counted as saved.
        final int noteIndex = conclusionIndex;
        final boolean noteIncluded = hasPendingNote;
        final String sentNote = pendingConclusion;
        return Observable.zip(observables, response -> {
            Response<Object> result = new Response<>();
            // The result fails if no responses arrived or their count differs from the requests
            // that were added.
            if (response.length == 0 || (response.length != observables.size())) {
                result.setCode("0");
                return result;
            }
            boolean allSuccess = true;
            for (int i = 0; i < response.length; i++) {
                Object item = response[i];
                // A part counts as successful only when it is a Response whose code is "1".
                boolean success = item instanceof Response
                        && "1".equals(((Response<?>) item).getCode());
                if (!success) {
                    // 只要有一个失败，结果码为 "0"，全部成功时为 "1"
                    allSuccess = false;
                    continue;
                }
                // 备注保存成功，更新已保存的备注 (on the main thread, where the note's text watcher
                // writes these fields; the note stays pending while it differs from sentNote)
                if (i == noteIndex && noteIncluded) {
                    runOnUiThread(() -> {
                        savedNote = sentNote;
                        String shownNote = noteEdit.getText().toString();
                        pendingConclusion = shownNote.equals(sentNote) ? null : shownNote;
                    });
                }
            }
            result.setCode(allSuccess ? "1" : "0");
            return result;
        });
    }

    /**
     * 保存成功后结束本次检验，保存失败则返回失败结果
     */
    private ObservableSource saveIfValid(Response response) throws Throwable {
        // Ends the check only when the combined save result passes isValid. Otherwise it emits a
        // code "0" response with the save-failed message, so the finish observer reports the
        // failure and the check stays open.
        if (response.isValid()) {
            return Api.getApi1().endThisMaterialCheck(UserUtils.getKey(), incomingCheckId);
        } else {
            Response failRes = new Response();
            failRes.setCode("0");
            failRes.setMsg(getString(R.string.incoming_check_item_save_failed_hint));
            return Observable.just(failRes);
        }
    }

    /**
     * 设置编辑模式
     */
    private void setEditMode(boolean b) {
        // Switches the conclusion group against its read-only text, the note input, the
        // required-star marker and the bottom buttons, then passes the mode on to the adapter's
        // item rows.
        if (b) {
            starText.setVisibility(View.VISIBLE);
            conclusionGroup.setVisibility(View.VISIBLE);
            conclusionText.setVisibility(View.GONE);
            noteEdit.setEnabled(true);
            noteEdit.setHint(getString(R.string.please_input));
            bottomBtnGroup.setVisibility(View.VISIBLE);
        } else {
            starText.setVisibility(View.GONE);
            conclusionGroup.setVisibility(View.GONE);
            conclusionText.setVisibility(View.VISIBLE);
            noteEdit.setEnabled(false);
            noteEdit.setHint("");
            bottomBtnGroup.setVisibility(View.GONE);
        }
        itemAdapter.setEditable(b);
    }

    /**
     * Always returns RESULT_OK with the current isOperated and checkStatus, then closes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isOperated", isOperated);
        intent.putExtra("returnStatus", checkStatus);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * 用户点击免检结论选项事件
     */
    private void onConclusionClick(View view) {
        // Tapping the conclusion that is already confirmed sends null, which clears it. Any other
        // tap sends that button's tag id. The adapter's pending conclusions are handed off first.
        itemAdapter.savePendingConclusions();
        String currentId = (String) view.getTag();
        saveConclusionOption(view.getId(), currentId != null && currentId.equals(conclusionId) ? null : currentId);
    }

    /**
     * Bound to rebuilt buttons; it does the same as onConclusionClick.
     */
    private void onConclusionClickAlt(View view) {
        itemAdapter.savePendingConclusions();
        String currentId = (String) view.getTag();
        saveConclusionOption(view.getId(),
                currentId != null && currentId.equals(conclusionId) ? null : currentId);
    }

    /**
     * The parameter conclusionId hides the field of the same name, so the field is reached through
     * GF_IncomingCheckDetailActivity.this. The current note text is sent with the choice, so this
     * request also saves the note.
     */
    private void saveConclusionOption(int id, String conclusionId) {
        delayShowPd(getString(R.string.please_wait));

        String note = noteEdit.getText().toString();
        Api.getApi1()
                .saveMaterialCheckConclusions(UserUtils.getKey(), incomingCheckId, conclusionId, note)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object t) {
                        super.dispose(code, t);
                        // On failure the radio group already shows the tapped button, so it is
                        // reset: cleared when no conclusion was confirmed, or put back to
                        // checkedId.
                        if (code < 1) {
                            cancelDelayShowPd();
                            if (GF_IncomingCheckDetailActivity.this.conclusionId == null) {
                                conclusionGroup.clearCheck();
                                checkedId = -1;
                            } else {
                                conclusionGroup.check(checkedId);
                            }
                        } else {
                            // 保存成功，备注随结论一起保存 (text typed while the request was on its
                            // way stays pending)
                            String shownNote = noteEdit.getText().toString();
                            pendingConclusion = shownNote.equals(note) ? null : shownNote;
                            savedNote = note;
                            cancelDelayShowPd();
                            // On success the field and checkedId follow what was sent; a null
                            // choice clears the group as well.
                            if (conclusionId == null) {
                                conclusionGroup.clearCheck();
                                GF_IncomingCheckDetailActivity.this.conclusionId = null;
                                checkedId = -1;
                            } else {
                                GF_IncomingCheckDetailActivity.this.conclusionId = conclusionId;
                                checkedId = id;
                            }
                        }
                    }
                });
    }

    private void openCheckItem(IncomingCheckItemEntity data) {
        // Items with children open the item list with pid. Other items open the item detail with
        // the whole list as groupData plus the tapped item. Both use request code 1, which
        // onActivityResult handles.
        if (data.getHasChild()) {
            Intent intent = new Intent(context, GF_IncomingCheckItemActivity.class);
            intent.putExtra("pid", data.getItemId());
            intent.putExtra("incomingCheckId", incomingCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, GF_IncomingCheckItemDetailActivity.class);
            ArrayList<IncomingCheckItemEntity> childDatas = (ArrayList<IncomingCheckItemEntity>) itemAdapter.getData();
            intent.putParcelableArrayListExtra("groupData", childDatas);
            intent.putExtra("data", data);
            intent.putExtra("incomingCheckId", incomingCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * 保存待保存的备注（单结论）
     * 请求成功后将其记为已保存的备注
     */
    public void savePendingConclusion() {
        // Does nothing when no note is pending. On success, the sent text becomes savedNote
        // and a note that differs from it (typed while the request was in flight) stays pending.
        if (pendingConclusion != null) {
            // The text is copied before sending, because the box can change while the request is
            // out, and the reply has to be compared with exactly what was sent.
            final String sentNote = pendingConclusion;
            Api.getApi1()
                    .saveMaterialCheckConclusions(UserUtils.getKey(), incomingCheckId, conclusionId, sentNote)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<Object>(this) {
                        @Override
                        public void dispose(int noteCode, @Nullable Object t) {
                            super.dispose(noteCode, t);
                            if (noteCode < 1) {
                                return;
                            }
                            savedNote = sentNote;
                            String shownNote = noteEdit.getText().toString();
                            pendingConclusion = shownNote.equals(sentNote) ? null : shownNote;
                        }
                    });
        }
    }

    private void deleteCheckRecords() {
        Api.getApi1()
                .deleteMaterialCheckRecords(UserUtils.getKey(), incomingCheckId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(final int code, @Nullable final Object t) {
                        super.dispose(code, t);
                        // On success the task is marked operated and the result is returned;
                        // checkStatus is left as it was.
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        isOperated = true;
                        finishWithResult();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Batch, location and supplier rows go into notRequiredLayout. Person, order and time rows go
     * into requiredLayout.
     */
    private void addBatchRow(int layoutWeight, String batchNo, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.ic_picihao), batchNo,
                hasHorizontalMargin, notRequiredLayout);
    }

    private void addLocationRow(int layoutWeight, String locationName, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.ic_kuwei), locationName,
                hasHorizontalMargin, notRequiredLayout);
    }

    private void addPersonRow(int layoutWeight, String personName, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.renyuan_v1), personName,
                hasHorizontalMargin, requiredLayout);
    }

    private void addSupplierRow(int layoutWeight, String supplierName, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.ic_gongyingshang), supplierName,
                hasHorizontalMargin, notRequiredLayout);
    }

    private void addOrderRow(int layoutWeight, String orderNumber, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.ic_danhao), orderNumber,
                hasHorizontalMargin, requiredLayout);
    }

    private void addTimeRow(int layoutWeight, String timeDisplay, boolean hasHorizontalMargin) {
        addInfoRow(layoutWeight, ResourceUtils.getDrawable(R.drawable.shijian_v1), timeDisplay,
                hasHorizontalMargin, requiredLayout);
    }

    private void addInfoRow(int layoutWeight, Drawable iconDrawable, String text, boolean hasHorizontalMargin, LinearLayout container) {
        // Width 0 with a weight lets the row's weight decide its share of the container, relative
        // to the 996 totals used by the callers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(0), ViewGroup.LayoutParams.WRAP_CONTENT, layoutWeight);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(layoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(31), ScreenUtils2.scaleSize(31)));
        icon.setImageDrawable(iconDrawable);
        rowLayout.addView(icon);

        TextView textView = new TextView(context);
        // The text always has a left gap from the icon; a right gap is added only when requested.
        // It shows one line, cut off with an ellipsis at the end.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ScreenUtils2.scaleSize(21);
        if (hasHorizontalMargin) {
            textParams.rightMargin = ScreenUtils2.scaleSize(21);
        }
        textView.setLayoutParams(textParams);
        textView.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        rowLayout.addView(textView);

        container.addView(rowLayout);
    }
}
