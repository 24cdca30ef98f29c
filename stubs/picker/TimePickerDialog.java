// Stand-in for Android-PickerView's TimePickerView (with its builder) under the name the callers
// use: wheels for the fields the type array shows (year, month, day, hour, minute, second), kept
// within the range set; returnData hands the date shown to the select listener. The wheels are
// the WheelTime stand-in's.
package picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

import pickerlistener.CustomLayoutListener;

public class TimePickerDialog extends BasePicker {

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePickerDialog picker, Date date);
    }

    private final WheelTime wheelTime;
    private final OnTimeSelectListener listener;

    public TimePickerDialog(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener,
                builder.isDialog ? Gravity.CENTER : Gravity.BOTTOM, builder.outSideCancelable);
        listener = builder.listener;
        wheelTime = new WheelTime(wheels, builder.type, Gravity.CENTER, builder.textSizeCenter);
        if (builder.labels != null) {
            wheelTime.setLabels(builder.labels[0], builder.labels[1], builder.labels[2],
                    builder.labels[3], builder.labels[4], builder.labels[5]);
        }
        wheelTime.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        wheelTime.setTextColorCenter(builder.textColorCenter);
        wheelTime.setTextColorOut(builder.textColorOut);
        wheelTime.setDividerColor(builder.dividerColor);
        wheelTime.isCenterLabel(builder.centerLabel);
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        wheelTime.setDate(Calendar.getInstance());
    }

    /** Turns the wheels to this date (kept within the range). */
    public void setDate(Calendar date) {
        wheelTime.setDate(date);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(this, wheelTime.getDate());
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomLayoutListener layoutListener;
        private Calendar startDate;
        private Calendar endDate;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels;
        private int textSizeCenter;
        private int textColorCenter = 0xFF2A2A2A;
        private int textColorOut = 0xFFA8A8A8;
        private int dividerColor = 0xFFD5D5D5;
        private float lineSpacingMultiplier = 1.6f;
        private boolean centerLabel = true;
        private boolean isDialog;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The custom layout above the wheels; the listener wires its buttons. */
        public Builder setLayoutRes(int layoutRes, CustomLayoutListener layoutListener) {
            this.layoutRes = layoutRes;
            this.layoutListener = layoutListener;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours,
                                String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        public Builder setTextSizeCenter(int textSizeCenter) {
            this.textSizeCenter = textSizeCenter;
            return this;
        }

        /** Kept for the look only: the wheels draw every row at one size. */
        public Builder setTextSizeOut(int textSizeOut) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /** Kept for the look only: the wheels are laid out side by side without offsets. */
        public Builder setTextXOffset(int year, int month, int day, int hours, int minutes,
                                      int seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Centred dialog instead of a bottom sheet. */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }
    }
}
