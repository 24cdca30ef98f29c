/*
 * A list screen that loads records through getLaunchedProcess, page by page, filtered by a process
 * type and a date range that are kept in fields. Pull-to-refresh and every filter change call
 * reloadPage, which resets pageIndex and replaces the list. Load-more appends the next page. The
 * type dropdown is filled from a cached request. The date popup is built lazily on first open and
 * copies its choice into timeRangeType, startDateStr and endDateStr. Tapping an item opens a
 * detail screen chosen by its process type, and a return with request code 3 clears that item's
 * change count both locally and on the server. initEvent needs typePop and adapter, which initData
 * creates.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.GF_CallDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.processflow.adapter.ProcessingFlowLaunchedAdapter;
import com.belnoria.xiaozhuge.module.processflow.model.FixDataCreationProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.FixProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowLaunchedEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_LaunchedFragment extends GF_BaseFragment {

    private LinearLayout typeLayout;
    private TextView typeText;
    private ImageView typeIcon;
    private LinearLayout timeLayout;
    private TextView timeText;
    private ImageView timeIcon;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Index of the last page loaded. reloadPage resets it to 1, and loadMore requests the page after
     * it.
     */
    private int pageIndex;

    /**
     * Set to "4" as soon as the custom radio is checked, before any confirm. showTimePopup reads
     * it to restore the radio button when the popup opens again.
     */
    private String timeRangeType = "0"; // 时间范围（0-不限；2-今天；3-最近七天；4-自定义时间段）
    /**
     * These hold day strings from DateTimeUtils.formatDay and are passed unchanged to
     * getLaunchedProcess as the range bounds. Null for both means no date filter.
     */
    private String startDateStr;
    private String endDateStr;

    /**
     * Null means all types. onTypeSelected maps the "-1" dropdown entry to null.
     */
    @Nullable
    private String selectedTypeId;

    private ProcessingFlowLaunchedAdapter adapter;

    private DropdownItemPop<DropdownItem> typePop;
    private PopupWindow timePopup;
    private RadioGroup dateRadioGroup;
    private CalendarPickerView calendarView;
    private LinearLayout customLayout;
    /**
     * The same list instance is given to typePop. loadDropdownProcessTypes clears and refills it,
     * then calls resetPop so the popup shows the new entries.
     */
    private List<DropdownItem> dropdownItems;
    /**
     * Made visible while either the type dropdown or the time popup is open, and hidden again by
     * their dismiss listeners.
     */
    private View maskView;
    private View anchorView;
    /**
     * The last tapped row. onActivityResult uses it to find the row again and clear its change
     * count.
     */
    private ProcessingFlowLaunchedEntity selectedEntity;


    public static GF_LaunchedFragment newInstance() {
        return new GF_LaunchedFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_processing_flow;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeLayout = rootView.findViewById(R.id.rl_type);
        typeText = rootView.findViewById(R.id.tv_type);
        typeIcon = rootView.findViewById(R.id.iv_type);
        timeLayout = rootView.findViewById(R.id.rl_time);
        timeText = rootView.findViewById(R.id.tv_time);
        timeIcon = rootView.findViewById(R.id.iv_time);
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorView = rootView.findViewById(R.id.anchor);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {

        // The "All" entry with id "-1" is placed first. Its id is the marker that onTypeSelected
        // turns into a null type filter.
        dropdownItems = new ArrayList<>();
        String all = getString(R.string.all_type);
        dropdownItems.add(new DropdownItem(all, "-1", true));
        typePop = new DropdownItemPop<>(context, dropdownItems);

        typeText.setText(all);

        // The adapter starts with no data, so the empty-data view shows until the first page
        // arrives.
        adapter = new ProcessingFlowLaunchedAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadDropdownProcessTypes();
        reloadPage();
    }

    @Override
    public void initEvent() {

        // Pull-to-refresh goes through reloadPage, so it reloads page 1 with the current type and
        // date filters.
        refreshLayout.setOnRefreshListener(this::onDialogCancelSelect);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRefresh);

        timeLayout.setOnClickListener(this::onTimeLayoutClick);
        typeLayout.setOnClickListener(this::onTypeLayoutClick);

        // Choosing a type reloads the list at once. Dismissing the dropdown only restores the
        // header style and hides the mask.
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypeDropdownDismiss);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by position in the adapter's current data. processTypeId picks the
        // route: "EquipmentRepair" and "MoldRepair" first fetch process settings before opening a
        // repair screen, "ClDeal" opens call detail, and "moldTest" only shows a dialog. Any other
        // value opens the generic flow detail with isDone set to true. Every route except
        // "moldTest" launches with request code 3, so onActivityResult handles the return from
        // each of them.
        selectedEntity = this.adapter.getData().get(position);
        String processTypeId = selectedEntity.getProcessTypeId();
        String relativeId = selectedEntity.getRelativeId();
        if ("EquipmentRepair".equals(processTypeId)) { // 设备维修
            openFixDetail(selectedEntity.getRelativeId());
        } else if ("ClDeal".equals(processTypeId)) {
            openCallDetail(selectedEntity.getRelativeId());
        } else if ("moldTest".equals(processTypeId)) { // 模具试模
            showMoldTestNotOpen(selectedEntity.getRelativeId());
        } else if ("MoldRepair".equals(processTypeId)) { // 模具维修
            openMoldFixDetail(relativeId);
        } else {
            Intent intent = new Intent(context, GF_ProcessFlowDetailActivity.class);
            intent.putExtra("processId", selectedEntity.getProcessId());
            intent.putExtra("relativeId", selectedEntity.getRelativeId());
            intent.putExtra("flowLogId", selectedEntity.getProcessRecordId());
            intent.putExtra("isDone", true);
            launchActivityForResult(intent, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked, so returning from any code-3 screen clears the count. The
        // local entity is zeroed and a request is sent to the server. indexOf guards the refresh,
        // because a reload in the meantime may have replaced the list and left the entity out of
        // it.
        if (requestCode == 3) {
            if (selectedEntity != null) {
                selectedEntity.setProcessChangeNum(0);
                removeProcessChangeNum(selectedEntity.getProcessRecordId());
                int position = adapter.getData().indexOf(selectedEntity);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    private void onTypeDropdownDismiss() {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        typeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    private void onTypeSelected(DropdownItem data) {
        typeText.setText(data.getName());
        // The "-1" sentinel becomes null, so the request is sent without a type id. Any other id
        // is kept as a string.
        selectedTypeId = "-1".equals(data.getId()) ? null : data.getId();
        reloadPage();
    }

    /**
     * The header is styled as active and the mask is shown here. onTypeDropdownDismiss undoes both
     * however the dropdown closes.
     */
    private void onTypeLayoutClick(View view) {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        typeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        typePop.show(anchorView);
    }

    private void onTimeLayoutClick(View view) {
        showTimePopup();
    }

    private void onLoadMoreRefresh(RefreshLayout refresh) {
        loadMore();
    }

    private void onDialogCancelSelect(RefreshLayout refresh) {
        reloadPage();
    }

    /**
     * The request is sent and not waited on. The anonymous observer overrides nothing, so the
     * result is handled only by ResponseObserver's defaults.
     */
    private void removeProcessChangeNum(String processRecordId) {
        Api.getApi1()
                .removeProcessChangeNum(UserUtils.getKey(), processRecordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                });
    }

    private void loadMore() {
        // The next page is always pageIndex + 1, and pageIndex advances only when a response
        // succeeds, taking the server's currentPageIndex. For example, after a reload pageIndex is
        // 1, so this requests "2"; if the server reports page 2, pageIndex becomes 2. A failed
        // call leaves pageIndex as it was, so the next pull requests the same page again.
        int nextPage = pageIndex + 1;
        Api.getApi1()
                .getLaunchedProcess(UserUtils.getKey(), selectedTypeId,
                        startDateStr, endDateStr, String.valueOf(nextPage))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProcessingFlowLaunchedEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ProcessingFlowLaunchedEntity> list,
                                                int pageSize, int currentPageIndex, int totalPage) {
                        // A code below 1 counts as failure. Nothing is appended and the page
                        // counter is left unchanged.
                        if (code < 1) {
                            return;
                        }
                        pageIndex = currentPageIndex;
                        if (list != null) {
                            adapter.addData(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 重新加载
     */
    private void reloadPage() {
        // Passing false makes refreshLayout the loading view for this reload.
        loadLaunchedProcess(false);
    }

    /**
     * 加载已发起流程
     *
     * @param hasDialog 是否已经有dialog
     */
    private void loadLaunchedProcess(boolean hasDialog) {
        // pageIndex is reset before the request rather than on success. Even if this load fails, a
        // later loadMore therefore asks for page 2.
        pageIndex = 1;
        // When hasDialog is true, no loading view is attached. onDateRadioChanged uses this
        // because it reloads while the date popup is still open.
        Api.getApi1()
                .getLaunchedProcess(UserUtils.getKey(), selectedTypeId,
                        startDateStr, endDateStr, String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProcessingFlowLaunchedEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ProcessingFlowLaunchedEntity> launchedEntities, int pageSize) {
                        if (code < 1) {
                            return;
                        }

                        if (launchedEntities != null) {
                            // setList replaces the whole list. A null list with a success code
                            // leaves the previous rows on screen.
                            adapter.setList(launchedEntities);
                        }
                    }
                }.setLoadingView(hasDialog ? null : refreshLayout));
    }

    /**
     * 加载流程类型
     */
    private void loadDropdownProcessTypes() {
        // The type list goes through Requester with a fixed cache key and an expiry, so repeated
        // lazy loads can reuse a stored result.
        Requester.request(Api.getApi1().getDropdownProcessType(UserUtils.getKey()))
                .generateCacheKey("getDropdownProcessType")
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> processTypes) {
                        // The base dispose runs before the success check.
                        super.dispose(code, processTypes);

                        if (code < 1) {
                            return;
                        }

                        // The list is rebuilt with "All" first, so the "-1" entry is always at
                        // index 0. Server entries are appended as they come, duplicates included.
                        dropdownItems.clear();
                        dropdownItems.add(new DropdownItem(getString(R.string.all_type), "-1", true));
                        if (processTypes != null) {
                            dropdownItems.addAll(processTypes);
                        }
                        typePop.resetPop(dropdownItems);
                    }
                });
    }

    private void showTimePopup() {

        // The radio group and calendar exist only after createTimePopup, so that call must come
        // before either is touched below.
        if (timePopup == null) {
            createTimePopup();
        }

        // This puts the radio group back in line with timeRangeType. Calling check fires
        // onDateRadioChanged. When it checks rb_custom, that listener overwrites startDateStr and
        // endDateStr with the last-30-day range and reloads the list. Calls are skipped when the
        // right button is already checked.
        int checkedId = dateRadioGroup.getCheckedRadioButtonId();
        if ("4".equals(timeRangeType)) {
            if (checkedId != R.id.rb_custom) {
                dateRadioGroup.check(R.id.rb_custom);
            }
        } else if ("0".equals(timeRangeType)) {
            if (checkedId != R.id.rb_do_not_choose) {
                dateRadioGroup.check(R.id.rb_do_not_choose);
            }
        } else if ("2".equals(timeRangeType)) {
            if (checkedId != R.id.rb_one_day) {
                dateRadioGroup.check(R.id.rb_one_day);
            }
        } else if ("3".equals(timeRangeType)) {
            if (checkedId != R.id.rb_seven_day) {
                dateRadioGroup.check(R.id.rb_seven_day);
            }
        } else {
            // An unknown timeRangeType clears the group, which fires onDateRadioChanged with -1
            // and hides the custom layout.
            if (checkedId != -1) {
                dateRadioGroup.clearCheck();
            }
        }

        // 默认选中日期
        if ("4".equals(timeRangeType)
                && !TextUtils.isEmpty(startDateStr)
                && !TextUtils.isEmpty(endDateStr)) {
            // A stored custom range is selected in the calendar and scrolled to its end date.
            // Otherwise today alone is selected.
            Date start = DateTimeUtils.parseDay(startDateStr);
            Date end = DateTimeUtils.parseDay(endDateStr);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        } else {
            Date toDay = new Date();
            calendarView.selectDate(toDay);
            calendarView.scrollToDate(toDay);
        }

        // These styling changes and the mask are reverted by onTimePopupDismiss.
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        // 显示蒙层
        maskView.setVisibility(View.VISIBLE);
        timePopup.showAsDropDown(anchorView);
    }

    private void createTimePopup() {
        // The layout is inflated without a parent because the PopupWindow takes it as its content
        // view.
        View popupContentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_menu_choose_date_proceeing_flow, null);
        ScreenUtils2.adaptView(popupContentView);

        // 整体根布局,作点击空白位置取消操作
        View popupRootView = popupContentView.findViewById(R.id.root);
        // 自定义日期选择layout
        customLayout = popupContentView.findViewById(R.id.ll_custom);

        // 日期radio按钮
        dateRadioGroup = popupContentView.findViewById(R.id.rg_type);
        dateRadioGroup.setOnCheckedChangeListener(this::onDateRadioChanged);

        calendarView = popupContentView.findViewById(R.id.calendar_view);
        // The selectable range runs from one year back to tomorrow. CalendarPickerView's max date
        // is exclusive, so adding one day keeps today selectable.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, 1);

        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        calendarView.init(startDate.getTime(), endDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Tapping the root area outside the controls only dismisses the popup and applies nothing.
        // Confirm applies the choice.
        popupRootView.setOnClickListener(this::onPopupCancelClick);
        popupContentView.findViewById(R.id.btn_ok).setOnClickListener(this::onPopupConfirmClick);

        timePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setContentView(popupContentView);
        // Focusable, together with a non-null background drawable, lets the popup close on the
        // back key and on outside touches.
        timePopup.setFocusable(true);

        // Every way of closing the popup, including confirm and cancel, ends in
        // onTimePopupDismiss.
        timePopup.setOnDismissListener(this::onTimePopupDismiss);
        timePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Request code 3 makes onActivityResult clear the row's change count when this screen returns.
     */
    private void openCallDetail(String relativeId) {
        Intent intent = new Intent(context, GF_CallDetailActivity.class);
        intent.putExtra("callId", relativeId);
        launchActivityForResult(intent, 3);
    }

    private void openFixDetail(String relativeId) {
        // Two requests run in parallel. One gets the repair process setting and the other gets the
        // record's creation-time process. zip waits for both and merges them with
        // buildFixProcessResult, and an error from either request fails the combined stream.
        Observable<Response<FixProcessTypeResult>> fixStepApi = Api.getApi1().getFixProcess(
                UserUtils.getKey(), null, "0", null);
        Observable<Response<FixDataCreationProcessResult>> processTypeApi = Api.getApi1()
                .getFixDataCreationProcess(UserUtils.getKey(), relativeId);

        Observable.zip(fixStepApi, processTypeApi, (fixProcessTypeModelResponse, fixDataCreationProcessModelResponse) ->
                buildFixProcessResult(fixProcessTypeModelResponse, fixDataCreationProcessModelResponse))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable FixProcessResult fixProcessResult) {
                        if (code >= 1) {
                            if (fixProcessResult != null) {
                                String creationProcessType = fixProcessResult.getCreationProcess();

                                Intent intent;
                                // 当前流程简洁模式打开
                                if ("0".equals(creationProcessType)) {
                                    intent = new Intent(GF_LaunchedFragment.this.context, GF_SimpleMacFixDetailActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", fixProcessResult.getCurrentProcess());
                                } else { // 普通模式打开
                                    intent = new Intent(GF_LaunchedFragment.this.context, GF_MacFixDetailActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", fixProcessResult.getCurrentProcess());
                                    intent.putExtra("processAtCreationTime", creationProcessType);
                                }
                                GF_LaunchedFragment.this.launchActivityForResult(intent, 3);
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void openMoldFixDetail(String relativeId) {
        // This mirrors openFixDetail, but with the mold endpoints, their own argument order and
        // the mold detail screens.
        Observable<Response<MoldFixProcessTypeResult>> fixStepApi = Api.getApi1()
                .getMoldFixProcess(null, UserUtils.getKey(), null, "0");
        Observable<Response<FixDataCreationProcessResult>> processTypeApi = Api.getApi1()
                .getMoldFixDataCreationProcess(UserUtils.getKey(), relativeId);

        Observable.zip(fixStepApi, processTypeApi, (fixProcessTypeModelResponse, fixDataCreationProcessModelResponse) ->
                buildMoldFixProcessResult(fixProcessTypeModelResponse, fixDataCreationProcessModelResponse))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable FixProcessResult fixProcessResult) {
                        if (code >= 1) {
                            if (fixProcessResult != null) {
                                String creationProcessType = fixProcessResult.getCreationProcess();

                                Intent intent;
                                // 当前流程简洁模式打开
                                if ("0".equals(creationProcessType)) {
                                    intent = new Intent(GF_LaunchedFragment.this.context, GF_SimpleMoldFixDetailActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", fixProcessResult.getCurrentProcess());
                                } else { // 普通模式打开
                                    intent = new Intent(GF_LaunchedFragment.this.context, GF_MoldFixDetailActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", fixProcessResult.getCurrentProcess());
                                    intent.putExtra("processAtCreationTime", creationProcessType);
                                }
                                GF_LaunchedFragment.this.launchActivityForResult(intent, 3);
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The two responses are merged into one result. Code "1" with both values is set only when
     * both the creation and current process strings are non-empty; otherwise code "0" is set with
     * no data. For example, if creation is "0" and current is "2", the result is code "1", which
     * opens the simple screen. A null response or null data counts as empty.
     */
    private static Response<FixProcessResult> buildFixProcessResult(Response<FixProcessTypeResult> fixProcessTypeModelResponse, Response<FixDataCreationProcessResult> fixDataCreationProcessModelResponse) throws Throwable {
        Response result = new Response();

        String creationProcessType = null;
        if (fixDataCreationProcessModelResponse != null
                && fixDataCreationProcessModelResponse.getData() != null) {
            creationProcessType = fixDataCreationProcessModelResponse.getData().getCreationProcess();
        }

        String currentProcessType = null;
        if (fixProcessTypeModelResponse != null
                && fixProcessTypeModelResponse.getData() != null) {
            currentProcessType = fixProcessTypeModelResponse.getData().getProcessType();
        }

        if (TextUtils.isEmpty(creationProcessType)
                || TextUtils.isEmpty(currentProcessType)) {
            result.setCode("0");
        } else {
            result.setCode("1");
            FixProcessResult fixProcessResult = new FixProcessResult();
            fixProcessResult.setCreationProcess(creationProcessType);
            fixProcessResult.setCurrentProcess(currentProcessType);
            result.setData(fixProcessResult);
        }

        return result;
    }

    /**
     * The logic matches buildFixProcessResult; only the type of the first response differs.
     */
    private static Response<FixProcessResult> buildMoldFixProcessResult(Response<MoldFixProcessTypeResult> fixProcessTypeModelResponse, Response<FixDataCreationProcessResult> fixDataCreationProcessModelResponse) throws Throwable {
        Response result = new Response();

        String creationProcessType = null;
        if (fixDataCreationProcessModelResponse != null
                && fixDataCreationProcessModelResponse.getData() != null) {
            creationProcessType = fixDataCreationProcessModelResponse.getData().getCreationProcess();
        }

        String currentProcessType = null;
        if (fixProcessTypeModelResponse != null
                && fixProcessTypeModelResponse.getData() != null) {
            currentProcessType = fixProcessTypeModelResponse.getData().getProcessType();
        }

        if (TextUtils.isEmpty(creationProcessType)
                || TextUtils.isEmpty(currentProcessType)) {
            result.setCode("0");
        } else {
            result.setCode("1");
            FixProcessResult fixProcessResult = new FixProcessResult();
            fixProcessResult.setCreationProcess(creationProcessType);
            fixProcessResult.setCurrentProcess(currentProcessType);
            result.setData(fixProcessResult);
        }

        return result;
    }

    private void showMoldTestNotOpen(String relativeId) {
        // This opens no activity and uses no request code, so onActivityResult is not triggered
        // for these rows.
        NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
    }

    private void onTimePopupDismiss() {
        maskView.setVisibility(View.GONE);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        timeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onPopupConfirmClick(View view) {
        // dismiss() fires onTimePopupDismiss before the selection is read. The radio group and
        // calendar stay alive, so reading them afterwards still works.
        if (timePopup != null) {
            timePopup.dismiss();
        }
        int checkedId = dateRadioGroup.getCheckedRadioButtonId();
        // In custom mode the first and last selected dates become the range, and a single selected
        // date is used as both start and end. If nothing is selected, the 30-day defaults set by
        // onDateRadioChanged stay in place. The header text was already set when the radio
        // changed.
        if (checkedId == R.id.rb_custom) {
            List<Date> selectDateList = calendarView.getSelectedDates();
            if (selectDateList != null && selectDateList.size() > 0) {
                startDateStr = DateTimeUtils.formatDay(selectDateList.get(0));
                if (selectDateList.size() > 1) {
                    endDateStr = DateTimeUtils.formatDay(selectDateList.get(selectDateList.size() - 1));
                } else {
                    endDateStr = startDateStr;
                }
            }
        } else if (checkedId == R.id.rb_do_not_choose) {
            timeText.setText(getString(R.string.time_text));
            timeRangeType = "0";
            startDateStr = endDateStr = null;
        } else if (checkedId == R.id.rb_one_day) {
            timeText.setText(getString(R.string.one_day));
            startDateStr = endDateStr = DateTimeUtils.formatDay(new Date());
            timeRangeType = "2";
        } else if (checkedId == R.id.rb_seven_day) {
            timeText.setText(getString(R.string.seven_day));
            timeRangeType = "3";
            // The range covers seven days including today. If today is day 10 of the month, the
            // range runs from day 4 to day 10.
            Calendar calendar = Calendar.getInstance();
            endDateStr = DateTimeUtils.formatDay(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            startDateStr = DateTimeUtils.formatDay(calendar.getTime());
        }

        // 重新获取数据
        reloadPage();
    }

    /**
     * Cancel only closes the popup. A custom choice was already applied when its radio was
     * checked, but the other radios take effect only on confirm.
     */
    private void onPopupCancelClick(View view) {
        if (timePopup != null) {
            timePopup.dismiss();
        }
    }

    /**
     * Checking custom applies right away. It sets timeRangeType to "4", sets a default range from
     * 30 days ago to now, reloads the list without the refresh loading view, and selects those
     * dates in the calendar. Other radios, and -1 from clearCheck, only hide the calendar.
     */
    private void onDateRadioChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            timeRangeType = "4";
            timeText.setText(getString(R.string.custom_text));

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date start = calendar.getTime();
            Date error = new Date();

            startDateStr = DateTimeUtils.formatDay(start);
            endDateStr = DateTimeUtils.formatDay(error);
            // 重新获取数据
            loadLaunchedProcess(true);

            calendarView.selectDate(start);
            calendarView.selectDate(error);
            // 设置当前月显示
            calendarView.scrollToDate(new Date());
        } else {
            customLayout.setVisibility(View.GONE);
        }
    }

}
