/*
 * Reports work in weight mode against one or more chosen production records. The header list shows
 * the chosen records, a stack of WeightDetailHolder views collects each report line, and the
 * bottom list shows the report records already filed. Loading either fetches the machine's open
 * records or uses a record passed in, and it also fetches custom-field config; when exactly one
 * record is shown, its task's unit weight is pushed into every holder so that weight and quantity
 * convert into each other. submit validates every holder, builds one JSON array and, for a single
 * record, runs two confirm checks before posting. The shared state is recordIds (the comma list
 * every reload, removal and submit uses) and currentDetail (the holder that pop-up and chooser
 * results are routed back to).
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
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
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
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportHeaderAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWeightModeBadAdapter;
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
import com.belnoria.xiaozhuge.ui.listener.AfterTextChangedWatcher;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

/**
 * 称重模式报工页面。
 * 顶部为所选生产记录列表，中间为可添加多条的报工明细（{@link WeightDetailHolder}），底部为已有报工记录列表。
 */
public class GF_ReportWorkWeightModeFragment extends GF_BaseFragment {

    private RelativeLayout recordRoot;
    private TextView totalCountText;
    private GSmartRefreshLayout refreshLayout;
    private Button submitButton;
    private ViewMask maskView;
    private AdapterView headerView;
    private ReportHeaderAdapter headerAdapter;

    private LazyColumn lazyColumn;

    private AdapterView recordListView;
    private GroupPlaceholder footerView;
    private LinearLayout addDetailLayout;
    private TextView recordTitleText;
    private ReportWorkListAdapter recordAdapter;
    /**
     * Machine id from the arguments; when it is non-empty, loadData fetches that machine's task
     * records.
     */
    private String macId;
    private String taskNo;
    /**
     * Comma-joined production record ids currently shown, for example "a,b". It is assigned only
     * after a load succeeds and cleared when the selection empties; submit refuses to run while it
     * is empty.
     */
    private String recordIds;

    /**
     * Production quantity of the single shown record. It is reset to 0 when the selection is
     * cleared and is compared in validateProductCount.
     */
    private int productionQty = 0;

    /**
     * Task quantity of the single shown record. validateReportCount compares the total reported
     * quantity against it.
     */
    private int taskQty = 0;

    // 已报工的合格数量与不良数量之和
    private int reportedQty;
    /**
     * True only when the last result held exactly one header record. It gates the quantity confirm
     * dialogs and the unit-weight load.
     */
    private boolean isSingleRecord;
    /**
     * Set when the single record's connect way is "3". It enables prefilling the qualified
     * quantity and skips the production-quantity check.
     */
    private boolean isDirectConnect;
    /**
     * Built lazily on first use and set back to null whenever new bad-reason options arrive, so
     * the next show rebuilds it around the new list.
     */
    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Options for the bad-reason pop-up. While this is null, each reason selection triggers a new
     * load instead of showing cached data.
     */
    private List<DropdownItem> badReasonOptions;
    /**
     * Optional record passed through newInstanceWithRecord; loadData shows it as the initial
     * selection.
     */
    private ReportTaskRecord firstTaskRecord;
    /**
     * Custom-field config from the server. Each holder copies it on creation, on reset, or when
     * the config arrives later.
     */
    private List<ReportCustomDataEntity> customData;
    /**
     * Becomes true only through onPermissionResult; submit checks it before doing anything else.
     */
    private boolean hasSubmitPermission = false;

    /**
     * Unit weight of the single record's task, or null when no record or several records are
     * shown. New holders start with this value.
     */
    private Float productWeight;

    /**
     * Holders in the same order as their views in footerView. Index 0 is the default line that
     * stays after a successful submit.
     */
    private List<WeightDetailHolder> detailItems;
    /**
     * Holder that the bad-reason pop-up or the person chooser is acting for; it is set just before
     * either one opens.
     */
    private WeightDetailHolder currentDetail;

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // The submit button starts disabled; only a positive permission result enables it. With no
        // function config it stays disabled.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();

        if (functionBean == null) {
            return;
        }

