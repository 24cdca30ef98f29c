// Stand-in for Android-PickerView's CustomListener under the name the callers use: called once
// with the picker and its custom layout, to wire the layout's buttons (returnData, dismiss).
// Callers hand it on where a ViewClickListener is taken, so it is one.
package pickerlistener;

import android.view.View;

import listener.ViewClickListener;
import picker.BasePicker;

public interface CustomLayoutListener extends ViewClickListener {

    void onCustomLayout(BasePicker picker, View contentView);

    @Override
    default void onClick(BasePicker picker, View contentView) {
        onCustomLayout(picker, contentView);
    }
}
