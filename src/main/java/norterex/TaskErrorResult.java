/*
 * Holds a failed task and its ProcessException; show passes only the error, with false, to
 * ErrorDialogs, so the task is not used by show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Result of a failed task; showing it opens the error dialog asynchronously over the given parent.
 */
class TaskErrorResult implements CommandResult
{
	final ProcessException error;
	final RepositoryTask operation;

	TaskErrorResult(final RepositoryTask operation, final ProcessException error)
	{
		this.operation = operation;
		this.error = error;
	}

	@Override
	public void show(final @NotNull ActionContext parent)
	{
		ErrorDialogs.showErrorAsync(error, false, parent);
	}
}
