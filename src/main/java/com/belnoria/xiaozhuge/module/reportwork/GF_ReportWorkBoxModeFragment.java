/*
 * Drives a box-mode work report for one or more chosen production records: it loads each record's
 * production info and past report entries, shows them in a header list and an expandable record
 * list, and collects one or more detail entries that are each built as a DetailItem. A record
 * choice comes from the chooser activity, from lazy load, or from removing an item in the header,
 * and goes through loadRecordDetails into showRecordResult. showRecordResult sets the shared
 * fields singleRecord, taskQty, productionQty, recentQualifiedQty and productionStatus, and
 * DetailItem, as an inner class, reads them directly. Submitting validates every item and builds a
 * JSON array, then runs checkQtyOverTask, then checkQtyOverProduct, then submitReport, which
 * resets the items and reloads the records. Bad-reason options load on first demand into a shared
 * popup, and currentDetail records which item the popup or the person chooser is serving.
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
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBoxModeBadAdapter;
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
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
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

import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;

/**
 * Fragment holding the selection state, the detail item list and every network call. Its helpers
 * mutate these fields in place, so the order of calls matters.
 */
public class GF_ReportWorkBoxModeFragment extends GF_BaseFragment {

    /**
     * Production quantity of the single shown record, or 0 after the selection is cleared. It is
     * the ceiling for auto-filled bad quantities and for the over-production warning.
     */
    private int productionQty = 0;
    /**
     * Task quantity of the single shown record. checkQtyOverTask compares the submitted total
     * against it.
     */
    private int taskQty = 0;
    /**
     * True when the single shown record's connect way is "3". It suppresses the over-production
     * warning. It is assigned only when exactly one record is shown.
     */
    private boolean isThirdPartyConnect;
    private LazyColumn lazyColumn;
    private AdapterView headerList;
    /**
     * Shared reason popup. It is built lazily and set back to null after reasons load, so the next
     * show rebuilds it with a fresh adapter.
     */
    private PopupWindow reasonPopup;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Detail items in the same order as their views in detailContainer. initFirstDetail creates
     * the list with one entry, and resetDetailItems always keeps the first one.
     */
    private List<DetailItem> detailItems;
    /**
     * The item that last asked for a bad reason or a production person. Popup selections and the
     * person chooser result are applied to it.
     */
    private DetailItem currentDetail;
    private AdapterView recordList;
    private TextView recordTitleText;
    private ReportHeaderAdapter headerAdapter;
    private ReportWorkListAdapter recordAdapter;
    private TextView totalCountText;
    /**
     * True only when exactly one production record's info came back. Over-task and over-production
     * checks and the bad-quantity auto-fill run only in that case.
     */
    private boolean singleRecord;
    /**
     * Comma-separated ids of the selected records, or null when none. loadRecordDetails assigns it
     * only after a successful load, so a failed load keeps the previous selection.
     */
    private String productionRecordIds;
    private GSmartRefreshLayout refreshLayout;
    private RelativeLayout recordLayout;
    private GroupPlaceholder detailContainer;
    private LinearLayout addDetailLayout;
    private ViewMask maskView;
    /**
     * Production status of the single shown record. The value "1" turns off the automatic
     * bad-quantity fill.
     */
    private String productionStatus;
    private String taskNo;
    private List<ReportCustomDataEntity> customData;
    private List<DropdownItem> badReasons;
    /**
     * Machine id from the arguments. It is passed to the record chooser and the record query, and
     * the first load is skipped when it is empty.
     */
    private String macId;
    private Button submitButton;
    /**
     * Set to true once the add-permission check succeeds. submitAll refuses to continue while it
     * is false.
     */
    private boolean hasSubmitPermission = false;
    /**
     * Already reported qualified plus defective quantity of the single shown record. It is added
     * to new quantities so that the checks compare running totals.
     */
    private int recentQualifiedQty;
    /**
     * Optional record passed through newInstanceWithRecord. onLazyLoad applies it as the initial
     * selection.
     */
    private ReportTaskRecord firstTaskRecord;
    /**
     * 任务单数量 用作默认单箱数量
     */
    private Integer quantity;

