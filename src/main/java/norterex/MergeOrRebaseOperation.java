/*
 * Git-flow operation that brings develop into a feature as chosen in an IntegrateDialog. When run,
 * it reads the dialog's fetch and merge choices and asks the flow strategy to merge the feature,
 * with fast-forward prompts going through a confirmer titled after the dialog.
 */
package norterex;

class MergeOrRebaseOperation extends AbstractGitFlowOperation
{
  final RefName target;
  final ActionContext monitor;
  final StashOptionsOwner options;
  final IntegrateDialog dialog;

  MergeOrRebaseOperation(IntegrateDialog dialog, RepositoryFileMapper changeContext, GitFlowConfig config, Condition2 flowType, RefName ref, ActionContext actionContext, StashOptionsOwner stashOptions)
  {
    super(changeContext, config, flowType);
    this.dialog = dialog;
    target = ref;
    monitor = actionContext;
    options = stashOptions;
  }

  @Override
  protected boolean runOperation(GitFlowTasks tasks, OutputListener listener, ExecutionContext executionContext)
    throws ProcessException
  {
    if (tasks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
    }
    if (executionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
    }

    FlowOperations operations = tasks.createStrategy();
    RefName ref = this.target;
    // Read at run time, so the values are the ones the dialog's onOk stored.
    boolean fetch = this.dialog.fetchSelected;
    boolean merge = this.dialog.mergeSelected;

    FastForwardConfirmer confirmer = 
      new FastForwardConfirmer(this.dialog.getTitle(), 
      this.monitor);

    // The stash options and action context come from the IntegrateDialog call that built this
    // operation.
    operations.mergeFeature(ref, fetch, merge, confirmer, 
      this.options, executionContext, listener, this.monitor);

    // Returns true whenever mergeFeature returns without throwing.
    return true;
  }
}
