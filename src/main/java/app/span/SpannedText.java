/*
 * Builds styled text as a SpannableString subclass, in two ways. SpanBuilder collects segments in
 * append order, joins them and gives each its own spans over its slice. EasySpanBuilder takes the
 * whole text up front and styles slices picked by index with range, or by first occurrence with
 * append. Each append or range returns a config whose setters chain, and build or applyTo turns
 * the collected configs into TextStyleSpan, ClickSpan and background spans. A builder drops its
 * list in build or applyTo, so it serves a single string.
 */
package app.span;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 富文本工具类，SpanBuilder是基础，EasySpanBuilder是扩展，简单易用。
 * 1、可以给每段文字单独设置样式(如字体大小/颜色/粗体/下划线等)
 * 2、可以减少一些处理文本点击事件时的硬编码，如只有被点击的spannedText才能响应点击事件
 * 3、代码简洁，直观，易懂
 * </pre>
 */
public class SpannedText extends SpannableString {

    public SpannedText(CharSequence text) {
        super(text);
    }

    /**
     * Holds the style of one segment. A value of -1 for textSize or backgroundColor means
     * "not set", and the span classes then leave that paint property alone. textColor counts as
     * set once setTextColor was called.
     */
    public static class SpanConfig {
        /**
         * Kept so append, applyTo and build can be chained straight off a segment's setters.
         */
        protected final SpanBuilder builder;
        protected String text;
        protected float textSize = -1;
        protected int textColor = -1;
        private boolean textColorSet;
        protected int backgroundColor = -1;
        protected boolean clickable;
        protected SpanClickListener clickListener;
        protected Typeface typeface;
        protected boolean underlined;

        SpanConfig(SpanBuilder builder, String text) {
            this.builder = builder;
            this.text = text;
        }

        /**
         * Delegates to the builder, so a chain can move on to the next segment.
         */
        public SpanConfig append(String text) {
            return builder.append(text);
        }

        public <T extends TextView> void applyTo(@NonNull T tv) {
            builder.applyTo(tv);
        }

        /**
         * 设置被点击spannedText的点击回调事件
         */
        public SpanConfig setClickListener(SpanClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * 设置spannedText的字体颜色
         */
        public SpanConfig setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            this.textColorSet = true;
            return this;
        }

        /**
         * 设置spannedText是否可以被点击
         */
        public SpanConfig setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * 富文本的最后，调用该方法生成处理好的SpannedText
         */
        public SpannedText build() {
            return builder.build();
        }

        /**
         * 设置spannedText的字体大小
         */
        public SpanConfig setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 设置spannedText的字体样式，如：常规/粗体/斜体
         */
        public SpanConfig setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * 设置spannedText是否有下划线
         */
        public SpanConfig setUnderlined(boolean underlined) {
            this.underlined = underlined;
            return this;
        }
    }

    public static class SpanBuilder {
        private List<SpanConfig> spans = new ArrayList<>();

        /**
         * 追加字符串，后面可以接接连的设置属性操作
         * 追加字符串不能为null，如果为null，后面所有操作方法无效
         */
        public SpanConfig append(String text) {
            SpanConfig txt;
            // Null or empty text gets a config that is never added to the list, so its setters are
            // accepted but style nothing.
            if (!TextUtils.isEmpty(text)) {
                txt = new SpanConfig(this, text);
                spans.add(txt);
            } else {
                txt = new SpanConfig(this, null);
            }
            return txt;
        }

