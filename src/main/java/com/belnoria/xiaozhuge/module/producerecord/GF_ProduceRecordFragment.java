/*
 * Shows a paged production-record table that can be filtered by machine, shift, date range and
 * search keyword, with a right-hand drawer where the column titles can be reordered and saved.
 * Each time the fragment becomes visible it requests the machine and shift options, the selectable
 * year range, the column sort list and the first report page. Every filter change writes macId,
 * shiftId, startDate or endDate and then calls refreshLayout.autoRefresh. That fires the refresh
 * listener, which reloads page one. Load-more asks for the page after pageIndex and appends its
 * rows to formData and to the table. The lifecycle hooks must run in the order initView, initData,
 * initEvent, because each one uses fields set by the one before it.
 */
package com.belnoria.xiaozhuge.module.producerecord;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.table.Table;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producerecord.model.GetProductionReportSortEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.settings.ItemStateStore;

import config.Constants;

import db.SortAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONStringer;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

/**
 * The filter fields macId, shiftId, startDate and endDate are shared by loadReports and
 * loadMoreReports, so a load-more always uses the current filters rather than those of the page
 * already shown.
 */
public class GF_ProduceRecordFragment extends GF_BaseFragment {

    /**
     * The drawer sits on the END side and is locked closed in initView, so swipes cannot open it;
     * only openDrawer opens it, and only from a tap on menuLayout.
     */
    private DrawerLayout drawerLayout;

    /**
     * 头部布局，横竖屏切换时显示或隐藏
     */
    private LinearLayout topsLayout;

    /**
     * 打开右侧菜单
     */
    private LinearLayout menuLayout;

    /**
     * 机台选择
     */
    private LinearLayout macLayout;

    /**
     * 机台文本
     */
    private TextView macTextView;

    /**
     * 机台图标
     */
    private ImageView macIconView;

    /**
     * 机台弹框
     */
    private DropdownItemPop<DropdownItem> macPop;

    /**
     * 班次选择
     */
    private LinearLayout shiftLayout;

    /**
     * 班次显示文本
     */
    private TextView shiftTextView;

    /**
     * 班次显示图标
     */
    private ImageView shiftIconView;

    /**
     * 班次弹框
     */
    private DropdownItemPop<DropdownItem> shiftPop;

    /**
     * 锚点
     */
    private View lineAnchor;

    /**
     * 生产记录表格
     */
    private Table<MultiChildCell> table;

    /**
     * 表格绘制
     */
    private MyTextCellDraw textCellDraw;

    /**
     * 表格单元
     */
    private MyCellFactory cellFactory;

    /**
     * 展示数据
     */
    private UseRateReportFormData formData;

    /**
     * 无数据布局
     */
    private LinearLayout noDataLayout;

    /**
     * 刷新布局
     */
    private GSmartRefreshLayout refreshLayout;

    /**
     * 菜单头部布局
     */
    private LinearLayout drawerHeader;

    /**
     * 遮罩
     */
    private View maskView;

    /**
     * 关闭菜单
     */
    private ImageView closeView;

    /**
     * 显示菜单列表
     */
    private SwipeRecyclerView menuRecyclerView;

    /**
     * 重置
     */
    private TextView resetView;

    /**
     * 确定
     */
    private TextView okView;

    /**
     * 表头排序
     */
    private List<GetProductionReportSortEntity> sortEntities;

    /**
     * 排序适配器
     */
    private SortAdapter sortAdapter;

    /**
     * 搜索框
     */
    private ExtendEditText searchEditText;

    /**
     * 日期
     */
    private DropItemView dateDropItemView;

    /**
     * 日期选择视图
     */
    private CalendarPickerView calendarPickerView;

    /**
     * 日期选择最小日期、最后可选日期
     */
    private Date calendarMinDate;
    /**
     * Together with calendarMinDate this holds the inclusive bounds that inCalendarRange clamps
     * to. It is set one day before the max passed to CalendarPickerView.init, whose max date is
     * exclusive.
     */
    private Date calendarMaxDate;

