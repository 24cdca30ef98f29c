package app.event;

/**
 * A listener that takes its event as a list of arguments; each subclass reads the arguments of its
 * event and hands them on typed.
 */
public abstract class VarargEventCallback {

    public abstract void dispatch(Object... args);
}
