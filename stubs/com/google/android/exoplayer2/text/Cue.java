// Stand-in for ExoPlayer's Cue: a caption's text and line position. e is the line (DIMEN_UNSET
// when none was given); b() copies it into a builder, whose h(line, lineType) sets the line and
// a() builds the new cue.
package com.google.android.exoplayer2.text;

public final class Cue {

    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    public final CharSequence text;
    public final float e;
    public final int lineType;

    public Cue(CharSequence text, float line, int lineType) {
        this.text = text;
        this.e = line;
        this.lineType = lineType;
    }

    public Builder b() {
        return new Builder(this);
    }

    public static final class Builder {
        private final CharSequence text;
        private float line;
        private int lineType;

        private Builder(Cue cue) {
            text = cue.text;
            line = cue.e;
            lineType = cue.lineType;
        }

        public Builder h(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Cue a() {
            return new Cue(text, line, lineType);
        }
    }
}
