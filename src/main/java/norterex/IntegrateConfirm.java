package norterex;

/**
 * Second step of integrating a feature: it holds the flow config, the reason rebasing is blocked
 * and the pull mode found by IntegrateExecutor, and when run it opens an IntegrateDialog with
 * them.
 */
class IntegrateConfirm
  implements ActionHandler
{
  final GitFlowConfig branch;
  final String commitMessage;
  final PullMode mergeSpec;
  final IntegrateExecutor executor;

  IntegrateConfirm(IntegrateExecutor executor, GitFlowConfig config, String message, PullMode mode)
  {
    this.executor = executor;
    branch = config;
    commitMessage = message;
    mergeSpec = mode;
  }

  @Override
  public void run(ActionContext actionContext) {
    if (actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }

    // The fetch checkbox is offered only when the flow config and the repository's config share a
    // common branch.
    boolean fastForward = GitFlowConfig.hasCommonBranch(this.branch, executor.tag.getConfig());

    IntegrateDialog dialog = 
      new IntegrateDialog(fastForward, this.commitMessage, this.mergeSpec == PullMode.rebase, this.executor.message, this.branch, this.executor.owner.resolver, actionContext);

    dialog.open(new IntegrateAfterDialog(this, dialog, actionContext));
  }
}
