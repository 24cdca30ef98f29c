/*
 * Shows report work records for the user to pick, filtered by machine, report status and shift or
 * custom date range, and loads them page by page from the CNC API. The filter fields macId,
 * shiftType, startDate, endDate and reportStatus are shared by loadRecords and loadMoreRecords, so
 * every filter change restarts at page one through refreshRecords or autoRefresh. In single-choice
 * mode a tapped record is returned at once and the screen closes. In multi-choice mode taps toggle
 * each record's chosen flag, and the title bar's right button returns every chosen record.
 * initEvent registers listeners on macPop, reportWorkPop and recordAdapter, so initData must have
 * created them first.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ChooseProductionRecordAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import config.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Extends BaseOrientationActivity, which supplies context, closeAct and
 * startActWithIntentForResult and calls the three init hooks below.
 */
public class CNC_ChooseProductionRecordActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private DropItemView macDropItem;
    private DropItemView reportWorkDropItem;

    private SwipeRecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private CalendarPickerView calendarPicker;
    private PopupWindow datePopup;
    private View anchorView;
    private View maskView;
    private RadioGroup shiftRadioGroup;
    private RadioButton customRadioButton;

    private CNC_ChooseProductionRecordAdapter recordAdapter;

    /**
     * Machine filter sent with every request; it is null when "all machines" is chosen, and starts
     * as the "macId" intent extra, which may also be null.
     */
    private String macId;

    /**
     * Set only for the custom range; choosing a preset shift clears both dates, and a null date is
     * sent as null instead of as a formatted day.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Last page appended to the list; loadRecords resets it to 1, and loadMoreRecords advances it
     * only when a page brings rows.
     */
    private int pageIndex;

    private boolean isMultiChoose;

    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> reportWorkPop;

    // 0:当前、1:上一班、2:昨天、3:自定义
    private String shiftType;

    /**
     * Report status id sent to the server; initReportStatusPop defaults it to "0", the "all"
     * entry.
     */
    private String reportStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_production_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macDropItem = findViewById(R.id.div_mac);
        reportWorkDropItem = findViewById(R.id.div_report_work);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        shiftRadioGroup = findViewById(R.id.rg_type);
        customRadioButton = findViewById(R.id.rb_custom);
        initDatePopup();
    }

    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        isMultiChoose = getIntent().getBooleanExtra("isMultiChoose", false);
        // 是否多选
        titleBar.getLlRight().setVisibility(isMultiChoose ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and is told the choice mode, since its rows depend on
        // it.
        recordAdapter = new CNC_ChooseProductionRecordAdapter(null, isMultiChoose);
        recordAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(recordAdapter);
        List<DropdownItem> itemList = new ArrayList<>();
        String noOptionStr = getString(R.string.all_mac_text);
        // Seeds the machine pop with just the "all machines" entry, so it exists before
        // loadMoreOptions answers and initEvent can attach listeners to it.
        itemList.add(new DropdownItem(noOptionStr, Constants.ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true, itemList);
        // 报工状态
        initReportStatusPop();
        // 默认当前班次
        shiftType = "0";
        // If initEvent has not yet attached the checked-change listener, this call loads nothing,
        // which is why refreshRecords below issues the first request explicitly.
        shiftRadioGroup.check(R.id.rb_current_shift);
        loadMacOptions();
        refreshRecords();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        macDropItem.setOnClickListener(this::onMacClick);
        macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChange);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);
        reportWorkDropItem.setOnClickListener(this::onReportWorkClick);
        reportWorkDropItem.setOnDropStatusChangeListener(this::onReportWorkDropStatusChange);
        reportWorkPop.setOnItemSelectedListener(this::onReportWorkSelected);
        reportWorkPop.setOnDismissListener(this::onReportWorkPopDismiss);
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        recordAdapter.setOnItemChildClickListener(this::onRecordChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        shiftRadioGroup.setOnCheckedChangeListener(this::onShiftChecked);
        customRadioButton.setOnClickListener(this::onCustomRangeClick);
    }

    private void onReportWorkPopDismiss() {
        maskView.setVisibility(View.GONE);
        reportWorkDropItem.closeDrop();
    }

    private void onReportWorkSelected(DropdownItem item) {
        // An item without an id changes no filter and leaves the title as it was.
        if (item.getId() == null) {
            return;
        }
        reportStatus = item.getId();
        // autoRefresh fires onRefresh, so the list reloads from page one with the new status.
        refreshLayout.autoRefresh(false);
        reportWorkDropItem.getTvTitle().setText(item.getName());
    }

    private void onReportWorkDropStatusChange(DropItemView dropItemView, boolean isShow) {
        // The mask stays visible while the drop is open; the pop's dismiss listener hides it
        // again.
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            reportWorkPop.show(anchorView);
        }
    }

    private void onReportWorkClick(View v) {
        if (reportWorkPop.getData() == null) {
            loadMacOptions();
            return;
        }
        reportWorkDropItem.toggleDrop();
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macDropItem.closeDrop();
    }

    private void onMacSelected(DropdownItem dropdownItem) {
        // Constants.ALL_ID becomes null so the request carries no machine filter.
        macId = Constants.ALL_ID.equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        refreshLayout.autoRefresh(false);
        macDropItem.getTvTitle().setText(dropdownItem.getName());
    }

    private void onMacDropStatusChange(DropItemView dropItemView, boolean isShow) {
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            macPop.show(anchorView);
        }
    }

    private void onMacClick(View v) {
        if (macPop.getData() == null) {
            loadMacOptions();
            return;
        }
        macDropItem.toggleDrop();
    }

    private void onCustomRangeClick(View v) {
        // 切换到自定义时默认加载最近30天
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

    private void onShiftChecked(RadioGroup radioGroup, int id) {
        // The custom button is handled by its click listener, so here only the three presets load;
        // clearing the dates leaves shiftType alone to pick the time window.
        if (id != R.id.rb_custom) {
            startDate = null;
            endDate = null;
        }
        if (id == R.id.rb_current_shift) {
            shiftType = "0";
            refreshRecords();
        } else if (id == R.id.rb_pre_shift) {
            shiftType = "1";
            refreshRecords();
        } else if (id == R.id.rb_yesterday) {
            shiftType = "2";
            refreshRecords();
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshRecords();
    }

    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks on the picture open an image preview; any other child view opens the record
        // detail with request code 1, which onActivityResult answers by reloading the list.
        CNC_ReportTaskRecordEntity data
                = recordAdapter.getData().get(position);
        if (view.getId() == R.id.iv_pic) {

            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(data.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(view);

        } else {
            Intent intent = new Intent(context, CNC_ReportWorkRecordDetailActivity.class);
            intent.putExtra("recordData", data);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectRecord(position);
    }

    private void onConfirmClick(View v) {
        // submitChosenRecords sets a result only in multi-choice mode, so in single-choice mode
        // this closes without one.
        submitChosenRecords();
        closeAct();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void confirmDateSelection(View v) {
        List<Date> selectedDates = calendarPicker.getSelectedDates();
        // In RANGE mode the picker returns the selected dates in order, so the first and last
        // entries bound the range; a single tapped day makes start and end the same day. shiftType
        // is already "3" here, because this popup is only opened from the custom button.
        if (selectedDates != null && selectedDates.size() > 0) {
            datePopup.dismiss();
            startDate = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                endDate = selectedDates.get(selectedDates.size() - 1);
            } else {
                endDate = startDate;
            }
            refreshRecords();
        } else {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
        }
    }

    private void dismissDatePopup(View v) {
        datePopup.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        // Builds the date popup once; showDatePopup reuses it for every opening.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(popView);
        View viewRoot = popView.findViewById(R.id.root);
        calendarPicker = popView.findViewById(R.id.calendar_view);
        // The calendar spans from one year ago through tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarPicker
                .init(lastYear.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the popup's root area outside the calendar closes it without changing the range.
        viewRoot.setOnClickListener(this::dismissDatePopup);
        popView.findViewById(R.id.btn_cur_day).setVisibility(View.GONE);
        popView.findViewById(R.id.btn_ok).setOnClickListener(this::confirmDateSelection);
        datePopup.setContentView(popView);
        // Being focusable with a background drawable lets the back key and outside touches dismiss
        // the popup, and the dismiss listener then hides the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    private void showDatePopup() {
        // Re-selects the stored range so the calendar reopens on what is in effect; without a
        // range it only scrolls to today.
        if (startDate != null && endDate != null) {
            calendarPicker.selectDate(startDate);
            calendarPicker.selectDate(endDate);
            calendarPicker.scrollToDate(endDate);
        } else {
            Date today = new Date();
            calendarPicker.scrollToDate(today);
            calendarPicker.scrollToDate(today);
        }
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the record detail screen, triggers a reload, and only when it
        // returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 刷新列表
                refreshRecords();
            }
        }
    }

    /**
     * 提交选择的记录
     */
    private void submitChosenRecords() {
        // Collects chosen records only from pages loaded so far, in list order; with none chosen
        // an empty list is still returned with RESULT_OK.
        if (isMultiChoose) {
            List<CNC_ReportTaskRecordEntity> dataList = recordAdapter.getData();
            ArrayList<CNC_ReportTaskRecordEntity> chosenList = new ArrayList<>();
            for (CNC_ReportTaskRecordEntity taskRecordEntity : dataList) {
                if (taskRecordEntity.isChosen()) {
                    chosenList.add(taskRecordEntity);
                }
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("recordData", chosenList);
            CNC_ChooseProductionRecordActivity.this.setResult(RESULT_OK, intent);
        }
    }

    /**
     * 加载设备选项
     */
    private void loadMacOptions() {
        // Requests dropdown option type "29" with a cache key built from the same name and type,
        // then rebuilds the machine pop with the "all machines" entry first.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int count, @Nullable List<DropdownItem> data) {
                        super.dispose(count, data);
                        // A count below one ends here and keeps the earlier options.
                        if (count < 1) {
                            return;
                        }
                        List<DropdownItem> itemList = new ArrayList<>();
                        String noOptionStr = CNC_ChooseProductionRecordActivity.this.getString(R.string.all_mac_text);
                        itemList.add(new DropdownItem(noOptionStr, Constants.ALL_ID, true));
                        if (data != null) {
                            itemList.addAll(data);
                        }
                        macPop.resetPop(itemList);
                        // Re-applies the current machine filter to the rebuilt list and shows the
                        // matching item's name in the drop title when one is selected.
                        macPop.selected(macId);
                        DropdownItem selectedItem = macPop.getSelectedItem();
                        if (selectedItem != null) {
                            macDropItem.getTvTitle().setText(selectedItem.getName());
                        }
                    }
                });
    }

    /**
     * 刷新记录
     */
    private void refreshRecords() {
        loadRecords(false);
    }

    private void loadRecords(final boolean isNormalLoading) {
        // Resets the page before requesting, so the server returns page "1" for the current
        // filters.
        pageIndex = 1;
        Api.getCncApi().getReportProductionRecords(macId, shiftType, startDate == null ? null : DateTimeUtils.formatDay(startDate),
                endDate == null ? null : DateTimeUtils.formatDay(endDate), String.valueOf(pageIndex), reportStatus)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CNC_ReportTaskRecordEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable List<CNC_ReportTaskRecordEntity> data) {
                        // On a failed response the list keeps its old rows; an empty result clears
                        // them and shows a toast.
                        if (count < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(CNC_ChooseProductionRecordActivity.this.getString(R.string.no_data_text));
                            recordAdapter.setList(null);
                        } else {
                            recordAdapter.setList(data);
                        }
                    }
                }.setLoadingView(isNormalLoading ? null : refreshLayout));
    }

    /**
     * 选择记录
     */
    private void selectRecord(int position) {
        List<CNC_ReportTaskRecordEntity> dataList = recordAdapter.getData();
        // Ignores positions outside the loaded data.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        CNC_ReportTaskRecordEntity data = dataList.get(position);
        if (isMultiChoose) {
            // Multi-choice toggles the flag in place and redraws just that row; single choice
            // returns this one record as "recordData" and closes.
            data.setChosen(!data.isChosen());
            recordAdapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent();
            intent.putExtra("recordData", data);
            CNC_ChooseProductionRecordActivity.this.setResult(RESULT_OK, intent);
            closeAct();
        }
    }

    private void loadMoreRecords() {
        // Asks for the page after the last one loaded; for example, with pageIndex 2 it requests
        // "3".
        int currentPage = pageIndex + 1;
        Api.getCncApi().getReportProductionRecords(macId, shiftType, startDate == null ? null : DateTimeUtils.formatDay(startDate),
                endDate == null ? null : DateTimeUtils.formatDay(endDate), currentPage + "", reportStatus)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CNC_ReportTaskRecordEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int stateCode, @Nullable List<CNC_ReportTaskRecordEntity> data, int totalCount,
                                                int pageIndex) {
                        // The parameter pageIndex is the page reported back to the observer, which
                        // is why the field is written through the activity reference.
                        super.disposeLoadMore(stateCode, data, totalCount, pageIndex);
                        if (stateCode < 1) {
                            return;
                        }
                        // Only a non-empty page advances the field and appends rows, so an empty
                        // or failed page is asked for again on the next load-more.
                        if (data != null && data.size() > 0) {
                            CNC_ChooseProductionRecordActivity.this.pageIndex = pageIndex;
                            recordAdapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void initReportStatusPop() {
        // Keeps any existing status and otherwise starts at "0", matching the entry created as
        // selected.
        reportStatus = reportStatus == null ? "0" : reportStatus;
        List<DropdownItem> itemList = new ArrayList<>();
        // Entries are listed as all "0", not reported "2", reported "1" and partly reported "3";
        // ids are what the server receives, not list positions.
        itemList.add(new DropdownItem(getString(R.string.all), "0", true));
        itemList.add(new DropdownItem(getString(R.string.not_report_for_work), "2", false));
        itemList.add(new DropdownItem(getString(R.string.report_for_work), "1", false));
        itemList.add(new DropdownItem(getString(R.string.some_report_for_work), "3", false));
        reportWorkPop = new DropdownItemPop<>(context, itemList);
        // Shows the label for the current status in the drop title; an id outside "0" to "3"
        // leaves the title unchanged.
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
            default:
        }
    }
}
