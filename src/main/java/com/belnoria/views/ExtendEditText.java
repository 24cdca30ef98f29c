/*
 * Extends the app-compat EditText with behaviours that share one internal TextWatcher and one
 * InputFilter, both installed in init. Outside watchers are kept in mWatchers and called by that
 * internal watcher. This lets setTextNoListen change text silently and lets onTextChanged tell
 * typing apart from setText. DigitLimitFilter caps integer and decimal digits while the input type
 * is numeric. A clear icon in the right compound-drawable slot appears only while the field is
 * enabled, focused and non-empty, and it empties the text when tapped. Max lines can differ
 * between the enabled and disabled states.
 */
package com.belnoria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展EditText: 不触发监听的设值、用户输入标记、数字位数限制、清除按钮
 */
public class ExtendEditText extends AppCompatEditText {

    /**
     * Watchers added after construction land here through addTextChangedListener, so the internal
     * watcher decides when they run.
     */
    private final List<TextWatcher> mWatchers = new ArrayList<>();
    /**
     * True only during setTextNoListen; it suppresses the outside watchers.
     */
    private boolean mNoListen;
    /**
     * True only during setText, so those changes are not counted as user input.
     */
    private boolean mSettingText;
    private boolean mUserEnterContent;
    private boolean mAutoWrapByWidth;
    /**
     * MAX_VALUE means no digit cap until the setters are called.
     */
    private int mDecimalLimit = Integer.MAX_VALUE;
    private int mIntegerLimit = Integer.MAX_VALUE;
    private Integer mDisableMaxLines;
    /**
     * Max lines to restore on re-enable; setEnabled captures it when the view is disabled.
     */
    private int mEnabledMaxLines = Integer.MAX_VALUE;
    private boolean mClearButtonEnable;
    private Drawable mClearButtonIcon;
    private View.OnClickListener mClearButtonClickListener;

