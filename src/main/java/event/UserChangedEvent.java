package event;

/** Posted after a user was added or edited, so the organisation screen reloads its users. */
public class UserChangedEvent {
}