        /**
         * 获取处理好的SpannableString，并设置到TextView中
         */
        public <T extends TextView> void applyTo(T tv) {

            if (tv == null) {
                return;
            }
            // 重置TextView默认的属性
            if (spans.size() == 0) {
                tv.setText(null);
                return;
            }
            StringBuilder str = new StringBuilder();
            for (SpanConfig span : spans) {
                // Segments are joined in append order; each then covers [start, start + length) of
                // the result, e.g. "Hi " and "Tom" give [0,3) and [3,6) of "Hi Tom".
                str.append(span.text);
            }
            SpannableString ssb = new SpannedText(str.toString());
            int start = 0;
            int end;
            boolean isClick = false;
            // 对每段文字进行字体样式/点击相关设置
            for (SpanConfig span : spans) {
                end = start + span.text.length();
                // INCLUSIVE_EXCLUSIVE makes text later inserted at a segment's start take its
                // style, but not text inserted at its end.
                ssb.setSpan(new TextStyleSpan(span), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                // A ClickSpan is only added when the segment is both clickable and has a listener.
                if (span.clickable && span.clickListener != null) {
                    isClick = true;
                    ssb.setSpan(new ClickSpan(span), start, end,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (span.backgroundColor != -1) {
                    ssb.setSpan(new BackgroundColorSpan(span.backgroundColor), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                start = end;
            }

            // 如果富文本中有可以被点击的文字，处理点击事件
            if (isClick) {
                // 如果文字不可以被长按选择，添加一个什么都不做的长按事件。防止复制/分享等操作
                if (!tv.isTextSelectable()) {
                    tv.setOnLongClickListener(v -> true);
                }
                // 对TextView设置此方法，表明TextView内容可以响应点击事件
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }

            tv.setText(ssb);
            // The list is dropped after use, so this builder cannot append or build again.
            spans.clear();
            spans = null;
        }

        /**
         * 生成处理好的SpannedText
         */
        public SpannedText build() {
            // With no segments an empty SpannedText is returned.
            if (spans.size() == 0) {
                return new SpannedText("");
            }
            StringBuilder str = new StringBuilder();
            for (SpanConfig span : spans) {
                str.append(span.text);
            }
            SpannableString ssb = new SpannedText(str.toString());
            int start = 0;
            int end;
            // 对每段文字进行字体样式/点击相关设置
            for (SpanConfig span : spans) {
                end = start + span.text.length();
                ssb.setSpan(new TextStyleSpan(span), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                if (span.clickable && span.clickListener != null) {
                    ssb.setSpan(new ClickSpan(span), start, end,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                start = end;
            }
            spans.clear();
            spans = null;

            // The cast holds because ssb was created as a SpannedText above.
            return (SpannedText) ssb;
        }

    }

    /**
     * 点击tv的回调时间
     */
    static class ClickSpan extends ClickableSpan {
        private final SpanConfig config;

        ClickSpan(SpanConfig config) {
            this.config = config;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // 避免该spannedText还没完成设置点击回调事件监听，被点击
            if (config.clickable && config.clickListener != null) {
                // The listener gets the segment's own text, so one listener can tell several
                // clickable segments apart.
                config.clickListener.onSpanClick(widget, config.text);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces ClickableSpan's default drawing, which applies the link color and an
            // underline: here the color changes only when set, and the underline follows the
            // config, which is off by default.
            if (config.textColorSet) {
                ds.setColor(config.textColor);
            }
            ds.setUnderlineText(config.underlined);
        }
    }

    /**
     * 设置spannedText的字体大小和颜色
     */
    static class TextStyleSpan extends MetricAffectingSpan {
        private final SpanConfig config;

        TextStyleSpan(SpanConfig config) {
            this.config = config;
        }

        /**
         * Returns -1 when no size was set.
         */
        public float getTextSize() {
            return config.textSize;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // -1 leaves the paint's size alone, as a null typeface leaves its typeface.
            if (config.textSize != -1) {
                textPaint.setTextSize(config.textSize);
            }
            if (config.typeface != null) {
                textPaint.setTypeface(config.typeface);
            }
            if (config.textColorSet) {
                textPaint.setColor(config.textColor);
            }
            // Unlike size and typeface, underline is always written, so a config that never set it
            // draws without one.
            textPaint.setUnderlineText(config.underlined);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint textPaint) {
            // Only size and typeface change text metrics, so only they are applied when measuring;
            // this keeps line layout in step with the drawn text.
            if (config.textSize != -1) {
                textPaint.setTextSize(config.textSize);
            }
            if (config.typeface != null) {
                textPaint.setTypeface(config.typeface);
            }
        }
    }

    public static class EasySpanBuilder extends SpanBuilder {
        private String text;
        /**
         * Holds ranges into text; this class's overrides never use the inherited segment list.
         */
        private List<SpanRange> spans2 = new ArrayList<>();

        private boolean hasText() {
            return !TextUtils.isEmpty(text);
        }

        public static EasySpanBuilder of(@NonNull String text) {
            return new EasySpanBuilder(text);
        }

        /**
         * Returns a plain SpanBuilder for building segment by segment.
         */
        public static SpanBuilder create() {
            return new SpanBuilder();
        }

        public EasySpanBuilder(@NonNull String format, Object... args) {
            text = format;
            // Formats only when arguments are given, e.g. ("%d items", 3) gives "3 items";
            // of(text) passes none, so its text is used as is, % signs included.
            if (hasText() && args != null && args.length > 0) {
                text = String.format(text, args);
            }
        }

        @Override
        public <T extends TextView> void applyTo(T tv) {

            if (tv == null) {
                return;
            }
            // With no text or no ranges the TextView is cleared, even when text is not empty.
            if (!hasText() || spans2.size() == 0) {
                tv.setText(null);
                return;
            }

            SpannableString ssb = new SpannedText(text);
            int start, end;
            boolean isClick = false;
            for (SpanRange span : spans2) {
                start = span.start;
                end = span.end;
                ssb.setSpan(new TextStyleSpan(span), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                if (span.clickable && span.clickListener != null) {
                    isClick = true;
                    ssb.setSpan(new ClickSpan(span), start, end,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (span.backgroundColor != -1) {
                    ssb.setSpan(new BackgroundColorSpan(span.backgroundColor), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if (isClick) {
                // 如果文字不可以被长按选择，添加一个什么都不做的长按事件。防止复制/分享等操作
                if (!tv.isTextSelectable()) {
                    tv.setOnLongClickListener(v -> true);
                }
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tv.setText(ssb);

            spans2.clear();
            spans2 = null;
            text = null;
        }

        @Override
        public SpannedText build() {
            // With text but no ranges, build returns the text unstyled.
            if (!hasText()) {
                return new SpannedText("");
            }

            SpannedText ssb = new SpannedText(text);
            int start, end;
            for (SpanRange span : spans2) {
                start = span.start;
                end = span.end;
                ssb.setSpan(new TextStyleSpan(span), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                if (span.clickable && span.clickListener != null) {
                    ssb.setSpan(new ClickSpan(span), start, end,
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (span.backgroundColor != -1) {
                    ssb.setSpan(new BackgroundColorSpan(span.backgroundColor), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            spans2.clear();
            spans2 = null;
            text = null;

            return ssb;
        }

        public SpanRange range(int start, int end) {
            SpanRange txt;
            // Accepts 0 <= start <= end <= length, e.g. range(1, 3) on "Hello" styles "el";
            // anything else, or no text, returns an unregistered range whose setters do nothing.
            if (hasText() && start >= 0 && start <= end && end <= text.length()) {
                String subText = text.substring(start, end);
                txt = new SpanRange(this, subText, start, end);
                spans2.add(txt);
            } else {
                txt = new SpanRange(this, null, -1, -1);
            }
            return txt;
        }

        @Override
        public SpanRange append(String span) {
            SpanRange txt;
            // 首先 EasySpanBuilder 会保存它是否设置了 text字符串
            // 其次，我们得保证它含有用户想要设置的子字符串
            // 如果 text字符串没有被设置，直接返回一个空的SpanConfig对象
            // 如果subText不会text字符串中，我们也返回一个对SpanConfig对象
            if (hasText() && !TextUtils.isEmpty(span) && text.contains(span)) {
                // Only the first occurrence is styled: in "a-b-a", append("a") covers [0,1) and
                // never the last a.
                int start = text.indexOf(span);
                int end = start + span.length();
                txt = new SpanRange(this, span, start, end);
                txt.text = span;
                spans2.add(txt);
            } else {
                txt = new SpanRange(this, null, -1, -1);
            }
            return txt;
        }

    }

    public static class SpanRange extends SpanConfig {
        final int start;
        final int end;
        /**
         * A typed reference to the same builder, so append returns a SpanRange and chaining stays
         * on EasySpanBuilder.
         */
        final EasySpanBuilder builder2;

        SpanRange(EasySpanBuilder builder, String text, int start, int end) {
            super(builder, text);
            builder2 = builder;
            this.start = start;
            this.end = end;
        }

        @Override
        public SpanRange append(String text) {
            return builder2.append(text);
        }

        /**
         * This and the setters below only narrow the return type to SpanRange; they store the same
         * values as SpanConfig.
         */
        @Override
        public SpanRange setClickListener(SpanClickListener clickListener) {
            super.setClickListener(clickListener);
            return this;
        }

        @Override
        public SpanRange setTextColor(int textColor) {
            super.setTextColor(textColor);
            return this;
        }

        @Override
        public SpanRange setClickable(boolean clickable) {
            super.setClickable(clickable);
            return this;
        }

        @Override
        public SpanRange setTextSize(float textSize) {
            super.setTextSize(textSize);
            return this;
        }

        @Override
        public SpanRange setTypeface(Typeface typeface) {
            super.setTypeface(typeface);
            return this;
        }

        @Override
        public SpanRange setUnderlined(boolean underlined) {
            super.setUnderlined(underlined);
            return this;
        }
    }

    public interface SpanClickListener {

        /**
         * clickText is the text of the clicked segment or range.
         */
        void onSpanClick(@NonNull View widget, @NonNull String clickText);
    }
}
