/*
 * Shows plan orders on a scrollable time canvas: a vertical LinearLayout holds a weighted
 * PlanCalendarRecyclerView above a one-pixel gray divider. setData turns times into pixels, with
 * one day equal to three sevenths of the screen width. It then walks the orders in list order and
 * gives each a level (row) and a Rect, based on the levels already given to the orders before it.
 * Finally it builds the adapter and layout manager from that same list. Both exist only after
 * setData, so until then clear does nothing and getPlanCalendarLayoutManager returns null.
 */
package com.belnoria.xiaozhuge.ui.widget.planorder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.entity.PlanOrderEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import screen.ScreenUtils;
import screen.ScreenUtils2;

public class PlanCalendarView extends LinearLayout {
    private PlanCalendarAdapter planCalendarAdapter;
    private PlanCalendarLayoutManager planCalendarLayoutManager;
    private PlanCalendarRecyclerView recyclerView;
    /**
     * mStartTime and mEndTime hold the range from the last setData call; scrollToDate returns
     * early while mEndTime is still null.
     */
    private Date mStartTime;
    private Date mEndTime;

    public PlanCalendarView(Context context) {
        super(context);
        init(context, null);
    }

    public PlanCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlanCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlanCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 获取两个日期之间的每一天
     */
    private List<Date> getDatesFromTwoDate(Date beginDate, Date endDate) {
        //把开始时间的时分秒毫秒置为0
        Calendar instance = Calendar.getInstance();
        instance.setTime(beginDate);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        // The start is truncated to local midnight, and days counts whole 24-hour steps from there
        // to endDate, so the list holds days + 1 dates spaced a fixed 86,400,000 ms apart. For
        // 10:00 on day 1 to 08:00 on day 3 the span is 56 hours, so days is 2 and three midnights
        // are returned. An endDate before that midnight gives a negative days and just the one
        // date.
        long beginTime = instance.getTime().getTime();
        long endTime = endDate.getTime();
        long diffTime = endTime - beginTime;
        long days = diffTime / (1000 * 60 * 60 * 24);
        List<Date> dateList = new ArrayList<>();
        dateList.add(new Date(beginTime));
        for (long i = 0; i < days; i++) {
            dateList.add(new Date(beginTime += 1000 * 60 * 60 * 24));
        }
        return dateList;
    }

    /**
     * Reads the current level of every order below toIndex, including orders without times, which
     * setData never re-levels; returns 0 when toIndex is 0.
     */
    private int getMaxLevel(List<PlanOrderEntity> planOrderEntities, int toIndex) {
        int maxLevel = 0;
        for (int i = 0; i < toIndex; i++) {
            maxLevel = Math.max(planOrderEntities.get(i).getLevel(), maxLevel);
        }
        return maxLevel;
    }

    private int getMinxLevelAndNotInArea(List<PlanOrderEntity> planOrderEntities, Date startTime, Date endTime, int toIndex) {
        int maxLevel = getMaxLevel(planOrderEntities, toIndex);
        int minLevel = -1;
        // Tries levels 0 to maxLevel - 1 and keeps the last one where the range neither has an
        // endpoint strictly inside, nor encloses, an earlier order on that level. For example,
        // with earlier orders on levels 0 and 2 and a clash only on level 0, it returns 1. When
        // maxLevel is 0 the loop never runs and the result is -1.
        for (int i = 0; i < maxLevel; i++) {
            if (!isInAreaAtLevel(planOrderEntities, startTime, 0, toIndex, i) &&
                    !isInAreaAtLevel(planOrderEntities, endTime, 0, toIndex, i) &&
                    !isContainAreaAtLevel(planOrderEntities, startTime, endTime, 0, toIndex, i)) {
                minLevel = i;
            }
        }
        return minLevel;
    }

