/*
 * Creates the directory if needed and runs an init command in it. Progress goes through the flags,
 * and the outcome is recorded on a tracker taken from the repository's output.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class RepositoryInitTask extends RepositoryTask {

	private final File directory;
	private final FileAction cleaner;
	private final Repository2 repository;
	private final SessionSpec transport;

	public RepositoryInitTask(@NotNull final File directory, @NotNull final FileAction cleaner, @NotNull final Repository2 repository, @NotNull final SessionSpec session) {
		super(repository.taskProblemSink);

		this.directory = directory;
		this.cleaner = cleaner;
		this.repository = repository;
		this.transport = session;
	}

	@Override
	protected ActionHandler execute(@NotNull final Flags flags, @NotNull final CancelToken token, @NotNull final ActionContext context) throws ProcessException {
		log.info("Init " + directory);
		flags.report("Initializing " + PathUtil.shorten(directory));
		// An existing directory is reused. If mkdirs fails on a missing directory, the task aborts
		// before any command runs.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new ProcessException("Could not create directory '" + directory.getAbsolutePath() + "'.");
		}

		final RefTracker tracker = repository.getOutputFor(new PrefixFilter("Init"));
		// Without a tracker the task ends quietly, leaving behind any directory it already
		// created.
		if (tracker == null) {
			return null;
		}

		boolean committed = false;
		String exception = null;
		try {
			final InitCommand command = new InitCommand(transport.createCommandRunner());
			command.init(directory, tracker.getStore().getStatus());
			committed = true;
		} catch (final ProcessException e) {
			committed = false;
			exception = e.getMessage();
			throw e;
		} finally {
			cleaner.apply(directory);
			tracker.setTracked(exception, committed);
			// The init is done: the status bar no longer reports it.
			flags.report("");
		}
		return null;
	}
}
