/*
 * Breaks text into lines no wider than maxWidth pixels by inserting newline characters; no
 * ellipsis is added. ellipsize splits on existing newlines and measures lines that need breaking
 * one unit at a time (a character, a flagged character pair or a whole replacement span), using
 * the pixel size of the covering size span. After maxLines lines the rest is appended unchanged.
 * Size and replacement spans are first gathered into SpanInfo records, and the offsets of inserted
 * newlines are later used to re-apply the original spans to the new text. wrap and unwrap
 * separately box a CharSequence in marker subclasses and recover the original.
 */
package app.span;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

public class TextEllipsizer {
    // True for characters outside the usual XML character ranges, such as surrogate halves.
    private static boolean isInvalidXmlChar(char c) {
        return c != 0 && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > 55295) && (c < 57344 || c > 65533);
    }

    /**
     * Turns a builder's size-affecting spans into SpanInfo records and ignores other
     * CharacterStyle spans. A TextStyleSpan reporting -1 or a TextAppearanceSpan reporting 0
     * carries no size and is skipped. Sizes become pixels: AbsoluteSizeSpan(10, dip) at density 3
     * gives 30, and RelativeSizeSpan(1.5f) on a 20 px paint gives 30.
     */
    private static void collectBuilderSpans(List<SpanInfo> spans, SpannableStringBuilder sb, TextPaint paint) {
        for (CharacterStyle cspan : sb.getSpans(0, sb.length(), CharacterStyle.class)) {
            boolean isStyleSpan = cspan instanceof SpannedText.TextStyleSpan;
            if (isStyleSpan || (cspan instanceof AbsoluteSizeSpan) || (cspan instanceof RelativeSizeSpan) || (cspan instanceof TextAppearanceSpan) || (cspan instanceof ReplacementSpan)) {
                int start = sb.getSpanStart(cspan);
                int end = sb.getSpanEnd(cspan);
                int flags = sb.getSpanFlags(cspan);
                float textSize;
                if (isStyleSpan) {
                    textSize = ((SpannedText.TextStyleSpan) cspan).getTextSize();
                    if (textSize == -1.0f) {
                        continue;
                    }
                } else if (cspan instanceof AbsoluteSizeSpan) {
                    AbsoluteSizeSpan abss = (AbsoluteSizeSpan) cspan;
                    textSize = abss.getDip() ? abss.getSize() * paint.density : abss.getSize();
                } else if (cspan instanceof RelativeSizeSpan) {
                    textSize = ((RelativeSizeSpan) cspan).getSizeChange() * paint.getTextSize();
                } else if (cspan instanceof TextAppearanceSpan) {
                    textSize = ((TextAppearanceSpan) cspan).getTextSize();
                    if (textSize == 0.0f) {
                        continue;
                    }
                } else {
                    ReplacementSpan replspan = (ReplacementSpan) cspan;
                    // The width is taken once, from an empty string and null font metrics, then
                    // reused wherever wrapping meets this span.
                    int width = replspan.getSize(paint, "", start, end, null);
                    spans.add(new SpanInfo(start, end, flags, width));
                    continue;
                }
                spans.add(new SpanInfo(textSize, start, end, flags));
            }
        }
    }

    /**
     * Same rules as collectBuilderSpans, applied to a SpannableString; any other CharSequence,
     * including a plain String, yields an empty list, so all its text is measured at the paint's
     * size.
     */
    private static List<SpanInfo> collectSpans(CharSequence cs, TextPaint paint) {
        List<SpanInfo> spans = new ArrayList<>();
        if (cs instanceof SpannableString) {
            SpannableString ss = (SpannableString) cs;
            for (CharacterStyle cspan : ss.getSpans(0, ss.length(), CharacterStyle.class)) {
                boolean isStyleSpan = cspan instanceof SpannedText.TextStyleSpan;
                if (isStyleSpan || (cspan instanceof AbsoluteSizeSpan) || (cspan instanceof RelativeSizeSpan) || (cspan instanceof TextAppearanceSpan) || (cspan instanceof ReplacementSpan)) {
                    int start = ss.getSpanStart(cspan);
                    int end = ss.getSpanEnd(cspan);
                    int flags = ss.getSpanFlags(cspan);
                    float textSize;
                    if (isStyleSpan) {
                        textSize = ((SpannedText.TextStyleSpan) cspan).getTextSize();
                        if (textSize == -1.0f) {
                            continue;
                        }
                    } else if (cspan instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan abss = (AbsoluteSizeSpan) cspan;
                        textSize = abss.getDip() ? abss.getSize() * paint.density : abss.getSize();
                    } else if (cspan instanceof RelativeSizeSpan) {
                        textSize = ((RelativeSizeSpan) cspan).getSizeChange() * paint.getTextSize();
                    } else if (cspan instanceof TextAppearanceSpan) {
                        textSize = ((TextAppearanceSpan) cspan).getTextSize();
                        if (textSize == 0.0f) {
                            continue;
                        }
                    } else {
                        ReplacementSpan replspan = (ReplacementSpan) cspan;
                        int width = replspan.getSize(paint, "", start, end, null);
                        spans.add(new SpanInfo(start, end, flags, width));
                        continue;
                    }
                    spans.add(new SpanInfo(textSize, start, end, flags));
                }
            }
        } else if (cs instanceof SpannableStringBuilder) {
            collectBuilderSpans(spans, (SpannableStringBuilder) cs, paint);
        }
        return spans;
    }

    /**
     * Returns the first replacement span whose half-open range start..end contains pos, or null;
     * size spans are skipped here.
     */
    private static SpanInfo findSpanAt(List<SpanInfo> spans, int pos) {
        int size = spans.size();
        SpanInfo replSpan = null;
        if (size == 0) {
            return null;
        }
        Iterator<SpanInfo> it = spans.iterator();
        while (true) {
            if (it.hasNext()) {
                SpanInfo span = it.next();
                if (SpanInfo.getStart(span) <= pos && pos < SpanInfo.getEnd(span) && SpanInfo.isReplacement(span)) {
                    replSpan = span;
                    break;
                }
            } else {
                break;
            }
        }
        return replSpan;
    }

    /**
     * Returns the size of the first span, in getSpans order, that contains pos, so overlapping
     * size spans resolve to whichever was listed first. ellipsize calls this only after findSpanAt
     * found no replacement span at pos, so a replacement span's zero size is never returned.
     */
    private static float sizeAt(List<SpanInfo> spans, int pos, float defaultSize) {
        if (spans.size() == 0) {
            return defaultSize;
        }
        for (SpanInfo sp : spans) {
            if (SpanInfo.getStart(sp) <= pos && pos < SpanInfo.getEnd(sp)) {
                return SpanInfo.getSize(sp);
            }
        }
        return defaultSize;
    }

    /**
     * Immutable record of one span in original-text offsets. Parameter types choose the
     * constructor: a leading float builds a size span, while four ints build a replacement span
     * with size 0.
     */
    private static class SpanInfo {
        private final float size;
        private final int start;
        private final int end;
        private final int flags;
        private final boolean isReplacement;
        private final int replacementWidth;

        public SpanInfo(float span_size, int span_start, int span_end, int span_flags) {
            this.size = span_size;
            this.start = span_start;
            this.end = span_end;
            this.flags = span_flags;
            this.isReplacement = false;
            this.replacementWidth = 0;
        }

        public SpanInfo(int span_start, int span_end, int span_flags, int span_replacement_width) {
            this.start = span_start;
            this.end = span_end;
            this.flags = span_flags;
            this.isReplacement = true;
            this.replacementWidth = span_replacement_width;
            this.size = 0.0f;
        }

        static int getEnd(SpanInfo info) {
            return info.end;
        }

        static boolean isReplacement(SpanInfo info) {
            return info.isReplacement;
        }

        static int getReplacementWidth(SpanInfo info) {
            return info.replacementWidth;
        }

        static int getStart(SpanInfo info) {
            return info.start;
        }

        static float getSize(SpanInfo info) {
            return info.size;
        }
    }

    /**
     * Returns the object held by any of the three wrapper types and passes everything else,
     * including null, through unchanged.
     */
    public static CharSequence unwrap(CharSequence cs) {
        if (cs == null) {
            return null;
        }
        if (cs instanceof CharSequenceWrapper) {
            return ((CharSequenceWrapper) cs).getWrapped();
        }
        if (cs instanceof SpannableStringWrapper) {
            return ((SpannableStringWrapper) cs).getWrapped();
        }
        return cs instanceof SpannableBuilderWrapper ? ((SpannableBuilderWrapper) cs).getWrapped() : cs;
    }

    public static CharSequence wrap(CharSequence cs) {
        if (cs == null) {
            return null;
        }
        // Wrappers are returned as they are; this test must come before the SpannableString check,
        // because SpannableStringWrapper is itself a SpannableString and would otherwise be
        // wrapped twice.
        if ((cs instanceof CharSequenceWrapper) || (cs instanceof SpannableStringWrapper) || (cs instanceof SpannableBuilderWrapper)) {
            return cs;
        }
        if (cs instanceof SpannableString) {
            return new SpannableStringWrapper((SpannableString) cs);
        }
        // A builder gets SpannableBuilderWrapper; any other CharSequence, such as a String, gets
        // the plain delegating wrapper.
        return cs instanceof SpannableStringBuilder ? new SpannableBuilderWrapper((SpannableStringBuilder) cs) : new CharSequenceWrapper(cs);
    }

    /**
     * Returns text itself when maxLines is 0 or a plain String already fits; otherwise it builds
     * new text. A negative maxLines acts like 1, because the first finished line already satisfies
     * lcount >= maxLines. SpannableString or SpannableStringBuilder input gets the same type back
     * with moved spans; anything else gets a String.
     */
    public static CharSequence ellipsize(@NonNull CharSequence text, @NonNull TextPaint paint, int maxWidth, int maxLines) {
        if (maxLines == 0) {
            return text;
        }
        String str = text.toString();
        // Only a String takes this shortcut; spanned input always goes through the loop, so its
        // spans end up on a new object.
        if ((text instanceof String) && paint.measureText(str) <= maxWidth) {
            return text;
        }
        // This copy is resized for each unit below, so the caller's paint keeps its text size.
        TextPaint calculationPaint = new TextPaint();
        calculationPaint.set(paint);
        List<SpanInfo> spans = collectSpans(text, calculationPaint);
        // A negative limit keeps trailing empty strings, so newlines at the very end of the text
        // stay in the result.
        String[] strArray = str.split("\n", -1);
        StringBuilder rstb = new StringBuilder();
        // Offsets in rstb just past each inserted newline, read later by the span copiers.
        List<Integer> nlpos = new ArrayList<>();
        // Count of finished visual lines; once it reaches maxLines, wrapping stops.
        int lcount = 0;
        // Search position in the original text, used to look up spans
        int pos = 0;
        lineLoop:
        for (int li = 0; li < strArray.length; li++) {
            if (li > 0) {
                rstb.append("\n");
            }
            String line = strArray[li];
            // Without spans, a line that fits is appended whole and counted as one line without
            // measuring each character.
            if (spans.size() == 0 && calculationPaint.measureText(line) <= ((float) maxWidth)) {
                rstb.append(line);
                pos = line.length();
                if (++lcount >= maxLines) {
                    // Remaining source lines are copied unwrapped, with their original newlines.
                    while (++li < strArray.length) {
                        rstb.append("\n");
                        rstb.append(strArray[li]);
                    }
                    break;
                }
            } else {
                // Width of the current visual line; reset to 0 whenever a newline is inserted.
                float lw = 0.0f;
                for (int colpos = 0; colpos < line.length(); colpos++) {
                    int next = colpos + 1;
                    String inputStr = line.substring(colpos, next);
                    // The unit's offset in the original text is the next occurrence of that
                    // character at or after pos, and that offset drives both span lookups.
                    int index = str.indexOf(inputStr, pos);
                    SpanInfo span = findSpanAt(spans, index);
                    float textWidth;
                    if (span != null) {
                        // The unit grows to the span's length starting at colpos: a span 4..7 met
                        // at colpos 2 takes line.substring(2, 5). It counts as the span's reported
                        // width rather than measured text.
                        inputStr = line.substring(colpos, SpanInfo.getEnd(span) - SpanInfo.getStart(span) + colpos);
                        textWidth = (float) SpanInfo.getReplacementWidth(span);
                    } else {
                        // Two adjacent characters flagged by isInvalidXmlChar are measured as one
                        // unit, so no newline is inserted between them.
                        if (isInvalidXmlChar(line.charAt(colpos)) && (next < line.length() && isInvalidXmlChar(line.charAt(next)))) {
                            inputStr = line.substring(colpos, colpos + 2);
                        }
                        // The covering size span's pixel size applies, falling back to the
                        // caller's paint size; a RelativeSizeSpan of 2.0 on a 14 px paint measures
                        // at 28.
                        calculationPaint.setTextSize(sizeAt(spans, index, paint.getTextSize()));
                        textWidth = calculationPaint.measureText(inputStr);
                    }
                    lw += textWidth;
                    // pos follows the original text, so the next indexOf starts past this unit.
                    pos += inputStr.length();
                    // An exact fit, or a unit wider than maxWidth alone on the line, keeps the
                    // character on this line and starts a new line after it.
                    if (lw == ((float) maxWidth) || (lw > ((float) maxWidth) && lw == textWidth)) {
                        rstb.append(inputStr);
                        if (++lcount >= maxLines) {
                            // The limit was reached mid-line: whatever follows this unit on the
                            // line is appended unbroken before the remaining lines.
                            if (inputStr.length() + colpos < line.length()) {
                                rstb.append(line.substring(colpos + inputStr.length()));
                            }
                            while (++li < strArray.length) {
                                rstb.append("\n");
                                rstb.append(strArray[li]);
                            }
                            break lineLoop;
                        }
                        rstb.append("\n");
                        // Recorded after the newline, so the value equals rstb's length at that
                        // point.
                        nlpos.add(Integer.valueOf(rstb.length()));
                        // Skips the rest of a multi-character unit; with the loop's increment, a
                        // 3-character unit at colpos 2 leads to colpos 5 next.
                        colpos += inputStr.length() - 1;
                    } else {
                        // Still inside the width: the unit joins the line and lw keeps growing,
                        // skipping the reset below.
                        if (lw < ((float) maxWidth)) {
                            rstb.append(inputStr);
                            colpos += inputStr.length() - 1;
                            continue;
                        }
                        // Overflow: this character moves to the next line, and colpos and pos step
                        // back so it is measured again with lw at 0. A unit wider than maxWidth
                        // is then kept alone on its line by the branch above.
                        if (++lcount >= maxLines) {
                            // Appends from colpos, so the unit that did not fit is kept.
                            rstb.append(line.substring(colpos));
                            while (++li < strArray.length) {
                                rstb.append("\n");
                                rstb.append(strArray[li]);
                            }
                            break lineLoop;
                        }
                        // A newline is inserted before the character or replacement span.
                        rstb.append("\n");
                        nlpos.add(Integer.valueOf(rstb.length()));
                        colpos--;
                        pos -= inputStr.length();
                    }
                    // Reached only after a newline was inserted, so the next unit starts a fresh
                    // visual line.
                    lw = 0.0f;
                }
                // After the last unit, a partly filled visual line or an empty source line counts
                // as finished; a line that ended exactly on a break was already counted.
                if (lw > 0.0f || line.length() == 0) {
                    if (++lcount >= maxLines) {
                        while (++li < strArray.length) {
                            rstb.append("\n");
                            rstb.append(strArray[li]);
                        }
                        break lineLoop;
                    }
                }
            }
        }
        // SpannableStringWrapper input also takes this branch, being a SpannableString.
        if (text instanceof SpannableString) {
            return copySpansToString((SpannableString) text, rstb.toString(), nlpos);
        }
        return text instanceof SpannableStringBuilder ? copySpansToBuilder((SpannableStringBuilder) text, rstb.toString(), nlpos) : rstb.toString();
    }

    /**
     * Reapplies every CharacterStyle span, not only size spans, moving each end by the number of
     * inserted newlines that come before it in the new text. Example: with nlIndices [5, 11], a span 7..12
     * becomes 8..14.
     */
    private static SpannableString copySpansToString(SpannableString spannable, String newText, List<Integer> nlIndices) {
        SpannableString sspan = new SpannableString(newText);
        CharacterStyle[] spans = spannable.getSpans(0, spannable.length(), CharacterStyle.class);
        int spanIndex = 0;
        int length = spans.length;
        while (spanIndex < length) {
            CharacterStyle cspan = spans[spanIndex];
            int start = spannable.getSpanStart(cspan);
            int end = spannable.getSpanEnd(cspan);
            int flags = spannable.getSpanFlags(cspan);
            int nln = nlIndices.size();
            // Both shifts default to the total count, which applies when no inserted newline lies
            // after the offset.
            int begin = nln;
            int endShift = begin;
            int nlIndex = 0;
            while (nlIndex < nln) {
                // nlIndices[i] - i - 1 maps the i-th inserted newline back to the original offset
                // of the character after it: one is subtracted for the newline itself and i for
                // the newlines inserted before it. With [3, 8] the thresholds are 2 and 6.
                if (begin == nln && start < nlIndices.get(nlIndex).intValue() - nlIndex - 1) {
                    begin = nlIndex;
                }
                // end uses <= while start uses <, so a span starting at a break begins after the
                // inserted newline and one ending there stops before it: with [3, 8], a span 2..6
                // becomes 3..7, and the inserted newlines sit at new offsets 2 and 7.
                if (endShift == nln && end <= nlIndices.get(nlIndex).intValue() - nlIndex - 1) {
                    endShift = nlIndex;
                }
                if (begin != nln && endShift != nln) {
                    break;
                }
                nlIndex++;
            }
            sspan.setSpan(cspan, start + begin, end + endShift, flags);
            spanIndex++;
        }
        return sspan;
    }

    /**
     * Same offset mapping as copySpansToString, producing a SpannableStringBuilder.
     */
    private static SpannableStringBuilder copySpansToBuilder(SpannableStringBuilder spannable, String newText, List<Integer> nlIndices) {
        SpannableStringBuilder sspan = new SpannableStringBuilder(newText);
        CharacterStyle[] spans = spannable.getSpans(0, spannable.length(), CharacterStyle.class);
        int spanIndex = 0;
        int length = spans.length;
        while (spanIndex < length) {
            CharacterStyle cspan = spans[spanIndex];
            int start = spannable.getSpanStart(cspan);
            int end = spannable.getSpanEnd(cspan);
            int flags = spannable.getSpanFlags(cspan);
            int nln = nlIndices.size();
            int begin = nln;
            int endShift = begin;
            int nlIndex = 0;
            while (nlIndex < nln) {
                if (begin == nln && start < nlIndices.get(nlIndex).intValue() - nlIndex - 1) {
                    begin = nlIndex;
                }
                if (endShift == nln && end <= nlIndices.get(nlIndex).intValue() - nlIndex - 1) {
                    endShift = nlIndex;
                }
                if (begin != nln && endShift != nln) {
                    break;
                }
                nlIndex++;
            }
            sspan.setSpan(cspan, start + begin, end + endShift, flags);
            spanIndex++;
        }
        return sspan;
    }

    /**
     * Delegates every CharSequence call to wrapped, and its type lets unwrap recognise it. The
     * constructor is private, so instances come only from wrap.
     */
    static class CharSequenceWrapper implements CharSequence {
        private final CharSequence wrapped;

        private CharSequenceWrapper(@NonNull CharSequence wrapped) {
            this.wrapped = wrapped;
        }

        public CharSequence getWrapped() {
            return this.wrapped;
        }

        @Override
        @NonNull
        public String toString() {
            return this.wrapped.toString();
        }

        @Override
        public int length() {
            return this.wrapped.length();
        }

        @Override
        public char charAt(int index) {
            return this.wrapped.charAt(index);
        }

        @Override
        @NonNull
        public CharSequence subSequence(int start, int end) {
            return this.wrapped.subSequence(start, end);
        }

        @Override
        @NonNull
        @RequiresApi(api = 24)
        public IntStream chars() {
            return this.wrapped.chars();
        }

        @Override
        @NonNull
        @RequiresApi(api = 24)
        public IntStream codePoints() {
            return this.wrapped.codePoints();
        }
    }

    /**
     * The superclass constructor builds this object's text and spans from wrapped, while
     * getWrapped hands back the original instance.
     */
    static class SpannableStringWrapper extends SpannableString {
        private final SpannableString wrapped;

        private SpannableStringWrapper(SpannableString wrapped) {
            super(wrapped);
            this.wrapped = wrapped;
        }

        public SpannableString getWrapped() {
            return this.wrapped;
        }
    }

    /**
     * Builder counterpart of SpannableStringWrapper, recognised by wrap and unwrap.
     */
    static class SpannableBuilderWrapper extends SpannableStringBuilder {
        private final SpannableStringBuilder wrapped;

        private SpannableBuilderWrapper(SpannableStringBuilder wrapped) {
            super(wrapped);
            this.wrapped = wrapped;
        }

        public SpannableStringBuilder getWrapped() {
            return this.wrapped;
        }
    }
}
