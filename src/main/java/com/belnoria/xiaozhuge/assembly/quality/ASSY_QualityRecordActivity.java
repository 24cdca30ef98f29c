/*
 * Shows a paged list of assembly quality (reject) records and lets the user filter it by
 * production line, reject reason, reject quantity, shift and a preset or custom date range.
 * initView binds the views, and initData must follow it because it attaches the adapter to the
 * RecyclerView. initData builds the adapter and dropdowns, each holding an "all" entry, starts the
 * option downloads and fetches page 1. initEvent must run after initData because it wires
 * listeners onto objects that initData creates. Every filter field is read by both
 * requestQualityList and loadMoreQualityList. When the intent carries a BadRecordParamEntity, the
 * machine filter comes from it and the line dropdown is hidden.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.adapter.ASSY_MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_GetQualityListResult;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import rx.RxSchedulers;
import screen.ScreenUtils;

public class ASSY_QualityRecordActivity extends BaseOrientationActivity {
    private ASSY_MachineDetailQualityRvAdapter qualityAdapter;

    /**
     * Page of the most recent load. requestQualityList resets it to 1, and a successful load-more
     * sets it to the currentPage the server reports.
     */
    private int pageIndex;
    /**
     * Each id filter below is null when its "all" entry is chosen, so the request sends no value
     * for it.
     */
    private String reasonId;
    /**
     * Preset codes "0" to "3" come from the radio buttons in onTypeChecked. "4" means a custom
     * range held in startDate and endDate.
     */
    private String dateType;
    private String shiftId;
    /**
     * Range bounds in DateTimeUtils.formatDay text form. They are null unless a custom range is
     * active.
     */
    private String startDate;
    private String endDate;
    private String macId;
    /**
     * Read from the "qualityInspectionOpenData" extra. When non-null it fixes macId, supplies
     * qualityInspectionId to both list requests and is passed on to the add screen.
     */
    private BadRecordParamEntity badRecordParam;
    private String qtyId;
    private TitleBar titleBar;
    private View macLineView;
    private RadioGroup typeGroup;
    private RadioButton customRadioButton;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addImage;
    /**
     * Created only when badRecordParam is null. Every use of it is guarded by the same condition.
     */
    private DropdownItemPop<DropdownItem> lineDropdownPop;
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> qtyPop;
    private PopupWindow datePopup;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private CalendarPickerView calendarView;
    /**
     * Mask shown under the reason and quantity popups. maskView serves the line dropdown and the
     * date popup.
     */
    private View maskTopView;
    private View anchorTopView;
    private DropItemView macItem;
    private DropItemView reasonItem;
    private DropItemView qtyItem;
    private View anchorView;
    private View maskView;
    /**
     * Stays false until the asynchronous permission check in initViews grants the add function.
     */
    private boolean hasAddPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_quality_record;
    }

    @Override
    public void initData() {

        // A missing extra yields null, which switches the screen to full filter mode with the line
        // dropdown.
        this.badRecordParam = getIntent().getParcelableExtra("qualityInspectionOpenData");

        // Starts empty. The empty view is created with recyclerView as its parent, so initView
        // must already have bound it.
        this.qualityAdapter = new ASSY_MachineDetailQualityRvAdapter(null);
        qualityAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        qualityAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils.scaleValue(214)));
        recyclerView.setAdapter(qualityAdapter);

        // Without a preset machine, the line dropdown starts with only the "all" entry, already
        // shown as the title. loadLineOptions later replaces that list.
        if (badRecordParam == null) {
            List<DropdownItem> dropdownItems = new ArrayList<>();
            String text = getString(R.string.all_production_line_text);
            dropdownItems.add(new DropdownItem(text, Constants.ALL_ID, true));
            macItem.getTvTitle().setText(text);
            this.lineDropdownPop = new DropdownItemPop<>(context, true, dropdownItems);
            macItem.setVisibility(View.VISIBLE);
            macLineView.setVisibility(View.VISIBLE);
        } else {
            this.macId = badRecordParam.getMacId();
            macItem.setVisibility(View.GONE);
            macLineView.setVisibility(View.GONE);
        }

        // Each popup gets a one-entry "all" placeholder so it can open before its options arrive.
        // A failed load leaves the placeholder in place.
        List<DropdownItem> dropdownItems2 = new ArrayList<>();
        dropdownItems2.add(new DropdownItem(getString(R.string.all_cipin_reason), Constants.ALL_ID, true));
        this.reasonPop = new DropdownItemPop<>(context, dropdownItems2);

        List<DropdownItem> dropdownItems3 = new ArrayList<>();
        dropdownItems3.add(new DropdownItem(getString(R.string.all_cipin_num), Constants.ALL_ID, true));
        this.qtyPop = new DropdownItemPop<>(context, dropdownItems3);

        List<DropdownItem> dropdownItems4 = new ArrayList<>();
        dropdownItems4.add(new DropdownItem(getString(R.string.all_shift), Constants.ALL_ID, true));
        this.shiftAdapter = new DropdownChoiceAdapter<>(context, dropdownItems4);

        // Line options are only needed when the line dropdown exists.
        if (badRecordParam == null) {
            loadLineOptions();
        }
        loadReasonOptions();
        loadQtyOptions();
        loadShiftOptions();

        // First fetch with no reason, quantity, shift or date filter. macId is set only when it
        // came from the intent.
        refreshList();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
        customRadioButton.setOnClickListener(this::onCustomDateClick);
        qualityAdapter.setOnItemClickListener(this::onItemClick);
        addImage.setOnClickListener(this::onAddClick);

        // Same guard as in initData, since lineDropdownPop is null when a machine was preset.
        if (badRecordParam == null) {
            macItem.setOnDropStatusChangeListener(this::onMachineDropStatusChanged);
            lineDropdownPop.setOnItemSelectedListener(this::onMachineSelected);
            lineDropdownPop.setOnDismissListener(this::onMachinePopDismiss);
        }
        reasonItem.setOnDropStatusChangeListener(this::onReasonDropStatusChanged);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonPopDismiss);
        qtyItem.setOnDropStatusChangeListener(this::onQtyDropStatusChanged);
        qtyPop.setOnItemSelectedListener(this::onQtySelected);
        qtyPop.setOnDismissListener(this::onQtyPopDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLineView = findViewById(R.id.v_mac_line);
        typeGroup = findViewById(R.id.rg_type);
        customRadioButton = findViewById(R.id.rb_custom);
        refreshLayout = (com.scwang.smart.refresh.layout.SmartRefreshLayout) findViewById(R.id.refresh);
        // Load-more is disabled while the list does not fill the screen, so a short first page
        // cannot trigger a page-2 request.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addImage = findViewById(R.id.iv_add);
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
        anchorTopView = findViewById(R.id.line_anchor_top);
        maskTopView = findViewById(R.id.view_mask_top);
        macItem = findViewById(R.id.div_mac);
        reasonItem = findViewById(R.id.div_reason);
        qtyItem = findViewById(R.id.div_qty);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Clears the range and shift for any newly checked button, including rb_custom, so a preset
     * never carries an old custom range. Checking rb_custom sets no type and fetches nothing,
     * because onCustomDateClick handles it. For example, moving from custom to rb_one_day gives
     * dateType "2" with null dates.
     */
    private void onTypeChecked(RadioGroup group, int checkedId) {
        startDate = null;
        endDate = null;
        shiftId = null;
        if (checkedId == R.id.rb_cur_ban) {
            dateType = "0";
            refreshList();
        } else if (checkedId == R.id.rb_last_ban) {
            dateType = "1";
            refreshList();
        } else if (checkedId == R.id.rb_one_day) {
            dateType = "2";
            refreshList();
        } else if (checkedId == R.id.rb_seven_day) {
            dateType = "3";
            refreshList();
        } else if (checkedId != R.id.rb_custom) {
            dateType = null;
            refreshList();
        }
    }

    /**
     * On the first click into custom mode, the range defaults to 30 days back through today and is
     * fetched at once. Later clicks while already in mode "4" keep the current range and only
     * reopen the popup.
     */
    private void onCustomDateClick(View view) {
        if (!"4".equals(dateType)) {
            dateType = "4";

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(calendar.getTime());
            endDate = DateTimeUtils.formatDay(new Date());
            // Passes true, so the request is not given the refresh layout as its loading view.
            requestQualityList(true);
        }
        showDatePopup();
    }

    /**
     * scanMode is true when the record has a unique product code. Request code 102 makes a
     * RESULT_OK return reload the list.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, ASSY_QualityDetailsActivity.class);
        ASSY_GetQualityListResult.DataArrayEntity data = qualityAdapter.getData().get(position);
        intent.putExtra("rejectsId", data.getRejectsId());
        intent.putExtra("scanMode", !TextUtils.isEmpty(data.getUniqueProductCode()));
        startActWithIntentForResult(intent, 102);
    }

    private void onAddClick(View view) {
        // Stops here when the helper returns true for the current flag. The flag stays false until
        // initViews' callback grants the add function.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, ASSY_BadAddActivity.class);
        intent.putExtra("qualityInspectionOpenData", badRecordParam);
        // Request code 1 is handled by onActivityResult like 102.
        startActWithIntentForResult(intent, 1);
    }

    private void onMachineDropStatusChanged(DropItemView view, boolean isDropped) {
        if (isDropped) {
            maskView.setVisibility(View.VISIBLE);
            // The line popup uses maskView even though it opens at the top anchor.
            // onMachinePopDismiss hides that same mask.
            lineDropdownPop.show(anchorTopView);
        }
    }

    private void onMachineSelected(DropdownItem data) {
        // Mapping ALL_ID to null removes the machine filter. Any other id filters the list to that
        // line.
        this.macId = Constants.ALL_ID.equals(data.getId()) ? null : data.getId();
        macItem.getTvTitle().setText(data.getName());
        refreshList();
    }

    private void onMachinePopDismiss() {
        maskView.setVisibility(View.GONE);
        macItem.collapse();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens trigger a reload from page 1 only when they finish with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 102)) {
            refreshList();
        }
    }

    private void onReasonDropStatusChanged(DropItemView view, boolean isDropped) {
        if (isDropped) {
            // Reason and quantity popups share maskTopView and anchorTopView. Their dismiss
            // listeners hide the mask and collapse the header item.
            reasonPop.show(anchorTopView);
            maskTopView.setVisibility(View.VISIBLE);
        }
    }

    private void onReasonSelected(DropdownItem data) {
        reasonItem.getTvTitle().setText(data.getName());
        // Same ALL_ID-to-null mapping as the machine filter.
        this.reasonId = Constants.ALL_ID.equals(data.getId()) ? null : data.getId();
        refreshList();
    }

    private void onReasonPopDismiss() {
        maskTopView.setVisibility(View.GONE);
        reasonItem.collapse();
    }

    private void onQtyDropStatusChanged(DropItemView view, boolean isDropped) {
        if (isDropped) {
            qtyPop.show(anchorTopView);
            maskTopView.setVisibility(View.VISIBLE);
        }
    }

    private void onQtySelected(DropdownItem data) {
        qtyItem.getTvTitle().setText(data.getName());
        // Same ALL_ID-to-null mapping as the machine filter.
        this.qtyId = Constants.ALL_ID.equals(data.getId()) ? null : data.getId();
        refreshList();
    }

    private void onQtyPopDismiss() {
        maskTopView.setVisibility(View.GONE);
        qtyItem.collapse();
    }

    /**
     * Pull-to-refresh restarts from page 1 with the current filters.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreQualityList();
    }

    /**
     * Builds the popup once, then syncs it to the current state on each open. A null shiftId
     * selects index 0, where the "all" shift is always placed.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            initDatePopup();
        }

        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // With no stored range, today is selected. Otherwise start and then end are selected,
        // which in RANGE mode marks the span, and the view scrolls to the end date. Stored dates
        // come from this calendar or the 30-day default, so they fall inside its one-year bounds.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            Date date = new Date();
            this.calendarView.selectDate(date);
            this.calendarView.scrollToDate(date);
        } else {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            this.calendarView.selectDate(start);
            this.calendarView.selectDate(end);
            this.calendarView.scrollToDate(end);
        }

        maskView.setVisibility(View.VISIBLE);

        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Inflates the popup and scales it, then hosts the shift chips in a horizontal list that
     * shares shiftAdapter with the loaders. The calendar bounds are fixed here, once per activity
     * instance.
     */
    private void initDatePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils.scaleView(view);

        View rootView = view.findViewById(R.id.root);
        RecyclerView rvShift = view.findViewById(R.id.rv_shift);
        rvShift.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvShift.setAdapter(shiftAdapter);
        calendarView = view.findViewById(R.id.calendar_view);
        // 将当前日期作为最大日期，加上1天包含今天
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
        // 将日期从1年前作为最小日期
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        calendarView.init(minCalendar.getTime(), maxCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Tapping the root background cancels without changing filters. Only the OK button applies
        // the selection.
        rootView.setOnClickListener(this::onDatePopupCancel);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);

        // Gives the focusable popup a background, which PopupWindow needs on older platform
        // versions so outside touches and the back key dismiss it.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Dismissing first also hides the mask through onDatePopupDismiss. This popup only opens from
     * onCustomDateClick, so dateType is already "4" here.
     */
    private void onDatePopupConfirm(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        // The first and last selected dates become the range, and a single date yields a one-day
        // range. An empty selection keeps the previous dates.
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            startDate = DateTimeUtils.formatDay(dates.get(0));
            if (dates.size() > 1) {
                endDate = DateTimeUtils.formatDay(dates.get(dates.size() - 1));
            } else {
                endDate = startDate;
            }
        }
        // Reset first so that choosing the "all" shift, or having no selection, clears the shift
        // filter.
        shiftId = null;
        DropdownItem item = shiftAdapter.getSelectedItem();
        if (item != null) {
            if (!Constants.ALL_ID.equals(item.getId())) {
                shiftId = item.getId();
            }
        }
        refreshList();
    }

    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Passes false so the refresh layout serves as the request's loading view.
     */
    private void refreshList() {
        requestQualityList(false);
    }

    /**
     * Line options use dropdown type "29" and are cached under a key with that type. The list is
     * rebuilt with "all" first, then the server items, and a code below 1 keeps the current
     * entries.
     */
    private void loadLineOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        List<DropdownItem> list = new ArrayList<>();
                        String text = getString(R.string.all_production_line_text);
                        list.add(new DropdownItem(text, Constants.ALL_ID, true));
                        if (data != null) {
                            list.addAll(data);
                        }
                        lineDropdownPop.resetPop(list);
                    }
                });

    }

    /**
     * Reason options use type "11". The "all" entry is inserted at index 0 of the returned list,
     * or of a new one when data is null.
     */
    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(0, new DropdownItem(getString(R.string.all_cipin_reason), Constants.ALL_ID, true));
                        reasonPop.resetPop(data);
                    }
                });
    }

    /**
     * Quantity options use type "16" and follow the same prepend-and-reset flow as reasons.
     */
    private void loadQtyOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "16"))
                .generateCacheKey("getNormalDropdownOption", "16")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(0, new DropdownItem(getString(R.string.all_cipin_num), Constants.ALL_ID, true));
                        qtyPop.resetPop(data);
                    }
                });
    }

    /**
     * Shift options use type "2". "all" goes first because showDatePopup selects index 0 when no
     * shift is set.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        if (code < 1) {
                            return;
                        }
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(getString(R.string.all_shift), Constants.ALL_ID, true));
                        if (data != null) {
                            list.addAll(data);
                        }
                        shiftAdapter.updateAll(list);
                    }
                });
    }

    /**
     * Always fetches page 1 with every current filter. qualityInspectionId is sent only when the
     * screen was opened with a parameter.
     */
    private void requestQualityList(boolean showLoading) {
        this.pageIndex = 1;

        String qualityInspectionId = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        Api.getAssembleApi()
                .getQualityList(reasonId, dateType, shiftId, startDate, endDate,
                        String.valueOf(pageIndex), macId, qtyId, qualityInspectionId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_GetQualityListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_GetQualityListResult data) {
                        if (code < 1) {
                            return;
                        }

                        // Page numbers are compared as text. For example, currentPage "3" and
                        // generalPage "3" turn load-more off, and if either is empty nothing is
                        // changed.
                        if (data != null
                                && !TextUtils.isEmpty(data.getGeneralPage())
                                && !TextUtils.isEmpty(data.getCurrentPage())
                                && data.getCurrentPage().equals(data.getGeneralPage())) {
                            refreshLayout.setNoMoreData(true);
                        }

                        // An empty or missing result clears the list and shows a toast. Otherwise
                        // the list is replaced and scrolled back to the top.
                        if (data == null || data.getDataArray() == null
                                || data.getDataArray().size() == 0) {
                            qualityAdapter.setList(null);
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            return;
                        }
                        qualityAdapter.setList(data.getDataArray());
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(showLoading ? null : refreshLayout));
    }

    /**
     * Asks for pageIndex + 1 but leaves pageIndex unchanged until a response arrives, so a failed
     * call retries the same page.
     */
    private void loadMoreQualityList() {
        int page = pageIndex + 1;
        String qualityInspectionId = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        Api.getAssembleApi().getQualityList(reasonId, dateType, shiftId, startDate, endDate, String.valueOf(page),
                macId, qtyId, qualityInspectionId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_GetQualityListResult>(this) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable ASSY_GetQualityListResult data, int stateRefresh,
                                                int stateLoadMore) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        // Takes the page number from the server. For example, with pageIndex 2 the
                        // request asks for "3", and a reply of currentPage "3" with generalPage
                        // "5" sets pageIndex to 3 and keeps load-more on.
                        pageIndex = NumberFormatUtils.parseInt(data.getCurrentPage());
                        // Load-more stays enabled when either page string is empty or the two
                        // differ.
                        boolean canLoadMore = TextUtils.isEmpty(data.getGeneralPage())
                                || TextUtils.isEmpty(data.getCurrentPage())
                                || !data.getCurrentPage().equals(data.getGeneralPage());
                        refreshLayout.setNoMoreData(!canLoadMore);
                        List<ASSY_GetQualityListResult.DataArrayEntity> list = data.getDataArray();
                        // Only non-empty pages are appended. An empty page leaves the list as it
                        // was.
                        if (list != null && list.size() > 0) {
                            // 加载成功
                            qualityAdapter.addData(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Shows the disabled add icon first. Without function config it stays that way and
     * hasAddPermission stays false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        addImage.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean func = ButtonPermissionUtils.getFunctions();
        if (func == null) {
            return;
        }
        String resultId = func.getQuality().getAdd();
        // The callback may arrive later. On a grant it swaps in the enabled icon and sets the flag
        // that onAddClick checks.
        ButtonPermissionUtils.hasPermission(this, result -> {
            if (ButtonPermissionUtils.hasPermissionInResult(resultId, result)) {
                if (addImage != null) {
                    addImage.setImageResource(R.drawable.add_functions);
                }
                hasAddPermission = true;
            }
        }, resultId);
    }
}
