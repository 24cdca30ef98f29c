/*
 * Serves caption cues from a fixed list of timed events. The constructor copies the events and
 * records each one's start and end at indexes 2i and 2i+1 of eventTimes, parallel to the event
 * list, plus a sorted copy of all those times. getCues scans every event against the unsorted
 * pairs, while the count, lookup and next-index methods work only on the sorted copy.
 */
package subtitle;

import captions.CaptionTrack;

import com.google.android.exoplayer2.text.Cue;

import media.Checks;
import media.MediaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline implements CaptionTrack {
    private final List<CueEvent> events;
    private final long[] eventTimes;
    private final long[] sortedEventTimes;

    public CueTimeline(List<CueEvent> events) {
        this.events = Collections.unmodifiableList(new ArrayList<>(events));
        // Example: events [0,5) and [2,8) give eventTimes 0,5,2,8 and sortedEventTimes 0,2,5,8;
        // duplicates are kept, so the count is always twice the number of events.
        this.eventTimes = new long[events.size() * 2];
        int i = 0;
        while (i < events.size()) {
            CueEvent event = events.get(i);
            int timeIndex = i * 2;
            long[] times = this.eventTimes;
            times[timeIndex] = event.startTime;
            times[timeIndex + 1] = event.endTime;
            i++;
        }
        long[] times = this.eventTimes;
        this.sortedEventTimes = Arrays.copyOf(times, times.length);
        Arrays.sort(this.sortedEventTimes);
    }

    @Override
    public int getEventTimeCount() {
        return this.sortedEventTimes.length;
    }

    @Override
    public long getEventTime(int i) {
        Checks.checkArgument(i >= 0);
        Checks.checkArgument(i < this.sortedEventTimes.length);
        return this.sortedEventTimes[i];
    }

    @Override
    public int getNextEventTimeIndex(long time) {
        long[] times = this.sortedEventTimes;
        // A ceiling index at or past the end means no event time follows, reported as -1.
        int index = MediaUtil.binarySearchCeil(times, time, false, false);
        if (index >= times.length) {
            return -1;
        }
        return index;
    }

    @Override
    public List<Cue> getCues(long time) {
        List<Cue> result = new ArrayList<>();
        List<CueEvent> unsetLineEvents = new ArrayList<>();
        for (int i = 0; i < this.events.size(); i++) {
            long[] times = this.eventTimes;
            // Active means start <= time < end, so a cue is gone exactly at its end time.
            if (times[i * 2] <= time && time < times[(i * 2) + 1]) {
                CueEvent cueEvent = this.events.get(i);
                // Cues without an explicit line are stacked below in start-time order
                if (cueEvent.cue.line == Cue.DIMEN_UNSET) {
                    unsetLineEvents.add(cueEvent);
                } else {
                    result.add(cueEvent.cue);
                }
            }
        }
        // Collections.sort is stable, so events with equal start times keep their list order.
        Collections.sort(unsetLineEvents, (first, second) -> compareStartTime(first, second));
        for (int i = 0; i < unsetLineEvents.size(); i++) {
            Cue unsetLineCue = unsetLineEvents.get(i).cue;
            // Line type 1 with line -1 - i puts the earliest-starting unset cue on line -1 and
            // each later one a line further, at -2, -3 and so on.
            result.add(unsetLineCue.buildUpon().setLine((-1) - i, 1).build());
        }
        return result;
    }

    private static int compareStartTime(CueEvent first, CueEvent second) {
        return Long.compare(first.startTime, second.startTime);
    }
}
