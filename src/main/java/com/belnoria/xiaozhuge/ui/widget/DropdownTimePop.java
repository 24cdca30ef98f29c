/*
 * Shows a date and time wheel picker from the pickerview library in a PopupWindow dropped below an
 * anchor view. The picker is bounded either by a year range or by start and end Calendars; the
 * year fields and the Calendar fields are never both set. The popup is built lazily on the first
 * show, and resetPop or selectedDate rebuild it, re-showing it at the remembered anchor, offsets
 * and gravity if it was visible. The OK button dismisses the popup, reads the wheel's date and
 * calls the change listener only when that date differs from the last confirmed one; Cancel just
 * dismisses. When the context is a ComponentActivity, the popup is dismissed on its ON_DESTROY.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bigkoo.pickerview.lib.WheelView;
import com.belnoria.xiaozhuge.R;

import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

import screen.ScreenUtils2;

/**
 * @desccription: 时间选择弹窗
 */
public class DropdownTimePop {
    public interface OnDateSelectedChangeListener {
        void onDateSelectedChange(@Nullable Date date);
    }

    /**
     * Null until the first show; show and resetPop use that to decide whether to build or rebuild
     * the popup.
     */
    private PopupWindow mChooseTimePop;
    private OnDateSelectedChangeListener mOnDateSelectedChangeListener;
    private final Context mContext;
    private WheelTime mWheelTime;
    // 时间类型
    private final boolean[] mShowType;

    /**
     * 起始年
     */
    private Integer mStartYear;
    /**
     * 结束年
     */
    private Integer mEndYear;


    /**
     * 开始时间
     */
    private Calendar mStartDate;
    /**
     * 结束时间
     */
    private Calendar mEndDate;

    /**
     * 弹出位置，为空时不指定
     */
    private @Nullable
    Integer mGravity;
    /**
     * 弹窗依附的view
     */
    private @Nullable
    View mAnchor;

    /**
     * 弹出框显示时的偏移量
     */
    private int mXoff = 0;
    /**
     * 弹出框显示时的偏移量
     */
    private int mYoff = 0;

    /**
     * 弹出框消失的监听器
     */
    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * 当前选中的时间
     */
    private Date mSelectedDate;


    public DropdownTimePop(Context context, @NonNull boolean[] showType) {
        mContext = context;
        mShowType = showType;
        // Defaults the range to the current year only; the Calendar fields stay null, so show uses
        // the year-range path.
        mStartYear = mEndYear = Calendar.getInstance().get(Calendar.YEAR);

        bindLifeCycle(mContext);
    }

