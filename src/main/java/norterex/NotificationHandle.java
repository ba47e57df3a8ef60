/*
 * Named view onto a DefaultNotificationRegistry: it lists the notifications addressed to it or to
 * no handle, calls one listener when they change, and can be disposed once, which removes its
 * notifications from the registry.
 */
package norterex;

import java.util.List;

public final class NotificationHandle {
	private final String name;
	private final DefaultNotificationRegistry registry;
	private NotificationHandleListener listener;
	/**
	 * Set by dispose; afterwards the listener is no longer called and publish drops notifications
	 * addressed here.
	 */
	private boolean disposed;

	NotificationHandle(String name, DefaultNotificationRegistry registry) {
		if (name == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.name = name;
			this.registry = registry;
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	public void setListener(NotificationHandleListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized (this) {
				this.listener = listener;
			}

			// The new listener is called at once, so it can show the current notifications without
			// waiting for a change.
			this.notifyListener();
		}
	}

	public synchronized void dispose() {
		if (this.disposed) {
			throw new ConfigurationException("Can't dispose multiple times");
		} else {
			this.disposed = true;
			this.registry.removeFor(this);
		}
	}

	synchronized boolean isDisposed() {
		return this.disposed;
	}

	void notifyListener() {
		NotificationHandleListener current;
		synchronized (this) {
			if (this.listener == null || this.isDisposed()) {
				return;
			}

			current = this.listener;
		}

		// The listener runs outside this lock, on the reference read under it.
		current.onChanged(this);
	}

	public List getNotifications() {
		return this.registry.getNotificationsFor(this);
	}
}
