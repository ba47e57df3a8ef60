/*
 * Confirms the deletion of one bookmark. isApplicable reads the remote entries of the first
 * working copy in the set. It offers 'Delete', plus a remote option when at least one remote
 * exists, and shows a choice dialog with the first option preselected. The answer goes to
 * DeleteBookmarkChoiceCallback, which reads this object's tag, repository and handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class DeleteBookmarkConfirmation extends ApplicabilityCheckedAction {
  final HgRefName tag;
  final RepositoryFileMapper repository;
  final DeleteTagSelectionHandler handler;

  DeleteBookmarkConfirmation(
    DeleteTagSelectionHandler handler,
    ChangesPresenter changesPresenter,
    ExtensionsRequest request,
    RepositoryContext5 identityHashProvider,
    ActionItem actionId,
    HgRefName tag,
    RepositoryFileMapper repository) {

    super(changesPresenter, request, identityHashProvider, actionId);

    this.handler = handler;
    this.tag = tag;
    this.repository = repository;
  }

  @Override
  protected boolean isApplicable(@NotNull Set remoteRepositories, @NotNull ChangeSelection context) {
    // Only the first element of the set is read; an empty set makes next throw.
    List allRemoteNames = ((WorkingCopy) remoteRepositories.iterator().next()).getStatus().getEntries();
    int allRemoteCount = allRemoteNames.size();
    List options = new ArrayList(2);

    options.add(Messages.getDeleteLabel());
    if (allRemoteCount > 0) {
      // The label depends on the count: 1 remote gives '+ From Remote', 3 remotes give '+ From
      // Remotes'.
      options.add(allRemoteCount > 1 ? "+ From Remotes" : "+ From Remote");
    }

    ChoiceDialog.create(Messages.getDeleteLabel(),
        "Are you sure to delete bookmark '" + this.tag.getName() + "'?",
        "You will not be able to restore it. ",
        options,
        0,
        this.handler.request.getActionContext())
        .show(new DeleteBookmarkChoiceCallback(this, allRemoteNames));

    // Returns true once the dialog is shown; the deletion itself happens later in the callback.
    return true;
  }
}
