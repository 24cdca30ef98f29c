// Stand-in for Android-PickerView's CustomListener as the list pickers' callers hand it on: gets
// the picker and its custom layout, to wire the layout's buttons (returnData, dismiss).
package listener;

import android.view.View;

import picker.BasePicker;

public interface ViewClickListener {
    void onClick(BasePicker picker, View contentView);
}
