/*
 * Shows a paged list of CNC plans, filtered by status, an optional date range, a search keyword
 * and a display mode, with pull to refresh and load more. loadPlanList fetches page one and
 * loadNextPage appends later pages. Both read the same shared filter fields and currentPage, so
 * every path that changes a filter stores the new value before it reloads. Swipe delete and the
 * add button only act after the permission check in initViews sets canAdd or canDelete. The add,
 * assign and detail screens are started for a result and trigger a reload when they return OK.
 * initData uses views found in initView, and initEvent uses the adapter and popup created in
 * initData, so the three must run in that order.
 */
package com.belnoria.xiaozhuge.cnc.plan;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_PlanListAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanListResult;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

public class CNC_PlanListActivity extends BaseOrientationActivity {
    private CNC_PlanListAdapter adapter;
    private DropdownItemPop<DropdownItem> dropdownItemPop;
    private View lineAnchor;
    private GSmartRefreshLayout refreshLayout;

    private SwipeRecyclerView recyclerView;
    private EditText searchEditText;
    private TextView searchTextView;
    private DropItemView timeDropItem;
    private TextView showByTextView;
    private LinearLayout showByLayout;
    private DropItemView stateDropItem;
    private TitleBar titleBar;
    private CalendarPickerView calendarPickerView;
    private PopupWindow datePopupWindow;
    private View maskView;
    private Date startDate;
    private Date endDate;
    /**
     * Page number of the last loaded page, kept as text. It is reset to "1" by each full load and
     * replaced by the server's page number after each load more.
     */
    private String currentPage;
    /**
     * Starts at "1" to match the status entry that initData marks as selected, so the first
     * request and the dropdown agree.
     */
    private String statusFilter = "1";
    private String keyword;
    /**
     * A value of 1 means show by plan start time, which sends a null receiveStyle. Any other value
     * means show by creation time, which sends "1". The mode is also part of the cache key.
     */
    private int showMode;
    /**
     * Both flags stay false until updatePermissions grants them. Add and delete taps show a
     * no-permission hint until then.
     */
    private boolean canAdd = false;
    private boolean canDelete = false;

    /**
     * Builds the swipe menu for each row by delegating to createSwipeMenu.
     */
    private final SwipeMenuCreator menuCreator = (leftMenu, rightMenu, position) -> createSwipeMenu(leftMenu, rightMenu, position);

