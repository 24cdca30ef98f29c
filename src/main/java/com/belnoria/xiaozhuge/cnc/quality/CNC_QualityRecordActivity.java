/*
 * Shows a paged list of defective-product records, which can be filtered by machine, defect
 * reason, defect quantity, and either a preset date span or a custom date range with a shift.
 * initView must run before initData, because initData hands recyclerView to the adapter. initData
 * must run before initEvent, because initEvent attaches listeners to the adapter and popups that
 * initData creates. Every filter handler writes its value into a shared field and calls
 * refreshQualityList, which reloads from page 1. Pull-up loading asks for the page after pageNum.
 * When the screen is opened with an inspection parcel, the machine filter is fixed to that
 * parcel's machine and its selector is hidden.
 */
package com.belnoria.xiaozhuge.cnc.quality;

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
import com.belnoria.xiaozhuge.cnc.quality.adapter.CNC_MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_GetQualityListResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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

/**
 * 不良品记录
 */
public class CNC_QualityRecordActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private View macLine;
    private RadioGroup typeGroup;
    private RadioButton customRadio;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;
    private View anchor;
    private View mask;
    private View anchorTop;
    private View maskTop;
    private DropItemView macDropItem;
    private DropItemView reasonDropItem;
    private DropItemView qtyDropItem;
    /**
     * The filter fields below are sent with every list request, and null means no filter for that
     * field; each "all" dropdown choice maps back to null.
     */
    private String reasonId;
    /**
     * Holds "0" to "3" for the preset radio buttons, "4" for a custom range, or null for no date
     * filter.
     */
    private String dateType;
    private String startDate;
    private String endDate;
    private String shiftId;
    private String macId;
    private String qtyId;
    /**
     * The last page shown; loadQualityList resets it to 1 and loadMoreQualityList replaces it with
     * the page number the server reports.
     */
    private int pageNum;
    private CNC_MachineDetailQualityRvAdapter qualityAdapter;
    /**
     * Non-null only when the starting intent carried the "qualityInspectionOpenData" extra; it
     * decides whether the machine selector exists and supplies the inspection id for every
     * request.
     */
    private BadRecordParamEntity badRecordParam;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> qtyPop;
    /**
     * Created lazily by initDatePopup the first time showDatePopup runs, together with
     * calendarView.
     */
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    /**
     * Shared by the date popup's horizontal shift list; it always begins with an "all shifts" item
     * at index 0.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * Stays false until the asynchronous permission check succeeds; onAddClick reads it.
     */
    private boolean hasAddPermission = false;

    @Override
    public void initData() {
        // Null when the screen is opened without the extra, which puts it in general mode with a
        // selectable machine filter.
        badRecordParam = getIntent().getParcelableExtra("qualityInspectionOpenData");

        qualityAdapter = new CNC_MachineDetailQualityRvAdapter(null);
        qualityAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Appends a blank footer of 100 + 114 scaled units so the last rows can be scrolled up
        // past the bottom edge.
        qualityAdapter.setFooterView(ViewFactory.createSpaceView(context,
                ScreenUtils2.scaleValue(100 + 114)));
        recyclerView.setAdapter(qualityAdapter);

        // Creates a machine popup holding only the "all machines" item, so the popup exists before
        // the network options arrive; initEvent registers its listeners only in this same case.
        if (badRecordParam == null) {
            List<DropdownItem> macTypeList = new ArrayList<>();
            String item0 = getString(R.string.all_mac_text);
            macTypeList.add(new DropdownItem(item0, Constants.ALL_ID, true));
            macDropItem.getTvTitle().setText(item0);
            macPop = new DropdownItemPop<>(context, true, macTypeList);
            macDropItem.setVisibility(View.VISIBLE);
            macLine.setVisibility(View.VISIBLE);
        } else {
            // The machine filter comes from the parcel and stays fixed, since no selector is shown
            // to change it.
            macId = badRecordParam.getMacId();
            macDropItem.setVisibility(View.GONE);
            macLine.setVisibility(View.GONE);
        }

        // Each dropdown starts with a single "all" placeholder carrying Constants.ALL_ID, which
        // stays in place if its option request fails.
        List<DropdownItem> reasonList = new ArrayList<>();
        DropdownItem item0 = new DropdownItem(getString(R.string.all_cipin_reason),
                Constants.ALL_ID, true);
        reasonList.add(item0);
        reasonPop = new DropdownItemPop<>(context, reasonList);

        List<DropdownItem> qtyList = new ArrayList<>();
        DropdownItem item2 = new DropdownItem(getString(R.string.all_cipin_num),
                Constants.ALL_ID, true);
        qtyList.add(item2);
        qtyPop = new DropdownItemPop<>(context, qtyList);

        List<DropdownItem> list = new ArrayList<>();
        DropdownItem item = new DropdownItem(getString(R.string.all_shift),
                Constants.ALL_ID, true);
        list.add(item);
        shiftAdapter = new DropdownChoiceAdapter<>(context, list);

        // Machine options are requested only when the machine selector is visible.
        if (badRecordParam == null) {
            loadMacDropdown();
        }
        loadReasonDropdown();
        loadQtyDropdown();
        loadShiftDropdown();
        // The first load runs with reasonId, dateType, shiftId and the dates all null, so only
        // macId and the inspection id can narrow it.
        refreshQualityList();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
        customRadio.setOnClickListener(this::onCustomDateClick);
        qualityAdapter.setOnItemClickListener(this::onItemClick);
        addButton.setOnClickListener(this::onAddClick);

        // macPop is only created when there is no parcel, so registering these listeners unguarded
        // would dereference null.
        if (badRecordParam == null) {
            macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
            macPop.setOnItemSelectedListener(this::onMacSelected);
            macPop.setOnDismissListener(this::onMacDismiss);
        }
        reasonDropItem.setOnDropStatusChangeListener(this::onReasonDropStatusChanged);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonDismiss);

        qtyDropItem.setOnDropStatusChangeListener(this::onQtyDropStatusChanged);
        qtyPop.setOnItemSelectedListener(this::onQtySelected);
        qtyPop.setOnDismissListener(this::onQtyDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLine = findViewById(R.id.v_mac_line);
        typeGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);
        refreshLayout = findViewById(R.id.refresh);
        // Prevents pull-up loading while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addButton = findViewById(R.id.iv_add);
        anchor = findViewById(R.id.line_anchor);
        mask = findViewById(R.id.view_mask);
        anchorTop = findViewById(R.id.line_anchor_top);
        maskTop = findViewById(R.id.view_mask_top);
        macDropItem = findViewById(R.id.div_mac);
        reasonDropItem = findViewById(R.id.div_reason);
        qtyDropItem = findViewById(R.id.div_qty);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 comes from the add screen and 102 from the detail screen; both reload
            // from page 1 so changes appear.
            case 1:
            case 102:
                refreshQualityList();
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Starts with the add_functions2 icon; onAddPermissionResult swaps it for add_functions
        // once the permission is confirmed.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean f = ButtonPermissionUtils.getFunctions();
        // Without function configuration the permission check never runs, so hasAddPermission
        // stays false and the add button only shows the no-permission hint.
        if (f == null) {
            return;
        }

        // The check reports back through a callback, so hasAddPermission may still be false right
        // after this method returns.
        String add = f.getQuality().getAdd();
        ButtonPermissionUtils.hasPermission(this,
                list -> onAddPermissionResult(add, list),
                add);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_quality_record;
    }

    /**
     * Any change of radio button drops the custom range and shift, because those apply only to
     * custom mode.
     */
    private void onTypeChanged(RadioGroup radioGroup, int id) {
        startDate = null;
        endDate = null;
        shiftId = null;
        if (id == R.id.rb_cur_ban) {
            dateType = "0";
            refreshQualityList();
        } else if (id == R.id.rb_last_ban) {
            dateType = "1";
            refreshQualityList();
        } else if (id == R.id.rb_one_day) {
            dateType = "2";
            refreshQualityList();
        } else if (id == R.id.rb_seven_day) {
            dateType = "3";
            refreshQualityList();
        } else if (id == R.id.rb_custom) {
            // 自定义日期在点击事件中处理
        } else {
            // An unrecognised id removes the date filter.
            dateType = null;
            refreshQualityList();
        }
    }

    private void loadMacDropdown() {
        // The cache key includes the option code, so each dropdown's options are cached
        // separately.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> list) {
                        super.dispose(result, list);
                        // A result below 1 is treated as failure, and the popup keeps its
                        // placeholder list.
                        if (result < 1) {
                            return;
                        }

                        // The list is rebuilt so that index 0 is always "all machines", followed
                        // by the server's options.
                        List<DropdownItem> resultList = new ArrayList<>();
                        String item0 = getString(R.string.all_mac_text);
                        resultList.add(new DropdownItem(item0, Constants.ALL_ID, true));
                        if (list != null) {
                            resultList.addAll(list);
                        }
                        macPop.resetPop(resultList);
                    }
                });
    }

    private void loadReasonDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> list) {
                        if (result < 1) {
                            return;
                        }

                        // The server list is reused: on null a new list is made, then "all
                        // reasons" is inserted at index 0.
                        if (list == null) {
                            list = new ArrayList<DropdownItem>();
                        }
                        DropdownItem item0 = new DropdownItem(getString(R.string.all_cipin_reason),
                                Constants.ALL_ID, true);
                        list.add(0, item0);
                        reasonPop.resetPop(list);
                    }
                });
    }

    private void loadQtyDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "16"))
                .generateCacheKey("getNormalDropdownOption", "16")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> list) {
                        if (result < 1) {
                            return;
                        }
                        // The same pattern as the reason loader: "all quantities" is inserted at
                        // index 0 of the returned list.
                        if (list == null) {
                            list = new ArrayList<DropdownItem>();
                        }
                        DropdownItem item0 = new DropdownItem(getString(R.string.all_cipin_num),
                                Constants.ALL_ID, true);
                        list.add(0, item0);
                        qtyPop.resetPop(list);
                    }
                });
    }

    private void loadShiftDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> list) {
                        if (result < 1) {
                            return;
                        }
                        List<DropdownItem> resultList = new ArrayList<>();
                        DropdownItem item = new DropdownItem(getString(R.string.all_shift),
                                Constants.ALL_ID, true);
                        resultList.add(item);
                        if (list != null) {
                            resultList.addAll(list);
                        }
                        // showDatePopup relies on this order, selecting index 0 as "all shifts"
                        // when shiftId is null.
                        shiftAdapter.updateAll(resultList);
                    }
                });
    }

    /**
     * The single entry point for every filter change, so each change restarts from page 1 with the
     * spinner shown.
     */
    private void refreshQualityList() {
        loadQualityList(false);
    }

    /**
     * 加载更多不良品记录
     */
    private void loadMoreQualityList() {
        // pageNum is not advanced before the request, so a failed request leaves it unchanged and
        // the next pull-up asks for the same page again.
        int page = pageNum + 1;
        String badId = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        Api.getCncApi().getQualityList(reasonId, dateType, shiftId, startDate, endDate,
                page + "", macId, qtyId, badId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_GetQualityListResult>(this) {
                    @Override
                    public void disposeLoadMore(int result, @Nullable CNC_GetQualityListResult data, int bzmall, int bztally) {
                        if (result < 1 || data == null) {
                            return;
                        }

                        // Adopts the server's current page instead of the requested one, keeping
                        // later requests in step with the server.
                        pageNum = NumberFormatUtils.parseInt(data.getCurrentPage());
                        boolean noMoreData;
                        // The end of the data is when current and total page strings match; for
                        // example, current "3" and total "3" gives true, current "2" and total "3"
                        // gives false, and an empty string on either side gives false.
                        noMoreData = !TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentPage()) && data.getCurrentPage().equals(data.getGeneralPage());
                        refreshLayout.setNoMoreData(noMoreData);

                        // New rows are appended after the existing ones; an empty page adds
                        // nothing but has still updated pageNum.
                        List<CNC_GetQualityListResult.DataArrayEntity> dataArray = data.getDataArray();
                        if (dataArray != null && dataArray.size() > 0) {
                            qualityAdapter.addData(dataArray);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 加载不良品列表
     *
     * @param isLoadData 为 true 时不显示刷新加载动画
     */
    private void loadQualityList(boolean isLoadData) {
        // Reset before the request, so a pull-up after this load asks for page 2.
        pageNum = 1;
        String badId = badRecordParam == null ? null : badRecordParam.getQualityInspectionId();
        Api.getCncApi().getQualityList(reasonId, dateType, shiftId, startDate, endDate,
                String.valueOf(pageNum), macId, qtyId, badId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_GetQualityListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable CNC_GetQualityListResult data) {
                        if (result < 1) {
                            return;
                        }

                        if (data != null) {
                            // Marks the end when the first page is also the last, for example
                            // current "1" and total "1".
                            if (!TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentPage()) && data.getCurrentPage().equals(data.getGeneralPage())) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }

                        List<CNC_GetQualityListResult.DataArrayEntity> dataArray;
                        // A non-empty page replaces the whole list and scrolls back to the top; a
                        // null or empty result clears the list and shows the no-data toast.
                        if (data != null && (dataArray = data.getDataArray()) != null && dataArray.size() != 0) {
                            qualityAdapter.setList(dataArray);
                            recyclerView.scrollToPosition(0);
                        } else {
                            // 没有返回数据
                            qualityAdapter.setList(null);
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                    }
                }.setLoadingView(isLoadData ? null : refreshLayout));
    }

    /**
     * The popup is built on the first open and reused afterwards, keeping the calendar and the
     * shift list.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            initDatePopup();
        }

        // With no shift filter, the first item ("all shifts") is highlighted; otherwise the item
        // matching shiftId is.
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // Without a saved range the calendar marks today. Otherwise both ends are selected so that
        // RANGE mode fills the days between, and the view scrolls to the end date.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        } else {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        }

        // The mask stays visible until the popup is dismissed, which onDatePopupDismiss handles.
        mask.setVisibility(View.VISIBLE);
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

        // Selectable days run from one year before today up to tomorrow, since the end given to
        // init is one day ahead.
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_YEAR, 1);

        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -1);

        // RANGE mode makes getSelectedDates return every day in the span, which onDatePopupConfirm
        // uses to take its first and last entries.
        calendarView.init(min.getTime(), max.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        // Tapping the root area closes the popup without applying anything; only the OK button
        // writes the filters.
        root.setOnClickListener(this::onDatePopupCancel);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        // Being focusable with a background drawable lets outside touches and the back key dismiss
        // the popup, which runs onDatePopupDismiss to hide the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupDismiss() {
        mask.setVisibility(View.GONE);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, CNC_QualityDetailsActivity.class);
        // Sends the tapped record's rejects id; returning with request code 102 and RESULT_OK
        // reloads the list.
        intent.putExtra("rejectsId", qualityAdapter.getData().get(position).getRejectsId());
        startActWithIntentForResult(intent, 102);
    }

    private void onDatePopupConfirm(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
        // In RANGE mode choosing the 3rd to the 5th returns three dates, giving start the 3rd and
        // end the 5th; a single chosen day makes start and end equal. With nothing selected the
        // previous dates are kept.
        List<Date> selectedDates = calendarView.getSelectedDates();
        if (selectedDates != null && selectedDates.size() > 0) {
            startDate = DateTimeUtils.formatDay(selectedDates.get(0));
            if (selectedDates.size() > 1) {
                endDate = DateTimeUtils.formatDay(selectedDates.get(selectedDates.size() - 1));
            } else {
                endDate = startDate;
            }
        }

        // Reset first so that a missing selection or the "all" item ends up as no shift filter.
        shiftId = null;
        DropdownItem item = shiftAdapter.getSelectedItem();
        if (item != null) {
            shiftId = Constants.ALL_ID.equals(item.getId())
                    ? null : item.getId();
        }
        refreshQualityList();
    }

    private void onDatePopupCancel(View t) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    private void onCustomDateClick(View view) {
        // The first click into custom mode presets the last 30 days through today and loads
        // without the refresh animation. Later clicks, while already in mode "4", only reopen the
        // popup with the current range.
        if (!"4".equals(dateType)) {
            dateType = "4";
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(instance.getTime());
            endDate = DateTimeUtils.formatDay(new Date());

            loadQualityList(true);
        }

        showDatePopup();
    }

    private void onRefresh(RefreshLayout layout) {
        refreshQualityList();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMoreQualityList();
    }

    /**
     * Hides the top mask and collapses the drop item, so the arrow matches the closed popup
     * whether it closed by selection or by an outside tap.
     */
    private void onQtyDismiss() {
        maskTop.setVisibility(View.GONE);
        qtyDropItem.collapse();
    }

    private void onQtySelected(DropdownItem item) {
        qtyDropItem.getTvTitle().setText(item.getName());
        // Choosing "all quantities" clears the filter; any other choice sends its id.
        qtyId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshQualityList();
    }

    /**
     * Only expansion is handled here; collapsing is done by the dismiss listener.
     */
    private void onQtyDropStatusChanged(DropItemView dropItemView, boolean isExpanded) {
        if (isExpanded) {
            qtyPop.show(anchorTop);
            maskTop.setVisibility(View.VISIBLE);
        }
    }

    private void onReasonDismiss() {
        maskTop.setVisibility(View.GONE);
        reasonDropItem.collapse();
    }

    private void onReasonSelected(DropdownItem item) {
        reasonDropItem.getTvTitle().setText(item.getName());
        // Choosing "all reasons" clears the filter; any other choice sends its id.
        reasonId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshQualityList();
    }

    private void onReasonDropStatusChanged(DropItemView dropItemView, boolean isExpanded) {
        if (isExpanded) {
            reasonPop.show(anchorTop);
            maskTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The machine popup uses the main mask rather than maskTop, so it hides that one on close.
     */
    private void onMacDismiss() {
        mask.setVisibility(View.GONE);
        macDropItem.collapse();
    }

    private void onMacSelected(DropdownItem item) {
        // Choosing "all machines" clears the filter; any other choice sends its id.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macDropItem.getTvTitle().setText(item.getName());
        refreshQualityList();
    }

    private void onMacDropStatusChanged(DropItemView dropItemView, boolean isExpanded) {
        if (isExpanded) {
            mask.setVisibility(View.VISIBLE);
            macPop.show(anchorTop);
        }
    }

    private void onAddClick(View view) {
        // showNoPermissionHint returns true when hasAddPermission is false; in that case the add
        // screen is not opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, CNC_BadAddActivity.class);
        // Forwards the same parcel, which is null in general mode; returning with request code 1
        // and RESULT_OK reloads the list.
        intent.putExtra("qualityInspectionOpenData", badRecordParam);
        startActWithIntentForResult(intent, 1);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Enables adding and switches to the active icon only when the granted list contains the
     * permission code p; otherwise nothing changes.
     */
    private void onAddPermissionResult(String p, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(p, list)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

}
