/*
 * Shows one machine's quality-check records as a paged, pull-to-refresh list that can be filtered
 * by time range, shift, defect reason and defect quantity. The filter choices are kept in fields.
 * Any filter change calls reloadData and requestList, which fetch page 1 again. Load-more calls
 * loadNextPage, which asks for the page after currentPage using the same filters. loadInitialData
 * first requests the three dropdown option lists and then the list itself. Each option list starts
 * with a "-1" entry meaning all, which is turned back into a null filter. The code relies on
 * initView running before initData, and initData before initEvent, because each uses the views or
 * objects the one before it creates.
 */
package com.belnoria.xiaozhuge.module.quality;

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
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.adapter.MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.module.quality.model.GetQualityListResult;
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
 * 机台详情-品质检查页面
 */
public class GF_MacQualityFragment extends GF_BaseFragment {

    private RadioGroup typeGroup;
    private RadioButton customRadio;
    private LinearLayout badReasonLayout;
    private LinearLayout badQtyLayout;
    private TextView badReasonText;
    private TextView badQtyText;
    private ImageView badReasonArrow;
    private ImageView badQtyArrow;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MachineDetailQualityRvAdapter adapter;
    private ImageView addButton;
    /**
     * Anchor under which the date popup drops down; maskView is shown only while that popup is
     * open.
     */
    private View anchorView;
    private View maskView;
    /**
     * Anchor shared by both dropdown popups; topMaskView is shown while either of them is open.
     */
    private View topAnchorView;
    private View topMaskView;

    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;
    private DropdownItemPop<DropdownItem> badReasonPop;
    private DropdownItemPop<DropdownItem> badQtyPop;

    private String macId;

    /**
     * Set to "0" through "3" by the four fixed radio buttons, to "4" by the custom date range, and
     * to null for any other checked id.
     */
    private String rangeType;
    /**
     * These are the strings from DateTimeUtils.formatDay. They are set only on the custom path
     * (onCustomClick or onDatePopConfirm) and cleared whenever the radio selection changes.
     */
    private String startDate;
    private String endDate;
    /**
     * Null means all shifts. It is only set when the date popup is confirmed.
     */
    private String shiftId;

    /**
     * Null when the "-1" entry for all is chosen, so the request gets no reason or quantity
     * filter.
     */
    private String badReasonId;
    private String badQtyId;

    /**
     * Reset to 1 by requestList. After a load-more it is replaced by the page number the server
     * reports, not by adding one.
     */
    private int currentPage;

    /**
     * Stays false until the asynchronous permission check in applyAddPermission confirms the add
     * option.
     */
    private boolean hasAddPermission = false;


    /**
     * Stores the machine id under "macId" in the arguments bundle, and initData reads it back from
     * there.
     */
    public static GF_MacQualityFragment newInstance(String macId) {
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);