    /**
     * 弹框
     */
    private PopupWindow datePopupWindow;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;
    // 时间后缀
    private final String startTimeSuffix = " 00:00";
    /**
     * These suffixes are appended to the yyyy-MM-dd text of startDate and endDate, so a single-day
     * range still covers that day from 00:00 to 23:59.
     */
    private final String endTimeSuffix = " 23:59";

    /**
     * 是否显示机台筛选
     */
    private boolean showMac = false;

    /**
     * 机台id
     */
    private String macId;

    /**
     * 班次id
     */
    private String shiftId;

    /**
     * 当前页
     */
    private int pageIndex = 1;

    /**
     * The keys "is_show_mac" and "macId" must match the ones read back in initData. showMac true
     * swaps the sort-menu button for the machine filter and also gives the date filter a default
     * start.
     */
    public static GF_ProduceRecordFragment newInstance(String macId, boolean showMac) {
        GF_ProduceRecordFragment fragment = new GF_ProduceRecordFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_show_mac", showMac);
        args.putString("macId", macId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_produce_record;
    }

    @Override
    public void initData() {
        // Without arguments the defaults stay in place: showMac is false and macId is null, so no
        // machine filter is sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showMac = getArguments().getBoolean("is_show_mac");
            macId = getArguments().getString("macId");
        }
        // 初始化机台下拉框
        List<DropdownItem> macList = new ArrayList<>();
        // The label of the "all" entry depends on UserSession.isAssembly. Its id is
        // Constants.ALL_ID, which onMacSelected turns back into a null macId. The popup starts
        // with only this entry until loadMacOptions replaces the list.
        String macName = getString(UserSession.isAssembly() ? R.string.all_production_line_text : R.string.all_mac_text);
        macList.add(new DropdownItem(macName, Constants.ALL_ID, true));
        macTextView.setText(macName);
        macPop = new DropdownItemPop<>(context, true, macList);

        // 初始化班次下拉框
        List<DropdownItem> shiftList = new ArrayList<>();
        String shiftName = getString(R.string.all_shift);
        shiftList.add(new DropdownItem(shiftName, Constants.ALL_ID, true));
        shiftTextView.setText(shiftName);
        shiftPop = new DropdownItemPop<>(context, shiftList);

        // Only the machine view gets a default start, taken from
        // DateTimeUtils.getDateBeforeDays(6). Otherwise startDate stays null and loadReports sends
        // no start bound. endDate is always set to now.
        if (showMac)
            startDate = DateTimeUtils.getDateBeforeDays(6);
        endDate = new Date();


        if (showMac) {
            macLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        } else {
            macLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }

        // On first use sortEntities is still null here. It is filled later by loadSortOptions,
        // which pushes the new list through sortAdapter.updateAll.
        sortAdapter = new SortAdapter(context, sortEntities, menuRecyclerView);
        menuRecyclerView.setAdapter(sortAdapter);

        searchEditText.setHint(R.string.manufacture_record_search_hint);
    }

