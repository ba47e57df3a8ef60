/*
 * Updates the working copy to the single selected revision. The constructor registers the action
 * and fixes its title. The include method calls canUpdate, and onItemSelected calls performUpdate,
 * which opens either an update dialog or a discard-changes dialog. Their completions call
 * runOperationOf, which registers the chosen operation with the request's cache under an "Update"
 * prefix filter.
 */
package norterex;

import java.util.Set;

final class UpdateAction extends AbstractRepoAction {

  private final ExtensionsRequest context;

  public UpdateAction(RevisionSelection selection, ExtensionsRequest context) {
    super(selection);
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.context = context;
    selection.addListener(this);
    // The title goes through super.setText because this class overrides setText to do nothing.
    super.setText(Messages.get("Update"));
  }


  // The title is fixed in the constructor.
  @Override
  public void setText(String title) {}


  /**
   * Requires one node with a commit id. A non-merge node passes. A merge passes only with more
   * than one parent: two parents return true, one parent returns false.
   */
  protected boolean canUpdate(RevisionSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    CommitNode node = selection.getSingleNode(false);
    if (node != null && node.getObjectId() != null) {
      if (!node.isMerge()) {
        return true;
      }
      else {
        return node.getParents().size() > 1;
      }
    }
    else {
      return false;
    }
  }


  /**
   * With bookmarks on the commit in a repository that has a working copy, shows the update
   * dialog, which may pick one of them instead of the branch. Otherwise shows a discard-changes
   * dialog. A missing node, commit id or current branch ends silently.
   */
  protected void performUpdate(RevisionSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ActionContext actionContext = this.context.getActionContext();
    CommitNode selected = selection.getSingleNode(false);
    if (selected == null) {
      return;
    }
    RevisionId committish = selected.getObjectId();
    if (committish == null) {
      return;
    }
    HgRepository repository = selection.getCommitRepo();
    Set selectedFiles = selected.getBookmarks();
    // The update dialog is used only when the repository's filter mode is VALID and the commit has
    // at least one bookmark; every other case falls to the discard dialog.
    if (repository.getFilterMode() == RepositoryStatus.VALID && !selectedFiles.isEmpty()) {
      HgRefName branchId = selected.getBranch();
      HgRefName currentBranchId = repository.getCurrentBranch();
      // Without a current branch, the method returns and no dialog opens.
      if (currentBranchId == null) {
        return;
      }
      // The dialog gets the current branch, the commit's bookmarks and its branch, so the user can
      // choose between them.
      UpdateDialog dialog = new UpdateDialog(currentBranchId, selectedFiles, branchId, actionContext);
      dialog.open(new UpdateMergeCompletion(this, dialog, repository, committish));
    }
    else {
      DiscardChangesDialog dialog = DiscardChangesDialog.forUpdate(actionContext);
      dialog.open(new UpdateCompletion(this, dialog, repository, committish));
    }
  }


  /**
   * Each operation is registered with the cache under the "Update" prefix filter.
   */
  private void runOperation(final AbstractRepositoryOperation operation) {
    context.getCache().register(operation, new PrefixFilter("Update"));
  }


  @Override
  protected boolean include(Ancestor selection) {
    return canUpdate((RevisionSelection)selection);
  }


  @Override
  protected void onItemSelected(Object selection) {
    performUpdate((RevisionSelection)selection);
  }


  // Lets the completion callbacks run an operation.
  static void runOperationOf(UpdateAction action, AbstractRepositoryOperation operation) {
    action.runOperation(operation);
  }
}
