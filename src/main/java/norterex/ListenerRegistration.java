package norterex;

/**
 * Pairs one listener with the root it watches; both are fixed at creation.
 */
final class ListenerRegistration {
	final ChangeListener5 listener;
	final WatchedPath watchedFile;

	ListenerRegistration(ChangeListener5 listener, WatchedPath watchedFile) {
		this.listener = listener;
		this.watchedFile = watchedFile;
	}

	public ChangeListener5 getListener() {
		return this.listener;
	}

	public WatchedPath getWatchedFile() {
		return this.watchedFile;
	}
}
