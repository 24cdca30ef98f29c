/*
 * Shows a sorted list of repair-result statistics for a chosen period and metric, loaded from the
 * server with reportType "3" and drawn by MacFixDurationSortAdapter. The request is built from the
 * string codes timeType, fixType, reportType and sortOrder, plus an optional startDate/endDate
 * range. The period group, metric group, sort icon and date popup each change these fields and
 * then call loadFixReport, which refreshes the list or shows the no-data view. The details link
 * passes the same parameters to GF_FixTableActivity.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fixreport.mac.adapter.MacFixDurationSortAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;

/**
 * 报修结果
 */
public class GF_FixResultFragment extends GF_BaseFragment {

    private RadioButton rbCustom;
    private RadioGroup rgTime;
    private View anchorView;
    private TextView tvDetails;
    private RadioGroup rgTimeType;
    private ImageView ivSort;
    private RecyclerView rvFixDuration;
    private LinearLayout llNoData;
    private View viewMask;
    /**
     * "0", "1" and "2" mark the seven-day, thirty-day and one-year presets. "3" marks a custom
     * range held in startDate and endDate.
     */
    private String timeType = "0";
    private MacFixDurationSortAdapter adapter;
    /**
     * Set from rgTimeType: "0" to "3" for rb_total_duration, rb_wait_duration, rb_fix_duration and
     * rb_count_qty.
     */
    private String fixType = "0";
    /**
     * Fixed at "3" here and never changed. It tells the server and the details screen which report
     * to build.
     */
    private String reportType = "3";
    /**
     * Alternates between "0" and "1" with each tap on ivSort.
     */
    private String sortOrder = "0";
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;
    /**
     * Null while a preset period is active. Both are filled only through the date popup.
     */
    private Date startDate;
    private Date endDate;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fix_result;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rbCustom = (RadioButton) rootView.findViewById(R.id.rb_custom);
        rgTime = (RadioGroup) rootView.findViewById(R.id.rg_time);
        anchorView = rootView.findViewById(R.id.anchor);
        tvDetails = (TextView) rootView.findViewById(R.id.tv_details);
        rgTimeType = (RadioGroup) rootView.findViewById(R.id.rg_time_type);
        ivSort = (ImageView) rootView.findViewById(R.id.iv_sort);
        rvFixDuration = (RecyclerView) rootView.findViewById(R.id.rv_fix_duration);
        llNoData = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        viewMask = rootView.findViewById(R.id.view_mask);
        ViewUtils.addUnderline(tvDetails);

