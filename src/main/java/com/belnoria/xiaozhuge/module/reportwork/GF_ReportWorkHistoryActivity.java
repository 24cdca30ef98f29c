/*
 * Shows a filtered, paged list of work-report records and opens the matching detail screen for a
 * tapped record. Three dropdown bars (person, machine, date range) and a search box each change a
 * filter field, and each change calls loadData, which refetches page one and replaces the list.
 * Pull-up calls loadMoreRecords, which appends the next page and advances pageIndex from the
 * server's reply. The person and date dropdown bars share one mask view and one anchor line.
 * initView must bind the views before initData builds the adapter and popups, and initData must
 * run before initEvent attaches listeners to them.
 */
package com.belnoria.xiaozhuge.module.reportwork;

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
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkHistoryAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.GetEmploymentRecordsEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import config.Constants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_ReportWorkHistoryActivity extends BaseOrientationActivity {

    /**
     * Read once from the launching intent and sent with every records request, so the list is
     * limited to that value; it stays null when the extra is absent.
     */
    private String taskNo;

    private TitleBar titleBar;
    private DropItemView personItem;
    private DropItemView macItem;
    private DropItemView timeItem;
    private View anchorLine;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private View maskView;
    private ExtendEditText searchEditText;

    private CalendarPickerView calendarPicker;
    private PopupWindow datePopup;

    private DropdownItemPop<DropdownItem> personPop;
    private DropdownItemPop<DropdownItem> macPop;

    /**
     * The last page loaded into the adapter: loadData resets it to 1, and loadMoreRecords sets it
     * to the page number the server reports back.
     */
    private int pageIndex;

    /**
     * Either "0" or "1", taken from the person dropdown entries; "0" is preselected in initData.
     */
    private String personId;
    /**
     * Null means no machine filter. onMacSelected maps the all-machines entry (Constants.ALL_ID)
     * to null rather than sending that id.
     */
    private String macId;
    /**
     * Null rather than empty when there is no search text, so the request carries no keyword.
     */
    private String keyword;
    /**
     * Both dates stay null until the user picks a day or a range, and then no date filter is sent;
     * a single-day pick sets both to the same date.
     */
    private Date startDate;
    private Date endDate;
    private ReportWorkHistoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_work_history;
    }

    /**
     * The adapter is created here, so recyclerView must already be bound by initView. The person
     * popup starts with its first entry selected and personId set to match. The machine popup
     * starts with only the all-machines entry until loadPersonOptions replaces its data.
     */
    @Override
    public void initData() {
        taskNo = getIntent().getStringExtra("taskNo");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportWorkHistoryAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);


        // 人员
        List<DropdownItem> personData = new ArrayList<>();
        String mineText = getString(R.string.mine_text);
        String allPersonText = getString(R.string.all_text);
        personData.add(new DropdownItem(mineText, "0", true));
        personData.add(new DropdownItem(allPersonText, "1", false));
        personPop = new DropdownItemPop<>(context, personData);
        personId = "0";

        // 设备
        List<DropdownItem> macData = new ArrayList<>();
        String allMacText = getString(R.string.all_mac_text);
        macData.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true, macData);

        // 加载设备选项数据
        loadPersonOptions();

        // 加载数据
        loadData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        personItem = findViewById(R.id.div_person);
        macItem = findViewById(R.id.div_mac);
        timeItem = findViewById(R.id.div_time);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        searchEditText = findViewById(R.id.et_search);
        initDatePopup();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        personItem.setOnClickListener(this::onPersonClick);
        personItem.setOnDropStatusChangeListener(this::onPersonStatusChange);
        personPop.setOnItemSelectedListener(this::onPersonSelected);
        personPop.setOnDismissListener(this::onPersonDismiss);
        macItem.setOnClickListener(this::onMacClick);
        macItem.setOnDropStatusChangeListener(this::onMacStatusChange);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);
        timeItem.setOnClickListener(this::onTimeClick);
        timeItem.setOnDropStatusChangeListener(this::onTimeStatusChange);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        searchEditText.setClearButtonClickListener(this::onSearchClear);
        searchEditText.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * Expanding the bar only changes its state; the popup itself is shown by onPersonStatusChange
     * when the bar reports isShow.
     */
    private void onPersonClick(View v) {
        personItem.expand();
    }

    /**
     * Shows the mask while the dropdown is open. Every dropdown bar uses anchorLine so its popup
     * appears at the same place under the filter row.
     */
    private void onPersonStatusChange(DropItemView dropItemView, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            personPop.show(anchorLine);
        }
    }

    /**
     * Collapses the bar when the popup closes, including by an outside tap, so the arrow state and
     * mask stay in step with the popup.
     */
    private void onPersonDismiss() {
        maskView.setVisibility(View.GONE);
        personItem.collapse();
    }

    private void onPersonSelected(DropdownItem data) {
        personItem.getTvTitle().setText(data.getName());
        personId = data.getId();
        loadData();
    }

    /**
     * If the machine popup has no data, this click fetches the options instead of opening the
     * popup; the user must tap again after they arrive.
     */
    private void onMacClick(View v) {
        if (macPop.getData() == null) {
            loadPersonOptions();
        } else {
            macItem.expand();
        }
    }

    private void onMacStatusChange(DropItemView dropItemView, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            macPop.show(anchorLine);
        }
    }

    private void onMacDismiss() {
        maskView.setVisibility(View.GONE);
        macItem.collapse();
    }

    private void onMacSelected(DropdownItem data) {
        macItem.getTvTitle().setText(data.getName());
        // Example: choosing the all-machines entry sets macId to null and the filter is dropped;
        // choosing another entry sends that entry's id.
        macId = Constants.ALL_ID.equals(data.getId()) ? null : data.getId();
        loadData();
    }

    /**
     * The picker's selection is reset from the current startDate and endDate before it opens. Any
     * range the user left unconfirmed last time is therefore replaced.
     */
    private void onTimeClick(View v) {
        syncCalendarSelection();
        timeItem.expand();
    }

    private void onTimeStatusChange(DropItemView dropItemView, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            datePopup.showAsDropDown(anchorLine);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openRecordDetail(position);
    }

    private void onSearchClear(View v) {
        keyword = null;
        loadData();
    }

    /**
     * Only the search IME action is consumed (returns true); other actions return false and get
     * default handling. Whitespace-only text is trimmed to empty and then stored as null.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEditText);
            keyword = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                keyword = null;
            }
            loadData();
            return true;
        }
        return false;
    }

    /**
     * Fetches dropdown options with the user key and fills the machine popup, always putting the
     * all-machines entry first at index 0. It then restores the selection: the first entry when
     * macId is empty, otherwise the entry matching macId. The bar title is refreshed from
     * whichever item the popup reports as selected. On a failed response (successCode below 1) the
     * popup keeps its previous data.
     */
    private void loadPersonOptions() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int successCode, @Nullable List<DropdownItem> t) {
                        super.dispose(successCode, t);
                        if (successCode < 1) {
                            return;
                        }

                        List<DropdownItem> finalData = new ArrayList<>();
                        String allMacText = GF_ReportWorkHistoryActivity.this.getString(R.string.all_mac_text);
                        finalData.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
                        if (t != null) {
                            finalData.addAll(t);
                        }

                        macPop.resetPop(finalData);
                        if (TextUtils.isEmpty(macId)) {
                            macPop.selected(0);
                        } else {
                            macPop.selected(macId);
                        }

                        DropdownItem selectedItem = macPop.getSelectedItem();
                        if (selectedItem != null) {
                            macItem.getTvTitle().setText(selectedItem.getName());
                        }
                    }
                });

    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View popupContent = LayoutInflater.from(this)
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.adaptView(popupContent);
        View root = popupContent.findViewById(R.id.root);
        calendarPicker = popupContent.findViewById(R.id.calendar_view);
        // The upper bound is set one day past today so that today falls inside the selectable
        // range. The lower bound goes back one calendar year.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.YEAR, -1);
        calendarPicker.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        // Focusable, with a background drawable, so a tap outside or the back key dismisses the
        // popup. That dismissal runs onDatePopupDismiss to collapse the bar.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps on the root area of the content, outside the inner controls, close the popup
        // without changing the dates.
        root.setOnClickListener(this::onDatePopupCancel);
        popupContent.findViewById(R.id.btn_cur_day).setOnClickListener(this::onTodayClick);
        popupContent.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);
        datePopup.setContentView(popupContent);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View v) {
        datePopup.dismiss();
    }

    /**
     * Sets both dates to the current moment and reloads at once, whatever is selected in the
     * picker.
     */
    private void onTodayClick(View v) {
        datePopup.dismiss();
        startDate = endDate = new Date();
        timeItem.getTvTitle().setText(DateTimeUtils.formatDay(startDate));
        loadData();
    }

    /**
     * In range mode the picker returns every day in the range. Example: picking the 3rd to the 5th
     * gives [3, 4, 5], so startDate is the 3rd, endDate the 5th, and the title shows two lines.
     * With nothing selected, the popup stays open and nothing reloads.
     */
    private void onDateOkClick(View v) {
        List<Date> dates = calendarPicker.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            datePopup.dismiss();
            startDate = dates.get(0);
            String startText = DateTimeUtils.formatDay(startDate);
            if (dates.size() > 1) {
                endDate = dates.get(dates.size() - 1);
                String endText = DateTimeUtils.formatDay(endDate);
                String day = startText + "\n" + endText;
                timeItem.getTvTitle().setText(day);
            } else {
                endDate = dates.get(0);
                timeItem.getTvTitle().setText(startText);
            }

            loadData();
        }
    }

    private void onDatePopupDismiss() {
        timeItem.collapse();
        maskView.setVisibility(View.GONE);
    }

    /**
     * In range mode, selecting the start and then the end marks the span between them. With no
     * stored range, today is selected.
     */
    private void syncCalendarSelection() {
        if (startDate != null && endDate != null) {
            calendarPicker.selectDate(startDate);
            calendarPicker.selectDate(endDate);
        } else {
            calendarPicker.selectDate(new Date());
        }
    }

    /**
     * Every filter change and every pull-to-refresh comes here, so the list is always rebuilt from
     * page 1 with the current filters. Null dates are sent as null rather than formatted.
     */
    private void loadData() {
        pageIndex = 1;
        Api.getApi1()
                .getEmploymentRecords(UserUtils.getKey(),
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate), personId,
                        String.valueOf(pageIndex), keyword, taskNo, macId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<GetEmploymentRecordsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int successCode,
                            @Nullable GetEmploymentRecordsEntity data) {
                        if (successCode < 1) {
                            return;
                        }

                        // No-more-data is set when the server reports a positive total page count
                        // not beyond the current page. Example: total 1, current 1 → set; total 3,
                        // current 1 → untouched.
                        if (data != null && data.getGeneralPage() > 0 && data.getGeneralPage() <= data.getCurrentPage()) {
                            refreshLayout.setNoMoreData(true);
                        }

                        // An empty or missing result clears the list, so the adapter's empty view
                        // shows, and also shows a toast.
                        if (data == null || data.getRecords() == null || data.getRecords().size() == 0) {
                            ToastUtils.showNormalToast(GF_ReportWorkHistoryActivity.this.getString(R.string.no_data));
                            adapter.setList(null);
                        } else {
                            adapter.setList(data.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Requests the page after pageIndex but changes pageIndex only when a reply arrives, so a
     * failed load leaves it as it was and the next pull requests the same page again.
     */
    private void loadMoreRecords() {
        int page = pageIndex + 1;
        Api.getApi1()
                .getEmploymentRecords(UserUtils.getKey(),
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        endDate == null ? null : DateTimeUtils.formatDay(endDate), personId,
                        page + "", keyword, taskNo, macId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<GetEmploymentRecordsEntity>(this) {
                    // Overrides the load-more callback, which the observer uses because
                    // setLoadMore(true) is set below.
                    @Override
                    public void disposeLoadMore(int successCode,
                            @Nullable GetEmploymentRecordsEntity data, int requestCode,
                            int refreshCode) {
                        if (successCode < 1) {
                            return;
                        }

                        if (data != null) {
                            pageIndex = data.getCurrentPage();
                            // Example: pageIndex 2 requests page 3. A reply of current 3 with
                            // total 3 ends loading with no more data; total 5 just ends this load
                            // so the user can pull again.
                            if (data.getGeneralPage() > 0 && data.getGeneralPage() <= data.getCurrentPage()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (data.getRecords() != null) {
                                adapter.addData(data.getRecords());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openRecordDetail uses. When the detail screen returns
        // RESULT_OK, the list reloads from page 1 to pick up changes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadData();
        }
    }

    /**
     * The position is checked against the adapter's data so a stale click index cannot read past
     * the list. entryMode "1" opens the weight detail screen and "2" the box detail screen; any
     * other value, including null, opens the generic detail screen. Each screen receives the
     * record id.
     */
    private void openRecordDetail(int position) {
        List<GetEmploymentRecordsEntity.RecordsEntity> data = adapter.getData();
        if (position < 0 || position >= data.size()) {
            return;
        }
        GetEmploymentRecordsEntity.RecordsEntity item = data.get(position);
        String entryMode = item.getEntryMode();
        String recordId = item.getRecordId();
        Intent intent;
        if ("1".equals(entryMode)) {
            intent = new Intent(this, GF_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
        } else if ("2".equals(entryMode)) {
            intent = new Intent(this, GF_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(this, GF_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }
        startActWithIntentForResult(intent, 1);
    }


    private void onBackClick(View v) {
        closeAct();
    }
}
