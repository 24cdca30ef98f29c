/*
 * Shows one repair statistics ranking: the page's report type comes from the fragment arguments,
 * and the time period, measure and sort order are held in fields that every reload sends to the
 * server. Radio buttons, the sort icon and a calendar popup change those fields and then call
 * reloadPageData, which reaches loadFixReport and refills the list adapter from the response. A
 * custom period uses startDate and endDate from the popup, while the preset periods clear both
 * dates. The details link passes the same state on to a table screen.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fixreport.mac.adapter.MacFixSortAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述: 维修统计
 */

public class GF_FixFragment extends GF_BaseFragment {
    private RadioButton customButton;
    private RadioGroup timeGroup;
    private TextView detailsView;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private RecyclerView fixList;
    private MacFixSortAdapter sortAdapter;
    /**
     * Built once in initDatePopup, which must run before showDatePopup or any popup button handler
     * touches it or calendarView.
     */
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    /**
     * Null for the preset periods; set only for the custom period or the today button, and endDate
     * always set together with it.
     */
    private Date startDate;
    private Date endDate;
    private View maskView;
    private LinearLayout colorFlagLayout;
    private RadioButton totalDurationButton;
    private RadioButton waitDurationButton;
    private RadioButton fixDurationButton;
    private RadioButton countQtyButton;
    /**
     * Read from the arguments in initData; it is one of "0" to "3" when the fragment is made by
     * the report activity.
     */
    private String reportType;
    // 时间类型: 0最近7天 1最近30天 2最近12个月 3自定义
    private String timeType = "0";
    // 统计类型: 0总时长 1等待时长 2维修时长 3统计数量
    private String fixType = "0";
    // 排序类型: 0升序 1降序
    private String sortOrder = "0";


    /**
     * The first load happens here rather than in initData, so the request is made when the page is
     * loaded instead of when its views are set up.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        reloadPageData();
    }

    /**
     * Every user-driven reload goes through here and shows the loading dialog, because it passes
     * auto as false.
     */
    private void reloadPageData() {
        loadFixReport(false);
    }

