package events;

/** Sent by the report page's script: whether the history-report button shows. */
public class ShowHistoryEvent {

    public final boolean show;

    public ShowHistoryEvent(boolean show) {
        this.show = show;
    }
}