    @Override
    public void initEvent() {
        // Closing the drawer in any way, whether by back, the close icon or OK, fetches the sort
        // list from the server again. Drags that were not saved through OK are replaced by the
        // server's order.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerView.setEnabled(true);
                loadSortOptions(false);
            }
        });

        menuLayout.setOnClickListener(this::onMenuClick);

        closeView.setOnClickListener(this::onCloseClick);

        // 阻止关闭右侧菜单
        drawerHeader.setOnClickListener(GF_ProduceRecordFragment::onNoopClick);


        // 机台选择事件
        macLayout.setOnClickListener(this::onMacClick);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);

        // 班次选择事件
        shiftLayout.setOnClickListener(this::onShiftClick);
        shiftPop.setOnItemSelectedListener(this::onShiftSelected);
        shiftPop.setOnDismissListener(this::onShiftDismiss);

        dateDropItemView.setOnDropStatusChangeListener(this::onDropStatusChanged);

        // Drags reorder the sortEntities field itself, so saveSort serializes whatever order the
        // user left. For example, a callback from position 0 to position 1 swaps those two entries
        // and moves that row in the adapter.
        menuRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, which means a holder is no longer bound.
                // Returning false then declines the move.
                if (fromPosition != -1 && toPosition != -1) {

                    // 交换数据并通知Adapter
                    if (fromPosition < sortEntities.size() && toPosition < sortEntities.size()) {
                        Collections.swap(sortEntities, fromPosition, toPosition);
                        sortAdapter.notifyItemMoved(fromPosition, toPosition);
                    }

                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });

        // The listener gets the drag or swipe action state. onItemStateChanged rebinds every row
        // once the state returns to idle.
        menuRecyclerView.setOnItemStateChangedListener(this::onItemStateChanged);

        // 刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // 加载更多
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // 底部菜单点击事件
        resetView.setOnClickListener(this::onResetClick);
        okView.setOnClickListener(this::onOkClick);

        // 键盘搜索事件
        searchEditText.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        drawerLayout = rootView.findViewById(R.id.menu);
        topsLayout = rootView.findViewById(R.id.ll_tops);
        menuLayout = rootView.findViewById(R.id.ll_menu);
        macLayout = rootView.findViewById(R.id.ll_mac);
        macTextView = rootView.findViewById(R.id.tv_mac);
        macIconView = rootView.findViewById(R.id.iv_mac);
        shiftLayout = rootView.findViewById(R.id.ll_shift);
        shiftTextView = rootView.findViewById(R.id.tv_shift);
        shiftIconView = rootView.findViewById(R.id.iv_shift);
        lineAnchor = rootView.findViewById(R.id.line_anchor);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        table = rootView.findViewById(R.id.table);
        drawerHeader = rootView.findViewById(R.id.ll_drawer_header);
        maskView = rootView.findViewById(R.id.view_mask);
        closeView = rootView.findViewById(R.id.iv_close);
        menuRecyclerView = rootView.findViewById(R.id.rv_menu);
        searchEditText = (ExtendEditText) findView(R.id.et_search);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        resetView = rootView.findViewById(R.id.tv_reset);
        okView = rootView.findViewById(R.id.tv_ok);
        dateDropItemView = rootView.findViewById(R.id.div_time);

        // The lock stops edge swipes only; openDrawer and closeDrawer still work from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The footer is inflated without a parent and scaled by ScreenUtils2 in the same way as
        // the other inflated layouts, then added after the sort rows.
        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_footer_report_menu, null);
        ScreenUtils2.scaleView(footerView);
        menuRecyclerView.addFooterView(footerView);

        setupTable();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Open popups are dismissed when the configuration changes. They were placed under
        // lineAnchor in the old layout, and their dismiss listeners also hide maskView.
        macPop.dismiss();
        shiftPop.dismiss();

        if (datePopupWindow != null) {
            datePopupWindow.dismiss();
        }

        // Landscape hides the filter bar (topsLayout); portrait shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            topsLayout.setVisibility(View.VISIBLE);

        } else {
            topsLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onBackPressed() {
        // While the sort drawer is open, back only closes it and reports the press as consumed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END, true);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        loadPageData();
    }

    /**
     * The five requests run independently and their responses may arrive in any order. Only
     * loadReports touches the table; the others feed the popups, the calendar and the drawer list.
     */
    private void loadPageData() {
        loadMacOptions();
        loadShiftOptions();
        loadYearRange();

        // Passing true gives the sort observer a false third argument and no loading text.
        loadSortOptions(true);
        loadReports();
    }

    /**
     * Both the cell drawer and the cell factory receive the same data object. loadMoreReports
     * later reads it back from cellFactory to decide how to append.
     */
    private void bindReportData(UseRateReportFormData data) {
        textCellDraw.setTableDataEntity(data);
        cellFactory.setTableDataEntity(data);

        // The extra row is for the header row. For example, 20 records over 8 categories give a
        // grid of 21 rows by 8 columns. Null data or null lists give 0.
        int yCount = data == null || data.getReportData() == null ? 0 : data.getReportData().size() + 1;
        int xCount = data == null || data.getReportCate() == null ? 0 : data.getReportCate().size();
        table.getTableData().setNewData(yCount, xCount);
    }

    /**
     * The cell factory size and the store's sizes go through ScreenUtils2.scaleSize, in the same
     * way the inflated views go through scaleView.
     */
    private void setupTable() {
        textCellDraw = new MyTextCellDraw();
        table.setCellDraw(textCellDraw);
        cellFactory = new MyCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellFactory(cellFactory);

        ItemStateStore itemStateStore = table.getTableConfig();
        itemStateStore.classifyCheckedId(0, 0);
        itemStateStore.classifyActiveId(0, 2);
        itemStateStore.setHasHeader(true);
        itemStateStore.setHasFooter(true);
        itemStateStore.setCount(0);
        itemStateStore.setSpanCount(2);
        itemStateStore.setColumnCount(2);
        itemStateStore.setOffset(0);
        itemStateStore.setCurrentIndex(ScreenUtils2.scaleSize(100));
        itemStateStore.setMaxSize(ScreenUtils2.scaleSize(150));
        itemStateStore.setEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void showDatePicker(Calendar minDate, Calendar maxDate) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_choose_date_produce_record, null);
        ScreenUtils2.scaleView(contentView);
        View rootView = contentView.findViewById(R.id.root);
        calendarPickerView = contentView.findViewById(R.id.calendar_view);
        calendarMinDate = minDate.getTime();
        // maxDate is exclusive for the calendar, so the last pickable day is one day earlier. For
        // example, a maxDate of tomorrow makes calendarMaxDate today.
        Calendar lastDay = (Calendar) maxDate.clone();
        lastDay.add(Calendar.DAY_OF_YEAR, -1);
        calendarMaxDate = lastDay.getTime();
        calendarPickerView.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        datePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A tap on the content's root view closes the popup. Only btn_ok applies the selection.
        rootView.setOnClickListener(this::onDatePopupCancel);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);
        datePopupWindow.setContentView(contentView);
        // 弹窗可获取焦点
        datePopupWindow.setFocusable(true);
        datePopupWindow.setOnDismissListener(this::onDatePopupDismiss);
        // PopupWindow needs a background drawable to close on an outside touch or back press on
        // older Android versions. Together with setFocusable this lets such touches dismiss it.
        datePopupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View v) {
        datePopupWindow.dismiss();
    }

    /**
     * In RANGE mode the selected dates run in order, so the first and last give the range. With
     * one date, start and end are the same day. With nothing selected, the popup stays open and
     * nothing changes.
     */
    private void onDatePopupConfirm(View v) {
        List<Date> dates = calendarPickerView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            datePopupWindow.dismiss();
            Date date1 = dates.get(0);
            Date date2 = dates.get(0);
            if (dates.size() > 1) {
                date2 = dates.get(dates.size() - 1);
            }
            startDate = date1;
            String displayText = DateTimeUtils.formatDay(dates.get(0));
            if (dates.size() > 1) {
                endDate = date2;
                // The label shows a range on two lines, start above end; a single day shows one
                // line.
                displayText += "\n" + DateTimeUtils.formatDay(endDate);
            } else {
                endDate = startDate;
            }
            dateDropItemView.getTvTitle().setText(displayText);
            // autoRefresh fires onRefresh, which reloads page one with the new dates.
            refreshLayout.autoRefresh(false);
        }
    }

    /**
     * Every way of closing the popup, whether cancel, confirm, outside touch or a configuration
     * change, hides the mask and collapses the drop arrow here.
     */
    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
        dateDropItemView.collapse();
    }

    private void onMenuClick(View view) {
        openDrawer();
    }

    private void onCloseClick(View view) {
        closeDrawer();
    }

    private static void onNoopClick(View view) {
    }

    /**
     * 拖动或滑动结束(状态回到0)后刷新列表
     */
    private void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 0) {
            sortAdapter.notifyDataSetChanged();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadReports();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreReports();
    }

    private void onResetClick(View view) {
        resetSort();
    }

    /**
     * The drawer starts closing before the save request goes out. A JSON build failure is only
     * printed, so the drawer still closes and nothing is sent.
     */
    private void onOkClick(View view) {
        drawerLayout.closeDrawer(Gravity.END, true);
        try {
            saveSort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the keyboard's search action is handled; returning false leaves other actions to the
     * default handling. The keyword is read again inside loadReports and loadMoreReports, so later
     * load-more calls use whatever text the box holds at that moment.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEditText);
            loadReports();
            return true;
        }
        return false;
    }

    /**
     * The icon, text colour and mask set here are restored in onMacDismiss when the popup closes.
     */
    private void onMacClick(View view) {
        macIconView.setImageResource(R.drawable.ic_xiala_16_selected);
        macTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onMacSelected(DropdownItem dropdownItem) {
        macTextView.setText(dropdownItem.getName());
        // Choosing the "all" entry clears the filter. For example, an id equal to Constants.ALL_ID
        // gives a null macId, and any other id is sent as it is.
        macId = Constants.ALL_ID.equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onMacDismiss() {
        macIconView.setImageResource(R.drawable.ic_shouqi_16_default);
        macTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onShiftClick(View v) {
        shiftIconView.setImageResource(R.drawable.ic_xiala_16_selected);
        shiftTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        shiftPop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onShiftSelected(DropdownItem dropdownItem) {
        shiftTextView.setText(dropdownItem.getName());
        // As with machines, the "all" entry maps to a null shiftId so no shift filter is sent.
        shiftId = Constants.ALL_ID.equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onShiftDismiss() {
        maskView.setVisibility(View.GONE);
        shiftTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        shiftIconView.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Only opening the drop item is handled; closing it is driven by onDatePopupDismiss collapsing
     * the view.
     */
    private void onDropStatusChanged(DropItemView divItem, boolean open) {
        if (open) {
            showDatePopup();
        }
    }


    /*
     *   加载排序
     */
    private void loadSortOptions(boolean view) {
        // With view false, the observer gets a true third argument. It shows "please wait" only
        // while no sort list has loaded yet; otherwise it passes a null loading view.
        Api.getApi1().getProductionReportSort(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetProductionReportSortEntity>>(GF_ProduceRecordFragment.this, ResourceUtils.getResponseErrorText(), !view) {
                    @Override
                    public void dispose(int code, @Nullable List<GetProductionReportSortEntity> data) {
                        // A code below 1 is treated as failure throughout this fragment, and the
                        // earlier sortEntities are kept. On success the field is replaced even
                        // when data is null.
                        if (code < 1) {
                            return;
                        }
                        sortEntities = data;
                        if (sortAdapter != null) {
                            sortAdapter.updateAll(sortEntities);
                        }
                    }
                }.setLoadingView((!view && CollectionUtils.isEmpty(sortEntities)) ? ResourceUtils.getPleaseWaitText() : null));
    }

    /**
     * 重置排序
     */
    private void resetSort() {
        // Once the server has reset the title order, the drawer list and page one are fetched
        // again so both show the default order.
        Api.getApi1().resetProductionReportTitleSort(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(GF_ProduceRecordFragment.this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        loadSortOptions(false);
                        loadReports();
                    }
                });
    }

    private void loadYearRange() {
        // The year range is cached for five minutes under its own key, so repeated onVisible calls
        // within that time can reuse it.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<Integer>>(GF_ProduceRecordFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable List<Integer> data) {
                        if (code < 1) {
                            return;
                        }

                        // nextStartTime begins at the current moment. The day added before
                        // showDatePicker makes today the last selectable day when the newest year
                        // is the current one. Null entries in the list count as the current year.
                        Calendar nextStartTime = Calendar.getInstance();
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        Calendar previousStartTime = Calendar.getInstance();
                        if (data != null && data.size() > 0) {
                            int startYear = data.get(0) == null ? currentYear : data.get(0);
                            int endYear = data.get(data.size() - 1) == null ? currentYear : data.get(data.size() - 1);

                            // Calendar months are zero-based, so month 0 is January and month 11
                            // is December. The earliest selectable day is January 1 of the first
                            // listed year, or of the current year when the list is empty.
                            previousStartTime.set(startYear, 0, 1);

                            // When the last year is not the current one, the end moves to December
                            // 31 of that year. The time of day is kept, and the added day makes
                            // December 31 the last selectable day.
                            if (endYear != currentYear) {
                                nextStartTime.set(endYear, 11, 31);
                            }
                        } else {
                            previousStartTime.set(currentYear, 0, 1);
                        }
                        nextStartTime.add(Calendar.DAY_OF_YEAR, 1);
                        showDatePicker(previousStartTime, nextStartTime);
                    }
                });
    }

    private void showDatePopup() {
        // Before the picker exists, this call only starts loadYearRange, which builds the picker
        // without showing it. The popup is shown by a later call once calendarPickerView is set.
        if (calendarPickerView == null) {
            loadYearRange();
        } else {
            if (startDate != null && endDate != null) {
                // Selecting the start and then the end in RANGE mode marks the whole span between
                // them. Both days are clamped first, because the stored dates may fall outside the
                // calendar's bounds.
                calendarPickerView.selectDate(inCalendarRange(startDate));
                calendarPickerView.selectDate(inCalendarRange(endDate));
            } else {
                // With no range chosen, the calendar preselects seven days ending today, kept
                // within the calendar's range.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                calendarPickerView.selectDate(inCalendarRange(calendar.getTime()));
                calendarPickerView.selectDate(inCalendarRange(new Date()));
            }
            maskView.setVisibility(View.VISIBLE);
            if (datePopupWindow != null) {
                datePopupWindow.showAsDropDown(lineAnchor);
            }
        }
    }

    /**
     * The calendar throws for a day outside its range, so a preselected day is moved to its nearest end.
     */
    private Date inCalendarRange(Date date) {
        // calendarMinDate and calendarMaxDate are set whenever calendarPickerView exists, which is
        // the only case in which showDatePopup calls this. For example, a date one day before
        // calendarMinDate comes back as calendarMinDate.
        return date.before(calendarMinDate) ? calendarMinDate : date.after(calendarMaxDate) ? calendarMaxDate : date;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END, true);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * The DrawerLayout view itself is disabled while the drawer opens; onDrawerClosed enables the
     * drawer child view.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.END, true);
        drawerLayout.setEnabled(false);
    }

    /**
     * 加载第一页数据
     */
    private void loadReports() {
        // The page resets before the request is sent, so after a failed first page a load-more
        // still asks for page 2.
        pageIndex = 1;
        String keyword = searchEditText.getText().toString().trim();
        // Dates go out as text in the form yyyy-MM-dd followed by the suffix; a null date is sent
        // as null. The page number is sent as a string.
        Api.getApi1().getProductionRecords(UserUtils.getKey(), macId, shiftId, startDate == null ? null : DateTimeUtils.formatDate(startDate, "yyyy-MM-dd") + startTimeSuffix, endDate == null ? null : DateTimeUtils.formatDate(endDate, "yyyy-MM-dd") + endTimeSuffix, null, null, pageIndex + "", keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(GF_ProduceRecordFragment.this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData data) {
                        if (code < 1) {
                            return;
                        }
                        formData = data;
                        // The table is shown only when the response has at least one column
                        // category. Otherwise it is hidden with its old content left bound, and
                        // the no-data layout and a toast appear.
                        if (formData != null && formData.getReportCate() != null && formData.getReportCate().size() != 0) {
                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            bindReportData(formData);
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载更多
     */
    private void loadMoreReports() {
        // pageIndex is not advanced here. It takes the page number the server reports, and only
        // when the response succeeds with data.
        int nextPageIndex = pageIndex + 1;
        String keyword = searchEditText.getText().toString().trim();
        Api.getApi1().getProductionRecords(UserUtils.getKey(), macId, shiftId, startDate == null ? null : DateTimeUtils.formatDate(startDate, "yyyy-MM-dd") + startTimeSuffix, endDate == null ? null : DateTimeUtils.formatDate(endDate, "yyyy-MM-dd") + endTimeSuffix, null, null, nextPageIndex + "", keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(GF_ProduceRecordFragment.this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable UseRateReportFormData data, int pageSize, int pageIndex) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        // The callback's own pageIndex parameter hides the field, so the qualified
                        // this is needed to write the field.
                        GF_ProduceRecordFragment.this.pageIndex = pageIndex;
                        List<UseRateReportFormData.ReportData> list = data.getReportData();
                        // An empty page still updates pageIndex but adds nothing.
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        // New rows are merged into formData: they become formData when it is null,
                        // its list when the list is null, and are appended otherwise.
                        List<UseRateReportFormData.ReportData> cur = formData == null ? null : formData.getReportData();
                        if (formData == null) {
                            formData = data;
                        } else if (cur == null) {
                            formData.setReportData(list);
                        } else {
                            cur.addAll(list);
                        }
                        List<UseRateReportFormData.ReportData> moreData = data.getReportData();

                        // Usually the bound entity is formData itself, so the rows appended
                        // through cur are already in it and only the row count grows. For example,
                        // 20 rows bound plus 20 new ones give appendRows(20) and 41 rows including
                        // the header. The rows are added again only when a different entity is
                        // bound.
                        UseRateReportFormData tableData = cellFactory.getTableDataEntity();
                        if (tableData == null) {
                            bindReportData(data);
                        } else {
                            List<UseRateReportFormData.ReportData> moreReportData = tableData.getReportData();

                            if (moreReportData == null) {
                                tableData.setReportData(moreData);
                            } else if (tableData != formData) {
                                moreReportData.addAll(moreData);
                            }
                            table.getTableData().appendRows(moreData.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 保存排序
     */
    private void saveSort() throws Exception {
        // When the sort list has not loaded, nothing is sent. The array follows the current list
        // order, for example [{"titleId":…,"enable":"1"}], with enable sent as the string "1" or
        // "0".
        if (sortEntities == null) {
            return;
        }

        JSONStringer jsonStringer = new JSONStringer();
        jsonStringer.array();
        for (GetProductionReportSortEntity data : sortEntities) {
            jsonStringer.object()
                    .key("titleId").value(data.getTitleId())
                    .key("enable").value(data.isEnable() ? "1" : "0")
                    .endObject();
        }

        jsonStringer.endArray();

        String json = jsonStringer.toString();

        Api.getApi1().saveProductionReportTitleSort(UserUtils.getKey(), json)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(GF_ProduceRecordFragment.this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // After a successful save, page one is reloaded so the table uses the
                        // saved column order.
                        loadReports();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    private void loadMacOptions() {
        // Machine options use dropdown type "29" and shift options use "2". Each is cached for
        // five minutes under a key that includes its type.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_ProduceRecordFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        String name = getString(UserSession.isAssembly() ? R.string.all_production_line_text : R.string.all_mac_text);

                        List<DropdownItem> source = new ArrayList<>();
                        // The "all" entry is always first; a null response leaves it as the only
                        // option.
                        source.add(new DropdownItem(name, Constants.ALL_ID, true));

                        if (data != null) {
                            source.addAll(data);
                        }
                        // resetPop replaces the popup's items with the new list.
                        macPop.resetPop(source);
                    }
                });
    }

    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_ProduceRecordFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        // The shift list is rebuilt in the same way as the machine list, with the
                        // "all shifts" entry first.
                        List<DropdownItem> shiftList = new ArrayList<>();

                        String name = getString(R.string.all_shift);
                        shiftList.add(new DropdownItem(name, Constants.ALL_ID, true));

                        if (data != null) {
                            shiftList.addAll(data);
                        }
                        shiftPop.resetPop(shiftList);
                    }
                });
    }
}
