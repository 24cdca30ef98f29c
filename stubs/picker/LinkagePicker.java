// Stand-in for Android-PickerView's linked OptionsPickerView (and its builder) under the name the
// callers use: up to three wheels, each showing the items under the one chosen on the wheel
// before; returnData hands the three positions shown to the select listener.
package picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;

import java.util.List;

public class LinkagePicker<T1, T2, T3> extends BasePicker {

    public interface OnOptionsSelectListener {
        /**
         * This listener gets the picker and the three positions, while the library's listener gets
         * the three positions and the clicked view.
         */
        void onOptionsSelect(LinkagePicker<?, ?, ?> picker, int option1, int option2, int option3);
    }

    private final NumberPicker[] wheel = new NumberPicker[3];
    private final OnOptionsSelectListener listener;
    private List<T1> items1;
    private List<List<T2>> items2;
    private List<List<List<T3>>> items3;

    public LinkagePicker(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener, builder.gravity,
                builder.cancelable);
        listener = builder.listener;
        for (int i = 0; i < 3; i++) {
            wheel[i] = addWheel(builder.cyclic[i]);
        }
        wheel[0].setOnValueChangedListener((p, o, n) -> refreshFrom(1));
        wheel[1].setOnValueChangedListener((p, o, n) -> refreshFrom(2));
    }

    /** Two wheels only. */
    public void setPicker(List<T1> items1, List<List<T2>> items2) {
        setPicker(items1, items2, null);
    }

    public void setPicker(List<T1> items1, List<List<T2>> items2, List<List<List<T3>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        setItems(wheel[0], items1);
        refreshFrom(1);
    }

    /** Turns the wheels to these positions, the first wheel first. */
    public void setSelectOptions(int... options) {
        for (int i = 0; i < options.length && i < 3; i++) {
            wheel[i].setValue(options[i]);
            refreshFrom(i + 1);
        }
    }

    /** The items the wheel of this level (0, 1 or 2) shows now. */
    @SuppressWarnings("unchecked")
    public <E> List<E> getData(int level) {
        int o1 = wheel[0].getValue();
        int o2 = wheel[1].getValue();
        if (level == 0) {
            return (List<E>) items1;
        } else if (level == 1) {
            return (List<E>) at(items2, o1);
        }
        return (List<E>) at(at(items3, o1), o2);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(this, wheel[0].getValue(), wheel[1].getValue(),
                    wheel[2].getValue());
        }
    }

    private void refreshFrom(int level) {
        if (level <= 1) {
            setItems(wheel[1], getData(1));
        }
        setItems(wheel[2], getData(2));
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static class Builder extends WheelsBuilder<Builder> {
        private final OnOptionsSelectListener listener;
        private boolean[] cyclic = new boolean[3];
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }
}
