/*
 * A dialog with two wheel pickers, one for a start time and one for an end time, both using the
 * same column flags and the same allowed range. The range has two modes. Year mode uses integer
 * years expanded to 1 January 00:00:00 through 31 December 23:59:59, and calendar mode uses
 * explicit Calendars. resetPop clears the other mode's fields when switching. The dialog is built
 * lazily on the first show, and resetPop or selectedDate rebuild it. Confirm reads both wheels and
 * calls the listener only when at least one date differs from the last confirmed selection.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.WheelTime;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.Calendar;
import java.util.Date;

import screen.ScreenUtils2;
import screen.ScreenUtils;

/**
 * 描    述：选择开始，结束时间的弹窗
 */
@SuppressWarnings("unused")
public class StartAndEndTimePop {
    private final Context mContext;
    /**
     * Fraction of screen width applied on every show. Example: 0.8 on a 1080px screen gives 864px.
     */
    private float widthPercent = 0.8f;
    private AlertDialog mChooseTimePop;
    private OnDateSelectedChangeListener mOnDateSelectedChangeListener;
    /**
     * The same flags configure both wheels.
     */
    private final boolean[] mShowType;
    @SuppressLint("InflateParams")
    private View mContentView;
    /**
     * Range in calendar mode; both are null in year mode.
     */
    private Calendar mStartDate, mEndDate;
    /**
     * Last confirmed selection. It gives the initial wheel positions when the dialog is built and
     * the baseline for change detection on confirm.
     */
    private Date mSelectedStartDate, mSelectedEndDate;
    /**
     * Boxed so that null can mark calendar mode.
     */
    private Integer mStartYear, mEndYear;
    /**
     * Kept so each rebuilt dialog gets the listener again.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private WheelTime mWheelStartTime;
    private WheelTime mWheelEndTime;
    /**
     * When non-null, indices 0 to 5 are read, so it needs at least six elements.
     */
    private String[] mShowTypeLabel;

    /**
     * 设置宽度百分比，相对于屏幕
     *
     * @param percent 结果界面的根布局如果没有固定宽度时，可以通过设置
     *                宽度百分比，控制弹窗显示的结果。默认占屏幕宽度的80%。
     */
    public void setSetWidthPercent(float percent) {
        // Takes effect the next time show runs.
        this.widthPercent = percent;
    }

    /**
     * 默认以当前时间的年作为最小年区间，以当前时间的年作为最大年区间
     *
     * @param context  上下文对象
     * @param showType 选择的类型
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType) {
        this.mContext = context;
        this.mShowType = showType;
        // Start and end are both the current year, so the range covers that single year and the
        // wheels start at the current time.
        this.mStartYear = this.mEndYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 用于选择日期的对话框
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, int objectStartYear, int objectEndYear) {
        this(context, showType, objectStartYear, objectEndYear, null, null);
    }

    /**
     * Null selections make the wheels start at the current time.
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, int startYear, int endYear, Date selectedStartDate, Date selectedEndDate) {
        this.mContext = context;
        this.mShowType = showType;
        this.mStartYear = startYear;
        this.mEndYear = endYear;
        this.mSelectedStartDate = selectedStartDate;
        this.mSelectedEndDate = selectedEndDate;
    }

    /**
     * 用于选择时间的对话框
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar objectStartDate, @NonNull Calendar objectEndDate) {
        this(context, showType, objectStartDate, objectEndDate, null, null);
    }

    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar objectStartDate, @NonNull Calendar objectEndDate, Date selectedStartDate, Date selectedEndDate) {
        this(context, showType, objectStartDate, objectEndDate, selectedStartDate, selectedEndDate, null);
    }

    /**
     * Year fields stay null, which selects calendar mode for show and selectedDate.
     */
    public StartAndEndTimePop(Context context, @NonNull boolean[] showType, @NonNull Calendar objectStartDate, @NonNull Calendar objectEndDate, Date selectedStartDate, Date selectedEndDate, String[] showTypeLabel) {
        this.mContext = context;
        this.mShowType = showType;
        this.mStartDate = objectStartDate;
        this.mEndDate = objectEndDate;
        this.mShowTypeLabel = showTypeLabel;
        this.mSelectedStartDate = selectedStartDate;
        this.mSelectedEndDate = selectedEndDate;
    }

