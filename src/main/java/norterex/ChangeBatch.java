/*
 * Holds one round of file changes matched to listener registrations and delivers them. The
 * constructor copies the registration list, so fireForFiles can take entries out of this batch
 * without touching the registry's list, and fire then notifies whatever remains. Either way, only
 * registrations whose watched path has an entry in changesByFile are notified.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeBatch {
	/**
	 * Shared batch with no registrations and no changes; firing it does nothing.
	 */
	public static final ChangeBatch EMPTY = new ChangeBatch(Collections.emptyList(), Collections.emptyMap(), true);
	private static final Logger2 log = LoggerFactory.getLogger("sc.file.change");
	private final List registrations;
	private final Map changesByFile;
	private final boolean notifyOnEmpty;

	public static void fireRegistrar(FileChangeRegistrar r) {
		r.getBatch().fire();
	}

	/**
	 * Wraps the given changes in a list for the notifier, then fires the notifier's current batch.
	 */
	public static void dispatchChanges(ChangeNotifier n, FileChangeEvent... changes) {
		if (n == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		n.dispatch(Arrays.asList(changes));
		n.getBatch().fire();
	}

	public ChangeBatch(List registrations, Map changesByFile, boolean notifyOnEmpty) {
		this.notifyOnEmpty = notifyOnEmpty;
		this.registrations = new ArrayList(registrations);
		this.changesByFile = changesByFile;
	}

	public void fireForFiles(Set listeners) {
		List affectedRegistrations = new ArrayList();
		Iterator i = this.registrations.iterator();
		while (i.hasNext()) {
			ListenerRegistration r = (ListenerRegistration) i.next();
			if (!listeners.contains(r.getListener())) {
				continue;
			}
			// Removing the matched registrations from this batch means a later fire() will not
			// notify those listeners a second time.
			i.remove();
			affectedRegistrations.add(r);
		}
		fireListeners(affectedRegistrations);
	}

	public void fire() {
		fireListeners(this.registrations);
	}

	public boolean isNotifyOnEmpty() {
		return this.notifyOnEmpty;
	}

	/**
	 * Makes two passes. The first totals the changes and the highest sequence for the log line,
	 * and returns before logging when no registration has changes. The second calls onChanges.
	 */
	private void fireListeners(Collection registrations) {
		boolean hasChanges = false;
		int changeCount = 0;
		long maxSequence = 0L;
		List changedFiles = new ArrayList();
		Iterator i = registrations.iterator();
		while (i.hasNext()) {
			ListenerRegistration r = (ListenerRegistration) i.next();
			WatchedPath watchedFile = r.getWatchedFile();
			FileChanges changes = (FileChanges) this.changesByFile.get(watchedFile);
			if (changes == null) {
				continue;
			}
			hasChanges = true;
			changeCount += changes.getChanges().size();
			Iterator i1 = changes.getChanges().iterator();
			while (i1.hasNext()) {
				ChangeEntry change = (ChangeEntry) i1.next();
				maxSequence = Math.max(maxSequence, change.getSequence());
			}
			changedFiles.add(watchedFile.getFile());
		}
		if (!hasChanges) {
			return;
		}
		log.info("Firing " + changeCount + " changes for " + changedFiles + " to " + registrations.size()
				+ " listeners (maxSeq=" + maxSequence + ";latestSeq=" + FileEvent.getCounter() + ")");

		i = registrations.iterator();
		while (i.hasNext()) {
			ListenerRegistration r = (ListenerRegistration) i.next();
			FileChanges changes = (FileChanges) this.changesByFile.get(r.getWatchedFile());
			if (changes == null) {
				continue;
			}
			r.getListener().onChanges(changes);
		}
	}
}
