/*
 * Shows a dialog with two wheel pickers, one for a start date/time and one for an end date/time,
 * both sharing one allowed range. The range is either a year span or a pair of Calendar bounds,
 * and only one of the two is active at a time. The constructors only store the range and any
 * preselected dates. The first show() inflates the layout through initPop, sets up each WheelTime
 * with initWheelTime, and builds the AlertDialog in init. Confirming reads both wheels and calls
 * the listener only when a value differs from the last confirmed one. resetPop and selectedDate
 * rebuild an existing dialog and show it again if it was visible.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.WheelTime;
import com.belnoria.xiaozhuge.R;

import java.util.Calendar;
import java.util.Date;

import me.zhouzhuo810.magpiex.utils.ScreenSizeUtil;
import screen.ScreenUtils2;

public class StartAndEndTimePop {
    private final Context mContext;
    /**
     * Passed unchanged to both WheelTime instances, so the start and end wheels always show the
     * same columns.
     */
    private final boolean[] mShowType;
    /**
     * The year pair and the Calendar pair below are exclusive: each resetPop sets one pair and
     * nulls the other. show() checks the year pair first.
     */
    private Integer mStartYear;
    private Integer mEndYear;
    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Stays null until the first show(), because init is reached only through initPop.
     */
    private AlertDialog mChooseTimePop;
    @SuppressLint("InflateParams")
    private View mContentView;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private WheelTime mWheelStartTime;
    private WheelTime mWheelEndTime;
    /**
     * Hold the last confirmed dates and also set where each wheel opens. A null value makes that
     * wheel open at the current time.
     */
    private Date mSelectedStartDate;
    private Date mSelectedEndDate;

    private OnDateSelectedChangeListener mOnDateSelectedChangeListener;

    public StartAndEndTimePop(Context context, @NonNull boolean[] showType) {
        mContext = context;
        mShowType = showType;
        // Both bounds become the current year, so the wheels span a single year unless a selected
        // date widens it in initWheelTime.
        mStartYear = mEndYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 开始时间和结束时间 使用年份范围构造的弹窗
     *
     * @param context  Context
     * @param showType 时间排列格式的类型 eg:年-月-日-时-分-秒 年-月-日
     * @param start    开始年份
     * @param end      结束年份
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, int start, int end) {
        this(context, showType, start, end, null, null);
    }

    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, int start, int end, Date startDate, Date endDate) {
        mContext = context;
        mShowType = showType;
        mStartYear = start;
        mEndYear = end;
        mSelectedStartDate = startDate;
        mSelectedEndDate = endDate;
    }

    /**
     * 开始时间和结束时间 使用开始和结束日期构造的弹窗
     *
     * @param context  Context
     * @param showType 时间排列格式的类型 eg:年-月-日-时-分-秒 年-月-日
     * @param startDate 开始时间
     * @param endDate  结束时间
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar startDate, @NonNull Calendar endDate) {
        this(context, showType, startDate, endDate, null, null);
    }

    /**
     * The Calendar objects are stored by reference, and initWheelTime may move them with setTime.
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar startDate, @NonNull Calendar endDate, Date selectedStart, Date selectedEnd) {
        mContext = context;
        mShowType = showType;
        mStartDate = startDate;
        mEndDate = endDate;
        mSelectedStartDate = selectedStart;
        mSelectedEndDate = selectedEnd;
    }

    private void init(View view) {
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        builder.setView(view);
        builder.setCancelable(true);
        mChooseTimePop = builder.create();

        // The dialog is dismissed before the wheels are read; the WheelTime objects still hold
        // their views, so getDate works afterwards.
        tvOk.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }

            Date startDate = mWheelStartTime.getDate();
            // Dates are compared by epoch milliseconds. A null on either side counts as a change,
            // so the first confirm without a preselected date always notifies.
            boolean startDateEquals = mSelectedStartDate != null
                    && startDate != null
                    && mSelectedStartDate.getTime() == startDate.getTime();

            Date endDate = mWheelEndTime.getDate();
            boolean endDateEquals = mSelectedEndDate != null
                    && endDate != null
                    && mSelectedEndDate.getTime() == endDate.getTime();

            // The listener is skipped only if both dates are unchanged. If only the end moved,
            // both fields are still overwritten and the listener receives both values.
            if (startDateEquals && endDateEquals) {
                return;
            }

            mSelectedStartDate = startDate;
            mSelectedEndDate = endDate;

            if (mOnDateSelectedChangeListener != null) {
                mOnDateSelectedChangeListener.onDateSelectedChange(startDate, endDate);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }
        });
        // Attaches whatever listener is set at build time; setOnDismissListener also updates an
        // already built dialog.
        mChooseTimePop.setOnDismissListener(mOnDismissListener);
    }

    @SuppressLint("InflateParams")
    private void initPop(Calendar startDate, Calendar endDate) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_start_and_end_year_month, null);
        ScreenUtils2.scaleView(mContentView);
        LinearLayout mLlStartDate = mContentView.findViewById(R.id.view_start_date);
        LinearLayout mLlEndData = mContentView.findViewById(R.id.view_end_date);
        mWheelStartTime = new WheelTime(mLlStartDate, mShowType, 17, 42);
        mWheelEndTime = new WheelTime(mLlEndData, mShowType, 17, 42);
        // Both wheels get the same bounds; only their starting positions differ.
        initWheelTime(mWheelStartTime, startDate, endDate, mSelectedStartDate);
        initWheelTime(mWheelEndTime, startDate, endDate, mSelectedEndDate);
        init(mContentView);
    }

    @SuppressLint("InflateParams")
    private void initPop(int start, int end) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_start_and_end_year_month, null);
        ScreenUtils2.scaleView(mContentView);
        LinearLayout mLlStartDate = mContentView.findViewById(R.id.view_start_date);
        LinearLayout mLlEndData = mContentView.findViewById(R.id.view_end_date);
        mWheelStartTime = new WheelTime(mLlStartDate, mShowType, 17, 42);
        mWheelEndTime = new WheelTime(mLlEndData, mShowType, 17, 42);
        initWheelTime(mWheelStartTime, start, end, mSelectedStartDate);
        initWheelTime(mWheelEndTime, start, end, mSelectedEndDate);
        init(mContentView);
    }

    /**
     * Places the wheel at the given date, or at the current time when it is null. The year span is
     * widened so that date's year fits. For example, start 2020, end 2022 and a date in 2024 give
     * a span of 2020 to 2024.
     */
    private void initWheelTime(WheelTime wheelTime, int start, int end, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        if (start > year) {
            start = year;
        }
        if (end < year) {
            end = year;
        }

        wheelTime.setStartYear(start);
        wheelTime.setEndYear(end);
        // The month comes from Calendar.MONTH, which is zero-based, and is passed on as is.
        wheelTime.setPicker(year, month, day, hours, minute, second);
        // 时间选择循环滚动
        wheelTime.setLunarMode(false);
        // 设置标签
        wheelTime.setLabels(mContext.getString(R.string.pickerview_year)
                , mContext.getString(R.string.pickerview_month)
                , mContext.getString(R.string.pickerview_day)
                , mContext.getString(R.string.pickerview_hours)
                , mContext.getString(R.string.pickerview_minutes)
                , mContext.getString(R.string.pickerview_seconds));
        wheelTime.setCyclic(true);
        wheelTime.setDividerColor(-2236963);
        wheelTime.setDividerType(WheelView.DividerType.FILL);
        wheelTime.setLineSpacingMultiplier(3f);
        wheelTime.setTextColorOut(0x7F333333);
        wheelTime.setTextColorCenter(0xFF333333);
        wheelTime.isCenterLabel(Boolean.FALSE);
    }

    /**
     * Works in Calendar-bound mode. A selected date outside the bounds moves the nearer bound onto
     * it, which changes the same Calendar objects stored in mStartDate and mEndDate.
     */
    private void initWheelTime(WheelTime wheelTime, Calendar startDate, Calendar endDate, Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            // Example: bounds from March to June with a selected date in January move startDate to
            // that January instant. A date inside the bounds leaves both bounds untouched.
            if (selectedDate.getTime() < startDate.getTime().getTime()) {
                startDate.setTime(selectedDate);
            } else if (selectedDate.getTime() > endDate.getTime().getTime()) {
                endDate.setTime(selectedDate);
            }
            calendar.setTime(selectedDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        wheelTime.setRangDate(startDate, endDate);
        wheelTime.setPicker(year, month, day);
        wheelTime.setPicker(year, month, day, hours, minute, second);
        // 时间选择循环滚动
        wheelTime.setLunarMode(false);
        // 设置标签
        wheelTime.setLabels(mContext.getString(R.string.pickerview_year)
                , mContext.getString(R.string.pickerview_month)
                , mContext.getString(R.string.pickerview_day)
                , mContext.getString(R.string.pickerview_hours)
                , mContext.getString(R.string.pickerview_minutes)
                , mContext.getString(R.string.pickerview_seconds));
        wheelTime.setCyclic(true);
        wheelTime.setDividerColor(-2236963);
        wheelTime.setDividerType(WheelView.DividerType.FILL);
        wheelTime.setLineSpacingMultiplier(3f);
        wheelTime.setTextColorOut(0x7F333333);
        wheelTime.setTextColorCenter(0xFF333333);
        wheelTime.isCenterLabel(Boolean.FALSE);
    }

    /**
     * Does nothing before the first show() or when the dialog is already hidden.
     */
    public void dismiss() {
        if (mChooseTimePop != null && mChooseTimePop.isShowing()) {
            mChooseTimePop.dismiss();
        }
    }

    /**
     * Stores a year range and clears the Calendar bounds, so later calls to show() and
     * selectedDate use year mode. The selected dates are kept. Before the first show() it only
     * stores the values.
     */
    public void resetPop(int start, int end) {
        mStartYear = start;
        mEndYear = end;
        mStartDate = null;
        mEndDate = null;
        if (mChooseTimePop == null) {
            return;
        }

        // Visibility is read before dismiss(), because dismiss() would make isShowing false.
        boolean isShow = mChooseTimePop.isShowing();
        if (isShow) {
            mChooseTimePop.dismiss();
        }
        // Inflates new views and builds a new dialog, replacing the wheel and dialog fields. The
        // old dialog was already dismissed above if it was showing.
        initPop(start, end);
        if (isShow) {
            show();
        }
    }

    /**
     * Same as the year version, but switches to Calendar-bound mode and clears the year pair.
     */
    public void resetPop(@NonNull Calendar startDate, @NonNull Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        mStartYear = null;
        mEndYear = null;
        if (mChooseTimePop == null) {
            return;
        }

        boolean isShow = mChooseTimePop.isShowing();
        if (isShow) {
            mChooseTimePop.dismiss();
        }
        initPop(startDate, endDate);
        if (isShow) {
            show();
        }
    }

    /**
     * 设置选中的开始时间和结束时间
     */
    public void selectedDate(Date start, Date end) {
        // A call with both dates null is ignored. If only one is null, that wheel opens at the
        // current time, and the next confirm treats that side as changed.
        if (start == null && end == null) {
            return;
        }

        mSelectedStartDate = start;
        mSelectedEndDate = end;
        // Rebuilds with whichever range mode is active. Before the first show() resetPop returns
        // early, so the dates only take effect when show() builds the dialog.
        if (mStartYear != null && mEndYear != null) {
            resetPop(mStartYear, mEndYear);
        } else if (mStartDate != null && mEndDate != null) {
            resetPop(mStartDate, mEndDate);
        }
    }

    public void setOnDateSelectedChangeListener(OnDateSelectedChangeListener listener) {
        mOnDateSelectedChangeListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Stored so init can attach it if the dialog is built later.
        mOnDismissListener = onDismissListener;
        if (mChooseTimePop != null) {
            mChooseTimePop.setOnDismissListener(mOnDismissListener);
        }
    }

    public void show() {
        // The dialog is built only once; later calls reuse it until a resetPop replaces it.
        if (mChooseTimePop == null) {
            if (mStartYear != null && mEndYear != null) {
                initPop(mStartYear, mEndYear);
            } else if (mStartDate != null && mEndDate != null) {
                initPop(mStartDate, mEndDate);
            } else {
                // Reached only when neither the year pair nor the Calendar pair is complete.
                throw new IllegalArgumentException("time range clear error");
            }
        }

        // Window attributes are changed after show(): width is 80% of ScreenSizeUtil.getScreenWidth() and height wraps the
        // content.
        mChooseTimePop.show();
        // The window can be null, hence the guard. For example, a screen width of 1080 gives a
        // dialog width of 864.
        Window window = mChooseTimePop.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenSizeUtil.getScreenWidth() * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Called after a confirm that changes a date. It receives both wheel values, even when only
     * one of them changed.
     */
    public interface OnDateSelectedChangeListener {
        void onDateSelectedChange(@Nullable Date start, @Nullable Date end);
    }
}
