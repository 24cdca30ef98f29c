/*
 * Shows a paged list of CNC work-report records that the user narrows by person, machine, date
 * range and search keyword. The filter state lives in the fields personId, macId, keyword,
 * startDate and endDate. Every filter change calls refreshRecords, which reloads from page 1, and
 * scrolling to the end calls loadMoreRecords to append the next page. The code needs initView to
 * run before initData, because initData uses the recycler view and date popup found there. It also
 * needs initData to run before initEvent, which attaches listeners to the adapter and dropdown
 * pops that initData creates.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportWorkHistoryAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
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

public class CNC_ReportWorkHistoryActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private DropItemView personFilter;

    private DropItemView macFilter;

    private DropItemView timeFilter;

    /**
     * Anchor under which the person, machine and date dropdowns all open.
     */
    private View anchorLine;

    private GSmartRefreshLayout refreshLayout;

    private SwipeRecyclerView recyclerView;

    private CNC_ReportWorkHistoryAdapter adapter;

    private DropdownItemPop<DropdownItem> personPop;

    private DropdownItemPop<DropdownItem> macPop;
    /**
     * Dimming mask that is made visible while any dropdown is open and hidden again when that
     * dropdown closes.
     */
    private View maskView;
    private ExtendEditText searchEdit;

    /**
     * One-based number of the last page shown. It is reset to 1 on refresh and taken from the
     * server's current page after a load-more.
     */
    private int pageIndex;

    /**
     * Person filter id from the person dropdown, "0" or "1"; initData sets it to "0" before the
     * first load.
     */
    private String personId;
    /**
     * Machine filter id. It stays null when the all-machines entry is chosen, so no machine is
     * sent to the server.
     */
    private String macId;
    /**
     * Search text sent with each query. It is null rather than empty when nothing is typed.
     */
    private String keyword;

    private CalendarPickerView calendarView;
    /**
     * Both dates are null until the user picks a day, and then they are always set together. This
     * lets selectCalendarDates test them as a pair.
     */
    private Date startDate;
    private Date endDate;
    private PopupWindow datePopup;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_work_history;
    }

    @Override
    public void initData() {
        initRecyclerView();

        List<DropdownItem> personItems = new ArrayList<>();
        String mineText = getString(R.string.mine_text);
        String allText = getString(R.string.all_text);
        // The "mine" entry uses id "0", matching the initial personId set below, so the dropdown
        // and the first query agree.
        personItems.add(new DropdownItem(mineText, "0", true));
        personItems.add(new DropdownItem(allText, "1", false));
        personPop = new DropdownItemPop<>(context, personItems);

        personId = "0";


        List<DropdownItem> macItems = new ArrayList<>();
        String allMacText = getString(R.string.all_mac_text);
        macItems.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
        // The machine pop starts with only the all-machines entry; loadMacOptions replaces the
        // list once the server answers.
        macPop = new DropdownItemPop<>(context, true, macItems);
        loadMacOptions();


        // First load runs with personId "0" and no machine, keyword or date filter.
        refreshRecords();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        personFilter.setOnClickListener(this::onPersonFilterClick);
        personFilter.setOnDropStatusChangeListener(this::onPersonDropStatusChanged);
        personPop.setOnItemSelectedListener(this::onPersonItemSelected);
        personPop.setOnDismissListener(this::onPersonPopDismiss);

        macFilter.setOnClickListener(this::onMacFilterClick);
        macFilter.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPop.setOnItemSelectedListener(this::onMacItemSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);

        timeFilter.setOnClickListener(this::onDateFilterClick);
        timeFilter.setOnDropStatusChangeListener(this::onDateDropStatusChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onRecordItemClick);
        searchEdit.setClearButtonClickListener(this::onSearchCleared);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        personFilter = findViewById(R.id.div_person);
        macFilter = findViewById(R.id.div_mac);
        timeFilter = findViewById(R.id.div_time);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        searchEdit = findViewById(R.id.et_search);
        initDatePopup();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CNC_ReportWorkHistoryAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载Mac选项
     */
    private void loadMacOptions() {
        // Rebuilds the machine list with the all-machines entry always first, then reselects the
        // current macId. A reload after the user has picked a machine keeps that choice and its
        // title.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29")
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int code, List<DropdownItem> response) {
                super.dispose(code, response);
                if (code < 1) {
                    return;
                }
                List<DropdownItem> options = new ArrayList<>();
                String allMacText = getString(R.string.all_mac_text);
                options.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
                if (response != null) {
                    options.addAll(response);
                }
                macPop.resetPop(options);
                macPop.selected(macId);
                DropdownItem selectedItem = macPop.getSelectedItem();
                if (selectedItem != null) {
                    macFilter.getTvTitle().setText(selectedItem.getName());
                }
            }
        });
    }

    //打开详情
    private void openRecordDetail(int position) {
        // The bounds check stops a click on a position that no longer exists from throwing after
        // the list has changed.
        List<CNC_EmploymentRecordsEntity.RecordsEntity> data = adapter.getData();
        if (position < 0 || position >= data.size()) {
            return;
        }
        CNC_EmploymentRecordsEntity.RecordsEntity item = data.get(position);
        String recordId = item.getRecordId();
        Intent intent;
        //箱单模式
        if ("2".equals(item.getEntryMode())) {
            intent = new Intent(this, CNC_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(this, CNC_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }
        // Request code 1 is matched in onActivityResult, so the list reloads when the detail
        // screen returns RESULT_OK.
        startActWithIntentForResult(intent, 1);
    }

    private void refreshRecords() {
        // Any filter change starts again at page 1 and replaces the list instead of appending to
        // it.
        pageIndex = 1;
        String startDateText = startDate == null ? null : DateTimeUtils.formatDay(startDate);
        String endDateText = endDate == null ? null : DateTimeUtils.formatDay(endDate);
        Api.getCncApi().getEmploymentRecords(startDateText, endDateText, personId,
                String.valueOf(pageIndex), keyword, macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_EmploymentRecordsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, CNC_EmploymentRecordsEntity response) {
                        if (code < 1) {
                            return;
                        }
                        // The last page is detected when the total page count is positive and not
                        // above the current page. For example, 3 total with current 3 stops
                        // load-more, while a total of 0 never triggers it.
                        if (response != null && response.getGeneralPage() > 0 && response.getGeneralPage() <= response.getCurrentPage()) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // An empty result clears the adapter so rows from the previous filter are
                        // not left on screen.
                        if (response == null || response.getRecords() == null || response.getRecords().size() == 0) {
                            ToastUtils.showNormalToast(CNC_ReportWorkHistoryActivity.this.getString(R.string.no_data));
                            adapter.setList(null);
                        } else {
                            adapter.setList(response.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreRecords() {
        int next = pageIndex + 1;
        String startDateText = startDate == null ? null : DateTimeUtils.formatDay(startDate);
        String endDateText = endDate == null ? null : DateTimeUtils.formatDay(endDate);
        Api.getCncApi().getEmploymentRecords(startDateText, endDateText, personId, String.valueOf(next), keyword, macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_EmploymentRecordsEntity>(this) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable CNC_EmploymentRecordsEntity response, int currentPage, int generalPage) {
                        if (code < 1 || response == null) {
                            return;
                        }
                        pageIndex = response.getCurrentPage();
                        // With current page 2 of 5, loading finishes normally. With page 5 of 5,
                        // the footer switches to no-more-data and further load-more calls stop.
                        if (response.getGeneralPage() > 0 && response.getGeneralPage() <= response.getCurrentPage()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (response.getRecords() != null) {
                            adapter.addData(response.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void onPersonDropStatusChanged(DropItemView dropItemView, boolean open) {
        // The mask follows the drop state. Closing comes through onPersonPopDismiss, which hides
        // the mask and closes the drop.
        maskView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            personPop.show(anchorLine);
        }
    }

    /**
     * 搜索操作
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            keyword = searchEdit.getText().toString().trim();
            // Blank or whitespace-only input becomes null, so searching with an empty box queries
            // the same way as pressing clear.
            if (TextUtils.isEmpty(keyword)) {
                keyword = null;
            }
            refreshRecords();
            return true;
        }
        return false;
    }

    /**
     * 搜索清除
     */
    private void onSearchCleared(View view) {
        keyword = null;
        refreshRecords();
    }

    /**
     * 查看录入详情
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        openRecordDetail(position);
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        refreshRecords();
    }

    /**
     * 日期下拉框状态变化
     */
    private void onDateDropStatusChanged(DropItemView dropItemView, boolean open) {
        maskView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            datePopup.showAsDropDown(anchorLine);
        }
    }

    /**
     * 日期筛选点击
     */
    private void onDateFilterClick(View view) {
        // The calendar selection is set before the drop opens, so it shows the active range, or
        // today if no range is set.
        selectCalendarDates();
        timeFilter.openDrop();
    }

    /**
     * MAC筛选点击
     */
    private void onMacFilterClick(View view) {
        List<DropdownItem> items = macPop.getData();
        // When the pop holds no list, the click triggers a reload instead of opening an empty
        // drop, and the user clicks again once options arrive.
        if (items == null) {
            //重新加载
            loadMacOptions();
        } else {
            this.macFilter.openDrop();
        }
    }

    private void onMacItemSelected(DropdownItem item) {
        macFilter.getTvTitle().setText(item.getName());
        // The all-machines entry maps to null so the query carries no machine filter; any other
        // entry's id is sent as is.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshRecords();
    }

    private void onPersonItemSelected(DropdownItem item) {
        personFilter.getTvTitle().setText(item.getName());
        personId = item.getId();
        refreshRecords();
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macFilter.closeDrop();
    }

    private void onPersonPopDismiss() {
        maskView.setVisibility(View.GONE);
        personFilter.closeDrop();
    }

    private void onMacDropStatusChanged(DropItemView dropItemView, boolean open) {
        maskView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            macPop.show(anchorLine);
        }
    }

    /**
     * 人员筛选
     */
    private void onPersonFilterClick(View view) {
        personFilter.openDrop();
    }

    /**
     * 返回点击
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Builds the date popup once; onDateDropStatusChanged then shows it under the anchor each time
     * the date drop opens.
     */
    private void initDatePopup() {
        @SuppressLint("InflateParams")
        View root = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.adaptView(root);
        View vRoot = root.findViewById(R.id.root);
        calendarView = root.findViewById(R.id.calendar_view);
        // The picker's maximum date is exclusive, so setting it to tomorrow keeps today
        // selectable. The range covers one year back to today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView
                .init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the popup's root area outside its controls cancels without changing the dates.
        vRoot.setOnClickListener(this::onDatePopupCancel);
        root.findViewById(R.id.btn_cur_day).setOnClickListener(this::onTodayClick);
        root.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);
        datePopup.setContentView(root);
        // Being focusable and having a background drawable lets an outside touch or the back key
        // dismiss the popup, which then runs onDatePopupDismissed.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismissed);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDateOkClick(View view) {
        // If no day is selected, the tap does nothing and the popup stays open.
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            datePopup.dismiss();
            startDate = dates.get(0);
            String startDateText = DateTimeUtils.formatDay(startDate);
            // Only the first and last selected days are kept. Picking the 3rd to the 7th stores
            // both and shows them on two title lines, while a single tapped day sets the end date
            // equal to the start.
            if (dates.size() > 1) {
                endDate = dates.get(dates.size() - 1);
                timeFilter.getTvTitle().setText(startDateText + "\n" + DateTimeUtils.formatDay(endDate));
            } else {
                endDate = startDate;
                timeFilter.getTvTitle().setText(startDateText);
            }
            refreshRecords();
        }
    }

    private void onTodayClick(View view) {
        datePopup.dismiss();
        // Both ends are set to the same moment, so the query covers just the current day once
        // formatted by DateTimeUtils.formatDay.
        endDate = new Date();
        startDate = endDate;
        String dateText = DateTimeUtils.formatDay(startDate);
        timeFilter.getTvTitle().setText(dateText);
        refreshRecords();
    }

    private void selectCalendarDates() {
        // Selecting the start and then the end in range mode restores the saved range. With no
        // saved range, only today is marked.
        if (startDate == null || endDate == null) {
            this.calendarView.selectDate(new Date());
        } else {
            this.calendarView.selectDate(startDate);
            this.calendarView.selectDate(endDate);
        }
    }

    private void onDatePopupCancel(View view) {
        datePopup.dismiss();
    }

    /**
     * This runs however the popup closed (OK, today, cancel, outside touch or back), so the drop
     * and mask are always reset.
     */
    private void onDatePopupDismissed() {
        timeFilter.closeDrop();
        maskView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen opened with code 1 reloads the list,
        // from page 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            refreshRecords();
        }
    }
}
