/*
 * An options picker implementing IDialog that follows the same lifecycle scheme as DialogWrapper.
 * show registers an observer that dismisses the picker when the FragmentActivity is destroyed, and
 * refuses to show after destruction. It also installs a dismiss handler that unregisters the
 * observer before calling the caller's listener. For non-FragmentActivity contexts,
 * setOnDismissListener installs the listener straight away instead.
 */
package com.belnoria.base.widget.dialog.wrapper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import picker.OptionsPicker;

import listener.PickerDismissListener;

public class OptionsPickerViewWrapper<T> extends OptionsPicker<T> implements IDialog {

    private LifecycleEventObserver mObserver;
    private PickerDismissListener mOnDismissListener;


    public OptionsPickerViewWrapper(OptionsPicker.Builder builder) {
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
        // Already registered by an earlier show, so no second observer or handler is added.
        if (mObserver != null) {
            return true;
        }
        // Only DESTROYED lies below INITIALIZED, so once the activity is gone the picker is
        // dismissed and not shown.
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
                    // Nulling the observer makes the next show register afresh and reinstall the
                    // forwarding handler.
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
     * Held here; the internal handler above invokes it. Without a FragmentActivity it is installed
     * directly.
     */
    @Override
    public void setOnDismissListener(PickerDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        if (!(getContext() instanceof FragmentActivity)) {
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
