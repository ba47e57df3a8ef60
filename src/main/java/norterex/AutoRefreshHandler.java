/*
 * Keeps a repository tree redrawn while any managed repository is tracked by the status provider.
 * register builds the handler, subscribes it to the provider, and unsubscribes it when the tree's
 * control is disposed. On each event the handler checks every repository. If at least one is
 * tracked, it schedules the shared delayed redraw task. Otherwise it cancels that task.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.DeferredAction;

public final class AutoRefreshHandler implements ChangeListener9 {
	private final FileStatusProvider registry;
	private final RepositoryManager repositoryManager;
	private final DeferredAction refresher;

	public static void register(final RepositoryTreeTable tree, final FileStatusProvider registry, final RepositoryManager repositoryManager) {
		if (tree == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (registry == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (repositoryManager == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		final AutoRefreshHandler handler = new AutoRefreshHandler(tree, registry, repositoryManager);

		registry.addListener(handler);
		// Without this, the provider would keep notifying a handler whose tree no longer exists.
		tree.getControl().addDisposeListener(new DisposeUnregisterListener(registry, handler));
	}

	private AutoRefreshHandler(final RepositoryTreeTable tree, final FileStatusProvider registry, final RepositoryManager repositoryManager) {
		if (tree == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (registry == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (repositoryManager == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		this.registry = registry;
		this.repositoryManager = repositoryManager;

		// The task runs with a 50 ms delay and is tied to the tree's control, so repeated events
		// reuse one pending redraw.
		this.refresher = new DelayedRefreshTask(this, 50, true, tree.getControl(), tree);
	}

	@Override
	public void onEvent() {
		// Cancelling when nothing is tracked stops a pending redraw once all work is done.
		if (needsRefresh()) {
			refresher.schedule();
		} else {
			refresher.cancel();
		}
	}

	/**
	 * ORs isTracked over all repositories without stopping early. An empty repository set gives
	 * false. With two repositories, one of them tracked, the result is true.
	 */
	private boolean needsRefresh() {
		boolean busy = false;
		for (final Repository4 repo : (Set<Repository4>) repositoryManager.getRepositories()) {
			busy |= registry.isTracked(repo.getAbsoluteDirectory());
		}
		return busy;
	}
}
