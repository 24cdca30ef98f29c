package event;

/** Tells the machine details screen whether to show its filter (for the inspection tab). */
public class RefreshEvent {

    private final boolean show;

    public RefreshEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
