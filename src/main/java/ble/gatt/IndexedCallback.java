/*
 * Generic callback that delivers a result together with its integer index.
 */
package ble.gatt;

public interface IndexedCallback<T> {

    void onIndexed(int index, T result);

}
