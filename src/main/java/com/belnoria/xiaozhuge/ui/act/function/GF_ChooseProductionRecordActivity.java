/*
 * Shows a paged list of production records and lets the user pick one record, which is returned at
 * once, or several, which are returned on confirm. The filters are held in fields: machine,
 * report-work status, shift type, custom date range and the task number from the intent. A filter
 * change writes its field and then reloads page one, and load-more reads the same fields, so every
 * page matches the current filters. The paging position lives in currentPage. initData must run
 * before initEvent, because initEvent attaches listeners to macPop, reportWorkPop and adapter,
 * which initData creates.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.ChooseProductionRecordAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Api1;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.GetReportProductionRecordsEntity;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.reportwork.GF_ReportWorkRecordDetailActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.image.ImagePreviewBuilder;
import config.Constants;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 选取生产数据
 */
public class GF_ChooseProductionRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private DropItemView macView;
    private View anchorLine;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private View maskView;
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private ChooseProductionRecordAdapter adapter;
    /**
     * Machine filter sent with each request: it starts from the intent and is set to null when the
     * "all machines" entry is picked.
     */
    private String macId;
    private RadioGroup typeGroup;
    private RadioButton customRadio;
    /**
     * Shift filter, sent as is: "0" current shift, "1" previous shift, "2" yesterday, "3" custom
     * date range.
     */
    private String shiftType;
    private DropdownItemPop<DropdownItem> macPop;
    /**
     * startDate and endDate are sent as formatted days only when set; checking any non-custom
     * shift radio clears both to null.
     */
    private Date startDate;
    private Date endDate;
    private boolean multiChoose;
    /**
     * Page number as a string: loadRecords sets it to "1", and load-more replaces it with the page
     * the server reports.
     */
    private String currentPage;
    private DropItemView reportWorkView;
    /**
     * Report-work filter: "0" all, "1" reported, "2" not reported, "3" partly reported, matching
     * the entries built in initReportWorkPop.
     */
    private String reportWorkId;
    private DropdownItemPop<DropdownItem> reportWorkPop;
    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_production_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macView = findViewById(R.id.div_mac);
        reportWorkView = findViewById(R.id.div_report_work);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        typeGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);
        initDatePopup();
    }

    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        multiChoose = getIntent().getBooleanExtra("isMultiChoose", false);
        taskNo = getIntent().getStringExtra("taskNo");
        // The right title button is the confirm action, so it is shown only in multi-choose mode.
        titleBar.getLlRight().setVisibility(multiChoose ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseProductionRecordAdapter(null, multiChoose);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        // macPop starts with just the "all machines" entry so that it exists before initEvent
        // attaches listeners; loadDropdownOptions later replaces the list.
        List<DropdownItem> dataList = new ArrayList<>();
        String allText = getString(R.string.all_mac_text);
        dataList.add(new DropdownItem(allText, Constants.ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true, dataList);
        initReportWorkPop();
        // Default filter is the current shift. If initEvent runs after this, as its use of macPop
        // requires, checking the radio here fires no listener, and only the refreshRecords call
        // below loads data.
        shiftType = "0";
        typeGroup.check(R.id.rb_current_shift);
        loadDropdownOptions();
        refreshRecords();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        macView.setOnClickListener(this::onMacClick);
        macView.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);
        reportWorkView.setOnClickListener(this::onReportWorkClick);
        reportWorkView.setOnDropStatusChangeListener(this::onReportWorkDropStatusChanged);
        reportWorkPop.setOnItemSelectedListener(this::onReportWorkSelected);
        reportWorkPop.setOnDismissListener(this::onReportWorkDismiss);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
        customRadio.setOnClickListener(this::onCustomDateClick);
    }

    /**
     * When the pop reports no data, the options are requested again instead. Otherwise expanding
     * the view triggers onReportWorkDropStatusChanged, which shows the pop.
     */
    private void onReportWorkClick(View view) {
        if (reportWorkPop.getData() == null) {
            loadDropdownOptions();
        } else {
            reportWorkView.expand();
        }
    }

    /**
     * The mask is shown only while the drop is open, and the pop is anchored below anchorLine.
     */
    private void onReportWorkDropStatusChanged(DropItemView view, boolean isDrop) {
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            reportWorkPop.show(anchorLine);
        }
    }

    private void onReportWorkSelected(DropdownItem selectedItem) {
        // An item without an id changes nothing: the filter, the title and the list stay as they
        // are.
        if (selectedItem.getId() == null) {
            return;
        }

        reportWorkId = selectedItem.getId();
        // The refresh layout runs onRefresh, which reloads page one with the new reportWorkId.
        refreshLayout.autoRefresh(false);
        reportWorkView.getTvTitle().setText(selectedItem.getName());
    }

    private void onReportWorkDismiss() {
        maskView.setVisibility(View.GONE);
        reportWorkView.collapse();
    }

    /**
     * Asks for the page after currentPage with the same filters as loadRecords. For example, a
     * currentPage of "2" requests page "3".
     */
    private void loadMoreRecords() {
        int page = NumberFormatUtils.parseInt(currentPage);

        Api.getApi1().getReportProductionRecords(UserUtils.getKey(),
                macId,
                shiftType,
                startDate == null ? null : DateTimeUtils.formatDay(startDate),
                endDate == null ? null : DateTimeUtils.formatDay(endDate),
                String.valueOf(page + 1), reportWorkId, taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetReportProductionRecordsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code,
                                                @Nullable Response<GetReportProductionRecordsEntity> response) {
                        // Without data, currentPage and the list are left unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        GetReportProductionRecordsEntity data = response.getData();
                        currentPage = data.getCurrentPage();

                        // The pages are compared as strings. If the server reports current "4" of
                        // total "4", load-more is switched off; otherwise it is only finished, so
                        // the user can pull again.
                        if (!TextUtils.isEmpty(data.getGeneralPage()) &&
                                !TextUtils.isEmpty(data.getCurrentPage()) &&
                                data.getCurrentPage().equals(data.getGeneralPage())) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // New records are appended, so the adapter holds every loaded page and
                        // collectChosenRecords sees choices made on all of them.
                        if (data.getRecords() != null) {
                            adapter.addData(data.getRecords());
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * The bounds check stops a stale position from indexing past the current list.
     */
    private void chooseRecord(int position) {
        List<ReportTaskRecord> data = adapter.getData();
        if (position < 0 || position >= data.size()) {
            return;
        }
        ReportTaskRecord choosiedRecord = data.get(position);
        // In multi-choose mode a tap only toggles the chosen flag on the record and redraws that
        // row; nothing is returned until confirm.
        if (multiChoose) {
            choosiedRecord.setChosen(!choosiedRecord.isChosen());
            adapter.notifyItemChanged(position);
        } else {
            // In single mode the record goes back under "recordData" with RESULT_OK, and the
            // screen closes.
            Intent intent = new Intent();
            intent.putExtra("recordData", choosiedRecord);
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        }
    }

    private void refreshRecords() {
        loadRecords(false);
    }

    /**
     * Reloads from page one with the current filters and replaces the whole list. When
     * showNoLoading is true, no loading view is passed.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadRecords(boolean showNoLoading) {
        // Resetting the page first means a later load-more asks for page 2.
        currentPage = String.valueOf(1);
        Api.getApi1().getReportProductionRecords(UserUtils.getKey(),
                macId,
                shiftType,
                startDate == null ? null : DateTimeUtils.formatDay(startDate),
                endDate == null ? null : DateTimeUtils.formatDay(endDate),
                currentPage, reportWorkId, taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetReportProductionRecordsEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code,
                                        @Nullable Response<GetReportProductionRecordsEntity> response) {

                        //noinspection ConstantConditions
                        if (code < 1 || response == null) {
                            return;
                        }

                        // A missing or empty record list shows a toast and clears the adapter, so
                        // the empty view appears.
                        if (response.getData() == null ||
                                response.getData().getRecords() == null ||
                                response.getData().getRecords().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            adapter.setList(null);
                        } else {
                            GetReportProductionRecordsEntity data = response.getData();

                            // When the first page is also the last one, for example current "1" of
                            // total "1", no-more-data is set so that load-more stops.
                            if (!TextUtils.isEmpty(data.getGeneralPage()) &&
                                    !TextUtils.isEmpty(data.getCurrentPage()) &&
                                    data.getCurrentPage().equals(data.getGeneralPage())) {
                                refreshLayout.setNoMoreData(true);
                            }

                            adapter.setList(data.getRecords());
                        }
                    }
                }.setLoadingView(showNoLoading ? null : refreshLayout));
    }

    /**
     * Fetches the machine options for the fixed type "29". The request goes through Requester with
     * a cache key built from the method name and that type.
     */
    private void loadDropdownOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code,
                                        @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        // The "all machines" entry with Constants.ALL_ID always comes first,
                        // followed by any server items; a null result leaves only that entry.
                        List<DropdownItem> dataList = new ArrayList<>();
                        String allText = getString(R.string.all_mac_text);
                        dataList.add(new DropdownItem(allText, Constants.ALL_ID, true));
                        if (data != null) {
                            dataList.addAll(data);
                        }

                        // The current macId is applied again after the reset, and the title
                        // changes only when the pop finds a matching selected item.
                        macPop.resetPop(dataList);
                        macPop.selected(macId);
                        DropdownItem selectedItem = macPop.getSelectedItem();
                        if (selectedItem != null) {
                            macView.getTvTitle().setText(selectedItem.getName());
                        }
                    }
                });
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * In single mode collectChosenRecords sets no result, so confirm simply closes.
     */
    private void onConfirmClick(View view) {
        collectChosenRecords();
        closeAct();
    }

    /**
     * Collects every record flagged as chosen across all loaded pages. If none is chosen,
     * RESULT_OK is still returned with an empty list under "recordData".
     */
    private void collectChosenRecords() {
        if (!multiChoose) {
            return;
        }

        List<ReportTaskRecord> data = adapter.getData();
        ArrayList<ReportTaskRecord> chosenList = new ArrayList<>();
        for (ReportTaskRecord record : data) {
            if (record.isChosen()) {
                chosenList.add(record);
            }
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("recordData", chosenList);
        setResult(Activity.RESULT_OK, intent);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        chooseRecord(position);
    }

    /**
     * Tapping the picture opens a preview of the record's picture URL. Any other child view opens
     * the detail screen with request code 1.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ReportTaskRecord record = this.adapter.getData().get(position);
        int viewId = view.getId();
        //查看图片
        if (viewId == R.id.iv_pic) {
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(record.getPicUrl()))
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(view);
        } else {
            //跳转详情页面
            Intent intent = new Intent(context, GF_ReportWorkRecordDetailActivity.class);
            intent.putExtra("recordData", record);
            startActWithIntentForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen reloads page one. Records are replaced from the
        // server, so the list shows any changes made there.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            refreshRecords();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshRecords();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    /**
     * Builds the date-range popup once; showDatePopup reuses it each time.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.adaptView(contentView);
        View root = contentView.findViewById(R.id.root);

        calendarView = contentView.findViewById(R.id.calendar_view);
        // times-square treats the max date as exclusive, so adding one day keeps today selectable.
        // The range runs from one year back to today.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar perYearCalendar = Calendar.getInstance();
        perYearCalendar.add(Calendar.YEAR, -1);
        calendarView.init(perYearCalendar.getTime(), endCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Together with setFocusable, the background drawable set below lets the popup be
        // dismissed by a tap outside or by back.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the root area cancels without changing the dates. The today button is hidden.
        root.setOnClickListener(this::onDateCancelClick);
        contentView.findViewById(R.id.btn_cur_day).setVisibility(View.GONE);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this::onDateConfirmClick);
        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void initReportWorkPop() {
        // A null filter defaults to "0" (all), which also selects the title set in the switch
        // below.
        reportWorkId = reportWorkId == null ? "0" : reportWorkId;

        List<DropdownItem> list = new ArrayList<>();
        list.add(new DropdownItem(getString(R.string.all), "0", true));
        list.add(new DropdownItem(getString(R.string.not_report_for_work), "2", false));
        list.add(new DropdownItem(getString(R.string.report_for_work), "1", false));
        list.add(new DropdownItem(getString(R.string.some_report_for_work), "3", false));
        reportWorkPop = new DropdownItemPop<>(context, list);
        switch (reportWorkId) {
            case "0":
                reportWorkView.getTvTitle().setText(getString(R.string.all));
                break;
            case "1":
                reportWorkView.getTvTitle().setText(getString(R.string.report_for_work));
                break;
            case "2":
                reportWorkView.getTvTitle().setText(getString(R.string.not_report_for_work));
                break;
            case "3":
                reportWorkView.getTvTitle().setText(getString(R.string.some_report_for_work));
                break;
            default:
                break;
        }
    }

    private void onDateCancelClick(View view) {
        datePopup.dismiss();
    }

    /**
     * In RANGE mode the selected dates come back in order, so the first and last dates are the
     * bounds. Picking the 3rd to the 5th gives start the 3rd and end the 5th; a single tap gives
     * start and end the same day.
     */
    private void onDateConfirmClick(View view) {
        List<Date> selectedDates = calendarView.getSelectedDates();
        if (selectedDates == null || selectedDates.size() <= 0) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // shiftType stays "3", so the request uses the new custom dates.
        datePopup.dismiss();
        startDate = selectedDates.get(0);
        if (selectedDates.size() > 1) {
            endDate = selectedDates.get(selectedDates.size() - 1);
        } else {
            endDate = startDate;
        }
        refreshRecords();
    }

    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Same flow as onReportWorkClick: reload the options if the pop has no data, otherwise expand
     * and let the drop listener show the pop.
     */
    private void onMacClick(View view) {
        if (macPop.getData() == null) {
            loadDropdownOptions();
        } else {
            macView.expand();
        }
    }

    private void onMacDropStatusChanged(DropItemView view, boolean isDrop) {
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            macPop.show(anchorLine);
        }
    }

    private void onMacDismiss() {
        maskView.setVisibility(View.GONE);
        macView.collapse();
    }

    private void onMacSelected(DropdownItem selectedItem) {
        // The "all machines" entry sends a null macId instead of ALL_ID.
        macId = Constants.ALL_ID.equals(selectedItem.getId()) ? null : selectedItem.getId();
        refreshLayout.autoRefresh(false);
        macView.getTvTitle().setText(selectedItem.getName());
    }

    private void onTypeChecked(RadioGroup group, int checkedId) {
        // Every non-custom choice clears the custom dates, so shift requests send null dates.
        // Checking rb_custom does nothing here, because onCustomDateClick handles it.
        if (checkedId != R.id.rb_custom) {
            startDate = null;
            endDate = null;
        }
        //当前班次
        if (checkedId == R.id.rb_current_shift) {
            shiftType = "0";
            refreshRecords();
        } else if (checkedId == R.id.rb_pre_shift) {
            //上一班次
            shiftType = "1";
            refreshRecords();
        } else if (checkedId == R.id.rb_yesterday) {
            //昨天
            shiftType = "2";
            refreshRecords();
        }
    }

    /**
     * The first switch to custom sets shiftType to "3" and preloads the last 30 days through today
     * without a loading view; for example, on the 31st the range starts on the 1st. Later clicks
     * only reopen the popup with the current range.
     */
    private void onCustomDateClick(View view) {
        if (!"3".equals(shiftType)) {
            shiftType = "3";

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = calendar.getTime();
            endDate = new Date();
            loadRecords(true);
        }

        showDatePopup();
    }

    private void showDatePopup() {
        // Selecting start and then end in RANGE mode marks the whole span and scrolls to its end;
        // without dates the calendar scrolls to today.
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            Date now = new Date();
            calendarView.scrollToDate(now);
            calendarView.scrollToDate(now);
        }

        // The mask stays visible until the popup dismisses, and onDatePopupDismiss then hides it.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorLine);
    }
}
