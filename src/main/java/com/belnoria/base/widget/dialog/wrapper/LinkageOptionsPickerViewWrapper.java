/*
 * A linkage picker that, once shown, dismisses itself when its FragmentActivity is destroyed, and
 * skips showing if that has already happened. setOnDismissListener only stores the listener. show
 * installs it, either wrapped in a handler that also removes the lifecycle observer or, for other
 * contexts, directly.
 */
package com.belnoria.base.widget.dialog.wrapper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import picker.LinkagePicker;

import listener.PickerDismissListener;

public class LinkageOptionsPickerViewWrapper<T1, T2, T3> extends LinkagePicker<T1, T2, T3> {

    private LifecycleEventObserver mObserver;
    private PickerDismissListener mOnDismissListener;


    public LinkageOptionsPickerViewWrapper(LinkagePicker.Builder builder) {
        super(builder);
    }

    /**
     * Whether the dialog may show: false once the activity is destroyed.
     */
    private boolean registerLifecycle(Context context) {
        // Outside a FragmentActivity the stored listener reaches the base picker only here, so it
        // must be set before show to take effect.
        if (!(context instanceof FragmentActivity)) {
            super.setOnDismissListener(mOnDismissListener);
            return true;
        }
        Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
        if (mObserver != null) {
            return true;
        }
        // Fails only in DESTROYED, the single state below INITIALIZED; the picker is then
        // dismissed instead of shown.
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
                    // Clearing the observer on dismiss lets the next show register and install the
                    // handler again.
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

    @Override
    public void setOnDismissListener(PickerDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void show() {
        if (registerLifecycle(getContext())) {
            super.show();
        }
    }
}
