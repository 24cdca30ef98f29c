/*
 * Lets a worker report production by boxes against one or more production records. On load it
 * finds the records in production for the machine, or takes a record from the chooser screen. It
 * fetches each record's production info and its report history together and shows them. It also
 * fetches configurable custom fields. When exactly one record is bound, its task, produced and
 * base quantities are kept in shared fields, and its task quantity fills the unit-box field of
 * every detail block; each DetailHolder reads these fields as it recalculates. Submitting
 * validates each detail in order, builds a JSON array, runs the quantity confirmations and then
 * the process check, whose observer leads to addReportWork.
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
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportHeaderAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportWorkListAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportWorkEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.RefreshReportModeEvent;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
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
 * 盒数录入界面
 */
public class CNC_ReportWorkBoxModeFragment extends GF_BaseFragment {

    private LazyColumn lazyColumn;
    /**
     * Shown while the bad-reason popup is open and hidden again by onPopupDismiss.
     */
    private ViewMask maskView;
    private AdapterView headerList;
    private CNC_ReportHeaderAdapter headerAdapter;

    /**
     * Read from the fragment arguments in initData; loadData only queries the machine's production
     * records when this is non-empty.
     */
    private String macId;
    /**
     * Comma-separated ids of the records currently bound. It is set only after a load succeeds, so
     * a failed load keeps the previous selection. While it is empty, submitting is refused and
     * DetailHolder skips its qualified-quantity recalculation.
     */
    private String productionRecordIds;
    /**
     * Task quantity from the task detail of the single bound record. It is the default unit-box
     * value for new and reset details, and null when no single record is bound.
     */
    private Integer taskQuantity;
    /**
     * Task quantity of the single bound record, compared in checkOverQuantity against the
     * cumulative reported total.
     */
    private int taskQty = 0;
    /**
     * Produced quantity of the single bound record. It is the target for the bad-quantity
     * auto-fill and the limit in checkProductQuantity.
     */
    private int productionQty = 0;
    /**
     * Added to the entered totals so that both quantity checks compare cumulative amounts rather
     * than only this submission.
     */
    private int baseQty; //最近合格数加缺陷品数
    private TextView totalText;
    private RelativeLayout recordLayout;
    private GroupPlaceholder detailContainer;
    private LinearLayout addDetailLayout;
    /**
     * Null until the first successful load. A failed or empty load also leaves it null, so the
     * next reason click requests the options again.
     */
    private List<DropdownItem> badReasonOptions;
    private BadReasonAdapter badReasonAdapter;
    private List<ReportCustomDataEntity> customDataList;
    /**
     * Built lazily by showBadReasonPopup. It is set back to null after options load so the popup
     * and its adapter are rebuilt with the new list.
     */
    private PopupWindow reasonPopup;
    /**
     * The detail that last opened the person chooser or a bad-reason row. Request 1 results and
     * reason picks are applied to it.
     */
    private DetailHolder currentDetail;
    /**
     * Production status of the single bound record; when it is "1", the bad-quantity auto-fill in
     * createDetail does nothing.
     */
    private String productionStatus;
    /**
     * True only when exactly one production-info row is bound. It gates the task-detail load, the
     * bad-quantity auto-fill and both quantity confirmations.
     */
    private boolean singleRecord;
    /**
     * True when the single record's connect way is "3"; this skips the produced-quantity
     * confirmation.
     */
    private boolean connectWay3;
    /**
     * Task number of the single bound record, sent as taskNo in every detail and passed to
     * checkProcess.
     */
    private String taskNumber;

