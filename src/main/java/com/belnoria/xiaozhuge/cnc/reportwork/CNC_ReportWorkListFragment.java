/*
 * Lets the user pick production records for a machine, shows their header rows and earlier report
 * records, and collects one or more report-detail blocks to submit. loadData, the record chooser,
 * header deletion, refresh and the details screen all go through loadRecords or
 * loadInitialRecords, which merge two API calls into one entity for showRecordData. showRecordData
 * stores record quantities, status and connect flags in fields that the qualified-quantity
 * watchers and submit later read. submit validates every ReportDetailHolder, builds a JSON array,
 * then goes through checkQtyAndSubmit, checkProductionAndSubmit and checkProcess9, whose observer
 * leads to sendWorkReportData. currentHolder carries results from the person chooser and the
 * bad-reason popup back to the block that opened them.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.GroupPlaceholder;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportBadAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportHeaderAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportWorkListAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportWorkEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportBadDataEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import adapter.BadReasonAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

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
 * 报工列表
 */
@SuppressWarnings("all")
public class CNC_ReportWorkListFragment extends GF_BaseFragment {

    /**
     * Request codes passed to startActForResult; onActivityResult switches on them to route the
     * chooser and detail-screen results.
     */
    public static final int REQUEST_USER = 1;
    public static final int REQUEST_RECORD = 2;
    public static final int REQUEST_DETAIL = 3;
    /**
     * Sent as a string argument of the initial record query in loadInitialRecords and used nowhere
     * else.
     */
    private static final int MAX_RECORD_SIZE = 1;