    private void init(View contentView) {
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_ok);
        // A new dialog is created on every build; any earlier instance is simply replaced.
        mChooseTimePop = new AlertDialog.Builder(mContext, R.style.transparentWindow).setView(contentView).
                setCancelable(true).create();
        tvConfirm.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }
            Date newSelectedStartTime = mWheelStartTime.getDate();
            // False when either date is null, so a missing previous selection always counts as a
            // change.
            boolean sameStartTime = mSelectedStartDate != null &&
                    newSelectedStartTime != null &&
                    mSelectedStartDate.getTime() == newSelectedStartTime.getTime();

            Date newSelectedEndTime = mWheelEndTime.getDate();
            boolean sameEndTime = mSelectedEndDate != null &&
                    newSelectedEndTime != null &&
                    mSelectedEndDate.getTime() == newSelectedEndTime.getTime();

            // The listener fires only when a date differs. Example: if the start matches but the
            // end differs, both fields are updated and the listener receives both dates.
            if (sameStartTime && sameEndTime) {
                return;
            }
            mSelectedStartDate = newSelectedStartTime;
            mSelectedEndDate = newSelectedEndTime;
            if (mOnDateSelectedChangeListener != null) {
                mOnDateSelectedChangeListener.onDateSelectedChange(newSelectedStartTime, newSelectedEndTime);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mChooseTimePop != null) {
                mChooseTimePop.dismiss();
            }
        });

        // Reattaches the stored listener, which may be null, to the newly built dialog.
        mChooseTimePop.setOnDismissListener(mOnDismissListener);
    }

    private void initWheelTime(WheelTime wheelTime, int objectStartYear, int objectEndYear, Date selectedDate) {
        Calendar startDate = Calendar.getInstance();
        // Months are zero-based, so 0 and 11 are January and December. Year 2020 to 2022 therefore
        // spans from the first second of 2020 to the last second of 2022.
        startDate.set(objectStartYear, 0, 1, 0, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(objectEndYear, 11, 31, 23, 59, 59);
        initWheelTime(wheelTime, startDate, endDate, selectedDate);
    }

    @SuppressLint("InflateParams")
    private void initPop(int objectStartYear, int objectEndYear) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_start_and_end_year_month, null);
        ScreenUtils2.adaptScreen(mContentView);
        LinearLayout timePickerView = mContentView.findViewById(R.id.view_start_date);
        LinearLayout endTimePickerView = mContentView.findViewById(R.id.view_end_date);

        mWheelStartTime = new WheelTime(timePickerView, mShowType, Gravity.CENTER,
                ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(37));

        mWheelEndTime = new WheelTime(endTimePickerView, mShowType, Gravity.CENTER,
                ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(37));

        // Both wheels get the same range, and each is positioned at its own saved selection.
        initWheelTime(mWheelStartTime, objectStartYear, objectEndYear, mSelectedStartDate);
        initWheelTime(mWheelEndTime, objectStartYear, objectEndYear, mSelectedEndDate);
        // Runs after both wheels exist, because the confirm handler reads them.
        init(mContentView);
    }

    @SuppressLint("InflateParams")
    private void initPop(Calendar startDate, Calendar endDate) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_choose_start_and_end_year_month, null);
        ScreenUtils2.adaptScreen(mContentView);
        LinearLayout timePickerView = mContentView.findViewById(R.id.view_start_date);
        LinearLayout endTimePickerView = mContentView.findViewById(R.id.view_end_date);

        mWheelStartTime = new WheelTime(timePickerView, mShowType, Gravity.CENTER,
                ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(37));
        mWheelEndTime = new WheelTime(endTimePickerView, mShowType, Gravity.CENTER,
                ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(37));

        initWheelTime(mWheelStartTime, startDate, endDate, mSelectedStartDate);
        initWheelTime(mWheelEndTime, startDate, endDate, mSelectedEndDate);
        init(mContentView);
    }

    private void initWheelTime(WheelTime wheelTime, Calendar startDate, Calendar endDate, Date selectedDate) {
        wheelTime.setRangDate(startDate,endDate);
        Calendar calendar = Calendar.getInstance();
        // With no selection the wheel starts at the current time.
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        wheelTime.setDate(calendar);
        // Without custom labels, the string resources supply the six column labels.
        if (this.mShowTypeLabel == null) {
            wheelTime.setLabels(mContext.getString(R.string.pickerview_year),
                    mContext.getString(R.string.pickerview_month),
                    mContext.getString(R.string.pickerview_day),
                    mContext.getString(R.string.pickerview_hours),
                    mContext.getString(R.string.pickerview_minutes),
                    mContext.getString(R.string.pickerview_seconds));
        } else {
            wheelTime.setLabels(this.mShowTypeLabel[0], this.mShowTypeLabel[1], this.mShowTypeLabel[2],
                    this.mShowTypeLabel[3], this.mShowTypeLabel[4], this.mShowTypeLabel[5]);
        }
        wheelTime.setCyclic(true);
        wheelTime.setDividerColor(ResourceUtils.getColor(R.color.line_color_gray_white));
        wheelTime.setDividerType(WheelView.DividerType.FILL);
        wheelTime.setLineSpacingMultiplier(2.5f);
        wheelTime.setTextColorOut(ResourceUtils.getColor(R.color.text_color_999));
        wheelTime.setTextColorCenter(ResourceUtils.getColor(R.color.text_color_333));
        wheelTime.isCenterLabel(false);
    }

    /**
     * 重新设置时间范围
     *
     * @param objectStartYear 开始年份
     * @param objectEndYear   结束年份
     */
    public void resetPop(int objectStartYear, int objectEndYear) {
        // Switches to year mode by clearing the calendar range. If no dialog has been built yet,
        // the values are only stored for the first show. Dismissing a visible dialog fires the
        // stored dismiss listener before the rebuild and reshow.
        this.mStartYear = objectStartYear;
        this.mEndYear = objectEndYear;
        this.mStartDate = null;
        this.mEndDate = null;
        if (mChooseTimePop == null) {
            return;
        }
        boolean isShowing = mChooseTimePop.isShowing();

        if (isShowing) {
            mChooseTimePop.dismiss();
        }
        initPop(objectStartYear, objectEndYear);
        if (isShowing) {
            this.show();
        }
    }

    /**
     * 重新设置时间范围
     */
    public void resetPop(@NonNull Calendar objectStartDate, @NonNull Calendar objectEndDate) {
        // Switches to calendar mode. This follows the same rebuild-and-reshow path as the year
        // version.
        this.mStartDate = objectStartDate;
        this.mEndDate = objectEndDate;
        this.mStartYear = null;
        this.mEndYear = null;

        if (mChooseTimePop == null) {
            return;
        }
        boolean isShowing = mChooseTimePop.isShowing();

        if (isShowing) {
            mChooseTimePop.dismiss();
        }
        initPop(objectStartDate, objectEndDate);
        if (isShowing) {
            this.show();
        }
    }

    /**
     * 关闭
     */
    public void dismiss() {
        if (mChooseTimePop != null && mChooseTimePop.isShowing()) {
            mChooseTimePop.dismiss();
        }
    }

    /**
     * 重新确定开始时间和结束时间
     */
    public void selectedDate(Date startDate, Date endDate) {
        // Both null is ignored. A single null moves that wheel to the current time on rebuild.
        if (startDate == null && endDate == null) {
            return;
        }
        this.mSelectedStartDate = startDate;
        this.mSelectedEndDate = endDate;
        // Rebuilds in whichever mode is active. If the dialog was never built, the new selections
        // apply at the first show.
        if (this.mStartYear != null && this.mEndYear != null) {
            resetPop(this.mStartYear, this.mEndYear);
        } else if (this.mStartDate != null && this.mEndDate != null) {
            resetPop(this.mStartDate, this.mEndDate);
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // First show builds the dialog. It throws when neither range pair is complete, for example
        // when a calendar constructor got null Calendars.
        if (mChooseTimePop == null) {
            if (this.mStartYear != null && this.mEndYear != null) {
                initPop(this.mStartYear, this.mEndYear);
            } else if (this.mEndDate != null && this.mStartDate != null) {
                initPop(this.mStartDate, this.mEndDate);
            } else {
                throw new IllegalArgumentException("time range clear error");
            }
        }
        mChooseTimePop.show();
        Window dialogWindow = mChooseTimePop.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Width is recomputed from widthPercent on each show, and height follows the content.
            params.width = (int) (ScreenUtils.getScreenWidth() * widthPercent);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    public void setOnDateSelectedChangeListener(OnDateSelectedChangeListener onDateSelectedChangeListener) {
        this.mOnDateSelectedChangeListener = onDateSelectedChangeListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Stored for future rebuilds and applied now if a dialog already exists.
        this.mOnDismissListener = listener;
        if (mChooseTimePop != null) {
            mChooseTimePop.setOnDismissListener(listener);
        }
    }

    public interface OnDateSelectedChangeListener {
        /**
         * 选中的日期改变回调
         *
         * @param startDate 选中的开始日期
         * @param endDate   选中的结束日期
         */
        void onDateSelectedChange(@Nullable Date startDate, @Nullable Date endDate);
    }
}
