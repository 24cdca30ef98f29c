/*
 * Fragment that lets a user choose one or more production records, shows their production info in
 * a header list and their past report records in an expandable list, and collects one or more
 * report-detail forms to submit against them. Records arrive from three paths: a query by macId in
 * lazyLoad, a first task record passed as an argument, or the record chooser's result. All three
 * end in bindRecordResult, which also sets the single-record quantities that drive
 * defective-quantity autofill and the submit checks. onSubmitClick validates each
 * ReportDetailHolder in order and builds a JSON array. For a single record it then passes task and
 * production quantity confirmations before submitReport, and a successful submit resets the forms
 * and reloads the records. The nested ReportDetailHolder owns one form's views, its
 * defective-reason rows and its own copies of the custom fields.
 */
package com.belnoria.xiaozhuge.module.reportwork;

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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.GroupPlaceholder;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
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
import com.belnoria.xiaozhuge.data.api.model.GetReportProductionRecordsEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportHeaderAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkListAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiJobDetailsProductionInfoResult;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiReportWorkResult;
import com.belnoria.xiaozhuge.module.reportwork.model.RefreshReportModeEvent;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductionRecordActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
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
 * 我的报工-报工列表
 */
public class GF_ReportWorkListFragment extends GF_BaseFragment {
    /**
     * Request codes passed to startActForResult and dispatched in onActivityResult.
     */
    private static final int R_C_CHOOSE_PERSON = 1;
    private static final int R_C_CHOOSE_RECORD = 2;
    private static final int R_C_DETAILS = 3;
    private RelativeLayout recordLayout;
    private LazyColumn lazyColumn;
    private TextView totalCountText;
    private GSmartRefreshLayout refreshLayout;
    private AdapterView headerView;
    private ReportHeaderAdapter headerAdapter;
    private GroupPlaceholder detailPlaceholder;
    private LinearLayout addDetailLayout;
    /**
     * One holder per form inside detailPlaceholder, in display order, so a list index matches the
     * form number shown in its title; the first entry wraps the placeholder already in the layout.
     */
    private List<ReportDetailHolder> detailHolders;
    private TextView recordTitleText;
    private AdapterView recordListView;
    private ReportWorkListAdapter reportWorkListAdapter;
    private Button submitButton;
    private ViewMask maskView;
    private PopupWindow reasonPopup;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Stays null until loadBadReasons gets a non-empty list; onChooseReasonClick uses null to
     * decide whether to load before showing the popup.
     */
    private List<DropdownItem> reasonItems;
    /**
     * The form whose reason popup or person chooser is open, set before either is shown so that
     * the popup selection or the activity result is applied to that form.
     */
    private ReportDetailHolder currentHolder;
    private String macId;
    private boolean hasSubmitPermission = false;
    /**
     * Comma-joined ids of the records currently shown, for example "11,22". When empty, submit is
     * refused and pull-to-refresh ends at once. It is set only after a load succeeds with data.
     */
    private String productionRecordIds;
    /**
     * True only when the last bound result held exactly one production info; autofill of the
     * defective quantity and the task and production quantity checks depend on it.
     */
    private boolean singleRecord;
    private List<ReportCustomDataEntity> customData;
    /**
     * "1" when the single record reports isInTour, otherwise null; autofill is skipped while it is
     * "1".
     */
    private String inTourFlag;
    /**
     * productionQty, reportedQty and taskQty describe the single bound record. They are zeroed
     * when the selection is cleared, but left unchanged when several records are bound.
     */
    private int productionQty = 0;
    private int reportedQty;
    private boolean directConnect;
    private String taskNo;
    private ReportTaskRecord firstTaskRecord;
    private int taskQty = 0;
    /**
     * Debounced so repeated taps fire once; submitReport disables it until the response arrives.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_submit) {
                //提交报工
                onSubmitClick();
            }
        }
    };

    /**
     * qty > 任务数量 则 在说
     */
    private void checkTaskQtyAndSubmit(String productionRecordIds, int qty) {
        // num is the amount over the task quantity. For example, taskQty 100 and qty 120 give num
        // 20, and the dialog is formatted with 100 and 20. Only the right button continues to the
        // production check; otherwise nothing is sent.
        int num = qty - taskQty;
        if (qty > taskQty) {
            showMsgDialog(String.format(getString(R.string.report_work_number_over_hint), taskQty, num), new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    checkProductQtyAndSubmit(productionRecordIds, qty);
                }
            });
        } else {
            checkProductQtyAndSubmit(productionRecordIds, qty);
        }
    }

    private void checkProductQtyAndSubmit(String productionRecordIds, int qty) {
        // qty already includes reportedQty, so qty - reportedQty is what the forms add now. For
        // example, productionQty 50, reportedQty 30 and forms totalling 60 give qty 90, and 90 -
        // 30 = 60 > 50 shows the confirmation. The check is skipped for the connect way that sets
        // directConnect.
        if (qty - reportedQty > productionQty && directConnect == false) {
            showMsgDialog(getString(R.string.report_work_number_over_product_hint), new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitReport(productionRecordIds);
                }
            });
        } else {
            submitReport(productionRecordIds);
        }
    }

    /**
     * Builds the reason popup lazily, shows the mask that hideMask removes on dismiss, sizes the
     * popup from the number of reasons and marks the current row's reason before showing it
     * centred over recordLayout.
     */
    private void showBadReasonPopup() {
        // The popup and its adapter are built once and again after reasons load.
        if (reasonPopup == null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(rootView);
            reasonPopup = new PopupWindow(ScreenUtils2.scale(835), WindowManager.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(rootView);

            RecyclerView recyclerView = rootView.findViewById(R.id.rv);

            badReasonAdapter = new BadReasonAdapter(context, reasonItems);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener((view, position) -> onBadReasonSelected(view, position));

            reasonPopup.setContentView(rootView);
            reasonPopup.setFocusable(true);//设置PopupWindow可获得焦点
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::hideMask);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        maskView.setVisibility(View.VISIBLE);

        // The height is set on every show, because reasonItems can change between shows: more than
        // 18 reasons get a fixed scaled height, and fewer wrap their content.
        if (reasonItems != null && reasonItems.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scale(950));
        } else {
            reasonPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Preselects the reason already chosen for the row whose reason area was tapped, or none
        // when no form is current.
        badReasonAdapter.setSelectedId((currentHolder == null) ? null : currentHolder.getBadReasonId());
        reasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Keeps the definitions for forms created later and pushes them into the existing forms. An
     * empty list is stored but not pushed, and setCustomFields ignores forms that already hold
     * copies.
     */
    private void setCustomData(List<ReportCustomDataEntity> data) {
        customData = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        if (CollectionUtils.isEmpty(detailHolders)) {
            return;
        }
        for (int i = 0; i < detailHolders.size(); i++) {
            detailHolders.get(i).setCustomFields(customData);
        }
    }

    /**
     * Fills the header and record lists from one merged result. When there is exactly one
     * production info, it also derives the quantities used by autofill and the submit checks, and
     * may prefill the first form.
     */
    private void bindRecordResult(MultiReportWorkResult result) {
        List<MultiJobDetailsProductionInfoResult> infoResults = result.getRecord();
        String totalCountTip = getString(R.string.total_count_tiao_format);
        // A null record list counts as 0 in the total label.
        totalCountText.setText(String.format(totalCountTip, (null == infoResults) ? 0 : infoResults.size()));
        headerAdapter.setList(infoResults);
        headerView.scrollToPosition(0);

        if (infoResults != null && infoResults.size() == 1) {
            this.singleRecord = true;

            MultiJobDetailsProductionInfoResult productionInfo = infoResults.get(0);
            this.inTourFlag = productionInfo.isInTour() ? "1" : null;

            this.productionQty = productionInfo.getProductionQty(); //计划生产数量
            this.taskQty = productionInfo.getTaskQty(); //任务数量
            //已报工数量 = 最新设备报工良品数量 + 已报工不良品数量
            this.reportedQty = productionInfo.getRecentQualifiedQty() + productionInfo.getQtyReportedDefeItems();

            // directConnect is true only for connect way code "3"; it also turns off the
            // production-quantity confirmation.
            this.directConnect = "3".equals(productionInfo.getConnectWay());
            // The prefill happens only when all four codes match. It writes into the first form,
            // and setting the text also runs that form's qualified-quantity watcher, which may
            // autofill the defective field.
            if (directConnect && "2".equals(productionInfo.getProductionStatus()) && "0".equals(productionInfo.getIsReported()) && "1".equals(productionInfo.getIsOneTour())) {
                ReportDetailHolder holder = detailHolders.get(0);
                //良品数量 : 工单数量 - 设备报工不良品数量
                int qualifiedQty = this.taskQty - productionInfo.getDefectiveNumEntry();
                // Clamped at zero. For example, taskQty 100 with 8 defective entries gives 92, but
                // 120 defective entries would give -20, which becomes 0.
                int l = Math.max(qualifiedQty, 0);
                holder.qualifiedQtyInput.setText(String.valueOf(l));
                //默认光标在输入框后
                holder.qualifiedQtyInput.setSelection(holder.qualifiedQtyInput.getText().length());
            }

        } else {
            // With zero or several records, the single-record quantities keep their earlier
            // values; only the flag changes.
            this.singleRecord = false;
        }

        List<MultiReportRecordOfProduceResult> reportRecordList = result.getReportRecordList();

        List<BaseNode> recordNods = null;
        // A null list, rather than an empty one, is passed when there are no report records, so
        // setList empties the adapter either way.
        if (reportRecordList != null && reportRecordList.size() > 0) {
            recordNods = new ArrayList<>();
            for (int i = 0; i < reportRecordList.size(); i++) {
                MultiReportRecordOfProduceResult recordOfProduceResult = reportRecordList.get(i);
                BaseExpandNode baseExpandNode = recordOfProduceResult;
                // Each record node starts expanded, so its child entries are visible right after
                // loading.
                baseExpandNode.setExpanded(true);
                recordNods.add(baseExpandNode);
            }
        }

        reportWorkListAdapter.setList(recordNods);

        // The report-record title shows only when the adapter holds at least one node.
        if (reportWorkListAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }
    }

    private void loadCustomFields() {
        // Loads the custom field definitions. On failure (code below 1) the earlier customData is
        // kept.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        setCustomData(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Creates a form holder over the given placeholder and wires its delete, autofill, reason and
     * person handlers. The caller adds it to detailHolders, and to the layout when it is new.
     */
    private ReportDetailHolder createDetailHolder(GroupPlaceholder placeholder) {
        ReportDetailHolder holder = new ReportDetailHolder(placeholder);

        holder.setCustomFields(customData);

        String layoutFormat = getString(R.string.report_work_detail_format);
        // Every new form starts titled as number 1; onAddDetailClick renumbers the forms
        // afterwards through refreshDetailTitles.
        holder.titleText.setText(String.format(layoutFormat, 1));
        holder.deleteText.setOnClickListener(view -> onDeleteDetailClick(holder, view));
        holder.qualifiedQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                //不是向导式报工的连接方式  &&  良品数量变化
                if (singleRecord && !"1".equals(inTourFlag) && !TextUtils.isEmpty(productionRecordIds)) {
                    String qualifiedQty = editable.toString().trim();
                    //不良品有人为输入的数字则 不做默认
                    if (!holder.badQtyInput.isUserEnterContent()) {
                        if (qualifiedQty.length() == 0) {
                            holder.badQtyInput.setText(null);
                            holder.badInputManual = false;
                            return;
                        }

                        //不良品 = 计划生产数量 - （单次录入的良品数量 + 已报工数量）
                        int num = NumberFormatUtils.parseInt(qualifiedQty) + reportedQty;
                        for (ReportDetailHolder report : detailHolders) {
                            if (report == holder) continue;
                            num += report.getQtyTotal();
                        }

                        if (num < productionQty) {
                            holder.badQtyInput.setText(String.valueOf(productionQty - num));
                            // Marks the field as autofilled, so updateBadQtyText will not replace
                            // the value with the reason-row sum.
                            holder.badInputManual = true;
                        } else {
                            holder.badQtyInput.setText(null);
                            holder.badInputManual = false;
                        }
                    }

                }
            }
        });
        holder.setReasonListener(holder1 -> onChooseReasonClick(holder1));
        holder.personLayout.setOnClickListener(view -> onChooseUserClick(holder, view));
        // A new form defaults to the logged-in session user as its production person.
        holder.setPersons(UserSession.getUserId(), UserSession.getUserName());
        return holder;
    }

    private void addFirstDetail() {
        // The first form reuses the placeholder already at child 0 of detailPlaceholder instead of
        // inflating one, and the list is created fresh here.
        GroupPlaceholder placeholder = (GroupPlaceholder) detailPlaceholder.getChildAt(0);
        ReportDetailHolder holder = createDetailHolder(placeholder);
        detailHolders = new ArrayList<>();
        detailHolders.add(holder);
    }

    /**
     * Returns true when any custom field of type "1" or "2" has a non-empty value; other types are
     * ignored. This lets a form with only custom values pass the zero-quantity check in
     * onSubmitClick.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customFields) {
        if (CollectionUtils.isEmpty(customFields)) {
            return false;
        }

        for (ReportCustomDataEntity entity : customFields) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType())) && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }

        return false;
    }

    //选择不良品原因点击
    private void onBadReasonSelected(View v, int position) {
        // A reason already used by another row of the same form is rejected with a toast and the
        // popup stays open. Otherwise it is written into the selected row and the popup closes.
        DropdownItem data = badReasonAdapter.getData().get(position);
        if (currentHolder != null) {
            if (currentHolder.hasDuplicateReason(data.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentHolder.setBadReason(data.getId(), data.getName());
                reasonPopup.dismiss();
            }

        } else {
            reasonPopup.dismiss();
        }
    }

    //隐藏遮罩层
    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    //点击选择生产记录
    private void onChooseRecordClick(View view) {
        // Opens the record chooser in multi-choose mode, filtered by macId and taskNo; the chosen
        // records come back under R_C_CHOOSE_RECORD.
        Intent intent = new Intent(context, GF_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", true);
        intent.putExtra("taskNo", taskNo);
        startActForResult(intent, R_C_CHOOSE_RECORD);
    }

    //下拉刷新，刷新数据
    private void onRefresh(RefreshLayout refreshLayout) {
        // The refresh event is posted on every pull. With no records the spinner stops at once;
        // otherwise the current ids are reloaded without clearing on an empty result.
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());
        if (TextUtils.isEmpty(productionRecordIds)) {
            this.refreshLayout.finishRefresh(0);
        } else {
            loadRecordDetails(false, productionRecordIds);
        }

    }

    //添加报工详情
    private void onAddDetailClick(View view) {
        // The new form is inflated without attaching it (false) and then added, so the placeholder
        // ends up in detailPlaceholder once and its holder is appended at the matching index.
        GroupPlaceholder placeholder = (GroupPlaceholder) LayoutInflater.from(context).inflate(R.layout.footer_add_new_report_work_item, detailPlaceholder, false);
        ReportDetailHolder holder = createDetailHolder(placeholder);
        detailPlaceholder.addView(placeholder);
        detailHolders.add(holder);
        refreshDetailTitles();
    }

    //生产记录点击
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Top-level record nodes toggle their expansion. Any other node is treated as a
        // GroupEntity and opens a details screen chosen by entry mode "1", "2" or any other value.
        // Returning with OK reloads through R_C_DETAILS.
        BaseNode entity = reportWorkListAdapter.getData().get(position);
        if (entity instanceof MultiReportRecordOfProduceResult) {
            MultiReportRecordOfProduceResult data = ((MultiReportRecordOfProduceResult) entity);
            if (data.isExpanded()) {
                reportWorkListAdapter.collapse(position);
            } else {
                reportWorkListAdapter.expand(position);
            }
        } else {
            MultiReportRecordOfProduceResult.GroupEntity data = ((MultiReportRecordOfProduceResult.GroupEntity) entity);
            String recordId = data.getRecordId();
            String entryMode = data.getEntryMode();
            if ("1".equals(entryMode)) {
                Intent intent = new Intent(context, GF_ReportWorkDetailsForWeightActivity.class);
                intent.putExtra("recordId", recordId);
                startActForResult(intent, R_C_DETAILS);
            } else if ("2".equals(entryMode)) {
                Intent intent = new Intent(context, GF_ReportWorkDetailsForBoxActivity.class);
                intent.putExtra("recordId", recordId);
                startActForResult(intent, R_C_DETAILS);
            } else {
                Intent intent = new Intent(context, GF_ReportWorkDetailsActivity.class);
                intent.putExtra("recordId", recordId);
                startActForResult(intent, R_C_DETAILS);
            }
        }
    }

    //header子控件点击，移除对应生产记录
    private void onHeaderChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Nothing is removed when no records are selected.
        if (TextUtils.isEmpty(productionRecordIds)) {
            return;
        }

        MultiJobDetailsProductionInfoResult data = headerAdapter.getData().get(position);
        String productionRecordId = data.getProductionRecordId();
        // When the tapped id is the whole id string, it is the only record, so the selection is
        // cleared through applyTaskRecords(null) instead of being reloaded.
        if (productionRecordIds.equals(productionRecordId)) {
            applyTaskRecords(null);
            return;
        }

        // Removes one whole id from the comma list. For example, with "11,22,33", removing 22
        // gives "11,33" and removing 33 gives "11,22". The only-id case was handled above.
        loadRecordDetails(true, StringUtils.removeId(productionRecordIds, productionRecordId));
    }

    //删除某一个报工条目
    private void onDeleteDetailClick(ReportDetailHolder holder, View view) {
        // A form with no typed quantities, no note and no valid reason row is removed at once;
        // otherwise the user confirms first. The person and custom fields are not checked.
        if (holder.isEmptyInput()) {
            detailPlaceholder.removeView(holder.placeholder);
            detailHolders.remove(holder);
            refreshDetailTitles();
        } else {
            showMsgDialog(String.format(getString(R.string.confirm_delete_report_detail_hint), holder.titleText.getText().toString()), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    detailPlaceholder.removeView(holder.placeholder);
                    detailHolders.remove(holder);
                    refreshDetailTitles();
                }

                @Override
                public void onLeftClick() {

                }
            });
        }

    }

    //选择不良品原因
    private void onChooseReasonClick(ReportDetailHolder holder) {
        // Reasons are fetched lazily on first use; loadBadReasons opens the popup itself once the
        // response arrives.
        currentHolder = holder;
        if (reasonItems == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    private void onChooseUserClick(ReportDetailHolder holder, View view) {
        // currentHolder lets onActivityResult put the chosen people into this form, and the form's
        // current ids and names are passed so the chooser starts with them selected.
        currentHolder = holder;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("businessType", UserSession.getBusinessKey());
        intent.putExtra("chosenDataIds", currentHolder.personIds);
        intent.putExtra("chosenDataNames", currentHolder.personNames);
        startActForResult(intent, R_C_CHOOSE_PERSON);
    }

    /**
     * Enables submit only when the button code appears in the permission result; nothing here
     * disables it again.
     */
    private void applySubmitPermission(String buttonCode, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(buttonCode, result)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            hasSubmitPermission = true;
        }
    }

    /**
     * With only macId, lazyLoad finds the records by querying the device.
     */
    public static GF_ReportWorkListFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        GF_ReportWorkListFragment fragment = new GF_ReportWorkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * taskNo narrows the macId query and the record chooser, and firstTaskRecord is applied as the
     * initial selection in lazyLoad.
     */
    public static GF_ReportWorkListFragment newInstance(String macId, String taskNo, ReportTaskRecord firstTaskRecord) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("taskNo", taskNo);
        args.putParcelable("firstTaskRecord", firstTaskRecord);
        GF_ReportWorkListFragment fragment = new GF_ReportWorkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Submit starts disabled and hasSubmitPermission false. If no function permissions are
        // available, it stays that way; otherwise the asynchronous permission check may enable it.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) return;

        String buttonCode = functions.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), result -> applySubmitPermission(buttonCode, result), buttonCode);
    }

    @Override
    public void initData() {
        // Arguments are optional; without them macId, taskNo and firstTaskRecord stay null and
        // lazyLoad loads only custom fields.
        if (getArguments() != null) {
            this.macId = getArguments().getString("macId");
            this.taskNo = getArguments().getString("taskNo");
            this.firstTaskRecord = getArguments().getParcelable("firstTaskRecord");
        }

        // Both adapters start with no data and are filled later by bindRecordResult.
        headerAdapter = new ReportHeaderAdapter(null);
        headerView.setAdapter(headerAdapter);

        reportWorkListAdapter = new ReportWorkListAdapter(null);
        recordListView.setAdapter(reportWorkListAdapter);
    }

    @Override
    public void initEvent() {
        // The adapter listeners require the adapters created in initData.
        recordLayout.setOnClickListener(this::onChooseRecordClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        submitButton.setOnClickListener(submitClickListener);
        addDetailLayout.setOnClickListener(this::onAddDetailClick);
        reportWorkListAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onHeaderChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalCountText = rootView.findViewById(R.id.tv_total_count);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        submitButton = rootView.findViewById(R.id.btn_submit);
        maskView = rootView.findViewById(R.id.view_mask);

        lazyColumn = findView(R.id.lazy_column);
        headerView = lazyColumn.findViewById(R.id.av_header);
        detailPlaceholder = lazyColumn.findViewById(R.id.gp_report_detail_root);
        addDetailLayout = findView(R.id.ll_add_report_work_detail);
        recordTitleText = findView(R.id.tv_report_record_title);
        recordListView = findView(R.id.av_record);

        String totalCountTip = getString(R.string.total_count_tiao_format);
        totalCountText.setText(String.format(totalCountTip, 0));

        // Needs detailPlaceholder to be found first, because the first form is built from its
        // first child.
        addFirstDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and each case reads its extras from data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case R_C_CHOOSE_RECORD://选择生产记录
                    List<ReportTaskRecord> infoData = data.getParcelableArrayListExtra("recordData");
                    applyTaskRecords(infoData);
                    break;
                case R_C_CHOOSE_PERSON://选择人员
                    if (currentHolder != null) {
                        // Joins the chosen users' ids and names, each with commas: users (a, Ann)
                        // and (b, Bo) give "a,b" and "Ann,Bo", stored as index 0 and index 1.
                        String[] personArr = StringUtils.joinTwoColumnsWithSeparators(data.getParcelableArrayListExtra("chosenData"), ",", ",", UserEntity::getId, UserEntity::getName);
                        currentHolder.setPersons(personArr[0], personArr[1]);
                    }
                    break;
                case R_C_DETAILS:
                    // Reloads after a details screen returns, since a report may have changed
                    // there.
                    loadRecordDetails(false, productionRecordIds);
                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The macId query and the first task record can both start here. Each binds its own result
        // when it arrives, so the response that completes last is what stays on screen.
        if (!TextUtils.isEmpty(macId)) {
            loadRecordsByMacId();
        }

        if (firstTaskRecord != null) {
            List<ReportTaskRecord> records = new ArrayList<>();
            records.add(firstTaskRecord);
            applyTaskRecords(records);
        }

        // Custom field definitions are requested on every lazy load, independent of the record
        // loads.
        loadCustomFields();
    }

    @SuppressLint("SetTextI18n")
    private void applyTaskRecords(List<ReportTaskRecord> recordData) {
        // A null or empty selection clears every quantity, both lists and the count label, without
        // any request.
        if (recordData == null || recordData.size() == 0) {
            this.inTourFlag = null;
            this.productionRecordIds = null;
            this.productionQty = 0;
            this.taskQty = 0;
            this.reportedQty = 0;
            headerAdapter.setList(null);
            recordTitleText.setVisibility(View.GONE);
            reportWorkListAdapter.setList(null);
            singleRecord = false;

            String totalCountTip = getString(R.string.total_count_tiao_format);
            totalCountText.setText(String.format(totalCountTip, 0));
            return;
        }

        // Joins the record ids with commas, for example 11 and 22 into "11,22", then loads them
        // without clearing on an empty result.
        StringBuilder builder = null;
        for (ReportTaskRecord entity : recordData) {
            if (builder == null) {
                builder = new StringBuilder();
                builder.append(entity.getProductionRecordId());
            } else {
                builder.append(",");
                builder.append(entity.getProductionRecordId());
            }
        }
        loadRecordDetails(false, builder.toString());
    }

    /**
     * An empty id string either clears the view (when clearWhenEmpty) or does nothing. Otherwise
     * both lists are fetched together, and productionRecordIds takes the new ids only when a
     * response with data arrives, so a failed load keeps the previous selection.
     */
    private void loadRecordDetails(boolean clearWhenEmpty, String recordIds) {
        if (TextUtils.isEmpty(recordIds)) {
            if (clearWhenEmpty) {
                productionRecordIds = null;
                bindRecordResult(new MultiReportWorkResult());
            }
            return;
        }

        // zip waits for both requests and pairs their responses, so the header and record lists
        // are always bound from one combined result.
        Observable.zip(Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), recordIds),
                Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), recordIds),
                (response, response2) -> mergeResponses(response, response2))
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<MultiReportWorkResult>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<MultiReportWorkResult> data) {
                if (code >= 1) {
                    if (data != null && data.getData() != null) {
                        productionRecordIds = recordIds;
                        bindRecordResult(data.getData());
                    }
                }
            }
        }.setLoadingView(refreshLayout));

    }

    //加载不良品原因
    private void loadBadReasons() {
        // Reasons are requested with a cache key built from the method name and option code, and
        // the cache expires after 1000 * 60 * 5 ms, that is five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(1000 * 60 * 5)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> data) {
                        super.dispose(code, data);
                        // On failure or an empty list, reasonItems is set to null and the popup is
                        // still shown, so the next reason tap requests the list again.
                        if (code < 1) {
                            reasonItems = null;
                            showBadReasonPopup();
                            return;
                        }

                        if (data != null && data.getData() != null && data.getData().size() != 0) {
                            reasonItems = data.getData();
                            // Dropping the popup forces showBadReasonPopup to rebuild its adapter
                            // with the new list.
                            reasonPopup = null;
                            showBadReasonPopup();
                        } else {
                            reasonItems = null;
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadRecordsByMacId() {
        // Queries the device's records for the task and then, through fetchRecordDetails, loads
        // details for those in status "1" in the same stream.
        Api.getApi1().getReportProductionRecords(UserUtils.getKey(), macId, "0", null, null,
                        String.valueOf(1), "0", taskNo)
                .flatMap(this::fetchRecordDetails).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MultiReportWorkResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<MultiReportWorkResult> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        // No data means no record had status "1", or the query returned none; the
                        // user is told there is no production task order.
                        if (data.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }

                        bindRecordResult(data.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Keeps only records with production status "1" and joins their ids with commas. If there are
     * no records, or none match, it returns a response carrying the query's code and message but
     * no data, which loadRecordsByMacId turns into a toast.
     */
    private Observable fetchRecordDetails(Response<GetReportProductionRecordsEntity> response) throws Throwable {
        if (response.getData() == null || response.getData().getRecords() == null || response.getData().getRecords().size() == 0) {
            Response<MultiReportWorkResult> result = new Response<>();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            return Observable.just(result);
        }

        StringBuilder builder = null;
        for (ReportTaskRecord entity : response.getData().getRecords()) {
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

        String recordIds = builder == null ? null : builder.toString();
        if (TextUtils.isEmpty(recordIds)) {
            Response<MultiReportWorkResult> result = new Response<>();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            return Observable.just(result);
        }

        return Observable.zip(Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), recordIds),
                Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), recordIds), (response2, response3)
                        -> mergeResponsesWithIds(recordIds, response2, response3));
    }

    /**
     * Same merge as mergeResponses, but on success it also stores recordIds, because this path has
     * no later step that sets productionRecordIds.
     */
    private Response mergeResponsesWithIds(String recordIds, Response<List<MultiJobDetailsProductionInfoResult>> response, Response<List<MultiReportRecordOfProduceResult>> response2) throws Throwable {
        Response<MultiReportWorkResult> result = new Response<>();
        // Either request succeeding with code "1" is enough. The other list may then be null,
        // which bindRecordResult treats as empty. If both fail, the first response's code and
        // message are passed on.
        if ("1".equals(response.getCode()) || "1".equals(response2.getCode())) {
            result.setCode("1");
            this.productionRecordIds = recordIds;
            MultiReportWorkResult multiResult = new MultiReportWorkResult();
            multiResult.setRecord(response.getData());
            multiResult.setReportRecordList(response2.getData());
            result.setData(multiResult);
        } else {
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
        }
        return result;
    }

    /**
     * Combines the production-info and report-record responses into one result; loadRecordDetails
     * stores the ids itself when the merged result arrives.
     */
    private static Response<MultiReportWorkResult> mergeResponses(Response<List<MultiJobDetailsProductionInfoResult>> response, Response<List<MultiReportRecordOfProduceResult>> response2) throws Throwable {
        Response<MultiReportWorkResult> result = new Response<>();
        if ("1".equals(response.getCode()) || "1".equals(response2.getCode())) {
            result.setCode("1");
            MultiReportWorkResult multiResult = new MultiReportWorkResult();
            multiResult.setRecord(response.getData());
            multiResult.setReportRecordList(response2.getData());
            result.setData(multiResult);
        } else {
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
        }
        return result;
    }

    /**
     * Returns the forms to a single empty one after a successful submit. The first next() skips
     * the first form, which must exist; the rest are removed from both the layout and the list
     * through the iterator.
     */
    private void resetDetailsKeepFirst() {
        Iterator<ReportDetailHolder> iterator = detailHolders.iterator();
        iterator.next();

        while (iterator.hasNext()) {
            ReportDetailHolder detailHolder = iterator.next();
            detailPlaceholder.removeView(detailHolder.placeholder);
            iterator.remove();
        }

        ReportDetailHolder holder = detailHolders.get(0);
        holder.reset(customData);
        refreshDetailTitles();
    }

    /**
     * Moves focus to the offending field. A reason-row problem scrolls the reason list to the bad
     * row; any other problem scrolls the form's placeholder to the child index holding the field.
     */
    private void focusDetailField(ReportDetailHolder holder, View detailView, int index) {
        detailView.requestFocus();
        if (detailView == holder.badLayout) {
            holder.badRecycler.scrollToPosition(index);
        } else {
            holder.placeholder.scrollToPosition(index);
        }
    }

    /**
     * json is the serialized form array. The click listener stays disabled until the response
     * arrives, whether it fails or succeeds. On success the forms are reset and the same ids
     * reloaded with clearWhenEmpty true.
     */
    private void submitReport(String json) {
        submitClickListener.setEnabled(false);
        Api.getApi1().addReportingWork(UserUtils.getKey(), productionRecordIds, json, "0").compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        submitClickListener.setEnabled(true);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success_text));
                        resetDetailsKeepFirst();
                        loadRecordDetails(true, productionRecordIds);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks permission and selection, then validates and serializes each form in order. The first
     * invalid form stops the loop and receives focus instead of submitting.
     */
    private void onSubmitClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasSubmitPermission)) {
            return;
        }

        if (TextUtils.isEmpty(productionRecordIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        JSONArray contentArr = new JSONArray();
        ReportDetailHolder invalidHolder = null;
        View invalidView = null;
        int invalidIndex = 0;
        int sumTotal = 0;
        // Checks run in a fixed order per form: person, then that some quantity or custom value
        // exists, then that the reason rows are complete, then that the defective quantity covers
        // the reason rows.
        for (ReportDetailHolder holder : detailHolders) {
            if (TextUtils.isEmpty(holder.personIds)) {
                invalidHolder = holder;
                invalidView = holder.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }

            String hegeInput = holder.qualifiedQtyInput.getText().toString().trim();
            String badInput = holder.badQtyInput.getText().toString().trim();
            int hegeQty = NumberFormatUtils.parseInt(hegeInput);
            int badQty = NumberFormatUtils.parseInt(badInput);
            int badDetailCount = holder.sumBadCount();

            // Example: empty qualified and defective fields, no reason rows and no type "1" or "2"
            // custom value make the form invalid.
            if (!hasCustomValue(holder.customFieldEntities) && hegeQty == 0 && badQty == 0 && badDetailCount == 0) {
                invalidHolder = holder;
                invalidView = holder.qualifiedQtyInput;
                // The index is the position, inside the form's placeholder, of the row containing
                // the field, which focusDetailField scrolls to.
                invalidIndex = holder.placeholder.indexOfChild((View) invalidView.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            int badReasonIndex = holder.findInvalidBadIndex();
            if (badReasonIndex != -1) {
                invalidHolder = holder;
                invalidView = holder.badLayout;
                invalidIndex = badReasonIndex;
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                break;
            }

            // An empty defective field takes the sum of the reason rows: rows of 2 and 3 send 5. A
            // typed 4 against rows summing to 5 is rejected.
            if (holder.badQtyInput.isTextEmpty()) {
                badQty = badDetailCount;
            } else if (badDetailCount > badQty) {
                invalidHolder = holder;
                invalidView = holder.badQtyInput;
                invalidIndex = holder.placeholder.indexOfChild((View) invalidView.getParent());
                ToastUtils.showNormalToast(String.format(getString(R.string.report_detail_count_over_total_hint), holder.titleText.getText().toString()));
                break;
            }

            List<ReportCustomDataEntity> customFields = holder.getCustomData();

            // getQtyTotal adds the typed qualified and defective fields of the form; this sum plus
            // reportedQty is the total checked below.
            sumTotal = sumTotal + holder.getQtyTotal();
            String note = holder.noteInput.getText().toString().trim();
            JSONObject content = new JSONObject();

            try {
                content.put("personId", holder.personIds);
                content.put("qtyEligible", String.valueOf(hegeQty));
                content.put("qtyDefectiveProducts", String.valueOf(badQty));

                if (!CollectionUtils.isEmpty(customFields)) {
                    for (ReportCustomDataEntity entity : customFields) {
                        JSONObject object = new JSONObject();
                        JSONArray data = new JSONArray();
                        if (entity.getValues() != null) {
                            for (ReportCustomDataEntity.Values datum : entity.getValues()) {
                                data.put(new JSONObject().put("value", datum.getValue()));
                            }
                        }

                        // Each custom field is sent as an object under its own key, with its
                        // option values wrapped as {"value": ...} entries.
                        object.put("key", entity.getKey())
                                .put("name", entity.getName())
                                .put("value", entity.getValue())
                                .put("enabled", entity.getEnabled())
                                .put("sortCode", entity.getSortCode())
                                .put("type", entity.getType())
                                .put("values", data);

                        content.put(entity.getKey(), object);
                    }
                }

                content.put("note", note);
                JSONArray badData = new JSONArray();
                List<ReportBadDataEntity> badDetails = holder.badAdapter.getData();
                for (ReportBadDataEntity entity : badDetails) {
                    JSONObject badDetail = new JSONObject();
                    badDetail.put("badReasonId", entity.getBadReasonId());
                    // A row with a null count is sent without a count property.
                    if (entity.getCount() != null) {
                        badDetail.put("count", String.valueOf(entity.getCount()));
                    }

                    badData.put(badDetail);
                }
                // badData is included only when the form has at least one reason row.
                if (badData.length() > 0) {
                    content.put("badData", badData);
                }
                contentArr.put(content);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        if (invalidHolder != null) {
            focusDetailField(invalidHolder, invalidView, invalidIndex);
        } else {
            // Only a single record goes through the task and production quantity confirmations;
            // with several records the content is sent directly.
            int total = sumTotal + reportedQty;
            if (singleRecord) {
                checkTaskQtyAndSubmit(contentArr.toString(), total);
            } else {
                submitReport(contentArr.toString());
            }
        }
    }

    /**
     * Numbers the forms 1 to n in list order and shows the delete control only while more than one
     * form exists.
     */
    private void refreshDetailTitles() {
        int visible = detailHolders.size() > 1 ? View.VISIBLE : View.GONE;
        String layoutFormat = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailHolders.size(); i++) {
            ReportDetailHolder holder = detailHolders.get(i);
            holder.titleText.setText(String.format(layoutFormat, (i + 1)));
            holder.deleteText.setVisibility(visible);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_report_work_list;
    }

    /**
     * Binds the views of one report form and keeps its reason rows, its people and its own copy of
     * the custom fields. Changes in the reason rows flow into the defective quantity field through
     * updateBadQtyText.
     */
    public static class ReportDetailHolder {
        GroupPlaceholder placeholder;
        TextView titleText;
        TextView deleteText;
        RelativeLayout personLayout;
        TextView personNameText;
        ExtendEditText qualifiedQtyInput;
        ExtendEditText badQtyInput;
        ExtendEditText noteInput;
        LinearLayout badLayout;
        TextView allPersonText;
        LinearLayout addLayout;
        TextView totalText;
        AdapterView badRecycler;
        AdapterView customRecycler;

        ReportBadAdapter badAdapter;
        ReportWorkCustomItemAdapter customAdapter;
        OnReasonClickListener reasonListener;
        /**
         * personIds and personNames are comma-joined strings in matching order; an empty personIds
         * fails validation.
         */
        String personIds;
        String personNames;
        /**
         * The reason row whose reason area was tapped last; setBadReason writes the popup's choice
         * into it.
         */
        private ReportBadDataEntity selectedBadData;
        /**
         * This form's own copies of the custom field definitions, created once in setCustomFields
         * and cleared in place by reset.
         */
        private List<ReportCustomDataEntity> customFieldEntities;
        /**
         * 不良品数量是否已根据良品数量自动填入
         */
        boolean badInputManual;

        ReportDetailHolder(GroupPlaceholder placeholder) {
            this.placeholder = placeholder;
            titleText = placeholder.findViewById(R.id.tv_report_detail_label);
            deleteText = placeholder.findViewById(R.id.tv_delete_report);
            personLayout = placeholder.findViewById(R.id.rl_production_person);
            personNameText = placeholder.findViewById(R.id.tv_production_person);
            qualifiedQtyInput = placeholder.findViewById(R.id.et_hege_qty);
            badQtyInput = placeholder.findViewById(R.id.et_bad_qty);
            noteInput = placeholder.findViewById(R.id.et_note);
            badLayout = placeholder.findViewById(R.id.ll_bad);
            totalText = placeholder.findViewById(R.id.tv_total);
            addLayout = placeholder.findViewById(R.id.ll_add);
            badRecycler = placeholder.findViewById(R.id.rv_bad);
            allPersonText = placeholder.findViewById(R.id.tv_all_person);
            // The reason section stays hidden until the first row is added.
            badLayout.setVisibility(View.GONE);

            customRecycler = placeholder.findViewById(R.id.rv_custom);

            String totalCountFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalText.setText(String.format(totalCountFormat, 0));

            // The reason and custom-field adapters start empty.
            badAdapter = new ReportBadAdapter(badRecycler, true, 1, null);
            badRecycler.setAdapter(badAdapter);

            customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
            customRecycler.setAdapter(customAdapter);

            bindEvents();
        }

        /**
         * The minus button never goes below 1: 1 becomes 0, which is raised back to 1. The plus
         * button has no upper bound. The defective field is then refreshed from the new sum.
         */
        private void adjustBadCount(boolean increase, int position) {
            ReportBadDataEntity data = badAdapter.getData().get(position);
            if (increase) {
                data.setCount(data.getCountNonNull() + 1);
            } else {
                int count = data.getCountNonNull() - 1;
                count = count >= 1 ? count : 1;
                data.setCount(count);
            }

            badAdapter.notifyItemChanged(position);
            int value = sumBadCount();
            updateBadQtyText(value);
        }

        /**
         * Adding appends a row with count 1 at the given position, which is the list size;
         * removing drops the row at position. The label shows the row count, and the section hides
         * when no rows remain.
         */
        private void changeBadDataRow(boolean add, int position) {
            List<ReportBadDataEntity> badDetails = badAdapter.getData();
            if (add) {
                ReportBadDataEntity entity = new ReportBadDataEntity();
                entity.setCount(1);
                badDetails.add(entity);
                badAdapter.notifyItemInserted(position);
            } else {
                badAdapter.getData().remove(position);
                badAdapter.notifyItemRemoved(position);
            }

            String badCountFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            int size = badDetails.size();
            totalText.setText(String.format(badCountFormat, size));
            if (size == 0) {
                badLayout.setVisibility(View.GONE);
            } else {
                badLayout.setVisibility(View.VISIBLE);
            }

            int count = sumBadCount();
            updateBadQtyText(count);
        }

        /**
         * Remembers the row before asking the fragment to open the reason popup for this form.
         */
        private void onReasonClick(int position) {
            selectedBadData = badAdapter.getData().get(position);
            if (reasonListener != null) {
                reasonListener.onReasonClick(this);
            }
        }

        private void bindEvents() {
            addLayout.setOnClickListener(this::onAddBadClick);
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
            badAdapter.setListener(this::onBadDataChanged);
            // Clearing the defective field resets badInputManual, so the reason-row sum can fill
            // it again.
            badQtyInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    if (TextUtils.isEmpty(editable.toString())) {
                        badInputManual = false;
                    }
                }
            });
        }

        /**
         * True when at least one reason row reports itself valid.
         */
        private boolean hasValidBadData() {
            List<ReportBadDataEntity> data = badAdapter.getData();
            boolean hasValidData = false;
            for (ReportBadDataEntity entity : data) {
                if (entity.isValid()) {
                    hasValidData = true;
                    break;
                }
            }
            return hasValidData;
        }

        private void onAddBadClick(View view) {
            changeBadDataRow(true, badAdapter.getData().size());
        }

        private void onBadItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
            int viewId = view.getId();
            if (viewId == R.id.iv_delete) {
                changeBadDataRow(false, position);
            } else if (viewId == R.id.ll_reason) {
                onReasonClick(position);
            } else if (viewId == R.id.iv_sub) {
                adjustBadCount(false, position);
            } else if (viewId == R.id.iv_add) {
                adjustBadCount(true, position);
            } else if (viewId == R.id.iv_restore) {
                // Restore returns the row to count 1 with no reason and then refreshes the
                // defective field.
                ReportBadDataEntity entity = badAdapter.getData().get(position);
                entity.setCount(1);
                entity.setBadReason(null);
                entity.setBadReasonId(null);
                badAdapter.notifyItemChanged(position);

                int badCount = sumBadCount();
                updateBadQtyText(badCount);
            }
        }

        private void onBadDataChanged(ReportBadDataEntity entity) {
            int badCount = sumBadCount();
            updateBadQtyText(badCount);
        }

        /**
         * Copies the reason-row sum into the defective field unless the user typed there or
         * autofill set it. A zero sum clears the field, or does nothing if it is already empty.
         * The cursor is moved to the end only while the field has focus.
         */
        private void updateBadQtyText(int totalCount) {
            if (badQtyInput.isUserEnterContent() || badInputManual) {
                return;
            }

            if (totalCount == 0 && badQtyInput.isTextEmpty()) {
                return;
            }
            if (totalCount == 0) {
                badQtyInput.setText(null);
            } else {
                String countStr = String.valueOf(totalCount);
                badQtyInput.setText(countStr);
                if (badQtyInput.hasFocus()) {
                    badQtyInput.setSelection(countStr.length());
                }
            }
        }

        private void updatePersonText(int count) {
            Layout layout = personNameText.getLayout();
            // The count label shows only when the last line of the names is ellipsized; the layout
            // is null before the first layout pass.
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                String totalText = ResourceUtils.getString(R.string.total_person_format_label);
                allPersonText.setText(String.format(totalText, count));
            } else {
                allPersonText.setText(null);
            }
        }

        /**
         * The reason id of the last tapped row, or null, used to preselect it in the popup.
         */
        String getBadReasonId() {
            return selectedBadData == null ? null : selectedBadData.getBadReasonId();
        }

        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        /**
         * Adds every row's count, treating a null count as provided by getCountNonNull.
         */
        int sumBadCount() {
            List<ReportBadDataEntity> badData = badAdapter.getData();
            int count = 0;
            for (ReportBadDataEntity datum : badData) {
                count += datum.getCountNonNull();
            }
            return count;
        }

        /**
         * Sums the typed qualified and defective fields, as parsed by NumberFormatUtils.
         */
        int getQtyTotal() {
            return NumberFormatUtils.parseInt(qualifiedQtyInput.getText().toString().trim()) + NumberFormatUtils.parseInt(badQtyInput.getText().toString().trim());
        }

        /**
         * Returns the index of the first row with no reason id or a zero count, for example 1 for
         * rows [complete, no reason, complete], or -1 when every row is complete.
         */
        int findInvalidBadIndex() {
            List<ReportBadDataEntity> detailList = badAdapter.getData();
            int invalidIndex = -1;
            for (int i = 0; i < detailList.size(); i++) {
                ReportBadDataEntity data = detailList.get(i);
                if (TextUtils.isEmpty(data.getBadReasonId()) || data.getCountNonNull() == 0) {
                    invalidIndex = i;
                    break;
                }
            }

            return invalidIndex;
        }

        /**
         * A form is empty when the qualified, defective and note fields are blank after trimming
         * and no reason row is valid.
         */
        boolean isEmptyInput() {
            return TextUtils.isEmpty(qualifiedQtyInput.getText().toString().trim()) && TextUtils.isEmpty(badQtyInput.getText().toString().trim()) && TextUtils.isEmpty(noteInput.getText().toString().trim()) && !hasValidBadData();
        }

        /**
         * Looks for reasonId on every row other than the selected one, so re-choosing a row's own
         * reason is allowed. reasonId must not be null.
         */
        boolean hasDuplicateReason(String reasonId) {
            List<ReportBadDataEntity> data = badAdapter.getData();
            boolean hasSameReason = false;
            for (ReportBadDataEntity entity : data) {
                if (entity == selectedBadData) continue;
                if (reasonId.equals(entity.getBadReasonId())) {
                    hasSameReason = true;
                    break;
                }
            }

            return hasSameReason;
        }

        /**
         * Restores a form after submit: the session user, blank fields, cleared custom values and
         * no reason rows with the section hidden. Existing custom copies are cleared in place;
         * otherwise they are created from fields.
         */
        void reset(List<ReportCustomDataEntity> fields) {
            setPersons(UserSession.getUserId(), UserSession.getUserName());
            qualifiedQtyInput.setText("");
            badQtyInput.setText("");
            noteInput.setText("");

            if (customFieldEntities != null) {
                for (ReportCustomDataEntity entity : customFieldEntities) {
                    entity.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customFieldEntities.size());
            } else {
                setCustomFields(fields);
            }

            badAdapter.setList(null);
            String totalCountFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            totalText.setText(String.format(totalCountFormat, 0));
            badLayout.setVisibility(View.GONE);
        }

        void setReasonListener(OnReasonClickListener listener) {
            this.reasonListener = listener;
        }

        void setPersons(String ids, String names) {
            this.personIds = ids;
            this.personNames = names;

            personNameText.setText(names);
            // No count label for blank names or names shorter than 15 characters, such as
            // "Ann,Bo", or when splitting on commas gives one name.
            if (TextUtils.isEmpty(names) || names.length() < 15) {
                allPersonText.setText(null);
                return;
            }

            final String[] ids2 = names.split(",");
            int count = ids2.length;
            if (count <= 1) {
                allPersonText.setText(null);
                return;
            }

            // The label is set now and again after the next layout, since the ellipsis is only
            // known once the text has been laid out. The listener removes itself so it runs once.
            updatePersonText(count);
            personNameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    personNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updatePersonText(count);
                }
            });
        }

        /**
         * Does nothing when no row was selected. The adapter is refreshed only if the row is still
         * in its list.
         */
        void setBadReason(String id, String reason) {
            if (selectedBadData != null) {
                selectedBadData.setBadReasonId(id);
                selectedBadData.setBadReason(reason);
                int index = badAdapter.getData().indexOf(selectedBadData);
                if (index > -1) {
                    badAdapter.notifyItemChanged(index);
                }
            }
        }

        /**
         * Creates this form's copies once; later calls are ignored while copies exist, and empty
         * input is ignored.
         */
        public void setCustomFields(List<ReportCustomDataEntity> customFields) {
            if (CollectionUtils.isEmpty(customFields)) {
                return;
            }

            if (customFieldEntities == null) {
                customFieldEntities = new ArrayList<>();
                for (ReportCustomDataEntity data : customFields) {
                    ReportCustomDataEntity entity = new ReportCustomDataEntity(data.getKey(), data.getName(), data.getValue(), data.getEnabled(), data.getSortCode(), data.getType(), data.getValues());

                    // Type "3" fields get conclusion type "0". They get "4" when they have one to
                    // three options whose joined names measure at most 12, counting characters
                    // above 0xff as two. For example, three names of two such characters each make
                    // 6 characters, counted as 6 + 6 = 12, which qualifies.
                    if ("3".equals(data.getType())) {
                        entity.setConclusionType("0");

                        List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = data.getOptListConclusion();

                        StringBuilder stringBuilder = new StringBuilder();
                        if ((optListConclusion != null) && (optListConclusion.size() > 0) && (optListConclusion.size() <= 3)) {
                            for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                                stringBuilder.append(optListConclusionEntity.getConclusionName());
                            }

                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                final int resultLength = stringBuilder.length();
                                int countDoubleByteChar = resultLength; // 假设都是单倍字节的字符

                                for (int i = 0; i < resultLength; i++) {
                                    if (stringBuilder.charAt(i) > 0xff) {
                                        countDoubleByteChar += 1;
                                    }
                                }

                                if (countDoubleByteChar <= 12) {
                                    entity.setConclusionType("4");
                                }
                            }
                        }
                    }

                    customFieldEntities.add(entity);
                }
                customAdapter.setList(customFieldEntities);
            }
        }

        /**
         * Callback through which a form asks the fragment to open the reason popup for it.
         */
        interface OnReasonClickListener {
            void onReasonClick(ReportDetailHolder holder);
        }
    }

}
