/*
 * Edit dialog that exposes the R.id.et_content field of its window through DialogWrapper, looking
 * it up on first use and caching it. The constructors are package-private, so instances are
 * created from within this package.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.views.ExtendEditText;

/**
 * 编辑弹窗.
 */
public class EditDialog extends DialogWrapper {
    private ExtendEditText mEditText;

    EditDialog(@NonNull Context context) {
        super(context);
    }

    EditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    EditDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Searches the window's decor view, so the content layout must already be attached or the
     * lookup yields null.
     */
    private ExtendEditText getContentView() {
        return getWindow().getDecorView().findViewById(R.id.et_content);
    }

    @NonNull
    public ExtendEditText getEditText() {
        // A null lookup is not cached and is retried on the next call.
        if (mEditText == null) {
            mEditText = getContentView();
        }
        return mEditText;
    }

    public void setContent(CharSequence content) {
        // Shares the lazy lookup with getEditText, so either may run first.
        if (mEditText == null) {
            mEditText = getContentView();
        }
        mEditText.setText(content);
    }
}
