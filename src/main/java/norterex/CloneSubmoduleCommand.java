/*
 * Clones a remote ref into a new submodule directory, registers it with the parent repository and
 * stages it, all in one queued operation. process runs the steps in a fixed order: clone into the
 * directory, record the submodule entry, then stage the path. It reports the entry as created and
 * the project as changed. It returns a CloneCompletion, which later runs the stored RepoAccessor.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * An operation for adding a submodule.
 */
final class CloneSubmoduleCommand extends SingleKeyOperation
{
	private final RepositoryFile project;
	private final ObjectRef remote;
	private final ObjectRef remoteBranch;
	private final SvnBranchLayout config;
	/**
	 * Package-private because CloneCompletion reads it to run the callback after the operation.
	 */
	final RepoAccessor callback;

	public CloneSubmoduleCommand (
		final RepositoryFile project, @NotNull final ObjectRef remote,
		@NotNull final ObjectRef remoteBranch, @NotNull final SvnBranchLayout config,
		@NotNull final RepoAccessor aCallback)
	{
		super(project.getRoot());

		this.project = project;
		this.remote = remote;
		this.remoteBranch = remoteBranch;
		this.config = config;
		this.callback = aCallback;
	}

	@Override
	protected ActionHandler process (
		@NotNull final RepositoryFile entry,
		@NotNull final LocalRepository reference, @NotNull final OperationReporter progress,
		@NotNull final ExecutionContext context, @NotNull final Flags flags, @NotNull final CancelToken cancellation)
		throws ProcessException
	{
		Preconditions.checkTrue (entry.getRoot () == this.project.getRoot ());

		final File file = this.project.getFile ();
		// Unlike AddSubmoduleCommand, an existing directory is treated as a broken precondition,
		// not as a user error.
		Preconditions.checkTrue (!file.exists ());

		final OutputListener monitor = progress.getStatus();
		reference.createSvnCloner ().cloneRepository (this.remote, this.remoteBranch, null, this.config, file, false, monitor, flags, cancellation);

		// register the project as submodule in the parent repository
		reference.getSubmoduleConfig ().add (this.project.getPath ().getParent (), this.project.getPath (), monitor);

		// stage the resulting path
		final FilePath path = entry.getRoot ().fromFile (entry.getFile ());
		reference.createAddCommand ().stageFiles (Collections.singletonList (path), true, true, progress.getStatus(), flags);

		context.onChange (entry, Detail.CREATED, true);
		context.onChange (this.project, Detail.CHANGED, true);

		// The callback is deferred to the returned handler instead of being called here.
		return new CloneCompletion (this);
	}
}