    /**
     * 判断时间是否包含在同一level的其他订单内
     */
    private boolean isInAreaAtLevel(List<PlanOrderEntity> planOrderEntities, Date date, int fromIndex, int toIndex, int level) {
        // Scans earlier orders newest first. The comparisons are strict, so a date equal to an
        // order's start or end is not inside it, and back-to-back orders on one level do not clash
        // here; orders missing either time are skipped.
        for (int i = toIndex - 1; i >= fromIndex; i--) {
            PlanOrderEntity planOrderEntity = planOrderEntities.get(i);
            if (planOrderEntity.getRealStartTime() != null && planOrderEntity.getRealEndTime() != null) {
                if (date.getTime() > planOrderEntity.getRealStartTime().getTime() && date.getTime() < planOrderEntity.getRealEndTime().getTime() &&
                        planOrderEntity.getLevel() == level) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断时间段是否包含同一level的其他订单
     */
    private boolean isContainAreaAtLevel(List<PlanOrderEntity> planOrderEntities, Date startTime, Date endTime, int fromIndex, int toIndex, int level) {
        for (int i = toIndex - 1; i >= fromIndex; i--) {
            PlanOrderEntity planOrderEntity = planOrderEntities.get(i);
            if (planOrderEntity.getRealStartTime() == null || planOrderEntity.getRealEndTime() == null) {
                continue;
            }
            // Inclusive on both sides, so an identical range, or one sharing an endpoint and
            // reaching past the other end, encloses it.
            if (startTime.getTime() <= planOrderEntity.getRealStartTime().getTime() && endTime.getTime() >= planOrderEntity.getRealEndTime().getTime() &&
                    planOrderEntity.getLevel() == level) {
                return true;
            }
        }
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        recyclerView = new PlanCalendarRecyclerView(context);
        // Height 0 with weight 1 gives the RecyclerView all the height left over after the fixed
        // divider.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);

        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(ResourceUtils.getColor(R.color.line_color_gray_white));
        addView(view);
    }

    public void clear() {
        if (planCalendarAdapter != null) {
            planCalendarAdapter.clear();
        }
    }

    /**
     * Highest level among orders before toIndex whose range strictly contains startTime or
     * endTime, or that start at startTime; -1 if none. A range that only encloses an earlier
     * order is not counted.
     */
    public int getMaxLevelAndInArea(List<PlanOrderEntity> planOrderEntities, Date startTime, Date endTime, int toIndex) {
        int maxLevel = -1;
        for (int i = toIndex - 1; i >= 0; i--) {
            PlanOrderEntity planOrderEntity = planOrderEntities.get(i);
            if (planOrderEntity.getRealStartTime() != null && planOrderEntity.getRealEndTime() != null) {
                if ((startTime.getTime() > planOrderEntity.getRealStartTime().getTime() && startTime.getTime() < planOrderEntity.getRealEndTime().getTime()) ||
                        (endTime.getTime() > planOrderEntity.getRealStartTime().getTime() && endTime.getTime() < planOrderEntity.getRealEndTime().getTime()) ||
                        startTime.getTime() == planOrderEntity.getRealStartTime().getTime()) {
                    // setData places the new order one row above this result.
                    maxLevel = Math.max(maxLevel, planOrderEntity.getLevel());
                }
            }
        }
        return maxLevel;
    }

    public PlanCalendarLayoutManager getPlanCalendarLayoutManager() {
        return planCalendarLayoutManager;
    }

    /**
     * 设置跳转到的时间
     */
    public void scrollToDate(Date date) {
        // Returns when no date is given or before setData has stored an end time.
        if (mEndTime == null || date == null) {
            return;
        }
        int everyDayHeight = 3 * ScreenUtils.getScreenWidth() / 7;
        long endTimeMillis = mEndTime.getTime();
        long startTimeMillis = date.getTime();
    }

    public void setData(List<PlanOrderEntity> planOrderEntities, Date startTime, Date endTime) {
        mStartTime = startTime;
        mEndTime = endTime;

        //每天占的像素
        int everyDayHeight = 3 * ScreenUtils.getScreenWidth() / 7;

        //每毫秒占有的像素点
        double pxPerMillSecond = everyDayHeight * 1.0 / 24 / 60 / 60 / 1000;

        //设置当前时间到开始时间的距离
        Calendar instance = Calendar.getInstance();
        Date nowDate = instance.getTime();
        long nowTimeMillis = nowDate.getTime();
        long startTimeMillis = startTime.getTime();
        // With a 1080 px screen width, everyDayHeight is 3240 / 7 = 462 px and pxPerMillSecond is
        // 462 / 86,400,000, so a 2-hour span maps to 38.5, truncated to 38 px. nowDelta turns
        // negative when the current time is before startTime.
        int nowDelta = (int) ((nowTimeMillis - startTimeMillis) * pxPerMillSecond);

        // 设置总画布的长度
        long endTimeMillis = endTime.getTime();
        // sumWidth is the whole canvas length along the time axis, and the layout manager receives
        // it as the extent to lay out.
        int sumWidth = (int) ((endTimeMillis - startTimeMillis) * pxPerMillSecond);

        if (planOrderEntities != null) {
            for (int i = 0; i < planOrderEntities.size(); i++) {
                PlanOrderEntity planOrderEntity = planOrderEntities.get(i);
                // Orders missing a start or end get no Rect and keep their old level, which still
                // feeds getMaxLevel for later orders.
                if (planOrderEntity.getRealStartTime() == null || planOrderEntity.getRealEndTime() == null) {
                    continue;
                }

                // The Rect spans delta to delta + height along the time axis, and one row of
                // ScreenUtils2.getSize(135) per level vertically.
                int height = (int) ((planOrderEntity.getRealEndTime().getTime() - planOrderEntity.getRealStartTime().getTime()) * pxPerMillSecond);
                int delta = (int) ((planOrderEntity.getRealStartTime().getTime() - startTime.getTime()) * pxPerMillSecond);
                //获取未排除重叠的区域最低level，如果没有返回-1
                int noLogogsNumber = getMinxLevelAndNotInArea(planOrderEntities, planOrderEntity.getRealStartTime(),
                        planOrderEntity.getRealEndTime(), i);
                // The order of choice is: a free level below the highest used one, else one row
                // above the highest earlier order it overlaps, else row 0. For example, with a
                // first order from 09:00 to 12:00, maxLevel is 0 and nothing comes before it, so
                // it lands on level 0. A second order from 10:00 to 14:00 also gets -1 here, but
                // getMaxLevelAndInArea returns 0 because its start falls inside the first order,
                // so it goes to level 1.
                if (noLogogsNumber != -1) {
                    planOrderEntity.setRect(new Rect(delta, noLogogsNumber * ScreenUtils2.getSize(135),
                            height + delta, (noLogogsNumber + 1) * ScreenUtils2.getSize(135)));
                    // Storing the level matters because the later iterations read it through
                    // getMaxLevel and the overlap checks.
                    planOrderEntity.setLevel(noLogogsNumber);
                } else {
                    //获取重叠的区域最高level，如果没有返回-1
                    int maxLogogsNumber = getMaxLevelAndInArea(planOrderEntities,
                            planOrderEntity.getRealStartTime(),
                            planOrderEntity.getRealEndTime(), i);
                    if (maxLogogsNumber != -1) {
                        planOrderEntity.setRect(new Rect(delta,
                                (maxLogogsNumber + 1) * ScreenUtils2.getSize(135),
                                height + delta, (maxLogogsNumber + 2) * ScreenUtils2.getSize(135)));
                        planOrderEntity.setLevel(maxLogogsNumber + 1);
                    } else {
                        planOrderEntity.setRect(new Rect(delta, 0,
                                height + delta, ScreenUtils2.getSize(135)));
                        planOrderEntity.setLevel(0);
                    }
                }
            }
        }
        // The adapter and layout manager are rebuilt on every call and share the same list, whose
        // levels and Rects were just set above.
        planCalendarAdapter = new PlanCalendarAdapter(getContext(), recyclerView, planOrderEntities);

        List<Date> dateList = getDatesFromTwoDate(startTime, endTime);
        // The layout manager receives the pixel scale, the current-time offset, the canvas length
        // and the midnight list, so they all match this call's startTime.
        planCalendarLayoutManager = new PlanCalendarLayoutManager(getContext(), planOrderEntities, nowDelta,
                dateList, startTime, pxPerMillSecond, sumWidth);

        recyclerView.setLayoutManager(planCalendarLayoutManager);
        recyclerView.setAdapter(planCalendarAdapter);
    }
}
