// Stand-in for ExoPlayer's WebvttCueInfo (as subtitle.CueTimeline names it): a caption with the
// time it is shown from (startTime) and until (endTime, not included).
package subtitle;

import com.google.android.exoplayer2.text.Cue;

final class CueEvent {

    public final Cue cue;
    public final long startTime;
    public final long endTime;

    CueEvent(Cue cue, long startTime, long endTime) {
        this.cue = cue;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
