/*
 * Action for adding a tag to a single selected working copy. It registers itself as a listener on
 * the presenter. include enables it only when a single selection exists, matchBridge requires the
 * working state to be unmodified or grafting, and onItemSelected starts the flow. addTagToRevision
 * checks that the repository is not empty, then registers an AddTagOperation for the selected
 * copy's revision with the request's executor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AddTagSelectionHandler extends ExtensionAwareAction {
  public AddTagSelectionHandler(
      @NotNull ChangesPresenter changesPresenter,
      @NotNull ExtensionsRequest context) {
    super(changesPresenter, context);

    changesPresenter.addListener(this);
  }

  protected boolean hasTagTarget(@NotNull ChangesPresenter selection) {
    return selection.getSingleSelected() != null;
  }

  protected boolean canAddTag(@NotNull ChangesPresenter selection) {
    RepoStatus revisionState = selection.getBranchState();
    // A modified working copy blocks tagging unless a graft is in progress.
    return !revisionState.isModified() || revisionState.isGrafting();
  }

  @Override
  protected boolean include(Ancestor selection) {
    return hasTagTarget((ChangesPresenter) selection);
  }

  @Override
  protected boolean matchBridge(Object selection) {
    return canAddTag((ChangesPresenter) selection);
  }

  @Override
  protected void onItemSelected(Object selection) {
    addTagToRevision((ChangesPresenter) selection);
  }

  protected void addTagToRevision(@NotNull ChangesPresenter selection) {
    WorkingCopy primary = Preconditions.checkNotNull(selection.getSingleSelected());
    // Returns without registering anything when the repository check fails.
    if (!checkRepositoryNotEmpty(primary, request.getActionContext())) {
      return;
    }

    Cache executor = this.request.getCache();

    RevisionId revision = Preconditions.checkNotNull(primary.getRepository());
    ResourceOpener tagOperation = new AddTagOperation(primary, "Add tag to CURRENT revision", this.request, executor, revision);
    executor.register(tagOperation);
  }
}
