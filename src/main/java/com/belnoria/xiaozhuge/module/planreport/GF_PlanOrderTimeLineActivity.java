/*
 * Shows the production plans for one selected day on a timeline and keeps the screen padded clear
 * of a display notch. The selected date is the shared state: initData sets it to today, and the
 * today icon and the date picker can replace it. Each change updates the date label and calls
 * loadTimeline, which requests that day's data for the current user. The response's date strings
 * are parsed into Date objects before the plans and the day window go to PlanCalendarView.
 * Separately, dispatchOrientationChanged reapplies the notch padding on each rotation.
 */
package com.belnoria.xiaozhuge.module.planreport;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.PlanOrderEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanSingleTimelineDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.planorder.PlanCalendarView;

import picker.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * <p>生产计划时间轴界面
 */
public class GF_PlanOrderTimeLineActivity extends BaseOrientationActivity {

    /**
     * Stays null until setToday runs from initData; loadTimeline does nothing while it is null,
     * and showDatePicker falls back to the current time in that case.
     */
    private Date selectedDate;
    private PlanCalendarView calendarView;
    /**
     * Built lazily on the first picker request and reused afterwards, so the callback given at
     * creation is the one that handles every later pick.
     */
    private TimePickerDialog datePopup;
    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private LinearLayout chooseDateLayout;
    private TextView dateText;
    private ImageView todayView;

    /**
     * Presets the picker to the selected day, or to now when none is set, so reopening it starts
     * from the date already on screen.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        if (selectedDate != null) {
            cal.setTime(selectedDate);
        }
        if (datePopup == null) {
            datePopup = DialogUtils.showYMDTimePop(context, cal, date -> {
                setSelectedDate(date);
            });
        } else {
            datePopup.setDate(cal);
            datePopup.show();
        }
    }

    /**
     * Takes the current moment, not midnight, but only its formatted day reaches the label and the
     * request, so the time of day has no effect.
     */
    private void setToday() {
        selectedDate = new Date();
        dateText.setText(DateTimeUtils.formatDay(selectedDate));
        loadTimeline();
    }

