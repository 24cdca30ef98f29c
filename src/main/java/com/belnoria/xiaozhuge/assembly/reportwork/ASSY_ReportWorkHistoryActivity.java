/*
 * Shows the assembly report-work history as a paged list, filtered by scope (mine or all),
 * production line, a date range and a search keyword. The filter state lives in fields that
 * loadFirstPage and loadNextPage both read. Every filter change, pull-to-refresh or OK result from
 * a detail screen restarts at page 1, while load-more asks for the page after pageIndex and
 * appends the rows. initEvent uses scopePop, linePop and historyAdapter, so initData must run
 * before it. Tapping a row opens one of three detail screens, chosen by the record's entry mode.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWorkHistoryAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.AssembleApi;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * desc: 报工记录
 */
public class ASSY_ReportWorkHistoryActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private DropItemView scopeItemView;
    private DropItemView lineItemView;
    private DropItemView timeItemView;
    /**
     * Anchor below which the scope, line and date popups open.
     */
    private View anchorView;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    /**
     * Dimming overlay, visible only while one of the three dropdowns is expanded.
     */
    private View maskView;
    private ExtendEditText searchEdit;

    private PopupWindow datePopup;
    private CalendarPickerView calendarPicker;

    private DropdownItemPop<DropdownItem> scopePop;
    private DropdownItemPop<DropdownItem> linePop;
    private ASSY_ReportWorkHistoryAdapter historyAdapter;

    /**
     * Scope sent to the server: "0" for my records, "1" for all; set to "0" in initData to match
     * the preselected item.
     */
    private String scopeId;
    /**
     * Null means no line filter; the "all lines" entry is turned into null in onLineSelected.
     */
    private String lineId;
    /**
     * Start and end of the date filter; null sends no date. A single-day choice sets both to the
     * same day.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Trimmed search text, kept as null rather than empty so no empty keyword is sent.
     */
    private String keyword;
    /**
     * Last page loaded successfully; loadFirstPage resets it to 1 and loadNextPage sets it from
     * the server's current page.
     */
    private int pageIndex;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_report_work_history;
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new ASSY_ReportWorkHistoryAdapter(null);
        historyAdapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(historyAdapter);

        List<DropdownItem> scopeData = new ArrayList<>();
        String myData = getString(R.string.mine_text);
        String allData = getString(R.string.all_text);
        // The first item is marked selected so the list matches the initial scopeId of "0".
        scopeData.add(new DropdownItem(myData, "0", true));
        scopeData.add(new DropdownItem(allData, "1", false));

        scopePop = new DropdownItemPop<>(context, scopeData);
        scopeId = "0";

        List<DropdownItem> lineData = new ArrayList<>();
        String allLineName = getString(R.string.all_production_line_text);
        // Holds only the "all lines" entry until loadProductionLines replaces the list with the
        // server options.
        lineData.add(new DropdownItem(allLineName, Constants.ALL_ID, true));
        linePop = new DropdownItemPop<>(context, true, lineData);

        // Both requests start together; the record list does not wait for the line options.
        loadProductionLines();
        loadFirstPage();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);

        scopeItemView.setOnClickListener(this::onScopeClicked);
        scopeItemView.setOnDropStatusChangeListener(this::onScopeDropStatusChanged);
        scopePop.setOnItemSelectedListener(this::onScopeSelected);
        scopePop.setOnDismissListener(this::onScopePopDismiss);

        lineItemView.setOnClickListener(this::onLineClicked);
        lineItemView.setOnDropStatusChangeListener(this::onLineDropStatusChanged);
        linePop.setOnItemSelectedListener(this::onLineSelected);
        linePop.setOnDismissListener(this::onLinePopDismiss);

        timeItemView.setOnClickListener(this::onTimeClicked);
        timeItemView.setOnDropStatusChangeListener(this::onTimeDropStatusChanged);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        historyAdapter.setOnItemClickListener(this::onRecordItemClicked);
        searchEdit.setClearButtonClickListener(this::onSearchCleared);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        scopeItemView = findViewById(R.id.div_person);
        lineItemView = findViewById(R.id.div_mac);
        timeItemView = findViewById(R.id.div_time);
        anchorView = findViewById(R.id.line_anchor);

        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);

        searchEdit = findViewById(R.id.et_search);

        initDatePopup();
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onScopeClicked(View view) {
        scopeItemView.expand();
    }

    private void onScopeDropStatusChanged(DropItemView view, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            scopePop.show(anchorView);
        }
    }

    private void onScopeSelected(DropdownItem dropdownItem) {
        scopeItemView.getTvTitle().setText(dropdownItem.getName());
        scopeId = dropdownItem.getId();
        loadFirstPage();
    }

    private void onScopePopDismiss() {
        maskView.setVisibility(View.GONE);
        scopeItemView.collapse();
    }

    private void onLineClicked(View view) {
        // If the line options are missing, the tap reloads them instead of expanding, so the user
        // must tap again after they arrive.
        if (linePop.getData() == null) {
            loadProductionLines();
        } else {
            lineItemView.expand();
        }
    }

    private void onLineDropStatusChanged(DropItemView view, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            linePop.show(anchorView);
        }
    }

    private void onLineSelected(DropdownItem dropdownItem) {
        lineItemView.getTvTitle().setText(dropdownItem.getName());
        // Example: choosing the entry whose id equals Constants.ALL_ID sets lineId to null, so the
        // query carries no line filter.
        lineId = Constants.ALL_ID.equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        loadFirstPage();
    }

    private void onLinePopDismiss() {
        maskView.setVisibility(View.GONE);
        lineItemView.collapse();
    }

    private void onTimeClicked(View view) {
        // Marks the current range in the calendar before the popup opens, so reopening shows the
        // last choice.
        selectCalendarDates();
        timeItemView.expand();
    }

    private void onTimeDropStatusChanged(DropItemView view, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            datePopup.showAsDropDown(anchorView);
        }
    }

    private void onRefresh(RefreshLayout refresh) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refresh) {
        loadNextPage();
    }

    private void onRecordItemClicked(BaseQuickAdapter adapter, View view, int position) {
        openRecordDetail(position);
    }

    private void onSearchCleared(View view) {
        keyword = null;
        loadFirstPage();
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            keyword = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                keyword = null;
            }

            loadFirstPage();
            return true;
        }

        return false;
    }

    private void loadFirstPage() {
        pageIndex = 1;
        AssembleApi api = Api.getAssembleApi();
        // Dates are formatted by day; a missing bound is passed as null.
        String formattedStartTime = startDate == null ? null : DateTimeUtils.formatDay(startDate);
        String formattedEndTime = endDate == null ? null : DateTimeUtils.formatDay(endDate);
        api.getEmploymentRecords(formattedStartTime,
                formattedEndTime,
                scopeId,
                String.valueOf(pageIndex),
                keyword,
                lineId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_EmploymentRecordsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable ASSY_EmploymentRecordsEntity response) {
                        // A count below 1 leaves the current list untouched.
                        if (count < 1) {
                            return;
                        }

                        if (response != null) {
                            // Example: generalPage 3 and currentPage 3 mark the end of the data. A
                            // generalPage of 0 skips the check.
                            if (response.getGeneralPage() > 0 &&
                                    response.getGeneralPage() <= response.getCurrentPage()) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }

                        // A null or empty result clears the list, so the empty view and a toast
                        // replace stale rows.
                        if (response == null || response.getRecords() == null ||
                                response.getRecords().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            historyAdapter.setList(null);
                        } else {
                            historyAdapter.setList(response.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadNextPage() {
        AssembleApi api = Api.getAssembleApi();
        // The local copy shadows the field, so the field moves forward only after a successful
        // response.
        int pageIndex = this.pageIndex + 1;
        String formattedStartTime = startDate == null ? null : DateTimeUtils.formatDay(startDate);
        String formattedEndTime = endDate == null ? null : DateTimeUtils.formatDay(endDate);
        api.getEmploymentRecords(formattedStartTime,
                formattedEndTime,
                scopeId,
                String.valueOf(pageIndex),
                keyword,
                lineId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_EmploymentRecordsEntity>(this) {
                    @Override
                    public void disposeLoadMore(int count, @Nullable ASSY_EmploymentRecordsEntity response, int page, int generalPage) {
                        if (count < 1 || response == null) {
                            return;
                        }

                        // The page number comes from the response rather than from the request,
                        // keeping it in step with the server.
                        ASSY_ReportWorkHistoryActivity.this.pageIndex = response.getCurrentPage();
                        // Example: pageIndex 2 requests page 3. A reply with currentPage 3 and
                        // generalPage 3 ends loading with no more data; generalPage 5 just
                        // finishes this load.
                        if (response.getGeneralPage() > 0 &&
                                response.getGeneralPage() <= response.getCurrentPage()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        if (response.getRecords() != null) {
                            // Appends to the rows already shown; loadFirstPage replaces them
                            // instead.
                            historyAdapter.addData(response.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadProductionLines() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int count, @Nullable List<DropdownItem> entity) {
                        // The superclass handling runs first, before the count check.
                        super.dispose(count, entity);
                        if (count < 1) {
                            return;
                        }

                        // The list is rebuilt with the "all lines" entry first, so that entry is
                        // still there after every reload.
                        List<DropdownItem> list = new ArrayList<>();
                        String allName = getString(R.string.all_production_line_text);
                        list.add(new DropdownItem(allName, Constants.ALL_ID, true));
                        if (entity != null) {
                            list.addAll(entity);
                        }
                        linePop.resetPop(list);
                        // Reselects the current lineId, so a reload keeps the user's choice, and
                        // then shows that item's name in the title.
                        linePop.selected(lineId);

                        DropdownItem dropdownItem = linePop.getSelectedItem();
                        if (dropdownItem != null) {
                            lineItemView.getTvTitle().setText(dropdownItem.getName());
                        }
                    }
                });
    }

    private void openRecordDetail(int position) {
        List<ASSY_EmploymentRecordsEntity.RecordsEntity> list = historyAdapter.getData();
        // Guards against a position that no longer matches the adapter data.
        if (position < 0 || position >= list.size()) {
            return;
        }

        ASSY_EmploymentRecordsEntity.RecordsEntity entity = list.get(position);
        String recordId = entity.getRecordId();
        String entryMode = entity.getEntryMode();
        Intent intent;
        if ("1".equals(entryMode)) { //称重模式
            intent = new Intent(this, ASSY_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
        } else if ("2".equals(entryMode)) { //装箱模式
            intent = new Intent(this, ASSY_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(this, ASSY_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }

        // Request code 1 is the one onActivityResult checks before reloading.
        startActWithIntentForResult(intent, 1);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        @SuppressLint("InflateParams")
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(popView);
        View rootView = popView.findViewById(R.id.root);
        calendarPicker = popView.findViewById(R.id.calendar_view);

        // The selectable range runs from one year back to tomorrow, so today's date lies inside
        // it.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarPicker.init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the popup's root area closes it without changing the filter.
        rootView.setOnClickListener(this::onDatePopupCancel);
        popView.findViewById(R.id.btn_cur_day).setOnClickListener(this::onTodayClicked);
        popView.findViewById(R.id.btn_ok).setOnClickListener(this::onDateConfirmClicked);

        datePopup.setContentView(popView);
        // Focusable with a background drawable lets a touch outside the content dismiss the popup.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDateConfirmClicked(View view) {
        List<Date> dateList = calendarPicker.getSelectedDates();
        // With nothing selected the popup stays open and the filter is unchanged.
        if (dateList == null || dateList.size() <= 0) {
            return;
        }

        datePopup.dismiss();
        startDate = dateList.get(0);
        String firstDate = DateTimeUtils.formatDay(startDate);
        // Example: picking the 3rd through the 7th gives five dates. The first becomes startDate,
        // the last becomes endDate, and the title shows both on two lines.
        if (dateList.size() > 1) {
            endDate = dateList.get(dateList.size() - 1);
            timeItemView.getTvTitle().setText(firstDate + "\n" + DateTimeUtils.formatDay(endDate));
        } else {
            // A single picked day becomes a one-day range, so the query still gets both bounds.
            endDate = startDate;
            timeItemView.getTvTitle().setText(firstDate);
        }
        loadFirstPage();
    }

    private void selectCalendarDates() {
        // In RANGE mode, selecting the start and then the end marks the whole stored range; with
        // no stored range only today is marked.
        if (startDate != null && endDate != null) {
            calendarPicker.selectDate(startDate);
            calendarPicker.selectDate(endDate);
            return;
        }

        calendarPicker.selectDate(new Date());
    }

    private void onTodayClicked(View view) {
        datePopup.dismiss();
        // Filters on today alone, without needing a selection in the calendar.
        endDate = startDate = new Date();
        String formatStartTime = DateTimeUtils.formatDay(startDate);
        timeItemView.getTvTitle().setText(formatStartTime);
        loadFirstPage();
    }

    private void onDatePopupCancel(View view) {
        datePopup.dismiss();
    }

    /**
     * Runs for every way the popup closes (confirm, today, cancel or an outside touch), so the
     * drop view and mask always reset together.
     */
    private void onDatePopupDismiss() {
        timeItemView.collapse();
        maskView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when a detail screen opened by openRecordDetail returns
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadFirstPage();
        }
    }
}
