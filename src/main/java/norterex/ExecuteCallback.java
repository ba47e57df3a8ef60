/*
 * Queued step of DiscardAction. It opens the repository for the branch context, loads the required
 * git-flow configuration and the git config of the context's file, and checks that from can be
 * rebased relative to the develop branch, which yields a root ref. It then resolves the merge type
 * between from and to and returns a FeatureStartRunner carrying these values. The repository is
 * closed before the handler is returned, including when any step throws.
 */
package norterex;

class ExecuteCallback implements ResourceOpener<RepositoryOpener>
{
	final BranchContext commit;
	final RefName from;
	final RefName to;
	final String label;
	final DiscardAction owner;

	ExecuteCallback(DiscardAction action, BranchContext commit, RefName from, RefName to, String label)
	{
		owner = action;
		this.commit = commit;
		this.from = from;
		this.to = to;
		this.label = label;
	}

	@Override
	public ActionHandler run(RepositoryOpener repoOpener, Flags options, CancelToken cancelToken, ActionContext context)
		throws ProcessException
	{
		if (repoOpener == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (options == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (cancelToken == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (context == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		LocalRepository repository = repoOpener.open(commit);
		ActionHandler handler;
		try
		{

			GitFlowConfig config = GitFlowConfig.loadRequired(repository.getValidRepository(), repository.getPathProvider());
			GitConfig gitConfig = GitConfig.forRepository(commit.getFile(), repository.getRepoOptions().getFileSystem());


			// Reads the dialog state from the owning DiscardAction's settings provider and passes
			// it to the check together with the cancel token.
			final String rootRef = RebaseUtils.checkRebasable(from, config.getDevelopBranch(), repository, owner.settingsProvider.getDialogState(), cancelToken);
			final PullMode mergeType = gitConfig.resolveMergeType(from, to);
			handler = new FeatureStartRunner(this, config, rootRef, mergeType);
		} finally
		{
			repository.close();
		}
		return handler;
	}
}
