/*
 * Holds the remembered keys in an insertion-ordered set, loaded from and written back to a plain
 * text file with one trimmed key per line. add decides whether a notification may be shown and
 * stores persistent ones in the same step. remove forgets a key and update stores it again. All
 * instance methods synchronize on the store.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the persistent notifications across sessions, by kind-key, one key a line in the
 * notifications file. A persistent notification that is remembered is not published again until
 * it is removed from the store; other notifications are accepted and not stored.
 */
public final class NotificationSettings {
	private static final Logger2 LOG = LoggerFactory.getLogger("sc.notification.store");

	/**
	 * LinkedHashSet keeps the order in which keys were first read or added, and save writes them
	 * back in that order; duplicate lines in the file collapse to one key.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	/**
	 * A missing file gives an empty store; an unreadable one is logged and added to failedFiles.
	 */
	@NotNull
	public static NotificationSettings load(@NotNull File file, @NotNull Set failedFiles) {
		final NotificationSettings settings = new NotificationSettings();
		if (!file.isFile()) {
			return settings;
		}
		try {
			// readAllLines reads the whole file before the loop starts, so a read failure leaves
			// the store empty rather than half filled.
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					settings.keys.add(line.trim());
				}
			}
		}
		catch (IOException e) {
			FileErrors.handle(e, file, LOG, failedFiles);
		}
		return settings;
	}

	public synchronized void save(@NotNull File file) throws IOException {
		Files.write(file.toPath(), new ArrayList<>(keys), StandardCharsets.UTF_8);
	}

	/**
	 * Whether the notification may be shown: false for a persistent one that is already stored.
	 */
	public synchronized boolean add(@NotNull Notification notification) {
		// Example: a non-persistent notification returns true without touching the set. A
		// persistent one returns true and stores its key on the first call, and false on every
		// later call while the key stays stored.
		return !notification.isPersistent() || keys.add(notification.getKey());
	}

	public synchronized boolean contains(@NotNull Notification notification) {
		return keys.contains(notification.getKey());
	}

	/** Stores a persistent notification's key again, should it have been removed meanwhile. */
	public synchronized void update(@NotNull Notification notification) {
		if (notification.isPersistent()) {
			keys.add(notification.getKey());
		}
	}

	public synchronized void remove(@NotNull Notification notification) {
		keys.remove(notification.getKey());
	}
}