    private GSmartRefreshLayout refreshLayout;
    private Button submitButton;
    private TextView recordTitleText;
    private AdapterView recordList;
    private CNC_ReportWorkListAdapter recordAdapter;
    /**
     * One holder per detail view in detailContainer, in display order, so index i is labelled i+1.
     * It is created by addFirstDetail in initView, so it exists before any listener can run. Views
     * and entries are always added and removed together.
     */
    private List<DetailHolder> detailHolders;
    /**
     * Becomes true only when the permission check grants the report-work add permission;
     * submitReport shows a hint and stops while it is false.
     */
    private boolean canSubmit = false;
    /**
     * Debounced so a quick double tap cannot start two submissions; submitCheckProcess disables it
     * while the process check is under way.
     */
    final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_submit) {
                submitReport();
            }
        }
    };

    /**
     * Zip combiner for the two record requests. The result counts as failed only when both codes
     * differ from "1", and then carries the first response's code and message. If either call
     * succeeds, the result has code "1" and both data lists. For example, codes "1" and "0" give
     * success, with the second list being whatever the failed response holds.
     */
    private static Response<CNC_MultiReportWorkEntity> combineRecords(Response recordResponse, Response reportRecordResponse) throws Throwable {
        Response res = new Response<>();
        if (!"1".equals(recordResponse.getCode()) && !"1".equals(reportRecordResponse.getCode())) {
            res.setCode(recordResponse.getCode());
            res.setMsg(recordResponse.getMsg());
            return res;
        }
        res.setCode("1");
        CNC_MultiReportWorkEntity entity = new CNC_MultiReportWorkEntity();
        entity.setRecord((List<CNC_MultiJobDetailsProductionInfoEntity>) recordResponse.getData());
        entity.setReportRecordList((List<CNC_MultiReportRecordOfProduceEntity>) reportRecordResponse.getData());
        res.setData(entity);
        return res;
    }

    /**
     * The machine id goes into the arguments so that initData can read it after the fragment is
     * recreated.
     */
    public static CNC_ReportWorkBoxModeFragment newInstance(String macId) {
        final Bundle args = new Bundle();
        args.putString("macId", macId);
        final CNC_ReportWorkBoxModeFragment fragment = new CNC_ReportWorkBoxModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null entity clears every record-dependent field, both lists and the box fields of each
     * detail. A non-null entity loads that single record, and the new id replaces the old
     * selection only if the load succeeds.
     */
    private void onRecordChosen(CNC_ReportTaskRecordEntity recordEntity) {
        if (recordEntity == null) {
            productionStatus = null;
            productionRecordIds = null;
            productionQty = 0;
            taskQty = 0;
            baseQty = 0;
            headerAdapter.setList(null);
            recordTitleText.setVisibility(View.GONE);
            recordAdapter.setList(null);
            singleRecord = false;
            totalText.setText(String.format(getString(R.string.total_count_tiao_format), 0));
            taskQuantity = null;
            for (DetailHolder dh : detailHolders) {
                dh.unitBoxQtyEdit.setText("");
                dh.qualifiedBoxQtyEdit.setText("");
                dh.trialQtyEdit.setText("");
            }
        } else {
            loadRecords(false, recordEntity.getProductionRecordId());
        }
    }

    void addReportWork(String json) {
        // Posts the given JSON against the ids currently bound.
        Api.getCncApi().addReportingWork(productionRecordIds, json, "2")
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
            @Override
            public void dispose(final int code, @Nullable Response<Object> response) {
                super.dispose(code, response);
                // A non-positive code means failure. Nothing is reset, so the user's entries stay
                // for another try.
                if (code < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.add_success_text));
                // The details are trimmed and reset before the reload, so the reload's history and
                // base quantity match a blank form.
                resetDetailsAfterAdd();
                loadRecords(true, productionRecordIds);
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads production info and report history for a comma-separated id list. With empty ids,
     * reload=true clears the selection and binds an empty entity (used when the last header is
     * removed), while reload=false does nothing.
     */
    private void loadRecords(boolean reload, String productionRecordIds) {
        if (TextUtils.isEmpty(productionRecordIds)) {
            if (reload) {
                this.productionRecordIds = null;
                bindRecordEntity(new CNC_MultiReportWorkEntity());
            }
            return;
        }

        Observable.zip(Api.getCncApi().getMultiJobDetailsProductionInfo(productionRecordIds),
                Api.getCncApi().getMultiReportRecordOfProduce(productionRecordIds),
                CNC_ReportWorkBoxModeFragment::combineRecords).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(final int code, @Nullable Response<CNC_MultiReportWorkEntity> response) {
                        if (code < 1) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            // The field is assigned from the parameter only on success, so the ids
                            // and the bound data always change together.
                            CNC_ReportWorkBoxModeFragment.this.productionRecordIds = productionRecordIds;
                            bindRecordEntity(response.getData());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Fetches dropdown type "11" through the cached requester. The popup is shown in every
     * outcome: on failure or an empty list the options stay null and any existing popup is reused.
     * On success the popup is cleared so that it is rebuilt with the loaded options.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11").requestStrategy(3)
                .expires(300_000L).subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                super.dispose(code, response);
                if (code < 1) {
                    badReasonOptions = null;
                    showBadReasonPopup();
                    return;
                }
                if (response == null || response.getData() == null || response.getData().size() == 0) {
                    badReasonOptions = null;
                    showBadReasonPopup();
                    return;
                }
                badReasonOptions = response.getData();
                reasonPopup = null;
                showBadReasonPopup();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Requests the machine's production records and flat-maps them into the combined
     * production-info and history response. When the final data is null, no record was in
     * production, and a toast says so instead of binding.
     */
    private void loadRecordsByMac() {
        Api.getCncApi().getReportProductionRecords(macId, "0", null, null,
                String.valueOf(1), "0").flatMap(this::fetchProductionDetails)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_MultiReportWorkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(final int code, @Nullable Response<CNC_MultiReportWorkEntity> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }

                        if (response.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }
                        bindRecordEntity(response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins with commas the ids of the records whose productionStatus is "1". For example, A with
     * "1", B with "0" and C with "1" give "A,C". With no data or no matching record, it returns a
     * response with the original code and message and no data.
     */
    private Observable fetchProductionDetails(Response<List<CNC_ReportTaskRecordEntity>> response) throws Throwable {
        if (response.getData() == null || response.getData().size() == 0) {
            Response result = new Response<>();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            return Observable.just(result);
        }
        StringBuilder stringBuilder = null;
        for (CNC_ReportTaskRecordEntity entity : response.getData()) {
            if (!"1".equals(entity.getProductionStatus())) {
                continue;
            }

            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(entity.getProductionRecordId());
            } else {
                stringBuilder.append(",").append(entity.getProductionRecordId());
            }
        }

        String productionRecordId = stringBuilder == null ? null : stringBuilder.toString();
        if (TextUtils.isEmpty(productionRecordId)) {
            Response result = new Response<>();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            return Observable.just(result);
        }
        return Observable.zip(Api.getCncApi().getMultiJobDetailsProductionInfo(productionRecordId),
                Api.getCncApi().getMultiReportRecordOfProduce(productionRecordId), (r1, r2) -> combineRecordsWithIds(productionRecordId, r1, r2));
    }

    /**
     * Same merge rule as combineRecords, but on success it also stores idsStr as the bound ids
     * before the data reaches bindRecordEntity.
     */
    private Response combineRecordsWithIds(String idsStr, Response recordResponse, Response reportRecordResponse) throws Throwable {
        Response res = new Response<>();
        if (!"1".equals(recordResponse.getCode()) && !"1".equals(reportRecordResponse.getCode())) {
            res.setCode(recordResponse.getCode());
            res.setMsg(recordResponse.getMsg());
            return res;
        }
        res.setCode("1");
        productionRecordIds = idsStr;
        CNC_MultiReportWorkEntity entity = new CNC_MultiReportWorkEntity();
        entity.setRecord((List<CNC_MultiJobDetailsProductionInfoEntity>) recordResponse.getData());
        entity.setReportRecordList((List<CNC_MultiReportRecordOfProduceEntity>) reportRecordResponse.getData());
        res.setData(entity);
        return res;
    }

    /**
     * Fills the header list and record count, derives the single-record state, shows the report
     * history, then either loads the task detail or clears the box defaults.
     */
    private void bindRecordEntity(CNC_MultiReportWorkEntity data) {
        List<CNC_MultiJobDetailsProductionInfoEntity> recordList = data.getRecord();
        totalText.setText(String.format(getString(R.string.total_count_tiao_format), recordList == null ? 0 : recordList.size()));
        headerAdapter.setList(recordList);
        headerList.scrollToPosition(0);
        // With zero or several rows, the per-record fields keep their old values, but
        // singleRecord=false stops the checks and auto-fill that read them.
        if (recordList == null || recordList.size() != 1) {
            singleRecord = false;
        } else {
            singleRecord = true;
            CNC_MultiJobDetailsProductionInfoEntity production = recordList.get(0);
            productionStatus = production.getProductionStatus();
            taskQty = production.getTaskQty();
            productionQty = production.getProductionQty();
            taskNumber = production.getTaskNumber();
            // For example, a recent qualified quantity of 80 and 5 reported defects give a baseQty
            // of 85.
            baseQty = production.getRecentQualifiedQty() + production.getQtyReportedDefeItems();
            connectWay3 = "3".equals(production.getConnectWay());
        }

        List<CNC_MultiReportRecordOfProduceEntity> oldEntities = data.getReportRecordList();
        List<CNC_MultiReportRecordOfProduceEntity> reportEntities;
        // Every history entry is marked expanded before it reaches the adapter, so each group
        // shows its children at once.
        if (oldEntities == null || oldEntities.size() <= 0) {
            reportEntities = null;
        } else {
            reportEntities = new ArrayList<>();
            for (int i = 0; i < oldEntities.size(); i++) {
                CNC_MultiReportRecordOfProduceEntity removeEntity = oldEntities.get(i);
                removeEntity.setExpanded(true);
                reportEntities.add(removeEntity);
            }
        }
        recordAdapter.setList(reportEntities);

        // The history title is shown only when the adapter holds at least one entry.
        if (recordAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }

        // With several records there is no single task quantity, so a previously applied default
        // is wiped from all details and forgotten.
        if (singleRecord) {
            loadTaskDetail(taskNumber);
        } else if (taskQuantity != null) {
            for (DetailHolder dh : detailHolders) {
                dh.unitBoxQtyEdit.setText("");
                dh.qualifiedBoxQtyEdit.setText("");
                dh.trialQtyEdit.setText("");
            }
            taskQuantity = null;
        }
    }

    /**
     * Stores the task's quantity and writes it into every detail's unit-box field, clearing the
     * qualified-box and trial fields. These setText calls go through the watchers, so each detail
     * recalculates its qualified quantity.
     */
    private void loadTaskDetail(String taskNumber) {
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNumber))
                .subscribe(new ResponseObserver<TaskDetailEntity>(this) {
                    @Override
                    public void dispose(final int code, @Nullable TaskDetailEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        taskQuantity = data == null ? null : data.getQuantity();
                        for (DetailHolder dh : detailHolders) {
                            dh.unitBoxQtyEdit.setText(taskQuantity == null ? "" : taskQuantity + "");
                            dh.qualifiedBoxQtyEdit.setText("");
                            dh.trialQtyEdit.setText("");
                        }
                    }
                });
    }

    /**
     * Loads the configurable custom report fields without an error message. Only a successful
     * response reaches applyCustomData.
     */
    private void loadCustomData() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(final int code, @Nullable List<ReportCustomDataEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        applyCustomData(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Keeps the list as the template for later details and gives each existing detail its own
     * copies. Details that already have custom items keep them, because initCustomItems only
     * builds once.
     */
    private void applyCustomData(List<ReportCustomDataEntity> data) {
        customDataList = data;
        if (CollectionUtils.isEmpty(customDataList)) {
            return;
        }
        if (CollectionUtils.isEmpty(detailHolders)) {
            return;
        }
        for (int i = 0; i < detailHolders.size(); i++) {
            detailHolders.get(i).initCustomItems(customDataList);
        }
    }

    /**
     * Builds a detail with the current taskQuantity as the unit-box default and the current custom
     * template. The label starts at 1; callers renumber it through refreshDetailTitles. The person
     * defaults to the session user.
     */
    private DetailHolder createDetail(GroupPlaceholder groupPlaceholder) {
        DetailHolder holder = new DetailHolder(groupPlaceholder, taskQuantity);
        String detailNumFormatStr = getString(R.string.report_work_detail_format);
        holder.initCustomItems(customDataList);
        holder.detailLabel.setText(String.format(detailNumFormatStr, 1));
        holder.deleteButton.setOnClickListener(v -> onDeleteDetailClick(holder, v));
        // Any change in unit boxes, qualified boxes or trial quantity recomputes the qualified
        // quantity.
        holder.unitBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                holder.recalcQualifiedQty();
            }
        });

        holder.qualifiedBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                holder.recalcQualifiedQty();
            }
        });

        holder.trialQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                holder.recalcQualifiedQty();
            }
        });

        holder.qualifiedQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Auto-fill applies only to a single bound record whose status is not "1".
                if (!singleRecord || "1".equals(productionStatus) || TextUtils.isEmpty(productionRecordIds)) {
                    return;
                }
                String input = editable.toString().trim();
                // A bad quantity typed by the user is never overwritten, and an emptied qualified
                // field leaves the bad field as it is.
                if (holder.badQtyEdit.isUserEnterContent() || input.length() <= 0) {
                    return;
                }
                // The shortfall against production becomes the bad quantity. For example,
                // productionQty 100, baseQty 60, this input 25 and another detail totalling 10
                // give count 95 and a bad quantity of 5. A count of 100 or more clears the field.
                int count = NumberFormatUtils.parseInt(input) + baseQty;
                // 加上其它表格的
                for (DetailHolder holder2 : detailHolders) {
                    if (holder2 != holder) {
                        count += holder2.getTotalQty();
                    }
                }
                if (count < productionQty) {
                    holder.badQtyEdit.setText(String.valueOf(productionQty - count));
                    // autoFilled makes updateBadQty leave this derived value alone instead of
                    // replacing it with the sum of the reason rows.
                    holder.autoFilled = true;
                } else {
                    holder.badQtyEdit.setText(null);
                    holder.autoFilled = false;
                }
            }
        });

        holder.setReasonListener(this::onReasonClick);
        holder.personLayout.setOnClickListener(v -> onChoosePersonClick(holder, v));
        holder.setPersons(UserSession.getUserId(), UserSession.getUserName());
        return holder;
    }

    /**
     * Starts a fresh list holding one detail. It runs from initView, so later code can assume
     * detailHolders is non-null and non-empty.
     */
    private void addFirstDetail() {
        detailContainer.removeAllViews();
        final GroupPlaceholder groupPlaceholder = (GroupPlaceholder) LayoutInflater.from(context).inflate(R.layout.footer_add_new_report_work_item_for_box_mode, detailContainer, false);
        final DetailHolder holder = createDetail(groupPlaceholder);
        detailContainer.addView(groupPlaceholder);
        detailHolders = new ArrayList<>();
        detailHolders.add(holder);
    }

    // 类型为1或2的自定义项是否已填写
    private boolean hasCustomValue(List<ReportCustomDataEntity> list) {
        // A null or empty list counts as not filled. submitReport uses this check to accept a
        // detail that holds only custom values.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (ReportCustomDataEntity entity : list) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType())) && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on at least one detail existing, which the delete button rule guarantees. Every other
     * detail's view and list entry are removed together, and the first detail returns to its
     * defaults.
     */
    private void resetDetailsAfterAdd() {
        Iterator<DetailHolder> itr = detailHolders.iterator();
        // 保留第一条明细，移除其余
        itr.next();
        while (itr.hasNext()) {
            final DetailHolder holder = itr.next();
            detailContainer.removeView(holder.placeholder);
            itr.remove();
        }
        detailHolders.get(0).reset(taskQuantity, customDataList);
        refreshDetailTitles();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Submit starts disabled. It is enabled only in onPermissionResult, so without function
        // configuration it stays disabled and canSubmit stays false.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String submitPermissionStr = function.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), permissions -> onPermissionResult(submitPermissionStr, permissions), submitPermissionStr);
    }

    private void onPermissionResult(String permission, List permissions) {
        // Both the button and canSubmit change only when the requested permission is in the
        // result.
        if (ButtonPermissionUtils.hasPermissionInResult(permission, permissions)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            canSubmit = true;
        }
    }

    @Override
    public void initData() {
        // Arguments may be absent; macId then stays null and loadData skips the machine query.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }

        headerAdapter = new CNC_ReportHeaderAdapter(null);
        headerList.setAdapter(headerAdapter);
        recordAdapter = new CNC_ReportWorkListAdapter(null);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    public void initEvent() {
        recordLayout.setOnClickListener(this::onChooseRecordClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        submitButton.setOnClickListener(submitClickListener);
        addDetailLayout.setOnClickListener(this::onAddDetailClick);
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onRecordChildClick);
    }

    /**
     * A child click on a header row drops that record from the selection. If the bound ids equal
     * that single id, everything is cleared. Otherwise the id is removed from the list and the
     * rest is reloaded with reload=true, so an empty remainder also clears the screen.
     */
    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (TextUtils.isEmpty(productionRecordIds)) {
            return;
        }
        String productionRecordId = headerAdapter.getData().get(position).getProductionRecordId();
        String newIds;
        if (productionRecordIds.equals(productionRecordId)) {
            onRecordChosen(null);
        } else {
            newIds = StringUtils.removeId(productionRecordIds, productionRecordId);
            loadRecords(true, newIds);
        }

    }

    /**
     * Group rows toggle open and closed. Child rows open the details screen, the box version when
     * the entry mode is "2". They use request 3 so that returning with RESULT_OK reloads the
     * records.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = recordAdapter.getData().get(position);
        if (node instanceof CNC_MultiReportRecordOfProduceEntity) {
            if (((CNC_MultiReportRecordOfProduceEntity) node).isExpanded()) {
                recordAdapter.collapse(position);
            } else {
                recordAdapter.expand(position);
            }
        } else {
            CNC_MultiReportRecordOfProduceEntity.GroupEntity entity = ((CNC_MultiReportRecordOfProduceEntity.GroupEntity) node);
            String recordId = entity.getRecordId();
            Intent intent;
            if ("2".equals(entity.getEntryMode())) {
                intent = new Intent(context, CNC_ReportWorkDetailsForBoxActivity.class);
                intent.putExtra("recordId", recordId);
            } else {
                intent = new Intent(context, CNC_ReportWorkDetailsActivity.class);
                intent.putExtra("recordId", recordId);
            }
            startForResult(intent, 3);
        }
    }

    /**
     * Appends a detail built with the current defaults and renumbers all of them.
     */
    private void onAddDetailClick(View v) {
        final GroupPlaceholder groupPlaceholder = (GroupPlaceholder) LayoutInflater.from(context).inflate(R.layout.footer_add_new_report_work_item_for_box_mode, detailContainer, false);
        final DetailHolder holder = createDetail(groupPlaceholder);
        detailContainer.addView(groupPlaceholder);
        detailHolders.add(holder);
        refreshDetailTitles();
    }

    private void refreshDetailTitles() {
        // The delete buttons are visible only when more than one detail exists, so the last
        // remaining detail cannot be deleted.
        int singleVisibility = detailHolders.size() > 1 ? View.VISIBLE : View.GONE;
        String detailNumFormatStr = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailHolders.size(); i++) {
            DetailHolder holder = detailHolders.get(i);
            holder.detailLabel.setText(String.format(detailNumFormatStr, i + 1));
            holder.deleteButton.setVisibility(singleVisibility);
        }
    }

    /**
     * Posts the shared refresh event in every case. With nothing bound, it ends the refresh
     * animation at once because no request will end it.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());
        if (TextUtils.isEmpty(productionRecordIds)) {
            CNC_ReportWorkBoxModeFragment.this.refreshLayout.finishRefresh(0);
            return;
        }
        loadRecords(false, productionRecordIds);
    }

    private void onChooseRecordClick(View view) {
        // Single choice; the result comes back as request 2 and goes to onRecordChosen.
        Intent intent = new Intent(context, CNC_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", false);
        startForResult(intent, 2);
    }

    private void onPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Remembers the detail so that the request 1 result fills the right block. The current ids and
     * names are passed in to preselect them.
     */
    private void onChoosePersonClick(DetailHolder holder, View v) {
        currentDetail = holder;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", currentDetail.personId);
        intent.putExtra("chosenDataNames", currentDetail.personName);
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startForResult(intent, 1);
    }

    /**
     * Options are requested on the first reason click and reused afterwards.
     */
    private void onReasonClick(DetailHolder holder) {
        currentDetail = holder;
        if (badReasonOptions == null) {
            loadBadReasonOptions();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * A blank detail is removed at once. One with content needs confirmation from the right
     * button; the left button leaves it in place.
     */
    private void onDeleteDetailClick(DetailHolder holder, View v) {
        if (holder.isEmpty()) {
            detailContainer.removeView(holder.placeholder);
            detailHolders.remove(holder);
            refreshDetailTitles();
        } else {
            showMsgDialog(String.format(getString(R.string.confirm_delete_report_detail_hint), holder.detailLabel.getText().toString())
                    , new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    detailContainer.removeView(holder.placeholder);
                    detailHolders.remove(holder);
                    refreshDetailTitles();
                }
            });
        }
    }

    private void onBadReasonSelected(View view, int position) {
        DropdownItem item = badReasonAdapter.getData().get(position);
        if (currentDetail != null) {
            // A reason already used by another row of the same detail is rejected with a toast,
            // and the popup stays open.
            if (currentDetail.isDuplicateReason(item.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentDetail.setBadReason(item.getId(), item.getName());
                reasonPopup.dismiss();
            }
        } else {
            reasonPopup.dismiss();
        }
    }

    /**
     * The popup and its adapter are built with the option list present at that time, and rebuilt
     * after options load; later calls only adjust height and selection.
     */
    private void showBadReasonPopup() {
        if (reasonPopup == null) {
            final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adjustLayout(contentView);
            reasonPopup = new PopupWindow(ScreenUtils2.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(contentView);

            final RecyclerView badReasonList = contentView.findViewById(R.id.rv);
            // The adapter is created only with the popup, so new options reach it only after
            // loadBadReasonOptions clears reasonPopup.
            badReasonList.setAdapter(badReasonAdapter = new BadReasonAdapter(context, badReasonOptions));
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
            reasonPopup.setContentView(contentView);
            //popupwindow其余设置
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onPopupDismiss);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);
        // More than 18 options fix the height at a scaled 950 so that the list scrolls; shorter
        // lists wrap their content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scale(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Highlights the reason already set on the row being edited, or nothing when no detail is
        // current.
        badReasonAdapter.setSelectedId(currentDetail == null ? null : currentDetail.getBadReasonId());
        reasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Checks permission and the record choice, then validates each detail in order: a person is
     * chosen, some content is present, bad rows are complete, and the typed bad quantity is not
     * below the sum of the reason counts. The first failure stops the loop and scrolls to the
     * field. Otherwise each detail becomes one JSON object in the array.
     */
    private void submitReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }

        if (TextUtils.isEmpty(productionRecordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        JSONArray array = new JSONArray();
        int totalQuantity = 0;

        DetailHolder invalidHolder = null;
        View invalidView = null;
        int invalidIndex = 0;
        for (DetailHolder dh : detailHolders) {
            if (TextUtils.isEmpty(dh.personId)) {
                invalidHolder = dh;
                invalidView = dh.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }
            String trialStr = dh.qualifiedBoxQtyEdit.getText().toString().trim();
            String unitStr = dh.unitBoxQtyEdit.getText().toString().trim();
            String numberStr = dh.trialQtyEdit.getText().toString().trim();
            int qualified = NumberFormatUtils.parseInt(dh.qualifiedQtyEdit.getText().toString().trim());
            int bad = NumberFormatUtils.parseInt(dh.badQtyEdit.getText().toString().trim());
            int badSum = dh.getTotalBadCount();
            // A detail needs at least one of these: a filled type 1 or 2 custom item, a nonzero
            // qualified quantity, a nonzero bad quantity, or nonzero reason counts.
            if (!(hasCustomValue(dh.customItems) || qualified != 0 || bad != 0 || badSum != 0)) {
                invalidHolder = dh;
                invalidView = dh.unitBoxQtyEdit;
                // Position of the field's row inside the detail layout, used later to scroll the
                // placeholder.
                invalidIndex = dh.placeholder.indexOfChild((View) invalidView.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            int index = dh.findInvalidBadIndex();
            if (index != -1) {
                invalidHolder = dh;
                invalidView = dh.badLayout;
                invalidIndex = index;
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                break;
            }

            // An empty bad field takes the sum of the reason counts. For example, rows of 2 and 3
            // give 5, while a typed 4 against that sum of 5 fails.
            if (dh.badQtyEdit.isTextEmpty()) {
                bad = badSum;
            } else if (badSum > bad) {
                invalidHolder = dh;
                invalidView = dh.badQtyEdit;
                invalidIndex = dh.placeholder.indexOfChild((View) invalidView.getParent());
                ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint),
                        dh.detailLabel.getText().toString()));
                break;
            }
            List<ReportCustomDataEntity> customDataEntities = dh.getCustomData();
            // Adds the qualified quantity plus the typed bad quantity of this detail.
            totalQuantity += dh.getTotalQty();
            String input = dh.noteEdit.getText().toString().trim();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("personId", dh.personId);
                jsonObject.put("qtyEligible", String.valueOf(qualified));
                jsonObject.put("qtyDefectiveProducts", String.valueOf(bad));
                jsonObject.put("taskNo", taskNumber);
                // trialStr holds the qualified-box text and numberStr holds the trial-box text.
                jsonObject.put("standardPackage", trialStr);
                jsonObject.put("unitPackage", unitStr);
                jsonObject.put("mantissaPackage", numberStr);
                if (!CollectionUtils.isEmpty(customDataEntities)) {
                    for (ReportCustomDataEntity data : customDataEntities) {
                        JSONObject customObject = new JSONObject();
                        JSONArray valuesArray = new JSONArray();
                        if (data.getValues() != null) {
                            for (ReportCustomDataEntity.Values values : data.getValues()) {
                                valuesArray.put(new JSONObject().put("value", values.getValue()));
                            }
                        }
                        customObject.put("key", data.getKey())
                                .put("name", data.getName())
                                .put("value", data.getValue())
                                .put("enabled", data.getEnabled())
                                .put("sortCode", data.getSortCode())
                                .put("type", data.getType())
                                .put("values", valuesArray);
                        // Each custom item is stored under its own key, holding its attributes and
                        // a values array.
                        jsonObject.put(data.getKey(), customObject);
                    }
                }

                jsonObject.put("note", input);
                JSONArray badArray = new JSONArray();
                for (ReportBadDataEntity badEntity : dh.badAdapter.getData()) {
                    JSONObject sub = new JSONObject();
                    sub.put("badReasonId", badEntity.getBadReasonId());
                    // A row with a null count is sent without a count field.
                    if (badEntity.getCount() != null) {
                        sub.put("count", String.valueOf(badEntity.getCount()));
                    }

                    badArray.put(sub);
                }
                // badData is included only when the detail has reason rows.
                if (badArray.length() > 0) {
                    jsonObject.put("badData", badArray);
                }
                array.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // Nothing is sent while any detail is invalid.
        if (invalidHolder != null) {
            scrollToInvalid(invalidHolder, invalidView, invalidIndex);
            return;
        }

        // Makes the total cumulative. For example, baseQty 85 plus 20 entered gives 105; against a
        // taskQty of 100 the dialog shows 100 and an excess of 5.
        totalQuantity += baseQty;
        if (singleRecord) {
            checkOverQuantity(array.toString(), totalQuantity);
        } else {
            submitCheckProcess(array.toString());
        }
    }

    private void checkOverQuantity(String json, int quantity) {
        // Exceeding the task quantity needs confirmation from the right button before the
        // produced-quantity check runs.
        if (quantity > taskQty) {
            showMsgDialog(String.format(getString(R.string.report_work_number_over_hint), taskQty, quantity - taskQty)
                    , new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            super.onRightClick();
                            checkProductQuantity(json, quantity);
                        }
                    });
        } else {
            checkProductQuantity(json, quantity);
        }
    }

    private void checkProductQuantity(final String json, final int quantity) {
        // Compares only this submission, quantity minus baseQty, with the produced quantity. For
        // example, 105 - 85 = 20 against productionQty 15 asks for confirmation. Connect way "3"
        // skips this check.
        if (quantity - baseQty > productionQty && !connectWay3) {
            showMsgDialog(getString(R.string.report_work_number_over_product_hint), new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitCheckProcess(json);
                }
            });
        } else {
            submitCheckProcess(json);
        }
    }

    /**
     * Fields in the bad section scroll the reason list to the row index. Other fields scroll the
     * detail placeholder to the index of the field's row.
     */
    private void scrollToInvalid(DetailHolder dh, View view, int index) {
        view.requestFocus();
        if (view == dh.badLayout) {
            dh.badList.scrollToPosition(index);
        } else {
            dh.placeholder.scrollToPosition(index);
        }
    }

    private void submitCheckProcess(String json) {
        // Disables submit, then sends the JSON to the process check. The observer receives this
        // fragment and the JSON, so a confirmed check can call addReportWork.
        submitClickListener.setEnabled(false);
        Api.getCncApi().checkProcess(productionRecordIds, json, "0", taskNumber)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BoxModeCheckProcessObserver(this, this, getString(R.string.response_error), json)
                        .setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_report_work_list;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Machine records load only when a machine id was given; custom fields always load.
        if (!TextUtils.isEmpty(macId)) {
            loadRecordsByMac();
        }
        loadCustomData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalText = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);

        submitButton = rootView.findViewById(R.id.btn_submit);
        maskView = rootView.findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findView(R.id.lazy_column);
        headerList = (AdapterView) findView(R.id.av_header);
        detailContainer = (GroupPlaceholder) findView(R.id.gp_report_detail_root);
        addDetailLayout = (LinearLayout) findView(R.id.ll_add_report_work_detail);
        recordTitleText = (TextView) findView(R.id.tv_report_record_title);
        recordList = (AdapterView) findView(R.id.av_record);
        totalText.setText(String.format(getString(R.string.total_count_tiao_format), 0));
        // Creates the first detail once the views exist, so detailHolders is ready before the
        // listeners are wired.
        addFirstDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (currentDetail != null) {
                    ArrayList<UserEntity> userList = data.getParcelableArrayListExtra("chosenData");
                    // The first element of the joined pair is stored as the person id and the
                    // second as the name.
                    String[] nameAndId = StringUtils.joinTwoColumnsWithSeparators(userList, ",", ",", UserEntity::getId, UserEntity::getName);
                    currentDetail.setPersons(nameAndId[0], nameAndId[1]);
                }
                break;
            case 2:
                // A null entity clears the selection through onRecordChosen.
                CNC_ReportTaskRecordEntity entity = data.getParcelableExtra("recordData");
                onRecordChosen(entity);
                break;
            case 3:
                // 重新加载数据
                loadRecords(false, productionRecordIds);
                break;
            default:
                break;
        }
    }

    /**
     * Lets a detail send bad-reason clicks back to the fragment, which owns the popup.
     */
    interface ReasonClickListener {
        void onReasonClick(DetailHolder holder);
    }

    /**
     * Views and state of one detail block. As an inner class it reads the fragment's bound ids and
     * context. Its bad section holds reason rows whose counts feed the bad quantity.
     */
    public class DetailHolder {
        GroupPlaceholder placeholder;
        TextView detailLabel;
        TextView deleteButton;
        RelativeLayout personLayout;
        TextView personText;
        ExtendEditText unitBoxQtyEdit;
        ExtendEditText qualifiedBoxQtyEdit;
        ExtendEditText qualifiedQtyEdit;
        ExtendEditText trialQtyEdit;
        ExtendEditText badQtyEdit;
        ExtendEditText noteEdit;
        LinearLayout badLayout;
        TextView totalText;
        LinearLayout addLayout;
        AdapterView badList;
        ReportBoxModeBadAdapter badAdapter;
        AdapterView customList;
        ReportWorkCustomItemAdapter customAdapter;
        String personId;
        String personName;
        /**
         * The bad row whose reason is being chosen; setBadReason writes to it and
         * isDuplicateReason skips it.
         */
        private ReportBadDataEntity selectedBadEntity;
        /**
         * True while the bad quantity holds the production shortfall from the auto-fill; it is
         * cleared when the bad field becomes empty.
         */
        boolean autoFilled;
        TextView allPersonText;
        /**
         * This detail's copies of the custom-field template. It stays null until initCustomItems
         * gets a non-empty list and is not rebuilt afterwards.
         */
        private List<ReportCustomDataEntity> customItems;
        private ImageView hintIcon;
        ReasonClickListener reasonListener;

        DetailHolder(GroupPlaceholder placeholder, Integer quantity) {
            this.placeholder = placeholder;
            unitBoxQtyEdit = placeholder.findViewById(R.id.tv_unit_box_qty);
            detailLabel = placeholder.findViewById(R.id.tv_report_detail_label);
            deleteButton = placeholder.findViewById(R.id.tv_delete_report);
            personLayout = placeholder.findViewById(R.id.rl_production_person);
            personText = placeholder.findViewById(R.id.tv_production_person);
            qualifiedBoxQtyEdit = placeholder.findViewById(R.id.et_hege_box_qty);
            hintIcon = placeholder.findViewById(R.id.iv_hint_hege_box_qty);
            qualifiedQtyEdit = placeholder.findViewById(R.id.et_hege_qty);
            trialQtyEdit = placeholder.findViewById(R.id.et_hege_trail_box);
            badQtyEdit = placeholder.findViewById(R.id.et_bad_qty);
            noteEdit = placeholder.findViewById(R.id.et_note);
            badLayout = placeholder.findViewById(R.id.ll_bad);
            totalText = placeholder.findViewById(R.id.tv_total);
            addLayout = placeholder.findViewById(R.id.ll_add);
            badList = placeholder.findViewById(R.id.rv_bad);
            allPersonText = placeholder.findViewById(R.id.tv_all_person);
            customList = placeholder.findViewById(R.id.rv_custom);
            badLayout.setVisibility(View.GONE);
            // The unit-box field starts with the task quantity, or empty when none is known.
            unitBoxQtyEdit.setTextNoListen(quantity == null ? null : quantity + "");
            totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
            badAdapter = new ReportBoxModeBadAdapter(badList, true, 1, null);
            badList.setAdapter(badAdapter);
            customAdapter = new ReportWorkCustomItemAdapter(customList, null);
            customList.setAdapter(customAdapter);
            bindListeners();
        }

        private void bindListeners() {
            addLayout.setOnClickListener(this::onAddBadClick);
            hintIcon.setOnClickListener(this::onHintClick);
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
            badAdapter.setListener(this::onBadDataChanged);
            // Emptying the bad field clears autoFilled, so the reason-count sum can fill it again.
            badQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (TextUtils.isEmpty(s.toString())) {
                        autoFilled = false;
                    }
                }
            });
        }

        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        /**
         * Qualified plus bad as typed, for example 30 + 2 = 32. Reason counts are not included
         * when the bad field is empty.
         */
        int getTotalQty() {
            return NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim())
                    + NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        }

        /**
         * Person and unit boxes are ignored, because both are prefilled. Only bad rows that report
         * themselves valid count as content.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(qualifiedQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(qualifiedBoxQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(badQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(trialQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(noteEdit.getText().toString().trim())
                    && !hasValidBadData();
        }

        /**
         * Qualified quantity = qualified boxes × unit box + trial. For example, 3 boxes of 50 plus
         * a trial of 7 give 157. If unit or qualified boxes are missing, only the trial is shown,
         * or blank when it is 0. It does nothing until a record is bound.
         */
        void recalcQualifiedQty() {
            if (productionRecordIds == null) {
                return;
            }
            if (isTrialEmpty() && isQualifiedBoxEmpty() && isUnitBoxEmpty()) {
                qualifiedQtyEdit.setTextNoListen("");
                return;
            }
            int trialQty = getTrialQty();
            if (isUnitBoxEmpty() || isQualifiedBoxEmpty()) {
                qualifiedQtyEdit.setTextNoListen(trialQty > 0 ? String.valueOf(trialQty) : "");
                return;
            }
            int qualifiedBoxQty = getQualifiedBoxQty();
            int unitBoxQty = getUnitBoxQty();

            qualifiedQtyEdit.setTextNoListen(String.valueOf(qualifiedBoxQty * unitBoxQty + trialQty));
        }

        private boolean hasValidBadData() {
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                if (entity.isValid()) {
                    return true;
                }
            }
            return false;
        }

        void setReasonListener(ReasonClickListener listener) {
            reasonListener = listener;
        }

        void setPersons(String id, String name) {
            personId = id;
            personName = name;
            personText.setText(name);
            // A name string of at least 15 characters listing several people may be truncated. The
            // count label is computed now and again after the next layout, because the text layout
            // may not exist yet.
            if (!TextUtils.isEmpty(name) && name.length() >= 15) {
                int totalCount = name.split(",").length;
                if (totalCount <= 1) {
                    allPersonText.setText(null);
                } else {
                    showPersonCount(totalCount);
                    personText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            personText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showPersonCount(totalCount);
                        }
                    });
                }
            } else {
                allPersonText.setText(null);
            }
        }

        private void showPersonCount(final int totalCount) {
            Layout layout = personText.getLayout();
            final String allStr;
            // The count label is shown only when the last line of the person text is ellipsized.
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                String formatStr = ResourceUtils.getString(R.string.total_person_format_label);
                allStr = String.format(formatStr, totalCount);
                allPersonText.setText(allStr);
            } else {
                allStr = null;
                allPersonText.setText(allStr);
            }
        }

        void setBadReason(String id, String name) {
            // Without a selected row the pick is ignored.
            if (selectedBadEntity != null) {
                selectedBadEntity.setBadReasonId(id);
                selectedBadEntity.setBadReason(name);
                int index = badAdapter.getData().indexOf(selectedBadEntity);
                if (index > -1) {
                    badAdapter.notifyItemChanged(index);
                }
            }
        }

        /**
         * Adds or subtracts one from a row's count, never going below 1 when subtracting. For
         * example, 1 stays 1. The bad quantity is then synced.
         */
        private void changeBadCount(boolean add, int index) {
            ReportBadDataEntity entity = badAdapter.getData().get(index);
            if (add) {
                entity.setCount(entity.getCountNonNull() + 1);
            } else {
                int count = entity.getCountNonNull() - 1;
                if (count < 1) {
                    count = 1;
                }
                entity.setCount(count);
            }
            badAdapter.notifyItemChanged(index);
            updateBadQty(getTotalBadCount());
        }

        private void selectBadReason(int index) {
            selectedBadEntity = badAdapter.getData().get(index);
            if (reasonListener != null) {
                reasonListener.onReasonClick(this);
            }
        }

        /**
         * Adds an empty row at the end or removes the row at index. It updates the row count
         * label, hides the section when it is empty, and syncs the bad quantity.
         */
        private void addOrRemoveBadItem(final boolean add, int index) {
            final List<ReportBadDataEntity> data = badAdapter.getData();
            if (add) {
                data.add(new ReportBadDataEntity());
                badAdapter.notifyItemInserted(index);
            } else {
                badAdapter.getData().remove(index);
                badAdapter.notifyItemRemoved(index);
            }
            final int count = data.size();
            totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), count));
            if (count == 0) {
                badLayout.setVisibility(View.GONE);
            } else {
                badLayout.setVisibility(View.VISIBLE);
            }
            updateBadQty(getTotalBadCount());
        }

        private void updateBadQty(int totalBad) {
            // A typed or auto-filled bad quantity is left untouched.
            if (badQtyEdit.isUserEnterContent() || autoFilled) {
                return;
            }

            // A sum of 0 clears the field unless it is already empty; otherwise the sum is
            // written, with the cursor at the end if the field has focus.
            if (!(totalBad == 0 && badQtyEdit.isTextEmpty())) {
                if (totalBad == 0) {
                    badQtyEdit.setTextNoListen(null);
                } else {
                    String str = String.valueOf(totalBad);
                    badQtyEdit.setTextNoListen(str);
                    if (badQtyEdit.hasFocus()) {
                        badQtyEdit.setSelection(str.length());
                    }
                }
            }
        }

        private void onAddBadClick(View v) {
            addOrRemoveBadItem(true, badAdapter.getData().size());
        }

        private void onHintClick(View v) {
            DialogUtils.showConfirmMsgDialog(context, null, getString(R.string.he_ge_box_qty_hint), getString(R.string.i_got_it), true, true, -1, null, null);
        }

        private void onBadDataChanged(ReportBadDataEntity entity) {
            updateBadQty(getTotalBadCount());
        }

        private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final int id = view.getId();
            if (id == R.id.iv_delete) {
                addOrRemoveBadItem(false, position);
            } else if (id == R.id.ll_reason) {
                selectBadReason(position);
            } else if (id == R.id.iv_sub) {
                changeBadCount(false, position);
            } else if (id == R.id.iv_add) {
                changeBadCount(true, position);
            } else if (id == R.id.iv_restore) {
                // Restore sets the row back to count 1 with no reason.
                ReportBadDataEntity entity = badAdapter.getData().get(position);
                entity.setCount(1);
                entity.setBadReason(null);
                entity.setBadReasonId(null);
                badAdapter.notifyItemChanged(position);
                updateBadQty(getTotalBadCount());
            }
        }

        /**
         * Sum of all rows' counts, using getCountNonNull.
         */
        int getTotalBadCount() {
            int total = 0;
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                total += entity.getCountNonNull();
            }
            return total;
        }

        String getBadReasonId() {
            return selectedBadEntity == null ? null : selectedBadEntity.getBadReasonId();
        }

        boolean isDuplicateReason(String id) {
            // The row being edited is skipped, so choosing its current reason again is allowed.
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                if (entity == selectedBadEntity) {
                    continue;
                }
                if (id.equals(entity.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the index of the first row with no reason or a count of 0, or -1 if every row is
         * complete.
         */
        int findInvalidBadIndex() {
            final List<ReportBadDataEntity> data = badAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ReportBadDataEntity entity = data.get(i);
                if (TextUtils.isEmpty(entity.getBadReasonId()) || entity.getCountNonNull() == 0) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Restores the defaults after a successful add: session user, cleared fields, unit box
         * from quantity, no bad rows. Existing custom items are blanked in place; if none exist
         * yet, they are built from the template.
         */
        void reset(Integer quantity, List<ReportCustomDataEntity> customDataEntities) {
            setPersons(UserSession.getUserId(), UserSession.getUserName());
            qualifiedQtyEdit.setTextNoListen("");
            badQtyEdit.setTextNoListen("");
            qualifiedBoxQtyEdit.setTextNoListen("");
            trialQtyEdit.setTextNoListen("");
            unitBoxQtyEdit.setTextNoListen(quantity == null ? "" : quantity + "");
            noteEdit.setText("");
            badAdapter.setList(null);
            if (customItems != null) {
                for (ReportCustomDataEntity entity : customItems) {
                    entity.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customItems.size());
            } else {
                initCustomItems(customDataEntities);
            }
            totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
            badLayout.setVisibility(View.GONE);
        }

        public int getTrialQty() {
            return NumberFormatUtils.parseInt(trialQtyEdit.getText().toString().trim());
        }

        public int getQualifiedBoxQty() {
            return NumberFormatUtils.parseInt(qualifiedBoxQtyEdit.getText().toString().trim());
        }

        public int getUnitBoxQty() {
            return NumberFormatUtils.parseInt(unitBoxQtyEdit.getText().toString().trim());
        }

        public boolean isTrialEmpty() {
            return StringUtils.isBlank(trialQtyEdit.getText().toString().trim());
        }

        public boolean isQualifiedBoxEmpty() {
            return StringUtils.isBlank(qualifiedBoxQtyEdit.getText().toString().trim());
        }

        public boolean isUnitBoxEmpty() {
            return StringUtils.isBlank(unitBoxQtyEdit.getText().toString().trim());
        }

        public void initCustomItems(List<ReportCustomDataEntity> customDataList) {
            // Builds the copies only once and ignores an empty template. Each type "3" item starts
            // with conclusion type "0". It becomes "4" when there are 1–3 options whose combined
            // name width is at most 12, with characters above 255 counted twice. For example, "OK"
            // and "NG" give 4, and three names of two such characters each give 12.
            if (CollectionUtils.isEmpty(customDataList)) {
                return;
            }
            if (customItems == null) {
                customItems = new ArrayList<>();
                for (ReportCustomDataEntity customData : customDataList) {
                    ReportCustomDataEntity tempEntity = new ReportCustomDataEntity(customData.getKey(), customData.getName(), customData.getValue(), customData.getEnabled(), customData.getSortCode(), customData.getType(), customData.getValues());
                    if ("3".equals(customData.getType())) {
                        tempEntity.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> optListEntity = customData.getOptListConclusion();
                        StringBuilder builder = new StringBuilder();
                        int maxLength = 12;
                        if (optListEntity != null && optListEntity.size() > 0 && optListEntity.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity entity : optListEntity) {
                                builder.append(entity.getConclusionName());
                            }
                            if (!TextUtils.isEmpty(builder.toString())) {
                                int totalLength = builder.length();
                                for (int i = 0; i < builder.length(); i++) {
                                    if (builder.charAt(i) > 255) {
                                        totalLength++;
                                    }
                                }
                                if (totalLength <= maxLength) {
                                    tempEntity.setConclusionType("4");
                                }
                            }
                        }
                    }
                    customItems.add(tempEntity);
                }
                customAdapter.setList(customItems);
            }
        }
    }
}
