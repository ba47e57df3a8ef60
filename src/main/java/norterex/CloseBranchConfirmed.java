/*
 * Confirmation callback that registers a close-branch operation for the stored repository and
 * revision on the owning action's cache under the fixed label "Close Branch".
 */
package norterex;

class CloseBranchConfirmed extends AbstractAction {
  final RepositoryFileMapper branch;
  final RevisionId revision;
  final CloseBranchAction3 owner;

  CloseBranchConfirmed(CloseBranchAction3 owner, RepositoryFileMapper context, RevisionId id) {
    this.owner = owner;
    this.branch = context;
    this.revision = id;
  }

  protected void execute() {
    CloseBranchOperation op = new CloseBranchOperation(this.branch, this.revision);
    this.owner.selection.getCache().register(op, new PrefixFilter("Close Branch"));
  }

}
