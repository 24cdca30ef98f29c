/*
 * Receives IPC replies through IReplyCallback and delivers them again on the looper of the thread
 * that created the instance. onResult packs the code and bundle into a message, and handleMessage
 * unpacks them for the subclass's onReply.
 */
package ble.gatt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import ipc.IReplyCallback;

public abstract class MainThreadReplyHandler extends IReplyCallback.Stub implements Handler.Callback {

    private Handler handler;

    protected MainThreadReplyHandler() {
        // The creating thread must have a looper, or construction throws.
        if (Looper.myLooper() == null) {
            throw new RuntimeException();
        }
        handler = new Handler(Looper.myLooper(), this);
    }

    protected abstract void onReply(int code, Bundle data);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            onReply(msg.arg1, (Bundle) msg.obj);
        }
        return true;
    }

    // Hands the reply over to the looper of the creating thread
    @Override
    public void onResult(int code, Bundle bundle) throws RemoteException {
        handler.obtainMessage(1, code, 0, bundle).sendToTarget();
    }
}
