// Stand-in for ExoPlayer's Cue: a caption's text and line position. line is DIMEN_UNSET when none
// was given; buildUpon() copies the cue into a builder, whose setLine(line, lineType) sets the
// line and build() builds the new cue.
package com.google.android.exoplayer2.text;

public final class Cue {

    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    public final CharSequence text;
    public final float line;
    public final int lineType;

    public Cue(CharSequence text, float line, int lineType) {
        this.text = text;
        this.line = line;
        this.lineType = lineType;
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    public static final class Builder {
        private final CharSequence text;
        private float line;
        private int lineType;

        private Builder(Cue cue) {
            text = cue.text;
            line = cue.line;
            lineType = cue.lineType;
        }

        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Cue build() {
            return new Cue(text, line, lineType);
        }
    }
}
