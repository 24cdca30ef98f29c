// Stand-in for Android-PickerView's IPickerViewData under the name the callers use: an item that
// tells the picker the text to show for it.
package picker;

public interface PickerData {

    String getPickerViewText();
}