    /**
     * 绑定生命周期，页面销毁时关闭弹窗
     *
     * @param context context
     */
    private void bindLifeCycle(Context context) {
        // Other contexts get no automatic dismissal when their screen goes away.
        if (!(context instanceof ComponentActivity)) {
            return;
        }
        Lifecycle lifecycle = ((ComponentActivity) context).getLifecycle();
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // The observer removes itself first so it cannot fire again for this instance.
                lifecycle.removeObserver(this);
                dismiss();
            }
        });
    }


    private void init(View view) {
        // Applies labels and styling to the freshly created WheelTime; it must run after initPop
        // has created mWheelTime.
        mWheelTime.setLunarMode(false);
        // 设置WheelView中部分文字
        mWheelTime.setLabels(mContext.getString(R.string.pickerview_year), mContext.getString(R.string.pickerview_month), mContext.getString(R.string.pickerview_day), mContext.getString(R.string.pickerview_hours), mContext.getString(R.string.pickerview_minutes), mContext.getString(R.string.pickerview_seconds));


        // 设置样式
        mWheelTime.setCyclic(true);
        mWheelTime.setDividerColor(0xffdddddd);
        mWheelTime.setDividerType(WheelView.DividerType.FILL);
        mWheelTime.setLineSpacingMultiplier(3f);
        mWheelTime.setTextColorOut(0x7f333333);
        mWheelTime.setTextColorCenter(0xff333333);
        mWheelTime.isCenterLabel(Boolean.valueOf(false));


        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        // Each call creates a new popup spanning the full width and wrapping its content height,
        // replacing any earlier instance.
        mChooseTimePop = new PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        tvOk.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }

            Date date = mWheelTime.getDate();
            // Confirming the same instant as the last confirmed or programmatically set date
            // dismisses without notifying the listener.
            if (mSelectedDate != null && date != null && mSelectedDate.getTime() == date.getTime()) {
                return;
            }
            mSelectedDate = date;

            if (mOnDateSelectedChangeListener != null) {
                mOnDateSelectedChangeListener.onDateSelectedChange(date);
            }
        });

        tvCancel.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }
        });

        mChooseTimePop.setContentView(view);
        mChooseTimePop.setOutsideTouchable(true);
        mChooseTimePop.setFocusable(true);
        // Reapplies any dismiss listener stored before the popup existed, since each rebuild
        // creates a new PopupWindow.
        mChooseTimePop.setOnDismissListener(mOnDismissListener);
        mChooseTimePop.setBackgroundDrawable(new ColorDrawable());
    }


    private void initPop(@NonNull Calendar startDate, @NonNull Calendar endDate) {
        // Both initPop overloads inflate a new view and create a new WheelTime, so earlier wheel
        // state is discarded except what mSelectedDate carries.
        View dateView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_year_month, null);
        ScreenUtils2.scaleView(dateView);

        LinearLayout timepickerView = dateView.findViewById(R.id.timepicker);
        // 初始化时间选择控件
        mWheelTime = new WheelTime(timepickerView, mShowType, Gravity.CENTER, 41);
        initWheelTime(startDate, endDate);


        init(dateView);
    }

    private void initPop(int startYear, int endYear) {
        View dateView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_year_month, null);
        ScreenUtils2.scaleView(dateView);

        LinearLayout timepickerView = dateView.findViewById(R.id.timepicker);
        // 初始化时间选择控件
        mWheelTime = new WheelTime(timepickerView, mShowType, Gravity.CENTER, 41);
        initWheelTime(startYear, endYear);


        init(dateView);
    }


    private void initWheelTime(Calendar startDate, Calendar endDate) {
        Calendar calendar = Calendar.getInstance();
        if (mSelectedDate != null) {
            // A selected date outside the range widens it by mutating the given Calendar itself,
            // which is the same object held in mStartDate or mEndDate when called through show or
            // resetPop: a range ending in June with a selection in August ends in August
            // afterwards.
            if (mSelectedDate.getTime() < startDate.getTime().getTime()) {
                startDate.setTime(mSelectedDate);
            } else if (mSelectedDate.getTime() > endDate.getTime().getTime()) {
                endDate.setTime(mSelectedDate);
            }
            calendar.setTime(mSelectedDate);
        }

        // Without a selected date the wheels start at the current time.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        mWheelTime.setRangDate(startDate, endDate);
        mWheelTime.setPicker(year, month, day);
        mWheelTime.setPicker(year, month, day, hour, minute, second);
    }


    private void initWheelTime(int startYear, int endYear) {
        Calendar calendar = Calendar.getInstance();
        if (mSelectedDate != null) {
            calendar.setTime(mSelectedDate);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The year range is widened to include the selected date's year, so a selected year below
        // startYear becomes the first year.
        mWheelTime.setStartYear(Math.min(startYear, year));
        mWheelTime.setEndYear(Math.max(endYear, year));
        mWheelTime.setPicker(year, month, day, hour, minute, second);
    }

    /**
     * @param anchor 附属view
     */
    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * @param anchor 附属view
     * @param xoff   偏移量
     * @param yoff   偏移量
     */
    public void show(View anchor, int xoff, int yoff) {
        // A null anchor is ignored, so nothing is built or shown.
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xoff;
        mYoff = yoff;

        // The year range takes precedence; if neither range pair is set, building fails with an
        // exception.
        if (mChooseTimePop == null) {
            if (mStartYear != null && mEndYear != null) {
                initPop(mStartYear, mEndYear);
            } else if (mEndDate != null && mStartDate != null) {
                initPop(mStartDate, mEndDate);
            } else {
                throw new IllegalArgumentException("time range clear error");
            }
        }
        // Later shows reuse the existing popup with whatever the wheels last held.
        mChooseTimePop.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * @param anchor  附属view
     * @param xoff    偏移量
     * @param yoff    偏移量
     * @param gravity 展示位置，例如Gravity.END
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void show(View anchor, int xoff, int yoff, int gravity) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xoff;
        mYoff = yoff;
        // Once a gravity is given it is kept, so every later re-show from resetPop uses this
        // gravity overload.
        mGravity = gravity;
        if (mChooseTimePop == null) {
            if (mStartYear != null && mEndYear != null) {
                initPop(mStartYear, mEndYear);
            } else if (mEndDate != null && mStartDate != null) {
                initPop(mStartDate, mEndDate);
            } else {
                throw new IllegalArgumentException("time range clear error");
            }
        }
        mChooseTimePop.showAsDropDown(anchor, xoff, yoff, gravity);
    }


    public void dismiss() {
        // Does nothing before the popup is built or while it is hidden.
        if (mChooseTimePop != null && mChooseTimePop.isShowing()) {
            mChooseTimePop.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        if (mChooseTimePop != null) {
            mChooseTimePop.setOnDismissListener(mOnDismissListener);
        }
    }


    /**
     * 传入开始年、结束年，重新渲染弹框
     *
     * @param startYear 开始年
     * @param endYear   结束年
     */
    public void resetPop(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
        // Clears the Calendar range so show and selectedDate use this year range from now on.
        mStartDate = null;
        mEndDate = null;
        // If nothing has been shown yet, the range is only recorded and applied on the first show.
        if (mChooseTimePop == null) {
            return;
        }
        boolean isShowing = mChooseTimePop.isShowing();
        if (isShowing) {
            mChooseTimePop.dismiss();
        }
        initPop(startYear, endYear);
        if (isShowing) {
            if (mGravity == null) {
                show(mAnchor, mXoff, mYoff);
            } else {
                // Below KITKAT the gravity overload cannot run, so a popup that was showing stays
                // hidden after the rebuild.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    show(mAnchor, mXoff, mYoff, mGravity);
                }
            }
        }
    }

    /**
     * 传入开始时间、结束时间，重新渲染弹框
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public void resetPop(@NonNull Calendar startDate, @NonNull Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        // Clears the year range, which would otherwise take precedence in show and selectedDate.
        mStartYear = null;
        mEndYear = null;
        if (mChooseTimePop == null) {
            return;
        }
        boolean isShowing = mChooseTimePop.isShowing();
        if (isShowing) {
            mChooseTimePop.dismiss();
        }
        initPop(startDate, endDate);
        if (isShowing) {
            if (mGravity == null) {
                show(mAnchor, mXoff, mYoff);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    show(mAnchor, mXoff, mYoff, mGravity);
                }
            }
        }
    }

    /**
     * 设置选中日期，并按当前时间范围重新渲染弹框
     *
     * @param selectedDate 日期
     */
    public void selectedDate(@Nullable Date selectedDate) {
        // A null date is ignored, so this cannot clear the selection.
        if (selectedDate == null) {
            return;
        }
        mSelectedDate = selectedDate;
        // Rebuilds with the current range so the wheels jump to the new date; before the first
        // show it is only stored and used when the popup is built.
        if (mStartYear != null && mEndYear != null) {
            resetPop(mStartYear, mEndYear);
        } else if (mStartDate != null && mEndDate != null) {
            resetPop(mStartDate, mEndDate);
        }
    }

    public void setOnDateSelectedChangeListener(OnDateSelectedChangeListener onDateSelectedChangeListener) {
        mOnDateSelectedChangeListener = onDateSelectedChangeListener;
    }


    /**
     * @param showType   展示类型
     * @param startYear  起始年
     * @param endYear    结束年
     * @param selectDate 当前选中日期
     */
    public DropdownTimePop(Context context, @NonNull boolean[] showType, int startYear, int endYear, Date selectDate) {
        // Unlike the first constructor, the year range is explicit and a preselected date may be
        // supplied.
        mContext = context;
        mShowType = showType;
        this.mStartYear = startYear;
        this.mEndYear = endYear;
        mSelectedDate = selectDate;

        bindLifeCycle(mContext);
    }

    /**
     * @param showType  展示类型
     * @param startYear 起始年
     * @param endYear   结束年
     */
    public DropdownTimePop(Context context, @NonNull boolean[] showType, int startYear, int endYear) {
        this(context, showType, startYear, endYear, null);
    }


    /**
     * @param showType   展示类型
     * @param startDate  开始时间
     * @param endDate    结束时间
     * @param selectDate 当前选中日期
     */
    public DropdownTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar startDate, @NonNull Calendar endDate, @Nullable Date selectDate) {
        mContext = context;
        mShowType = showType;
        // The Calendar objects are kept by reference and may be widened in place when a selected
        // date falls outside them.
        mStartDate = startDate;
        mEndDate = endDate;
        mSelectedDate = selectDate;

        bindLifeCycle(mContext);
    }

    /**
     * @param showType  展示类型
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public DropdownTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar startDate, @NonNull Calendar endDate) {
        this(context, showType, startDate, endDate, null);
    }

}
