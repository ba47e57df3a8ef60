/*
 * Commits all changes in one repository context with the pending message.
 * AbstractRepositoryOperation opens the session and passes in the root entry. After the commit the
 * message store is cleared and the root is reported for refresh.
 */
package norterex;

final class CommitSingleOperation extends AbstractRepositoryOperation {
	private final PendingMessageStore store;

	public CommitSingleOperation(RepositoryFileMapper structure, PendingMessageStore store) {
		// The base single-context constructor throws on a null structure before the check below is
		// reached.
		super(structure);
		if (structure == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.store = store;
		}
	}

	@Override
	protected void run(RepositoryFile ref, HgSession session, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException {
		if (ref == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (progressReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (progressListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (executionMode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (cancelToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else {
			log.info("Commit " + ref);
			// Commits everything through commitAll instead of a path list, and passes on the
			// caller's flags and cancel token.
			session.createCommit().commitAll(store.getText(), progressReporter.getStatus(), executionMode, cancelToken);
			// Cleared only once commitAll returns, so the message survives a failed or cancelled
			// commit.
			store.clear();
			// ref is the root entry that runAll built, so the refresh covers the whole context.
			progressListener.onChange(ref, Detail.REFRESH, false);
		}
	}
}