    /**
     * Every picked date, even the same day again, updates the label and sends a fresh request.
     */
    private void setSelectedDate(Date date) {
        this.selectedDate = date;
        dateText.setText(DateTimeUtils.formatDay(date));
        loadTimeline();
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    private void onChooseDateClicked(View v) {
        showDatePicker();
    }

    private void onTodayClicked(View v) {
        setToday();
    }

    /**
     * The view tags hold the extra padding this method added last time, with a missing tag read as
     * 0. Each call first subtracts that amount and then adds the new one, so the layout's own
     * padding survives repeated rotations. For example, with a base left padding of 20, a notch
     * height of 80 and a scaled extra of 10, landscape gives 20 - 0 + 90 = 110 and tags 90. A
     * later portrait call gives 110 - 90 = 20 again.
     */
    private void applyNotchPadding(int orientation) {
        if (ImmersionBar.hasNotchScreen(this)) {
            LinearLayout layout = contentLayout;
            Integer lastNotchLeft = (Integer) layout.getTag(R.id.notch_landscape_paddingLeft);
            Integer lastNotchRight = (Integer) layout.getTag(R.id.notch_landscape_paddingRight);

            if (lastNotchLeft == null) lastNotchLeft = 0;
            if (lastNotchRight == null) lastNotchRight = 0;

            int notchHeight = ImmersionBar.getNotchHeight(this);  // 刘海高度

            // A notch device can report a height of 0 or less, so the status bar height is used
            // instead to keep a non-zero margin.
            if (notchHeight <= 0) {
                notchHeight = ImmersionBar.getStatusBarHeight(this); // 未取到刘海高度时使用备用高度
            }

            int notchMargin = notchHeight + ScreenUtils2.scaleSize(10);//刘海额外增加边距

            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                    //竖屏方向时需要清除掉横屏时增加的边距
                    if (lastNotchLeft != 0 || lastNotchRight != 0) {
                        // Runs only when a previous landscape pass left a non-zero tag, so
                        // portrait padding is not lowered twice.
                        int paddingLeft = layout.getPaddingLeft() - lastNotchLeft;
                        int paddingRight = layout.getPaddingRight() - lastNotchRight;


                        layout.setPadding(paddingLeft, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
                        layout.setTag(R.id.notch_landscape_paddingLeft, 0);
                        layout.setTag(R.id.notch_landscape_paddingRight, 0);
                    }
                    break;
                }

                default: {
                    // Any orientation value other than the two portrait ones and LANDSCAPE puts
                    // the notch margin on the right edge and removes any margin that was on the
                    // left.
                    int paddingLeft = layout.getPaddingLeft() - lastNotchLeft;
                    int paddingRight = layout.getPaddingRight() - lastNotchRight+ notchMargin;

                    layout.setPadding(paddingLeft, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
                    layout.setTag(R.id.notch_landscape_paddingLeft, 0);
                    layout.setTag(R.id.notch_landscape_paddingRight, notchMargin);
                    break;
                }

                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                    // LANDSCAPE puts the margin on the left and removes any earlier right-side
                    // margin, so only one side carries it at a time.
                    int paddingLeft = layout.getPaddingLeft() - lastNotchLeft + notchMargin;
                    int paddingRight = layout.getPaddingRight() - lastNotchRight;

                    layout.setPadding(paddingLeft, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
                    layout.setTag(R.id.notch_landscape_paddingLeft, notchMargin);
                    layout.setTag(R.id.notch_landscape_paddingRight, 0);
                    break;
                }

            }
        }
    }

    @Override
    protected void dispatchOrientationChanged(int orientation) {
        // Recomputed on every orientation change, because the side that needs the notch margin
        // depends on the direction.
        applyNotchPadding(orientation);
    }




    /**
     * Sends the selected day as a formatted date string with the user key. The observer shows the
     * please-wait loading view while the request runs, and the result is applied on the callback.
     */
    public void loadTimeline() {
        if (selectedDate == null) {
            return;
        }
        Api.getApi1()
                .getPlanSingleTimelineData(UserUtils.getKey(), DateTimeUtils.formatDay(selectedDate))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetPlanSingleTimelineDataEntity>(this) {

                    @Override
                    public void dispose(int code, @Nullable Response<GetPlanSingleTimelineDataEntity> response) {
                        // The base handling runs first. A null response then stops here and leaves
                        // the calendar as it was.
                        super.dispose(code, response);
                        if (response == null) {
                            return;
                        }
                        GetPlanSingleTimelineDataEntity data = response.getData();
                        // When the response carries no data object, nothing is cleared, and the
                        // previous timeline stays visible.
                        if (data != null) {
                            String startDateStr = data.getStartDate();
                            String endDateStr = data.getEndDate();
                            Date startDate = DateTimeUtils.parseDate(startDateStr, "yyyy-MM-dd");
                            Date endDate = DateTimeUtils.parseDate(endDateStr, "yyyy-MM-dd");
                            // The start and end strings must match yyyy-MM-dd. If either one fails
                            // to parse, the timeline is emptied.
                            if (startDate == null || endDate == null) {
                                calendarView.clear(); //日期不对也清空显示
                                return;
                            }
                            List<PlanOrderEntity> planList = data.getPlans();
                            if (planList != null) {
                                // Each plan gets Date copies of its yyyy-MM-dd HH:mm:ss times. If
                                // the start fails to parse, the end is not parsed either, and both
                                // stay unset. Plans that fail to parse are still kept in the list
                                // given to setData.
                                for (PlanOrderEntity plan : planList) {
                                    Date planStart = DateTimeUtils.parseDate(plan.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                                    if (planStart == null) {
                                        continue;
                                    }
                                    plan.setRealStartTime(planStart);

                                    Date planEnd = DateTimeUtils.parseDate(plan.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                                    if (planEnd == null) {
                                        continue;
                                    }
                                    plan.setRealEndTime(planEnd);

                                }
                                calendarView.setData(planList, startDate,endDate);
                            } else {
                                // A missing plan list empties the view, while an empty list still
                                // goes through setData.
                                calendarView.clear();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
                );
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report_time_line;
    }

    @Override
    public void initData() {
        // Starting on today means a request is made as soon as the screen opens.
        setToday();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        chooseDateLayout.setOnClickListener(this::onChooseDateClicked);
        todayView.setOnClickListener(this::onTodayClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds the views that the handlers and loadTimeline use, so it must run before initData
        // and initEvent touch them.
        titleBar = findViewById(R.id.title_bar);
        chooseDateLayout = findViewById(R.id.ll_choose_date);
        todayView = findViewById(R.id.iv_today);
        calendarView = findViewById(R.id.plan_calendar_view);
        dateText = findViewById(R.id.tv_date);
        contentLayout = findViewById(R.id.ll_content);
    }
}
