/*
 * Background task that decides between starting a rebase and refusing one. It opens the branch's
 * repository through the chooser services, checks whether it is merging, and returns
 * MergingStateMessage or RebaseExecutor as the follow-up action. RebaseRefreshJob later reads the
 * queue field.
 */
package norterex;

class RebaseStateCheck extends RepositoryTask {
  final Repository3 branch;
  final CommandSetMarker queue;
  final RebaseMenuAction owner;

  RebaseStateCheck(RebaseMenuAction owner, ParentWindow parentWindow, Repository3 branch, CommandSetMarker queue) {
    super(parentWindow);

    this.owner = owner;
    this.branch = branch;
    this.queue = queue;
  }

  protected ActionHandler execute(Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
    if(flags == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(cancelToken == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(actionContext == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    final LocalRepository exporter = owner.chooserServices.getRepositoryLookup().open(branch);

    try {
      if(exporter.getValidRepository().isMerging())
        return new MergingStateMessage(this);

    } finally {
      // The repository is closed before either result is returned, including when isMerging
      // throws.
      exporter.close();
    }

    return new RebaseExecutor(this);
  }

}
