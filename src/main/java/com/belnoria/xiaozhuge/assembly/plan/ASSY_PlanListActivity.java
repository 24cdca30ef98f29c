/*
 * Shows a paged list of assembly plans that the user can filter by state, date range and keyword,
 * and sort by plan start time or by creation time. initView finds the views and builds the date
 * popup, initData creates the adapter and state dropdown and runs the first load, and initEvent
 * then attaches listeners to those objects. Every filter change, search, pull-to-refresh or OK
 * result from a child screen goes through loadPlans, which restarts at page 1; onLoadMore appends
 * the following page using the stored page number. A permission check started in initViews decides
 * whether the add button and the swipe delete action work.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.adapter.ASSY_PlanListAdapter;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanListResult;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.AssembleApi;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_PlanListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private View lineAnchor;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private View maskView;

    private DropItemView stateDropItem;
    private DropItemView timeDropItem;
    private EditText searchEdit;
    private TextView searchButton;
    private TextView showByText;
    private LinearLayout showByLayout;

    private ASSY_PlanListAdapter adapter;
    private DropdownItemPop<DropdownItem> statePop;
    private CalendarPickerView calendarPicker;

    private PopupWindow datePopup;
    /**
     * Date filter bounds. Both null means no date filter, and a single chosen day sets both to
     * that day; each is sent as DateTimeUtils.formatDay text.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Last page loaded, held as a string to match planList. loadPlans resets it to "1" and a
     * successful load-more replaces it with the page the server reports, so a failed load-more
     * leaves it unchanged.
     */
    private String page;
    /**
     * Starts at "1", the id of the entry preselected in the state dropdown built in initData, so
     * the first request matches the dropdown.
     */
    private String stateId = "1";
    /**
     * Trimmed search text, stored as null when empty so an empty box is never sent as an empty
     * string.
     */
    private String keyword;
    /**
     * 1 selects the plan-start-time label and sends no order mode; any other value selects
     * creation time. It is persisted through UserUtils and is part of the cache key.
     */
    private int sortMode;
    /**
     * Both stay false until updatePermissions grants them, so add and delete are blocked while the
     * permission check is pending or when no function config exists.
     */
    private boolean canAdd = false;
    private boolean canDelete = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_list;
    }

    @Override
    public void initData() {
        // Created with no data; loadPlans fills it with setList.
        adapter = new ASSY_PlanListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);

        // Each entry's id is sent as stateId. Only "1" is marked selected, matching the field's
        // default.
        List<DropdownItem> items = new ArrayList<>();
        items.add(new DropdownItem(getString(R.string.all_state), "0", false));
        items.add(new DropdownItem(getString(R.string.allocate_ing), "4", false));
        items.add(new DropdownItem(getString(R.string.non_allocation),
            "1", true));
        items.add(new DropdownItem(getString(R.string.done_allocation), "2", false));
        items.add(new DropdownItem(getString(R.string.finished), "3", false));
        statePop = new DropdownItemPop<>(context, items);

        // The saved sort mode is restored before the first load so the label, orderMode and cache
        // key agree.
        sortMode = UserUtils.getPlanListShowModeAssy();
        if (sortMode == 1) {
            showByText.setText(ResourceUtils.getString(R.string.show_by_plan_start_time_label));
        } else {
            showByText.setText(ResourceUtils.getString(R.string.show_by_create_time_label));
        }
        // true only here, so only the first load uses request strategy 2.
        loadPlans(true);
    }

    @Override
    public void initEvent() {

        // statePop and adapter are created in initData, so these registrations depend on initData
        // having run first.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddClick);

        stateDropItem.setOnDropStatusChangeListener(this::onStateDropStatus);
        statePop.setOnItemSelectedListener(this::onStateSelected);
        searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
        searchButton.setOnClickListener(this::onSearchClick);
        statePop.setOnDismissListener(this::onStatePopDismiss);

        timeDropItem.setOnDropStatusChangeListener(this::onTimeDropStatus);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        showByLayout.setOnClickListener(this::onShowByClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        recyclerView = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        stateDropItem = findViewById(R.id.div_state);
        timeDropItem = findViewById(R.id.div_time);
        showByText = findViewById(R.id.tv_show_by);
        showByLayout = findViewById(R.id.ll_show_by);
        // The swipe menu creator and click listener are fields initialised at construction, so
        // they already exist when attached here.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The date popup is built once; showDatePopup only preselects dates and shows it.
        initDatePopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the add screen and 3 from the assign and detail screens. The
        // list reloads only when one of them returns RESULT_OK, and always with isFirstLoad false.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 3)) {
            loadPlans(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The add icon starts disabled and is re-enabled only by updatePermissions.
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function config, canAdd and canDelete are never set, so both actions keep
        // showing the no-permission hint.
        if (functions == null) {
            return;
        }
        String add = functions.getPlanOrder().getAdd();
        String delete = functions.getPlanOrder().getDelete();
        // The result arrives through the callback, which passes both codes and the returned set to
        // updatePermissions.
        ButtonPermissionUtils.hasPermission(this, resultSet -> updatePermissions(add, delete, resultSet),
            add, delete);
    }

    /**
     * 更新权限
     *
     * @param add        添加权限码
     * @param delete     删除权限码
     * @param resultSet  权限集合
     */
    private void updatePermissions(String add, String delete, List resultSet) {
        // Each code is checked separately against the returned set. Granting add also re-enables
        // the title bar icon, guarded against a null titleBar.
        if (ButtonPermissionUtils.hasPermissionInResult(add, resultSet)) {
            if (titleBar != null) {
                ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
            }
            canAdd = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(delete, resultSet)) {
            canDelete = true;
        }
    }


    /**
     * 侧滑菜单创建
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, position) -> {
        // The menu width is 150 scaled through ScreenUtils2.scaleValue.
        int width = ScreenUtils2.scaleValue(150);

        // One item is added, on the right side only. Its text is the delete hint, and
        // menuClickListener treats any tap on it as a delete.
        SwipeMenuItem addItem = new SwipeMenuItem(ASSY_PlanListActivity.this)
            .setBackground(R.color.bg_color_red)
            .setText(getString(R.string.delete_hint_v))
            .setTextSize(14)
            .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(addItem);
    };

    /**
     * 侧滑菜单点击事件
     */
    private final OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before the permission check, so it closes even when delete is
            // refused.
            menuBridge.closeMenu();

            if (!canDelete) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            // The row is captured here, so the confirm callback deletes this object, not whatever
            // sits at the position later.
            ASSY_PlanListResult item = adapter.getData().get(adapterPosition);
            String msg = getString(R.string.confirm_delete_plan);
            // false is passed as the cancelable flag; only the right button acts, and the left one
            // does nothing.
            showMessageDialogWithTitleCancelable(getString(R.string.hint_label), msg, false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deletePlan3(item);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
        }
    };

    /**
     * 加载计划列表
     *
     * @param isFirstLoad    是否是第一次加载
     */
    private void loadPlans(boolean isFirstLoad) {
        // Every call starts over at page 1, discarding the loaded pages once the response arrives.
        page = "1";
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        // A cache key is used only for the default view: state "1" and no dates. The key is built
        // from "ASSY_planList" plus sortMode, so each sort mode has its own entry.
        String cacheKey = null;
        if ("1".equals(stateId)
            && startDate == null && endDate == null) {
            String token = DataCacheUtils.generateRequestCacheKey("ASSY_planList",
                sortMode + "");
            cacheKey = token;
        }

        // For example, sortMode 0 sends orderMode "1", while sortMode 1 sends null.
        String orderMode = sortMode == 1 ? null : "1";
        String begin = null;
        String end = null;
        if (startDate != null) {
            begin = DateTimeUtils.formatDay(startDate);
        }
        if (endDate != null) {
            end = DateTimeUtils.formatDay(endDate);
        }
        // The first load passes strategy 2 and every later load passes 0; 60000L is passed as the
        // expiry.
        boolean useCacheFirst = isFirstLoad;
        Requester.request(Api.getAssembleApi().planList(
            stateId, begin, keyword, end, page, orderMode))
            .cacheKey(cacheKey)
            .requestStrategy(useCacheFirst ? 2 : 0)
            .expires(60000L)
            .subscribe(new ResponseObserver<List<ASSY_PlanListResult>>(this, getString(R.string.response_error)) {
                @Override
                public void dispose(int resultCode, @Nullable Response<List<ASSY_PlanListResult>> response) {
                    // A result code below 1 or a null response leaves the list as it was.
                    if (resultCode >= 1 && response != null) {
                        // An empty result clears the list with setList(null) and returns before
                        // the no-more-data check.
                        if (response.getData() == null || response.getData().size() == 0) {
                            adapter.setList(null);
                            return;
                        }

                        int generalPage = response.getGeneralPage();
                        // When the total page count equals the current page, for example 1 of 1,
                        // load-more is switched off. This branch only ever sets it to true.
                        if (generalPage == response.getCurrentPage()) {
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.setList(response.getData());
                    }
                }
            }.setLoadingView(refreshLayout));
    }

    /**
     * 加载更多计划
     *
     * @param refresh   刷新布局
     */
    private void onLoadMore(RefreshLayout refresh) {
        // The next page comes from the stored page, so page "3" requests "4".
        int page1 = NumberFormatUtils.parseInt(page) + 1;
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        String orderMode = sortMode == 1 ? null : "1";

        String begin = null;
        String end = null;
        if (startDate != null) {
            begin = DateTimeUtils.formatDay(startDate);
        }
        if (endDate != null) {
            end = DateTimeUtils.formatDay(endDate);
        }
        // Unlike loadPlans, this call sets no cache key or strategy and subscribes through
        // RxSchedulers.ioToMain.
        AssembleApi assembleApi = Api.getAssembleApi();
        assembleApi.planList(stateId, begin, keyword, end,
                page1 + "", orderMode)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<List<ASSY_PlanListResult>>(this, getString(R.string.please_wait)) {
            @Override
            public void disposeLoadMore(int resultCode, @Nullable Response<List<ASSY_PlanListResult>> response) {
                if (resultCode < 1 || response == null || response.getData() == null) {
                    return;
                }

                // page takes the current page the server reports, not page1.
                page = String.valueOf(response.getCurrentPage());
                int generalPage = response.getGeneralPage();
                // The last page ends load-more with no more data; any other page ends it normally
                // so a further load-more can run.
                if (generalPage == response.getCurrentPage()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (response.getData() != null) {
                    adapter.addData(response.getData());
                }
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 更新日期选择pop
     */
    private void showDatePopup() {
        // With a filter already set, its start and end are selected again, so the popup opens on
        // the current range.
        if (startDate != null && endDate != null) {
            calendarPicker.selectDate(startDate);
            calendarPicker.selectDate(endDate);
        } else {
            // With no filter, one month ago through today is preselected. This only marks the
            // calendar; nothing is filtered until OK or Today is tapped.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            calendarPicker.selectDate(calendar.getTime());
            calendarPicker.selectDate(new Date());
        }

        maskView.setVisibility(View.VISIBLE);
        // The mask is hidden again in onDatePopupDismiss, however the popup closes.
        datePopup.showAsDropDown(lineAnchor);
    }

    /**
     * 删除计划订单
     *
     * @param item  计划订单items
     */
    private void deletePlan3(ASSY_PlanListResult item) {
        Api.getAssembleApi()
            .deletePlan(item.getPlanId())
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(ASSY_PlanListActivity.this, getString(R.string
                .delete_failed)) {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void dispose(int resultCode, @Nullable Object response) {

                    if (resultCode < 1) {
                        return;
                    }
                    // On success the captured row is removed from the adapter's list and the list
                    // is redrawn, with no reload from the server.
                    adapter.getData().remove(item);
                    adapter.notifyDataSetChanged();

                    // 清除缓存
                    String token = DataCacheUtils.generateRequestCacheKey("ASSY_planList",
                        sortMode + "");
                    // Only the cache entry for the current sortMode is removed; the other mode's
                    // entry stays.
                    DataCacheUtils.remove(token);
                }
            }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * 初始化日期选择pop
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_plan,
            null);
        ScreenUtils2.scaleView(popView);
        View root = popView.findViewById(R.id.root);
        calendarPicker = popView.findViewById(R.id.calendar_view);

        // 可选日期范围：2018年1月1日至十年后再加一天
        Calendar maxCal = Calendar.getInstance();
        // Only year, month and day are set on minCal, so both bounds keep the current time of day.
        maxCal.add(Calendar.YEAR, 10);
        maxCal.add(Calendar.DAY_OF_YEAR, 1);

        Calendar minCal = Calendar.getInstance();
        minCal.set(Calendar.YEAR, 2018);
        minCal.set(Calendar.MONTH, 0);
        minCal.set(Calendar.DAY_OF_MONTH, 1);

        // RANGE mode lets two taps mark a start and an end date.
        calendarPicker.init(minCal.getTime(), maxCal.getTime())
            .inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the popup's root view closes it.
        root.setOnClickListener(this::closeDatePopup);
        calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // This only shows a warning and keeps the selection; the limit is enforced in
                // onDateOkClick.
                List<Date> list = calendarPicker.getSelectedDates();
                if (list != null && list.size() > 0) {
                    Date begin = list.get(0);
                    if (list.size() > 1) {
                        Date end = list.get(list.size() - 1);

                        // 31622400000 is 366 × 86,400,000 ms, so a span longer than 366 days
                        // triggers the warning.
                        if (end.getTime() - begin.getTime() > 31622400000L) {
                            ToastUtils.showNormalToast(
                                getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        popView.findViewById(R.id.btn_cur_day).setOnClickListener(this::onTodayClick);
        popView.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);
        datePopup.setContentView(popView);
        // The popup is focusable, so it takes input while it is shown.
        datePopup.setFocusable(true);
        // The dismiss handler resets the drop item and the mask on every dismissal, whatever
        // closes the popup.
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 关闭日期选取pop
     *
     * @param view  视图
     */
    private void closeDatePopup(View view) {
        datePopup.dismiss();
    }

    /**
     * 点击今天时，以今天作为开始和结束日期查询
     *
     * @param view  视图
     */
    private void onTodayClick(View view) {
        // Start and end become the same Date, so the query covers today only and the title shows
        // one date.
        datePopup.dismiss();
        endDate = startDate = new Date();
        String text = DateTimeUtils.formatDay(startDate);
        startDate = endDate;
        timeDropItem.getTvTitle().setText(text);
        loadPlans(false);
    }

    /**
     * 确认选取的一天或一个时间段，时间段不能超过366天
     *
     * @param view  视图
     */
    private void onDateOkClick(View view) {
        List<Date> list = calendarPicker.getSelectedDates();
        // With no date selected, nothing happens and the popup stays open.
        if (list != null && list.size() > 0) {
            // The popup is dismissed before the range check, so a rejected range closes it and
            // keeps the previous filter.
            datePopup.dismiss();

            Date begin = list.get(0);
            Date end = list.get(0);
            if (list.size() > 1) {
                end = list.get(list.size() - 1);

                // For example, dates 367 days apart differ by 31,708,800,000 ms, which exceeds the
                // limit and is rejected.
                if (end.getTime() - begin.getTime() > 31622400000L) {
                    ToastUtils.showNormalToast(
                        getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }
            // One date sets end equal to start and a one-line title; a range shows start and end
            // on two lines.
            startDate = begin;
            String text = DateTimeUtils.formatDay(list.get(0));
            if (list.size() > 1) {
                endDate = end;
                timeDropItem.getTvTitle().setText(text + "\n" + DateTimeUtils.formatDay(endDate));
            } else {
                endDate = startDate;
                timeDropItem.getTvTitle().setText(text);
            }
            loadPlans(false);
        }
    }

    /**
     * 描述：时间选择Pop消失的处理
     */
    private void onDatePopupDismiss() {
        // Closing the drop item keeps its open state in step with the popup.
        timeDropItem.close();
        maskView.setVisibility(View.GONE);
    }

    /**
     * 返回点击
     *
     * @param view  视图
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 新增点击
     *
     * @param view  视图
     */
    private void onAddClick(View view) {
        // Without add permission only the hint is shown.
        if (!canAdd) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(this, ASSY_AddPlanOrderActivity.class);
        // Request code 2 makes onActivityResult reload the list when the add screen returns OK.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * item点击
     *
     * @param adapter   适配器
     * @param view      视图
     * @param position  item坐标
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from the adapter field at the tapped position; the parameter is not
        // used.
        ASSY_PlanListResult planListResult = this.adapter.getData().get(position);
        Intent intent = new Intent(this, ASSY_PlanAssignActivity.class);
        intent.putExtra("planId", planListResult.getPlanId());
        // Request code 3 makes onActivityResult reload the list when the assign screen returns OK.
        startActWithIntentForResult(intent, 3);
    }

    /**
     * item子控件点击
     *
     * @param adapter   适配器
     * @param view      视图
     * @param position  item坐标
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Child clicks other than tv_details are ignored.
        if (id != R.id.tv_details) {
            return;
        }

        ASSY_PlanListResult planListResult = this.adapter.getData().get(position);
        Intent intent = new Intent(this, ASSY_PlanDetailActivity.class);
        intent.putExtra("planId", planListResult.getPlanId());
        // The detail screen allows work-route editing only when the plan's status code is "0".
        intent.putExtra("canEditWorkRoute",
            "0".equals(planListResult.getStatusCode()));
        startActWithIntentForResult(intent, 3);
    }

    /**
     * 排序点击
     *
     * @param view  视图
     */
    private void onShowByClick(View view) {
        // The mode toggles between 1 and 0 and is saved, so initData restores it on the next
        // visit.
        if (sortMode == 1) {
            sortMode = 0;
            showByText.setText(ResourceUtils.getString(R.string.show_by_create_time_label));
        } else {
            sortMode = 1;
            showByText.setText(ResourceUtils.getString(R.string.show_by_plan_start_time_label));
        }
        UserUtils.setPlanListShowModeAssy(sortMode);
        loadPlans(false);
    }

    /**
     * 描述：计划状态的下拉选择框点击
     *
     * @param item   view
     * @param isOpen isOpen
     */
    private void onStateDropStatus(DropItemView item, boolean isOpen) {
        // Only the open event is handled; closing is done by onStatePopDismiss.
        if (isOpen) {
            maskView.setVisibility(View.VISIBLE);
            statePop.show(lineAnchor);
        }
    }

    /**
     * 描述：选中相应的计划状态
     *
     * @param itemBean   itemBean
     */
    private void onStateSelected(DropdownItem itemBean) {
        stateDropItem.getTvTitle().setText(itemBean.getName());
        stateId = itemBean.getId();
        // This asks the refresh layout to refresh, and the refresh listener set in initEvent runs
        // loadPlans(false).
        refreshLayout.autoRefresh(false);
    }

    /**
     * 描述：搜索框按下键盘的Action
     *
     * @param v        v
     * @param actionId actionId
     * @param event    event
     * @return 是否处理
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard action reloads even with an empty box, which clears the keyword filter.
        // loadPlans reads the box again, so the keyword set here is overwritten.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(ASSY_PlanListActivity.this, searchEdit);
            keyword = searchEdit.getText().toString().trim();
            loadPlans(false);
            return true;
        }
        return false;
    }

    /**
     * 搜索框按下的点击事件
     *
     * @param view  视图
     */
    private void onSearchClick(View view) {
        KeyboardUtils2.hideKeyboardForView(ASSY_PlanListActivity.this, searchEdit);
        keyword = searchEdit.getText().toString().trim();
        // The search button refuses an empty box with a toast and does not reload.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
        } else {
            loadPlans(false);
        }
    }

    /**
     * pop消失
     */
    private void onStatePopDismiss() {
        // Hides the mask and closes the state drop item together, matching onDatePopupDismiss for
        // the date popup.
        maskView.setVisibility(View.GONE);
        stateDropItem.close();
    }

    /**
     * 处理日期点击事件
     *
     * @param item   item
     * @param isOpen isOpen
     */
    private void onTimeDropStatus(DropItemView item, boolean isOpen) {
        if (isOpen) {
            showDatePopup();
        }
    }

    /**
     * 下拉刷新
     *
     * @param refresh  refresh
     */
    private void onRefresh(RefreshLayout refresh) {
        // Pull-to-refresh passes false, so it never uses the first-load strategy.
        loadPlans(false);
    }
}
