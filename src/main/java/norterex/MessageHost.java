package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the notifications that checks and tasks raise, and takes them down again when they are
 * accepted or no longer apply.
 */
public interface MessageHost {

	/** Shows the notification. */
	void publish(@NotNull Notification notification);

	/** Takes the notification down; deleteFromStore also forgets it for later sessions. */
	void remove(@NotNull Notification notification, boolean deleteFromStore);
}
