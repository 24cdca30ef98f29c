// Stand-in for the BLE library's reply interface (an AIDL binder interface): one reply, a code and
// a Bundle. Stub is the local binder side that replies are delivered to.
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IReplyCallback extends IInterface {

    void onResult(int code, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IReplyCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
