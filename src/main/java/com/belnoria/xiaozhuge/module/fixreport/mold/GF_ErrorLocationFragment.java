/*
 * Shows the mold repair report as a sorted list and reloads it when the time window, duration kind
 * or sort direction changes. Handlers store each choice in shared query fields and call
 * loadReport. loadReport sends those fields with reportType "2" to the mold report endpoint and
 * hands the reply to MoldFixDurationSortAdapter. A custom range comes from a calendar popup built
 * in initDatePopup and only applies after OK is pressed. Unlike GF_QuestionTypeFragment, this
 * fragment creates its adapter in initViews and starts the first load itself from initData.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold;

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
import com.belnoria.xiaozhuge.module.fixreport.mold.adapter.MoldFixDurationSortAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;

public class GF_ErrorLocationFragment extends GF_BaseFragment {
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private View maskView;
    /**
     * Ends of a confirmed custom range. Every preset choice resets both to null, and a one-day
     * confirmation makes them equal.
     */
    private Date startDate;
    private Date endDate;
    /**
     * "0", "1" and "2" are the preset windows and "3" is the custom range held in
     * startDate/endDate.
     */
    private String timeType = "0";
    /**
     * Duration kind "0" to "3" from the duration radios; "3" also selects fixType "1" for the
     * details screen.
     */
    private String durationType = "0";
    /**
     * Fixed at "2" for this report and forwarded to the details screen as well.
     */
    private String reportType = "2";
    /**
     * Flipped between "0" and "1" by the sort icon.
     */
    private String sortOrder = "0";
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    private View anchorView;
    private TextView detailsText;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private RecyclerView recyclerView;
    private MoldFixDurationSortAdapter durationAdapter;
    private LinearLayout noDataView;

    /**
     * Sends the current query fields to the mold report endpoint on an IO thread and handles the
     * reply on the main thread behind a waiting indicator. Every handler changes its field first
     * and then calls this method, since the request reads the fields at call time.
     */
    private void loadReport() {
        Api.getApi1()
                .getMoldFixReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                        DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"), durationType, reportType, sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<MoldFixReportEntity>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code, @Nullable MoldFixReportEntity data) {
                                // A code below 1 returns early, so the previous rows and
                                // empty-view state stay on screen.
                                if (code < 1) {
                                    return;
                                }
                                // A null reply, a null list and an empty list are treated alike: a
                                // toast, the empty view, and a cleared adapter so old rows vanish.
                                if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                                    ToastUtils.showNormalToast(getString(R.string.no_data));
                                    noDataView.setVisibility(View.VISIBLE);
                                    if (durationAdapter != null) {
                                        durationAdapter.setList(null);
                                    }
                                    return;
                                }
                                noDataView.setVisibility(View.GONE);
                                int maxNum = data.getMaxNum();
                                long maxTime = data.getMaxTime();
                                // The maxima must be set before setList, because the rows rebound
                                // by setList read them in convert.
                                if (durationAdapter != null) {
                                    durationAdapter.setMaxNum(maxNum);
                                    durationAdapter.setMaxTime(maxTime);
                                    durationAdapter.setList(data.getResult());
                                }
                            }
                        }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Shows the previously confirmed range if both ends exist, otherwise marks today. It depends
     * on initDatePopup having created calendarView and datePopup.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }
        // The mask shown here is hidden by the dismiss listener set in initDatePopup.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        // Inflated and scaled a single time; later showDatePopup calls reuse this view.
        View v =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(v);
        View root = v.findViewById(R.id.root);
        calendarView = v.findViewById(R.id.calendar_view);
        // Allows picking from one year back up to one day ahead of now, which keeps today inside
        // the range.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.YEAR, -1);
        // In RANGE mode the first and last selected dates are treated as the two ends.
        calendarView.init(last.getTime(), now.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(
                new CalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // Warning only; nothing is stored here, and the locals hide the startDate
                        // and endDate fields of the same name.
                        List<Date> selectedDates = calendarView.getSelectedDates();
                        if (selectedDates != null && selectedDates.size() > 0) {
                            Date startDate = selectedDates.get(0);
                            if (selectedDates.size() > 1) {
                                Date endDate = selectedDates.get(selectedDates.size() - 1);
                                // The limit is 5,184,000,000 ms (60 × 24 × 60 × 60 × 1000), beyond
                                // the int range, so every factor is a long. Two dates 61 days
                                // apart give 5,270,400,000 ms and show the hint.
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
        // Tapping the popup's root view closes it and leaves the query unchanged.
        root.setOnClickListener(v12 -> datePopup.dismiss());
        v.findViewById(R.id.btn_cur_day)
                .setOnClickListener(
                        v13 -> {
                            // Uses the current moment for both ends, sets timeType "3" and
                            // reloads.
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
                            // If nothing is selected the tap does nothing and the popup stays
                            // open.
                            List<Date> dates = calendarView.getSelectedDates();
                            if (dates != null && dates.size() > 0) {
                                Date start = dates.get(0);
                                if (dates.size() > 1) {
                                    Date end = dates.get(dates.size() - 1);
                                    // An over-long range returns before dismissing, so the popup
                                    // stays open and the old query is kept.
                                    if (end.getTime() - start.getTime() > 60L * 24L * 60L * 60L * 1000L) {
                                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                                        return;
                                    }
                                }
                                datePopup.dismiss();
                                timeType = "3";

                                // When only one date is selected the else branch copies it to
                                // endDate, giving a one-day range.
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
        // Being focusable with a background drawable lets the back key and outside touches close
        // the popup too, and each dismissal runs the listener that hides the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_error_location;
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
        // The sort title is set in code to the mold duration text.
        TextView tvSortTitle = rootView.findViewById(R.id.tv_sort_title);
        tvSortTitle.setText(getString(R.string.mold_fix_duration_sort));

        ViewUtils.setUnderline(detailsText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created here, before any request is sent, so replies always find an adapter to fill.
        durationAdapter = new MoldFixDurationSortAdapter(null);
        recyclerView.setAdapter(durationAdapter);

    }

    @Override
    public void bindListeners() {
        // Each preset clears the custom dates before reloading, so a later details click does not
        // pass a stale custom period. The custom radio is handled by its click listener rather
        // than here.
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
                    // Flips the order between "0" and "1", updates the icon and reloads.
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
                    // Ids other than these four keep the current durationType, yet the report is
                    // still reloaded.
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

        // A click still fires when the custom radio is already checked, so the popup can be
        // reopened. Loading, and timeType "3", wait for a confirmed range.
        customRadio.setOnClickListener(
                v -> {
                    showDatePopup();
                });

        detailsText.setOnClickListener(
                v -> {
                    // A custom window still needs both confirmed dates before the details screen
                    // can open; preset windows go through with null dates.
                    if (timeType.equals("3")) {
                        if (startDate == null || endDate == null) {
                            ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                            return;
                        }
                    }
                    Intent intent = new Intent(context, GF_FixTableActivity.class);
                    intent.putExtra("reportType", reportType);
                    // Only the count choice, "3", becomes fixType "1"; the three duration kinds
                    // become "0".
                    intent.putExtra("fixType", "3".equals(durationType) ? "1" : "0");
                    intent.putExtra("timeType", timeType);
                    // The dates are sent as Serializable extras and may be null.
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    startActivity(intent);
                });
    }

    @Override
    public void initData() {
        // Default selections match the field defaults: the seven-day window and total duration.
        timeRadioGroup.check(R.id.rb_seven_day);
        timeTypeGroup.check(R.id.rb_total_duration);
        // The popup is built here so that showDatePopup has a calendar to work with.
        initDatePopup();
        // Requests the first report with the default fields.
        loadReport();
    }
}
