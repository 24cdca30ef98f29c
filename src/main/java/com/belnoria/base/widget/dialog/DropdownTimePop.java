/*
 * Shows a drop-down PopupWindow holding a WheelTime date picker, bounded either by a whole-year
 * range or by an exact Calendar range, and reports the confirmed date to a listener. The popup and
 * its wheels are built lazily on the first show call: initPop inflates the layout, init wires the
 * OK and cancel buttons, initWheelTime builds the wheels from the show-type flags, and
 * initWheelTimeRange applies the range and reselects the stored date. Until the popup exists, the
 * resetPop overloads and selectedDate only update fields; after that they refresh or rebuild the
 * wheels directly. Each constructor and resetPop overload keeps exactly one of the year pair and
 * the Calendar pair set, nulling the other when switching modes. When the host is a
 * ComponentActivity, the popup is dismissed on its destroy event.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.WheelTime;
import com.belnoria.base.R;

import java.util.Calendar;
import java.util.Date;

import screen.ScreenUtils2;

/**
 * 可下拉的时间筛选弹窗.
 * 
 * <p>
 * 功能：
 * <p> 1.交互方式：可通过 {@link #show(View, int, int, int)} 手动控制显示位置和显示方向；
 * <p> 2.自由控制显示内容：通过 {@code showType} 设置选择器显示的内容；
 * <p> 3.支持刷新选择器内容：支持刷新时间范围、选择的值；
 * <p> 4.支持刷新显示的选项：支持在 {@link #show(View, int, int, int) 显示弹窗} 后刷新显示的选项，达到快速隐藏不必要的选择；
 * <p> 5.支持设置选择器是否循环.
 * 
 * <p>
 * 使用：
 * <p> 1.创建时将需要设置的参数传递，宿主为 {@link ComponentActivity} 时自动绑定生命周期，销毁时关闭弹窗；
 * <p> 2.通过 {@link #show(View, int, int, int)} 方法显示弹窗；
 * <p> 3.如果需要刷新，可刷新时间范围、选择的值；
 * <p> 4.显示弹窗后可刷新显示的选择项，达到快速控制显示内容的效果；
 * <p><b> 注意：宿主不是 {@link ComponentActivity} 时，请在宿主销毁时调用 {@link #dismiss()}</b>
 */
