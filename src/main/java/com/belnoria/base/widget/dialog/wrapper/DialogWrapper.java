/*
 * A Dialog tied to a FragmentActivity's lifecycle: on show it registers an observer that dismisses
 * it when the activity is destroyed, and it refuses to show if the activity is already destroyed.
 * Its own dismiss handler removes the observer and clears it so a later show registers again. The
 * handler then calls the listener stored by setOnDismissListener. For other contexts it acts as a
 * plain Dialog, with the listener installed directly.
 */
package com.belnoria.base.widget.dialog.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public class DialogWrapper extends Dialog implements IDialog {

    private final Context mContext;
    /**
     * Non-null while registered with the lifecycle; it also marks that registration has already
     * happened.
     */
    private LifecycleEventObserver mObserver;
    private DialogInterface.OnDismissListener mOnDismissListener;


    public DialogWrapper(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DialogWrapper(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DialogWrapper(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    /**
     * Whether the dialog may show: false once the activity is destroyed.
     */
    private boolean registerLifecycle() {
        if (!(mContext instanceof FragmentActivity)) {
            return true;
        }
        Lifecycle lifecycle = ((FragmentActivity) mContext).getLifecycle();
        // A second show while still registered adds no further observer or handler.
        if (mObserver != null) {
            return true;
        }
        // Only DESTROYED ranks below INITIALIZED, so this branch runs only after the activity has
        // been destroyed.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            dismiss();
            return false;
        }
        mObserver = (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
            }
        };

        // This replaces any listener set directly on the Dialog, which is why setOnDismissListener
        // keeps its own copy in the field.
        super.setOnDismissListener(dialog -> {
            if (mObserver != null) {
                lifecycle.removeObserver(mObserver);
            }
            mObserver = null;

            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
        });
        if (mObserver != null) {
            lifecycle.addObserver(mObserver);
        }
        return true;
    }

    /**
     * Stores the listener. The internal listener reads this field at dismiss time, so setting it
     * after show still takes effect. Without a FragmentActivity it is also installed directly.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.mOnDismissListener = listener;
        if (!(mContext instanceof FragmentActivity)) {
            super.setOnDismissListener(listener);
        }
    }

    @Override
    public void setSelectOption(int options1) {

    }

    @Override
    public void show() {
        if (registerLifecycle()) {
            super.show();
        }
    }
}
