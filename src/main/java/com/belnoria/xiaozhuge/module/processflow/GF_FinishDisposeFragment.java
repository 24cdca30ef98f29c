/*
 * Shows a paged list of finished process-flow records that the user can filter by process type, by
 * user scope and by date range. Each filter popup writes its own field and then calls reloadList,
 * which resets to page 1 and replaces the adapter data, while load-more requests the next page and
 * appends to it. Tapping a row routes on its process type id: some types first zip two API calls
 * to pick a simple or full detail screen, one type shows a not-open dialog, and the rest open a
 * generic detail screen. All three popups share one anchor view and one mask view, which is shown
 * while a popup is open and hidden on dismiss. initEvent registers listeners on the popups and
 * adapter built in initData, so initData must run first, and lazyLoad then fetches the type
 * options and the first page.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.module.processflow.adapter.ProcessingFlowDoneAdapter;
import com.belnoria.xiaozhuge.module.processflow.model.FixDataCreationProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.FixProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDoneResult;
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

/**
 * @描述: （已处理）
 */
public class GF_FinishDisposeFragment extends GF_BaseFragment {

    private LinearLayout processTypeLayout;

    private TextView processTypeText;

    private ImageView processTypeArrow;

    private LinearLayout timeLayout;

    private TextView timeText;

    private ImageView timeArrow;

    private GSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Dim overlay shared by the type, user and date popups; each popup's open handler shows it and
     * its dismiss handler hides it.
     */
    private View maskView;

    /**
     * 锚点
     */
    private View anchorView;

    /**
     * 处理类型筛选条件对应的view
     */
    private DropdownItemPop<DropdownItem> processTypePop;

    /**
     * 所有选项
     */
    private List<DropdownItem> processTypeItems;

    /**
     * Process type id sent to the list API; null means no type filter, because the "all" option's
     * id "-1" is mapped to null on selection.
     */
    private String processTypeFilter;

    /**
     * 开始时间
     */
    private String startDate;

    /**
     * 结束时间
     */
    private String endDate;

    /**
     * 时间范围类型
     */
    private String timeRangeType = "0";

    /**
     * 当前页
     */
    private int page;

    /**
     * Holds the current list; reloadList replaces its data and loadMore appends to it.
     */
    private ProcessingFlowDoneAdapter adapter;

    /**
     * User-scope dropdown with two options: "0" (mine, marked selected at start) and "1" (all).
     */
    private DropdownItemPop<DropdownItem> userPop;

    /**
     * Starts as null, even though the "mine" entry is shown selected, and takes the picked item's
     * id only after a selection, so the first load sends null here.
     */
    private String userFilter;

    private LinearLayout userLayout;

    private TextView userText;

