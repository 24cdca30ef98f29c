/*
 * Shows a paged list of quality reject records and lets the user filter it by machine, reason,
 * quantity, date type, a custom day range and shift. initView finds the views, initData builds the
 * adapters and dropdowns, fetches the option lists and loads the first page, and initEvent wires
 * the listeners. initData needs the views from initView, and initEvent needs the adapter and pops
 * from initData. Each filter handler writes a shared field (macId, reasonId, quantityId, dateType,
 * startDate, endDate, shiftId), and both list loaders send all of these fields to getQualityList.
 * When a BadRecordParamEntity arrives in the intent, the machine is fixed to it, and its
 * inspection id and task number go with every list request.
 */
package com.belnoria.xiaozhuge.module.quality;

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
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.adapter.MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.module.quality.model.GetQualityListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_QualityRecordActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RadioGroup typeGroup;
    private RadioButton customRadio;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;
    private View anchor, topAnchor;
    private MachineDetailQualityRvAdapter qualityAdapter;
    private PopupWindow datePopup;
    /**
     * 日期类型：
     * 0 : 本班班次 1:上班班次 2:一天 3:最近7天 4：自定义， 其他全部
     */

    private String dateType, quantityId, reasonId, macId;
    /**
     * Custom range bounds as day strings from DateTimeUtils.formatDay. Every radio change clears
     * them, and they are set only by the first custom-date click or by confirming the date popup.
     */
    private String startDate, endDate;
    /**
     * Null means all shifts. Only a date popup confirm sets it to a real id.
     */
    private String shiftId;
    /**
     * Page most recently loaded. loadQualityList resets it to 1 before its request, and a load
     * more replaces it with the server's currentPage.
     */
    private int pageIndex;
    /**
     * A non-null value switches the screen to single-machine mode: macId comes from it, and the
     * machine dropdown is hidden or disabled and never bound.
     */
    private BadRecordParamEntity badRecordParam;

    private View mask, topMask;
    private DropItemView macItem;
    private DropItemView reasonItem;
    private DropItemView quantityItem;
    private View macLine;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> quantityPop;

    private CalendarPickerView calendarView;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * Stays false unless applyAddPermission finds the add code in the permission result.
     * onAddClick checks it before opening the add screen.
     */
    private boolean hasAddPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_record;
    }

    @Override
    public void initData() {
        badRecordParam = getIntent().getParcelableExtra("qualityInspectionOpenData");
        boolean isOpenFromScanTask = getIntent().getBooleanExtra("isOpenFromScanTask",false);

        // Opening from a scan task without data still forces the scoped branches below, so the
        // machine item is disabled instead of offering a machine list.
        if (isOpenFromScanTask && badRecordParam == null) {
            badRecordParam = new BadRecordParamEntity();
        }

        qualityAdapter = new MachineDetailQualityRvAdapter(null);
        qualityAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // A blank 214 dp footer is added after the last row, and the empty view appears whenever
        // the list is set to null.
        qualityAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dpToPx(214)));
        recyclerView.setAdapter(qualityAdapter);

        // In default mode the machine pop starts with only a selected "all" entry, so it can open
        // before loadMacOptions returns and replaces its contents through resetPop.
        if (badRecordParam == null) {
            List<DropdownItem> list = new ArrayList<>();
            String allMac = getString(R.string.all_mac_text);
            list.add(new DropdownItem(allMac, Constants.ALL_ID, true));
            macItem.getTvTitle().setText(allMac);
            macPop = new DropdownItemPop<>(context, true, list);
            macItem.setVisibility(View.VISIBLE);
            macLine.setVisibility(View.VISIBLE);
        } else {
            macId = badRecordParam.getMacId();
            // From a scan task the machine title shows the entity's name in grey and cannot be
            // tapped. Otherwise the machine row and its divider are removed.
            if (isOpenFromScanTask){
                macItem.setEnabled(false);
                macItem.getTvTitle().setTextColor(ResourceUtils.getColor(R.color.text_color_999));
                macItem.getTvTitle().setText(badRecordParam.getMacName());
            }else {
                macItem.setVisibility(View.GONE);
                macLine.setVisibility(View.GONE);
            }
        }

        // Each filter starts with one selected entry whose id is Constants.ALL_ID. The selection
        // handlers turn that id into a null filter value.
        List<DropdownItem> reasonList = new ArrayList<>();
        reasonList.add(new DropdownItem(getString(R.string.all_cipin_reason), Constants.ALL_ID, true));
        reasonPop = new DropdownItemPop<>(context, reasonList);

        List<DropdownItem> quantityList = new ArrayList<>();
        quantityList.add(new DropdownItem(getString(R.string.all_cipin_num), Constants.ALL_ID, true));
        quantityPop = new DropdownItemPop<>(context, quantityList);

        List<DropdownItem> shiftList = new ArrayList<>();
        shiftList.add(new DropdownItem(getString(R.string.all), Constants.ALL_ID, true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);

        // macPop exists only when badRecordParam is null, so machine options are fetched only
        // then.
        if (badRecordParam == null) {
            loadMacOptions();
        }
        loadReasonOptions();
        loadQuantityOptions();
        loadShiftOptions();
        // The first page uses all-null filters and shows refreshLayout as the loading view.
        refreshQualityList();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The dimmer add_functions2 icon is shown first. applyAddPermission swaps in add_functions
        // only after the permission check passes.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function permissions the check is skipped entirely, so hasAddPermission stays
        // false.
        if (functions == null) {
            return;
        }
        String addPermission = functions.getQuality().getAdd();
        ButtonPermissionUtils.hasPermission(
                this,
                it -> applyAddPermission(addPermission, it),
                addPermission);

    }

    private void applyAddPermission(String verPermissionCode, List<HasInterfacePermissionEntity> result) {
        // Runs as the callback of ButtonPermissionUtils.hasPermission. The null check on addButton
        // guards against the view being gone when the result arrives.
        if (ButtonPermissionUtils.hasPermissionInResult(verPermissionCode, result)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    private void refreshQualityList() {
        loadQualityList(false);
    }

    /**
     * Asks for the page after pageIndex with the same filters as the last refresh. pageIndex
     * changes only when a successful response arrives, so a failed request leaves it alone and the
     * next pull asks for the same page again.
     */
    private void loadMoreQualityList() {
        int page = pageIndex + 1;
        String quality = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        String taskNo = badRecordParam == null ? null : badRecordParam.getTaskNo();
        Api.getApi1().getQualityList(UserUtils.getKey(), reasonId, dateType, shiftId, startDate, endDate, page + "", macId, quantityId, quality,taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe((new ResponseObserver<GetQualityListResult>(this) {
                    @Override
                    public void disposeLoadMore(int what, @Nullable GetQualityListResult result, int arg1, int arg2) {
                        // Every callback here treats what >= 1 as success and ignores anything
                        // lower.
                        if (what >= 1 && result != null) {
                            pageIndex = NumberFormatUtils.parseInt(result.getCurrentPage());
                            // The page fields are compared as strings. For example, currentPage
                            // "2" with generalPage "3" keeps load more on, while "3" and "3" marks
                            // the end. An empty value in either field never marks the end.
                            boolean noMoreData = !TextUtils.isEmpty(result.getGeneralPage()) &&
                                    !TextUtils.isEmpty(result.getCurrentPage()) &&
                                    (result.getCurrentPage().equals(result.getGeneralPage()));
                            refreshLayout.setNoMoreData(noMoreData);

                            List<GetQualityListResult.DataArrayEntity> data = result.getDataArray();
                            // An empty page keeps the rows already shown, but pageIndex has still
                            // moved to the returned page.
                            if (data == null || data.size() <= 0) {
                                return;
                            }
                            qualityAdapter.addData(data);
                        }
                    }
                }).setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Replaces the list with page 1. isSilent passes a null loading view, which is how
     * onCustomDateClick reloads quietly behind the date popup.
     */
    private void loadQualityList(boolean isSilent) {
        pageIndex = 1;
        String quality = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        String taskNo = badRecordParam == null ? null : badRecordParam.getTaskNo();
        Api.getApi1().getQualityList(UserUtils.getKey(), reasonId, dateType, shiftId, startDate, endDate, pageIndex + "", macId, quantityId, quality,taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe((new ResponseObserver<GetQualityListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable GetQualityListResult result) {
                        if (what < 1) {
                            return;
                        }
                        // The list is marked as finished only when the first page is also the
                        // last, for example currentPage "1" and generalPage "1".
                        if (result != null &&
                                !TextUtils.isEmpty(result.getGeneralPage()) &&
                                !TextUtils.isEmpty(result.getCurrentPage()) &&
                                (result.getCurrentPage().equals(result.getGeneralPage()))) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // A null result or an empty data array clears the adapter so the empty
                        // view shows.
                        if (result == null || result.getDataArray() == null || result.getDataArray().size() == 0) {
                            qualityAdapter.setList(null);
                            return;
                        }
                        qualityAdapter.setList(result.getDataArray());
                        // After new data replaces the list, it jumps back to the top so the user
                        // sees page 1 from its first row.
                        recyclerView.scrollToPosition(0);
                    }
                }).setLoadingView(isSilent ? null : refreshLayout));
    }

    private void loadQuantityOptions() {
        // The type code is used both as the request argument and in the cache key, so the two must
        // stay identical. The other option loaders follow the same pattern.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "16"))
                .generateCacheKey("getNormalDropdownOption", "16")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> data) {
                        if (what < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // The "all" entry is inserted at index 0, so it stays first whatever the
                        // server returns. It is also added when the response is null.
                        data.add(0, new DropdownItem(GF_QualityRecordActivity.this.getString(R.string.all_cipin_num), Constants.ALL_ID, true));
                        quantityPop.resetPop(data);
                    }
                });
    }

    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> data) {
                        if (what < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // Same pattern as the quantity options: a fresh "all" entry at index 0,
                        // then the reason pop is rebuilt.
                        data.add(0, new DropdownItem(GF_QualityRecordActivity.this.getString(R.string.all_cipin_reason), Constants.ALL_ID, true));
                        reasonPop.resetPop(data);
                    }
                });
    }

    private void loadMacOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> list) {
                        super.dispose(what, list);
                        if (what < 1) {
                            return;
                        }
                        // Builds a new list instead of changing the response, with "all" first and
                        // the server's machines after it.
                        List<DropdownItem> macList = new ArrayList<>();
                        String allMac = GF_QualityRecordActivity.this.getString(R.string.all_mac_text);
                        macList.add(new DropdownItem(allMac, Constants.ALL_ID, true));
                        if (list != null) {
                            macList.addAll(list);
                        }
                        macPop.resetPop(macList);
                    }
                });
    }


    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> data) {
                        if (what < 1) {
                            return;
                        }
                        // Shift options fill the adapter used inside the date popup. They can
                        // arrive before or after that popup is first built, because the adapter is
                        // shared.
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(GF_QualityRecordActivity.this.getString(R.string.all_shift), Constants.ALL_ID, true));
                        if (data != null) {
                            list.addAll(data);
                        }
                        shiftAdapter.updateAll(list);
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        typeGroup.setOnCheckedChangeListener(this::onDateTypeChanged);
        customRadio.setOnClickListener(this::onCustomDateClick);
        qualityAdapter.setOnItemClickListener(this::onItemClick);
        addButton.setOnClickListener(this::onAddClick);

        // The machine listeners are bound only in default mode, the only mode where macPop is
        // created.
        if (badRecordParam == null) {
            macItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
            macPop.setOnItemSelectedListener(this::onMacSelected);
            macPop.setOnDismissListener(this::onMacDropDismissed);
        }

        // Each dropdown item opens its pop when pressed down. Each pop's dismiss listener hides
        // the matching mask and resets the item's arrow state.
        reasonItem.setOnDropStatusChangeListener(this::onReasonDropStatusChanged);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonDismissed);
        quantityItem.setOnDropStatusChangeListener(this::onQuantityDropStatusChanged);
        quantityPop.setOnItemSelectedListener(this::onQuantitySelected);
        quantityPop.setOnDismissListener(this::onQuantityDismissed);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLine = findViewById(R.id.v_mac_line);
        typeGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);
        refreshLayout = findViewById(R.id.refresh);
        // Pull-up loading is disabled while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv);
        // The record list scrolls vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addButton = findViewById(R.id.iv_add);
        anchor = findViewById(R.id.line_anchor);
        mask = findViewById(R.id.view_mask);
        macItem = findViewById(R.id.div_mac);
        reasonItem = findViewById(R.id.div_reason);
        quantityItem = findViewById(R.id.div_qty);
        topAnchor = findViewById(R.id.line_anchor_top);
        topMask = findViewById(R.id.view_mask_top);
    }

    /**
     * Pairs with onMacDropStatusChanged, which shows the lower mask rather than topMask.
     */
    private void onMacDropDismissed() {
        mask.setVisibility(View.GONE);
        macItem.resetDropStatus();
    }

    /**
     * Choosing "all" clears the machine filter to null. Any other choice sends its id. Either way
     * the list reloads from page 1.
     */
    private void onMacSelected(DropdownItem item) {
        if (Constants.ALL_ID.equals(item.getId())) {
            macId = null;
        } else {
            macId = item.getId();
        }
        macItem.getTvTitle().setText(item.getName());
        refreshQualityList();
    }

    /**
     * Same mapping for the quantity filter: ALL_ID becomes null before the reload.
     */
    private void onQuantitySelected(DropdownItem item) {
        quantityItem.getTvTitle().setText(item.getName());

        if (Constants.ALL_ID.equals(item.getId())) {
            quantityId = null;
        } else {
            quantityId = item.getId();
        }
        refreshQualityList();
    }

    private void onQuantityDismissed() {
        topMask.setVisibility(View.GONE);
        quantityItem.resetDropStatus();
    }

    /**
     * Same mapping for the reason filter.
     */
    private void onReasonSelected(DropdownItem item) {
        reasonItem.getTvTitle().setText(item.getName());

        if (Constants.ALL_ID.equals(item.getId())) {
            reasonId = null;
        } else {
            reasonId = item.getId();
        }
        refreshQualityList();
    }

    private void onReasonDismissed() {
        topMask.setVisibility(View.GONE);
        reasonItem.resetDropStatus();
    }

    /**
     * Only opening is handled here. Closing goes through the pop's dismiss listener, which resets
     * the drop status.
     */
    private void onReasonDropStatusChanged(View view, boolean isDown) {
        if (isDown) {
            reasonPop.show(topAnchor);
            topMask.setVisibility(View.VISIBLE);
        }
    }

    private void onQuantityDropStatusChanged(View view, boolean isDown) {
        if (isDown) {
            quantityPop.show(topAnchor);
            topMask.setVisibility(View.VISIBLE);
        }
    }

    private void onMacDropStatusChanged(View view, boolean isDown) {
        if (isDown) {
            mask.setVisibility(View.VISIBLE);
            macPop.show(topAnchor);
        }
    }


    /**
     * A pull-down refresh reloads page 1 with the current filters.
     */
    private void onRefresh(RefreshLayout layout) {
        refreshQualityList();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMoreQualityList();
    }

    /**
     * Because onDateTypeChanged ignores rb_custom, this click does the work. The first time custom
     * is chosen, it sets dateType "4" and the range from 30 days ago to today (for a day D, D-30
     * to D), then reloads quietly. The popup opens on every click, including repeat clicks while
     * custom is already selected.
     */
    private void onCustomDateClick(View view) {
        if (!"4".equals(dateType)) {
            dateType = "4";
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(c.getTime());
            endDate = DateTimeUtils.formatDay(new Date());
            loadQualityList(true);
        }
        showDatePopup();
    }

    /**
     * Opens the details screen for the tapped record's rejectsId. A RESULT_OK return refreshes the
     * list in onActivityResult.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, GF_QualityDetailsActivity.class);
        intent.putExtra("rejectsId", qualityAdapter.getData().get(position).getRejectsId());
        startActWithIntentForResult(intent, 102);
    }

    /**
     * Passes badRecordParam on, possibly null, so the add screen gets the same machine scope. A
     * RESULT_OK return refreshes the list.
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_BadAddActivity.class);
        intent.putExtra("qualityInspectionOpenData", badRecordParam);
        startActWithIntentForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == RESULT_OK;
        if (!ok) {
            return;
        }

        // Only the add screen (1) and the details screen (102) trigger a refresh, and only on
        // RESULT_OK.
        if (requestCode == 1 || requestCode == 102) {
            refreshQualityList();
        }
    }

    /**
     * Every change first clears the custom range and shift, so preset date types never carry stale
     * custom values. rb_custom then does nothing here, and any other id sets dateType to null,
     * which the field comment defines as all.
     */
    private void onDateTypeChanged(RadioGroup group, int checkedId) {
        startDate = null;
        endDate = null;
        shiftId = null;
        if (checkedId == R.id.rb_cur_ban) {
            dateType = "0";
            refreshQualityList();
        } else if (checkedId == R.id.rb_last_ban) {
            dateType = "1";
            refreshQualityList();
        } else if (checkedId == R.id.rb_one_day) {
            dateType = "2";
            refreshQualityList();
        } else if (checkedId == R.id.rb_seven_day) {
            dateType = "3";
            refreshQualityList();
        } else if (checkedId == R.id.rb_custom) {
            // 拦截，不能直接刷新
        } else {
            dateType = null;
            refreshQualityList();
        }
    }

    /**
     * The popup is built on first use. The shift selection is then reset to the applied shiftId
     * each time, so a choice the user cancelled is not shown as active.
     */
    private void showDatePopup() {
        if (this.datePopup == null) {
            initDatePopup();
        }
        // 重置数据
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }
        // With no applied range, the calendar just scrolls to today. Otherwise the start and end
        // dates are selected in turn, forming the range in RANGE mode, and the calendar scrolls to
        // the end date.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            Date now = new Date();
            calendarView.scrollToDate(now);
            calendarView.scrollToDate(now);
        } else {
            Date from = DateTimeUtils.parseDay(startDate);
            Date to = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(from);
            calendarView.selectDate(to);
            calendarView.scrollToDate(to);
        }

        mask.setVisibility(View.VISIBLE);
        // Shows the lower mask before opening. onDatePopupDismissed hides it again, whatever way
        // the popup closes.
        datePopup.showAsDropDown(anchor);
    }

    private void initDatePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.scaleView(view);
        View root = view.findViewById(R.id.root);
        RecyclerView rvShift = view.findViewById(R.id.rv_shift);
        rvShift.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvShift.setAdapter(shiftAdapter);

        calendarView = view.findViewById(R.id.calendar_view);
        Calendar now = Calendar.getInstance();
        // The selectable span runs from one year ago up to tomorrow. times-square treats the max
        // date as exclusive, so today is the last day that can be picked.
        now.add(Calendar.DAY_OF_YEAR, 1);

        Calendar oneYearAgo = Calendar.getInstance();
        oneYearAgo.add(Calendar.YEAR, -1);
        calendarView.init(oneYearAgo.getTime(), now.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Tapping the popup's root area cancels without applying anything. Only btn_ok writes the
        // range and shift.
        root.setOnClickListener(this::onDatePopupCancel);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismissed);
        // A background drawable, together with focusable, lets PopupWindow close on outside
        // touches and the back key.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupDismissed() {
        mask.setVisibility(View.GONE);
    }

    private void onDatePopupCancel(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * dateType is not changed here; it stays "4" from onCustomDateClick. The first and last
     * selected days become the range, so picking the 3rd to the 5th gives start 3rd and end 5th,
     * while a single day sets both to that day. An empty selection keeps the previous range.
     */
    private void onDatePopupConfirm(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        List<Date> list = calendarView.getSelectedDates();
        if (list != null && list.size() > 0) {
            startDate = DateTimeUtils.formatDay(list.get(0));
            if (list.size() > 1) {
                endDate = DateTimeUtils.formatDay(list.get(list.size() - 1));
            } else {
                endDate = startDate;
            }
        }

        // The shift is always recomputed: no selection or the "all" entry leaves it null, and
        // anything else sends its id.
        shiftId = null;
        DropdownItem shift = shiftAdapter.getSelectedItem();
        if (shift != null) {
            if (!Constants.ALL_ID.equals(shift.getId())) {
                shiftId = shift.getId();
            }
        }
        refreshQualityList();
    }

    /**
     * The back arrow in the title bar closes the screen through closeAct.
     */
    private void onBackClick(View v) {
        closeAct();
    }
}
