// Stand-in for Android-PickerView's WheelTime: puts a wheel for each field the type array shows
// (year, month, day, hour, minute, second) into the given layout, keeps them within the range set
// (setRangDate, setStartYear/setEndYear); setDate(calendar) or setPicker turns them to a date and
// getDate() reads the date they show.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

public class WheelTime {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels = new WheelView[6];
    private final Calendar selected = Calendar.getInstance();
    private Calendar start;
    private Calendar end;
    private boolean cyclic;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        this(view, type, gravity, textSize, 0);
    }

    /**
     * The gravity, textSize and itemHeight arguments are ignored in this stub, and it builds its
     * own NumberPicker wheels in the layout; Android-PickerView instead finds its wheels inside
     * the given view and applies gravity and text size to them.
     */
    public WheelTime(View view, boolean[] type, int gravity, int textSize, int itemHeight) {
        Context context = view.getContext();
        ViewGroup container = (ViewGroup) view;
        container.removeAllViews();
        for (int i = 0; i < wheels.length; i++) {
            if (type == null || (i < type.length && type[i])) {
                WheelView wheel = new WheelView(context);
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
                container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                wheels[i] = wheel;
            }
        }
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        updateRanges();
    }

    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        String[] labels = {year, month, day, hours, minutes, seconds};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setLabel(labels[i]);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        updateRanges();
    }

    /**
     * The wheels in this stub keep these look settings but never draw with them;
     * Android-PickerView paints its dividers, text colours and line spacing from them.
     */
    public void setDividerColor(int color) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setDividerColor(color);
            }
        }
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setDividerType(dividerType);
            }
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setLineSpacingMultiplier(multiplier);
            }
        }
    }

    public void setTextColorOut(int color) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setTextColorOut(color);
            }
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setTextColorCenter(color);
            }
        }
    }

    public void isCenterLabel(boolean centerLabel) {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.isCenterLabel(centerLabel);
            }
        }
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            start = (Calendar) startDate.clone();
        }
        if (endDate != null) {
            end = (Calendar) endDate.clone();
        }
        clamp();
        updateRanges();
    }

    /** Only the solar calendar is drawn here; the callers pass false. */
    public void setLunarMode(boolean lunar) {
    }

    /** First year of the range, from its January 1st. */
    public void setStartYear(int year) {
        start.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        clamp();
        updateRanges();
    }

    /** Last year of the range, to its December 31st. */
    public void setEndYear(int year) {
        end.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        clamp();
        updateRanges();
    }

    /** Turns the wheels to the day (month from 0), at midnight. */
    public void setPicker(int year, int month, int day) {
        setPicker(year, month, day, 0, 0, 0);
    }

    /** Turns the wheels to the date and time (month from 0). */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        selected.set(year, month, day, hour, minute, second);
        clamp();
        updateRanges();
    }

    /** Turns the wheels to the date of the calendar. */
    public void setDate(Calendar calendar) {
        if (calendar != null) {
            selected.setTimeInMillis(calendar.getTimeInMillis());
        }
        clamp();
        updateRanges();
    }

    /** The date the wheels show. */
    public Date getDate() {
        readWheels();
        clamp();
        return selected.getTime();
    }

    private void clamp() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void readWheels() {
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                int value = wheels[i].getValue();
                if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                    selected.set(Calendar.DAY_OF_MONTH, 1);
                    value = Math.min(value, selected.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                selected.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
            }
        }
    }

    private void onWheelChanged() {
        readWheels();
        clamp();
        updateRanges();
    }

    private void updateRanges() {
        int[][] ranges = {
                {start.get(Calendar.YEAR), end.get(Calendar.YEAR)},
                {1, 12},
                {1, selected.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                // In this stub the year wheel never wraps, even when cyclic is set;
                // Android-PickerView passes the cyclic flag to all of its wheels.
                wheels[i].setRange(ranges[i][0], ranges[i][1], cyclic && i > 0);
                int value = selected.get(FIELDS[i]);
                wheels[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
            }
        }
    }
}
