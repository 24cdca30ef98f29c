/*
 * Shows a paged list of assembly production records and returns the one the user taps, or in
 * multi-choose mode the ones the user ticks, to the calling screen under the "recordData" extra.
 * The list is filtered by production line, shift or date range, and report status. Each filter
 * change resets paging and reloads page 1 through loadRecords, while pull-up fetches the next page
 * through loadMoreRecords. The production-line and report-status popups and the date popup share
 * one mask view and one anchor view. initView must run before initData, and initData before
 * initEvent, because each step uses the views or objects the one before it creates.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ChooseProductionRecordAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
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
import app.image.ImagePreviewBuilder;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Activity state is the current filter set (macId, shiftType, startDate/endDate, reportStatus)
 * plus the last page loaded. Every request reads these fields, so a filter handler updates them
 * before it reloads.
 */
public class ASSY_ChooseProductionRecordActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private DropItemView macDropItem, reportWorkDropItem;
    private View anchorView;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Record list; its adapter shows an empty-data view whenever the list is set to null or empty.
     */
    private SwipeRecyclerView recordList;
    /**
     * Created in initData with multiChoose so rows can show a chosen state.
     */
    private ASSY_ChooseProductionRecordAdapter adapter;
    /**
     * Built in initData; initEvent attaches their listeners, so they must exist before initEvent
     * runs.
     */
    private DropdownItemPop<DropdownItem> macPop, reportWorkPop;
    /**
     * Dimming overlay shown while any popup is open and hidden by every popup's dismiss path.
     */
    private View maskView;
    private RadioGroup shiftGroup;
    private RadioButton customRadio;
    private CalendarPickerView calendarView;
    /**
     * Range calendar popup used only for the custom time option.
     */
    private PopupWindow datePopup;
    /**
     * Null means no production-line filter; selecting the "all" item maps its id back to null.
     */
    private String macId;

    /**
     * Last page successfully loaded; reset to 1 by loadRecords and advanced only when a load-more
     * returns rows.
     */
    private int pageIndex;
    private String shiftType;
    //时间类型（0：当前班次 1：上一班次 2：昨天 3：自定义时间）
    private Date startDate;
    private Date endDate;
    /**
     * Read from the "isMultiChoose" extra. It decides whether a row tap returns at once or toggles
     * a chosen flag.
     */
    private boolean multiChoose;
    //是否填报工时 0:全部 1：已填报 2：未填报 3：部分填报
    private String reportStatus;


    /**
     * Hides the mask and collapses the header so the drop item's arrow state matches the closed
     * popup.
     */
    private void onReportWorkPopDismiss() {
        maskView.setVisibility(View.GONE);
        reportWorkDropItem.collapse();
    }

    /**
     * Requests page pageIndex + 1 with the same filters as loadRecords. For example, after page 1,
     * page "2" is sent. pageIndex then moves to the server's nextPageIndex.
     */
    private void loadMoreRecords() {
        int page = pageIndex + 1;
        Api.getAssembleApi().getReportProductionRecords(macId, shiftType, startDate == null ? null :
                        DateTimeUtils.formatDay(startDate), endDate == null ? null : DateTimeUtils.formatDay(endDate), page + "", reportStatus)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<ASSY_ReportTaskRecordEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int action, @Nullable List<ASSY_ReportTaskRecordEntity> data,
                                                int totalCount, int nextPageIndex) {
                        super.disposeLoadMore(action, data, totalCount, nextPageIndex);
                        // A non-positive action means the request did not succeed, so nothing is
                        // appended.
                        if (action < 1) {
                            return;
                        }

                        // An empty page leaves pageIndex unchanged, so the next pull-up asks for
                        // the same page again.
                        if (data != null && data.size() > 0) {
                            pageIndex = nextPageIndex;
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The position is checked against the adapter's current data because the list can be replaced
     * by a reload between the click and this call.
     */
    private void onRecordSelected(int position) {
        List<ASSY_ReportTaskRecordEntity> data = adapter.getData();
        if (position < 0 || position >= data.size()) {
            return;
        }
        ASSY_ReportTaskRecordEntity recordEntity = data.get(position);
        // In multi-choose mode a tap only flips the flag and redraws that row; the result is built
        // later in returnChosenRecords.
        if (multiChoose) {
            recordEntity.setChosen(!recordEntity.isChosen());
            adapter.notifyItemChanged(position);
            return;
        }
        // In single-choose mode the tapped record is returned at once and the screen closes.
        Intent intent = new Intent();
        intent.putExtra("recordData", recordEntity);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void refreshRecords() {
        loadRecords(false);
    }

    /**
     * Reloads page 1 and replaces the list. When quite is true no loading view is attached, so the
     * refresh header does not animate.
     */
    private void loadRecords(boolean quite) {
        pageIndex = 1;
        Api.getAssembleApi().getReportProductionRecords(macId, shiftType, startDate == null ? null :
                        DateTimeUtils.formatDay(startDate), endDate == null ? null : DateTimeUtils.formatDay(endDate), pageIndex + "", reportStatus)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<ASSY_ReportTaskRecordEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int action, @Nullable List<ASSY_ReportTaskRecordEntity> data) {
                        if (action < 1) {
                            return;
                        }
                        // An empty or missing result shows a toast and clears the list, which
                        // makes the adapter show its empty view instead of stale rows.
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            adapter.setList(null);
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(quite ? null : refreshLayout));
    }

    /**
     * Fetches production-line options through Requester with a cache key built from the method
     * name and option code. It then rebuilds macPop with the local "all" entry first.
     */
    private void loadMacOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int action, @Nullable List<DropdownItem> data) {
                        super.dispose(action, data);
                        if (action < 1) {
                            return;
                        }

                        List<DropdownItem> macList = new ArrayList<>();

                        // The "all" entry is added again because resetPop replaces the whole list,
                        // including the placeholder set in initData.
                        String allName = getString(R.string.all_production_line_text);
                        macList.add(new DropdownItem(allName, Constants.ALL_ID, true));
                        if (data != null) {
                            macList.addAll(data);
                        }
                        macPop.resetPop(macList);
                        // Reselects the current macId so the header title stays in step with the
                        // active filter after the list is rebuilt.
                        macPop.selected(macId);
                        DropdownItem dropdownItem = macPop.getSelectedItem();
                        if (dropdownItem != null) {
                            macDropItem.getTvTitle().setText(dropdownItem.getName());
                        }
                    }
                });
    }

    /**
     * Collects every record whose chosen flag is set, in list order, and sets it as the activity
     * result. An empty list is still returned when nothing is ticked.
     */
    private void returnChosenRecords() {
        if (!multiChoose) {
            return;
        }
        List<ASSY_ReportTaskRecordEntity> data = adapter.getData();

        ArrayList<ASSY_ReportTaskRecordEntity> chosenList = new ArrayList<>();
        for (ASSY_ReportTaskRecordEntity entity : data) {
            if (entity.isChosen()) {
                chosenList.add(entity);
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("recordData", chosenList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Restores the stored range in the calendar and scrolls to its end. Without a range the
     * calendar scrolls to today.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            Date today = new Date();
            calendarView.scrollToDate(today);
            calendarView.scrollToDate(today);
        }
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.adjustToScreen(contentView);
        View rootView = contentView.findViewById(R.id.root);
        calendarView = contentView.findViewById(R.id.calendar_view);
        // Tomorrow is the outer bound, so today itself is still selectable.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar preYear = Calendar.getInstance();
        preYear.add(Calendar.YEAR, -1);
        calendarView.init(preYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the popup's root area cancels; the "current day" button is hidden because only
        // ranges are offered here.
        rootView.setOnClickListener(this::onDatePopCancel);
        contentView.findViewById(R.id.btn_cur_day).setVisibility(View.GONE);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopConfirm);
        datePopup.setContentView(contentView);
        // Focusable together with a background drawable lets the back key and outside touches
        // dismiss the popup, which then hides the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopDismiss);

        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Builds the fixed report-status options and sets the header title to match reportStatus,
     * defaulting to "0" (all). Options are listed as all, not reported, reported, partly reported,
     * matching the field comment's codes 0, 2, 1, 3.
     */
    private void initReportWorkOptions() {
        reportStatus = reportStatus == null ? "0" : reportStatus;
        List<DropdownItem> options = new ArrayList<>();
        options.add(new DropdownItem(getString(R.string.all), "0", true));
        options.add(new DropdownItem(getString(R.string.not_report_for_work), "2", false));
        options.add(new DropdownItem(getString(R.string.report_for_work), "1", false));
        options.add(new DropdownItem(getString(R.string.some_report_for_work), "3", false));

        reportWorkPop = new DropdownItemPop<>(context,options);
        switch (reportStatus) {
            case "0":
                reportWorkDropItem.getTvTitle().setText(getString(R.string.all));
                break;
            case "1":
                reportWorkDropItem.getTvTitle().setText(getString(R.string.report_for_work));
                break;
            case "2":
                reportWorkDropItem.getTvTitle().setText(getString(R.string.not_report_for_work));
                break;
            case "3":
                reportWorkDropItem.getTvTitle().setText(getString(R.string.some_report_for_work));
                break;
        }
    }

    private void onDatePopCancel(View view) {
        datePopup.dismiss();
    }

    /**
     * Uses the first and last selected dates as the range. For example, picking the 3rd and 5th
     * gives selected dates 3, 4, 5, so the range is the 3rd to the 5th. A single pick gives the
     * same start and end.
     */
    private void onDatePopConfirm(View view) {
        List<Date> selectedDateList = calendarView.getSelectedDates();
        // Nothing is selected, so a hint is shown and the popup stays open.
        if (selectedDateList == null || selectedDateList.size() <= 0) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        datePopup.dismiss();
        startDate = selectedDateList.get(0);
        if (selectedDateList.size() > 1) {
            endDate = selectedDateList.get(selectedDateList.size() - 1);
        } else {
            endDate = startDate;
        }
        refreshRecords();
    }

    private void onDatePopDismiss() {
        maskView.setVisibility(View.GONE);
    }


    @Override
    public void initData() {
        // Reads the preselected production line and mode from the launching intent; the right
        // title action (confirm) only appears in multi-choose mode.
        Intent intent = getIntent();
        macId = intent.getStringExtra("macId");
        multiChoose = intent.getBooleanExtra("isMultiChoose", false);
        titleBar.getLlRight().setVisibility(multiChoose ? View.VISIBLE : View.GONE);

        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ASSY_ChooseProductionRecordAdapter(null, multiChoose);
        View emptyView = ViewFactory.inflateLayout(context, R.layout.empty_data, recordList);
        adapter.setEmptyView(emptyView);
        recordList.setAdapter(adapter);

        // The production-line popup starts with only the "all" entry so it can be shown before
        // loadMacOptions returns.
        List<DropdownItem> macList = new ArrayList<>();
        String allName = getString(R.string.all_production_line_text);
        macList.add(new DropdownItem(allName, Constants.ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true,macList);

        initReportWorkOptions();
        // Starts on the current shift. check() here runs before initEvent registers the listener,
        // so the single load comes from refreshRecords below.
        shiftType = "0";
        shiftGroup.check(R.id.rb_current_shift);
        loadMacOptions();
        refreshRecords();
    }

    @Override
    public void initEvent() {
        // Wires all listeners. It depends on macPop, reportWorkPop and adapter, which initData
        // creates.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);

        macDropItem.setOnClickListener(this::onMacClick);
        macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);
        reportWorkDropItem.setOnClickListener(this::onReportWorkClick);
        reportWorkDropItem.setOnDropStatusChangeListener(this::onReportWorkDropStatusChanged);
        reportWorkPop.setOnItemSelectedListener(this::onReportWorkSelected);
        reportWorkPop.setOnDismissListener(this::onReportWorkPopDismiss);

        adapter.setOnItemClickListener(this::onRecordItemClick);
        adapter.setOnItemChildClickListener(this::onRecordChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        shiftGroup.setOnCheckedChangeListener(this::onShiftTypeChanged);
        // A click listener is used for the custom option so that tapping it again, while already
        // checked, still reopens the date popup.
        customRadio.setOnClickListener(this::onCustomTimeClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macDropItem = findViewById(R.id.div_mac);
        reportWorkDropItem = findViewById(R.id.div_report_work);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recordList = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        shiftGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);

        // The date popup is built here because initData and the custom-time handler expect
        // calendarView and datePopup to exist.
        initDatePopup();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Sets the multi-choose result, if any, then closes. In single-choose mode no result is set
     * here.
     */
    private void onConfirmClick(View view) {
        returnChosenRecords();
        closeAct();
    }

    private void onRecordItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onRecordSelected(position);
    }

    /**
     * A tap on the picture opens an image preview. Any other child view opens the record detail
     * screen with request code 1, which onActivityResult uses to reload.
     */
    private void onRecordChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        List<ASSY_ReportTaskRecordEntity> data = this.adapter.getData();
        ASSY_ReportTaskRecordEntity res = data.get(position);
        if (view.getId() == R.id.iv_pic) {
            ImagePreviewBuilder.fromActivity(ASSY_ChooseProductionRecordActivity.this)
                    .setImageItems(Uri.parse(res.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(view);
        } else {
            Intent intent = new Intent(context, ASSY_ReportWorkRecordDetailActivity.class);
            intent.putExtra("recordData", res);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshRecords();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    /**
     * Every option except custom clears the date range and reloads with its shift code. The custom
     * option is handled by onCustomTimeClick instead, which loads data with a date range.
     */
    private void onShiftTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId != R.id.rb_custom) {
            startDate = null;
            endDate = null;
        }
        if (checkedId == R.id.rb_current_shift) {
            shiftType = "0";
            refreshRecords();
        } else if (checkedId == R.id.rb_pre_shift) {
            shiftType = "1";
            refreshRecords();
        } else if (checkedId == R.id.rb_yesterday) {
            shiftType = "2";
            refreshRecords();
        }
    }

    /**
     * On first switch to custom time, the range defaults to the last 30 days and loads quietly.
     * For example, today minus 30 days up to today. The popup opens every time so the user can
     * change the range.
     */
    private void onCustomTimeClick(View view) {
        if (!"3".equals(shiftType)) {
            shiftType = "3";
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = startCalendar.getTime();
            endDate = new Date();
            loadRecords(true);
        }
        showDatePopup();
    }

    /**
     * If the options list is missing, it is fetched instead of opening an empty popup. Otherwise
     * expanding the drop item fires onMacDropStatusChanged, which shows the popup.
     */
    private void onMacClick(View view) {
        if (macPop.getData() == null) {
            loadMacOptions();
            return;
        }
        macDropItem.expand();
    }

    private void onMacDropStatusChanged(DropItemView view, boolean expand) {
        maskView.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (expand) {
            macPop.show(anchorView);
        }
    }

    /**
     * The "all" id is stored as null so no production-line filter is sent. autoRefresh goes
     * through the refresh listener, which reloads page 1.
     */
    private void onMacSelected(DropdownItem dropdownItem) {
        String macId = dropdownItem.getId();
        this.macId = Constants.ALL_ID.equals(macId) ? null : macId;
        refreshLayout.autoRefresh(false);
        macDropItem.getTvTitle().setText(dropdownItem.getName());
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macDropItem.collapse();
    }

    private void onReportWorkClick(View view) {
        if (reportWorkPop.getData() == null) {
            loadMacOptions();
            return;
        }
        reportWorkDropItem.expand();
    }

    /**
     * Shows the mask and popup under the shared anchor when the header expands; collapsing only
     * hides the mask.
     */
    private void onReportWorkDropStatusChanged(DropItemView view, boolean expand) {
        maskView.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (expand) {
            reportWorkPop.show(anchorView);
        }
    }

    /**
     * Items without an id are ignored so reportStatus never becomes null after setup.
     */
    private void onReportWorkSelected(DropdownItem dropdownItem) {
        if (dropdownItem.getId() == null) {
            return;
        }
        reportStatus = dropdownItem.getId();
        refreshLayout.autoRefresh(false);
        reportWorkDropItem.getTvTitle().setText(dropdownItem.getName());
    }

    /**
     * Reloads after the detail screen returns RESULT_OK, so changes made there show up in the
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            refreshRecords();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_choose_production_record;
    }
}
