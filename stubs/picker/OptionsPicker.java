// Stand-in for Android-PickerView's OptionsPickerView with one column (and its builder) under
// the name the callers use: one wheel of items; returnData hands the position shown to the
// select listener.
package picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;

import java.util.List;

import pickerlistener.CustomLayoutListener;

public class OptionsPicker<T> extends BasePicker {

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionsPicker<?> picker, int position);
    }

    private final NumberPicker wheel;
    private final OnOptionSelectListener listener;

    public OptionsPicker(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener, Gravity.BOTTOM,
                builder.cancelable);
        listener = builder.listener;
        wheel = addWheel(builder.cyclic);
    }

    public void setPicker(List<T> items) {
        setItems(wheel, items);
    }

    public void setSelectOption(int position) {
        wheel.setValue(position);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionSelect(this, wheel.getValue());
        }
    }

    /** The look settings the wheels of this stand-in can't show are taken and not used. */
    public static class Builder {
        private final Context context;
        private final OnOptionSelectListener listener;
        private int layoutRes;
        private CustomLayoutListener layoutListener;
        private boolean cyclic;
        private boolean cancelable = true;

        public Builder(Context context, OnOptionSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomLayoutListener layoutListener) {
            this.layoutRes = layoutRes;
            this.layoutListener = layoutListener;
            return this;
        }

        public Builder setItemHeight(int itemHeight) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTextColorOut(int color) {
            return this;
        }

        public Builder setTextSize(int textSize) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setItemsVisibleCount(int count) {
            return this;
        }

        public Builder setDividerVisible(boolean visible) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
