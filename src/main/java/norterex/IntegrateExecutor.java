/*
 * First step of integrating a feature. From a repository opener it opens the repository, loads the
 * required flow configuration and the git config, checks whether fromRef can be rebased onto
 * develop, and resolves the merge type between fromRef and toRef. It returns an IntegrateConfirm
 * carrying these results, which then opens the dialog. run is the untyped entry point and casts
 * its argument to RepositoryOpener.
 */
package norterex;

class IntegrateExecutor implements ResourceOpener
{
  final Repository3 tag;
  final RefName fromRef;
  final RefName toRef;
  final String message;
  final IntegrateOperation owner;

  IntegrateExecutor(IntegrateOperation owner, Repository3 repo, RefName from, RefName to, String name) {
    this.owner = owner;
    tag = repo;
    fromRef = from;
    toRef = to;
    message = name;
  }

  public ActionHandler execute(RepositoryOpener opener, Flags flags, CancelToken cancelToken, ActionContext actionContext)
    throws ProcessException
  {
    // Each index is the parameter's zero-based position.
    if (opener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }

    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
    }

    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
    }

    if (actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(3) }));
    }

    // The opened repository is closed in the finally block, both after the confirm is built and
    // when any step throws.
    LocalRepository local = opener.open(this.tag);
    try
    {
      GitFlowConfig branch = GitFlowConfig.loadRequired(
        local.getValidRepository(), local
        .getPathProvider());

      GitConfig config = 
        GitConfig.forRepository(
        this.tag.getFile(), local.getRepoOptions()
        .getFileSystem());

      // Non-null when the feature cannot be rebased onto the develop branch
      String commitMessage = 
        RebaseUtils.checkRebasable(this.fromRef, branch
        .getDevelopBranch(), local, owner.repository
        .getDialogState(), cancelToken);

      // toRef can be null when the selected entry has no parents entry.
      PullMode mergeType = config.resolveMergeType(this.fromRef, this.toRef);

      // message, the branch name or null, reaches the dialog through this executor.
      IntegrateConfirm confirm = 
        new IntegrateConfirm(this, branch, commitMessage, mergeType); return confirm;
    }
    finally {
      local.close();
    }
  }

  @Override
  public ActionHandler run(Object o, Flags flags, CancelToken cancelToken, ActionContext actionContext)
    throws ProcessException
  {
    return execute((RepositoryOpener) o, flags, cancelToken, actionContext);
  }
}
