/*
 * Contract between notification producers and the view: publish, update and remove change what is
 * shown, while suppress and the two queries track which notifications are registered or kept from
 * showing again.
 */
package norterex;

/**
 * Publishes notifications and keeps track of the ones shown, dismissed or suppressed by the user.
 */
public interface Notifier {

	/** Shows the notification, replacing any older one of the same kind. */
	void publish(Notification notification);

	/** Takes the notification down; deleteFromStore also forgets it for later sessions. */
	void remove(Notification notification, boolean deleteFromStore);

	/** Shows the notification's changed content. */
	void update(Notification notification);

	boolean isRegistered(Notification notification);

	/** Keeps notifications with the same kind and key from being shown again. */
	void suppress(Notification notification);

	boolean isSuppressed(Notification notification);
}
