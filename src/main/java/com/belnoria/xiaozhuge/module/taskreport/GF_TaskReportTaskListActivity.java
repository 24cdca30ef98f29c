/*
 * Lists machine tasks in grouped rows, filtered by a date range, a shift, a production state and
 * search text, and shown in one of three display modes. Every filter change is stored in the
 * shared fields startDate, endDate, shiftId, stateFilter and displayMode, and then requestData
 * resets page to 1 and fetches the first page; loadMore appends later pages to groups. Each
 * response goes through applyDisplayMode, which sets the adapter's view mode and columns from the
 * current state radio and hands the groups to the adapter. The custom range comes from a popup
 * that is built once, holds a range calendar and a shift row, and is capped at 60 days. initView
 * must bind the views before initData uses them, and initData must create taskAdapter before
 * initEvent attaches listeners to it.
 */
package com.belnoria.xiaozhuge.module.taskreport;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionActivity;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Each request reads its filters from this activity's fields when it is sent, so a handler must
 * store a new filter value before it calls loadData or requestData.
 */
public class GF_TaskReportTaskListActivity extends BaseOrientationActivity {

    

    private TitleBar titleBar;
    /**
     * 时间
     */
    private RadioGroup timeGroup;
    /**
     * 自定义时间
     */
    private RadioButton customTimeButton;
    
    /**
     * PopWindow 锚点
     */
    private View anchorView;
    /**
     * 工作状态
     */
    private RadioGroup stateGroup;
    /**
     * 搜索框
     */
    private ExtendEditText searchEdit;
    private RecyclerView recyclerView;
    /**
     * Created in initData with no data; applyDisplayMode replaces its whole list after every first
     * page and every appended page.
     */
    private MachineTaskAdapter taskAdapter;
    /**
     * Passed as the loading view for first-page and load-more requests, except for the seeded
     * custom-range request, which passes none.
     */
    private GSmartRefreshLayout refreshLayout;

    /**
     * 显示模具等总开关
     */
    private int displayMode = 2;

    /**
     * Stays null until showDatePopup builds the popup; confirmDateRange and showDatePopupWindow
     * read it only after that.
     */
    private CalendarPickerView calendarView;
    /**
     * 班次筛选
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * 开始时间
     */
    private Date startDate;
    /**
     * 结束时间
     */
    private Date endDate;
    /**
     * 班次ID
     */
    private String shiftId;
    /**
     * 生产状态
     */
    private String stateFilter;
    /**
     * 是否自定义时间
     */
    private boolean customRange = false;

