/*
 * Menu action that asks for the comment to log with the closed pull request and opens the dialog
 * with a RetractPullRequestListener, which builds and runs a local operation. The constructor only
 * stores its collaborators and sets the translated label. execute gives the dialog its title,
 * heading, description and OK label, then sizes it from the view factory under the retract key,
 * with 400 as the default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RetractPullRequestDialog extends ActionItem {

  @NotNull final PullRequestRecord pullRequest;
  @NotNull final BranchContext repository;
  @NotNull final AppliedContext context;
  @NotNull final CommentListener provider;
  @NotNull final RepositoryContext4 settings;
  @NotNull final PullRequestOperationFactory operationFactory;

  public RetractPullRequestDialog(@NotNull PullRequestRecord pullRequest,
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

    setText(Messages.get("Retract Pull Request"));
  }

  @Override
  protected void execute() {

    // The action context from the applied context is the parent for the dialog and is also passed
    // on to the listener.
    final ActionContext shell = context.getActionContext();

    final PullRequestCommentDialog dialog = new PullRequestCommentDialog("Retract Pull Request", "Retract Pull Request", "Enter the comment which will be logged with the closed Pull Request.", "Retract", shell);
    {
      dialog.setSize(settings.getViewFactory().getSize("provider.pullRequestRetract", 400));
    }

    dialog.open(new RetractPullRequestListener(this, dialog, shell));
  }
}
