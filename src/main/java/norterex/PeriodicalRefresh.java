/*
 * Periodically fires a change event for every pinned repository, but only while a window of
 * interest is active. start creates an instance only when the configured delay is non-zero. That
 * instance starts a repeating timer that holds a reference to it. Each tick runs
 * refreshOpenRepositories, which checks the windows on the SWT thread before dispatching any
 * events.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.SwtThreads;

public final class PeriodicalRefresh {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.periodicalRefresh");
	/**
	 * The delay is configured in seconds and turned into milliseconds; the cap of
	 * Integer.MAX_VALUE / 1000 keeps the product in int range. Example: 30 gives 30000, and the
	 * default 0 disables the refresh.
	 */
	private static final int periodicalRefreshDelay = ConfigReader.readInt("repositories.periodicalRefresh.delay", 0, Integer.MAX_VALUE / 1000, 0) * 1000;
	/**
	 * When true, an active FolderItem window also triggers a refresh, not just a ProjectItem
	 * window.
	 */
	static final boolean forActiveLog = ConfigReader.readBoolean("repositories.periodicalRefresh.forActiveLog", false);
	private final RepositoryManager repositories;
	private final FileChangeRegistrar eventSink;
	final WindowList repositoriesProvider;

	public static void start(/*@NotNull*/ RepositoryManager repositories, /*@NotNull*/ FileChangeRegistrar eventSink, /*@NotNull*/ WindowList repositoriesProvider) {
		if (repositories == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		if (eventSink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		if (repositoriesProvider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		
		if (periodicalRefreshDelay == 0)
		{
			return;
		}
			
		new PeriodicalRefresh(repositories, eventSink, repositoriesProvider);
	}

	private PeriodicalRefresh(/*@NotNull*/ RepositoryManager repositories, /*@NotNull*/ FileChangeRegistrar eventSink, /*@NotNull*/ WindowList repositoriesProvider) {
		if (repositories == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		if (eventSink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		if (repositoriesProvider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));

		this.repositories = repositories;
		this.eventSink = eventSink;
		this.repositoriesProvider = repositoriesProvider;

		new PeriodicalRefreshTimer(this, periodicalRefreshDelay, true).start();
	}

	/**
	 * Called on each timer tick. The flag is read straight after the SWT call, so the window check
	 * must have run by then. Without an active matching window, nothing is fired.
	 */
	final void refreshOpenRepositories() {
		final boolean[] hasOpenGraphs = new boolean[1];
		SwtThreads.runInSwtThread(new OpenRepositoryChecker(this, hasOpenGraphs));
		
		if (!hasOpenGraphs[0])
		{
			return;
		}
		
		LOG.info("Firing all open repositories as changed.");
		
		for (Repository4 repository : (Set<Repository4>) this.repositories.getRepositories()) {
			if (repository.isPinned()) {
				ChangeBatch.dispatchChanges(this.eventSink, new FileChangeEvent(repository.getAbsoluteDirectory(), Detail.CHANGED));
			}
		}
	}
}
