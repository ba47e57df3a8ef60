/*
 * Repository action that closes the branch at a selected head revision. It applies only to a
 * single non-detached node that has an object id, a log entry and exactly one parent. Performing
 * it shows a confirmation naming the log entry's number, and CloseBranchConfirmed then registers
 * the close operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CloseBranchAction3 extends AbstractRepoAction<RevisionSelection> {
  final ExtensionsRequest selection;

  public CloseBranchAction3(@NotNull RevisionSelection revisions, @NotNull ExtensionsRequest selection) {

    super(revisions);
    this.selection = selection;
    revisions.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return isApplicable((RevisionSelection) model);
  }

  protected boolean isApplicable(@NotNull RevisionSelection revisions) {
    CommitNode node = revisions.getSingleNode(false);
    // A node with zero parents or several parents, such as a merge, is rejected.
    return node == null
      ? false
      : (node.getObjectId() != null && node.getLogEntry() != null && !node.isDetached()
        ? node.getParents(false).size() == 1
        : false);
  }

  @Override
  protected void onItemSelected(Object model) {
    perform((RevisionSelection) model);
  }

  protected void perform(@NotNull RevisionSelection revisions) {
    ActionContext adapter = this.selection.getActionContext();
    CommitNode node = revisions.getSingleNode(false);
    // Returns without showing a dialog when no single node is selected at perform time.
    if(node == null) {
      return;
    }

    RevisionId id = Preconditions.checkNotNull(node.getObjectId());
    HgRepository repo = revisions.getCommitRepo();
    (new ConfirmDialog(Messages.getCloseTitle(), "Do you want to close head revision " + Preconditions.checkNotNull(node.getLogEntry()).getNumber() + "?", "Mercurial branches are not deleted, but closed.\n\nTo reopen a closed branch switch to this branch and commit.", "Close Branch", false, (String)null, adapter)).show(new CloseBranchConfirmed(this, repo, id));
  }

}
