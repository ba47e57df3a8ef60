/*
 * Repository action for cherry-picking one selected commit. It is enabled for a single
 * non-detached commit node, and matchBridge also requires the commit repository's filter mode to
 * be RepositoryStatus.VALID. Choosing it asks for confirmation, and on acceptance
 * CherryPickConfirmed registers a CherryPickOperation for the selected revision.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CherryPickAction5 extends AbstractRepoAction<RevisionSelection> {
  final ExtensionsRequest selection;

  public CherryPickAction5(@NotNull RevisionSelection tab, @NotNull ExtensionsRequest slot) {
    super(tab);
    this.selection = slot;
    tab.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return isApplicable((RevisionSelection) model);
  }

  protected boolean isApplicable(@NotNull RevisionSelection revisionSelection) {
    CommitNode node = revisionSelection.getSingleNode(false);
    return node != null && !node.isDetached();
  }

  @Override
  protected void onItemSelected(Object model) {
    perform((RevisionSelection) model);
  }

  protected void perform(@NotNull RevisionSelection revisionSelection) {
    HgRepository repo = revisionSelection.getCommitRepo();
    if(RepositoryActions.isActionApplicable(repo, this.selection)) {
      return;
    }
    // checkNotNull fails fast if the selection holds no single ref; the revision id is captured
    // now and handed to the confirmation callback.
    RevisionId revision = Preconditions.checkNotNull(revisionSelection.getSingleRef()).getDetails();
    (new ConfirmDialog(CherryPickTexts.dialogTitle(), "Do you want to cherry-pick?", "This will cherry-pick the selected commit onto your HEAD.", CherryPickTexts.buttonLabel(), false, (String)null, this.selection.getActionContext())).show(new CherryPickConfirmed(this, repo, revision));

  }

  @Override
  protected boolean matchBridge(Object model) {
    return canCherryPick((RevisionSelection) model);
  }

  protected boolean canCherryPick(@NotNull RevisionSelection revisionSelection) {
    // Returns false without consulting the base check whenever the filter mode is anything but
    // VALID.
    return revisionSelection.getCommitRepo().getFilterMode() != RepositoryStatus.VALID?false:super.matchBridge(revisionSelection);
  }
}
