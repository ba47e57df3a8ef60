/*
 * Repository operation that aborts a pending unshelve. It asks the session for a shelve command
 * and calls abortUnshelve, streaming output to the reporter's status listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DeleteShelveTask extends AbstractRepositoryOperation {

	public DeleteShelveTask(@NotNull RepositoryFileMapper context) {
		super(context);
	}

	@Override
	protected void run(@NotNull RepositoryFile context, @NotNull HgSession session, @NotNull OperationReporter handler, @NotNull ExecutionContext killer, @NotNull Flags type, @NotNull CancelToken status) throws ProcessException {
		OutputListener monitor = handler.getStatus();
		session.createShelve().abortUnshelve(monitor);
	}
}
