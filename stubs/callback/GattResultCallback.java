// Stand-in for the BLE library's result callback of a GATT operation (e.g. unsubscribing): code 0
// on success.
package callback;

public interface GattResultCallback {

    void onResult(int code);
}
