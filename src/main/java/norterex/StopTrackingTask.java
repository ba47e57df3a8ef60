/*
 * Confirmation callback that registers a StopTrackingOperation for the branch on the owner's
 * operation filter, labelled with the stop-tracking title.
 */
package norterex;

class StopTrackingTask
    extends AbstractAction {
  final ViewMode branchInfo;
  final RefName branch;
  final StopTrackingAction owner;

  StopTrackingTask(
      final StopTrackingAction stopTrackingAction,
      final ViewMode info,
      final RefName branch) {
    super();
    this.owner = stopTrackingAction;
    this.branchInfo = info;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    // The repository mapping is taken from the filter when the task runs, not when the dialog was
    // opened.
    this.owner.context.getOperationFilter().register(
        new StopTrackingOperation(this.branchInfo.getRepositoryFile(), this.branch),
        new PrefixFilter(BranchMessages.getStopTrackingTitle()));
  }
}
