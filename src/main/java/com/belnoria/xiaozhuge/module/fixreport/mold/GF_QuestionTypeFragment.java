/*
 * Shows a mold repair report as a ranked list for a chosen period, metric and sort direction, and
 * lets the user open a detail table with the same filters. The radio groups, the sort icon and the
 * date popup each update one of the string filters (timeType, fixType, sortType) or the custom
 * start and end dates. Each then calls loadPageData, which sends every filter in one request and
 * hands the response's maxima and rows to MoldFixDurationSortAdapter. initView must run before
 * setupPopup and loadPageData, since both use the views it looks up, and setupPopup must run
 * before showDatePopup, which uses the calendar and popup it builds.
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
import screen.ScreenUtils2;

public class GF_QuestionTypeFragment extends GF_BaseFragment {

    /**
     * 0：七天内  1：30天内  2：一年内 3：自定义
     */
    private String timeType = "0";

    /**
     * 0: 维修总时长 1：等待时长 2：维修时长 3：记录数
     */
    private String fixType = "0";

    /**
     * Sent unchanged in every report request and passed to the detail screen; nothing here changes
     * it.
     */
    private String reportType = "1";
    private RadioButton customRadio;
    private RadioGroup timeRadioGroup;
    /**
     * The custom date popup drops down below this view.
     */
    private View anchorView;
    private TextView detailsText;
    /**
     * Only used when timeType is "3"; each preset period button resets startDate and endDate to
     * null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Built once in setupPopup; holds the range calendar and its buttons.
     */
    private PopupWindow initPopup;
    private CalendarPickerView calendarView;
    /**
     * Dims the page while the popup is open; shown in showDatePopup and hidden again by the
     * popup's dismiss listener.
     */
    private View maskView;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    /**
     * 0：升序
     * 1：降序
     */
    private String sortType = "0";
    private MoldFixDurationSortAdapter durationAdapter;
    private RecyclerView recyclerView;
    /**
     * Made visible when a response has no rows and hidden again when rows arrive.
     */
    private LinearLayout noDataView;

    /**
     * Sends the current filters and refreshes the list. A custom period with either date missing
     * stops here with a hint, so choosing custom and closing the popup without confirming makes
     * later filter changes show that hint until a range is chosen.
     */
    private void loadPageData() {
        if ("3".equals(timeType) && (startDate == null || endDate == null)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
            return;
        }
        Api.getApi1()
                .getMoldFixReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                        DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"), fixType, reportType, sortType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MoldFixReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable MoldFixReportEntity datas) {
                        // Codes below 1 leave the list and the no-data view as they were.
                        if (code < 1) {
                            return;
                        }
                        // A null or empty result clears the list, so rows from an earlier filter
                        // do not stay on screen.
                        if (datas == null || datas.getResult() == null ||
                                datas.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            noDataView.setVisibility(View.VISIBLE);
                            if (durationAdapter != null) {
                                durationAdapter.setList(null);
                            }
                            return;
                        }
                        noDataView.setVisibility(View.GONE);
                        // The maxima are set before the list, so the rows bound by setList are
                        // scaled against this response's largest count and time.
                        int maxNum = datas.getMaxNum();
                        long maxTime = datas.getMaxTime();
                        if (durationAdapter != null) {
                            durationAdapter.setMaxNum(maxNum);
                            durationAdapter.setMaxTime(maxTime);
                            durationAdapter.setList(datas.getResult());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Selects the saved start and then the saved end, so the picker reopens on the last confirmed
     * range; with no saved range it highlights today.
     */
    private void showDatePopup() {
        if (startDate != null && endDate != null) {
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }
        maskView.setVisibility(View.VISIBLE);
        initPopup.showAsDropDown(anchorView);
    }

    @SuppressLint("SetTextI18n")
    private void setupPopup() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(view);
        View root = view.findViewById(R.id.root);
        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        // In this calendar library the end bound passed to init is exclusive, so ending at
        // tomorrow keeps today selectable; the earliest day that can be chosen is one year back.
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = tomorrowCalendar.getTime();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Date aYearAgo = lastYear.getTime();
        calendarView.init(aYearAgo, tomorrow).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dates = calendarView.getSelectedDates();
                if (dates != null && dates.size() > 0) {
                    Date start = dates.get(0);
                    if (dates.size() > 1) {
                        Date end = dates.get(dates.size() - 1);
                        long diff = end.getTime() - start.getTime();
                        // The limit is 60 days in milliseconds: 60*24*60*60 is 5,184,000, and the
                        // trailing 1000L turns the product into the long 5,184,000,000, which is
                        // too large for an int. This listener only warns; the OK button is what
                        // blocks a longer range.
                        if (diff > 60 * 24 * 60 * 60 * 1000L) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        initPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the outer layout area closes the popup without changing the dates.
        root.setOnClickListener(v -> initPopup.dismiss());
        // The today button sets the start and end to the same current moment and loads at once,
        // ignoring the calendar selection.
        view.findViewById(R.id.btn_cur_day).setOnClickListener(v -> {
            initPopup.dismiss();
            endDate = startDate = new Date();
            DateTimeUtils.formatDay(startDate);
            endDate = startDate;
            loadPageData();
        });
        // Confirms the calendar choice. A span over 60 days keeps the popup open with a hint.
        // Otherwise the first selected day becomes startDate and the last becomes endDate, or
        // endDate equals startDate when only one day is picked, and the report reloads. With
        // nothing selected, the tap does nothing.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            List<Date> dates = calendarView.getSelectedDates();
            if (dates != null && dates.size() > 0) {
                Date start = dates.get(0);
                if (dates.size() > 1) {
                    Date end = dates.get(dates.size() - 1);
                    long diff = end.getTime() - start.getTime();
                    if (diff > 60 * 24 * 60 * 60 * 1000L) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        return;
                    }
                }
                initPopup.dismiss();
                startDate = dates.get(0);
                DateTimeUtils.formatDay(dates.get(0));
                if (dates.size() > 1) {
                    endDate = dates.get(dates.size() - 1);
                } else {
                    endDate = startDate;
                }
                loadPageData();
            }
        });
        initPopup.setContentView(view);
        // Making the popup focusable and giving it a background drawable lets outside touches and
        // the back key close it, which runs the dismiss listener that hides the mask.
        initPopup.setFocusable(true);
        initPopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        initPopup.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        anchorView = rootView.findViewById(R.id.anchor);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        noDataView = rootView.findViewById(R.id.ll_no_data);
        maskView = rootView.findViewById(R.id.view_mask);

        TextView sortTitle = rootView.findViewById(R.id.tv_sort_title);
        sortTitle.setText(getString(R.string.mold_fix_duration_sort));
        ViewUtils.setUnderline(detailsText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Starts empty; rows arrive through loadPageData.
        durationAdapter = new MoldFixDurationSortAdapter(null);
        recyclerView.setAdapter(durationAdapter);
    }

    @Override
    public void initEvent() {
        // Each preset period clears the custom dates before reloading, so they are not sent along
        // with a preset timeType. The custom button is handled by its own click listener, not
        // here.
        timeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_seven_day) {
                startDate = endDate = null;
                timeType = "0";
                loadPageData();
            } else if (checkedId == R.id.rb_thirty_day) {
                startDate = endDate = null;
                timeType = "1";
                loadPageData();
            } else if (checkedId == R.id.rb_one_year) {
                startDate = endDate = null;
                timeType = "2";
                loadPageData();
            }
        });
        // Toggles sortType between "1" and "0" and swaps the icon to match; any value other than
        // "1" becomes "1".
        sortIcon.setOnClickListener(v -> {
            if ("1".equals(sortType)) {
                sortType = "0";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            } else {
                sortType = "1";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            }
            loadPageData();
        });
        // An unmatched id keeps the previous fixType but still reloads.
        timeTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_total_duration) {
                fixType = "0";
            } else if (checkedId == R.id.rb_wait_duration) {
                fixType = "1";
            } else if (checkedId == R.id.rb_fix_duration) {
                fixType = "2";
            } else if (checkedId == R.id.rb_count_qty) {
                fixType = "3";
            }
            loadPageData();
        });
        // Uses a click listener rather than the group's change listener, so tapping custom while
        // it is already checked still reopens the popup.
        customRadio.setOnClickListener(v -> {
            timeType = "3";
            showDatePopup();
        });
        // Opens the detail table with the same filters, except that fixType collapses to "1" for
        // record count ("3") and to "0" for every duration metric. The Date extras go in as
        // Serializable values and are null for preset periods.
        detailsText.setOnClickListener(v -> {
            if ("3".equals(timeType) && (startDate == null || endDate == null)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                return;
            }
            Intent intent = new Intent(context, GF_FixTableActivity.class);
            intent.putExtra("reportType", reportType);
            intent.putExtra("fixType", "3".equals(fixType) ? "1" : "0");
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    @Override
    public void initData() {
        // If initEvent's listeners are already attached, these check calls also trigger loads
        // before the explicit loadPageData below.
        timeRadioGroup.check(R.id.rb_seven_day);
        timeTypeGroup.check(R.id.rb_total_duration);
        setupPopup();
        loadPageData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_question_type;
    }
}