        rvFixDuration.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initListeners() {
        // Clearing the dates on every preset keeps an old custom range from being sent along with
        // the preset.
        rgTime.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_seven_day) {
                endDate = null;
                startDate = null;
                timeType = "0";
                loadFixReport();
            } else if (checkedId == R.id.rb_thirty_day) {
                endDate = null;
                startDate = null;
                timeType = "1";
                loadFixReport();
            } else if (checkedId == R.id.rb_one_year) {
                endDate = null;
                startDate = null;
                timeType = "2";
                loadFixReport();
            }
        });

        // Example: the default "0" becomes "1" with the ic_jiangxu icon on the first tap, and "0"
        // with ic_shengxu on the second.
        ivSort.setOnClickListener(v -> {
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                ivSort.setImageResource(R.drawable.ic_shengxu);
            } else {
                sortOrder = "1";
                ivSort.setImageResource(R.drawable.ic_jiangxu);
            }
            loadFixReport();
        });

        // An id outside the four cases keeps the old fixType but still reloads.
        rgTimeType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_total_duration) {
                fixType = "0";
            } else if (checkedId == R.id.rb_wait_duration) {
                fixType = "1";
            } else if (checkedId == R.id.rb_fix_duration) {
                fixType = "2";
            } else if (checkedId == R.id.rb_count_qty) {
                fixType = "3";
            }

            loadFixReport();
        });

        // timeType becomes "3" only once a range is confirmed in the popup. Until both
        // dates exist, the details link refuses to open.
        rbCustom.setOnClickListener(v -> {
            showDatePopup();
        });

        // Dates are required only for a custom period. The presets pass null dates to the details
        // screen.
        tvDetails.setOnClickListener(v -> {
            if ("3".equals(timeType)) {
                if (startDate == null || endDate == null) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                    return;
                }
            }

            Intent intent = new Intent(mContext, GF_FixTableActivity.class);
            intent.putExtra("reportType", reportType);
            // Maps the four metrics onto two values: count ("3") sends "1" and every duration
            // metric sends "0". For example, "1" sends "0".
            intent.putExtra("fixType", "3".equals(fixType) ? "1" : "0");
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    @Override
    public void initData() {
        // When the listeners are already attached, these checks fire them and the seven-day case
        // issues the first request.
        rgTime.check(R.id.rb_seven_day);
        rgTimeType.check(R.id.rb_total_duration);

        // Starts empty. The adapter null checks in the response handler protect against a reply
        // landing before this line.
        adapter = new MacFixDurationSortAdapter(null);
        rvFixDuration.setAdapter(adapter);

        // Creates calendarView and datePopup, which showDatePopup uses without null checks.
        initDatePopup();
    }

    /**
     * Uses the current field values, with dates in yyyy/MM/dd form. The result is delivered on the
     * main thread while a please_wait loading view is shown.
     */
    private void loadFixReport() {
        Api.getApi1().getDeviceFixReport(UserUtils.getKey(), timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"), fixType, reportType, sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<DeviceFixReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable DeviceFixReportEntity entity) {
                        // Codes below 1 are treated as failures, and the screen is left as it was.
                        if (code < 1) {
                            return;
                        }
                        // A null entity, null result or empty result all clear the list and show
                        // the no-data view.
                        if (entity == null || entity.getResult() == null || entity.getResult().size() == 0) {
                            ToastUtils.showNormalToast(GF_FixResultFragment.this.getString(R.string.no_data));
                            llNoData.setVisibility(View.VISIBLE);

                            if (adapter != null) {
                                adapter.setList(null);
                            }
                        } else {
                            llNoData.setVisibility(View.GONE);
                            // The maxima reach the adapter before the new list does.
                            int maxNum = entity.getMaxNum();
                            long maxTime = entity.getMaxTime();
                            if (adapter != null) {
                                adapter.setMaxNum(maxNum);
                                adapter.setMaxTime(maxTime);
                                adapter.setList(entity.getResult());
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Reopens on the confirmed range if both ends exist, otherwise on today.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }

        // The mask is hidden again by the popup's dismiss listener.
        viewMask.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Every time the fragment becomes visible, it refetches with the current filters.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        loadFixReport();
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        LayoutInflater inflater = LayoutInflater.from(getHostContext());
        View popView = inflater.inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(popView);
        View root = popView.findViewById(R.id.root);
        calendarView = (CalendarPickerView) popView.findViewById(R.id.calendar_view);
        // The picker's maxDate is exclusive, so pushing it one day ahead keeps today selectable.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        // 初始化日历控件，可选范围为一年前至明天，区间选择模式
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Only shows a hint. The OK button is what actually refuses ranges that are too long.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dates = calendarView.getSelectedDates();
                if (dates != null && dates.size() > 0) {
                    Date startDate = dates.get(0);
                    if (dates.size() > 1) {
                        Date endDate = dates.get(dates.size() - 1);
                        // 5184000000 ms = 60 × 86,400,000 ms = 60 days. A span of exactly 60 days,
                        // such as Jan 1 to Mar 2 in a non-leap year, is accepted, but Mar 3 is
                        // not.
                        if (endDate.getTime() - startDate.getTime() > 5184000000L) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
                // 不执行操作
            }
        });

        // Created without content. setContentView at the end attaches popView.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the root view just closes the popup, and the filters stay unchanged.
        root.setOnClickListener(v -> datePopup.dismiss());

        // Sets a one-day range at the current moment, ignoring what is selected in the calendar.
        popView.findViewById(R.id.btn_cur_day).setOnClickListener(v1 -> {
            datePopup.dismiss();
            // Start and end share a single Date instance.
            startDate = endDate = new Date();
            DateTimeUtils.formatDay(startDate);
            startDate = endDate;
            timeType = "3";
            loadFixReport();
        });

        // Takes the first and last selected dates. An empty selection does nothing and keeps the
        // popup open.
        popView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            List<Date> dates = calendarView.getSelectedDates();
            if (dates != null && dates.size() > 0) {
                Date startDate = dates.get(0);
                if (dates.size() > 1) {
                    Date endDate = dates.get(dates.size() - 1);
                    if (endDate.getTime() - startDate.getTime() > 5184000000L) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        // Leaving here keeps the popup open and the previous filters in force.
                        return;
                    }
                }

                datePopup.dismiss();
                // Setting timeType before the dates makes no difference, because loadFixReport is
                // called only after both dates are assigned.
                timeType = "3";
                // Explicit qualifier, because the local startDate shadows the field.
                GF_FixResultFragment.this.startDate = dates.get(0);
                DateTimeUtils.formatDay(dates.get(0));
                if (dates.size() > 1) {
                    // The local endDate is out of scope here, so this writes the field. One
                    // selected day makes end equal to start.
                    endDate = dates.get(dates.size() - 1);
                } else {
                    endDate = GF_FixResultFragment.this.startDate;
                }

                loadFixReport();
            }
        });

        datePopup.setContentView(popView);
        // Focusable so the popup receives touches and the back key.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> viewMask.setVisibility(View.GONE));
        // A non-null background is what lets an outside touch close the popup.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }
}
