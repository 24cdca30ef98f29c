/*
 * Shows a repair report as a sorted, scrollable list and reloads it when the user changes the time
 * window, the duration kind or the sort direction. Each control handler first updates one of the
 * shared query fields (timeType, startDate/endDate, durationType, sortOrder) and then calls
 * loadReport. loadReport sends those fields with reportType "1" and pushes the reply into
 * MacFixDurationSortAdapter. A custom range is picked in a calendar popup that initDatePopup must
 * build before showDatePopup runs, and the range only takes effect once it is confirmed. The
 * details link forwards the same query fields to GF_FixTableActivity.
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

public class GF_QuestionTypeFragment extends GF_BaseFragment {
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private View maskView;
    /**
     * Ends of a confirmed custom range. Both are null while a preset window (timeType "0", "1" or
     * "2") is active, and they are equal when a single day was confirmed.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Window code sent to the server: "0", "1" and "2" come from the preset radios, and "3" means
     * the custom startDate/endDate range.
     */
    private String timeType = "0";
    /**
     * Set from the duration radios, "0" to "3"; "3" also switches the details screen's fixType to
     * "1".
     */
    private String durationType = "0";
    /**
     * Fixed at "1" here; it is sent with every report request and to the details screen.
     */
    private String reportType = "1";
    /**
     * Toggled between "0" and "1" by the sort icon, starting at "0".
     */
    private String sortOrder = "0";
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private View anchorView;
    private TextView detailsText;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private RecyclerView recyclerView;
    private MacFixDurationSortAdapter durationAdapter;
    private LinearLayout noDataView;

    /**
     * Fetches the report for the current field values on an IO thread and handles the reply on the
     * main thread, with a waiting indicator while the request runs. It reads the fields at call
     * time, so callers must update them before calling it.
     */
    private void loadReport() {
        Api.getApi1()
                .getDeviceFixReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                        DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"), durationType, reportType, sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<DeviceFixReportEntity>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code, @Nullable DeviceFixReportEntity data) {
                                // A code below 1 leaves the list and the empty view exactly as
                                // they were.
                                if (code < 1) {
                                    return;
                                }
                                // A null reply, a null list and an empty list all count as no
                                // data. The empty view shows, and the adapter is cleared so rows
                                // from an earlier query do not linger.
                                if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                                    ToastUtils.showNormalToast(getString(R.string.no_data));
                                    noDataView.setVisibility(View.VISIBLE);
                                    // The adapter is only created in initData, so a reply that
                                    // arrives before then finds it null and skips the list update.
                                    if (durationAdapter != null) {
                                        durationAdapter.setList(null);
                                    }
                                    return;
                                }
                                noDataView.setVisibility(View.GONE);
                                int maxNum = data.getMaxNum();
                                long maxTime = data.getMaxTime();
                                // The scale values go in before setList, because setList rebinds
                                // the rows and convert reads maxNum and maxTime while binding.
                                if (durationAdapter != null) {
                                    durationAdapter.setMaxNum(maxNum);
                                    durationAdapter.setMaxTime(maxTime);
                                    durationAdapter.setList(data.getResult());
                                }
                            }
                        }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Preselects the last confirmed range so that reopening the popup shows it, or today when no
     * custom range is set. calendarView and datePopup stay null until initDatePopup has run.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }
        // The popup's dismiss listener hides the mask again, whichever way the popup closes.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        // Builds the popup view once; every later showDatePopup reuses the same calendar and
        // buttons.
        View v =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(v);
        View root = v.findViewById(R.id.root);
        calendarView = v.findViewById(R.id.calendar_view);
        // The selectable window runs from one year ago to one day ahead of now, so today lies
        // inside it.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.YEAR, -1);
        // RANGE mode lets two taps mark both ends; the code below reads the first and last
        // selected dates as the range ends.
        calendarView.init(last.getTime(), now.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(
                new CalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // Only warns while the user is still picking; the limit is enforced when
                        // OK is pressed. The local startDate and endDate shadow the fields, which
                        // stay unchanged here.
                        List<Date> selectedDates = calendarView.getSelectedDates();
                        if (selectedDates != null && selectedDates.size() > 0) {
                            Date startDate = selectedDates.get(0);
                            if (selectedDates.size() > 1) {
                                Date endDate = selectedDates.get(selectedDates.size() - 1);
                                // 60 days is 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms, more
                                // than an int can hold, hence the long literals. Ends 61 days
                                // apart differ by 5,270,400,000 ms and trigger the hint, while
                                // ends exactly 60 days apart do not.
                                if (endDate.getTime() - startDate.getTime() > 60L * 24L * 60L * 60L * 1000L) {
                                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                                }
                            }
                        }
                    }

                    @Override
                    public void onDateUnselected(Date date) {

                    }
                });
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the popup's root view closes it without changing the query.
        root.setOnClickListener(v12 -> datePopup.dismiss());
        v.findViewById(R.id.btn_cur_day)
                .setOnClickListener(
                        v13 -> {
                            // Both ends become the current moment, timeType becomes "3" and the
                            // report reloads.
                            datePopup.dismiss();
                            timeType = "3";
                            startDate = endDate = new Date();
                            DateTimeUtils.formatDay(startDate);
                            startDate = endDate;
                            loadReport();
                        });
        v.findViewById(R.id.btn_ok)
                .setOnClickListener(
                        v14 -> {
                            // With a null or empty selection nothing happens and the popup stays
                            // open.
                            List<Date> dates = calendarView.getSelectedDates();
                            if (dates != null && dates.size() > 0) {
                                Date start = dates.get(0);
                                if (dates.size() > 1) {
                                    Date end = dates.get(dates.size() - 1);
                                    // An over-long range keeps the popup open and leaves the
                                    // previous query untouched, so the user can pick again.
                                    if (end.getTime() - start.getTime() > 60L * 24L * 60L * 60L * 1000L) {
                                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                                        return;
                                    }
                                }
                                datePopup.dismiss();
                                timeType = "3";

                                // A single tapped date gives startDate equal to endDate, which is
                                // a one-day range.
                                startDate = dates.get(0);
                                DateTimeUtils.formatDay(dates.get(0));
                                if (dates.size() > 1) {
                                    endDate = dates.get(dates.size() - 1);
                                } else {
                                    endDate = startDate;
                                }
                                loadReport();
                            }
                        });

        datePopup.setContentView(v);
        // Because the popup is focusable and has a background drawable, it also closes on the back
        // key and on outside touches, and each such dismissal hides the mask through the listener.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onLoadData() {
        // Keeps the base class's loading steps, then requests the report with the current fields.
        super.onLoadData();
        loadReport();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_question_type;
    }

    @Override
    public void initViews(@Nullable Bundle saveInstancesState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        anchorView = rootView.findViewById(R.id.anchor);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        noDataView = rootView.findViewById(R.id.ll_no_data);
        maskView = rootView.findViewById(R.id.view_mask);

        ViewUtils.setUnderline(detailsText);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void bindListeners() {
        // Choosing a preset clears the custom dates, so neither the request nor the details screen
        // carries a stale custom range. The custom radio has no branch here; its click handler
        // opens the popup instead.
        timeRadioGroup.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    if (checkedId == R.id.rb_seven_day) {
                        endDate = null;
                        startDate = null;
                        timeType = "0";
                        loadReport();
                    } else if (checkedId == R.id.rb_thirty_day) {
                        endDate = null;
                        startDate = null;
                        timeType = "1";
                        loadReport();
                    } else if (checkedId == R.id.rb_one_year) {
                        endDate = null;
                        startDate = null;
                        timeType = "2";
                        loadReport();
                    }
                });

        sortIcon.setOnClickListener(
                v -> {
                    // Each tap flips the order between "0" and "1", swaps the icon to match and
                    // reloads.
                    if ("1".equals(sortOrder)) {
                        sortOrder = "0";
                        sortIcon.setImageResource(R.drawable.ic_shengxu);
                    } else {
                        sortOrder = "1";
                        sortIcon.setImageResource(R.drawable.ic_jiangxu);
                    }
                    loadReport();
                });

        timeTypeGroup.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    // An id outside the four duration radios leaves durationType as it was, but
                    // the report still reloads.
                    if (checkedId == R.id.rb_total_duration) {
                        durationType = "0";
                    } else if (checkedId == R.id.rb_wait_duration) {
                        durationType = "1";
                    } else if (checkedId == R.id.rb_fix_duration) {
                        durationType = "2";
                    } else if (checkedId == R.id.rb_count_qty) {
                        durationType = "3";
                    }
                    loadReport();
                });

        // Opens the calendar on every tap, even when the custom radio is already checked.
        customRadio.setOnClickListener(
                v -> {
                    showDatePopup();
                });

        detailsText.setOnClickListener(
                v -> {
                    // With a custom window but no confirmed dates, the details screen would get no
                    // period, so the user is asked to choose one first. Preset windows pass null
                    // dates.
                    if ("3".equals(timeType)) {
                        if (startDate == null || endDate == null) {
                            ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                            return;
                        }
                    }
                    Intent intent = new Intent(context, GF_FixTableActivity.class);
                    intent.putExtra("reportType", reportType);
                    // "3" is the count choice; every other duration kind maps to fixType "0".
                    intent.putExtra("fixType", "3".equals(durationType) ? "1" : "0");
                    intent.putExtra("timeType", timeType);
                    // Date is Serializable, so the dates travel as serializable extras; they are
                    // null for preset windows.
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    startActivity(intent);
                });
    }

    @Override
    public void initData() {
        // Sets the default selections, the seven-day window and total duration, to match the field
        // defaults of "0".
        timeRadioGroup.check(R.id.rb_seven_day);
        timeTypeGroup.check(R.id.rb_total_duration);
        // Starts empty; loadReport fills it through setList.
        durationAdapter = new MacFixDurationSortAdapter(null);
        recyclerView.setAdapter(durationAdapter);
        // Must run before showDatePopup can be used, since that method relies on the calendar and
        // popup created here.
        initDatePopup();
    }
}
