/*
 * Intercepts an action while the repository reports the rebasing state and lets the user continue
 * or abort that rebase first. start returns false at once in any other state; otherwise it opens a
 * page whose callback turns the choice into a repository operation and registers it with the
 * request's cache, under a filter built from the rebase name.
 */
package norterex;

/**
 * Offers to continue or abort a Mercurial rebase that is in progress, before another action on the
 * repository goes ahead.
 */
final class HgRebaseInProgressPrompt {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.rebase");

	private HgRebaseInProgressPrompt() {
	}

	/**
	 * Shows the in-progress page if the repository is in rebasing state.
	 *
	 * @return whether the page was shown
	 */
	static boolean start(final HgRepository repository, final ExtensionsRequest request) {
		if (repository.getRepositoryType() != RepositoryState2.REBASING) {
			return false;
		}

		final OperationInProgressPage page = new OperationInProgressPage("Rebase", RebaseTexts.getName(), !repository.isVisible(),
				request.getActionContext());
		page.open(new AbstractAction() {
			@Override
			protected void execute() {
				final AbstractRepositoryOperation operation;
				if (page.isContinueSelected()) {
					operation = new RebaseContinueAltAction(repository);
				}
				else {
					if (!page.isAbortSelected()) {
						// A page left with neither choice selected ends in a
						// ConfigurationException, and no operation is registered.
						throw new ConfigurationException();
					}
					operation = new AbstractRepositoryOperation(repository) {
						@Override
						protected void run(RepositoryFile entry, HgSession session, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException {
							// The abort operation logs each entry it runs for, then aborts through
							// a fresh rebase command from that entry's session.
							log.info("Rebase abort " + entry);
							session.createRebase().abortRebase(progressReporter.getStatus());
						}
					};
				}
				request.getCache().register(operation, new PrefixFilter(RebaseTexts.getName()));
			}
		});
		return true;
	}
}
