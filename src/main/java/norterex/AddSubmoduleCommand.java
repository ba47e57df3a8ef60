/*
 * Queues the registration of an already chosen URL as a submodule at a path in the project's
 * repository, for the case where nothing is cloned by this operation. The constructor stores the
 * target and its two URLs, and process later runs against the repository that SingleKeyOperation
 * opens. process refuses an existing directory, adds the submodule through the repository's
 * submodule command, and reports the change. It returns no follow-up handler.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * An operation for adding a submodule.
 */
final class AddSubmoduleCommand extends SingleKeyOperation
{
	private final RepositoryFile project;
	private final RemoteUrl commit;
	private final RemoteUrl branch;

	public AddSubmoduleCommand (
		@NotNull final RepositoryFile project, @NotNull final RemoteUrl commit,
		@NotNull final RemoteUrl branch)
	{
		super(project.getRoot());

		this.project = project;
		this.commit = commit;
		this.branch = branch;
	}

	@Override
	protected ActionHandler process (
		@NotNull final RepositoryFile entry,
		@NotNull final LocalRepository reference, @NotNull final OperationReporter progress,
		@NotNull final ExecutionContext context, @NotNull final Flags flags, @NotNull final CancelToken cancellation)
		throws ProcessException
	{
		// Roots are compared by identity, so the entry must belong to the very repository object
		// this operation was keyed on.
		Preconditions.checkTrue (entry.getRoot () == this.project.getRoot ());

		final File file = this.project.getFile ();
		// An existing directory is a user-facing error here rather than a precondition failure, so
		// the user gets a hint instead of an internal error.
		if (file.exists ())
		{
			throw new ProcessException (
				"Directory '" + file + "' already exists.",
				"To add a new submodule, make sure that there is no local directory with the same name already.");
		}

		final FilePath path = this.project.getPath ();
		reference.createSubmoduleCommand().add (path, this.commit, this.branch, progress.getStatus());

		// The new submodule is reported as ADDED and its containing project as CHANGED.
		context.onChange(entry, Detail.ADDED, true);
		context.onChange(this.project, Detail.CHANGED, true);

		return null;
	}
}
