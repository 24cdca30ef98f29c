/*
 * Runs the assembly report-work screen for one machine: it selects production records, shows their
 * details and report history, collects one or more report-detail forms and submits them. Records
 * come from loadProductionRecords on start, or from loadMultiRecords after the chooser, header
 * removal, refresh or a detail page returns. bindRecordEntity then sets the shared recordIds,
 * singleRecord, taskNo and quantity fields. It also loads the task's procedures into every
 * ReportDetailHolder. submitReport checks each holder in turn and builds a JSON array; only for a
 * single record does it run the over-task and over-production confirmations, and then it calls
 * checkProcess. After addReportingWork2 succeeds, the extra details are dropped and the records
 * reload.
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
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportHeaderAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWorkListAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportWorkEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.BadReasonAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 装配机台报工列表
 */
public class ASSY_ReportWorkListFragment extends GF_BaseFragment {

    /**
     * Becomes true only when applyPermission finds the add-report permission; while false,
     * submitReport shows the no-permission hint and stops.
     */
    private boolean hasPermission = false;
    /**
     * Machine id read from the "macId" argument; when it is empty, no production records load on
     * start, and the record chooser still receives it as is.
     */
    private String macId;
    /**
     * 选中的生产记录只有一条
     * */
    private boolean singleRecord;

    /**
     * 选中的生产记录id,逗号分隔
     * */
    private String recordIds;

    /**
     * Task number of the bound record, set only when exactly one record is bound; it loads the
     * procedures and is sent in every detail object and in the check request.
     */
    private String taskNo;
    /**
     * Production status of the single bound record; when it is "1", the qualified-quantity watcher
     * never auto-fills the bad quantity. Clearing the selection sets it back to null.
     */
    private String productionStatus;
    /**
     * True when the single record's connect way is "3"; together with connectWayTwo it allows the
     * qualified pre-fill and decides whether the over-production dialog appears.
     */
    private boolean connectWayThree;
    private boolean connectWayTwo;
    /**
     * Production quantity of the single bound record: the target that the bad-quantity auto-fill
     * tops up to, and the limit in confirmOverProductQty.
     */
    private int productionQty = 0;
    /**
     * 工单任务数量
     * */
    private int taskQty = 0;
    /**
     * 已报合格数量与已报不良数量之和
     * */
    private int recentQty;


    /**
     * Tapping it opens the production record chooser; it is also the anchor view when the bad
     * reason popup is shown.
     */
    private RelativeLayout recordLayout;

    /**
     * Shows how many records are bound, through the same count template used elsewhere, with 0
     * when nothing is selected.
     */
    private TextView totalCountView;

    /**
     * Pull-to-refresh reloads the selected records; load-more is turned off, and the layout is
     * also the loading view for record loads and the process check.
     */
    private GSmartRefreshLayout refreshLayout;

    private Button submitButton;

    /**
     * Dim overlay shown while the bad reason popup is open and hidden again by
     * onReasonPopupDismiss.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ViewMask mask;


    /**
     * 报工明细
     * */
    private List<ReportDetailHolder> details;
    @SuppressWarnings("FieldCanBeLocal")
    private AdapterView headerList;
    /**
     * One header row per bound record; a child click on a row removes that record from the
     * selection.
     */
    private ASSY_ReportHeaderAdapter headerAdapter;
    @SuppressWarnings("FieldCanBeLocal")
    private GroupPlaceholder detailRoot;
    @SuppressWarnings("FieldCanBeLocal")
    private LinearLayout addDetailLayout;

    /**
     * Title above the report history, shown only while the history adapter has data.
     */
    private TextView recordTitle;
    @SuppressWarnings("FieldCanBeLocal")
    private AdapterView recordList;
    /**
     * Node adapter for report history; top-level entries expand and collapse, and child group
     * entries open a detail page.
     */
    private ASSY_ReportWorkListAdapter recordAdapter;
    /**
     * Created on first use in showBadReasonPopup and reused afterwards.
     */
    private PopupWindow reasonPopup;
    private BadReasonAdapter badReasonAdapter;

