/*
 * Runs the open-view lookup for one repository location and stores its result where the caller can
 * read it afterwards.
 */
package norterex;

class DetachMatchingTask implements Runnable {
	/**
	 * Single-element array shared with the caller, who reads slot 0 once the task has run.
	 */
	final boolean[] changed;
	final RepositoryFile location;
	final RepositoryResolver resolver;

	DetachMatchingTask(RepositoryResolver resolver, boolean[] changed, RepositoryFile location) {
		this.resolver = resolver;
		this.changed = changed;
		this.location = location;
	}

	@Override
	public void run() {
		this.changed[0] = RepositoryResolver.detachMatchingViews(this.location, null,
				this.resolver.settings.getTaskQueue());
	}
}