    private TextView modeText;
    private LinearLayout modeLayout;
    /**
     * Shown while the date popup is open and hidden by the popup's dismiss listener, whichever way
     * the popup closes.
     */
    private View maskView;
    /**
     * Number of the last page merged into groups; requestData resets it to 1, and loadMore
     * advances it only when the server returns groups, so an empty load-more asks for the same
     * next page again.
     */
    private int page;
    /**
     * Groups from every page loaded since the last first-page request, or null when that first
     * page came back empty; the adapter shows these same entity objects, so applyDisplayMode's
     * flag resets change what is on screen.
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;
    /**
     * Built once by showDatePopup and reused, so the calendar and the shift row keep their views
     * between openings.
     */
    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_report_task_list;
    }

    /**
     * Restores the saved display mode and the production state, then applies the time choice from
     * the Intent: timeType "0", "1" or "2" picks today, seven days or thirty days and loads at
     * once through selectQuickRange; any other value, or none, marks the range as custom and reads
     * startTime and endTime as Date extras.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        displayMode = UserUtils.getTaskShowMode();
        if (displayMode == 0) {
            modeText.setText(getString(R.string.show_mold_now));
        } else if (displayMode == 1) {
            modeText.setText(getString(R.string.show_product_now));
        } else {
            modeText.setText(getString(R.string.show_task_now));
        }

        // Set before a quick range below loads, so every request asks for pre-production.
        stateGroup.check(R.id.rb_pre_produce);
        stateFilter = "1";

        String timeType = getIntent().getStringExtra("timeType");
        if ("0".equals(timeType)) {
            timeGroup.check(R.id.rb_today);
            selectQuickRange(R.id.rb_today);
        } else if ("1".equals(timeType)) {
            timeGroup.check(R.id.rb_seven_day);
            selectQuickRange(R.id.rb_seven_day);
        } else if ("2".equals(timeType)) {
            timeGroup.check(R.id.rb_thirty_day);
            selectQuickRange(R.id.rb_thirty_day);
        } else {
            timeGroup.check(R.id.rb_custom);
            customRange = true;
            // If either extra is missing, that date stays null, and showDatePopupWindow then
            // preselects today instead.
            startDate = (Date) getIntent().getSerializableExtra("startTime");
            endDate = (Date) getIntent().getSerializableExtra("endTime");
        }


        // A placeholder list gives the popup an entry for all shifts before loadShiftOptions
        // answers; confirmDateRange maps its id "-1" to no shift filter.
        List<DropdownItem> defaultItems = new ArrayList<>();
        defaultItems.add(new DropdownItem(getString(R.string.all), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, defaultItems);

        // The adapter must exist before initEvent attaches click listeners to it.
        taskAdapter = new MachineTaskAdapter(null);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(taskAdapter);

        // loadData(true) asks for request strategy 2; for a quick range it follows the request
        // that selectQuickRange has already sent.
        loadShiftOptions();
        loadData(true);
    }

    /**
     * Attaches every handler; each handler uses views from initView, and taskAdapter must already
     * exist, so this runs after initData.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        modeLayout.setOnClickListener(this::toggleMode);
        timeGroup.setOnCheckedChangeListener(this::onTimeChecked);
        customTimeButton.setOnClickListener(this::onCustomTimeClick);
        stateGroup.setOnCheckedChangeListener(this::onStateChecked);
        taskAdapter.setOnItemClickListener(this::onGroupItemClick);
        taskAdapter.setOnItemChildClickListener(this::onChildItemClick);
    }

    /**
     * Pushes the current groups into the adapter in the given mode. The finish and bad columns
     * follow the state radio: hidden for pre-production, shown for in-progress and finished; with
     * no radio checked, the adapter keeps its previous setting.
     */
    private void applyDisplayMode(int mode) {
        taskAdapter.setViewMode(mode);
        int checkedId = stateGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_pre_produce) {
            taskAdapter.setShowFinishBad(false);
        } else if (checkedId == R.id.rb_ing_produce) {
            taskAdapter.setShowFinishBad(true);
        } else if (checkedId == R.id.rb_end_produce) {
            taskAdapter.setShowFinishBad(true);
        }
        if (mode == 0) {
            modeText.setText(getString(R.string.show_mold_now));
        } else if (mode == 1) {
            modeText.setText(getString(R.string.show_product_now));
        } else {
            modeText.setText(getString(R.string.show_task_now));
        }
        // Null or empty groups clear the list, which brings up the empty view set in initData.
        if (groups == null || groups.size() == 0) {
            taskAdapter.setList(null);
            return;
        }
        // Every group is expanded and unchosen again on each call, so a load-more or a reload
        // discards the user's collapses and group picks. The adapter gets a new list rather than
        // groups itself, so later appends to groups reach the screen only through another call
        // here.
        List<GetAllMacTaskListDynamicEntity.GroupsEntity> groupsList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = groups.get(i);
            entity.setExpanded(true);
            entity.setChosen(false);
            groupsList.add(entity);
        }
        taskAdapter.setList(groupsList);
    }

    /**
     * Sets the range for a quick radio and reloads; every quick range ends today, clears the shift
     * filter and leaves custom mode. Any other id, including rb_custom, does nothing, so checking
     * the custom radio never reloads by itself.
     */
    private void selectQuickRange(int resId) {
        if (resId == R.id.rb_today) {
            customRange = false;
            startDate = new Date();
            endDate = startDate;
            shiftId = null;
            loadData(false);
        } else if (resId == R.id.rb_seven_day) {
            customRange = false;
            // The offset is one less than the span because today, the end day, counts too: run on
            // the 10th, this covers the 4th to the 10th, which is seven days; the thirty-day case
            // uses -29 the same way.
            startDate = DateTimeUtils.getDateAfterDays(-6);
            endDate = new Date();
            shiftId = null;
            loadData(false);
        } else if (resId == R.id.rb_thirty_day) {
            customRange = false;
            startDate = DateTimeUtils.getDateAfterDays(-29);
            endDate = new Date();
            shiftId = null;
            loadData(false);
        }
    }

    /**
     * Builds the custom-range popup once: a horizontal shift list that shares shiftAdapter, a
     * range calendar, and an OK button that commits through confirmDateRange. It only builds and
     * wires the window; showDatePopupWindow fills in the current selection and shows it.
     */
    private void showDatePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_task_report, null);
        ScreenUtils2.adaptView(view);

        View rootView = view.findViewById(R.id.root);
        RecyclerView shiftRecyclerView = view.findViewById(R.id.rv_shift);
        shiftRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));

        shiftRecyclerView.setAdapter(shiftAdapter);

        calendarView = view.findViewById(R.id.calendar_view);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        // Selectable days run from one year back up to tomorrow; the picker treats its max date as
        // exclusive, so passing tomorrow keeps today selectable.
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        // A click on the popup's root area closes it without applying anything.
        rootView.setOnClickListener(this::dismissPopup);

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The locals startDate and endDate shadow the activity fields, so this listener
                // only trims the calendar selection; nothing is committed until OK is pressed.
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        // 选择范围超过60天时只保留起始日期
                        Date dateAfterDays = DateTimeUtils.addDays(startDate, 59);
                        // Example: a range that starts on day 1 may end on day 60, since 1 + 59 =
                        // 60 is not before it; ending on day 61 brings up the toast, and selecting
                        // the start date again shrinks the selection to that single day.
                        if (dateAfterDays != null && dateAfterDays.getTime() < endDate.getTime()) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                            calendarView.selectDate(startDate);
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(this::confirmDateRange);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        // Focusable, so the popup takes touches and keys while it is open; a dismissal from any
        // path runs hideMask.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::hideMask);

        // Sets a transparent background; PopupWindow relies on a background to close on outside
        // touches on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void dismissPopup(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Commits the popup's choices and reloads. The popup closes first, so even a rejected range
     * closes it; a range longer than 60 days is refused with a toast and returns before any field,
     * including the shift, changes.
     */
    private void confirmDateRange(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        List<Date> selectedDates = calendarView.getSelectedDates();
        // With no calendar selection, the previous dates stay; a single selected day becomes a
        // one-day range whose start equals its end.
        if (selectedDates != null && selectedDates.size() > 0) {
            Date start = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                Date end = selectedDates.get(selectedDates.size() - 1);
                Date dateAfterDays = DateTimeUtils.addDays(start, 59);
                if (dateAfterDays != null && dateAfterDays.getTime() < end.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                } else {
                    startDate = start;
                    endDate = end;
                }
            } else {
                startDate = start;
                endDate = start;
            }
        }

        // The "-1" all-shifts entry is stored as null, which sends no shift filter; a null
        // selection keeps the previous shiftId.
        DropdownItem selectedItem = shiftAdapter.getSelectedItem();
        if (selectedItem != null) {
            shiftId = "-1".equals(selectedItem.getId()) ? null : selectedItem.getId();
        }
        // Marks the range as custom, so the next click on the custom radio opens the popup on
        // these dates instead of seeding thirty days again.
        customRange = true;
        loadData(false);
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Pull-to-refresh reloads from page 1 without the cached strategy.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Only the keyboard's search action reloads; for any other action, returning false leaves it
     * to the default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            // requestData reads the search text from the field itself, so nothing needs to be
            // stored first.
            loadData(false);
            return true;
        }
        return false;
    }

    /**
     * Cycles the mode from 1 to 0 to 2 and back to 1; any value other than 0 or 1 counts as 2. The
     * label changes at once, but the adapter switches only when the reloaded first page arrives,
     * because the mode is sent with the request.
     */
    private void toggleMode(View v) {
        if (displayMode == 1) {
            displayMode = 0;
            modeText.setText(R.string.show_mold_now);
        } else if (displayMode == 0) {
            displayMode = 2;
            modeText.setText(R.string.show_task_now);
        } else {
            displayMode = 1;
            modeText.setText(R.string.show_product_now);
        }

        loadData(false);
        // Saved so that UserUtils.getTaskShowMode in initData reads the same mode back.
        UserUtils.setTaskShowMode(displayMode);
    }

    private void onTimeChecked(RadioGroup group, int checkedId) {
        selectQuickRange(checkedId);
    }

    /**
     * Outside custom mode, this seeds a range from thirty days before now up to now and loads it,
     * using the cached strategy and no loading view, before opening the popup on those dates.
     * customRange stays false until OK is pressed, so each such click seeds and reloads again.
     */
    private void onCustomTimeClick(View v) {
        if (!customRange) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = calendar.getTime();
            endDate = new Date();
            requestData(true, true);
        }
        showDatePopupWindow();
    }

    /**
     * Maps the three state radios to "1", "2" and "3" and reloads from page 1; applyDisplayMode
     * reads the checked radio, not stateFilter, to decide the columns.
     */
    private void onStateChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_pre_produce) {
            stateFilter = "1";
            loadData(false);
        } else if (checkedId == R.id.rb_ing_produce) {
            stateFilter = "2";
            loadData(false);
        } else if (checkedId == R.id.rb_end_produce) {
            stateFilter = "3";
            loadData(false);
        }
    }

    /**
     * Only rows of view type 1 toggle; other row types ignore plain clicks here. The expanded flag
     * is read from the entity, and applyDisplayMode sets it back to true on every load.
     */
    private void onGroupItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        if (type == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity != null) {
                if (groupsEntity.isExpanded()) {
                    taskAdapter.collapse(position, false);
                } else {
                    taskAdapter.expand(position, false);
                }
            }
        }
    }

    /**
     * On rows of type 0 and 2, the more button opens task details by taskNo and the product image
     * opens a picture preview; on a type 1 row, a child click flips the group's chosen flag and
     * copies it to every child.
     */
    private void onChildItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 0: {
                // Type 0 rows hold group entities and type 2 rows hold children, hence the
                // different casts.
                GetAllMacTaskListDynamicEntity.GroupsEntity groupItem = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
                if (groupItem != null) {
                    if (view.getId() == R.id.tv_more) {
                        Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                        intent.putExtra("taskNo", groupItem.getTaskNo());
                        startActWithIntent(intent);
                    } else if (view.getId() == R.id.iv_product) {
                        ImageView imageView = (ImageView) view;
                        ImagePreviewBuilder.fromActivity(this)
                                .setImageItems(Uri.parse(groupItem.getProductPic()))
                                .showFromView(imageView);
                    }
                }

                break;
            }
            case 1: {
                GetAllMacTaskListDynamicEntity.GroupsEntity groupItem = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
                if (groupItem != null) {
                    groupItem.setChosen(!groupItem.isChosen());
                    if (groupItem.getChildren() != null) {
                        for (GetAllMacTaskListDynamicEntity.ChildrenEntity entity : groupItem.getChildren()) {
                            entity.setChosen(groupItem.isChosen());
                        }
                    }
                    // Redraws every row because the children's rows change along with the group
                    // row.
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            case 2: {
                GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
                if (childrenEntity != null) {
                    if (view.getId() == R.id.tv_more) {
                        Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                        intent.putExtra("taskNo", childrenEntity.getTaskNo());
                        startActWithIntent(intent);
                    } else if (view.getId() == R.id.iv_product) {
                        ImageView imageView = (ImageView) view;
                        ImagePreviewBuilder.fromActivity(this)
                                .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                                .showFromView(imageView);
                    }
                }
                break;
            }
        }
    }

    /**
     * Asks for page + 1 with the same filters as requestData and without the cache. The locals
     * page and displayMode shadow the fields, which is why the callback names the activity
     * explicitly.
     */
    private void loadMore() {
        int nextPage = page + 1;
        String key = UserUtils.getKey();
        String text = searchEdit.getText().toString().trim();
        String displayMode = this.displayMode + "";
        String workSates = stateFilter;
        String shiftIds = shiftId;
        String startTime = DateTimeUtils.formatDay(startDate);
        String endTime = DateTimeUtils.formatDay(endDate);
        String orderBy = "4";
        String page = nextPage + "";
        String orderType = "1";
        String isInit = "0";
        Api.getApi1().getAllMacTaskListDynamic(key, displayMode, null, orderBy, shiftIds,
                startTime, endTime, workSates, page, text, orderType, isInit,
                null, null, null, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable GetAllMacTaskListDynamicEntity response, int size, int page) {
                        // A code below 1 leaves page and groups unchanged.
                        if (code < 1) {
                            return;
                        }
                        if (response != null && response.getGroups() != null && response.getGroups().size() != 0) {
                            // The page number comes from the callback rather than nextPage, and it
                            // is stored only when groups arrived.
                            GF_TaskReportTaskListActivity.this.page = page;
                            if (groups == null) {
                                // If the first page was empty, groups is null, and this page
                                // becomes the list instead of being appended.
                                groups = response.getGroups();
                            } else {
                                groups.addAll(response.getGroups());
                            }
                            applyDisplayMode(GF_TaskReportTaskListActivity.this.displayMode);
                        }
                    }

                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Loads the first page with the refresh layout as loading indicator; useCache selects request
     * strategy 2 instead of 0.
     */
    private void loadData(boolean useCache) {
        requestData(useCache, false);
    }

    /**
     * Resets paging and fetches page 1 with every current filter; forceRefresh only decides
     * whether refreshLayout is passed as the loading view.
     */
    private void requestData(boolean useCache, boolean forceRefresh) {
        page = 1;
        String key = UserUtils.getKey();
        String text = searchEdit.getText().toString().trim();
        String displayMode = this.displayMode + "";
        String workSates = stateFilter;
        String shiftIds = shiftId;
        String startTime = DateTimeUtils.formatDay(startDate);
        String endTime = DateTimeUtils.formatDay(endDate);
        String orderBy = "4";
        String page = this.page + "";
        String orderType = "1";
        String isInit = "0";
        final String cacheKey;
        // A cache key is built only when no filter is set at all (no shift, no dates, no state and
        // an empty search); the key then depends on the display mode alone, so each mode gets its
        // own entry.
        if (shiftIds == null && startDate == null && endDate == null
                && workSates == null && TextUtils.isEmpty(text)) {
            cacheKey = DataCacheUtils.generateRequestCacheKey("getAllMacTaskListDynamic", displayMode);
        } else {
            cacheKey = null;
        }

        Requester.request(Api.getApi1()
                .getAllMacTaskListDynamic(key, displayMode, null, orderBy, shiftIds,
                        startTime, endTime, workSates, page, text, orderType, isInit,
                        null, null, null, null))
                .cacheKey(cacheKey)
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAllMacTaskListDynamicEntity response) {
                        if (code < 1) {
                            return;
                        }
                        // An empty first page sets groups to null, so earlier results disappear,
                        // and a no-data toast is shown.
                        if (response != null && response.getGroups() != null && response.getGroups().size() != 0) {
                            groups = response.getGroups();
                        } else {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        applyDisplayMode(GF_TaskReportTaskListActivity.this.displayMode);
                        // Scrolls back to the top because the list was just replaced.
                        recyclerView.scrollToPosition(0);
                    }
                }
                        .setLoadingView(forceRefresh ? null : refreshLayout));
    }

    /**
     * Fetches the shift choices with dropdown type "2" and rebuilds the list with a selected
     * all-shifts entry first, id "-1"; on a code below 1, the placeholder from initData stays.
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
                        List<DropdownItem> items = new ArrayList<>();
                        // Keeping this entry at index 0 lets showDatePopupWindow select position 0
                        // when shiftId is null.
                        items.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
                        if (data != null) {
                            items.addAll(data);
                        }
                        shiftAdapter.updateAll(items);
                    }
                });
    }

    /**
     * Builds the popup on first use, then syncs its shift row and calendar to the current filters
     * before showing it.
     */
    private void showDatePopupWindow() {
        if (popupWindow == null) {
            showDatePopup();
        }
        if (shiftAdapter != null) {
            if (shiftId == null) {
                shiftAdapter.selected(0);
            } else {
                shiftAdapter.selected(shiftId);
            }
        }
        if (startDate != null && endDate != null) {
            // Selecting the start and then the end marks the stored range in the calendar, which
            // then scrolls to the range's end.
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            // Missing dates, possible after a custom Intent without date extras, fall back to
            // today.
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }
        // The mask goes up here and comes down in hideMask when the popup is dismissed.
        maskView.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Binds every view field; initData and initEvent both use these, so this must run first.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        timeGroup = findViewById(R.id.rg_time);
        customTimeButton = findViewById(R.id.rb_custom);
        anchorView = findViewById(R.id.anchor);
        stateGroup = findViewById(R.id.rg_state);
        searchEdit = findViewById(R.id.et_search);
        modeText = findViewById(R.id.tv_cur_mode);
        modeLayout = findViewById(R.id.ll_mode);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        maskView = findViewById(R.id.view_mask);
    }
}
