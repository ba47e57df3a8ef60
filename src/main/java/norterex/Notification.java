/*
 * Base type for messages shown through the notification registry; subclasses render their body in
 * createView. A notification has a kind, which publish uses to replace older entries of that kind,
 * a key joined with the kind in getKey for suppression, an optional handle that targets one
 * NotificationHandle (none means every handle), and a persistent flag. accept removes it from the
 * host without deleting it from the store.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public abstract class Notification {
	private final String kind;
	private final String key;
	private final String description;
	private final NotificationKind source;
	private final NotificationHandle handle;
	private final boolean persistent;

	public abstract void createView(MarkdownWriter writer);

	/**
	 * Helpers for the key part; commandKey("save") gives "command-save".
	 */
	public static String commandKey(String id) {
		return "command-" + id;
	}

	public static String linkKey(String id) {
		return "link-" + id;
	}

	protected Notification(String kind, String key, String description, NotificationKind source, NotificationHandle handle, boolean persistent) {
		if (kind == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			this.kind = kind;
			// key may be null; getKey then holds the text null, so kind "update" gives
			// "update-null".
			this.key = key;
			this.description = description;
			this.source = source;
			this.handle = handle;
			this.persistent = persistent;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.source);
		builder.append(" [");
		builder.append(this.getKey());
		builder.append("] ");
		if (this.handle != null) {
			builder.append("(to: ");
			builder.append(this.handle.toString());
			builder.append(") ");
		}

		builder.append(this.description);
		return builder.toString();
	}

	final String getKey() {
		// Kind and key joined by a dash: kind "tip" and key "link-help" give "tip-link-help", the
		// value the registry's suppression set stores.
		String value = this.kind + '-' + this.key;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	public final String getKind() {
		String value = this.kind;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	public final String getDescription() {
		String value = this.description;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	public final NotificationKind getSource() {
		return this.source;
	}

	public final NotificationHandle getHandle() {
		return this.handle;
	}

	public final boolean isPersistent() {
		return this.persistent;
	}

	/**
	 * The base version only rejects null and stores nothing.
	 */
	public void setMessage(String message) {
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	public void accept(MessageHost host) {
		if (host == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// For the registry, false means only the visible entry goes away and the store keeps
			// its record.
			host.remove(this, false);
		}
	}
}
