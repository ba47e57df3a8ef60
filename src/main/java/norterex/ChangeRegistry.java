/*
 * Keeps listener registrations on files and turns raw change events into a ChangeBatch.
 * createBatch matches every event against each distinct watched path and groups the resulting
 * relative changes by path. Every method that touches the registration list holds this object's
 * lock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeRegistry {
	private final List registrations;

	public ChangeRegistry() {
		this.registrations = new ArrayList();
	}

	public synchronized ChangeBatch createBatch(Collection events, boolean allowTrivial) {
		// Registrations on the same file collapse into one WatchedPath here, because WatchedPath
		// equality compares only the file.
		Set files = new HashSet();
		Iterator i = this.registrations.iterator();
		while (i.hasNext()) {
			ListenerRegistration r = (ListenerRegistration) i.next();
			files.add(r.watchedFile);
		}
		WatchedPath[] watchedFileArray = (WatchedPath[]) files.toArray(new WatchedPath[files.size()]);
		// Slot i holds the changes for watchedFileArray[i] and stays null until a first match, so
		// paths without matches are left out of the map below.
		List changeListArray = new ArrayList(watchedFileArray.length);
		for (int j = 0; j < watchedFileArray.length; j++) {
			changeListArray.add(null);
		}
		i = events.iterator();
		int length;
		while (i.hasNext()) {
			FileChangeEvent event = (FileChangeEvent) i.next();

			// Each event is normalized and lowercased once, so every WatchedPath can compare with
			// or without case without redoing the work.
			String changedPath = WatchedPath.normalizePath(event.getFile());
			String changedPathLower = changedPath.toLowerCase();
			for (int i1 = 0; i1 < (length = watchedFileArray.length); i1++) {
				WatchedPath watchedFile = watchedFileArray[i1];
				FilePath change = watchedFile.matchChange(changedPath, changedPathLower);
				if (change == null) {
					continue;
				}
				List changeList = (List) changeListArray.get(i1);
				if (changeList == null) {
					changeList = new ArrayList();
					changeListArray.set(i1, changeList);
				}
				// One event can yield entries for several paths; nested watches on /p and /p/src
				// both match /p/src/A.java.
				changeList.add(new ChangeEntry(change, event.getType(), event.getTime(), event.getSequence()));
			}
		}
		Map changeMap = new HashMap();
		for (int i1 = 0; i1 < (length = watchedFileArray.length); i1++) {
			WatchedPath watchedFile = watchedFileArray[i1];
			List changeList = (List) changeListArray.get(i1);
			if (changeList == null) {
				continue;
			}
			changeMap.put(watchedFile, new FileChanges(watchedFile.getFile(), changeList));
		}
		return new ChangeBatch(this.registrations, changeMap, allowTrivial);
	}

	public synchronized void addListener(FileChangesListener listener, File file) {
		ListenerRegistration r = new ListenerRegistration(listener, new WatchedPath(file));
		this.registrations.add(r);
	}

	public synchronized void removeListener(FileChangesListener listener) {
		// Only the first registration for this listener, compared by identity, is removed.
		ListenerRegistration r = findRegistration(listener);
		if (r == null) {
			return;
		}
		this.registrations.remove(r);
		
	}

	private ListenerRegistration findRegistration(FileChangesListener listener) {
		Iterator i = this.registrations.iterator();
		while (i.hasNext()) {
			ListenerRegistration r = (ListenerRegistration) i.next();
			if (r.listener == listener) {
				return r;
			}
		}
		return null;
	}
}
