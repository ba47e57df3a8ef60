/*
 * Pairs a listener with the WatchedPath it registered on; ChangeRegistry stores these and
 * ChangeBatch looks up each one's changes by that path.
 */
package norterex;

final class ListenerRegistration {
	final FileChangesListener listener;
	final WatchedPath watchedFile;

	ListenerRegistration(FileChangesListener listener, WatchedPath watchedFile) {
		this.listener = listener;
		this.watchedFile = watchedFile;
	}

	public FileChangesListener getListener() {
		return this.listener;
	}

	public WatchedPath getWatchedFile() {
		return this.watchedFile;
	}
}
