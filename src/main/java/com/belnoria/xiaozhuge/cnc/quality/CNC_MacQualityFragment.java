/*
 * Shows the quality records of one machine as a paged list, filtered by date period, shift, reason
 * and quantity. The filter state lives in fields. Each filter change writes those fields and calls
 * refreshList, which reloads page 1, while pull-up loading asks for the page after pageNum.
 * lazyLoad fetches the three option lists and the first page. Reason and quantity use dropdown
 * popups, while the date range and the shift share one calendar popup that is built on first use.
 * Returning with RESULT_OK from the add or detail screen reloads the list.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.quality.adapter.CNC_MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_GetQualityListResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 设备详情质量记录列表
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class CNC_MacQualityFragment extends GF_BaseFragment {

    private RadioGroup typeGroup;
    private RadioButton customRadio;
    private LinearLayout reasonLayout;
    private LinearLayout qtyLayout;
    private TextView reasonTextView;
    private TextView qtyTextView;
    private ImageView reasonArrow;
    private ImageView qtyArrow;

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;

    // Anchor and mask for the date popup. The top pair below serves the reason and quantity
    // popups.
    private View anchorView;
    private View maskView;

    private View anchorTopView;
    private View maskTopView;

    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> qtyPop;
    private CNC_MachineDetailQualityRvAdapter adapter;
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;

    private String macId;

    // Last page loaded into the list. It is reset to 1 on each refresh and replaced with the
    // server's current page after each load-more.
    private int pageNum;
    // Period code sent to the server. "0" to "3" come from the four fixed radio buttons, "4" from
    // the custom range, and null when no button is checked.
    private String dateType;
    // Filter ids. Null leaves the filter out of the request, and this is how the "all" items with
    // id "-1" are stored.
    private String shiftId;
    private String reasonId;
    private String qtyId;
    // Day strings from DateTimeUtils.formatDay. They are set for the custom range and cleared
    // whenever a radio button's check changes.
    private String startDate;
    private String endDate;

    // Stays false until the permission check started in afterViewCreated grants access. onAddClick
    // reads it.
    private boolean hasAddPermission = false;

    // Only a click made while another period is active sets a default range, the 30 days up to
    // today, and requests it. While the custom period is already active, a click just reopens the
    // popup with the chosen range.
    private void onCustomDateClick(View view) {
        if (!"4".equals(dateType)) {
            dateType = "4";
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(calendar.getTime());
            endDate = DateTimeUtils.formatDay(new Date());

            // The first flag asks for the cache to be read. The second means no loading view is
            // attached.
            requestQualityList(true, true);
        }
        showDatePopup();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshList(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    // Opens the detail screen for the tapped record. Request code 102 makes onActivityResult
    // reload the list when that screen returns RESULT_OK.
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, CNC_QualityDetailsActivity.class);
        intent.putExtra("rejectsId", this.adapter.getData().get(position).getRejectsId());
        launchForResult(intent, 102);
    }

    // The helper receives hasAddPermission, which is false until applyAddPermission sets it. When
    // the helper returns true, the add screen is not opened.
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(getActivity(), CNC_BadAddActivity.class);
        intent.putExtra("macId",macId);
        launchForResult(intent, 1);
    }

    // Highlights the reason label and flips its arrow while the popup is open. onReasonPopDismiss
    // restores both and hides the top mask.
    private void showReasonPop(View v) {
        reasonTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        reasonArrow.setImageResource(R.drawable.up);
        reasonPop.show(anchorTopView);
        maskTopView.setVisibility(View.VISIBLE);
    }

    private void onReasonSelected(DropdownItem item) {
        reasonTextView.setText(item.getName());
        // The id "-1" belongs to the "all reasons" item, so selecting it clears the filter instead
        // of sending that id to the server.
        reasonId = "-1".equals(item.getId()) ? null : item.getId();
        refreshList(false);
    }

    private void onReasonPopDismiss() {
        maskTopView.setVisibility(View.GONE);
        reasonTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        reasonArrow.setImageResource(R.drawable.down);
    }

    private void showQtyPop(View v) {
        qtyTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        qtyArrow.setImageResource(R.drawable.up);
        qtyPop.show(anchorTopView);
        maskTopView.setVisibility(View.VISIBLE);
    }

    private void onQtySelected(DropdownItem item) {
        qtyTextView.setText(item.getName());
        // As with reasons, the "all" item's "-1" id turns into no quantity filter.
        qtyId = "-1".equals(item.getId()) ? null : item.getId();
        refreshList(false);
    }

    private void onQtyPopDismiss() {
        maskTopView.setVisibility(View.GONE);
        qtyTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        qtyArrow.setImageResource(R.drawable.down);
    }

    // The machine id travels in the arguments, so it survives re-creation of the fragment.
    // initData reads it back.
    public static CNC_MacQualityFragment newInstance(String macId) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        CNC_MacQualityFragment fragment = new CNC_MacQualityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshList(boolean readCache) {
        requestQualityList(readCache, false);
    }

    // Always fetches page 1 and replaces the whole list. firstPage only decides the loading view:
    // true attaches none, and false uses the refresh layout.
    private void requestQualityList(boolean readCache, boolean firstPage) {
        pageNum = 1;
        // Only when every filter is null does the request get a cache key. Filtered requests are
        // therefore made without one.
        boolean isNoneSearch = reasonId == null && shiftId == null && qtyId == null && dateType == null && startDate == null && endDate == null;
        Requester.request(Api.getCncApi().getQualityList(reasonId, dateType, shiftId, startDate, endDate, String.valueOf(1), macId, qtyId,null))
                .generateCacheKey(isNoneSearch ? new String[]{"getQualityList",macId} : null)
                .requestStrategy(readCache ? 2 : 0)
                .subscribe(new ResponseObserver<CNC_GetQualityListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int page, @Nullable CNC_GetQualityListResult data) {
                        // A page value below 1 ends handling and leaves the list as it was.
                        if (page < 1) {
                            return;
                        }
                        // Page numbers arrive as strings and are compared as text. For example,
                        // currentPage "3" with generalPage "3" marks the last page, which stops
                        // pull-up loading.
                        refreshLayout.setNoMoreData(data != null && !TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentPage())
                                && data.getCurrentPage().equals(data.getGeneralPage()));
                        // An empty or missing result clears the list and shows a toast. Otherwise
                        // the list is replaced and scrolled back to the top.
                        if (data == null || data.getDataArray() == null || data.getDataArray().size() == 0) {
                            adapter.setList(null);
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            adapter.setList(data.getDataArray());
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }.setLoadingView(firstPage ? null : refreshLayout));
    }

    // Asks for pageNum + 1 with the same filters; for example, after page 2 it requests "3". It
    // calls the API directly instead of going through Requester, so no cache key or strategy is
    // applied.
    private void loadNextPage() {
        Api.getCncApi().getQualityList(reasonId, dateType, shiftId, startDate, endDate, (pageNum + 1) + "", macId, qtyId,null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CNC_GetQualityListResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int page, @Nullable CNC_GetQualityListResult data, int start, int number) {
                        if (page < 1 || data == null) {
                            return;
                        }
                        // pageNum follows the page the server reports rather than being
                        // incremented here. A load that returns no data leaves it unchanged, so
                        // the next pull asks for the same page again.
                        pageNum = NumberFormatUtils.parseInt(data.getCurrentPage());
                        refreshLayout.setNoMoreData(!TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentPage()) && data.getCurrentPage().equals(data.getGeneralPage()));
                        List<CNC_GetQualityListResult.DataArrayEntity> dataArray = data.getDataArray();
                        // New rows are appended to the existing ones. An empty page changes
                        // nothing except the no-more-data flag.
                        if (dataArray != null && dataArray.size() > 0) {
                            adapter.addData(dataArray);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    // Fetches the reason options with type code "11" and rebuilds the popup with them. The "all"
    // item with id "-1" is put first so the filter can be cleared.
    private void loadReasonDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int page, @Nullable List<DropdownItem> data) {
                        super.dispose(page, data);
                        if (page < 1) {
                            return;
                        }
                        // A null result still produces a popup holding only the "all" item.
                        if (data == null) {
                            data = new ArrayList<>();
                        }

                        data.add(0, new DropdownItem(getString(R.string.all_cipin_reason), "-1", true));
                        reasonPop.resetPop(data);
                    }
                });
    }

    // Works like loadReasonDropdown, using type code "16" and the quantity popup.
    private void loadQtyDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "16"))
                .generateCacheKey("getNormalDropdownOption", "16")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int page, @Nullable List<DropdownItem> data) {
                        super.dispose(page, data);
                        if (page < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }

                        data.add(0, new DropdownItem(getString(R.string.all_cipin_num), "-1", true));
                        qtyPop.resetPop(data);
                    }
                });
    }

    // Builds a fresh list, the "all shifts" item followed by any returned options, instead of
    // inserting into the returned list.
    private void loadShiftDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int page, @Nullable List<DropdownItem> data) {
                        super.dispose(page, data);
                        if (page < 1) {
                            return;
                        }
                        List<DropdownItem> items = new ArrayList<>();
                        items.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
                        if (data != null) {
                            items.addAll(data);
                        }
                        shiftAdapter.updateAll(items);
                    }
                });
    }

    // The popup is built on first use. Later calls only bring it in line with the current filters
    // before showing it.
    private void showDatePopup() {
        if (datePopup == null) {
            initDatePopup();
        }

        // With no shift filter, the "all" item at position 0 is selected; otherwise the item is
        // selected by its id.
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // In range mode, selecting the start date and then the end date marks the stored range and
        // scrolls to its end. Without a stored range, today is selected.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }

        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    // Builds the date popup once: a horizontal shift list backed by shiftAdapter, and a calendar
    // in range-selection mode.
    private void initDatePopup() {
        View contentView = LayoutInflater.from(getSafeContext()).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.scaleView(contentView);

        View root = contentView.findViewById(R.id.root);
        RecyclerView shiftRecyclerView = contentView.findViewById(R.id.rv_shift);
        shiftRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext(), OrientationHelper.HORIZONTAL, false));
        shiftRecyclerView.setAdapter(shiftAdapter);

        calendarView = contentView.findViewById(R.id.calendar_view);
        // The calendar is bounded from one year ago up to tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        // A tap on the root cancels. Only the OK button writes the choice into the filters.
        root.setOnClickListener(this::onDateCancelClick);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopDismiss);
        // A background drawable is set so the focusable popup can be closed by touches outside it.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDateCancelClick(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    // Reads the calendar and shift choice into the filter fields, then reloads. The first and last
    // selected dates form the range. With one date, both ends are that day; with none, the
    // previous dates remain. dateType is left unchanged.
    private void onDateOkClick(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            startDate = DateTimeUtils.formatDay(dates.get(0));
            if (dates.size() > 1) {
                endDate = DateTimeUtils.formatDay(dates.get(dates.size() - 1));
            } else {
                endDate = startDate;
            }
        }

        // shiftId is cleared first, so that no selection, or the "all" item, means no shift
        // filter.
        shiftId = null;
        DropdownItem item = shiftAdapter.getSelectedItem();
        if (item != null) {
            shiftId = "-1".equals(item.getId()) ? null : item.getId();
        }

        refreshList(false);
    }

    private void onDatePopDismiss() {
        maskView.setVisibility(View.GONE);
    }

    // Any check change drops the custom dates and the shift, then maps the button to its period
    // code and reloads. For the custom button, the reload comes from onCustomDateClick instead.
    private void onTypeChecked(RadioGroup group, int checkedId) {
        startDate = null;
        endDate = null;
        shiftId = null;

        if (checkedId == R.id.rb_cur_ban) {
            dateType = "0";
            refreshList(false);
        } else if (checkedId == R.id.rb_last_ban) {
            dateType = "1";
            refreshList(false);
        } else if (checkedId == R.id.rb_one_day) {
            dateType = "2";
            refreshList(false);
        } else if (checkedId == R.id.rb_seven_day) {
            dateType = "3";
            refreshList(false);
        } else if (checkedId == R.id.rb_custom) {
            // the custom range is requested from its click listener
        } else {
            // Any other id, such as the one reported when the group is cleared, removes the period
            // filter.
            dateType = null;
            refreshList(false);
        }
    }

    // Switches the add icon and sets the flag only when the result contains the permission.
    // Otherwise the icon set in afterViewCreated stays.
    private void applyAddPermission(String permission, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(permission, result)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // The add button starts with this icon, which changes only if the asynchronous check
        // grants access.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        // Without function data the check is skipped, and hasAddPermission stays false.
        if (function == null) {
            return;
        }
        String permission = function.getQuality().getAdd();
        ButtonPermissionUtils.hasPermission(context, result -> applyAddPermission(permission, result), permission);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }
        adapter = new CNC_MachineDetailQualityRvAdapter(null);
        // A footer spacer of 214 scaled units adds room after the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        // Each popup starts with only its "all" item so it can be used before the option requests
        // return. Those requests later replace the items.
        List<DropdownItem> items = new ArrayList<>();
        items.add(new DropdownItem(getString(R.string.all_cipin_reason), "-1", true));
        reasonPop = new DropdownItemPop<>(context, items);

        items = new ArrayList<>();
        items.add(new DropdownItem(getString(R.string.all_cipin_num), "-1", true));
        qtyPop = new DropdownItemPop<>(context, items);

        items = new ArrayList<>();
        items.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, items);
    }

    @Override
    public void initEvent() {
        typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
        customRadio.setOnClickListener(this::onCustomDateClick);
        adapter.setOnItemClickListener(this::onItemClick);
        addButton.setOnClickListener(this::onAddClick);

        reasonLayout.setOnClickListener(this::showReasonPop);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonPopDismiss);

        qtyLayout.setOnClickListener(this::showQtyPop);
        qtyPop.setOnItemSelectedListener(this::onQtySelected);
        qtyPop.setOnDismissListener(this::onQtyPopDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeGroup = rootView.findViewById(R.id.rg_type);
        customRadio = rootView.findViewById(R.id.rb_custom);
        reasonLayout = rootView.findViewById(R.id.ll_bad_reason);
        qtyLayout = rootView.findViewById(R.id.ll_bad_qty);
        reasonTextView = rootView.findViewById(R.id.tv_bad_reason);
        qtyTextView = rootView.findViewById(R.id.tv_bad_qty);
        reasonArrow = rootView.findViewById(R.id.iv_bad_reason);
        qtyArrow = rootView.findViewById(R.id.iv_bad_qty);

        refreshLayout = rootView.findViewById(R.id.refresh);
        // Pull-up loading is not offered while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        addButton = rootView.findViewById(R.id.iv_add);

        anchorView = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);

        anchorTopView = rootView.findViewById(R.id.line_anchor_top);
        maskTopView = rootView.findViewById(R.id.view_mask_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from the add screen (request code 1) or the detail screen (request code
        // 102) reloads page 1.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode==102)) {
            refreshList(false);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadReasonDropdown();
        loadQtyDropdown();
        loadShiftDropdown();
        refreshList(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_quality;
    }
}
