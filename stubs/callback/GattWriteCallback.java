// Stand-in for the BLE library's write callback: code 0 when the characteristic write succeeded.
package callback;

public interface GattWriteCallback {

    void onWriteResult(int code);
}