    /**
     * When auto is true the loading view is null, so the request runs with no please-wait dialog;
     * onCustomClick uses this because the date popup opens right away.
     */
    private void loadFixReport(boolean auto) {
        Api.getApi1()
                .getDeviceFixReport(UserUtils.getKey(), timeType,
                        DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                        DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"),
                        fixType, reportType, sortOrder)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<DeviceFixReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable DeviceFixReportEntity result) {
                        // A code below 1 stops here without touching the list, so rows from the
                        // last successful load stay on screen.
                        if (code < 1) {
                            return;
                        }

                        // Null, missing or empty results all take this branch: a no-data toast,
                        // then the list is cleared so stale rows are not left showing.
                        if (result == null || result.getResult() == null || result.getResult().size() == 0) {
                            ToastUtils.showNormalToast(GF_FixFragment.this.getString(R.string.no_data));
                            if (sortAdapter != null) {
                                sortAdapter.setList(null);
                            }
                            return;
                        }

                        // The maxima from this same response are handed to the adapter before the
                        // new rows, so the rows are shown against this response's maximum count
                        // and time rather than the previous one's.
                        if (sortAdapter != null) {
                            sortAdapter.setMaxNum(result.getMaxNum());
                            sortAdapter.setMaxTime(result.getMaxTime());
                            sortAdapter.setList(result.getResult());
                        }
                    }
                }.setLoadingView(auto ? null : getString(R.string.please_wait)));
    }

    /**
     * With both dates set, two selectDate calls in range mode mark the start and the end;
     * otherwise only today is marked, and the view scrolls to the last marked day.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }

        // The mask is shown before the popup opens; the dismiss listener hides it again, whichever
        // way the popup closes.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(timeGroup);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View v;
        v = LayoutInflater.from(getAttachedContext())
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(v);
        View root = v.findViewById(R.id.root);

        calendarView = (CalendarPickerView) v.findViewById(R.id.calendar_view);
        Calendar latestDate = Calendar.getInstance();
        latestDate.add(Calendar.DAY_OF_YEAR, 1);

        Calendar earliestDate = Calendar.getInstance();
        earliestDate.add(Calendar.YEAR, -1);

        CalendarPickerView.FluentInitializer initializer = calendarView.init(earliestDate.getTime(), latestDate.getTime());
        initializer.inMode(CalendarPickerView.SelectionMode.RANGE);


        // Here a range longer than 60 days only raises a warning toast; the selection stays, and
        // onDateConfirm is what refuses it.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dates = calendarView.getSelectedDates();
                if (dates != null && dates.size() > 0) {
                    Date currDate = dates.get(0);
                    if (dates.size() > 1) {
                        Date nextDate = dates.get(dates.size() - 1);
                        // The span is the last selected date minus the first, in milliseconds; the
                        // range limit is 60×24×60×60 = 5,184,000 in int, then ×1000L gives
                        // 5,184,000,000 as a long, which would overflow if computed only in int.
                        long pr = nextDate.getTime() - currDate.getTime();
                        // 60天
                        long range = 60 * 24 * 60 * 60 * 1000L;
                        // Strictly greater: ends exactly 60 days apart pass, while 61 days
                        // (5,270,400,000 ms) fail.
                        if (pr > range) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        }
                    }
                }

            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        datePopup = new PopupWindow(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // A tap on the root view only dismisses the popup and keeps the previous dates, so no
        // reload happens.
        root.setOnClickListener(this::onPopupCancel);
        v.findViewById(R.id.btn_cur_day).setOnClickListener(this::onTodayClick);
        v.findViewById(R.id.btn_ok).setOnClickListener(this::onDateConfirm);
        datePopup.setContentView(v);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::hideMask);

        // PopupWindow needs a background drawable so that outside touches and the back key can
        // dismiss it on older platform versions.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * With nothing selected the popup stays open and no field changes; over 60 days the toast
     * shows and the popup also stays open.
     */
    private void onDateConfirm(View v) {
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            Date currDate = dates.get(0);
            if (dates.size() > 1) {
                Date nextDate = dates.get(dates.size() - 1);
                long pr = nextDate.getTime() - currDate.getTime();
                // 60天
                long range = 60 * 24 * 60 * 60 * 1000L;
                if (pr > range) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }

            // timeType is not set here, because this popup is opened only from onCustomClick,
            // which has already switched it to "3".
            datePopup.dismiss();

            // A single tapped day becomes a one-day period with start and end equal.
            startDate = dates.get(0);
            if (dates.size() > 1) {
                endDate = dates.get(dates.size() - 1);
            } else {
                endDate = startDate;
            }

            reloadPageData();
        }
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    private void onPopupCancel(View v) {
        datePopup.dismiss();
    }

    /**
     * Sets start and end to the same instant, now, and reloads for that single day.
     */
    private void onTodayClick(View v) {
        datePopup.dismiss();

        endDate = new Date();
        startDate = endDate;

        reloadPageData();
    }

    /**
     * The custom button has no branch here, so checking it does nothing in this listener; its
     * click handler does the work. Each preset clears both dates so that only timeType picks the
     * period.
     */
    private void onTimeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_seven_day) {
            endDate = null;
            startDate = null;
            timeType = "0";
            reloadPageData();
        } else if (checkedId == R.id.rb_thirty_day) {
            endDate = null;
            startDate = null;
            timeType = "1";
            reloadPageData();
        } else if (checkedId == R.id.rb_one_year) {
            endDate = null;
            startDate = null;
            timeType = "2";
            reloadPageData();
        }
    }

    /**
     * Toggles between "0" (ascending) and "1" (descending); clearing the list first keeps rows in
     * the old order from showing while the new request runs.
     */
    private void onSortClick(View v) {
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);
        } else {
            sortOrder = "1";
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        }
        sortAdapter.setList(null);
        reloadPageData();
    }

    /**
     * The four measure handlers follow the same pattern: the adapter mode equals the fixType
     * digit, the chosen button turns bold, and the list is cleared before reloading.
     */
    private void onTotalDurationClick(View v) {
        fixType = "0";
        totalDurationButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        waitDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        fixDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        countQtyButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        // The colour legend is shown only for the total-duration measure; the other three measure
        // handlers hide it.
        colorFlagLayout.setVisibility(View.VISIBLE);
        sortAdapter.setMode(0);
        sortAdapter.setList(null);
        reloadPageData();
    }

    private void onWaitDurationClick(View v) {
        fixType = "1";
        totalDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        waitDurationButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        fixDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        countQtyButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        colorFlagLayout.setVisibility(View.GONE);
        sortAdapter.setMode(1);
        sortAdapter.setList(null);
        reloadPageData();
    }

    private void onFixDurationClick(View v) {
        fixType = "2";
        totalDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        waitDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        fixDurationButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        countQtyButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        colorFlagLayout.setVisibility(View.GONE);
        sortAdapter.setMode(2);
        sortAdapter.setList(null);
        reloadPageData();
    }

    private void onCountQtyClick(View v) {
        fixType = "3";
        totalDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        waitDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        fixDurationButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        countQtyButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        colorFlagLayout.setVisibility(View.GONE);
        sortAdapter.setMode(3);
        sortAdapter.setList(null);
        reloadPageData();
    }

    /**
     * Only the first switch into the custom period sets a default of the last 30 days and reloads
     * quietly; later clicks just reopen the popup with the dates already chosen.
     */
    private void onCustomClick(View v) {
        if (!"3".equals(timeType)) {
            timeType = "3";

            Calendar now = Calendar.getInstance();
            now.add(Calendar.DAY_OF_YEAR, -30);

            startDate = now.getTime();
            endDate = new Date();

            loadFixReport(true);
        }

        showDatePopup();
    }

    /**
     * Preset periods can pass null dates to the table screen, but the custom period needs both
     * dates, so a missing date stops here with a hint.
     */
    private void onDetailsClick(View v) {
        if ("3".equals(timeType) && (startDate == null || endDate == null)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
            return;
        }

        Intent intent = new Intent(context, GF_FixTableActivity.class);
        intent.putExtra("reportType", reportType);
        // The table screen gets only two measure codes: the count measure "3" maps to "1", and all
        // three duration measures map to "0".
        intent.putExtra("fixType", "3".equals(fixType) ? "1" : "0");
        intent.putExtra("timeType", timeType);
        // Date is Serializable, so both dates go as Serializable extras; for preset periods they
        // are null.
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        launchActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fix_duration;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customButton = (RadioButton) rootView.findViewById(R.id.rb_custom);
        timeGroup = (RadioGroup) rootView.findViewById(R.id.rg_time);
        detailsView = (TextView) rootView.findViewById(R.id.tv_details);
        timeTypeGroup = (RadioGroup) rootView.findViewById(R.id.rg_time_type);
        sortIcon = (ImageView) rootView.findViewById(R.id.iv_sort);
        fixList = (RecyclerView) rootView.findViewById(R.id.rv_fix_duration);
        maskView = rootView.findViewById(R.id.view_mask);
        colorFlagLayout = (LinearLayout) rootView.findViewById(R.id.ll_color_flag);
        totalDurationButton = (RadioButton) rootView.findViewById(R.id.rb_total_duration);
        waitDurationButton = (RadioButton) rootView.findViewById(R.id.rb_wait_duration);
        fixDurationButton = (RadioButton) rootView.findViewById(R.id.rb_fix_duration);
        countQtyButton = (RadioButton) rootView.findViewById(R.id.rb_count_qty);

        TextViewUtils.setUnderlineText(detailsView);

        fixList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Setting up the default state here, seven days and total duration with adapter mode 0,
     * matches the field defaults timeType "0" and fixType "0" that the first load sends.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportType = bundle.getString("reportType");
        }

        timeGroup.check(R.id.rb_seven_day);
        timeTypeGroup.check(R.id.rb_total_duration);
        totalDurationButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        sortAdapter = new MacFixSortAdapter(null);
        sortAdapter.setMode(0);
        sortAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, fixList));
        fixList.setAdapter(sortAdapter);

        // Must come after initView, because it shows the popup under timeGroup and uses maskView,
        // both found there.
        initDatePopup();
    }

    @Override
    public void initEvent() {
        timeGroup.setOnCheckedChangeListener(this::onTimeChecked);
        sortIcon.setOnClickListener(this::onSortClick);
        totalDurationButton.setOnClickListener(this::onTotalDurationClick);
        waitDurationButton.setOnClickListener(this::onWaitDurationClick);
        fixDurationButton.setOnClickListener(this::onFixDurationClick);
        countQtyButton.setOnClickListener(this::onCountQtyClick);
        customButton.setOnClickListener(this::onCustomClick);
        detailsView.setOnClickListener(this::onDetailsClick);
    }

    /**
     * The report type is stored in the arguments Bundle so that initData reads it back when the
     * fragment is set up.
     */
    public static GF_FixFragment newInstance(String reportType) {
        GF_FixFragment fgm = new GF_FixFragment();
        Bundle bundle = fgm.getOrCreateArguments();
        bundle.putString("reportType", reportType);
        return fgm;
    }
}
