// Stand-in for Android-PickerView's IPickerViewData under the name the callers use: an item that
// tells the picker the text to show for it. The same as the k1.a_2 stand-in.
package picker;

public interface PickerData extends k1.a_2 {
}
