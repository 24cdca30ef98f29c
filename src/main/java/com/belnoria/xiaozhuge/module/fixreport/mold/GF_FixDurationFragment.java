/*
 * Shows a list of mold fix report rows and keeps it in step with the filters on screen: a preset
 * or custom time window, a duration type chosen by radio button, and a sort-order toggle. Every
 * filter change writes one of the string fields and calls loadReport, which sends all of them in
 * one request and then either fills the adapter or shows the no-data view. The custom window comes
 * from a calendar popup that initDatePopup builds once and showDatePopup opens. Confirming a range
 * sets timeType to "3" along with startDate and endDate, while any preset clears both dates. The
 * details link passes the same filter state to GF_FixTableActivity.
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

public class GF_FixDurationFragment extends GF_BaseFragment {
    /**
     * "0", "1" and "2" come from the preset buttons, and "3" comes from a confirmed custom range;
     * the value goes unchanged to the API and to the table screen.
     */
    private String timeType = "0";

    /**
     * Only the popup's buttons set this and endDate, and any preset resets both to null, so both
     * are null outside custom mode.
     */
    private Date startDate;

    private Date endDate;

    /**
     * Set from typeRadioGroup as "0" to "3"; the value "3" also switches the table's fixType extra
     * to "1".
     */
    private String durationType = "0";

    /**
     * Fixed at "0"; nothing in this class changes it, and it goes to both the request and the
     * table screen.
     */
    private String reportType = "0";

    /**
     * Flips between "0" and "1" on each tap of the sort icon.
     */
    private String sortOrder = "0";

    private RadioButton customRadio;

    private RadioGroup timeRadioGroup;

    /**
     * The date popup drops down below this view.
     */
    private View anchorView;

    private TextView detailsView;

    private RadioGroup typeRadioGroup;

    private ImageView sortIcon;

    private RecyclerView durationList;

    private MoldFixDurationSortAdapter sortAdapter;

    private LinearLayout noDataView;

    /**
     * Visible while the date popup is open; the popup's dismiss listener hides it.
     */
    private View maskView;

    private CalendarPickerView calendarView;

    private PopupWindow datePopup;

    /**
     * Looks up every view that the listeners and initData later use without null checks, so it
     * must run before them.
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
        // Each preset clears the custom dates so that neither the request nor the table screen
        // carries a stale range, then reloads.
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

        // Toggles the order, swaps the icon to match and reloads; the first tap moves from the
        // initial "0" to "1".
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

        // An unmatched id leaves durationType unchanged but still triggers a reload.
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

        // This is a click listener, not the group's change listener, so tapping the custom button
        // while it is already checked still reopens the popup. timeType becomes "3" only once a
        // range is confirmed.
        customRadio.setOnClickListener(view -> {
            showDatePopup();
        });

        detailsView.setOnClickListener(view -> {
            // Custom mode without both dates is refused with a hint instead of opening the table.
            if ("3".equals(timeType) && (startDate == null || endDate == null)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_period_of_time));
                return;
            }
            Intent intent = new Intent(context, GF_FixTableActivity.class);
            intent.putExtra("reportType", reportType);
            // fixType is "1" only for the count button (durationType "3") and "0" for the three
            // duration buttons.
            intent.putExtra("fixType", "3".equals(durationType) ? "1" : "0");
            intent.putExtra("timeType", timeType);
            // Dates travel as Serializable extras and are null in preset mode.
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            openActivity(intent);
        });
    }

    /**
     * If the listeners are already attached, checking the default buttons fires them, and they
     * call loadReport before sortAdapter exists. That is why the response handler checks the
     * adapter for null. The popup is built only here, so showDatePopup depends on this having run.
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
        return R.layout.gf_fgm_fix_duration;
    }

    /**
     * Sends the whole filter state in one request, with dates formatted as yyyy/MM/dd. Nothing
     * here cancels an earlier call, so each response that arrives replaces the list.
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
                        // A what value below 1 leaves the current list and the no-data view
                        // untouched.
                        if (what < 1) {
                            return;
                        }
                        // A null entity, a null list and an empty list are all handled the same
                        // way: a toast, the no-data view shown, and the adapter cleared.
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
                                // The maxima are passed before the list, so that if setList
                                // rebinds the rows they already see the new values.
                                sortAdapter.setMaxNum(maxNum);
                                sortAdapter.setMaxTime(maxTime);
                                sortAdapter.setList(moldFixReportEntity.getResult());
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Reloads with the current filters whenever the base fragment triggers its lazy load.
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
            // Re-selects the last confirmed ends so the picker reopens on them; with no custom
            // range, today is preselected, which lies inside the init window.
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else {
            calendarView.selectDate(new Date());
        }

        // The mask is shown first; the popup's dismiss listener hides it again however the popup
        // closes.
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Builds the popup once. It holds a range-mode calendar, a root area that closes the popup on
     * tap, a today button and a confirm button. Both buttons close the popup, set timeType to "3",
     * store the dates and reload.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(getHostContext())
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        screen.ScreenUtils2.scaleView(view);
        View rootView = view.findViewById(R.id.root);

        calendarView = view.findViewById(R.id.calendar_view);

        // The window runs from one year back to one day ahead of the moment the popup is built,
        // and it is not moved later.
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
                // Only warns while the user is picking; the selection stays, and the confirm
                // button enforces the limit.
                List<Date> dates = calendarView.getSelectedDates();
                // 判断时间选择范围是否超过60天
                if (dates != null && dates.size() > 0) {
                    Date startDate = dates.get(0);
                    if (dates.size() > 1) {
                        Date endDate = dates.get(dates.size() - 1);
                        long diff = endDate.getTime() - startDate.getTime();
                        // The long literal keeps the product from overflowing int: 60 days is
                        // 5,184,000,000 ms, which is above Integer.MAX_VALUE. A 61-day span of
                        // 5,270,400,000 ms shows the hint, while exactly 60 days does not.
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

        // Full width, with height fitted to the content.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOnClickListener(view1 -> datePopup.dismiss());

        // Skips the picker and the 60-day check and uses the current moment as both ends of the
        // range.
        view.findViewById(R.id.btn_cur_day).setOnClickListener(view12 -> {
            datePopup.dismiss();
            timeType = "3";
            startDate = endDate = new Date();
            DateTimeUtils.formatDay(startDate);
            startDate = endDate;
            loadReport();
        });

        // With nothing selected, nothing happens and the popup stays open. The first and last
        // selected dates bound the range.
        view.findViewById(R.id.btn_ok).setOnClickListener(view13 -> {
            List<Date> dates = calendarView.getSelectedDates();
            if (dates != null && dates.size() > 0) {
                Date startDate1 = dates.get(0);
                if (dates.size() > 1) {
                    Date endDate1 = dates.get(dates.size() - 1);
                    long diff = endDate1.getTime() - startDate1.getTime();
                    // A span over 60 days shows the hint and keeps the popup open so the user can
                    // adjust it.
                    if (diff > 60L * 24 * 60 * 60 * 1000) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        return;
                    }
                }

                datePopup.dismiss();
                timeType = "3";
                startDate = dates.get(0);
                DateTimeUtils.formatDay(dates.get(0));
                // A single picked date becomes both startDate and endDate.
                if (dates.size() > 1) {
                    endDate = dates.get(dates.size() - 1);
                } else {
                    endDate = startDate;
                }
                loadReport();
            }
        });
        datePopup.setContentView(view);
        // Together, focus and a non-null background let an outside touch or the back key close the
        // popup, and that dismissal then hides the mask.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }
}
