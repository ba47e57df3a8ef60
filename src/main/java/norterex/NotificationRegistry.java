/*
 * Message host that also hands out a Notifier and named listener handles.
 */
package norterex;

public interface NotificationRegistry extends MessageHost {
	Notifier asNotifier();

	NotificationHandle createHandle(String name);
}
