/*
 * Keeps the visible notifications, the suppressed keys and the live handles, backed by a settings
 * store whose add decides whether a notification is accepted. Publishing, removing and updating
 * change state under the object's lock and then, outside it, notify listeners: the notification's
 * own handle if it has one, otherwise every registered handle. Handles read what they may show
 * through getNotificationsFor and drop their own entries through removeFor when disposed. All
 * shared collections are touched only inside synchronized(this) blocks.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DefaultNotificationRegistry implements NotificationRegistry, Notifier {
	public static final Logger2 log = LoggerFactory.getLogger("sc.notification");
	/**
	 * Handles made by createHandle and not yet disposed; used to broadcast changes of
	 * notifications that have no handle.
	 */
	private final List handles;
	/**
	 * Visible notifications in publish order, at most one per kind, because publish drops older
	 * entries of the same kind before adding.
	 */
	private final List notifications;
	/**
	 * Values of Notification.getKey (kind and key) that were suppressed; nothing in this class
	 * removes them.
	 */
	private final Set suppressedKeys;
	private final NotificationSettings store;

	public static NotificationRegistry create(NotificationSettings sink) {
		if (sink == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return new DefaultNotificationRegistry(sink);
		}
	}

	private DefaultNotificationRegistry(NotificationSettings sink) {
		if (sink == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.handles = new ArrayList();
			this.notifications = new ArrayList();
			this.suppressedKeys = new HashSet();
			this.store = sink;
		}
	}

	@Override
	public void publish(Notification notification) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				NotificationHandle handle = notification.getHandle();
				// A notification addressed to a disposed handle is dropped silently, without
				// touching the store or notifying anyone.
				if (handle != null && handle.isDisposed()) {
					return;
				}

				// The notification is kept only when the store accepts it (a persistent one whose key
				// is stored already is not shown again); the older ones of its kind then stay.
				if (!this.store.add(notification)) {
					return;
				}

				// a newly published notification replaces older ones of the same kind
				Iterator iterator = this.notifications.iterator();

				while (iterator.hasNext()) {
					Notification item = (Notification) iterator.next();
					// A notification object may be listed only once; publishing the same instance
					// again fails this check.
					Preconditions.check(item != notification);
					if (notification.getKind().equals(item.getKind())) {
						iterator.remove();
					}
				}

				log.info("Published: " + notification);
				this.notifications.add(notification);
			}

			// Listeners run after the lock is released, so a listener that reads back, for example
			// through getNotifications, does not run while this lock is held.
			this.notifyHandle(notification.getHandle());
		}
	}

	@Override
	public void remove(Notification notification, boolean deleteFromStore) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				// When the notification is not listed, neither the store nor any listener is
				// touched, so a second remove does nothing.
				if (!this.notifications.remove(notification)) {
					return;
				}

				// With false the store keeps its record; Notification.accept removes this way.
				if (deleteFromStore) {
					this.store.remove(notification);
				}
			}

			this.notifyHandle(notification.getHandle());
		}
	}

	@Override
	public Notifier asNotifier() {
		Notifier value = this;
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	@Override
	public void update(Notification notification) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				// Only the store changes; the visible list keeps the same object, and its handle
				// (or every handle) is told to refresh.
				this.store.update(notification);
			}

			this.notifyHandle(notification.getHandle());
		}
	}

	@Override
	public boolean isRegistered(Notification notification) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				// Answered by the store rather than the visible list.
				return this.store.contains(notification);
			}
		}
	}

	@Override
	public void suppress(Notification notification) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				// Suppression is by key, so a later notification with the same kind and key also
				// reports as suppressed; publish itself does not consult this set.
				this.suppressedKeys.add(notification.getKey());
			}
		}
	}

	@Override
	public boolean isSuppressed(Notification notification) {
		if (notification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				return this.suppressedKeys.contains(notification.getKey());
			}
		}
	}

	@Override
	public NotificationHandle createHandle(String name) {
		if (name == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			NotificationHandle handle = new NotificationHandle(name, this);
			// This add is under the lock, like the other changes to handles.
			synchronized (this) {
				this.handles.add(handle);
			}
			if (handle == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return handle;
			}
		}
	}

	List getNotificationsFor(NotificationHandle handle) {
		if (handle == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			List result;
			synchronized (this) {
				// A fresh list is filled under the lock so the caller can iterate it without
				// holding the lock.
				result = new ArrayList();
				Iterator iterator = this.notifications.iterator();

				while (true) {
					if (!iterator.hasNext()) {
						break;
					}

					Notification item = (Notification) iterator.next();
					// notifications without a handle are visible to every handle
					NotificationHandle visibleHandle = item.getHandle();
					if (visibleHandle == handle || visibleHandle == null) {
						result.add(item);
					}
				}
			}

			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return result;
			}
		}
	}

	void removeFor(NotificationHandle handle) {
		if (handle == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				// Called from NotificationHandle.dispose: the handle stops receiving broadcasts
				// and its addressed notifications vanish, while the store is left untouched.
				this.handles.remove(handle);
				Iterator iterator = this.notifications.iterator();

				while (true) {
					if (!iterator.hasNext()) {
						break;
					}

					Notification item = (Notification) iterator.next();
					if (item.getHandle() == handle) {
						iterator.remove();
					}
				}
			}
		}
	}

	private void notifyHandle(NotificationHandle handle) {
		if (handle != null) {
			handle.notifyListener();
		} else {
			List handles;
			synchronized (this) {
				// Copying the handles under the lock lets listeners run unlocked, and a listener
				// that disposes its handle changes only the original list, not the one being
				// iterated.
				handles = new ArrayList(this.handles);
			}

			Iterator iterator = handles.iterator();

			while (iterator.hasNext()) {
				NotificationHandle item = (NotificationHandle) iterator.next();
				item.notifyListener();
			}
		}
	}
}