        // The permission check is asynchronous, so the button state changes later, in
        // onPermissionResult.
        String reportWorkAddPermission = functionBean.getReportWork().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), results ->
                onPermissionResult(reportWorkAddPermission, results), reportWorkAddPermission);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            taskNo = getArguments().getString("taskNo");
            firstTaskRecord = getArguments().getParcelable("firstTaskRecord");
        }

        // Header rows come from showReportResult.
        headerAdapter = new ReportHeaderAdapter(null);
        headerView.setAdapter(headerAdapter);

        recordAdapter = new ReportWorkListAdapter(null);
        recordListView.setAdapter(recordAdapter);
    }

    @Override
    public void initEvent() {
        recordRoot.setOnClickListener(this::onChooseRecordClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        submitButton.setOnClickListener(submitClickListener);
        addDetailLayout.setOnClickListener(this::onAddDetailClick);
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        headerAdapter.setOnItemChildClickListener(this::onRecordChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordRoot = rootView.findViewById(com.belnoria.xiaozhuge.R.id.rl_record);
        totalCountText = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_total_count);
        refreshLayout = rootView.findViewById(com.belnoria.xiaozhuge.R.id.refresh);
        // Only pull-to-refresh is used; the lists are never paged.
        refreshLayout.setEnableLoadMore(false);

        submitButton = rootView.findViewById(com.belnoria.xiaozhuge.R.id.btn_submit);
        maskView = rootView.findViewById(com.belnoria.xiaozhuge.R.id.view_mask);

        lazyColumn = (LazyColumn) findView(com.belnoria.xiaozhuge.R.id.lazy_column);
        headerView = (AdapterView) findView(com.belnoria.xiaozhuge.R.id.av_header);
        footerView = (GroupPlaceholder) findView(com.belnoria.xiaozhuge.R.id.gp_report_detail_root);
        addDetailLayout = (LinearLayout) findView(com.belnoria.xiaozhuge.R.id.ll_add_report_work_detail);
        recordTitleText = (TextView) findView(com.belnoria.xiaozhuge.R.id.tv_report_record_title);
        recordListView = (AdapterView) findView(com.belnoria.xiaozhuge.R.id.av_record);

        totalCountText.setText(String.format(getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format), 0));

        // Builds the first report line, so detailItems always holds at least one holder before any
        // load result arrives.
        initDetailList();
    }

    @Override
    public int getLayoutId() {
        return com.belnoria.xiaozhuge.R.layout.fgm_report_work_list;
    }

    private void initDetailList() {
        // Clears any inflated lines and starts over with exactly one holder, which becomes index 0
        // of a new detailItems list.
        footerView.removeAllViews();
        GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context).inflate(com.belnoria.xiaozhuge.R.layout.footer_add_new_report_work_item_for_weight_mode, footerView, false);
        WeightDetailHolder holder = createDetailItem(root);
        footerView.addView(root);

        detailItems = new ArrayList<>();
        detailItems.add(holder);
    }

    /**
     * Builds one holder with the current unit weight and custom config, wires its inputs, and
     * preselects the current user as reporter. The label always says 1 here; refreshDetailIndexes
     * renumbers the lines after adds and deletes.
     */
    private WeightDetailHolder createDetailItem(GroupPlaceholder root) {
        WeightDetailHolder holder = new WeightDetailHolder(root, productWeight);
        holder.initCustomValues(customData);
        holder.detailLabel.setText(String.format(getString(com.belnoria.xiaozhuge.R.string.report_work_detail_format), 1));
        holder.deleteButton.setOnClickListener(v -> onDeleteDetailClick(holder, v));

        // Any edit of the unit weight moves the value into the holder's bad-item adapter and
        // redoes the weight/quantity conversions for that line.
        holder.productWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                float weight = NumberFormatUtils.parseFloat(editable.toString());
                holder.updateProductWeight(weight);
            }
        });

        // 重量与数量按产品单重互相换算
        holder.qualifiedWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                float weight = NumberFormatUtils.parseFloat(editable.toString());
                holder.recalcQty(weight, holder.qualifiedQtyEdit);
            }
        });

        // Typing a qualified count recomputes the qualified weight from the unit weight; with no
        // positive unit weight, recalcWeight leaves the weight field alone.
        holder.qualifiedQtyEdit.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                int count = NumberFormatUtils.parseInt(editable.toString());
                holder.recalcWeight(count, holder.qualifiedWeightEdit);
            }
        });

        // Defective weight and defective count are linked the same way as the qualified pair.
        holder.defectiveWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                float weight = NumberFormatUtils.parseFloat(editable.toString());
                holder.recalcQty(weight, holder.defectiveQtyEdit);
            }
        });

        holder.defectiveQtyEdit.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                int count = NumberFormatUtils.parseInt(editable.toString());
                holder.recalcWeight(count, holder.defectiveWeightEdit);
            }
        });

        // Bad-reason row taps come back to the fragment so the shared pop-up can serve every
        // holder.
        holder.setListener(this::onBadItemSelected);
        holder.personLayout.setOnClickListener(v -> onChoosePerson(holder, v));
        // A new line defaults to the logged-in user as the person reporting.
        holder.setPerson(UserSession.getUserId(), UserSession.getUserName());
        return holder;
    }

    /**
     * Builds the fragment with only a machine id, so the selection comes from loadTaskRecords.
     */
    public static GF_ReportWorkWeightModeFragment newInstance(String macId) {
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);

        GF_ReportWorkWeightModeFragment reportWorkFragment = new GF_ReportWorkWeightModeFragment();
        reportWorkFragment.setArguments(bundle);

        return reportWorkFragment;
    }

    /**
     * Builds the fragment with a task number and an optional starting record, which loadData shows
     * at once.
     */
    public static GF_ReportWorkWeightModeFragment newInstanceWithRecord(String macId, String taskNo, @Nullable ReportTaskRecord record) {
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        bundle.putString("taskNo", taskNo);
        bundle.putParcelable("firstTaskRecord", record);

        GF_ReportWorkWeightModeFragment reportWorkFragment = new GF_ReportWorkWeightModeFragment();
        reportWorkFragment.setArguments(bundle);

        return reportWorkFragment;
    }

    /**
     * Opens the multi-select record chooser scoped to this machine and task; the result comes back
     * as request 2.
     */
    private void onChooseRecordClick(View v) {
        Intent intent = new Intent(context, GF_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", true);
        intent.putExtra("taskNo", taskNo);

        startActivityForResultSafely(intent, 2);

    }

    /**
     * With nothing selected the refresh ends at once; otherwise the same ids are reloaded. Other
     * listeners are notified through the event bus in both cases.
     */
    private void onRefresh(RefreshLayout layout) {
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());

        if (TextUtils.isEmpty(recordIds)) {
            refreshLayout.finishRefresh(0);
        } else {
            loadRecords(false, recordIds);
        }
    }

    /**
     * Appends a new empty line after the existing ones and renumbers, which also shows the delete
     * buttons now that there are several lines.
     */
    private void onAddDetailClick(View v) {
        GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context).inflate(com.belnoria.xiaozhuge.R.layout.footer_add_new_report_work_item_for_weight_mode, footerView, false);
        WeightDetailHolder holder = createDetailItem(root);

        footerView.addView(root);
        detailItems.add(holder);

        refreshDetailIndexes();
    }

    /**
     * Group rows toggle expansion. Child rows open a details screen chosen by entry mode: "1"
     * opens the weight screen, "2" the box screen, and anything else the plain screen. All three
     * return as request 3, which reloads the current ids.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = recordAdapter.getData().get(position);
        if (node instanceof MultiReportRecordOfProduceResult) {
            MultiReportRecordOfProduceResult entity = (MultiReportRecordOfProduceResult) node;
            if (entity.isExpanded()) {
                recordAdapter.collapse(position);
            } else {
                recordAdapter.expand(position);
            }
            return;
        }

        MultiReportRecordOfProduceResult.GroupEntity record = (MultiReportRecordOfProduceResult.GroupEntity) node;
        String recordId = record.getRecordId();
        String entryMode = record.getEntryMode();
        if ("1".equals(entryMode)) {
            Intent intent = new Intent(context, GF_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
            startActivityForResultSafely(intent, 3);
        } else if ("2".equals(entryMode)) {
            Intent intent = new Intent(context, GF_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
            startActivityForResultSafely(intent, 3);
        } else {
            Intent intent = new Intent(context, GF_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
            startActivityForResultSafely(intent, 3);
        }
    }

    /**
     * Handles the remove tap on a header record. If the tapped id is the whole selection,
     * everything is cleared through showRecords(null). Otherwise the remaining ids are reloaded
     * with clearIfNull set, so a list that ends up empty still clears the screen.
     */
    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (TextUtils.isEmpty(recordIds)) {
            return;
        }

        MultiJobDetailsProductionInfoResult record = headerAdapter.getData().get(position);
        String recordId = record.getProductionRecordId();
        if (recordIds.equals(recordId)) {
            showRecords(null);
        } else {
            // The removed id is dropped whole from the comma list. For example, removing "b" from
            // "a,b,c" gives "a,c", and removing "b" from "a,b" gives "a".
            String newIds = StringUtils.removeId(recordIds, recordId);

            loadRecords(true, newIds);
        }
    }

    /**
     * Blank lines are removed at once. Anything with content asks first, naming the line by its
     * current label, for example "Report detail 2".
     */
    private void onDeleteDetailClick(WeightDetailHolder holder, View v) {
        if (holder.isEmptyDetail()) {
            // 未填写内容的报工明细直接移除
            footerView.removeView(holder.rootView);
            detailItems.remove(holder);

            refreshDetailIndexes();

            return;
        }

        showMsgDialog(String.format(getString(com.belnoria.xiaozhuge.R.string.confirm_delete_report_detail_hint), holder.detailLabel.getText().toString()), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                footerView.removeView(holder.rootView);
                detailItems.remove(holder);

                refreshDetailIndexes();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    // 选择不良原因
    private void onBadItemSelected(WeightDetailHolder holder) {
        currentDetail = holder;

        if (badReasonOptions == null) {
            loadBadReasonOptions();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Shows the shared bad-reason pop-up centred on the screen with the mask behind it. The
     * adapter is bound to badReasonOptions when the pop-up is built, which is why a reload
     * discards the old pop-up.
     */
    private void showBadReasonPopup() {
        if (badReasonPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(com.belnoria.xiaozhuge.R.layout.pop_choose_bad_reason, null);

            ScreenUtils2.adjustView(contentView);

            badReasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(contentView);

            RecyclerView rv = contentView.findViewById(com.belnoria.xiaozhuge.R.id.rv);
            rv.setAdapter(badReasonAdapter = new BadReasonAdapter(context, badReasonOptions));

            badReasonAdapter.setOnItemClickListener((v, position) -> onBadReasonSelected(v, position));

            badReasonPopup.setContentView(contentView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(this::dismissBadReasonPopup);
            // 定义弹窗进入和退出的动画效果
            badReasonPopup.setAnimationStyle(com.belnoria.xiaozhuge.R.style.pickerview_dialogAnim);
        }

        maskView.setVisibility(View.VISIBLE);

        // Past 18 options the height is capped at a scaled 950 so that the list scrolls; otherwise
        // the pop-up wraps its content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            // 设置固定高度，使列表可以滚动
            badReasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Highlights the reason already set on the tapped row, or nothing when no row is known.
        badReasonAdapter.setSelectedId(currentDetail != null ? currentDetail.getBadReasonId() : null);
        badReasonPopup.showAtLocation(recordRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Writes the tapped reason into the current holder's selected row. A reason already used by
     * another row in the same holder shows a toast and keeps the pop-up open.
     */
    private void onBadReasonSelected(View v, int p) {
        DropdownItem item = badReasonAdapter.getData().get(p);

        if (currentDetail != null) {
            if (currentDetail.isDuplicateBadReason(item.getId())) {
                ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.the_same_reason_hint));
                return;
            }

            currentDetail.setBadReason(item.getId(), item.getName());

            badReasonPopup.dismiss();
        } else {
            badReasonPopup.dismiss();
        }
    }

    /**
     * Fires on every dismissal, including taps outside the pop-up, so the mask never stays
     * visible.
     */
    private void dismissBadReasonPopup() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Built at construction time from the fragment lifecycle. submitReport disables it while a
     * request is pending so that taps cannot start a second submit.
     */
    private final ViewClickListener submitClickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == com.belnoria.xiaozhuge.R.id.btn_submit) {
                submit();
            }
        }
    };

    /**
     * Opens the person chooser with this line's current ids and names preselected; the result
     * comes back as request 1 and goes to currentDetail.
     */
    private void onChoosePerson(WeightDetailHolder holder, View v) {
        currentDetail = holder;

        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(com.belnoria.xiaozhuge.R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(com.belnoria.xiaozhuge.R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", currentDetail.personId);
        intent.putExtra("chosenDataNames", currentDetail.personName);
        intent.putExtra("businessType", UserSession.getBusinessKey());

        startActivityForResultSafely(intent, 1);
    }

    /**
     * 单条报工明细的视图与数据。
     * 包括产品单重、报工人、合格重量、合格数量、不良重量、不良数量、备注、自定义项与不良品细项。
     */
    public static class WeightDetailHolder {

        /**
         * Root of this line's layout, used both for removing the line and for scrolling to a field
         * that fails validation.
         */
        GroupPlaceholder rootView;

        // 产品单重
        ExtendEditText productWeightEdit;
        // 报工内容 N 标题
        TextView detailLabel;
        // 删除当前报工内容区域
        TextView deleteButton;
        // 报工人
        RelativeLayout personLayout;
        TextView personText;

        // 合格重量
        ExtendEditText qualifiedWeightEdit;
        // 合格数量
        ExtendEditText qualifiedQtyEdit;
        // 不良重量
        ExtendEditText defectiveWeightEdit;
        // 不良数量
        ExtendEditText defectiveQtyEdit;
        // 备注
        ExtendEditText noteEdit;

        // 显示不良品细项的容器控件
        LinearLayout badContainer;
        // 不良品细项合计数量 共x条
        TextView totalText;
        // 添加不良品细项按钮
        LinearLayout addBadLayout;
        // 所有报工人
        TextView allPersonText;

        // 自定义数据列表
        AdapterView customListView;
        /**
         * Shows this holder's copy of the custom fields, filled by initCustomValues.
         */
        ReportWorkCustomItemAdapter customAdapter;
        // 不良品细项列表
        AdapterView badListView;
        /**
         * Holds the bad-item rows and also stores the unit weight, which getProductWeight reads
         * back, so the adapter is the single place the unit weight lives.
         */
        ReportWeightModeBadAdapter badAdapter;

        // 当前选中的不良细项行数据。选择原因弹窗每次都会写入原因，然后更新 Adapter。
        private ReportBadDataEntity selectedBadData;
        /**
         * Callback to the fragment, fired when a row's reason cell is tapped.
         */
        OnBadItemSelectedListener listener;

        // 报工人 id 与姓名
        String personId;
        /**
         * Comma-separated names (and ids in personId) as joined from the chooser result; submit
         * requires personId to be non-empty.
         */
        String personName;

        /**
         * This holder's own entities built from the config, so values typed in one line do not
         * reach the others.
         */
        private List<ReportCustomDataEntity> customValues;

        /**
         * Binds the views for one line, fills the unit-weight field without going through its
         * listener, and keeps the bad-item area hidden until a row is added.
         */
        WeightDetailHolder(GroupPlaceholder rootView, final Float productWeight) {
            this.rootView = rootView;
            this.productWeightEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_product_weight);
            this.detailLabel = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_report_detail_label);
            this.deleteButton = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_delete_report);
            this.personLayout = rootView.findViewById(com.belnoria.xiaozhuge.R.id.rl_production_person);
            this.personText = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_production_person);
            this.qualifiedWeightEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.et_hege_weight);
            this.qualifiedQtyEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.et_hege_qty);
            this.defectiveWeightEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.et_bad_weight);
            this.defectiveQtyEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.et_bad_qty);
            this.noteEdit = rootView.findViewById(com.belnoria.xiaozhuge.R.id.et_note);
            this.badContainer = rootView.findViewById(com.belnoria.xiaozhuge.R.id.ll_bad);
            this.totalText = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_total);
            this.addBadLayout = rootView.findViewById(com.belnoria.xiaozhuge.R.id.ll_add);
            this.badListView = rootView.findViewById(com.belnoria.xiaozhuge.R.id.rv_bad);
            this.allPersonText = rootView.findViewById(com.belnoria.xiaozhuge.R.id.tv_all_person);
            this.badContainer.setVisibility(View.GONE);
            this.customListView = rootView.findViewById(com.belnoria.xiaozhuge.R.id.rv_custom);

            productWeightEdit.setTextNoListen(productWeight == null ? null : String.valueOf(productWeight));
            totalText.setText(String.format(ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format), 0));
            badAdapter = new ReportWeightModeBadAdapter(badListView, true, productWeight, null);
            badListView.setAdapter(badAdapter);
            customAdapter = new ReportWorkCustomItemAdapter(customListView, null);
            customListView.setAdapter(customAdapter);

            bindListeners();
        }

        /**
         * Copies the bad-item count sum into the defective count unless the user has entered a
         * count, or a unit weight exists and the user has entered a weight, since the weight then
         * drives the count. A sum of 0 only clears a field that is non-empty; a sum of 3 writes
         * "3" and moves the cursor to the end when the field has focus.
         */
        private void updateDefectiveQty(int count) {
            if (defectiveQtyEdit.isUserEnterContent()) {
                return;
            }

            if (getProductWeight() != null && defectiveWeightEdit.isUserEnterContent()) {
                return;
            }

            if (count != 0 || !defectiveQtyEdit.isTextEmpty()) {
                if (count == 0) {
                    defectiveQtyEdit.setTextNoListen(null);
                } else {
                    String value = String.valueOf(count);
                    defectiveQtyEdit.setTextNoListen(value);
                    if (defectiveQtyEdit.hasFocus()) {
                        defectiveQtyEdit.setSelection(value.length());
                    }
                }
            }
        }

        /**
         * Weight counterpart of updateDefectiveQty, written with up to four decimals, for example
         * 1.25 becomes "1.25". A sum of 0 clears the field only when it holds text.
         */
        private void updateDefectiveWeight(float weight) {
            if (defectiveWeightEdit.isUserEnterContent()) {
                return;
            }

            if (getProductWeight() != null && defectiveQtyEdit.isUserEnterContent()) {
                return;
            }

            if (weight != 0 || !defectiveWeightEdit.isTextEmpty()) {
                if (weight == 0) {
                    defectiveWeightEdit.setTextNoListen(null);
                } else {
                    String value = NumberFormatUtils.formatFloat(weight, "#0.####");
                    defectiveWeightEdit.setTextNoListen(value);
                    if (defectiveWeightEdit.hasFocus()) {
                        defectiveWeightEdit.setSelection(value.length());
                    }
                }
            }
        }

        /**
         * Shows "N people" only when the last line of the person text is cut off by an ellipsis.
         * Without a layout yet the label is cleared, which is why setPerson calls this again after
         * layout.
         */
        private void updatePersonCount(int count) {
            Layout layout = personText.getLayout();

            // 处理文字超出一行时的显示, 计算ellipsis,可知文字是否溢出
            boolean ellipsisEnable = layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;

            if (ellipsisEnable) {
                String countFormat = ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.total_person_format_label);
                allPersonText.setText(String.format(countFormat, count));
            } else {
                allPersonText.setText(null);
            }
        }

        /**
         * 新增/删除 item
         *
         * @param isAdd 是否新增
         * @param p     item 位置
         */
        private void changeBadItem(boolean isAdd, int p) {
            // Adding always appends at the end (the caller passes the current size). Removing
            // drops the row at position p.
            List<ReportBadDataEntity> data = badAdapter.getData();
            if (isAdd) {
                data.add(new ReportBadDataEntity());
                badAdapter.notifyItemInserted(p);
            } else {
                badAdapter.getData().remove(p);
                badAdapter.notifyItemRemoved(p);
            }

            // After every change the count label, the container visibility and the defective
            // totals are refreshed from the new list.
            int size = data.size();

            String countFormat = ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format);
            totalText.setText(String.format(countFormat, size));

            if (size == 0) {
                badContainer.setVisibility(View.GONE);
            } else {
                badContainer.setVisibility(View.VISIBLE);
            }

            float[] sums = getBadTotals();
            updateDefectiveQty((int) sums[0]);
            updateDefectiveWeight(sums[1]);
        }

        /**
         * Stores the row before notifying, so that setBadReason and isDuplicateBadReason later
         * know which row the pop-up is editing.
         */
        private void selectBadReason(int p) {
            selectedBadData = badAdapter.getData().get(p);
            if (listener != null) {
                listener.onBadItemSelected(this);
            }
        }

        private void bindListeners() {
            addBadLayout.setOnClickListener(this::onAddBadClick);
            badAdapter.setOnItemChildClickListener(this::onBadChildClick);
            badAdapter.setOnDataChangeListener(this::onBadDataChanged);
        }

        /**
         * Counts a line as having defect data only if some row passes the entity's own isValid
         * check; rows that were added but left empty do not count.
         */
        private boolean hasValidBadData() {
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                if (entity.isValid()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Appends a new empty bad-item row.
         */
        private void onAddBadClick(View v) {
            changeBadItem(true, badAdapter.getData().size());
        }

        /**
         * The delete icon removes the row and the reason cell opens the reason pop-up; other child
         * views are ignored.
         */
        private void onBadChildClick(BaseQuickAdapter adapter, View view, int p) {
            int viewId = view.getId();
            if (viewId == com.belnoria.xiaozhuge.R.id.iv_delete) {
                changeBadItem(false, p);
            } else if (viewId == com.belnoria.xiaozhuge.R.id.ll_reason) {
                selectBadReason(p);
            }
        }

        /**
         * Any edit inside a row re-sums all rows and refreshes the defective fields; the changed
         * entity itself is not used.
         */
        private void onBadDataChanged(ReportBadDataEntity entity) {
            float[] sums = getBadTotals();
            updateDefectiveQty((int) sums[0]);
            updateDefectiveWeight(sums[1]);
        }

        /**
         * Stores the new unit weight, then reconverts each pair. When both fields are filled, the
         * weight wins and the count is recomputed from it.
         */
        void updateProductWeight(Float weight) {
            badAdapter.setUnitWeight(weight);

            // 产品单重变化后，按已填的合格重量或合格数量重新换算
            if (!qualifiedWeightEdit.isTextEmpty()) {
                recalcQty(NumberFormatUtils.parseFloat(qualifiedWeightEdit.getText().toString().trim()), qualifiedQtyEdit);
            } else if (!qualifiedQtyEdit.isTextEmpty()) {
                recalcWeight(NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim()), qualifiedWeightEdit);
            }

            // 不良重量与不良数量同样重新换算
            if (!defectiveWeightEdit.isTextEmpty()) {
                recalcQty(NumberFormatUtils.parseFloat(defectiveWeightEdit.getText().toString().trim()), defectiveQtyEdit);
            } else if (!defectiveQtyEdit.isTextEmpty()) {
                recalcWeight(NumberFormatUtils.parseInt(defectiveQtyEdit.getText().toString().trim()), defectiveWeightEdit);
            }
        }

        /**
         * Weight = count × unit weight / 1000, rounded half-up to four places. For example, 50
         * pieces at a unit weight of 50 give 2.5. With no positive unit weight the field is left
         * as it is.
         */
        void recalcWeight(int count, ExtendEditText edit) {
            if (getProductWeight() == null || getProductWeight() <= 0) return;
            float weight = (count * getProductWeight()) / 1000;
            edit.setTextNoListen(NumberFormatUtils.formatDouble(new BigDecimal(weight).setScale(4, RoundingMode.HALF_UP).floatValue()));
        }

        /**
         * Reason id of the row being edited, used to highlight it in the pop-up.
         */
        String getBadReasonId() {
            return selectedBadData == null ? null : selectedBadData.getBadReasonId();
        }

        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        public Float getProductWeight() {
            return badAdapter.getUnitWeight();
        }

        /**
         * Sums count and weight over all bad-item rows, treating missing values through the
         * entity's non-null getters. Index 0 is the count and index 1 the weight; callers cast the
         * count back to int.
         */
        float[] getBadTotals() {
            // 合计不良细项的数量与重量
            int count = 0;
            float weight = 0;
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                count += entity.getCountNonNull();
                weight += entity.getWeightNonNull();
            }
            return new float[]{count, weight};
        }

        /**
         * Sums the qualified and defective count fields as typed; submit adds this to the running
         * report quantity.
         */
        int getQualifiedTotal() {
            return NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim()) + NumberFormatUtils.parseInt(defectiveQtyEdit.getText().toString().trim());
        }

        /**
         * Returns the index of the first row that lacks a reason or has a zero count, after
         * showing the matching toast; returns -1 when every row passes, including when there are
         * no rows.
         */
        int validateBadItems() {
            int p = 0;
            List<ReportBadDataEntity> data = badAdapter.getData();
            for (; p < data.size(); p++) {
                ReportBadDataEntity entity = data.get(p);
                if (TextUtils.isEmpty(entity.getBadReasonId())) {
                    ToastUtils.showNormalToast(ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.cipin_reason_hint_text));
                    return p;
                }

                if (entity.getCountNonNull() == 0) {
                    ToastUtils.showNormalToast(ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.cipin_detail_num_than_zero_hint));
                    return p;
                }
            }
            return -1;
        }

        /**
         * True when all five text fields are blank and no bad-item row is valid; the person and
         * the custom fields are not considered.
         */
        boolean isEmptyDetail() {
            return TextUtils.isEmpty(qualifiedQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(qualifiedWeightEdit.getText().toString().trim())
                    && TextUtils.isEmpty(defectiveQtyEdit.getText().toString().trim())
                    && TextUtils.isEmpty(defectiveWeightEdit.getText().toString().trim())
                    && TextUtils.isEmpty(noteEdit.getText().toString().trim())
                    && !hasValidBadData();
        }

        /**
         * Compares against every row except the one being edited, so re-picking that row's own
         * reason is allowed. badReasonId must be non-null because equals is called on it.
         */
        boolean isDuplicateBadReason(String badReasonId) {
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                if (entity != selectedBadData && badReasonId.equals(entity.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clears the line after a submit but keeps the unit weight. Existing custom values are
         * blanked in place; if config had not arrived when the holder was built, they are created
         * now from configData.
         */
        void reset(List<ReportCustomDataEntity> configData) {
            setPerson(UserSession.getUserId(), UserSession.getUserName());
            qualifiedQtyEdit.setTextNoListen("");
            defectiveQtyEdit.setTextNoListen("");
            qualifiedWeightEdit.setTextNoListen("");
            defectiveWeightEdit.setTextNoListen("");
            noteEdit.setText("");
            badAdapter.setList(null);

            if (customValues != null) {
                for (ReportCustomDataEntity entity : customValues) {
                    entity.setValue(null);
                }
                customAdapter.notifyItemRangeChanged(0, customValues.size());
            } else {
                initCustomValues(configData);
            }

            totalText.setText(String.format(ResourceUtils.getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format), 0));
            badContainer.setVisibility(View.GONE);
        }

        void setListener(OnBadItemSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Stores and shows the chosen people. For text of 15 or more characters containing several
         * comma-separated names, the total count is shown once now and again after the next
         * layout, because the ellipsis is only known once the text has been laid out.
         */
        void setPerson(String personId, String personName) {
            this.personId = personId;
            this.personName = personName;

            personText.setText(personName);

            // 人名较长且有多人时，显示总人数
            if (!TextUtils.isEmpty(personName) && personName.length() >= 15) {
                int count = personName.split(",").length;

                if (count <= 1) {
                    allPersonText.setText(null);
                } else {
                    updatePersonCount(count);

                    personText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            personText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            updatePersonCount(count);
                        }
                    });
                }
            } else {
                allPersonText.setText(null);
            }
        }

        /**
         * Does nothing when no row was tapped. If the row was deleted while the pop-up was open,
         * indexOf returns -1 and no refresh is sent.
         */
        void setBadReason(String badReasonId, String badReason) {
            if (selectedBadData != null) {
                selectedBadData.setBadReasonId(badReasonId);
                selectedBadData.setBadReason(badReason);
                int p = badAdapter.getData().indexOf(selectedBadData);
                if (p > -1) {
                    badAdapter.notifyItemChanged(p);
                }
            }
        }

        /**
         * Count = weight × 1000 / unit weight, rounded to the nearest whole number. For example,
         * 2.5 at a unit weight of 50 gives 50. With no positive unit weight the field is left as
         * it is.
         */
        void recalcQty(float weight, ExtendEditText edit) {
            if (getProductWeight() == null || getProductWeight() <= 0) {
                return;
            }

            float qty = (weight * 1000) / getProductWeight();
            edit.setTextNoListen(String.valueOf(Math.round(qty)));
        }

        /**
         * Runs at most once per holder, because after the first fill customValues is no longer
         * null, and empty config is skipped. Each config entry is rebuilt as a new entity;
         * conclusion items (type "3") start with style "0".
         */
        public void initCustomValues(List<ReportCustomDataEntity> configData) {
            if (CollectionUtils.isEmpty(configData)) {
                return;
            }

            if (customValues == null) {
                customValues = new ArrayList<>();

                for (ReportCustomDataEntity entity : configData) {
                    ReportCustomDataEntity item = new ReportCustomDataEntity(entity.getKey(), entity.getName(),
                            entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(),
                            entity.getValues());
                    // 结论项：选项文字总长度（非 Latin-1 字符按 2 计）不超过 12 时使用样式 "4"
                    if ("3".equals(entity.getType())) {
                        item.setConclusionType("0");

                        List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = entity.getOptListConclusion();
                        StringBuilder sbConclusion = new StringBuilder();

                        // Only 1 to 3 conclusion options are measured. Their names are joined and
                        // every char above 255 counts twice: "合格" plus "不合格" gives 5 chars,
                        // counted as 10, which is within 12, so style "4" is used.
                        if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity conclusionEntity : optListConclusion) {
                                sbConclusion.append(conclusionEntity.getConclusionName());
                            }

                            if (!TextUtils.isEmpty(sbConclusion.toString())) {
                                int length = sbConclusion.length();
                                for (int i = 0; i < sbConclusion.length(); i++) {
                                    char charAt = sbConclusion.charAt(i);
                                    if (charAt > 255) {
                                        length++;
                                    }
                                }

                                if (length <= 12) {
                                    item.setConclusionType("4");
                                }
                            }
                        }
                    }

                    customValues.add(item);
                }
                customAdapter.setList(customValues);
            }
        }

        interface OnBadItemSelectedListener {
            void onBadItemSelected(WeightDetailHolder holder);
        }
    }

    /**
     * An empty or null list resets all selection state, quantities, lists and unit weight.
     * Otherwise the ids are joined, for example "a" and "b" give "a,b", and loaded; recordIds
     * changes only when that load succeeds.
     */
    @SuppressLint("SetTextI18n")
    private void showRecords(List<ReportTaskRecord> records) {
        if (records == null || records.size() == 0) {
            recordIds = null;

            productionQty = 0;
            taskQty = 0;
            reportedQty = 0;

            headerAdapter.setList(null);

            recordTitleText.setVisibility(View.GONE);
            recordAdapter.setList(null);

            isSingleRecord = false;

            totalCountText.setText(String.format(getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format), 0));

            productWeight = null;
            for (WeightDetailHolder item : detailItems) {
                // productWeight was just set to null, so every holder's unit-weight field becomes
                // "", which its watcher then passes to updateProductWeight.
                item.productWeightEdit.setText(productWeight == null ? "" : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
            }

            return;
        }

        StringBuilder builder = null;

        for (ReportTaskRecord record : records) {
            if (builder == null) {
                builder = new StringBuilder();
                builder.append(record.getProductionRecordId());
            } else {
                builder.append(",").append(record.getProductionRecordId());
            }
        }

        loadRecords(false, builder.toString());
    }

    /**
     * Loads header info and report records for the given ids as a pair of requests combined by
     * zipResponses. Empty ids clear the screen only when clearIfNull is set. A failed or data-less
     * response leaves recordIds and the lists as they were.
     */
    private void loadRecords(boolean clearIfNull, String recordIds) {
        if (TextUtils.isEmpty(recordIds)) {
            if (clearIfNull) {
                this.recordIds = null;

                showReportResult(new MultiReportWorkResult());
            }
            return;
        }

        Observable<Response<MultiReportWorkResult>> observable = Observable
                .zip(Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), recordIds),
                        Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), recordIds),
                        GF_ReportWorkWeightModeFragment::zipResponses)
                .compose(RxSchedulers.ioToMain());

        observable.subscribe(new ResponseObserver<MultiReportWorkResult>(this,
                getString(com.belnoria.xiaozhuge.R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<MultiReportWorkResult> result) {
                if (code < 1 || result == null) {
                    return;
                }

                if (result.getData() == null) {
                    return;
                }

                GF_ReportWorkWeightModeFragment.this.recordIds = recordIds;

                showReportResult(result.getData());
            }
        }.setLoadingView(refreshLayout));
    }

    /**
     * Fills the header and record lists from a combined result. With exactly one record it
     * captures the quantities and connect flags and then loads the unit weight; with several it
     * drops the unit weight and clears the holders' fields if one was set.
     */
    private void showReportResult(MultiReportWorkResult result) {
        List<MultiJobDetailsProductionInfoResult> records = result.getRecord();
        totalCountText.setText(String.format(getString(com.belnoria.xiaozhuge.R.string.total_count_tiao_format), records == null ? 0 : records.size()));

        headerAdapter.setList(records);
        headerView.scrollToPosition(0);

        String taskNumber;
        if (records != null && records.size() == 1) {
            isSingleRecord = true;
            MultiJobDetailsProductionInfoResult record = records.get(0);
            taskQty = record.getTaskQty();
            productionQty = record.getProductionQty();

            taskNumber = record.getTaskNumber();

            // Already reported = recent qualified quantity + reported defective quantity;
            // validateProductCount subtracts it to get this submit's new quantity.
            reportedQty = record.getRecentQualifiedQty() + record.getQtyReportedDefeItems();
            isDirectConnect = "3".equals(record.getConnectWay());

            boolean isValidQty = "2".equals(record.getProductionStatus())
                    && "0".equals(record.getIsReported())
                    && "1".equals(record.getIsOneTour());

            // For a direct-connected record that is in production status "2", not yet reported and
            // marked one-tour, the first line's qualified count is prefilled with task quantity
            // minus defective entries, floored at 0: for example, 100 − 3 gives 97, and 2 − 5
            // gives 0.
            if (isDirectConnect && isValidQty) {
                WeightDetailHolder holder = detailItems.get(0);
                int i = taskQty - record.getDefectiveNumEntry();
                holder.qualifiedQtyEdit.setText(String.valueOf(Math.max(i, 0)));
                holder.qualifiedQtyEdit.setSelection(holder.qualifiedQtyEdit.getText().length());
            }
        } else {
            isSingleRecord = false;
            taskNumber = null;
        }

        List<MultiReportRecordOfProduceResult> reportRecordList = result.getReportRecordList();
        List<BaseNode> groupEntities = null;

        if (reportRecordList != null && reportRecordList.size() > 0) {
            groupEntities = new ArrayList<>();
            for (int i = 0; i < reportRecordList.size(); i++) {
                MultiReportRecordOfProduceResult groupEntity = reportRecordList.get(i);
                // Every group starts expanded so that its child records are visible.
                groupEntity.setExpanded(true);
                groupEntities.add(groupEntity);
            }
        }

        recordAdapter.setList(groupEntities);

        if (recordAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }

        if (isSingleRecord) {
            loadProductWeight(taskNumber);
        } else {
            if (productWeight != null) {
                for (WeightDetailHolder item : detailItems) {
                    item.productWeightEdit.setText("");
                }
            }
            productWeight = null;
        }
    }

    /**
     * Fetches the task's unit weight and skips the update when it matches the stored one, with
     * null treated as 0. Otherwise it stores the value and writes it into every holder's
     * unit-weight field, where the field's watcher moves it into that holder's adapter and
     * reconverts its values.
     */
    private void loadProductWeight(String taskNo) {
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo))
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(GF_ReportWorkWeightModeFragment.this) {
            @Override
            public void dispose(int code, @Nullable GetTaskDetailInfoResult result) {
                super.dispose(code, result);

                Float productWeight = result == null ? null : result.getProductWeight();
                if ((productWeight == null ? 0f : productWeight)
                        == (GF_ReportWorkWeightModeFragment.this.productWeight != null ? GF_ReportWorkWeightModeFragment.this.productWeight : 0f)) {
                    return;
                }

                GF_ReportWorkWeightModeFragment.this.productWeight = productWeight;
                for (WeightDetailHolder item : detailItems) {
                    item.productWeightEdit.setText(productWeight == null ? "" : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 1 is the person chooser, 2 the record chooser and 3 a return from a details
        // screen, which reloads the current ids.
        switch (requestCode) {
            case 1: {
                if (currentDetail == null) {
                    break;
                }

                // Joins the chosen users' ids and names into two comma lists, index 0 for the ids
                // and index 1 for the names, matching how setPerson stores them.
                String[] results = StringUtils.joinTwoColumnsWithSeparators(
                        data.getParcelableArrayListExtra("chosenData"),
                        ",", ",", UserEntity::getId, UserEntity::getName);

                currentDetail.setPerson(results[0], results[1]);
                break;
            }
            case 2: {
                showRecords(data.getParcelableArrayListExtra("recordData"));

                break;
            }
            case 3: {
                loadRecords(false, recordIds);

                break;
            }
        }
    }

    /**
     * Merges the header and report-record responses. The pair counts as success when either code
     * is "1", in which case both data lists are carried, even one from a failed call. Otherwise
     * the code and message come from the header response.
     */
    private static Response<MultiReportWorkResult> zipResponses(Response<List<MultiJobDetailsProductionInfoResult>> response1,
                                                                Response<List<MultiReportRecordOfProduceResult>> response2) throws Throwable {
        Response<MultiReportWorkResult> mergeResponse = new Response<>();
        if ("1".equals(response1.getCode()) || "1".equals(response2.getCode())) {
            mergeResponse.setCode("1");
            MultiReportWorkResult requestResult = new MultiReportWorkResult();
            requestResult.setRecord(response1.getData());
            requestResult.setReportRecordList(response2.getData());
            mergeResponse.setData(requestResult);
        } else {
            mergeResponse.setCode(response1.getCode());
            mergeResponse.setMsg(response1.getMsg());
        }
        return mergeResponse;
    }

    /**
     * Same merge as zipResponses, but it also records the id list on success so that later reloads
     * and submits use it.
     */
    private Response<MultiReportWorkResult> zipRecordsWithIds(String recordIds,
                                                              Response<List<MultiJobDetailsProductionInfoResult>> response1,
                                                              Response<List<MultiReportRecordOfProduceResult>> response2) throws Throwable {
        Response<MultiReportWorkResult> mergeResponse = new Response<>();

        if ("1".equals(response1.getCode()) || "1".equals(response2.getCode())) {
            mergeResponse.setCode("1");
            this.recordIds = recordIds;
            MultiReportWorkResult multiReportWorkResult = new MultiReportWorkResult();
            multiReportWorkResult.setRecord(response1.getData());
            multiReportWorkResult.setReportRecordList(response2.getData());
            mergeResponse.setData(multiReportWorkResult);
        } else {
            mergeResponse.setCode(response1.getCode());
            mergeResponse.setMsg(response1.getMsg());
        }

        return mergeResponse;
    }

    /**
     * Keeps only records with production status "1" and loads them by id. With no records at all,
     * or none in that status, it returns a response with the source code and message but no data,
     * which loadTaskRecords turns into a "no production task" toast.
     */
    private Observable<Response<MultiReportWorkResult>> fetchRecordIds(Response<GetReportProductionRecordsEntity> response) throws Throwable {
        if (response.getData() == null || response.getData().getRecords() == null || response.getData().getRecords().size() == 0) {
            // 没有生产任务单
            Response<MultiReportWorkResult> response1 = new Response<>();
            response1.setCode(response.getCode());
            response1.setMsg(response.getMsg());
            return Observable.just(response1);
        }

        StringBuilder builder = null;
        for (ReportTaskRecord record : response.getData().getRecords()) {
            if ("1".equals(record.getProductionStatus())) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(record.getProductionRecordId());
                } else {
                    builder.append(",").append(record.getProductionRecordId());
                }
            }
        }

        String recordIds = builder == null ? null : builder.toString();
        if (TextUtils.isEmpty(recordIds)) {
            // 没有生产状态为 "1" 的记录
            Response<MultiReportWorkResult> response1 = new Response<>();
            response1.setCode(response.getCode());
            response1.setMsg(response.getMsg());
            return Observable.just(response1);
        }

        return Observable
                .zip(Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), recordIds),
                        Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), recordIds),
                        (response1, response2) -> zipRecordsWithIds(recordIds, response1, response2));
    }

    /**
     * Loads the bad-reason options through a cached request that expires after 300000 ms, five
     * minutes. The pop-up is shown in every outcome; on success it is rebuilt around the new list,
     * and on failure it is shown with whatever options remain.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(com.belnoria.xiaozhuge.R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<List<DropdownItem>> result) {
                super.dispose(code, result);
                if (code < 1) {
                    badReasonOptions = null;

                    showBadReasonPopup();
                    return;
                }

                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    badReasonOptions = null;
                } else {
                    GF_ReportWorkWeightModeFragment.this.badReasonOptions = result.getData();
                    badReasonPopup = null;
                }

                showBadReasonPopup();
            }
        }.setLoadingView(getString(com.belnoria.xiaozhuge.R.string.please_wait)));
    }

    /**
     * Both starting paths can run: the machine's records load in the background while a passed-in
     * record is shown at once, so whichever result arrives last is what stays on screen.
     */
    @Override
    protected void loadData() {
        super.loadData();

        if (!TextUtils.isEmpty(macId)) {
            loadTaskRecords();
        }

        if (firstTaskRecord != null) {
            List<ReportTaskRecord> list = new ArrayList<>();
            list.add(firstTaskRecord);
            showRecords(list);
        }

        loadCustomData();
    }

    /**
     * Fetches the custom-field config without an error message and hands it to every existing
     * holder.
     */
    private void loadCustomData() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        updateCustomData(result);
                    }
                }.setLoadingView(getString(com.belnoria.xiaozhuge.R.string.please_wait)));
    }

    /**
     * Holders that already built their custom values keep them, since initCustomValues only fills
     * empty holders; later holders use the stored config.
     */
    private void updateCustomData(List<ReportCustomDataEntity> result) {
        this.customData = result;

        if (CollectionUtils.isEmpty(result)) return;
        if (CollectionUtils.isEmpty(detailItems)) return;

        for (int i = 0; i < detailItems.size(); i++) {
            detailItems.get(i).initCustomValues(customData);
        }
    }

    /**
     * Fetches this machine's report production records (optionally filtered by taskNo), then loads
     * details for the qualifying ids in the same chain, and shows the result.
     */
    private void loadTaskRecords() {
        Observable<Response<MultiReportWorkResult>> observable = Api.getApi1()
                .getReportProductionRecords(UserUtils.getKey(),
                        macId, "0", null, null, String.valueOf(1), "0", taskNo)
                .flatMap(this::fetchRecordIds)
                .compose(RxSchedulers.ioToMain());

        observable.subscribe(new ResponseObserver<MultiReportWorkResult>(this,
                getString(com.belnoria.xiaozhuge.R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<MultiReportWorkResult> result) {
                super.dispose(code, result);

                if (code < 1 || result == null) {
                    return;
                }

                if (result.getData() == null) {
                    ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.no_produce_task_order));
                    return;
                }

                showReportResult(result.getData());
            }
        }.setLoadingView(getString(com.belnoria.xiaozhuge.R.string.please_wait)));
    }

    /**
     * reportQty already includes the previously reported quantity. If it exceeds the task
     * quantity, the user must confirm; for example, a task of 100 with 120 reported shows 100 and
     * an excess of 20.
     */
    private void validateReportCount(String json, int reportQty) {
        if (reportQty > taskQty) {
            showMsgDialog(String.format(getString(com.belnoria.xiaozhuge.R.string.report_work_number_over_hint), taskQty, reportQty - taskQty),
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            super.onRightClick();
                            validateProductCount(json, reportQty);
                        }
                    });
        } else {
            validateProductCount(json, reportQty);
        }
    }

    /**
     * Compares only this submit's new quantity with the production quantity; for example, 80 total
     * minus 30 already reported gives 50, which against a production quantity of 40 asks for
     * confirmation. Direct-connected records skip the check.
     */
    private void validateProductCount(String json, int reportQty) {
        if (reportQty - reportedQty > productionQty && !isDirectConnect) {
            showMsgDialog(getString(com.belnoria.xiaozhuge.R.string.report_work_number_over_product_hint),
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            submitReport(json);
                        }
                    });
        } else {
            submitReport(json);
        }
    }

    /**
     * Posts the JSON for all currently selected record ids. The submit listener is disabled until
     * the response arrives, and on success the lines collapse to one blank line and the records
     * reload.
     */
    private void submitReport(String json) {
        submitClickListener.setEnabled(false);

        Observable<Response<Object>> observable = Api.getApi1()
                .addReportingWork(UserUtils.getKey(), recordIds, json, "1")
                .compose(RxSchedulers.ioToMain());

        observable.subscribe(new ResponseObserver<Object>(this, getString(com.belnoria.xiaozhuge.R.string.report_work_failed)) {
            @Override
            public void dispose(int code, @Nullable Response<Object> result) {
                super.dispose(code, result);
                submitClickListener.setEnabled(true);

                if (code < 1) {
                    return;
                }

                ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.add_success_text));

                removeExtraDetails();

                loadRecords(true, recordIds);
            }
        }.setLoadingView(getString(com.belnoria.xiaozhuge.R.string.please_wait)));
    }

    /**
     * Removes every view and holder except the first, then resets the first with the current
     * config and renumbers, so the delete button is hidden again.
     */
    private void removeExtraDetails() {
        WeightDetailHolder defaultHolder = detailItems.get(0);
        for (Iterator<WeightDetailHolder> iterator = detailItems.iterator(); iterator.hasNext(); ) {
            WeightDetailHolder holder = iterator.next();
            if (holder == defaultHolder) {
                continue;
            }

            footerView.removeView(holder.rootView);
            iterator.remove();
        }

        detailItems.get(0).reset(customData);

        refreshDetailIndexes();
    }

    /**
     * Validates every line in order and stops at the first problem, showing a toast and scrolling
     * to the field at fault. Valid lines are converted to JSON, and their quantities are summed
     * into the total the confirm checks use.
     */
    private void submit() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasSubmitPermission)) {
            return;
        }

        if (TextUtils.isEmpty(recordIds)) {
            ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.choose_production_record_hint));
            return;
        }

        JSONArray array = new JSONArray();
        // 校验失败时记录出错的明细、需获取焦点的视图及滚动位置
        WeightDetailHolder invalidHolder = null;
        View request = null;
        int p = 0;
        int reportQty = 0;
        for (WeightDetailHolder item : detailItems) {
            invalidHolder = item;

            if (TextUtils.isEmpty(item.personId)) {
                ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.choose_production_person_hint2));
                request = item.personLayout;
                break;
            }

            // 合格重量
            String qualifiedWeight = item.qualifiedWeightEdit.getText().toString().trim();
            // 合格数量
            int qualifiedQty = NumberFormatUtils.parseInt(item.qualifiedQtyEdit.getText().toString().trim());
            // 不良重量
            String defectiveWeight = item.defectiveWeightEdit.getText().toString().trim();
            // 不良数量
            int defectiveQty = NumberFormatUtils.parseInt(item.defectiveQtyEdit.getText().toString().trim());
            // 计算不良合计
            float[] sums = item.getBadTotals();

            // A line needs a filled custom text or number field, a non-zero qualified or defective
            // count, or bad items with a non-zero count. Focus goes to the count field without a
            // unit weight and to the weight field with one.
            if ((!hasCustomValue(item.customValues) && qualifiedQty == 0 && defectiveQty == 0) && sums[0] == 0) {
                if (item.getProductWeight() == null) {
                    request = item.qualifiedQtyEdit;
                    p = item.rootView.indexOfChild((View) item.qualifiedQtyEdit.getParent());
                } else {
                    request = item.qualifiedWeightEdit;
                    p = item.rootView.indexOfChild((View) item.qualifiedWeightEdit.getParent());
                }
                ToastUtils.showNormalToast(getString(com.belnoria.xiaozhuge.R.string.input_hege_bad_qty_hint));
                break;
            }

            int badIndex = item.validateBadItems();
            if (badIndex != -1) {
                request = item.badContainer;
                p = badIndex;
                break;
            }

            // A blank defective weight falls back to the bad-item weight sum, and a blank
            // defective count falls back to the bad-item count sum. A typed count smaller than the
            // sum is rejected, for example 3 typed against items totalling 5.
            if (TextUtils.isEmpty(defectiveWeight)) {
                defectiveWeight = String.valueOf(sums[1]);
            }

            if (item.defectiveQtyEdit.isTextEmpty()) {
                defectiveQty = (int) sums[0];
            } else {
                if (sums[0] > defectiveQty) {
                    request = item.defectiveQtyEdit;
                    p = item.rootView.indexOfChild((View) item.defectiveQtyEdit.getParent());
                    ToastUtils.showNormalToast(String.format(getString(com.belnoria.xiaozhuge.R.string.report_detail_count_over_total_hint), item.detailLabel.getText().toString()));
                    break;
                }
            }

            List<ReportCustomDataEntity> customData = item.getCustomData();

            // Adds the count fields as typed, not the count that may have been filled in from the
            // bad items.
            reportQty += item.getQualifiedTotal();

            String note = item.noteEdit.getText().toString().trim();

            JSONObject obj = new JSONObject();

            try {
                obj.put("personId", item.personId);
                obj.put("qtyEligible", String.valueOf(qualifiedQty));
                obj.put("qtyDefectiveProducts", String.valueOf(defectiveQty));

                if (item.getProductWeight() != null) {
                    obj.put("productWeight", String.valueOf(item.getProductWeight()));
                }
                obj.put("standardWeight", qualifiedWeight);
                obj.put("defectiveWeight", defectiveWeight);

                if (!CollectionUtils.isEmpty(customData)) {
                    for (ReportCustomDataEntity dataEntity : customData) {
                        JSONObject paramObject = new JSONObject();
                        JSONArray paramArray = new JSONArray();
                        if (dataEntity.getValues() != null) {
                            for (ReportCustomDataEntity.Values paramValues : dataEntity.getValues()) {
                                paramArray.put(new JSONObject().put("value", paramValues.getValue()));
                            }
                        }

                        paramObject.put("key", dataEntity.getKey())
                                .put("name", dataEntity.getName())
                                .put("value", dataEntity.getValue())
                                .put("enabled", dataEntity.getEnabled())
                                .put("sortCode", dataEntity.getSortCode())
                                .put("type", dataEntity.getType())
                                .put("values", paramArray);
                        // Each custom field is stored under its own key, with its values flattened
                        // to objects holding only "value".
                        obj.put(dataEntity.getKey(), paramObject);
                    }
                }

                obj.put("note", note);

                JSONArray badArray = new JSONArray();
                for (ReportBadDataEntity badData : item.badAdapter.getData()) {
                    JSONObject badObj = new JSONObject();
                    badObj.put("badReasonId", badData.getBadReasonId());
                    if (badData.getCount() != null) {
                        badObj.put("count", String.valueOf(badData.getCount()));
                    }
                    if (badData.getWeight() != null) {
                        badObj.put("weight", String.valueOf(badData.getWeight()));
                    }
                    badArray.put(badObj);
                }
                // The badData array is added only when the line has at least one bad-item row.
                if (badArray.length() > 0) {
                    obj.put("badData", badArray);
                }
                array.put(obj);
            } catch (JSONException e) {
                // A JSON failure logs the error and omits only this line; the loop continues with
                // the next line.
                LogUtils.logExceptionDefault(e);
            }

            invalidHolder = null;
        }

        if (invalidHolder != null) {
            scrollToInvalidField(invalidHolder, request, p);
            return;
        }

        // Adds what was reported before, so the task-quantity check sees the cumulative total.
        reportQty += reportedQty;

        // 报工：输入合格数量+不良数量 > 任务数量时弹窗提示
        if (isSingleRecord) {
            validateReportCount(array.toString(), reportQty);
        } else {
            submitReport(array.toString());
        }
    }

    /**
     * Only fields of type "1" or "2" with a non-empty value count as content; other types never
     * satisfy the check on an otherwise empty line.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customData) {
        if (CollectionUtils.isEmpty(customData)) {
            return false;
        }

        for (ReportCustomDataEntity item : customData) {
            if (("1".equals(item.getType()) || "2".equals(item.getType()))
                    && !TextUtils.isEmpty(item.getValue())) {
                return true;
            }

        }

        return false;
    }

    /**
     * Focuses the failing view. For bad items it scrolls the bad list to the failing row;
     * otherwise it scrolls the line's root to the child index p, which stays 0 for a missing
     * person.
     */
    private void scrollToInvalidField(WeightDetailHolder invalidHolder, View request, int p) {
        request.requestFocus();
        if (request == invalidHolder.badContainer) {
            invalidHolder.badListView.scrollToPosition(p);
        } else {
            invalidHolder.rootView.scrollToPosition(p);
        }
    }

    /**
     * Renumbers the labels from 1 in list order and shows the delete buttons only when there are
     * two or more lines.
     */
    private void refreshDetailIndexes() {
        int visibility = detailItems.size() > 1 ? View.VISIBLE : View.GONE;
        String formatLabel = getString(com.belnoria.xiaozhuge.R.string.report_work_detail_format);

        for (int p = 0; p < detailItems.size(); p++) {
            WeightDetailHolder item = detailItems.get(p);
            item.detailLabel.setText(String.format(formatLabel, p + 1));
            item.deleteButton.setVisibility(visibility);
        }
    }

    /**
     * Only ever enables the submit button; a negative result leaves it disabled and
     * hasSubmitPermission false.
     */
    private void onPermissionResult(String str, List results) {
        if (ButtonPermissionUtils.hasPermissionInResult(str, results)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            hasSubmitPermission = true;
        }
    }
}
