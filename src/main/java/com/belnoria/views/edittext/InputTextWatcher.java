/*
 * A no-op TextWatcher base with a constructor that appends a digit-limiting InputFilter to a given
 * EditText. The filter checks the EditText's input type on every edit, so limits apply only while
 * it is a number class. Constructing the watcher installs the filter whether or not it is ever
 * added as a watcher.
 */
package com.belnoria.views.edittext;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher空实现, 按需重写
 * <p>
 * Given an EditText and its limits, it also keeps number input to at most decimalLimit digits
 * after the point and integerLimit before it (text input is left as typed).
 */
public abstract class InputTextWatcher implements TextWatcher {

    /**
     * Adds no filter.
     */
    public InputTextWatcher() {
    }

    public InputTextWatcher(EditText editText, int decimalLimit, int integerLimit) {
        // Keeps the EditText's existing filters and adds this one last; each call of this
        // constructor appends another filter.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] withLimit = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, withLimit, 0, filters.length);
        withLimit[filters.length] = new DigitLimitFilter(editText, decimalLimit, integerLimit);
        editText.setFilters(withLimit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 数字输入时限制整数与小数位数
     */
    private static class DigitLimitFilter implements InputFilter {
        private final EditText editText;
        private final int decimalLimit;
        private final int integerLimit;

        DigitLimitFilter(EditText editText, int decimalLimit, int integerLimit) {
            this.editText = editText;
            this.decimalLimit = decimalLimit;
            this.integerLimit = integerLimit;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Read on every edit, so changing the input type later turns limiting on or off.
            if ((editText.getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
                return null;
            }
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // One leading minus is stripped so only digits and the point are counted.
            String digits = result.startsWith("-") ? result.substring(1) : result;
            int dot = digits.indexOf('.');
            int integerCount = dot < 0 ? digits.length() : dot;
            int decimalCount = dot < 0 ? 0 : digits.length() - dot - 1;
            // Returning the replaced span rejects the edit, and null accepts it. With integerLimit
            // 2, "99" plus "9" gives an integer count of 3 and is refused, while "-99" still
            // counts 2 and is kept. decimalLimit 0 refuses the point itself.
            if (integerCount > integerLimit || decimalCount > decimalLimit || (decimalLimit == 0 && dot >= 0)) {
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }
}
