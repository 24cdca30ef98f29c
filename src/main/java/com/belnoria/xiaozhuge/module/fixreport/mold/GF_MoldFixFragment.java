/*
 * Shows a mold repair report as a ranked list, reloading it from the server whenever the user
 * changes the time range, the metric to rank by or the sort direction. Each of those choices is
 * kept in the fields timeType, startDate, endDate, sortType and sortOrder, and every change
 * funnels through refreshPageData into requestData, which sends all of them together with
 * reportType and replaces the adapter's list. A popup calendar supplies custom ranges of at most
 * 60 days. The details link forwards the same state to GF_FixTableActivity.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.belnoria.xiaozhuge.module.fixreport.mold.adapter.MoldFixSortAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_MoldFixFragment extends GF_BaseFragment {

    private RadioButton rbCustom;
    private RadioGroup rgTime;
    private TextView tvDetails;
    private RadioGroup rgTimeType;
    private ImageView ivSort;
    private RecyclerView rvFixDuration;
    private View viewMask;
    private LinearLayout llColorFlag;
    private RadioButton rbTotalDuration;
    private RadioButton rbWaitDuration;
    private RadioButton rbFixDuration;
    private RadioButton rbCountQty;
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;
    private MoldFixSortAdapter adapter;

    /**
     * Preset range code sent to the server, using the same values as the extras in onDetailsClick;
     * it starts at "0", matching the seven-day button checked in initData.
     */
    private String timeType = "0";
    /**
     * Both dates stay null for the three preset ranges and are only set by the custom-range paths
     * (custom click, OK button, current-day button).
     */
    private Date startDate;
    private Date endDate;
    /**
     * Read from the fragment arguments in initData and passed unchanged to both the API call and
     * the details screen; stays null when no argument was given.
     */
    private String reportType;
    private String sortType = "0";//排序类型0:总时长 1:待机 2:维修 3:次数
    private String sortOrder = "0";//0:正序  1:逆序

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fix_duration;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            reportType = arguments.getString("reportType");
        }
        rgTime.check(R.id.rb_seven_day);
        rgTimeType.check(R.id.rb_total_duration);
        rbTotalDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        // Starts with no rows; requestData fills it later. The empty view is shown whenever the
        // list is cleared, which several handlers do before reloading.
        adapter = new MoldFixSortAdapter(null);
        adapter.setSortType(0);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, rvFixDuration));
        rvFixDuration.setAdapter(adapter);

        initDatePopup();
    }

    @Override
    public void initEvent() {
        rgTime.setOnCheckedChangeListener(this::onTimeRangeChanged);
        ivSort.setOnClickListener(this::onSortOrderClick);
        rbTotalDuration.setOnClickListener(this::onTotalDurationClick);
        rbWaitDuration.setOnClickListener(this::onWaitDurationClick);
        rbFixDuration.setOnClickListener(this::onFixDurationClick);
        rbCountQty.setOnClickListener(this::onCountQtyClick);
        rbCustom.setOnClickListener(this::onCustomTimeClick);
        tvDetails.setOnClickListener(this::onDetailsClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInto) {

        rbCustom = rootView.findViewById(R.id.rb_custom);
        rgTime = rootView.findViewById(R.id.rg_time);
        tvDetails = (TextView) rootView.findViewById(R.id.tv_details);
        rgTimeType = (RadioGroup) rootView.findViewById(R.id.rg_time_type);
        ivSort = (ImageView) rootView.findViewById(R.id.iv_sort);
        rvFixDuration = (RecyclerView) rootView.findViewById(R.id.rv_fix_duration);
        viewMask = rootView.findViewById(R.id.view_mask);

        TextView tv_sort_title = (TextView) rootView.findViewById(R.id.tv_sort_title);
        tv_sort_title.setText(getString(R.string.mold_fix_duration_sort));

        llColorFlag = (LinearLayout) rootView.findViewById(R.id.ll_color_flag);
        rbTotalDuration = (RadioButton) rootView.findViewById(R.id.rb_total_duration);
        rbWaitDuration = (RadioButton) rootView.findViewById(R.id.rb_wait_duration);
        rbFixDuration = (RadioButton) rootView.findViewById(R.id.rb_fix_duration);
        rbCountQty = (RadioButton) rootView.findViewById(R.id.rb_count_qty);

        TextViewUtils.setUnderlineText(this.tvDetails);

        rvFixDuration.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * reportType travels through the arguments bundle rather than a field, so it is still
     * available in initData after the fragment is recreated.
     */
    public static GF_MoldFixFragment newInstance(String reportType) {
        GF_MoldFixFragment gF_MoldFixFragment = new GF_MoldFixFragment();
        gF_MoldFixFragment.getOrCreateArguments().putString("reportType", reportType);
        return gF_MoldFixFragment;
    }

    @Override
    protected void onLazyLoad() {
        // The first network load happens here rather than in initData, so it runs when the base
        // class decides the page should load.
        super.onLazyLoad();
        refreshPageData();
    }

    private void refreshPageData() {
        requestData(false);
    }

    /**
     * hideLoading is true only for the silent reload in onCustomTimeClick. Every other path shows
     * the "please wait" loading view. Dates are sent in yyyy/MM/dd form.
     */
    private void requestData(final boolean hideLoading) {
        Api
                .getApi1()
                .getMoldFixReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"), DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"), sortType, reportType, sortOrder)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldFixReportEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int type, @Nullable MoldFixReportEntity moldFixReportEntity) {
                        // For a type below 1 it returns before any toast or list change, so the
                        // list keeps whatever it showed before.
                        if (type < 1) {
                            return;
                        }

                        // A null entity, a null result or an empty result are handled alike: the
                        // user sees a no-data toast and the list is cleared, so stale rows from an
                        // earlier range never remain.
                        if (moldFixReportEntity == null || moldFixReportEntity.getResult() == null || moldFixReportEntity.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            if (adapter != null) {
                                adapter.setList(null);
                            }
                            return;
                        }

                        if (adapter != null) {
                            // The maximum count and maximum time are set before the list so the
                            // adapter has its scale values in place when the new rows are bound.
                            adapter.setMaxNum(moldFixReportEntity.getMaxNum());
                            adapter.setMaxTime(moldFixReportEntity.getMaxTime());
                            adapter.setList(moldFixReportEntity.getResult());
                        }
                    }
                }.setLoadingView(hideLoading ? null : getString(R.string.please_wait)));
    }


    private void showDatePopup() {
        // In range mode, selecting the start and then the end restores the previous custom range,
        // and the calendar scrolls to the end date. With no range yet, today is selected twice.
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(endDate);
        } else {
            final Date time = new Date();
            calendarView.selectDate(time);
            calendarView.selectDate(time);
        }
        // The mask dims the page behind the popup; onPopupDismiss hides it again however the popup
        // closes.
        viewMask.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(rgTime);
    }

    //pop中 时间日历控件
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View inflate = LayoutInflater.from(obtainContext()).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils.autoSize(inflate);
        View root = inflate.findViewById(R.id.root);
        this.calendarView = (CalendarPickerView) inflate.findViewById(R.id.calendar_view);

        // The calendar accepts dates from one year back up to tomorrow's date, so today falls
        // inside the selectable span.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.YEAR, -1);
        this.calendarView.init(calendar1.getTime(), calendar.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);//时间范围选择
        this.calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Only warns as soon as a too-long range is picked; the range is still accepted or
                // rejected in onDateOkClick.
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        if (endDate.getTime() - startDate.getTime() > 5_184_000_000L) { //如果 两次时间差 大于 60天
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        // Focusable plus a background drawable lets a touch outside the popup or the Back key
        // dismiss it, which in turn triggers onPopupDismiss.
        this.datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setOnClickListener(this::onPopupRootClick);
        inflate.findViewById(R.id.btn_cur_day).setOnClickListener(this::onCurrentDayClick);
        inflate.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);
        this.datePopup.setContentView(inflate);
        this.datePopup.setFocusable(true);
        this.datePopup.setOnDismissListener(this::onPopupDismiss);
        this.datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDateOkClick(View view) {
        List<Date> selectedDates = this.calendarView.getSelectedDates();
        // With nothing selected the popup stays open and no request is made. The 60-day limit is
        // 60 × 86,400,000 ms; picking Jan 1 to Mar 5 gives 63 days, so the toast shows and the
        // popup stays open. A span of exactly 60 days equals the limit and passes because the test
        // is a strict greater-than.
        if (selectedDates != null && selectedDates.size() > 0) {
            Date startDate = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                Date endDate = selectedDates.get(selectedDates.size() - 1);
                if (endDate.getTime() - startDate.getTime() > 5_184_000_000L) { //如果 两次时间差 大于 60天
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }
        } else {
            return;
        }
        this.datePopup.dismiss();
        // A single tapped day becomes a one-day range, with start and end both set to that date.
        // timeType is not touched here; it was already set to "3" by onCustomTimeClick before the
        // popup opened.
        this.startDate = selectedDates.get(0);
        if (selectedDates.size() > 1) {
            this.endDate = selectedDates.get(selectedDates.size() - 1);
        } else {
            this.endDate = this.startDate;
        }
        refreshPageData();
    }

    private void onPopupDismiss() {
        this.viewMask.setVisibility(View.GONE);
    }

    private void onPopupRootClick(View view) {
        this.datePopup.dismiss();
    }

    private void onCurrentDayClick(View btn_cur_day) {
        this.datePopup.dismiss();
        // Both dates point to the same Date instance holding the current time, and timeType keeps
        // its current value.
        startDate = endDate = new Date();
        refreshPageData();
    }

    //内部包含 item切换
    private void onTimeRangeChanged(RadioGroup radioGroup, int radioBtnId) {
        // Each preset clears the custom dates so the server works from timeType alone. Any other
        // checked id, such as the custom button, falls through without a request; that case is
        // loaded by onCustomTimeClick instead.
        if (radioBtnId == R.id.rb_seven_day) {
            endDate = null;
            startDate = null;
            timeType = "0";
            refreshPageData(); //刷新事件
        } else if (radioBtnId == R.id.rb_thirty_day) {
            endDate = null;
            startDate = null;
            timeType = "1";
            refreshPageData();
        } else if (radioBtnId == R.id.rb_one_year) {
            endDate = null;
            startDate = null;
            timeType = "2";
            refreshPageData();
        }
    }

    private void onSortOrderClick(View iv_sort) {
        // Toggles between "0" and "1": from "1" it goes back to "0", and anything else becomes
        // "1". The icon is swapped to match, and the list is cleared before the reload so the old
        // order is not shown in the meantime.
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            ivSort.setImageResource(R.drawable.ic_shengxu_16);
        } else {
            sortOrder = "1";
            ivSort.setImageResource(R.drawable.ic_jiangxu_16);
        }
        adapter.setList(null);
        refreshPageData();
    }


    private void onTotalDurationClick(View btn_total_duration) {
        // The four sort handlers differ only in the code they send and the button they bold. Only
        // the total-duration view shows the colour legend in llColorFlag, and the adapter is given
        // the same numeric sort type so it can format rows to match.
        sortType = "0";
        rbTotalDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        rbWaitDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbFixDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbCountQty.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        llColorFlag.setVisibility(View.VISIBLE);
        adapter.setSortType(0);
        adapter.setList(null);//清空之前加载的数据
        refreshPageData();
    }

    private void onWaitDurationClick(View btn_standby_duration) {
        sortType = "1";
        rbTotalDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbWaitDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        rbFixDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbCountQty.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        llColorFlag.setVisibility(View.GONE);
        adapter.setSortType(1);
        adapter.setList(null);//清空之前加载的数据
        refreshPageData();
    }

    private void onFixDurationClick(View btn_repair_duration) {
        sortType = "2";
        rbTotalDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbWaitDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbFixDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        rbCountQty.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        llColorFlag.setVisibility(View.GONE);
        adapter.setSortType(2);
        adapter.setList(null);//清空之前加载的数据
        refreshPageData();
    }


    private void onCountQtyClick(View btn_repair_qty) {
        sortType = "3";
        rbTotalDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbWaitDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbFixDuration.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        rbCountQty.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        llColorFlag.setVisibility(View.GONE);
        adapter.setSortType(3);
        adapter.setList(null);//清空之前加载的数据
        refreshPageData();
    }


    private void onCustomTimeClick(View rb_custom) {
        // The first switch into custom mode preloads the last 30 days without a loading dialog, so
        // the dialog does not cover the popup that opens next. Later clicks while already in
        // custom mode just reopen the popup on the current range.
        if (!"3".equals(timeType)) {
            timeType = "3";

            final Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_YEAR, -30);

            startDate = instance.getTime();
            endDate = new Date();
            requestData(true);//刷新一次, 不显示加载框
        }
        showDatePopup();
    }

    //详情  按钮
    private void onDetailsClick(View view) {
        // Only custom mode needs explicit dates. Preset ranges pass null dates and rely on
        // timeType alone.
        if ("3".equals(timeType)) {
            if (startDate == null || endDate == null) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                return;
            }
        }
        Intent intent = new Intent(context, GF_FixTableActivity.class);//设置图表的页面
        intent.putExtra("reportType", reportType);
        // Only the count sort ("3") maps to "1"; the total, wait and repair duration sorts all map
        // to "0".
        intent.putExtra("fixType", "3".equals(sortType) ? "1" : "0"); //0：按维修总时长 1：按维修总次数
        intent.putExtra("timeType", timeType); // 0:近7天  1：近30天  2: 近1年 3:自定义
        // Date is Serializable, so each value goes in as a serializable extra; for preset ranges
        // these extras are null.
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        openActivity(intent);
    }
}
