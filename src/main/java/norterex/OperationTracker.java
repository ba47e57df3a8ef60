/*
 * Tracks foreground work and background passes so that they do not overlap. fireChanged and
 * fireProgress count operations in and out, and registered runners contribute through
 * countActiveRunnables. tryBegin admits a background pass only when that count is zero and no
 * other pass runs. endBackground closes the pass and then runs every registered BackgroundTask
 * outside the tracker lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class OperationTracker implements ModelListener, OperationListener {
	private final List listeners = new ArrayList();
	private final List backgroundOps = new ArrayList();

	/**
	 * Incremented by fireChanged and decremented by fireProgress; fireProgress fails its state
	 * check when it has no matching fireChanged.
	 */
	private int activeOperations;
	/**
	 * Only tryBegin raises this count, and only from zero, so it stays at 0 or 1.
	 */
	private int backgroundOperationCount;

	@Override
	public synchronized void addListener(final BackgroundTaskRunner listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.listeners.add(listener);
	}

	@Override
	public synchronized void removeListener(final BackgroundTaskRunner listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.listeners.remove(listener);
	}

	@Override
	public synchronized void fireChanged(final RepositoryEvent event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		++this.activeOperations;
	}

	public void fireNodeChanged(final ConfigurableItem item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void fireEvent(final NodeWithItems context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public synchronized void fireProgress(final RepositoryEvent event, final EventContext context) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Preconditions.checkState(this.activeOperations > 0);
		--this.activeOperations;
	}

	/**
	 * Returns a reason string when a pass may not start, or null after claiming the pass, in which
	 * case the caller must call endBackground exactly once. A second call made before that returns
	 * "1 background operations".
	 */
	public synchronized String tryBegin() {
		final int numActiveRunnables = this.countActiveRunnables();
		if (numActiveRunnables > 0) {
			return numActiveRunnables + " active runnables";
		}
		if (this.backgroundOperationCount > 0) {
			return this.backgroundOperationCount + " background operations";
		}
		++this.backgroundOperationCount;
		return null;
	}

	public void endBackground() {
		List listeners_;
		synchronized (this) {
			Preconditions.checkState(this.backgroundOperationCount > 0);
			--this.backgroundOperationCount;
			synchronized (this.backgroundOps) {
				// The tasks are copied so they run with neither lock held and additions during the
				// run do not disturb the loop; tasks stay registered and run after every pass.
				listeners_ = new ArrayList(this.backgroundOps);
			}
		}
		// tasks run outside the lock
		for (final BackgroundTask backgroundTask : (List<BackgroundTask>) listeners_) {
			backgroundTask.execute();
		}
	}

	public synchronized boolean isBusy() {
		return this.countActiveRunnables() > 0 || this.activeOperations > 0;
	}

	public void addBackgroundOperation(final BackgroundTask backgroundOperation) {
		if (backgroundOperation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		synchronized (this.backgroundOps) {
			this.backgroundOps.add(backgroundOperation);
		}
	}

	/**
	 * Counts the runners whose isBusy() returns false; callers hold the tracker lock, which also
	 * guards listeners.
	 */
	private int countActiveRunnables() {
		int s = 0;
		for (final BackgroundTaskRunner runner : (List<BackgroundTaskRunner>) this.listeners) {
			if (runner.isBusy()) continue;
			++s;
		}
		return s;
	}

	@Override
	public void fireSubEvent(NodeData data) {
		// Data that is not a TrackedItem makes the cast throw ClassCastException.
		fireNodeChanged((TrackedItem)data);
	}
}