    /**
     * Read from the arguments in initData; when empty, loadData skips the initial record query,
     * and the record chooser receives it as an extra.
     */
    private String macId;
    private RelativeLayout recordRow;
    private TextView totalCountText;
    private GSmartRefreshLayout refreshLayout;
    private Button submitButton;
    private BadReasonAdapter badReasonAdapter;
    private ViewMask maskView;
    private PopupWindow reasonPopup;
    @SuppressWarnings("rawtypes")
    private List<DropdownItem> badReasons;
    private CNC_ReportHeaderAdapter headerAdapter;
    private AdapterView headerList;
    /**
     * Taken from the single header record; the qualified-quantity watcher does no bad-quantity
     * auto-fill while it equals "1".
     */
    private String productionStatus;
    private GroupPlaceholder detailContainer;
    private LinearLayout addDetailButton;
    /**
     * The block that last opened the person chooser or the bad-reason popup; onActivityResult and
     * onBadReasonSelected write their results into it.
     */
    private ReportDetailHolder currentHolder;
    /**
     * Comma-joined ids of the records on screen; it is set only after a successful fetch, so a
     * failed reload keeps the previous ids, and submit refuses to run while it is empty.
     */
    private String productionRecordIds;
    /**
     * productionQty, taskQty and reportedQty are filled only when exactly one header record is
     * shown; they feed the auto-filled bad quantity and both over-quantity checks.
     */
    private int productionQty = 0;
    private int taskQty = 0;
    private int reportedQty;
    private TextView recordTitle;
    private CNC_ReportWorkListAdapter reportWorkAdapter;
    private AdapterView recordList;
    //生产记录 自定义字段
    private List<ReportCustomDataEntity> customFields;
    /**
     * One holder per report-detail block, in the order shown; the first is the block already in
     * the layout, wrapped by addFirstDetail.
     */
    private List<ReportDetailHolder> detailHolders;
    /**
     * True only when exactly one header record is shown; submit then runs the quantity checks,
     * otherwise it goes straight to checkProcess9.
     */
    private boolean hasRecord;
    //任务编号
    private String taskNumber;
    /**
     * 当前记录的连接方式是否为三方接入
     */
    private boolean isWay3Connect;
    /**
     * 当前记录的连接方式是否为二方接入
     */
    private boolean isWay2Connect;
    /**
     * Debounced submit handler; checkProcess9 disables it so a second tap can't send the same
     * report, and getClickListener hands it to classes in this package.
     */
    private final DebounceOnClickListener clickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                CNC_ReportWorkListFragment.this.submit();
            }
        }
    };

    /**
     * Stays false until the asynchronous permission check passes; submit shows the no-permission
     * hint and stops while it is false.
     */
    private boolean hasSubmitPermission = false;

    /**
     * The machine id travels in the arguments so initData can read it back.
     */
    public static CNC_ReportWorkListFragment newInstance(String macId) {
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        CNC_ReportWorkListFragment fragment = new CNC_ReportWorkListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    static DebounceOnClickListener getClickListener(CNC_ReportWorkListFragment fragment) {
        return fragment.clickListener;
    }

    /**
     * The submit button is disabled first and enabled only when the function table exists and the
     * asynchronous check grants the add permission; if getFunctions returns null the button stays
     * disabled.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }

        String reportWorkPermission = function.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), (resultPermission) -> {
            if (ButtonPermissionUtils.hasPermissionInResult(reportWorkPermission, resultPermission)) {
                ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
                hasSubmitPermission = true;
            }
        }, reportWorkPermission);
    }

    @Override
    public void initData() {
        // Without arguments macId stays null, which makes loadData skip the initial record query.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }

        // Both adapters start with no data; initEvent registers listeners on them, so they must
        // exist before it runs.
        headerAdapter = new CNC_ReportHeaderAdapter(null);
        headerList.setAdapter(headerAdapter);
        reportWorkAdapter = new CNC_ReportWorkListAdapter(null);
        recordList.setAdapter(reportWorkAdapter);
    }

    @Override
    public void initEvent() {
        recordRow.setOnClickListener(this::openRecordChooser);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        submitButton.setOnClickListener(clickListener);
        addDetailButton.setOnClickListener(this::addDetail);
        reportWorkAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onHeaderChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Views are looked up before addFirstDetail, which reads the first child of
        // detailContainer.
        recordRow = rootView.findViewById(R.id.rl_record);
        totalCountText = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        submitButton = rootView.findViewById(R.id.btn_submit);
        maskView = rootView.findViewById(R.id.view_mask);
        headerList = findView(R.id.av_header);
        detailContainer = findView(R.id.gp_report_detail_root);
        addDetailButton = findView(R.id.ll_add_report_work_detail);
        recordTitle = findView(R.id.tv_report_record_title);
        recordList = findView(R.id.av_record);

        // The record count label starts at 0 until showRecordData sets the real size.
        String template = getString(R.string.total_count_tiao_format);
        totalCountText.setText(String.format(template, 0));
        addFirstDetail();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The record query needs a machine id, but custom fields are loaded in every case.
        if (!TextUtils.isEmpty(macId)) {
            loadInitialRecords();
        }

        loadCustomFields();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_report_work_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_USER:
                if (currentHolder != null) {
                    // The chosen users are joined with "," into an id string and a name string;
                    // for two users with ids 5 and 9 the ids become "5,9", names likewise.
                    ArrayList<UserEntity> userList = data.getParcelableArrayListExtra("chosenData");
                    String[] texts = StringUtils.joinTwoColumnsWithSeparators(userList, ",", ",", UserEntity::getId, UserEntity::getName);
                    currentHolder.setPersonInfo(texts[0], texts[1]);
                }
                break;
            case REQUEST_RECORD:
                // A null record clears the screen; otherwise the single chosen record id replaces
                // the current id set rather than being added to it.
                CNC_ReportTaskRecordEntity entity = data.getParcelableExtra("recordData");
                resetRecordInfo(entity);
                break;

            case REQUEST_DETAIL:
                // Reloads the same ids after the details screen returns OK, without clearing when
                // the id set is empty.
                loadRecords(false, productionRecordIds);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void resetRecordInfo(CNC_ReportTaskRecordEntity entity) {
        //重置记录信息
        if (entity == null) {
            productionStatus = null;
            productionRecordIds = null;
            productionQty = 0;
            taskQty = 0;
            reportedQty = 0;
            headerAdapter.setList(null);
            recordTitle.setVisibility(View.GONE);
            reportWorkAdapter.setList(null);
            hasRecord = false;
            String template = getString(R.string.total_count_tiao_format);
            totalCountText.setText(String.format(template, 0));
        } else {
            // The id is non-empty on this path, so the clearIfEmpty flag has no effect here.
            loadRecords(false, entity.getProductionRecordId());
        }
    }

    /**
     * Fetches the machine's records, then fetchRecordsForTasks keeps those with status "1" and
     * zips two detail calls into one entity; no qualifying record gives a response with no data,
     * which shows the no-task toast.
     */
    private void loadInitialRecords() {
        Api.getCncApi().getReportProductionRecords(macId, "0", null, null,
                String.valueOf(MAX_RECORD_SIZE), "0")
                .flatMap(this::fetchRecordsForTasks)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<CNC_MultiReportWorkEntity> responseData) {
                        super.dispose(resultCode, responseData);
                        // A result code below 1 or a missing response ends here without touching
                        // the screen.
                        if (resultCode < 1 || responseData == null) {
                            return;
                        }

                        if (responseData.getData() != null) {
                            showRecordData(responseData.getData());
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("SetTextI18n")
    private void showRecordData(CNC_MultiReportWorkEntity entity) {
        List<CNC_MultiJobDetailsProductionInfoEntity> headerData = entity.getRecord();
        String template = getString(R.string.total_count_tiao_format);
        int count = headerData == null ? 0 : headerData.size();
        totalCountText.setText(String.format(template, count));
        headerAdapter.setList(headerData);
        headerList.scrollToPosition(0);

        // With zero or several header records only hasRecord is cleared; the quantity fields keep
        // their previous values and submit skips the quantity checks.
        if (headerData != null && headerData.size() == 1) {
            hasRecord = true;
            CNC_MultiJobDetailsProductionInfoEntity data = headerData.get(0);
            productionStatus = data.getProductionStatus();
            productionQty = data.getProductionQty();
            taskQty = data.getTaskQty();
            // Quantity already reported, e.g. 40 recent qualified plus 5 reported defects gives
            // 45; submit adds it to this submission's total.
            reportedQty = data.getRecentQualifiedQty() + data.getQtyReportedDefeItems();
            isWay3Connect = "3".equals(data.getConnectWay());
            isWay2Connect = "2".equals(data.getConnectWay());
            // 设置默认合格数量
            if ((isWay3Connect || isWay2Connect)
                    && "2".equals(data.getProductionStatus()) && "0".equals(data.getIsReported())
                    && "1".equals(data.getIsOneTour())) {
                ReportDetailHolder holder = detailHolders.get(0);
                int hegeQty = taskQty - data.getDefectiveNumEntry();
                // setText fires the first block's qualified-quantity watcher, which may also
                // auto-fill its bad quantity.
                holder.qualifiedQtyInput.setText(String.valueOf(Math.max(hegeQty, 0)));
                // Moves the cursor to the end of the pre-filled number.
                holder.qualifiedQtyInput.setSelection(holder.qualifiedQtyInput.getText().length());
            }


            // Sent as taskNo in each work object and as an argument of checkProcess.
            taskNumber = data.getTaskNumber();
        } else {
            hasRecord = false;
        }

        List<CNC_MultiReportRecordOfProduceEntity> records = entity.getReportRecordList();
        List<CNC_MultiReportRecordOfProduceEntity> nodes = null;
        // Each group is marked expanded before display so its children are shown; a null or empty
        // list becomes null, which empties the adapter.
        if (records != null && records.size() > 0) {
            nodes = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                CNC_MultiReportRecordOfProduceEntity node = records.get(i);
                node.setExpanded(true);
                nodes.add(node);
            }
        }

        reportWorkAdapter.setList(nodes);
        // The record title is shown only while the adapter holds at least one item.
        if (reportWorkAdapter.getData().size() == 0) {
            recordTitle.setVisibility(View.GONE);
        } else {
            recordTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches the custom field definitions once per load; the result is applied to every existing
     * block and to blocks created later.
     */
    private void loadCustomFields() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {

                    @Override
                    public void dispose(int resultCode, @Nullable List<ReportCustomDataEntity> responseData) {
                        super.dispose(resultCode, responseData);
                        if (resultCode < 1) {
                            return;
                        }

                        // Passed on even when null; setCustomFields then only stores it.
                        setCustomFields(responseData);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stores the definitions for blocks created later, then offers them to each existing block; a
     * block that already built its values keeps them.
     */
    private void setCustomFields(List<ReportCustomDataEntity> list) {
        customFields = list;
        if (CollectionUtils.isEmpty(customFields)) {
            return;
        }

        if (CollectionUtils.isEmpty(detailHolders)) {
            return;
        }

        for (int i = 0; i < detailHolders.size(); i++) {
            ReportDetailHolder holder = detailHolders.get(i);
            holder.setCustomFields(customFields);
        }
    }

    @SuppressWarnings({"SetTextI18n"})
    @SuppressLint("InflateParams")
    private void addFirstDetail() {
        // The detail container's first child is the built-in block, so the list is created holding
        // it; everything else that uses detailHolders assumes this ran first.
        GroupPlaceholder view = (GroupPlaceholder) detailContainer.getChildAt(0);
        ReportDetailHolder holder = createDetailHolder(view);
        detailHolders = new ArrayList<>();
        detailHolders.add(holder);
    }

    /**
     * Builds a holder and wires it to the fragment: delete, qualified-quantity auto-fill, reason
     * popup, person chooser and a default person.
     */
    private ReportDetailHolder createDetailHolder(GroupPlaceholder view) {
        ReportDetailHolder holder = new ReportDetailHolder(view);
        // customFields may still be null here; the holder then skips them and gets them later
        // through the fragment's setCustomFields.
        holder.setCustomFields(customFields);
        String label = getString(R.string.report_work_detail_format);
        // Every new block is labelled 1 here; refreshDetailTitles renumbers them after an add or
        // delete.
        holder.detailLabel.setText(String.format(label, 1));
        holder.deleteButton.setOnClickListener((e) -> onDeleteDetail(holder, e));
        // Auto-fills this block's bad quantity as productionQty minus everything already counted;
        // e.g. productionQty 100, reportedQty 45, 30 typed here and another block holding 10 plus
        // 5 give 90, so bad becomes 10.
        holder.qualifiedQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (hasRecord) {
                    if (!"1".equals(productionStatus) && !TextUtils.isEmpty(productionRecordIds)) {
                        String hegeStr = s.toString().trim();
                        // Only runs while the user has not typed into the bad field and the
                        // qualified text is non-empty; clearing the qualified field leaves the bad
                        // field as it is.
                        if (!holder.badQtyInput.isUserEnterContent() && hegeStr.length() > 0) {
                            int curCount = NumberFormatUtils.parseInt(hegeStr) + reportedQty;
                            for (ReportDetailHolder detailHolder : detailHolders) {
                                if (detailHolder == holder) {
                                    continue;
                                }
                                curCount += detailHolder.getQualifiedAndBadQty();
                            }

                            if (curCount < productionQty) {
                                holder.badQtyInput.setText(String.valueOf(productionQty - curCount));
                                // Marks the bad value as set by code so refreshBadQtyInput stops
                                // overwriting it with the bad-row total.
                                holder.manualQtyEntered = true;
                            } else {
                                // When the counted total already reaches productionQty, the bad
                                // field is emptied and row-total syncing is allowed again.
                                holder.badQtyInput.setText(null);
                                holder.manualQtyEntered = false;
                            }
                        }
                    }
                }
            }
        });
        // Taps on a bad row's reason go back to the fragment, which opens the shared reason popup
        // for this block.
        holder.setCallback(this::onReasonChooseClick);
        holder.personRow.setOnClickListener((e) -> openProductionPersonChooser(holder, e));
        //设置默认报工人
        holder.setPersonInfo(UserSession.getUserId(), UserSession.getUserName());
        return holder;
    }

    /**
     * With no ids there is nothing to reload, so the refresh finishes at once; otherwise the
     * current ids are reloaded with refreshLayout as loading view.
     */
    private void onRefresh(RefreshLayout layout) {
        if (TextUtils.isEmpty(productionRecordIds)) {
            refreshLayout.finishRefresh(0);
        } else {
            loadRecords(false, productionRecordIds);
        }
    }

    private void openProductionPersonChooser(ReportDetailHolder holder, View v) {
        // Remembered so the REQUEST_USER result is written into this block.
        this.currentHolder = holder;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        // The block's current ids and names are passed so the chooser can start from the present
        // selection.
        intent.putExtra("chosenDataIds", currentHolder.personId);
        intent.putExtra("chosenDataNames", currentHolder.personName);
        intent.putExtra("businessType", "CNC");
        startActForResult(intent, REQUEST_USER);
    }

    @SuppressLint("SetTextI18n")
    private void addDetail(View v) {
        // Inflated with the container for layout parameters but not attached, then added
        // explicitly below.
        GroupPlaceholder view = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.footer_add_new_report_work_item, detailContainer, false);
        ReportDetailHolder holder = createDetailHolder(view);
        detailContainer.addView(view);
        detailHolders.add(holder);
        // Renumbers the labels and, now that there are at least two blocks, shows every delete
        // button.
        refreshDetailTitles();
    }

    /**
     * Opens the record chooser in single-choice mode; its result arrives as REQUEST_RECORD.
     */
    private void openRecordChooser(View v) {
        Intent intent = new Intent(context, CNC_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        //单选模式
        intent.putExtra("isMultiChoose", false);
        startActForResult(intent, REQUEST_RECORD);
    }

    /**
     * Group nodes toggle expansion; any other node is cast to GroupEntity and opens its details,
     * whose OK result reloads the list.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View v, int pos) {
        BaseNode item = reportWorkAdapter.getData().get(pos);
        if (item instanceof CNC_MultiReportRecordOfProduceEntity) {
            if (((CNC_MultiReportRecordOfProduceEntity) item).isExpanded()) {
                reportWorkAdapter.collapse(pos);
            } else {
                reportWorkAdapter.expand(pos);
            }
        } else {
            CNC_MultiReportRecordOfProduceEntity.GroupEntity entity =
                    (CNC_MultiReportRecordOfProduceEntity.GroupEntity) item;
            Intent intent = new Intent(context, CNC_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", entity.getRecordId());
            startActForResult(intent, REQUEST_DETAIL);
        }
    }

    /**
     * Removes one header record from the id list. Example: removing b from "a,b,c" leaves "a,c".
     * Removing c leaves "a,b".
     */
    private void onHeaderChildClick(BaseQuickAdapter adapter, View view, int position) {
        //删除
        if (TextUtils.isEmpty(productionRecordIds)) {
            return;
        }
        CNC_MultiJobDetailsProductionInfoEntity entity =
                headerAdapter.getData().get(position);
        String productionRecordId = entity.getProductionRecordId();
        // When the clicked id is the entire id string, the last record is being removed and the
        // screen is cleared; otherwise the remaining ids are reloaded with clearIfEmpty set.
        if (productionRecordIds.equals(productionRecordId)) {
            resetRecordInfo(null);
        } else {
            loadRecords(true, StringUtils.removeId(productionRecordIds, productionRecordId));
        }
    }

    /**
     * The parameter shadows the field; the field is written only when clearIfEmpty empties the
     * screen or when the fetch succeeds.
     */
    private void loadRecords(boolean clearIfEmpty, String productionRecordIds) {
        if (TextUtils.isEmpty(productionRecordIds)) {
            // With empty ids and clearIfEmpty set, an empty entity is shown, which clears the
            // header, count and record list and sets hasRecord to false; without the flag nothing
            // changes.
            if (clearIfEmpty) {
                this.productionRecordIds = null;
                showRecordData(new CNC_MultiReportWorkEntity());
            }
        } else {
            // Both detail calls run together and their responses are merged by
            // mergeRecordResponses before reaching the main thread.
            Observable.zip(Api.getCncApi().getMultiJobDetailsProductionInfo(productionRecordIds),
                    Api.getCncApi().getMultiReportRecordOfProduce(productionRecordIds), CNC_ReportWorkListFragment::mergeRecordResponses)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<CNC_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCode, @Nullable Response<CNC_MultiReportWorkEntity> responseData) {
                            /*
                             * 处理合并数据
                             */
                            if (resultCode < 1) {
                                return;
                            }

                            if (responseData != null && responseData.getData() != null) {
                                CNC_ReportWorkListFragment.this.productionRecordIds = productionRecordIds;
                                showRecordData(responseData.getData());
                            }
                        }
                    }.setLoadingView(refreshLayout));
        }
    }

    /**
     * The merged response counts as failed only when neither code is "1", and then carries the
     * first response's code and message; e.g. codes "1" and "0" give code "1" with both data
     * lists.
     */
    private static Response<CNC_MultiReportWorkEntity> mergeRecordResponses(Response response1, Response response2) throws Throwable {
        Response response = new Response();
        if (!"1".equals(response1.getCode()) && !"1".equals(response2.getCode())) {
            response.setCode(response1.getCode());
            response.setMsg(response1.getMsg());
        } else {
            response.setCode("1");
            CNC_MultiReportWorkEntity entity = new CNC_MultiReportWorkEntity();
            entity.setRecord((List<CNC_MultiJobDetailsProductionInfoEntity>) response1.getData());
            entity.setReportRecordList((List<CNC_MultiReportRecordOfProduceEntity>) response2.getData());
            response.setData(entity);
        }

        return response;
    }

    /**
     * Same merge, but as soon as either call succeeds it also stores the ids in the field, since
     * the initial load path's observer does not.
     */
    private Response mergeRecordResponsesWithIds(String productionRecordIds, Response response1, Response response2) throws Throwable {
        Response response = new Response();
        if (!"1".equals(response1.getCode()) && !"1".equals(response2.getCode())) {
            response.setCode(response1.getCode());
            response.setMsg(response1.getMsg());
        } else {
            response.setCode("1");
            CNC_ReportWorkListFragment.this.productionRecordIds = productionRecordIds;
            CNC_MultiReportWorkEntity entity = new CNC_MultiReportWorkEntity();
            entity.setRecord((List<CNC_MultiJobDetailsProductionInfoEntity>) response1.getData());
            entity.setReportRecordList((List<CNC_MultiReportRecordOfProduceEntity>) response2.getData());
            response.setData(entity);
        }

        return response;
    }

    /**
     * Turns the record query result into the merged detail entity; an empty list or no record with
     * status "1" yields a response with the same code and message but no data.
     */
    private Observable fetchRecordsForTasks(Response<List<CNC_ReportTaskRecordEntity>> responseData) throws Throwable {
        if (responseData.getData() == null || responseData.getData().size() == 0) {
            Response<CNC_MultiReportWorkEntity> response = new Response();
            response.setCode(responseData.getCode());
            response.setMsg(responseData.getMsg());
            return Observable.just(response);
        }

        StringBuilder recordList = null;
        // Joins the ids of records with status "1"; e.g. A with "1", B with "2" and C with "1"
        // give "A,C".
        for (int i = 0; i < responseData.getData().size(); i++) {
            CNC_ReportTaskRecordEntity entity = responseData.getData().get(i);
            if ("1".equals(entity.getProductionStatus())) {
                if (recordList == null) {
                    recordList = new StringBuilder();
                    recordList.append(entity.getProductionRecordId());
                } else {
                    recordList.append(",");
                    recordList.append(entity.getProductionRecordId());
                }
            }
        }

        String productionRecordIds = recordList == null ? null : recordList.toString();
        if (TextUtils.isEmpty(productionRecordIds)) {
            Response<CNC_MultiReportWorkEntity> response = new Response();
            response.setCode(responseData.getCode());
            response.setMsg(responseData.getMsg());
            return Observable.just(response);
        } else {
            // Each merge is handed the joined ids so mergeRecordResponsesWithIds can store them on
            // success.
            return Observable.zip(Api.getCncApi().getMultiJobDetailsProductionInfo(productionRecordIds),
                    Api.getCncApi().getMultiReportRecordOfProduce(productionRecordIds), (response1, response2) ->
                            mergeRecordResponsesWithIds(productionRecordIds, response1, response2));
        }
    }

    /**
     * A block with nothing entered is removed without asking; otherwise a confirmation naming its
     * label appears and only the right button removes it.
     */
    private void onDeleteDetail(ReportDetailHolder holder, View v) {
        if (holder.isEmpty()) {
            detailContainer.removeView(holder.root);
            detailHolders.remove(holder);
            refreshDetailTitles();
        } else {
            showMsgDialog(String.format(getString(R.string.confirm_delete_report_detail_hint),
                    holder.detailLabel.getText().toString()), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    detailContainer.removeView(holder.root);
                    detailHolders.remove(holder);
                    refreshDetailTitles();
                }
            });
        }
    }

    @SuppressWarnings("SetTextI18n")
    private void refreshDetailTitles() {
        int visibility = detailHolders.size() > 1 ? View.VISIBLE : View.GONE;
        String text = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailHolders.size(); i++) {
            ReportDetailHolder holder = detailHolders.get(i);
            holder.detailLabel.setText(String.format(text, i + 1));
            holder.deleteButton.setVisibility(visibility);
        }
    }

    /**
     * The first reason tap fetches the list and then shows the popup; later taps reuse the cached
     * list and popup.
     */
    private void onReasonChooseClick(ReportDetailHolder holder) {
        this.currentHolder = holder;
        if (badReasons == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Fetches dropdown type "11" through a cached request that expires after 5 * 60000 ms, i.e.
     * five minutes; the popup opens on success, failure and empty results alike.
     */
    private void loadBadReasons() {
        //11代表不良数量原因 加载不良数量原因
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(5 * 60000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int resultCode, @Nullable Response<List<DropdownItem>> responseData) {
                        super.dispose(resultCode, responseData);
                        if (resultCode < 1) {
                            badReasons = null;
                            showBadReasonPopup();
                            return;
                        }

                        if (responseData != null && responseData.getData() != null &&
                                responseData.getData().size() != 0) {
                            badReasons = responseData.getData();
                            // Dropping the popup forces it to be rebuilt, so the new adapter
                            // receives the freshly loaded list.
                            reasonPopup = null;
                            showBadReasonPopup();
                        } else {
                            badReasons = null;
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The popup and its adapter are built when first shown and again after a successful fetch,
     * then reused. The adapter receives badReasons only when it is built.
     */
    private void showBadReasonPopup() {
        if (reasonPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            // Width is the scaled value of 835; height is set on each show below.
            reasonPopup = new PopupWindow(ScreenUtils2.scaleValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasons);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);

            reasonPopup.setContentView(view);
            reasonPopup.setFocusable(true);
            // A background drawable on a focusable PopupWindow lets outside touches dismiss it,
            // and the dismiss listener hides the mask again.
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onPopupDismissed);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);
        // More than 18 reasons cap the height at the scaled value of 950; shorter lists wrap their
        // content.
        if (badReasons != null && badReasons.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scaleValue(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @SuppressWarnings("rawtypes")
        String selectedId = currentHolder == null ? null : currentHolder.getSelectedBadReasonId();
        badReasonAdapter.setSelectedId(selectedId);
        // recordRow only supplies the window to show in; the popup is centred.
        reasonPopup.showAtLocation(recordRow, Gravity.CENTER, 0, 0);
    }

    @SuppressWarnings("rawtypes")
    private void onBadReasonSelected(View view, int pos) {
        DropdownItem item = badReasonAdapter.getData().get(pos);
        if (currentHolder != null) {
            if (currentHolder.isReasonDuplicate(item.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentHolder.updateBadReason(item.getId(), item.getName());
                reasonPopup.dismiss();
            }
        } else {
            reasonPopup.dismiss();
        }
    }

    private void onPopupDismissed() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Validates blocks in order and stops at the first invalid one: missing person, nothing
     * entered, an incomplete bad row, or bad rows summing above the bad quantity. Valid blocks
     * become JSON work objects.
     */
    private void submit() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasSubmitPermission)) {
            return;
        }

        if (TextUtils.isEmpty(productionRecordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        int totalQty = 0;
        JSONArray workArray = new JSONArray();
        View invalidView = null;
        ReportDetailHolder invalidHolder = null;
        int detailPos = 0;
        for (ReportDetailHolder holder : detailHolders) {
            if (TextUtils.isEmpty(holder.personId)) {
                invalidHolder = holder;
                invalidView = holder.personRow;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }

            // Empty or unparsable text is read through NumberFormatUtils.parseInt, so both
            // quantities may be zero here.
            int hege = NumberFormatUtils.parseInt(holder.qualifiedQtyInput.getText().toString().trim());
            int bad = NumberFormatUtils.parseInt(holder.badQtyInput.getText().toString().trim());
            int count = holder.getBadTotal();
            List<ReportCustomDataEntity> customValues = holder.getCustomValues();
            //自定义字段有值
            boolean hasCustomValue = hasFilledCustomValue(holder.customFieldValues);
            // A block counts as empty only when no text or choice custom value is filled and
            // qualified, bad and bad-row totals are all zero.
            if (!hasCustomValue && hege == 0 && bad == 0 && count == 0) {
                invalidHolder = holder;
                invalidView = holder.qualifiedQtyInput;
                // Position of the qualified field's parent inside the block, used by
                // focusInvalidItem to scroll the block to it.
                detailPos = holder.root.indexOfChild((View) invalidView.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            } else {
                int pos = holder.findInvalidBadIndex();
                if (pos != -1) {
                    invalidHolder = holder;
                    invalidView = holder.badContainer;
                    detailPos = pos;
                    ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                    break;
                } else {
                    // An empty bad field falls back to the bad-row total; e.g. rows of 3 and 2
                    // give 5, and a typed bad quantity of 4 fails because 5 is larger.
                    int workBad = holder.badQtyInput.isTextEmpty() ? count : bad;
                    if (count > workBad) {
                        invalidHolder = holder;
                        invalidView = holder.badQtyInput;
                        detailPos = holder.root.indexOfChild((View) invalidView.getParent());
                        ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint),
                                holder.detailLabel.getText().toString()));
                        break;
                    } else {
                        // Adds the typed qualified and bad fields; an empty bad field counts 0
                        // here even though workBad falls back to the row total.
                        totalQty += holder.getQualifiedAndBadQty();
                        String personId = holder.personId;
                        String note = holder.noteInput.getText().toString().trim();
                        JSONObject workObject = new JSONObject();
                        try {
                            workObject.put("personId", personId);
                            workObject.put("qtyEligible", hege);
                            //任务编号
                            workObject.put("taskNo", taskNumber);
                            workObject.put("qtyDefectiveProducts", workBad);

                            //自定义字段
                            if (!CollectionUtils.isEmpty(customValues)) {
                                JSONObject customValue;
                                for (ReportCustomDataEntity item : customValues) {
                                    customValue = new JSONObject();
                                    JSONArray customValues2 = new JSONArray();
                                    if (item.getValues() != null) {
                                        for (ReportCustomDataEntity.Values values : item.getValues()) {
                                            JSONObject object = new JSONObject().put("value", values.getValue());
                                            customValues2.put(object);
                                        }
                                    }
                                    customValue.put("key", item.getKey()).put("name", item.getName())
                                            .put("value", item.getValue()).put("enabled", item.getEnabled())
                                            .put("sortCode", item.getSortCode()).put("type", item.getType()).put("values", customValues2);
                                    workObject.put(item.getKey(), customValue);
                                }
                            }

                            workObject.put("note", note);
                            JSONArray badArray = new JSONArray();
                            // Every bad row is sent with its reason id, and its count only when
                            // the count is non-null; the badData key is left out when there are no
                            // rows.
                            List<CNC_ReportBadDataEntity> badData = holder.badAdapter.getData();
                            for (CNC_ReportBadDataEntity badItem : badData) {
                                JSONObject work = new JSONObject();
                                work.put("badReasonId", badItem.getBadReasonId());
                                if (badItem.getCount() != null) {
                                    work.put("count", String.valueOf(badItem.getCount()));
                                }
                                badArray.put(work);
                            }
                            if (badArray.length() > 0) {
                                workObject.put("badData", badArray);
                            }
                            workArray.put(workObject);
                        } catch (JSONException e) {
                            LogUtils.logExceptionDefault(e);
                        }
                    }
                }
            }
        }

        // Nothing is sent while any block is invalid; the first offending view gets focus and is
        // scrolled into view.
        if (invalidHolder != null) {
            focusInvalidItem(invalidHolder, invalidView, detailPos);
            return;
        }

        // The total includes earlier reports; e.g. 45 already reported plus 40 now gives 85 for
        // the task-quantity check.
        totalQty += reportedQty;
        if (hasRecord) {
            checkQtyAndSubmit(workArray.toString(), totalQty);
        } else {
            checkProcess9(workArray.toString());
        }
    }

    //工序检测，并进行回调
    private void checkProcess9(String workData) {
        //不允许多次提交
        clickListener.setEnabled(false);
        Api.getCncApi().checkProcess(productionRecordIds, workData, "0", taskNumber)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ReportWorkListCheckProcessObserver(this, this, getString(R.string.response_error), workData)
                        .setLoadingView(refreshLayout));
    }

    //发送报工数据
    void sendWorkReportData(String workData) {
        Api.getCncApi().addReportingWork(productionRecordIds, workData, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<Object> responseData) {
                        super.dispose(resultCode, responseData);
                        if (resultCode < 1) {
                            return;
                        }

                        if (responseData != null) {
                            ToastUtils.showNormalToast(getString(R.string.add_success_text));
                            resetDetails();
                            loadRecords(true, productionRecordIds);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * A total above taskQty asks for confirmation first; e.g. taskQty 80 and total 85 show 80 and
     * an excess of 5, and only the right button continues.
     */
    private void checkQtyAndSubmit(String work, int totalQty) {
        //超出派工数量提醒
        int count = totalQty;
        if (count > taskQty) {
            String msg = String.format(getString(R.string.report_work_number_over_hint),
                    taskQty, count - taskQty);
            showMsgDialog(msg, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    checkProductionAndSubmit(work, totalQty);
                }
            });
        } else {
            checkProductionAndSubmit(work, totalQty);
        }
    }

    /**
     * 本次报工数量超出生产数量时，提示确认后再提交
     */
    private void checkProductionAndSubmit(String work, int totalQty) {
        int count = totalQty;
        // 报工数大于生产数量，且不是三方接入时提示
        if (count - reportedQty > productionQty
                && !isWay3Connect
                && (!isWay2Connect || UserSession.isAssembly())) {
            String msg = getString(R.string.report_work_number_over_product_hint);
            showMsgDialog(msg, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    checkProcess9(work);
                }
            });
        } else {
            checkProcess9(work);
        }
    }

    /**
     * A bad-row problem scrolls the block's bad list to that row; any other problem scrolls the
     * block itself to detailPos, which stays 0 for a missing person.
     */
    private void focusInvalidItem(ReportDetailHolder holder, View invalidView, int detailPos) {
        invalidView.requestFocus();
        if (invalidView == holder.badContainer) {
            holder.badList.scrollToPosition(detailPos);
        } else {
            holder.root.scrollToPosition(detailPos);
        }
    }

    //if user entered some value in custom fields
    private boolean hasFilledCustomValue(List<ReportCustomDataEntity> customValues) {
        if (CollectionUtils.isEmpty(customValues)) {
            return false;
        }

        for (ReportCustomDataEntity item : customValues) {
            if (!"1".equals(item.getType()) && !"2".equals(item.getType())) {
                continue;
            }

            if (!TextUtils.isEmpty(item.getValue())) {
                return true;
            }
        }

        return false;
    }

    //重置详情
    @SuppressWarnings("VisibleForTests")
    private void resetDetails() {
        Iterator<ReportDetailHolder> it = detailHolders.iterator();
        it.next();
        while (it.hasNext()) {
            ReportDetailHolder holder = it.next();
            detailContainer.removeView(holder.root);
            it.remove();
        }

        // Clears the kept block and renumbers, which hides its delete button again.
        detailHolders.get(0).reset(customFields);
        refreshDetailTitles();
    }

    //单条报工明细的视图与数据
    public static class ReportDetailHolder {

        /**
         * Set by the fragment; onBadItemSelected calls it after remembering the tapped row.
         */
        ReasonClickCallback callback;
        GroupPlaceholder root;
        TextView detailLabel;
        TextView deleteButton;
        RelativeLayout personRow;
        TextView personNameText;
        ExtendEditText qualifiedQtyInput;
        ExtendEditText badQtyInput;
        ExtendEditText noteInput;
        LinearLayout badContainer;
        TextView badTotalText;
        LinearLayout addBadButton;
        AdapterView badList;
        TextView allPersonText;
        AdapterView customList;
        /**
         * Its rows are the one source for the bad total, bad-row validation and the badData JSON.
         */
        CNC_ReportBadAdapter badAdapter;
        String personId;
        String personName;
        /**
         * Row whose reason was tapped last; updateBadReason writes into it and isReasonDuplicate
         * skips it.
         */
        private CNC_ReportBadDataEntity selectedBadData;

        //自定义字段适配器
        private ReportWorkCustomItemAdapter customAdapter;
        //自定义字段值
        private List<ReportCustomDataEntity> customFieldValues;

        /**
         * 是否通过代码设置了不良数量
         */
        boolean manualQtyEntered;


        /**
         * The bad section starts hidden and both adapters start empty; rows and custom fields are
         * filled later.
         */
        ReportDetailHolder(GroupPlaceholder root) {
            this.root = root;
            this.detailLabel = root.findViewById(R.id.tv_report_detail_label);
            this.deleteButton = root.findViewById(R.id.tv_delete_report);
            this.personRow = root.findViewById(R.id.rl_production_person);
            this.personNameText = root.findViewById(R.id.tv_production_person);
            this.qualifiedQtyInput = root.findViewById(R.id.et_hege_qty);
            this.badQtyInput = root.findViewById(R.id.et_bad_qty);
            this.noteInput = root.findViewById(R.id.et_note);
            this.badContainer = root.findViewById(R.id.ll_bad);
            this.badTotalText = root.findViewById(R.id.tv_total);
            this.addBadButton = root.findViewById(R.id.ll_add);
            this.badList = root.findViewById(R.id.rv_bad);
            this.allPersonText = root.findViewById(R.id.tv_all_person);
            badContainer.setVisibility(View.GONE);

            //得到控件
            this.customList = root.findViewById(R.id.rv_custom);

            String totalItem = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(totalItem, 0));
            badAdapter = new CNC_ReportBadAdapter(badList, true, 1, null);
            badList.setAdapter(badAdapter);

            customAdapter = new ReportWorkCustomItemAdapter(customList, null);
            customList.setAdapter(customAdapter);
            bindListeners();
        }

        //自定义字段列表
        public List<ReportCustomDataEntity> getCustomValues() {
            // Once custom fields are built this is the customFieldValues list, so values typed in
            // the list are what submit sends.
            return customAdapter.getData();
        }

        String getSelectedBadReasonId() {
            //不良原因
            return selectedBadData == null ? null : selectedBadData.getBadReasonId();
        }

        /**
         * Sums getCountNonNull over every bad row; rows of 3 and 2 give 5.
         */
        int getBadTotal() {
            int total = 0;
            List<CNC_ReportBadDataEntity> data = badAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                total += data.get(i).getCountNonNull();
            }
            return total;
        }

        /**
         * Typed qualified plus typed bad quantity, each through parseInt; the watcher and submit
         * both use it.
         */
        int getQualifiedAndBadQty() {
            return NumberFormatUtils.parseInt(qualifiedQtyInput.getText().toString().trim()) +
                    NumberFormatUtils.parseInt(badQtyInput.getText().toString().trim());
        }

        /**
         * Index of the first row with no reason id or a zero count, or -1 when every row is
         * complete or there are none.
         */
        int findInvalidBadIndex() {
            int invalidIndex = -1;
            List<CNC_ReportBadDataEntity> data = badAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                CNC_ReportBadDataEntity item = data.get(i);
                if (TextUtils.isEmpty(item.getBadReasonId()) || item.getCountNonNull() == 0) {
                    invalidIndex = i;
                    break;
                }
            }
            return invalidIndex;
        }

        /**
         * Adds one, or subtracts one with a floor of 1, so a row at 1 stays at 1; the bad field is
         * then re-synced.
         */
        private void changeBadCount(boolean add, int pos) {
            CNC_ReportBadDataEntity badData = badAdapter.getData().get(pos);
            if (add) {
                badData.setCount(badData.getCountNonNull() + 1);
            } else {
                int count = badData.getCountNonNull() - 1;
                badData.setCount(count < 1 ? 1 : count);
            }
            badAdapter.notifyItemChanged(pos);
            refreshBadQtyInput(getBadTotal());
        }

        /**
         * Adding appends a row with count 1 at the end; pos is then the old size, the new row's
         * index.
         */
        private void updateBadList(boolean add, int pos) {
            List<CNC_ReportBadDataEntity> data = badAdapter.getData();
            if (add) {
                CNC_ReportBadDataEntity bad = new CNC_ReportBadDataEntity();
                bad.setCount(1);
                data.add(bad);
                badAdapter.notifyItemInserted(pos);
            } else {
                badAdapter.getData().remove(pos);
                badAdapter.notifyItemRemoved(pos);
            }

            // The total label shows the number of rows, not the summed quantity, and the section
            // hides when no rows remain.
            int count = data.size();
            String totalText = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(totalText, count));
            if (count == 0) {
                badContainer.setVisibility(View.GONE);
            } else {
                badContainer.setVisibility(View.VISIBLE);
            }

            refreshBadQtyInput(getBadTotal());
        }

        /**
         * Remembers the row first, so the fragment's popup highlights and updates the right row.
         */
        private void onBadItemSelected(int pos) {
            selectedBadData = badAdapter.getData().get(pos);
            if (callback != null) {
                callback.onReasonClick(this);
            }
        }

        private void bindListeners() {
            addBadButton.setOnClickListener(this::onAddBad);
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
            badAdapter.setCountChangeListener(this::onBadDataChanged);
            badQtyInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // An emptied bad field, whether cleared by the user or by code, lets row-total
                    // syncing resume.
                    if (TextUtils.isEmpty(s.toString())) {
                        // 不良数量被清空后，恢复为按不良明细自动填充
                        manualQtyEntered = false;
                    }

                }
            });
        }

        @SuppressWarnings("rawtypes")
        private boolean hasValidBad() {
            List<CNC_ReportBadDataEntity> dataList = badAdapter.getData();
            for (CNC_ReportBadDataEntity badData : dataList) {
                if (badData.isValid()) {
                    return true;
                }
            }

            return false;
        }

        //重置
        void reset(List<ReportCustomDataEntity> customFields) {
            setPersonInfo(UserSession.getUserId(), UserSession.getUserName());
            qualifiedQtyInput.setText("");
            // Emptying the bad field fires its watcher, which clears manualQtyEntered.
            badQtyInput.setText("");
            noteInput.setText("");
            if (customFieldValues != null) {
                for (ReportCustomDataEntity item : customFieldValues) {
                    item.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customFieldValues.size());
            } else {
                setCustomFields(customFields);
            }
            badAdapter.setList(null);
            String badTotalText = ResourceUtils.getString(R.string.total_count_tiao_format);
            this.badTotalText.setText(String.format(badTotalText, 0));
            badContainer.setVisibility(View.GONE);
        }

        void setCallback(ReasonClickCallback callback) {
            this.callback = callback;
        }

        /**
         * Names are comma-joined; only when the text is at least 15 characters and holds more than
         * one name can a person count appear, and only if the name line is ellipsized.
         */
        void setPersonInfo(String userId, String userName) {
            this.personId = userId;
            this.personName = userName;
            personNameText.setText(userName);
            if (!TextUtils.isEmpty(userName) && userName.length() >= 15) {
                String[] userNames = userName.split(",");
                int count = userNames.length;
                if (count > 1) {
                    updatePersonText(count);
                    // The layout may not exist or may change before measuring, so the count is
                    // checked now and once more after the next layout pass.
                    personNameText.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    personNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    updatePersonText(count);
                                }
                            });
                } else {
                    allPersonText.setText(null);
                }
            } else {
                allPersonText.setText(null);
            }
        }

        private void updatePersonText(int count) {
            Layout layout = personNameText.getLayout();
            // Checks ellipsis on the last line only; a null layout clears the count.
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                String text = ResourceUtils.getString(R.string.total_person_format_label);
                allPersonText.setText(String.format(text, count));
            } else {
                allPersonText.setText(null);
            }
        }

        @SuppressWarnings("rawtypes")
        void updateBadReason(String reasonId, String reason) {
            if (selectedBadData != null) {
                selectedBadData.setBadReasonId(reasonId);
                selectedBadData.setBadReason(reason);
                int index = badAdapter.getData().indexOf(selectedBadData);
                if (index > -1) {
                    badAdapter.notifyItemChanged(index);
                }
            }
        }

        @SuppressWarnings("rawtypes")
        boolean isReasonDuplicate(String reasonId) {
            List<CNC_ReportBadDataEntity> dataList = badAdapter.getData();
            for (CNC_ReportBadDataEntity badData : dataList) {
                if (badData == selectedBadData) {
                    continue;
                }

                if (reasonId.equals(badData.getBadReasonId())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Blank qualified, bad and note text and no valid bad row; person and custom fields are
         * not checked.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(qualifiedQtyInput.getText().toString().trim()) &&
                    TextUtils.isEmpty(badQtyInput.getText().toString().trim()) &&
                    TextUtils.isEmpty(noteInput.getText().toString().trim()) &&
                    !hasValidBad();
        }

        private void onAddBad(View v) {
            updateBadList(true, badAdapter.getData().size());
        }

        /**
         * The restore button resets a row to count 1 with no reason and re-syncs the bad field.
         */
        private void onBadItemChildClick(BaseQuickAdapter adapter, View v, int pos) {
            int id = v.getId();
            if (id == R.id.iv_delete) {
                updateBadList(false, pos);
            } else if (id == R.id.ll_reason) {
                onBadItemSelected(pos);
            } else if (id == R.id.iv_sub) {
                changeBadCount(false, pos);
            } else if (id == R.id.iv_add) {
                changeBadCount(true, pos);
            } else if (id == R.id.iv_restore) {
                CNC_ReportBadDataEntity item = badAdapter.getData().get(pos);
                item.setCount(1);
                item.setBadReason(null);
                item.setBadReasonId(null);
                badAdapter.notifyItemChanged(pos);
                refreshBadQtyInput(getBadTotal());
            }
        }

        private void onBadDataChanged(CNC_ReportBadDataEntity bad) {
            refreshBadQtyInput(getBadTotal());
        }

        /**
         * Copies the bad-row total into the bad field only while it was neither typed by the user
         * nor set by code; e.g. rows of 3 and 2 write "5".
         */
        private void refreshBadQtyInput(int badTotal) {
            //用户未手动输入且未被自动填充时，同步不良总数
            if (!badQtyInput.isUserEnterContent() && !manualQtyEntered) {
                // With a zero total an already empty field is left alone; otherwise it is cleared.
                if (badTotal == 0 && badQtyInput.isTextEmpty()) {
                    return;
                } else if (badTotal == 0) {
                    badQtyInput.setText(null);
                } else {
                    String badCount = String.valueOf(badTotal);
                    badQtyInput.setText(badCount);
                    // Keeps the cursor at the end only when the field has focus.
                    if (badQtyInput.hasFocus()) {
                        badQtyInput.setSelection(badCount.length());
                    }
                }
            }
        }

        /**
         * Builds the per-block copies only once; later calls, including from reset, leave existing
         * values in place.
         */
        public void setCustomFields(List<ReportCustomDataEntity> customFields) {
            if (CollectionUtils.isEmpty(customFields)) {
                return;
            }

            if (customFieldValues == null) {
                customFieldValues = new ArrayList<>();
                for (ReportCustomDataEntity field : customFields) {
                    ReportCustomDataEntity item = new ReportCustomDataEntity(field.getKey(), field.getName(),
                            field.getValue(), field.getEnabled(), field.getSortCode(), field.getType(), field.getValues());
                    // Type "3" fields start with conclusion type "0" and switch to "4" when they
                    // have one to three options whose names are short enough together.
                    if ("3".equals(field.getType())) {
                        item.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> items = field.getOptListConclusion();
                        StringBuilder options = new StringBuilder();
                        if (items != null && items.size() > 0 && items.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity entity : items) {
                                options.append(entity.getConclusionName());
                            }
                            if (!TextUtils.isEmpty(options.toString())) {
                                // Width counts characters above 255 twice; e.g. two-letter names
                                // "OK" and "NG" give 4, and three two-character names above 255
                                // give 6 plus 6, which is 12 and still allowed.
                                int count = options.length();
                                for (int j = 0; j < options.length(); j++) {
                                    if (options.charAt(j) > 255) {
                                        //非单字节字符按两个长度计算
                                        count += 1;
                                    }
                                }
                                if (count <= 12) {
                                    item.setConclusionType("4");
                                }
                            }
                        }
                    }
                    customFieldValues.add(item);
                }
                customAdapter.setList(customFieldValues);
            }
        }

        /**
         * Lets a holder ask the fragment to open the reason popup without holding the fragment.
         */
        interface ReasonClickCallback {
            void onReasonClick(ReportDetailHolder holder);
        }
    }
}
