/*
 * Drives a box-mode work-report screen for one machine id: it loads the machine's in-progress
 * production records, shows their header rows and report history, and collects one or more report
 * detail items that are submitted as one JSON array. Loading runs fetchProductionRecords, which
 * keeps records with status "1" and zips the header and history requests, then
 * applyReportWorkEntity, which sets single-record state and loads procedures and the task
 * quantity. The comma-separated productionRecordIds field is the shared selection that gates
 * submitting, recalculation and removal. Submitting validates every item, checks quantities in
 * single-record mode, asks the server to check the process, and only then posts the report.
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
import android.widget.ImageView;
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
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportHeaderAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWorkListAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Request codes 1, 2 and 3 passed to startActForResult come back through onActivityResult to the
 * person chooser, the record chooser and a reload after a record detail screen.
 */
public class ASSY_ReportWorkBoxModeFragment extends GF_BaseFragment {

    private ASSY_ReportHeaderAdapter headerAdapter;
    private ASSY_ReportWorkListAdapter workListAdapter;

    /**
     * Both are copied from the single header row in applyReportWorkEntity and reset to 0 when the
     * selection is cleared; a load with several records leaves them at their last values.
     */
    private int productionQty = 0;
    private int taskQty = 0;
    /**
     * Comma-separated ids of the records on screen, such as "11,33". Null or empty means nothing
     * is selected, which blocks submit, skips recalcTotal and makes header removal do nothing. It
     * changes only after a load succeeds or when the selection is cleared.
     */
    private String productionRecordIds;
    /**
     * Machine id read from the arguments in initData; when it is empty, onLazyLoad skips the
     * initial record load.
     */
    private String macId;

    private GSmartRefreshLayout refreshLayout;
    private AdapterView headerView;
    private RelativeLayout recordLayout;
    private TextView totalCountText;
    private TextView recordTitleText;
    private AdapterView recordView;

    /**
     * Becomes true only when the permission lookup started in afterViewCreated finds the add
     * permission; submitAll shows a hint and stops while it is false.
     */
    private boolean canSubmit = false;
    private ViewMask maskView;

