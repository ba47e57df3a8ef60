/*
 * Base for commands that refresh models after they run. createResolver snapshots every model's
 * current statuses keyed by file. For each model whose repository files overlap the files touched
 * by the command, it installs a ModelRefreshCallback that collects reported changes into a shared
 * index. The chosen models and both indexes go to a RefreshResult, which later removes the
 * callbacks and works out what to refresh.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class RefreshCommand extends AbstractConflictOperation
{
	static final Logger2 log = LoggerFactory.getLogger("norterex.command.refresh");

	final PathChangeListener listener;

	private final ModelManager repositories;

	final TriggerManager monitor;
	final ConfigListener context;

	public RefreshCommand(final @NotNull ConsoleView console, final @NotNull ParentWindow context,
						final PathChangeListener listener,
						@NotNull final BackgroundTaskRunner sink,
						final @NotNull ModelManager manager,
						final @NotNull TriggerManager watcher,
						final @NotNull ConfigListener editor)
	{
		super(sink, context, console);

		this.listener = listener;
		this.repositories = manager;
		this.monitor = watcher;
		this.context = editor;
	}

	@Override
	protected FinalStateHandler createResolver(final Set fileRefMap)
	{
		/* "before" holds the current statuses of all models, keyed by file.
		 * While the models are refreshed, "after" collects the reported
		 * changes per model.
		 */
		final UserIndex before = buildResults(repositories.getModels());
		final UserIndex after = UserIndex.createLinked();

		// This local list shadows the repositories field, so the loop reaches the manager through
		// this.repositories.
		final List repositories = new ArrayList();

		for (final FileBackedItem model : (List<FileBackedItem>) this.repositories.getModels())
		{
			final Set repositoryFileMap = new HashSet();

			for (final ResolvedItem2 status : (Set<ResolvedItem2>) model.getRepositories())
			{
				repositoryFileMap.add(status.getFile());
			}

			// A model with no repository among the affected files gets no listener and is left out
			// of the refresh.
			if (!CollectionSorter.intersects(repositoryFileMap, fileRefMap))
			{
				continue;
			}

			// From here on, changes reported for this model are collected into after under the
			// model as key.
			monitor.setListener(model, new ModelRefreshCallback(this, model, after));
			repositories.add(model);
		}

		return new RefreshResult(this, repositories, after, before);
	}

	private static UserIndex buildResults(final List models)
	{
		final UserIndex result = UserIndex.create();

		for (final Iterator i = models.iterator(); i.hasNext(); )
		{
			final FileBackedItem model = (FileBackedItem) i.next();

			// Iterates a copy of the model's repository set, so a change to that set cannot
			// disturb this loop.
			for (final Iterator j = new ArrayList(model.getRepositories()).iterator(); j.hasNext(); )
			{
				final ResolvedItem2 status = (ResolvedItem2) j.next();

				// If two models share a repository file, both statuses are kept under that file,
				// because RefreshResult later reads a set per file.
				result.put(status.getFile(), status);
			}
		}

		return result;
	}
}
