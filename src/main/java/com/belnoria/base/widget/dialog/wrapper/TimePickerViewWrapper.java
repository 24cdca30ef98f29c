/*
 * A time picker that dismisses itself when its FragmentActivity is destroyed and declines to show
 * after that. show installs a dismiss handler that unregisters the lifecycle observer and then
 * forwards to the stored listener. setOnDismissListener also hands the listener to the base picker
 * while no observer is registered, so in other contexts it is installed directly.
 */
package com.belnoria.base.widget.dialog.wrapper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import picker.TimePickerDialog;

import listener.PickerDismissListener;

public class TimePickerViewWrapper extends TimePickerDialog {
    private LifecycleEventObserver mObserver;
    private PickerDismissListener mOnDismissListener;


    public TimePickerViewWrapper(TimePickerDialog.Builder builder) {
        super(builder);
    }


    /**
     * Whether the dialog may show: false once the activity is destroyed.
     */
    private boolean registerLifecycle(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return true;
        }
        Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
        // A repeat show while registered keeps the existing observer and handler.
        if (mObserver != null) {
            return true;
        }
        // Reached only in DESTROYED, the single state below INITIALIZED.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            dismiss();
            return false;
        }
        mObserver = (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
            }
        };

        super.setOnDismissListener(
                picker -> {
                    if (mObserver != null) {
                        lifecycle.removeObserver(mObserver);
                    }
                    mObserver = null;

                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(picker);
                    }
                });
        if (mObserver != null) {
            lifecycle.addObserver(mObserver);
        }
        return true;
    }

    /**
     * Stored, and passed to the base picker only while no internal handler is active.
     */
    @Override
    public void setOnDismissListener(PickerDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        // Before the first show on a FragmentActivity, the listener is set directly and then
        // replaced at show by the forwarding handler. After a dismiss clears mObserver, the same
        // sequence repeats.
        if (mObserver == null) {
            super.setOnDismissListener(onDismissListener);
        }
    }


    @Override
    public void show() {
        if (registerLifecycle(getContext())) {
            super.show();
        }
    }

}
