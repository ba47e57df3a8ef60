/*
 * Repository operation that updates the working directory to a target pair through the session's
 * update command, in either clean or check mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CheckTask
	extends AbstractRepositoryOperation
{
	public CheckTask(@NotNull final RepositoryFileMapper head, @NotNull final TextPair target, final boolean clean)
	{
		// The head goes to the superclass before the null checks, because Java requires the super
		// call to come first.
		super(head);
		if (head == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (target == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		branch = target;
		this.clean = clean;
	}

	@Override
	protected void run(
		@NotNull final RepositoryFile task,
		@NotNull final HgSession session,
		@NotNull final OperationReporter reporter,
		@NotNull final ExecutionContext context,
		@NotNull final Flags flags,
		@NotNull final CancelToken cancelToken)
		throws ProcessException
	{
		if (task == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (session == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (reporter == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (context == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (flags == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		if (cancelToken == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		// clean true selects HgUpdateMode.CLEAN and false selects HgUpdateMode.CHECK. The
		// reporter's status, the flags and the cancel token are passed straight through.
		session.createUpdate().update(clean ? HgUpdateMode.CLEAN : HgUpdateMode.CHECK, branch, reporter.getStatus(), flags, cancelToken);
	}

	/**
	 * Target handed to the update command; the pair is not inspected here.
	 */
	private final TextPair branch;
	/**
	 * SwitchBranchJob sets it from the dialog's discard checkbox.
	 */
	private final boolean clean;
}
