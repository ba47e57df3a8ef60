/*
 * Commit message panel that picks a commit from the log. The source counts as available only when
 * a locator cache was given. attachAction opens SelectCommitFromLogDialog with that cache, the
 * repository context, the completion handler and the action context.
 */
package norterex;

final class SelectCommitAction extends CommitMessagePanel2 {
	final LocatorCache locatorCache;
	final RepositoryContext repositoryContext;
	final ActionContext actionContext;

	SelectCommitAction(CommitMessageOptions options, LocatorCache locatorCache, RepositoryContext repositoryContext, ActionContext actionContext) {
		super(options);
		this.locatorCache = locatorCache;
		this.repositoryContext = repositoryContext;
		this.actionContext = actionContext;
	}

	@Override
	public boolean isSourceAvailable() {
		return locatorCache != null;
	}

	@Override
	public void attachAction(final CompletionHandler2 completionHandler) {
		if (completionHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			(new SelectCommitFromLogDialog((LocatorCache) Preconditions.checkNotNull(locatorCache), repositoryContext, completionHandler, actionContext)).open(DialogOption.OK);
		}
	}
}
