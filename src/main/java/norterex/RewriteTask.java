/*
 * Auto-stash operation that carries HistoryRewrite's state into the stash hook. doStash calls
 * owner.doRewrite with the captured repository, refs and original head. It stores the new commit
 * in results[0], which runRewrite returns after execute.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RewriteTask extends AutoStashOperation {
	final HistoryRewrite owner;
	final RevisionId[] results;
	final LocalRepository rewriteRepository;
	final LocalRepository2 refs;
	final RevisionId originalHead;

	RewriteTask(HistoryRewrite owner, String operationName, LocalRepository repository,
		OutputListener listener, boolean interactive, Flags flags,
		StashOptionsOwner settings, ActionContext actionContext, RevisionId[] results,
		LocalRepository rewriteRepository, LocalRepository2 refs, RevisionId originalHead) {
		super(operationName, repository, listener, interactive, flags, settings, actionContext);
		this.owner = owner;
		this.results = results;
		this.rewriteRepository = rewriteRepository;
		this.refs = refs;
		this.originalHead = originalHead;
	}

	@Override
	protected void doStash(boolean stashWasCreated, @NotNull LocalRepository repository, OutputListener listener,
		Flags flags)

		throws ProcessException {
		// Uses the captured rewriteRepository rather than the hook's repository argument;
		// runRewrite passes the same repository object for both.
		results[0] = owner.doRewrite(listener, flags, rewriteRepository, refs, originalHead);
	}
}
