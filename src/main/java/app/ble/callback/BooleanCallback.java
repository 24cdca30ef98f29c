/*
 * Unpacks the first event argument as a Boolean and hands it to onBoolean.
 */
package app.ble.callback;

public abstract class BooleanCallback extends app.event.VarargEventCallback {

    @Override
    public void dispatch(Object... args) {
        onBoolean((Boolean) args[0]);
    }

    public abstract void onBoolean(boolean b);
}
