package event;

/** Posted when the task list's show mode changes, so every task tab reloads in the new mode. */
public class ModeChangedEvent {
}
