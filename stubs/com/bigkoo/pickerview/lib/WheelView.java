// Stand-in for Android-PickerView's WheelView: one wheel of numbers, here Android's NumberPicker,
// showing each value with its label; the divider type, colours and line spacing the callers set
// are kept for the look only.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public enum DividerType { FILL, WRAP }

    private String label = "";
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor;
    private int textColorOut;
    private float lineSpacingMultiplier = 1.6f;
    private boolean centerLabel = true;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFormatter(value -> String.format("%02d", value) + label);
        // Unfiltered, the input field (NumberPicker's only child) shows the chosen number's label too.
        ((EditText) getChildAt(0)).setFilters(new InputFilter[0]);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setRange(int min, int max, boolean cyclic) {
        int value = getValue();
        setDisplayedValues(null);
        setMinValue(min);
        setMaxValue(max);
        setValue(Math.max(min, Math.min(max, value)));
        setWrapSelectorWheel(cyclic);
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
    }

    public void setTextColorCenter(int textColorCenter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(textColorCenter);
        }
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }
}
