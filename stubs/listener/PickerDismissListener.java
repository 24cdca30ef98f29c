// Stand-in for Android-PickerView's OnDismissListener under the name the callers use: told when
// a picker (time, options or linked options) has been dismissed.
package listener;

public interface PickerDismissListener {
    void onDismiss(Object picker);
}
