// Stand-in for Android-PickerView's IPickerViewData (k1.a_2 in the callers): an item that tells
// the picker the text to show for it.
package k1;

public interface a_2 {

    String getPickerViewText();
}