    /**
     * Bad reasons loaded for badReasonsProcessId; onProcedureChanged sets it to null so that the
     * next pick reloads them.
     */
    private List<DropdownItem> badReasons;
    private String badReasonsProcessId;
    /**
     * Holder the user last worked with through the person picker, the reason picker or a procedure
     * change; results from the person chooser and the reason popup are written to it.
     */
    private ReportDetailHolder currentDetail;
    /**
     * Custom field template from the server; each holder copies it once in initCustomData instead
     * of sharing the entries.
     */
    private List<ReportCustomDataEntity> customData;
    /**
     * Procedures last loaded for taskNo, kept so that details added later get the same choices.
     */
    private List<ASSY_ProcedureEntity> procedures;
    /**
     * Built with the fragment lifecycle; it reacts only to the submit button's id and starts the
     * whole validation and submit flow.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                submitReport();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.assy_fgm_report_work_list;
    }

    /**
     * 根据新增报工权限设置提交按钮是否可用
     * */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Called with false here and with true in applyPermission once the permission is granted,
        // so the button stays in its first state when functions is null or the check fails.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String addBtn = functions.getReportWork().getAdd();
        // The permission result arrives through a callback, so the button state can change after
        // the view is created.
        ButtonPermissionUtils.hasPermission(getContext(), permissionModels ->
                applyPermission(addBtn, permissionModels), addBtn);
    }

    /**
     * Only ever enables the button and sets hasPermission; a denied result leaves the initial
     * state in place.
     */
    private void applyPermission(String addBtn, List permissionModals) {
        if (ButtonPermissionUtils.hasPermissionInResult(addBtn, permissionModals)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            hasPermission = true;
        }
    }

    /**
     * Stores macId under the "macId" key, which initData reads back.
     */
    public static ASSY_ReportWorkListFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        ASSY_ReportWorkListFragment fragment = new ASSY_ReportWorkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Arguments can be absent, in which case macId stays null and loadInitialData skips the
        // record load.
        Bundle arguments = getArguments();
        if (arguments != null) {
            macId = arguments.getString("macId");
        }

        // Both adapters start with no data; bindRecordEntity or resetRecordSelection fills or
        // clears them later.
        headerAdapter = new ASSY_ReportHeaderAdapter(null);
        headerList.setAdapter(headerAdapter);
        recordAdapter = new ASSY_ReportWorkListAdapter(null);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    public void initEvent() {
        recordLayout.setOnClickListener(this::onChooseRecordClick);

        // refresh reloads the current recordIds or ends the refresh at once when nothing is
        // selected.
        refreshLayout.setOnRefreshListener(this::refresh);
        submitButton.setOnClickListener(submitClickListener);
        addDetailLayout.setOnClickListener(this::onAddDetailClick);
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onHeaderChildClick);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalCountView = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-to-refresh is used; the lists here are not paged.
        refreshLayout.setEnableLoadMore(false);
        submitButton = rootView.findViewById(R.id.btn_submit);
        mask = rootView.findViewById(R.id.view_mask);
        headerList = (AdapterView) findView(R.id.av_header);
        detailRoot = (GroupPlaceholder) findView(R.id.gp_report_detail_root);
        addDetailLayout = (LinearLayout) findView(R.id.ll_add_report_work_detail);
        recordTitle = (TextView) findView(R.id.tv_report_record_title);
        recordList = (AdapterView) findView(R.id.av_record);

        String template = getString(R.string.total_count_tiao_format);
        // Shows a record count of 0 until records are bound.
        totalCountView.setText(String.format(template, 0));

        // Creates the details list with the first holder. If customData has not arrived yet,
        // initCustomData returns early and setCustomData fills the fields later.
        addFirstDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (currentDetail != null) {
                    // The joined result is used as two strings: index 0 becomes the
                    // comma-separated person ids and index 1 the names.
                    List<UserEntity> chosenData = data.getParcelableArrayListExtra("chosenData");
                    String[] strings = StringUtils.joinTwoColumnsWithSeparators(chosenData, ",", ",",
                            UserEntity::getId, UserEntity::getName);
                    currentDetail.setPersons(strings[0], strings[1]);
                }
                break;
            case 2:
                // A null recordData clears the whole selection; a record reloads through
                // loadMultiRecords.
                ASSY_ReportTaskRecordEntity recordEntity = data.getParcelableExtra("recordData");
                resetRecordSelection(recordEntity);
                break;
            case 3:
                // On return from a detail page, the same records reload; with displayRecordData
                // false, an empty recordIds changes nothing.
                loadMultiRecords(false, recordIds);
                break;
            default:
        }
    }

    /**
     * 清空已选生产记录，或加载新选择的生产记录
     * */
    @SuppressLint("SetTextI18n")
    private void resetRecordSelection(ASSY_ReportTaskRecordEntity recordEntity) {
        // Clears every quantity field so that auto-fill and the confirmations see zero until new
        // records are bound.
        if (recordEntity == null) {
            productionStatus = null;
            recordIds = null;
            productionQty = 0;
            taskQty = 0;
            recentQty = 0;
            headerAdapter.setList(null);

            recordTitle.setVisibility(View.GONE);
            recordAdapter.setList(null);
            singleRecord = false;
            String template = getString(R.string.total_count_tiao_format);
            totalCountView.setText(String.format(template, 0));

            // setProcedures(null) also clears each holder's process, bad rows and bad input, and
            // through onProcedureChanged it nulls badReasons.
            for (ReportDetailHolder detail : details) {
                detail.setProcedures(null);
            }
        } else {
            // Loads only the chosen record id; recordIds is replaced only after that load
            // succeeds.
            loadMultiRecords(false, recordEntity.getProductionRecordId());
        }
    }

    @Override
    protected void loadInitialData() {
        super.loadInitialData();
        // Production records need a machine id; custom data loads either way.
        if (!TextUtils.isEmpty(macId)) {
            loadProductionRecords();
        }
        loadCustomData();
    }

    private void loadCustomData() {
        // An error code below 1 leaves customData and the holders untouched.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int errorCode, @Nullable List<ReportCustomDataEntity> data) {
                        super.dispose(errorCode, data);
                        if (errorCode < 1) {
                            return;
                        }

                        setCustomData(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Keeps the list even when it is empty or null, and fills the holders only when both the data
     * and details are non-empty; holders that already have custom fields ignore it.
     */
    private void setCustomData(@Nullable List<ReportCustomDataEntity> data) {
        customData = data;

        //无有效自定义数据，直接退出
        if (CollectionUtils.isEmpty(customData)) {
            return;
        }
        if (CollectionUtils.isEmpty(details)) {
            return;
        }

        for (int i = 0; i < details.size(); i++) {
            ReportDetailHolder holder = details.get(i);
            holder.initCustomData(customData);
        }
    }

    /**
     * Package-level entry point used by CheckProcessConfirmListener after the process check is
     * confirmed.
     */
    void submitNewReporting(String records) {
        addReportingWork2(records);
    }

    /**
     * Needs details to hold at least one holder, because the first it.next() skips the first
     * detail, which is kept and reset instead of removed.
     */
    private void removeExtraDetails() {
        Iterator<ReportDetailHolder> it = details.iterator();
        it.next();
        while (it.hasNext()) {
            ReportDetailHolder holder = it.next();
            detailRoot.removeView(holder.root);
            it.remove();
        }
        ReportDetailHolder firstHolder = details.get(0);
        // Passing customData lets a first holder that never received custom fields get them now.
        firstHolder.reset(customData);
        refreshDetailTitles();
    }

    /*
     * 提交报工
     * */
    private void addReportingWork2(String records) {
        // Sends the current recordIds together with the JSON array of details built by
        // submitReport.
        Api.getAssembleApi().addReportingWork(recordIds, records, "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<Object> data) {
                        super.dispose(errorCode, data);

                        if (errorCode < 1) {
                            return;
                        }

                        // Only a non-null response clears the form; the reload passes
                        // displayRecordData true, so an empty recordIds clears the bound view.
                        if (data != null) {
                            ToastUtils.showNormalToast(getString(R.string.add_success_text));
                            removeExtraDetails();
                            loadMultiRecords(true, recordIds);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void refreshDetailTitles() {
        // The delete control shows only when there are two or more details. For example, after
        // deleting the second of three details, the rest are renumbered 1 and 2.
        int deleteViewVisibility = details.size() > 1 ? View.VISIBLE : View.GONE;
        String template = getString(R.string.report_work_detail_format);
        for (int i = 0; i < details.size(); i++) {
            ReportDetailHolder holder = details.get(i);
            holder.titleView.setText(String.format(template, i + 1));
            holder.deleteView.setVisibility(deleteViewVisibility);
        }
    }

    /**
     * Gives other classes in the package the same listener instance that checkProcess disables.
     */
    DebounceOnClickListener getSubmitClickListener() {
        return submitClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showBadReasonPopup() {
        // The popup is built once with the reasons of that moment; each later show refreshes its
        // data through updateAll.
        if (reasonPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            reasonPopup = new PopupWindow(ScreenUtils2.scaleValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);
            RecyclerView reasonList = view.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasons);
            reasonList.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonClick);
            reasonPopup.setContentView(view);
            reasonPopup.setFocusable(true);
            // A focusable popup with a background drawable closes on an outside touch, which then
            // runs onReasonPopupDismiss.
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onReasonPopupDismiss);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        mask.setVisibility(View.VISIBLE);
        // More than 18 reasons caps the height at a fixed scaled value; otherwise the popup wraps
        // its content.
        if (badReasons != null && badReasons.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scaleValue(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Marks the reason already chosen for the bad row being edited, or nothing when no holder
        // is current.
        badReasonAdapter.setSelectedId(currentDetail != null ? currentDetail.getSelectedBadReasonId() : null);
        badReasonAdapter.updateAll(badReasons);
        reasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * A duplicate reason within the same holder shows a hint and keeps the popup open; otherwise
     * the reason is written to the holder's selected bad row and the popup closes.
     */
    private void onBadReasonClick(View view, int position) {
        DropdownItem item = badReasonAdapter.getData().get(position);
        if (currentDetail != null) {
            if (currentDetail.hasDuplicateReason(item.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentDetail.setBadReason(item.getId(), item.getName());
                reasonPopup.dismiss();
            }
        } else {
            reasonPopup.dismiss();
        }
    }

    private void onReasonPopupDismiss() {
        mask.setVisibility(View.GONE);
    }

    /**
     * Wires one holder to the fragment. Its title always reads 1 here, and refreshDetailTitles
     * renumbers it after it is added.
     */
    private ReportDetailHolder createDetail(GroupPlaceholder placeholder) {
        ReportDetailHolder holder = new ReportDetailHolder(placeholder);
        holder.initCustomData(customData);
        String template = getString(R.string.report_work_detail_format);
        holder.titleView.setText(String.format(template, 1));
        holder.deleteView.setOnClickListener(view -> onDeleteDetailClick(holder, view));
        holder.qualifiedInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Auto-fill runs only with exactly one bound record whose status is not "1" and a
                // non-empty recordIds.
                if (!singleRecord || "1".equals(productionStatus) || TextUtils.isEmpty(recordIds)) {
                    return;
                }

                String text = s.toString().trim();
                // Skipped when the user typed a bad quantity, or when the qualified field is
                // empty.
                if (holder.badInput.isUserEnterContent() || text.length() == 0) {
                    return;
                }

                // 未手动输入不良数量时，按生产数量自动填入剩余数量
                int total = NumberFormatUtils.parseInt(text) + recentQty;
                // total adds this holder's qualified input, recentQty, and qualified plus bad of
                // every other holder. For example, with productionQty 100, recentQty 30 and
                // another holder at 15+5, typing 40 gives 90 and the bad input becomes 10; typing
                // 60 gives 110 and the bad input is cleared.
                for (ReportDetailHolder detail : details) {
                    if (detail != holder) {
                        total += detail.getQualifiedQty();
                    }
                }
                if (total < productionQty) {
                    holder.badInput.setText(String.valueOf(productionQty - total));
                    // Flags the bad value as auto-filled so that setBadQtyAuto does not overwrite
                    // it with the bad-row sum.
                    holder.countAutoFilled = true;
                } else {
                    holder.badInput.setText(null);
                    holder.countAutoFilled = false;
                }
            }
        });
        // Reason picks and procedure changes inside the holder are routed back to the fragment
        // through these two listeners.
        holder.setReasonListener(this::showBadReasonChooser);
        holder.setProcedureListener(this::onProcedureChanged);
        holder.personLayout.setOnClickListener(view -> onChoosePersonClick(holder, view));
        // Every new detail starts with the logged-in user as its production person.
        holder.setPersons(UserSession.getUserId(), UserSession.getUserName());
        return holder;
    }

    @SuppressLint("InflateParams")
    private void addFirstDetail() {
        // Wraps the layout already in detailRoot instead of inflating one, and starts a fresh
        // details list.
        ReportDetailHolder holder = createDetail((GroupPlaceholder) detailRoot.getChildAt(0));
        details = new ArrayList<>();
        details.add(holder);
    }

    /**
     * True when any custom entry of type "1" or "2" has a non-empty value; such a detail passes
     * validation even with zero quantities.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        for (ReportCustomDataEntity entity : list) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType()))
                    && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }
        return false;
    }

    private void onChooseRecordClick(View view) {
        // Opens the chooser in single-choice mode; the result returns under request code 2.
        Intent intent = new Intent(context, ASSY_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", false);
        launchForResult(intent, 2);
    }

    private void onAddDetailClick(View view) {
        // Inflated without attaching so the holder can be set up first. The already-loaded
        // procedures are applied, which pre-selects the procedure when the task has only one.
        GroupPlaceholder placeholder = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.assy_footer_add_new_report_work_item, detailRoot, false);
        ReportDetailHolder holder = createDetail(placeholder);
        holder.setProcedures(procedures);
        detailRoot.addView(placeholder);
        details.add(holder);
        refreshDetailTitles();
    }

    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Top-level history entries only toggle expansion; any other node is taken as a
        // GroupEntity.
        BaseNode node = recordAdapter.getData().get(position);
        if (node instanceof ASSY_MultiReportRecordOfProduceEntity) {
            if (((ASSY_MultiReportRecordOfProduceEntity) node).isExpanded()) {
                recordAdapter.collapse(position);
            } else {
                recordAdapter.expand(position);
            }
            return;
        }

        ASSY_MultiReportRecordOfProduceEntity.GroupEntity group = (ASSY_MultiReportRecordOfProduceEntity.GroupEntity) node;
        String recordId = group.getRecordId();
        String entryMode = group.getEntryMode();
        Intent intent;
        // Entry mode "1" opens ASSY_ReportWorkDetailsForWeightActivity, "2" opens
        // ASSY_ReportWorkDetailsForBoxActivity, and any other value, null included, opens
        // ASSY_ReportWorkDetailsActivity; all of them return under request code 3.
        if ("1".equals(entryMode)) {
            intent = new Intent(context, ASSY_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
        } else if ("2".equals(entryMode)) {
            intent = new Intent(context, ASSY_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(context, ASSY_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }
        launchForResult(intent, 3);
    }

    private void onHeaderChildClick(BaseQuickAdapter adapter, View view, int position) {
        // With no selection there is nothing to remove.
        if (TextUtils.isEmpty(recordIds)) {
            return;
        }

        String productionRecordId = headerAdapter.getData().get(position)
                .getProductionRecordId();
        // When the tapped id is the whole recordIds, that is the only record, and the selection is
        // cleared; otherwise the remaining ids reload with displayRecordData true.
        if (recordIds.equals(productionRecordId)) {
            resetRecordSelection(null);
        } else {
            loadMultiRecords(true, StringUtils.removeId(recordIds, productionRecordId));
        }
    }

    private void onChoosePersonClick(ReportDetailHolder holder, View view) {
        // The holder is remembered so that the chooser's result under request code 1 updates the
        // right detail.
        currentDetail = holder;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        // The current ids and names are passed so the chooser opens with them already chosen.
        intent.putExtra("chosenDataIds", currentDetail.personIds);
        intent.putExtra("chosenDataNames", currentDetail.personNames);
        intent.putExtra("businessType", UserSession.getBusinessKey());
        launchForResult(intent, 1);
    }

    private void onDeleteDetailClick(ReportDetailHolder holder, View view) {
        // A detail with no quantities, note or valid bad rows is removed without asking; otherwise
        // a dialog names it by its title and only the right button deletes it.
        if (holder.isEmpty()) {
            detailRoot.removeView(holder.root);
            details.remove(holder);
            refreshDetailTitles();
            return;
        }

        showMessageDialog(String.format(getString(R.string.confirm_delete_report_detail_hint),
                holder.titleView.getText().toString()), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                detailRoot.removeView(holder.root);
                details.remove(holder);
                refreshDetailTitles();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void showBadReasonChooser(ReportDetailHolder holder) {
        // Recorded before any check so that the popup and the reason result apply to this holder.
        currentDetail = holder;
        // A procedure is needed first, because bad reasons are loaded per process.
        if (TextUtils.isEmpty(holder.processId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
        } else if (badReasons == null || !holder.processId.equals(badReasonsProcessId)) {
            loadBadReasons(holder.processId);
        } else {
            showBadReasonPopup();
        }
    }

    private void onProcedureChanged(ReportDetailHolder holder) {
        currentDetail = holder;
        // Forcing a reload on the next pick keeps reasons from one process from being offered for
        // another.
        badReasons = null;
    }

    /**
     * Errors in the bad section scroll the holder's bad list to the failing row; all others scroll
     * the holder's own list to the position, which is 0 for a missing person.
     */
    private void scrollToError(ReportDetailHolder holder, View view, int position) {
        view.requestFocus();
        if (view == holder.badLayout) {
            holder.badList.scrollToPosition(position);
        } else {
            holder.root.scrollToPosition(position);
        }
    }

    private void checkProcess(String records) {
        // Stops further submit taps while the check is running; the observer receives the records
        // so that a later confirmation can submit them.
        submitClickListener.setEnabled(false);
        Api.getAssembleApi().checkProcess(recordIds, records, "0", taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportWorkListCheckProcessObserver(this, this,
                        getString(R.string.response_error), records).setLoadingView(refreshLayout));
    }

    private void submitReport() {
        // Stops with the hint when the add-report permission has not been granted.
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) {
            return;
        }

        if (TextUtils.isEmpty(recordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        JSONArray array = new JSONArray();
        ReportDetailHolder errorHolder = null;
        View errorView = null;
        int errorPosition = 0;
        int totalQty = 0;
        // Each holder is checked for a person, then non-zero quantities or a custom value, then
        // valid bad rows, then a bad-row sum within the typed bad count; the first failure stops
        // the loop and nothing is sent.
        for (ReportDetailHolder holder : details) {
            if (TextUtils.isEmpty(holder.personIds)) {
                errorHolder = holder;
                errorView = holder.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }

            int hege = NumberFormatUtils.parseInt(holder.qualifiedInput.getText().toString().trim());
            int bad = NumberFormatUtils.parseInt(holder.badInput.getText().toString().trim());
            int badSum = holder.getBadCountSum();
            // For example, a detail with empty inputs, no bad rows and no type "1" or "2" custom
            // value fails here, and its qualified input receives focus.
            if (!hasCustomValue(holder.customDataList) && hege == 0 && bad == 0 && badSum == 0) {
                errorHolder = holder;
                errorView = holder.qualifiedInput;
                errorPosition = holder.root.indexOfChild((View) errorView.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            int invalidIndex = holder.findInvalidBadIndex();
            if (invalidIndex != -1) {
                errorHolder = holder;
                errorView = holder.badLayout;
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                errorPosition = invalidIndex;
                break;
            }

            // An empty bad input sends the bad-row sum. For example, rows of 2 and 3 send 5, while
            // the same rows with a typed bad count of 4 fail because 5 > 4.
            if (holder.badInput.isTextEmpty()) {
                bad = badSum;
            } else if (badSum > bad) {
                errorHolder = holder;
                errorView = holder.badInput;
                errorPosition = holder.root.indexOfChild((View) errorView.getParent());
                ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint),
                        holder.titleView.getText().toString()));
                break;
            }

            List<ReportCustomDataEntity> list = holder.getCustomData();
            // getQualifiedQty adds only the typed qualified and bad inputs, so a bad count taken
            // from the rows above is not part of totalQty.
            totalQty += holder.getQualifiedQty();
            String note = holder.noteInput.getText().toString().trim();
            JSONObject object = new JSONObject();
            try {
                object.put("personId", holder.personIds);
                object.put("processId", holder.processId);
                object.put("taskNo", taskNo);
                object.put("processName", holder.processName);
                object.put("qtyEligible", hege);
                object.put("qtyDefectiveProducts", bad);
                if (!CollectionUtils.isEmpty(list)) {
                    for (ReportCustomDataEntity entity : list) {
                        JSONObject customObject = new JSONObject();
                        JSONArray values = new JSONArray();
                        if (entity.getValues() != null) {
                            for (ReportCustomDataEntity.Values value : entity.getValues()) {
                                values.put(new JSONObject().put("value", value.getValue()));
                            }
                        }
                        customObject.put("key", entity.getKey()).put("name", entity.getName())
                                .put("value", entity.getValue()).put("enabled", entity.getEnabled())
                                .put("sortCode", entity.getSortCode()).put("type", entity.getType())
                                .put("values", values);
                        // Each custom entry is stored under its own key on the detail object, with
                        // its option values as an array of {value} objects.
                        object.put(entity.getKey(), customObject);
                    }
                }
                object.put("note", note);
                JSONArray badData = new JSONArray();
                for (ASSY_ReportBadDataEntity entity : holder.badAdapter.getData()) {
                    JSONObject badObject = new JSONObject();
                    badObject.put("badReasonId", entity.getBadReasonId());
                    // A bad row with a null count is sent with only its reason id.
                    if (entity.getCount() != null) {
                        badObject.put("count", String.valueOf(entity.getCount()));
                    }
                    badData.put(badObject);
                }
                // badData is added only when the holder has bad rows.
                if (badData.length() > 0) {
                    object.put("badData", badData);
                }
                array.put(object);
            } catch (JSONException e) {
                // If building fails, the exception is logged and that detail's object is not added
                // to the array.
                LogUtils.logExceptionDefault(e);
            }
        }

        if (errorHolder != null) {
            scrollToError(errorHolder, errorView, errorPosition);
            return;
        }

        // qty is the new reported amount plus what was already reported. With several records, the
        // confirmations are skipped and the process check runs directly.
        int qty = totalQty + recentQty;
        if (singleRecord) {
            confirmOverTaskQty(array.toString(), qty);
        } else {
            checkProcess(array.toString());
        }
    }

    private void bindRecordEntity(ASSY_MultiReportWorkEntity entity) {
        List<ASSY_MultiJobDetailsProductionInfoEntity> recordList = entity.getRecord();
        String template = getString(R.string.total_count_tiao_format);
        // Shows the number of bound records, or 0 when the record list is null.
        totalCountView.setText(String.format(template, recordList == null ? 0 : recordList.size()));
        headerAdapter.setList(recordList);
        headerList.scrollToPosition(0);
        // With several records only singleRecord is cleared; the quantity fields keep their old
        // values but are read only on single-record paths.
        if (recordList != null && recordList.size() == 1) {
            singleRecord = true;
            ASSY_MultiJobDetailsProductionInfoEntity info = recordList.get(0);
            productionStatus = info.getProductionStatus();

            productionQty = info.getProductionQty();
            taskQty = info.getTaskQty();
            // For example, 40 qualified and 5 defective already reported gives recentQty 45.
            recentQty = info.getRecentQualifiedQty() + info.getQtyReportedDefeItems();
            connectWayThree = "3".equals(info.getConnectWay());
            connectWayTwo = "2".equals(info.getConnectWay());
            // The pre-fill needs connect way "2" or "3", production status "2", isReported "0" and
            // isOneTour "1".
            if ((connectWayThree || connectWayTwo)
                    && "2".equals(info.getProductionStatus())
                    && "0".equals(info.getIsReported())
                    && "1".equals(info.getIsOneTour())) {
                // 合格数量预填为任务数量减去已录入的不良数量
                ReportDetailHolder holder = details.get(0);
                int defectiveNumEntry = info.getDefectiveNumEntry();
                // For example, taskQty 100 and defectiveNumEntry 8 pre-fill 92, while 120 and 8
                // pre-fill 0 because of the Math.max floor. Setting the text runs the qualified
                // watcher, which may auto-fill the bad input.
                int hege = taskQty - defectiveNumEntry;
                int enterQty = Math.max(hege, 0);
                holder.qualifiedInput.setText(String.valueOf(enterQty));
                holder.qualifiedInput.setSelection(holder.qualifiedInput.getText().length());
            }
            taskNo = info.getTaskNumber();
            // The procedures loaded for this task reset every holder's procedure and bad rows when
            // they arrive.
            loadProcedures(taskNo);
        } else {
            singleRecord = false;
        }

        List<ASSY_MultiReportRecordOfProduceEntity> history = entity.getReportRecordList();
        List<ASSY_MultiReportRecordOfProduceEntity> node = null;
        // History entries are marked expanded before display; an empty or null history leaves the
        // adapter empty and the title hidden.
        if (history != null && history.size() > 0) {
            node = new ArrayList<>();
            for (int i = 0; i < history.size(); i++) {
                ASSY_MultiReportRecordOfProduceEntity single = history.get(i);
                single.setExpanded(true);
                node.add(single);
            }
        }
        recordAdapter.setList(node);
        if (recordAdapter.getData().size() == 0) {
            recordTitle.setVisibility(View.GONE);
        } else {
            recordTitle.setVisibility(View.VISIBLE);
        }
    }

    private void confirmOverTaskQty(String records, int qty) {
        // For example, taskQty 100 and qty 120 show the over-task message with 100 and 20, and the
        // right button continues to the production check; without going over, the check continues
        // directly.
        if (qty > taskQty) {
            String msg = String.format(getString(R.string.report_work_number_over_hint),
                    taskQty, qty - taskQty);
            SimpleTwoBtnClickListener listener = new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    confirmOverProductQty(records, qty);
                }
            };
            showMessageDialog(msg, listener);
        } else {
            confirmOverProductQty(records, qty);
        }
    }

    private void confirmOverProductQty(String records, int qty) {
        // qty - recentQty is the newly reported amount. For example, productionQty 50, recentQty
        // 30 and qty 90 give 60 > 50. The dialog appears only when the connect way is not "3" and
        // either is not "2" or UserSession.isAssembly() holds; every other path calls checkProcess
        // directly.
        if ((qty - recentQty) > productionQty) {
            if (!connectWayThree) {
                if (!connectWayTwo || UserSession.isAssembly()) {
                    String msg = getString(R.string.report_work_number_over_product_hint);
                    SimpleTwoBtnClickListener listener = new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            checkProcess(records);
                        }
                    };
                    showMessageDialog(msg, listener);
                } else {
                    checkProcess(records);
                }
            } else {
                checkProcess(records);
            }
        } else {
            checkProcess(records);
        }
    }

    /*
     * 加载选中生产记录的详情与报工记录
     * */
    private void loadMultiRecords(boolean displayRecordData, String rIds) {
        // For empty ids, displayRecordData decides whether the selection and the bound view are
        // cleared or left alone.
        if (TextUtils.isEmpty(rIds)) {
            if (displayRecordData) {
                recordIds = null;
                bindRecordEntity(new ASSY_MultiReportWorkEntity());
            }
            return;
        }

        // The ids are captured so that recordIds is set to the ids this request was made for, and
        // only after success.
        final String records = rIds;

        // The detail and history requests are combined into one response and handled together.
        Observable.zip(Api.getAssembleApi().getMultiJobDetailsProductionInfo(rIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(rIds), ASSY_ReportWorkListFragment::zipRecordResponses)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<ASSY_MultiReportWorkEntity> data) {
                        if (errorCode < 1 || data == null || data.getData() == null) {
                            return;
                        }

                        setRecordIds(records);
                        bindRecordEntity(data.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @SuppressWarnings("unchecked")
    private static Response<ASSY_MultiReportWorkEntity> zipRecordResponses(Response<List<ASSY_MultiJobDetailsProductionInfoEntity>> recordList, Response<List<ASSY_MultiReportRecordOfProduceEntity>> history) throws Throwable {
        Response<ASSY_MultiReportWorkEntity> response = new Response<>();
        if ("1".equals(recordList.getCode()) || "1".equals(history.getCode())) {
            response.setCode("1");
            ASSY_MultiReportWorkEntity entity = new ASSY_MultiReportWorkEntity();
            entity.setRecord(recordList.getData());
            entity.setReportRecordList(history.getData());
            response.setData(entity);
        } else {
            response.setCode(recordList.getCode());
            response.setMsg(recordList.getMsg());
        }
        return response;
    }

    private void loadProcedures(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable List<ASSY_ProcedureEntity> data) {
                        // A failed or null result leaves procedures and the holders untouched.
                        if (errorCode < 1 || data == null) {
                            return;
                        }

                        // The list is kept for details added later and is also pushed to every
                        // existing holder.
                        setProcedures(data);
                        for (ReportDetailHolder detail : details) {
                            detail.setProcedures(data);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void setBadReasons(@Nullable List<DropdownItem> data) {
        badReasons = data;
    }

    private void setProcedures(List<ASSY_ProcedureEntity> procedures) {
        this.procedures = procedures;
    }

    private void loadBadReasons(String processId) {
        // Results are cached under the type "11" and process id key and expire after 1000 * 60 * 5
        // ms, that is five minutes. On failure or an empty list, the popup still opens with no
        // reasons, and badReasonsProcessId changes only on success.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11", processId))
                .generateCacheKey("getNormalDropdownOption", "11", processId)
                .requestStrategy(3)
                .expires(1000 * 60 * 5)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<DropdownItem>> data) {
                        super.dispose(errorCode, data);
                        if (errorCode < 1) {
                            setBadReasons(null);
                            showBadReasonPopup();
                            return;
                        }

                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            setBadReasons(null);
                            showBadReasonPopup();
                            return;
                        }

                        setBadReasons(data.getData());
                        badReasonsProcessId = processId;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadProductionRecords() {
        // Fetches the machine's records and then, in fetchRecordDetails, loads details and history
        // for those with status "1".
        Api.getAssembleApi().getReportProductionRecords(macId, "0", null, null, String.valueOf(1), "0")
                .flatMap(this::fetchRecordDetails)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<ASSY_MultiReportWorkEntity> data) {
                        super.dispose(errorCode, data);
                        if (errorCode < 1 || data == null) {
                            return;
                        }

                        // A response without data means no record with status "1" was found, or
                        // the record request returned none, so a no-task hint appears.
                        if (data.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }

                        bindRecordEntity(data.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressWarnings({"unchecked"})
    private Observable fetchRecordDetails(Response<List<ASSY_ReportTaskRecordEntity>> response) throws Throwable {
        // An empty record list passes its code and message on without data.
        if (response.getData() == null || response.getData().size() == 0) {
            Response<ASSY_MultiReportWorkEntity> cast = new Response<>();
            cast.setCode(response.getCode());
            cast.setMsg(response.getMsg());
            return Observable.just(cast);
        }

        String recordIds = null;
        StringBuilder builder = null;
        // Joins the ids of status "1" records with commas. For example, r1 with status 1, r2 with
        // status 0 and r3 with status 1 give "r1,r3".
        for (ASSY_ReportTaskRecordEntity entity : response.getData()) {
            if ("1".equals(entity.getProductionStatus())) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(entity.getProductionRecordId());
                } else {
                    builder.append(",");
                    builder.append(entity.getProductionRecordId());
                }
            }
        }

        if (builder != null) {
            recordIds = builder.toString();
        }
        if (TextUtils.isEmpty(recordIds)) {
            Response<ASSY_MultiReportWorkEntity> cast = new Response<>();
            cast.setCode(response.getCode());
            cast.setMsg(response.getMsg());
            return Observable.just(cast);
        }

        final String finalRecordIds = recordIds;
        return Observable.zip(Api.getAssembleApi().getMultiJobDetailsProductionInfo(recordIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(recordIds),
                (recordList, history) -> zipRecordResponsesWithIds(finalRecordIds, recordList, history));
    }

    @SuppressWarnings("unchecked")
    private Response zipRecordResponsesWithIds(String recordList, Response<List<ASSY_MultiJobDetailsProductionInfoEntity>> recordList2, Response<List<ASSY_MultiReportRecordOfProduceEntity>> history) throws Throwable {
        Response<ASSY_MultiReportWorkEntity> response = new Response<>();
        if ("1".equals(recordList2.getCode()) || "1".equals(history.getCode())) {
            response.setCode("1");
            setRecordIds(recordList);
            ASSY_MultiReportWorkEntity entity = new ASSY_MultiReportWorkEntity();
            entity.setRecord(recordList2.getData());
            entity.setReportRecordList(history.getData());
            response.setData(entity);
        } else {
            response.setCode(recordList2.getCode());
            response.setMsg(recordList2.getMsg());
        }
        return response;
    }

    private void setRecordIds(String s) {
        recordIds = s;
    }

    private void refresh(RefreshLayout refreshLayout2) {
        // With nothing selected, the refresh ends at once; otherwise the selected records reload.
        if (TextUtils.isEmpty(recordIds)) {
            refreshLayout.finishRefresh(0);
        } else {
            loadMultiRecords(false, recordIds);
        }
    }

    /**
     * View holder and state for one report-detail form: person, procedure, qualified and bad
     * quantities, bad reason rows with counts, custom fields and a note. The fragment receives
     * reason picks and procedure changes through the two nested listener interfaces.
     */
    public static class ReportDetailHolder {

        GroupPlaceholder root;
        TextView titleView;
        TextView deleteView;
        RelativeLayout personLayout;
        TextView personView;
        ExtendEditText qualifiedInput;
        ExtendEditText badInput;
        ExtendEditText noteInput;
        LinearLayout badLayout;
        TextView totalView;
        LinearLayout addLayout;
        AdapterView badList;
        TextView allPersonView;
        AdapterView customList;
        ReportWorkCustomItemAdapter customAdapter;
        ASSY_ReportBadAdapter badAdapter;
        /**
         * Comma-separated ids paired with personNames; an empty value fails submit validation.
         */
        String personIds;
        String personNames;
        BadReasonPickListener reasonListener;
        ProcedureChangeListener procedureListener;
        /**
         * Bad row whose reason is being picked; setBadReason writes into it and hasDuplicateReason
         * skips it.
         */
        private ASSY_ReportBadDataEntity selectedBadData;
        private List<ReportCustomDataEntity> customDataList;
        /**
         * Chosen process id, set automatically when a task has exactly one procedure or through
         * the list dialog; bad reasons are loaded per process.
         */
        private String processId;
        private String processName;
        private final GExtendChooseItemView procedureView;
        private List<ASSY_ProcedureEntity> procedureList;
        /**
         * True while the bad input holds a value computed by the fragment's qualified watcher;
         * clearing the bad input resets it.
         */
        boolean countAutoFilled;

        ReportDetailHolder(GroupPlaceholder root) {
            this.root = root;
            titleView = root.findViewById(R.id.tv_report_detail_label);
            deleteView = root.findViewById(R.id.tv_delete_report);
            personLayout = root.findViewById(R.id.rl_production_person);
            personView = root.findViewById(R.id.tv_production_person);
            qualifiedInput = root.findViewById(R.id.et_hege_qty);
            badInput = root.findViewById(R.id.et_bad_qty);
            noteInput = root.findViewById(R.id.et_note);
            badLayout = root.findViewById(R.id.ll_bad);
            totalView = root.findViewById(R.id.tv_total);
            addLayout = root.findViewById(R.id.ll_add);
            badList = root.findViewById(R.id.rv_bad);
            allPersonView = root.findViewById(R.id.tv_all_person);
            // The bad section stays hidden until the first bad row is added.
            badLayout.setVisibility(View.GONE);
            customList = root.findViewById(R.id.rv_custom);

            procedureView = root.findViewById(R.id.civ_procedure);
            procedureView.setEditMode(true, false, false);

            String template = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(template, 0));

            badAdapter = new ASSY_ReportBadAdapter(badList, true,
                    1, null);
            badList.setAdapter(badAdapter);
            customAdapter = new ReportWorkCustomItemAdapter(customList, null);
            customList.setAdapter(customAdapter);
            bindListeners();
        }

        void setReasonListener(BadReasonPickListener listener) {
            reasonListener = listener;
        }

        void setProcedureListener(ProcedureChangeListener listener) {
            procedureListener = listener;
        }

        /**
         * 人员名称显示不全时，在后面显示（共n人）
         * */
        void setPersons(String ids, String names) {
            personIds = ids;
            personNames = names;
            personView.setText(names);

            // Only names of 15 or more characters are checked for truncation.
            if (!TextUtils.isEmpty(names) && names.length() >= 15) {
                // 参与生产人员只有一个的时候不显示（共n人）
                final int count = names.split(",").length;
                if (count <= 1) {
                    allPersonView.setText(null);
                } else {
                    // The first check uses the current layout, which may be stale; the global
                    // layout listener checks once more after layout and then removes itself.
                    showPersonCount(count);
                    final ViewTreeObserver observer = personView.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            personView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showPersonCount(count);
                        }
                    });
                }
            } else {
                allPersonView.setText(null);
            }
        }

        private void showPersonCount(int count) {
            // With no layout yet, the count is cleared; an ellipsis on the last line means the
            // names did not fit.
            final Layout layout = personView.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {//末行有省略，说明显示不全
                    String template = ResourceUtils.getString(R.string.total_person_format_label);
                    allPersonView.setText(String.format(template, count));
                    return;
                }
            }
            allPersonView.setText(null);
        }

        void setBadReason(String bid, String bname) {
            // Does nothing unless a row was picked; the row's position is looked up so that only
            // that item is redrawn.
            if (selectedBadData != null) {
                selectedBadData.setBadReasonId(bid);
                selectedBadData.setBadReason(bname);
                int position = badAdapter.getData().indexOf(selectedBadData);
                if (position > -1) {
                    badAdapter.notifyItemChanged(position);
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        void setProcedures(List<ASSY_ProcedureEntity> procedures) {
            procedureList = procedures;
            procedureView.setEditMode(true, false, procedureList != null);
            if (procedures != null && procedures.size() == 1) {
                procedureView.setText(procedures.get(0).getProcessName());
                processId = procedures.get(0).getProcessId();
                processName = procedures.get(0).getProcessName();
            } else {
                procedureView.setText("");
                processId = null;
                processName = null;
            }

            if (procedureListener != null) {
                procedureListener.onProcedureChanged(this);
            }

            badAdapter.getData().clear();
            badAdapter.notifyDataSetChanged();
            String template = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(template, 0));
            badInput.setText("");
        }

        String getSelectedBadReasonId() {
            return selectedBadData == null ? null : selectedBadData.getBadReasonId();
        }

        @SuppressLint("NotifyDataSetChanged")
        private void bindListeners() {
            addLayout.setOnClickListener(this::onAddBadClick);
            badAdapter.setOnItemChildClickListener(this::onBadChildClick);
            badAdapter.setListener(this::onBadChanged);

            badInput.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Emptying the bad input lets setBadQtyAuto fill it from the bad rows again.
                    if (TextUtils.isEmpty(s.toString())) {
                        countAutoFilled = false;
                    }
                }
            });

            procedureView.setOnClickListener(this::showProcedureDialog);
        }

        @SuppressLint("SetTextI18n")
        private void onProcedureSelected(int position, ASSY_ProcedureEntity entity) {
            if (!entity.getProcessId().equals(processId)) {
                processId = entity.getProcessId();
                processName = entity.getProcessName();
                procedureView.setText(entity.getProcessName());
                if (procedureListener != null) {
                    procedureListener.onProcedureChanged(this);
                }

                badAdapter.getData().clear();
                badAdapter.notifyDataSetChanged();
                String template = ResourceUtils.getString(R.string.total_count_tiao_format);
                totalView.setText(String.format(template, 0));
                badInput.setText("");
            }
        }

        private void showProcedureDialog(View view) {
            // Procedures exist only after a record is bound, so the hint asks the user to choose a
            // production record.
            if (procedureList == null) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.choose_production_record_hint));
                return;
            }

            DialogUtils.showListDialog(root.getContext(), procedureList, this::onProcedureSelected);
        }

        private void onAddBadClick(View view) {
            // The current size is the index the new row will take.
            addOrRemoveBad(true, badAdapter.getData().size());
        }

        private void onBadChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            if (id == R.id.iv_delete) {
                addOrRemoveBad(false, position);
            } else if (id == R.id.ll_reason) {
                pickBadReason(position);
            } else if (id == R.id.iv_sub) {
                changeBadCount(false, position);
            } else if (id == R.id.iv_add) {
                changeBadCount(true, position);
            } else if (id == R.id.iv_restore) {
                // Restore puts the row back to a count of 1 with no reason.
                ASSY_ReportBadDataEntity bad = badAdapter.getData().get(position);
                bad.setCount(1);
                bad.setBadReason(null);
                bad.setBadReasonId(null);
                badAdapter.notifyItemChanged(position);
                setBadQtyAuto(getBadCountSum());
            }
        }

        @SuppressLint("SetTextI18n")
        private void addOrRemoveBad(boolean isAdd, int position) {
            List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
            if (isAdd) {
                ASSY_ReportBadDataEntity entity = new ASSY_ReportBadDataEntity();
                entity.setCount(1);
                data.add(entity);
                badAdapter.notifyItemInserted(position);
            } else {
                badAdapter.getData().remove(position);
                badAdapter.notifyItemRemoved(position);
            }

            int count = data.size();
            String template = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(template, count));
            if (count == 0) {
                badLayout.setVisibility(View.GONE);
            } else {
                badLayout.setVisibility(View.VISIBLE);
            }

            setBadQtyAuto(getBadCountSum());
        }

        private void changeBadCount(boolean isAdd, int position) {
            ASSY_ReportBadDataEntity bed = badAdapter.getData().get(position);
            if (isAdd) {
                // Counts never drop below 1; for example, a row at 1 stays at 1 when decreased.
                bed.setCount(bed.getCountNonNull() + 1);
            } else {
                int num = bed.getCountNonNull() - 1;
                if (num < 1) {
                    num = 1;
                }
                bed.setCount(num);
            }

            badAdapter.notifyItemChanged(position);
            setBadQtyAuto(getBadCountSum());
        }

        private void pickBadReason(int position) {
            ASSY_ReportBadDataEntity bad = badAdapter.getData().get(position);
            selectedBadData = bad;

            if (reasonListener != null) {
                reasonListener.onReasonPick(this);
            }
        }

        private void onBadChanged(ASSY_ReportBadDataEntity bad) {
            setBadQtyAuto(getBadCountSum());
        }

        private void setBadQtyAuto(int newCount) {
            // Leaves the bad input alone when the user typed it or the fragment auto-filled it.
            if (badInput.isUserEnterContent() || countAutoFilled) {
                return;
            }

            // A zero sum clears the bad input only when it has text; otherwise the sum is written,
            // so rows of 2 and 3 give "5".
            if (newCount == 0 && badInput.isTextEmpty()) {
                return;
            }

            if (newCount == 0) {
                badInput.setText(null);
            } else {
                String text = String.valueOf(newCount);
                badInput.setText(text);
                if (badInput.hasFocus()) {
                    badInput.setSelection(text.length());
                }
            }
        }

        /**
         * Copies the template into this holder only once; later calls keep the existing entries.
         */
        public void initCustomData(List<ReportCustomDataEntity> customData) {
            if (CollectionUtils.isEmpty(customData)) {
                return;
            }

            if (customDataList == null) {
                customDataList = new ArrayList<>();
                for (ReportCustomDataEntity data : customData) {
                    ReportCustomDataEntity entity = new ReportCustomDataEntity(
                            data.getKey(),
                            data.getName(),
                            data.getValue(),
                            data.getEnabled(),
                            data.getSortCode(),
                            data.getType(),
                            data.getValues());

                    //结论类型的自定义数据，选项不超过3个且名称总长度（宽字符按2计）不超过12时，按type=4处理
                    if ("3".equals(data.getType())) {
                        entity.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> conclusionList = data.getOptListConclusion();
                        StringBuilder sb = new StringBuilder();
                        if (conclusionList != null && conclusionList.size() > 0 && conclusionList.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity conclusion : conclusionList) {
                                sb.append(conclusion.getConclusionName());
                            }

                            if (!TextUtils.isEmpty(sb.toString())) {
                                // Each character above 255 counts twice. For example, three option
                                // names of two such characters each count 12 and get type "4",
                                // while seven such characters count 14 and stay "0".
                                int byteLength = sb.length();
                                for (int i = 0; i < sb.length(); i++) {
                                    if (sb.charAt(i) > 255) {
                                        byteLength += 1;
                                    }
                                }
                                if (byteLength <= 12) {
                                    entity.setConclusionType("4");
                                }
                            }
                        }
                    }
                    customDataList.add(entity);
                }
                customAdapter.setList(customDataList);
            }
        }

        /**
         * Reads the entries back from the custom adapter when the detail is submitted.
         */
        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        int getBadCountSum() {
            // Null counts add nothing, through getCountNonNull.
            List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
            int count = 0;
            for (ASSY_ReportBadDataEntity entity : list) {
                count += entity.getCountNonNull();
            }
            return count;
        }

        /**
         *  合格数量与不良数量之和
         * */
        int getQualifiedQty() {
            int hege = NumberFormatUtils.parseInt(qualifiedInput.getText().toString().trim());
            int bad = NumberFormatUtils.parseInt(badInput.getText().toString().trim());
            return hege + bad;
        }

        int findInvalidBadIndex() {
            // Returns the first row with no reason id or a zero count, or -1 when every row is
            // valid or there are none.
            List<ASSY_ReportBadDataEntity> entities = badAdapter.getData();
            for (int i = 0; i < entities.size(); i++) {
                ASSY_ReportBadDataEntity bad = entities.get(i);
                if (TextUtils.isEmpty(bad.getBadReasonId()) || bad.getCountNonNull() == 0) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Used to delete a detail without confirmation; whitespace-only inputs count as empty.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(qualifiedInput.getText().toString().trim()) &&
                    TextUtils.isEmpty(badInput.getText().toString().trim()) &&
                    TextUtils.isEmpty(noteInput.getText().toString().trim()) &&
                    !hasValidBad();
        }

        private boolean hasValidBad() {
            boolean hasBad = false;
            List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
            for (ASSY_ReportBadDataEntity entity : list) {
                if (entity.isValid()) {
                    hasBad = true;
                    break;
                }
            }
            return hasBad;
        }

        boolean hasDuplicateReason(String bid) {
            // Skips the row being edited so that picking its own current reason again is not a
            // duplicate.
            for (ASSY_ReportBadDataEntity bad : badAdapter.getData()) {
                if (bad == selectedBadData) {
                    continue;
                }
                if (bid.equals(bad.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
        void reset(@Nullable List<ReportCustomDataEntity> customData) {

            setPersons(UserSession.getUserId(), UserSession.getUserName());
            qualifiedInput.setText("");
            badInput.setText("");
            noteInput.setText("");

            if (customDataList != null) {
                for (ReportCustomDataEntity entity : customDataList) {
                    entity.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customDataList.size());
            } else {
                initCustomData(customData);
            }

            badAdapter.setList(null);
            String template = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(template, 0));
            badLayout.setVisibility(View.GONE);
        }

        interface BadReasonPickListener {

            void onReasonPick(ReportDetailHolder holder);
        }

        interface ProcedureChangeListener {

            void onProcedureChanged(ReportDetailHolder holder);
        }
    }
}