    /**
     * The machine id travels in the arguments bundle under "macId" so initData can read it back,
     * including after the fragment is recreated.
     */
    public static ASSY_ReportWorkBoxModeFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        ASSY_ReportWorkBoxModeFragment fragment = new ASSY_ReportWorkBoxModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The submit button is disabled first and only enabled again by applyButtonPermission once the
     * asynchronous permission check succeeds; with no function table it stays disabled.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String permissCode = function.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), list -> applyButtonPermission(permissCode, list), permissCode);
    }

    /**
     * Uses headerView and recordView, so it depends on initView having found them; both adapters
     * start empty until applyReportWorkEntity fills them.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }

        headerAdapter = new ASSY_ReportHeaderAdapter(null);
        headerView.setAdapter(headerAdapter);

        workListAdapter = new ASSY_ReportWorkListAdapter(null);
        recordView.setAdapter(workListAdapter);
    }

    /**
     * Header child clicks remove a record from the selection, while list item clicks expand,
     * collapse or open a history record.
     */
    @Override
    public void initEvent() {
        recordLayout.setOnClickListener(this::openRecordChooser);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        submitButton.setOnClickListener(submitListener);
        addDetailLayout.setOnClickListener(this::addDetailItem);

        workListAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onRecordChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalCountText = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        submitButton = rootView.findViewById(R.id.btn_submit);
        maskView = rootView.findViewById(R.id.view_mask);

        lazyColumn = (LazyColumn) findView(R.id.lazy_column);
        headerView = (AdapterView) findView(R.id.av_header);
        detailRoot = (GroupPlaceholder) findView(R.id.gp_report_detail_root);
        addDetailLayout = (LinearLayout) findView(R.id.ll_add_report_work_detail);
        recordTitleText = (TextView) findView(R.id.tv_report_record_title);
        recordView = (AdapterView) findView(R.id.av_record);

        String hintFormat = getString(R.string.total_count_tiao_format);
        totalCountText.setText(String.format(hintFormat, 0));

        // Builds the first detail item and creates detailItems; the loaders and submitAll iterate
        // this list, so it has to exist before any response is applied.
        resetDetailItems();
    }

    /**
     * Only RESULT_OK results are handled, so backing out of a chooser changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // currentDetail was stored by chooseProductionPerson; the helper joins the chosen
                // users into one id string and one name string, both comma-separated, which become
                // that item's person.
                if (currentDetail != null) {
                    ArrayList<UserEntity> users = data.getParcelableArrayListExtra("chosenData");
                    String[] result = StringUtils.joinTwoColumnsWithSeparators(users, ",", ",",
                            UserEntity::getId, UserEntity::getName);
                    currentDetail.setPerson(result[0], result[1]);
                }
                break;
            case 2:
                // A missing extra gives null, which applyTaskRecord treats as clearing the whole
                // selection.
                applyTaskRecord((ASSY_ReportTaskRecordEntity) data.getParcelableExtra("recordData"));
                break;
            case 3:
                // Returning from a record detail screen reloads the current selection so changes
                // made there show in the history.
                loadProductionRecords(false, productionRecordIds);
                break;
            default:
                break;
        }
    }

    /**
     * Task records need the machine id, while the custom field definitions are loaded either way.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (!TextUtils.isEmpty(macId)) {
            loadTaskRecords();
        }
        loadCustomData();
    }

    /**
     * Last procedure list for the selected task, handed to items added later; null until
     * loadProcedures succeeds.
     */
    private List<ASSY_ProcedureEntity> procedures;

    // ===== Report work detail views =====
    private LazyColumn lazyColumn;
    private GroupPlaceholder detailRoot;
    private LinearLayout addDetailLayout;
    private Button submitButton;
    private List<ReportDetailItem> detailItems;
    /**
     * Detail item that the next person result or picked bad reason applies to; set just before the
     * chooser or popup opens.
     */
    private ReportDetailItem currentDetail;
    private List<DropdownItem> reasonItems;
    /**
     * Process id that reasonItems was loaded for; updated only on a successful load, and compared
     * by onProcedureClick to decide whether the cached reasons can be reused.
     */
    private String reasonItemsProcessId;
    private PopupWindow reasonPopup;
    private BadReasonAdapter reasonAdapter;
    /**
     * Template custom field definitions; each item keeps its own copies made in setCustomData, so
     * a value entered in one item does not appear in another.
     */
    private List<ReportCustomDataEntity> customDataList;
    /**
     * 是否只选中了一条生产记录
     */
    private boolean singleRecordMode;
    /**
     * Task quantity from loadTaskDetail, used to prefill each item's unit-box input; null means
     * unknown and leaves that input blank.
     */
    private Integer taskQuantity;
    /**
     * Added to the submitted totals in submitAll and taken back out in checkOverProductQty; the
     * qualified-quantity watcher also adds it when working out the auto-filled bad quantity.
     */
    private int reportedDefectQty;//已报工数量（合格数 + 不良数）
    /**
     * Status of the single selected record; while it is "1" the bad quantity is not auto-filled.
     */
    private String productionStatus;
    private String taskNumber;
    /**
     * True when the single record's connect way is "3", which skips the production-quantity check
     * before submit.
     */
    private boolean directConnect;
    /**
     * Debounced submit handler; checkProcess disables it before its request, and it is enabled
     * again when that check fails or when the submit request answers.
     */
    private final DebounceOnClickListener submitListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                submitAll();
            }
        }
    };

    /**
     * Combines the header and history responses of the zip: success if either code is "1", with
     * both data lists placed in one entity; otherwise the header response's code and message are
     * passed on. Header "0" with history "1" still succeeds, with the record list taken as the
     * header response holds it.
     */
    private static Response<ASSY_MultiReportWorkEntity> mergeReportResponses(Response record, Response reportRecords) throws Throwable {
        Response result = new Response();
        if ("1".equals(record.getCode()) || "1".equals(reportRecords.getCode())) {
            result.setCode("1");
            ASSY_MultiReportWorkEntity entity = new ASSY_MultiReportWorkEntity();
            entity.setRecord((List) record.getData());
            entity.setReportRecordList((List) reportRecords.getData());
            result.setData(entity);
        } else {
            result.setCode(record.getCode());
            result.setMsg(record.getMsg());
        }
        return result;
    }

    /**
     * 合并多个生产记录信息的响应，并设置生产记录ID
     * 如果任一响应的代码为"1"，则认为整体成功，并设置生产记录ID
     * 如果所有响应的代码均不为"1"，则认为整体失败，设置失败的响应码和信息
     *
     * @param productionRecordIds 生产记录ID，用逗号分隔
     * @param record              多个生产记录信息的响应
     * @param reportRecords       多个报告记录的信息的响应
     * @return 合并后的响应对象
     */
    private Response mergeAndSetRecordIds(String productionRecordIds, Response record, Response reportRecords) throws Throwable {
        Response result = new Response();

        // 检查任一响应是否表示成功
        if ("1".equals(record.getCode()) || "1".equals(reportRecords.getCode())) {
            // The selection field is written here, inside the zip combiner, so it is already
            // updated when the observer sees the result; a failed merge keeps the previous ids.
            result.setCode("1");
            // 设置生产记录ID
            ASSY_ReportWorkBoxModeFragment.this.productionRecordIds = productionRecordIds;

            // 构造并设置多个生产记录和报告记录的信息
            ASSY_MultiReportWorkEntity entity = new ASSY_MultiReportWorkEntity();
            entity.setRecord((List) record.getData());
            entity.setReportRecordList((List) reportRecords.getData());
            result.setData(entity);
        } else {
            // 如果所有响应均失败，则设置失败的响应码和信息
            result.setCode(record.getCode());
            result.setMsg(record.getMsg());
        }
        return result;
    }


    /**
     * flatMap step after the task-record request: it joins the ids of the records with status "1"
     * and loads their headers and history. An empty list, or no record with that status, yields a
     * response without data, which the observer in loadTaskRecords reports as having no task
     * order.
     */
    private Observable fetchProductionRecords(Response response) throws Throwable {
        if (response.getData() == null || ((List) response.getData()).size() == 0) {
            Response result = new Response();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());

            return Observable.just(result);
        }
        // Created on the first match so the string never starts with a comma; ids 11 (status "1"),
        // 22 (status "0") and 33 (status "1") give "11,33".
        StringBuilder productionRecordIdsBuilder = null;
        for (ASSY_ReportTaskRecordEntity item : (List<ASSY_ReportTaskRecordEntity>) response.getData()) {
            if ("1".equals(item.getProductionStatus())) {
                if (productionRecordIdsBuilder == null) {
                    productionRecordIdsBuilder = new StringBuilder();
                    productionRecordIdsBuilder.append(item.getProductionRecordId());
                } else {
                    productionRecordIdsBuilder.append(",").append(item.getProductionRecordId());
                }
            }
        }
        String productionRecordIds = productionRecordIdsBuilder == null ? null : productionRecordIdsBuilder.toString();
        if (TextUtils.isEmpty(productionRecordIds)) {
            Response result = new Response();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            return Observable.just(result);
        }
        // Both requests get the same id string, and the combiner stores it as the selection when
        // either one succeeds.
        return Observable.zip(
                Api.getAssembleApi().getMultiJobDetailsProductionInfo(productionRecordIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(productionRecordIds),
                (multiJobDetailsProductionInfoResponse, multiReportRecordOfProduceResponse) -> mergeAndSetRecordIds(productionRecordIds, multiJobDetailsProductionInfoResponse, multiReportRecordOfProduceResponse)
        );
    }

    /**
     * A new item gets the cached procedures, possibly null, plus the current task quantity and
     * custom data; refreshDetailIndexes then renumbers every label and shows the delete buttons
     * now that more than one item exists.
     */
    private void addDetailItem(View v) {
        GroupPlaceholder detailItem = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.assy_footer_add_new_report_work_item_for_box_mode, detailRoot, false);
        ReportDetailItem item = createDetailItem(detailItem);
        item.setProcedureList(procedures);
        detailRoot.addView(detailItem);
        detailItems.add(item);
        refreshDetailIndexes();
    }

    /**
     * Top-level history nodes toggle open or shut; child nodes open one of three detail screens
     * picked by entry mode ("1", "2" or any other value), under request code 3 so the list reloads
     * on return.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = workListAdapter.getData().get(position);
        if (node instanceof ASSY_MultiReportRecordOfProduceEntity) {
            ASSY_MultiReportRecordOfProduceEntity entity = (ASSY_MultiReportRecordOfProduceEntity) node;
            if (entity.isExpanded()) {
                workListAdapter.collapse(position);
            } else {
                workListAdapter.expand(position);
            }
        } else {
            // Any node that is not a top-level entity is cast to GroupEntity, so the adapter is
            // expected to hold only these two node types.
            ASSY_MultiReportRecordOfProduceEntity.GroupEntity groupEntity = (ASSY_MultiReportRecordOfProduceEntity.GroupEntity) node;
            Intent intent = null;
            String recordId = groupEntity.getRecordId();
            String productionMode = groupEntity.getEntryMode();
            if ("1".equals(productionMode)) {
                intent = new Intent(context, ASSY_ReportWorkDetailsForWeightActivity.class);
                intent.putExtra("recordId", recordId);
            } else if ("2".equals(productionMode)) {
                intent = new Intent(context, ASSY_ReportWorkDetailsForBoxActivity.class);
                intent.putExtra("recordId", recordId);
            } else {
                intent = new Intent(context, ASSY_ReportWorkDetailsActivity.class);
                intent.putExtra("recordId", recordId);
            }
            startActForResult(intent, 3);
        }
    }

    /**
     * With no selection the click is ignored. Removing the only remaining id clears the selection
     * directly; otherwise the reduced id string is reloaded with showLoading true, so an id string
     * that ends up empty also clears the screen.
     */
    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (TextUtils.isEmpty(productionRecordIds)) {
            return;
        }
        ASSY_MultiJobDetailsProductionInfoEntity item = headerAdapter.getData().get(position);
        String removeProductionRecordId = item.getProductionRecordId();
        if (productionRecordIds.equals(removeProductionRecordId)) {
            applyTaskRecord(null);
            return;
        }
        // Removes one whole id from the comma-separated list. Worked example with "11,22,33":
        // removing "22" gives "11,33" and removing "33" gives "11,22".
        loadProductionRecords(true, StringUtils.removeId(productionRecordIds, removeProductionRecordId));
    }

    /**
     * The refresh event is posted in every case; with no selection the refresh spinner is stopped
     * at once, otherwise the reload runs with refreshLayout as its loading view.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());

        if (TextUtils.isEmpty(productionRecordIds)) {
            this.refreshLayout.finishRefresh(0);
        } else {
            loadProductionRecords(false, productionRecordIds);
        }
    }

    /**
     * showLoading only matters for an empty id string: true clears the selection and shows an
     * empty entity, false returns without touching anything. A non-empty string is loaded through
     * both requests, and productionRecordIds takes the new value only when the merged response
     * carries data.
     */
    private void loadProductionRecords(boolean showLoading, final String pRecordIds) {
        if (TextUtils.isEmpty(pRecordIds)) {
            if (showLoading) {
                productionRecordIds = null;
                applyReportWorkEntity(new ASSY_MultiReportWorkEntity());
            }
            return;
        }
        Observable.zip(
                Api.getAssembleApi().getMultiJobDetailsProductionInfo(pRecordIds),
                Api.getAssembleApi().getMultiReportRecordOfProduce(pRecordIds),
                (multiJobDetailsProductionInfoResponse, multiReportRecordOfProduceResponse) -> mergeReportResponses(multiJobDetailsProductionInfoResponse, multiReportRecordOfProduceResponse))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<ASSY_MultiReportWorkEntity> response) {
                        // Codes below 1 count as failure here, as in the other observers of this
                        // class; the previous selection and screen stay as they were.
                        if (code < 1 || response == null || response.getData() == null) {
                            return;
                        }

                        productionRecordIds = pRecordIds;
                        applyReportWorkEntity(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Every existing item receives the list, and setProcedureList resets each item's chosen
     * procedure, unless the list has exactly one entry, and clears its bad rows, so reloading
     * procedures discards bad data not yet submitted.
     */
    private void loadProcedures(String taskOrderNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskOrderNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> response) {
                        if (code < 1 || response == null) {
                            return;
                        }
                        procedures = response;
                        for (ReportDetailItem item : detailItems) {
                            item.setProcedureList(response);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Holds the report JSON while the server checks the process, then decides what happens to it:
     * empty tips submit at once, isEnable "1" shows the tips with no way to continue, and any
     * other value lets the user confirm and submit anyway.
     */
    private class CheckProcessObserver extends ResponseObserver<ASSY_CheckProcessEntity> {

        private final String submitString;

        CheckProcessObserver(BaseFragment fgm, String reqErrHint, String reportWorkJson) {
            super(fgm, reqErrHint);
            this.submitString = reportWorkJson;
        }

        @Override
        public void dispose(int optionType, @Nullable ASSY_CheckProcessEntity r) {
            // On failure only the submit button is released; nothing is sent.
            if (optionType < 1 || r == null) {
                submitListener.setEnabled(true);
                return;
            }

            if (TextUtils.isEmpty(r.getTips())) {
                //校验成功，提示为空，直接提交
                submitReport(submitString);
            } else {
                if ("1".equals(r.getIsEnable())) {
                    //提示后无法提交
                    DialogUtils.showConfirmMsgDialog(getContext(), r.getTips());
                } else {
                    DialogUtils.showMsgDialog(getContext(), r.getTips(), new CheckProcessRetryListener(this));
                }
            }
        }

        /**
         * The right button submits the same JSON held by the enclosing observer; the left button
         * closes without submitting.
         */
        private class CheckProcessRetryListener implements OnTwoBtnClickListener {

            CheckProcessRetryListener(CheckProcessObserver checkProcessObserver) {
            }

            @Override
            public void onRightClick() {
                submitReport(submitString);
            }

            @Override
            public void onLeftClick() {
            }
        }
    }

    /**
     * The definitions are requested with the user key; a failed load keeps whatever customDataList
     * held before.
     */
    private void loadCustomData() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int optionType, @Nullable List<ReportCustomDataEntity> object) {
                        super.dispose(optionType, object);
                        if (optionType < 1) {
                            return;
                        }
                        applyCustomData(object);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The template is stored even when empty, but items only receive a non-empty one, and
     * setCustomData ignores it for items that already hold their own copies.
     */
    private void applyCustomData(List<ReportCustomDataEntity> data) {
        this.customDataList = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        if (CollectionUtils.isEmpty(detailItems)) {
            return;
        }
        for (int i = 0; i < detailItems.size(); i++) {
            detailItems.get(i).setCustomData(customDataList);
        }
    }

    /**
     * Loads the machine's task records, then flatMaps into fetchProductionRecords so the headers
     * and history arrive as one merged response.
     */
    private void loadTaskRecords() {
        Api.getAssembleApi().getReportProductionRecords(macId, "0", null, null, String.valueOf(1), "0")
                .flatMap(this::fetchProductionRecords)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int optionType, @Nullable Response<ASSY_MultiReportWorkEntity> object) {
                        super.dispose(optionType, object);
                        if (optionType < 1 || object == null) {
                            return;
                        }
                        ASSY_MultiReportWorkEntity data = object.getData();
                        // Null data means the task list was empty or no record had status "1".
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }

                        applyReportWorkEntity(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Refreshes the count text, header list and history tree from one merged response. Exactly one
     * header row switches on single-record mode, copying its quantities, status and task number
     * and loading procedures and task detail; any other count turns it off and, if a task quantity
     * had been applied, blanks the unit-box, qualified-box and trail-box inputs.
     */
    private void applyReportWorkEntity(ASSY_MultiReportWorkEntity data) {
        String hintFormat;

        List<ASSY_MultiJobDetailsProductionInfoEntity> headerData = data.getRecord();
        hintFormat = getString(R.string.total_count_tiao_format);
        totalCountText.setText(String.format(hintFormat, headerData == null ? 0 : headerData.size()));
        headerAdapter.setList(headerData);
        headerView.scrollToPosition(0);
        if (headerData != null && headerData.size() == 1) {
            singleRecordMode = true;
            ASSY_MultiJobDetailsProductionInfoEntity headerEntity = headerData.get(0);
            productionStatus = headerEntity.getProductionStatus();
            taskQty = headerEntity.getTaskQty();
            productionQty = headerEntity.getProductionQty();
            taskNumber = headerEntity.getTaskNumber();
            // Quantity already reported for the record: 40 recent qualified plus 5 reported
            // defective gives 45.
            reportedDefectQty = headerEntity.getRecentQualifiedQty() + headerEntity.getQtyReportedDefeItems();
            directConnect = "3".equals(headerEntity.getConnectWay());
            loadProcedures(taskNumber);
        } else {
            singleRecordMode = false;
        }

        List<ASSY_MultiReportRecordOfProduceEntity> allHistoryData = data.getReportRecordList();
        List<BaseNode> list = null;
        // Every history node is shown expanded; a null or empty list leaves the adapter empty and
        // hides the history title.
        if (allHistoryData != null && allHistoryData.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < allHistoryData.size(); i++) {
                BaseNode item = allHistoryData.get(i);
                ASSY_MultiReportRecordOfProduceEntity entity = (ASSY_MultiReportRecordOfProduceEntity) item;
                entity.setExpanded(true);
                list.add(item);
            }
        }
        workListAdapter.setList(list);
        if (workListAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }

        if (singleRecordMode) {
            loadTaskDetail(taskNumber);
        } else {
            // Inputs are only blanked when a task quantity had been applied, so values the user
            // typed while no single record was selected are kept.
            if (taskQuantity != null) {
                for (ReportDetailItem item : detailItems) {
                    item.boxQtyInput.setText("");
                    item.hegeBoxQtyInput.setText("");
                    item.trailBoxInput.setText("");
                }
            }
            taskQuantity = null;
        }
    }

    /**
     * Writes the task quantity into every item's unit-box input and blanks the qualified-box and
     * trail-box inputs; these setText calls reach the text watchers added in createDetailItem, so
     * each item's qualified quantity is recalculated.
     */
    private void loadTaskDetail(String taskOrderNo) {
        Requester.request(Api.getAssembleApi().getTaskDetailInfo(taskOrderNo))
                .subscribe(new ResponseObserver<TaskDetailEntity>(this) {

                    @Override
                    public void dispose(int optionType, @Nullable TaskDetailEntity taskDetailEntity) {
                        super.dispose(optionType, taskDetailEntity);
                        if (optionType < 1) {
                            return;
                        }
                        // A missing entity leaves taskQuantity null, so every unit-box input is
                        // blanked.
                        taskQuantity = taskDetailEntity == null ? null : taskDetailEntity.getQuantity();
                        for (ReportDetailItem detail : detailItems) {
                            detail.boxQtyInput.setText(taskQuantity == null ? "" : taskQuantity + "");
                            detail.hegeBoxQtyInput.setText("");
                            detail.trailBoxInput.setText("");
                        }
                    }
                });
    }

    /**
     * 选择生产记录；为 null 时清空当前生产记录相关的数据。
     */
    private void applyTaskRecord(ASSY_ReportTaskRecordEntity taskRecord) {
        // Clearing resets the selection, quantities, both lists, the count text and the box
        // inputs; taskNumber and the items' procedure lists are left as they were.
        if (taskRecord == null) {
            productionStatus = null;
            productionRecordIds = null;
            productionQty = 0;
            taskQty = 0;
            reportedDefectQty = 0;
            headerAdapter.setList(null);
            recordTitleText.setVisibility(View.GONE);
            workListAdapter.setList(null);
            singleRecordMode = false;
            String hintFormat = getString(R.string.total_count_tiao_format);
            totalCountText.setText(String.format(hintFormat, 0));
            taskQuantity = null;
            for (ReportDetailItem item : detailItems) {
                item.boxQtyInput.setText("");
                item.hegeBoxQtyInput.setText("");
                item.trailBoxInput.setText("");
            }
            return;
        }
        // A chosen record starts two independent loads: its task's procedures, and its header and
        // history, the latter setting productionRecordIds on success.
        taskNumber = taskRecord.getTaskNumber();
        loadProcedures(taskRecord.getTaskNumber());
        loadProductionRecords(false, taskRecord.getProductionRecordId());
    }

    // ===== Report work detail 相关逻辑 =====

    private void resetDetailItems() {
        // Drops every item view and starts detailItems over with one fresh item, which already
        // carries label 1 from createDetailItem and so needs no renumbering.
        detailRoot.removeAllViews();
        GroupPlaceholder detailItem = (GroupPlaceholder) LayoutInflater.from(context)
                .inflate(R.layout.assy_footer_add_new_report_work_item_for_box_mode, detailRoot, false);
        ReportDetailItem item = createDetailItem(detailItem);
        detailRoot.addView(detailItem);

        detailItems = new ArrayList<>();
        detailItems.add(item);
    }

    /**
     * Builds a ReportDetailItem around an inflated view and wires it to this fragment: the three
     * box inputs recalculate the qualified quantity, the qualified input may auto-fill the bad
     * quantity, and the bad-reason, procedure and person controls call back into the fragment. The
     * label always starts at 1, so callers adding to an existing list must call
     * refreshDetailIndexes.
     */
    private ReportDetailItem createDetailItem(GroupPlaceholder v) {
        ReportDetailItem item = new ReportDetailItem(v, taskQuantity);
        String detailLabelFormat = getString(R.string.report_work_detail_format);
        item.setCustomData(customDataList);
        item.labelView.setText(String.format(detailLabelFormat, 1));

        item.deleteView.setOnClickListener(view -> confirmDeleteDetail(item, view));

        //监听是否填写合格箱数
        item.hegeBoxQtyInput.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                item.recalcTotal();
            }
        });

        //监听是否填写单位箱数
        item.boxQtyInput.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                item.recalcTotal();
            }
        });

        item.trailBoxInput.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                item.recalcTotal();
            }
        });

        // 合格数 → 不良数自动填充（仅选中一条生产记录 & 不良数未手动输入时）
        item.hegeQtyInput.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.AfterTextChangedWatcher() {
            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Auto-fill runs only with exactly one record selected, a status other than "1"
                // and a non-empty selection.
                if (!singleRecordMode || "1".equals(productionStatus) || TextUtils.isEmpty(productionRecordIds)) {
                    return;
                }
                String hegeStr = s.toString().trim();
                // A bad quantity typed by the user is never replaced, and an empty qualified field
                // leaves the bad field alone.
                if (item.badQtyInput.isUserEnterContent() || hegeStr.length() <= 0) {
                    return;
                }
                // Sums what is already reported, this item's qualified quantity and the qualified
                // plus bad totals of every other item. With productionQty 100, reportedDefectQty
                // 45, this item at 30 and one other item totalling 10, the total is 85 and the bad
                // field becomes 15; at 100 or more the bad field is emptied.
                int total = reportedDefectQty + NumberFormatUtils.parseInt(hegeStr);
                for (ReportDetailItem other : detailItems) {
                    if (other != item) {
                        total += other.getTotalQty();
                    }
                }
                if (total < productionQty) {
                    item.badQtyInput.setText(String.valueOf(productionQty - total));
                    // autoFilled keeps updateBadQtyDisplay from overwriting this value with the
                    // bad-reason total.
                    item.autoFilled = true;
                } else {
                    item.badQtyInput.setText(null);
                    item.autoFilled = false;
                }
            }
        });

        // onProcedureClick opens the reason popup for this item, and onProcedureClear drops the
        // shared reason cache when the item's procedure changes.
        item.setBadReasonListener(this::onProcedureClick);
        item.setProcedureListener(this::onProcedureClear);
        item.personLayout.setOnClickListener(view -> chooseProductionPerson(item, view));
        // Each new item starts with the signed-in user as its production person.
        item.setPerson(UserSession.getUserId(), UserSession.getUserName());
        return item;
    }

    /**
     * Stores the item in currentDetail so the result for request code 1 lands on it, and passes
     * the item's current ids and names so the chooser can show them as already chosen.
     */
    private void chooseProductionPerson(ReportDetailItem item, View view) {
        currentDetail = item;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", currentDetail.personId);
        intent.putExtra("chosenDataNames", currentDetail.personName);
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActForResult(intent, 1);
    }

    /**
     * An item with nothing entered is removed at once; otherwise a dialog naming its label must be
     * confirmed. Either way the remaining labels are renumbered, and with one item left its delete
     * button is hidden, so the list cannot be emptied this way.
     */
    private void confirmDeleteDetail(ReportDetailItem item, View view) {
        // 如果该详情没有任何输入，点击删除直接删除，不需要提示弹窗
        if (item.isEntryEmpty()) {
            detailRoot.removeView(item.root);
            detailItems.remove(item);
            refreshDetailIndexes();
        } else {
            showTwoBtnDialog(String.format(getString(R.string.confirm_delete_report_detail_hint), item.labelView.getText().toString()), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    detailRoot.removeView(item.root);
                    detailItems.remove(item);
                    refreshDetailIndexes();
                }

                @Override
                public void onLeftClick() {
                }
            });
        }
    }

    /**
     * A chosen procedure is required because reasons are loaded per process id; the item becomes
     * currentDetail so the picked reason is applied to it.
     */
    private void onProcedureClick(ReportDetailItem item) {
        currentDetail = item;
        if (TextUtils.isEmpty(item.processId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
            return;
        }
        String processId = item.processId;
        // One reason list is shared by all items and kept until a procedure changes, which sets it
        // to null through onProcedureClear, or an item with another procedure asks for it.
        if (reasonItems == null || !processId.equals(reasonItemsProcessId)) {
            loadBadReasons(processId);//每次选择工序，都会清空不良原因列表
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Setting reasonItems to null forces the next popup request to reload the reasons for the
     * item's new procedure.
     */
    private void onProcedureClear(ReportDetailItem item) {
        this.currentDetail = item;
        this.reasonItems = null;
    }

    private void loadBadReasons(String processId) {
        // Results are cached under a key built from the call name, the fixed option "11" and the
        // process id, so each process has its own cache entry.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11", processId))
                .generateCacheKey("getNormalDropdownOption", "11", processId)
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int optionType, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(optionType, response);
                        // A failed or empty load still opens the popup, with no reasons, and
                        // leaves reasonItemsProcessId unchanged; since reasonItems is null, the
                        // next click loads again.
                        if (optionType < 1) {
                            reasonItems = null;
                            showBadReasonPopup();
                            return;
                        }

                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            reasonItems = null;
                            showBadReasonPopup();
                            return;
                        }

                        reasonItems = response.getData();
                        reasonItemsProcessId = processId;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The popup is built once and reused: its adapter is created with the reasons known at that
     * time and refreshed through updateAll on every show. The mask is shown behind it and hidden
     * again by the dismiss listener.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showBadReasonPopup() {
        if (reasonPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            reasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            reasonAdapter = new BadReasonAdapter(context, reasonItems);
            recyclerView.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener((v, position) -> onBadReasonPicked(v, position));
            reasonPopup.setContentView(view);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(() -> hideMask());
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        maskView.setVisibility(View.VISIBLE);
        // More than 18 reasons get a fixed scaled height of 950, so the list scrolls inside the
        // popup. Otherwise the popup wraps its content. The height is set on
        // every show because the list can change between shows.
        if (reasonItems != null && reasonItems.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            //重设弹框高度
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The highlighted reason is the one on the bad row that onBadReasonPick stored in the item
        // just before this popup was requested.
        String badReasonId = currentDetail == null ? null : currentDetail.getBadReasonId();
        reasonAdapter.setSelectedId(badReasonId);
        reasonAdapter.updateAll(reasonItems);
        reasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    private void onBadReasonPicked(View v, int position) {
        // A reason already used by another bad row of the same item is refused with a toast and
        // the popup stays open; otherwise it is written to the row that opened the popup and the
        // popup closes.
        DropdownItem item = reasonAdapter.getData().get(position);
        if (currentDetail != null) {
            // 同一明细项内，不良原因不能重复
            if (currentDetail.hasSameBadReason(item.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentDetail.setBadReason(item.getId(), item.getName());
                reasonPopup.dismiss();
            }
        } else {
            reasonPopup.dismiss();
        }
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Labels are 1-based in list order, so deleting the second of three items relabels the last
     * one as 2; delete buttons are shown only while more than one item exists.
     */
    private void refreshDetailIndexes() {
        int visibility = View.GONE; // 只剩一条时不显示删除
        if (detailItems.size() > 1) {
            visibility = View.VISIBLE;
        }
        String detailLabelFormat = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailItems.size(); i++) {
            ReportDetailItem item = detailItems.get(i);
            item.labelView.setText(String.format(detailLabelFormat, i + 1));
            item.deleteView.setVisibility(visibility);
        }
    }

    /**
     * 提交所有明细项，收集数据并上报工单
     *
     * <p>流程：
     * 1. 权限校验，未选择生产记录时提示
     * 2. 逐条校验生产人员、合格数/不良数、不良数据完整性及不良总数
     * 3. 收集所有明细到 JSONArray，出错时定位到出错的明细项
     * 4. 只选中一条生产记录时校验报工数量是否超过任务数和产量，再校验工序
     * </p>
     */
    private void submitAll() {
        // Permission is checked first, then a selection must exist, because both the check and
        // submit requests are sent with productionRecordIds.
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }

        if (TextUtils.isEmpty(productionRecordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        View errorRequestFocusView = null;
        ReportDetailItem firstInvalidItem = null;
        int firstInvalidIndex = 0;
        JSONArray jsonArray = new JSONArray();
        int totalQualifiedBoxQty = 0;
        // Items are checked in order and the loop stops at the first invalid one; the partly built
        // JSON array is then dropped and nothing is sent.
        for (ReportDetailItem item : detailItems) {
            // 1. 生产人员校验
            if (TextUtils.isEmpty(item.personId)) {
                firstInvalidItem = item;
                errorRequestFocusView = item.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }

            // 2. 读取合格箱数、单位箱数、尾箱数
            String hegeBoxInputNumber = item.hegeBoxQtyInput.getText().toString().trim(); //合格箱数
            String boxQtyInput = item.boxQtyInput.getText().toString().trim(); //单位箱数
            String trailBoxNumber = item.trailBoxInput.getText().toString().trim(); //尾箱数

            // boxQty here holds the qualified quantity read from hegeQtyInput, not a box count.
            int boxQty = NumberFormatUtils.parseInt(item.hegeQtyInput.getText().toString().trim());
            int badQty = NumberFormatUtils.parseInt(item.badQtyInput.getText().toString().trim());
            int totalBadReasonCount = item.getBadCount();

            // 3. 未填写自定义数据且合格数、不良数、不良原因数量都为0时提示填写
            if (!hasFilledCustomData(item.customDataList) && boxQty == 0 && badQty == 0 && totalBadReasonCount == 0) {
                // An item with no filled custom field of type "1" or "2" and all three counts at
                // zero has nothing to report, so focus goes to its unit-box input.
                firstInvalidItem = item;
                errorRequestFocusView = item.boxQtyInput;
                // The index of the input's parent row inside the item root is what
                // scrollToErrorItem scrolls the root to.
                firstInvalidIndex = item.root.indexOfChild((View) item.boxQtyInput.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            // 4. 逐条校验本条不良数据是否有效（未选原因 或 不良数量为 0）
            int invalidItemIndex = item.findFirstInvalidBad();
            if (invalidItemIndex != -1) {
                firstInvalidItem = item;
                // Here the index is the invalid bad row's position, used to scroll the item's bad
                // list.
                firstInvalidIndex = invalidItemIndex;
                errorRequestFocusView = item.badLayout;
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                break;
            }

            // 5. 本条不良原因总数 > 不良数
            if (item.badQtyInput.isTextEmpty()) {
                // With the bad field blank, the sum of the reason counts is submitted instead:
                // rows of 2 and 3 send 5. A typed bad quantity must be at least that sum, so 4
                // against rows of 2 and 3 is rejected.
                badQty = totalBadReasonCount;
            } else if (totalBadReasonCount > badQty) {
                firstInvalidItem = item;
                firstInvalidIndex = item.root.indexOfChild((View) item.badQtyInput.getParent());
                errorRequestFocusView = item.badQtyInput;
                ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint), item.labelView.getText().toString()));
                break;
            }

            List<ReportCustomDataEntity> customDataList = item.getCustomItems();
            // getTotalQty re-reads the qualified and bad fields, so a bad count substituted from
            // the reason rows above is not part of this sum.
            int totalQty = item.getTotalQty();
            totalQualifiedBoxQty += totalQty;
            String remark = item.noteInput.getText().toString().trim();
            JSONObject jsonDetail = new JSONObject();
            try {
                // 工序信息
                jsonDetail.put("processId", item.processId);
                jsonDetail.put("processName", item.processName);
                jsonDetail.put("taskNo", taskNumber);
                // 生产信息
                jsonDetail.put("personId", item.personId);
                // 合格数/不良数
                jsonDetail.put("qtyEligible", String.valueOf(boxQty));
                jsonDetail.put("qtyDefectiveProducts", String.valueOf(badQty));
                jsonDetail.put("standardPackage", hegeBoxInputNumber);
                jsonDetail.put("unitPackage", boxQtyInput);
                jsonDetail.put("mantissaPackage", trailBoxNumber);
                // Each custom field is stored under its own key with its definition, current value
                // and option values.
                if (!CollectionUtils.isEmpty(customDataList)) {
                    for (ReportCustomDataEntity entity : customDataList) {
                        JSONObject temp = new JSONObject();
                        JSONArray subArray = new JSONArray();
                        if (entity.getValues() != null) {
                            for (ReportCustomDataEntity.Values value : entity.getValues()) {
                                subArray.put(new JSONObject().put("value", value.getValue()));
                            }
                        }
                        temp.put("key", entity.getKey())
                                .put("name", entity.getName())
                                .put("value", entity.getValue())
                                .put("enabled", entity.getEnabled())
                                .put("sortCode", entity.getSortCode())
                                .put("type", entity.getType())
                                .put("values", subArray);
                        jsonDetail.put(entity.getKey(), temp);
                    }
                }
                jsonDetail.put("note", remark);
                // 不良详情列表
                JSONArray badArray = new JSONArray();
                //獲取選擇不良原因的adapter 的數據
                for (ASSY_ReportBadDataEntity bad : item.badAdapter.getData()) {
                    JSONObject b = new JSONObject();
                    b.put("badReasonId", bad.getBadReasonId());
                    // A bad row with a null count is sent without a count.
                    if (bad.getCount() != null) {
                        b.put("count", String.valueOf(bad.getCount()));
                    }
                    badArray.put(b);
                }
                //有不良数据时才提交 badData
                if (badArray.length() > 0) {
                    jsonDetail.put("badData", badArray);
                }
                jsonArray.put(jsonDetail);
            } catch (JSONException e) {
                // A JSON error is only logged; that item is left out of the array and the loop
                // goes on.
                LogUtils.logExceptionDefault(e);
            }
        }

        // 滚动定位到第一个出错的明细项和定位不良数据列表项
        if (firstInvalidItem != null) {
            // Focus and scrolling go to the first invalid item; its toast was already shown inside
            // the loop.
            scrollToErrorItem(firstInvalidItem, errorRequestFocusView, firstInvalidIndex);
            return;
        }
        
        // Adds what was already reported to what this submission reports: items totalling 30 and
        // 20 with 45 already reported give 95. Only single-record mode compares it with task and
        // production quantities; several records go straight to the process check.
        int reportQty = totalQualifiedBoxQty + reportedDefectQty;
        if (singleRecordMode) {
            checkOverTaskQty(jsonArray.toString(), reportQty);
        } else {
            checkProcess(jsonArray.toString());
        }
    }

    /**
     * A bad-data error scrolls the item's bad list to the invalid row; any other error scrolls the
     * item root to the row holding the failing input.
     */
    private void scrollToErrorItem(ReportDetailItem item, View v, int position) {
        v.requestFocus();
        if (v == item.badLayout) {
            item.badRecycler.scrollToPosition(position);
        } else {
            item.root.scrollToPosition(position);
        }
    }

    /**
     * Above the task quantity the user must confirm: taskQty 90 and totalQty 95 show 90 and an
     * excess of 5. Confirming, or staying within the limit, moves on to the production-quantity
     * check.
     */
    private void checkOverTaskQty(String reportInfo, int totalQty) {
        if (totalQty > taskQty) {
            String message = String.format(getString(R.string.report_work_number_over_hint), taskQty, totalQty - taskQty);
            showTwoBtnDialog(message, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    checkOverProductQty(reportInfo, totalQty);
                }
            });
        } else {
            checkOverProductQty(reportInfo, totalQty);
        }
    }

    /**
     * Subtracting reportedDefectQty leaves only this submission's quantity, 95 - 45 = 50 in the
     * example, which is compared with productionQty; direct-connect records skip the comparison
     * and its dialog.
     */
    private void checkOverProductQty(String reportInfo, int totalQty) {
        //已报工合格数和不良数 跟预报工产量做比较
        if (totalQty - reportedDefectQty > productionQty && !directConnect) {
            String message = getString(R.string.report_work_number_over_product_hint);
            showTwoBtnDialog(message, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    checkProcess(reportInfo);
                }
            });
        } else {
            checkProcess(reportInfo);
        }
    }

    /**
     * The submit button is released whatever the outcome; success resets the items and reloads the
     * selection with showLoading true, which clears the screen if the id string is empty.
     */
    private void submitReport(final String jsonString) {
        Api.getAssembleApi().addReportingWork(productionRecordIds, jsonString, "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int optionType, @Nullable Response<Object> object) {
                        super.dispose(optionType, object);

                        submitListener.setEnabled(true);

                        if (optionType < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.add_success_text));
                        resetDetailItemsAfterSubmit();
                        loadProductionRecords(true, productionRecordIds);
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    // 只保留第一条明细并清空其输入
    private void resetDetailItemsAfterSubmit() {
        // Requires at least one item, since next() skips the first and would throw on an empty
        // list. Every later item is removed from the view and the list, and the first is reset
        // with the current task quantity and custom data.
        Iterator<ReportDetailItem> iterator = detailItems.iterator();
        iterator.next();
        while (iterator.hasNext()) {
            ReportDetailItem item = iterator.next();
            detailRoot.removeView(item.root);
            iterator.remove();
        }
        detailItems.get(0).resetDetail(taskQuantity, customDataList);
        refreshDetailIndexes();
    }


    private void checkProcess(String jsonString) {
        // The button is disabled before the request and enabled again by CheckProcessObserver on
        // failure or by submitReport once it answers.
        submitListener.setEnabled(false);
        Api.getAssembleApi().checkProcess(productionRecordIds, jsonString, "0", taskNumber)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ASSY_ReportWorkBoxModeFragment.CheckProcessObserver(this,
                        getString(R.string.response_error), jsonString).setLoadingView(refreshLayout));
    }

    /**
     * The submit button and canSubmit are only ever switched on here; without the permission both
     * stay as afterViewCreated left them.
     */
    private void applyButtonPermission(String permission, List buttonPermissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(permission, buttonPermissions)){
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            canSubmit = true;
        }
    }

    /**
     * Opens the record chooser for this machine in single-choice mode; the chosen record comes
     * back under request code 2.
     */
    private void openRecordChooser(View v) {
        Intent i = new Intent(context, ASSY_ChooseProductionRecordActivity.class);
        i.putExtra("macId", macId);
        i.putExtra("isMultiChoose", false);
        startActForResult(i, 2);
    }


    /**
     * One report detail block with person, procedure, unit-box, qualified-box, trail-box and
     * quantity inputs, bad rows and custom fields. As an inner class it reads the fragment's
     * productionRecordIds and context, and reports reason and procedure events through the two
     * listener interfaces.
     */
    public class ReportDetailItem {
        GroupPlaceholder root;
        private String processId;
        /**
         * processId stays null until a procedure is picked or the list has one entry; it decides
         * which bad reasons load and is sent as "processId".
         */
        private String processName;

        private List<ASSY_ProcedureEntity> procedureList;

        ExtendEditText boxQtyInput;
        TextView labelView;
        TextView deleteView;
        RelativeLayout personLayout;
        TextView personView;
        TextView allPersonView;

        // 当前这条明细项的合格箱、单位箱和尾箱
        ExtendEditText hegeBoxQtyInput;
        ImageView hintIcon;
        ExtendEditText hegeQtyInput;
        ExtendEditText trailBoxInput;
        ExtendEditText badQtyInput;
        ExtendEditText noteInput;
        LinearLayout badLayout;
        TextView totalView;
        LinearLayout addLayout;
        AdapterView badRecycler;
        private GExtendChooseItemView procedureView;

        ASSY_ReportBoxModeBadAdapter badAdapter;

        AdapterView customRecycler;
        ReportWorkCustomItemAdapter customAdapter;
        String personId;
        String personName;
        /**
         * This item's own copies of the custom field definitions, created once by setCustomData.
         */
        private List<ReportCustomDataEntity> customDataList;
        ProcedureChangeListener procedureListener;
        BadReasonPickListener badReasonListener;
        /**
         * Bad row whose reason is being picked; set in onBadReasonPick before the popup opens and
         * read by setBadReason, hasSameBadReason and getBadReasonId.
         */
        private ASSY_ReportBadDataEntity currentBadData;
        /**
         * True while the bad field holds a value auto-filled by the fragment's qualified-quantity
         * watcher; cleared once the bad field becomes empty.
         */
        boolean autoFilled;

        ReportDetailItem(GroupPlaceholder v, Integer taskQuantity) {
            root = v;
            // 单位箱框
            boxQtyInput = v.findViewById(R.id.tv_unit_box_qty);
            // 标签
            labelView = v.findViewById(R.id.tv_report_detail_label);
            // 删除按钮
            deleteView = v.findViewById(R.id.tv_delete_report);
            // 生产人员布局
            personLayout = v.findViewById(R.id.rl_production_person);
            personView = v.findViewById(R.id.tv_production_person);

            hegeBoxQtyInput = v.findViewById(R.id.et_hege_box_qty);
            hintIcon = v.findViewById(R.id.iv_hint_hege_box_qty);
            hegeQtyInput = v.findViewById(R.id.et_hege_qty);
            trailBoxInput = v.findViewById(R.id.et_hege_trail_box);
            badQtyInput = v.findViewById(R.id.et_bad_qty);
            noteInput = v.findViewById(R.id.et_note);
            badLayout = v.findViewById(R.id.ll_bad);
            totalView = v.findViewById(R.id.tv_total);
            addLayout = v.findViewById(R.id.ll_add);
            badRecycler = v.findViewById(R.id.rv_bad);
            allPersonView = v.findViewById(R.id.tv_all_person);
            customRecycler = v.findViewById(R.id.rv_custom);

            // 不良数据布局默认隐藏
            badLayout.setVisibility(View.GONE);
            procedureView = v.findViewById(R.id.civ_procedure);
            procedureView.setEditMode(true, false, false);
            // The unit box is prefilled from the task quantity and left empty when it is null.
            boxQtyInput.setTextNoListen(taskQuantity == null ? null : String.valueOf(taskQuantity));

            // 初始化合计
            String hintFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(hintFormat, 0));

            // 不良数据列表
            badAdapter = new ASSY_ReportBoxModeBadAdapter(badRecycler, true, 1, null);
            badRecycler.setAdapter(badAdapter);

            customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
            customRecycler.setAdapter(customAdapter);
            bindListeners();
        }

        /**
         * Wires the item's own controls; adding, removing, restoring or recounting bad rows all
         * end in updateBadQtyDisplay.
         */
        @SuppressLint("NotifyDataSetChanged")
        private void bindListeners() {
            // 添加一条不良数据
            addLayout.setOnClickListener(this::onAddBadClick);

            hintIcon.setOnClickListener(this::onHintClick);

            // RecyclerView item 内部 child 事件
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);

            badAdapter.setListener(this::onBadDataChanged);

            badQtyInput.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Emptying the bad field, whether by the user or by code, ends auto-fill so
                    // the reason total can be shown there again.
                    if (TextUtils.isEmpty(s.toString())) {
                        autoFilled = false;
                    }
                }
            });

            // The procedure selector opens onPersonClick, which shows the procedure list.
            procedureView.setOnClickListener(this::onPersonClick);
        }

        private void onHintClick(View hintIcon) {
            DialogUtils.showConfirmMsgDialog(context,
                    null,
                    getString(R.string.he_ge_box_qty_hint2),
                    getString(R.string.i_got_it),
                    true,
                    true,
                    -1,
                    null,
                    null);
        }

        /**
         * procedureList is null until procedures are loaded for a selected record, so the user is
         * told to choose a record first.
         */
        private void onPersonClick(View view) {
            if (procedureList == null) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.choose_production_record_hint));
                return;
            }
            DialogUtils.showListDialog(root.getContext(), procedureList, this::onProcedureSelected);
        }

        private void onProcedureSelected(int pos, ASSY_ProcedureEntity item) {
            // Picking the procedure already chosen changes nothing; a different one clears the bad
            // rows, the row count and the bad field, because reasons depend on the process.
            if (item.getProcessId().equals(processId)) {
                return;
            }
            this.processId = item.getProcessId();
            this.processName = item.getProcessName();
            procedureView.setText(item.getProcessName());
            if (procedureListener != null) {
                procedureListener.onProcedureChanged(this);
            }
            badAdapter.getData().clear();
            badAdapter.notifyDataSetChanged();
            String hintFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(hintFormat, 0));
            badQtyInput.setText("");
        }

        /**
         * Existing custom copies are kept and only their values cleared; an item without copies
         * builds them from the given template. The person goes back to the signed-in user and the
         * bad section is hidden.
         */
        void resetDetail(Integer taskQuantity, List<ReportCustomDataEntity> customDataList) {
            setPerson(UserSession.getUserId(), UserSession.getUserName());
            hegeQtyInput.setTextNoListen("");
            badQtyInput.setTextNoListen("");
            hegeBoxQtyInput.setTextNoListen("");
            trailBoxInput.setTextNoListen("");
            boxQtyInput.setTextNoListen(taskQuantity == null ? "" : String.valueOf(taskQuantity));
            noteInput.setText("");

            badAdapter.setList(null);
            if (this.customDataList != null) {
                for (ReportCustomDataEntity entity : this.customDataList) {
                    entity.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, this.customDataList.size());
            } else {
                this.setCustomData(customDataList);
            }

            // 不良总数和不良列表也清空
            String hintFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(hintFormat, 0));
            badLayout.setVisibility(View.GONE);
        }

        private void onAddBadClick(View view) {

            // Passing the current size puts the new row at the end of the list.
            updateBadList(true, badAdapter.getData().size());
        }

        private void onBadItemChildClick(BaseQuickAdapter adapter, View v, int position) {
            int id = v.getId();
            if (id == R.id.iv_delete) {
                updateBadList(false, position);
            } else if (id == R.id.ll_reason) {
                onBadReasonPick(position);
            } else if (id == R.id.iv_sub) {
                adjustBadCount(false, position);
            } else if (id == R.id.iv_add) {
                adjustBadCount(true, position);
            } else if (id == R.id.iv_restore) {
                // 恢复默认值：数量重置为 1，并清空原因
                ASSY_ReportBadDataEntity item = badAdapter.getData().get(position);
                // Restoring sets the count back to 1 and drops the reason, so the row needs a
                // reason again before it passes submit validation.
                item.setCount(1);
                item.setBadReason(null);
                item.setBadReasonId(null);
                badAdapter.notifyItemChanged(position);
                // 更新不良数显示
                int newTotal = getBadCount();
                updateBadQtyDisplay(newTotal);
            }
        }

        /**
         * Counts never go below 1: subtracting from 1 stays at 1. Both directions refresh the bad
         * field from the new sum.
         */
        private void adjustBadCount(boolean addOrSub, int pos) {
            ASSY_ReportBadDataEntity item = badAdapter.getData().get(pos);
            if (addOrSub) {
                item.setCount(item.getCountNonNull() + 1);
            } else {
                int cnt = item.getCountNonNull() - 1;
                item.setCount(cnt < 1 ? 1 : cnt);
            }
            badAdapter.notifyItemChanged(pos);
            updateBadQtyDisplay(getBadCount());
        }

        /**
         * The changed row itself is not needed, since the sum is recomputed over all rows.
         */
        private void onBadDataChanged(ASSY_ReportBadDataEntity changed) {
            // 不良数量或原因变化，更新不良总数
            updateBadQtyDisplay(getBadCount());
        }

        /**
         * totalView shows the number of bad rows, not their summed count, and the bad section is
         * visible only while rows exist.
         */
        private void updateBadList(boolean add, int pos) {
            List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
            if (add) {
                ASSY_ReportBadDataEntity bad = new ASSY_ReportBadDataEntity();
                bad.setCount(1);
                data.add(bad);
                badAdapter.notifyItemInserted(pos);
            } else {
                badAdapter.getData().remove(pos);
                badAdapter.notifyItemRemoved(pos);
            }

            int total = data.size();
            String hintFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(hintFormat, total));

            if (total == 0) {
                badLayout.setVisibility(View.GONE);
            } else {
                badLayout.setVisibility(View.VISIBLE);
            }

            updateBadQtyDisplay(getBadCount());
        }

        /**
         * The bad field follows the reason total only while the user has not typed into it and it
         * was not auto-filled. A zero total empties a non-empty field; any other total is written
         * and, if the field has focus, the cursor moves to its end.
         */
        private void updateBadQtyDisplay(int badTotalQty) {
            if (badQtyInput.isUserEnterContent() || autoFilled) {// 手动输入或已自动填充的不良数不覆盖
                return;
            }
            if (badTotalQty == 0 && badQtyInput.isTextEmpty()) {
                return;
            }
            if (badTotalQty == 0) {
                badQtyInput.setTextNoListen(null);
            } else {
                String text = String.valueOf(badTotalQty);
                badQtyInput.setTextNoListen(text);
                if (badQtyInput.hasFocus()) {
                    badQtyInput.setSelection(text.length());
                }
            }
        }

        private void onBadReasonPick(int pos) {
            currentBadData = badAdapter.getData().get(pos);
            if (badReasonListener != null) {
                badReasonListener.onBadReasonPickRequested(this);
            }
        }

        void setBadReasonListener(BadReasonPickListener listener) {
            this.badReasonListener = listener;
        }

        void setProcedureListener(ProcedureChangeListener listener) {
            this.procedureListener = listener;
        }

        /**
         * 设置生产人员，人员名称被省略时显示总人数
         */
        void setPerson(String personId, String personName) {
            // Only names of 15 or more characters with more than one comma-separated part get a
            // count label; it is set now and again after the next layout pass, when the ellipsis
            // can be measured, and the layout listener removes itself after one call.
            this.personId = personId;
            this.personName = personName;
            this.personView.setText(personName);
            if (!TextUtils.isEmpty(personName) && personName.length() >= 15) {
                String[] counts = personName.split(",");
                int count = counts.length;
                if (count <= 1) {
                    allPersonView.setText(null);
                } else {
                    showPersonCount(count);
                    personView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

        /**
         * The count label appears only when the last line of personView is ellipsized; with no
         * layout yet it is cleared, which is why setPerson checks again after layout.
         */
        private void showPersonCount(int count) {
            Layout layout = personView.getLayout();
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                String hintFormat = ResourceUtils.getString(R.string.total_person_format_label);
                allPersonView.setText(String.format(hintFormat, count));
            } else {
                allPersonView.setText(null);
            }
        }

        /**
         * Writes the reason onto the row stored by onBadReasonPick and redraws that row if it is
         * still in the list; with no stored row nothing happens.
         */
        void setBadReason(String id, String badReason) {
            if (currentBadData != null) {
                currentBadData.setBadReasonId(id);
                currentBadData.setBadReason(badReason);
                int position = badAdapter.getData().indexOf(currentBadData);
                if (position > -1) {
                    badAdapter.notifyItemChanged(position);
                }
            }
        }

        /**
         * Compares against every other row of this item: with rows A and B, giving B the reason
         * already on A is refused, while giving B the reason it already has is allowed.
         */
        boolean hasSameBadReason(String badReasonId) {
            for (ASSY_ReportBadDataEntity item : badAdapter.getData()) {
                // 排除当前编辑项，避免自己跟自己比较
                if (item == currentBadData) {
                    continue;
                }
                if (badReasonId.equals(item.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Works out the qualified quantity from the box inputs, only while a selection exists.
         * Unit box 24, qualified boxes 3 and trail 5 give 24 * 3 + 5 = 77; if either box field is
         * blank only the trail count is used, left blank when it is 0; with all three blank the
         * field is emptied.
         */
        void recalcTotal() {
            if (productionRecordIds == null) {
                return;
            }

            //合格箱、单位箱、尾箱都为空的情况下，将合格数置为空
            if (isTrailEmpty()&&isBoxQtyEmpty() && isHegeBoxEmpty()) {
                hegeQtyInput.setTextNoListen("");
                return;
            }

            int trailNumber = getTrailQty();
            int hegeNumber = 0;

            if (!isBoxQtyEmpty() && !isHegeBoxEmpty()) {
                int hegeBoxNumber = getBoxQty();
                int boxQtyNumber = getHegeBoxQty();
                hegeNumber = boxQtyNumber * hegeBoxNumber + trailNumber;
                hegeQtyInput.setTextNoListen(String.valueOf(hegeNumber));
                return;
            }

            hegeQtyInput.setTextNoListen(trailNumber>0? String.valueOf(trailNumber):"");
        }

        /**
         * Copies the template once per item so each item's values stay separate; later calls do
         * nothing while copies exist, and an empty template is ignored.
         */
        public void setCustomData(List<ReportCustomDataEntity> newData) {
            if (CollectionUtils.isEmpty(newData)) {
                return;
            }
            if (customDataList == null) {
                customDataList = new ArrayList<>();
                for (ReportCustomDataEntity entity : newData) {
                    ReportCustomDataEntity newEntity = new ReportCustomDataEntity(entity.getKey(), entity.getName(),
                            entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(), entity.getValues());
                    // Type "3" entries get conclusion type "0", or "4" when there are one to three
                    // options whose joined names are at most 12 units wide, counting characters
                    // above 255 as two. Options "AB" and "CD" give width 4 and so "4".
                    if ("3".equals(entity.getType())) {
                        newEntity.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = entity.getOptListConclusion();
                        StringBuilder sb = new StringBuilder();
                        if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                                sb.append(optListConclusionEntity.getConclusionName());
                            }
                            if (!TextUtils.isEmpty(sb.toString())) {
                                int length = sb.length();
                                for (int i = 0; i < sb.length(); i++) {
                                    if (sb.charAt(i) > 255) {
                                        length++;
                                    }
                                }
                                if (length <= 12) {
                                    newEntity.setConclusionType("4");
                                }
                            }
                        }

                    }
                    customDataList.add(newEntity);
                }

                customAdapter.setList(customDataList);
            }
        }

        /**
         * Always resets the chosen procedure, notifies the fragment and clears the bad rows, even
         * when the same list arrives again; a list with one entry is chosen automatically.
         */
        @SuppressLint("NotifyDataSetChanged")
        void setProcedureList(List<ASSY_ProcedureEntity> list) {
            this.procedureList = list;
            procedureView.setEditMode(true, false, list != null);
            if (list != null && list.size() == 1) {
                this.procedureView.setText(list.get(0).getProcessName());
                this.processId = list.get(0).getProcessId();
                this.processName = list.get(0).getProcessName();
            } else {
                this.procedureView.setText("");
                this.processId = null;
                this.processName = null;
            }

            if (procedureListener != null) {
                procedureListener.onProcedureChanged(this);
            }
            badAdapter.getData().clear();
            badAdapter.notifyDataSetChanged();
            String hintFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalView.setText(String.format(hintFormat, 0));
            badQtyInput.setText("");
        }


        String getBadReasonId() {
            return currentBadData == null ? null : currentBadData.getBadReasonId();
        }

        /**
         * Returns the entries held by the custom adapter, which submitAll sends with each item.
         */
        public List<ReportCustomDataEntity> getCustomItems() {
            return customAdapter.getData();
        }



        public boolean isTrailEmpty() {
            return StringUtils.isEmpty(trailBoxInput.getText().toString().trim());
        }

        public boolean isHegeBoxEmpty() {
            return StringUtils.isEmpty(hegeBoxQtyInput.getText().toString().trim());
        }

        public boolean isBoxQtyEmpty() {
            return StringUtils.isEmpty(boxQtyInput.getText().toString().trim());
        }


        public int getTrailQty() {
            return NumberFormatUtils.parseInt(trailBoxInput.getText().toString().trim());
        }

        public int getBoxQty() {
            return NumberFormatUtils.parseInt(boxQtyInput.getText().toString().trim());
        }

        public int getHegeBoxQty() {
            return NumberFormatUtils.parseInt(hegeBoxQtyInput.getText().toString().trim());
        }


        /**
         * 当前明细项的所有不良原因的数量之和
         * 等同于: sum(每条不良数据.count)
         */
        int getBadCount() {
            int total = 0;
            for (ASSY_ReportBadDataEntity item : badAdapter.getData()) {
                total += item.getCountNonNull();
            }
            return total;
        }

        /**
         * 当前明细项的总数 = 合格数 + 不良数
         */
        int getTotalQty() {
            return NumberFormatUtils.parseInt(hegeQtyInput.getText().toString().trim()) +
                    NumberFormatUtils.parseInt(badQtyInput.getText().toString().trim());
        }

        /**
         * 查找当前明细项中第一个无效的不良数据的下标
         * 无效条件：未选择不良原因 或 不良数量为 0
         */
        int findFirstInvalidBad() {
            // Returns -1 when every row is valid, which includes an item with no bad rows.
            List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ASSY_ReportBadDataEntity item = data.get(i);
                if (TextUtils.isEmpty(item.getBadReasonId())
                        || item.getCountNonNull() == 0) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * boxQtyInput is not checked, so an item holding only the prefilled task quantity still
         * counts as empty and is deleted without a dialog.
         */
        boolean isEntryEmpty() {
            return TextUtils.isEmpty(hegeQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(hegeBoxQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(badQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(trailBoxInput.getText().toString().trim())
                    && TextUtils.isEmpty(noteInput.getText().toString().trim())
                    && !hasValidBadData();
        }

        /**
         * 判断当前明细项是否存在有效的不良数据
         */
        private boolean hasValidBadData() {
            for (ASSY_ReportBadDataEntity item : badAdapter.getData()) {
                if (item.isValid()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only entries of type "1" or "2" with a non-empty value count as filled; a null or empty list
     * means nothing is filled.
     */
    private boolean hasFilledCustomData(List<ReportCustomDataEntity> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return false;
        }
        for (ReportCustomDataEntity item : dataList) {
            if (("1".equals(item.getType()) || "2".equals(item.getType())) && !TextUtils.isEmpty(item.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_fgm_report_work_list;
    }

    /**
     * Implemented by onProcedureClear; an item calls it whenever its procedure is set or changed.
     */
    interface ProcedureChangeListener {
        /**
         * 工序发生变化时的回调
         */
        void onProcedureChanged(ReportDetailItem item);
    }

    /**
     * Implemented by onProcedureClick; the item has already stored the bad row being edited when
     * this is called.
     */
    interface BadReasonPickListener {
        /**
         * 明细项请求选择不良原因时的回调
         */
        void onBadReasonPickRequested(ReportDetailItem item);
    }
}
