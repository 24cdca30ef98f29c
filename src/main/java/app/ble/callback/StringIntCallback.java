/*
 * Unpacks the first two event arguments as a String and an Integer and passes them to onStringInt.
 */
package app.ble.callback;

public abstract class StringIntCallback extends app.event.VarargEventCallback {

    @Override
    public void dispatch(Object... args) {
        onStringInt(((String) args[0]), ((Integer) args[1]));
    }

    public abstract void onStringInt(String val1, int val2);

}