        GF_MacQualityFragment fragment = new GF_MacQualityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The add icon is first set to the drawable used without permission. If there is no function
     * configuration, the method returns here, so the icon stays that way and hasAddPermission
     * stays false.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String addOption = functionBean.getQuality().getAdd();
        ButtonPermissionUtils.hasPermission(context, result -> applyAddPermission(addOption, result),
                addOption);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_quality;
    }

    /**
     * Each popup starts with only its "-1" entry for all, so the filters work before the server
     * options arrive. The adapter gets a scaled blank footer and an empty-data view, and the empty
     * view is shown whenever requestList clears the list.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
        }
        adapter = new MachineDetailQualityRvAdapter(null);
        adapter.setFooterView(ViewFactory.createSpaceView(context,
                ScreenUtils2.scaleSize(214)));
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        List<DropdownItem> badReasonList = new ArrayList<>();
        badReasonList.add(new DropdownItem(getString(R.string.all_cipin_reason), "-1", true));
        badReasonPop = new DropdownItemPop<>(context, badReasonList);

        List<DropdownItem> badQtyList = new ArrayList<>();
        badQtyList.add(new DropdownItem(getString(R.string.all_cipin_num), "-1", true));
        badQtyPop = new DropdownItemPop<>(context, badQtyList);

        List<DropdownItem> shiftList = new ArrayList<>();
        shiftList.add(new DropdownItem(getString(R.string.all), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);
    }

    /**
     * Uses the adapter and both popups, so initData must already have run.
     */
    @Override
    public void initEvent() {
        typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
        customRadio.setOnClickListener(this::onCustomClick);
        adapter.setOnItemClickListener(this::onItemClick);
        addButton.setOnClickListener(this::onAddClick);
        badReasonLayout.setOnClickListener(this::showBadReasonPop);
        badReasonPop.setOnItemSelectedListener(this::onBadReasonSelected);
        badReasonPop.setOnDismissListener(this::onBadReasonDismiss);
        badQtyLayout.setOnClickListener(this::showBadQtyPop);
        badQtyPop.setOnItemSelectedListener(this::onBadQtySelected);
        badQtyPop.setOnDismissListener(this::onBadQtyDismiss);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeGroup = rootView.findViewById(R.id.rg_type);
        customRadio = rootView.findViewById(R.id.rb_custom);
        badReasonLayout = rootView.findViewById(R.id.ll_bad_reason);
        badQtyLayout = rootView.findViewById(R.id.ll_bad_qty);
        badReasonText = rootView.findViewById(R.id.tv_bad_reason);
        badQtyText = rootView.findViewById(R.id.tv_bad_qty);
        badReasonArrow = rootView.findViewById(R.id.iv_bad_reason);
        badQtyArrow = rootView.findViewById(R.id.iv_bad_qty);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Stops load-more from firing when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addButton = rootView.findViewById(R.id.iv_add);
        anchorView = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        topAnchorView = rootView.findViewById(R.id.line_anchor_top);
        topMaskView = rootView.findViewById(R.id.view_mask_top);
    }

    /**
     * Request code 1 comes from onAddClick and 102 from onItemClick. Either one, returned with
     * RESULT_OK, reloads page 1 without cache-first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                reloadData(false);
            } else if (requestCode == 102) {
                reloadData(false);
            }
        }
    }

    /**
     * The first load passes true for isCacheFirst, which chooses strategy 2 in requestList. Later
     * reloads pass false and use strategy 0.
     */
    @Override
    protected void loadInitialData() {
        super.loadInitialData();
        loadBadReasonOptions();
        loadQtyOptions();
        loadShiftOptions();
        reloadData(true);
    }

    /**
     * Any change clears the custom dates and the shift, even a switch to custom. The custom option
     * sends no request here; onCustomClick does that.
     */
    private void onTypeChecked(RadioGroup group, int checkedId) {
        startDate = null;
        endDate = null;
        shiftId = null;

        if (checkedId == R.id.rb_cur_ban) {
            rangeType = "0";
            reloadData(false);
        } else if (checkedId == R.id.rb_last_ban) {
            rangeType = "1";
            reloadData(false);
        } else if (checkedId == R.id.rb_one_day) {
            rangeType = "2";
            reloadData(false);
        } else if (checkedId == R.id.rb_seven_day) {
            rangeType = "3";
            reloadData(false);
        } else if (checkedId == R.id.rb_custom) {
            // 自定义时间由点击事件处理
        } else {
            rangeType = null;
            reloadData(false);
        }
    }

    /**
     * The first time custom mode is entered, the range defaults to the 30 days before today up to
     * today. That range is fetched without a loading indicator. While rangeType is already "4", a
     * click only reopens the popup and keeps the earlier range and shift.
     */
    private void onCustomClick(View v) {
        if (!"4".equals(rangeType)) {
            rangeType = "4";

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(calendar.getTime());
            endDate = DateTimeUtils.formatDay(new Date());

            requestList(true, true);
        }

        showDatePopup();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        reloadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Only grants permission and never takes it back. addButton is checked for null because the
     * result arrives in a callback.
     */
    private void applyAddPermission(String addOption, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(addOption, result)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    /**
     * The position indexes straight into the adapter's data. The request code 102 makes
     * onActivityResult reload the list when the details screen returns OK.
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        GetQualityListResult.DataArrayEntity item =
                adapter.getData().get(position);

        Intent intent = new Intent(context, GF_QualityDetailsActivity.class);
        intent.putExtra("rejectsId", item.getRejectsId());
        startActForResult(intent, 102);
    }

    /**
     * If showNoPermissionHint returns true, the add screen is not opened. With hasAddPermission
     * still false, the user gets only the hint.
     */
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent addIntent = new Intent(getActivity(), GF_BadAddActivity.class);
        addIntent.putExtra("macId", macId);
        startActForResult(addIntent, 1);
    }

    /**
     * Highlights the reason filter in blue and shows the top mask. onBadReasonDismiss undoes both
     * when the popup closes.
     */
    private void showBadReasonPop(View v) {
        badReasonText.setTextColor(ContextCompat.getColor(context,
                R.color.text_color_blue));
        badReasonArrow.setImageResource(R.drawable.ic_xiala_16_selected);

        badReasonPop.show(topAnchorView);
        topMaskView.setVisibility(View.VISIBLE);
    }


    /**
     * The "-1" entry for all becomes null. For example, choosing the entry with id "5" sets
     * badReasonId to "5" and reloads page 1.
     */
    private void onBadReasonSelected(DropdownItem selected) {
        badReasonText.setText(selected.getName());
        badReasonId = "-1".equals(selected.getId()) ? null : selected.getId();
        reloadData(false);
    }

    private void onBadReasonDismiss() {
        topMaskView.setVisibility(View.GONE);
        badReasonText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        badReasonArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Uses the same anchor and top mask as the reason dropdown, so only one of the two is expected
     * to be open at a time.
     */
    private void showBadQtyPop(View v) {
        badQtyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        badQtyArrow.setImageResource(R.drawable.ic_xiala_16_selected);

        badQtyPop.show(topAnchorView);
        topMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * The same "-1"-to-null mapping as for defect reasons, followed by a reload from page 1.
     */
    private void onBadQtySelected(DropdownItem selected) {
        badQtyText.setText(selected.getName());
        badQtyId = "-1".equals(selected.getId()) ? null : selected.getId();
        reloadData(false);
    }

    private void onBadQtyDismiss() {
        topMaskView.setVisibility(View.GONE);
        badQtyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        badQtyArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * currentPage is not advanced before the call. The page is advanced only when the response
     * arrives and rewrites it. So if a load-more fails, the next attempt asks for the same page
     * again.
     */
    private void loadNextPage() {
        int nextPage = currentPage + 1;

        Api.getApi1().getQualityList(UserUtils.getKey(), badReasonId,
                        rangeType, shiftId, startDate, endDate, nextPage + "", macId, badQtyId, null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetQualityListResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int callType, @Nullable GetQualityListResult data,
                            int totalPageNum, int currentPageNum) {
                        // A callType below 1 or missing data leaves the list and currentPage
                        // unchanged.
                        if (callType < 1 || data == null) {
                            return;
                        }
                        currentPage = NumberFormatUtils.parseInt(data.getCurrentPage());
                        // There is no more data when the reported current page equals the total.
                        // For example, currentPage "3" and generalPage "3" give noMore true, while
                        // "2" of "3" keeps load-more on.
                        boolean noMore = !TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentPage()) && data.getCurrentPage().equals(data.getGeneralPage());
                        refreshLayout.setNoMoreData(noMore);

                        List<GetQualityListResult.DataArrayEntity> qltList = data.getDataArray();
                        if (qltList != null && qltList.size() > 0) {
                            adapter.addData(qltList);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));

    }

    /**
     * Network reload of page 1 with the loading indicator shown.
     */
    private void reloadData(boolean isCacheFirst) {
        requestList(isCacheFirst, false);
    }

    /**
     * isSilent leaves out the loading view, so no refresh indicator is shown for the request.
     */
    private void requestList(boolean isCacheFirst, boolean isSilent) {
        //请求品质列表
        currentPage = 1;

        // A cache key is built only when no filter at all is set, so only the unfiltered list is
        // cached for each machine. Setting any single filter, such as shiftId "7", gives a null
        // key.
        boolean generateKey = badReasonId == null
                && shiftId == null
                && badQtyId == null
                && rangeType == null
                && startDate == null
                && endDate == null;

        Requester.request(Api.getApi1().getQualityList(UserUtils.getKey(), badReasonId, rangeType, shiftId,
                startDate, endDate, 1 + "", macId, badQtyId, null,
                null))
                .generateCacheKey(generateKey ? new String[]{"getQualityList", macId} : null)
                .requestStrategy(isCacheFirst ? 2 : 0)
                .subscribe(new ResponseObserver<GetQualityListResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int callType, @Nullable GetQualityListResult data) {
                        if (callType < 1) {
                            return;
                        }

                        // The same end-of-pages rule as in loadNextPage. A null response also
                        // re-enables load-more.
                        refreshLayout.setNoMoreData(data != null && !TextUtils.isEmpty(data.getGeneralPage())
                                && !TextUtils.isEmpty(data.getCurrentPage())
                                && data.getCurrentPage().equals(data.getGeneralPage()));

                        // An empty or missing result clears the adapter, which shows the
                        // empty-data view set up in initData.
                        if (data == null || data.getDataArray() == null || data.getDataArray().size() == 0) {
                            adapter.setList(null);
                            return;
                        }

                        adapter.setList(data.getDataArray());
                        // Scrolls to the top, so a reloaded first page starts at the top and does
                        // not keep the old scroll offset.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(isSilent ? null : refreshLayout));
    }

    /**
     * Fetches dropdown option type "16", with caching. The entry for all is put at index 0 so it
     * stays first, and a null result leaves only that entry.
     */
    private void loadQtyOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(),
                "16"))
                .generateCacheKey("getNormalDropdownOption", "16")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int callType, @Nullable List<DropdownItem> data) {
                        super.dispose(callType, data);
                        if (callType < 1) {
                            return;
                        }

                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(0, new DropdownItem(getString(R.string.all_cipin_num),
                                "-1",
                                true));
                        badQtyPop.resetPop(data);
                    }
                });
    }

    /**
     * The same pattern with option type "11" for the defect-reason popup, adding the
     * reason-specific entry for all at index 0.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(),
                "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int callType, @Nullable List<DropdownItem> data) {
                        super.dispose(callType, data);
                        if (callType < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(0, new DropdownItem(getString(R.string.all_cipin_reason), "-1", true));
                        badReasonPop.resetPop(data);
                    }
                });
    }

    /**
     * Fetches option type "2". It builds a new list with R.string.all_shift in front, which
     * replaces the R.string.all entry seeded in initData.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(),
                "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int callType, @Nullable List<DropdownItem> data) {
                        super.dispose(callType, data);
                        if (callType < 1) {
                            return;
                        }

                        List<DropdownItem> shiftList = new ArrayList<>();

                        shiftList.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
                        if (data != null) {
                            shiftList.addAll(data);
                        }

                        shiftAdapter.updateAll(shiftList);
                    }
                });
    }

    /**
     * Builds the popup on first use. It then restores the shift choice: index 0 (all) when shiftId
     * is null, otherwise the entry matching that id.
     */
    private void showDatePopup() {
        if (this.datePopup == null) {
            initDatePopup();
        }

        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // In RANGE mode, selecting the start date and then the end date marks the whole span. The
        // calendar scrolls so the end date is visible.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date startDate = DateTimeUtils.parseDay(this.startDate);
            Date endDate = DateTimeUtils.parseDay(this.endDate);

            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            //初始化日期选择器
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }

        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * The calendar only allows dates from one year before today up to tomorrow. Tapping the root
     * area cancels, and the OK button confirms.
     */
    private void initDatePopup() {
        //初始化popup
        View popupView = LayoutInflater.from(getHostContext()).inflate(R.layout.pop_menu_choose_date,
                null);
        ScreenUtils2.scaleView(popupView);
        View root = popupView.findViewById(R.id.root);

        RecyclerView rvShift = popupView.findViewById(R.id.rv_shift);
        rvShift.setLayoutManager(new LinearLayoutManager(getHostContext(),
                RecyclerView.HORIZONTAL, false));
        rvShift.setAdapter(shiftAdapter);

        calendarView = popupView.findViewById(R.id.calendar_view);
        Calendar tomorrow = Calendar.getInstance();
        // tomorrow is one day after today and lastYear is one year before today.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(),
                tomorrow.getTime()).inMode(
                CalendarPickerView.SelectionMode.RANGE);

        root.setOnClickListener(this::onDatePopCancel);
        popupView.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopConfirm);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(popupView);
        // A focusable popup with a background drawable closes when the user touches outside it.
        // Every dismissal ends in onDatePopDismiss.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Closes the popup and leaves every filter field as it was.
     */
    private void onDatePopCancel(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * The first and last selected dates become the range. A single selected date sets startDate
     * and endDate to the same day. With no selection, the old dates are kept.
     */
    private void onDatePopConfirm(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        List<Date> dates = calendarView.getSelectedDates();
        String text = "";
        if (dates != null && dates.size() > 0) {
            startDate = DateTimeUtils.formatDay(dates.get(0));
            if (dates.size() > 1) {
                endDate = DateTimeUtils.formatDay(dates.get(dates.size() - 1));
                text = startDate + " - " + endDate;
            } else {
                text = startDate;
                endDate = text;
            }
        }

        // The shift is read fresh from the adapter each time, and the "-1" entry for all maps to
        // null. rangeType stays "4" and the list reloads from page 1.
        shiftId = null;
        DropdownItem shift = shiftAdapter.getSelectedItem();
        if (shift != null) {
            shiftId = !"-1".equals(shift.getId()) ? shift.getId() : null;
            text = "".equals(text) ? shift.getName() : text;
        }

        reloadData(false);
    }

    /**
     * Runs however the popup is closed (cancel, confirm or an outside touch), so the mask never
     * stays visible.
     */
    private void onDatePopDismiss() {
        maskView.setVisibility(View.GONE);
    }
}
