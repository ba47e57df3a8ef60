/*
 * After a command finishes, decides which paths of which models are refreshed and reports them to
 * the path listener. First it detaches each model's callback and takes the changes that model
 * collected. Then, for each repository in refs, it adds the repository root non-recursively plus
 * the requested refresh paths. With no refresh paths and a watch set that is not notify-on-empty,
 * it adds a recursive root refresh instead. Last, it passes each model's statuses to the config
 * listener, reports the paths and fires the watch set.
 */
package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RefreshResult implements FinalStateHandler
{
	final List models;
	final UserIndex before;
	final UserIndex after;
	final RefreshCommand command;

	RefreshResult(final RefreshCommand command, final List models, final UserIndex after, final UserIndex before)
	{
		this.command = command;
		this.models = models;
		this.before = before;
		this.after = after;
	}

	@Override
	public void resolve(final UserIndex refs, final Flags resultMap, final CancelToken map) throws ProcessException
	{
		final ChangeBatch needsRefresh = command.monitor.createWatchSet();

		final UserIndex result = UserIndex.createLinked();

		for (final Iterator i = models.iterator(); i.hasNext(); )
		{
			final FileBackedItem model = (FileBackedItem) i.next();

			// A model that is no longer registered, for example because its project was closed, is
			// skipped, and its collected changes are dropped.
			if (!command.monitor.hasTarget(model))
			{
				RefreshCommand.log.warn("Model " + model.getName() + " not registered anymore; probably project has already been closed.");

				continue;
			}

			// The callback is removed before after is read, so no further changes are written for
			// this model while it is copied.
			command.monitor.clearListener(model);

			synchronized (after)
			{
				result.put(model, after.get(model));
			}
		}

		for (final Iterator i = refs.keys().iterator(); i.hasNext(); )
		{
			final File repo = (File) i.next();
			final Set repositories = before.get(repo);

			for (final Iterator j = repositories.iterator(); j.hasNext(); )
			{
				final ResolvedItem2 status = (ResolvedItem2) j.next();
				final FileBackedItem model = (FileBackedItem) Preconditions.notNull(status.getFileItem());

				// Added for every status of the repository, whatever the refresh paths hold.
				result.put(model, new PathState(status.resolveRef(FilePath.ROOT), Detail.NON_RECURSIVE));

				final Set paths = refs.get(repo);

				// No paths and no notify-on-empty watch set means nothing would cover the changes,
				// so the whole model root is refreshed recursively.
				if (!needsRefresh.isNotifyOnEmpty() && paths.isEmpty())
				{
					RefreshCommand.log.warn("No file monitor, no refresh-paths, hence doing recursive refresh.");

					result.put(model, new PathState(FilePath.ROOT, Detail.RECURSIVE));

					continue;
				}

				for (final Iterator k = paths.iterator(); k.hasNext(); )
				{
					final RefreshPath path = (RefreshPath) k.next();

					// When the watch set is notify-on-empty, only recursive paths are added;
					// otherwise every path is added.
					if (path.isRecursive() || !needsRefresh.isNotifyOnEmpty())
					{
						result.put(model, new PathState(status.resolveRef(path.getPath()), path.getMode()));
					}
				}
			}
		}

		for (final Iterator j = result.keys().iterator(); j.hasNext(); )
		{
			final FileBackedItem model = (FileBackedItem) j.next();

			for (final Iterator i = model.getRepositories().iterator(); i.hasNext(); )
			{
				final ResolvedItem2 status = (ResolvedItem2) i.next();

				command.context.accept(status);
			}

			final Set paths = result.get(model);

			// Up to nine paths are logged in full; from ten on only the count is logged, e.g. 25
			// paths logs "25 paths".
			RefreshCommand.log.info("Post-command refresh for " + (paths.size() < 10 ? paths : paths.size() + " paths") + " for " + model.getName());

			command.listener.onPathsRemoved(model, paths);
		}

		needsRefresh.fire();
	} // of method
}
