/*
 * Drives reporting of assembly work by weight: the user picks a production record, fills one or
 * more report detail blocks and submits them. Loading records runs two requests in parallel and
 * merges them into the header list and the list of earlier reports. When exactly one record is
 * selected, the fragment also loads its processes and the unit product weight, which each block
 * uses to convert between weight and count. Submission validates every block, may show
 * over-quantity confirmations, then runs checkProcess6, whose observer can lead through
 * CheckProcessDialogListener to submitReport. Fields such as recordIds, taskNumber, productWeight
 * and currentDetailItem carry state between these asynchronous steps.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.GroupPlaceholder;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportHeaderAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWeightModeBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWorkListAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportWorkEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.RefreshReportModeEvent;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import adapter.BadReasonAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_ReportWorkWeightModeFragment extends GF_BaseFragment {

    private ViewMask maskView;
    private RelativeLayout recordLayout;
    private TextView totalCountText;
    private GSmartRefreshLayout refreshLayout;
    private Button submitButton;

    private LazyColumn lazyColumn;

    private AdapterView headerList;
    private ASSY_ReportHeaderAdapter headerAdapter;

    private GroupPlaceholder detailRoot;
    private LinearLayout addDetailLayout;

    private TextView recordTitleText;
    private AdapterView recordList;
    private ASSY_ReportWorkListAdapter listAdapter;

    /**
     * Read from the "macId" argument in initData; loadInitialData only requests task records when
     * it is non-empty, and the record chooser receives it as an extra.
     */
    private String macId;
    /**
     * 多个生产记录以逗号间隔
     */
    private String recordIds;
    /**
     * 当前选中生产记录中最大任务数量
     */
    private int taskQty = 0;
    /**
     * 当前选中生产记录中最大生产数量
     */
    private int productionQty = 0;
    /**
     * 当前选中单生产记录中的任务号
     */
    private String taskNumber;
    /**
     * 当前选中单生产记录中最近合格数与已提报不良数之和
     */
    private int recentQualifiedQty;

    /**
     * 是否选中一个生产记录，单生产记录中相应信息不能多选
     */
    private boolean singleRecord;
    /**
     * connectWay 是否为 3，根据单生产记录判断
     */
    private boolean isWeightConnectWay;

    /**
     * 所有提报明细
     */
    private List<ReportDetailItem> detailItems;
    /**
     * Processes of the current task, null until loadProcedures succeeds. New blocks receive this
     * list, and a block whose list is null shows a toast instead of opening the process list.
     */
    private List<ASSY_ProcedureEntity> procedures;
    /**
     * Unit weight of the single selected record's task, null when none is selected or the task has
     * none. New blocks start with it, and a change rewrites every block's product weight field.
     */
    private Float productWeight;

    /**
     * Custom report field definitions from loadCustomFields; each block builds its own entity
     * copies from them in initCustomFields.
     */
    private List<ReportCustomDataEntity> customData;

    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Cached defect reasons. Null forces loadBadReasons on the next pick, and clearBadReasonCache
     * sets it to null whenever a block's process changes.
     */
    private List<DropdownItem> badReasons;
    /**
     * Process id that badReasons was loaded for.
     */
    private String badReasonsProcessId;
    /**
     * Block that started the latest person chooser or defect-reason pick, so the result in
     * onActivityResult code 1 or in onBadReasonSelected is applied to that block.
     */
    private ReportDetailItem currentDetailItem;

    /**
     * Set only by applySubmitPermission; while it is false, submitWeightReport shows the
     * no-permission hint and stops.
     */
    private boolean canSubmit = false;

    /**
     * Debounced submit handler. checkProcess6 disables it before the check request, and
     * submitReport enables it again when the submit call finishes.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                callSubmitWeightReport(ASSY_ReportWorkWeightModeFragment.this);
            }
        }
    };

    /**
     * Stores macId in the arguments so that initData can read it back.
     */
    public static ASSY_ReportWorkWeightModeFragment newInstance(String macId) {
        final Bundle args = new Bundle();
        args.putString("macId", macId);
        final ASSY_ReportWorkWeightModeFragment fragment = new ASSY_ReportWorkWeightModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Submit starts disabled and is enabled only by applySubmitPermission once the permission
        // check returns the add permission. With no function list it stays disabled.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);
        PermissionModal.FunctionBean permissionList = ButtonPermissionUtils.getFunctions();
        if (permissionList == null) {
            return;
        }
        String addPermission = permissionList.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(),
                strings -> applySubmitPermission(addPermission, strings), addPermission);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }

        // Both adapters start empty; showRecordInfo fills them once records load.
        headerAdapter = new ASSY_ReportHeaderAdapter(null);
        headerList.setAdapter(headerAdapter);

        listAdapter = new ASSY_ReportWorkListAdapter(null);
        recordList.setAdapter(listAdapter);
    }

    @Override
    public void initEvent() {
        recordLayout.setOnClickListener(this::openRecordChooser);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        submitButton.setOnClickListener(submitClickListener);

        addDetailLayout.setOnClickListener(this::addDetailItem);

        listAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onRecordChildClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_fgm_report_work_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalCountText = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-to-refresh is used, and onRefresh reloads the selected records.
        refreshLayout.setEnableLoadMore(false);
        submitButton = rootView.findViewById(R.id.btn_submit);
        maskView = rootView.findViewById(R.id.view_mask);

        lazyColumn = findView(R.id.lazy_column);
        headerList = findView(R.id.av_header);

        detailRoot = findView(R.id.gp_report_detail_root);
        addDetailLayout = findView(R.id.ll_add_report_work_detail);

        recordTitleText = findView(R.id.tv_report_record_title);
        recordList = findView(R.id.av_record);

        // Shows a count of 0 until records load.
        totalCountText.setText(String.format(getString(R.string.total_count_tiao_format), 0));

        // Builds the first detail block here, before any data arrives, so detailItems exists for
        // every later callback.
        initDetailRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of openProductionPersonChooser. The chosen users' ids and names are each
            // joined with commas, and result[0] (ids) and result[1] (names) are stored on the
            // block that opened the chooser.
            case 1: {
                /* 选择生产人员 */
                if (currentDetailItem != null) {
                    ArrayList<UserEntity> list = data.getParcelableArrayListExtra("chosenData");
                    String[] result = StringUtils.joinTwoColumnsWithSeparators(list,
                            ",", ",", UserEntity::getId, UserEntity::getName);
                    currentDetailItem.setPersons(result[0], result[1]);
                }
                break;
            }
            // Result of openRecordChooser. A missing extra yields null, which clears the page
            // through setTaskRecord.
            case 2: {
                /* 选择生产记录 */
                ASSY_ReportTaskRecordEntity entity = data.getParcelableExtra("recordData");
                setTaskRecord(entity);
                break;
            }
            // Returning from a report detail page reloads the current records without clearing, so
            // the lists show the server's current state.
            case 3: {
                /* 查看提报记录返回后重新加载 */
                loadProductionRecords(false, recordIds);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void loadInitialData() {
        super.loadInitialData();
        // Task records need macId, but custom fields load either way.
        if (!TextUtils.isEmpty(macId)) {
            loadTaskRecords();
        }
        loadCustomFields();
    }


    /**
     * A null record clears the selection: ids, quantities, the header and report lists, the count
     * and the product weight, and it empties every block's product weight field. A non-null record
     * sets taskNumber and starts loading its processes and record data.
     */
    @SuppressLint("SetTextI18n")
    private void setTaskRecord(ASSY_ReportTaskRecordEntity entity) {
        if (entity == null) {
            this.recordIds = null;

            taskQty = 0;
            productionQty = 0;
            recentQualifiedQty = 0;
            headerAdapter.setList(null);

            recordTitleText.setVisibility(View.GONE);
            listAdapter.setList(null);

            singleRecord = false;

            totalCountText.setText(String.format(getString(R.string.total_count_tiao_format), 0));

            productWeight = null;
            for (ReportDetailItem detailItem : detailItems) {
                detailItem.productWeightEdit.setText(productWeight == null ? "" : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
            }
            return;
        }

        this.taskNumber = entity.getTaskNumber();

        loadProcedures(entity.getTaskNumber());
        // recordIds changes only after loadProductionRecords succeeds, not here.
        loadProductionRecords(false, entity.getProductionRecordId());
    }

    private void loadCustomFields() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int state, @Nullable List<ReportCustomDataEntity> t) {
                        super.dispose(state, t);
                        // A state below 1 counts as failure and leaves customData untouched.
                        if (state < 1) {
                            return;
                        }
                        callSetCustomData(ASSY_ReportWorkWeightModeFragment.this, t);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stores the definitions and hands them to every existing block; blocks that already built
     * their copies ignore the call.
     */
    private void setCustomData(List<ReportCustomDataEntity> data) {
        customData = data;
        if (CollectionUtils.isEmpty(customData)) {
            return;
        }

        if (CollectionUtils.isEmpty(detailItems)) {
            return;
        }

        for (int i = 0; i < detailItems.size(); i++) {
            detailItems.get(i).initCustomFields(customData);
        }
    }

    /**
     * 加载任务信息
     */
    private void loadProductWeight(String taskNo) {
        // Fetches the task detail to obtain the unit product weight.
        Requester.request(Api.getAssembleApi().getTaskDetailInfo(taskNo))
                .subscribe(new ResponseObserver<TaskDetailEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity entity) {
                        super.dispose(code, entity);
                        Float temp = null;
                        if (entity != null) {
                            temp = entity.getProductWeight();
                        }
                        // Null weights count as 0 when compared, so an unchanged value, or a
                        // change between null and 0, leaves the fields and any user edits as they
                        // are. Otherwise every block's product weight field is rewritten, which
                        // fires its watcher and converts its counts and weights again.
                        float oldWeight = temp == null ? 0 : temp;
                        float oldWeight2 = productWeight == null ? 0 : productWeight;
                        if (oldWeight == oldWeight2) {
                            return;
                        }
                        productWeight = temp;
                        for (ReportDetailItem earlyInspectionLayout : detailItems) {
                            earlyInspectionLayout.productWeightEdit.setText(productWeight == null ? "" : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
                        }
                    }
                });
    }

    private void refreshDetailLabels() {
        // Delete buttons show only when there are at least two blocks, and labels are renumbered
        // from 1 in list order. For example, after the second of three blocks is deleted, the
        // third becomes number 2.
        final boolean display = detailItems.size() > 1;

        final String formatString = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailItems.size(); i++) {
            final ReportDetailItem item = detailItems.get(i);
            item.detailLabel.setText(String.format(formatString, i + 1));
            item.deleteButton.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    private void initDetailRoot() {
        // Starts over with a single freshly inflated block that becomes the only entry of a new
        // detailItems list.
        detailRoot.removeAllViews();

        final GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.assy_footer_add_new_report_work_item_for_weight_mode, detailRoot, false);
        final ReportDetailItem firstItem = createDetailItem(root);
        detailRoot.addView(root);

        detailItems = new ArrayList<>();
        detailItems.add(firstItem);
    }

    /**
     * 创建本地数据+监听事件
     */
    private ReportDetailItem createDetailItem(GroupPlaceholder root) {
        // The block starts with the fragment's current product weight. customData may still be
        // null here, in which case setCustomData adds the fields later.
        final ReportDetailItem item = new ReportDetailItem(root, productWeight);

        item.initCustomFields(customData);
        // The label is always 1 here; addDetailItem renumbers the blocks through
        // refreshDetailLabels.
        item.detailLabel.setText(String.format(getString(R.string.report_work_detail_format), 1));
        item.deleteButton.setOnClickListener(v -> confirmDeleteDetailItem(item, v));
        // Product weight edits go to the block's converter, which also stores the weight on its
        // defect adapter.
        item.productWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                item.onProductWeightChanged(NumberFormatUtils.parseFloat(s.toString()));
            }
        });
        // Each weight field fills its paired count field, and each count field fills its weight
        // field, but only while a positive product weight is known. For example, a qualified
        // weight of 2.5 with a product weight of 50 writes a count of 50.
        item.qualifiedWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float weight = NumberFormatUtils.parseFloat(s.toString());
                item.calcQtyFromWeight(weight, item.qualifiedQtyEdit);
            }
        });
        item.qualifiedQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int qty = NumberFormatUtils.parseInt(s.toString());
                item.calcWeightFromQty(qty, item.qualifiedWeightEdit);
            }
        });
        item.badWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float weight = NumberFormatUtils.parseFloat(s.toString());
                item.calcQtyFromWeight(weight, item.badQtyEdit);
            }
        });
        item.badQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int qty = NumberFormatUtils.parseInt(s.toString());
                item.calcWeightFromQty(qty, item.badWeightEdit);
            }
        });
        // Defect-reason picks go through the fragment so the shared popup and cached list are
        // used, and any process change drops that cache.
        item.setBadReasonListener(this::chooseBadReason);
        item.setProcedureListener(this::clearBadReasonCache);
        item.personLayout.setOnClickListener(v -> openProductionPersonChooser(item, v));
        // New blocks default to the logged-in user as production person.
        item.setPersons(UserSession.getUserId(), UserSession.getUserName());
        return item;
    }

    private void openProductionPersonChooser(ReportDetailItem item, View v) {
        // Remembered so the code-1 result in onActivityResult reaches this block. The block's
        // current selection goes along as chosenDataIds and chosenDataNames.
        currentDetailItem = item;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", currentDetailItem.personIds);
        intent.putExtra("chosenDataNames", currentDetailItem.personNames);
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActForResult(intent, 1);
    }

    private void confirmDeleteDetailItem(ReportDetailItem detailItem, View v) {
        // A block with nothing entered is removed without asking. Otherwise a dialog naming the
        // block's label asks first, and only the right button removes it.
        if (detailItem.isAllEmpty()) {
            detailRoot.removeView(detailItem.root);
            detailItems.remove(detailItem);
            refreshDetailLabels();
            return;
        }
        showMsgDialog(String.format(getString(R.string.confirm_delete_report_detail_hint), detailItem.detailLabel.getText().toString()),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        detailRoot.removeView(detailItem.root);
                        detailItems.remove(detailItem);
                        callRefreshDetailLabels(ASSY_ReportWorkWeightModeFragment.this);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * A process is required because defect reasons are loaded per process id.
     */
    private void chooseBadReason(ReportDetailItem item) {
        currentDetailItem = item;
        if (TextUtils.isEmpty(ReportDetailItem.getProcessId4(item))) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
            return;
        }
        // The cached list is reused only when it was loaded for this block's process. Otherwise
        // loadBadReasons fetches it and then opens the popup.
        if (badReasons == null
                || !TextUtils.equals(badReasonsProcessId, ReportDetailItem.getProcessId4(item))) {
            loadBadReasons(ReportDetailItem.getProcessId4(item));
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Runs when a block's process changes; dropping the list forces the next pick to reload it.
     */
    private void clearBadReasonCache(ReportDetailItem item) {
        currentDetailItem = item;
        badReasons = null;
    }

    /**
     * 选择不良原因
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showBadReasonPopup() {
        // The popup and its adapter are built once and then reused; later calls only refresh the
        // height, the selection and the data.
        if (badReasonPopup == null) {
            @SuppressLint("InflateParams")
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(contentView);

            badReasonPopup = new PopupWindow(ScreenUtils2.getScaledValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(contentView);

            RecyclerView rv = contentView.findViewById(R.id.rv);
            rv.setAdapter(badReasonAdapter = new BadReasonAdapter(context, badReasons));
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
            badReasonPopup.setContentView(contentView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(this::hideBadReasonMask);
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);

        // Up to 18 reasons wrap their content, while longer lists get a fixed scaled height of
        // 950.
        if (badReasons == null || badReasons.size() <= 18) {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            badReasonPopup.setHeight(ScreenUtils2.getScaledValue(950));
        }

        // Highlights the reason of the defect row being edited, if one is set.
        badReasonAdapter.setSelectedId(currentDetailItem != null ? currentDetailItem.getBadReasonId() : null);
        badReasonAdapter.updateAll(badReasons);

        // The dismiss listener hides the mask that was shown above.
        badReasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 检查是否选择重复不良原因
     */
    private void onBadReasonSelected(View v, int position) {
        // A reason already used by another defect row of the same block is refused with a toast,
        // and the popup stays open. The row being edited is excluded, so picking its own reason
        // again is allowed.
        DropdownItem entity = badReasonAdapter.getData().get(position);

        if (currentDetailItem != null) {
            if (currentDetailItem.hasDuplicateBadReason(entity.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentDetailItem.setBadReason(entity.getId(), entity.getName());
                badReasonPopup.dismiss();
            }
        } else {
            badReasonPopup.dismiss();
        }
    }

    private void hideBadReasonMask() {
        maskView.setVisibility(View.GONE);
    }

    private void openRecordChooser(View v) {
        // Single choice only; the result comes back with request code 2.
        Intent intent = new Intent(context, ASSY_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", false);
        startActForResult(intent, 2);
    }

    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Other report modes are told to refresh through the event bus. With no selected records
        // the refresh ends at once; otherwise loadProductionRecords uses refreshLayout as its
        // loading view.
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());
        if (TextUtils.isEmpty(recordIds)) {
            this.refreshLayout.finishRefresh(0);
        } else {
            loadProductionRecords(false, recordIds);
        }
    }

    private void addDetailItem(View v) {
        // New blocks use the same footer layout and receive the current processes, which
        // auto-selects a sole process. All blocks are then renumbered.
        final GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.assy_footer_add_new_report_work_item_for_weight_mode, detailRoot, false);
        final ReportDetailItem itemLayout = createDetailItem(root);
        itemLayout.setProcedures(procedures);

        detailRoot.addView(root);
        detailItems.add(itemLayout);

        refreshDetailLabels();
    }

    /**
     * 点击提报记录：分组展开/收起，明细跳转查看
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Report groups toggle between expanded and collapsed. Child rows open a detail page
        // chosen by entry mode, and it returns with request code 3.
        BaseNode entity = listAdapter.getData().get(position);
        if (entity instanceof ASSY_MultiReportRecordOfProduceEntity) {
            final ASSY_MultiReportRecordOfProduceEntity node = (ASSY_MultiReportRecordOfProduceEntity) entity;
            if (node.isExpanded()) {
                listAdapter.collapse(position);
            } else {
                listAdapter.expand(position);
            }
            return;
        }
        final ASSY_MultiReportRecordOfProduceEntity.GroupEntity groupEntity = (ASSY_MultiReportRecordOfProduceEntity.GroupEntity) entity;
        final String recordId = groupEntity.getRecordId();
        final String entryMode = groupEntity.getEntryMode();
        Intent intent;
        /* 根据录入方式去不同页面查看提报的记录 */
        if ("1".equals(entryMode)) {
            // Entry mode "1" opens the weight detail page and "2" the box page; any other value,
            // null included, opens the standard page.
            intent = new Intent(context, ASSY_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
        } else if ("2".equals(entryMode)) {
            intent = new Intent(context, ASSY_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(context, ASSY_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }
        startActForResult(intent, 3);
    }

    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A header child click removes that record from the selection.
        if (TextUtils.isEmpty(recordIds)) {
            return;
        }
        final ASSY_MultiJobDetailsProductionInfoEntity entity = headerAdapter.getData().get(position);
        final String currentWillUnselectId = entity.getProductionRecordId();

        if (recordIds.equals(currentWillUnselectId)) {   /* 仅选中这一条记录时直接清空 */
            setTaskRecord(null);
            return;
        }

        // Reloads with the ids left over from StringUtils.removeId. clear is true, so an empty
        // remainder resets the page.
        loadProductionRecords(true, StringUtils.removeId(recordIds, currentWillUnselectId));
    }

    private void confirmOverTaskQty(String productData, int totalQty) {
        /* 提报数量大于任务数量时提示 */
        if (totalQty > taskQty) {
            // totalQty already includes recentQualifiedQty. For example, task 90, 85 submitted and
            // 10 recent give 95, so the dialog reports the task quantity 90 and an excess of 5.
            // Only the right button continues to the production check.
            showMsgDialog(String.format(getString(R.string.report_work_number_over_hint), taskQty, totalQty - taskQty),
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            super.onRightClick();
                            confirmOverProductQty(productData, totalQty);
                        }
                    });
        } else {
            confirmOverProductQty(productData, totalQty);
        }
    }

    /**
     * 超过生产数量后提示点击确认继续提报，返回继续选择
     */
    private void confirmOverProductQty(String productData, int totalQty) {
        // connectWay 为 3 时不检查是否超过生产数
        if ((totalQty - recentQualifiedQty) > productionQty && !isWeightConnectWay) {
            // recentQualifiedQty is subtracted back out, so only this submission is compared with
            // productionQty. With the numbers above, 85 against a production quantity of 80 asks
            // for confirmation, and confirming goes on to the process check.
            showMsgDialog(getString(R.string.report_work_number_over_product_hint),
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            callCheckProcess(ASSY_ReportWorkWeightModeFragment.this, productData);
                        }
                    });
        } else {
            checkProcess6(productData);
        }
    }

    /**
     * Merges the record-detail and report-list responses. The result is code "1" carrying both
     * lists when either response has code "1"; otherwise it carries the first response's code and
     * message with no data. A failed side contributes whatever data it holds, possibly null.
     */
    private static Response<ASSY_MultiReportWorkEntity> zipRecordResponses(Response record,
                                               Response recordList) throws Throwable {
        final Response ret = new Response();

        if ("1".equals(record.getCode()) || "1".equals(recordList.getCode())) {
            ret.setCode("1");

            final ASSY_MultiReportWorkEntity data = new ASSY_MultiReportWorkEntity();
            data.setRecord((List) record.getData());
            data.setReportRecordList((List) recordList.getData());

            ret.setData(data);

            return ret;
        }

        ret.setCode(record.getCode());
        ret.setMsg(record.getMsg());
        return ret;
    }

    /**
     * Same merge as zipRecordResponses, but on success it also stores the ids in recordIds.
     * loadTaskRecords depends on this, because its observer does not set them.
     */
    private Response zipRecordIdResponses(String recordIds,
                                          Response record,
                                          Response recordList)
            throws Throwable {
        final Response ret = new Response();

        if ("1".equals(record.getCode()) || "1".equals(recordList.getCode())) {
            ret.setCode("1");
            this.recordIds = recordIds;
            final ASSY_MultiReportWorkEntity data = new ASSY_MultiReportWorkEntity();
            data.setRecord((List) record.getData());
            data.setReportRecordList((List) recordList.getData());

            ret.setData(data);

            return ret;
        }

        ret.setCode(record.getCode());
        ret.setMsg(record.getMsg());
        return ret;
    }

    private void loadProductionRecords(boolean clear, String recordIds) {
        // With empty ids and clear set, the selection and all lists are reset through an empty
        // entity; without clear, nothing changes.
        if (TextUtils.isEmpty(recordIds)) {
            if (clear) {
                this.recordIds = null;
                showRecordInfo(new ASSY_MultiReportWorkEntity());
            }
            return;
        }

        // Both requests run together, and both must emit before the merged response reaches the
        // observer.
        Observable.zip(Api.getAssembleApi().getMultiJobDetailsProductionInfo(recordIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(recordIds),
                (v1, v2) -> zipRecordResponses(v1, v2))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<ASSY_MultiReportWorkEntity> response) {
                        if (code < 1 || response == null || response.getData() == null) {
                            return;
                        }

                        // recordIds is replaced only after a successful load, so a failed reload
                        // keeps the previous selection.
                        ASSY_ReportWorkWeightModeFragment.this.recordIds = recordIds;
                        showRecordInfo(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    private void showRecordInfo(ASSY_MultiReportWorkEntity response) {
        List<ASSY_MultiJobDetailsProductionInfoEntity> record = response.getRecord();
        // The header count and list cover every selected record.
        int count = (record == null ? 0 : record.size());
        totalCountText.setText(String.format(getString(R.string.total_count_tiao_format), count));


        headerAdapter.setList(record);
        headerList.scrollToPosition(0);

        // Quantity checks, the weight prefill, process loading and the product weight apply only
        // when exactly one record is selected.
        if (record == null || record.size() != 1) {
            singleRecord = false;
        } else {
            singleRecord = true;

            final ASSY_MultiJobDetailsProductionInfoEntity entity = record.get(0);
            taskQty = entity.getTaskQty();
            productionQty = entity.getProductionQty();
            taskNumber = entity.getTaskNumber();
            // Already reported defects count together with the recent qualified quantity; for
            // example, 10 qualified and 2 defects give 12, which submitWeightReport adds to the
            // new quantities.
            recentQualifiedQty = entity.getRecentQualifiedQty() + entity.getQtyReportedDefeItems();

            isWeightConnectWay = "3".equals(entity.getConnectWay());

            /* 满足条件时，预填第一条明细的合格数量 */
            if (isWeightConnectWay) {
                // The prefill goes to the first block only.
                if ("2".equals(entity.getProductionStatus())
                        && "0".equals(entity.getIsReported())
                        && "1".equals(entity.getIsOneTour())) {
                    ReportDetailItem detailItem = detailItems.get(0);
                    // For example, task quantity 100 with 3 defects entered gives 97, and a
                    // negative difference becomes 0. Setting the text fires the count watcher,
                    // which fills the qualified weight when a product weight is known.
                    int entryHegeQty = taskQty - entity.getDefectiveNumEntry();
                    detailItem.qualifiedQtyEdit.setText(String.valueOf(Math.max(entryHegeQty, 0)));
                    detailItem.qualifiedQtyEdit.setSelection(detailItem.qualifiedQtyEdit.getText().length());
                }
            }


            /* 加载工序信息 */
            loadProcedures(taskNumber);
        }

        /* 填充提报记录 */
        List<ASSY_MultiReportRecordOfProduceEntity> reportRecordList = response.getReportRecordList();
        // Report groups start expanded, and a null or empty list hides the title.
        List<BaseNode> temp = null;
        if (reportRecordList != null && reportRecordList.size() > 0) {
            temp = new ArrayList<>();
            for (int i = 0; i < reportRecordList.size(); i++) {
                ASSY_MultiReportRecordOfProduceEntity entity = reportRecordList.get(i);
                entity.setExpanded(true);
                temp.add(entity);
            }
        }

        listAdapter.setList(temp);
        if (listAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }

        /* 单生产记录获取生产重量 */
        if (singleRecord) {
            loadProductWeight(taskNumber);
        } else {
            // With zero or several records the product weight is dropped. The blocks' fields are
            // emptied only if a weight had been set.
            if (productWeight != null) {
                for (ReportDetailItem item : detailItems) {
                    item.productWeightEdit.setText("");
                }
            }
            productWeight = null;
        }
    }

    /**
     * 加载任务下的工序列表
     */
    private void loadProcedures(String taskNumber) {
        // Every block gets the new list, which resets its process choice and clears its defect
        // rows. A failed request keeps the previous list.
        Api.getAssembleApi().listReportProcessByTaskNo(taskNumber)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> list) {
                        if (code < 1 || list == null) {
                            return;
                        }

                        procedures = list;
                        for (ReportDetailItem detailItem : detailItems) {
                            detailItem.setProcedures(procedures);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载不良品原因列表
     */
    private void loadBadReasons(String processId) {
        // Loads the defect reasons of one process, with a cache key built from the same arguments.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11",
                        processId)).generateCacheKey("getNormalDropdownOption", "11",
                        processId)
                .requestStrategy(3).expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(code, response);
                        // On failure or an empty result the list becomes null and the popup still
                        // opens, empty. The process id is recorded only on success.
                        if (code < 1) {
                            badReasons = null;
                            callShowBadReasonPopup(ASSY_ReportWorkWeightModeFragment.this);
                            return;
                        }

                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            badReasons = null;
                            callShowBadReasonPopup(ASSY_ReportWorkWeightModeFragment.this);
                            return;
                        }
                        badReasons = response.getData();
                        badReasonsProcessId = processId;
                        callShowBadReasonPopup(ASSY_ReportWorkWeightModeFragment.this);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Turns the machine's record list into the ids of records whose production status is "1",
     * joined with commas; for example, ids 7, 8 and 9 with statuses "1", "2" and "1" give "7,9".
     * With no data or no such record, it returns a response with the original code and message but
     * no data.
     */
    private Observable queryProductionInfo(Response<List<ASSY_ReportTaskRecordEntity>> response) throws Throwable {
        if ((response.getData() == null || response.getData().size() == 0)) {
            Response ret = new Response();
            ret.setCode(response.getCode());
            ret.setMsg(response.getMsg());
            return Observable.just(ret);
        }

        String recordIds = null;
        StringBuilder sb = null;
        for (ASSY_ReportTaskRecordEntity recordEntity : response.getData()) {
            if ("1".equals(recordEntity.getProductionStatus())) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(recordEntity.getProductionRecordId());
                } else {
                    sb.append(",");
                    sb.append(recordEntity.getProductionRecordId());
                }
            }
        }

        if (sb != null) {
            recordIds = sb.toString();
        }

        if (TextUtils.isEmpty(recordIds)) {
            Response ret = new Response();
            ret.setCode(response.getCode());
            ret.setMsg(response.getMsg());
            return Observable.just(ret);
        }

        String finalRecordIds = recordIds;
        return Observable.zip(Api.getAssembleApi().getMultiJobDetailsProductionInfo(recordIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(recordIds),
                (v1, v2) -> zipRecordIdResponses(finalRecordIds, v1, v2));
    }

    /**
     * Initial load: the record list feeds queryProductionInfo, and the merged response fills the
     * page. The other arguments are fixed values.
     */
    private void loadTaskRecords() {
        Api.getAssembleApi().getReportProductionRecords(macId, "0",
                null, null, String.valueOf(1), "0")
                .flatMap(response -> queryProductionInfo(response))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<ASSY_MultiReportWorkEntity> response) {
                        super.dispose(code, response);
                        if (code < 1 || response == null) {
                            return;
                        }

                        // A non-failing response without data means no record qualified in
                        // queryProductionInfo.
                        if (response.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }

                        showRecordInfo(response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Keeps the first block and removes every other block from both the view and the list, then
     * clears the first block. At least one block must exist, because the first next() throws on an
     * empty list.
     */
    private void resetDetailItems() {
        final Iterator<ReportDetailItem> iterator = detailItems.iterator();
        iterator.next();
        while (iterator.hasNext()) {
            final ReportDetailItem item = iterator.next();
            detailRoot.removeView(item.root);
            iterator.remove();
        }

        detailItems.get(0).resetDetail(customData);
        refreshDetailLabels();
    }

    /**
     * Enables submit only when the permission result contains the required add permission; nothing
     * here disables it again.
     */
    private void applySubmitPermission(String addRequiredPermission, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(addRequiredPermission, list)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            canSubmit = true;
        }
    }

    /**
     * 滚动到校验未通过的位置
     */
    private void scrollToInvalidField(ReportDetailItem item, View view, int itemIndex) {
        // Focus moves to the offending view. A defect-row failure scrolls the block's defect list
        // to that row, and any other failure scrolls the block to the child index.
        view.requestFocus();
        if (view == item.badContainer) {
            item.badList.scrollToPosition(itemIndex);
        } else {
            item.root.scrollToPosition(itemIndex);
        }
    }

    /**
     * 提交前校验工序
     */
    private void checkProcess6(String processData) {
        // Disables submit while the process check runs. The observer keeps processData, and
        // CheckProcessDialogListener later passes it on to submitReport.
        submitClickListener.setEnabled(false);
        Api.getAssembleApi().checkProcess(recordIds, processData, "0", taskNumber)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new WeightModeCheckProcessObserver(this, this,
                        getString(R.string.response_error), processData)
                        .setLoadingView(refreshLayout));
    }

    /**
     * 提交称重提报数据
     */
    private void submitWeightReport() {
        // Shows the no-permission hint and stops when canSubmit is false.
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }

        if (TextUtils.isEmpty(recordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        final JSONArray jsonArray = new JSONArray();
        int homogeneousTotal = 0;
        /* 取第一个不满足需求的视图index */
        int scrollItemIndex = 0;
        View scrollItem = null;
        ReportDetailItem illegalItem = null;

        // Blocks are checked in order. The first failure records the block, the view and the
        // scroll index, then stops the loop, and nothing is sent.
        for (ReportDetailItem item : detailItems) {
            // Every block needs at least one production person; the scroll index stays 0 in this
            // case.
            if (TextUtils.isEmpty(item.personIds)) {
                illegalItem = item;
                scrollItem = item.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }

            final String qualifiedWeight = item.qualifiedWeightEdit.getText().toString().trim();
            final int qualifiedQty = NumberFormatUtils.parseInt(item.qualifiedQtyEdit.getText().toString().trim());
            final String badWeight = item.badWeightEdit.getText().toString().trim();
            final int badQty = NumberFormatUtils.parseInt(item.badQtyEdit.getText().toString().trim());

            /* 不良明细汇总 */
            final float[] badTotalArray = item.sumBadData();

            final List<ReportCustomDataEntity> dataEntities = ReportDetailItem.getCustomFields(item);
            // A block must carry something: a filled custom field of type "1" or "2", a qualified
            // or defective count, or a defect-row total. The view to focus is the count field when
            // the block has no product weight, and the weight field otherwise.
            if (!hasCustomValue(dataEntities)
                    && qualifiedQty == 0 && badQty == 0 && badTotalArray[0] == 0) {
                illegalItem = item;
                if (item.getProductWeight() == null) {
                    scrollItem = item.qualifiedQtyEdit;
                    scrollItemIndex = item.root.indexOfChild((View) scrollItem.getParent());
                } else {
                    scrollItem = item.qualifiedWeightEdit;
                    scrollItemIndex = item.root.indexOfChild((View) scrollItem.getParent());
                }
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            /* 判断不良数据是否完整 */
            int itemIndex = item.validateBadData();
            // validateBadData has already shown its own toast for the failing row.
            if (itemIndex != -1) {
                illegalItem = item;
                scrollItem = item.badContainer;
                scrollItemIndex = itemIndex;
                break;
            }

            /* 未填写不良重量或数量时取不良明细汇总 */
            String badTotalWeight = badWeight;
            int badTotal = badQty;
            // Typed values take priority, and empty fields fall back to the defect-row sums; for
            // example, rows of 2 and 3 pieces give a defective count of 5 and the summed float as
            // the weight string.
            if (TextUtils.isEmpty(badWeight)) {
                badTotalWeight = String.valueOf(badTotalArray[1]);
            }
            if (item.badQtyEdit.isTextEmpty()) {
                badTotal = (int) badTotalArray[0];
            } else if (badTotalArray[0] > badQty) {
                illegalItem = item;
                scrollItem = item.badQtyEdit;
                scrollItemIndex = item.root.indexOfChild((View) scrollItem.getParent());
                ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint),
                        item.detailLabel.getText().toString()));
                break;
            }

            final List<ReportCustomDataEntity> customData = item.getCustomData();
            // Adds the typed qualified and defective counts, not the row-total fallback, to the
            // running total used by the quantity checks.
            final int temp = item.getQualifiedTotal();
            homogeneousTotal += temp;

            final String note = item.noteEdit.getText().toString().trim();

            final JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("processId", ReportDetailItem.getProcessId4(item));
                itemJson.put("processName", ReportDetailItem.getProcessName4(item));
                itemJson.put("taskNo", taskNumber);
                itemJson.put("personId", item.personIds);
                itemJson.put("qtyEligible", String.valueOf(qualifiedQty));
                itemJson.put("qtyDefectiveProducts", String.valueOf(badTotal));
                // productWeight is sent only when the block has one.
                if (item.getProductWeight() != null) {
                    itemJson.put("productWeight", String.valueOf(item.getProductWeight()));
                }
                itemJson.put("standardWeight", qualifiedWeight);
                itemJson.put("defectiveWeight", badTotalWeight);

                /* 自定义字段 */
                if (!CollectionUtils.isEmpty(customData)) {
                    // Each custom field is stored under its own key, together with its definition,
                    // its value and its option values.
                    for (ReportCustomDataEntity e : customData) {
                        final JSONObject obj = new JSONObject();
                        final JSONArray array = new JSONArray();
                        List<ReportCustomDataEntity.Values> values = e.getValues();
                        if (values != null) {
                            for (ReportCustomDataEntity.Values value : values) {
                                array.put(new JSONObject().put("value", value.getValue()));
                            }
                        }
                        obj.put("key", e.getKey())
                                .put("name", e.getName())
                                .put("value", e.getValue())
                                .put("enabled", e.getEnabled())
                                .put("sortCode", e.getSortCode())
                                .put("type", e.getType())
                                .put("values", array);
                        itemJson.put(e.getKey(), obj);
                    }
                }
                itemJson.put("note", note);

                final JSONArray badJsonArray = new JSONArray();
                // Every defect row is sent with its reason id, and with count and weight only when
                // they are set. badData is left out when the block has no rows.
                final List<ASSY_ReportBadDataEntity> badDataEntities = item.badAdapter.getData();
                for (ASSY_ReportBadDataEntity e : badDataEntities) {
                    final JSONObject obj = new JSONObject();
                    obj.put("badReasonId", e.getBadReasonId());
                    if (e.getCount() != null) {
                        obj.put("count", String.valueOf(e.getCount()));
                    }
                    if (e.getWeight() != null) {
                        obj.put("weight", String.valueOf(e.getWeight()));
                    }
                    badJsonArray.put(obj);
                }
                if (badJsonArray.length() > 0) {
                    itemJson.put("badData", badJsonArray);
                }
                jsonArray.put(itemJson);
            } catch (JSONException exception) {
                LogUtils.logExceptionDefault(exception);
            }
        }

        if (illegalItem != null) {
            scrollToInvalidField(illegalItem, scrollItem, scrollItemIndex);
            return;
        }
        // Adds the already reported quantity, so the task-quantity check covers the whole record.
        int startQty = homogeneousTotal
                + recentQualifiedQty;
        // The quantity confirmations use one record's taskQty and productionQty, so with several
        // records the flow goes straight to the process check.
        if (singleRecord) {
            confirmOverTaskQty(jsonArray.toString(), startQty);
        } else {
            checkProcess6(jsonArray.toString());
        }
    }

    /**
     * Only custom fields of type "1" or "2" with a non-empty value count as content; all other
     * types are ignored.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> dataEntities) {
        if (CollectionUtils.isEmpty(dataEntities)) {
            return false;
        }

        for (ReportCustomDataEntity e : dataEntities) {
            if (("1".equals(e.getType()) || "2".equals(e.getType())) &&
                    !TextUtils.isEmpty(e.getValue())) {
                return true;
            }
        }

        return false;
    }

    private void submitReport(String processData) {
        // Submits the prepared payload for the selected records.
        Api.getAssembleApi().addReportingWork(recordIds, processData, "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> t) {
                        super.dispose(state, t);
                        // Submit is enabled again whatever the outcome, undoing the disable from
                        // checkProcess6.
                        submitClickListener.setEnabled(true);
                        if (state < 1 || t == null) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success_text));

                        /* 重置detailItems */
                        callResetDetailItems(ASSY_ReportWorkWeightModeFragment.this);
                        /* 更新record数据 */
                        callLoadProductionRecords(
                                ASSY_ReportWorkWeightModeFragment.this, true, recordIds);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * CheckProcessDialogListener uses this to submit once the process-check dialog is confirmed.
     */
    static void callSubmitReport(ASSY_ReportWorkWeightModeFragment fragment, String processData) {
        fragment.submitReport(processData);
    }

    static void callLoadProductionRecords(ASSY_ReportWorkWeightModeFragment fragment, boolean clear, String recordIds) {
        fragment.loadProductionRecords(clear, recordIds);
    }

    static void callResetDetailItems(ASSY_ReportWorkWeightModeFragment fragment) {
        fragment.resetDetailItems();
    }

    /**
     * One report detail block. It owns the views inflated from the footer layout, the chosen
     * persons and process, the defect rows held by badAdapter, and its own copies of the custom
     * fields. It reports defect-reason picks and process changes to the fragment through two
     * listeners, and converts between weight and count using the unit weight stored on badAdapter.
     */
    public static class ReportDetailItem {

        GroupPlaceholder root;
        ExtendEditText productWeightEdit;
        TextView detailLabel;
        TextView deleteButton;
        RelativeLayout personLayout;
        TextView personNameText;

        ExtendEditText qualifiedWeightEdit;
        ExtendEditText qualifiedQtyEdit;

        ExtendEditText badWeightEdit;
        ExtendEditText badQtyEdit;

        ExtendEditText noteEdit;

        /**
         * 不良数据相关视图
         */
        LinearLayout badContainer;
        TextView badTotalText;
        LinearLayout addBadLayout;
        AdapterView badList;

        TextView allPersonText;

        AdapterView customList;
        private GExtendChooseItemView procedureChooser;

        /**
         * 人员
         */
        String personIds;
        /**
         * Comma-joined ids and names of the chosen persons; submission requires the ids to be
         * non-empty.
         */
        String personNames;

        /**
         * 工序
         */
        private String processId;
        /**
         * Together with processId, set by setProcedures when exactly one process exists or by
         * onProcedureSelected, and cleared otherwise; both are sent with the block.
         */
        private String processName;
        private List<ASSY_ProcedureEntity> procedures;

        /**
         * 不良原因
         */
        private ASSY_ReportBadDataEntity currentBadData;
        /**
         * Holds the defect rows. currentBadData, above, is the row whose reason picker is open:
         * setBadReason writes into it and hasDuplicateBadReason skips it.
         */
        ASSY_ReportWeightModeBadAdapter badAdapter;

        /**
         * 自定字段
         */
        private ReportWorkCustomItemAdapter customAdapter;
        /**
         * Built only on the first non-empty call to initCustomFields and shown through
         * customAdapter.
         */
        private List<ReportCustomDataEntity> customFields;

        OnBadReasonClickListener badReasonListener;
        OnProcedureChangeListener procedureListener;

        /**
         * Runs before the fragment attaches its watchers, so the initial product weight set here
         * does not trigger a conversion.
         */
        ReportDetailItem(GroupPlaceholder root, Float productWeight) {
            this.root = root;
            productWeightEdit = root.findViewById(R.id.tv_product_weight);
            detailLabel = root.findViewById(R.id.tv_report_detail_label);
            deleteButton = root.findViewById(R.id.tv_delete_report);
            personLayout = root.findViewById(R.id.rl_production_person);
            personNameText = root.findViewById(R.id.tv_production_person);
            qualifiedWeightEdit = root.findViewById(R.id.et_hege_weight);
            qualifiedQtyEdit = root.findViewById(R.id.et_hege_qty);
            badWeightEdit = root.findViewById(R.id.et_bad_weight);
            badQtyEdit = root.findViewById(R.id.et_bad_qty);
            noteEdit = root.findViewById(R.id.et_note);

            badContainer = root.findViewById(R.id.ll_bad);
            badTotalText = root.findViewById(R.id.tv_total);
            addBadLayout = root.findViewById(R.id.ll_add);
            badList = root.findViewById(R.id.rv_bad);
            allPersonText = root.findViewById(R.id.tv_all_person);

            // The defect area stays hidden until a row is added.
            badContainer.setVisibility(View.GONE);

            customList = root.findViewById(R.id.rv_custom);
            procedureChooser = root.findViewById(R.id.civ_procedure);
            procedureChooser.setEditMode(true, false, false);

            productWeightEdit.setTextNoListen(productWeight == null ? null : String.valueOf(productWeight));

            final String formatString = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(formatString, 0));

            // The product weight becomes badAdapter's unit weight, which getProductWeight returns.
            badAdapter = new ASSY_ReportWeightModeBadAdapter(badList, true, productWeight, null);
            badList.setAdapter(badAdapter);

            customAdapter = new ReportWorkCustomItemAdapter(customList, null);
            customList.setAdapter(customAdapter);

            bindListeners();
        }

        /**
         * Only the first non-empty definition list is used; later calls are ignored, so values
         * already entered stay.
         */
        public void initCustomFields(List<ReportCustomDataEntity> fields) {
            if (CollectionUtils.isEmpty(fields)) {
                return;
            }
            if (customFields == null) {
                // 第一次才加载自定义字段
                customFields = new ArrayList<>();
                for (ReportCustomDataEntity e : fields) {
                    // Each block gets new entity objects, so setValue on one block's field leaves
                    // other blocks' fields unchanged.
                    ReportCustomDataEntity temp = new ReportCustomDataEntity(e.getKey(), e.getName(),
                            e.getValue(), e.getEnabled(), e.getSortCode(), e.getType(),
                            e.getValues());
                    // Type "3" fields default to conclusion type "0". They switch to "4" when
                    // there are one to three options whose joined names have a width of at most
                    // 12.
                    if ("3".equals(e.getType())) {
                        temp.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = e.getOptListConclusion();
                        StringBuilder sb = new StringBuilder();
                        if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity optEntity : optListConclusion) {
                                sb.append(optEntity.getConclusionName());
                            }
                            if (!TextUtils.isEmpty(sb.toString())) {
                                // 大于 0xFF 的字符按两个宽度计算
                                int lengthFiltered = sb.length();
                                for (int i = 0; i < sb.length(); i++) {
                                    if (sb.charAt(i) > 0xFF) {
                                        lengthFiltered++;
                                    }
                                }
                                if (lengthFiltered <= 12) {
                                    temp.setConclusionType("4");
                                }
                            }
                        }
                    }
                    customFields.add(temp);
                }
                customAdapter.setList(customFields);
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        private void bindListeners() {
            addBadLayout.setOnClickListener(this::onAddBadClick);
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
            badAdapter.setListener(this::onBadDataChanged);
            procedureChooser.setOnClickListener(this::onProcedureClick);
        }

        /**
         * True when every text field is blank and no defect row passes isValid; custom fields and
         * persons are not considered.
         */
        boolean isAllEmpty() {
            return TextUtils.isEmpty(qualifiedQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(qualifiedWeightEdit.getText().toString().trim())
                    && TextUtils.isEmpty(badQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(badWeightEdit.getText().toString().trim())
                    && TextUtils.isEmpty(noteEdit.getText().toString().trim())
                    && !hasValidBadData();
        }

        /**
         * Takes a new process list. A sole process is auto-selected; otherwise the choice is
         * cleared.
         */
        @SuppressLint("NotifyDataSetChanged")
        void setProcedures(List<ASSY_ProcedureEntity> procedures) {
            this.procedures = procedures;

            /* 有工序数据时允许选择，仅一个工序时默认选中 */
            procedureChooser.setEditMode(true, false, procedures != null);
            if (procedures != null && procedures.size() == 1) {
                procedureChooser.setText(procedures.get(0).getProcessName());

                this.processId = procedures.get(0).getProcessId();
                this.processName = procedures.get(0).getProcessName();
            } else {
                procedureChooser.setText("");

                this.processId = null;
                this.processName = null;
            }
            // The fragment's listener drops its reason cache, because reasons depend on the
            // process.
            if (procedureListener != null) {
                procedureListener.onProcedureChanged(this);
            }

            /* 清空已选不良品 */
            List<ASSY_ReportBadDataEntity> badItems = badAdapter.getData();
            // Defect rows are cleared, because their reasons belong to the previous process.
            badItems.clear();
            badAdapter.notifyDataSetChanged();

            /* 重置不良品条数及不良重量、数量 */
            badTotalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
            badQtyEdit.setText("");
            badWeightEdit.setText("");
        }

        /**
         * 单重变化后按已填内容重新换算数量或重量
         */
        void onProductWeightChanged(Float productWeight) {
            // The new weight goes to badAdapter first, so the conversions below already use it. A
            // filled weight field wins over its count; for example, with product weight 40 and
            // qualified weight 2, the count becomes 50.
            badAdapter.setUnitWeight(productWeight);
            if (!qualifiedWeightEdit.isTextEmpty()) {
                calcQtyFromWeight(NumberFormatUtils.parseFloat(qualifiedWeightEdit.getText().toString().trim()), qualifiedQtyEdit);
            } else if (!qualifiedQtyEdit.isTextEmpty()) {
                calcWeightFromQty(NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim()), qualifiedWeightEdit);
            }
            if (!badWeightEdit.isTextEmpty()) {
                calcQtyFromWeight(NumberFormatUtils.parseFloat(badWeightEdit.getText().toString().trim()), badQtyEdit);
            } else if (!badQtyEdit.isTextEmpty()) {
                calcWeightFromQty(NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim()), badWeightEdit);
            }
        }

        private void onAddBadClick(View v) {
            // Appends an empty row at the end.
            List<ASSY_ReportBadDataEntity> badItems = badAdapter.getData();
            changeBadItems(true, badItems.size());
        }

        private void onBadItemChildClick(BaseQuickAdapter adapter,
                                         View view, int position) {
            int id = view.getId();
            if (id == R.id.iv_delete) {
                changeBadItems(false, position);
            } else if (id == R.id.ll_reason) {
                openBadReasonPicker(position);
            }
        }

        /**
         * 返回每个明细中填的不良品总数和重量
         */
        float[] sumBadData() {
            // Count and weight are returned as floats at index 0 and 1, and callers cast the count
            // back to int.
            float totalWeight = 0.0F;
            int totalQty = 0;

            for (ASSY_ReportBadDataEntity e : badAdapter.getData()) {
                totalQty += e.getCountNonNull();
                totalWeight += e.getWeightNonNull();
            }

            return new float[]{totalQty, totalWeight};
        }

        /**
         * Typed qualified count plus typed defective count; an empty defective field is not
         * replaced by the row total here.
         */
        int getQualifiedTotal() {
            return NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim()) +
                    NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        }

        /**
         * 返回第一条不完整的不良数据位置，全部完整时返回 -1
         */
        int validateBadData() {
            // Rows are checked in order. The first row with no reason or a zero count gets a toast
            // and its index is returned.
            List<ASSY_ReportBadDataEntity> badItems = badAdapter.getData();
            for (int i = 0; i < badItems.size(); i++) {
                ASSY_ReportBadDataEntity e = badItems.get(i);
                if (TextUtils.isEmpty(e.getBadReasonId())) {
                    ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_reason_hint_text));
                    return i;
                }
                if (e.getCountNonNull() == 0) {
                    ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_detail_num_than_zero_hint));
                    return i;
                }
            }
            return -1;
        }

        void setBadReasonListener(OnBadReasonClickListener badReasonClickListener) {
            this.badReasonListener = badReasonClickListener;
        }

        void setProcedureListener(OnProcedureChangeListener procedureListener) {
            this.procedureListener = procedureListener;
        }

        /**
         * Any change inside a defect row refreshes the block's defective count and weight from the
         * row sums.
         */
        private void onBadDataChanged(ASSY_ReportBadDataEntity event) {
            float[] temp = sumBadData();
            updateBadQty((int) temp[0]);
            updateBadWeight(temp[1]);
        }

        /**
         * A count the user typed is never overwritten. With a product weight, a typed defective
         * weight also wins, because that field's watcher fills the count. A zero sum empties the
         * field, and an already empty field is left untouched.
         */
        private void updateBadQty(int qty) {
            if (badQtyEdit.isUserEnterContent()) {
                return;
            }

            if (getProductWeight() != null && badWeightEdit.isUserEnterContent()) {
                return;
            }

            if (qty == 0 && badQtyEdit.isTextEmpty()) {
                return;
            }

            if (qty == 0) {
                badQtyEdit.setTextNoListen(null);
            } else {
                final String strQty = String.valueOf(qty);
                badQtyEdit.setTextNoListen(strQty);
                // Keeps the cursor at the end while the user is in this field.
                if (badQtyEdit.hasFocus()) {
                    badQtyEdit.setSelection(strQty.length());
                }
            }
        }

        /**
         * Mirrors updateBadQty for the defective weight, formatted with the pattern "#0.####".
         */
        private void updateBadWeight(float weight) {
            if (badWeightEdit.isUserEnterContent()) {
                return;
            }

            if (getProductWeight() != null && badQtyEdit.isUserEnterContent()) {
                return;
            }

            if (weight == 0 && badWeightEdit.isTextEmpty()) {
                return;
            }

            if (weight == 0) {
                badWeightEdit.setTextNoListen(null);
            } else {
                final String strWeight = NumberFormatUtils.formatFloat(weight, "#0.####");
                badWeightEdit.setTextNoListen(strWeight);
                if (badWeightEdit.hasFocus()) {
                    badWeightEdit.setSelection(strWeight.length());
                }
            }
        }

        /**
         * Names shorter than 15 characters, or a single name, never show the person count.
         */
        void setPersons(String personIds, String personNames) {
            this.personIds = personIds;
            this.personNames = personNames;
            personNameText.setText(personNames);

            if (TextUtils.isEmpty(personNames) || personNames.length() < 15) {
                allPersonText.setText(null);
                return;
            }
            final int personCount = personNames.split(",").length;

            if (personCount <= 1) {
                allPersonText.setText(null);
                return;
            }

            // Checked now and again after the next layout pass, because the text layout may not
            // yet reflect the new names; the listener removes itself after one call.
            showPersonCount(personCount);

            // 布局完成后再判断人员文本是否被省略
            personNameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    personNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showPersonCount(personCount);
                }
            });
        }

        /**
         * Does nothing when no defect row is being edited.
         */
        void setBadReason(String id, String name) {
            if (currentBadData == null) {
                return;
            }
            currentBadData.setBadReasonId(id);
            currentBadData.setBadReason(name);

            List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
            int index = list.indexOf(currentBadData);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }

        String getBadReasonId() {
            return currentBadData == null ? null : currentBadData.getBadReasonId();
        }

        /**
         * position is the insert index (the list size when adding) or the row to remove.
         * Afterwards the row-count label, the defect area's visibility and the derived defective
         * count and weight are updated.
         */
        private void changeBadItems(boolean isAdd, int position) {
            List<ASSY_ReportBadDataEntity> badItems = badAdapter.getData();
            if (isAdd) {
                badItems.add(new ASSY_ReportBadDataEntity());
                badAdapter.notifyItemInserted(position);
            } else {
                badAdapter.getData().remove(position);
                badAdapter.notifyItemRemoved(position);
            }

            int total = badItems.size();
            final String formatString = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(formatString, total));
            if (total == 0) {
                badContainer.setVisibility(View.GONE);
            } else {
                badContainer.setVisibility(View.VISIBLE);
            }

            float[] temp = sumBadData();
            updateBadQty((int) temp[0]);
            updateBadWeight(temp[1]);
        }

        /**
         * Remembers the row, then lets the fragment open the reason popup for this block.
         */
        private void openBadReasonPicker(int position) {
            currentBadData = badAdapter.getData().get(position);
            if (badReasonListener != null) {
                badReasonListener.onBadReasonClick(this);
            }
        }

        /**
         * The count is weight times 1000 divided by the unit weight, rounded to the nearest
         * integer: weight 2.5 with unit weight 50 gives 50, and 2.51 gives 50.2, so 50. Without a
         * positive unit weight the field is left unchanged.
         */
        void calcQtyFromWeight(float weight, ExtendEditText editText) {
            if (getProductWeight() == null) {
                return;
            }

            if (getProductWeight() <= 0) {
                return;
            }
            int qty = Math.round((weight * 1000) / getProductWeight());
            editText.setTextNoListen(String.valueOf(qty));
        }

        /**
         * The weight is count times unit weight divided by 1000, rounded half up to four decimals;
         * for example, 3 pieces at 12.5 give 0.0375.
         */
        void calcWeightFromQty(int qty, ExtendEditText editText) {
            if (getProductWeight() == null) {
                return;
            }
            if (getProductWeight() <= 0) {
                return;
            }
            float weight = (qty * getProductWeight()) / 1000;
            final BigDecimal temp = new BigDecimal(weight).setScale(4, RoundingMode.HALF_UP);
            editText.setTextNoListen(NumberFormatUtils.formatDouble(temp.floatValue()));
        }

        /**
         * 切换生产记录时，重置或新填明细请调用
         */
        void resetDetail(List<ReportCustomDataEntity> customData) {
            /* 人员信息为当前用户信息 */
            setPersons(UserSession.getUserId(), UserSession.getUserName());

            /* 合格数量、不良数量 */
            qualifiedQtyEdit.setTextNoListen("");
            // Count and weight fields are cleared with setTextNoListen, the same setter the
            // converters use.
            badQtyEdit.setTextNoListen("");

            /* 合格重量、不良重量 */
            qualifiedWeightEdit.setTextNoListen("");
            badWeightEdit.setTextNoListen("");

            /* 备注 */
            noteEdit.setText("");

            /* 不良品列表 */
            badAdapter.setList(null);

            /* 自定字段清空已填值，未加载时加载 */
            if (customFields != null) {
                // Values are cleared in place, so the adapter keeps the same entity objects;
                // blocks without fields yet build them from customData.
                for (ReportCustomDataEntity e : customFields) {
                    e.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customFields.size());
            } else {
                initCustomFields(customData);
            }

            final String formatString = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(formatString, 0));
            badContainer.setVisibility(View.GONE);
        }

        /**
         * Returns the adapter's list, which holds the values the user entered.
         */
        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        /**
         * The unit weight lives on badAdapter, set at construction and by onProductWeightChanged,
         * so it follows this block's product weight field rather than the fragment's field.
         */
        public Float getProductWeight() {
            return badAdapter.getUnitWeight();
        }

        /**
         * True as soon as one defect row passes isValid.
         */
        private boolean hasValidBadData() {
            for (ASSY_ReportBadDataEntity item : badAdapter.getData()) {
                if (item.isValid()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A null list means no record has been chosen yet, so the user is asked to choose one.
         */
        private void onProcedureClick(View v) {
            if (procedures == null) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.choose_production_record_hint));
                return;
            }

            DialogUtils.showListDialog(root.getContext(), procedures,
                    this::onProcedureSelected);
        }

        /**
         * Selecting the current process again changes nothing. A different process updates the
         * chooser, drops the fragment's reason cache and clears the defect rows and defective
         * fields.
         */
        private void onProcedureSelected(int i, ASSY_ProcedureEntity selectedEntity) {
            if (!selectedEntity.getProcessId().equals(this.processId)) {
                this.processId = selectedEntity.getProcessId();
                this.processName = selectedEntity.getProcessName();
                procedureChooser.setText(selectedEntity.getProcessName());

                if (procedureListener != null) {
                    procedureListener.onProcedureChanged(this);
                }

                /* 清空已选不良品 */
                List<ASSY_ReportBadDataEntity> badItems = badAdapter.getData();
                badItems.clear();
                badAdapter.notifyDataSetChanged();

                /* 重置不良品条数及不良重量、数量 */
                badTotalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
                badQtyEdit.setText("");
                badWeightEdit.setText("");
            }
        }

        /**
         * Compares id with every other row's reason id, so id must be non-null.
         */
        boolean hasDuplicateBadReason(String id) {
            for (ASSY_ReportBadDataEntity badItem : badAdapter.getData()) {
                if (badItem == currentBadData) {
                    continue;
                }
                if (id.equals(badItem.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Shows the total only when the last displayed line of the names is ellipsized; for
         * example, five names cut short show the count 5. With no layout yet, no count is shown.
         */
        private void showPersonCount(int personCount) {
            Layout layout = personNameText.getLayout();
            if (layout != null) {
                // 最后一行有省略时显示人员总数
                int totalLine = layout.getLineCount();
                int ellipsisCount = layout.getEllipsisCount(totalLine - 1);
                if (ellipsisCount > 0) {
                    final String formatString = ResourceUtils.getString(R.string.total_person_format_label);
                    allPersonText.setText(String.format(formatString, personCount));
                    return;
                }
            }
            allPersonText.setText(null);
        }

        interface OnBadReasonClickListener {
            void onBadReasonClick(ReportDetailItem item);
        }

        interface OnProcedureChangeListener {
            void onProcedureChanged(ReportDetailItem item);
        }

        /**
         * These static accessors give the fragment the block's private process and custom-field
         * state.
         */
        static String getProcessId4(ReportDetailItem item) {
            return item.processId;
        }

        static String getProcessName4(ReportDetailItem item) {
            return item.processName;
        }

        static List getCustomFields(ReportDetailItem item) {
            return item.customFields;
        }

        static void showPersonCountOf(ReportDetailItem item, int personCount) {
            item.showPersonCount(personCount);
        }
    }

    /**
     * The over-production confirmation uses this to continue to the process check.
     */
    static void callCheckProcess(ASSY_ReportWorkWeightModeFragment fragment, String processData) {
        fragment.checkProcess6(processData);
    }

    /**
     * Called by submitClickListener on a debounced submit tap.
     */
    static void callSubmitWeightReport(ASSY_ReportWorkWeightModeFragment fragment) {
        fragment.submitWeightReport();
    }

    /**
     * Called by the delete dialog after a block with content is removed.
     */
    static void callRefreshDetailLabels(ASSY_ReportWorkWeightModeFragment fragment) {
        fragment.refreshDetailLabels();
    }

    static DebounceOnClickListener getSubmitClickListener(ASSY_ReportWorkWeightModeFragment fragment) {
        return fragment.submitClickListener;
    }

    static GroupPlaceholder getDetailRoot(ASSY_ReportWorkWeightModeFragment fragment) {
        return fragment.detailRoot;
    }

    static List getDetailItems(ASSY_ReportWorkWeightModeFragment fragment) {
        return fragment.detailItems;
    }

    static Float getProductWeight(ASSY_ReportWorkWeightModeFragment fragment) {
        return fragment.productWeight;
    }

    static String getRecordIds(ASSY_ReportWorkWeightModeFragment fragment) {
        return fragment.recordIds;
    }

    static void setProductWeight(ASSY_ReportWorkWeightModeFragment fragment, Float productWeight) {
        fragment.productWeight = productWeight;
    }

    static void setRecordIds(ASSY_ReportWorkWeightModeFragment fragment, String recordIds) {
        fragment.recordIds = recordIds;
    }

    static void callConfirmOverProductQty(ASSY_ReportWorkWeightModeFragment fragment, String processData, int startQty) {
        fragment.confirmOverProductQty(processData, startQty);
    }

    static void callShowBadReasonPopup(ASSY_ReportWorkWeightModeFragment fragment) {
        fragment.showBadReasonPopup();
    }

    static void callSetCustomData(ASSY_ReportWorkWeightModeFragment fragment, List data) {
        fragment.setCustomData(data);
    }

    static void callShowRecordInfo(ASSY_ReportWorkWeightModeFragment fragment, ASSY_MultiReportWorkEntity data) {
        fragment.showRecordInfo(data);
    }

    static void setBadReasons(ASSY_ReportWorkWeightModeFragment fragment, List data) {
        fragment.badReasons = data;
    }

    static void setProcedures(ASSY_ReportWorkWeightModeFragment fragment, List data) {
        fragment.procedures = data;
    }
}
