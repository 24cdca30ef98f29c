/*
 * Fragment that reports machine repair durations or counts as a ranked list. Its state is a set of
 * string codes for the period, the measure and the sort order, plus optional custom dates. Every
 * control that changes one of them calls loadFixReport, which sends all of them and redraws either
 * the list or a no-data panel. A custom range comes from a calendar popup limited to sixty days.
 * The details link opens a table screen with the same filters.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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

public class GF_ErrorLocationFragment extends GF_BaseFragment {

    private RadioButton rbCustom;
    private RadioGroup rgTime;
    private View anchorView;
    private TextView tvDetails;
    private RadioGroup rgTimeType;
    private ImageView ivSort;
    private RecyclerView rvFixDuration;
    private LinearLayout llNoData;
    private MacFixDurationSortAdapter durationAdapter;
    private View maskView;
    private CalendarPickerView calendarPicker;
    private PopupWindow datePopup;
    /**
     * Period code: "0" is seven days, "1" thirty days and "2" one year, set by rgTime. "3" is
     * custom and is set only by the date popup.
     */
    private String timeType = "0";
    /**
     * Measure code from rgTimeType: "0" is total, "1" waiting, "2" repair duration and "3" count.
     */
    private String fixType = "0";
    /**
     * Never changed here; it is sent with every request and passed on to the table screen.
     */
    private String reportType = "2";
    /**
     * Set only for a custom period, and cleared to null whenever a preset period is chosen.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Holds "0" or "1", flipped by the sort icon, and the icon image is swapped along with it.
     */
    private String sortOrder = "0";

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_error_location;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadFixReport();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rbCustom = mRootView.findViewById(R.id.rb_custom);
        rgTime = mRootView.findViewById(R.id.rg_time);
        anchorView = mRootView.findViewById(R.id.anchor);
        tvDetails = mRootView.findViewById(R.id.tv_details);
        rgTimeType = mRootView.findViewById(R.id.rg_time_type);
        ivSort = mRootView.findViewById(R.id.iv_sort);
        rvFixDuration = mRootView.findViewById(R.id.rv_fix_duration);
        llNoData = mRootView.findViewById(R.id.ll_no_data);
        maskView = mRootView.findViewById(R.id.view_mask);

        ViewUtils.setUnderline(tvDetails);
        rvFixDuration.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initListener() {
        rgTime.setOnCheckedChangeListener((group, checkedId) -> {
            // Each preset period drops any custom dates, so a request never mixes a preset code
            // with an old range.
            if (checkedId == R.id.rb_seven_day) {
                timeType = "0";
                startDate = null;
                endDate = null;
                loadFixReport();
            } else if (checkedId == R.id.rb_thirty_day) {
                timeType = "1";
                startDate = null;
                endDate = null;
                loadFixReport();
            } else if (checkedId == R.id.rb_one_year) {
                timeType = "2";
                startDate = null;
                endDate = null;
                loadFixReport();
            }
        });

        ivSort.setOnClickListener(view -> {
            // Any value other than "1" becomes "1", so the first tap switches from the initial "0"
            // to "1", and the next tap switches back.
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                ivSort.setImageResource(R.drawable.ic_shengxu);
            } else {
                sortOrder = "1";
                ivSort.setImageResource(R.drawable.ic_jiangxu);
            }
            loadFixReport();
        });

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

            // Reloads even when the checked id matches none of the four, in which case fixType
            // keeps its last value.
            loadFixReport();
        });
        // A click listener is used rather than the checked-change listener, so tapping Custom
        // again reopens the popup. timeType becomes "3" only once a range is confirmed.
        rbCustom.setOnClickListener(v -> {
            showDatePopup();
        });

        tvDetails.setOnClickListener(v -> {
            // For a custom period, both dates must be set before the table can open.
            if ("3".equals(timeType)) {
                if (startDate == null || endDate == null) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                    return;
                }
            }
            Intent intent = new Intent(mContext, GF_FixTableActivity.class);
            intent.putExtra("reportType", reportType);
            // The table gets only two measure codes: "1" for the count measure and "0" for all
            // three duration measures.
            intent.putExtra("fixType", "3".equals(fixType) ? "1" : "0");
            intent.putExtra("timeType", timeType);
            // The dates go as Serializable extras and are null for preset periods.
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    @Override
    public void initData() {
        // If initListener has already run, these checks fire its listeners and start a load before
        // durationAdapter exists below; the null checks in the response handler cover that case.
        rgTime.check(R.id.rb_seven_day);
        rgTimeType.check(R.id.rb_total_duration);
        durationAdapter = new MacFixDurationSortAdapter(null);
        rvFixDuration.setAdapter(durationAdapter);
        initDatePopup();
    }

    private void loadFixReport() {
        // Sends every filter in one request, with the dates in yyyy/MM/dd form and a wait dialog
        // as the loading view; the result is handled on the main thread.
        Api.getApi1().getDeviceFixReport(UserUtils.getKey(), timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"),
                fixType, reportType, sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<DeviceFixReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable DeviceFixReportEntity bean) {
                        if (resultCode < 1) {
                            return;
                        }

                        // A missing body or an empty result list shows a toast and the no-data
                        // panel. It also clears the list, so rows from an earlier filter do not
                        // remain.
                        if (bean == null || bean.getResult() == null || bean.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            llNoData.setVisibility(View.VISIBLE);
                            if (durationAdapter != null) {
                                durationAdapter.setList(null);
                            }
                            return;
                        }
                        llNoData.setVisibility(View.GONE);
                        int maxNum = bean.getMaxNum();
                        long maxTime = bean.getMaxTime();
                        if (durationAdapter != null) {
                            // The maxima are set before setList, so the rows bound for the new
                            // list use them.
                            durationAdapter.setMaxNum(maxNum);
                            durationAdapter.setMaxTime(maxTime);
                            durationAdapter.setList(bean.getResult());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showDatePopup() {
        // Selecting both stored dates again restores the last confirmed range in the picker's
        // range mode; when there is no range yet, only today is selected.
        if (startDate != null && endDate != null) {
            calendarPicker.selectDate(startDate);
            calendarPicker.selectDate(endDate);
        } else {
            calendarPicker.selectDate(new Date());
        }

        // The mask shows while the popup is open and is hidden again by the dismiss listener set
        // in initDatePopup.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        // Builds the popup and picker once; showDatePopup reuses them, so this must run before the
        // custom button is tapped.
        View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(contentView);
        View root = contentView.findViewById(R.id.root);

        calendarPicker = contentView.findViewById(R.id.calendar_view);

        // tomorrow is one day ahead, so the selectable span runs from one year
        // ago to tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // 初始化
        calendarPicker.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dates = calendarPicker.getSelectedDates();
                if(dates != null && dates.size()>0){
                    Date sd= dates.get(0);
                    if(dates.size()>1){
                        Date ed = dates.get(dates.size()-1);
                        // 5184000000 ms is 60 × 24 × 3600 × 1000, which is sixty days. Here an
                        // over-long range only triggers a warning, while the OK button refuses it.
                        if(ed.getTime() - sd.getTime()>5184000000L){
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

        // Tapping the popup's root layout closes it without changing any filter.
        root.setOnClickListener(v -> datePopup.dismiss());

        // The today button sets both ends to the current moment and loads at once, without reading
        // the picker.
        contentView.findViewById(R.id.btn_cur_day)
                .setOnClickListener(v -> {
                    datePopup.dismiss();
                    timeType = "3";
                    startDate = endDate = new Date();
                    DateTimeUtils.formatDay(startDate);
                    startDate = endDate;
                    loadFixReport();
                });
        contentView.findViewById(R.id.btn_ok)
                .setOnClickListener(v -> {
                    // With nothing selected, OK does nothing and the popup stays open.
                    List<Date> dates = calendarPicker.getSelectedDates();
                    if (dates == null || dates.size() <= 0) {
                        return;
                    }
                    Date sd= dates.get(0);
                    if(dates.size()>1){
                        Date ed = dates.get(dates.size()-1);
                        // A range longer than sixty days is rejected with a toast, and the popup
                        // stays open for a new pick. For example, first and last dates 61 days
                        // apart fail, while 60 days apart pass because the check is strictly
                        // greater.
                        if(ed.getTime() - sd.getTime()>5184000000L){
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                            return;
                        }
                    }
                    datePopup.dismiss();
                    timeType = "3";
                    startDate = dates.get(0);
                    DateTimeUtils.formatDay(dates.get(0));
                    // A single selected day becomes a one-day range, with the end equal to the
                    // start.
                    if (dates.size() > 1) {
                        endDate = dates.get(dates.size() - 1);
                    } else {
                        endDate = startDate;
                    }
                    loadFixReport();
                });

        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        // Hiding the mask here covers every way the popup closes, whether by a root tap, the today
        // button, OK or any other dismissal.
        datePopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }
}