    /**
     * First quantity check. If the total exceeds the task quantity, for example taskQty 100 and
     * qty 120, a dialog reports 100 and 20 over. Only the right button goes on to
     * checkQtyOverProduct. A total within the task quantity goes straight on.
     */
    private void checkQtyOverTask(String result, int qty) {
        if (qty > taskQty) {//总合格数大于任务单数量
            String checkHint = getString(R.string.report_work_number_over_hint);
            int overQty = qty - taskQty;
            String content = String.format(checkHint, taskQty, overQty);
            showMsgDialog(content, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    checkQtyOverProduct(result, qty);
                }
            });
        } else {
            checkQtyOverProduct(result, qty);
        }
    }

    /**
     * 检测报工数量是否超出产量
     *
     * @param result JSON字符串
     * @param qty        总数量
     */
    private void checkQtyOverProduct(String result, int qty) {
        //报工数量超出数采生产数量时提醒
        if ((qty - recentQualifiedQty) > productionQty && !isThirdPartyConnect) {
            // Compares only the newly reported part, which is qty minus recentQualifiedQty.
            // Example: qty 130, recent 20 and production 100 give 110, which is over 100, so a
            // confirm dialog appears and only the right button submits.
            String content = getString(R.string.report_work_number_over_product_hint);

            showMsgDialog(content, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitReport(result);
                }
            });
        } else {
            // Within production quantity, or for a connect-way "3" record, the report is sent
            // without asking.
            submitReport(result);
        }
    }

    /**
     * The popup is created on first use and again after reasons load, and reused. The mask is shown before it opens and hidden by the
     * dismiss listener.
     */
    private void showBadReasonPopup() {
        if (reasonPopup == null) {
            // The inflated layout is scaled through ScreenUtils2, and the popup width is fixed at
            // the scaled value 835.
            View layout = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scale(layout);
            reasonPopup = new PopupWindow(
                    ScreenUtils2.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(layout);
            RecyclerView recyclerView = layout.findViewById(R.id.rv);
            // The adapter takes the current badReasons list, which is null when the last load
            // failed or returned nothing.
            badReasonAdapter = new BadReasonAdapter(context, badReasons);
            recyclerView.setAdapter(badReasonAdapter);
            // A tap on a reason goes to onBadReasonSelected, which checks for duplicates before
            // applying it to currentDetail.
            badReasonAdapter.setOnItemClickListener((view, position) -> onBadReasonSelected(view, position));

            reasonPopup.setContentView(layout);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(() -> hideBadReasonMask());
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);
        // More than 18 reasons caps the height at the scaled value 950; otherwise the popup wraps
        // its content. Either way the height is reset on every show.
        if (badReasons != null && badReasons.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scale(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Highlights the reason already set on the bad row that opened the popup, or nothing when
        // no item is current.
        badReasonAdapter.setSelectedId(currentDetail != null ? currentDetail.getSelectedBadReasonId() : null);
        reasonPopup.showAtLocation(recordLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Keeps the options for items created later and copies them into every existing item. An empty
     * or null list is stored but not applied. initCustomData ignores items that already have their
     * own copy.
     */
    private void setCustomData(List<ReportCustomDataEntity> data) {
        this.customData = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        if (CollectionUtils.isEmpty(detailItems)) {
            return;
        }

        for (int i = 0; i < detailItems.size(); i++) {
            detailItems.get(i).initCustomData(this.customData);
        }
    }

    /**
     * Applies a combined load result to the header list, the record list and the shared quantity
     * fields. For a single record it then fetches the default box quantity.
     */
    private void showRecordResult(MultiReportWorkResult data) {//显示生产记录

        List<MultiJobDetailsProductionInfoResult> jobInfoList = data.getRecord();
        //更新顶部生产记录总数
        String tipFormat = getString(R.string.total_count_tiao_format);
        // The header count shows 0 when the job list is null.
        totalCountText.setText(String.format(tipFormat, jobInfoList == null ? 0 : jobInfoList.size()));
        headerAdapter.setList(jobInfoList);
        headerList.scrollToPosition(0);

        //只处理选择一条生产记录的情况
        String parentTaskNo = null;
        // The quantity fields are assigned only in this single-record branch. With several records
        // they keep older values, and singleRecord false keeps the checks that read them switched
        // off.
        if (jobInfoList != null && jobInfoList.size() == 1) {
            singleRecord = true;
            MultiJobDetailsProductionInfoResult jobInfo = jobInfoList.get(0);
            productionStatus = jobInfo.getProductionStatus();
            taskQty = jobInfo.getTaskQty();//父任务号的数量
            productionQty = jobInfo.getProductionQty();
            parentTaskNo = jobInfo.getTaskNumber();
            // Example: 40 recent qualified plus 5 reported defective gives 45, which is added to
            // new totals in submitAll and in the bad-quantity auto-fill.
            recentQualifiedQty = jobInfo.getRecentQualifiedQty() + jobInfo.getQtyReportedDefeItems();
            isThirdPartyConnect = "3".equals(jobInfo.getConnectWay());
        } else {
            singleRecord = false;
        }

        List<MultiReportRecordOfProduceResult> reportRecordOfProduceResults = data.getReportRecordList();
        List<MultiReportRecordOfProduceResult> newRecords = null;
        int len;
        // Marks each report group expanded before handing the list over, so its entries show at
        // once. With no records the adapter receives null.
        if (reportRecordOfProduceResults != null && (len = reportRecordOfProduceResults.size()) > 0) {
            newRecords = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                MultiReportRecordOfProduceResult result = reportRecordOfProduceResults.get(i);
                result.setExpanded(true);
                newRecords.add(result);
            }
        }
        recordAdapter.setList(newRecords);

        // The record section title is shown only while the adapter holds at least one node.
        if (recordAdapter.getData().size() == 0) {
            recordTitleText.setVisibility(View.GONE);
        } else {
            recordTitleText.setVisibility(View.VISIBLE);
        }

        // A single record loads the task quantity as the default unit box quantity. Otherwise a
        // previously set default is dropped and the three box inputs are cleared, and clearing
        // them makes each item recompute its qualified quantity.
        if (singleRecord) {
            loadTaskDetail(parentTaskNo);
        } else if (quantity != null) {
            quantity = null;
            for (DetailItem detailItem : detailItems) {
                detailItem.boxQtyInput.setText("");
                detailItem.hegeBoxQtyInput.setText("");
                detailItem.trailBoxInput.setText("");
            }
        } else {
            quantity = null;
        }


    }

    /**
     * 后台设置的自定义数据选项,所有子项都需要用这个数据
     */
    private void loadCustomDataOptions() {
        // Fetches the custom field options once per view. A what value below 1 returns early, so
        // the options stay unset and items keep whatever they already have.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int what, @Nullable List<ReportCustomDataEntity> obj) {
                        super.dispose(what, obj);
                        if (what < 1) {
                            return;
                        }
                        setCustomData(obj);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载任务单数量作为默认单箱数量(只在选择单个生产记录时)
     *
     * @param parentTaskNo 生产记录对应的父任务号
     */
    private void loadTaskDetail(String parentTaskNo) {

        // Sets quantity from the task detail, or null when no object came back, and writes it into
        // every item's unit box input.
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), parentTaskNo))
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this) {
                    @Override
                    public void dispose(int what, @Nullable GetTaskDetailInfoResult obj) {
                        super.dispose(what, obj);
                        if (what < 1) {
                            return;
                        }
                        quantity = obj == null ? null : obj.getQuantity();
                        // Also clears the standard and tail box inputs. Each setText fires that
                        // input's watcher, so recalcHegeQty recomputes the qualified quantity from
                        // the new values.
                        for (DetailItem detailItem : detailItems) {
                            detailItem.boxQtyInput.setText(quantity == null ? "" : ("" + quantity));
                            detailItem.hegeBoxQtyInput.setText("");
                            detailItem.trailBoxInput.setText("");
                        }
                    }
                });
    }


    /**
     * 创建一条报工详情项 并开始处理事件
     */
    private DetailItem createDetailItem(GroupPlaceholder root) {
        // Builds one item in the given root, sharing the current default quantity and custom
        // options. The caller adds the root to detailContainer and the item to detailItems.
        DetailItem detailItem = new DetailItem(root, quantity);
        String titleFormat = getString(R.string.report_work_detail_format);
        detailItem.initCustomData(customData);
        // The title starts at 1. refreshDetailTitles renumbers the items after one is added or
        // removed.
        detailItem.titleText.setText(String.format(titleFormat, 1));
        detailItem.deleteButton.setOnClickListener(v -> confirmDeleteDetail(detailItem, v));
        // Each of the three box inputs recomputes the qualified quantity on every change, through
        // recalcHegeQty.
        detailItem.boxQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                detailItem.recalcHegeQty();
            }
        });
        detailItem.hegeBoxQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                detailItem.recalcHegeQty();
            }
        });
        detailItem.trailBoxInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                detailItem.recalcHegeQty();
            }
        });
        detailItem.hegeQtyInput.addTextChangedListener(new TextWatcherAdapter() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The auto-fill runs only for one selected record whose status is not "1". It
                // stops when the user has typed a bad quantity or the qualified text is empty.
                if (!singleRecord || "1".equals(productionStatus) || TextUtils.isEmpty(productionRecordIds)) {
                    return;
                }
                String badQtyString = s.toString().trim();
                if (detailItem.badQtyInput.isUserEnterContent() || badQtyString.length() <= 0) {
                    return;
                }

                // Sums this item's qualified quantity, the already reported quantity and the
                // totals of the other items. Example: production 100, recent 45, qualified 30 and
                // another item at 10 give 85. Since 85 is below 100, the bad quantity is set to 15
                // and marked auto-filled.
                int currTotal = NumberFormatUtils.parseInt(badQtyString) + recentQualifiedQty;
                //累加手动添加的其他项数量
                for (DetailItem detailItem1 : detailItems) {
                    if (detailItem1 == detailItem) {
                        continue;
                    }
                    currTotal += detailItem1.getTotalQty();
                }
                // The comparison is strict, so a total equal to or above productionQty clears the
                // bad quantity instead of writing 0 or a negative number.
                boolean valid = currTotal < productionQty;

                if (valid) {
                    detailItem.badQtyInput.setText(String.valueOf(productionQty - currTotal));
                    detailItem.autoFilled = true;
                } else {
                    // Clearing the bad quantity also fires the bad input's own watcher in
                    // bindListeners, which resets autoFilled as well.
                    detailItem.badQtyInput.setText(null);
                    detailItem.autoFilled = false;
                }
            }
        });
        // A tap on a bad row's reason hands the item to the fragment, which makes it current and
        // opens or loads the reason popup.
        detailItem.setListener(target -> onChooseBadReasonClick(target));
        detailItem.personLayout.setOnClickListener(v -> onChooseProductionPerson(detailItem, v));
        // Every new item starts with the session user as its production person.
        detailItem.setPerson(UserSession.getUserId(), UserSession.getUserName());
        return detailItem;
    }

    /**
     * Clears the container and starts detailItems with exactly one item. initView calls it before
     * any data arrives.
     */
    private void initFirstDetail() {
        detailContainer.removeAllViews();
        GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context).inflate(
                R.layout.footer_add_new_report_work_item_for_box_mode, detailContainer, false);
        DetailItem detailItem = createDetailItem(root);
        detailContainer.addView(root);
        detailItems = new ArrayList<>();
        detailItems.add(detailItem);
    }

    /**
     * 检测自定义表头数据 类型为1或2的项只要有填一项就认为数据有效
     *
     * @param customData 要检测的数据
     * @return 检测结果
     */
    private boolean hasFilledCustomData(List<ReportCustomDataEntity> customData) {
        // A null or empty list counts as not filled. Only entries of type "1" or "2" with a
        // non-empty value count, so other types never make an item valid on their own.
        if (CollectionUtils.isEmpty(customData)) {
            return false;
        }
        for (ReportCustomDataEntity item : customData) {
            if (("1".equals(item.getType()) || "2".equals(item.getType())) && !TextUtils.isEmpty(item.getValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Applies the tapped reason to currentDetail's selected row. A reason already used on another
     * row of the same item shows a toast and leaves the popup open.
     */
    private void onBadReasonSelected(View view, int position) {
        DropdownItem item = badReasonAdapter.getData().get(position);
        if (currentDetail != null) {
            if (currentDetail.hasDuplicateReason(item.getId())) {
                ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            } else {
                currentDetail.applyBadReason(item.getId(), item.getName());
                reasonPopup.dismiss();
            }
        } else {
            reasonPopup.dismiss();
        }
    }

    /**
     * 隐藏选择蒙板
     */
    private void hideBadReasonMask() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * 打开生产记录选择
     *
     * @param v 选择入口View
     */
    private void openRecordChooser(View v) {
        // Opens the chooser in multi-choose mode for this machine and task. onActivityResult
        // handles request code 2 by applying the returned records.
        Intent intent = new Intent(context, GF_ChooseProductionRecordActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("isMultiChoose", true);
        intent.putExtra("taskNo", taskNo);
        startForResult(intent, 2);
    }

    /**
     * 下拉刷新回调
     *
     * @param refreshLayout 刷新布局
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // Posts the refresh event on every pull. With nothing selected the spinner stops at once;
        // otherwise reloading the records shows its loading state on refreshLayout.
        EventBusUtils.postEvent(RefreshReportModeEvent.getInstance());
        if (TextUtils.isEmpty(productionRecordIds)) {
            this.refreshLayout.finishRefresh(0);
        } else {
            loadRecordDetails(false, productionRecordIds);
        }
    }

    /**
     * Appends a fresh item below the others. refreshDetailTitles renumbers all items and shows the
     * delete buttons once there is more than one.
     */
    private void onAddDetailClick(View v) {
        GroupPlaceholder root = (GroupPlaceholder) LayoutInflater.from(context).inflate(
                R.layout.footer_add_new_report_work_item_for_box_mode, detailContainer, false);
        DetailItem detailItem = createDetailItem(root);
        detailContainer.addView(root);
        detailItems.add(detailItem);
        refreshDetailTitles();
    }

    /**
     * A tap on a report group toggles its expansion. A tap on a child entry opens the detail
     * screen that matches its entry mode.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = recordAdapter.getData().get(position);
        if (node instanceof MultiReportRecordOfProduceResult) {
            if (((MultiReportRecordOfProduceResult) node).isExpanded()) {
                recordAdapter.collapse(position);
            } else {
                recordAdapter.expand(position);
            }
            return;
        }
        // Any node that is not a group is cast as a GroupEntity child.
        MultiReportRecordOfProduceResult.GroupEntity entity =
                ((MultiReportRecordOfProduceResult.GroupEntity) node);
        String reportId = entity.getRecordId();

        String entryType = entity.getEntryMode();
        if ("1".equals(entryType)) {  // 称重模式
            Intent intent = new Intent(context, GF_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", reportId);
            // Each detail screen uses request code 3, so returning from it reloads the current
            // records.
            startForResult(intent, 3);
        } else if ("2".equals(entryType)) {  // 按箱模式
            Intent intent = new Intent(context, GF_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", reportId);
            startForResult(intent, 3);
        } else {//普通模式
            Intent intent = new Intent(context, GF_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", reportId);
            startForResult(intent, 3);
        }
    }

    /**
     * 从已选生产记录中移除点击的一项
     */
    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes the tapped header record from the selection. When no ids are selected the tap is
        // ignored.
        if (TextUtils.isEmpty(productionRecordIds)) {//未选择生产记录
            return;
        }
        MultiJobDetailsProductionInfoResult infoResult = headerAdapter.getData().get(position);
        String recordId = infoResult.getProductionRecordId();
        if (productionRecordIds.equals(recordId)) {//只有单项
            // The tapped id is the only selected one, so applySelectedRecords(null) clears every
            // field, both lists and the box inputs.
            applySelectedRecords(null);
        } else {//有多项
            // Removes one whole id from the comma-separated list: for "12,15,18", removing 15
            // gives "12,18" and removing 18 gives "12,15".
            loadRecordDetails(true, StringUtils.removeId(productionRecordIds, recordId));
        }
    }

    /**
     * An item with no entered values is removed at once. Otherwise a dialog names the item by its
     * title, and only the right button removes it and renumbers the rest.
     */
    private void confirmDeleteDetail(DetailItem detailItem, View view) {
        if (detailItem.isDetailEmpty()) {
            detailContainer.removeView(detailItem.root);
            detailItems.remove(detailItem);
            refreshDetailTitles();
        } else {
            String msgFormat = getString(R.string.confirm_delete_report_detail_hint);
            String msg = String.format(msgFormat, detailItem.titleText.getText().toString());
            showMsgDialog(msg, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    detailContainer.removeView(detailItem.root);
                    detailItems.remove(detailItem);
                    refreshDetailTitles();
                }

                @Override
                public void onLeftClick() {
                }
            });
        }
    }

    /**
     * The first request, or any request after a failed or empty load, fetches the options, and
     * that load opens the popup itself.
     */
    private void onChooseBadReasonClick(DetailItem target) {
        currentDetail = target;
        if (badReasons == null) {
            loadBadReasonOptions();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Starts the person chooser with request code 1, passing this item's current ids and names.
     * onActivityResult writes the result back to currentDetail.
     */
    private void onChooseProductionPerson(DetailItem detailItem, View view) {
        currentDetail = detailItem;
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        String hint = getString(R.string.choose_production_person_hint);
        intent.putExtra("empty_choose_hint", hint);
        intent.putExtra("chosenDataIds", currentDetail.personIds);
        intent.putExtra("chosenDataNames", currentDetail.personNames);
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startForResult(intent, 1);
    }

    /**
     * Enables the submit button and sets hasSubmitPermission only when the add permission appears
     * in the result. This method never disables them.
     */
    private void applySubmitPermission(String addSign, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(addSign, permissions)) {
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
            hasSubmitPermission = true;
        }
    }

    /**
     * Merges the job info call and the report record call into one response. A code "1" from
     * either one counts as success and carries both data lists, either of which may be null.
     * Otherwise the jobs response's code and message are passed on.
     */
    private static Response<MultiReportWorkResult> zipRecordResponses(Response responseJobs,
                                               Response responseRecords) throws Throwable {
        Response res = new Response();
        if ("1".equals(responseJobs.getCode()) || "1".equals(responseRecords.getCode())) {
            res.setCode("1");
            MultiReportWorkResult data = new MultiReportWorkResult();
            data.setRecord((List<MultiJobDetailsProductionInfoResult>) responseJobs.getData());
            data.setReportRecordList((List<MultiReportRecordOfProduceResult>) responseRecords.getData());
            res.setData(data);
            return res;
        } else {
            res.setCode(responseJobs.getCode());
            res.setMsg(responseJobs.getMsg());
            return res;
        }
    }

    /**
     * 报工记录与生产数据对应的接口调用 并连接起来 <p>两个接口 只要有一个能取到信息 就返回一个带值的Response
     */
    private Response combineRecordResponses(String recordIds, Response responseJobs,
                                            Response responseRecords) throws Throwable {
        Response res = new Response();
        if ("1".equals(responseJobs.getCode()) || "1".equals(responseRecords.getCode())) {
            res.setCode("1");
            // Unlike zipRecordResponses, this stores the ids as soon as either call succeeds,
            // before the observer receives the result.
            productionRecordIds = recordIds;
            MultiReportWorkResult data = new MultiReportWorkResult();
            data.setRecord((List<MultiJobDetailsProductionInfoResult>) responseJobs.getData());
            data.setReportRecordList((List<MultiReportRecordOfProduceResult>) responseRecords.getData());
            res.setData(data);
            return res;
        } else {
            res.setCode(responseJobs.getCode());
            res.setMsg(responseJobs.getMsg());
            return res;
        }
    }

    /**
     * 获取生产记录对应的生产详情
     *
     * @param response 生产记录
     */
    private Observable fetchRecordsThenDetails(Response response) throws Throwable {
        // A response with no data or an empty record list passes on its code and message without
        // data, which loadProductionRecords reports with a toast.
        Response tmpRes;
        if (response.getData() == null
                || ((GetReportProductionRecordsEntity) response.getData()).getRecords() == null
                || ((GetReportProductionRecordsEntity) response.getData()).getRecords().size() == 0) {
            tmpRes = new Response();
            tmpRes.setCode(response.getCode());
            tmpRes.setMsg(response.getMsg());
            return Observable.just(tmpRes);
        }

        String lastRecordIds = null;
        StringBuilder recordIds = null;
        for (ReportTaskRecord taskRecord : ((GetReportProductionRecordsEntity) response.getData()).getRecords()) {
            // Only records with production status "1" are kept and joined with commas. Example:
            // ids 7 (status 1), 8 (status 0) and 9 (status 1) give "7,9".
            boolean check = "1".equals(taskRecord.getProductionStatus());
            if (check) {
                if (recordIds == null) {
                    recordIds = new StringBuilder();
                    recordIds.append(taskRecord.getProductionRecordId());
                } else {
                    recordIds.append(",");
                    recordIds.append(taskRecord.getProductionRecordId());
                }
            }
        }
        if (recordIds != null) {
            lastRecordIds = recordIds.toString();
        }
        // When no record has status "1", the same data-less response is passed on.
        if (TextUtils.isEmpty(lastRecordIds)) {
            tmpRes = new Response();
            tmpRes.setCode(response.getCode());
            tmpRes.setMsg(response.getMsg());
            return Observable.just(tmpRes);
        } else {
            String finalRecordIds = lastRecordIds;
            // Runs both detail calls for the joined ids and merges them through
            // combineRecordResponses, which also stores the ids.
            return Observable.zip(
                    Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), lastRecordIds),
                    Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), lastRecordIds),
                    (responseJobs, responseRecords) -> combineRecordResponses(finalRecordIds, responseJobs, responseRecords));
        }
    }

    /**
     * Creates the fragment with only a machine id. onLazyLoad then queries that machine's records.
     */
    public static GF_ReportWorkBoxModeFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        GF_ReportWorkBoxModeFragment newFragment = new GF_ReportWorkBoxModeFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Also carries a task number and one preselected record. onLazyLoad applies the record through
     * applySelectedRecords.
     */
    public static GF_ReportWorkBoxModeFragment newInstanceWithRecord(
            String macId, String taskNo, ReportTaskRecord record) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("taskNo", taskNo);
        args.putParcelable("firstTaskRecord", record);
        GF_ReportWorkBoxModeFragment newFragment = new GF_ReportWorkBoxModeFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * A null or empty list resets all selection state and views. Otherwise the record ids are
     * joined with commas and loaded. productionRecordIds is nulled before the box inputs are
     * cleared, so their watchers reach recalcHegeQty and it exits early.
     */
    @SuppressLint("SetTextI18n")
    private void applySelectedRecords(List<ReportTaskRecord> taskRecords) {
        if (taskRecords == null || taskRecords.size() == 0) {
            productionStatus = null;
            productionRecordIds = null;
            productionQty = 0;
            taskQty = 0;
            recentQualifiedQty = 0;

            headerAdapter.setList(null);
            recordTitleText.setVisibility(View.GONE);
            recordAdapter.setList(null);
            singleRecord = false;

            String tipFormat = getString(R.string.total_count_tiao_format);
            totalCountText.setText(String.format(tipFormat, 0));
            quantity = null;
            for (DetailItem detailItem : detailItems) {
                detailItem.boxQtyInput.setText("");
                detailItem.hegeBoxQtyInput.setText("");
                detailItem.trailBoxInput.setText("");
            }
            return;
        }

        StringBuilder idBuilder = null;
        for (ReportTaskRecord taskRecord : taskRecords) {
            if (idBuilder == null) {
                idBuilder = new StringBuilder();
                idBuilder.append(taskRecord.getProductionRecordId());
            } else {
                idBuilder.append(",");
                idBuilder.append(taskRecord.getProductionRecordId());
            }
        }

        // idBuilder is non-null here because the list held at least one record. Example: records 3
        // and 5 give "3,5".
        loadRecordDetails(false, idBuilder.toString());
    }

    /**
     * 根据记录标识加载报工详情 并刷新页面
     *
     * @param addLast   记录标识为空时是否清空页面数据
     * @param recordIds 记录数据标识
     */
    private void loadRecordDetails(boolean addLast, String recordIds) {
        // Empty ids clear the view only when addLast is true. This happens after removing the last
        // id or after a submit with nothing selected. Otherwise nothing changes.
        if (TextUtils.isEmpty(recordIds)) {
            if (addLast) {//清空已选记录
                productionRecordIds = null;
                showRecordResult(new MultiReportWorkResult());
            }
            return;
        }
        // Both calls take the same ids and are zipped into one result, which needs both to emit.
        Observable.zip(
                Api.getApi1().getMultiJobDetailsProductionInfo(UserUtils.getKey(), recordIds),
                Api.getApi1().getMultiReportRecordOfProduce(UserUtils.getKey(), recordIds),
                (responseJobs, responseRecords) -> zipRecordResponses(responseJobs, responseRecords))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MultiReportWorkResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable Response<MultiReportWorkResult> obj) {
                        // On failure or missing data the previous selection and views stay
                        // unchanged.
                        if (what < 1) {
                            return;
                        }
                        if (obj == null || obj.getData() == null) {
                            return;
                        }

                        // The ids are committed only after data arrives, and showRecordResult then
                        // refreshes the lists and the quantity fields.
                        productionRecordIds = recordIds;
                        showRecordResult(obj.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Loads reason options of dropdown type "11" with a cache key and a lifetime of 1000 * 60 * 5
     * ms, which is five minutes. Every outcome ends by opening the popup.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(1000 * 60 * 5)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable Response<List<DropdownItem>> obj) {
                        super.dispose(what, obj);
                        if (what < 1) {
                            // A failed load still opens the popup, with a null reason list.
                            badReasons = null;
                            showBadReasonPopup();
                            return;
                        }
                        if (obj == null || obj.getData() == null || obj.getData().size() == 0) {
                            badReasons = null;
                            showBadReasonPopup();
                        } else {
                            badReasons = obj.getData();
                            // Dropping the popup forces showBadReasonPopup to rebuild it, with an
                            // adapter holding the newly loaded list.
                            reasonPopup = null;
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadProductionRecords() {
        // Queries this machine's records for taskNo, then fetchRecordsThenDetails keeps those with
        // status "1" and loads their details in one chain.
        Api.getApi1().getReportProductionRecords(
                UserUtils.getKey(), macId, "0", null,
                null, String.valueOf(1), "0", taskNo)
                .flatMap(response -> fetchRecordsThenDetails(response))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MultiReportWorkResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable Response<MultiReportWorkResult> obj) {
                        super.dispose(what, obj);
                        if (what < 1 || obj == null) {
                            return;
                        }
                        // A successful response without data means no usable record was found, so
                        // a toast says so and the views are left alone.
                        if (obj.getData() == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_produce_task_order));
                            return;
                        }
                        showRecordResult(obj.getData());

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 重置所有报工项
     */
    private void resetDetailItems() {
        // Requires detailItems to be non-empty, because the first next() skips the first item.
        // Every later item is removed from the container and the list.
        Iterator<DetailItem> iterator = detailItems.iterator();
        iterator.next();
        while (iterator.hasNext()) {//删掉除第一项外的所有项
            DetailItem item = iterator.next();
            detailContainer.removeView(item.root);
            iterator.remove();
        }
        DetailItem detailItem = detailItems.get(0);
        // The remaining item is refilled with the current default quantity and custom options,
        // then renumbered.
        detailItem.resetDetail(quantity, customData);
        refreshDetailTitles();
    }

    /**
     * Focuses the invalid field, then scrolls. For the bad section the bad list scrolls to the
     * failing row index; otherwise the item's root scrolls to the child index the caller found,
     * which stays 0 for the person field.
     */
    private void scrollToInvalidField(DetailItem detailItem, View field, int index) {
        field.requestFocus();
        if (field == detailItem.badLayout) {//请对所选不良原因填入正确的数量
            detailItem.badList.scrollToPosition(index);
        } else {
            detailItem.root.scrollToPosition(index);
        }
    }

    /**
     * 提交用户填写数据
     */
    private final DebounceOnClickListener submitListener =
            new DebounceOnClickListener(getLifecycle()) {
                @Override
                public void onSingleClick(View v) {
                    // Only the submit button's id starts submitAll. The debounce listener is tied
                    // to the fragment lifecycle when the field is initialised.
                    if (v.getId() == R.id.btn_submit) {
                        submitAll();
                    }
                }
            };

    /**
     * Disables the submit listener while the request runs and enables it again in the response
     * callback, whatever the result.
     */
    private void submitReport(String result) {
        submitListener.setEnabled(false);
        Api.getApi1().addReportingWork(UserUtils.getKey(), productionRecordIds, result, "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int what, @Nullable Response<Object> obj) {
                        super.dispose(what, obj);
                        submitListener.setEnabled(true);
                        if (what < 1) {
                            return;
                        }
                        // Success shows a toast before the reset and reload that follow.
                        ToastUtils.showNormalToast(getString(R.string.add_success_text));
                        //只重置填写项 不改报工总数
                        resetDetailItems();
                        //报完工单后 更新记录的报工情况
                        loadRecordDetails(true, productionRecordIds);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks permission and selection, then validates items in list order and stops at the first
     * problem. Items built before the failure are discarded because nothing is submitted.
     */
    private void submitAll() {//提交所有数据 需要事先选择报工标识

        // showNoPermissionHint is given hasSubmitPermission, and a true return ends the submit
        // here.
        if (ButtonPermissionUtils.showNoPermissionHint(hasSubmitPermission)) {
            return;
        }

        //数据填写检测
        if (TextUtils.isEmpty(productionRecordIds)) {//未选择报工标识 不进行下一步操作
            ToastUtils.showNormalToast(getString(R.string.choose_production_record_hint));
            return;
        }

        JSONArray result = new JSONArray();
        int totalQty = 0;
        int invalidChildIndex = 0;
        DetailItem invalidDetail = null;
        View invalidField = null;
        for (DetailItem detailItem : detailItems) {
            //生产人员检测
            boolean personValid = !TextUtils.isEmpty(detailItem.personIds);
            if (!personValid) {
                invalidDetail = detailItem;
                invalidField = detailItem.personLayout;
                ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
                break;
            }
            //数量检测
            String hegeBoxQty = detailItem.hegeBoxQtyInput.getText().toString().trim();
            String boxQty = detailItem.boxQtyInput.getText().toString().trim();
            String trailQty = detailItem.trailBoxInput.getText().toString().trim();
            String hegeQty = detailItem.hegeQtyInput.getText().toString().trim();
            int hegeQtyValue = NumberFormatUtils.parseInt(hegeQty);
            int badQtyValue = NumberFormatUtils.parseInt(detailItem.badQtyInput.getText().toString().trim());
            int totalBadCount = detailItem.getTotalBadCount();
            // An item counts as filled when any type "1" or "2" custom field has a value, or its
            // qualified quantity, typed bad quantity or reason count sum is non-zero.
            boolean countValid = hasFilledCustomData(detailItem.customData)
                    || hegeQtyValue != 0 || badQtyValue != 0 || totalBadCount != 0;
            if (!countValid) {
                invalidDetail = detailItem;
                invalidField = detailItem.boxQtyInput;
                // The scroll target is the index of the input's parent within the item's root.
                invalidChildIndex = detailItem.root.indexOfChild((View) invalidField.getParent());
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                break;
            }

            //不良项检测 不良原因为空或不良数量为0视为无效
            int invalidReasonIndex = detailItem.findInvalidBadIndex();
            if (invalidReasonIndex != -1) {
                invalidDetail = detailItem;
                invalidField = detailItem.badLayout;
                invalidChildIndex = invalidReasonIndex;
                ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
                break;
            }

            //不良数不为空时 不良项总数不可超过不良数
            if (!detailItem.badQtyInput.isTextEmpty()) {
                if (totalBadCount > badQtyValue) {
                    invalidDetail = detailItem;
                    invalidField = detailItem.badQtyInput;
                    invalidChildIndex = detailItem.root.indexOfChild((View) invalidField.getParent());
                    String alertFormat = getString(R.string.report_detail_count_over_total_hint);
                    ToastUtils.showNormalToast(String.format(alertFormat, detailItem.titleText.getText().toString()));
                    break;
                }
            } else {
                badQtyValue = totalBadCount;
            }

            //数据检测完成 组装结果
            List<ReportCustomDataEntity> customData = detailItem.getCustomData();
            // getTotalQty reads the qualified and bad text fields, so a bad quantity taken from
            // the reason counts above is not part of this total.
            totalQty += detailItem.getTotalQty();
            String note = detailItem.noteInput.getText().toString().trim();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("personId", detailItem.personIds);//生产人员id,多个逗号分割
                jsonObject.put("qtyEligible", String.valueOf(hegeQtyValue));//合格品数
                jsonObject.put("qtyDefectiveProducts", String.valueOf(badQtyValue));//不良品数

                // The box fields are sent as trimmed text, which may be empty, and are not
                // converted to numbers.
                jsonObject.put("standardPackage", hegeBoxQty);//标准箱数
                jsonObject.put("unitPackage", boxQty);//单箱数量
                jsonObject.put("mantissaPackage", trailQty);//合格尾箱

                if (!CollectionUtils.isEmpty(customData)) {
                    for (ReportCustomDataEntity customDataEntity : customData) {
                        JSONObject item = new JSONObject();
                        JSONArray values = new JSONArray();
                        if (customDataEntity.getValues() != null) {
                            for (ReportCustomDataEntity.Values vs : customDataEntity.getValues()) {
                                JSONObject item1 = new JSONObject().put("value", vs.getValue());
                                values.put(item1);
                            }
                        }

                        item.put("key", customDataEntity.getKey())
                                .put("name", customDataEntity.getName())
                                .put("value", customDataEntity.getValue())
                                .put("enabled", customDataEntity.getEnabled())
                                .put("sortCode", customDataEntity.getSortCode())
                                .put("type", customDataEntity.getType())
                                .put("values", values);
                        // Each custom entry is stored under its own key, next to the fixed fields
                        // of the item object.
                        jsonObject.put(customDataEntity.getKey(), item);
                    }
                }

                jsonObject.put("note", note);
                JSONArray badData = new JSONArray();
                List<ReportBadDataEntity> dataItems = detailItem.badAdapter.getData();
                for (ReportBadDataEntity dataItem : dataItems) {
                    JSONObject item = new JSONObject();
                    item.put("badReasonId", dataItem.getBadReasonId());
                    // A row without a count is sent with only its reason id.
                    if (dataItem.getCount() != null) {
                        item.put("count", String.valueOf(dataItem.getCount()));
                    }
                    badData.put(item);
                }

                // badData is added only when the item has at least one bad row.
                if (badData.length() > 0) {
                    jsonObject.put("badData", badData);
                }
                result.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }

        }
        // Any invalid item stops the submit here after scrolling to it.
        if (invalidDetail != null) {
            scrollToInvalidField(invalidDetail, invalidField, invalidChildIndex);
        } else {
            //计算一共填写了多少数量
            int currTotal = totalQty + recentQualifiedQty;
            if (singleRecord) {//单条记录，才做数量检测
                checkQtyOverTask(result.toString(), currTotal);
            } else {
                submitReport(result.toString());
            }
        }
    }


    /**
     * Numbers the items from 1 in list order. Delete buttons show only when there is more than one
     * item, so a lone item cannot be deleted after this runs.
     */
    private void refreshDetailTitles() {
        int visibilityPolicy = View.GONE;
        if (detailItems.size() > 1) {
            visibilityPolicy = View.VISIBLE;
        }

        String titleFormat = getString(R.string.report_work_detail_format);
        for (int i = 0; i < detailItems.size(); i++) {
            DetailItem detailItem = detailItems.get(i);
            detailItem.titleText.setText(String.format(titleFormat, (i + 1)));
            detailItem.deleteButton.setVisibility(visibilityPolicy);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fgm_report_work_list;
    }

    /**
     * The submit button starts disabled. With no function data it stays disabled; otherwise the
     * add-permission check may enable it later.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, false, true);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String addSign = functionBean.getReportWork().getAdd();
        // The permission check reports back asynchronously through applySubmitPermission.
        ButtonPermissionUtils.hasPermission(getContext(), ps -> applySubmitPermission(addSign, ps), addSign);
    }

    /**
     * Reads the arguments and attaches both list adapters with null data. The lists are filled
     * later by showRecordResult.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            taskNo = getArguments().getString("taskNo");
            firstTaskRecord = getArguments().getParcelable("firstTaskRecord");
        }

        headerAdapter = new ReportHeaderAdapter(null);
        headerList.setAdapter(headerAdapter);

        recordAdapter = new ReportWorkListAdapter(null);
        recordList.setAdapter(recordAdapter);

    }

    /**
     * Wires the record chooser, pull-to-refresh, submit, add item, record taps and header child
     * taps to their handlers.
     */
    @Override
    public void initEvent() {
        recordLayout.setOnClickListener(view -> openRecordChooser(view));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));

        submitButton.setOnClickListener(submitListener);

        addDetailLayout.setOnClickListener(v -> onAddDetailClick(v));

        recordAdapter.setOnItemClickListener((adapter, view, position) ->
                onRecordItemClick(adapter, view, position));

        headerAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onRecordChildClick(adapter, view, position));
    }

    /**
     * Finds the views, shows a zero record count and builds the first item. The custom field
     * options then load asynchronously.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recordLayout = rootView.findViewById(R.id.rl_record);
        totalCountText = rootView.findViewById(R.id.tv_total_count);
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

        String tipFormat = getString(R.string.total_count_tiao_format);
        totalCountText.setText(String.format(tipFormat, 0));

        // The first item exists before any record is chosen, so the form is never empty.
        initFirstDetail();//确保没有记录时也有一个默认的单项

        loadCustomDataOptions();//异步加载数据

    }


    /**
     * Results other than RESULT_OK are ignored. Request codes: 2 is the record chooser, 1 is the
     * person chooser, and 3 means a report detail screen was closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2://选择了生产记录
                ArrayList<ReportTaskRecord> records =
                        data.getParcelableArrayListExtra("recordData");

                // A null record list clears the selection through the empty branch of
                // applySelectedRecords.
                applySelectedRecords(records);
                break;
            case 1://选择生产人员回调
                if (currentDetail != null) {
                    ArrayList<UserEntity> entities = data
                            .getParcelableArrayListExtra(
                                    "chosenData");
                    // Joins the chosen users' ids and names with commas, into infos[0] and
                    // infos[1].
                    String[] infos = StringUtils
                            .joinTwoColumnsWithSeparators(entities, ",", ",",
                                    UserEntity::getId, UserEntity::getName);
                    currentDetail.setPerson(infos[0], infos[1]);
                }
                break;
            case 3://查看报工详情后刷新
                // Reloads with addLast false, so with no records selected nothing changes.
                loadRecordDetails(false, productionRecordIds);
                break;
            default:
        }
    }

    /**
     * Starts the machine query when a machine id is present and applies the preselected record
     * when one was passed. Both may run, and each updates the views when its response arrives.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (!TextUtils.isEmpty(macId)) {
            loadProductionRecords();
        }
        if (firstTaskRecord != null) {
            List<ReportTaskRecord> entities = new ArrayList<>();
            entities.add(firstTaskRecord);
            applySelectedRecords(entities);
        }
    }

    /**
     * 报工详情项
     */
    public class DetailItem {
        GroupPlaceholder root;
        TextView titleText;
        TextView deleteButton;
        RelativeLayout personLayout;
        TextView personText;
        ExtendEditText boxQtyInput;
        ExtendEditText hegeBoxQtyInput;
        ExtendEditText trailBoxInput;
        ImageView hintIcon;
        ExtendEditText hegeQtyInput;
        ExtendEditText badQtyInput;
        ExtendEditText noteInput;
        LinearLayout badLayout;
        TextView badTotalText;
        LinearLayout addBadLayout;
        AdapterView badList;
        TextView allPersonText;
        ReportBoxModeBadAdapter badAdapter;
        AdapterView customList;
        ReportWorkCustomItemAdapter customAdapter;
        /**
         * 生产人员id,逗号分割
         */
        String personIds;
        /**
         * 生产人员名称
         */
        String personNames;
        /**
         * Set by the fragment so that a reason tap on any bad row reaches onChooseBadReasonClick
         * with this item.
         */
        private DetailItemListener listener;
        /**
         * 自定义数据
         */
        private List<ReportCustomDataEntity> customData;
        /**
         * The bad row whose reason button was tapped last. applyBadReason updates it, and
         * hasDuplicateReason skips it.
         */
        private ReportBadDataEntity selectedBadData;
        /**
         * 不良数量是否非用户填写 true 自动生成 false 用户填写
         */
        boolean autoFilled;

        /**
         * @param root     根View
         * @param quantity 默认单箱数量
         */
        DetailItem(GroupPlaceholder root, Integer quantity) {
            // Finds every view in the root, hides the bad section and shows the given default unit
            // box quantity. It then creates both adapters with no data and binds the item's
            // listeners.
            this.root = root;
            titleText = root.findViewById(R.id.tv_report_detail_label);
            deleteButton = root.findViewById(R.id.tv_delete_report);
            personLayout = root.findViewById(R.id.rl_production_person);
            personText = root.findViewById(R.id.tv_production_person);
            boxQtyInput = root.findViewById(R.id.tv_unit_box_qty);
            hegeBoxQtyInput = root.findViewById(R.id.et_hege_box_qty);
            hintIcon = root.findViewById(R.id.iv_hint_hege_box_qty);
            hegeQtyInput = root.findViewById(R.id.et_hege_qty);
            trailBoxInput = root.findViewById(R.id.et_hege_trail_box);
            badQtyInput = root.findViewById(R.id.et_bad_qty);
            noteInput = root.findViewById(R.id.et_note);
            badLayout = root.findViewById(R.id.ll_bad);
            badTotalText = root.findViewById(R.id.tv_total);
            addBadLayout = root.findViewById(R.id.ll_add);
            badList = root.findViewById(R.id.rv_bad);
            allPersonText = root.findViewById(R.id.tv_all_person);
            customList = root.findViewById(R.id.rv_custom);
            badLayout.setVisibility(View.GONE);
            boxQtyInput.setTextNoListen(quantity == null ? null : String.valueOf(quantity));
            String tipFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(tipFormat, 0));
            badAdapter = new ReportBoxModeBadAdapter(badList, true, 1, null);
            badList.setAdapter(badAdapter);
            customAdapter = new ReportWorkCustomItemAdapter(customList, null);
            customList.setAdapter(customAdapter);
            bindListeners();
        }

        /**
         * 不良数据改变后,检查并填充数量
         *
         * @param data 不良项
         */
        private void onBadDataChanged(ReportBadDataEntity data) {
            // Recomputes from all rows rather than the changed one, then lets fillBadQty decide
            // whether to write the total.
            int totalBadCount = getTotalBadCount();
            fillBadQty(totalBadCount);
        }

        private void fillBadQty(int totalBadCount) {
            // Writes the reason count sum only while the user has not typed a bad quantity and it
            // is not auto-filled. A sum of 0 clears a non-empty field. Example: rows of 2 and 3
            // write "5", with the cursor moved to the end if the field has focus.
            if (!badQtyInput.isUserEnterContent() && !autoFilled) {
                //没有输入内容 且 不良统计为0 文本又没有值
                if (totalBadCount == 0 && badQtyInput.isTextEmpty()) {
                    return;
                } else if (totalBadCount == 0) {
                    badQtyInput.setTextNoListen(null);
                } else {
                    String qtyString = String.valueOf(totalBadCount);
                    badQtyInput.setTextNoListen(qtyString);
                    if (badQtyInput.hasFocus()) {
                        badQtyInput.setSelection(qtyString.length());
                    }
                }
            }
        }

        /**
         * Shows the total person label only when the last line of personText is ellipsized. Before
         * the first layout getLayout is null and the label is cleared.
         */
        private void showPersonCount(int count) {
            Layout layout = personText.getLayout();
            if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                String tip = ResourceUtils.getString(R.string.total_person_format_label);
                allPersonText.setText(String.format(tip, count));
            } else {
                allPersonText.setText(null);
            }
        }

        /**
         * Plus adds 1 to the count. Minus never goes below 1, so a row at 1 stays at 1. The bad
         * quantity is then filled again from the new sum.
         */
        private void changeBadCount(boolean plus, int adapterPosition) {
            ReportBadDataEntity dataItem = badAdapter.getData().get(adapterPosition);
            if (plus) {
                dataItem.setCount(dataItem.getCountNonNull() + 1);
            } else {
                int currCount = dataItem.getCountNonNull() - 1;
                dataItem.setCount(currCount >= 1 ? currCount : 1);
            }
            badAdapter.notifyItemChanged(adapterPosition);

            int totalBadCount = getTotalBadCount();
            fillBadQty(totalBadCount);
        }

        /**
         * 不合格品项 刷新
         *
         * @param add           添加还是删除
         * @param itemPosition  添加 插入位置 ; 删除 删除位置
         */
        private void updateBadItems(boolean add, int itemPosition) {
            // Adding always appends a row with count 1; itemPosition, the old size, is used only
            // for the insert notification. Removing deletes the row at itemPosition. The label
            // then shows the row count, the section is hidden when no rows are left, and the bad
            // quantity is refilled.
            List<ReportBadDataEntity> items = badAdapter.getData();
            if (add) {
                ReportBadDataEntity newItem = new ReportBadDataEntity();
                newItem.setCount(1);
                items.add(newItem);
                badAdapter.notifyItemInserted(itemPosition);
            } else {
                badAdapter.getData().remove(itemPosition);
                badAdapter.notifyItemRemoved(itemPosition);
            }

            int itemsSize = items.size();
            String tipFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(tipFormat, itemsSize));
            if (itemsSize == 0) {
                badLayout.setVisibility(View.GONE);
            } else {
                badLayout.setVisibility(View.VISIBLE);
            }

            int totalBadCount = getTotalBadCount();
            fillBadQty(totalBadCount);
        }

        /**
         * Remembers the tapped row before asking the fragment, so the chosen reason lands on that
         * row.
         */
        private void pickBadReason(int position) {
            selectedBadData = badAdapter.getData().get(position);
            if (listener != null) {
                listener.onBadReasonRequested(this);
            }
        }

        /**
         * 为子项添加按钮后的操作
         */
        private void bindListeners() {
            //点击增加
            addBadLayout.setOnClickListener(this::onAddBadClick);
            //点击查看实收箱数信息
            hintIcon.setOnClickListener(this::onBoxHintClick);

            // Child taps on a bad row go to onBadItemChildClick. Adapter-side data changes go to
            // onBadDataChanged.
            badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
            badAdapter.setListener(this::onBadDataChanged);
            // Clearing the bad quantity, whether by the user or by code, resets autoFilled so that
            // later reason changes can fill it again.
            badQtyInput.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (TextUtils.isEmpty(s.toString())) {
                        autoFilled = false;
                    }
                }
            });
        }

        /**
         * True when any bad row reports isValid. isDetailEmpty uses it.
         */
        private boolean hasValidBadData() {
            List<ReportBadDataEntity> items = badAdapter.getData();
            for (ReportBadDataEntity item : items) {
                //有一项有效则认为不良项有效
                if (item.isValid()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 点击添加不良项
         *
         * @param v view
         */
        private void onAddBadClick(View v) {
            // Passes the current size as the insert position, which matches the appended row.
            int oldLen = badAdapter.getData().size();
            updateBadItems(true, oldLen);
        }

        /**
         * Shows a one-button explanation of the qualified box quantity field.
         */
        private void onBoxHintClick(View v) {
            DialogUtils.showConfirmMsgDialog(getContext(), null,
                    getString(R.string.he_ge_box_qty_hint), getString(R.string.i_got_it),
                    true, true, -1, null, null);
        }

        /**
         * 不良项点击操作
         *
         * @param adapter adapter
         * @param view    view
         * @param position  position
         */
        private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatches by the tapped child id: delete, pick reason, decrease, increase or
            // restore. Restore sets the count back to 1 and clears the reason before refilling the
            // bad quantity.
            int childId = view.getId();
            if (childId == R.id.iv_delete) {
                updateBadItems(false, position);
            } else if (childId == R.id.ll_reason) {
                pickBadReason(position);
            } else if (childId == R.id.iv_sub) {
                changeBadCount(false, position);
            } else if (childId == R.id.iv_add) {
                changeBadCount(true, position);
            } else if (childId == R.id.iv_restore) {
                ReportBadDataEntity badData = badAdapter.getData().get(position);
                badData.setCount(1);
                badData.setBadReason(null);
                badData.setBadReasonId(null);
                badAdapter.notifyItemChanged(position);
                int totalBadCount = getTotalBadCount();
                fillBadQty(totalBadCount);
            }
        }

        /**
         * 重置填写项
         */
        void resetDetail(Integer qty, List<ReportCustomDataEntity> customData) {
            // Sets the session user back as the person and clears every quantity field. The unit
            // box input is refilled with qty, or left empty when qty is null.
            setPerson(UserSession.getUserId(), UserSession.getUserName());
            hegeQtyInput.setTextNoListen("");
            badQtyInput.setTextNoListen("");
            hegeBoxQtyInput.setTextNoListen("");
            trailBoxInput.setTextNoListen("");
            boxQtyInput.setTextNoListen(qty == null ? "" : String.valueOf(qty));
            noteInput.setText("");
            // Removes all bad rows; the section is hidden further down.
            badAdapter.setList(null);
            // An item that already has custom fields keeps them and only loses the entered values.
            // An item without them is initialised from the given options.
            if (this.customData != null) {
                for (ReportCustomDataEntity item : this.customData) {
                    item.setValue(null);//清空自定义填写内容,但不会清自定义项
                }
                customAdapter.notifyItemRangeChanged(0, this.customData.size());
            } else {
                initCustomData(customData);
            }


            String tip = ResourceUtils.getString(R.string.total_count_tiao_format);
            badTotalText.setText(String.format(tip, 0));
            badLayout.setVisibility(View.GONE);
        }

        /**
         * 设置某项点击事件监听器,针对自身
         *
         * @param listener 监听器
         */
        void setListener(DetailItemListener listener) {
            this.listener = listener;
        }

        /**
         * 设置生产人员信息
         *
         * @param ids   生产人员id
         * @param names 生产人员名称
         */
        void setPerson(String ids, String names) {
            // Stores the ids and names, then shows the full names. The total label is considered
            // only when the names are at least 15 characters long and split into more than one
            // comma-separated name.
            personIds = ids;
            personNames = names;
            personText.setText(names);
            if (!TextUtils.isEmpty(names) && names.length() >= 15) {
                String[] split = names.split(",");
                int len = split.length;
                if (len <= 1) {
                    allPersonText.setText(null);
                    return;
                }
                // Checks right away and again after the next layout pass, because the ellipsis is
                // only known once personText is laid out. The listener removes itself, so it runs
                // only once.
                showPersonCount(len);
                personText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                personText.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                showPersonCount(len);
                            }
                        });
            } else {
                allPersonText.setText(null);
            }
        }

        /**
         * 应用用户选择的不良原因
         *
         * @param id   不良原因id
         * @param name 不良原因名称
         */
        void applyBadReason(String id, String name) {
            // Nothing happens when no row was selected. The position is looked up again because
            // the row may have been removed meanwhile, in which case it is -1 and no refresh is
            // sent.
            if (selectedBadData != null) {
                selectedBadData.setBadReasonId(id);
                selectedBadData.setBadReason(name);
                int badPosition = badAdapter.getData().indexOf(selectedBadData);
                if (badPosition > -1) {
                    badAdapter.notifyItemChanged(badPosition);
                }
            }
        }

        /**
         * 重新计算合格品数
         */
        void recalcHegeQty() {
            //未选择生产记录时不处理
            if (productionRecordIds == null) {
                return;
            }

            // When all three box inputs are empty, the qualified quantity is cleared.
            if (isTrailEmpty() && isBoxQtyEmpty() && isHegeBoxEmpty()) {
                hegeQtyInput.setTextNoListen("");
                return;
            }

            int trailQty = getTrailQty();

            // When the unit box or standard box count is missing, the qualified quantity is just
            // the tail quantity, or empty if that is not above 0.
            if (isBoxQtyEmpty() || isHegeBoxEmpty()) {
                hegeQtyInput.setTextNoListen(trailQty > 0 ? String.valueOf(trailQty) : "");
                return;
            }

            int boxQty = getBoxQty();
            int hegeBoxQty = getHegeBoxQty();

            // Example: 12 standard boxes of 50 plus a tail of 8 give 608.
            int qty = hegeBoxQty * boxQty + trailQty;
            String qtyString = String.valueOf(qty);
            hegeQtyInput.setTextNoListen(qtyString);
        }

        /**
         * Copies the options only once per item, and ignores a null or empty list. Type "3"
         * entries get conclusion type "0", which changes to "4" when they have one to three
         * conclusion options with short combined names.
         */
        public void initCustomData(List<ReportCustomDataEntity> value) {
            if (CollectionUtils.isEmpty(value)) {
                return;
            }

            if (customData == null) {
                customData = new ArrayList<>();
                for (ReportCustomDataEntity data : value) {
                    ReportCustomDataEntity reportCustomData = new ReportCustomDataEntity(data.getKey(), data.getName(), data.getValue(),
                            data.getEnabled(), data.getSortCode(), data.getType(), data.getValues());
                    if ("3".equals(data.getType())) {
                        reportCustomData.setConclusionType("0");
                        List<ReportCustomDataEntity.OptListConclusionEntity> conclusionEntities =
                                data.getOptListConclusion();
                        StringBuilder builder = new StringBuilder();
                        if (conclusionEntities != null && conclusionEntities.size() > 0 && conclusionEntities.size() <= 3) {
                            for (ReportCustomDataEntity.OptListConclusionEntity conclusionEntity : conclusionEntities) {
                                builder.append(conclusionEntity.getConclusionName());
                            }
                            if (!TextUtils.isEmpty(builder.toString())) {
                                // Characters above 255 count twice. Example: two three-character
                                // names of such characters count 12, which is within the limit of
                                // 12 and gives type "4".
                                int lineNum = builder.length();
                                for (int i = 0; i < builder.length(); i++) {
                                    if (builder.charAt(i) > 255) {
                                        lineNum++;
                                    }
                                }
                                if (lineNum <= 12) {
                                    reportCustomData.setConclusionType("4");
                                }
                            }
                        }
                    }
                    customData.add(reportCustomData);
                }
                // The adapter shows this item's own copies, so edits do not reach the fragment's
                // option list.
                customAdapter.setList(this.customData);
            }
        }

        /**
         * Used by the popup to highlight the reason already set on the selected row.
         */
        String getSelectedBadReasonId() {
            return selectedBadData == null ? null : selectedBadData.getBadReasonId();
        }

        /**
         * Reads the adapter's data, which is where the user's edits to custom fields are kept.
         */
        public List<ReportCustomDataEntity> getCustomData() {
            return customAdapter.getData();
        }

        /**
         * The box getters parse trimmed text through NumberFormatUtils.parseInt. recalcHegeQty
         * checks emptiness first with the matching is...Empty methods.
         */
        public int getBoxQty() {
            return NumberFormatUtils.parseInt(boxQtyInput.getText().toString().trim());
        }

        public int getHegeBoxQty() {
            return NumberFormatUtils.parseInt(hegeBoxQtyInput.getText().toString().trim());
        }

        public int getTrailQty() {
            return NumberFormatUtils.parseInt(trailBoxInput.getText().toString().trim());
        }

        /**
         * Sum of the qualified and bad text fields; for example, 30 and 5 give 35. It feeds the
         * other-item totals in the auto-fill and the submit total.
         */
        int getTotalQty() {
            int hegeQty = NumberFormatUtils.parseInt(hegeQtyInput.getText().toString().trim());
            int badQty = NumberFormatUtils.parseInt(badQtyInput.getText().toString().trim());
            return hegeQty + badQty;
        }

        /**
         * Sum of the counts of all bad rows, for example rows of 2 and 3 give 5. It is compared
         * with the typed bad quantity on submit.
         */
        int getTotalBadCount() {
            int count = 0;
            List<ReportBadDataEntity> items = badAdapter.getData();
            for (ReportBadDataEntity item : items) {
                count += item.getCountNonNull();
            }
            return count;
        }

        //不良项检测 未通过时返回错误项的序号
        int findInvalidBadIndex() {
            // Example: a first row with a reason and count 2, then a second row without a reason,
            // returns 1.
            List<ReportBadDataEntity> items = badAdapter.getData();
            for (int i = 0; i < items.size(); i++) {
                ReportBadDataEntity item = items.get(i);
                if (TextUtils.isEmpty(item.getBadReasonId())
                        || item.getCountNonNull() == 0) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 检测项是否为空
         *
         * @return 所有填写项为空且没有有效不良项 true 否则 false
         */
        boolean isDetailEmpty() {
            //只检查数量填写项 生产人员不检查
            return TextUtils.isEmpty(hegeQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(hegeBoxQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(badQtyInput.getText().toString().trim())
                    && TextUtils.isEmpty(trailBoxInput.getText().toString().trim())
                    && TextUtils.isEmpty(noteInput.getText().toString().trim())
                    && !hasValidBadData();
        }

        /**
         * 检测当前项包含的不良原因 检查是否有重复的id
         *
         * @return 有重复 true  没有重复 false
         */
        boolean hasDuplicateReason(String id) {
            // Compares the id against the reason of every row except the selected one, so picking
            // the same reason again for that row is not a duplicate.
            List<ReportBadDataEntity> items = badAdapter.getData();
            for (ReportBadDataEntity item : items) {
                if (item == selectedBadData) {//跳过当前这项不检测
                    continue;
                }
                if (id.equals(item.getBadReasonId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The emptiness checks use trimmed text, so input holding only spaces counts as empty.
         */
        public boolean isTrailEmpty() {
            String s = trailBoxInput.getText().toString().trim();
            return StringUtils.isEmpty(s);
        }

        public boolean isHegeBoxEmpty() {
            String s = hegeBoxQtyInput.getText().toString().trim();
            return StringUtils.isEmpty(s);
        }

        public boolean isBoxQtyEmpty() {
            String s = boxQtyInput.getText().toString().trim();
            return StringUtils.isEmpty(s);
        }

    }

    /**
     * Callback from an item to the fragment when one of its bad rows needs a reason chosen.
     */
    interface DetailItemListener {
        void onBadReasonRequested(DetailItem detailItem);
    }

}
