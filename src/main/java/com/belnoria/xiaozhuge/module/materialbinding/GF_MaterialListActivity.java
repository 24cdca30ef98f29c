/*
 * Shows a paged list of material binding tasks and lets the user narrow it by device, by a shift
 * or time preset, or by a custom date range with an optional shift. The filter state lives in the
 * deviceId, shiftType, shiftId, startDate and endDate fields, and each change to it ends in
 * loadMaterials. That method fetches page 1 with the current filters and replaces the list, while
 * pull-up calls loadMoreMaterials to append the next page. Device and shift choices start with a
 * single all entry and are filled in by loadDeviceOptions and loadShiftOptions when their
 * responses arrive. The date popup is built on first open and resynced to the saved filters each
 * time it is shown, and a RESULT_OK return from the add or detail screen reloads the list.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.adapter.MaterialTaskListAdapter;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;
import screen.ScreenUtils2;

/**
 * Relies on the base activity calling initView before initData, and initData before initEvent.
 * initData uses the views found in initView, and initEvent registers listeners on the adapter and
 * device popup created in initData.
 */
public class GF_MaterialListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ImageView addButton;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MaterialTaskListAdapter adapter;
    /**
     * Set only by onPermissionResult after the add permission is confirmed; while false,
     * onAddClick stops at the no-permission hint instead of opening the binding screen.
     */
    private boolean hasPermission = false;
    private DropItemView deviceDropItem;
    private DropItemView timeDropItem;
    private DropdownItemPop<DropdownItem> devicePop;
    /**
     * Shown when either dropdown opens and hidden by the matching dismiss listener, so the device
     * popup and the date popup share this one mask.
     */
    private View maskView;
    /**
     * Both the device popup and the date popup drop down from this view.
     */
    private View anchorView;
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private LinearLayout customLayout;
    private RadioGroup typeGroup;
    private Button okButton;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * Null means no device filter; onDeviceSelected stores null when the all entry carrying
     * Constants.ALL_ID is picked.
     */
    private String deviceId;
    /**
     * Preset code from the date popup: "0" current shift, "1" previous shift, "2" one day, "3"
     * seven days, "4" custom range. It stays null until a preset is chosen, in which case
     * showDatePopup clears the radio group.
     */
    private String shiftType;
    /**
     * Set from the shift list only when the custom range is confirmed; the "-1" all entry maps to
     * null, and choosing any preset resets it to null.
     */
    private String shiftId;
    /**
     * Day strings produced by DateTimeUtils.formatDay; set for the custom range and reset to null
     * when a preset is chosen.
     */
    private String startDate;
    private String endDate;
    /**
     * 当前页码
     */
    private int pageIndex;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_list;
    }

    @Override
    public void initData() {
        // The empty view is attached before the first load so an empty response shows the
        // placeholder.
        adapter = new MaterialTaskListAdapter();
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        // Placeholder list holding only the preselected all entry, so the popup can open before
        // loadDeviceOptions replaces it; the label depends on whether the session is assembly.
        List<DropdownItem> deviceItemList = new ArrayList<>();
        String allText = getString(UserSession.isAssembly() ? R.string.all_production_line_text : R.string.all_mac_text);
        deviceItemList.add(new DropdownItem(allText, Constants.ALL_ID, true));
        deviceDropItem.getTvTitle().setText(allText);
        devicePop = new DropdownItemPop<>(context, true, deviceItemList);

        // The shift list likewise starts with only the all-shift entry, whose id "-1" later maps
        // to a null shiftId.
        List<DropdownItem> typeList = new ArrayList<>();
        typeList.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, typeList);

        // The three requests run independently; the first list load uses the initial filters, all
        // null, and does not wait for the option lists.
        loadMaterials();
        loadDeviceOptions();
        loadShiftOptions();
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreData);
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        addButton.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(this::onItemClick);
        deviceDropItem.setOnDropStatusChangeListener(this::onDeviceDropStatusChanged);
        timeDropItem.setOnDropStatusChangeListener(this::onTimeDropStatusChanged);
        devicePop.setOnItemSelectedListener(this::onDeviceSelected);
        devicePop.setOnDismissListener(this::onDevicePopDismissed);
    }

    @Override
    protected void initViews() {
        super.initViews();
        addButton.setImageResource(R.drawable.add_functions2);
        // The add button starts with the add_functions2 image and switches to add_functions only
        // once the permission check succeeds; with no function bean the check is skipped and
        // hasPermission stays false.
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String add = function.getMaterialBinding().getAdd();
        ButtonPermissionUtils.hasPermission(this, permissions -> onPermissionResult(add, permissions), add);
    }

    /**
     * Callback of ButtonPermissionUtils.hasPermission; the null check covers the result arriving
     * while addButton is unset.
     */
    private void onPermissionResult(String add, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(add, permissions)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasPermission = true;
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        addButton = findViewById(R.id.iv_add);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceDropItem = findViewById(R.id.div_device);
        timeDropItem = findViewById(R.id.div_time);
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);

    }

    /**
     * Request code 1 comes from the add button and 2 from a row tap; only a RESULT_OK return from
     * either reloads page 1 with the current filters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                loadMaterials();
            }
        }
    }

    private void onRefreshData(RefreshLayout refreshLayout) {
        loadMaterials();
    }

    private void onLoadMoreData(RefreshLayout refreshLayout) {
        loadMoreMaterials();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * When showNoPermissionHint returns true the click ends there; otherwise the binding screen
     * opens with request code 1.
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) {
            return;
        }
        startActForResult(GF_MaterialBindingActivity.class, 1);
    }

    /**
     * Reads the task from this activity's adapter data at the tapped position. It passes the task
     * number and procedure id, with can_edit true, to the label detail screen under request code
     * 2.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GF_LabelDetailActivity.class);
        intent.putExtra("taskNo", ((GF_MaterialListActivity.this.adapter.getData().get(position)).getTaskNo()));
        intent.putExtra("can_edit", true);
        intent.putExtra("produceId", ((GF_MaterialListActivity.this.adapter.getData().get(position)).getProcedureId()));
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Only the opening transition is handled here; the drop closes and the mask hides through
     * onDevicePopDismissed.
     */
    private void onDeviceDropStatusChanged(DropItemView dropItemView, boolean open) {
        if (open) {
            devicePop.show(anchorView);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing is handled by onPopupDismissed once the popup goes away.
     */
    private void onTimeDropStatusChanged(DropItemView dropItemView, boolean open) {
        if (open) {
            showDatePopup();
        }
    }

    private void onDeviceSelected(DropdownItem item) {
        deviceDropItem.getTvTitle().setText(item.getName());
        // The all entry is stored as null, so no device id is passed to the list request.
        deviceId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        loadMaterials();
    }

    private void onDevicePopDismissed() {
        deviceDropItem.closeDrop();
        maskView.setVisibility(View.GONE);
    }

    /**
     * Builds the date popup once, lazily from showDatePopup, and keeps customLayout, okButton,
     * typeGroup and calendarView in fields for later syncing. The calendar runs in RANGE mode from
     * a start set with Calendar month 0, which is January, up to ten years and one day after now.
     */
    @SuppressLint("InflateParams")
    private void createDatePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_task, null);
        ScreenUtils2.fixViewSizeBaseDesignScreen(contentView);
        View rootLayout = contentView.findViewById(R.id.root);
        customLayout = contentView.findViewById(R.id.ll_custom);
        okButton = contentView.findViewById(R.id.btn_ok);
        typeGroup = contentView.findViewById(R.id.rg_type);
        typeGroup.setOnCheckedChangeListener(this::onDateTypeChanged);
        RecyclerView ShiftView = contentView.findViewById(R.id.rv_shift);
        ShiftView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ShiftView.setAdapter(shiftAdapter);
        calendarView = contentView.findViewById(R.id.calendar_view);
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 10);
        maxCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCal = Calendar.getInstance();
        minCal.set(2018, 0, 1);
        calendarView.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        // Selection only warns here; the 366-day limit is enforced in onDateConfirmClick.
        // DAY_IN_MILLIS is 86,400,000 ms, so the limit is 31,622,400,000 ms, and a range whose
        // last day is 367 days after its first triggers the toast while exactly 366 does not.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedDates = calendarView.getSelectedDates();
                Date start;
                if (selectedDates != null && selectedDates.size() > 0) {
                    start = selectedDates.get(0);
                    if (selectedDates.size() > 1 && selectedDates.get(selectedDates.size() - 1).getTime() - start.getTime() > DateUtils.DAY_IN_MILLIS * 366) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        // Clicks on the root area around the content dismiss the popup.
        rootLayout.setOnClickListener(this::onPopupMaskClick);
        okButton.setOnClickListener(this::onDateConfirmClick);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onPopupDismissed);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onPopupMaskClick(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Dismisses first, which also hides the mask and closes the time drop through
     * onPopupDismissed. An over-limit range returns before any filter changes, so nothing reloads.
     * With no dates selected the old dates are kept, and the shift choice is still applied.
     */
    private void onDateConfirmClick(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            Date startDate = dates.get(0);
            if (dates.size() > 1 && dates.get(dates.size() - 1).getTime() - startDate.getTime() > DateUtils.DAY_IN_MILLIS * 366) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                return;
            }
            this.startDate = DateTimeUtils.formatDay(startDate);
            // A single selected day yields a one-day range, with endDate equal to startDate.
            this.endDate = dates.size() > 1 ? DateTimeUtils.formatDay(dates.get(dates.size() - 1)) : this.startDate;
        }
        DropdownItem selectedType = shiftAdapter.getSelectedItem();
        if (selectedType != null) {
            shiftId = "-1".equals(selectedType.getId()) ? null : selectedType.getId();
        }
        loadMaterials();
    }

    private void onPopupDismissed() {
        maskView.setVisibility(View.GONE);
        timeDropItem.closeDrop();
    }

    /**
     * Fires on user taps and also on the typeGroup.check or clearCheck calls made by
     * showDatePopup.
     */
    private void onDateTypeChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            // Choosing custom defaults the range to 30 days before now through today, loads at
            // once, and mirrors that range on the calendar; shiftId is left as it was.
            shiftType = "4";
            timeDropItem.getTvTitle().setText(getString(R.string.custom_text));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date startDate = calendar.getTime();
            Date endDate = new Date();
            this.startDate = DateTimeUtils.formatDay(startDate);
            this.endDate = DateTimeUtils.formatDay(endDate);
            loadMaterials();
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(new Date());
        } else {
            customLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            // hasChanged compares against the previous shiftType before it is overwritten.
            // Re-checking the active preset, as showDatePopup does, therefore neither dismisses
            // nor reloads, and an unmatched id such as NO_ID from clearCheck also leaves it false.
            boolean hasChanged = false;
            if (checkedId == R.id.rb_cur_ban) {
                hasChanged = !"0".equals(shiftType);
                timeDropItem.getTvTitle().setText(getString(R.string.current_shift));
                shiftType = "0";
            } else if (checkedId == R.id.rb_last_ban) {
                hasChanged = !"1".equals(shiftType);
                timeDropItem.getTvTitle().setText(getString(R.string.pre_shift));
                shiftType = "1";
            } else if (checkedId == R.id.rb_one_day) {
                hasChanged = !"2".equals(shiftType);
                timeDropItem.getTvTitle().setText(getString(R.string.one_day));
                shiftType = "2";
            } else if (checkedId == R.id.rb_seven_day) {
                hasChanged = !"3".equals(shiftType);
                timeDropItem.getTvTitle().setText(getString(R.string.seven_day));
                shiftType = "3";
            }
            // A new preset drops the custom range and shift choice so the request carries only
            // shiftType, and closes the popup since presets have no OK button.
            if (hasChanged) {
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                shiftId = null;
                startDate = null;
                endDate = null;
                loadMaterials();
            }
        }
    }

    /**
     * Requests pageIndex + 1 and advances pageIndex to the server's currentPage only when rows
     * arrive. An empty page leaves pageIndex alone, so the next pull-up asks for the same page;
     * after page 1 this asks for 2, and pageIndex becomes 2 only if rows come back.
     */
    private void loadMoreMaterials() {
        int page = pageIndex + 1;
        Requester.request(Api.getApi1().getAllMaterialBinds2(UserUtils.getKey(), deviceId, shiftType, shiftId, startDate, endDate,
                String.valueOf(page), "1"))
                .subscribe(new ResponseObserver<List<MaterialTaskEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int size, @Nullable List<MaterialTaskEntity> data, int totalPage, int currentPage) {
                        if (size < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        pageIndex = currentPage;
                        adapter.addData(data);
                    }
                }
                        .setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Resets pageIndex to 1 before the request so a later load-more continues from page 2 under
     * the new filters. The response replaces the adapter list; when size is below 1 the adapter is
     * left unchanged.
     */
    private void loadMaterials() {
        pageIndex = 1;
        Requester.request(Api.getApi1().getAllMaterialBinds2(UserUtils.getKey(), deviceId, shiftType, shiftId, startDate, endDate, String.valueOf(pageIndex), "1"))
                .subscribe(new ResponseObserver<List<MaterialTaskEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int size, @Nullable List<MaterialTaskEntity> data) {
                        if (size < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }
                        .setLoadingView(refreshLayout));

    }

    /**
     * Fetches device options under a cache key built from the method name and option code,
     * expiring after 5 * 60 * 1000 = 300,000 ms, or five minutes. The all entry is rebuilt in
     * front of the returned items because the popup is reset with this list alone.
     */
    private void loadDeviceOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int size, @Nullable List<DropdownItem> data) {
                        super.dispose(size, data);
                        if (size < 1) {
                            return;
                        }
                        String allText = getString(UserSession.isAssembly() ? R.string.all_production_line_text : R.string.all_mac_text);
                        List<DropdownItem> options = new ArrayList<>();
                        options.add(new DropdownItem(allText, Constants.ALL_ID, true));
                        if (data != null) {
                            options.addAll(data);
                        }
                        devicePop.resetPop(options);
                    }
                });

    }

    /**
     * Same pattern for shift options, without an expiry; the "-1" all entry is kept first so that
     * selected(0) in showDatePopup picks it.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int size, @Nullable List<DropdownItem> data) {
                        super.dispose(size, data);
                        if (size < 1) {
                            return;
                        }
                        List<DropdownItem> options = new ArrayList<>();
                        options.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
                        if (data != null) {
                            options.addAll(data);
                        }
                        shiftAdapter.updateAll(options);
                    }
                });
    }


    /**
     * Creates the popup on first use, then restores the controls from the saved filters: the radio
     * button for shiftType, the shift entry for shiftId (index 0, the all entry, when null), and
     * the calendar range. The OK button is shown only for the custom preset.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            createDatePopup();
        }
        @IdRes int id = typeGroup.getCheckedRadioButtonId();
        if ("4".equals(shiftType)) {
            okButton.setVisibility(View.VISIBLE);
            if (id != R.id.rb_custom) {
                typeGroup.check(R.id.rb_custom);
            }
        } else {
            okButton.setVisibility(View.GONE);
            if ("0".equals(shiftType)) {
                if (id != R.id.rb_cur_ban) {
                    typeGroup.check(R.id.rb_cur_ban);
                }
            } else if ("1".equals(shiftType)) {
                if (id != R.id.rb_last_ban) {
                    typeGroup.check(R.id.rb_last_ban);
                }
            } else if ("2".equals(shiftType)) {
                if (id != R.id.rb_one_day) {
                    typeGroup.check(R.id.rb_one_day);
                }
            } else if ("3".equals(shiftType)) {
                if (id != R.id.rb_seven_day) {
                    typeGroup.check(R.id.rb_seven_day);
                }
            } else {
                if (id != RadioGroup.NO_ID) {
                    typeGroup.clearCheck();
                }
            }
        }
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }
        // A saved custom range is reselected and scrolled to its end; any other state selects
        // today.
        if ("4".equals(shiftType) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date startDateValue = DateTimeUtils.parseDay(this.startDate);
            Date endDateValue = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(startDateValue);
            calendarView.selectDate(endDateValue);
            calendarView.scrollToDate(endDateValue);
        } else {
            Date date = new Date();
            calendarView.selectDate(date);
            calendarView.scrollToDate(date);
        }
        // The mask is shown here and hidden again in onPopupDismissed.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }
}