public class DropdownTimePop {
    private final Context mContext;
    private final boolean mCycle;
    private final int mLayoutResId;
    /**
     * Visibility flags passed to WheelTime; showTypeChange reads indexes 0 to 5, so the array must
     * hold at least six entries.
     */
    private boolean[] mShowType;
    /**
     * Boxed so that null can mark that the Calendar range is in use instead of the year range.
     */
    private Integer mStartYear;
    private Integer mEndYear;
    /**
     * Exact range bounds, null while the year range is in use.
     */
    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Set by the resetPop overloads that change the flags and read and cleared by the OK handler,
     * so a confirm after a layout change notifies even when the date is the same.
     */
    private boolean mShowTypeChange = false;
    private OnDateSelectedChangeListener mOnDateSelectedChangeListener;
    /**
     * Last confirmed or externally set date; null makes the wheels open at the current time.
     */
    private Date mSelectedDate;
    /**
     * Null until the first show; resetPop and selectedDate check it to decide whether to touch the
     * wheels or only store values.
     */
    private PopupWindow mChooseTimePop;
    private OnLayoutInflateFinishListener mOnLayoutInflateFinishListener;
    /**
     * 时间选择器容器.
     */
    private LinearLayout mTimePickerView;
    private WheelTime mWheelTime;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType) {
        mContext = context;
        mShowType = showType;
        // Start and end are both the current year, so the wheels span January 1 to December 31 of
        // this year.
        mStartYear = mEndYear = Calendar.getInstance().get(Calendar.YEAR);
        mCycle = true;
        mLayoutResId = R.layout.pop_view_choose_year_month;

        bindLifeCycle(context);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, int start, int end) {
        this(context, showType, start, end, null);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, int start, int end, @Nullable Date date) {
        this(context, showType, start, end, date, true);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, int start, int end, @Nullable Date date,
                           boolean cycle) {
        this(context, showType, start, end, date, cycle, R.layout.pop_view_choose_year_month);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, int start, int end, @Nullable Date date,
                           boolean cycle, @LayoutRes int layoutId) {
        mContext = context;
        mShowType = showType;
        mStartYear = start;
        mEndYear = end;
        mSelectedDate = date;
        mCycle = cycle;
        mLayoutResId = layoutId;

        bindLifeCycle(context);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, @NonNull Calendar start, @NonNull Calendar end) {
        this(context, showType, start, end, null);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, @NonNull Calendar start, @NonNull Calendar end,
                           @Nullable Date date) {
        this(context, showType, start, end, date, true);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, @NonNull Calendar start, @NonNull Calendar end,
                           @Nullable Date date, boolean cycle) {
        this(context, showType, start, end, date, cycle, R.layout.pop_view_choose_year_month);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] showType, @NonNull Calendar start, @NonNull Calendar end,
                           @Nullable Date date, boolean cycle, @LayoutRes int layoutId) {
        mContext = context;
        mShowType = showType;
        mStartDate = start;
        mEndDate = end;
        mSelectedDate = date;
        mCycle = cycle;
        mLayoutResId = layoutId;

        bindLifeCycle(context);
    }

    private void bindLifeCycle(Context context) {
        if (context instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity) context).getLifecycle();
            // The observer removes itself before dismissing, so the lifecycle keeps no reference
            // to this popup after destroy.
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    lifecycle.removeObserver(this);

                    dismiss();
                }
            });
        }
    }

    private void init(View inflate) {
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        int matchParent = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and content height; content, touch behaviour and the dismiss listener are
        // attached at the end of this method.
        mChooseTimePop = new PopupWindow(matchParent, WindowManager.LayoutParams.WRAP_CONTENT);

        tvOk.setOnClickListener(v -> {
            // The flag is captured and cleared before any early return, so every confirm resets
            // it.
            final boolean old = mShowTypeChange;
            mShowTypeChange = false;

            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }

            if (mWheelTime == null) {
                return;
            }

            Date date = mWheelTime.getDate();
            // The callback is skipped only when the flags are unchanged and the picked time equals
            // the previous selection to the millisecond; after resetPop changes the show type,
            // confirming the same date still notifies.
            if (!old && mSelectedDate != null && date != null && mSelectedDate.getTime() == date.getTime()) {
                return;
            }
            mSelectedDate = date;

            if (mOnDateSelectedChangeListener != null) {
                mOnDateSelectedChangeListener.onDateSelectedChange(mSelectedDate);
            }
        });

        tvCancel.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }
        });

        mChooseTimePop.setContentView(inflate);
        mChooseTimePop.setOutsideTouchable(true);
        mChooseTimePop.setFocusable(true);
        // Picks up a listener that setOnDismissListener stored before the popup existed.
        mChooseTimePop.setOnDismissListener(mOnDismissListener);
        mChooseTimePop.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Runs the inflate listener before the picker is built, then fills the R.id.timepicker
     * container; the Calendar variant below repeats these steps and the two must stay in step.
     */
    private void initPop(int startYear, int endYear) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
        ScreenUtils2.adaptView(v);
        if (mOnLayoutInflateFinishListener != null) {
            mOnLayoutInflateFinishListener.onFinish(this, v);
        }

        LinearLayout timePickerView = v.findViewById(R.id.timepicker);
        mTimePickerView = timePickerView;
        init(v);
        initWheelTime();
        initWheelTimeRange(startYear, endYear);
    }

    private void initPop(Calendar startDate, Calendar endDate) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
        ScreenUtils2.adaptView(v);
        if (mOnLayoutInflateFinishListener != null) {
            mOnLayoutInflateFinishListener.onFinish(this, v);
        }

        LinearLayout timePickerView = v.findViewById(R.id.timepicker);
        mTimePickerView = timePickerView;
        init(v);
        initWheelTime();
        initWheelTimeRange(startDate, endDate);
    }

    private void initWheelTime() {
        // Creates a new WheelTime over the same container on every call, which is how resetPop
        // applies new show-type flags.
        mWheelTime = new WheelTime(mTimePickerView, mShowType, Gravity.CENTER, ScreenUtils2.adaptSize(41));

        // The date is selected here and again in initWheelTimeRange once the range is in place.
        Date date = mSelectedDate != null ? mSelectedDate : new Date();
        selectDate(date);
        mWheelTime.setLabels(mContext.getString(R.string.pickerview_year), mContext.getString(R.string.pickerview_month),
                mContext.getString(R.string.pickerview_day), mContext.getString(R.string.pickerview_hours),
                mContext.getString(R.string.pickerview_minutes), mContext.getString(R.string.pickerview_seconds));
        mWheelTime.setCyclic(mCycle);
        mWheelTime.setDividerColor(0xffdddddd);
        mWheelTime.setDividerType(WheelView.DividerType.FILL);
        mWheelTime.setLineSpacingMultiplier(3);
        mWheelTime.setTextColorOut(0x7f333333);
        mWheelTime.setTextColorCenter(0XFF333333);
        mWheelTime.isCenterLabel(false);
    }

    private void initWheelTimeRange(int startYear, int endYear) {
        // These locals shadow the fields of the same name, so the year mode never fills mStartDate
        // and mEndDate.
        Calendar mStartDate, mEndDate;
        mStartDate = Calendar.getInstance();
        // Calendar months are zero-based, 0 being January and 11 December; years 2020 to 2022 give
        // 2020-01-01 00:00:00 to 2022-12-31 23:59:59.
        mStartDate.set(startYear, 0, 1, 0, 0, 0);
        mEndDate = Calendar.getInstance();
        mEndDate.set(endYear, 11, 31, 23, 59, 59);

        mWheelTime.setRangDate(mStartDate, mEndDate);
        // Reselects after the range changes so the wheels show the stored date, or the current
        // time, within the new bounds.
        Date date = mSelectedDate != null ? mSelectedDate : new Date();
        selectDate(date);
    }

    private void initWheelTimeRange(Calendar startDate, Calendar endDate) {
        mWheelTime.setRangDate(startDate, endDate);
        Date date = mSelectedDate != null ? mSelectedDate : new Date();
        selectDate(date);
    }

    /**
     * A null date leaves the wheels as they are; otherwise it is converted through a default-zone
     * Calendar.
     */
    private void selectDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mWheelTime.setDate(c);
    }

    /**
     * Compares only the first six flags, so entries past index 5 are ignored.
     */
    private boolean showTypeChange(boolean[] oldType, boolean[] newType) {
        return oldType[0] != newType[0] || oldType[1] != newType[1] || oldType[2] != newType[2]
                || oldType[3] != newType[3] || oldType[4] != newType[4] || oldType[5] != newType[5];
    }

    private boolean timeRangeChange(int startYear, int endYear, int startNewYear, int endNewYear) {
        return startYear != startNewYear || endYear != endNewYear;
    }

    /**
     * Compares instants in epoch milliseconds, so distinct Calendar objects at the same moment
     * count as unchanged.
     */
    private boolean timeRangeChange(Calendar startDate, Calendar endDate, Calendar startNewDate, Calendar endNewDate) {
        return startDate.getTime().getTime() != startNewDate.getTime().getTime()
                || endDate.getTime().getTime() != endNewDate.getTime().getTime();
    }

    /**
     * Does nothing before the first show or while the popup is hidden.
     */
    public void dismiss() {
        if (mChooseTimePop != null && mChooseTimePop.isShowing()) {
            mChooseTimePop.dismiss();
        }
    }

    /**
     * An unchanged year range returns early; otherwise switches to year mode by nulling the
     * Calendar pair, and before the first show only stores values for show to use.
     */
    public void resetPop(int start, int end) {
        if (mStartYear != null && mEndYear != null && !timeRangeChange(mStartYear, mEndYear, start, end)) {
            return;
        }
        mStartYear = start;
        mEndYear = end;
        mStartDate = null;
        mEndDate = null;

        if (mChooseTimePop == null) {
            return;
        }

        // Only the range is reapplied; the existing wheels and their flags are kept.
        initWheelTimeRange(start, end);
    }

    /**
     * Calendar counterpart of the year reset; equality is judged by instant, not by reference.
     */
    public void resetPop(@NonNull Calendar startDate, @NonNull Calendar endDate) {
        if (mStartDate != null && mEndDate != null && !timeRangeChange(mStartDate, mEndDate, startDate, endDate)) {
            return;
        }
        mStartDate = startDate;
        mEndDate = endDate;
        mStartYear = null;
        mEndYear = null;

        if (mChooseTimePop == null) {
            return;
        }

        initWheelTimeRange(startDate, endDate);
    }

    /**
     * The wheels are rebuilt only when the flags differ, then the active range is reapplied, the
     * Calendar pair taking precedence.
     */
    public void resetPop(@NonNull boolean[] showType) {
        if (!showTypeChange(showType, mShowType)) {
            return;
        }

        mShowTypeChange = true;
        mShowType = showType;

        if (mChooseTimePop == null) {
            return;
        }

        initWheelTime();
        if (mStartDate != null && mEndDate != null) {
            initWheelTimeRange(mStartDate, mEndDate);
        } else {
            // Unboxes the years, which are non-null here because the Calendar pair is null.
            initWheelTimeRange(mStartYear, mEndYear);
        }
    }

    /**
     * Unchanged flags delegate to the range-only reset; changed flags update both and rebuild the
     * wheels even if the range is the same.
     */
    public void resetPop(int start, int end, @NonNull boolean[] showType) {
        if (!showTypeChange(mShowType, showType)) {
            resetPop(start, end);
            return;
        }
        mShowTypeChange = true;

        mShowType = showType;
        mStartYear = start;
        mEndYear = end;
        mStartDate = null;
        mEndDate = null;

        if (mChooseTimePop == null) {
            return;
        }

        initWheelTime();
        initWheelTimeRange(start, end);
    }

    /**
     * Calendar counterpart; unchanged flags delegate to the two-argument Calendar reset.
     */
    public void resetPop(@NonNull Calendar startDate, @NonNull Calendar endDate, @NonNull boolean[] showType) {
        if (!showTypeChange(mShowType, showType)) {
            resetPop(startDate, endDate);
            return;
        }
        mShowTypeChange = true;

        mShowType = showType;
        mStartDate = startDate;
        mEndDate = endDate;
        mStartYear = null;
        mEndYear = null;

        if (mChooseTimePop == null) {
            return;
        }

        initWheelTime();
        initWheelTimeRange(startDate, endDate);
    }

    /**
     * Stored even before the first show so initWheelTime opens on it; null is ignored and keeps
     * the previous selection. The listener is not called.
     */
    public void selectedDate(Date date) {
        if (date == null) {
            return;
        }

        mSelectedDate = date;

        if (mChooseTimePop == null) {
            return;
        }

        selectDate(date);
    }

    public void setOnDateSelectedChangeListener(
            OnDateSelectedChangeListener onDateSelectedChangeListener) {
        mOnDateSelectedChangeListener = onDateSelectedChangeListener;
    }

    public void setOnLayoutInflateFinishListener(OnLayoutInflateFinishListener listener) {
        mOnLayoutInflateFinishListener = listener;
    }

    /**
     * Kept for a popup created later and applied at once to an existing one.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
        if (mChooseTimePop != null) {
            mChooseTimePop.setOnDismissListener(dismissListener);
        }
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * The first call builds the popup, preferring the year range; an IllegalArgumentException is
     * thrown when neither pair is complete, and a null anchor is ignored.
     */
    public void show(View anchor, int xOff, int yOff) {
        if (anchor == null) {
            return;
        }
        if (mChooseTimePop == null) {
            if (mStartYear != null && mEndYear != null) {
                initPop(mStartYear, mEndYear);
            } else if (mStartDate != null && mEndDate != null) {
                initPop(mStartDate, mEndDate);
            } else {
                throw new IllegalArgumentException("time range init error");
            }
        }

        mChooseTimePop.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Same as the three-argument show, with the gravity forwarded to showAsDropDown.
     */
    public void show(View anchor, int xOff, int yOff, int gravity) {
        if (anchor == null) {
            return;
        }
        if (mChooseTimePop == null) {
            if (mStartYear != null && mEndYear != null) {
                initPop(mStartYear, mEndYear);
            } else if (mStartDate != null && mEndDate != null) {
                initPop(mStartDate, mEndDate);
            } else {
                throw new IllegalArgumentException("time range init error");
            }
        }

        mChooseTimePop.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * Called from the OK button with the date read from the wheels.
     */
    public interface OnDateSelectedChangeListener {
        /**
         * 日期选择回调.
         *
         * @param date 选择的日期
         */
        void onDateSelectedChange(@Nullable Date date);
    }

    /**
     * Called right after inflation and before the buttons and wheels are wired, so custom views in
     * the layout can be set up.
     */
    public interface OnLayoutInflateFinishListener {
        /**
         * 弹出层布局加载完成.
         *
         * @param pop                 选择弹窗
         * @param popupWindowInflater 弹出层根 {@link View}
         */
        void onFinish(DropdownTimePop pop, View popupWindowInflater);
    }
}