    private ImageView userArrow;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static GF_FinishDisposeFragment newInstance() {
        return new GF_FinishDisposeFragment();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The anchor view is where every popup is attached, and the mask view is toggled by all
        // three of them.
        processTypeLayout = rootView.findViewById(R.id.rl_type);
        processTypeText = rootView.findViewById(R.id.tv_type);
        processTypeArrow = rootView.findViewById(R.id.iv_type);
        timeLayout = rootView.findViewById(R.id.rl_time);
        timeText = rootView.findViewById(R.id.tv_time);
        timeArrow = rootView.findViewById(R.id.iv_time);
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorView = rootView.findViewById(R.id.anchor);
        userLayout = rootView.findViewById(R.id.rl_user);
        userText = rootView.findViewById(R.id.tv_user);
        userArrow = rootView.findViewById(R.id.iv_user);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void lazyLoad() {
        // Fetches the type dropdown options and the first page of the list together on the first
        // lazy load.
        super.lazyLoad();
        loadProcessTypes();
        reloadList();
    }

    @Override
    public void initData() {
        // The list starts with only a selected "all" entry whose id is "-1"; loadProcessTypes
        // later rebuilds it with that entry still first.
        processTypeItems = new ArrayList<>();
        String allTypeText = getString(R.string.all_type);
        processTypeItems.add(new DropdownItem(allTypeText, "-1", true));
        processTypePop = new DropdownItemPop<>(context, processTypeItems);
        processTypeText.setText(allTypeText);

        List<DropdownItem> userItems = new ArrayList<>();
        String userTypeText = getString(R.string.mine_text);
        // The first option's label is the same string used for the header text, so header and
        // selection match at start.
        userItems.add(new DropdownItem(getString(R.string.mine_text), "0", true));
        userItems.add(new DropdownItem(getString(R.string.all_text), "1", false));
        userPop = new DropdownItemPop<>(context, userItems);
        userText.setText(userTypeText);

        // Starts with no data; the empty view is inflated against the RecyclerView so its layout
        // params fit that parent.
        adapter = new ProcessingFlowDoneAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Pull-to-refresh reloads page 1, and pull-up loads the next page.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        timeLayout.setOnClickListener(this::onTimeClicked);
        processTypeLayout.setOnClickListener(this::onProcessTypeClicked);
        processTypePop.setOnItemSelectedListener(this::onProcessTypeSelected);
        processTypePop.setOnDismissListener(this::onProcessTypeDismissed);
        userLayout.setOnClickListener(this::onUserClicked);
        userPop.setOnItemSelectedListener(this::onUserSelected);
        userPop.setOnDismissListener(this::onUserDismissed);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_done_processing_flow;
    }

    /**
     * Refresh always restarts from page 1, and the refresh layout serves as the loading indicator.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        reloadList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Created on the first time-filter click by createDatePopup and reused after that, so its
     * radio group and calendar keep their state between openings.
     */
    private PopupWindow datePopup;

    private CalendarPickerView calendarView;

    private RadioGroup dateTypeGroup;

    private LinearLayout customDateLayout;

    private void onTimeClicked(View view) {
        showDatePopup();
    }

    private void onProcessTypeClicked(View view) {
        // Highlights the header and shows the mask while the popup is open; onProcessTypeDismissed
        // undoes this.
        processTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        processTypeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        processTypePop.show(anchorView);
    }

    private void onProcessTypeSelected(DropdownItem selectedItem) {
        processTypeText.setText(selectedItem.getName());
        // Example: picking the "all" item (id "-1") sets the filter to null, while any other item
        // sends its own id.
        this.processTypeFilter = "-1".equals(selectedItem.getId()) ? null : selectedItem.getId();
        reloadList();
    }

    private void onProcessTypeDismissed() {
        processTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        processTypeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    private void onUserClicked(View v) {
        userText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        userArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        userPop.show(anchorView);
    }

    private void onUserSelected(DropdownItem selectedItem) {
        userText.setText(selectedItem.getName());
        // Unlike the type filter, the raw id ("0" or "1") is stored with no mapping.
        this.userFilter = selectedItem.getId();
        reloadList();
    }

    /**
     * Restores the header style and hides the mask, whether or not an item was picked.
     */
    private void onUserDismissed() {
        userText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        userArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the row's process type id, and each special type gets its relative id; the
     * position indexes into the fragment's own adapter field rather than the callback parameter.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProcessingFlowDoneResult item = this.adapter.getData().get(position);
        if ("EquipmentRepair".equals(item.getProcessTypeId())) {
            openMacFixDetail(item.getRelativeId());
        } else if ("ClDeal".equals(item.getProcessTypeId())) {
            openCallDetail(item.getRelativeId());
        } else if ("moldTest".equals(item.getProcessTypeId())) {
            showMoldTestTip(item.getRelativeId());
        } else if ("MoldRepair".equals(item.getProcessTypeId())) {
            openMoldFixDetail(item.getRelativeId());
        } else {
            // Fallback for all other types: the generic detail screen with all three ids and
            // isDone set to true, so it opens in its finished mode.
            Intent intent = new Intent(context, GF_ProcessFlowDetailActivity.class);
            intent.putExtra("processId", item.getProcessId());
            intent.putExtra("relativeId", item.getRelativeId());
            intent.putExtra("flowLogId", item.getFlowLogId());
            intent.putExtra("isDone", true);
            openActivity(intent);
        }
    }

    /**
     * 打开机修详情
     *
     * @param recordId 记录id
     */
    private void openMacFixDetail(String recordId) {
        // zip waits for both the current-process request and the creation-process request, then
        // merges them through combineFixProcess into one response, so the observer runs once with
        // both values or gets the merged failure code.
        Observable.zip(Api.getApi1().getFixProcess(UserUtils.getKey(), null, "0", null)
                , Api.getApi1().getFixDataCreationProcess(UserUtils.getKey(), recordId),
                (r1, r2) -> combineFixProcess(r1, r2))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable FixProcessResult item) {
                        // Code "0" from combineFixProcess (either value missing) fails this check,
                        // so nothing opens.
                        if (code >= 1 && item != null) {
                            String creationProcess = item.getCreationProcess();
                            Intent intent;
                            // A creation process of "0" picks the simple detail screen; any other
                            // value picks the full screen, which also gets the creation-time
                            // process.
                            if ("0".equals(creationProcess)) {
                                intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
                                intent.putExtra("recordId", recordId);
                                intent.putExtra("currentFixProgressType", item.getCurrentProcess());
                            } else {
                                intent = new Intent(context, GF_MacFixDetailActivity.class);
                                intent.putExtra("recordId", recordId);
                                intent.putExtra("currentFixProgressType", item.getCurrentProcess());
                                intent.putExtra("processAtCreationTime", creationProcess);
                            }

                            openActivity(intent);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Builds a synthetic response: the code is "1" with both values only when both responses carry
     * non-empty strings. Example: creation "0" and current "2" give code "1" with those values,
     * while a null response or empty data on either side gives code "0" with no data. It declares
     * Throwable to match the zip combiner's signature.
     */
    private static Response<FixProcessResult> combineFixProcess(Response<FixProcessTypeResult> processTypeResponse,
                                                                Response<FixDataCreationProcessResult> creationResponse) throws Throwable {
        Response<FixProcessResult> result = new Response<>();
        String creation = null;
        String current = null;
        if (creationResponse != null && creationResponse.getData() != null) {
            creation = creationResponse.getData().getCreationProcess();
        }

        if (processTypeResponse != null && processTypeResponse.getData() != null) {
            current = processTypeResponse.getData().getProcessType();
        }
        if (!TextUtils.isEmpty(creation) && !TextUtils.isEmpty(current)) {
            result.setCode("1");
            FixProcessResult data = new FixProcessResult();
            data.setCreationProcess(creation);
            data.setCurrentProcess(current);
            result.setData(data);
            return result;
        } else {
            result.setCode("0");
            return result;
        }

    }

    /**
     * Same merge as combineFixProcess, but reads the current process from the mold result type.
     */
    private static Response<FixProcessResult> combineMoldFixProcess(Response<MoldFixProcessTypeResult> processTypeResponse,
                                                                    Response<FixDataCreationProcessResult> creationResponse) throws Throwable {
        Response<FixProcessResult> result = new Response<>();
        String creation = null;
        String current = null;
        if (creationResponse != null && creationResponse.getData() != null) {
            creation = creationResponse.getData().getCreationProcess();
        }

        if (processTypeResponse != null && processTypeResponse.getData() != null) {
            current = processTypeResponse.getData().getProcessType();
        }
        if (!TextUtils.isEmpty(creation) && !TextUtils.isEmpty(current)) {
            result.setCode("1");
            FixProcessResult data = new FixProcessResult();
            data.setCreationProcess(creation);
            data.setCurrentProcess(current);
            result.setData(data);
            return result;
        } else {
            result.setCode("0");
            return result;
        }

    }

    /**
     * 打开模修详情
     *
     * @param recordId 记录id
     */
    private void openMoldFixDetail(String recordId) {
        // Mold counterpart of openMacFixDetail; note the user key is the second argument of this
        // type request, not the first.
        Observable.zip(Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "0")
                , Api.getApi1().getMoldFixDataCreationProcess(UserUtils.getKey(), recordId),
                (r1, r2) -> combineMoldFixProcess(r1, r2))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable FixProcessResult item) {
                        // As in the machine flow, a merged code "0" leaves the user on this
                        // screen.
                        if (code >= 1 && item != null) {
                            String creationProcess = item.getCreationProcess();
                            Intent intent;
                            if ("0".equals(creationProcess)) {
                                intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
                                intent.putExtra("recordId", recordId);
                                intent.putExtra("currentFixProgressType", item.getCurrentProcess());
                            } else {
                                intent = new Intent(context, GF_MoldFixDetailActivity.class);
                                intent.putExtra("recordId", recordId);
                                intent.putExtra("currentFixProgressType", item.getCurrentProcess());
                                intent.putExtra("processAtCreationTime", creationProcess);
                            }

                            openActivity(intent);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Call records need only the call id, so no extra request is made.
     */
    private void openCallDetail(String callId) {
        Intent intent = new Intent(context, GF_CallDetailActivity.class);
        intent.putExtra("callId", callId);
        openActivity(intent);
    }

    /**
     * The guid is not used; every tap on this type just shows the not-open dialog.
     */
    private void showMoldTestTip(String guid) {
        NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
    }

    /**
     * Requests page + 1 with the same filters as the last reload, but page itself moves only on
     * success, so a failed request is retried from the same page next time.
     */
    private void loadMore() {
        int nextPage = page + 1;

        Api.getApi1().getProcessedProcess(UserUtils.getKey(), processTypeFilter, userFilter, startDate, endDate
                , String.valueOf(nextPage))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProcessingFlowDoneResult>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ProcessingFlowDoneResult> list,
                                                int total, int pageNum, int pageSize) {
                        if (code < 1) {
                            return;
                        }
                        // Takes the page number the server reports; example: page 2 requests "3",
                        // and on success page becomes the returned pageNum, normally 3.
                        page = pageNum;
                        if (list != null) {
                            adapter.addData(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void reloadList() {
        loadList(false);
    }

    /**
     * Page resets to 1 before the request, even if the request later fails. When silent, a null
     * loading view means no refresh animation is shown.
     */
    private void loadList(boolean silent) {
        page = 1;

        Api.getApi1().getProcessedProcess(UserUtils.getKey(), processTypeFilter, userFilter, startDate, endDate, String.valueOf(page))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProcessingFlowDoneResult>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<ProcessingFlowDoneResult> list, int total) {
                        if (code < 1) {
                            return;
                        }
                        if (list != null) {
                            // setList replaces the whole list; a success with a null list keeps
                            // the old rows.
                            adapter.setList(list);
                        }
                    }
                }.setLoadingView(silent ? null : refreshLayout));
    }

    private void loadProcessTypes() {
        // The dropdown request is cached under a fixed key for 5 * 60 * 1000 = 300000 ms, using
        // request strategy 3.
        Requester.request(Api.getApi1().getDropdownProcessType(UserUtils.getKey()))
                .generateCacheKey("getDropdownProcessType")
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> item) {
                        // The base handling runs first; only a success code then rebuilds the
                        // options.
                        super.dispose(code, item);
                        if (code < 1) {
                            return;
                        }
                        // Rebuilds the options with a fresh selected "all" entry first and the
                        // server items after it, then hands the new list to the popup.
                        // processTypeFilter and the header text are left as they were.
                        processTypeItems.clear();
                        processTypeItems.add(new DropdownItem(getString(R.string.all_type), "-1", true));
                        if (item != null) {
                            processTypeItems.addAll(item);
                        }

                        processTypePop.resetPop(processTypeItems);
                    }
                });
    }

    /**
     * 展示选择日期的popup
     */
    private void showDatePopup() {
        // The popup and its views are created once, on first use.
        if (datePopup == null) {
            createDatePopup();
        }

        // Syncs the radio group with timeRangeType: "4" custom, "0" none, "2" one day, "3" seven
        // days, and any other value clears the check. Each check is guarded because check() fires
        // onDateTypeChanged, and re-checking custom would overwrite a saved custom range with the
        // 30-day preset and reload.
        int checkedId = dateTypeGroup.getCheckedRadioButtonId();
        if ("4".equals(timeRangeType)) {
            if (checkedId != R.id.rb_custom) {
                dateTypeGroup.check(R.id.rb_custom);
            }
        } else if ("0".equals(timeRangeType)) {
            if (checkedId != R.id.rb_do_not_choose) {
                dateTypeGroup.check(R.id.rb_do_not_choose);
            }
        } else if ("2".equals(timeRangeType)) {
            if (checkedId != R.id.rb_one_day) {
                dateTypeGroup.check(R.id.rb_one_day);
            }
        } else if ("3".equals(timeRangeType)) {
            if (checkedId != R.id.rb_seven_day) {
                dateTypeGroup.check(R.id.rb_seven_day);
            }
        } else {
            if (checkedId != -1) {
                dateTypeGroup.clearCheck();
            }
        }

        // A saved custom range is shown again in the calendar; in every other case only today is
        // selected.
        if ("4".equals(timeRangeType)
                && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);

            // In range mode the two calls mark the range's start and end, and the view scrolls to
            // the end month.
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }

        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        // Shown below the shared anchor; resetTimeArrow undoes the highlight and mask on dismiss.
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Inflates the date popup and adapts it to the screen. It wires the radio group, the range
     * calendar, a tap on the root view to cancel, and the OK button to confirm.
     */
    private void createDatePopup() {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date_proceeing_flow, null);

        ScreenUtils2.adaptView(popView);
        View root = popView.findViewById(R.id.root);

        customDateLayout = popView.findViewById(R.id.ll_custom);

        dateTypeGroup = popView.findViewById(R.id.rg_type);
        dateTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onDateTypeChanged(group, checkedId));
        calendarView = popView.findViewById(R.id.calendar_view);
        // The picker's maximum date is
        // exclusive, so tomorrow leaves today as the last selectable day. The earliest date is one
        // year back.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        // The picker covers one year back through today, and range mode lets the user choose a
        // start and an end day.
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        // A tap on the root layout dismisses the popup without applying anything.
        root.setOnClickListener(v -> onDatePopupCancel(v));

        popView.findViewById(R.id.btn_ok).setOnClickListener(v -> onDateConfirm(v));

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable, so the popup takes focus and can be dismissed by
        // outside touches and the back key; any dismissal runs resetTimeArrow.
        datePopup.setContentView(popView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> resetTimeArrow());
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Only the custom choice takes effect at once: it shows the calendar area, sets type "4" and
     * the label, presets the range, and reloads. Other choices only hide the calendar and wait for
     * OK.
     */
    private void onDateTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_custom) {
            customDateLayout.setVisibility(View.VISIBLE);

            timeRangeType = "4";
            timeText.setText(getString(R.string.custom_text));

            // Preset range: 30 days before today through today, which is 31 calendar days
            // inclusive.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -30);

            Date start = c.getTime();
            Date end = new Date();

            startDate = DateTimeUtils.formatDay(start);
            endDate = DateTimeUtils.formatDay(end);

            // Silent reload, so the list refreshes behind the popup with no loading animation.
            loadList(true);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(new Date());
        } else {
            customDateLayout.setVisibility(View.GONE);
        }
    }

    private void onDatePopupCancel(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Dismisses first, then applies whichever radio button is checked and always reloads. The
     * custom branch leaves timeRangeType and the label alone because onDateTypeChanged already set
     * them.
     */
    private void onDateConfirm(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        int checkedId = dateTypeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_custom) {
            // Uses the first and last selected dates as the range; a single selected day gives
            // equal start and end, and an empty selection keeps the previous dates.
            List<Date> selectedDates = calendarView.getSelectedDates();
            if (selectedDates != null && selectedDates.size() > 0) {
                startDate = DateTimeUtils.formatDay(selectedDates.get(0));
                if (selectedDates.size() > 1) {
                    endDate = DateTimeUtils.formatDay(selectedDates.get(selectedDates.size() - 1));
                } else {
                    endDate = startDate;
                }
            }

        } else if (checkedId == R.id.rb_do_not_choose) {
            // Choosing "no time" sets the label and timeRangeType. startDate and endDate are
            // cleared.
            timeText.setText(getString(R.string.time_text));
            timeRangeType = "0";
            this.startDate = this.endDate = null;
        } else if (checkedId == R.id.rb_one_day) {
            timeText.setText(getString(R.string.one_day));
            // Both bounds are today's date, so the range covers a single day.
            this.startDate = this.endDate = DateTimeUtils.formatDay(new Date());
            timeRangeType = "2";
        } else if (checkedId == R.id.rb_seven_day) {
            timeText.setText(getString(R.string.seven_day));
            timeRangeType = "3";

            // End is today and start is six days earlier, so the range spans seven days inclusive;
            // example: end on the 20th gives start on the 14th.
            Calendar calendar = Calendar.getInstance();
            this.endDate = DateTimeUtils.formatDay(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            this.startDate = DateTimeUtils.formatDay(calendar.getTime());
        }

        // Runs even when no radio button is checked, and then reloads with the unchanged filters.
        reloadList();
    }

    /**
     * Dismiss listener for the date popup: hides the mask and restores the time header's style.
     */
    private void resetTimeArrow() {
        maskView.setVisibility(View.GONE);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        timeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 only when request code 3 or 4 returns RESULT_OK; other results leave the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3 ||
                    requestCode == 4) {
                reloadList();
            }
        }
    }
}
