/*
 * Menu action that drops the locally stored commits of a pull request. It parses the number from
 * the node's ref, shows an error when that fails, and otherwise asks for confirmation, running a
 * `DeletePullRequestAction` for the same ref once it is confirmed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DropLocalPullRequestAction extends ActionItem
{
  private final @NotNull PullRequestNode pullRequestRepository;
  final @NotNull BranchContext context;
  final @NotNull AppliedContext services;

  public DropLocalPullRequestAction(@NotNull PullRequestNode pullRequestRepository, @NotNull BranchContext context, @NotNull AppliedContext services)
  {
    this.pullRequestRepository = pullRequestRepository;
    this.context = context;
    this.services = services;

    setText(Messages.get("Drop Local Data"));
  }

  @Override
  protected void execute()
  {
    RefName ref = pullRequestRepository.getPullRequest().getComment();

    // A null pair means the ref does not follow the local pull request format; the error dialog
    // asks for manual removal and nothing is deleted.
    Pair<Integer, Integer> pair = PullRequestRecord.parseRef(ref);
    if (pair == null)
    {
      Dialogs.showError(getText(), "Could not parse pull request number from ref '" + ref.getFullName() + "'.", "'" + ref.getFullName() + "' is no valid reference to a local pull request. Please remove this ref manually.", false, services.getActionContext());
      return;
    }

    Pair<Integer, Integer> nonNull = Preconditions.checkNotNull(pair);

    // Only the first element of the parsed pair is shown to the user as the pull request number.
    ConfirmDialog dlg = new ConfirmDialog("Drop Pull Request", "Do you really want to drop the local commits of pull request #" + nonNull.getFirst() + "?", "The pull request itself will not be deleted on the server.", "Drop", false, null, services.getActionContext());
    dlg.open(new DeletePullRequestAction(this, ref));
  }
}
