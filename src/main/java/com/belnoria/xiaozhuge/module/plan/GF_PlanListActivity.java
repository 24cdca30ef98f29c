/*
 * Shows a paged list of plan orders. The user can filter it by status, by a start–end date range
 * and by a search keyword, and can switch the sort between creation time and plan start time.
 * initView wires the views and builds the date popup. initData creates the adapter and the status
 * items and makes the first load, which may use the cache. initEvent attaches the listeners. Every
 * filter change goes through loadPlans, which restarts from page 1. loadMorePlans then appends the
 * following pages, tracked in the shared pageIndex field. Swipe-to-delete and add are gated by
 * permission flags that initViews fills in asynchronously.
 */
package com.belnoria.xiaozhuge.module.plan;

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
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.plan.adapter.PlanListAdapter;
import com.belnoria.xiaozhuge.module.plan.model.PlanListResult;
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

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * 计划订单列表
 */
public class GF_PlanListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText searchInput;
    private TextView searchButton;
    private SwipeRecyclerView mR;
    private PlanListAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Holds the last page number as a string. loadPlans resets it to "1", and a successful
     * load-more replaces it with the page the server reports.
     */
    private String pageIndex;

    private DropItemView stateDropItem;
    private DropdownItemPop<DropdownItem> statePopup;
    /**
     * Status id sent with each list request. "1" matches the item that initData marks as checked,
     * so the label and the filter agree on first show.
     */
    private String stateFilter = "1";//默认未分配

    private DropItemView dateDropItem;
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    /**
     * When startDate and endDate are both null, no date filter is sent and the first page becomes
     * eligible for caching in loadPlans.
     */
    private Date startDate;
    private Date endDate;
    private View maskView;
    private View anchorView;

    /**
     * 1 means sort by plan start time, and any other value means sort by creation time. It is
     * restored from and saved to the user preference, and it also takes part in the cache key.
     */
    private int sortMode;
    private TextView showByLabel;
    private LinearLayout showByContainer;

    /**
     * Both flags start false and stay false if the permission lookup finds no functions or does
     * not grant them. Until then the add and delete actions only show a no-permission hint.
     */
    private boolean hasAddPermission = false;
    private boolean hasDeletePermission = false;
    private String searchKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refresh);
        searchInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        mR = findViewById(R.id.rv);
        maskView = findViewById(R.id.view_mask);
        stateDropItem = findViewById(R.id.div_state);
        dateDropItem = findViewById(R.id.div_time);
        showByLabel = findViewById(R.id.tv_show_by);
        showByContainer = findViewById(R.id.ll_show_by);

        // Every row gets the same right-side swipe menu from createSwipeMenu. Its only item is
        // handled by itemMenuClickListener.
        mR.setSwipeMenuCreator(swipeMenuCreator);
        mR.setOnItemMenuClickListener(itemMenuClickListener);


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mR.setLayoutManager(mLinearLayoutManager);


        initDatePopup();
    }

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private final SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;

    /**
     * 菜单点击监听。
     */
    private final OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the permission check so it does not stay open when
            // deletion is refused.
            menuBridge.closeMenu();
            if (!hasDeletePermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }

            // position indexes straight into the adapter's data list. The entity is captured here
            // so the confirm callback deletes this exact object even if the list changes
            // meanwhile.
            PlanListResult.PlanListEntity entity = adapter.getData().get(position);
            String message = getString(R.string.confirm_delete_plan);
            showMessageDialogWithTitleCancelable(getString(R.string.hint_label), message, false, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    deletePlan(entity);
                }

                @Override
                public void onLeftClick() {
                }
            });
        }
    };

    @Override
    protected void initViews() {
        // The add icon is disabled first and is only re-enabled from the asynchronous permission
        // callback. This means it stays disabled if the functions are missing or the check denies
        // it.
        super.initViews();
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) return;

        String addPermissionId = functions.getPlanOrder().getAdd();
        String deletePermissionId = functions.getPlanOrder().getDelete();

        // Both permission ids are checked in one request. The callback sets each flag on its own,
        // so a user may hold add without delete or the reverse.
        ButtonPermissionUtils.hasPermission(this, permissions -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addPermissionId, permissions)) {
                if (null != titleBar) {
                    ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
                }
                hasAddPermission = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(deletePermissionId, permissions)) {
                hasDeletePermission = true;
            }
        }, addPermissionId, deletePermissionId);
    }

    /**
     * The menu is the same for every position: one full-height red delete item on the right, whose
     * width is 150 scaled to the screen.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        int width = ScreenUtils2.scaleValue(150);
        {
            SwipeMenuItem item = new SwipeMenuItem(GF_PlanListActivity.this)
                    .setBackground(R.color.bg_color_red)
                    .setText(getString(R.string.delete_hint_v))
                    .setTextSize(14)
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(item);
        }
    }

    private void deletePlan(PlanListResult.PlanListEntity entity) {
        Api.getApi1()
                .deletePlan(UserUtils.getKey(), entity.getPlanId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        // Only a code of 1 or more counts as success. On failure the row stays in
                        // place, and the observer reports using the delete-failed message.
                        if (code >= 1) {
                            // The row is removed by object identity, not by position, so an index
                            // that shifted since the swipe does not remove the wrong row.
                            adapter.getData().remove(entity);
                            adapter.notifyDataSetChanged();

                            // The cached first page for the current sort mode is dropped so that a
                            // later cached load cannot show the deleted plan again.
                            DataCacheUtils.remove(DataCacheUtils.generateRequestCacheKey("planList", sortMode + ""));
                        }
                    }
                }.setLoadingView(getString(R.string.delete_now)));

    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(contentView);

        View root = contentView.findViewById(R.id.root);

        calendarView = contentView.findViewById(R.id.calendar_view);

        // The selectable range runs from a fixed earliest date up to ten years and one day from
        // now.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 10);
        maxCal.add(Calendar.DAY_OF_YEAR, 1);

        Calendar minCal = Calendar.getInstance();
        minCal.set(2018, Calendar.JANUARY, 1);
        calendarView
                .init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);//设置支持范围选择


        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        root.setOnClickListener(this::dismissDatePopup);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                // This only warns during selection. The range is enforced in confirmDateSelection.
                // For example, picking a first and last date 400 days apart shows the 366-day hint
                // here and is refused on OK.
                List<Date> selectedDates = calendarView.getSelectedDates();

                if (null != selectedDates && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        // The limit is 366 days in milliseconds, 366*24*60*60*1000L =
                        // 31,622,400,000. The int product stops at 31,622,400 before the long
                        // multiply, so nothing overflows.
                        if (endDate.getTime() - startDate.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        contentView.findViewById(R.id.btn_cur_day)
                .setOnClickListener(this::selectToday);

        contentView.findViewById(R.id.btn_ok)
                .setOnClickListener(this::confirmDateSelection);

        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismissed);
        // A background drawable is set, together with focusable, so that touches outside the popup
        // dismiss it and trigger onDatePopupDismissed.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void dismissDatePopup(View view) {
        datePopup.dismiss();
    }

    /**
     * Sets the range to a single day, today, shows it as the title and reloads from page 1. After
     * this, startDate and endDate are the same instant.
     */
    private void selectToday(View view) {
        datePopup.dismiss();
        Date today = new Date();
        this.startDate = this.endDate = today;

        String curDate = DateTimeUtils.formatDay(today);

        this.startDate = endDate;

        dateDropItem.getTvTitle()
                .setText(curDate);

        loadPlans(false);
    }

    private void confirmDateSelection(View view) {
        List<Date> selectedDates = calendarView.getSelectedDates();
        // An empty selection leaves the popup open and changes nothing.
        if (null != selectedDates && selectedDates.size() > 0) {
            datePopup.dismiss();
            Date startDate = selectedDates.get(0);
            Date endDate = selectedDates.get(0);

            // With one picked day, start and end are the same date. With several, the first and
            // last selected dates form the range. A span over 366 days shows a toast and returns
            // with the popup already dismissed and the old range kept.
            if (selectedDates.size() > 1) {
                endDate = selectedDates.get(selectedDates.size() - 1);
                if (endDate.getTime() - startDate.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }


            this.startDate = startDate;

            String start = DateTimeUtils.formatDay(selectedDates.get(0));
            if (selectedDates.size() > 1) {
                this.endDate = endDate;
                // A range is shown on two lines, start above end. A single day shows just its
                // date.
                dateDropItem.getTvTitle()
                        .setText(start + "\n" + DateTimeUtils.formatDay(this.endDate));
            } else {
                this.endDate = startDate;
                dateDropItem.getTvTitle()
                        .setText(start);
            }

            loadPlans(false);
        }
    }

    /**
     * Runs however the popup closes (outside touch, root tap, today or OK). It hides the mask and
     * resets the drop item so its open state matches the screen.
     */
    private void onDatePopupDismissed() {
        maskView.setVisibility(View.GONE);
        dateDropItem.close();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onAddClick(View view) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // Request code 2 marks a return from the add page. onActivityResult reloads on RESULT_OK
        // for it.
        startActWithIntentForResult(new Intent(this, GF_AddPlanOrderActivity.class), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 (add) and 3 (assign or detail) reload with useCache false, so fresh data
        // replaces the list and paging restarts at page 1.
        if (resultCode == RESULT_OK && (requestCode == 2 || requestCode == 3)) {
            //新增、分配或详情页返回成功后，刷新列表
            loadPlans(false);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlanListResult.PlanListEntity entity = this.adapter.getData()
                .get(position);
        Intent intent = new Intent(this, GF_PlanAssignActivity.class);
        intent.putExtra("planId", entity.getPlanId());
        intent.putExtra("isMeldeTor", entity.isSubProducts());
        // Tapping a row opens assignment with code 3, so a successful return refreshes the list.
        startActWithIntentForResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PlanListResult.PlanListEntity entity = this.adapter.getData()
                .get(position);
        if (view.getId() == R.id.iv_product) {
            ImagePreviewBuilder.fromActivity(GF_PlanListActivity.this)
                    .setImageItems(Uri.parse(entity.getUrl()))
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(view);
        } else if (view.getId() == R.id.tv_details) {
            Intent intent = new Intent(this, GF_PlanDetailActivity.class);
            intent.putExtra("planId", entity.getPlanId());
            intent.putExtra("isMeldeTor", entity.isSubProducts());
            // The quantities arrive as strings and are parsed to ints before being passed to the
            // detail page.
            intent.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(entity.getUnallocatedQty()));
            intent.putExtra("planQty", NumberFormatUtils.parseInt(entity.getPlannedQuantity()));

            startActWithIntentForResult(intent, 3);
        }

    }

    /**
     * Flips between the two sort modes. Any stored value other than 1 switches to 1. The new mode
     * is saved as the user preference and the list reloads from page 1.
     */
    private void toggleShowBy(View view) {
        if (sortMode == 1) {
            sortMode = 0;
            showByLabel.setText(ResourceUtils.getString(R.string.show_by_create_time_label));

        } else {
            sortMode = 1;
            showByLabel.setText(ResourceUtils.getString(R.string.show_by_plan_start_time_label));
        }

        UserUtils.setPlanListShowModeImm(sortMode);
        loadPlans(false);
    }

    /**
     * The keyboard search action reloads even with an empty keyword, which clears the keyword
     * filter. The search button instead refuses empty input with a toast.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(this, searchInput);
            searchKeyword = searchInput.getText()
                    .toString()
                    .trim();

            loadPlans(false);
            return true;
        }

        return false;
    }

    private void onSearchClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, searchInput);
        searchKeyword = searchInput.getText()
                .toString()
                .trim();

        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
        } else {
            loadPlans(false);
        }
    }


    /**
     * Only opening is handled here. Closing is driven by the popup's dismiss listener, which hides
     * the mask.
     */
    private void onStateDropStatusChanged(DropItemView itemView, boolean open) {
        if (open) {
            maskView.setVisibility(View.VISIBLE);
            statePopup.show(anchorView);
        }
    }


    private void onStateSelected(DropdownItem item) {
        stateDropItem.getTvTitle()
                .setText(item.getName());
        stateFilter = item.getId();
        // autoRefresh runs the refresh listener, which calls loadPlans(false), so the new status
        // applies from page 1 and skips the cache.
        refreshLayout.autoRefresh(false);
    }

    private void onStatePopupDismissed() {
        maskView.setVisibility(View.GONE);

        stateDropItem.close();
    }

    private void onDateDropStatusChanged(DropItemView itemView, boolean open) {
        if (open) {
            showDatePopup();
        }
    }

    /**
     * Reopening preselects the stored range. With no range yet, it preselects the past month up to
     * today. This preselection is only shown in the calendar and is not applied until OK is
     * pressed.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            calendarView.selectDate(cal.getTime());
            calendarView.selectDate(new Date());
        }

        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPlans(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMorePlans();
    }


    @Override
    public void initData() {
        adapter = new PlanListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        mR.setAdapter(adapter);

        List<DropdownItem> list = new ArrayList<>();
        // Each item pairs a status label with the id sent as stateFilter. The non-allocation item
        // with id "1" is marked selected to match the field's default.
        list.add(new DropdownItem(getString(R.string.all_state), "0", false));
        list.add(new DropdownItem(getString(R.string.non_allocation), "1", true));
        list.add(new DropdownItem(getString(R.string.allocate_ing), "4", false));
        list.add(new DropdownItem(getString(R.string.done_allocation), "2", false));
        list.add(new DropdownItem(getString(R.string.finished), "3", false));
        statePopup = new DropdownItemPop<>(context, list);


        //加载数据
        sortMode = UserUtils.getPlanListShowModeImm();
        if (sortMode == 1) {
            showByLabel.setText(ResourceUtils.getString(R.string.show_by_plan_start_time_label));
        } else {
            showByLabel.setText(ResourceUtils.getString(R.string.show_by_create_time_label));
        }
        // Only this first load passes true, allowing the cached first page to be used.
        loadPlans(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft()
                .setOnClickListener(this::onBackClick);

        titleBar.getLlRight()
                .setOnClickListener(this::onAddClick);

        searchInput.setOnEditorActionListener(this::onSearchEditorAction);

        searchButton.setOnClickListener(this::onSearchClick);

        stateDropItem.setOnDropStatusChangeListener(this::onStateDropStatusChanged);

        statePopup.setOnItemSelectedListener(this::onStateSelected);
        statePopup.setOnDismissListener(this::onStatePopupDismissed);

        dateDropItem.setOnDropStatusChangeListener(this::onDateDropStatusChanged);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        adapter.setOnItemClickListener(this::onItemClick);

        adapter.setOnItemChildClickListener(this::onItemChildClick);

        showByContainer.setOnClickListener(this::toggleShowBy);
    }

    /**
     * Always requests page 1. The keyword is re-read from the input, so text typed but not
     * submitted still filters on pull-to-refresh, and blank text becomes null so no keyword filter
     * is sent.
     */
    private void loadPlans(boolean useCache) {
        pageIndex = "1";
        searchKeyword = searchInput.getText()
                .toString()
                .trim();

        if (TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = null;
        }

        String cacheKey = null;
        // The cache key is only set for the default status filter with no date range; every other
        // combination goes straight to the network. The key varies by sort mode, which deletePlan
        // relies on to drop the matching entry.
        if ("1".equals(stateFilter) && startDate == null && endDate == null) {
            cacheKey = DataCacheUtils.generateRequestCacheKey("planList", sortMode + "");
        }

        // Sort mode 1 sends a null showBy, and every other mode sends "1".
        String showBy = sortMode == 1 ? null : "1";
        Requester.request(Api.getApi1()
                .planList(UserUtils.getKey(), stateFilter, startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        searchKeyword, endDate == null ? null : DateTimeUtils.formatDay(endDate),
                        pageIndex, showBy))
                .cacheKey(cacheKey)
                .requestStrategy(useCache ? 2 : 0)
                .expires(60000L)
                .subscribe(new ResponseObserver<PlanListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<PlanListResult> response) {
                        if (code >= 1 && response != null) {
                            // A missing or empty plan list clears the adapter, which shows the
                            // no-data view.
                            if (response.getData() == null || response.getData().getPlanlist() == null
                                    || response.getData().getPlanlist().size() == 0) {
                                adapter.setList(null);
                            } else {
                                PlanListResult result = response.getData();
                                // Page numbers are compared as strings. For example, currentpage
                                // "3" with generalPage "3" marks the last page, so load-more is
                                // disabled. If either value is empty, more pages are assumed.
                                if (!TextUtils.isEmpty(result.getGeneralPage()) && !TextUtils.isEmpty(result.getCurrentpage()) && result.getCurrentpage()
                                        .equals(result.getGeneralPage())) {
                                    refreshLayout.setNoMoreData(true);
                                }
                                adapter.setList(result.getPlanlist());
                            }
                        }

                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Requests the page after pageIndex, for example "1" gives "2", using the same filters as
     * loadPlans. pageIndex only advances on a successful response, so a failed load-more retries
     * the same page next time.
     */
    private void loadMorePlans() {
        String currentPageIndex = (NumberFormatUtils.parseInt(pageIndex) + 1) + "";
        searchKeyword = searchInput.getText()
                .toString()
                .trim();

        if (TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = null;
        }
        String showBy = sortMode == 1 ? null : "1";
        Api.getApi1()
                .planList(UserUtils.getKey(), stateFilter, startDate == null ? null : DateTimeUtils.formatDay(startDate),
                        searchKeyword, endDate == null ? null : DateTimeUtils.formatDay(endDate),
                        currentPageIndex, showBy)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<PlanListResult>(this, getString(R.string.please_wait)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable Response<PlanListResult> response) {
                        if (code >= 1 && response != null && response.getData() != null) {
                            PlanListResult result = response.getData();
                            // The page number is taken from the server's reply rather than from
                            // currentPageIndex, so the next load-more continues from the page
                            // actually returned.
                            pageIndex = result.getCurrentpage();
                            if (!TextUtils.isEmpty(result.getGeneralPage()) && !TextUtils.isEmpty(result.getCurrentpage()) && result.getCurrentpage()
                                    .equals(result.getGeneralPage())) {
                                // The load-more state is finished in both branches, with the
                                // no-more-data variant on the last page. New rows are then
                                // appended, not replacing the list.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (result.getPlanlist() != null) {
                                adapter.addData(result.getPlanlist());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }
}
