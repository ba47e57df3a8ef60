/*
 * Menu action that asks for an optional rejection comment in a PullRequestCommentDialog and opens
 * it with a RejectPullRequestListener, which builds and runs the server-side operation. The
 * constructor only stores its collaborators and sets the translated label. execute gives the
 * dialog its title, heading, description and OK label, then sizes it from the view factory under
 * the reject key, with 400 as the default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RejectPullRequestDialog extends ActionItem {

  @NotNull final PullRequestRecord pullRequest;
  @NotNull final BranchContext repository;
  @NotNull final AppliedContext context;
  @NotNull final CommentListener provider;
  @NotNull final RepositoryContext4 settings;
  @NotNull final PullRequestOperationFactory operationFactory;

  public RejectPullRequestDialog(@NotNull PullRequestRecord pullRequest,
                                 @NotNull BranchContext repository,
                                 @NotNull AppliedContext context,
                                 @NotNull CommentListener provider,
                                 @NotNull RepositoryContext4 settings,
                                 @NotNull PullRequestOperationFactory operationFactory) {

    super();

    this.pullRequest = pullRequest;
    this.repository = repository;
    this.context = context;
    this.provider = provider;
    this.settings = settings;
    this.operationFactory = operationFactory;

    setText(Messages.get("Reject Pull Request"));
  }

  @Override
  protected void execute() {

    // The action context from the applied context is the parent for the dialog and is also passed
    // on to the listener.
    final ActionContext shell = context.getActionContext();

    final PullRequestCommentDialog dialog = new PullRequestCommentDialog("Reject Pull Request", "Reject Pull Request", "Enter an optional comment which will be sent to the author of the Pull Request.", "Reject", shell);
    dialog.setSize(settings.getViewFactory().getSize("provider.pullRequestReject", 400));

    dialog.open(new RejectPullRequestListener(this, dialog, shell));
  }
}