    public ExtendEditText(Context context) {
        super(context);
        init();
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This calls super directly because the overridden addTextChangedListener would put the
        // dispatcher into its own list.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mNoListen) {
                    return;
                }
                // The loop runs over a copy so a watcher may add or remove watchers while being
                // called without a ConcurrentModificationException.
                for (TextWatcher watcher : new ArrayList<>(mWatchers)) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes made outside setText and setTextNoListen, such as typing, set the
                // flag; it stays true until setUserEnterContent resets it.
                if (!mSettingText && !mNoListen) {
                    mUserEnterContent = true;
                }
                if (mNoListen) {
                    return;
                }
                for (TextWatcher watcher : new ArrayList<>(mWatchers)) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs before the mNoListen return, so the clear icon also follows silent
                // text changes.
                updateClearButton();
                if (mNoListen) {
                    return;
                }
                for (TextWatcher watcher : new ArrayList<>(mWatchers)) {
                    watcher.afterTextChanged(s);
                }
            }
        });
        // The new filter is appended rather than replacing the array, so filters already set, for
        // example from XML attributes, stay active.
        InputFilter[] filters = getFilters();
        InputFilter[] withLimit = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, withLimit, 0, filters.length);
        withLimit[filters.length] = new DigitLimitFilter();
        setFilters(withLimit);
        // Passing null still installs the wrapping focus listener, so the clear icon follows focus
        // from the start.
        setOnFocusChangeListener(null);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Field initializers have not run while the superclass constructor executes, so a watcher
        // added then goes straight to the superclass.
        if (mWatchers == null) {
            super.addTextChangedListener(watcher);
            return;
        }
        mWatchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // Falls back to super for watchers registered during superclass construction.
        if (mWatchers != null && mWatchers.remove(watcher)) {
            return;
        }
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The flag is cleared in finally so an exception from super.setText cannot leave
        // user-entry detection switched off.
        mSettingText = true;
        try {
            super.setText(text, type);
        } finally {
            mSettingText = false;
        }
    }

    /**
     * 设置内容, 不触发addTextChangedListener添加的监听
     */
    public void setTextNoListen(CharSequence text) {
        mNoListen = true;
        try {
            setText(text);
        } finally {
            mNoListen = false;
        }
    }

    public boolean isTextEmpty() {
        return TextUtils.isEmpty(getText());
    }

    /**
     * @return 内容是否由用户输入(而非代码设置)
     */
    public boolean isUserEnterContent() {
        return mUserEnterContent;
    }

    public void setUserEnterContent(boolean userEnterContent) {
        mUserEnterContent = userEnterContent;
    }

    public boolean isAutoWrapByWidth() {
        return mAutoWrapByWidth;
    }

    public void setAutoWrapByWidth(boolean enable) {
        mAutoWrapByWidth = enable;
        // Horizontal scrolling turns on only for a non-wrapping single-line field: maxLines 1 with
        // enable false gives true, and any other case gives false.
        setHorizontallyScrolling(!enable && getMaxLines() == 1);
    }

    public int getDecimalLimit() {
        return mDecimalLimit;
    }

    /**
     * 数字输入时小数位数上限
     */
    public void setDecimalLimit(int decimalLimit) {
        mDecimalLimit = decimalLimit;
    }

    public int getIntegerLimit() {
        return mIntegerLimit;
    }

    /**
     * 数字输入时整数位数上限
     */
    public void setIntegerLimit(int integerLimit) {
        mIntegerLimit = integerLimit;
    }

    public Integer getDisableMaxLines() {
        return mDisableMaxLines;
    }

    /**
     * 不可编辑时的最大行数
     */
    public void setDisableMaxLines(Integer disableMaxLines) {
        mDisableMaxLines = disableMaxLines;
        // Applied at once only if the view is already disabled; otherwise setEnabled applies it on
        // the next disable.
        if (!isEnabled() && disableMaxLines != null) {
            setMaxLines(disableMaxLines);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean wasEnabled = isEnabled();
        // Max lines are saved only on an enabled-to-disabled change, so repeated setEnabled(false)
        // calls do not overwrite the saved value with the disabled one.
        if (wasEnabled && !enabled) {
            mEnabledMaxLines = getMaxLines();
        }
        super.setEnabled(enabled);
        // Lines switch only when a disabled limit exists and the state really changed. For
        // example, enabled with 3 lines and mDisableMaxLines 1: disabling shows 1 line, and
        // re-enabling restores 3.
        if (mDisableMaxLines != null && wasEnabled != enabled) {
            setMaxLines(enabled ? mEnabledMaxLines : mDisableMaxLines);
        }
        updateClearButton();
    }

    public void setClearButtonEnable() {
        mClearButtonEnable = true;
        updateClearButton();
    }

    public void setClearButtonDisable() {
        mClearButtonEnable = false;
        updateClearButton();
    }

    public void setClearButtonIcon(Drawable icon) {
        mClearButtonIcon = icon;
        if (icon != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its intrinsic size here; onTouchEvent also reads this width.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        updateClearButton();
    }

    /**
     * 点击清除按钮清空内容后回调
     */
    public void setClearButtonClickListener(View.OnClickListener listener) {
        mClearButtonClickListener = listener;
        // Setting a listener also turns the clear button on.
        mClearButtonEnable = true;
        updateClearButton();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Every focus listener is wrapped so the clear icon updates first; the caller's listener,
        // if any, runs after it.
        super.setOnFocusChangeListener((v, hasFocus) -> {
            updateClearButton();
            if (l != null) {
                l.onFocusChange(v, hasFocus);
            }
        });
    }

    private boolean isClearButtonShown() {
        // All five conditions must hold; for example, a focused, enabled field with text but no
        // icon set shows nothing.
        return mClearButtonEnable && mClearButtonIcon != null && isEnabled() && hasFocus() && !isTextEmpty();
    }

    private void updateClearButton() {
        // Can be reached while the superclass constructor runs, for example through setEnabled,
        // before the fields are initialized; nothing is done then.
        if (mWatchers == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot, index 2, changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], isClearButtonShown() ? mClearButtonIcon : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts when released inside the icon strip at the right edge. With width 400,
        // right padding 16 and icon width 48, any x from 336 up clears the text.
        if (isClearButtonShown() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - mClearButtonIcon.getBounds().width()) {
            // This goes through the overridden setText, so clearing is not flagged as user input,
            // but outside watchers are still notified.
            setText(null);
            if (mClearButtonClickListener != null) {
                mClearButtonClickListener.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 数字输入时限制整数与小数位数
     */
    private class DigitLimitFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only number-class input types are limited; returning null keeps the proposed edit
            // unchanged.
            if ((getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
                return null;
            }
            // Builds the text as it would be after the edit: the part before the change, the new
            // characters, then the rest.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // A leading minus sign is not counted as a digit.
            String digits = result.startsWith("-") ? result.substring(1) : result;
            int dot = digits.indexOf('.');
            int integerCount = dot < 0 ? digits.length() : dot;
            int decimalCount = dot < 0 ? 0 : digits.length() - dot - 1;
            // Returning the replaced span rejects the edit and leaves dest as it was. With limits
            // of 3 integer and 2 decimal digits, "12.3" plus "4" gives "12.34" and is kept, but
            // adding "5" makes 3 decimals and is refused. With decimal limit 0, even typing the
            // point alone is refused.
            if (integerCount > mIntegerLimit || decimalCount > mDecimalLimit || (mDecimalLimit == 0 && dot >= 0)) {
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }
}
