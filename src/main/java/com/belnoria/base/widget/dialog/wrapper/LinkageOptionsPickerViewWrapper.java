package com.belnoria.base.widget.dialog.wrapper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import picker.LinkagePicker;

import listener.PickerDismissListener;

/**
 * Linkage picker that dismisses itself on the host FragmentActivity's ON_DESTROY. Other contexts
 * get no lifecycle tracking.
 */
public class LinkageOptionsPickerViewWrapper<T1, T2, T3> extends LinkagePicker<T1, T2, T3> {

    private LifecycleEventObserver mObserver;
    private PickerDismissListener mOnDismissListener;


    public LinkageOptionsPickerViewWrapper(LinkagePicker.Builder builder) {
        super(builder);
    }

    private void registerLifecycle(Context context) {
        if (!(context instanceof FragmentActivity)) {
            super.setOnDismissListener(mOnDismissListener);
            return;
        }
        Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
        // One observer per show cycle, cleared again in the dismiss handler.
        if (mObserver != null) {
            return;
        }
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            dismiss();
            return;
        }
        mObserver = (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
            }
        };

        // The internal handler detaches the observer, then forwards to the listener stored by
        // setOnDismissListener.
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
    }

    /**
     * Kept in a field instead of passed to the base picker.
     */
    @Override
    public void setOnDismissListener(PickerDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void show() {
        Context context = getContext();
        registerLifecycle(context);
        if (context instanceof FragmentActivity
                && ((FragmentActivity) context).getLifecycle().getCurrentState()
                        == Lifecycle.State.DESTROYED) {
            return;
        }
        super.show();
    }
}