    private final OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge, int position) {
            // The menu is closed before the permission check, so a refused delete still snaps the
            // row shut.
            bridge.closeMenu();
            if (!canDelete) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            // The swipe position is used directly as an index into the adapter's data. The row is
            // captured now so the confirm callback deletes the row that was swiped.
            CNC_PlanListResult result = adapter.getData().get(position);
            final String showMessage = getString(R.string.confirm_delete_plan);
            showMessageDialogWithTitleCancelable(getString(R.string.hint_label),
                    showMessage, false, new OnTwoBtnClickListener() {

                        // Only the right button deletes. The left button closes the dialog and
                        // does nothing else.
                        @Override
                        public void onRightClick() {

                            deletePlan(result);
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_list;
    }

    @Override
    public void initData() {
        // The adapter starts with no data. The empty view shows until a load fills it and again
        // whenever a load clears it.
        adapter = new CNC_PlanListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);

        // Each entry's id is sent to the server as statusFilter. The display order is 0, 4, 1, 2,
        // 3, and only "1" starts selected.
        List<DropdownItem> items = new ArrayList<>();
        items.add(new DropdownItem(getString(R.string.all_state), "0", false));
        items.add(new DropdownItem(getString(R.string.allocate_ing),
                "4", false));
        items.add(new DropdownItem(getString(R.string.non_allocation),
                "1", true));
        items.add(new DropdownItem(getString(R.string.done_allocation),
                "2", false));
        items.add(new DropdownItem(getString(R.string.finished), "3", false));
        dropdownItemPop = new DropdownItemPop<>(context, items);

        // Restores the display mode saved by toggleShowBy, so the label and the first request
        // follow the user's last choice.
        showMode = UserUtils.getPlanListShowModeCnc();
        if (showMode == 1) {
            showByTextView.setText(ResourceUtils.getString(R.string
                    .show_by_plan_start_time_label));
        } else {
            showByTextView.setText(ResourceUtils.getString(R.string.show_by_create_time_label));
        }


        // Only this first load allows the cache. Every later reload passes false.
        loadPlanList(true);
    }

    @Override
    public void initEvent() {
        // The state dropdown opens the status popup. Choosing a status triggers a refresh through
        // the refresh layout, and dismissing the popup collapses the dropdown again.
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
        titleBar.getLlRight().setOnClickListener(view -> onAddClick(view));
        stateDropItem.setOnDropStatusChangeListener((view, isExpand) -> onStateDropStatusChange(view, isExpand));
        dropdownItemPop.setOnItemSelectedListener(item -> onStateSelected(item));
        searchEditText.setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(view, actionId, event));
        searchTextView.setOnClickListener(view -> onSearchClick(view));
        dropdownItemPop.setOnDismissListener(() -> onStateDismiss());
        timeDropItem.setOnDropStatusChangeListener((view, isExpand) -> onTimeDropStatusChange(view, isExpand));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        showByLayout.setOnClickListener(view -> toggleShowBy(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Views must be bound here before initData and initEvent use them.
        titleBar = findViewById(R.id.title_bar);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        searchEditText = findViewById(R.id.et_search);
        searchTextView = findViewById(R.id.tv_search);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        stateDropItem = findViewById(R.id.div_state);
        timeDropItem = findViewById(R.id.div_time);
        showByTextView = findViewById(R.id.tv_show_by);
        showByLayout = findViewById(R.id.ll_show_by);

        // The swipe creator and click listener are registered here, before initData attaches the
        // adapter.
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        initDatePopup();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 comes from the add screen and 3 from the assign and detail screens. Only
        // an OK result reloads, and it bypasses the cache.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 || requestCode == 3) {
                loadPlanList(false);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The add icon is disabled up front. If the function table is null it stays disabled and
        // both flags stay false.
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        PermissionModal.FunctionBean function =
                ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        final String addCode = function.getPlanOrder().getAdd();
        final String deleteCode = function.getPlanOrder().getDelete();
        // Both codes are checked in one call, and the callback decides each flag on its own.
        ButtonPermissionUtils.hasPermission(this, result -> updatePermissions(addCode, deleteCode, result), addCode, deleteCode);
    }


    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Flags are only ever switched on here, never back off. The titleBar null check guards against
     * the callback arriving without the view.
     */
    private void updatePermissions(String addCode, String deleteCode, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(addCode, result)) {
            if (titleBar != null) {
                ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
            }
            canAdd = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, result)) {
            canDelete = true;
        }
    }

    /**
     * Only the right menu gets an item, a single red delete button. The left menu stays empty, so
     * rows only swipe one way.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // MATCH_PARENT 自适应高度，保持和Item一样高
        int width = ScreenUtils2.scaleValue(150);

        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.color.bg_color_red)
                .setText(getString(R.string.delete_hint_v))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Requests the page after currentPage with the same filters as loadPlanList and no cache. For
     * example, currentPage "3" is parsed to 3 and the request asks for page "4".
     */
    private void loadNextPage() {

        int page = NumberFormatUtils.parseInt(currentPage);
        int nextPage = page + 1;
        // The keyword is read again from the box, so text typed but not yet submitted also filters
        // later pages. Empty text becomes null, so no keyword is sent.
        keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        String receiveStyle = showMode == 1 ? null : "1";
        Api.getCncApi().planList(statusFilter,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        keyword, endDate == null ? null : DateTimeUtils.formatDay(endDate),
                        nextPage + "", receiveStyle)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_PlanListResult>>(this, getString(R.string.please_wait)) {
                    @Override
                    public void disposeLoadMore(int endTag, @Nullable Response<List<CNC_PlanListResult>> bean) {
                        // Failed or empty responses leave currentPage and the list unchanged.
                        if (endTag >= 1 && bean != null && bean.getData() != null) {
                            // The page number is taken from the response rather than from
                            // nextPage, so the next load more builds on what the server reports.
                            currentPage = String.valueOf(bean.getCurrentPage());

                            // When the total page count equals the current page, the layout is
                            // told there is no more data and stops offering load more.
                            if (bean.getGeneralPage() == bean.getCurrentPage()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            if (bean.getData() != null) {
                                adapter.addData(bean.getData());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Reloads from page one and replaces the whole list. useCache is true only for the first load
     * from initData.
     */
    private void loadPlanList(boolean useCache) {
        currentPage = "1";
        keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        String cacheKey = null;
        // A cache key is built only for the default view, status "1" with no date range, and it is
        // split by display mode. Any other filter gets a null key.
        if ("1".equals(statusFilter) && startDate == null && endDate == null) {
            cacheKey = DataCacheUtils.generateRequestCacheKey("CNC_planList", showMode + "");
        }

        String receiveStyle = showMode == 1 ? null : "1";
        Requester.request(Api.getCncApi().planList(statusFilter,
                        startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        keyword, endDate == null ? null : DateTimeUtils.formatDay(endDate),
                        currentPage, receiveStyle)).cacheKey(cacheKey)
                .requestStrategy(useCache ? 2 : 0)
                .expires(60 * 1000L)
                .subscribe(new ResponseObserver<List<CNC_PlanListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int endTag, @Nullable Response<List<CNC_PlanListResult>> bean) {
                        // A failed request leaves the current list on screen.
                        if (endTag < 1 || bean == null) {
                            return;
                        }

                        // An empty or null result clears the list, so the empty view appears.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            adapter.setList(null);
                            return;
                        }
                        // Marks no more data when the response is the last page. A single-page
                        // result such as page 1 of 1 therefore disables load more at once.
                        if (bean.getGeneralPage() == bean.getCurrentPage()) {
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.setList(bean.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Preselects the chosen range, or else one month ago through today. For example, if today is
     * the 15th, the 15th of the previous month is selected through today.
     */
    private void showDatePopup() {

        if (startDate != null && endDate != null) {
            calendarPickerView.selectDate(startDate);
            calendarPickerView.selectDate(endDate);
        } else {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            calendarPickerView.selectDate(calendar.getTime());
            calendarPickerView.selectDate(new Date());
        }
        // The mask shows under the popup and is hidden again in onDatePopupDismiss.
        maskView.setVisibility(View.VISIBLE);
        datePopupWindow.showAsDropDown(lineAnchor);
    }

    /**
     * Deletes one plan on the server and, on success, removes it locally instead of reloading.
     */
    private void deletePlan(CNC_PlanListResult result) {
        Api.getCncApi().deletePlan(result.getPlanId()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int endTag, @Nullable Object bean) {
                        if (endTag < 1) {
                            return;
                        }
                        // The row is removed by object, using equals, not by index, so a list that
                        // changed while the dialog was open does not lose the wrong row.
                        adapter.getData().remove(result);
                        adapter.notifyDataSetChanged();

                        // Drops the cached default list for the current mode so a later cached
                        // load does not bring the deleted plan back.
                        String key = DataCacheUtils.generateRequestCacheKey("CNC_planList", showMode + "");
                        DataCacheUtils.remove(key);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        // The popup layout is scaled like the rest of the screen before its views are used.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(contentView);

        View rootView = contentView.findViewById(R.id.root);
        calendarPickerView = contentView.findViewById(R.id.calendar_view);
        // The selectable range runs from 1 January 2018, where month 0 is January, to ten years
        // and one day after now, and works in range mode.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 10);
        maxCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCal = Calendar.getInstance();
        minCal.set(2018, 0, 1);
        calendarPickerView.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tapping the root area outside the calendar closes the popup without changing the filter.
        rootView.setOnClickListener(view -> onDatePopupCancel(view));
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedDates = calendarPickerView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date start = selectedDates.get(0);
                    Date end = start;
                    if (selectedDates.size() > 1) {
                        // 相差366天
                        end = selectedDates.get(selectedDates.size() - 1);
                        // The product 366 * 24 * 60 * 60 is 31,622,400 and fits in an int.
                        // Multiplying by 1000L turns it into the long 31,622,400,000 ms before it
                        // could overflow.
                        if (end.getTime() - start.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        contentView.findViewById(R.id.btn_cur_day).setOnClickListener(view -> onTodayClick(view));
        contentView.findViewById(R.id.btn_ok).setOnClickListener(view -> onDateConfirmClick(view));

        datePopupWindow.setContentView(contentView);
        datePopupWindow.setFocusable(true);
        datePopupWindow.setOnDismissListener(() -> onDatePopupDismiss());
        datePopupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View view) {
        datePopupWindow.dismiss();
    }

    /**
     * Filters by today alone. Setting both dates also means loadPlanList uses no cache key.
     */
    private void onTodayClick(View view) {
        datePopupWindow.dismiss();
        Date now = new Date();
        startDate = endDate = now;
        String text = DateTimeUtils.formatDay(now);
        startDate = endDate;
        // The title shows a single day because start and end are the same.
        timeDropItem.getTvTitle().setText(text);
        loadPlanList(false);
    }

    private void onDateConfirmClick(View view) {
        List<Date> selectedDates = calendarPickerView.getSelectedDates();
        // With nothing selected the tap is ignored and the popup stays open.
        if (selectedDates == null || selectedDates.size() <= 0) {
            return;
        }
        // The popup closes before the range check. A range over 366 days therefore closes it,
        // shows the hint and keeps the previous dates and title.
        datePopupWindow.dismiss();
        Date start = selectedDates.get(0);
        Date end = selectedDates.get(0);
        if (selectedDates.size() > 1) {
            // 相差366天
            end = selectedDates.get(selectedDates.size() - 1);
            if (end.getTime() - start.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                return;
            }
        }
        // The dates are stored only after the range passes the check.
        startDate = start;
        String text = DateTimeUtils.formatDay(selectedDates.get(0));
        // A range shows start and end on two lines. A single day sets endDate equal to startDate,
        // so the request always sends both dates.
        if (selectedDates.size() > 1) {
            endDate = end;
            timeDropItem.getTvTitle().setText(text + "\n" + DateTimeUtils.formatDay(endDate));
        } else {
            endDate = startDate;
            timeDropItem.getTvTitle().setText(text);
        }
        loadPlanList(false);
    }

    /**
     * Runs for every way the popup closes, including cancel, today and confirm, and resets the
     * time dropdown and the mask.
     */
    private void onDatePopupDismiss() {
        timeDropItem.collapse();
        maskView.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onAddClick(View view) {
        if (!canAdd) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        // Request code 2 makes onActivityResult reload after a plan is added.
        Intent intent = new Intent(this, CNC_AddPlanOrderActivity.class);
        startActWithIntentForResult(intent, 2);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CNC_PlanListResult item = this.adapter.getData().get(position);
        Intent intent;
        // BOM plans open a different assign screen, but both screens receive the same planId extra
        // and request code 3.
        if (item.isBom()) {
            intent = new Intent(this, CNC_MeldeTorAssignActivity.class);
        } else {
            intent = new Intent(this, CNC_PlanAssignActivity.class);
        }
        intent.putExtra("planId", item.getPlanId());
        startActWithIntentForResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tv_details) {
            CNC_PlanListResult item = this.adapter.getData().get(position);
            Intent intent;
            if (item.isBom()) {
                intent = new Intent(this, CNC_MeldeTorDetailActivity.class);
            } else {
                intent = new Intent(this, CNC_PlanDetailActivity.class);
            }
            intent.putExtra("planId", item.getPlanId());
            // Work-route editing is offered only when the plan's status code is "0".
            intent.putExtra("canEditWorkRoute", "0".equals(item.getStatusCode()));
            startActWithIntentForResult(intent, 3);
        }
    }

    /**
     * Flips between the two modes and saves the choice so initData restores it next time. The
     * reload then uses the new receiveStyle and cache key.
     */
    private void toggleShowBy(View view) {
        if (showMode == 1) {
            showMode = 0;
            showByTextView.setText(ResourceUtils.getString(R.string.show_by_create_time_label));
        } else {
            showMode = 1;
            showByTextView.setText(ResourceUtils.getString(R.string.show_by_plan_start_time_label));
        }
        UserUtils.setPlanListShowModeCnc(showMode);
        loadPlanList(false);
    }

    private void onStateDropStatusChange(DropItemView view, boolean isExpand) {
        // Only expanding is handled here. Collapsing happens in onStateDismiss when the popup
        // closes.
        if (isExpand) {
            maskView.setVisibility(View.VISIBLE);
            dropdownItemPop.show(lineAnchor);
        }
    }

    private void onStateSelected(DropdownItem item) {
        // statusFilter is set before the refresh is triggered so that the reload reads the new
        // status.
        stateDropItem.getTvTitle().setText(item.getName());
        this.statusFilter = item.getId();
        refreshLayout.autoRefresh(false);
    }

    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event) {
        // Unlike the search button, the keyboard search action reloads even when the box is empty.
        // loadPlanList turns empty text into a null keyword, which clears the keyword filter.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(CNC_PlanListActivity.this, searchEditText);
            keyword = searchEditText.getText().toString().trim();
            loadPlanList(false);
            // Returning true consumes the action. Other IME actions fall through to the default
            // handling.
            return true;
        }
        return false;
    }

    private void onSearchClick(View view) {
        KeyboardUtils2.hideKeyboardForView(CNC_PlanListActivity.this, searchEditText);
        keyword = searchEditText.getText().toString().trim();
        // An empty box shows a prompt instead of reloading, so the button cannot clear the keyword
        // filter.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
        } else {
            loadPlanList(false);
        }
    }

    private void onStateDismiss() {
        maskView.setVisibility(View.GONE);
        stateDropItem.collapse();
    }

    private void onTimeDropStatusChange(DropItemView view, boolean isExpand) {
        if (isExpand) {
            showDatePopup();
        }
    }

    /**
     * A pull to refresh always goes to the server and skips the cache.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadPlanList(false);
    }
}
