// Stand-in for Android-PickerView's OptionsPickerView with one column (and its builder) under
// the name the callers use: one wheel of items; returnData hands the position shown to the
// select listener.
package picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPicker<T> extends BasePicker {

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionsPicker<?> picker, int position);
    }

    private final NumberPicker wheel;
    private final OnOptionSelectListener listener;

    public OptionsPicker(Builder builder) {
        // The picker always opens at the bottom in this stub, whereas the library's builder can
        // show it as a centred dialog through isDialog.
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

    public static class Builder extends WheelsBuilder<Builder> {
        private final OnOptionSelectListener listener;
        private boolean cyclic;

        public Builder(Context context, OnOptionSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }
    }
}
