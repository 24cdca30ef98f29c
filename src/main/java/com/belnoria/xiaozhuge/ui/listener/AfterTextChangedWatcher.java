/*
 * Implements all three TextWatcher callbacks as no-ops so subclasses override only what they use.
 * No method is abstract, so none is forced.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher空实现, 按需重写
 */
public abstract class AfterTextChangedWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
