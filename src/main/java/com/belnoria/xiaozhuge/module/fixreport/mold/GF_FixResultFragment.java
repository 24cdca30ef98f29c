/*
 * Shows a list of mold fix report rows with reportType fixed at "3" and the layout
 * gf_fgm_fix_result, and keeps the list in step with the on-screen filters: preset or custom time
 * window, duration type and sort order. Each filter change updates one field and calls loadReport,
 * which sends the whole state and then either fills the adapter or shows the no-data view. A
 * calendar popup built once in initDatePopup supplies custom ranges; confirming one sets timeType
 * to "3" and stores both dates, and a preset clears them. The details link forwards the same state
 * to GF_FixTableActivity.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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

public class GF_FixResultFragment extends GF_BaseFragment {
    /**
     * The preset buttons give "0", "1" and "2"; a confirmed custom range gives "3".
     */
    private String timeType = "0";

    /**
     * Set only by the popup's buttons and reset to null, together with endDate, by any preset.
     */
    private Date startDate;

    private Date endDate;

    /**
     * "3" comes from the count button and makes the table's fixType "1".
     */
    private String durationType = "0";

    /**
     * Fixed at "3" here and never changed; it is sent to both the API and the table screen.
     */
    private String reportType = "3";

    /**
     * Alternates between "0" and "1" on each sort-icon tap.
     */
    private String sortOrder = "0";

    private RadioButton customRadio;

    private RadioGroup timeRadioGroup;

    /**
     * The date popup is anchored below this view.
     */
    private View anchorView;

    private TextView detailsView;

    private RadioGroup typeRadioGroup;

    private ImageView sortIcon;

    private RecyclerView durationList;

    private MoldFixDurationSortAdapter sortAdapter;

    private LinearLayout noDataView;

    /**
     * Shown when the popup opens and hidden by its dismiss listener.
     */
    private View maskView;

    private CalendarPickerView calendarView;

    private PopupWindow datePopup;

    /**
     * Fills every view field that the listeners and initData later use without null checks, so it
     * has to run first.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = contentView.findViewById(R.id.rb_custom);
        timeRadioGroup = contentView.findViewById(R.id.rg_time);
        anchorView = contentView.findViewById(R.id.anchor);
        detailsView = contentView.findViewById(R.id.tv_details);
        typeRadioGroup = contentView.findViewById(R.id.rg_time_type);
        sortIcon = contentView.findViewById(R.id.iv_sort);
        durationList = contentView.findViewById(R.id.rv_fix_duration);
        noDataView = contentView.findViewById(R.id.ll_no_data);
        maskView = contentView.findViewById(R.id.view_mask);

        TextView sortTitle = contentView.findViewById(R.id.tv_sort_title);
        sortTitle.setText(getString(R.string.mold_fix_duration_sort));

        ViewUtils.underlineText(detailsView);
        durationList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initListener() {
        // Choosing a preset drops any custom range so that stale dates do not reach the request or
        // the table screen.
        timeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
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

        // Swaps both the order value and its icon, then reloads; it starts from "0".
        sortIcon.setOnClickListener(view -> {
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            } else {
                sortOrder = "1";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            }
            loadReport();
        });

        // A checked id that matches no branch keeps the old durationType but still reloads.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_total_duration) {
                durationType = "0";
            } else if (checkedId == R.id.rb_wait_duration) {
                durationType = "1";
            } else if (checkedId == R.id.rb_fix_duration) {
                durationType = "2";
            } else if (checkedId == R.id.rb_count_qty){
                durationType = "3";
            }
            loadReport();
        });

        // A click listener lets an already-checked custom button reopen the popup. timeType becomes
        // "3" only once a range is confirmed.
        customRadio.setOnClickListener(view -> {
            showDatePopup();
        });

        detailsView.setOnClickListener(view -> {
            // The table cannot be opened in custom mode while either date is missing.
            if ("3".equals(timeType) && (startDate == null || endDate == null)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                return;
            }
            Intent intent = new Intent(context, GF_FixTableActivity.class);
            intent.putExtra("reportType", reportType);
            // The count button (durationType "3") maps to fixType "1", and every other duration
            // type maps to "0".
            intent.putExtra("fixType", "3".equals(durationType) ? "1" : "0");
            intent.putExtra("timeType", timeType);
            // Sent as Serializable extras; both are null under a preset.
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    /**
     * Checking the defaults can fire the change listeners, and so loadReport, before the adapter
     * below is created, which the null checks in the response handler allow for. The popup is
     * created only here, and showDatePopup relies on it.
     */
    @Override
    public void initData() {
        timeRadioGroup.check(R.id.rb_seven_day);
        typeRadioGroup.check(R.id.rb_total_duration);

        sortAdapter = new MoldFixDurationSortAdapter(null);
        durationList.setAdapter(sortAdapter);

        initDatePopup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fix_result;
    }

    /**
     * Each call sends the current timeType, the yyyy/MM/dd dates, durationType, reportType and
     * sortOrder. A later response overwrites whatever an earlier one showed.
     */
    private void loadReport() {
        Api.getApi1().getMoldFixReport(UserUtils.getKey(),
                timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"),
                durationType,
                reportType,
                sortOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MoldFixReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable MoldFixReportEntity moldFixReportEntity) {
                        // When what is below 1, the screen keeps its previous content.
                        if (what < 1) {
                            return;
                        }
                        // Empty, null-list and null-entity responses all clear the adapter, show
                        // the no-data view and toast.
                        if (moldFixReportEntity == null
                                || moldFixReportEntity.getResult() == null
                                || moldFixReportEntity.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            noDataView.setVisibility(View.VISIBLE);
                            if (sortAdapter != null) {
                                sortAdapter.setList(null);
                            }
                        } else {
                            noDataView.setVisibility(View.GONE);
                            int maxNum = moldFixReportEntity.getMaxNum();
                            long maxTime = moldFixReportEntity.getMaxTime();
                            if (sortAdapter != null) {
                                // The maxima are handed over before the rows, so any rebind done
                                // by setList uses the new values.
                                sortAdapter.setMaxNum(maxNum);
                                sortAdapter.setMaxTime(maxTime);
                                sortAdapter.setList(moldFixReportEntity.getResult());
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Each lazy load fetches again with the current filters.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadReport();
    }

    // 选择日期
    // ----------------------------------------------------------------------
    private void showDatePopup() {
        // 设置时间选中
        if (startDate != null && endDate != null) {
            // Restores the last confirmed range in the picker, or preselects today when no custom
            // range has been confirmed.
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }

        // The mask goes up with the popup; every dismissal path hides it through the dismiss
        // listener.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Creates the popup's views and handlers once: a range-mode calendar, a root area that closes
     * on tap, and today and confirm buttons that set timeType to "3", store dates and reload.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(getHostContext())
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(view);
        View rootView = view.findViewById(R.id.root);

        calendarView = view.findViewById(R.id.calendar_view);

        // The selectable window spans one year before to one day after the moment the popup is
        // built.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_YEAR, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);

        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // 选择区域改变
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // This listener only warns about a long span; the confirm button is what rejects
                // it.
                List<Date> dates = calendarView.getSelectedDates();
                // 判断时间选择范围是否超过60天
                if (dates != null && dates.size() > 0) {
                    Date startDate = dates.get(0);
                    if (dates.size() > 1) {
                        Date endDate = dates.get(dates.size() - 1);
                        long diff = endDate.getTime() - startDate.getTime();
                        // Using a long literal avoids int overflow: 60 days is 5,184,000,000 ms. A
                        // 61-day span of 5,270,400,000 ms triggers the hint, while exactly 60 days
                        // passes.
                        if (diff > 60L * 24 * 60 * 60 * 1000) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // The popup spans the full width and its height wraps the content.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOnClickListener(view1 -> datePopup.dismiss());

        // Applies the current moment as both ends of the range without consulting the picker or
        // the 60-day limit.
        view.findViewById(R.id.btn_cur_day).setOnClickListener(view12 -> {
            datePopup.dismiss();
            timeType = "3";
            startDate = endDate = new Date();
            DateTimeUtils.formatDay(startDate);
            startDate = endDate;
            loadReport();
        });

        // An empty selection does nothing and leaves the popup open; otherwise the first and last
        // selected dates form the range.
        view.findViewById(R.id.btn_ok).setOnClickListener(view13 -> {
            List<Date> dates = calendarView.getSelectedDates();
            if (dates != null && dates.size() > 0) {
                Date startDate1 = dates.get(0);
                if (dates.size() > 1) {
                    Date endDate1 = dates.get(dates.size() - 1);
                    long diff = endDate1.getTime() - startDate1.getTime();
                    // Longer than 60 days: the hint is shown and the popup stays open.
                    if (diff > 60L * 24 * 60 * 60 * 1000) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        return;
                    }
                }

                datePopup.dismiss();
                timeType = "3";
                startDate = dates.get(0);
                DateTimeUtils.formatDay(dates.get(0));
                // When only one date is picked, it serves as both ends.
                if (dates.size() > 1) {
                    endDate = dates.get(dates.size() - 1);
                } else {
                    endDate = startDate;
                }
                loadReport();
            }
        });
        datePopup.setContentView(view);
        // A focusable popup with a non-null background closes on an outside touch or the back key,
        // and the dismiss listener then clears the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }
}
