/*
 * Null-safe helpers that set, trim, bold or underline a TextView's text. The styled variants wrap
 * the text in a SpannableString with one span covering all of it.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * 去除TextView布局的前后空格
     */
    public static void trimText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(textView.getText().toString().trim());
    }

    public static void setText(TextView tv, String text) {
        if (tv == null) {
            return;
        }
        tv.setText(text);
    }

    /**
     * Reads the current text as a plain String, so any spans already on it are dropped before bold
     * is applied. A null view passes null through, and the two-argument method returns early.
     */
    public static void setBoldText(TextView textView) {
        String text = textView == null ? null : textView.getText().toString();
        setBoldText(textView, text);
    }

    public static void setBoldText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }

        SpannableString str = new SpannableString(text);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text later inserted at the start takes the style, but
        // text appended at the end does not.
        str.setSpan(span, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }

    public static void setUnderlineText(TextView textView) {
        String text = textView == null ? null : textView.getText().toString();
        setUnderlineText(textView, text);
    }

    public static void setUnderlineText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }

        SpannableString str = new SpannableString(text);
        UnderlineSpan span = new UnderlineSpan();
        str.setSpan(span, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }
}
