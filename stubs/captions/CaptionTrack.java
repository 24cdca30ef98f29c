// Stand-in for ExoPlayer's Subtitle interface (as subtitle.CueTimeline names it): the times at which
// the shown captions change, and the captions shown at a time.
package captions;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface CaptionTrack {

    /** Index of the first event time after the given time, or -1 when none follows. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    /** The captions shown at the given time. */
    List<Cue> getCues(long timeUs);
}
