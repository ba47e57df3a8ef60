/*
 * Repository operation that logs the entry and asks the Mercurial session's rebase command to
 * continue a stopped rebase. It reports progress through the reporter's status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Continues a Mercurial rebase that stopped at a conflict, once the conflict is resolved.
 */
final class RebaseContinueAltAction extends AbstractRepositoryOperation {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.rebase");

	RebaseContinueAltAction(@NotNull HgRepository repository) {
		super(repository);
	}

	@Override
	protected void run(RepositoryFile entry, HgSession session, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException {
		log.info("Rebase continue " + entry);
		// A new rebase command is created from the session for each run.
		session.createRebase().continueRebase(progressReporter.getStatus());
	}
}
